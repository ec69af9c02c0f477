package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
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
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import roieditor.ListROI;
import roieditor.RectangleROI;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.ResetableTrainableTool;
import vdi.Runnable1;
import vdi.VTBoolean;

public class CodeReaderSetup extends BaseToolSetup
{
    private CodeReaderROIPanel roiPanel_;
    private CodeReaderPassFailPanel passFailPanel_;

    public class TypeItem
    {
        private String portName_;
        private String portDisplayName_;
        private boolean state_;

        public TypeItem(String portName, String portDisplayName, boolean state)
        {
            portName_ = portName;
            portDisplayName_ = portDisplayName;
            state_ = state;
        }

        public String getPortName()
        {
            return portName_;
        }

        public String getPortDisplayName()
        {
            return portDisplayName_;
        }

        public boolean getPortState()
        {
            return state_;
        }

        public void setPortState(boolean state)
        {
            state_ = state;
        }

        /**
         * Returns true if the port is patched to an input
         * @return boolean
         */
        public boolean isLinked()
        {
            // The property is looked up by the port name given at construction; a name the tool
            // does not have gives an index that getProperty may reject.
            int indexOfPort = toolInstance_.indexOfProperty(portName_);
            Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).
            getProperty();
            // A patched port takes its value from an upstream link instead of the check box state
            // held here.
            return port.isPatched();
        }
    }

    public class CodeReaderROIPanel extends JPanel implements iToolSetupCard
    {
        private JLabel maxCodesWarningText_;
        private PatchableAutoComboBox trainModeCombo_;
        private PatchableAutoComboBox trainTypeCombo_;
        private PatchableAutoComboBox codeQualityCombo_;
        private JLabel enabledISOIECLabel_;
        private JLabel enabledISOIECValue_;
        private CodeTypeTableModel code1DModel_;
        private JTable code1DTable_;
        private JScrollPane code1DScrollPane_;
        private PatchableAutoComboBox postalCodeCombo_;
        private PatchableCheckBox codeVerifModeCheck_;
        private PatchableIntegerTextField numCodesValue_;
        private ArrayList<Integer> enabledFilterIndexes_ = new ArrayList<Integer>();
        private PatchableIntegerTextField lookForMaxValue_;
        private boolean initializing_;

        private JPanel create1D2DCodesPanel()
        {
            JPanel gridPanel = new JPanel();

            gridPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            gridPanel.setLayout(new GridBagLayout());

            JPanel leftPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
            TOP));
            ( (VerticalFlowLayout) leftPanel.getLayout()).setVgap(0);

            Font borderFont = leftPanel.getFont();
            // The title is bold only when the fixed fonts are used; with the system font the
            // panel's own font is kept.
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder outerBorder = BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(
                BorderFactory.
                createEtchedBorder(),
                Localizer.getString(
                "Code_Reader_Setup_Code_Types_Label"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont, Color.BLACK),
                new EmptyBorder( -3, -3, 0, -2));
            leftPanel.setBorder(outerBorder);

            JPanel onePanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
            TOP));
            ( (VerticalFlowLayout) onePanel.getLayout()).setVgap(1);

            JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ( (FlowLayout) codePanel.getLayout()).setHgap(0);
            // Negative insets pull the contents outward to cancel the default FlowLayout gaps, so
            // the list lines up with the titled border.
            codePanel.setBorder(new EmptyBorder( -5, -5, -5, -5));
            leftPanel.add(codePanel);

            codePanel.add(onePanel);

            code1DModel_ = new CodeTypeTableModel();
            JLabel code1DLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_1D_Code_Label") + ":");
            code1DTable_ = new JTable(code1DModel_);
            code1DTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            code1DTable_.getColumnModel().getColumn(0).setCellRenderer(new TypeCellRenderer());
            code1DTable_.getColumnModel().getColumn(1).setCellRenderer(new TypeCellRenderer());

            code1DTable_.getColumnModel().getColumn(0).setCellEditor(new TypeCellEditor());
            code1DTable_.getColumnModel().getColumn(1).setCellEditor(new TypeCellEditor());

            code1DTable_.getColumnModel().getColumn(0).setPreferredWidth(22);
            code1DTable_.getColumnModel().getColumn(1).setPreferredWidth(173);

            // Without a header the table shows only rows, sitting under its own text label.
            code1DTable_.setTableHeader(null);

            JLabel code2DLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_2D_Code_Label") + ":");
            code1DScrollPane_ = new JScrollPane(code1DTable_);

            code1DScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.
                HORIZONTAL_SCROLLBAR_AS_NEEDED);
            code1DScrollPane_.setVerticalScrollBarPolicy(JScrollPane.
                VERTICAL_SCROLLBAR_AS_NEEDED);
            code1DTable_.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Type_1D_List_Tooltip"));

            CompoundBorder scrollBorderCode1 = BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(
                BorderFactory.
                createBevelBorder(BevelBorder.
                LOWERED),
                "", TitledBorder.LEFT,
                TitledBorder.TOP,
                BaseSetupPanel.PLAIN_FONT, Color.BLACK),
                new EmptyBorder(0, 0, 0, 0));

            JPanel tableCode1ScrollPanel = new JPanel(new BorderLayout());

            tableCode1ScrollPanel.setBorder(scrollBorderCode1);
            code1DScrollPane_.getViewport().setBackground(Color.WHITE);
            tableCode1ScrollPanel.add(code1DScrollPane_, BorderLayout.CENTER);

            onePanel.add(code1DLabel);
            onePanel.add(tableCode1ScrollPanel);

            if (!ToolSetupSupport.useSystemFont())
            {
                code1DLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                code2DLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                // The sizes differ because the system font is larger than the fixed plain font, so
                // the list gets more room when that font is in use.
                tableCode1ScrollPanel.setPreferredSize(new Dimension(248, 90));
            }
            else
            {
                tableCode1ScrollPanel.setPreferredSize(new Dimension(350, 120));
            }

            createPostalCodesPanel(leftPanel);

            JPanel maxCodes = createMaxCodesPanel();

            gridPanel.add(leftPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

            // Weight y of 1.0 with NORTH anchor pins the max-codes panel to the top while the code
            // list sets the row height.
            gridPanel.add(maxCodes,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

            return gridPanel;
        }

        private void createPostalCodesPanel(JPanel outterPanel)
        {
            JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            comboPanel.setBorder(new EmptyBorder( -5, -5, 0, -5));
            JLabel postalLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_Postal_Code_Label") + ":");
            postalCodeCombo_ = new PatchableAutoComboBox(toolInstance_,
                "Postal Codes");
            postalCodeCombo_.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Type_Postal_List_Tooltip"));
            comboPanel.add(postalCodeCombo_);
            postalCodeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Selection changes made by refresh() also fire this listener; they are
                    // skipped so a reload does not write the same value back to the device.
                    if (!postalCodeCombo_.inRefresh())
                    {
                        try
                        {
                            postalCodeCombo_.writeToDevice();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            if (!ToolSetupSupport.useSystemFont())
            {
                postalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                postalCodeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                postalCodeCombo_.setPreferredSize(new Dimension(240, 20));
                comboPanel.setPreferredSize(new Dimension(244, 26));
            }
            else
            {
                comboPanel.setPreferredSize(new Dimension(400, 40));
            }

            outterPanel.add(Box.createVerticalStrut(5));
            outterPanel.add(postalLabel);
            outterPanel.add(comboPanel);
        }

        private void handleNumberOfCodes()
        {
            try
            {
                numCodesValue_.writeToDevice();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        private void handleLookForMax()
        {
            try
            {
                // The new maximum is written to the tool before it runs, so the run, and the ROIs
                // and inputs read back afterwards, reflect the value just entered.
                lookForMaxValue_.writeToDevice();
                ((ResetableTrainableTool)toolInstance_).run();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // Inputs and ROIs are re-read even when the write or the run failed, so the controls
            // show what the tool actually holds rather than the rejected entry.
            readToolInputs();
            setupPanel_.imagePanel_.updateROIs();
            updateROIs(true);

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Hiding and re-showing the 1D code table forces it to repaint with the
                    // refreshed port states; it is queued with invokeLater so it runs after the
                    // current event has finished updating the models.
                    CodeReaderSetup.this.roiPanel_.code1DTable_.setVisible(false);
                    CodeReaderSetup.this.roiPanel_.code1DTable_.setVisible(true);
                }
            });
        }

        /**
         * Resizes a particular column's width properly based on the column's
         * name and the values contained in row entries.
         * @param table JTable to resize
         * @param model CodeTypeTableModel which is the table's data model
         * @param minWidth int column's minimum width
         */
        void resizeNameColumn(JTable table, CodeTypeTableModel model,
            int minWidth)
        {
            // Column 1 holds the display names; column 0 is the narrow check column set up at 22
            // pixels.
            TableColumn column = table.getColumnModel().getColumn(1);

            column.setPreferredWidth(minWidth);

            int numData = model.getRowCount();
            int currColWidth = minWidth;
            Font currentFont = table.getFont();

            if (!ToolSetupSupport.useSystemFont())
            {
                currentFont = BaseSetupPanel.PLAIN_FONT;
            }

            // Start from minWidth and widen the column whenever an entry
            // needs more room than the current width.
            for (int i = 0; i < numData; i++)
            {
                String value = model.getTypeItem(i).getPortDisplayName();
                // The 5 pixel pad keeps the text clear of the cell edge; for example, a 150 pixel
                // name sets the column to 155.
                int valueWidth = getFontMetrics(currentFont).stringWidth(value) +
                    5;

                // The width only grows, so the column ends up as wide as the widest entry, and
                // never narrower than minWidth.
                if (valueWidth > currColWidth)
                {
                    column.setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
        }

        public void enterPanel()
        {
            readToolInputs();
        }

        public void exitPanel()
        {
        }

        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            // All active ROI ports are hidden first; updateROIs then shows again only the ones
            // that belong to this card.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size();
                 i++)
            {
                portROI = setupPanel_.imagePanel_.
                    activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            passFailPanel_.filterTableModel_.refresh();
            // The indexes of filters enabled on entry are recorded so that exitCardPanel can turn
            // back on exactly those, and no others.
            enabledFilterIndexes_.clear();

            for (int i = 0; i < passFailPanel_.filterTableModel_.filters_.size();
                 i++)
            {
                if ( ( (FilterItem) passFailPanel_.filterTableModel_.filters_.get(i)).enabled_)
                {
                    enabledFilterIndexes_.add(new Integer(i));
                    // Enabled filters are switched off while this card is shown, and turned back
                    // on in exitCardPanel.
                    passFailPanel_.filterTableModel_.setEnable(i, false);
                }
            }

            // The tool runs only if the filter ports could be refreshed; if not, the inputs and
            // ROIs are left as they were.
            boolean successful = passFailPanel_.filterTableModel_.refreshPorts();

            if (successful)
            {
                try
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                }
                catch (Exception ex)
                {
                    // A failed run is passed to the off-image check under the "Region of Interest"
                    // name instead of being shown as a general error, so an ROI lying outside the
                    // image is handled by that check.
                    setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                        CodeReaderSetup.this, false, 0, true);
                }

                // Tool inputs are read back even after a failed run, each failure reported on its
                // own.
                try
                {
                    readToolInputs();
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }

                setupPanel_.imagePanel_.updateROIs();
                updateROIs(true);

                checkMaxCodesFound(maxCodesWarningText_);
            }
        }

        public void exitCardPanel()
        {
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

            for (int i = 0; i < enabledFilterIndexes_.size(); i++)
            {
                int filterIndex = enabledFilterIndexes_.get(i).
                    intValue();
                // An index is restored only if it is still within the current filter list, since
                // filters may have been deleted while this card was open; a stale index would
                // otherwise be out of range.
                if (filterIndex < passFailPanel_.filterTableModel_.filters_.size())
                {
                    passFailPanel_.filterTableModel_.setEnable(filterIndex, true);
                }
            }
            // The ports are refreshed once, after all the saved filters are back on, so the tool
            // outputs match the restored filter set.
            passFailPanel_.filterTableModel_.refreshPorts();
            updateROIs(false);
        }

        public void imageChanged(int toolExecutionState)
        {
            try
            {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            }
            catch (Exception ex)
            {
                setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                    CodeReaderSetup.this, false, 0, true);
            }

            setupPanel_.imagePanel_.updateROIs();

            checkMaxCodesFound(maxCodesWarningText_);
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            trainModeCombo_.setToolInstance(toolInstance);
            trainTypeCombo_.setToolInstance(toolInstance);
            postalCodeCombo_.setToolInstance(toolInstance);
            codeVerifModeCheck_.setToolInstance(toolInstance);
            numCodesValue_.setToolInstance(toolInstance);
            codeQualityCombo_.setToolInstance(toolInstance);
            lookForMaxValue_.setToolInstance(toolInstance);
        }

        private void readToolInputs()
        {
            // While this flag is set, the controls are being loaded from the tool, so their change
            // handlers can tell a programmatic refresh apart from a user edit and skip writing
            // values back.
            initializing_ = true;

            try
            {
                trainModeCombo_.refresh();
                trainTypeCombo_.refresh();
                postalCodeCombo_.refresh();
                codeVerifModeCheck_.refresh();
                numCodesValue_.refresh();
                codeQualityCombo_.refresh();
                // The table is emptied before it is rebuilt from the port table, so reading inputs
                // again never duplicates rows.
                code1DModel_.removeAll();

                for (int i = 0; i < code1DPortTable_.length; i++)
                {
                    readCode1DTypes(code1DPortTable_[i][0],
                        code1DPortTable_[i][1]);
                }

                // The name column is recomputed after every reload because the display names, and
                // so the widest entry, may differ from the last fill; 140 is the narrowest width
                // it will take.
                resizeNameColumn(code1DTable_, code1DModel_, 140);

                codeQualityCombo_.setVisible(codeVerifModeCheck_.isSelected());
                enabledISOIECLabel_.setVisible(codeVerifModeCheck_.isSelected());
                enabledISOIECValue_.setVisible(codeVerifModeCheck_.isSelected());

                lookForMaxValue_.refresh();

                // For the second train type, code verification is switched
                // off and its check box disabled; otherwise it stays enabled
                if (trainTypeCombo_.getSelectedIndex() == 1)
                {
                    if (codeVerifModeCheck_.isSelected())
                    {
                        // doClick is used instead of setSelected so the check box fires its own
                        // listeners, which clears code verification on the tool as well as in the
                        // view.
                        codeVerifModeCheck_.doClick();
                        codeQualityCombo_.setVisible(codeVerifModeCheck_.
                            isSelected());
                        enabledISOIECLabel_.setVisible(codeVerifModeCheck_.
                            isSelected());
                        enabledISOIECValue_.setVisible(codeVerifModeCheck_.
                            isSelected());
                    }
                    codeVerifModeCheck_.setEnabled(false);
                }
                else
                {
                    codeVerifModeCheck_.setEnabled(true);
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // The flag is cleared outside the try block, so it is reset even when a refresh
            // throws; otherwise later user edits would keep being treated as refreshes.
            initializing_ = false;
        }

        private void readCode1DTypes(String portname, String displayName)
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty(portname);

                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtBoolean = (VTBoolean) port.getValue();
                    WTBoolean wtBool = (WTBoolean) vtBoolean.
                        getAsWTBase();

                    // A port whose value does not convert to WTBoolean gets no row, so the table
                    // can hold fewer rows than the port table has entries.
                    if (wtBool != null)
                    {
                        boolean state = wtBool.getVal();
                        code1DModel_.appendData(new TypeItem(portname,
                            displayName, state));
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure reading a port is reported with that port's name and does not stop
                // the caller, so the remaining types still load.
                setupPanel_.displayErrorMessage(Localizer.getString(
                    "Code_Reader_Setup_Port_Error") +
                    " " + portname);
            }
        }

        private void readCode2DTypes(String portname, String displayName)
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty(portname);

                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtBoolean = (VTBoolean) port.getValue();
                    WTBoolean wtBool = (WTBoolean) vtBoolean.
                        getAsWTBase();

                    if (wtBool != null)
                    {
                        // The value is read here and then dropped; unlike readCode1DTypes, nothing
                        // is added to a table.
                        wtBool.getVal();
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(Localizer.getString(
                    "Code_Reader_Setup_Port_Error") +
                    " " + portname);
            }
        }

        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                // The tool origin ignores bShow and follows the setup panel's own display setting.
                portROI.setVisible(((CodeReaderSetupPanel)setupPanel_).showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
            if (portROI != null)
            {
                // The main ROI is shown, made editable and selected only while this card is
                // active; the hide path also clears the editor's active rectangle so no stale ROI
                // can be dragged.
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);

                if (bShow)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveRectROI( (RectangleROI)
                        portROI.getROI());
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveRectROI(null);
                }
                portROI.getROI().setSelected(bShow);
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
            if (portROI != null)
            {
                portROI.setVisible(bShow);
                // The code list ROI is drawn in blue and never left selected, so it is seen only
                // as found-code output and is not picked for editing.
                portROI.setColor(Color.BLUE);
                ( (ListROI) portROI.getROI()).setSelected(false);
            }
        }
    }

    public class CodeReaderPassFailPanel extends JPanel implements
        iToolSetupCard
    {
        private PassFailLabel passFailStatus_;
        private JLabel maxCodesWarningText_;
        private JLabel typeFoundValue_;
        private JTextField outputStringValue_;
        private JLabel stringLengthValue_;
        private JLabel modSizeLabel_;
        private JLabel moduleSizeValue_;
        private JLabel symSizeValue_;
        private JLabel symSizeLabel_;
        private JLabel overallGradeValue_;
        private FilterTable filterTable_;
        private FilterTableModel filterTableModel_;
        private JScrollPane filterTableScrollPane_;
        private JButton enableAllButton_;
        private JButton disableAllButton_;
        private JButton addButton_;
        private JButton editButton_;
        private JButton deleteButton_;

        public CodeReaderPassFailPanel(Runnable1 tool, CodeReaderSetupPanel setupPanel)
        {
            // The panel is built hidden and shown later by its card host.
            setupPanel_ = setupPanel;

            createPanels();
        }

        private void createPanels()
        {
            JPanel passFailPanel = createPassFailPanel();
            JPanel codeStatsPanel = createCodeStats();
            JPanel filtersPanel = createFiltersPanel();

            // The negative top inset pulls the contents up to close the gap the vertical layout
            // leaves above the first row.
            setBorder(new EmptyBorder( -7, 0, 0, 7));
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ( (VerticalFlowLayout) getLayout()).setVgap(0);
            add(passFailPanel);
            add(codeStatsPanel);
            add(filtersPanel);
            setVisible(false);
        }

        private JPanel createPassFailPanel()
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));

            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            passFailLabel.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Pass_Fail_Tooltip"));

            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont())
            {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(50, 18));
            }

            // A single space, not an empty string, keeps the label's height reserved while no
            // warning is shown, so the row does not move when text appears.
            maxCodesWarningText_ = new JLabel(" ");
            maxCodesWarningText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            maxCodesWarningText_.setForeground(BaseSetupPanel.
                DISPLAY_VALUE_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                maxCodesWarningText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // panel to contain passFailPanel (End Result)
            JPanel passFailOuterPanel = new JPanel();

            passFailOuterPanel.setLayout(new BorderLayout());

            JPanel passFailPanel = new JPanel();

            passFailPanel.setLayout(new GridBagLayout());
            passFailPanel.setBorder(new EmptyBorder(3, 5, 3, 5));
            passFailPanel.add(passFailLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            passFailPanel.add(passFailStatus_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

            // The 35 pixel left inset keeps the max-codes warning apart from the pass/fail status
            // on the same row.
            passFailPanel.add(maxCodesWarningText_,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 35, 0, 0), 0, 0));
            
            passFailOuterPanel.add(passFailPanel, BorderLayout.WEST);
            // The negative left and bottom insets pull this row tight against the panels beside
            // and below it.
            passFailOuterPanel.setBorder( new EmptyBorder(0,-2,-3,0));

            return passFailOuterPanel;
        }
    }
}
