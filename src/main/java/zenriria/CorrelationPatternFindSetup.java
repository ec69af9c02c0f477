/*
 * Builds and drives the setup screen for a correlation pattern-find tool. The outer class pairs an
 * info panel with a four-card setup panel (General, Train, Search, Display). It keeps the chosen
 * card and info page in a setup chunk that enterToolSetup reads and exitToolSetup writes back. It
 * also reacts to setup events for the "Input Image" and "Tool Origin" ports and to origin changes.
 * The inner panel maps a slider, a minimum-score field and a rotation combo to tool ports, and
 * writes ROI edits to the "Train Region" and "Find Shape List" ports. After each change it trains
 * or reruns the tool and refreshes the pass/fail and best-score readouts. ToolSetupChunk_ appends
 * the info-page ordinal to the base chunk string and parses it back.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.CorrelationModelROI;
import roieditor.RectangleROI;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;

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
import vdi.VTRectangle;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Setup controller for the correlation pattern-find tool. It builds the info and setup panels,
 * restores and saves their page ordinals through ToolSetupChunk_, and turns setup events into port
 * writes or tool reruns. Its ROI-to-port writers are shared with the inner panel.
 */
public
class
CorrelationPatternFindSetup
   extends
        BaseToolSetup
   {
   /**
    * Set by writeFindShapeListROItoPort when the shape list being written holds more shapes than
    * the port currently holds. Each call to that method first clears it.
    */
   boolean
      ignoreTooSmallError_;

/**
 * The info panel gets localization keys and two image resource paths. The setup panel shares the
 * same tool and notifier, so both panels report through the same SetupNotifier.
 */
protected
CorrelationPatternFindSetup(Tool1 tool, SetupNotifier setupNotifier)
   {
   super(tool, setupNotifier);

   infoPanel_ = new InfoPanel(tool,
                              setupNotifier_,
                              "Corr_Pattern_Setup_Information",
                              "images/CorrelationPatternFindInfo.png",
                              "Corr_Pattern_Setup_Info_Note_Text",
                              "images/PatternRotations.png"); 
   setupPanel_ = new CorrelationPatternFindSetupPanel(tool, setupNotifier);
   }

/**
 * Fills the given ToolOutput with the four result ports this tool exposes and marks that it has a
 * success port, then returns the same object. The panel constructor uses it to build the column
 * list for the Display card.
 */
static
ToolSetupSupport.ToolOutput
getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
   {
   toolOutput.addPort("Found Match", DataType.kBoolean, false);
   toolOutput.addPort("Output Best Origin Relative To RWC",
                      DataType.kOrigin,
                      true,
                      2);
   toolOutput.addPort("Output Best Score", DataType.kReal, false);
   toolOutput.addPort("Correlation Model",
                      DataType.kCorrelationModel,
                      true,
                      2);
   toolOutput.setHasSuccessPort(true);
   return toolOutput;
   }

/**
 * Replaces toolSetupChunk_ with a ToolSetupChunk_ so the extra info ordinal can be parsed, then
 * loads the tool's saved chunk into it. The saved card ordinal and info page are pushed into the
 * panels before the base call, so the panels already hold them when the base setup continues.
 */
void
enterToolSetup()
   {
   toolSetupChunk_ = new ToolSetupChunk_();
   ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

   ((CorrelationPatternFindSetupPanel) setupPanel_).setSetupOrdinal(
                                       toolSetupChunk_.getSetupOrdinal());
   ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) 
                                toolSetupChunk_).getInfoOrdinal());

   super.enterToolSetup();
   }

/**
 * Runs the base exit first, then copies the panels' current card and info-page ordinals into the
 * chunk and stores it on the tool. The cast to ToolSetupChunk_ relies on enterToolSetup having
 * installed that subclass.
 */
void
exitToolSetup()
   {
   super.exitToolSetup();
   
   toolSetupChunk_.setSetupOrdinal(((CorrelationPatternFindSetupPanel)
                                    setupPanel_).getSetupOrdinal());
   ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal((
                      (BaseInfoPanel) infoPanel_).getInfoOrdinal());
   ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
   }

/**
 * Handles event types 1, 2 and 6 for the port names below and sets handled. Any other type, or a
 * type 1 or 2 event for another port, goes to the base class. An event for "Input Image" or "Tool
 * Origin" is treated as handled even when no action was needed.
 */
public
void
eventOccurred(SetupEvent event)
   {
   CorrelationPatternFindSetupPanel setupPanel =
      (CorrelationPatternFindSetupPanel) setupPanel_;
   boolean
      handled;


   handled = false;
   switch  (event.getType())
      {
      // For "Input Image", a valid image makes the panel re-enter, which reloads every control
      // from the ports, and then enables the Train and Search buttons. An invalid image leaves the
      // panel as it is.
      case  1:
         {
         String
            portName = (String) event.getData();

         if  (portName.equals("Input Image"))
            {
            boolean
               imageOK;
            imageOK = isValidImageInPort();
            if  (imageOK)
               { // Image in port OK.
               setupPanel.enterPanel();
               setupPanel.trainRB_.setEnabled(true);
               setupPanel.searchRB_.setEnabled(true);
               }
            handled = true;
            }
         else
         if  (portName.equals("Tool Origin"))
            {
            // The tool is rerun with the new origin only when a correlation model exists, so an
            // untrained tool is not run. The ROIs are redrawn afterwards so the overlays match the
            // new results.
            if  (setupPanel.hasBeenTrained())
               {
               toolInstance_.run();
               setupPanel.imagePanel_.updateROIs();
               }
            handled = true;
            }
         }
         break;

      // Mirrors the type 1 case in reverse. Train and Search are disabled only when the image port
      // no longer holds a valid image, and a trained tool is rerun when the origin port changes.
      case  2:
         {
         String
            portName = (String) event.getData();

         if  (portName.equals("Input Image"))
            {
            if  (!isValidImageInPort())
               {
               setupPanel.trainRB_.setEnabled(false);
               setupPanel.searchRB_.setEnabled(false);
               }
            handled = true;
            }
         else
         if  (portName.equals("Tool Origin"))
            {
            if  (setupPanel.hasBeenTrained())
               {
               toolInstance_.run();
               setupPanel.imagePanel_.updateROIs();
               }
            handled = true;
            }
         }
         break;

      // The event carries a WTOrigin. Both editable ROIs are re-expressed relative to it and
      // written back to their ports, so they follow the new origin.
      case  6:
         {
         BaseImagePanel.PortROI
            portROI;
         int
            indexOfPort;
         Port1
            port;
         ShapeListROI
            roi;
         RectangleROI
            rectROI;

         WTOrigin wtOrigin = (WTOrigin) event.getData();
         // Train Region
         portROI = setupPanel.imagePanel_.getPortROI("Train Region");
         if  (portROI != null)
            {
            indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
            port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
            // A patched port takes its value from elsewhere, so its ROI is left alone rather than
            // overwritten with an origin-relative copy.
            if  (!port.isPatched())
               {
               rectROI = (RectangleROI) portROI.getROI();
               if  (rectROI != null)
                  {
                  rectROI.makeRelativeTo(wtOrigin);
                  writeTrainRegionROItoPort(rectROI);
                  }
               }
            }

         portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");
         if  (portROI != null)
            {
            indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
            port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
            if  (!port.isPatched())
               {
               roi = (ShapeListROI) portROI.getROI();
               if  (roi != null)
                  {
                  roi.makeRelativeTo(wtOrigin);
                  writeFindShapeListROItoPort(roi);
                  }
               }
            }
         handled = true;
         }
         break;
      } // Switch.

   // Only events that no branch above claimed reach the base class, which keeps a port event from
   // being handled twice.
   if  (!handled)
      super.eventOccurred(event);
   }

// -----------------------------------------------------------------------------
// NAME:          writeTrainRegionROItoPort
//
// DESCRIPTION:   Writes the train region ROI to its port; false on failure.
//==============================================================================

