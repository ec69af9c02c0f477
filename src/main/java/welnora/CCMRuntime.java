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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.RectangleListROI;
import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableSensitivitySlider;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Implementation of the runtime for the CCM tool.  It consists of the
 * summary view.
 */
public class CCMRuntime extends BaseToolRuntime {

  /**
	 * Constructs a new instance of the class to manage the summary view.
	 *
	 * @param   tool              the tool runnable instance
	 * @param   setupNotifier     the SetupNotifier object connecting the client
	 *                            view to the setup dialog display.
	 */
	public CCMRuntime(Tool1 tool, SetupNotifier setupNotifier) {
    super(tool, setupNotifier);
    // Built after super() so that toolInstance_ and setupNotifier_ are already set when the panel
    // constructor runs.
    runtimePanel_ = new CCMSummaryPanel(tool, setupNotifier);
	}

  /**
	 * Returns the port definitions used by the runtime view.
	 * @return a ToolOutput object containing the runtime ports
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		// The value 133 is handed to createToolOutput as is; the ports added below come from this
		// class.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(
      133);

		// The port names here must match exactly the strings used in the lookups below, such as
		// "Input Image", "Tool Origin" and "Character Bounds List", or those ROIs and controls
		// find nothing.
		toolOutput.addPort("Input Image",             DataType.kImage, false);
		toolOutput.addPort("Tool Origin",             DataType.kOrigin, false);
    toolOutput.addPort("Success",                 DataType.kBoolean, false);
    // Only this port passes the extra argument 4.
    toolOutput.addPort("Character Bounds List",   DataType.kRectList, false,
                       4);
    toolOutput.addPort("Min Match Score",         DataType.kReal, false);
    toolOutput.addPort("Max Defect Size",         DataType.kReal, false);
    toolOutput.addPort("Character Success",       DataType.kBooleanList, false);
    toolOutput.addPort("Search Character Rectangles", DataType.kRectList, false);
    toolOutput.addPort("Found Models",            DataType.kShapeList, false);
    toolOutput.addPort("Match Sensitivity",       DataType.kInteger, false);
    toolOutput.addPort("Enable Found Models",     DataType.kBoolean, false);
    toolOutput.addPort("Verification String",     DataType.kString, false);

		return toolOutput;
  }

  /**
  * Class defining and managing the top-level view of the tool's main tabbed
  * panel.
  */
  public class CCMSummaryPanel extends BaseRuntimePanel {

    /**
     * True while the constructor and enterPanel refresh controls, so those refreshes can be told
     * apart from user edits.
     */
    private boolean initializing_ = true;

    // Significant controls which must be updated when the image is changed
    // or made visible.
    private PassFailLabel passFailStatus_;
    private PatchableRealTextField minMatchScore_;
    private PatchableRealTextField maxDefectSize_;
    private PatchableSensitivitySlider matchSensitivitySlider_;
    private PatchableCheckBox displayFoundModelsCB_;
    private PatchableStringTextField verifyString_;

    /**
     * Keys for the slider label table: 0 is labelled "More", 3 "Less", and 1 and 2 are left blank.
     */
    private static final int NO_NOISE_LEVEL   = 0;
    private static final int LOW_NOISE_LEVEL  = 1;
    private static final int MED_NOISE_LEVEL  = 2;
    private static final int HIGH_NOISE_LEVEL = 3;

    /**
     * Constructs the summary tab for the tool's tabbed panel.
     * @param tool the tool runnable instance
     * @param setupNotifier the SetupNotifier object connecting the client
     * view to the setup dialog display
     */
    public CCMSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) {
      super(tool, setupNotifier);
      // Set the ports shown by the runtime view.
      toolRuntimePorts_ = getToolOutput();
      createPanels();
      createROIs();
      // Cleared only after every control exists, so events fired while building see the flag set.
      initializing_ = false;
    }

