/*
 * A Swing setup panel nested in Origin2Setup edits a trainable tool's secondary line ROI and its
 * perpendicular-object edge settings. In point selection, two toggle buttons switch which of
 * "Secondary ROI" and "Secondary Points Found" can be edited. A listener added once to the
 * found-points ROI passes each clicked vertex to the endpoint or centering-point handlers, which
 * retrain the tool, refresh the ROIs and re-highlight. The perpendicular getters fill the controls
 * from named ports, reading the Primary port instead when perpUsesPrimaryCB_ is ticked, and the
 * setters write the Perpendicular port and then call updateAfterPropChange. Flags stop retraining,
 * re-entry or messages while controls are being set from code.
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
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.LineROI;
import roieditor.PolypointROI;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTInteger;

public class Origin2Setup extends BaseToolSetup
{
  //////////////////////////////////////////////////////////
  //
  //  Origin2 Setup Panel includes ROI edit and threshold controls
  //
  //////////////////////////////////////////////////////////

  class OriginSetupPanel extends BaseSetupPanel implements ActionListener
  {
    /**
     * While true, setSecondaryCenteringPointB skips training and highlighting, and
     * setPerpThresholdMethod skips the relayout and updateAfterPropChange, so only the controls
     * change.
     */
    private boolean initializing_;

    // Panel elements
    private JTabbedPane roiTabbedPane_;
    /**
     * Read only by the two highlight methods, where it stops the "Origin_Setup_Beg_Point_Error"
     * message for an index of -1.
     */
    private boolean enteringCardPanel_ = false; // Used to suppress warning messages when entering a panel
    /**
     * Held true by handleSecPtCheck and handleSecCenterPtCheck for the whole call. The highlight
     * methods they reach through selectSecEndpoint then do not deselect the button and call the
     * handler again, which would otherwise recurse.
     */
    private boolean initPointSelection_;
    /**
     * True while getPerpNoiseLevel loads the slider, so a setPerpNoiseLevel call made meanwhile
     * writes nothing back to the port.
     */
    private boolean settingValue_;

    /**
     * Font for the titled border that the threshold methods put on perpThresholdSliderPanel_.
     */
    private Font borderPlainFont_;

    // Secondary Points Found elements
    private CenteringCombo secondaryCenteringCombo_;
    private JToggleButton secondaryROIPointNumberButton_;
    private JToggleButton secondaryROICenteringPointNumberButton_;
    private PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;
    /**
     * Keeps updateSelectedSecEndpoint from adding a second selection listener to the found-points
     * ROI, since each call would otherwise add another.
     */
    private boolean selectedSecListenerAdded_;
    /**
     * 1-based vertex number; -1 makes the highlight methods show an error, and 0 means no point,
     * set when the stored number exceeds the vertex count.
     */
    private int selectedSecEndpoint_; // starts at 1
    /**
     * Same range rules as selectedSecEndpoint_, but it always holds the vertex index counted from
     * the start, even when the text field counts from the end.
     */
    private int selectedSecCenterpoint_; // starts at 1
    /**
     * Picks the highlight in updateSelectedSecEndpoint: 0 highlights the endpoint, any other value
     * the centering point.
     */
    private int currSecCenteringMethod_;
    
    // Perpendicular Object elements
    private JRadioButton perpBrightRB_;
    private JRadioButton perpDarkRB_;
    private JPanel perpSensitivityOuterPanel_;
    private JPanel perpThresholdSliderPanel_;
    private RangeScrollBar perpThresholdRangeScroll_;
    private JCheckBox perpAdjustableCheck_;
    private JSlider perpSensitivitySlider_;
    private PatchableCheckBox perpUsesPrimaryCB_;

    /**
     * Takes a 1-based vertex index from a click and stores it in two forms. With 10 vertices and
     * counting from the end, clicking vertex 3 keeps selectedSecCenterpoint_ at 3 for
     * highlighting, while the text field gets 1 + (10 - 3) = 8. Any exception in the conversion is
     * swallowed, and setSecondaryCenteringPointB still runs.
     */
    private void setSecondaryCenteringPoint(int index, boolean fromStart)
    {
      int indexToUse = index;
      try
      {
        // If user selected from start, just store the value they selected
        if(fromStart == false)
        {
          // Otherwise, compute the index counted from the other end
          PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
          if(roi != null)
          {
            // Mirrors the index; the ROI's first and last vertices swap, e.g. with 10 vertices 1
            // becomes 10 and 10 becomes 1.
            indexToUse = 1 + (roi.getNumberOfVertices() - index);
          }
        }
        selectedSecCenterpoint_ = index; // This is the index used by the selectedSecCenterpoint_ ROI
        secondaryROICenteringPointNumberTextField_.setValue(indexToUse); // This is the index the field stores
      } catch (Exception ex) {}
      setSecondaryCenteringPointB();
    }
    
    /**
     * Common tail of both centering-point setters: retrain, redraw and highlight unless
     * initializing_. The no-edges error is not reported, and other errors are checked against the
     * "Output Origin Relative To RWC" port. Results are shown in every case.
     */
    private void setSecondaryCenteringPointB()
    {
      try
      {
        if(initializing_ == false)
        {
          trainTool();
          imagePanel_.updateROIs();
          highlightSelectedSecCenterpoint();
        }
      }
      catch (Exception ex)
      {
        if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == false)
          checkForROIOffImage(ex, "Output Origin Relative To RWC", Origin2Setup.this);
      }
      displayResults();
    }
    
    /**
     * Reverse of setSecondaryCenteringPoint: starts from the number typed in the field and turns
     * it into a vertex index. With 10 vertices and counting from the end, a field value of 8 gives
     * 1 + (10 - 8) = 3. Without a found-points ROI the typed value is kept as is.
     */
    private void setSecondaryCenteringPointC(boolean fromStart)
    {
      int indexToUse = secondaryROICenteringPointNumberTextField_.getIntegerValue();
      selectedSecCenterpoint_ = indexToUse;
      
      // If user selected from start, just store the value they selected
      if(fromStart == false)
      {
        // Otherwise, compute the index counted from the other end
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
        if(roi != null)
        {
          selectedSecCenterpoint_ = 1 + (roi.getNumberOfVertices() - indexToUse);
        }
      } 
      setSecondaryCenteringPointB();
    }

    /**
     * Makes the two ROIs editable in turn: while the endpoint button is selected the line ROI is
     * locked and the found points can be picked, so clicks select vertices instead of moving the
     * line. Then it registers the listener and highlights the current choice.
     */
    private void selectSecEndpoint()
    {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROIPointNumberButton_.isSelected() == false);
        imagePanel_.updateROI("Secondary ROI");
      }
      portROI = imagePanel_.getPortROI("Secondary Points Found");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROIPointNumberButton_.isSelected());
        imagePanel_.updateROI("Secondary Points Found");
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
        if(roi != null)
          updateSelectedSecEndpoint();
      }
    }
    
    /**
     * Same editability switch for the centering-point button; unlike selectSecEndpoint it does not
     * register the listener or highlight.
     */
    private void selectSecCenterpoint()
    {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROICenteringPointNumberButton_.isSelected() == false);
        imagePanel_.updateROI("Secondary ROI");
      }
      portROI = imagePanel_.getPortROI("Secondary Points Found");
      if(portROI != null)
      {
        portROI.setEditable(secondaryROICenteringPointNumberButton_.isSelected());
        imagePanel_.updateROI("Secondary Points Found");
        PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      }
    }

    // Add the selection listener if it isn't added already, then highlight the selected point
    private void updateSelectedSecEndpoint()
    {
      // Without the found-points ROI, nothing is registered or highlighted; the listener can only
      // be added once that ROI exists.
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        if(selectedSecListenerAdded_ == false)
        {
          roi.addSelectedEventListener(new SelectedEventListener()
          {
            @Override
            public void selected(SelectedEvent ev)
            {
              // A point of the ROI was selected, store it as endpoint or centering point.
              try
              {
                // getSelectedPoint is 0-based, hence the +1 when passing it to the 1-based setters
                // below.
                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                // When the endpoint button is selected the click sets the endpoint. Otherwise it
                // is treated as a centering point, and combo index 1 is taken to mean counting
                // from the beginning.
                if(secondaryROIPointNumberButton_.isSelected() == true)
                  setSecondaryPoint(selectedROI.getSelectedPoint() + 1);
                else
                {
                  // Work out whether the user wants to measure from the
                  // beginning or end of the points
                  boolean fromBeginning = secondaryCenteringCombo_.getSelectedIndex() == 1;
                  setSecondaryCenteringPoint(selectedROI.getSelectedPoint() + 1, fromBeginning);
                }
              } catch (Exception ex)
              {
                // After a failure the tool element is refreshed and the ROIs redrawn, so the image
                // matches the tool's state and not the failed attempt.
                if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == false)
                  checkForAllROIsOffImage(ex);
                ((TrainableTool1) toolInstance_).refreshElement();
                imagePanel_.updateROIs();
              }
            }
          });
          selectedSecListenerAdded_ = true;
        }
        
        if(currSecCenteringMethod_ == 0)
          highlightSelectedSecEndpoint();
        else
          highlightSelectedSecCenterpoint();
      }
    }

    private void highlightSelectedSecEndpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        //Need to hide & show roi or setSelect doesn't take effect
        roi.hide();
        // -1 keeps the ROI's current selection and only reports an error, and that only when not
        // entering the card panel.
        if(selectedSecEndpoint_ == -1)
        {
          if(enteringCardPanel_ == false)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        }
        else if(roi.getNumberOfVertices() > 0 && selectedSecEndpoint_ > roi.getNumberOfVertices())
        {
          // An index past the last vertex, e.g. 12 on a 10-vertex ROI, resets to 0 and clears the
          // ROI's selection. A ROI with no vertices never triggers this reset.
          selectedSecEndpoint_ = 0;
          roi.setSelectedPoint(-1);
        }
        // Converts the 1-based index back to the ROI's 0-based point; 0 and -1 leave the selection
        // as it is.
        if(selectedSecEndpoint_ >= 1)
          roi.setSelectedPoint(selectedSecEndpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        // Outside a button handler, highlighting also ends selection mode: it deselects the
        // endpoint button and reruns its handler to restore the label and the editability.
        if(initPointSelection_ == false)
        {
          secondaryROIPointNumberButton_.setSelected(false);
          handleSecPtCheck();
        }
      }
    }
    
    private void highlightSelectedSecCenterpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
      if(roi != null)
      {
        //Need to hide & show roi or setSelect doesn't take effect
        roi.hide();
        // Same range handling as highlightSelectedSecEndpoint, applied to the centering-point
        // index.
        if(selectedSecCenterpoint_ == -1)
        {
          if(enteringCardPanel_ == false)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        }
        else if(roi.getNumberOfVertices() > 0 && selectedSecCenterpoint_ > roi.getNumberOfVertices())
        {
          selectedSecCenterpoint_ = 0;
          roi.setSelectedPoint(-1);
        }
        if(selectedSecCenterpoint_ >= 1)
          roi.setSelectedPoint(selectedSecCenterpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        if(initPointSelection_ == false)
        {
          // Ends centering-point selection mode the same way the endpoint highlight ends endpoint
          // mode.
          secondaryROICenteringPointNumberButton_.setSelected(false);
          handleSecCenterPtCheck();
        }
      }
    }
    
    /**
     * Called with an edited line ROI: it switches to the second tab, writes the line as a wide
     * line ROI, and trains only if that write returns true. Errors are checked under the name
     * "Perpendicular ROI". Redraw, endpoint highlight and results always follow, even after an
     * error.
     */
    private void setSecondaryROI(BaseImagePanel.PortROI portROI)
    {
      if(roiTabbedPane_.getSelectedIndex() != 1)
        roiTabbedPane_.setSelectedIndex(1);
      String portName = "Secondary ROI";

      try
      {
        LineROI lineROI = (LineROI)portROI.getROI();
        
        if(Origin2Setup.this.writeWideLineROItoPort(lineROI, portName))
          trainTool();
      } catch (Exception ex)
      {
        checkForROIOffImage(ex, "Perpendicular ROI", Origin2Setup.this);
      }
      imagePanel_.updateROIs();
      updateSelectedSecEndpoint();
      displayResults();
    }

    private void handleSecPtCheck()
    {
      // Guards the highlight methods reached through selectSecEndpoint from calling back into this
      // handler.
      initPointSelection_ = true;
      // The two point buttons exclude each other: selecting this one deselects the centering
      // button and gives this one the exit label.
      if(secondaryROIPointNumberButton_.isSelected() == true)
      {
        secondaryROICenteringPointNumberButton_.setSelected(false);
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point"));
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));
      }
      else
      {
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));
      }
      selectSecEndpoint();
      initPointSelection_ = false;
    }
    
    private void handleSecCenterPtCheck()
    {
      // Mirror of handleSecPtCheck with the two buttons' roles swapped.
      initPointSelection_ = true;
      if(secondaryROICenteringPointNumberButton_.isSelected() == true)
      {
        secondaryROIPointNumberButton_.setSelected(false);
        secondaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));
      }
      else
      {
        secondaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point"));
      }
      selectSecCenterpoint();
      initPointSelection_ = false;
    }
    
    /**
     * Port value 0 selects Bright, 1 selects Dark, and any other value falls back to Bright. When
     * the primary checkbox is ticked, the Primary port is read instead. The buttons are disabled
     * after updatePatchedState, so whatever that call sets, they end disabled.
     */
    private void getPerpObjectColor()
    {
      try
      {
        String portName = "Perpendicular Object Color To Find";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtInt = (VTInteger)port.getValue();
          WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();
          switch(wtInt.getVal())
          {
            case 0: // Bright
            {
              perpBrightRB_.setSelected(true);
              break;
            }
            case 1: // Dark
            {
              perpDarkRB_.setSelected(true);
              break;
            }
            default:
            {
              perpBrightRB_.setSelected(true);
              break;
            }
          }
          updatePatchedState(perpBrightRB_, port.isPatched(), Localizer.getString("Bright"));
          updatePatchedState(perpDarkRB_, port.isPatched(), Localizer.getString("Dark"));
          if(perpUsesPrimaryCB_.isSelected() == true)
          {
            perpBrightRB_.setEnabled(false);
            perpDarkRB_.setEnabled(false);
          }
        }
      } catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Always writes the Perpendicular port, whatever the primary checkbox says. Switching colour
     * also moves the threshold range: Bright takes the old maximum as the new minimum under range
     * mode 2, and Dark takes the old minimum as the new maximum under range mode 1. For example, a
     * maximum of 70 becomes a minimum of 70.
     */
    private void setPerpObjectColor()
    {
      try
      {
        String portName = "Perpendicular Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(perpBrightRB_.isSelected())
          {
            port.setValue(new VTInteger(0));
            double currPercent = perpThresholdRangeScroll_.getMaxRange();
            perpThresholdRangeScroll_.setRangeMode(2);
            perpThresholdRangeScroll_.setMinRange(currPercent);
          }
          else if(perpDarkRB_.isSelected())
          {
            port.setValue(new VTInteger(1));
            double currPercent = perpThresholdRangeScroll_.getMinRange();
            perpThresholdRangeScroll_.setRangeMode(1);
            perpThresholdRangeScroll_.setMaxRange(currPercent);
          }
          updateAfterPropChange();
        }
      } catch (Exception ex)
      {
        // On failure the tool element and the ROI points are refreshed so the display matches the
        // tool.
        checkForAllROIsOffImage(ex);
        ((TrainableTool1) toolInstance_).refreshElement();
        updateROIPoints();
      }
    }
    
    /**
     * The slider's bounds are set before its value because a JSlider clamps its value to the
     * current range. With an old maximum of 10, loading 50 before raising the maximum to 100 would
     * store 10. settingValue_ covers the whole load, exceptions included.
     */
    private void getPerpNoiseLevel()
    {
      settingValue_ = true;
      try
      {
        String portName = "Perpendicular Noise Level";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          perpSensitivitySlider_.setMinimum(wtLevel.getMin());
          perpSensitivitySlider_.setMaximum(wtLevel.getMax());
          perpSensitivitySlider_.setValue(wtLevel.getVal());
          updatePatchedState(perpSensitivitySlider_, port.isPatched());
          if(perpUsesPrimaryCB_.isSelected() == true)
            perpSensitivitySlider_.setEnabled(false);
        }
      } catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      settingValue_ = false;
    }

    /**
     * Writes the slider value to the Perpendicular port. If that fails with the no-edges error,
     * the tool is run and only the run's own error is shown; other errors go to the off-image
     * check. Results are refreshed only when the write was not blocked by settingValue_.
     */
    private void setPerpNoiseLevel()
    {
      if(settingValue_ == false)
      {
        try
        {
          String portName = "Perpendicular Noise Level";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            port.setValue(new VTInteger(perpSensitivitySlider_.getValue()));
            updateAfterPropChange();
          }
        } catch (Exception ex)
        {
          if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == true)
          {
            try
            {
              ((TrainableTool1) toolInstance_).run();
            } catch (Exception e)
            {
              displayErrorMessage(e.getMessage());
            }
          }
          else
            checkForAllROIsOffImage(ex);
          updateROIPoints();
        }
        displayResults();
      }
    }

    /**
     * Value 0 means a fixed threshold and removes the slider panel; any other value adds it. Its
     * border reads grey percent when the perpendicular edge-detection method is 1 and gradient
     * percent otherwise. The negative top inset pulls the slider 3 pixels up into the border.
     */
    private void getPerpThresholdMethod()
    {
      try
      {
        String portName = "Perpendicular Threshold Method";
        if(perpUsesPrimaryCB_.isSelected() == true)
          portName = "Primary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          if(wtLevel.getVal() == 0) // Fixed Threshold
          {
            perpAdjustableCheck_.setSelected(false);
            perpSensitivityOuterPanel_.remove(perpThresholdSliderPanel_);
          }
          else // Adjustable Threshold
          {
            perpAdjustableCheck_.setSelected(true);
            // Set the border title based on edge detection method
            portName = "Perpendicular Edge Detection Method";
            propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
              // From here port refers to the edge-detection port, so in the adjustable case the
              // patched state below is taken from that port.
              port = (Port1)propRef.getProperty();
              VTInteger vtEM = (VTInteger)port.getValue();
              WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
              if(wtEM.getVal() == 1) // intensity
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              else // Gradient
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              perpThresholdSliderPanel_.repaint();
            }
            perpSensitivityOuterPanel_.add(perpThresholdSliderPanel_);
          }
          updatePatchedState(perpAdjustableCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold"));
          if(perpUsesPrimaryCB_.isSelected() == true)
            perpAdjustableCheck_.setEnabled(false);
        }
      } catch (Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }
    
    /**
     * Writes 0 or 1 to the Perpendicular port and adds or removes the slider panel to match,
     * titling it like getPerpThresholdMethod. Adding or removing a component needs validate and
     * repaint before the layout shows it; during initialization those steps and the property
     * update are left out. The no-edges error causes a tool run, as in setPerpNoiseLevel.
     */
    private void setPerpThresholdMethod()
    {
      try
      {
        String portName = "Perpendicular Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(perpAdjustableCheck_.isSelected() == false)
          {
            port.setValue(new VTInteger(0));
            perpSensitivityOuterPanel_.remove(perpThresholdSliderPanel_);
          }
          else
          {
            port.setValue(new VTInteger(1));
            // Set the border title based on edge detection method
            portName = "Perpendicular Edge Detection Method";
            propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
              port = (Port1)propRef.getProperty();
              VTInteger vtEM = (VTInteger)port.getValue();
              WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
              if(wtEM.getVal() == 1) // intensity
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Grey_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
              else // Gradient
              {
                perpThresholdSliderPanel_.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), Localizer.getString("Gradient_Threshold_Percent"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK)), new EmptyBorder(-3, 0, 0, 0)));
              }
            }
            perpThresholdSliderPanel_.repaint();
            perpSensitivityOuterPanel_.add(perpThresholdSliderPanel_);
          }
          if(initializing_ == false)
          {
            validate();
            repaint();
            updateAfterPropChange();
          }
        }
      } catch (Exception ex)
      {
        if(ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")) == true)
        {
          try
          {
            ((TrainableTool1) toolInstance_).run();
          } catch (Exception e)
          {
            displayErrorMessage(e.getMessage());
          }
        }
        else
          checkForAllROIsOffImage(ex);
        updateROIPoints();
      }
      displayResults();
    }
    
  }
}