boolean
writeTrainRegionROItoPort(RectangleROI roi)
   {
   boolean
      success;
   
   
   success = true;
   try
      {
      // Null ROI, missing "Train Region" property and any exception all give false. Callers such
      // as setTrainROI train only on true, so a failed write never triggers training. The
      // rectangle's extents are wrapped in a VTRectangle before being set.
      if  (roi != null)
         {
         String portName;      
         portName = "Train Region";
         PropertyReference propRef = toolInstance_.getProperty(portName);
         if  (propRef != null)
            {
            Port1 port = (Port1) propRef.getProperty();
            WTRect wtRectROI = roi.getRectExtents(); 
            VTRectangle vtRectROI = new VTRectangle(wtRectROI);
            port.setValue(vtRectROI);
            }
         else
            success = false;         
         }
      else
         success = false;
      }
   catch(Exception e)
      {
      success = false;   
      }
      
   return success;
   }
 
// -----------------------------------------------------------------------------
// NAME:          writeFindShapeListROItoPort
//
// DESCRIPTION:   Writes the search shape list ROI to its port; false on
//                failure.
//==============================================================================

boolean
writeFindShapeListROItoPort(ShapeListROI roi)
   {
   boolean
      success;
   
   
   success = true;
   // The flag is cleared before the try block, so a failed or null write always leaves it false.
   ignoreTooSmallError_ = false;
   try
      {
      if  (roi != null)
         {
         String portName;      
         portName = "Find Shape List";
         PropertyReference propRef = toolInstance_.getProperty(portName);
         if  (propRef != null)
            {
            Port1 port = (Port1) propRef.getProperty();
            WTShapeList wtShapeListROI = roi.getShapeList(); 
            VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);

            // The port's current list is read before the new one replaces it. For example, if the
            // port held 1 shape and the edited ROI holds 2, then 2 > 1 and the flag is set. If the
            // port's value is not a VTShapeList, the cast throws and the method returns false.
            int currNumROIs =
               ((VTShapeList) port.getValue()).getListCount();
            if (vtShapeListROI.getListCount() > currNumROIs)
               ignoreTooSmallError_ = true;
            port.setValue(vtShapeListROI);
            }
         else
            success = false;         
         }
      else
         success = false;
      }
   catch(Exception e)
      {
      success = false;   
      }
      
   return success;
   }

/**
 * Four-card setup panel. The button bar's buttons switch cards through actionPerformed, and each
 * card chooses which ROIs are shown and editable on the shared image panel. Control edits write
 * tool ports and, unless initializing_ is set, rerun the tool and refresh the found/score
 * readouts.
 */
