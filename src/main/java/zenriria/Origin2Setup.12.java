/*
 * Provides the setup panel for a vision tool that computes an output origin from up to three line
 * ROIs (primary, secondary, perpendicular), reading and writing tool ports looked up by their
 * string names. updateAfterPropChange calls trainTool, which pushes centering-combo choices to the
 * tool and trains it, then updateROIPoints refreshes the ROIs and selected endpoints.
 * displayResults reads the Success and output-origin ports back into labels. The initializing_
 * flag is shared state that blocks retraining while trainTool is itself writing ports.
 * ToolSetupChunk_ stores extra setup state as colon-separated fields after the base chunk string.
 */
package zenriria;

import framework.Element;
import framework.NotSettableException;
import framework.PropertyReference;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import vdcomm.VDComm;
import vdcomm.WTBoolean;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTWideLineSegment;

public class Origin2Setup extends BaseToolSetup {

  class OriginSetupPanel extends BaseSetupPanel implements ActionListener {

    /**
     * True only while trainTool is writing centering values to the device; updateAfterPropChange
     * checks it so those writes do not start another train.
     */
    private boolean        initializing_;
    private JRadioButton   directionAngleRadio_;
    private JRadioButton   twoDirectionsRadio_;
    private JRadioButton   twoDirectionsAngleRadio_;
    private JRadioButton   twoLinesRadio_;

    private PatchableAutoComboBox subpixelPositionCombo_;

    private JPanel roiSetupOuterPanel_;
    private JPanel subpixelPanel_;

    // results display
    private JLabel        passedText_;
    private JLabel        outputOriginToolText_;
    private JLabel        outputOriginRWCText_;
    private JLabel        outputRWCLabel_;

    /**
     * Selects which control set updateSetupModality installs: true shows line-type combos, false
     * shows bright/dark buttons, centering panels and the subpixel panel.
     */
    private boolean       isLineActive_        = true;
    /**
     * Cleared at the end of every updateSetupModality call.
     */
    private boolean       modChanged_          = false;

    // primary ROI controls
    private JRadioButton           primBrightRB_;
    private JRadioButton           primDarkRB_;
    private JLabel                 primFindObjLabel_;
    private JLabel                 primLineTypeLabel_;
    private JPanel                 primFindObjPanel_;
    private JPanel                 primCenteringPanel_;
    private PatchableAutoComboBox  primLineTypesCombo_;
    private CenteringCombo         primaryCenteringCombo_;
    private JToggleButton          primaryROICenteringPointNumberButton_;
    private PatchableIntegerTextField       primaryROICenteringPointNumberTextField_;
    private JPanel                 primSelectPointPanel_;

    private JCheckBox              primaryAdjustableCheck_;

    /**
     * When this equals 1 and primary centering is at combo index 0, trainTool writes 1 to the
     * primary centering port before training.
     */
    private int                    selectedPrimEndpoint_;
    /**
     * trainTool rewrites the primary centering combo to the device only when this is 0, both after
     * a failed train and after a successful one.
     */
    private int                    currPrimCenteringMethod_;

    // secondary ROI controls
    private CenteringCombo         secondaryCenteringCombo_;
    private JToggleButton          secondaryROICenteringPointNumberButton_;
    private PatchableIntegerTextField        secondaryROICenteringPointNumberTextField_;

    private int                    selectedSecEndpoint_;
    private int                    currSecCenteringMethod_;

    // perpendicular ROI controls
    private JRadioButton           perpBrightRB_;
    private JRadioButton           perpDarkRB_;
    private JLabel                 perpFindObjLabel_;
    private JLabel                 perpLineTypeLabel_;
    private JPanel                 perpFindObjPanel_;
    private JPanel                 perpCenteringPanel_;
    private PatchableAutoComboBox  perpLineTypesCombo_;
    private CenteringCombo         perpCenteringCombo_;
    private JToggleButton          perpendicularROICenteringPointNumberButton_;
    private PatchableIntegerTextField        perpendicularROICenteringPointNumberTextField_;
    private JPanel                 perpSelectPointPanel_;

    private JCheckBox              perpAdjustableCheck_;

    private int                    selectedPerpEndpoint_;
    private int                    currPerpCenteringMethod_;

    /**
     * Gates the no-edges dialog in trainTool; while false a no-edges failure is still rethrown but
     * shows no dialog.
     */
    private boolean                showNoEdgesError_ = false;

