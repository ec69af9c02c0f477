package zenriria;
import framework.PropertyReference;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import roieditor.BaseROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTWideLineSegment;

/** Creates the setup panel for the origin tool */
public class Origin2Setup extends BaseToolSetup 
{   
    /*
     * INNER CLASSES
     */
    /** Defines the setup panel for an origin tool: the origin type radio buttons, the ROI tabs,
      *  the relative ROI position, line type and subpixel combo boxes, and the ROIs shown on the
      *  image panel.  Each set handler writes its value to the tool, updates the ROIs and calls
      *  displayResults.
      */
   class OriginSetupPanel extends BaseSetupPanel implements ActionListener
    {
        /** Defines the subpage order of the card layout of this setup panel. */
        private int ordinal_;

        /** This scroll pane will show the location by features image overlay. */
        private JScrollPane locationGraphicScroll_;

        /** Radio Button for the One Direction origin type */
        private JRadioButton oneDirectionRadio_;

        /** Radio Button for the Direction and Angle origin type */
        private JRadioButton directionAngleRadio_;

        /** Radio Button for the Two Directions origin type */
        private JRadioButton twoDirectionsRadio_;

        /** Radio Button for the Two Directions and angle origin type */
        private JRadioButton twoDirectionsAngleRadio_;

        /** Radio Button for the Single Line origin type */
        private JRadioButton singleLineRadio_;

        /** Radio Button for the Two Lines origin type */
        private JRadioButton twoLinesRadio_;

        /** Panel where the relative ROI location combo will go. It is hidden
         * for the origin types that don't use the Perpendicular ROI. */
        private JPanel relativeROIPositionPanel_;
        
        /** This combo helps the user locate the Secondary or Perpendicular ROI relative 
         * to the Primary ROI. */
        private PatchableAutoComboBox relativeROIPositionCombo_; 

        /** Subpixel Method combo box */
        private PatchableAutoComboBox subpixelMethodCombo_; 

        /** Subpixel Position combo box */
        private PatchableAutoComboBox subpixelPositionCombo_; 

        /** TabbedPane containing the ROIs */
        private JTabbedPane roiTabbedPane_; 
        
        /** Setup ROI names and their colors. */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /** Index of the last selected ROI tab */
        private int lastTab_ = -1;

        /** Set when the origin type switches between a line type and a non line type, so the
         * Primary and Perpendicular ROIs must be changed.  If this is false, the ROI properties
         * are not changed when setting the origin type. */
        private boolean modChanged_ = false;

        /** True if the tool's origin type is Single Line or Two Lines, false for the
         *  other origin types */
        private boolean isLineActive_ = true;

        /** Combo box to set the primary line type */
        private PatchableAutoComboBox primLineTypesCombo_; 

        /** Combo box to set the perpendicular line type */
        private PatchableAutoComboBox perpLineTypesCombo_; 

        /** When set, the current tab's ROI is not highlighted */
        private boolean selectingROI_;

        /** Leaves the current card: restores the image panel and clears the ROIs the origin
         *  type doesn't use, or trains the tool. */
        private void exitCardPanel()
        {
            // Card 1 is the ROI setup page and card 2 the training page; other ordinals need no
            // exit work.
            switch (ordinal_)
            {
                case 1:  
                    // The location graphic overlay replaced the image panel while this card was
                    // shown, so the image panel is put back before the ROIs are cleared.
                    outerImagePanel_.remove(locationGraphicScroll_);
                    outerImagePanel_.add(imagePanel_, BorderLayout.CENTER);
                    outerImagePanel_.invalidate();
                    outerImagePanel_.repaint();  
                    // The base enter logic runs only after the image panel is back in place, so
                    // the steps below act on the restored panel.
                    super.enterPanel();
                    // Each origin type clears the ROI ports it doesn't use, matching the tabs
                    // setOriginType disables: tab 1 is the Secondary ROI and tab 2 the
                    // Perpendicular ROI. The Two Directions and Angle and the line types clear
                    // nothing here.
                    if (oneDirectionRadio_.isSelected())
                    {
                        clearROIPort("Secondary ROI");
                        clearROIPort("Perpendicular ROI"); 
                    }
                    else if (twoDirectionsRadio_.isSelected())
                    {
                        clearROIPort("Secondary ROI");
                    }
                    else if (directionAngleRadio_.isSelected())
                    {
                        clearROIPort("Perpendicular ROI");
                    }
                break;

                // Leaving the training card trains the tool; a failure leaves the card without a
                // message.
                case 2:   
                    try
                    {
                        ((TrainableTool1)toolInstance_).train();
                    }
                    catch (Exception ex) {}
                break;
            }
        } 
        
