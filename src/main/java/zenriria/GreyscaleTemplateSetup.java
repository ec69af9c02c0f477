/*
 * Builds and drives the Swing setup screens for a greyscale template tool. The outer class pairs
 * an information panel with a five-card setup panel, routes setup events, and saves or restores
 * the last card and info page through ToolSetupChunk_. The inner panel copies named tool ports
 * into sliders, radio buttons, a combo box, a range scroll bar and text fields when it is entered.
 * Each control's listener writes its value back to the matching port, then retrains or reruns the
 * tool and redraws the image overlays. Two fields tie this together: initializing_, which stops
 * listeners from writing while controls are filled in by code, and ordinal_, which names the
 * visible card (0 general, 1 train, 2 difference, 3 blob analysis, 4 display).
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Floatable;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.GreyScaleTemplateModelROI;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTGreyScaleTemplateModel;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Setup for the grey scale template tool.
 */
public class GreyscaleTemplateSetup extends BaseToolSetup
{
	 /**
	  * Set when a type 6 setup event has rewritten the Shape List ROI relative to a new tool
	  * origin. The blob analysis card checks it when entered, clears it and retrains once, so the
	  * model follows the moved shapes before the tool is run.
	  */
	 protected boolean toolOriginChanged_;

    /**
     * Construct the setup for a grey scale template tool.
     *
     * @param parent        the tool being set up.
     * @param setupNotifier notifier for setup events.
     */
    protected GreyscaleTemplateSetup(Tool1 parent, SetupNotifier setupNotifier)
    {
        super(parent, setupNotifier);
        
      //information panel creation
        infoPanel_ = new InfoPanel(parent, setupNotifier, "Greyscale_Temp_Setup_Information",
          "images/GreyscaleTemplateInfo.png", "Greyscale_Temp_Setup_Info_Note_Text", null);

        // The setup panel is created after the info panel. Both are stored in base-class fields,
        // which enterToolSetup and exitToolSetup cast back to their concrete types to move the
        // saved ordinals in and out.
        setupPanel_ = new GreyscaleTemplateSetupPanel(parent, setupNotifier);
    }

