/*
 * Shows a read-only runtime summary for an ROI-finding tool and declares that tool's twelve output
 * ports. getToolOutput lists the ports by name, and each widget and image overlay in
 * ROIFindSummaryPanel is bound to one of them by the same name string, so renaming a port means
 * changing every matching string here. enterPanel, when a valid image is present, loads the image
 * and fills the widgets from the tool instance by passing a null table. imageChanged refreshes
 * outputs and overlays from a Hashtable keyed by fullToolName_ plus the port name. The value
 * widgets are created disabled, so the panel only displays values.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.RectangleListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTRange1D;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.PatchableRealTextField;
import zenriria.PatchableSensitivitySlider;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class ROIFindRuntime extends BaseToolRuntime
{
////////////////////////////////////////////////////////////////////////////////
// These index values must be maintained if changes are made to the slider
// increments.
private static final int LOW_LEVEL = 0;
private static final int MED_LOW_LEVEL = 1;
private static final int MED_LEVEL = 2;
private static final int MED_HIGH_LEVEL = 3;
private static final int HIGH_LEVEL = 4;

////////////////////////////////////////////////////////////////////////////////
// Match patterns for values shown with one or four decimal places.
static final String onePlaceMatchPattern_ = "####0.#";
static final String fourPlaceMatchPattern_ = "####0.####";


/**
 * The summary panel gets the same tool and notifier as this runtime, so both work against one tool
 * instance.
 */
public ROIFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
{
super(tool, setupNotifier);
runtimePanel_ = new ROIFindSummaryPanel(tool, setupNotifier);
}


/** The ToolOutput object contains metadata about the tool's output ports.
*/
static ToolSetupSupport.ToolOutput getToolOutput()
{
ToolSetupSupport.ToolOutputPort port = null;
// Ports are added in the order given by the index comments; later lookups use the port names, not
// these indexes.
ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(180);

toolOutput.addPort("Input Image"/*0*/, DataType.kImage, false);
toolOutput.addPort("Tool Origin"/*1*/, DataType.kOrigin, false);
toolOutput.addPort("Passed"/*2*/, DataType.kBoolean, false);
// Called right after the "Passed" port (index 2) and before the remaining ports are added.
toolOutput.setHasSuccessPort(true);
toolOutput.addPort("ROI Merge Sensitivity"/*3*/, DataType.kInteger, false);
toolOutput.addPort("ROI Boundary Expansion"/*4*/, DataType.kReal, false);
toolOutput.addPort("ROI Boundary Expansion Percentage"/*5*/, DataType.kReal, false);
toolOutput.addPort("Minimum ROI Width"/*6*/, DataType.kReal, false);
toolOutput.addPort("Minimum ROI Height"/*7*/, DataType.kReal, false);
toolOutput.addPort("Total Output Area Percentage"/*8*/, DataType.kRange1D, false);
toolOutput.addPort("Output Area Coverage Percentage"/*9*/, DataType.kReal, false);
toolOutput.addPort("Output Passed Rectangle List"/*10*/, DataType.kRectList, false);
toolOutput.addPort("Output Failed Rectangle List"/*11*/, DataType.kRectList, false);

return toolOutput;
}


