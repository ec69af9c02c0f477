/*
 * Builds the setup screen for a Profinet IO read tool, made of a general card, an outputs card and
 * a display card. The outputs card holds an editable table of the tool's output ports whose type
 * can be set. ProfinetIOReadSetup reads a ToolSetupChunk from the tool when setup is entered and
 * writes it back on exit, carrying which card was on top. Edits made in the outputs card (offset,
 * station name, port name, type, list size, string length, value) are written to the tool, which
 * is then run through runAndUpdate. After that the table is either rebuilt from the tool's port
 * descriptions or only has its values refreshed. A list-typed port can be expanded into element
 * rows that mirror the parent's value and start address. The nested editors and renderers all read
 * rows through the shared outputPortTableModel_, and report failures through displayErrorMessage
 * with errorDisplayed_ set meanwhile, so focus handlers skip their writes.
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
import vdi.ProfinetIOReadTool;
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

//
// Setup for the Profinet IO read tool.
//
public class ProfinetIOReadSetup extends BaseToolSetup{
    // instance variables
    protected ProfinetIOReadTool profinetIOReadToolInstance_;
    /**
     * Types a port may take, read from the tool whenever a non-null instance is set. Each
     * top-level OutputPort gets this array, and its type combo offers these values as choices. It
     * stays null if the constructor is given a null tool and no later setToolInstance supplies
     * one.
     */
    private DataType[] legalTypes_;

    // class constants
    private static final int TABLE_HEIGHT = 200;

    // column constants
    private static final int DELETE_PORT_ICON_COL = 0;
    /**
     * Column indices shared by the model, renderers and editors. OutputPortTable configures each
     * column by tcm.getColumn(index), so these must match the order in which JTable creates the
     * NUMBER_OF_COLUMNS (8) columns. Columns 0 (delete) and 5 (show list) carry no data, and
     * getValueAt returns an empty string for them.
     */
    private static final int STARTADDR_COL  = 1;
    private static final int NAME_COL       = 2;
    private static final int TYPE_COL       = 3;
    private static final int LISTSIZE_COL   = 4;
    private static final int SHOWLIST_COL   = 5;
    private static final int STRINGLENGTH_COL = 6;
    private static final int VALUE_COL      = 7;
    private static final int NUMBER_OF_COLUMNS = 8;
    /**
     * Names set on the buttons inside cells. ButtonPanelEditor.actionPerformed and
     * ButtonPanelRenderer tell the buttons apart only by these names, so each button kind must
     * keep its own name.
     */
    private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
    private static final String SHOW_LIST_BUTTON = "ShowListButton";
    private static final String BLANK_BUTTON = "BlankButton";

    // widths
    private static final int BUTTON_WIDTH = 17;
    /**
     * Minimum column widths in pixels. OutputPortTable's constructor raises each one to the width
     * of the localized header words, which is why they are instance fields rather than constants.
     * Example: if "Address" measures 45 pixels, the start-address width grows from 28 to 45.
     */
    private int startAddressColMinWidth_ = 28;
    private int nameColMinWidth_        = 65;
    private int typeColMinWidth_        = 85;
    private int listSizeColMinWidth_    = 28;
    private int stringLengthMinWidth_    = 50;
    private int valueMinWidth_          = 123;

    private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
    private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
    private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    /**
     * Fill colour and darker border colour for selected rows. Every custom renderer and editor
     * here uses them, so a selected row looks the same across all its columns.
     */
    private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
    private static final Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

    protected ProfinetIOReadSetup(ProfinetIOReadTool tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // Must be assigned before the setup panel is built below, because ProfinetIOReadSetupPanel
        // and its cards read this field while they are being constructed.
        profinetIOReadToolInstance_   = tool;
        // A null tool leaves legalTypes_ unset, and setToolInstance fills it in when it receives a
        // non-null tool.
        if (profinetIOReadToolInstance_ != null) {
            legalTypes_ = profinetIOReadToolInstance_.getLegalDataTypes();
        }
        // The info panel gets the same localization key for both of its texts and no other values.
        infoPanel_ = new InfoPanel(tool, setupNotifier,
                                   "Empty_Setup_Information",
                                   null,
                                   "Empty_Setup_Information",
                                   null); 
        setupPanel_ = new ProfinetIOReadSetupPanel(setupNotifier);
    } // ProfinetIOReadSetup()

    protected void setToolInstance(Runnable1 toolInstance) {
        // The typed field is set before the base class sees the instance, and legalTypes_ is
        // refreshed from it. The cast requires a ProfinetIOReadTool or null.
        profinetIOReadToolInstance_ = (ProfinetIOReadTool)toolInstance;
        super.setToolInstance(toolInstance);
        if (profinetIOReadToolInstance_ != null) {
            legalTypes_ = profinetIOReadToolInstance_.getLegalDataTypes();
        }
    } // setToolInstance()

    /**
     * Returns its argument unchanged. DisplayPanel passes the tool output it creates through here.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        return toolOutput;
    } // getToolOutput()

    /**
     * Needs a non-null tool instance. The chunk is read from the tool and its stored card ordinal
     * is put on top before the base class enters setup. The chunk created here is the one
     * exitToolSetup later fills in and writes back.
     */
    void enterToolSetup() {
        toolSetupChunk_ = new ToolSetupChunk();
        profinetIOReadToolInstance_.readToolSetupChunk(toolSetupChunk_);
        ((ProfinetIOReadSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        super.enterToolSetup();
    } // enterToolSetup()

    /**
     * The base class exits first. Then the ordinal of the card now on top is recorded in the chunk
     * read by enterToolSetup, and the chunk is written back to the tool, so the next setup opens
     * on the same card.
     */
    void exitToolSetup() {
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((ProfinetIOReadSetupPanel)setupPanel_).getSetupOrdinal());
        profinetIOReadToolInstance_.writeToolSetupChunk(toolSetupChunk_);
    } // exitToolSetup()

    /**
     * The switch has only a default branch, so every event is passed on to the base class. A new
     * event type handled here would be a case that leaves handled true.
     */
    public void eventOccurred(SetupEvent event) {
        boolean handled = true;
        switch (event.getType()) {
        default:
            handled = false;
            break;
        } // switch
        if (!handled) {
            super.eventOccurred(event);
        }
    } // eventOccurred()

    /**
     * The setup panel with three cards. It owns the output table and its model, which every nested
     * editor and renderer uses. It also owns errorDisplayed_, which is true only while this panel
     * is showing an error message, and tableRowHeight_, shared by the table and the button panels.
     */
    class ProfinetIOReadSetupPanel extends BaseSetupPanel {
        private boolean     displaySetupInitialized_;
        private GeneralPanel generalPanel_;
        private DynamicOutputsPanel dynamicOutputsPanel_;
        private DisplayPanel displayPanel_;
        OutputPortTable outputPortTable_;
        OutputPortTableModel outputPortTableModel_;
        boolean errorDisplayed_;
        int tableRowHeight_;

        ProfinetIOReadSetupPanel(SetupNotifier setupNotifier) {
            super(profinetIOReadToolInstance_, setupNotifier);

            // Get the row height
            FontMetrics fm = getFontMetrics(getFont());
            // Row height is the font height plus 5 pixels; for example, a 13-pixel font gives rows
            // of 18 pixels.
            tableRowHeight_ = fm.getHeight() + 5;

            // create the panels
            imagePanel_ = new BaseImagePanel(profinetIOReadToolInstance_, setupNotifier);
            generalPanel_ = new GeneralPanel(profinetIOReadToolInstance_,setupNotifier,imagePanel_);
            // Cards are added in the order general, outputs, display. imageChanged switches on the
            // top card's ordinal assuming the outputs card is 1 and the display card is 2, so
            // adding or reordering cards means updating that switch.
            cardPanel_.addPanel(generalPanel_, "Tool_Setup_GeneralRB_Non_Numbered_Label", "Tool_Setup_GeneralRB_No_Image_Tooltip");

            dynamicOutputsPanel_ = new DynamicOutputsPanel();
            cardPanel_.addPanel(dynamicOutputsPanel_, "Outputs", "OutputRB_ToolTip");

            displayPanel_ = new DisplayPanel(this);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // add the panels into the main setup
            addPanelUpperHalf();
            addPanelLowerHalf();
        } // ProfinetIOReadSetupPanel()

        /**
         * Ordinal of the card now on top. exitToolSetup saves it in the setup chunk.
         */
        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        } // getSetupOrdinal()

        public void toolCreated() {
            super.toolCreated();
            // Display defaults are applied only after the base class has handled the creation.
            displayPanel_.setDefaults(profinetIOReadToolInstance_);
        } // toolCreated()

        protected void showImageValues() {
            findImageValues();
        } // showImageValues()

        /**
         * After the base class handles the new image and the task image is fetched, only the card
         * on top is refreshed. The outputs table reloads values without rebuilding rows, and the
         * display card reloads its port values. The general card needs nothing.
         */
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            getTaskImage();

            switch (getSetupOrdinal()) {
            case 1: // DynamicOutputsPanel
                update(false);
                break;
            case 2: // DisplayPanel
                displayPanel_.updatePortValues();
                break;
            default:
                break;
            } // switch
        } // imageChanged()

        protected void setToolInstance(Runnable1 toolInstance) {
            profinetIOReadToolInstance_ = (ProfinetIOReadTool)toolInstance;
            // The field is set first because createOutputPorts reads it. The rows are rebuilt with
            // maintainExpanded false, so every list port comes back collapsed for the new tool.
            outputPortTableModel_.createOutputPorts(false);
            super.setToolInstance(toolInstance);
            cardPanel_.setToolInstance(toolInstance);
        } // setToolInstance()

        public void enterPanel() {
            // Clearing this flag makes the display card refresh its table again the next time
            // DisplayPanel.enterPanel runs.
            displaySetupInitialized_ = false;
            super.enterPanel();
            displayPanel_.updateTable(profinetIOReadToolInstance_);
            showImageValues();
            cardPanel_.enterPanel();
        } // enterPanel()

        public void exitPanel() {
            // Pending cell edits are committed by finishUp before the base class exits, so text
            // that was typed but never confirmed with Enter still reaches the tool.
            outputPortTable_.finishUp();
            super.exitPanel();
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4,this);
        } // exitPanel()

        /**
         * Puts the card with this ordinal on top. enterToolSetup calls this with the ordinal saved
         * in the setup chunk.
         */
        void setSetupOrdinal(int ordinal) {
            cardPanel_.setTopCard(ordinal);
        } // setSetupOrdinal()

        // run the tool and update the output table
        private void runAndUpdate() {
            runAndUpdate(false);
        } // runAndUpdate()

        /**
         * Runs the tool, then refreshes the table. A failed run is reported, but the update still
         * happens, so the table shows whatever the tool holds after the failure. portsChanged true
         * rebuilds every row and keeps expanded lists expanded; false only reloads values.
         */
        private void runAndUpdate(boolean portsChanged) {
            try {
                profinetIOReadToolInstance_.run();
            }
            catch (Exception e) {
                // The flag stays true only while the message is shown, so focus and action
                // handlers that test it do not start another write while this failure is being
                // reported.
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
            }
            update(portsChanged);
        } // runAndUpdate

        private void update(boolean portsChanged) {
            try {
                // A rebuild restores expanded lists by matching port names against the old rows.
                // updateValues keeps the current rows and only reloads their values. Any exception
                // from either path is shown as a message instead of reaching the caller.
                if (portsChanged) {
                    outputPortTableModel_.createOutputPorts(true);
                } else {
                    outputPortTableModel_.updateValues();
                }
                outputPortTable_.repaint();
            } catch(Exception ex) {
                    errorDisplayed_ = true;
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    errorDisplayed_ = false;
            }
        } // update()

        /**
         * The outputs card, with a station-name line, a row holding the add-output button, the
         * user data offset field and a run button, and the output table. An offset edit is
         * committed on Enter or when the field loses focus.
         */
        private class DynamicOutputsPanel
            extends JPanel
            implements iToolSetupCard, ActionListener, FocusListener {

            // instance variables
            JButton testButton_;
            JButton addOutputButton_;
            JScrollPane tableScrollPane_;

            JLabel offsetLabel_;
            JTextField offset_;

            JLabel stationNameLabel_;
            JLabel stationName_;

            JPanel lowerPanel_;
            private JPanel upperPanel_;
            private JPanel stationNamePanel_;

            DynamicOutputsPanel() {
                setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)getLayout()).setAlignment(0);

                // createPanels creates offset_, so the listeners can only be attached after it.
                createPanels();

                offset_.addActionListener(this);
                offset_.addFocusListener(this);
            } // DynamicOutputsPanel()

            public void setToolInstance(Runnable1 toolInstance) {
            } // setToolInstance()

            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) {
                // Skipped while an error message is shown, so focus changes during the error
                // display do not submit the value again.
                if (errorDisplayed_) return;
                if (e.getSource() == offset_) {
                    writeOffset();
                }else if (e.getSource() == stationName_){
                    writeStationName();
                }
            } // focusLost()

            /**
             * Enter commits the value at once. Unlike focusLost, this path does not check
             * errorDisplayed_.
             */
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == offset_) {
                    writeOffset();
                }else if (e.getSource() == stationName_){
                    writeStationName();
                }
            } // actionPerformed()

            private void writeOffset() {
                int prev = profinetIOReadToolInstance_.getOffset();
                // The locale's integer format reads the leading number and drops any fraction:
                // "12abc" gives 12 and "3.7" gives 3, while "abc" throws ParseException. prev is
                // read before parsing so both failure paths can put the old offset back into the
                // field.
                NumberFormat nf = NumberFormat.getIntegerInstance();
                int val = 0;
                try {
                    Number tmp = nf.parse(offset_.getText());
                    val = tmp.intValue();
                }
                catch(ParseException pe) {
                    errorDisplayed_ = true;
                    setupPanel_.displayErrorMessage(Localizer.getString("Number_Parsing_Error"));
                    offset_.setText(nf.format(prev));
                    errorDisplayed_ = false;
                    return;
                }

                try {
                    // The tool's offset is set before updateStartAddrs, because each top-level
                    // start address is read back from the tool's getPortOffset. The field is then
                    // rewritten in the formatted form; for example, "1024" shows as "1,024" in a
                    // locale that groups digits.
                    profinetIOReadToolInstance_.setOffset(val);
                    outputPortTableModel_.updateStartAddrs();
                    offset_.setText(nf.format(val));
                    setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                    runAndUpdate();
                }
                catch (Exception ex) {
                    errorDisplayed_ = true;
                    displayErrorMessage(ex.getMessage());
                    offset_.setText(nf.format(prev));
                    errorDisplayed_ = false;
                }
            } // writeOffset()

            /**
             * The station name text is written to the tool, listeners are notified and the tool is
             * rerun with a value refresh. On failure the name read from the tool beforehand is put
             * back into the label.
             */
            private void writeStationName() {
                String prev = profinetIOReadToolInstance_.getStationName();

                try {
                    String val = stationName_.getText();
                    profinetIOReadToolInstance_.setStationName(val);
                    setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                    runAndUpdate();
                }
                catch (Exception ex) {
                    errorDisplayed_ = true;
                    displayErrorMessage(ex.getMessage());
                    stationName_.setText(prev);
                    errorDisplayed_ = false;
                }
            } // writeStationName()

            /**
             * Entering the card and receiving a new image both reload the offset and station name
             * from the tool and rebuild the table rows.
             */
            public void enterPanel() {
                readToolInputs();
                readToolOutputs();
            } // enterPanel()

            public void exitPanel() {} 

            /**
             * The model announces that all data changed, then the first row is selected, or the
             * selection is cleared when there are no rows.
             */
            public void enterCardPanel() {
                outputPortTableModel_.fireTableDataChanged();
                outputPortTable_.initializeSelection();
            } // enterCardPanel()

            public void exitCardPanel() {}

            public void imageChanged(int toolExecutionState) {
                readToolInputs();
                readToolOutputs();
            } // imageChanged()

            /**
             * createUpperPanel must run before createStationNamePanel, because it creates
             * offsetLabel_ and offset_, which createStationNamePanel resizes again. The panels are
             * still added station name first, then the offset row, then the table.
             */
            private void createPanels() {
                upperPanel_ = createUpperPanel();
                lowerPanel_ = createOutputsPanel();
                stationNamePanel_ = createStationNamePanel();
                this.add(stationNamePanel_);
                this.add(upperPanel_);
                this.add(lowerPanel_);

            }
            
            private JPanel createStationNamePanel() {
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

                // offset_ is sized again here with the same values createUpperPanel used. The font
                // flag chooses between 25x21 and 35x25.
                if (!ToolSetupSupport.useSystemFont()) {
                    offsetLabel_.setFont(PLAIN_FONT);
                    offset_.setFont(PLAIN_FONT);
                    offset_.setPreferredSize(new Dimension(25, 21));
                    offset_.setMinimumSize(new Dimension(25, 21));
                    offset_.setMaximumSize(new Dimension(25, 21));
                } // if
                else {
                    offset_.setPreferredSize(new Dimension(35, 25));
                    offset_.setMinimumSize(new Dimension(35, 25));
                    offset_.setMaximumSize(new Dimension(35, 25));
                } // else
                
                stationNameLabel_ = new JLabel(Localizer.getString("Station_Name") + ":");
                // The station name is shown in a label. Its text comes from the tool when the
                // panel is built and again in readToolInputs.
                stationName_ = new JLabel(profinetIOReadToolInstance_.getStationName());

                if (!ToolSetupSupport.useSystemFont()) {
                    stationNameLabel_.setFont(PLAIN_FONT);
                    stationName_.setFont(PLAIN_FONT);
                    stationName_.setPreferredSize(new Dimension(210, 21));
                    stationName_.setMinimumSize(new Dimension(210, 21));
                    stationName_.setMaximumSize(new Dimension(210, 21));
                } // if
                else {
                    stationName_.setPreferredSize(new Dimension(240, 25));
                    stationName_.setMinimumSize(new Dimension(240, 25));
                    stationName_.setMaximumSize(new Dimension(240, 25));
                } // else

                panel.add(stationNameLabel_);
                panel.add(Box.createHorizontalStrut(5));
                panel.add(stationName_);
                panel.add(Box.createHorizontalStrut(20));
                return panel;
            }
            

            /**
             * Builds one grid row holding the add-output button, the offset label, the offset
             * field and the run button, separated by left insets of 20, 5 and 35 pixels.
             */
            private JPanel createUpperPanel() {
                offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset")+":");
                offset_ = new JTextField();

                if (!ToolSetupSupport.useSystemFont()) {
                    offsetLabel_.setFont(PLAIN_FONT);
                    offset_.setFont(PLAIN_FONT);
                    offset_.setPreferredSize(new Dimension(25, 21));
                    offset_.setMinimumSize(new Dimension(25, 21));
                    offset_.setMaximumSize(new Dimension(25, 21));
                } // if
                else {
                    offset_.setPreferredSize(new Dimension(35, 25));
                    offset_.setMinimumSize(new Dimension(35, 25));
                    offset_.setMaximumSize(new Dimension(35, 25));
                } // else

                testButton_ = new JButton(Localizer.getString("Run"));
                testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
                
                if (!ToolSetupSupport.useSystemFont()) {
                    testButton_.setFont(PLAIN_FONT);
                    testButton_.setPreferredSize(new Dimension(58, 21));
                } // if

                // Run reruns the tool and only reloads values; it does not rebuild rows.
                testButton_.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            runAndUpdate(false);
                        }
                    }
                );

                addOutputButton_ = new JButton(Localizer.getString("Add_Output_Button_Label"));
                addOutputButton_.setToolTipText(Localizer.getString("Add_Output_ToolTip"));
                addOutputButton_.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The table cancels any open edit, asks the tool for a new port,
                            // rebuilds the rows and selects the new last row.
                            outputPortTable_.addOutputPort();
                        }
                    }
                );
                if (!ToolSetupSupport.useSystemFont()) {
                    addOutputButton_.setFont(PLAIN_FONT);
                    addOutputButton_.setPreferredSize(new Dimension(80, 21));
                    addOutputButton_.setMaximumSize(new Dimension(80, 21));
                }

                JPanel panel = new JPanel((new GridBagLayout()));
                panel.add(addOutputButton_, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
                panel.add(offsetLabel_, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
                panel.add(offset_, new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
                
                panel.add(testButton_, new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,35,0,0),0,0));
                // The outer grid gives the row a horizontal weight of 1.0 with a NORTHWEST anchor,
                // so the row keeps its size and stays at the top left as the card widens.
                JPanel outterPanel = new JPanel((new GridBagLayout()));
                outterPanel.add(panel, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,0,10,0),0,0));
                return outterPanel;
            } // createUpperPanel()

            /**
             * Creates the table model and the table as well as the titled frame around them. The
             * model gets the table through setTable, which removePort needs for revalidate.
             */
            private JPanel createOutputsPanel() {
                JPanel panel = new JPanel();
                Font borderPlainFont = panel.getFont();
                if (!ToolSetupSupport.useSystemFont())
                    borderPlainFont = PLAIN_FONT;

                CompoundBorder border = BorderFactory.createCompoundBorder(
                                        BorderFactory.createTitledBorder(
                                            BorderFactory.createEtchedBorder(),
                                            Localizer.getString("Outputs"),
                                            TitledBorder.LEFT,
                                            TitledBorder.TOP,
                                            borderPlainFont,
                                            Color.BLACK),
                                        new EmptyBorder(-3, 0, 0, 0));
                // The empty border's negative top inset of 3 pixels pulls the table closer up
                // under the title.
                panel.setBorder(border);
                panel.setLayout(new BorderLayout());
                outputPortTableModel_ = new OutputPortTableModel();
                outputPortTable_ = new OutputPortTable(outputPortTableModel_, dynamicOutputsPanel_);
                outputPortTableModel_.setTable(outputPortTable_);

                tableScrollPane_ = new JScrollPane(outputPortTable_);
                tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
                // Only the width depends on the font flag (450 or 500 pixels); the height is
                // always TABLE_HEIGHT, 200 pixels.
                if (!ToolSetupSupport.useSystemFont())
                    panel.setPreferredSize(new Dimension(450, TABLE_HEIGHT));
                else
                    panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));

                panel.add(tableScrollPane_, BorderLayout.CENTER);

                return panel;
            } // createOutputsPanel()

            /**
             * Reloads the offset and station name from the tool, then rebuilds the table rows with
             * expansion kept, so ports changed elsewhere show up.
             */
            private void readToolInputs() {
                int val = profinetIOReadToolInstance_.getOffset();
                NumberFormat nf = NumberFormat.getIntegerInstance();
                offset_.setText(nf.format(val));
                stationName_.setText(profinetIOReadToolInstance_.getStationName());
                ProfinetIOReadSetupPanel.this.update(true);
            } // readToolInputs()

            private void readToolOutputs() {
            } // readToolOutputs()

        } // class DynamicOutputsPanel

        /**
         * One table row. A top-level row stands for a tool port and holds its Port1. An element
         * row shows one element of an expanded list port: it points back to that port through
         * expandedPort_ and has listIndex_ as its element index, which is -1 on top-level rows.
         */
        private class OutputPort {

            private Port1 port1_;
            private String portName_; // This is the name of the associated port1, unless this instance is associated with an expanded list element.
            private VDIMutableValueType dataType_;
            private VTBase value_;
            private int startAddr_;
            private int listSize_;
            /**
             * True while this list port's element rows follow it in the model. expandListPort and
             * contractListPort change it directly.
             */
            private boolean isExpanded_;
            private OutputPort expandedPort_;
            private int listIndex_;
            private int stringLength_;

            /**
             * dataType must equal one of legalDataTypes, otherwise dataType_ stays null. The
             * mutable type wraps the matching entry together with the whole legal list, which the
             * type combo offers as choices.
             */
            OutputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) {
                port1_ = port1;
                portName_ = name;
                for (int i = 0; i<legalDataTypes.length; ++i) {
                    if ( legalDataTypes[i].equals(dataType) ) {
                        dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
                        break;
                    }
                }
                value_ = value;
                startAddr_ = 0;
                listSize_ = 0;
                isExpanded_ = false;
                expandedPort_ = null;
                listIndex_ = -1;
                stringLength_ = 0;
            }

            /**
             * Builds the row for element index of a list port; element 2 is named "[2]". Its only
             * legal type is the element type, so its type cannot be switched. It copies the
             * parent's start address, list size and string length; the caller and updateStartAddrs
             * then set its own start address.
             */
            OutputPort(OutputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
                port1_ = null;
                listIndex_ = index;
                portName_ = "[" + listIndex_ + "]";
                dataType_ = new VDIMutableValueType(dataType, new DataType[] {dataType});
                value_ = value;
                startAddr_ = portToShowAsExpanded.startAddr_;
                listSize_ = portToShowAsExpanded.listSize_;
                startAddr_ = portToShowAsExpanded.startAddr_;
                listSize_ = portToShowAsExpanded.listSize_;
                stringLength_ = portToShowAsExpanded.stringLength_;
                isExpanded_ = false;
                expandedPort_ = portToShowAsExpanded;
            }

            /**
             * Element rows have no Port1 of their own and return the parent's, so renderers and
             * editors that stop at a null Port1 still handle them.
             */
            private Port1 getPort1() {
                if (null != expandedPort_){
                    return expandedPort_.port1_;
                }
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
             * For a patched port, the text is the live Port1 value followed by the patch source in
             * brackets, when a patch source exists. Any exception while reading leaves the stored
             * value's text. Only resizeValueColumn uses this text.
             */
            private String getDisplayValue() {
                String value = value_.toString();
                Port1 port1 = getPort1();
                if (port1 != null && port1.isPatched() ) {
                    VTPortAddress portAddress = port1.getPatchSource();
                    try {
                        if (portAddress == null) {
                            value = port1.getValue().toString();
                        }
                        else {
                            value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
                        }
                    }
                    catch(Exception e) {}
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
                return expandedPort_ != null;
            }

            private void setValue(VTBase value) {
                value_ = value;
            }

            /**
             * The type is set by name on the mutable type first and then on the tool, keyed by
             * portName_. Errors are shown rather than thrown, so callers cannot tell a rejected
             * type from an accepted one.
             */
            private void setDataType(String typeName) {
                try {
                    dataType_.set(typeName);
                    profinetIOReadToolInstance_.setPortType(portName_, dataType_);
                    setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                }
                catch (Exception e) {
                    errorDisplayed_ = true;
                    setupPanel_.displayErrorMessage(e.getMessage());
                    errorDisplayed_ = false;
                }
            }

            /**
             * True when the type's string form contains "List" after its first character; a name
             * that starts with "List" does not count. Expansion, the show-list button and
             * list-size editing all depend on this test.
             */
            private boolean isListDataType() {
                return getDataType().toString().indexOf("List") > 0;
            }

            /**
             * Compares by identity with DataType.kString, which decides whether the string-length
             * cell is shown and editable.
             */
            private boolean isStringDataType() {
                return getDataType() == DataType.kString;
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

        } // OutputPort class

        /**
         * Holds the rows in display order, with each expanded list port directly followed by its
         * element rows. table_ is set after construction by setTable.
         */
        private class OutputPortTableModel extends AbstractTableModel {

            private OutputPortTable table_;
            private ArrayList<OutputPort> ports_;

            OutputPortTableModel() {
                ports_ = new ArrayList<ProfinetIOReadSetup.ProfinetIOReadSetupPanel.OutputPort>();
            }

            /**
             * Returns the index of the first row whose name equals name, or -1 when the list is
             * null or nothing matches. A null name throws inside the loop, which is caught, and
             * also gives -1.
             */
            int findByName(ArrayList<OutputPort> ports, String name) {
                if (null == ports ) return -1;

                try {
                    Iterator<OutputPort> iter = ports.iterator();
                    int index = -1;
                    while (iter.hasNext()) {
                        ++index;
                        OutputPort p = iter.next();
                        if (name.equals(p.getName())) {
                            // Matches name
                            return index;
                        }
                    }
                } catch (Exception e) {
                    // process name exception
                }

                return -1;
            }

            /**
             * Inserts one element row per list slot right after the port and marks the port
             * expanded. It returns false and changes nothing for a port that is not a list, is
             * already expanded or is not in the list. Example: a port at index 2 with list size 3
             * and start address 10 gets rows "[0]", "[1]", "[2]" at indices 3 to 5, with start
             * addresses 10, 11 and 12.
             */
            boolean expandListPort(OutputPort port) {
                boolean success = false;
                if (port.isListDataType() && !port.isExpanded_) {
                    /* Get the index of the port in the array. */
                    int index = findByName(ports_, port.getName());
                    if (index >= 0) {
                        port.isExpanded_ = true;
                        int size = port.getListSize();
                        DataType listType = port.getDataType();
                        int startAddr = port.getStartAddr();
                        switch(listType.value()) {
                            case 4: { // boolean list
                                DataType type = DataType.kBoolean;
                                VTBooleanList vtVal = (VTBooleanList)port.getValue();
                                VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                int i = 0;
                                // The first loop uses the stored values. If the list holds fewer
                                // than size elements, the second loop fills the remaining rows
                                // with default values; for example, size 3 with two stored values
                                // gives a default third row. A null value counts as an empty list.
                                for (; i < size && i < vals.length; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, vals[i]);
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                                for (; i < size; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, new VTBoolean());
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                            } break;
                            case 12: { // integer list
                                DataType type = DataType.kInteger;
                                VTIntegerList vtVal = (VTIntegerList)port.getValue();
                                VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                                int i = 0;
                                for (; i < size && i < vals.length; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, vals[i]);
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                                for (; i < size; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, new VTInteger());
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                            } break;
                            case 24: { // real list
                                DataType type = DataType.kReal;
                                VTRealList vtVal = (VTRealList)port.getValue();
                                VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                                int i = 0;
                                for (; i < size && i < vals.length; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, vals[i]);
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                                for (; i < size; ++i) {
                                    OutputPort p = new OutputPort(port, i, type, new VTReal());
                                    p.setStartAddr(startAddr + i);
                                    ports_.add(index+1+i, p);
                                }
                            } break;
                            // For any other type no rows are added, yet the port is marked
                            // expanded and true is returned.
                            default: {
                            } break;
                        }
                        success = true;
                    }
                }
                return success;
            }

            /**
             * Removes listSize rows directly after the port. This relies on the list size still
             * being the number of rows expandListPort inserted; a size change instead goes through
             * runAndUpdate(true), which rebuilds the rows.
             */
            boolean contractListPort(OutputPort port) {
                boolean success = false;
                if (port.isListDataType() && port.isExpanded_) {
                    /* Get the index of the port in the array. */
                    int index = findByName(ports_, port.getName());
                    if (index >= 0) {
                        port.isExpanded_ = false;
                        int size = port.getListSize();
                        for (int i = 0; i < size; ++i) {
                            ports_.remove(index+1);
                        }
                        success = true;
                    }
                }
                return success;
            }

            /**
             * Copies this element's value from the parent's current list value. An index past the
             * end of the list gets a default value; for example, index 3 of a two-element list.
             * Rows that are not element rows are left alone.
             */
            void updateFromParentValues(OutputPort port) {
                if (port.isExpandedDisplayOfPreviousPort()) {
                    OutputPort parentPort = port.expandedPort_;
                    DataType listType =  parentPort.getDataType();
                    switch(listType.value()) {
                        case 4: // boolean list
                        {
                            VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
                            VTBoolean[] vals = vtVal.getAsVTBooleanArray();
                            // Each list case follows the same rule; the cast matches the parent's
                            // list type, so a parent value of another class would throw here.
                            if (port.listIndex_ < vals.length) {
                                port.setValue(vals[port.listIndex_]);
                            }
                            else {
                                port.setValue(new VTBoolean());
                            }
                        }
                            break;
                        case 12: // integer list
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
                        case 24: // real list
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
                        default:
                            break;
                    }
                }
            }
            /**
             * Rebuilds every row from the tool's output port descriptions. A row appears only when
             * the actual tool is a vdcomm ProfinetIOReadTool, getOutputs reports kOk, and the port
             * has a property reference and a settable type; otherwise the table ends up empty.
             * With maintainExpanded, the old rows are kept aside so list ports that were expanded
             * are expanded again by name.
             */
            private void createOutputPorts(boolean maintainExpanded) {
                ArrayList<OutputPort> prevPorts = maintainExpanded ? ports_ : null;
                ports_ = new ArrayList<ProfinetIOReadSetup.ProfinetIOReadSetupPanel.OutputPort>();
                Tool basetool = profinetIOReadToolInstance_.getVdcommActualTool();
                if (basetool != null) {
                    if (basetool instanceof vdcomm.ProfinetIOReadTool) {
                        vdcomm.ProfinetIOReadTool tool = (vdcomm.ProfinetIOReadTool)basetool;
                        ErrorTypeHolder eth = new ErrorTypeHolder();
                        PortDescription[] portDescriptions = tool.getOutputs(eth);
                        if (eth.value == ErrorType.kOk) {
                            for (int i = 0; i < portDescriptions.length; i++) {
                                String portName = portDescriptions[i].getName();
                                PropertyReference propRef = profinetIOReadToolInstance_.getPropertyReferenceForPort(portName);
                                    if (null != propRef && profinetIOReadToolInstance_.isPortTypeSettable(portName)) {
                                    // this port has a settable type, which makes it
                                    // a dynamic port that we should display in the table
                                    DataType portType = profinetIOReadToolInstance_.getPortType(portName).getDataType();
                                    Port1 port1 = (Port1)propRef.getProperty();
                                    VTBase value = null;
                                    try {
                                        // A value that cannot be read stays null; the value column
                                        // then renders empty text.
                                        value = port1.getValue();
                                    }
                                    catch (NotGettableException e) {
                                    }
                                    OutputPort newPort = new OutputPort(portName, legalTypes_, portType, value, port1);
                                    ports_.add(newPort);
                                    if (newPort.isListDataType()) {
                                        // The list size has to be set before expandListPort, which
                                        // uses it as the number of element rows. Expanding right
                                        // after the add puts the element rows straight after their
                                        // parent, before the next port is appended.
                                        newPort.setListSize(profinetIOReadToolInstance_.getListSize(portName));
                                        // restore prev expansion state
                                        int index = findByName(prevPorts, portName);
                                        // A prevPorts of null (maintainExpanded false) makes
                                        // findByName return -1, so nothing is expanded again.
                                        if (index >= 0) {
                                            OutputPort prevInst = prevPorts.get(index);
                                            if (prevInst.isExpanded()) {
                                                expandListPort(newPort);
                                            }
                                        }
                                    }
                                    if (newPort.isStringDataType()) {
                                        int stringLength = profinetIOReadToolInstance_.getStringLength(portName);
                                        newPort.setStringLength(stringLength);
                                    }
                                }
                            } // for
                        }
                    }
                }
                // Start addresses are computed only after all rows exist, so element rows can read
                // their parent's address. fireTableDataChanged then tells the table the row count
                // may have changed.
                updateStartAddrs();
                fireTableDataChanged();
            }

            /**
             * A top-level row takes its start address from the tool's port offset. An element row
             * takes its parent's start address plus its index; for example, parent 10 and index 2
             * give 12. Parents come before their elements, so each parent is updated before its
             * elements read it.
             */
            private void updateStartAddrs() {
                Iterator<OutputPort> iter = ports_.iterator();
                while (iter.hasNext()) {
                    OutputPort port = iter.next();
                    if (port.isExpandedDisplayOfPreviousPort()) {
                        port.setStartAddr(port.expandedPort_.getStartAddr()+port.listIndex_);
                    }
                    else{
                        port.setStartAddr(profinetIOReadToolInstance_.getPortOffset(port.getName()));
                    }
                }
            }
            
            /**
             * Reloads values without changing the rows. Top-level rows fetch their Port1 and value
             * from the tool again, and element rows copy from their parent. Because a parent comes
             * before its elements, the parent's new value is in place when they copy it. A port
             * the tool no longer resolves keeps its old Port1 and value.
             */
            private void updateValues() {
                Iterator<OutputPort> iter = ports_.iterator();
                while (iter.hasNext()) {
                    OutputPort port = iter.next();
                    if (!port.isExpandedDisplayOfPreviousPort()) {
                        PropertyReference propRef = profinetIOReadToolInstance_.getPropertyReferenceForPort(port.getName());
                        if (null == propRef)
                            continue;
                        Port1 port1 = (Port1)propRef.getProperty();
                        port.setPort1(port1);

                        VTBase value = null;
                        try {
                            value = port1.getValue();
                        }
                        catch (NotGettableException e) {
                        }
                        port.setValue(value);
                    }
                    else {
                        // Update values for expansion display according the value of the parent
                        updateFromParentValues(port);
                    }
                }
            }
            private void setTable(OutputPortTable table) {
                table_ = table;
            }

            /**
             * row must not be negative; a row at or past the end gives null, which callers check
             * before use.
             */
            private OutputPort getPort(int row) {
                if ( ports_.size() > row ) {
                    return ports_.get(row);
                }
                else {
                    return null;
                }
            }

            /**
             * Returns the cell data that the renderers format. The type column gives the type's
             * name from the mutable type, and columns without data give an empty string.
             */
            public Object getValueAt(int row, int col) {
                switch(col) {
                case STARTADDR_COL:
                    return ports_.get(row).getStartAddr() ;
                case NAME_COL:
                    return ports_.get(row).getName() ;
                case TYPE_COL:
                    return ports_.get(row).dataType_.get() ;
                case LISTSIZE_COL:
                    return ports_.get(row).getListSize();
                case STRINGLENGTH_COL:
                    return ports_.get(row).getStringLength();
                case VALUE_COL:
                    return ports_.get(row).getValue() ;
                default:
                    return "";
                } // switch()
            } // getValueAt()

            /**
             * Element rows can edit only the value column and, if string-typed, the string length.
             * Top-level rows can edit delete, name and type, plus list size and show-list when
             * they hold a list, and string length when string-typed. The start-address column is
             * never editable.
             */
            public boolean isCellEditable(int row, int col) {
                OutputPort port = getPort(row);
                if (null == port) return false;
                switch(col) {
                    case DELETE_PORT_ICON_COL:
                    case NAME_COL:
                        // extended ports are not editable.
                        return !port.isExpandedDisplayOfPreviousPort();
                    case TYPE_COL:
                        return !port.isExpandedDisplayOfPreviousPort();
                    case LISTSIZE_COL:
                    case SHOWLIST_COL:
                        return (port.isListDataType() && !port.isExpandedDisplayOfPreviousPort());
                    case STRINGLENGTH_COL:
                        return (port.isStringDataType());
                    case VALUE_COL:
                        // extended ports are editable
                        return port.isExpandedDisplayOfPreviousPort();
                    default:
                        return false;
                }
            } // isCellEditable

            public int getRowCount() {
                return ports_.size();
            } // getRowCount()

            public int getColumnCount() {
                return NUMBER_OF_COLUMNS;
            } // getColumnCount()

            /**
             * Removes only the row at index and revalidates the table; element rows that follow it
             * are not removed here. removeOutputPort rebuilds all rows right afterwards.
             */
            private void removePort(int index) {
                ports_.remove(index);
                table_.revalidate();
            } // removePort()

        } //OutputPortTableModel class

        /**
         * Edits a cell that holds a ButtonPanelRenderer. The panel itself is the editor component,
         * and pressing one of its buttons either removes a port or expands or contracts a list,
         * then ends the edit. isPushed_ has one flag per button of the current panel.
         */
        private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {

            private ButtonPanelRenderer panel_;
            private boolean[] isPushed_;
            private OutputPortTable table_;
            private int lastRowSelected_;

            ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, OutputPortTable table) {
                super(checkBox);
                panel_ = panel;
                table_ = table;
                lastRowSelected_ = -1;
                // One click starts editing, so a single click on the cell reaches the button.
                setClickCountToStart(1);
                AbstractButton[] buttons = panel_.getButtons();
                isPushed_ = new boolean[buttons.length];
                for (int i = 0; i < buttons.length; ++i) {
                    buttons[i].addActionListener(this);
                    isPushed_[i] = false;
                }
            }

            /**
             * Moves this editor's listener from the old panel's buttons to the new panel's and
             * sizes the pushed flags to the new button count. Without the removal, the old buttons
             * would go on calling this editor.
             */
            private void replacePanel(ButtonPanelRenderer panel) {
                AbstractButton[] buttons = panel_.getButtons();
                for (int i = 0; i < buttons.length; ++i) {
                    buttons[i].removeActionListener(this);
                }

                panel_ = panel;
                buttons = panel_.getButtons();
                isPushed_ = new boolean[buttons.length];
                for (int i = 0; i < buttons.length; ++i) {
                    buttons[i].addActionListener(this);
                    isPushed_[i] = false;
                }
            }

            public Component getTableCellEditorComponent(JTable table, Object value,
                           boolean isSelected, int row, int column) {
                // Element rows get no editor component. lastRowSelected_ remembers the row so
                // actionPerformed can restore the selection if a click has cleared it.
                OutputPort port = outputPortTableModel_.getPort(row);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    // no buttons for expanded list elements
                    return null;
                }
                lastRowSelected_ = row;
                if (isSelected) {
                    table.getSelectionModel().setSelectionInterval(row, row);
                    // Both branches set the same border and differ only in the background colour
                    // below.
                    if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()){
                        panel_.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                    else{
                        panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                    }
                    panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                }
                else {
                    if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                    {
                        panel_.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                    else
                    {
                        panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                    }
                    panel_.setBackground(TABLE_BACKGROUND_COLOR);
                }
                return panel_;
            } // getTableCellEditorComponent()

            /**
             * Clears every pushed flag and returns the last button of the panel, or null when the
             * panel has no buttons. The result does not depend on which button was pressed.
             */
            public Object getCellEditorValue() {
                AbstractButton pushed = null;
                // Clear the push condition
                for (int i = 0; i < isPushed_.length; ++i) isPushed_[i] = false;
                if (isPushed_.length > 0) pushed = panel_.getButtons()[isPushed_.length-1];
                return pushed;
            } // getCellEditorValue()

            /* Called when a button is clicked. */
            public void actionPerformed(ActionEvent e) {
                // Marks the pressed button by matching names, restores the row selection if it was
                // lost, then acts on the button name. A blank button only ends the edit.
                String buttonName = ((AbstractButton)e.getSource()).getName();
                // Set the push condition
                AbstractButton[] buttons = panel_.getButtons();
                for (int i=0; i < buttons.length; ++i) {
                    if (buttons[i].getName().equals(buttonName)) {
                        isPushed_[i] = true;
                    }
                }
                // Restore the selection if there is no selected row.
                if (table_.getSelectedRow() == -1) {
                    table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
                }
                if (buttonName.equals(REMOVE_PORT_BUTTON)) {
                    table_.removeOutputPort();
                }
                else if (buttonName.equals(SHOW_LIST_BUTTON)) {
                    int selectedRow = table_.getSelectedRow();
                    OutputPortTableModel model = (OutputPortTableModel)table_.getModel();
                    OutputPort port = model.getPort(selectedRow);
                    // The show-list panel holds a single button, so isPushed_[0] was just set
                    // above. An expanded port therefore contracts and any other port expands.
                    if (port.isExpanded() && isPushed_[0]) {
                        // contract
                        model.contractListPort(port);
                    }
                    else {
                        // expand
                        model.expandListPort(port);
                    }
                    // Expanding and contracting change the row count, so the whole table is told
                    // its data changed.
                    model.fireTableDataChanged();
                }
                // Ending the edit removes the button panel from the cell, so the next click starts
                // a fresh edit.
                fireEditingStopped();
            } // actionPerformed()

        } // ButtonPanelEditor class

        /**
         * A fixed-size panel that places each button at an exact x position in a slot BUTTON_WIDTH
         * wide and one row high. It serves both as a renderer and, through ButtonPanelEditor, as
         * the editor component.
         */
        private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {

            private AbstractButton[] buttons_;
            ButtonPanelRenderer(AbstractButton[] buttons, int width) {
                // Lay out the buttons from right to left.
                this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                // The height comes from tableRowHeight_, so the panel matches the table's rows.
                int height = tableRowHeight_;
                XYLayout layout = new XYLayout(width, height);
                this.setLayout(layout);
                this.setSize(width, height);
                buttons_ = new AbstractButton[buttons.length];
                // Buttons fill slots from the right. A width of 34 gives buttonPlace 1, so the
                // first button sits at x 17 and the second at x 0; with a width of 17, the one
                // button sits at x 0.
                int buttonPlace = (width / BUTTON_WIDTH) - 1;
                for (int i = 0; i < buttons.length; ++i) {
                    buttons_[i] = buttons[i];
                    buttons_[i].setFocusPainted(false);
                    add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
                    // Each pass overwrites the panel's tooltip, so it ends up with the last
                    // button's tooltip.
                    this.setToolTipText(buttons_[i].getToolTipText());
                    --buttonPlace;
                }
                this.setBackground(TABLE_BACKGROUND_COLOR);
                this.setOpaque(true);
            }

            public Component getTableCellRendererComponent(
                               JTable table, Object value,
                               boolean isSelected, boolean hasFocus,
                               int row, int column) {
                // For element rows the buttons are removed and a plain label in the row colour is
                // returned, so those cells look empty.
                OutputPort port = outputPortTableModel_.getPort(row);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    // Display doesn't show any button
                    this.removeAll();
                    JLabel label = new JLabel();
                    label.setOpaque(true);
                    label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                    return label;
                }
                // The buttons are added again on each call, which restores them after an
                // element-row call removed them. Placement here starts at slot 0, so a single
                // button sits at x 0.
                int buttonPlace = 0;
                for (int i = 0; i < buttons_.length; ++i) {
                    buttons_[i].setFocusPainted(false);
                    add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
                    this.setToolTipText(buttons_[i].getToolTipText());
                    --buttonPlace;
                }
                this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

                // The show-list toggle is set to show the port's expansion state. The selected
                // branch colours only that button; the other branch resets the panel's background.
                if (isSelected){
                    for (int i = 0; i<buttons_.length; ++i) {
                        if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            buttons_[i].setSelected(port.isExpanded());
                            buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        }
                    }
                }
                else {
                    for (int i = 0; i<buttons_.length; ++i) {
                        if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            buttons_[i].setSelected(port.isExpanded());
                        }
                    }
                    this.setBackground(TABLE_BACKGROUND_COLOR);
                }

                // The border chosen here replaces the empty border set above.
                if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()){
                    this.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                }
                else {
                    this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                }

                return this;
            } // getTableCellRendererComponent()

            private AbstractButton[] getButtons() {
                return buttons_;
            }

        } //ButtonPanelRenderer class



        private class ComboBoxEditor extends DefaultCellEditor {

            ComboBoxEditor(JComboBox combo) {
                super(combo);
                setClickCountToStart(1);
            } // ComboBoxEditor()

            public Component getTableCellEditorComponent(
                    JTable table, Object value,
                    boolean isSelected, int row, int column) {

                JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);

                return editor;
            } // getTableCellEditorComponent()
        } // ComboBoxEditor class

        private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

            ComboBoxRenderer(Vector options) {
                super(options);
                if (!ToolSetupSupport.useSystemFont()) {
                    setFont(PLAIN_FONT);
                }
            } // ComboBoxRenderer()

            // Adds specialized behavior for displaying in the table
            public Component getTableCellRendererComponent(
                         JTable table, Object value,
                         boolean isSelected, boolean hasFocus,
                         int row, int column) {
                setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                getModel().setSelectedItem(value.toString());
                return this;
            } // getTableCellRendererComponent()
        } // ComboBoxRenderer class

        /**
         * Cell editor for the delete column that passes every call on to a ButtonPanelEditor built
         * in selectEditor around one delete button. JTable calls isCellEditable before asking for
         * the component or adding listeners, and isCellEditable runs selectEditor, so editor_
         * exists by then.
         */
        private class DeleteButtonEditor implements TableCellEditor {
            private OutputPortTable table_;
            private TableCellEditor editor_;
            private JButton deleteButton_;
            private AbstractButton[] buttons_;

            DeleteButtonEditor(OutputPortTable table) {
                super();
                deleteButton_ = new JButton();
                buttons_ = new AbstractButton[1];
                // Set the button model to not disarm the button when the mouse
                // is released.  Otherwise, the button will be disarmed by the
                // mouse.released before the button's action listener(s) are notified
                DefaultButtonModel model = new DefaultButtonModel() {
                    public void setArmed(boolean b) {
                        boolean armed = b;
                        if (!armed && isPressed()){
                            armed = true;
                        }
                        super.setArmed(armed);
                    } // setArmed()
                }

                ;
                table_ = table;
                // The model set here keeps the button armed while it is still pressed, as the
                // comment above explains.
                deleteButton_.setModel(model);
                Class cls = this.getClass();
                // The icon is looked up with getResource relative to this class.
                ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));
                deleteButton_.setIcon(removeIcon);
                deleteButton_.setMargin(new Insets(0,0,0,0));
                deleteButton_.setName(REMOVE_PORT_BUTTON);
                deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
                deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
            } // DeleteButtonEditor()

            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column) {
                return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            } // getTableCellEditorComponent()

            public Object getCellEditorValue() {
                return editor_.getCellEditorValue();
            } // getCellEditorValue()

            public boolean stopCellEditing() {
                return editor_.stopCellEditing();
            } // stopCellEditing()

            public void cancelCellEditing() {
                editor_.cancelCellEditing();
            } // cancelCellEditing()


            public boolean isCellEditable(EventObject anEvent) {
                // A new button panel is built for each check and replaces the one from the
                // previous edit.
                selectEditor(anEvent);
                if (anEvent instanceof MouseEvent) {
                    /* Mouse events with id 503 are always accepted.  Other events
                     * are handled by the selected editor's isCellEditable method.
                     */
                    if (((MouseEvent)anEvent).getID() == 503) {
                        return true;
                    }
                    return editor_.isCellEditable(anEvent);
                }
                return editor_.isCellEditable(anEvent);
            } // isCellEditable()

            public void addCellEditorListener(CellEditorListener l) {
                // Must add this listener in the instance variable editor_ for it to be able to call out
                editor_.addCellEditorListener(l);
            } // addCellEditorListener()

            public void removeCellEditorListener(CellEditorListener l) {
                editor_.removeCellEditorListener(l);
            } // removeCellEditorListener()

            /**
             * If no check has built the editor yet, it is built here, treating the event as a
             * mouse event.
             */
            public boolean shouldSelectCell(EventObject anEvent) {
                if (editor_ == null) {
                    selectEditor((MouseEvent)anEvent);
                }
                return editor_.shouldSelectCell(anEvent);
            } // shouldSelectCell()

            /**
             * Puts the delete button into a one-slot panel; toArray reuses the one-element
             * buttons_ array because it is large enough. The first call creates the
             * ButtonPanelEditor, and later calls swap its panel through replacePanel.
             */
            private void selectEditor(EventObject anEvent) {
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                buttons.insertElementAt(deleteButton_, 0);
                buttons_ = buttons.toArray(buttons_);
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                if (editor_ == null) {
                    editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
                }
                else {
                    ((ButtonPanelEditor)editor_).replacePanel(panel);
                }
            } // selectEditor()
       } // DeleteButtonEditor

        /**
         * Renders the delete column with a new one-button panel for each call. The panel's own
         * renderer method then blanks the cell for element rows.
         */
        private class DeleteButtonRenderer implements TableCellRenderer {
            private JButton deleteButton_;
            private JComponent renderer_;
            private AbstractButton[] buttons_;

            DeleteButtonRenderer(boolean deleteLink) {
                super();
                deleteButton_ = new JButton();
                buttons_ = new AbstractButton[1];
                Class cls = this.getClass();
                ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));
                deleteButton_.setIcon(removeIcon);
                deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
                deleteButton_.setMargin(new Insets(0,0,0,0));
                deleteButton_.setName(REMOVE_PORT_BUTTON);
            }
            public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                buttons.insertElementAt( deleteButton_, 0 );
                buttons_ = buttons.toArray(buttons_);

                // The delete button gets a fresh panel each time, so its placement is decided only
                // by the panel created here.
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                return renderer_;
            } // getTableCellRendererComponent()
        } // DeleteButtonRenderer class

        /**
         * Works like DeleteButtonEditor, but for the show-list column: for each row it chooses
         * between the expand toggle for list ports and a blank button for the others.
         */
        private class ShowListEditor implements TableCellEditor {
            private OutputPortTable table_;
            private TableCellEditor editor_;
            private JToggleButton showButton_;
            private JButton blankButton_;
            private AbstractButton[] buttons_;

            ShowListEditor(OutputPortTable table) {
                super();
                showButton_ = new JToggleButton();
                blankButton_ = new JButton();
                buttons_ = new AbstractButton[1];

                // Set the button model to not disarm the button when the mouse
                // is released.  Otherwise, the button will be disarmed by the
                // mouse.released before the button's action listener(s) are notified
                DefaultButtonModel model = new DefaultButtonModel() {
                    public void setArmed(boolean b) {
                        boolean armed = b;
                        if (!armed && isPressed()){
                            armed = true;
                        }
                        super.setArmed(armed);
                    } // setArmed()
               };
                table_ = table;
                showButton_.setModel(model);
                Class cls = this.getClass();
                ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
                showButton_.setIcon(icon);
                showButton_.setMargin(new Insets(0,0,0,0));
                showButton_.setName(SHOW_LIST_BUTTON);
                showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                showButton_.setToolTipText(Localizer.getString("Show_List"));

                // The blank button has no content fill and no border but stays opaque, so it
                // paints as a patch in the background colour.
                blankButton_.setName(BLANK_BUTTON);
                blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                blankButton_.setContentAreaFilled(false);
                blankButton_.setOpaque(true);
                blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            } // ShowListEditor()

            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column) {
                return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            } // getTableCellEditorComponent()

            public Object getCellEditorValue() {
                return editor_.getCellEditorValue();
            } // getCellEditorValue()

            public boolean stopCellEditing() {
                return editor_.stopCellEditing();
            } // stopCellEditing()

            public void cancelCellEditing() {
                editor_.cancelCellEditing();
            } // cancelCellEditing()


            public boolean isCellEditable(EventObject anEvent) {
                selectEditor(anEvent);
                if (anEvent instanceof MouseEvent) {
                    /* Mouse events with id 503 are always accepted.  Other events
                     * are handled by the selected editor's isCellEditable method.
                     */
                    if (((MouseEvent)anEvent).getID() == 503) {
                        return true;
                    }
                    return editor_.isCellEditable(anEvent);
                }
                return editor_.isCellEditable(anEvent);
            } // isCellEditable()

            public void addCellEditorListener(CellEditorListener l) {
                // Must add this listener in the instance variable editor_ for it to be able to call out
                editor_.addCellEditorListener(l);
            } // addCellEditorListener()

            public void removeCellEditorListener(CellEditorListener l) {
                editor_.removeCellEditorListener(l);
            } // removeCellEditorListener()

            public boolean shouldSelectCell(EventObject anEvent) {
                if (editor_ == null) {
                    selectEditor((MouseEvent)anEvent);
                }
                return editor_.shouldSelectCell(anEvent);
            } // shouldSelectCell()

            /**
             * The row comes from the mouse position for mouse events, or from the selection anchor
             * for keyboard events.
             */
            private void selectEditor(EventObject anEvent) {
                int row = 0;
                if (anEvent instanceof MouseEvent) {
                    row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
                }
                else {
                    row = table_.getSelectionModel().getAnchorSelectionIndex();
                }

                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                // List ports get the expand toggle. Other rows get the blank button, whose press
                // only ends the edit.
                if (((OutputPortTableModel)table_.getModel()).getPort(row).isListDataType()) {
                    buttons.insertElementAt(showButton_, 0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
                buttons_ = buttons.toArray(buttons_);
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                if (editor_ == null) {
                    editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
                }
                else {
                    ((ButtonPanelEditor)editor_).replacePanel(panel);
                }
            } // selectEditor()
       } // ShowListEditor class

        /**
         * Renders the show-list column with the same per-row choice as ShowListEditor. It uses its
         * own button instances, so rendering does not change the state of the editor's buttons.
         */
        private class ShowListRenderer implements TableCellRenderer {
            private JToggleButton showButton_;
            private JButton blankButton_;
            private AbstractButton[] buttons_;

            ShowListRenderer() {
                super();
                showButton_ = new JToggleButton();
                blankButton_ = new JButton();
                buttons_ = new AbstractButton[1];
                Class cls = this.getClass();
                ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
                showButton_.setIcon(icon);
                showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                showButton_.setMargin(new Insets(0,0,0,0));
                showButton_.setName(SHOW_LIST_BUTTON);
                buttons_ = new AbstractButton[] {showButton_};

                blankButton_.setName(BLANK_BUTTON);
                blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                blankButton_.setContentAreaFilled(false);
                blankButton_.setOpaque(true);
                blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            }
            public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {

                // The row's type decides the button, so a row that changes to or from a list type
                // switches buttons on the next repaint.
                OutputPortTableModel model = (OutputPortTableModel)table.getModel();
                OutputPort port = model.getPort(row);
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if (port.isListDataType()) {
                    buttons.insertElementAt(showButton_,0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
                buttons_ = buttons.toArray(buttons_);

                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } // getTableCellRendererComponent()
        } // ShowListRenderer class

        /**
         * Text editor used for the name, list-size and string-length columns through
         * ValueRowEditor. Typed text reaches the tool only through processLastEdit, which runs on
         * Enter, on focus loss, when ValueRowEditor starts the next edit, or from finishUp.
         */
        private class MyTableCellEditor extends DefaultCellEditor implements ActionListener {
            private JPanel panel_;
            private JTextField textField_;
            private OutputPortTable table_;
            private int currRow_;
            private int currCol_;
            /**
             * processedLastEdit_ is true once the current text has been applied, or when nothing
             * has been typed. processingLastEdit_ blocks re-entry while updateEditing runs, since
             * that rebuilds the table and can move focus.
             */
            private boolean processedLastEdit_;
            private boolean processingLastEdit_;

            // Constructor
            MyTableCellEditor(OutputPortTable table) {
                super(new JTextField());
                panel_ = new JPanel();
                panel_.setLayout(new BorderLayout());
                panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                panel_.setBorder(BorderFactory.createCompoundBorder(
                                    BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                                    BorderFactory.createEmptyBorder(0,0,0,0)));
                setClickCountToStart(1);
                textField_ = (JTextField)getComponent();
                textField_.setHorizontalAlignment(JTextField.LEFT);
                table_ = table;
                // Focus loss and typed keys feed the processedLastEdit_ flag, and Enter arrives
                // through actionPerformed.
                textField_.addFocusListener(new FocusListener_());
                textField_.addKeyListener(new KeyListener_());
                textField_.addActionListener(this);
                if (!ToolSetupSupport.useSystemFont()) {
                    textField_.setFont(PLAIN_FONT);
                }
            }
            
            /**
             * Applies the current text to the cell last opened, at most once per edit. The finally
             * block marks the edit done even if updateEditing throws. The row is selected again
             * because the table may have been rebuilt.
             */
            private void processLastEdit() {
                if (!processingLastEdit_ && !processedLastEdit_) {
                    try {
                        processingLastEdit_ = true;
                        updateEditing(currRow_, currCol_, textField_.getText());
                        table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                    }
                    finally {
                        processedLastEdit_ = true;
                        processingLastEdit_ = false;
                    }
                }
            }

            // Prepares the custom editor component
            public Component getTableCellEditorComponent(JTable table, Object value,
                           boolean isSelected, int row, int column) {
                // No editor is shown while the table's isLinking_ flag is set.
                if (table_.isLinking_) {
                    return null;
                }
                currRow_ = row;
                currCol_ = column;
                // A freshly opened editor counts as already processed; only a typed key, or
                // changed text on focus loss, makes it commit.
                processedLastEdit_ = true;
                panel_.removeAll();
                panel_.setBorder(new EmptyBorder(0,0,0,0));
                panel_.setBackground(TABLE_BACKGROUND_COLOR);
                panel_.setForeground(TABLE_FOREGROUND_COLOR);
                textField_.setForeground(TABLE_FOREGROUND_COLOR);
                textField_.setBackground(TABLE_BACKGROUND_COLOR);
                textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
                textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
                OutputPort port = outputPortTableModel_.getPort(row);
                if (null == port) return panel_;
                Port1 port1 = port.getPort1();
                if (null == port1) return panel_;

                // In the value column the text is read-only for list rows and element rows; any
                // other column opens with editable text.
                switch(column) {
                case VALUE_COL:
                    textField_.setText(value.toString());
                    if (port.isListDataType() || port.isExpandedDisplayOfPreviousPort()) {
                        // Do not allow edit of list values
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
                if (isSelected && !port.isExpandedDisplayOfPreviousPort()) {
                    panel_.setBorder(BorderFactory.createCompoundBorder(
                                        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                                        BorderFactory.createEmptyBorder(0,0,0,0)));
                }
                return panel_;
            } // getTableCellEditorComponent()

            /**
             * Returns the panel rather than the text. AbstractTableModel's default setValueAt
             * ignores the value it receives, so nothing is written through the table's usual path.
             */
            public Object getCellEditorValue() {
                return panel_;
            } // getCellEditorValue(

           // Stores the changed text
            private void updateEditing(int row, int col, String newText) {
                // Dispatches on the column. A name is changed in the tool from the old name to the
                // new one; list size and string length are parsed with Integer.parseInt; a value
                // is written through Port1 according to its data type.
                OutputPortTableModel model = (OutputPortTableModel)table_.getModel();
                OutputPort port = model.getPort(row);
                if (null == port) return;
                Port1 port1 = port.getPort1();

                switch(col) {
                case NAME_COL: {
                        // The old name is read from Port1, so an unchanged name causes no write.
                        // After a rename the rows are rebuilt from the tool; if the rename fails,
                        // the edit is cancelled.
                        String prevPortName = port1.getLocalizedName();
                        if (!prevPortName.equals(newText)) {
                            try{
                                profinetIOReadToolInstance_.setPortName(prevPortName, newText);
                                update(true);
                                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                            }
                            catch(Exception e) {
                                cancelCellEditing();
                            }
                        }
                    }
                    break;
                case LISTSIZE_COL:
                    if (port.isListDataType()) {
                        try {
                            // Example: "5" sets a size of 5 in the tool and on the row, then the
                            // rebuild expands the port again with 5 element rows if it was
                            // expanded. "5.0" or an empty text throws NumberFormatException, which
                            // is shown as an error.
                            Integer tmp = Integer.parseInt(newText);
                            int val = tmp;
                            profinetIOReadToolInstance_.setListSize(port.getName(),val);
                            port.setListSize(val);
                            runAndUpdate(true);
                            setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                        }
                        catch(Exception ex) {
                            errorDisplayed_ = true;
                            displayErrorMessage(ex.getMessage());
                            errorDisplayed_ = false;
                        }
                    }
                    break;
                case STRINGLENGTH_COL:
                    if (port.isStringDataType()) {
                        try {
                            Integer tmp = Integer.parseInt(newText);
                            int val = tmp;
                            // Same flow as the list size, applied to the length of a string port.
                            profinetIOReadToolInstance_.setStringLength(port.getName(),val);
                            port.setStringLength(val);
                            runAndUpdate(true);
                            setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                        }
                        catch(Exception ex) {
                            errorDisplayed_ = true;
                            displayErrorMessage(ex.getMessage());
                            errorDisplayed_ = false;
                        }
                    }
                    break;
                case VALUE_COL:
                    try {
                        String prev;
                        boolean updated = true;
                        // The branch follows Port1's type, with casts to VTInteger, VTReal and
                        // VTString; any other type is not written. Text equal to the current
                        // value's string form skips both the write and the run.
                        VDIValueType type = port1.getType();
                        switch(type.getDataType().value()) {
                            case 11 : { // integer
                                VTInteger vtVal = (VTInteger)port1.getValue();
                                prev = vtVal.get();
                                if (newText.equals(prev)) {
                                    // No change so not update needed
                                    updated = false;
                                } else {
                                    // A ParseException from these writes is caught below and only
                                    // marks the edit processed, with no message.
                                    vtVal.set(newText);
                                    port1.setValue(vtVal, true);
                                }
                            }
                            break;
                            case 23 : { // real
                                VTReal vtVal = (VTReal)port1.getValue();
                                prev = vtVal.get();
                                if (newText.equals(prev)) {
                                    // No change so not update needed
                                    updated = false;
                                } else {
                                    vtVal.set(newText);
                                    port1.setValue(vtVal, true);
                                }
                            }
                            break;
                            case 30 : { // string
                                VTString vtVal = (VTString)port1.getValue();
                                prev = vtVal.get();
                                if (newText.equals(prev)) {
                                    // No change so not update needed
                                    updated = false;
                                } else {
                                    vtVal.set(newText);
                                    port1.setValue(vtVal, true);
                                }
                            }
                            break;
                            default:
                                updated = false;
                                break;
                        }
                        // Update the output table with the result of run
                        if (updated) runAndUpdate();
                    } catch(ParseException pe) {
                        // Number parse exception
                        processedLastEdit_ = true;
                    } catch(Exception e) {
                        processedLastEdit_ = true;
                        errorDisplayed_ = true;
                        setupPanel_.displayErrorMessage(e.getMessage());
                        errorDisplayed_ = false;
                    }
                    break;
               default:
                    break;
                } // switch
            } // updateEditing()

            /**
             * Remembers the text when focus arrives. When focus leaves, it commits if the text
             * changed or a key was typed, unless an error message is being shown.
             */
            private class FocusListener_ implements FocusListener {
                private String text_;
                public void focusGained(FocusEvent event) {
                    text_ = textField_.getText();
                }
                public void focusLost(FocusEvent event) {
                    String text = textField_.getText();
                    if ((!text.equals(text_) || !processedLastEdit_) && !errorDisplayed_) {
                        processLastEdit();
                    }
                }
            } // FocusListener_ class

            private class KeyListener_ implements KeyListener {
                public void keyPressed(KeyEvent event) {}
                public void keyReleased(KeyEvent event) {}
                /**
                 * Any typed key marks the edit as not yet processed, so the next focus loss
                 * commits it even if the text ends up unchanged.
                 */
                public void keyTyped(KeyEvent event) {
                    processedLastEdit_ = false;
                }
            } // KeyListener_ class

            /**
             * Enter commits the edit unless an error message is being shown.
             */
            public void actionPerformed(ActionEvent e) {
                if (!errorDisplayed_) {
                    processLastEdit();
                }
            }

        } // MyTableCellEditor class

        /**
         * Renders the start-address, name, list-size, string-length and value columns as a
         * left-aligned label inside a panel. Rows without a Port1 render blank.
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
                trueFalseText_ = new Vector();
                trueFalseText_.add(Localizer.getString("True"));
                trueFalseText_.add(Localizer.getString("False"));
            }

            // Adds specialized behavior for displaying in the table
            public Component getTableCellRendererComponent(
                         JTable table, Object value,
                         boolean isSelected, boolean hasFocus,
                         int row, int column) {
                this.removeAll();
                // The text is cleared first, so a column that sets no text stays blank; the border
                // gives a left padding of 3 pixels.
                label_.setBorder(new EmptyBorder(0,3,0,0));
                label_.setText("");
                OutputPort port = outputPortTableModel_.getPort(row);
                if (null == port) return this;
                Port1 port1 = port.getPort1();
                if (null == port1) return this;
                label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);

                // Selected top-level rows get the dark border. Selected element rows do not, which
                // sets them apart from their parent.
                if (isSelected) {
                    if (port.isExpandedDisplayOfPreviousPort()) {
                        // Do not set the border for expanded ports
                        setBorder(new EmptyBorder(0,0,0,0));
                    }
                    else
                    {
                        setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                }
                else {
                    setBorder(new EmptyBorder(0,0,0,0));
                }
                switch(column) {
                case STARTADDR_COL:
                    add(label_, BorderLayout.CENTER);
                    // Numbers use the locale's integer format; for example, 1234 shows as "1,234"
                    // where digits are grouped.
                    NumberFormat nf = NumberFormat.getIntegerInstance();
                    label_.setText(nf.format(value));
                    break;
                case NAME_COL:
                    add(label_, BorderLayout.CENTER);
                    label_.setText(value.toString());
                    break;
                case LISTSIZE_COL:
                    add(label_, BorderLayout.CENTER);
                    // Non-list rows leave the list-size cell blank, and the string-length case
                    // below does the same for non-string rows.
                    if (port.isListDataType()) {
                        NumberFormat nf2 = NumberFormat.getIntegerInstance();
                        label_.setText(nf2.format(value));
                    }
                    break;
                case STRINGLENGTH_COL:
                    add(label_, BorderLayout.CENTER);
                    if (port.isStringDataType()) {
                        NumberFormat nf3 = NumberFormat.getIntegerInstance();
                        label_.setText(nf3.format(value));
                    }
                    break;
                case VALUE_COL:
                    // Element rows and unpatched ports show the model value. A patched top-level
                    // port shows its live Port1 value followed by the patch source in brackets,
                    // falling back to the model value if reading fails.
                    if (port.isExpandedDisplayOfPreviousPort() || !(port1.isPatched())) {
                        if (value != null) {
                            label_.setText(value.toString());
                        }
                        else {
                            label_.setText("");
                        }
                        add(label_, BorderLayout.CENTER);
                    }
                    else {
                        // show the port1 value together with its patch source
                        VTPortAddress portAddress = port1.getPatchSource();
                        try {
                            if (portAddress == null) {
                                label_.setText(port1.getValue().toString());
                            }
                            else {
                                label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                            }
                        }
                        catch(Exception e) {
                            label_.setText(value.toString());
                        }
                        add(label_, BorderLayout.CENTER);
                    }
                    break;
                default:
                    break;
                }
                return this;
            } // getTableCellRendererComponent()
        } // MyTableCellRenderer class

        /**
         * Wraps the one MyTableCellEditor it creates, so each column that uses a ValueRowEditor
         * has its own text editor. Before moving to a new cell, it commits whatever the previous
         * edit left pending.
         */
        private class ValueRowEditor implements TableCellEditor {
            private TableCellEditor editor_;
            private OutputPortTable table_;
            private int currRow_;
            private int currCol_;
            private MyTableCellEditor textEd_;

            ValueRowEditor(OutputPortTable table) {
                table_ = table;
                currRow_ = -1;
            } // ValueRowEditor()

            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column) {
                return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            } // getTableCellEditorComponent()

            public Object getCellEditorValue() {
                if (null != editor_) {
                    return editor_.getCellEditorValue();
                }
                else {
                    return null;
                }
            } // getCellEditorValue()

            public boolean stopCellEditing() {
                if (null != editor_) {
                    return editor_.stopCellEditing();
                }
                else {
                    return true;
                }
            } // stopCellEditing()

            public void cancelCellEditing() {
                if (null != editor_) {
                    editor_.cancelCellEditing();
                }
            } // cancelCellEditing()


            /**
             * Checks with a null event or a non-mouse event are decided by the text editor.
             */
            public boolean isCellEditable(EventObject anEvent) {
                boolean result = false;
                selectEditor(anEvent);
                if (anEvent != null &&
                    anEvent instanceof MouseEvent &&
                    ((MouseEvent)anEvent).getID() == 503) {
                    result = true;
                }
                else {
                    result = editor_.isCellEditable(anEvent);
                }
                return result;
            } // isCellEditable()

            public void addCellEditorListener(CellEditorListener l) {
                // Must add this listener in the instance variable editor_ for it to be able to call out
                if (null != editor_) {
                    editor_.addCellEditorListener(l);
                }
            } // addCellEditorListener()

            public void removeCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.removeCellEditorListener(l);
                }
            } // removeCellEditorListener()

            public boolean shouldSelectCell(EventObject anEvent) {
                if (null == editor_) {
                    selectEditor(anEvent);
                }
                return editor_.shouldSelectCell(anEvent);
            } // shouldSelectCell()

            /**
             * Mouse events give the row and column from the mouse point. Keyboard events use the
             * selection anchor row and assume the name column. Exceptions are swallowed, which
             * leaves editor_ as it was, or null if no editor was ever created.
             */
            private void selectEditor(EventObject anEvent) {
                try {
                    if (anEvent instanceof MouseEvent) {
                        currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
                        currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
                    }
                    else {
                        // Keyboard event
                        currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
                        currCol_ = NAME_COL;
                        }
                    if (textEd_ == null) {
                        textEd_= new MyTableCellEditor(table_);
                    }
                    else {
                        // Commits the previous edit before the shared text field is reused for
                        // another cell; opening the new cell replaces the field's text, so typed
                        // text not yet committed would be lost.
                        textEd_.processLastEdit();
                    }
                    editor_ = textEd_;
                }
                catch(Exception e) {
                }
            } // selectEditor()
        } // ValueRowEditor class

        /**
         * Combo-box editor for the type column. It accepts any event, starts on a single click,
         * and draws the dark border only when the row is selected.
         */
        private class TypeComboBoxEditor extends DefaultCellEditor {

            TypeComboBoxEditor(JComboBox combo) {
                super(combo);
                setClickCountToStart(1);
            } // TypeComboBoxEditor()

            public boolean isCellEditable(EventObject anEvent) {
                return true;
            }

            public Component getTableCellEditorComponent(
                    JTable table, Object value,
                    boolean isSelected, int row, int column) {

                JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);

                if (isSelected) {
                    editor.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                        BorderFactory.createEmptyBorder(0,0,0,0)));
                }
                else {
                    editor.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                }
                return editor;
            } // getTableCellEditorComponent()
        } // TypeComboBoxEditor class

        /**
         * Builds a new type combo for each edit from the row's legal types, and applies the chosen
         * type as soon as the combo fires an action. Element rows get no editor.
         */
        private class TypeEditor implements TableCellEditor, ActionListener {
            private TableCellEditor editor_;
            private OutputPortTable table_;
            private int currRow_;
            private DefaultCellEditor defaultEd_;

            TypeEditor(OutputPortTable table) {
                table_ = table;
                currRow_ = -1;
                defaultEd_ = new DefaultCellEditor(new JTextField());
                defaultEd_.setClickCountToStart(1);
            } // TypeEditor()

            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column) {
                // With no editor (an element row) there is no component to show.
                if (null != editor_) {
                    return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
                else {
                    return null;
                }
            } // getTableCellEditorComponent()

            public Object getCellEditorValue() {
                return null != editor_ ? editor_.getCellEditorValue() : null;
            } // getCellEditorValue()

            public boolean stopCellEditing() {
                return null != editor_ ? editor_.stopCellEditing() : true;
            } // stopCellEditing()

            public void cancelCellEditing() {
                if (null != editor_) {
                    editor_.cancelCellEditing();
                }
            } // cancelCellEditing()


            public boolean isCellEditable(EventObject anEvent) {
                selectEditor(anEvent);
                if (anEvent instanceof MouseEvent) {
                    /* Mouse events with id 503 are always accepted.  Other events
                     * are handled by the selected editor's isCellEditable method.
                     */
                    if (((MouseEvent)anEvent).getID() == 503) {
                        return true;
                    }
                    else {
                        return null == editor_ ? false : editor_.isCellEditable(anEvent);
                    }
                }
                else {
                    return null == editor_ ? null : editor_.isCellEditable(anEvent);
                }
            } // isCellEditable()

            public void addCellEditorListener(CellEditorListener l) {
                // Must add this listener in the instance variable editor_ for it to be able to call out
                if (null != editor_) {
                    editor_.addCellEditorListener(l);
                }
            } // addCellEditorListener()

            public void removeCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.removeCellEditorListener(l);
                }
            } // removeCellEditorListener()

            public boolean shouldSelectCell(EventObject anEvent) {
                if (null == editor_) {
                    selectEditor((MouseEvent)anEvent);
                }
                return editor_.shouldSelectCell(anEvent);
            } // shouldSelectCell()

            /**
             * Sets the chosen type on the port in currRow_. It then reruns with a rebuild, because
             * the type decides whether a row has list or string settings, and selects the row
             * again. Failures here are ignored; setDataType reports its own errors.
             */
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                if (source instanceof JComboBox) {
                    JComboBox comboBox = (JComboBox)source;
                    try {
                        OutputPort port = ((OutputPortTableModel)table_.getModel()).getPort(currRow_);
                        port.setDataType((String)comboBox.getSelectedItem());
                        runAndUpdate(true);
                        table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                    }
                    catch(Exception e) {
                    }
                }
            } // actionPerformed()

            /**
             * The combo is created with the current type already selected, so it opens on that
             * type.
             */
            private JComboBox getTypeComboBox(OutputPort port) {
                JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
                if (!ToolSetupSupport.useSystemFont()) {
                    typeComboBox.setFont(PLAIN_FONT);
                }
                typeComboBox.setSelectedItem(port.dataType_.get());
                return typeComboBox;
            } // getTypeComboBox

            /**
             * Remembers the row for actionPerformed. Each call makes a new combo and editor, so a
             * listener added to an earlier combo stays only on that combo.
             */
            private void selectEditor(EventObject e) {
                int row = 0;
                if (e instanceof MouseEvent) {
                    row = table_.rowAtPoint(((MouseEvent)e).getPoint());
                }
                else {
                    row = table_.getSelectionModel().getAnchorSelectionIndex();
                }
                currRow_ = row;
                OutputPort port = ((OutputPortTableModel)table_.getModel()).getPort(currRow_);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    editor_ = null;
                }
                else {
                    JComboBox cb = getTypeComboBox(port);
                    cb.addActionListener(this);
                    editor_ = new TypeComboBoxEditor(cb);
                }
            } // selectEditor()
       } // TypeEditor class

        /**
         * Element rows show their type as a plain label coloured by selection. All other rows show
         * a new combo set to the current type.
         */
        private class TypeRenderer implements TableCellRenderer {

            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {

                OutputPort port = outputPortTableModel_.getPort(row);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    JLabel label = new JLabel(value.toString());
                    if (!ToolSetupSupport.useSystemFont()) {
                        label.setFont(PLAIN_FONT);
                    }
                    label.setBorder(new EmptyBorder(0,3,0,0));
                    label.setOpaque(true);
                    label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                    label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                    return label;
                }
                JComboBox component = new JComboBox(port.dataType_.getLegalValues());
                if (!ToolSetupSupport.useSystemFont()) {
                    component.setFont(PLAIN_FONT);
                }

                component.setSelectedItem(value.toString());

                return component;
            } // getTableCellRendererComponent()
        } // class TypeRenderer

        /**
         * The outputs table, with single-row selection, fixed column widths, two-line grouped
         * headers and its own editors and renderers per column. It also adds and removes ports and
         * commits pending edits when the panel is left.
         */
        private class OutputPortTable extends JTable {

            private DeleteButtonEditor deletePortButtonEditor_;
            private DeleteButtonRenderer deletePortButtonRenderer_;
            private ShowListEditor showListEditor_;
            private ShowListRenderer showListRenderer_;
            private TypeEditor typeEditor_;
            private TypeRenderer typeRenderer_;
            private boolean isLinking_;
            private ValueRowEditor nameEditor_;
            private ValueRowEditor listSizeEditor_;

            OutputPortTable(TableModel model, DynamicOutputsPanel setupPanel) {
                super(model);
                // Do not allow table columns to be reordered
                getTableHeader().setReorderingAllowed(false);
                if (!ToolSetupSupport.useSystemFont()) {
                    getTableHeader().setFont(PLAIN_FONT);
                }
                setCellSelectionEnabled(false);
                setRowSelectionAllowed(true);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // Auto-resize is off, so the preferred widths set below stay as set, and the
                // scroll pane scrolls horizontally instead of squeezing the columns.
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setRowHeight(tableRowHeight_);

                // Set the minimum column widths
                FontMetrics fm = getFontMetrics(getFont());
                // Each header is a two-line HTML label. A column's minimum width grows to the
                // wider of its two localized words, and single-word headers start with an empty
                // line so all headers line up.
                StringBuilder sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("Start"));
                sb.append("<br>");
                sb.append(Localizer.getString("Address"));
                if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start"))) {
                    startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Start"));
                }
                if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address"))) {
                    startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Address"));
                }
                ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());

                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Name_Column_Label"));
                if (nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
                    nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
                }
                ColumnGroup nameGroup = new ColumnGroup(sb.toString());
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Type_Column_Label"));
                if (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
                    typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
                }
                ColumnGroup typeGroup = new ColumnGroup(sb.toString());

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

                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Value_Column_Label"));
                ColumnGroup valueGroup = new ColumnGroup(sb.toString());
                if (valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
                    valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
                }
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                // When the name, type or value column header is clicked then resize that column
                GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
                // When a header click arrives with no action command, its event ID is read as the
                // column index; the name, type and value columns are then resized to fit their
                // content.
                header.addActionEventListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (e.getActionCommand() == null) {
                                switch(e.getID()) {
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
                                } // switch
                            } // if
                        } // actionPerformed()
                });

                // Columns are configured by index, so this relies on the column constants matching
                // the model's column order.
                deletePortButtonEditor_ = new DeleteButtonEditor(this);
                deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
                showListEditor_ = new ShowListEditor(this);
                showListRenderer_ = new ShowListRenderer();
                typeEditor_ = new TypeEditor(this);
                typeRenderer_= new TypeRenderer();
                TableColumnModel tcm = getColumnModel();
                TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
                column.setCellRenderer(deletePortButtonRenderer_);
                column.setCellEditor(deletePortButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
                column.setResizable(false);
                // The header value is cleared because the column-group header renderers draw the
                // header text.
                column.setHeaderValue(null);

                column = tcm.getColumn(STARTADDR_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(startAddressColMinWidth_-10);
                column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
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
                column.setHeaderRenderer(typeGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                column = tcm.getColumn(LISTSIZE_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                listSizeEditor_ = new ValueRowEditor(this);
                column.setCellEditor(listSizeEditor_);
                column.setPreferredWidth(listSizeColMinWidth_);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);

                column = tcm.getColumn(SHOWLIST_COL);
                column.setCellRenderer(showListRenderer_);
                column.setCellEditor(showListEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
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
                column.setPreferredWidth(valueMinWidth_);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Each group spans its columns in the grouped header. The start-address group also
                // covers the delete column, and the list-size group also covers the show-list
                // column.
                startaddrGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
                startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
                nameGroup.add(tcm.getColumn(NAME_COL));
                typeGroup.add(tcm.getColumn(TYPE_COL));
                listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
                listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
                stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
                valueGroup.add(tcm.getColumn(VALUE_COL));
                header.addColumnGroup(startaddrGroup);
                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(listsizeGroup);
                header.addColumnGroup(stringLengthGroup);
                header.addColumnGroup(valueGroup);
                header.revalidate();
            } // OutputPortTable()

            // Process any pending edits
            private void finishUp() {
                // Each commit is wrapped because an editor whose text editor was never created has
                // textEd_ null; the resulting exception is ignored.
                try {
                    listSizeEditor_.textEd_.processLastEdit();
                }
                catch(Exception e) {}
                try {
                    nameEditor_.textEd_.processLastEdit();
                }
                catch(Exception e) {}

                // Make sure a cell is selected
                changeSelection(0, 0, false, false);
                requestFocusInWindow();
                // Selecting and editing cell (0,0) after requesting focus moves focus away from
                // any text editor that is still open.
                editCellAt(0,0);
            } // finishUp()

            /**
             * Selection changes are ignored while isLinking_ is true.
             */
            public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                if (!isLinking_) {
                    super.changeSelection(rowIndex, columnIndex, toggle, extend);
                }
            } // changeSelection()

            /**
             * The width is the larger of the header text plus 10 and the widest name plus 15; for
             * example, a 40-pixel header and a 60-pixel name give 75. Nothing changes when the
             * table is empty.
             */
            private void resizeNameColumn() {
                int count = getRowCount();
                if (count < 1) return;
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label"))+10;
                for (int i = 0; i < count; ++i) {
                    OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
                    String value = port.getName();
                    if (value != null) {
                        int valueWidth = 15 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    } // if
                } // for
                TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                // Just to be sure, repaint
                repaint();
            } // resizeNameColumn()

            /**
             * Works like resizeNameColumn, but measures each row's localized type name and adds 25
             * pixels to it.
             */
            private void resizeTypeColumn() {
                int count = getRowCount();
                if (count < 1) return;
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label"))+10;
                for (int i = 0; i < count; ++i) {
                    OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
                    String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
                    if (value != null) {
                        int valueWidth = 25 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    } // if
                } // for
                TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                // Just to be sure, repaint
                repaint();
            } // resizeTypeColumn()

            /**
             * Measures each row's display value, adding 35 pixels for rows whose type value is 3,
             * then adds 10 to the widest; for example, a widest value of 80 gives 90. Nothing
             * changes when the table is empty.
             */
            private void resizeValueColumn() {
                int count = getRowCount();
                if (count < 1) return;
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label"))+10;
                for (int i = 0; i < count; ++i) {
                    OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
                    String value = port.getDisplayValue();
                    if (value != null) {
                        int valueWidth = fm.stringWidth(value);
                        if (port.getDataType().value() == 3) {
                            // Extra room for boolean values
                            valueWidth += 35;
                        }
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    } // if
                } // for
                TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
                // add 10 space
                valueColumn.setPreferredWidth(maxColWidth + 10);
                // Just to be sure, repaint
                repaint();
            } // resizeValueColumn()

            /**
             * Makes the table use a GroupableTableHeader. JTable calls this during construction,
             * and the constructor relies on it when it casts getTableHeader().
             */
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            } // createDefaultTableHeader()

            /**
             * Demotes the selected port's Port1, removes the row and rebuilds from the tool. The
             * selection then stays at the same index, or moves to the new last row: removing the
             * last of five rows (index 4) selects row 3. Any failure shows a generic delete error.
             */
            private void removeOutputPort() {
                int selRow = getSelectedRow();
                if (selRow < 0) return;
                Port1 port1 = outputPortTableModel_.getPort(selRow).getPort1();
                try{
                    port1.demote();
                    outputPortTableModel_.removePort(selRow);
                    runAndUpdate(true);
                    int count = outputPortTableModel_.getRowCount();
                    if (selRow >= count) selRow = count-1;
                    if (selRow >= 0)
                    {
                        getSelectionModel().setSelectionInterval(selRow, selRow);
                    }
                    else {
                        getSelectionModel().clearSelection();
                    }
                }
                catch(Exception e) {
                    errorDisplayed_ = true;
                    displayErrorMessage(Localizer.getString("Wait_Msg_Setup_Delete_Input_Error"));
                    errorDisplayed_ = false;
                }
            } // removeOutputPort()

            /**
             * Cancels any open edit, discarding its text, asks the tool to add a port and
             * rebuilds. It then selects and scrolls to index maxRow, the old row count; with 3
             * rows before, row 3 is selected, which is the new port when it is added last. Any
             * failure shows a generic add error.
             */
            private void addOutputPort() {
                try {
                    int maxRow = outputPortTableModel_.getRowCount();
                    int selRow = this.getSelectedRow();
                    int selCol = this.getSelectedColumn();
                    if (selRow >= 0 && selCol >= 0 ) {
                        // Cancel any pending edits
                        TableCellEditor ed = this.getCellEditor(selRow,selCol);
                        if (null != ed) {
                            ed.cancelCellEditing();
                        }
                    }
                    profinetIOReadToolInstance_.addNewOutPort();
                    setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                    runAndUpdate(true);
                    getSelectionModel().setSelectionInterval(maxRow, maxRow);
                    outputPortTable_.scrollRectToVisible(outputPortTable_.getCellRect(maxRow, 0, true));
                }
                catch(Exception e) {
                    errorDisplayed_ = true;
                    displayErrorMessage(Localizer.getString("Add_Output_Error"));
                    errorDisplayed_ = false;
                }
            } // addOutputPort()

            private void initializeSelection() {
                // Opens the first row's delete-column editor, then selects row 0 or clears the
                // selection when there are no rows.
                editCellAt(0, 0);
                if (outputPortTableModel_.getRowCount()>0) {
                    getSelectionModel().setSelectionInterval(0, 0);
                } else {
                    getSelectionModel().clearSelection();
                }
            } // initializeSelection()

        } // OutputPortTable class



        /**
         * The display card. It refreshes its table on first entry after enterPanel resets
         * displaySetupInitialized_, and refreshes both the table and the port values when it is
         * shown as the top card or a new image arrives.
         */
        private class DisplayPanel
            extends BaseDisplayPane
            implements iToolSetupCard {

            // constructor
            DisplayPanel(BaseSetupPanel setupPanel) {
                super(setupPanel);

                toolInstance_ = profinetIOReadToolInstance_;

                // The tool output is created by ToolSetupSupport and passed through getToolOutput
                // unchanged.
                setToolOutput(ProfinetIOReadSetup.getToolOutput(ToolSetupSupport.createToolOutput(107)));

                // The negative insets pull the card's content up by 9 pixels and left by 2 pixels.
                setBorder(new EmptyBorder(-9,-2,0,7));
            } // DisplayPanel()

            public void enterPanel() {
                if (!displaySetupInitialized_) {
                    updateTable(profinetIOReadToolInstance_);
                    displaySetupInitialized_ = true;
                }
            } // enterPanel()

            public void exitPanel() {}

            public void enterCardPanel() {
                updateTable(toolInstance_);
                updatePortValues();
            } // enterCardPanel()

            public void exitCardPanel() {}

            public void imageChanged(int toolExecutionState) {
                updatePortValues();
                updateTable(toolInstance_);
            } // imageChanged()

            public void setToolInstance(Runnable1 toolInstance) {
                toolInstance_ = toolInstance;
            } // setToolInstance()

        } // class DisplayPanel

    } // class ProfinetIOReadSetup Panel

    /**
     * The general card, built on BaseGeneralPane with the image panel that the setup panel shares.
     */
    class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {
        GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
            super(toolInstance, setupNotifier, false, imagePanel);
        }
    } // GeneralPanel class

} // ProfinetIOReadSetup class
