/*
 * Builds the read-only runtime summary for a pattern-find vision tool. It shows the input image
 * with overlays for found shapes and passing and failing model contours. It also shows the tool's
 * settings as disabled controls, along with its results: pass/fail, best score, best scale, match
 * count and multicore state. getToolOutput declares the port names, and every lookup below uses
 * those names as keys, either through the tool instance's properties or through a value table
 * keyed by fullToolName_ plus the port name. enterPanel reads the live ports (a null table), while
 * imageChanged pushes a received table through readToolInputs, readToolOutputs and updateROIs. The
 * outer class must hold its setup object before the panel is built, because the model thumbnails
 * are created from it.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.PolylineListROI;
import roieditor.ShapeListROI;
import roieditor.TextROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPolylineList;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VTShapeFindModelList;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.AdvPatternFindSetup;
import zenriria.BaseImagePanel;
import zenriria.BaseSetupPanel;
import zenriria.BaseToolSetup;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.PatchableIntegerSlider;
import zenriria.PatchableRealRangeFields;
import zenriria.PatchableRealTextField;
import zenriria.RealLabel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Pairs the tool with its summary panel; the panel reuses the static port table from getToolOutput
 * so its port names line up with the keys it reads.
 */
public class AdvPatternFindRuntime extends BaseToolRuntime
{    
    /**
     * The setup argument must really be an AdvPatternFindSetup, or the cast below throws
     * ClassCastException before any panel exists.
     */
    public AdvPatternFindRuntime(Tool1 tool, SetupNotifier setupNotifier, BaseToolSetup toolSetup)
    {
        super(tool, setupNotifier);
        // This assignment has to come before the panel is constructed, because createModelPanel
        // reads AdvPatternFindRuntime.this.toolSetup_ to create the ten model button panels;
        // swapping these two lines would leave that field unset while the panel is being built.
        toolSetup_ = (AdvPatternFindSetup)toolSetup;
        runtimePanel_ = new AdvPatternFindSummaryPanel(tool, setupNotifier);
    }

    /**
     * Declares every port the summary panel reads, by name and data type. The strings here are the
     * exact keys later passed to getProperty and appended to fullToolName_, so renaming a port
     * means changing every matching lookup string in this file. The numeric argument to
     * createToolOutput is passed through unchanged.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutputPort port = null;
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(156);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        // Sets the success-port flag on the output table, right after the Passed boolean is
        // declared.
        toolOutput.setHasSuccessPort(true);
        toolOutput.addPort("Find Shape List", DataType.kShapeList, false);
        toolOutput.addPort("Output Model Contours", DataType.kPolylineList, false);
        toolOutput.addPort("Failing Output Model Contours", DataType.kPolylineList, false);
        toolOutput.addPort("Min Pass Score", DataType.kReal, false); 
        toolOutput.addPort("Output Best Score", DataType.kReal, false);
        toolOutput.addPort("Find All Instances", DataType.kBoolean, false);
        toolOutput.addPort("Number To Find Range", DataType.kRange1D, false);
        toolOutput.addPort("Output Best Scale", DataType.kReal, false);
        toolOutput.addPort("Scale Range", DataType.kRange1D, false);
        toolOutput.addPort("Output Score List", DataType.kRealList, false);
        toolOutput.addPort("Failing Output Score List", DataType.kRealList, false);
        toolOutput.addPort("Display Failing Matches", DataType.kBoolean, false);
        toolOutput.addPort("Min Search Score", DataType.kReal, false);
        toolOutput.addPort("Find Optimization Level", DataType.kInteger, false);
        toolOutput.addPort("Use Global Pass Score", DataType.kBoolean, false);
        toolOutput.addPort("Enable State List", DataType.kBooleanList, false);
        toolOutput.addPort("Pattern Model List", DataType.kShapeFindModelList, false);
        return(toolOutput);
    }

        /**
         * A non-static inner class, so it can reach the outer toolSetup_ when creating model
         * button panels. Every setting control it creates is disabled, so the panel only displays
         * values and never edits them.
         */
        public class AdvPatternFindSummaryPanel extends BaseRuntimePanel 
        {
            /**
             * Shows the "Passed" port and is rebound in setToolInstance like the other port-bound
             * widgets.
             */
            PassFailLabel passFailStatus_;

            /**
             * Bound to "Min Pass Score" and shown disabled; the field below is bound to "Output
             * Best Score" and is made non-editable with no border, so it reads as a plain value.
             */
            private PatchableRealTextField minPassMatchText_;
            private PatchableRealTextField actualMatchText_;

            /**
             * Reflects "Use Global Pass Score": readToolInputs selects the global button when the
             * value is true and the per-model button when it is false. Both are disabled, and so
             * is the edit button.
             */
            private JRadioButton minPassGlobalRB_;
            private JRadioButton minPassPerModelRB_;
            private JButton minPassEditButton_;

            /**
             * Groups the all-instances and range buttons so that at most one of them shows as
             * selected.
             */
            private ButtonGroup numFindGroup_;
            private JRadioButton findAllMatches_;
            private JRadioButton findMaxMatches_;
            private JRadioButton findRangeMatches_;
            private JPanel findRangePanel_;

            private JLabel rangeFindStartLabel_;
            private JLabel rangeFindEndLabel_;
            /**
             * Bound to "Number To Find Range"; it supplies the two text fields placed in
             * findRangePanel_, and both are disabled after each refresh.
             */
            PatchableRealRangeFields rangeFindText_;

            /**
             * Shows the total number of matches, computed in readToolOutputs as the length of the
             * passing score list plus the length of the failing score list.
             */
            private JLabel actualMaxMatchText_;

