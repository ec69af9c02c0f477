/*
 * Provides the setup screen for an EthernetIPReadAssemblyTool, with a general card, an outputs
 * card and a display card. The outer class keeps a typed tool reference and the tool's legal data
 * types. It stores the selected card ordinal in a ToolSetupChunk between enterToolSetup and
 * exitToolSetup. On the outputs card, OutputPortTableModel mirrors the tool's type-settable
 * outputs as OutputPort rows, and a list row may be followed by one child row per element.
 * OutputPortTable's renderers and editors turn cell edits and button clicks into tool calls. Most
 * changes run one tool cycle, then either rebuild every row or refresh values in place.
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

import vdcomm.EtherNetIPReadAssemblyTool;
import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.EthernetIPReadAssemblyTool;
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
 * Owns the tool reference and the setup panel for one tool instance. The constructor and
 * setToolInstance keep eipReadToolInstance_ and legalTypes_ in step with the base class's
 * instance. enterToolSetup creates the ToolSetupChunk that exitToolSetup later writes back, so the
 * two must be called in that order.
 */
public class EtherNetIPReadSetup extends BaseToolSetup {
        
        
        //=========================================================================================
        //
        //      fields
        //
        //=========================================================================================
        
        
    /** The tool instance, typed to the specific tool class */
    protected EthernetIPReadAssemblyTool eipReadToolInstance_;
    
    /** A local copy of the legal types supported by this tool */
    private DataType[] legalTypes_;
    
    
        
        //=========================================================================================
        //
        //      Constants  & Statics
        //
        //=========================================================================================
        
        
    private static final int TABLE_HEIGHT = 240;
    
    /**
     * Model column indices, from left to right. JTable builds its columns from the model in this
     * order, so OutputPortTable's constructor can fetch each column with getColumn(index).
     * getValueAt, isCellEditable, the renderers, the editors and the header listener all switch on
     * these same values.
     */
    private static final int DELETE_PORT_ICON_COL = 0;
    private static final int STARTADDR_COL = 1;
    private static final int NAME_COL = 2;
    private static final int TYPE_COL = 3;
    private static final int LISTSIZE_COL = 4;
    private static final int SHOWLIST_COL = 5;
    private static final int STRINGLENGTH_COL = 6;
    private static final int VALUE_COL = 7;
    /**
     * Returned by getColumnCount. It is one more than VALUE_COL, the highest index, so the table
     * has eight columns.
     */
    private static final int NUMBER_OF_COLUMNS = 8;
    
    /**
     * Names given to the row buttons. ButtonPanelEditor.actionPerformed decides what a click does
     * by comparing getName() with these. ButtonPanelRenderer calls getName().equals on every
     * button it holds, so each button placed in a panel is given one of these names.
     */
    private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
    private static final String SHOW_LIST_BUTTON = "ShowListButton";
    /**
     * Given to the placeholder button shown for non-list rows in the show-list column. It matches
     * neither action name, so a click on it only stops editing.
     */
    private static final String BLANK_BUTTON = "BlankButton";
    
    /**
     * Pixel width of one button slot. ButtonPanelRenderer places buttons at multiples of it, and
     * the show-list column is set to exactly this width.
     */
    private static final int BUTTON_WIDTH = 17;
    
    /**
     * Minimum pixel widths for the text columns. They are instance fields because
     * OutputPortTable's constructor raises each one to the measured width of its localized header
     * words before using it as the column's preferred width.
     */
    private int startAddressColMinWidth_ = 28;
    private int nameColMinWidth_ = 65;
    private int typeColMinWidth_ = 85;
    private int listSizeColMinWidth_ = 28;
    private int stringLengthMinWidth_ = 50;
    private int valueMinWidth_ = 123;
    
    /**
     * Colours shared by every renderer and editor of the output table. Selected rows use
     * TABLE_SEL_BACKGROUND_COLOR with white text. The border colour outlines selected cells, and
     * under the 3D look and feel it also outlines the button panels.
     */
    private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
    private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
    private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color( 127, 127, 255);
    private static final Color TABLE_SEL_BORDER_COLOR = new Color( 63, 63, 127);
    
    
        
