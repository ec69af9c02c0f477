/*
 * Sets up and drives the interactive setup of a gauge tool. The tool reports a distance list,
 * per-distance tolerance flags and distance segments, measured against a datum line, a datum
 * origin or the tool origin chosen in the UI. The outer class reads and writes a setup chunk
 * around each session, routes setup events, and turns edited ROIs into port values. The inner
 * panel builds five cards, and on each control change it writes a port, reruns the tool and
 * redraws the ROIs. The shown card and the info page survive sessions through ToolSetupChunk_. An
 * initializing_ flag stops port writes and tool runs while the panel loads port values into its
 * own controls.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;

import framework.PropertyReference;
import framework.ValueType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.OriginROI2;
import roieditor.PolypointROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VDIValueType;
import vdi.VTAngle;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegment;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTWideLineSegment;

import vdm.DataType;

/**
 * Setup controller for one tool instance. It pairs an info panel with the setup panel defined
 * below. Its three write...ROItoPort helpers are shared by the origin-change branch of
 * eventOccurred and by the panel's ROI edit callbacks, so both paths convert ROIs to port values
 * the same way.
 */
public class LineGaugeDatumSetup extends BaseToolSetup  {

  /**
   * Both panels are created up front. The info panel gets two localization keys and two image
   * resources, and the setup panel builds every card at once, so later card switches only show
   * existing components.
   */
  protected LineGaugeDatumSetup (Tool1 tool, SetupNotifier setupNotifier) {
    super (tool, setupNotifier);
    infoPanel_ = new InfoPanel (tool, setupNotifier, 
      "Line_Gauge_Datum_Setup_Information", "images/LineGaugeDatumInfo.png",
      "Line_Gauge_Datum_Setup_Info_Note_Text", "images/LineGaugeDatumMeasInfo.png"
    );
    setupPanel_ = new LineGaugeDatumSetupPanel (tool, setupNotifier);
  }
  
  /**
   * Fills the given ToolOutput with the result ports of this setup, marks that it has a success
   * port, and returns the same object so calls can be chained, as the panel constructor does with
   * a fresh output. The In Tolerance List port is hidden from viewing, and the Distance Segment
   * List names it as its state list. Renaming either string breaks that link between the two
   * ports.
   */
  static ToolSetupSupport.ToolOutput
  getToolOutput (ToolSetupSupport.ToolOutput toolOutput) {
    toolOutput.addPort ("All In Tolerance", DataType.kBoolean, false);
    toolOutput.addPort ("Distance List", DataType.kRealList, false);
    ToolSetupSupport.ToolOutputPort listPort = toolOutput.addPort ("In Tolerance List", 
      DataType.kBooleanList, false, 5);
    listPort.setViewed (false);
    listPort = toolOutput.addPort ("Distance Segment List", 
      DataType.kLineSegmentList, true, 4);
    listPort.setStateListPort ("In Tolerance List");
    toolOutput.setHasSuccessPort (true);
    return toolOutput;
  }
  
  /**
   * Loads the stored chunk from the tool and pushes its setup and info ordinals into the panels
   * before the base entry logic runs, so the panels already hold the saved card and info page when
   * setup begins.
   */
  void 
  enterToolSetup() {
    
    // A new chunk object is made on every entry and filled from the tool, so no values from an
    // earlier session carry over through this object.
    toolSetupChunk_ = new ToolSetupChunk_();
    ((Tool1) toolInstance_).readToolSetupChunk (toolSetupChunk_);
    ((LineGaugeDatumSetupPanel) setupPanel_).setSetupOrdinal (toolSetupChunk_.getSetupOrdinal());
    ((BaseInfoPanel) infoPanel_).setInfoOrdinal (((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
    super.enterToolSetup();
  }

  /**
   * Runs in the reverse order of entry: the base exit first, then the panels' current ordinals are
   * copied into the chunk and the chunk is written back. The next enterToolSetup therefore reopens
   * the same card and info page.
   */
  void 
  exitToolSetup() {
    super.exitToolSetup();
    toolSetupChunk_.setSetupOrdinal (((LineGaugeDatumSetupPanel) setupPanel_).getSetupOrdinal());
    ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal (((BaseInfoPanel) infoPanel_).getInfoOrdinal());
    ((Tool1) toolInstance_).writeToolSetupChunk (toolSetupChunk_);
  }

  /**
   * Handles some setup event codes here and passes every event not marked handled to the base
   * class. Codes 1 and 2 carry a port name, code 6 carries a WTOrigin, and code 16 ends an active
   * patch session. Only the branches that set handled keep the event from the base class.
   */
  public void 
  eventOccurred (SetupEvent event) {
    
    LineGaugeDatumSetupPanel setupPanel = ((LineGaugeDatumSetupPanel) setupPanel_);
    boolean handled = false;
    
    switch (event.getType()) {
        
      // For Input Image, a valid image re-enters the panel and enables the three image-dependent
      // card buttons; an invalid image changes nothing here but still counts as handled. For Tool
      // Origin, the tool reruns and the ROIs are redrawn so that shapes placed relative to the
      // origin follow it. Any other port name leaves handled false.
      case 1:
        
        String portName = (String) event.getData();
        
        if (portName.equals ("Input Image")) {
          boolean imageOK = isValidImageInPort();
          if (imageOK) {
            setupPanel.enterPanel ();
            setupPanel.lineTypeRB_.setEnabled (true);
            setupPanel.pointRB_.setEnabled (true);
            setupPanel.toleranceRB_.setEnabled (true);
          }
          handled = true;
          break;
        } else if (portName.equals ("Tool Origin")) {
          toolInstance_.run();
          setupPanel.imagePanel_.updateROIs();
          handled = true;
        }
        break;
        
      // Counterpart of code 1: for Input Image, an invalid image disables the image-dependent
      // buttons, and a valid one leaves them unchanged. Tool Origin gets the same rerun and
      // redraw.
      case 2:
        portName = (String) event.getData();
        
        if (portName.equals ("Input Image")) {
          if (!isValidImageInPort()) {
            setupPanel.lineTypeRB_.setEnabled (false);
            setupPanel.pointRB_.setEnabled (false);
            setupPanel.toleranceRB_.setEnabled (false);
          }
          handled = true;
          break;
        } else if (portName.equals ("Tool Origin")) {
          toolInstance_.run();
          setupPanel.imagePanel_.updateROIs();
          handled = true;
        }
        break;

      // Re-anchors each editable ROI to the new origin and writes the result to its port, but only
      // while that port is unpatched, because a patched port takes its value from its source. A
      // missing PortROI or ROI skips just that item; the other two are still processed.
      case 6 :
        WTOrigin wtOrigin = (WTOrigin) event.getData();
        BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI ("Datum Line");
        if(portROI != null) {
          int indexOfPort = toolInstance_.indexOfProperty (portROI.getPortName());
          Port1 port = (Port1) toolInstance_.getProperty  (indexOfPort).getProperty ();
          if (!port.isPatched()) {
            LineROI lineROI = (LineROI) portROI.getROI ();
            if (lineROI != null) {
              lineROI.makeRelativeTo (wtOrigin);
              writeDatumLineROItoPort (lineROI);
            }
          }
        }
        // Here the ROI is checked for null before the port lookup, while the line blocks look up
        // the port first; the outcome for a missing ROI is the same skip.
        portROI = setupPanel.imagePanel_.getPortROI ("Datum Origin");
        if(portROI != null) {
          OriginROI2 originROI = (OriginROI2) portROI.getROI ();
          if (originROI != null) {
            int indexOfPort = toolInstance_.indexOfProperty (portROI.getPortName());
            Port1 port = (Port1) toolInstance_.getProperty  (indexOfPort).getProperty ();
            if (!port.isPatched()) {
              originROI.makeRelativeTo (wtOrigin);
              writeDatumOriginROItoPort (originROI);
            }
          }
        }
        // The wide line is written with its current width, so re-anchoring moves the band without
        // resizing it.
        portROI = setupPanel.imagePanel_.getPortROI ("Wide Line ROI");
        if(portROI != null) {
          int indexOfPort = toolInstance_.indexOfProperty (portROI.getPortName());
          Port1 port = (Port1) toolInstance_.getProperty  (indexOfPort).getProperty ();
            if (!port.isPatched()) {
            LineROI lineROI = (LineROI) portROI.getROI ();
            if (lineROI != null) {
              lineROI.makeRelativeTo (wtOrigin);
              writeWideLineROItoPort (lineROI);
            }
          }
        }
        handled = true;
        break;
        
      // Ends whichever patch session is active as a cancel, so quitPatching sends no end
      // notification. This case falls into default and leaves handled false, so the base class
      // also receives the event.
      case 16:
        if (((LineGaugeDatumSetupPanel) setupPanel_).isPatchingDatumLine_) {
          ((LineGaugeDatumSetupPanel) setupPanel_).quitPatchingDatumLine (true);
        } else if (((LineGaugeDatumSetupPanel) setupPanel_).isPatchingDatumOrigin_) {
          ((LineGaugeDatumSetupPanel) setupPanel_).quitPatchingDatumOrigin (true);
        }

      default:
        break;
    }
    
    if (!handled) {
      super.eventOccurred (event);
    }
  }
  
  /**
   * Copies the line ROI's extents into the Datum Line port as a VTLineSegment and reports whether
   * the write happened. It returns false for a null ROI, a missing port, or any exception from the
   * conversion or setValue. Callers use that false to skip rerunning the tool.
   */
  boolean 
  writeDatumLineROItoPort (LineROI lineROI) {
    
    boolean success = true;
    try {
      if (lineROI != null) {
        String portName = "Datum Line";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          WTLineSegment wtLine = lineROI.getLineExtents ();
          VTLineSegment vtLine = new VTLineSegment (wtLine);
          port.setValue (vtLine);
        } else {
          success = false;
        }
      } else {
        success = false;
      }
    } catch (Exception e) {
      success = false;
    }
    
    return success;
  }
  
  /**
   * Same pattern as writeDatumLineROItoPort, for the Datum Origin port: the ROI's origin extents
   * are wrapped in a VTOrigin. False means a null ROI, a missing port or a thrown exception.
   */
  boolean 
  writeDatumOriginROItoPort (OriginROI2 originROI) {
    
    boolean success = true;
    try {
      if (originROI != null) {
        String portName = "Datum Origin";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTOrigin vtOrigin = new VTOrigin (originROI.getOriginExtents());
          port.setValue (vtOrigin); 
        } else {
          success = false;
        }
      } else {
        success = false;
      }
    } catch (Exception e) {
      success = false;
    }
    
    return success;
  }

  /**
   * Builds a WTWideLineSegment from the ROI's line extents plus its width, so the port receives
   * both the centre line and the band width in one value. False again covers a null ROI, a missing
   * port or an exception.
   */
  boolean 
  writeWideLineROItoPort (LineROI lineROI) {
    
    boolean success = true;
    try {
      if (lineROI != null) {
        String portName = "Wide Line ROI";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          WTWideLineSegment wtWide = new WTWideLineSegment (lineROI.getLineExtents (), lineROI.getWidth());
          VTWideLineSegment vtWide = new VTWideLineSegment (wtWide);
          port.setValue (vtWide);
        } else {
          success = false;
        }
      } else {
        success = false;
      }
    } catch (Exception e) {
      success = false;
    }
    
    return success;
  }

  /**
   * Implements the setup UI of the line gauge datum tool
   */
   
  class LineGaugeDatumSetupPanel  extends BaseSetupPanel implements ActionListener  {
    
    /**
     * Shared singleton used to parse the numeric text fields and check them against a range.
     */
    private ConsoleUtils consoleUtils_;

    /**
     * Set once the display card has built its table. enterPanel clears it, so the table is rebuilt
     * on the first display-card visit after each panel entry.
     */
    private boolean displaySetupInitialized_;
    /**
     * True while the panel loads port values into its own controls: during construction,
     * enterPanel and part of imageChanged. Listeners and setters test it so that programmatic
     * setValue or selection changes neither write ports back nor rerun the tool. Leaving it true
     * would make every control inert.
     */
    private boolean initializing_;
    private JPanel outerImagePanel_;
    private JToggleButton generalRB_;
    private JToggleButton lineTypeRB_;
    private JToggleButton pointRB_;
    private JToggleButton toleranceRB_;
    private JToggleButton displayRB_;
    private String generalTag_;
    private String lineTypeTag_;
    private String pointTag_;
    private String toleranceTag_;
    private String displayTag_;
    /**
     * Index of the card shown in the lower half: 0 general, 1 line type, 2 point, 3 tolerance, 4
     * display, matching the button branches in actionPerformed. It is saved through the setup
     * chunk and set back to 0 whenever no valid image is present.
     */
    private int ordinal_;
    private JRadioButton datumLineRB_;
    private JRadioButton datumOriginRB_;
    private JRadioButton toolOriginRB_;
    private JToggleButton patchDatumLineButton_;
    private JButton unPatchDatumLineButton_;
    private JTextField datumLinePatchSource_;
    /**
     * Patch-mode flag for the Datum Line port. It is set when its Patch toggle starts a session
     * and cleared by pressing the toggle again, a cancel event, a line type change, leaving a
     * card, or patchingComplete.
     */
    private boolean isPatchingDatumLine_;
    /**
     * Patch-mode flag for the Datum Origin port, with the same life cycle as isPatchingDatumLine_.
     */
    private boolean isPatchingDatumOrigin_;
    /**
     * Port targeted by the current patch session. It is set when a session starts and set back to
     * null when the session ends, whether completed or abandoned. The quitPatching methods read
     * its isPatched() to decide whether the unpatch button comes back on.
     */
    private Port1 portBeingPatched_;
    private JRadioButton lineBrightRB_;
    private JRadioButton lineDarkRB_;
    private JCheckBox lineAdjCheck_;
    private JCheckBox selectEndpointCheck_;
    private JSlider lineSensitivitySlider_;
    private RangeScrollBar lineThresholdRangeScroll_;
    /**
     * Position of the chosen edge point as stored in the Endpoint Position port, counted from 1.
     * It is 0 when no point is selected in the ROI and -1 when the port could not be read. The
     * PolypointROI counts from 0, so conversions add or subtract one.
     */
    private int selectedEndpoint_;
    /**
     * The next two flags record which datum the line type card last chose, so that card entry
     * shows and locks the matching ROI. Both are false for the tool-origin choice.
     */
    private boolean measureToDatumLine_;
    private boolean measureToDatumOrigin_;
    private JTextField enterMinusText_;
    private JTextField enterNominalText_;
    private JTextField enterPlusText_;
    private BaseGeneralPane generalPane_;
    /**
     * Makes sure updateSelectedEndpoint attaches its selection listener to the edge point ROI only
     * once per panel.
     */
    private boolean selectedListenerAdded_;
    private JPanel lineThresholdPanel_;
    private JTextField enterTrainDistanceText_;
    /**
     * The next three values are cached from the Scale Factor Train Distance port by
     * getTrainDistance. setTrainDistance uses the value as the parse fallback and the min and max
     * as the accepted range.
     */
    private double trainDistance_      = 0;
    private double minTrainDistance_   = 0;
    private double maxTrainDistance_   = 0;
    private JLabel scaleFactorText_;
    private JButton resetScaleFactorButton_;
    private JButton trainButton_;
    private JComboBox subpixelMethodCombo_;
    /**
     * Holds the same six labels, in the same order, as the combo's model. The port stores the
     * combo index, so reordering one list without the other would show the wrong method name.
     */
    private String[] subpixelMethodComboItems_;
    private JPanel typeSettingsPanel_;
    private JRadioButton signMeasurementRB_;
    private JRadioButton absMeasurementRB_;
    private JRadioButton measureOriginXRB_;
    private JRadioButton measureOriginYRB_;
    private JPanel originSettingsPanel_;
    private JPanel lineTypePanel_;
    private JPanel datumLineSection_;
    private JPanel originBox_;
    private JToggleButton patchOriginButton_;
    private JButton unPatchOriginButton_;
    private JLabel originXValue_;
    private JLabel originYValue_;
    private JLabel originAngleValue_;
    private JTextField originPatchSource_;
    private BaseDisplayPane displayPanel_;
    
