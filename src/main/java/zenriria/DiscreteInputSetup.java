/*
 * Provides the setup dialog for a discrete input tool. The dialog has three tabs: General;
 * Setup/Test, which shows the live state of up to 16 device inputs as LED icons and has a BCD
 * interpretation option; and Display, which lists port values. The outer class loads a saved setup
 * chunk when setup is entered and writes it back on exit, using it to restore which tab was
 * selected through the panel's ordinal. The inner panel runs the tool on entry, when the test
 * button is pressed and when the BCD option changes, then reads the device input word and the
 * tool's BCD ports to refresh the display.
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
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTInteger;

import vdm.DataType;

public class DiscreteInputSetup extends BaseToolSetup
{
    public DiscreteInputSetup(
        Tool1 tool,
        SetupNotifier setupNotifier)
    {
        super(tool,setupNotifier);  		//Necessary
        // The info panel pairs the localized information text with the diagram image; the two
        // trailing arguments are passed as null.
        infoPanel_ = new InfoPanel(tool,setupNotifier_,"Discrete_Input_Setup_Information","images/DisInputInfoDiagram.png",null,null);
        setupPanel_ = new DiscreteInputSetupPanel(tool,setupNotifier);	//Necessary
    }

    /**
     * Adds the integer "Current State" port to the given output description and returns the same
     * object, so a caller can create and fill the description in one expression, as the panel
     * constructor does.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        toolOutput.addPort("Current State",DataType.kInteger,false);
		return toolOutput;
    }

    /**
     * The base class is entered first. A fresh chunk is then filled from the tool's stored setup,
     * and its ordinal is handed to the panel so that enterPanel can reopen the tab that was last
     * shown.
     */
    void enterToolSetup()
    {
        super.enterToolSetup();
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((DiscreteInputSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
    }
    /**
     * Depends on the chunk created by enterToolSetup, so it must follow a matching enter call.
     */
    void exitToolSetup()
    {
        super.exitToolSetup();	//Necessary.  Called first.
		// The panel's current tab ordinal is copied into the chunk before the chunk is written
		// back to the tool.
		toolSetupChunk_.setSetupOrdinal(
			((DiscreteInputSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    //-----------------------------------------------------------------------
    class DiscreteInputSetupPanel extends BaseSetupPanel implements ActionListener
    {
		/**
		 * While true, actionPerformed ignores events from bcdCheck_. This keeps construction and
		 * enterPanel from writing the checkbox state back to the "Interpret as BCD" port.
		 */
		private boolean initializing_;

        /**
         * Cleared on every enterPanel, so the display table is rebuilt only the first time the
         * Display tab is shown after each entry.
         */
        private boolean displaySetupInitialized_;
        /**
         * Selected tab: 0 is General, 1 is Setup/Test and 2 is Display. It is set by the tab
         * buttons and restored through setSetupOrdinal.
         */
        private int ordinal_;
        private JToggleButton generalRB_;
        private JToggleButton setupRB_;
		private JToggleButton displayRB_;
        private String generalTag_;
        private String setupTag_;
		private String displayTag_;

        private JCheckBox bcdCheck_;

        private BaseGeneralPane generalPane_;
        private JPanel stateGridPanel_;
        private ImageIcon onIcon_;
        private ImageIcon offIcon_;
        /**
         * Number of LEDs and bit masks always built; only the first getInputsAvailable() of them
         * are placed in the grid.
         */
        private int maxInputs_ = 16;
        /**
         * One LED label per input, where index i is input i+1. createInputStateGrid refills the
         * list and pollInputs updates it.
         */
        private ArrayList<JLabel> currLED_ = new ArrayList<JLabel>();
        private JButton testButton_;
        private JLabel bcdStateText_;
        private JPanel stateBCDPanel_;
		private BaseDisplayPane displayPanel_;

        /**
         * Holds the bit mask for each input index. pollInputs ANDs each mask with the device input
         * word to get that input's state.
         */
        private ArrayList<Long> inputMask_ = new ArrayList<Long>();

       //-----------------------------------------------------------------------------------
        //
        // Constructor
        //
        //-----------------------------------------------------------------------------------
        DiscreteInputSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool,setupNotifier,false);
			// Set for the whole constructor and cleared at its end.
			initializing_ = true;
			for (int i = 0; i < maxInputs_; i++)
			{
				// Builds 1, 2, 4, ... 32768, one bit per input. For example, a read value of 5
				// (binary 101) turns on inputs 1 and 3.
				Long mask = new Long((long)Math.pow(2,i));
				inputMask_.add(mask);
			}
            //Create radiobuttons
            buttonBar_.addActionListener(this);
            // Buttons are added in ordinal order, General, Setup/Test, Display, matching the
            // values that actionPerformed assigns to ordinal_.
            generalRB_ = buttonBar_.addButton(Localizer.getString("General"),Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            setupRB_ = buttonBar_.addButton(Localizer.getString("Discrete_Input_Setup_SetupTestRB_Label"),Localizer.getString("Discrete_Input_Setup_SetupTestRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),Localizer.getString("Setup_DisplayRB_Tooltip"));

            //Add the diagram and upper panel shared by all tool setups.  		//Necessary
            imagePanel_ = new BaseImagePanel(tool,setupNotifier_);
            addPanelUpperHalf();          //Necessary

            //Add the lower panel from this class
            generalTag_ = new String("general");
            setupTag_ = new String("setup");
			displayTag_ = new String("display");
            // The card tags must be set before the cards are added to lowerHalf_ under those tags
            // at the end of the constructor.
            addPanelLowerHalf();          //Necessary

            generalPane_ = new BaseGeneralPane(toolInstance_,setupNotifier_,false,imagePanel_);
                                            //Necessary.

			ToolSetupSupport.ToolOutput toolOutput = 
				DiscreteInputSetup.getToolOutput(ToolSetupSupport.createToolOutput(22));
			// The display pane lists the outputs described by toolOutput, which includes the
			// "Current State" port added by getToolOutput.
			displayPanel_ = new BaseDisplayPane(this,toolOutput);

            // Panel #1: setup panel
            JPanel outerSetupPanel = new JPanel();
            ((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            outerSetupPanel.setBorder(new EmptyBorder(-5,-6,-5,-5));

            JPanel setupPanel = new JPanel();
            setupPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(0);
            setupPanel.setBorder(new EmptyBorder(-5,0,0,0));
            outerSetupPanel.add(setupPanel);

            JPanel inputPanel = new JPanel();
            inputPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)inputPanel.getLayout()).setVgap(0);
            ((VerticalFlowLayout)inputPanel.getLayout()).setAlignment(0);

            // Create title for Inputs grid
            Font borderFont = inputPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            inputPanel.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Discrete_Input_Setup_Values_BorderTitle"),
                    TitledBorder.LEFT,TitledBorder.TOP,
                    borderFont, Color.BLACK));

            // Create title for BCD
            JPanel bcdPanel = new JPanel();
            bcdPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)bcdPanel.getLayout()).setAlignment(0);            
            bcdPanel.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Discrete_Input_Setup_BCD_BorderTitle"),
                    TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.BLACK));
                    
            // Create info text for BCD box
            JTextArea bcdSelectLabel = new JTextArea(Localizer.getString("Discrete_Input_Setup_BCD_Info_Label"));
            bcdSelectLabel.setLineWrap(true);
            bcdSelectLabel.setWrapStyleWord(true);
            bcdSelectLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                bcdSelectLabel.setFont(PLAIN_FONT);
            else
                bcdSelectLabel.setFont(bcdPanel.getFont());
            bcdPanel.add(bcdSelectLabel); 

            // Create BCD check box
            bcdCheck_ = new JCheckBox(Localizer.getString("Discrete_Input_Setup_BCD_Option_Label"));
            bcdCheck_.setToolTipText(Localizer.getString("Discrete_Input_Setup_BCD_Option_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                bcdCheck_.setFont(PLAIN_FONT);
            bcdCheck_.addActionListener(this);
            bcdPanel.add(bcdCheck_);

            // Fixed BCD panel size when not using the system font
            if (!ToolSetupSupport.useSystemFont())
                bcdPanel.setPreferredSize(new Dimension(441,95));

            setupPanel.add(bcdPanel);

            setupPanel.add(inputPanel);

            // Add info text to the inputs panel
            JTextArea statePromptLabel = new JTextArea(Localizer.getString("Discrete_Input_Setup_Values_Info_Label"));
            statePromptLabel.setLineWrap(true);
            statePromptLabel.setWrapStyleWord(true);
            statePromptLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                statePromptLabel.setFont(PLAIN_FONT);
            else
                statePromptLabel.setFont(inputPanel.getFont());
            inputPanel.add(statePromptLabel);

            JPanel stateGridOuterPanel = new JPanel();
            ((FlowLayout)stateGridOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            stateGridPanel_ = new JPanel();
            stateGridPanel_.setLayout(new GridBagLayout());
            stateGridPanel_.setBackground(BACKGROUND_COLOR);

            // Must run after stateGridPanel_ is created and given its GridBagLayout, because the
            // grid cells are added directly to that panel.
            createInputStateGrid();

            stateGridOuterPanel.add(stateGridPanel_);
            inputPanel.add(stateGridOuterPanel);

            // Create panel to display states in BCD
            stateBCDPanel_ = new JPanel();
            ((FlowLayout)stateBCDPanel_.getLayout()).setAlignment(FlowLayout.LEFT);            

            // The inputs panel gets a fixed preferred size that is larger when the system font is
            // used.
            if (!ToolSetupSupport.useSystemFont())
                inputPanel.setPreferredSize(new Dimension(441,150));
            else
                inputPanel.setPreferredSize(new Dimension(471,210));

            JLabel bcdStateLabel = new JLabel(Localizer.getString("Discrete_Input_Setup_BCD_Current_State"));
            if (!ToolSetupSupport.useSystemFont())
                bcdStateLabel.setFont(PLAIN_FONT);
            bcdStateLabel.setToolTipText(Localizer.getString("Discrete_Input_Setup_BCD_Current_State_Tooltip"));            
            stateBCDPanel_.add(bcdStateLabel);
            bcdStateText_ = new JLabel();
            if (!ToolSetupSupport.useSystemFont())
                bcdStateText_.setFont(PLAIN_FONT);
            stateBCDPanel_.add(bcdStateText_);
            
            // Create set inputs button  
            testButton_ = new JButton(Localizer.getString("Discrete_Input_Setup_Set_Inputs_Test"));
            if (!ToolSetupSupport.useSystemFont())
                testButton_.setFont(PLAIN_FONT);
            testButton_.setToolTipText(Localizer.getString("Discrete_Input_Setup_Set_Inputs_Test_Tooltip"));
            // The test button reruns the tool and refreshes the LEDs and the BCD readout through
            // runTool.
            testButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    runTool();
                }
            });
            JPanel testPanel = new JPanel();
            ((FlowLayout)testPanel.getLayout()).setAlignment(FlowLayout.CENTER);
            testPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            testPanel.add(testButton_);

            inputPanel.add(testPanel);
            inputPanel.add(stateBCDPanel_);

            // Add panels to lower half of setup dialog
            lowerHalf_.add(generalPane_,generalTag_);  	//Necessary
            lowerHalf_.add(outerSetupPanel,setupTag_);	//Necessary
			lowerHalf_.add(displayPanel_,displayTag_);	//Necessary

			// From here on, checkbox clicks are treated as user changes.
			initializing_ = false;
        }

		public void toolCreated()
		{
			// After the base class handles creation, the display pane's defaults are filled from
			// the tool.
			super.toolCreated();
			displayPanel_.setDefaults(toolInstance_);
		}
        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }
        int getSetupOrdinal()
        {
            return ordinal_;
        }
    	/**
    	 * The base class handles the new image first. Port values are then refreshed only when the
    	 * Display tab (ordinal 2) is showing; the other tabs need no update here.
    	 */
    	public void imageChanged(int toolExecutionState)
    	{
            super.imageChanged(toolExecutionState);
            getTaskImage();
            switch(ordinal_)
            {
                case 2:
                    displayPanel_.updatePortValues();  
                    break;
                case 0:
                case 1:
                default:
                    break;
            }
    	}        
        /**
         * The grid is rebuilt because the number of available inputs and the trigger header depend
         * on the new tool's vision device. The old cells are removed first so columns are not
         * added twice.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            generalPane_.setToolInstance(tool);

            // Update the grid panel based on current vision device
            stateGridPanel_.removeAll();
            createInputStateGrid();
        }
        /**
         * Each tab button records its ordinal and shows its card. The Display tab builds its table
         * once per entry, but refreshes port values every time it is shown. Checkbox clicks are
         * applied only outside initialization.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();

            if (source == generalRB_)
            {
                ordinal_ = 0;
                cardlayout_.show(lowerHalf_,generalTag_);
            }
            else if (source == setupRB_)
            {
                ordinal_ = 1;
                cardlayout_.show(lowerHalf_,setupTag_);
            }
			else if (source == displayRB_)
			{
				ordinal_ = 2;
				if (!displaySetupInitialized_)
				{
					displayPanel_.updateTable(toolInstance_);
					displaySetupInitialized_ = true;
				}
				displayPanel_.updatePortValues();
				cardlayout_.show(lowerHalf_,displayTag_);
			}
            else if (source == bcdCheck_ && !initializing_)
            {
                setInterpretBCD();
            }
        }
        public void enterPanel()
        {
			// Both flags are set before any state is loaded. The doClick calls below then fire
			// actionPerformed, which shows the right card, and the display table is rebuilt on the
			// first visit.
			initializing_ = true;
			displaySetupInitialized_ = false;
            super.enterPanel();
            showImageValues();

            // Loads the "Interpret as BCD" port into the checkbox and marks it as patched when the
            // port is driven by a link. If the port is not found, the checkbox is left as it was.
            // Any exception is shown as an error message instead of being thrown.
            try{
                String portName = "Interpret as BCD";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    boolean interpret = ((VTBoolean)port.getValue()).getAsBoolean();
                    bcdCheck_.setSelected(interpret);

                    updatePatchedState(bcdCheck_,port.isPatched(),Localizer.getString("Discrete_Input_Setup_BCD_Option_Label"));
                }
            } 
            catch (Exception e)
            {
                DiscreteInputSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }

            // Runs after the checkbox is loaded, because runTool shows or hides the BCD readout
            // based on the checkbox state.
            runTool();

            generalPane_.enterPanel();

            // Restores the saved tab by simulating a click. Ordinal 2 falls through into default,
            // and any other value leaves the current card as it is.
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
                default:
                    break;
            }
			initializing_ = false;
        }
        public void exitPanel()
        {
            super.exitPanel();
            generalPane_.exitPanel();

            // Sends notification code 4 to the setup notifier, with this panel as the source,
            // after the base class and general pane have exited.
            setupNotifier_.fireNotification(4, this);
        }
        protected void showImageValues()
        {
            super.findImageValues();
        }
        /**
         * Copies the checkbox state into the "Interpret as BCD" port and reruns the tool, so the
         * BCD readout reflects the new mode. If the port cannot be found, neither happens; any
         * exception is shown as an error message.
         */
        private void setInterpretBCD()
        {
            try{
                String portName = "Interpret as BCD";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    //Update the value
                    Port1 port = (Port1)propRef.getProperty();
                    port.setValue(new VTBoolean(bcdCheck_.isSelected()));

                    // Re-run tool
                    runTool();
                }
            } 
            catch (Exception e)
            {
                DiscreteInputSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
        /**
         * The tool must run before the inputs are polled and the output ports are read, so all of
         * them reflect the same run. The BCD readout is shown only in BCD mode. When "BCD Output
         * Valid" is true it shows the "Current State" integer; when it is false it shows the
         * invalid text. If that port is missing, the text is left unchanged.
         */
        private void runTool()
        {
            try {
                toolInstance_.run();  // Necessary
                pollInputs();

                stateBCDPanel_.setVisible(bcdCheck_.isSelected());

                if (bcdCheck_.isSelected())
                {
                    String portName = "BCD Output Valid";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        boolean valid = ((VTBoolean)port.getValue()).getAsBoolean();
                        if (valid)
                        {
                            portName = "Current State";
                            propRef = toolInstance_.getProperty(portName);
                            if (propRef != null)
                            {
                                port = (Port1)propRef.getProperty();
                                int state = ((VTInteger)port.getValue()).getAsInt();
                                bcdStateText_.setText(String.valueOf(state));
                            }
                        }
                        else
                        {
                            bcdStateText_.setText(Localizer.getString("Discrete_Input_Setup_BCD_Invalid"));
                        }
                    }
                }
            } 
            catch (Exception e)
            {
                DiscreteInputSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }     
        }
        /**
         * The device input word is read once, then each of the 16 masks selects one bit; for
         * example, a word of 0x0003 lights inputs 1 and 2. All 16 LEDs are updated even when fewer
         * are placed in the grid.
         */
        private void pollInputs()
        {
            int readInputs = 0;
            readInputs = toolInstance_.getVisionDevice().readInputs();
            for (int i = 0; i < maxInputs_; i++)
            {
                setInputState( (readInputs & inputMask_.get(i)) != 0, currLED_.get(i) );
            }
        }

        private void setInputState(boolean state, JLabel led)
        {
            if ( state )
                led.setIcon(onIcon_);
            else
                led.setIcon(offIcon_);
        }

        /**
         * Builds a 2-row grid: headers go in row 0 and LEDs in row 1, with the row label in column
         * 0. Inputs are laid out from the highest available one on the left down to input 1 on the
         * right.
         */
        private void createInputStateGrid()
        {
            // Drop LEDs of a previous grid so polling updates the displayed ones
            currLED_.clear();
            ArrayList<JLabel> inputHeader = new ArrayList<JLabel>();
            String headerKey = "Discrete_Input_Setup_Input_";
            for (int i = 0; i < maxInputs_; i++)
            {
                // Header keys are numbered from 1, so index 0 uses the key ending in 1.
                String key = headerKey + (i+1);
                JLabel label = new JLabel(Localizer.getString(key));
                label.setHorizontalAlignment(JLabel.CENTER);
                if (!ToolSetupSupport.useSystemFont())
                    label.setFont(PLAIN_FONT);
                inputHeader.add(label);

                JLabel currLED = new JLabel();
                currLED.setIcon(offIcon_);
                currLED_.add(currLED);
            }

            // Zanardi and P-series devices use the first input as trigger
            if (ConsoleUtils.getInstance().isZanardiDevice(toolInstance_.getVisionDevice().getVisionDeviceManager())
                || ConsoleUtils.getInstance().isPSeriesDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()) )
                inputHeader.get(0).setText(Localizer.getString("Trigger"));

            // Create grid
            int numInputs = toolInstance_.getVisionDevice().getInputsAvailable();
            JLabel onStateLabel = new JLabel(Localizer.getString("Discrete_Input_Setup_Inputs_Label"));
            if (!ToolSetupSupport.useSystemFont())
                onStateLabel.setFont(PLAIN_FONT);
            Class clazz = getClass();
            ImageIcon on = new ImageIcon(clazz.getResource("images/Online24.gif"));
            ImageIcon off = new ImageIcon(clazz.getResource("images/Offline24.gif"));
            // Both 24-pixel resources are scaled down to 16x16 and reloaded on every rebuild.
            // pollInputs and setInputState use these icons.
            onIcon_ = new ImageIcon(on.getImage().getScaledInstance(16,16,Image.SCALE_SMOOTH));
            offIcon_ = new ImageIcon(off.getImage().getScaledInstance(16,16,Image.SCALE_SMOOTH));
            // This reduces to numInputs - 1. For example, with 8 inputs available the loop places
            // inputs 8 down to 1 in columns 1 through 8.
            int endIndex = maxInputs_ - 1 - (maxInputs_ - numInputs);
            int xPos = 1;
            for (int i = endIndex; i >=0; i--)
            {
                stateGridPanel_.add(
                    inputHeader.get(i),
                    new GridBagConstraints(xPos,0,1,1,0,0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7,2,0,0), 0, 0));
                stateGridPanel_.add(
                    currLED_.get(i),
                    new GridBagConstraints(xPos,1,1,1,0,0,
                        GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0,2,0,3),0,0));
                xPos++;
            }
            stateGridPanel_.add(
                onStateLabel,
                new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5,0,5,10),0,0));
        }
    }  
	
    //-----------------------------------------------------------------------
    //Add support for saving tool-specific settings
    public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * Persisted tab ordinal; it stays 0 when the saved string has no extra field.
		 */
		protected int infoOrdinal_ = 0;

		/**
		 * Appends ":" and the ordinal to the base chunk string; for example, ordinal 2 adds ":2"
		 * to the end.
		 */
		public String getChunkString()
		{
			String chunkString = super.getChunkString();		//Necessary
			Integer infoOrdinal = new Integer(infoOrdinal_);
			String customChunkString = chunkString+":"+infoOrdinal.toString();
			return customChunkString;
		}

		/**
		 * After the base class parses the string, the extra field is read only for version 1 data
		 * and only if a token remains. A token that is not a number makes the Integer constructor
		 * throw NumberFormatException.
		 */
		protected void create(String chunkString)
		{
			super.create(chunkString);			//Necessary
			if (strTok_ != null)
			{
				if (version_ == 1)
				{
					if (strTok_.hasMoreTokens())
					{
						Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
						infoOrdinal_ = setupOrdinal.intValue();
					}
				}
			}
		}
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