/** Runtime summary panel showing the ROI Find tool's inputs and results.
*/
public class ROIFindSummaryPanel extends BaseRuntimePanel
{
/**
 * True only while enterPanel fills the widgets from the tool; set back to false at the end of
 * enterPanel whether or not the image was valid.
 */
private boolean initializing_;
/**
 * Bound to the "Passed" port; its passed() result decides the colour of the coverage value in
 * readToolOutputs.
 */
zenriria.PassFailLabel passFailStatus_;

private PatchableSensitivitySlider mergeSensitivitySlider_;
private JPanel mergeSensitivityPanel_;
private JPanel boundaryExpansionPanel_;
private JRadioButton rwcRB_;
private JRadioButton percentRB_;
private PatchableRealTextField rwcEntry_;
private PatchableRealTextField percentEntry_;
private JPanel dimensionsPanel_;
private PatchableRealTextField minWidthEntry_;
private PatchableRealTextField minHeightEntry_;
private JLabel minWidthActual_;
private JLabel minHeightActual_;
private JPanel outputAreaPanel_;
private RangeScrollBar outputAreaRangeScroll_;
private PatchableRealTextField outputAreaValue_;


/**
 * The port metadata must be assigned before createPanels, which builds widgets bound to these port
 * names.
 */
public ROIFindSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
{
super(tool, setupNotifier);
toolRuntimePorts_ = getToolOutput();
createPanels();
}


@Override
public void enterPanel()
{
// The flag is raised before super.enterPanel so it covers the base class work as well as the reads
// below.
initializing_ = true;

super.enterPanel();

// With no valid image, nothing below runs: the image, widgets and overlays keep whatever they
// showed before.
boolean imageOK = isValidImageInPort();

if (imageOK == true)
{
try
{
// Set-up the UI with the input values
String imagePortName = "Input Image";

// A null reference skips the image update but still lets the inputs, outputs and overlays refresh
// below.
PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

if (imagePropRef != null)
{
// Get the image data
Port1 imagePort = (Port1)imagePropRef.getProperty();
VTImage vtImage = (VTImage) imagePort.getValue();
WTImage wtImage = (WTImage) vtImage.getAsWTBase();
imagePanel_.updateImage(wtImage);
}
}
catch(Exception ex)
{
// Any failure in the lookups or casts is only reported, and the code then continues to the overlay
// and widget refresh.
displayErrorMessage(ex.getMessage());
}


BaseImagePanel.PortROI portROI = null;
portROI = imagePanel_.getPortROI("Tool Origin");
if (portROI != null)
{
portROI.setVisible(showToolOriginValue());
}


// A null table tells each refresh path to read current values from toolInstance_ rather than from
// a port-value table.
readToolInputs(null);
readToolOutputs(null);

// A null table routes to the no-argument overload, which only sets visibility and editability, not
// rectangle data.
updateROIs(null);
}

initializing_ = false;
}


private void createPanels()
{
addPanelUpperHalf();
addPanelLowerHalf();

// Overlay names are registered before any call to getPortROI looks them up.
createROIs();

JPanel lowerHalf = createLowerHalf();
lowerHalf_.add(lowerHalf);
}

private JPanel createLowerHalf()
{
// The three sections are stacked top to bottom with no vertical gap: pass/fail line, merge and
// expansion row, filters.
JPanel passFailStatusPanel = createPassFailStatusPanel();

JPanel topPanel = createTopPanel();
JPanel filtersPanel = createFiltersPanel();

JPanel lowerHalf = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));

((VerticalFlowLayout)lowerHalf.getLayout()).setVgap(0);
lowerHalf.add(passFailStatusPanel);
lowerHalf.add(topPanel);
lowerHalf.add(filtersPanel);

lowerHalf.setBorder(new EmptyBorder(4,0,0,3));

JPanel outerLowerPanel = new JPanel();
((FlowLayout)outerLowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);

// Negative insets pull the stacked content up and left to tighten the spacing around it.
outerLowerPanel.setBorder(new EmptyBorder(-5,-5,0,0));

outerLowerPanel.add(lowerHalf);

return outerLowerPanel;
}


private void createROIs()
{
// The names must match output ports 1, 10 and 11 exactly; updateROIs finds the overlays by these
// strings. Passed rectangles draw green and failed ones red.
imagePanel_.addROIPortName("Tool Origin", false, Color.red);
imagePanel_.addROIPortName("Output Passed Rectangle List", true, Color.green);
imagePanel_.addROIPortName("Output Failed Rectangle List", true, Color.red);
}


private JPanel createPassFailStatusPanel()
{
JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
passFailLabel.setBackground(BACKGROUND_COLOR);

if (ToolSetupSupport.useSystemFont() == false)
{
passFailLabel.setFont(PLAIN_FONT);
}

// The label reads its state from the "Passed" port of the current tool instance.
passFailStatus_ = new zenriria.PassFailLabel(toolInstance_, "Passed");

passFailStatus_.setBackground(BACKGROUND_COLOR);

if (ToolSetupSupport.useSystemFont() == false)
{
passFailStatus_.setFont(PLAIN_FONT);
}

JPanel gridPanel = new JPanel(new GridBagLayout());

// Column 0 holds the caption and column 1 the status, both anchored to the west.
gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
2,0,0
), 0, 0));
gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));

