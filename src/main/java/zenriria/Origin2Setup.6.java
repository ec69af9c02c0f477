package zenriria;
import framework.PropertyReference;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import roieditor.PolypointROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTImage;
import vdi.VTWideLineSegment;

public class Origin2Setup extends BaseToolSetup
{
    /**
     * This inner class defines the panel for setting up origin parameters.
     */
    class OriginSetupPanel extends BaseSetupPanel implements ActionListener
    {
        /**
         * Combo box used to select the relative ROI position.
         */
        private PatchableAutoComboBox relativeROIPositionCombo_;

        /**
         * Combo box used to display and set the subpixel algorithm.
         */
        private PatchableAutoComboBox subpixelMethodCombo_;

        /**
         * Combo box used to display and set the subpixel position
         * in the perpendicular projection for line subpixel computations.
         */
        private PatchableAutoComboBox subpixelPositionCombo_;

        /**
         * TRUE while this panel is being initialized.
         */
        private boolean initializing_;

        /**
         * TRUE once the display setup has been initialized.
         */
        private boolean displaySetupInitialized_;

        /**
         * Ordinal of the selected card.
         * 0 = general; 1 = location graphic; 2 = ROI setup; 3 = Display values.
         */
        private int ordinal_;

        /**
         * The radio button to select "general" features.
         */
        private JToggleButton generalRB_;

        /**
         * The radio button to select "location" features.
         */
        private JToggleButton locationRB_;

        /**
         * The radio button to select "ROI setup" features.
         */
        private JToggleButton roiSetupRB_;

        /**
         * The radio button to display "display" values
         */
        private JToggleButton displayRB_;

        /**
         * Scroll pane used to scroll the location graphic.
         */
        private JScrollPane locationGraphicScroll_;

        // Radio buttons to select direction criterion.
        private JRadioButton directionAngleRadio_;
        private JRadioButton twoDirectionsRadio_;
        private JRadioButton twoDirectionsAngleRadio_;
        private JRadioButton singleLineRadio_;
        private JRadioButton twoLinesRadio_;

        private String generalTag_;
        private String locationTag_;
        private String roiSetupTag_;
        private String displayTag_;

        /**
         * The component that contains all the controls that
         * define the object and how it will interact with the image.
         */
        private BaseGeneralPane generalPane_;

        /**
         * The tabbed pane used with the ROI setup panel.
         */
        private JTabbedPane roiTabbedPane_;
        private boolean enteringCardPanel_;

        /**
         * The panel used for display setup.
         */
        private BaseDisplayPane displayPanel_;

        private int lastTab_ = -1;

        Color unselectedTabColor_ = new Color(190, 190, 190);

        private boolean modChanged_ = false;

        // PRIMARY LINE ROI PANEL

        // line type combo box
        private PatchableAutoComboBox primLineTypesCombo_;

        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo primaryCenteringCombo_;

        // Primary ROI point number
        private JToggleButton primaryROIPointNumberButton_;
        private JToggleButton primaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField primaryROIPointNumberTextField_;
        private PatchableIntegerTextField primaryROICenteringPointNumberTextField_;

        // SECONDARY LINE ROI PANEL

        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo secondaryCenteringCombo_;

        // Secondary ROI point number
        private JToggleButton secondaryROIPointNumberButton_;
        private JToggleButton secondaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField secondaryROIPointNumberTextField_;
        private PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;

        private PatchableCheckBox secUsesPrimaryCB_;

        // PERPENDICULAR LINE ROI PANEL

        // line type combo box
        private PatchableAutoComboBox perpLineTypesCombo_;

        /**
         * Combo box used to select the centering method for objects.
         */
        private CenteringCombo perpCenteringCombo_;

        // Perpendicular ROI point number
        private JToggleButton perpendicularROIPointNumberButton_;
        private JToggleButton perpendicularROICenteringPointNumberButton_;
        private PatchableIntegerTextField perpendicularROIPointNumberTextField_;
        private PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;

