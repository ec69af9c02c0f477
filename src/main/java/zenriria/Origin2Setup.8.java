/*
 * Ties the primary-edge controls of an Origin2 tool's setup panel to the tool's ports. The getters
 * for colour, noise level, threshold method and threshold percentage read a port through
 * toolInstance_.getProperty and load a Swing control, and the matching setters write the control's
 * state back. After such a write, a secondary or perpendicular section whose "uses primary" box is
 * ticked re-reads its own value, then updateAfterPropChange or trainTool runs and results are
 * redrawn. A single listener on the "Primary Points Found" polygon turns clicked vertices into
 * endpoint or centering-point numbers, and while initializing_ is true several setters skip
 * training and redrawing.
 */
package zenriria;

import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.PolypointROI;
import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTReal;

/**
 Draws and controls the configuration/setup of a GadgetSet of type Origin2
 tool.
 @see BaseToolSetup
 */
public class Origin2Setup extends BaseToolSetup
{
    /**
     * Panel for the primary search; most controls here are paired with a get method that loads
     * them from the tool and a set method that pushes their state back.
     */
    class OriginSetupPanel extends BaseSetupPanel implements ActionListener
    {
        /**
         * While true, setPrimaryThresholdMethod skips relayout and propagation,
         * setPrimaryThresholdPercent skips trainTool, and setPrimaryPointB and
         * setPrimaryCenteringPointB skip training and highlighting, so loading values into
         * controls does not retrain the tool once per control.
         */
        private boolean initializing_;

        /** The font used in the border for threshold controls */
        private Font   borderPlainFont_;

        /**
         * Mirror the integer colour port: 0 selects bright, 1 selects dark, and any other stored
         * value is shown as bright.
         */
        private JRadioButton  primBrightRB_;
        private JRadioButton  primDarkRB_;

        /**
         * Index 1 means centering points are counted from the start of the found-points polygon;
         * any other index makes the count run from the end. Through currPrimCenteringMethod_,
         * index 0 also picks endpoint highlighting.
         */
        private CenteringCombo primaryCenteringCombo_;

        /**
         * When a button is down its pick mode is on: the "Primary ROI" is locked and the "Primary
         * Points Found" polygon becomes editable so its vertices can be chosen.
         */
        private JToggleButton primaryROIPointNumberButton_;
        private JToggleButton primaryROICenteringPointNumberButton_;
        /**
         * Both fields hold 1-based vertex numbers; the centering field holds the reversed number
         * when the combo is not at index 1.
         */
        private PatchableIntegerTextField primaryROIPointNumberTextField_;
        private PatchableIntegerTextField
        primaryROICenteringPointNumberTextField_;

        /**
         * The slider panel is added to this outer panel when the threshold is adjustable and
         * removed when it is fixed.
         */
        private JPanel              primarySensitivityOuterPanel_;
        private JPanel              primThresholdSliderPanel_;
        /**
         * Holds one threshold percentage: range mode 2 with the value in the min range when bright
         * is chosen, mode 1 with the value in the max range when dark is chosen.
         */
        private RangeScrollBar      primThresholdRangeScroll_;
        private JCheckBox           primaryAdjustableCheck_;
        /**
         * Its bounds are copied from the noise-level port's min and max each time it is loaded.
         */
        private JSlider 	    primSensitivitySlider_;

        /**
         * Set once the selection listener is on the found-points polygon, so later picks do not
         * attach a second listener.
         */
        private boolean             selectedPrimListenerAdded_;
        /**
         * Cached 1-based vertex numbers; setPrimaryCenteringPoint stores the clicked number here
         * even when the text field receives the reversed one.
         */
        private int                 selectedPrimEndpoint_;
        private int                 selectedPrimCenterpoint_;
        /**
         * Cached combo index; 0 picks endpoint highlighting, any other value centering-point
         * highlighting.
         */
        private int                 currPrimCenteringMethod_;


        /**
         * When ticked, the primary setters make the secondary or perpendicular section re-read its
         * own value after the primary port is written.
         */
        private PatchableCheckBox		    secUsesPrimaryCB_;
        private PatchableCheckBox		    perpUsesPrimaryCB_;