    /**
     * Declares this tool's output ports in display order: a pass flag for blob sizes, the defect
     * and non-defect blob lists, the template model, the two measured blob sizes, and a success
     * port. The same object is filled and returned, so a call can be chained with createToolOutput
     * as the panel constructor does. The colors given to the non-defect list and the model match
     * the overlay colors registered in createROIs.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        toolOutput.addPort("Blob Sizes In Tolerance", DataType.kBoolean, false);

        ToolSetupSupport.ToolOutputPort port = toolOutput.addPort("Defect Blob List", 
          DataType.kBlobList, true, 3);
        // Unlike the other list ports, the defect blob list port starts with its data state
        // switched off.
        port.setPortDataState(false);

        port = toolOutput.addPort("Non-Defect Blob List", DataType.kBlobList, true, 
          1);
        port.setPassColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR);

        port = toolOutput.addPort("Grey Scale Template Model", 
          DataType.kGreyScaleTemplateModel, true, 1);
        port.setPassColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR);

        toolOutput.addPort("Maximum Blob Size Found", DataType.kReal, false);
        toolOutput.addPort("Total Blob Size Found", DataType.kReal, false);

        toolOutput.setHasSuccessPort(true);

        return toolOutput;
    }

    /**
     * Initial entry into this tool's setup.
     */
    void enterToolSetup()
    {
    	// A new ToolSetupChunk_ is filled from the tool's stored setup string. Its setup ordinal
    	// and info ordinal are pushed into the setup panel and the info panel before the base
    	// entry runs, so the saved card and info page are already set when the base code shows the
    	// screens.
    	toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((GreyscaleTemplateSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
                                                      
        super.enterToolSetup();
    }

    /**
     * Runs the base exit first, then copies the setup panel's current card and the info panel's
     * current page into the chunk and writes the chunk back to the tool. It depends on
     * enterToolSetup having run, because toolSetupChunk_ is created there.
     */
    void exitToolSetup()
    {
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((GreyscaleTemplateSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles three event types itself and passes every other type to the base class. Types 1 and
     * 2 carry a port name. For Input Image, type 1 re-enters the panel and enables the image cards
     * when the image is valid, and type 2 disables those cards when it is not. For Tool Origin,
     * both types rerun the tool and redraw the overlays, but only once a model has been trained.
     * Types 1 and 2 with any other port name fall through to the base handler.
     */
    public void eventOccurred(SetupEvent e) 
    {
        GreyscaleTemplateSetupPanel setupPanel = (GreyscaleTemplateSetupPanel)setupPanel_;

       boolean handled = false;
       switch(e.getType())
       {
          case 1:
          {
             String portName = (String)e.getData();
             if(portName.equals("Input Image"))
             {
                // Re-entering the panel reloads every control from the ports before the train,
                // blob and difference buttons are enabled. When the image is not valid, the
                // buttons are left in whatever state they were already in.
                boolean imageOK=isValidImageInPort();
                    
                if(imageOK)
                {
                   // all should be enabled
                   setupPanel.enterPanel();
                                              
                   setupPanel.trainRB_.setEnabled(true);
                   setupPanel.blobAnalysisRB_.setEnabled(true);
                   setupPanel.differenceRB_.setEnabled(true);
                }

                handled = true;
             }
             else 
             if(portName.equals("Tool Origin"))
             {
                // The rerun is skipped until hasBeenTrained finds a model mask, so moving the
                // origin leaves an untrained tool untouched.
                if(setupPanel.hasBeenTrained())
                {
                   toolInstance_.run();
                   setupPanel.imagePanel_.updateROIs();
                }
                handled = true;
             }
              break;
          }
        
          case 2:
          {
             String portName = (String)e.getData();
             if(portName.equals("Input Image"))
             {
                boolean imageOK = isValidImageInPort();
                if(!imageOK)
                {
                   // only general image should be enabled
                   setupPanel.trainRB_.setEnabled(false);
                   setupPanel.blobAnalysisRB_.setEnabled(false);
                   setupPanel.differenceRB_.setEnabled(false);
                }
                handled = true;
             }
             else 
             if(portName.equals("Tool Origin"))
             {
                if(setupPanel.hasBeenTrained())
                {
                  toolInstance_.run();
                  setupPanel.imagePanel_.updateROIs();
                }
                handled = true;
             }
              break;
          }
          case 6:
          {
             // Type 6 data is cast straight to the new tool origin. Any other payload type would
             // fail here with a ClassCastException.
             WTOrigin wtOrigin = (WTOrigin)e.getData();
                   
             // get the shape list roi and write it back.
             BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
        
             if (portROI != null)
             {
                int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                PropertyReference ref = toolInstance_.getProperty(indexOfPort); 
                Port1 port = (Port1)ref.getProperty();
                 
                // A patched Shape List port gets its value from somewhere else, so only an
                // unpatched one is rebuilt against the new origin and written back.
                if ( !port.isPatched() )
                {
                   // if no input ROI, don't set 
                   ShapeListROI roi = (ShapeListROI)portROI.getROI();
                                  
                   if (roi != null)
                   {
                      // The ROI is made relative to wtOrigin before writeShapeListROItoPort stores
                      // it. toolOriginChanged_ is set only when that write succeeds, so a failed
                      // write does not trigger a retrain on the blob card.
                      roi.makeRelativeTo(wtOrigin);
                             
                      if (writeShapeListROItoPort(roi)) 
                         toolOriginChanged_ = true;
                   }
                }
             }
             // Type 6 always counts as handled, even when there is no Shape List overlay or the
             // port is patched, so the base class never receives it.
             handled = true;
             break;
          }          
       }
       if (!handled)
       {
          super.eventOccurred(e);
       }
    }
    
    /**
     * Copies the ROI's shape list into the Shape List port, wrapped in a VTShapeList. Returns
     * false for a null ROI, for a tool without that port, or when the copy or the write throws,
     * and true otherwise. setShapeROI and the origin handler use the result to decide whether to
     * go on and train or to flag the origin change.
     */
    boolean writeShapeListROItoPort(ShapeListROI roi)
    {
       boolean success = true;
       try
       {
          if (roi != null)
          {
             String portName = "Shape List";
             PropertyReference ref = toolInstance_.getProperty(portName);
             if ((ref != null))
             {
                Port1 port1 = (Port1)ref.getProperty();
                WTShapeList wtShapeListROI = roi.getShapeList();
                VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
                port1.setValue(vtShapeListROI);
             }
             else
                success = false;   
          }
          else
          {
             success = false;
          }
       }
       catch(Exception e)
       {
          success = false;
       }
       return success;
    }
    
    /**
     * Stores a newly constructed WTGreyScaleTemplateModel in the model port. setShapeROI calls
     * this instead of training when the shape list holds no shapes. Returns false if the port is
     * missing or the write throws, and true otherwise.
     */
    boolean writeEmptyGreyscaleTemplateModeltoPort()
    {
       boolean success = true;
       try
       {
          String portName = "Grey Scale Template Model";
          PropertyReference ref = toolInstance_.getProperty(portName);
          if ((ref != null))
          {
             Port1 port1 = (Port1)ref.getProperty();
             WTGreyScaleTemplateModel wtModel = new WTGreyScaleTemplateModel(); 
             VTGreyScaleTemplateModel vtModel = new VTGreyScaleTemplateModel(wtModel);
             port1.setValue(vtModel);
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
    
   //*************** GreyscaleTemplateSetupPanel *********************
   class GreyscaleTemplateSetupPanel extends BaseSetupPanel implements ActionListener
   {
        /**
         * Card-based panel holding the image view, a button bar and five cards. consoleUtils_
         * parses the numeric text fields, formats them and checks their ranges.
         */
        private ConsoleUtils consoleUtils_  = ConsoleUtils.getInstance();
		
        /**
         * Cleared on every enterPanel, so the display card builds its table once per entry, on the
         * first visit.
         */
        private boolean displaySetupInitialized_;
        
        // true while the controls are being filled in, so their listeners
        // do not write back to the tool
        private boolean initializing_;
     
      // shows the difference image
        private BaseImagePanel diffImagePanel_;
     
      // the panel that was last selected by the user, kept up to date
      // for persistance.
      // Updated every time a different panel is selected.
      private int ordinal_; 
     
        /**
         * Button-bar toggles that select the cards. Train, difference and blob analysis are
         * enabled only while the input image is valid; general and display are always available.
         */
        private JToggleButton generalRB_;
        private JToggleButton trainRB_;
        private JToggleButton differenceRB_;
        private JToggleButton blobAnalysisRB_;
        private JToggleButton displayRB_;
     
         /**
          * Card names used both when the cards are added to lowerHalf_ and when actionPerformed
          * calls cardlayout_.show, so each pair must match exactly.
          */
         private String generalTag_;
         private String trainTag_;
         private String differenceTag_;
         private String blobAnalysisTag_;
         private String displayTag_;
         
         /**
          * Train mode choice. edgeRB_ writes Train Mode 0 and shows edgeSection_; thresholdRB_
          * writes 2 and shows thresholdSection_.
          */
         private JRadioButton edgeRB_;
         private JRadioButton thresholdRB_;
         /**
          * The standoff slider counts whole pixels from 0 to 10. Its value is converted to port
          * units with the image's units per pixel.
          */
         private JSlider standoffSlider_;
         private JTextField protectedText_;
       
         /**
          * Protected feature size in pixels. The min and max bounds come from the port's limits
          * divided by units per pixel, and setMinSizeProtected range-checks typed values against
          * them.
          */
         private double standoffMinSize_ = 0;
         private double minStandoffMinSize_ = 0;
         private double maxStandoffMinSize_ = 0;
         /**
          * The selected index is written directly as Train Grey Level Threshold Type. This makes
          * index 3 the fixed range and index 4 the centered type that getFixedThresholdRange lays
          * out around zero.
          */
         private JComboBox thresholdTypeCombo_;
         /**
          * Holds the same five localized strings as the combo, in the same order, and is handed to
          * updatePatchedStateCombo when the panel is entered.
          */
         private String[] threshholdTypeComboItems_ ;
         /**
          * Edits the fixed threshold range. Its bounds are 0..100 for an ordinary range and
          * -100..100 for the centered type.
          */
         private RangeScrollBar thresholdRangeScroll_;
         private JCheckBox blobAnalysisCheck_;
         private JTextField maxBlobsText_;
         private JTextField maxTotalText_;
         private JLabel actualBlobsText_;
         private JLabel actualTotalText_;
       
         /**
          * Blob limits are kept in the port's own units, with bounds read from the port. Unlike
          * the standoff values, they are never scaled by units per pixel.
          */
         private double blobMaxSize_ = 0;
         private double minBlobMaxSize_ = 0;
         private double maxBlobMaxSize_ = 0;
         private double totalMaxSize_ = 0;
         private double minTotalMaxSize_ = 0;
         private double maxTotalMaxSize_ = 0;
       
        private BaseGeneralPane generalPane_;
         
         private JPanel typePanel_;
         private JPanel thresholdRangePanel_;
         
         /**
          * Match sensitivity runs from 0 to 5. Positions 0..4 map in reverse to port levels 4..0,
          * and 5 selects a fixed threshold, which reveals matchThresholdPanel_ and matchSlider_.
          */
         private JSlider sensitivitySlider_;
         private JPanel thresholdPanel_;
         private JPanel matchThresholdPanel_;
         private JSlider matchSlider_;
		private JLabel passedText_;
        
		/**
		 * One decimal place of precision, so precisionMultipler_ is 10. The fixed-threshold
		 * sliders span 0..1000, and a slider value of 455 is written as 45.5.
		 */
		private int precision_ = 1;
		private double precisionMultipler_;
		/**
		 * Raised while exitPanel's untrained-model dialog is open and cleared after it closes, so
		 * exitPanel does not open a second copy while one is showing.
		 */
		private boolean trainModelMsgDisplayed_;
		
		/**
		 * thresholdSection_ and edgeSection_ take turns inside modeSection_ according to the train
		 * mode. enterPanel and setTrainMode remove one and add the other.
		 */
		private JPanel thresholdSection_;
		private JPanel modeSection_;
		private JPanel edgeSection_;
		private JSlider edgeSensitivitySlider_;
		private JPanel edgeThresholdPanel_;
		private JSlider edgeSlider_;
		
		private BaseDisplayPane displayPanel_;
	  
	  // a hashtable with entries consisting of the name and roi color
	  // of the rois that may be managed in this subroutine
	  private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();          

        /**
         * Positions on the two sensitivity sliders. LOW_LEVEL through HIGH_LEVEL are graded levels
         * labelled from More to Less, and FIXED_THRESHOLD_LEVEL (5) switches to a fixed value.
         * LOW_LEVEL is also the minimum of the fixed-threshold sliders.
         */
        private static final int LOW_LEVEL = 0;
        private static final int MED_LOW_LEVEL = 1;
        private static final int MED_LEVEL = 2;
        private static final int MED_HIGH_LEVEL = 3;
        private static final int HIGH_LEVEL = 4;
        private static final int FIXED_THRESHOLD_LEVEL = 5;

        /**
         * Format pattern with no fractional digits. It is passed to consoleUtils_ for the
         * protected size field and both blob limit fields.
         */
        private static final String MIN_SIZE_PATTERN = "#####0";

        /**
         * Builds every control and all five cards while initializing_ is true, so listeners fired
         * during construction do not write to the tool; the flag is cleared only as the last step.
         * No port values are loaded here: enterPanel fills the controls each time the panel is
         * shown.
         */
        GreyscaleTemplateSetupPanel(Tool1 parent, SetupNotifier setupNotifier)
        {
           super(parent, setupNotifier, false);
     
           // Computed before any slider is created, because the fixed-threshold slider ranges
           // depend on it: 10 to the power 1 is 10, giving a range of 0..1000.
           precisionMultipler_ = Math.pow(10,precision_);
        
           initializing_ = true;
           // The panel itself receives card button presses in actionPerformed.
           buttonBar_.addActionListener(this);
     
           generalRB_ = buttonBar_.addButton(Localizer.getString("General"), 
             Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
           trainRB_ = buttonBar_.addButton(Localizer.getString("Greyscale_Temp_Setup_TrainRB_Label"),
             Localizer.getString("Greyscale_Temp_Setup_TrainRB_Tooltip"));
           differenceRB_= buttonBar_.addButton(Localizer.getString("Greyscale_Temp_Setup_DifferenceRB_Label"),
             Localizer.getString("Greyscale_Temp_Setup_DifferenceRB_Tooltip"));
           blobAnalysisRB_ = buttonBar_.addButton(Localizer.getString("Greyscale_Temp_Setup_BlobRB_Label"),
             Localizer.getString("Greyscale_Temp_Setup_BlobRB_Tooltip"));
           displayRB_= buttonBar_.addButton(Localizer.getString("Display"), 
             Localizer.getString("Setup_DisplayRB_Tooltip"));
        
           // image panel that writes back and retrains when the shape list ROI changes
           imagePanel_ = new BaseImagePanel(parent, setupNotifier)
           {
              protected void roiChanged(BaseImagePanel.PortROI portROI)
              {
                 if (portROI.getPortName().equals("Shape List"))
                    setShapeROI(portROI);
              }
           };
     
           addPanelUpperHalf();
           // Registers the five overlay ports on imagePanel_ and records their colors in
           // setupROIs_, which the display pane is given below.
           createROIs();
     
           // diff image panel
           diffImagePanel_ = new BaseImagePanel(parent, setupNotifier);
           // The difference view shows its image name and has a fixed size. It takes the main
           // image panel's place only while the difference card is showing.
           diffImagePanel_.roiEditor_.setImageNameVisible(true);
           diffImagePanel_.setPreferredSize(new Dimension(436,321));
        
           generalTag_ = new String("general");
           trainTag_ = new String("train");
           differenceTag_ = new String("diff");
           blobAnalysisTag_ = new String("blob");
           displayTag_ = new String("display");
           
           addPanelLowerHalf();
        
           generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);

           // The display pane receives the same output port list that getToolOutput declares,
           // along with the overlay colors collected in setupROIs_.
           ToolSetupSupport.ToolOutput toolOutput  = getToolOutput(ToolSetupSupport.createToolOutput(96));
        
           displayPanel_ = new BaseDisplayPane(GreyscaleTemplateSetupPanel.this, toolOutput);
           displayPanel_.setSetupROIs(setupROIs_);
        

		 //**************************** Train Panel User Interface ********************************************************
          
           JPanel roiSection = new JPanel();
           roiSection.setLayout(new VerticalFlowLayout());
           roiSection.setBorder(new EmptyBorder(-5,-2,-5,0));
           ((VerticalFlowLayout)roiSection.getLayout()).setAlignment(0);
        
           //**************************** Mode Panel and Train Mode Setup Panels ********************************************
           JPanel outerModeSection = new JPanel();
           outerModeSection.setBorder(new EmptyBorder(-5,-5,-5,-5));
           ((FlowLayout)outerModeSection.getLayout()).setAlignment(FlowLayout.LEFT);
        
           modeSection_ = new JPanel();
           outerModeSection.add(modeSection_);
        
           modeSection_.setLayout(new VerticalFlowLayout());
           ((VerticalFlowLayout)modeSection_.getLayout()).setAlignment(0);
           // Fixed pixel sizes are applied only when the system font is not in use. With the
           // system font, components keep their natural sizes, and this pattern repeats throughout
           // the constructor.
           if(!ToolSetupSupport.useSystemFont())
              modeSection_.setPreferredSize(new Dimension(440,175));


            JPanel outerModePanel = new JPanel();
            ((FlowLayout)outerModePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            outerModePanel.setBorder(new EmptyBorder(-8,-12,-5,-5));      

        	JPanel modePanel = new JPanel();
        	modePanel.setBorder(new EmptyBorder(0,-3,-5,0));
        	
            outerModePanel.add(modePanel);
            modeSection_.add(outerModePanel);
            roiSection.add(outerModeSection);
            modePanel.setLayout(new GridBagLayout());
            
            Font  borderFont = modePanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
        	   borderFont = BOLD_FONT;
            
            CompoundBorder modeBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder( 
               BorderFactory.createLineBorder(Color.ORANGE), 
               Localizer.getString("Greyscale_Temp_Setup_Mode_BorderTitle"), 
               TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK),
               new EmptyBorder(0,0,-5,0));            
           modeSection_.setBorder(modeBorder);
            
            edgeRB_ = new JRadioButton(Localizer.getString("Greyscale_Temp_Setup_EdgeRB_Label"));
            edgeRB_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_EdgeRB_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
        	   edgeRB_.setFont(PLAIN_FONT);
            edgeRB_.addActionListener(this);
            if(!ToolSetupSupport.useSystemFont())
            edgeRB_.setPreferredSize(new Dimension(90,18));
            
            thresholdRB_ = new JRadioButton(Localizer.getString("Greyscale_Temp_Setup_ThresholdRB_Label"));
            thresholdRB_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_ThresholdRB_Tooltip"));
            if(!ToolSetupSupport.useSystemFont())
        	  thresholdRB_.setFont(PLAIN_FONT);
            thresholdRB_.addActionListener(this);
            if(!ToolSetupSupport.useSystemFont())
            thresholdRB_.setPreferredSize(new Dimension(80,18));
            
            // Grouping makes edge and threshold mutually exclusive, so setTrainMode and enterPanel
            // can read the mode from thresholdRB_ alone.
            ButtonGroup modeButtonGroup = new ButtonGroup();
            modeButtonGroup.add(edgeRB_);
            modeButtonGroup.add(thresholdRB_);
            
            // The mode illustration icons are loaded as resources relative to this class's
            // package.
            Class resourceClass = this.getClass();
                       
            ImageIcon edgeIcon  = new ImageIcon(resourceClass.getResource("images/GreyscaleTempEdgeDetect.png"));
                      JLabel edgeImageHolder = new JLabel("");
                      edgeImageHolder.setIcon(edgeIcon);
            ImageIcon brightIcon  = new ImageIcon(resourceClass.getResource("images/GreyscaleTempThreshBright.png"));
                      JLabel brightImageHolder = new JLabel("");
                      brightImageHolder.setIcon(brightIcon);
            ImageIcon darkIcon  = new ImageIcon(resourceClass.getResource("images/GreyscaleTempThreshDark.png"));
                      JLabel darkImageHolder = new JLabel("");
                      darkImageHolder.setIcon(darkIcon);
            
            modePanel.add(edgeRB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    		modePanel.add(thresholdRB_, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 70, 0, 10), 0, 0));
    		
    		modePanel.add(edgeImageHolder, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 5, 0), 0, 0));
    		
    		modePanel.add(brightImageHolder, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 70, 5, 0), 0, 0));
    		
    		modePanel.add(darkImageHolder, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 20, 5, 0), 0, 0));
    		
    		//****************************Modes Threshold Screen ********************************************
    		thresholdSection_ = new JPanel();
    		((FlowLayout)thresholdSection_.getLayout()).setAlignment(FlowLayout.LEFT);
    		thresholdSection_.setBorder(new EmptyBorder(-3,-10,-7,-7));
    		
    		typePanel_ = new JPanel();
    		thresholdSection_.add(typePanel_);
    		thresholdSection_.add(Box.createHorizontalStrut(17));
    		
    		typePanel_.setLayout(new VerticalFlowLayout());
    		((VerticalFlowLayout)typePanel_.getLayout()).setAlignment(0);
    		
        	JLabel typeLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Threshold_Type_Label"));
          if(!ToolSetupSupport.useSystemFont())
           typeLabel.setFont(PLAIN_FONT);
        	typeLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Threshold_Type_Tooltip"));
        	typePanel_.add(typeLabel);
          if(!ToolSetupSupport.useSystemFont())
           typePanel_.setPreferredSize(new Dimension(209,65));
          
        	typePanel_.setBorder(new EmptyBorder(-4,0,0,0));
        	Vector<String> types = new Vector<String>();
        	types.add(Localizer.getString("Thresh_Method_Auto_Bright"));
        	types.add(Localizer.getString("Thresh_Method_Auto_Dark"));
        	types.add(Localizer.getString("Thresh_Method_Auto_Uniform")); 

        	types.add(Localizer.getString("Fixed_Threshold_Range"));
        	types.add(Localizer.getString("Thresh_Method_Fixed_Centered"));     	         	
        	
        	thresholdTypeCombo_ = new JComboBox(types);
        	if(!ToolSetupSupport.useSystemFont())
            thresholdTypeCombo_.setPreferredSize(new Dimension(209,18));
        	if(!ToolSetupSupport.useSystemFont())
        	 thresholdTypeCombo_.setFont(PLAIN_FONT);
        	// Combo changes write to the tool only after initialization. Selecting the stored type
        	// in enterPanel therefore does not retrain.
        	thresholdTypeCombo_.addActionListener(new ActionListener()
	      {	
	         public void actionPerformed(ActionEvent e)
	         {
	            if (!initializing_)
	               setThresholdType();
	         }
	      });
        	
         // Built in the same order as the combo's items, so an index taken from the port selects
         // the matching text.
         threshholdTypeComboItems_= new String[5];
         threshholdTypeComboItems_[0] = Localizer.getString("Thresh_Method_Auto_Bright");
         threshholdTypeComboItems_[1] = Localizer.getString("Thresh_Method_Auto_Dark");
         threshholdTypeComboItems_[2] = Localizer.getString("Thresh_Method_Auto_Uniform");
         threshholdTypeComboItems_[3] = Localizer.getString("Fixed_Threshold_Range");
         threshholdTypeComboItems_[4] = Localizer.getString("Thresh_Method_Fixed_Centered");
         
        	typePanel_.add(thresholdTypeCombo_);

			thresholdRangePanel_ = new JPanel();
			thresholdRangePanel_.setLayout(new BorderLayout());
         Font  borderPlainFont = typePanel_.getFont();
         if(!ToolSetupSupport.useSystemFont())
          borderPlainFont = PLAIN_FONT;
			
			CompoundBorder rangeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK),
              new EmptyBorder(-2,0,-2,0));
			thresholdRangePanel_.setBorder(rangeBorder);
			thresholdRangePanel_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Threshold_Range_Tooltip"));
			thresholdSection_.add(thresholdRangePanel_);
        
			// The range bar starts in the ordinary 0..100 layout with one decimal of precision.
			// getFixedThresholdRange switches its bounds and mode to suit the threshold type.
			thresholdRangeScroll_ = new RangeScrollBar();
			thresholdRangeScroll_.setPrecision(1);
         if(!ToolSetupSupport.useSystemFont())
			thresholdRangeScroll_.setPreferredSize(new Dimension(180,50));
         if(!ToolSetupSupport.useSystemFont())
          thresholdRangeScroll_.setTextFont(PLAIN_FONT);
			thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
         thresholdRangeScroll_.setTrackBackground(Color.WHITE);
			thresholdRangeScroll_.setRangeScrollMin(0);
			thresholdRangeScroll_.setRangeScrollMax(100);
			thresholdRangeScroll_.setBorder(new EmptyBorder(-5,0,-10,0));
        
			// Writes only when dragging has stopped and the panel is not initializing, so a
			// completed adjustment causes one retrain rather than one per step.
			thresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()
		   {
		      public void adjustmentValueChanged(AdjustmentEvent e)
		      {
		         if (!initializing_  && !thresholdRangeScroll_.getValueIsAdjusting())
		            setThresholdRange();    
		      }
		   });
           			
