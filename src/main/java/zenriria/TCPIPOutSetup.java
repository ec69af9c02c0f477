/*
 * Provides the setup window for a tool whose ports hold a destination address, port number,
 * connection type, timeouts, delimiter and the data to send, and whose only added output is a
 * boolean "Write Succeeded" port. The outer class loads the saved setup chunk on entry and passes
 * its ordinal to the top panel to pick the visible card. On exit it reads the ordinal back and
 * writes the chunk to the tool. The top panel holds general, data, destination and display cards
 * in a card panel; each card reads tool ports when shown and writes a control back to the tool as
 * soon as it is committed. The data card edits the Input String and Input List ports and handles
 * patching through the setup notifier, the destination card mirrors them read-only, and all port
 * errors are shown through the shared setupPanel_.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;
import framework.ValueType;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTIntegerList;
import vdi.VTString;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Creates a TCPIPOutSetup object, which is derived from the BaseToolSetup class.
 * This class is used to instantiate the tool setup window for a TCPIPOut
 * tool.
 */
@SuppressWarnings("unused")
public class TCPIPOutSetup extends BaseToolSetup {
	
    /**
     * Data card. eventOccurred reads its patch state, and the destination card's readToolInputs
     * mirrors its data through getDataType, so it has to exist before either of them runs.
     */
    private TCPIPOutDestinationPanel tcpipDestinationPanel_;//panel containing the destination data
    private TCPIPOutDataPanel        tcpipDataPanel_;//panel containing user output data
    
    /**
     * Delimiter codes. Their values 0 to 3 match the positions at which createDataCharPanel adds
     * the four delimiter labels to the combo box list.
     */
    static int NO_DELIMITER = 0;
    static int CARRIAGE_RETURN = 1;
    static int LINE_FEED = 2;
    static int CARRIAGE_RETURN_LINE_FEED = 3;
	
	/**
	 * Creates a TCPIPOutSetup object.
	 * @param tool the tool instance.
	 * @param setupNotifier the object responsible for managing setup events.
	 */
	@SuppressWarnings("hiding")
	protected TCPIPOutSetup(Tool1 tool, SetupNotifier setupNotifier) {
		
        // The data and destination card constructors run inside the TCPIPOutSetupPanel constructor
        // and already point setupPanel_ at the panel being built. The assignment that follows then
        // stores that same object.
        super(tool, setupNotifier);
        
        //create the top level Task Setup panel
		setupPanel_ = new TCPIPOutSetupPanel(tool, setupNotifier);
	}

