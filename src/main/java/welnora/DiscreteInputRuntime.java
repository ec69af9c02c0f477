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
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTInteger;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class DiscreteInputRuntime extends BaseToolRuntime {
	
	public DiscreteInputRuntime(Tool1   tool,
					 			SetupNotifier setupNotifier) {
		super(tool,setupNotifier);
		runtimePanel_ = new DiscreteInputSummaryPanel(tool,setupNotifier);
	}
	
	ToolSetupSupport.ToolOutput getToolOutput() {
		ToolSetupSupport.ToolOutput out = ToolSetupSupport.createToolOutput(22);
		out.addPort("Interpret as BCD", DataType.kBoolean, false);
		out.addPort("BCD Output Valid", DataType.kBoolean, false);
		out.addPort("Current State", DataType.kInteger, false);
		if (runtimePanel_ != null) {
			// make sure image values are correct
			((DiscreteInputSummaryPanel)runtimePanel_).showImageValues();

			if (runtimePanel_.imageTask_ != null &&
				runtimePanel_.imagePortName_ != null) {		
				out.addPort(runtimePanel_.imageTask_,
							runtimePanel_.imagePortName_,
							runtimePanel_.imageType_,
							false);
			}
		}
		
		// Adds one boolean port per available input, named with a 1-based suffix (Input1, Input2,
		// …). pollInputs builds the same names when it reads polled values.
		int numInputs = toolInstance_.getVisionDevice().getInputsAvailable();
		for (int i = 1; i <= numInputs; ++i) {
			out.addPort("Input"+Integer.toString(i), DataType.kBoolean, false);
		}
		return out;
	}
	
	// Runtime summary panel showing the input states and the BCD value
	class DiscreteInputSummaryPanel extends BaseRuntimePanel {
		private boolean		initializing_;
		private int			ordinal_;
		private JCheckBox	bcdCheck_;
		private JPanel		stateGridPanel_;
		private ImageIcon	onIcon_;
		private ImageIcon	offIcon_;		
		/**
		 * Fixes the number of mask entries and LED labels at 16. The grid lays out only the first
		 * getInputsAvailable of them.
		 */
		private int 		maxInputs_ = 16;
		private ArrayList<JLabel>	currLED_ = new ArrayList<JLabel>();
		private JLabel		bcdStateText_;
		private JPanel		stateBCDPanel_;
		private JPanel 		outerImagePanel_;
		/**
		 * Bit mask for each input index, so index 3 holds 8 and index 15 holds 32768.
		 */
		private ArrayList<Long>	inputMask_ = new ArrayList<Long>();
		
		DiscreteInputSummaryPanel(Tool1		tool,
								  SetupNotifier	setupNotifier) {
			super(tool,setupNotifier);
		
			initializing_ = true;
			for (int i = 0; i < maxInputs_; i++){
				// Powers of two up to 2^15 are exact in double, so the cast to long loses nothing.
				Long mask = new Long((long)Math.pow((double)2,(double)i));
				inputMask_.add(mask);
			}
			
			// get the runtime output ports
			toolRuntimePorts_ = DiscreteInputRuntime.this.getToolOutput();
			
			// add the optional image panel
			addPanelUpperHalf();
			
			// add the default lower half panel
			addPanelLowerHalf();
			
			JPanel outerSetupPanel = new JPanel();
			((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			outerSetupPanel.setBorder(new EmptyBorder(-1,-6,-5,-5));
					
			// panel for holding the BCD and input state group panels
			JPanel setupPanel = new JPanel();
			setupPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(FlowLayout.LEFT);	
			setupPanel.setBorder(new EmptyBorder(-5,0,0,0));
			
			outerSetupPanel.add(setupPanel);
				
			JPanel inputPanel = new JPanel();
			inputPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)inputPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			if ( !ToolSetupSupport.useSystemFont()) {
				// The panel height and width depend on whether the system font is used: 441x150
				// without it, 471x200 with it.
				inputPanel.setPreferredSize(new Dimension(441, 150));
			}
			else {
				inputPanel.setPreferredSize(new Dimension(471, 200));
			}
			
			Font borderFont = inputPanel.getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					   Localizer.getString("Discrete_Input_Setup_Values_BorderTitle"), 
					   TitledBorder.LEFT, 
					   TitledBorder.TOP, 
					   borderFont, Color.BLACK));
			
			JPanel bcdPanel = new JPanel();
			bcdPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)bcdPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// if we are not using the system font, set the size of the panel.
			if ( !ToolSetupSupport.useSystemFont()) {
			    bcdPanel.setPreferredSize(new Dimension(441,95));
			}
			bcdPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
   				   Localizer.getString("Discrete_Input_Setup_BCD_BorderTitle"), 
   				   TitledBorder.LEFT, 
   				   TitledBorder.TOP, 
   				   borderFont, Color.BLACK));				
			
			JTextArea bcdSelectLabel = new JTextArea(Localizer.getString("Discrete_Input_Setup_BCD_Info_Label"));					
			bcdSelectLabel.setLineWrap(true);
			bcdSelectLabel.setWrapStyleWord(true);	
			bcdSelectLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
			    bcdSelectLabel.setFont(BaseRuntimePanel.INFO_FONT);
			}
			else {
			    bcdSelectLabel.setFont(bcdPanel.getFont());
			}
		
			bcdPanel.add(bcdSelectLabel);
							
			bcdCheck_ = new JCheckBox(Localizer.getString("Discrete_Input_Setup_BCD_Option_Label"));
			bcdCheck_.setToolTipText(Localizer.getString("Discrete_Input_Setup_BCD_Option_Tooltip"));					
			if (!ToolSetupSupport.useSystemFont()) {
			    bcdCheck_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			bcdPanel.add(bcdCheck_);
			if ( !ToolSetupSupport.useSystemFont()) {
			    bcdPanel.setPreferredSize(new Dimension(441,95));
			}
			
			setupPanel.add(bcdPanel);
			setupPanel.add(inputPanel);

			JTextArea statePromptLabel = new JTextArea(Localizer.getString("Discrete_Input_Runtime_Values_Info_Label"));					
			statePromptLabel.setLineWrap(true);
			statePromptLabel.setWrapStyleWord(true);	
			statePromptLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
			    statePromptLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			else {
				statePromptLabel.setFont(setupPanel.getFont());
			}

			inputPanel.add(statePromptLabel);
				
			JPanel stateGridOuterPanel = new JPanel();
			((FlowLayout)stateGridOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			stateGridPanel_ = new JPanel();
			stateGridPanel_.setLayout(new GridBagLayout());
			stateGridPanel_.setBackground(BACKGROUND_COLOR);
			// stateGridPanel_ must already exist and use GridBagLayout, because
			// createInputStateGrid adds its cells with GridBagConstraints.
			createInputStateGrid();						
							
			stateGridOuterPanel.add(stateGridPanel_);
				
			inputPanel.add(stateGridOuterPanel);


			stateBCDPanel_ = new JPanel();
			((FlowLayout)stateBCDPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			inputPanel.add(stateBCDPanel_);

			JLabel bcdStateLabel = new JLabel(Localizer.getString("Discrete_Input_Setup_BCD_Current_State"));					
			if (!ToolSetupSupport.useSystemFont()) {
			    bcdStateLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			bcdStateLabel.setToolTipText(Localizer.getString("Discrete_Input_Setup_BCD_Current_State_Tooltip"));
			stateBCDPanel_.add(bcdStateLabel);

			bcdStateText_ = new JLabel();
			if (!ToolSetupSupport.useSystemFont()) {
			    bcdStateText_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			stateBCDPanel_.add(bcdStateText_);
									
			lowerHalf_.add(outerSetupPanel);
		
		initializing_ = false;
		}
		
		
		/**
		 * Creates a header label and an LED label for every one of the 16 inputs. It loads the on
		 * and off icons, then places only the available inputs into stateGridPanel_: headers in
		 * row 0, LEDs in row 1, and the row caption in column 0.
		 */
		private void createInputStateGrid() {			
			ArrayList<JLabel> inputHeader = new ArrayList<JLabel>();
			String headerKey = "Discrete_Input_Setup_Input_";

						
			for (int i = 0; i < maxInputs_; i++){
	        	String key =  headerKey + (i+1);
	        	JLabel label = new JLabel(Localizer.getString(key));
	        	label.setHorizontalAlignment(JLabel.CENTER);
	            if (!ToolSetupSupport.useSystemFont()) {
	                label.setFont(BaseRuntimePanel.PLAIN_FONT);
	            }
	        	inputHeader.add(label);

		    	JLabel currLED = new JLabel();
		    	currLED.setIcon(offIcon_);
		    	currLED_.add(currLED);

			}
			
			
			// On those two device types the first input's header reads as the trigger instead of
			// its numbered label.
			if (ConsoleUtils.getInstance().isZanardiDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()) ||
				ConsoleUtils.getInstance().isPSeriesDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()) ){
				inputHeader.get(0).setText(Localizer.getString("Trigger"));
			}
			
			int numInputs = toolInstance_.getVisionDevice().getInputsAvailable();

        	JLabel onStateLabel = new JLabel(Localizer.getString("Discrete_Input_Setup_Inputs_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
            onStateLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
        }
	    	Class clas = getClass();
		    // The icons are loaded relative to this class and scaled down to 16x16 so they fit the
		    // grid cells.
		    ImageIcon on = new ImageIcon(clas.getResource("images/Online24.gif"));
		    ImageIcon off = new ImageIcon(clas.getResource("images/Offline24.gif"));
		    onIcon_ = new ImageIcon(on.getImage().getScaledInstance(16,16,Image.SCALE_SMOOTH));
		    offIcon_ = new ImageIcon(off.getImage().getScaledInstance(16,16,Image.SCALE_SMOOTH));		    

		    
		    // This reduces to numInputs - 1. With 8 inputs, endIndex is 7, so column 1 shows input
		    // 8 and column 8 shows input 1, putting the highest input leftmost like a binary
		    // number.
		    int endIndex = (maxInputs_-1) - ((maxInputs_ - numInputs));
		    int xPos = 1;
			for (int i = endIndex; i >= 0; i--){
	            stateGridPanel_.add(inputHeader.get(i), new GridBagConstraints(xPos, 0, 1, 1, 0.0, 0.0, 
	            		GridBagConstraints.CENTER,
	            		GridBagConstraints.NONE, new Insets(7, 2, 0, 0), 0, 0));
	            stateGridPanel_.add(currLED_.get(i), new GridBagConstraints(xPos, 1, 1, 1, 0.0, 0.0, 
	                    GridBagConstraints.CENTER,
	                    GridBagConstraints.NONE, new Insets(0, 2, 0, 3), 0, 0));		
	          xPos ++;
			}

	        stateGridPanel_.add(onStateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
		                    GridBagConstraints.EAST,
		                    GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		}

		
		/**
		 * Called with polled port values. It returns true only when the image port's value is
		 * found, using the key tool full name + ":" + port name. The BCD flag and input LEDs are
		 * refreshed whether or not an image arrived.
		 */
		public boolean imageChanged(java.util.Hashtable portValues) {
			boolean imageOK = false;
			
			if (imageTask_ != null && imagePortName_ !=null) {
				ErrorTypeHolder eth = new ErrorTypeHolder();		
				WTImage wtImage = (WTImage) portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) +
																  ":"+
																  imagePortName_);
				if (wtImage != null) {				
					imagePanel_.updateImage(wtImage);
					imageOK = true;
				}
			}

			// The BCD checkbox must be updated before updateInputs, because updateInputs decides
			// from the checkbox whether to show the BCD state.
			getInterpretBCD(portValues);
			updateInputs(portValues);			
			return imageOK;
		}
		
		/**
		 * The grid is rebuilt because the new tool's device may report a different number of
		 * available inputs.
		 */
		protected void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			imagePanel_.setToolInstance(tool);
			stateGridPanel_.removeAll();
			createInputStateGrid();			
		}		
		
		
		void setSetupOrdinal(int ordinal) {
			ordinal_ = ordinal;
		}
		int getSetupOrdinal() {
			return ordinal_;
		}
		
		public void setPollingPaused(boolean pause) {}
		
		public void setPollingPaused(Hashtable portValues) {
		}

		/**
		 * The port list is rebuilt on each call so that an image port found since construction is
		 * included.
		 */
		public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
			
			// get all the output ports for the tool
			toolRuntimePorts_ = DiscreteInputRuntime.this.getToolOutput();
			return super.getToolRuntimePorts();
		}
		
		// override to handle menu selection of panel (e.g. user selects new tree item)
		public void enterPanel() {
			// Passing null below makes the helpers read live values from the device and tool
			// properties instead of a polled table.
			initializing_ = true;
			super.enterPanel();
			
			showImageValues();
			getInterpretBCD(null);
			updateInputs(null);
			
			initializing_ = false;
		}

		protected void showImageValues() {
			super.findImageValues();
		}
		
		/**
		 * Sets the BCD checkbox from the "Interpret as BCD" value. With null it reads the port
		 * property's current value; otherwise it uses the polled entry under fullToolName_ + port
		 * name. The checkbox is always disabled, so it only displays the setting. Any exception is
		 * shown through displayErrorMessage.
		 */
		private void getInterpretBCD(java.util.Hashtable portValues) {
			try {				
				String portName = "Interpret as BCD";
				WTBoolean wtBCD = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					portPatched= port.isPatched();
				}
				// If the property is missing, wtBCD stays null and the checkbox keeps its previous
				// selection.
				if (portValues == null && port != null) {
					VTBoolean vtBCD = (VTBoolean)port.getValue();
					wtBCD = (WTBoolean)vtBCD.getAsWTBase();
				}
				else if (portValues != null) {
					wtBCD = (WTBoolean) portValues.get(fullToolName_+portName);
				}
				
				if (wtBCD != null) {
					bcdCheck_.setSelected(wtBCD.getVal());
					updatePatchedState(bcdCheck_,portPatched,Localizer.getString("Discrete_Input_Setup_BCD_Option_Label"));
				}

				bcdCheck_.setEnabled(false);
				
			}
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
		
		
		/**
		 * Updates the LEDs, then shows the BCD state row only while the checkbox is selected. When
		 * "BCD Output Valid" is true, the row shows the "Current State" integer; when it is false,
		 * the row shows the localized invalid text. If a value is absent, the text is left
		 * unchanged.
		 */
		private void updateInputs(java.util.Hashtable portValues){
			try{
				pollInputs(portValues);
				stateBCDPanel_.setVisible(bcdCheck_.isSelected());
				
				if (bcdCheck_.isSelected()) {
					String portName = "BCD Output Valid";
					WTBoolean wtValid = null;
					
					if (portValues == null) {
						PropertyReference propRef = toolInstance_.getProperty(portName);
						if (propRef != null) {
							Port1 port = (Port1)propRef.getProperty();						
							VTBoolean vtValid = (VTBoolean)port.getValue();						
							wtValid = (WTBoolean)vtValid.getAsWTBase();
						}
					}
					else {
						wtValid = (WTBoolean) portValues.get(fullToolName_+portName);
					}						
					if (wtValid != null) {
						if (wtValid.getVal()) {
							
							portName = "Current State";
							WTInteger wtState = null;
							
							if (portValues == null) {
								PropertyReference propRef = toolInstance_.getProperty(portName);
								if (propRef != null) {
									Port1 port = (Port1)propRef.getProperty();						
									VTInteger vtState = (VTInteger)port.getValue();						
									wtState = (WTInteger)vtState.getAsWTBase();
								}
							}
							else {
								wtState = (WTInteger) portValues.get(fullToolName_+portName);
							}						
							if (wtState != null) {
								bcdStateText_.setText(String.valueOf(wtState.getVal()));
							}
						}
						else {
							bcdStateText_.setText(Localizer.getString("Discrete_Input_Setup_BCD_Invalid"));
						}
					}				
				}				
			}
			catch (Exception e){
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * With null, reads the device's input word once and lights each of the 16 LEDs from its
		 * bit. For example, a reading of 5 turns on LEDs 0 and 2. With polled values, only inputs
		 * whose InputN entry is present are changed, and InputN maps to LED N-1.
		 */
		private void pollInputs(java.util.Hashtable portValues){					

	    	if (portValues == null){
		    	int readInputs = toolInstance_.getVisionDevice().readInputs();
	            for (int i = 0; i < maxInputs_; i++){
            		// The int reading is masked with the unboxed long, so bits above the first 16
            		// never affect any LED.
            		setInputState((readInputs & inputMask_.get(i)) != 0, currLED_.get(i));
	            }			
			}
			else {
				String portName = "Input";
				int numInputs = toolInstance_.getVisionDevice().getInputsAvailable();
				for (int i = 1; i <= numInputs; ++i) {
					WTBoolean wtOn = (WTBoolean)portValues.get(fullToolName_+ portName + Integer.toString(i));
					if (wtOn != null) {
						setInputState(wtOn.getVal(), currLED_.get(i - 1));
					}
				}				
			}
		
		}
		/**
		 * Shows the on or off icon for one LED label.
		 */
		private void setInputState(boolean state, JLabel led){
			if (state){
				led.setIcon(onIcon_);
			}
			else{
				led.setIcon(offIcon_);
			}
		}

	}
	
}