JPanel passFailPanel = new JPanel();
passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

passFailPanel.add(gridPanel);

passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));

return passFailPanel;
}


private JPanel createTopPanel()
{
JPanel topPanel = new JPanel();
topPanel.setLayout(new GridBagLayout());

topPanel.setBorder(new EmptyBorder(-5,-3,-5,0));

topPanel.setBorder(new EmptyBorder(5,0,0,0));

////////////////////////////////////////////////////////////////////////////////
// Merge Sensitivity
createMergeSensitivityPanel();
////////////////////////////////////////////////////////////////////////////////
// Boundary Expansion
createBoundaryExpansionPanel();

// Merge sensitivity sits in column 0 and boundary expansion in column 1, with a 10-pixel gap
// between them.
topPanel.add(mergeSensitivityPanel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
topPanel.add(boundaryExpansionPanel_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));

return topPanel;
}


/**
 * Builds a five-step slider bound to the "ROI Merge Sensitivity" port, with text only at the two
 * ends.
 */
private void createMergeSensitivityPanel()
{
mergeSensitivityPanel_ = new JPanel();
Font borderPlainFont = mergeSensitivityPanel_.getFont();
if (ToolSetupSupport.useSystemFont() == false)
{
borderPlainFont = BOLD_FONT;
}
mergeSensitivityPanel_.setLayout(new BorderLayout());

mergeSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
  Localizer.getString("ROI_Find_Setup_Merge_Sensitivity"),
  TitledBorder.LEFT,
TitledBorder.TOP, borderPlainFont
, Color.black));

mergeSensitivityPanel_.setToolTipText(Localizer.getString("ROI_Find_Setup_Merge_Sensitivity_TT"));

mergeSensitivitySlider_ = new PatchableSensitivitySlider(toolInstance_, "ROI Merge Sensitivity");
// false keeps the slider's values in their normal order, so LOW_LEVEL (0) sits under "Less" and
// HIGH_LEVEL (4) under "More".
mergeSensitivitySlider_.setReverseValues(false);

if (ToolSetupSupport.useSystemFont() == false)
{
// Only the custom-font layout fixes the slider at 190 by 51; with the system font the slider keeps
// its default size.
mergeSensitivitySlider_.setPreferredSize(new Dimension(190, 51));
}

if (ToolSetupSupport.useSystemFont() == false)
{
mergeSensitivitySlider_.setFont(PLAIN_FONT);
}

mergeSensitivitySlider_.setMajorTickSpacing(1);
mergeSensitivitySlider_.setPaintLabels(true);
mergeSensitivitySlider_.setPaintTicks(true);

Hashtable<Integer, javax.swing.JLabel> labelTable1 = new Hashtable<Integer, javax.swing.JLabel>(6);

JLabel more1 = new JLabel(Localizer.getString("More"));
if (ToolSetupSupport.useSystemFont() == false)
{
more1.setFont(PLAIN_FONT);
}

JLabel less1 = new JLabel(Localizer.getString("Less"));
if (ToolSetupSupport.useSystemFont() == false)
{
less1.setFont(PLAIN_FONT);
}
labelTable1.put(new Integer(LOW_LEVEL), less1);
// The inner ticks get empty labels so the ticks are drawn without text.
labelTable1.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
labelTable1.put(new Integer(MED_LEVEL), new JLabel(""));
labelTable1.put(new Integer(MED_HIGH_LEVEL), new JLabel
(""));
labelTable1.put(new Integer(HIGH_LEVEL), more1);
mergeSensitivitySlider_.setLabelTable(labelTable1);
mergeSensitivitySlider_.setSnapToTicks(true);
// Created disabled; readToolInputs disables it again after each refresh.
mergeSensitivitySlider_.setEnabled(false);

mergeSensitivityPanel_.add(mergeSensitivitySlider_, "Center");
}


/**
 * Builds two mutually exclusive modes, real-world expansion and percentage expansion, each with
 * its own field bound to a separate port.
 */