			thresholdRangePanel_.add(thresholdRangeScroll_, BorderLayout.CENTER);
			
			//****************************Modes Edge Detect Screen ********************************************
			
			edgeSection_ = new JPanel();
			((FlowLayout)edgeSection_.getLayout()).setAlignment(FlowLayout.LEFT);
			edgeSection_.setBorder(new EmptyBorder(-3,-7,-5,-4));
        	
			JPanel edgeDetectPanel = new JPanel();
			edgeDetectPanel.setLayout(new BorderLayout());
			CompoundBorder edgeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Sensitivity"), TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK),  
              new EmptyBorder(-2,0,0,0));
			edgeDetectPanel.setBorder(edgeBorder);
			// Six snapped positions, 0..5, labelled More, three blanks, Less and Fixed. For
			// positions 0..4 the port stores the reverse order.
			edgeSensitivitySlider_ = new JSlider(LOW_LEVEL, FIXED_THRESHOLD_LEVEL);
			edgeSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(edgeSensitivitySlider_));
			if(!ToolSetupSupport.useSystemFont())
               edgeSensitivitySlider_.setPreferredSize(new Dimension(209,50));
            else
               edgeSensitivitySlider_.setPreferredSize(new Dimension(239,50));               
			edgeSensitivitySlider_.setBackground(BACKGROUND_COLOR);
         if(!ToolSetupSupport.useSystemFont())
          edgeSensitivitySlider_.setFont(PLAIN_FONT);
			edgeSensitivitySlider_.setMajorTickSpacing(1);
			edgeSensitivitySlider_.setPaintLabels(true);
			edgeSensitivitySlider_.setPaintTicks(true);
			edgeSensitivitySlider_.setSnapToTicks(true);
			edgeSensitivitySlider_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Edge_Sens_Tooltip"));
		    Hashtable<Integer,JLabel> labelTableEdge = new Hashtable<Integer,JLabel>(6);                
			JLabel moreEdge = new JLabel(Localizer.getString("More"));
         if(!ToolSetupSupport.useSystemFont())
			moreEdge.setFont(PLAIN_FONT);
		    JLabel lessEdge = new JLabel(Localizer.getString("Less"));
          if(!ToolSetupSupport.useSystemFont())
		   lessEdge.setFont(PLAIN_FONT);
		    JLabel fixedEdge = new JLabel(Localizer.getString("Fixed"));
         if(!ToolSetupSupport.useSystemFont())
		   fixedEdge.setFont(PLAIN_FONT);
			labelTableEdge.put(new Integer(LOW_LEVEL), moreEdge);
			labelTableEdge.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
			labelTableEdge.put(new Integer(MED_LEVEL), new JLabel(""));
			labelTableEdge.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
			labelTableEdge.put(new Integer(HIGH_LEVEL), lessEdge);
			labelTableEdge.put(new Integer(FIXED_THRESHOLD_LEVEL), fixedEdge);
			edgeSensitivitySlider_.setLabelTable(labelTableEdge);
			// Same guard as the other sliders: write once the value settles, and never during
			// initialization. Each accepted change retrains through setEdgeDetectSensitivity.
			edgeSensitivitySlider_.addChangeListener(new ChangeListener()
		   {
		      public void stateChanged(ChangeEvent e)
		      {
		         if (!edgeSensitivitySlider_.getValueIsAdjusting()  && !initializing_ )
		            setEdgeDetectSensitivity();    
		      }
		   });
			edgeDetectPanel.add(edgeSensitivitySlider_, BorderLayout.CENTER);
			edgeSection_.add(edgeDetectPanel);
	
			edgeThresholdPanel_ = new JPanel();
			edgeThresholdPanel_.setLayout(new BorderLayout());
			CompoundBorder edgeBorder1 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Threshold"), TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK),
              new EmptyBorder(-5,0,0,0));
			edgeThresholdPanel_.setBorder(edgeBorder1);
			// Fixed edge value slider in tenths: 0..1000 stands for 0.0..100.0. It is shown only
			// when edge sensitivity is set to Fixed.
			edgeSlider_ = new JSlider(LOW_LEVEL, (int)(100*precisionMultipler_));
			edgeSlider_.setUI(new BaseSetupPanel.SetupSliderUI(edgeSlider_));
			if(!ToolSetupSupport.useSystemFont())
           edgeSlider_.setPreferredSize(new Dimension(187,50));
        else
           edgeSlider_.setPreferredSize(new Dimension(217,50));               
			edgeSlider_.setBackground(BACKGROUND_COLOR);
			edgeSlider_.setMajorTickSpacing(20);
			edgeSlider_.setPaintLabels(true);
			edgeSlider_.setPaintTicks(true);
			edgeSlider_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Fixed_Threshold_Tooltip"));
			createFloatSliderLabels(edgeSlider_, precision_, precisionMultipler_, 20, LOW_LEVEL, 100*precisionMultipler_, borderPlainFont);
			edgeSlider_.addChangeListener(new ChangeListener()
		   {
		      public void stateChanged(ChangeEvent e)
		      {
		         if (!edgeSlider_.getValueIsAdjusting()  && !initializing_)
		            setFixedEdgeThreshold();    
		      }
		   });
			edgeThresholdPanel_.add(edgeSlider_, BorderLayout.CENTER);
		
			edgeSection_.add(edgeThresholdPanel_);
        	
			JPanel standoffPanel = new JPanel();
			((FlowLayout)standoffPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			JPanel standoffSection = new JPanel();
			((FlowLayout)standoffSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			standoffSection.setBorder(new EmptyBorder(-7,-5,-7,0));
			
			roiSection.add(standoffSection);
			
			// The threshold section is the default content of the mode box. enterPanel and
			// setTrainMode swap in the edge section when edge mode is selected.
			modeSection_.add(thresholdSection_);

			standoffSection.add(standoffPanel);
			CompoundBorder standoffBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), 
           Localizer.getString("Greyscale_Temp_Setup_Standoff_BorderTitle"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK),
              new EmptyBorder(0,0,-3,0));
			standoffPanel.setBorder(standoffBorder);
			if(!ToolSetupSupport.useSystemFont())
			standoffPanel.setPreferredSize(new Dimension(440,75));
        
            // Works in whole pixels with snapped integer steps. A stored distance is truncated to
            // a whole pixel count when it is read back in enterPanel.
            standoffSlider_ = new JSlider(0, 10);
            standoffSlider_.setUI(new BaseSetupPanel.SetupSliderUI(standoffSlider_));
            standoffSlider_.setBackground(BACKGROUND_COLOR);
            standoffSlider_.setMajorTickSpacing(1);
            standoffSlider_.setPaintLabels(true);
            standoffSlider_.setSnapToTicks(true);
        	standoffSlider_.setBorder(new EmptyBorder(-8,0,-8,0));
        	standoffSlider_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Standoff_Tooltip"));
        	
        	// Restyles the numeric labels that the slider generated for its major ticks once label
        	// painting was switched on.
        	Dictionary table = standoffSlider_.getLabelTable();
        	Enumeration labels = table.elements();
        	while(labels.hasMoreElements())
        	{
        	   JLabel label = (JLabel)labels.nextElement();
            if(!ToolSetupSupport.useSystemFont())
             label.setFont(PLAIN_FONT);
        	}
        	
         standoffSlider_.setPaintTicks(true);
        	
         if(!ToolSetupSupport.useSystemFont())
           standoffSlider_.setPreferredSize(new Dimension(220, 47));   
         else
            standoffSlider_.setPreferredSize(new Dimension(standoffSlider_.getPreferredSize().width, 70));   
                        
            standoffSlider_.addChangeListener(new ChangeListener()
		   {
		      public void stateChanged(ChangeEvent e)
		      {
		         // A settled standoff change writes the distance and retrains through
		         // setStandoffDistance.
		         if (!standoffSlider_.getValueIsAdjusting()  && !initializing_)
		            setStandoffDistance();    
		      }
		   });
            
            standoffPanel.add(standoffSlider_);
            
			JPanel protectedSection = new JPanel();
			((FlowLayout)protectedSection.getLayout()).setAlignment(FlowLayout.LEFT);
			if(!ToolSetupSupport.useSystemFont())
			protectedSection.setPreferredSize(new Dimension(160,44));
			standoffPanel.add(Box.createHorizontalStrut(32));
			standoffPanel.add(protectedSection);
        
			JLabel protectedLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Standoff_Protected_Label"));
         if(!ToolSetupSupport.useSystemFont())
			protectedLabel.setFont(PLAIN_FONT);
			protectedLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Standoff_Protected_Tooltip"));
			protectedSection.add(protectedLabel);
			
			protectedText_ = new JTextField();
			protectedText_.setHorizontalAlignment(JTextField.RIGHT);
			if(!ToolSetupSupport.useSystemFont())
			protectedText_.setPreferredSize(new Dimension(45,18));
         else        
          protectedText_.setPreferredSize(new Dimension(65,  protectedText_.getPreferredSize().height));
			if(!ToolSetupSupport.useSystemFont())
			protectedText_.setFont(PLAIN_FONT);
			// Pressing Enter and losing focus both commit the protected size, so a value typed and
			// then tabbed away from is still validated and written.
			protectedText_.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	            setMinSizeProtected();
	         }
	      });
			protectedText_.addFocusListener(new FocusListener()
	      {
	         public void focusGained(FocusEvent e)
	         {
	            
	         }

	         public void focusLost(FocusEvent e)
	         {
	            setMinSizeProtected();
	         }
	      });
			protectedSection.add(protectedText_);
        
			JPanel passedOuterPanel = new JPanel();
			passedOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)passedOuterPanel.getLayout()).setAlignment(0);
			passedOuterPanel.setBorder(new EmptyBorder(-5,-5,-7,0));
			JPanel passedPanel = new JPanel();
			passedPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
			passedOuterPanel.add(passedPanel);
			((FlowLayout)passedPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
         if(!ToolSetupSupport.useSystemFont())
			passedLabel.setFont(PLAIN_FONT);
			// Starts as Failed. getFoundBlobSizes updates it from the Blob Sizes In Tolerance port
			// after each run.
			passedText_ = new JLabel(Localizer.getString("Failed"));
         if(!ToolSetupSupport.useSystemFont())
			passedText_.setFont(PLAIN_FONT);
			passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
			passedPanel.add(passedLabel);
			passedPanel.add(passedText_);
        
			JPanel outerDifferenceSection = new JPanel();
			((FlowLayout)outerDifferenceSection.getLayout()).setAlignment(FlowLayout.LEFT);
			outerDifferenceSection.setBorder(new EmptyBorder(-5,-5,0,-3));
			
			JPanel diffSection = new JPanel();
			diffSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)diffSection.getLayout()).setAlignment(0);
			diffSection.setBorder(new EmptyBorder(-5,-2,0,-5));
        	outerDifferenceSection.add(diffSection);
        
			thresholdPanel_ = new JPanel();
			((FlowLayout)thresholdPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			thresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Greyscale_Temp_Setup_Match_BorderTitle"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
        if(!ToolSetupSupport.useSystemFont())
          thresholdPanel_.setPreferredSize(new Dimension(441,120));
			diffSection.add(thresholdPanel_);
        
			matchThresholdPanel_ = new JPanel();
			// Hidden until match sensitivity is set to Fixed. enterPanel and setMatchSensitivity
			// show or hide it.
			matchThresholdPanel_.setVisible(false);
			matchThresholdPanel_.setLayout(new BorderLayout());
			matchThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Sensitivity"), TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK));
			// Fixed match threshold in tenths, on the same 0..1000 scale as the fixed edge slider.
			matchSlider_ = new JSlider(LOW_LEVEL, (int)(100*precisionMultipler_));
			matchSlider_.setUI(new BaseSetupPanel.SetupSliderUI(matchSlider_));
			if(!ToolSetupSupport.useSystemFont())
           matchSlider_.setPreferredSize(new Dimension(180,50));
			matchSlider_.setBackground(BACKGROUND_COLOR);
			matchSlider_.setMajorTickSpacing(20);
			matchSlider_.setPaintLabels(true);
			matchSlider_.setPaintTicks(true);
			matchSlider_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Match_Threshold_Tooltip"));
			createFloatSliderLabels(matchSlider_, precision_, precisionMultipler_, 20, LOW_LEVEL, 100*precisionMultipler_, borderPlainFont);
			matchSlider_.addChangeListener(new ChangeListener()
		   {
		      public void stateChanged(ChangeEvent e)
		      {
		         if (!matchSlider_.getValueIsAdjusting()  && !initializing_)
		            setFixedMatchThreshold();    
		      }
		   });
			matchThresholdPanel_.add(matchSlider_, BorderLayout.CENTER);
        
			JPanel sensitivityPanel = new JPanel();
			sensitivityPanel.setLayout(new BorderLayout());
			sensitivityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Sensitivity"), TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK));
			sensitivitySlider_ = new JSlider(LOW_LEVEL, FIXED_THRESHOLD_LEVEL);
			sensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(sensitivitySlider_));
			if(!ToolSetupSupport.useSystemFont())
           sensitivitySlider_.setPreferredSize(new Dimension(210,50));
        else
           sensitivitySlider_.setPreferredSize(new Dimension(240,50));
			sensitivitySlider_.setBackground(BACKGROUND_COLOR);
         if(!ToolSetupSupport.useSystemFont())
          sensitivitySlider_.setFont(PLAIN_FONT);
			sensitivitySlider_.setMajorTickSpacing(1);
			sensitivitySlider_.setPaintLabels(true);
			sensitivitySlider_.setPaintTicks(true);
			sensitivitySlider_.setSnapToTicks(true);
			sensitivitySlider_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Sens_Tooltip"));
		    Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>(6);                
			JLabel more = new JLabel(Localizer.getString("More"));
         if(!ToolSetupSupport.useSystemFont())
			more.setFont(PLAIN_FONT);
		    JLabel less = new JLabel(Localizer.getString("Less"));
          if(!ToolSetupSupport.useSystemFont())
		   less.setFont(PLAIN_FONT);
		    JLabel fixed = new JLabel(Localizer.getString("Fixed"));
         if(!ToolSetupSupport.useSystemFont())
		   fixed.setFont(PLAIN_FONT);
			labelTable.put(new Integer(LOW_LEVEL), more);
			labelTable.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
			labelTable.put(new Integer(HIGH_LEVEL), less);
			labelTable.put(new Integer(FIXED_THRESHOLD_LEVEL), fixed);
			sensitivitySlider_.setLabelTable(labelTable);
			sensitivitySlider_.addChangeListener(new ChangeListener()
		   {
		      public void stateChanged(ChangeEvent e)
		      {
		         if (!sensitivitySlider_.getValueIsAdjusting()  && !initializing_ )
		            setMatchSensitivity();    
		      }
		   });
			sensitivityPanel.add(sensitivitySlider_, BorderLayout.CENTER);
			thresholdPanel_.add(sensitivityPanel);
        
			thresholdPanel_.add(matchThresholdPanel_);

			JPanel outerAnalysisSection = new JPanel();
			((FlowLayout)outerAnalysisSection.getLayout()).setAlignment(FlowLayout.LEFT);
			outerAnalysisSection.setBorder(new EmptyBorder(-5,-5,0,-3));
			
			JPanel analysisSection = new JPanel();
			analysisSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)analysisSection.getLayout()).setAlignment(0);
			analysisSection.setBorder(new EmptyBorder(0,-2,0,-5));
        	outerAnalysisSection.add(analysisSection);
			analysisSection.add(passedOuterPanel);
       
			JPanel blobOuterPanel = new JPanel();
			((FlowLayout)blobOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			blobOuterPanel.setBorder(new EmptyBorder(-5,-5,5,-5));
		   if(!ToolSetupSupport.useSystemFont())
			blobOuterPanel.setPreferredSize(new Dimension(441,95)); 
			analysisSection.add(blobOuterPanel);        
        
        	JPanel blobSection = new JPanel();
			
			blobSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
           Localizer.getString("Greyscale_Temp_Setup_Blob_Params_BorderTitle"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));    
			
        	blobOuterPanel.add(blobSection);
			blobSection.setLayout(new GridBagLayout());
        
			JLabel maxBlobLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_MaxBlob_Size"));
         if(!ToolSetupSupport.useSystemFont())
			maxBlobLabel.setFont(PLAIN_FONT);
			
			JLabel actualBlobLabel = new JLabel(Localizer.getString("Actual"));
         if(!ToolSetupSupport.useSystemFont())
			actualBlobLabel.setFont(PLAIN_FONT);
			
			JLabel blobSizeLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Blob_Size"));
         if(!ToolSetupSupport.useSystemFont())
			blobSizeLabel.setFont(PLAIN_FONT);
			blobSizeLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Blob_Size_Tooltip"));
			JLabel totalSizeLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Total_Blob_Size"));
         if(!ToolSetupSupport.useSystemFont())
			totalSizeLabel.setFont(PLAIN_FONT);
			totalSizeLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Total_Blob_Size_Tooltip"));
			
			// The measured blob sizes start at 0 and are refreshed by getFoundBlobSizes.
			actualBlobsText_ = new JLabel("0");
         if(!ToolSetupSupport.useSystemFont())
			actualBlobsText_.setFont(PLAIN_FONT);
			actualBlobsText_.setHorizontalAlignment(JTextField.CENTER);
         if(!ToolSetupSupport.useSystemFont())
			actualBlobsText_.setPreferredSize(new Dimension(65,18));
			actualBlobsText_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Actual_Blob_Size_Tooltip"));
         actualTotalText_ = new JLabel("0");
         if(!ToolSetupSupport.useSystemFont())
			actualTotalText_.setFont(PLAIN_FONT);         
         actualTotalText_.setHorizontalAlignment(JTextField.CENTER);
         if(!ToolSetupSupport.useSystemFont())
			actualTotalText_.setPreferredSize(new Dimension(65,18));
			actualTotalText_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Actual_Total_Blob_Size_Tooltip"));
        
			blobAnalysisCheck_ = new JCheckBox(Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis"));
         if(!ToolSetupSupport.useSystemFont())
			blobAnalysisCheck_.setFont(PLAIN_FONT);
			blobAnalysisCheck_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis_Tooltip"));
			blobAnalysisCheck_.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
    	         // The checkbox writes only after initialization. enterPanel sets it with
    	         // setSelected, and setSelected does not fire action events.
    	         if (!initializing_)
	               setBlobAnalysis();
	         }
	      });
        
			maxBlobsText_ = new JTextField();
			maxBlobsText_.setHorizontalAlignment(JTextField.CENTER);
         if(!ToolSetupSupport.useSystemFont())
         {
			maxBlobsText_.setFont(PLAIN_FONT);
			maxBlobsText_.setPreferredSize(new Dimension(65,18));
         }
         else
            maxBlobsText_.setPreferredSize(new Dimension(65,  maxBlobsText_.getPreferredSize().height));                  
			maxBlobsText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
			// Like the protected size, both blob limit fields commit on Enter and on focus loss.
			// The commit methods validate the text before writing anything.
			maxBlobsText_.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	            setMaxBlobSize();
	         }
	      });
			maxBlobsText_.addFocusListener(new FocusListener()
	      {
	         public void focusGained(FocusEvent e)
	         {
	            
	         }

	         public void focusLost(FocusEvent e)
	         {
	            setMaxBlobSize();
	         }
	      });
        
			maxTotalText_ = new JTextField();
			maxTotalText_.setHorizontalAlignment(JTextField.CENTER);
         if(!ToolSetupSupport.useSystemFont())
         {
    			maxTotalText_.setFont(PLAIN_FONT);
    			maxTotalText_.setPreferredSize(new Dimension(65,18));
         }
         else
            maxTotalText_.setPreferredSize(new Dimension(65,  maxTotalText_.getPreferredSize().height));
			maxTotalText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
			maxTotalText_.addActionListener(new ActionListener()
	      {
	         public void actionPerformed(ActionEvent e)
	         {
	            setMaxTotalBlobSize();
	         }
	      });
			maxTotalText_.addFocusListener(new FocusListener()
	      {
	         public void focusGained(FocusEvent e)
	         {
	            
	         }

	         public void focusLost(FocusEvent e)
	         {
	            setMaxTotalBlobSize();
	         }
	      });
			maxBlobsText_.setBackground(Color.WHITE);
			maxTotalText_.setBackground(Color.WHITE);
				
			// Grid layout: the checkbox sits alone at row 0, column 0. Columns 1 to 3 hold the row
			// labels, the editable limits and the measured values, with one row for single blob
			// size and one for total blob size.
			blobSection.add(blobAnalysisCheck_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));
			blobSection.add(maxBlobLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			blobSection.add(actualBlobLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 92), 0, 0));

			blobSection.add(blobSizeLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
			blobSection.add(totalSizeLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
           ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 10), 0, 0));

			blobSection.add(maxBlobsText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
			blobSection.add(maxTotalText_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 8, 10), 0, 0));
			blobSection.add(actualBlobsText_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 92), 0, 0));
			blobSection.add(actualTotalText_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 8, 92), 0, 0));
        
			//**************************** Card Panels ********************************************
        
			lowerHalf_.add(generalPane_, generalTag_);
			// The general pane, added just above, comes first, so CardLayout shows it until a
			// button is pressed. The others are added under the tags that actionPerformed shows.
			lowerHalf_.add(roiSection, trainTag_);
			lowerHalf_.add(outerDifferenceSection, differenceTag_);
			lowerHalf_.add(outerAnalysisSection, blobAnalysisTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
		         
			// From here on, control listeners may write to the tool.
			initializing_ = false;
		}
        
        /**
         * After the base handling, the display pane loads its defaults from the tool.
         */
        public void toolCreated()
        {
		   super.toolCreated();
		   displayPanel_.setDefaults(toolInstance_);
		}


        /**
         * Each card button first calls exitCardPanel, which undoes the old card's changes based on
         * the current ordinal_. It then records the new ordinal, sets up that card's overlays with
         * enterCardPanel, and shows the card. Reversing these steps would make exitCardPanel look
         * at the new card instead of the one being left. Either mode radio button calls
         * setTrainMode, which reads the selection itself.
         */
        public void actionPerformed(ActionEvent e)
        {
           Object source = e.getSource();
           
           if (source == generalRB_)
           {
           	exitCardPanel();
               ordinal_ = 0;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, generalTag_);
           }
           else 
           if (source == trainRB_)
           {
           	exitCardPanel();
               ordinal_ = 1;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, trainTag_);
           }
           else 
           if (source == differenceRB_)
           {
           	exitCardPanel();
               ordinal_ = 2;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, differenceTag_);
           }
           else 
           if (source == blobAnalysisRB_)
           {
           	exitCardPanel();
               ordinal_ = 3;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, blobAnalysisTag_);
           }
           else
           if (source == displayRB_)
           {
           	exitCardPanel();
               ordinal_ = 4;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, displayTag_);
           }
             else
           if (source == edgeRB_ || source == thresholdRB_)
          {
             setTrainMode();
        }
     }
        
		
		/**
		 * With a valid image, shows the input image and enables the image cards; without one, it
		 * sets ordinal_ to the general card and disables them. It then refreshes the current card:
		 * a shape-list extent check on train, the difference image on card 2, overlays and
		 * measured sizes on blob analysis, and port values and overlays on display. The general
		 * card gets no extra refresh.
		 */
		public void imageChanged(int toolExecutionState)
		   {
		      super.imageChanged(toolExecutionState);
		      
        	boolean imageOK=GreyscaleTemplateSetup.this.isValidImageInPort();
        	if(imageOK)
        	{
        		try
        		{
                  String imagePortName = "Input Image";
                  PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                  Port1 imagePort  = (Port1)imagePropRef.getProperty();
           
                  VTImage vtImage = (VTImage)imagePort.getValue();
                  WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                  imagePanel_.updateImage(wtImage); 
           
        			// The enable calls are wrapped in initializing_ so that listeners which check
        			// the flag do not write while the buttons change.
        			initializing_ = true;
            	   trainRB_.setEnabled(true);
            	   differenceRB_.setEnabled(true);
            	   blobAnalysisRB_.setEnabled(true);
            	   initializing_ = false;
            	}
            catch(Exception ex)
        		{
            }             	
        	} 
            else
            {
         	   // Without a valid image only the general card is usable. ordinal_ falls back to 0,
         	   // and the switch below then does no card refresh.
         	   ordinal_ = 0;
         	   trainRB_.setEnabled(false);
         	   differenceRB_.setEnabled(false);
         	   blobAnalysisRB_.setEnabled(false);
            }
            switch (ordinal_)
            {
                case 1:
                    try
                    {
                     imagePanel_.roiEditor_.setWatermarkVisible(false);
                     BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");

                      // report a shape list ROI that lies off the image
                      if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                        roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
                    }
                 catch (Exception e)
                {
                  // Extent-check failures are reported as text, so imageChanged continues to the
                  // end of the refresh.
                  displayErrorMessage(e.getMessage());
                }
                break;
 
                case 2:
                   showDiffImageValues();
                   break;

                case 3:
                   try
                   {
                   	imagePanel_.updateROIs();
                      imagePanel_.roiEditor_.setWatermarkVisible(false);
                      
                      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
                      
                      // report a shape list ROI that lies off the image
                      if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                        roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
                   }
                   catch (Exception e)
                   {
                      displayErrorMessage(e.getMessage());
                   }
                   // The measured sizes are read even when the overlay check threw, because this
                   // call sits outside the try block.
                   getFoundBlobSizes();                  
                   break;

                case 4:
                   displayPanel_.updatePortValues();
                   displayPanel_.updateROIs(toolExecutionState_);
                   imagePanel_.updateROIs();
               		try
            		{
    	                 imagePanel_.roiEditor_.setWatermarkVisible(false);
    	                 BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");

    	                 // report a shape list ROI that lies off the image
    	                 if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
    	                   roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
            	    }
                 	catch (Exception e)
                 	{
                          displayErrorMessage(e.getMessage());
                    }
                   break;
            }
        }
		
   	
		// passes the tool instance on to the general pane and the difference image panel.
	   protected void setToolInstance(Runnable1 tool)
	   {
	      super.setToolInstance(tool);
	      generalPane_.setToolInstance(tool);
	      diffImagePanel_.setToolInstance(tool);
	   }
   	
   
      /**
       * Treats the tool as trained when the model overlay holds a model whose mask shape list is
       * not empty; a missing model overlay port gives false. The result is used to skip reruns on
       * origin events and to warn when leaving the train card.
       */
      boolean hasBeenTrained()
      {
            boolean trained = false;
         BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Grey Scale Template Model");
     
         if (portROI != null)
         {
            GreyScaleTemplateModelROI roi = (GreyScaleTemplateModelROI)portROI.getROI();
            if ((roi.getGreyScaleTemplateModel()).getMaskShapeList().length() > 0)
            {
               trained = true;
            }
         }
         return trained;
      }
   
      /**
       * Set from the saved chunk before the panel is entered. enterPanel then clicks the matching
       * card button.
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
   	 * Each overlay port is registered on imagePanel_ and in setupROIs_ with the same color, so the
   	 * display pane and the image agree. Only the Shape List overlay gets a tooltip; it is the one
   	 * made editable on the train card.
   	 */
   	private void createROIs()
   	{
         imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
         setupROIs_.put("Tool Origin",Color.RED);
         
         imagePanel_.addROIPortName("Grey Scale Template Model", false, 
           ToolSetupSupport.NON_STATUS_MODEL_COLOR);
         setupROIs_.put("Grey Scale Template Model", ToolSetupSupport.NON_STATUS_MODEL_COLOR);
   		
   		imagePanel_.addROIPortName("Defect Blob List", false, ToolSetupSupport.FAILING_ROI_COLOR);
   		setupROIs_.put("Defect Blob List", ToolSetupSupport.FAILING_ROI_COLOR);
   		
   		imagePanel_.addROIPortName("Non-Defect Blob List",false,ToolSetupSupport.NON_DEFECT_ROI_COLOR);
         setupROIs_.put("Non-Defect Blob List",ToolSetupSupport.NON_DEFECT_ROI_COLOR);
   		
         imagePanel_.addROIPortName("Shape List", false, Color.ORANGE);
         setupROIs_.put("Shape List", Color.ORANGE);               
   		
   		BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");

         if (portROI != null)
         {
   			portROI.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_ROI_Tooltip"));
         }
   	}

      /**
       * Loads every control from its port while initializing_ is held true, so listeners do not
       * write back. It then enables the image cards to match the image and clicks the saved card's
       * button. Each port is read in its own try block, so a missing or failing port reports an
       * error and leaves that control as it was without stopping the rest. The button click also
       * runs with the flag set, and the flag is cleared only at the very end.
       */
      public void enterPanel()
	  {
	     initializing_ = true;
	     displaySetupInitialized_ = false;
         super.enterPanel();
         showImageValues();
     	   String portName;
     	   PropertyReference propRef;    
     	   boolean imageOK=GreyscaleTemplateSetup.this.isValidImageInPort();
            
         if (newTool_)
         {
            try
            {
               portName = "Shape List";

               // newTool_ stays true if the default ROI could not be shown, so the attempt repeats
               // on the next entry.
               if (GreyscaleTemplateSetup.this.setupPanel_.displayDefaultROI(portName, GreyscaleTemplateSetup.this))
               {
                  newTool_ = false; 
               } 
            } 
            catch(Exception e)
            {
            	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
		}
         
        try
        {
         // The noise level port is reset to 0 on every entry, whatever value it held. This panel
         // has no control for it.
         portName = "Train Noise Level";

         propRef = toolInstance_.getProperty(portName);
         if((propRef != null))
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTInteger vtType = (VTInteger)port.getValue();
            WTInteger wtType = (WTInteger)vtType.getAsWTBase();
            wtType.setVal(0);
            vtType = new VTInteger(wtType);
            port.setValue(vtType);
         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try
      {
         portName = "Train Mode";
 
         propRef = toolInstance_.getProperty(portName);
         if((propRef != null))
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTInteger vtLevel = (VTInteger)port.getValue();
            WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
            // Train Mode values 0 and 1 select edge, and 2 and 3 select threshold. Any other value
            // leaves the radio buttons as they were.
            switch(wtLevel.getVal())
            {
               case 0:
               case 1:
                edgeRB_.setSelected(true);
                break;
               case 2:
               case 3:
                  thresholdRB_.setSelected(true);
                  break;
            }
            // Exactly one section is left in the mode box. Removing the other first keeps both
            // from showing, and removing a component that is not a child does nothing.
            if(thresholdRB_.isSelected())
            {
               modeSection_.remove(edgeSection_);
            	modeSection_.add(thresholdSection_);
            }
            else
            {
            	modeSection_.remove(thresholdSection_);
            	modeSection_.add(edgeSection_);
            }
            // handleThresholdType, called for the next port, refines this visibility according to
            // the threshold type.
            thresholdRangePanel_.setVisible(thresholdRB_.isSelected());
            
            updatePatchedState(edgeRB_, port.isPatched(),Localizer.getString("Greyscale_Temp_Setup_EdgeRB_Label"));
            updatePatchedState(thresholdRB_, port.isPatched(),Localizer.getString("Greyscale_Temp_Setup_ThresholdRB_Label"));
         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try
      {
         portName = "Train Grey Level Threshold Type";

         propRef = toolInstance_.getProperty(portName);
         if(propRef != null)
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTInteger vtLevel = (VTInteger)port.getValue();
            WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
            // Selects the stored type in the combo. The combo listener stays quiet because
            // initializing_ is true.
            updatePatchedStateCombo(thresholdTypeCombo_, port.isPatched(), wtLevel.getVal(), threshholdTypeComboItems_);
            handleThresholdType();
        		// Sets the flag again after the threshold range has been loaded, keeping the
        		// remaining control updates from writing back.
        		initializing_ = true;
         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try
      {
       portName = "Train Edge Detection Sensitivity";

       propRef = toolInstance_.getProperty(portName);
       if(propRef != null)
       {
          Port1 port  = (Port1)propRef.getProperty();
          VTInteger vtLevel = (VTInteger)port.getValue();
          WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
          int value = 0;
          // Port value 5 is the fixed level: it maps to slider 5 and shows the fixed value panel.
          // Values 0..4 map to 4 minus the value, so port 0 sits at slider 4 (Less) and port 4 at
          // slider 0 (More). Any other value leaves value at 0, which puts the slider at 0.
          if(wtLevel.getVal() == 5)
          {
             edgeThresholdPanel_.setVisible(true);
             edgeSensitivitySlider_.setValue(wtLevel.getVal());
          }
          else
          {
             edgeThresholdPanel_.setVisible(false);
             switch(wtLevel.getVal())
             {
                case 0:
                 value = 4;
                 break;
                case 1:
                 value = 3;
                 break;
                case 2:
                 value = 2;
                 break;
                case 3:
                 value = 1;
                 break;
                case 4:
                 value = 0;
                 break;
             }
             edgeSensitivitySlider_.setValue(value);
          }
          updatePatchedState(edgeSensitivitySlider_, port.isPatched());
       }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try 
      {
         portName = "Train Fixed Edge Value";

         propRef = toolInstance_.getProperty(portName);
         if(propRef != null)
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTReal vtLevel = (VTReal)port.getValue();
            WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
            // The stored real value is scaled to tenths and truncated, so 45.57 becomes slider
            // value 455.
            edgeSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_)); 
            updatePatchedState(edgeSlider_, port.isPatched());
         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try
      {
         portName = "Standoff Distance";

         propRef = toolInstance_.getProperty(portName);
         if((propRef != null))
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTReal vtDist = (VTReal)port.getValue();
            WTReal wtDist = (WTReal)vtDist.getAsWTBase();
            // The port stores the distance in image units. It is divided by units per pixel and
            // truncated to whole pixels: 2.5 units at 0.5 units per pixel shows as 5. Without a
            // valid image, units per pixel is taken as 1.
            double unitStandoff = wtDist.getVal();
            double upp = 1;
            if (imageOK)
               upp = imagePanel_.getUPP();
            double pixelStandoff = unitStandoff / upp;
            
            standoffSlider_.setValue((int)(pixelStandoff)); 
            updatePatchedState(standoffSlider_, port.isPatched());

         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
      try
      {
         portName = "Min Feature Size Protected From Standoff";

         propRef = toolInstance_.getProperty(portName);
         if((propRef != null))
         {
            Port1 port  = (Port1)propRef.getProperty();
            VTReal vtDist = (VTReal)port.getValue();
            WTReal wtDist = (WTReal)vtDist.getAsWTBase();
            double unitMinSize = wtDist.getVal();
            double unitMinMinSize = wtDist.getMin();
            double unitMinMaxSize = wtDist.getMax();
            
            double upp = 1;
            if (imageOK)
               upp = imagePanel_.getUPP();
            
            // The value and both bounds are converted to pixels together, so the later range check
            // compares values in the same unit.
            standoffMinSize_ = unitMinSize / upp;
            minStandoffMinSize_ = unitMinMinSize / upp;
            maxStandoffMinSize_ = unitMinMaxSize / upp;
            
            protectedText_.setText(consoleUtils_.formatDecimalToText(
              standoffMinSize_, MIN_SIZE_PATTERN));
            // Enabled here first, before updatePatchedState applies the port's patched state.
            protectedText_.setEnabled(true);
            
            updatePatchedState(protectedText_, port.isPatched());
         }
      }
      catch(Exception e)
      {
      	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
      }
        
     try 
     {
        portName = "Perform Blob Analysis";

        propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
           Port1 port  = (Port1)propRef.getProperty();
           VTBoolean vtPerf = (VTBoolean)port.getValue();
           WTBoolean wtPerf = (WTBoolean)vtPerf.getAsWTBase();
           blobAnalysisCheck_.setSelected(wtPerf.getVal());
           updatePatchedState(blobAnalysisCheck_, port.isPatched(), 
             Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis"));
        }
     }
     catch(Exception e)
     {
     	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
     }
     try 
     {
        portName = "Maximum Allowable Blob Size";

        propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
           Port1 port  = (Port1)propRef.getProperty();
           VTReal vtSize = (VTReal)port.getValue();
           WTReal wtSize = (WTReal)vtSize.getAsWTBase();
           blobMaxSize_  = wtSize.getVal();
           minBlobMaxSize_ = wtSize.getMin();
           maxBlobMaxSize_ = wtSize.getMax();
           
           // The blob limits are shown as stored, with no pixel conversion.
           maxBlobsText_.setText(formatReal(blobMaxSize_));
           updatePatchedState(maxBlobsText_, port.isPatched());
        }
     }
     catch(Exception e)
     {
     	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
     }
     try 
     {
        portName = "Maximum Allowable Total Blob Size";

        propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
           Port1 port  = (Port1)propRef.getProperty();
           VTReal vtSize = (VTReal)port.getValue();
           WTReal wtSize = (WTReal)vtSize.getAsWTBase();
           totalMaxSize_  = wtSize.getVal();
           minTotalMaxSize_= wtSize.getMin();
           maxTotalMaxSize_= wtSize.getMax();
           
           maxTotalText_.setText(formatReal(totalMaxSize_));
           updatePatchedState(maxTotalText_, port.isPatched());
        }
     }
     catch(Exception e)
     {
     	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
     }

     try 
     {
        portName = "Match Sensitivity";

        propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
           Port1 port  = (Port1)propRef.getProperty();
           VTInteger vtLevel = (VTInteger)port.getValue();
           WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
           int value = 0;
           // Uses the same reversed mapping as edge sensitivity: port 5 shows slider 5 and the
           // fixed panel, and ports 0..4 show slider 4..0.
           if(wtLevel.getVal() == 5)
           {
              matchThresholdPanel_.setVisible(true);
              sensitivitySlider_.setValue(wtLevel.getVal());
           }
           else
           {
              matchThresholdPanel_.setVisible(false);
              switch(wtLevel.getVal())
              {
                 case 0:
                  value = 4;
                  break;
                 case 1:
                  value = 3;
                  break;
                 case 2:
                  value = 2;
                  break;
                 case 3:
                  value = 1;
                  break;
                 case 4:
                  value = 0;
                  break;
              }
              sensitivitySlider_.setValue(value);
           }
           updatePatchedState(sensitivitySlider_, port.isPatched());
        }
     }
     catch(Exception e)
     {
     	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
     }
     try 
     {
        portName = "Fixed Match Threshold";

        propRef = toolInstance_.getProperty(portName);
        if(propRef != null)
        {
           Port1 port  = (Port1)propRef.getProperty();
           VTReal vtLevel = (VTReal)port.getValue();
           WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
           matchSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_)); 
           updatePatchedState(matchSlider_, port.isPatched());
        }
     }
     catch(Exception e)
     {
     	GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
     }
     // The measured values and the blob field states are refreshed after the checkbox has been
     // loaded, because handleBlobAnalysisState reads its selection.
     getFoundBlobSizes();
     handleBlobAnalysisState();

     generalPane_.enterPanel();
	  
            // The image-dependent cards follow the current image. With no valid image, the panel
            // falls back to the general card.
            if(!imageOK)
            {
               ordinal_ = 0;
                trainRB_.setEnabled(false);
                differenceRB_.setEnabled(false);
                blobAnalysisRB_.setEnabled(false);
            }
            else
            {
            	trainRB_.setEnabled(true);
                differenceRB_.setEnabled(true);
                blobAnalysisRB_.setEnabled(true);
            }
        
            // Unless the difference card is being restored, the main image panel goes back into
            // the upper half in place of the difference view.
            if (ordinal_ != 2)
            {
   	         outerImagePanel_.remove(diffImagePanel_);
               outerImagePanel_.add(imagePanel_);
            }

            // Clicking the saved card's button runs actionPerformed. That sets up the card's
            // overlays and shows it exactly as a user's press would.
            switch (ordinal_)
            {
                case 0:
                    generalRB_.doClick();
                    break;

                case 1:
                    trainRB_.doClick();
                    break;

                case 2:
                   differenceRB_.doClick();
                   break;
                   
                case 3:
                   blobAnalysisRB_.doClick();
                   break;
                   
                case 4:
                   displayRB_.doClick();
                   break;
            }
		
			initializing_ = false;
		}
		
         /**
          * Warns when the user leaves the train card without a trained model.
          * trainModelMsgDisplayed_ is raised around the modal dialog, and ordinal_ stays 1, so the
          * next entry returns to the train card. After that the base exit and the general pane
          * exit run, the editor's active list is unlocked, and notification 4 is fired.
          */
         public void exitPanel()
	       {    		
	           if(hasBeenTrained() == false && trainModelMsgDisplayed_ == false && ordinal_ == 1 )
              {
	          trainModelMsgDisplayed_ = true;
              JOptionPane.showMessageDialog(this,Localizer.getString("Greyscale_Temp_Setup_Train_Model_Message"), "",JOptionPane.ERROR_MESSAGE);
	          ordinal_ = 1;
	          trainModelMsgDisplayed_ = false;
          }
           super.exitPanel();
           imagePanel_.roiEditor_.setActiveListROILocked(false);
           generalPane_.exitPanel();
           setupNotifier_.fireNotification(4, this);
        }   		
        
        /**
         * Hides every active overlay and unlocks the editor, then shows only the overlays the new
         * card needs, chosen by ordinal_. The train card makes the Shape List editable and locks
         * the editor on it. The difference card swaps in the difference view and runs the tool.
         * The blob card retrains when needed, runs, and reads the measured sizes. Cards 0, 1, 3
         * and 4 move a floating window that shows another editor onto the main image editor, and
         * card 2 moves it onto the difference view.
         */
        private void enterCardPanel()
        {
        	BaseImagePanel.PortROI portROI = null;
           for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
           {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
           }
           imagePanel_.roiEditor_.setActiveListROILocked(false);
           Floatable floatable = Floatable.getInstance();

            switch(ordinal_)
            {                   
                case 0:
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    
                    if (portROI != null)
                    {
                       portROI.setVisible(true);
                    }
                    
                    imagePanel_.roiEditor_.setActiveListROILocked(false);
                    portROI = imagePanel_.getPortROI("Shape List");
              
                    if (portROI != null)
                    {
                       portROI.setEditable(false);
                  }
                   imagePanel_.roiEditor_.setActiveListROI(null);

                   // If the floating window is open on some other editor, the main image editor is
                   // floated in its place.
                   if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
                   {
                  	   imagePanel_.floatSelf();
                  }

                     try
                     {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                         
                        // report a shape list ROI that lies off the image
                        if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                              roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
                     }
                     catch (Exception e)
                     {
                        displayErrorMessage(e.getMessage());
                     } 
                    break;

                case 4:
                    // The display table is built once per panel entry; enterPanel clears
                    // displaySetupInitialized_.
                    if(!displaySetupInitialized_)
                    {
                   	 displayPanel_.updateTable(toolInstance_);
                   	 displaySetupInitialized_ = true;
                    }
                    
                    displayPanel_.updatePortValues();
                    displayPanel_.updateROIs(toolExecutionState_);
                    imagePanel_.updateROIs();                                                 

                    if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
                    {
                   	 imagePanel_.floatSelf();
                    }
                    try
                    {
                   	imagePanel_.roiEditor_.setWatermarkVisible(false);
                    
                      if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                         roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
                    }
               catch (Exception e)
               {
                  displayErrorMessage(e.getMessage());
               }
               break;   
       		       		
                case 1:
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    
                    if (portROI != null)
                    {
                       // The origin overlay is shown only when the origin has an offset or
                       // rotation; see showToolOriginValue.
                       portROI.setVisible(showToolOriginValue());
                    }
                          
                    portROI = imagePanel_.getPortROI("Grey Scale Template Model");
                    
                    if (portROI != null)
                    {
                       portROI.setVisible(true);
                    }
                                            
                    portROI = imagePanel_.getPortROI("Shape List");
                    
                    if (portROI != null)
                    {
                       portROI.setVisible(true);
                       portROI.setEditable(true);
                       imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                       // The lock is released at the top of enterCardPanel and in exitPanel, so it
                       // lasts only while the train card is showing.
                       imagePanel_.roiEditor_.setActiveListROILocked(true);
                    }

                     try
                     {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        
                        // report a shape list ROI that lies off the image
                        if (!imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                              roiOffImage("Shape List", GreyscaleTemplateSetup.this, 1);
                     }
                     catch (Exception e)
                     {
                        displayErrorMessage(e.getMessage());
                     } 

                    if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
                    {
                   	 imagePanel_.floatSelf();
                    }
                    
                    break;
                    
                case 2:
                   imagePanel_.roiEditor_.setActiveListROILocked(false);
                   
                   portROI = imagePanel_.getPortROI("Shape List");
                   if (portROI != null)
                   {
                      portROI.setEditable(false);
                   }
                   imagePanel_.roiEditor_.setActiveListROI(null);
   		       		
                     // The difference view takes the main image panel's place, and exitCardPanel
                     // reverses this when card 2 is left. validate and repaint make the swap
                     // visible at once.
                     outerImagePanel_.remove(imagePanel_);
                     outerImagePanel_.add(diffImagePanel_);
            
                     upperHalf_.validate();
                     upperHalf_.repaint();
                     
                     try
                     {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        // The run comes first so the Difference Image port holds the current
                        // result when showDiffImageValues reads it.
                        toolInstance_.run();
                     }
                     catch (Exception e)
                     {
                     checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
                     }

                     showDiffImageValues();
                     if(floatable.isVisible() && floatable.getPanel() != diffImagePanel_.roiEditor_)
                     {
                      diffImagePanel_.floatSelf();
                     }
                     // The notification naming the difference editor is queued with invokeLater,
                     // so it fires after the current event handling, including this card switch,
                     // has finished.
                     javax.swing.SwingUtilities.invokeLater(new Runnable() { 
                     public void run() { 
                          setupNotifier_.fireNotification(14, 
                            this, diffImagePanel_.roiEditor_);
                     }} );
                     break;
   
                case 3:
                   
                   // The blob card shows the origin, the Shape List in read-only form, the model,
                   // and both blob lists.
                   imagePanel_.roiEditor_.setActiveListROI(null);
   		       		
   		       		portROI = imagePanel_.getPortROI("Tool Origin");
                   if (portROI != null)
                   {
                      portROI.setVisible(showToolOriginValue());
                   }
                   
                   portROI = imagePanel_.getPortROI("Shape List");
                   if (portROI != null)
                   {
                      portROI.setVisible(true);
                      portROI.setEditable(false);
                   } 
               		portROI = imagePanel_.getPortROI("Grey Scale Template Model");
               		if(portROI != null)
               		{
               			portROI.setVisible(true);
               		}
               		portROI = imagePanel_.getPortROI("Defect Blob List");
               		if(portROI != null)
               		{
               			portROI.setVisible(true);
               		}
               		portROI = imagePanel_.getPortROI("Non-Defect Blob List");
               		if(portROI != null)
               		{
               			portROI.setVisible(true);
               		}
               		
                     // check if the shapelist is patched
                     boolean patchedShapeList = false;
                     portROI = imagePanel_.getPortROI("Shape List");
                     if (portROI != null)
                     {
                        patchedShapeList = portROI.getROI().isExtentsPatched();
                     } 
                     // retrain when the tool origin has moved or the shape list is patched
               		if (toolOriginChanged_ || patchedShapeList)
               		{
                 		 // The flag is cleared before training, so a failed train is not repeated
                 		 // on the next visit unless the origin moves again.
                 		 toolOriginChanged_ = false;
                 		try
                    {
                       imagePanel_.roiEditor_.setWatermarkVisible(false);
                       ((TrainableTool1)toolInstance_).train();
                       imagePanel_.updateROI("Shape List");
                       imagePanel_.updateROI("Grey Scale Template Model");
                       imagePanel_.roiEditor_.setActiveListROI(null);
                    }
                 catch (Exception e)
                 {
                  checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
                 }
             }
             
               try
               {
                  imagePanel_.roiEditor_.setWatermarkVisible(false);
                  toolInstance_.run();

                  // Update all active roi ports to reflect current values.
                  imagePanel_.updateROIs();

                  getFoundBlobSizes();
               }
               catch (Exception e)
               {
                  // A run that fails because the model is untrained shows a message and sends the
                  // user back to the train card. The switch is queued with invokeLater, so it runs
                  // after the dialog and this card setup have finished. It follows
                  // actionPerformed's order of exit, new ordinal, enter and show, and selects
                  // trainRB_ so the button bar matches.
                  if(checkForUntrainedModel(e))
                  {
                     JOptionPane.showMessageDialog(this,
                       Localizer.getString("Greyscale_Temp_Setup_Train_Model_Message"), "",
                       JOptionPane.ERROR_MESSAGE);
                     SwingUtilities.invokeLater(new Runnable() { 
                     public void run() { 
                        trainRB_.setSelected(true);
                        trainRB_.requestFocus();
                        exitCardPanel();
                       ordinal_ = 1;
                       enterCardPanel();
                       cardlayout_.show(lowerHalf_, trainTag_);

                     }} );
                  }
                  else
                  {
                     // for handling errors that aren't train model related
                     checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this);
                  }
               }
   
               if(floatable.isVisible() && floatable.getPanel() != imagePanel_.roiEditor_)
               {
               	imagePanel_.floatSelf();
               }
               
               break;
            }
        }

        /**
         * Only the difference card changes the layout, so only ordinal 2 needs undoing: the main
         * image panel returns, notification 14 names the main editor again, and the input image is
         * redrawn. It must be called while ordinal_ still holds the card being left.
         */
        private void exitCardPanel()
        {
           switch(ordinal_)
           {
                case 2:
   		       		outerImagePanel_.remove(diffImagePanel_);
            		outerImagePanel_.add(imagePanel_);
            		
            		setupNotifier_.fireNotification(14, 
            		  this, imagePanel_.roiEditor_);
           		
            		upperHalf_.validate();
            		upperHalf_.repaint();
            		showImageValues();
                    break;
           }
        }
        
              
        /**
         * Returns true when the Tool Origin port holds any offset or rotation, that is a non-zero
         * x, y or angle. An origin at (0, 0) with angle 0 returns false, which hides the overlay.
         * A missing port, or an error after it is reported, also gives false.
         */
        private boolean showToolOriginValue()
        {
           boolean showToolOrigin = false;
           
        	  try
        	  {
           		String originPortName = "Tool Origin";
           		PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
           		if ((originPropRef != null))
           		{
              			Port1 originPort = (Port1)originPropRef.getProperty();
              			VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
              			WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
              			if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
              			{
              				showToolOrigin = true;
              			}
           		}
        	  }
           catch (Exception ex)
           {
              displayErrorMessage(ex.getMessage());
           }  
           return showToolOrigin;
        }
		
       	   
		/**
		 * Writes Train Mode 2 for threshold or 0 for edge and swaps the matching section into the
		 * mode box. It then reapplies the threshold type's panel visibility and range, retrains,
		 * and redraws the Shape List and model overlays. revalidate and repaint are needed because
		 * components were added and removed. Errors go to checkForROIOffImage.
		 */
		private void setTrainMode()
		{
           try 
           {
              String portName = "Train Mode";
              PropertyReference propRef = toolInstance_.getProperty(portName);
              
              if ((propRef != null))
              {
                 Port1 port = (Port1)propRef.getProperty();
                 VTInteger vtType = (VTInteger)port.getValue();
                 WTInteger wtType = (WTInteger)vtType.getAsWTBase();
                 int index = 0;
                 if(thresholdRB_.isSelected())
                 {
                  index = 2;
                  modeSection_.remove(edgeSection_);
                  modeSection_.add(thresholdSection_);
                 }
                 else
                 {
                  modeSection_.remove(thresholdSection_);
                  modeSection_.add(edgeSection_);
                 }
                 wtType.setVal(index);
                 vtType = new VTInteger(wtType);
                 port.setValue(vtType);
                 // handleThresholdType runs after the section swap because the range panel's
                 // visibility depends on thresholdRB_.
                 handleThresholdType();
                imagePanel_.roiEditor_.setWatermarkVisible(false);
                ((TrainableTool1)toolInstance_).train();
               imagePanel_.updateROI("Shape List");
               imagePanel_.updateROI("Grey Scale Template Model");
               revalidate();
                 repaint();
          }
        }
        catch(Exception e)
        {
         checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
        }
		}
      
      /**
       * Commits the protected size typed in pixels. The text is parsed with the no-fraction
       * pattern and checked against the pixel bounds set in enterPanel. Only then is it written as
       * pixels times units per pixel, so 20 pixels at 0.05 units per pixel is stored as 1.0. A
       * retrain follows unless the panel is initializing. Text that fails the parse or the range
       * check leaves standoffMinSize_ and the port unchanged.
       */
      private void setMinSizeProtected()
      {
         boolean successful = false;
         Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
          protectedText_, new Double(standoffMinSize_), MIN_SIZE_PATTERN);
  
         if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
          val, protectedText_, standoffMinSize_, minStandoffMinSize_, maxStandoffMinSize_, MIN_SIZE_PATTERN))
         {
            standoffMinSize_ = val.doubleValue();
            successful = true;
         }
          
           if(successful)
           {
              try
              {
              String portName = "Min Feature Size Protected From Standoff";

                  PropertyReference propRef = toolInstance_.getProperty(portName);
                  if ((propRef != null))
                  {
                     Port1 port = (Port1)propRef.getProperty();
                     double upp = imagePanel_.getUPP();
                     port.setValue(new VTReal(standoffMinSize_ * upp));
                     if(!initializing_)
                     {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        ((TrainableTool1)toolInstance_).train();
                        imagePanel_.updateROI("Shape List");
                        imagePanel_.updateROI("Grey Scale Template Model");
                     }
                  }
              }
              catch (Exception e)
              {
                 checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
              }
           }
        }
          
      /**
       * Writes the slider's pixel count times units per pixel, so 4 pixels at 0.25 gives 1.0, and
       * retrains unless initializing. Unlike enterPanel, this always uses imagePanel_.getUPP() and
       * has no fallback to 1.
       */
      private void setStandoffDistance()
      {
         try 
         {
            String portName = "Standoff Distance";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if ((propRef != null))
            {
               Port1 port = (Port1)propRef.getProperty();
               double pixelStandoff = standoffSlider_.getValue();
               double upp = imagePanel_.getUPP();
               port.setValue(new VTReal(pixelStandoff * upp));
               if(!initializing_)
               {
                  imagePanel_.roiEditor_.setWatermarkVisible(false);
                  ((TrainableTool1)toolInstance_).train();
                  imagePanel_.updateROI("Shape List");
                  imagePanel_.updateROI("Grey Scale Template Model");
               }
            }
         }
           catch(Exception e)
           {
              checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
           }
        }

      /**
       * Stores the checkbox state in Perform Blob Analysis. It then reruns the tool rather than
       * retraining, enables or disables the blob fields to match, and refreshes the measured
       * sizes. If the run throws and checkForROIOffImage returns true, the measured sizes are
       * still refreshed.
       */
      private void setBlobAnalysis()
      {       
         try
         {
            String portName = "Perform Blob Analysis";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
              Port1 port = (Port1)propRef.getProperty();
              port.setValue(new VTBoolean(blobAnalysisCheck_.isSelected())); 
           
              if(!initializing_)
              {
                imagePanel_.roiEditor_.setWatermarkVisible(false);
                toolInstance_.run();
                imagePanel_.updateROIs();               
                handleBlobAnalysisState();
                getFoundBlobSizes();
              }
           }
        }

         catch (Exception e)
         {
            if(checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this))
              getFoundBlobSizes();
         } 
      }

      /**
       * All four blob fields follow the checkbox. updatePatchedState is then applied to the two
       * editable limits using their ports' patched state, after the plain enable, so it comes
       * last.
       */
      private void handleBlobAnalysisState()
      {
         maxBlobsText_.setEnabled(blobAnalysisCheck_.isSelected());
         maxTotalText_.setEnabled(blobAnalysisCheck_.isSelected());
         actualBlobsText_.setEnabled(blobAnalysisCheck_.isSelected());
         actualTotalText_.setEnabled(blobAnalysisCheck_.isSelected());
         
         String portName = "Maximum Allowable Blob Size";
         PropertyReference propRef = toolInstance_.getProperty(portName);
         if(propRef != null)
         {
              Port1 port = (Port1)propRef.getProperty();
              updatePatchedState(maxBlobsText_, port.isPatched());
         }
         
         portName = "Maximum Allowable Total Blob Size";
         propRef = toolInstance_.getProperty(portName);
         if(propRef != null)
         {
              Port1 port = (Port1)propRef.getProperty();
              updatePatchedState(maxTotalText_, port.isPatched());
         }
      }
        
        /**
         * Copies the measured maximum and total blob sizes into the Actual labels and shows Passed
         * or Failed from Blob Sizes In Tolerance. Each port is read in its own try block, so one
         * failing read does not block the others. It only reads ports, so it reflects the last
         * run.
         */
        private void getFoundBlobSizes()
        {
   	      try
   	      {
            String portName = "Maximum Blob Size Found";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               Port1 port  = (Port1)propRef.getProperty();
               VTReal vtLevel = (VTReal)port.getValue();
               WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
               actualBlobsText_.setText(formatReal(wtLevel.getVal()));
            }
   	      }
   	      catch(Exception e)
   	      {
            GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
	      }
   	      try
   	      {
            String portName = "Total Blob Size Found";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               Port1 port  = (Port1)propRef.getProperty();
               VTReal vtLevel = (VTReal)port.getValue();
               WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
               actualTotalText_.setText(formatReal(wtLevel.getVal()));
            }
   	      }
   	      catch(Exception e)
   	      {
            GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
	      }
   	      try
   	      {
            String portName = "Blob Sizes In Tolerance";
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if(propRef != null)
            {
               Port1 port  = (Port1)propRef.getProperty();
               VTBoolean vtPassed = (VTBoolean)port.getValue();
               WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
               if(wtPassed.getVal())
               {
            	   passedText_.setText(Localizer.getString("Passed"));
            	   passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
               }
               else
               {
            	   passedText_.setText(Localizer.getString("Failed"));
            	   passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
               }
   	      }
   	      }
   	      catch(Exception e)
   	      {
            GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
	      }
        }
        
      /**
       * Parses the text and range-checks it against the port bounds read in enterPanel, then
       * rewrites the field through formatReal and stores the value unscaled. Unless initializing,
       * it reruns the tool rather than retraining, redraws the overlays, and refreshes the
       * measured sizes. Rejected text leaves blobMaxSize_ and the port unchanged.
       */
      private void setMaxBlobSize()
      {
         boolean successful = false;
         Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
          maxBlobsText_, new Double(blobMaxSize_), MIN_SIZE_PATTERN);
         if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
          val, maxBlobsText_, blobMaxSize_, minBlobMaxSize_, maxBlobMaxSize_, MIN_SIZE_PATTERN))
         {
            blobMaxSize_ = val.doubleValue();
            maxBlobsText_.setText(formatReal(blobMaxSize_));
            successful = true;
         }
           
         if(successful)
         {
            try
            {
            	String portName = "Maximum Allowable Blob Size";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ((propRef != null))
    			   {
                  Port1 port = (Port1)propRef.getProperty();
                  port.setValue(new VTReal(blobMaxSize_));
                  if(!initializing_)
                  {
                     imagePanel_.roiEditor_.setWatermarkVisible(false);
                     toolInstance_.run();
                     imagePanel_.updateROIs();
                     getFoundBlobSizes();
                  }
    	         }
            }
            catch (Exception e)
            {
              if(checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this))
                getFoundBlobSizes();
            }           
         }
      }
        
        /**
         * Does the same as setMaxBlobSize for the total blob size limit. When the text is
         * rejected, it also checks whether the stored limit should be shown as the localized
         * Infinity text.
         */
        private void setMaxTotalBlobSize()
        {
           boolean successful = false;
            Number val = consoleUtils_.formatTextToDecimal(
              Localizer.getString("Setup_Error_Title"), maxTotalText_, 
              new Double(totalMaxSize_), MIN_SIZE_PATTERN);
           if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
            val, maxTotalText_, totalMaxSize_, minTotalMaxSize_, maxTotalMaxSize_, MIN_SIZE_PATTERN))
           {
              totalMaxSize_ = val.doubleValue();
              maxTotalText_.setText(formatReal(totalMaxSize_));
              successful = true;
           }
           
           if(successful)
           {
              try
              {
              String portName = "Maximum Allowable Total Blob Size";
                  PropertyReference propRef = toolInstance_.getProperty(portName);
                  if ((propRef != null))
                  {
                     Port1 port = (Port1)propRef.getProperty();
                     port.setValue(new VTReal(totalMaxSize_));
                     if(!initializing_)
                     {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        imagePanel_.updateROIs();
                        getFoundBlobSizes();
                     }
                  }
              }
              catch (Exception e)
              {
                if(checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this))
                getFoundBlobSizes();
              }
           }
           else
           {
              // When the stored limit's Double string equals the localized Infinity text, the
              // field is reset to that text. Double.toString gives Infinity for positive infinity.
              Double value = new Double(totalMaxSize_);
              if(value.toString().equals(Localizer.getString("Infinity")))
               maxTotalText_.setText(Localizer.getString("Infinity"));
           }
        }
        
        /**
         * Called from imagePanel_ when the Shape List overlay changes. It writes the shape list to
         * the port, then trains if there is at least one shape or writes an empty model if there
         * is none, and redraws both overlays. If the write fails, nothing further happens.
         */
        private void setShapeROI(BaseImagePanel.PortROI portROI)
        {
           try
           {
              ShapeListROI roi = (ShapeListROI)portROI.getROI();
      
              if(writeShapeListROItoPort(roi))
              {
                if (roi.getShapeList().getList().length > 0)
               {
               imagePanel_.roiEditor_.setWatermarkVisible(false);
                 ((TrainableTool1)toolInstance_).train();
               }
               else
               {
                  writeEmptyGreyscaleTemplateModeltoPort();
               }
               imagePanel_.updateROI("Shape List");
               imagePanel_.updateROI("Grey Scale Template Model");
              }
          }
          catch (Exception e)
          {
           checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
          }
         }
  
        /**
         * Writes the combo's index as the threshold type, updates the range panel for that type,
         * then retrains and redraws the overlays.
         */
        private void setThresholdType()
        {
           try 
           {
              String portName = "Train Grey Level Threshold Type";
              PropertyReference propRef = toolInstance_.getProperty(portName);
              if ((propRef != null))
              {
              	Port1 port = (Port1)propRef.getProperty();
                 VTInteger vtType = (VTInteger)port.getValue();
                 WTInteger wtType = (WTInteger)vtType.getAsWTBase();
                 wtType.setVal(thresholdTypeCombo_.getSelectedIndex());
                 vtType = new VTInteger(wtType);
                 port.setValue(vtType);
                 handleThresholdType();
            	imagePanel_.roiEditor_.setWatermarkVisible(false);
                ((TrainableTool1)toolInstance_).train();
              imagePanel_.updateROI("Shape List");
              imagePanel_.updateROI("Grey Scale Template Model");
              }
           }
           catch(Exception e)
           {
              checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
           }
        }
		
        /**
         * Types 0 to 2 hide the range panel, and types 3 and 4 show it only in threshold mode. Any
         * other stored value leaves visibility as it was. The range bar is then reloaded for the
         * type by getFixedThresholdRange.
         */
        private void handleThresholdType()
        {
           int type = getThresholdTypeIndex();
           switch(type)
           {
              case 0:
               thresholdRangePanel_.setVisible(false);
               break;
              case 1:
               thresholdRangePanel_.setVisible(false);
               break;
              case 2:
               thresholdRangePanel_.setVisible(false);
               break;
              case 3:
               thresholdRangePanel_.setVisible(thresholdRB_.isSelected());
               break;
              case 4:
               thresholdRangePanel_.setVisible(thresholdRB_.isSelected());
               break;
           }
           getFixedThresholdRange();
        }
     
        /**
         * Loads Train Fixed Threshold Range into the range bar in the layout its type needs. If
         * initializing_ was already set, it stays set and any mismatch is only displayed.
         * Otherwise the flag is raised for the duration, so the scroll listener stays quiet, and
         * dropped at the end. For types other than 4 the bar uses mode 0 on 0..100; if it still
         * had the centered bounds, they are reset and a negative start is clamped to 0.
         */
        private void getFixedThresholdRange()
        {
            boolean ignoreThreholdDifferences = false;
          if(initializing_)
          {
             ignoreThreholdDifferences = true;
            }
          else
          {
             initializing_ = true;
         }
      
           try 
              {
              String portName = "Train Fixed Threshold Range";
                  PropertyReference propRef = toolInstance_.getProperty(portName);
                  if ((propRef != null)) {
                     Port1 port = (Port1)propRef.getProperty();
      
                  VTRange1D vtRange = (VTRange1D)port.getValue();
            WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
      
            if(getThresholdTypeIndex() != 4)
            {
                  boolean minChanged = false;
                  boolean maxChanged = false;
                  if(thresholdRangeScroll_.getRangeScrollMin() != 0)
                  {
                    if(thresholdRangeScroll_.getMinRange() < 0)
                    {
                         thresholdRangeScroll_.setMinRange(0);
               minChanged = true;
            }
            thresholdRangeScroll_.setRangeScrollMin(0);
                  thresholdRangeScroll_.setRangeScrollMax(100);
                  }
            // The bar's end is compared with the stored end before the stored values are applied.
            // A difference, or a clamped start, is written back only outside initialization.
            if (thresholdRangeScroll_.getMaxRange() != wtRange.getEnd())
               maxChanged = true;
      
                  thresholdRangeScroll_.setRangeMode(0);
               thresholdRangeScroll_.setMinRange(wtRange.getStart());
            thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
                  if(!ignoreThreholdDifferences && (minChanged || maxChanged))
                  {
                     setThresholdRange();
            }
            }
            else
            {
               // Centered type: bounds run from -100 to 100 in mode 3, with the stored width split
               // evenly around zero. A stored range of 40..60 has width 20, so the start becomes
               // -10 and the range 20.
               thresholdRangeScroll_.setMinRange(0);
                  thresholdRangeScroll_.setRangeScrollMin(-100);
                  thresholdRangeScroll_.setRangeScrollMax(100);
                  thresholdRangeScroll_.setRangeMode(3);
               double range = wtRange.getEnd() - wtRange.getStart();
               thresholdRangeScroll_.setMinRange(0 - (range/2));
               thresholdRangeScroll_.setRange(range);
            }
           updatePatchedState(thresholdRangeScroll_, port.isPatched());
             // An unpatched port always leaves the bar enabled, whatever updatePatchedState did.
             if(!port.isPatched())
               thresholdRangeScroll_.setEnabled(true);
            }
        }
        catch(Exception e)
              {
               GreyscaleTemplateSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
             }
        if(!ignoreThreholdDifferences)
        {
           initializing_ = false;
         }
      }
          
       /**
        * Writes the bar's current start and end as a new range and retrains. It is called by the
        * scroll listener after a drag ends, and by getFixedThresholdRange when the bar's bounds
        * had to change outside initialization.
        */
       private void setThresholdRange()
       {
           try
           {
            String portName = "Train Fixed Threshold Range";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ((propRef != null)) {
                  Port1 port = (Port1)propRef.getProperty();
                
                  WTRange1D wtRange = new WTRange1D(thresholdRangeScroll_.getMinRange(),thresholdRangeScroll_.getMaxRange());
                  VTRange1D vtRange = new VTRange1D(wtRange);
                  port.setValue(vtRange);
                  imagePanel_.roiEditor_.setWatermarkVisible(false);
                  ((TrainableTool1)toolInstance_).train();
              imagePanel_.updateROI("Shape List");
              imagePanel_.updateROI("Grey Scale Template Model");
               }  
        }
        catch(Exception e)
        {
           checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
        }
          }

       /**
        * Converts the slider position to a port level. 5 is written as is and reveals the fixed
        * match slider, 0 to 4 become 4 to 0 (slider 1 writes 3), and any other value writes 0.
        * Match settings rerun the tool rather than retraining, then the difference image is
        * refreshed. Errors are shown as a message.
        */
       private void setMatchSensitivity()
       {
           try 
           {
               String portName = "Match Sensitivity";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if ((propRef != null))
               {
              Port1 port = (Port1)propRef.getProperty();
               int value;
                if(sensitivitySlider_.getValue() == 5)
                {
                  matchThresholdPanel_.setVisible(true);
                  port.setValue(new VTInteger(sensitivitySlider_.getValue()));
              }
              else
              {
                  matchThresholdPanel_.setVisible(false);
               switch(sensitivitySlider_.getValue())
               {
                   case 0:
                    value = 4;
                    break;
                   case 1:
                    value = 3;
                    break;
                   case 2:
                    value = 2;
                    break;
                   case 3:
                    value = 1;
                    break;
                   case 4:
                   default:
                    value = 0;
                    break;
               }
                port.setValue(new VTInteger(value));
              }
                toolInstance_.run();

                showDiffImageValues();
          }
        }
          catch(Exception e)
          {
           displayErrorMessage(e.getMessage());
         }
       }
       
       
       /**
        * Writes the slider value in tenths as a real number, so 455 becomes 45.5, then reruns the
        * tool and refreshes the difference image.
        */
       private void setFixedMatchThreshold()
       {
           try 
           {
               String portName = "Fixed Match Threshold";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if ((propRef != null))
               {
              Port1 port = (Port1)propRef.getProperty();
               
                  port.setValue(new VTReal(matchSlider_.getValue() / precisionMultipler_));
                  toolInstance_.run();
                showDiffImageValues();
                }
        }
        catch(Exception e)
        {
           displayErrorMessage(e.getMessage());
         }
        }
       
       /**
        * Reads the stored threshold type from the port rather than the combo, so it reflects the
        * last value written. Returns 0 if the port is missing or the read fails.
        */
       private int getThresholdTypeIndex()
       {
           int index = 0;
           try 
           {
              String portName = "Train Grey Level Threshold Type";
              PropertyReference propRef = toolInstance_.getProperty(portName);
              if ((propRef != null))
              {
            Port1 port = (Port1)propRef.getProperty();
             VTInteger vtLevel = (VTInteger)port.getValue();
             WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
             index = wtLevel.getVal();
              }
           }
           catch(Exception e)
        {
              displayErrorMessage(e.getMessage());
         }
           return index;
       }
       
       /**
        * Recognizes the untrained-model failure only by the message prefix. A null message, or any
        * other text, gives false and does not redirect to the train card.
        */
       private boolean checkForUntrainedModel(Exception e)
       {
          boolean untrained = false;
          if (e.getMessage() != null && e.getMessage().startsWith("The model has not been trained."))
                untrained = true;
          return untrained;
       }
		
       /**
        * Uses the same reversed mapping as setMatchSensitivity: 5 is written as is and shows the
        * fixed edge slider, 0 to 4 become 4 to 0, and anything else writes 0. Unlike match
        * settings, edge settings retrain the model and then redraw the Shape List and model
        * overlays.
        */
       private void setEdgeDetectSensitivity()
       {
           try 
           {
               String portName = "Train Edge Detection Sensitivity";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if ((propRef != null))
               {
              Port1 port = (Port1)propRef.getProperty();
               int value;
                if(edgeSensitivitySlider_.getValue() == 5)
                {
                  edgeThresholdPanel_.setVisible(true);
                  port.setValue(new VTInteger(edgeSensitivitySlider_.getValue()));
              }
              else
              {
                  edgeThresholdPanel_.setVisible(false);
               switch(edgeSensitivitySlider_.getValue())
               {
                   case 0:
                    value = 4;
                    break;
                   case 1:
                    value = 3;
                    break;
                   case 2:
                    value = 2;
                    break;
                   case 3:
                    value = 1;
                    break;
                   case 4:
                   default:
                    value = 0;
                    break;
               }
                port.setValue(new VTInteger(value));
              }
        		imagePanel_.roiEditor_.setWatermarkVisible(false);
              ((TrainableTool1)toolInstance_).train();
            imagePanel_.updateROI("Shape List");
              imagePanel_.updateROI("Grey Scale Template Model");
          }
        }
          catch(Exception e)
          {
           checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
         }
       }
      
       /**
        * Writes the edge slider value in tenths as a real number, so 300 becomes 30.0, then
        * retrains and redraws both overlays.
        */
       private void setFixedEdgeThreshold()
       {
           try 
           {
               String portName = "Train Fixed Edge Value";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if ((propRef != null))
               {
              Port1 port = (Port1)propRef.getProperty();
              
                  port.setValue(new VTReal(edgeSlider_.getValue() / precisionMultipler_));
              imagePanel_.roiEditor_.setWatermarkVisible(false);
              ((TrainableTool1)toolInstance_).train();
            imagePanel_.updateROI("Shape List");
              imagePanel_.updateROI("Grey Scale Template Model");
                }
        }
        catch(Exception e)
        {
           checkForROIOffImage(e, "Shape List", GreyscaleTemplateSetup.this, true);
         }
        }
       
       /**
        * Shows the Difference Image port's current image in the difference view. On any failure,
        * including a missing port, the view is cleared with null and the error is shown.
        */
       private void showDiffImageValues()
       {
           try
           {
              String imagePortName = "Difference Image";
              PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
              Port1 imagePort  = (Port1)imagePropRef.getProperty();
              VTImage vtImage = (VTImage)imagePort.getValue();
              WTImage wtImage = (WTImage)vtImage.getAsWTBase();
              diffImagePanel_.updateImage(wtImage);

           }
           catch (Exception ex)
           {
            diffImagePanel_.updateImage(null);
              displayErrorMessage(ex.getMessage());
           }
       }
	}
   