    // show pass/fail and the output origins relative to tool and RWC
    private void displayResults() {
      // Any failure reading or casting the ports is shown as an error message instead of being
      // thrown.
      try {
        String portName = "Success";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        // Without a Success port nothing is updated, including the origin labels.
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTBoolean vtPassed = (VTBoolean)port.getValue();
          WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
          if (wtPassed.getVal()) {
            passedText_.setText(Localizer.getString("Passed"));
            passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
          } else {
            passedText_.setText(Localizer.getString("Failed"));
            passedText_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }

          String portToolName = "Output Origin Relative To Tool";
          PropertyReference outportToolRef = toolInstance_.getProperty(portToolName);
          String portRWCName = "Output Origin Relative To RWC";
          PropertyReference outportRWCRef = toolInstance_.getProperty(portRWCName);

          // Both output ports must exist; if either is missing the origin labels keep their
          // previous text.
          if (outportToolRef != null && outportRWCRef != null) {
            Port1 outputToolPort = (Port1)outportToolRef.getProperty();
            VTOrigin vtOriginTool = (VTOrigin)outputToolPort.getValue();
            vtOriginTool.getAsWTOrigin();

            Port1 outputRWCPort = (Port1)outportRWCRef.getProperty();
            VTOrigin vtOriginRWC = (VTOrigin)outputRWCPort.getValue();

            outputOriginToolText_.setText(vtOriginTool.getTruncateString());
            outputOriginRWCText_.setText(vtOriginRWC.getTruncateString());

            // The RWC line is hidden when its truncated text matches the tool-relative text, e.g.
            // when both read the same coordinates, so identical values are not shown twice.
            if (!outputOriginToolText_.getText().equals(outputOriginRWCText_.getText())) {
              outputOriginRWCText_.setVisible(true);
              outputRWCLabel_.setVisible(true);
            } else {
              outputOriginRWCText_.setVisible(false);
              outputRWCLabel_.setVisible(false);
            }
          }
        }
      } catch (Exception ex) {
        displayErrorMessage(ex.getMessage());
      }
    }