            /**
             * Format pattern for the score fields and the best-scale label, allowing up to two
             * fraction digits.
             */
            private static final String MATCH_PATTERN = "###0.##";
            /**
             * Format pattern with one fraction digit, used only when building the scale-range
             * text.
             */
            private static final String SCALE_RANGE_PATTERN = "#0.0";

            private RealLabel scalingActualText_;
            private String[] scalingComboItems_;

            /**
             * Port-bound display widgets for the optimization level, position accuracy,
             * failing-match display flag and minimum search score; all are disabled after
             * creation.
             */
            private PatchableIntegerSlider optSlider_;
            private PatchableAutoComboBox positionAccuracyCombo_;
            private PatchableCheckBox enableFailingMatchesCB_;
            private PatchableRealTextField minSearchMatchText_;

            /**
             * Its text is replaced on each readToolOutputs call with the result of the vision
             * device manager's multicore query.
             */
            private JLabel multiCoreProcessingState_;

            /**
             * Ten display slots; slot i shows entry i of "Pattern Model List" and uses entry i of
             * "Enable State List" for its enabled state.
             */
            private ArrayList<AdvPatternFindSetup.ModelButtonPanel_> modelButtonPanels_;
            /**
             * Created empty in createModelPanel; separate lists for passing and failing models.
             */
            private ArrayList<TextROI> passingModelTextROIs_;
            private ArrayList<TextROI> failingModelTextROIs_;

            /**
             * The port table must be assigned before createPanels runs, because panel construction
             * works from the ports the tool exposes.
             */
            public AdvPatternFindSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) 
            {
                super(tool, setupNotifier);
                toolRuntimePorts_ = AdvPatternFindRuntime.getToolOutput();
                createPanels();
            }

            /**
             * Called when the panel is shown. It loads the current image straight from the tool's
             * "Input Image" port, sets the origin overlay's visibility, then refreshes inputs and
             * outputs from live port values.
             */
            @Override
            public void enterPanel()
            {
                super.enterPanel();
                // The image is read only when isValidImageInPort accepts it; the input and output
                // refresh below still runs either way.
                boolean imageOK = isValidImageInPort();
                if(imageOK)
                {
                    try
                    {
                        String imagePortName = "Input Image";
                        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                        if(imagePropRef != null)
                        {
                            Port1 imagePort = (Port1)imagePropRef.getProperty();
                            VTImage vtImage = (VTImage)imagePort.getValue();
                            WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                            if(wtImage != null)
                                imagePanel_.updateImage(wtImage);
                        }
                    }
                    catch(Exception ex)
                    {
                        // An exception here is reported through displayErrorMessage and does not
                        // stop the later refresh steps.
                        displayErrorMessage(ex.getMessage());
                    }
                }
                BaseImagePanel.PortROI portROI = null;
                portROI = imagePanel_.getPortROI("Tool Origin");
                if(portROI != null)
                {
                    // Whether the origin marker is shown follows showToolOriginValue, so it can be
                    // hidden even though the ROI is registered.
                    portROI.setVisible(showToolOriginValue());
                }

                // Passing null makes both readers fetch every value from the tool instance's ports
                // instead of from a received table.
                readToolInputs(null);
                readToolOutputs(null);
            }

