package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import common.Notifier;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.WTInteger;
import vdcomm.WTRange1D;
import vdcomm.WTTolerance;
import vdi.VDINotificationEvent;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup {
  
  ImageAcquire imageAcquire_;

  Camera camera_;

  private boolean realCameraMode_;

  private NumberFormat numberFormatter_;

  private JSlider stereoAccuracySlider_;
  private JSlider stereoConfidenceSlider_;

  // THREE_D

	public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {

    private boolean threeDAvailable_;			  // Only enable 3D controls if available.
    private boolean threeDStereoAvailable_;		// Only enable 3D stereo controls if available.

    // Depth limits display.
    private JLabel currentRangeValue_;
    private JLabel limitRangeValue_;

    // Depth entry boxes.
    private JTextField nearDepthEntryValue_;
    private JTextField centerDepthEntryValue_;
    private JTextField farDepthEntryValue_;
		private JLabel originRangeLabel_;
		private JLabel originRangeValue_;
		private JLabel heightRangeLabel_;
		private JLabel heightRangeValue_;

		private boolean ignoreSpinnersSmartRay_ = false;

    private JPanel rangeDepthPanelSmartRay_;
    private JSpinner yOriginSpinner_;
    private JSpinner heightSpinner_;
    private JLabel enableYRoiLabel_;

		private WTTolerance previousDepthRange_;	// Last depth range set.

    // Stereo matching section.
    private JPanel stereoMatchingPanel_;
    private JComboBox stereoWindowSize_;
    private JTextField stereoAccuracyValue_;
    private JTextField stereoConfidenceValue_;

    private int stereoAccuracy_;
    private int stereoConfidence_;

    private JPanel button3DPanel_;
    private JPanel acqMode3DPanel_;

    private JRadioButton laserImageButton_;
    private JToggleButton laserProfile3DMode_;

    private JButton recomputeButton_;
    private JButton resetButton_;

    private JComboBox output3D_;

    private JToggleButton projectorButton_;
    
    private JPanel rangeDepthPanel_;

    // True if any parameter has changed since the last recompute.
    private boolean parameterChanged3D_;

    private void fetch3D() {
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // Nothing is fetched, and 3D controls stay as they were, until a camera is assigned.
      if (CameraSetup.this.camera_ != null) { // If there is no camera yet, there is nothing to do.
        // First, determine whether this camera is for 3D.
        this.threeDAvailable_ = ConsoleUtils.getInstance().is3DDevice(CameraSetup.this.camera_);

        if (this.threeDAvailable_) { // If this camera supports 3D, do the thing; else don't.
        	
          // Fetch depth-related controls.
          this.fetch3DDepth();

          // Fetch Output3D combobox.
          WTInteger index = CameraSetup.this.camera_.getOutput3D(eh);
          // A negative index is handled like a fetch error and shows a dialog instead of filling
          // the combo box.
          if (eh.value.equals(ErrorType.kOk) && index.getVal() >= 0) { // No error and the index is valid
            // Clear the combo box and update the selection.
            this.output3D_.removeAllItems();
            String[] names = CameraSetup.this.camera_.getEnumNames("3D Output", eh);
            boolean[] enableFlags = CameraSetup.this.camera_.getEnumEnableFlags("3D Output", eh);
            ((EnabledComboBoxRenderer_)this.output3D_.getRenderer()).setEnabledItems(enableFlags);
            for (int i = 0; i < names.length; ++i) {
              this.output3D_.addItem(names[i]);
            }
						// An index past the name list leaves the combo box with no explicit
						// selection instead of throwing.
						if (index.getVal() < names.length) {
							this.output3D_.setSelectedIndex(index.getVal());
						}

	          boolean isSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
	          if (eh.value.equals(ErrorType.kOk) && isSensor) {
	            // On a triangulation sensor the laser image button is enabled only when the 3D
	            // output index is neither 0 nor 3.
	            if (index.getVal() == 3) {
	              laserImageButton_.setEnabled(false);
	            } else {
	              if (index.getVal() == 0) {
		              laserImageButton_.setEnabled(false);
	              } else {
		              laserImageButton_.setEnabled(true);
	              }
	            }
            }
						
						fetchFlex();	// Fetch parameters with Flex system mods.
						fetchToF();	// Fetch parameters with ToF system mods.
            
          } else { // There was an error fetching the output 3D item.
            // the get operation failed, let the user know
            Object[] options = new Object[] {Localizer.getString("OK")};
            JOptionPane op = new JOptionPane(
                Localizer.getString("Camera_Setup_3D_Output_3D_Get_Error"),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
          }

          // Notify listeners whether the 3D output index is 2.
          Notifier.get().fireNotification(new VDINotificationEvent(
              136,
              CameraSetup.this, Boolean.valueOf(index.getVal() == 2)));

          // Set up the projector control.
          boolean projectorAvailability = CameraSetup.this.camera_.supportsProjector(eh);
          if (!eh.value.equals(ErrorType.kOk)) {
            projectorAvailability = false;
            // the get operation failed, let the user know
            DisplayModalMessage m = new DisplayModalMessage(
                Localizer.getString("Camera_Setup_3D_Projector_Availability_Error"),
                Localizer.getString("Error_Title"));
            m.start();
          }
          this.projectorButton_.setVisible(projectorAvailability);
          // The projector is available, get its state.
          if (projectorAvailability) {
            boolean projectorOn = CameraSetup.this.camera_.isProjectorEnabled(eh);
            // On a state fetch failure projectorOn is still applied to the button as returned.
            if (!eh.value.equals(ErrorType.kOk)) {
              projectorAvailability = false;
              // the get operation failed, let the user know
              DisplayModalMessage m = new DisplayModalMessage(
                  Localizer.getString("Camera_Setup_3D_Projector_State_Error"),
                  Localizer.getString("Error_Title"));
              m.start();
            }
            this.projectorButton_.setSelected(projectorOn);
            // Set the projector control text.
            if (this.projectorButton_.isSelected()) {
              this.projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_On"));
              this.projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_On_TT"));
            } else {
              this.projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_Off"));
              this.projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));
            }
          }

          // Fetch imaging Acq Mode for 3D
          this.fetch3DLaserImageEnableStatus();
          
          // Set up the Recompute 3D control.
          boolean recompute3DAvailability = CameraSetup.this.camera_.supportsRecompute3D(eh);
          if (!eh.value.equals(ErrorType.kOk)) {
            recompute3DAvailability = false;
            // the get operation failed, let the user know
            DisplayModalMessage m = new DisplayModalMessage(
                Localizer.getString("Camera_Setup_3D_Recompute_Availability_Error"),
                Localizer.getString("Error_Title"));
            m.start();
          }
          // The panel is rebuilt on every fetch, so buttons added earlier are not duplicated.
          this.button3DPanel_.removeAll();
          if (recompute3DAvailability) {    // Recompute 3D control and reset depth limits
            this.button3DPanel_.add(recomputeButton_, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.button3DPanel_.add(resetButton_, new GridBagConstraints(
                  1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                  GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          } else {  // Reset depth limits control only
            this.button3DPanel_.add(resetButton_, new GridBagConstraints(
                  1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          }

          // Set up the stereo matching controls.
          this.threeDStereoAvailable_ = CameraSetup.this.camera_.
              supportsStereoMatching(eh);
          // A failed availability query hides the stereo section, so its values are not fetched.
          if (!eh.value.equals(ErrorType.kOk)) {
            Object[] options = new Object[] {Localizer.getString("OK")};
            JOptionPane op = new JOptionPane(
                Localizer.getString("Camera_Setup_3D_Stereo_Availability_Error"),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
            this.threeDStereoAvailable_ = false;
          }
          this.stereoMatchingPanel_.setVisible(this.threeDStereoAvailable_);

          // Fetch the stereo matching property values.
          if (this.threeDStereoAvailable_) {
            index = CameraSetup.this.camera_.getStereoCorrWindowsSize(eh);
            if (eh.value.equals(ErrorType.kOk) && index.getVal() >= 0) { // No error and the index is valid
              // Clear the combo box and update the selection.
              this.stereoWindowSize_.removeAllItems();
              String[] names = CameraSetup.this.camera_.getEnumNames(
                  "Stereo Matching Correlation Window Size", eh);
              for (int i = 0; i < names.length; ++i) {
                this.stereoWindowSize_.addItem(names[i]);
              }
							if (index.getVal() < names.length) {
	              this.stereoWindowSize_.setSelectedIndex(index.getVal());
							}
            } else { // There was an error fetching the correlation size item.
              // the get operation failed, let the user know
              Object[] options = new Object[] {Localizer.getString("OK")};
              JOptionPane op = new JOptionPane(
                  Localizer.getString("Camera_Setup_3D_Correlation_Size_Get_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }
            
            // Each fetch reuses eh, so the value check in fetch3DStereoMatching sees the result of
            // the call just before it.
            WTInteger accuracy = CameraSetup.this.camera_.getStereoMinCorrScore(eh);
            this.fetch3DStereoMatching(eh, accuracy, CameraSetup.this.stereoAccuracySlider_, this.stereoAccuracyValue_, this.stereoAccuracy_, 
            		Localizer.getString("Camera_Setup_3D_Accuracy_Get_Error"));
            WTInteger confidence = CameraSetup.this.camera_.getStereoMinContrast(eh);
            this.fetch3DStereoMatching(eh, confidence, CameraSetup.this.stereoConfidenceSlider_, this.stereoConfidenceValue_, this.stereoConfidence_, 
            		Localizer.getString("Camera_Setup_3D_Confidence_Get_Error"));
            
          }

          // Clear the parameter change flag.
          this.parameterChanged3D_ = false;

          // Enable/disable Recompute button.
          this.recomputeButton_.setEnabled(this.parameterChanged3D_);
        }
      }
    }

    /**
     * The value parameter is a copy, so assigning it never updates stereoAccuracy_ or
     * stereoConfidence_; only the slider and text field carry the fetched value out of this
     * method.
     */
    private void fetch3DStereoMatching(ErrorTypeHolder eh, WTInteger i, JSlider slider, JTextField textField, int value, String errMsg) {

			// A range whose max equals min is treated like a failed fetch: the slider collapses to
			// 0..0, shows 0 and an error dialog appears. Controls stay enabled only in real camera
			// mode.
			if (eh.value.equals(ErrorType.kOk) && (i.getMax() - i.getMin() > 0)) {
				slider.setEnabled(realCameraMode_);
				textField.setEnabled(realCameraMode_);
				slider.setMaximum(i.getMax());
				slider.setMinimum(i.getMin());
				value = i.getVal();
				slider.setValue(value);
				// Tick spacing is one fifth of the span, for example min 0 and max 100 gives ticks
				// every 20. The span is over 0 here, so a span under 5 yields spacing 0.
				slider.setMajorTickSpacing((int) ((slider.getMaximum() - slider.getMinimum())) / 5);
				CameraSetup.this.createSliderLabels(slider, 5);
				textField.setText(numberFormatter_.format(slider.getValue()));
			} else {
				// Maximum is set before minimum so the slider never holds a minimum above its
				// maximum during the change.
				slider.setMaximum(0);
				slider.setMinimum(0);
				value = 0;
				slider.setValue(value);
				textField.setText(numberFormatter_.format(slider.getValue()));
				// the get operation failed, let the user know
				Object[] options = new Object[] {Localizer.getString("OK")};
				JOptionPane op = new JOptionPane(errMsg,
				  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				  options, options[0]);
				JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
				dialog.setVisible(true);
			}
    }

    /**
    * This method fetches 3D ranges for the near, center, and far values and the limits. 
    */
    private void fetch3DDepth() {
      boolean successful = false; // Flag that tracks the state of the operations.
      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      // A failed query counts as not a triangulation sensor, so errors fall through to the generic
      // near/center/far depth path.
      boolean isTriang = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriang = isTriang && (eh.value.equals(ErrorType.kOk));
      if(!isTriang) {
        // Fetch the near/center/far range depth.
        WTTolerance drange = CameraSetup.this.camera_.getDepthRange(eh);
        if (eh.value.equals(ErrorType.kOk) && drange != null) { // No error and the depth range is not null
        	ErrorTypeHolder eh1 = new ErrorTypeHolder();
        	// Triangulation sensors show depths as doubles, others truncate to int for display.
        	if(CameraSetup.this.camera_.isTriangulationSensor(eh1)) {
        		nearDepthEntryValue_.setText(Double.toString((double)(drange.getMinusTol())));
        		centerDepthEntryValue_.setText(Double.toString((double)(drange.getNominal())));
        		farDepthEntryValue_.setText(Double.toString((double)(drange.getPlusTol())));	
        	} else {
        		nearDepthEntryValue_.setText(Integer.toString((int)(drange.getMinusTol())));
        		centerDepthEntryValue_.setText(Integer.toString((int)(drange.getNominal())));
        		farDepthEntryValue_.setText(Integer.toString((int)(drange.getPlusTol())));
        	}
          // Remember the last depth range.
        	previousDepthRange_ = drange;

          // fetch the depth range Limits
          WTRange1D rangeLimits = CameraSetup.this.camera_.getDepthRangeLimits(eh);
          if (eh.value.equals(ErrorType.kOk) && rangeLimits != null) { // No error and the depth range is not null.
          	// Compute the starting and ending range values.
          	double currStart = (double)(drange.getNominal()-drange.getMinusTol());
          	double currEnd = (double)(drange.getNominal()+drange.getPlusTol());
          	
          	// Set the range limits values.
          	if(CameraSetup.this.camera_.isTriangulationSensor(eh1)) {
	            limitRangeValue_.setText("(" + Double.toString(rangeLimits.getStart()) + // The start of the range
	                ", " + Double.toString(rangeLimits.getEnd()) + ")");         // The end of the range
	            currentRangeValue_.setText("(" + Double.toString(currStart) + // The start of the range
	                    ", " + Double.toString(currEnd) + ")");         // The end of the range
          	} else {
          		limitRangeValue_.setText("(" + Integer.toString((int)(rangeLimits.getStart())) + // The start of the range
                    ", " + Integer.toString((int)(rangeLimits.getEnd())) + ")");         // The end of the range
                currentRangeValue_.setText("(" + Integer.toString((int)(currStart)) + // The start of the range
                        ", " + Integer.toString((int)(currEnd)) + ")");         // The end of the range
          	}
            successful = true;
          }

          // Update the depth slider markers.
          updateDepthMarkers();
        } else if (eh.value.equals(ErrorType.kObjectDoesNotExist)) {
          successful = true;
        }
        // The dialog also appears when the depth range was read but its limits could not be.
        if (!successful) {
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Depth_Get_Error"),
              JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
              options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
       
        this.rangeDepthPanel_.setVisible(true);
        this.originRangeLabel_.setVisible(false);
        this.originRangeValue_.setVisible(false);
        this.heightRangeLabel_.setVisible(false);
        this.heightRangeValue_.setVisible(false);
        this.rangeDepthPanelSmartRay_.setVisible(false);
        this.yOriginSpinner_.setVisible(false);
        this.heightSpinner_.setVisible(false);
      } else {
      	// Spinner updates below are programmatic; the flag stops handleSmartRaySpinners from
      	// sending them back to the camera until it is cleared at the end.
      	this.ignoreSpinnersSmartRay_ = true;
      	this.rangeDepthPanel_.setVisible(false);
        this.originRangeLabel_.setVisible(true);
        this.originRangeValue_.setVisible(true);
        this.heightRangeLabel_.setVisible(true);
        this.heightRangeValue_.setVisible(true);
        this.rangeDepthPanelSmartRay_.setVisible(true);
        this.yOriginSpinner_.setVisible(true);
        this.heightSpinner_.setVisible(true);

        if(this.laserProfile3DMode_.isSelected() == false) {
        	this.enableYRoiLabel_.setText(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));	
        } else {
        	this.enableYRoiLabel_.setText(" ");
        }
                
        WTRange1D imgRoi = CameraSetup.this.camera_.getYROI(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	this.yOriginSpinner_.setValue((int)imgRoi.getStart());
        	this.heightSpinner_.setValue((int)imgRoi.getEnd());
        }
        WTInteger spinnerStep = CameraSetup.this.camera_.getStepYROI(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setStepSize(spinnerStep.getVal());
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setStepSize(spinnerStep.getVal());
        }
        updateImgRoiLimitsControl();
        
        boolean isSelectedProfileMode = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	this.laserProfile3DMode_.setSelected(isSelectedProfileMode);
        	this.yOriginSpinner_.setEnabled(isSelectedProfileMode);
        	this.heightSpinner_.setEnabled(isSelectedProfileMode);
        }
        
      	this.ignoreSpinnersSmartRay_ = false;
      }
    }

    /**
    * This method fetches the ROI range limits. 
    */
    private void updateImgRoiLimitsControl() {

      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      boolean isTriangulationSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriangulationSensor = isTriangulationSensor && (eh.value.equals(ErrorType.kOk));
    	
      if(isTriangulationSensor) {
        WTRange1D imgRoiLimits = CameraSetup.this.camera_.getYROILimits(eh);
        if(eh.value.equals(ErrorType.kOk)) { // Get the image ROI limits successfully
        	// The origin may move from 0 up to the limit span, for example limits 100 to 600 allow
        	// origins 0 to 500, while the height spinner uses the raw limits.
        	int originMax = (int)(imgRoiLimits.getEnd() - imgRoiLimits.getStart());
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setMinimum(0);
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setMaximum(originMax);
        	
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setMinimum((int)imgRoiLimits.getStart());
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setMaximum((int)imgRoiLimits.getEnd());
        	
        	this.originRangeValue_.setText("(0, " + originMax + ")");
        	this.heightRangeValue_.setText("(" + (int)imgRoiLimits.getStart() + ", " + (int)imgRoiLimits.getEnd() + ")");
        }
      }
    }
    
    /**
    * This handles the SmartRay YRoi spinners when the events changed. 
    */
    private void handleSmartRaySpinners() {
      // Set while the fetch code fills the spinners, so programmatic changes do not write back to
      // the camera.
      if (this.ignoreSpinnersSmartRay_) return;
      
      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      boolean isTriangulationSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriangulationSensor = isTriangulationSensor && (eh.value.equals(ErrorType.kOk));
      
      if(!isTriangulationSensor) {
      	return;
      }
      // The spinners hold Integer values; the casts depend on the models built for them.
      int originValue = (Integer)yOriginSpinner_.getValue();
      int heightValue = (Integer)heightSpinner_.getValue();
      
			WTInteger spinnerStep = CameraSetup.this.camera_.getStepYROI(eh);
      if(eh.value.equals(ErrorType.kOk)) { // No error occured
      	int spinnerStepBase = spinnerStep.getVal();
      	// The remainder is always smaller than the step, so this test never passes and values are
      	// always rounded down to a step multiple. With step 8 and origin 21, remainder 5 gives
      	// origin 16.
      	int originRemainder = originValue % spinnerStepBase;
      	if(originRemainder != 0) {
          if(originRemainder >= spinnerStep.getVal()) {
        	  originValue += originRemainder;
          } else {
        	  originValue -= originRemainder;
          }
      	  // The guard is raised around setValue so the spinner change event does not re-enter this
      	  // method and write the ROI twice.
      	  this.ignoreSpinnersSmartRay_ = true;
        	yOriginSpinner_.setValue(originValue);	
      	  this.ignoreSpinnersSmartRay_ = false;
        }
      	int heightRemainder = heightValue % spinnerStepBase;
      	if(heightRemainder != 0) {
          if(heightRemainder >= spinnerStep.getVal()) {
          	heightValue += heightRemainder;
          } else {
          	heightValue -= heightRemainder;
          }
      	  this.ignoreSpinnersSmartRay_ = true;
          heightSpinner_.setValue(heightValue);
      	  this.ignoreSpinnersSmartRay_ = false;
        }
      }
    	
      // The ROI is written even when the step fetch failed, in which case the unrounded spinner
      // values go to the camera.
      WTRange1D newYRoi = new WTRange1D();
      newYRoi.setStart(originValue);
      newYRoi.setEnd(heightValue);
      CameraSetup.this.camera_.setYROI(newYRoi.getWireType());
      
      // Capture the Image ROI change if there is any.
      boolean isLaserModeActive = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
      if (eh.value == ErrorType.kOk) {
        if (isLaserModeActive) { // Laser Mode Enabled
        	// A single snap shows the new ROI at once only when acquisition is not already
        	// continuous and laser profile mode is on.
        	if(imageAcquire_.isContinuous() == false) {
            imageAcquire_.singleSnap();        		
        	}
        }
      }
      // Limits are read again after the write so the spinner bounds and range labels follow
      // whatever the camera now reports.
      updateImgRoiLimitsControl();
    }

	/**
	* This method fetches 3D laser image acquisition mode for laser profile or laser line thickness.
	*/

    private void fetch3DLaserImageEnableStatus() {

      boolean successful = false; // Flag that tracks the state of the operations.
      
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // Fetch enable 3D laser thickness image property value
    	this.acqMode3DPanel_.setVisible(false); // Disable Imaging Acq Mode for 3D section

      boolean isSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      System.out.println("fetch3DImageAcquisitionMode(), isTriangulationSensor: " + isSensor);
  
      if (eh.value.equals(ErrorType.kOk) && isSensor) {
      	
        boolean lltImageEnable = CameraSetup.this.camera_.getEnableLaserLineThicknessImage(eh);
        System.out.println("fetch3DLaserImageEnableStatus(),getEnableLaserLineThicknessImage error type: " + eh.value);
        if (eh.value.equals(ErrorType.kOk)) {
        	this.acqMode3DPanel_.setVisible(true); 
        	this.laserImageButton_.setSelected(lltImageEnable);
        	boolean laserMode = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
        	if (!eh.value.equals(ErrorType.kOk)) {
        		laserMode = false;
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Get_Laser_Profile_Mode_Error"),
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        	}
        	this.laserProfile3DMode_.setSelected(laserMode); 
        	// In laser profile mode the 3D output choice is locked.
        	if(laserMode == false) {
        		this.output3D_.setEnabled(true);
        	} else {
        		this.output3D_.setEnabled(false);
        	}

          successful = true;
        } else if (eh.value.equals(ErrorType.kObjectDoesNotExist)) {
          successful = true;
        }
        if (!successful) {
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Get_Image_Acq_Mode_Error"),
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
      }
    }

  }

}
