/*
 * Builds the setup dialog for an average-intensity tool: a card panel with General, Pass/Fail and
 * Display cards beside an image panel that draws a shape-list ROI and the tool origin. The
 * Pass/Fail card keeps a results table with one row per ROI, holding its minus, nominal and plus
 * tolerances and its measured average intensity. Edits made in the tolerance fields, the table
 * cells, the combo box or the ROI editor are written to tool ports according to the selected
 * tolerance type. After each write the tool is rerun and the table, ROI colors and pass/fail label
 * are read back from the ports. Selection is mirrored both ways between ROI editor and table
 * through the shared selectedResults_ list, with the selectingROIs_ and selectingResult_ flags
 * stopping each side from echoing the other's change.
 */
package zenriria;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTShapeList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;

// Main setup class for the Average Intensity tool
public class AverageIntensitySetup extends BaseToolSetup
{
    /**
     * Background for selected cells in the result-number, minus, nominal and plus columns of the
     * results table; selected cells also switch to white text.
     */
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    /**
     * Look-and-feel "control" color, reused as grid color, table and viewport background, and as
     * the fill for cells that cannot be edited, so those cells blend into the panel.
     */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * Set while the setup panel builds its cards in the constructor; runTool and the image-panel
     * ROI callbacks both go through it.
     */
    private AveIntPassFailPanel passFailPanel_;

    /**
     * Indices (boxed Integers) of the ROIs currently selected in the shape list.
     * handleROISelection rebuilds it from the ROI editor, updateROIs pushes it back onto the ROIs,
     * and getIntensity reads it to pick which intensity to show.
     */
    private ArrayList selectedResults_ = new ArrayList();
    /**
     * While true, handleROISelection and handleROIChange return at once, so ROI events cause no
     * table work.
     */
    private boolean initROIs_;
    /**
     * When set, entering the Pass/Fail card (outside initialization) schedules a deferred resize
     * of the results table and clears the flag.
     */
    private boolean roiTableResized_;
    /**
     * Set whenever a run or training throws a message starting with "Roi Off Image". While set,
     * list-length dialogs are skipped and handleROIChange takes the rerun path instead of adding
     * rows; it is cleared just before each training attempt.
     */
    private boolean roiOffImageErrorDisplayed_;
    /**
     * Titled panel wrapping the results table and the failing-ROI section; setTableBorderTitle
     * replaces its border when the ROI mode changes.
     */
    private JPanel resultsTableOutterPanel_;
    /**
     * Current results title; setTableBorderTitle compares it before and after reading the ROI-type
     * port to tell whether the mode switched.
     */
    private String resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results");
    /**
     * True when the "Shape List ROI Type" port reads 0, meaning the whole shape list is scored as
     * one ROI; handleROIChange then does not append per-ROI rows.
     */
    private boolean shapeListAsOneROI_ = false;

    /**
     * Four-decimal pattern used to parse the minus, nominal and plus entry fields and to show the
     * offset value.
     */
    static final String LOCAL_TOL_PATTERN = "##0.0000";

    /**
     * Tolerance type codes checked by ToleranceType; the combo box lists them in this order, so
     * uniform is 0, nominal list 1 and tolerance list 2.
     */
    public static int UNIFORM = 0;
    public static int NOMINAL = 1;
    public static int TOLERANCE_LIST = 2;