    /**
     * Refreshes the panel when it is activated in VPM, reloading the input
     * image, the ROIs and the control values.
     */
    @Override
    public void enterPanel() {
      // Set before super.enterPanel so that refreshes it triggers also see the flag.
      initializing_ = true;
      super.enterPanel();
      // When there is no valid image, the image and ROI step is skipped, but the inputs and
      // outputs below are still read.
      boolean imageOK = isValidImageInPort();
      if (imageOK) {
        try {
          String imagePortName = "Input Image";
          PropertyReference imagePropRef = toolInstance_.getProperty(
              imagePortName);
          if (imagePropRef != null) {
            Port1 imagePort = (Port1) imagePropRef.getProperty();
            VTImage vtImage = (VTImage) imagePort.getValue();
            WTImage wtImage = (WTImage) vtImage.getAsWTBase();
            imagePanel_.updateImage(wtImage);
          }
        }
        catch (Exception ex) {
          // Only the message is shown; the ROI step below still runs on whatever image the panel
          // held before.
          displayErrorMessage(ex.getMessage());
        }

        // Since informational ROI objects are shared by both the setup and
        // runtime dialogs, we must initialize them when we enter the dialog.
        BaseImagePanel.PortROI portROI = null;
        portROI = imagePanel_.getPortROI("Tool Origin");
        if (portROI != null) {
          // The origin marker is shared with the setup dialog, so its visibility has to be set
          // again on each entry.
          portROI.setVisible(showToolOriginValue());
        }
        imagePanel_.updateROIs();
      }
      readToolInputs();
      // A null map makes the controls read their values straight from the tool and not from a
      // snapshot.
      readToolOutputs(null);
      // Cleared on the normal path only; an unchecked exception above would leave the flag set.
      initializing_ = false;
    }

    /**
     * Tells the tool what reference the tool is using to access the runnable
     * instance.
     * @param toolInstance The tool instance.
   	 */
    @Override
    public void setToolInstance(Runnable1 toolInstance) {
      // The child controls below are created in createPanels, so this must not run before the
      // constructor has finished.
      super.setToolInstance(toolInstance);
      // Propagate the set to all elements of the runtime panel that will
      // require use of the tools Runnable1 interface across a PropertyReference.
      imagePanel_.setToolInstance(toolInstance);
      passFailStatus_.setToolInstance(toolInstance);
      minMatchScore_.setToolInstance(toolInstance);
      maxDefectSize_.setToolInstance(toolInstance);
      matchSensitivitySlider_.setToolInstance(toolInstance);
      displayFoundModelsCB_.setToolInstance(toolInstance);
      verifyString_.setToolInstance(toolInstance);
    }

