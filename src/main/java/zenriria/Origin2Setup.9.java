package zenriria;

import common.RangeScrollBar;
import framework.PropertyReference;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import roieditor.PolypointROI;
import vdcomm.WTInteger;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTReal;

public class Origin2Setup extends BaseToolSetup
{
  class OriginSetupPanel extends BaseSetupPanel implements ActionListener
  {

    private boolean initializing_;
    private JTabbedPane roiTabbedPane_;
    /**
     * While true, highlight methods skip the "no point selected" error so entering the panel does
     * not show it before the user has picked anything.
     */
    private boolean enteringCardPanel_;
    /**
     * Set by handlePrimPtCheck and handlePrimCenterPtCheck while they run, so the highlight
     * methods do not reset the toggle button and call back into them.
     */
    private boolean initPointSelection_;
    /**
     * True while get* methods load port values into controls; the matching set* methods check it
     * so those loads are not written back to the ports.
     */
    private boolean settingValue_;
    private JRadioButton primBrightRB_;
    private JToggleButton primaryROIPointNumberButton_;
    private JToggleButton primaryROICenteringPointNumberButton_;
    private int selectedPrimEndpoint_;
    private int selectedPrimCenterpoint_;
    private JRadioButton secBrightRB_;
    private JRadioButton secDarkRB_;
    private CenteringCombo secondaryCenteringCombo_;
    private JToggleButton secondaryROIPointNumberButton_;
    private JToggleButton secondaryROICenteringPointNumberButton_;
    private PatchableIntegerTextField secondaryROIPointNumberTextField_;
    private PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;
    private JPanel secondarySensitivityOuterPanel_;
    private JPanel secThresholdSliderPanel_;
    private RangeScrollBar secThresholdRangeScroll_;
    private JCheckBox secondaryAdjustableCheck_;
    private JSlider secSensitivitySlider_;
    private PatchableCheckBox secUsesPrimaryCB_;
    private JLabel secObjectColorLabel_;
    private int selectedSecEndpoint_;
    private int selectedSecCenterpoint_;
    private int currSecCenteringMethod_;


