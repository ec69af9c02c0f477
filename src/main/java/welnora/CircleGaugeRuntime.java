/*
 * Shows a circle gauge tool's results in run mode: it declares the tool's output ports and builds
 * a read-only summary panel bound to them. The outer runtime class creates one
 * CircleFindSummaryPanel. The panel's constructor takes its port list from getToolOutput, then
 * builds the image ROIs and two grids of disabled controls. enterPanel reads values straight from
 * the tool's ports. imageChanged instead receives a Hashtable of results keyed by fullToolName_
 * plus a port name, and pushes them into the image ROIs, the pass/fail colouring and the result
 * labels. The panel, its widgets and the inherited imagePanel_ and toolInstance_ share one tool
 * binding, which setToolInstance replaces for every widget.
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;
import vdcomm.WTWideCircularArc;

import vdi.Port1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;

import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.ComplexRealLabel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableToleranceFields;
import zenriria.RealLabel;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper that pairs a tool with the summary panel below; its static getToolOutput is the
 * single place where the output port names used throughout the panel are declared.
 */
public class CircleGaugeRuntime extends BaseToolRuntime
{

    /**
     * Passes tool and notifier to the base runtime, then creates the panel that the base class
     * exposes through runtimePanel_.
     */
    CircleGaugeRuntime(vdi.Tool1 tool, zenriria.SetupNotifier setupNotifier)
    {
        super(tool ,setupNotifier);
        // CircleFindSummaryPanel is a non-static inner class, so it is created bound to this
        // runtime instance and receives the same tool and notifier.
        runtimePanel_ = new CircleFindSummaryPanel(tool, setupNotifier);
    }

    /**
     * Builds a new port description on every call, with eighteen ports plus a success port. The
     * names here are the strings the panel later uses for lookups: PatchableCheckBox and label
     * bindings, the ROI names in createROIs, and the Hashtable keys in imageChanged. Renaming a
     * port means changing every matching string in this file.
     */
    static zenriria.ToolSetupSupport.ToolOutput getToolOutput()
    {
        zenriria.ToolSetupSupport.ToolOutput toolOutput;
        toolOutput = zenriria.ToolSetupSupport.createToolOutput(140);
        // The origin, shape list and point list ports feed the image overlays; the real-valued
        // ports from "Percent Of Points Out Of Tolerance" onward feed the Actual columns of the
        // two grids.
        toolOutput.addPort("Tool Origin", vdm.DataType.kOrigin, false);
        toolOutput.addPort("Circle ShapeList", vdm.DataType.kShapeList, false);
        toolOutput.addPort("Input Image", vdm.DataType.kImage, false);
        toolOutput.addPort("Outer Edge Points", vdm.DataType.kPointList, false);
        toolOutput.addPort("Outer Outlier Points", vdm.DataType.kPointList, false);
        toolOutput.addPort("Inner Edge Points", vdm.DataType.kPointList, false);
        toolOutput.addPort("Inner Outlier Points", vdm.DataType.kPointList, false);
        // "Passed" is read in two places: by passFailStatus_ and by setCirclePassState to choose
        // the overlay colour.
        toolOutput.addPort("Passed", vdm.DataType.kBoolean, false);
        toolOutput.addPort("Percent Of Points Out Of Tolerance", vdm.DataType.kReal, false);
        toolOutput.addPort("Roundness Error", vdm.DataType.kReal, false);
        toolOutput.addPort("Concentricity Error", vdm.DataType.kReal, false);
        toolOutput.addPort("Bounding Circle.radius", vdm.DataType.kReal, false);
        toolOutput.addPort("Inscribed Circle.radius", vdm.DataType.kReal, false);
        toolOutput.addPort("Inner Circle.radius", vdm.DataType.kReal, false);
        toolOutput.addPort("Outer Circle.radius", vdm.DataType.kReal, false);
        toolOutput.addPort("Ring Thickness", vdm.DataType.kReal, false);
        // These two shape lists are drawn by setBoundingCircleExtents and
        // setInscribedCircleExtents, separately from the main "Circle ShapeList".
        toolOutput.addPort("Bounding Circle ShapeList", vdm.DataType.kShapeList, false);
        toolOutput.addPort("Inscribed Circle ShapeList", vdm.DataType.kShapeList, false);
        // Marks the description as also having a success port, in addition to the named ports
        // above.
        toolOutput.setHasSuccessPort( true );
        return toolOutput;
    }



    /**
     * Run-mode panel that only displays values: every input control is created disabled, so the
     * user sees the configured limits next to the measured results but cannot change them here.
     */
    public class CircleFindSummaryPanel extends BaseRuntimePanel
    {
        /**
         * Starts true and is cleared at the end of the constructor, once createPanels has built
         * every widget.
         */
        boolean initializing_ = true;
        private BaseRuntimePanel setupPanel_;

        zenriria.PassFailLabel passFailStatus_; /*!< Pass Fail Indicator. */

        // Fitering Controls
        PatchableCheckBox smoothingFilterCheckBox_; /*!< Circle filter checkbox. */
        /**
         * Plain label, not bound to a port, that heads the percent-out-of-tolerance row; it is
         * disabled like the controls beside it.
         */
        JLabel percentOutOfToleranceLabel_; /*!< Enable percent out of tolerence label. */
        /**
         * Bound to the "Max Percent Of Points Out Of Tolerance" input; it shows the configured
         * limit, and its measured counterpart is actualPercentOutOfTolerance_.
         */
        PatchableRealTextField maxOutOfToleranceAllowedTextBox_; /*!< maximum percent out of tolerance to allow. */
        RealLabel actualPercentOutOfTolerance_; /*!< Actual percent out of tolerance. */

        // Roundness Controls
        PatchableCheckBox roundnessCheckbox_; /*!< Roundness check checkbox. */
        /**
         * Bound to the "Max Roundness Error" input and shown in the Maximum column next to
         * actualRoundnessLabel_.
         */
        PatchableRealTextField maxRoundnessErrorAllowedTextBox_; /*!< maximum error to allow. */
        RealLabel actualRoundnessLabel_; /*!< Display roundness error. */

        // Concentricity Controls
        PatchableCheckBox concentricityErrorCheckBox_; /*!< Concentricity error  check checkbox. */
        /**
         * Bound to "Max Concentricity Error"; it is shown only for ring types, via
         * setRingControlsVisible.
         */
        PatchableRealTextField maxConcentricityErrorAllowedTextBox_; /*!< maximum error to allow. */
        RealLabel actualConcentricityLabel_; /*!< Display concentricity error. */

        // Bounding Circle Layout
        PatchableCheckBox boundingCircleCheckbox_; /*!< Bounding circle check checkbox. */
        /**
         * Three text fields (minus, nominal, plus) bound to "Outer Bounding Radius Tolerance";
         * createTolerancePanel places each field in its own grid column.
         */
        PatchableToleranceFields boundingCircleToleranceFields_; /*!< Bounding circle tolerance. */
        ComplexRealLabel actualBoundingCircleLabel_; /*!< Display bounding circle radius. */

        // Inscribed Circle Layout
        PatchableCheckBox inscribedCircleCheckbox_; /*!< Inscribed circle check checkbox. */
        /**
         * Bound to the "Inscribed Radius Tolerance" input; the result appears in
         * actualInscribedCircleLabel_ from the "Inscribed Circle.radius" port.
         */
        PatchableToleranceFields inscribedCircleToleranceFields_; /*!< Inscribed circle tolerance. */
        ComplexRealLabel actualInscribedCircleLabel_; /*!< Display inscribed circle radius. */