class
CorrelationPatternFindSetupPanel
   extends
        BaseSetupPanel 
   implements
        ActionListener
   {
   private ConsoleUtils
      consoleUtils_;
   /**
    * initializing_ is true while controls are loaded from ports. Slider, minimum-score and
    * rotation handlers then skip running the tool, and the rotation combo skips writing at all.
    * displaySetupInitialized_ makes the Display card build its table only once per enterPanel.
    */
   private boolean
      initializing_,
      displaySetupInitialized_;
   /**
    * Index of the current card: 0 General, 1 Train, 2 Search, 3 Display. It is persisted by the
    * outer class through the setup chunk.
    */
   private int
      ordinal_;
   private JToggleButton
      generalRB_,
      trainRB_,
      searchRB_,
      displayRB_;
   private String
      generalTag_,
      trainTag_,
      searchTag_,
      displayTag_;
   private JSlider
      searchSensitivitySlider_;
   private JLabel
      foundText_;
   private BaseGeneralPane
      generalPane_;
   private JTextField
      minText_;
   private JLabel
      actualText_;
   private JComboBox
      rotationCombo_;
   private String[]
      rotationComboItems_;
   /**
    * matchScoreMinValue_ is the last accepted minimum score. matchScoreMin_ and matchScoreMax_ are
    * the allowed range read from the "Minimum Match Score" port in enterPanel, and setMatchMin
    * validates typed values against them.
    */
   private double
      matchScoreMinValue_,
      matchScoreMin_,
      matchScoreMax_;
   /**
    * Kept true only while exitPanel's untrained-model dialog is open, so a nested exitPanel call
    * cannot show a second dialog.
    */
   private boolean
      trainModelMsgDisplayed_;
   private BaseDisplayPane
      displayPanel_;   
   /**
    * Port name to overlay colour for every ROI registered in createROIs. The same table is handed
    * to the Display pane.
    */
   private Hashtable<String,Color>
      setupROIs_;
   /**
    * When true, the next entry to the Search card copies the unpatched train rectangle into "Find
    * Shape List" as a one-shape list and clears the flag. enterPanel sets it for a new tool, and
    * the untrained-model recovery in enterCardPanel sets it too.
    */
   private boolean initFindROI_ = false;

   /**
    * Slider positions from "More" (0) to "Less" (4). The "Match Sensitivity" port stores them
    * reversed as 4 minus the position, so position 4 is port value 0 and position 1 is port value
    * 3.
    */
   private static final int
      LOW_LEVEL = 0,
      MED_LOW_LEVEL = 1,
      MED_LEVEL = 2,
      MED_HIGH_LEVEL = 3,
      HIGH_LEVEL = 4;

   /**
    * Format pattern passed to ConsoleUtils both when showing scores and when parsing the typed
    * minimum score.
    */
   private static final String
      MATCH_PATTERN = "###0.#";

   /**
    * initializing_ is held true from before any listener is attached until the last card is added,
    * so callbacks fired during construction don't run the tool. createROIs must run after
    * imagePanel_ exists, because it registers ports on it.
    */
   CorrelationPatternFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
      {
      super(tool, setupNotifier, false);

      consoleUtils_ = ConsoleUtils.getInstance();

      setupROIs_ = new Hashtable<String,Color>();
      initializing_ = true;
      buttonBar_.addActionListener(this);
      generalRB_ = buttonBar_.addButton(Localizer.getString("General"), 
                                        Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
      trainRB_ = buttonBar_.addButton(Localizer.getString("Corr_Pattern_Setup_TrainRB_Label"),
                                      Localizer.getString("Corr_Pattern_Setup_TrainRB_Tooltip"));
      searchRB_ = buttonBar_.addButton(Localizer.getString("Corr_Pattern_Setup_SearchRB_Label"),
                                       Localizer.getString("Corr_Pattern_Setup_SearchRB_Tooltip"));
      displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
                                       Localizer.getString("Setup_DisplayRB_Tooltip"));

      // Setup the image panels.
      imagePanel_ =
         new BaseImagePanel(tool, setupNotifier_)
            {
            // Only the two editable ROIs react to edits. Train edits retrain through setTrainROI,
            // search-list edits rerun through setSearchROI, and other port ROIs are ignored.
            protected
            void
            roiChanged(BaseImagePanel.PortROI portROI)
               {
               if  (portROI.getPortName().equals("Train Region"))
                  setTrainROI(portROI);
               else
               if  (portROI.getPortName().equals("Find Shape List"))
                  setSearchROI(portROI);
               }
            };
      createROIs();
      addPanelUpperHalf();

      generalTag_ = new String("general");
      trainTag_ = new String("train");
      searchTag_ = new String("search");
      displayTag_ = new String("display");
      addPanelLowerHalf();

      generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, true,
                                         imagePanel_);

      // Builds the same output-port list the outer class reports, so the Display card shows
      // exactly those four ports.
      ToolSetupSupport.ToolOutput toolOutput =
         getToolOutput(ToolSetupSupport.createToolOutput(127));
      displayPanel_ = new BaseDisplayPane(this, toolOutput);
      displayPanel_.setSetupROIs(setupROIs_);
      
      // Setup the Train panel.
      JPanel trainPanel = new JPanel();
      // The Train card carries no controls and stays hidden until the card layout shows it.
      // Training is driven entirely by editing the train ROI on the image.
      FlowLayout flowlayout = (FlowLayout) trainPanel.getLayout();
      flowlayout.setAlignment(FlowLayout.LEFT);
      trainPanel.setVisible(false);
      if (!ToolSetupSupport.useSystemFont())
         trainPanel.setPreferredSize(new Dimension(451,30));

      // Setup the Search panel.
      JPanel
         outerSearchPanel;
      outerSearchPanel = new JPanel();
      outerSearchPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout) outerSearchPanel.getLayout()).setAlignment(0);
         JPanel
            foundPanel;
         foundPanel = new JPanel();
         flowlayout = (FlowLayout) foundPanel.getLayout();
         flowlayout.setAlignment(FlowLayout.LEFT);
         foundPanel.setBorder(new EmptyBorder(-7,-5,-7,0));
            JLabel
               foundLabel;
            foundLabel = new JLabel(Localizer.getString("Pass/Fail"));
            if (!ToolSetupSupport.useSystemFont())
               foundLabel.setFont(PLAIN_FONT);
            foundLabel.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Pattern_Found_Tooltip"));
            foundPanel.add(foundLabel);
            foundText_ = new JLabel(Localizer.getString("Failed"));
            if (!ToolSetupSupport.useSystemFont())
               foundText_.setFont(PLAIN_FONT);
            foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            foundPanel.add(foundText_);
         outerSearchPanel.add(foundPanel);            
         JPanel
            searchPanel;
         searchPanel = new JPanel();
         flowlayout = (FlowLayout) searchPanel.getLayout();
         flowlayout.setAlignment(FlowLayout.LEFT);
         Font searchFont = searchPanel.getFont();
         if (!ToolSetupSupport.useSystemFont())
            searchFont = BOLD_FONT;
         searchPanel.setBorder(BorderFactory.createTitledBorder(
                               BorderFactory.createLineBorder(Color.GREEN),
                               Localizer.getString("Corr_Pattern_Setup_Search_BorderTitle"),
                               TitledBorder.LEFT,
                               TitledBorder.TOP,
                               searchFont, Color.BLACK));
         if (!ToolSetupSupport.useSystemFont())
            searchPanel.setPreferredSize(new Dimension(251,120));
         outerSearchPanel.setVisible(false);
         JPanel
            searchAlignPanel;
         searchAlignPanel = new JPanel();
         flowlayout = (FlowLayout) searchAlignPanel.getLayout();
         flowlayout.setAlignment(FlowLayout.LEFT);
         searchAlignPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
         searchAlignPanel.add(searchPanel);
         outerSearchPanel.add(searchAlignPanel);   
            JPanel
               searchSensitivityPanel;
            searchSensitivityPanel = new JPanel();
            searchSensitivityPanel.setLayout(new BorderLayout());
            Font searchLabeFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
               searchLabeFont = PLAIN_FONT;
            searchSensitivityPanel.setBorder(BorderFactory.createTitledBorder(
                                             BorderFactory.createEtchedBorder(),
                                             Localizer.getString("Sensitivity"),
                                             TitledBorder.LEFT,
                                             TitledBorder.TOP,
                                             searchLabeFont, Color.BLACK));
            // Range 0–4 with snapping to each tick, so the slider can only hold one of the five
            // level constants.
            searchSensitivitySlider_ = new JSlider(LOW_LEVEL, HIGH_LEVEL);
            searchSensitivitySlider_.setUI(new SetupSliderUI(searchSensitivitySlider_));
            if (!ToolSetupSupport.useSystemFont())
               searchSensitivitySlider_.setPreferredSize(new Dimension(218,50));
            searchSensitivitySlider_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
               searchSensitivitySlider_.setFont(PLAIN_FONT);
            searchSensitivitySlider_.setMajorTickSpacing(1);
            searchSensitivitySlider_.setPaintLabels(true);
            searchSensitivitySlider_.setPaintTicks(true);
            searchSensitivitySlider_.setSnapToTicks(true);
            searchSensitivitySlider_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Search_Sens_Tooltip"));
            // Only the two ends get text ("More" at LOW_LEVEL and "Less" at HIGH_LEVEL). The three
            // middle ticks get empty labels so they show no text.
            Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>(6);
            JLabel label1 = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont())
               label1.setFont(PLAIN_FONT);
            JLabel label2 = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont())
               label2.setFont(PLAIN_FONT);
            labelTable.put(new Integer(LOW_LEVEL), label1);
            labelTable.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
            labelTable.put(new Integer(MED_LEVEL), new JLabel(""));
            labelTable.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
            labelTable.put(new Integer(HIGH_LEVEL), label2);
            searchSensitivitySlider_.setLabelTable(labelTable);
            searchSensitivitySlider_.addChangeListener(new
               ChangeListener()
                  {
                  public 
                  void
                  stateChanged(ChangeEvent e) 
                     {
                     // Acts only once the drag ends, so the port is written and the tool rerun
                     // once per release rather than for each intermediate step.
                     if (!searchSensitivitySlider_.getValueIsAdjusting())    
                        setSearchSensitivityLevel();                           
                     }
                  });
            searchSensitivityPanel.add(searchSensitivitySlider_, BorderLayout.CENTER);
         searchPanel.add(searchSensitivityPanel);
         JPanel
            matchOuterPanel;
         matchOuterPanel = new JPanel();
         matchOuterPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout) matchOuterPanel.getLayout()).setAlignment(0);
         matchOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
         searchAlignPanel.add(matchOuterPanel);
            JPanel
               matchPanel;
            matchPanel = new JPanel();
            matchOuterPanel.add(matchPanel);
            matchPanel.setLayout(new GridBagLayout());
            matchPanel.setBorder(BorderFactory.createTitledBorder(
                                 BorderFactory.createEtchedBorder(),
                                 Localizer.getString("Corr_Pattern_Setup_Match_BorderTitle"),
                                 TitledBorder.LEFT,
                                 TitledBorder.TOP,
                                 searchFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont())
               matchOuterPanel.setPreferredSize(new Dimension(182,120));
               JLabel
                  minLabel; 
               minLabel = new JLabel(Localizer.getString("Minimum"));
               if (!ToolSetupSupport.useSystemFont())
                  minLabel.setFont(PLAIN_FONT);
               JLabel
                  actualLabel; 
               actualLabel = new JLabel(Localizer.getString("Actual"));
               if (!ToolSetupSupport.useSystemFont())
                  actualLabel.setFont(PLAIN_FONT);
               minText_ = new JTextField(); 
               if (!ToolSetupSupport.useSystemFont())
                  minText_.setFont(PLAIN_FONT);
               minText_.setHorizontalAlignment(JTextField.CENTER);
               if (!ToolSetupSupport.useSystemFont())
                  minText_.setPreferredSize(new Dimension(55,20));
               else
                  minText_.setPreferredSize(new Dimension(55, minText_.getPreferredSize().height));
               minText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Min_Match_Tooltip"));
               // Both Enter and losing focus commit the typed value through setMatchMin, so
               // leaving the field without pressing Enter still applies it.
               minText_.addActionListener(new
                  ActionListener()
                     {
                     public
                     void actionPerformed(ActionEvent e)
                        {
                        setMatchMin();
                        }
                     });
               minText_.addFocusListener(new
                  FocusListener()
                     {
                     public
                     void
                     focusGained(FocusEvent e)
                        {
                        }
                     public
                     void
                     focusLost(FocusEvent e)
                        {
                        setMatchMin();
                        }
                     });

               actualText_ = new JLabel(); 
               if (!ToolSetupSupport.useSystemFont())
                  actualText_.setFont(PLAIN_FONT);
               actualText_.setHorizontalAlignment(JTextField.CENTER);
               if (!ToolSetupSupport.useSystemFont())
                  actualText_.setPreferredSize(new Dimension(55,20));
               actualText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Actual_Match_Tooltip"));

               matchPanel.add(minLabel,
                                 new GridBagConstraints(0,0,1,1,0.0,0.0,
                                 GridBagConstraints.CENTER,GridBagConstraints.NONE,
                                 new Insets(0,5,5,10),0,0));
               matchPanel.add(actualLabel,
                                 new GridBagConstraints(1,0,1,1,0.0,0.0,
                                 GridBagConstraints.CENTER,GridBagConstraints.NONE,
                                 new Insets(0,0,5,5),0,0));
               matchPanel.add(minText_,
                                 new GridBagConstraints(0,1,1,1,0.0,0.0,
                                 GridBagConstraints.WEST,GridBagConstraints.NONE,
                                 new Insets(0,5,5,10),0,0));
               matchPanel.add(actualText_,
                                 new GridBagConstraints(1,1,1,1,0.0,0.0,
                                 GridBagConstraints.WEST,GridBagConstraints.NONE,
                                 new Insets(0,0,5,5),0,0));
            JPanel
               rotationPanel;
            rotationPanel = new JPanel();
            JLabel
               rotationLabel;
            rotationPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) rotationPanel.getLayout()).setAlignment(0);
            matchOuterPanel.add(rotationPanel);
            rotationPanel.setBorder(new EmptyBorder(5,-3,-3,-3));       
            rotationLabel = new JLabel(Localizer.getString("Pattern_Setup_Rotation_Label"));
            if (!ToolSetupSupport.useSystemFont())
               rotationLabel.setFont(PLAIN_FONT);
            rotationPanel.add(rotationLabel);
            // Item order matters. The selected index is mapped to the "Angle Range Pattern" port
            // by the two reordering switches in enterPanel and setAnglePattern.
            rotationCombo_ = new JComboBox();
            rotationCombo_.addItem(Localizer.getString("Setup_0_Degrees"));
            rotationCombo_.addItem(Localizer.getString("Setup_90_Degrees"));
            rotationCombo_.addItem(Localizer.getString("Setup_180_Degrees"));
            rotationCombo_.addItem(Localizer.getString("Setup_360_Degrees"));
            // Holds the same four strings in the same order as the combo items, for
            // updatePatchedStateCombo.
            rotationComboItems_ = new String[4];
            rotationComboItems_[0] = Localizer.getString("Setup_0_Degrees");
            rotationComboItems_[1] = Localizer.getString("Setup_90_Degrees");
            rotationComboItems_[2] = Localizer.getString("Setup_180_Degrees");
            rotationComboItems_[3] = Localizer.getString("Setup_360_Degrees");
            if (!ToolSetupSupport.useSystemFont())
               rotationCombo_.setPreferredSize(new Dimension(120, 18));
            if (!ToolSetupSupport.useSystemFont())
               rotationCombo_.setFont(PLAIN_FONT);
            rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
            rotationCombo_.addActionListener(new
               ActionListener() 
                  {
                  public
                  void
                  actionPerformed(ActionEvent e)
                     {
                     // Skips the port write and tool run while controls are being loaded
                     // programmatically.
                     if (!initializing_)
                        setAnglePattern();
                     } 
                  });
            rotationPanel.add(rotationCombo_);
         // Each card is registered under its tag, and actionPerformed shows a card by the same tag
         // string.
         lowerHalf_.add(generalPane_, generalTag_);
         lowerHalf_.add(trainPanel, trainTag_);
         lowerHalf_.add(outerSearchPanel, searchTag_);
         lowerHalf_.add(displayPanel_, displayTag_);

      initializing_ = false;
      }

   /**
    * After the base setup, the Display pane applies its default settings to the newly created tool
    * instance.
    */
   public 
   void
   toolCreated()
      {
      super.toolCreated();
      displayPanel_.setDefaults(toolInstance_);
      }

   /**
    * Order matters in each branch. exitCardPanel must run while ordinal_ still names the card
    * being left, then ordinal_ is updated, and only then does enterCardPanel configure ROIs for
    * the new card before it is shown. enterPanel reaches this method through doClick.
    */
   public void
   actionPerformed(ActionEvent event)
      {
      Object
         object;
      
      object = event.getSource();
      if  (object == generalRB_)
         {
         exitCardPanel();
         ordinal_ = 0;
         enterCardPanel();
         cardlayout_.show(lowerHalf_, generalTag_);
         }
      else
      if  (object == trainRB_)
         {
         exitCardPanel();
         ordinal_ = 1;
         enterCardPanel();
         cardlayout_.show(lowerHalf_, trainTag_);
         }
      else
      if  (object == searchRB_)
         {
         exitCardPanel();
         ordinal_ = 2;
         enterCardPanel();
         cardlayout_.show(lowerHalf_, searchTag_);
         }
      else
      if  (object == displayRB_)
         {
         exitCardPanel();
         ordinal_ = 3;
         enterCardPanel();
         cardlayout_.show(lowerHalf_, displayTag_);
         }
      }      

   /**
    * Starts by hiding every active port ROI and unlocking the active list, so each card begins
    * from a clean overlay. Each case then shows and unlocks only what that card needs, and checks
    * whether the relevant ROIs lie off the image.
    */
   private
   void
   enterCardPanel()
      {
      BaseImagePanel.PortROI
         portROI, searchPortROI, trainPortROI;

      portROI = null;
      // The following rule applies to all of the card panels.  No ROIs unless
      // the ROI is specifically added to the panel.
      for  (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
         {
         portROI = imagePanel_.activeROIPorts_.get(i);
         portROI.setVisible(false);
         }
      imagePanel_.roiEditor_.setActiveListROILocked(false);
      
      switch  (ordinal_)
         {
         // General shows only the tool origin and makes both editable ROIs read-only with no
         // active list ROI.
         case  0: // General.
            portROI = imagePanel_.getPortROI("Tool Origin");
            if  (portROI != null)
               portROI.setVisible(true);
            portROI = imagePanel_.getPortROI("Train Region");
            if  (portROI != null)
               portROI.setEditable(false);
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            portROI = imagePanel_.getPortROI("Find Shape List");
            if  (portROI != null)
               portROI.setEditable(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            // Check if the ROI is off the image.
            imagePanel_.roiEditor_.setWatermarkVisible(false);
            // Both ROIs are checked with the watermark hidden first, so roiOffImage starts from a
            // cleared state. Either ROI lying outside the image is reported.
            searchPortROI = imagePanel_.getPortROI("Find Shape List");
            if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
               roiOffImage("Find Shape List", CorrelationPatternFindSetup.this,
                           1);

            trainPortROI = imagePanel_.getPortROI("Train Region");
            if (!imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
               roiOffImage("Train Region", CorrelationPatternFindSetup.this,
                           1);
            break;

         // Train makes the train rectangle visible and editable and locks the editor, with no
         // active list ROI. The model overlay is visible so the trained contours show.
         case  1: // Train.
            imagePanel_.roiEditor_.setActiveListROI(null);
            // The origin marker is shown only when the origin is not at (0,0) with angle 0, as
            // decided by showToolOriginValue.
            portROI = imagePanel_.getPortROI("Tool Origin");
            if  (portROI != null)
               portROI.setVisible(showToolOriginValue());
            portROI = imagePanel_.getPortROI("Correlation Model");
            if  (portROI != null)
               portROI.setVisible(true);
            portROI = imagePanel_.getPortROI("Train Region");
            if  (portROI != null)          
               {
               portROI.setVisible(true);
               portROI.setEditable(true);
               imagePanel_.roiEditor_.setActiveListROILocked(true);
               }

            try
               {
               // Check if the ROI is off the image.
               imagePanel_.roiEditor_.setWatermarkVisible(false);
               if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                  roiOffImage("Train Region", CorrelationPatternFindSetup.this,
                              1);

               searchPortROI = imagePanel_.getPortROI("Find Shape List");
               if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
                  roiOffImage("Find Shape List", CorrelationPatternFindSetup.this,
                              1);
               } 
            catch (Exception e)
               {
               displayErrorMessage(e.getMessage());
               }    
            break;

         // Search makes the shape list the active, editable and locked ROI and shows the model and
         // best-origin overlays. It trains if needed, optionally seeds the search list, runs the
         // tool and refreshes the readouts. searchFailed forces a "Failed" display when the run
         // rejects the region size.
         case  2: // Search
            boolean
               searchFailed;
            searchFailed = false;
            portROI = imagePanel_.getPortROI("Tool Origin");
            if  (portROI != null)
               portROI.setVisible(showToolOriginValue());
            portROI = imagePanel_.getPortROI("Find Shape List");
            if  (portROI != null)
               {
               portROI.setVisible(true);
               portROI.setEditable(true);
               imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
               imagePanel_.roiEditor_.setActiveListROILocked(true);
               }
            portROI = imagePanel_.getPortROI("Correlation Model");
            if  (portROI != null)
               portROI.setVisible(true);
            portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
            if  (portROI != null)
               portROI.setVisible(true);

            // If "Train Region" patched, it is necessary to call tool's train
            // method in order for the model to be "trained".
            portROI = imagePanel_.getPortROI("Train Region");
            
            if  (portROI != null)
               {
               if  (portROI.getROI().isExtentsPatched())
                  {
                  try
                     {
                     imagePanel_.roiEditor_.setWatermarkVisible(false);
                     ((TrainableTool1) toolInstance_).train();
                     }
                  catch(Exception e)
                     {
                     checkForROIOffImage(e, "Train Region", CorrelationPatternFindSetup.this);
                     }  
                  }
               else
                  {
                  // Check if the ROI is off the image.
                  imagePanel_.roiEditor_.setWatermarkVisible(false);
                  trainPortROI = imagePanel_.getPortROI("Train Region");
                  if (!imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
                     roiOffImage("Train Region", CorrelationPatternFindSetup.this,
                                 1);
                  }
               }

            // When requested, initialize the search list from the unpatched
            // train region.
            if(initFindROI_)
               {
               try
                  {
                  // Cleared before any work, so a failure inside the block still prevents the
                  // seeding from repeating on later entries. Exceptions here are dropped and the
                  // run below proceeds with whatever list the port holds.
                  initFindROI_ = false;
                  portROI = imagePanel_.getPortROI("Train Region");
                  
                  int
                     indexOfPort;
                  Port1
                     port;
                  if  (portROI != null)
                     {
                     indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                     port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
                     if  (!port.isPatched())
                        {
                        // Builds a one-element shape list from the train rectangle's extents. For
                        // example, a train rectangle becomes a search list holding just that
                        // rectangle, so search starts where the pattern was trained.
                        WTRect wtRect = ((RectangleROI) portROI.getROI()).getRectExtents();
                        WTShape[] wtShapes = new WTShape[1];
                        wtShapes[0] = wtRect;
                        WTShapeList wtNewShapeListROI = new WTShapeList(wtShapes);
                        VTShapeList vtShapeListROI = new VTShapeList(wtNewShapeListROI);
                        
                        PropertyReference propRef = toolInstance_.getProperty("Find Shape List");
                        if  (propRef != null)
                           {
                           Port1 tempPort = (Port1) propRef.getProperty();
                           tempPort.setValue(vtShapeListROI);
                           }
                        }
                     }
                  }
               catch(Exception e)
                  {}
               }
               
            // Any run failure is sorted by its message text: a too-small region, an untrained
            // model, or else an ROI off the image.
            try
               {
               imagePanel_.roiEditor_.setWatermarkVisible(false);
               ((TrainableTool1) toolInstance_).run();
               }
            catch(Exception e)
               {
               // A too-small region marks the search as failed, so getFoundMatch below shows
               // "Failed" and a score of "0" instead of stale port values.
               if (checkForSmallRegion(e))
                  {
                  searchFailed = true;
                  setupPanel_.displayErrorMessage(Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
                  }
               else
               if (checkForUntrainedModel(e))
                  {
                  // The modal message is shown first; the switch to the Train card is deferred.
                  JOptionPane.showMessageDialog(this,
                        Localizer.getString("Corr_Pattern_Setup_Train_Model_Message"), "", JOptionPane.ERROR_MESSAGE);   
                  // Runs after the current enterCardPanel returns, so the ROI refresh and readout
                  // update below finish before this switches cards. It arms initFindROI_ so the
                  // next Search entry seeds the search list from the new training rectangle.
                  SwingUtilities.invokeLater(new Runnable() 
                     {
                     public void run() 
                        {
                        initFindROI_ = true;
                        trainRB_.setSelected(true);
                        trainRB_.requestFocus();
                        exitCardPanel();
                        ordinal_ = 1;
                        enterCardPanel();
                        cardlayout_.show(lowerHalf_, trainTag_);
                        }
                     });
                  }
               else
                  checkForROIOffImage(e, "Find Shape List", CorrelationPatternFindSetup.this);
               }
            // Refreshes the overlays and readouts from whatever the run left in the ports, whether
            // it succeeded or not.
            imagePanel_.updateROIs();
            getFoundMatch(searchFailed);
            break;

         // The table is rebuilt only on the first Display entry after enterPanel reset the flag,
         // while port values and ROIs are refreshed on every entry.
         case  3: // Display
            if (!displaySetupInitialized_)
               {
               displayPanel_.updateTable(toolInstance_);
               displaySetupInitialized_ = true;
               }
            displayPanel_.updatePortValues();      
            displayPanel_.updateROIs(toolExecutionState_);
            imagePanel_.updateROIs();
            
            // Check if the ROI is off the image.
            imagePanel_.roiEditor_.setWatermarkVisible(false);
            searchPortROI = imagePanel_.getPortROI("Find Shape List");
            if (!imagePanel_.roiEditor_.areROIExtentsValid(searchPortROI.getROI()))
               roiOffImage("Find Shape List", CorrelationPatternFindSetup.this, 
                           1);
            trainPortROI = imagePanel_.getPortROI("Train Region");
            if (!imagePanel_.roiEditor_.areROIExtentsValid(trainPortROI.getROI()))
               roiOffImage("Train Region", CorrelationPatternFindSetup.this, 
                           1);
            break;
         }
      }

   /**
    * Called with ordinal_ still naming the card being left. None of the four cases takes any
    * action before the next card is entered.
    */
   private
   void
   exitCardPanel()
      {
      BaseImagePanel.PortROI
         portROI;

      portROI = null;
      switch  (ordinal_)
         {
         case  0: // General
               break;

         case  1: // Train
               break;

         case  2: // Search
            break;

         case  3: // Display
            break;
         }
      }

   /**
    * Loads every control from the tool's ports with initializing_ held true, so control listeners
    * don't rerun the tool. It then enables or disables Train and Search by image validity and
    * reopens the saved card by clicking its button. A missing image forces the General card.
    */
   public
   void
   enterPanel()
      {
      boolean
         imageOK;
      
      initializing_ = true;
      // Cleared so the Display card rebuilds its table the next time it is entered.
      displaySetupInitialized_ = false;
      // Set up the image panel.
      super.enterPanel();
      showImageValues();
      imageOK = isValidImageInPort();
      // Always default the training ROI if a new tool is being created.
      if (newTool_)
         {
         try
            {
            String portName = "Train Region";
            // newTool_ is cleared only when the default ROI was actually shown, so a new tool
            // retries on the next enterPanel. initFindROI_ is armed so the first Search entry
            // copies that default train region into the search list.
            if (setupPanel_.displayDefaultROI(portName, CorrelationPatternFindSetup.this))
               newTool_ = false;
            initFindROI_ = true;
            }
         catch (Exception ex)
            {
            setupPanel_.displayErrorMessage(ex.getMessage());
            }
         }
      // Get the value of the search sensitivity slider.
      try
         {
         String
            portName;
         PropertyReference
            propRef;
         Port1
            port;

         portName = "Match Sensitivity";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();
            
            VTInteger vtLevel = (VTInteger) port.getValue();
            WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
            // A port value outside 0–4 leaves value at 0, which is LOW_LEVEL. For example, port
            // value 1 becomes MED_HIGH_LEVEL (3).
            int value = 0;
            // The slider runs opposite to the sensitivity level.
            switch (wtLevel.getVal())
               {
               case 0 :
                  { 
                  value = HIGH_LEVEL;
                  break;
                  }
               case 1 :
                  { 
                  value = MED_HIGH_LEVEL;
                  break;
                  }
               case 2 :
                  { 
                  value = MED_LEVEL;
                  break;
                  }
               case 3 :
                  { 
                  value = MED_LOW_LEVEL;
                  break;
                  }
               case 4 :
                  { 
                  value = LOW_LEVEL;
                  break;
                  }
               }

            // If this changes the slider's value, its listener calls setSearchSensitivityLevel.
            // That writes the reverse-mapped value back to the port (position 3 maps back to 1,
            // the value just read) and skips the run because initializing_ is true.
            searchSensitivitySlider_.setValue(value);
            updatePatchedState(searchSensitivitySlider_, 
                               port.isPatched());
            }
         }
      catch (Exception ex)
         {
         setupPanel_.displayErrorMessage(ex.getMessage());
         }
      // Get the value of the minimun match score text.
      try
         {
         String
            portName;
         PropertyReference
            propRef;
         Port1
            port;

         portName = "Minimum Match Score";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();
            
            VTReal vtLevel = (VTReal) port.getValue();
            WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();

            String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(), MATCH_PATTERN);
            minText_.setText(outputString);
            // The port's own minimum and maximum become the range that setMatchMin enforces on
            // typed values. The current value is the fallback used when parsing fails.
            matchScoreMinValue_ = wtLevel.getVal();
            matchScoreMin_ = wtLevel.getMin();
            matchScoreMax_ = wtLevel.getMax();
            minText_.setEnabled(true);
            updatePatchedState(minText_, 
                               port.isPatched());
            }
         }
      catch (Exception ex)
         {
         setupPanel_.displayErrorMessage(ex.getMessage());
         }
      // Shows the found/score readouts from the tool's last results without forcing a failure.
      getFoundMatch(false);
      
      // Get the value of the rotation pattern combo.
      try
         {
         String
            portName;
         PropertyReference
            propRef;
         Port1
            port;

         portName = "Angle Range Pattern";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();
            
            VTInteger vtLevel = (VTInteger) port.getValue();
            WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
            // Port-to-index mapping: 0→3, 1→0, 2→2 and 3→1, the inverse of setAnglePattern. For
            // example, port value 3 selects index 1 and setAnglePattern writes index 1 back as 3.
            // Other values leave index 0.
            int value = 0;
            switch (wtLevel.getVal())
               {
               case 0 :
                  { 
                  value = 3;
                  break;
                  }
               case 1 :
                  { 
                  value = 0;
                  break;
                  }
               case 2 :
                  { 
                  value = 2;
                  break;
                  }
               case 3 :
                  { 
                  value = 1;
                  break;
                  }
               }
            // If the combo's selection changes during this call, its action listener sees
            // initializing_ true and does not write the port or run the tool.
            updatePatchedStateCombo(rotationCombo_, port.isPatched(), value, rotationComboItems_);
            }
         }
      catch (Exception ex)
         {
         setupPanel_.displayErrorMessage(ex.getMessage());
         }
      
      generalPane_.enterPanel();
      // Get the specified tab.
      if (!imageOK)
         {
         // Without a valid image only General can be shown, so the saved card is overridden here
         // as well as the buttons being disabled.
         ordinal_ = 0;
         trainRB_.setEnabled(false);
         searchRB_.setEnabled(false);
         }   
      else
         {
         trainRB_.setEnabled(true);
         searchRB_.setEnabled(true);
         }   
      // Each case puts the image panel in the upper half only while it holds a single component,
      // so repeated enterPanel calls don't add it again. doClick then routes through
      // actionPerformed to configure and show the card.
      switch  (ordinal_)
         {
         case  0: // General
            if  (upperHalf_.getComponentCount() == 1)
               {
               if (!ToolSetupSupport.useSystemFont())
                  upperHalf_.setPreferredSize(new Dimension(451, 351));
               upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
               }
            generalRB_.doClick();
            break;

         case  1: // Train
            if  (upperHalf_.getComponentCount() == 1)
               {
               if (!ToolSetupSupport.useSystemFont())
                  upperHalf_.setPreferredSize(new Dimension(451, 351));
               upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
               }
            trainRB_.doClick();
            break;

         case  2: // Search
            if  (upperHalf_.getComponentCount() == 1)
               {
               if (!ToolSetupSupport.useSystemFont())
                  upperHalf_.setPreferredSize(new Dimension(451, 351));
               upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
               }
            searchRB_.doClick();
            break;

         case  3: // Display
            if  (upperHalf_.getComponentCount() == 1)
               {
               if (!ToolSetupSupport.useSystemFont())
                  upperHalf_.setPreferredSize(new Dimension(451, 351));
               upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
               }
            displayRB_.doClick();
            break;
         }
      initializing_ = false;
      }
   
   /**
    * Warns once when leaving the Train card without a trained model, then tears down. The active
    * list lock is released so later ROI editing is not stuck, and notification type 4 goes out
    * through the shared notifier.
    */
   public
   void
   exitPanel()
      {
      if (!hasBeenTrained() &&
          !trainModelMsgDisplayed_ &&
          (ordinal_ == 1))
         {
         // Held true only while the modal dialog is open, which guards against a nested exitPanel
         // showing it again.
         trainModelMsgDisplayed_ = true;
         JOptionPane.showMessageDialog(this,
                        Localizer.getString("Corr_Pattern_Setup_Train_Model_Message"), "", JOptionPane.ERROR_MESSAGE);   
         trainModelMsgDisplayed_ = false;
         }
      super.exitPanel();
      // Turn off the active ROI editing.
      imagePanel_.roiEditor_.setActiveListROILocked(false);
      generalPane_.exitPanel();
      setupNotifier_.fireNotification(4, this);
      }

   /**
    * On a valid image, pushes the image into the image panel, enables Train and Search, and
    * refreshes what the current card shows. On an invalid image, resets the saved card to General
    * and disables those buttons.
    */
   public
   void
   imageChanged(int toolExecutionState)
      {
      BaseImagePanel.PortROI
         portROI;
      boolean
         imageOK;
      
      super.imageChanged(toolExecutionState);
      imageOK = isValidImageInPort();
      if  (imageOK)
         { // Image in port OK.  Valid results based on image.
         try
            {
            String
               imagePortName;
            PropertyReference
               imagePropRef;
            Port1
               imagePort;

            // Any failure reading or drawing the image is dropped. The card refresh below still
            // runs because the image was already judged valid.
            imagePortName = "Input Image";
            imagePropRef = toolInstance_.getProperty(imagePortName);
            imagePort = (Port1) imagePropRef.getProperty();
            VTImage vtImage = (VTImage) imagePort.getValue();
            WTImage wtImage = (WTImage) vtImage.getAsWTBase();
            imagePanel_.updateImage(wtImage);
            initializing_ = true;
            trainRB_.setEnabled(true);
            searchRB_.setEnabled(true);
            initializing_ = false;
            }
         catch (Exception e)
            {}   

         // General needs no refresh. Train and Search redraw ROIs and recheck their own ROI
         // against the new image size, and Search also refreshes the readouts. Display refreshes
         // port values and overlays.
         switch  (ordinal_)
            {
            case  0: // General
               break;

            case  1: // Train
               imagePanel_.updateROIs();
               try
                  {
                  // Check if the ROI is off the image.
                  portROI = imagePanel_.getPortROI("Train Region");
                  if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                     {
                     imagePanel_.roiEditor_.setWatermarkVisible(false);
                     roiOffImage("Train Region", CorrelationPatternFindSetup.this,
                                 1);
                     }
                  } 
               catch (Exception e)
                  {
                  displayErrorMessage(e.getMessage());
                  }    
               break;
               
            case  2: // Search
               imagePanel_.updateROIs();
               try
                  {
                  // Check if the ROI is off the image.
                  portROI = imagePanel_.getPortROI("Find Shape List");
                  if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                     {
                     imagePanel_.roiEditor_.setWatermarkVisible(false);
                     roiOffImage("Find Shape List", CorrelationPatternFindSetup.this,
                                 1);
                     }
                  } 
               catch (Exception e)
                  {
                  displayErrorMessage(e.getMessage());
                  }
               getFoundMatch(false);
               break;

            case  3: // Display      
               displayPanel_.updatePortValues();
               displayPanel_.updateROIs(toolExecutionState_);
               imagePanel_.updateROIs();
               break;
            }
         }
      else
         { // Image not OK.
         // Only the saved ordinal changes here and the visible card is not switched. The next
         // enterPanel then opens General because Train and Search are unavailable.
         ordinal_ = 0;
         trainRB_.setEnabled(false);
         searchRB_.setEnabled(false);
         }
      }
   
   /**
    * Keeps the General pane bound to the same tool as this panel.
    */
   protected
   void
   setToolInstance(Runnable1 tool)
      {
      super.setToolInstance(tool);
      generalPane_.setToolInstance(tool);
      }

   /**
    * A model counts as trained when either the correlation model or the circle correlation model
    * has model contours of non-zero length. Without a "Correlation Model" ROI the result is false.
    */
   boolean
   hasBeenTrained()
      {
      boolean
         trained;
      BaseImagePanel.PortROI
         portROI;
      CorrelationModelROI
         roi;
      
      trained = false;
      portROI = imagePanel_.getPortROI("Correlation Model");
      if  (portROI != null)
         {
         roi = (CorrelationModelROI) portROI.getROI();
         if  ((roi.getCorrelationModel().getModelContours().length() > 0) ||
              (roi.getCircleCorrelationModel().getModelContours().length() > 0))
            trained = true;
         }
      return trained;
      }

   /**
    * Set by enterToolSetup from the saved chunk before enterPanel uses it to pick the card.
    */
   void
   setSetupOrdinal(int ordinal)
      {
      ordinal_ = ordinal;
      }

   int
   getSetupOrdinal()
      {
      return ordinal_;
      }

   /**
    * True only when the "Tool Origin" port's point or angle is non-zero. For example, (0,0) at
    * angle 0 gives false and (10,0) gives true. A missing port gives false, and an error is shown
    * and also gives false.
    */
   private
   boolean
   showToolOriginValue()
      {
      boolean
         showToolOrigin;
      String
         originPortName;
      PropertyReference
         originPropRef;
      Port1
         originPort;
      VTOrigin
         vtOrigin;
      WTOrigin
         wtOrigin;

      showToolOrigin = false;
      try
         {
         originPortName = "Tool Origin";
         originPropRef = toolInstance_.getProperty(originPortName);
         if  (originPropRef != null)
            {
            originPort = (Port1) originPropRef.getProperty();
            vtOrigin = (VTOrigin) originPort.getValue();
            wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
            if  ((wtOrigin.getPoint().getX() != 0) ||
                 (wtOrigin.getPoint().getY() != 0) ||
                 (wtOrigin.getAngle() != 0))
               showToolOrigin = true;
            }
         }
      catch (Exception ex)
         {
         displayErrorMessage(ex.getMessage());
         }
      return showToolOrigin;
      }

   /**
    * Registers the five overlay ports on the image panel, each with a colour, and records the same
    * name–colour pairs in setupROIs_ for the Display card. The two editable ROIs also get
    * tooltips.
    */
   private
   void
   createROIs()
      {
      BaseImagePanel.PortROI
         portROI;

      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      setupROIs_.put("Tool Origin",Color.RED);
      imagePanel_.addROIPortName("Train Region", false, Color.ORANGE);
      setupROIs_.put("Train Region",Color.ORANGE);
      portROI = imagePanel_.getPortROI("Train Region");
      if  (portROI != null)
         portROI.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Train_ROI_Tooltip"));
      imagePanel_.addROIPortName("Correlation Model", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
      setupROIs_.put("Correlation Model",ToolSetupSupport.NON_STATUS_MODEL_COLOR);
      imagePanel_.addROIPortName("Find Shape List", false, Color.GREEN);
      setupROIs_.put("Find Shape List",Color.GREEN);
      portROI = imagePanel_.getPortROI("Find Shape List");
      if  (portROI != null)
         portROI.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Search_ROI_Tooltip"));
      imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
      setupROIs_.put("Output Best Origin Relative To RWC",Color.YELLOW);
      }

   /**
    * Writes the reversed slider level to "Match Sensitivity" on every call. It reruns the tool and
    * refreshes overlays and readouts only outside initialization, and any failure is treated as a
    * possible off-image search ROI.
    */
   private
   void
   setSearchSensitivityLevel()
      {
      String
         portName;
      PropertyReference
         propRef;
      Port1
         port;
      
      try
         {
         portName = "Match Sensitivity";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();

            // The slider runs opposite to the sensitivity level.
            int value = 0;
            // For example, slider MED_LOW_LEVEL (1) is written as 3. A value outside the constants
            // leaves 0.
            switch (searchSensitivitySlider_.getValue())
               {
               case HIGH_LEVEL   : value = 0; break;
               case MED_HIGH_LEVEL   : value = 1; break;
               case MED_LEVEL : value = 2; break;
               case MED_LOW_LEVEL   : value = 3; break;
               case LOW_LEVEL    : value = 4; break;
               }
            port.setValue(new VTInteger(value));

            if  (!initializing_)
               {
               imagePanel_.roiEditor_.setWatermarkVisible(false);
               toolInstance_.run();
               imagePanel_.updateROIs();
               getFoundMatch(false);
               }
            }
         } 
      catch (Exception e)
         {
         checkForROIOffImage(e, "Find Shape List", CorrelationPatternFindSetup.this);
         }  
      }    

   /**
    * Parses and range-checks the typed minimum score with ConsoleUtils, falling back to the last
    * accepted value. Only an accepted value is stored, reformatted into the field and written to
    * "Minimum Match Score". A rejected entry leaves the port unchanged.
    */
   private
   void
   setMatchMin()
      {
      String
         portName;
      PropertyReference
         propRef;
      Port1
         port;
      VTReal
         vtReal;
      WTReal
         wtReal;
      Number
         val;
      boolean
         successful;
      
      successful = false;
      val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), minText_,
                                              new Double(matchScoreMinValue_), MATCH_PATTERN);        
      // Both steps must pass: a null parse result or an out-of-range value between matchScoreMin_
      // and matchScoreMax_ leaves successful false.
      if ( (val != null) &&
           ( consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, minText_,
                                                matchScoreMinValue_, matchScoreMin_, matchScoreMax_, MATCH_PATTERN)) )      
         {
         matchScoreMinValue_ = val.doubleValue();
         minText_.setText(consoleUtils_.formatDecimalToText(matchScoreMinValue_, MATCH_PATTERN));
         successful = true;
         }

      if  (successful)
         try
            {
            portName = "Minimum Match Score";
            propRef = toolInstance_.getProperty(portName);
            
            if  (propRef != null)
               {
               port = (Port1) propRef.getProperty();
               wtReal = new WTReal(matchScoreMinValue_);
               vtReal = new VTReal(wtReal);         
               port.setValue(vtReal);
               // The tool reruns only when the change did not come from loading controls, so
               // enterPanel does not trigger runs.
               if  (!initializing_)
                  {
                  imagePanel_.roiEditor_.setWatermarkVisible(false);
                  toolInstance_.run();
                  imagePanel_.updateROIs();
                  getFoundMatch(false);
                  }
               }   
            }
         catch (Exception e)
            {
            checkForROIOffImage(e, "Find Shape List", CorrelationPatternFindSetup.this);
            }
      }    

   /**
    * Writes the edited rectangle to "Train Region" and, only when that write succeeds, retrains
    * and redraws the train ROI and model overlay. Failures go to the off-image check with an extra
    * true argument.
    */
   private
   void
   setTrainROI(BaseImagePanel.PortROI portROI)
      {
      try
         {
         RectangleROI roi = (RectangleROI) portROI.getROI();
         if  (writeTrainRegionROItoPort(roi))
            {
            imagePanel_.roiEditor_.setWatermarkVisible(false);
            ((TrainableTool1) toolInstance_).train();
            imagePanel_.updateROI("Train Region");
            imagePanel_.updateROI("Correlation Model");
            }
         } 
      catch (Exception e)
         {
         checkForROIOffImage(e, "Train Region", CorrelationPatternFindSetup.this, true);
         }
      }    

   /**
    * Writes the edited shape list to "Find Shape List" and, when that succeeds, hides the train
    * rectangle, reruns the tool and refreshes overlays and readouts.
    */
   private
   void
   setSearchROI(BaseImagePanel.PortROI portROI)
      {
      BaseImagePanel.PortROI
         trainROI;
      
      trainROI = null;
      try
         {
         ShapeListROI roi = (ShapeListROI) portROI.getROI();
         if  (writeFindShapeListROItoPort(roi))
            {
            trainROI = imagePanel_.getPortROI("Train Region");
            if  (trainROI != null)
               trainROI.setVisible(false);
            imagePanel_.roiEditor_.setWatermarkVisible(false);
            toolInstance_.run();
            imagePanel_.updateROIs();
            getFoundMatch(false);
            }
         }
      catch (Exception e)
         {
         // A too-small region forces the readouts to "Failed" and a score of "0" before showing
         // the size message. Any other failure is treated as a possible off-image search ROI.
         if (checkForSmallRegion(e))
            {
            getFoundMatch(true);
            setupPanel_.displayErrorMessage(Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
            }
         else
            checkForROIOffImage(e, "Find Shape List", CorrelationPatternFindSetup.this);
         }   
      }    

   /**
    * Fills the pass/fail label from "Found Match" and the actual-score label from "Output Best
    * Score". The two ports are read in separate try blocks, so a failure on one still updates the
    * other.
    */
   private
   void
   getFoundMatch(boolean overrideFail)
      {
      String
         portName;
      PropertyReference
         propRef;
      Port1
         port;

      try
         {
         portName = "Found Match";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();
         
            VTBoolean vtFound = (VTBoolean) port.getValue();
            WTBoolean wtFound = (WTBoolean) vtFound.getAsWTBase();
            boolean passed = wtFound.getVal();
            // overrideFail forces "Failed" regardless of the port, for runs that were rejected
            // before producing results.
            if (overrideFail)
               passed = false;
            if  (passed)
               {
               foundText_.setText(Localizer.getString("Passed"));
               foundText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
               }
            else
               {
               foundText_.setText(Localizer.getString("Failed"));
               foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
               }                
            BaseImagePanel.PortROI roi;
            roi = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
            // The best-origin marker is shown only on a pass, so a failed or overridden search
            // hides it.
            if  (roi != null)
               roi.setVisible(passed);
            }
         } 
      catch (Exception ex)
         {
         setupPanel_.displayErrorMessage(ex.getMessage());
         }  
      try
         {
         portName = "Output Best Score";
         propRef = toolInstance_.getProperty(portName);

         if  (propRef != null)
            {
            port = (Port1) propRef.getProperty();
            
            VTReal vtLevel = (VTReal) port.getValue();
            WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();

            String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(), MATCH_PATTERN);
            // With the override the actual score reads "0" rather than the port's leftover value.
            if (overrideFail)
               outputString = "0";
            actualText_.setText(outputString);
            }
         }
      catch (Exception ex)
         {
         setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

   /**
    * Maps the combo index to the "Angle Range Pattern" value (0→1, 1→3, 2→2, 3→0), writes it and
    * reruns the tool. Callers check initializing_ before calling it.
    */
   private
   void
   setAnglePattern()
      {
      int enumAnglePattern = 0;
      switch  (rotationCombo_.getSelectedIndex())
         {
         case  0 :  
            enumAnglePattern = 1; 
            break;
         case  1:
            enumAnglePattern = 3; 
            break;
         case  2:
            enumAnglePattern = 2; 
            break;
         case  3:
            enumAnglePattern = 0; 
            break;
         }
      
      try
         {
         String portName = "Angle Range Pattern";
         PropertyReference propRef = toolInstance_.getProperty(portName);
         if  (propRef != null)
            {
            Port1 port = (Port1) propRef.getProperty();
            VTInteger vtPattern = (VTInteger) port.getValue();
            // The port's current integer is modified and rewrapped, so the value set on the port
            // is a new VTInteger carrying the new setting.
            WTInteger wtPattern = (WTInteger) vtPattern.getAsWTBase();
            wtPattern.setVal(enumAnglePattern);
            vtPattern = new VTInteger(wtPattern);
            port.setValue(vtPattern);
            imagePanel_.roiEditor_.setWatermarkVisible(false);
            toolInstance_.run();
            imagePanel_.updateROIs();
            getFoundMatch(false);
            }
         }
      catch (Exception e)
         {
         checkForROIOffImage(e, "Find Shape List", CorrelationPatternFindSetup.this);
         }    
      }

   /**
    * Recognises the untrained-model failure only by this exact message prefix.
    */
   private
   boolean
   checkForUntrainedModel(Exception e)
      {
      boolean untrained = false;
      
      if (e.getMessage().startsWith("The model has not been trained."))
         untrained = true;
      return untrained;
      }   

   /**
    * Matches the size error anywhere in the message text, unlike checkForUntrainedModel, which
    * requires a prefix.
    */
   private
   boolean
   checkForSmallRegion(Exception e)
      {
      boolean tooSmall = false;
      
      if (e.getMessage().indexOf("Invalid ROI Size") != -1)
         tooSmall = true;
      return tooSmall;
      }
   }  // Class CorrelationPatternFindSetupPanel.