private void createBoundaryExpansionPanel()
{
boundaryExpansionPanel_ = new JPanel();
Font borderPlainFont = boundaryExpansionPanel_.getFont();
if (ToolSetupSupport.useSystemFont() == false)
{
borderPlainFont = BOLD_FONT;
}
boundaryExpansionPanel_.setLayout(new GridBagLayout());

boundaryExpansionPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
  Localizer.getString("ROI_Find_Setup_Boundary_Expansion"),
  TitledBorder.LEFT,
TitledBorder.TOP, borderPlainFont
, Color.black));

rwcRB_ = new JRadioButton(Localizer.getString("ROI_Find_Setup_RWC_Expansion"));
rwcRB_.setToolTipText(Localizer.getString("ROI_Find_Setup_RWC_Expansion_TT"));
rwcRB_.setEnabled(false);

percentRB_ = new JRadioButton("%");
percentRB_.setToolTipText(Localizer.getString("ROI_Find_Setup_Percent_Expansion_TT"));
percentRB_.setEnabled(false);

// The ButtonGroup allows at most one of the two buttons to be selected;
// setBoundaryExpansionUIState picks which one.
ButtonGroup group = new ButtonGroup();
group.add(rwcRB_);
group.add(percentRB_);

rwcEntry_ = new PatchableRealTextField(toolInstance_, "ROI Boundary Expansion");
rwcEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_RWC_Expansion_TT"));
rwcEntry_.setMatchPattern(ROIFindRuntime.fourPlaceMatchPattern_);
rwcEntry_.setEnabled(false);

percentEntry_ = new PatchableRealTextField(toolInstance_, "ROI Boundary Expansion Percentage");
percentEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Percent_Expansion_TT"));
percentEntry_.setMatchPattern(ROIFindRuntime.onePlaceMatchPattern_);
percentEntry_.setEnabled(false);

if (ToolSetupSupport.useSystemFont() == false)
{
rwcRB_.setFont(PLAIN_FONT);
percentRB_.setFont(PLAIN_FONT);
rwcEntry_.setFont(PLAIN_FONT);
percentEntry_.setFont(PLAIN_FONT);
// Field sizes depend on the font mode: 81 by 20 with the custom font, 100 by 22 with the system
// font.
rwcEntry_.setPreferredSize(new Dimension(81, 20));
percentEntry_.setPreferredSize(new Dimension(81, 20));
}
else
{
rwcEntry_.setPreferredSize(new Dimension(100, 22));
percentEntry_.setPreferredSize(new Dimension(100, 22));
}

boundaryExpansionPanel_.add(rwcRB_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
boundaryExpansionPanel_.add(rwcEntry_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 77), 0, 0));
boundaryExpansionPanel_.add(percentRB_, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
boundaryExpansionPanel_.add(percentEntry_, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 77), 0, 0));
}


/**
 * Builds the filters section: minimum width and height fields with their Actual labels on the
 * left, and the output-area range and coverage value on the right.
 */
private JPanel createFiltersPanel()
{
JPanel filtersPanel = new JPanel();
Font borderPlainFont = filtersPanel.getFont();
if (ToolSetupSupport.useSystemFont() == false)
{
borderPlainFont = BOLD_FONT;
}
filtersPanel.setLayout(new GridBagLayout());

filtersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
  Localizer.getString("ROI_Find_Setup_Filters"),
  TitledBorder.LEFT,
TitledBorder.TOP, borderPlainFont
, Color.black));

dimensionsPanel_ = new JPanel();
dimensionsPanel_.setLayout(new GridBagLayout());

JLabel widthLabel = new JLabel(Localizer.getString("Width") + ":");
JLabel heightLabel = new JLabel(Localizer.getString("Height") + ":");

JLabel minimumLabel = new JLabel(Localizer.getString("Minimum"));
JLabel actualLabel = new JLabel(Localizer.getString("Actual"));