        // Inner and Outer Radius Layout
        PatchableCheckBox radiusCheckbox_; /*!< Radius check checkbox. */
        /**
         * The inner and outer radius tolerances share the single radiusCheckbox_ as their enable
         * control; they occupy grid rows 3 and 4.
         */
        PatchableToleranceFields innerRadiusToleranceFields_; /*!< Inner Radius tolerance. */
        ComplexRealLabel actualInnerRadiusLabel_; /*!< Display Inner circle radius. */
        PatchableToleranceFields outerRadiusToleranceFields_; /*!< Outer Radius tolerance. */
        ComplexRealLabel actualOuterRadiusLabel_; /*!< Display outer circle radius. */

        // Thickness
        PatchableCheckBox ringThicknesseCheckbox_; /*!< Ringthickness check checkbox. */
        /**
         * Hidden together with ringThicknesseCheckbox_ and actualRingThicknessLabel_ whenever the
         * circle type is not a ring.
         */
        PatchableToleranceFields ringThicknessToleranceFields_; /*!< ring thickness tolerance. */
        RealLabel actualRingThicknessLabel_; /*!< Display ring thickness value. */

        /**
         * enterPanel sets its visibility from radiusCheckbox_ after readToolInputs has refreshed
         * that checkbox.
         */
        private JLabel outlierRadiusNoteLabel_;  /* Alert user that the outlier points are not used if the radius checkbox is not enabled */

        /**
         * Bound to the "Max Fitting Error" input and shown disabled in the last row of the filter
         * grid; it has no Actual column.
         */
        PatchableRealTextField maxFittingErrorText_;


        /**
         * The tool is bound before any widget exists; the widgets themselves are created inside
         * createPanels.
         */
        public CircleFindSummaryPanel(vdi.Runnable1 tool, zenriria.SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            // Gives the base panel its own fresh port description, the same one the outer class
            // declares.
            toolRuntimePorts_ = CircleGaugeRuntime.getToolOutput();

            // Every widget field is null until this returns, so setToolInstance, readToolInputs
            // and readToolOutputs depend on construction having completed.
            createPanels();
            initializing_ = false;
        }

        /** Called when run mode is entered. Gets a default image and gets circle ROI attributes.
        */
        public void enterPanel()
        {
            // Entry order matters: first the base class, then ring-row visibility, then the image,
            // ROIs, pass colour, inputs and outputs. Ring visibility is decided before the image
            // check, so it still applies when no valid image is present.
            super.enterPanel();

            // Concentricity and ring thickness controls only apply to rings.
            setRingControlsVisible(isCircleTypeRing());

            // When the base class reports no valid image on "Input Image", nothing below runs: no
            // ROI refresh, no pass colour and no label refresh.
            boolean imageOK = isValidImageInPort();
            if (imageOK)
            {
                // Reads the current image through the chain PropertyReference, Port1, VTImage,
                // WTImage and hands it to the image panel; an exception anywhere in the chain is
                // caught, and the ROI steps below still run.
                try
                {
                    String imagePortName = "Input Image" ;
                    PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue( );
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase( );
                    imagePanel_.updateImage( wtImage );
                }
                catch(Exception e)
                {
                }

                // The tool origin overlay is shown or hidden according to the inherited
                // showToolOriginValue setting, and only if that ROI was registered.
                BaseImagePanel.PortROI portROI = null;
                portROI = imagePanel_.getPortROI("Tool Origin");
                if(portROI != null)
                {
                    portROI.setVisible(showToolOriginValue());
                }

                // The ROIs are refreshed from the tool before the pass colour is applied, so
                // setCirclePassState colours the shape list ROI as it is after this refresh.
                imagePanel_.updateROIs();

                // null == read the pass state directly from the tool's output ports
                setCirclePassState(null);

                // Inputs are refreshed first so radiusCheckbox_ holds the tool's current value
                // before it controls outlierRadiusNoteLabel_. Outputs receive null because no
                // result table exists on entry; the readToolOutputs parameter doc allows null.
                readToolInputs();
                readToolOutputs(null);

                // If radius fitting is not enabled, then the Outlier Radius Tolerance fields do not apply.
                outlierRadiusNoteLabel_.setVisible(radiusCheckbox_.isSelected());

                // For plain circle types the circle shape list is drawn unfilled. For ring types
                // the fill is left untouched. A missing ROI, or one with no shape, is skipped.
                if( !(isCircleTypeRing() ) )
                {
                    portROI = imagePanel_.getPortROI("Circle ShapeList");
                    if(portROI != null)
                    {
                        BaseROI baseROI = portROI.getROI();
                        if(baseROI != null)
                        {
                            baseROI.setFilled(false);
                        }
                    }
                }
            }
        }

        /** Sets the tool and passes the tool to sub controls.
        @param toolInstance Tool interface of tool instance.
        */
        public void setToolInstance(vdi.Runnable1 toolInstance)
        {
            // Lets the base panel record the new tool first, then rebinds every widget created in
            // createPanels. Any widget added later also needs a line here, or it keeps reading the
            // previous tool.
            super.setToolInstance(toolInstance);

            // The image panel is rebound too, so its port ROIs resolve against the new tool.
            imagePanel_.setToolInstance( toolInstance );

            passFailStatus_.setToolInstance( toolInstance );


            maxOutOfToleranceAllowedTextBox_.setToolInstance( toolInstance );
            actualPercentOutOfTolerance_.setToolInstance( toolInstance );

            smoothingFilterCheckBox_.setToolInstance( toolInstance );
            roundnessCheckbox_.setToolInstance( toolInstance );
            maxRoundnessErrorAllowedTextBox_.setToolInstance( toolInstance );
            actualRoundnessLabel_.setToolInstance( toolInstance );

            concentricityErrorCheckBox_.setToolInstance( toolInstance );
            maxConcentricityErrorAllowedTextBox_.setToolInstance( toolInstance );
            actualConcentricityLabel_.setToolInstance( toolInstance );

            // The max fitting error field sits outside the checkbox/tolerance pairs but still
            // needs rebinding.
            maxFittingErrorText_.setToolInstance( toolInstance );

            boundingCircleCheckbox_.setToolInstance( toolInstance );
            boundingCircleToleranceFields_.setToolInstance( toolInstance );
            actualBoundingCircleLabel_.setToolInstance( toolInstance );

            inscribedCircleCheckbox_.setToolInstance( toolInstance );
            inscribedCircleToleranceFields_.setToolInstance( toolInstance );
            actualInscribedCircleLabel_.setToolInstance( toolInstance );

            radiusCheckbox_.setToolInstance( toolInstance );
            innerRadiusToleranceFields_.setToolInstance( toolInstance );
            actualInnerRadiusLabel_.setToolInstance( toolInstance );
            outerRadiusToleranceFields_.setToolInstance( toolInstance );
            actualOuterRadiusLabel_.setToolInstance( toolInstance );
            ringThicknesseCheckbox_.setToolInstance( toolInstance );
            ringThicknessToleranceFields_.setToolInstance( toolInstance );
            actualRingThicknessLabel_.setToolInstance( toolInstance );

            // The new tool may have a different "Circle Type", so ring-only rows are re-evaluated
            // on every rebind.
            setRingControlsVisible(isCircleTypeRing());

            // Looks up the "Circle ROI" port overlay. A null result, meaning no ROI is registered
            // under that name, is skipped. setCircleExtents repeats the same non-editable setting
            // each time it updates the arc.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Circle ROI");
            if(portROI != null)
            {
                // make sure roi is always uneditable in run mode.
                portROI.setEditable(false);
            }
        }