    /**
     * Get the tool output data associated with the TCPIPOut tool.
     * @return list object containing the output data.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        // Adds the boolean port that the destination card's PassFailLabel reads by the same name,
        // and marks that the tool exposes a success port. The same object is returned so a caller
        // can pass it straight to setToolOutput, as TCPIPOutDisplayPanel does.
        toolOutput.addPort("Write Succeeded", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        
        return (toolOutput);
    }
    
	/**
	 * Set up the tool and the user interface.
	 */
	void enterToolSetup() {
		
		//read the ToolSetupChunk_ information from the tool and populate the
		//ToolSetupChunk_ object. Call the ToolSetupChunk accessor functions
		//to retrieve the information.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		
		
		//Initialize the top level panel according to information retrieved
	    //from the ToolSetupChunk object.
        ((TCPIPOutSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

		
		//Call into the generic enterToolSetup() function to perform other setup-related
		//activities.
		super.enterToolSetup();
        
	}
	
	/**
	 * Clean up the tool and the user interface.
	 */
	void exitToolSetup() {
		
		//Perform generic clean-up procedures.
		super.exitToolSetup();

        //Obtain setup-related information from the UI.
        toolSetupChunk_.setSetupOrdinal(((TCPIPOutSetupPanel)setupPanel_).getSetupOrdinal());
		
		//write the information from the ToolSetupChunk_ back to the tool property
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
	
    
    /**
     * Responds to the setup events posted by the SetupNotifier.
     * @param e the event being posted.
     */
    public void eventOccurred(SetupEvent e) {
        
        // Stays false for events the switch does not claim, event type 16 included, so those
        // events still reach the superclass after the switch.
        boolean handled = false;
        
        // Types 1, 2 and 6 are absorbed here with no action and never reach the superclass. Every
        // other type is passed on below.
        switch (e.getType()) {
            case 1:
            	//Handle the enter setup event.
                handled = true;
                break;
            case 2:
            	//Handle the exit setup event.
                handled = true;
                break;
            case 6:
            	//handle the ui change event.
                handled = true;
                break;
            case 16:
            	// When event 16 arrives while the data card is waiting for a patch source, patch
            	// mode is dropped with cancelling set, so quitLinking skips its notification 1.
            	// The Patch toggle is then released to match.
            	if (tcpipDataPanel_.isPatching_) {
            		tcpipDataPanel_.quitLinking(true);
            		tcpipDataPanel_.linkButton_.setSelected(false);
            	}
                break;
            default:
                break;
        }
        //For all other events, let the superclass handle the event.
        if (!handled) {
            super.eventOccurred(e);
        }
    }
    
	/**
	 * Class for the top-level tool setup panel.
	 */
	public class TCPIPOutSetupPanel extends BaseSetupPanel {
		
		//constants
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        /**
         * Card labels double as lookup keys: enableRadioButtons passes dataButtonLabel_ to
         * cardPanel_.enablePanel to switch the data card on or off.
         */
        String dataButtonLabel_ = "TCPIP_Setup_Data_RB_Label";
        /**
         * The same localizer key also titles the destination card's border in
         * createDestinationPanel.
         */
        String destinationButtonLabel_ = "TCPIP_Setup_Destintaion_RB_Label";
        
        //UI components
        BaseGeneralPane generalPane_; //general pane
        TCPIPOutDisplayPanel displayPanel_;//display pane
		
		/**
		 * Creates a TCPIPOutSetupPanel object. 
		 * @param tool the tool instance.
		 * @param setupNotifier the object responsible for managing setup events.
		 */
		@SuppressWarnings("hiding")
		public TCPIPOutSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {

			// createPanels passes the inherited toolInstance_ and setupNotifier_ fields to every
			// subpanel, not the constructor arguments.
			super(tool, setupNotifier);
			
            //create the subpanels that go into the setup panel.
            createPanels();
		}
		
	    /**
	     * This method performs actions required when the setup panel is brought to
	     * the foreground.
	     */
	    public void enterPanel() {
	    	
	    	// Base work runs first, then the card panel handles entry, and the image values are
	    	// read only after that.
	    	super.enterPanel();
	    	cardPanel_.enterPanel();
            
            //Read the tool input and output parameters to populate the UI.
	    	showImageValues();
	    }

	    /**
	     * This method performs actions required when the setup panel is put to
	     * the background.
	     */
	    public void exitPanel() {
	    	
	    	// Mirrors enterPanel: the base panel and the card panel exit first, then notification
	    	// 4 is fired with this panel as its source.
	    	super.exitPanel();
	    	cardPanel_.exitPanel();
	    	
	    	//Notify the main application to save any retrieved image as needed.
	    	setupNotifier_.fireNotification(4, this);
	    	
	    }
	    
        /**
         * Overridable hook that only delegates to the inherited findImageValues.
         */
        protected void showImageValues() {
        	
        	//Read the tool input and output parameters to populate the UI.
        	super.findImageValues();   	
        }       
        /**
    	 * This method is called by the application when the image is changed.
    	 */
    	public void imageChanged(){
    		
    		super.imageChanged();
    	}
    	
    	/**
    	 * Runs in order: base handling, then getTaskImage, then the cards through cardPanel_, so
    	 * each card refreshes only after getTaskImage has run.
    	 */
    	public void imageChanged(int toolExecutionState){
    		
    		super.imageChanged(toolExecutionState);
    		
    		getTaskImage();

			
			cardPanel_.imageChanged(toolExecutionState);
    	
    	} 
    	/** 
    	 * Set the appropriate tool instance for this tool.
    	 * @param tool the tool instance to be used.
    	 */
    	protected void setToolInstance(Runnable1 tool) { 
     		// After the base update, cardPanel_ receives the new tool. Each card's setToolInstance
     		// shows what that card does with it; for example, the destination card re-targets
     		// every patchable control.
     		super.setToolInstance(tool);
     		cardPanel_.setToolInstance(tool);
     	}
    	
    	/**
    	 * Set the panel that is on top.
    	 * @param ordinal the indicator of which panel to set on top.
    	 */
    	void setSetupOrdinal(int ordinal) {
    		// enterToolSetup calls this with the ordinal read from the saved chunk, so the card
    		// recorded there is brought to the top.
    		cardPanel_.setTopCard(ordinal);
    	}
    	
    	/**
    	 * Get the panel that is on top.
    	 * @return the indicator of the current top panel.
    	 */
    	int getSetupOrdinal() {
    		// exitToolSetup stores this value in the chunk just before writing the chunk to the
    		// tool.
    		return cardPanel_.getSelectedOrdinal();
    	}

		/**
		 * Builds the info, image and card panels, adds four cards in the order general, data,
		 * destination, display, and only then adds both halves. setSetupOrdinal and
		 * getSetupOrdinal pass ordinals to and from cardPanel_, so reordering these adds may
		 * change which card a stored ordinal refers to.
		 */
		private void createPanels() {

			
			//create the infopanel at the top of the window, 
			//so that changes can be made when the output tab is selected
			TCPIPOutSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "TCPIP_Setup_Information1", null, "TCPIP_Setup_Information2", null);
			
			//create the image panel
	        imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
			
	        //create the general tab
	        cardPanel_ = new ToolSetupCardPanel();
	        // The general card receives the image panel created just above, so imagePanel_ has to
	        // be built first.
	        generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, false, imagePanel_);
	        cardPanel_.addPanel(generalPane_, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
	        
	        //create the data setup panel
	        tcpipDataPanel_ = new TCPIPOutDataPanel(toolInstance_, this);
	        // This card's label key is kept in dataButtonLabel_, which enableRadioButtons uses to
	        // find the card.
	        cardPanel_.addPanel(tcpipDataPanel_, dataButtonLabel_, "TCPIP_Setup_Data_RB_Tooltip");
    		
	        //create the destination panel
	        tcpipDestinationPanel_ = new TCPIPOutDestinationPanel(toolInstance_, this);
	        cardPanel_.addPanel(tcpipDestinationPanel_, destinationButtonLabel_, "TCPIP_Setup_Destintaion_RB_Tooltip");
	        
	        //create the display tab
	        displayPanel_ = new TCPIPOutDisplayPanel(toolInstance_, this);
	        cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
	        
            // Both halves are added only after infoPanel_, imagePanel_ and every card exist.
            addPanelUpperHalf();
	        addPanelLowerHalf();
		}	
		
		/**
		 * Only the data card follows enableState; the other cards stay as they are.
		 */
		protected void enableRadioButtons(boolean enableState) {
			
			//enable or disable the data radio button.
    		    cardPanel_.enablePanel(dataButtonLabel_, enableState);
		}
	}
	
	/**
	 * Class for the destination tab panel.
	 */
	public class TCPIPOutDestinationPanel extends JPanel implements iToolSetupCard {
		
		PassFailLabel passFailStatus_;
		JLabel connectionLabel_;
		JButton testButton_;
		JLabel  ipLabel_;
		PatchableStringTextField ipAddressText_;
		JLabel  serverIPText_;
		JLabel  portLabel_;
		PatchableIntegerTextField portText_;
		JLabel serverPortText_;
        PatchableCheckBox disconnectCheckBox_;
        JLabel checkDelayLabel_;
        PatchableIntegerTextField checkDelayText_;
        JLabel connectTimeoutLabel_;
        PatchableIntegerTextField connectTimeoutText_;
        
        /**
         * Set only while validIPAddress has its error dialog open. A second call made during that
         * dialog, for example from a focus loss the dialog causes, therefore opens no second
         * dialog.
         */
        boolean errorMessageDisplayed_;

        /**
         * Colors taken from the send panel when it is built. They give the mirrored data area its
         * read-only look, and readToolInputs restores the background after getDataType may have
         * painted the area white.
         */
        Color   disabledBackColor_;
        Color   disabledTextColor_;
        
    	/**
    	 * Read-only copy of the data card's text. It is filled through tcpipDataPanel_.getDataType
    	 * and is never made editable in this card.
    	 */
    	JTextArea dataTextEntry_;
    	PatchableComboBox dataCharCombo_;
    	Vector delimiters_;
    	
    	/**
    	 * Selected index 0 shows the server body and any other index shows the client body; see
    	 * handleConnectionType.
    	 */
    	PatchableAutoComboBox connectionCombo_;
    	
    	/**
    	 * Only one of clientPanel_ and serverPanel_ is in destInnerPanel_ at any time, always
    	 * below topPanel_.
    	 */
    	JPanel clientPanel_;
    	JPanel connectionPanel_;
    	JPanel serverPanel_;
    	JPanel destInnerPanel_;
    	JPanel topPanel_;
		
		/**
		 * Creates a TCPIPOutDestinationPanel object. 
		 * @param tool the tool instance.
		 */
		@SuppressWarnings("hiding")
		public TCPIPOutDestinationPanel(Runnable1 tool, TCPIPOutSetupPanel setupPanel) {
			
            // Points the shared setupPanel_ at the enclosing top panel while that panel is still
            // being constructed, so the listeners here can report errors even before the outer
            // constructor makes its own assignment.
            TCPIPOutSetup.this.setupPanel_ = setupPanel;
            
			//create the destination panel contents
			createPanels(tool);
		};
		
		
		/**
		 * Card entry and exit are handled by enterCardPanel and exitCardPanel, so these panel
		 * hooks do nothing.
		 */
		public void enterPanel() {
		}
		public void exitPanel() {
		}
		
		/**
		 * Each time the card comes to the front, every control and the pass/fail label are
		 * refreshed from the tool.
		 */
		public void enterCardPanel() {
			
            readToolInputs();
            readToolOutputs();
            
            //validate the IP address when entering the panel
            SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					validIPAddress();
				}
            });
            
			
		}
		public void exitCardPanel() {
		}

		/**
		 * A new image can change both the tool's input values and its pass/fail output, so both
		 * are read again.
		 */
		public void imageChanged(int toolExecutionState) {
            readToolInputs();
            readToolOutputs();
		}
		
		/**
		 * Re-targets the pass/fail label and every patchable control at the new tool, so later
		 * refresh and writeToDevice calls use that tool.
		 */
		public void setToolInstance(Runnable1 toolInstance) { 
			
			passFailStatus_.setToolInstance(toolInstance);
			checkDelayText_.setToolInstance(toolInstance);
			connectTimeoutText_.setToolInstance(toolInstance);
			ipAddressText_.setToolInstance(toolInstance);
			portText_.setToolInstance(toolInstance);
			disconnectCheckBox_.setToolInstance(toolInstance);
			dataCharCombo_.setToolInstance(toolInstance);
			connectionCombo_.setToolInstance(toolInstance);
			}
		

		
		/**
		 * Stacks four sections in rows 0 to 3 of one grid: pass/fail status, destination settings,
		 * the read-only data copy and the delimiter choice. Each is anchored WEST with zero
		 * weights and fill NONE, so every section keeps its preferred size.
		 */
		private void createPanels(Runnable1 tool) {

		 	
			//create the pass/fail status panel
            JPanel passFailPanel = createPassFailPanel(tool);
			
			//create the destination settings panel
		 	JPanel destinationPanel = createDestinationPanel(tool);

			//create the data send panel
            JPanel sendPanel = createDataSendPanel();
            
            JPanel dataCharPanel = createDataCharPanel();

            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());

