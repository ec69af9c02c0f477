/*
 * Builds a read-only Swing runtime view of a tool that measures the average intensity of each ROI
 * in a shape list, and lays out its input image, pass/fail status, tolerance settings, failed-ROI
 * counts and a per-ROI results table. The outer constructor builds one AveIntSummaryPanel and
 * stores it in runtimePanel_; the nested ResultsTable, ToleranceFields and ResultCellRenderer
 * reach that panel by casting runtimePanel_ to read the selected tolerance type and the header
 * table. Values arrive by two routes: enterPanel reads each port live through
 * toolInstance_.getProperty, while imageChanged reads a Hashtable keyed by fullToolName_ plus the
 * port name. In both routes the tolerance-type combo box must be refreshed before the table and
 * tolerance fields, because both branch on its selected item. Rows are Result objects held in
 * ResultsTableModel, and the renderer returns each Result's own text components rather than
 * formatting the cell value.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.BaseROI;
import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.AverageIntensitySetup;
import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.PatchableComboBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 *
 * A tool runtime panel for the Average Intensity Tool
 */
public class AverageIntensityRuntime extends BaseToolRuntime {

    /**
     * background color of highlighted row in the results table
     */
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);

    /**
    * background color of the table
    */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * Pattern used to format the tolerance text field in the results table
     */
    final static String LOCAL_TOL_PATTERN = "##0.0000";

    /**
     * Utility for setting invalid fields and for formatting real and
     * int values.
     */
    private ConsoleUtils consoleUtils_;

   /**
    * the caption for the results table
    */
    private String resultsTableTitle_;

    /**
     * contains the details of the results table
     */
    private JPanel resultsTableOutterPanel_;

    /**
     * Constructor for creating an Average Intensity Runtime panel
     * @param tool the tool for which the runtime panel is created
     */
    public AverageIntensityRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // This title must be set before the summary panel is built, because createROIResultsPanel
        // reads resultsTableTitle_ when it makes the results border; setTableBorderTitle later
        // swaps it for the single-ROI title when the ROI type port reads 0.
        resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results");
        consoleUtils_ = ConsoleUtils.getInstance();

        // The panel is built last, and runtimePanel_ is only assigned once its constructor
        // returns, so code run during that constructor cannot reach the panel through
        // runtimePanel_; the deferred work in setTableSize depends on this.
        runtimePanel_ = new AveIntSummaryPanel(tool, setupNotifier);
    }

    /**
     * Return the toolport output for the Average Intensity tool.
     * @return the toolport output for the Average Intensity tool.
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        ToolSetupSupport.ToolOutputPort port = null;
        // The port names declared here are the exact strings that later getProperty calls and the
        // fullToolName_ + name hashtable lookups use, so renaming a port here without renaming
        // those lookups makes the matching field or table column silently stay empty.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(68);

        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);

        // Shape List is the one port added with the extra boolean and count arguments;
        // setStateListPort ties it to Passed List, the boolean list that updateROIs copies into
        // the ROI state list to colour each shape.
        port = toolOutput.addPort("Shape List", DataType.kShapeList, true, 4);
        port.setStateListPort("Passed List");
        toolOutput.addPort("Passed List", DataType.kBooleanList, false);
        toolOutput.addPort("Average Intensity List", DataType.kRealList, false);

        // Minus Tolerance, Plus Tolerance and Nominal Intensity List feed the nominal-list
        // tolerance type, Uniform Tolerance feeds the uniform type and Tolerance List feeds the
        // per-ROI type; the refresh methods pick one set according to the combo box.
        toolOutput.addPort("Minus Tolerance", DataType.kReal, false);
        toolOutput.addPort("Plus Tolerance", DataType.kReal, false);
        toolOutput.addPort("Tolerance Type", DataType.kInteger, false);

        toolOutput.addPort("Number Of Rois Allowed To Fail", DataType.kInteger, false);
        toolOutput.addPort("Number of Fails", DataType.kInteger, false);
        toolOutput.addPort("Intensity Offset", DataType.kReal, false);

        toolOutput.addPort("Uniform Tolerance", DataType.kTolerance, false);
        toolOutput.addPort("Nominal Intensity List", DataType.kRealList, false);
        toolOutput.addPort("Tolerance List", DataType.kToleranceList, false);

        return toolOutput;

    }

    /**
     * The panel where the user can inspect the Average Intensity tool and view
     * the intensity data and tolerances of its ROIs.
     */
    public class AveIntSummaryPanel extends BaseRuntimePanel {

        /**
         * true when the panel is being intialized false otherwise.
         */
        private boolean initializing_;

        /**
         * Label showing the pass/fail status of the tool.
         */
        PassFailLabel passFailStatus_;

        /**
         * label for the intensity of the selected rois
         */
        private JLabel roiIntensityText_;

        /**
         * The intensity of the currently selected roi
         */
        private double selectedIntensity_;

        /**
         * Panel holding tolerance values
         */
        private ToleranceFields tolerancePanel_;

        /**
         * allows the user to select the tolerance type
         */
        protected PatchableComboBox toleranceTypeCB_;

        /**
         * The list of tolerance types supported by this tool.
         */
        Vector<AverageIntensitySetup.ToleranceType> toleranceTypes_;

        /**
         * train button
         */
        private JButton trainButton_;

        // main headers in the table  at the top

        /**
         * Label displaying the word measurement at the top of the result table
         * column containing the measurement number
         */
        private JLabel numHeader_ = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));

        /**
         * Label displaying minus at the top of the result table
         * above the column containing the minus tolerance values.
         */
        private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));

        /**
         * Label displaying the word nominal at the top of the result table
         * above the column containing the nominal tolerance values.
         */
        private JLabel nominalHeader_ = new JLabel(Localizer.getString("Nominal"));

        /**
         * Label displaying the word plus at the top of the result table
         * above the column containing the plus tolerance values.
         */
        private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));

        /**
         * Label displaying the word actual at the top of the result table
         * above the column containing the actual measurements.
         */
        private JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));

        /**
         * holds results table -- the outer scroll pane and the
         * bottom container panel for the table
         */
        private JPanel resultsTablePanel_;

        /**
         * the inner scroll panel containing the scroll pane
         * which holds the table
         */
        private JPanel resultsTableScrollPanel_;

        /**
         * Table model for the measurements table.
         */
        private ResultsTableModel resultsTableModel_;

        /**
         * Main table used to display the measurements
         */
        private ResultsTable resultsTable_;

        /**
         * Scroll pane containing the measurements table.
         */
        private JScrollPane resultsTableScrollPane_;

        /**
         * Amount needed to compensate for change in table width due to the vertical scroll bar
         * disappearing or appearing.
         */
        private int resultsTableWidthDelta_ = 0;

        /**
         * holds results table header label
         */
        private JPanel resultsTableHeaderPanel_;

        /**
         * A fake table used only as a header to display the column headings on all the data columns.
         * in the main table
         */
        private JTable resultsHeaderTable_;


        /* ------- fields necessary to change tool state ---------------------*/

        /**
         * Set while ROIs are being selected.
         */
        private boolean selectingROIs_;

        /**
         * Set while a result row is being selected.
         */
        private boolean selectingResult_;

        /**
         * The text field which displays the number of ROIs allowed to fail.
         */
        private PatchableIntegerTextField allowedText_;

        /**
         * The text field which displays the actual number of failed rois.
         */
        private IntegerLabel actualText_;

        /**
         * The text field which displays the offset added to the region intensity values.
         */
        private PatchableRealTextField offsetText_;

        /**
         * caches the current row number
         */
        private int currRow_;

        /**
         * The ROIs of the current shape list.
         */
        private BaseROI[] currROIs_;

        /**
         * Outter panel containing details about the failed ROIs.
         */
        private JPanel failingROIsOutterPanel_;

        /**
         * the panel holding the offset components
         */
        private JPanel offsetPanel_;

        /**
         * Constructor for creating an Average Intensity Runtime panel
         * @param tool the tool for which the runtime panel is created
         */
        public AveIntSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            // initializing_ brackets the whole build, so it reads true for as long as createPanels
            // is still creating and binding child components.
            initializing_ = true;

            // The runtime port description is taken from the same static getToolOutput that lists
            // the tool's ports, so the runtime panel and that description share one port list.
            toolRuntimePorts_ = AverageIntensityRuntime.getToolOutput();
            createPanels(tool);
            initializing_ = false;
        }

        /**
         * Called every time this panel becomes active. It  updates
         * the information currently displayed based in the current input image.
         */
        public void enterPanel() {

            initializing_ = true;
            super.enterPanel();
            // When the input image is not valid, none of the image, ROI, tolerance or table
            // refreshes below run; only the initializing_ flag is toggled, and the panel keeps
            // whatever it showed before.
            boolean imageOK = isValidImageInPort();
            if (imageOK) {
                /*
                 * The fields in the panel are initialized only
                 * if the input image is not null.
                 */
                try {
                    // The image is fetched from the live port, converted from its VT form to the
                    // WT form that the image panel takes; any exception from the cast or
                    // conversion is shown as a message and the rest of enterPanel still runs.
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    if (imagePropRef != null) {
                        Port1 imagePort = (Port1) imagePropRef.getProperty();
                        VTImage vtImage = (VTImage) imagePort.getValue();

                        // Display the image
                        WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                } catch (Exception ex) {
                    displayErrorMessage(ex.getMessage());
                }

                BaseImagePanel.PortROI portROI = null;
                // The origin marker is registered in createROIs; its visibility is recomputed on
                // every entry from showToolOriginValue, and a null lookup simply skips the step.
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                    portROI.setVisible(showToolOriginValue());
                }

                // the results were determined using the last image used by the tool
                setROIPassFailState(true);
                // The border title runs before the reads below because it also decides whether the
                // failed-ROIs box is visible, and updateROIs uses that visibility to choose how
                // the Passed List maps onto the shapes.
                setTableBorderTitle();
                imagePanel_.updateROIs();

                // Passing null makes every child refresh read the live ports instead of a
                // hashtable; inputs go first so the combo box holds the current tolerance type
                // before readToolOutputs rebuilds the table a second time.
                readToolInputs(null);
                readToolOutputs(null);
            }
            initializing_ = false;
        }

        /**
         * Set the tool instance associated with this tool runtime panel.
         *
         * @param toolInstance the tool instance
         */
        public void setToolInstance(Runnable1 toolInstance) {
            // Every port-bound child keeps its own tool reference, so each must be handed the new
            // instance here, otherwise later refreshes would keep reading ports from the previous
            // tool.
            super.setToolInstance(toolInstance);
            imagePanel_.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            toleranceTypeCB_.setToolInstance(toolInstance);
            actualText_.setToolInstance(toolInstance);
            allowedText_.setToolInstance(toolInstance);
            offsetText_.setToolInstance(toolInstance);
            tolerancePanel_.setToolInstance(toolInstance);
        }

        /**
         * Read values from the tool inputs.
         */
        private void readToolInputs(Hashtable portValues) {
            try {
                // The combo box is refreshed first because resultsTable_.refresh and
                // tolerancePanel_.refresh both read its selected item to decide which ports to
                // read and how to build rows.
                toleranceTypeCB_.refresh(portValues);
                allowedText_.refresh(portValues);
                resultsTable_.refresh(portValues);
                offsetText_.refresh(portValues);
                // The offset row is hidden only when the offset is exactly 0 and its port is not
                // patched; a patched port with value 0, or any nonzero value such as 2.5, keeps
                // the row visible.
                if (offsetText_.getValue() == 0 && !offsetText_.isPatched()) {
                    offsetPanel_.setVisible(false);
                } else {
                    offsetPanel_.setVisible(true);
                }
                tolerancePanel_.refresh(portValues);
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Read values from the tool outputs.
         */
        private void readToolOutputs(Hashtable portValues) {
            try {
                // Outputs cover the pass/fail label, the actual failure count and the table rows;
                // as in readToolInputs, the first exception skips the remaining refreshes.
                passFailStatus_.refresh(portValues);
                actualText_.refresh(portValues);
                resultsTable_.refresh(portValues);
            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Override the generic panel imageChanged so that the tool outputs, the ROIs
         * and the results table are brought in sync with the new port values.
         */
        public boolean imageChanged(Hashtable portValues) {

            // Only outputs and ROIs are refreshed from the new values; readToolInputs is not
            // called, so the combo box, allowed count, offset and tolerance fields keep their
            // earlier values while the table is rebuilt for the type already selected.
            boolean imageOK = super.imageChanged(portValues);

            readToolOutputs(portValues);
            updateROIs(portValues);

            // The table model adds and clears rows without firing table events, so hiding and
            // reshowing the table after the current event forces Swing to lay out and repaint the
            // rebuilt rows.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    resultsTable_.setVisible(false);
                    resultsTable_.setVisible(true);
                }
            });


            return imageOK;
        }

       /**
        * Set the results table border title based on the shape list ROI type.
        */
        private void setTableBorderTitle() {

            try {
                // The ROI type port decides between one ROI and many; a missing property leaves
                // the title, border and failed-ROIs box unchanged, and a failing cast or read is
                // reported through displayErrorMessage.
                String portName = "Shape List ROI Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtInteger = (VTInteger) port.getValue();
                    if (vtInteger.getAsInt() == 0) {
                        resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results_One_ROI");
                        // The failed-ROIs box is hidden in the single-ROI case, and updateROIs
                        // reads this visibility to spread a single pass state across all shapes
                        // instead of copying one state per shape.
                        failingROIsOutterPanel_.setVisible(false);
                    } else {
                        resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results");
                        failingROIsOutterPanel_.setVisible(true);
                    }

                    Font borderFont = getFont();
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderFont = BOLD_FONT;
                    }
                    // A titled border holds its text, so changing the title means building a new
                    // compound border; the fonts, etched edge and negative inner insets repeat the
                    // ones createROIResultsPanel uses so the box keeps its layout.
                    CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            resultsTableTitle_, TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
                    resultsTableOutterPanel_.setBorder(border);
                }

            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Refresh the Average Intensity Runtime ROIs.
         */
        public void updateROIs(Hashtable portValues) {

            // With null port values nothing is updated, so enterPanel, which calls
            // imagePanel_.updateROIs directly, does not come through this path.
            if (portValues != null) {
                BaseImagePanel.PortROI portROI = null;
                String portName = "Shape List";
                ErrorTypeHolder holder = new ErrorTypeHolder();
                // Hashtable keys are the tool's full name followed by the port name; a missing
                // shape list, port ROI or ShapeListROI simply ends the update at that level.
                WTShapeList wtList = (WTShapeList) portValues.get(fullToolName_ + portName);
                if (wtList != null) {
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        portROI.setVisible(true);
                        ShapeListROI listROI = (ShapeListROI) portROI.getROI();
                        if (listROI != null) {
                            // currROIs_ caches the shapes of list 0; its length sets the size of
                            // the state array built in the single-ROI branch below.
                            currROIs_ = listROI.getROIs(0);
                            WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null) {
                                listROI.setOrigin(wtOrigin);
                            }
                            listROI.setTrueStateVisible(true);
                            listROI.setFalseStateVisible(true);

                            // States are only rewritten when the false-state colour is the same
                            // Color object as DISPLAY_VALUE_FAIL_COLOR, which
                            // setROIPassFailState(true) sets; while both states are orange the
                            // existing state list is kept.
                            if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) {
                                WTBooleanList wtBooleanList = (WTBooleanList) portValues.get(fullToolName_ + "Passed List");
                                if (wtBooleanList != null) {
                                    boolean tolList[] = wtBooleanList.getList();
                                    boolean states[] = listROI.getStateList();

                                    if (failingROIsOutterPanel_.isVisible()) {
                                        // Many-ROI case: the Passed List replaces the states only
                                        // when its length equals the number of shapes; for 4
                                        // shapes and a 3-entry list the previous states stay in
                                        // place.
                                        if (tolList.length == listROI.getShapeList().length()) {
                                            states = tolList;
                                        }
                                    } else {
                                        // Single-ROI case: one pass state is copied to every
                                        // shape, so a list of {false} with 3 cached ROIs gives
                                        // {false, false, false}; any other list length keeps the
                                        // previous states.
                                        if (tolList.length == 1) {
                                            states = new boolean[currROIs_.length];
                                            for (int i = 0; i < states.length; i++) {
                                                states[i] = tolList[0];
                                            }
                                        }
                                    }

                                    listROI.setStateList(states);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Create the panels and ROIs of this runtime panel.
         */
        private void createPanels(Runnable1 tool) {
            // The upper half goes in before the lower half, and the ROI port names are registered
            // before the lower half is created and added to lowerHalf_.
            addPanelUpperHalf();
            addPanelLowerHalf();

            createROIs();

            JPanel lowerPanel = createLowerHalf(tool);
            lowerHalf_.add(lowerPanel);
        }

        /**
         * Sets the pass fail state colors for the ROIs. If a Boolean value of 'true' is passed, then
         * the ROIs use the pass and fail colors. If a value of 'false' is
         * passed, both states are displayed in orange.
         * @param usePassFailColors a boolean indicating if the ROI should use the pass/fail colors.
         */
        public void setROIPassFailState(Boolean usePassFailColors) {
            // initialize all the ROIs
            ShapeListROI listROI = (ShapeListROI) AverageIntensityRuntime.this.runtimePanel_.imagePanel_.getBaseROI("Shape List");
            if (listROI != null) {
                if (usePassFailColors) {
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                } else {
                    listROI.setTrueStateColor(Color.ORANGE);
                    listROI.setFalseStateColor(Color.ORANGE);

                }
            }
        }

        /**
         * Add the tool specific ROI's to the list maintained by the ToolImagePanel.
         */
        private void createROIs() {
            // reference point
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            // These port names must match the getPortROI and getBaseROI lookups in enterPanel,
            // updateROIs and setROIPassFailState, and Shape List starts orange until
            // setROIPassFailState(true) applies the pass and fail colours.
            imagePanel_.addROIPortName("Shape List", false, Color.ORANGE);
        }

        /**
         * Create the lower half panel displaying the intensity information.
         */
        private JPanel createLowerHalf(Runnable1 tool) {

            // The sections are created in this order and stacked top to bottom: status line,
            // tolerance box, then the results table with its failed-ROI box beside it.
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
            JPanel tolerancePanel = createTolerancePanel(tool);
            JPanel resultsPanel = createROIResultsPanel(tool);

            JPanel lowerPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // With the tool's own small fonts the vertical gap is removed so the three sections
            // fit; with the system font the layout keeps its default gap.
            if (!ToolSetupSupport.useSystemFont()) {
                ((VerticalFlowLayout) lowerPanel.getLayout()).setVgap(0);
            }
            lowerPanel.add(passFailStatusPanel);
            lowerPanel.add(tolerancePanel);
            lowerPanel.add(resultsPanel);
            // The negative left inset pulls the sections slightly left to line up with the rest of
            // the runtime panel; the other insets add a small gap at the top, bottom and right.
            lowerPanel.setBorder(new EmptyBorder(2, -2, 5, 2));

            return lowerPanel;
        }

        /**
         * Create the panel displaying the Pass/Fail status.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool) {

            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(PLAIN_FONT);
            }
            passFailLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Pass_Fail_Status_Tooltip"));

            // The status label is bound to the Passed port and refreshed from it in
            // readToolOutputs; its preferred size depends on the font mode so the text is not cut.
            passFailStatus_ = new PassFailLabel(tool, "Passed");
            passFailStatus_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailStatus_.setFont(PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(179, 14));
            } else {
                passFailStatus_.setPreferredSize(new Dimension(150, 20));
            }

            JLabel roiIntensityLabel = new JLabel(Localizer.getString("Ave_Intensity_Setup_Sel_ROI_Intensity")+":");
            roiIntensityLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                roiIntensityLabel.setFont(PLAIN_FONT);
            }
            roiIntensityLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Sel_ROI_Intensity_Tooltip"));

            // The selected-ROI intensity label starts at "0" and uses the plain font unless the
            // system font is in use.
            roiIntensityText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont()) {
                roiIntensityText_.setFont(PLAIN_FONT);
            }

            JPanel statsPanel = new JPanel();
            ((FlowLayout) statsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets on both nested flow panels cancel most of FlowLayout's default gaps
            // so the status line sits close to the tolerance box.
            statsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            statsPanel.add(passFailLabel);
            statsPanel.add(passFailStatus_);
            // The fixed strut keeps 35 pixels between the pass/fail status and the intensity
            // readout regardless of text width.
            statsPanel.add(Box.createHorizontalStrut(35));
            statsPanel.add(roiIntensityLabel);
            statsPanel.add(roiIntensityText_);


            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(statsPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
            return passFailPanel;
        }

        /**
         * Create the panel displaying the tolerances.
         */
        private JPanel createTolerancePanel(Runnable1 tool) {

            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout) outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
                // A fixed preferred size for the tolerance box is only used with the custom fonts;
                // with the system font the layout sizes it from its contents.
                outerSection.setPreferredSize(new Dimension(440, 80));
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Tolerances"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -7, -3, 0));
            outerSection.setBorder(border);


            JPanel typeSection = new JPanel();
            ((FlowLayout) typeSection.getLayout()).setAlignment(FlowLayout.LEFT);
            typeSection.setBorder(new EmptyBorder(-5, 0, -5, -5));

            JLabel typeLabel = new JLabel(Localizer.getString("Type")+":");
            if (!ToolSetupSupport.useSystemFont()) {
                typeLabel.setFont(PLAIN_FONT);
            }
            typeLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Tol_Type_Tooltip"));
            typeSection.add(typeLabel);


            // The order of these entries is the combo box order; the refresh methods test the
            // selected entry with isUniformToleranceType and isNominalListType and treat anything
            // else as a tolerance list.
            toleranceTypes_ = new Vector<AverageIntensitySetup.ToleranceType>();
            toleranceTypes_.add(new AverageIntensitySetup.ToleranceType(AverageIntensitySetup.UNIFORM, Localizer.getString("Ave_Intensity_Setup_Uniform_Tol")));
            toleranceTypes_.add(new AverageIntensitySetup.ToleranceType(AverageIntensitySetup.NOMINAL, Localizer.getString("Ave_Intensity_Setup_Nom_Intensity")));
            toleranceTypes_.add(new AverageIntensitySetup.ToleranceType(AverageIntensitySetup.TOLERANCE_LIST, Localizer.getString("Ave_Intensity_Setup_Tol_List")));

            // The combo box is bound to the Tolerance Type port and disabled, so it only shows the
            // tool's value; its selected item is what every refresh path reads to choose its
            // ports.
            toleranceTypeCB_ = new PatchableComboBox(tool, "Tolerance Type", toleranceTypes_);
            if (!ToolSetupSupport.useSystemFont()) {
                toleranceTypeCB_.setFont(PLAIN_FONT);
                toleranceTypeCB_.setPreferredSize(new Dimension(230, 20));
            }
            toleranceTypeCB_.setEnabled(false);
            typeSection.add(toleranceTypeCB_);

            trainButton_ = new JButton(Localizer.getString("Train"));
            trainButton_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Train_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                trainButton_.setFont(PLAIN_FONT);
            }
            // The Train button is created disabled and given no action in this panel, keeping the
            // tolerance row laid out like the setup screen.
            trainButton_.setEnabled(false);
            trainButton_.setMargin(new Insets(5, 5, 5, 5));
            if (!ToolSetupSupport.useSystemFont()) {
                setSizes(trainButton_, new Dimension(53, 20));
            }
            typeSection.add(Box.createHorizontalStrut(10));
            typeSection.add(trainButton_);

            // ToleranceFields is added under the type row; its refresh methods read the selected
            // type back through runtimePanel_, not through a reference passed in here.
            tolerancePanel_ = new ToleranceFields(tool);

            outerSection.add(typeSection);
            outerSection.add(tolerancePanel_);

            return outerSection;
        }

        /**
         * Create the panel containing the ROI measurements.
         */
        private JPanel createROIResultsPanel(Runnable1 tool) {

            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
            }
            // The outer panel's border uses resultsTableTitle_ as set in the outer constructor;
            // setTableBorderTitle replaces the border later when the ROI type is known.
            resultsTableOutterPanel_ = new JPanel();
            ((FlowLayout) resultsTableOutterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    resultsTableTitle_, TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
            resultsTableOutterPanel_.setBorder(border);

            resultsTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            resultsTableOutterPanel_.add(resultsTablePanel_);

            ((VerticalFlowLayout) resultsTablePanel_.getLayout()).setVgap(0);
            if (!ToolSetupSupport.useSystemFont()) {
                resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 5));
            } else {
                resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
            }

            JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterTablePanel.setBorder(new EmptyBorder(-5, -5, -4, 0));

            resultsTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            resultsTableHeaderPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));

            if (!ToolSetupSupport.useSystemFont()) {
                numHeader_.setFont(PLAIN_FONT);
                minusHeader_.setFont(PLAIN_FONT);
                nominalHeader_.setFont(PLAIN_FONT);
                plusHeader_.setFont(PLAIN_FONT);
                actualHeader_.setFont(PLAIN_FONT);
            }

            //center the jlabels
            numHeader_.setHorizontalAlignment(JLabel.CENTER);
            minusHeader_.setHorizontalAlignment(JLabel.CENTER);
            nominalHeader_.setHorizontalAlignment(JLabel.CENTER);
            plusHeader_.setHorizontalAlignment(JLabel.CENTER);
            actualHeader_.setHorizontalAlignment(JLabel.CENTER);


            // A one-row, five-column JTable with its real header hidden stands in as the header,
            // so the header cells use the same column widths and grid as the data table below.
            resultsHeaderTable_ = new JTable(1, 5);
            resultsHeaderTable_.getTableHeader().setVisible(false);
            resultsHeaderTable_.setCellSelectionEnabled(false);
            resultsHeaderTable_.setGridColor(TABLE_GRID_COLOR);
            resultsHeaderTable_.setRowSelectionAllowed(false);
            resultsHeaderTable_.setBackground(TABLE_GRID_COLOR);
            resultsHeaderTable_.setDoubleBuffered(false);

            resultsHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // These values go into the default model that the next statement replaces, but the
            // renderer below ignores cell values and returns the header labels by column, so the
            // labels still appear.
            resultsHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
            resultsHeaderTable_.getModel().setValueAt(minusHeader_, 0, 1);
            resultsHeaderTable_.getModel().setValueAt(nominalHeader_, 0, 2);
            resultsHeaderTable_.getModel().setValueAt(plusHeader_, 0, 3);
            resultsHeaderTable_.getModel().setValueAt(actualHeader_, 0, 4);
            resultsHeaderTable_.setCellEditor(null);

            // The replacement model keeps the header row read-only so a click cannot open an
            // editor in it.
            resultsHeaderTable_.setModel(
                    new DefaultTableModel(1, 5) {

                        public boolean isCellEditable(int row, int column) {
                            return false;
                        }
                    });

            // The default rendering is done first for its side effects, then swapped for the label
            // that belongs to the column; a column outside 0..4 keeps the default component.
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {

                public Component getTableCellRendererComponent(JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int column) {

                    JComponent comp = (JComponent) super.getTableCellRendererComponent(table,
                            value, isSelected, hasFocus, row, column);

                    if (column == 0) {
                        comp = numHeader_;
                    } else if (column == 1) {
                        comp = minusHeader_;
                    } else if (column == 2) {
                        comp = nominalHeader_;
                    } else if (column == 3) {
                        comp = plusHeader_;
                    } else if (column == 4) {
                        comp = actualHeader_;
                    }
                    return comp;
                }
            };

            // Each header column gets the same starting width as the matching data column and
            // cannot be resized, so the two tables stay aligned until resizeColumns widens both
            // together.
            for (int i = 0; i < 5; i++) {
                TableColumn column = resultsHeaderTable_.getColumnModel().getColumn(i);
                column.setCellRenderer(cellRenderer);
                column.setCellEditor(null);
                column.setResizable(false);
                column.setHeaderValue(null);
                if (i == 0) {
                    column.setPreferredWidth(ResultsTable.RESULT_COL_WIDTH);
                } else if (i == 1) {
                    column.setPreferredWidth(ResultsTable.MINUS_COL_WIDTH);
                } else if (i == 2) {
                    column.setPreferredWidth(ResultsTable.NOM_COL_WIDTH);
                } else if (i == 3) {
                    column.setPreferredWidth(ResultsTable.PLUS_COL_WIDTH);
                } else if (i == 4) {
                    column.setPreferredWidth(ResultsTable.ACTUAL_COL_WIDTH);
                }
            }

            resultsTableHeaderPanel_.add(resultsHeaderTable_);
            outterTablePanel.add(resultsTableHeaderPanel_);

            resultsTableScrollPanel_ = new JPanel(new BorderLayout());

            // The model starts with an empty vector; the refresh methods fill it with one Result
            // per ROI.
            Vector<Result> initPairs = new Vector<Result>();

            resultsTableModel_ = new ResultsTableModel(initPairs);
            resultsTable_ = new ResultsTable(resultsTableModel_);
            // The model keeps a back reference to its table, set right after the table is created
            // because the table's constructor needs the model first.
            resultsTableModel_.setTable(resultsTable_);

            resultsTableScrollPane_ = new JScrollPane(resultsTable_);

            // The bevelled, untitled border goes on the panel around the scroll pane, while the
            // scroll pane's own border is replaced by a small empty one so only one frame shows.
            CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), "",
                    TitledBorder.LEFT, TitledBorder.TOP, BaseRuntimePanel.PLAIN_FONT, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
            resultsTableScrollPanel_.setBorder(scrollBorder);
            resultsTableScrollPane_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            resultsTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
            resultsTableScrollPanel_.add(resultsTableScrollPane_, BorderLayout.CENTER);

            // Sizing happens after the scroll pane exists because the deferred part of
            // setTableSize checks its vertical scroll bar.
            setTableSize();

            // add the details to the panel
            resultsTablePanel_.add(outterTablePanel);
            resultsTablePanel_.add(resultsTableScrollPanel_);


            JPanel failingSection = new JPanel();
            failingSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) failingSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            // The failed-ROI section sits to the right of the table panel inside the outer flow
            // panel; its fixed size is applied only with the custom fonts.
            failingSection.setBorder(new EmptyBorder(5, -5, -5, 5));
            if (!ToolSetupSupport.useSystemFont()) {
                failingSection.setPreferredSize(new Dimension(110, 150));
            }

            JPanel failingROIsHoldingPanel = new JPanel();
            failingSection.add(failingROIsHoldingPanel);
            failingROIsHoldingPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) failingROIsHoldingPanel.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            // The large bottom inset pushes the failed-ROI box and the offset row toward the top
            // of the section.
            failingROIsHoldingPanel.setBorder(new EmptyBorder(-5, -5, 46, -5));

            failingROIsOutterPanel_ = new JPanel();
            failingROIsHoldingPanel.add(failingROIsOutterPanel_);
            ((FlowLayout) failingROIsOutterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);

            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Ave_Intensity_Setup_Failed_ROIs"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -5, -5, -5));
            failingROIsOutterPanel_.setBorder(roiBorder);

            JPanel failingROIsPanel = new JPanel();

            failingROIsPanel.setLayout(new GridBagLayout());

            JLabel allowedLabel = new JLabel(Localizer.getString("Allowed")+":");
            JLabel actualLabel = new JLabel(Localizer.getString("Actual")+":");
            // The allowed count is bound to its port but disabled, so it only displays the tool
            // value refreshed in readToolInputs.
            allowedText_ = new PatchableIntegerTextField(tool, "Number Of Rois Allowed To Fail");
            allowedText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Allowed_To_Fail_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                allowedLabel.setFont(PLAIN_FONT);
                actualLabel.setFont(PLAIN_FONT);
                allowedText_.setFont(PLAIN_FONT);
            }

            allowedText_.setEnabled(false);
            allowedText_.setPreferredSize(new Dimension(45, 20));
            allowedText_.setHorizontalAlignment(SwingConstants.RIGHT);
            // The actual count is a label bound to the Number of Fails port and refreshed with the
            // outputs in readToolOutputs.
            actualText_ = new IntegerLabel(tool, "Number of Fails"); // connects to port
            actualText_.setHorizontalAlignment(SwingConstants.RIGHT);
            actualText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Actual_Failed_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                actualText_.setFont(PLAIN_FONT);
            }

            // The grid puts the labels in column 0 aligned west and the values in column 1 aligned
            // east, with a 10-pixel gap between them and extra bottom space under the first row.
            failingROIsPanel.add(allowedLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            failingROIsPanel.add(allowedText_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
            failingROIsPanel.add(actualLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            failingROIsPanel.add(actualText_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 3), 0, 0));

            failingROIsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            failingROIsOutterPanel_.add(failingROIsPanel);

            // The offset row shares the holding panel with the failed-ROI box; readToolInputs
            // shows or hides it according to the offset value and patch state.
            offsetPanel_ = new JPanel();
            ((FlowLayout) offsetPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            failingROIsHoldingPanel.add(offsetPanel_);

            JLabel offsetLabel = new JLabel(Localizer.getString("Offset")+":");
            offsetText_ = new PatchableRealTextField(tool, "Intensity Offset");
            // The offset is formatted with four decimals, for example 1.5 shows as 1.5000, and the
            // field is made non-editable and transparent so it reads like a label.
            offsetText_.setMatchPattern(LOCAL_TOL_PATTERN);
            offsetText_.setEditable(false);
            offsetText_.setBorder(new EmptyBorder(5, 5, 5, 3));
            offsetText_.setOpaque(false);
            offsetText_.setHorizontalAlignment(SwingConstants.RIGHT);
            offsetText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Offset_Tooltip"));
            offsetText_.setPreferredSize(new Dimension(55, 22));

            if (!ToolSetupSupport.useSystemFont()) {
                offsetLabel.setFont(PLAIN_FONT);
                offsetText_.setFont(PLAIN_FONT);
            }

            offsetPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            offsetPanel_.add(offsetLabel);
            offsetPanel_.add(offsetText_);

            // The failed-ROI section is added after the table panel, so in the left-aligned flow
            // layout it appears to the right of the table.
            resultsTableOutterPanel_.add(failingSection);

            return resultsTableOutterPanel_;
        }

        /**
         * set the initial size of the table
         */
        private void setTableSize() {

            // These starting sizes hold until the deferred code below measures the headers and
            // replaces them with sizes based on the real column widths.
            if (!ToolSetupSupport.useSystemFont()) {
                resultsTablePanel_.setPreferredSize(new Dimension(280, 150));
                resultsTableScrollPanel_.setPreferredSize(new Dimension(200, 130));
            } else {
                resultsTablePanel_.setPreferredSize(new Dimension(350, 170));
                resultsTableScrollPanel_.setPreferredSize(new Dimension(100, 135));

            }

            // deferred so the scroll bar visibility is known when the columns are sized
            SwingUtilities.invokeLater(new Runnable() {

                // With the vertical scroll bar showing the right inset is -2, otherwise 17; the
                // extra 17 pixels fill the space the missing bar would take so the outer panel
                // keeps its width.
                public void run() {
                    if (resultsTableScrollPane_.getVerticalScrollBar().isVisible()) {
                        resultsTableWidthDelta_ = -2;
                    } else {
                        resultsTableWidthDelta_ = 17;
                    }

                    // resizeColumns reaches the header table through runtimePanel_, which the
                    // outer constructor assigns only after this panel is built; running it later
                    // lets it find that field set.
                    int totalWidth = resultsTable_.resizeColumns(numHeader_, minusHeader_, nominalHeader_, plusHeader_, actualHeader_);

                    if (!ToolSetupSupport.useSystemFont()) {
                        // The panel is 25 pixels wider than the columns; with the default widths
                        // 30 + 60 + 60 + 60 + 80 = 290 the scroll panel gets 290 and the table
                        // panel 315.
                        resultsTablePanel_.setPreferredSize(new Dimension(totalWidth + 25, 150));
                        resultsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 130));
                        resultsTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 0 + resultsTableWidthDelta_));
                    } else {
                        resultsTablePanel_.setPreferredSize(new Dimension(totalWidth + 25, 170));
                        resultsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 135));
                        resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 + resultsTableWidthDelta_));
                    }

                    // Hiding and reshowing the table forces it to pick up the new column widths
                    // and sizes.
                    resultsTable_.setVisible(false);
                    resultsTable_.setVisible(true);
               }
            });
        }


        /**
         * Panel displaying user tolerances.
         */
        public class ToleranceFields extends JPanel {

            /**
             * minus tolerance
             */
            double minus_ = 0.0;

            /**
             * nominal tolerance
             */
            double nominal_ = 0.0;

            /**
             * plus tolerance
             */
            double plus_ = 0.0;

            /**
             * Text field for entering the minus tolerance value.
             */
            JTextField enterMinusText_;

            /**
             * Text field for entering the nominal tolerance value.
             */
            JTextField enterNominalText_;

            /**
             * Text field for entering the plus tolerance value.
             */
            JTextField enterPlusText_;

            /**
             * Disabled text color.
             */
            protected Color disabledTextColor_;

            /**
             * The pattern to be used when formatting values.
             */
            protected String matchPattern_ = "###0.#";

            /**
             * The pattern to be used when formatting the tolerance values.
             */
            protected String tolerancePattern_ = "###0.#";

            /**
             * The fields keep their own tool reference, given in the constructor and replaced by
             * setToolInstance; the no-argument refresh reads every port from it.
             */
            Runnable1 toolInstance_;

            /**
            * Constructor; creates the minus, nominal and plus tolerance fields.
            */
            public ToleranceFields(Runnable1 toolInstance) {
                 toolInstance_ = toolInstance;

                 setLayout(new VerticalFlowLayout());

                 // Negative insets tighten the box so the three fields line up under the type row;
                 // the fields sit together in one left-aligned flow row.
                 setBorder(new EmptyBorder(-5, -5, -5, -5)); // t, l,  b, r
                 ((VerticalFlowLayout) getLayout()).setAlignment(VerticalFlowLayout.TOP);

                 JPanel enterTolPanel = new JPanel();
                 ((FlowLayout) enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
                 add(enterTolPanel);

                 JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterMinusLabel.setFont(PLAIN_FONT);
                 }
                 enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
                 enterTolPanel.add(enterMinusLabel);

                 enterMinusText_ = new JTextField();
                 // Each field starts as a formatted zero and is disabled, since it only displays
                 // values; because it is disabled, its patched state shows through the disabled
                 // text colour.
                 enterMinusText_.setText(formatReal(0.0));
                 enterMinusText_.setHorizontalAlignment(SwingConstants.RIGHT);
                 enterMinusText_.setEnabled(false);
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterMinusText_.setFont(PLAIN_FONT);
                 }
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterMinusText_.setPreferredSize(new Dimension(70, 20));
                 } else {
                    // With the system font the width is fixed at 70 and the field keeps its
                    // natural height so the text is not clipped; the custom font uses a fixed
                    // height of 20.
                    enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
                 }
                 enterTolPanel.add(enterMinusText_);
                 enterTolPanel.add(Box.createHorizontalStrut(15));

                 JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterNominalLabel.setFont(PLAIN_FONT);
                 }
                 enterNominalLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Tol_Nominal_Tooltip"));
                 enterTolPanel.add(enterNominalLabel);

                 enterNominalText_ = new JTextField();
                 enterNominalText_.setText(formatReal(0.0));
                 enterNominalText_.setHorizontalAlignment(SwingConstants.RIGHT);
                 enterNominalText_.setEnabled(false);
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterNominalText_.setFont(PLAIN_FONT);
                 }
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterNominalText_.setPreferredSize(new Dimension(70, 20));
                 } else {
                    enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
                 }
                 enterTolPanel.add(enterNominalText_);
                 enterTolPanel.add(Box.createHorizontalStrut(15));

                 JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterPlusLabel.setFont(PLAIN_FONT);
                 }
                 enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
                 enterTolPanel.add(enterPlusLabel);

                 enterPlusText_ = new JTextField();
                 enterPlusText_.setText(formatReal(0.0));
                 enterPlusText_.setHorizontalAlignment(SwingConstants.RIGHT);
                 enterPlusText_.setEnabled(false);
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterPlusText_.setFont(PLAIN_FONT);
                 }
                 if (!ToolSetupSupport.useSystemFont()) {
                     enterPlusText_.setPreferredSize(new Dimension(70, 20));
                 } else {
                    enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
                 }
                 enterTolPanel.add(enterPlusText_);
            }

            /**
             * Set the tool instance associated with this tool runtime panel.
             *
             * @param toolInstance the tool instance
             */
            public void setToolInstance(Runnable1 toolInstance) {
                toolInstance_ = toolInstance;
            }

            /**
             * Update the tolerance fields from the tool's ports for the selected tolerance type.
             */
            public void refresh() {
                try {
                    // The selected type comes from the summary panel's combo box through
                    // runtimePanel_; if no item is selected the null result throws and the catch
                    // shows the generic tolerance error.
                    AverageIntensitySetup.ToleranceType selectedType = (AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) AverageIntensityRuntime.this.runtimePanel_).toleranceTypeCB_.getSelectedItem();

                    // Uniform: one tolerance holds minus, nominal and plus together, and a missing
                    // property leaves the fields unchanged.
                    if (selectedType.isUniformToleranceType()) { // UNIFORM TOLERANCE
                        PropertyReference propRef = toolInstance_.getProperty("Uniform Tolerance");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            VTTolerance vtTolerence = (VTTolerance) port.getValue();
                            updateUniformControl(vtTolerence, port.isPatched());
                        }
                    } else if (selectedType.isNominalListType()) {     // NOMINAL LIST
                        VTReal minusVal = null;
                        VTReal plusVal = null;
                        VTReal nominalVal = null;
                        boolean minusPatched = false;
                        boolean plusPatched = false;
                        boolean nominalPatched = false;

                        PropertyReference propRef = toolInstance_.getProperty("Minus Tolerance");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            minusVal = (VTReal) port.getValue();
                            minusPatched = port.isPatched();
                        }

                        propRef = toolInstance_.getProperty("Plus Tolerance");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            plusVal = (VTReal) port.getValue();
                            plusPatched = port.isPatched();
                        }

                        propRef = toolInstance_.getProperty("Nominal Intensity List");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            VTRealList vtRealList = (VTRealList) port.getValue();
                            // An empty nominal list leaves nominalVal null, so the nominal field
                            // is blanked while the patched flag is still read.
                            if (vtRealList.getListCount() > 0) {
                                nominalVal = (VTReal) vtRealList.getListElement(0); // we only care about one value
                            }
                            nominalPatched = port.isPatched();
                        }
                        updateNominalList(minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched);

                    } else {                               // TOLERANCE LIST
                        VTTolerance tolerance = null;
                        boolean tolPatched = false;

                        PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            VTToleranceList  vtTolList = (VTToleranceList ) port.getValue();
                            if (vtTolList.getListCount() > 0) {
                                tolerance = (VTTolerance) vtTolList.getListElement(0);  // we only care about one value
                            }
                            tolPatched = port.isPatched();
                        }
                        updateToleranceList(tolerance, tolPatched);
                    }
                } catch (Exception e) {
                    AverageIntensityRuntime.this.runtimePanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Get_Tolerance_Error"));
                }
            }

            /**
             * Update the tolerance fields from the given port values, or from the
             * tool's ports when the port values are null.
             * @param portValues the port values used to update the fields.
             * @throws NotGettableException
             */
            public void refresh(Hashtable portValues) throws NotGettableException {

                // A null table means no snapshot is available, so the fields are read from the
                // live ports instead.
                if (portValues == null) {
                    refresh();
                } else {

                    ErrorTypeHolder holder = new ErrorTypeHolder();

                    try {
                        AverageIntensitySetup.ToleranceType selectedType = (AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) AverageIntensityRuntime.this.runtimePanel_).toleranceTypeCB_.getSelectedItem();

                        if (selectedType.isUniformToleranceType()) { // UNIFORM TOLERANCE
                            // get the tolerance
                            WTTolerance wtTol = (WTTolerance) portValues.get(fullToolName_ + "Uniform Tolerance");
                            if (wtTol != null) {
                                PropertyReference propRef = toolInstance_.getProperty("Uniform Tolerance");
                                if (propRef != null) {
                                    Port1 port = (Port1) propRef.getProperty();
                                    VTTolerance vtTolerence = new VTTolerance(wtTol);
                                    updateUniformControl(vtTolerence, port.isPatched());
                                }
                            }
                        } else if (selectedType.isNominalListType()) {     // NOMINAL LIST
                            VTReal minusVal = null;
                            VTReal plusVal = null;
                            VTReal nominalVal = null;
                            boolean minusPatched = false;
                            boolean plusPatched = false;
                            boolean nominalPatched = false;

                            //MINUS
                            WTReal wtMinus = (WTReal) portValues.get(fullToolName_ + "Minus Tolerance");
                            PropertyReference propRef = toolInstance_.getProperty("Minus Tolerance");
                            // Each value is used only when both the snapshot entry and the
                            // property exist; otherwise it stays null and its field is blanked by
                            // updateNominalList.
                            if (wtMinus != null && propRef != null) {
                                Port1 port = (Port1) propRef.getProperty();
                                minusPatched = port.isPatched();
                                minusVal = new VTReal(wtMinus);
                            }

                            //PLUS
                            WTReal wtPlus = (WTReal) portValues.get(fullToolName_ + "Plus Tolerance");
                            propRef = toolInstance_.getProperty("Plus Tolerance");
                            if (wtPlus != null && propRef != null) {
                                Port1 port = (Port1) propRef.getProperty();
                                plusPatched = port.isPatched();
                                plusVal = new VTReal(wtPlus);
                            }

                            //NOMINAL
                            WTRealList wtNomList = (WTRealList) portValues.get(fullToolName_ + "Nominal Intensity List");
                            propRef = toolInstance_.getProperty("Nominal Intensity List");
                            if (wtNomList != null && propRef != null) {
                                Port1 port = (Port1) propRef.getProperty();
                                // Only the first nominal of the list is shown, for example 120.0
                                // from {120.0, 118.5}; an empty list leaves the nominal null.
                                if (wtNomList.length() > 0) {
                                     double list[] = wtNomList.getList();
                                     nominalVal = new VTReal(list[0]);
                                }
                                nominalPatched = port.isPatched();
                            }
                            updateNominalList(minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched);

                        } else {                               // TOLERANCE LIST
                            VTTolerance tolerance = null;
                            boolean tolPatched = false;

                            PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
                            WTToleranceList wtTolList = (WTToleranceList) portValues.get(fullToolName_ + "Tolerance List");
                            if (wtTolList != null && propRef != null) {
                                Port1 port = (Port1) propRef.getProperty();
                                if (wtTolList.length() > 0) {
                                    // Only the first tolerance of the list is shown; an empty or
                                    // missing list leaves the tolerance null, so
                                    // updateToleranceList keeps the previous text.
                                    tolerance = new VTTolerance(wtTolList.getList()[0]);  // we only care about one value
                                }
                                tolPatched = port.isPatched();
                            }
                            updateToleranceList(tolerance, tolPatched);
                        }
                    } catch (Exception e) {
                        AverageIntensityRuntime.this.runtimePanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Get_Tolerance_Error"));
                    }
                }
            }

            /**
             * Update uniform tolerance control to reflect the value captured by the Average Intensity Tool.
             */
            void updateUniformControl(VTTolerance vtTol, boolean isPatched) {
                // The three parts of one tolerance fill the three fields, each formatted by the
                // summary panel's formatReal.
                enterMinusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getMinusTol().getAsDouble())); // one value
                enterNominalText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getNominal().getAsDouble())); // one value
                enterPlusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getPlusTol().getAsDouble())); // one value

                // Only the patched case changes the disabled text colour; with isPatched false the
                // fields keep whatever colour they already had.
                if (isPatched) {
                    enterMinusText_.setDisabledTextColor(PATCH_COLOR);
                    enterNominalText_.setDisabledTextColor(PATCH_COLOR);
                    enterPlusText_.setDisabledTextColor(PATCH_COLOR);
                }
            }

            /**
             * Update nominal intensity list controls to reflect the value captured by the Average Intensity Tool.
             */
            private void updateNominalList(VTReal minus, VTReal plus, VTReal nominal, boolean minusPatched, boolean plusPatched, boolean nomPatched) {

                // A null value shows an empty field rather than zero, so a missing port can be
                // told apart from a real 0.0.
                if (minus != null) {
                    enterMinusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(minus.getAsDouble()));
                } else {
                    enterMinusText_.setText("");
                }

                if (nominal != null) {
                    enterNominalText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(nominal.getAsDouble()));
                } else {
                    enterNominalText_.setText("");
                }

                if (plus != null) {
                    enterPlusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(plus.getAsDouble()));
                } else {
                    enterPlusText_.setText("");
                }

                // Each patched flag colours only its own field, so a patched nominal list with
                // unpatched minus and plus colours just the nominal field.
                if (minusPatched) {
                    enterMinusText_.setDisabledTextColor(PATCH_COLOR);
                }
                if (plusPatched) {
                    enterPlusText_.setDisabledTextColor(PATCH_COLOR);
                }
                if (nomPatched) {
                    enterNominalText_.setDisabledTextColor(PATCH_COLOR);
                }
            }

            /**
             * Update tolerance list controls to reflect the value captured by the Average Intensity Tool.
             */
            private void updateToleranceList(VTTolerance vtTol, boolean patched) {
                // A null tolerance leaves the three fields as they were, unlike updateNominalList,
                // which blanks them.
                if (vtTol != null) {
                    enterMinusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getMinusTol().getAsDouble())); // one value
                    enterNominalText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getNominal().getAsDouble())); // one value
                    enterPlusText_.setText(AverageIntensityRuntime.this.runtimePanel_.formatReal(vtTol.getPlusTol().getAsDouble())); // one value
                }

                if (patched) {
                    enterMinusText_.setDisabledTextColor(PATCH_COLOR);
                    enterNominalText_.setDisabledTextColor(PATCH_COLOR);
                    enterPlusText_.setDisabledTextColor(PATCH_COLOR);
                }
            }
        }
    }

    /**
     * A table whose model contains Average Intensity data about the Image.
     */
    public class ResultsTable extends JTable {

        /**
         * A cell renderer for 'Result' cells.
         */
        private ResultCellRenderer cellRenderer_;

        /**
         * Indicates this column represents the ROI result.
         */
        static final int RESULT_COL = 0;

        /**
         * Indicates this column represents the ROI minus tolerance.
         */
        static final int MINUS_COL = 1;

        /**
         * Indicates this column represents the ROI nominal.
         */
        static final int NOM_COL = 2;

        /**
         * Indicates this column represents the ROI plus tolerance.
         */
        static final int PLUS_COL = 3;

        /**
         * Indicates this column represents the ROI actual.
         */
        static final int ACTUAL_COL = 4;

        /**
         * Width of the ROI result column
         */
        static final int RESULT_COL_WIDTH = 30;

        /**
         * Width of the ROI minus tolerance column
         */
        static final int MINUS_COL_WIDTH = 60;

        /**
         * Width of the ROI nominal column
         */
        static final int NOM_COL_WIDTH = 60;

        /**
         * Width of the ROI plus tolerance column
         */
        static final int PLUS_COL_WIDTH = 60;

        /**
         * Width of the ROI actual column
         */
        static final int ACTUAL_COL_WIDTH = 80;

        /**
         * Constructor given and underlying model.
         * @param model the model containing the data for the table.
         */
        public ResultsTable(TableModel model) {
            // The header, grid and background are set up so the separate header table above
            // supplies the column titles and the cells sit on the control colour.
            super(model);

            // One renderer instance is shared by all five columns; it picks what to draw from the
            // model column index.
            cellRenderer_ = new ResultCellRenderer();
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setVisible(false);
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);
            TableColumnModel myColumnModel = getColumnModel();
            // The fixed row height of 22 fits the text fields that the renderer returns for the
            // tolerance columns.
            setRowHeight(22);
            setRowSelectionAllowed(false);
            setBackground(TABLE_GRID_COLOR);
            setDoubleBuffered(false);

            // With auto-resize off, each column's preferred width becomes its actual width, which
            // keeps these columns in line with the header table.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // These column indexes must match ResultsTableModel.getValueAt and the renderer's
            // column tests; the result column alone has its cell editor cleared.
            TableColumn column = myColumnModel.getColumn(RESULT_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(RESULT_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
                        
            column = myColumnModel.getColumn(MINUS_COL);
            column.setCellRenderer(cellRenderer_);
            column.setPreferredWidth(MINUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
            
            column = myColumnModel.getColumn(NOM_COL);
            column.setCellRenderer(cellRenderer_);
            column.setPreferredWidth(NOM_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
            
            column = myColumnModel.getColumn(PLUS_COL);
            column.setCellRenderer(cellRenderer_);
            column.setPreferredWidth(PLUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
            
            column = myColumnModel.getColumn(ACTUAL_COL);
            column.setCellRenderer(cellRenderer_);
            column.setPreferredWidth(ACTUAL_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
        }

        /**
         * Resizes the columns based on the width of their headers.
         */
        public int resizeColumns(JLabel resultHeader,
                JLabel minusHeader,
                JLabel nomHeader,
                JLabel plusHeader,
                JLabel actualHeader) {

            int totalWidth = 0;

            // Each width is the header text measured in this table's font plus 10 pixels, but
            // never below the column's default; for example a 35-pixel header gives 45, which is
            // raised to the result column's 30 only if smaller.
            int valueWidth = getFontMetrics(getFont()).stringWidth(resultHeader.getText()) + 10;
            if (valueWidth < RESULT_COL_WIDTH) {
                valueWidth = RESULT_COL_WIDTH;
            }
            ((AveIntSummaryPanel) runtimePanel_).resultsHeaderTable_.getColumnModel().getColumn(RESULT_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(RESULT_COL).setPreferredWidth(valueWidth);


            valueWidth = getFontMetrics(getFont()).stringWidth(minusHeader.getText()) + 10;
            if (valueWidth < MINUS_COL_WIDTH) {
                valueWidth = MINUS_COL_WIDTH;
            }
            ((AveIntSummaryPanel) runtimePanel_).resultsHeaderTable_.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);


            valueWidth = getFontMetrics(getFont()).stringWidth(nomHeader.getText()) + 10;
            if (valueWidth < NOM_COL_WIDTH) {
                valueWidth = NOM_COL_WIDTH;
            }
            ((AveIntSummaryPanel) runtimePanel_).resultsHeaderTable_.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);


            valueWidth = getFontMetrics(getFont()).stringWidth(plusHeader.getText()) + 10;
            if (valueWidth < PLUS_COL_WIDTH) {
                valueWidth = PLUS_COL_WIDTH;
            }
            ((AveIntSummaryPanel) runtimePanel_).resultsHeaderTable_.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);

            // The actual column uses the same rule, so with a 35-pixel "Actual" header 45 is below
            // 80 and the column stays 80.
            valueWidth = getFontMetrics(getFont()).stringWidth(actualHeader.getText()) + 10;
            if (valueWidth < ACTUAL_COL_WIDTH) {
                valueWidth = ACTUAL_COL_WIDTH;
            }
            ((AveIntSummaryPanel) runtimePanel_).resultsHeaderTable_.getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);
            this.repaint();


            // The sum of the five widths becomes the scroll panel width in setTableSize, so the
            // table needs no horizontal scrolling.
            return totalWidth;
        }

        /**
         * Refresh table with latest measurement data -- Used outside and internally by the table
         */
        public void refresh(Hashtable portValues) {

            // A null table makes the refresh read live ports; otherwise the selected tolerance
            // type decides which of the three builders rebuilds the rows from the snapshot.
            if (portValues == null) {
                refresh();
            } else if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isUniformToleranceType()) {
                refreshUniformTolerance(portValues);
            } else if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isNominalListType()) {
               refreshNominalTolerance(portValues);
            } else {
                refreshToleranceList(portValues);
            }
        }

        /**
         * Refresh table with latest measurement data -- Used outside and internally by the table
         */
        public void refresh() {
            // The type is read from the summary panel's combo box, so the combo must already be
            // refreshed; this path ends with a repaint, while the snapshot path relies on
            // imageChanged redrawing the table.
            if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isUniformToleranceType()) {
                refreshUniformTolerance();
            } else if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isNominalListType()) {
               refreshNominalTolerance();
            } else {
                refreshToleranceList();
            }

            repaint();
        }

        /**
         * Refresh uniform tolerance table from a recorded list of measurements.
         */
        public void refreshUniformTolerance() {

            PropertyReference propRef = null;
            WTTolerance wtTol = null;

            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();

            try {
                // Obtain the uniform tolerance
                propRef = toolInstance_.getProperty("Uniform Tolerance");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTTolerance vtTol = (VTTolerance) port.getValue();
                    // The live value is converted to its WT form so the same getters as the
                    // snapshot path can be used.
                    wtTol = (WTTolerance) vtTol.getAsWTBase();
                }

                // Obtain the actual intensity values
                propRef = toolInstance_.getProperty("Average Intensity List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = (VTRealList) port.getValue();
                    WTRealList wtList = (WTRealList) vtList.getAsWTBase();
                    double list[] = wtList.getList();
                    // One row is added per intensity, all sharing the uniform tolerance; with no
                    // tolerance property the three tolerance columns show 0.0.
                    for (int i = 0; i < list.length; i++) {
                        double actual = list[i];

                        double minus = 0.0;
                        double nominal = 0.0;
                        double plus = 0.0;

                        if (wtTol != null) {
                            minus = wtTol.getMinusTol();
                            nominal = wtTol.getNominal();
                            plus = wtTol.getPlusTol();
                        }

                        Result result = new Result(minus, nominal, plus, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                    String listPortName = "Passed List";
                    // Pass states come from the Passed List port; a failure here lands in the
                    // catch after the rows are added, and those rows keep the default false state,
                    // so their actual values draw in the fail colour.
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);

                    Port1 listPort = (Port1) listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                    boolean actualList[] = wtBooleanList.getList();

                    ResultsTableModel model = (ResultsTableModel) getModel();
                    // States are copied only when the list length matches the row count; otherwise
                    // every row keeps the default false state.
                    if (actualList.length == model.getRowCount()) {
                        for (int i = 0; i < actualList.length; i++) {
                            model.getResult(i).setPassedState(actualList[i]);
                        }
                    }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Refresh uniform tolerance table from a recorded list of measurements.
         */
        public void refreshUniformTolerance(Hashtable portValues) {

            WTTolerance wtTol = null;

            ErrorTypeHolder holder = new ErrorTypeHolder();
            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();

            try {
                // Obtain the uniform tolerance
                wtTol = (WTTolerance) portValues.get(runtimePanel_.fullToolName_ + "Uniform Tolerance");

                // Obtain the actual intensity values
                WTRealList wtList = (WTRealList) portValues.get(runtimePanel_.fullToolName_ + "Average Intensity List");
                if (wtList != null) {
                     double list[] = wtList.getList();
                     for (int i = 0; i < list.length; i++) {
                        double actual = list[i];

                        double minus = 0.0;
                        double nominal = 0.0;
                        double plus = 0.0;

                        if (wtTol != null) {
                            minus = wtTol.getMinusTol();
                            nominal = wtTol.getNominal();
                            plus = wtTol.getPlusTol();
                        }

                        Result result = new Result(minus, nominal, plus, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                     // A missing Passed List leaves every row in the default false state; a list
                     // of a different length is ignored the same way.
                     WTBooleanList wtBooleanList = (WTBooleanList) portValues.get(runtimePanel_.fullToolName_ + "Passed List");
                     if (wtBooleanList != null) {
                         boolean actualList[] = wtBooleanList.getList();

                        ResultsTableModel model = (ResultsTableModel) getModel();
                        if (actualList.length == model.getRowCount()) {
                            for (int i = 0; i < actualList.length; i++) {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }
                     }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Refresh nominal intensity table.
         */
        public void refreshNominalTolerance() {

            PropertyReference propRef = null;
            double minusVal = 0.0;
            double plusVal = 0.0;
            double nominalList[] = null;

            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();

            try {
                // Obtain the minus val
                propRef = toolInstance_.getProperty("Minus Tolerance");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTReal vtReal = (VTReal) port.getValue();
                    minusVal = vtReal.getAsDouble();
                }
                // Obtain the plus val
                propRef = toolInstance_.getProperty("Plus Tolerance");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTReal vtReal = (VTReal) port.getValue();
                    plusVal = vtReal.getAsDouble();
                }

                //Obtain the nominal val
                propRef = toolInstance_.getProperty("Nominal Intensity List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = (VTRealList) port.getValue();
                    WTRealList wtList = (WTRealList) vtList.getAsWTBase();
                    nominalList = wtList.getList();
                }

                // Obtain the actual intensity values
                propRef = toolInstance_.getProperty("Average Intensity List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = (VTRealList) port.getValue();
                    WTRealList wtList = (WTRealList) vtList.getAsWTBase();
                    double aveIntensitylist[] = wtList.getList();

                    // The row count is the smaller of the two list lengths, so 5 intensities with
                    // 3 nominals make 3 rows; a longer nominal list keeps all 5 rows and its extra
                    // entries go unused.
                    int numResults = aveIntensitylist.length;
                    if (nominalList != null) {
                        if (nominalList.length != aveIntensitylist.length) {
                            // could we have more ROIs than we have nominal values?
                            if (nominalList.length < aveIntensitylist.length) {
                                numResults = nominalList.length;
                            }
                        }
                    }

                    for (int i = 0; i < numResults; i++) {
                        double actual = aveIntensitylist[i];

                        double nominal = 0.0;
                        // With no nominal list each row shows a nominal of 0.0 while the minus and
                        // plus columns still show the single tolerance values.
                        if (nominalList != null) {
                            nominal = nominalList[i];
                        }
                        Result result = new Result(minusVal, nominal, plusVal, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                    String listPortName = "Passed List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);

                    Port1 listPort = (Port1) listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                    boolean actualList[] = wtBooleanList.getList();
                    ResultsTableModel model = (ResultsTableModel) getModel();
                    // When rows were cut short, as in 5 intensities with 3 nominals, a 5-entry
                    // Passed List no longer matches the 3 rows and every row keeps the default
                    // false state.
                    if (actualList.length == model.getRowCount()) {
                        for (int i = 0; i < actualList.length; i++) {
                            model.getResult(i).setPassedState(actualList[i]);
                        }
                    }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }


        /**
         * Refresh nominal intensity table.
         */
        public void refreshNominalTolerance(Hashtable portValues) {

            double minusVal = 0.0;
            double plusVal = 0.0;
            double nominalList[] = null;

            ErrorTypeHolder holder = new ErrorTypeHolder();
            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();

            try {
                // Obtain the minus val
                WTReal wtMinus = (WTReal) portValues.get(runtimePanel_.fullToolName_ + "Minus Tolerance");
                if (wtMinus != null) {
                    minusVal = wtMinus.getVal();
                }
                // Obtain the plus val
                WTReal wtPlus = (WTReal) portValues.get(runtimePanel_.fullToolName_ + "Plus Tolerance");
                if (wtPlus != null) {
                    plusVal = wtPlus.getVal();
                }

                WTRealList wtNomList = (WTRealList) portValues.get(runtimePanel_.fullToolName_ + "Nominal Intensity List");
                if (wtNomList != null) {
                    nominalList = wtNomList.getList();
                }

                // Obtain the actual intensity values
                WTRealList wtAveList = (WTRealList) portValues.get(runtimePanel_.fullToolName_ + "Average Intensity List");
                if (wtAveList != null) {
                    double aveIntensitylist[] = wtAveList.getList();

                    // The same shorter-list rule as the live path: the row count drops to the
                    // nominal count only when there are fewer nominals than intensities.
                    int numResults = aveIntensitylist.length;
                    if (nominalList != null) {
                        if (nominalList.length != aveIntensitylist.length) {
                            // could we have more ROIs than we have nominal values?
                            if (nominalList.length < aveIntensitylist.length) {
                                numResults = nominalList.length;
                            }
                        }
                    }

                    for (int i = 0; i < numResults; i++) {
                        double actual = aveIntensitylist[i];

                        double nominal = 0.0;
                        if (nominalList != null) {
                            nominal = nominalList[i];
                        }
                        Result result = new Result(minusVal, nominal, plusVal, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                    WTBooleanList wtBooleanList = (WTBooleanList) portValues.get(runtimePanel_.fullToolName_ + "Passed List");
                    if (wtBooleanList != null) {
                        boolean actualList[] = wtBooleanList.getList();

                        ResultsTableModel model = (ResultsTableModel) getModel();
                        if (actualList.length == model.getRowCount()) {
                            for (int i = 0; i < actualList.length; i++) {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Refresh tolerance list table from a recorded list of measurements.
         */
        public void refreshToleranceList() {

            PropertyReference propRef = null;
            WTToleranceList wtTolList = null;

            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();
            try {
                // Obtain the tolerance list
                propRef = toolInstance_.getProperty("Tolerance List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTToleranceList vtTolList = (VTToleranceList) port.getValue();
                    wtTolList = (WTToleranceList) vtTolList.getAsWTBase();
                }

                // Obtain the actual intensity values
                propRef = toolInstance_.getProperty("Average Intensity List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = (VTRealList) port.getValue();
                    WTRealList wtList = (WTRealList) vtList.getAsWTBase();
                    double aveIntensitylist[] = wtList.getList();

                    WTTolerance tolList[] = null;
                    if (wtTolList != null) {
                        tolList = wtTolList.getList();
                    }

                    // Rows are limited to the tolerance count when it is smaller, for example 4
                    // intensities with 2 tolerances give 2 rows; with no tolerance list every row
                    // shows zero tolerances.
                    int numResults = aveIntensitylist.length;
                    if (tolList != null) {
                        if (tolList.length != aveIntensitylist.length) {
                            // could we have more ROIs than we have tolerance values?
                            if (tolList.length < aveIntensitylist.length) {
                                numResults = tolList.length;
                            }
                        }
                    }

                    for (int i = 0; i < numResults; i++) {
                        double actual = aveIntensitylist[i];

                        double minus = 0.0;
                        double nominal = 0.0;
                        double plus = 0.0;

                        // Row i takes its minus, nominal and plus from tolerance i, so each ROI
                        // can have its own limits.
                        if (tolList != null) {
                            minus = tolList[i].getMinusTol();
                            nominal = tolList[i].getNominal();
                            plus = tolList[i].getPlusTol();
                        }

                        Result result = new Result(minus, nominal, plus, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                    String listPortName = "Passed List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);

                    Port1 listPort = (Port1) listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
                    boolean actualList[] = wtBooleanList.getList();
                    ResultsTableModel model = (ResultsTableModel) getModel();
                    if (actualList.length == model.getRowCount()) {
                        for (int i = 0; i < actualList.length; i++) {
                            model.getResult(i).setPassedState(actualList[i]);
                        }
                    }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Refresh tolerance list table from a recorded list of measurements.
         */
        public void refreshToleranceList(Hashtable portValues) {

            PropertyReference propRef = null;
            WTToleranceList wtTolList = null;

            ErrorTypeHolder holder = new ErrorTypeHolder();
            // remove any rows
            ((ResultsTableModel) getModel()).removeAll();

            try {
                // Obtain the tolerance list
                wtTolList = (WTToleranceList) portValues.get(runtimePanel_.fullToolName_ + "Tolerance List");

                WTRealList wtList = (WTRealList) portValues.get(runtimePanel_.fullToolName_ + "Average Intensity List");
                if (wtList != null) {
                    double aveIntensitylist[] = wtList.getList();
                    WTTolerance tolList[] = null;
                    if (wtTolList != null) {
                        tolList = wtTolList.getList();
                    }

                    // Same shortening as refreshToleranceList: fewer tolerances than intensities
                    // limit the row count, extra tolerances are ignored.
                    int numResults = aveIntensitylist.length;
                    if (tolList != null) {
                        if (tolList.length != aveIntensitylist.length) {
                            // could we have more ROIs than we have tolerance values?
                            if (tolList.length < aveIntensitylist.length) {
                                numResults = tolList.length;
                            }
                        }
                    }

                    for (int i = 0; i < numResults; i++) {
                        double actual = aveIntensitylist[i];

                        double minus = 0.0;
                        double nominal = 0.0;
                        double plus = 0.0;

                        if (tolList != null) {
                            minus = tolList[i].getMinusTol();
                            nominal = tolList[i].getNominal();
                            plus = tolList[i].getPlusTol();
                        }

                        Result result = new Result(minus, nominal, plus, actual);

                        ((ResultsTableModel) getModel()).appendData(result);
                    }

                    WTBooleanList wtBooleanList = (WTBooleanList) portValues.get(runtimePanel_.fullToolName_ + "Passed List");
                    if (wtBooleanList != null) {
                        boolean actualList[] = wtBooleanList.getList();
                        ResultsTableModel model = (ResultsTableModel) getModel();
                        if (actualList.length == model.getRowCount()) {
                            for (int i = 0; i < actualList.length; i++) {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                runtimePanel_.displayErrorMessage(e.getMessage());
            }
        }

    }

    /**
     * The table model for the table which which allows the viewer to display measurements.
     */
    public class ResultsTableModel extends AbstractTableModel {

        /**
         * Table of which this is a model.
         */
        private ResultsTable table_;

        /**
         * Data object containing measurements.
         */
        private Vector<Result> data_;

        /**
         * Creates a model with no data.
         */
        public ResultsTableModel() {
            // The no-argument form starts with an empty vector so the appendData and removeAll
            // calls never meet a null list.
            this(new Vector<Result>());
        }

        /**
         * Constructor which provides pre-existing data.
         */
        public ResultsTableModel(Vector<Result> data) {
            super();
            // The given vector is stored as is, so later changes to it through this model are seen
            // by whoever passed it in.
            setData(data);
        }

        /**
         * Set a new table for this model.
         *
         * @param table The new table which will use this model.
         */
        public void setTable(ResultsTable table) {
            table_ = table;
        }

        /**
         * Return the table which is currently associated with this model.
         *
         * @return The table which is associated with this model.
         */
        public ResultsTable getTable() {
            return table_;
        }

        /**
          * Return a value in the table cell specified by row and col.
          * The return value type is dependent on col.
          *
          * @param row Row displaying the value.
          * @param col Column displaying the value.
          * @return Value at position row,col.
          */
        public Object getValueAt(int row, int col) {
            // Column 0 yields the one-based row number, 1 for the first row, and columns 1 to 4
            // yield the Result's stored doubles; any other column yields null.
            Object value = null;

            Result result = getResult(row);

            if (col == ResultsTable.RESULT_COL) {
                value = row + 1;
            } else if ( col == ResultsTable.MINUS_COL ) {
                value = result.minus_;
            } else if ( col == ResultsTable.NOM_COL ) {
                value = result.nominal_;
            } else if ( col == ResultsTable.PLUS_COL ) {
                value = result.plus_;
            } else if ( col == ResultsTable.ACTUAL_COL ) {
                value = result.actual_;
            }

            return value;
        }

        /**
          * Returns composite object for a given row.
          *
          * @param row row of interest.
          * @return result object for row.
          */
        public Result getResult(int row) {
            // Rows map straight to vector positions; an index outside the vector throws, so
            // callers must stay within getRowCount.
            return data_.get(row);
        }

        /**
         * Table cells are not editable.
         */
         public boolean isCellEditable(int row, int col) {
             return false;
         }

        /**
         * Return the number of rows in the table.
         *
         * @return Number of rows in the table.
         */
        public int getRowCount() {
            // A null vector counts as zero rows, which keeps the table drawable if setData was
            // given null.
            if (data_ == null) {
                return 0;
            } else {
                return data_.size();
            }
        }

        /**
         * Return the number of columns in the table.
         *
         * @return Number of columns in the table.
         */
        public int getColumnCount() {
            // The five columns match the RESULT_COL to ACTUAL_COL constants in ResultsTable.
            return 5;
        }

        /**
         * Replace the data to be presented.
         *
         * @param data the results to be presented.
         */
        public void setData(Vector<Result> data) {
            // No table event is fired, so a table showing the model must be redrawn by the caller.
            data_ = data;
        }

        /**
         * Append a result to the data.
         *
         * @param meas the result to append.
         */
        public void appendData(Result meas) {
            // Appending fires no row-inserted event; the refresh methods rely on a later repaint
            // or the hide-and-show toggle to show new rows.
            data_.add(meas);
        }

        /**
         * Removes all measurement data.
         */
        public void removeAll() {
            // Clearing also fires no event, which is why a failed refresh can leave stale rows
            // painted until the next redraw.
            data_.removeAllElements();
        }

        /**
         * Removes the measurement data at the specified index.
         *
         * @param index the index of the measurement to be removed.
         */
        public void remove(int index) {
            data_.remove(index);
        }

        /**
         * Return the underlying data object.
         *
         * @return Underlying data object.
         */
        public Vector<Result> getData() {
            // The live vector is returned, so changes made through it change the table's rows
            // directly.
            return data_;
        }
    }

    /**
     * One row of results: the tolerances, the actual intensity and the pass state.
     */
    public class Result {

        /**
         * indicates if the result passed.
         */
        private boolean passed_;

        /**
         * Minus tolerance.
         */
        private double minus_;

        /**
         * Nominal tolerance;
         */
        private double nominal_;

        /**
         * Plus tolerance.
         */
        private double plus_;

        /**
         * Actual intensity.
         */
        private double actual_;

        /**
         * holds the state of tolerance for this row of data.
         */
        private boolean tolPatched_;

        /**
         * the minus text field
         */
        private JTextField minusText_;

        /**
         * the nominal text field
         */
        private JTextField nominalText_;

        /**
         * the plus text field
         */
        private JTextField plusText_;

        /**
         * the actual text
         */
        private JLabel actualText_;

        /**
         * Each Result fetches the shared ConsoleUtils instance, which the setters use to parse and
         * range-check their text.
         */
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * Constructor for simple measurement results.
         * @param minus the minus tolerance
         * @param nom the nominal value
         * @param plus the plus tolerance.
         * @param actual the actual value.
         */
        public Result(double minus, double nom, double plus, double actual){
            // Each row owns its own three text fields and a label, created once here; the renderer
            // returns these components directly, so their text must be kept in step with the
            // stored doubles.
            minus_ = minus;
            nominal_ = nom;
            plus_ = plus;
            actual_ = actual;
            minusText_ = new JTextField(runtimePanel_.formatReal(minus_));
            nominalText_ = new JTextField(runtimePanel_.formatReal(nominal_));
            plusText_ = new JTextField(runtimePanel_.formatReal(plus_));
            actualText_ = new JLabel(runtimePanel_.formatReal(actual_));

            if (!ToolSetupSupport.useSystemFont()) {
                minusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
                nominalText_.setFont(BaseRuntimePanel.PLAIN_FONT);
                plusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
                actualText_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }

            minusText_.setHorizontalAlignment(SwingConstants.CENTER);
            nominalText_.setHorizontalAlignment(SwingConstants.CENTER);
            plusText_.setHorizontalAlignment(SwingConstants.CENTER);
            actualText_.setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Return the minus tolerance text field
         * @return  the minus tolerance text field
         */
        public JTextField getMinusText() {
            return minusText_;
        }

        /**
         * Set the minus tolerance  text field with the provided value.
         */
        public void setMinus(double minus) {

            // The new value goes into the field, is parsed back with the four-decimal pattern and
            // the old minus_ as the fallback, and is range-checked against infinite bounds; minus_
            // changes only when parsing returns a number and the check passes.
            minusText_.setText(runtimePanel_.formatReal(minus));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
                                                        minusText_,
                                                        new Double(minus_),
                                                        LOCAL_TOL_PATTERN);
            if (val != null) {
                boolean validated = consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                        val,
                        minusText_,
                        minus_,
                        Double.NEGATIVE_INFINITY,
                        Double.POSITIVE_INFINITY,
                        LOCAL_TOL_PATTERN);
                if (validated) {
                    minus_ = val.doubleValue();
                    minusText_.setText(runtimePanel_.formatReal(minus_));
                }
            }
        }

        /**
         * Return the nominal tolerance text field
         * @return  the nominal tolerance text field
         */
        public JTextField getNominalText() {
            return nominalText_;
        }

        /**
         * Set the nominal tolerance  text field with the provided value.
         */
        public void setNominal(double nominal) {

            // Same round trip as setMinus: the nominal text is parsed and checked, and nominal_
            // and its text are updated only on success.
            nominalText_.setText(runtimePanel_.formatReal(nominal));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
                                                        nominalText_,
                                                        new Double(nominal_),
                                                        LOCAL_TOL_PATTERN);
            if (val != null) {
                boolean validated = consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                        val,
                        nominalText_,
                        nominal_,
                        Double.NEGATIVE_INFINITY,
                        Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN);
                if (validated) {
                    nominal_ = val.doubleValue();
                    nominalText_.setText(runtimePanel_.formatReal(nominal_));
                }
            }
        }

        /**
         * Return the plus tolerance text field
         * @return  the plus tolerance text field
         */
        public JTextField getPlusText() {
            return plusText_;
        }

        /**
         * Set the plus tolerance  text field with the provided value.
         */
        public void setPlus(double plus) {

            // Same round trip as setMinus for the plus tolerance; a null parse result leaves plus_
            // and the earlier value in place, though the field keeps the new text.
            plusText_.setText(runtimePanel_.formatReal(plus));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
                                                        plusText_,
                                                        new Double(plus_),
                                                        LOCAL_TOL_PATTERN);
            if (val != null) {
                boolean validated = consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                        val,
                        plusText_,
                        plus_,
                        Double.NEGATIVE_INFINITY,
                        Double.POSITIVE_INFINITY,
                        LOCAL_TOL_PATTERN);
                if (validated) {
                    plus_ = val.doubleValue();
                    plusText_.setText(runtimePanel_.formatReal(plus_));
                }
            }
        }

        /**
         * Return the actual intensity label
         * @return  the actual intensity label
         */
        public JLabel getActualText() {
            return actualText_;
        }

        public void setActualText(double actual) {
            // Unlike the tolerance setters, the actual value is stored and shown without parsing
            // or range checks.
            actual_ = actual;
            actualText_.setText(runtimePanel_.formatReal(actual));
        }

        public void setPassedState(boolean passed) {
            // The renderer colours the actual column from this flag; a new Result starts false, so
            // rows whose pass state is never copied show the fail colour.
            passed_ = passed;
        }

        public boolean getPassedState() {
            return passed_;
        }

        public void setTolerancePatched(boolean patched) {
           // The renderer passes this flag to updatePatchedState for the tolerance columns; the
           // refresh methods here leave it at its default false.
           tolPatched_ = patched;
        }

        public boolean isTolerancePatched() {
            return tolPatched_;
        }
    }

    /**
     * Cell renderer for results and expected results using a combined component.
     */
    class ResultCellRenderer extends DefaultTableCellRenderer {

        /**
         * Formatter for use with row number
         */
        private NumberFormat numberFormatter_;

        public ResultCellRenderer() {
            super();
            // The row number is formatted with the default locale's number format.
            numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
        }

        /**
         * Renders the row number, the tolerances and the actual intensity of a result row.
         *
         * @param table The row's table.
         * @param value The value at position row, column in the table.
         * @param isSelected Whether or not the table cell is selected.
         * @param hasFocus Whether or not this table cell has focus.
         * @param row Row of position row, col.
         * @param col Column of position row, col.
         * @return A rendered component to be displayed at row, col.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col) {
            // The default rendering runs first; for the row number column its label is reused,
            // while for the other columns the returned component is swapped for the Result's own
            // field or label.
            JComponent comp =
                (JComponent)super.getTableCellRendererComponent(table,
                                                                value,
                                                                isSelected,
                                                                hasFocus,
                                                                row,
                                                                col);
            // The column is converted to the model index before the checks, so the constant tests
            // still match if the view order ever differs.
            col = table.convertColumnIndexToModel(col);

            if (table instanceof AverageIntensityRuntime.ResultsTable) {
                // The row index is used directly as the model row, which holds because the table
                // has no sorter.
                Result result = ((ResultsTableModel)table.getModel()).getResult(row);

                if (col == ResultsTable.RESULT_COL) {
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);

                    ((JLabel)comp).setText(numberFormatter_.format(row));

                    ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
                    if (!ToolSetupSupport.useSystemFont()) {
                        comp.setFont(BaseRuntimePanel.PLAIN_FONT);
                    }
                    // A selected row-number cell gets a thin grid-colour border with white text on
                    // the selection colour.
                    if (isSelected ) {
                        comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR,1));
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                } else if (col == ResultsTable.MINUS_COL) {
                    comp = result.getMinusText();
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);

                    if (isSelected ) {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }

                    // The minus column shows a patched state only for the tolerance-list type; the
                    // nominal column below does so for any type other than uniform.
                    if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isToleranceListType()) {
                        runtimePanel_.updatePatchedState(comp, result.isTolerancePatched());
                    }

                    // The background is reset to the grid colour last, replacing both the white
                    // and the selection background set above, so selection changes only the text
                    // colour here.
                    comp.setBackground(TABLE_GRID_COLOR);

                } else if (col == ResultsTable.NOM_COL) {
                    comp = result.getNominalText();
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);

                    if (isSelected ) {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }

                    // The nominal column is patch-marked for both the nominal-list and
                    // tolerance-list types, since in both the nominal comes from a list port.
                    if (!((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isUniformToleranceType()) {
                        runtimePanel_.updatePatchedState(comp, result.isTolerancePatched());
                    }

                    // As for the minus column, this final background replaces the white and
                    // selection backgrounds set earlier.
                    comp.setBackground(TABLE_GRID_COLOR);

                } else if (col == ResultsTable.PLUS_COL) {
                    comp = result.getPlusText();
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);

                    if (isSelected ) {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }

                    // The plus column follows the minus column: patched state only for the
                    // tolerance-list type, then the grid-colour background.
                    if (((AverageIntensitySetup.ToleranceType) ((AveIntSummaryPanel) runtimePanel_).toleranceTypeCB_.getSelectedItem()).isToleranceListType()) {
                        runtimePanel_.updatePatchedState(comp, result.isTolerancePatched());
                    }
                    comp.setBackground(TABLE_GRID_COLOR);

                } else if (col == ResultsTable.ACTUAL_COL) {
                    comp = result.getActualText();
                    comp.setOpaque(true);
                    // A passing row draws its actual value in the pass colour and a failing or
                    // unset row in the fail colour.
                    if (result.getPassedState()) {
                        comp.setForeground(BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR);
                    } else {
                        comp.setForeground(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
                    }
                    ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel)comp).setBackground(TABLE_GRID_COLOR);

                    // When selected, the actual cell swaps colours: white text on a pass or fail
                    // background chosen by the same flag.
                    if (isSelected ) {
                        comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR,1));
                        comp.setForeground(Color.WHITE);
                        if (result.getPassedState()) {
                            comp.setBackground(BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR);
                        } else {
                            comp.setBackground(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
                        }
                    }
                }
            }
            return comp;
         }
    }
}