        /** Reads the current value of all tool input ports. */
        private void readToolInputs()
        {
            // Refreshes each input-bound control in a fixed order inside one try. The first
            // exception stops the remaining refreshes, and its message goes to
            // displayErrorMessage. The same happens in readToolOutputs.
            try
            {
                // The smoothing filter checkbox comes first, then the filter-grid limits, then the
                // tolerance-grid checkboxes and their fields. maxFittingErrorText_ is not in this
                // list.
                smoothingFilterCheckBox_.refresh();

                maxOutOfToleranceAllowedTextBox_.refresh();
                roundnessCheckbox_.refresh();
                maxRoundnessErrorAllowedTextBox_.refresh();
                concentricityErrorCheckBox_.refresh();
                maxConcentricityErrorAllowedTextBox_.refresh();
                boundingCircleCheckbox_.refresh();
                boundingCircleToleranceFields_.refresh();
                inscribedCircleCheckbox_.refresh();
                inscribedCircleToleranceFields_.refresh();
                radiusCheckbox_.refresh();
                innerRadiusToleranceFields_.refresh();
                outerRadiusToleranceFields_.refresh();
                ringThicknesseCheckbox_.refresh();
                ringThicknessToleranceFields_.refresh();
            }
            catch(Exception e)
            {
                displayErrorMessage(e.getMessage());
            }
        }

        /** Reads the current value of all Run-time-valued tool output ports.
        @param portValues Hash table containing all VTBases. This can be null.
        */
        private void readToolOutputs(java.util.Hashtable portValues)
        {
            // Each label is given the same table. enterPanel passes null, and imageChanged passes
            // the fresh result table, so one method covers both sources.
            try
            {
                // The pass/fail text reads the "Passed" port, the same port setCirclePassState
                // uses for the overlay colour.
                passFailStatus_.refresh(portValues);
                actualPercentOutOfTolerance_.refresh(portValues);
                actualRoundnessLabel_.refresh(portValues);
                actualConcentricityLabel_.refresh(portValues);
                actualBoundingCircleLabel_.refresh(portValues);
                actualInscribedCircleLabel_.refresh(portValues);
                actualInnerRadiusLabel_.refresh(portValues);
                actualOuterRadiusLabel_.refresh(portValues);
                actualRingThicknessLabel_.refresh(portValues);
            }
            catch(Exception e)
            {
                displayErrorMessage(e.getMessage());
            }
        }

        /** Sets the point list extents for all Circle Ports. */
        public boolean imageChanged(java.util.Hashtable portValues)
        {
            // get input image.
            boolean imageOK = super.imageChanged(portValues);
            // Runs only when the base class accepted the new image. It then updates the arc ROI,
            // the circle shape list, the four point lists and the two extra shape lists. After one
            // repaint it recolours for pass/fail and refreshes the result labels.
            // setPointListExtents dereferences portValues without a null check, so this path needs
            // a non-null table.
            if(imageOK == true)
            {
                // Each extent update looks up its own entry under fullToolName_ plus the port
                // name. An entry missing from the table leaves that ROI as it was.
                setCircleExtents(portValues);

                setRingExtents(portValues);
                // Edge points and outlier points for both the outer and inner circles go through
                // the same helper, differing only in port name; the colour each gets comes from
                // createROIs.
                setPointListExtents(portValues, "Outer Edge Points");
                setPointListExtents(portValues, "Outer Outlier Points");
                setPointListExtents(portValues, "Inner Edge Points");
                setPointListExtents(portValues, "Inner Outlier Points");
                setBoundingCircleExtents(portValues);
                setInscribedCircleExtents(portValues);
                // A single repaint after all overlay updates refreshes the image area once,
                // instead of once per ROI.
                imagePanel_.repaint( );

                // updates the passed status
                setCirclePassState( portValues );
                // Pass colour and labels come from the same table as the overlays, so all three
                // reflect the same run.
                readToolOutputs(portValues);
            }
            return imageOK;
        }

        /** Function to determine if the circle type is set to RING.
        @return True if the circle type is set to RING.
        */
        public boolean isCircleTypeRing()
        {
          // iVal starts at 0, so a missing "Circle Type" property, or an error while reading it,
          // yields false (plain circle); errors are also shown through displayErrorMessage. The
          // result is a strict comparison with maxCircleId: a value of 4 gives 4 > 3, which is
          // true (ring), and a value of 3 gives false.
          int iVal = 0, maxCircleId = 3;
          try
          {
             String portName = "Circle Type";
             PropertyReference propRef = toolInstance_.getProperty(portName);
             if ( propRef != null )
             {
                Port1 port = (Port1)propRef.getProperty();
                VTInteger vtLevel = (VTInteger)port.getValue();
                WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase( );
                iVal = wtLevel.getVal( );
             }
          }
          catch(Exception ex)
          {
             displayErrorMessage(ex.getMessage());
          }
       return iVal > maxCircleId;
      }



      /**
          *   Shows or hides the concentricity and ring thickness controls,
          *   which only apply when the circle type is a ring.
          */
       private void setRingControlsVisible( boolean visable )
       {
           // Hides or shows six widgets: the concentricity checkbox, limit and result, and the
           // ring thickness checkbox, tolerance fields and result. GridBagLayout skips invisible
           // components when laying out the grid.
           concentricityErrorCheckBox_.setVisible( visable );
           maxConcentricityErrorAllowedTextBox_.setVisible( visable );
           actualConcentricityLabel_.setVisible(visable);

           ringThicknesseCheckbox_.setVisible( visable );
           ringThicknessToleranceFields_.setVisible(visable);
           actualRingThicknessLabel_.setVisible(visable);
       }


        /**
         * Updates the arc ROI registered as "Circle ROI" from the WTWideCircularArc in the table.
         * It does nothing when the table is null, when the entry is missing, when no such ROI is
         * registered, or when the ROI holds no arc.
         */
        private void setCircleExtents(java.util.Hashtable portValues)
        {
            if(portValues != null)
            {
                String portName, texString;
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                WTWideCircularArc wtCircleArc;
                portName ="Circle ROI";
                // look up the circle arc in the port values.
                texString = fullToolName_ + portName;
                // Keys are the tool's full name followed by the port name: a tool named "Gauge1."
                // with port "Circle ROI" is looked up as "Gauge1.Circle ROI".
                wtCircleArc = (WTWideCircularArc)portValues.get(texString);
                if (wtCircleArc != null)
                {
                    // get the circle port roi.
                    BaseImagePanel.PortROI portROI;
                    portROI = imagePanel_.getPortROI("Circle ROI");
                    if(portROI != null)
                    {
                        // make sure roi is always uneditable in run mode.
                        portROI.setEditable(false);

                        try
                        {
                            // A ROI of another class throws ClassCastException here; the catch
                            // below reports it through displayErrorMessage.
                            ArcROI arcROI = (ArcROI)portROI.getROI();
                            if(arcROI != null)
                            {
                                // Go get the tool origin
                                WTOrigin wtOrigin = (WTOrigin)portValues.get((fullToolName_+"Tool Origin"));
                                // The tool origin is optional. When it is absent, the arc receives
                                // new extents without a new origin. Applying the origin before the
                                // extents is the same sequence used by every extent method in this
                                // class.
                                if(wtOrigin != null)
                                {
                                    // Set the origin for the roi
                                    arcROI.setOrigin(wtOrigin);
                                }
                                // update the roi image
                                arcROI.setWideCircularArcExtents(wtCircleArc);
                            }
                        }
                        catch(Exception e)
                        {
                            displayErrorMessage(e.getMessage());
                        }
                    }
                }
            }
        }