            outerSection.add(passFailPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,1,0,0), 0, 0));
            outerSection.add(destinationPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,1,0,0), 0, 0));
            outerSection.add(sendPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,1,0,0), 0, 0));
            // A top inset of 4 keeps the delimiter row apart from the data copy above it.
            outerSection.add(dataCharPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(4,1,0,0), 0, 0));

            add(outerSection);
            
            // Negative insets draw the content closer to the card edges. The cast relies on
            // JPanel's default FlowLayout, whose alignment is switched to LEFT here.
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
				
		}
		
		//the top portion of the destination UI panel is the pass fail diagnostics panel.
        private JPanel createPassFailPanel(Runnable1 tool) {
        	
        	JPanel outerPanel = new JPanel();
        	//make sure this panel is left aligned
        	outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        	outerPanel.setBorder(new EmptyBorder(-2, -4, -5, -5));
        	
        	JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));

            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (! (ToolSetupSupport.useSystemFont()))
            	passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            
            // Bound to the boolean output port "Write Succeeded", the port that getToolOutput
            // declares; readToolOutputs refreshes it.
            passFailStatus_ = new PassFailLabel(tool, "Write Succeeded");

            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (! (ToolSetupSupport.useSystemFont()))
            	passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
            
            outerPanel.add(passFailLabel);
            outerPanel.add(passFailStatus_);
            
        	return outerPanel;
        }
        //the destination section holds the connection type, test button and server/client settings.
        private JPanel createDestinationPanel(Runnable1 tool) {
        	
        	// Builds a titled box whose top row, topPanel_, holds the connection type combo and
        	// the test button, and whose body is either serverPanel_ or clientPanel_. Every
        	// editing control writes its value to the tool as soon as the value is committed.
        	JPanel outerPanel = new JPanel();
        	//make sure this panel is left aligned
        	outerPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
        	outerPanel.setBorder(new EmptyBorder(0, -5, 0, 0));
        	
        	Font borderPlainFont = outerPanel.getFont();
        	if (!(ToolSetupSupport.useSystemFont())) {
        		borderPlainFont = BaseSetupPanel.PLAIN_FONT;
        	}

        	JPanel destPanel = new JPanel();;
        	destPanel.setLayout(new BorderLayout());
            CompoundBorder dataBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            		Localizer.getString("TCPIP_Setup_Destintaion_RB_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
					new EmptyBorder(-2, 5, 0, 5));
					destPanel.setBorder(dataBorder);
				if (!(ToolSetupSupport.useSystemFont())) {
					// Fixed sizes are applied only in plain-font mode. With the system font,
					// components keep the sizes their layouts compute.
					destPanel.setPreferredSize(new Dimension(440, 111));
				}
			    
            destInnerPanel_ = new JPanel();
            destInnerPanel_.setLayout(new BorderLayout());
									
			destPanel.add(destInnerPanel_, BorderLayout.CENTER);					
			
			topPanel_ = new JPanel();
			// Height 35 with the system font; plain-font mode replaces it with 25 on the next
			// lines.
			topPanel_.setPreferredSize(new Dimension(415,35));
			if (!(ToolSetupSupport.useSystemFont())) {
				topPanel_.setPreferredSize(new Dimension(415,25));
			}
			topPanel_.setBorder(new EmptyBorder(0,0,5,0));
			topPanel_.setLayout(new BorderLayout());
			
			connectionPanel_ = new JPanel();
			connectionPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			connectionPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));
			
//	 ----------------Server panel ------------------------------------------------------------------------		
			
			serverPanel_ = new JPanel();
			// Server body: one row with the read-only server address and port labels, then one row
			// with a note. A 1-pixel strut separates the two rows.
			serverPanel_.setLayout(new BoxLayout(serverPanel_, BoxLayout.Y_AXIS));

			JPanel sUpperBox = new JPanel();
			sUpperBox.setLayout(new BoxLayout(sUpperBox, BoxLayout.X_AXIS));
			JPanel sLowerBox = new JPanel();
			sLowerBox.setLayout(new BoxLayout(sLowerBox, BoxLayout.X_AXIS));
			
			serverPanel_.add(sUpperBox);
			serverPanel_.add(Box.createVerticalStrut(1));
			serverPanel_.add(sLowerBox);
			

//	 ----------------Client panel ------------------------------------------------------------------------			
			clientPanel_ = new JPanel();
			// Client body: address and connect timeout, then port and error check delay, then the
			// disconnect checkbox, with 1-pixel struts between the rows.
			clientPanel_.setLayout(new BoxLayout(clientPanel_, BoxLayout.Y_AXIS));
			
	        //create the box components
			JPanel cUpperBox = new JPanel();
			cUpperBox.setLayout(new BoxLayout(cUpperBox, BoxLayout.X_AXIS));
			JPanel cMiddleBox = new JPanel();
			cMiddleBox.setLayout(new BoxLayout(cMiddleBox, BoxLayout.X_AXIS));
			JPanel cLowerBox = new JPanel();
			cLowerBox.setLayout(new BoxLayout(cLowerBox, BoxLayout.X_AXIS));
			
			//add the box components to the client box
			clientPanel_.add(cUpperBox);
			clientPanel_.add(Box.createVerticalStrut(1));
			clientPanel_.add(cMiddleBox);
			clientPanel_.add(Box.createVerticalStrut(1));
			clientPanel_.add(cLowerBox);		
			