    // check each ROI for lying outside the image extents
    private void checkForAllROIsOffImage(final Exception e) {
      // Each of the three ROI ports is checked on its own; a missing port skips only that ROI, but
      // an exception stops the remaining checks and is shown as an error.
      try {
        String portName = "Primary ROI";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          // A zero-length segment (start point equals end point) is not tested against the image
          // extents; checkForZeroROI handles that case separately.
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              // With an exception, checkForROIOffImage gets it together with the ROI index;
              // without one, roiOffImage reports the ROI directly.
              if (e != null) {
                checkForROIOffImage(e, "Primary ROI", Origin2Setup.this, true, 1, false);
              } else {
                roiOffImage("Primary ROI", Origin2Setup.this, 1);
              }
            }
          }
        }

        // Same check as for the primary ROI, against the secondary ROI port.
        portName = "Secondary ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              if (e != null) {
                checkForROIOffImage(e, "Secondary ROI", Origin2Setup.this, true, 2, false);
              } else {
                roiOffImage("Secondary ROI", Origin2Setup.this, 1);
              }
            }
          }
        }

        // Same check again for the perpendicular ROI, which passes false as the fourth argument of
        // checkForROIOffImage where the other two pass true.
        portName = "Perpendicular ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX != 0.0 || lengthY != 0.0) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
            if (portROI != null &&
              !imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
              if (e != null) {
                checkForROIOffImage(e, "Perpendicular ROI", Origin2Setup.this, false, 3, false);
              } else {
                roiOffImage("Perpendicular ROI", Origin2Setup.this, 1);
              }
            }
          }
        }
      } catch (Exception ex) {
        Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    // if the ROI is a single point, replace it with a 1 pixel wide vertical line
    private void checkForZeroROI(final String portName, int roiIndex) {
      try {
        VTOrigin vtToolOrigin  = null;
        // The default line is expressed relative to the tool origin, except for the perpendicular
        // ROI (index 3), which uses its own origin port.
        int index = toolInstance_.indexOfProperty("Tool Origin");
        if (roiIndex == 3) {
          index = toolInstance_.indexOfProperty("Perpendicular ROI Origin");
        }

        if (index != -1) {
          Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
          Element portvalue = portOrigin.getValue();

          if (portvalue != null) {
            vtToolOrigin = (VTOrigin)portvalue;
          }
        }
        PropertyReference propRef = toolInstance_.getProperty(portName);

        // Nothing is replaced unless both the ROI port and an origin value exist, because the new
        // line must be transformed into that origin's frame.
        if (propRef != null && vtToolOrigin != null) {
          int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
          int height = imagePanel_.roiEditor_.getCalibImage().getHeight();

          Port1 port = (Port1)propRef.getProperty();
          VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment)vtWide.getAsWTBase();

          double lengthX = wtWide.getLineSegment().getEndPt().getX() - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY() - wtWide.getLineSegment().getStartPt().getY();

          // Only an exact zero-length segment is replaced; any nonzero length, however short, is
          // left as it is.
          if (lengthX == 0.0 && lengthY == 0.0) {
            // The final x offset is 0.50 for ROI index 2 and 0.75 for every other index, so the
            // 0.25 set here is overwritten before use.
            double xoffsetPercent = 0.25;
            if (roiIndex == 2)
              xoffsetPercent = 0.50;
            else
              xoffsetPercent = 0.75;

            // The line runs from a quarter to half the image height; for a 640x480 image and ROI
            // index 2 it goes from (320, 120) to (320, 240).
            WTLineSegment wtLine = new WTLineSegment( new WTPoint(xoffsetPercent*width, 0.25*height),
                                                      new WTPoint(xoffsetPercent*width, 0.50*height));

            WTWideLineSegment wtWideLine = new WTWideLineSegment(wtLine, 1.0);

            // The points are built in pixels, so they are first converted to real-world
            // coordinates using the calibration info, then moved into the origin's frame, matching
            // how the port values are stored.
            VDComm.PelToRWC(imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo(), wtWideLine);

            VDComm.TransformTo((WTOrigin)vtToolOrigin.getAsWTBase(), wtWideLine);

            VTWideLineSegment vtWideLine = new VTWideLineSegment(wtWideLine);
            port.setValue(vtWideLine);
          }
        }
      } catch (Exception e) {
        displayErrorMessage(e.getMessage());
      }
      // Runs even when the replacement failed, so the result labels are always refreshed.
      displayResults();
    }

    private void updateAfterPropChange() throws Exception {
      // retrain and refresh the ROI points unless initializing
      if (!initializing_) {

        // Training must come before updateROIPoints so the refreshed ROIs and endpoints reflect
        // the newly trained state.
        trainTool();
        updateROIPoints();
      }
    }

    private void updateROIPoints() {
      imagePanel_.updateROIs();
      updateSelectedPrimEndpoint();
      // The perpendicular endpoint is refreshed only in the two-directions, two-directions-angle
      // and two-lines modes.
      if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected() || twoLinesRadio_.isSelected())
        updateSelectedPerpEndpoint();
      // The secondary endpoint is refreshed only in the direction-angle and two-directions-angle
      // modes.
      if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected())
        updateSelectedSecEndpoint();
    }

    // swap the setup controls between line mode and bright/dark edge mode
    private void updateSetupModality() {
      // Each branch removes the adjustable check box and re-adds it last, so it always follows the
      // line-type combo or the bright/dark buttons.
      if (isLineActive_) {
        primFindObjPanel_.remove(primFindObjLabel_);
        primFindObjPanel_.remove(primBrightRB_);
        primFindObjPanel_.remove(primDarkRB_);
        primFindObjPanel_.remove(primaryAdjustableCheck_);
        primFindObjPanel_.add(primLineTypeLabel_);
        primFindObjPanel_.add(primLineTypesCombo_);
        primFindObjPanel_.add(primaryAdjustableCheck_); //put adjustable check back in after line types combobox

        perpFindObjPanel_.remove(perpFindObjLabel_);
        perpFindObjPanel_.remove(perpBrightRB_);
        perpFindObjPanel_.remove(perpDarkRB_);
        perpFindObjPanel_.remove(perpAdjustableCheck_);
        perpFindObjPanel_.add(perpLineTypeLabel_);
        perpFindObjPanel_.add(perpLineTypesCombo_);
        perpFindObjPanel_.add(perpAdjustableCheck_);  //put adjustable check back in after line types combobox

        primCenteringPanel_.setVisible(false);
        primSelectPointPanel_.setVisible(false);

        perpCenteringPanel_.setVisible(false);
        perpSelectPointPanel_.setVisible(false);

        // Line mode has no subpixel option, so the combo is hidden and its panel taken out of the
        // ROI setup panel.
        subpixelPositionCombo_.setVisible(false);
        roiSetupOuterPanel_.remove(subpixelPanel_);
      } else if (!isLineActive_) {
        primFindObjPanel_.remove(primLineTypeLabel_);
        primFindObjPanel_.remove(primLineTypesCombo_);
        primFindObjPanel_.remove(primaryAdjustableCheck_);
        primFindObjPanel_.add(primFindObjLabel_);
        primFindObjPanel_.add(primBrightRB_);
        primFindObjPanel_.add(primDarkRB_);
        primFindObjPanel_.add(primaryAdjustableCheck_); //put adjustable check back in after bright/dark btns

        primCenteringPanel_.setVisible(true);
        primSelectPointPanel_.setVisible(true);


        perpFindObjPanel_.remove(perpLineTypeLabel_);
        perpFindObjPanel_.remove(perpLineTypesCombo_);
        perpFindObjPanel_.remove(perpAdjustableCheck_);
        perpFindObjPanel_.add(perpFindObjLabel_);
        perpFindObjPanel_.add(perpBrightRB_);
        perpFindObjPanel_.add(perpDarkRB_);
        perpFindObjPanel_.add(perpAdjustableCheck_);  //put check back after bright/darks

        perpCenteringPanel_.setVisible(true);
        perpSelectPointPanel_.setVisible(true);


        subpixelPositionCombo_.setVisible(true);
        roiSetupOuterPanel_.add(subpixelPanel_);
      }

      // validate must follow the add and remove calls so the new layout is computed before
      // repainting.
      roiSetupOuterPanel_.validate();
      roiSetupOuterPanel_.repaint();
      modChanged_ = false;
    }

    private void trainTool() throws Exception {
      // Set before any centering write so that property-change handling reached through
      // updateAfterPropChange does not retrain in the middle of these writes.
      initializing_ = true;
      // Index 0 hides the point-number controls; if endpoint 1 is selected, the value 1 is written
      // to the port and the centering point set to 1.
      if (primaryCenteringCombo_.getSelectedIndex() == 0) {
        primaryROICenteringPointNumberButton_.setVisible(false);
        primaryROICenteringPointNumberTextField_.setVisible(false);

        if (selectedPrimEndpoint_ == 1) {
          primaryCenteringCombo_.writeToDevice(1);
          setPrimaryCenteringPoint(1, true);
        }
      }
      else {
        primaryROICenteringPointNumberButton_.setVisible(true);
        primaryROICenteringPointNumberTextField_.setVisible(true);
      }

      // Same handling as the primary ROI, for the secondary centering combo and endpoint.
      if (secondaryCenteringCombo_.getSelectedIndex() == 0) {
        secondaryROICenteringPointNumberButton_.setVisible(false);
        secondaryROICenteringPointNumberTextField_.setVisible(false);

        if (selectedSecEndpoint_ == 1) {
          secondaryCenteringCombo_.writeToDevice(1);
          setSecondaryCenteringPoint(1, true);
        }
      }
      else {
        secondaryROICenteringPointNumberButton_.setVisible(true);
        secondaryROICenteringPointNumberTextField_.setVisible(true);
      }

      // Same handling again for the perpendicular centering combo and endpoint.
      if (perpCenteringCombo_.getSelectedIndex() == 0) {
        perpendicularROICenteringPointNumberButton_.setVisible(false);
        perpendicularROICenteringPointNumberTextField_.setVisible(false);

        if (selectedPerpEndpoint_ == 1) {
          perpCenteringCombo_.writeToDevice(1);
          setPerpCenteringPoint(1, true);
        }
      }
      else {
        perpendicularROICenteringPointNumberButton_.setVisible(true);
        perpendicularROICenteringPointNumberTextField_.setVisible(true);
      }

      // Cleared before training, so port changes made by training itself are no longer suppressed.
      initializing_ = false;

      try {
        imagePanel_.roiEditor_.setWatermarkVisible(false);
        ((TrainableTool1)toolInstance_).train();
      } catch (Exception e) {
        // On a failed train, combos whose current method is 0 are written back to the device; any
        // error during this is ignored so the original exception is the one rethrown.
        try {
          if (currPrimCenteringMethod_ == 0)
            primaryCenteringCombo_.writeToDevice();

          if (currSecCenteringMethod_ == 0)
            secondaryCenteringCombo_.writeToDevice();

          if (currPerpCenteringMethod_ == 0)
            perpCenteringCombo_.writeToDevice();

        } catch (Exception e1) {

        } //restore value
        // The dialog appears only when the exception text equals the localized no-edges message
        // and the flag allows it; invokeLater shows it after the current event finishes instead of
        // blocking this call.
        if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(e.getMessage()) && showNoEdgesError_) {

          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(OriginSetupPanel.this, Localizer.getString("Origin_Setup_No_Edges_Error"), "", JOptionPane.ERROR_MESSAGE);
                }
              });
        }
        // The exception is rethrown, so callers such as updateAfterPropChange skip the ROI
        // refresh.
        throw e;
      }
      // After a successful train the same combos are written to the device again; errors here are
      // ignored.
      try {
        if (currPrimCenteringMethod_ == 0 )
          primaryCenteringCombo_.writeToDevice();

        if (currSecCenteringMethod_ == 0 )
          secondaryCenteringCombo_.writeToDevice();

        if (currPerpCenteringMethod_ == 0 )
          perpCenteringCombo_.writeToDevice();
      } catch (Exception e) {

      }
    }


    //********************* CenteringCombo inner class******************
    // combo that can also write an explicit index to its port
    class CenteringCombo extends PatchableAutoComboBox {
      /**
       * Kept so writeToDevice(int) can find this combo's port on the tool.
       */
      private String myPortName_;

      public CenteringCombo(Runnable1 toolInstance, String portName) {
        super(toolInstance, portName);
        myPortName_ = portName;

        // Font and preferred size (240x20 pixels) are changed only when the system font is not in
        // use.
        if (!ToolSetupSupport.useSystemFont()) {
          setFont(BaseSetupPanel.PLAIN_FONT);
          setPreferredSize(new Dimension(240, 20));
        }
      }

      /**
       * Writes an explicit index instead of the current selection, so trainTool can force a value
       * such as 1; nothing is written while the combo is refreshing or when the port is missing.
       */
      public void writeToDevice(int i) throws NotSettableException, ClassCastException {
        if (!inRefresh()) {
          PropertyReference propRef = OriginSetupPanel.this.toolInstance_.getProperty(myPortName_);

          if (propRef != null) {
            Port1 port = (Port1)propRef.getProperty();
            port.setValue(new VTInteger(i));
          }
        }
      }
    } // end of inner class CenteringCombo

  } // end of inner class OriginSetupPanel

  /**
   * Adds four fields to the base setup chunk; getChunkString and create must keep the same order:
   * info ordinal, then the primary, secondary and perpendicular pseudocolor flags.
   */
  public class ToolSetupChunk_ extends ToolSetupChunk {

    protected int infoOrdinal_ = 0;
    protected boolean primPseudocolorEnabled_       = false;
    protected boolean secPseudocolorEnabled_        = false;
    protected boolean perpPseudocolorEnabled_       = false;

    public String getChunkString() {
      String chunkString = super.getChunkString();

      Integer infoOrdinal = new Integer(infoOrdinal_);
      Boolean primPseudocolorEnabled = new Boolean(primPseudocolorEnabled_);
      Boolean secPseudocolorEnabled = new Boolean(secPseudocolorEnabled_);
      Boolean perpPseudocolorEnabled = new Boolean(perpPseudocolorEnabled_);
      // For a base string "S", ordinal 2 and only primary pseudocolor on, the result is
      // "S:2:true:false:false".
      String customChunkString =
          chunkString + ":" + infoOrdinal.toString() + ":" + primPseudocolorEnabled.toString()
          + ":" + secPseudocolorEnabled.toString() + ":" + perpPseudocolorEnabled.toString();

      return customChunkString;
    }

    protected void create(String chunkString) {
      super.create(chunkString);

      // Fields are parsed only when the base parse left a tokenizer and version_ is 1; otherwise
      // all four keep their defaults.
      if (strTok_ !=null && version_ == 1) {
        // Each field is optional, so a chunk that ends early keeps the defaults for the fields
        // after it; a non-numeric ordinal token throws NumberFormatException.
        if (strTok_.hasMoreTokens()) {
          Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
          infoOrdinal_ = setupOrdinal;
        }

        if (strTok_.hasMoreTokens()) {
          // Boolean parsing gives true only for the text "true" in any letter case; any other
          // token becomes false.
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          primPseudocolorEnabled_ = pseudocolorEnabled;
        }

        if (strTok_.hasMoreTokens()) {
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          secPseudocolorEnabled_ = pseudocolorEnabled;
        }

        if (strTok_.hasMoreTokens()) {
          Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
          perpPseudocolorEnabled_ = pseudocolorEnabled;
        }
      }
    }

    int getInfoOrdinal() {
      return infoOrdinal_;
    }

    void setInfoOrdinal(int ordinal) {
      infoOrdinal_ = ordinal;
    }
  }

}