minWidthEntry_ = new PatchableRealTextField(toolInstance_, "Minimum ROI Width");
minWidthEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Width_Min_TT"));
minWidthEntry_.setMatchPattern(ROIFindRuntime.fourPlaceMatchPattern_);
minWidthEntry_.setEnabled(false);
minHeightEntry_ = new PatchableRealTextField(toolInstance_, "Minimum ROI Height");
minHeightEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Height_Min_TT"));
minHeightEntry_.setMatchPattern(ROIFindRuntime.fourPlaceMatchPattern_);
minHeightEntry_.setEnabled(false);
minWidthActual_ = new JLabel();
minWidthActual_.setToolTipText(Localizer.getString("ROI_Find_Setup_Width_Min_TT"));
minHeightActual_ = new JLabel();
minHeightActual_.setHorizontalAlignment(SwingConstants.RIGHT);
minWidthActual_ = new JLabel();
minWidthActual_.setHorizontalAlignment(SwingConstants.RIGHT);

outputAreaPanel_ = new JPanel();
outputAreaPanel_.setLayout(new BorderLayout());
CompoundBorder rangeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.
createEtchedBorder(),
Localizer.getString
  ("ROI_Find_Setup_Total_Output_Area_Percentage"),
  TitledBorder.LEFT, TitledBorder.TOP
, borderPlainFont, Color.black), new EmptyBorder(5,0,-2,0));

outputAreaPanel_.setBorder(rangeBorder);
outputAreaPanel_.setToolTipText(Localizer.getString("ROI_Find_Setup_Total_Output_Area_Percentage_TT"));

// The scroll spans 0 to 100 percent with one decimal of precision; getOutputAreaRange sets its
// selected sub-range.
outputAreaRangeScroll_ = new RangeScrollBar();
outputAreaRangeScroll_.setEnabled(false);
outputAreaRangeScroll_.setPrecision(1);
outputAreaRangeScroll_.setBackground(BACKGROUND_COLOR);
outputAreaRangeScroll_.setTrackBackground(Color.white);
outputAreaRangeScroll_.setRangeScrollMin(0.0);
outputAreaRangeScroll_.setRangeScrollMax(100.0);
outputAreaRangeScroll_.setBorder(new EmptyBorder(-5,0,-10,0));

outputAreaPanel_.add(outputAreaRangeScroll_, "Center");

JPanel outputAreaValuePanel = new JPanel();
((FlowLayout)outputAreaValuePanel.getLayout()).setAlignment(FlowLayout.LEFT);

JLabel outputAreaLabel = new JLabel(Localizer.getString
  ("ROI_Find_Setup_Output_Area_Coverage") + ":");

// Bound to output port 9. With no border and no opaque background it reads like a label;
// readToolOutputs sets its colour from the pass state.
outputAreaValue_ = new PatchableRealTextField(toolInstance_, "Output Area Coverage Percentage");

outputAreaValue_.setMatchPattern(ROIFindRuntime.onePlaceMatchPattern_);
outputAreaValue_.setToolTipText(Localizer.getString
  ("ROI_Find_Setup_Output_Area_Coverage_TT"));

outputAreaValue_.setOpaque(false);
outputAreaValue_.setBorder(new EmptyBorder(0,0,0,0));
outputAreaValue_.setHorizontalAlignment(SwingConstants.LEFT);

outputAreaValuePanel.add(outputAreaLabel);
outputAreaValuePanel.add(outputAreaValue_);
outputAreaPanel_.add(outputAreaValuePanel, "South");

if (ToolSetupSupport.useSystemFont() == false)
{
widthLabel.setFont(PLAIN_FONT);
heightLabel.setFont(PLAIN_FONT);

minimumLabel.setFont(PLAIN_FONT);
actualLabel.setFont(PLAIN_FONT);

outputAreaRangeScroll_.setTextFont(PLAIN_FONT);
minWidthEntry_.setFont(PLAIN_FONT);
minHeightEntry_.setFont(PLAIN_FONT);
minHeightActual_.setFont(PLAIN_FONT);
minWidthActual_.setFont(PLAIN_FONT);

outputAreaLabel.setFont(PLAIN_FONT);
outputAreaValue_.setFont(PLAIN_FONT);

minWidthEntry_.setPreferredSize(new Dimension(81, 20));
minHeightEntry_.setPreferredSize(new Dimension(81, 20));
minHeightActual_.setPreferredSize(new Dimension(81, 20));
minWidthActual_.setPreferredSize(new Dimension(81, 20));
outputAreaRangeScroll_.setPreferredSize(new Dimension(180, 50));
outputAreaValue_.setPreferredSize(new Dimension(71, 20));
}
else
{
minWidthEntry_.setPreferredSize(new Dimension(100, 22));
minHeightEntry_.setPreferredSize(new Dimension(100, 22));
minHeightActual_.setPreferredSize(new Dimension(100, 22));
minWidthActual_.setPreferredSize(new Dimension(100, 22));
outputAreaValue_.setPreferredSize(new Dimension(100, 22));
}