    /**
     * Reads all input properties of the tool.
     */
    private void readToolInputs() {
      try {
        minMatchScore_.refresh();
        maxDefectSize_.refresh();
        matchSensitivitySlider_.refresh();
        // The slider is turned back off after each refresh, so the runtime view only shows this
        // value and cannot edit it.
        matchSensitivitySlider_.setEnabled(false);
        displayFoundModelsCB_.refresh();
        verifyString_.refresh();
      }
      catch (Exception e) {
        // Refreshes after a failing control are skipped; only the first error message is shown.
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Reads tool output properties from the tool and refreshes all controls
     * using the retrieved values.
     * @param portValues A Hashtable containing values to be used instead of
     * getting the value from the tool.  If the Hashtable is null, we will
     * query for the values directly from the tool.
     */
    private void readToolOutputs(Hashtable portValues) {
      try {
        passFailStatus_.refresh(portValues);
      }
      catch (Exception e) {
        displayErrorMessage(e.getMessage());
      }
    }

    /**
     * Performs all tool-specific image-change actions.
     * @param portValues A Hashtable containing values to be used instead of
     * getting the value from the tool.
     * @return true if the image is valid, false otherwise
     */
    @Override
    public boolean imageChanged(Hashtable portValues) {
      // When the base reports the image invalid, the outputs and ROIs are left as they were.
      boolean imageOK = super.imageChanged(portValues);
      if (imageOK) {
        // Update the values which are either affected by the image or utilize
        // an image transform (thereby also being affected).
        readToolOutputs(portValues);
        updateROIs(portValues);
      }
      return imageOK;
    }

    /**
     * Updates the image-related ROI objects whose values have changed.
     * @param portValues A Hashtable containing the current port values.
     */
    public void updateROIs(Hashtable portValues) {
      // This constructs an object that is never kept.
      new ErrorTypeHolder();

      // Each ROI found is expected to have the type of its cast; a ROI of another type here throws
      // ClassCastException.
      RectangleListROI listROI = (RectangleListROI)
                                 imagePanel_.getBaseROI("Character Bounds List");
      if (listROI != null) {
        listROI.setTrueStateVisible(true);
        listROI.setFalseStateVisible(true);
        // Values are keyed by the full tool name followed by the port name; portValues must not be
        // null here, or this throws NullPointerException.
        WTRectList wtRectList = (WTRectList)
                                portValues.get(fullToolName_+
                                               "Character Bounds List");
        if (wtRectList != null) {
          WTOrigin wtOrigin = (WTOrigin)
                              portValues.get(fullToolName_ + "Tool Origin");
          // The origin is applied before the rectangles, so the new list is placed relative to the
          // current origin.
          if (wtOrigin != null) {
            listROI.setOrigin(wtOrigin);
          }
          listROI.setRectList(wtRectList);
          // Now update colors for pass/fail and states
          if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) {
            boolean states[] = listROI.getStateList();
            WTBooleanList wtBooleanList = (WTBooleanList)
                                          portValues.get(fullToolName_ +
                "Character Success");
            if (wtBooleanList != null) {
              boolean tolList[] = wtBooleanList.getList();
              // When the lengths differ, the old states are kept unchanged but still written back
              // below.
              if (tolList.length == states.length) {
                for (int i=0; i < states.length; i++) {
                  states[i] = tolList[i];
                }
              }
              listROI.setStateList(states);
            }
          }
        }
      }

      RectangleListROI charListROI = (RectangleListROI)imagePanel_.getBaseROI("Search Character Rectangles");
      if (charListROI != null) {
        // Only the origin is updated for these ROIs; their shapes are left to other code.
        WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
        if (wtOrigin != null)
          charListROI.setOrigin(wtOrigin);
      }

      ShapeListROI modelListROI = (ShapeListROI)imagePanel_.getBaseROI("Found Models");
      if (modelListROI != null) {
        WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
        if (wtOrigin != null)
          modelListROI.setOrigin(wtOrigin);
      }

    }

    //==============================
    // Tool-Specific Panel Members
    //==============================
    /**
     * Creates all the top-level panels on the tab.  The upper half contains the
     * image and the lower half the text panels and pass/fail controls for
     * the paired tolerances.
     */
    private void createPanels() {
      addPanelUpperHalf();
      addPanelLowerHalf();
      // Both halves are added first; the lower-half controls then go inside the lowerHalf_
      // container that addPanelLowerHalf sets up.
      JPanel lowerHalf = createLowerHalf();
      lowerHalf_.add(lowerHalf);
    }

    /**
     * Creates the lower half of the defined layout.
     * @return a JPanel containing all the controls located there
     */
    private JPanel createLowerHalf() {
      // Each create method also assigns a control field, and setToolInstance and readToolInputs
      // later use these fields without null checks.
      JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance_);
      JPanel tolerancePanel = createTolerancePanel(toolInstance_);
      JPanel filtersPanel = createVerifyPanel(toolInstance_);
      JPanel lowerHalf = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      lowerHalf.add(passFailStatusPanel);
      lowerHalf.add(tolerancePanel);
      lowerHalf.add(filtersPanel);
      // The negative insets pull the content up and left past the panel edge to tighten the
      // layout.
      lowerHalf.setBorder(new EmptyBorder(-1, -2, 0, 0));
      return lowerHalf;
    }

    /**
     * Constructs and returns the panel with the pass/fail indicator and status text.
     * @return a configured JPanel
     */
    private JPanel createPassFailStatusPanel(Runnable1 tool) {
      JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
      passFailLabel.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        passFailLabel.setFont(PLAIN_FONT);
        }

