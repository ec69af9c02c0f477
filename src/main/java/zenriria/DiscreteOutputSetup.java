/*
 * Builds the setup screen for a tool that drives a vision device's discrete outputs: an info panel
 * plus a setup panel whose lower half switches between General, Setup/Test and Display cards. The
 * Setup card edits the tool's "Output Timing Method", "Delay", "Dwell", "State" and "Mask" ports,
 * and its Test button runs the tool and then refreshes LED icons from the device's output bits.
 * enterToolSetup reads a persisted chunk to restore which setup card and which info page were
 * showing, and exitToolSetup writes both back. The inner ToolSetupChunk_ carries the extra
 * info-page ordinal by appending it to the base chunk string.
 */
package zenriria;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.VisionDeviceManager;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTInteger;
import vdi.VisionDevice1;

/**
 * Ties one output tool to its two panels; the setup and info panels are owned here and their card
 * ordinals round-trip through toolSetupChunk_ between enterToolSetup and exitToolSetup.
 */
public class DiscreteOutputSetup extends BaseToolSetup
{
   public DiscreteOutputSetup(Tool1 tool,
                              SetupNotifier notifier)
   {
      // The superclass runs first because the panels below are passed setupNotifier_, a field the
      // rest of the class reads rather than the notifier argument.
      super(tool, notifier);
      
      // The info panel is given string keys and an image path and resolves them itself; the null
      // argument is passed through unchanged.
      infoPanel_ = new InfoPanel(tool, setupNotifier_,
                                 "Discrete_Output_Setup_Information",
                                 null,
                                 "Discrete_Output_Setup_Info_Note_Text",
                                 "images/DisOutputInfoDiagram.png");
      
      // Built after the info panel; the panel's constructor also calls setToolInstance, which
      // fills isMCamera_ on this outer object.
      setupPanel_ = new DiscreteOutputSetupPanel(tool, notifier);
   }
   
   
   // for use by DiscreteOutputSetupPanel
   static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput x)
   {
      // Returns its argument unchanged, so the constructor of DiscreteOutputSetupPanel gets back
      // the very object created by createToolOutput.
      return x;
   }
   
   /**
    * Set by DiscreteOutputSetupPanel.setToolInstance and read by setTimingMethodUI: when true the
    * timing-unit radio buttons are hidden and the millisecond labels are shown in their place.
    */
   boolean isMCamera_;
   
   
   @Override
   void enterToolSetup()
   {
      // The superclass step comes first; the chunk is then created fresh on every entry, so
      // nothing from an earlier session survives except what the tool stores.
      super.enterToolSetup();

      // The chunk is the ToolSetupChunk_ subclass so that create() also picks up the info ordinal;
      // the casts here and in exitToolSetup depend on that type.
      toolSetupChunk_ = new ToolSetupChunk_();
      ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
      ((DiscreteOutputSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
      ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
   }
   
   @Override
   void exitToolSetup()
   {
      // Writes back the same chunk object made in enterToolSetup, so this must follow an
      // enterToolSetup call; the cast to ToolSetupChunk_ would throw ClassCastException on a plain
      // chunk.
      super.exitToolSetup();
      
      // Captures the card last shown (0 General, 1 Setup, 2 Display) and the info page so the next
      // enterToolSetup can restore them.
      toolSetupChunk_.setSetupOrdinal(((DiscreteOutputSetupPanel)setupPanel_).getSetupOrdinal());
      ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
      
      ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
   }
   
   // -------------- DiscreteOutputSetupPanel --------------//
   
   class DiscreteOutputSetupPanel extends BaseSetupPanel implements ActionListener
   {
      
      /**
       * Shared console helper used for parsing and range-checking the delay and dwell text fields.
       */
      private ConsoleUtils consoleUtils_;
      /**
       * Cleared on every enterPanel so the display table is rebuilt once, on the first Display
       * click after each entry, and only port values are refreshed on later clicks.
       */
      private boolean displaySetupInitialized_;
      /**
       * Index of the visible lower-half card: 0 General, 1 Setup, 2 Display; assigned by
       * actionPerformed and replayed by enterPanel through doClick.
       */
      private int ordinal_;
      
      private JToggleButton generalRB_;
      private JToggleButton setupRB_;
      private JToggleButton displayRB_;
      
      private String generalTag_;
      private String setupTag_;
      private String displayTag_;
      
      /**
       * True only while the constructor builds controls, so that actionPerformed does not write
       * the timing port before a tool is attached.
       */
      private boolean initializing_;
      /**
       * Raised while checkDelay or checkDwell zeroes the other field, so the text change and focus
       * events it causes are ignored instead of re-validating.
       */
      private boolean resettingValue_;
      
      /**
       * Last committed delay and dwell in the tool's units; they are what processOutputLEDs hands
       * to the hold and blink threads.
       */
      private int delay_;
      private int dwell_;
      /**
       * Inclusive bounds handed to isIntegerTextInRange; a value outside 0..100000 is not
       * committed to delay_ or the Delay port.
       */
      private int minDelay_ = 0;
      private int maxDelay_ = 100000;
      private int minDwell_ = 0;
      private int maxDwell_ = 100000;
      
      private JCheckBox delayCheck_;
      private JCheckBox pulseCheck_;
      private JRadioButton eventsRB_;
      private JRadioButton millisecondsRB_;
      private JPanel stateGridPanel_;
      
      /**
       * Fixed count of output columns the grid objects are built for; layoutOutputs shows only as
       * many as the device reports, so the device count must not exceed this.
       */
      private int maxOutputs_ = 16;
      /**
       * Parallel lists indexed by output number minus one: each index holds one output's On, Off
       * and No-change radio buttons, and currLED_ its LED label.
       */
      private ArrayList<JRadioButton> onRadio_ = new ArrayList<JRadioButton>();
      private ArrayList<JRadioButton> offRadio_ = new ArrayList<JRadioButton>();
      private ArrayList<JRadioButton> ncRadio_ = new ArrayList<JRadioButton>();
      private ImageIcon onIcon_;
      private ImageIcon offIcon_;
      private ArrayList<JLabel> currLED_ = new ArrayList<JLabel>();
      
      private JButton testButton_;
      private JTextField pulseLengthText_;
      private JTextField delayLengthText_;
      
      private BaseGeneralPane generalPane_;
      
      private JPanel stateGridOuterPanel_;
      private JPanel testPanel_;
      
      private ArrayList<JLabel> outputHeader_ = new ArrayList<JLabel>();
      private JLabel onStateLabel_;
      private JLabel offStateLabel_;
      private JLabel noChangeStateLabel_;
      private JLabel outputStateLabel_;
      
      /**
       * Output count the grid is currently laid out for; starting at 0 makes the first
       * layoutOutputs build the grid unless the device reports zero outputs.
       */
      private int numOutputs_ = 0;
      private JLabel delayLengthLabel_;
      private JLabel pulseLengthLabel_;
      private JLabel timingUnitsLabel1_;
      private JLabel millisecondsLabel1_;
      private JLabel millisecondsLabel2_;
      
      private BaseDisplayPane displayPanel_;
      
      /**
       * Values written to and read from the "Output Timing Method" port; actionPerformed derives
       * one from the two checkboxes and the units radios, and setTimingMethodUI maps one back to
       * the controls.
       */
      private  static final int TIMING_IMMEDIATE_SET_HOLD = 0;
      private  static final int TIMING_IMMEDIATE_EVENT_BASED_PULSE = 1;
      private  static final int TIMING_IMMEDIATE_MSEC_BASED_PULSE = 2;
      private  static final int TIMING_DELAYED_EVENT_BASED_PULSE = 3;
      private  static final int TIMING_DELAYED_MSEC_BASED_PULSE = 4;
      private  static final int TIMING_DELAYED_EVENT_BASED_SET_HOLD = 5;
      private  static final int TIMING_DELAYED_MSEC_BASED_SET_HOLD = 6;
      
      /**
       * Single-bit mask per output index, used to test and build the State and Mask words.
       */
      private ArrayList<Long> outputMask_ = new ArrayList<Long>();;
      
      DiscreteOutputSetupPanel(Tool1 tool,
                               SetupNotifier notifier)
      {
         // The false flag and the superclass set up buttonBar_, imagePanel_ slots, upperHalf_,
         // lowerHalf_ and cardlayout_, which this constructor uses below.
         super(tool, notifier, false);
         consoleUtils_ = ConsoleUtils.getInstance();
         // Set before any listener is registered so events fired while the controls are built are
         // ignored by the timing branch of actionPerformed.
         initializing_ = true;

         // Fills outputMask_ with powers of two: index 0 gets 1, index 3 gets 8, index 15 gets
         // 32768, so bit i of the State and Mask words belongs to output i+1.
         for(int i=0;i<maxOutputs_;i++)
         {
            Long mask = new Long((long)Math.pow(2,i));
            outputMask_.add(mask);
         }
         
         
         // This panel handles the card buttons itself; actionPerformed tells them apart by event
         // source.
         buttonBar_.addActionListener(this);
         
         generalRB_ = buttonBar_.addButton(Localizer.getString("General"), 
                                           Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
         
         setupRB_ = buttonBar_.addButton(Localizer.getString("Discrete_Output_Setup_SetupTestRB_Label"), 
                                         Localizer.getString("Discrete_Output_Setup_SetupTestRB_Tooltip"));

         displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), 
                                           Localizer.getString("Setup_DisplayRB_Tooltip"));    
         
         imagePanel_ = new BaseImagePanel(tool, setupNotifier_);
         // The image panel must exist before the upper half is assembled, and the lower half
         // before the cards are added into it further down.
         addPanelUpperHalf();
         
         // These tags name the CardLayout cards; the same objects are used when adding the cards
         // and when showing them, so they must stay in step.
         generalTag_ = new String("general");
         setupTag_ = new String("setup");
         displayTag_ = new String("display");
         
         addPanelLowerHalf();
         
         // The General card shares imagePanel_ with the upper half.
         generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, false, imagePanel_);   
         
         ToolSetupSupport.ToolOutput test = ToolSetupSupport.createToolOutput(23);
         test = getToolOutput(test);
         // The Display card gets this panel and the tool-output object; it is filled later by
         // updateTable and updatePortValues when the Display button is clicked.
         displayPanel_ = new BaseDisplayPane(this, test);
         
         // outer panel for setup, so the main panel can hold one or more
         // groups of setups, vertically stacked
         JPanel outerSetupPanel = new JPanel();
         ((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         // Negative insets pull the content outward to tighten spacing against the outer
         // FlowLayout gaps.
         outerSetupPanel.setBorder(new EmptyBorder(-5,-6,-5,-5));
         
         JPanel setupPanel = new JPanel();
         setupPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(0);
         setupPanel.setBorder(new EmptyBorder(-5,0,0,0));
         
         outerSetupPanel.add(setupPanel);
         
         // create Timing panel
         JPanel delayPanel = new JPanel();
         ((FlowLayout)delayPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         
         // Borders use the panel's own font unless the system font is disabled, in which case the
         // shared bold font is used; the same flag picks fixed preferred sizes below.
         Font borderFont = delayPanel.getFont();
         
         if(!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;
         
         CompoundBorder delayBorder = 
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                                               BorderFactory.createEtchedBorder(),
                                               Localizer.getString("Discrete_Output_Setup_Options_BorderTitle"),
                                               TitledBorder.LEFT, TitledBorder.TOP,
                                               borderFont, Color.BLACK),new EmptyBorder(-5,-5,0,-5));
         
         delayPanel.setBorder(delayBorder);
         
         if(!ToolSetupSupport.useSystemFont())
            delayPanel.setPreferredSize(new Dimension(446,65));
         
         // create panel for containing items in Timing panel
         JPanel timingPanel = new JPanel();
         timingPanel.setLayout(new GridBagLayout());
         timingPanel.setBackground(BACKGROUND_COLOR);
         
         delayPanel.add(timingPanel);
         
         // create delay and pulse controls
         delayCheck_ = new JCheckBox(Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox"));
         delayCheck_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox_Tooltip"));
         
         if(!ToolSetupSupport.useSystemFont())
            delayCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         delayCheck_.addActionListener(this);
         
         pulseCheck_ = new JCheckBox(Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox"));
         pulseCheck_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox_Tooltip"));
         
         if(!ToolSetupSupport.useSystemFont())
            pulseCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         pulseCheck_.addActionListener(this);
         
         delayLengthLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Length"));
         
         if(!ToolSetupSupport.useSystemFont())
            delayLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         pulseLengthLabel_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Length"));
         
         if(!ToolSetupSupport.useSystemFont())
            pulseLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         // Delay length entry; Enter fires actionPerformed and losing focus runs checkDelay, so a
         // value is validated on either path.
         delayLengthText_ = new JTextField();
         delayLengthText_.setHorizontalAlignment(JTextField.RIGHT);
         
         if(!ToolSetupSupport.useSystemFont())
            delayLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         if(!ToolSetupSupport.useSystemFont())
            delayLengthText_.setPreferredSize(new Dimension(50,18));
         else
            delayLengthText_.setPreferredSize(new Dimension(70,delayLengthText_.getPreferredSize().height));
         
         delayLengthText_.addActionListener(this);
         delayLengthText_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Delay_Tooltip"));

         // Validates when focus leaves the field, covering edits that are never confirmed with
         // Enter.
         delayLengthText_.addFocusListener(new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
                  // do nothing
               }

               public void focusLost(FocusEvent e)
               {
                  checkDelay();
               }
            });
         
         // Pulse (dwell) length entry, wired the same way as the delay field but validated by
         // checkDwell.
         pulseLengthText_ = new JTextField();
         pulseLengthText_.setHorizontalAlignment(JTextField.RIGHT);
         
         if(!ToolSetupSupport.useSystemFont())
            pulseLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         if(!ToolSetupSupport.useSystemFont())
            pulseLengthText_.setPreferredSize(new Dimension(50,18));
         else
            pulseLengthText_.setPreferredSize(new Dimension(70,pulseLengthText_.getPreferredSize().height));
         
         pulseLengthText_.addActionListener(this);      
         pulseLengthText_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Pulse_Tooltip"));

         pulseLengthText_.addFocusListener(new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
                  // do nothing
               }

               public void focusLost(FocusEvent e)
               {
                  checkDwell();
               }
            });      

         // timingUnitsLabel1_ and millisecondsLabel1_ are later placed in the same grid cell;
         // setTimingMethodUI makes at most one of them visible, depending on isMCamera_.
         timingUnitsLabel1_ = new JLabel(Localizer.getString("Discrete_Output_Setup_Options_Timing_Units"));
         
         if(!ToolSetupSupport.useSystemFont())
            timingUnitsLabel1_.setFont(BaseSetupPanel.PLAIN_FONT);

         millisecondsLabel1_ =  new JLabel(Localizer.getString("Discrete_Output_Setup_MS_Label"));
         millisecondsLabel2_ =  new JLabel(Localizer.getString("Discrete_Output_Setup_MS_Label"));
         
         if(!ToolSetupSupport.useSystemFont())
            {
               millisecondsLabel1_.setFont(BaseSetupPanel.PLAIN_FONT);
               millisecondsLabel2_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
         
         eventsRB_ = new JRadioButton(Localizer.getString("Discrete_Output_Setup_Options_Events"));
         
         if(!ToolSetupSupport.useSystemFont())
            eventsRB_.setFont(BaseSetupPanel.PLAIN_FONT);

         eventsRB_.addActionListener(this);
         
         millisecondsRB_= new JRadioButton(Localizer.getString("Discrete_Output_Setup_Options_Milliseconds"));
         
         if(!ToolSetupSupport.useSystemFont())
            millisecondsRB_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         millisecondsRB_.addActionListener(this);
         // The group makes Events and Milliseconds mutually exclusive; if neither is selected,
         // actionPerformed falls through to the millisecond variant.
         ButtonGroup timingGroup = new ButtonGroup();
         timingGroup.add(eventsRB_);
         timingGroup.add(millisecondsRB_);
         
         //add & layout components within panel
         setupPanel.add(delayPanel);
         
         // Grid layout: row 1 is delay, row 2 is pulse; columns are checkbox, "length" label, text
         // field, units or ms label, then units radio button.
         timingPanel.add(delayCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                             new Insets(0, 0, 0, 10), 0, 0));
         timingPanel.add(pulseCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                             new Insets(0, 0, 0, 10), 0, 0));
         
         timingPanel.add(delayLengthLabel_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                                   new Insets(0, 0, 0, 5), 0, 0));
         timingPanel.add(pulseLengthLabel_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                                   new Insets(0, 0, 0, 5), 0, 0));
         
         timingPanel.add(delayLengthText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                                  new Insets(0, 0, 0, 0), 0, 0));
         timingPanel.add(pulseLengthText_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                                  new Insets(0, 0, 0, 0), 0, 0));

         // Shares cell (3,1) with millisecondsLabel1_ just below; visibility decides which one the
         // user sees.
         timingPanel.add(timingUnitsLabel1_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                                    new Insets(0, 5, 0, 0), 0, 0));

         timingPanel.add(millisecondsLabel1_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                                     new Insets(0, 5, 0, 0), 0, 0));

         timingPanel.add(millisecondsLabel2_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                                     new Insets(0, 5, 0, 0), 0, 0));

         timingPanel.add(eventsRB_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                           new Insets(0, 0, 0, 0), 0, 0));
         timingPanel.add(millisecondsRB_, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                                 new Insets(0, 0, 0, 0), 0, 0));

         // create Set Outputs portion of tab
         JPanel statePanel = new JPanel();
         // The Set Outputs section stacks the instructions, the output grid and the Test button
         // vertically with no gap.
         statePanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout)statePanel.getLayout()).setVgap(0);
         ((VerticalFlowLayout)statePanel.getLayout()).setAlignment(0);
         
         if(!ToolSetupSupport.useSystemFont())
            statePanel.setPreferredSize(new Dimension(446,185));
         else
            statePanel.setPreferredSize(new Dimension(600,255));
         
         CompoundBorder stateBorder = 
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                                               BorderFactory.createEtchedBorder(),
                                               Localizer.getString("Discrete_Output_Setup_Set_Outputs_BorderTitle"),
                                               TitledBorder.LEFT, TitledBorder.TOP,
                                               borderFont, Color.BLACK),new EmptyBorder(-2,0,-5,0));
         
         statePanel.setBorder(stateBorder);
         
         // A wrapping, borderless JTextArea with the background colour acts as a multi-line label
         // for the instructions.
         JTextArea statePromptLabel = new JTextArea(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Instructions"));
         statePromptLabel.setLineWrap(true);
         statePromptLabel.setWrapStyleWord(true);
         statePromptLabel.setBackground(BACKGROUND_COLOR);
         
         if(!ToolSetupSupport.useSystemFont())
            statePromptLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         else
            statePromptLabel.setFont(statePanel.getFont());
         
         statePromptLabel.setBorder(new EmptyBorder(0,0,0,0));
         
         statePanel.add(statePromptLabel);

         // panel to hold grid
         stateGridOuterPanel_ = new JPanel(new FlowLayout());
         
         ((FlowLayout)stateGridOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
         stateGridOuterPanel_.setBorder(new EmptyBorder(-6,-5,-3,0));
         
         // output state grid
         createOutputStateGrid();

         testPanel_ = new JPanel();
         testPanel_.setBorder(new EmptyBorder(-5,-5,-5,15));
         testPanel_.setLayout(new FlowLayout());
         ((FlowLayout)testPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
         
         testButton_ = new JButton(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Test"));
         
         if(!ToolSetupSupport.useSystemFont())
            {
               testButton_.setFont(BaseSetupPanel.PLAIN_FONT);
               testButton_.setPreferredSize(new Dimension(100,22));
            }
         else  
            testButton_.setPreferredSize(new Dimension(140,25));
         
         
         testButton_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Test_Tooltip"));
         // Test pushes the current grid into the State and Mask ports, runs the tool, then updates
         // the LEDs.
         testButton_.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  runTool();
               }
            });
         
         testPanel_.add(testButton_);
         
         statePanel.add(stateGridOuterPanel_);
         statePanel.add(testPanel_);
         
         setupPanel.add(statePanel);
         
         // add panels to cardlayout
         lowerHalf_.add(generalPane_, generalTag_);
         lowerHalf_.add(outerSetupPanel, setupTag_);
         lowerHalf_.add(displayPanel_, displayTag_);

         // Cleared before setToolInstance so later timing events reach the port; setToolInstance
         // runs last because it needs generalPane_ from above.
         initializing_ = false;
         
         setToolInstance(tool);
      }
      
      public void toolCreated()
      {
         // After the superclass handles the new tool, the Display card is reset to defaults for
         // it.
         super.toolCreated();
         
         displayPanel_.setDefaults(toolInstance_);
      }
      
      void setSetupOrdinal(int ordinal)
      {
         // Receives the card index saved in the tool's setup chunk; enterPanel replays it through
         // a button click.
         ordinal_ = ordinal;
      }
      
      int getSetupOrdinal()
      {
         return ordinal_;
      }
      
      public void imageChanged(int toolExecutionState)
      {
         // On each image change the output radios are reloaded from the State and Mask ports, and
         // when the passed state is 1 the LEDs are updated using the current timing options.
         super.imageChanged(toolExecutionState);
         
         getTaskImage();
         
         initOutputStates();
         
         if(toolExecutionState == 1)
            processOutputLEDs();
         
         // Only the Display card (ordinal 2) has values tied to the new image; the other cards
         // need no refresh.
         switch(ordinal_)
         {
            case 2:
               displayPanel_.updatePortValues();
               break;
            default:
               break;
         }
      }
      
      protected void setToolInstance(Runnable1 tool)
      {
         // The superclass call comes first; the device check below reads toolInstance_ after it.
         super.setToolInstance(tool);
         
         // Reset on every call so a tool on a different device does not inherit the previous
         // answer; it stays false when there is no tool or no device manager.
         isMCamera_ = false;
         
         if(toolInstance_ != null)
         {
            VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
            VisionDeviceManager connVDManager = visionDevice.getVisionDeviceManager();
            
            if (connVDManager != null)
               isMCamera_ = ConsoleUtils.getInstance().isMDevice(connVDManager);
         }

         // Keeps the General card attached to the same tool as this panel.
         generalPane_.setToolInstance(tool);
      }
      
      public void actionPerformed(ActionEvent event)
      {
         Object source = event.getSource();
         
         // Card buttons record the ordinal and switch the lower half; the Display card builds its
         // table only on the first click since the last enterPanel.
         if(source == generalRB_)
         {
            ordinal_ = 0;
            cardlayout_.show(lowerHalf_, generalTag_);
         }
         else if(source == setupRB_)
         {
            ordinal_ = 1;
            cardlayout_.show(lowerHalf_, setupTag_);
         }
         else if(source == displayRB_)
         {
            ordinal_ = 2;
            if(!displaySetupInitialized_)
            {
               displayPanel_.updateTable(toolInstance_);
               displaySetupInitialized_ = true;
            }
            displayPanel_.updatePortValues();
            cardlayout_.show(lowerHalf_, displayTag_);
         }
         else if(source == delayCheck_ || source == pulseCheck_ ||
                    source == eventsRB_ || source == millisecondsRB_)
         {
            // Derives the timing value from both checkboxes and the units choice, e.g. Delay
            // checked, Pulse unchecked and Milliseconds selected gives
            // TIMING_DELAYED_MSEC_BASED_SET_HOLD (6); with neither box checked the result is 0
            // whatever units are chosen.
            if(!initializing_)
            {
               int timing = TIMING_IMMEDIATE_SET_HOLD;
               

               if(delayCheck_.isSelected() && pulseCheck_.isSelected())
               {
                  if(eventsRB_.isSelected())
                     timing = TIMING_DELAYED_EVENT_BASED_PULSE;
                  else
                     timing = TIMING_DELAYED_MSEC_BASED_PULSE;
               }
               else if(delayCheck_.isSelected())
               {
                  if(eventsRB_.isSelected())
                     timing = TIMING_DELAYED_EVENT_BASED_SET_HOLD;
                  else
                     timing = TIMING_DELAYED_MSEC_BASED_SET_HOLD;
               }
               else if(pulseCheck_.isSelected())
               {
                  if(eventsRB_.isSelected())
                     timing = TIMING_IMMEDIATE_EVENT_BASED_PULSE;
                  else
                     timing = TIMING_IMMEDIATE_MSEC_BASED_PULSE;
               }
               
               // The port is written first, then the UI is redrawn from the same value;
               // setSelected on these buttons does not fire action events, so this does not
               // re-enter actionPerformed.
               setTimingMethodPort(timing);
               setTimingMethodUI(timing);
            }
         }
         else if(source == pulseLengthText_)
         {
            // Enter in either length field validates and commits that field just as losing focus
            // does.
            checkDwell();
         }
         else if(source == delayLengthText_)
         {
            checkDelay();            
         }
      }
      
      /**
       * Parses the delay text, forces the pulse length to 0 when Pulse is off, then commits the
       * delay only if it lies within minDelay_..maxDelay_; e.g. typing 250 with Pulse off sets
       * dwell_ and the Dwell port to 0, then delay_ and the Delay port to 250.
       */
      private void checkDelay()
      {
         // Skipped while checkDwell is clearing this field, so that change does not trigger a
         // second validation.
         if(!resettingValue_)
         {
            boolean successful = false;
            
            Number val;
            
            // A null result means the text did not parse; nothing is committed and no port is
            // written.
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Setup_Error_Title"), 
                                                    delayLengthText_, new Integer(delay_));
            
            if(val != null)
            {
               if(!pulseCheck_.isSelected())
               {
                  // The flag wraps the update of the other field so its events are ignored by
                  // checkDwell.
                  resettingValue_ = true;
                  dwell_ = 0;
                  setDwell();
                  pulseLengthText_.setText(Integer.toString(dwell_));
                  resettingValue_ = false;
               }
               
               // The current delay_ is passed alongside the bounds; only a true result updates
               // delay_, rewrites the text in canonical form and sets successful.
               if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"),
                                                     val, delayLengthText_, delay_, minDelay_, maxDelay_))
               {
                  delay_ = val.intValue();
                  delayLengthText_.setText(Integer.toString(delay_));                 
                  successful = true;
               }
            }
            if(successful)
               setDelay();
         }
      }
      
      /**
       * Writes delay_ to the tool's "Delay" port; a missing port is skipped and any exception is
       * reported through the setup panel rather than thrown.
       */
      private void setDelay()
      {
         try
         {
            String portName = "Delay";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               port.setValue(new VTInteger(delay_));
            }
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }
      
      /**
       * Mirror of checkDelay for the pulse length: clears delay to 0 when Delay is unchecked, then
       * commits dwell_ and the Dwell port only if the value lies within minDwell_..maxDwell_.
       */
      private void checkDwell()
      {
         if(!resettingValue_)
         {
            boolean successful = false;
            
            Number val;
            
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Setup_Error_Title"), 
                                                    pulseLengthText_, new Integer(dwell_));
            if(val != null)
            {
               if(!delayCheck_.isSelected())
               {
                  resettingValue_ = true;
                  delay_ = 0;
                  setDelay();
                  delayLengthText_.setText(Integer.toString(delay_));
                  resettingValue_ = false;
               }
               
               if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"),
                                                     val, pulseLengthText_, dwell_, minDwell_, maxDwell_))
               {
                  dwell_ = val.intValue();
                  pulseLengthText_.setText(Integer.toString(dwell_));                 
                  successful = true;
               }
            }
            if(successful)
               setDwell();
         }
      }
      
      /**
       * Writes dwell_ to the tool's "Dwell" port, with the same skip-on-missing and
       * report-on-exception handling as setDelay.
       */
      private void setDwell()
      {
         try
         {
            String portName = "Dwell";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               port.setValue(new VTInteger(dwell_));
            }
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }         
      }
      
      /**
       * Makes the checkboxes, units radios and length fields match a timing value: the delay row
       * shows only for delayed modes, the pulse row only for pulse modes; unknown values are
       * treated like 0.
       */
      private void setTimingMethodUI(int timing)
      {
         switch(timing)
         {
            case TIMING_IMMEDIATE_SET_HOLD:
               delayCheck_.setSelected(false);
               pulseCheck_.setSelected(false);
               timingUnitsLabel1_.setVisible(false);
               eventsRB_.setVisible(false);
               millisecondsRB_.setVisible(false);
               delayLengthLabel_.setVisible(false);
               delayLengthText_.setVisible(false);
               millisecondsLabel1_.setVisible(false);
               pulseLengthLabel_.setVisible(false);
               pulseLengthText_.setVisible(false);
               millisecondsLabel2_.setVisible(false);
               break;
            case TIMING_IMMEDIATE_EVENT_BASED_PULSE:
               delayCheck_.setSelected(false);
               pulseCheck_.setSelected(true);
               // On an M device the units choice is hidden and the ms label is shown instead;
               // elsewhere the reverse.
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               eventsRB_.setSelected(true);
               delayLengthLabel_.setVisible(false);
               delayLengthText_.setVisible(false);
               millisecondsLabel1_.setVisible(false);
               pulseLengthLabel_.setVisible(true);
               pulseLengthText_.setVisible(true);
               millisecondsLabel2_.setVisible(isMCamera_);
               break;
            case TIMING_IMMEDIATE_MSEC_BASED_PULSE:
               delayCheck_.setSelected(false);
               pulseCheck_.setSelected(true);
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setSelected(true);
               delayLengthLabel_.setVisible(false);
               delayLengthText_.setVisible(false);
               millisecondsLabel1_.setVisible(false);
               pulseLengthLabel_.setVisible(true);
               pulseLengthText_.setVisible(true);
               millisecondsLabel2_.setVisible(isMCamera_);
               break;
            case TIMING_DELAYED_EVENT_BASED_PULSE:
               delayCheck_.setSelected(true);
               pulseCheck_.setSelected(true);
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               eventsRB_.setSelected(true);
               delayLengthLabel_.setVisible(true);
               delayLengthText_.setVisible(true);
               millisecondsLabel1_.setVisible(isMCamera_);
               pulseLengthLabel_.setVisible(true);
               pulseLengthText_.setVisible(true);
               millisecondsLabel2_.setVisible(isMCamera_);
               break;
            case TIMING_DELAYED_MSEC_BASED_PULSE:
               delayCheck_.setSelected(true);
               pulseCheck_.setSelected(true);
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setSelected(true);
               delayLengthLabel_.setVisible(true);
               delayLengthText_.setVisible(true);
               millisecondsLabel1_.setVisible(isMCamera_);
               pulseLengthLabel_.setVisible(true);
               pulseLengthText_.setVisible(true);
               millisecondsLabel2_.setVisible(isMCamera_);
               break;
            case TIMING_DELAYED_EVENT_BASED_SET_HOLD:
               delayCheck_.setSelected(true);
               pulseCheck_.setSelected(false);
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               eventsRB_.setSelected(true);
               delayLengthLabel_.setVisible(true);
               delayLengthText_.setVisible(true);
               millisecondsLabel1_.setVisible(isMCamera_);
               pulseLengthLabel_.setVisible(false);
               pulseLengthText_.setVisible(false);
               millisecondsLabel2_.setVisible(false);
               break;
            case TIMING_DELAYED_MSEC_BASED_SET_HOLD:
               delayCheck_.setSelected(true);
               pulseCheck_.setSelected(false);
               timingUnitsLabel1_.setVisible(!isMCamera_);
               eventsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setVisible(!isMCamera_);
               millisecondsRB_.setSelected(true);
               delayLengthLabel_.setVisible(true);
               delayLengthText_.setVisible(true);
               millisecondsLabel1_.setVisible(isMCamera_);
               pulseLengthLabel_.setVisible(false);
               pulseLengthText_.setVisible(false);
               millisecondsLabel2_.setVisible(false);
               break;
            default:
               delayCheck_.setSelected(false);
               pulseCheck_.setSelected(false);
               timingUnitsLabel1_.setVisible(false);
               eventsRB_.setVisible(false);
               millisecondsRB_.setVisible(false);
               delayLengthLabel_.setVisible(false);
               delayLengthText_.setVisible(false);
               millisecondsLabel1_.setVisible(false);
               pulseLengthLabel_.setVisible(false);
               pulseLengthText_.setVisible(false);
               millisecondsLabel2_.setVisible(false);
               break;
         }
         
         // After the layout is set, the four timing controls take their patched state from the
         // timing port, so they follow a patched port rather than the user.
         String portName = "Output Timing Method";
         PropertyReference propRef = toolInstance_.getProperty(portName);

         if(propRef != null)
         {
            Port1 port;
            port = (Port1)propRef.getProperty();
            
            updatePatchedState(delayCheck_, port.isPatched(),
                               Localizer.getString("Discrete_Output_Setup_Options_Delay_Checkbox"));            
            updatePatchedState(pulseCheck_, port.isPatched(),
                               Localizer.getString("Discrete_Output_Setup_Options_Pulse_Checkbox"));            
            updatePatchedState(eventsRB_, port.isPatched(),
                               Localizer.getString("Discrete_Output_Setup_Options_Events"));            
            updatePatchedState(millisecondsRB_, port.isPatched(),
                               Localizer.getString("Discrete_Output_Setup_Options_Milliseconds"));
         }
         
         // Repaints the upper half after the visibility changes.
         upperHalf_.repaint();
      }
      
      /**
       * Writes the timing value to the "Output Timing Method" port; a missing port is skipped and
       * exceptions are shown as an error message.
       */
      private void setTimingMethodPort(int timing)
      {
         try
         {
            String portName = "Output Timing Method";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               port.setValue(new VTInteger(timing));
            }
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage()); 
         }
      }
      
      // creates the components of the output state grid; they are placed
      // into the grid later by layoutOutputs()
      private void createOutputStateGrid()
      {
         // Header keys run from "Discrete_Output_Setup_Output_1" to "_16", one per index i as i+1.
         String headerKey = "Discrete_Output_Setup_Output_";
         
         for(int i=0; i<maxOutputs_ ;i++)
         {
            String key = headerKey+(i+1);
            JLabel label = new JLabel(Localizer.getString(key));
            
            label.setHorizontalAlignment(JLabel.CENTER);
            
            if(!ToolSetupSupport.useSystemFont())
               label.setFont(BaseSetupPanel.PLAIN_FONT);
            
            outputHeader_.add(label);
            
            JRadioButton onButton = new JRadioButton();
            
            onButton.setBackground(BACKGROUND_COLOR);
            // Every On, Off and No-change click rewrites the State and Mask ports at once through
            // setOutputs.
            onButton.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     setOutputs();
                  }
               });
            
            onRadio_.add(onButton);
            
            JRadioButton offButton = new JRadioButton();

            offButton.setBackground(BACKGROUND_COLOR);
            offButton.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     setOutputs();
                  }
               });

            offRadio_.add(offButton);
            
            JRadioButton ncButton = new JRadioButton();

            ncButton.setBackground(BACKGROUND_COLOR);
            ncButton.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     setOutputs();
                  }
               });

            ncRadio_.add(ncButton);
            
            JLabel currLED = new JLabel();
            currLED.setIcon(offIcon_);
            currLED_.add(currLED);
            
         }

         onStateLabel_ = new JLabel
            (Localizer.getString("On"));
         
         if(!ToolSetupSupport.useSystemFont())
            onStateLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         onStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_On_Tooltip"));
         
         offStateLabel_ = new JLabel
            (Localizer.getString("Off"));
         
         if(!ToolSetupSupport.useSystemFont())
            offStateLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         offStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Off_Tooltip"));
         
         noChangeStateLabel_ = new JLabel
            (Localizer.getString("Discrete_Output_Setup_Set_Outputs_Unchanged"));
         
         if(!ToolSetupSupport.useSystemFont())
            noChangeStateLabel_.setFont(BaseSetupPanel.PLAIN_FONT);

         noChangeStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Unchanged_Tooltip"));
         
         // One ButtonGroup per output keeps its three buttons mutually exclusive; the groups are
         // not stored, since the buttons hold their group.
         for(int i=0;i<maxOutputs_;i++)
         {
            ButtonGroup output1Group;

            output1Group = new ButtonGroup();
            output1Group.add(onRadio_.get(i));
            output1Group.add(offRadio_.get(i));
            output1Group.add(ncRadio_.get(i));
         }

         outputStateLabel_ = new JLabel
            (Localizer.getString("Discrete_Output_Setup_Set_Outputs_Lights_Label"));
         
         if(!ToolSetupSupport.useSystemFont())
            outputStateLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         outputStateLabel_.setToolTipText(Localizer.getString("Discrete_Output_Setup_Set_Outputs_Lights_Label_Tooltip"));

         // Icons are loaded relative to this class and scaled to 16 by 16 pixels for the LED row.
         Class clas = this.getClass();
         
         ImageIcon on = new ImageIcon(clas.getResource("images/Online24.gif"));
         ImageIcon off = new ImageIcon(clas.getResource("images/Offline24.gif"));
         
         onIcon_ = new ImageIcon(on.getImage().getScaledInstance(16,16,java.awt.Image.SCALE_SMOOTH));
         offIcon_ = new ImageIcon(off.getImage().getScaledInstance(16,16,java.awt.Image.SCALE_SMOOTH));
      }
      
      // lays out the grid for the number of outputs the vision device has
      private void layoutOutputs()
      {
         // The grid is rebuilt only when the device's output count differs from numOutputs_;
         // otherwise the existing layout is reused.
         int numCurrOutputs = toolInstance_.getVisionDevice().getOutputsAvailable();
         
         // if our output count has changed then re-layout the grid
         if(numOutputs_ != numCurrOutputs)
         {
            // On a rebuild the old grid is removed from the holder before a new one is added, so
            // only one grid is ever shown.
            if(stateGridPanel_ != null)
               stateGridOuterPanel_.removeAll();
            
            stateGridPanel_ = new JPanel();
            stateGridPanel_.setLayout(new GridBagLayout());
            stateGridPanel_.setBackground(BACKGROUND_COLOR);
            
            // static components in grid
            stateGridPanel_.add(onStateLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.EAST, GridBagConstraints.NONE, 
                                                                      new Insets(3, 0, 5, 5), 0, 0));
            
            stateGridPanel_.add(offStateLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                       new Insets(3, 0, 0, 5), 0, 0));
            
            stateGridPanel_.add(noChangeStateLabel_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                            new Insets(3, 0, 5, 5), 0, 0));
            
            stateGridPanel_.add(outputStateLabel_, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                                                          GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                          new Insets(3, 0, 5, 5), 0, 0));

            // output heading and radio buttons, configured for each output
            int endIndex = maxOutputs_ - 1 - (maxOutputs_ - numCurrOutputs);
            
            int xPos = 1;
            
            for(int i = endIndex ; i >= 0 ; i--)
            {
               stateGridPanel_.add(outputHeader_.get(i), new GridBagConstraints(xPos, 1, 1, 1, 0.0, 0.0,
                                                                                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                                new Insets(7, 2, 0, 0), 0, 0));
               
               stateGridPanel_.add(onRadio_.get(i), new GridBagConstraints(xPos, 2, 1, 1, 0.0, 0.0,
                                                                           GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                           new Insets(0, 2, 0, 0), 0, 0));
               
               stateGridPanel_.add(offRadio_.get(i), new GridBagConstraints(xPos, 3, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                                            new Insets(0, 2, 0, 0), 0, 0));
               
               stateGridPanel_.add(ncRadio_.get(i), new GridBagConstraints(xPos, 4, 1, 1, 0.0, 0.0,
                                                                           GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                           new Insets(0, 2, 0, 0), 0, 0));
               
               stateGridPanel_.add(currLED_.get(i), new GridBagConstraints(xPos, 5, 1, 1, 0.0, 0.0,
                                                                           GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                                           new Insets(0, 2, 0, 0), 0, 0));
               
               xPos++;   
            }
            
            stateGridOuterPanel_.add(stateGridPanel_);
         }
         
         // Stored after any rebuild so the next call compares against the count now laid out;
         // BlinkOutputStates also loops over this many outputs.
         numOutputs_ = numCurrOutputs;
      }
      
      /**
       * Loads the radio grid from the "Mask" and "State" ports; an output whose mask bit is clear
       * stays on No change, otherwise its state bit picks On or Off.
       */
      private void initOutputStates()
      {
         // start off by zeroing out radio buttons, so we don't potentially choke
         // when something changes the onRadio and offRadio after we've been called,
         // causing two to be selected at once 
         for(int i=0; i<maxOutputs_; i++)
            ncRadio_.get(i).setSelected(true); 
         
         PropertyReference statePropRef = toolInstance_.getProperty("State");
         PropertyReference maskPropRef = toolInstance_.getProperty("Mask");
         
         try
         {
            int mask = 0;
            int states = 0;
            
            // Ports whose property is not a Port1 leave mask or states at 0, which leaves every
            // output on No change; a null property reference fails inside the try and is reported.
            if(maskPropRef.getProperty() instanceof Port1)
            {
               Port1 port = (Port1)maskPropRef.getProperty();
               mask = ((VTInteger)port.getValue()).getAsInt();
            }
            
            if(statePropRef.getProperty() instanceof Port1)
            {
               Port1 port = (Port1)statePropRef.getProperty();
               states = ((VTInteger)port.getValue()).getAsInt();
            }

            // e.g. mask 5 and states 1 give output 1 On, output 3 Off and all others No change.
            for(int i=0;i<maxOutputs_;i++)
               setOutputRadio(mask, states, outputMask_.get(i), onRadio_.get(i), offRadio_.get(i));
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage()); 
         }
      }
      
      /**
       * Touches the buttons only when the output's mask bit is set; the caller has already
       * selected No change for every output.
       */
      private void setOutputRadio(int mask, int states, long output, 
                                  JRadioButton onRadio, JRadioButton offRadio)
      {
         if(((mask & output) != 0))
         {
            if((states & output) != 0)
               onRadio.setSelected(true);
            else 
               offRadio.setSelected(true);
         }
      }
      
      // show the states currently on the outputs
      private void pollOutputs()
      {  
         // Reads the device's live output word and sets all 16 LEDs from their bits, including
         // outputs not shown in the grid.
         int readOutputs = toolInstance_.getVisionDevice().readOutputs();
         
         for(int i=0; i<maxOutputs_; i++)
            setOutputState((readOutputs & outputMask_.get(i)) != 0, currLED_.get(i));
      }
      
      /**
       * True shows the on icon and false the off icon.
       */
      private void setOutputState(boolean state, JLabel led)
      {
         if(state)
            led.setIcon(onIcon_);
         else
            led.setIcon(offIcon_);
      }
      
      /**
       * Inverse of initOutputStates: any output not on No change adds its bit to the mask, and any
       * On output adds it to the states; e.g. output 1 On and output 3 Off give mask 5 and states
       * 1.
       */
      private void setOutputs()
      {
         int states = 0;
         int mask = 0;
         
         for(int i=0;i<maxOutputs_;i++)
         {
            // Each bit is added at most once, so += gives the same word as a bitwise OR.
            if(!(ncRadio_.get(i)).isSelected())
               mask += outputMask_.get(i);
            if((onRadio_.get(i)).isSelected())
               states += outputMask_.get(i);
         }
         
         // State and Mask are written in separate try blocks, so a failure writing one still lets
         // the other be written.
         try
         {
            String portName = "State";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               port.setValue(new VTInteger(states));
            }
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
         
         try
         {
            String portName = "Mask";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               port.setValue(new VTInteger(mask));
            }
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }

      }
      
      private void runTool()
      {
         // The grid is pushed to the ports first so the run uses exactly what the user sees.
         setOutputs();
         
         try
         {
            toolInstance_.run();
            // Only reached when run() returns without throwing; a failure is shown as an error and
            // the LEDs are left as they were.
            processOutputLEDs();
         }
         catch(Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }            
      }
      
      /**
       * Chooses how the LEDs follow a run: with no timing options they are read at once, with only
       * Delay they are read after the delay, and with Pulse (with or without Delay) a blink
       * sequence runs first.
       */
      private void processOutputLEDs()
      {
         if(!delayCheck_.isSelected() && ! pulseCheck_.isSelected())
         {
            pollOutputs();
         }
         else if(delayCheck_.isSelected() && ! pulseCheck_.isSelected())
         {
            HoldOutputStates outputThread = new HoldOutputStates(delay_);
            outputThread.start();
         }
         else
         {
            BlinkOutputStates outputThread = new BlinkOutputStates(delay_, dwell_);
            outputThread.start();
         }
      }
      
      public void enterPanel()
      {
         // Display state is reset and the grid re-laid-out before any values are loaded, since the
         // radios and LEDs must already be placed.
         super.enterPanel();
         displaySetupInitialized_ = false;
         layoutOutputs();
         showImageValues();
         
         // get timing method
         try
         {
            String portName = "Output Timing Method";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);
            
            if(propRef != null)
            {
               Port1 port;
               port = (Port1)propRef.getProperty();
               int timing = ((VTInteger)port.getValue()).getAsInt();
               this.setTimingMethodUI(timing);
            }
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());            
         }
         
         // get and set delay values
         delayLengthText_.setText(Integer.toString(0));
         pulseLengthText_.setText(Integer.toString(0));
         
         try
         {
            String portName = "Delay";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);

            if(propRef != null)
            {
               Port1 port = (Port1)propRef.getProperty();
               delay_ = ((VTInteger)port.getValue()).getAsInt();
               delayLengthText_.setText(Integer.toString(delay_));
               // A present port enables the field, then its patched state may override that.
               delayLengthText_.setEnabled(true);
               updatePatchedState(delayLengthText_, port.isPatched());
            }
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());            
         }
         
         // get and set dwell values
         try
         {
            String portName = "Dwell";
            
            PropertyReference propRef = toolInstance_.getProperty(portName);
            
            if(propRef != null)
            {
               Port1 port = (Port1)propRef.getProperty();
               dwell_ = ((VTInteger)port.getValue()).getAsInt();
               pulseLengthText_.setText(Integer.toString(dwell_));
               pulseLengthText_.setEnabled(true);
               updatePatchedState(pulseLengthText_, port.isPatched());
            }
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());            
         }
         
         // Radios are loaded from the ports and LEDs from the device before the card is restored.
         initOutputStates();
         
         pollOutputs();
         
         generalPane_.enterPanel();
         
         // Replays the saved card by clicking its button, so actionPerformed shows the card and,
         // for Display, builds its table; other ordinals leave the card unchanged.
         switch(ordinal_)
         {
            case 0:
               generalRB_.doClick();
               break;
               
            case 1:
               setupRB_.doClick();
               break;
               
            case 2:
               displayRB_.doClick();
               break;

            default:
               break;
         }
      }
      
      public void exitPanel()
      {
         // Notifies the setup notifier with code 4 and this panel after the General card has also
         // exited.
         super.exitPanel();
         generalPane_.exitPanel();
         setupNotifier_.fireNotification(4, 
                                         this);
      }
      
      // This method is used to update all ui components that might be sensitive
      // to the current ImageSource.
      protected void showImageValues()
      {
         // Delegates to the superclass's findImageValues.
         super.findImageValues();
      }
      
      //This class is a Thread that will perform a holding output state
      //It is used when time delays have been set
      private class HoldOutputStates extends Thread
      {
         /**
          * Milliseconds to sleep before reading the device outputs.
          */
         private int delayTime_ = 0;
         
         public HoldOutputStates(int delay)
         {
            delayTime_ = delay;
         }
         
         public void run()
         {
            // Waits the delay, then reads the device outputs into the LEDs; any exception,
            // interruption included, ends the thread silently.
            try
            {
               sleep(delayTime_);
               pollOutputs();
            }
            catch(Exception e){}
         }
      }
      
      private class BlinkOutputStates extends Thread
      {
         private int delayTime_ = 0;
         /**
          * Minimum time the target state is shown before the device is read; a dwell at or below
          * 250 keeps 250.
          */
         private int dwellTime_ = 250;
         
         public BlinkOutputStates(int delay, int dwell)
         {
            delayTime_ = delay;
            
            // e.g. dwell 100 stays at 250, dwell 1000 becomes 1000.
            if(dwell > dwellTime_)
               dwellTime_ = dwell;
         }
         
         public void run()
         {
            try
            {
               // Sequence: wait the delay, show the inverse of each set output for 500 ms, show
               // the target state for the dwell time, then read the real outputs; with delay 0 and
               // dwell 100 the device is read about 750 ms after start.
               sleep(delayTime_);
               
               // blink the outputs
               for(int i =0; i< numOutputs_; i++)
                  if(!ncRadio_.get(i).isSelected()) 
                     setOutputState((!onRadio_.get(i).isSelected()), currLED_.get(i));
               
               sleep(500);
               
               for(int i =0; i< numOutputs_; i++)
                  if(!ncRadio_.get(i).isSelected())                   
                     setOutputState((onRadio_.get(i).isSelected()), currLED_.get(i));
               
               sleep(dwellTime_);
               
               pollOutputs();
            }
            catch(Exception e){}
         }
      }
   }
   
   /**
    * Chunk that also stores the info-page ordinal, appended after the base fields so it can be
    * read back in the same order.
    */
   public class ToolSetupChunk_ extends ToolSetupChunk
   {
      /**
       * Stays 0 when the stored chunk has no extra token or a version other than 1.
       */
      protected int infoOrdinal_ = 0;
      
      public String getChunkString()
      {
         // Appends ":" and the info ordinal to the base string, e.g. ordinal 2 adds ":2".
         String chunkString = super.getChunkString();
         
         Integer infoOrdinal = new Integer(infoOrdinal_);
         
         String customChunkString = chunkString + ":" +
            infoOrdinal.toString();
         
         return customChunkString;
      }
      
      protected void create(String chunkString)
      {
         // The base class parses its own fields first, leaving strTok_ positioned at the appended
         // token.
         super.create(chunkString);
         
         // Reads one more token only for version 1 with tokens left; a non-numeric token makes the
         // Integer constructor throw NumberFormatException.
         if(strTok_ != null && version_ == 1 && strTok_.hasMoreTokens())
         {
            Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
            infoOrdinal_ = setupOrdinal.intValue();
         }
      }
      
      int getInfoOrdinal()
      {
         // Returns the info page stored in this chunk, 0 when none was read.
         return infoOrdinal_;
      }
      
      void setInfoOrdinal(int ordinal)
      {
         // Set in exitToolSetup before the chunk is written, so getChunkString includes it.
         infoOrdinal_ = ordinal;
      }
   }
}