    /**
     * The base class keeps the tool and notifier; building the AveIntSetupPanel then creates every
     * card, including passFailPanel_, so the setup is complete once the constructor returns.
     */
    protected AverageIntensitySetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        setupPanel_ = new AveIntSetupPanel(tool, setupNotifier);
    }


    // Informs the tool framework about the tool's ports.
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        // Declares the tool's outputs on the given descriptor and returns that same object, so a
        // caller can build and use it in one expression, as the display card does.
        ToolSetupSupport.ToolOutputPort port = null;
        // Boolean "Passed" output for the whole tool, plus a success port.
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);

        // The shape-list output takes the per-shape pass/fail states from "Passed List", which
        // lets each shape be drawn in its own state color.
        port = toolOutput.addPort("Shape List", DataType.kShapeList, true, 4);
        port.setStateListPort("Passed List");

        return toolOutput;
    }

    // Make sure the last opened image panel is displayed. If the input image
    // is invalid disable the radio buttons.
    void enterToolSetup()
    {
        // A new chunk is filled from the tool before the saved card ordinal is read from it;
        // exitToolSetup writes this same chunk back.
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        // If not valid image in port, disable the radio buttons
        boolean validImage = isValidImageInPort();
        ((AveIntSetupPanel)setupPanel_).enableRadioButtons(validImage);
        // Only with a valid image is the saved card restored; otherwise ordinal 0, the first card
        // added (General), is shown, because the Pass/Fail card is disabled without an image.
        if (validImage)
            ((AveIntSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        else
            ((AveIntSetupPanel)setupPanel_).setSetupOrdinal(0);

        // The base setup runs after the card choice is made, so it sees the panel already on the
        // right card.
        super.enterToolSetup();
    }

    // Saves the selected setup card to the tool chunk.
    void exitToolSetup()
    {
        // After the base exit, the card now on top is stored in the chunk read by enterToolSetup
        // and written back, so the next entry reopens that card.
        super.exitToolSetup();

        // Make sure the last dialog view is saved
        toolSetupChunk_.setSetupOrdinal(((AveIntSetupPanel)setupPanel_).getSetupOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    // Actions to do based on the given event notifications
    public void eventOccurred(SetupEvent event)
    {
        // Only types 1, 2 and 6 are handled here; any event left with handled false is passed to
        // the base class.
        AveIntSetupPanel setupPanel = (AveIntSetupPanel)setupPanel_;
        boolean handled = false;

        // Types 1 and 2 carry a port name as a String and type 6 carries a WTOrigin, so each case
        // casts the data to the type it expects.
        switch (event.getType())
        {
            // For "Input Image" the panel is re-entered and the Pass/Fail button enabled only when
            // the image is valid, yet the event counts as handled either way.
            case 1:
            {
                // A null port name would throw here, since equals is called on it.
                String portName = (String)event.getData();
                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK)
                    {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }

                    handled = true;
                }
                else if (portName.equals("Tool Origin"))
                {
                    // Rerun the tool so the roi follows the tool origin
                    try
                    {
                        // If the rerun throws, the exception is swallowed and handled stays false,
                        // so the base class still gets the event.
                        runTool();
                        handled = true;
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
            break;

            // Same port names as type 1, but here an invalid image only disables the Pass/Fail
            // button, and the Tool Origin rerun is not wrapped in a try block.
            case 2:
            {
                String portName = (String)event.getData();
                if (portName.equals("Input Image"))
                {
                    // In case the image has been patched, disable the radio buttons
                    if (!isValidImageInPort())
                        setupPanel.enableRadioButtons(false);

                    handled = true;
                }
                else if (portName.equals("Tool Origin"))
                {
                    // Rerun the tool so the roi follows the tool origin
                    runTool();
                    handled = true;
                }
            }
            break;

            case 6:
            {
                // The origin carried by the event is used to move the edited shape list so it
                // stays in place relative to the tool origin.
                WTOrigin wtOrigin = (WTOrigin)event.getData();

                // if the shape list port is patched there is no edited roi so don't set it
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
                // Nothing is done when no Shape List ROI is registered on the image panel.
                if (portROI != null)
                {
                    // The port is looked up by the name stored in the ROI, through its property
                    // index.
                    int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();

                    // A patched port gets its value from elsewhere, so the edited ROI is neither
                    // moved nor written back to it.
                    if (!port.isPatched())
                    {
                        ShapeListROI shapeListROI = (ShapeListROI)setupPanel.imagePanel_.getBaseROI("Shape List");
                        if (shapeListROI != null)
                        {
                            // Ensure that the ShapeList ROI is drawn in the shifted position
                            shapeListROI.makeRelativeTo(wtOrigin);

                            // The moved shapes are written back so the port and the drawing agree.
                            writeShapeListROItoPort(shapeListROI);

                            handled = true;
                        }
                    }
                }
            }
            break;
        }

        if (!handled)
            super.eventOccurred(event);
    }

    /**
     * Wraps the ROI's shapes in a VTShapeList and sets it as the "Shape List" port value. Any
     * exception is dropped, so callers go on even if the port was not updated; handleROIChange and
     * the origin event both rely on this before rerunning the tool.
     */
    void writeShapeListROItoPort(ShapeListROI shapeListROI)
    {
        String shapelistPortName = "Shape List";

        try
        {
            PropertyReference shapelistPortRef = toolInstance_.getProperty(shapelistPortName);
            Port1 shapelistPort = (Port1)shapelistPortRef.getProperty();
            WTShapeList wtShapeList = shapeListROI.getShapeList();
            VTShapeList vtShapeList = new VTShapeList(wtShapeList);
            shapelistPort.setValue(vtShapeList);
        }
        catch (Exception e)
        {
        }
    }

    // run the tool so the output ports are fresh and the display is up to date
    public boolean runTool()
    {
        // Returns true only when runAll threw, so callers can skip reading values that the failed
        // run did not produce.
        boolean error = false;
        try
        {
            // The watermark is hidden before each run; checkForROIOffImage below may show it
            // again.
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

            ((Tool1)toolInstance_).runAll();
        }
        catch (Exception ex)
        {
            // The off-image flag set here holds back list-length error dialogs during the
            // refreshes that follow.
            if (ex.getMessage().startsWith("Roi Off Image"))
            {
                roiOffImageErrorDisplayed_ = true;
            }
            // Every exception, not only off-image ones, goes through the base class's
            // ROI-off-image check for the "Shape List" port.
            setupPanel_.checkForROIOffImage(ex, "Shape List", this, false, 0, true);
            error = true;
        }

        ((Tool1)toolInstance_).refreshElement();
        // The element refresh and ROI update run whether or not the run failed, so the display
        // matches whatever the ports now hold.
        setupPanel_.imagePanel_.updateROIs();

        passFailPanel_.readToolOutputs();   // do this last so the Pass/Fail output will be set correctly

        return error;
    }


    // Sets up each card panel
    public class AveIntSetupPanel extends BaseSetupPanel
    {
        /**
         * Key of the General card, used both to add it and to click it when the image is missing
         * or on a new tool's first entry.
         */
        private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

        /**
         * True while panels are built, while enterPanel runs and during part of imageChanged. The
         * Pass/Fail card reads it to select ROI 0 by default and to skip its deferred table
         * resize.
         */
        private boolean initializing_;
        /**
         * ROI port names and colors handed to the Display card; createROIs puts only Tool Origin
         * in it.
         */
        private Hashtable<String, Color> setupROIs_;
        /**
         * Resource key of the Pass/Fail card; it must be set before createPanels, which adds the
         * card under it.
         */
        String passFailButtonLabel_;
        AveIntDisplayPanel displayPanel_;
        /**
         * Initial pass/fail color setting for the ROIs; setROIPassFailState takes its own argument
         * rather than reading this field.
         */
        Boolean usePassFailColors_;

        public AveIntSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);

            // Created before createPanels, because createROIs fills it and the Display card is
            // given the same table.
            setupROIs_ = new Hashtable<String, Color>();

            passFailButtonLabel_ = "Ave_Intensity_Setup_Pass_Fail_RB_Label";
            usePassFailColors_ = false;

            // initializing_ brackets panel creation so callbacks fired while building are treated
            // as setup, not user edits.
            initializing_ = true;
            createPanels(tool);
            initializing_ = false;
        }

        public void enterPanel()
        {
            // Set for the whole method so the Pass/Fail card treats the work below as
            // initialization, not as user selection.
            initializing_ = true;
            super.enterPanel();
            // The card panel is entered after the base panel so the top card sees an updated base
            // state.
            cardPanel_.enterPanel();

            showImageValues();

            boolean imageOK = AverageIntensitySetup.this.isValidImageInPort();
            // Without a valid image the Pass/Fail button is disabled and the General card forced
            // to the front.
            if (!imageOK)
            {
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonKey_);
            }

            // First entry for a new tool: place a default Shape List ROI and, if an image exists,
            // train once so the table starts with values.
            if (newTool_)
            {
                try
                {
                    String portName = "Shape List";
                    // newTool_ is cleared only when a default ROI was actually shown, so a failed
                    // attempt is retried on the next entry.
                    if (AverageIntensitySetup.this.setupPanel_.displayDefaultROI(portName, AverageIntensitySetup.this))
                        newTool_ = false;

                    // Cleared before training so an earlier off-image error does not keep
                    // list-length dialogs hidden for this run.
                    roiOffImageErrorDisplayed_ = false;
                    AverageIntensitySetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    if (imageOK)
                    {
                        ((TrainableTool1)toolInstance_).updateAndTrain();
                    }
                }
                catch (Exception ex)
                {
                    // As in runTool, an off-image message sets the flag before the base check
                    // displays the error.
                    if (ex.getMessage().startsWith("Roi Off Image"))
                    {
                        roiOffImageErrorDisplayed_ = true;
                    }
                    AverageIntensitySetup.this.setupPanel_.checkForROIOffImage(ex, "Shape List", AverageIntensitySetup.this, false, 0, true);
                }

                // ROIs are refreshed whether or not training succeeded.
                AverageIntensitySetup.this.setupPanel_.imagePanel_.updateROIs();

                // Show the general card the first time through
                cardPanel_.doClick(generalRadioButtonKey_);
            }

            initializing_ = false;
        }

        /**
         * The base exit runs first, then the ROI editor is unlocked and its active list ROI
         * cleared so no selection box stays behind once the dialog closes.
         */
        public void exitPanel()
        {
            super.exitPanel();

            // make sure the selection rectangle is not there, and that no active list roi is selected after
            // the setup dialog closes
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);

            // The card panel's own exit runs after the ROI editor is reset.
            cardPanel_.exitPanel();

            // Make sure displayed ROI's and first tab are ready upon reentry.
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Passes the no-argument image change straight to the base panel; the card reactions are
         * in imageChanged(int).
         */
        public void imageChanged()
        {
            super.imageChanged();
        }

        /**
         * With a valid image the new picture is pushed to the image panel, the Pass/Fail card
         * enabled and the top card told of the change; without one the Pass/Fail card is disabled
         * and General shown.
         */
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);

            boolean imageOK = AverageIntensitySetup.this.isValidImageInPort();

            if (imageOK)
            {
                try
                {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    // The port holds a VTImage; its WTImage form is what the image panel draws.
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);

                    // initializing_ is raised around enabling the card and updating ROIs so the
                    // Pass/Fail card treats the resulting events as setup.
                    initializing_ = true;
                    cardPanel_.enablePanel(passFailButtonLabel_, true);

                    // Make sure displayed ROI's are ready upon reentry.
                    imagePanel_.updateROIs();

                    initializing_ = false;
                }
                catch (Exception e)
                {
                }

                // Handle card panel specific behavior
                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                cardPanel_.doClick(generalRadioButtonKey_);
            }
        }

        /**
         * The base panel first takes the new tool, then the card panel so each card rebinds its
         * port widgets.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);

            // Handle card panel specific behavior
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Returns true only when the "Tool Origin" port exists and holds a non-identity origin.
         * For example, x 0.0, y 0.0, angle 0.0 gives false, so the red origin marker stays hidden,
         * while x 12.5 gives true. On an exception the message is shown and false is returned.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;

            try
            {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);

                if (originPropRef != null)
                {
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

                    // Any non-zero coordinate or angle is enough to show the origin.
                    if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
                        showToolOrigin = true;
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }

            return showToolOrigin;
        }

        // Switches the colors of the roi between Orange (for setup) and Pass/Fail for output
        public void setROIPassFailState(Boolean usePassFailColors)
        {
            ShapeListROI listROI = (ShapeListROI)AverageIntensitySetup.this.setupPanel_.imagePanel_.getBaseROI("Shape List");
            if (listROI != null)
            {
                if (usePassFailColors)
                {
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                }
                else
                {
                    listROI.setTrueStateColor(Color.ORANGE);
                    listROI.setFalseStateColor(Color.ORANGE);
                }
            }
        }


        /**
         * Registers the two ROI ports the tool uses. Only Tool Origin goes into setupROIs_, so the
         * Display card gets just that one entry.
         */
        private void createROIs()
        {

            // Use the same ROI port names as the port names that the tool reads/writes.
            // Set up the image panel ROI's
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Shape List", false, Color.ORANGE);
        }

        /**
         * Brings the card with the given ordinal to the front; paired with getSetupOrdinal to save
         * and restore the last card.
         */
        void setSetupOrdinal(int ordinal)
        {
            cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal()
        {
            return cardPanel_.getSelectedOrdinal();
        }

        // Create all panels
        private void createPanels(Runnable1 tool)
        {
            AverageIntensitySetup.this.infoPanel_ = new InfoPanel(tool, setupNotifier_,
                                     "Ave_Intensity_Setup_Information",
                                     "images/AverageIntInfo.png",
                                     "Ave_Intensity_Setup_Notes", null);


            imagePanel_ = new BaseImagePanel(tool, setupNotifier_)
            {
                // Forwards a list-ROI selection change to the Pass/Fail card; a negative index is
                // ignored.
                @Override
                protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index)
                {
                    if (index >= 0)
                    {
                        passFailPanel_.handleROISelection();
                    }
                }

                // Every ROI move, resize or add goes to the Pass/Fail card, which writes shapes to
                // the port and updates its table.
                @Override
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {
                    passFailPanel_.handleROIChange(portROI);
                }

                // Removed ROIs are passed on so matching rows can be dropped from the nominal or
                // tolerance list.
                @Override
                protected void listROIRemovedROIs(BaseImagePanel.PortROI portROI, BaseROI[] roisRemoved)
                {
                    passFailPanel_.handleROIsRemoved(portROI, roisRemoved);
                }
            };

            createROIs();

            //---------------------------------------------------------
            // Create card panels
            //---------------------------------------------------------

            // General
            BaseGeneralPane generalPane_ = new AveIntGeneralPanel(toolInstance_,
                                                                       setupNotifier_,
                                                                       true,
                                                                       imagePanel_);
            // General comes first, so it is ordinal 0 and is also the card shown when no image is
            // present.
            cardPanel_.addPanel(generalPane_, generalRadioButtonKey_, "Tool_Setup_GeneralRB_Image_Tooltip");

            // Results
            passFailPanel_ = new AveIntPassFailPanel(tool, this);
            // The Pass/Fail card is registered under passFailButtonLabel_, the key used to enable
            // and disable it.
            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Ave_Intensity_Setup_PointsRB_Tooltip");

            // Display
            displayPanel_ = new AveIntDisplayPanel(tool, this);
            // The Display card replaces its own empty ROI table with this panel's table, which
            // holds the Tool Origin color.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label",
                                     "Setup_DisplayRB_Tooltip");

            // The upper and lower halves are laid out only after all cards exist.
            addPanelUpperHalf();

            addPanelLowerHalf();
        }

        // Enables/Disables the radio buttons
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }
    }


    // Display card panel
    public class AveIntDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        /**
         * Gates imageChanged so the display values are refreshed only after enterPanel has built
         * the table at least once.
         */
        private boolean displaySetupInitialized_ = false;

        public AveIntDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);

            toolInstance_ = toolInstance;

            // The display card gets its own output descriptor built by getToolOutput, so its list
            // of outputs matches the ports this setup declares.
            super.setToolOutput(AverageIntensitySetup.getToolOutput(ToolSetupSupport.createToolOutput(68)));

            // An empty ROI table is set here; AveIntSetupPanel then replaces it with its own.
            setSetupROIs(new Hashtable<String,Color>());

            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        /**
         * The flag is cleared first, so the display table is rebuilt on every entry, and then set
         * so later image changes refresh it.
         */
        public void enterPanel()
        {
            displaySetupInitialized_ = false;

            if (!displaySetupInitialized_)
            {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }
        public void exitPanel()
        {
        }

        /**
         * Hides every active ROI port, then refreshes port values and lets the base display code
         * show the ROIs for the current execution state.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
        }
        public void exitCardPanel()
        {
        }

        public void imageChanged()
        {
        }
        /**
         * Before enterPanel has run once, image changes are ignored here.
         */
        public void imageChanged(int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }
        /**
         * Keeps this card's tool reference in step when the setup switches tools.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
        }
    }


    // Panel that lays out the General options
    public class AveIntGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        /**
         * The flag and image panel are handed to the base General pane, which builds the controls.
         */
        AveIntGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
                                boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        public void enterPanel()
        {
            super.enterPanel();
        }

        /**
         * Hides every ROI, unlocks the list ROI so it is editable again, then shows only the tool
         * origin marker.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            imagePanel_.roiEditor_.setActiveListROILocked(false);

            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(true);
        }

        /**
         * Leaving the card only runs the base behavior.
         */
        public void exitCardPanel(){
            super.exitCardPanel();
        }
    }


    // Card panel for the pass fail information panel
    public class AveIntPassFailPanel extends JPanel implements iToolSetupCard
    {
        /**
         * The AveIntSetupPanel given to the constructor; inside this class it hides the outer
         * setupPanel_, so calls such as formatReal and displayErrorMessage go to it.
         */
        private AveIntSetupPanel setupPanel_;
        /**
         * Shared parser and range checker used by the tolerance fields to read numbers and show
         * entry errors.
         */
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();


        /**
         * Label bound to the tool's "Passed" port; readToolOutputs refreshes it.
         */
        PassFailLabel passFailStatus_;
        private JLabel roiIntensityText_;   // intensity of selected roi
        /**
         * Last intensity shown by getIntensity; 0.0 when the intensity list is empty.
         */
        private double selectedIntensity_;


        /**
         * Minus, nominal and plus entry fields, with the device writes for each tolerance type.
         */
        private ToleranceFields tolerancePanel_;
        /**
         * Combo bound to the "Tolerance Type" port; its selected ToleranceType decides how nearly
         * every method here reads and writes tolerances.
         */
        private PatchableComboBox toleranceTypeCB_;
        Vector<ToleranceType> toleranceTypes_;
        /**
         * Enabled only when canTrain finds the current type's tolerance port unpatched.
         */
        private JButton trainButton_;

        /**
         * Header labels shown in the separate header table and measured by resizeColumns to set
         * both tables' column widths.
         */
        private  JLabel numHeader_    = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
        private  JLabel minusHeader_  = new JLabel(Localizer.getString("Minus"));
        private  JLabel nominalHeader_= new JLabel(Localizer.getString("Nominal"));
        private  JLabel plusHeader_   = new JLabel(Localizer.getString("Plus"));
        private  JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));

        private JPanel             resultsTablePanel_;
        private JPanel             resultsTableScrollPanel_;
        private ResultsTableModel  resultsTableModel_;
        private ResultsTable       resultsTable_;
        private JScrollPane        resultsTableScrollPane_;
        /**
         * Right-hand border inset of the table panel: setTableSize sets -2 when the vertical
         * scroll bar shows and 17 when it does not.
         */
        private int                resultsTableWidthDelta_ = 0;

        private JPanel             resultsTableHeaderPanel_;
        /**
         * One-row table acting as the column header, because the results table hides its own
         * header.
         */
        private JTable             resultsHeaderTable_;
        /**
         * True while code sets the table selection from ROIs, so the table's selection listener
         * does not push it back onto the ROIs.
         */
        private boolean            selectingROIs_;
        /**
         * True while the table listener pushes its selection onto the ROIs, so handleROISelection
         * does not rewrite the table selection.
         */
        private boolean            selectingResult_;

        /**
         * Bound to the "Number Of Rois Allowed To Fail" port; Enter or focus loss writes it and
         * reruns the tool.
         */
        private PatchableIntegerTextField allowedText_;
        /**
         * Shows the "Number of Fails" output.
         */
        private IntegerLabel actualText_;

        /**
         * Read-only display of "Intensity Offset"; its panel is hidden when the value is 0.0 and
         * unpatched.
         */
        private PatchableRealTextField offsetText_;


        /**
         * Row to reselect and scroll to in the deferred runnables after rows are added or removed;
         * held in a field so the runnable sees the value set before it was queued.
         */
        private int currRow_;
        /**
         * Snapshot of the list ROI's shapes taken in updateROIs. getRemovedIndexes matches removed
         * ROIs against it by identity, so it must still hold the list from before a removal.
         */
        private BaseROI[] currROIs_;
        /**
         * Failing-ROI box; its visibility also serves as the per-ROI mode flag in updateROIs,
         * being visible only when ROIs are scored one by one.
         */
        private JPanel failingROIsOutterPanel_;
        private JPanel offsetPanel_;
        /**
         * True after the table gains focus or changes selection; a tolerance field does not apply
         * its value on focus loss while this is set, leaving the edit to the table.
         */
        private boolean resultsTableHasFocus_;


        // constructor
        public AveIntPassFailPanel(Runnable1 tool, AveIntSetupPanel setupPanel)
        {
            // save the setup panel for later
            setupPanel_ = setupPanel;
            // setupPanel_ is assigned first because building the panels uses it, for example for
            // formatReal and setSizes.
            createPanels(tool);
        }

        // This gets called from the CardPanel when it is pushed to the front
        public void enterPanel()
        {
        }

        // Gets called from the CardPanel when it is pushed off the front
        public void exitPanel()
        {
        }

        // This gets called from the Card Panel when it is pushed to the front if tabbing programmatically.
        public void enterCardPanel()
        {
            // Entering the card: hide ROIs, lock the shape list as the editable list, switch to
            // pass/fail colors, run the tool if the table is out of step, reload values and resync
            // selection.
            BaseImagePanel.PortROI portROI = null;
            boolean runError = false;

            // All ROI ports are hidden first; updateROIs below shows only those this card needs.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // The shape list becomes the active list ROI and is locked while this card is up;
            // exitCardPanel unlocks it and clears it.
            ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Shape List");
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI( listROI );
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);

            // Pass/fail colors must be on before updateROIs, which applies per-ROI states only
            // when the fail color is set.
            setupPanel_.setROIPassFailState(true);


            // Done before the run check because it can retrain when the ROI mode changed and it
            // sets the failing-box visibility that updateROIs reads.
            setTableBorderTitle();

            // need to run the tool just once before refreshing the table so the correct number of rois show
            // up in the table and that the correct one is selected.
            boolean roiTableMismatch = false;
            try
            {
                PropertyReference propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double[] aveIntensitylist = wtList.getList();

                    // With no actual values yet the tool is run once so the table has rows to
                    // show.
                    if (aveIntensitylist.length == 0)
                    {
                        runError = runTool();
                    }
                    else if (listROI.getShapeList().length() != resultsTable_.getRowCount())
                    {
                        if (resultsTable_.getRowCount() != 0)    // just because the number of rois don't match the number
                                                                 // of rows does not mean we need to resize the table
                            roiTableMismatch = true;
                        runError = runTool();
                    }

                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }

            // Inputs and outputs are read only when no run happened or the run succeeded.
            if (!runError)
            {
                // Now read in all the inputs and outputs and fill in the fields
                readToolInputs();
                readToolOutputs();
            }

            // Training is allowed only when the port of the selected tolerance type is unpatched.
            trainButton_.setEnabled(tolerancePanel_.canTrain());

            // Order matters: ROIs are made selectable, their states and selection applied, then
            // the table selection and fields synced to them.
            setSelectableROIs(true);
            updateROIs();
            handleROISelection();

            // The resize is deferred twice so the second sizing runs after the first layout has
            // been processed; hiding and reshowing the table forces it to lay out again.
            if (roiTableMismatch || (roiTableResized_ && !setupPanel_.initializing_))
            {
                roiTableResized_ = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setTableSize();
                        SwingUtilities.invokeLater(new Runnable() {
                           public void run() {
                                resultsTable_.setVisible(false);
                                resultsTable_.setVisible(true);
                                setTableSize();
                           }
                        });
                    }
                });
            }
        }


        //-------------------------------------------------
        public void exitCardPanel()
        {
            // The Pass/Fail panel uses different ROIs than the other panels
            setupPanel_.setROIPassFailState(false);
            // Turns off selection and editing of the list ROI; the lines below also unlock and
            // clear the active list ROI.
            setSelectableROIs(false);

            // make sure the selection rectangle is not there, and that no active list roi is selected after leaving
            // the Pass/Fail panel
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        /**
         * Shows the tool origin only when non-identity and the shape list always, snapshots the
         * ROI list, applies pass/fail states when pass/fail colors are on, then reapplies
         * selectedResults_ to the ROIs.
         */
        public void updateROIs()
        {
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(setupPanel_.showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
            if (portROI != null)
            {
                portROI.setVisible(true);
            }


            ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Shape List");
            if (listROI != null)
            {
                // currROIs_ is refreshed on every call, which is what getRemovedIndexes later
                // matches removed shapes against.
                currROIs_ = listROI.getROIs(0);
                listROI.setTrueStateVisible(true);
                listROI.setFalseStateVisible(true);

                // In addition to the above, if the roi colors are set to Pass/Fail, get the pass/fail state
                // of the individual rois and set them
                if (listROI.getFalseStateColor() == BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR)
                {
                    try
                    {
                        String listPortName = "Passed List";
                        PropertyReference listPortRef = AverageIntensitySetup.this.toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1)listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                        boolean[] tolList = wtBooleanList.getList();

                        // The ROI's existing states are kept unless the port list fits the current
                        // mode.
                        boolean[] states = listROI.getStateList();
                        if (failingROIsOutterPanel_.isVisible())
                        {
                            // In per-ROI mode the port list is used only when it has exactly one
                            // entry per shape.
                            if ( tolList.length == listROI.getShapeList().length())
                            {
                                states = tolList;
                            }
                        }
                        else   // when the panel isn't visible the tol list should have only 1 element
                        {
                            // One-ROI mode: a single state is copied to every shape. Example:
                            // [false] with 3 shapes becomes [false, false, false]; any other
                            // length keeps the old states.
                            if ( tolList.length == 1)
                            {
                                // apply the single state to every roi
                                states = new boolean[currROIs_.length];
                                for (int i = 0; i < states.length; ++i)
                                    states[i] = tolList[0];
                            }
                        }
                        listROI.setStateList(states);
                    }
                    catch (NotGettableException ex) {
                        // A port that cannot be read is only logged, and the selection pass below
                        // still runs.
                        Logger.getLogger(AverageIntensitySetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                // show the selected values
                BaseROI[] rois = listROI.getROIs(0);
                // During initialization with nothing selected, ROI 0 is selected so the table
                // opens with a row chosen.
                if (setupPanel_.initializing_ && selectedResults_.size() == 0 && rois.length > 0)
                {
                    selectedResults_.add(new Integer(0));
                }
                // Each shape is selected exactly when its index is in selectedResults_ and
                // deselected otherwise, so stale selections are cleared.
                for (int i = 0; i < rois.length; ++i)
                {
                    boolean found = false;
                    for (int s = 0; s < selectedResults_.size(); ++s)
                    {
                        int sel = (Integer)selectedResults_.get(s);
                        if (sel == i)
                        {
                            rois[i].setSelected(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        rois[i].setSelected(false);
                }
            }
        }

        /**
         * Reads "Shape List ROI Type": 0 means the shape list is scored as one ROI, which hides
         * the failing-ROI box and uses the one-ROI title; any other value shows the box and uses
         * the per-ROI title.
         */
        private void setTableBorderTitle()
        {
            try
            {
                String portName = "Shape List ROI Type";
                PropertyReference propRef = AverageIntensitySetup.this.toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtInteger = (VTInteger)port.getValue();

                    // The previous title is kept so a mode change can be detected by comparing
                    // titles.
                    String prevTitle = resultsTableTitle_;
                    if ( vtInteger.getAsInt() == 0 )  // shape list treated as one roi
                    {
                        resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results_One_ROI");
                        failingROIsOutterPanel_.setVisible(false);
                        shapeListAsOneROI_ = true;
                    }
                    else   // individual rois
                    {
                        resultsTableTitle_ = Localizer.getString("Ave_Intensity_Setup_ROI_Results");
                        failingROIsOutterPanel_.setVisible(true);
                        shapeListAsOneROI_ = false;
                    }

                    // The border is rebuilt on every call, with the bold setup font unless the
                    // system font is in use.
                    Font borderFont = getFont();
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        borderFont = BaseSetupPanel.BOLD_FONT;
                    }

                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            resultsTableTitle_, TitledBorder.LEFT,
                            TitledBorder.TOP, borderFont,
                            Color.black), new EmptyBorder(-5, 0, -5, -5));
                    resultsTableOutterPanel_.setBorder(border);

                    // When the title has changed, retrain and resize the table
                    if (!prevTitle.equals(resultsTableTitle_))
                    {
                        ((TrainableTool1)AverageIntensitySetup.this.toolInstance_).updateAndTrain();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setTableSize();
                                resultsTable_.setVisible(false);
                                resultsTable_.setVisible(true);
                            }
                        });
                    }
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }


         // allows the selection of regions
        private void setSelectableROIs(boolean selectable)
        {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
            if (portROI != null)
            {
                if (selectable)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    ((ListROI)portROI.getROI()).setSelectable(true);
                    portROI.setEditable(selectable);
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    ((ListROI)portROI.getROI()).setSelectable(false);
                    portROI.setEditable(selectable);
                }
            }
        }

        // get a specific intensity value
        private void getIntensity(int lastSelectedIndex)
        {
            int index = -1;

            if (selectedResults_.size() == 1)
                index = (Integer)selectedResults_.get(0);
            else if (selectedResults_.size() > 1)
                index = lastSelectedIndex;

            if (index >= 0)
            {
                try
                {
                    String portName = "Average Intensity List";
                    PropertyReference propRef = AverageIntensitySetup.this.toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTRealList vtList = (VTRealList)port.getValue();
                        WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                        double[] list = wtList.getList();

                        // An index past the end of the list falls back to the first value rather
                        // than throwing.
                        if (index >= list.length)
                            index = 0;

                        selectedIntensity_ = 0.0;
                        if (list.length > 0)
                            selectedIntensity_ = list[index];
                        roiIntensityText_.setText(setupPanel_.formatReal(selectedIntensity_));
                    }
                }
                catch (Exception ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }


       /**
        * Syncs from the ROI editor to the table: rebuilds selectedResults_ from the selected
        * shapes, mirrors them onto the table rows unless the change came from the table, then
        * fills the tolerance fields and intensity label.
        */
       private void handleROISelection()
       {
           if (!initROIs_)
           {
               // Raised for the whole update so the table's selection listener ignores the
               // selection changes made here.
               selectingROIs_ = true;

               ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Shape List");
               if (listROI != null)
               {
                   BaseROI[] rois = listROI.getROIs(0);

                   // get the selected results
                   selectedResults_.clear();
                   boolean lastIndexSelectableAgain = false;
                   // The table's lead row before the update; kept as the "last selected" only if
                   // that ROI is still selected.
                   int lastSelectedIndex = resultsTable_.getSelectionModel().getLeadSelectionIndex();

                   for (int i = 0; i < rois.length; ++i)
                   {
                       if (rois[i].isSelected())
                       {
                           selectedResults_.add(new Integer(i));
                           if (lastSelectedIndex == i)  lastIndexSelectableAgain = true;  // case of select, deselect, select again
                       }
                   }


                   // When the table itself started this change, its selection is already right and
                   // is left alone.
                   if (!selectingResult_)
                   {
                        // if the table contains at least one result, there should be at least one selected result
                        if (rois.length == 0)
                            selectedResults_.add(new Integer(0));

                        resultsTable_.clearSelection();

                        Integer lastIndex = -1;
                        for (int i = 0; i < selectedResults_.size(); ++i)
                        {
                            lastIndex = (Integer)selectedResults_.get(i);
                            if (lastIndex >= resultsTable_.getRowCount())  lastIndex = 0;  // can't select out of range row
                            resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                        }

                        // With no ROI selected the last row is chosen, so the table keeps a
                        // selection when rows exist.
                        if (lastIndex == -1 && resultsTable_.getRowCount() > 0)
                        {
                            lastIndex = resultsTable_.getRowCount() - 1;  // sets to last row
                            resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                        }

                        // Example: ROIs 1 and 3 selected with lead row 2 gives lastSelectedIndex
                        // 3, the last index added, since indices are added in ascending order.
                        if (!lastIndexSelectableAgain)
                            lastSelectedIndex = lastIndex;

                        if (!selectingResult_ && lastIndex  >= 0)
                            resultsTable_.scrollRectToVisible(resultsTable_.getCellRect(lastIndex, 0, true));
                   }

                   // show the values for the selected results
                   if (selectedResults_.size() > 1)
                   {
                       tolerancePanel_.enterMinusText_.setText("");
                       tolerancePanel_.enterNominalText_.setText("");
                       tolerancePanel_.enterPlusText_.setText("");

                       getIntensity(lastSelectedIndex);        // the value from the last selected result
                   }
                   else
                   {
                        // The selected row is checked against the model size, because the table
                        // can still hold a selection after a rebuild shrank the data.
                        if (resultsTable_.getSelectedRow() >= 0 &&
                            ((ResultsTableModel)resultsTable_.getModel()).data_.size() > resultsTable_.getSelectedRow())
                        {
                            Result result = ((ResultsTableModel)resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
                            tolerancePanel_.enterMinusText_.setText(setupPanel_.formatReal(result.minus_));
                            tolerancePanel_.enterNominalText_.setText(setupPanel_.formatReal(result.nominal_));
                            tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(result.plus_));

                            getIntensity(lastSelectedIndex);
                        }
                   }

               }

               selectingROIs_ = false;
           }
       }

       /**
        * For Shape List changes only: writes the shapes to the port, then either appends rows for
        * added ROIs or, for moves and resizes, reruns the tool and refreshes table and selection.
        */
       private void handleROIChange(BaseImagePanel.PortROI portROI)
       {
           if (!initROIs_)
           {
               String portROIName = portROI.getPortName();
               String shapelistPortName = "Shape List";

               try
               {
                   if (portROIName.equals(shapelistPortName))
                   {
                       // to properly detect adds of ROIs vs. resizes or moves, keep track of current rows
                       // and current roi count, if they're different, it means the roi was added
                       ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
                       // Counts are taken before the write so an add shows up as more ROIs than
                       // rows. Example: 3 rows and 4 ROIs means one ROI was added.
                       int numRows = resultsTableModel_.getRowCount();
                       int numROIs = shapeListROI.getShapeList().length();

                       writeShapeListROItoPort(shapeListROI);

                       // When counts differ and an off-image error is shown, nothing is appended
                       // and no rerun happens here.
                       if (numRows != numROIs && !roiOffImageErrorDisplayed_)
                       {
                           // rois were added
                           if (numROIs > numRows && tolerancePanel_.canTrain() && !shapeListAsOneROI_)
                               handleROIsAdded(portROI, numROIs - numRows);
                       }
                       else
                       {
                           // Equal counts mean a move or resize, so only a rerun and a refresh are
                           // needed.
                           runTool();

                           updateROIs();

                           resultsTable_.refresh();
                           handleROISelection();

                           // Hiding and reshowing the table later forces it to repaint with the
                           // refreshed rows.
                           SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    resultsTable_.setVisible(false);
                                    resultsTable_.setVisible(true);
                                }
                           });
                       }

                   }
               }
               catch (Exception ex)
               {
                   setupPanel_.displayErrorMessage(ex.getMessage());
               }
           }
       }

       /**
        * Appends zero rows for new ROIs, flushes them to the list port, runs the tool, sets each
        * new row's nominal to its measured intensity, flushes again and reruns. The table's
        * refresh rebuilds rows from the ports, which is why each change is written to the port
        * before the next run.
        */
       private void handleROIsAdded(final BaseImagePanel.PortROI portROI, final int numRoisAdded)
       {
           int[] selectedRows = resultsTable_.getSelectedRows();
           // Several selected rows are reduced to the first, so the field edits during the add
           // touch a single row.
           if (selectedRows.length > 1)
           {
               resultsTable_.getSelectionModel().setSelectionInterval(selectedRows[0], selectedRows[0]);
           }

           // It looks like on an add of an ROI, the regular ports haven't been updated yet.
           // So in order to get nominal to match actual for the case of Nominal List, just run the
           // tool first to get the updated actual list and then get that list to set the nominal list.
           boolean runError = false;
           if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
           {
               for (int i = 0; i < numRoisAdded; ++i)
               {
                   // the minus, nominal and plus here should be 0.0
                   Result result = new Result(0.0, 0.0, 0.0, 0.0);
                   // When reached from handleROIChange, canTrain() was true, so the new rows start
                   // unpatched.
                   result.setTolerancePatched( !tolerancePanel_.canTrain());
                   resultsTableModel_.appendData(result);
               }

               // The zeros are written first so the nominal list length matches the new ROI count
               // for the run below.
               tolerancePanel_.writeNominalListToDevice();   // Flush the results to the nominal intensity list for runAll below

               runError = runTool();

               PropertyReference propRef = null;
               try
               {
                   // get the actual list
                   propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                   if (propRef != null)
                   {
                       Port1 port = (Port1)propRef.getProperty();
                       VTRealList vtList = (VTRealList)port.getValue();
                       WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                       double[] list = wtList.getList();
                       if (list.length > 1)
                       {
                           // New rows sit at the end, so copying walks back from the last index.
                           // Example: 5 values and 2 added ROIs set rows 4 and 3 to list[4] and
                           // list[3]; with a single value the copy is skipped and nominal stays
                           // 0.0.
                           int backwardIndex = list.length-1;  // for preserving the order of added rois
                           for (int i = 0; i < numRoisAdded; ++i)
                           {
                               double actual = list[backwardIndex];
                               resultsTableModel_.getResult(backwardIndex).setNominal(actual);
                               backwardIndex--;
                           }
                       }
                   }

                   // The actual-based nominals replace the zeros on the port.
                   tolerancePanel_.writeNominalListToDevice();   // Flush the results to the nominal intensity list
               }
               catch (Exception ex)
               {
                   setupPanel_.displayErrorMessage(ex.getMessage());
               }
           }
           else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isToleranceListType())
           {
               PropertyReference propRef = null;
               try
               {
                   // New tolerance-list rows take their minus and plus from the single "Minus
                   // Tolerance" and "Plus Tolerance" ports, or 0.0 when a port is missing.
                   double minus = 0.0;
                   double plus = 0.0;
                   propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Minus Tolerance");
                   if (propRef != null)
                   {
                       Port1 port = (Port1)propRef.getProperty();
                       VTReal vtValue = (VTReal)port.getValue();
                       minus = vtValue.getAsWTReal().getVal();
                   }
                   propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Plus Tolerance");
                   if (propRef != null)
                   {
                       Port1 port = (Port1)propRef.getProperty();
                       VTReal vtValue = (VTReal)port.getValue();
                       plus = vtValue.getAsWTReal().getVal();
                   }
                   for (int i = 0; i < numRoisAdded; ++i)
                   {
                       // the nominal here should be 0.0
                        Result result = new Result(minus, 0.0, plus, 0.0);
                        result.setTolerancePatched( !tolerancePanel_.canTrain());
                        resultsTableModel_.appendData(result);
                   }


                   // Flushed first so the tolerance list length matches the ROI count for the run
                   // below.
                   tolerancePanel_.writeToleranceListToDevice();  // Flush the results to the tolerance list for runAll below

                   runError = runTool();

                   // get the actual list
                   propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                   if (propRef != null)
                   {
                       Port1 port = (Port1)propRef.getProperty();
                       VTRealList vtList = (VTRealList)port.getValue();
                       WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                       double[] list = wtList.getList();
                       if (list.length > 1)
                       {
                           // As in the nominal case, the last numRoisAdded rows get their actual
                           // as nominal, walking backward from the end.
                           int backwardIndex = list.length-1;  // for preserving the order of added rois
                           for (int i = 0; i < numRoisAdded; ++i)
                           {
                               double actual = list[backwardIndex];
                               resultsTableModel_.getResult(backwardIndex).setNominal(actual);
                               backwardIndex--;
                           }
                       }
                   }

                   tolerancePanel_.writeToleranceListToDevice();    // Flush the results to the tolerance list

               }
               catch (Exception ex)
               {
                   setupPanel_.displayErrorMessage(ex.getMessage());
               }
           }

           // A second run, skipped when the first failed, produces pass states from the flushed
           // lists.
           if (!runError)
               runTool();      // to get the new actuals after the nominal/tolerance lists are flushed to the device

           updateROIs();

           // The refresh rebuilds rows from the ports, then the last row, the newest ROI, is
           // selected and remembered for the deferred reselect.
           resultsTable_.refresh();
           int numRows = resultsTable_.getRowCount();
           resultsTable_.getSelectionModel().setSelectionInterval(numRows-1, numRows-1);
           currRow_ = resultsTable_.getSelectionModel().getLeadSelectionIndex();

           // need to run a separate invoke later after the runTool calls to get the correct table size
           SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    resultsTable_.setVisible(false);
                    resultsTable_.setVisible(true);
                    if (resultsTableModel_.getRowCount() > 0)
                    {
                        resultsTable_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                        // scroll to the current row
                        resultsTable_.scrollRectToVisible( resultsTable_.getCellRect(currRow_, currRow_, true));
                    }
                    setTableSize();
                }
           });
       }


       // Handles patches, nominal list, tolerance list
       private void handleROIsRemoved(BaseImagePanel.PortROI portROI, BaseROI[] roisRemoved)
       {
           if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
           {
               ArrayList removedIndexes = getRemovedIndexes(roisRemoved);

               // Deleting from the highest index down keeps the lower indices valid. Example:
               // removing [1, 3] from 5 rows deletes row 3, then row 1.
               for (int i = removedIndexes.size()-1; i >= 0; --i)  // go backwards to keep indices correct for next delete
               {
                   int indexToRemove = (Integer)removedIndexes.get(i);
                   // At least one row is always kept, and indices past the end are skipped.
                   if (resultsTableModel_.getRowCount() > 1 && indexToRemove < resultsTableModel_.getRowCount())
                   {
                       resultsTableModel_.remove(indexToRemove);
                   }
               }

               tolerancePanel_.writeNominalListToDevice();
           }
           else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isToleranceListType())
           {
               ArrayList removedIndexes = getRemovedIndexes(roisRemoved);
               for (int i = removedIndexes.size()-1; i >= 0; --i)  // go backwards to keep indices correct for next delete
               {
                   int indexToRemove = (Integer)removedIndexes.get(i);
                   if (resultsTableModel_.getRowCount() > 1 && indexToRemove < resultsTableModel_.getRowCount())
                   {
                       resultsTableModel_.remove(indexToRemove);

                   }
               }

               tolerancePanel_.writeToleranceListToDevice();
           }

           runTool();

           updateROIs();

           resultsTable_.refresh();
           handleROISelection();

           // Select the row before the lead selection, or row 0.
           currRow_ = resultsTable_.getSelectionModel().getLeadSelectionIndex() - 1;
           if (currRow_ < 0)  currRow_ = 0;


            // need to run a separate invoke later after the runTool calls to get the correct table size
           SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    resultsTable_.setVisible(false);
                    resultsTable_.setVisible(true);
                    if (resultsTableModel_.getRowCount() > 0)
                    {
                        resultsTable_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                        // scroll to the current row
                        resultsTable_.scrollRectToVisible( resultsTable_.getCellRect(currRow_, currRow_, true));
                    }
                    setTableSize();
                }
           });
       }

       /**
        * Maps each removed ROI to its index in the currROIs_ snapshot by identity; ROIs not found
        * are left out, and the order follows roisRemoved.
        */
       private ArrayList getRemovedIndexes(BaseROI[] roisRemoved)
       {
           ArrayList removedIndexes = new ArrayList();
           for (int i = 0; i < roisRemoved.length; ++i)
           {
               for (int r = 0; r < currROIs_.length; ++r)
               {
                    if (currROIs_[r] == roisRemoved[i])
                    {
                        removedIndexes.add(new Integer(r));
                        break;
                    }
               }
           }
           return removedIndexes;
       }


       public void imageChanged()
       {
       }

       /**
        * After an image change the number of actuals can differ, so outputs, rows and ROIs are
        * reloaded and the intensity is read for the selected row (-1 when none).
        */
       public void imageChanged(int toolExecutionState)
       {
            // When the image changes the number of actuals can change
            readToolOutputs();
            resultsTable_.refresh();
            updateROIs();
            getIntensity(resultsTable_.getSelectedRow());  // Get the average intensity for the selection.
       }

       /**
        * Rebinds each port-bound widget to the new tool; the table reads through the outer
        * toolInstance_ instead.
        */
       public void setToolInstance(Runnable1 toolInstance)
       {
            passFailStatus_.setToolInstance(toolInstance);
            toleranceTypeCB_.setToolInstance(toolInstance);
            actualText_.setToolInstance(toolInstance);
            allowedText_.setToolInstance(toolInstance);
            offsetText_.setToolInstance(toolInstance);
            tolerancePanel_.setToolInstance(toolInstance);
       }

       private void readToolInputs()
       {
           try
            {
                // The combo is refreshed first because the table and field refreshes below branch
                // on its selected type.
                toleranceTypeCB_.refresh();
                allowedText_.refresh();
                resultsTable_.refresh();

                offsetText_.refresh();
                // The offset row is hidden only when the offset is 0.0 and unpatched. Example: 0.0
                // patched is still shown.
                if (offsetText_.getValue() == 0.0 && !offsetText_.isPatched())
                    offsetPanel_.setVisible(false);
                else
                    offsetPanel_.setVisible(true);

                tolerancePanel_.refresh();

                // Passing -1 updates the label only when exactly one result is selected.
                getIntensity(-1);

            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
       }

       /**
        * Reads the two outputs this card shows as plain values, pass/fail state and fail count;
        * the table reads its own outputs in refresh.
        */
       private void readToolOutputs()
       {
           try
            {
                passFailStatus_.refresh();
                actualText_.refresh();
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
       }

       /**
        * Stacks the status, tolerance and results sections top to bottom; the results table and
        * tolerance fields reference each other only when events fire, after all three exist.
        */
       private void createPanels(Runnable1 tool)
       {

           JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
           JPanel tolerancePanel = createTolerancePanel(tool);
           JPanel resultsPanel = createROIResultsPanel(tool);


           JPanel outerSection = new JPanel();
           outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
           ((VerticalFlowLayout)outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
           if (!ToolSetupSupport.useSystemFont())
            ((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);

           outerSection.setBorder(new EmptyBorder(-2, -5, 0, -7));
           outerSection.add(passFailStatusPanel);
           outerSection.add(tolerancePanel);
           outerSection.add(resultsPanel);

           add(outerSection);

           setBorder(new EmptyBorder(-5, -2, 0, 5));
           setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
       }


       // Top Panel that holds the pass/fail status of the tool
       private JPanel createPassFailStatusPanel(Runnable1 tool)
       {
           // labels
           JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
           passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
           passFailLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Pass_Fail_Status_Tooltip"));

           passFailStatus_ = new PassFailLabel(tool, "Passed");
           passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
           if (!ToolSetupSupport.useSystemFont())
           {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(179,14));
           }
           else
           {
               passFailStatus_.setPreferredSize(new Dimension(150,20));
           }


           JLabel roiIntensityLabel = new JLabel(Localizer.getString("Ave_Intensity_Setup_Sel_ROI_Intensity") + ":");
           roiIntensityLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
           if (!ToolSetupSupport.useSystemFont())
                roiIntensityLabel.setFont(BaseSetupPanel.PLAIN_FONT);
           roiIntensityLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Sel_ROI_Intensity_Tooltip"));

           // Starts at "0"; getIntensity replaces the text once a result is selected.
           roiIntensityText_ = new JLabel("0");
           if (!ToolSetupSupport.useSystemFont())
                roiIntensityText_.setFont(BaseSetupPanel.PLAIN_FONT);



           JPanel passFailPanel;

           // add the Pass/Fail panel
           JPanel statsPanel = new JPanel();
           ((FlowLayout)statsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
           statsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
           statsPanel.add(passFailLabel);
           statsPanel.add(passFailStatus_);
           statsPanel.add(Box.createHorizontalStrut(35));
           statsPanel.add(roiIntensityLabel);
           statsPanel.add(roiIntensityText_);
           passFailPanel = new JPanel();
           passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
           passFailPanel.add(statsPanel);

           passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, -5));

           return passFailPanel;
       }

       /**
        * Builds the tolerance type combo, Train button and minus/nominal/plus fields. Changing the
        * type writes it to the tool, retrains when allowed, and reloads table, fields and ROIs for
        * the new type.
        */
       private JPanel createTolerancePanel(Runnable1 tool)
       {
           JPanel outerSection = new JPanel();
           outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
           ((VerticalFlowLayout)outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);

            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
                outerSection.setPreferredSize(new Dimension(440,80));
            }

            CompoundBorder border = BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                  BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                  Localizer.getString("Tolerances"), TitledBorder.LEFT,
                                  TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -7, -3, -5));
           outerSection.setBorder(border);


           JPanel typeSection = new JPanel();
           ((FlowLayout)typeSection.getLayout()).setAlignment(FlowLayout.LEFT);
           typeSection.setBorder(new EmptyBorder(-5, 0, -5, -5));

           JLabel typeLabel = new JLabel(Localizer.getString("Type") + ":");
           if (!ToolSetupSupport.useSystemFont())
                typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
           typeLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Tol_Type_Tooltip"));
           typeSection.add(typeLabel);

           // Entries follow the UNIFORM, NOMINAL, TOLERANCE_LIST order, each shown through
           // ToleranceType.toString.
           toleranceTypes_ = new Vector<ToleranceType>();
           toleranceTypes_.add(new ToleranceType(UNIFORM, Localizer.getString("Ave_Intensity_Setup_Uniform_Tol")));
           toleranceTypes_.add(new ToleranceType(NOMINAL, Localizer.getString("Ave_Intensity_Setup_Nom_Intensity")));
           toleranceTypes_.add(new ToleranceType(TOLERANCE_LIST, Localizer.getString("Ave_Intensity_Setup_Tol_List")));

           toleranceTypeCB_ = new PatchableComboBox(tool, "Tolerance Type", toleranceTypes_);
           if (!ToolSetupSupport.useSystemFont())
           {
                toleranceTypeCB_.setFont(BaseSetupPanel.PLAIN_FONT);

                toleranceTypeCB_.setPreferredSize(new Dimension(230,20));
           }
           toleranceTypeCB_.addActionListener( new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                    try
                    {
                        // Events fired while the combo reloads from its port are ignored, so a
                        // refresh does not write the type back or retrain.
                        if (!toleranceTypeCB_.inRefresh())   // skip events fired while refreshing
                        {
                            // A pending cell edit is committed first so its value is not lost when
                            // the table is rebuilt for the new type.
                            if (passFailPanel_.resultsTable_.getCellEditor() != null)
                                passFailPanel_.resultsTable_.getCellEditor().stopCellEditing();

                            toleranceTypeCB_.writeToDevice();

                            // Checked after the new type is written, since trainability depends on
                            // the port of the newly selected type.
                            boolean trainEnabled = tolerancePanel_.canTrain();

                            try
                            {
                                if (trainEnabled)
                                {
                                    // Cleared before training so a stale off-image error does not
                                    // keep list-length dialogs hidden.
                                    roiOffImageErrorDisplayed_ = false;
                                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                                    ((TrainableTool1)toolInstance_).updateAndTrain();
                                }
                            }
                            catch (Exception ex)
                            {
                                if (ex.getMessage().startsWith("Roi Off Image"))
                                {
                                    roiOffImageErrorDisplayed_ = true;
                                }
                                setupPanel_.checkForROIOffImage(ex, "Shape List", AverageIntensitySetup.this, false, 0, true);
                            }


                            readToolOutputs();

                            // The table is rebuilt for the new type before the fields, and before
                            // updateROIs applies pass states.
                            resultsTable_.refresh();      // refresh here to get the colors right
                            tolerancePanel_.refresh();

                            trainButton_.setEnabled(trainEnabled);
                            updateROIs();

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    resultsTable_.setVisible(false);
                                    resultsTable_.setVisible(true);
                                }
                            });
                        }
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

               }
           });
           typeSection.add(toleranceTypeCB_);

           trainButton_ = new JButton(Localizer.getString("Train"));
           trainButton_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Train_Tooltip"));
           if (!ToolSetupSupport.useSystemFont())
                trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
           trainButton_.setMargin(new Insets(5,5,5,5));
           if (!ToolSetupSupport.useSystemFont())
           {
                setupPanel_.setSizes(trainButton_, new Dimension(53, 20));
           }
           // Train commits any table edit, retrains, then reloads fields, table, ROIs and
           // selection, because training can change every actual value.
           trainButton_.addActionListener( new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                    // if the jtable has the focus and is editing, the focus lost event doesn't get fired when the
                    // train button is pushed, so the edited value needs to be updated first.
                    if (passFailPanel_.resultsTable_.getCellEditor() != null)
                        passFailPanel_.resultsTable_.getCellEditor().stopCellEditing();    // Update the value

                    try
                    {
                        // As with the combo, the off-image flag is cleared before the attempt.
                        roiOffImageErrorDisplayed_ = false;
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                        ((TrainableTool1)toolInstance_).updateAndTrain();
                    }
                    catch (Exception ex)
                    {
                        if (ex.getMessage().startsWith("Roi Off Image"))
                        {
                            roiOffImageErrorDisplayed_ = true;
                        }
                        setupPanel_.checkForROIOffImage(ex, "Shape List", AverageIntensitySetup.this, false, 0, true);
                    }

                    readToolOutputs();
                    tolerancePanel_.refresh();


                    // When a check is trained, the actual values could all need to be refreshed
                    resultsTable_.refresh();
                    updateROIs();
                    handleROISelection();

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            resultsTable_.setVisible(false);
                            resultsTable_.setVisible(true);
                        }
                    });
               }
           });
           typeSection.add(Box.createHorizontalStrut(10));
           typeSection.add(trainButton_);

           // tolerance panel
           tolerancePanel_ = new ToleranceFields(tool);


           outerSection.add(typeSection);
           outerSection.add(tolerancePanel_);

           return outerSection;
       }




       // Bottom left panel that holds the column headers, results, failings
       private JPanel createROIResultsPanel(Runnable1 tool)
       {
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }

            resultsTableOutterPanel_ = new JPanel();
            ((FlowLayout)resultsTableOutterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                  BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                  resultsTableTitle_, TitledBorder.LEFT,
                                  TitledBorder.TOP, borderFont,
                                  Color.black), new EmptyBorder(-5, 0, -5, -5));
           resultsTableOutterPanel_.setBorder(border);


            resultsTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            resultsTableOutterPanel_.add(resultsTablePanel_);

            ((VerticalFlowLayout)resultsTablePanel_.getLayout()).setVgap(0);
            if (!ToolSetupSupport.useSystemFont())
            {
                resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 5));
            }
            else
            {
                resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
            }

            // Create the outter panel that holds the results table header
            JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterTablePanel.setBorder(new EmptyBorder(-5, -5, -4, 0));



            resultsTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            resultsTableHeaderPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            if (!ToolSetupSupport.useSystemFont())
            {
                numHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
                minusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
                nominalHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
                plusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
                actualHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            numHeader_.setHorizontalAlignment(JLabel.CENTER);
            minusHeader_.setHorizontalAlignment(JLabel.CENTER);
            nominalHeader_.setHorizontalAlignment(JLabel.CENTER);
            plusHeader_.setHorizontalAlignment(JLabel.CENTER);
            actualHeader_.setHorizontalAlignment(JLabel.CENTER);


            // A one row table that serves as the column header
            resultsHeaderTable_ = new JTable(1, 5);   //rows, columns
            resultsHeaderTable_.getTableHeader().setVisible(false);
            resultsHeaderTable_.setCellSelectionEnabled(false);
            resultsHeaderTable_.setGridColor(TABLE_GRID_COLOR);
            resultsHeaderTable_.setRowSelectionAllowed(false);
            resultsHeaderTable_.setBackground(TABLE_GRID_COLOR);
            resultsHeaderTable_.setDoubleBuffered(false);
            resultsHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            resultsHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
            resultsHeaderTable_.getModel().setValueAt(minusHeader_, 0, 1);
            resultsHeaderTable_.getModel().setValueAt(nominalHeader_, 0, 2);
            resultsHeaderTable_.getModel().setValueAt(plusHeader_, 0, 3);
            resultsHeaderTable_.getModel().setValueAt(actualHeader_, 0, 4);
            resultsHeaderTable_.setCellEditor(null);
            // The model is replaced by a non-editable one; the values set above are not read for
            // display, because the renderer below returns the header labels by column.
            resultsHeaderTable_.setModel(new DefaultTableModel(1,5)
            {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            });
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
            {
                public Component getTableCellRendererComponent(JTable table, Object value,
                                                               boolean isSelected, boolean hasFocus, int row, int column)
                {
                    JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    // The superclass component is replaced by the label for the column, so these
                    // cells show the header labels whatever value the cell holds.
                    if (column == 0) comp = numHeader_;
                    else if (column == 1) comp = minusHeader_;
                    else if (column == 2) comp = nominalHeader_;
                    else if (column == 3) comp = plusHeader_;
                    else if (column == 4) comp = actualHeader_;
                    return comp;
                }
            };
            // Starting widths 30, 60, 60, 60, 80 match the ResultsTable minimums; resizeColumns
            // later keeps both tables in step.
            for (int i = 0; i < 5; ++i)
            {
                TableColumn column = resultsHeaderTable_.getColumnModel().getColumn(i);
                column.setCellRenderer(cellRenderer);
                column.setCellEditor(null);
                column.setResizable(false);
                column.setHeaderValue(null);
                if (i == 0)
                {
                    column.setPreferredWidth(30);
                }
                else if (i == 1)
                {
                    column.setPreferredWidth(60);
                }
                else if (i == 2)
                {
                    column.setPreferredWidth(60);
                }
                else if (i == 3)
                {
                    column.setPreferredWidth(60);
                }
                else if (i == 4)
                {
                    column.setPreferredWidth(80);
                }
            }

            resultsTableHeaderPanel_.add(resultsHeaderTable_);

            // add the header panel to the outter panel
            outterTablePanel.add(resultsTableHeaderPanel_);



            resultsTableScrollPanel_ = new JPanel(new BorderLayout());



            Vector initPairs = new Vector();
            // The model holds this Vector itself, so rows appended later go into it.
            resultsTableModel_ = new ResultsTableModel(initPairs);
            resultsTable_ = new ResultsTable(resultsTableModel_);
            resultsTable_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    resultsTableHasFocus_ = true;
                }
                public void focusLost(FocusEvent e)
                {
                    resultsTableHasFocus_ = false;
                }
            });
            // Syncs from the table to the ROIs: keeps at least one row selected, fills or blanks
            // the tolerance fields, then selects the matching shapes.
            resultsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Set for any selection change, including ones made by code, so a tolerance
                    // field losing focus afterwards does not apply its value.
                    resultsTableHasFocus_ = true;
                    // Changes made by handleROISelection, intermediate events and an empty table
                    // are ignored.
                    if (!selectingROIs_ && !e.getValueIsAdjusting() && resultsTableModel_.data_.size() > 0)
                    {
                        int selected[] = resultsTable_.getSelectedRows();
                        if (selected.length == 0)
                        {
                            // An emptied selection falls back to row 0, so a row stays selected
                            // while the table has data.
                            resultsTable_.getSelectionModel().addSelectionInterval(0, 0);
                        }

                        selected = resultsTable_.getSelectedRows();
                        if (selected.length > 1)
                        {
                            // When there are multiple results selected don't show any of the values for minus, nominal and plus cause they may be different.
                            tolerancePanel_.enterMinusText_.setText("");
                            tolerancePanel_.enterNominalText_.setText("");
                            tolerancePanel_.enterPlusText_.setText("");
                        }
                        else if (resultsTable_.getSelectedRow() >= 0)
                        {
                            Result result = null;
                            // A selected row past the end, left over after a rebuild, falls back
                            // to the last row.
                            if (resultsTable_.getSelectedRow() < resultsTableModel_.getRowCount())
                                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
                            else if (resultsTableModel_.getRowCount() > 0)
                                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(resultsTableModel_.getRowCount()-1);
                            if (result != null)
                            {
                                tolerancePanel_.enterMinusText_.setText(setupPanel_.formatReal(result.minus_));
                                tolerancePanel_.enterNominalText_.setText(setupPanel_.formatReal(result.nominal_));
                                tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(result.plus_));
                            }
                        }

                        ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Shape List");
                        if (listROI != null)
                        {
                            // Both flags are raised so the ROI selection callback does not write
                            // the table selection back.
                            selectingROIs_ = true;
                            selectingResult_ = true;

                            ArrayList unselectedROIs = new ArrayList();
                            BaseROI[] rois = listROI.getROIs(0);
                            // Shapes matching selected rows are selected in one pass, and the rest
                            // deselected in a second pass.
                            for (int i = 0; i < rois.length; ++i)
                            {
                                boolean foundSelected = false;
                                for (int s = 0; s < selected.length; ++s)
                                {
                                    if (i == selected[s])
                                    {
                                        rois[i].setSelected(true);
                                        foundSelected = true;
                                    }
                                }
                                if (!foundSelected)
                                {
                                    unselectedROIs.add(new Integer(i));
                                }
                            }
                            for (int i = 0; i < unselectedROIs.size(); ++i)
                            {
                                int index = (Integer)unselectedROIs.get(i);
                                rois[index].setSelected(false);
                            }
                            selectingROIs_ = false;
                            selectingResult_ = false;
                        }
                    }
                }
            });


            // The model keeps a reference to its table.
            resultsTableModel_.setTable(resultsTable_);

            resultsTableScrollPane_ = new JScrollPane(resultsTable_);


            CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                  BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                                  "", TitledBorder.LEFT,
                                  TitledBorder.TOP, BaseSetupPanel.PLAIN_FONT,
                                  Color.black), new EmptyBorder(0, 0, 0, 0));

            resultsTableScrollPanel_.setBorder(scrollBorder);

            resultsTableScrollPane_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            resultsTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);

            resultsTableScrollPanel_.add(resultsTableScrollPane_, "Center");

            // A first sizing with fixed sizes; the deferred part inside setTableSize then fits the
            // widths to the headers.
            setTableSize();

            // add the header and the table
            resultsTablePanel_.add(outterTablePanel);
            resultsTablePanel_.add(resultsTableScrollPanel_);

            // add the failing input panel
            JPanel failingSection = new JPanel();
            failingSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)failingSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            failingSection.setBorder(new EmptyBorder(5, -5, -5, 5));
            if (!ToolSetupSupport.useSystemFont())
            {
                // Fixed size only with the setup font; with the system font the layout decides.
                failingSection.setPreferredSize(new Dimension(110,150));   //  X,  Y
            }

            JPanel failingROIsHoldingPanel = new JPanel();
            failingSection.add(failingROIsHoldingPanel);
            failingROIsHoldingPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)failingROIsHoldingPanel.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            failingROIsHoldingPanel.setBorder(new EmptyBorder(-5, -5, 46, -5));

            // Its visibility is switched by setTableBorderTitle and read by updateROIs as the
            // per-ROI mode flag.
            failingROIsOutterPanel_ = new JPanel();
            failingROIsHoldingPanel.add(failingROIsOutterPanel_);
            ((FlowLayout)failingROIsOutterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                    Localizer.getString("Ave_Intensity_Setup_Failed_ROIs"), TitledBorder.LEFT,
                                    TitledBorder.TOP, borderFont,
                                    Color.black), new EmptyBorder(-5, -5, -5, 5));

            failingROIsOutterPanel_.setBorder(roiBorder);


            JPanel failingROIsPanel = new JPanel();
            failingROIsPanel.setLayout(new GridBagLayout());

            JLabel allowedLabel = new JLabel(Localizer.getString("Allowed") + ":");
            JLabel actualLabel = new JLabel(Localizer.getString("Actual") + ":");

            allowedText_ = new PatchableIntegerTextField(tool, "Number Of Rois Allowed To Fail");
            allowedText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Allowed_To_Fail_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                 allowedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                 actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                 allowedText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            allowedText_.setPreferredSize(new Dimension(45, 20));
            allowedText_.setHorizontalAlignment(JTextField.RIGHT);
            // Enter writes the allowed count to its port and reruns the tool so pass/fail reflects
            // it.
            allowedText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        allowedText_.writeToDevice();
                        runTool();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            allowedText_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }
                // Focus loss does the same write and rerun, so a value typed without Enter is
                // still applied.
                public void focusLost(FocusEvent e)
                {
                    try
                    {
                        allowedText_.writeToDevice();
                        runTool();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            actualText_ = new IntegerLabel(tool, "Number of Fails");
            actualText_.setHorizontalAlignment(JTextField.RIGHT);
            actualText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Actual_Failed_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            {

                actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }


            failingROIsPanel.add(allowedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            failingROIsPanel.add(allowedText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
            failingROIsPanel.add(actualLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            failingROIsPanel.add(actualText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 3), 0, 0));

            failingROIsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            failingROIsOutterPanel_.add(failingROIsPanel);


            // Its visibility is set in readToolInputs from the offset value and patch state.
            offsetPanel_ = new JPanel();
            ((FlowLayout)offsetPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            failingROIsHoldingPanel.add(offsetPanel_);

            JLabel offsetLabel = new JLabel(Localizer.getString("Offset") + ":");
            offsetText_ = new PatchableRealTextField(tool, "Intensity Offset");
            offsetText_.setMatchPattern(LOCAL_TOL_PATTERN);
            // Not editable and drawn without a background, so it reads as a label with the
            // four-decimal format.
            offsetText_.setEditable(false);
            offsetText_.setBorder(new EmptyBorder(5,5,5,3));
            offsetText_.setOpaque(false);
            offsetText_.setHorizontalAlignment(JTextField.RIGHT);
            offsetText_.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Offset_Tooltip"));
            offsetText_.setPreferredSize(new Dimension(55,22));
            if (!ToolSetupSupport.useSystemFont())
            {
                 offsetLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                 offsetText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            else
            {
                offsetText_.setPreferredSize(new Dimension(75,22));
            }

            offsetPanel_.setBorder(new EmptyBorder(-5,0,-5,0));
            offsetPanel_.add(offsetLabel);
            offsetPanel_.add(offsetText_);



            resultsTableOutterPanel_.add(failingSection);

            return resultsTableOutterPanel_;
       }


       // Sizes the results table panels, then fits the columns to the headers
       private void setTableSize()
       {
            if (!ToolSetupSupport.useSystemFont())
            {
                resultsTablePanel_.setPreferredSize(new Dimension(280, 150));
                resultsTableScrollPanel_.setPreferredSize(new Dimension(200, 130));
            }
            else
            {
                resultsTablePanel_.setPreferredSize(new Dimension(350, 170));
                resultsTableScrollPanel_.setPreferredSize(new Dimension(100, 135));
            }

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // leave room for the vertical scroll bar when it is not showing
                    if (resultsTableScrollPane_.getVerticalScrollBar().isVisible())
                        resultsTableWidthDelta_ = -2;
                    else
                        resultsTableWidthDelta_ = 17;

                    int totalWidth = resultsTable_.resizeColumns(numHeader_, minusHeader_, nominalHeader_, plusHeader_, actualHeader_);
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        resultsTablePanel_.setPreferredSize(new Dimension(totalWidth + 25, 150));
                        resultsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 130));
                        resultsTablePanel_.setBorder(new EmptyBorder(0, -5, -5, resultsTableWidthDelta_));
                    }
                    else
                    {
                        resultsTablePanel_.setPreferredSize(new Dimension(totalWidth + 25, 170));
                        resultsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 135));
                        resultsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, resultsTableWidthDelta_));
                    }
                    // Hiding and reshowing forces the table to lay out again with the new widths.
                    resultsTable_.setVisible(false);
                    resultsTable_.setVisible(true);
                }
            });
       }



       // Minus, nominal and plus entry fields
       public class ToleranceFields extends JPanel
       {
            /**
             * Last committed minus, nominal and plus; used as the fallback when parsing a field
             * and written to ports when a field is blank.
             */
            double minus_ = 0.0;
            double nominal_ = 0.0;
            double plus_ = 0.0;

            /**
             * Package-visible so the pass/fail panel and the cell editor can fill or blank them
             * directly.
             */
            JTextField enterMinusText_;
            JTextField enterNominalText_;
            JTextField enterPlusText_;

            protected Color disabledTextColor_;
            /**
             * Table rows captured when a field gains focus or Enter is pressed, so the value goes
             * to the rows selected when editing began even if a click changed the selection first;
             * null means use the current selection.
             */
            private int[] selectedRowAtFocusGain_ = null;

            /**
             * Parse pattern for the device writes; the set*Tolerance methods use the four-decimal
             * LOCAL_TOL_PATTERN instead.
             */
            protected String matchPattern_     = "###0.#";
            protected String tolerancePattern_ = "###0.#";
            /**
             * Separate from the outer tool reference; setToolInstance keeps it current.
             */
            Runnable1 toolInstance_;
            /**
             * Three label and field groups. For each field, Enter captures the rows and applies
             * the value, gaining focus clears the table-focus flag and captures the rows, and
             * losing focus applies the value unless the table took the focus.
             */
            public ToleranceFields(Runnable1 toolInstance)
            {
                toolInstance_ = toolInstance;
                setLayout(new VerticalFlowLayout());
                setBorder(new EmptyBorder(-5, -5, -5, -5));
                ((VerticalFlowLayout)getLayout()).setAlignment(VerticalFlowLayout.TOP);

                JPanel enterTolPanel = new JPanel();
                ((FlowLayout)enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);

                add(enterTolPanel);

                // Minus
                JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
                if (!ToolSetupSupport.useSystemFont())
                    enterMinusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
                enterTolPanel.add(enterMinusLabel);
                enterMinusText_= new JTextField();
                enterMinusText_.setText(setupPanel_.formatReal(0.0));
                enterMinusText_.setHorizontalAlignment(JTextField.RIGHT);
                if (!ToolSetupSupport.useSystemFont())
                    enterMinusText_.setFont(BaseSetupPanel.PLAIN_FONT);
                if (!ToolSetupSupport.useSystemFont())
                    enterMinusText_.setPreferredSize(new Dimension(70,20));
                else
                    enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));

                enterMinusText_.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Rows are captured here as well, because Enter can come without a fresh
                        // focus gain.
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                        setMinusTolerance();

                    }
                });

                enterMinusText_.addFocusListener( new FocusListener()
                {
                    public void focusGained(FocusEvent e)
                    {
                        // Clearing the flag means a later focus loss applies the value unless the
                        // table takes focus in between.
                        resultsTableHasFocus_ = false;
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                    }
                    public void focusLost(FocusEvent e)
                    {
                        // If the focus went to the table, the table handles the edit
                        if (!resultsTableHasFocus_)
                            setMinusTolerance();
                    }
                });
                enterTolPanel.add(enterMinusText_);
                enterTolPanel.add(Box.createHorizontalStrut(15));


                // Nominal
                JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
                if (!ToolSetupSupport.useSystemFont())
                    enterNominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                enterNominalLabel.setToolTipText(Localizer.getString("Ave_Intensity_Setup_Tol_Nominal_Tooltip"));
                enterTolPanel.add(enterNominalLabel);
                enterNominalText_= new JTextField();
                enterNominalText_.setText(setupPanel_.formatReal(0.0));
                enterNominalText_.setHorizontalAlignment(JTextField.RIGHT);
                if (!ToolSetupSupport.useSystemFont())
                    enterNominalText_.setFont(BaseSetupPanel.PLAIN_FONT);
                if (!ToolSetupSupport.useSystemFont())
                    enterNominalText_.setPreferredSize(new Dimension(70,20));
                else
                    enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));

                enterNominalText_.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                        setNominalTolerance();
                    }
                });

                enterNominalText_.addFocusListener( new FocusListener()
                {
                    public void focusGained(FocusEvent e)
                    {
                        resultsTableHasFocus_ = false;
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                    }
                    public void focusLost(FocusEvent e)
                    {
                        // If the focus went to the table, the table handles the edit
                        if (!resultsTableHasFocus_)
                            setNominalTolerance();
                    }
                });
                enterTolPanel.add(enterNominalText_);
                enterTolPanel.add(Box.createHorizontalStrut(15));

                // Plus
                JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
                if (!ToolSetupSupport.useSystemFont())
                    enterPlusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
                enterTolPanel.add(enterPlusLabel);
                enterPlusText_= new JTextField();
                enterPlusText_.setText(setupPanel_.formatReal(0.0));
                enterPlusText_.setHorizontalAlignment(JTextField.RIGHT);
                if (!ToolSetupSupport.useSystemFont())
                    enterPlusText_.setFont(BaseSetupPanel.PLAIN_FONT);
                if (!ToolSetupSupport.useSystemFont())
                    enterPlusText_.setPreferredSize(new Dimension(70,20));
                else
                    enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));

                enterPlusText_.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                        setPlusTolerance();
                    }
                });

                enterPlusText_.addFocusListener( new FocusListener()
                {
                    public void focusGained(FocusEvent e)
                    {
                        resultsTableHasFocus_ = false;
                        selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
                    }
                    public void focusLost(FocusEvent e)
                    {
                        // If the focus went to the table, the table handles the edit
                        if (!resultsTableHasFocus_)
                            setPlusTolerance();

                    }
                });
                enterTolPanel.add(enterPlusText_);
            }

            public void setToolInstance(Runnable1 toolInstance)
            {
                toolInstance_ = toolInstance;
            }

            // Applies the entered minus value to the selected results and writes it to the tool
            private void setMinusTolerance()
            {
                if (!enterMinusText_.getText().isEmpty())
                {
                    Double prevValue = new Double(minus_);
                    // The previous minus_ is the value restored if the text cannot be parsed.
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), enterMinusText_, prevValue, AverageIntensitySetup.LOCAL_TOL_PATTERN);
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, enterMinusText_, minus_, 0.0, Double.POSITIVE_INFINITY, AverageIntensitySetup.LOCAL_TOL_PATTERN))
                    {
                        int[] selRows = null;
                        if (selectedRowAtFocusGain_ == null)
                            selRows = passFailPanel_.resultsTable_.getSelectedRows();
                        else
                            selRows = selectedRowAtFocusGain_;

                        // A pending table edit is committed before the rows are changed.
                        if (passFailPanel_.resultsTable_.getCellEditor() != null)
                            passFailPanel_.resultsTable_.getCellEditor().stopCellEditing();

                        // Captured rows beyond the current row count are skipped.
                        for (int i = 0; i < selRows.length; ++i)
                            if (selRows[i] < passFailPanel_.resultsTable_.getModel().getRowCount())
                                ((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(selRows[i]).setMinus(val.doubleValue());

                        enterMinusText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }

                    // The device write runs whether or not the entered value was accepted; each
                    // write method parses the fields again on its own.
                    if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                    {
                        writeUniformToDevice();
                    }
                    else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
                    {
                        writeNominalMinusToDevice();
                    }
                    else
                    {
                        writeToleranceListToDevice();
                        writeMinusToDevice();
                    }

                    runTool();

                    selectingResult_ = true;
                    selectingResult_ = false;
                    passFailPanel_.resultsTable_.refresh();
                    passFailPanel_.updateROIs();
                    passFailPanel_.resultsTable_.invalidate();
                    passFailPanel_.resultsTable_.repaint();
                    try
                    {
                        passFailPanel_.passFailStatus_.refresh();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

                    // Clearing the capture makes the next edit fall back to the current selection.
                    selectedRowAtFocusGain_ = null;
                }
             }

            // Applies the entered nominal value to the selected results and writes it to the tool
            private void setNominalTolerance()
            {
                 if (!enterNominalText_.getText().isEmpty())
                 {
                    Double prevValue = new Double(nominal_);
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), enterNominalText_, prevValue, AverageIntensitySetup.LOCAL_TOL_PATTERN);
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, enterNominalText_, nominal_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, AverageIntensitySetup.LOCAL_TOL_PATTERN))
                    {
                        int[] selRows = null;
                        if (selectedRowAtFocusGain_ == null)
                            selRows = passFailPanel_.resultsTable_.getSelectedRows();
                        else
                            selRows = selectedRowAtFocusGain_;

                        if (passFailPanel_.resultsTable_.getCellEditor() != null)
                            passFailPanel_.resultsTable_.getCellEditor().stopCellEditing();

                        for (int i = 0; i < selRows.length; ++i)
                            if (selRows[i] < passFailPanel_.resultsTable_.getModel().getRowCount())
                                ((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(selRows[i]).setNominal(val.doubleValue());

                        enterNominalText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }

                    if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                    {
                        writeUniformToDevice();
                    }
                    else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
                    {
                        writeNominalListToDevice();
                    }
                    else
                    {
                        writeToleranceListToDevice();
                    }

                    runTool();

                    selectingResult_ = true;
                    selectingResult_ = false;
                    passFailPanel_.resultsTable_.refresh();
                    passFailPanel_.updateROIs();
                    passFailPanel_.resultsTable_.invalidate();
                    passFailPanel_.resultsTable_.repaint();
                    try
                    {
                        passFailPanel_.passFailStatus_.refresh();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

                    selectedRowAtFocusGain_ = null;
                 }
            }

            // Applies the entered plus value to the selected results and writes it to the tool
            private void setPlusTolerance()
            {
                 if (!enterPlusText_.getText().isEmpty())
                 {
                    Double prevValue = new Double(plus_);
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), enterPlusText_, prevValue, AverageIntensitySetup.LOCAL_TOL_PATTERN);
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, enterPlusText_, plus_, 0.0, Double.POSITIVE_INFINITY, AverageIntensitySetup.LOCAL_TOL_PATTERN))
                    {
                        int[] selRows = null;
                        if (selectedRowAtFocusGain_ == null)
                            selRows = passFailPanel_.resultsTable_.getSelectedRows();
                        else
                            selRows = selectedRowAtFocusGain_;

                        if (passFailPanel_.resultsTable_.getCellEditor() != null)
                            passFailPanel_.resultsTable_.getCellEditor().stopCellEditing();

                        for (int i = 0; i < selRows.length; ++i)
                            if (selRows[i] < passFailPanel_.resultsTable_.getModel().getRowCount())
                                ((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(selRows[i]).setPlus(val.doubleValue());

                        enterPlusText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }

                    if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                    {
                        writeUniformToDevice();
                    }
                    else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
                    {
                        writeNominalPlusToDevice();
                    }
                    else
                    {
                        writeToleranceListToDevice();
                        writePlusToDevice();
                    }

                    runTool();

                    selectingResult_ = true;
                    selectingResult_ = false;
                    passFailPanel_.resultsTable_.refresh();
                    passFailPanel_.updateROIs();
                    passFailPanel_.resultsTable_.invalidate();
                    passFailPanel_.resultsTable_.repaint();
                    try
                    {
                        passFailPanel_.passFailStatus_.refresh();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

                    selectedRowAtFocusGain_ = null;
                 }
            }


            /**
             * Parses all three fields; only when all parse and minus and plus are at least 0 is
             * one VTTolerance(plus, minus, nominal) written to "Uniform Tolerance". Example: minus
             * "-1" stores -1 in minus_, returns false and writes nothing. On an exception the
             * fields reload from the device and an error is shown.
             */
            public boolean writeUniformToDevice()
            {
                boolean bValid = false;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number minusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterMinusText_, new Double(minus_), tolerancePattern_);
                    Number nominalNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterNominalText_, new Double(nominal_), tolerancePattern_);
                    Number plusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterPlusText_, new Double(plus_), tolerancePattern_);

                    // A field that fails to parse makes the whole write invalid.
                    bValid = (minusNum != null && nominalNum != null && plusNum != null);
                    if (bValid)
                    {
                        bValid &= ((minusNum.doubleValue() >= 0.0) && (plusNum.doubleValue() >= 0.0));
                        minus_ = minusNum.doubleValue();    // doesn't matter if valid or not
                        nominal_ = nominalNum.doubleValue();    //  "
                        plus_ = plusNum.doubleValue();


                        if (bValid)
                        {
                            PropertyReference propRef = toolInstance_.getProperty("Uniform Tolerance");
                            if (propRef != null)
                            {
                                Port1 port = (Port1)propRef.getProperty();
                                port.setValue(new VTTolerance(plus_, minus_, nominal_));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    refresh();
                    setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }
                return bValid;
            }

            /**
             * Writes every table row's nominal, not the field, as the "Nominal Intensity List";
             * the field only updates the cached nominal_ when it is not blank. The list length
             * follows the table's row count.
             */
            public boolean writeNominalListToDevice()
            {
                boolean bValid = false;
                try
                {
                    Number nominalNum = null;
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    if (!enterNominalText_.getText().isEmpty())
                        nominalNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterNominalText_, new Double(nominal_), tolerancePattern_);


                    if (nominalNum != null)
                        nominal_ = nominalNum.doubleValue();
                    PropertyReference propRef = toolInstance_.getProperty("Nominal Intensity List");
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTRealList vtNewList = new VTRealList();
                        for (int i = 0; i < passFailPanel_.resultsTable_.getRowCount(); ++i)
                        {
                            VTReal tol = new VTReal((((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(i)).nominal_);
                            vtNewList.addListElement(tol);
                        }

                        port.setValue(vtNewList);
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }

                return bValid;
            }

            /**
             * Writes the plus field to the single "Plus Tolerance" port when it parses and is at
             * least 0; an unparsable field writes nothing and leaves bValid true.
             */
            public boolean writeNominalPlusToDevice()
            {
                boolean bValid = true;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number plusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterPlusText_, new Double(plus_), tolerancePattern_);

                    if (plusNum != null)
                    {
                        bValid &= (plusNum.doubleValue() >= 0.0);
                        plus_ = plusNum.doubleValue();
                        if (bValid)
                        {
                            PropertyReference propRef = toolInstance_.getProperty("Plus Tolerance");
                            if (propRef != null)
                            {
                                Port1 port = (Port1)propRef.getProperty();
                                port.setValue( new VTReal(plus_));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }

                return bValid;
            }


            /**
             * Writes the minus field to the single "Minus Tolerance" port under the same rules as
             * writeNominalPlusToDevice.
             */
            public boolean writeNominalMinusToDevice()
            {
                boolean bValid = true;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number minusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterMinusText_, new Double(minus_), tolerancePattern_);

                    if (minusNum != null)
                    {
                        bValid &= (minusNum.doubleValue() >= 0.0);
                        minus_ = minusNum.doubleValue();
                        if (bValid)
                        {
                            PropertyReference propRef = toolInstance_.getProperty("Minus Tolerance");
                            if (propRef != null)
                            {
                                Port1 port = (Port1)propRef.getProperty();
                                port.setValue(new VTReal(minus_));
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }
                return bValid;
            }


            /**
             * Checks each non-blank field (minus and plus at least 0), updates the cached values,
             * then writes one VTTolerance(plus, minus, nominal) per table row to "Tolerance List".
             * Blank fields, as in multi-selection, are skipped rather than treated as invalid.
             */
            public boolean writeToleranceListToDevice()
            {
                boolean bValid = true;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number minusNum = null;
                    Number nominalNum = null;

                    Number plusNum = null;
                    if (!enterMinusText_.getText().isEmpty())
                        minusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterMinusText_, new Double(minus_), tolerancePattern_);
                    if (!enterNominalText_.getText().isEmpty())
                        nominalNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterNominalText_, new Double(nominal_), tolerancePattern_);
                    if (!enterPlusText_.getText().isEmpty())
                        plusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterPlusText_, new Double(plus_), tolerancePattern_);


                    if (minusNum != null) bValid &= (minusNum.doubleValue() >= 0.0);
                    if (plusNum != null) bValid &= (plusNum.doubleValue() >= 0.0);
                    if (bValid)
                    {
                        if (minusNum != null)
                            minus_ = minusNum.doubleValue();
                        if (nominalNum != null)
                            nominal_ = nominalNum.doubleValue();
                        if (plusNum != null)
                            plus_ = plusNum.doubleValue();
                        PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTToleranceList vtNewList = new VTToleranceList();
                            for (int i = 0; i < passFailPanel_.resultsTable_.getRowCount(); ++i)
                            {
                                double plus = (((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(i)).plus_;
                                double nom = (((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(i)).nominal_;
                                double minus = (((ResultsTableModel)passFailPanel_.resultsTable_.getModel()).getResult(i)).minus_;

                                VTTolerance tol = new VTTolerance(plus, minus, nom);
                                vtNewList.addListElement(tol);
                            }

                            port.setValue(vtNewList);
                        }
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }

                return bValid;
            }


            /**
             * Writes minus_ to "Minus Tolerance"; with a blank field the cached value is written
             * unchanged.
             */
            public boolean writeMinusToDevice()
            {
                boolean bValid = true;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number minusNum = null;
                    if (!enterMinusText_.getText().isEmpty())
                        minusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterMinusText_, new Double(minus_), tolerancePattern_);
                    if (minusNum != null) bValid &= (minusNum.doubleValue() >= 0.0);
                    if (bValid)
                    {
                        if (minusNum != null)
                            minus_ = minusNum.doubleValue();
                        PropertyReference propRef = toolInstance_.getProperty("Minus Tolerance");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTReal vtReal = new VTReal(minus_);
                            port.setValue(vtReal);
                        }
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }
                return bValid;
            }

            /**
             * Writes plus_ to "Plus Tolerance" under the same rules as writeMinusToDevice.
             */
            public boolean writePlusToDevice()
            {
                boolean bValid = true;
                try
                {
                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number plusNum = null;
                    if (!enterPlusText_.getText().isEmpty())
                        plusNum = consoleUtils.formatTextToDecimal(Localizer.getString("Tolerances"), enterPlusText_, new Double(plus_), tolerancePattern_);
                    if (plusNum != null) bValid &= (plusNum.doubleValue() >= 0.0);
                    if (bValid)
                    {
                        if (plusNum != null)
                            plus_ = plusNum.doubleValue();
                        PropertyReference propRef = toolInstance_.getProperty("Plus Tolerance");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTReal vtReal = new VTReal(plus_);
                            port.setValue(vtReal);
                        }
                    }
                }
                catch (Exception e)
                {
                     refresh();
                     setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
                }
                return bValid;
            }

            /**
             * Loads the fields from the ports of the selected type: the uniform tolerance; or the
             * minus and plus ports with the first nominal of the list; or the first entry of the
             * tolerance list. Patched ports disable their fields. Any failure shows one read-error
             * message.
             */
            public void refresh()
            {
                try
                {
                    if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Uniform Tolerance");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTTolerance vtTolerence = (VTTolerance)port.getValue();
                            updateUniformControl(vtTolerence, port);
                        }
                    }
                    else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
                    {
                        VTReal minusVal = null;
                        VTReal plusVal = null;
                        VTReal nominalVal = null;
                        boolean minusPatched = false;
                        boolean plusPatched = false;
                        boolean nominalPatched = false;

                        PropertyReference propRef = toolInstance_.getProperty("Minus Tolerance");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            minusVal = (VTReal)port.getValue();
                            minusPatched = port.isPatched();
                        }

                        propRef = toolInstance_.getProperty("Plus Tolerance");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            plusVal = (VTReal)port.getValue();
                            plusPatched = port.isPatched();
                        }

                        propRef = toolInstance_.getProperty("Nominal Intensity List");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTRealList vtRealList = (VTRealList)port.getValue();
                            // Only the first element is shown; per-row nominals live in the table.
                            if (vtRealList.getListCount() > 0)
                                nominalVal = (VTReal)vtRealList.getListElement(0);
                            nominalPatched = port.isPatched();
                        }

                        updateNominalList(minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched);
                    }
                    else
                    {
                        VTTolerance tolerance = null;
                        boolean tolPatched = false;
                        PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTToleranceList vtTolList = (VTToleranceList)port.getValue();
                            if (vtTolList.getListCount() > 0)
                                tolerance = (VTTolerance)vtTolList.getListElement(0);

                            tolPatched = port.isPatched();
                        }

                        updateToleranceList(tolerance, tolPatched);
                    }
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Get_Tolerance_Error"));
                }
            }

            /**
             * Reloads only when given null; a non-null table of values changes nothing.
             */
            public void refresh(Hashtable portValues) throws NotGettableException
            {
                // Use the generic refresh code if the hash table is null
                if (portValues == null)
                    refresh();
            }


            /**
             * True only when the port for the selected tolerance type exists and is not patched.
             * Example: a patched "Tolerance List" in tolerance-list mode gives false, which
             * disables Train and marks rows patched.
             */
            public boolean canTrain()
            {
                boolean trainable = false;
                if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                {
                    PropertyReference propRef = toolInstance_.getProperty("Uniform Tolerance");
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        if (!port.isPatched())   trainable = true;
                    }
                }
                else if (((ToleranceType)toleranceTypeCB_.getSelectedItem()).isNominalListType())
                {
                    PropertyReference propRef = toolInstance_.getProperty("Nominal Intensity List");
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        if (!port.isPatched())   trainable = true;
                    }
                }
                else
                {
                    PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        if (!port.isPatched())   trainable = true;
                    }
                }

                return trainable;
            }


            /**
             * Shows the uniform tolerance; a patched port disables all three fields and colors
             * their text with the patch color.
             */
            void updateUniformControl(VTTolerance vtTol, Port1 port)
            {
                enterMinusText_.setText(setupPanel_.formatReal(vtTol.getMinusTol().getAsDouble()));
                enterNominalText_.setText(setupPanel_.formatReal(vtTol.getNominal().getAsDouble()));
                enterPlusText_.setText(setupPanel_.formatReal(vtTol.getPlusTol().getAsDouble()));

                if (port.isPatched())
                {
                    enterMinusText_.setEnabled(false);
                    enterNominalText_.setEnabled(false);
                    enterPlusText_.setEnabled (false);

                    enterMinusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                    enterNominalText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                    enterPlusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                }
                else
                {
                    enterMinusText_.setEnabled(true);
                    enterNominalText_.setEnabled(true);
                    enterPlusText_.setEnabled (true);
                }
            }


            // Shows the minus, plus and first nominal values and their patched states
            private void updateNominalList(VTReal minus, VTReal plus, VTReal nominal,
                                                 boolean minusPatched, boolean plusPatched, boolean nomPatched)
            {

                if (minus != null )
                    enterMinusText_.setText(setupPanel_.formatReal(minus.getAsDouble()));
                else
                    enterMinusText_.setText("");

                if (nominal != null )
                    enterNominalText_.setText(setupPanel_.formatReal(nominal.getAsDouble()));
                else
                    enterNominalText_.setText("");

                if (plus != null )
                    enterPlusText_.setText(setupPanel_.formatReal(plus.getAsDouble()));
                else
                    enterPlusText_.setText("");


                if (minusPatched)
                {
                    enterMinusText_.setEnabled(false);
                    enterMinusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                }
                else
                    enterMinusText_.setEnabled(true);

                if (plusPatched)
                {
                    enterPlusText_.setEnabled(false);
                    enterPlusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                }
                else
                    enterPlusText_.setEnabled(true);

                if (nomPatched)
                {
                    enterNominalText_.setEnabled(false);
                    enterNominalText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                }
                else
                    enterNominalText_.setEnabled(true);
            }



            /**
             * A null tolerance, from an empty list, leaves the text as it was and only updates the
             * enabled state.
             */
            private void updateToleranceList(VTTolerance vtTol, boolean patched)
            {
                if (vtTol != null)
                {
                    enterMinusText_.setText(setupPanel_.formatReal(vtTol.getMinusTol().getAsDouble()));
                    enterNominalText_.setText(setupPanel_.formatReal(vtTol.getNominal().getAsDouble()));
                    enterPlusText_.setText(setupPanel_.formatReal(vtTol.getPlusTol().getAsDouble()));
                }

                if (patched)
                {
                    enterMinusText_.setEnabled(false);
                    enterNominalText_.setEnabled(false);
                    enterPlusText_.setEnabled (false);

                    enterMinusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                    enterNominalText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                    enterPlusText_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
                }
                else
                {
                    enterMinusText_.setEnabled(true);
                    enterNominalText_.setEnabled(true);
                    enterPlusText_.setEnabled (true);
                }
            }

       } // end class ToleranceFields
    }


    /**
     * Table model over a Vector of Result, one per ROI. getValueAt supplies plain values, but the
     * renderer and editor draw each row's own Result widgets instead.
     */
    public class ResultsTableModel extends AbstractTableModel
    {
        /**
         * Stored by setTable; the model itself does not read it.
         */
        private ResultsTable table_;
        private Vector<Result> data_;

        /**
        * Constructs a default <tt>ResultsTableModel</tt> which is empty.
        */
        public ResultsTableModel()
        {
            // Delegates to the data constructor with a new empty Vector.
            this(new Vector<Result>());
        }

       /**
        * Constructs a <tt>ResultsTableModel</tt> and initialises it.
        *
        * @param data  the data of the table.
        */
        public ResultsTableModel(Vector<Result> data)
        {
            // The given Vector is kept as is, so later appends change it too.
            setData(data);
        }

        public void setTable(ResultsTable table)
        {
            table_ = table;
        }

        public ResultsTable getTable()
        {
            return table_;
        }

        /**
         * Column 0 gives a 1-based row number (row 0 gives 1); columns 1 to 4 give minus, nominal,
         * plus and actual; any other column gives null.
         */
        public Object getValueAt(int row, int col)
        {
            Object value = null;
            Result result = getResult(row);
            if (col == 0)
            {
                value = row+1;
            }
            else if (col == 1)
            {
                value = result.minus_;
            }
            else if (col == 2)
            {
                value = result.nominal_;
            }
            else if (col == 3)
            {
                value = result.plus_;
            }
            else if (col == 4)
            {
                value = result.actual_;
            }
            return value;
        }

        /**
         * Plain Vector.get, so an out-of-range row throws; callers check the row count first.
         */
        public Result getResult(int row)
        {
            return data_.get(row);
        }

        /**
         * Column 0 is never editable, nor is anything under the uniform type. Nominal list allows
         * only the nominal column, and only when unpatched; tolerance list ties every other column
         * to the row's patched flag. The renderer also uses this to grey out cells.
         */
        public boolean isCellEditable(int row, int col)
        {
            boolean editable = true;
            Result result = getResult(row);
            if (col == 0)
            {
                editable = false;
            }
            else if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
            {
                editable = false;
            }
            else if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isNominalListType())
            {
                if (col == 1 || col == 3)
                    editable = false;
                else if (col == 2)
                {
                    if (result.isTolerancePatched())   editable = false;
                }
            }
            else  // tolerance list
            {
                if (result.isTolerancePatched())  editable = false;
            }

            return editable;
        }

        /**
         * A null data Vector counts as an empty table.
         */
        public int getRowCount()
        {
            if (data_ == null)   return 0;
            else return data_.size();
        }

        public int getColumnCount()
        {
            return 5;
        }

        /**
         * Stores the reference without copying.
         */
        public void setData(Vector<Result> data)
        {
            data_ = data;
        }

        public void appendData(Result meas)
        {
            data_.add(meas);
        }

        /**
         * Empties the Vector in place; each table refresh starts with this.
         */
        public void removeAll()
        {
            data_.removeAllElements();
        }

        /**
         * Removes by position, shifting later rows down, which is why handleROIsRemoved deletes
         * from the highest index.
         */
        public void remove(int index)
        {
            data_.remove(index);
        }

        public Vector<Result> getData()
        {
            return data_;
        }
    }

    /**
     * JTable over ResultsTableModel with one shared renderer and editor, a hidden header (a
     * separate header table stands in) and fixed columns.
     */
    public class ResultsTable extends JTable
    {
        private ResultCellRenderer cellRenderer_;
        private ResultCellEditor   cellEditor_;

        /**
         * Model column indices, in the order getValueAt uses.
         */
        static final int RESULT_COL = 0;
        static final int MINUS_COL = 1;
        static final int NOM_COL = 2;
        static final int PLUS_COL = 3;
        static final int ACTUAL_COL = 4;

        /**
         * Minimum widths; resizeColumns widens a column only when its header text needs more
         * space.
         */
        static final int RESULT_COL_WIDTH = 30;
        static final int MINUS_COL_WIDTH = 60;
        static final int NOM_COL_WIDTH = 60;
        static final int PLUS_COL_WIDTH = 60;
        static final int ACTUAL_COL_WIDTH = 80;

        /**
        * Constructs a <tt>ResultsTable</tt> on the given model with the result
        * renderer and editor set on its columns.
        */
        public ResultsTable(TableModel model)
        {
            // The renderer and editor are created before the columns are set up with them.
            super(model);
             cellRenderer_ = new ResultCellRenderer();
             cellEditor_ = new ResultCellEditor();
             getTableHeader().setReorderingAllowed(false);
             getTableHeader().setVisible(false);
             setCellSelectionEnabled(false);  // individual lines
             setGridColor(TABLE_GRID_COLOR);
             TableColumnModel myColumnModel = this.getColumnModel();
             setRowHeight(22);
            setRowSelectionAllowed(true);
            setBackground(TABLE_GRID_COLOR);
            setDoubleBuffered(false);
            // Auto-resize is off so the widths set by resizeColumns stay as set.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableColumn column = myColumnModel.getColumn(RESULT_COL);
            column.setCellRenderer(cellRenderer_);
            // The number column gets no editor, in line with isCellEditable.
            column.setCellEditor(null);
            column.setPreferredWidth(RESULT_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(MINUS_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(MINUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(NOM_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(NOM_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(PLUS_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(PLUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(ACTUAL_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(ACTUAL_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
        }

       /*
        * Sizes the columns of this table and of the header table to fit the header labels
        */
        public int resizeColumns(JLabel resultHeader, JLabel minusHeader, JLabel nomHeader, JLabel plusHeader, JLabel actualHeader)
        {

            int totalWidth = 0;

            // -- 1 (results column)
            int valueWidth = getFontMetrics(getFont()).stringWidth(resultHeader.getText()) + 10;
            if (valueWidth < RESULT_COL_WIDTH)
                valueWidth = RESULT_COL_WIDTH;
            passFailPanel_.resultsHeaderTable_.getColumnModel().getColumn(RESULT_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;

            getColumnModel().getColumn(RESULT_COL).setPreferredWidth(valueWidth);

            // -- 2 (minus column)
            valueWidth = getFontMetrics(getFont()).stringWidth(minusHeader.getText()) + 10;
            if (valueWidth < MINUS_COL_WIDTH)
                valueWidth = MINUS_COL_WIDTH;
            passFailPanel_.resultsHeaderTable_.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;

            getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);

            // -- 3 (nominal column)
            valueWidth = getFontMetrics(getFont()).stringWidth(nomHeader.getText()) + 10;
            if (valueWidth < NOM_COL_WIDTH)
                valueWidth = NOM_COL_WIDTH;
            passFailPanel_.resultsHeaderTable_.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;

            getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);

            // -- 4 (plus column)
            valueWidth = getFontMetrics(getFont()).stringWidth(plusHeader.getText()) + 10;
            if (valueWidth < PLUS_COL_WIDTH)
                valueWidth = PLUS_COL_WIDTH;
            passFailPanel_.resultsHeaderTable_.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;

            getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);

            // -- 5 (actual column)
            valueWidth = getFontMetrics(getFont()).stringWidth(actualHeader.getText()) + 10;
            if (valueWidth < ACTUAL_COL_WIDTH)
                valueWidth = ACTUAL_COL_WIDTH;
            passFailPanel_.resultsHeaderTable_.getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;

            getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);

            repaint();

            return totalWidth;
        }

        /**
         * Rebuilds every row from the ports for the selected tolerance type, then repaints.
         */
        public void refresh()
        {
            if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
            {
                refreshUniformTolerance();
            }
            else if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isNominalListType())
            {
                refreshNominalTolerance();
            }
            else
                refreshToleranceList();

            repaint();
        }

        /**
         * Single selection, since one tolerance covers all rows. Adds one row per actual with the
         * uniform tolerance, sets pass states only when "Passed List" has one entry per row, and
         * with no actuals adds a blank, failed row per ROI. Example: actuals [120.4, 98.1] give
         * two rows with the same tolerance.
         */
        public void refreshUniformTolerance()
        {
            PropertyReference propRef = null;
            WTTolerance wtTol = null;


            // The selection mode is changed only when it differs, because setSelectionMode clears
            // the selection.
            if (selectionModel.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
               setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            ((ResultsTableModel)getModel()).removeAll();
            try
            {
                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Uniform Tolerance");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTTolerance vtTol = (VTTolerance)port.getValue();
                    wtTol = (WTTolerance)vtTol.getAsWTBase();
                }

                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double[] list = wtList.getList();
                    if (list.length > 0)
                    {
                        for (int i = 0; i < list.length; ++i)
                        {
                            double actual = list[i];
                            double minus = 0.0;
                            double nominal = 0.0;
                            double plus = 0.0;

                            if (wtTol != null)
                            {
                                minus = wtTol.getMinusTol();
                                nominal = wtTol.getNominal();
                                plus = wtTol.getPlusTol();
                            }

                            Result result = new Result(minus, nominal, plus, actual);
                            result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());

                            ((ResultsTableModel)getModel()).appendData(result);
                        }


                        String listPortName = "Passed List";
                        PropertyReference listPortRef = AverageIntensitySetup.this.toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1)listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();

                        WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                        boolean[] actualList = wtBooleanList.getList();
                        ResultsTableModel model = (ResultsTableModel)getModel();

                        // update passed state of results only if lengths are the same
                        if (actualList.length == model.getRowCount())
                        {
                            for (int i = 0; i < actualList.length; ++i)
                            {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }

                    }
                    else
                    {
                        // When the Ave Intensity list returns an empty list and there are ROIs, add in the results anyway.
                        ShapeListROI listROI = (ShapeListROI)AverageIntensitySetup.this.setupPanel_.imagePanel_.getBaseROI("Shape List");
                        if (listROI != null)
                        {
                            int numROIs = listROI.getShapeList().length();
                            for (int i = 0; i < numROIs; ++i)
                            {
                                // An actual of -1 makes Result show an empty label, marking a row
                                // with no measurement.
                                double actual = -1.0;  // So nothing will get displayed for the actual value.
                                double minus = 0.0;
                                double nominal = 0.0;
                                double plus = 0.0;

                                if (wtTol != null)
                                {
                                    minus = wtTol.getMinusTol();
                                    nominal = wtTol.getNominal();
                                    plus = wtTol.getPlusTol();
                                }

                                Result result = new Result(minus, nominal, plus, actual);
                                result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());
                                result.setPassedState(false);

                                ((ResultsTableModel)getModel()).appendData(result);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Multiple selection, since nominals differ per row. Rows are built only when the nominal
         * list and the actuals have the same non-zero length; otherwise placeholder rows are added
         * per ROI. A length mismatch, unless an off-image error is shown, also queues an error
         * dialog.
         */
        public void refreshNominalTolerance()
        {
            PropertyReference propRef = null;
            double minusVal = 0.0;
            double plusVal = 0.0;
            double[] nominalList = null;

            if (selectionModel.getSelectionMode() != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
               setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            ((ResultsTableModel)getModel()).removeAll();
            try
            {
                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Minus Tolerance");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTReal vtReal = (VTReal)port.getValue();
                    minusVal = vtReal.getAsDouble();
                }
                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Plus Tolerance");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTReal vtReal = (VTReal)port.getValue();
                    plusVal = vtReal.getAsDouble();
                }

                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Nominal Intensity List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    nominalList = wtList.getList();
                }

                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double[] aveIntensitylist = wtList.getList();
                    int numResults = aveIntensitylist.length;

                    if ( (nominalList != null && nominalList.length != aveIntensitylist.length) &&
                         !roiOffImageErrorDisplayed_)
                    {
                        // numResults drops to the shorter length. Example: 3 nominals and 4
                        // actuals give 3, and the check below then fails because 4 is not 3, so
                        // placeholders are used.
                        if (nominalList.length < aveIntensitylist.length)
                                numResults = nominalList.length;

                        // The dialog is queued for later so the table refresh finishes before it
                        // opens.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(AverageIntensitySetup.this.passFailPanel_, Localizer.getString("Ave_Intensity_Setup_Nominal_Intensity_List_Length_Error"), "", JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }

                    if (numResults > 0 && (aveIntensitylist.length == numResults && nominalList.length == numResults))
                    {
                        for (int i = 0; i < numResults; ++i)
                        {
                            double actual = aveIntensitylist[i];
                            double nominal = 0.0;
                            if (nominalList != null)
                            {
                                nominal = nominalList[i];
                            }

                            Result result = new Result(minusVal, nominal, plusVal, actual);
                            result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());

                            ((ResultsTableModel)getModel()).appendData(result);
                        }

                        String listPortName = "Passed List";
                        PropertyReference listPortRef = AverageIntensitySetup.this.toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1)listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                        boolean[] actualList = wtBooleanList.getList();
                        ResultsTableModel model = (ResultsTableModel)getModel();

                        // update passed state of results only if lengths are the same
                        if (actualList.length == model.getRowCount())
                        {
                            for (int i = 0; i < actualList.length; ++i)
                            {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }
                    }
                    else
                    {
                        // When the Ave Intensity list returns an empty list and there are ROIs, add in the results anyway.
                        ShapeListROI listROI = (ShapeListROI)AverageIntensitySetup.this.setupPanel_.imagePanel_.getBaseROI("Shape List");
                        // Placeholders are added only when the nominal list is not empty, each
                        // taking its nominal where one exists.
                        if (listROI != null && nominalList.length > 0)
                        {
                            int numROIs = listROI.getShapeList().length();
                            for (int i = 0; i < numROIs; ++i)
                            {
                                double actual = -1.0;  // So nothing will get displayed for the actual value.
                                double nominal = 0.0;
                                if (nominalList != null && nominalList.length > i)
                                {
                                    nominal = nominalList[i];
                                }

                                Result result = new Result(minusVal, nominal, plusVal, actual);
                                result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());
                                result.setPassedState(false);
                                ((ResultsTableModel)getModel()).appendData(result);
                            }
                        }
                    }


                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }


        /**
         * Multiple selection. Builds rows for the shorter of the tolerance and actual lists, using
         * zeros when there is no tolerance list; with no rows, adds placeholders per ROI that take
         * tolerances only when the list has one entry per ROI. Example: 2 tolerances and 3 actuals
         * give 2 rows plus the error dialog.
         */
        public void refreshToleranceList()
        {
            PropertyReference propRef = null;
            WTToleranceList wtTolList = null;

            if (selectionModel.getSelectionMode() != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
               setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            ((ResultsTableModel)getModel()).removeAll();
            try
            {
                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Tolerance List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTToleranceList vtTolList = (VTToleranceList)port.getValue();
                    wtTolList = (WTToleranceList)vtTolList.getAsWTBase();
                }

                propRef = AverageIntensitySetup.this.toolInstance_.getProperty("Average Intensity List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double[] aveIntensitylist = wtList.getList();

                    WTTolerance[] tolList = null;
                    if (wtTolList != null) tolList = wtTolList.getList();

                    int numResults = aveIntensitylist.length;
                    if ( (tolList != null && tolList.length != aveIntensitylist.length) &&
                         !roiOffImageErrorDisplayed_)
                    {
                        if (tolList.length < aveIntensitylist.length)
                            numResults = tolList.length;

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(AverageIntensitySetup.this.passFailPanel_, Localizer.getString("Ave_Intensity_Setup_Tol_Intensity_List_Length_Error"), "", JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }


                    if (numResults > 0)
                    {
                        for (int i = 0; i < numResults; ++i)
                        {
                            double actual = aveIntensitylist[i];
                            double minus = 0.0;
                            double nominal = 0.0;
                            double plus = 0.0;
                            if (tolList != null)
                            {
                                minus = tolList[i].getMinusTol();
                                nominal = tolList[i].getNominal();
                                plus = tolList[i].getPlusTol();
                            }

                            Result result = new Result(minus, nominal, plus, actual);
                            result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());

                            ((ResultsTableModel)getModel()).appendData(result);
                        }


                        String listPortName = "Passed List";
                        PropertyReference listPortRef = AverageIntensitySetup.this.toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1)listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                        boolean[] actualList = wtBooleanList.getList();
                        ResultsTableModel model = (ResultsTableModel)getModel();

                        // update passed state of results only if lengths are the same
                        if (actualList.length == model.getRowCount())
                        {
                            for (int i = 0; i < actualList.length; ++i)
                            {
                                model.getResult(i).setPassedState(actualList[i]);
                            }
                        }
                    }
                    else
                    {
                        // no actuals: add a result for each roi anyway
                        ShapeListROI listROI = (ShapeListROI)AverageIntensitySetup.this.setupPanel_.imagePanel_.getBaseROI("Shape List");
                        if (listROI != null)
                        {
                            int numROIs = listROI.getShapeList().length();
                            for (int i = 0; i < numROIs; ++i)
                            {
                                double actual = -1.0;  // So nothing will get displayed for the actual value
                                double minus = 0.0;
                                double nominal = 0.0;
                                double plus = 0.0;
                                if (tolList != null && tolList.length == numROIs)
                                {
                                    minus = tolList[i].getMinusTol();
                                    nominal = tolList[i].getNominal();
                                    plus = tolList[i].getPlusTol();
                                }

                                Result result = new Result(minus, nominal, plus, actual);
                                result.setTolerancePatched(!passFailPanel_.tolerancePanel_.canTrain());
                                result.setPassedState(false);
                                ((ResultsTableModel)getModel()).appendData(result);

                            }
                        }

                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

    }


    /**
     * CellRenderer for table
     */
    class ResultCellRenderer extends DefaultTableCellRenderer
    {
        private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
        public ResultCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The column is mapped to the model index before it is compared with the ResultsTable
            // column constants.
            column = table.convertColumnIndexToModel(column);
            // Other tables get the default component unchanged.
            if (table instanceof ResultsTable)
            {
                Result result = ((ResultsTableModel)table.getModel()).getResult(row);
                if (column == ResultsTable.RESULT_COL)
                {
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel)comp).setText(numberFormatter_.format(row));
                    ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
                    if (!ToolSetupSupport.useSystemFont())  comp.setFont(BaseSetupPanel.PLAIN_FONT);
                    if (isSelected)
                    {
                        comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                }
                else if (column == ResultsTable.MINUS_COL)
                {
                    comp = result.getMinusText();

                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                    // Patch coloring is applied to minus and plus only in tolerance-list mode, and
                    // to nominal in both list modes.
                    if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isToleranceListType())
                    {
                        setupPanel_.updatePatchedState(comp, result.isTolerancePatched());
                    }

                    // Unselected cells that cannot be edited take the grid color so they look
                    // inactive.
                    if (!((ResultsTableModel)table.getModel()).isCellEditable(row, column) && !isSelected)
                        comp.setBackground(TABLE_GRID_COLOR);
                }
                else if (column == ResultsTable.NOM_COL)
                {
                    comp = result.getNominalText();

                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }

                    if (!((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
                        setupPanel_.updatePatchedState(comp, result.isTolerancePatched());

                    if (!((ResultsTableModel)table.getModel()).isCellEditable(row, column) && !isSelected)
                        comp.setBackground(TABLE_GRID_COLOR);
                }
                else if (column == ResultsTable.PLUS_COL)
                {
                    comp = result.getPlusText();

                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }

                    if (((ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem()).isToleranceListType())
                    {
                        setupPanel_.updatePatchedState(comp, result.isTolerancePatched());
                    }
                    if (!((ResultsTableModel)table.getModel()).isCellEditable(row, column) && !isSelected)
                        comp.setBackground(TABLE_GRID_COLOR);
                }
                else if (column == ResultsTable.ACTUAL_COL)
                {
                    comp = result.getActualText();
                    comp.setOpaque(true);
                    // The actual text uses the pass or fail color; when selected and a real value
                    // (at least 0) is shown, the colors invert to white text on that color.
                    if (result.getPassedState())
                        comp.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                    else
                        comp.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                    ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
                    ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
                    if (isSelected && result.actual_ >= 0.0)
                    {
                        comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));

                        comp.setForeground(Color.WHITE);
                        if (result.getPassedState())
                            comp.setBackground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                        else
                            comp.setBackground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                    }
                }
            }
            return comp;
        }

    }


    /**
     * Edits the Result's own text fields in place and applies values itself instead of through the
     * model. It keeps the current and previous cell for each column, because a field's focus loss
     * can arrive after the editor has moved on to another cell.
     */
    class ResultCellEditor extends DefaultCellEditor implements ActionListener, FocusListener
    {
        private int editingRow_ = -1;
        private int editingRowPrev_ = -1;
        private int editingCol_ = -1;
        private ResultsTable table_;

        private JComponent sfComp_;
        private JComponent minusComp_;
        private JComponent nomComp_;
        private JComponent plusComp_;

        private JComponent sfCompPrev_;
        private JComponent minusCompPrev_;
        private JComponent nomCompPrev_;
        private JComponent plusCompPrev_;

        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * One click starts editing.
         */
        ResultCellEditor()
        {
            super(new JTextField());
            setClickCountToStart(1);
        }

        /**
         * The previous row and components are saved before the new ones are recorded, so focusLost
         * can still apply an edit for the cell just left.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            JComponent comp = null;
            if (table instanceof ResultsTable)
            {
                editingRowPrev_ = editingRow_;
                editingRow_ = row;
                editingCol_ = column;
                table_ = (ResultsTable)table;
                minusCompPrev_ = minusComp_;
                nomCompPrev_ = nomComp_;
                plusCompPrev_ = plusComp_;

                // The editor component is the row's own Result field, so typed text lands directly
                // in what the renderer draws.
                Result meas = ((ResultsTableModel)table.getModel()).getResult(row);
                if (column == ResultsTable.MINUS_COL)
                {
                    comp = (JComponent)meas.getMinusText();
                    comp.setOpaque(true);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JTextField)comp).addActionListener(this);
                    ((JTextField)comp).addFocusListener(this);
                    minusComp_ = comp;
                }
                else if (column == ResultsTable.NOM_COL)
                {
                    comp = (JComponent)meas.getNominalText();
                    comp.setOpaque(true);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JTextField)comp).addActionListener(this);
                    ((JTextField)comp).addFocusListener(this);
                    nomComp_ = comp;
                }
                else if (column == ResultsTable.PLUS_COL)
                {
                    comp = (JComponent)meas.getPlusText();
                    comp.setOpaque(true);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JTextField)comp).addActionListener(this);
                    ((JTextField)comp).addFocusListener(this);
                    plusComp_ = comp;
                }
            }
            return comp;
        }

        // Stubbed out calls from the focus listener and the superclass
        public Object getCellEditorValue() { return null; }
        public void focusGained(FocusEvent e) { }

        /**
         * Previous components are checked before current ones, so a field that loses focus after
         * the editor moved on commits to its own old row; an unknown source just stops editing.
         */
        public void focusLost(FocusEvent event)
        {
            Component comp = (Component)event.getSource();
            if (comp == minusCompPrev_)
                updateValue(minusCompPrev_, editingRowPrev_, ResultsTable.MINUS_COL);
            else if (comp == minusComp_)
                updateValue(minusComp_, editingRow_, ResultsTable.MINUS_COL);
            else if (comp == nomCompPrev_)
                updateValue(nomCompPrev_, editingRowPrev_, ResultsTable.NOM_COL);
            else if (comp == nomComp_)
                updateValue(nomComp_, editingRow_, ResultsTable.NOM_COL);
            else if (comp == plusCompPrev_)
                updateValue(plusCompPrev_, editingRowPrev_, ResultsTable.PLUS_COL);
            else if (comp == plusComp_)
                updateValue(plusComp_, editingRow_, ResultsTable.PLUS_COL);
            else
                fireEditingStopped();
        }

        /**
         * Parses the cell (minus and plus at least 0, nominal any value), stores it in the row and
         * the matching tolerance field, writes to the port for the current type, then reruns and
         * rebuilds the table. A negative row does nothing.
         */
        private void updateValue(Component comp, int row, int col)
        {
            if (row >= 0)
            {
                if (col == ResultsTable.MINUS_COL)
                {
                    double oldValue = ((ResultsTableModel)table_.getModel()).getResult(row).minus_;
                    Double prevValue = new Double(oldValue);
                    // The row's old value is the fallback and the value restored when parsing
                    // fails.
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, "##0.00");
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0, Double.POSITIVE_INFINITY, "##0.00"))
                    {
                        ((ResultsTableModel)table_.getModel()).getResult(row).setMinus(val.doubleValue());
                        ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
                        passFailPanel_.tolerancePanel_.enterMinusText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }
                    ToleranceType tolType = (ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem();
                    if (tolType.isUniformToleranceType())
                        passFailPanel_.tolerancePanel_.writeUniformToDevice();
                    else if (tolType.isNominalListType())
                        passFailPanel_.tolerancePanel_.writeNominalMinusToDevice();
                    else
                        passFailPanel_.tolerancePanel_.writeToleranceListToDevice();

                    // With several rows selected the field is blanked again, since one row's value
                    // does not stand for all of them.
                    if (table_.getSelectedRowCount() > 1)
                        passFailPanel_.tolerancePanel_.enterMinusText_.setText("");
                }
                else if (col == ResultsTable.NOM_COL)
                {
                    double oldValue = ((ResultsTableModel)table_.getModel()).getResult(row).nominal_;
                    Double prevValue = new Double(oldValue);
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, "##0.00");
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))
                    {
                        ((ResultsTableModel)table_.getModel()).getResult(row).setNominal(val.doubleValue());
                        ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
                        passFailPanel_.tolerancePanel_.enterNominalText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }
                    ToleranceType tolType = (ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem();
                    if (tolType.isUniformToleranceType())
                        passFailPanel_.tolerancePanel_.writeUniformToDevice();
                    else if (tolType.isNominalListType())
                        passFailPanel_.tolerancePanel_.writeNominalListToDevice();
                    else
                        passFailPanel_.tolerancePanel_.writeToleranceListToDevice();

                    if (table_.getSelectedRowCount() > 1)
                        passFailPanel_.tolerancePanel_.enterNominalText_.setText("");
                }
                else if (col == ResultsTable.PLUS_COL)
                {
                    double oldValue = ((ResultsTableModel)table_.getModel()).getResult(row).plus_;
                    Double prevValue = new Double(oldValue);
                    Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, "##0.00");
                    if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0, Double.POSITIVE_INFINITY, "##0.00"))
                    {
                        ((ResultsTableModel)table_.getModel()).getResult(row).setPlus(val.doubleValue());
                        ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
                        passFailPanel_.tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(val.doubleValue()));
                    }
                    ToleranceType tolType = (ToleranceType)passFailPanel_.toleranceTypeCB_.getSelectedItem();
                    if (tolType.isUniformToleranceType())
                        passFailPanel_.tolerancePanel_.writeUniformToDevice();
                    else if (tolType.isNominalListType())
                        passFailPanel_.tolerancePanel_.writeNominalPlusToDevice();
                    else
                        passFailPanel_.tolerancePanel_.writeToleranceListToDevice();

                    if (table_.getSelectedRowCount() > 1)
                        passFailPanel_.tolerancePanel_.enterPlusText_.setText("");
                }

                runTool();

                passFailPanel_.selectingResult_ = true;
                passFailPanel_.selectingResult_ = false;
                // The rebuild replaces Result objects from the ports, so the write above must come
                // before it.
                table_.refresh();
                passFailPanel_.updateROIs();

                table_.invalidate();
                table_.repaint();
            }
        }

        // table cell editor action
        public void actionPerformed(ActionEvent event)
        {
            Component comp = (Component)event.getSource();
            if (comp == minusComp_)
                updateValue(minusComp_, editingRow_, ResultsTable.MINUS_COL);
            else if (comp == nomComp_)
                updateValue(nomComp_, editingRow_, ResultsTable.NOM_COL);
            else if (comp == plusComp_)
                updateValue(plusComp_, editingRow_, ResultsTable.PLUS_COL);

            // Stop editing once the value is applied
            fireEditingStopped();
        }
    }



    /** Result Class:
     * Holds the values for a particular result
     */
    public class Result
    {
        private boolean passed_;
        private double minus_;
        private double nominal_;
        private double plus_;
        private double actual_;
        private boolean tolPatched_;
        private JTextField minusText_;
        private JTextField nominalText_;
        private JTextField plusText_;
        private JLabel actualText_;

        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * Two-decimal pattern local to a row, narrower than the outer four-decimal
         * LOCAL_TOL_PATTERN.
         */
        static final String LOCAL_TOL_PATTERN = "##0.00";

        /**
         * A negative actual shows an empty label; placeholder rows use -1.
         */
        public Result(double minus, double nom, double plus, double actual)
        {
            minus_   = minus;
            nominal_ = nom;
            plus_    = plus;
            actual_  = actual;
            minusText_ = new JTextField(setupPanel_.formatReal(minus_));
            nominalText_ = new JTextField(setupPanel_.formatReal(nominal_));
            plusText_ = new JTextField(setupPanel_.formatReal(plus_));

            if (actual_ >= 0.0)
                actualText_ = new JLabel(setupPanel_.formatReal(actual_));
            else
                actualText_ = new JLabel("");

            if (!ToolSetupSupport.useSystemFont())
            {
                minusText_.setFont(BaseSetupPanel.PLAIN_FONT);
                nominalText_.setFont(BaseSetupPanel.PLAIN_FONT);
                plusText_.setFont(BaseSetupPanel.PLAIN_FONT);
                actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            minusText_.setHorizontalAlignment(JLabel.CENTER);
            nominalText_.setHorizontalAlignment(JLabel.CENTER);
            plusText_.setHorizontalAlignment(JLabel.CENTER);
            actualText_.setHorizontalAlignment(JLabel.CENTER);
        }


        public JTextField getMinusText()
        {
            return minusText_;
        }

        /**
         * Formats the value into the field, parses it back and stores the parsed value, so minus_
         * holds what the field shows; if parsing fails minus_ keeps its previous value.
         */
        public void setMinus(double minus)
        {
            minusText_.setText(setupPanel_.formatReal(minus));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), minusText_, new Double(minus_), "##0.00");
            if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, minusText_, minus_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))
            {
                minus_ = val.doubleValue();
                minusText_.setText(setupPanel_.formatReal(minus_));
            }
        }

        public JTextField getNominalText()
        {
            return nominalText_;
        }

        /**
         * Same round trip as setMinus, for the nominal.
         */
        public void setNominal(double nominal)
        {
            nominalText_.setText(setupPanel_.formatReal(nominal));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), nominalText_, new Double(nominal_), "##0.00");
            if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, nominalText_, nominal_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))
            {
                nominal_ = val.doubleValue();
                nominalText_.setText(setupPanel_.formatReal(nominal_));
            }
        }

        public JTextField getPlusText()
        {
            return plusText_;
        }

        /**
         * Same round trip as setMinus, for plus.
         */
        public void setPlus(double plus)
        {
            plusText_.setText(setupPanel_.formatReal(plus));
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), plusText_, new Double(plus_), "##0.00");
            if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, plusText_, plus_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))
            {
                plus_ = val.doubleValue();
                plusText_.setText(setupPanel_.formatReal(plus_));
            }
        }


        public JLabel getActualText()
        {
            return actualText_;
        }

        /**
         * Stores the actual and shows it only when it is 0 or more, matching the constructor.
         */
        public void setActualText(double actual)
        {
            actual_ = actual;
            if (actual_ >= 0.0)
                actualText_.setText(setupPanel_.formatReal(actual));
            else
                actualText_.setText("");
        }

        /**
         * Set from "Passed List" during a refresh; the renderer reads it to color the actual.
         */
        public void setPassedState(boolean passed)
        {
            passed_ = passed;
        }

        public boolean getPassedState()
        {
            return passed_;
        }

        /**
         * True when the tolerance port cannot be trained; makes the row's cells non-editable and
         * patch-colored.
         */
        public void setTolerancePatched(boolean patched)
        {
            tolPatched_ = patched;
        }

        public boolean isTolerancePatched()
        {
            return tolPatched_;
        }
    }


    /**
     * Pairs a tolerance type code with its shown text; toString returns the text so the combo
     * shows it directly.
     */
    public static class ToleranceType
    {
        String text_;
        int    type_;

        public ToleranceType(int type, String text)
        {
            type_ = type;
            text_ = text;
        }

        /**
         * Returns the type code, 0 to 2.
         */
        public int getCircleType()
        {
            return type_;
        }

        public String getText()
        {
            return text_;
        }

        public String toString()
        {
            return text_;
        }

        /**
         * The three checks below compare the code with UNIFORM, NOMINAL and TOLERANCE_LIST; every
         * mode branch in the setup goes through them.
         */
        public boolean isUniformToleranceType()
        {
            return type_ == UNIFORM;
        }

        public boolean isNominalListType()
        {
            return type_ == NOMINAL;
        }

        public boolean isToleranceListType()
        {
            return type_ == TOLERANCE_LIST;
        }
    }

}