        // Get the Primary Object Color Setting
        // and updates the radio buttons
        private void getPrimaryObjectColor()
        {
            try {
                // Ports are looked up by exact name; a null reference leaves the controls as they
                // were.
                String portName = "Primary Object Color To Find";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtInt = (VTInteger)port.getValue();
                    WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

                    switch(wtInt.getVal()) {
                    case 0:
                        primBrightRB_.setSelected(true);
                        break;
                    case 1:
                        primDarkRB_.setSelected(true);
                        break;
                    default:
                        primBrightRB_.setSelected(true);
                        break;
                    }
                    // Both buttons share one port, so they get the same patched state.
                    updatePatchedState(primBrightRB_, port.isPatched(),
                                       Localizer.getString("Bright"));
                    updatePatchedState(primDarkRB_, port.isPatched(),
                                       Localizer.getString("Dark"));
                }
            } catch(Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        // Set the Primary Object Color Setting
        // based on the state of the radio buttons
        private void setPrimaryObjectColor()
        {
            try {
                String portName = "Primary Object Color To Find";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    // Switching colour carries the threshold to the other end of the range scroll
                    // bar: bright keeps it in the min range, so the value dark held in the max
                    // range is moved there. Example: dark with max 40 becomes bright with min 40.
                    if ( primBrightRB_.isSelected())
                    {
                        port.setValue(new VTInteger(0));

                        double currPercent = primThresholdRangeScroll_.getMaxRange();

                        primThresholdRangeScroll_.setRangeMode(2);
                        primThresholdRangeScroll_.setMinRange(currPercent);
                    }
                    else if ( primDarkRB_.isSelected()) {
                        port.setValue(new VTInteger(1));

                        double currPercent = primThresholdRangeScroll_.getMinRange();

                        primThresholdRangeScroll_.setRangeMode(1);
                        primThresholdRangeScroll_.setMaxRange(currPercent);
                    }

                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryObjectColor();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpObjectColor();

                    updateAfterPropChange();
                }
            } catch (Exception e) {
                // Failures here show no message: the ROIs are checked for lying off the image, the
                // element is refreshed from the tool and the ROI points are redrawn.
                checkForAllROIsOffImage(e);
                ((TrainableTool1)toolInstance_).refreshElement();
                updateROIPoints();
            }
        }

        // Get the Primary Noise Level for the slider
        private void getPrimaryNoiseLevel()
        {
            try {
                String portName = "Primary Noise Level";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

                    // The bounds are set before the value because JSlider clamps a value to its
                    // current range; with an old range of 0–10, a port value of 50 set first would
                    // become 10.
                    primSensitivitySlider_.setMinimum(wtLevel.getMin());
                    primSensitivitySlider_.setMaximum(wtLevel.getMax());

                    primSensitivitySlider_.setValue(wtLevel.getVal());
                    updatePatchedState(primSensitivitySlider_,
                                       port.isPatched());
                }
            } catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        // Set the Primary Noise Level from the slider
        private void setPrimaryNoiseLevel()
        {
            try {
                String portName = "Primary Noise Level";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    port.setValue(new VTInteger(primSensitivitySlider_.getValue()));

                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryNoiseLevel();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpNoiseLevel();

                    updateAfterPropChange();
                }
            } catch (Exception e) {
                // A failure carrying the localized no-edges text reruns the tool; any other
                // failure goes to the off-image check. In both cases the ROI points are redrawn.
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
            // Results are redrawn whether or not the write failed.
            displayResults();
        }

        // Get the Primary Threshold Method Check Box Setting
        private void getPrimaryThresholdMethod()
        {
            try {
                String portName = "Primary Threshold Method";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();

                    // 0 means a fixed threshold: the check is cleared and the slider panel taken
                    // out. Any other value shows the slider, titled according to the edge
                    // detection method.
                    if( wtLevel.getVal() == 0){
                        primaryAdjustableCheck_.setSelected(false);
                        primarySensitivityOuterPanel_.remove(primThresholdSliderPanel_);
                    }else{
                        primaryAdjustableCheck_.setSelected(true);
                        portName = "Primary Edge Detection Method";
                        propRef = toolInstance_.getProperty(portName);
                        if ( null != propRef ) {
                            port = (Port1) propRef.getProperty();
                            VTInteger vtEM = (VTInteger)port.getValue();
                            WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
                            // Edge detection method 1 gets the grey title and any other value the
                            // gradient title; the -3 top inset of the empty border pulls the
                            // slider up under the title.
                            if( wtEM.getVal() == 1 )
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));
                            else
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));