        private PatchableCheckBox perpUsesPrimaryCB_;

        /**
         * Switches the displayed card according to the selected button.
         *
         * @param event the action event.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();

            // Each button leaves the current card before ordinal_ changes, so exitCardPanel acts
            // on the old card and enterCardPanel on the new one, and only then is the card shown.
            if (source == generalRB_)
            {
                exitCardPanel();
                ordinal_ = 0;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, generalTag_);
            }
            else if (source == locationRB_)
            {
                exitCardPanel();
                ordinal_ = 1;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, locationTag_);
            }
            else if (source == roiSetupRB_)
            {
                exitCardPanel();
                ordinal_ = 2;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, roiSetupTag_);
            }
            else if (source == displayRB_)
            {
                exitCardPanel();
                ordinal_ = 3;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }

        /**
         * Passes the tool instance to this panel and its controls.
         *
         * @param theTool the tool instance to operate on.
         */
        @Override
        protected void setToolInstance(Runnable1 theTool)
        {
            // call base class implementation of this method
            super.setToolInstance(theTool);

            generalPane_.setToolInstance(theTool);

            // Define PatchablePortComponent instances relationships with the tool.
            relativeROIPositionCombo_.setToolInstance(theTool);

            primaryCenteringCombo_.setToolInstance(theTool);
            secondaryCenteringCombo_.setToolInstance(theTool);
            primaryROIPointNumberTextField_.setToolInstance(theTool);
            primaryROICenteringPointNumberTextField_.setToolInstance(theTool);
            secondaryROIPointNumberTextField_.setToolInstance(theTool);
            secondaryROICenteringPointNumberTextField_.setToolInstance(theTool);
            perpendicularROIPointNumberTextField_.setToolInstance(theTool);
            perpendicularROICenteringPointNumberTextField_.setToolInstance(theTool);
            primLineTypesCombo_.setToolInstance(theTool);
            perpLineTypesCombo_.setToolInstance(theTool);
            secUsesPrimaryCB_.setToolInstance(theTool);
            perpCenteringCombo_.setToolInstance(theTool);
            perpUsesPrimaryCB_.setToolInstance(theTool);
            subpixelMethodCombo_.setToolInstance(theTool);
            subpixelPositionCombo_.setToolInstance(theTool);

        }

