/*
 * Builds the setup panels for a tool that reads a string inside a region of an image, and keeps
 * those controls in step with the tool's ports. HOG_OCRSetup creates the outer setup panel, which
 * builds the image panel with three ROI ports and three cards (General, Read, Display). Entering
 * and leaving setup restore and save the shown card through a ToolSetupChunk. A change by the user
 * goes one way: a control, a ROI drag or a table edit writes its value to a port, runTool reruns
 * the tool, and readToolOutputs pulls the pass/fail flag, the read string and the per-character
 * states back into the panel. The setup panel's initializing_ flag stops these write-and-run
 * handlers while the panel fills itself from the tool, and the field definitions are refilled from
 * their port and written back whole on each change.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import roieditor.RectangleListROI;
import roieditor.RectangleROI;

import vdcomm.WTBooleanList;
import vdcomm.WTOCRFieldDefinition;
import vdcomm.WTOCRFieldDefinitionList;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBooleanList;
import vdi.VTOCRFieldDefinitionList;
import vdi.VTRectangle;

import vdm.DataType;

/**
 * Setup of the OCR tool that reads characters by their gradient histograms. Its cards: General;
 * Read, where the region of interest is drawn on the image and the reading mode, the minimum
 * character score and the field definitions are set, with the string read and its pass/fail
 * state; and Display. The field definitions table and its model are shared with the tool's
 * runtime panel, which shows them read-only.
 */
public class HOG_OCRSetup extends BaseToolSetup
{
    /** The color of the table grid and of the area around the table rows. */
    public static final Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /** The reading modes, in the order of the "Reading Mode" port's values. */
    private static final String[] READING_MODE_KEYS = {"HOG_OCR_Setup_Verify_String",
        "HOG_OCR_Setup_Fielding", "HOG_OCR_Setup_Variable_Length"};

