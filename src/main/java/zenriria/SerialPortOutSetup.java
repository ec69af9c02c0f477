package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;
import framework.ValueType;

import java.awt.BorderLayout;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTIntegerList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTIntegerList;
import vdi.VTString;

import vdm.DataType;

/**
 * A subclass of BaseToolSetup that overrides methods as required for a particular tool's setup.
 * The setupPanel_ is cast from the base class definition to provide access to the subclass
 * that is specific to this tool's setup.
 */
public class SerialPortOutSetup extends BaseToolSetup {

    private SerialPortOutDataPanel serialPortDataPanel_;

    /**
     * These values follow the order of delimiters_ in createDataSetupPanel: 0 none, 1 CR, 2 LF, 3
     * CR+LF.
     */
    static int NO_DELIMITER = 0;
    static int CARRIAGE_RETURN = 1;
    static int LINE_FEED = 2;
    static int CARRIAGE_RETURN_LINE_FEED = 3;
    
    protected SerialPortOutSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);

        setupPanel_ = new SerialPortOutSetupPanel(tool, setupNotifier);

    }

    /**
     * Return a list of the tool (output) ports available to other tools.
     *
     * @param toolOutput - the ToolOutput instance to add port definitions to
     * @return - a fully updated ToolOutput instance.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        // The port name must match the "Input String" property name read and written by
        // SerialPortOutDataPanel.
        toolOutput.addPort("Input String", DataType.kString, false);
        return toolOutput;
    }

    void enterToolSetup() {

        // Read the stored setup chunk from the tool and select the stored card.

        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        ((SerialPortOutSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

        // Reset the panels to the values that were retrieved.

        super.enterToolSetup();
    }

    void exitToolSetup() {

        // First call super.exitToolSetup(), after which the custom setup information is written.

        super.exitToolSetup();

        // Determine the user entered options & update the tool chunk accordingly, then store it back in the image.

        toolSetupChunk_.setSetupOrdinal(((SerialPortOutSetupPanel)setupPanel_).getSetupOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);

    }    
    
    public void eventOccurred(SetupEvent event) {

        boolean handled = false;

        // Process tool setup messages from the panels and/or cards.

        switch (event.getType()) {

            // Events 1, 2 and 6 are marked handled, so the superclass never sees them.
            case 1:

                handled = true;
                break;

            case 2:

                handled = true;
                break;

            case 6:

                handled = true;
                break;


            case 16:

                // Event 16 cancels an active patch: quitLinking(..., true) skips notification 1,
                // and the toggle is reset by hand. Since handled stays false, the event still
                // reaches the superclass.
                if (serialPortDataPanel_.isPatching_) {

                    // Manually exit data entry mode.

                    String portname = serialPortDataPanel_.getLinkingPortName();
                    serialPortDataPanel_.quitLinking(portname, true);
                    serialPortDataPanel_.linkButton_.setSelected(false);

                }

                break;
 
            default:
        }

        // If the event wasn't handled locally, invoke the superclass eventOccurred() method.

        if (!handled) {
            super.eventOccurred(event);
        }
    }

    /**
     * Generate the usual Setup Panel for this tool.
     */
    public class SerialPortOutSetupPanel extends BaseSetupPanel {

        private boolean initializing_;
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String setupDataButtonLabel_ = "Serial_Port_Setup_Data_Setup_RB_Label";
		BaseGeneralPane generalPane_;

    	SerialPortOutDisplayPanel displayPanel_;

        public SerialPortOutSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            // initializing_ is true during construction and enterPanel(), the periods when
            // controls are being filled from the image rather than changed by the user.
            initializing_ = true;
            createPanels();
            initializing_ = false;
        }

        public void enterPanel() {
            initializing_ = true;

            // Let the super class enter the panel.

            super.enterPanel();

            // Tell the cardPanel to enter panel as well.

            cardPanel_.enterPanel();

            showImageValues();

            initializing_ = false;
        }

        public void exitPanel() {

            // Invoke the super class exit panel task.

            super.exitPanel();

            // Tell the cardPanel_ to exitPanel().

            cardPanel_.exitPanel();

            // Notification 4 is sent only after the base class and the cards have exited.
            setupNotifier_.fireNotification(4, this);
        }

        protected void showImageValues() {
            super.findImageValues();
        }

        public void imageChanged() {
            super.imageChanged();
        }

        public void imageChanged(int toolExecutionState) {

            super.imageChanged(toolExecutionState);

            getTaskImage();

            // Force the current card to update values.

            cardPanel_.imageChanged(toolExecutionState);

        }

        /**
         * Passes the tool instance on to the card panel as well.
         */
        protected void setToolInstance(Runnable1 tool) {

            // First call the super class setToolInstance().

            super.setToolInstance(tool);

        	cardPanel_.setToolInstance(tool);
        }
        
        void setSetupOrdinal(int ordinal){
        	// Ordinals follow addPanel order in createPanels(): general, data setup, display.
        	cardPanel_.setTopCard(ordinal);
        }
        int getSetupOrdinal(){
        	return cardPanel_.getSelectedOrdinal();
        }

        /**
         * The card order here fixes the ordinals used by setSetupOrdinal and getSetupOrdinal;
         * reordering the addPanel calls changes what a stored ordinal selects.
         */
        private void createPanels() {

        	// The InfoPanel on the left side of the setup window.

            SerialPortOutSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Serial_Port_Setup_Information1", null, "Serial_Port_Setup_Information2", null);

            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);

            // Add the general pane as the first card panel.

            cardPanel_ = new ToolSetupCardPanel();
            
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, false, imagePanel_);
            cardPanel_.addPanel(generalPane_, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            serialPortDataPanel_ = new SerialPortOutDataPanel(toolInstance_, this);

            // Add the serial port output setup panel card panel.

            cardPanel_.addPanel(serialPortDataPanel_, setupDataButtonLabel_, "Serial_Port_Setup_Data_Setup_RB_Tooltip");

    		// Create the display panel, tell it which tool we are in, and add the card panel.

	        displayPanel_ = new SerialPortOutDisplayPanel(toolInstance_, this);
	        cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // Add the panels to the base class' main layout.

            addPanelUpperHalf();
            addPanelLowerHalf();

        }

        /**
         * Enables or disables the data setup card's radio button.
         */