//	 -----------------------------------------------------------------------------------------------------			
			destInnerPanel_.add(clientPanel_,BorderLayout.SOUTH);			
			// The client body is placed here as a starting layout; handleConnectionType replaces
			// this content whenever the connection type is read or changed.
			destInnerPanel_.add(topPanel_,BorderLayout.NORTH);
			
	        ipLabel_ = new JLabel(Localizer.getString("IP_Address") + ":");

	        ipAddressText_ = new PatchableStringTextField(tool, "IP Address");
	        ipAddressText_.setToolTipText(Localizer.getString("TCPIP_Setup_IP_Addr_Tooltip"));		
	        ipAddressText_.setHorizontalAlignment(SwingConstants.RIGHT);
	        // Focus loss and Enter both write the address only if validIPAddress accepts it.
	        // Rejected text stays in the field but is not written to the tool.
	        ipAddressText_.addFocusListener(new FocusListener() {
	        	public void focusGained(FocusEvent e) {
	        	}
	        	public void focusLost(FocusEvent e) {
	        		try {
	        			if (validIPAddress())
	        				ipAddressText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        
	        ipAddressText_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
	        		try {
	        			if (validIPAddress())
	        				ipAddressText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });

	        connectionLabel_ = new JLabel(Localizer.getString("Connection_Type") + ":");

	        connectionCombo_ = new PatchableAutoComboBox(tool, "Connection Type");
	        connectionCombo_.setToolTipText(Localizer.getString("TCPIP_Setup_Connection_Type_Tooltip"));
	        // The selection is written first and the body swapped afterwards, so
	        // handleConnectionType lays out the card for the newly chosen type.
	        connectionCombo_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                try {
	                	connectionCombo_.writeToDevice();
	                	handleConnectionType();
	                }
	                catch (Exception exc) {
	                    setupPanel_.displayErrorMessage(exc.getMessage());
	                }
	            }
	        });
	        
	        portLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Port_Num_Label") + ":");
	        
	        portText_ = new PatchableIntegerTextField(tool, "Port Number");
	        portText_.setToolTipText(Localizer.getString("TCPIP_Setup_Port_Num_Tooltip"));
	        // Unlike the address field, the port is written on focus loss and on Enter with no
	        // check here; any exception from writeToDevice is shown as an error message.
	        portText_.addFocusListener(new FocusListener() {
	        	public void focusGained(FocusEvent e) {
	        	}
	        	public void focusLost(FocusEvent e) {
	        		try {
	        				portText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        portText_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
	        		try {
	        				portText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        
	        // The last argument names the tool port the checkbox is bound to. Each click writes
	        // its state straight to the tool.
	        disconnectCheckBox_ = new PatchableCheckBox(Localizer.getString("TCPIP_Setup_Disconnect_Send"), tool, "Disconnect after each write");
	        disconnectCheckBox_.setToolTipText(Localizer.getString("TCPIP_Setup_Disconnect_Send_Tooltip"));
	        disconnectCheckBox_.setBorder(new EmptyBorder(5, 0, 5, 0));
	        
	        disconnectCheckBox_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                try {
	                	disconnectCheckBox_.writeToDevice();
	                }
	                catch (Exception exc) {
	                    setupPanel_.displayErrorMessage(exc.getMessage());
	                }
	            }
	        }); 
	        
	        checkDelayLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Check_Delay_Label") + ":");
	        // The error check delay field, and the connect timeout field after it, write on Enter
	        // and on focus loss, following the same pattern as the port field.
	        checkDelayText_ = new PatchableIntegerTextField(tool, "Error Check Delay");
	        checkDelayText_.setToolTipText(Localizer.getString("TCPIP_Setup_Check_Delay_Tooltip"));
	        checkDelayText_.setHorizontalAlignment(SwingConstants.RIGHT);
	        checkDelayText_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
					try {
						checkDelayText_.writeToDevice();
					}
					catch (Exception exc){
						setupPanel_.displayErrorMessage(exc.getMessage());
					}
				}
	        });
	        checkDelayText_.addFocusListener(new FocusListener() {
	        	public void focusGained(FocusEvent e) {
	        	}
	        	public void focusLost(FocusEvent e) {
	        		try {
	        			checkDelayText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        
	        connectTimeoutLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Connect_Timeout_Label") + ":");
	        connectTimeoutText_ = new PatchableIntegerTextField(tool, "Connect Timeout");
	        connectTimeoutText_.setToolTipText(Localizer.getString("TCPIP_Setup_Connect_Timeout_Tooltip"));
	        connectTimeoutText_.setHorizontalAlignment(SwingConstants.RIGHT);
	        connectTimeoutText_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
					try {
						connectTimeoutText_.writeToDevice();
					}
					catch (Exception exc){
						setupPanel_.displayErrorMessage(exc.getMessage());
					}
				}
	        });
	        
	        connectTimeoutText_.addFocusListener(new FocusListener() {
	        	public void focusGained(FocusEvent e) {
	        	}
	        	public void focusLost(FocusEvent e) {
	        		try {
	        			connectTimeoutText_.writeToDevice();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        
	        JLabel serverPortLabel = new JLabel(Localizer.getString("TCP_IP_Event_Port_Label") + ":");

	        // Filled by handleConnectionType from the device's task manager when server mode is
	        // selected. It is a label, so it is never written back to the tool.
	        serverPortText_ = new JLabel("");
	        serverPortText_.setToolTipText(Localizer.getString("TCPIP_Setup_Port_Num_Server_Tooltip"));
	        serverPortText_.setHorizontalAlignment(SwingConstants.LEFT);
	        serverPortText_.setForeground(Color.BLUE);
	        
	        JLabel serverIPLabel = new JLabel(Localizer.getString("TCPIP_Setup_Server_IP_Label") + ":");
	        // Filled by handleConnectionType with the vision device's address, up to its first
	        // colon.
	        serverIPText_ = new JLabel("");
	        serverIPText_.setToolTipText(Localizer.getString("TCPIP_Setup_IP_Server_Tooltip"));
	        serverIPText_.setHorizontalAlignment(SwingConstants.LEFT);
	        serverIPText_.setForeground(Color.BLUE);
	        
	        JLabel noteLabel = new JLabel(Localizer.getString("TCPIP_Setup_Server_Note"));
	        noteLabel.setHorizontalAlignment(SwingConstants.LEFT);

	        sUpperBox.add(Box.createHorizontalStrut(5));
			sUpperBox.add(serverIPLabel);
			sUpperBox.add(Box.createHorizontalStrut(5));
			sUpperBox.add(serverIPText_);
			sUpperBox.add(Box.createHorizontalStrut(15));
			sUpperBox.add(serverPortLabel);
			sUpperBox.add(Box.createHorizontalStrut(5));
			sUpperBox.add(serverPortText_);
			sUpperBox.add(Box.createHorizontalGlue());
			
	        sLowerBox.add(Box.createHorizontalStrut(5));
			sLowerBox.add(noteLabel);
			sLowerBox.add(Box.createHorizontalGlue());
			
			testButton_ = new JButton(Localizer.getString("TCPIP_Setup_Test_Data_Send"));

			testButton_.setMargin(new Insets(5,5,5,5));
			testButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Test_Tooltip"));
			
			// Runs the tool once. The outputs are read again after the try block, so the pass/fail
			// label updates even when run throws.
			testButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						toolInstance_.run();
					}
					catch (Exception exc){
						setupPanel_.displayErrorMessage(exc.getMessage());
					}
					readToolOutputs();

				}
			});
			
			connectionPanel_.add(connectionLabel_);
			connectionPanel_.add(connectionCombo_);
			topPanel_.add(connectionPanel_,BorderLayout.WEST);
			topPanel_.add(testButton_, BorderLayout.EAST);
			
			// The glue placed before each right-hand field pushes the timeout and delay fields to
			// the right end of their rows.
			cUpperBox.add(Box.createHorizontalStrut(5));
			cUpperBox.add(ipLabel_);
			cUpperBox.add(Box.createHorizontalStrut(12));
			cUpperBox.add(ipAddressText_);
			cUpperBox.add(Box.createHorizontalStrut(15));
			cUpperBox.add(connectTimeoutLabel_);
			cUpperBox.add(Box.createHorizontalStrut(5));
			cUpperBox.add(Box.createHorizontalGlue());
			cUpperBox.add(connectTimeoutText_);
			cUpperBox.add(Box.createHorizontalStrut(5));
			
			cMiddleBox.add(Box.createHorizontalStrut(5));
			cMiddleBox.add(portLabel_);
			cMiddleBox.add(Box.createHorizontalStrut(5));
			cMiddleBox.add(portText_);
			cMiddleBox.add(Box.createHorizontalStrut(55));
			cMiddleBox.add(checkDelayLabel_);
			cMiddleBox.add(Box.createHorizontalStrut(5));
			cMiddleBox.add(Box.createHorizontalGlue());
			cMiddleBox.add(checkDelayText_);
			cMiddleBox.add(Box.createHorizontalStrut(5));
			
			cLowerBox.add(Box.createHorizontalStrut(5));
			cLowerBox.add(disconnectCheckBox_);
			cLowerBox.add(Box.createHorizontalGlue());

	        
	        

	        outerPanel.add(destPanel);
	        
			// In plain-font mode, the minimum, preferred and maximum sizes are set equal.
			// BoxLayout honours these, so the fields do not stretch. System-font mode only widens
			// the preferred sizes and keeps the computed heights.
			if (!(ToolSetupSupport.useSystemFont())) {
				ipAddressText_.setPreferredSize(new Dimension(80, 20));
	        	ipAddressText_.setMaximumSize(new Dimension(80,20));
	        	ipAddressText_.setMinimumSize(new Dimension(80,20));
	        	ipAddressText_.setFont(BaseSetupPanel.PLAIN_FONT);

	        	portText_.setPreferredSize(new Dimension(40,20));
	        	portText_.setMaximumSize(new Dimension(40,20));
	        	portText_.setMinimumSize(new Dimension(40,20));
	        	portText_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	        	connectTimeoutText_.setPreferredSize(new Dimension(40,20));
	        	connectTimeoutText_.setMaximumSize(new Dimension(40,20));
	        	connectTimeoutText_.setMinimumSize(new Dimension(40,20));
	        	
            	checkDelayText_.setPreferredSize(new Dimension(40, 20));
	
	        	checkDelayText_.setMaximumSize(new Dimension(40,20));
	        	checkDelayText_.setMinimumSize(new Dimension(40,20));
	        	
      	        serverPortLabel.setFont(BaseSetupPanel.PLAIN_FONT);
      	        serverPortText_.setPreferredSize(new Dimension(85,20));
	        	serverPortText_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	            serverIPLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            serverIPText_.setPreferredSize(new Dimension(85,20));
	        	serverIPText_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	            ipLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            portLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            disconnectCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
	            checkDelayLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            checkDelayText_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	            connectTimeoutLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	connectTimeoutText_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	            testButton_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	
	        	connectionLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            connectionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
	            connectionCombo_.setPreferredSize(new Dimension(60,18));
	       	    
	            testButton_.setPreferredSize(new Dimension (85,20));
	            noteLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            else {
            	ipAddressText_.setPreferredSize(new Dimension(100, ipAddressText_.getPreferredSize().height));
            	portText_.setPreferredSize(new Dimension(50, portText_.getPreferredSize().height));
            	connectTimeoutText_.setPreferredSize(new Dimension(50, connectTimeoutText_.getPreferredSize().height));
            	checkDelayText_.setPreferredSize(new Dimension(50, checkDelayText_.getPreferredSize().height));
            	
                serverIPText_.setPreferredSize(new Dimension(100, serverPortText_.getPreferredSize().height));
                serverPortText_.setPreferredSize(new Dimension(50, serverPortText_.getPreferredSize().height));
            }
            return outerPanel;
        }

		/**
		 * Swaps the card body to match the connection type. Index 0 shows the server body and
		 * fills in the device's event port and address; any other index shows the client fields.
		 */
		private void handleConnectionType() {
			
			// removeAll also drops topPanel_, so each branch adds it back at NORTH.
			destInnerPanel_.removeAll();
			if (connectionCombo_.getSelectedIndex() == 0) {
				destInnerPanel_.add(serverPanel_,BorderLayout.CENTER);
				destInnerPanel_.add(topPanel_,BorderLayout.NORTH);
				
				// Find out the server port by looking at the VisionDeviceManager
				ErrorTypeHolder errorHolder = new ErrorTypeHolder();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
				VisionDeviceManager connVDManager = visionDevice.getVisionDeviceManager();
		        
				if (connVDManager != null) {
					TaskManager taskManager = connVDManager.getTaskManager(errorHolder);
					if (taskManager != null) {
						WTInteger portNum = taskManager.getEthernetEventPortNum(errorHolder);
						if (errorHolder.value.equals(ErrorType.kOk)) {
							NumberFormat numberFormatter =
								NumberFormat.getNumberInstance(Localizer.getLocale());
							// Formatted with the localizer's locale, so digit grouping follows
							// that locale: under an English locale, a port of 12345 shows as
							// 12,345.
							serverPortText_.setText(numberFormatter.format(portNum.getVal()));
						}
					}
					
				}
				// Find out the server IP by getting the VisionDevice IP
				String addr = visionDevice.getIPAddress();
				// Only the part before the first colon is shown, so a value of the form host:port
				// shows host. A value with no colon, or with a colon at index 0, is shown
				// unchanged.
				int colon = addr.indexOf(":");
				if (colon > 0) { addr = addr.substring(0, colon); }
				serverIPText_.setText(addr);
			}
			else {
				destInnerPanel_.add(clientPanel_,BorderLayout.CENTER);			
				destInnerPanel_.add(topPanel_,BorderLayout.NORTH);
			}
			// The card's component tree has changed, so the top panel is revalidated and repainted
			// to show the new body.
			setupPanel_.validate();
			setupPanel_.repaint();
		
		}

		
		/**
		 * Builds the label and scrolling area that mirror the data to send. The area takes the
		 * panel background and is never made editable here.
		 */
		private JPanel createDataSendPanel() {
			
			JPanel sendPanel = new JPanel();
			sendPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
			sendPanel.setBorder(new EmptyBorder(-3, -3, 0, 0));
			// Captured before any component changes, so this is the panel's own background, used
			// later as the read-only color.
			disabledBackColor_ = sendPanel.getBackground();

	        JLabel sendLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Data_Send") + ":");
	        sendLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	        dataTextEntry_ = new JTextArea();
	        dataTextEntry_.setLineWrap(true);
	        dataTextEntry_.setWrapStyleWord(true);
	        dataTextEntry_.setBackground(disabledBackColor_);
	        dataTextEntry_.setEditable(false);
	        disabledTextColor_ = dataTextEntry_.getDisabledTextColor();
	        dataTextEntry_.setToolTipText(Localizer.getString("Serial_Port_Setup_Data_Send_Tooltip"));
	        
	        JScrollPane scroll = new JScrollPane(dataTextEntry_);        
	        scroll.setPreferredSize(new Dimension(435, 66));
	        
	        sendPanel.add(sendLabel);
			sendPanel.add(scroll);

			if (! (ToolSetupSupport.useSystemFont())) {
	        	sendLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	        	dataTextEntry_.setFont(BaseSetupPanel.PLAIN_FONT);

	        }

	        return sendPanel;
		}
		
		/**
		 * Builds the end-of-data delimiter chooser. Each selection is written straight to the
		 * tool's "Delimiter Type" port.
		 */
		private JPanel createDataCharPanel() {

			JPanel dataCharPanel = new JPanel();
			//make sure this panel is left aligned
			dataCharPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			dataCharPanel.setBorder(new EmptyBorder(-5, -3, -5, -5));
			
			JLabel dataCharLabel = new JLabel(Localizer.getString("Serial_Port_Setup_End_Data_Char") + ":");
			
			// The four labels are added in order 0 to 3, and PatchableComboBox receives this
			// vector as its item list.
			delimiters_ = new Vector();
			delimiters_.add(Localizer.getString("Serial_Port_Setup_No_Delimiter"));
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return"));
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Line_Feed"));
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return_Line_Feed"));
			
			dataCharCombo_ = new PatchableComboBox(toolInstance_, "Delimiter Type", delimiters_);
			dataCharCombo_.setToolTipText(Localizer.getString("Serial_Port_Setup_End_Data_Char_Tooltip"));
			
			dataCharCombo_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                try {
	                	dataCharCombo_.writeToDevice();
	                }
	                catch (Exception exc) {
	                    setupPanel_.displayErrorMessage(exc.getMessage());
	                }
	            }
	        });
			
			if (!(ToolSetupSupport.useSystemFont())) {
				dataCharLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				dataCharCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				dataCharCombo_.setPreferredSize(new Dimension(160,18));
			}
			
			dataCharPanel.add(dataCharLabel);
			dataCharPanel.add(dataCharCombo_);
			
			return dataCharPanel;
		}
		
		/**
		 * Returns false for text that has a colon after its first character, after showing an
		 * error dialog unless one is already open. Otherwise it returns the result of
		 * ConsoleUtils.isIPAddressValid and shows no message when that check fails.
		 */
		private boolean validIPAddress() {
			
			boolean valid = true;
			
			if (ipAddressText_.getText().indexOf(":") > 0) {
				if (!errorMessageDisplayed_) {
					errorMessageDisplayed_ = true;
					setupPanel_.displayErrorMessage(Localizer.getString("IP_Address_Error_Message"));
					errorMessageDisplayed_ = false;
				}
				// A re-entrant call during the dialog shows no message but is invalid too.
				valid = false;
			}
			else {
	            if (!ConsoleUtils.getInstance().isIPAddressValid(ipAddressText_.getText())) {
	            	valid = false;
	            }
				
			}
			
			return valid;
		}
		
		/**
		 * Refreshes every bound control from the tool, mirrors the data card's content, then
		 * rebuilds the body for the stored connection type. The first exception stops the
		 * remaining steps and its message is shown.
		 */
		private void readToolInputs() {
			try {
				ipAddressText_.refresh();
				portText_.refresh();
	            disconnectCheckBox_.refresh();
	            checkDelayText_.refresh();
	            connectTimeoutText_.refresh();
	            dataCharCombo_.refresh();
	            // Mirrors the data card's ports into this card's area with editing off. While
	            // doing so, getDataType may change the data card's radio selection and unlink
	            // button, and may clear the Input List port.
	            tcpipDataPanel_.getDataType(dataTextEntry_, false);
	            // getDataType paints the area white in some cases, so the read-only background is
	            // restored here.
	            dataTextEntry_.setBackground(disabledBackColor_);
	            // The connection type must be refreshed before handleConnectionType reads its
	            // selected index.
	            connectionCombo_.refresh();
	            handleConnectionType();
			}
			catch (Exception iane) {
				setupPanel_.displayErrorMessage(iane.getMessage());
			}
			
		}
		
		/**
		 * Only the pass/fail label reflects tool output; a failure is shown as an error message.
		 */
		private void readToolOutputs() {
			try {
				passFailStatus_.refresh();
			}
			catch (Exception iane) {
				setupPanel_.displayErrorMessage(iane.getMessage());
			}
		}
    }
	
	/**
	 * Class for the data setup tab panel.
	 */
	public class TCPIPOutDataPanel extends JPanel implements iToolSetupCard, IPatchMode {
		
		/**
		 * A ButtonGroup keeps exactly one of these selected once either is chosen. The selection
		 * decides whether the area edits Input String or shows Input List, and which of those two
		 * ports Patch and unlink act on.
		 */
		JRadioButton stringRB_;
		JRadioButton intListRB_;

    	JTextArea dataTextEntry_;
        JToggleButton linkButton_;
        JButton unLinkButton_;
        Color   disabledTextColor_;
        Color   disabledBackColor_;
        
        /**
         * Set when Patch is first pressed and cleared by quitLinking or by patchingComplete. While
         * it is set, the radio buttons and the unlink button are disabled.
         */
        boolean isPatching_;
		
		/**
		 * Creates a TCPIPOutDataPanel object. 
		 * @param tool the tool instance.
		 */
		@SuppressWarnings("hiding")
		public TCPIPOutDataPanel(Runnable1 tool, TCPIPOutSetupPanel setupPanel) {
			
            // Makes the same shared setupPanel_ assignment as the destination card's constructor.
            TCPIPOutSetup.this.setupPanel_ = setupPanel;
            
			//create the data setup panel
			createPanels(tool);
		};
		
		
		/**
		 * Panel entry and card entry both read the ports again.
		 */
		public void enterPanel() {
            
			readToolInputs();
		}
		public void exitPanel() {
		}
		
		public void enterCardPanel() {
            
            readToolInputs();
			
		}
		/**
		 * Leaving the card during patching ends patch mode with cancelling false, which sends
		 * notification 1, and releases the toggle, so patch mode does not outlast the visible
		 * card.
		 */
		public void exitCardPanel() {
            
            if (isPatching_) {
            	
            	//leave patch mode
            	quitLinking(false);
            	
            	linkButton_.setSelected(false);
            }
		}

		public void imageChanged(int toolExecutionState) {
            
            readToolInputs();
		}
		
		/**
		 * Port reads in this card use the outer toolInstance_ field, so nothing is stored here.
		 */
		public void setToolInstance(Runnable1 toolInstance) { 
			
		}
		
		private void createPanels(Runnable1 tool) {

		 	
			//create the data setup panel
            JPanel dataSetupPanel = createDataSetupPanel(tool);
			
			JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
			
            // The single section is placed at grid row 1, anchored WEST and kept at its preferred
            // size.
            outerSection.add(dataSetupPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0,1,0,0), 0, 0));

            add(outerSection);
            
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
				
		}
		
        /**
         * Builds the titled data box: a type row with the String and Integer List radio buttons, a
         * row with the send label and the Patch and unlink buttons, then the scrolling text area.
         */
        private JPanel createDataSetupPanel(Runnable1 tool) {
        	
        	JPanel outerPanel = new JPanel();
        	//make sure this panel is left aligned
        	outerPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));

        	Font borderPlainFont = outerPanel.getFont();
            outerPanel.setBorder(new EmptyBorder(0, -5, 0, 0));
        	if (!(ToolSetupSupport.useSystemFont())) {
        		borderPlainFont = BaseSetupPanel.PLAIN_FONT;
        	}

        	JPanel dataPanel = new JPanel();
    		dataPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
            CompoundBorder dataBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
    				Localizer.getString("Serial_Port_Setup_Data_Section_Title"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
					new EmptyBorder(-2, 0, 0, 0));
            dataPanel.setBorder(dataBorder);
            
			outerPanel.add(dataPanel);
			if (! (ToolSetupSupport.useSystemFont())) {
				dataPanel.setPreferredSize(new Dimension(440,160));
	        }
		
	        JPanel typePanel = new JPanel();
	        typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	        typePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
	        dataPanel.add(typePanel);
	        
	        JLabel  typeLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Type") + ":");
	        typeLabel.setToolTipText(Localizer.getString("Serial_Port_Setup_Type_Tooltip"));
	        stringRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_String"));
	        // Each radio click runs handleDataType, which clears the port of the type not chosen
	        // before showing the chosen one.
	        stringRB_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ae) {
	        		handleDataType();
	        	} 
	        });
	        intListRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_Int_List"));
	        intListRB_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ae) {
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

	        JLabel sendLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Data_Send") + ":");
	        sendLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	        dataTextEntry_ = new JTextArea();
	        dataTextEntry_.setLineWrap(true);
	        dataTextEntry_.setWrapStyleWord(true);
	        disabledTextColor_ = dataTextEntry_.getDisabledTextColor();
	        dataTextEntry_.setToolTipText(Localizer.getString("Serial_Port_Setup_Data_Send_Tooltip"));
	        
	        // Leaving the area commits the text to Input String through handleInputData. In
	        // integer-list mode nothing is written.
	        dataTextEntry_.addFocusListener(new FocusListener() {
	        	public void focusGained(FocusEvent e) {
	        	}
	        	public void focusLost(FocusEvent e) {
	        		try {
	        			handleInputData();
	        		}
	        		catch (Exception exc){
	        			setupPanel_.displayErrorMessage(exc.getMessage());
	        		}
	        	}
	        });
	        
	    	
	        dataTextEntry_.addKeyListener(new KeyListener() {
	            public void keyPressed(KeyEvent e) {
	            	int keycode = e.getKeyCode();
	            	// Enter commits the text and is consumed, so no newline is inserted into the
	            	// value.
	            	if (keycode == KeyEvent.VK_ENTER) {
	            		handleInputData();
	            		e.consume();
	            	}
	            	else if (keycode == KeyEvent.VK_TAB) {
	            		// Tab is consumed and focus moves to the String button instead of a tab
	            		// character going into the text.
	            		e.consume();
	            		stringRB_.grabFocus();
	            	}	            	
	            }
	            public void keyReleased(KeyEvent e) {
	        		int keycode = e.getKeyCode();
	        		// Release events for Enter and Tab are consumed as well.
	        		if (keycode == KeyEvent.VK_ENTER || keycode == KeyEvent.VK_TAB) {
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
	        // Each press either starts patch mode or, if patch mode is already on, ends it; see
	        // handleLink.
	        linkButton_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae) {
	            	handleLink();
	            }
	        });
	        // The icon is loaded relative to this class's package and scaled to 12 by 12 pixels to
	        // fit the 20-pixel unlink button.
	        ImageIcon unscaledIcon = new ImageIcon(getClass().getResource("images/RemovePatch.png"));
	        ImageIcon unpatchIcon = new ImageIcon(unscaledIcon.getImage().getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH));
	        unLinkButton_ = new JButton(unpatchIcon);
	        unLinkButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Unlink_Tooltip"));
	        unLinkButton_.setPreferredSize(new Dimension(20, 20));          
	        unLinkButton_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae) {
	            	handleUnlink();
	            }
	        });
	        
	        JPanel buttonPanel = new JPanel();
	        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	        buttonPanel.setBorder(new EmptyBorder(0, -5, -5, -3));
	        buttonPanel.add(linkButton_);
	        buttonPanel.add(unLinkButton_);
	        
	        sendPanel.add(sendLabel, BorderLayout.WEST);
			sendPanel.add(buttonPanel, BorderLayout.EAST);
			dataPanel.add(scroll);
			
			if (! (ToolSetupSupport.useSystemFont())) {
	        	typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	        	stringRB_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	intListRB_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	sendLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	        	dataTextEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	unLinkButton_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	linkButton_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	linkButton_.setPreferredSize(new Dimension(50,20));
	        }
			
			return outerPanel;
		}
        
		/**
		 * Unlike the destination card's mirror, this passes editable true, so the area can be
		 * typed into when the string port is not patched.
		 */
		private void readToolInputs() {
			
			try {
                getDataType(dataTextEntry_, true);
			}
			catch (Exception iane) {
				setupPanel_.displayErrorMessage(iane.getMessage());
			}
			
		}
		
        /**
         * Reads the Input String and Input List ports and their patch state, then picks one of
         * three displays. If both are empty and unpatched, an empty string area is shown. If the
         * string has text or a patch, the string wins and is shown. Otherwise the list is shown
         * read-only. When the string wins while the list also holds values or a patch, the list
         * port is unpatched and emptied and a warning is queued: string "abc" with list [1,2]
         * shows "abc" and clears the list.
         */
        @SuppressWarnings("deprecation")
		void getDataType(JTextArea dataTextEntry, boolean editable) {
        	
        	WTIntegerList wtInputList = null;
        	boolean inputStringPatched = false;
        	String inputString = null;
        	boolean inputListPatched = false;
        	boolean clearInputListPort = false;
        	try {

        		// If getProperty returns null, inputString stays null and inputStringPatched stays
        		// false, which the tests below treat as an empty, unpatched string.
        		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input String");
        		if (propRef != null) {
        			Port1 port = (Port1)propRef.getProperty();
        			inputStringPatched = (port.isPatched());	
        			inputString = ((VTString)(port.getValue())).get();
        		}
        	}
        	catch (Exception iane) {
        		setupPanel_.displayErrorMessage(iane.getMessage());
        	}
        	
        	try {
        		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input List");
        		if (propRef != null) {
        			Port1 port = (Port1)propRef.getProperty();
        			inputListPatched = (port.isPatched());	
        			// The list form gives the length and the int array used by the tests and by
        			// fillInIntegerListValue.
        			wtInputList = ((VTIntegerList)(port.getValue())).getAsWTIntegerList();
        		}
        	}
        	catch (Exception iane) {
        		setupPanel_.displayErrorMessage(iane.getMessage());
        	}

        	// First case: nothing is set on either port, so String is chosen by default. The white
        	// background is set even when editable is false; the destination card's readToolInputs
        	// restores its own background afterwards.
        	if (((inputString == null || inputString.isEmpty()) && !inputStringPatched)
        			&& ((wtInputList == null || wtInputList.length() == 0) && !inputListPatched)) {
        		stringRB_.setSelected(true);
        		dataTextEntry.setText("");
        		dataTextEntry.setEditable(editable);
        		dataTextEntry.setBackground(Color.WHITE);
        		unLinkButton_.setEnabled(false);
        	}
        	else if ((inputString != null && !inputString.isEmpty()) || inputStringPatched) {
        		// Second case: the string has text or a patch, and it takes precedence over any
        		// list content.
        		stringRB_.setSelected(true);
        		fillInInputStringValue(inputString, inputStringPatched, dataTextEntry, editable);
        		
                // List values or a list patch found alongside a string are marked for clearing
                // below.
                if (((wtInputList != null && wtInputList.length() != 0) || inputListPatched)) {
                	clearInputListPort = true;
                }
        	}
        	else {
        		// Third case: the string is empty and unpatched, while the list has values or a
        		// patch.
        		intListRB_.setSelected(true);
                fillInIntegerListValue(wtInputList, inputListPatched, dataTextEntry);
        	}
            
            if (clearInputListPort) {
            	// The warning is queued with invokeLater, so it appears only after the current
            	// event finishes, by which time the clearing below has run.
            	SwingUtilities.invokeLater(new Runnable() {
            		public void run()
            		{
            			JOptionPane.showMessageDialog(tcpipDataPanel_, 
            					Localizer.getString("Serial_Port_Setup_Clearing_Input_List_Port_Prompt"),
            					Localizer.getString("Warning_Title"), 
            					JOptionPane.ERROR_MESSAGE);
            		}
            	});
            	
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input List");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty();    			    				
            			VTIntegerList vtList = (VTIntegerList)port.getValue();
            			wtInputList = ((VTIntegerList)(port.getValue())).getAsWTIntegerList();
        				// Unpatching and then emptying the list leaves the string port as the only
        				// one carrying data.
        				port.setPatchSource(null);
        				wtInputList.setList(new int[0]);
        				vtList.set(wtInputList);
        				port.setValue(vtList);
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
            }
        }        

        /**
         * Shows the string and sets the area's state from the patch flag. A patched string is
         * locked and can be unlinked; an unpatched one follows the editable argument on a white
         * background.
         */
        private void fillInInputStringValue(String inputString, boolean inputStringPatched, JTextArea dataTextEntry,
        		boolean editable) {
        	
            dataTextEntry.setText(inputString);
            
    		if (inputStringPatched) {
    			// PATCH_COLOR marks text that comes from a patch source rather than from typing.
    			dataTextEntry.setForeground(BaseSetupPanel.PATCH_COLOR);
    			dataTextEntry.setEditable(false);
    			dataTextEntry.setBackground(disabledBackColor_);
    			unLinkButton_.setEnabled(true);
    		}
    		else {
    			dataTextEntry.setEditable(editable);
    			dataTextEntry.setBackground(Color.WHITE);
    			unLinkButton_.setEnabled(false);
    		}
    		
        }
        
        /**
         * Joins the list into comma-separated text with no spaces: [3,14,15] becomes "3,14,15",
         * and a null or empty list gives "". The area is always read-only in this mode, and unlink
         * is enabled only when the list port is patched.
         */
        private void fillInIntegerListValue(WTIntegerList wtInputList, boolean inputListPatched, JTextArea dataTextEntry) {
        	
            int [] inputList;
            String intListString = "";
            if (wtInputList != null) {
            	inputList = wtInputList.getList();
                for (int i = 0; i < inputList.length; i++) {
                	if (i != 0) {
                		intListString = intListString + ",";
                	}
                	intListString = intListString + Integer.toString(inputList[i]);
                }
            }
            
            dataTextEntry.setText(intListString);
    		// In this panel the list is never edited as text; it can only be set through a patch.
    		dataTextEntry.setEditable(false);
    		dataTextEntry.setBackground(disabledBackColor_);
            if (inputListPatched) {

    			dataTextEntry.setForeground(BaseSetupPanel.PATCH_COLOR);
    			unLinkButton_.setEnabled(true);
    		}
    		else {
    			unLinkButton_.setEnabled(false);
    		}
        }
        
        /**
         * Applies the radio selection to the ports and the area. Choosing String unpatches the
         * list and empties it, then shows the string. Choosing Integer List unpatches the string
         * and sets it to "", then shows the list. Each switch therefore discards the data of the
         * type that was not chosen.
         */
        private void handleDataType() {
        	
        	if (stringRB_.isSelected()) {
        		
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input List");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty();    
            			VTIntegerList vtList = (VTIntegerList)port.getValue();
            			WTIntegerList wtInputList = ((VTIntegerList)(port.getValue())).getAsWTIntegerList();
        				// The list is emptied by writing an empty int array back through the
        				// VTIntegerList and storing it on the port.
        				port.setPatchSource(null);
        				wtInputList.setList(new int[0]);
        				vtList.set(wtInputList);
        				port.setValue(vtList);
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
        		
        		String inputString = "";
        		boolean inputStringPatched = false;
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input String");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty();    			    				
            			inputStringPatched = (port.isPatched());	
            			inputString = ((VTString)(port.getValue())).get();
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
            	
        		// editable is true because this is the data card's own area.
        		fillInInputStringValue(inputString, inputStringPatched, dataTextEntry_, true);
        	}
        	else {
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input String");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty(); 
            			VTString vtString = (VTString)port.getValue();
            			// The string port loses its patch source and its value becomes the empty
            			// string.
            			port.setPatchSource(null);
            			vtString.set("");
            			port.setValue(vtString);
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
        		
        		WTIntegerList wtInputList = null;
        		boolean inputListPatched = false;
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input List");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty();  
            			inputListPatched = (port.isPatched());	            			
            			wtInputList = ((VTIntegerList)(port.getValue())).getAsWTIntegerList();
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
        		
        		fillInIntegerListValue(wtInputList, inputListPatched, dataTextEntry_);
        	}
        }
        
        /**
         * Writes the whole text of the area to Input String as a new VTString, with no delimiter
         * added. In integer-list mode this does nothing.
         */
        private void handleInputData() {
        	
        	if (stringRB_.isSelected()) {
            	try {
            		PropertyReference propRef = (PropertyReference)toolInstance_.getProperty("Input String");
            		if (propRef != null) {
            			Port1 port = (Port1)propRef.getProperty(); 
            			VTString vtString = new VTString(dataTextEntry_.getText());
            			port.setValue(vtString);
            		}
            	}
            	catch (Exception iane) {
            		setupPanel_.displayErrorMessage(iane.getMessage());
            	}
        	}
        }        

        /**
         * Toggles patch mode for the port that matches the radio selection. Starting it disables
         * unlink and both radio buttons, then fires notification 0 with this panel, the port name
         * and the port's value type. A second press goes to quitLinking with cancelling false.
         */
        private void handleLink() {
        	
        	try {
        		
        		String portname = "";
        		if (stringRB_.isSelected()) {
        			portname = "Input String";
        		}
        		else {
        			portname = "Input List";
        		}

        		if (isPatching_) {
            		quitLinking(false);
            	}
            	else {
            		
            		isPatching_ = true;
                	PropertyReference propRef = (PropertyReference)toolInstance_.getProperty(portname);
                	Port1 portBeingPatched = (Port1)propRef.getProperty();
                	ValueType patchValueType = portBeingPatched.getType();
                	//Disable other button as long as you're in patch mode.
                	unLinkButton_.setEnabled(false);
                	stringRB_.setEnabled(false);
                	intListRB_.setEnabled(false);
                	
                	setupNotifier_.fireNotification(0, this, portname, patchValueType);
            	}
        	}
        	catch (Exception iane) {
        		setupPanel_.displayErrorMessage(iane.getMessage());
        	}
        }
        
        /**
         * Ends patch mode. When not cancelling, notification 1 is fired with the port name and
         * type. Either way the ports and the area are refreshed through handleDataType and the
         * radio buttons are enabled again.
         */
        private void quitLinking(boolean cancelling) {
        	
        	String portname = "";
        	if (stringRB_.isSelected()) {
        		portname = "Input String";
        	}
        	else {
        		portname = "Input List";
        	}
        	
        	// Cleared before the notification and the refresh, so a later patchingComplete call
        	// ignores this request.
        	isPatching_ = false;
        	
        	if (!cancelling) {
	        	PropertyReference propRef = (PropertyReference)toolInstance_.getProperty(portname);
	        	Port1 portBeingPatched = (Port1)propRef.getProperty();
	        	ValueType patchValueType = portBeingPatched.getType();
	        	setupNotifier_.fireNotification(1, this, portname, patchValueType);
        	}
            
            // handleDataType also resets the unlink button that handleLink disabled, and clears
            // the port of the type not selected.
            handleDataType();
            
        	stringRB_.setEnabled(true);
        	intListRB_.setEnabled(true);
        }        

        /**
         * Removes the patch source from the selected port, refreshes the area (which clears the
         * port of the other type) and then fires notification 2.
         */
        private void handleUnlink() {
        	
            try {
        		
        		String portname = "";
        		if (stringRB_.isSelected()) {
        			portname = "Input String";
        		}
        		else {
        			portname = "Input List";
        		}

                PropertyReference propRef = (PropertyReference)toolInstance_.getProperty(portname);
                Port1 port = (Port1)propRef.getProperty();
                ValueType patchValueType = port.getType();
				port.setPatchSource(null);

                handleDataType();
                // Notification 2 passes toolInstance_ as its source, while notifications 0 and 1
                // pass this panel.
                setupNotifier_.fireNotification(2, toolInstance_, portname, patchValueType);
                
            }
    		catch (Exception iane) {
                setupPanel_.displayErrorMessage(iane.getMessage());
            }
        }
        
    	/**
    	 * Completes a patch only while isPatching_ is set: it sets the source as the selected
    	 * port's patch source, stores the source port's value on that port, refreshes the area and
    	 * fires notification 1. Otherwise the call only resolves the source port.
    	 */
    	public void patchingComplete(Port1.Reference sourcePortReference) {
    		
    		String portname = "";
    		if (stringRB_.isSelected()) {
    			portname = "Input String";
    		}
    		else {
    			portname = "Input List";
    		}
    		
    		try {
    			Port1 patchSourcePort = sourcePortReference.getPort();

    			if (isPatching_) {
    				isPatching_ = false;
    				linkButton_.setSelected(false);
    				PropertyReference propRef = (PropertyReference)toolInstance_.getProperty(portname);
    				Port1 port = (Port1)propRef.getProperty();

    				ValueType patchValueType = port.getType();

    				// hook up the patch and store the appropriate value
    				port.setPatchSource(sourcePortReference);
    				// The source port's current value is stored on the patched port, so
    				// handleDataType below can show it at once.
    				port.setValue(patchSourcePort.getValue());

    				stringRB_.setEnabled(true);
    				intListRB_.setEnabled(true);
    				// fill in the edit box
    				handleDataType();
    				// This is the same notification 1 that quitLinking sends when patch mode ends
    				// without cancelling.
    				setupNotifier_.fireNotification(1, this, portname, patchValueType);
    			}
    		}
    		catch (Exception iane) {
    			setupPanel_.displayErrorMessage(iane.getMessage());
    		}
    	}

    }

	
    /*
	 * Class for the display tab panel.
	 */
    public class TCPIPOutDisplayPanel extends BaseDisplayPane implements iToolSetupCard{
    	
    	/**
    	 * Becomes true in enterPanel once updateTable has run; until then imageChanged skips
    	 * updatePortValues.
    	 */
    	private boolean displaySetupInitialized_ = false;
    	
    	/**
    	 * Create display panel and add box with results
    	 */
    	public TCPIPOutDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) { 
    		
    		super(setupPanel);
    		
    		toolInstance_ = toolInstance;
    	   	
	        // The output description is built once: the result of createToolOutput is extended by
	        // getToolOutput with the Write Succeeded port and the success flag.
	        super.setToolOutput(TCPIPOutSetup.getToolOutput(ToolSetupSupport.createToolOutput(130)));

    		setBorder(new EmptyBorder(-5, -2, 0, 7));
    	}
    	
    	public void enterPanel() {
    		// Clearing the flag first means every panel entry rebuilds the table with updateTable
    		// and then marks it ready for imageChanged.
    		displaySetupInitialized_ = false;
    		
    		if (!displaySetupInitialized_) {
    			updateTable(toolInstance_);
    			displaySetupInitialized_ = true;
    		}
    	}
    	
    	public void exitPanel() {
    	}
    	public void enterCardPanel() {
    		
    		// Card entry only refreshes the port values; the table itself is built in enterPanel.
    		updatePortValues();

    	}
    	public void exitCardPanel() {
    	}
     
    	public void imageChanged(int toolExecutionState) {
    		if (displaySetupInitialized_)
    			updatePortValues();

    	}
    	
    	/** 
    	 * Set the appropriate tool instance for this tool.
    	 * @param toolInstance the tool instance to be used.
    	 */
    	public void setToolInstance(Runnable1 toolInstance) { 
    		// Later enterPanel calls build the table from this tool through updateTable.
    		toolInstance_ = toolInstance;
    	  }
    }    

    
    // custom ToolSetupChunk_ class
    public class ToolSetupChunk_ extends ToolSetupChunk {
        
    	//class variable to represent the ordinal of the panel that is active
        protected int infoOrdinal_ = 0;
        
        //override
    	public String getChunkString(){
    		// Appends infoOrdinal_ as one more colon-separated field: a base string S with
    		// infoOrdinal_ 2 yields "S:2".
    		String chunkString = super.getChunkString();
    		Integer infoOrdinal = new Integer(infoOrdinal_);

        	String customChunkString = chunkString + ":" + infoOrdinal.toString();
        	
        	return customChunkString;
    	}
        
    	//override
        protected void create(String chunkString) {
        	
        	// After the base parse, one more token is read into infoOrdinal_, but only when
        	// strTok_ exists, version_ is 1 and a token remains; otherwise infoOrdinal_ keeps its
        	// value, 0 by default. The token is trimmed first, so " 2" gives 2, while a token that
        	// is not an integer makes the Integer constructor throw NumberFormatException.
        	super.create(chunkString);
            if (strTok_ != null) {
            	if (version_ == 1) {
                    if (strTok_.hasMoreTokens()) {
        		        Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
        		        infoOrdinal_ = setupOrdinal.intValue();
        			}
            	}
            }
        }
        
        /** 
         * Get the current panel that is active.
         * @return the indicator for the active panel
         */
        int getInfoOrdinal() {
            return infoOrdinal_;
        }

        /** 
         * Set the current active panel.
         * @param ordinal the indicator of the active panel.
         */
        void setInfoOrdinal(int ordinal) {
            infoOrdinal_ = ordinal;
        }
    }
}