// Row 0 holds the "Minimum" and "Actual" headers in columns 1 and 2; rows 1 and 2 hold width and
// height, each with its entry and actual value.
dimensionsPanel_.add(minimumLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
3, 5, 0, 0
), 0, 0));
dimensionsPanel_.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
dimensionsPanel_.add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
dimensionsPanel_.add(minWidthEntry_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
0
), 0, 0));
dimensionsPanel_.add(minWidthActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
dimensionsPanel_.add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
0
), 0, 0));
dimensionsPanel_.add(minHeightEntry_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
0, 0), 0, 0));
dimensionsPanel_.add(minHeightActual_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
5, 10, 0, 0
), 0, 0));

// The dimensions grid goes in column 0 and the output-area panel in column 1, separated by a
// 10-pixel inset.
filtersPanel.add(dimensionsPanel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
filtersPanel.add(outputAreaPanel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
10, 5, 3
), 0, 0));

return filtersPanel;
}


/**
 * Every port-bound widget keeps its own tool reference, so each one must be re-pointed here. A new
 * bound widget must also be added to this list, or it will keep reading the old instance.
 */
@Override
public void setToolInstance(Runnable1 toolInstance)
{
super.setToolInstance(toolInstance);
passFailStatus_.setToolInstance(toolInstance);

mergeSensitivitySlider_.setToolInstance(toolInstance);
rwcEntry_.setToolInstance(toolInstance);
percentEntry_.setToolInstance(toolInstance);
minWidthEntry_.setToolInstance(toolInstance);
minHeightEntry_.setToolInstance(toolInstance);
outputAreaValue_.setToolInstance(toolInstance);
}



/**
 * Selects exactly one of the two expansion buttons; true selects the real-world button and false
 * selects the percent button.
 */
private void setBoundaryExpansionUIState(boolean rwcSelected)
{
if(rwcSelected == true)
{
percentRB_.setSelected(false);
rwcRB_.setSelected(true);
}
else
{
percentRB_.setSelected(true);
rwcRB_.setSelected(false);
}
}

/**
 * Refreshes the widgets bound to input ports, either from the tool (null table) or from the given
 * table, and then picks the expansion mode.
 */
private void readToolInputs(Hashtable portValues)
{
try
{

mergeSensitivitySlider_.refresh(portValues);
// Disabling again after refresh keeps the slider display-only whatever the refresh did.
mergeSensitivitySlider_.setEnabled(false);

rwcEntry_.refresh(portValues);
percentEntry_.refresh(portValues);

minWidthEntry_.refresh(portValues);
minHeightEntry_.refresh(portValues);

// The range scroll has no port binding, so its values are copied in by hand.
getOutputAreaRange(portValues);


// Real-world mode is shown when that value is above zero. For example, 0.5 selects real-world; 0
// or a negative value selects percent, even when the percentage is also 0.
setBoundaryExpansionUIState((rwcEntry_.getValue() > 0) ? true : false);

}
catch(Exception e)
{
displayErrorMessage(e.getMessage());
}
}


/**
 * Reads the "Total Output Area Percentage" range either from the tool's port (null table) or from
 * the table, and copies its start and end into the scroll.
 */