            /**
             * Returns true without inspecting anything when noImageIsValid_ is set or no tool
             * instance is bound. Otherwise it returns true only when the port holds a VTImage
             * whose WTImage is wider than one pixel, so a one-pixel-wide image counts as invalid.
             */
            @Override
            protected boolean isValidImageInPort()
            {
                boolean validImage = false;
                if(!noImageIsValid_ && toolInstance_ != null)
                {
                    try
                    {                
                        String imagePortName = "Input Image";
                        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                        if(imagePropRef != null)
                        {
                            Port1 imagePort = (Port1)imagePropRef.getProperty();
                            WTImage wtImage = null;
                            // The instanceof check covers a port holding some other value type;
                            // wtImage then stays null and the method returns false.
                            if(imagePort.getValue() instanceof VTImage)
                            {
                                VTImage vtImage = (VTImage)imagePort.getValue();
                                wtImage = (WTImage)vtImage.getAsWTBase();
                            }
                            if (wtImage != null && wtImage.getWidth() > 1)
                            {
                                validImage = true;
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        // Unlike the other methods, which report errors through
                        // displayErrorMessage, this one shows a modal error dialog on an
                        // exception.
                        JOptionPane.showMessageDialog(this, ex.getMessage(), Localizer.getString("Runtime_Error_Title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                    validImage = true;
                
                return validImage;
            }  
         
            /**
             * Every widget that was built with toolInstance_ is rebound here. Those widgets are
             * created in createPanels with whatever instance existed at that time, so any new
             * port-bound widget must also be added to this list or it keeps the old instance.
             */
            @Override
            public void setToolInstance(Runnable1 toolInstance)
            {
                super.setToolInstance(toolInstance);
                imagePanel_.setToolInstance(toolInstance);

                passFailStatus_.setToolInstance(toolInstance);
                minPassMatchText_.setToolInstance(toolInstance);
                actualMatchText_.setToolInstance(toolInstance);
                scalingActualText_.setToolInstance(toolInstance);
                rangeFindText_.setToolInstance(toolInstance);
                positionAccuracyCombo_.setToolInstance(toolInstance);
                enableFailingMatchesCB_.setToolInstance(toolInstance);
                minSearchMatchText_.setToolInstance(toolInstance);
                optSlider_.setToolInstance(toolInstance);
            }

            /**
             * Refreshes the setting displays from one of two sources: a null table means reading
             * each port's live value from the tool instance and unwrapping it with getAsWTBase,
             * while a non-null table is read with the key fullToolName_ plus the port name. The
             * same two-branch lookup repeats for each port below.
             */
            private void readToolInputs(Hashtable portValues)
            {
                try
                {
                    minPassMatchText_.refresh(portValues);
                    rangeFindText_.refresh(portValues);

                    // The range fields are disabled after their refresh, so they stay read-only
                    // whatever state the refresh leaves them in.
                    rangeFindText_.getStartTextField().setEnabled(false);
                    rangeFindText_.getEndTextField().setEnabled(false);

                    positionAccuracyCombo_.refresh(portValues);
                    enableFailingMatchesCB_.refresh(portValues);
                    minSearchMatchText_.refresh(portValues);
                    optSlider_.refresh(portValues);
                    // The optimization slider is disabled after its refresh for the same reason.
                    optSlider_.setEnabled(false);

                    String portName = "Find All Instances";
                    WTBoolean wtFindAll = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTBoolean vtBool = (VTBoolean)port.getValue();
                            wtFindAll = (WTBoolean)vtBool.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtFindAll = (WTBoolean)portValues.get(fullToolName_ + portName);
                    // The if/else below makes the final choice: true selects "all instances",
                    // while false or a missing value selects the range button. For example, a
                    // table without a "Find All Instances" entry leaves findRangeMatches_
                    // selected.
                    if(wtFindAll != null)
                        findAllMatches_.setSelected(wtFindAll.getVal());
                    if (wtFindAll != null && wtFindAll.getVal())
                    {
                        findAllMatches_.setSelected(true);
                    }
                    else
                    {
                        findRangeMatches_.setSelected(true);
                    }

                    portName = "Use Global Pass Score";
                    WTBoolean wtUse = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTBoolean vtBool = (VTBoolean)port.getValue();
                            wtUse = (WTBoolean)vtBool.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtUse = (WTBoolean)portValues.get(fullToolName_ + portName);
                    // Both buttons are set explicitly from the one value; if the value is missing,
                    // both keep their previous state.
                    if(wtUse != null)
                    {
                        minPassGlobalRB_.setSelected(wtUse.getVal());
                        minPassPerModelRB_.setSelected(!wtUse.getVal());
                    }

                    portName = "Pattern Model List";
                    WTShapeFindModelList wtModelList = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTShapeFindModelList vtShapeFindModelList = (VTShapeFindModelList)port.getValue();
                            wtModelList = (WTShapeFindModelList)vtShapeFindModelList.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtModelList = (WTShapeFindModelList)portValues.get(fullToolName_ + portName);

                    portName = "Enable State List";
                    WTBooleanList wtEnableList = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTBooleanList vtBoolList = (VTBooleanList)port.getValue();
                            wtEnableList = (WTBooleanList)vtBoolList.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtEnableList = (WTBooleanList)portValues.get(fullToolName_ + portName);
                    // Model slots are updated only when both lists were obtained; if either is
                    // missing, all ten slots keep what they showed before.
                    if(wtEnableList != null && wtModelList != null)
                    {
                        // Walks the fixed ten slots, matching the ten button panels created in
                        // createModelPanel, and reads entry i of both lists.
                        for(int i = 0; i < 10; i++)
                        {
                            WTShapeFindModel model = wtModelList.getList()[i];
                            // A thumbnail more than one pixel high marks a populated slot. A null
                            // thumbnail or one only a single pixel high makes the slot get cleared
                            // with an empty label and shown disabled.
                            if((model.getThumbnail() != null) && (model.getThumbnail().getHeight() > 1))
                            {
                                modelButtonPanels_.get(i).update(model.getThumbnail(), model.getLabel(), i);
                                // A populated slot's enabled look comes from the enable-state
                                // entry at the same index.
                                modelButtonPanels_.get(i).setToolEnabledState(wtEnableList.getList()[i]);
                            }
                            else
                            {
                                modelButtonPanels_.get(i).update(null, "", i);
                                modelButtonPanels_.get(i).setToolEnabledState(false);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any exception in this method, including a failed cast of a table entry, is
                    // reported and ends the refresh at that point.
                    displayErrorMessage(e.getMessage());
                }
            }

            /**
             * Refreshes the result displays from the same source as readToolInputs (a null table
             * means live ports), then updates the overlays and the multicore label.
             */
            private void readToolOutputs(Hashtable portValues)
            {
                try
                {
                    passFailStatus_.refresh(portValues);
                    actualMatchText_.refresh(portValues);

                    scalingActualText_.refresh(portValues);
                    // The foreground is set again after the refresh so the best scale always uses
                    // the display value color.
                    scalingActualText_.setForeground(DISPLAY_VALUE_COLOR);

                    // The match count starts at zero, so a missing score list adds nothing.
                    int totalPatternsFound = 0;
                    String portName = "Output Score List";
                    WTRealList wtList = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTRealList vtList = (VTRealList)port.getValue();
                            wtList = (WTRealList)vtList.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtList = (WTRealList)portValues.get(fullToolName_ + portName);
                    if(wtList != null)
                        totalPatternsFound = wtList.length();

                    // The same variable is reset and reused for the failing list, so the passing
                    // count is not read twice.
                    portName = "Failing Output Score List";
                    wtList = null;
                    if(portValues == null)
                    {
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if(propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            VTRealList vtList = (VTRealList)port.getValue();
                            wtList = (WTRealList)vtList.getAsWTBase();
                        }
                    }
                    else if(portValues != null)
                        wtList = (WTRealList)portValues.get(fullToolName_ + portName);
                    if(wtList != null)
                        totalPatternsFound = totalPatternsFound + wtList.length();

                    // Shows the sum of both list lengths; for example, 3 passing scores and 2
                    // failing scores show as "5".
                    actualMaxMatchText_.setText((new Integer (totalPatternsFound)).toString());

                    // The overlays use the same source: with a null table they only have their
                    // visibility reset, and with a table they receive new geometry.
                    updateROIs(portValues);

                    // The multicore state is always queried live from the device, even when
                    // results come from a table.
                    fetchMulticoreProcessing();
                }
                catch(Exception e)
                {
                    displayErrorMessage(e.getMessage());
                }
            }

            /**
             * Queries the vision device manager with an ErrorTypeHolder out-parameter. The
             * returned flag is used only when the holder reports kOk; on any other code the label
             * shows "disabled" and an error message appears.
             */
            private void fetchMulticoreProcessing()
            {
                try
                {
                    ErrorTypeHolder err = new ErrorTypeHolder();
                    boolean enabled = toolInstance_.getVisionDevice().getVisionDeviceManager().isMulticoreProcessingEnabled(err);
                    if(err.value != ErrorType.kOk)
                    {
                        multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Disabled"));
                        displayErrorMessage(Localizer.getString("System_Setup_Multicore_Processing_Enabled_Read_Error"));
                    }
                    else
                    {
                        if(enabled)
                            multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Enabled"));
                        else
                            multiCoreProcessingState_.setText(Localizer.getString("Multicore_Processing_Disabled"));
                    }
                }
                catch(Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Builds the scale-range text from the live "Scale Range" port. It returns an empty
             * string when the port is missing or an exception occurs.
             */
            private String getScalingRangeString()
            {
                String range = "";
                try
                {
                    String portName = "Scale Range";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if(propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
                        // Both ends must differ from 0.5 and 2.0 for the numeric form. For
                        // example, 0.8 to 1.2 gives the Scale_Range text followed by "0.8 - 1.2",
                        // while 0.5 to 1.5 gives the Large_Scaling text because the start equals
                        // 0.5.
                        if ((wtRange.getStart() != 0.5) && (wtRange.getEnd() != 2.0))
                        {
                            range = Localizer.getString("Scale_Range") + " " + 
                                    BaseSetupPanel.formatReal(wtRange.getStart(), SCALE_RANGE_PATTERN);

                            range = range + " - ";

                            range = range + BaseSetupPanel.formatReal(wtRange.getEnd(), SCALE_RANGE_PATTERN);
                        }
                        else
                        {
                            range = Localizer.getString("Large_Scaling");
                        }
                    }
                }
                catch(Exception e)
                {
                    displayErrorMessage(e.getMessage());
                }
                return range;
            }

            /**
             * Handles a new run's values. The table is read directly, so callers must pass a
             * non-null table. It returns true only when the table carries an image for "Input
             * Image" and the image panel exists.
             */
            @Override
            public boolean imageChanged(Hashtable portValues)
            {
                boolean imageOK = false;

                String imagePortName = "Input Image";
                WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
                if (wtImage != null && imagePanel_ != null)
                {
                    imagePanel_.updateImage(wtImage, false);
                    imageOK = true;
                }   
                // The origin visibility is updated from the table even when no image arrived.
                showToolOriginValue(portValues);
                // Repaints so the new image and the origin state show at once.
                if (imagePanel_ != null)
                    imagePanel_.repaint();

                // Settings and results are refreshed only when an image arrived; otherwise the
                // previous values stay on screen.
                if(imageOK)
                {
                    readToolInputs(portValues);
                    readToolOutputs(portValues);
                }

                return imageOK;
            }

            /**
             * Sets only visibility and selectability, not geometry. The shape list and both
             * contour overlays are always made visible, while the origin follows
             * showToolOriginValue. The contours are made non-selectable so they can't be picked on
             * the image.
             */
            public void updateROIs()
            {
                BaseImagePanel.PortROI portROI = null;
                portROI = imagePanel_.getPortROI("Tool Origin");
                if(portROI != null)
                {
                    portROI.setVisible(showToolOriginValue());
                }

                portROI = imagePanel_.getPortROI("Find Shape List");
                if(portROI != null)
                {
                    portROI.setVisible(true);
                }
                // The contour overlays are fetched through getBaseROI and cast, unlike the shape
                // list, which is reached through its PortROI.
                PolylineListROI polyROI = (PolylineListROI)imagePanel_.getBaseROI("Output Model Contours");
                if(polyROI != null)
                {
                    polyROI.setVisible(true);
                    polyROI.setSelectable(false);
                }
                polyROI = (PolylineListROI)imagePanel_.getBaseROI("Failing Output Model Contours");
                if(polyROI != null)
                {
                    polyROI.setVisible(true);
                    polyROI.setSelectable(false);
                }
            }

            /**
             * With a null table this falls back to the visibility-only update; otherwise it loads
             * the origin, the shape list and both contour lists from the table.
             */
            public void updateROIs(Hashtable portValues)
            {
                if(portValues == null)
                {
                    updateROIs();
                }
                else
                {
                    // The origin may be missing from the table, in which case each overlay keeps
                    // its previous origin.
                    WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
                    BaseImagePanel.PortROI portROI = null;

                    String portName = "Find Shape List";
                    WTShapeList wtList = (WTShapeList)portValues.get(fullToolName_ + portName);
                    if(wtList != null)
                    {
                        portROI = imagePanel_.getPortROI(portName);
                        if(portROI != null)
                        {
                            try
                            {
                                ShapeListROI listROI = (ShapeListROI) portROI.getROI();
                                // The origin is applied before the geometry, so the new list is
                                // placed relative to this run's origin.
                                if(wtOrigin != null)
                                {
                                    listROI.setOrigin(wtOrigin);
                                }
                                listROI.setShapeList(wtList);
                            }
                            catch(Exception e)
                            {
                                // Each overlay is updated inside its own try, so a failure on one
                                // does not stop the others from updating.
                                displayErrorMessage(e.getMessage());
                            }
                        }
                    }

                    // Failing contours are loaded only when the table has them; the overlay is
                    // kept non-selectable after each update.
                    portName = "Failing Output Model Contours";
                    WTPolylineList wtPolyList = (WTPolylineList)portValues.get(fullToolName_ + portName);
                    if(wtPolyList != null)
                    {
                        portROI = imagePanel_.getPortROI(portName);
                        if(portROI != null)
                        {
                            try 
                            {
                                PolylineListROI listROI = (PolylineListROI) portROI.getROI();
                                if(wtOrigin != null)
                                    listROI.setOrigin(wtOrigin);
                                listROI.setPolylineList(wtPolyList);
                                listROI.setSelectable(false);
                            } 
                            catch(Exception e) 
                            {
                                displayErrorMessage(e.getMessage());
                            }
                        }
                    }

                    // Passing contours follow the same steps as the failing ones, under their own
                    // port name.
                    portName = "Output Model Contours";
                    wtPolyList = (WTPolylineList)portValues.get(fullToolName_ + portName);
                    if(wtPolyList != null)
                    {
                        portROI = imagePanel_.getPortROI(portName);
                        if(portROI != null)
                        {
                            try 
                            {
                                PolylineListROI listROI = (PolylineListROI) portROI.getROI();
                                if(wtOrigin != null)
                                    listROI.setOrigin(wtOrigin);
                                listROI.setPolylineList(wtPolyList);
                                listROI.setSelectable(false);
                            } 
                            catch(Exception e) 
                            {
                                displayErrorMessage(e.getMessage());
                            }
                        }
                    }
                }
            }

            /**
             * The two halves are added first; the later steps then use imagePanel_ and lowerHalf_
             * to register overlays and attach the settings and results area.
             */
            private void createPanels()
            {
                addPanelUpperHalf();
                addPanelLowerHalf();
                
                createROIs();
                JPanel lowerPanel = createLowerPanels();
                lowerHalf_.add(lowerPanel);
            }

            /**
             * Registers the four overlays by port name, with red for the origin, cyan for found
             * shapes, and the fail and pass display colors for failing and passing contours. These
             * names must match the port names used in updateROIs.
             */
            private void createROIs()
            {
                imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
                imagePanel_.addROIPortName("Find Shape List", false, Color.CYAN);
                imagePanel_.addROIPortName("Failing Output Model Contours", false, DISPLAY_VALUE_FAIL_COLOR);
                imagePanel_.addROIPortName("Output Model Contours", false, DISPLAY_VALUE_ROI_PASS_COLOR);
            }

            /**
             * Lays out a grid: the pass/fail row spans both columns in row 0, the match panel
             * fills column 0 across rows 1 and 2, the position panel sits in column 1 of row 2,
             * and the model panel spans both columns in row 3 with a top gap of 10.
             */
            private JPanel createLowerPanels()
            {
                JPanel passFailStatusPanel = createPassFailStatusPanel();
                JPanel matchPanel = createMatchPanel();
                JPanel positionPanel = createPositionPanel();
                JPanel modelPanel = createModelPanel();

                JPanel outerLowerPanel = new JPanel();
                ((FlowLayout)outerLowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
                // The negative top inset pulls the whole block upward; it is -3 with the custom
                // font and -5 with the system font.
                if (!ToolSetupSupport.useSystemFont())
                    outerLowerPanel.setBorder(new EmptyBorder(-3, 5, 0, 0));
                else
                    outerLowerPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));

                JPanel lowerPanel = new JPanel();
                lowerPanel.setLayout(new GridBagLayout());
                                                                                          
                lowerPanel.add(passFailStatusPanel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
                
                lowerPanel.add(matchPanel, new GridBagConstraints(0, 1, 1, 2, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                
                lowerPanel.add(positionPanel, new GridBagConstraints(1, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                
                lowerPanel.add(modelPanel, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

                outerLowerPanel.add(lowerPanel);
                return(outerLowerPanel);
            }

            /**
             * Places the localized label and the port-bound status label side by side, with a
             * 5-pixel gap.
             */
            private JPanel createPassFailStatusPanel()
            {
                JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
                passFailLabel.setBackground(BACKGROUND_COLOR);
                if (!ToolSetupSupport.useSystemFont())
                    passFailLabel.setFont(PLAIN_FONT);

                passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
                passFailStatus_.setBackground(BACKGROUND_COLOR);
                if (!ToolSetupSupport.useSystemFont())
                    passFailStatus_.setFont(PLAIN_FONT);

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

                JPanel passFailPanel = new JPanel();
                passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT)); 
                passFailPanel.add(gridPanel);
                // The negative insets shrink the FlowLayout's padding so the row takes less
                // height.
                passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            
                return(passFailPanel);
            }      

            /**
             * Uses three columns: labels in column 0, setting values in column 1, and actual run
             * values in column 2. The rows are the "Actual" header, the minimum search score, the
             * minimum pass score with its actual best score, the global/per-model choice, the
             * number-to-find label and buttons, the range fields with the actual match count, and
             * the best scale.
             */
            private JPanel createMatchPanel()
            {
                JPanel matchOuterPanel = new JPanel();
                matchOuterPanel.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)matchOuterPanel.getLayout()).setAlignment(0);
                matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

                JPanel matchPanel = new JPanel();
                matchOuterPanel.add(matchPanel);
                matchPanel.setLayout(new GridBagLayout());
                Font borderFont = matchPanel.getFont();
                if(!ToolSetupSupport.useSystemFont())
                {
                    borderFont = BOLD_FONT;
                }
                matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Find_Setup_Match_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black));

                JLabel minPassLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score") + ":");
                JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
                JLabel minSearchMatchLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score") + ":");
                minSearchMatchText_ = new PatchableRealTextField(toolInstance_, "Min Search Score");
                // Like every setting control in this method, this field is disabled right after it
                // is created; only the actual-value displays are meant to change.
                minSearchMatchText_.setEnabled(false);
                minSearchMatchText_.setMatchPattern(MATCH_PATTERN);
                minSearchMatchText_.setHorizontalAlignment(SwingConstants.CENTER);
                minSearchMatchText_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score_TT"));

                minPassGlobalRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Global") + ":");
                minPassGlobalRB_.setEnabled(false);
                minPassPerModelRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Per_Model"));
                minPassPerModelRB_.setEnabled(false);
                ButtonGroup passGroup = new ButtonGroup();
                passGroup.add(minPassGlobalRB_);
                passGroup.add(minPassPerModelRB_);
                minPassEditButton_ = new JButton(Localizer.getString("Menu_Edit"));
                minPassEditButton_.setEnabled(false);
                minPassEditButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score_Edit_Tooltip"));
                minPassMatchText_ = new PatchableRealTextField(toolInstance_, "Min Pass Score");
                minPassMatchText_.setEnabled(false);
                minPassMatchText_.setMatchPattern(MATCH_PATTERN);
                minPassMatchText_.setHorizontalAlignment(SwingConstants.CENTER);
                minPassMatchText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Min_Match_Tooltip"));

                actualMatchText_ = new PatchableRealTextField(toolInstance_, "Output Best Score");
                actualMatchText_.setBackground(BACKGROUND_COLOR);
                actualMatchText_.setForeground(DISPLAY_VALUE_COLOR);
                actualMatchText_.setEditable(false);
                actualMatchText_.setBorder(new EmptyBorder(0, 0, 0, 0));
                actualMatchText_.setMatchPattern(MATCH_PATTERN);
                actualMatchText_.setHorizontalAlignment(SwingConstants.CENTER);
                actualMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Actual_Match_Tooltip"));
                
                JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Number_To_Find") + ":");
                
                // A 2x2 grid: the global button beside the pass-score field, and the per-model
                // button beside the edit button.
                JPanel passGridPanel = new JPanel(new GridBagLayout());
                passGridPanel.add(minPassGlobalRB_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                passGridPanel.add(minPassMatchText_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                passGridPanel.add(minPassPerModelRB_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                passGridPanel.add(minPassEditButton_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                
                JPanel findRadioPanel = new JPanel();
                findRadioPanel.setLayout(new FlowLayout());
                findRadioPanel.setBorder(new EmptyBorder(0, 0, -5, 0));
                // The group is stored in a field, unlike passGroup, which is local.
                numFindGroup_ = new ButtonGroup();
                findAllMatches_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances"));
                findAllMatches_.setEnabled(false);
                findAllMatches_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances_TT"));
                findRangeMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Range_Find"));
                findRangeMatches_.setEnabled(false);
                findRangeMatches_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Find_TT"));
                numFindGroup_.add(findAllMatches_);
                numFindGroup_.add(findRangeMatches_);
                findRadioPanel.add(findAllMatches_);
                findRadioPanel.add(findRangeMatches_);
                
                findRangePanel_ = new JPanel();
                findRangePanel_.setLayout(new FlowLayout());
                findRangePanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
                rangeFindStartLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Find_Label") + ":");
                rangeFindEndLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Find") + ":");
                // The last argument is a localized message handed to the range fields.
                rangeFindText_ = new PatchableRealRangeFields(toolInstance_, "Number To Find Range", Localizer.getString("Pattern_Find_Setup_Range_Find_Error"));
                rangeFindText_.setEnabled(false);
                rangeFindText_.setHorizontalAlignment(SwingConstants.CENTER);
                // The integer pattern shows the find counts without a fraction part.
                rangeFindText_.setPattern("####0");
                rangeFindText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
                rangeFindText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_Entry_TT"));
                
                findRangePanel_.add(rangeFindStartLabel_);
                findRangePanel_.add(rangeFindText_.getStartTextField());
                findRangePanel_.add(Box.createHorizontalStrut(5));
                findRangePanel_.add(rangeFindEndLabel_);
                findRangePanel_.add(rangeFindText_.getEndTextField());
                
                actualMaxMatchText_ = new JLabel();
                actualMaxMatchText_.setBackground(BACKGROUND_COLOR);
                actualMaxMatchText_.setForeground(DISPLAY_VALUE_COLOR);
                actualMaxMatchText_.setBorder(new EmptyBorder(0, 0, 0, 0));
                actualMaxMatchText_.setHorizontalAlignment(SwingConstants.CENTER);
                actualMaxMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Actual_Match_Tooltip"));
                
                JLabel possibleLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scale_Label") + ":");
                
                // Three localized scaling labels, in the order none, slight and large.
                scalingComboItems_ = new String[3];
                scalingComboItems_[0] = Localizer.getString("Pattern_Find_Setup_No_Scaling");
                scalingComboItems_[1] = Localizer.getString("Pattern_Find_Setup_Slight_Scaling");
                scalingComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Large_Scaling");    
                
                // The best scale is shown as a label bound to "Output Best Scale" and formatted
                // with MATCH_PATTERN.
                scalingActualText_ = new RealLabel(toolInstance_, "Output Best Scale");
                scalingActualText_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
                scalingActualText_.setForeground(DISPLAY_VALUE_COLOR);
                scalingActualText_.setMatchPattern(MATCH_PATTERN);
                scalingActualText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Actual_Scale_Tooltip"));

                // With the custom font, widths and heights are fixed (45 by 20). With the system
                // font, only the widths change (55 or 65) and each height comes from the widget's
                // preferred size; the actual-score field borrows its height from the pass-score
                // field.
                if(!ToolSetupSupport.useSystemFont())
                {
                    scalingActualText_.setFont(PLAIN_FONT);
                    maxLabel.setFont(PLAIN_FONT);
                    minPassLabel.setFont(PLAIN_FONT);
                    actualLabel.setFont(PLAIN_FONT);
                    possibleLabel.setFont(PLAIN_FONT);
                    actualMaxMatchText_.setFont(PLAIN_FONT);
                    actualMatchText_.setFont(PLAIN_FONT);
                    minPassMatchText_.setFont(PLAIN_FONT);
                    rangeFindStartLabel_.setFont(PLAIN_FONT);
                    rangeFindEndLabel_.setFont(PLAIN_FONT);
                    findAllMatches_.setFont(PLAIN_FONT);
                    findRangeMatches_.setFont(PLAIN_FONT);
                    rangeFindText_.getStartTextField().setFont(PLAIN_FONT);
                    rangeFindText_.getEndTextField().setFont(PLAIN_FONT);
                    minPassGlobalRB_.setFont(PLAIN_FONT);
                    minPassPerModelRB_.setFont(PLAIN_FONT);
                    minPassEditButton_.setFont(PLAIN_FONT);
                    rangeFindText_.getStartTextField().setPreferredSize(new Dimension(45, 20));
                    rangeFindText_.getEndTextField().setPreferredSize(new Dimension(45, 20));
                    minSearchMatchLabel.setFont(PLAIN_FONT);
                    minSearchMatchText_.setFont(PLAIN_FONT);
                    minSearchMatchText_.setPreferredSize(new Dimension(45, 20));
                    minPassMatchText_.setPreferredSize(new Dimension(45, 20));
                    actualMatchText_.setPreferredSize(new Dimension(45, 20));
                }
                else
                {
                    rangeFindText_.getStartTextField().setPreferredSize(new Dimension(55, rangeFindText_.getPreferedSize().height));
                    rangeFindText_.getEndTextField().setPreferredSize(new Dimension(55, rangeFindText_.getPreferedSize().height));
                    minSearchMatchText_.setPreferredSize(new Dimension(65, minSearchMatchText_.getPreferredSize().height));
                    minPassMatchText_.setPreferredSize(new Dimension(65, minPassMatchText_.getPreferredSize().height));
                    actualMatchText_.setPreferredSize(new Dimension(55, minPassMatchText_.getPreferredSize().height));
                }
                                               
                // Column 2 holds the actual values, each in the same row as the setting it
                // compares to.
                matchPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 10, 0), 0, 0));  
                matchPanel.add(minSearchMatchLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0 , 0));
                matchPanel.add(minSearchMatchText_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0 , 0));
                matchPanel.add(minPassLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0 , 0));
                matchPanel.add(actualMatchText_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 5, 0), 0, 0));
                matchPanel.add(passGridPanel, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0 , 0));
                matchPanel.add(maxLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0 , 0));
                matchPanel.add(findRadioPanel, new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0 , 0));
                matchPanel.add(findRangePanel_, new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0 , 0));
                matchPanel.add(actualMaxMatchText_, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 5, 0), 0, 0));
                // The scale label sits in column 1 and is aligned east so it lines up next to its
                // value in column 2.
                matchPanel.add(possibleLabel, new GridBagConstraints(1, 7, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
                matchPanel.add(scalingActualText_, new GridBagConstraints(2, 7, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 2, 5, 0), 0, 0));

                return(matchOuterPanel);
            }

            /**
             * Wraps the optimization slider in a titled border inside a vertical flow container,
             * matching the style of the match panel.
             */
            private JPanel createOptimizationPanel()
            {
                JPanel outerOptPanel = new JPanel();
                outerOptPanel.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)outerOptPanel.getLayout()).setAlignment(0);
                outerOptPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));

                JPanel optPanel = new JPanel(new GridBagLayout());
                outerOptPanel.add(optPanel);
                Font borderFont = getFont();
                if(!ToolSetupSupport.useSystemFont())
                {
                    borderFont = BOLD_FONT;
                }                
                CompoundBorder border = 
                        BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                        Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), 
                        new EmptyBorder(0,0,0,0));
                optPanel.setBorder(border);
                
                optSlider_ = new PatchableIntegerSlider(toolInstance_, "Find Optimization Level");
                optSlider_.setDisplayPrecision(0);
                optSlider_.setBackground(BACKGROUND_COLOR);
                if(!ToolSetupSupport.useSystemFont())
                {
                    optSlider_.setFont(PLAIN_FONT);
                }
                // Inverting a horizontal slider places the values from high to low, left to right,
                // so Speed (100) appears at the left end and Robustness (0) at the right.
                optSlider_.setInverted(true);
                optSlider_.setMajorTickSpacing(10);
                optSlider_.setMinimum(0);
                optSlider_.setMaximum(100);
                optSlider_.setSnapToTicks(false);
                optSlider_.setPaintLabels(true);
                optSlider_.setPaintTicks(true);
                optSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level_Tooltip"));
                
                // Gives one entry for each of the 11 major ticks from 0 to 100 in steps of 10;
                // only the two ends carry text, and the blank labels fill the ticks in between.
                Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(11);
                
                JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
                JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
                if(!ToolSetupSupport.useSystemFont())
                {
                    speedLabel.setFont(PLAIN_FONT);
                    robustnessLabel.setFont(PLAIN_FONT);
                }
                labelTable.put(new Integer(0), robustnessLabel);
                labelTable.put(new Integer(10), new JLabel(""));
                labelTable.put(new Integer(20), new JLabel(""));
                labelTable.put(new Integer(30), new JLabel(""));
                labelTable.put(new Integer(40), new JLabel(""));
                labelTable.put(new Integer(50), new JLabel(""));
                labelTable.put(new Integer(60), new JLabel(""));
                labelTable.put(new Integer(70), new JLabel(""));
                labelTable.put(new Integer(80), new JLabel(""));
                labelTable.put(new Integer(90), new JLabel(""));
                labelTable.put(new Integer(100), speedLabel);
                            
                optSlider_.setLabelTable(labelTable); 
                
                optPanel.add(optSlider_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                
                // The slider width is 175 with the custom font and 220 with the system font; the
                // height is 50 in both cases.
                if(!ToolSetupSupport.useSystemFont())
                {
                    optSlider_.setFont(PLAIN_FONT);
                    optSlider_.setPreferredSize(new Dimension(175, 50));
                }
                else
                    optSlider_.setPreferredSize(new Dimension(220, 50));

                return(outerOptPanel);
            }
            
            /**
             * Stacks the optimization panel, the position-accuracy combo, the failing-matches
             * checkbox and the multicore label in one column, with the combo indented by 15.
             */
            private JPanel createPositionPanel()
            {
                JPanel positionPanel = new JPanel(new GridBagLayout());
                positionPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
                JLabel positionAccuracyLabel = new JLabel(Localizer.getString("Position_Accuracy") + ":");
                positionAccuracyCombo_ = new PatchableAutoComboBox(toolInstance_, "Position Accuracy");
                positionAccuracyCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Position_Accuracy_Tooltip"));
                positionAccuracyCombo_.setEnabled(false);
         
                enableFailingMatchesCB_ = new PatchableCheckBox(Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output"), toolInstance_, "Display Failing Matches");
                enableFailingMatchesCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output_TT"));
                enableFailingMatchesCB_.setEnabled(false);
                
                // Starts with the "enabled" text, which fetchMulticoreProcessing replaces on the
                // first output refresh.
                multiCoreProcessingState_ = new JLabel(Localizer.getString("Multicore_Processing_Enabled"));
                multiCoreProcessingState_.setForeground(DISPLAY_VALUE_COLOR);
                multiCoreProcessingState_.setToolTipText(Localizer.getString("Multicore_Processing_Enabled_Tooltip"));
                
                if(!ToolSetupSupport.useSystemFont())
                {
                    positionAccuracyLabel.setFont(PLAIN_FONT);
                    positionAccuracyCombo_.setFont(PLAIN_FONT);
                    enableFailingMatchesCB_.setFont(PLAIN_FONT);
                    multiCoreProcessingState_.setFont(PLAIN_FONT);
                    positionAccuracyCombo_.setPreferredSize(new Dimension(140, 20));
                }

                JPanel optimizationPanel = createOptimizationPanel();
                                
                positionPanel.add(optimizationPanel, new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
                
                positionPanel.add(positionAccuracyLabel, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                positionPanel.add(positionAccuracyCombo_, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
                positionPanel.add(enableFailingMatchesCB_, new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 1, 0, 0), 0, 0));
                positionPanel.add(multiCoreProcessingState_, new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));

                return(positionPanel);
            }

            /**
             * Builds the titled area that holds the ten model slots in two rows of five.
             */
            private JPanel createModelPanel()
            {
                JPanel modelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                Font borderFont = getFont();
                if(!ToolSetupSupport.useSystemFont())
                {
                    borderFont = BOLD_FONT;
                }
                CompoundBorder border = 
                        BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
                        Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Model_Display"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), 
                        new EmptyBorder(0,0,0,0));
                modelPanel.setBorder(border);

                JPanel gridPanel = new JPanel(new GridBagLayout());
                gridPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
                modelPanel.add(gridPanel);
                
                modelButtonPanels_ = new ArrayList<AdvPatternFindSetup.ModelButtonPanel_>();
                // The model panels come from the outer class's setup object, which is why the
                // outer constructor stores it before creating this panel.
                AdvPatternFindSetup myToolSetup = (AdvPatternFindSetup)AdvPatternFindRuntime.this.toolSetup_;
                for(int i = 0; i < 10; i++)
                {
                    modelButtonPanels_.add(myToolSetup.createModelButtonPanel());
                    // Slots are made non-selectable because this view only displays them.
                    modelButtonPanels_.get(i).setSelectable(false);
                    
                    // Slots 0 to 4 fill row 0; slots 5 to 9 go to row 1 at column i - 5 with an
                    // extra top gap of 5. For example, i = 7 lands in column 2 of row 1.
                    if (i < 5)
                        gridPanel.add(modelButtonPanels_.get(i), new GridBagConstraints(i, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                    else
                        gridPanel.add(modelButtonPanels_.get(i), new GridBagConstraints(i - 5, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                }
                // Both text-overlay lists start empty here.
                passingModelTextROIs_ = new ArrayList<TextROI>();
                failingModelTextROIs_ = new ArrayList<TextROI>();
                
                if(!ToolSetupSupport.useSystemFont())
                {              
                }

                return(modelPanel);
            }
        }
}
