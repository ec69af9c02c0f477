/*
 * Builds the read-only runtime summary panel for a color blob tool: it declares the tool's named
 * output ports, lays out pass/fail, filter, blob-count and output-option controls, and fills them
 * from the tool's ports. Each getter reads either the live port objects (when handed a null table)
 * or a polled Hashtable keyed by fullToolName_ plus the port name, then disables the control so it
 * only displays. When polling pauses, the panel caches each blob's bounding-rectangle size plus
 * the area list and filter ranges, and makes the blob ROIs selectable. Selecting one blob then
 * shows its area, width and height, colored against those ranges. The cached fields must be loaded
 * by getBlobInfo and setPollingPaused before handleROISelection can show anything.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ListROI;
import roieditor.OriginROI2;

import vdcomm.Tool;
import vdcomm.WTBlobList;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTSize;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBlobList;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VisionDevice1;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime side of the color blob tool; it owns the summary panel and one number formatter that the
 * panel's getters share.
 */
public class ColorBlobRuntime extends BaseToolRuntime
{
  /**
   * Formatter used for every number the panel shows; the pattern gives at least one integer digit
   * and up to seven fraction digits, so 3.0 prints as "3", 0.25 as "0.25" and 1000.5 as "1000.5".
   */
  DecimalFormat numberFormat_;


  /**
   * Creates the summary panel before the formatter exists, so nothing run from the panel
   * constructor may call numberFormat_ without hitting a null reference.
   */
  public ColorBlobRuntime(Tool1 tool, SetupNotifier setupNotifier)
  {
    super(tool,setupNotifier);

    // The inner panel is a non-static member class, so it reaches numberFormat_ and the port
    // helpers through this outer instance.
    runtimePanel_ = new ColorBlobSummaryPanel(tool, setupNotifier);

    numberFormat_ =  new DecimalFormat("######0.#######");
    // Keeps digit grouping off, so an area of 12345 is shown as "12345" with no separator.
    numberFormat_.setGroupingUsed(false);

    // getDecimalFormatSymbols hands back a copy, so the localized infinity and NaN strings only
    // take effect once the edited copy is set back below.
    DecimalFormatSymbols symbols = numberFormat_.getDecimalFormatSymbols();
    symbols.setInfinity(Localizer.getString("Infinity"));
    symbols.setNaN(Localizer.getString("NaN"));
    // Without this call the edited symbols would be discarded and infinite or NaN results would
    // print with the default symbols.
    numberFormat_.setDecimalFormatSymbols(symbols);

  }


  /**
   * Describes the ports the runtime panel reads; every name given here must match, character for
   * character, the names later passed to getProperty and joined to fullToolName_ for table
   * lookups.
   */
  static ToolSetupSupport.ToolOutput getToolOutput()
  {
    // The numeric argument is passed through unchanged to the support class that builds the port
    // description.
    ToolSetupSupport.ToolOutput out = ToolSetupSupport.createToolOutput(123);

    out.addPort("Passed", DataType.kBoolean, false);
    out.addPort("Input Image", DataType.kImage, false);
    out.addPort("Output Blob List", DataType.kBlobList, false);
    out.addPort("Output Origin Relative To RWC", DataType.kOrigin, false);
    out.addPort("Output Area List", DataType.kRealList, false);
    out.addPort("Tool Origin", DataType.kOrigin, false);
    out.addPort("Output Origin Type", DataType.kInteger, false);
    out.addPort("Required Number Of Blobs", DataType.kRange1D, false);
    out.addPort("Height Range", DataType.kRange1D, false);
    out.addPort("Width Range", DataType.kRange1D, false);
    out.addPort("Area Range", DataType.kRange1D, false);
    out.addPort("Enable Height Filter", DataType.kBoolean, false);
    out.addPort("Enable Width Filter", DataType.kBoolean, false);
    out.addPort("Enable Area Filter", DataType.kBoolean, false);
    out.addPort("Enable Output Centroid List", DataType.kBoolean, false);
    out.addPort("Enable Output Area List", DataType.kBoolean, false);
    out.addPort("Enable Output Blob List", DataType.kBoolean, false);

    // The caller owns the returned description; the summary panel stores it as its
    // toolRuntimePorts_.
    return out;
  }


  /**
   * Main summary panel for the color blob tool
   */
  class ColorBlobSummaryPanel extends BaseRuntimePanel
  {
    /**
     * Obtained once per panel from the shared ConsoleUtils instance.
     */
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * True while the constructor or enterPanel is pushing port values into the controls, and false
     * once they return.
     */
    private boolean initializing_;
    /**
     * Selects which card enterPanel and enterCardPanel act on; only ordinal 0 has any behavior in
     * this panel.
     */
    private int ordinal_;
    /**
     * Shows the localized passed or failed text, colored by showBlobsFound.
     */
    private JLabel passedText_;
    private JCheckBox enableAreaCB_;
    private JTextField areaMin_;
    private JTextField areaMax_;
    private JLabel areaActual_;
    private double areaMinValue_;
    private double areaMaxValue_;
    /**
     * Set by getEnableOutputOrigin: false when the origin type is 2, true otherwise;
     * enterCardPanel uses it to show or hide the RWC origin ROI.
     */
    private boolean outputOriginEnabled_;
    private JCheckBox enableWidthCB_;
    private JTextField widthMin_;
    private JTextField widthMax_;
    private JLabel widthActual_;
    private double widthMinValue_;
    private double widthMaxValue_;
    private JCheckBox enableHeightCB_;
    private JTextField heightMin_;
    private JTextField heightMax_;
    private JLabel heightActual_;
    private double heightMinValue_;
    private double heightMaxValue_;
    private JTextField numBlobsMin_;
    private JTextField numBlobsMax_;
    private JLabel numBlobsActual_;
    private double numBlobsMinValue_;
    private double numBlobsMaxValue_;
    private JCheckBox enableOutputBlobCB_;
    private JCheckBox enableOutputAreaCB_;
    private JCheckBox enableOutputHeightWidthCB_;
    private JCheckBox enableOutputCentroidCB_;
    private JCheckBox enableOutputOriginCB_;
    /**
     * Display-only angle mode; its index is derived from the output origin type in
     * getEnableOutputOrigin.
     */
    private JComboBox angleCombo_;
    /**
     * Holds the angle item labels in the same order as they were added to angleCombo_, so an index
     * means the same entry in both.
     */
    private String[] angleComboItems_;
    /**
     * The blob list ROI from the image panel; handleROISelection() does nothing while this is
     * null, so it is only set once polling state changes.
     */
    private BlobListROI outputBlobList_;
    /**
     * Per-blob area values, indexed the same way as the blob list; loaded by getBlobInfo and
     * cleared when polling resumes with exactly one blob.
     */
    private WTRealList outputAreaList_;
    /**
     * Configured area range used to color the shown area green or red; null means the color is
     * left unchanged.
     */
    private WTRange1D outputAreaRange_;
    private WTRange1D outputHeightRange_;
    private WTRange1D outputWidthRange_;
    /**
     * One WTSize per blob index, filled only when polling pauses; while it is empty,
     * handleROISelection leaves width and height blank.
     */
    private ArrayList blobSizes_ = new ArrayList();
    /**
     * Index of the blob the user last selected alone, or -1 when none is selected.
     */
    private int selectedBlob_ = -1;
    private JComboBox singleBlobCombo_;
    /**
     * Labels in the same order as the items added to singleBlobCombo_, so the port value 0 to 3
     * picks the matching entry.
     */
    private String[] singleBlobComboItems_;


    private static final String PERCENT_PATTERN = "###0.#";


