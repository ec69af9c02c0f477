/*
 * Builds the read-only runtime summary view of a tool that sends data over TCP/IP: it declares the
 * tool's ports and lays out Swing controls bound to those ports by name, with every editable
 * control disabled. getToolOutput lists the ports and, once the summary panel has found an image
 * source, adds that image port too. The inner panel builds its sections in its constructor, then
 * refreshes them either from the tool's own properties (enterPanel passes a null table) or from a
 * table of live port values (imageChanged). The selected connection type decides whether the
 * destination area shows the client fields or the device's own server address and event port.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTIntegerList;
import vdi.VTString;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class TCPIPOutRuntime extends BaseToolRuntime {
	
	/**
	 * runtimePanel_ is assigned only after the panel's constructor returns, so the getToolOutput
	 * call made inside that constructor sees whatever runtimePanel_ held before this line and may
	 * skip the image port; later calls to getToolRuntimePorts rebuild the list.
	 */
	public TCPIPOutRuntime(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		runtimePanel_ = new TCPIPOutSummaryPanel (tool, setupNotifier);	
	}
	
	/**
	 * Port names declared here are the same strings the bound controls, PassFailLabel and
	 * getDataType use to find their values, so renaming a port here means renaming it at each of
	 * those places as well.
	 */
	ToolSetupSupport.ToolOutput getToolOutput () {
		
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput (60);
		
		toolOutput.addPort("Delimiter Type", DataType.kInteger, false);
		toolOutput.addPort("Connect Timeout", DataType.kInteger, false);
		toolOutput.addPort("Error Check Delay", DataType.kInteger, false);
		toolOutput.addPort("Disconnect after each write", DataType.kBoolean, false);
		
		toolOutput.addPort("IP Address", DataType.kString, false);
		toolOutput.addPort("Port Number", DataType.kInteger, false);
		toolOutput.addPort("Input String", DataType.kString, false);
		toolOutput.addPort("Input List", DataType.kIntegerList, false);
		toolOutput.addPort("Write Succeeded", DataType.kBoolean, false);
		toolOutput.addPort("Connection Type", DataType.kInteger, false);
		
		// Add the image port as an input port
		if (runtimePanel_ != null) {			
			((TCPIPOutSummaryPanel)runtimePanel_).showImageValues();
			// The image port is added only when both the task and the port name are known;
			// otherwise the list holds just the ten fixed ports.
			if (runtimePanel_.imageTask_ != null &&
					runtimePanel_.imagePortName_ != null) {
				toolOutput.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_, runtimePanel_.imageType_, false);
			}
		}	
		
		return toolOutput;
	}
	
	/**
	 * Summary panel whose widgets mirror the tool's settings; values flow in through
	 * readToolInputs and readToolOutputs, and nothing here writes back to the tool.
	 */
	class TCPIPOutSummaryPanel extends BaseRuntimePanel {
		
		/**
		 * Connect Type Settings
		 */
		PatchableAutoComboBox connectionCombo_;
		
		PassFailLabel passFailStatus_;
		PatchableStringTextField ipAddressText_;
		PatchableIntegerTextField portText_;
		JLabel serverIPText_;
		JLabel serverPortText_;
		
		PatchableCheckBox disconnectCheckBox_;
		JLabel checkDelayLabel_;
		PatchableIntegerTextField checkDelayText_;
		JLabel connectTimeoutLabel_;
		PatchableIntegerTextField connectTimeoutText_;
		boolean errorMessageDisplayed_;
		/**
		 * Background of the send panel, captured in createDataSendPanel and reapplied to the text
		 * area on each refresh so it keeps looking disabled.
		 */
		Color disabledBackColor_;
		/**
		 * The text area's default disabled text color, restored as the foreground whenever the
		 * shown input is not patched.
		 */
		Color disabledTextColor_;
		JTextArea dataTextEntry_;
		PatchableComboBox dataCharCombo_;
		/**
		 * Delimiter labels in fixed order: none, carriage return, line feed, carriage return plus
		 * line feed.
		 */
		Vector delimiters_;
		JLabel connectionLabel_;
		JButton testButton_;
		
		JLabel ipLabel_;
		JLabel portLabel_;
		JPanel clientPanel_;
		JPanel connectionPanel_;
	  
		JPanel serverPanel_;
		JPanel destInnerPanel_;
		JPanel topPanel_;
		
		/**
		 * Ports are fetched first, then both halves are set up, and only then is the settings
		 * panel added into lowerHalf_.
		 */
		TCPIPOutSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier);
			
			toolRuntimePorts_ = TCPIPOutRuntime.this.getToolOutput();

	        addPanelUpperHalf ();
			addPanelLowerHalf ();
			
			JPanel outerSetupPanel = createPanels(tool);
			lowerHalf_.add(outerSetupPanel);
		}
		
		/**
		 * Stacks the four sections in one GridBag column, rows 0 to 3, each spanning two columns,
		 * anchored west and not stretched; only the delimiter row gets a 4 pixel top inset.
		 * Negative empty-border insets pull the content outward to tighten spacing.
		 */
		private JPanel createPanels(Runnable1 tool) {
			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			outerPanel.setBorder(new EmptyBorder(-1, -2, -5, 0));

			
			JPanel passFailPanel = createPassFailPanel(tool);
			JPanel destPanel = createDestinationPanel(tool);
			JPanel sendPanel = createDataSendPanel();
			JPanel dataCharPanel = createDataCharPanel();
			
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());
			outerSection.add(passFailPanel,       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,1,0,0), 0, 0));
			outerSection.add(destPanel,           new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,1,0,0), 0, 0));
			outerSection.add(sendPanel,           new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,1,0,0), 0, 0));
			outerSection.add(dataCharPanel,       new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,1,0,0), 0, 0));
			outerPanel.add(outerSection);

			return outerPanel;
		}
		
		/**
		 * Row with a caption and a PassFailLabel bound to the "Write Succeeded" port.
		 */
		private JPanel createPassFailPanel(Runnable1 tool) {
			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			outerPanel.setBorder(new EmptyBorder(-2, -4, -5, -5));
			
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont()==false) {
				passFailLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			
			passFailStatus_ = new PassFailLabel(tool, "Write Succeeded");
			passFailStatus_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont()==false) {
				passFailStatus_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			
			outerPanel.add(passFailLabel);
			outerPanel.add(passFailStatus_);
			
			return outerPanel;
		}
		
		/**
		 * Titled destination box whose inner panel holds topPanel_ (connection type combo and test
		 * button) plus either clientPanel_ or serverPanel_; this method attaches the client view,
		 * and handleConnectionType swaps views on each refresh.
		 */
		private JPanel createDestinationPanel(Runnable1 tool) {
			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			outerPanel.setBorder(new EmptyBorder(0, -5, 0, 0));

			// Panels for different options
			Font borderPlainFont = outerPanel.getFont();
			if (ToolSetupSupport.useSystemFont()==false) {
				borderPlainFont = BaseRuntimePanel.PLAIN_FONT;
			}
			
			JPanel destPanel = new JPanel();
			destPanel.setLayout(new BorderLayout());
			CompoundBorder dataBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder
					(BorderFactory.createEtchedBorder(), Localizer.getString("TCPIP_Setup_Destintaion_RB_Label"),
							TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), new EmptyBorder(-2, 5, 0, 5));
			
			
			destPanel.setBorder(dataBorder);
			if (ToolSetupSupport.useSystemFont()==false) {
				// The box gets a fixed 440 by 111 size only with the custom font; with the system
				// font it sizes itself.
				destPanel.setPreferredSize(new Dimension(440, 111));
			}

			
			destInnerPanel_ = new JPanel();
			destInnerPanel_.setLayout(new BorderLayout());
			destPanel.add(destInnerPanel_, BorderLayout.CENTER);
			
			topPanel_ = new JPanel();
			// Top row is 35 pixels high with the system font and 25 with the custom font.
			topPanel_.setPreferredSize(new Dimension(415, 35));
			if (ToolSetupSupport.useSystemFont()==false) {
				topPanel_.setPreferredSize(new Dimension(415, 25));
			}
			topPanel_.setBorder(new EmptyBorder(0, 0, 5, 0));
			topPanel_.setLayout(new BorderLayout());
			
			connectionPanel_ = new JPanel();
			connectionPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			connectionPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
			
			ipLabel_ = new JLabel(Localizer.getString("IP_Address")+":");
			// Each bound control takes the tool and a port name; the name must match one declared
			// in getToolOutput.
			ipAddressText_ = new PatchableStringTextField(tool, "IP Address");
			ipAddressText_.setToolTipText(Localizer.getString("TCPIP_Setup_IP_Addr_Tooltip"));
			ipAddressText_.setHorizontalAlignment(SwingConstants.RIGHT);
  		    ipAddressText_.setEnabled(false);
			
  		    connectionLabel_ = new JLabel(Localizer.getString("Connection_Type")+":");
  		    connectionCombo_ = new PatchableAutoComboBox(tool, "Connection Type");
  		    connectionCombo_.setToolTipText(Localizer.getString("TCPIP_Setup_Connection_Type_Tooltip"));
  		    connectionCombo_.setEnabled(false);
  		    
  		    portLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Port_Num_Label")+":");
			portText_ = new PatchableIntegerTextField(tool, "Port Number");
			portText_.setToolTipText(Localizer.getString("TCPIP_Setup_Port_Num_Tooltip"));
			portText_.setEnabled(false);
			
			JLabel serverPortLabel = new JLabel(Localizer.getString("TCP_IP_Event_Port_Label")+":");
			// Server port and IP labels start empty and are filled by handleConnectionType when
			// the server view is chosen.
			serverPortText_ = new JLabel("");
			serverPortText_.setToolTipText(Localizer.getString("TCPIP_Setup_Port_Num_Server_Tooltip"));
			serverPortText_.setHorizontalAlignment (SwingConstants.LEFT);
			serverPortText_.setForeground (java.awt.Color.BLUE);
			
			JLabel serverIPLabel = new JLabel(Localizer.getString("TCPIP_Setup_Server_IP_Label")+":");
			serverIPText_ = new JLabel("");
			serverIPText_.setToolTipText(Localizer.getString("TCPIP_Setup_IP_Server_Tooltip"));
			serverIPText_.setHorizontalAlignment (SwingConstants.LEFT);
			serverIPText_.setForeground (java.awt.Color.BLUE);		
			
			JLabel noteLabel = new JLabel(Localizer.getString("TCPIP_Setup_Server_Note"));
			noteLabel.setHorizontalAlignment (SwingConstants.LEFT);
			
			// The server view is built here but attached only by handleConnectionType when
			// connection index 0 is selected.
			serverPanel_ = new JPanel();
			serverPanel_.setLayout(new BoxLayout(serverPanel_, BoxLayout.Y_AXIS));
			JPanel sUpperBox = new JPanel();
			sUpperBox.setLayout(new BoxLayout(sUpperBox, BoxLayout.X_AXIS));
			JPanel sLowerBox = new JPanel();
			sLowerBox.setLayout(new BoxLayout(sLowerBox, BoxLayout.X_AXIS));
			
			serverPanel_.add(sUpperBox);
			serverPanel_.add(Box.createVerticalStrut(1));
			serverPanel_.add(sLowerBox);
			
			clientPanel_ = new JPanel();
			clientPanel_.setLayout(new BoxLayout(clientPanel_, BoxLayout.Y_AXIS));
			JPanel cUpperBox = new JPanel();
			cUpperBox.setLayout(new BoxLayout(cUpperBox, BoxLayout.X_AXIS));
			JPanel cMiddleBox = new JPanel();
			cMiddleBox.setLayout(new BoxLayout(cMiddleBox, BoxLayout.X_AXIS));
			JPanel cLowerBox = new JPanel();
			cLowerBox.setLayout(new BoxLayout(cLowerBox, BoxLayout.X_AXIS));
			
			clientPanel_.add(cUpperBox);
			clientPanel_.add(Box.createVerticalStrut(1));
			clientPanel_.add(cMiddleBox);
			clientPanel_.add(Box.createVerticalStrut(1));
			clientPanel_.add(cLowerBox);

	        // Initial layout puts the client view at SOUTH; after the first refresh
	        // handleConnectionType places whichever view is chosen at CENTER.
	        destInnerPanel_.add(clientPanel_, BorderLayout.SOUTH);
	        destInnerPanel_.add(topPanel_, BorderLayout.NORTH);
	        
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
	        
	        disconnectCheckBox_ = new PatchableCheckBox(Localizer.getString("TCPIP_Setup_Disconnect_Send"), tool, "Disconnect after each write");
            disconnectCheckBox_.setToolTipText(Localizer.getString("TCPIP_Setup_Disconnect_Send_Tooltip"));
			disconnectCheckBox_.setBorder(new EmptyBorder(5, 0, 5, 0));
			disconnectCheckBox_.setEnabled(false);
			
			

			checkDelayLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Check_Delay_Label")+":");
			checkDelayText_ = new PatchableIntegerTextField(tool, "Error Check Delay");
			checkDelayText_.setToolTipText(Localizer.getString("TCPIP_Setup_Check_Delay_Tooltip"));
			checkDelayText_.setPreferredSize(new Dimension(45, 20));
			checkDelayText_.setHorizontalAlignment(SwingConstants.RIGHT);
			checkDelayText_.setEnabled(false);
			
			connectTimeoutLabel_ = new JLabel(Localizer.getString("TCPIP_Setup_Connect_Timeout_Label")+":");
			connectTimeoutText_= new PatchableIntegerTextField(tool, "Connect Timeout");
			connectTimeoutText_.setToolTipText(Localizer.getString("TCPIP_Setup_Connect_Timeout_Tooltip"));
			connectTimeoutText_.setPreferredSize(new Dimension(45, 20));
			connectTimeoutText_.setHorizontalAlignment(SwingConstants.RIGHT);
			connectTimeoutText_.setEnabled(false);
			
			testButton_ = new JButton(Localizer.getString("TCPIP_Setup_Test_Data_Send"));
			testButton_.setMargin(new Insets(5, 5, 5, 5));
			testButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Test_Tooltip"));
			testButton_.setEnabled(false);
			
			connectionPanel_.add(connectionLabel_);
			connectionPanel_.add(connectionCombo_);
			
			topPanel_.add(connectionPanel_, BorderLayout.WEST);
		    topPanel_.add(testButton_, BorderLayout.EAST);
		    
		    
			cUpperBox.add(Box.createHorizontalStrut(5));
			cUpperBox.add(ipLabel_);
			cUpperBox.add(Box.createHorizontalStrut(12));
			cUpperBox.add(ipAddressText_);
			cUpperBox.add(Box.createHorizontalStrut(15));
			cUpperBox.add(connectTimeoutLabel_);
			cUpperBox.add(Box.createHorizontalStrut(5));
			// cUpperBox and cMiddleBox both end with glue, field and a 5 pixel strut, so the
			// timeout and delay fields line up at the right edge.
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
		 
			// With the custom font, preferred, minimum and maximum sizes are all pinned so
			// BoxLayout cannot stretch the fields; with the system font only widths are set and
			// heights come from the font.
			if (ToolSetupSupport.useSystemFont()==false) {
		        ipAddressText_.setPreferredSize(new Dimension(80, 20));  
		        ipAddressText_.setMaximumSize(new Dimension(80, 20));  
		        ipAddressText_.setMinimumSize(new Dimension(80, 20));  
				ipAddressText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				portText_.setPreferredSize(new Dimension(40, 20));
				portText_.setMaximumSize(new Dimension(40, 20));
				portText_.setMinimumSize(new Dimension(40, 20));
				portText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectTimeoutText_.setPreferredSize(new Dimension(40, 20));
				connectTimeoutText_.setMaximumSize(new Dimension(40, 20));
				connectTimeoutText_.setMinimumSize(new Dimension(40, 20));
				checkDelayText_.setPreferredSize(new Dimension(40, 20));
				checkDelayText_.setMaximumSize(new Dimension(40, 20));
				checkDelayText_.setMinimumSize(new Dimension(40, 20));
				serverPortLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				serverPortText_.setPreferredSize(new Dimension(85, 20));
				serverPortText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				serverIPLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				serverIPText_.setPreferredSize(new Dimension(85, 20));
				serverIPText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				ipLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
				portLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
				disconnectCheckBox_.setFont(BaseRuntimePanel.PLAIN_FONT);
				checkDelayLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
				checkDelayText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectTimeoutLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectTimeoutText_.setFont(BaseRuntimePanel.PLAIN_FONT);
			    testButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectionLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectionCombo_.setFont(BaseRuntimePanel.PLAIN_FONT);
				connectionCombo_.setPreferredSize(new Dimension(60, 18));
				
			    testButton_.setPreferredSize(new Dimension(85, 20));
			    noteLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
			} else {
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
         * Index 0 of the connection combo selects the server view; every other index, including -1
         * when nothing is selected, selects the client view.
         */
        private void handleConnectionType() {
            boolean showOptions = true;
            if (connectionCombo_.getSelectedIndex() == 0) {
            	showOptions = false;
            }
			// removeAll also drops topPanel_, so it is added again in both branches.
			destInnerPanel_.removeAll();
			if (showOptions) {
				destInnerPanel_.add(clientPanel_, BorderLayout.CENTER);
				destInnerPanel_.add(topPanel_, BorderLayout.NORTH);
			} else {
				destInnerPanel_.add(serverPanel_, BorderLayout.CENTER);
				destInnerPanel_.add(topPanel_, BorderLayout.NORTH);
				ErrorTypeHolder eh = new ErrorTypeHolder();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
				VisionDeviceManager connVDManager = visionDevice.getVisionDeviceManager ();
				if (connVDManager != null) {
					TaskManager taskManager = connVDManager.getTaskManager(eh);
					if (taskManager != null) {
						WTInteger portNum = taskManager.getEthernetEventPortNum(eh);
						// The port text is set only when the query reports kOk; on any error the
						// label keeps its previous text.
						if (eh.value.equals(ErrorType.kOk)) {
							// Locale formatting may insert grouping separators, so in an English
							// locale 5000 shows as "5,000".
							NumberFormat numberFormatter = NumberFormat.getNumberInstance(Localizer.getLocale());
							serverPortText_.setText(numberFormatter.format(portNum.getVal()));
						}
					}
				}
				
				String addr = visionDevice.getIPAddress();
				// Strips a port suffix: a value such as name:5000 becomes name. A colon at index 0
				// or no colon leaves the value unchanged.
				int colon = addr.indexOf(":");
				if (colon > 0) {
					addr = addr.substring(0, colon);
				}
				serverIPText_.setText(addr);
			}
			// Children changed, so the panel is laid out again and repainted.
			destInnerPanel_.validate();
			destInnerPanel_.repaint();
        }
		
		/**
		 * Section showing the data to be sent in a wrapped, non-editable text area inside a 435 by
		 * 66 scroll pane.
		 */
		private JPanel createDataSendPanel() {
			JPanel sendPanel = new JPanel();
			sendPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			sendPanel.setBorder(new EmptyBorder(-3, -3, 0, 0));

			// Captured before the text area exists so the area can borrow the panel's background.
			disabledBackColor_ = sendPanel.getBackground();

			JLabel sendLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Data_Send")+":");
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
			
			if (ToolSetupSupport.useSystemFont()==false) {
				sendLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				dataTextEntry_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
			
			return sendPanel;	
		}
		
		/**
		 * Section with the disabled delimiter combo.
		 */
		private JPanel createDataCharPanel() {
			JPanel dataCharPanel = new JPanel();
			dataCharPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			dataCharPanel.setBorder(new EmptyBorder(-5, -3, -5, -5));
			
			JLabel dataCharLabel = new JLabel(Localizer.getString("Serial_Port_Setup_End_Data_Char")+":");
			
			// No Delimiter
			// Carriage Return
			// Line Feed
			// Carriage Return - Line Feed
			delimiters_ = new Vector();
			delimiters_.add(Localizer.getString("Serial_Port_Setup_No_Delimiter"));		
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return"));
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Line_Feed"));
			delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return_Line_Feed"));
			// Binds to toolInstance_, the instance already set on the panel, rather than a
			// passed-in tool.
			dataCharCombo_ = new PatchableComboBox(toolInstance_, "Delimiter Type", delimiters_);
			dataCharCombo_.setToolTipText(Localizer.getString("Serial_Port_Setup_End_Data_Char_Tooltip"));
            
			dataCharCombo_.setEnabled(false);
            
			if (ToolSetupSupport.useSystemFont()==false) {
				dataCharLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				dataCharCombo_.setFont(BaseRuntimePanel.PLAIN_FONT);
				
				dataCharCombo_.setPreferredSize(new Dimension(160, 18));
			}
			
			dataCharPanel.add(dataCharLabel);
			dataCharPanel.add(dataCharCombo_);
			
			return dataCharPanel;
		}

		/**
		 * Looks up the image under the key made of the image tool's full name, a colon and the
		 * port name; returns true only when that image is present. Inputs and outputs are
		 * refreshed whether or not an image was found.
		 */
		@Override
		public boolean imageChanged(Hashtable portValues) {	
			boolean imageOK = false;
			if (imageTask_ != null &&
					imagePortName_ != null) {
				ErrorTypeHolder eth = new ErrorTypeHolder();
				WTImage wtImage = (WTImage)portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) + ":" + imagePortName_);
				if (wtImage != null) {
					imagePanel_.updateImage(wtImage);	
					imageOK = true;
				}
				
			}
			readToolInputs(portValues);
			readToolOutputs(portValues);
			
			return imageOK;
		}

		/**
		 * Rebinds every port-bound control to the new tool instance; a new bound control must be
		 * added here or it keeps reading the old tool. The text area and test button are not bound
		 * and need no rebinding.
		 */
		@Override
		protected void setToolInstance(Runnable1 tool) {	
			super.setToolInstance(tool);
			imagePanel_.setToolInstance(tool);
			passFailStatus_.setToolInstance(tool);
			checkDelayText_.setToolInstance(tool);
			connectTimeoutText_.setToolInstance(tool);
			ipAddressText_.setToolInstance(tool);
			portText_.setToolInstance(tool);
			disconnectCheckBox_.setToolInstance(tool);
			dataCharCombo_.setToolInstance(tool);
			connectionCombo_.setToolInstance(tool);
		}
		
		/**
		 * Port list is rebuilt on each call so it reflects the image source found at that moment.
		 */
		@Override
		public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
			
			toolRuntimePorts_ = TCPIPOutRuntime.this.getToolOutput();

			return super.getToolRuntimePorts();
		}
		
		/**
		 * Null tables make each refresh read the tool's stored property values rather than live
		 * port values.
		 */
		@Override
		public void enterPanel() {			
			super.enterPanel();
			showImageValues();
			readToolInputs(null);
			readToolOutputs(null);
		}
		
		protected void showImageValues() {
			super.findImageValues();
		}
		
		/**
		 * The connection combo is refreshed before handleConnectionType because that method reads
		 * its selected index. Any exception stops the remaining refreshes and shows its message.
		 */
		private void readToolInputs (Hashtable portValues) {
			
			try {
				
				// Check Inputs
				getDataType(portValues);
				ipAddressText_.refresh(portValues);
				portText_.refresh(portValues);
				disconnectCheckBox_.refresh(portValues);
				checkDelayText_.refresh(portValues);
				connectTimeoutText_.refresh(portValues);
				dataCharCombo_.refresh(portValues);
				
				// Reapplies the panel background in case a refresh altered the area's look.
				dataTextEntry_.setBackground(disabledBackColor_);

				connectionCombo_.refresh(portValues);
				handleConnectionType();
			} catch (Exception ex) {
				displayErrorMessage (ex.getMessage ());
			}
		}

		/**
		 * Refreshes only the pass/fail label; a failure is shown as an error message.
		 */
		private void readToolOutputs (Hashtable portValues) {

			try {
				passFailStatus_.refresh(portValues);
			} catch (Exception ex) {
				displayErrorMessage (ex.getMessage ());
			}

		}
		
		/**
		 * Reads "Input String" and "Input List" either from the tool's properties when portValues
		 * is null or from the table under fullToolName_ plus the port name, noting whether each is
		 * patched. Each read is in its own try so a failure in one still lets the other be read.
		 */
		private void getDataType(Hashtable portValues) {
			String inputString = null;
			WTIntegerList wtInputList = null;
			
			boolean inputStringPatched = false;
			boolean inputListPatched = false;
			Port1 port = null;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Input String");
				if (propRef != null) {					
					// This implements the Property interface
					port = (Port1)propRef.getProperty();
                    inputStringPatched = port.isPatched();
				}
				
				if (portValues == null && port != null) {
					inputString = ((VTString)port.getValue()).get();
				} else if (portValues != null) {
					WTString wtString = (WTString)portValues.get(fullToolName_ + "Input String");
					if (wtString != null) {
						inputString = wtString.getStr();
					}
				}
	        } catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
			
			try {
				PropertyReference propRef = toolInstance_.getProperty("Input List");
				if (propRef != null) {					
					// This implements the Property interface
					port = (Port1)propRef.getProperty();
                    inputListPatched = port.isPatched();
				}
				
				if (portValues == null && port != null) {
					wtInputList = ((VTIntegerList)port.getValue()).getAsWTIntegerList();
				} else if (portValues != null) {
					wtInputList = (WTIntegerList)portValues.get(fullToolName_ + "Input List");
				}
	        } catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
			
			// The area is cleared only when both inputs are empty or absent and neither is
			// patched.
			if ((inputString == null || inputString.isEmpty()) && !inputStringPatched &&
					(wtInputList == null || wtInputList.length() == 0) && !inputListPatched) {
				dataTextEntry_.setText("");
			} else {
				// We have something to display.  An input string update will overwrite an input list.
				if (inputString != null && !inputString.isEmpty() || inputStringPatched) {					
					fillInInputStringValue(inputString, inputStringPatched);
				} else if (wtInputList != null && wtInputList.length() != 0 || inputListPatched) {
					fillInIntegerListValue(wtInputList, inputListPatched);
				}
			}			
		}
		
		/**
		 * Patched input is drawn in PATCH_COLOR; otherwise the default disabled text color is
		 * restored.
		 */
		private void fillInInputStringValue(String inputString, boolean inputStringPatched) {
			dataTextEntry_.setText(inputString);
			if (inputStringPatched) {
				dataTextEntry_.setForeground(BaseRuntimePanel.PATCH_COLOR);
			} else {
				dataTextEntry_.setForeground(disabledTextColor_);
			}					
		}
		
		/**
		 * Joins values with commas and no spaces, so [3, 10, 255] shows as "3,10,255"; a null list
		 * gives an empty area, still colored by the patch flag.
		 */
		private void fillInIntegerListValue(WTIntegerList wtInputList, boolean inputListPatched) {
			String intListString = "";
			if (wtInputList != null) {
				int[] inputList = wtInputList.getList();
				for (int i=0;i<inputList.length;i++) {
					if (i != 0) {
						intListString += ",";
					}
					intListString += Integer.toString(inputList[i]);
				}
			}
			dataTextEntry_.setText(intListString);
			if (inputListPatched) {
				dataTextEntry_.setForeground(BaseRuntimePanel.PATCH_COLOR);
			} else {
				dataTextEntry_.setForeground(disabledTextColor_);
			}
		}
		
	}
}