        /** Helper method to unhighlight all ROIs and highlight the ROI of the current tab. */
        private void handleCurrentTab()
        {
            // While selectingROI_ is set, or when the port has no valid image, the ROI selection
            // is left as it is.
            if (!selectingROI_ && Origin2Setup.this.isValidImageInPort())
            {
                BaseImagePanel.PortROI portROI = null;
                // Unselect all current ROIs in Image Panel
                for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
                {
                    BaseROI roi = imagePanel_.activeROIPorts_.get(i).getROI();
                    if (roi != null)
                        roi.setSelected(false);
                } 

                // lastTab_ starts at -1, so before any tab is chosen all ROIs end up unselected
                // and none is selected.
                switch (lastTab_)
                {
                    // Tab indexes follow the tab order of roiTabbedPane_: 0 Primary, 1 Secondary,
                    // 2 Perpendicular.
                    case 0: //ROI (Primary) 
                        // Get and select the Primary ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Primary ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true); 
                        break;

                    case 1: //ROI ((OPTIONAL) Secondary) 
                        // Get and select the Secondary ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Secondary ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true);
                        break;

                    case 2: //ROI ((OPTIONAL) Perpendicular)
                        // Get and select the Perpendicular ROI in the Image Panel
                        portROI = imagePanel_.getPortROI("Perpendicular ROI");
                        if (portROI != null)
                            portROI.getROI().setSelected(true);
                        break;
                } 
            }
        }

        /** Helper method to create the setup ROIs on the image panel.  The names are 
          * added to the setup ROI names with their colors. */
        private void createROIs()
        {
            BaseImagePanel.PortROI portROI;

            // Tool Origin 
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            // Each setup ROI name is kept with the same color given to the image panel; putting a
            // name twice keeps only the last color.
            setupROIs_.put("Tool Origin", Color.RED); 

            // Primary ROI
            imagePanel_.addROIPortName("Primary ROI", false, Color.ORANGE);
            setupROIs_.put("Primary ROI", Color.ORANGE);
            // The tooltip is set only when the image panel returns a port ROI for the name just
            // added.
            portROI = imagePanel_.getPortROI("Primary ROI"); 
            if (portROI != null)
            {
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Prim_ROI_Tooltip"));
            }

            // Secondary ROI
            imagePanel_.addROIPortName("Secondary ROI", false, Color.GREEN);
            setupROIs_.put("Secondary ROI", Color.GREEN);
            portROI = imagePanel_.getPortROI("Secondary ROI"); 
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Sec_ROI_Tooltip"));

            // Perpendicular ROI
            imagePanel_.addROIPortName("Perpendicular ROI", false, Color.CYAN);
            setupROIs_.put("Perpendicular ROI", Color.CYAN); 
            portROI = imagePanel_.getPortROI("Perpendicular ROI"); 
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Origin_Setup_Perp_ROI_Tooltip"));

            // Output Origin Relative To RWC
            imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
            setupROIs_.put("Output Origin Relative To RWC", Color.YELLOW);

            // Primary Points
            imagePanel_.addROIPortName("Primary Points Found", false, Color.RED);
            // The points-found overlays use their own colors and do not match the colors of the
            // ROIs they belong to.
            setupROIs_.put("Primary Points Found", Color.RED);

            // Secondary Points
            imagePanel_.addROIPortName("Secondary Points Found", false, Color.ORANGE);
            setupROIs_.put("Secondary Points Found", Color.ORANGE);

            // Perpendicular Points
            imagePanel_.addROIPortName("Perpendicular Points Found", false, Color.GREEN);
            setupROIs_.put("Perpendicular Points Found", Color.GREEN); 

            // Outlier Primary
            imagePanel_.addROIPortName("Primary Outlier Points", false, Color.YELLOW);
            setupROIs_.put("Primary Outlier Points", Color.YELLOW);

            // Outlier Perpendicular
            imagePanel_.addROIPortName("Perpendicular Outlier Points", false, Color.YELLOW);
            setupROIs_.put("Perpendicular Outlier Points", Color.YELLOW);
        }
        