    /**
     * Maps each port name registered in createROIs to its drawing colour. The constructor hands
     * this table to the display pane.
     */
    private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>(); 

    /**
     * Range of the noise sensitivity slider, 0 to 4. Only the two ends get text (More at 0, Less
     * at 4). enterPanel later replaces the slider's minimum and maximum with those stored in the
     * Noise Level port.
     */
    private static final int NO_NOISE_LEVEL        = 0;
    private static final int LOW_NOISE_LEVEL       = 1;
    private static final int MED_NOISE_LEVEL       = 2;
    private static final int HIGH_NOISE_LEVEL      = 3;
    private static final int VERY_HIGH_NOISE_LEVEL = 4;
    
    /**
     * MY_TOLERANCE_PATTERN is swapped in while the scale factor is formatted. MY_DISTANCE_PATTERN
     * is passed to ConsoleUtils to parse and range-check the train distance text.
     */
    private final static String MY_TOLERANCE_PATTERN = "##0.0000";
    private final static String MY_DISTANCE_PATTERN = "###0.0";
    
    /**
     * Helper that owns the repeat-measurement controls, the pass/fail panel and the scale factor
     * label. This panel embeds those widgets and hands distance reading, pass/fail display and
     * scale-factor-list refresh to it.
     */
    private RepeatMeasurementControl repeatMeasurementControl_;
    
    
    /**
     * Builds every card eagerly with initializing_ held true, so no listener added along the way
     * can write a port or run the tool before the panel is complete. The five tag strings must
     * match both the lowerHalf_.add calls at the end and the cardlayout_.show calls in
     * actionPerformed.
     */
    LineGaugeDatumSetupPanel (Tool1 tool, SetupNotifier setupNotifier) {
      super (tool, setupNotifier, false);
      
      consoleUtils_ = ConsoleUtils.getInstance();
      
      initializing_ = true;
      // The panel listens to the button bar itself. actionPerformed identifies the card button by
      // comparing the event source with the toggle buttons returned here.
      buttonBar_.addActionListener (this);
      generalRB_ = buttonBar_.addButton (Localizer.getString ("General"), 
        Localizer.getString ("Tool_Setup_GeneralRB_Image_Tooltip"));
      
      lineTypeRB_ = buttonBar_.addButton (Localizer.getString ("Line_Gauge_Datum_Setup_TypeRB_Label"), 
        Localizer.getString ("Line_Gauge_Datum_Setup_TypeRB_Tooltip"));
      pointRB_ = buttonBar_.addButton (Localizer.getString ("Line_Gauge_Datum_Setup_PointRB_Label"), 
        Localizer.getString ("Line_Gauge_Datum_Setup_PointRB_Tooltip"));
      toleranceRB_ = buttonBar_.addButton (Localizer.getString ("Line_Gauge_Datum_Setup_TolRB_Label"), 
        Localizer.getString ("Line_Gauge_Datum_Setup_TolRB_Tooltip"));
      displayRB_ = buttonBar_.addButton (Localizer.getString ("Display"), 
        Localizer.getString ("Setup_DisplayRB_Tooltip"));

      // The image panel subclass routes ROI edits: port ROIs go to the setter for their port name,
      // the End Step ROI goes to the repeat-measurement helper, and list selection changes ask
      // that helper to re-evaluate. These callbacks use repeatMeasurementControl_, which is
      // assigned later in this constructor.
      imagePanel_ = new BaseImagePanel (tool, setupNotifier) {
      
        /** 
         * Forwards edited port ROIs to the matching setter
         */
        protected void roiChanged (PortROI portROI) {
        
          // Port ROIs not named in these branches, such as Tool Origin, Edge Point List or the
          // segment lists, are ignored here.
          if (portROI.getPortName().equals ("Datum Line") ) {
            setDatumLineROI(portROI);
          }
          else if(portROI.getPortName().equals ("Wide Line ROI")) {
            setWideLineROI (portROI);
          }
          else if(portROI.getPortName().equals ("Datum Origin")) {
            setDatumOriginROI (portROI);
          }

        }
        protected void nonPortROIChanged (BaseROI roi) {
          if (roi.getName().equals ("End Step ROI")) {
            repeatMeasurementControl_.endStepROIChanged (roi);
          }
        }
        
        protected void listROISelectStatusChange (PortROI portROI, int index) {
          repeatMeasurementControl_.handleROISelection();
        }
        
      };
      
      // Registers the port ROIs and their colours before the upper half is laid out and before
      // setupROIs_ is handed to the display pane.
      createROIs();

      addPanelUpperHalf ();

      // Card tags used both to add each card to lowerHalf_ and to show it through cardlayout_.
      generalTag_ = new String ("general");
      lineTypeTag_ = new String ("lineType");
      pointTag_ = new String ("point");
      toleranceTag_ = new String ("tolerance");
      displayTag_ = new String ("display");

      addPanelLowerHalf ();
      
      // The general card shares the image panel, so changes made there show on the same image.
      generalPane_ = new BaseGeneralPane (toolInstance_, setupNotifier, true, imagePanel_);
      // The display pane gets its own ToolOutput built by the same getToolOutput, so the ports it
      // lists match the ports declared for the tool.
      ToolSetupSupport.ToolOutput toolOutput = LineGaugeDatumSetup.getToolOutput (ToolSetupSupport.createToolOutput (85));
      displayPanel_ = new BaseDisplayPane (this, toolOutput);
      displayPanel_.setSetupROIs (setupROIs_);
      
      // Line type card: a type selector (datum line, datum origin, tool origin), a settings box
      // whose contents and title depend on that choice, and either the datum line patch section or
      // the origin box. setDatumLineType and enterPanel swap these in and out. Fixed sizes are set
      // only when the system font is not in use.
      JPanel outerLineTypePanel = new JPanel ();
      ((FlowLayout)outerLineTypePanel.getLayout()).setAlignment (FlowLayout.LEFT);
      outerLineTypePanel.setBorder (new EmptyBorder (-5, -2, 5, -5));
      if (!ToolSetupSupport.useSystemFont()) {
        outerLineTypePanel.setPreferredSize (new Dimension (441, 250));
      }
      lineTypePanel_ = new JPanel ();
      outerLineTypePanel.add (lineTypePanel_);
      lineTypePanel_.setLayout (new VerticalFlowLayout ());
      ((VerticalFlowLayout)lineTypePanel_.getLayout()).setAlignment (FlowLayout.LEFT);
      outerLineTypePanel.setVisible (false);
      lineTypePanel_.setBorder (new EmptyBorder (-5, -5, 0, -5));
      JPanel selectLineTypePanel = new JPanel ();
      if (!ToolSetupSupport.useSystemFont()) {
        lineTypePanel_.setPreferredSize (new Dimension (441, 260));
      }
      lineTypePanel_.add (selectLineTypePanel);
      ((FlowLayout)selectLineTypePanel.getLayout()).setAlignment (FlowLayout.LEFT);
      if (!ToolSetupSupport.useSystemFont()) {
        selectLineTypePanel.setPreferredSize (new Dimension (418, 93));
      }
      Font borderFont = lineTypePanel_.getFont();
      if (!ToolSetupSupport.useSystemFont()) {
        borderFont = BOLD_FONT;
      }
      // The title uses the bold font unless the system font is active, matching the other titled
      // borders built in this constructor.
      CompoundBorder border = BorderFactory.createCompoundBorder (
        BorderFactory.createTitledBorder (
          BorderFactory.createEtchedBorder(),
          Localizer.getString ("Line_Gauge_Datum_Setup_Select_Type_BorderTitle"),
          TitledBorder.LEFT,
          TitledBorder.TOP,
          borderFont,
          Color.black
        ),
        new EmptyBorder (-8, -5, -5, -5)
      );
      
      selectLineTypePanel.setBorder (border);
      
      // Each type button pairs with a description label in the next grid column. The button's
      // action goes to actionPerformed, which calls setDatumLineType.
      datumLineRB_ = new JRadioButton (
        Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Line_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        datumLineRB_.setFont (PLAIN_FONT);
      }
      datumLineRB_.addActionListener (this);
      JLabel datumLineRBText = new JLabel (
        Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Line_Text"));
      if (!ToolSetupSupport.useSystemFont()) {
        datumLineRBText.setFont (PLAIN_FONT);
      }
      else {
        datumLineRBText.setFont (datumLineRB_.getFont());
      }
      if (!ToolSetupSupport.useSystemFont()) {
        datumLineRBText.setPreferredSize (new Dimension (300, 25));
        datumLineRB_.setPreferredSize (new Dimension (100, 25));
      }
      datumLineRBText.setBackground (BACKGROUND_COLOR);
      
      datumOriginRB_ = new JRadioButton (
        Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Origin_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        datumOriginRB_.setFont (PLAIN_FONT);
      }
      datumOriginRB_.addActionListener (this);
      JLabel datumOriginRBText = new JLabel (
        Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Origin_Text"));
      if (!ToolSetupSupport.useSystemFont()) {
        datumOriginRBText.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        datumOriginRBText.setPreferredSize (new Dimension (300, 25));
        datumOriginRB_.setPreferredSize (new Dimension (100, 25));
      }
      else {
        datumOriginRBText.setFont (datumOriginRB_.getFont());
      }
      datumOriginRBText.setBackground (BACKGROUND_COLOR);
      
      toolOriginRB_ = new JRadioButton (
        Localizer.getString ("Line_Gauge_Datum_Setup_Tool_Origin_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        toolOriginRB_.setFont (PLAIN_FONT);
      }
      toolOriginRB_.addActionListener (this);
      JLabel toolOriginRBText = new JLabel (Localizer.getString ("Line_Gauge_Datum_Setup_Tool_Origin_Text"));
      if (!ToolSetupSupport.useSystemFont()) {
        toolOriginRBText.setFont (PLAIN_FONT);
      }
      else {
        toolOriginRBText.setFont (toolOriginRB_.getFont());
      }
      if (!ToolSetupSupport.useSystemFont()) {
        toolOriginRBText.setPreferredSize (new Dimension (300, 25));
        toolOriginRB_.setPreferredSize (new Dimension (100, 25));
      }
      toolOriginRBText.setBackground (BACKGROUND_COLOR);
      
      // The three datum choices exclude each other through this group, so exactly one type code
      // can be derived from them once one is selected.
      ButtonGroup typeButtonGroup = new ButtonGroup();
      typeButtonGroup.add (datumLineRB_);
      typeButtonGroup.add (datumOriginRB_);
      typeButtonGroup.add (toolOriginRB_);
      // Two-column grid: the buttons on the left and their descriptions on the right, indented by
      // 10 pixels.
      JPanel lineTypeGrid = new JPanel();
      lineTypeGrid.setLayout (new GridBagLayout());
      lineTypeGrid.setBackground (BACKGROUND_COLOR);
      lineTypeGrid.setBorder (new EmptyBorder (-5, 5, -5, 5));
      lineTypeGrid.add (datumLineRB_, new GridBagConstraints (
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 0), 0, 0));
      lineTypeGrid.add (datumLineRBText, new GridBagConstraints (
        1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 10, 0, 0), 0, 0));
      lineTypeGrid.add (datumOriginRB_, new GridBagConstraints (
        0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (3, 0, 0, 0), 0, 0));
      lineTypeGrid.add (datumOriginRBText, new GridBagConstraints (
        1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (3, 10, 0, 0), 0, 0));
      lineTypeGrid.add (toolOriginRB_, new GridBagConstraints (
        0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 0), 0, 0));
      lineTypeGrid.add (toolOriginRBText, new GridBagConstraints (
        1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 10, 0, 0), 0, 0));
        
      selectLineTypePanel.add (lineTypeGrid);
      
      // Settings box: it always holds the signed/absolute choice, while the X/Y axis choice is
      // added only for the two origin-based types.
      typeSettingsPanel_ = new JPanel ();
      ((FlowLayout)typeSettingsPanel_.getLayout()).setAlignment (FlowLayout.LEFT);
      CompoundBorder settingsborder = BorderFactory.createCompoundBorder (
        BorderFactory.createTitledBorder (
          BorderFactory.createEtchedBorder(),
          Localizer.getString ("Line_Gauge_Datum_Setup_Line_Settings_BorderTitle"),
          TitledBorder.LEFT,
          TitledBorder.TOP,
          borderFont,
          Color.black
        ),
        new EmptyBorder (-5, 0, 0, 0)
      );
      
      typeSettingsPanel_.setBorder (settingsborder);
      lineTypePanel_.add (typeSettingsPanel_);
      