private void getOutputAreaRange(Hashtable portValues)
{
if(portValues == null)
{
try
{
String portName = "Total Output Area Percentage";

PropertyReference propRef = toolInstance_.getProperty(portName);

if (propRef != null)
{
// Get the range data
Port1 port = (Port1)propRef.getProperty();
VTRange1D vtRange = (VTRange1D) port.getValue();
WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
outputAreaRangeScroll_.setMinRange(wtRange.getStart());
outputAreaRangeScroll_.setMaxRange(wtRange.getEnd());
}
}
catch(Exception ex)
{
displayErrorMessage(ex.getMessage());
}
}
else
{
// Table keys are the tool's full name followed by the port name, the same form used in updateROIs.
WTRange1D wtRange = (WTRange1D) portValues.get(fullToolName_ + "Total Output Area Percentage");

// A missing entry leaves the scroll showing its previous range.
if(wtRange != null)
{
outputAreaRangeScroll_.setMinRange(wtRange.getStart());
outputAreaRangeScroll_.setMaxRange(wtRange.getEnd());
}
}
}


/**
 * Refreshes the pass/fail label and the coverage value, colours the coverage by the pass result,
 * then updates the rectangle overlays.
 */
private void readToolOutputs(Hashtable portValues)
{
try
{

passFailStatus_.refresh(portValues);

outputAreaValue_.refresh(portValues);

// The pass state must be refreshed first; passed() then decides pass or fail colouring of the
// coverage value.
if (passFailStatus_.passed() == true)
{
outputAreaValue_.setForeground(BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR);
}
else
{
outputAreaValue_.setForeground(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
}

updateROIs(portValues);

}
catch(Exception e)
{
displayErrorMessage(e.getMessage());
}
}

/**
 * Acts only when the base class accepts the new image. Only outputs and overlays are refreshed
 * here; the input widgets keep the values read in enterPanel.
 */
@Override
public boolean imageChanged(Hashtable portValues)
{
boolean imageOK = super.imageChanged(portValues);

if (imageOK == true)
{
readToolOutputs(portValues);

updateROIs(portValues);
}

return imageOK;
}


/**
 * Shows the origin overlay according to showToolOriginValue. Both rectangle-list overlays are made
 * visible, non-editable and non-selectable, so the user can look at them but not change them.
 */
public void updateROIs()
{
BaseImagePanel.PortROI portROI = null;

portROI = imagePanel_.getPortROI("Tool Origin");
if (portROI != null)
{
portROI.setVisible(showToolOriginValue());
}

portROI = imagePanel_.getPortROI("Output Passed Rectangle List");

if (portROI != null)
{
portROI.setVisible(true);
portROI.setEditable(false);
portROI.getROI().setSelectable(false);
}

portROI = imagePanel_.getPortROI("Output Failed Rectangle List");

if (portROI != null)
{
portROI.setVisible(true);
portROI.setEditable(false);
portROI.getROI().setSelectable(false);
}

}


/**
 * With a table, copies the origin and the passed and failed rectangle lists into their overlays; a
 * list missing from the table leaves its overlay as it was.
 */
public void updateROIs(Hashtable portValues)
{
if(portValues == null)
{
updateROIs();
}
else
{
WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");

WTRectList wtRectList;
BaseImagePanel.PortROI portROI = null;

wtRectList = (WTRectList)portValues.get(fullToolName_ + "Output Passed Rectangle List");
if(wtRectList != null)
{
portROI = imagePanel_.getPortROI("Output Passed Rectangle List");
if (portROI != null)
{
// Each list has its own try, so a failure on the passed list does not stop the failed list from
// updating.
try
{
// A failed cast or a failed set is caught below and shown as a message.
RectangleListROI listROI = (RectangleListROI)portROI.getROI();

listROI.setSelected(false);

// When the table has no origin entry, the overlay keeps its current origin and only its rectangles
// are replaced.
if(wtOrigin != null)
{
listROI.setOrigin(wtOrigin);
}

listROI.setRectList(wtRectList);
}
catch (Exception e)
{
displayErrorMessage(e.getMessage());
}
}
}

wtRectList = (WTRectList)portValues.get(fullToolName_ + "Output Failed Rectangle List");
if(wtRectList != null)
{
portROI = imagePanel_.getPortROI("Output Failed Rectangle List");
if (portROI != null)
{
try
{
RectangleListROI listROI = (RectangleListROI)portROI.getROI();

listROI.setSelected(false);

if(wtOrigin != null)
{
listROI.setOrigin(wtOrigin);
}

listROI.setRectList(wtRectList);
}
catch (Exception e)
{
displayErrorMessage(e.getMessage());
}
}
}
}
}
}
}
