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
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import vdcomm.WTImage;

import vdi.Port1;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTImage;

import vdm.DataType;

/**
 * This is the setup for the UI of the Image Archiving tool.
 */

public class ImageArchivingSetup extends BaseToolSetup  {
	
	// status values for FTP host name field
	static final int FTP_HOST_NAME_EMPTY = 0;
	static final int FTP_HOST_REACHABLE = 1;
	static final int FTP_HOST_NOT_REACHABLE = 2;

	// this is a reference to the same tool that the base class has, but it is
	// cast to the ResetableTool1 interface. We use this in the reset button listener
	protected ResetableTool1					resetableToolInstance_;

	/**
	 * main constructor
	 */
	protected ImageArchivingSetup(ResetableTool1	tool,
								  SetupNotifier		setupNotifier) {
		
		// The base class stores the same tool; this class also keeps it as ResetableTool1 for the
		// reset button.
		super(tool,setupNotifier);
		
		// save the tool
		resetableToolInstance_ = tool;
		// setup the information panel
		infoPanel_ = 
			new InfoPanel(tool,
				setupNotifier,
				"Image_Archiving_Setup_Information",
				null,
				"Image_Archiving_Setup_Info_Note_Text",
				null);
		// and the setup panel
		setupPanel_ = new ImageArchiveSetupPanel(tool,setupNotifier);
	}
	
	/**
	 * this method over-rides the parent so it can save the tool
	 */
	protected void setToolInstance(Runnable1	tool) {
		super.setToolInstance(tool);
		// The cast throws ClassCastException for a tool that is not a ResetableTool1.
		resetableToolInstance_ = (ResetableTool1) tool;
	}
	