      signMeasurementRB_ = new JRadioButton (
        Localizer.getString ("Line_Gauge_Datum_Setup_Use_Sign_Meas_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        signMeasurementRB_.setFont (PLAIN_FONT);
      }
      signMeasurementRB_.addActionListener (this);
      absMeasurementRB_ = new JRadioButton (Localizer.getString ("Line_Gauge_Datum_Setup_Use_Abs_Meas_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        absMeasurementRB_.setFont (PLAIN_FONT);
      }
      absMeasurementRB_.addActionListener (this);
      // Signed or absolute measurement; together with the datum type and the axis it selects one
      // Datum Line Type code.
      ButtonGroup measButtonGroup = new ButtonGroup();
      measButtonGroup.add (signMeasurementRB_);
      measButtonGroup.add (absMeasurementRB_);
      measureOriginXRB_ = new JRadioButton (Localizer.getString ("Line_Gauge_Datum_Setup_Meas_X_Axis_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        measureOriginXRB_.setFont (PLAIN_FONT);
      }
      measureOriginXRB_.addActionListener (this);
      measureOriginYRB_ = new JRadioButton (Localizer.getString ("Line_Gauge_Datum_Setup_Meas_Y_Axis_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        measureOriginYRB_.setFont (PLAIN_FONT);
      }
      measureOriginYRB_.addActionListener (this);
      // Axis choice, used only by the origin-based types; the datum line type ignores it when
      // deriving the code.
      ButtonGroup originButtonGroup = new ButtonGroup();
      originButtonGroup.add (measureOriginXRB_);
      originButtonGroup.add (measureOriginYRB_);
      JPanel measurementSettingsPanel = new JPanel();
      typeSettingsPanel_.add (measurementSettingsPanel);
      measurementSettingsPanel.setLayout (new VerticalFlowLayout());
      ((VerticalFlowLayout)measurementSettingsPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      ((VerticalFlowLayout)measurementSettingsPanel.getLayout()).setVgap (0);
      measurementSettingsPanel.setBorder (new EmptyBorder (-3, -5, -2, 0));
      measurementSettingsPanel.add (signMeasurementRB_);
      measurementSettingsPanel.add (absMeasurementRB_);
      originSettingsPanel_ = new JPanel();
      originSettingsPanel_.setLayout (new VerticalFlowLayout());
      ((VerticalFlowLayout)originSettingsPanel_.getLayout()).setAlignment (FlowLayout.LEFT);
      ((VerticalFlowLayout)originSettingsPanel_.getLayout()).setVgap (0);
      originSettingsPanel_.setBorder (new EmptyBorder (-3, 15, -2, 0));
      originSettingsPanel_.add (measureOriginXRB_);
      originSettingsPanel_.add (measureOriginYRB_);
      
      // Shown only for the datum line type. Its cyan border matches the colour createROIs gives
      // the Datum Line ROI.
      datumLineSection_ = new JPanel();
      datumLineSection_.setLayout (new VerticalFlowLayout());
      ((VerticalFlowLayout)datumLineSection_.getLayout()).setAlignment (FlowLayout.LEFT);
      Color datumLineColor = Color.CYAN;
      datumLineSection_.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLineBorder (datumLineColor),
                                                                     Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Line_Label"),
                                                                     TitledBorder.LEFT,
                                                                     TitledBorder.TOP,
                                                                     borderFont,
                                                                     Color.BLACK
                                                                     ));
      JPanel linePatchPanel = new JPanel();
      linePatchPanel.setBorder (new EmptyBorder (-5, 0, -5, 0));
      ((FlowLayout)linePatchPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      if (!ToolSetupSupport.useSystemFont()) {
        linePatchPanel.setPreferredSize (new Dimension (420, 25));
      }
      
      // Toggle, so a second press ends the patch session; patchingComplete deselects it once a
      // source is chosen.
      patchDatumLineButton_ = new JToggleButton (
        Localizer.getString ("Patch"));
      if (!ToolSetupSupport.useSystemFont()) {
        patchDatumLineButton_.setPreferredSize (new Dimension (50, 20));
      }
      patchDatumLineButton_.addActionListener (this);
      patchDatumLineButton_.setMargin (new Insets (5, 10, 5, 10));
      if (!ToolSetupSupport.useSystemFont()) {
        patchDatumLineButton_.setFont (PLAIN_FONT);
      }
      patchDatumLineButton_.setToolTipText (
        Localizer.getString ("Line_Gauge_Datum_Setup_Line_Patch_Tooltip"));
      linePatchPanel.add (patchDatumLineButton_);
      
      // Loads the remove-patch icon from a resource next to this class and scales it to 12x12 so
      // it fits the 20x20 unpatch button.
      Class panelClass = getClass();
      ImageIcon unscaledDatumIcon = new ImageIcon (panelClass.getResource ("images/RemovePatch.png"));
      ImageIcon datumUnpatchIcon = new ImageIcon (unscaledDatumIcon.getImage().getScaledInstance (12, 12,Image.SCALE_SMOOTH));
      
      unPatchDatumLineButton_ = new JButton (datumUnpatchIcon);
      
      unPatchDatumLineButton_.setPreferredSize (new Dimension (20, 20));
      unPatchDatumLineButton_.addActionListener (this);
      unPatchDatumLineButton_.setToolTipText (
            Localizer.getString ("Line_Gauge_Datum_Setup_Line_Unpatch_Tooltip"));
      
      linePatchPanel.add (unPatchDatumLineButton_);
      datumLineSection_.add(linePatchPanel);
      
      JLabel linePatchLabel = new JLabel (
        Localizer.getString ("Tool_Setup_Source_Label"));
      linePatchLabel.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        linePatchLabel.setFont (PLAIN_FONT);
      }
      linePatchPanel.add (Box.createHorizontalStrut (10));
      linePatchPanel.add (linePatchLabel);
      
      // Read-only display of the patch source address in square brackets, left empty while the
      // port is unpatched.
      datumLinePatchSource_ = new JTextField ();
      datumLinePatchSource_.setBackground (BACKGROUND_COLOR);
      datumLinePatchSource_.setForeground (Color.BLUE);
      if (!ToolSetupSupport.useSystemFont()) {
        datumLinePatchSource_.setFont (PLAIN_FONT);
      }
      datumLinePatchSource_.setEditable (false);
      datumLinePatchSource_.setHorizontalAlignment (JTextField.LEFT);
      datumLinePatchSource_.setBorder (new EmptyBorder (0, 0, 0, 0));
      if (!ToolSetupSupport.useSystemFont()) {
        datumLinePatchSource_.setPreferredSize (new Dimension (280, 18));
      }
      else {
        datumLinePatchSource_.setPreferredSize (new Dimension (280, 
          datumLinePatchSource_.getPreferredSize().height));
      }
      linePatchPanel.add (datumLinePatchSource_);
      
      // Shown only for the datum origin type; the blue border matches the Datum Origin ROI colour.
      // The top row holds the patch buttons and the current X, Y and angle; the bottom row shows
      // the patch source.
      originBox_ = new JPanel();
      JPanel originPatchTopRow = new JPanel();
      originPatchTopRow.setBorder (new EmptyBorder (-5, 0, 0, 0));
      JPanel originPatchBotRow = new JPanel();
      originPatchBotRow.setBorder (new EmptyBorder (-5, 0, 0, 0));
      originBox_.setBackground (BACKGROUND_COLOR);
      originPatchTopRow.setBackground (BACKGROUND_COLOR);
      originPatchBotRow.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originBox_.setPreferredSize (new Dimension (410, 80));
        originPatchTopRow.setPreferredSize (new Dimension (410, 25));
      }
      Color datumOriginColor = Color.BLUE;
      CompoundBorder originborder =  BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder (BorderFactory.createLineBorder (datumOriginColor),
                                                                     Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Origin_Label"),
                                                                     TitledBorder.LEFT,
                                                                     TitledBorder.TOP,
                                                                     borderFont,
                                                                     Color.BLACK
                                                                     ), new EmptyBorder (-5, 0, 0, 0));
      originBox_.setBorder (originborder);
      originBox_.setLayout (new VerticalFlowLayout ());
      ((VerticalFlowLayout)originBox_.getLayout()).setAlignment (FlowLayout.LEFT);
      originBox_.setToolTipText (Localizer.getString ("Tool_Setup_Origin_Tooltip"));
      ((FlowLayout)originPatchTopRow.getLayout()).setAlignment (FlowLayout.LEFT);
      ((FlowLayout)originPatchBotRow.getLayout()).setAlignment (FlowLayout.LEFT);
      
      patchOriginButton_ = new JToggleButton (
        Localizer.getString ("Patch"));
      if (!ToolSetupSupport.useSystemFont()) {
        patchOriginButton_.setPreferredSize (new Dimension (50, 20));
      }
      patchOriginButton_.addActionListener (this);
      patchOriginButton_.setMargin (new Insets (5, 10, 5, 10));
      if (!ToolSetupSupport.useSystemFont()) {
        patchOriginButton_.setFont (PLAIN_FONT);
      }
      
      // The origin's unpatch button loads and scales its own copy of the same icon.
      ImageIcon unscaledOriginIcon = new ImageIcon (panelClass.getResource ("images/RemovePatch.png"));
      ImageIcon originUnpatchIcon = new ImageIcon (unscaledOriginIcon.getImage().getScaledInstance (12, 12,Image.SCALE_SMOOTH));
      
      unPatchOriginButton_ = new JButton (originUnpatchIcon);      
      unPatchOriginButton_.setPreferredSize (new Dimension (20, 20));
      unPatchOriginButton_.addActionListener (this);
      
      JLabel originXLabel = new JLabel (Localizer.getString ("Tool_Setup_Origin_X_Label"));
      originXLabel.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originXLabel.setFont (PLAIN_FONT);
      }
      originXValue_ = new JLabel();
      originXValue_.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originXValue_.setFont (PLAIN_FONT);
      }
      JLabel originYLabel = new JLabel (Localizer.getString ("Y_Point"));
      originYLabel.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originYLabel.setFont (PLAIN_FONT);
      }
      originYValue_ = new JLabel();
      originYValue_.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originYValue_.setFont (PLAIN_FONT);
      }
      JLabel originAngleLabel = new JLabel (Localizer.getString ("Angle"));
      originAngleLabel.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originAngleLabel.setFont (PLAIN_FONT);
      }
      originAngleValue_ = new JLabel();
      originAngleValue_.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originAngleValue_.setFont (PLAIN_FONT);
      }
      JLabel originPatchLabel = new JLabel (
        Localizer.getString ("Tool_Setup_Source_Label"));
      originPatchLabel.setBackground (BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) {
        originPatchLabel.setFont (PLAIN_FONT);
      }
      originPatchSource_ = new JTextField ();
      originPatchSource_.setBackground (BACKGROUND_COLOR);
      originPatchSource_.setForeground (Color.BLUE);
      if (!ToolSetupSupport.useSystemFont()) {
        originPatchSource_.setFont (PLAIN_FONT);
      }
      originPatchSource_.setEditable (false);
      originPatchSource_.setHorizontalAlignment (JTextField.LEFT);
      originPatchSource_.setBorder (new EmptyBorder (0, 0, 0, 0));
      if (!ToolSetupSupport.useSystemFont()) {
        originPatchSource_.setPreferredSize (new Dimension (280, 18));
      }
      else {
        originPatchSource_.setPreferredSize (new Dimension (280, 
          originPatchSource_.getPreferredSize().height));
      }
      originPatchTopRow.add (patchOriginButton_);
      originPatchTopRow.add (unPatchOriginButton_);
      originPatchTopRow.add (Box.createHorizontalStrut (10));
      originPatchTopRow.add (originXLabel);
      originPatchTopRow.add (originXValue_);
      originPatchTopRow.add (Box.createHorizontalStrut (10));
      originPatchTopRow.add (originYLabel);
      originPatchTopRow.add (originYValue_);
      originPatchTopRow.add (Box.createHorizontalStrut (10));
      originPatchTopRow.add (originAngleLabel);
      originPatchTopRow.add (originAngleValue_);
      originPatchBotRow.add (Box.createHorizontalStrut (90));
      originPatchBotRow.add (originPatchLabel);
      originPatchBotRow.add (originPatchSource_);
      originBox_.add (originPatchTopRow);
      originBox_.add (originPatchBotRow);
      
      // Point card: wide line ROI settings (bright or dark objects, adjustable threshold, endpoint
      // selection, subpixel method), then the noise and threshold controls, then the
      // repeat-measurement panel.
      JPanel endpointsOuterPanel = new JPanel ();
      ((FlowLayout)endpointsOuterPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      endpointsOuterPanel.setBorder (new EmptyBorder (-5, -2, 0, -5));
      endpointsOuterPanel.setVisible (false);
      JPanel endpointPanel = new JPanel();
      endpointsOuterPanel.add (endpointPanel);
      endpointPanel.setLayout (new VerticalFlowLayout());
      ((VerticalFlowLayout)endpointPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      // Orange matches the colour createROIs gives the Wide Line ROI.
      Color wideLineROIColor = Color.ORANGE;
      CompoundBorder roiBorder =  BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder (BorderFactory.createLineBorder (wideLineROIColor),
                                                                    Localizer.getString ("Line_Gauge_Datum_Setup_Wide_Line_BorderTitle"),
                                                                     TitledBorder.LEFT,
                                                                     TitledBorder.TOP,
                                                                    borderFont,
                                                                    Color.BLACK
                                                                  ), new EmptyBorder (0, 0, 0, 0));
      endpointPanel.setBorder (roiBorder);
      
      JPanel wideLineFindObjPanel = new JPanel ();
      wideLineFindObjPanel.setLayout (new GridBagLayout ());
      wideLineFindObjPanel.setBorder (new EmptyBorder (0, 0, 0, 0));
      JLabel wideLineFindObjLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Find_Objects"));
      if (!ToolSetupSupport.useSystemFont()) {
        wideLineFindObjLabel.setFont (PLAIN_FONT);
      }
      wideLineFindObjLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Find_Objects_Tooltip"));
      
      // Unlike most listeners here, the bright and dark handlers do not test initializing_;
      // setObjectColor tests it only around the tool run. Programmatic setSelected calls do not
      // fire action events, so enterPanel's loading does not reach these handlers.
      lineBrightRB_ = new JRadioButton (
        Localizer.getString ("Bright"));
      if (!ToolSetupSupport.useSystemFont()) {
        lineBrightRB_.setFont (PLAIN_FONT);
      }
      lineBrightRB_.addActionListener (
        new ActionListener() {
          /**
           * Respond to Bright radio button event
           */
          public void actionPerformed (ActionEvent e) {
            setObjectColor();
          }
        }
      );
      lineDarkRB_ = new JRadioButton (
        Localizer.getString ("Dark"));
      if (!ToolSetupSupport.useSystemFont()) {
        lineDarkRB_.setFont (PLAIN_FONT);
      }
      lineDarkRB_.addActionListener (
        new ActionListener() {
          /**
           * Respond to Dark radio button event
           */
          public void actionPerformed (ActionEvent e) {
            setObjectColor();
          }
        }
      );
      
      
      // Turns the adjustable grey threshold on or off; setThreshold also shows or hides the
      // threshold panel to match.
      lineAdjCheck_ = new JCheckBox (
        Localizer.getString ("Adjustable_Threshold"));
      if (!ToolSetupSupport.useSystemFont()) {
        lineAdjCheck_.setFont (PLAIN_FONT);
      }
      lineAdjCheck_.setToolTipText (
        Localizer.getString ("Adjustable_Threshold_Tooltip"));
      
      lineAdjCheck_.addActionListener (
        new ActionListener() {
        
          /** 
           * Respond to adjustable threshold toggle
           */
          public void actionPerformed (ActionEvent e) {
            if (!initializing_) {
              setThreshold();
            }
          }
        }
      );
      // Bright and dark exclude each other; setObjectColor reads only whether bright is selected
      // and treats everything else as dark.
      ButtonGroup lineFindButtonGroup = new ButtonGroup();
      lineFindButtonGroup.add (lineBrightRB_);
      lineFindButtonGroup.add (lineDarkRB_);
      
      JLabel subpixeltMethodLabel = new JLabel(Localizer.getString ("Subpixel_Method_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        subpixeltMethodLabel.setFont (PLAIN_FONT);
      }
      subpixeltMethodLabel.setToolTipText(Localizer.getString ("Subpixel_Method_Tooltip"));
      
      // Order matters: the selected index is written straight to the Subpixel Method port, so None
      // is 0, the 3-point entry is 1, and the 1-point entry is 5.
      Vector<String> subpixelMethods = new Vector<String>();
      subpixelMethods.add(Localizer.getString ("Subpixel_None"));
      subpixelMethods.add(Localizer.getString ("Subpixel_3_Point"));
      subpixelMethods.add(Localizer.getString ("Subpixel_5_Point"));
      subpixelMethods.add(Localizer.getString ("Subpixel_7_Point"));
      subpixelMethods.add(Localizer.getString ("Subpixel_9_Point"));
      subpixelMethods.add(Localizer.getString ("Subpixel_1_Point"));
      
      subpixelMethodCombo_ = new JComboBox(subpixelMethods);
      
      if (!ToolSetupSupport.useSystemFont()) {
        subpixelMethodCombo_.setPreferredSize(new Dimension(60, 18));
      }
      if (!ToolSetupSupport.useSystemFont()) {
        subpixelMethodCombo_.setFont (PLAIN_FONT);
      }
      // No initializing_ check here; setSubpixelMethod performs it before writing.
      subpixelMethodCombo_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setSubpixelMethod();
        }
      }
      );
      // Mirror of the combo's model, passed to updatePatchedStateCombo in enterPanel. It must list
      // the same labels at the same indexes.
      subpixelMethodComboItems_ = new String[6];
      subpixelMethodComboItems_[0] = Localizer.getString ("Subpixel_None");
      subpixelMethodComboItems_[1] = Localizer.getString ("Subpixel_3_Point");
      subpixelMethodComboItems_[2] = Localizer.getString ("Subpixel_5_Point");
      subpixelMethodComboItems_[3] = Localizer.getString ("Subpixel_7_Point");
      subpixelMethodComboItems_[4] = Localizer.getString ("Subpixel_9_Point");
      subpixelMethodComboItems_[5] = Localizer.getString ("Subpixel_1_Point");
      
      endpointPanel.add (wideLineFindObjPanel);
      
      // When checked, the edge point list becomes editable and the wide line ROI does not, so
      // clicks pick a point instead of moving the band.
      selectEndpointCheck_ = new JCheckBox(Localizer.getString ("Line_Gauge_Datum_Setup_Select_Endpoint"));
      if (!ToolSetupSupport.useSystemFont()) {
        selectEndpointCheck_.setFont (PLAIN_FONT);
      }
      selectEndpointCheck_.setToolTipText(Localizer.getString ("Line_Gauge_Datum_Setup_Select_Endpoint_Tooltip"));
      selectEndpointCheck_.addActionListener (
          new ActionListener() {
           /** 
            * Toggles endpoint selection mode
            */
           public void actionPerformed (ActionEvent e) {
             if (!initializing_) {
               selectEndpoint();
             }
           }
         }
       );
      
      
      
      // Grid layout: column 0 holds the label, column 1 bright and dark, column 2 the two check
      // boxes, and columns 3 and 4 the subpixel label and combo.
      wideLineFindObjPanel.add (wideLineFindObjLabel, new GridBagConstraints (
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 0), 0, 0));
      wideLineFindObjPanel.add (lineBrightRB_, new GridBagConstraints (
        1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 18), 0, 0));
      wideLineFindObjPanel.add (lineDarkRB_, new GridBagConstraints (
        1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 18), 0, 0));
      wideLineFindObjPanel.add (lineAdjCheck_, new GridBagConstraints (
        2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 14), 0, 0));
      wideLineFindObjPanel.add (selectEndpointCheck_, new GridBagConstraints (
        2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 14), 0, 0));
      wideLineFindObjPanel.add (subpixeltMethodLabel, new GridBagConstraints (
        3 ,0, 1, 1,  0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 3), 0, 0));
      wideLineFindObjPanel.add (subpixelMethodCombo_, new GridBagConstraints (
        4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets (0, 0, 0, 0), 0, 0));
      JPanel lineControlsPanel = new JPanel();
      lineControlsPanel.setBorder (new EmptyBorder (-5, -7, -5, -10));
      ((FlowLayout)lineControlsPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      endpointPanel.add (lineControlsPanel);
     
      // Setup Line Threshold Scroll Range
      lineThresholdPanel_ = new JPanel();
      lineThresholdPanel_.setLayout (new BorderLayout ());
      lineThresholdPanel_.setBorder (BorderFactory.createTitledBorder (
        BorderFactory.createEtchedBorder(),
        Localizer.getString ("Grey_Threshold_Percent"),
        TitledBorder.LEFT,
        TitledBorder.TOP,
        borderFont,
        Color.black
      ));
      lineThresholdPanel_.setToolTipText (Localizer.getString ("Threshold_Percent_Tooltip"));
      lineThresholdRangeScroll_ = new RangeScrollBar();
      lineThresholdRangeScroll_.setPrecision (1);
      if (!ToolSetupSupport.useSystemFont()) {
        lineThresholdRangeScroll_.setPreferredSize (new Dimension (185, 50));
      }
      if (!ToolSetupSupport.useSystemFont()) {
        lineThresholdRangeScroll_.setTextFont (PLAIN_FONT);
      }
      lineThresholdRangeScroll_.setBackground (BACKGROUND_COLOR);
      lineThresholdRangeScroll_.setTrackBackground (Color.white);
      // Scroll changes are written only outside initialization, so enterPanel can set the range
      // without a write-back.
      lineThresholdRangeScroll_.addAdjustmentListener (
        new AdjustmentListener() {
          
          /**
           * Respond to threshold change
           */
          public void adjustmentValueChanged (AdjustmentEvent e) {
            if (!initializing_) {
              setThresholdPercent();
            }
          }
        }
      );
  
      lineThresholdPanel_.add (lineThresholdRangeScroll_, BorderLayout.CENTER);
  
      // Setup Line Sensitivity Slider
      JPanel lineSensitivityPanel = new JPanel();
      lineSensitivityPanel.setLayout (new BorderLayout ());
      lineSensitivityPanel.setBorder (BorderFactory.createTitledBorder (
        BorderFactory.createEtchedBorder(),
        Localizer.getString ("Noise_Sensitivity"), 
        TitledBorder.LEFT,
        TitledBorder.TOP,
        borderFont,
        Color.BLACK
      ));
      lineSensitivityPanel.setToolTipText (Localizer.getString ("Noise_Sensitivity_Tooltip"));
      lineControlsPanel.add (lineSensitivityPanel);
      lineControlsPanel.add (Box.createHorizontalStrut (10));
      lineControlsPanel.add (lineThresholdPanel_);
      // Snaps to integer ticks from 0 to 4, matching the integer Noise Level port.
      lineSensitivitySlider_ = new JSlider (NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL);
      lineSensitivitySlider_.setUI (
        new SetupSliderUI (lineSensitivitySlider_));
      if (!ToolSetupSupport.useSystemFont()) {
        lineSensitivitySlider_.setPreferredSize (new Dimension (195, 50));
      }
      if (!ToolSetupSupport.useSystemFont()) {
        lineSensitivitySlider_.setFont (PLAIN_FONT);
      }
      lineSensitivitySlider_.setMajorTickSpacing (1);
      lineSensitivitySlider_.setPaintLabels (true);
      lineSensitivitySlider_.setPaintTicks (true);
      lineSensitivitySlider_.setSnapToTicks (true);
  
      // Acts only after the knob is released and outside initialization, so a drag across several
      // ticks writes the Noise Level port once.
      lineSensitivitySlider_.addChangeListener (
        new ChangeListener() { 
          
          /**
           * Respond to noise level change
           */
          public void stateChanged (ChangeEvent e) {
            if (!lineSensitivitySlider_.getValueIsAdjusting() && !initializing_) {
              setNoiseLevel();
            }
          }
        }
      );
  
      // Only the two end ticks get text; the middle ticks get empty labels so that every tick
      // position still has an entry.
      Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
  
      JLabel more = new JLabel (Localizer.getString ("More"));
      if (!ToolSetupSupport.useSystemFont()) {
        more.setFont (PLAIN_FONT);
      }
      JLabel less = new JLabel (Localizer.getString ("Less"));
      if (!ToolSetupSupport.useSystemFont()) {
        less.setFont (PLAIN_FONT);
      }
  
      labelTable.put (new Integer (NO_NOISE_LEVEL), more);
      labelTable.put (new Integer (LOW_NOISE_LEVEL), new JLabel (""));
      labelTable.put (new Integer (MED_NOISE_LEVEL), new JLabel (""));
      labelTable.put (new Integer (HIGH_NOISE_LEVEL), new JLabel (""));
      labelTable.put (new Integer (VERY_HIGH_NOISE_LEVEL), less);
  
      lineSensitivitySlider_.setLabelTable (labelTable);
  
      lineSensitivityPanel.add (lineSensitivitySlider_, BorderLayout.CENTER);
      
      // Created before the tolerance card because that card embeds the helper's pass/fail panel
      // and scale factor label. The helper also receives this panel and the outer setup.
      JPanel repeatMeasurementPanel = new JPanel();
      repeatMeasurementControl_ = new RepeatMeasurementControl
                                        (toolInstance_, this, repeatMeasurementPanel, 
                                         "Step Angle In Degrees", LineGaugeDatumSetup.this);
      
      endpointPanel.add(repeatMeasurementPanel);
      
      // Tolerance card: pass/fail statistics, then train distance and scale factor controls, then
      // the minus, nominal and plus tolerance fields.
      JPanel tolOuterPanel = new JPanel ();
      ((FlowLayout)tolOuterPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      tolOuterPanel.setBorder (new EmptyBorder (-5, -5, 0, -5));
      tolOuterPanel.setVisible (false);
      JPanel tolPanel = new JPanel();
      tolPanel.setBorder (new EmptyBorder (-5, 0, 0, 0));
      tolOuterPanel.add (tolPanel);
      tolPanel.setLayout (new VerticalFlowLayout ());
      ((VerticalFlowLayout)tolPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      
      JPanel measStatsPanel = repeatMeasurementControl_.getPassFailPanel ();
      measStatsPanel.setBorder (new EmptyBorder (-2, -3, -5, 0));
      tolPanel.add (measStatsPanel);
      
      JPanel trainScalePanel = new JPanel();
      ((FlowLayout)trainScalePanel.getLayout()).setAlignment (FlowLayout.LEFT);
      trainScalePanel.setBorder (BorderFactory.createTitledBorder (
        BorderFactory.createEtchedBorder(),
        Localizer.getString ("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
        TitledBorder.LEFT,
        TitledBorder.TOP,
        borderFont,
        Color.black
      ));
      tolPanel.add (trainScalePanel);
      
      JLabel enterTrainDistanceLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Tol_Train_Distance_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        enterTrainDistanceLabel.setFont (PLAIN_FONT);
      }
      enterTrainDistanceLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
      trainScalePanel.add (enterTrainDistanceLabel);
      
      // Commits on Enter through actionPerformed and on focus loss. Both paths end in
      // setTrainDistance, which ignores an unchanged value, so committing twice does not train
      // twice.
      enterTrainDistanceText_ = new JTextField();
      enterTrainDistanceText_.setHorizontalAlignment (JTextField.RIGHT);
      if (!ToolSetupSupport.useSystemFont()) {
        enterTrainDistanceText_.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        enterTrainDistanceText_.setPreferredSize (new Dimension (60, 20));
      }
      else {
        enterTrainDistanceText_.setPreferredSize (new Dimension (60,
          enterTrainDistanceText_.getPreferredSize().height));
      }
      enterTrainDistanceText_.addActionListener (this);
      enterTrainDistanceText_.addFocusListener(
        new FocusListener() {
          public void focusGained (FocusEvent e) {
            // Empty event handler stub
          }
        
          /** 
           * Applies the train distance when focus leaves the field
           */
          public void focusLost (FocusEvent e) {
            setTrainDistance();
          } 
        }
      );
      trainScalePanel.add (enterTrainDistanceText_);
      trainScalePanel.add (Box.createHorizontalStrut (1));
      JLabel scaleFactorLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        scaleFactorLabel.setFont (PLAIN_FONT);
      }
      scaleFactorLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
      trainScalePanel.add (scaleFactorLabel);
      // The scale factor label belongs to the repeat-measurement helper; getScaleFactor writes
      // into it here as well.
      scaleFactorText_ = repeatMeasurementControl_.getScaleFactorText();
      if (!ToolSetupSupport.useSystemFont()) {
        scaleFactorText_.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        setSizes (scaleFactorText_, new Dimension (55, 20));
      }
      trainScalePanel.add (scaleFactorText_);
      // Trains with the current settings and refreshes the tolerance results; see actionPerformed.
      trainButton_ = new JButton (Localizer.getString ("Train"));
      trainButton_.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Train_Tooltip"));
      if (!ToolSetupSupport.useSystemFont()) {
        trainButton_.setFont (PLAIN_FONT);
      }
      trainButton_.setMargin (new Insets (5, 5, 5, 5));
      if (!ToolSetupSupport.useSystemFont()) {
        setSizes (trainButton_, new Dimension (53, 20));
      }
      trainButton_.addActionListener(this);
      trainScalePanel.add (trainButton_);
      // Resets the train distance, clears the scale factor list and sets the factor back to 1.0;
      // see actionPerformed.
      resetScaleFactorButton_ = new JButton (Localizer.getString ("Reset"));
      resetScaleFactorButton_.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Reset_SF_Tooltip"));
      if (!ToolSetupSupport.useSystemFont()) {
        resetScaleFactorButton_.setFont (PLAIN_FONT);
      }
      resetScaleFactorButton_.setMargin (new Insets (5, 5, 5, 5));
      if (!ToolSetupSupport.useSystemFont()) {
        setSizes (resetScaleFactorButton_, new Dimension (53, 20));
      }
      resetScaleFactorButton_.addActionListener(this);
      trainScalePanel.add (resetScaleFactorButton_);
      
      // Each tolerance field commits on Enter and on focus loss. Every path calls
      // setDistanceTolerance, which reads all three fields together, so one edit rewrites the
      // whole tolerance.
      JPanel enterTolPanel = new JPanel();
      ((FlowLayout)enterTolPanel.getLayout()).setAlignment (FlowLayout.LEFT);
      enterTolPanel.setBorder (BorderFactory.createTitledBorder (
        BorderFactory.createEtchedBorder(),
        Localizer.getString ("Line_Gauge_Setup_Tol_Enter_Prompt"),
        TitledBorder.LEFT,
        TitledBorder.TOP,
        borderFont,
        Color.black
      ));
      tolPanel.add (enterTolPanel);
      
      JLabel enterMinusLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Tol_Minus_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        enterMinusLabel.setFont (PLAIN_FONT);
      }
      enterMinusLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Tol_Minus_Tooltip"));
      enterTolPanel.add (enterMinusLabel);
      enterMinusText_ = new JTextField();
      enterMinusText_.setHorizontalAlignment (JTextField.RIGHT);
      if (!ToolSetupSupport.useSystemFont()) {
        enterMinusText_.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        enterMinusText_.setPreferredSize (new Dimension (70, 20));
      }
      else {
        enterMinusText_.setPreferredSize (new Dimension (70,
          enterMinusText_.getPreferredSize().height));
      }
      enterMinusText_.addActionListener (this);
      enterMinusText_.addFocusListener(
        new FocusListener() {
          public void focusGained (FocusEvent e) {
            // Empty event handler stub
          }
        
          /** 
           * Applies the tolerance when focus leaves the field
           */
          public void focusLost (FocusEvent e) {
            setDistanceTolerance();
          } 
        }
      );
      enterTolPanel.add (enterMinusText_);
      enterTolPanel.add (Box.createHorizontalStrut (15));
      JLabel enterNominalLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Tol_Nominal_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        enterNominalLabel.setFont (PLAIN_FONT);
      }
      enterNominalLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
      enterTolPanel.add (enterNominalLabel);
      enterNominalText_ = new JTextField();
      enterNominalText_.setHorizontalAlignment (JTextField.RIGHT);
      if (!ToolSetupSupport.useSystemFont()) {
        enterNominalText_.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        enterNominalText_.setPreferredSize (new Dimension (70, 20));
      }
      else {
        enterNominalText_.setPreferredSize (new Dimension (70, 
          enterNominalText_.getPreferredSize().height));
      }
      enterNominalText_.addActionListener (this);
      enterNominalText_.addFocusListener(
        new FocusListener() {
          public void focusGained (FocusEvent e) {
            // Empty event handler stub
          }
        
          /** 
           * Applies the tolerance when focus leaves the field
           */
          public void focusLost (FocusEvent e) {
            setDistanceTolerance();
          } 
        }
      );
      enterTolPanel.add (enterNominalText_);
      enterTolPanel.add (Box.createHorizontalStrut (15));
      JLabel enterPlusLabel = new JLabel (
        Localizer.getString ("Line_Gauge_Setup_Plus_Label"));
      if (!ToolSetupSupport.useSystemFont()) {
        enterPlusLabel.setFont (PLAIN_FONT);
      }
      enterPlusLabel.setToolTipText (
        Localizer.getString ("Line_Gauge_Setup_Plus_Tooltip"));
      enterTolPanel.add (enterPlusLabel);
      enterPlusText_ = new JTextField();
      enterPlusText_.setHorizontalAlignment (JTextField.RIGHT);
      if (!ToolSetupSupport.useSystemFont()) {
        enterPlusText_.setFont (PLAIN_FONT);
      }
      if (!ToolSetupSupport.useSystemFont()) {
        enterPlusText_.setPreferredSize (new Dimension (70, 20));
      }
      else {
        enterPlusText_.setPreferredSize (new Dimension (70,
          enterPlusText_.getPreferredSize().height));
      }
      enterPlusText_.addActionListener(this);
      enterPlusText_.addFocusListener(
        new FocusListener() {
          public void focusGained (FocusEvent e) {
            // Empty event handler stub
          }
        
          /** 
           * Applies the tolerance when focus leaves the field
           */
          public void focusLost (FocusEvent e) {
            setDistanceTolerance();
          } 
        }
      );
      enterTolPanel.add (enterPlusText_);
      
      // The tags registered here are the ones actionPerformed shows; the tags and the ordinal_
      // values must stay in step.
      lowerHalf_.add (generalPane_, generalTag_);
      lowerHalf_.add (outerLineTypePanel, lineTypeTag_);
      lowerHalf_.add (endpointsOuterPanel, pointTag_);
      lowerHalf_.add (tolOuterPanel, toleranceTag_);
      lowerHalf_.add (displayPanel_, displayTag_);
      // From here on, listeners may write ports and run the tool.
      initializing_ = false;
    }
    
    
    /**
     * After the base handling, the display pane loads its defaults from the new tool instance.
     */
    public void toolCreated() {
      super.toolCreated();
      displayPanel_.setDefaults (toolInstance_);
    }
    
    /**
     * Called with the tool execution state when the input image changes. A valid image is pushed
     * into the image panel and the three image-dependent buttons are enabled, then the visible
     * card is refreshed. Without a valid image the panel falls back to card 0 and disables those
     * buttons.
     */
    public void imageChanged (int toolExecutionState) {
    
      super.imageChanged (toolExecutionState);
      
      boolean imageOK = LineGaugeDatumSetup.this.isValidImageInPort();
      if (imageOK) {
        // An exception here, such as a missing port or an unexpected value type, is dropped, and
        // the card refresh below still runs.
        try {
          String imagePortName = "Input Image";
          PropertyReference imagePropRef = toolInstance_.getProperty (imagePortName); 
          Port1 imagePort = (Port1) imagePropRef.getProperty (); 
          VTImage vtImage = (VTImage) imagePort.getValue ();
          WTImage wtImage = (WTImage) vtImage.getAsWTBase ();
          imagePanel_.updateImage (wtImage); 
          // Held true around enabling the buttons, so any listener they trigger stays inert.
          initializing_ = true;
          lineTypeRB_.setEnabled (true);
          pointRB_.setEnabled (true);
          toleranceRB_.setEnabled (true);
          initializing_ = false;
        } catch  (Exception e) {
        }
        BaseImagePanel.PortROI portROI = null;
        // Card 1 redraws the ROIs; card 2 also re-highlights the chosen edge point; card 3 reruns
        // the tool and reloads distances and pass/fail results; card 4 refreshes the display pane.
        // Card 0 needs nothing here.
        switch (ordinal_) {
          case 1:
            imagePanel_.updateROIs();
            try {
              imagePanel_.roiEditor_.setWatermarkVisible (false);
            } catch (Exception e) {
              displayErrorMessage (e.getMessage());
            }
            break;
          case 2:
            imagePanel_.updateROIs();
            try {
              imagePanel_.roiEditor_.setWatermarkVisible (false);
            } catch (Exception e) {
              displayErrorMessage (e.getMessage());
            }
            PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI ("Edge Point List");
            if(roi != null) {
              updateSelectedEndpoint();
            }
            break;
          case 3:
            try {
              imagePanel_.roiEditor_.setWatermarkVisible (false);
              toolInstance_.run();
            } catch (Exception e) {
              // A failed run is checked as a possible Wide Line ROI off-image case; the ROIs and
              // results below are refreshed either way.
              checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
            }
            imagePanel_.updateROIs();
            repeatMeasurementControl_.getDistance ();
            repeatMeasurementControl_.displayPassFailResults ();
            break;
          case 4:
            displayPanel_.updatePortValues();
            displayPanel_.updateROIs (toolExecutionState_);
            imagePanel_.updateROIs();
            repeatMeasurementControl_.displayPassFailResults ();
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            break;
          default:
          break;
        } 
      } 
      else { 
        // Without an image only the general card can stay selected, so the saved ordinal is reset
        // as well.
        ordinal_ = 0;
        lineTypeRB_.setEnabled (false);
        pointRB_.setEnabled (false);
        toleranceRB_.setEnabled (false);
        
      }
    }

    /**
     * Forwards the new tool instance to the general pane and the repeat-measurement helper, which
     * hold their own references to it.
     */
    protected void setToolInstance (Runnable1 tool) {
      super.setToolInstance (tool);
      generalPane_.setToolInstance (tool);
      repeatMeasurementControl_.setToolInstance (tool);
      
    }


    /**
     * Set the setup panel ordinal
     */
    void setSetupOrdinal (int ordinal) {
      // Set by the outer setup from the stored chunk before the panel is entered; enterPanel then
      // clicks the matching button.
      ordinal_ = ordinal;
    }
    
    
    /**
     * Query setup panel ordinal
     *
     * @return setup panel ordinal
     */
    int getSetupOrdinal() {
      return ordinal_;  
    }
    
    /**
     * Sets the subpixel method
     */
    private void setSubpixelMethod() {
      // The combo index is written as an integer, then the tool reruns and the ROIs are redrawn.
      // The write happens only outside initializing_, so selections made while loading do not
      // write back.
      try {
        String portName = "Subpixel Method";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null && !initializing_) {
          Port1 port = (Port1) propRef.getProperty ();
          port.setValue (new VTInteger (subpixelMethodCombo_.getSelectedIndex()));
          imagePanel_.roiEditor_.setWatermarkVisible (false);
          toolInstance_.run();
          imagePanel_.updateROIs();
        }
      } catch (Exception e) {
        checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
      } 
    }
    
    /**
     * Derives the Datum Line Type code from the three button groups, writes it, and rearranges the
     * line type card and ROIs to match. Datum line: 0 absolute, 5 signed. Datum origin: 3 absolute
     * X, 4 absolute Y, 1 signed X, 2 otherwise. Tool origin: 8, 9, 6, 7 in the same order. For
     * example datum origin with signed Y falls to the last branch and writes 2. enterPanel decodes
     * the same table, so the two must change together.
     */
    private void setDatumLineType() {
      try {
        // Both flags are cleared first so that a tool-origin choice leaves neither set.
        measureToDatumLine_ = false;
        measureToDatumOrigin_ = false;
        String portName = "Datum Line Type";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        CompoundBorder settingsborder;
        Font borderFont = typeSettingsPanel_.getFont();
        if (!ToolSetupSupport.useSystemFont()) {
          borderFont = BOLD_FONT;
        }
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          if (datumLineRB_.isSelected()) {
            // Switching away from the origin ends its patch session as a non-cancel, which fires
            // the end notification.
            if (isPatchingDatumOrigin_) {
              quitPatchingDatumOrigin (false);
            }
            if (absMeasurementRB_.isSelected()) {
              port.setValue (new VTInteger (0));
            }
            else {
              port.setValue (new VTInteger (5));
            }
            // Removing components that are not children has no effect, so these removes are
            // harmless when the card is already in datum-line form.
            typeSettingsPanel_.remove (originSettingsPanel_);
            lineTypePanel_.remove (originBox_);
            lineTypePanel_.add (datumLineSection_);
            datumLineSection_.setVisible (true);
            settingsborder = BorderFactory.createCompoundBorder (
              BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder(),
                Localizer.getString ("Line_Gauge_Datum_Setup_Line_Settings_BorderTitle"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont,
                Color.black
              ),
              new EmptyBorder (-5, 0, 0, 0)
            );
            
            typeSettingsPanel_.setBorder (settingsborder);
            measureToDatumLine_ = true;
            
            //Turn off datum origin ROI, turn on datum line ROI
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible(false);
              portROI.setEditable(false);
            }
            
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible(true);
              // The datum line can be dragged only while its port is unpatched, which shows as the
              // unpatch button being disabled.
              portROI.setEditable(!unPatchDatumLineButton_.isEnabled());
            }
          }
          else if (datumOriginRB_.isSelected()) {
            if (isPatchingDatumLine_) {
              quitPatchingDatumLine (false);
            }
            if (absMeasurementRB_.isSelected() && measureOriginXRB_.isSelected()) {
              port.setValue (new VTInteger (3));
            }
            else if (absMeasurementRB_.isSelected() && measureOriginYRB_.isSelected()) {
              port.setValue (new VTInteger (4));
            }
            else if (signMeasurementRB_.isSelected() && measureOriginXRB_.isSelected()) {
              port.setValue (new VTInteger (1));
            }
            else {
              port.setValue (new VTInteger (2));
            }
            // Adds the axis panel only if it is not already a child, so repeated origin selections
            // do not add it again.
            Component [] comp = typeSettingsPanel_.getComponents();
            boolean found = false;
            for (int i = 0; i < comp.length; i++) {
              if (comp[i].equals(originSettingsPanel_)) {
                found = true;
                break;
              }
            }
            if (!found) {
              typeSettingsPanel_.add (originSettingsPanel_);
            }
            lineTypePanel_.remove (datumLineSection_);
            datumLineSection_.setVisible (false);
            lineTypePanel_.add (originBox_);
            settingsborder = BorderFactory.createCompoundBorder (
              BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder(),
                Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont,
                Color.black
              ),
              new EmptyBorder (-5, 0, 0, 0)
            );
            
            typeSettingsPanel_.setBorder (settingsborder);
            measureToDatumOrigin_ = true;
            
            //Turn on datum origin ROI, turn off datum line ROI
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible(true);
              portROI.setEditable(!unPatchOriginButton_.isEnabled());
            }
            
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible(false);
            }
          }
          else if (toolOriginRB_.isSelected()) {
            // The tool origin needs neither datum, so whichever patch session is open is ended and
            // both datum ROIs are hidden.
            if (isPatchingDatumLine_) {
              quitPatchingDatumLine (false);
            }
            else if(isPatchingDatumOrigin_) {
              quitPatchingDatumOrigin (false);
            }
            if (absMeasurementRB_.isSelected() && measureOriginXRB_.isSelected()) {
              port.setValue (new VTInteger (8));
            }
            else if (absMeasurementRB_.isSelected() && measureOriginYRB_.isSelected()) {
              port.setValue (new VTInteger (9));
            }
            else if (signMeasurementRB_.isSelected() && measureOriginXRB_.isSelected()) {
              port.setValue (new VTInteger (6));
            }
            else {
              port.setValue (new VTInteger (7));
            }
            Component [] comp = typeSettingsPanel_.getComponents();
            boolean found = false;
            for (int i = 0; i < comp.length; i++) {
              if (comp[i].equals(originSettingsPanel_)) {
                found = true;
                break;
              }
            }
            if (!found) {
              typeSettingsPanel_.add (originSettingsPanel_);
            }
            lineTypePanel_.remove (datumLineSection_);
            datumLineSection_.setVisible (false);
            lineTypePanel_.remove (originBox_);
            settingsborder = BorderFactory.createCompoundBorder (
              BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder(),
                Localizer.getString ("Line_Gauge_Datum_Setup_Tool_Origin_Settings_BorderTitle"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont,
                Color.black
              ),
              new EmptyBorder (-5, 0, 0, 0)
            );
            
            typeSettingsPanel_.setBorder (settingsborder);
            
            //Turn off datum line/origin ROI
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible(false);
            }
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible(false);
            }
          }
          // The card's children changed, so the layout is recomputed and repainted.
          revalidate();
          repaint();
          // No run while loading; the run at card entry covers that case.
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible  (false);
            toolInstance_.run();
          }
        }
      } catch (Exception e) {
        checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
      }
    }
    
    /**
     * Writes the edited datum line and, only if the write succeeded, reruns the tool and redraws.
     * An exception from the run is checked as a possible Wide Line ROI off-image case.
     */
    private void setDatumLineROI (BaseImagePanel.PortROI portROI) {
      try {
      LineROI lineROI = (LineROI) portROI.getROI ();
        if (writeDatumLineROItoPort (lineROI)) {
          
          imagePanel_.roiEditor_.setWatermarkVisible (false);
          toolInstance_.run();
          imagePanel_.updateROIs();
        }
      } catch (Exception e) {
        checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
      }
    }
    
    /**
     * After the rerun the origin is read back from the port, not from the ROI, and shown as X, Y
     * and degrees. For example, an angle of 1.5708 rad converts to about 90 degrees, which is then
     * formatted and given a degree sign.
     */
    private void setDatumOriginROI (BaseImagePanel.PortROI portROI) {
      try {
      OriginROI2 originROI = (OriginROI2) portROI.getROI ();
        if (writeDatumOriginROItoPort (originROI)) {
          
          imagePanel_.roiEditor_.setWatermarkVisible (false);
          toolInstance_.run();
          imagePanel_.updateROIs();
          
          String portName = "Datum Origin";
          PropertyReference propRef = toolInstance_.getProperty  (portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty ();
            VTOrigin vtOrigin = (VTOrigin) port.getValue ();
            WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase ();
            
            String textValue = formatReal (wtOrigin.getPoint().getX ());
            originXValue_.setText (textValue);
            textValue = formatReal (wtOrigin.getPoint().getY ());
            originYValue_.setText (textValue);
            VTAngle vtAngle = new VTAngle (wtOrigin.getAngle());
            double radians = vtAngle.getAsDouble();
            double degrees = Math.toDegrees (radians);
            textValue = formatReal (degrees);
            originAngleValue_.setText (textValue + "\u00B0");
          }
        }
      } catch (Exception e) {
        checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
      }
    }
    
    /**
     * After a successful write and run, the new ROI is handed to the repeat-measurement helper and
     * the chosen edge point is re-highlighted against the new point list.
     */
    private void setWideLineROI (BaseImagePanel.PortROI portROI) {
      try {
      LineROI lineROI = (LineROI) portROI.getROI ();
        if (writeWideLineROItoPort (lineROI)) {
          imagePanel_.roiEditor_.setWatermarkVisible (false);
          toolInstance_.run();
          imagePanel_.updateROIs(); 
          repeatMeasurementControl_.setWideLineROI (lineROI);
          updateSelectedEndpoint();
        }
      } catch (Exception e) {
        // If the failure was recognised as the ROI leaving the image, the endpoint highlight is
        // still refreshed.
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateSelectedEndpoint();       
        }
      }
    }
    
    /**
     * Sets the finding object color
     */
    private void setObjectColor() {
      // Bright writes 0 and puts the threshold bar in mode 2; dark writes 1 and uses mode 1. The
      // threshold keeps its number across the switch: dark with a max of 40 becomes bright with a
      // min of 40, which is the end setThresholdPercent reads for bright.
      try {
        String portName = "Blob Color To Find";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          if (lineBrightRB_.isSelected()) {
            port.setValue (new VTInteger (0));
            double currPercent = lineThresholdRangeScroll_.getMaxRange ();
            lineThresholdRangeScroll_.setRangeMode (2);
            lineThresholdRangeScroll_.setMinRange (currPercent);
          }
          else {
            port.setValue (new VTInteger (1));
            double currPercent = lineThresholdRangeScroll_.getMinRange ();
            lineThresholdRangeScroll_.setRangeMode (1);
            lineThresholdRangeScroll_.setMaxRange (currPercent);
          }
          
        if (!initializing_) {
          imagePanel_.roiEditor_.setWatermarkVisible (false);
          toolInstance_.run();
          imagePanel_.updateROIs();
          updateSelectedEndpoint();
        }
        }
      } catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateSelectedEndpoint();       
        }
      }
    }
           
    
    /**
     * Reads the end of the range that matches the object colour, min for bright and max for dark,
     * so it must agree with setObjectColor and enterPanel on which end is in use.
     */
    private void setThresholdPercent() {
      try {
        String portName = "Fixed Blob Threshold Percentage";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          double currPercent = 0;
          if (lineBrightRB_.isSelected()) {
            currPercent = lineThresholdRangeScroll_.getMinRange ();
          }
          else {
           currPercent = lineThresholdRangeScroll_.getMaxRange ();
          }
          port.setValue (new VTReal (currPercent));
       
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
            imagePanel_.updateROIs();
            updateSelectedEndpoint();
          }
        }
      } catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateSelectedEndpoint();       
        }
      }
    }
      
    /**
     * Unchecked writes method 0 and hides the percentage panel; checked writes 1 and shows it. The
     * tool then reruns and the endpoint is re-highlighted.
     */
    private void setThreshold() {
      try {
        String portName = "Blob Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          if(!lineAdjCheck_.isSelected ()) {
            port.setValue (new VTInteger (0));
            lineThresholdPanel_.setVisible(false);
          }
          else {
            port.setValue (new VTInteger (1));
            lineThresholdPanel_.setVisible(true);
          }
        
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
            imagePanel_.updateROIs();
            updateSelectedEndpoint();
          }
        }
      } catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateSelectedEndpoint();       
        }
      }
    }
      
    
    /**
     * Writes the slider position as the integer noise level, then reruns and refreshes like the
     * other point-card setters.
     */
    private void setNoiseLevel() {
    
      try {
        String portName = "Noise Level";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          port.setValue (new VTInteger (lineSensitivitySlider_.getValue()));
         
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
            imagePanel_.updateROIs();
            updateSelectedEndpoint();
          }
        }  
      } catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateSelectedEndpoint();       
        }
      }
    }
    
    /**
     * Loads minus, nominal and plus from the Distance Tolerance port into the three fields and
     * enables them, then applies the port's patch state to each field. setDistanceTolerance also
     * uses it to restore the fields after a bad entry.
     */
    private void getDistanceTolerance() {
      try {
        String portName = "Distance Tolerance";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTTolerance vtTol = (VTTolerance) port.getValue ();
          WTTolerance wtTol = (WTTolerance) vtTol.getAsWTBase ();
          enterMinusText_.setText(formatReal(wtTol.getMinusTol()));
          enterNominalText_.setText(formatReal(wtTol.getNominal()));
          enterPlusText_.setText(formatReal(wtTol.getPlusTol()));
          enterMinusText_.setEnabled (true);
          enterNominalText_.setEnabled (true);
          enterPlusText_.setEnabled (true);
          
          updatePatchedState (enterMinusText_, port.isPatched ());
          updatePatchedState (enterNominalText_, port.isPatched ());
          updatePatchedState (enterPlusText_, port.isPatched ());
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
    }
    
    /**
     * Switches the shared decimal pattern to MY_TOLERANCE_PATTERN while formatting the factor,
     * then restores the previous pattern so other fields keep theirs. If an exception occurs
     * before the restore, the error is shown and the pattern stays switched.
     */
    private void getScaleFactor() {
      
      try {
        String portName = "Scale Factor";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTReal vtScaleFactor = (VTReal) port.getValue ();
          double factor = vtScaleFactor.getAsDouble();
          String currFormat = getDecimalPattern();
          setDecimalPattern(MY_TOLERANCE_PATTERN);
          scaleFactorText_.setText(formatReal(factor));
          scaleFactorText_.setEnabled (true);
          updatePatchedState (scaleFactorText_, port.isPatched ());
          setDecimalPattern(currFormat);
        }        
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
    }
    
    /**
     * Caches the port's value, minimum and maximum for setTrainDistance and shows the value in the
     * field.
     */
    private void getTrainDistance() {
      try {
        String portName = "Scale Factor Train Distance";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTReal vtDist = (VTReal) port.getValue ();
          WTReal wtDist = (WTReal) vtDist.getAsWTBase ();
          trainDistance_ = wtDist.getVal(); 
          minTrainDistance_ = wtDist.getMin(); 
          maxTrainDistance_ = wtDist.getMax(); 
          enterTrainDistanceText_.setText(formatReal(trainDistance_));
          enterTrainDistanceText_.setEnabled (true);
          
          updatePatchedState (enterTrainDistanceText_, port.isPatched ());
        }        
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
    }
    
    /**
     * Parses the field with the distance pattern, falling back to the cached value, then checks it
     * against the cached min and max. Only a valid value that differs from trainDistance_ is
     * written and triggers train(). With 25.0 cached, entering 25.0 does nothing, while entering
     * 30 stores 30.0 and retrains.
     */
    private void setTrainDistance() {
      boolean successful = false;
      Number val = consoleUtils_.formatTextToDecimal (Localizer.getString ("Setup_Error_Title"), 
                     enterTrainDistanceText_, new Double (trainDistance_), MY_DISTANCE_PATTERN);
                     
      if(val != null) {
        if (consoleUtils_.isDecimalTextInRange (Localizer.getString ("Setup_Error_Title"), val, 
          enterTrainDistanceText_, trainDistance_, minTrainDistance_,
          maxTrainDistance_, MY_DISTANCE_PATTERN)) {
            // do not autotrain if value matches current setting
            if (trainDistance_ != val.doubleValue()) {
              trainDistance_ = val.doubleValue();
              enterTrainDistanceText_.setText(formatReal(trainDistance_));
              successful = true;
            }
        }
      }
      if (successful) {
        try {
          String portName = "Scale Factor Train Distance";
          PropertyReference propRef = toolInstance_.getProperty (portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty ();
            port.setValue (new VTReal (trainDistance_));
            // Training is skipped while loading, but the new distance is still written.
            if (!initializing_) {
              ((TrainableTool1) toolInstance_).train();
              updateTolerancePanelResults();
            }
          }
        }
        catch (Exception e) {
          setupPanel_.displayErrorMessage (e.getMessage ());
        }
      }
    }
    
    /**
     * Zeroes the field, the cache and the port without retraining. The reset button follows this
     * with an emptied scale factor list and a factor of 1.0.
     */
    private void resetTrainDistance() {
      enterTrainDistanceText_.setText("0.0");
      trainDistance_ = 0.0;
      try {
        String portName = "Scale Factor Train Distance";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          port.setValue (new VTReal (trainDistance_));
        }
      }
      catch (Exception e) {
        setupPanel_.displayErrorMessage (e.getMessage ());
      }
    }
    
    /**
     * Writes the factor and reruns; this calls run(), not train(), so the factor stays as written.
     */
    private void setScaleFactor(double newFactor) {
      
      try {
        String portName = "Scale Factor";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          port.setValue (new VTReal (newFactor));
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            ((TrainableTool1) toolInstance_).run();
            updateTolerancePanelResults();
          }
        }
      }
      catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateTolerancePanelResults();
        }
      }
    }
    
    /**
     * Replaces the port's list with an empty one.
     */
    private void resetScaleFactorList() {
      
      try {
        String portName = "Scale Factor List";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          double [] list = new double[0];
          port.setValue(new VTRealList(new WTRealList(list)));
        }
      }
      catch (Exception e) {
        setupPanel_.displayErrorMessage (e.getMessage ());
      }
    }
    
    /**
     * All three fields must parse. WTTolerance takes plus, minus and nominal in that order, unlike
     * the on-screen minus, nominal, plus: minus 0.1, nominal 5, plus 0.2 is built as (0.2, 0.1,
     * 5). On success the fields are rewritten in standard format. If any field fails, all three
     * are reloaded from the port and an error is shown.
     */
    private void setDistanceTolerance() {
    
      try {
        String portName = "Distance Tolerance";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          Number minusVal = consoleUtils_.getNumberFromText (enterMinusText_.getText(), false);
          Number nomVal = consoleUtils_.getNumberFromText (enterNominalText_.getText(), false);
          Number plusVal = consoleUtils_.getNumberFromText (enterPlusText_.getText(), false);
          if (minusVal != null && nomVal != null && plusVal != null) {
            WTTolerance wtTol = new WTTolerance (plusVal.doubleValue(), minusVal.doubleValue(), nomVal.doubleValue()) ;
            port.setValue (new VTTolerance(wtTol));
            if (!initializing_) {
              imagePanel_.roiEditor_.setWatermarkVisible (false);
              toolInstance_.run();
              updateTolerancePanelResults();
            }
            enterMinusText_.setText(formatReal(minusVal.doubleValue()));
            enterNominalText_.setText(formatReal(nomVal.doubleValue()));
            enterPlusText_.setText(formatReal(plusVal.doubleValue()));
          } else {
            getDistanceTolerance();
            setupPanel_.displayErrorMessage (Localizer.getString ("Line_Gauge_Setup_Tol_Error"));
          }
        }
      } catch (Exception e) {
        if(checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this)) {
          updateTolerancePanelResults();
        }
      }
    }
    
    /**
     * Refreshes everything the tolerance card shows after a run or training: distances, distance
     * segments, pass/fail results, the scale factor and its list.
     */
    private void updateTolerancePanelResults () {
      try {
        repeatMeasurementControl_.getDistance();
        imagePanel_.updateROI ("Distance Segment List");
        repeatMeasurementControl_.displayPassFailResults ();
        getScaleFactor();
        repeatMeasurementControl_.getScaleFactorList();
      }
      catch (Exception e) {
        setupPanel_.displayErrorMessage (e.getMessage ());
      }
    }
    
    /**
     * Maps the stored position onto the ROI's 0-based points. With 4 points and position 2, point
     * index 1 is highlighted. A position past the last point, such as 5 with 4 points, resets to 0
     * and clears the selection. Position -1 shows an error. The ROI is hidden while this changes
     * and shown again at the end.
     */
    private void highlightSelectedEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI ("Edge Point List");
      if(roi != null) {
        roi.hide ();
        if (selectedEndpoint_ == -1) {
          setupPanel_.displayErrorMessage (Localizer.getString ("Line_Gauge_Datum_Setup_Beg_Point_Error"));
        }
        else if (roi.getNumberOfVertices() > 0 && selectedEndpoint_ > roi.getNumberOfVertices()) {
          selectedEndpoint_ = 0;
          roi.setSelectedPoint (-1);
        }
        if (selectedEndpoint_ >= 1) {
            roi.setSelectedPoint (selectedEndpoint_ - 1);
        }
        roi.highlightSelectedPoint();
        roi.setSelected (false);
        roi.show ();
      }
    }
    
    /**
     * Attaches a selection listener to the edge point ROI once, then highlights the current
     * position. The listener converts the ROI's 0-based pick to the port's 1-based position.
     */
    private void updateSelectedEndpoint() {
      PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI ("Edge Point List");
      
      if (roi != null) {
        if (!selectedListenerAdded_) {
          roi.addSelectedEventListener (
          
            new SelectedEventListener() {
              /**
               * Updates the endpoint when the user selects an edge point
               */
              public void selected (SelectedEvent e) {
                PolypointROI roi = (PolypointROI)e.getSource ();
                setEndpoint (roi.getSelectedPoint() + 1);
                highlightSelectedEndpoint();
              }
            }
          );
          selectedListenerAdded_ = true;
        }
        highlightSelectedEndpoint();
      }
    }
        
    /**
     * Makes the wide line ROI and the edge point list editable in turn, so only one of them takes
     * mouse edits. The highlight is refreshed when the point list exists.
     */
    private void selectEndpoint() {
      
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Wide Line ROI");
      if(portROI != null) {
        portROI.setEditable(!selectEndpointCheck_.isSelected ());
        imagePanel_.updateROI ("Wide Line ROI");
      }
      portROI = imagePanel_.getPortROI ("Edge Point List");
      if(portROI != null) {
        portROI.setEditable(selectEndpointCheck_.isSelected ());
        imagePanel_.updateROI ("Edge Point List");
        PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI ("Edge Point List");
        if(roi != null) {
          updateSelectedEndpoint();
        }
      }
    }
    
    /**
     * Reads the stored position into selectedEndpoint_. If the port is missing or unreadable the
     * result is -1, which highlightSelectedEndpoint reports as an error.
     */
    private int getEndpoint() {
      int endpoint = -1;
      
      try {
        String portName = "Endpoint Position";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTInteger vtPos = (VTInteger) port.getValue ();
          endpoint = vtPos.getAsInt();
        }
      } catch (Exception e) {
        setupPanel_.displayErrorMessage (e.getMessage ());
      } 
      selectedEndpoint_ = endpoint;
      return endpoint;
    }
    
    /**
     * Writes the 1-based position and caches it. Outside initialization it reruns the tool and
     * redraws only the distance segment list.
     */
    private void setEndpoint (int index) {
      
      try {
        String portName = "Endpoint Position";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          port.setValue (new VTInteger (index));
          selectedEndpoint_ = index;
          if (!initializing_) {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
            imagePanel_.updateROI ("Distance Segment List");
          }
        }
      } catch (Exception e) {
        checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
      } 
    }
   
    /**
     * Registers each port ROI with its colour in the image panel and records the same pair in
     * setupROIs_ for the display pane. Colours match the section borders: cyan datum line, blue
     * datum origin, orange wide line.
     */
    private void createROIs () {
    
      imagePanel_.addROIPortName ("Datum Line", false, Color.CYAN);
      setupROIs_.put ("Datum Line", Color.CYAN);
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Datum Line");
      if(portROI != null) {
        portROI.setToolTipText (
            Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Line_ROI_Tooltip"));
      }
      imagePanel_.addROIPortName ("Tool Origin", false, Color.RED);
      setupROIs_.put ("Tool Origin", Color.RED);
      imagePanel_.addROIPortName ("Wide Line ROI", false, Color.ORANGE);
      setupROIs_.put ("Wide Line ROI", Color.ORANGE);
      portROI = imagePanel_.getPortROI ("Wide Line ROI");
      if(portROI != null) {
        portROI.setToolTipText (
            Localizer.getString ("Line_Gauge_Datum_Setup_Wide_Line_ROI_Tooltip"));
      }
      imagePanel_.addROIPortName ("Step Segment List", false, Color.MAGENTA);
      setupROIs_.put ("Step Segment List", Color.MAGENTA);
      portROI = imagePanel_.getPortROI ("Step Segment List");
      if(portROI != null) {
        portROI.setToolTipText (
            Localizer.getString ("Line_Gauge_Setup_Repeat_ROI_Tooltip"));
      }
      imagePanel_.addROIPortName ("Distance Segment List", false, Color.YELLOW);
      setupROIs_.put ("Distance Segment List", Color.YELLOW);
      portROI = imagePanel_.getPortROI ("Distance Segment List");
      if (portROI != null) { 
        portROI.setToolTipText (
          Localizer.getString ("Line_Gauge_Datum_Setup_Distance_ROI_Tooltip"));
      }
      imagePanel_.addROIPortName ("Edge Point List", false, Color.MAGENTA);
      setupROIs_.put ("Edge Point List", Color.MAGENTA);
      portROI = imagePanel_.getPortROI ("Edge Point List");
      if(portROI != null) {
        portROI.setToolTipText (
            Localizer.getString ("Line_Gauge_Datum_Setup_Endpoint_ROI_Tooltip"));
      }
      imagePanel_.addROIPortName ("Datum Origin", false, Color.BLUE);
      setupROIs_.put ("Datum Origin", Color.BLUE);
    }
    
    /**
     * Hides every active port ROI and the end step ROI, then for the current ordinal_ shows the
     * needed ROIs and sets which ones can be edited.
     */
    private void enterCardPanel() {
      BaseImagePanel.PortROI portROI = null;
      
      for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
        portROI = imagePanel_.activeROIPorts_.get(i);
        portROI.setVisible(false);
      }
      repeatMeasurementControl_.showEndStepROI(false);
      switch (ordinal_) {
        case 0:
          // Card 0 shows only the tool origin; the distance list is hidden, including its
          // false-state items, and locked.
          portROI = imagePanel_.getPortROI ("Distance Segment List");
          if(portROI != null) {
            portROI.setVisible (false);
            ((ListROI) portROI.getROI()).setFalseStateVisible (false);
            portROI.setEditable (false);
          }
          portROI = imagePanel_.getPortROI ("Tool Origin");
          if(portROI != null) {
            portROI.setVisible (true);
          }
          imagePanel_.updateROIs();
          try {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
          } catch (Exception e) {
            displayErrorMessage (e.getMessage());
          }
        break;
        case 1:
          portROI = imagePanel_.getPortROI ("Distance Segment List");
          if(portROI != null) {
            portROI.setVisible (false);
            ((ListROI) portROI.getROI()).setFalseStateVisible (false);
            portROI.setEditable (false);
          }
          portROI = imagePanel_.getPortROI ("Tool Origin");
          if(portROI != null) {
            portROI.setVisible (true);
          }
        
          // On the line type card the chosen datum is editable only while its port is unpatched.
          if (measureToDatumLine_) {
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible (true);
              portROI.setEditable (!unPatchDatumLineButton_.isEnabled());
            }
          }
          else if (measureToDatumOrigin_) {
            portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible (true);
              portROI.setEditable(!unPatchOriginButton_.isEnabled());
            }
          }
          try {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
            imagePanel_.updateROIs ();
          }
          catch (Exception e) {
            checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
          }
          break;
        case 2:
          // The point card reruns first so the edge points and segments drawn below are current;
          // here a failure is checked against the Datum Line ROI instead of the wide line.
          try {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
          } catch (Exception e) {
            checkForROIOffImage (e, "Datum Line", LineGaugeDatumSetup.this);
          }
          
          portROI = imagePanel_.getPortROI ("Tool Origin");
          if(portROI != null) {
            portROI.setVisible (true);
          }
          
          // On the point card the datum is shown but locked, so only the wide line or the edge
          // points can be edited.
          if (measureToDatumLine_) {
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible (true);
              portROI.setEditable(false);
            }
          }
          else if (measureToDatumOrigin_) {
            portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible(true);
              portROI.setEditable(false);
            }
          }
          portROI = imagePanel_.getPortROI ("Wide Line ROI");
          if(portROI != null) {
            portROI.setVisible (true);
            portROI.setEditable(!selectEndpointCheck_.isSelected ());
          }
          
          portROI = imagePanel_.getPortROI ("Step Segment List");
          if(portROI != null) {
            portROI.setVisible (true);
            portROI.setEditable (false);
          }
          
          // Distances are shown in yellow whether in or out of tolerance, and their items cannot
          // be selected on this card.
          portROI = imagePanel_.getPortROI ("Distance Segment List");
          if(portROI != null) {
            portROI.setVisible (true);
            portROI.setColor (Color.YELLOW);
            ((ListROI) portROI.getROI()).setFalseStateVisible (true);
            ((ListROI) portROI.getROI()).setFalseStateColor (Color.YELLOW);
            ((ListROI) portROI.getROI()).setSelectable (false);
          }
          portROI = imagePanel_.getPortROI ("Edge Point List");
          if(portROI != null) {
            portROI.setVisible (true);
            portROI.setEditable(selectEndpointCheck_.isSelected ());
          }
          imagePanel_.updateROIs ();
          repeatMeasurementControl_.showEndStepROI();
          PolypointROI roi = (PolypointROI) imagePanel_.getBaseROI ("Edge Point List");
          if(roi != null) {
            updateSelectedEndpoint();
          }
          break;
        // The tolerance card reruns, shows the datum locked, lets the helper select measurements,
        // and reloads distances, pass/fail results, scale factor, train distance and scale factor
        // list.
        case 3 :
          try {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
            toolInstance_.run();
          }
          catch (Exception e) {
            checkForROIOffImage (e, "Wide Line ROI", LineGaugeDatumSetup.this);
          }
          
          portROI = imagePanel_.getPortROI ("Tool Origin");
          if(portROI != null) {
            portROI.setVisible (true);
          }
          if (measureToDatumLine_) {
            portROI = imagePanel_.getPortROI ("Datum Line");
            if(portROI != null) {
              portROI.setVisible (true);
              portROI.setEditable(false);
            }
          }
          else if (measureToDatumOrigin_) {
            portROI = imagePanel_.getPortROI ("Datum Origin");
            if(portROI != null) {
              portROI.setVisible(true);
              portROI.setEditable(false);
            }
          }
          portROI = imagePanel_.getPortROI ("Distance Segment List");
          if(portROI != null) {
            portROI.setVisible (true);
            portROI.setEditable (false);
            repeatMeasurementControl_.setSelectableMeasurements(true);
          }
          repeatMeasurementControl_.getDistance();
          repeatMeasurementControl_.displayPassFailResults();
          imagePanel_.updateROIs();
          getScaleFactor();
          getTrainDistance();
          repeatMeasurementControl_.getScaleFactorList();
          repeatMeasurementControl_.showEndStepROI(false);
          break;
        case 4:
          // The display table is built on the first visit after each panel entry; later visits
          // only refresh its values and ROIs.
          if (!displaySetupInitialized_) {
            displayPanel_.updateTable(toolInstance_);
            displaySetupInitialized_ = true;
          }
          displayPanel_.updatePortValues();
          displayPanel_.updateROIs (toolExecutionState_);
          imagePanel_.updateROIs();
          repeatMeasurementControl_.displayPassFailResults();
          try {
            imagePanel_.roiEditor_.setWatermarkVisible (false);
          } catch (Exception e) {
            displayErrorMessage (e.getMessage());
          }
          break;
        default:
          break;
      }
    }
    
    /**
     * Called before ordinal_ changes, so the switch below sees the card being left. Any open patch
     * session is ended first as a non-cancel.
     */
    private void exitCardPanel() {
      
      if (isPatchingDatumOrigin_) {
        quitPatchingDatumOrigin(false);
      }
      else if (isPatchingDatumLine_) {
        quitPatchingDatumLine (false);
      }
      BaseImagePanel.PortROI portROI = null;
      LineROI endROI;
      switch (ordinal_) {
        // Leaving the point card hides the end step ROI.
        case 2 :
        endROI = (LineROI) imagePanel_.getNonPortROI ("End Step ROI");
        repeatMeasurementControl_.showEndStepROI(false);
        break;
        case 3:
          repeatMeasurementControl_.setSelectableMeasurements(false);
        
          // A tolerance or train distance field that still has focus has not fired focusLost yet,
          // so its pending text is applied here before the card goes away.
          if (!initializing_) {
            if ((enterPlusText_.hasFocus() || enterMinusText_.hasFocus()) 
              || enterNominalText_.hasFocus()) {
              setDistanceTolerance();
            }
            else if (enterTrainDistanceText_.hasFocus()) {
              setTrainDistance();
            }
          }
          break;
        default:
          break;
      }
    }
    
    /**
     * Loads every control from the tool's ports under initializing_, then clicks the button for
     * ordinal_ so the normal card switch path runs. Each port is read in its own try block, so a
     * failing port shows its error and leaves the others loaded.
     */
    public void enterPanel() {
    
      initializing_ = true;
      displaySetupInitialized_ = false;
      super.enterPanel();
      
      showImageValues();
    
      // For a new tool the default Wide Line ROI is placed; newTool_ is cleared only when that
      // succeeds, so a failed attempt is retried on the next entry.
      if (newTool_) {
        try {
          String portName = "Wide Line ROI";
          if(setupPanel_.displayDefaultROI (portName, LineGaugeDatumSetup.this, 4)) {
            newTool_ = false;
          }
        } catch (Exception ex) {
          setupPanel_.displayErrorMessage (ex.getMessage ());
        } 
      }
    
      // Reloads the stored endpoint and unchecks endpoint selection, so each entry starts with the
      // wide line editable.
      getEndpoint();
      selectEndpointCheck_.setSelected(false);

      try {
        repeatMeasurementControl_.refresh();
        // Cleared here and set again by the decode below, so they always reflect the stored type,
        // not the previous session.
        measureToDatumLine_ = false;
        measureToDatumOrigin_ = false;
        String portName = "Datum Line Type";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase (); 
          CompoundBorder settingsborder = null;
          Font borderFont = typeSettingsPanel_.getFont();
          if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BOLD_FONT;
          }

          // Decodes the type code with the table used by setDatumLineType and rebuilds the card to
          // match. Codes 0 and 5 are the datum line, 1 to 4 the datum origin, and 6 to 9 the tool
          // origin. Any other value leaves the buttons and card as they were.
          switch (wtLevel.getVal()) {
            // The datum line ignores the axis, but X is still selected so the origin group has a
            // selection if the type is changed later.
            case 0:
              datumLineRB_.setSelected (true);
              absMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              measureToDatumLine_ = true;
              typeSettingsPanel_.remove (originSettingsPanel_);
              lineTypePanel_.remove (originBox_);
              lineTypePanel_.add (datumLineSection_);
              datumLineSection_.setVisible (true);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Line_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              
              typeSettingsPanel_.setBorder (settingsborder);
              break;
            case 1:
              datumOriginRB_.setSelected (true);
              signMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.add (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              
              typeSettingsPanel_.setBorder (settingsborder);
              measureToDatumOrigin_ = true;
              break;
            case 2:
              datumOriginRB_.setSelected (true);
              signMeasurementRB_.setSelected (true);
              measureOriginYRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.add (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              
              typeSettingsPanel_.setBorder (settingsborder);
              measureToDatumOrigin_ = true;
              break;
            case 3:
              datumOriginRB_.setSelected (true);
              absMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.add (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              
              typeSettingsPanel_.setBorder (settingsborder);
              measureToDatumOrigin_ = true;
              break;
            case 4:
              datumOriginRB_.setSelected (true);
              absMeasurementRB_.setSelected (true);
              measureOriginYRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.add (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              
              typeSettingsPanel_.setBorder (settingsborder);
              measureToDatumOrigin_ = true;
              break;
            case 5:
              datumLineRB_.setSelected (true);
              measureToDatumLine_ = true;
              signMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              typeSettingsPanel_.remove (originSettingsPanel_);
              lineTypePanel_.remove (originBox_);
              lineTypePanel_.add (datumLineSection_);
              datumLineSection_.setVisible (true);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Line_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              typeSettingsPanel_.setBorder (settingsborder);
              break;
            case 6:
              toolOriginRB_.setSelected (true);
              signMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.remove (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              typeSettingsPanel_.setBorder (settingsborder);
              break;
            case 7:
              toolOriginRB_.setSelected (true);
              signMeasurementRB_.setSelected (true);
              measureOriginYRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (originBox_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              typeSettingsPanel_.setBorder (settingsborder);
              break;
            case 8:
              toolOriginRB_.setSelected (true);
              absMeasurementRB_.setSelected (true);
              measureOriginXRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.remove (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              typeSettingsPanel_.setBorder (settingsborder);
              break;
            case 9:
              toolOriginRB_.setSelected (true);
              absMeasurementRB_.setSelected (true);
              measureOriginYRB_.setSelected (true);
              typeSettingsPanel_.add (originSettingsPanel_);
              lineTypePanel_.remove (datumLineSection_);
              datumLineSection_.setVisible (false);
              lineTypePanel_.remove (originBox_);
              settingsborder = BorderFactory.createCompoundBorder (
                BorderFactory.createTitledBorder (
                  BorderFactory.createEtchedBorder(),
                  Localizer.getString ("Line_Gauge_Datum_Setup_Origin_Settings_BorderTitle"),
                  TitledBorder.LEFT,
                  TitledBorder.TOP,
                  borderFont,
                  Color.black
                ),
                new EmptyBorder (-5, 0, 0, 0)
              );
              typeSettingsPanel_.setBorder (settingsborder);
              break;
          }
          // All seven type controls share the one Datum Line Type port, so they share its patch
          // state.
          updatePatchedState (datumLineRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Line_Label"));
          updatePatchedState (datumOriginRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Datum_Origin_Label"));
          updatePatchedState (toolOriginRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Tool_Origin_Label"));
          updatePatchedState (signMeasurementRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Use_Sign_Meas_Label"));
          updatePatchedState (absMeasurementRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Use_Abs_Meas_Label"));
          updatePatchedState (measureOriginXRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Meas_X_Axis_Label"));
          updatePatchedState (measureOriginYRB_, port.isPatched (), Localizer.getString ("Line_Gauge_Datum_Setup_Meas_Y_Axis_Label"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      // The unpatch button's enabled state is what the ROI editability checks read as "this port
      // is patched".
      try {
        String propName = "Datum Line";
        PropertyReference propRef = toolInstance_.getProperty
                                       (propName);
        Port1 port = (Port1) propRef.getProperty ();
        unPatchDatumLineButton_.setEnabled (port.isPatched ());
        if (port.isPatched()) {
          datumLinePatchSource_.setText ("[" + port.getPatchSource().getLocalizedPortAddress() 
          + "]");
          datumLinePatchSource_.setCaretPosition (0);
        } else {
          datumLinePatchSource_.setText (null);
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      // A patched origin shows its values in blue and an unpatched one in grey. X, Y and the angle
      // in degrees are then loaded whether or not the port is patched.
      try {
        String propName = "Datum Origin";
        PropertyReference propRef = toolInstance_.getProperty
                                      (propName);
        Port1 port = (Port1) propRef.getProperty ();
        unPatchOriginButton_.setEnabled (port.isPatched ());
        if (port.isPatched()) {
          originPatchSource_.setText ("[" + port.getPatchSource().getLocalizedPortAddress() 
          + "]");
          originPatchSource_.setCaretPosition (0);
          originXValue_.setForeground (Color.BLUE);
          originYValue_.setForeground (Color.BLUE);
          originAngleValue_.setForeground (Color.BLUE);
        } 
        else {
          originPatchSource_.setText (null);
          originXValue_.setForeground (Color.GRAY);
          originYValue_.setForeground (Color.GRAY);
          originAngleValue_.setForeground (Color.GRAY);
        }
        
        VTOrigin vtOrigin = (VTOrigin) port.getValue ();
        WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase ();  
        
        String textValue = formatReal (wtOrigin.getPoint().getX ());
        originXValue_.setText (textValue);
        textValue = formatReal (wtOrigin.getPoint().getY ());
        originYValue_.setText (textValue);
        VTAngle vtAngle = new VTAngle (wtOrigin.getAngle());
        double radians = vtAngle.getAsDouble();
        double degrees = Math.toDegrees (radians);
        textValue = formatReal (degrees);
        originAngleValue_.setText (textValue + "\u00B0");
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      
      // A stored 0 selects bright and any other value selects dark, matching what setObjectColor
      // writes.
      try {
        String portName = "Blob Color To Find";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase (); 
          if (wtLevel.getVal() == 0) {
            lineBrightRB_.setSelected (true);
          }
          else {
            lineDarkRB_.setSelected (true);
          }
          updatePatchedState (lineBrightRB_, port.isPatched (), Localizer.getString ("Bright"));
          updatePatchedState (lineDarkRB_, port.isPatched (), Localizer.getString ("Dark"));
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      
      // Method 0 hides the percentage panel and any other value shows it, matching what
      // setThreshold writes.
      try {
        String portName = "Blob Threshold Method";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase (); 
          if (wtLevel.getVal() == 0) {
            lineAdjCheck_.setSelected(false);
            lineThresholdPanel_.setVisible(false);
          }
          else {
            lineAdjCheck_.setSelected(true);
            lineThresholdPanel_.setVisible(true);
          }
          updatePatchedState (lineAdjCheck_, port.isPatched (), Localizer.getString ("Adjustable_Threshold"));
        
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      
      // The stored percentage goes to the end of the range that matches the colour chosen above,
      // so the colour must be loaded first. The scroll limits come from the port's own min and
      // max.
      try {
        String portName = "Fixed Blob Threshold Percentage";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTReal vtLevel = (VTReal) port.getValue();
          WTReal wtLevel = (WTReal) vtLevel.getAsWTBase (); 
          if (lineBrightRB_.isSelected()) {
            lineThresholdRangeScroll_.setRangeMode (2);
            lineThresholdRangeScroll_.setMinRange (wtLevel.getVal ());
          }
          else {
            lineThresholdRangeScroll_.setRangeMode (1);
            lineThresholdRangeScroll_.setMaxRange (wtLevel.getVal ());
          }
          lineThresholdRangeScroll_.setRangeScrollMin (wtLevel.getMin ());
          lineThresholdRangeScroll_.setRangeScrollMax (wtLevel.getMax ());
          updatePatchedState (lineThresholdRangeScroll_, port.isPatched ());
          // updatePatchedState sets the patched look; an unpatched port also gets the bar
          // explicitly enabled.
          if (!port.isPatched()) {
            lineThresholdRangeScroll_.setEnabled(true);
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      
      // The port's min and max replace the constructor's 0 to 4 range before the value is set, so
      // an out-of-range value is not clamped to the old limits.
      try {
        String portName = "Noise Level";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty ();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase (); 
          lineSensitivitySlider_.setMinimum (wtLevel.getMin ());
          lineSensitivitySlider_.setMaximum (wtLevel.getMax ());
          lineSensitivitySlider_.setValue (wtLevel.getVal ());
          updatePatchedState (lineSensitivitySlider_, port.isPatched ());
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      }
      
      // The stored integer selects the combo entry by index through the label array, which is why
      // that array mirrors the combo's order.
      try {
        String portName = "Subpixel Method";
        PropertyReference propRef = toolInstance_.getProperty (portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTInteger vtLevel = (VTInteger) port.getValue();
          WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase ();
          updatePatchedStateCombo(subpixelMethodCombo_, port.isPatched (), wtLevel.getVal(), subpixelMethodComboItems_);
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage (ex.getMessage ());
      } 
      
      getDistanceTolerance();
      repeatMeasurementControl_.getDistance();
      getTrainDistance();
      getScaleFactor();
      generalPane_.enterPanel ();
      // Without a valid image, card 0 is forced and the three image-dependent buttons are disabled
      // before the click below.
      boolean imageOK = LineGaugeDatumSetup.this.isValidImageInPort ();
      if(!imageOK) {
        ordinal_ = 0;
        lineTypeRB_.setEnabled (false);
        pointRB_.setEnabled (false);
        toleranceRB_.setEnabled (false);
      }
      else {
        lineTypeRB_.setEnabled (true);
        pointRB_.setEnabled (true);
        toleranceRB_.setEnabled (true);
      }
      
      // doClick goes through actionPerformed, so exitCardPanel and enterCardPanel run exactly as
      // for a user click.
      switch (ordinal_) {
        case 0:
          generalRB_.doClick();
          break;
        case 1:
          lineTypeRB_.doClick ();
          break;
        case 2:
          pointRB_.doClick ();
          break;
        case 3:
          toleranceRB_.doClick ();
          break;
        case 4:
          displayRB_.doClick ();
          break;
        default:
          break;
      }
      initializing_ = false;
    }
    
    /**
     * Removes the end step ROI, leaves the current card (ending any patch session and committing a
     * focused field), leaves the general pane, and then notifies the setup.
     */
    public void exitPanel() {
      super.exitPanel();
      repeatMeasurementControl_.removeEndROI();
      exitCardPanel();
      generalPane_.exitPanel ();
      setupNotifier_.fireNotification (4, this);
    }
    
    /**
     * Dispatches on the event source: card buttons switch cards, measurement buttons rederive the
     * type, patch buttons start or end patching, and text fields and buttons commit their values.
     */
    public void actionPerformed (ActionEvent event) {
     
      Object source = event.getSource();
      
      // Every card switch follows the same order: leave the current card while ordinal_ still
      // names it, set the new ordinal, enter the new card, then show it.
      if (source == generalRB_) {
        exitCardPanel();
        ordinal_ = 0;
        enterCardPanel();
        cardlayout_.show (lowerHalf_, generalTag_);
      }
      else if (source == lineTypeRB_) {
        exitCardPanel();
        ordinal_ = 1;
        enterCardPanel();
        cardlayout_.show (lowerHalf_, lineTypeTag_);
      }
      else if (source == pointRB_) {
        exitCardPanel();
        ordinal_ = 2;
        enterCardPanel();
        cardlayout_.show (lowerHalf_, pointTag_);
      }
      else if (source == toleranceRB_) {
        exitCardPanel();
        ordinal_ = 3;
        enterCardPanel();
        cardlayout_.show (lowerHalf_, toleranceTag_);
      }
      else if (source == displayRB_) {
        exitCardPanel();
        ordinal_ = 4;
        enterCardPanel();
        cardlayout_.show (lowerHalf_, displayTag_);
      }
      else if ((source == measureOriginXRB_) || (source == measureOriginYRB_)
        || (source == absMeasurementRB_)|| (source == signMeasurementRB_)
        || (source == datumLineRB_) || (source == datumOriginRB_)
          || (source == toolOriginRB_)) {
        // Any change in the three measurement groups rederives and writes the full type code.
        setDatumLineType();
      }
      else if (source == patchDatumLineButton_) {
        // A second press ends the session; otherwise patch mode starts for the Datum Line port.
        // The unpatch button is disabled and the ROI locked while the notifier is asked to offer
        // patch sources. Exceptions here are dropped.
        try {
          if (isPatchingDatumLine_) {
            quitPatchingDatumLine (false);
          } else {
            patchPropName_ = "Datum Line";
            patchValueType_ = VDIValueType.getTypeFor (13);
            PropertyReference propRef = toolInstance_.getProperty (patchPropName_);
            isPatchingDatumLine_ = true;
            unPatchDatumLineButton_.setEnabled (false);
            portBeingPatched_ = (Port1) propRef.getProperty ();
            imagePanel_.getPortROI ("Datum Line").setEditable (false);
            imagePanel_.updateROI ("Datum Line");
            setupNotifier_.fireNotification 
              (0, 
                this, patchPropName_, patchValueType_);
          }
        } catch (Exception e) {
        }
      }
      else if (source == unPatchDatumLineButton_) {
        // Clears the Datum Line patch source, makes the ROI editable again and notifies the setup,
        // passing the tool instance and port name.
        try {
          String propName = "Datum Line";
          PropertyReference propRef = toolInstance_.getProperty
                                      (propName); 
           Port1 port = (Port1) propRef.getProperty ();
          port.setPatchSource (null);
          datumLinePatchSource_.setText (null);
          unPatchDatumLineButton_.setEnabled (false);
          imagePanel_.getPortROI ("Datum Line").setEditable (!unPatchDatumLineButton_.isEnabled());
          imagePanel_.updateROI ("Datum Line");
          ValueType type = VDIValueType.getTypeFor (13);
          setupNotifier_.fireNotification 
            (2, 
              toolInstance_, propName, type);
        } catch (Exception e) {
        }
      }
      else if (source == patchOriginButton_) {
        // Same patch-start flow as the datum line, for the Datum Origin port.
        try {
          if (isPatchingDatumOrigin_) {
            quitPatchingDatumOrigin (false);
          } 
          else {
            patchPropName_ = "Datum Origin";
            patchValueType_ = VDIValueType.getTypeFor (16);
            PropertyReference propRef = toolInstance_.getProperty (patchPropName_);
            isPatchingDatumOrigin_ = true;
            unPatchOriginButton_.setEnabled (false);
            portBeingPatched_ = (Port1) propRef.getProperty ();
            imagePanel_.getPortROI ("Datum Origin").setEditable (false);
            imagePanel_.updateROI ("Datum Origin");
            setupNotifier_.fireNotification
              (0, 
                this, patchPropName_, patchValueType_);
          }
        } catch (Exception e) {
        }
      }
      else if (source == unPatchOriginButton_) {
        // Same unpatch flow as the datum line, for the Datum Origin port.
        try {
          String propName = "Datum Origin";
          PropertyReference propRef = toolInstance_.getProperty
                                      (propName);
          Port1 port = (Port1) propRef.getProperty ();
          port.setPatchSource (null);
          originPatchSource_.setText (null);
          unPatchOriginButton_.setEnabled (false);
          imagePanel_.getPortROI ("Datum Origin").setEditable (!unPatchOriginButton_.isEnabled());
          imagePanel_.updateROI ("Datum Origin");
          ValueType type = VDIValueType.getTypeFor (16);
          setupNotifier_.fireNotification 
            (2, 
              toolInstance_, propName, type);
        } catch (Exception e) {
        }
      }
      else if (source == enterMinusText_ || source == enterNominalText_ || source == enterPlusText_) {
        // Enter in any tolerance field commits all three together.
        setDistanceTolerance();
      }
      else if (source == enterTrainDistanceText_) {
        setTrainDistance();
      }
      else if (source == resetScaleFactorButton_) {
        // Order: zero the train distance, empty the factor list, then set factor 1.0, which reruns
        // and refreshes the tolerance card.
        resetTrainDistance();
        resetScaleFactorList();
        setScaleFactor(1.0);
      }
      else if (source == trainButton_) {
        // Trains and then refreshes the tolerance results; a failure shows its message.
        try {
          ((TrainableTool1) toolInstance_).train();
          updateTolerancePanelResults();
        }
        catch (Exception e) {
          setupPanel_.displayErrorMessage (e.getMessage ());
        }
      }
    }  
    
    /**
     * Ends the datum line session. A cancel sends no notification; other exits send the end
     * notification. If the port became patched meanwhile, the unpatch button comes back on, which
     * keeps the ROI locked.
     */
    private void quitPatchingDatumLine (boolean cancelling) {
      isPatchingDatumLine_ = false;
      if (!cancelling) {
        setupNotifier_.fireNotification 
          (1, 
            this, patchPropName_, patchValueType_);
      }
      if (portBeingPatched_.isPatched()) {
        unPatchDatumLineButton_.setEnabled (true);
      }
      imagePanel_.getPortROI ("Datum Line").setEditable (!unPatchDatumLineButton_.isEnabled());
      imagePanel_.updateROI ("Datum Line");
      portBeingPatched_ = null;    
    }
    
    /**
     * Same as quitPatchingDatumLine, for the Datum Origin port and its unpatch button.
     */
    private void quitPatchingDatumOrigin (boolean cancelling) {
      isPatchingDatumOrigin_ = false;
      if (!cancelling) {
        setupNotifier_.fireNotification 
          (1, 
            this, patchPropName_, patchValueType_);
      }
      if (portBeingPatched_.isPatched()) {
        unPatchOriginButton_.setEnabled (true);
      }
      imagePanel_.getPortROI ("Datum Origin").setEditable (!unPatchOriginButton_.isEnabled());
      imagePanel_.updateROI ("Datum Origin");
      portBeingPatched_ = null;    
    }
    
    /**
     * Installs the chosen source on the pending port and copies its current value, so the ROI and
     * labels show it at once. It then updates the UI of whichever session was active and sends the
     * end notification. The origin branch also refreshes the X, Y and angle labels from the copied
     * value.
     */
    public void patchingComplete (Port1.Reference sourcePortReference) {
    
      try {
        Port1 patchSourcePort = sourcePortReference.getPort ();
        if (portBeingPatched_ != null) {
          portBeingPatched_.setPatchSource (sourcePortReference);
          portBeingPatched_.setValue (patchSourcePort.getValue ());
        }
        if (isPatchingDatumLine_) {
          isPatchingDatumLine_ = false;
          patchDatumLineButton_.setSelected (false);
          imagePanel_.updateROIs();
          unPatchDatumLineButton_.setEnabled (true);
          datumLinePatchSource_.setText ("[" + portBeingPatched_.getPatchSource().getLocalizedPortAddress() 
          + "]");
        } 
        else if (isPatchingDatumOrigin_) {
          isPatchingDatumOrigin_ = false;
          patchOriginButton_.setSelected (false);
          imagePanel_.updateROIs();
          unPatchOriginButton_.setEnabled (true);
          originPatchSource_.setText ("[" + portBeingPatched_.getPatchSource().getLocalizedPortAddress() 
          + "]");
          originPatchSource_.setCaretPosition (0);
          originXValue_.setForeground (Color.BLUE);
          originYValue_.setForeground (Color.BLUE);
          originAngleValue_.setForeground (Color.BLUE);
          VTOrigin vtOrigin = (VTOrigin) portBeingPatched_.getValue ();
          WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase ();  
        
          String textValue = formatReal (wtOrigin.getPoint().getX ());
          originXValue_.setText (textValue);
          textValue = formatReal (wtOrigin.getPoint().getY ());
          originYValue_.setText (textValue);
          VTAngle vtAngle = new VTAngle (wtOrigin.getAngle());
          double radians = vtAngle.getAsDouble();
          double degrees = Math.toDegrees (radians);
          textValue = formatReal (degrees);
          originAngleValue_.setText (textValue + "\u00B0");
        }
        setupNotifier_.fireNotification 
          (1, 
            this, patchPropName_, patchValueType_);
        portBeingPatched_ = null;
      } catch (Exception ex) {
        displayErrorMessage (ex.getMessage ());
      }
    }
    
    /**
     * True when the tool origin differs from (0, 0, 0) in X, Y or angle. For example, (0, 0, 0)
     * gives false and (0, 0, 0.1) gives true. Any exception shows its message and returns false.
     */
    private boolean showToolOriginValue() {
      boolean showToolOrigin = false;
      try {
        String originPortName = "Tool Origin";
        PropertyReference originPropRef = toolInstance_.getProperty 
            (originPortName); 
        if (originPropRef != null) {
          Port1 originPort = (Port1) originPropRef.getProperty (); 
          VTOrigin vtOrigin = (VTOrigin) originPort.getValue ();
          WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase ();
          if (wtOrigin.getPoint().getX () != 0 || wtOrigin.getPoint().getY ()!= 0
            || wtOrigin.getAngle() != 0) {
            showToolOrigin = true;
          }
        }
      } catch (Exception ex) {
        displayErrorMessage (ex.getMessage ());
      }  
      return showToolOrigin;
    }
  }

  /**
   * Class used to manage the data extracted from
   * a chunk string.
   */
  
  public class ToolSetupChunk_ extends ToolSetupChunk {

    /**
     * Page index of the info panel, saved after the base chunk fields.
     */
    protected int infoOrdinal_ = 0;
    
    /**
     * Carried through the chunk string unchanged by the shown code; no accessor for it is shown.
     */
    protected boolean pseudocolorEnabled_ = false;
    /**
     * Returns a new chunk string from the current member 
     * variable settings. This is used to write from memory
     * the current tool parms to the
     * property chunk. 
     */
    public String getChunkString () {
    
      // Appends the info ordinal and the pseudocolor flag to the base string, each after a colon.
      // A base string S with info ordinal 2 and the flag false becomes S:2:false.
      String chunkString = super.getChunkString();
      Integer infoOrdinal = new Integer (infoOrdinal_);
      Boolean pseudocolorEnabled = new Boolean (pseudocolorEnabled_);
      String customChunkString = 
          chunkString  
        + ":" + infoOrdinal.toString()
        + ":" + pseudocolorEnabled.toString();
      return customChunkString;
    }
    
    /**
     * Initializes from the chunk string; version 1 chunks also
     * carry the info ordinal and the pseudocolor flag.
     */
    protected void create (String chunkString) {
   
      // The base class parses its own fields first, then the next two tokens are read only for a
      // chunk of version 1. A missing token keeps the default 0 or false. A non-numeric ordinal
      // token throws NumberFormatException, and the flag is true only for the text true in any
      // case.
      super.create (chunkString);
      if (strTok_ != null) {
        
        if (version_ == 1) {
          if (strTok_.hasMoreTokens()) {
            Integer setupOrdinal = new Integer (strTok_.nextToken().trim());
            infoOrdinal_ = setupOrdinal.intValue();
          }
          if (strTok_.hasMoreTokens()) {
            Boolean pseudocolorEnabled = new Boolean (strTok_.nextToken().trim()); 
            pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
          }
        }
      }
    }
    
    /**
     * Read by enterToolSetup to restore the info panel page.
     */
    int getInfoOrdinal () {
      return infoOrdinal_;
    }
    
    /**
     * Written by exitToolSetup before the chunk is saved.
     */
    void setInfoOrdinal (int ordinal) {
      infoOrdinal_ = ordinal;
    }
  }
}