      // Bound by name to the "Success" port; refresh reads it from there or from the given map.
      passFailStatus_ = new PassFailLabel(tool, "Success");
      passFailStatus_.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        passFailStatus_.setFont(PLAIN_FONT);
      }

      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      JPanel passFailPanel = new JPanel();
      passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      passFailPanel.add(gridPanel);
      passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));

      return passFailPanel;
    }

    /**
     * Constructs and returns the Tolerances panel.
     * @param tool The reference to the base Runnable1 tool that is required to
     * properly bind the panel's controls to the tool which is executing them.
     * @return a configured JPanel
     */
    private JPanel createTolerancePanel(Runnable1 tool) {
      JLabel minMatchScoreLabel = new JLabel(Localizer.getString("CCM_Minimum_Match_Score")+":");
      minMatchScoreLabel.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        minMatchScoreLabel.setFont(PLAIN_FONT);
      }

      minMatchScore_ = new PatchableRealTextField(tool, "Min Match Score");
      minMatchScore_.setToolTipText(Localizer.getString("CCM_Minimum_Match_Score_Tooltip"));
      minMatchScore_.setHorizontalAlignment(SwingConstants.RIGHT);
      if (ToolSetupSupport.useSystemFont() == false) {
        // The fixed height of 18 suits PLAIN_FONT only; with the system font the control keeps its
        // own preferred height and only the width is fixed at 60.
        minMatchScore_.setPreferredSize(new Dimension(60, 18));
      }
      else {
        minMatchScore_.setPreferredSize(new Dimension(60, minMatchScore_.getPreferredSize().height));
      }
      if (ToolSetupSupport.useSystemFont() == false) {
        minMatchScore_.setFont(PLAIN_FONT);
      }
      // Runtime controls are for display only; every control in this panel is turned off after it
      // is built.
      minMatchScore_.setEnabled(false);

      JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
      actualLabel.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        actualLabel.setFont(PLAIN_FONT);
      }

      JLabel maxDefectSizeLabel = new JLabel(Localizer.getString("CCM_Maximum_Defect_Size")+":");
      maxDefectSizeLabel.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        maxDefectSizeLabel.setFont(PLAIN_FONT);
      }

      maxDefectSize_ = new PatchableRealTextField(tool, "Max Defect Size");
      maxDefectSize_.setToolTipText(Localizer.getString("CCM_Maximum_Defect_Size_Tooltip"));
      maxDefectSize_.setHorizontalAlignment(SwingConstants.RIGHT);
      if (ToolSetupSupport.useSystemFont() == false) {
        maxDefectSize_.setPreferredSize(new Dimension(60, 18));
      }
      else {
        maxDefectSize_.setPreferredSize(new Dimension(60, maxDefectSize_.getPreferredSize().height));
      }
      if (ToolSetupSupport.useSystemFont() == false) {
        maxDefectSize_.setFont(PLAIN_FONT);
      }
      maxDefectSize_.setEnabled(false);

      JLabel matchSensitivityLabel = new JLabel(Localizer.getString("CCM_Match_Sensitivity")+":");
      matchSensitivityLabel.setBackground(BACKGROUND_COLOR);
      if (ToolSetupSupport.useSystemFont() == false) {
        matchSensitivityLabel.setFont(PLAIN_FONT);
      }

      matchSensitivitySlider_ = new PatchableSensitivitySlider(tool, "Match Sensitivity");
      matchSensitivitySlider_.setToolTipText(Localizer.getString("CCM_Match_Sensitivity_Tooltip"));
      // Passed as false, so the slider is not reversed and its values run in their normal order.
      matchSensitivitySlider_.setReverseValues(false);
      if (ToolSetupSupport.useSystemFont() == false) {
        matchSensitivitySlider_.setPreferredSize(new Dimension(150, 41));
      }
      if (ToolSetupSupport.useSystemFont() == false) {
        matchSensitivitySlider_.setFont(PLAIN_FONT);
      }
      // With spacing 1 and snap to ticks, the slider can rest only on the integers 0 to 3 from the
      // label table.
      matchSensitivitySlider_.setMajorTickSpacing(1);
      matchSensitivitySlider_.setPaintLabels(true);
      matchSensitivitySlider_.setPaintTicks(true);
      // The table holds only the four keys below; 9 is its starting capacity.
      Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>(9);
      JLabel more = new JLabel(Localizer.getString("More"));
      JLabel less = new JLabel(Localizer.getString("Less"));
      if (ToolSetupSupport.useSystemFont() == false) {
        more.setFont(PLAIN_FONT);
        less.setFont(PLAIN_FONT);
      }
      labelTable.put(new Integer(NO_NOISE_LEVEL), more);
      labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
      labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
      labelTable.put(new Integer(HIGH_NOISE_LEVEL), less);
      matchSensitivitySlider_.setLabelTable(labelTable);

      matchSensitivitySlider_.setSnapToTicks(true);
      matchSensitivitySlider_.setEnabled(false);

      displayFoundModelsCB_ = new PatchableCheckBox(Localizer.getString("CCM_Display_Found_Models"), tool, "Enable Found Models");
      if (ToolSetupSupport.useSystemFont() == false) {
        displayFoundModelsCB_.setFont(PLAIN_FONT);
      }
      displayFoundModelsCB_.setToolTipText(Localizer.getString("CCM_Display_Found_Models_Tooltip"));
      displayFoundModelsCB_.setBorder(new EmptyBorder(0, 0, 0, 0));
      displayFoundModelsCB_.setEnabled(false);

      JPanel controlsPanel = new JPanel(new GridBagLayout());
      controlsPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      controlsPanel.add(minMatchScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      controlsPanel.add(minMatchScore_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      controlsPanel.add(maxDefectSizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      controlsPanel.add(maxDefectSize_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      controlsPanel.add(matchSensitivityLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
      // Spans two columns, so the slider also lies under the "Actual" header in column 2.
      controlsPanel.add(matchSensitivitySlider_, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
      controlsPanel.add(displayFoundModelsCB_, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

      JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tolerancePanel.add(controlsPanel);
      Font borderFont = tolerancePanel.getFont();
      if (ToolSetupSupport.useSystemFont() == false) {
        borderFont = BOLD_FONT;
      }
      // The inner EmptyBorder with top -5 pulls the content up toward the title line.
      CompoundBorder tolBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Tolerances"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, 0, 0, 3));
      tolerancePanel.setBorder(tolBorder);
      if (ToolSetupSupport.useSystemFont() == false) {
        tolerancePanel.setPreferredSize(new Dimension(441, 160));
      }

      return tolerancePanel;
    }

    /**
     * Constructs and returns the Verify String panel.
     * @param tool The reference to the base Runnable1 tool that is required to
     * properly bind the panel's controls to the tool which is executing them.
     * @return a configured JPanel
     */
    private JPanel createVerifyPanel(Runnable1 tool) {
      verifyString_ = new PatchableStringTextField(tool, "Verification String");
      verifyString_.setToolTipText(Localizer.getString("CCM_Verification_String_Tooltip"));
      if (ToolSetupSupport.useSystemFont() == false) {
        verifyString_.setFont(PLAIN_FONT);
      }
      // The size is set whatever the font choice, unlike the other fields in this panel.
      verifyString_.setPreferredSize(new Dimension(200, 18));
      verifyString_.setEnabled(false);

      JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      verifyPanel.add(verifyString_);
      Font borderFont = verifyPanel.getFont();
      if (ToolSetupSupport.useSystemFont() == false) {
        borderFont = BOLD_FONT;
      }
      verifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Verify_String"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black));
      if (ToolSetupSupport.useSystemFont() == false) {
        verifyPanel.setPreferredSize(new Dimension(430, 60));
      }

      return verifyPanel;
    }

    /**
     * Registers the ROI's which are used to represent the tool properties
     * in the image panel logical view.
     */
    private void createROIs() {
      // Called from the constructor; these names must match the getPortROI and getBaseROI
      // lookups for the ROIs to be found.
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      imagePanel_.addROIPortName("Search Character Rectangles", false, Color.CYAN);
      imagePanel_.addROIPortName("Found Models", false, Color.BLUE);
      imagePanel_.addROIPortName("Character Bounds List", false, Color.GREEN);
    }

  }
}