	/**
	 * This method is called to add the various tool outputs to the ToolOutput
	 * instance. This must be done here so it can be shared by the tool and the
	 * test panel
	 * @param toolOutput	the ToolOutput instance where the outputs are to be added
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		
		// the gray scale image to archive
		toolOutput.addPort("Input Image",DataType.kGenericImage,	false);
		// the pass/fail status
		toolOutput.addPort("Passed", 	DataType.kBoolean,	false);
		// the file name of the image that was archived
		toolOutput.addPort("Destination File Name", DataType.kString,	false);
		// The tool also reports a success port in addition to the three ports above.
		toolOutput.setHasSuccessPort(true);
		// return the populated ToolOutput structure
		return toolOutput;
	}
	
	/**
	 * called by the MainTabbedPane when the Setup tab of the tab pane for this
	 * setup is entered. The panel can get up to date here
	 */
	void enterToolSetup() {
		// get the tool chunk
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
		( (ImageArchiveSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		// call the parent
		super.enterToolSetup();
	}
	

	/**
	 * called by the MainTabbedPane when the Setup tab of the tab pane for this
	 * setup is exited. The panel can clean up here
	 */
	void exitToolSetup() {
		// call the parent
		super.exitToolSetup();
		// save the ordinal
		toolSetupChunk_.setSetupOrdinal(((ImageArchiveSetupPanel) setupPanel_).getSetupOrdinal());
		// save the tool chunk
		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * this method is called from the ConfigureControl when it is needed to
	 * inform other control panes that something has changed somewhere.
	 */
	public void eventOccurred(SetupEvent event) {
		
		ImageArchiveSetupPanel setupPanel = (ImageArchiveSetupPanel) setupPanel_;
		boolean handled = false;
		
		switch(event.getType()) {
		
		case 1 :
			 // Event data is the property name; only the "Input Image" port is handled here, other
			 // names go to the parent.
			 String imgToBePatched = (String) event.getData();
			 if(imgToBePatched.equals("Input Image")){
				 // The setup panel is re-entered only when the newly patched image is a valid
				 // grayscale image.
				 boolean imageOK = isValidGrayscaleImageInPort();
				 if(imageOK){
						( (ImageArchiveSetupPanel) setupPanel_).enterPanel();
					}
					handled = true;
			 }
             break;
            
		case 2 :
			 String imgtobeUnPatched = (String) event.getData();
			 if(imgtobeUnPatched.equals("Input Image")){
				 // After an unpatch the check is still run so its message is shown; the result is
				 // not needed.
				 isValidGrayscaleImageInPort();
				 handled = true;
			 }
             break;
		case 16 :
			// Event 16 ends a pending image patch on the General card.
			if( (((ImageArchiveSetupPanel) setupPanel_).generalPanel_.isPatchingGrayImage_)){
				((ImageArchiveSetupPanel) setupPanel_).generalPanel_.quitImagePatching(true);
			}
			break;
		default :
			break;
		}
		// call up if not handled here
		if(!handled) super.eventOccurred(event);
	}

	
	
	/**
	 * this is the extension of the BaseSetupPanel. The extension includes general,
	 * image, main, and display
	 * @see zenriria.BaseSetupPanel
	 *
	 */
	class ImageArchiveSetupPanel extends BaseSetupPanel {

	private boolean 			displaySetupInitialized_;
	private GeneralPanel generalPanel_;
	private MainSetupPanel mainSetupPanel_;
	private DisplayPanel displayPanel_;
	boolean errorDisplayed_;
	private Port1 portBeingPatched_;
		
	/**
	 * constructor
	 * @param tool
	 * @param setupNotifier
	 */
	ImageArchiveSetupPanel(Tool1 	tool,
						   		 SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		// load the panels into the card panel
		imagePanel_ = new BaseImagePanel(tool, setupNotifier);
		generalPanel_ = new GeneralPanel(toolInstance_, setupNotifier, imagePanel_);
		cardPanel_.addPanel(
		generalPanel_,
		"Tool_Setup_GeneralRB_Non_Numbered_Label",
		"Tool_Setup_GeneralRB_No_Origin_Tooltip");
		
		mainSetupPanel_ = new MainSetupPanel(toolInstance_);
		cardPanel_.addPanel(
			mainSetupPanel_,
			"Image_Archiving_Setup_DestinationRB_Label",
			"Image_Archiving_Setup_DestinationRB_Tooltip");
		
		displayPanel_ = new DisplayPanel(toolInstance_, this);
		cardPanel_.addPanel(
			displayPanel_,
			"Task_Setup_DisplayRB_Non_Numbered_Label",
			"Setup_DisplayRB_Tooltip");
		
		addPanelUpperHalf();
		addPanelLowerHalf();

	}
	
	int getSetupOrdinal() {
		return cardPanel_.getSelectedOrdinal();
	}

	class MainSetupPanel extends JPanel implements iToolSetupCard,IPatchMode,ActionListener{
		/**
		 * this is the pass-fail label that displays the status of the tool
		 */
		PassFailLabel						passFailStatus_;
		/**
		 * the button to test the tool
		 */
		JButton testButton_;
		/**
		 * the button to reset the tool
		 */
		JButton resetButton_;
		/**
		 * the label for the host name field
		 */
		JLabel hostNameLabel_;
		/**
		 * the host name field
		 */
		PatchableStringTextField			hostNameText_;
		/**
		 * the label for the user name field
		 */
		JLabel userNameLabel_;
		/**
		 * the user name field
		 */
		PatchableStringTextField			userNameText_;
		/**
		 * the label for the password field
		 */
		JLabel passwordLabel_;
		/**
		 * the password field
		 */
		PatchableStringTextField			passwordText_;
		/**
		 * the RB to select queued transfer mode
		 */
		JRadioButton queuedModeRB_;
		/**
		 * the RB to select synchronous transfer mode
		 */
		JRadioButton synchronousModeRB_;
		/**
		 * the label of the max queue size field
		 */
		JLabel maxQueueLabel_;
		/**
		 * the max queue size field
		 */
		PatchableIntegerTextField maxQueueText_;			
		/**
		 * the label of the base file name field
		 */
		JLabel fileNameLabel_;
		/**
		 * the base file name field
		 */
		PatchableStringTextField fileNameText_;
		/**
		 * a button to toggle patching of the base file name
		 */
		JToggleButton patchFileNameButton_;
		/**
		 * a button used to clear patching of the base file name
		 */
		JButton unpatchFileNameButton_;
		/**
		 * a text field showing the address of the base file name patch source
		 */
		JTextField filenamePatchSource_;
		/**
	     * label of the file format combo
	     */
	    JLabel fileFormatLabel_;
	    /**
		 * combo box to display and set the image file format
		 */
	    PatchableComboBox fileFormatCombo_;
	    /**
		 * the checkbox to set whether or not to enble the rollover count
		 */
	    JCheckBox enableCountCB_;
	    /**
	     * label of the rollover count field
	     */
	    JLabel rolloverLabel_;
	    /**
		 * the rollover count field
		 */
	    PatchableIntegerTextField rolloverText_;
		/**
		 * label of the image file name output label
		 */
		StringOutputLabel destFileNameLabel_;
		/**
		 * flag that is set to true when we are in the process of patching the file base name
		 */
		boolean isPatchingFileName_;
		
		/**
		 * constructor
		 * @param tool	tool to set up
		 */
		MainSetupPanel(Runnable1	tool) {
			// we use the flow layout to lay out the panels
			setLayout(new FlowLayout(FlowLayout.LEFT));

			// create the sub-panels
			createPanels(tool);
		}


		/**
		 * called when the panel enters the display and becomes active
		 */
		public void enterPanel() {			
		}
		
		/**
		 * called when the panel exits the display and becomes inactive
		 */
		public void exitPanel() {
		}
		
		/**
		 * called when the tool card panel is entered
		 */
		public void enterCardPanel() {
			// transfer the controls from the tool
			readToolInputs();
			// read in the outputs
			readToolOutputs();
			// check if the FTP server is up and report it if it is not. The check runs off the
			// event thread, so the panel does not wait for the connect attempt.
			checkFtpServerInBackground();
		}
		
		/**
		 * called when a file name patch completes
		 * @param sourcePort
		 */
		public void patchingComplete(Port1.Reference sourcePort) {
			try {
				Port1 sourcePortObj = sourcePort.getPort();
				// The port to patch was saved when patch mode started; it is only written while
				// still in patch mode.
				if(isPatchingFileName_){
					portBeingPatched_.setPatchSource(sourcePort);
					portBeingPatched_.setValue(sourcePortObj.getValue());
					updateFilenameControls();
					isPatchingFileName_ = false;
					patchFileNameButton_.setSelected(false);
				}
				// fire an event
				setupNotifier_.fireNotification(1, this,patchPropName_,patchValueType_);
				// Cleared after the notification so a later patch cannot write into a stale port.
				portBeingPatched_ = null;
				
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 *
		 * Perform the logic associated with user activation of any of the controls 
		 */
		public void actionPerformed(ActionEvent e) {
			Object oSource = e.getSource();
			
			if (oSource == patchFileNameButton_) {
				try {
					// The toggle button both starts and cancels file name patch mode.
					if(isPatchingFileName_)
					{
						quitFileNamePatching(false);
					}
					else{
						isPatchingFileName_ = true;
						// These are the name and type passed to the start notification below and
						// reused in the end notifications.
						patchPropName_ = "File Base Name";
						PropertyReference fileNamePropRef = toolInstance_.getProperty(patchPropName_);
						portBeingPatched_ = (Port1) fileNamePropRef.getProperty();
						patchValueType_ = portBeingPatched_.getType();
						// Unpatching is blocked while picking a source; updateFilenameControls
						// re-enables it.
						unpatchFileNameButton_.setEnabled(false);
						setupNotifier_.fireNotification(0, this,patchPropName_,patchValueType_);
					}
				}
				catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			// if this was the unpatch command button
			else if (oSource == unpatchFileNameButton_) {
				try {
					// Ignored while in patch mode so the port being patched is not cleared under
					// the pick.
					if(!isPatchingFileName_){
						PropertyReference fileNamePropRef = toolInstance_.getProperty("File Base Name");
						Port1 fileNamePort = (Port1) fileNamePropRef.getProperty();
						fileNamePort.setPatchSource(null);
						updateFilenameControls();
						// Type 30 is the value type sent with the unpatch notification for the
						// file base name.
						ValueType type = VDIValueType.getTypeFor(30);
						setupNotifier_.fireNotification(2, toolInstance_,"File Base Name",type);
					}
				}
				catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			
		}
		
		/**
		 * updates the patching controls when the patch status changes
		 */
		private void updateFilenameControls() {
			try {
				PropertyReference fileNamePropRef = toolInstance_.getProperty("File Base Name");
				Port1 fileNamePort = (Port1) fileNamePropRef.getProperty();
				// The field shows the source address in brackets when patched and is empty
				// otherwise; the caret is set to 0 so a long address shows its start.
				if (fileNamePort.isPatched()) {
					filenamePatchSource_.setText("[" +
								   fileNamePort.getPatchSource().getLocalizedPortAddress() + "]");
					filenamePatchSource_.setCaretPosition(0);
					unpatchFileNameButton_.setEnabled(true);
				}
				else {
					filenamePatchSource_.setText(null);
					unpatchFileNameButton_.setEnabled(false);
				}
				// The field value may have come from the patch source, so it is re-read from the
				// tool.
				fileNameText_.refresh();
				patchFileNameButton_.setEnabled(true);
			}
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * checks whether the FTP server in the host name field answers. A port
		 * may be given after the host name, separated by a colon
		 * @return the FTP host status
		 */
		private int checkFtpServer(){
			// Returns FTP_HOST_NAME_EMPTY, FTP_HOST_REACHABLE or FTP_HOST_NOT_REACHABLE. A port
			// may follow the host, e.g. "myhost:2121" connects to port 2121; with no colon the
			// client's default port is used.
			boolean ok=true;String server = hostNameText_.getText();int status=-1;
			if (server.isEmpty())
				return FTP_HOST_NAME_EMPTY	;
			int port = 0;
			// Only a single colon counts as host:port; with more parts the whole text is passed as
			// the host name. A non-numeric port throws NumberFormatException, which the
			// IOException catch below does not handle.
			String[] parts = server.split(":");
			if (parts.length == 2) {
			  server = parts[0];
			  port = Integer.parseInt(parts[1]);
			}
			FTPClient ftp = new FTPClient();
		    try {  
		    	if(port>0)
		    		ftp.connect(server, port);
		    	else
		    		ftp.connect(server);
		    	// Reachable means the connect succeeded and the server greeting is a positive
		    	// completion (2xx) reply; no login is tried.
		    	status = ftp.getReplyCode();
			    ok = FTPReply.isPositiveCompletion(status);
		        ftp.disconnect();
		    }
		    catch (IOException e) {
		    	ok = false;
			    // Disconnect again after a failure so the socket is not left open; an error from
			    // this disconnect is ignored because the result is already "not reachable".
			    if (ftp.isConnected()) {
			      try { 
			    	  ftp.disconnect();	
			      } 
			      catch (IOException f) { 
			    	  // do nothing
			      }
			    }		    	
		    }
		    return ok ? FTP_HOST_REACHABLE : FTP_HOST_NOT_REACHABLE;
		}
		
		/**
		 * counts the host checks started, so only the latest one updates the panel
		 */
		private int ftpCheckCount_;
		
		/**
		 * checks the FTP server off the event thread, then sets the Test button and
		 * reports an unreachable host on the event thread
		 */
		private void checkFtpServerInBackground() {
			final String server = hostNameText_.getText();
			final int check = ++ftpCheckCount_;
			Thread t = new Thread(new Runnable() {
				public void run() {
					int status;
					try {
						status = checkFtpServer();
					} catch (final RuntimeException ex) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setupPanel_.displayErrorMessage(ex.getMessage());
							}
						});
						return;
					}
					final int ftp = status;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (check != ftpCheckCount_) return;
							// Testing is enabled only when the host answers, so an empty host
							// field also disables the Test button.
							testButton_.setEnabled(ftp==FTP_HOST_REACHABLE);
							// No dialog for an empty host, and errorDisplayed_ keeps a second
							// dialog from opening while one is showing.
							if (ftp==FTP_HOST_NOT_REACHABLE && !server.isEmpty() && !errorDisplayed_) {
								errorDisplayed_ = true;
								JOptionPane.showMessageDialog(MainSetupPanel.this,
									Localizer.getString("Image_Archiving_Setup_FTP_Host_Error"),
									"Error",
									JOptionPane.ERROR_MESSAGE);
								errorDisplayed_ = false;
							}
						}
					});
				}
			});
			t.setDaemon(true);
			t.start();
		}
		
		/**
		 * called when the card exits
		 */
		public void exitCardPanel() {
		}
		
		/**
		 * called when the image in the panel changes. The panel and its cards
		 * can get up to date here
		 * @param toolExecutionState	the tool execution state
		 */
		public void imageChanged(int toolExecutionState) {
			readToolInputs();
			readToolOutputs();

		}
		
		/**
		 * sets up the global tool instance
		 * @param toolInstance	the global tool instance
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			passFailStatus_.setToolInstance(toolInstance);
			hostNameText_.setToolInstance(toolInstance);
			userNameText_.setToolInstance(toolInstance);
			passwordText_.setToolInstance(toolInstance);
			maxQueueText_.setToolInstance(toolInstance);
			fileNameText_.setToolInstance(toolInstance);
			fileFormatCombo_.setToolInstance(toolInstance);
			rolloverText_.setToolInstance(toolInstance);
			destFileNameLabel_.setToolInstance(toolInstance);
		}
		
		private void createPanels(Runnable1	tool) {
			JPanel passFailPanel = createPassFailPanel(tool);
			JPanel ftpConfigPanel = createFtpConfigPanel(tool);
			JPanel fileNamingPanel = createFileNamingPanel(tool);
			JPanel testPanel = createTestAndResetPanel(tool);
			
			JPanel outerSection = new JPanel();		
			// A negative top inset pulls the sections up against the card's top edge; the panel
			// itself gets the same below.
			outerSection.setBorder(new EmptyBorder(-7, 0, 0, 0));
			outerSection.setLayout(new GridBagLayout());
			outerSection.add(passFailPanel, new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(0,0,0,0), 0,0));
			outerSection.add(ftpConfigPanel, new GridBagConstraints(0,1,1,1,0.0,0.0,
				GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(5,0,0,0), 0,0));
			outerSection.add(fileNamingPanel, new GridBagConstraints(0,2,1,1,0.0,0.0,
				GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(0,0,0,0), 0,0));
			outerSection.add(testPanel, new GridBagConstraints(0,3,1,1,0.0,0.0,
				GridBagConstraints.LINE_START,GridBagConstraints.NONE,new Insets(0,0,0,0), 0,0));
			this.setBorder(new EmptyBorder(-7, 0, 0, 0));
			add(outerSection);
			
		}
		
		/**
		 * creates the pass/fail panel
		 * @param tool
		 * @return JPanel
		 */
		private JPanel createPassFailPanel(Runnable1	tool) {
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));

			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (!ToolSetupSupport.useSystemFont())
				passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);

			passFailStatus_ = new PassFailLabel(tool, "Passed");
			if (!ToolSetupSupport.useSystemFont())
				passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
				

			// lay out the contents of the panel
			panel.add(passFailLabel);
			panel.add(passFailStatus_);
			
			return panel;
		}
		
