/*
 * Implements the setup screen for a tool that locates an origin from up to three wide-line search
 * ROIs: primary, secondary and perpendicular. OriginSetup reads the saved tab from a setup chunk
 * on entry and writes it back on exit. It reacts to patch, unpatch and tool-origin events, and
 * converts LineROIs into wide-line port values. Its inner OriginSetupPanel owns a four-card lower
 * half (general, location, pass/fail ROI setup, display). Most controls write a named port on the
 * tool instance, retrain, refresh, redraw the ROIs and update the Passed/Failed label. The shared
 * initializing_ flag holds back that retrain chain while the constructor and enterPanel load
 * controls from port values.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.SelectedEvent;
import common.SelectedEventListener;

import framework.Element;
import framework.PropertyReference;
import framework.StringValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.LineROI;
import roieditor.PolypointROI;

import vdcomm.VDComm;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTWideLineSegment;

import vdm.DataType;

//=====================================================================================================
//
// ORIGIN LOCATOR TOOL SETUP
//
// Origin Locator tool setup
//
//=====================================================================================================
public class OriginSetup extends BaseToolSetup {
  /**
   * Builds the info panel with its help image and the OriginSetupPanel that holds every control.
   * Both are stored in base-class fields, so the overrides below cast setupPanel_ back to
   * OriginSetupPanel, and that cast relies on this assignment.
   */
  protected OriginSetup(Tool1 _toolInst, SetupNotifier _notifier) {
    super(_toolInst, _notifier);
    infoPanel_ = new InfoPanel(_toolInst, _notifier, "Origin_Setup_Information",
        "images/OriginInfo.png", null, null);
    setupPanel_ = new OriginSetupPanel(_toolInst, _notifier);
  }

  /**
   * Appends the two outputs the display tab lists, a boolean Success port and the output origin,
   * to the given descriptor and sets its success-port flag. It returns the same object, so a
   * caller may use either the argument or the result; the panel constructor passes a fresh
   * descriptor from createToolOutput.
   */
  static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput input) {
    input.addPort("Success", DataType.kBoolean, false);
    input.addPort("Output Origin Relative To RWC", DataType.kOrigin, true, SwingConstants.LEFT);
    input.setHasSuccessPort(true);
    return input;
  }

  void enterToolSetup() {
    // Read in the tool setup chunk
    toolSetupChunk_ = new ToolSetupChunk();
    ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
    ((OriginSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

    // The saved ordinal is pushed into the panel before the base enter runs. enterPanel later
    // reads ordinal_ to decide which tab button to click, so reversing these steps would open the
    // panel on a stale tab.
    super.enterToolSetup();
  }

  void exitToolSetup() {
    // Base exit runs first. After it, the current tab ordinal is written into the chunk that
    // enterToolSetup read and then stored on the tool. This relies on enterToolSetup having run,
    // because toolSetupChunk_ is only created there.
    super.exitToolSetup();

    // Write out the custom ToolSetupChunk values.
    toolSetupChunk_.setSetupOrdinal(((OriginSetupPanel) setupPanel_).getSetupOrdinal());
    ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
  }

  /**
   * Handles patch and unpatch of the image and tool-origin ports, plus moves of the tool origin
   * (type 6). Any other event type, or a patch event for some other port, leaves handled false and
   * is passed to the base class. Types 1 and 2 carry a port name String and type 6 carries a
   * WTOrigin, as the casts require; other payloads would throw ClassCastException.
   */
  public void eventOccurred(SetupEvent event) {
    OriginSetupPanel setupPanel = (OriginSetupPanel) setupPanel_;

    boolean handled = false;

    switch (event.getType()) {
    case 1:

      // Port now patched.
      String portName = (String) event.getData();
      // A newly patched image only enables the location and pass/fail tabs when it is valid. An
      // invalid image leaves the two buttons in whatever state they had.
      if (portName.equals("Input Image")) {
        boolean imageOK = isValidImageInPort();
        if (imageOK) {
          setupPanel.locationRB_.setEnabled(true);
          setupPanel.roiSetupRB_.setEnabled(true);
        }
        handled = true;
      } else if (portName.equals("Tool Origin")) {
        // A patched tool origin changes the frame the ROIs are measured in, so the tool is
        // retrained. If training throws, the message is shown, but refreshElement and the ROI
        // redraw below still run, so the screen reflects the tool's current state.
        try {
          ((TrainableTool1) toolInstance_).train();
        } catch (Exception ex) {
          setupPanel.displayErrorMessage(ex.getMessage());
        }
        ((TrainableTool1) toolInstance_).refreshElement();
        setupPanel.imagePanel_.updateROIs(); // Update ROIs to include Tool Origin
        handled = true;
      }
      break;
    case 2:

      // Port no longer patched.
      portName = (String) event.getData();
      // Unpatching only disables the tabs when isValidImageInPort reports no usable image remains.
      // If another image is still valid, the tabs stay enabled.
      if (portName.equals("Input Image")) {
        boolean imageOK = isValidImageInPort();
        if (!imageOK) {
          setupPanel.locationRB_.setEnabled(false);
          setupPanel.roiSetupRB_.setEnabled(false);
        }
        handled = true;
      } else if (portName.equals("Tool Origin")) {
        // Same retrain, refresh and redraw steps as the patch case, because losing the tool origin
        // also changes the ROI frame.
        try {
          ((TrainableTool1) toolInstance_).train();
        } catch (Exception ex) {
          setupPanel.displayErrorMessage(ex.getMessage());
        }
        ((TrainableTool1) toolInstance_).refreshElement();
        setupPanel.imagePanel_.updateROIs(); // Update ROIs to include Tool Origin
        handled = true;
      }
      break;
    case 6:
      // Tool origin changed
      WTOrigin wtOrigin = (WTOrigin) event.getData();
      // For the primary and then the secondary ROI: if the image panel knows the ROI and its port
      // is unpatched, the on-screen LineROI is re-expressed relative to the new origin and written
      // back to the port. Patched ports are left alone. The perpendicular ROI is not touched by
      // this case.
      portName = "Primary ROI";
      BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(portName);
      if (portROI != null) {
        // The index lookup uses the PortROI's own port name, which equals portName here, to reach
        // the Port1 and test whether it is patched.
        int index = toolInstance_.indexOfProperty(portROI.getPortName());
        Port1 newPort = (Port1) toolInstance_.getProperty(index).getProperty(); // Get port
        if (!newPort.isPatched()) {
          LineROI lineROI = (LineROI) portROI.getROI();
          if (lineROI != null) {
            lineROI.makeRelativeTo(wtOrigin);
            writeWideLineROItoPort(lineROI, portName); // Make ROI relative to new tool origin
          }
        }
      }
      // Same steps for the secondary ROI. A missing PortROI, a patched port or a null LineROI each
      // skip the write.
      portName = "Secondary ROI";
      portROI = setupPanel.imagePanel_.getPortROI(portName);
      if (portROI != null) {
        int index = toolInstance_.indexOfProperty(portROI.getPortName());
        Port1 newPort = (Port1) toolInstance_.getProperty(index).getProperty(); // Get port
        if (!newPort.isPatched()) {
          LineROI lineROI = (LineROI) portROI.getROI();
          if (lineROI != null) {
            lineROI.makeRelativeTo(wtOrigin);
            writeWideLineROItoPort(lineROI, portName); // Make ROI relative to new tool origin
          }
        }
      }
      handled = true;
      break;
    }

    // Pass event to base class.
    if (!handled) {
      // Only events this class did not consume reach the base class, so base handling of image and
      // tool-origin patch events is replaced here rather than added to.
      super.eventOccurred(event);
    }
  }

  /**
   * Turns a LineROI into a wide line segment, built from its line extents plus its width, and sets
   * it as the value of the named port. Returns false without throwing when the ROI is null, no
   * property has that name, or any step throws, such as the cast to Port1 or setValue. The ROI
   * setters use the result to decide whether to retrain.
   */
  boolean writeWideLineROItoPort(LineROI roi, String portName) {
    boolean success = true;
    try {
      if (roi != null) {
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          WTWideLineSegment wtWide;
          // The wide segment takes its geometry from the ROI as it is at this moment, so a caller
          // that wants it relative to a new origin must call makeRelativeTo first, as
          // eventOccurred does.
          wtWide = new WTWideLineSegment(roi.getLineExtents(), roi.getWidth());
          VTWideLineSegment vtWide = new VTWideLineSegment(wtWide);
          port.setValue(vtWide);
        } else
          success = false;
      } else
        success = false;
    } catch (Exception e) {
      success = false;
    }
    return success;
  }

  /**
   * Inner class, so it can call the outer isValidImageInPort and writeWideLineROItoPort and pass
   * OriginSetup.this to the base helpers that report ROIs lying off the image. The top half holds
   * the image panel, and the lower half is a card layout with one card per tab button.
   */
  class OriginSetupPanel extends BaseSetupPanel implements ActionListener {
    /**
     * True while controls are being set by code (the constructor, enterPanel, and the tab
     * re-enable in imageChanged). Listeners and setters test it and then skip their port writes or
     * retraining, so loading saved values does not retrain the tool once per control.
     */
    private boolean initializing_;
    /**
     * Cleared on each enterPanel, so the display tab rebuilds its table on the first visit after
     * every entry and only refreshes values on later visits.
     */
    private boolean displaySetupInitialized_;
    /**
     * Set from the setup chunk and by the tab buttons, and forced to 0 when no valid image is
     * present. exitCardPanel reads it before it changes, to know which tab is being left.
     */
    private int ordinal_; // Selected tab: 0=general, 1=location, 2=ROI setup, 3=display
    private JToggleButton generalRB_;
    private JToggleButton locationRB_;
    private JToggleButton roiSetupRB_;
    private JToggleButton displayRB_;
    /**
     * Shown in place of the image panel while the location tab is active; exitCardPanel puts the
     * image panel back.
     */
    private JPanel locationGraphicPanel_;

    /**
     * Four mutually exclusive location types. Their selection is never read from a port:
     * findCurrentLocationType infers it from which ROI ports hold a zero-length line, and leaving
     * the location tab clears the ROI ports the chosen type does not use.
     */
    private JRadioButton oneDirectionRadio_;
    private JRadioButton directionAngleRadio_;
    private JRadioButton twoDirectionsRadio_;
    private JRadioButton twoDirectionsAngleRadio_;

    /**
     * Card names used both when adding cards to lowerHalf_ and when showing them, so each pair
     * must match exactly.
     */
    private String generalTag_;
    private String locationTag_;
    private String roiSetupTag_;
    private String displayTag_;

    private JPanel roiSetupPanel_;
    private JPanel roiSetupOuterPanel_;

    /**
     * Bright maps to 0 and Dark to any non-zero value on the Primary/Secondary Object Color To
     * Find port. The perpendicular pair below uses the same mapping on its own port.
     */
    private JRadioButton primBrightRB_;
    private JRadioButton primDarkRB_;
    private JCheckBox primUseCenterCheck_;
    /**
     * Built with the range NO_NOISE_LEVEL to HIGH_NOISE_LEVEL, but enterPanel replaces the minimum
     * and maximum with the Noise Level port's own range.
     */
    private JSlider sensitivitySlider_;

    private JRadioButton perpBrightRB_;
    private JRadioButton perpDarkRB_;
    private JCheckBox perpUseCenterCheck_;
    private JPanel primarySection_;
    private JPanel perpSection_;
    private JPanel sensitivityOuterPanel_;

    /**
     * Drive the primary section's border: a line border in primaryColor_ when only one search
     * direction is used, and an etched border in both colours when the secondary ROI is in play.
     * They match the primary and secondary ROI colours registered in createROIs.
     */
    private Color primaryColor_ = Color.ORANGE;
    private Color secondaryColor_ = Color.GREEN;

    private BaseGeneralPane generalPane_;

    private JCheckBox adjustableCheck_;
    private JPanel thresholdSliderPanel_;
    private JSlider thresholdSlider_;
    /**
     * One decimal place on the threshold slider. precisionMultipler_ is 10 to the power 1, which
     * is 10, so the slider spans 0 to 1000 and a slider value of 375 stands for 37.5 percent.
     */
    private int precision_ = 1;
    private double precisionMultipler_ = Math.pow(10, precision_);
    private JPanel thresholdOuterSection_;
    private JPanel adjustablePanel_;
    private JRadioButton selEndpointsRB_;
    private JRadioButton firstEdgeRB_;

    /**
     * Visible only when point selection is the selectable-endpoint mode (port value 0). When
     * ticked, the points-found overlay becomes editable so the user can pick a point, and the
     * search ROI becomes read-only. The primary box also governs the secondary pair.
     */
    private JCheckBox selectEndpointPrimCheck_;
    private JCheckBox selectEndpointPerpCheck_;

    /**
     * Ensure a SelectedEventListener is attached to each points-found overlay only once for the
     * life of this panel.
     */
    private boolean selectedPrimListenerAdded_;
    private boolean selectedSecListenerAdded_;
    private boolean selectedPerpListenerAdded_;
    /**
     * One-based point numbers mirrored from the Point Number ports. -1 means the port could not be
     * read, and 0 means no point is chosen, so the highlight code only selects a vertex for values
     * of 1 or more.
     */
    private int selectedPrimEndpoint_;
    private int selectedSecEndpoint_;
    private int selectedPerpEndpoint_;
    /**
     * Set for the duration of enterCardPanel, so the highlight methods do not show the
     * beginning-point error while a tab is being built.
     */
    private boolean enteringCardPanel_;
    private JLabel passedText_;

    private BaseDisplayPane displayPanel_;
    /**
     * Port name to colour map filled by createROIs and handed to the display pane, so both views
     * draw each ROI in the same colour.
     */
    private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

    /**
     * Stops on the sensitivity slider. Text labels are placed only at the two ends: More at
     * NO_NOISE_LEVEL and Less at HIGH_NOISE_LEVEL.
     */
    private static final int NO_NOISE_LEVEL = 0;
    private static final int LOW_NOISE_LEVEL = 1;
    private static final int MED_NOISE_LEVEL = 2;
    private static final int HIGH_NOISE_LEVEL = 3;

    // ====================================================
    // Constructor
    // ====================================================
    OriginSetupPanel(Tool1 toolInstance, SetupNotifier setupNotifier) {
      // Everything up to the last line runs with initializing_ true, so listeners fired while
      // controls are built do no port work. The flag is cleared only at the very end.
      super(toolInstance, setupNotifier, false);
      initializing_ = true;
      // The panel itself listens to the tab buttons; actionPerformed swaps the visible card.
      buttonBar_.addActionListener(this);

      // Each addButton call returns the toggle button it created, and these references are what
      // actionPerformed compares event sources against.
      generalRB_ = buttonBar_.addButton(Localizer.getString("General"),
          Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
      locationRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_Location_Label"),
          Localizer.getString("Origin_Setup_Location_Tooltip"));
      roiSetupRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_PassFail_Label"),
          Localizer.getString("Origin_Setup_PassFail_Tooltip"));
      displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
          Localizer.getString("Setup_DisplayRB_Tooltip"));

      // Subclass hook that routes user edits of the three search ROIs to the matching setter,
      // which writes the port, retrains and redraws. Edits to any other ROI, such as the
      // points-found overlays, are not handled by this override.
      imagePanel_ = new BaseImagePanel(toolInstance, setupNotifier) {
        protected void roiChanged(PortROI portROI) {
          // Get the latest ROI setup if it changed
          if (portROI.getPortName().equals("Primary ROI")) {
            OriginSetupPanel.this.setPrimaryROI(portROI);
          } else if (portROI.getPortName().equals("Secondary ROI")) {
            OriginSetupPanel.this.setSecondaryROI(portROI);
          } else if (portROI.getPortName().equals("Perpendicular ROI")) {
            OriginSetupPanel.this.setPerpendicularROI(portROI);
          }
        }
      };

      // createROIs registers ROIs on imagePanel_, so it has to run after the image panel above has
      // been created.
      createROIs();
      addPanelUpperHalf();

      // Panel for the graphic in location tab
      locationGraphicPanel_ = new JPanel();
      Class clazz = getClass();
      ImageIcon icon = new ImageIcon(clazz.getResource("images/Locate_NewOrigin.gif"));
      // The location graphic is scaled smoothly to 409 by 300 pixels to fill the slot normally
      // taken by the image panel.
      ImageIcon reducedicon = new ImageIcon(
          icon.getImage().getScaledInstance(409, 300, Image.SCALE_SMOOTH));
      JLabel graphicHolder = new JLabel("");
      graphicHolder.setIcon(reducedicon);
      locationGraphicPanel_.add(graphicHolder);
      locationGraphicPanel_.setBackground(Color.BLACK);

      // Tags for the card panel
      generalTag_ = new String("general");
      locationTag_ = new String("location");
      roiSetupTag_ = new String("setup");
      displayTag_ = new String("display");
      addPanelLowerHalf();

      generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
      generalPane_.setVisible(false);

      // The descriptor from createToolOutput is filled with the Success and origin ports by
      // getToolOutput, and the display pane lists those outputs using the colours in setupROIs_.
      ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(82);
      OriginSetup.getToolOutput(toolOutput);
      displayPanel_ = new BaseDisplayPane(this, toolOutput);
      displayPanel_.setSetupROIs(setupROIs_);

      // =======================================================
      // Location Panel
      // =======================================================
      JPanel locationPanel = new JPanel();
      // VerticalFlowLayout stacks the four location radios top-aligned, one per row.
      locationPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) locationPanel.getLayout())
          .setAlignment(VerticalFlowLayout.TOP);
      locationPanel.setBackground(BACKGROUND_COLOR);
      locationPanel.setVisible(false);

      oneDirectionRadio_ = new JRadioButton(
          Localizer.getString("Origin_Setup_Locate_One_Direction"));
      // Preferred sizes and plain fonts are applied only when the system font is not in use. With
      // the system font, Swing's default sizing is left in place, and the same pattern repeats for
      // most controls below.
      if (!ToolSetupSupport.useSystemFont()) {
        oneDirectionRadio_.setPreferredSize(new Dimension(200, 20));
      }
      oneDirectionRadio_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        oneDirectionRadio_.setFont(PLAIN_FONT);
      }
      oneDirectionRadio_
          .setToolTipText(Localizer.getString("Origin_Setup_Locate_One_Direction_Tooltip"));

      directionAngleRadio_ = new JRadioButton(
          Localizer.getString("Origin_Setup_Locate_Direction_Angle"));
      if (!ToolSetupSupport.useSystemFont()) {
        directionAngleRadio_.setPreferredSize(new Dimension(200, 20));
      }
      directionAngleRadio_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        directionAngleRadio_.setFont(PLAIN_FONT);
      }
      directionAngleRadio_
          .setToolTipText(Localizer.getString("Origin_Setup_Locate_Direction_Angle_Tooltip"));

      twoDirectionsRadio_ = new JRadioButton(
          Localizer.getString("Origin_Setup_Locate_Two_Directions"));
      if (!ToolSetupSupport.useSystemFont()) {
        twoDirectionsRadio_.setPreferredSize(new Dimension(200, 20));
      }
      twoDirectionsRadio_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        twoDirectionsRadio_.setFont(PLAIN_FONT);
      }
      twoDirectionsRadio_
          .setToolTipText(Localizer.getString("Origin_Setup_Locate_Two_Directions_Tooltip"));

      twoDirectionsAngleRadio_ = new JRadioButton(
          Localizer.getString("Origin_Setup_Locate_Two_Directions_Angle"));
      if (!ToolSetupSupport.useSystemFont()) {
        twoDirectionsAngleRadio_.setPreferredSize(new Dimension(200, 20));
      }
      twoDirectionsAngleRadio_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        twoDirectionsAngleRadio_.setFont(PLAIN_FONT);
      }
      twoDirectionsAngleRadio_
          .setToolTipText(Localizer.getString("Origin_Setup_Locate_Two_Directions_Angle_Tooltip"));

      // The buttons are added in a different order from their creation: one direction, two
      // directions, direction plus angle, two directions plus angle.
      locationPanel.add(oneDirectionRadio_);
      locationPanel.add(twoDirectionsRadio_);
      locationPanel.add(directionAngleRadio_);
      locationPanel.add(twoDirectionsAngleRadio_);

      if (!ToolSetupSupport.useSystemFont()) {
        locationPanel.setPreferredSize(new Dimension(400, 50));
      }
      // The negative EmptyBorder insets pull the content outward to tighten the layout. Several
      // panels below use the same approach with other values.
      locationPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));

      // Grouping makes the four location types exclusive, so at most one is selected at a time.
      ButtonGroup typeGroup = new ButtonGroup();
      typeGroup.add(oneDirectionRadio_);
      typeGroup.add(directionAngleRadio_);
      typeGroup.add(twoDirectionsRadio_);
      typeGroup.add(twoDirectionsAngleRadio_);
      // ==========================================================
      // End: Location Panel
      // ==========================================================

      // =========================================================
      // ROI Setup Panel
      // =========================================================
      roiSetupOuterPanel_ = new JPanel();
      ((FlowLayout) roiSetupOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      // The outer FlowLayout panel keeps the vertically stacked setup panel pinned to the left.
      roiSetupOuterPanel_.setBorder(new EmptyBorder(-5, -2, -5, 0));

      roiSetupPanel_ = new JPanel();
      roiSetupOuterPanel_.add(roiSetupPanel_);

      roiSetupPanel_.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) roiSetupPanel_.getLayout())
          .setAlignment(VerticalFlowLayout.TOP);
      roiSetupPanel_.setBackground(BACKGROUND_COLOR);
      roiSetupPanel_.setBorder(new EmptyBorder(-5, -5, -5, 0));

      roiSetupOuterPanel_.setVisible(false);

      // ================================
      // Pass Fail Display
      // ================================
      JPanel pointSelPanel = new JPanel();
      ((FlowLayout) pointSelPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      // This row mixes the pass/fail readout and the point-selection choice, separated by an
      // 81-pixel strut.
      pointSelPanel.setBorder(new EmptyBorder(-5, -4, -10, -5));
      roiSetupPanel_.add(pointSelPanel);

      JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
      if (!ToolSetupSupport.useSystemFont()) {
        passedLabel.setFont(PLAIN_FONT);
      }

      passedText_ = new JLabel(Localizer.getString("Failed"));
      if (!ToolSetupSupport.useSystemFont()) {
        passedText_.setFont(PLAIN_FONT);
      }
      // Starts as Failed in the fail colour until displayResults reads the Success port.
      passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);

      pointSelPanel.add(passedLabel);
      pointSelPanel.add(passedText_);

      pointSelPanel.add(Box.createHorizontalStrut(81));

      JLabel pointSelLabel = new JLabel(Localizer.getString("Origin_Setup_Point_Selection"));
      if (!ToolSetupSupport.useSystemFont()) {
        pointSelLabel.setFont(PLAIN_FONT);
      }
      pointSelLabel
          .setToolTipText(Localizer.getString("Origin_Setup_Point_Selection_Tooltip"));
      pointSelPanel.add(pointSelLabel);

      selEndpointsRB_ = new JRadioButton(
          Localizer.getString("Origin_Setup_Selectable_EndPoint"));
      selEndpointsRB_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        selEndpointsRB_.setFont(PLAIN_FONT);
      }
      // The point-selection radios call setPointSelection without testing initializing_. That
      // method still writes the port during initialization and only skips the retrain.
      selEndpointsRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPointSelection();
        }
      });

      // firstEdgeRB_ selected means port value 1, and selEndpointsRB_ means 0.
      firstEdgeRB_ = new JRadioButton(Localizer.getString("Origin_Setup_Use_First_Point"));
      firstEdgeRB_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        firstEdgeRB_.setFont(PLAIN_FONT);
      }
      firstEdgeRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPointSelection();
        }
      });
      pointSelPanel.add(selEndpointsRB_);
      pointSelPanel.add(firstEdgeRB_);

      // Exclusive pair; enterPanel selects one of them from the port, and setSelected does not
      // fire these action listeners.
      ButtonGroup pointGroup = new ButtonGroup();
      pointGroup.add(selEndpointsRB_);
      pointGroup.add(firstEdgeRB_);

      // =========================================
      // Primary Section
      // =========================================
      primaryColor_ = Color.ORANGE;
      secondaryColor_ = Color.GREEN;

      primarySection_ = new JPanel();

      primarySection_.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) primarySection_.getLayout())
          .setAlignment(VerticalFlowLayout.TOP);
      // Titled borders use the component's font unless the custom font set is active, in which
      // case BOLD_FONT is used. enterCardPanel repeats this choice when it rebuilds the border.
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont()) {
        borderFont = BOLD_FONT;
      }
      // Starting border is etched in both colours, and enterCardPanel replaces it to match the
      // selected location type.
      primarySection_.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
          Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"),
          TitledBorder.LEFT, TitledBorder.TOP, borderFont,
          java.awt.Color.BLACK));
      if (!ToolSetupSupport.useSystemFont()) {
        primarySection_.setPreferredSize(new Dimension(440, 50));
      }
      roiSetupPanel_.add(primarySection_);

      JPanel primFindObjPanel = new JPanel();
      ((FlowLayout) primFindObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      primFindObjPanel.setBorder(new EmptyBorder(-8, -4, -10, 0));
      JLabel primFindObjLabel = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
      if (!ToolSetupSupport.useSystemFont()) {
        primFindObjLabel.setFont(PLAIN_FONT);
      }
      primFindObjLabel
          .setToolTipText(Localizer.getString("Origin_Setup_Find_Objects_Prim_Tooltip"));

      primBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
      if (!ToolSetupSupport.useSystemFont()) {
        primBrightRB_.setFont(PLAIN_FONT);
      }
      // Fires on every click, including a click on the button that is already selected, so
      // setPrimSecObjectColor rewrites the same value and retrains.
      primBrightRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPrimSecObjectColor();
        }
      });

      primDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
      if (!ToolSetupSupport.useSystemFont()) {
        primDarkRB_.setFont(PLAIN_FONT);
      }
      primDarkRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPrimSecObjectColor();
        }
      });

      // Ticking writes the Center On Primary/Secondary Objects port through setPrimSecUseCenter.
      primUseCenterCheck_ = new JCheckBox(Localizer.getString("Origin_Setup_Center_On"));
      if (!ToolSetupSupport.useSystemFont()) {
        primUseCenterCheck_.setFont(PLAIN_FONT);
      }
      primUseCenterCheck_
          .setToolTipText(Localizer.getString("Origin_Setup_Prim_Center_On_Tooltip"));
      primUseCenterCheck_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Guarded, unlike the bright and dark buttons, so a checkbox toggled during
          // initialization writes nothing at all.
          if (!initializing_) {
            setPrimSecUseCenter();
          }
        }
      });

      // Grouping keeps exactly one of Bright and Dark selected after the first selection.
      ButtonGroup primFindButtonGroup = new ButtonGroup();
      primFindButtonGroup.add(primBrightRB_);
      primFindButtonGroup.add(primDarkRB_);

      primFindObjPanel.add(primFindObjLabel);
      primFindObjPanel.add(primBrightRB_);
      primFindObjPanel.add(primDarkRB_);
      primFindObjPanel.add(Box.createHorizontalStrut(15));
      primFindObjPanel.add(primUseCenterCheck_);
      primarySection_.add(primFindObjPanel);

      selectEndpointPrimCheck_ = new JCheckBox(
          Localizer.getString("Origin_Setup_Select_EndPoint"));
      if (!ToolSetupSupport.useSystemFont()) {
        selectEndpointPrimCheck_.setFont(PLAIN_FONT);
      }
      selectEndpointPrimCheck_
          .setToolTipText(Localizer.getString("Origin_Setup_Select_EndPoint_Tooltip"));
      // Toggling only swaps which of the primary (and, for angle types, secondary) ROI and overlay
      // is editable. It writes no ports.
      selectEndpointPrimCheck_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            selectPrimEndpoint();
          }
        }
      });

      // The endpoint checkbox sits at the end of the find-objects row after a 5-pixel gap, rather
      // than on a row of its own.
      primFindObjPanel.add(Box.createHorizontalStrut(5));
      primFindObjPanel.add(selectEndpointPrimCheck_);

      // =========================================
      // Perp Section
      // =========================================
      Color perpColor = Color.CYAN;

      // Shown only for the two location types that include a perpendicular direction;
      // enterCardPanel adds and removes it.
      perpSection_ = new JPanel();

      perpSection_.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) perpSection_.getLayout()).setAlignment(VerticalFlowLayout.TOP);
      // A plain line border in cyan, matching the perpendicular ROI colour registered in
      // createROIs.
      perpSection_.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createLineBorder(perpColor),
          Localizer.getString("Origin_Setup_Perp_ROI_BorderTitle"), TitledBorder.LEFT,
          TitledBorder.TOP, borderFont, java.awt.Color.BLACK));
      if (!ToolSetupSupport.useSystemFont()) {
        perpSection_.setPreferredSize(new Dimension(440, 50));
      }
      roiSetupPanel_.add(perpSection_);

      JPanel perpFindObjPanel = new JPanel();
      ((FlowLayout) perpFindObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      // Slightly different insets from the primary row (-3 versus -4 on the left) line the two
      // rows up inside their bordered sections.
      perpFindObjPanel.setBorder(new EmptyBorder(-8, -3, -10, 0));
      JLabel perpFindObjLabel = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
      if (!ToolSetupSupport.useSystemFont()) {
        perpFindObjLabel.setFont(PLAIN_FONT);
      }
      perpFindObjLabel
          .setToolTipText(Localizer.getString("Origin_Setup_Find_Objects_Perp_Tooltip"));

      perpBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
      if (!ToolSetupSupport.useSystemFont()) {
        perpBrightRB_.setFont(PLAIN_FONT);
      }
      // Same unguarded click handling as the primary colour buttons, targeting the perpendicular
      // colour port.
      perpBrightRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPerpObjectColor();
        }
      });

      perpDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
      if (!ToolSetupSupport.useSystemFont()) {
        perpDarkRB_.setFont(PLAIN_FONT);
      }
      perpDarkRB_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setPerpObjectColor();
        }
      });
      perpUseCenterCheck_ = new JCheckBox(Localizer.getString("Origin_Setup_Center_On"));
      if (!ToolSetupSupport.useSystemFont()) {
        perpUseCenterCheck_.setFont(PLAIN_FONT);
      }
      perpUseCenterCheck_
          .setToolTipText(Localizer.getString("Origin_Setup_Perp_Center_On_Tooltip"));
      // Ticking writes the Center On Perpendicular Object port via setPerpUseCenter, skipped while
      // initializing.
      perpUseCenterCheck_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            setPerpUseCenter();
          }
        }
      });

      ButtonGroup perpFindButtonGroup = new ButtonGroup();
      perpFindButtonGroup.add(perpBrightRB_);
      perpFindButtonGroup.add(perpDarkRB_);

      perpFindObjPanel.add(perpFindObjLabel);
      perpFindObjPanel.add(perpBrightRB_);
      perpFindObjPanel.add(perpDarkRB_);
      perpFindObjPanel.add(Box.createHorizontalStrut(15));
      perpFindObjPanel.add(perpUseCenterCheck_);
      perpSection_.add(perpFindObjPanel);

      selectEndpointPerpCheck_ = new JCheckBox(
          Localizer.getString("Origin_Setup_Select_EndPoint"));
      if (!ToolSetupSupport.useSystemFont()) {
        selectEndpointPerpCheck_.setFont(PLAIN_FONT);
      }
      selectEndpointPerpCheck_
          .setToolTipText(Localizer.getString("Origin_Setup_Select_EndPoint_Tooltip"));
      // Guarded by initializing_, like the primary endpoint checkbox; it swaps editability of the
      // perpendicular ROI and its overlay only.
      selectEndpointPerpCheck_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            selectPerpEndpoint();
          }
        }
      });

      perpFindObjPanel.add(Box.createHorizontalStrut(5));
      perpFindObjPanel.add(selectEndpointPerpCheck_);

      // ===========================================================
      // Sensitivity Panel
      // ===========================================================
      sensitivityOuterPanel_ = new JPanel();
      ((FlowLayout) sensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      // sensitivityOuterPanel_ ends up holding both the noise panel and the threshold section side
      // by side.
      sensitivityOuterPanel_.setBorder(new EmptyBorder(-5, -5, 0, 0));
      if (!ToolSetupSupport.useSystemFont()) {
        sensitivityOuterPanel_.setPreferredSize(new Dimension(440, 105));
      }

      // The vertical wrapper adds an 8-pixel spacer under the titled noise panel.
      JPanel sensitivityVertPanel = new JPanel();
      sensitivityVertPanel.setLayout(new VerticalFlowLayout());
      sensitivityVertPanel.setBorder(new EmptyBorder(-5, -6, 0, 0));
      ((VerticalFlowLayout) sensitivityVertPanel.getLayout())
          .setAlignment(VerticalFlowLayout.TOP);
      JPanel sensitivityPanel = new JPanel();
      sensitivityVertPanel.add(sensitivityPanel);
      sensitivityVertPanel.add(Box.createVerticalStrut(8));
      ((FlowLayout) sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

      Font borderPlainFont = getFont();
      if (!ToolSetupSupport.useSystemFont()) {
        borderPlainFont = BaseSetupPanel.PLAIN_FONT;
      }
      sensitivityPanel.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(), Localizer.getString("Noise_Sensitivity"),
          TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont,
          java.awt.Color.BLACK));
      sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

      // Integer range 0 to 3 at construction; enterPanel resets it from the port.
      sensitivitySlider_ = new JSlider(NO_NOISE_LEVEL, HIGH_NOISE_LEVEL);
      sensitivitySlider_.setUI(new SetupSliderUI(sensitivitySlider_));

      if (!ToolSetupSupport.useSystemFont()) {
        sensitivitySlider_.setPreferredSize(new Dimension(190, 50));
      }

      if (!ToolSetupSupport.useSystemFont()) {
        sensitivitySlider_.setFont(PLAIN_FONT);
      }
      // Spacing 1 with snap-to-ticks means only whole levels can be chosen.
      sensitivitySlider_.setMajorTickSpacing(1);
      sensitivitySlider_.setPaintLabels(true);
      sensitivitySlider_.setPaintTicks(true);
      sensitivitySlider_.setSnapToTicks(true);
      // Acts only once a drag ends, when getValueIsAdjusting is false, so one drag retrains once.
      // The setValue in enterPanel also fires this listener, but initializing_ is true then, so
      // nothing is written.
      sensitivitySlider_.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          if (!sensitivitySlider_.getValueIsAdjusting()) {
            if (!initializing_) {
              setNoiseLevel();
            }
          }
        }
      });

      // Built with an initial capacity of 6 but filled with four entries, one per noise level.
      Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);

      JLabel more = new JLabel(Localizer.getString("More"));
      if (!ToolSetupSupport.useSystemFont()) {
        more.setFont(PLAIN_FONT);
      }
      JLabel less = new JLabel(Localizer.getString("Less"));
      if (!ToolSetupSupport.useSystemFont()) {
        less.setFont(PLAIN_FONT);
      }
      // More sits at the lowest noise level and Less at the highest, so the labels read as
      // sensitivity, the reverse of the level number. The two middle stops get empty labels.
      labelTable.put(new Integer(NO_NOISE_LEVEL), more);
      labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
      labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
      labelTable.put(new Integer(HIGH_NOISE_LEVEL), less);
      sensitivitySlider_.setLabelTable(labelTable);

      sensitivityPanel.add(sensitivitySlider_);
      sensitivityOuterPanel_.add(sensitivityVertPanel);
      roiSetupPanel_.add(sensitivityOuterPanel_);
      // =========================================================================
      // End: Sensitivity Section
      // =========================================================================

      // ====================================================================
      // Threshold Section
      // ====================================================================
      thresholdOuterSection_ = new JPanel();

      // Its contents are swapped by enterPanel and setThreshold: either the checkbox plus a
      // 65-pixel strut, or the checkbox plus the slider panel.
      thresholdOuterSection_.setLayout(new VerticalFlowLayout());
      thresholdOuterSection_.setBorder(new EmptyBorder(-5, -5, 0, -7));
      if (!ToolSetupSupport.useSystemFont()) {
        thresholdOuterSection_.setPreferredSize(new Dimension(200, 105));
      }
      ((VerticalFlowLayout) thresholdOuterSection_.getLayout())
          .setAlignment(VerticalFlowLayout.TOP);
      // The threshold section sits to the right of the noise panel inside sensitivityOuterPanel_,
      // so when enterCardPanel removes and re-adds that panel, both move together.
      sensitivityOuterPanel_.add(Box.createHorizontalStrut(13));
      sensitivityOuterPanel_.add(thresholdOuterSection_);

      adjustablePanel_ = new JPanel();
      ((FlowLayout) adjustablePanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      adjustablePanel_.setBorder(new EmptyBorder(-2, -8, 0, 0));
      thresholdOuterSection_.add(adjustablePanel_);

      // Ticking and unticking switch the Blob Threshold Method port between 1 and 0 through
      // setThreshold.
      adjustableCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
      if (!ToolSetupSupport.useSystemFont()) {
        adjustableCheck_.setFont(PLAIN_FONT);
      }
      adjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
      adjustableCheck_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            setThreshold();
          }
        }
      });

      adjustablePanel_.add(adjustableCheck_);

      // Threshold slider
      thresholdSliderPanel_ = new JPanel();
      // BorderLayout centres the slider inside the titled border.
      thresholdSliderPanel_.setLayout(new BorderLayout());
      // A titled etched border wraps an inner EmptyBorder with -5 top inset that pulls the slider
      // up under the title.
      CompoundBorder border = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
              Localizer.getString("Origin_Setup_Threshold_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont,
              java.awt.Color.BLACK), new EmptyBorder(-5, 0, 0, 0));

      thresholdSliderPanel_.setBorder(border);
      // The integer slider spans 0 to 1000, which is 100 percent times the multiplier of 10. Major
      // ticks every 20 units fall every 2.0 percent.
      thresholdSlider_ = new JSlider(0, (int) (100.0 * precisionMultipler_));
      thresholdSlider_.setUI(new SetupSliderUI(thresholdSlider_));
      if (!ToolSetupSupport.useSystemFont()) {
        thresholdSlider_.setPreferredSize(new Dimension(185, 50));
      } else {
        // With the system font the slider is widened to 225 pixels instead of 185.
        thresholdSlider_.setPreferredSize(new Dimension(225, 50));
      }
      thresholdSlider_.setBackground(BACKGROUND_COLOR);
      thresholdSlider_.setMajorTickSpacing(20);
      thresholdSlider_.setPaintLabels(true);
      thresholdSlider_.setPaintTicks(true);
      thresholdSlider_
          .setToolTipText(Localizer.getString("Origin_Setup_Threshold_Tooltip"));
      // The base helper receives the same precision, multiplier, step of 20 and the 0 to 1000
      // range, and builds the slider's labels from them.
      createFloatSliderLabels(thresholdSlider_, precision_, precisionMultipler_, 20, 0.0,
          100.0 * precisionMultipler_, borderPlainFont);
      // Same end-of-drag and initialization guards as the sensitivity slider. The value is divided
      // back by the multiplier in setThresholdPercent.
      thresholdSlider_.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          if (!thresholdSlider_.getValueIsAdjusting()) {
            if (!initializing_) {
              setThresholdPercent();
            }
          }
        }
      });
      thresholdSliderPanel_.add(thresholdSlider_, BorderLayout.CENTER);
      // ====================================================================
      // End: Threshold Section
      // ====================================================================

      // =======================================================
      // End: ROI Setup Card Panel
      // =======================================================

      lowerHalf_.add(generalPane_, generalTag_);
      // The order of these cards does not matter, because cards are chosen by tag in
      // actionPerformed.
      lowerHalf_.add(locationPanel, locationTag_);
      lowerHalf_.add(roiSetupOuterPanel_, roiSetupTag_);
      lowerHalf_.add(displayPanel_, displayTag_);

      // Cleared only after every control and card exists, so later user actions trigger port
      // writes and retraining.
      initializing_ = false;
    }

    /**
     * After base creation, seeds the display pane's defaults from the tool instance.
     */
    public void toolCreated() {
      super.toolCreated();

      displayPanel_.setDefaults(toolInstance_);
    }

    /**
     * Drops the localized no-edges message, which several setters below handle themselves by
     * refreshing or rerunning the tool. Any other message, including null, goes to the base class.
     */
    void displayErrorMessage(String message) {
      if (Localizer.getString("Origin_Setup_No_Edges_Error").equals(message)) {
      } // ignore this one
      else {
        super.displayErrorMessage(message);
      }
    }

    /**
     * Each tab switch runs exitCardPanel for the old ordinal, changes ordinal_, runs
     * enterCardPanel for the new one and shows its card. The order matters: exitCardPanel must see
     * the old ordinal to restore the image panel and clear unused ROI ports when leaving the
     * location tab.
     */
    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == generalRB_) {
        exitCardPanel();
        ordinal_ = 0;
        enterCardPanel();
        cardlayout_.show(lowerHalf_, generalTag_);
      } else if (source == locationRB_) {
        exitCardPanel();
        ordinal_ = 1;
        enterCardPanel();
        cardlayout_.show(lowerHalf_, locationTag_);
      } else if (source == roiSetupRB_) {
        exitCardPanel();
        ordinal_ = 2;
        enterCardPanel();
        cardlayout_.show(lowerHalf_, roiSetupTag_);
      } else if (source == displayRB_) {
        exitCardPanel();
        ordinal_ = 3;
        enterCardPanel();
        cardlayout_.show(lowerHalf_, displayTag_);
      }
    }

    /**
     * On a valid image, pushes the image to the image panel, re-enables the location and pass/fail
     * tabs, then refreshes whatever the current tab shows. On an invalid image, it runs
     * exitCardPanel for the current tab, sets ordinal_ to 0 and disables those two tabs.
     */
    public void imageChanged(int state) {
      super.imageChanged(state);
      boolean imageOK = OriginSetup.this.isValidImageInPort();
      if (imageOK) {
        try {

          // Update image
          String imagePortName = "Input Image";
          // Reads the image straight from the Input Image port, so the image panel shows the
          // port's current value rather than a cached copy.
          PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
          Port1 imagePort = (Port1) imagePropRef.getProperty();
          VTImage vtImage = (VTImage) imagePort.getValue();
          WTImage wtImage = (WTImage) vtImage.getAsWTBase();
          imagePanel_.updateImage(wtImage);

          // Suppress listeners while the tabs are re-enabled
          initializing_ = true;

          // The tab buttons are re-enabled here too, not only in eventOccurred, so a changed but
          // still valid image keeps them usable.
          locationRB_.setEnabled(true);
          roiSetupRB_.setEnabled(true);

          initializing_ = false;
        } catch (Exception ex) {
          // A failure while loading is checked against each search ROI's extents on the new image,
          // passing false for trainPerp.
          if (imageOK) {
            checkForAllROIsOffImage(ex, false);
          }
        }
        // Only the pass/fail and display tabs need refreshing. The ROI index passed to roiOffImage
        // and checkForZeroROI is 1 for primary, 2 for secondary and 3 for perpendicular,
        // consistently through this class.
        switch (ordinal_) {
        case 0:
          break;
        case 1:
          break;
        case 2:
          // The primary extents are checked only when the primary points-found overlay exists, and
          // the saved primary endpoint is then highlighted again on it.
          PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
          if (roi != null) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                roiOffImage("Primary ROI", OriginSetup.this, 1);
              }
            }
            updateSelectedPrimEndpoint();
          }
          // The perpendicular ROI is in use only for the two location types with a second
          // direction. A zero-length one that is on the image is given a default position by
          // checkForZeroROI.
          if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                roiOffImage("Perpendicular ROI", OriginSetup.this, 3);
              } else {
                checkForZeroROI("Perpendicular ROI", 3);
              }
            }

            roi = (PolypointROI) imagePanel_.getBaseROI("Perpendicular Points Found");
            if (roi != null) {
              updateSelectedPerpEndpoint();
            }
          }

          // The secondary ROI is in use only for the two angle types, and is handled in the same
          // way as the perpendicular ROI.
          if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                roiOffImage("Secondary ROI", OriginSetup.this, 2);
              } else {
                checkForZeroROI("Secondary ROI", 2);
              }
            }

            roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
            if (roi != null) {
              updateSelectedSecEndpoint();
            }
          }
          break;
        // The display tab reloads port values and redraws its ROIs for the current execution
        // state.
        case 3:
          displayPanel_.updatePortValues();
          displayPanel_.updateROIs(toolExecutionState_);
          imagePanel_.updateROIs();
          break;
        }
      } else {
        exitCardPanel();
        ordinal_ = 0;
        locationRB_.setEnabled(false);
        roiSetupRB_.setEnabled(false);
      }
    }

    /**
     * Keeps the general pane pointing at the same tool instance as this panel.
     */
    protected void setToolInstance(Runnable1 toolInstance) {
      super.setToolInstance(toolInstance);
      generalPane_.setToolInstance(toolInstance);
    }

    /**
     * Loads every control from the tool's ports with initializing_ set, runs the tool once so the
     * results are current, shows pass/fail, then clicks the saved tab button so the normal exit
     * and enter card sequence runs. Each port is read in its own try block, so one missing or
     * mistyped port shows an error without stopping the others from loading.
     */
    public void enterPanel() {
      initializing_ = true;
      // Resetting this makes the next display-tab visit rebuild its table from the tool.
      displaySetupInitialized_ = false;
      super.enterPanel();
      showImageValues();
      // The location type is inferred before the tab is entered, because enterCardPanel and
      // imageChanged decide which ROIs to show from these radios.
      findCurrentLocationType();

      // Endpoint numbers are loaded before any highlight code runs; highlighting happens once the
      // saved tab is clicked below.
      getPrimSecEndpoints();
      getPerpEndpoint();

      boolean imageOK = OriginSetup.this.isValidImageInPort();

      // Clears the base class's newTool_ flag on the first entry; no other new-tool work is done
      // here.
      if (newTool_) {
        newTool_ = false;

      }
      try {

        // Mark the location types that depend on patched Secondary/Perpendicular ROI ports
        String portName = "Secondary ROI";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        Port1 portSec = (Port1) propRef.getProperty(); // get Port

        portName = "Perpendicular ROI";
        propRef = toolInstance_.getProperty(portName);
        Port1 portPerp = (Port1) propRef.getProperty(); // Get Port

        // Each location radio is passed to updatePatchedState with whether a port its selection
        // would clear is patched. One direction clears both the secondary and perpendicular ports,
        // direction plus angle clears the perpendicular port, and two directions clears the
        // secondary port. Two directions plus angle clears neither and is not passed here.
        updatePatchedState(oneDirectionRadio_, portSec.isPatched()
            || portPerp.isPatched(), Localizer.getString("Origin_Setup_Locate_One_Direction"));
        updatePatchedState(directionAngleRadio_, portPerp.isPatched(),
            Localizer.getString("Origin_Setup_Locate_Direction_Angle"));
        updatePatchedState(twoDirectionsRadio_, portSec.isPatched(),
            Localizer.getString("Origin_Setup_Locate_Two_Directions"));
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Find out how the points are selected (selectable endpoint/first point)
        String portName = "Point Selection Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
          // Value 0 selects the selectable-endpoint mode and shows both endpoint checkboxes; any
          // other value selects first point and hides them. setSelected does not fire action
          // events, so the port is not rewritten here.
          if (wtLevel.getVal() == 0) {
            selEndpointsRB_.setSelected(true);
            selectEndpointPrimCheck_.setVisible(true);
            selectEndpointPerpCheck_.setVisible(true);
          } else {
            firstEdgeRB_.setSelected(true);
            selectEndpointPrimCheck_.setVisible(false);
            selectEndpointPerpCheck_.setVisible(false);
          }
          // Both radios get the same patched state because they drive the same port.
          updatePatchedState(selEndpointsRB_, port.isPatched(),
              Localizer.getString("Origin_Setup_Selectable_EndPoint"));
          updatePatchedState(firstEdgeRB_, port.isPatched(),
              Localizer.getString("Origin_Setup_Use_First_Point"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Find out which way we are finding objects (bright/dark) for primary/sec results
        String portName = "Primary/Secondary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
          // 0 selects Bright and any other value Dark, the same mapping setPrimSecObjectColor
          // writes.
          if (wtLevel.getVal() == 0) {
            primBrightRB_.setSelected(true);
          } else {
            primDarkRB_.setSelected(true);
          }
          updatePatchedState(primBrightRB_, port.isPatched(),
              Localizer.getString("Bright"));
          updatePatchedState(primDarkRB_, port.isPatched(), Localizer.getString("Dark"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Find out which way we are finding objects (bright/dark) for perp results
        String portName = "Perpendicular Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
          if (wtLevel.getVal() == 0) {
            perpBrightRB_.setSelected(true);
          } else {
            perpDarkRB_.setSelected(true);
          }
          updatePatchedState(perpBrightRB_, port.isPatched(),
              Localizer.getString("Bright"));
          updatePatchedState(perpDarkRB_, port.isPatched(), Localizer.getString("Dark"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Find out if we are using the center for primary/secondary results
        String portName = "Center On Primary/Secondary Objects";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtCenter = (VTBoolean) port.getValue();
          WTBoolean wtCenter = (WTBoolean) vtCenter.getAsWTBase();
          // JCheckBox.setSelected does not fire ActionListeners, so loading this value does not
          // call setPrimSecUseCenter.
          primUseCenterCheck_.setSelected(wtCenter.getVal());
          updatePatchedState(primUseCenterCheck_, port.isPatched(),
              Localizer.getString("Origin_Setup_Center_On"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Find out if we are using the center for perpendicular results
        String portName = "Center On Perpendicular Object";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtCenter = (VTBoolean) port.getValue();
          WTBoolean wtCenter = (WTBoolean) vtCenter.getAsWTBase();
          perpUseCenterCheck_.setSelected(wtCenter.getVal());
          updatePatchedState(perpUseCenterCheck_, port.isPatched(),
              Localizer.getString("Origin_Setup_Center_On"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // get noise sensitivity
        String portName = "Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
          // The minimum and maximum are set before the value, so setValue is clamped to the port's
          // range rather than to the old slider range. setValue fires the change listener, which
          // initializing_ turns into a no-op.
          sensitivitySlider_.setMinimum(wtLevel.getMin());
          sensitivitySlider_.setMaximum(wtLevel.getMax());
          sensitivitySlider_.setValue(wtLevel.getVal());
          updatePatchedState(sensitivitySlider_, port.isPatched());
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Get if threshold is fixed or adjustable
        String portName = "Blob Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
          // The section is emptied and rebuilt so it holds exactly the checkbox plus either a
          // 65-pixel spacer (method 0, box unticked) or the slider panel (any other value, box
          // ticked).
          thresholdOuterSection_.removeAll();
          if (wtLevel.getVal() == 0) {
            adjustableCheck_.setSelected(false);
            thresholdOuterSection_.add(adjustablePanel_);
            thresholdOuterSection_.add(Box.createVerticalStrut(65));
          } else {
            adjustableCheck_.setSelected(true);
            thresholdOuterSection_.add(adjustablePanel_);
            thresholdOuterSection_.add(thresholdSliderPanel_);
          }
          updatePatchedState(adjustableCheck_, port.isPatched(),
              Localizer.getString("Adjustable_Threshold"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {

        // Get the adjustable threshold percent
        String portName = "Fixed Blob Threshold Percentage";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTReal vtLevel = (VTReal) port.getValue();
          WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();
          // The port holds a percentage; multiplying by 10 and truncating gives slider units, so
          // 37.56 becomes 375.
          thresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
          updatePatchedState(thresholdSlider_, port.isPatched());
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      try {
        // Runs the tool with the loaded settings so the points-found ROIs and the Success port
        // reflect them. A failure is only checked against ROI extents when the image is valid.
        toolInstance_.run();
      } catch (Exception ex) {
        if (imageOK) {
          checkForAllROIsOffImage(ex, false);
        }
      }
      // Pass/fail is taken after the run above, so it reflects the settings just loaded.
      displayResults();

      generalPane_.enterPanel();
      // With no valid image, ordinal_ is forced to 0, so the switch below enters the general tab,
      // whose button is not disabled here.
      if (!imageOK) {
        ordinal_ = 0;
        locationRB_.setEnabled(false);
        roiSetupRB_.setEnabled(false);
      } else {
        locationRB_.setEnabled(true);
        roiSetupRB_.setEnabled(true);
      }
      // doClick fires actionPerformed on this panel, which runs exitCardPanel, enterCardPanel and
      // shows the card, rebuilding tab state as if the user had clicked.
      switch (ordinal_) {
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
        displayRB_.doClick();
        break;
      }

      // Cleared only after the tab click, so the card entry and highlights above do not retrain
      // the tool.
      initializing_ = false;
    }

    public void exitPanel() {
      super.exitPanel();
      generalPane_.exitPanel();

      // Fires notification type 4 with this panel as its source, after both the base class and the
      // general pane have exited.
      setupNotifier_.fireNotification(4, this);
    }

    /**
     * Pushes the Input Image port's current image into the image panel. It does nothing if there
     * is no such port, and shows any failure (for example a missing value) through the filtered
     * displayErrorMessage.
     */
    protected void showImageValues() {
      try {

        // Update image
        String imagePortName = "Input Image";
        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
        if (imagePropRef != null) {
          Port1 imagePort = (Port1) imagePropRef.getProperty();
          VTImage vtImage = (VTImage) imagePort.getValue();
          WTImage wtImage = (WTImage) vtImage.getAsWTBase();
          imagePanel_.updateImage(wtImage);
        }
      } catch (Exception ex) {
        displayErrorMessage(ex.getMessage());
      }
    }

    private void enterCardPanel() {
      enteringCardPanel_ = true;
      // Hides every active ROI, then shows and configures only those the new tab uses. For the
      // pass/fail tab it also sets editability, validates extents, fills in zero-length ROIs and
      // rebuilds the lower panel to match the location type.
      BaseImagePanel.PortROI portROI = null;
      int i;

      // Hide all ROIs, then show the ones the current tab uses
      for (i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
        // Every registered ROI starts hidden, so ROIs from the previous tab never carry over.
        portROI = imagePanel_.activeROIPorts_.get(i);
        portROI.setVisible(false);
      }
      switch (ordinal_) {
      // The general tab shows only the tool origin marker.
      case 0: // General tab, show tool origin
        portROI = imagePanel_.getPortROI("Tool Origin");
        if (portROI != null) {
          portROI.setVisible(true);
        }
        break;
      case 1: // Location tab
        // The image panel is swapped out for the location graphic. exitCardPanel performs the
        // reverse swap, so the two must run in pairs.
        outerImagePanel_.remove(imagePanel_); // Remove imagePanel_ from its
        // preferred location
        outerImagePanel_.add(locationGraphicPanel_, BorderLayout.CENTER); // Add
        // graphic
        // panel
        // in
        // its
        // place
        outerImagePanel_.validate();
        outerImagePanel_.repaint();
        // Redraws after the swap, with every ROI still hidden from the loop above.
        imagePanel_.updateROIs();
        break;
      case 2: // Pass/Fail tab
        // The pass/fail tab always shows the output origin when it exists, and the tool origin
        // only when showToolOriginValue reports a non-zero value.
        portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
        if (portROI != null) {
          portROI.setVisible(true);
        }

        if (showToolOriginValue()) { // Only show the Tool Origin if the value
          // is non-zero
          portROI = imagePanel_.getPortROI("Tool Origin");
          if (portROI != null)
            portROI.setVisible(true);
        }

        portROI = imagePanel_.getPortROI("Primary ROI");
        if (portROI != null) {
          portROI.setVisible(true);
          // A search ROI and its points-found overlay are made editable in opposition. When the
          // endpoint checkbox is ticked the user picks points on the overlay; otherwise the user
          // drags the ROI.
          portROI.setEditable(!selectEndpointPrimCheck_.isSelected());
          if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
            roiOffImage("Primary ROI", OriginSetup.this, 1);
          }
        }

        portROI = imagePanel_.getPortROI("Primary Points Found");
        if (portROI != null) {
          portROI.setVisible(true);
          // Same checkbox, opposite sense: the overlay is editable only when endpoint picking is
          // on.
          portROI.setEditable(selectEndpointPrimCheck_.isSelected());
          PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
          if (roi != null) {
            updateSelectedPrimEndpoint();
          }
        }

        // The perpendicular pair is shown only for the two types with a second direction. It
        // follows the perpendicular endpoint checkbox, and a zero-length ROI is given a default
        // placement.
        if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          portROI = imagePanel_.getPortROI("Perpendicular ROI");
          if (portROI != null) {
            portROI.setVisible(true);
            portROI.setEditable(!selectEndpointPerpCheck_.isSelected());
            if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
              roiOffImage("Perpendicular ROI", OriginSetup.this, 3);
            } else {
              checkForZeroROI("Perpendicular ROI", 3);
            }
          }

          portROI = imagePanel_.getPortROI("Perpendicular Points Found");
          if (portROI != null) {
            portROI.setVisible(true);
            portROI.setEditable(selectEndpointPerpCheck_.isSelected());
            PolypointROI roi = (PolypointROI) imagePanel_
                .getBaseROI("Perpendicular Points Found");
            if (roi != null) {
              updateSelectedPerpEndpoint();
            }
          }
        }

        // The secondary pair is shown only for the two angle types.
        if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          portROI = imagePanel_.getPortROI("Secondary ROI");
          if (portROI != null) {
            portROI.setVisible(true);
            // The secondary ROI and its overlay follow the primary endpoint checkbox, as they do
            // in selectPrimEndpoint.
            portROI.setEditable(!selectEndpointPrimCheck_.isSelected());
            if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
              roiOffImage("Secondary ROI", OriginSetup.this, 2);
            } else {
              checkForZeroROI("Secondary ROI", 2);
            }
          }

          portROI = imagePanel_.getPortROI("Secondary Points Found");
          if (portROI != null) {
            portROI.setVisible(true);
            portROI.setEditable(selectEndpointPrimCheck_.isSelected());
            PolypointROI roi = (PolypointROI) imagePanel_
                .getBaseROI("Secondary Points Found");
            if (roi != null) {
              updateSelectedSecEndpoint();
            }
          }
        }
        // refreshElement re-runs the tool so the overlays reflect current settings. An error is
        // shown, but the redraw below still happens.
        try {
          ((TrainableTool1) toolInstance_).refreshElement();
        } catch (Exception ex) {
          setupPanel_.displayErrorMessage(ex.getMessage());
        }
        imagePanel_.updateROIs();

        // Same font choice as the constructor, so rebuilt borders match the original.
        Font borderFont = getFont();
        if (!ToolSetupSupport.useSystemFont()) {
          borderFont = BOLD_FONT;
        }
        // The noise panel is removed first and re-added last, so it ends up below the
        // perpendicular section whenever that section is shown. Adding a component that is already
        // present moves it to the end rather than duplicating it.
        roiSetupPanel_.remove(sensitivityOuterPanel_);
        // One direction hides the perpendicular section and draws the primary border as a single
        // orange line.
        if (oneDirectionRadio_.isSelected()) {

          // Make perp section not visible
          roiSetupPanel_.remove(perpSection_);
          primarySection_.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createLineBorder(primaryColor_),
              Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
              java.awt.Color.BLACK));
        } else if (twoDirectionsRadio_.isSelected()) {
          // Two directions shows the perpendicular section but keeps a single-colour primary
          // border, since no secondary ROI is used.
          roiSetupPanel_.add(perpSection_);
          primarySection_.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createLineBorder(primaryColor_),
              Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
              java.awt.Color.BLACK));
        } else if (directionAngleRadio_.isSelected()) {
          roiSetupPanel_.remove(perpSection_);
          // The angle types draw the etched two-colour border, marking that the primary section
          // also controls the secondary ROI.
          primarySection_.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
              Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
              java.awt.Color.BLACK));
        } else if (twoDirectionsAngleRadio_.isSelected()) {
          roiSetupPanel_.add(perpSection_);
          primarySection_.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(primaryColor_, secondaryColor_),
              Localizer.getString("Origin_Setup_Prim_Sec_ROI_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
              java.awt.Color.BLACK));
        }
        roiSetupPanel_.add(sensitivityOuterPanel_);
        // The rebuilt lower panel is validated and repainted so the changed children and new
        // border appear at once.
        primarySection_.validate();
        primarySection_.repaint();
        break;
      case 3:
        // The table is built once per panel entry. Later visits in the same entry only refresh
        // values and ROIs.
        if (!displaySetupInitialized_) {
          displayPanel_.updateTable(toolInstance_);
          displaySetupInitialized_ = true;
        }

        // Update ROI map and display values for current ports
        displayPanel_.updatePortValues();
        // ROI overlays on the display tab depend on the last execution state kept by the base
        // panel.
        displayPanel_.updateROIs(toolExecutionState_);
        imagePanel_.updateROIs();
        break;
      }
      // Cleared after all highlight calls, so errors from later user actions are reported
      // normally.
      enteringCardPanel_ = false;
    }

    /**
     * Only leaving the location tab needs cleanup. The image panel is put back, and ROI ports the
     * chosen type does not use are cleared to a zero-length line, which is what
     * findCurrentLocationType reads on the next entry to recover the type. Two directions plus
     * angle keeps all three ports.
     */
    private void exitCardPanel() {
      BaseImagePanel.PortROI portROI = null;
      switch (ordinal_) {
      case 1:
        outerImagePanel_.remove(locationGraphicPanel_); // Remove graphic panel
        // from its preferred
        // location
        outerImagePanel_.add(imagePanel_, BorderLayout.CENTER); // Add
        // imagePanel_
        // in its
        // original place
        outerImagePanel_.validate();
        outerImagePanel_.repaint();
        // Leaving the tab is the point at which the location choice takes effect on the ports;
        // changing a radio alone writes nothing.
        if (oneDirectionRadio_.isSelected()) { // Clear Perp and secondary ROI
          // ports
          clearROIPort("Secondary ROI");
          clearROIPort("Perpendicular ROI");
        } else if (twoDirectionsRadio_.isSelected()) { // Clear secondary ROI
          // port only
          clearROIPort("Secondary ROI");
        } else if (directionAngleRadio_.isSelected()) { // Clear perp ROI port
          // only
          clearROIPort("Perpendicular ROI");
        }
        break;
      }
    }

    /**
     * Registers every ROI the panel can draw, by port name and colour, and records the same
     * colours in setupROIs_ for the display pane. The tool origin is red, primary orange,
     * secondary green, perpendicular cyan and the output origin yellow. The three points-found
     * overlays reuse red, orange and green.
     */
    private void createROIs() {
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED); // Just to
      // show on
      // image
      setupROIs_.put("Tool Origin", Color.RED);

      // The three search ROIs also get tooltips, looked up after registration, and the lookup
      // result is null-checked.
      imagePanel_.addROIPortName("Primary ROI", false, Color.ORANGE);
      setupROIs_.put("Primary ROI", Color.ORANGE);
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
      if (portROI != null) {
        portROI.setToolTipText(Localizer.getString("Origin_Setup_Prim_ROI_Tooltip"));
      }

      imagePanel_.addROIPortName("Secondary ROI", false, Color.GREEN);
      setupROIs_.put("Secondary ROI", Color.GREEN);
      portROI = imagePanel_.getPortROI("Secondary ROI");
      if (portROI != null) {
        portROI.setToolTipText(Localizer.getString("Origin_Setup_Sec_ROI_Tooltip"));
      }

      imagePanel_.addROIPortName("Perpendicular ROI", false, Color.CYAN);
      setupROIs_.put("Perpendicular ROI", Color.CYAN);
      portROI = imagePanel_.getPortROI("Perpendicular ROI");
      if (portROI != null) {
        portROI.setToolTipText(Localizer.getString("Origin_Setup_Perp_ROI_Tooltip"));
      }

      imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
      setupROIs_.put("Output Origin Relative To RWC", Color.YELLOW);

      imagePanel_.addROIPortName("Primary Points Found", false, Color.RED);
      setupROIs_.put("Primary Points Found", Color.RED);

      imagePanel_.addROIPortName("Secondary Points Found", false, Color.ORANGE);
      setupROIs_.put("Secondary Points Found", Color.ORANGE);

      imagePanel_.addROIPortName("Perpendicular Points Found", false, Color.GREEN);
      setupROIs_.put("Perpendicular Points Found", Color.GREEN);
    }

    void setSetupOrdinal(int _ordinal) {
      ordinal_ = _ordinal;
    }

    int getSetupOrdinal() {
      return ordinal_;
    }

    /**
     * Returns true only when the Tool Origin port holds a non-zero x, y or angle. It returns false
     * when the port is missing or reading fails. Example: an origin at (0, 0) with angle 0 returns
     * false, so the pass/fail tab hides the marker, while an origin at (0, 12.5) returns true.
     */
    private boolean showToolOriginValue() {
      boolean showToolOrigin = false;
      try {

        // Are the values zero or non-zero?
        String originPortName = "Tool Origin";
        PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
        if (originPropRef != null) {
          Port1 originPort = (Port1) originPropRef.getProperty();
          VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
          WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
          if ((wtOrigin.getPoint().getX() != 0.0)
              || (wtOrigin.getPoint().getY() != 0.0) || (wtOrigin.getAngle() != 0.0)) {
            showToolOrigin = true;
          }
        }
      } catch (Exception ex) {
        displayErrorMessage(ex.getMessage());
      }
      return showToolOrigin;
    }

    /**
     * Infers the location type from which ROI ports hold a zero-length line; only the endpoints
     * are compared, not the width. Example: primary (10,10)-(10,50), secondary (0,0)-(0,0) and
     * perpendicular (5,5)-(30,5) gives flags false, true, false, which selects two directions. If
     * reading throws partway, the flags not yet set stay false and count as in use.
     */
    private void findCurrentLocationType() {
      boolean primaryROIZero = false;
      boolean secondaryROIZero = false;
      boolean perpROIZero = false;
      try {
        String portName = "Primary ROI";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          // The length test compares the x and y differences exactly with zero, so only an exactly
          // degenerate segment counts as unused. Cleared ports hold exactly such a segment.
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX == 0 && lengthY == 0) {
            primaryROIZero = true;
          }
        }

        portName = "Secondary ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX == 0 && lengthY == 0) {
            secondaryROIZero = true;
          }
        }

        portName = "Perpendicular ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX == 0 && lengthY == 0) {
            perpROIZero = true;
          }
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }

      // Primary, secondary and perpendicular all in use selects two directions plus angle.
      if (!primaryROIZero && !secondaryROIZero && !perpROIZero) {
        twoDirectionsAngleRadio_.setSelected(true);
      } else if (!primaryROIZero && secondaryROIZero && perpROIZero) {
        // Primary only selects one direction, primary with secondary selects direction plus angle,
        // and primary with perpendicular selects two directions.
        oneDirectionRadio_.setSelected(true);
      } else if (!primaryROIZero && !secondaryROIZero && perpROIZero) {
        directionAngleRadio_.setSelected(true);
      } else if (!primaryROIZero && secondaryROIZero && !perpROIZero) {
        twoDirectionsRadio_.setSelected(true);
      } else {

        // Default to one direction if the primary is not set or
        // if either of the other rois is zero
        oneDirectionRadio_.setSelected(true);
      }
    }

    /**
     * Writes an all-zero wide line segment to the named port, marking that ROI as unused for
     * findCurrentLocationType, checkForZeroROI and checkForAllROIsOffImage. A missing port is
     * skipped silently, and a failed write is shown as an error.
     */
    private void clearROIPort(String portName) {
      try {
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 tempPort = (Port1) propRef.getProperty(); // get
          // Port
          // to
          // clear
          VTWideLineSegment vtWide = new VTWideLineSegment();
          StringValue stringValue = (StringValue) vtWide; // Use StringValue
          // so all
          // elts are
          // set to
          // zero
          stringValue.set("0 0 0 0 0");
          // The zeroed value replaces whatever segment the port held. It is not saved anywhere, so
          // the previous placement is lost.
          tempPort.setValue(vtWide);
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Called from the image panel's roiChanged after the user edits the primary ROI. It writes the
     * ROI to its port and retrains only if the write succeeded, then refreshes, redraws,
     * re-highlights the chosen endpoint and updates pass/fail.
     */
    private void setPrimaryROI(BaseImagePanel.PortROI portROI) {
      String portName = "Primary ROI";
      try {
        LineROI lineROI = (LineROI) portROI.getROI();
        if (writeWideLineROItoPort(lineROI, portName)) { // write
          // properly
          // oriented
          // ROI
          // back to
          // port
          ((TrainableTool1) toolInstance_).train(); // Train tool
        }
      } catch (Exception ex) {
        // When writing or training throws, the other two search ROIs are checked and reported if
        // they now lie off the image.
        BaseImagePanel.PortROI roi = imagePanel_.getPortROI("Secondary ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Secondary ROI", OriginSetup.this, 2);
        }
        roi = imagePanel_.getPortROI("Perpendicular ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Perpendicular ROI", OriginSetup.this, 3);
        }
      }
      ((TrainableTool1) toolInstance_).refreshElement(); // Run tool and get
      // results
      imagePanel_.updateROIs(); // Redraw ROIs including new ROI
      // The endpoint highlight is reapplied after the redraw, so the chosen point stays marked on
      // the new overlay.
      updateSelectedPrimEndpoint();
      displayResults();
    }

    /**
     * Same sequence as setPrimaryROI for the secondary port. On failure it checks the secondary
     * and primary ROIs, then re-highlights the secondary endpoint.
     */
    private void setSecondaryROI(BaseImagePanel.PortROI portROI) {
      String portName = "Secondary ROI";
      try {
        LineROI lineROI = (LineROI) portROI.getROI();
        if (writeWideLineROItoPort(lineROI, portName)) { // write
          // properly
          // oriented
          // ROI
          // back to
          // port
          ((TrainableTool1) toolInstance_).train(); // Train tool
        }
      } catch (Exception ex) {
        BaseImagePanel.PortROI roi = imagePanel_.getPortROI("Secondary ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Secondary ROI", OriginSetup.this, 2);
        }
        roi = imagePanel_.getPortROI("Primary ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Primary ROI", OriginSetup.this, 1);
        }
      }
      ((TrainableTool1) toolInstance_).refreshElement(); // Run tool and get
      // results
      imagePanel_.updateROIs(); // Redraw ROIs including new ROI
      updateSelectedSecEndpoint();
      displayResults();
    }

    /**
     * Same sequence for the perpendicular port. On failure it checks the secondary and primary
     * ROIs; it then re-highlights the perpendicular endpoint.
     */
    private void setPerpendicularROI(BaseImagePanel.PortROI portROI) {
      String portName = "Perpendicular ROI";
      try {
        LineROI lineROI = (LineROI) portROI.getROI();
        if (writeWideLineROItoPort(lineROI, portName)) { // write
          // properly
          // oriented
          // ROI
          // back to
          // port
          ((TrainableTool1) toolInstance_).train(); // Train tool
        }
      } catch (Exception ex) {
        BaseImagePanel.PortROI roi = imagePanel_.getPortROI("Secondary ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Secondary ROI", OriginSetup.this, 2);
        }
        roi = imagePanel_.getPortROI("Primary ROI");
        if (!(imagePanel_.roiEditor_.areROIExtentsValid(roi.getROI()))) {
          roiOffImage("Primary ROI", OriginSetup.this, 1);
        }
      }
      ((TrainableTool1) toolInstance_).refreshElement(); // Run tool and get
      // results
      imagePanel_.updateROIs(); // Redraw ROIs including new ROI
      updateSelectedPerpEndpoint();
      displayResults();
    }

    /**
     * Bright writes 0 and Dark writes 1. Outside initialization it retrains, re-runs, redraws and
     * re-highlights the primary endpoint, plus the secondary endpoint for the angle types. On
     * failure it checks all ROIs against the image, with the perpendicular one trained too, and
     * still refreshes, so the overlays show the latest result.
     */
    private void setPrimSecObjectColor() {
      try {
        String portName = "Primary/Secondary Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          if (primBrightRB_.isSelected()) {
            port.setValue(new VTInteger(0));
          } else {
            port.setValue(new VTInteger(1));
          }
          // The port value is written even during initialization; only the retrain and redraw are
          // skipped.
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        // Passing true lets the perpendicular ROI's off-image handling use the same flag the
        // primary and secondary always get.
        checkForAllROIsOffImage(ex, true);
        ((TrainableTool1) toolInstance_).refreshElement();
        imagePanel_.updateROIs(); // Redraw ROIs including new ROI
        updateSelectedPrimEndpoint();
        if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedSecEndpoint();
        }
      }
      displayResults();
    }

    /**
     * Same as setPrimSecObjectColor for the perpendicular port, re-highlighting only the
     * perpendicular endpoint.
     */
    private void setPerpObjectColor() {
      try {
        String portName = "Perpendicular Object Color To Find";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          if (perpBrightRB_.isSelected()) {
            port.setValue(new VTInteger(0));
          } else {
            port.setValue(new VTInteger(1));
          }
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPerpEndpoint();
          }
        }
      } catch (Exception ex) {
        checkForAllROIsOffImage(ex, true);
        ((TrainableTool1) toolInstance_).refreshElement();
        imagePanel_.updateROIs(); // Redraw ROIs including new ROI
        updateSelectedPerpEndpoint();
      }
      displayResults();
    }

    /**
     * Writes the checkbox state as a boolean port value, then retrains and refreshes as the colour
     * setters do. On failure, the no-edges error leads only to a refresh and redraw. Any other
     * error is checked against ROI extents first and then redrawn without a refreshElement call.
     */
    private void setPrimSecUseCenter() {
      try {
        String portName = "Center On Primary/Secondary Objects";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTBoolean(primUseCenterCheck_.isSelected()));
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        // Comparing against the localized text ties this branch to the message that
        // displayErrorMessage also filters out.
        if (ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))) {
          ((TrainableTool1) toolInstance_).refreshElement();
          imagePanel_.updateROIs(); // Redraw ROIs including new ROI
          updateSelectedPrimEndpoint();
          if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
            updateSelectedSecEndpoint();
          }
        } else {
          checkForAllROIsOffImage(ex, true);
          imagePanel_.updateROIs(); // Redraw ROIs including new ROI
          updateSelectedPrimEndpoint();
          if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
            updateSelectedSecEndpoint();
          }
        }
      }
      displayResults();
    }

    /**
     * First point writes 1 and hides both endpoint checkboxes; otherwise it writes 0 and shows
     * them. The perpendicular endpoint is not re-highlighted here, only the primary one and, for
     * the angle types, the secondary one.
     */
    private void setPointSelection() {
      try {
        String portName = "Point Selection Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          int rbSelection = 0;
          if (!firstEdgeRB_.isSelected()) {
            selectEndpointPrimCheck_.setVisible(true);
            selectEndpointPerpCheck_.setVisible(true);
          } else {
            rbSelection = 1;
            selectEndpointPrimCheck_.setVisible(false);
            selectEndpointPerpCheck_.setVisible(false);
          }
          // Visibility is set before the port write, so the checkboxes match the radios even if
          // the write throws.
          port.setValue(new VTInteger(rbSelection));
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      displayResults();
    }

    /**
     * Perpendicular counterpart of setPrimSecUseCenter, re-highlighting only the perpendicular
     * endpoint.
     */
    private void setPerpUseCenter() {
      try {
        String portName = "Center On Perpendicular Object";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTBoolean(perpUseCenterCheck_.isSelected()));
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPerpEndpoint();
          }
        }
      } catch (Exception ex) {
        if (ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))) {
          ((TrainableTool1) toolInstance_).refreshElement();
          imagePanel_.updateROIs(); // Redraw ROIs including new ROI
          updateSelectedPerpEndpoint();
        } else {
          checkForAllROIsOffImage(ex, true);
          imagePanel_.updateROIs(); // Redraw ROIs including new ROI
          updateSelectedPerpEndpoint();
        }
      }
      displayResults();
    }

    /**
     * Slider units divided by the multiplier give the stored percentage: 375 becomes 37.5. It
     * trains without a refreshElement call. On the no-edges error the tool is run directly
     * instead, and other endpoints are re-highlighted only for the location types that use them.
     */
    private void setThresholdPercent() {
      try {
        String portName = "Fixed Blob Threshold Percentage";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          // getValue is an int, and dividing by the double multiplier keeps the decimal, so 375 /
          // 10.0 gives 37.5 rather than 37.
          port.setValue(new VTReal(thresholdSlider_.getValue() / precisionMultipler_));
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedPerpEndpoint();
            }
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        // On the no-edges error the tool is still run, so the overlays and Success port reflect
        // this threshold. A failure of that run is passed to the filtered displayErrorMessage.
        if (ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))) {
          try {
            ((TrainableTool1) toolInstance_).run();
          } catch (Exception exx) {
            displayErrorMessage(exx.getMessage());
          }
        } else {
          checkForAllROIsOffImage(ex, true);
        }
        imagePanel_.updateROIs(); // Redraw ROIs including new ROI
        updateSelectedPrimEndpoint();
        if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedPerpEndpoint();
        }
        if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedSecEndpoint();
        }
      }
      displayResults();
    }

    /**
     * Reads the boolean Success port and sets the label to Passed or Failed with the matching
     * colour. A missing port leaves the label unchanged. Each set method calls this at its end,
     * whether or not training succeeded.
     */
    private void displayResults() {
      try {
        String portName = "Success";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtPassed = (VTBoolean) port.getValue();
          WTBoolean wtPassed = (WTBoolean) vtPassed.getAsWTBase();
          if (wtPassed.getVal() == true) {
            passedText_.setText(Localizer.getString("Passed"));
            passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
          } else {
            passedText_.setText(Localizer.getString("Failed"));
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Unticked writes method 0 and shows a 65-pixel spacer; ticked writes 1 and shows the
     * threshold slider. The section is rebuilt even during initialization, but layout refresh and
     * retraining happen only outside it.
     */
    private void setThreshold() {
      try {
        String portName = "Blob Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          // Clearing and re-adding keeps the section at exactly two children whichever state is
          // chosen.
          thresholdOuterSection_.removeAll();
          if (adjustableCheck_.isSelected() == false) {
            port.setValue(new VTInteger(0));
            thresholdOuterSection_.add(adjustablePanel_);
            thresholdOuterSection_.add(Box.createVerticalStrut(65));
          } else {
            port.setValue(new VTInteger(1));
            thresholdOuterSection_.add(adjustablePanel_);
            thresholdOuterSection_.add(thresholdSliderPanel_);
          }
          // validate and repaint are needed here because the section's children changed after the
          // panel was laid out.
          if (!initializing_) {
            validate();
            repaint();
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedPerpEndpoint();
            }
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        // Handles failures the same way as setThresholdPercent: the no-edges error reruns the
        // tool, anything else is checked against ROI extents.
        if (ex.getMessage().equals(Localizer.getString("Origin_Setup_No_Edges_Error"))) {
          try {
            ((TrainableTool1) toolInstance_).run();
          } catch (Exception exx) {
            displayErrorMessage(exx.getMessage());
          }
        } else {
          checkForAllROIsOffImage(ex, true);
        }
        imagePanel_.updateROIs(); // Redraw ROIs including new ROI
        updateSelectedPrimEndpoint();
        if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedPerpEndpoint();
        }
        if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedSecEndpoint();
        }
      }
      displayResults();
    }

    /**
     * Writes the slider's integer level to the Noise Level port, then retrains, refreshes, redraws
     * and re-highlights the endpoints of the ROIs the current location type uses.
     */
    private void setNoiseLevel() {
      try {
        String portName = "Noise Level";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTInteger(sensitivitySlider_.getValue()));
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            ((TrainableTool1) toolInstance_).refreshElement();
            imagePanel_.updateROIs(); // Redraw ROIs including new ROI
            updateSelectedPrimEndpoint();
            if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedPerpEndpoint();
            }
            if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
              updateSelectedSecEndpoint();
            }
          }
        }
      } catch (Exception ex) {
        // Failures check every ROI against the image, then redraw and re-highlight without calling
        // refreshElement.
        checkForAllROIsOffImage(ex, true);
        imagePanel_.updateROIs(); // Redraw ROIs including new ROI
        updateSelectedPrimEndpoint();
        if (twoDirectionsRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedPerpEndpoint();
        }
        if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {
          updateSelectedSecEndpoint();
        }
      }
      displayResults();
    }

    /**
     * Swaps editing between each search ROI and its points-found overlay according to the primary
     * endpoint checkbox, and applies the same choice to the secondary pair for the angle types. It
     * then re-highlights the saved endpoints, but writes no ports and does not retrain.
     */
    private void selectPrimEndpoint() {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
      if (portROI != null) {
        portROI.setEditable(!selectEndpointPrimCheck_.isSelected());
        imagePanel_.updateROI("Primary ROI");
      }

      // Each ROI is redrawn individually with updateROI so only the changed pair repaints.
      portROI = imagePanel_.getPortROI("Primary Points Found");
      if (portROI != null) {
        portROI.setEditable(selectEndpointPrimCheck_.isSelected());
        imagePanel_.updateROI("Primary Points Found");
        PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
        if (roi != null) {
          updateSelectedPrimEndpoint();
        }
      }
      if (directionAngleRadio_.isSelected() || twoDirectionsAngleRadio_.isSelected()) {

        portROI = imagePanel_.getPortROI("Secondary ROI");
        if (portROI != null) {
          portROI.setEditable(!selectEndpointPrimCheck_.isSelected());
          imagePanel_.updateROI("Secondary ROI");
        }

        portROI = imagePanel_.getPortROI("Secondary Points Found");
        if (portROI != null) {
          portROI.setEditable(selectEndpointPrimCheck_.isSelected());
          imagePanel_.updateROI("Secondary Points Found");
          PolypointROI roi = (PolypointROI) imagePanel_
              .getBaseROI("Secondary Points Found");
          if (roi != null) {
            updateSelectedSecEndpoint();
          }
        }
      }
    }

    /**
     * Perpendicular counterpart of selectPrimEndpoint, driven by the perpendicular endpoint
     * checkbox.
     */
    private void selectPerpEndpoint() {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
      if (portROI != null) {
        portROI.setEditable(!selectEndpointPerpCheck_.isSelected());
        imagePanel_.updateROI("Perpendicular ROI");
      }

      portROI = imagePanel_.getPortROI("Perpendicular Points Found");
      if (portROI != null) {
        portROI.setEditable(selectEndpointPerpCheck_.isSelected());
        imagePanel_.updateROI("Perpendicular Points Found");
        PolypointROI roi = (PolypointROI) imagePanel_
            .getBaseROI("Perpendicular Points Found");
        if (roi != null) {
          updateSelectedPerpEndpoint();
        }
      }
    }

    /**
     * Attaches one listener to the primary overlay, then highlights the stored endpoint. The
     * listener turns the overlay's zero-based selected point into the one-based number stored in
     * the port; for example, selected index 2 becomes point 3. It can be called repeatedly,
     * because the flag keeps a single listener.
     */
    private void updateSelectedPrimEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
      if (roi != null) {
        if (!selectedPrimListenerAdded_) {
          roi.addSelectedEventListener(new SelectedEventListener() {
            public void selected(SelectedEvent ev) {
              try {
                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                // setPrimEndpoint writes the port and updates selectedPrimEndpoint_, so the
                // highlight that follows draws the point just picked.
                setPrimEndpoint(selectedROI.getSelectedPoint() + 1);
                highlightSelectedPrimEndpoint();
                if (!initializing_) {
                  ((TrainableTool1) toolInstance_).train();
                  ((TrainableTool1) toolInstance_).refreshElement();
                  imagePanel_.updateROIs(); // Redraw ROIs including
                  // new ROI
                }
              } catch (Exception ex) {
                // Failures are checked against every ROI, and the tool is refreshed, so the
                // overlay still reflects the tool's latest result.
                checkForAllROIsOffImage(ex, true);
                ((TrainableTool1) toolInstance_).refreshElement();
                imagePanel_.updateROIs(); // Redraw ROIs including new ROI
              }
            }
          });
          selectedPrimListenerAdded_ = true;
        }
        // Runs on every call, not only when the listener is first attached, so a redrawn overlay
        // gets its highlight back.
        highlightSelectedPrimEndpoint();
      }
    }

    /**
     * Secondary counterpart of updateSelectedPrimEndpoint, storing the picked point in the
     * Secondary Point Number port.
     */
    private void updateSelectedSecEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Secondary Points Found");
      if (roi != null) {
        if (!selectedSecListenerAdded_) {
          roi.addSelectedEventListener(new SelectedEventListener() {
            public void selected(SelectedEvent ev) {
              try {
                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                setSecEndpoint(selectedROI.getSelectedPoint() + 1);
                highlightSelectedSecEndpoint();
                if (!initializing_) {
                  ((TrainableTool1) toolInstance_).train();
                  ((TrainableTool1) toolInstance_).refreshElement();
                  imagePanel_.updateROIs(); // Redraw ROIs including
                  // new ROI
                }
              } catch (Exception ex) {
                checkForAllROIsOffImage(ex, true);
                ((TrainableTool1) toolInstance_).refreshElement();
                imagePanel_.updateROIs(); // Redraw ROIs including new ROI
              }
            }
          });
          selectedSecListenerAdded_ = true;
        }
        highlightSelectedSecEndpoint();
      }
    }

    /**
     * Perpendicular counterpart, storing the picked point in the Perpendicular Point Number port.
     */
    private void updateSelectedPerpEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_
          .getBaseROI("Perpendicular Points Found");
      if (roi != null) {
        if (!selectedPerpListenerAdded_) {
          roi.addSelectedEventListener(new SelectedEventListener() {
            public void selected(SelectedEvent ev) {
              try {
                PolypointROI selectedROI = (PolypointROI) ev.getSource();
                setPerpEndpoint(selectedROI.getSelectedPoint() + 1);
                highlightSelectedPerpEndpoint();
                if (!initializing_) {
                  ((TrainableTool1) toolInstance_).train();
                  ((TrainableTool1) toolInstance_).refreshElement();
                  imagePanel_.updateROIs(); // Redraw ROIs including
                  // new ROI
                }
              } catch (Exception ex) {
                checkForAllROIsOffImage(ex, true);
                ((TrainableTool1) toolInstance_).refreshElement();
                imagePanel_.updateROIs(); // Redraw ROIs including new ROI
              }
            }
          });
          selectedPerpListenerAdded_ = true;
        }
        highlightSelectedPerpEndpoint();
      }
    }

    /**
     * Hides the overlay, checks the stored one-based number against the vertex count, selects that
     * vertex by its zero-based index, highlights it, clears the ROI's selected state and shows it
     * again. Example with 4 vertices: endpoint 3 selects index 2, while endpoint 6 is reset to 0
     * and the selection is cleared. With no vertices the stored number is kept.
     */
    private void highlightSelectedPrimEndpoint() {

      PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI("Primary Points Found");
      if (roi != null) {
        // Hiding first means the overlay is shown again only after the selection and highlight are
        // both set.
        roi.hide();
        if (selectedPrimEndpoint_ == -1) {
          if (!enteringCardPanel_) {
            setupPanel_.displayErrorMessage(Localizer
                .getString("Origin_Setup_Beg_Point_Error"));
          }
        } else {
          // A value of -1, meaning the port was unreadable, gets the beginning-point error
          // instead, unless a tab is being entered.
          if ((roi.getNumberOfVertices() > 0) && selectedPrimEndpoint_ > roi.getNumberOfVertices()) { // Check
            // we're
            // not
            // overflowing
            // index
            // array
            selectedPrimEndpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        // 0 and -1 select nothing new, so highlightSelectedPoint uses whatever selection the ROI
        // already holds, or none after a reset.
        if (selectedPrimEndpoint_ >= 1) { // Highlight one based
          roi.setSelectedPoint(selectedPrimEndpoint_ - 1);
        }
        roi.highlightSelectedPoint();
        // The ROI's own selected state is cleared after highlighting, leaving only the chosen
        // vertex marked.
        roi.setSelected(false);
        roi.show();
      }
    }

    /**
     * Same checks and highlight as the primary version, applied to the secondary overlay and
     * selectedSecEndpoint_.
     */
    private void highlightSelectedSecEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_
          .getBaseROI("Secondary Points Found");

      if (roi != null) {
        roi.hide();
        if (selectedSecEndpoint_ == -1) {
          if (!enteringCardPanel_) {
            setupPanel_.displayErrorMessage(Localizer
                .getString("Origin_Setup_Beg_Point_Error"));
          }
        } else {
          if ((roi.getNumberOfVertices() > 0) && selectedSecEndpoint_ > roi.getNumberOfVertices()) { // Check
            // we're
            // not
            // overflowing
            // index
            // array
            selectedSecEndpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        if (selectedSecEndpoint_ >= 1) { // Highlight one based
          roi.setSelectedPoint(selectedSecEndpoint_ - 1);
        }
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
      }
    }

    /**
     * Same checks and highlight as the primary version, applied to the perpendicular overlay and
     * selectedPerpEndpoint_.
     */
    private void highlightSelectedPerpEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_
          .getBaseROI("Perpendicular Points Found");

      if (roi != null) {
        roi.hide();
        if (selectedPerpEndpoint_ == -1) {
          if (!enteringCardPanel_) {
            setupPanel_.displayErrorMessage(Localizer
                .getString("Origin_Setup_Beg_Point_Error"));
          }
        } else {
          if ((roi.getNumberOfVertices() > 0) && selectedPerpEndpoint_ > roi.getNumberOfVertices()) { // Check
            // we're
            // not
            // overflowing
            // index
            // array
            selectedPerpEndpoint_ = 0;
            roi.setSelectedPoint(-1);
          }
        }
        if (selectedPerpEndpoint_ >= 1) { // Highlight one based
          roi.setSelectedPoint(selectedPerpEndpoint_ - 1);
        }
        roi.highlightSelectedPoint();
        roi.setSelected(false);
        roi.show();
      }
    }

    /**
     * Loads the primary and secondary point numbers into their fields, using -1 when a port is
     * missing or unreadable. The single primary endpoint checkbox is treated as patched when
     * either port is patched, because it governs both pairs.
     */
    private void getPrimSecEndpoints() {
      int endpoint = -1;
      boolean primPatched = false;
      boolean secPatched = false;
      try {
        String portName = "Primary Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtPos = (VTInteger) port.getValue();
          // getAsInt reads the stored one-based number directly, without going through the
          // matching WT value as the other readers do.
          endpoint = vtPos.getAsInt();
          primPatched = port.isPatched();
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      // endpoint is reset to -1 before the next read, so a failure there cannot carry the primary
      // value into the secondary field.
      selectedPrimEndpoint_ = endpoint;
      endpoint = -1;
      try {
        String portName = "Secondary Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtPos = (VTInteger) port.getValue();
          endpoint = vtPos.getAsInt();
          secPatched = port.isPatched();
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      selectedSecEndpoint_ = endpoint;
      // The patched state covers both ports, because one checkbox switches editing for both the
      // primary and secondary pairs.
      updatePatchedState(selectEndpointPrimCheck_, primPatched || secPatched,
          Localizer.getString("Origin_Setup_Select_EndPoint"));
    }

    /**
     * Loads the perpendicular point number, using -1 on failure, and gives its checkbox the port's
     * patched state.
     */
    private void getPerpEndpoint() {
      int endpoint = -1;
      boolean perpPatched = false;
      try {
        String portName = "Perpendicular Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtPos = (VTInteger) port.getValue();
          endpoint = vtPos.getAsInt();
          perpPatched = port.isPatched();
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      selectedPerpEndpoint_ = endpoint;
      updatePatchedState(selectEndpointPerpCheck_, perpPatched,
          Localizer.getString("Origin_Setup_Select_EndPoint"));
    }

    /**
     * Stores a one-based point number in the port and the field, retrains outside initialization
     * and redraws only the primary overlay. The field changes only if setValue succeeds, and
     * failures are checked against the output origin ROI.
     */
    private void setPrimEndpoint(int index) {
      try {
        String portName = "Primary Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTInteger(index));
          selectedPrimEndpoint_ = index;
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROI("Primary Points Found");
          }
        }
      } catch (Exception ex) {
        checkForROIOffImage(ex, "Output Origin Relative To RWC", OriginSetup.this);
      }
      displayResults();
    }

    /**
     * Secondary counterpart of setPrimEndpoint, redrawing only the secondary overlay.
     */
    private void setSecEndpoint(int index) {
      try {
        String portName = "Secondary Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTInteger(index));
          selectedSecEndpoint_ = index;
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROI("Secondary Points Found");
          }
        }
      } catch (Exception ex) {
        checkForROIOffImage(ex, "Output Origin Relative To RWC", OriginSetup.this);
      }
      displayResults();
    }

    /**
     * Perpendicular counterpart of setPrimEndpoint, redrawing only the perpendicular overlay.
     */
    private void setPerpEndpoint(int index) {
      try {
        String portName = "Perpendicular Point Number";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          port.setValue(new VTInteger(index));
          selectedPerpEndpoint_ = index;
          if (!initializing_) {
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROI("Perpendicular Points Found");
          }
        }
      } catch (Exception ex) {
        checkForROIOffImage(ex, "Output Origin Relative To RWC", OriginSetup.this);
      }
      displayResults();
    }

    /**
     * Given a failure, looks for its cause among the three search ROIs. Each port holding a
     * non-zero-length line whose on-screen ROI lies outside the image is reported through
     * checkForROIOffImage with its index (1, 2 or 3). Primary and secondary always pass true,
     * while the perpendicular ROI passes trainPerp; zero-length ROIs are skipped as unused.
     */
    private void checkForAllROIsOffImage(Exception ex, boolean trainPerp) {
      // Records whether at least one ROI was reported, which decides whether the panel is
      // refreshed at the end.
      boolean checked = false;
      try {
        String portName = "Primary ROI";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          // A port holding a zero-length line is skipped without looking at its on-screen ROI.
          if (!(lengthX == 0 && lengthY == 0)) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Primary ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                checkForROIOffImage(ex, "Primary ROI", OriginSetup.this, true,
                    1, false);
                checked = true;
              }
            }
          }
        }

        portName = "Secondary ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (!(lengthX == 0 && lengthY == 0)) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Secondary ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                checkForROIOffImage(ex, "Secondary ROI", OriginSetup.this,
                    true, 2, false);
                checked = true;
              }
            }
          }
        }

        portName = "Perpendicular ROI";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (!(lengthX == 0 && lengthY == 0)) {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Perpendicular ROI");
            if (portROI != null) {
              if (!(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))) {
                checkForROIOffImage(ex, "Perpendicular ROI", OriginSetup.this,
                    trainPerp, 3, false);
                checked = true;
              }
            }
          }
        }
        
        // If any ROI was reported, the whole setup panel is hidden, revalidated, repainted and
        // shown again on a later turn of the Swing event queue, after the current handler returns.
        if (checked) {
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                setupPanel_.setVisible(false);
                setupPanel_.revalidate();
                setupPanel_.repaint();
                setupPanel_.setVisible(true);
              }
          });        
        }

      } catch (Exception ex1) {
        setupPanel_.displayErrorMessage(ex1.getMessage());
      }
    }

    /**
     * Gives a zero-length secondary or perpendicular ROI a default vertical line of width 1.0.
     * With a 640 by 480 image, the secondary ROI (index 2) spans pixels (320,120) to (320,240),
     * and any other index uses x = 480. The line is converted to real-world units, moved into the
     * origin's frame, then written. Nothing is written if that origin port is missing or empty.
     */
    private void checkForZeroROI(String portName, int roiIndex) {
      try {
        VTOrigin vtToolOrigin = null;
        int index = toolInstance_.indexOfProperty("Tool Origin");
        // The perpendicular ROI is positioned relative to its own Perpendicular ROI Origin port
        // rather than the tool origin.
        if (roiIndex == 3) {
          index = toolInstance_.indexOfProperty("Perpendicular ROI Origin");
        }
        // indexOfProperty returns -1 for an unknown name, and in that case vtToolOrigin stays null
        // and no ROI is written.
        if (index != -1) {
          Port1 portOrigin = (Port1) toolInstance_.getProperty(index).getProperty();
          Element portvalue = portOrigin.getValue(); // Make sure
          // origin exists
          // before we
          // write a zero
          // ROI
          if (portvalue != null) {

            // Get the tool origin Value
            vtToolOrigin = (VTOrigin) portvalue;
          }
        }
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null && vtToolOrigin != null) {
          // Width and height come from the calibration image held by the ROI editor, so the
          // default placement scales with the image size.
          int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
          int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
          Port1 port = (Port1) propRef.getProperty(); // get Port
          VTWideLineSegment vtWide = (VTWideLineSegment) port.getValue();
          WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();
          double lengthX = wtWide.getLineSegment().getEndPt().getX()
              - wtWide.getLineSegment().getStartPt().getX();
          double lengthY = wtWide.getLineSegment().getEndPt().getY()
              - wtWide.getLineSegment().getStartPt().getY();
          if (lengthX == 0 && lengthY == 0) {
            // The initial 0.25 is always replaced by one of the two branches below.
            double xoffsetPercent = 0.25;

            // Place the secondary ROI at mid-width,
            // any other ROI at three quarters of the width
            if (roiIndex == 2) {
              xoffsetPercent = 0.5;
            } else {
              xoffsetPercent = 0.75;
            }
            // Start y is a quarter of the height and end y is half, so the default line is a
            // quarter of the image tall.
            WTLineSegment wtLine = new WTLineSegment(new WTPoint(xoffsetPercent * width,
                0.25 * height), // above
                // center
                new WTPoint(xoffsetPercent * width, 0.5 * height));
            WTWideLineSegment wtWideLine = new WTWideLineSegment(wtLine, 1.0);
            // The pixel segment is first converted to real-world coordinates with the image's
            // calibration, then expressed relative to the chosen origin, because port values are
            // stored in that frame.
            VDComm.PelToRWC(imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo(),
                wtWideLine);
            VDComm.TransformTo((WTOrigin) vtToolOrigin.getAsWTBase(), wtWideLine);
            VTWideLineSegment vtWideLine = new VTWideLineSegment(wtWideLine);
            // The port receives the new segment, and callers such as enterCardPanel redraw ROIs
            // afterwards to show it.
            port.setValue(vtWideLine);
          }
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      // Pass/fail is refreshed even when nothing was written, so callers see the current Success
      // value.
      displayResults();
    }
  }
}
