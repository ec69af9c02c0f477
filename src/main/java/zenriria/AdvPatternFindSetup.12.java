/*
 * Provides the setup screen for an advanced pattern-find tool, whose inner pass/fail panel reads
 * named tool ports and loads their values into Swing controls and image overlays. Each port is
 * read the same way: the property reference gives a Port1, whose value is converted to a plain WT
 * value. The two refresh methods rebuild, for passing and for failing matches, the range of
 * positions each match takes in one combined contour list. They use those ranges to highlight the
 * selected match and to place its label. The selected-index fields are shared state:
 * selectDefaultModel sets them before it runs both refreshes, and each refresh reads them and
 * records which trained model was labelled.
 */
package zenriria;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import roieditor.PolylineListROI;
import roieditor.TextROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;
import vdcomm.WTPolylineList;
import vdcomm.WTRange1D;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTIntegerList;
import vdi.VTOriginList;
import vdi.VTPolylineList;
import vdi.VTShapeFindModelList;
import vdi.VTStringList;

/**
 * Besides hosting the pass/fail panel, it defines the highlight colours that both annotation
 * refreshes use for the selected match.
 */
public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener,
                                                           ShapeFindModelEventListener {
  /**
   * Source of the trained model slots; readToolInputs expects its patternModelList_ to hold at
   * least ten entries after fetchModelList.
   */
  private PatternFindTrainPanel trainPanel_;

  /** The color used to highlight the contours of the selected failing model. */
  public static final Color SELECTED_FAILING_MODEL_COLOR = new Color(
          255, 124, 122);
  /** The color used to highlight the contours of the selected passing model. */
  public static final Color SELECTED_PASSING_MODEL_COLOR = new Color(
          205, 240, 116);

  /** The panel that contains the pass/fail controls for the Pattern Find tool. */
  public class PatternFindPassFailPanel extends JPanel implements
          iToolSetupCard {

    private PatchableRealTextField minPassMatchText_;
    private JRadioButton minPassGlobalRB_;
    private JRadioButton minPassPerModelRB_;
    private JButton minPassEditButton_;
    private JRadioButton findAllMatches_;
    private JRadioButton findRangeMatches_;
    PatchableRealRangeFields rangeFindText_;
    private PatchableIntegerSlider optSlider_;
    private PatchableAutoComboBox positionAccuracyCombo_;
    /**
     * Position of the selected polyline within the combined "Output Model Contours" list, or -1
     * for none; it is matched against the contour ranges, not against model numbers.
     */
    private int selectedPassingIndex_ = -1;
    /**
     * Same as the passing index but for the "Failing Output Model Contours" list.
     */
    private int selectedFailingIndex_ = -1;
    private PatchableCheckBox enableFailingMatchesCB_;
    private PatchableRealTextField minSearchMatchText_;
    private ArrayList<ModelButtonPanel_> modelButtonPanels_;
    /**
     * Trained model index (taken from the failing index list) of the match whose label was last
     * shown, or -1 when no label was shown by the last refresh.
     */
    private int selectedFailingModel_;
    /**
     * Passing counterpart of selectedFailingModel_, set only when refreshPassingModelAnnotation
     * shows a label.
     */
    private int selectedPassingModel_;
    /**
     * For each passing match in output order, the inclusive start and end positions of its
     * polylines in the combined contour list; rebuilt on every passing refresh.
     */
    WTRange1D[] modelIndexRangesPassing_;
    WTRange1D[] modelIndexRangesFailing_;

    /**
     * Brings every control into line with the current port values; fetchModelList must run before
     * the slot loop because that loop reads the fetched thumbnails. Any exception goes to the
     * error display and skips all remaining steps.
     */
    private void readToolInputs() {
      try {
        minPassMatchText_.refresh();

        // If the port is missing, the panel falls back to range-limited finding.
        boolean findAllInstances = false;
        String portName = "Find All Instances";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtBool = (VTBoolean) port.getValue();
          WTBoolean wtBool = (WTBoolean) vtBool.getAsWTBase();
          findAllInstances = wtBool.getVal();
        }

        if (findAllInstances) {
          // doClick fires the radio button's action listeners as a real click would; in this
          // branch the range fields are refreshed first and then disabled, while the other branch
          // enables them before refreshing.
          findAllMatches_.doClick();
          rangeFindText_.refresh();
          rangeFindText_.getStartTextField().setEnabled(false);
          rangeFindText_.getEndTextField().setEnabled(false);
        } else {
          findRangeMatches_.doClick();
          rangeFindText_.getStartTextField().setEnabled(true);
          rangeFindText_.getEndTextField().setEnabled(true);
          rangeFindText_.refresh();
        }

        optSlider_.refresh();
        positionAccuracyCombo_.refresh();
        enableFailingMatchesCB_.refresh();
        minSearchMatchText_.refresh();
        // The minimum search score stays editable only when its value is not patched.
        minSearchMatchText_.setEnabled(!minSearchMatchText_.isPatched());

        trainPanel_.fetchModelList();

        portName = "Enable State List";
        propRef = toolInstance_.getProperty(portName);
        // Ten false flags are the default; a list from the port replaces the array and must hold
        // at least ten entries, or the loop below throws into the catch.
        boolean enabledStates[] = new boolean[10];
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBooleanList vtBools = (VTBooleanList) port.getValue();
          WTBooleanList wtBools = (WTBooleanList) vtBools.getAsWTBase();
          enabledStates = wtBools.getList();
        }
        // Always covers exactly ten slots, so modelButtonPanels_ and patternModelList_ must each
        // have ten entries; a thumbnail taller than one pixel counts as a trained slot.
        for (int i = 0; i < 10; ++i) {
          if ((trainPanel_.patternModelList_[i].getThumbnail() != null) &&
                  (trainPanel_.patternModelList_[i].getThumbnail().getHeight() > 1)) {
            modelButtonPanels_.get(i).update(trainPanel_.patternModelList_[i].
                    getThumbnail(), trainPanel_.patternModelList_[i].
                    getLabel(), i);
            modelButtonPanels_.get(i).setToolEnabledState(enabledStates[i]);
          } else {
            // Untrained slots are cleared and shown as enabled, so their stored enable flags are
            // ignored.
            modelButtonPanels_.get(i).update(null, "", i);
            modelButtonPanels_.get(i).setToolEnabledState(true);
          }
        }

        portName = "Use Global Pass Score";
        propRef = toolInstance_.getProperty(portName);
        // Global scoring is the default when the port is absent.
        boolean useGlobal = true;
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtBool = (VTBoolean) port.getValue();
          WTBoolean wtBool = (WTBoolean) vtBool.getAsWTBase();
          useGlobal = wtBool.getVal();
        }
        minPassGlobalRB_.setSelected(useGlobal);
        minPassPerModelRB_.setSelected(!useGlobal);
        // The global score field is editable only in global mode, and the per-model edit button
        // only in per-model mode.
        minPassMatchText_.setEnabled(minPassGlobalRB_.isSelected());
        minPassEditButton_.setEnabled(!minPassGlobalRB_.isSelected());
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Resize the annotation so the text fits inside. Zoom level of the
     * displayed image does NOT affect annotation size.
     */
    private void resizeAnnotation() {
      // Uses the combo box font as the measuring font; a 100 px wide string gets a 15% margin to
      // 115 px, which at zoom 2 is 57.5 image pixels, and at 0.5 units per pixel is 28.75 units of
      // width.
      TextROI roi = (TextROI) setupPanel_.imagePanel_.
              getNonPortROI("AnnotationROI");
      if (roi != null) {
        double zoom = setupPanel_.imagePanel_.getROIEditor().getZoom();
        Font font = positionAccuracyCombo_.getFont();
        FontMetrics fm = getFontMetrics(font);
        double upp = setupPanel_.imagePanel_.getROIEditor().getImage().
                getCalInfo().getUnitsPerPixel();
        double width = (fm.stringWidth(roi.getTextString()) * 1.15) / zoom * upp;
        double height = (fm.getHeight() * 1.15) / zoom * upp;
        roi.setWidth(width);
        roi.setHeight(height);
      }
    }

    /**
     * Refresh the display of the selected pattern model on the main output and
     * standard list of model polylines rois.
     * @param userSelected - whether to show the label of the selected model
     * and remember it as the selected passing model
     * @return the index of the selected model
     */
    private int refreshPassingModelAnnotation(boolean userSelected) {
      // Stays 0 when no range holds the selected index, so match 0's origin and label are then
      // used.
      int selectedModel = 0;
      // Cleared first so that it is set again only when a label is shown below.
      selectedPassingModel_ = -1;
      try {
        //clear the existing model display
        PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.
                imagePanel_.getBaseROI("Output Model Contours");
        if (modelContoursROI != null) {
          // Both state colours are set to the pass colour, so all contours look the same until the
          // state list is applied further down.
          modelContoursROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          modelContoursROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
        }
        if (modelContoursROI != null) {
          modelContoursROI.setSelected(false);
        }

        //fetch passing model contours
        WTPolylineList outputModelContours = null;
        PropertyReference propRef = toolInstance_.getProperty(
                "Output Model Contours");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTPolylineList vtList = (VTPolylineList) port.getValue();
          outputModelContours = (WTPolylineList) vtList.getAsWTBase();
        }

        //get the trained pattern models
        if (outputModelContours != null) {
          WTShapeFindModel[] wtPatternModelList = null;
          String portName = "Pattern Model List";
          propRef = toolInstance_.getProperty(portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTShapeFindModelList vtList = (VTShapeFindModelList) port.getValue();
            wtPatternModelList = ((WTShapeFindModelList) vtList.
                    getAsWTBase()).getList();
          }

          //get matching passing model names
          if (wtPatternModelList != null) {
            propRef = toolInstance_.getProperty("Output Name List");
            String[] passingLabels = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTStringList vtList = (VTStringList) port.getValue();
              WTStringList wtList = (WTStringList) vtList.getAsWTBase();
              passingLabels = wtList.getList();
            }
            //get matching passing model indexes
            propRef = toolInstance_.getProperty("Output Index List");
            int[] passingIndexes = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTIntegerList vtList = (VTIntegerList) port.getValue();
              WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();
              passingIndexes = wtList.getList();
            }

            //count the contour polylines of each model
            int[] numPolylines = new int[wtPatternModelList.length];
            for (int i = 0; i < wtPatternModelList.length; ++i) {
              WTShapeFindModel model = wtPatternModelList[i];
              WTPolylineList wtList = model.getModelContours();
              numPolylines[i] = wtList.length();
            }

            //calculate each match's range of contour indexes from the counts above
            if (passingIndexes != null) {
              modelIndexRangesPassing_ = new WTRange1D[passingIndexes.length];
              int indexIntoContourList = 0;
              for (int i = 0; i < modelIndexRangesPassing_.length; ++i) {
                int modelIndex = passingIndexes[i];
                int numPolylinesPerModel = numPolylines[modelIndex];
                WTRange1D indexRange = new WTRange1D(indexIntoContourList,
                                                     indexIntoContourList +
                        numPolylinesPerModel - 1);
                modelIndexRangesPassing_[i] = indexRange;
                indexIntoContourList += numPolylinesPerModel;
              }

              //determine which model was selected and highlight the contours for that model
              boolean[] modelPolylineStates = new boolean[outputModelContours.
                      length()];
              // With selectedPassingIndex_ 3, only range [2,4] holds it, so selectedModel becomes
              // 1 and polylines 2 to 4 are flagged; a model with no polylines yields an end below
              // its start and never matches.
              for (int i = 0; i < modelIndexRangesPassing_.length; ++i) {
                WTRange1D wtRange = modelIndexRangesPassing_[i];
                if ((modelContoursROI != null) &&
                    (selectedPassingIndex_ >= wtRange.getStart()) &&
                    (selectedPassingIndex_ <= wtRange.getEnd())) {
                  selectedModel = i;
                  for (int m = (int) wtRange.getStart();
                       m <= (int) wtRange.getEnd(); ++m) {
                    modelPolylineStates[m] = true;
                  }
                }
              }
              // With state colouring on, flagged polylines take the selected-passing colour and
              // all the others keep the pass colour.
              if (modelContoursROI != null) {
                modelContoursROI.setColorBasedOnState(true);
                modelContoursROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                modelContoursROI.setTrueStateColor(
                        SELECTED_PASSING_MODEL_COLOR);
                modelContoursROI.setStateList(modelPolylineStates);
              }
            }

            //Display the selected, passing model name
            if ((passingLabels != null) && (passingIndexes != null)) {
              //obtain location of the selected model
              propRef = toolInstance_.getProperty(
                      "Output Origin List Relative To RWC");
              WTOrigin selectedOrigin = null;
              if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                VTOriginList vtList = (VTOriginList) port.getValue();
                WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
                // Origins are indexed by match position, like the ranges; a short list leaves
                // selectedOrigin null, and then no label is shown.
                if (wtList.getList().length > selectedModel) {
                  selectedOrigin = wtList.getList()[selectedModel];
                }
              }

              if (selectedOrigin != null) {
                // Only the entry at selectedModel is labelled, and only when the caller asked for
                // it; a new origin is built from the selected point for the label.
                for (int i = 0; i < passingLabels.length; ++i) {
                  WTOrigin wtOrigin = new WTOrigin(selectedOrigin.getPoint(), 0.0);
                  //display the selected, passing model name
                  if ((i == selectedModel) && userSelected) {
                    String label = passingLabels[i];
                    if ((label == null) || (label.isEmpty())) {
                      // An unnamed match is labelled with its model number, so an empty label for
                      // model 2 shows "2".
                      label = Integer.toString(passingIndexes[i]);
                    }
                    showSelectedModelLabel(label,
                                           SELECTED_PASSING_MODEL_COLOR,
                                           wtOrigin);
                    // Stores the trained model number of the labelled match, not its position in
                    // the output lists.
                    selectedPassingModel_ = passingIndexes[selectedModel];
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      return selectedModel;
    }

    /**
     * Refresh the failing model on the main image display and the failing model
     * list.
     * @param userSelected - whether to show the label of the selected model
     * and remember it as the selected failing model
     * @return index of the selected model
     */
    private int refreshFailingModelAnnotation(boolean userSelected) {
      // Same fallback to match 0 as the passing refresh.
      int selectedModel = 0;
      // Reset so that it holds a model number only after a failing label is shown.
      selectedFailingModel_ = -1;
      try {
        //clear the existing model display
        PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.
                imagePanel_.getBaseROI("Failing Output Model Contours");
        if (modelContoursROI != null) {
          // Every failing contour first takes the plain fail colour, before the selected match is
          // picked out.
          modelContoursROI.
                  setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          modelContoursROI.
                  setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
        }
        if (modelContoursROI != null) {
          modelContoursROI.setSelected(false);
        }

        //fetch failed models contours
        WTPolylineList outputModelContours = null;
        // Reads the failing contour port, which is separate from the passing one, so the two
        // displays are refreshed independently.
        PropertyReference propRef = toolInstance_.getProperty(
                "Failing Output Model Contours");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTPolylineList vtList = (VTPolylineList) port.getValue();
          outputModelContours = (WTPolylineList) vtList.getAsWTBase();
        }

        //get the trained pattern models
        if (outputModelContours != null) {
          WTShapeFindModel[] wtPatternModelList = null;
          // The polyline counts come from the same trained model list that the passing refresh
          // uses.
          String portName = "Pattern Model List";
          propRef = toolInstance_.getProperty(portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTShapeFindModelList vtList = (VTShapeFindModelList) port.
                    getValue();
            wtPatternModelList = ((WTShapeFindModelList) vtList.
                    getAsWTBase()).getList();
          }

          //get failed model names
          if (wtPatternModelList != null) {
            // Failing labels and indexes come from their own ports and line up by match position.
            propRef = toolInstance_.getProperty("Failing Output Name List");
            String[] failingLabels = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTStringList vtList = (VTStringList) port.getValue();
              WTStringList wtList = (WTStringList) vtList.getAsWTBase();
              failingLabels = wtList.getList();
            }
            //get failed model indexes
            propRef = toolInstance_.getProperty("Failing Output Index List");
            int[] failingIndexes = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTIntegerList vtList = (VTIntegerList) port.getValue();
              WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();
              failingIndexes = wtList.getList();
            }

            //count segments of model contours
            int[] numPolylines = new int[wtPatternModelList.length];
            for (int i = 0; i < wtPatternModelList.length; ++i) {
              WTShapeFindModel model = wtPatternModelList[i];
              WTPolylineList wtList = model.getModelContours();
              numPolylines[i] = wtList.length();
            }

            //get each match's range of contour indexes from the counts above
            if (failingIndexes != null) {
              modelIndexRangesFailing_ = new WTRange1D[failingIndexes.length];
              int indexIntoContourList = 0;
              for (int i = 0; i < modelIndexRangesFailing_.length; ++i) {
                int modelIndex = failingIndexes[i];
                int numPolylinesPerModel = numPolylines[modelIndex];
                WTRange1D indexRange = new WTRange1D(indexIntoContourList,
                        indexIntoContourList + numPolylinesPerModel - 1);
                modelIndexRangesFailing_[i] = indexRange;
                indexIntoContourList += numPolylinesPerModel;
              }

              //determine which model is selected
              boolean[] modelPolylineStates = new boolean[
                      outputModelContours.length()];
              // The match whose range holds selectedFailingIndex_ becomes selectedModel, and its
              // polylines are flagged for highlighting.
              for (int i = 0; i < modelIndexRangesFailing_.length; ++i) {
                WTRange1D wtRange = modelIndexRangesFailing_[i];
                if ((modelContoursROI != null) &&
                    (selectedFailingIndex_ >= wtRange.getStart()) &&
                    (selectedFailingIndex_ <= wtRange.getEnd())) {
                  selectedModel = i;
                  for (int m = (int) wtRange.getStart();
                       m <= (int) wtRange.getEnd(); ++m) {
                    modelPolylineStates[m] = true;
                  }
                }
              }
              // Flagged polylines take the selected-failing colour and the rest keep the fail
              // colour.
              if (modelContoursROI != null) {
                modelContoursROI.setColorBasedOnState(true);
                modelContoursROI.setFalseStateColor(
                        BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                modelContoursROI.setTrueStateColor(
                        SELECTED_FAILING_MODEL_COLOR);
                modelContoursROI.setStateList(modelPolylineStates);
              }
            }

            //Display the selected, failing model name
            if ((failingLabels != null) && (failingIndexes != null)) {
              //obtain location of the selected model
              propRef = toolInstance_.getProperty(
                      "Failing Output Origin List Relative To RWC");
              WTOrigin selectedOrigin = null;
              if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                VTOriginList vtList = (VTOriginList) port.getValue();
                WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
                // The origin lookup is guarded by the list length, so a short list means no label.
                if (wtList.getList().length > selectedModel) {
                  selectedOrigin = wtList.getList()[selectedModel];
                }
              }

              if (selectedOrigin != null) {
                for (int i = 0; i < failingLabels.length; ++i) {
                  WTOrigin wtOrigin = new WTOrigin(selectedOrigin.getPoint(), 0.0);
                  //display the name of the selected, failing model
                  if ((i == selectedModel) && userSelected) {
                    String label = failingLabels[i];
                    if ((label == null) || (label.isEmpty())) {
                      // Falls back to the model number when the match has no name.
                      label = Integer.toString(failingIndexes[i]);
                    }
                    showSelectedModelLabel(label,
                                           SELECTED_FAILING_MODEL_COLOR,
                                           wtOrigin);
                    // Records the trained model number of the labelled failing match.
                    selectedFailingModel_ = failingIndexes[selectedModel];
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      return selectedModel;
    }

    /**
     * Update the actuals for the default model.
     */
    private void selectDefaultModel() {
      // Gives priority to the first passing polyline and falls back to the failing list only when
      // no passing polylines exist.
      try {
        unselectPassingModelDisplayPoints();
        unselectFailingModelDisplayPoints();

        //if there are matching polylines, select first one
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        PolylineListROI listROI = null;
        boolean done = false;

        listROI = (PolylineListROI) setupPanel_.imagePanel_.
                getBaseROI("Output Model Contours");
        if ((listROI != null) && (listROI.getPolylineROIs().length > 0)) {
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
          // Position 0 lies in the first match's range, so the first passing match is the one
          // highlighted.
          selectedPassingIndex_ = 0;
          listROI.setSelected(true);
          readPassingActuals();

          //set failing index to failing default
          selectedFailingIndex_ = -1;
          selectedFailingModel_ = -1;
          done = true;
        }

        //if there are no matching polylines, select first failing polyline
        if (!done) {
          listROI = (PolylineListROI) setupPanel_.imagePanel_.
                  getBaseROI("Failing Output Model Contours");
          if (listROI != null) {
            if (listROI.getPolylineROIs().length > 0) {
              setupPanel_.imagePanel_.roiEditor_.
                      setActiveListROI(listROI);
              setupPanel_.imagePanel_.roiEditor_.
                      setActiveListROILocked(true);
              selectedFailingIndex_ = 0;
              listROI.setSelected(true);
            }
            // Runs whenever the failing ROI exists, even when it has no polylines and nothing was
            // selected.
            readFailingActuals();
            //set passing index to passing default
            selectedPassingIndex_ = -1;
            selectedPassingModel_ = -1;
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      // These run outside the try, so the displays are refreshed even after an error; only the
      // passing refresh is asked to show a label and record its model.
      refreshPassingModelAnnotation(true);
      refreshFailingModelAnnotation(false);
    }
  }
}