//   *************** ToolSetupChunk *********************
   
   public class ToolSetupChunk_ extends ToolSetupChunk
   {
     
         /**
          * Extends the saved setup string with two fields after the base fields: the info panel's
          * page (infoOrdinal_) and a pseudocolor flag. Both default to 0 and false when the saved
          * string does not carry them.
          */
         protected int infoOrdinal_ = 0;
         protected boolean pseudocolorEnabled_ = false;
    
         /**
          * Appends the two fields to the base string, each after a colon. A base text B with page
          * 2 and flag false gives B:2:false.
          */
         public String getChunkString()
         {
            String chunkString = super.getChunkString();
            
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
            
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString(); 
            
            return customChunkString;
      }
   
      /**
       * Parses the base fields first. Then, only for version 1 and only when the base left a
       * tokenizer, it reads the page and then the flag from the tokens that follow, if they are
       * present. A missing token keeps the current value. A non-numeric page token throws
       * NumberFormatException from new Integer, and any flag text other than true, ignoring case,
       * reads as false.
       */
      protected void create(String chunkString)
       {
         Integer setupOrdinal;
         Boolean pseudocolorEnabled;
         super.create(chunkString);
         if (strTok_ != null && version_ == 1)
         {
         	if (strTok_.hasMoreTokens())
            {
                setupOrdinal = new Integer(strTok_.nextToken().trim());
                
                infoOrdinal_ = setupOrdinal.intValue();
            }
         	if (strTok_.hasMoreTokens())
            {
                pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                
                pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
            }
         }
      }
         
   /**
    * enterToolSetup and exitToolSetup use this accessor and the setter below to move the info page
    * between the chunk and the info panel.
    */
   int getInfoOrdinal()
   {
     return infoOrdinal_;
   }
   
   void setInfoOrdinal(int ordinal)
   {
       infoOrdinal_ = ordinal;
     }
   }
}
