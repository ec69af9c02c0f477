/*
 * Results card for a pattern-find tool's setup screen. It reads the tool's output ports (score,
 * scale and origin lists, for passing and failing models) and shows the selected model's values in
 * labels, coloured for pass or fail. On the image panel it places an origin marker and a movable
 * text label at that model. It also sets which ROIs are shown, and writes per-model enable flags
 * back to the tool, runs it and refreshes everything. State shared across methods: the selected
 * indices, reset to -1 when a selection is cleared; updatingROIs_, raised while updateROIs works;
 * and the cursor saved by showWaitCursor.
 */
package zenriria;

import common.ConsoleUtils;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import javax.swing.JLabel;
import javax.swing.JPanel;
import roieditor.ExtentsEditedEvent;
import roieditor.ExtentsEditedListener;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.ShapeListROI;
import roieditor.TextROI;
import vdcomm.WTBooleanList;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;

import vdi.Port1;
import vdi.VTBooleanList;
import vdi.VTOriginList;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup for the advanced pattern-find tool; its fields hold the two selection colours, the cursor
 * saved during waits and the flag raised while the inner results panel rewrites ROIs.
 */
public class AdvPatternFindSetup
    extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {

  // selected failing model display color, red-ish
  final public static Color SELECTED_FAILING_MODEL_COLOR = new Color(0xFF,
      0x7C, 0x7A);

  // selected passing model display color
  final public static Color SELECTED_PASSING_MODEL_COLOR = new Color(0xCD,
      0xF0, 0x74);

  // cursor to restore once the wait cursor is removed
  Cursor noWaitCursor_;

  // set while updateROIs is changing the ROIs
  boolean updatingROIs_;

  /** * This panel is used to display the tool results.  */
  public class PatternFindPassFailPanel
      extends JPanel implements iToolSetupCard {

    /**
     * Recoloured by refresh(); updateROIs compares its text with the localized "Passed" string.
     */
    PassFailLabel passFailStatus_;

    // contains score, scale, location
    private JLabel actualMatchText_;
    /**
     * Filled by readToolOutputs with the length of the "Output Score List", so three scores show
     * "3".
     */
    private JLabel actualMaxMatchText_; // number of patterns found
    /**
     * Shows the selected model's scale, in the pass colour for passing models or the fail colour
     * for failing ones.
     */
    private JLabel scalingActualText_;

    /**
     * Only its font is used here, to draw and size the on-image annotation label.
     */
    private PatchableAutoComboBox positionAccuracyCombo_;

    /**
     * Set to -1 whenever the passing selection is cleared.
     */
    private int selectedPassingIndex_ = -1;
    /**
     * Set to -1 whenever the failing selection is cleared.
     */
    private int selectedFailingIndex_ = -1;

    /**
     * Text set by fetchMulticoreProcessing to the enabled or disabled message.
     */
    private JLabel multiCoreProcessingState_;

    /**
     * writeEnabledStates reads entries 0 to 9, so this list must hold at least ten panels.
     */
    private ArrayList<ModelButtonPanel_> modelButtonPanels_;

    /**
     * Clears the failing-model selection: resets the contour colours, deselects, resets the index,
     * refreshes the annotation with false and hides the failing origin marker.
     */
    private void unselectFailingModelDisplayPoints() {
      try {
        PolylineListROI listROI;
        listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(
            "Failing Output Model Contours");
        // If no failing contour ROI exists, the index and annotation are left as they were.
        if (listROI != null) {
          listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          listROI.setSelected(false);
          selectedFailingIndex_ = -1;
          refreshFailingModelAnnotation(false);
        }

        // The marker is only hidden, not removed, so readFailingActuals can reuse it.
        OriginROI2 originRWCROI = (OriginROI2)
          setupPanel_.imagePanel_.getNonPortROI("FailingOutputOriginRWCROI");
        if (originRWCROI != null) {
          originRWCROI.setVisible(false);
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      // Runs outside the try, so the label is removed even when a lookup above throws.
      setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
    }

    /**
     * Mirror of the failing version, using the pass colour and the passing contour and marker
     * names.
     */
    private void unselectPassingModelDisplayPoints() {
      try {
        PolylineListROI listROI;
        listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(
            "Output Model Contours");
        if (listROI != null) {
          listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          listROI.setSelected(false);
          selectedPassingIndex_ = -1;
          refreshPassingModelAnnotation(false);
        }

        OriginROI2 originRWCROI = (OriginROI2)
          setupPanel_.imagePanel_.getNonPortROI("OutputOriginRWCROI");
        if (originRWCROI != null) {
          originRWCROI.setVisible(false);
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      // Outside the try, so it runs even after an error above.
      setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
    }

    /**
     * Replaces any existing "AnnotationROI" with a new filled, movable, non-sizable label anchored
     * to wtOrigin, and returns it. Sizes are converted from screen pixels to image units: width =
     * stringWidth * 1.15 / zoom * unitsPerPixel. For example, a 100-pixel string at zoom 2 and 0.5
     * units per pixel gives 100 * 1.15 / 2 * 0.5 = 28.75.
     */
    private TextROI showSelectedModelLabel(String label, Color color, WTOrigin wtOrigin) {
      TextROI roi = (TextROI) setupPanel_.imagePanel_.
          getNonPortROI("AnnotationROI");

      // The old label is deselected before removal, so only one annotation exists at a time.
      if (roi != null) {
        roi.setSelected(false);
        setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
      }

      double zoom = setupPanel_.imagePanel_.getROIEditor().getZoom();
      final Font  font = positionAccuracyCombo_.getFont();
      FontMetrics fm = getFontMetrics(font);
      double upp = setupPanel_.imagePanel_.getROIEditor().getImage().getCalInfo().getUnitsPerPixel();
      // The label is padded with one space before and two after, and 1.15 adds margin around the
      // text.
      double width = fm.stringWidth(" "+label+"  ") * 1.15 / zoom * upp;
      double height = fm.getHeight() * 1.15 / zoom * upp;
      // The default offset is a quarter of the label height; for a height of 8 that is 2 in both x
      // and y.
      double xOffset = height/4;
      double yOffset = height/4;
      // Once the user has dragged a label, the saved offsets replace the default for every later
      // label.
      if(((ToolSetupChunk_)toolSetupChunk_).getAnnotationMoved())
      {
        xOffset = ((ToolSetupChunk_)toolSetupChunk_).getXAnnotationOffset();
        yOffset = ((ToolSetupChunk_)toolSetupChunk_).getYAnnotationOffset();
      }
      TextROI textROI = new TextROI(0, 0, width, height, null);
      textROI.setFont(font);
      textROI.setScalingMode(0);
      textROI.setBorderDisplayed(true);
      textROI.setFilled(true);
      textROI.setName("AnnotationROI");
      textROI.setOrigin(wtOrigin);
      // The location is applied after the origin has been set on the line above.
      textROI.setLocation(new java.awt.geom.Point2D.Double(xOffset, yOffset));
      textROI.setAngle(0);
      textROI.setColor(color);
      textROI.setAutoWidth(false);
      textROI.setSecondaryColor(Color.black);
      textROI.setTransparency(70);
      textROI.setTextString(" "+label+"  ");
      textROI.setMovable(true);
      textROI.setSizable(false);

      // When the user drags the label, its position is saved in the setup chunk as integers,
      // truncating it (2.7 becomes 2), and the moved flag is set.
      textROI.addExtentsEditedListener(new ExtentsEditedListener() {
        public void extentsEdited(ExtentsEditedEvent event) {
          roieditor.TextROI roi = (roieditor.TextROI)event.getSource();
          double xLoc = roi.getX();
          double yLoc = roi.getY();

          // Save off location for future calculation
          ((ToolSetupChunk_)toolSetupChunk_).setAnnotationMoved(true);
          ((ToolSetupChunk_)toolSetupChunk_).setXAnnotationOffset((int)xLoc);
          ((ToolSetupChunk_)toolSetupChunk_).setYAnnotationOffset((int)yLoc);
        }
      });

      // Shown as a non-port ROI, so it is not bound to a tool property.
      setupPanel_.imagePanel_.showNonPortROI(textROI);
      return textROI;
    }

    /**
     * Uses the index returned by refreshPassingModelAnnotation(true) to read that model's scale,
     * score and origin. The index must lie within the scale and score lists; any exception goes to
     * the catch and its message is displayed.
     */
    private void readPassingActuals() {
      try {
        PropertyReference propRef;

        // get the selected model index and origin so we can use the
        // origin ROI to show were it is
        int selectedModel = refreshPassingModelAnnotation(true); // get selected model,update annotation
        propRef = toolInstance_.getProperty("Output Scale List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          // actuals now
          double selectedScale = wtList.getList()[selectedModel];
          scalingActualText_.setText(ConsoleUtils.getInstance().
                                     formatDecimalToText(selectedScale, "###0.##"));
          scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
        }
        propRef = toolInstance_.getProperty("Output Score List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          // actuals now
          double selectedScale = wtList.getList()[selectedModel];
          actualMatchText_.setText(ConsoleUtils.getInstance().
                                   formatDecimalToText(selectedScale, "###0.##"));
          actualMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
        }
        // The origin list is length-checked before indexing; if the index is out of range, no
        // marker is drawn.
        propRef = toolInstance_.getProperty("Output Origin List Relative To RWC");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTOriginList vtList = (VTOriginList) port.getValue();
          WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
          if (wtList.getList().length > selectedModel) {
            WTOrigin selectedOrigin = wtList.getList()[selectedModel];
            OriginROI2 originRWCROI = (OriginROI2)
              setupPanel_.imagePanel_.getNonPortROI("OutputOriginRWCROI");
            // The marker is created and named only the first time; later calls move and re-show
            // the same one.
            if (originRWCROI == null) {
              originRWCROI = new OriginROI2();
              originRWCROI.setName("OutputOriginRWCROI");
              originRWCROI.setColor(SELECTED_PASSING_MODEL_COLOR);
              originRWCROI.setMovable(false);
              originRWCROI.setSelectable(false);
            }
            originRWCROI.setOriginExtents(selectedOrigin);
            originRWCROI.setVisible(true);

            setupPanel_.imagePanel_.showNonPortROI(originRWCROI);
          }
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * The selection is resolved before the try, so an exception from that call is not caught here.
     */
    private void readFailingActuals() {
      int selectedModel = refreshFailingModelAnnotation(true); // get selected model,update annotation
      try {
        PropertyReference propRef = null;
        boolean failingExists = false;

        // read the failing scale first to find out if any exist
        propRef = toolInstance_.getProperty("Failing Output Scale List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          // The failing scale list decides whether any failing outputs exist; the score and origin
          // lists are read only when it is non-empty.
          if (wtList != null && wtList.getList().length > 0) {
            // actuals now
            double selectedScale = wtList.getList()[selectedModel];
            scalingActualText_.setText(ConsoleUtils.getInstance().
                                       formatDecimalToText(selectedScale,
                "###0.##"));
            scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
            if (wtList.length() > 0) {
              failingExists = true;
            }
          }
        }

        // if failing outputs exist
        if (failingExists) {
          propRef = toolInstance_.getProperty("Failing Output Score List");
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTRealList vtList = (VTRealList) port.getValue();
            WTRealList wtList = (WTRealList) vtList.getAsWTBase();

            // actuals now
            double selectedScale = wtList.getList()[selectedModel];
            actualMatchText_.setText(ConsoleUtils.getInstance().
                                     formatDecimalToText(selectedScale, "###0.##"));
            actualMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }
          propRef = toolInstance_.getProperty("Failing Output Origin List Relative To RWC");
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTOriginList vtList = (VTOriginList) port.getValue();
            WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
            // Same bounds check and marker reuse as the passing path, under the failing marker
            // name and colour.
            if (wtList.getList().length > selectedModel) {
              WTOrigin selectedOrigin = wtList.getList()[selectedModel];
              OriginROI2 originRWCROI = (OriginROI2)
                setupPanel_.imagePanel_.getNonPortROI(
                    "FailingOutputOriginRWCROI");
              if (originRWCROI == null) {
                originRWCROI = new OriginROI2();
                originRWCROI.setName("FailingOutputOriginRWCROI");
                originRWCROI.setColor(SELECTED_FAILING_MODEL_COLOR);
                originRWCROI.setMovable(false);
                originRWCROI.setSelectable(false);
              }
              originRWCROI.setOriginExtents(selectedOrigin);
              originRWCROI.setVisible(true);

              setupPanel_.imagePanel_.showNonPortROI(originRWCROI);
            }
          }
        }
        else { // if no failing, blank out ACTUALS
          // With no failing models, both actual values are cleared instead of keeping stale
          // numbers.
          scalingActualText_.setText("");
          actualMatchText_.setText("");
        }

      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Refreshes the whole results view in order: recolour the status, count the patterns, show the
     * multicore state, then make the ROIs visible.
     */
    private void readToolOutputs() {
      try {
        passFailStatus_.refresh(); // re-color the status
	int totalPatternsFound = 0;
        String portName;
        PropertyReference propRef;

        // number of patterns found, from the length of the WTList
        portName = "Output Score List";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();
	  // The pattern count is the length of the passing score list, so failing models are not
	  // counted.
	  Integer actualMax = new Integer(wtList.getList().length);
	  totalPatternsFound = actualMax.intValue();
          actualMaxMatchText_.setText((new Integer(
                                          totalPatternsFound)).toString());
        }

        fetchMulticoreProcessing();

        // Called last so ROI visibility reflects outputs just read.
        updateROIs(true); // update the visible ROI
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * This code updates the ROI visibility
     * @param bShow boolean
     */
    public void updateROIs(boolean bShow) {
      // Listeners can check this flag to ignore the ROI changes made below.
      updatingROIs_ = true; // turn off listeners
      // indicate no ROIs selected
      setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      // Reused below for each port ROI looked up by name.
      BaseImagePanel.PortROI portROI = null;
      boolean passed = false;
      // Exact match against the localized "Passed" text.
      if (passFailStatus_.getText().equals(Localizer.getString("Passed"))) {
        passed = true;
      }

      // The tool origin is shown only when bShow is true and the setup panel's option asks for it.
      portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
      if (portROI != null) {
        // show tool origin if the setup panel asks for it
        portROI.setVisible(bShow &&
                           ( (AdvPatternFindSetupPanel) setupPanel_).
                           showToolOriginValue());
      }

      // initialize the find ROI once when requested
      if ( ( (AdvPatternFindSetupPanel) setupPanel_).initFindROI_ && bShow) {
        // One-shot default find ROI: both init flags are cleared and "default created" is set
        // before the attempt, so it runs at most once even if it throws.
        try {
          ( (AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = false;
          ((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(false);
	  ((ToolSetupChunk_)toolSetupChunk_).setDefaultFindROICreated(true);

          portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
          if (portROI != null) {
            setupPanel_.displayDefaultROI("Find Shape List",
                AdvPatternFindSetup.this, 4);
            setupPanel_.imagePanel_.updateROI("Find Shape List");
          }
        }
        catch (Exception ex) {
        }
      }

      // The find-shape ROI follows bShow for both visibility and editing.
      portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
      if (portROI != null) {
        portROI.setVisible(bShow);
        portROI.setEditable(bShow);
        ShapeListROI baseROI = (ShapeListROI)
            setupPanel_.imagePanel_.getBaseROI("Find Shape List");
      }

      // Output contours can be selected only while they are shown; they notify on highlight and
      // cannot be edited by highlighting.
      PolylineListROI polyROI = (PolylineListROI)
          setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
      if (polyROI != null) {

        polyROI.setVisible(bShow);
        polyROI.setSelectable(bShow);
        polyROI.setNotifyOnHighlight(true);
        polyROI.setCanHighlighterEdit(false);

      }

      // Same settings for the failing contours.
      polyROI = (PolylineListROI)
          setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
      if (polyROI != null) {
        polyROI.setVisible(bShow);
        polyROI.setSelectable(bShow);
        polyROI.setNotifyOnHighlight(true);
        polyROI.setCanHighlighterEdit(false);
      }
      // Listeners see ROI changes again from here.
      updatingROIs_ = false; // turn listeners back on
    }

    /**
     * Saves the current cursor only when it is not already the wait cursor, so repeated calls
     * never save the wait cursor as the one to restore.
     */
    private void showWaitCursor() {
      if ( (getCursor()).getType() != Cursor.WAIT_CURSOR) {
        noWaitCursor_ = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    }

    /**
     * noWaitCursor_ is kept after restoring; if nothing was ever saved, the cursor is left
     * unchanged.
     */
    private void removeWaitCursor() {
      if (noWaitCursor_ != null) {
        setCursor(noWaitCursor_);
      }
    }

    /**
     * Builds the text that describes the scale range setting.
     *
     * @return String
     */
    private String getScalingRangeString() {
      // Returns "" when the "Scale Range" port is missing or an error occurs.
      String range = "";
      try {

        // get the scale range value
        String portName;
        PropertyReference propRef;
        portName = "Scale Range";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRange1D vtRange = (VTRange1D) port.getValue();
          WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
          // An exact 0.5 to 2.0 range shows the "Large_Scaling" text. Any other range shows the
          // localized label plus both ends in "#0.0" format, for example 0.8 and 1.2 giving "...
          // 0.8 - 1.2".
          if ( (wtRange.getStart() == 0.5) && (wtRange.getEnd() == 2.0)) { // matches default values for large scaling
            range = Localizer.getString("Large_Scaling");
          }
          else {
            range = Localizer.getString("Scale_Range") + " " +
                BaseSetupPanel.formatReal(wtRange.getStart(), "#0.0");
            range += " - ";
            range += BaseSetupPanel.formatReal(wtRange.getEnd(), "#0.0");
          }
        }
      }
      catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      return range;
    }

    /**
     * Shows whether multicore processing is enabled on the vision device.
     */
    private void fetchMulticoreProcessing() {
      try {
        // The device reports failure through this holder rather than an exception.
        ErrorTypeHolder err = new ErrorTypeHolder();
        boolean enabled = toolInstance_.getVisionDevice().
            getVisionDeviceManager().isMulticoreProcessingEnabled(err);
        // A read error wins over the returned value: the disabled text is shown and an error
        // message is displayed.
        if (err.value != ErrorType.kOk) {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Disabled"));
          setupPanel_.displayErrorMessage(Localizer.getString(
              "System_Setup_Multicore_Processing_Enabled_Read_Error"));
        }
        else if (enabled) {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Enabled"));
        }
        else {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Disabled"));
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Collects enable flags from the first ten model panels and writes them to "Enable State
     * List". It then runs the tool, clears both selections, rereads outputs and inputs, refreshes
     * the panel's ROIs and selects the default model. Selections are cleared before rereading
     * because the run recalculates the found models.
     */
    private void writeEnabledStates() {
      // Fixed at ten entries, matching the loop below.
      boolean[] states = new boolean[10];
      for (int i = 0; i < 10; i++) {
        states[i] = modelButtonPanels_.get(i).getEnabledState();
      }

      try {
        PropertyReference propRef = toolInstance_.getProperty(
            "Enable State List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBooleanList vtBools = (
						   VTBooleanList) port.getValue();
          WTBooleanList wtBools = (
						   WTBooleanList) vtBools.getAsWTBase();
          // The list is written back through the VT wrapper and then set on the port so the tool
          // sees the new flags.
          wtBools.setList(states);
          vtBools.set(wtBools);
          port.setValue(vtBools);
          // run the tool so that outputs are recalculated
          toolInstance_.run();
          // clear the selected model displays
          unselectFailingModelDisplayPoints();
          unselectPassingModelDisplayPoints();

          readToolOutputs();
          readToolInputs();

          // Covers the non-port ROIs such as origin markers and labels that the calls above
          // changed.
          setupPanel_.imagePanel_.updateROIs(); // in case non-port ROIs updated

          // select the default model
          selectDefaultModel();
        }
      }
      catch (Exception ex) {
        // An untrained model is not reported as an error. Selections are still cleared, outputs
        // reread and ROIs refreshed, but inputs are not reread and no default model is selected.
        if (!checkForUntrainedModel(ex)) { // already untrained, not an error
          setupPanel_.displayErrorMessage(ex.getMessage());
        }
        else { // show blank outputs
          unselectFailingModelDisplayPoints();
          unselectPassingModelDisplayPoints();
          readToolOutputs();

          setupPanel_.imagePanel_.updateROIs(); // in case non-port ROIs updated
        }
      }
    }
  }
}