        //=========================================================================================
        //
        //      constructor
        //
        //=========================================================================================
        
        
    /**
     * Constructor
     */
    protected EtherNetIPReadSetup(EthernetIPReadAssemblyTool tool, SetupNotifier setupNotifier) {
        // The base class receives the tool first. eipReadToolInstance_ must be assigned before
        // setupPanel_ is built at the end, because EtherNetIPReadSetupPanel's constructor, its
        // image and general cards and DisplayPanel all read this field.
        super(tool, setupNotifier);
        eipReadToolInstance_ = tool;
        
        // With a null tool, legalTypes_ stays null until setToolInstance receives a non-null one.
        // OutputPort's first constructor loops over this array, so rows can be built only after it
        // is set.
        if ( eipReadToolInstance_ != null )
            legalTypes_ =  eipReadToolInstance_.getLegalDataTypes();
        
        infoPanel_ = new InfoPanel(tool, setupNotifier_, "Empty_Setup_Information", null,
                                                            "Empty_Setup_Information", null);
        // Built last, after the tool field and the info panel, so that its whole card tree sees
        // the typed tool.
        setupPanel_ = new EtherNetIPReadSetupPanel(tool, setupNotifier);
    }
    
    
    
    
        //=========================================================================================
        //
        //      methods
        //
        //=========================================================================================
        
        
        /**
         * @see zenriria.BaseToolSetup#setToolInstance(Runnable1)
         */
        protected void setToolInstance(Runnable1 toolInstance)
        {   
            // The cast comes first, so a tool of another class throws ClassCastException before
            // the base class sees it. Passing null clears the typed reference but leaves
            // legalTypes_ holding the previous tool's list.
            eipReadToolInstance_ = (EthernetIPReadAssemblyTool)toolInstance;
            super.setToolInstance(toolInstance);
            if ( eipReadToolInstance_ != null )
            legalTypes_ =  eipReadToolInstance_.getLegalDataTypes();
        }
        
        
    /**
     * Returns its argument unchanged. DisplayPanel passes its newly created tool output through
     * this static helper before handing it to setToolOutput.
     */
    static ToolSetupSupport.ToolOutput getToolOutput( ToolSetupSupport.ToolOutput toolOutput ) {
        return toolOutput;
    }
    
    
    void enterToolSetup() {
        // The tool fills a fresh chunk on every entry. The saved card ordinal is applied to the
        // card panel before the base class's own entry logic runs, and exitToolSetup reuses this
        // same chunk object.
        toolSetupChunk_ = new ToolSetupChunk();
        eipReadToolInstance_.readToolSetupChunk(toolSetupChunk_);
        ((EtherNetIPReadSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        super.enterToolSetup();
    }
    
    
    /**
     * Runs the base class's exit first. It then copies the currently selected card ordinal into
     * the chunk and writes it back to the tool, so it depends on toolSetupChunk_ having been set
     * by enterToolSetup.
     */
    void exitToolSetup() {
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((EtherNetIPReadSetupPanel)setupPanel_).getSetupOrdinal());
        eipReadToolInstance_.writeToolSetupChunk(toolSetupChunk_);
    }
    
    
    public void eventOccurred( SetupEvent event ) {
        // The switch has only a default case, so handled becomes false for every event type and
        // all events go to the base class. An event type given its own case that leaves handled
        // true would be handled here and not passed on.
        boolean handled = true;
        switch( event.getType()) {
            default:
                handled = false;
        }
        
        if ( !handled )
            super.eventOccurred( event);
    }
    
        
        //=========================================================================================
        //
        //      Inner classes
        //
        //=========================================================================================
        
        
        class EtherNetIPReadSetupPanel extends BaseSetupPanel {
        
                
                /** Utility for maintaining state as panel is entered and exited and tool setup is entered and exited. */
                private boolean displaySetupInitialized_;
                
                /** Refers to the General panel in the card panel */
                private GeneralPanel generalPanel_;
                
                /** Refers to the dynamic outputs panel in the card panel */
                private DynamicOutputsPanel dynamicOutputsPanel_;
                
                /** Refers to the display setup panel in the card panel */
                private DisplayPanel displayPanel_;
                
                /**
                 * The output table and its model are created by
                 * DynamicOutputsPanel.createOutputsPanel while this panel's constructor runs. They
                 * are shared by update, setToolInstance and exitPanel, and by every renderer and
                 * editor that looks rows up by index.
                 */
                OutputPortTable outputPortTable_;
                OutputPortTableModel outputPortTableModel_;
                
                /**
                 * Raised only while an error message is being displayed. The offset field's
                 * focusLost and MyTableCellEditor's focus and action handlers read it and skip
                 * committing, so focus moving away during the message does not start another
                 * write.
                 */
                boolean errorDisplayed_;
                /**
                 * Row height in pixels, shared by the table and by ButtonPanelRenderer, which
                 * sizes its XYLayout to it.
                 */
                int tableRowHeight_;
                
                
                
                /**
                 * Constructor
                 */
                EtherNetIPReadSetupPanel( EthernetIPReadAssemblyTool tool, SetupNotifier setupNotifier) {
                        super( tool, setupNotifier);
                        
                        FontMetrics fm = getFontMetrics( getFont());
                        // The row height is the font's line height plus 5 pixels; for example, a
                        // 15-pixel font gives 20-pixel rows. It is computed before the outputs
                        // card is created below, because that card builds the table and its button
                        // renderers from this value.
                        tableRowHeight_ = fm.getHeight() + 5;
                        
                        // The image panel is built first because GeneralPanel receives it as a
                        // constructor argument.
                        imagePanel_ = new BaseImagePanel( eipReadToolInstance_, setupNotifier);
                        
                        generalPanel_ = new GeneralPanel( eipReadToolInstance_, setupNotifier, imagePanel_);
                        // Cards are registered in this order: general, outputs, display.
                        cardPanel_.addPanel( generalPanel_, "Tool_Setup_GeneralRB_Non_Numbered_Label",
                                                            "Tool_Setup_GeneralRB_No_Image_Tooltip");
                        
                        dynamicOutputsPanel_ = new DynamicOutputsPanel();
                        cardPanel_.addPanel( dynamicOutputsPanel_, "Outputs", "OutputRB_ToolTip");
                        
                        displayPanel_ = new DisplayPanel( this);
                        cardPanel_.addPanel( displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label",
                                                            "Setup_DisplayRB_Tooltip");
                        
                        addPanelUpperHalf();
                        addPanelLowerHalf();
                }
                
                
                /**
                 * getSetupOrdinal
                 */
                int getSetupOrdinal() {
                        return cardPanel_.getSelectedOrdinal();
                }
                
                
                /**
                 * toolCreated
                 */
                public void toolCreated() {
                        super.toolCreated();
                        // After the base class handles tool creation, the display card applies its
                        // defaults for the new tool.
                        displayPanel_.setDefaults( eipReadToolInstance_);
                }
                
                
                /**
                 * showImageValues
                 */
                protected void showImageValues() {
                        // Image values are found through the base class's findImageValues; this
                        // panel adds nothing of its own.
                        findImageValues();
                }
                
                
                /**
                 * imageChanged
                 */
                public void imageChanged(int toolExecutionState) {
                        // The base class is told first and the task image is fetched. The refresh
                        // then depends on the selected card ordinal: 1 refreshes table values in
                        // place with update(false), 2 refreshes the display card's port values,
                        // and 0, 3 or any other ordinal needs nothing more here.
                        super.imageChanged(toolExecutionState);
                        
                        getTaskImage();
                        switch (getSetupOrdinal() ) {
                                case 0:
                                case 3:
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
                 * setToolInstance
                 */
                protected void setToolInstance(Runnable1 toolInstance) {
                        // Rows are rebuilt from the new tool with maintainExpanded false, because
                        // the old rows' expanded flags belong to the previous tool. Only then are
                        // the base class and the card panel switched to the new instance.
                        // outputPortTableModel_ must already exist, which holds once the
                        // constructor has run.
                        eipReadToolInstance_ = (EthernetIPReadAssemblyTool)toolInstance;
                        outputPortTableModel_.createOutputPorts( false);
                        super.setToolInstance( toolInstance);
                        cardPanel_.setToolInstance( toolInstance);
                }
                
                
                /**
                 * enterPanel
                 */
                public void enterPanel() {
                        // DisplayPanel.enterPanel refreshes its table only while this flag is
                        // false and then sets it, so clearing it here allows one refresh per entry
                        // into the panel. The display table, the image values and the card panel
                        // are then refreshed, in that order.
                        displaySetupInitialized_ = false;
                        super.enterPanel();
                        displayPanel_.updateTable( eipReadToolInstance_);
                        showImageValues();
                        cardPanel_.enterPanel();
                }
                
                
                /**
                 * exitPanel
                 */
                public void exitPanel() {
                        // Pending text edits in the name and size cells are committed first, while
                        // the table and its rows are still in place. After that the base class and
                        // card panel exit and notification 4 is fired with this panel.
                        outputPortTable_.finishUp();
                        super.exitPanel();
                        cardPanel_.exitPanel();
                        setupNotifier_.fireNotification( 4,
                                                                                this);
                }
                
                
                /**
                 * setSetupOrdinal
                 */
                void setSetupOrdinal( int ordinal) {
                        // Brings the card with this ordinal to the top. enterToolSetup calls this
                        // with the ordinal saved in the tool's setup chunk.
                        cardPanel_.setTopCard( ordinal);
                }
                
                
                /**
                 * runAndUpdate
                 */
                private void runAndUpdate() {
                        // Shorthand used after edits that cannot add or remove rows: it runs a
                        // cycle and refreshes values only.
                        runAndUpdate( false);
                }
                
                
                /**
                 * runAndUpdate
                 * @param portsChanged if true, rebuild the entire outputtable to add/remove rows.
                 */
                private void runAndUpdate( boolean portsChanged) {
                        //  run a cycle . . .
                        try {
                                // A failing cycle is reported through the error message, but
                                // update still runs afterwards, so the table shows whatever state
                                // the tool has after the attempt. errorDisplayed_ is raised only
                                // while the message is shown.
                                eipReadToolInstance_.run();
                        }
                        catch( Exception e) { 
                                errorDisplayed_ = true;
                                setupPanel_.displayErrorMessage( e.getMessage());
                                errorDisplayed_ = false;
                        }
                        
                        // The flag is passed on unchanged. True rebuilds every row from the tool
                        // and keeps expanded lists expanded; false keeps the rows and refreshes
                        // their values.
                        update( portsChanged);
                        
                }
                
                
                /**
                 * update
                 * @param maintainExpanded if true, rebuild the outputtable keeping the current state for expanded lists
                 */
                private void update( boolean maintainExpanded) {
                        //  update . . . 
                        try {
                                // Rebuilding replaces ports_ and fires a table-data-changed event.
                                // Refreshing in place fires nothing, so the explicit repaint is
                                // what makes new values visible in that case.
                                if ( maintainExpanded)
                                        outputPortTableModel_.createOutputPorts( true);
                                else outputPortTableModel_.updateValues();
                                outputPortTable_.repaint();
                        }
                        catch( Exception ex) { 
                                errorDisplayed_ = true;
                                setupPanel_.displayErrorMessage( ex.getMessage());
                                errorDisplayed_ = false;
                        }
                }
                
                
                
                
                        //=========================================================================================
                        //
                        //      Inner classes for the Dynamic outputs panel
                        //
                        //=========================================================================================
                        
                        
                        private class DynamicOutputsPanel extends JPanel implements iToolSetupCard, ActionListener, FocusListener
                        {
                                
                                /**
                                 * Runs one tool cycle and refreshes values without rebuilding
                                 * rows.
                                 */
                                JButton testButton_;
                                /**
                                 * Asks the tool for a new output, then selects the row that
                                 * appears for it.
                                 */
                                JButton addOutputButton_;
                                
                                JScrollPane tableScrollPane_;
                                
                                JLabel offsetLabel_;
                                /**
                                 * Written to the tool by writeOffset on Enter or on focus loss,
                                 * and refilled from the tool by readToolOffset.
                                 */
                                JTextField offset_;
                                
                                //  two panels for the two halves of this card
                                JPanel lowerPanel_;
                                private JPanel upperPanel_;
                                
                                
                                /**
                                 * Constructor
                                 */
                                DynamicOutputsPanel() {
                                        setLayout( new VerticalFlowLayout());
                                        (( VerticalFlowLayout)getLayout()).setAlignment( 0);
                                        // The child panels, and so offset_, are created here,
                                        // which is why the listeners are attached only afterwards.
                                        createPanels();
                                        
                                        // Both Enter and leaving the field commit the offset.
                                        // focusLost ignores the event while an error message is
                                        // displayed.
                                        offset_.addActionListener( this);
                                        offset_.addFocusListener( this);
                                }
                                
                                
                                /**
                                 * setToolInstance
                                 */
                                public void setToolInstance(Runnable1 toolInstance) {}
                                
                                
                                /**
                                 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
                                 */
                                public void focusGained(FocusEvent e) {}
                                
                                
                                /**
                                 * @see java.awt.event.FocusListener#focusLost(FocusEvent)
                                 */
                                public void focusLost(FocusEvent e) {
                                        if ( errorDisplayed_)
                                                return;
                                        if ( e.getSource() == offset_)
                                                writeOffset();
                                }
                                
                                
                                /**
                                 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
                                 */
                                public void actionPerformed( ActionEvent e) {
                                        if ( e.getSource() == offset_)
                                                writeOffset();
                                }
                                
                                
                                /**
                                 * write new offset value
                                 */
                                private void writeOffset() {
                                        // The previous offset is kept so the field can be restored
                                        // if the tool rejects the new value. The integer
                                        // NumberFormat parses only the leading part of the text
                                        // and stops at a decimal point. For example, "12abc" gives
                                        // 12, "3.7" gives 3, and in an English locale "1,024"
                                        // gives 1024. Text with no leading number, such as "abc",
                                        // throws ParseException.
                                        int prev = eipReadToolInstance_.getOffset();
                                        NumberFormat nf = NumberFormat.getIntegerInstance();
                                        int val = 0;
                                        try {
                                                Number tmp = nf.parse( offset_.getText());
                                                val = tmp.intValue();
                                        }
                                        catch( ParseException pe) {
                                                // On unparsable text the message is shown and the
                                                // field is refilled from the tool's current offset.
                                                errorDisplayed_ = true;
                                                setupPanel_.displayErrorMessage( Localizer.getString( "Number_Parsing_Error"));
                                                readToolOffset();
                                                errorDisplayed_ = false;
                                                return;
                                        }
                                        
                                        try {
                                                // Once the tool accepts the offset, every top-level
                                                // row's start address is re-read from the tool and
                                                // child rows follow their parent. The field is
                                                // reformatted (for example, "1024" shows as "1,024"
                                                // in an English locale), notification 15 is fired,
                                                // and a cycle runs with a values-only refresh that
                                                // repaints the new addresses.
                                                eipReadToolInstance_.setOffset( val);
                                                outputPortTableModel_.updateStartAddrs();
                                                offset_.setText( nf.format( val));
                                                setupNotifier_.fireNotification( 15, setupPanel_, toolInstance_);
                                                runAndUpdate();
                                        }
                                        catch( Exception ex) {
                                                errorDisplayed_ = true;
                                                // The message text depends on whether the table
                                                // currently has any rows.
                                                if ( outputPortTableModel_.getRowCount() > 0)
                                                        setupPanel_.displayErrorMessage( Localizer.getString( "EIP_Tool_Offset_Error_OutPorts"));
                                                else setupPanel_.displayErrorMessage( Localizer.getString( "EIP_Tool_Offset_Error"));
                                                // The field returns to the offset read before the
                                                // attempt.
                                                offset_.setText( nf.format( prev));
                                                errorDisplayed_ = false;
                                        }
                                }
                                
                                
                                /**
                                 * enterPanel
                                 */
                                public void enterPanel() {
                                        // Entering the card and receiving a new image both re-read
                                        // the offset and rebuild the rows, keeping expanded lists
                                        // expanded.
                                        readToolInputs();
                                        readToolOutputs();
                                }
                                
                                
                                /**
                                 * exitPanel
                                 */
                                public void exitPanel() {}
                                
                                
                                /**
                                 * enterCardPanel
                                 */
                                public void enterCardPanel() {
                                        // The data-changed event makes the table re-read all rows.
                                        // initializeSelection then opens row 0's first cell and
                                        // selects that row, or clears the selection when there are
                                        // no rows.
                                        outputPortTableModel_.fireTableDataChanged();
                                        outputPortTable_.initializeSelection();
                                }
                                
                                
                                /**
                                 * exitCardPanel
                                 */
                                public void exitCardPanel() {}
                                
                                
                                /**
                                 * imageChanged
                                 */
                                public void imageChanged( int toolExecutionState) {
                                        readToolInputs();
                                        readToolOutputs();
                                }
                                
                                
                                /**
                                 * createPanels
                                 */
                                private void createPanels() {
                                        // The vertical flow order puts the offset controls above
                                        // the table.
                                        upperPanel_ = createUpperPanel();
                                        lowerPanel_ = createOutputsPanel();
                                        add( upperPanel_);
                                        add( lowerPanel_);
                                }
                                
                                
                                /**
                                 * createUpperPanel
                                 */
                                private JPanel createUpperPanel() {
                                        
                                        offsetLabel_ = new JLabel( Localizer.getString( "User_Data_Offset") + ":");
                                        
                                        offset_ = new JTextField();
                                        // Without the system font, the field is fixed at 38 by 21
                                        // pixels in the plain font; with it, at 40 by 25.
                                        // Preferred, minimum and maximum sizes are equal, so
                                        // layouts neither stretch nor shrink the field.
                                        if ( !ToolSetupSupport.useSystemFont()) {
                                                offsetLabel_.setFont( PLAIN_FONT);
                                                offset_.setFont( PLAIN_FONT);
                                                offset_.setPreferredSize( new Dimension( 38, 21));
                                                offset_.setMinimumSize( new Dimension( 38, 21));
                                                offset_.setMaximumSize( new Dimension( 38, 21));
                                        } else {
                                                offset_.setPreferredSize( new Dimension( 40, 25));
                                                offset_.setMinimumSize( new Dimension( 40, 25));
                                                offset_.setMaximumSize( new Dimension( 40, 25));
                                        }
                                        
                                        
                                        testButton_ = new JButton( Localizer.getString( "Run"));
                                        testButton_.setToolTipText( Localizer.getString( "StringBuilderSetup_RunPB_ToolTip"));
                                        if ( !ToolSetupSupport.useSystemFont()) {        
                                                testButton_.setFont( PLAIN_FONT);
                                                testButton_.setPreferredSize( new Dimension( 58, 21));
                                        }
                                        testButton_.addActionListener(
                                                new ActionListener() {
                                                        public void actionPerformed( ActionEvent e) {
                                                                // Refreshes values only, since running a cycle does
                                                                // not change which ports exist.
                                                                runAndUpdate( false);
                                                        }
                                                });
                                        
                                        
                                        addOutputButton_ = new JButton( Localizer.getString( "Add_Output_Button_Label"));
                                        addOutputButton_.setToolTipText( Localizer.getString( "Add_Output_ToolTip"));
                                        addOutputButton_.addActionListener( 
                                                new ActionListener() {
                                                        public void actionPerformed( ActionEvent e) {
                                                                // Adding goes through the table, which cancels any
                                                                // open cell editor, rebuilds the rows and selects
                                                                // the new one.
                                                                outputPortTable_.addOutputPort();
                                                        }
                                                });
                                        if ( !ToolSetupSupport.useSystemFont()) {
                                                addOutputButton_.setFont( PLAIN_FONT);
                                                addOutputButton_.setPreferredSize( new Dimension( 88, 21));
                                                addOutputButton_.setMaximumSize( new Dimension( 88, 21));
                                        }
                                        
                                        // One GridBag row: the add button at column 0, the offset
                                        // label 20 pixels to its right, the field 5 pixels after
                                        // the label, and the run button 35 pixels further on. No
                                        // cell stretches.
                                        JPanel panel = new JPanel( new GridBagLayout());
                                        panel.add( addOutputButton_,
                                                                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets( 0, 0, 0, 0), 0, 0));
                                        panel.add( offsetLabel_,
                                                                new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets( 0, 20, 0, 0), 0, 0));
                                        panel.add( offset_,
                                                                new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets( 0, 5, 0, 0), 0, 0));
                                        panel.add( testButton_,
                                                                new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets( 0, 35, 0, 0), 0, 0));
                                        
                                        JPanel outterPanel = new JPanel( new GridBagLayout());
                                        // The outer panel gives the row weightx 1.0 but fill NONE
                                        // and a NORTHWEST anchor. The extra width therefore stays
                                        // empty on the right, and the row sits at the top left
                                        // with 5 pixels above it and 10 below.
                                        outterPanel.add( panel,
                                                                new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                        new Insets( 5, 0, 10, 0), 0, 0));
                                        return outterPanel;
                                }
                                
                                
                                /**
                                 * createOutputsPanel
                                 */
                                private JPanel createOutputsPanel() {
                                        
                                        JPanel panel = new JPanel();
                                        // The border title uses the panel's own font unless the
                                        // plain font is in use.
                                        Font borderPlainFont = panel.getFont();
                                        if ( !ToolSetupSupport.useSystemFont()) {
                                                borderPlainFont = PLAIN_FONT;
                                        }
                                        // An etched, left-top titled border frames the table. The
                                        // inner EmptyBorder has a top inset of -3, which pulls the
                                        // content 3 pixels closer to the title.
                                        CompoundBorder border = BorderFactory.createCompoundBorder( 
                                                BorderFactory.createTitledBorder( 
                                                        BorderFactory.createEtchedBorder(), Localizer.getString( "Outputs"), 
                                                        TitledBorder.LEFT, TitledBorder.TOP, 
                                                        borderPlainFont, Color.BLACK), 
                                                new EmptyBorder( -3, 0, 0, 0));
                                        panel.setBorder( border);
                                        panel.setLayout( new BorderLayout());
                                        
                                        // Model, table and the model's back-reference are wired in
                                        // this order. removePort calls table_.revalidate, so
                                        // setTable must run before any port is removed.
                                        outputPortTableModel_ = new OutputPortTableModel();
                                        // This runs inside DynamicOutputsPanel's constructor,
                                        // before dynamicOutputsPanel_ is assigned, so the table
                                        // receives null here. OutputPortTable's constructor does
                                        // not read that argument.
                                        outputPortTable_ = new OutputPortTable( outputPortTableModel_, dynamicOutputsPanel_);
                                        outputPortTableModel_.setTable( outputPortTable_);
                                        tableScrollPane_ = new JScrollPane( outputPortTable_);
                                        tableScrollPane_.setBorder( new EmptyBorder( 0, 0, 0, 0));
                                        
                                        if ( !ToolSetupSupport.useSystemFont()) {
                                                // The card's preferred width is 450 pixels with the
                                                // plain font or 500 with the system font, and its
                                                // height is TABLE_HEIGHT. The scroll pane fills all
                                                // of it.
                                                panel.setPreferredSize( new Dimension( 450, TABLE_HEIGHT));
                                        } else {
                                                panel.setPreferredSize( new Dimension( 500, TABLE_HEIGHT));
                                        }
                                        panel.add( tableScrollPane_, BorderLayout.CENTER);
                                        
                                        return panel;
                                }
                                
                                
                                /**
                                 * readToolOffset
                                 */
                                private void readToolOffset() {
                                        // The offset is shown with the locale's digit grouping
                                        // (for example, 1500 as "1,500" in English), and
                                        // writeOffset parses that form back.
                                        int val = eipReadToolInstance_.getOffset();
                                        NumberFormat nf = NumberFormat.getIntegerInstance();
                                        offset_.setText( nf.format( val));
                                }
                                
                                
                                /**
                                 * readToolInputs
                                 */
                                private void readToolInputs() {
                                        readToolOffset();
                                        // Calls the enclosing panel's update(true), which rebuilds
                                        // the rows from the tool and keeps expanded lists
                                        // expanded.
                                        EtherNetIPReadSetupPanel.this.update( true);
                                }
                                
                                
                                /**
                                 * readToolOutputs
                                 */
                                private void readToolOutputs() {
                                }
                        }
                
                
                
                
                        //=========================================================================================
                        //
                        //      Inner classes for Dynamic output port table
                        //
                        //=========================================================================================
                        
                                        
                        /**
                         *      OutputPort
                         *              A simple class representing a dynamic output port
                         */
                        private class OutputPort {
                                
                                /** The tool port behind this row */
                                private Port1 port1_;
                                
                                /** Name used by tool to identify port */
                                private String portName_;
                                
                                /** Data type of the port */
                                private VDIMutableValueType dataType_;
                                
                                /** Value at the port */
                                private VTBase value_;
                                
                                /** The starting data input/output address */
                                private int startAddr_;
                                
                                /** The size of the list of data */
                                private int listSize_;
                                
                                /** True if this list port is currently shown expanded */
                                private boolean isExpanded_;
                                
                                /** If current port represents an inline list value, a pointer to the represent port, otherwise, null */
                                private OutputPort expandedPort_;
                                
                                /** If current port represents an inline list value, its index in the list, otherwise, -1 */
                                private int listIndex_;
                                
                                /** Length of string content */
                                private int stringLength_;
            
                                
                                /**
                                 *      OutputPort
                                 */
                                OutputPort( String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) {
                                        // Builds a top-level row backed by a tool port. Its
                                        // address, list size and string length start at zero;
                                        // createOutputPorts and updateStartAddrs fill them in
                                        // later.
                                        port1_ = port1;
                                        portName_ = name;
                                        // dataType_ wraps the first legal type equal to dataType,
                                        // together with the whole legal list, so the type editor
                                        // can offer every legal type. If dataType is not in the
                                        // list, dataType_ stays null and getDataType and the type
                                        // columns cannot be used.
                                        for ( int i = 0; i < legalDataTypes.length; i++)
                                                if ( legalDataTypes[i].equals( dataType)) {
                                                        dataType_ = new VDIMutableValueType( legalDataTypes[i], legalDataTypes);
                                                        break;
                                                }
                                        value_ = value;
                                        startAddr_ = 0;
                                        listSize_ =0;
                                        isExpanded_ = false;
                                        expandedPort_ = null;
                                        // -1 marks a top-level row; child rows store their element
                                        // index here.
                                        listIndex_ = -1;
                                        stringLength_ = 0;
                                }
                                
                                
                                /**
                                 *      OutputPort
                                 *              Create a new output port object that represents the listIndex item in the
                                 *              list port passed in for display in the output port table. No type or value 
                                 *              setting operations will be supported for this special OutputPort instance.
                                 */
                                OutputPort( OutputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
                                        // A child row has no port of its own. getPort1 returns the
                                        // parent's port, so value reads, display text and patch
                                        // status all come from the parent.
                                        port1_ = null;
                                        listIndex_ = index;
                                        // The name is the bracketed element index; for example,
                                        // element 2 is named "[2]".
                                        portName_ = "[" + listIndex_ + "]";
                                        // The type wrapper's legal list holds only the element
                                        // type, so this row cannot be given any other type.
                                        dataType_ = new VDIMutableValueType( dataType, new DataType[] { dataType});
                                        value_ = value;
                                        // Address, list size and string length are copied from the
                                        // parent. updateStartAddrs later replaces the address with
                                        // the parent's address plus listIndex_.
                                        startAddr_ = portToShowAsExpanded.startAddr_;
                                        listSize_ = portToShowAsExpanded.listSize_;
                                        startAddr_ = portToShowAsExpanded.startAddr_;
                                        listSize_ = portToShowAsExpanded.listSize_;
                                        stringLength_ = portToShowAsExpanded.stringLength_;
                                        isExpanded_ = false;
                                        expandedPort_ = portToShowAsExpanded;
                                }
                                
                                
                                /**
                                 * getPort1
                                 */
                                private Port1 getPort1() {
                                        // Child rows answer with their parent's port, so callers
                                        // that act on getPort1, such as removeOutputPort and
                                        // MyTableCellEditor, work on the list port rather than on
                                        // one element.
                                        if ( null !=  expandedPort_)
                                                return expandedPort_.port1_;
                                        return port1_;
                                }
                                
                                
                                /**
                                 * setPort1
                                 */
                                private void setPort1( Port1 port1) {
                                        port1_ = port1;
                                }
                                
                                
                                /**
                                 * getName
                                 */
                                private String getName() {
                                        return portName_;
                                }
                                
                                
                                /**
                                 * getDataType
                                 */
                                private DataType getDataType() {
                                        return dataType_.getDataType();
                                }
                                
                                
                                /**
                                 * getValue
                                 */
                                private VTBase getValue() {
                                        return value_;
                                }
                                
                                
                                /**
                                 * getDisplayValue
                                 */
                                private String getDisplayValue() {
                                        // Starts from the stored value's text. For a patched port
                                        // it shows the port's live value instead, followed by the
                                        // patch source's localized address in brackets when a
                                        // source is known. Any failure while reading leaves the
                                        // stored text.
                                        String value = value_.toString();
                                        Port1 port1 = getPort1();
                                        if ( port1 != null && port1.isPatched()) {
                                                VTPortAddress portAddress = port1.getPatchSource();
                                                try {
                                                        if ( portAddress == null)
                                                                value = port1.getValue().toString();
                                                        else value = port1.getValue().toString() +
                                                                                " [" + portAddress.getLocalizedPortAddress() + "]";
                                                } catch ( Exception e) {}
                                        }
                                        
                                        return value;
                                }
                                
                                
                                /**
                                 * getStartAddr
                                 */
                                private int getStartAddr() {
                                        return startAddr_;
                                }
                                
                                
                                /**
                                 * getListSize
                                 */
                                private int getListSize() {
                                        return listSize_;
                                }
                                
                                
                                /**
                                 * getStringLength
                                 */
                                private int getStringLength() {
                                        return stringLength_;
                                }
                                
                                
                                /**
                                 * isExpanded
                                 */
                                private boolean isExpanded() {
                                        return isExpanded_;
                                }
                                
                                
                                /**
                                 * isExpandedDisplayOfPreviousPort
                                 */
                                private boolean isExpandedDisplayOfPreviousPort() {
                                        // True only for child rows, the only rows with a parent
                                        // reference. Most row rules in the model, editors and
                                        // renderers branch on this.
                                        return  expandedPort_ != null;
                                }
                                
                                
                                /**
                                 * setValue
                                 */
                                private void setValue( VTBase value) {
                                        value_ = value;
                                }
                                
                                
                                /**
                                 * setDataType
                                 */
                                private void setDataType( String typeName) {
                                        // The local wrapper is changed before the tool is told. If
                                        // set or setPortType throws, the message is shown and the
                                        // wrapper may already hold the new name. TypeEditor
                                        // follows this call with runAndUpdate(true), which
                                        // rebuilds the rows from the tool.
                                        try {
                                                dataType_.set( typeName);
                                                eipReadToolInstance_.setPortType( portName_, dataType_);
                                                setupNotifier_.fireNotification( 15, setupPanel_, toolInstance_);
                                        } catch( Exception e) {
                                                errorDisplayed_ = true;
                                                setupPanel_.displayErrorMessage( e.getMessage());
                                                errorDisplayed_ = false;
                                        }
                                }
                                
                                
                                /**
                                 * isListDataType
                                 */
                                private boolean isListDataType() {
                                        // True when the type's text contains "List" at any
                                        // position after the first character; a text beginning
                                        // with "List" does not count. This test drives list-size,
                                        // show-list and expansion handling throughout the table.
                                        return getDataType().toString().indexOf( "List") > 0;
                                }
                                
                                
                                /**
                                 * isStringDataType
                                 */
                                private boolean isStringDataType() {
                                        // Compares with the kString constant by identity.
                                        return getDataType() == DataType.kString;
                                }
                                
                                
                                /**
                                 * setStartAddr
                                 */
                                private void setStartAddr( int val) {
                                        startAddr_ = val;
                                }
                                
                                
                                /**
                                 * setListSize
                                 */
                                private void setListSize( int val) {
                                        listSize_ = val;
                                }
                                
                                
                                /**
                                 * setStringLength
                                 */
                                private void setStringLength( int val) {
                                        stringLength_ = val;
                                }
                        }
                        
                        
                        
                        /**
                         *      OutputPortTableModel
                         *              Creates, stores in memory, and organizes all the outputs
                         *              on this tool.
                         */
                        private class OutputPortTableModel extends AbstractTableModel {
                                
                                private OutputPortTable table_;
                                /**
                                 * Rows in display order: each top-level port, followed directly by
                                 * its child rows while it is expanded. createOutputPorts replaces
                                 * the whole list rather than editing it.
                                 */
                                private ArrayList<OutputPort> ports_;
                                
                                
                                /**
                                 * Constructor
                                 */
                                OutputPortTableModel() {
                                        ports_ = new ArrayList<OutputPort>();
                                }
                                
                                
                                /**
                                 * findByName
                                 *              Find the port in the arraylist with the matching name.
                                 *              If not found, or any error, return -1, otherwize return the
                                 *              offset found 
                                 *     
                                 */
                                int findByName( ArrayList<OutputPort> ports, String name) {
                                        // Linear search that returns the index of the first row
                                        // whose name equals name. A null list, no match, or any
                                        // exception during the scan (such as one from a null name)
                                        // gives -1. With duplicate names, only the first is found.
                                        if ( null == ports)
                                                return -1;
                                        try {
                                                Iterator<OutputPort> iter = ports.iterator();
                                                int index = -1;
                                                while( iter.hasNext()) 
                                                {
                                                        index++;
                                                        OutputPort p = iter.next();
                                                        if ( name.equals( p.getName()))
                                                                return index;
                                                }
                                        }
                                        catch( Exception e) {}
                                        return -1;
                                }
                                
                                
                                /**
                                 * expandListPort
                                 */
                                boolean expandListPort( OutputPort port) {
                                        
                                        boolean success = false;
                                        // Only list rows that are not already expanded go further,
                                        // so a second call does not insert a second set of
                                        // children.
                                        if ( !port.isListDataType() || port.isExpanded_)
                                                return success;
                                        int index = findByName( ports_, port.getName());
                                        // The flag is set before the children are inserted.
                                        // Children go directly after the parent, one per element
                                        // up to the list size. For example, with the parent at row
                                        // 2, size 3 and start address 10, rows 3, 4 and 5 become
                                        // "[0]", "[1]" and "[2]" with addresses 10, 11 and 12.
                                        if ( index >= 0) {
                                                port.isExpanded_ = true;
                                                int size = port.getListSize();
                                                DataType listType = port.getDataType();
                                                int startAddr = port.getStartAddr();
                                                
                                                // The element type follows the list type code, as
                                                // the case labels note. For a list type matched by
                                                // no case, no rows are inserted, yet the port is
                                                // still marked expanded and true is returned.
                                                switch( listType.value()) {
                                                        case 4 /*kBooleanList */:
                                                                DataType type = DataType.kBoolean;
                                                                VTBooleanList vtVal = ( VTBooleanList)port.getValue();
                                                                // A null list value is treated as empty, so every
                                                                // child then gets a default value.
                                                                VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                                                int i = 0;
                                                                // The first loop uses existing elements; the second
                                                                // pads up to the list size with default values. For
                                                                // size 4 and a two-element value, "[0]" and "[1]"
                                                                // get real elements and "[2]" and "[3]" get new
                                                                // VTBoolean objects. Elements beyond the size are
                                                                // not shown.
                                                                for ( ; i < size && i < vals.length; i++) {
                                                                        OutputPort p = new OutputPort( port, i, type, vals[i]);
                                                                        p.setStartAddr( startAddr + i);
                                                                        ports_.add( index+1+i, p);
                                                                }
                                                                for ( ; i < size; i++) {
                                                                        OutputPort p = new OutputPort( port, i, type, new VTBoolean());
                                                                        p.setStartAddr( startAddr + i);
                                                                        ports_.add( index+1+i, p);
                                                                }
                                                                break;
                                                                
                                                        case 12 /* kIntegerList */:
                                                                type = DataType.kInteger;
                                                                // Same two loops as the boolean case, producing
                                                                // VTInteger children and new VTInteger defaults for
                                                                // missing elements.
                                                                VTIntegerList vtVal2 = ( VTIntegerList)port.getValue();
                                                                VTInteger[] vals2 = (vtVal2 == null) ? new VTInteger[0] : vtVal2.getAsVTIntegerArray();
                                                                int i2 = 0;
                                                                for ( ; i2 < size && i2 < vals2.length; i2++) {
                                                                        OutputPort p = new OutputPort( port, i2, type, vals2[i2]);
                                                                        p.setStartAddr( startAddr + i2);
                                                                        ports_.add( index+i2+1, p);
                                                                }
                                                                for ( ; i2 < size; i2++) {
                                                                        OutputPort p = new OutputPort( port, i2, type, new VTInteger());
                                                                        p.setStartAddr( startAddr + i2);
                                                                        ports_.add( index+i2+1, p);
                                                                }
                                                                break;
                                                                
                                                        case 24 /* kRealList */:
                                                                type = DataType.kReal;
                                                                // Same two loops again, producing VTReal children
                                                                // and new VTReal defaults for missing elements.
                                                                VTRealList vtVal3 = ( VTRealList)port.getValue();
                                                                VTReal[] vals3 = (vtVal3 == null) ? new VTReal[0] : vtVal3.getAsVTRealArray();
                                                                int i3 = 0;
                                                                for ( ; i3 < size && i3 < vals3.length; i3++) {
                                                                        OutputPort p = new OutputPort( port, i3, type, vals3[i3]);
                                                                        p.setStartAddr( startAddr + i3);
                                                                        ports_.add( index+i3+1, p);
                                                                }
                                                                for ( ; i3 < size; i3++) {
                                                                        OutputPort p = new OutputPort( port, i3, type, new VTReal());
                                                                        p.setStartAddr( startAddr + i3);
                                                                        ports_.add( index+i3+1, p);
                                                                }
                                                                break;
                                                }
                                                success = true;
                                        }
                                        return success;
                                }
                                
                                
                                /**
                                 * contractListPort
                                 */
                                boolean contractListPort( OutputPort port) {
                                        
                                        boolean success = false;
                                        // Only an expanded list row can be contracted; anything
                                        // else returns false without changing rows.
                                        if ( !port.isListDataType() || !port.isExpanded_)
                                                return success;
                                        int index = findByName( ports_, port.getName());
                                        if ( index >= 0) {
                                                port.isExpanded_ = false;
                                                int size = port.getListSize();
                                                // Removing at index+1 repeatedly deletes the rows
                                                // after the parent one by one, since each removal
                                                // shifts the next row up. With the parent at row 2
                                                // and size 3, rows 3, 4 and 5 go. This relies on
                                                // exactly listSize children following the parent,
                                                // which holds because list-size edits rebuild all
                                                // rows through createOutputPorts.
                                                for ( int i=0; i < size; i++)
                                                        ports_.remove( index + 1);
                                                success = true;
                                        }
                                        return success;
                                }
                                
                                
                                /**
                                 * updateFromParentValues
                                 */
                                void updateFromParentValues( OutputPort port) {
                                        // Top-level rows are skipped here; updateValues refreshes
                                        // them from the tool.
                                        if ( !port.isExpandedDisplayOfPreviousPort())
                                                return;
                                        OutputPort parentPort = port.expandedPort_;
                                        DataType listType = parentPort.getDataType();
                                        // The child's element is taken from the parent's current
                                        // list value at listIndex_. When the list is now shorter
                                        // (for example, index 3 of a two-element list), the child
                                        // gets a default value instead. The parent's value is used
                                        // without a null check.
                                        switch( listType.value()) {
                                                case 4 /*kBooleanList */:
                                                        VTBooleanList vtVal = ( VTBooleanList)parentPort.getValue();
                                                        VTBoolean[] vals = vtVal.getAsVTBooleanArray();
                                                        if ( port.listIndex_ < vals.length)
                                                                port.setValue( vals[port.listIndex_]);
                                                        else port.setValue( new VTBoolean());
                                                        break;
                                                        
                                                case 12 /* kIntegerList */:
                                                        VTIntegerList vtVal2 = ( VTIntegerList)parentPort.getValue();
                                                        VTInteger[] vals2 = vtVal2.getAsVTIntegerArray();
                                                        if ( port.listIndex_ < vals2.length)
                                                                port.setValue( vals2[port.listIndex_]);
                                                        else port.setValue( new VTInteger());
                                                        break;
                                                        
                                                case 24 /* kRealList */:
                                                        VTRealList vtVal3 = ( VTRealList)parentPort.getValue();
                                                        VTReal[] vals3 = vtVal3.getAsVTRealArray();
                                                        if ( port.listIndex_ < vals3.length)
                                                                port.setValue( vals3[port.listIndex_]);
                                                        else port.setValue( new VTReal());
                                                        break;
                                        }
                                }
                                
                                
                                /**
                                 * createOutputPorts
                                 * @param maintainExpanded if true, rebuild the list of ports maintaining any expanded list ports
                                 */
                                private void createOutputPorts( boolean maintainExpanded) {
                                        // With maintainExpanded, the old rows are kept only to
                                        // look up by name which list ports were expanded.
                                        // Otherwise prevPorts is null and findByName returns -1
                                        // for every port, so all lists come back collapsed.
                                        ArrayList<OutputPort> prevPorts = maintainExpanded ? ports_ : null;
                                        ports_ = new ArrayList<OutputPort>();
                                        Tool basetool = eipReadToolInstance_.getVdcommActualTool();
                                        // If the tool's underlying object is missing or of another
                                        // class, or getOutputs reports an error, the table ends up
                                        // empty.
                                        if ( basetool != null && basetool instanceof EtherNetIPReadAssemblyTool ) {
                                                EtherNetIPReadAssemblyTool tool = (EtherNetIPReadAssemblyTool) basetool;
                                            ErrorTypeHolder eth = new ErrorTypeHolder();
                                                    PortDescription[] portDescriptions = tool.getOutputs( eth);
                                                    if ( eth.value == ErrorType.kOk) {
                                                            for ( int i=0; i < portDescriptions.length; i++) {
                                                                    String portName = portDescriptions[i].getName();
                                                // Assuming the port name returned is a valid port name,
                                                // determine if the port is currently promoted.
                                                PropertyReference propRef = eipReadToolInstance_.getPropertyReferenceForPort( portName);
                                                // A row is made only for outputs that have a
                                                // property reference and whose type the tool lets
                                                // the user set; all other outputs are left out.
                                                if ( propRef != null &&
                                                    eipReadToolInstance_.isPortTypeSettable( portName)) {
                                                                                    DataType portType = eipReadToolInstance_.getPortType( portName).getDataType();
                                                OutputPort newPort;
                                                                            Port1 port1 = ( Port1) propRef.getProperty();
                                                                            VTBase value = null;
                                                                            try {
                                                                            // A port whose value cannot be read yet gets a null
                                                                            // value.
                                                                            value = port1.getValue();
                                                                            } catch ( NotGettableException e) {}
                                                                            newPort = new OutputPort( portName, legalTypes_, portType, value, port1);
                                                    
                                                
                                                // The row is appended before its children, so
                                                // expandListPort finds it as the last row and
                                                // inserts the children right after it.
                                                ports_.add( newPort);
                                                if ( newPort.isListDataType()) {
                                                                            // The list size comes from the tool and is set
                                                                            // before any expansion, so expansion creates the
                                                                            // right number of children.
                                                                            newPort.setListSize( eipReadToolInstance_.getMaxListSize( portName));
                                                                            int index = findByName( prevPorts, portName);
                                                                            if ( index >= 0) {
                                                                                    OutputPort prevInst = prevPorts.get( index);
                                                                                    if ( prevInst.isExpanded())
                                                                                            expandListPort( newPort);
                                                                            }
                                                }
                                                // String rows take their length from the tool for
                                                // the string-length column.
                                                if ( newPort.isStringDataType()) {
                                                                            int stringLength = eipReadToolInstance_.getStringLength( portName);
                                                                            newPort.setStringLength( stringLength);
                                                                    }
                                                        } // if ( null != propRef ...
                                                } // for i ...
                                          } // if ( eth.value == ...
                                } // if ( basetool != null ...
                                // Children were created with their parent's initial zero address,
                                // so start addresses are recomputed only once all rows, children
                                // included, exist. The event then makes the table re-read every
                                // row.
                                updateStartAddrs();
                                fireTableDataChanged();
                        }
                        
                        
                        /**
                         * updateStartAddrs
                         */
                        private void updateStartAddrs() {
                                // Top-level rows ask the tool for their offset by name; child rows
                                // use the parent's address plus their index, so a parent at 20
                                // gives children 20, 21 and 22. Parents come before their children
                                // in ports_, so each parent is updated before its children read
                                // it.
                                Iterator<OutputPort> iter = ports_.iterator();
                                while ( iter.hasNext()) {
                                        OutputPort port = iter.next();
                                        if ( port.isExpandedDisplayOfPreviousPort())
                                                port.setStartAddr( port.expandedPort_.getStartAddr() + port.listIndex_);
                                        else port.setStartAddr( eipReadToolInstance_.getPortOffset( port.getName()));
                                }
                        }
                        
                        
                        /**
                         * updateValues
                         */
                        private void updateValues() {
                                // Refreshes values without adding or removing rows, so expanded
                                // state and selection are kept. Parents are visited before their
                                // children, so each child copies its parent's freshly read value.
                                Iterator<OutputPort> iter = ports_.iterator();
                                while ( iter.hasNext()) {
                                        OutputPort port = iter.next();
                                        if ( !port.isExpandedDisplayOfPreviousPort()) {
                        PropertyReference propRef = eipReadToolInstance_.getPropertyReferenceForPort( port.getName());
                        // A row whose port no longer has a property reference keeps its previous
                        // port and value.
                        if ( null == propRef)
                            continue;
                        Port1 port1 = ( Port1) propRef.getProperty();
                                                // The port object is fetched again because the
                                                // renderers, display text and value editor all read
                                                // through it.
                                                port.setPort1( port1);
                                                VTBase value = null;
                                                try {
                                                        value = port1.getValue();
                                                } catch ( NotGettableException e) {}
                                            port.setValue( value);
                                        } else updateFromParentValues( port);
                                }
                        }
                        
                        
                        /**
                         * setTable
                         */
                        private void setTable( OutputPortTable table) {
                                table_ = table;
                        }
                        
                        
                        /**
                         * getPort
                         */
                        private OutputPort getPort( int row) {
                                // Rows past the end give null, which the renderers and editors
                                // that check for null show as an empty cell. A negative row is
                                // passed to ArrayList.get without a check.
                                if ( ports_.size() > row)
                                        return ports_.get( row);
                                return null;
                        }
                
                
                        /**
                         * @see javax.swing.table.TableModel#getValueAt(int, int)
                         */
                        public Object getValueAt( int row, int col) {
                                // The two button columns return an empty string because their
                                // renderers draw buttons instead of text. The type column returns
                                // the type wrapper's current name, which TypeRenderer selects in
                                // its combo box.
                                switch (col) {
                                        case DELETE_PORT_ICON_COL:
                                                return "";
                                                        
                                        case STARTADDR_COL:
                                                return ports_.get( row).getStartAddr();
                                                        
                                        case NAME_COL:
                                                return ports_.get( row).getName();
                                        
                                        case TYPE_COL:
                                                return ports_.get( row).dataType_.get();
                                                
                                        case LISTSIZE_COL:
                                                return ports_.get( row).getListSize();
                                                
                                        case SHOWLIST_COL:
                                                return "";
                                                
                                        case STRINGLENGTH_COL:
                                                return ports_.get( row).getStringLength();
                                                        
                                        case VALUE_COL:
                                                return ports_.get( row).getValue();
                                        
                                        default:
                                                return "";
                                }
                        }
                        
                        
                        /**
                         * @see javax.swing.table.TableModel#isCellEditable(int, int)
                         */
                        public boolean isCellEditable( int row, int col) {
                                // Editability rules: delete, name and type only on top-level rows;
                                // list size and show-list only on top-level list rows; string
                                // length on string rows, which child rows cannot be because their
                                // types are element types; value only on child rows. Rows past the
                                // end are not editable.
                                OutputPort port = getPort( row);
                                if ( null == port)
                                        return false;
                                
                                switch (col) {
                                        case DELETE_PORT_ICON_COL:
                                        case NAME_COL:
                                                return !port.isExpandedDisplayOfPreviousPort();
                                        
                                        case TYPE_COL:
                                                return !port.isExpandedDisplayOfPreviousPort();
                                                
                                        case LISTSIZE_COL:
                                        case SHOWLIST_COL:
                                                return port.isListDataType() &&
                                                                    !port.isExpandedDisplayOfPreviousPort();
                                        
                                        case STRINGLENGTH_COL:
                                                return port.isStringDataType();
                        
                                        case VALUE_COL:
                                                return port.isExpandedDisplayOfPreviousPort();
                                        
                                        default:
                                                return false;
                                }
                        }
                        
                        
                        /**
                         * @see javax.swing.table.TableModel#getRowCount()
                         */
                        public int getRowCount() {
                                return ports_.size();
                        }
                        
                        
                        /**
                         * @see javax.swing.table.TableModel#getColumnCount()
                         */
                        public int getColumnCount() {
                                return NUMBER_OF_COLUMNS;
                        }
                        
                        
                        /**
                         * removePort
                         */
                        private void removePort( int index ) {
                                // The row is removed without a model event, and the table is
                                // revalidated here. removeOutputPort follows with
                                // runAndUpdate(true), which rebuilds the rows and fires the
                                // change.
                                ports_.remove( index);
                                table_.revalidate();
                        }
                        
                        
                } // OutputPortTableModel
                
                
        
        
                        //=========================================================================================
                        //
                        //      Inner classes for Output Port table editors & renderers
                        //
                        //=========================================================================================
                        
                        
                        /**
                         *      Editor for a panel of buttons; used in the button columns of the
                         *      Output Port table.
                         */
                        private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {
                                
                                /** The button panel being edited */
                                private ButtonPanelRenderer panel_;
                                
                                /** Pushed state of each button in the panel */
                                private boolean[] isPushed_;
                                
                                /** The table object being edited */
                                private OutputPortTable table_;
                                
                                /** The last row the editor was requested for */
                                private int lastRowSelected_;
                                
                                
                                /**
                                 * Constructor
                                 */
                                ButtonPanelEditor( JCheckBox checkBox, ButtonPanelRenderer panel, OutputPortTable table) {
                                        // DefaultCellEditor requires a component, so a spare
                                        // JCheckBox is passed; the panel's buttons are the real
                                        // editor. A single click starts editing. This editor
                                        // listens to every button and starts with no button marked
                                        // pushed.
                                        super( checkBox);
                                        panel_ = panel;
                                        table_ = table;
                                        lastRowSelected_ = -1;
                                        setClickCountToStart( 1);
                                        AbstractButton[] buttons = panel_.getButtons();
                                        isPushed_ = new boolean[ buttons.length];
                                        for ( int i = 0; i < buttons.length; i++) {
                                                buttons[i].addActionListener( this);
                                                isPushed_[i] = false;
                                        }
                                }
                                
                                
                                /**
                                 * replacePanel
                                 * Moves the listener from the buttons of the old panel to those of the new one.
                                 */
                                private void replacePanel( ButtonPanelRenderer panel) {
                                        // The selectEditor methods build a new panel on every
                                        // call. Moving the listener stops the old panel's buttons
                                        // from reporting clicks and resets the pushed flags to the
                                        // new panel's button count.
                                        AbstractButton[] buttons = panel_.getButtons();
                                        for ( int i = 0; i < buttons.length; i++)
                                                buttons[i].removeActionListener( this);
                                        panel_ = panel;
                                        buttons = panel_.getButtons();
                                        isPushed_ = new boolean[ buttons.length];
                                        for ( int i = 0; i < buttons.length; i++) {
                                                buttons[i].addActionListener( this);
                                                isPushed_[i] = false;
                                        }
                                }
                                
                                
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table, Object value,
                                                                                        boolean isSelected, int row, int column) {
                                        // Child rows get no editor component. The row is
                                        // remembered so actionPerformed can restore the selection
                                        // if the click cleared it.
                                        OutputPort port = outputPortTableModel_.getPort( row);
                                        if ( port.isExpandedDisplayOfPreviousPort())
                                                return null;
                                        lastRowSelected_ = row;
                                        if ( isSelected) {
                                                // Editing a selected cell also forces the row
                                                // selection onto this one row. Both branches set the
                                                // same border (a 1-pixel line under the 3D look and
                                                // feel, none otherwise); only the background
                                                // differs.
                                                table.getSelectionModel().setSelectionInterval( row, row);
                                                if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                                                        panel_.setBorder( BorderFactory.createCompoundBorder(
                                                                                BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                                                BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                                                else panel_.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0));
                                                panel_.setBackground( TABLE_SEL_BACKGROUND_COLOR);
                                        } else {
                                                if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                                                        panel_.setBorder( BorderFactory.createCompoundBorder(
                                                                                BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                                                BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                                                else panel_.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0));
                                                panel_.setBackground( TABLE_BACKGROUND_COLOR);
                                        }
                                        return panel_;
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#getCellEditorValue()
                                 */
                                public Object getCellEditorValue() {
                                        // All pushed flags are cleared, then the panel's last
                                        // button is returned, or null when the panel has none. The
                                        // table passes this value to setValueAt, which the model
                                        // inherits empty from AbstractTableModel, so it is not
                                        // stored.
                                        AbstractButton pushed = null;
                                        for ( int i = 0; i < isPushed_.length; i++)
                                                isPushed_[i] = false;
                                        if ( isPushed_.length > 0)
                                                pushed = panel_.getButtons()[ isPushed_.length - 1];
                                        return pushed;
                                }
                                
                                
                                /**
                                 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
                                 */
                                public void actionPerformed( ActionEvent e) {
                                        // Marks as pushed each button whose name equals the
                                        // clicked one's. The show-list branch below reads
                                        // isPushed_[0], the only slot in the one-button panels
                                        // used here.
                                        String buttonName = ( ( AbstractButton)e.getSource()).getName();
                                        AbstractButton[] buttons = panel_.getButtons();
                                        for ( int i = 0; i < buttons.length; i++)
                                                if ( buttons[i].getName().equals( buttonName))
                                                        isPushed_[i] = true;
                                        // If the click left no row selected, the row recorded by
                                        // getTableCellEditorComponent is selected again, so the
                                        // remove and show-list branches act on it.
                                        if ( table_.getSelectedRow() == -1)
                                                table_.getSelectionModel().setSelectionInterval( lastRowSelected_, lastRowSelected_);
                                        if ( buttonName.equals( REMOVE_PORT_BUTTON)) {
                                                // Demotes the selected row's port in the tool and
                                                // rebuilds the table.
                                                table_.removeOutputPort();
                                        } else if ( buttonName.equals( SHOW_LIST_BUTTON)) {
                                                int selectedRow = table_.getSelectedRow();
                                                OutputPortTableModel model = ( OutputPortTableModel)table_.getModel();
                                                OutputPort port = model.getPort( selectedRow);
                                                // An expanded list port whose button was pushed is
                                                // contracted; any other case asks for expansion,
                                                // which expandListPort ignores for non-list or
                                                // already expanded rows. The event then makes the
                                                // table re-read the changed row count.
                                                if ( port.isExpanded() && isPushed_[0])
                                                        model.contractListPort( port);
                                                else model.expandListPort( port);
                                                model.fireTableDataChanged();
                                        }
                                        // Editing is stopped so the table drops the editor
                                        // component and draws the cell with its renderer again.
                                        fireEditingStopped();
                                }
                        }
                        
                        
                        /**
                         *      Renders a set of buttons; used in multiple columns of the
                         *      Output Port table.
                         */
                        private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
            
                                /** The individual buttons */
                                private AbstractButton[] buttons_;
                                
                                /**
                                 * Buttons are placed from the right-most slot leftwards, starting
                                 * at buttonPlace = width / BUTTON_WIDTH - 1. With width 17, the
                                 * single button sits at x 0; with width 34, two buttons would sit
                                 * at x 17 and x 0. Each button spans BUTTON_WIDTH and the full row
                                 * height.
                                 */
                                ButtonPanelRenderer( AbstractButton[] buttons, int width) {
                                        super();
                                        setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT);
                                        
                                        int height = tableRowHeight_;
                                        
                                        XYLayout layout = new XYLayout( width, height);
                                        setLayout( layout);
                                        setSize( width, height);
                                        
                                        buttons_ = new AbstractButton[ buttons.length];
                                        int buttonPlace = (width/BUTTON_WIDTH)-1;
                                        for ( int i = 0; i < buttons.length; i++) {
                                                buttons_[i] = buttons[i];
                                                buttons_[i].setFocusPainted( false);
                                                add( buttons_[i], new XYConstraints( buttonPlace
                                                        * BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
                                                // Each button overwrites the panel's tooltip, so the
                                                // panel shows the last button's tooltip.
                                                setToolTipText( buttons_[i].getToolTipText());
                                                buttonPlace--;
                                        }
                                        setBackground( TABLE_BACKGROUND_COLOR);
                                        setOpaque( true);
                                }
                                
                                
                                /** @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
                                public Component getTableCellRendererComponent( JTable table,
                                                                                                                        Object value,
                                                                                                                        boolean isSelected, boolean hasFocus,
                                                                                                                        int row, int column) {
                                        
                                        OutputPort port = outputPortTableModel_.getPort( row);
                    // Child rows show no buttons: the buttons are removed from this panel and a
                    // plain label, coloured for the selection state, is returned instead.
                    if ( port.isExpandedDisplayOfPreviousPort()) {
                                                removeAll();
                        JLabel label = new JLabel();
                        label.setOpaque( true);
                        label.setBackground( isSelected ? TABLE_SEL_BACKGROUND_COLOR :
                                                                                                TABLE_BACKGROUND_COLOR);
                        return label;
                    }
                                        // The buttons are added again because rendering a child
                                        // row may have removed them. Slots here count down from x
                                        // 0, which puts the one button at x 0 in the single-button
                                        // panels built in this file.
                                        int buttonPlace = 0;
                                        for ( int i = 0; i < buttons_.length; i++) {
                                                buttons_[i].setFocusPainted( false);
                                                add( buttons_[i], new XYConstraints( buttonPlace
                                                        * BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
                                                setToolTipText( buttons_[i].getToolTipText());
                                                buttonPlace--;
                                        }
                                        setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0));
                                        // In both branches the show-list toggle's selected state
                                        // mirrors whether the row is expanded. A selected row also
                                        // gets the selection background on that button.
                                        if ( isSelected) {
                                                for ( int i = 0; i < buttons_.length; i++)
                                                        if ( buttons_[i].getName().equals( SHOW_LIST_BUTTON)) {
                                                                buttons_[i].setSelected(port.isExpanded());
                                                                buttons_[i].setBackground( TABLE_SEL_BACKGROUND_COLOR);
                                                        }
                                        } else {
                                                for ( int i = 0; i < buttons_.length; i++)
                                                        if ( buttons_[i].getName().equals( SHOW_LIST_BUTTON))
                                                                buttons_[i].setSelected( port.isExpanded());
                                                setBackground( TABLE_BACKGROUND_COLOR);
                                        }
                                                
                                        // Under the 3D look and feel the panel gets a 1-pixel line
                                        // border whether or not it is selected; otherwise it has
                                        // no border.
                                        if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                                                setBorder( BorderFactory.createCompoundBorder(
                                                                                        BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                                                        BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                                        else setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0));
                                        return this;
                                }
                                
                                private AbstractButton[] getButtons() {
                                        return buttons_;
                                }
                        }
            
            
            
                        /**
                         *      Editor for the delete column
                         */
                        private class DeleteButtonEditor implements TableCellEditor {
                                
                                /** The table object being edited */
                                private OutputPortTable table_;
                                
                                /** The editor itself */
                                private TableCellEditor editor_;
                                
                                /** The button in question, separate from ButtonPanel so it can be referenced */
                private JButton deleteButton_ = new JButton();
                                
                /**
                 * One-element array that toArray in selectEditor fills in place, because the
                 * vector holds exactly one button.
                 */
                private AbstractButton[] buttons_ = new AbstractButton[1];
                                
                                
                                /**
                                 * Constructor
                                 */
                                DeleteButtonEditor( OutputPortTable table) {
                                        
                                        // Shared model
                                        DefaultButtonModel model = new DefaultButtonModel() {
                                                // DefaultButtonModel fires its action on release
                                                // only while still armed. Keeping the model armed
                                                // for as long as it is pressed means a press
                                                // followed by a release fires the action even if the
                                                // pointer left the button in between.
                                                public void setArmed(boolean b) {
                                                        boolean armed = b;
                                                        // Protect the armed status from
                                                        // becoming false while the button
                                                        // is still pressed.
                                                        if (!armed && isPressed()) {
                                                                armed = true;
                                                        }
                                                        super.setArmed(armed);
                                                }
                                        };
                                        
                                        table_ = table;
                                        // Only this editor's delete button gets the custom model;
                                        // DeleteButtonRenderer's button is a separate object. The
                                        // icon is looked up relative to this class's package, in
                                        // images/RemovePort.png.
                                        deleteButton_.setModel(model);
                                        Class clas = getClass();
                                        ImageIcon removeIcon = new ImageIcon( clas.getResource( "images/RemovePort.png"));
                                        deleteButton_.setIcon(removeIcon);
                                        deleteButton_.setMargin( new Insets( 0, 0, 0, 0));
                                        deleteButton_.setName( REMOVE_PORT_BUTTON);
                                        deleteButton_.setToolTipText( Localizer.getString( "Switch_Setup_Delete_Port_TT"));
                                        deleteButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                }
                
                                
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table, Object value,
                                                                                        boolean isSelected, int row, int column) {
                                        // editor_ is created by selectEditor, which isCellEditable
                                        // and shouldSelectCell call. JTable.editCellAt asks
                                        // isCellEditable before requesting the component, so
                                        // editor_ exists by the time this runs.
                                        return editor_.getTableCellEditorComponent( table, value, isSelected, row, column);
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#getCellEditorValue()
                                 */
                                public Object getCellEditorValue() {
                                        return editor_.getCellEditorValue();
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#stopCellEditing()
                                 */
                                public boolean stopCellEditing() {
                                        return editor_.stopCellEditing();
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#cancelCellEditing()
                                 */
                                public void cancelCellEditing() {
                                        editor_.cancelCellEditing();
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#isCellEditable(EventObject)
                                 */
                                public boolean isCellEditable( EventObject anEvent) {
                                        // A new one-button panel is built on every check.
                                        // Mouse-moved events are accepted outright; any other
                                        // event is judged by the ButtonPanelEditor, which accepts
                                        // a single click because its click count to start is 1.
                                        selectEditor( anEvent);
                                        if ( anEvent instanceof MouseEvent)
                                                if ( ( ( MouseEvent)anEvent).getID()
                                                                        != MouseEvent.MOUSE_MOVED )
                                                        return editor_.isCellEditable( anEvent);
                                                else return true;
                                        else return editor_.isCellEditable( anEvent);
                                }
                                
                
                                /**
                                 * @see javax.swing.CellEditor#addCellEditorListener(CellEditorListener)
                                 */
                                public void addCellEditorListener( CellEditorListener l) {
                                        editor_.addCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#removeCellEditorListener(CellEditorListener)
                                 */
                                public void removeCellEditorListener( CellEditorListener l) {
                                        editor_.removeCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#shouldSelectCell(EventObject)
                                 */
                                public boolean shouldSelectCell( EventObject anEvent) {
                                        // If no editor exists yet, one is built first; the event
                                        // is cast to MouseEvent for that.
                                        if ( editor_ == null)
                                                selectEditor( ( MouseEvent)anEvent);
                                        return editor_.shouldSelectCell( anEvent);
                                }
                                
                                /**
                                 * selectEditor
                                 * @param anEvent
                                 */
                                private void selectEditor(EventObject anEvent) {
                                        // The vector holds only the delete button, so the panel
                                        // has one BUTTON_WIDTH-wide slot.
                                        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                                        buttons.insertElementAt( deleteButton_, 0);
                                        buttons_ = buttons.toArray( buttons_);
                                        ButtonPanelRenderer panel = new ButtonPanelRenderer( buttons_, BUTTON_WIDTH);
                
                        // The first call creates the ButtonPanelEditor. Later calls give the
                        // existing editor the new panel, so listeners registered through
                        // addCellEditorListener stay attached.
                        if ( editor_ == null)
                            editor_ = new ButtonPanelEditor( new JCheckBox(), panel,
                                                                        table_);
                        else ( ( ButtonPanelEditor) editor_).replacePanel( panel);
                                }
                        }
                        
            
            
            
                /**
                 *      Renderer for the delete column
                 */
                private class DeleteButtonRenderer implements TableCellRenderer {
                        
                        /** The button in question, separate from ButtonPanel so it can be referenced */
            private JButton deleteButton_ = new JButton();
            
            /**
             * Filled in place by toArray in getTableCellRendererComponent, as in the delete
             * editor.
             */
            private AbstractButton[] buttons_ = new AbstractButton[1];
                        
                        private JComponent renderer_;
                        
                        
                        /**
                         * Constructor
                         */
                        DeleteButtonRenderer( boolean deleteLink) {
                                // The renderer's own delete button, separate from the editor's,
                                // with the same icon and name.
                                Class clas = getClass();
                                ImageIcon removeIcon = new ImageIcon(
                                clas.getResource( "images/RemovePort.png"));
                    deleteButton_.setIcon( removeIcon);
                                deleteButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                deleteButton_.setMargin( new Insets(0, 0, 0, 0));
                                deleteButton_.setName( REMOVE_PORT_BUTTON);
                        }
                
                
                        /** @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
                        public Component getTableCellRendererComponent( JTable table,
                                                                                Object value,
                                                                                boolean isSelected, boolean hasFocus,
                                                                                int row, int column) {
                                // A new single-button panel is built for every cell painted. The
                                // panel's renderer logic then shows a blank label for child rows.
                                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            buttons.insertElementAt( deleteButton_, 0);
            buttons_ = buttons.toArray( buttons_);
            ButtonPanelRenderer panel = new ButtonPanelRenderer( buttons_, BUTTON_WIDTH);
            renderer_ = (JComponent) panel.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
                                return renderer_;
                        }
                }
            
            
            
                /**
                 *      Editor for the "show list" column
                 */
                private class ShowListEditor implements TableCellEditor {
                        
                        /** The table object being edited */
                        private OutputPortTable table_;
                        
                        /** The editor itself */
                        private TableCellEditor editor_;
                        
                        /** The button in question, separate from ButtonPanel so it can be referenced */
            private JToggleButton showButton_ = new JToggleButton();
                        
                        /** A blank button put into show list column if the port is not valid for an expandable list. */
            private JButton blankButton_ = new JButton();
                        
                        private AbstractButton[] buttons_ = new AbstractButton[1];
                        
                        
                        /**
                         * Constructor
                         */
                        ShowListEditor( OutputPortTable table) {
                                // Shared model
                                DefaultButtonModel model = new DefaultButtonModel() {
                                        // Same armed-while-pressed rule as in DeleteButtonEditor,
                                        // here applied to the show-list toggle.
                                        public void setArmed(boolean b) {
                                                boolean armed = b;
                                                // Protect the armed status from
                                                // becoming false while the button
                                                // is still pressed.
                                                if (!armed && isPressed()) {
                                                        armed = true;
                                                }
                                                super.setArmed(armed);
                                        }
                                };
                                
                    table_ = table;
                                showButton_.setModel(model);
                                
                                Class clas = getClass();
                                // The expand icon is looked up relative to this class's package,
                                // in images/Expand.png.
                                ImageIcon icon = new ImageIcon( clas.getResource( "images/Expand.png"));
                                showButton_.setIcon( icon);
                                showButton_.setMargin( new Insets( 0, 0, 0, 0));
                                showButton_.setName( SHOW_LIST_BUTTON);
                                showButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                showButton_.setToolTipText( Localizer.getString( "Show_List"));
                                
                                // The blank button has no content area, an opaque background and
                                // no border, so it shows as an empty cell. Its name keeps the name
                                // comparisons in ButtonPanelRenderer and ButtonPanelEditor from
                                // meeting a null name.
                                blankButton_.setName( BLANK_BUTTON);
                                blankButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                blankButton_.setContentAreaFilled( false);
                                blankButton_.setOpaque( true);
                                blankButton_.setBorder( new EmptyBorder( 0, 0, 0, 0));
                        }
                
                                
                        /**
                         * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                         */
                        public Component getTableCellEditorComponent(JTable table, Object value,
                                                                                        boolean isSelected, int row, int column) {
                                // Delegates to the ButtonPanelEditor built by selectEditor during
                                // the preceding isCellEditable call.
                                return editor_.getTableCellEditorComponent( table, value, isSelected, row, column);
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#getCellEditorValue()
                         */
                        public Object getCellEditorValue() {
                                return editor_.getCellEditorValue();
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#stopCellEditing()
                         */
                        public boolean stopCellEditing() {
                                return editor_.stopCellEditing();
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#cancelCellEditing()
                         */
                        public void cancelCellEditing() {
                                editor_.cancelCellEditing();
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#isCellEditable(EventObject)
                         */
                        public boolean isCellEditable(EventObject anEvent) {
                                // A new panel is chosen for the row on every check. Mouse-moved
                                // events are accepted; other events are judged by the
                                // ButtonPanelEditor.
                                selectEditor( anEvent);
                                if ( anEvent instanceof MouseEvent)
                                        if ( ( ( MouseEvent)anEvent).getID()
                                                                != MouseEvent.MOUSE_MOVED )
                                                return editor_.isCellEditable(anEvent);
                                        else return true;
                                else return editor_.isCellEditable(anEvent);
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#addCellEditorListener(CellEditorListener)
                         */
                        public void addCellEditorListener(CellEditorListener l) {
                                editor_.addCellEditorListener(l);
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#removeCellEditorListener(CellEditorListener)
                         */
                        public void removeCellEditorListener(CellEditorListener l) {
                                editor_.removeCellEditorListener(l);
                        }
            
            
                        /**
                         * @see javax.swing.CellEditor#shouldSelectCell(EventObject)
                         */
                        public boolean shouldSelectCell(EventObject anEvent) {
                                if ( editor_ == null)
                                        selectEditor( ( MouseEvent)anEvent);
                                return editor_.shouldSelectCell(anEvent);
                        }
        
        
                        /**
                         * method selectEditor
                         * @param anEvent
                         */
                        private void selectEditor( EventObject anEvent) {
                                // The row comes from the mouse position, or from the selection
                                // anchor for keyboard or programmatic edits. List rows get the
                                // toggle button and all other rows get the blank button.
                                int row;
                                if (anEvent instanceof MouseEvent) 
                                        row = table_.rowAtPoint( ( ( MouseEvent)anEvent).getPoint());
                                else
                                        row = table_.getSelectionModel().getAnchorSelectionIndex();
                                        
                                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                                if ( ((OutputPortTableModel)table_.getModel()).getPort( row).isListDataType())
                                        buttons.insertElementAt(showButton_, 0);
                                else buttons.insertElementAt( blankButton_, 0);
                                buttons_ = buttons.toArray( buttons_);
                                ButtonPanelRenderer panel = new ButtonPanelRenderer( buttons_, BUTTON_WIDTH);
                
                                // The editor is created once; later panels are handed over through
                                // replacePanel so cell editor listeners stay registered.
                                if(editor_ == null)
                                        editor_ = new ButtonPanelEditor(new JCheckBox(), panel,
                                                                                                table_);
                                else ( ( ButtonPanelEditor)editor_).replacePanel( panel);
                        }
                }



                /**
                 *      Renderer for the "show list" column
                 */
                private class ShowListRenderer implements TableCellRenderer {
                        
                        /** The button in question, separate from ButtonPanel so it can be referenced */
            private JToggleButton showButton_ = new JToggleButton();
                        
                        /** A blank button put into show list column if the port is not valid for an expandable list. */
            private JButton blankButton_ = new JButton();
                        
                        /** All buttons in column */
                        private AbstractButton[] buttons_ = new AbstractButton[1];
                        
                        
                        /**
                         * Constructor
                         */
                        ShowListRenderer() {
                                Class clas = getClass();
                                ImageIcon icon = new ImageIcon(
                                                clas.getResource( "images/Expand.png"));
                    showButton_.setIcon( icon);
                                showButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                showButton_.setMargin( new Insets( 0, 0, 0, 0));
                                showButton_.setName( SHOW_LIST_BUTTON);
                        
                        // Initial contents only; each render call replaces the array's button with
                        // the toggle or the blank button for that row.
                        buttons_ = new AbstractButton[] { showButton_};
                        
                                blankButton_.setName( BLANK_BUTTON);
                                blankButton_.setBackground( TABLE_BACKGROUND_COLOR);
                                blankButton_.setContentAreaFilled( false);
                                blankButton_.setOpaque( true);
                                blankButton_.setBorder( new EmptyBorder( 0, 0, 0, 0));
                        }
            
            
                        /** @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
                        public Component getTableCellRendererComponent( JTable table,
                                                                                Object value,
                                                                                boolean isSelected, boolean hasFocus,
                                                                                int row, int column) {
                                // The button is chosen per painted row: list rows show the toggle,
                                // others the blank button, and child rows end as a blank label
                                // inside ButtonPanelRenderer.
                                OutputPortTableModel model = ( OutputPortTableModel)table.getModel();
                                OutputPort port = model.getPort( row);
                                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                                if ( port.isListDataType())
                                        buttons.insertElementAt(showButton_, 0);
                                else buttons.insertElementAt( blankButton_, 0);
                        buttons_ = buttons.toArray( buttons_);
                        ButtonPanelRenderer panel = new ButtonPanelRenderer( buttons_, BUTTON_WIDTH);
            return panel.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
                        }
                }
        
        
        
                        
                        /**
                         * The table data editor, used as the editor for most of the columns 
                         */
                        private class MyTableCellEditor extends DefaultCellEditor implements ActionListener {
                                
                                /** The JPanel for the table */
                                private JPanel panel_;
                                
                                /** The JTextField for the table */
                                private JTextField textField_;
                                
                                /** The table that the editor is associated with */
                                private OutputPortTable table_;
                                
                                /** The row against which the editing is taking place */
                                private int currRow_;
                                
                                /** The column against which the editing is taking place */
                                private int currCol_;
                                
                                /** True if a lastprocess on the cell editing event has already been performed */
                                private boolean processedLastEdit_;
            
                                /** True if a lastprocess on the cell editing event is in progress */
                                private boolean processingLastEdit_;
                                
                                
                                /**
                                 * Constructor
                                 */
                                MyTableCellEditor( OutputPortTable table) {
                                        // Built on a JTextField, but the component handed to
                                        // JTable is panel_, which wraps that field.
                                        super( new JTextField());
                            panel_ = new JPanel();
                        panel_.setLayout( new BorderLayout());
                        panel_.setBackground( TABLE_SEL_BACKGROUND_COLOR);
                        panel_.setBorder( BorderFactory.createCompoundBorder(
                                        BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                        BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                        // A single click starts editing.
                        setClickCountToStart( 1);
                        
                        textField_ = ( JTextField)getComponent();
                        textField_.setHorizontalAlignment( JTextField.LEFT);
                        table_ = table;
                        // Focus loss commits changed or typed text, any typed key marks the edit
                        // as pending, and Enter commits.
                        textField_.addFocusListener( new FocusListener_());
                        textField_.addKeyListener( new KeyListener_());
                        textField_.addActionListener( this);
                        if ( !ToolSetupSupport.useSystemFont())
                                textField_.setFont( PLAIN_FONT);
                                }
                
                
                                /**
                                 * processLastEdit
                                 */
                                private void processLastEdit() {
                        // processingLastEdit_ blocks re-entry while a commit is running, for
                        // example from focus events raised during the rebuild or an error message.
                        // processedLastEdit_ blocks a second commit of the same edit. The finally
                        // block marks the edit processed even when updateEditing throws.
                        if ( !processingLastEdit_ &&
                                 !processedLastEdit_) {
                    try {
                        processingLastEdit_ = true;
                        updateEditing( currRow_, currCol_, textField_.getText());
                        // After the commit the edited row is selected again, since a rebuild may
                        // have changed the selection.
                        table_.getSelectionModel().setSelectionInterval(
                                currRow_, currRow_);
                    } finally {
                        processedLastEdit_ = true;
                        processingLastEdit_ = false;
                    }
                                        }
                                }
                
                
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table, Object value,
                                                                                        boolean isSelected, int row,
                                                                                        int column) {
                                        // While the table is linking, no editor component is
                                        // given.
                                        if ( table_.isLinking_)
                                                return null;
                                        currRow_ = row;
                                        currCol_ = column;
                                        // A freshly opened cell has nothing to commit.
                                        // processedLastEdit_ is set true here, and only a key
                                        // typed in the field clears it again.
                                        processedLastEdit_ = true;
                                        panel_.removeAll();
                                        
                                        panel_.setBorder( new EmptyBorder( 0, 0, 0, 0));
                        panel_.setBackground( TABLE_BACKGROUND_COLOR);
                        panel_.setForeground( TABLE_FOREGROUND_COLOR);
                        textField_.setForeground( TABLE_FOREGROUND_COLOR);
                        textField_.setBackground( TABLE_BACKGROUND_COLOR);
                        textField_.setSelectionColor( TABLE_SEL_BACKGROUND_COLOR);
                        textField_.setSelectedTextColor( TABLE_SEL_FOREGROUND_COLOR);
                        
                                        // When the row is gone or has no port, the empty panel is
                                        // returned and nothing can be edited.
                                        OutputPort port = outputPortTableModel_.getPort( row);
                        if ( null == port)
                            return panel_;
                        Port1 port1 = port.getPort1();
                        if ( null == port1)
                            return panel_;
                        
                                        switch ( column) {
                                                case VALUE_COL: 
                                                        textField_.setText( value.toString());
                                                        // The value cell is editable only for non-list
                                                        // top-level rows; list and child rows show their
                                                        // text read-only. Every other column handled here is
                                                        // editable.
                                                        if (!port.isListDataType() &&
                                                                        !port.isExpandedDisplayOfPreviousPort())
                                                                textField_.setEditable( true);
                                                        else textField_.setEditable( false);
                                                        panel_.add( textField_, BorderLayout.CENTER);
                                                        break;
                                                        
                                                default:
                                                        textField_.setText( value.toString());
                                                        textField_.setEditable( true);
                                                        panel_.add( textField_, BorderLayout.CENTER);
                                                        break;
                                        }
                        
                        // A selected top-level row's cell gets the 1-pixel selection border.
                        if ( isSelected && !port.isExpandedDisplayOfPreviousPort()) {
                            panel_.setBorder( BorderFactory.createCompoundBorder(
                                                BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                        }
                        return panel_;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#getCellEditorValue()
                                 */
                                public Object getCellEditorValue() {
                                        // Returns the panel rather than the text. Edits reach the
                                        // tool through processLastEdit, and the model's inherited
                                        // setValueAt ignores whatever JTable passes.
                                        return panel_;
                                }
                
                                
                                /**
                                 * @param row
                                 * @param col
                                 * @param newText
                                 */
                                private void updateEditing( int row, int col, String newText) {
                                        // Applies one committed text to the tool according to the
                                        // column; rows past the end are ignored.
                                        OutputPortTableModel model = ( OutputPortTableModel)table_.getModel();
                                        OutputPort port = model.getPort( row);
                                        if ( null == port)
                                                return;
                    Port1 port1 = port.getPort1();
                                        
                    String prevPortName;
                                        Number tmpNum;
                                        boolean updated;
                                        
                                        switch ( col) {
                                                case NAME_COL:
                                                        // The rename compares against the port's localized
                                                        // name, and an unchanged name does nothing. On
                                                        // success the rows are rebuilt with expansion kept,
                                                        // since rows are matched by name. A rejected name
                                                        // cancels editing without a message.
                                                        prevPortName = port1.getLocalizedName();
                                if ( !prevPortName.equals( newText))
                                        try {
                                                eipReadToolInstance_.setPortName( prevPortName, newText);
                                                update( true);
                                                setupNotifier_.fireNotification( 15,
                                                                setupPanel_, toolInstance_);
                                        } catch ( Exception e) {
                                                cancelCellEditing();
                                        }
                                                        break;
                                                        
                                                case LISTSIZE_COL:
                                                        // Non-list rows ignore list-size text.
                                                        if ( !port.isListDataType())
                                                                return;
                                                         try {
                                                                // The size is parsed with the integer NumberFormat,
                                                                // so "4x" gives 4 and "1,000" gives 1000 in an
                                                                // English locale. The tool is updated first, then
                                                                // the row, and the rows are rebuilt so the child-row
                                                                // count matches the new size.
                                                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                                                tmpNum = nf.parse( newText);
                                                                int val2 = tmpNum.intValue();
                                                                eipReadToolInstance_.setMaxListSize( port.getName(), val2);
                                                                port.setListSize( val2);
                                        runAndUpdate( true);
                                                                setupNotifier_.fireNotification( 15,
                                                                        setupPanel_, toolInstance_);
                                                        } catch ( Exception ex) {
                                                                errorDisplayed_ = true;
                                                                setupPanel_.displayErrorMessage( ex.getMessage());
                                                                errorDisplayed_ = false;
                                                        }
                                                        break;
                                
                                                case STRINGLENGTH_COL:
                                                        // Non-string rows ignore string-length text.
                                                        if ( !port.isStringDataType())
                                                                return;
                                                        try {
                                                                // Integer.parseInt requires the whole text to be a
                                                                // plain integer, so "1,024" or "8x" throws
                                                                // NumberFormatException, which the generic catch
                                                                // reports as an error message. A valid length is
                                                                // stored in the tool and the row, then the rows are
                                                                // rebuilt.
                                                                Integer tmpInt = Integer.parseInt( newText);
                                                                int val2 = tmpInt.intValue();
                                                                eipReadToolInstance_.setStringLength( port.getName(), val2);
                                                                port.setStringLength( val2);
                                        runAndUpdate( true);
                                                                setupNotifier_.fireNotification( 15,
                                                                        setupPanel_, toolInstance_);
                                                        }
                                                        catch ( Exception ex) {
                                                                errorDisplayed_ = true;
                                                                displayErrorMessage( ex.getMessage());
                                                                errorDisplayed_ = false;
                                                        }
                                                        break;
                                                                
                                                // Value edits are handled by the port type code
                                                // named in the case labels. For integer, real and
                                                // string ports the current value's text is compared
                                                // with the new text, and only a difference writes
                                                // the value back through setValue. Other types are
                                                // ignored.
                                                case VALUE_COL:
                                                        try {
                                                                updated = true;
                        VDIValueType type = port1.getType();
                        switch ( type.getDataType().value()) {
                                case 11 /* kInteger */:
                                    VTInteger vtVal = ( VTInteger)port1.getValue();
                                                                String prev2 = vtVal.get();
                                                                if ( newText.equals( prev2)) {
                                                                        updated = false;
                                                                } else {
                                                                        vtVal.set( newText);
                                        port1.setValue( vtVal, true);
                                                                }
                                                                break;
                            
                            case 23 /* kReal*/:
                                    VTReal vtVal2 = ( VTReal)port1.getValue();
                                                                String prev3 = vtVal2.get();
                                                                if ( newText.equals( prev3)) {
                                                                        updated = false;
                                                                } else {
                                                                        vtVal2.set( newText);
                                        port1.setValue( vtVal2, true);
                                                                }
                                                                break;
                                                        
                                case 30 /* kString*/:
                                                                VTString vtVal3 = ( VTString) port1.getValue();
                                                                String prev4 = vtVal3.get();
                                                                if ( newText.equals( prev4)) {
                                                                        updated = false;
                                                                } else {
                                                    vtVal3.set( newText);
                                    port1.setValue( vtVal3, true);
                                                                }
                                                                break;
                            
                            default:
                                    updated = false;
                        }
                        
                                                                // A cycle runs only when a value was written, and it
                                                                // refreshes values without rebuilding rows.
                                                                if ( updated)
                                                                        runAndUpdate();
                                                        } catch ( ParseException pe) {
                                                                // A ParseException from the value write is dropped
                                                                // without a message; the edit is marked processed so
                                                                // it is not committed again.
                                                                processedLastEdit_ = true;
                                                        } catch ( Exception e) {
                                                                processedLastEdit_ = true;
                                                                errorDisplayed_ = true;
                                                                setupPanel_.displayErrorMessage( e.getMessage());
                                                                errorDisplayed_ = false;
                                                        }
                                                        break;
                                        }
                                }
                
                
                                /**
                                 * inner class for the textField 
                                 */
                                private class FocusListener_ implements FocusListener {
                                        
                                        /**
                                         * The text as it was when focus arrived, compared on focus
                                         * loss.
                                         */
                                        private String text_;
                                        
                                        public void focusGained( FocusEvent event) {
                                                text_ = textField_.getText();
                                        }
                                        
                                        public void focusLost( FocusEvent event) {
                                                String text = textField_.getText();
                                                // Focus loss commits when the text differs from what
                                                // it was on focus gain, or when a typed key left the
                                                // edit unprocessed, unless an error message is being
                                                // shown.
                                                if ( ( !text.equals( text_) ||
                                                               !processedLastEdit_) &&
                                                                !errorDisplayed_) {
                                                        processLastEdit();
                                                }
                                        }
                                }
        
        
                                /**
                                 * inner class for the textField 
                                 */
                                private class KeyListener_ implements KeyListener {
                                        
                                        public void keyPressed( KeyEvent event) {}
                                        public void keyReleased( KeyEvent event) {}
        
                                        public void keyTyped( KeyEvent event) {
                                                // Any typed key marks the edit as pending, even one
                                                // that leaves the text unchanged.
                                                processedLastEdit_ = false;
                                        }
                                }
        
        
                                /**
                                 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
                                 */
                                public void actionPerformed(ActionEvent e) {
                    // Enter commits unless an error message is being shown.
                    if ( !errorDisplayed_) {
                        processLastEdit();
                    }
                                }
                        } // MyTableCellEditor
                        
                        
                        
                        
                        /**
                         * MyTableCellRenderer
                         * Renderer for most of the columns
                         */
                        private class MyTableCellRenderer extends JPanel implements TableCellRenderer {
                                
                                /** The label used to render all of the table's components */
                                private JLabel label_;
                                
                                /** Localized true/false texts */
                                private Vector trueFalseText_;
                                
                                
                                /**
                                 * Constructor
                                 */
                                MyTableCellRenderer() {
                                        // One shared label is placed into this panel for each cell
                                        // painted.
                                        setLayout( new BorderLayout());
            
                            label_ = new JLabel();
                        label_.setHorizontalAlignment( JTextField.LEFT);
                        label_.setOpaque( true);
                        if ( !ToolSetupSupport.useSystemFont())
                                label_.setFont( PLAIN_FONT);
                        
                        trueFalseText_ = new Vector();
                        trueFalseText_.add( Localizer.getString( "True"));
                        trueFalseText_.add( Localizer.getString( "False"));
                                }
                
                
                                /**
                                 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
                                 */
                                public Component getTableCellRendererComponent( JTable table, 
                                                                                        Object value,
                                                                                        boolean isSelected, 
                                                                                        boolean hasFocus, 
                                                                                        int row, int column) {
                                        // The panel and label are reset on every call, since one
                                        // renderer instance paints many cells. Rows past the end,
                                        // or rows without a port, paint as an empty panel.
                                        removeAll();
                        label_.setBorder( new EmptyBorder( 0, 3, 0, 0));
                        label_.setText( "");
                                        OutputPort port = outputPortTableModel_.getPort( row);
                        if ( null == port)
                            return this;
                        Port1 port1 = port.getPort1();
                        if ( null == port1)
                            return this;
                                        
                        // Background and text colours follow the selection state.
                        label_.setBackground( isSelected ? TABLE_SEL_BACKGROUND_COLOR :
                                                TABLE_BACKGROUND_COLOR);
                        label_.setForeground( isSelected ? TABLE_SEL_FOREGROUND_COLOR :
                                                TABLE_FOREGROUND_COLOR);
                        
                        // Selected top-level rows get the 1-pixel border; selected child rows get
                        // only the selection colours.
                        if ( isSelected) {
                                if ( port.isExpandedDisplayOfPreviousPort())
                                        setBorder(new EmptyBorder( 0, 0, 0, 0));
                                else setBorder( BorderFactory.createCompoundBorder(
                                                        BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                        BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                        } else setBorder(new EmptyBorder( 0, 0, 0, 0));
                        
                        NumberFormat nf;
                                        switch ( column) {
                                                case VALUE_COL: 
                            // For a patched top-level port, the live port value is shown with the
                            // patch source's localized address in brackets; if reading fails, the
                            // model's value text is used. Child rows and unpatched ports show the
                            // model value, or nothing when it is null.
                            if ( !port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                                    VTPortAddress portAddress = port1.getPatchSource();
                                    try {
                                            if ( portAddress == null)
                                                    label_.setText( port1.getValue().toString());
                                            else label_.setText( port1.getValue().toString() +
                                                                                " [" + portAddress.getLocalizedPortAddress() + "]");
                                    } catch ( Exception e) {
                                            label_.setText( value.toString());
                                    }
                            } else label_.setText( value != null ? value.toString() : "");
                                                        add( label_, BorderLayout.CENTER);
                                                        break;
                                                        
                                                // Start addresses are formatted with locale
                                                // grouping, so 1024 shows as "1,024" in English.
                                                case STARTADDR_COL:
                                                        add( label_, BorderLayout.CENTER);
                                                        nf = NumberFormat.getIntegerInstance();
                                                        label_.setText( nf.format( value));
                                                        break;
                                                        
                                                case NAME_COL:
                                                        add( label_, BorderLayout.CENTER);
                                                        label_.setText( value.toString());
                                                        break;
                                                        
                                                // The list-size and string-length cells stay blank
                                                // on rows of other types, even though the model
                                                // still returns a number for them.
                                                case LISTSIZE_COL:
                                                        add( label_, BorderLayout.CENTER);
                                                        if ( port.isListDataType()) {
                                                                nf = NumberFormat.getIntegerInstance();
                                                                label_.setText( nf.format( value));
                                                        }
                                                        break;
                                                        
                                                case STRINGLENGTH_COL:
                                                        add( label_, BorderLayout.CENTER);
                                                        if ( port.isStringDataType()) {
                                                                nf = NumberFormat.getIntegerInstance();
                                                                label_.setText( nf.format( value));
                                                        }
                                                        break;
                                        }
                                        return this;
                                }
                        } // MyTableCellRenderer
                        
                        
        
        
                        
                        /**
                         *      Editor for value rows, string and list sizes.
                         */
                        private class ValueRowEditor implements TableCellEditor {
                                
                                /** The editor itself */
                                private TableCellEditor editor_;
                                
                                /** The combobox used when the data type is BOOL */
                                private JComboBox combo_;
                                
                                /** The row currently being edited */
                                private int currRow_;
                                
                                /** The column currently being edited */
                                private int currCol_;
                                
                                /** The table that this editor is associated with */
                                private OutputPortTable table_;
                                
                                /** Text field editor */
                                private MyTableCellEditor textEd_;
                
            
                                /**
                                 * Constructor
                                 */
                                ValueRowEditor( OutputPortTable table) {
                                        // currRow_ stays -1 until selectEditor reads a row from an
                                        // event or the selection.
                                        table_ = table;
                            currRow_ = -1;
                                        combo_ = createValueComboBox();
                                        // When the combo fires, the boolean value of the port on
                                        // currRow_ is set true for index 0 ("True", added first by
                                        // createValueComboBox) and false otherwise. The value is
                                        // written back and a cycle runs with a values-only
                                        // refresh; failures show an error message.
                                        combo_.addActionListener( new ActionListener() {
                                                public void actionPerformed( ActionEvent event) {
                                                        Object source = event.getSource();
                                                        if ( source instanceof JComboBox) {
                                                                JComboBox comboBox = ( JComboBox)source;
                                                                OutputPortTableModel model = ( OutputPortTableModel)table_.getModel();
                                                                Port1 port1 = model.getPort( currRow_).getPort1();
                                                
                                        try {
                                                VTBoolean boolVal = ( VTBoolean)port1.getValue();
                                                                        if ( comboBox.getSelectedIndex() == 0)
                                                                                boolVal.set( true);
                                                                        else boolVal.set( false);
                                                                        port1.setValue( boolVal);
                                                                        runAndUpdate();
                                                                } catch ( Exception e) {
                                                                        errorDisplayed_ = true;
                                                                        setupPanel_.displayErrorMessage( e.getMessage());
                                                                        errorDisplayed_ = false;
                                                                }
                                                        }
                                        }
                                        });
                                }
                
                
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table,
                                                                                  Object value,
                                                                                  boolean isSelected,
                                                                                  int row, int column) {
                                        // Delegates to the editor chosen by selectEditor during
                                        // the preceding isCellEditable call.
                                        return editor_.getTableCellEditorComponent( table, value, isSelected,
                                                                                        row, column);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#getCellEditorValue()
                                 */
                                public Object getCellEditorValue() {
                                        // Before any editor has been selected, the value is null
                                        // and stopping succeeds.
                                        if ( null != editor_)
                                                return editor_.getCellEditorValue();
                                        return null;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#stopCellEditing()
                                 */
                                public boolean stopCellEditing() {
                                        if ( null != editor_)
                                                return editor_.stopCellEditing();
                                        return true;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#cancelCellEditing()
                                 */
                                public void cancelCellEditing() {
                                        if ( null != editor_)
                                                editor_.cancelCellEditing();
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#isCellEditable(EventObject)
                                 */
                                public boolean isCellEditable( EventObject anEvent) {
                                        // Every editability check selects the editor first, which
                                        // also commits any pending text from the previous cell.
                                        // Mouse-moved events are accepted without asking the
                                        // editor.
                                        selectEditor( anEvent);
                                        if ( anEvent != null &&
                                                     anEvent instanceof MouseEvent &&
                                                         ( ( MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED )
                                                return true;
                                        return editor_.isCellEditable( anEvent);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#addCellEditorListener(CellEditorListener)
                                 */
                                public void addCellEditorListener( CellEditorListener l) {
                                        if ( null != editor_)
                                                editor_.addCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#removeCellEditorListener(CellEditorListener)
                                 */
                                public void removeCellEditorListener( CellEditorListener l) {
                                        if ( null != editor_)
                                                editor_.removeCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#shouldSelectCell(EventObject)
                                 */
                                public boolean shouldSelectCell( EventObject anEvent) {
                                        if ( null == editor_)
                                                selectEditor( anEvent);
                                        return editor_.shouldSelectCell( anEvent);
                                }
                                
                                
                                /**
                                 * createValueComboBox
                                 */
                                private JComboBox createValueComboBox() {
                                        // "True" is added first, so index 0 means true in the
                                        // combo listener.
                                        Vector options = new Vector();
                                        options.add( Localizer.getString( "True"));
                                        options.add( Localizer.getString( "False"));
                                        JComboBox valueComboBox = new JComboBox( options);
                                        if ( !ToolSetupSupport.useSystemFont())
                                                valueComboBox.setFont( PLAIN_FONT);
                                        return valueComboBox;
                                }
                                
                                
                /**
                 * selectEditor
                 * @param anEvent
                 */
                private void selectEditor( EventObject anEvent) {
                        // The row and column come from the mouse position, or, for other events,
                        // from the selection anchor with NAME_COL assumed. The single
                        // MyTableCellEditor is created on first use; on later calls, its pending
                        // edit for the previous cell is committed before reuse. Exceptions are
                        // swallowed.
                        try {
                                if (anEvent instanceof MouseEvent) {
                                        currRow_ = table_.rowAtPoint( ( ( MouseEvent)anEvent).getPoint());
                                        currCol_ = table_.columnAtPoint( ( ( MouseEvent)anEvent).getPoint());
                                }
                            else {
                                        currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
                                        currCol_ = NAME_COL;
                                }
                        if ( textEd_ == null)
                            textEd_ = new MyTableCellEditor( table_);
                                        else textEd_.processLastEdit();
                        editor_ = textEd_;
                        } catch ( Exception e) {
                                }
                }
                        } // ValueRowEditor
                
                
        
        
                        /**
                         *      Combo box editor for the port type.
                         */
                        private class TypeComboBoxEditor extends DefaultCellEditor {
                                
                                /**
                                 * Wraps the combo box built by TypeEditor, with a single click
                                 * starting editing.
                                 */
                                TypeComboBoxEditor( JComboBox combo) {
                                        super( combo);
                                        setClickCountToStart( 1);
                                }
                                
                                /**
                                 * @see javax.swing.CellEditor#isCellEditable(EventObject)
                                 */
                        public boolean isCellEditable( EventObject anEvent) {
                                // Every event starts editing, overriding DefaultCellEditor's
                                // click-count check.
                                return true;
                        }
                        
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table,
                                                                                                        Object value,
                                                                                                        boolean isSelected,
                                                                                                        int row, int column) {
                                
                        // The combo box from DefaultCellEditor gets a 1-pixel line border when the
                        // cell is selected and no border otherwise.
                        JComboBox editor = ( JComboBox)super.getTableCellEditorComponent(
                                                table, value, isSelected, row, column);
                        if ( isSelected) {
                                editor.setBorder( BorderFactory.createCompoundBorder(
                                                BorderFactory.createLineBorder( TABLE_SEL_BORDER_COLOR, 1),
                                                BorderFactory.createEmptyBorder( 0, 0, 0, 0)));
                        } else editor.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0));
                        return editor;
                                }
                        }
        
        
        
                
                
                        /**
                         *      Editor for Type.
                         */
                        private class TypeEditor implements TableCellEditor, ActionListener {
                
                                /** The editor itself */
                                private TableCellEditor editor_;
                                
                                /** The table that this editor is associated with */
                                private OutputPortTable table_;
                                
                                /** To remember the last selected index */
                                private int currRow_;
                                
                                /** A regular text editor used as a default */
                                private DefaultCellEditor defaultEd_;
            
                                /**
                                 * Constructor
                                 */
                                TypeEditor( OutputPortTable table) {
                                        // currRow_ stays -1 until selectEditor records the row
                                        // being edited.
                                        table_ = table;
                            currRow_ = -1;
                            defaultEd_ = new DefaultCellEditor( new JTextField());
                            defaultEd_.setClickCountToStart( 1);
                                }
                
                
                                /**
                                 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
                                 */
                                public Component getTableCellEditorComponent( JTable table, Object value,
                                                                                  boolean isSelected, int row,
                                                                                  int column) {
                                        // Child rows have no editor (editor_ is null), so they get
                                        // no component; the null checks in these delegating
                                        // methods cover that case.
                                        if ( null != editor_)
                                                return editor_.getTableCellEditorComponent( table, value, isSelected,
                                                                                                row, column);
                                        return null;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#getCellEditorValue()
                                 */
                                public Object getCellEditorValue() {
                                        if ( null != editor_)
                                                return editor_.getCellEditorValue();
                                        return null;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#stopCellEditing()
                                 */
                                public boolean stopCellEditing() {
                                        if ( null != editor_)
                                                return editor_.stopCellEditing();
                                        return true;
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#cancelCellEditing()
                                 */
                                public void cancelCellEditing() {
                                        if ( null != editor_)
                                                editor_.cancelCellEditing();
                                }
                                
                                
                                /**
                                 * @see javax.swing.CellEditor#isCellEditable(EventObject)
                                 */
                                public boolean isCellEditable( EventObject anEvent) {
                                        // Mouse-moved events are accepted. Any other event is
                                        // judged by the combo editor, or refused when editor_ is
                                        // null for a child row.
                                        selectEditor( anEvent);
                                        if ( anEvent instanceof MouseEvent)
                                                if ( ( ( MouseEvent)anEvent).getID()
                                                                            != MouseEvent.MOUSE_MOVED )
                                                return null == editor_ ? false :
                                                                    editor_.isCellEditable( anEvent);
                                                 else return true;
                                        else return null == editor_ ? false :
                                                    editor_.isCellEditable( anEvent);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#addCellEditorListener(CellEditorListener)
                                 */
                                public void addCellEditorListener( CellEditorListener l) {
                                        if ( null != editor_)
                                                editor_.addCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#removeCellEditorListener(CellEditorListener)
                                 */
                                public void removeCellEditorListener( CellEditorListener l) {
                                        if ( null != editor_)
                                                editor_.removeCellEditorListener( l);
                                }
                
                
                                /**
                                 * @see javax.swing.CellEditor#shouldSelectCell(EventObject)
                                 */
                                public boolean shouldSelectCell( EventObject anEvent) {
                                        // If no editor exists yet, one is selected first, with the
                                        // event cast to MouseEvent.
                                        if ( null == editor_)
                                                selectEditor( ( MouseEvent)anEvent);
                                return editor_.shouldSelectCell( anEvent);
                                }
                                
                                
                        /**
                         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
                         */
                        public void actionPerformed( ActionEvent event) {
                                // Is the action on a combo box selection?
                                Object source = event.getSource();
                                // Only combo selections act. The chosen type name is set on the
                                // row recorded by selectEditor, and the rows are rebuilt from the
                                // tool with expansion kept, since a type change can turn a row
                                // into a list row or out of one. The row is then selected again.
                                // Errors are ignored here, because setDataType shows its own
                                // message.
                                if ( source instanceof JComboBox) {
                                    JComboBox comboBox = ( JComboBox)source;
                                                try {
                                                        OutputPort port = ( ( OutputPortTableModel)table_.getModel()).getPort( currRow_);
                                                        port.setDataType(( String)comboBox.getSelectedItem());
                                                        runAndUpdate( true);
                                                        table_.getSelectionModel().setSelectionInterval( currRow_, currRow_);
                                                } catch( Exception e) {}
                                                
                                        }
                                return;
                        }
                
                
                        /**
                         * getTypeComboBox
                         */
                        private JComboBox getTypeComboBox( OutputPort port) {
                                // A fresh combo box lists the row's legal types, with the current
                                // type selected.
                                JComboBox typeComboBox = new JComboBox( port.dataType_.getLegalValues());
                                if ( !ToolSetupSupport.useSystemFont())
                                        typeComboBox.setFont( PLAIN_FONT);
                                typeComboBox.setSelectedItem( port.dataType_.get());
                                return typeComboBox;
                        }
            
            
                                /**
                                 * method selectEditor
                                 * @param e
                                 */
                                private void selectEditor( EventObject e) {
                                        // The row comes from the mouse position, or from the
                                        // selection anchor for other events, and is kept for
                                        // actionPerformed.
                                        int row;
                                        if (e instanceof MouseEvent) 
                                                row = table_.rowAtPoint( ( ( MouseEvent)e).getPoint());
                                        else
                                                row = table_.getSelectionModel().getAnchorSelectionIndex();
                                        
                                        currRow_ = row;
                                        
                                        OutputPort port = ( ( OutputPortTableModel)table_.getModel()).getPort( currRow_);
                                        // Child rows get no editor. Top-level rows get a new combo
                                        // box and a new editor on each check.
                                        if ( port.isExpandedDisplayOfPreviousPort())
                                                editor_ = null;
                                        else {
                                                JComboBox cb = getTypeComboBox( port);
                                                // The listener is attached after getTypeComboBox has
                                                // set the initial selection, so opening the editor
                                                // does not itself fire a type change.
                                                cb.addActionListener( this);
                                                editor_ = new TypeComboBoxEditor( cb);
                                        }
                                }
                
                
                        } // TypeEditor
        
        
        
        
                
                
            /**
                         *      Renderer for Type.
             */
            private class TypeRenderer implements TableCellRenderer {
                
                                /**
                                 * getTableCellRendererComponent
                                 */
                                public Component getTableCellRendererComponent( JTable table, 
                                                                                Object value,
                                                                                boolean isSelected,
                                                                                boolean hasFocus,
                                                                                int row, int column) {
                                        // Child rows show their type as plain text in a label
                                        // coloured for the selection state, since their type
                                        // cannot change.
                                        OutputPort port = outputPortTableModel_.getPort( row);
                                        if ( port.isExpandedDisplayOfPreviousPort()) {
                                                JLabel label = new JLabel( value.toString());
                                if ( !ToolSetupSupport.useSystemFont())
                                        label.setFont( PLAIN_FONT);
                        label.setBorder(new EmptyBorder( 0, 3, 0, 0));
                        label.setOpaque( true);
                        label.setBackground( isSelected ? TABLE_SEL_BACKGROUND_COLOR :
                                                TABLE_BACKGROUND_COLOR);
                        label.setForeground( isSelected ? TABLE_SEL_FOREGROUND_COLOR :
                                                TABLE_FOREGROUND_COLOR);
                        return label;
                                        }
                        // Top-level rows are painted as a new combo box listing the legal types,
                        // with the model's type name selected.
                        JComboBox component = new JComboBox( port.dataType_.getLegalValues());
                                if ( !ToolSetupSupport.useSystemFont()) {
                                        component.setFont( PLAIN_FONT);
                                }
                                        component.setSelectedItem( value.toString());
                        return component;
                            }
                            
                        } // TypeRenderer
        
        
        
        
        
                
            /**
             *      Output Port Table Class
             */
            private class OutputPortTable extends JTable {
                        
                        /** Delete port editor */
                        private DeleteButtonEditor deletePortButtonEditor_;
                        
                        /** Delete port renderer */
                        private DeleteButtonRenderer deletePortButtonRenderer_;
                        
                        /** Show list editor */
                        private ShowListEditor showListEditor_;
                        
                        /** Show list renderer */
                        private ShowListRenderer showListRenderer_;
                        
                        /** Type editor */
                        private TypeEditor typeEditor_;
                        
                        /** Type renderer */
                        private TypeRenderer typeRenderer_;
                        
                        /** If true, we are linking, which necessitates certain actions */
                private boolean isLinking_;
                        
                        /** ValueRow editor */
                private ValueRowEditor nameEditor_;
                
                        /** ValueRow editor */
                private ValueRowEditor listSizeEditor_;
                
        
                        
                                /**
                         *      OutputPortTable Constructor
                                 * @param model
                                 * @param setupPanel
                                 *
                         */
                        OutputPortTable( TableModel model, DynamicOutputsPanel setupPanel) {
                        // JTable builds the eight columns from the model here; the rest of the
                        // constructor configures them and groups their headers.
                        super( model);
                        
                        // Column reordering is disabled, because the renderers, editors and header
                        // listener all address columns by fixed model index.
                        getTableHeader().setReorderingAllowed( false);
                                if ( !ToolSetupSupport.useSystemFont())
                                        getTableHeader().setFont(PLAIN_FONT);
                        
                        // Whole rows are selected, one at a time; the selection helpers elsewhere
                        // select by row index.
                        setCellSelectionEnabled( false);
                        setRowSelectionAllowed( true);
                        setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
                        // Auto-resize is off, so the preferred widths set below and by the resize
                        // methods are kept as given.
                        setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
                        
                        // Rows use the height computed in EtherNetIPReadSetupPanel's constructor,
                        // the same height the button panels are laid out for.
                        setRowHeight( tableRowHeight_);
                        
                        FontMetrics fm = getFontMetrics( getFont());
                        
                                // Each header group's text is HTML with a line break, giving
                                // two-line headers such as "Start" over "Address". Single-word
                                // groups put a blank line first so their labels line up with the
                                // second line. Each column's minimum width is raised to the widest
                                // of its header words; for example, a 40-pixel "Address" lifts 28
                                // to 40.
                                StringBuilder sb = new StringBuilder("<html>");
                                sb.append(Localizer.getString("Start"));
                                sb.append("<br>");
                                sb.append(Localizer.getString("Address"));
                                if ( startAddressColMinWidth_ < fm.stringWidth( Localizer.getString( "Start")))
                                        startAddressColMinWidth_ = fm.stringWidth( Localizer.getString( "Start"));
                                if ( startAddressColMinWidth_ < fm.stringWidth( Localizer.getString( "Address")))
                                        startAddressColMinWidth_ = fm.stringWidth( Localizer.getString( "Address"));
                                ColumnGroup startaddrGroup = new ColumnGroup( sb.toString());
                        
                                sb = new StringBuilder("<html><br>");
                                sb.append(Localizer.getString("Name_Column_Label"));
                                if ( nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label")))
                                        nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
                                ColumnGroup nameGroup = new ColumnGroup( sb.toString());
                        nameGroup.setToolTipText( Localizer.getString( "Column_Tooltip"));
                        
                                sb = new StringBuilder("<html><br>");
                                sb.append(Localizer.getString("Type_Column_Label"));
                                if ( typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label")))
                                        typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
                                ColumnGroup typeGroup = new ColumnGroup( sb.toString());
                        
                                sb = new StringBuilder("<html>");
                                sb.append(Localizer.getString("List"));
                                sb.append("<br>");
                                sb.append(Localizer.getString("Size_Column_Label"));
                                if ( listSizeColMinWidth_ < fm.stringWidth(Localizer.getString( "List")))
                                        listSizeColMinWidth_ = fm.stringWidth(Localizer.getString( "List"));
                                if ( listSizeColMinWidth_ < fm.stringWidth(Localizer.getString( "Size_Column_Label")))
                                        listSizeColMinWidth_ = fm.stringWidth(Localizer.getString( "Size_Column_Label"));
                        
                                ColumnGroup listsizeGroup = new ColumnGroup( sb.toString());
                        
                                sb = new StringBuilder("<html>");
                                sb.append(Localizer.getString("String"));
                                sb.append("<br>");
                                sb.append(Localizer.getString("Length"));
                                if ( stringLengthMinWidth_ < fm.stringWidth( Localizer.getString( "String")))
                                        stringLengthMinWidth_ = fm.stringWidth( Localizer.getString( "String"));
                                if ( stringLengthMinWidth_ < fm.stringWidth(Localizer.getString( "Length")))
                                        stringLengthMinWidth_ = fm.stringWidth(Localizer.getString( "Length"));
                                ColumnGroup stringLengthGroup = new ColumnGroup( sb.toString());
                        
                                sb = new StringBuilder("<html><br>");
                                sb.append(Localizer.getString("Value_Column_Label"));
                                ColumnGroup valueGroup = new ColumnGroup( sb.toString());
                        if ( valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label")))
                            valueMinWidth_ = fm.stringWidth(  Localizer.getString( "Value_Column_Label"));
                        valueGroup.setToolTipText( Localizer.getString( "Column_Tooltip"));
                        
                        // The cast holds because createDefaultTableHeader, which JTable's
                        // constructor calls, returns a GroupableTableHeader.
                        GroupableTableHeader header = ( GroupableTableHeader)getTableHeader();     
                        header.addActionEventListener( new ActionListener() {
                            public void actionPerformed( ActionEvent e) {
                                // The listener reads a command-less event's id as a column index.
                                // The name, type and value columns are resized to fit their
                                // contents; other ids, including start address and string length,
                                // leave widths unchanged.
                                if ( e.getActionCommand() == null) 
                                    switch ( e.getID()) {
                                        case STARTADDR_COL:
                                            break;
                                            
                                        case NAME_COL:
                                            resizeNameColumn();
                                            return;
                                        
                                        case TYPE_COL:
                                            resizeTypeColumn();
                                            return;
                                            
                                        case STRINGLENGTH_COL:
                                            break;
                                            
                                        case VALUE_COL:
                                            resizeValueColumn();
                                            return;
                                            
                                        default:
                                            return;
                                    }
                            }
                        });         
                                // Editors and renderers for the button and type columns
                        deletePortButtonEditor_ = new DeleteButtonEditor( this);
                        deletePortButtonRenderer_ = new DeleteButtonRenderer( false);
                        showListEditor_ = new ShowListEditor( this);
                        showListRenderer_ = new ShowListRenderer();
                        typeEditor_ = new TypeEditor( this);
                        typeRenderer_ = new TypeRenderer();
            
                        TableColumnModel tcm = getColumnModel();
                        // The delete column is fixed at 17 pixels and cannot be resized. It shares
                        // the start-address group's header renderer and has no header value of its
                        // own.
                        TableColumn column = tcm.getColumn( DELETE_PORT_ICON_COL);
                        column.setCellRenderer( deletePortButtonRenderer_);
                        column.setCellEditor( deletePortButtonEditor_);
                        column.setPreferredWidth( 17);
                                column.setHeaderRenderer( startaddrGroup.getHeaderRenderer());
                                column.setResizable( false);
                                column.setHeaderValue( null);
                                
                        column = tcm.getColumn( STARTADDR_COL);
                                column.setCellRenderer( new MyTableCellRenderer());
                                // The start-address column is 10 pixels narrower than its measured
                                // minimum; for example, 45 gives 35.
                                column.setPreferredWidth( startAddressColMinWidth_ - 10);
                                column.setHeaderRenderer( startaddrGroup.getHeaderRenderer());
                                column.setResizable( false);
                                column.setHeaderValue( null);
                                
                        column = tcm.getColumn( NAME_COL);
                        column.setCellRenderer( new MyTableCellRenderer());
                        // The name column's text editor; finishUp commits pending text through it.
                        nameEditor_ = new ValueRowEditor( this);
                        column.setCellEditor(nameEditor_);
                                column.setPreferredWidth( nameColMinWidth_);
                                column.setHeaderRenderer( nameGroup.getHeaderRenderer());
                                column.setHeaderValue( null);
                                
                        column = tcm.getColumn( TYPE_COL);
                                column.setCellRenderer( typeRenderer_);
                        column.setCellEditor( typeEditor_);
                                column.setPreferredWidth(typeColMinWidth_);
                                column.setHeaderRenderer( typeGroup.getHeaderRenderer());
                                column.setHeaderValue( null);
                                
                        column = tcm.getColumn(LISTSIZE_COL);
                                column.setCellRenderer( new MyTableCellRenderer());
                                listSizeEditor_ = new ValueRowEditor( this);
                        column.setCellEditor(listSizeEditor_);
                        column.setPreferredWidth( listSizeColMinWidth_);
                                column.setHeaderRenderer( listsizeGroup.getHeaderRenderer());
                                column.setResizable( false);
                                column.setHeaderValue( null);
                                
                        column = tcm.getColumn(SHOWLIST_COL);
                                column.setCellRenderer( showListRenderer_);
                        column.setCellEditor( showListEditor_);
                        // The show-list column is one button slot wide and sits under the
                        // list-size group header.
                        column.setPreferredWidth( BUTTON_WIDTH);
                                column.setHeaderRenderer( listsizeGroup.getHeaderRenderer());
                        column.setHeaderValue( null);
                        column.setResizable( false);
                                
                        column = tcm.getColumn( STRINGLENGTH_COL);
                                column.setCellRenderer( new MyTableCellRenderer());
                                // The same field is assigned again here. After construction,
                                // listSizeEditor_ therefore refers to the string-length column's
                                // editor, while the list-size column keeps the instance set
                                // earlier through the column model.
                                listSizeEditor_ = new ValueRowEditor( this);
                        column.setCellEditor( listSizeEditor_);
                        column.setPreferredWidth(stringLengthMinWidth_);
                                column.setHeaderRenderer( nameGroup.getHeaderRenderer());
                                column.setResizable( false);
                                column.setHeaderValue( null);
                                
                                column = tcm.getColumn( VALUE_COL);
                                column.setCellRenderer( new MyTableCellRenderer());
                                column.setPreferredWidth( valueMinWidth_);
                                column.setHeaderRenderer( valueGroup.getHeaderRenderer());
                                column.setHeaderValue( null);
                                
                                // Each column joins its group so the header draws one label across
                                // the group's columns: delete with start address, and list size
                                // with show-list.
                                startaddrGroup.add( tcm.getColumn( DELETE_PORT_ICON_COL));
                                startaddrGroup.add( tcm.getColumn( STARTADDR_COL));
                                nameGroup.add( tcm.getColumn( NAME_COL));
                                typeGroup.add( tcm.getColumn( TYPE_COL));
                                listsizeGroup.add( tcm.getColumn( LISTSIZE_COL));
                        listsizeGroup.add( tcm.getColumn( SHOWLIST_COL));
                                stringLengthGroup.add( tcm.getColumn( STRINGLENGTH_COL));
                                valueGroup.add( tcm.getColumn( VALUE_COL));
                                
                                header.addColumnGroup( startaddrGroup);
                                header.addColumnGroup( nameGroup);
                                header.addColumnGroup( typeGroup);
                                header.addColumnGroup( listsizeGroup);
                                header.addColumnGroup( stringLengthGroup);
                                header.addColumnGroup( valueGroup);
                                // The header is laid out again now that all groups are registered.
                                header.revalidate();
                        }
        
                
                /**
                 * finishUp
                 * Tidy up any editing sessions
                 */
                private void finishUp() {
                        // Commits pending text in the two editors held in fields. textEd_ stays
                        // null until an editor has been selected once, and exceptions from that
                        // case or from the commit are ignored. Focus and editing then move to row
                        // 0's first cell; with no rows, editCellAt does nothing.
                        try {
                                listSizeEditor_.textEd_.processLastEdit();
                        } catch ( Exception e) {}
                        try {
                                nameEditor_.textEd_.processLastEdit();
                        } catch ( Exception e) {}
            changeSelection( 0, 0, false, false);
                        requestFocusInWindow();
            editCellAt( 0, 0);
                }
                
                
                /** @see javax.swing.JTable#changeSelection(int, int, boolean, boolean) */
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                        // While isLinking_ is true, selection changes are dropped;
                        // MyTableCellEditor also gives no component in that state.
                        if ( !isLinking_)
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                }
                
                
                /**
                 * resizeNameColumn
                 * Called by the header listener above.
                 */
                private void resizeNameColumn() {
                        // Sets the name column to fit the widest name. The starting width is the
                        // header label's width plus 10, and each name counts its width plus 15.
                        // With a 40-pixel label and names of 30 and 70 pixels, the candidates are
                        // 50, 45 and 85, so the column becomes 85. An empty table is left as it
                        // is.
                        int count = getRowCount();
                        if ( count < 1)
                                return;
                        FontMetrics fm = getFontMetrics( getFont());
                        int maxColWidth = fm.stringWidth( Localizer.getString( "Name_Column_Label")) + 10;
                int i;
                String value;
                        for ( i=0; i < count; ++i) {
                    OutputPort port = ( ( OutputPortTableModel)getModel()).getPort( i);
                                value = port.getName();
                                if ( value != null) {
                                        int valueWidth = 15 + fm.stringWidth( value);
                                        if ( valueWidth > maxColWidth)
                                                maxColWidth = valueWidth;
                                }
                        }
                        TableColumn nameColumn = getColumnModel().getColumn( NAME_COL);
                        nameColumn.setPreferredWidth( maxColWidth);
                        repaint();
                }
        
        
                /**
                 * resizeTypeColumn
                 * Called by the header listener above.
                 */
                private void resizeTypeColumn() {
                        int count = getRowCount();
                        if ( count < 1)
                                return;
                        FontMetrics fm = getFontMetrics( getFont());
                        // Same scheme for types: each row's localized type name counts its width
                        // plus 25, compared against the label width plus 10.
                        int maxColWidth = fm.stringWidth( Localizer.getString( "Type_Column_Label")) + 10;
                int i;
                String value;
                        for ( i=0; i < count; ++i) {
                    OutputPort port = ( ( OutputPortTableModel)getModel()).getPort( i);
                                value = VDIValueType.getTypeFor( port.getDataType()).getLocalizedName();
                                if ( value != null) {
                                        int valueWidth = 25 + fm.stringWidth( value);
                                        if ( valueWidth > maxColWidth)
                                                maxColWidth = valueWidth;
                                }
                        }
                        TableColumn nameColumn = getColumnModel().getColumn( TYPE_COL);
                        nameColumn.setPreferredWidth( maxColWidth);
                        repaint();
                }
        
        
                /**
                 * resizeValueColumn
                 * Called by the header listener above.
                 */
                private void resizeValueColumn() {
                        int count = getRowCount();
                        if ( count < 1)
                                return;
                        FontMetrics fm = getFontMetrics( getFont());
                        // The starting width is the label width plus 10. Each row counts its
                        // display text width, with 35 pixels added for rows whose type value is 3,
                        // and the final width gets 10 more. With a 50-pixel label and one 80-pixel
                        // value, the candidates are 60 and 80, so the column becomes 90.
                        int maxColWidth = fm.stringWidth( Localizer.getString( "Value_Column_Label")) + 10;
                int i;
                String value;
                        for ( i=0; i < count; ++i) {
                    OutputPort port = ( ( OutputPortTableModel)getModel()).getPort( i);
                                value = port.getDisplayValue();
                                if ( value != null) {
                                        int valueWidth = fm.stringWidth( value);
                                        if ( port.getDataType().value() == 3)
                                                valueWidth += 35;
                                        if ( valueWidth > maxColWidth)
                                                maxColWidth = valueWidth;
                                }
                        }
                        TableColumn valueColumn = getColumnModel().getColumn( VALUE_COL);
                        valueColumn.setPreferredWidth( maxColWidth + 10);
                        repaint();
                }
        
        
                /** * @see javax.swing.JTable#createDefaultTableHeader() */
                protected JTableHeader createDefaultTableHeader() {
                // JTable's constructor calls this, so every OutputPortTable header is a
                // GroupableTableHeader; the constructor's cast relies on it.
                return new GroupableTableHeader( columnModel);
            }
        
        
        /**
                 * removeOutputPort
                 * The table is about to get smaller in size by one port
         */
        private void removeOutputPort() {
            // Removes the selected row's port; with no selection nothing happens.
            int selRow = getSelectedRow();
            if ( selRow < 0)
                return;
                        // For a child row getPort1 returns the parent's port, but the delete cell
                        // is editable only on top-level rows.
                        Port1 port1 = outputPortTableModel_.getPort( selRow).getPort1();
            try { 
                // The port is demoted in the tool first. The row is then removed and the rows are
                // rebuilt from the tool with expansion kept.
                port1.demote();
                                outputPortTableModel_.removePort( selRow);
                                runAndUpdate( true);
                                
                // The same row index stays selected if it still exists, otherwise the new last
                // row. Deleting row 2 of 3 selects row 1; deleting the only row clears the
                // selection.
                int count = outputPortTableModel_.getRowCount();
                if ( selRow >= count) selRow = count - 1;
                if ( selRow >= 0)
                    getSelectionModel().setSelectionInterval( selRow, selRow);
                else getSelectionModel().clearSelection();
                        } catch ( Exception e) {
                                errorDisplayed_ = true;
                                setupPanel_.displayErrorMessage( e.getMessage());
                                errorDisplayed_ = false;
                        }
        }
        
        
        /**
                 * addOutputPort
         */
        private void addOutputPort() {
            try {
                // The old row count is read before the rebuild. It is the index of the first row
                // past the previous contents, which is selected and scrolled into view afterwards.
                int maxRow = outputPortTableModel_.getRowCount();
                int selRow = getSelectedRow();
                                int selCol = getSelectedColumn();
                                // Any open cell editor is cancelled, discarding its uncommitted
                                // text, before the rows are rebuilt.
                                if ( selRow >= 0 && selCol >= 0) {
                    TableCellEditor ed = getCellEditor( selRow, selCol);
                                        if ( null != ed)
                                                ed.cancelCellEditing();
                                }
                                
                                eipReadToolInstance_.addNewOutPort();
                                setupNotifier_.fireNotification( 15,
                                                setupPanel_, toolInstance_);
                                runAndUpdate( true);
                                getSelectionModel().setSelectionInterval( maxRow, maxRow);
                                outputPortTable_.scrollRectToVisible( outputPortTable_.getCellRect( maxRow, 0, true));
                        } catch ( Exception e) {
                                errorDisplayed_ = true;
                                // Failures show a fixed localized message rather than the
                                // exception text.
                                setupPanel_.displayErrorMessage( Localizer.getString( "Add_Output_Error"));
                                errorDisplayed_ = false;
                        }
        }
        
        
        private void initializeSelection() {
            // Opens the first cell of row 0 (editCellAt returns false when there are no rows),
            // then selects row 0, or clears the selection for an empty table.
            editCellAt( 0, 0);
            if ( outputPortTableModel_.getRowCount() > 0)
                getSelectionModel().setSelectionInterval( 0, 0);
            else getSelectionModel().clearSelection();
        }
            } // OutputPortTable
        
        
                
                
                
                /**
                 *      Display Panel Class
                         */
                private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard {
                        
                        /**
                         * Constructor
                         * @param setupPanel
                         */
                        DisplayPanel( BaseSetupPanel setupPanel) {
                                // The display card starts on the typed tool; setToolInstance later
                                // replaces it.
                                super( setupPanel);
                                toolInstance_ = eipReadToolInstance_;
                                
                // The tool output is created from code 107 and passed unchanged through
                // getToolOutput.
                setToolOutput( EtherNetIPReadSetup.getToolOutput( ToolSetupSupport.createToolOutput( 107)));
                                // Negative insets pull the card 9 pixels up and 2 pixels left,
                                // with 7 pixels of space on the right.
                                setBorder( new EmptyBorder( -9, -2, 0, 7));
                        }
                
                        
                        /**
                         * enterPanel
                         */
                        public void enterPanel() {
                                // Refreshes the display table once per entry into the setup panel;
                                // EtherNetIPReadSetupPanel.enterPanel clears the flag that allows
                                // it.
                                if ( !displaySetupInitialized_) {
                                        updateTable( eipReadToolInstance_);
                                        displaySetupInitialized_ = true;
                                }
                        }
                        
                        
                        /**
                         * exitPanel
                         */
                        public void exitPanel() {}
                
                
                        /**
                         * enterCardPanel
                         */
                        public void enterCardPanel() {
                                // Entering the card refreshes the table and then the port values;
                                // a new image refreshes the values and then the table.
                                updateTable( toolInstance_);
                                updatePortValues();
                        }
            
                        
                        /**
                         * exitCardPanel
                         */
                        public void exitCardPanel() {}
                
        
                        /**
                         * imageChanged
                         */
                        public void imageChanged(int toolExecutionState) {
                                // Values are refreshed before the table on each new image.
                                updatePortValues();
                                updateTable( toolInstance_);
                        }
            
            
                
                        /**
                         * setToolInstance
                         */
                        public void setToolInstance( Runnable1 taskInstance) {
                                toolInstance_ = taskInstance;
                        }
                } // DisplayPanel
        }
                
        
        
        
             
            
        
        
        /**
         * The general settings card.
         */
        class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {
                
                /**
                 * GeneralPanel
                 */
                GeneralPanel( Runnable1 taskInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
                        // Hands the task, notifier and shared image panel to the base general
                        // card, with false for the base class's boolean argument.
                        super( taskInstance, setupNotifier, false, imagePanel);
                }
                
        } // GeneralPanel
        
        
}