                            primThresholdSliderPanel_.repaint();
                        }
                        // Container.add first removes a component from its current parent, so
                        // re-adding the panel does not duplicate it; removing a panel that is not
                        // a child has no effect either.
                        primarySensitivityOuterPanel_.add(primThresholdSliderPanel_);
                    }

                    updatePatchedState(primaryAdjustableCheck_,
                                       port.isPatched(),
                                       Localizer.getString("Adjustable_Threshold"));
                }
            } catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        // Set the Primary Threshold Method Check Box Setting
        private void setPrimaryThresholdMethod()
        {
            try {
                String portName = "Primary Threshold Method";

                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();

                    // Writes 0 for fixed and 1 for adjustable, the same encoding
                    // getPrimaryThresholdMethod reads.
                    if ( !primaryAdjustableCheck_.isSelected()) {
                        port.setValue(new VTInteger(0));
                        primarySensitivityOuterPanel_.remove(primThresholdSliderPanel_);
                    }else{
                        port.setValue(new VTInteger(1));

                        portName = "Primary Edge Detection Method";
                        propRef = toolInstance_.getProperty(portName);
                        if ( null != propRef ) {
                            port = (Port1) propRef.getProperty();

                            VTInteger vtEM = (VTInteger)port.getValue();
                            WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();

                            if( wtEM.getVal() == 1 )
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));
                            else
                                primThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,Color.BLACK), new EmptyBorder(-3,0,0,0)));

                            primThresholdSliderPanel_.repaint();
                        }

                        primarySensitivityOuterPanel_.add(primThresholdSliderPanel_);
                    }

                    // validate is needed because the panel's children changed; without it the
                    // added or removed slider panel would not be laid out again.
                    if( !initializing_ ){
                        validate();
                        repaint();

                        if( secUsesPrimaryCB_.isSelected())
                            getSecondaryThresholdMethod();

                        if( perpUsesPrimaryCB_.isSelected())
                            getPerpThresholdMethod();

                        updateAfterPropChange();
                    }
                }

            } catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
            displayResults();
        }

        // Get the Primary Threshold Percent
        // for the scroll bar
        private void getPrimaryThresholdPercent()
        {
            try {
                String portName = "Primary Fixed Threshold Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTReal  vtLevel = (VTReal)port.getValue();
                    WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
                    // The stored percentage goes to the min range for bright and to the max range
                    // for dark, the same ends setPrimaryThresholdPercent reads back.
                    if ( primBrightRB_.isSelected())
                    {
                        primThresholdRangeScroll_.setRangeMode(2);

                        primThresholdRangeScroll_.setMinRange(wtLevel.getVal());
                    }
                    else{
                        primThresholdRangeScroll_.setRangeMode(1);

                        primThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
                    }

                    // Scroll bounds come from the port's own min and max.
                    primThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
                    primThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());

                    updatePatchedState(primThresholdRangeScroll_,port.isPatched());
                    // Enabled explicitly whenever the port is not patched.
                    if (!port.isPatched())
                        primThresholdRangeScroll_.setEnabled(true);
                }
            } catch(Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        // Set the Primary Threshold Percent
        // from the scroll bar
        private void setPrimaryThresholdPercent()
        {

            try {
                String portName = "Primary Fixed Threshold Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( null != propRef ) {
                    Port1 port = (Port1) propRef.getProperty();
                    // Reads the end that matches the colour: min range for bright, max range for
                    // dark.
                    double currPercent = 0.0;
                    if ( primBrightRB_.isSelected())
                        currPercent = primThresholdRangeScroll_.getMinRange();
                    else
                        currPercent = primThresholdRangeScroll_.getMaxRange();
                    port.setValue(new VTReal(currPercent));

                    if( secUsesPrimaryCB_.isSelected())
                        getSecondaryThresholdPercent();

                    if( perpUsesPrimaryCB_.isSelected())
                        getPerpThresholdPercent();

                    // Retrains directly rather than through updateAfterPropChange.
                    if( !initializing_ )
                        trainTool();
                 }
            } catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else
                    checkForAllROIsOffImage(e);
            }
            // Here the ROI points are redrawn after success as well as after failure.
            updateROIPoints();
            displayResults();
        }

        // Get the current Centering Method
        private void getPrimaryCenteringMethod()
        {
            try {
                // The combo reloads itself from the tool before its index is cached.
                primaryCenteringCombo_.refresh();
                currPrimCenteringMethod_ = primaryCenteringCombo_.getSelectedIndex();
                }
            catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        private void setPrimaryCenteringMethod()
        {
            try {
                currPrimCenteringMethod_ = primaryCenteringCombo_.getSelectedIndex();

                // While the combo reports it is refreshing, only the cached index changes.
                // Otherwise the combo and the centering field are written to the tool, and the
                // centering point is recomputed, counted from the start when index 1 is selected.
                if (!primaryCenteringCombo_.inRefresh()) {
                    primaryCenteringCombo_.writeToDevice();
                    primaryROICenteringPointNumberTextField_.writeToDevice();
                    setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex() == 1);
                }
            }
            catch (Exception e) {
                if( e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    try {
                        ((TrainableTool1)toolInstance_).run();
                    } catch (Exception ex) {
                        displayErrorMessage(ex.getMessage());
                    }
                }else{
                    checkForAllROIsOffImage(e);
                }
                updateROIPoints();
            }
        }

        // get the selected point from the current ROI
        private void getPrimaryPoint()
        {
            // Copies the stored endpoint number, and mirrors the field's patched state on the pick
            // button.
            selectedPrimEndpoint_ = primaryROIPointNumberTextField_.getIntegerValue();
            boolean patched = primaryROIPointNumberTextField_.isPatched();
            updatePatchedState(primaryROIPointNumberButton_, patched,
                               Localizer.getString("Origin_Setup_Select_EndPoint"));
        }

        // set the selected point from the current ROI
        private void setPrimaryPoint(int index)
        {
            try {
                // A failed setValue is ignored; setPrimaryPointB then reads whatever the field
                // holds, so the previous endpoint stays in force.
                primaryROIPointNumberTextField_.setValue(index);
            }
            catch (Exception e) {
            }
            setPrimaryPointB();
        }

        // set the selected point from the current ROI
        private void setPrimaryPointB()
        {
            try {
                // Re-reads the field rather than trusting the caller's index, so the cache always
                // matches what the field accepted.
                selectedPrimEndpoint_ = primaryROIPointNumberTextField_.getIntegerValue();
                if (!initializing_)  {
                    trainTool();
                    imagePanel_.updateROIs();
                    highlightSelectedPrimEndpoint();
                }
            }
             catch (Exception e) {
                 // The no-edges failure is passed over silently here; other failures are checked
                 // against the "Output Origin Relative To RWC" port.
                 if( !e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                     checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
                 }
            }
            displayResults();
        }

        // get the centering point from the current ROI
        private void getPrimaryCenteringPoint()
        {
            // Takes the field's number as stored, with no reversal, and mirrors its patched state
            // on the centering pick button.
            selectedPrimCenterpoint_ = primaryROICenteringPointNumberTextField_.getIntegerValue();
            boolean patched = primaryROICenteringPointNumberTextField_.isPatched();
            updatePatchedState(primaryROICenteringPointNumberButton_, patched,
                               Localizer.getString("Origin2_Setup_Select_Centering_Point"));
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPoint(int index, boolean fromStart)
        {
            int indexToUse = index;
            try {
                // When not counting from the start, the clicked number is reversed against the
                // vertex count n as n + 1 - index: with 5 vertices, a click on vertex 2 stores 4,
                // and a click on vertex 5 stores 1. Without a found-points polygon, the number is
                // stored as clicked.
                if (!fromStart) {
                    PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                    if (null != roi) {
                        indexToUse = 1 + (roi.getNumberOfVertices() - index);
                    }
                }
                // The cache keeps the clicked number, counted from the start, while the field gets
                // indexToUse.
                selectedPrimCenterpoint_ = index;
                primaryROICenteringPointNumberTextField_.setValue(indexToUse);
            }
            catch (Exception e) {
            }
            setPrimaryCenteringPointB();
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPointB()
        {
            try {
                if (!initializing_) {
                    trainTool();
                    imagePanel_.updateROIs();
                    highlightSelectedPrimCenterpoint();
                }
            }
            catch (Exception e) {
                // As in setPrimaryPointB, the no-edges failure is ignored and other failures go to
                // the off-image check.
                if( !e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))){
                    checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
                }
            }
            displayResults();
        }

        // set the centering point from the current ROI
        private void setPrimaryCenteringPointC(boolean fromStart)
        {
            int indexToUse = primaryROICenteringPointNumberTextField_.getIntegerValue();
            selectedPrimCenterpoint_ = indexToUse;
            // Undoes the reversal made in setPrimaryCenteringPoint. The mapping is its own
            // inverse, so a field value of 4 with 5 vertices gives back vertex 2.
            if (!fromStart) {
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                     selectedPrimCenterpoint_ = 1 + (roi.getNumberOfVertices() - indexToUse);
                }
            }
            setPrimaryCenteringPointB();
        }

        // lets the user select the endpoint number
        // of the ROI from the image display
        private void selectPrimEndpoint()
        {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (null != portROI) {
                // The two ROIs get opposite editable states, so that with the button down only the
                // found-points polygon takes edits, and with it up only the search ROI does.
                portROI.setEditable( !primaryROIPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary ROI");
            }

            portROI = imagePanel_.getPortROI("Primary Points Found");
            if (null != portROI) {
                portROI.setEditable( primaryROIPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary Points Found");
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                    // Attaches the pick listener if needed, then highlights the endpoint a second
                    // time regardless of the centering method.
                    updateSelectedPrimEndpoint();
                    highlightSelectedPrimEndpoint();
                }
            }
        }

        // lets the user select the centering point number
        // of the ROI from the image display
        private void selectPrimCenterpoint()
        {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (null != portROI) {
                // Same swap as for endpoints, driven by the centering-point button.
                portROI.setEditable( !primaryROICenteringPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary ROI");
            }

            portROI = imagePanel_.getPortROI("Primary Points Found");
            if (null != portROI) {
                portROI.setEditable( primaryROICenteringPointNumberButton_.isSelected());
                imagePanel_.updateROI("Primary Points Found");
                PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                if (null != roi) {
                    // Centering mode goes through updateSelectedPrimEndpoint, which also attaches
                    // the point-selection listener. Endpoint mode goes through it as well, and then
                    // highlights the endpoint.
                    updateSelectedPrimEndpoint();
                }
            }
        }

        // adds the selection listener once and updates
        // the display highlighting the selected vertex
        private void updateSelectedPrimEndpoint()
        {
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
            if (null != roi) {
                // The flag stops a second listener being added each time a pick mode is turned on.
                if (!selectedPrimListenerAdded_) {
                    roi.addSelectedEventListener(
                    new SelectedEventListener() {
                        @Override
                        public void selected(SelectedEvent ev) {
                            try {
                                // getSelectedPoint is 0-based, so 1 is added to match the 1-based
                                // fields. The endpoint button decides the mode, so any pick made
                                // while it is up is taken as a centering point.
                                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                                if (primaryROIPointNumberButton_.isSelected()) {
                                    setPrimaryPoint(selectedROI.getSelectedPoint() + 1);
                                }
                                else {
                                    // fromStart is true only at combo index 1, the same test
                                    // setPrimaryCenteringMethod uses.
                                    setPrimaryCenteringPoint(selectedROI.getSelectedPoint() + 1, primaryCenteringCombo_.getSelectedIndex() == 1);
                                }
                            }
                            catch (Exception e) {
                                // On failure, the ROIs are checked against the image, the element
                                // is refreshed from the tool, and all ROIs are redrawn.
                                checkForAllROIsOffImage(e);
                                ((TrainableTool1)toolInstance_).refreshElement();
                                imagePanel_.updateROIs();
                            }
                        }
                    });
                    selectedPrimListenerAdded_ = true;
                }
                // Highlighting follows the cached centering method, not the pick button that is
                // down.
                if( 0 == currPrimCenteringMethod_)
                    highlightSelectedPrimEndpoint();
                else
                    highlightSelectedPrimCenterpoint();
            }
        }
    }
}