        /** Sets the pointlist extents for the specified output port.
            @param portValues HashTable of output ports.
            @param portName Name of port to set.
        */
        private void setPointListExtents(java.util.Hashtable portValues, String portName)
        {
            // Unlike its siblings, this method has no null guard on portValues, so the caller must
            // pass a real table. imageChanged is its only caller here.
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();

            // turn the string into the handle.
            WTPointList wtPointList = (WTPointList)portValues.get(fullToolName_ + portName);
            // An absent or null entry for this port leaves its point overlay unchanged.
            if(wtPointList != null)
            {
                // get the edge point list port roi.
                BaseImagePanel.PortROI portROI;
                portROI = imagePanel_.getPortROI(portName);

                if(portROI != null)
                {
                    try
                    {
                        // The ROI must be a PolypointROI. A cast failure or a setter exception is
                        // reported and not rethrown, so the remaining ports in imageChanged still
                        // get their updates.
                        PolypointROI polyPointROI = (PolypointROI)portROI.getROI();
                        if(polyPointROI != null)
                        {
                            // Go get the tool origin
                            WTOrigin wtOrigin = (WTOrigin)portValues.get((fullToolName_+"Tool Origin"));
                            if(wtOrigin != null)
                            {
                                // Set the origin for the point list
                                polyPointROI.setOrigin(wtOrigin);
                            }
                            // update the roi image
                            polyPointROI.setPointListExtents(wtPointList);
                        }
                    }
                    catch(Exception e)
                    {
                        displayErrorMessage(e.getMessage());
                    }
                }
            }
        }

        /** Gets the value of the Circle ShapeList port and sets the extent on
         *  the Circle ShapeList port ROI.
        */
       private void setRingExtents(java.util.Hashtable portValues)
       {
            // Same lookup as setCircleExtents, but it reads a WTShapeList from "Circle ShapeList"
            // into a ShapeListROI. This is the overlay that setCirclePassState later colours and
            // enterPanel leaves unfilled for non-ring types.
            if( portValues != null )
            {
                String portName, texString;
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                WTShapeList wtCircleShapeList;
                portName ="Circle ShapeList";
                // look up the shape list in the port values.
                texString = fullToolName_+portName;
                // The key is fullToolName_ + "Circle ShapeList". A null return, whether the key is
                // missing or the stored value is null, skips the update.
                wtCircleShapeList = (WTShapeList)portValues.get(texString);
                if (wtCircleShapeList != null)
                {
                    // get the shape list port roi.
                    BaseImagePanel.PortROI portROI;
                    portROI = imagePanel_.getPortROI(portName);
                    if (portROI != null)
                    {
                        try
                        {
                            // ShapeListROI is the class the ROI is cast to. A ROI of any other
                            // class throws, and the catch below reports the exception through
                            // displayErrorMessage.
                            ShapeListROI circleShapeList = (ShapeListROI) portROI.getROI( );
                            if (circleShapeList != null)
                            {
                                // Go get the tool origin
                                WTOrigin wtOrigin = (WTOrigin)portValues.get((fullToolName_+"Tool Origin"));
                                // When the origin entry is missing, the shape list keeps whatever
                                // origin it already had and is still given the new shapes.
                                if(wtOrigin != null)
                                {
                                    // Set the origin for the shape list
                                    circleShapeList.setOrigin(wtOrigin);
                                }
                                // update the roi image
                                circleShapeList.setShapeList( wtCircleShapeList );
                            }
                        }
                        catch ( Exception e )
                        {
                            displayErrorMessage( e.getMessage( ) );
                        }
                    }
                }
            }
        }



        /** Gets the value of the Bounding Circle ShapeList port and sets the extent on
        *  the Bounding Circle ShapeList port ROI.
        */
        private void setBoundingCircleExtents(java.util.Hashtable portValues)
        {
            // Same procedure as setRingExtents, aimed at the "Bounding Circle ShapeList" port and
            // overlay, which createROIs draws in cyan.
            if( portValues != null )
            {
                String portName, texString;
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                WTShapeList wtCircleShapeList;
                portName ="Bounding Circle ShapeList";
                // look up the shape list in the port values.
                texString = fullToolName_+portName;
                // Read from the same table as every other overlay in this call, so the bounding
                // circle matches the run that produced the main circle.
                wtCircleShapeList = (WTShapeList)portValues.get(texString);
                if (wtCircleShapeList != null)
                {
                    // get the shape list port roi.
                    BaseImagePanel.PortROI portROI;
                    portROI = imagePanel_.getPortROI(portName);
                    if (portROI != null)
                    {
                        try
                        {
                            // The cast is made inside the try, so a ROI of any other class is
                            // reported through displayErrorMessage rather than thrown.
                            ShapeListROI circleShapeList = (ShapeListROI) portROI.getROI( );
                            if (circleShapeList != null)
                            {
                                // Go get the tool origin
                                WTOrigin wtOrigin = (WTOrigin)portValues.get((fullToolName_+"Tool Origin"));
                                // As in the other extent methods, the shapes are still updated
                                // even when no origin entry is present.
                                if(wtOrigin != null)
                                {
                                    // Set the origin for the shape list
                                    circleShapeList.setOrigin(wtOrigin);
                                }
                                // update the roi image
                                circleShapeList.setShapeList( wtCircleShapeList );
                            }
                        }
                        catch ( Exception e )
                        {
                            displayErrorMessage( e.getMessage( ) );
                        }
                    }
                }
            }
        }


        /** Gets the value of the Inscribed Circle ShapeList port and sets the extent on
         *  the Inscribed Circle ShapeList port ROI.
        */
       private void setInscribedCircleExtents(java.util.Hashtable portValues)
       {
            // Same procedure again, for the "Inscribed Circle ShapeList" port and its blue
            // overlay. The three shape-list methods differ only in the port name.
            if( portValues != null )
            {
                String portName, texString;
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                WTShapeList wtCircleShapeList;
                portName ="Inscribed Circle ShapeList";
                // look up the shape list in the port values.
                texString = fullToolName_+portName;
                // A missing entry leaves the previous inscribed circle drawn.
                wtCircleShapeList = (WTShapeList)portValues.get(texString);
                if (wtCircleShapeList != null)
                {
                    // get the shape list port roi.
                    BaseImagePanel.PortROI portROI;
                    portROI = imagePanel_.getPortROI(portName);
                    if (portROI != null)
                    {
                        try
                        {
                            // A non-ShapeListROI overlay is reported through displayErrorMessage
                            // and skipped.
                            ShapeListROI circleShapeList = (ShapeListROI) portROI.getROI( );
                            if (circleShapeList != null)
                            {
                                // Go get the tool origin
                                WTOrigin wtOrigin = (WTOrigin)portValues.get((fullToolName_+"Tool Origin"));
                                // As in the other extent methods, a missing tool origin skips only
                                // the origin step; the shapes are still updated.
                                if(wtOrigin != null)
                                {
                                    // Set the origin for the shape list
                                    circleShapeList.setOrigin(wtOrigin);
                                }
                                // update the roi image
                                circleShapeList.setShapeList( wtCircleShapeList );
                            }
                        }
                        catch ( Exception e )
                        {
                            displayErrorMessage( e.getMessage( ) );
                        }
                    }
                }
        }
    }


        /** Updates the pass/fail color of the circle and output origin ROIs.
        *
        *   @param portValues Hashtable of port values. When this is
        *   set to null then the pass state will be read directly from
        *   the tools output ports.
        */
        public void setCirclePassState(java.util.Hashtable portValues)
        {
            // The colour starts as the fail colour and switches to the ROI pass colour only when a
            // "Passed" value is found and is true. A missing property, a missing table entry, or a
            // read error therefore all show as failed.
            Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
            if (portValues == null)
            {
                // With no table, the value is read live through PropertyReference, Port1,
                // VTBoolean and WTBoolean, the same chain enterPanel uses for the image.
                try
                {
                    String portName = "Passed";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if ( propRef != null )
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtPassed = (VTBoolean)port.getValue();
                        WTBoolean wtPassed = (WTBoolean) vtPassed.getAsWTBase( );
                        if (wtPassed.getVal() == true)
                        {
                            statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
                        }
                    }


                }
                catch(Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
            }
            else
            {
                // Look up the value in the table.
                ErrorTypeHolder errorType = new ErrorTypeHolder();
                // With a table, the key is fullToolName_ + "Passed", the same prefixing used by
                // the extent methods.
                WTBoolean wtPassed = (WTBoolean)portValues.get(fullToolName_+"Passed");
                if(wtPassed != null)
                {
                    if(wtPassed.getVal() == true)
                    {
                        statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
                    }
                }
            }

            // get the circle shape list port roi.
            BaseImagePanel.PortROI portROI;
            // The chosen colour replaces the green registered for "Circle ShapeList" in
            // createROIs.
            portROI = imagePanel_.getPortROI("Circle ShapeList");
            if(portROI != null)
            {
                ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                if(listROI != null)
                {
                    listROI.setColor(statusColor);
                }
            }

            // The output origin ROI gets the same pass/fail colour. It is not registered in
            // createROIs, so a null from getPortROI is expected when no overlay by that name
            // exists.
            portROI = imagePanel_.getPortROI( "Output Origin Relative To RWC"  );
            if(portROI != null)
            {
                OriginROI2 origin = (OriginROI2)portROI.getROI();
                if(origin != null)
                {
                    origin.setColor(statusColor);
                }
            }
        }