/**
 * Setup chunk that carries the info panel's page ordinal after the base fields. getChunkString
 * appends it and create parses it back, defaulting to 0 when absent.
 */
public
class
ToolSetupChunk_
   extends
        ToolSetupChunk
   {
   protected int
      infoOrdinal_;

   public
   ToolSetupChunk_()
      {
      super();
      infoOrdinal_ = 0;
      }

   /**
    * Appends ":" and the info ordinal to the base chunk string. For example, infoOrdinal_ 2 adds
    * ":2" to the end of the base text.
    */
   public
   String
   getChunkString()
      {
      String
         chunkString,
         customChunkString;

      chunkString = super.getChunkString();
      Integer infoOrdinal = new Integer(infoOrdinal_);
      customChunkString = new String(chunkString + ":" + infoOrdinal.toString());
      return customChunkString;
      }

   /**
    * After the base class parses its fields, reads one more token as the info ordinal, but only
    * when strTok_ exists, version_ equals 1 and a token remains. Otherwise infoOrdinal_ keeps its
    * default of 0.
    */
   protected
   void
   create(String chunkString)
      {
      super.create(chunkString);

      if (strTok_ != null)
         {
         if (version_ == 1)
            {
            if (strTok_.hasMoreTokens())
               {
               // The token is trimmed before parsing. A token that is not a decimal integer makes
               // the Integer constructor throw NumberFormatException.
               Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
               infoOrdinal_ = setupOrdinal.intValue();             
               }
            }
         }
      }

   /**
    * Read by enterToolSetup to restore the info page. setInfoOrdinal is filled by exitToolSetup
    * before the chunk is written.
    */
   int
   getInfoOrdinal()
      {
      return infoOrdinal_;
      } 

   void
   setInfoOrdinal(int ordinal)
      {
      infoOrdinal_ = ordinal;
      }            
   }
}