    /**
     * Builds the whole lower panel once; every value control starts as a placeholder and is filled
     * later by the getters in enterPanel, imageChanged or setPollingPaused.
     */
    ColorBlobSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
    {
      super(tool, setupNotifier);

      initializing_ = true;

      // Port description for this tool, taken from the outer class so both use the same port
      // names.
      toolRuntimePorts_ = ColorBlobRuntime.getToolOutput();


      // Subclasses the image panel so that any change in which list ROI is selected updates the
      // actual-value labels.
      imagePanel_ = new BaseImagePanel(tool,setupNotifier)
      {
        protected void listROISelectStatusChange(PortROI portROI, int index)
        {
          // The index argument is ignored; handleROISelection() reads the last selected index from
          // outputBlobList_ itself.
          handleROISelection();
        }
      };


      // The common upper and lower halves are set up first; the filter panel is only added to
      // lowerHalf_ at the end of this constructor.
      addPanelUpperHalf();  // common upper panel
      addPanelLowerHalf();  // common lower panel

      // Registers the three ROI port names that later getPortROI and getBaseROI lookups depend on.
      createROIs();


      JPanel filterPanel = new JPanel();
      VerticalFlowLayout layout = new VerticalFlowLayout();
      filterPanel.setLayout(layout);
      // Negative insets pull the content outward so the nested titled borders line up tightly.
      filterPanel.setBorder(new EmptyBorder(4,-2,0,0));

      JPanel passedOuterPanel = new JPanel();
      passedOuterPanel.setBorder(new EmptyBorder(-5,-3,-5,-5));
      passedOuterPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) passedOuterPanel.getLayout()).setAlignment(0);

      JPanel passedPanel = new JPanel();
      passedPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
      passedOuterPanel.add(passedPanel);
      ((FlowLayout) passedPanel.getLayout()).setAlignment(0);

      JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
      if (!ToolSetupSupport.useSystemFont()) passedLabel.setFont(PLAIN_FONT);
      passedText_ = new JLabel(Localizer.getString("Failed"));
      if (!ToolSetupSupport.useSystemFont()) passedText_.setFont(PLAIN_FONT);
      // Starts in the failed state and color until showBlobsFound reads the Passed port.
      passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);

      passedPanel.add(passedLabel);
      passedPanel.add(passedText_);

      filterPanel.add(passedOuterPanel);


      JPanel filterHolder = new JPanel();
      layout = new VerticalFlowLayout();
      layout.setVgap(1);
      filterHolder.setLayout(layout);
      filterHolder.setBorder(new EmptyBorder(0,-5,0,0));


      // Two layouts share the same components: with the product font each row is a FlowLayout of
      // fixed-size cells, and with the system font the same components go into this GridBagLayout
      // grid instead.
      JPanel filterGrid = new JPanel();
      filterGrid.setLayout(new GridBagLayout());
      // Fixed cell sizes for the product font: 70 or 55 pixels wide, and 10 pixels high for labels
      // or 20 for controls.
      Dimension labeldim = new Dimension(70, 10);
      Dimension shortlabeldim = new Dimension(55, 10);
      Dimension ctrldim = new Dimension(70, 20);
      Dimension shortctrldim = new Dimension(55, 20);

      JPanel row1 = new JPanel();
      FlowLayout flow = (FlowLayout)row1.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      JLabel featureLabel = new JLabel(Localizer.getString("Blob_Setup_Feature_Label"));
      if (!ToolSetupSupport.useSystemFont()) featureLabel.setFont(PLAIN_FONT);
      // Every add to a row is guarded by the same font check as the grid block below, so each
      // component ends up in exactly one container; a Swing component added to a second parent
      // would be taken from the first.
      if (!ToolSetupSupport.useSystemFont()) setSizes(featureLabel, shortlabeldim);
      featureLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont()) row1.add(featureLabel);

      JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
      if (!ToolSetupSupport.useSystemFont()) minLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(minLabel, shortctrldim);
      minLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont()) row1.add(minLabel);

      JLabel maxLabel = new JLabel(Localizer.getString("Maximum"));
      if (!ToolSetupSupport.useSystemFont()) maxLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(maxLabel, shortctrldim);
      maxLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont()) row1.add(maxLabel);

      JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
      if (!ToolSetupSupport.useSystemFont()) actualLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(actualLabel, shortctrldim);
      actualLabel.setHorizontalAlignment(SwingConstants.CENTER);
      // The header row joins filterHolder only in the fixed-font layout; with the system font the
      // labels go into the grid instead.
      if (!ToolSetupSupport.useSystemFont())
      {
        row1.add(actualLabel);
        filterHolder.add(row1);
      }

      JPanel row2 = new JPanel();
      flow = (FlowLayout)row2.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      // Display-only; getEnableAreaFilter sets its state from the Enable Area Filter port and then
      // disables it.
      enableAreaCB_ = new JCheckBox(Localizer.getString("Area"));
      enableAreaCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableAreaFilter_Checkbox_Tooltip"));
      if (!ToolSetupSupport.useSystemFont()) enableAreaCB_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(enableAreaCB_, shortctrldim);
      if (!ToolSetupSupport.useSystemFont()) row2.add(enableAreaCB_);

      areaMin_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) areaMin_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(areaMin_, shortctrldim);
      else setSizes(areaMin_, new Dimension(55, areaMin_.getPreferredSize().height));
      areaMin_.setHorizontalAlignment(SwingConstants.CENTER);
      // The getters disable these fields, so this disabled text color is the color the user
      // actually sees for the limits.
      areaMin_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row2.add(areaMin_);

      areaMax_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) areaMax_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(areaMax_, shortctrldim);
      else setSizes(areaMax_, new Dimension(55, areaMax_.getPreferredSize().height));
      areaMax_.setHorizontalAlignment(SwingConstants.CENTER);
      areaMax_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row2.add(areaMax_);

      areaActual_ = new JLabel("0.0");
      if (!ToolSetupSupport.useSystemFont()) areaActual_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(areaActual_, shortctrldim);
      else setSizes(areaActual_, new Dimension(55, areaActual_.getPreferredSize().height));
      areaActual_.setHorizontalAlignment(SwingConstants.CENTER);
      // Yellow is the neutral color until handleROISelection recolors the value against its range.
      areaActual_.setForeground(Color.YELLOW);
      if (!ToolSetupSupport.useSystemFont())
      {
        row2.add(areaActual_);
        filterHolder.add(row2);
      }

      // The width row is built the same way as the area row: a checkbox, min and max fields, and a
      // yellow actual label.
      JPanel row3 = new JPanel();
      flow = (FlowLayout)row3.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      enableWidthCB_ = new JCheckBox(Localizer.getString("Width"));
      enableWidthCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableWidthFilter_Checkbox_Tooltip"));
      if (!ToolSetupSupport.useSystemFont()) enableWidthCB_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(enableWidthCB_, shortctrldim);
      if (!ToolSetupSupport.useSystemFont()) row3.add(enableWidthCB_);

      widthMin_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) widthMin_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(widthMin_, shortctrldim);
      else setSizes(widthMin_, new Dimension(55, widthMin_.getPreferredSize().height));
      widthMin_.setHorizontalAlignment(SwingConstants.CENTER);
      widthMin_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row3.add(widthMin_);

      widthMax_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) widthMax_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(widthMax_, shortctrldim);
      else setSizes(widthMax_, new Dimension(55, widthMax_.getPreferredSize().height));
      widthMax_.setHorizontalAlignment(SwingConstants.CENTER);
      widthMax_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row3.add(widthMax_);

      widthActual_ = new JLabel("0.0");
      if (!ToolSetupSupport.useSystemFont()) widthActual_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(widthActual_, shortctrldim);
      else setSizes(widthActual_, new Dimension(55, widthActual_.getPreferredSize().height));
      widthActual_.setHorizontalAlignment(SwingConstants.CENTER);
      widthActual_.setForeground(Color.YELLOW);
      if (!ToolSetupSupport.useSystemFont())
      {
        row3.add(widthActual_);
        filterHolder.add(row3);
      }

      // The height row follows the same pattern, fed by the Height Range port.
      JPanel row4 = new JPanel();
      flow = (FlowLayout)row4.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      enableHeightCB_ = new JCheckBox(Localizer.getString("Height"));
      enableHeightCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableHeightFilter_Checkbox_Tooltip"));
      if (!ToolSetupSupport.useSystemFont()) enableHeightCB_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(enableHeightCB_, shortctrldim);
      if (!ToolSetupSupport.useSystemFont()) row4.add(enableHeightCB_);

      heightMin_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) heightMin_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(heightMin_, shortctrldim);
      else setSizes(heightMin_, new Dimension(55, heightMin_.getPreferredSize().height));
      heightMin_.setHorizontalAlignment(SwingConstants.CENTER);
      heightMin_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row4.add(heightMin_);

      heightMax_ = new JTextField("0.0");
      if (!ToolSetupSupport.useSystemFont()) heightMax_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(heightMax_, shortctrldim);
      else setSizes(heightMax_, new Dimension(55, heightMax_.getPreferredSize().height));
      heightMax_.setHorizontalAlignment(SwingConstants.CENTER);
      heightMax_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) row4.add(heightMax_);

      heightActual_ = new JLabel("0.0");
      if (!ToolSetupSupport.useSystemFont()) heightActual_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(heightActual_, shortctrldim);
      else setSizes(heightActual_, new Dimension(55, heightActual_.getPreferredSize().height));
      heightActual_.setHorizontalAlignment(SwingConstants.CENTER);
      heightActual_.setForeground(Color.YELLOW);
      if (!ToolSetupSupport.useSystemFont())
      {
        row4.add(heightActual_);
        filterHolder.add(row4);
      }

      // The single-blob row holds a label and a combo that only display the Filter Single Blob
      // setting.
      JPanel row5 = new JPanel();
      flow = (FlowLayout)row5.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);
      row5.setBorder(new EmptyBorder(0, 5, 0, 5));

      JLabel singleBlobLabel = new JLabel(Localizer.getString("Blob_Setup_Single_Blob") + ":");
      if (!ToolSetupSupport.useSystemFont())
      {
        singleBlobLabel.setFont(PLAIN_FONT);
        setSizes(singleBlobLabel, new Dimension(50, 20));
        row5.add(singleBlobLabel);
      }

      // Item order matters: the Filter Single Blob port value is used as an index into it, with 0
      // for off and 1 to 3 for the other choices.
      singleBlobCombo_ = new JComboBox();
      singleBlobCombo_.addItem(Localizer.getString("Off"));
      singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Center_Most"));
      singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Largest"));
      singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_First"));

      singleBlobComboItems_ = new String[4];
      singleBlobComboItems_[0] = Localizer.getString("Off");
      singleBlobComboItems_[1] = Localizer.getString("Blob_Setup_Center_Most");
      singleBlobComboItems_[2] = Localizer.getString("Blob_Setup_Largest");
      singleBlobComboItems_[3] = Localizer.getString("Blob_Setup_First");

      if (!ToolSetupSupport.useSystemFont()) setSizes(singleBlobCombo_, new Dimension(80, 20));
      if (!ToolSetupSupport.useSystemFont()) singleBlobCombo_.setFont(PLAIN_FONT);
      // Starts disabled; getSingleBlob enables it only when that port is patched.
      singleBlobCombo_.setEnabled(false);
      singleBlobCombo_.setToolTipText(Localizer.getString("Blob_Setup_Single_Blob_Tooltip"));
      if (!ToolSetupSupport.useSystemFont())
      {
        row5.add(singleBlobCombo_);
        // The 5-pixel strut matches the extra top inset the grid gives this row in the system-font
        // layout.
        filterHolder.add(Box.createVerticalStrut(5));
        filterHolder.add(row5);
      }

      // Grid layout: columns 0 to 3 hold feature, minimum, maximum and actual, and rows 0 to 4
      // hold the headers, area, width, height and single-blob.
      if (ToolSetupSupport.useSystemFont())
      {
        filterGrid.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));

        filterGrid.add(enableAreaCB_, new GridBagConstraints(0, 1, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(areaMin_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(areaMax_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(areaActual_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));

        filterGrid.add(enableWidthCB_, new GridBagConstraints(0, 2, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(widthMin_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(widthMax_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(widthActual_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));

        filterGrid.add(enableHeightCB_, new GridBagConstraints(0, 3, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(heightMin_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(heightMax_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));
        filterGrid.add(heightActual_, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(0, 10, 0, 0), 0, 0));

        filterGrid.add(singleBlobLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5, 10, 0, 0), 0, 0));
        filterGrid.add(singleBlobCombo_, new GridBagConstraints(1, 4, 1, 1, 0.0,
          0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(5, 10, 0, 0), 0, 0));

        filterHolder.add(filterGrid);
      }

      JPanel lrBox = new JPanel();
      lrBox.setBackground(BACKGROUND_COLOR);
      flow = (FlowLayout)lrBox.getLayout();
      flow.setHgap(1);
      flow.setAlignment(FlowLayout.LEFT);
      // Uses the panel's own font for the border titles unless the product font is in use; the
      // same font is reused for the blob-count and output borders.
      Font borderFont = lrBox.getFont();
      if (!ToolSetupSupport.useSystemFont()) borderFont = BOLD_FONT;
      lrBox.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              Localizer.getString("Blob_Setup_Filter_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
      lrBox.add(filterHolder);

      // Holds the filter box and, further down, the outputs box side by side in a left-aligned
      // FlowLayout.
      JPanel filterSection = new JPanel();
      if (!ToolSetupSupport.useSystemFont()) filterSection.setBorder(new EmptyBorder(-8,-5,-8,-5));
      filterSection.setBackground(BACKGROUND_COLOR);
      ((FlowLayout) filterSection.getLayout()).setAlignment(0);
      filterSection.add(lrBox);

      filterPanel.add(filterSection);


      // create area for num blobs required
      JPanel blobsHolder = new JPanel();
      ((FlowLayout) blobsHolder.getLayout()).setAlignment(0);
      blobsHolder.setBorder(new EmptyBorder(0,0,0,0));

      // Section showing the required blob-count range next to the actual number of blobs found.
      JPanel numblobsHolder = new JPanel();
      VerticalFlowLayout layout2 = new VerticalFlowLayout();
      layout2.setVgap(1);
      numblobsHolder.setLayout(layout2);
      // The extra 12-pixel right inset pads the counts inside the titled frame.
      CompoundBorder blobsBorder = BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                  Localizer.getString("Blob_Setup_Number_Blobs_BorderTitle"),
                  TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK),
              new EmptyBorder(0,0,1,12));

      numblobsHolder.setBorder(blobsBorder);


      JPanel blobsGrid = new JPanel();
      blobsGrid.setLayout(new GridBagLayout());

      JPanel rowa = new JPanel();
      flow = (FlowLayout)rowa.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      JLabel minblobsLabel = new JLabel(Localizer.getString("Minimum"));
      if (!ToolSetupSupport.useSystemFont()) minblobsLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(minblobsLabel, labeldim);
      minblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont()) rowa.add(minblobsLabel);

      JLabel maxblobsLabel = new JLabel(Localizer.getString("Maximum"));
      if (!ToolSetupSupport.useSystemFont()) maxblobsLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(maxblobsLabel, labeldim);
      maxblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont()) rowa.add(maxblobsLabel);

      JLabel actualblobsLabel = new JLabel(Localizer.getString("Actual"));
      if (!ToolSetupSupport.useSystemFont()) actualblobsLabel.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(actualblobsLabel, labeldim);
      actualblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
      if (!ToolSetupSupport.useSystemFont())
      {
        rowa.add(actualblobsLabel);
        numblobsHolder.add(rowa);
      }

      JPanel rowb = new JPanel();
      flow = (FlowLayout)rowb.getLayout();
      flow.setVgap(1);
      flow.setAlignment(FlowLayout.LEFT);

      // Left empty, unlike the filter fields, until getNumBlobsRequired formats the range.
      numBlobsMin_ = new JTextField();
      if (!ToolSetupSupport.useSystemFont()) numBlobsMin_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(numBlobsMin_, ctrldim);
      else setSizes(numBlobsMin_, new Dimension(70, numBlobsMin_.getPreferredSize().height));
      numBlobsMin_.setHorizontalAlignment(SwingConstants.CENTER);
      numBlobsMin_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) rowb.add(numBlobsMin_);

      numBlobsMax_ = new JTextField();
      if (!ToolSetupSupport.useSystemFont()) numBlobsMax_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(numBlobsMax_, ctrldim);
      else setSizes(numBlobsMax_, new Dimension(70, numBlobsMax_.getPreferredSize().height));
      numBlobsMax_.setHorizontalAlignment(SwingConstants.CENTER);
      numBlobsMax_.setDisabledTextColor(DISABLED_TEXT_COLOR);
      if (!ToolSetupSupport.useSystemFont()) rowb.add(numBlobsMax_);

      // Set to the blob count by showBlobsFound, in the pass or fail color when a Passed value was
      // read.
      numBlobsActual_ = new JLabel();
      if (!ToolSetupSupport.useSystemFont()) numBlobsActual_.setFont(PLAIN_FONT);
      if (!ToolSetupSupport.useSystemFont()) setSizes(numBlobsActual_, ctrldim);
      numBlobsActual_.setHorizontalAlignment(SwingConstants.CENTER);
      numBlobsActual_.setForeground(Color.YELLOW);
      if (!ToolSetupSupport.useSystemFont())
      {
        rowb.add(numBlobsActual_);
        numblobsHolder.add(rowb);
      }

      // Same two-way layout as the filter grid: three columns of min, max and actual over two
      // rows.
      if (ToolSetupSupport.useSystemFont())
      {
        blobsGrid.add(minblobsLabel, new GridBagConstraints( 0,0,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));
        blobsGrid.add(maxblobsLabel, new GridBagConstraints( 1,0,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));
        blobsGrid.add(actualblobsLabel, new GridBagConstraints( 2,0,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));

        blobsGrid.add(numBlobsMin_, new GridBagConstraints( 0,1,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));
        blobsGrid.add(numBlobsMax_, new GridBagConstraints( 1,1,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));
        blobsGrid.add(numBlobsActual_, new GridBagConstraints( 2,1,1,1,0,0,
                GridBagConstraints.CENTER,GridBagConstraints.NONE,
                new Insets(0,10,0,0),0,0));

        numblobsHolder.add(blobsGrid);
      }


      JPanel blobsHolderOuterPanel = new JPanel();
      ((FlowLayout) blobsHolderOuterPanel.getLayout()).setAlignment(0);
      blobsHolderOuterPanel.setBorder(new EmptyBorder(-10, -10, -5, -2));

      blobsHolder.add(numblobsHolder);
      blobsHolderOuterPanel.add(blobsHolder);
      filterPanel.add(blobsHolderOuterPanel);


      // create area for output options
      JPanel listsHolderOuterPanel = new JPanel();
      ((FlowLayout) listsHolderOuterPanel.getLayout()).setAlignment(0);
      listsHolderOuterPanel.setBorder(new EmptyBorder(-10, 0, 0, 0));

      // Outputs box listing which results the tool produces; every checkbox and the angle combo
      // here only display port values.
      JPanel listsHolder = new JPanel();
      listsHolder.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) listsHolder.getLayout()).setAlignment(0);
      if (!ToolSetupSupport.useSystemFont())
        listsHolder.setPreferredSize(new Dimension(171, 154));


      listsHolder.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              Localizer.getString("Blob_Setup_Outputs_BorderTitle"),
              TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));


      enableOutputBlobCB_ =
              new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Blob_List"));
      enableOutputBlobCB_.setBorder(new EmptyBorder(0, 4, 0, 4));
      if(!ToolSetupSupport.useSystemFont()) enableOutputBlobCB_.setFont(PLAIN_FONT);



      enableOutputAreaCB_ =
              new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Area_List"));
      enableOutputAreaCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
      if(!ToolSetupSupport.useSystemFont()) enableOutputAreaCB_.setFont(PLAIN_FONT);



      enableOutputHeightWidthCB_ =
              new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists"));
      enableOutputHeightWidthCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
      if(!ToolSetupSupport.useSystemFont()) enableOutputHeightWidthCB_.setFont(PLAIN_FONT);




      enableOutputCentroidCB_ =
              new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Centroid_List"));
      if(!ToolSetupSupport.useSystemFont()) enableOutputCentroidCB_.setFont(PLAIN_FONT);
      enableOutputCentroidCB_.setBorder(new EmptyBorder(4, 4, 0, 4));






      enableOutputOriginCB_=
              new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Origin"));
      if(!ToolSetupSupport.useSystemFont()) enableOutputOriginCB_.setFont(PLAIN_FONT);
      enableOutputOriginCB_.setBorder(new EmptyBorder(4, 4,  0, 4));




      JPanel anglePanel = new JPanel();
      ((FlowLayout) anglePanel.getLayout()).setAlignment(0);
      anglePanel.setBorder(new EmptyBorder(0,15,0,4));


      // Item order must match the origin-type mapping in getEnableOutputOrigin: type 0 maps to
      // index 0, type 1 to index 1, and any other enabled type to index 2.
      angleCombo_ = new JComboBox();
      angleCombo_.addItem(Localizer.getString("Blob_Setup_No_Angle"));
      angleCombo_.addItem(Localizer.getString("Blob_Setup_90_Range"));
      angleCombo_.addItem(Localizer.getString("Blob_Setup_360_Range"));

      angleComboItems_ = new String[3];
      angleComboItems_[0] = Localizer.getString("Blob_Setup_No_Angle");
      angleComboItems_[1] = Localizer.getString("Blob_Setup_90_Range");
      angleComboItems_[2] = Localizer.getString("Blob_Setup_360_Range");


      if(!ToolSetupSupport.useSystemFont()) setSizes(angleCombo_, new Dimension(125, 20));

      if(!ToolSetupSupport.useSystemFont()) angleCombo_.setFont(PLAIN_FONT);
      anglePanel.add(angleCombo_);




      listsHolder.add(enableOutputBlobCB_);
      listsHolder.add(enableOutputAreaCB_);
      listsHolder.add(enableOutputHeightWidthCB_);
      listsHolder.add(enableOutputCentroidCB_);
      listsHolder.add(enableOutputOriginCB_);
      listsHolder.add(anglePanel);

      // The outputs box goes into filterSection beside the filter box rather than into its own
      // row.
      filterSection.add(listsHolder);



      // Attaches the finished filter section to the shared lower half.
      lowerHalf_.add(filterPanel);


      // Construction is finished, so later updates no longer count as initialization.
      initializing_ = false;
    }

    /**
     * Port names given here are the keys every later ROI lookup uses, each drawn in its own color.
     */
    private void createROIs()
    {
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
      imagePanel_.addROIPortName("Output Blob List", false, Color.GREEN);
    }

    /**
     * Refreshes every display from a polled table, but only when the superclass accepts the new
     * image; a rejected image leaves all labels unchanged.
     */
    public boolean imageChanged(Hashtable portValues) {
      boolean imageOK = super.imageChanged(portValues);
      if (imageOK) {
        // Must come before showActuals: it loads the polled blob list into the ROI and sets the
        // pass or fail color used for the count.
        showBlobsFound(portValues);
        showActuals(portValues);

        // Only acts when a table is supplied, moving the RWC origin ROI to the polled origin.
        showRWCOriginValue(portValues);    
        getEnableOutputBlobList(portValues);
        getEnableOutputAreaList(portValues);
        getEnableOutputHeightWidthList(portValues);
        getEnableOutputCentroidList(portValues);
        
        getEnableAreaFilter(portValues);
        getEnableWidthFilter(portValues);
        getEnableHeightFilter(portValues);
        getAreaFilterRange(portValues);
        getWidthFilterRange(portValues);
        getHeightFilterRange(portValues);
        getNumBlobsRequired(portValues);  
        getSingleBlob(portValues);
      }
      return imageOK;
    }

    /**
     * Hands the tool instance to the image panel as well, so its ROI and image lookups use the
     * same tool as the getters here.
     */
    protected void setToolInstance(Runnable1 tool)
    {
      super.setToolInstance(tool);
      imagePanel_.setToolInstance(tool);
    }

    /**
     * Only ordinal 0 causes enterPanel to run the card setup.
     */
    void setSetupOrdinal(int ordinal)
    {
      ordinal_ = ordinal;
    }


    int getSetupOrdinal()
    {
      return ordinal_;
    }



    /**
     * Prepares the image and labels for the current card; for card 0 it hides every ROI, shows the
     * ones that apply and reloads the counts from the live ports.
     */
    private void enterCardPanel()
    {
      BaseImagePanel.PortROI portROI = null;
      // Hides everything first so that ROIs of a card left earlier do not stay on screen.
      imagePanel_.setAllPortROIsInvisible();

      switch(ordinal_)
      {
        case 0:  // "Pass/Fail"
          portROI = imagePanel_.getPortROI("Tool Origin");
          if(portROI != null)
            portROI.setVisible(showToolOriginValue());

          portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
          // outputOriginEnabled_ is current here because enterPanel calls getEnableOutputOrigin
          // before this method.
          if(portROI != null)
            portROI.setVisible(outputOriginEnabled_);

          portROI = imagePanel_.getPortROI("Output Blob List");
          if(portROI != null)
            portROI.setVisible(true);
          BlobListROI blobListROI = (BlobListROI)imagePanel_.getBaseROI("Output Blob List");
          // Deselects the whole list so no single blob looks chosen when the card opens.
          if (blobListROI != null)
            blobListROI.setSelected(false);

          // A null table makes both calls read the live ports; if exactly one blob is present,
          // showActuals reloads its area.
          showBlobsFound(null);
          areaActual_.setText(null);
          widthActual_.setText(null);
          heightActual_.setText(null);
          showActuals(null);

          // Applies the visibility and selection changes above to the drawn ROIs.
          imagePanel_.updateROIs();
          break;

        default:
          break;
      }
    }


    private void exitCardPanel()
    {
      switch(ordinal_)
      {
        case 0:
          break;

        default:
          break;
      }
    }


    /**
     * Switches the blob display between polling and paused inspection; the cached blob sizes are
     * always dropped first, so stale sizes never outlive a state change.
     */
    public void setPollingPaused(boolean paused)
    {
      blobSizes_.clear();
      outputBlobList_ = (BlobListROI)imagePanel_.
        getBaseROI("Output Blob List");
      // Counted from the ROI's list, not from the ports; the branch below runs only when pausing,
      // or when resuming with exactly one blob.
      int numBlobs = (outputBlobList_.getBlobList()).length();

      if(paused || numBlobs == 1)
      {
        if(paused)
        {
          // The image is reloaded from the live port only when the base panel reports a valid
          // image; any failure here is ignored and the old image stays.
          boolean imageOK = isValidImageInPort();
          if(imageOK)
          {
            try
            {
              String imagePortName = "Input Image";
              PropertyReference imagePropRef = (PropertyReference)
                toolInstance_.getProperty(imagePortName);
              Port1 imagePort = (Port1)imagePropRef.getProperty();

              VTImage vtImage = (VTImage)imagePort.getValue();
              WTImage wtImage = (WTImage)vtImage.getAsWTBase();
              imagePanel_.updateImage(wtImage);
            }
            catch(Exception e) { }
          }

          // Reads one bounding-rectangle size per blob so that blobSizes_ index i matches blob i;
          // for example, three blobs give three entries, and selecting blob 1 shows the size at
          // index 1.
          try
          {
            WTBlobList wtBlobList = null;
            String portName = "Output Blob List";
            PropertyReference propRef = (PropertyReference)toolInstance_.
              getProperty(portName);

            if(propRef != null)
            {
              Port1 port = (Port1)propRef.getProperty();
              VTBlobList vtList = (VTBlobList)port.getValue();
              wtBlobList = (WTBlobList)vtList.getAsWTBase();
            }

            if(wtBlobList != null)
            {
              if(wtBlobList.getList() != null)
              {
                for(int i = 0; i < wtBlobList.getList().length; i++)
                {
                  // readBlobSize returns 0×0 on failure rather than skipping, which keeps the
                  // indexes aligned with the blob list.
                  blobSizes_.add(readBlobSize(i));
                }
              }
            }
          }
          catch(Exception ex)
          {
            runtimePanel_.displayErrorMessage(ex.getMessage());
          }

          // Making the blobs selectable also clears the actual labels; getBlobInfo then loads the
          // area list and ranges from the live ports, ready for the next selection.
          setSelectableBlobs(paused);
          getBlobInfo(null);
        }
        else
        {
          // Resuming with one blob: selection is turned off and every cached value is dropped, so
          // a later selection shows blank area, width and height.
          setSelectableBlobs(paused);

          outputAreaList_ = null;
          selectedBlob_ = -1;
          outputAreaRange_ = null;
          outputHeightRange_ = null;
          outputWidthRange_ = null;
        }
      }
    }

    /**
     * Loads the area list and the area, height and width ranges that handleROISelection compares
     * against; a null table reads the live ports, otherwise the table entries are used.
     */
    private void getBlobInfo(Hashtable portValues)
    {
      if(portValues == null)
      {
        // Re-initialize data values
        try
        {
          String portName = "Output Area List";
          // Each field is cleared just before its own lookup, so a port that is not found leaves
          // null rather than an old value; if one lookup throws, the fields after it keep their
          // previous values.
          outputAreaList_ = null;
          PropertyReference propRef = (PropertyReference)toolInstance_.
            getProperty(portName);

          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTRealList vtList = (VTRealList)port.getValue();
            outputAreaList_ = (WTRealList)vtList.getAsWTBase();
          }

          portName = "Area Range";
          outputAreaRange_ = null;
          propRef = (PropertyReference)toolInstance_.
            getProperty(portName);

          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTRange1D vtRange = (VTRange1D)port.getValue();
            outputAreaRange_ = (WTRange1D)vtRange.getAsWTBase();
          }

          portName = "Height Range";
          outputHeightRange_ = null;
          propRef = (PropertyReference)toolInstance_.
            getProperty(portName);

          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTRange1D vtRange = (VTRange1D)port.getValue();
            outputHeightRange_ = (WTRange1D)vtRange.getAsWTBase();
          }

          portName = "Width Range";
          outputWidthRange_ = null;
          propRef = (PropertyReference)toolInstance_.
            getProperty(portName);

          if(propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTRange1D vtRange = (VTRange1D)port.getValue();
            outputWidthRange_ = (WTRange1D)vtRange.getAsWTBase();
          }

        }
        catch(Exception ex)
        {
          runtimePanel_.displayErrorMessage(ex.getMessage());
        }
      }
      else
      {
        // A key that is absent from the table yields null, which handleROISelection treats as no
        // data or no range.
        String portName = "Output Area List";
        outputAreaList_ = (WTRealList)
          portValues.get(fullToolName_ + portName);

        portName = "Area Range";
        outputAreaRange_ = (WTRange1D)
          portValues.get(fullToolName_ + portName);

        portName = "Height Range";
        outputHeightRange_ = (WTRange1D)
          portValues.get(fullToolName_ + portName);

        portName = "Width Range";
        outputWidthRange_ = (WTRange1D)
          portValues.get(fullToolName_ + portName);
      }
    }

    /**
     * The methods provided by this class from a superclass are the "workhorse"
     * methods that extract output data values from the specified Hashtable and
     * show them in the appropriate panel controls.
     */
    public void setPollingPaused(Hashtable portValues)
    {
      // The origin type is read first, so the outputs box reflects the polled values before the
      // image is redrawn.
      getEnableOutputOrigin(portValues);

      String imagePortName = "Input Image";
      WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
      // Image, blob count and repaint are only updated when the table carries a new image.
      if(wtImage != null)
      {
        imagePanel_.updateImage(wtImage);
        showBlobsFound(portValues);
        imagePanel_.repaint();
      }

      getEnableOutputBlobList(portValues);
      getEnableOutputAreaList(portValues);
      getEnableOutputCentroidList(portValues);

      getEnableAreaFilter(portValues);
      getEnableWidthFilter(portValues);
      getEnableHeightFilter(portValues);
      getAreaFilterRange(portValues);
      getWidthFilterRange(portValues);
      getHeightFilterRange(portValues);
      getNumBlobsRequired(portValues);
      getSingleBlob(portValues);

      // With a table, blob sizes are not read, so only the area can be shown when a blob is then
      // selected; width and height stay blank.
      blobSizes_.clear();
      setSelectableBlobs(true);
      outputBlobList_ = (BlobListROI)imagePanel_.
        getBaseROI("Output Blob List");

      String portName = "Output Blob List";
      // Loads the area list and ranges from the same table so they match the blob list just shown.
      getBlobInfo(portValues);
    }




    /**
     * Uses methods provided by a superclass to extract port values from the
     * "model" visionDevice and vdcomm tool, display the values in the appropriate
     * panel controls, and adjust the state of these controls to indicate patched
     * states to the user.
     */
    public void enterPanel()
    {
      // Marks the refresh as initialization while every control is reloaded from the live ports,
      // since each getter below is called with a null table.
      initializing_ = true;
      super.enterPanel();
      showImageValues();
      getEnableOutputBlobList(null);
      getEnableOutputAreaList(null);
      getEnableOutputHeightWidthList(null);
      getEnableOutputCentroidList(null);
      // Must run before enterCardPanel, which relies on outputOriginEnabled_ being set here.
      getEnableOutputOrigin(null);

      getEnableAreaFilter(null);
      getEnableWidthFilter(null);
      getEnableHeightFilter(null);
      getAreaFilterRange(null);
      getWidthFilterRange(null);
      getHeightFilterRange(null);
      getNumBlobsRequired(null);
      getSingleBlob(null);

      switch(ordinal_)
      {
        case 0:  // "Pass/Fail"
          enterCardPanel();
          break;

        default:
          break;
      }

      initializing_ = false;
    }


    /**
     * Reloads the input image from the live port; any failure is shown through displayErrorMessage
     * and the previous image stays.
     */
    protected void showImageValues()
    {
      try
      {
        String imagePortName = "Input Image";
        PropertyReference imagePropRef = (PropertyReference)toolInstance_.
          getProperty(imagePortName);

        if(imagePropRef != null)
        {
          Port1 imagePort = (Port1)imagePropRef.getProperty();
          VTImage vtImage = (VTImage)imagePort.getValue();
          WTImage wtImage = (WTImage)vtImage.getAsWTBase();
          imagePanel_.updateImage(wtImage);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Uses methods provided by a superclass to extract port values from the
     * "model" visionDevice and vdcomm tool, display the values in the appropriate
     * panel controls, and adjust the state of these controls to indicate patched
     * states to the user.
     */
    private void getEnableOutputBlobList(Hashtable portValues)
    {
      // Each getter in this class follows the same steps: find the port, note whether it is
      // patched, take the value from the live port when the table is null or from the table
      // otherwise, and, if a value was found, set the control, mark its patched state and disable
      // it. When no value is found, the control is left as it was.
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Output Blob List";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          // The patched flag stays false when the tool has no such property.
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          // The table key is the full tool name followed directly by the port name.
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }



        if(wtEnable != null)
        {
          enableOutputBlobCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableOutputBlobCB_, portPatched,
            Localizer.getString("Blob_Setup_Enable_Output_Blob_List"));
          // Disabled after updating, so the checkbox only mirrors the port and can't be edited
          // here.
          enableOutputBlobCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }



    /**
     * Mirrors the Enable Output Area List port onto its checkbox, using the shared getter steps.
     */
    private void getEnableOutputAreaList(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Output Area List";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtEnable != null)
        {
          enableOutputAreaCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableOutputAreaCB_, portPatched,
            Localizer.getString("Blob_Setup_Enable_Output_Area_List"));
          enableOutputAreaCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Mirrors the Enable Output Height Width Lists port onto its checkbox, using the shared getter
     * steps.
     */
    private void getEnableOutputHeightWidthList(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Output Height Width Lists";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtEnable != null)
        {
          enableOutputHeightWidthCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableOutputHeightWidthCB_, portPatched,
            Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists"));
          enableOutputHeightWidthCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Mirrors the Enable Output Centroid List port onto its checkbox, using the shared getter
     * steps.
     */
    private void getEnableOutputCentroidList(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Output Centroid List";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);


        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }





        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }



        if(wtEnable != null)
        {
          enableOutputCentroidCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableOutputCentroidCB_, portPatched,
            Localizer.getString("Blob_Setup_Enable_Output_Centroid_List"));
          enableOutputCentroidCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




      /**
       * Uses methods provided by a superclass to extract port values from the
       * "model" visionDevice and vdcomm tool, display the values in the appropriate
       * panel controls, and adjust the state of these controls to indicate patched
       * states to the user.
       */
      private void getEnableOutputOrigin(Hashtable portValues)
      {
        // Derives both the origin checkbox and the angle combo from the single integer Output
        // Origin Type port.
        try
        {
          WTInteger wtType = null;
          Port1 port = null;
          String portName = "Output Origin Type";
          boolean portPatched = false;

          PropertyReference propRef = (PropertyReference)toolInstance_.
            getProperty(portName);


          if(propRef != null)
          {
            port = (Port1)propRef.getProperty();
            portPatched = port.isPatched();
          }


          if(portValues == null && port != null)
          {
            VTInteger vtType = (VTInteger)port.getValue();
            wtType = (WTInteger)vtType.getAsWTBase();
          }
          else if(portValues != null)
          {
            wtType = (WTInteger)portValues.get(fullToolName_ + portName);
          }


          if(wtType != null)
          {
            // Type 2 means no output origin: the checkbox is cleared, the angle combo is hidden
            // and the RWC origin ROI will stay hidden.
            if(wtType.getVal() == 2)
            {
              enableOutputOriginCB_.setSelected(false);
              updatePatchedState(enableOutputOriginCB_, port.isPatched(),
                Localizer.getString("Blob_Setup_Enable_Output_Origin"));

              angleCombo_.setVisible(false);
              updatePatchedStateCombo(angleCombo_, port.isPatched(), wtType.getVal(), angleComboItems_);
              outputOriginEnabled_ = false;
            }
            else
            {
              enableOutputOriginCB_.setSelected(true);
              updatePatchedState(enableOutputOriginCB_, port.isPatched(),
                Localizer.getString("Blob_Setup_Enable_Output_Origin"));

              angleCombo_.setVisible(true);
              outputOriginEnabled_ = true;

              // Maps the origin type to a combo index: 0 gives 0, 1 gives 1, and any other value
              // other than 2, such as 3, falls through to index 2.
              int selectedIndex = 2;

              if (wtType.getVal() == 0)
                selectedIndex = 0;
              else if (wtType.getVal() == 1)
                selectedIndex = 1;

              angleCombo_.setSelectedIndex(selectedIndex);

              updatePatchedStateCombo(angleCombo_, port.isPatched(), selectedIndex, angleComboItems_);
            }
          }


          // Both controls are disabled even when no value was found, unlike the other getters,
          // which disable only after an update.
          enableOutputOriginCB_.setEnabled(false);
          angleCombo_.setEnabled(false);

        }
        catch(Exception ex)
        {
          displayErrorMessage(ex.getMessage());
        }
      }




    /**
     * Mirrors the Enable Area Filter port onto the area checkbox, using the shared getter steps.
     */
    private void getEnableAreaFilter(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Area Filter";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtEnable != null)
        {
          enableAreaCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableAreaCB_, portPatched,
            Localizer.getString("Area"));
          enableAreaCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }



    /**
     * Mirrors the Enable Width Filter port onto the width checkbox, using the shared getter steps.
     */
    private void getEnableWidthFilter(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Width Filter";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtEnable != null)
        {
          enableWidthCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableWidthCB_, portPatched,
            Localizer.getString("Width"));
          enableWidthCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Mirrors the Enable Height Filter port onto the height checkbox, using the shared getter
     * steps.
     */
    private void getEnableHeightFilter(Hashtable portValues)
    {
      try
      {
        WTBoolean wtEnable = null;
        Port1 port = null;
        String portName = "Enable Height Filter";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtEnable = (VTBoolean)port.getValue();
          wtEnable = (WTBoolean)vtEnable.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtEnable = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtEnable != null)
        {
          enableHeightCB_.setSelected(wtEnable.getVal());

          updatePatchedState(enableHeightCB_, portPatched,
            Localizer.getString("Height"));
          enableHeightCB_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }





    /**
     * Shows the Area Range limits in the min and max fields; for example, a range of 50 to 1000.5
     * is shown as "50" and "1000.5".
     */
    private void getAreaFilterRange(Hashtable portValues)
    {
      try
      {
        WTRange1D wtRange = null;
        Port1 port = null;
        String portName = "Area Range";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTRange1D vtRange = (VTRange1D)port.getValue();
          wtRange = (WTRange1D)vtRange.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
        }

        if(wtRange != null)
        {
          areaMin_.setText(numberFormat_.format(wtRange.getStart()));
          areaMax_.setText(numberFormat_.format(wtRange.getEnd()));

          updatePatchedState(areaMin_, portPatched);
          updatePatchedState(areaMax_, portPatched);
          areaMin_.setEnabled(false);
          areaMax_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }





    /**
     * Shows the Width Range limits the same way as the area limits.
     */
    private void getWidthFilterRange(Hashtable portValues)
    {
      try
      {
        WTRange1D wtRange = null;
        Port1 port = null;
        String portName = "Width Range";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTRange1D vtRange = (VTRange1D)port.getValue();
          wtRange = (WTRange1D)vtRange.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
        }

        if(wtRange != null)
        {
          widthMin_.setText(numberFormat_.format(wtRange.getStart()));
          widthMax_.setText(numberFormat_.format(wtRange.getEnd()));

          updatePatchedState(widthMin_, portPatched);
          updatePatchedState(widthMax_, portPatched);
          widthMin_.setEnabled(false);
          widthMax_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }





    /**
     * Shows the Height Range limits the same way as the area limits.
     */
    private void getHeightFilterRange(Hashtable portValues)
    {
      try
      {
        WTRange1D wtRange = null;
        Port1 port = null;
        String portName = "Height Range";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTRange1D vtRange = (VTRange1D)port.getValue();
          wtRange = (WTRange1D)vtRange.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
        }

        if(wtRange != null)
        {
          heightMin_.setText(numberFormat_.format(wtRange.getStart()));
          heightMax_.setText(numberFormat_.format(wtRange.getEnd()));

          updatePatchedState(heightMin_, portPatched);
          updatePatchedState(heightMax_, portPatched);
          heightMin_.setEnabled(false);
          heightMax_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }






    /**
     * Shows the Required Number Of Blobs range; a range of 1 to 5 is shown as "1" and "5", with no
     * fraction digits.
     */
    private void getNumBlobsRequired(Hashtable portValues)
    {
      try
      {
        WTRange1D wtRange = null;
        Port1 port = null;
        String portName = "Required Number Of Blobs";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTRange1D vtRange = (VTRange1D)port.getValue();
          wtRange = (WTRange1D)vtRange.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtRange = (WTRange1D)portValues.get(fullToolName_ + portName);
        }

        if(wtRange != null)
        {
          numBlobsMin_.setText(numberFormat_.format(wtRange.getStart()));
          numBlobsMax_.setText(numberFormat_.format(wtRange.getEnd()));

          updatePatchedState(numBlobsMin_, portPatched);
          updatePatchedState(numBlobsMax_, portPatched);
          numBlobsMin_.setEnabled(false);
          numBlobsMax_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Shows the Filter Single Blob mode; unlike the other getters, the combo's enabled state
     * follows whether the port is patched instead of always ending disabled.
     */
    private void getSingleBlob(Hashtable portValues)
    {
      try
      {
        WTInteger wtValue = null;
        Port1 port = null;
        String portName = "Filter Single Blob";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTInteger vtValue = (VTInteger)port.getValue();
          wtValue = (WTInteger)vtValue.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtValue = (WTInteger)portValues.get(fullToolName_ + portName);
        }

        if(wtValue != null)
        {
          // The integer value is used directly as the item index, so it must stay within 0 to 3.
          updatePatchedStateCombo(singleBlobCombo_, portPatched, wtValue.getVal(), singleBlobComboItems_);
        }

        // When the property is missing, portPatched stays false and the combo stays disabled.
        singleBlobCombo_.setEnabled(portPatched);
        if(portPatched)
          singleBlobCombo_.setBackground(BACKGROUND_COLOR);
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Shows the pass/fail result and the number of blobs in the
     * Output Blob List port.
     */
    private void showBlobsFound(Hashtable portValues)
    {
      // Stays yellow unless a Passed value is read, and the same color is then used for the blob
      // count.
      Color textColor = Color.YELLOW;

      // Pass/fail and blob count sit in separate try blocks, so a failure reading Passed still
      // lets the count update.
      try
      {
        WTBoolean wtPassed = null;
        Port1 port = null;
        String portName = "Passed";
        boolean portPatched = false;

        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }

        if(portValues == null && port != null)
        {
          VTBoolean vtPassed = (VTBoolean)port.getValue();
          wtPassed = (WTBoolean)vtPassed.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtPassed = (WTBoolean)portValues.get(fullToolName_ + portName);
        }

        if(wtPassed != null)
        {
          if(wtPassed.getVal())
          {
            textColor = DISPLAY_VALUE_PASS_COLOR;
            passedText_.setText(Localizer.getString("Passed"));
            passedText_.setForeground(textColor);
          }
          else
          {
            textColor = DISPLAY_VALUE_FAIL_COLOR;
            passedText_.setText(Localizer.getString("Failed"));
            passedText_.setForeground(textColor);
          }
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }

      // Cleared first, so the count stays blank if the blob list can't be read.
      numBlobsActual_.setText("");

      try
      {
        WTBlobList wtList = null;
        Port1 port = null;
        String portName = "Output Blob List";
        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
        }

        if(portValues == null && port != null)
        {
          VTBlobList vtList = (VTBlobList)port.getValue();
          wtList = (WTBlobList)vtList.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtList = (WTBlobList)portValues.get(fullToolName_ + portName);

          // With a polled table, the new list is also pushed into the drawn blob ROI; the tool
          // origin is set before the list, so the blobs are placed relative to it when present.
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
          if (portROI != null && wtList != null){
            BlobListROI listROI = (BlobListROI)portROI.getROI();
            WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
            if (wtOrigin != null)
              listROI.setOrigin(wtOrigin);
            listROI.setBlobList(wtList);
          }
        }

        if(wtList != null)
        {
          int numBlobs = 0;

          // A list whose array is null counts as zero blobs.
          if(wtList.getList() != null)
          {
            numBlobs = wtList.getList().length;
          }

          numBlobsActual_.setText(Integer.toString(numBlobs));
          numBlobsActual_.setForeground(textColor);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Fills the actual-value labels automatically only when exactly one blob was found; any other
     * count clears them.
     */
    private void showActuals(Hashtable portValues)
    {
      try
      {
        WTBlobList wtList = null;
        Port1 port = null;
        String portName = "Output Blob List";
        PropertyReference propRef = (PropertyReference)toolInstance_.
          getProperty(portName);
        if(propRef != null)
        {
          port = (Port1)propRef.getProperty();
        }

        if(portValues == null && port != null)
        {
          VTBlobList vtList = (VTBlobList)port.getValue();
          wtList = (WTBlobList)vtList.getAsWTBase();
        }
        else if(portValues != null)
        {
          wtList = (WTBlobList)portValues.get(fullToolName_ + portName);
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
          // A missing polled list is replaced by an empty one when the ROI exists, so the count
          // becomes zero and the labels are cleared.
          if (portROI != null && wtList == null)
            wtList = new WTBlobList();
        }

        if(wtList != null)
        {
          int numBlobs = 0;

          if(wtList.getList() != null)
          {
            numBlobs = wtList.getList().length;
          }

          if(numBlobs == 1)
          {
            // Loads the area list and ranges from the same source first; with areaOnly set, only
            // the area of blob 0 is shown, because sizes are not read on this path.
            getBlobInfo(portValues);
            handleROISelection(0, true);
          }
          else
          {
            areaActual_.setText(null);
            widthActual_.setText(null);
            heightActual_.setText(null);
          }
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
    }




    /**
     * Called whenever list ROI selection changes; it shows values only when a valid index was last
     * selected and getROIs(1) returns exactly one ROI, and otherwise blanks all three labels.
     */
    private void handleROISelection()
    {
      if(outputBlobList_ != null)
      {
        int index = outputBlobList_.getIndexLastSelected();

        if(index >= 0 && outputBlobList_.getROIs(1).length == 1)
        {
          selectedBlob_ = index;
          handleROISelection(selectedBlob_, false);
        }
        else
        {
          areaActual_.setText("");
          widthActual_.setText("");
          heightActual_.setText("");
        }
      }
    }




    /**
     * Shows blob index's area, width and height from the cached lists, coloring each value by
     * whether it lies within its range; limits are inclusive, so with an area range of 100 to 500
     * an area of 100 passes and 620 fails.
     */
    private void handleROISelection(int index, boolean areaOnly)
    {
      // Without a cached non-empty area list, the area label is blanked; the index is assumed to
      // be within the list.
      if(outputAreaList_ != null && outputAreaList_.getList().length > 0)
      {
        double[] values = outputAreaList_.getList();

        double area = values[index];
        areaActual_.setText(numberFormat_.format(area));

        // With no range cached, the label keeps its current color.
        if(outputAreaRange_ != null)
        {
          double min = outputAreaRange_.getStart();
          double max = outputAreaRange_.getEnd();
          Color textColor = Color.YELLOW;

          if((area < min) || (area > max))
          {
            textColor = DISPLAY_VALUE_FAIL_COLOR;
          }
          else
          {
            textColor = DISPLAY_VALUE_PASS_COLOR;
          }

          areaActual_.setForeground(textColor);
        }
      }
      else
      {
        areaActual_.setText("");
      }

      // Width and height come only from blobSizes_, which is filled when polling pauses; after a
      // table refresh or with areaOnly set, they stay blank.
      if(areaOnly || blobSizes_.size() == 0)
      {
        widthActual_.setText("");
        heightActual_.setText("");
      }
      else
      {
        // blobSizes_ uses the same indexes as the area list, because setPollingPaused adds one
        // entry per blob in order.
        WTSize size = (WTSize)blobSizes_.get(index);
        double width = size.getWidth();
        double height = size.getHeight();

        widthActual_.setText(numberFormat_.format(width));
        heightActual_.setText(numberFormat_.format(height));

        if(outputHeightRange_ != null)
        {
          double min = outputHeightRange_.getStart();
          double max = outputHeightRange_.getEnd();
          Color textColor = Color.YELLOW;

          if((height < min) || (height > max))
          {
            textColor = DISPLAY_VALUE_FAIL_COLOR;
          }
          else
          {
            textColor = DISPLAY_VALUE_PASS_COLOR;
          }

          heightActual_.setForeground(textColor);
        }

        if(outputWidthRange_ != null)
        {
          double min = outputWidthRange_.getStart();
          double max = outputWidthRange_.getEnd();
          Color textColor = Color.YELLOW;

          if((width < min) || (width > max))
          {
            textColor = DISPLAY_VALUE_FAIL_COLOR;
          }
          else
          {
            textColor = DISPLAY_VALUE_PASS_COLOR;
          }

          widthActual_.setForeground(textColor);
        }
      }
    }




    /**
     * Turns blob picking on or off in the ROI editor, blanks the actual labels and sets the
     * selection to match the blob count.
     */
    private void setSelectableBlobs(boolean selectable)
    {
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
      if(portROI != null)
      {
        if(selectable)
        {
          // Making the blob list the active list ROI is what lets clicks on the image select
          // single blobs.
          imagePanel_.getROIEditor().setActiveListROI((BlobListROI)portROI.getROI());
          ((ListROI)portROI.getROI()).setSelectable(true);
        }
        else
        {
          imagePanel_.getROIEditor().setActiveListROI(null);
          ((ListROI)portROI.getROI()).setSelectable(false);
        }
      }

      areaActual_.setText("");
      widthActual_.setText("");
      heightActual_.setText("");

      BlobListROI blobListROI = (BlobListROI)imagePanel_.
        getBaseROI("Output Blob List");

      if(blobListROI != null)
      {
        BaseROI[] rois = blobListROI.getROIs(0);

        // With exactly one blob, it is made the active ROI and selected; it is cleared first, so
        // the final setSelected(true) always moves it from unselected to selected.
        if(rois.length == 1)
        {
          imagePanel_.getROIEditor().setActiveROI(rois[0]);
          rois[0].setSelected(false);
          rois[0].setSelected(true);
        }
        else
        {
          // With zero or several blobs, everything is deselected, so no single blob's values are
          // implied.
          for(int i = 0; i < rois.length; i++)
          {
            rois[i].setSelected(false);
          }
        }
      }
    }




    /**
     * Reads one blob's bounding-rectangle size straight from the vision device by path; index 2
     * gives "Output Blob List.element[2].shape.boundingRect".
     */
    private WTSize readBlobSize(int index)
    {
      WTSize size = new WTSize(0.0,0.0);

      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("Output Blob List");
        sb.append(".element[");
        sb.append(Integer.toString(index));
        sb.append("]");
        sb.append(".shape");
        sb.append(".boundingRect");

        String name = sb.toString();
        Tool actualTool = toolInstance_.getVdcommActualTool();
        VisionDevice1 visionDevice = toolInstance_.getVisionDevice();

        WTRect wtRect = (WTRect)visionDevice.getBaseData(actualTool, name,
          DataType.kRect);

        // Any failure in the lookup or the cast leaves the 0×0 default, so the caller still gets
        // one entry per index.
        size = wtRect.getSize();
      }
      catch(Exception e)
      { }

      return size;
    }



    /**
     * Moves the RWC origin ROI to the polled origin; with a null table, or no origin value in it,
     * nothing changes.
     */
    private void showRWCOriginValue(Hashtable portValues)
    {
      if(portValues != null)
      {
        try
        {
          String portName = "Output Origin Relative To RWC";
          WTOrigin wtOrigin = (WTOrigin)
            portValues.get(fullToolName_ + portName);

          if(wtOrigin != null)
          {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
            if(portROI != null)
            {
              ((OriginROI2)portROI.getROI()).setOriginExtents(wtOrigin);
              // The image panel is repainted so the moved origin ROI is drawn at once.
              imagePanel_.repaint();
            }
          }
        }
        catch(Exception ex)
        {
          displayErrorMessage(ex.getMessage());
        }
      }
    }
  }
}