        /**
         * Responds to imageChanged event from the base class
         * by updating the image and location graphic.
         *
         * @param state The current execution state.
         */
        @Override
        public void imageChanged(int state)
        {
            super.imageChanged(state);

            // The input image is read and the card buttons enabled only when the port holds a
            // valid image; otherwise the view falls back to the general card.
            boolean validImageInPortFound = Origin2Setup.this.isValidImageInPort();

            if(validImageInPortFound)
            {
                try
                {
                    String portname = "Input Image";
                    PropertyReference propRef = toolInstance_.getProperty(portname);
                    Port1 port = (Port1)propRef.getProperty();
                    VTImage vtImage = (VTImage)port.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);

                    // The flag is raised while the buttons are enabled so that any handlers they
                    // trigger see this as initialization, not a user action.
                    initializing_ = true;

                    locationRB_.setEnabled(true);
                    roiSetupRB_.setEnabled(true);

                    initializing_ = false;
                }
                catch(Exception e)
                {
                    if(validImageInPortFound)
                        checkForAllROIsOffImage(e);
                }

                switch(ordinal_)
                {
                    case 0:
                        break;
                    case 1:
                        // handled via base class implementation of imageChanged.
                        break;
                    case 2:
                        PolypointROI roi;

                        // The following causes the point number text fields to be updated from the property values.
                        try
                        {
                            primaryROIPointNumberTextField_.refresh();
                            primaryROICenteringPointNumberTextField_.refresh();
                            secondaryROIPointNumberTextField_.refresh();
                            secondaryROICenteringPointNumberTextField_.refresh();
                            perpendicularROIPointNumberTextField_.refresh();
                            perpendicularROICenteringPointNumberTextField_.refresh();
                        }
                        catch (Exception e) {}

                        roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                        if (roi != null)
                            updateSelectedPrimEndpoint();  // updates combo box

                        // Found points and zero size checks are done only for the ROIs that the
                        // selected origin type uses.
                        if(twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
                        {
                            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
                            if(portROI != null)
                            {
                                checkForZeroROI("Perpendicular ROI", 3);
                            }

                            roi = (PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
                            if(roi != null)
                                updateSelectedPerpEndpoint(); // updates combo box
                        }

                        if(directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
                        {
                            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
                            if(portROI != null)
                            {
                                checkForZeroROI("Secondary ROI", 2);
                            }

                            roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
                            if(roi != null)
                                updateSelectedSecEndpoint(); // updates combo box
                        }

                        // run
                        try
                        {
                            trainTool();
                            updateROIPoints();
                        }
                        catch (Exception e)
                        {
                            checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this);
                        }

                        // the watermark ROI is not used by this tool, so keep the watermark hidden.
                        imagePanel_.roiEditor_.setWatermarkVisible(false);

                        // check if no ROIs are on the image...
                        checkForAllROIsOffImage(null);

                        displayResults();
                        break;
                    case 3:
                        // display all output ports in the application table
                        displayPanel_.updatePortValues();
                        // update the ROIs
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();

                        // for this tool, we need to set the watermark invisible. The ROI that acts as
                        // a watermark here is optional.
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        break;
                    default:
                        // should never get here!
                        break;
                }
            }
            else
            {
                // Without a valid image, the location and ROI setup cards cannot be used, so they
                // are disabled and the general card is selected again.
                ordinal_ = 0;

                // turn off other tabs if entering panel with bad image...
                locationRB_.setEnabled(false);
                roiSetupRB_.setEnabled(false);
            }
        }

        /**
         * Used to take action when entering the setup panel.
         */
        @Override
        public void enterPanel()
        {
            // initializing_ stays true until the end of this method, so control changes made while
            // loading values are told apart from user edits.
            initializing_ = true;
            // Cleared so the display table is rebuilt from the tool the first time the display
            // card is entered after this panel opens.
            displaySetupInitialized_ = false;

            super.enterPanel();

            // display the training image
            // updates imagePanel_
            showImageValues();

            getOriginType();

            // Refresh combo boxes
            getRelativeROIPosition();
            getSubpixelMethod();
            getSubpixelPosition();

            // Refresh failures are ignored so that one bad property value does not stop the rest
            // of the panel from loading.
            try
            {
                primaryROIPointNumberTextField_.refresh();
                primaryROICenteringPointNumberTextField_.refresh();
                secondaryROIPointNumberTextField_.refresh();
                secondaryROICenteringPointNumberTextField_.refresh();
                perpendicularROIPointNumberTextField_.refresh();
                perpendicularROICenteringPointNumberTextField_.refresh();
            }
            catch (Exception e) {}

            getPrimaryLineType();
            getPerpendicularLineType();

            getPrimaryObjectColor();
            getPrimaryNoiseLevel();
            getPrimaryThresholdMethod();
            getPrimaryThresholdPercent();
            getPrimaryPoint();
            getPrimaryCenteringPoint();
            getPrimaryCenteringMethod();

            // The point number buttons start unselected on each entry; the handle calls that
            // follow then bring the matching text fields and ROI editability into line with that
            // state.
            primaryROIPointNumberButton_.setSelected(false);
            primaryROICenteringPointNumberButton_.setSelected(false);
            handlePrimPtCheck();
            handlePrimCenterPtCheck();

            getSecondaryUsesPrimarySettings();
            getSecondaryPoint();
            getSecondaryCenteringPoint();
            getSecondaryCenteringMethod();

            secondaryROIPointNumberButton_.setSelected(false);
            secondaryROICenteringPointNumberButton_.setSelected(false);
            handleSecPtCheck();
            handleSecCenterPtCheck();

            getPerpUsesPrimarySettings();
            getPerpPoint();
            getPerpCenteringPoint();
            getPerpCenteringMethod();

            perpendicularROIPointNumberButton_.setSelected(false);
            perpendicularROICenteringPointNumberButton_.setSelected(false);
            handlePerpPtCheck();
            handlePerpCenterPtCheck();

            // Defaults are applied only to a tool that is new, so placements the user made earlier
            // are not overwritten.
            if (newTool_)
            {
                // ROIs default position and size
                try
                {
                    String portToSet = "Primary ROI";
                    // The last argument selects which default ROI layout is applied; the
                    // perpendicular ROI below passes 3 for its own layout.
                    Origin2Setup.this.setupPanel_.displayDefaultROI(portToSet, Origin2Setup.this, 4);

                    PropertyReference propRoiRef = toolInstance_.getProperty(portToSet);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1) propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();

                        // default width is 5% of the image height
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();
                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
                        // The width is converted from pixels to calibrated units; for example a
                        // 480 pixel high image at 0.1 units per pixel gives 480 * 0.05 * 0.1 = 2.4
                        // units.
                        wtWide.setWidth(height * 0.05 * calibInfo.getUnitsPerPixel());

                        // A new VTWideLineSegment is built from the edited segment and stored
                        // through setValue, so the port receives the changed width.
                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);

                        roiPort.setValue(vtWideline);
                    }
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                try
                {
                    String portToSet = "Secondary ROI";
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                try
                {
                    String portToSet = "Perpendicular ROI";

                    // newTool_ is cleared only when the perpendicular default ROI is displayed,
                    // which is the last default placement in this block; if it fails, the defaults
                    // are applied again on the next entry.
                    if (Origin2Setup.this.setupPanel_.displayDefaultROI(portToSet, Origin2Setup.this, 3))
                        newTool_ = false;

                    PropertyReference propRoiRef = toolInstance_.getProperty(portToSet);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1) propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();

                        // default width is 5% of the image width
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();
                        int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
                        // The width is converted from pixels to calibrated units; for example a
                        // 640 pixel wide image at 0.1 units per pixel gives 640 * 0.05 * 0.1 = 3.2
                        // units.
                        wtWide.setWidth(width * 0.05 * calibInfo.getUnitsPerPixel());

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);

                        roiPort.setValue(vtWideline);
                    }
                }
                catch (Exception ex)
                {
                    Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }

                lastTab_ = 0;  // select the "primary ROI" tab by default
                roiTabbedPane_.setSelectedIndex(lastTab_);
            }
            // Read once here so that both the run failure handling and the enabling of the card
            // buttons below use the same answer.
            boolean validImageInPortFound = Origin2Setup.this.isValidImageInPort();

            try
            {
                // runs application to make sure everything is working
                toolInstance_.run();
            }
            catch (Exception e)
            {
                if(validImageInPortFound)
                    checkForAllROIsOffImage(e);
            }

            displayResults();

            generalPane_.enterPanel();

            if(!validImageInPortFound)
            {
                // Without a valid input image only the general card can work, so the selection is
                // forced back to it before the click below.
                ordinal_ = 0;

                // turn off other tabs if entering panel with bad image...
                locationRB_.setEnabled(false);
                roiSetupRB_.setEnabled(false);
            }
            else
            {
                locationRB_.setEnabled(true);
                roiSetupRB_.setEnabled(true);
            }
            // action events from the following should cause the correct card to be displayed.
            switch(ordinal_)
            {
                // Clicking the button instead of calling enterCardPanel directly routes through
                // actionPerformed, so the previous card is exited, ordinal_ is set and the
                // matching card is shown in one place.
                case 0:
                    generalRB_.doClick();
                    break;
                case 1:
                    locationRB_.doClick();
                    break;
                case 2:
                    roiSetupRB_.doClick();
                    break;
                case 3:
                    // With no break here, case 3 falls through into default, which only breaks, so
                    // the outcome matches the other cases.
                    displayRB_.doClick();
                default:
                    break;
            }
            initializing_ = false;
        }

        /**
         * Used to take action when leaving the setup panel.
         */
        @Override
        public void exitPanel()
        {
            super.exitPanel();
            generalPane_.exitPanel();
            exitCardPanel();

            // The notification is fired after all panels have been exited, so listeners see the
            // final state.
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Used to handle which card should be displayed by the card layout panel
         * for the selected element.
         */
        private void enterCardPanel()
        {
            // Set for the whole of this method so that handlers triggered while the card is being
            // built can tell that it is not a user action.
            enteringCardPanel_ = true;

            BaseImagePanel.PortROI portROI = null;

            // make all ROIs invisible; the ones needed are set visible below.
            for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            switch(ordinal_)
            {
                case 0:

                    // show the tool origin ROI if there is one.
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if(portROI != null)
                        portROI.setVisible(true);
                    // the watermark ROI is not used by this tool, so keep the watermark hidden.
                    imagePanel_.roiEditor_.setWatermarkVisible(false);

                    // check if no ROIs are on the image...
                    checkForAllROIsOffImage(null);
                    break;
                case 1:
                    // we don't want the image in this panel
                    outerImagePanel_.remove(imagePanel_);

                    outerImagePanel_.add(locationGraphicScroll_, BorderLayout.CENTER);
                    outerImagePanel_.validate();
                    outerImagePanel_.repaint();

                    imagePanel_.updateROIs();
                    break;
                case 2:
                    // The base entry is called again here so the training image is back in
                    // imagePanel_ after the location card may have removed it.
                    super.enterPanel(); // shows train image in imagePanel_

                    // This causes the setupPanel_ to validate and repaint....
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Origin2Setup.this.setupPanel_.setVisible(false);
                            Origin2Setup.this.setupPanel_.revalidate();
                            Origin2Setup.this.setupPanel_.repaint();
                            Origin2Setup.this.setupPanel_.setVisible(true);
                        }
                    });

                    // set the background colors of the other tabs to differ from the selected one...
                    for(int i = 0; i < roiTabbedPane_.getTabCount(); i++)
                    {
                        if(roiTabbedPane_.getSelectedIndex() == i)
                            roiTabbedPane_.setBackgroundAt(i, UIManager.getColor("control"));
                        else
                            roiTabbedPane_.setBackgroundAt(i, unselectedTabColor_);
                    }

                    // The tab that is open now is recorded so later tab changes can be compared
                    // against it.
                    lastTab_ = roiTabbedPane_.getSelectedIndex();

                    // make the "Output Origin Relative to RWC" ROI visible..
                    portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                    if(portROI != null)
                        portROI.setVisible(true);

                    // make tool origin ROI visible depending on relative position number...
                    if(showToolOriginValue())
                    {
                        portROI = imagePanel_.getPortROI("Tool Origin");
                        if(portROI != null)
                            portROI.setVisible(true);
                    }

                    // show the primary ROI
                    portROI = imagePanel_.getPortROI("Primary ROI");
                    if(portROI != null)
                    {
                        portROI.setVisible(true);
                        // The ROI and its found points are editable in turn: the region is
                        // editable while point selection is off, and the found points only while
                        // it is on.
                        portROI.setEditable(!primaryROIPointNumberButton_.isSelected());
                    }

                    // show the primary points found ROI
                    portROI = imagePanel_.getPortROI("Primary Points Found");
                    if(portROI != null)
                    {
                        portROI.setVisible(true);
                        portROI.setEditable(primaryROIPointNumberButton_.isSelected());

                        // magenta for line origins, red otherwise.
                        if(singleLineRadio_.isSelected() || twoLinesRadio_.isSelected())
                            portROI.setColor(Color.MAGENTA);
                        else
                            portROI.setColor(Color.RED);

                        PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
                        if (roi != null)
                            updateSelectedPrimEndpoint();  // updates combo box
                    }

                    // primary outliers point...
                    if(singleLineRadio_.isSelected() || twoLinesRadio_.isSelected())
                    {
                        // show the primary outlier points
                        portROI = imagePanel_.getPortROI("Primary Outlier Points");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                        }

                        // show the perpendicular outlier points
                        if(twoLinesRadio_.isSelected())
                        {
                            portROI = imagePanel_.getPortROI("Perpendicular Outlier Points");
                            if (portROI != null)
                            {
                                portROI.setVisible(true);
                            }
                        }
                    }

                    // show the perpendicular ROI
                    if(twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
                    {
                        portROI = imagePanel_.getPortROI("Perpendicular ROI");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(!perpendicularROIPointNumberButton_.isSelected());
                            checkForZeroROI("Perpendicular ROI", 3);
                        }

                        // show the perpendicular points found ROI
                        portROI = imagePanel_.getPortROI("Perpendicular Points Found");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(perpendicularROIPointNumberButton_.isSelected());

                            // magenta for two lines, green otherwise.
                            if (twoLinesRadio_.isSelected())
                                portROI.setColor(Color.MAGENTA);
                            else
                                portROI.setColor(Color.GREEN);

                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Perpendicular Points Found");
                            if (roi != null)
                                updateSelectedPerpEndpoint(); // updates combo box
                        }

                    }

                    // show the secondary ROI
                    if(directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
                    {
                        portROI = imagePanel_.getPortROI("Secondary ROI");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(!secondaryROIPointNumberButton_.isSelected());
                            checkForZeroROI("Secondary ROI", 2);
                        }

                        // show the secondary points found ROI
                        portROI = imagePanel_.getPortROI("Secondary Points Found");
                        if(portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(secondaryROIPointNumberButton_.isSelected());

                            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
                            if (roi != null)
                                updateSelectedSecEndpoint(); // updates combo box
                        }
                    }

                    // updates control modality of combo boxes and checkboxes
                    if (modChanged_)
                        updateSetupModality();

                    // run
                    try
                    {
                        trainTool();
                    }
                    catch (Exception e)
                    {
                        checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this);
                    }
                    imagePanel_.updateROIs();

                    // The point check handlers are called again after the ROIs are updated, so
                    // selected points are restored against the new results.
                    if (primaryROIPointNumberButton_.isSelected())
                        handlePrimPtCheck();
                    if (secondaryROIPointNumberButton_.isSelected())
                        handleSecPtCheck();
                    if (perpendicularROIPointNumberButton_.isSelected())
                        handlePerpPtCheck();

                    if (primaryROICenteringPointNumberButton_.isSelected())
                        handlePrimCenterPtCheck();
                    if (secondaryROICenteringPointNumberButton_.isSelected())
                        handleSecCenterPtCheck();
                    if (perpendicularROICenteringPointNumberButton_.isSelected())
                        handlePerpCenterPtCheck();

                    handleCurrentTab();

                    break;
                case 3:
                    // The display table is built only once per panel entry; later visits only
                    // refresh values and ROIs.
                    if (!displaySetupInitialized_)
                    {
                        displayPanel_.updateTable(toolInstance_);
                        displaySetupInitialized_ = true;
                    }

                    // display all output ports in the application table
                    displayPanel_.updatePortValues();
                    // update the ROIs
                    displayPanel_.updateROIs(toolExecutionState_);

                    imagePanel_.updateROIs();

                    // for this tool, we need to set the watermark invisible. The ROI that acts as
                    // a watermark here is optional.
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    break;
                default:
                    // should never get here!
                    break;
            }
            enteringCardPanel_ = false;
        }

    }
}