        /** Sets the order of a setup panel in the card layout setup.
         * @param ordinal The ordinal in the card layout
         */
        void setSetupOrdinal(int ordinal) {
            ordinal_ = ordinal;
        }
        
        /** Returns the order of a setup panel in the card layout setup.
         * @return The ordinal in the card layout
         */
        int getSetupOrdinal() {
            return ordinal_;
        }

        /** Checks to see if the tool origin has a non-zero point or angle */ 
        private boolean showToolOriginValue()
        {
            // Stays false when the port is missing or reading it fails, so no tool origin is shown
            // in those cases.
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
                    // Any one non-zero value among x, y and angle is enough to show the tool
                    // origin; all three must be zero to hide it.
                    if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
                        showToolOrigin = true;
                }
            }
            catch (Exception ex) { displayErrorMessage(ex.getMessage()); }
            return showToolOrigin;
        }

        /** Reads the origin type from the tool and updates the radio buttons and tabs. */
        private void getOriginType()
        {
            try
            {
                String portName = "Origin Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtInt = (VTInteger)port.getValue();
                    WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();
                    
                    // Set the radio button and also handle activation/deactivation of tabs.
                    switch (wtInt.getVal())
                    {
                        case 0: // One Direction
                            oneDirectionRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            // modChanged_ is set only when the type crosses between the line types
                            // (4 and 5) and the other types; a change within either group leaves
                            // it unchanged.
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 1: // Direction and Angle
                            directionAngleRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, true);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 2: // Two Directions
                            twoDirectionsRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 3: // Two Directions and Angle
                            twoDirectionsAngleRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, true);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (isLineActive_) modChanged_ = true;
                            isLineActive_ = false;
                            break;

                        case 4: // Single Line
                            singleLineRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, false);
                            relativeROIPositionPanel_.setVisible(false);
                            if (!isLineActive_) modChanged_ = true;
                            isLineActive_ = true;
                            break;

                        case 5: // Two Lines
                        default:
                            twoLinesRadio_.setSelected(true);
                            roiTabbedPane_.setEnabledAt(1, false);
                            roiTabbedPane_.setEnabledAt(2, true);
                            relativeROIPositionPanel_.setVisible(true);
                            if (!isLineActive_) modChanged_ = true;
                            isLineActive_ = true;
                            break;
                    } 

                    // All six radio buttons share the patched state of the one Origin Type port,
                    // since they all set that single value.
                    updatePatchedState(oneDirectionRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_One_Direction"));
                    updatePatchedState(directionAngleRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Direction_Angle"));
                    updatePatchedState(twoDirectionsRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Directions"));
                    updatePatchedState(twoDirectionsAngleRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Directions_Angle"));
                    updatePatchedState(singleLineRadio_,port.isPatched(), Localizer.getString("Origin_Setup_Locate_One_Line"));
                    updatePatchedState(twoLinesRadio_, port.isPatched(), Localizer.getString("Origin_Setup_Locate_Two_Lines"));
                }
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** Handler for Set Origin Type. Enables/disables tabs based on selection.  If the origin
         *  type switches between a line and a non line type, the Primary and Perpendicular ROI
         *  widths are reset to match and the ROIs are updated.
         */
        private void setOriginType()
        {
            try
            {
                // Set 'Origin Type' property in tool
                String portName = "Origin Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    // Set type based on radio button selection
                    Port1 port = (Port1)propRef.getProperty();
                    // The port value written here follows the same 0 to 5 numbering that
                    // getOriginType reads.
                    if (oneDirectionRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(0));
                        roiTabbedPane_.setEnabledAt(1, false);
                        roiTabbedPane_.setEnabledAt(2, false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        // Setting a non line type after a line type marks the ROI widths as
                        // needing a reset below.
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    } 
                    else if (directionAngleRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(1));
                        roiTabbedPane_.setEnabledAt(1, true);
                        roiTabbedPane_.setEnabledAt(2, false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (twoDirectionsRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(2)); 
                        roiTabbedPane_.setEnabledAt(1, false);
                        roiTabbedPane_.setEnabledAt(2, true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (twoDirectionsAngleRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(3)); 
                        roiTabbedPane_.setEnabledAt(1, true);
                        roiTabbedPane_.setEnabledAt(2, true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (isLineActive_) modChanged_ = true;
                        isLineActive_ = false;
                    }
                    else if (singleLineRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(4));
                        roiTabbedPane_.setEnabledAt(1,false);
                        roiTabbedPane_.setEnabledAt(2,false);
                        relativeROIPositionPanel_.setVisible(false);
                        
                        // Setting a line type after a non line type marks the ROI widths as
                        // needing a reset below.
                        if (!isLineActive_) modChanged_ = true;
                        isLineActive_ = true;
                    }
                    else if (twoLinesRadio_.isSelected())
                    {
                        port.setValue(new VTInteger(5));
                        roiTabbedPane_.setEnabledAt(1,false);
                        roiTabbedPane_.setEnabledAt(2,true);
                        relativeROIPositionPanel_.setVisible(true);
                        
                        if (!isLineActive_) modChanged_ = true;
                        isLineActive_ = true;
                    }
                    
                    // Tab 0 is selected because the tab selected before may just have been
                    // disabled; the Primary tab is never disabled here.
                    roiTabbedPane_.setSelectedIndex(0);
                }

                // If changed, set the ROI widths to match isLineActive_
                if (modChanged_)
                {
                    WTCalibrationInfo calibInfo = imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo();

                    // Reset the Primary ROI and set its width.
                    portName = "Primary ROI";
                    // The Primary ROI is put back to its default shape before its width is set, so
                    // the new width applies to the default line.
                    Origin2Setup.this.setupPanel_.displayDefaultROI(portName, Origin2Setup.this, 4);
                    PropertyReference propRoiRef = toolInstance_.getProperty(portName);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1)propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();

                        // The line width is 5% of the image height in calibrated units; for a 480
                        // pixel high image at 0.1 units per pixel it is 480 * 0.05 * 0.1 = 2.4.
                        // Non line types use width 0.
                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
                        if (isLineActive_)
                          wtWide.setWidth((height*0.05)* calibInfo.getUnitsPerPixel());
                        else
                          wtWide.setWidth(0.0);

                        // A new value object is written back to the port so the tool receives the
                        // changed width.
                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);
                        roiPort.setValue(vtWideline);
                    }

                    // Set the Perpendicular ROI width.
                    portName = "Perpendicular ROI";
                    propRoiRef = toolInstance_.getProperty(portName);
                    if (propRoiRef != null)
                    {
                        Port1 roiPort = (Port1)propRoiRef.getProperty();
                        VTWideLineSegment vtWide = (VTWideLineSegment)roiPort.getValue();
                        WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                        int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
                        int height = imagePanel_.roiEditor_.getCalibImage().getHeight();

                        // Ensure we don't have a zero length line.
                        if (wtWide.getLineSegment().getStartPt().equals(wtWide.getLineSegment().getEndPt()))
                        {
                            propRoiRef = toolInstance_.getProperty(portName);
                            roiPort = (Port1)propRoiRef.getProperty();
                            vtWide = (VTWideLineSegment)roiPort.getValue();
                            WTLineSegment lineSegment = new WTLineSegment(new WTPoint(width * 0.75, height * 0.25 ),
                            new WTPoint(width * 0.75, height * 0.5));
                            wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                            wtWide = new WTWideLineSegment(lineSegment, 0);
                        }

                        // The Perpendicular width uses 5% of the image width instead of the
                        // height; for a 640 pixel wide image at 0.1 units per pixel it is 640 *
                        // 0.05 * 0.1 = 3.2.
                        if (isLineActive_)
                          wtWide.setWidth(width*0.05 * calibInfo.getUnitsPerPixel());
                        else
                          wtWide.setWidth(0.0);

                        VTWideLineSegment vtWideline = new VTWideLineSegment(wtWide);
                        roiPort.setValue(vtWideline);

                        // The ROIs are updated once, after both the Primary and Perpendicular
                        // widths are written.
                        updateAfterPropChange();
                    }
                }
            }
            // On a no edges error, run the tool; otherwise check for ROIs off the image.
            catch (Exception e) 
            { 
                // The no edges error is recognized by comparing the exception message with the
                // localized text, so both must come from the same Localizer string.
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    // Running the tool still refreshes its results when no edges were found; an
                    // error from the run is shown to the user.
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                // The ROI points are refreshed after any failure, whether or not the tool was run.
                updateROIPoints();
            }   

            // Results are displayed on success and on failure alike, so the panel always shows the
            // tool's current state.
            displayResults();
        } 

        /** The handler for the Get Relative ROI Position (RWC) combo box.*/
        private void getRelativeROIPosition()
        {
            try
            {            
                // Reloads the combo box from the tool's current value.
                relativeROIPositionCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Relative ROI Position (RWC) combo box.*/
        private void setRelativeROIPosition()
        {
            try
            {            
                // The combo value is written to the tool first, then the ROIs are updated to the
                // new value; a failure in either step goes to the catch below.
                relativeROIPositionCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                // Same no edges handling as setOriginType: run the tool so its results still
                // refresh.
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the nested primary line types combo box. Properly updates ROIs after changed. */
        private void setPrimaryLineType()
        {
            try
            {            
                // The new primary line type is written to the tool, then the ROIs are updated to
                // match.
                primLineTypesCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the nested perpendicular line types combo box. */
        private void setPerpendicularLineType()
        {
            try
            {            
                // The new perpendicular line type is written to the tool, then the ROIs are
                // updated to match.
                perpLineTypesCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   

            displayResults();
        }

        /** The handler for the Get Subpixel Method combo box. */
        private void getSubpixelMethod()
        {
            try
            {            
                subpixelMethodCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Subpixel Method combo box. */
        private void setSubpixelMethod()
        {
            try
            {            
                // The new subpixel method is written to the tool before the ROIs are updated.
                subpixelMethodCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   
            displayResults();
        }

        /** The handler for the Get Subpixel Position combo box. */
        private void getSubpixelPosition()
        {
            try
            {            
                subpixelPositionCombo_.refresh();
            }
            catch (Exception e) { displayErrorMessage(e.getMessage()); }
        }

        /** The handler for the Set Subpixel Position combo box. */
        private void setSubpixelPosition()
        {
            try
            {            
                // The new subpixel position is written to the tool before the ROIs are updated.
                subpixelPositionCombo_.writeToDevice();
                updateAfterPropChange();
            }
            catch (Exception e) 
            { 
                if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()))
                {
                    try
                    {
                        ((TrainableTool1)toolInstance_).run();
                    }
                    catch (Exception ex) 
                    {
                        displayErrorMessage(ex.getMessage()); 
                    }     
                }
                else
                    checkForAllROIsOffImage(e);
                
                updateROIPoints();
            }   
            displayResults();
        }
    }
}
