/*
 * Builds the read-only runtime summary for a correlation pattern find tool. The summary shows a
 * pass/fail label, a sensitivity slider, minimum and actual match scores, a rotation combo and
 * image ROIs, all filled from the tool's port values. The outer class declares the tool's output
 * ports and creates the inner summary panel. Values reach the panel in one of two ways.
 * imageChanged passes a Hashtable whose keys are fullToolName_ plus a port name, while enterPanel
 * passes null so that each getter reads the live port from toolInstance_. Port names are plain
 * string literals, so each lookup string must match the name given in getToolOutput exactly.
 */
package welnora;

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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.CorrelationModelROI;
import roieditor.OriginROI2;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTCorrelationModel;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper whose only job in the shown code is to create and hold the summary panel in the
 * inherited runtimePanel_ field.
 */
public class CorrelationPatternFindRuntime extends BaseToolRuntime 
{

  public CorrelationPatternFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
  {
    super(tool, setupNotifier);
    runtimePanel_ = new CorrelationPatternFindSummaryPanel(tool, setupNotifier); 
  }
  // Correlation Pattern Find ports
  static ToolSetupSupport.ToolOutput getToolOutput()
  {
    // Each name added here is also used as a literal key by the ROI registrations and value
    // lookups below. A mismatched name does not throw; the lookup just returns null and the update
    // is skipped.
    ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(127);
    
    toolOutput.addPort("Found Match", DataType.kBoolean, false);
    toolOutput.addPort("Input Image", DataType.kImage, false);
    toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
    toolOutput.addPort("Correlation Model", DataType.kCorrelationModel, false);
    toolOutput.addPort("Find Shape List", DataType.kShapeList, false);
    toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false);
    toolOutput.addPort("Match Sensitivity", DataType.kInteger, false);
    toolOutput.addPort("Minimum Match Score", DataType.kReal, false);
    toolOutput.addPort("Angle Range Pattern", DataType.kInteger, false);
    toolOutput.addPort("Output Best Score", DataType.kReal, false);
    return toolOutput;
  }
  
  /**
   * Inner (non-static) class, so it can reach the outer runtimePanel_, as getOutputOrigin does
   * when it reports an error.
   */
  class CorrelationPatternFindSummaryPanel extends BaseRuntimePanel
  {
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Set to true while the constructor and enterPanel run, and cleared at the end of each.
     */
    private boolean initializing_ = true;
    
    /**
     * Selects which card enterPanel and enterCardPanel handle. Only ordinal 0 has a case; any
     * other value skips the card-specific ROI setup.
     */
    private int ordinal_;
    private JSlider searchSensitivitySlider_;
    private JLabel foundText_;
    private JTextField minText_;
    private JLabel actualText_;
    private JComboBox rotationCombo_;
    
    /**
     * Holds the same four localized strings as rotationCombo_, in the same order. It is passed
     * with a selected index to updatePatchedStateCombo, so its order must match the combo's item
     * order.
     */
    private String rotationComboItems_[];
    private double matchScoreMinValue_;
    private double matchScoreMin_;
    private double matchScoreMax_;
    
    private boolean trainModelMsgDisplayed_;
    
    /**
     * Slider positions 0 to 4. LOW_LEVEL carries the "More" label and HIGH_LEVEL the "Less" label,
     * so the scale reads in reverse of the numbers.
     */
    private final static int LOW_LEVEL     = 0;
    private final static int MED_LOW_LEVEL = 1;
    private final static int MED_LEVEL     = 2;
    private final static int MED_HIGH_LEVEL= 3;
    private final static int HIGH_LEVEL    = 4;
    
    /**
     * Decimal pattern with at most one fraction digit, passed to formatDecimalToText for both the
     * minimum and the actual score so the two display alike.
     */
    private final static String MATCH_PATTERN = "###0.#";
    
    CorrelationPatternFindSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
    {
      super(tool, setupNotifier);
      
      // Assigned before the panel halves and ROIs are built. lowerHalf_ and imagePanel_, used
      // later in this constructor and in every getter, come from the base class.
      toolRuntimePorts_ = getToolOutput();
      addPanelUpperHalf();
      addPanelLowerHalf();
      // Registers the port names on imagePanel_. Every later getPortROI call uses the same strings
      // and gets null if a name is not registered here.
      createROIs();
      
      JPanel outerSearchPanel = new JPanel();
      outerSearchPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)outerSearchPanel.getLayout()).setAlignment(0);
      outerSearchPanel.setBorder(new EmptyBorder(2,0,0,0));
      
      // Create Pass/Fail panel 
      JPanel foundPanel = new JPanel();
      ((FlowLayout)foundPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      // Negative insets pull the label row outward against the FlowLayout's default gaps, so it
      // sits tighter to the surrounding panels.
      foundPanel.setBorder(new EmptyBorder(-7,-5,-7,0));
      
      JLabel foundLabel = new JLabel(Localizer.getString("Pass/Fail"));
      if (!ToolSetupSupport.useSystemFont()) {foundLabel.setFont(PLAIN_FONT);}
      foundLabel.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Pattern_Found_Tooltip"));
      foundPanel.add(foundLabel);
      
      // Shows "Failed" in the fail colour until getFoundMatch reads a Found Match value.
      foundText_ = new JLabel(Localizer.getString("Failed"));
      if (!ToolSetupSupport.useSystemFont()) {foundText_.setFont(PLAIN_FONT);}
      foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
      foundPanel.add(foundText_);
      
      outerSearchPanel.add(foundPanel);
      
      // Search Panel
      JPanel searchPanel = new JPanel();
      ((FlowLayout)searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      Font borderFont = searchPanel.getFont();
      if (!ToolSetupSupport.useSystemFont()) { borderFont = BOLD_FONT; }
      
      searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN),
                                                                        Localizer.getString("Corr_Pattern_Setup_Search_BorderTitle"),
                                                                        TitledBorder.LEFT, TitledBorder.TOP, 
                                                                        borderFont, Color.BLACK));
      // Fixed preferred sizes are applied only when the custom fonts are used; with the system
      // font, layout sizes come from the components themselves.
      if (!ToolSetupSupport.useSystemFont()) { searchPanel.setPreferredSize(new Dimension(251,120)); }
      
      // The whole search area is visible from the start.
      outerSearchPanel.setVisible(true);
      
      JPanel searchAlignPanel = new JPanel();
      ((FlowLayout)searchAlignPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      searchAlignPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
      searchAlignPanel.add(searchPanel);
      outerSearchPanel.add(searchAlignPanel);
      
      // Search Sensitivity Panel
      JPanel searchSensitivityPanel = new JPanel();
      searchSensitivityPanel.setLayout(new BorderLayout());
      
      Font borderPlainFont = searchSensitivityPanel.getFont();
      if (!ToolSetupSupport.useSystemFont()) { borderPlainFont = PLAIN_FONT; }
      
      searchSensitivityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                        Localizer.getString("Sensitivity"),
                                                                        TitledBorder.LEFT, TitledBorder.TOP, 
                                                                        borderPlainFont, Color.BLACK));
      // Range 0 to 4. With major ticks of 1 and snap-to-ticks, the knob only rests on the five
      // level constants.
      searchSensitivitySlider_ = new JSlider(LOW_LEVEL, HIGH_LEVEL);
     
      searchSensitivitySlider_.setUI(new SetupSliderUI(searchSensitivitySlider_));
      if (!ToolSetupSupport.useSystemFont()) { searchSensitivitySlider_.setPreferredSize(new Dimension(218,50)); }
      searchSensitivitySlider_.setBackground(BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont()) { searchSensitivitySlider_.setFont(PLAIN_FONT); }
      searchSensitivitySlider_.setMajorTickSpacing(1);
      searchSensitivitySlider_.setPaintLabels(true);
      searchSensitivitySlider_.setPaintTicks(true);
      searchSensitivitySlider_.setSnapToTicks(true);
      searchSensitivitySlider_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Search_Sens_Tooltip"));
      // Only the two end positions get visible text. The three middle positions get empty labels
      // so their ticks carry no numbers. Capacity 6 is enough for the five entries.
      Hashtable labelTable1 = new Hashtable(6);
      JLabel more1 = new JLabel(Localizer.getString("More"));
      if (!ToolSetupSupport.useSystemFont()) { more1.setFont(PLAIN_FONT); }
      JLabel less1 = new JLabel(Localizer.getString("Less"));
      if (!ToolSetupSupport.useSystemFont()) { less1.setFont(PLAIN_FONT); }
      labelTable1.put(new Integer(LOW_LEVEL), more1);
      labelTable1.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
      labelTable1.put(new Integer(MED_LEVEL), new JLabel(""));
      labelTable1.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
      labelTable1.put(new Integer(HIGH_LEVEL), less1);
      
      searchSensitivitySlider_.setLabelTable(labelTable1);
      searchSensitivityPanel.add(searchSensitivitySlider_, BorderLayout.CENTER);   
      
      searchPanel.add(searchSensitivityPanel); 
      
      // Create rotation/match panel
      JPanel matchOuterPanel = new JPanel();
      matchOuterPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)matchOuterPanel.getLayout()).setAlignment(0);
      matchOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
      searchAlignPanel.add(matchOuterPanel);
      
      // Create Match Panel
      JPanel matchPanel = new JPanel();
      matchOuterPanel.add(matchPanel);
      matchPanel.setLayout(new GridBagLayout());
      matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                            Localizer.getString("Corr_Pattern_Setup_Match_BorderTitle"),
                                                            TitledBorder.LEFT, TitledBorder.TOP, 
                                                            borderFont, Color.BLACK));
      if (!ToolSetupSupport.useSystemFont()) { matchOuterPanel.setPreferredSize(new Dimension(182,120)); }
      
      // Minimum-Actual labels
      JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
      if (!ToolSetupSupport.useSystemFont()) { minLabel.setFont(PLAIN_FONT); }
      JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
      if (!ToolSetupSupport.useSystemFont()) { actualLabel.setFont(PLAIN_FONT); }
      
      // Minimum and Actual match values
      minText_ = new JTextField();
      if (!ToolSetupSupport.useSystemFont()) { minText_.setFont(PLAIN_FONT); }
      minText_.setHorizontalAlignment(JTextField.CENTER);
      if (!ToolSetupSupport.useSystemFont()) { minText_.setPreferredSize(new Dimension(55,20)); }
      else {minText_.setPreferredSize(new Dimension(55, minText_.getPreferredSize().height));}
      minText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Min_Match_Tooltip"));
      minText_.setBorder(new EmptyBorder(0,0,0,0));
      minText_.setOpaque(false);
      
      actualText_ = new JLabel();
      if (!ToolSetupSupport.useSystemFont()) { actualText_.setFont(PLAIN_FONT); }
      actualText_.setHorizontalAlignment(JTextField.CENTER);
      if (!ToolSetupSupport.useSystemFont()) { actualText_.setPreferredSize(new Dimension(55,20)); }
      actualText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Actual_Match_Tooltip"));
      
      // put all match items in Match Panel
      matchPanel.add(minLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, 
                                                      new Insets(0,5,5,10), 0, 0));
      matchPanel.add(actualLabel, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
                                                         new Insets(0,0,5,5), 0, 0));
      matchPanel.add(minText_, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                      new Insets(0,5,5,10), 0, 0));
      matchPanel.add(actualText_, new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                         new Insets(0,0,5,5), 0, 0));
      
      // Create Rotation Panel
      JPanel rotationPanel = new JPanel();
      rotationPanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)rotationPanel.getLayout()).setAlignment(0);
      matchOuterPanel.add(rotationPanel);
      rotationPanel.setBorder(new EmptyBorder(5,-3,-3,-3));
      
      // Rotation combo box
      JLabel rotationLabel = new JLabel(Localizer.getString("Pattern_Setup_Rotation_Label"));
      if (!ToolSetupSupport.useSystemFont()) { rotationLabel.setFont(PLAIN_FONT); }
      
      rotationPanel.add(rotationLabel);
      
      rotationCombo_ = new JComboBox();
      
      // Combo index order is 0, 90, 180, 360 degrees. getAngleRangePattern maps port values onto
      // these indices, so reordering the items changes which angle is shown.
      rotationCombo_.addItem(Localizer.getString("Setup_0_Degrees"));
      rotationCombo_.addItem(Localizer.getString("Setup_90_Degrees"));
      rotationCombo_.addItem(Localizer.getString("Setup_180_Degrees"));
      rotationCombo_.addItem(Localizer.getString("Setup_360_Degrees"));
      
      rotationComboItems_ = new String[4];
      rotationComboItems_[0] = Localizer.getString("Setup_0_Degrees");
      rotationComboItems_[1] = Localizer.getString("Setup_90_Degrees");
      rotationComboItems_[2] = Localizer.getString("Setup_180_Degrees");
      rotationComboItems_[3] = Localizer.getString("Setup_360_Degrees");
      
      if (!ToolSetupSupport.useSystemFont()) { rotationCombo_.setPreferredSize(new Dimension(120,18)); }
      if (!ToolSetupSupport.useSystemFont()) { rotationCombo_.setFont(PLAIN_FONT); }
      rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
      
      rotationPanel.add(rotationCombo_);
      
      // The whole search and match block goes into the base class's lower half.
      lowerHalf_.add(outerSearchPanel);
      initializing_ = false;
    }
    
    private void createROIs()
    {
      // The names match output port names so the handlers can find each ROI by the same string
      // they use to read the port value.
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      imagePanel_.addROIPortName("Correlation Model", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
      imagePanel_.addROIPortName("Find Shape List", false, Color.GREEN);
      imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
    }
    
    // Update each item on the setup panel
    public boolean imageChanged(Hashtable portValues) // portValues keys are prefixed with the full tool name
    {
      // The ROI and field updates run only when the base class accepts the image. Otherwise the
      // previous values stay on screen, and the same result is returned to the caller.
      boolean imageOK = super.imageChanged(portValues);
      
      if(imageOK)
      {
        // Each getter reads its own key from the table. getCorrelationModel and getFindShapeList
        // also read an origin key themselves, so their results do not depend on this call order.
        getOutputOrigin(portValues);
        getCorrelationModel(portValues);
        getFindShapeList(portValues);
        // Found Match also controls whether the best-origin ROI is visible, so a failed find hides
        // the origin that getOutputOrigin just moved.
        getFoundMatch(portValues);
        getMatchSensitivity(portValues);
        getMinMatchScore(portValues);
        getAngleRangePattern(portValues);
      }
      return imageOK;
    }
    
    protected void setToolInstance(Runnable1 tool)
    {
      super.setToolInstance(tool);
      // The image panel is given the same tool instance so that its ROIs and this panel read from
      // one tool.
      imagePanel_.setToolInstance(tool);
    }
    
    void setSetupOrdinal(int ordinal) { ordinal_ = ordinal; }
    int getSetupOrdinal() { return ordinal_; }
    
    /**
     * Hides every ROI first, then re-shows the ones card 0 uses. getFoundMatch(null) runs after
     * the hide, so it can turn the best-origin ROI back on when the stored Found Match is true. If
     * the order were swapped, that visibility would be reset. updateROIs then redraws.
     */
    private void enterCardPanel()
    {
      BaseImagePanel.PortROI portROI = null;
      imagePanel_.setAllPortROIsInvisible();
      
      switch(ordinal_)
      {
        case 0:
          portROI = imagePanel_.getPortROI("Tool Origin");
          if(portROI != null)
          {
            // The Tool Origin ROI is shown only when showToolOriginValue allows it; the model and
            // shape list ROIs are always shown on this card.
            portROI.setVisible(showToolOriginValue());
          }
          portROI = imagePanel_.getPortROI("Correlation Model");
          if(portROI != null)
          {
            portROI.setVisible(true);
          }
          portROI = imagePanel_.getPortROI("Find Shape List");
          if(portROI != null)
          {
            portROI.setVisible(true);
          }
          
          getFoundMatch(null);
          
          imagePanel_.updateROIs();
          break;
      }
    }
    
    /**
     * Card 0 needs no teardown, and other ordinals do nothing.
     */
    private void exitCardPanel()
    {
      switch(ordinal_)
      {
        case 0:
          break;
      }
    }
    
    /**
     * Both overloads ignore the request, so pausing polling leaves this panel unchanged.
     */
    public void setPollingPaused(boolean paused) 
    {
      // Do nothing
    }
    
    public void setPollingPaused(Hashtable portValues) 
    {
      // Do nothing
    }
    
    /**
     * Passing null makes each getter read the current port value from toolInstance_ rather than
     * from a polled table. Origin, model and shape list are not refreshed here, because their
     * getters act only on a non-null table.
     */
    public void enterPanel()
    {
      initializing_ = true;
      
      super.enterPanel();
      showImageValues();
      getMatchSensitivity(null);
      getMinMatchScore(null);
      getAngleRangePattern(null);
      
      switch(ordinal_)
      {
        case 0:
          enterCardPanel();
          break;
      }
      
      initializing_ = false;
    }
    
    // Update image with a new Image
    protected void showImageValues()
    {
      // Reads the Input Image port directly and converts it to a WTImage for display. A missing
      // property leaves the image unchanged. A failed cast or a null value ends in the catch,
      // which reports the message instead of throwing.
      try
      {
        String imagePortName = "Input Image";
        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
        if(imagePropRef != null)
        {
          Port1 imagePort = (Port1)imagePropRef.getProperty();
          VTImage vtImage = (VTImage) imagePort.getValue();
          WTImage wtImage = (WTImage)vtImage.getAsWTBase();
          imagePanel_.updateImage(wtImage);
        }        
      }
      catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      } 
    }
    
    // Update Output Origin if it exists
    private void getOutputOrigin(Hashtable portValues)
    {
      // Acts only on a polled table; with null it does nothing. A fresh WTOrigin is built from the
      // polled point and angle before it is handed to the ROI as its extents.
      if(portValues != null)
      {
        String portName = "Output Best Origin Relative To RWC";
        WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + portName);
        if(wtOrigin != null)
        {
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
          if(portROI != null)
          {
            try
            {
              OriginROI2 originROI = (OriginROI2)portROI.getROI();
              WTOrigin wtOriginNew = new WTOrigin(wtOrigin.getPoint(), wtOrigin.getAngle());
              originROI.setOriginExtents(wtOriginNew);
            }
            catch(Exception e)
            {
              // Reports through the outer runtime's runtimePanel_ field, whereas the other
              // handlers call the inherited displayErrorMessage directly.
              CorrelationPatternFindRuntime.this.runtimePanel_.displayErrorMessage(e.getMessage());
            }
          }
        }
      }
    }
    
    // Update found match indication (labels, etc) 
    private void getFoundMatch(Hashtable portValues) 
    {
      // With a null table the values come from the tool's ports; otherwise they come from the
      // table. Both reads share one try block, so an exception while reading Found Match also
      // skips the Output Best Score update.
      try
      {
        String portName = "Found Match";
        WTBoolean wtFound = null;
        
        if(portValues == null)
        {
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {          
            Port1 port = (Port1)propRef.getProperty();
            VTBoolean vtFound = (VTBoolean)port.getValue();
            wtFound = (WTBoolean)vtFound.getAsWTBase();
          }
        }
        else
        {
          wtFound = (WTBoolean)portValues.get(fullToolName_ + portName);
        }
        
        if(wtFound != null)
        {
          // Example: a true value sets "Passed" in the pass colour and makes the best-origin ROI
          // visible; a false value sets "Failed" and hides it. A null value changes neither.
          if(wtFound.getVal())
          {
            foundText_.setText(Localizer.getString("Passed"));
            foundText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
          }
          else
          {
            foundText_.setText(Localizer.getString("Failed"));
            foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
          }
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
          if(portROI != null)
          {
            portROI.setVisible(wtFound.getVal());
          }
        }
        
        //Output Best Score
        portName = "Output Best Score";
        // The best score is read the same way as Found Match and shown in the Actual column.
        WTReal wtLevel = null;
        if(portValues == null)
        {
          PropertyReference propRef = toolInstance_.getProperty(portName);
          if(propRef != null)
          {          
            Port1 port = (Port1)propRef.getProperty();
            VTReal vtLevel = (VTReal)port.getValue();
            wtLevel = (WTReal)vtLevel.getAsWTBase();
          }
        }
        else
        {
          wtLevel = (WTReal)portValues.get(fullToolName_ + portName);
        }
        
        if(wtLevel != null)
        {
          // Uses the same pattern as the minimum score, so both columns show the same precision.
          String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(),MATCH_PATTERN);
          actualText_.setText(outputString);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());            
      }
    }
    
    // Handle Changes in Correlation model
    private void getCorrelationModel(Hashtable portValues)
    {
      if(portValues != null)
      {
        String portName = "Correlation Model";
        // Only acts on a polled table. The model ROI changes only when the table holds a model
        // value.
        WTCorrelationModel wtModel = (WTCorrelationModel)portValues.get(fullToolName_ + portName);
        if(wtModel != null)
        {
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Correlation Model");
          if(portROI != null)
          {
            try
            {
              CorrelationModelROI modelROI = (CorrelationModelROI)portROI.getROI();
              
              // The model is placed at the best origin found, not at the tool origin. If that key
              // is absent, the ROI keeps whatever origin it had before.
              WTOrigin wtOrigin  = (WTOrigin)portValues.get(fullToolName_ + "Output Best Origin Relative To RWC");
              if (wtOrigin != null)
              {
                modelROI.setOrigin(wtOrigin);
              }
              
              // The origin is set before the model, so the new model is applied to an ROI that is
              // already placed.
              modelROI.setCorrelationModel(wtModel);
            }
            catch(Exception e)
            {
              displayErrorMessage(e.getMessage());
            }
          }
        }
      }
    }
    
    // Handle changes in Shape List 
    private void getFindShapeList(Hashtable portValues)
    {
      if(portValues != null)
      {
        String portName = "Find Shape List";
        WTShapeList wtList = (WTShapeList)portValues.get(fullToolName_ + portName);
        if(wtList != null)
        {
          BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Find Shape List");
          if(portROI != null)
          {
            try
            {
              ShapeListROI listROI = (ShapeListROI)portROI.getROI();
              
              // Unlike the model, the shape list is positioned by the Tool Origin. A missing
              // origin leaves the ROI's previous one in place.
              WTOrigin wtOrigin  = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
              if (wtOrigin != null)
              {
                listROI.setOrigin(wtOrigin);
              }
              
              listROI.setShapeList(wtList);
            }
            catch(Exception e)
            {
              displayErrorMessage(e.getMessage());
            }
          }
        }
      }
    }
    
    // Handle changes in Match Sensitivity
    private void getMatchSensitivity(Hashtable portValues)
    {
      try
      {
        String portName = "Match Sensitivity";
        WTInteger wtLevel = null;
        Port1 port = null;
        
        // The patched flag is taken from the live port even when the value itself comes from the
        // table. If the property is missing, the flag stays false, and only a non-null table can
        // still supply a value.
        boolean portPatched = false;
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {          
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }
        
        if(portValues == null && port != null)
        {
          VTInteger vtLevel = (VTInteger)port.getValue();
          wtLevel = (WTInteger)vtLevel.getAsWTBase();
        }
        else if (portValues != null)
        {
          wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
        }
        
        if(wtLevel != null)
        {
          int value = 0;
          
          // The slider runs in the opposite direction of the port value
          switch(wtLevel.getVal())
          {
            case 0:
              value = HIGH_LEVEL;
              break;
            case 1:
              value = MED_HIGH_LEVEL;
              break;
            case 2:
              value = MED_LEVEL;
              break;
            case 3:
              value = MED_LOW_LEVEL;
              break;
            case 4:
              value = LOW_LEVEL;
              break;
          }
          
          searchSensitivitySlider_.setValue(value);
          updatePatchedState(searchSensitivitySlider_, portPatched);
          // This comes after updatePatchedState, so the slider ends up disabled whatever state
          // that call left it in; the panel only displays the level.
          searchSensitivitySlider_.setEnabled(false);
        }
      }      
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());  
      }
    }
    
    // Handle changes in Minimum Match Score
    private void getMinMatchScore(Hashtable portValues)
    {
      try
      {
        String portName = "Minimum Match Score";
        WTReal wtLevel = null;
        Port1 port = null;
        
        boolean portPatched = false;
        // Same two-source pattern as getMatchSensitivity: the patched flag comes from the port,
        // and the value comes from the port or the table.
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {          
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }
        
        if(portValues == null && port != null)
        {
          VTReal vtLevel = (VTReal)port.getValue();
          wtLevel = (WTReal)vtLevel.getAsWTBase();
        }
        else if (portValues != null)
        {
          wtLevel = (WTReal)portValues.get(fullToolName_ + portName);
        }
        
        if(wtLevel != null)
        {
          String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(),MATCH_PATTERN);
          minText_.setText(outputString);
          updatePatchedState(minText_, portPatched);
          // Disabled last, so the field stays read-only even when the port is patched.
          minText_.setEnabled(false);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());            
      }
    }
    
    // Handle changes in Angle Range Pattern field
    private void getAngleRangePattern(Hashtable portValues)
    {
      try
      {
        String portName = "Angle Range Pattern";
        WTInteger wtLevel = null;
        Port1 port = null;
        
        boolean portPatched = false;
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {          
          port = (Port1)propRef.getProperty();
          portPatched = port.isPatched();
        }
        
        if(portValues == null && port != null)
        {
          VTInteger vtLevel = (VTInteger)port.getValue();
          wtLevel = (WTInteger)vtLevel.getAsWTBase();
        }
        else if (portValues != null)
        {
          wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
        }
        
        if(wtLevel != null)
        {
          int selectedIndex = 0;
          
          // Maps the port value to a combo index. Example: port value 3 gives index 1, the
          // 90-degree entry, and port value 0 gives index 3, the 360-degree entry. Any other value
          // falls back to index 0.
          switch(wtLevel.getVal())
          {
            case 0:           // 360 Degrees
              selectedIndex = 3;
              break;
            case 1:           // 0 Degrees
              selectedIndex = 0;
              break;
            case 2:           // 180 Degrees
              selectedIndex = 2;
              break;
            case 3:           // 90 Degrees
              selectedIndex = 1;
              break;
          }
          
          // The index picks an entry from rotationComboItems_, so that array must follow the
          // combo's item order.
          updatePatchedStateCombo(rotationCombo_, portPatched, selectedIndex, rotationComboItems_);          
        }
        // Runs even when no value was found. The combo is enabled only for a patched port, and
        // only a patched combo has its background reset to BACKGROUND_COLOR.
        rotationCombo_.setEnabled(portPatched);
        if(portPatched)
        {
          rotationCombo_.setBackground(BACKGROUND_COLOR);
        }
      }
      catch(Exception ex)
      {
        displayErrorMessage(ex.getMessage());            
      }
    }
  }
}