protected void enableRadioButtons(boolean enableState) {

		// Only the data setup card can be enabled or disabled through this method.
		cardPanel_.enablePanel(setupDataButtonLabel_, enableState);


    }

    }

    /**
     * Define an extension to the BaseDisplayPane, and implement iToolSetupCard.
     */
	public class SerialPortOutDisplayPanel extends BaseDisplayPane implements iToolSetupCard {

		private boolean displaySetupInitialized_ = false;

		/**
		 * Construct this SerialPortOutDisplayPanel and its contents.
		 * 
		 * @param toolInstance - the tool instance
		 * @param setupPanel - the "super" base extension to which this class "belongs"
		 */
		public SerialPortOutDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
			super(setupPanel);
			this.toolInstance_ = toolInstance;

			// Assign an updated ToolOutput so that the correct port info will be reflected.

			super.setToolOutput(SerialPortOutSetup.getToolOutput(ToolSetupSupport.createToolOutput(130)));

			// Negative insets pull the pane outward to line up with the other cards.
			setBorder(new EmptyBorder(-5, -2, 0, 7));

		}

		public void enterPanel() {

			// Force an update of the table.

			displaySetupInitialized_ = false;

			if(!displaySetupInitialized_) {
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}

		public void exitPanel() {
		}

		public void enterCardPanel() {
			updatePortValues(); // refresh values
		}

		public void exitCardPanel() {
		}

		public void imageChanged() {
		}

		public void imageChanged(int toolExecutionState) {

			// Update the table if this panel has been entered once or more.

			if(displaySetupInitialized_) {
				updatePortValues();
			}
		}

		public void setToolInstance(Runnable1 toolInstance) {
			this.toolInstance_ = toolInstance;
		}

	}
    
    /**
     * Define an extension to the JPanel, and implement iToolSetupCard.
     */
    public class SerialPortOutDataPanel extends JPanel implements iToolSetupCard, IPatchMode {

       	JRadioButton stringRB_, intListRB_;
    	JTextArea dataTextEntry_;
    	JToggleButton linkButton_;
        JButton unLinkButton_;
        PatchableComboBox dataCharCombo_;
        Vector delimiters_;
        PatchableCheckBox waitCheckBox_;
        Color disabledTextColor_;
        Color disabledBackColor_;
    	boolean isPatching_;
        JButton testButton_;
    	/**
		 * Construct the panel and its contents.
		 * 
		 * @param tool - the tool instance
		 * @param setupPanel - the "super" Base Setup Panel to which this class "belongs"
		 */
        public SerialPortOutDataPanel(Runnable1 tool, SerialPortOutSetupPanel setupPanel) {
			setupPanel_ = setupPanel;

			// Construct the GUI sub-panels.  All of these will be added to the Base Setup Panel as one of the cards.

			createPanels(tool);     
    	}

        public void enterPanel() {
        }

        public void exitPanel() {}
        
        public void enterCardPanel() {
        	readToolInputs();
        }
        
        public void exitCardPanel() {
    		// Leaving the card while patching ends patch mode as not cancelled, so the GUI
    		// receives notification 1.
    		if(isPatching_){
    			String portname = getLinkingPortName();
    			quitLinking(portname, false);
    			linkButton_.setSelected(false);        	
    		}
        }

        public void imageChanged() {
        }
        public void imageChanged(int toolExecutionState) {
        	readToolInputs();
        }
        
        /**
         * Overloaded to extend functionality in base class.
         * 
         * @param toolInstance
         */
        public void setToolInstance(Runnable1 toolInstance) {
            // Pass the updated tool instance down to the patchable controls.

            dataCharCombo_.setToolInstance(toolInstance);
            waitCheckBox_.setToolInstance(toolInstance);
        }

        private void createPanels(Runnable1 tool) {

        	JPanel dataSetupPanel = createDataSetupPanel(tool);

            JPanel outerSection = new JPanel();

            outerSection.setLayout(new GridBagLayout());
            
            outerSection.add(dataSetupPanel, 
                    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
              
 
            // Add the outer section to the panel.

            add(outerSection);
            
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        }

        /**
         * Create the panel where data is entered.
         * 
         * @param tool - tool instance
         * 
         * @return the panel 
         */
        private JPanel createDataSetupPanel(Runnable1 tool) {

        	// Create the outer panel to hold the inner panels.
    		
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            Font borderPlainFont = outerPanel.getFont();		// Get default font.
            outerPanel.setBorder(new EmptyBorder(0, -5, 0, 0));

            // If a different font is to be used for titled borders, set it now.

            if(!ToolSetupSupport.useSystemFont()){
            	borderPlainFont = BaseSetupPanel.PLAIN_FONT;
            }
 
            // Create the panel for sending and waiting for data.

            JPanel dataPanel = new JPanel();
            dataPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

			// Set a titled border around the panel.

            CompoundBorder dataBorder =
            	BorderFactory.createCompoundBorder(
            			BorderFactory.createTitledBorder(
                        		BorderFactory.createEtchedBorder(), Localizer.getString("Serial_Port_Setup_Data_Section_Title"), TitledBorder.LEFT, TitledBorder.TOP,
                            		    borderPlainFont,								Color.BLACK),
								new EmptyBorder(-2, 0, 0, 0));
            dataPanel.setBorder(dataBorder);
            outerPanel.add(dataPanel);
            
            // Set a preferred panel size for non-system fonts.

            if(!ToolSetupSupport.useSystemFont()){
            	dataPanel.setPreferredSize(new Dimension(440, 250));
            }

            JPanel typePanel = new JPanel();
            typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    		typePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
    		dataPanel.add(typePanel);
    		
    		JLabel typeLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Type") + ":");
    		typeLabel.setToolTipText(Localizer.getString("Serial_Port_Setup_Type_Tooltip"));
    		
    		// Create the radio button that says "String" and add a listener.
            
    		stringRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_String"));
    		stringRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	handleDataType();
                }
            });
            intListRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_Int_List"));
            intListRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	handleDataType();
                }
            });

            ButtonGroup buttonGroup = new ButtonGroup();
    		buttonGroup.add(stringRB_);
    		buttonGroup.add(intListRB_);
    		
    		typePanel.add(typeLabel);
    		typePanel.add(stringRB_);
    		typePanel.add(intListRB_);
            
    		JPanel sendPanel = new JPanel();
    		sendPanel.setLayout(new BorderLayout());
    		sendPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
    		dataPanel.add(sendPanel);
    		disabledBackColor_ = dataPanel.getBackground();

    		// Label for the data to send.
 
            JLabel sendLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Data_Send") + ":");
            sendLabel.setVerticalAlignment(JLabel.BOTTOM);

            // The data transfer text entry area and label.

    		dataTextEntry_ = new JTextArea();
    		dataTextEntry_.setLineWrap(true);
    		dataTextEntry_.setWrapStyleWord(true);
    		disabledTextColor_ = dataTextEntry_.getDisabledTextColor();
    		dataTextEntry_.setToolTipText(Localizer.getString("Serial_Port_Setup_Data_Send_Tooltip"));

    		dataTextEntry_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e){ }		// do nothing
                public void focusLost(FocusEvent e){
                	try{
                		handleInputData();
                	}catch(Exception ex){
                		setupPanel_.displayErrorMessage(ex.getMessage());
                	}
                }
            });

    		// Enter commits the text instead of adding a newline, and Tab moves focus to the
    		// delimiter combo instead of inserting a tab character.
    		dataTextEntry_.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					int keycode = e.getKeyCode();
					
					if(keycode == KeyEvent.VK_ENTER){
                		handleInputData();
                		e.consume();		// don't let the linefeed be added
                	}
                	else if(keycode == KeyEvent.VK_TAB){
                		e.consume();		// don't let the tab be added; move focus to the delimiter combo instead
                		dataCharCombo_.grabFocus();
                	}
					
				}
				public void keyReleased(KeyEvent e) {
					int keycode = e.getKeyCode();
                	// The release of Enter or Tab is consumed as well, so it does not reach the
                	// text area.
                	if(keycode == KeyEvent.VK_ENTER || keycode == KeyEvent.VK_TAB){
                		e.consume();
                	}				
				}
				public void keyTyped(KeyEvent e) {
                	keyPressed(e);
				}
           });
    		
            JScrollPane scroll = new JScrollPane(dataTextEntry_);
            scroll.setPreferredSize(new Dimension(270, 76));

            linkButton_ = new JToggleButton(Localizer.getString("Patch"));
            linkButton_.setMargin(new Insets(5, 10, 5, 10));
            linkButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Link_Tooltip"));
            linkButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {handleLink();}});
       	
            Class resourceSource = this.getClass();
            ImageIcon imageIcon = new ImageIcon(resourceSource.getResource("images/RemovePatch.png"));
            // The icon is scaled to 12x12 to fit inside the 20x20 unlink button.
            ImageIcon unpatchImageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
        	unLinkButton_ = new JButton(unpatchImageIcon);
        	unLinkButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Unlink_Tooltip"));
        	unLinkButton_.setPreferredSize(new Dimension(20, 20));
          	unLinkButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {handleUnlink();}});     
      
          	// Panel to hold link & unlink buttons.
          	
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(0, -5, -5, -3));
            buttonPanel.add(linkButton_);
            buttonPanel.add(unLinkButton_);

            sendPanel.add(sendLabel, BorderLayout.WEST);
            sendPanel.add(buttonPanel, BorderLayout.EAST);

            dataPanel.add(scroll);
            
            // Give space between the scroll pane and the delimiter row.
            dataPanel.add(Box.createVerticalStrut(1));
            
            // Create the panel to hold the end-of-data delimiter selection.

            JPanel dataCharPanel = new JPanel();
            dataCharPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            dataCharPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            dataPanel.add(dataCharPanel);
            
            // Label to the left of it.

            JLabel dataCharLabel = new JLabel(Localizer.getString("Serial_Port_Setup_End_Data_Char") + ":");
            
            // Vector of delimiter options for the patchable combo box.

            delimiters_ = new Vector();
            delimiters_.add(Localizer.getString("Serial_Port_Setup_No_Delimiter"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Line_Feed"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return_Line_Feed"));
            
            	// Create the patchable combo box.
            
            dataCharCombo_ = new PatchableComboBox(toolInstance_, "Delimiter Type", delimiters_);
            dataCharCombo_.setToolTipText(Localizer.getString("Serial_Port_Setup_End_Data_Char_Tooltip"));
            dataCharCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try{
                    	dataCharCombo_.writeToDevice();
                    }catch(Exception ex){
                    	setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            dataCharPanel.add(dataCharLabel);
            dataCharPanel.add(dataCharCombo_);
                      
            // The check box is bound to the tool property named "Synchronous".
            waitCheckBox_ = new PatchableCheckBox(Localizer.getString("Serial_Port_Setup_Wait_For_Data"), tool, "Synchronous");
            waitCheckBox_.setToolTipText(Localizer.getString("Serial_Port_Setup_Wait_For_Data_Tooltip"));
            waitCheckBox_.setBorder(new EmptyBorder(5, 0, 5, 0));
            waitCheckBox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try{
                    	waitCheckBox_.writeToDevice();
            		}catch(Exception ex){
            			setupPanel_.displayErrorMessage(ex.getMessage());
            		}
                }
            });

            dataPanel.add(waitCheckBox_);
            
            // Add a little space separating the check box from the test panel/button.
            dataPanel.add(Box.createVerticalStrut(2));
            
            JPanel testPanel = new JPanel();
            testPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            testPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
            dataPanel.add(testPanel);
            
            // A button to test the output without having to actually run the model.
            
            testButton_ = new JButton(Localizer.getString("TCPIP_Setup_Test_Data_Send"));	// reused label
            testButton_.setMargin(new Insets(5, 5, 5, 5));
          	testButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Test_Tooltip"));
          	testButton_.addActionListener(new ActionListener(){
          		public void actionPerformed(ActionEvent e){
          	        try{
          	        	// Runs the tool once so output can be checked without running the whole
          	        	// model.
          	        	toolInstance_.run();
          	        }catch(Exception ex){
          	        	setupPanel_.displayErrorMessage(ex.getMessage());
          	        }
          	
          		}
          	});

          	testPanel.add(testButton_);
          	
          	// If a font other than system is to be used.
            
            if(!ToolSetupSupport.useSystemFont()){
    	    	typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	stringRB_.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	intListRB_.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	sendLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	dataTextEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	unLinkButton_.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	linkButton_.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	dataCharLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    	    	dataCharCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

    	    	linkButton_.setPreferredSize(new Dimension(50, 20));

    			waitCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
    			testButton_.setPreferredSize(new Dimension(85, 20));
    			testButton_.setFont(BaseSetupPanel.PLAIN_FONT);
    			dataCharCombo_.setPreferredSize(new Dimension(160, 18));
            }
            
            return outerPanel;
    	}
    	
    	/**
    	 * Update the visuals based on user input or prior knowledge of user data when the tool was launched this last time.
    	 */
    	private void readToolInputs(){
        	try{
            	// The port contents are read first; the combo box and check box then refresh from
            	// the tool.
            	getDataType();
            	dataCharCombo_.refresh();
            	waitCheckBox_.refresh();        	    		
        	}catch(Exception ex){
        		setupPanel_.displayErrorMessage(ex.getMessage());
        	}
        	
    	}
    	
    	/**
    	 * Set the data type radio button & associated info based on what is in the tool's ports.
    	 */
    	private void getDataType(){
    		String inputString = null;
    		WTIntegerList wtInputList = null;
    		boolean inputStringPatched = false;
    		boolean inputListPatched = false;
    
    		try {
    			PropertyReference propRef = toolInstance_.getProperty("Input String");
    			if (propRef != null) {
    				Port1 port = (Port1)propRef.getProperty();
    				inputStringPatched = port.isPatched();
    	    		inputString = ((VTString)port.getValue()).get();    		 
    			}
    		} catch (Exception ex) {
        		setupPanel_.displayErrorMessage(ex.getMessage());
    		}		
    		try {
    			PropertyReference propRef = toolInstance_.getProperty("Input List");
    			if (propRef != null) {
    				Port1 port = (Port1)propRef.getProperty();
    				inputListPatched = port.isPatched();
    				wtInputList = ((VTIntegerList)port.getValue()).getAsWTIntegerList();
    			}
            }catch(Exception ex){
        		setupPanel_.displayErrorMessage(ex.getMessage());
            }
        	
    		// Flag for clearing out the other port so that only one input is set.
    		
        	boolean clearInputListPort = false;
    		
        	// If nothing has ever been set, select the radio button associated with String with an empty, editable field.
        	
        	if((inputString == null || inputString.isEmpty()) && (!inputStringPatched) && ((wtInputList == null || wtInputList.length() == 0) && (!inputListPatched))){
	    		// Nothing stored and neither port patched: this is the default state. String mode
	    		// is shown with an empty, editable field, and there is no link to remove, so
	    		// unlink is disabled.
	    		stringRB_.setSelected(true);
	    		dataTextEntry_.setText("");
    		    dataTextEntry_.setDisabledTextColor(disabledTextColor_);
    		    dataTextEntry_.setEnabled(true);
    		    dataTextEntry_.setEditable(true);
    		    dataTextEntry_.setBackground(Color.WHITE);
	    		unLinkButton_.setEnabled(false);
        	}
        	
        	// Else when coming in here make sure that once one piece of data is entered, the other can't be.
        	
        	else{
        	
        		// If the string has been set, choose the string button and gray out the integer list. Same thing for reverse condition.
        	
        		if((inputString != null && !inputString.isEmpty()) || (inputStringPatched)) {
        			stringRB_.setSelected(true);
        			fillInInputStringValue(inputString, inputStringPatched);		// handles linked or not
 
        			// If the other port is also set, clear it.
        			
        			if((wtInputList != null && wtInputList.length() != 0) || (inputListPatched)) {
        				clearInputListPort = true;
        			}
        		}
        		else if((wtInputList != null && wtInputList.length() != 0) || (inputListPatched)) {
        			intListRB_.setSelected(true);
        			fillInIntegerListValue(wtInputList, inputListPatched);
        		}
    
        	}
    		
        	// Warn the user, then clear out the Input List port.
        	
            if (clearInputListPort) {
        		// The warning is queued on the event thread so it is shown after the current
        		// refresh completes. The port itself is cleared right away, below.
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
            	        JOptionPane.showMessageDialog(serialPortDataPanel_,
        	        		Localizer.getString("Serial_Port_Setup_Clearing_Input_List_Port_Prompt"), 
        	        	    Localizer.getString("Warning_Title"), JOptionPane.ERROR_MESSAGE);		      	 
        			}
        		});
                try{
            		PropertyReference propRef = toolInstance_.getProperty("Input List");
    				if (propRef != null) {
    					Port1 port = (Port1)propRef.getProperty();
    					VTIntegerList vtList = (VTIntegerList)port.getValue();		// get the list
    					wtInputList = ((VTIntegerList)port.getValue()).getAsWTIntegerList();
    	        		// Unlinks first, then stores an empty int list, so the port ends up
    	        		// neither patched nor holding values.
    	        		port.setPatchSource(null);									// unlink
    					wtInputList.setList(new int[0]);							// zero it out
    		            vtList.set(wtInputList);									// send off value from above
    		            port.setValue(vtList);										// set the value
           			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}   
            	
            } 
 
    	}
    	
    	/**
    	 * Display the Input String
    	 * 
    	 * @param inputString
    	 * @param inputStringPatched
    	 */
        private void fillInInputStringValue(String inputString, boolean inputStringPatched) {
        	
        	// No matter what, fill in the data. If there is nothing it is fine.
        	
			dataTextEntry_.setText(inputString);
	        
			// A patched string is shown disabled in PATCH_COLOR with unlink available. Otherwise
			// the field is restored to editable, because an earlier patch may have disabled it.
			if (inputStringPatched) {
	    	    dataTextEntry_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
	    		dataTextEntry_.setEnabled(false);
	    		dataTextEntry_.setEditable(false);
	    		dataTextEntry_.setBackground(disabledBackColor_);
	    		unLinkButton_.setEnabled(true);
			    				    		
			}
			else {
                // If the port being monitored was previously patched, we need to re-enable the text entry area.
	    		dataTextEntry_.setDisabledTextColor(disabledTextColor_);
	    	    dataTextEntry_.setEnabled(true);
	    	    dataTextEntry_.setEditable(true);
	    	    dataTextEntry_.setBackground(Color.WHITE);
	    		unLinkButton_.setEnabled(false);
			}			

		}

        /**
		 * Fill in the Input List values. If there is no value, then leave the field blank.
		 * 
		 * @param wtInputList
		 * @param inputListPatched
		 */
        private void fillInIntegerListValue(WTIntegerList wtInputList, boolean inputListPatched) {
		    
        	/* If there are no values, this value is "". If there are values, then this has the format:
        	 *     int1,int2,int3
        	 */
        	
        	String intListString = "";
        	// A null list leaves the field as "". Values are joined with commas and no spaces,
        	// e.g. {3, 10, -2} gives "3,10,-2".
        	if (wtInputList != null) {
        		int[] inputList = wtInputList.getList();
        		for (int i = 0; i < inputList.length; i++) {
        			if (i != 0) {
        				intListString += ",";
        			}
        			intListString += Integer.toString(inputList[i]);
        		}
        	}
        	
			dataTextEntry_.setText(intListString);
	    	// An integer list is always shown read-only, whether patched or not; only the text
	    	// colour and the unlink button depend on the patch state.
	    	dataTextEntry_.setEnabled(false);
	    	dataTextEntry_.setEditable(false);
    		dataTextEntry_.setBackground(disabledBackColor_);
	        
			if(inputListPatched){
	    	    dataTextEntry_.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
	    		unLinkButton_.setEnabled(true);
			}
			else{
	    	    dataTextEntry_.setDisabledTextColor(disabledTextColor_);
	    		unLinkButton_.setEnabled(false);
			}
			
		}
        
    	/**
    	 * Handles the user selection of data type from the radio buttons.
    	 */
        private void handleDataType(){

        	// Assign the appropriate port. Must never try to have both data types at once.
        	
        	if(stringRB_.isSelected()){
     
        		// Remove the Input List, which will clear out any value. That property needs to be 0.
        		
                try{
            		PropertyReference propRef = toolInstance_.getProperty("Input List");
    				if (propRef != null) {
    					Port1 port = (Port1)propRef.getProperty();
    					VTIntegerList vtList = (VTIntegerList)port.getValue();		// get the list
    					WTIntegerList wtInputList = ((VTIntegerList)port.getValue()).getAsWTIntegerList();
    	        		port.setPatchSource(null);									// unlink
    					wtInputList.setList(new int[0]);							// zero it out
    		            vtList.set(wtInputList);									// send off value from above
    		            port.setValue(vtList);										// set the value
           			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}
        		
        		String inputString = "";
        		boolean inputStringPatched = false;
        		try {
        			PropertyReference propRef = toolInstance_.getProperty("Input String");
        			if (propRef != null) {
        				Port1 port = (Port1)propRef.getProperty();
        				inputStringPatched = port.isPatched();
        	    		inputString = ((VTString)port.getValue()).get();    		 
        			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}
            	
        		fillInInputStringValue(inputString, inputStringPatched);
        		
        	}
        	else {
        		
        		// Remove the Input String, which will clear out any value. That property needs to be "".
                try{
            		PropertyReference propRef = toolInstance_.getProperty("Input String");
    				if (propRef != null) {
    					Port1 port = (Port1)propRef.getProperty();
    					VTString vtString = (VTString)port.getValue();
	        			port.setPatchSource(null);							// unlink
	        			vtString.set("");									// empty the string
	        			port.setValue(vtString);							// set just the value
        			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}
            	
        		WTIntegerList wtInputList = null;
        		boolean inputListPatched = false;
                try{
            		PropertyReference propRef = toolInstance_.getProperty("Input List");
    				if (propRef != null) {
    					Port1 port = (Port1)propRef.getProperty();
            			inputListPatched = port.isPatched();
    					wtInputList = ((VTIntegerList)port.getValue()).getAsWTIntegerList();
           			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}   

        		fillInIntegerListValue(wtInputList, inputListPatched);
        		
        	}

        }

               
    	/**
    	 * Set the text area input into the tool's Input String port when the String type is selected.
    	 */
    	private void handleInputData(){
       		// Typed text is written only in String mode; in Int List mode the text area is
       		// read-only and its contents are never stored.
       		if(stringRB_.isSelected()){
       			try{
               		PropertyReference propRef = toolInstance_.getProperty("Input String");
       				if (propRef != null) {
       					Port1 port = (Port1)propRef.getProperty();
       					VTString vtString = new VTString(dataTextEntry_.getText());
       		            port.setValue(vtString);
              			}
            	}catch(Exception ex){
            		setupPanel_.displayErrorMessage(ex.getMessage());
            	}       			
       		}
    	}

    	/**
    	 * Return the string reference to the linkable port that is used.
    	 * 
    	 * @return the string port name
    	 */
    	String getLinkingPortName(){
    		String portname = "";
    		if (stringRB_.isSelected()) {
    			portname = "Input String";
    		}
    		else {
    			portname = "Input List";
    		}
    		
    		return portname;
    	}
    	
    	/**
    	 * Handle the link (patch) pushbutton. If there is a link, exit out; otherwise enter the link mode and supply the appropriate
    	 * port names for the type of data.
    	 */
    	private void handleLink() { 
    		try{
        		String portname = getLinkingPortName();
        				
        		// The toggle button both enters and leaves patch mode. Leaving through this path
        		// passes cancelling=false, so the GUI is told that patch mode ended.
        		if(isPatching_){
        			quitLinking(portname, false);
        		}
        		else {
        			isPatching_ = true;
        		
        			// Find out what type of external link can be made to this port.

        			PropertyReference propRef = toolInstance_.getProperty(portname);
   					Port1 portBeingPatched = (Port1)propRef.getProperty();
   					ValueType patchValueType = portBeingPatched.getType();

					// Disable unpatch as well as the other controls while patching.
        			
        			unLinkButton_.setEnabled(false);
           	    	dataCharCombo_.setEnabled(false);
        	    	waitCheckBox_.setEnabled(false);
        	        testButton_.setEnabled(false);
        	        
        	        // Radio buttons are disabled to lock in the port that can be patched.
        	       	
    		        stringRB_.setEnabled(false);
    		        intListRB_.setEnabled(false);
    		        
    		        // Fire the notification to the GUI to enter patch mode.
    	   			
        			setupNotifier_.fireNotification(0, this, portname, patchValueType); 
        		}
        		
    		}catch(Exception ex){
    			setupPanel_.displayErrorMessage(ex.getMessage());
        	}
        	
        }
        
    	/**
    	 * Quit the patching mode.
    	 *  
    	 *  @param cancelling - true means the patching is being cancelled, false means it was successful
    	 *  				and that a port was obtained.
    	 */
        private void quitLinking(String portname, boolean cancelling){

        	isPatching_ = false;	
            
            // If not cancelling, let the GUI know that patch mode has ended.
        	
        	if(!cancelling){
            	PropertyReference propRef = toolInstance_.getProperty(portname);
				Port1 portBeingPatched = (Port1)propRef.getProperty();
				ValueType patchValueType = portBeingPatched.getType();

				setupNotifier_.fireNotification(1, this, portname, patchValueType);
        	}
        	
            // Refresh the fields for the selected data type.
            
        	handleDataType();
        	
        	dataCharCombo_.setEnabled(true);
	    	waitCheckBox_.setEnabled(true);
	        testButton_.setEnabled(true);
	              
	        stringRB_.setEnabled(true);
	        intListRB_.setEnabled(true);
        }
        
        /**
         * Handle the unlink pushbutton. This removes the external link source and effectively un-patches the port.
         */
    	private void handleUnlink(){
    		
    		try{
        		String portname = "";
        		if (stringRB_.isSelected()) {
        			portname = "Input String";
        		}
        		else {
        			portname = "Input List";
        		}

    			PropertyReference propRef = toolInstance_.getProperty(portname);
   				Port1 port = (Port1)propRef.getProperty();

   				ValueType patchValueType = port.getType();
   				
            	// Unlink the port from the external source.

   				port.setPatchSource(null);
   				

   				// Refresh the fields for the selected data type.

   				handleDataType();

   				// Notify the GUI that the port is being unlinked.
   				
				setupNotifier_.fireNotification(2, toolInstance_, portname, patchValueType);
    		}catch (Exception ex){
    			setupPanel_.displayErrorMessage(ex.getMessage());
    		}
    		
    	}    	
    	

		/*
		 * IPatchMode implementation.
		 */

		/**
		 * Informs us that linking has been completed.
		 */
		public void patchingComplete(Port1.Reference sourcePortReference) {

			try{
        		String portname = "";
        		if (stringRB_.isSelected()) {
        			portname = "Input String";
        		}
        		else {
        			portname = "Input List";
        		}

        		// Retrieve the port the patch comes from.

        		Port1 patchSourcePort = sourcePortReference.getPort();

        		// Ignored unless this panel started patching, so a completion arriving for another
        		// panel changes nothing here.
        		if (isPatching_) {

        			isPatching_ = false;
        			linkButton_.setSelected(false);

        			PropertyReference propRef = toolInstance_.getProperty(portname);
					Port1 port = (Port1)propRef.getProperty();
					ValueType patchValueType = port.getType();

    				// Set the source information into the port.

					port.setPatchSource(sourcePortReference);
					
					// Set the value into the port as well so that it has the source's current value.
					
					port.setValue(patchSourcePort.getValue());
					
   					// Refresh the fields for the selected data type.
					
					handleDataType();
					
					// Let the GUI know that patch mode has ended.
					
					setupNotifier_.fireNotification(1, this, portname, patchValueType);
					
					// Re-enable the rest of the GUI components.
									
	    	       	dataCharCombo_.setEnabled(true);
	    	    	waitCheckBox_.setEnabled(true);
	    	        testButton_.setEnabled(true);
	    	              
	    	        stringRB_.setEnabled(true);
	    	        intListRB_.setEnabled(true);

        		}

			}catch(Exception ex){
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
    	
    }
    
    /**
     * A local class for the chunk.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        
        protected int infoOrdinal_ = 0;

        public String getChunkString() {
      
        	// First get the standard chunk string from the super class, then
            // add on to it this tool's information.
        	
            String chunkString = super.getChunkString();
            
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // Appends the ordinal after a ':' separator. For example, if the base string is "X",
            // an ordinal of 2 gives "X:2". create() reads it back as the next token after the base
            // fields.
            String customChunkString = chunkString + ":" + infoOrdinal.toString();

            return customChunkString;
        }
        
        protected void create(String chunkString)  {

    		super.create(chunkString);
    
    		if (strTok_ != null) {
    			// The extra ordinal token is read only for chunk version 1. For any other version,
    			// or when the token is absent, infoOrdinal_ keeps its default of 0.
    			if (version_ == 1) {
    				
                    // If more tokens exist, read them, otherwise use defaults.

                    if(strTok_.hasMoreTokens()){
                    	// Integer(String) throws NumberFormatException if the extra token is not a
                    	// decimal integer, and nothing here catches it. trim() lets a token with
                    	// surrounding spaces, such as " 2", still parse.
                    	Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                        infoOrdinal_ = setupOrdinal.intValue();
                    }
                    
                }
            }
    		
    	}

        int getInfoOrdinal(){
        	return infoOrdinal_;
        }
        
        void setInfoOrdinal(int ordinal){
        	infoOrdinal_ = ordinal;
        }

    }

}