		private JPanel createTestAndResetPanel(Runnable1	tool) {
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));

			testButton_ = new JButton(Localizer.getString("Test"));
			testButton_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Test_Button_Tooltip"));
			testButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// run the tool with the queue size temporarily set to 0,
					// then restore it
					double val = maxQueueText_.getValue();
					// The value is read before the try so the finally block can always restore the
					// user's queue size, even when run() throws.
					try {
						// A queue size of 0 means synchronous mode (see readToolInputs), so the
						// test run transfers the image before run() returns instead of queueing
						// it.
						maxQueueText_.setValue(0,false);
						ImageArchiveSetupPanel.this.toolInstance_.run();
					} catch (Exception ex) {
					} finally {
						try {
							// Restored with the same second argument as above; any failure of the
							// run or the restore is swallowed, and the outputs are still re-read
							// below.
							maxQueueText_.setValue(val,false);
						} catch (Exception ex) {
						}
						// Runs in every case so the pass/fail label and destination file name
						// reflect the test run, failed or not.
						readToolOutputs();
					}
				}
			});
			resetButton_ = new JButton(Localizer.getString("Image_Archiving_Setup_Reset_Button_Label"));
			resetButton_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Reset_Button_Tooltip"));
			resetButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						resetableToolInstance_.reset();
					} catch (Exception ex) {
					}
					readToolOutputs();
				}
			});
			destFileNameLabel_ = new StringOutputLabel(tool, "Destination File Name",
					Localizer.getString("Image_Archiving_Setup_Destination_File_Name_Label")+ ": ");
			destFileNameLabel_.setHorizontalTextPosition(JLabel.LEFT);
			if (!ToolSetupSupport.useSystemFont()) {
				testButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				testButton_.setPreferredSize(new Dimension(60, 25));
				resetButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				resetButton_.setPreferredSize(new Dimension(60, 25));
				destFileNameLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			panel.add(testButton_);
			panel.add(resetButton_);
			panel.add(destFileNameLabel_);
			
			return panel;
		}
		
		/**
		 * creates FTP config panel
		 * @param tool
		 * @return JPanel
		 */
		private JPanel createFtpConfigPanel(Runnable1	tool) {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			Font borderPlainFont = panel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			}
			if (!ToolSetupSupport.useSystemFont()) {
				panel.setPreferredSize(new Dimension(440, 109));
			}
			//FTP panel
			JPanel contentsWest = new JPanel();
			contentsWest.setLayout(new GridBagLayout());
			CompoundBorder ftpBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(), Localizer.getString("Image_Archiving_Setup_FTP_Setup_Border"),
							TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
							new EmptyBorder(-3, 5, -2, 5));
			contentsWest.setBorder(ftpBorder);
			panel.add(contentsWest, BorderLayout.WEST);
			//Mode panel
			JPanel contentsEast = new JPanel();
			contentsEast.setLayout(new GridBagLayout());
			CompoundBorder modeBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(), Localizer.getString("Image_Archiving_Setup_Transfer_Mode_Border"),
							TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
							new EmptyBorder(-3, 5, -2, 5));
			contentsEast.setBorder(modeBorder);
			panel.add(contentsEast, BorderLayout.CENTER);

			// host label and field
			hostNameLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Host_Label")+":");
			hostNameText_ = new PatchableStringTextField(tool, "FTP Host");
			hostNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Host_Tooltip"));
			hostNameText_.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					try {
						// The host check reads the field text, so the Test button state follows
						// the field text.
						checkFtpServerInBackground();
						// Written regardless of reachability; an unreachable host is still stored,
						// and only reported.
						hostNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			hostNameText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						checkFtpServerInBackground();
						// Same sequence as on focus loss; Enter and focus loss can both fire, and
						// errorDisplayed_ then keeps a second dialog from opening while the first
						// is still up.
						hostNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());							
					}
				}  
			});
			
			// user name label and field
			userNameLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Username_Label")+":");
			userNameText_ = new PatchableStringTextField(tool, "FTP User Name");
			userNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Username_Tooltip"));
			userNameText_.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					try {
						userNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			userNameText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						userNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			
			// password label and field
			passwordLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Password_Label")+":");
			passwordText_ = new PatchableStringTextField(tool, "FTP Password");
			passwordText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Password_Tooltip"));
			passwordText_.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					try {
						passwordText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			passwordText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						passwordText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});

			// stub and max queue size number field
			JPanel maxQueuePanel = new JPanel(new GridBagLayout());
			maxQueuePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			
			maxQueueLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Max_Queue_Label")+":");
			maxQueueText_ = new PatchableIntegerTextField(tool, "Maximum Queue Size");
			maxQueueText_.setPreferredSize(new Dimension(25, 20));
			maxQueueText_.setHorizontalAlignment(SwingConstants.RIGHT);
			maxQueueText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// temporarily raise the minimum queue size to 1 while writing
					double min = maxQueueText_.getMinValue();
					maxQueueText_.setMinValue(1);
					try {
						maxQueueText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					} finally {
						maxQueueText_.setMinValue(min);
					}
				}
			});
			maxQueueText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				
				public void focusLost(FocusEvent e) {
					// temporarily raise the minimum queue size to 1 while writing
					double min = maxQueueText_.getMinValue();
					maxQueueText_.setMinValue(1);
					try {
						maxQueueText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					} finally {
						maxQueueText_.setMinValue(min);
					}
				}
			});
			
			// the RBs to set the mode
			queuedModeRB_ = new JRadioButton(Localizer.getString("Image_Archiving_Setup_QueueRB_Label"));
			queuedModeRB_.setToolTipText(Localizer.getString("Image_Archiving_Setup_QueueRB_Tooltip"));
			queuedModeRB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					
					if (!maxQueueText_.isVisible()) {
						try {
							maxQueueLabel_.setText(Localizer.getString("Image_Archiving_Setup_Max_Queue_Label")+":");
							maxQueueText_.setVisible(true);
							// Switching from synchronous gives a default queue size of 2, since 0
							// would mean synchronous again.
							maxQueueText_.setValue(2);
						} catch (Exception ex) {
						}
					}
				}
			});
	
			synchronousModeRB_ = new JRadioButton(Localizer.getString("Image_Archiving_Setup_SynchronousRB_Label"));
			synchronousModeRB_.setToolTipText(Localizer.getString("Image_Archiving_Setup_SynchronousRB_Tooltip"));
			synchronousModeRB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (maxQueueText_.isVisible()) {
						try {
							// Queue size 0 is what marks synchronous mode for readToolInputs and
							// the tool.
							maxQueueText_.setValue(0);
							maxQueueText_.setVisible(false);
							maxQueueLabel_.setText("");
						} catch (Exception ex) {
						}
					}
				}
			});
			
			// group the RBs
			ButtonGroup group = new ButtonGroup();
			group.add(queuedModeRB_);
			group.add(synchronousModeRB_);
			
			// lay out the contents of the panel
			
			contentsWest.add(hostNameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsWest.add(hostNameText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
			contentsWest.add(userNameLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsWest.add(userNameText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
			contentsWest.add(passwordLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsWest.add(passwordText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
	
			contentsEast.add(queuedModeRB_, new GridBagConstraints(0, 0, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(23, 10, 5, 0), 0, 0));
			contentsEast.add(synchronousModeRB_, new GridBagConstraints(1, 0, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(23, 10, 5, 0), 0, 0));
			
			// the max queue size label and field
			maxQueuePanel.add(maxQueueLabel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 15, 5, 0), 0, 0));
			maxQueuePanel.add(maxQueueText_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
			contentsEast.add(maxQueuePanel, new GridBagConstraints(0, 1, 2, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));


			// force font if needed
			if (!ToolSetupSupport.useSystemFont()) {
				// the FTP fields
				hostNameLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				hostNameText_.setFont(BaseSetupPanel.PLAIN_FONT);
				hostNameText_.setPreferredSize(new Dimension(85, 20));
				userNameLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				userNameText_.setPreferredSize(new Dimension(85, 20));
				userNameText_.setFont(BaseSetupPanel.PLAIN_FONT);
				passwordLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				passwordText_.setPreferredSize(new Dimension(85, 20));
				passwordText_.setFont(BaseSetupPanel.PLAIN_FONT);

				queuedModeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				synchronousModeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				maxQueueLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				maxQueueLabel_.setPreferredSize(new Dimension(175, 20));
				maxQueueLabel_.setMinimumSize(new Dimension(175, 20));
				maxQueueText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			else {
				hostNameText_.setPreferredSize(new Dimension(135, hostNameText_.getPreferredSize().height));
				userNameText_.setPreferredSize(new Dimension(135, userNameText_.getPreferredSize().height));
				passwordText_.setPreferredSize(new Dimension(135, passwordText_.getPreferredSize().height));
				// The height is taken from the password field so the queue field lines up with the
				// other rows.
				maxQueueText_.setPreferredSize(new Dimension(50, passwordText_.getPreferredSize().height));

			}
			
			return panel;
		}

		/**
		 * if we are leaving the filename patch mode,
		 * this method resets everything
		 *
		 */
		private void quitFileNamePatching(boolean cancelling) {
			// The cancelling flag is not used here; the end notification is always fired, unlike
			// quitImagePatching.
			isPatchingFileName_ = false;
			patchFileNameButton_.setSelected(false);
			portBeingPatched_ = null;
			setupNotifier_.fireNotification(1, this,patchPropName_,patchValueType_);
			updateFilenameControls();
		}
		
		/**
		 * creates file naming panel
		 * @param tool
		 * @return JPanel
		 */
		private JPanel createFileNamingPanel(Runnable1	tool) {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			Font borderPlainFont = panel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(), Localizer.getString("Image_Archiving_Setup_Image_File_Border"),
							TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
							new EmptyBorder(-2, 5, 0, 5));
			panel.setBorder(border);
			if (!ToolSetupSupport.useSystemFont()) {
				panel.setPreferredSize(new Dimension(440, 112));
			}
			JPanel contentsPanel = new JPanel();
			contentsPanel.setLayout(new GridBagLayout());
			panel.add(contentsPanel, BorderLayout.WEST);

			// the image name label and field
			fileNameLabel_ = new JLabel(Localizer.getString("Name")+":");
			fileNameText_ = new PatchableStringTextField(tool, "File Base Name");
			fileNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Image_Name_Tooltip"));
			fileNameText_.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					try {
						fileNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			fileNameText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						fileNameText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}  
			});
			
			// create the patch button
			patchFileNameButton_ = new JToggleButton(Localizer.getString("Patch"));
			patchFileNameButton_.setMargin(new Insets(5, 10, 5, 10));
			if (!ToolSetupSupport.useSystemFont())
			{
				patchFileNameButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				patchFileNameButton_.setPreferredSize(new Dimension(50, 20));
			}
			
			// create the unpatch button with a scaled-down icon
			Class cls = getClass();
			// The same icon is loaded and scaled to 12x12 to fit the 20x20 unpatch button.
			ImageIcon rawIcon = new ImageIcon(cls.getResource("images/RemovePatch.png"));
			ImageIcon unpatchIcon = new ImageIcon(rawIcon.getImage().getScaledInstance(12,12,Image.SCALE_SMOOTH));
			unpatchFileNameButton_ = new JButton(unpatchIcon);
			unpatchFileNameButton_.setPreferredSize(new Dimension(20, 20));

			filenamePatchSource_ = new JTextField();
			filenamePatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			filenamePatchSource_.setForeground(Color.BLUE);
			if (!ToolSetupSupport.useSystemFont()) {
				filenamePatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);
				filenamePatchSource_.setPreferredSize(new Dimension(180, 18));
			}
			filenamePatchSource_.setEditable(false);
			filenamePatchSource_.setHorizontalAlignment(SwingConstants.LEFT);
			filenamePatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));

			patchFileNameButton_.addActionListener(this);
			unpatchFileNameButton_.addActionListener(this);
			
			// the format label and combo
			fileFormatLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_File_Format_Label")+":");
			
			// the file format combo box
			Vector<String> fmts = new Vector<String>();
			fmts.add("BMP");
			fmts.add("JPG");
			fmts.add("PNG");
			fileFormatCombo_ = new PatchableComboBox(tool, "File Format", fmts);
			fileFormatCombo_.setToolTipText(Localizer.getString("Image_Archiving_Setup_File_Format_Tooltip"));
			fileFormatCombo_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						fileFormatCombo_.writeToDevice();
					} catch (Exception e) {
						setupPanel_.displayErrorMessage(e.getMessage());
					}

				}
			});
			
			// the rollover label and field
			rolloverLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Rollover_Label")+":");
			rolloverText_ = new PatchableIntegerTextField(tool, "Rollover Value");
			rolloverText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Rollover_Tooltip"));
			rolloverText_.setHorizontalAlignment(SwingConstants.RIGHT);
			rolloverText_.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// temporarily raise the minimum rollover value to 1 while writing
					double min = rolloverText_.getMinValue();
					rolloverText_.setMinValue(1);
					try {
						rolloverText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					} finally {
						rolloverText_.setMinValue(min);
					}
				}
			});
			rolloverText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				
				public void focusLost(FocusEvent e) {
					// temporarily raise the minimum rollover value to 1 while writing
					double min = rolloverText_.getMinValue();
					rolloverText_.setMinValue(1);
					try {
						rolloverText_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					} finally {
						rolloverText_.setMinValue(min);
					}
				}
			});
			
			// the label and checkbox
			enableCountCB_  = new JCheckBox(Localizer.getString("Image_Archiving_Setup_AppendCB_Label"));
			// give it its action listener
			enableCountCB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// show the rollover count if needed
					if (enableCountCB_.isSelected()) {
						if (!rolloverText_.isVisible()) {
							try {
								// Turning counting on starts from a rollover of 999; only done
								// when the field was hidden, so an existing value is kept.
								rolloverText_.setValue(999);
								rolloverText_.setVisible(true);
								rolloverLabel_.setText(Localizer.getString("Image_Archiving_Setup_Rollover_Label")+":");
							} catch (Exception ex) {
							}
						}
					}
					// or hide the rollover count
					else {
						if (rolloverText_.isVisible()) {
							try {
								// Rollover 0 marks counting off, which readToolInputs uses to
								// clear the checkbox.
								rolloverText_.setValue(0);
								rolloverText_.setVisible(false);
								rolloverLabel_.setText("");
							} catch (Exception ex) {
							}
						}
					}
				}
			});
			
			
			// lay out the contents
			contentsPanel.add(fileNameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsPanel.add(fileNameText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
			contentsPanel.add(patchFileNameButton_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			contentsPanel.add(unpatchFileNameButton_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			contentsPanel.add(filenamePatchSource_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, -75, 5, 0), 0, 0));
			contentsPanel.add(fileFormatLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsPanel.add(fileFormatCombo_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3,0,5,0), 0, 0));
			contentsPanel.add(rolloverLabel_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
			contentsPanel.add(rolloverText_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
			contentsPanel.add(enableCountCB_, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, -45, 5, 0), 0, 0));

			// force font if needed
			if (!ToolSetupSupport.useSystemFont()) {
				// the file name controls
				fileNameLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				fileNameText_.setFont(BaseSetupPanel.PLAIN_FONT);
				fileNameText_.setPreferredSize(new Dimension(85, 20));

				fileFormatLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				fileFormatCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				fileFormatCombo_.setPreferredSize(new Dimension(85, 20));

				// the rollover checkbox and count
				enableCountCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				rolloverLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				rolloverLabel_.setMinimumSize(new Dimension(60, 20));
				rolloverLabel_.setPreferredSize(new Dimension(60, 20));
				rolloverText_.setPreferredSize(new Dimension(85, 20));
				rolloverText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			else {
				fileNameText_.setPreferredSize(new Dimension(135, fileNameText_.getPreferredSize().height));
				fileFormatCombo_.setPreferredSize(new Dimension(135, fileFormatCombo_.getPreferredSize().height));
				rolloverText_.setPreferredSize(new Dimension(135, rolloverText_.getPreferredSize().height));

			}

			return panel;
		}

		/**
		 * reads the inputs from the tool
		 */
		private void readToolInputs() {
			try {
				// host name
				hostNameText_.refresh();
				// user name
				userNameText_.refresh();
				// password
				passwordText_.refresh();
				// max queue size
				maxQueueText_.refresh();
				// the file name patch controls
				updateFilenameControls();
				// image output format
				fileFormatCombo_.refresh();
				// count value
				rolloverText_.refresh();
				// sync/queue mode
				double val = maxQueueText_.getValue();
				// The mode has no property of its own: a queue size of exactly 0 means
				// synchronous, any other value means queued. doClick runs the button listeners,
				// which show or hide the queue field; the queued listener resets the size to 2
				// only when the field was hidden.
				if (0.0 == val) {
					synchronousModeRB_.doClick();
				}
				else {
					queuedModeRB_.doClick();
				}
				// enable/disable image count
				if (rolloverText_.getValue()>0.0) {
					enableCountCB_.setSelected(true);
					
					if (!rolloverText_.isVisible()) {
						rolloverText_.setVisible(true);
						rolloverLabel_.setText(Localizer.getString("Image_Archiving_Setup_Rollover_Label")+":");
					}
				}
				else {
					enableCountCB_.setSelected(false);
					if (rolloverText_.isVisible()) {
						rolloverText_.setVisible(false);
						rolloverLabel_.setText("");
					}
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * reads the outputs from the tool
		 */
		private void readToolOutputs() {
			try {
				// tool pass-fail
				passFailStatus_.refresh();
				// get image file name output
				destFileNameLabel_.refresh();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
		
	}  // end of MainSetupPanel sub-panel class
	
	/**
	 * this is the display panel for this tool. This is the extension of BaseDisplayPane
	 * @see zenriria.BaseDisplayPane
	 */
	class DisplayPanel extends BaseDisplayPane implements iToolSetupCard {
		/**
		 * constructor
		 * @param toolInstance
		 * @param setupPanel
		 */
		DisplayPanel(	Runnable1		toolInstance,
						BaseSetupPanel	setupPanel) {
			// call the parent
			super(setupPanel);
			// set the tools
			toolInstance_ = toolInstance;
			// The display table uses the same output ports as the tool, built by getToolOutput.
			setToolOutput(ImageArchivingSetup.getToolOutput(ToolSetupSupport.createToolOutput(160)));
			
			// set the border
			setBorder(new EmptyBorder(-5, -2, 0, 7));
		}
		
		/**
		 * called when the panel enters the display stack
		 */
		public void enterPanel() {
			// update the table if it hasn't been already
			if (!displaySetupInitialized_) {
				// The table is built once per panel entry; enterPanel of the outer panel clears
				// the flag first.
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}

		/**
		 * called when the panel exits the display and becomes inactive
		 */
		public void exitPanel() {
		}
	
		/**
		 * called when the card panel is entered
		 */
		public void enterCardPanel() {
			// make sure the output ports all have their correct values
			updatePortValues();
			// make sure that the current set of outputs are in the table
			updateTable(toolInstance_);
		}
		
		/**
		 * called when the card exits
		 */
		public void exitCardPanel() {
		}
		
		/**
		 * called when the image in the panel changes. The panel and its cards
		 * can get up to date here
		 * @param toolExecutionState	the tool execution state
		 */
		public void imageChanged(int toolExecutionState) {
			// make sure the output ports all have their correct values
			updatePortValues();
			// make sure that the current set of outputs are in the table
			updateTable(toolInstance_);
		}

		/**
		 * sets up the global tool instance
		 * @param toolInstance	the global tool instance
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
	}
	
	/**
	 * called when the tool has just been newly instantiated. We add the proper
	 * value types to the ToolOutput class
	 */
	public void toolCreated() {
		// call up
		super.toolCreated();
		// instantiate the categories
		displayPanel_.setDefaults(toolInstance_);
	}
	
	
	/**
	 * this is invoked by the ToolSetupPanel when the source image has changed. It
	 * is responsible for evaluating the input image to make sure a valid grayscale
	 * image is there or not. If it is not, a message is displayed
	 */
	public void imageChanged(int toolExecutionState) {
		// The parent runs first; the image panel is updated only when the input holds a valid
		// grayscale image.
		super.imageChanged(toolExecutionState);

		// see if there is a valid grayscale image in the port
		boolean grayImageOK = isValidGrayscaleImageInPort();
		
		if (grayImageOK) {
		
			try {
				
				// get the output port containing the image
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();

				// get the image from the output port
				VTBase vtValue = imagePort.getValue();
				// An image of another type makes this cast throw; the exception is swallowed and
				// the display is left as it was.
				WTImage wtImage = (WTImage) vtValue.getAsWTBase();

				// update the image panel (which will trigger an auto scale)
				imagePanel_.updateImage(wtImage);
				// the image panel needs an updateImage() call to let it redisplay
				// itself
				cardPanel_.imageChanged(toolExecutionState);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
     * sets up the global tool instance
     * @param tool	the global tool instance
     */
    protected void setToolInstance(Runnable1 tool) {
    	super.setToolInstance(tool);
    	cardPanel_.setToolInstance(tool);
    }

	/**
	 * called when the panel enters the display and becomes active
	 */
	public void enterPanel() {
		// Cleared before the cards enter so the display card rebuilds its table on this entry.
		displaySetupInitialized_ = false;
		super.enterPanel();
		cardPanel_.enterPanel();
		
		// check for a valid gray scale image in the image port
		isValidGrayscaleImageInPort();
	}
	
	/**
	 * called when the panel exits the display and becomes inactive
	 */
	public void exitPanel() {
		super.exitPanel();
		cardPanel_.exitPanel();
		// Event 4 tells listeners this setup panel has been left.
		setupNotifier_.fireNotification(4, this);

	}
	
	/**
	 * brings the card with the given ordinal to the top
	 * @param ordinal	the ordinal of the card to show
	 */
	void setSetupOrdinal(int ordinal) {
		
		cardPanel_.setTopCard(ordinal);
		

	}
		
	}
	
	/**
	 * This class is the tab in the tool setup panel to set the image and also where
	 * alter the tool name and image value
	 *
	 */
	class GeneralPanel extends BaseSetupPanel
		implements ActionListener,iToolSetupCard,SetupListener {
			
		/**
		 * editable text field showing the tool name
		 */
		private JTextField					toolNameText_;
		/**
		 * the button to patch the gray image to the tool
		 */
		private JToggleButton	patchImageButton_;
		/**
		 * the button to clear the patch to the gray image
		 */
		private JButton			unPatchImageButton_;

		/**
		 * text field showing the patching source of the image
		 */
		private JTextField				imagePatchSource_;
		/**
		 * the port being patched
		 */
		private Port1 portBeingPatched_;
		/**
		 * flag for gray image patching
		 */
		private boolean isPatchingGrayImage_;
			
		/**
		 * constructor
		 * @param tool	the tool instance
		 * @param setupNotifier	the setup notifier
		 * @param imagePanel	the image panel
		 */
		GeneralPanel(Runnable1		tool,
					 SetupNotifier	setupNotifier,
					 BaseImagePanel imagePanel) {
			
			// call the parent constructor
			super(tool,setupNotifier);
			
			// the Flow layout insures the panel will be left-justified and not
			// take up the entire available panel space in the setup pane
			setLayout(new FlowLayout(FlowLayout.LEFT));

			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

			if (!ToolSetupSupport.useSystemFont())
				outerPanel.setPreferredSize(new Dimension(444, 230));
			outerPanel.setBorder(new EmptyBorder(-9, -5,  0, 0));
			add(outerPanel);
			
			// this is the panel containing the tool name label and edit review.
			// This is horizontal flow
			JPanel nameBox = new JPanel();
			nameBox.setBorder(new EmptyBorder(0, 0, 0, -10));
			setSizes(nameBox, new Dimension(442, 28));
			((FlowLayout) nameBox.getLayout()).setAlignment(FlowLayout.LEFT);
			nameBox.setToolTipText(Localizer.getString("Tool_Setup_Name_Tooltip"));
			// the tool name label
			JLabel toolNameLabel = new JLabel(Localizer.getString("Name")+":");
			if (!ToolSetupSupport.useSystemFont())
				toolNameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			// the tool name entry field
			toolNameText_ = new JTextField();
			if (!ToolSetupSupport.useSystemFont())
			{
				toolNameText_.setFont(BaseSetupPanel.PLAIN_FONT);
				toolNameText_.setPreferredSize(new Dimension(398, 20));
			}
			else
				toolNameText_.setPreferredSize(new Dimension(398, toolNameText_.getPreferredSize().height));
			toolNameText_.addActionListener(this);
			toolNameText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e) {handleNameChange();}
			});
			nameBox.add(toolNameLabel);
			nameBox.add(toolNameText_);
			outerPanel.add(nameBox);

			JPanel imageBox = new JPanel();
			JPanel imageTypeRow = new JPanel();
			((FlowLayout) imageTypeRow.getLayout()).setAlignment(FlowLayout.LEFT);
			JPanel imagePatchRow = new JPanel();
			((FlowLayout) imagePatchRow.getLayout()).setAlignment(FlowLayout.LEFT);

			Font borderFont = this.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				imageBox.setPreferredSize(new Dimension(410, 125));
				borderFont = BaseSetupPanel.BOLD_FONT;
			}

			CompoundBorder imageBoxBorder =
					BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							Localizer.getString("Image"),
							TitledBorder.LEFT,
							TitledBorder.TOP,
							borderFont,
							Color.BLACK),
							new EmptyBorder(0, -5, 0, 0));
			imageBox.setBorder(imageBoxBorder);

			imageBox.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) imageBox.getLayout()).setAlignment(VerticalFlowLayout.TOP);
			imageBox.setToolTipText(Localizer.getString("Tool_Setup_Image_Tooltip"));

			patchImageButton_ = new JToggleButton(Localizer.getString("Patch"));
			patchImageButton_.setMargin(new Insets(5, 10, 5, 10));
			patchImageButton_.addActionListener(this);
			if (!ToolSetupSupport.useSystemFont())
			{
				patchImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				patchImageButton_.setPreferredSize(new Dimension(50, 20));
			}
			Class cls = getClass();
			ImageIcon rawIcon = new ImageIcon(cls.getResource("images/RemovePatch.png"));
			ImageIcon unpatchIcon = new ImageIcon(rawIcon.getImage().getScaledInstance(12,12,Image.SCALE_SMOOTH));
			unPatchImageButton_ = new JButton(unpatchIcon);
			unPatchImageButton_.setPreferredSize(new Dimension(20, 20));
			unPatchImageButton_.addActionListener(this);

			JLabel imagePatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
			if (!ToolSetupSupport.useSystemFont())
			{
				imagePatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			imagePatchSource_ = new JTextField();
			imagePatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			imagePatchSource_.setForeground(Color.BLUE);
			if (!ToolSetupSupport.useSystemFont())
			{
				imagePatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);
				imagePatchSource_.setPreferredSize(new Dimension(280, 18));
			}
			imagePatchSource_.setEditable(false);
			imagePatchSource_.setHorizontalAlignment(SwingConstants.LEFT);
			imagePatchSource_.setBorder(new EmptyBorder(0,  0,  0,  0));

			imagePatchRow.add(patchImageButton_);
			imagePatchRow.add(unPatchImageButton_);
			imagePatchRow.add(Box.createHorizontalStrut(10));
			imagePatchRow.add(imagePatchLabel);
			imagePatchRow.add(imagePatchSource_);

			imageBox.add(imageTypeRow);
			imageBox.add(imagePatchRow);

			imagePanel_ = imagePanel;
			outerPanel.add(imageBox);

			// set the setup pane name
			setName(Localizer.getString("Tool_Setup_General"));
		}
		
		/**
		 * this method is called when the panel enters the display. We read from
		 * the device on display
		 */
		public void enterPanel() {
			
			super.enterPanel();
			setupNotifier_.addListener(this);
			// populate the tool name from the tool instance
			toolNameText_.setText(toolInstance_.getName());
			toolNameText_.setCaretPosition(0);
			// set the patch source label
			showImageValues();
		}
		
		/**
		 * this method is called when the panel exits the display
		 */
		public void abandonPanel() {
			// take us off the listener list
			setupNotifier_.removeListener(this);
		}
		
		/**
		 * called when the global tool instance is set. we use it to pass it up
		 * to the image panel
		 */
		public void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			imagePanel_.setToolInstance(tool);
		}
		
		/**
		 * displays the current patching values of the image fields
		 */
		protected void showImageValues() {
			try {
				// re-enable the patch button
					patchImageButton_.setEnabled(true);
				// get the image port and see if it is patched

				PropertyReference
					grayImagePropRef = toolInstance_.getProperty("Input Image");

				Port1
					grayImagePort = (Port1) grayImagePropRef.getProperty();
				
				// if the gray image is patched, set the source label
				if (grayImagePort.isPatched()) {
					// The source address is shown in brackets; the unpatched case below clears the
					// text.
					imagePatchSource_.setText("[" +
						grayImagePort.getPatchSource().getLocalizedPortAddress() + "]");
				}

				// the unpatch button is enabled if the image port is patched
				if (grayImagePort.isPatched()) {
					imagePatchSource_.setCaretPosition(0);
					unPatchImageButton_.setEnabled(true);
				}
				
				// or disabled if it is not patched
				else {
					imagePatchSource_.setText(null);
					unPatchImageButton_.setEnabled(false);
				}
				
				// get the image and update the image viewer.
				WTImage wtImage = null;

				// An unset or non-image port value throws here, and the catch disables both patch
				// buttons and clears the display.
				VTImage vtImage = (VTImage) grayImagePort.getValue();
				wtImage = (WTImage) vtImage.getAsWTBase();
				
				imagePanel_.updateImage(wtImage);
			} catch (Exception ex) {
				// if an exception was caught, disable everything and show
				// the error message
				imagePanel_.updateImage(null);
				imagePatchSource_.setText(null);
				unPatchImageButton_.setEnabled(false);
				patchImageButton_.setEnabled(false);
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * handles setup events
		 */
		public void eventOccurred(SetupEvent event) {
				
			// check the event type
			switch(event.getType()) {
			
			case 11 :
				
				// if the removed tool is this one, stop listening
				if (toolInstance_ == event.getData()) setupNotifier_.removeListener(this);
				break;
				
			default :
				break;
				
			}
		}
		
		
		/**
		 * called when the panel exits the display. Leaves the gray image
		 * patch mode and resets everything
		 *
		 */
		public void exitPanel() {
			super.exitPanel();
			setupNotifier_.removeListener(this);
			isPatchingGrayImage_ = false;
			patchImageButton_.setSelected(false);
			portBeingPatched_ = null;
			// Event 3 tells listeners any image patch pick on this panel has ended.
			setupNotifier_.fireNotification(3, this);
		}
		
		/**
		 * this method is called when something happens to one of the buttons
		 */
		public void actionPerformed(ActionEvent event) {
			
			// get the event source
			Object source = event.getSource();
			
			if (source == toolNameText_) {
				handleNameChange();
			}
			// handle the patch button
			else if (source == patchImageButton_) {
				try {
					if(isPatchingGrayImage_)
					{
						quitImagePatching(false);
					}
					else{
						isPatchingGrayImage_ = true;
						patchPropName_ = "Input Image";
						PropertyReference imagePropRef = 
							toolInstance_.getProperty(patchPropName_);
						
						portBeingPatched_ = (Port1) imagePropRef.getProperty();

						patchValueType_ = portBeingPatched_.getType();
						unPatchImageButton_.setEnabled(false);
						// The name field is disabled during the pick so the name cannot change
						// while a source is being chosen.
						toolNameText_.setEnabled(false);
						
						// start the patch 
						setupNotifier_.fireNotification(0, this,patchPropName_,patchValueType_);
					}
				} catch (Exception ex) {
				}
			}
			// handle the unpatch button
			else if (source == unPatchImageButton_) {
				try {
					if(!isPatchingGrayImage_)
					{
						String propName = "Input Image";
						PropertyReference imagePropRef = toolInstance_.getProperty(propName);
						Port1 imagePort = (Port1) imagePropRef.getProperty();
						imagePort.setPatchSource(null);
						imagePatchSource_.setText(null);
						unPatchImageButton_.setEnabled(false);

						// the value type of the unpatched image input
						ValueType type = VDIValueType.getTypeFor(75);
						setupNotifier_.fireNotification(2, toolInstance_, propName, type);
					}
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * leaves the image patch mode and restores the controls to a usable state
		 */
		private void quitImagePatching(boolean cancelling) {
			
			isPatchingGrayImage_ = false;
			patchImageButton_.setSelected(false);
			portBeingPatched_ = null;
			
			// When cancelling the end notification is skipped; the caller is expected to handle
			// the end of the patch.
			if (!cancelling)
				setupNotifier_.fireNotification(
					1,
					this,
					patchPropName_,
					patchValueType_);
			
			toolNameText_.setEnabled(true);
			showImageValues();

		}
		
		/**
		 * called when an image patch completes
		 * @param sourcePort
		 */
		public void patchingComplete(Port1.Reference sourcePort) {
			// trap any exceptions
			try {
				
				// get the port instances
				PropertyReference grayImagePropRef = 
					toolInstance_.getProperty("Input Image");
				
				Port1
					grayImagePort = (Port1) grayImagePropRef.getProperty();
				
				Port1 sourcePortObj = sourcePort.getPort();
				
				// patch the image port
				if (isPatchingGrayImage_) {
					// Cleared before the port is written so an exception below does not leave
					// patch mode on.
					isPatchingGrayImage_ = false;
					grayImagePort.setPatchSource(sourcePort);
					grayImagePort.setValue(sourcePortObj.getValue());
				}
				
				// no patching, no RB pressed
				patchImageButton_.setSelected(false);
				// refresh the source label and buttons
				toolNameText_.setEnabled(true);

				// rebuild the image display
				showImageValues();
				
				// fire off an event so the input window is rebuilt
				setupNotifier_.fireNotification(1, this,patchPropName_,patchValueType_);

				// Cleared after the notification so a later patch cannot write into a stale port.
				portBeingPatched_ = null;
				
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * called do handle the user pressing return in the name text field or when
		 * the name field loses focus
		 */
		private void handleNameChange() {
				
			try {
				// fetch the name of the tool from the text field
				String name = toolNameText_.getText();
				// fetch the tool name
				String oldname = toolInstance_.getName();
				
				// if the user did not change the name, return
				if (oldname.equals(name)) return;
				
				// set the base tool name. This will trap illegal names.
				toolInstance_.checkName(name);
				toolInstance_.setName(name);
				
				// notify any listeners that care that the user has changed the
				// name of the tool
				setupNotifier_.fireNotification(9,	this,toolInstance_);
				
			} catch (Exception ex) {
				// if the name is illegal or something went wrong, re-set the
				// name field from the tool instance
				toolNameText_.setText(toolInstance_.getName());
			}
		}
			
		/**
		 * called when the card panel is entered
		 */
		public void enterCardPanel() {
		}
		
		/**
		 * called when the card exits
		 */
		public void exitCardPanel() {
		}

		@Override
		public void setVisible(boolean visible) {
			// if the window is not visible, and we are in patch mode (the pick list
			// button is depressed), kill the patch
			super.setVisible(visible);
			// Hiding the panel during a pick ends it, so the pick does not stay active on a card
			// that is not shown.
			if (!visible && isPatchingGrayImage_) quitImagePatching(false);
		}


	}	// end of GeneralPanel class
}