        /**
         * The order matters. createROIs registers overlays on imagePanel_, so it runs after
         * addPanelUpperHalf has built the upper half. The lower half is added into lowerHalf_ only
         * after addPanelLowerHalf has run. createLowerHalf also creates every widget field.
         */
        private void createPanels()
        {
            // Add and configure the ImagePanel.
            addPanelUpperHalf();
            // The registered ROI names must match the port names from getToolOutput, because later
            // lookups use the same strings.
            createROIs();

            addPanelLowerHalf();

            JPanel lowerHalf = createLowerHalf();
            lowerHalf_.add( lowerHalf );
        }

         /** Build panel for lower half of display. This consists of a pass/fail panel control,
        * a filter panel control and a tolerance panel control.
        */
        private JPanel createLowerHalf(  )
        {
            // Building these three panels assigns every control field. Each control is bound to
            // toolInstance_ as it was when the constructor ran, and setToolInstance rebinds them
            // later.
            JPanel passFailStatusPanel =  createPassFailStatusPanel(toolInstance_);
            JPanel filtersPanel = createFiltersPanel(toolInstance_);
            JPanel tolerancePanel = createTolerancePanel(toolInstance_);

            JPanel outerSection = new JPanel();
            // Stacks the three sections top-aligned, and the zero vertical gap keeps them tight
            // against each other.
            outerSection.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((com.borland.jbcl.layout.VerticalFlowLayout)outerSection.getLayout( )).setAlignment( VerticalFlowLayout.TOP );
            ((com.borland.jbcl.layout.VerticalFlowLayout)outerSection.getLayout( )).setVgap( 0 );
            // Negative insets (top -7, left -5, right -7) make the stack draw slightly past its
            // own edges, which trims the spacing the nested panels would otherwise add.
            outerSection.setBorder(new EmptyBorder(-7,-5,0,-7));

            outerSection.add(passFailStatusPanel);
            outerSection.add(filtersPanel);
            outerSection.add(tolerancePanel);

            // A second top-aligned wrapper holds the section stack, with its own inset adjustment:
            // top -5, right 5.
            JPanel lowerHalf = new JPanel( new com.borland.jbcl.layout.VerticalFlowLayout( VerticalFlowLayout.TOP ));
            lowerHalf.add( outerSection);
            lowerHalf.setBorder(new EmptyBorder(-5,0,0,5));

            return lowerHalf;
        }

        /** Build panel for pass/fail control. This consists of a label that identifies the result
        * and a label that displays the pass/fail status.
        */
        private JPanel createPassFailStatusPanel(vdi.Runnable1 tool) {
            // Throughout this panel the fixed PLAIN_FONT is applied only when ToolSetupSupport
            // says the system font is not in use; otherwise the component keeps its default font.
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail") );
            passFailLabel.setBackground(BACKGROUND_COLOR);

            if (ToolSetupSupport.useSystemFont() == false )
                passFailLabel.setFont(PLAIN_FONT);

            // The status label is bound to the "Passed" port; readToolOutputs refreshes it
            // together with the result labels.
            passFailStatus_ = new zenriria.PassFailLabel( tool, "Passed" );
            passFailStatus_.setBackground(BACKGROUND_COLOR);

            if (ToolSetupSupport.useSystemFont() == false)
                passFailStatus_.setFont(PLAIN_FONT);

            // add labal and status label to a panel.
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(passFailLabel);
            passFailPanel.add(passFailStatus_);
            // Negative insets on three sides pull the status row toward the neighbouring sections.
            passFailPanel.setBorder(new EmptyBorder(7,-2,-5,-5));
            return passFailPanel;
        }

        /**
         * Builds a four-column grid. Column 0 holds the feature name or checkbox, column 1 the
         * configured maximum, column 2 the measured value, and column 3 the smoothing checkbox on
         * the first data row. Rows run headings, percent out of tolerance, roundness,
         * concentricity, then max fitting error.
         */
        private JPanel createFiltersPanel(vdi.Runnable1 tool)
        {
            // Build filtering panel which consists of:
            // 1. sethe heading for columns.
            // 2. The circle filtering controls.
            // 3. The roundness error controls.

            // Featuret Label Column.
            JLabel featureLabel = new JLabel(Localizer.getString("Feature"));
            featureLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false )
                featureLabel.setFont(PLAIN_FONT);

            // Maximum Column.
            JLabel maximumLabel = new JLabel(Localizer.getString("Maximum"));
            maximumLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                maximumLabel.setFont(PLAIN_FONT);

            //Actual Column.
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                actualLabel.setFont(PLAIN_FONT);

            //Smoothing Filter checkbox.
            smoothingFilterCheckBox_ = new PatchableCheckBox(Localizer.getString( "Circle_Gauge_Setup_Smoothing_Filter" ),
                                                             tool, "Enable Smoothing Filter" );
            // The checkbox shows the tool's "Enable Smoothing Filter" setting, but it is disabled,
            // as is every input control on this panel.
            smoothingFilterCheckBox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Smoothing_Filter_Tooltip" ) );
            if (ToolSetupSupport.useSystemFont() == false)
                smoothingFilterCheckBox_.setFont(PLAIN_FONT);
            smoothingFilterCheckBox_.setEnabled(false);

            // Enable Percent out of Tolerence
            percentOutOfToleranceLabel_ = new JLabel(Localizer.getString( "Circle_Gauge_Setup_Percent_Out_Of_Tolerance" ) + ":");
            if (ToolSetupSupport.useSystemFont() == false)
                percentOutOfToleranceLabel_.setFont(PLAIN_FONT);
            percentOutOfToleranceLabel_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Percent_Out_Of_Tolerance_ToolTip" ) );
            percentOutOfToleranceLabel_.setEnabled(false);