    /**
     * Shows the selected primary endpoint on the found-points ROI. selectedPrimEndpoint_ is
     * 1-based: -1 means nothing chosen, 0 means no highlight, and 3 selects vertex index 2.
     */
    private void highlightSelectedPrimEndpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
      if(roi != null)
      {
        roi.hide();
        if(selectedPrimEndpoint_ == -1)
        {
          if(!enteringCardPanel_)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        } else
        {
          // An endpoint past the vertex count resets to 0 with the selection cleared. With no
          // vertices the check is skipped and the old value is kept.
          if(roi.getNumberOfVertices() > 0 && selectedPrimEndpoint_ > roi.getNumberOfVertices())
          {
            selectedPrimEndpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        // Converts from 1-based to the ROI's 0-based vertex index.
        if(selectedPrimEndpoint_ > 0)
          roi.setSelectedPoint(selectedPrimEndpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        // Skipped while a handle*Check call is already running, so the two methods cannot call
        // each other in a loop.
        if(!initPointSelection_)
        {
          primaryROIPointNumberButton_.setSelected(false);
          handlePrimPtCheck();
        }
      }
    }

    /**
     * Same rules as highlightSelectedPrimEndpoint, applied to the 1-based centering point.
     */
    private void highlightSelectedPrimCenterpoint()
    {
      PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
      if(roi != null)
      {
        roi.hide();
        if(selectedPrimCenterpoint_ == -1)
        {
          if(!enteringCardPanel_)
            displayErrorMessage(Localizer.getString("Origin_Setup_Beg_Point_Error"));
        } else
        {
          if(roi.getNumberOfVertices() > 0 && selectedPrimCenterpoint_ > roi.getNumberOfVertices())
          {
            selectedPrimCenterpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        if(selectedPrimCenterpoint_ >= 1)
          roi.setSelectedPoint(selectedPrimCenterpoint_ - 1);
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
        if(!initPointSelection_)
        {
          primaryROICenteringPointNumberButton_.setSelected(false);
          handlePrimCenterPtCheck();
        }
      }
    }

    /**
     * Shows the first ROI tab, writes the edited line ROI to the "Primary ROI" port, and retrains
     * only when the port value changed.
     */
    private void setPrimaryROI(BaseImagePanel.PortROI portROI)
    {
      if(roiTabbedPane_.getSelectedIndex() != 0)
        roiTabbedPane_.setSelectedIndex(0);
      String portName = "Primary ROI";
      try
      {
        LineROI lineROI = (LineROI)portROI.getROI();
        boolean modified = Origin2Setup.this.writeWideLineROItoPort(lineROI, portName);
        if(modified)
          trainTool();
      }
      catch(Exception e)
      {
        // Any failure is passed to the off-image check. The ROIs, endpoint and results are still
        // refreshed after it.
        checkForROIOffImage(e, "Perpendicular ROI", Origin2Setup.this);
      }
      imagePanel_.updateROIs();
      updateSelectedPrimEndpoint();
      displayResults();
    }

    /**
     * The endpoint and centering-point buttons exclude each other. Turning this one on turns the
     * other off and resets its label.
     */
    private void handlePrimPtCheck()
    {
      initPointSelection_ = true;
      if(primaryROIPointNumberButton_.isSelected())
      {
        primaryROICenteringPointNumberButton_.setSelected(false);
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point")); //$NON-NLS-1$
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));//$NON-NLS-1$
      } else
      {
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint"));//$NON-NLS-1$
      }
      selectPrimEndpoint();
      initPointSelection_ = false;
    }

    /**
     * Mirror of handlePrimPtCheck for the centering-point button.
     */
    private void handlePrimCenterPtCheck()
    {
      initPointSelection_ = true;
      if(primaryROICenteringPointNumberButton_.isSelected())
      {
        primaryROIPointNumberButton_.setSelected(false);
        primaryROIPointNumberButton_.setText(Localizer.getString("Origin_Setup_Select_EndPoint")); //$NON-NLS-1$
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Exit_Select_Point"));//$NON-NLS-1$
      } else
      {
        primaryROICenteringPointNumberButton_.setText(Localizer.getString("Origin2_Setup_Select_Centering_Point")); //$NON-NLS-1$
      }
      selectPrimCenterpoint();
      initPointSelection_ = false;
    }


    /**
     * Loads the secondary color into the radio buttons. When "uses primary" is checked it reads
     * the primary port and leaves the buttons disabled.
     */
    private void getSecondaryObjectColor()
    {
      try
      {
        String portName = "Secondary Object Color To Find";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        VTInteger vtInt = (VTInteger)port.getValue();
        WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

        // 0 is bright, 1 is dark, and any other value falls back to bright.
        switch(wtInt.getVal())
        {
          case 0:
          {
            secBrightRB_.setSelected(true);
            break;
          }
          case 1:
          {
            secDarkRB_.setSelected(true);
            break;
          }
          default:
          {
            secBrightRB_.setSelected(true);
            break;
          }
        }
        updatePatchedState(secBrightRB_, port.isPatched(), Localizer.getString("Bright")); //$NON-NLS-1$
        updatePatchedState(secDarkRB_, port.isPatched(), Localizer.getString("Dark")); //$NON-NLS-1$
        if(secUsesPrimaryCB_.isSelected())
        {
          secBrightRB_.setEnabled(false);
          secDarkRB_.setEnabled(false);
        }
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Always writes the secondary port, never the primary one.
     */
    private void setSecondaryObjectColor()
    {
      try
      {
        String portName = "Secondary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        if(secBrightRB_.isSelected())
        {
          port.setValue(new VTInteger(0));
          // Bright objects use range mode 2 with the threshold on the min edge. The current max is
          // moved to the min, so the threshold value is kept when the color flips. The dark branch
          // does the reverse with mode 1.
          double currPercent = secThresholdRangeScroll_.getMaxRange();
          secThresholdRangeScroll_.setRangeMode(2);
          secThresholdRangeScroll_.setMinRange(currPercent);
        } else if(secDarkRB_.isSelected())
        {
          port.setValue(new VTInteger(1));
          double currPercent = secThresholdRangeScroll_.getMinRange();
          secThresholdRangeScroll_.setRangeMode(1);
          secThresholdRangeScroll_.setMaxRange(currPercent);
        }
        updateAfterPropChange();
      }
      catch(Exception e)
      {
        // After a failed write, the tool element and ROI points are refreshed so the display
        // matches the device.
        checkForAllROIsOffImage(e);
        ((TrainableTool1)toolInstance_).refreshElement();
        updateROIPoints();
      }
    }


    /**
     * Copies the port's min, max and value onto the slider. settingValue_ stops the slider's
     * change from being written back.
     */
    private void getSecondaryNoiseLevel()
    {
      settingValue_ = true;
      try
      {
        String portName = "Secondary Noise Level";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          // Limits are set before the value, so a value outside the old slider range is not
          // clamped.
          secSensitivitySlider_.setMinimum(wtLevel.getMin());
          secSensitivitySlider_.setMaximum(wtLevel.getMax());
          secSensitivitySlider_.setValue(wtLevel.getVal());
          updatePatchedState(secSensitivitySlider_, port.isPatched());
          if(secUsesPrimaryCB_.isSelected())
            secSensitivitySlider_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      settingValue_ = false;
    }

    private void setSecondaryNoiseLevel()
    {
      if(!settingValue_)
      {
        try
        {
          String portName = "Secondary Noise Level";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            port.setValue(new VTInteger(secSensitivitySlider_.getValue()));
            updateAfterPropChange();
          }
        }
        catch(Exception e)
        {
          // A "no edges" error reruns the tool instead of reporting the error. Any other failure
          // goes to the off-image check.
          if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
          {
            try
            {
              ((TrainableTool1)toolInstance_).run();
            }
            catch(Exception ex)
            {
              displayErrorMessage(ex.getMessage());
            }
          } else
          {
            checkForAllROIsOffImage(e);
          }
          updateROIPoints();
        }
        displayResults();
      }
    }


    /**
     * Value 0 hides the threshold slider panel; any other value shows it.
     */
    private void getSecondaryThresholdMethod()
    {
      try
      {
        String portName = "Secondary Threshold Method";
        if(secUsesPrimaryCB_.isSelected())
          portName = "Primary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef == null)
          return;
        Port1 port = (Port1)propRef.getProperty();
        VTInteger vtLevel = (VTInteger)port.getValue();
        WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
        if(wtLevel.getVal() == 0)
        {
          secondaryAdjustableCheck_.setSelected(false);
          secondarySensitivityOuterPanel_.remove(secThresholdSliderPanel_);
        } else
        {
          secondaryAdjustableCheck_.setSelected(true);
          secondarySensitivityOuterPanel_.add(secThresholdSliderPanel_);
        }
        updatePatchedState(secondaryAdjustableCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold")); //$NON-NLS-1$
        if(secUsesPrimaryCB_.isSelected())
          secondaryAdjustableCheck_.setEnabled(false);
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Adding or removing the slider panel changes the layout. During initialization, validate,
     * repaint and the property update are skipped.
     */
    private void setSecondaryThresholdMethod()
    {
      try
      {
        String portName = "Secondary Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          if(!secondaryAdjustableCheck_.isSelected())
          {
            port.setValue(new VTInteger(0));
            secondarySensitivityOuterPanel_.remove(secThresholdSliderPanel_);
          } else
          {
            port.setValue(new VTInteger(1));
            secondarySensitivityOuterPanel_.add(secThresholdSliderPanel_);
          }

          if(!initializing_)
          {
            validate();
            repaint();
            updateAfterPropChange();
          }
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
      displayResults();
    }


    /**
     * Which edge of the range scroll holds the threshold depends on object color. When "uses
     * primary" is checked, the primary port and the primary bright button decide it.
     */
    private void getSecondaryThresholdPercent()
    {
      settingValue_ = true;
      try
      {
        String portName = "Secondary Fixed Threshold Percentage";
        boolean brightObject = secBrightRB_.isSelected();
        if(secUsesPrimaryCB_.isSelected())
        {
          portName = "Primary Fixed Threshold Percentage";
          brightObject =  primBrightRB_.isSelected();
        }
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
          Port1 port = (Port1)propRef.getProperty();
          VTReal vtLevel = (VTReal)port.getValue();
          WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
          if(brightObject)
          {
            secThresholdRangeScroll_.setRangeMode(2);
            secThresholdRangeScroll_.setMinRange(wtLevel.getVal());
          } else
          {
            secThresholdRangeScroll_.setRangeMode(1);
            secThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
          }
          secThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
          secThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
          updatePatchedState(secThresholdRangeScroll_, port.isPatched());
          // A patched port keeps the state that updatePatchedState gave it; an unpatched one is
          // re-enabled here.
          if(!port.isPatched())
            secThresholdRangeScroll_.setEnabled(true);
          if(secUsesPrimaryCB_.isSelected())
            secThresholdRangeScroll_.setEnabled(false);
        }
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
      settingValue_ = false;
    }

    /**
     * Reads back the same edge that getSecondaryThresholdPercent wrote: min for bright, max for
     * dark.
     */
    private void setSecondaryThresholdPercent()
    {
      if(!settingValue_)
      {
        try
        {
          String portName = "Secondary Fixed Threshold Percentage";
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            double currPercent = 0.0;
            if(secBrightRB_.isSelected())
              currPercent = secThresholdRangeScroll_.getMinRange();
            else
              currPercent = secThresholdRangeScroll_.getMaxRange();
            port.setValue(new VTReal(currPercent));
            // No training during initialization; the port value is still written.
            if(!initializing_)
              trainTool();
          }
        }
        catch(Exception e)
        {
          if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
          {
            try
            {
              ((TrainableTool1)toolInstance_).run();
            }
            catch(Exception ex)
            {
              displayErrorMessage(ex.getMessage());
            }
          } else
          {
            checkForAllROIsOffImage(e);
          }
        }
        updateROIPoints();
        displayResults();
      }
    }


    /**
     * Refreshes the combo from the device and remembers the selected index.
     */
    private void getSecondaryCenteringMethod()
    {
      try
      {
        secondaryCenteringCombo_.refresh();
        currSecCenteringMethod_ = secondaryCenteringCombo_.getSelectedIndex();
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    private void setSecondaryCenteringMethod()
    {
      try
      {
        currSecCenteringMethod_ = secondaryCenteringCombo_.getSelectedIndex();
        // inRefresh is true while the combo loads from the device. Writing then would echo the
        // loaded value back.
        if(!secondaryCenteringCombo_.inRefresh())
        {
          secondaryCenteringCombo_.writeToDevice();
          secondaryROICenteringPointNumberButton_.setVisible(true);
          secondaryROICenteringPointNumberTextField_.writeToDevice();
          // Passes whether the second entry (index 1) of the centering combo is selected.
          setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex() == 1);
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
    }


    /**
     * Reloading all four secondary settings makes them show primary or secondary values to match
     * the checkbox.
     */
    private void getSecondaryUsesPrimarySettings()
    {
      try
      {
        secUsesPrimaryCB_.refresh();
        getSecondaryObjectColor();
        getSecondaryNoiseLevel();
        getSecondaryThresholdMethod();
        getSecondaryThresholdPercent();
        secThresholdRangeScroll_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secondaryAdjustableCheck_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secSensitivitySlider_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secObjectColorLabel_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secBrightRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
        secDarkRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
      }
      catch(Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    private void setSecondaryUsesPrimarySettings()
    {
      try
      {
        // Skipped while the checkbox is being refreshed, so loading its state does not write it
        // back to the device.
        if(!secUsesPrimaryCB_.inRefresh())
        {
          // The checkbox is written first, so the following get* calls read from the port it now
          // selects.
          secUsesPrimaryCB_.writeToDevice();
          getSecondaryObjectColor();
          getSecondaryNoiseLevel();
          getSecondaryThresholdMethod();
          getSecondaryThresholdPercent();
          secThresholdRangeScroll_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secondaryAdjustableCheck_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secSensitivitySlider_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secObjectColorLabel_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secBrightRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
          secDarkRB_.setEnabled(!secUsesPrimaryCB_.isSelected());
          repaint();
          updateAfterPropChange();
        }
      }
      catch(Exception e)
      {
        if(e.getMessage().equals((Localizer.getString("Origin_Setup_No_Edges_Error"))))
        {
          try
          {
            ((TrainableTool1)toolInstance_).run();
          }
          catch(Exception ex)
          {
            displayErrorMessage(ex.getMessage());
          }
        } else
        {
          checkForAllROIsOffImage(e);
        }
        updateROIPoints();
      }
      displayResults();
    }


    private void getSecondaryPoint()
    {
      selectedSecEndpoint_ =  secondaryROIPointNumberTextField_.getIntegerValue();
      boolean patched = secondaryROIPointNumberTextField_.isPatched();
      updatePatchedState(secondaryROIPointNumberButton_, patched, Localizer.getString("Origin_Setup_Select_EndPoint"));
    }

    /**
     * A failed setValue is ignored; setSecondaryPointB then reads whatever value the field holds.
     */
    private void setSecondaryPoint(int index)
    {
      try
      {
        secondaryROIPointNumberTextField_.setValue(index);
      }
      catch(Exception e)
      {
      }
      setSecondaryPointB();
    }

    /**
     * Retrains and re-highlights only outside initialization. A "no edges" error is ignored here;
     * other errors go to the off-image check.
     */
    private void setSecondaryPointB()
    {
      try
      {
        selectedSecEndpoint_ =  secondaryROIPointNumberTextField_.getIntegerValue();
        if(!initializing_)
        {
          trainTool();
          imagePanel_.updateROIs();
          highlightSelectedSecEndpoint();
        }
      }
      catch(Exception e)
      {
        if(!e.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error")))
        {
          checkForROIOffImage(e, "Output Origin Relative To RWC", Origin2Setup.this);
        }
      }
      displayResults();
    }

    /**
     * The centering point is 1-based, like the endpoint. Its button shows the patched state of the
     * field.
     */
    private void getSecondaryCenteringPoint()
    {
      selectedSecCenterpoint_ =  secondaryROICenteringPointNumberTextField_.getIntegerValue();
      boolean patched = secondaryROICenteringPointNumberTextField_.isPatched();
      updatePatchedState(secondaryROICenteringPointNumberButton_, patched, Localizer.getString("Origin2_Setup_Select_Centering_Point"));
    }

  }
}