    /**
     * Both panels are built here, before any setup entry. The setup panel's constructor creates
     * the image panel, its ROI ports and all three cards at once.
     */
    protected HOG_OCRSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        infoPanel_ = new InfoPanel(tool, setupNotifier, "HOG_OCR_Setup_Information", null, null, null);
        setupPanel_ = new HOG_OCRSetupPanel(tool, setupNotifier);
    }

    /**
     * Declares the output ports the display pane can show. The character boxes take their pass
     * and fail colors from the "Character Success List" port, one state per box.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        ToolSetupSupport.ToolOutputPort port = null;

        // The "Successful Read" boolean added here is the port that the pass/fail label on the
        // Read card also reads.
        toolOutput.addPort("Successful Read", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);

        toolOutput.addPort("Output String", DataType.kString, false);

        port = toolOutput.addPort("Character Boxes", DataType.kRectList, true, 5);
        port.setStateListPort("Character Success List");
        port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
        port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);

        // Returns the same object it was given, so it can be used inline; HOG_OCRDisplayPanel
        // passes a freshly created output straight into setToolOutput.
        return toolOutput;
    }

    /**
     * Reads the saved chunk first, so the saved card is reopened; without a valid input image the
     * General card is shown and the other cards stay disabled.
     */
    void enterToolSetup()
    {
        // The chunk is refilled from the tool on each entry, so getSetupOrdinal below returns the
        // card that the previous exitToolSetup saved.
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        boolean validImage = isValidImageInPort();
        HOG_OCRSetupPanel setupPanel = (HOG_OCRSetupPanel)setupPanel_;
        setupPanel.enableRadioButtons(validImage);
        // Ordinal 0 is the General card, the first one added in createPanels. Falling back to it
        // keeps the disabled Read card from being shown when there is no valid image.
        setupPanel.cardPanel_.setTopCard(validImage ? toolSetupChunk_.getSetupOrdinal() : 0);

        super.enterToolSetup();
    }

    /**
     * Saves the card shown, so the next entry reopens it.
     */
    void exitToolSetup()
    {
        // The base exit runs first. The chunk read in enterToolSetup is then updated with the
        // shown card and written back, so this relies on enterToolSetup having run before it.
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((HOG_OCRSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles image and origin events itself. Every other event goes to the base class, and so do
     * patch events for other port names.
     */
    public void eventOccurred(SetupEvent event)
    {
        HOG_OCRSetupPanel setupPanel = (HOG_OCRSetupPanel)setupPanel_;
        // Stays false in any case that does not fully deal with the event, so the base class still
        // receives it.
        boolean handled = false;

        switch (event.getType())
        {
        // The end of patching or unpatching of the image or the origin: a new image enables or
        // disables the cards that need one; a new origin moves the ROIs, so the tool is rerun.
        case 1:
        case 2:
            String portName = (String)event.getData();
            if ("Input Image".equals(portName))
            {
                boolean imageOK = isValidImageInPort();
                setupPanel.enableRadioButtons(imageOK);
                // A valid image enables the Read card on patch and unpatch alike. Only a patch
                // (type 1) re-enters the panel, which can also place the default ROI for a new
                // tool.
                if (imageOK && event.getType() == 1)
                    setupPanel.enterPanel();
                handled = true;
            }
            else if ("Tool Origin".equals(portName))
            {
                setupPanel.runTool();
                handled = true;
            }
            break;

        // A new origin: the region of interest is kept where it is on the image, so it is given
        // relative to the new origin (unless its port is patched).
        case 6:
            // Unlike types 1 and 2, this event carries the origin itself rather than a port name.
            WTOrigin wtOrigin = (WTOrigin)event.getData();
            BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Region of Interest");
            // Nothing is moved until the image panel holds a ROI for the port, but the event still
            // counts as handled, so the base class does not see it.
            if (portROI != null && portROI.getROI() != null)
            {
                try
                {
                    Port1 port = (Port1)toolInstance_.getProperty("Region of Interest").getProperty();
                    // Only an unpatched port is rewritten; a patched region of interest is left as
                    // it is.
                    if (!port.isPatched())
                    {
                        RectangleROI roi = (RectangleROI)portROI.getROI();
                        // makeRelativeTo changes the ROI in place, and the port then receives the
                        // recomputed extents. The boolean result of writeROItoPort is not used
                        // here, and the tool is not rerun by this case.
                        roi.makeRelativeTo(wtOrigin);
                        writeROItoPort(roi);
                    }
                }
                catch (Exception e)
                {
                    // A failed lookup or cast is shown in the panel's message area, and the event
                    // still counts as handled.
                    setupPanel.displayErrorMessage(e.getMessage());
                }
            }
            handled = true;
            break;

        default:
            break;
        }

        if (!handled)
            super.eventOccurred(event);
    }

    /**
     * Writes the region of interest to its port; false when there is no ROI or port, or the write
     * fails. Callers rerun the tool only on true.
     */
    boolean writeROItoPort(RectangleROI roi)
    {
        // Starts false, so every path that does not reach the write reports failure.
        boolean success = false;
        try
        {
            PropertyReference propRef = toolInstance_.getProperty("Region of Interest");
            // A null ROI or a tool without the port leaves the port untouched and returns false.
            if (roi != null && propRef != null)
            {
                ((Port1)propRef.getProperty()).setValue(new VTRectangle(roi.getRectExtents()));
                success = true;
            }
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * One field definition: its name, the definition (the pattern of the characters of the
     * field), and whether the user may change it.
     */
    public static class FieldDefinition
    {
        private String name_;
        private String definition_;
        /**
         * Fixed at construction. Name and definition can change later through setValueAt.
         */
        private boolean editable_;

        public FieldDefinition(String name, String definition, boolean editable)
        {
            name_ = name;
            definition_ = definition;
            editable_ = editable;
        }

        public String getName()
        {
            return name_;
        }

        public void setName(String name)
        {
            name_ = name;
        }

        public String getDefinition()
        {
            return definition_;
        }

        public void setDefinition(String definition)
        {
            definition_ = definition;
        }

        /**
         * Read both by the model's isCellEditable and by the table's selection listener, so a
         * locked row can neither be edited nor enable the Delete button.
         */
        public boolean isEditable()
        {
            return editable_;
        }
    }

    /**
     * The rows of the field definitions table: name and definition. refresh binds the model to a
     * tool and empties it; the rows are then added. When the table allows editing, a changed,
     * added or removed row is written to the tool's "Field Definitions" port at once.
     */
    public static class FieldDefinitionsTableModel extends AbstractTableModel
    {
        /**
         * The rows in display order; a row index equals a list index, and this order is the order
         * written to the port.
         */
        private ArrayList<FieldDefinition> definitions_ = new ArrayList<FieldDefinition>();
        /**
         * Set after the table is built, because the table takes the model in its constructor.
         * Until then isCellEditable returns false for every cell.
         */
        private FieldDefinitionsTable table_;
        /**
         * The tool the rows are written to. It is null until the first refresh, and writeToPort
         * does nothing while it is null.
         */
        private Tool1 tool_;

        public FieldDefinitionsTableModel()
        {
        }

        public void setTable(FieldDefinitionsTable table)
        {
            table_ = table;
        }

        /**
         * Binds and clears in one step, and the caller adds the rows afterwards. The data-changed
         * event tells the table that every row is gone.
         */
        public void refresh(Tool1 tool)
        {
            tool_ = tool;
            definitions_.clear();
            fireTableDataChanged();
        }

        /**
         * Appends at the end and reports just that row. For example, with 2 rows the new one is
         * row 2 and the event is rowsInserted(2, 2).
         */
        public void addFieldDefinition(FieldDefinition definition)
        {
            definitions_.add(definition);
            fireTableRowsInserted(definitions_.size() - 1, definitions_.size() - 1);
        }

        /**
         * Removes by index and shifts the later rows up. An out-of-range row throws from ArrayList
         * before any event is fired.
         */
        public void removeFieldDefinition(int row)
        {
            definitions_.remove(row);
            fireTableRowsDeleted(row, row);
        }

        public FieldDefinition getFieldDefinition(int row)
        {
            return definitions_.get(row);
        }

        /**
         * Writes all rows, in order, to the tool's "Field Definitions" port.
         */
        public void writeToPort() throws Exception
        {
            // With no tool bound, or no such port, nothing is written and no exception is raised.
            if (tool_ != null)
            {
                PropertyReference propRef = tool_.getProperty("Field Definitions");
                if (propRef != null)
                {
                    // The whole list is rebuilt each time, so the port gets every row, including
                    // an empty array once all rows are deleted.
                    WTOCRFieldDefinition[] list = new WTOCRFieldDefinition[definitions_.size()];
                    for (int i = 0; i < list.length; i++)
                    {
                        FieldDefinition definition = definitions_.get(i);
                        // Each row keeps its editable flag, so a locked row stays locked after it
                        // is written and read back in readToolInputs.
                        list[i] = new WTOCRFieldDefinition(definition.getName(), definition.getDefinition(),
                                                           definition.isEditable());
                    }
                    ((Port1)propRef.getProperty()).setValue(
                        new VTOCRFieldDefinitionList(new WTOCRFieldDefinitionList(list)));
                }
            }
        }

        public int getRowCount()
        {
            return definitions_.size();
        }

        public int getColumnCount()
        {
            // Column 0 is the name and any other column is the definition, because getColumnName,
            // getValueAt and setValueAt test only column == 0.
            return 2;
        }

        public String getColumnName(int column)
        {
            return (column == 0) ? Localizer.getString("HOG_OCR_Setup_Field_Name")
                                 : Localizer.getString("HOG_OCR_Setup_Field_Definition");
        }

        public Object getValueAt(int row, int column)
        {
            FieldDefinition definition = definitions_.get(row);
            return (column == 0) ? definition.getName() : definition.getDefinition();
        }

        /**
         * A cell can be edited only in a table that allows editing, on a row that may be changed.
         */
        public boolean isCellEditable(int row, int column)
        {
            // All three conditions must hold: a table set through setTable, a table built
            // editable, and a row created editable. Rows from the Add button are editable, while a
            // row read from the port with its flag false is not.
            return table_ != null && table_.isEditable() && definitions_.get(row).isEditable();
        }

        public void setValueAt(Object value, int row, int column)
        {
            FieldDefinition definition = definitions_.get(row);
            // A null from the editor is stored as an empty string, so an edit never leaves a name
            // or definition null.
            String text = (value == null) ? "" : value.toString();
            if (column == 0)
                definition.setName(text);
            else
                definition.setDefinition(text);
            // This single-cell UPDATE event is what the Read card's model listener reacts to by
            // writing all rows to the port and rerunning the tool.
            fireTableCellUpdated(row, column);
        }
    }

    /**
     * The table of field definitions. The delete button, when given, is enabled only while a row
     * that may be changed is selected; the error label, when given, shows why a definition could
     * not be written. With editable false, no cell can be edited.
     */
    public static class FieldDefinitionsTable extends JTable
    {
        /**
         * Also read by the model's isCellEditable, so false makes the whole table read-only.
         */
        private boolean editable_;
        private JButton deleteButton_;
        private JLabel errorLabel_;

        public FieldDefinitionsTable(FieldDefinitionsTableModel model, JButton deleteButton, JLabel errorLabel,
                                     boolean editable)
        {
            super(model);
            editable_ = editable;
            deleteButton_ = deleteButton;
            errorLabel_ = errorLabel;
            // Single selection keeps getSelectedRow meaningful for the delete button and its
            // listener.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Columns cannot be moved, so view column 0 stays the name and view column 1 the
            // definition.
            getTableHeader().setReorderingAllowed(false);
            setGridColor(TABLE_GRID_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                setFont(BaseSetupPanel.PLAIN_FONT);
                getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
                // 16 pixels suits the fixed plain font; with the system font the default row
                // height is kept.
                setRowHeight(16);
            }
            // Preferred widths of 80 and 220 give the definition column the larger share.
            getColumnModel().getColumn(0).setPreferredWidth(80);
            getColumnModel().getColumn(1).setPreferredWidth(220);
            if (deleteButton_ != null)
            {
                // Disabled until a selection event shows that the selected row may be deleted.
                deleteButton_.setEnabled(false);
                getSelectionModel().addListSelectionListener(new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // getSelectedRow is -1 when nothing is selected, for example after the
                        // model is refreshed, and that disables the button.
                        int row = getSelectedRow();
                        deleteButton_.setEnabled(editable_ && row >= 0 &&
                            ((FieldDefinitionsTableModel)getModel()).getFieldDefinition(row).isEditable());
                    }
                });
            }
        }

        public boolean isEditable()
        {
            return editable_;
        }

        /**
         * Shows the reason a definition could not be written, or clears it with null.
         */
        void showError(String message)
        {
            // Without a label the message is dropped. A null message is shown as an empty string.
            if (errorLabel_ != null)
                errorLabel_.setText(message == null ? "" : message);
        }
    }

    //------------------------------------------------------------------------------
    public class HOG_OCRSetupPanel extends BaseSetupPanel
    {
        /**
         * These are localization keys, and they also serve as the card names passed to
         * cardPanel_.doClick and enablePanel.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        private String readButtonLabel_ = "HOG_OCR_Setup_ReadRB_Label";
        /**
         * Maps each setup ROI port name to its color. createROIs fills it, and it is handed to the
         * Display card.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        /**
         * True while the panel fills itself from the tool. The ROI and control listeners test it,
         * so values being loaded are not written back and the tool is not rerun.
         */
        boolean initializing_;
        HOG_OCRReadPanel readPanel_;
        HOG_OCRDisplayPanel displayPanel_;

        public HOG_OCRSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            // Set around createPanels, so ROI changes raised while the panel is being built do not
            // reach the port.
            initializing_ = true;
            createPanels(tool);
            initializing_ = false;
        }

        /**
         * A new tool gets a default region of interest, once it has an image.
         */
        public void enterPanel()
        {
            // Raised for the whole entry, so ROI updates from super.enterPanel, the default ROI
            // and updateROIs are not treated as user edits.
            initializing_ = true;
            super.enterPanel();
            boolean imageOK = isValidImageInPort();
            if (newTool_ && imageOK)
            {
                // newTool_ is cleared only once a default ROI is placed. A new tool first entered
                // without an image therefore gets its default ROI on a later entry that has one.
                if (displayDefaultROI("Region of Interest", HOG_OCRSetup.this))
                    newTool_ = false;
            }
            imagePanel_.updateROIs();
            cardPanel_.enterPanel();
            // Without an image the Read card is disabled and the General card is brought to the
            // front, after cardPanel_.enterPanel has run.
            if (!imageOK)
            {
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            initializing_ = false;
        }

        public void exitPanel()
        {
            super.exitPanel();
            // The ROI editor's active list ROI is unlocked and released, so nothing from this
            // setup stays active in it.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * The ROIs and cards are refreshed only for a valid image; otherwise the General card is
         * brought to the front, as in enterPanel.
         */
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);
            boolean imageOK = isValidImageInPort();
            enableRadioButtons(imageOK);
            if (imageOK)
            {
                imagePanel_.updateROIs();
                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }

        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            // Passed on to the card panel, which holds the cards whose setToolInstance methods
            // rebind their controls.
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Runs the tool and shows its new results; an off-image region is reported on the image.
         */
        void runTool()
        {
            try
            {
                // The watermark is switched off before the run and stays off even when the run
                // throws.
                imagePanel_.roiEditor_.setWatermarkVisible(false);
                // Exceptions from run go to checkForROIOffImage, which is given the port name of
                // the ROI to mark.
                toolInstance_.run();
            }
            catch (Exception e)
            {
                checkForROIOffImage(e, "Region of Interest", HOG_OCRSetup.this);
            }
            // The ROIs and outputs are refreshed whether or not the run threw, so the panel shows
            // whatever the tool produced last.
            imagePanel_.updateROIs();
            readPanel_.readToolOutputs();
        }

        /**
         * Only the Read card needs an image; General and Display stay enabled.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(readButtonLabel_, enableState);
        }

        private void createPanels(Tool1 tool)
        {
            // The image panel is subclassed so that a ROI the user edits reaches writeROItoPort
            // and runTool.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier_)
            {
                // A moved or resized region of interest is written to its port and the tool rerun.
                protected void roiChanged(PortROI portROI)
                {
                    // Only the region of interest is written. ROIs of the other ports are ignored,
                    // and so are changes while initializing_ is set.
                    if (portROI.getPortName().equals("Region of Interest") && !initializing_)
                    {
                        // The tool is rerun only when the write succeeded, so a null ROI or a
                        // missing port leaves the last results in place.
                        if (writeROItoPort((RectangleROI)portROI.getROI()))
                            runTool();
                    }
                }
            };
            // The ROI ports are created before the cards, because the General pane receives
            // imagePanel_ and the Display card receives setupROIs_.
            createROIs();

            BaseGeneralPane generalPane = new BaseGeneralPane(toolInstance_, setupNotifier_, true, imagePanel_);
            // Cards are added in the order General, Read, Display. The ordinals saved in the setup
            // chunk and setTopCard(0) for General depend on this order.
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            readPanel_ = new HOG_OCRReadPanel(tool, this);
            cardPanel_.addPanel(readPanel_, readButtonLabel_, "HOG_OCR_Setup_ReadRB_Tooltip");

            displayPanel_ = new HOG_OCRDisplayPanel(tool, this);
            // Hands over the same Hashtable, so the Display card sees the port names and colors
            // that createROIs puts in it.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        private void createROIs()
        {
            // Each ROI port is registered on the image panel and recorded with the same color in
            // setupROIs_, so the two stay in step.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Region of Interest", true, Color.ORANGE);
            setupROIs_.put("Region of Interest", Color.ORANGE);
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Region of Interest");
            // A tooltip is set only when the image panel created a PortROI for that name.
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("HOG_OCR_Setup_Region_Of_Interest_ROI_TT"));
            imagePanel_.addROIPortName("Character Boxes", false, Color.BLUE);
            setupROIs_.put("Character Boxes", Color.BLUE);
            portROI = imagePanel_.getPortROI("Character Boxes");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("HOG_OCR_Setup_Char_Boxes_ROI_TT"));
        }
    }

    //------------------------------------------------------------------------------
    /**
     * The Read card: the results, the reading mode, the minimum character score and the field
     * definitions. Every change is written to the tool, which is then rerun.
     */
    public class HOG_OCRReadPanel extends JPanel implements iToolSetupCard
    {
        /**
         * The owning setup panel, whose initializing_ flag, image panel and runTool this card
         * uses.
         */
        private HOG_OCRSetupPanel setupPanel_;
        private PassFailLabel passFailStatus_;
        private PatchableStringTextField outputString_;
        private PatchableComboBox readingModeCombo_;
        private PatchableCheckBox enableThresholdCB_;
        private PatchableRealTextField minCharScoreValue_;
        /**
         * Built in createFieldDefinitionsPanel. readToolInputs empties it and refills it from the
         * port.
         */
        private FieldDefinitionsTableModel fieldDefinitionsTableModel_;
        private FieldDefinitionsTable fieldDefinitionsTable_;
        private JButton addButton_;
        private JButton deleteButton_;
        /**
         * Shows, in red below the table, the message of an exception raised by writing the field
         * definitions.
         */
        private JLabel fieldErrorLabel_;

        HOG_OCRReadPanel(Runnable1 tool, HOG_OCRSetupPanel setupPanel)
        {
            setupPanel_ = setupPanel;
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)getLayout()).setVgap(0);
            setBorder(new EmptyBorder(-5, -2, 0, 5));
            add(createResultsPanel(tool));
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row.setBorder(new EmptyBorder(-5, -5, -5, -5));
            row.add(createReadingModePanel(tool));
            row.add(createThresholdPanel(tool));
            add(row);
            add(createFieldDefinitionsPanel());
            setVisible(false);
        }

        public void enterPanel()
        {
            // The controls and the table are filled from the tool's inputs first, and then the
            // results are shown.
            readToolInputs();
            readToolOutputs();
        }

        public void exitPanel()
        {
            // An open cell edit is committed on exit. stopCellEditing calls setValueAt, whose
            // update event writes the definitions to the port.
            if (fieldDefinitionsTable_.isEditing())
                fieldDefinitionsTable_.getCellEditor().stopCellEditing();
        }

        /**
         * The region of interest is shown and editable, with the character boxes read.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI;
            // Every active ROI is hidden first, so only this card's two ROIs stay shown, whatever
            // the previous card displayed.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                setupPanel_.imagePanel_.activeROIPorts_.get(i).setVisible(false);
            portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
            if (portROI != null)
                portROI.setVisible(true);
            portROI = setupPanel_.imagePanel_.getPortROI("Character Boxes");
            if (portROI != null)
                portROI.setVisible(true);
            setupPanel_.imagePanel_.updateROIs();
            readToolOutputs();
        }

        public void exitCardPanel()
        {
            if (fieldDefinitionsTable_.isEditing())
                fieldDefinitionsTable_.getCellEditor().stopCellEditing();
        }

        public void imageChanged(int toolExecutionState)
        {
            readToolOutputs();
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            // The field definitions model is not rebound here; it receives the tool through
            // refresh in readToolInputs.
            passFailStatus_.setToolInstance(toolInstance);
            outputString_.setToolInstance(toolInstance);
            readingModeCombo_.setToolInstance(toolInstance);
            enableThresholdCB_.setToolInstance(toolInstance);
            minCharScoreValue_.setToolInstance(toolInstance);
        }

        private void readToolInputs()
        {
            try
            {
                readingModeCombo_.refresh();
                enableThresholdCB_.refresh();
                minCharScoreValue_.refresh();
                // The score field is usable only while the threshold is enabled, following the
                // checkbox value that was just refreshed.
                minCharScoreValue_.setEnabled(enableThresholdCB_.isSelected());

                // refresh empties the model. The rows below are then added one by one, each firing
                // an insert event, which the model listener ignores because it reacts only to
                // updates.
                fieldDefinitionsTableModel_.refresh((Tool1)toolInstance_);
                PropertyReference ref = toolInstance_.getProperty("Field Definitions");
                if (ref != null)
                {
                    Port1 port = (Port1)ref.getProperty();
                    // Expects the port to hold a VTOCRFieldDefinitionList. A failed cast or a null
                    // value lands in the catch and is shown as an error, leaving the table empty
                    // or partly filled.
                    WTOCRFieldDefinition[] defList =
                        ((VTOCRFieldDefinitionList)port.getValue()).getAsWTOCRFieldDefinitionList().getList();
                    for (int i = 0; i < defList.length; i++)
                        fieldDefinitionsTableModel_.addFieldDefinition(new FieldDefinition(defList[i].getName(),
                            defList[i].getDefinition(), defList[i].isEditable()));
                    // Rows can be added only while the port is unpatched.
                    addButton_.setEnabled(!port.isPatched());
                }
                // Clears a refusal shown after an earlier write, because the table now holds the
                // port's own values.
                fieldDefinitionsTable_.showError(null);
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Shows the pass/fail state and the string read, and colors the character boxes by the
         * success of each character.
         */
        void readToolOutputs()
        {
            try
            {
                passFailStatus_.refresh();
                outputString_.refresh();
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Character Boxes");
                // The ROI is styled only once it is a rectangle list; otherwise nothing is
                // colored.
                if (portROI != null && portROI.getROI() instanceof RectangleListROI)
                {
                    RectangleListROI roi = (RectangleListROI)portROI.getROI();
                    roi.setAnnotated(true);
                    roi.setAnnotationFilled(true);
                    // The annotations are filled at transparency 50. False states take the fail
                    // color and true states take the pass color.
                    roi.setAnnotationTransparency(50);
                    roi.setSelected(false);
                    roi.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                    roi.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                    // Stays null when the tool has no success list port, and is then passed as
                    // null to setStateList.
                    boolean[] states = null;
                    PropertyReference listPortRef = toolInstance_.getProperty("Character Success List");
                    if (listPortRef != null)
                    {
                        VTBooleanList vtBooleanList = (VTBooleanList)((Port1)listPortRef.getProperty()).getValue();
                        // States pair with boxes by index. For example, states {true, false} color
                        // the first box as passing and the second as failing.
                        states = ((WTBooleanList)vtBooleanList.getAsWTBase()).getList();
                    }
                    roi.setStateList(states);
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        private Font getBorderFont()
        {
            // Titled borders use the panel's own font when the system font is used, and the fixed
            // bold font otherwise.
            return ToolSetupSupport.useSystemFont() ? getFont() : BaseSetupPanel.BOLD_FONT;
        }

        private JPanel createResultsPanel(Runnable1 tool)
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            // Bound to "Successful Read", the same port that getToolOutput declares together with
            // the success flag.
            passFailStatus_ = new PassFailLabel(tool, "Successful Read");
            passFailStatus_.setToolTipText(Localizer.getString("HOG_OCR_Setup_PassFail_TT"));
            JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
            outputString_ = new PatchableStringTextField(tool, "Output String");
            // The read string is display-only: it cannot be edited, has no border and uses the
            // display value color.
            outputString_.setEditable(false);
            outputString_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outputString_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            outputString_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Read_TT"));
            // A fixed width of 300 for the read string; the pass/fail width depends on the font
            // chosen below.
            outputString_.setPreferredSize(new Dimension(300, 20));
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                readLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                outputString_.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(40, 20));
            }
            else
                passFailStatus_.setPreferredSize(new Dimension(60, 20));
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(readLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            gridPanel.add(outputString_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            JPanel resultsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            resultsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            resultsPanel.add(gridPanel);
            return resultsPanel;
        }

        private JPanel createReadingModePanel(Runnable1 tool)
        {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("HOG_OCR_Setup_Line_Verification"), TitledBorder.LEFT, TitledBorder.TOP,
                getBorderFont(), Color.BLACK));
            // Item i is the localized name of READING_MODE_KEYS[i]. For example, Fielding is item
            // 1.
            Vector<String> modes = new Vector<String>();
            for (int i = 0; i < READING_MODE_KEYS.length; i++)
                modes.add(Localizer.getString(READING_MODE_KEYS[i]));
            readingModeCombo_ = new PatchableComboBox(tool, "Reading Mode", modes);
            readingModeCombo_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Reading_Mode_TT"));
            readingModeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Selection changes made by refresh or while initializing are skipped, so only
                    // the user's choices are written and rerun.
                    if (!setupPanel_.initializing_ && !readingModeCombo_.inRefresh())
                        writeAndRun(readingModeCombo_);
                }
            });
            if (!ToolSetupSupport.useSystemFont())
                readingModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            panel.add(readingModeCombo_);
            return panel;
        }

        private JPanel createThresholdPanel(Runnable1 tool)
        {
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("HOG_OCR_Setup_Min_Score_Threshold"), TitledBorder.LEFT, TitledBorder.TOP,
                getBorderFont(), Color.BLACK));
            enableThresholdCB_ = new PatchableCheckBox(Localizer.getString("HOG_OCR_Setup_Enable_Threshold"), tool,
                                                       "Minimum Score Threshold Enabled");
            enableThresholdCB_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Enable_Threshold_Tooltip"));
            enableThresholdCB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!setupPanel_.initializing_ && !enableThresholdCB_.inRefresh())
                    {
                        // The score field is enabled or disabled before the write, so it follows
                        // the checkbox even when the write fails.
                        minCharScoreValue_.setEnabled(enableThresholdCB_.isSelected());
                        writeAndRun(enableThresholdCB_);
                    }
                }
            });
            JLabel minCharScoreLabel = new JLabel(Localizer.getString("HOG_OCR_Setup_Min_Char_Score") + ":");
            minCharScoreValue_ = new PatchableRealTextField(tool, "Minimum Score Threshold");
            minCharScoreValue_.setMatchPattern("##0.00");
            minCharScoreValue_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Min_Char_Score_Tooltip"));
            minCharScoreValue_.setHorizontalAlignment(SwingConstants.RIGHT);
            minCharScoreValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!setupPanel_.initializing_)
                        writeAndRun(minCharScoreValue_);
                }
            });
            if (!ToolSetupSupport.useSystemFont())
            {
                enableThresholdCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                minCharScoreLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minCharScoreValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                minCharScoreValue_.setPreferredSize(new Dimension(37, 20));
            }
            else
                minCharScoreValue_.setPreferredSize(new Dimension(57, 20));
            // The checkbox spans both grid columns, and the label and value share the second row,
            // 5 pixels lower.
            panel.add(enableThresholdCB_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(minCharScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
            panel.add(minCharScoreValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            return panel;
        }

        private JPanel createFieldDefinitionsPanel()
        {
            JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Localizer.getString("HOG_OCR_Setup_Field_Definitions"),
                TitledBorder.LEFT, TitledBorder.TOP, getBorderFont(), Color.BLACK), new EmptyBorder(-5, -5, -2, -5));
            outerPanel.setBorder(border);

            addButton_ = new JButton(Localizer.getString("HOG_OCR_Setup_Add"));
            addButton_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Add_TT"));
            deleteButton_ = new JButton(Localizer.getString("Delete"));
            deleteButton_.setToolTipText(Localizer.getString("HOG_OCR_Setup_Delete_TT"));
            fieldErrorLabel_ = new JLabel("");
            fieldErrorLabel_.setForeground(Color.RED);

            fieldDefinitionsTableModel_ = new FieldDefinitionsTableModel();
            // This card's table is built editable, so its rows can be changed here.
            fieldDefinitionsTable_ = new FieldDefinitionsTable(fieldDefinitionsTableModel_, deleteButton_,
                                                               fieldErrorLabel_, true);
            // The model is given its table only now, because the table takes the model in its
            // constructor.
            fieldDefinitionsTableModel_.setTable(fieldDefinitionsTable_);
            // An edited cell is written to the port with the other rows, and the tool rerun.
            fieldDefinitionsTableModel_.addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    // Only a single-cell update gets through. Inserts and deletes are written by
                    // the Add and Delete handlers, and the whole-table change from refresh has
                    // last row and column values that fail these tests.
                    if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 &&
                        e.getFirstRow() == e.getLastRow() && e.getColumn() >= 0)
                        writeFieldDefinitions();
                }
            });
            JScrollPane tableScrollPane = new JScrollPane(fieldDefinitionsTable_);
            tableScrollPane.getViewport().setBackground(TABLE_GRID_COLOR);

            addButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A new row is named with the localized field word and the new count. For
                    // example, with 2 rows it gets number 3 and an empty definition; after
                    // deletions the name can match an existing row.
                    int number = fieldDefinitionsTableModel_.getRowCount() + 1;
                    fieldDefinitionsTableModel_.addFieldDefinition(new FieldDefinition(
                        Localizer.getString("HOG_OCR_Setup_Field") + " " + number, "", true));
                    // The list is written before the new row is selected. Selecting it enables
                    // Delete through the table's selection listener.
                    writeFieldDefinitions();
                    int row = fieldDefinitionsTableModel_.getRowCount() - 1;
                    fieldDefinitionsTable_.getSelectionModel().setSelectionInterval(row, row);
                }
            });
            deleteButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int row = fieldDefinitionsTable_.getSelectedRow();
                    if (row >= 0)
                    {
                        // An open edit is cancelled rather than stopped, so the cell being removed
                        // is not written back first.
                        if (fieldDefinitionsTable_.isEditing())
                            fieldDefinitionsTable_.getCellEditor().cancelCellEditing();
                        // Removal fires a delete event, which the model listener ignores, so the
                        // write is made here.
                        fieldDefinitionsTableModel_.removeFieldDefinition(row);
                        writeFieldDefinitions();
                    }
                }
            });

            JPanel buttonPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            buttonPanel.add(addButton_);
            buttonPanel.add(deleteButton_);
            if (!ToolSetupSupport.useSystemFont())
            {
                addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                deleteButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                fieldErrorLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                // The table is 350 by 99 with the fixed font and 400 by 140 with the system font.
                tableScrollPane.setPreferredSize(new Dimension(350, 99));
            }
            else
                tableScrollPane.setPreferredSize(new Dimension(400, 140));

            JPanel tablePanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            tablePanel.add(tableScrollPane);
            tablePanel.add(fieldErrorLabel_);
            outerPanel.add(tablePanel);
            outerPanel.add(buttonPanel);
            return outerPanel;
        }

        /**
         * Writes the field definitions to the tool and reruns it; a refused list is shown below the
         * table.
         */
        private void writeFieldDefinitions()
        {
            try
            {
                // writeToPort throws when the port refuses the list. The message then stays below
                // the table, the tool is not rerun, and the table keeps the refused rows.
                fieldDefinitionsTableModel_.writeToPort();
                fieldDefinitionsTable_.showError(null);
                setupPanel_.runTool();
            }
            catch (Exception e)
            {
                fieldDefinitionsTable_.showError(e.getMessage());
            }
        }

        /**
         * Writes a control's value to the tool and reruns it.
         */
        private void writeAndRun(Object control)
        {
            try
            {
                // Each patchable type has its own writeToDevice, so the control is cast to its
                // class. Any other object writes nothing, but the tool is still rerun.
                if (control instanceof PatchableComboBox)
                    ((PatchableComboBox)control).writeToDevice();
                else if (control instanceof PatchableCheckBox)
                    ((PatchableCheckBox)control).writeToDevice();
                else if (control instanceof PatchableRealTextField)
                    ((PatchableRealTextField)control).writeToDevice();
                setupPanel_.runTool();
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }

    //------------------------------------------------------------------------------
    public class HOG_OCRDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        /**
         * True between enterPanel and exitPanel; image changes update this card only while it is
         * set.
         */
        private boolean displaySetupInitialized_ = false;

        public HOG_OCRDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            // The tool is stored in the inherited toolInstance_ field before the tool output is
            // set.
            toolInstance_ = toolInstance;
            // The display pane receives the output ports declared by getToolOutput, added to a
            // newly created output.
            super.setToolOutput(HOG_OCRSetup.getToolOutput(ToolSetupSupport.createToolOutput(175)));
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        public void enterPanel()
        {
            // The table of output ports is filled from the tool each time the setup panel is
            // entered.
            updateTable(toolInstance_);
            displaySetupInitialized_ = true;
        }

        public void exitPanel()
        {
            displaySetupInitialized_ = false;
        }

        public void enterCardPanel()
        {
            // All ROIs are hidden, and then the card shows the chosen outputs, using the setup
            // panel's last execution state.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                setupPanel_.imagePanel_.activeROIPorts_.get(i).setVisible(false);
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
        }

        public void exitCardPanel()
        {
            // nothing is left shown by this card
        }

        public void imageChanged(int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                // Refreshed with the execution state passed in, not with the one stored in the
                // setup panel.
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only the stored tool changes; the table is refilled at the next enterPanel.
            toolInstance_ = toolInstance;
        }
    }
}