            // Set max allowable percent out of tolerance.
            maxOutOfToleranceAllowedTextBox_ = new PatchableRealTextField(tool, "Max Percent Of Points Out Of Tolerance");
            maxOutOfToleranceAllowedTextBox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Percent_Out_Of_Tolerance_Value_ToolTip" ) );
            maxOutOfToleranceAllowedTextBox_.setHorizontalAlignment(SwingConstants.RIGHT);
            // With the fixed font the field gets a fixed 60 by 17 size. With the system font it is
            // 80 wide and keeps its natural height, so it scales with the font.
            if (ToolSetupSupport.useSystemFont() == false)
                maxOutOfToleranceAllowedTextBox_.setPreferredSize (new Dimension(60,17));
            else
                maxOutOfToleranceAllowedTextBox_.setPreferredSize (new Dimension(80, maxOutOfToleranceAllowedTextBox_.getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                maxOutOfToleranceAllowedTextBox_.setFont(PLAIN_FONT);
            maxOutOfToleranceAllowedTextBox_.setEnabled(false);

            // RealLabel of percent out of tolerance, shown up to the 2nd decimal place.
            actualPercentOutOfTolerance_ = new zenriria.RealLabel(tool, "Percent Of Points Out Of Tolerance");
            actualPercentOutOfTolerance_.setBackground( BACKGROUND_COLOR);
            actualPercentOutOfTolerance_.setMatchPattern("###0.##");
            if (ToolSetupSupport.useSystemFont() == false)
                actualPercentOutOfTolerance_.setFont(PLAIN_FONT);

            // Enable roundness check
            roundnessCheckbox_ = new PatchableCheckBox(Localizer.getString("Circle_Gauge_Setup_Enable_Roundness_Check"), tool, "Enable Roundness Check");
            // Bound to "Enable Roundness Check", so the row shows whether the tool applies that
            // limit.
            if (ToolSetupSupport.useSystemFont() == false)
                roundnessCheckbox_.setFont(PLAIN_FONT);
            roundnessCheckbox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_RoundnessCheck_Tooltip" ) );
            roundnessCheckbox_.setEnabled(false);

            // Set maximum roundness error allowed.
            maxRoundnessErrorAllowedTextBox_ = new PatchableRealTextField(tool, "Max Roundness Error");
            maxRoundnessErrorAllowedTextBox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Roundness_Error_Value_Tooltip" ) );
            maxRoundnessErrorAllowedTextBox_.setHorizontalAlignment(SwingConstants.RIGHT);
            // Same sizing rule as the percent field: 60 by 17 with the fixed font, otherwise 80
            // wide at the percent field's natural height.
            if (ToolSetupSupport.useSystemFont() == false)
                maxRoundnessErrorAllowedTextBox_.setPreferredSize (new Dimension(60,17));
            else
                maxRoundnessErrorAllowedTextBox_.setPreferredSize (new Dimension(80, maxOutOfToleranceAllowedTextBox_.getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                maxRoundnessErrorAllowedTextBox_.setFont(PLAIN_FONT);
            maxRoundnessErrorAllowedTextBox_.setEnabled(false);

            //RealLabel for roundness error
            actualRoundnessLabel_ = new zenriria.RealLabel(tool, "Roundness Error");
            actualRoundnessLabel_.setBackground(BACKGROUND_COLOR);
            actualRoundnessLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualRoundnessLabel_.setFont(PLAIN_FONT);
                actualRoundnessLabel_.setPreferredSize (new Dimension(60,17));
            }
            else
                actualRoundnessLabel_.setPreferredSize (new Dimension(120,18));

            // Enable concentricity check
            concentricityErrorCheckBox_ = new PatchableCheckBox(Localizer.getString("Circle_Gauge_Setup_Enable_Concentricity_Check"), tool, "Enable Concentricity Check");
            if (ToolSetupSupport.useSystemFont() == false)
                concentricityErrorCheckBox_.setFont(PLAIN_FONT);
            concentricityErrorCheckBox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Concentricity_Check_Tooltip" ) );
            concentricityErrorCheckBox_.setEnabled(false);

            // Set maximum concentricity error allowed.
            maxConcentricityErrorAllowedTextBox_ = new PatchableRealTextField(tool, "Max Concentricity Error");
            maxConcentricityErrorAllowedTextBox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Concentricity_Error_Value_Tooltip" ) );
            maxConcentricityErrorAllowedTextBox_.setHorizontalAlignment(SwingConstants.RIGHT);
            // The fixed-font height here is 18, where the other limit fields in this grid use 17.
            if (ToolSetupSupport.useSystemFont() == false)
                maxConcentricityErrorAllowedTextBox_.setPreferredSize (new Dimension(60,18));
            else
                maxConcentricityErrorAllowedTextBox_.setPreferredSize (new Dimension(80, maxOutOfToleranceAllowedTextBox_.getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                maxConcentricityErrorAllowedTextBox_.setFont(PLAIN_FONT);
            maxConcentricityErrorAllowedTextBox_.setEnabled(false);

            //RealLabel for concentricity error
            actualConcentricityLabel_ = new zenriria.RealLabel(tool, "Concentricity Error");
            actualConcentricityLabel_.setBackground(BACKGROUND_COLOR);
            actualConcentricityLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualConcentricityLabel_.setFont(PLAIN_FONT);
                actualConcentricityLabel_.setPreferredSize (new Dimension(60,17));
            }
            else
                actualConcentricityLabel_.setPreferredSize (new Dimension(120,18));

            // The label is a local, not a field, so setRingControlsVisible and setToolInstance
            // never touch it; only the text field beside it is bound.
            JLabel maxFittingLabel = new JLabel(Localizer.getString( "Circle_Gauge_Setup_Max_Fitting_Error" ) + ":");

            maxFittingErrorText_ = new PatchableRealTextField(tool, "Max Fitting Error");
            maxFittingErrorText_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Max_Fitting_Error_Tooltip" ) );
            maxFittingErrorText_.setHorizontalAlignment(SwingConstants.RIGHT);
            maxFittingErrorText_.setEnabled(false);

            // Both the label and the field follow the same font rule; the field is 60 by 17 or 80
            // wide at its natural height.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                maxFittingLabel.setFont( PLAIN_FONT );
                maxFittingErrorText_.setFont( PLAIN_FONT );
                maxFittingErrorText_.setPreferredSize( new Dimension( 60, 17 ));
            }
            else
                maxFittingErrorText_.setPreferredSize( new Dimension( 80, maxFittingErrorText_.getPreferredSize().height ));

            // Every cell uses zero weight and no fill, so the grid keeps each component's
            // preferred size and does not stretch.
            JPanel controlsPanel = new JPanel( new GridBagLayout());

            controlsPanel.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(maximumLabel, new GridBagConstraints(1, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            controlsPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            // The percent row's label has a 22-pixel left inset where checkbox rows use 0, and the
            // row's -1 bottom insets pull the next row up by one pixel.
            controlsPanel.add(percentOutOfToleranceLabel_, new GridBagConstraints(0, 1, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 22, -1, 0), 0, 0));
            controlsPanel.add(maxOutOfToleranceAllowedTextBox_, new GridBagConstraints(1, 1, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            controlsPanel.add(actualPercentOutOfTolerance_, new GridBagConstraints(2, 1, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            // The smoothing checkbox is the only component in column 3, and it is anchored east in
            // that row.
            controlsPanel.add(smoothingFilterCheckBox_, new GridBagConstraints(3, 1, 1, 1, 0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            controlsPanel.add(roundnessCheckbox_, new GridBagConstraints(0, 2, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            controlsPanel.add(maxRoundnessErrorAllowedTextBox_, new GridBagConstraints(1, 2, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            controlsPanel.add(actualRoundnessLabel_, new GridBagConstraints(2, 2, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            controlsPanel.add(concentricityErrorCheckBox_, new GridBagConstraints(0, 3, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            controlsPanel.add( maxConcentricityErrorAllowedTextBox_, new GridBagConstraints(1, 3, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            controlsPanel.add(actualConcentricityLabel_, new GridBagConstraints(2, 3, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));
            // The last row uses positive top and bottom insets (2 and 3), which set it slightly
            // apart from the rows above.
            controlsPanel.add( maxFittingLabel, new GridBagConstraints( 0, 4, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 22, 3, 0), 0, 0));
            controlsPanel.add( maxFittingErrorText_, new GridBagConstraints(1, 4, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 20, 3, 0), 0, 0));


            // Finally put controls panel into a panel that we can put a border around
            JPanel filterPanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
            filterPanel.add(controlsPanel);

            // Add Border
            javax.swing.border.CompoundBorder filtBorder;
            // The title font is the panel's own font unless the fixed font is in use, in which
            // case BOLD_FONT is used.
            Font borderFont = filterPanel.getFont();
            if (ToolSetupSupport.useSystemFont() == false )
                 borderFont = BOLD_FONT;

            // A titled etched border around an inner EmptyBorder whose negative insets trim the
            // padding.
            filtBorder = BorderFactory.createCompoundBorder(
                         BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                         Localizer.getString("Filter"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ),
                         new EmptyBorder(-6, 0, -5, 3));
            filterPanel.setBorder(filtBorder);
            return filterPanel;

        }

        /** Registers the ROI ports drawn on the image with their display colors.
        */
        private void createROIs()
        {
            // Registers each overlay with its initial colour. The names must equal the output port
            // names used for lookups. "Circle ShapeList" starts green but is recoloured by
            // setCirclePassState. Edge points use red and magenta, outliers orange and yellow, and
            // the bounding and inscribed circles cyan and blue.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName("Inner Edge Points", false, Color.RED);
            imagePanel_.addROIPortName("Inner Outlier Points", false, Color.ORANGE);
            imagePanel_.addROIPortName("Outer Edge Points", false, Color.MAGENTA);
            imagePanel_.addROIPortName("Outer Outlier Points", false, Color.YELLOW);
            imagePanel_.addROIPortName("Circle ShapeList", false, Color.GREEN);
            imagePanel_.addROIPortName("Bounding Circle ShapeList", false, Color.CYAN);
            imagePanel_.addROIPortName("Inscribed Circle ShapeList", false, Color.BLUE);
        }

        /** Build panel for tolerance control. This consists of the ROI label, the minus
        * tolerance, the nominal, the plus tolerance and the actual values.
        */
        private JPanel createTolerancePanel(vdi.Runnable1 tool) {

             // Featuret Label Column.
            JLabel featureLabel = new JLabel(Localizer.getString("Feature"));
            featureLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false )
                featureLabel.setFont(PLAIN_FONT);

            // Minus Label Column.
            JLabel minusLabel = new JLabel(Localizer.getString("Minus"));
            minusLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                minusLabel.setFont(PLAIN_FONT);

            //Nominal Column.
            JLabel nominalLabel = new JLabel(Localizer.getString("Nominal"));
            nominalLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                nominalLabel.setFont(PLAIN_FONT);

            // Plus Label Column.
            JLabel plusLabel = new JLabel(Localizer.getString("Plus"));
            plusLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                plusLabel.setFont(PLAIN_FONT);

            // Actual Label Column.
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                actualLabel.setFont(PLAIN_FONT);

            // Inner and outer radius row labels.
            JLabel innerRadiusLabel = new JLabel(Localizer.getString("Circle_Gauge_Setup_Inner_Radius_Label") + ":");
            innerRadiusLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                innerRadiusLabel.setFont(PLAIN_FONT);
            JLabel outerRadiusLabel = new JLabel(Localizer.getString("Circle_Gauge_Setup_Outer_Radius_Label") + ":");
            outerRadiusLabel.setBackground(BACKGROUND_COLOR);
            if (ToolSetupSupport.useSystemFont() == false)
                outerRadiusLabel.setFont(PLAIN_FONT);

            // Bounding Circle Check Layout.
            boundingCircleCheckbox_ = new PatchableCheckBox(Localizer.getString( "Bounding_Circle" ) , tool, "Enable Bounding Circle");
            if (ToolSetupSupport.useSystemFont() == false)
                boundingCircleCheckbox_.setFont(PLAIN_FONT);
            boundingCircleCheckbox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Bounding_Circle_Check_Tooltip" ) );
            boundingCircleCheckbox_.setEnabled(false);

            // Build tolerance laable
            boundingCircleToleranceFields_ = new PatchableToleranceFields(tool, "Outer Bounding Radius Tolerance");
            boundingCircleToleranceFields_.setToolTipText( Localizer.getString( "Outer_Bounding_Radius_Tolerance" ) );
            boundingCircleToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            // With the system font, the tolerance width stays at 60 and the height comes from the
            // minus text field's preferred height.
            if (ToolSetupSupport.useSystemFont() == false)
                boundingCircleToleranceFields_.setPreferredSize (new Dimension(60,17));
            else
                boundingCircleToleranceFields_.setPreferredSize (new Dimension(60, boundingCircleToleranceFields_.getMinusTextField( ).getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                boundingCircleToleranceFields_.setFont(PLAIN_FONT);
            boundingCircleToleranceFields_.setEnabled(false);

            // Add ComplexRealLabel for displaying result.
            actualBoundingCircleLabel_ = new zenriria.ComplexRealLabel(tool, "Bounding Circle.radius");
            actualBoundingCircleLabel_.setBackground(BACKGROUND_COLOR);
            actualBoundingCircleLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualBoundingCircleLabel_.setFont(PLAIN_FONT);
                actualBoundingCircleLabel_.setPreferredSize (new Dimension(70,17));
            }
            else
                actualBoundingCircleLabel_.setPreferredSize (new Dimension(120,22));

            // Inscribed Circle Check Layout.
            inscribedCircleCheckbox_ = new PatchableCheckBox(Localizer.getString("Circle_Gauge_Setup_Inscribed_Circle"), tool,  "Enable Inscribed Circle");
            if (ToolSetupSupport.useSystemFont() == false)
                inscribedCircleCheckbox_.setFont(PLAIN_FONT);
            inscribedCircleCheckbox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Inscribed_Circle_Check_Tooltip" ) );
            inscribedCircleCheckbox_.setEnabled(false);

            // Inscribed circle tolerance
            inscribedCircleToleranceFields_ = new PatchableToleranceFields(tool, "Inscribed Radius Tolerance" );
            inscribedCircleToleranceFields_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Inscribed_Circle_Tolerance_Tooltip" ) );
            inscribedCircleToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (ToolSetupSupport.useSystemFont() == false)
                inscribedCircleToleranceFields_.setPreferredSize (new Dimension(60,17));
            else
                inscribedCircleToleranceFields_.setPreferredSize (new Dimension(60, inscribedCircleToleranceFields_.getMinusTextField( ).getPreferredSize( ).height ));

            if (ToolSetupSupport.useSystemFont() == false)
                inscribedCircleToleranceFields_.setFont(PLAIN_FONT);
            inscribedCircleToleranceFields_.setEnabled(false);

            // Add ComplexRealLabel for displaying result.
            actualInscribedCircleLabel_ = new zenriria.ComplexRealLabel(tool, "Inscribed Circle.radius");
            actualInscribedCircleLabel_.setBackground(BACKGROUND_COLOR);
            actualInscribedCircleLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualInscribedCircleLabel_.setFont(PLAIN_FONT);
                actualInscribedCircleLabel_.setPreferredSize (new Dimension(70,17));
            }
            else
                actualInscribedCircleLabel_.setPreferredSize (new Dimension(120,22));

            // Radius Check Layout.
            radiusCheckbox_ = new PatchableCheckBox(Localizer.getString("Radius"), tool, "Enable Radius Check");
            if (ToolSetupSupport.useSystemFont() == false)
                radiusCheckbox_.setFont(PLAIN_FONT);
            radiusCheckbox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Radius_Check_Tooltip" ) );
            radiusCheckbox_.setEnabled(false);

            // Inner Circle tolerance
            innerRadiusToleranceFields_ = new PatchableToleranceFields(tool, "Inner Radius Tolerance" );
            innerRadiusToleranceFields_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Inner_Radius_Tolerance_ToolTip" ) );
            innerRadiusToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (ToolSetupSupport.useSystemFont() == false)
                innerRadiusToleranceFields_.setPreferredSize (new Dimension(60,17));
            else
                innerRadiusToleranceFields_.setPreferredSize (new Dimension(60, boundingCircleToleranceFields_.getMinusTextField( ).getPreferredSize( ).height ));

            if (ToolSetupSupport.useSystemFont() == false)
                innerRadiusToleranceFields_.setFont(PLAIN_FONT);
            innerRadiusToleranceFields_.setEnabled(false);

            // Add ComplexRealLable for displaying result.
            actualInnerRadiusLabel_ = new zenriria.ComplexRealLabel(tool, "Inner Circle.radius");
            actualInnerRadiusLabel_.setBackground(BACKGROUND_COLOR);
            actualInnerRadiusLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualInnerRadiusLabel_.setFont(PLAIN_FONT);
                actualInnerRadiusLabel_.setPreferredSize (new Dimension(70,17));
            }
            else
                actualInnerRadiusLabel_.setPreferredSize (new Dimension(120,22));

            // Outer Circle tolerance
            outerRadiusToleranceFields_ = new PatchableToleranceFields(tool, "Outer Radius Tolerance");
            outerRadiusToleranceFields_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Outer_Radius_Tolerance_ToolTip" ) );
            outerRadiusToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (ToolSetupSupport.useSystemFont() == false)
                outerRadiusToleranceFields_.setPreferredSize (new Dimension(60,17));
            else
                outerRadiusToleranceFields_.setPreferredSize (new Dimension(60, boundingCircleToleranceFields_.getMinusTextField( ).getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                outerRadiusToleranceFields_.setFont(PLAIN_FONT);
            outerRadiusToleranceFields_.setEnabled(false);

            // Add ComplexRealLabel for displaying result.
            actualOuterRadiusLabel_ = new zenriria.ComplexRealLabel(tool, "Outer Circle.radius");
            actualOuterRadiusLabel_.setBackground(BACKGROUND_COLOR);
            actualOuterRadiusLabel_.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualOuterRadiusLabel_.setFont(PLAIN_FONT);
                actualOuterRadiusLabel_.setPreferredSize (new Dimension(70,17));
            }
            else
                actualOuterRadiusLabel_.setPreferredSize (new Dimension(120,22));


            // Ringthickness Layout.
            ringThicknesseCheckbox_ = new PatchableCheckBox(Localizer.getString("Ring_Thickness"), tool, "Enable Ring Thickness Check");
            if (ToolSetupSupport.useSystemFont() == false)
                ringThicknesseCheckbox_.setFont(PLAIN_FONT);
            ringThicknesseCheckbox_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Enable_Ring_Thickness_ToolTip" ) );
            ringThicknesseCheckbox_.setEnabled(false);

            // Ring thickness tolerance
            ringThicknessToleranceFields_ = new PatchableToleranceFields(tool, "Ring Thickness Tolerance");
            ringThicknessToleranceFields_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Ring_Thickness_Tolerance_Tooltip" ) );
            ringThicknessToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (ToolSetupSupport.useSystemFont() == false)
                ringThicknessToleranceFields_.setPreferredSize (new Dimension(60,17));
            else
                ringThicknessToleranceFields_.setPreferredSize (new Dimension(60, boundingCircleToleranceFields_.getMinusTextField( ).getPreferredSize( ).height ));
            if (ToolSetupSupport.useSystemFont() == false)
                ringThicknessToleranceFields_.setFont(PLAIN_FONT);
            ringThicknessToleranceFields_.setEnabled(false);

            // Add ComplexRealLabel for displaying result.
            actualRingThicknessLabel_ = new zenriria.ComplexRealLabel(tool, "Ring Thickness");
            actualRingThicknessLabel_.setBackground(BACKGROUND_COLOR);
            actualRingThicknessLabel_.setHorizontalAlignment( SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                actualRingThicknessLabel_.setFont(PLAIN_FONT);
                actualRingThicknessLabel_.setPreferredSize (new Dimension(70,17));
            }
            else
                actualRingThicknessLabel_.setPreferredSize (new Dimension(120,22));

            // Alert user that the outlier points are not used if the radius checkbox is not enabled
            outlierRadiusNoteLabel_ = new JLabel(Localizer.getString("Circle_Gauge_Setup_Outlier_Radius_Tol_Points_Note"));
            if (ToolSetupSupport.useSystemFont() == false)
                outlierRadiusNoteLabel_.setFont(PLAIN_FONT);

            // Add all the controls to a panel with a grid bag layout.
            JPanel controlsPanel = new JPanel(new GridBagLayout());

            // Add the Roi Layout
            controlsPanel.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(minusLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(nominalLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(plusLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(actualLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            // Bounding Circle Layout
            controlsPanel.add(boundingCircleCheckbox_, new GridBagConstraints(0, 1, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            // PatchableToleranceFields is a single bound object, but its three text fields are
            // added as separate grid cells, so the minus, nominal and plus values line up in
            // columns across rows.
            controlsPanel.add(boundingCircleToleranceFields_.getMinusTextField(), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(boundingCircleToleranceFields_.getNominalTextField(), new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(boundingCircleToleranceFields_.getPlusTextField(), new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(actualBoundingCircleLabel_, new GridBagConstraints(5, 1, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));

            // Inscribed Circle Layout
            controlsPanel.add(inscribedCircleCheckbox_, new GridBagConstraints(0, 2, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            controlsPanel.add(inscribedCircleToleranceFields_.getMinusTextField(), new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(inscribedCircleToleranceFields_.getNominalTextField(), new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(inscribedCircleToleranceFields_.getPlusTextField(), new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(actualInscribedCircleLabel_, new GridBagConstraints(5, 2, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));

            // Inner Radius Layout
            controlsPanel.add(radiusCheckbox_, new GridBagConstraints(0, 3, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            // Row 3 puts the radius checkbox together with the inner-radius label; row 4 has no
            // checkbox of its own.
            controlsPanel.add(innerRadiusLabel, new GridBagConstraints(1, 3, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -1, 0), 0, 0));
            controlsPanel.add(innerRadiusToleranceFields_.getMinusTextField(), new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(innerRadiusToleranceFields_.getNominalTextField(), new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(innerRadiusToleranceFields_.getPlusTextField(), new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, -1, 0), 0, 0));
            controlsPanel.add(actualInnerRadiusLabel_, new GridBagConstraints(5, 3, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, -1, 0), 0, 0));

            // The outer radius row and the rows after it use zero bottom insets, where the rows
            // above use -1.
            controlsPanel.add(outerRadiusLabel, new GridBagConstraints(1, 4, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(outerRadiusToleranceFields_.getMinusTextField(), new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(outerRadiusToleranceFields_.getNominalTextField(), new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(outerRadiusToleranceFields_.getPlusTextField(), new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(actualOuterRadiusLabel_, new GridBagConstraints(5, 4, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            // Ring thickness Layout
            controlsPanel.add(ringThicknesseCheckbox_, new GridBagConstraints(0, 5, 1, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            controlsPanel.add(ringThicknessToleranceFields_.getMinusTextField(), new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(ringThicknessToleranceFields_.getNominalTextField(), new GridBagConstraints(3, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(ringThicknessToleranceFields_.getPlusTextField(), new GridBagConstraints(4, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            controlsPanel.add(actualRingThicknessLabel_, new GridBagConstraints(5, 5, 1, 1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            // Outlier radius note label
            controlsPanel.add(outlierRadiusNoteLabel_, new GridBagConstraints(0, 6, 6, 1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));

            // Put controls panel in a panel that we can put a border around.
            JPanel tolerancePanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
            tolerancePanel.add(controlsPanel);

            // Add Border
            javax.swing.border.CompoundBorder tolBorder;
            Font borderFont = tolerancePanel.getFont();
             if (ToolSetupSupport.useSystemFont() == false )
                 borderFont = BOLD_FONT;
            // Same border construction as the filter panel, titled "Tolerances". The inner empty
            // border's negative top and bottom insets (-6 and -4) tighten the padding.
            tolBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                        Localizer.getString("Tolerances"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK ),
                        new EmptyBorder(-6,0,-4,3));
            tolerancePanel.setBorder(tolBorder);
            return tolerancePanel;
        }
    }
}
