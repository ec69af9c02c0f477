/*
 * Builds the setup screen for a tool that sends a message to another device, as cards for General,
 * Message, Destination and Display inside one setup panel. The Message card lists the tool's
 * user-defined input ports in a five-column table. Its Add, Edit, Link and per-row delete buttons
 * change the ports on the ImpactSendMessageTool first and update the table only when the tool
 * reports success. The Destination card holds the device address, picked through DeviceSelector,
 * and a message number kept in 0–255, and it can run the tool on demand. SendIMPACTMsgSetupPanel
 * owns the state the cards share: the patching fields, initializing_ and errorDisplayed_. The
 * selected card is saved through a ToolSetupChunk, which enterToolSetup reads and exitToolSetup
 * writes back.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;
import common.WTDataConversion;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.ImpactSendMessageTool;
import vdcomm.LogonManager;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTPortAddress;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class SendIMPACTMsgSetup extends BaseToolSetup {
	/**
	 * Port data types the tool accepts, filled by SendIMPACTMsgSetupPanel.enterPanel from
	 * getSupportedTypes and set to an empty array when that call reports an error. It stays null
	 * until then, and every InputPort constructor indexes into it.
	 */
	DataType legalTypes_[];
	static final String DEFAULT_INPUT_NAME = "Input";
	/**
	 * Component names that ButtonPanelEditor.actionPerformed compares against to decide whether a
	 * click deletes the whole port or only its link.
	 */
	static String REMOVE_PORT_BUTTON = "RemovePortButton";
	static String REMOVE_LINK_BUTTON = "RemoveLinkButton";
	/**
	 * Pixel width of each button column, and the slot width ButtonPanelRenderer uses to place
	 * buttons; with one slot of 17 pixels the button sits at x = 0.
	 */
	static int BUTTON_WIDTH = 17;
	/**
	 * Shared by the table rows and by the XYLayout of ButtonPanelRenderer, so button cells fill
	 * exactly one row.
	 */
	static int TABLE_ROW_HEIGHT = 18;
	static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	static Color TABLE_BACKGROUND_COLOR = Color.WHITE;	
	static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
	static Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);
	static Color LINKED_TEXT_COLOR = new Color (95, 95, 191);
	/**
	 * Name given to filler buttons, so ButtonPanelRenderer can find them and paint them in the
	 * selection colour.
	 */
	public static String BLANK_BUTTON = "BlankButton";
	
	/**
	 * The concrete panel is created here and stored in the base class's setupPanel_, which every
	 * method below casts back to SendIMPACTMsgSetupPanel.
	 */
	public SendIMPACTMsgSetup(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		setupPanel_ = new SendIMPACTMsgSetupPanel(tool, setupNotifier);
	}

	/**
	 * Adds a boolean "Passed" output port, which PassFailLabel on the Destination card reads, and
	 * marks the tool as having a success port; it returns the same object so it can wrap
	 * createToolOutput.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}
	
	/**
	 * The chunk must be read before setSetupOrdinal, because the ordinal comes from it; the card
	 * is chosen before the base class runs its own entry logic.
	 */
	void enterToolSetup() {
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((SendIMPACTMsgSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        super.enterToolSetup();
	}
	
	/**
	 * Saves the card the user ended on into the chunk created by enterToolSetup and writes it back
	 * to the tool, so the next entry reopens the same card.
	 */
	void exitToolSetup() {
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((SendIMPACTMsgSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	
	/**
	 * Type 16 is consumed here even when no link is in progress, so the base class never sees it;
	 * every other type goes to super.eventOccurred.
	 */
	public void eventOccurred(SetupEvent event) {
		boolean handled = false;
		switch (event.getType())
		{
		  // When a link is in progress, it is cancelled with quitPatchingPort(true), which skips
		  // the end-of-patch notification, and the Add and Edit buttons are re-enabled.
		  case 16:
			if (((SendIMPACTMsgSetupPanel)setupPanel_).isPatchingPort_) {
				((SendIMPACTMsgSetupPanel)setupPanel_).messagePanel_.quitPatchingPort(true);
				((SendIMPACTMsgSetupPanel)setupPanel_).messagePanel_.linkButton_.setSelected(false);
				((SendIMPACTMsgSetupPanel)setupPanel_).messagePanel_.addButton_.setEnabled(
				  !((SendIMPACTMsgSetupPanel)setupPanel_).isPatchingPort_);
				((SendIMPACTMsgSetupPanel)setupPanel_).messagePanel_.editButton_.setEnabled(
				  !((SendIMPACTMsgSetupPanel)setupPanel_).isPatchingPort_);
			}
			handled = true;
			break;
		}
		if (!handled) {
			super.eventOccurred(event);
		}
	}
	
	/**
	 * Top-level setup panel that builds the cards and owns the patching state. The message panel
	 * reads and writes isPatchingPort_, portBeingPatched_, patchPropName_ and patchValueType_
	 * directly. It also listens to the input table's selection to show the image held by an
	 * image-typed port.
	 */
	class SendIMPACTMsgSetupPanel extends BaseSetupPanel implements ListSelectionListener {
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";  // see resources file
		String messageButtonLabel_ = "Send_Msg_Setup_MessageRB_Label"; // see resources file
		String destinationButtonLabel_ = "Send_Msg_Setup_DestinationRB_Label"; // see resources file
		
		private BaseGeneralPane generalPane_;
		SendIMPACTMsgMessagePanel messagePanel_;
		SendIMPACTMsgDestinationPanel destinationPanel_;
		SendIMPACTMsgDisplayPanel displayPanel_;
		/**
		 * True during construction and enterPanel; while set, message-number range checks accept
		 * any value and the Destination card's exit check raises no dialog.
		 */
		boolean initializing_;
	    /**
	     * Port whose link source is being chosen: handleLink sets it, patchingComplete assigns the
	     * source to it, and quitPatchingPort clears it.
	     */
	    private Port1 portBeingPatched_;
	    /**
	     * True between starting a link in handleLink and ending it in quitPatchingPort; while true
	     * the table refuses selection changes and the card buttons stay disabled.
	     */
	    private boolean isPatchingPort_;
		/**
		 * Starts true and is cleared by enterPanel; the deferred range-error runnable reads it so
		 * it does not switch back to the Destination card once setup has been left.
		 */
		private boolean exitingSetup_ = true;
		/**
		 * Set while a message-number range dialog is on screen, so a second dialog is not queued
		 * and handleSend does not block on the number.
		 */
		private boolean errorDisplayed_;

		/**
		 * initializing_ brackets createPanels so widget setup does not trigger range dialogs; the
		 * selection listener can only be added after createPanels has created messagePanel_.
		 */
		SendIMPACTMsgSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier);
			initializing_ = true;
			createPanels();
		    messagePanel_.inputTable_.getSelectionModel().addListSelectionListener(this);
		    initializing_ = false;
		}
		
	    /**
	     * Adjusting events are ignored, so only the final selection counts. Selecting a non-image
	     * port leaves the current image in place rather than clearing it.
	     */
	    public void valueChanged(ListSelectionEvent e) {
	        if (e.getValueIsAdjusting()) {
	            return;
	        }
	        
      	    InputPort port = messagePanel_.getSelectedPort();
      	    if (null != port && DataType.kGenericImage == port.getDataType()) {
      	    	showImageValues();
      	    }
	    }
	    
		DataType [] getLegalTypes() {
			return legalTypes_;
		}
		
	    /**
	     * The legal types must be loaded before cardPanel_.enterPanel, because the message card's
	     * refresh builds InputPort rows that index into them. If the tool is not an
	     * ImpactSendMessageTool, the previous array is kept.
	     */
	    public void enterPanel() {
	    	initializing_ = true;
			exitingSetup_ = false;
			super.enterPanel();
		    if (toolInstance_ != null && toolInstance_.getVdcommActualTool() instanceof ImpactSendMessageTool) {
		    	ImpactSendMessageTool sendTool = (ImpactSendMessageTool) toolInstance_.getVdcommActualTool();
		    	ErrorTypeHolder eth = new ErrorTypeHolder();
		    	DataType[] legalTypes = sendTool.getSupportedTypes(eth);
		    	if (eth.value == ErrorType.kOk) {
		    		legalTypes_ = legalTypes;
		    	} else {
		    		// A failed type query leaves an empty list, so the port dialogs offer no
		    		// types.
		    		legalTypes_ = new DataType[0];
		    	}			    
		    }
			// Cards refresh before showImageValues, so the image lookup sees the freshly read
			// ports.
			cardPanel_.enterPanel();
	      	showImageValues();
		    initializing_ = false;
	    }
	    
		/**
		 * exitingSetup_ is raised before the cards exit, so any deferred range-error runnable
		 * still in the queue will not click the Destination card again.
		 */
		public void exitPanel() {
			super.exitPanel();
			exitingSetup_ = true;
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}

	    /**
	     * Called with the source the user picked while linking. The source's current value is
	     * copied so the table shows it at once, and image ports also refresh the image panel. If
	     * patching is still active, unpressing Link and calling handleLink takes the
	     * quitPatchingPort(false) branch, which ends the link and sends the completion
	     * notification. Any exception is shown as an error message.
	     */
	    public void patchingComplete(Port1.Reference sourcePortReference) {
	    	try {
	    	  	Port1 patchSourcePort = sourcePortReference.getPort();
	    		if (portBeingPatched_ != null) {
	    			// portBeingPatched_ is null when the selected row had no property reference in
	    			// handleLink; the source is then not stored anywhere, but patching still ends
	    			// below.
	    			portBeingPatched_.setPatchSource(sourcePortReference);
	    			portBeingPatched_.setValue(patchSourcePort.getValue());
	    			messagePanel_.refreshPort(portBeingPatched_);
	          	    if (portBeingPatched_.getType().getDataType().equals(DataType.kGenericImage)) {
	          	    	showImageValues();
	          	    }
	    		}
	    		if (isPatchingPort_) {
	    			messagePanel_.linkButton_.setSelected(false);
	    			messagePanel_.handleLink();
	    		}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
	    }    
	    
        /**
         * Prefers the image held by an image-typed input port: the selected one, otherwise the
         * first such port. Only when none yields an image does it fall back to the base class
         * lookup.
         */
        protected void showImageValues() {
      	    WTImage image = messagePanel_.getImageFromPort();
      	    if (null != image) {
      	    	imagePanel_.updateImage(image);
      	    } else {
      	    	// no image input port, fall back to the default image lookup
      	    	super.findImageValues();
      	    }
	    }

		/**
		 * The base panel updates first, then each card, then the image, so the image is taken from
		 * port values the message card has just reread.
		 */
		public void imageChanged(int toolExecutionState) {
			super.imageChanged(toolExecutionState);
			cardPanel_.imageChanged(toolExecutionState);
	      	showImageValues();
		}

		protected void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			cardPanel_.setToolInstance(tool);
		}
		
	    /**
	     * The ordinal is whatever the card panel uses to identify a card; it round-trips through
	     * the ToolSetupChunk between setup sessions.
	     */
	    void setSetupOrdinal(int ordinal) {
	    	cardPanel_.setTopCard(ordinal);
	    }

	    int getSetupOrdinal() {
	    	return cardPanel_.getSelectedOrdinal();
	    }

		/**
		 * The info and image panels are assigned before the general pane, which receives
		 * imagePanel_. Cards are added in the order General, Message, Destination, Display, and
		 * each takes a resource key for its label and one for its tooltip.
		 */
		private void createPanels() {
		    SendIMPACTMsgSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Send_Msg_Setup_Info_Tab",
					null, null, null);
			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
			cardPanel_ = new ToolSetupCardPanel();
			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, false, imagePanel_);
			cardPanel_.addPanel(generalPane_, generalRadioButtonLabel_, "Send_Msg_Setup_GeneralRB_Tooltip");
			messagePanel_ = new SendIMPACTMsgMessagePanel(toolInstance_, this);
			cardPanel_.addPanel(messagePanel_,  messageButtonLabel_, "Send_Msg_Setup_MessageRB_Tooltip");
			destinationPanel_ = new SendIMPACTMsgDestinationPanel(toolInstance_, this);
			cardPanel_.addPanel(destinationPanel_,  destinationButtonLabel_, "Send_Msg_Setup_DestinationRB_Tooltip");
			displayPanel_ = new SendIMPACTMsgDisplayPanel(toolInstance_, this);
			cardPanel_.addPanel(displayPanel_,  "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
  	        addPanelUpperHalf();
  	        addPanelLowerHalf();
		}
		
	}
	
	/**
	 * Display card: shows the tool output table built by getToolOutput, containing the "Passed"
	 * port, and refreshes its values when the tool's image changes.
	 */
	class SendIMPACTMsgDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
	    private boolean displaySetupInitialized_ = false;
	    
	    SendIMPACTMsgDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
			 super(setupPanel);
			 toolInstance_ = toolInstance;
			 // The output description built here is what the display table lists; the argument to
			 // createToolOutput is passed through unchanged.
			 super.setToolOutput(getToolOutput(ToolSetupSupport.createToolOutput(140)));
			 setBorder(new EmptyBorder(-5, -2, 0, 7));
		}

	    
	    // iToolSetupCard 
	    public void enterPanel() {
			// The flag is cleared just before it is tested, so the table is rebuilt on every
			// entry; afterwards the flag stays true and enables updates in imageChanged.
			displaySetupInitialized_ = false;
			if (!displaySetupInitialized_) {
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
	    }

	    public void exitPanel() {
	    }


		/**
		 * Rebuilding the table before updatePortValues ensures values are written into rows that
		 * match the current tool.
		 */
		public void enterCardPanel() {
			updateTable(toolInstance_);
	        updatePortValues();
		}
		
		public void exitCardPanel() {
		}
	
		void imageChanged() {
		}
		
		/**
		 * Skips updates until enterPanel has built the table at least once.
		 */
		public void imageChanged(int toolExecutionState) {
	        if (displaySetupInitialized_) {
	            updatePortValues();
	        }
		}
		
		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
		

	}
	//-------------------------------------------------
	class SendIMPACTMsgMessagePanel extends JPanel implements iToolSetupCard {
		/**
		 * The owning panel, whose patching fields this card toggles directly in handleLink and
		 * quitPatchingPort.
		 */
		private SendIMPACTMsgSetupPanel setupPanel_;
		private JButton addButton_;
		private JButton editButton_;
		private JToggleButton linkButton_;
		
		private JScrollPane tableScrollPane_;
		private InputTable inputTable_;
		private InputTableModel tableModel_;
		
		SendIMPACTMsgMessagePanel(Runnable1 tool, SendIMPACTMsgSetupPanel setupPanel) {
			setupPanel_ = setupPanel;
			createPanels(tool);
		}

	    /**
	     * Ports are reread from the tool on every entry. The first row is selected whenever one
	     * exists, because handleEdit and handleLink act on the selected row; with no rows those
	     * buttons are disabled.
	     */
	    public void enterPanel() {
	    	readToolInputs();
			if (inputTable_.getRowCount() > 0) {
				inputTable_.getSelectionModel().setSelectionInterval(0, 0);
	    	    editButton_.setEnabled(true);
				linkButton_.setEnabled(true);

			} else {
	    	    editButton_.setEnabled(false);
				linkButton_.setEnabled(false);
			}
	    }

		public void exitPanel() {	       
		}

		public void enterCardPanel() {
		}
		
		/**
		 * Leaving the Message card while linking ends the link with quitPatchingPort(false), which
		 * sends the end-of-patch notification, unlike the cancel path in eventOccurred.
		 */
		public void exitCardPanel() {
			if (setupPanel_.isPatchingPort_) {
				quitPatchingPort(false);
				linkButton_.setSelected(false);
				addButton_.setEnabled(!setupPanel_.isPatchingPort_);
				editButton_.setEnabled(!setupPanel_.isPatchingPort_);
			}
		}
		
		public void setToolInstance(Runnable1 toolInstance) {
			//ignore
		}

		/**
		 * Rows are rebuilt from the tool on each image change, so values and link states shown
		 * follow the ports.
		 */
		public void imageChanged(int toolExecutionState) {
			readToolInputs();
		}
		
		/**
		 * The model is rebuilt before revalidate and repaint, so the table lays out against the
		 * new row count; tool errors are shown instead of propagating.
		 */
		private void readToolInputs() {
			try {
				tableModel_.refresh((Tool1)toolInstance_);
				inputTable_.revalidate(); 
				inputTable_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Preferred sizes and plain fonts are applied only when the system font is not in use;
		 * otherwise layout is left to the look and feel. The button row sits above the scrolled
		 * table inside a titled, etched border.
		 */
		private void createPanels(Runnable1 tool) {
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			
			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			// A fixed preferred size applies only with the tool's own fonts, so the card keeps a
			// predictable size.
			if (!ToolSetupSupport.useSystemFont()) {
				setPreferredSize(new Dimension(320, 260)); // make it a reasonable size.
			}
		    outerPanel.setBorder(new EmptyBorder(-5, -5, -5, 1));
			
			// Figure out font size for titled border.
			Font borderFont = outerPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
	    
			// Input Section
			
		    JPanel inputSection = new JPanel();
		    inputSection.setLayout(new BorderLayout());
		    CompoundBorder inputBorder = BorderFactory.createCompoundBorder(
		    		BorderFactory.createTitledBorder(
		    				BorderFactory.createEtchedBorder(), 
		    				Localizer.getString("Send_Msg_Setup_Input_Label"), 
		    				TitledBorder.LEFT, 
		    				TitledBorder.TOP, 
		    				borderFont, 
		    				Color.BLACK),
		    		new EmptyBorder(0,0,5,2));
		    inputSection.setBorder(inputBorder);
			if (!ToolSetupSupport.useSystemFont()) {
				inputSection.setPreferredSize(new Dimension(440, 250)); // make it a reasonable size.
			}
			outerPanel.add(inputSection);
			JPanel buttonPanel = new JPanel();
			addButton_ = new JButton(Localizer.getString("Add"));
			addButton_.setMargin(new Insets(3,3,3,3));
			addButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Add_Tooltip"));
			addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAdd();
			}});
			editButton_ = new JButton(Localizer.getString("Edit")); 
			editButton_.setMargin(new Insets(3,3,3,3));
			editButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Edit_Tooltip"));
			editButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleEdit();
			}});
			linkButton_ = new JToggleButton(Localizer.getString("Link")); 
			linkButton_.setMargin(new Insets(3,3,3,3));
			linkButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Link_Tooltip"));
			linkButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleLink();
			}});
			if (!ToolSetupSupport.useSystemFont()) {
				addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				editButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				linkButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				addButton_.setPreferredSize(new Dimension(53, 20));
				editButton_.setPreferredSize(new Dimension(53, 20));
				linkButton_.setPreferredSize(new Dimension(53, 20));
			}
			
			buttonPanel.add(addButton_);
			buttonPanel.add(editButton_);
			buttonPanel.add(linkButton_);
			inputSection.add(buttonPanel, BorderLayout.NORTH);
			createInputTable();
			inputSection.add(tableScrollPane_, BorderLayout.CENTER);
			
			add(outerPanel);	
		    setBorder(new EmptyBorder(-5, 0, 0, 0));
			setVisible(false);
		}

	    /**
	     * setTable must run before the model's first refresh, because refresh reads the legal
	     * types through table_.owningSetupPanel_.
	     */
	    private void createInputTable() {
	        tableModel_ = new InputTableModel();
	        inputTable_ = new InputTable(tableModel_, setupPanel_);
	        tableModel_.setTable(inputTable_);
	        tableScrollPane_ = new JScrollPane(inputTable_);
	    }
		
		/**
		 * Picks the first free default name by counting up. If "Input 1" and "Input 2" already
		 * exist as properties, the loop tries 1, 2 and 3 and stops at "Input 3". The number is
		 * formatted for the current locale. The dialog opens with Integer as the type, 0 as the
		 * value and 20 as the list maximum.
		 */
		private void handleAdd() {
			// Default input name is "Input", however if that name already exists
			// add a numeric item to the default name until it is unique
			String defaultPortName = Localizer.getString(DEFAULT_INPUT_NAME);
			long i = 1;
			NumberFormat nf = NumberFormat.getIntegerInstance(Localizer.getLocale());
			String portName = defaultPortName + " " + nf.format(i);
			vdi.ImpactSendMessageTool tool = (vdi.ImpactSendMessageTool)setupPanel_.toolInstance_;
			// indexOfProperty returns -1 for an unused name, so the loop ends at the first index
			// not taken.
			while (tool.indexOfProperty(portName) != -1) {
				i++;
				portName = defaultPortName + " " + nf.format(i);
			}
			
			// The result is read right after setVisible returns, so changes are applied only when
			// the dialog reports isModified.
			ImpactMsgPortDialog dlg = new ImpactMsgPortDialog(getFrame(), tool, true, true, portName, 
					setupPanel_.getLegalTypes(), DataType.kInteger, new VTInteger(0), 20);
			Dimension dlgSize = dlg.getPreferredSize();
		    Dimension frmSize = getFrame().getSize();
		    Point loc = getLocation();
		    // Centres the dialog over the frame, offset by this panel's position. With a frame of
		    // 800×600, a dialog of 400×300 and the panel at (10,20), the dialog lands at
		    // (210,170).
		    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y );
			dlg.setVisible(true);
			if (dlg.isModified()) {
    	      	// addPort changes the tool and appends the row only on success; on failure it
    	      	// shows an error instead.
    	      	inputTable_.addPort(dlg.getPortName(), dlg.getPortTypeIndex(), dlg.getPortValue(), dlg.getListPortMax());
    	      	// The new port is appended last, so selecting the last row selects it and the Edit
    	      	// and Link buttons have a target.
    	      	if (inputTable_.getRowCount() > 0) {
        			editButton_.setEnabled(true);
        			linkButton_.setEnabled(true);
    	      		inputTable_.getSelectionModel().setSelectionInterval(
    	      				inputTable_.getRowCount() - 1, inputTable_.getRowCount() - 1);
        		}
				// The tool's ports are refreshed and the table is rebuilt from them, replacing the
				// locally appended row with what the tool now reports.
				tool.refreshRunnableAndPorts();
				((InputTableModel)(inputTable_.getModel())).refresh((Tool1)toolInstance_);
				setupNotifier_.fireNotification(15,
				  	setupPanel_, toolInstance_);
			}
		}
			
		/**
		 * Edits the selected port in four stages: name, type, value, then list maximum. Each stage
		 * runs only if the previous ones succeeded, and a failure shows its own error message.
		 * Later stages address the port by the new name from the dialog, which is why the rename
		 * comes first. The table and tool are refreshed afterwards whatever the outcome.
		 */
		private void handleEdit() {
  	        InputPort port = ((InputTableModel)(inputTable_.getModel())).getPort(inputTable_.getSelectedRow());
  	        vdi.ImpactSendMessageTool tool = (vdi.ImpactSendMessageTool)setupPanel_.toolInstance_;
			ImpactMsgPortDialog dlg = null;
			// List types are recognised by "List" in the type's name; only they get the tool's
			// current list size as the dialog's maximum, while other types get 20.
			if (port.getDataType().toString().indexOf("List") >= 0) {
			    dlg = new ImpactMsgPortDialog(getFrame(), tool, true, false, port.getName(), 
			    		setupPanel_.getLegalTypes(), port.getDataType(), port.getVTValue(), 
  	      	    		tool.getListSize(port.getName()));
			} else {
			    dlg = new ImpactMsgPortDialog(getFrame(), tool, true, false, port.getName(), 
			    		setupPanel_.getLegalTypes(), port.getDataType(), port.getVTValue(), 20);
			}
			Dimension dlgSize = dlg.getPreferredSize();
		    Dimension frmSize = getFrame().getSize();
		    Point loc = getLocation();
		    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y );
			dlg.setVisible(true);	
			if (dlg.isModified()) {
				try {
					boolean successful = true;
					// Renaming runs only when the name actually changed, since setPortName is
					// asked to rename the previous name.
					if (!dlg.getPortName().equals(dlg.getPreviousPortName())) {
						if (!inputTable_.updatePortName(port, dlg.getPreviousPortName(), dlg.getPortName())) {
							successful = false;
							setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Edit_Name_Error"));
						}
					}
					if (successful) {
						// Type changes are detected by index into the legal type list, not by
						// comparing DataType objects.
						if (dlg.getPortTypeIndex() != dlg.getPreviousPortTypeIndex()) {
		  	  	        	if (!inputTable_.updatePortDataType(port, dlg.getPortName(), dlg.getPortType(), dlg.getPortTypeIndex(), dlg.getListPortMax())) {
		  	  	        		successful = false;
		  						setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Edit_Data_Type_Error"));
		  					}
						}
					}
					// A null value from the dialog means nothing to write; otherwise the value is
					// sent only if it differs by equals from the previous one.
					if (successful) {
						if (dlg.getPortValue() != null &&
						    !dlg.getPortValue().equals(dlg.getPreviousPortValue())) {
						    if (!inputTable_.updatePortData(port, dlg.getPortName(), dlg.getPortType(), dlg.getPortValue())) {
		  	  	        		successful = false;
		  						setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Edit_Data_Error"));
		  					}
						}
					}
                    // The list maximum is checked against the new type, so a port just changed to
                    // a list type can also receive its maximum here.
                    if (successful) {
                        if (dlg.getPortType().toString().indexOf("List") >= 0) {
                            if (dlg.getListPortMax() != dlg.getPreviousListPortMax()) {
                                if (!inputTable_.updateListPortMax(dlg.getPortName(), dlg.getListPortMax())) {
                                    successful = false;
                                    setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Edit_Max_List_Error"));
                                }
                            }
                        }
                    }
					// update renderers and tool
					inputTable_.revalidate(); // InputTable
					inputTable_.repaint();
					// The tool and model are refreshed even after a failed stage, so the table
					// shows what the tool really holds.
					tool.refreshRunnableAndPorts();
					((InputTableModel)(inputTable_.getModel())).refresh((Tool1)toolInstance_);
					setupNotifier_.fireNotification(15,
					  	setupPanel_, toolInstance_);
					
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			
			}
 	    }

	    /**
	     * Called after the model has dropped row currRow. The same index now holds the following
	     * port, so it is reselected. When the last row was removed, row 0 is chosen: with 3 rows,
	     * removing row 2 leaves 2, 2 > 2 fails, and row 0 is selected.
	     */
	    protected void handleRemovePort(int currRow) {
	    	
			boolean portsExist = true;
			// With no rows left, Edit and Link are disabled, since both read the selected row.
			if (inputTable_.getRowCount() == 0) {
				portsExist = false;
			} else if (inputTable_.getRowCount() > currRow) {
				inputTable_.getSelectionModel().setSelectionInterval(currRow, currRow); 			
			} else {
				inputTable_.getSelectionModel().setSelectionInterval(0, 0);
			}
			editButton_.setEnabled(portsExist);
			linkButton_.setEnabled(portsExist);
			setupNotifier_.fireNotification(15,
				 	setupPanel_, toolInstance_);
	    }	    
	    
	    /**
	     * Returns null when no row is selected.
	     */
	    InputPort getSelectedPort() {
		    InputPort port = null;
		    InputTableModel model = (InputTableModel)inputTable_.getModel();
	    	int selRow = inputTable_.getSelectedRow();
		    if (selRow >= 0) {
	           port = model.getPort(selRow);
		    }
		    return port;
	    }
	    
	    /**
	     * Uses the selected port if it is image-typed, otherwise scans for the first image-typed
	     * port. An image is returned only when that port's current value is a VTImage; ports
	     * without an underlying Port1 yield VTInteger(0) and therefore give null.
	     */
	    WTImage getImageFromPort() {
      	    WTImage image = null;
            InputPort port = null;
      	    InputTableModel model = (InputTableModel) inputTable_.getModel();
      	    int selRow = inputTable_.getSelectedRow();
      	    if (selRow >= 0) {
      	    	port = model.getPort(selRow);
      	    }
      	    // A selected port of another type is dropped, so the scan below can still find an
      	    // image port elsewhere in the list.
      	    if (null != port && DataType.kGenericImage != port.getDataType()) {
      	    	port = null;
      	    }
      	    // The loop resets port to null after each non-image entry, so port stays null when the
      	    // list holds no image port.
      	    if (null == port) {
      	    	Iterator<InputPort> iter = model.ports_.iterator();
      	        while (iter.hasNext()) {
      	        	port = iter.next();
        	    	if (DataType.kGenericImage == port.getDataType()) {
        	    		break;
        	    	}
        	    	port = null;
      	        }
      	    }
      	    if (null != port) {
            	VTBase base = port.getVTValue();
      	        if (base instanceof VTImage) {
      	        	image = (WTImage)base.getAsWTBase();
      	        }
      	    }
      	    return image;
	    }
	    
	    /**
	     * Acts as a toggle. If a link is in progress it ends it with notification. Otherwise it
	     * starts one on the selected row: it records the port name and value type, locks the
	     * table, resolves the underlying Port1, disables every card button so the card cannot
	     * change, and fires notification 0. Exceptions are swallowed, and Add and Edit always end
	     * up enabled exactly when no link is in progress.
	     */
	    void handleLink() {
	        try {
	        	if (setupPanel_.isPatchingPort_) {
	        		quitPatchingPort(false);
	        	} else {
	      	        InputPort port = ((InputTableModel)(inputTable_.getModel())).getPort(
	      	        		inputTable_.getSelectedRow());
	      	        // patchPropName_ and patchValueType_ are reused by quitPatchingPort for the
	      	        // matching end notification.
	      	        setupPanel_.patchPropName_ = port.getName();
	    			setupPanel_.patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
	      	        PropertyReference propRef = toolInstance_.getPropertyReferenceForPort(setupPanel_.patchPropName_);
					setupPanel_.isPatchingPort_ = true;					
					// Linking mode makes changeSelection a no-op and every cell non-editable, so
					// the target row cannot change mid-link.
					inputTable_.setLinking(true);			
					if (propRef != null) {
					    setupPanel_.portBeingPatched_ = (Port1)(propRef.getProperty());
					} else {
					    setupPanel_.portBeingPatched_ = null;
					}	
				 	// All card buttons are disabled, leaving the user on this card until
				 	// quitPatchingPort re-enables them.
				 	Enumeration<AbstractButton> buttons = setupPanel_.cardPanel_.getButtonGroup().getElements();
				 	while (buttons.hasMoreElements()) {
				 		buttons.nextElement().setEnabled(false);
				 	}
					setupNotifier_.fireNotification(0,
				    	  	setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);					
	        	}
	        } catch (Exception e) {
	        }
	        // Runs on both branches and after a swallowed exception, keeping the two buttons
	        // consistent with isPatchingPort_.
	        addButton_.setEnabled(!setupPanel_.isPatchingPort_);
			editButton_.setEnabled(!setupPanel_.isPatchingPort_);
	    }
	    
	    /**
	     * Clears the linking state and re-enables the card buttons. cancelling = true (used from
	     * eventOccurred) skips the end-of-patch notification; handleLink and exitCardPanel pass
	     * false.
	     */
	    private void quitPatchingPort(boolean cancelling) {
	    	setupPanel_.isPatchingPort_ = false;
	    	inputTable_.setLinking(false);
		 	Enumeration<AbstractButton> buttons = setupPanel_.cardPanel_.getButtonGroup().getElements();
		 	while (buttons.hasMoreElements()) {
		 		buttons.nextElement().setEnabled(true);
		 	}
			// The notification reuses the name and value type recorded when the link started.
			if (!cancelling) {
				setupNotifier_.fireNotification(1,
				  	setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
			}		
			// Cleared last, so it stays set while the notification above is sent.
			setupPanel_.portBeingPatched_ = null;
	    }
	    
	    
	    
	    /**
	     * The port argument is not used; the whole table is revalidated and repainted so the
	     * linked row shows its new source.
	     */
	    protected void refreshPort(Port1 port) {
			try {
             	inputTable_.revalidate(); 
             	inputTable_.repaint();
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}
	    }
	    
	    /**
	     * Walks up the parent chain to the nearest JFrame and returns null when the panel is not
	     * inside one; the dialogs in handleAdd and handleEdit use it as owner and for centring.
	     */
	    private JFrame getFrame() {
	    	JFrame frame = null;
	    	Component c = this;
	    	while (c != null) {
	    		if (c instanceof JFrame) {
	    			frame = (JFrame) c;
	    			break;
	    		}
	    		c = c.getParent();
	    	}
	    	return frame;
	    }	
	}
	
	//-------------------------------------------------	
	class SendIMPACTMsgDestinationPanel extends JPanel implements iToolSetupCard {
		private SendIMPACTMsgSetupPanel setupPanel_;
		/**
		 * Bound to the tool's "Address" port and shown read-only; its value changes through Browse
		 * or through a link.
		 */
		private PatchableStringTextField addrText_;
		private JLabel addrName_;
		private JButton browseButton_;
		/**
		 * Bound to the tool's "Number" port; the anonymous subclass below accepts only values from
		 * 0 to 255.
		 */
		private PatchableIntegerTextField msgNumText_;
		private JButton sendButton_;
		PassFailLabel passFailStatus_;
		/**
		 * Holds the tool instance while a deferred range-error runnable is queued from
		 * exitCardPanel. While non-null it blocks a second queueing and the field's own dialog,
		 * and lets handleSend run. The runnable compares it with toolInstance_ to detect that the
		 * tool changed before it ran, then clears it.
		 */
		private Runnable1 exitErrorMessageTool_;
		
		SendIMPACTMsgDestinationPanel(Runnable1 tool, SendIMPACTMsgSetupPanel setupPanel) {
			setupPanel_ = setupPanel;
			createPanels(tool);
		}

	    /**
	     * Inputs are read before outputs, so the address, device name and number are current
	     * before the Pass/Fail label refreshes.
	     */
	    public void enterPanel() {
	    	readToolInputs();
	        readToolOutputs();
	    }

		public void exitPanel() {	       
		}

		public void enterCardPanel() {
		}
		
		/**
		 * Validates the number on leaving the card; text that does not parse counts as -1. If the
		 * value is outside 0–255, not initializing and no error already queued, a runnable is
		 * queued. It shows the dialog unless one is up, then, if setup is still open for the same
		 * tool, resets the text and clicks the Destination card to return. For "300" or "abc", the
		 * field reverts to the last accepted value.
		 */
		public void exitCardPanel() {
			Integer num;
			try {
				num = new Integer(msgNumText_.getText());
			} catch (NumberFormatException ex) {
				// Text that is not a plain integer is reported like an out-of-range number.
				num = new Integer(-1);
			}
			// Checks run only when not initializing and no runnable is already queued, so repeated
			// exits queue at most one runnable.
			if ((num.intValue() < 0 || num.intValue() > 255) && 
					!setupPanel_.initializing_ && exitErrorMessageTool_ == null) {
				exitErrorMessageTool_ = toolInstance_;
  		  		// Deferred with invokeLater so the card switch in progress completes before the
  		  		// dialog and the click back to this card.
  		  		SwingUtilities.invokeLater(new Runnable() {
  		  			public void run() {
  		  				if (!setupPanel_.errorDisplayed_) {
  		  					JOptionPane.showMessageDialog(SendIMPACTMsgDestinationPanel.this, 
  		  						Localizer.getString("Send_Msg_Setup_Destination_Number_Error"), 
  		  						Localizer.getString("Send_Msg_Setup_Title"), JOptionPane.ERROR_MESSAGE);
  		  				}
	  		  			// Skipped after setup exit or a tool switch, so the runnable does not drag
	  		  			// the user back to this card on another tool.
	  		  			if (!setupPanel_.exitingSetup_ && exitErrorMessageTool_ == toolInstance_) {
	  		  				msgNumText_.setText(Integer.toString(((int)msgNumText_.getValue())));
		  		  			setupPanel_.cardPanel_.doClick(setupPanel_.destinationButtonLabel_);
	  		  			}
		  		  		exitErrorMessageTool_ = null;
	  		  		}
	  		  	});
			}
		}

		
		/**
		 * Forwards the new tool to each port-bound widget so they read and write its ports.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			passFailStatus_.setToolInstance(toolInstance);
			addrText_.setToolInstance(toolInstance);
			msgNumText_.setToolInstance(toolInstance);
		}

		public void imageChanged(int toolExecutionState) {
            readToolOutputs();
		}
		
		/**
		 * Refreshes both port-bound fields from the tool, then resolves the device name for a
		 * non-empty address. Browse is disabled while the "Address" port is linked, because the
		 * address then comes from the link source.
		 */
		private void readToolInputs() {
			try {
				addrText_.refresh();
				msgNumText_.refresh();
				addrName_.setText("");
				// The name label is cleared first, so an empty address leaves no stale device
				// name.
				if (!addrText_.getText().isEmpty()) {
					String name = LogonManager.getDeviceName(addrText_.getText());
					addrName_.setText(name);
				}
				PropertyReference propRef = toolInstance_.getPropertyReferenceForPort("Address");
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					// A missing "Address" property reference leaves the Browse button's state
					// unchanged.
					browseButton_.setEnabled(!port.isPatched());
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
		
        /**
         * Only the Pass/Fail label depends on tool outputs; errors are shown rather than thrown.
         */
        private void readToolOutputs() {
			try {
				passFailStatus_.refresh();
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Lays out the Pass/Fail row above a titled Destination section. Inside it, a two-row grid
		 * places Browse, the Camera label, the address and the device name on row 0, and Send, the
		 * number label and the number field on row 1.
		 */
		private void createPanels(Runnable1 tool) {
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			
			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			if (!ToolSetupSupport.useSystemFont()) {
				setPreferredSize(new Dimension(320, 260)); // make it a reasonable size.
			}
		    outerPanel.setBorder(new EmptyBorder(-5, -5, 0, 1));
			
			// Figure out font size for titled border.
			Font borderFont = outerPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
	      
			// Pass/Fail Section
			
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
		    passFailLabel.setToolTipText(Localizer.getString("Send_Msg_Setup_Pass_Fail_Status_Tooltip"));
			passFailStatus_ = new PassFailLabel(tool, "Passed");
			passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(179, 14));
			} else {
				passFailStatus_.setPreferredSize(new Dimension(150, 20));
			}
			JPanel statsPanel = new JPanel();
			((FlowLayout)statsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			statsPanel.setBorder(new EmptyBorder(-2, -2, -5, 0));
			statsPanel.add(passFailLabel);
			statsPanel.add(passFailStatus_);
		    
			JPanel destSection = new JPanel();
		    destSection.setLayout(new BorderLayout());
		    CompoundBorder destBorder = BorderFactory.createCompoundBorder(
		    		BorderFactory.createTitledBorder(
		    				BorderFactory.createEtchedBorder(), 
		    				Localizer.getString("Send_Msg_Setup_DestinationRB_Label"), 
		    				TitledBorder.LEFT, 
		    				TitledBorder.TOP, 
		    				borderFont, 
		    				Color.BLACK),
		    		new EmptyBorder(0,0,0,2));
		    destSection.setBorder(destBorder);
			if (!ToolSetupSupport.useSystemFont()) {
				destSection.setPreferredSize(new Dimension(440, 90)); // make it a reasonable size.
			}
			outerPanel.add(statsPanel);
			outerPanel.add(destSection);
			
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			destSection.add(gridPanel, BorderLayout.WEST);
			
			browseButton_ = new JButton(Localizer.getString("Browse")); 
			browseButton_.setMargin(new Insets(3,3,3,3));
			browseButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Browse_Tooltip"));
			browseButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleBrowse();
			}});
			
			JLabel cameraLabel = new JLabel(Localizer.getString("Camera") + ":");
			// The string argument names the tool port this field reads and writes, matching the
			// "Address" lookup in readToolInputs.
			addrText_ = new PatchableStringTextField(tool, "Address");
			addrText_.setToolTipText(Localizer.getString("Send_Msg_Setup_Camera_Tooltip"));
			addrText_.setBorder(new EmptyBorder(0,0,0,0));
			// Read-only and borderless, so the address looks like a label and can only be set
			// through Browse.
			addrText_.setEditable(false);
			addrText_.setOpaque(false);
			addrText_.setText("");
		    addrName_ = new JLabel();
			addrName_.setBorder(new EmptyBorder(0, 5, 0, 5));
			sendButton_ = new JButton(Localizer.getString("Send_Msg_Setup_Send_Label")); 
			sendButton_.setMargin(new Insets(3,3,3,3));
			sendButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Send_Tooltip"));
			sendButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleSend();
			}});
			
			JLabel msgNumLabel = new JLabel(Localizer.getString("Send_Msg_Setup_Msg_Num_Label") + ":");
			// Override that accepts the typed number only if it parses with the "###0" pattern and
			// lies in 0–255, or any parsed value while initializing. An accepted value is stored
			// in dValue_ and true is returned. Otherwise false is returned and, unless a dialog is
			// up or an exit error is queued, a dialog is queued that then resets the text to the
			// last accepted dValue_.
			msgNumText_ = new PatchableIntegerTextField(tool, "Number") {
	            protected boolean convertFormattedText() {
	                boolean successful = false;
	                ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
	                Number val = consoleUtils.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
	                        this, new Double(0.0), "###0");
	                // A null result from formatTextToDecimal means the text did not parse; false
	                // is returned with no extra dialog here.
	                if (val != null) {
	                	// During initialization any parsed value is stored, so values loaded from
	                	// the tool are not range-checked.
	                	if (setupPanel_.initializing_ ||
	                     (val.intValue() >= 0 && val.intValue() <= 255)) {
	                		dValue_ = val.doubleValue();
	                    	successful = true;
	                	} else {
	                		// Both guards keep this dialog from stacking on the one already shown
	                		// or queued by exitCardPanel.
	                		if (!setupPanel_.errorDisplayed_ && exitErrorMessageTool_ == null) {
	                    		SwingUtilities.invokeLater(new Runnable() {
	    		  			      	public void run() {
	    		  				      	setupPanel_.errorDisplayed_ = true;
	    		  				      	JOptionPane.showMessageDialog(SendIMPACTMsgDestinationPanel.this, 
	    		  				      		Localizer.getString("Send_Msg_Setup_Destination_Number_Error"), 
	    		  				      		Localizer.getString("Send_Msg_Setup_Title"), JOptionPane.ERROR_MESSAGE);
	    		  				      	// dValue_ still holds the last accepted number, so the
	    		  				      	// field reverts to it. errorDisplayed_ stays true while
	    		  				      	// the modal dialog is up.
	    		  				      	msgNumText_.setText(Integer.toString(((int)dValue_)));
	    		  				      	setupPanel_.errorDisplayed_ = false;
	    		  			      	}
	                    		});
	                		} 
	                	}
	                }
	                // false tells the caller the text was rejected.
	                return successful;
	            }
	            };
			msgNumText_.setToolTipText(Localizer.getString("Send_Msg_Setup_Msg_Num_Tooltip"));

			// Enter and focus loss both write the number to the device, so the value is saved
			// without a separate apply step.
			msgNumText_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleMessageNumberEntry();	
			}});
			// focusLost also fires when switching cards, so the number is written before
			// exitCardPanel's range check.
			msgNumText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				public void focusLost(FocusEvent e) {
					handleMessageNumberEntry();
				}
			});

			if (!ToolSetupSupport.useSystemFont()) {
				cameraLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				addrText_.setFont(BaseSetupPanel.PLAIN_FONT);
				addrName_.setFont(BaseSetupPanel.PLAIN_FONT);
				sendButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				browseButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				msgNumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				msgNumText_.setFont(BaseSetupPanel.PLAIN_FONT);
				msgNumText_.setPreferredSize(new Dimension(40, 18));
				browseButton_.setPreferredSize(new Dimension(53, 20));
				sendButton_.setPreferredSize(new Dimension(53, 20));
			} else {
				msgNumText_.setPreferredSize(new Dimension(60, 20));
			}
			
			// The grid uses weight 0 and no fill, keeping each control at its preferred size and
			// anchored west.
			gridPanel.add(browseButton_, 
					new GridBagConstraints(0,0,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(10,10,10,0),0,0));
			gridPanel.add(cameraLabel,
					new GridBagConstraints(1,0,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(10,20,10,0),0,0));
			gridPanel.add(addrText_,
					new GridBagConstraints(2,0,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(10,10,10,0),0,0));
			gridPanel.add(addrName_,
					new GridBagConstraints(3,0,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(10,3,10,5),0,0));
			gridPanel.add(sendButton_,
					new GridBagConstraints(0,1,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(0,10,10,0),0,0));
			gridPanel.add(msgNumLabel,
					new GridBagConstraints(1,1,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(0,20,10,0),0,0));
			gridPanel.add(msgNumText_,
					new GridBagConstraints(2,1,1,1,0.0,0.0,
					  GridBagConstraints.WEST,GridBagConstraints.NONE,
					  new Insets(0,10,10,0),0,0));

			add(outerPanel);	
		    setBorder(new EmptyBorder(-5, 0, 0, 0));
			setVisible(false);
		}
		
		/**
		 * Opens the device selector under a new, unparented JFrame. A null result means nothing
		 * was chosen, and the address is left as it was. Otherwise only the IP part is stored in
		 * the field, the device name goes to the label, and writeToDevice pushes the address to
		 * the tool's port.
		 */
		private void handleBrowse() {
		    // Bring up the device select panel
		    String title = Localizer.getString("Send_Msg_Setup_Browse_Title");
		    DeviceDescription device = DeviceSelector.showDeviceSelectorWithTitle(
		        new JFrame(), true, false, true, false, title);
		    // Returning here leaves the address field, name label and port untouched.
		    if (device == null) {
		        return;
		    }
		    try {
		    	// getIpAddrOnly provides the address alone, so the field and port receive only the
		    	// IP part.
		    	addrText_.setText(device.getIpAddrOnly());
		    	addrName_.setText(device.getName());
		        addrText_.writeToDevice();
		    } catch (Exception ex) {
		    	setupPanel_.displayErrorMessage(ex.getMessage());
		    }
		}
		
		/**
		 * Writes the field to the "Number" port; failures are shown as an error message.
		 */
		private void handleMessageNumberEntry() {
			try {
				msgNumText_.writeToDevice();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
	    
		/**
		 * Runs the tool and refreshes Pass/Fail when the number is in 0–255. It also runs when a
		 * range error is showing or queued, or during initialization, so it does not raise a
		 * second dialog. Otherwise, for "256" for example, it shows the range dialog itself and
		 * reverts the text to the stored value without running.
		 */
		private void handleSend() {
			Integer num = new Integer(msgNumText_.getText());
			// The number is read from the field text, not from the port, so an unwritten edit is
			// what gets checked.
			if ((num.intValue() >= 0 && num.intValue() <= 255) || 
					setupPanel_.errorDisplayed_ || exitErrorMessageTool_ != null ||
					setupPanel_.initializing_)  {
				try {
					toolInstance_.run();
    	            readToolOutputs();
				} catch (Exception ex) {
    				setupPanel_.displayErrorMessage(ex.getMessage());
				}
			} else {
				// errorDisplayed_ is set before the modal dialog opens, so the field's own check
				// does not queue a duplicate while it is showing.
				setupPanel_.errorDisplayed_ = true;
				JOptionPane.showMessageDialog(this, 
  						Localizer.getString("Send_Msg_Setup_Destination_Number_Error"), 
  						Localizer.getString("Send_Msg_Setup_Title"), JOptionPane.ERROR_MESSAGE);
  				msgNumText_.setText(Integer.toString(((int)msgNumText_.getValue())));
				setupPanel_.errorDisplayed_ = false;
			}
		}
	}
	
	//-------------------------------------------------
	class InputTable extends JTable implements MouseListener, MouseMotionListener {
		/**
		 * Gives the table access to the tool and to the message panel for the add, remove and
		 * update operations below.
		 */
		SendIMPACTMsgSetupPanel owningSetupPanel_;
		/**
		 * Two editor and renderer pairs: the column-3 pair deletes a link and shows its button
		 * only on linked rows, while the column-0 pair deletes the whole port and shows its button
		 * on every row.
		 */
		private DeleteRowEditor deleteLinkButtonEditor_;
		private DeleteRowRenderer deleteLinkButtonRenderer_;
		private DeleteRowEditor deletePortButtonEditor_;
		private DeleteRowRenderer deletePortButtonRenderer_;
		/**
		 * Set by setLinking from the message panel; blocks selection changes and cell editing
		 * while a link source is being chosen.
		 */
		private boolean isLinking_;
		private int NAME_COL_MIN_WIDTH = 70;
		private int TYPE_COL_MIN_WIDTH = 70;
		private int VALUE_COL_MIN_WIDTH = 250;
		
		/**
		 * Sets up five columns: delete-port button, name, type, delete-link button and value.
		 * Header groups put columns 0–1 under Name, 2 under Type and 3–4 under Value; each
		 * column's header value is null so only the group title shows. The header is a
		 * GroupableTableHeader because JTable's constructor obtains it from
		 * createDefaultTableHeader, overridden below.
		 */
		InputTable(TableModel model, SendIMPACTMsgSetupPanel setupPanel) {
			super(model);
			owningSetupPanel_ = setupPanel;
			getTableHeader().setReorderingAllowed(false);
			if (!ToolSetupSupport.useSystemFont()) {
				getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
			}
			setCellSelectionEnabled(false);
			setRowSelectionAllowed(true);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setAutoResizeMode(AUTO_RESIZE_OFF);
			setRowHeight(TABLE_ROW_HEIGHT);
		    addMouseListener(this);
		    addMouseMotionListener(this);
		    ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Name_Column_Label"));
		    nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
		    ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type_Column_Label"));
		    typeGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
		    ColumnGroup valueGroup = new ColumnGroup(Localizer.getString("Value_Column_Label"));
		    valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
	        // The cast holds because createDefaultTableHeader is overridden to return a
	        // GroupableTableHeader.
	        GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
	        // An action with a null command is a resize request whose ID is the column index. Each
	        // button column maps to the text column in its group: 0 or 1 resizes the name, 2 the
	        // type, and 3 or 4 the value.
	        header.addActionEventListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand() == null) {
						// event id is the index of the column to resize
						switch (e.getID()) {
							case 0:
							case 1:
								resizeNameColumn();
								break;
							case 2:
								resizeTypeColumn();
								break;
							case 3:
							case 4:
								resizeValueColumn();
						}
					} 
				}
			});
		    
            // Both pairs share one look; only the deleteLink flag differs, which decides whether
            // the button needs a linked port.
            deleteLinkButtonEditor_ = new DeleteRowEditor(this, true);
            deleteLinkButtonRenderer_ = new DeleteRowRenderer(
            	Localizer.getString("Send_Msg_Setup_Delete_Link_Tooltip"), true);
            deletePortButtonEditor_ = new DeleteRowEditor(this, false);
            deletePortButtonRenderer_ = new DeleteRowRenderer(
            	Localizer.getString("Send_Msg_Setup_Delete_Port_Tooltip"), false);
            
            TableColumnModel tcm = getColumnModel();
            TableColumn column = tcm.getColumn(0);
            column.setCellRenderer(deletePortButtonRenderer_);
            column.setCellEditor(deletePortButtonEditor_);
            column.setPreferredWidth(BUTTON_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(false);
            // Clearing the header value leaves the text to the column group rather than to each
            // column.
            column.setHeaderValue(null);

            column = tcm.getColumn(1);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(NAME_COL_MIN_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            
            column = tcm.getColumn(2);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(TYPE_COL_MIN_WIDTH);
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            
            column = tcm.getColumn(3);
            column.setCellRenderer(deleteLinkButtonRenderer_);
            column.setCellEditor(deleteLinkButtonEditor_);
            column.setPreferredWidth(BUTTON_WIDTH);
            column.setHeaderRenderer(valueGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            column.setResizable(false);
            
            column = tcm.getColumn(4);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
            column.setHeaderRenderer(valueGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            
            // Group membership must match the column renderers above, so each group's header spans
            // its columns.
            nameGroup.add(tcm.getColumn(0));
            nameGroup.add(tcm.getColumn(1));
            typeGroup.add(tcm.getColumn(2));
            valueGroup.add(tcm.getColumn(3));
            valueGroup.add(tcm.getColumn(4));
            
            header.addColumnGroup(nameGroup);
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(valueGroup);
            header.revalidate();
		}		
		
		/**
		 * While linking, clicks do not move the selection, so the row being linked stays selected.
		 */
		public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
			if (!isLinking_) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			}
		}
		
		/**
		 * Shrinks the name column to 10 pixels, then widens it to the widest name plus 15. Names
		 * measuring 40 and 62 pixels give 77; an empty table leaves 10.
		 */
		void resizeNameColumn() {
			TableColumn nameColumn = getColumnModel().getColumn(1);
			nameColumn.setPreferredWidth(10);				
			FontMetrics fm = getFontMetrics(getFont());
			int currColWidth = 10;
			int size = getRowCount();
			for (int i = 0; i < size; i++) {
				int valueWidth = 15;
				InputPort port = ((InputTableModel)getModel()).getPort(i);
				String value = port.getName();
				if (value != null) {
					valueWidth += fm.stringWidth(value);
				}
				if (valueWidth > currColWidth) {
					nameColumn.setPreferredWidth(valueWidth);
					currColWidth = valueWidth;
				}						
			}
			repaint();
		}
	
		/**
		 * Same approach as the name column, with a 10-pixel margin: a type name of 50 pixels gives
		 * a width of 60.
		 */
		void resizeTypeColumn() {
			TableColumn typeColumn = getColumnModel().getColumn(2);
			typeColumn.setPreferredWidth(10);				
			FontMetrics fm = getFontMetrics(getFont());
			int currColWidth = 10;
			int size = getRowCount();
			for (int i = 0; i < size; i++) {
				InputPort port = ((InputTableModel)getModel()).getPort(i);
				String value = port.getDataTypeAsString();
				int valueWidth = 10; // 2+8
				if (value != null) {
					valueWidth += fm.stringWidth(value);
				}
				if (valueWidth > currColWidth) {
					typeColumn.setPreferredWidth(valueWidth);
					currColWidth = valueWidth;
				}						
			}
			repaint();
		}
	
	    /**
	     * Measures getDisplayValue, which includes the bracketed link source for linked ports, so
	     * the column fits the text the renderer shows; the margin is 15 pixels.
	     */
	    void resizeValueColumn() {
			TableColumn valueColumn = getColumnModel().getColumn(4);
			valueColumn.setPreferredWidth(10);				
			FontMetrics fm = getFontMetrics(getFont());
			
			int currColWidth = 10;
			int size = getRowCount();
			for (int i = 0; i < size; i++) {
				InputPort port = ((InputTableModel)getModel()).getPort(i);
				String value = port.getDisplayValue();
				int valueWidth = 15;
				if (value != null) {
					valueWidth += fm.stringWidth(value);
				}
				if (valueWidth > currColWidth) {
					valueColumn.setPreferredWidth(valueWidth);
					currColWidth = valueWidth;
				}						
			}
			repaint();
	    }
	    
	    /**
	     * JTable calls this while constructing, so every InputTable gets a GroupableTableHeader
	     * before the constructor body runs.
	     */
	    protected JTableHeader createDefaultTableHeader() {
	        return new GroupableTableHeader(columnModel);
	    }
	    
	    public void mousePressed(MouseEvent e) {
	    }

	    public void mouseClicked(MouseEvent e) {
	    }

	    public void mouseReleased(MouseEvent e) {
	    }

	    public void mouseEntered(MouseEvent e) {
	    }

	    public void mouseExited(MouseEvent e) {
	    }
	    
	    /**
	     * Outside the 3D look and feel, it starts editing the button cell under the pointer so the
	     * button highlights on hover. The editors accept MOUSE_MOVED events for this, and other
	     * cells are never put into editing by hovering.
	     */
	    public void mouseMoved(MouseEvent e) {
    		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
        	    //	find the cell you're hovering over and edit it so it highlights or dehighlights
        		Point hit = e.getPoint();
        		int hitColumn = columnAtPoint(hit);
        		int hitRow = rowAtPoint(hit);
        		// Only start editing cells that use the row button editors.
        		TableCellEditor cellEd = getCellEditor(hitRow, hitColumn);
        		// Only the two button editor types are started; text columns have no editor of
        		// their own.
        		if (cellEd != null && (cellEd instanceof DeleteRowEditor ||
        				cellEd instanceof ButtonPanelEditor)) {
        		  editCellAt(hitRow, hitColumn, e);
        		}
    		}
	    }
	    
	    public void mouseDragged(MouseEvent e) {
	    }

	    
	    /**
	     * Removes the selected port from the tool by name first. Only on success does it drop the
	     * model row, let the message panel reselect a row, refresh the tool's ports and relayout.
	     * On failure the table is left unchanged and an error is shown.
	     */
	    void removePort() {
	    	int currRow = getSelectedRow();
	    	String name = ((InputTableModel)getModel()).getPort(currRow).getName();
	    	ErrorTypeHolder eth = new ErrorTypeHolder();
	    	// The tool is asked first, so the table never loses a row the tool still has.
	    	eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).removePort(name);
	    	// The model row is removed before handleRemovePort, which relies on the reduced row
	    	// count to choose the next selection.
	    	if (eth.value == ErrorType.kOk) {
	    		((InputTableModel)getModel()).removePort(currRow);
	    		owningSetupPanel_.messagePanel_.handleRemovePort(currRow);
		        vdi.ImpactSendMessageTool tool = (vdi.ImpactSendMessageTool)owningSetupPanel_.toolInstance_;
		        tool.refreshRunnableAndPorts();
	    		
		    	owningSetupPanel_.revalidate();
		    	owningSetupPanel_.repaint();
		    	revalidate(); // InputTable
		        repaint();
	    	} else {
	    		owningSetupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
	    	}
	    }	    

        /**
         * typeIndex indexes the legal types array. List types are created with addListPort and
         * listMax, and no initial value is written. Other types are created with addPort, and the
         * value is converted to WTBase form and written with setData. On success, an InputPort
         * holding the given value is appended to the model.
         */
        void addPort(String name, int typeIndex, Object value, int listMax) {
			ErrorTypeHolder eth = new ErrorTypeHolder();
            // typeIndex must be a valid index into the legal types, which is why it comes from the
            // same dialog list.
            DataType dataType = owningSetupPanel_.getLegalTypes()[typeIndex];
            // List types are recognised by "List" in the type's name, the same test handleEdit
            // uses.
            if (dataType.toString().indexOf("List") >= 0) {
                eth.value = 
                	((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).addListPort(
                			name, dataType, true, listMax);
            } else {
                eth.value = 
    	        	((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).addPort(name, 
    	        			dataType, true);
                if (eth.value == ErrorType.kOk) {
                    WTBase wtValue = WTDataConversion.getWTFromObject(value, 
    	                  ((Tool1)owningSetupPanel_.toolInstance_).getVdcommActualTool(), null); 	    	                  
      	            ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).setData(name, dataType, wtValue);
                }
            }
    	    	// For non-list types, eth still holds the addPort result here, so a created port
    	    	// gets its row even if setData reported a problem.
    	    	if (eth.value == ErrorType.kOk) {
    	    		InputPort port = new InputPort(name, owningSetupPanel_.getLegalTypes(), typeIndex, value);
    	    		((InputTableModel)getModel()).addPort(port);
    	      	    revalidate(); // InputTable
    	    		repaint();
    	    	} else {
    	    		owningSetupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error"));
    	    	}
	    }
	    
	    /**
	     * Renames the port in the tool, then the row's cached name only if the tool accepted it.
	     */
	    boolean updatePortName(InputPort port, String previousPortName, String newPortName) {
	    	boolean successful = true;
	    	ErrorTypeHolder eth = new ErrorTypeHolder();
	  	    eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).
	  	    	setPortName(previousPortName, newPortName);
	  	    if (eth.value != ErrorType.kOk) {
	  	    	successful = false;
	  	    } else {
	  	    	port.setName(newPortName);
	  	    }
	  	    return successful;
	    }

	    /**
	     * Changes the tool's port type and, for list types, sets its maximum size. Only when both
	     * succeed is the row's type index updated; an exception from that update also yields
	     * false.
	     */
	    public boolean updatePortDataType(InputPort port, String portName, DataType dataType, int index,
	    		int maxLimit) {
	    	boolean successful = true;
	    	ErrorTypeHolder eth = new ErrorTypeHolder();
	  	    eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).
	  	        setPortType(portName, dataType);
	  	    if (eth.value != ErrorType.kOk) {
	  	    	successful = false;
	  	    } else if (dataType.toString().indexOf("List") >= 0) {
	  	    	eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).
	  	            setMaxListSize(portName, maxLimit);
	  	    	if (eth.value != ErrorType.kOk) {
		  	    	successful = false;
	  	    	}
	  	    }
	  	    if (successful) {
		  	    try {
		  	        port.setDataTypeAsInt(index);
		  	    } catch (Exception e) {
		  	    	successful = false;
		  	    }
	  	    }
	  	    return successful;
	    }
	    
	    /**
	     * Sets the tool's maximum size for a list port; the table row stores no maximum, so
	     * nothing local changes.
	     */
	    public boolean updateListPortMax(String portName, int maxLimit) {
	    	boolean successful = true;
	    	ErrorTypeHolder eth = new ErrorTypeHolder();
	  	    eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).
	  	        setMaxListSize(portName, maxLimit);
	  	    if (eth.value != ErrorType.kOk) {
	  	    	successful = false;
	  	    }
	  	    return successful;
	    }
	    
	    /**
	     * Converts the dialog value to WTBase form and writes it with setData; the row keeps the
	     * new value only when the tool accepts it.
	     */
	    boolean updatePortData(InputPort port, String portName, DataType dataType, Object value) {
	    	boolean successful = true;
	    	ErrorTypeHolder eth = new ErrorTypeHolder();
            WTBase wtValue = WTDataConversion.getWTFromObject(value, 
                    ((Tool1)owningSetupPanel_.toolInstance_).getVdcommActualTool(), null); 	    	                  
	    	eth.value = ((ImpactSendMessageTool)owningSetupPanel_.toolInstance_.getVdcommActualTool()).
  	    		setData(portName, dataType, wtValue);
	  	    if (eth.value != ErrorType.kOk) {
	  	    	successful = false;
	  	    } else {
	  	    	port.setValue(value);
	  	    }
	  	    return successful;
	    }
	    
	    /**
	     * Clears the selected row's link by removing the underlying port's patch source, then
	     * fires notification 2 with the tool, name and type. Any exception ends the attempt
	     * silently. The repaint lets the column-3 renderer drop the delete-link button, since
	     * isLinked rereads isPatched.
	     */
	    void removeLink() {
	    	int currRow = getSelectedRow();
	        InputPort inputport =  ((InputTableModel)getModel()).getPort(currRow);
	        try {
	        	String propName = inputport.portName_;
            	Port1 port = inputport.getPort();
	        	// A null source unlinks the port; after that, isLinked returns false for this row.
	        	port.setPatchSource(null);
				setupNotifier_.fireNotification(2,
				    	  	owningSetupPanel_.toolInstance_, propName, inputport.getDataType());
	        } catch (Exception e)
	        {
	        }
			// The repaint runs even when unlinking failed, so the rows redraw from the ports'
			// current state.
			repaint();
	    }
	    
	    boolean isLinking() {
	    	return isLinking_;
	    }
	    
	    void setLinking(boolean linking) {
	    	isLinking_ = linking;
	    }
	}
	 
	/**
	 * Table model over a list of InputPort rows. Columns 0 and 3 are button columns whose value is
	 * an empty string, while columns 1, 2 and 4 give name, type name and stored value.
	 */
	class InputTableModel extends AbstractTableModel {
	    private InputTable table_;
	    private ArrayList<InputPort> ports_;
	    
	    public InputTableModel() {
		  ports_ = new ArrayList<InputPort>();
	    }
	    	    
	    /**
	     * Clears the rows and rebuilds them from the tool's inputs, skipping "Number" and
	     * "Address", which the Destination card edits. Each row takes the Port1's summary value
	     * and keeps the Port1 for live values and link state. A failing getInputs leaves the table
	     * empty, and a row whose construction throws is dropped silently.
	     */
	    public void refresh(Tool1 toolInstance) {	    
	    	ports_.clear();
		    Tool actualTool = toolInstance.getVdcommActualTool();
		    if (actualTool != null && actualTool instanceof ImpactSendMessageTool)
		    {
		    	ImpactSendMessageTool sendTool = (ImpactSendMessageTool) actualTool;
		    	ErrorTypeHolder eth = new ErrorTypeHolder();
		    	PortDescription[] portDescriptions = sendTool.getInputs(eth);
		    	if (eth.value == ErrorType.kOk)
		    	{
		    		for (int i = 0; i < portDescriptions.length; i++) {
		    		      DataType portType = portDescriptions[i].getType();
		    		      String portName = portDescriptions[i].getName();
		    		      // don't include Number and Address
		    		      if (!portName.equals("Number") && !portName.equals("Address")) {
		                    // The try covers a single row, so one bad port does not stop the
		                    // others.
		                    try {
		    	        	   String value = ""; 
		    	               Port1 port = null;
	    		    	       PropertyReference propRef = toolInstance.getPropertyReferenceForPort(portName);
	    		    	       if (propRef != null) {
		    		    	       port = (Port1)(propRef.getProperty());
	    			    		   value = port.getSummaryValue();
	    		    	       }
	    		    		   // The legal types come through table_, so setTable must have been
	    		    		   // called and legalTypes_ loaded before refresh.
	    		    		   InputPort newPort = new InputPort(portName, 
	    		    		   		table_.owningSetupPanel_.getLegalTypes(), 
	    		    		   		portType, value);
	    		    		   newPort.setPort(port);
	    		    		   ports_.add(newPort);
	    		    		   
		    		    	} catch (Exception e) {
		    		    	}
		    		      }
        		    }	
		    	}
		    }
	    }
			  
	    /**
	     * Back-reference used by refresh and isCellEditable; createInputTable sets it immediately
	     * after creating the table.
	     */
	    void setTable(InputTable table) {
	    	table_ = table;
	    }
	    
	    InputTable getTable() {
	    	return table_;
	    }
	    
	    /**
	     * Returns null for rows at or past the end of the list; negative rows are passed to the
	     * list unchecked.
	     */
	    InputPort getPort(int row) {
	    	if (ports_.size() > row) {
	    		return ports_.get(row);
	    	} else {
	    		return null;
	    	}
	    }
	    
	    /**
	     * Button columns yield an empty string, so their renderers receive a non-null value.
	     */
	    public Object getValueAt(int row, int col) {
	    	Object value = null;
	    	switch (col) {
	    	  case 1:
	    		  value = ports_.get(row).getName();
	    		  break;
	    	  case 2:
	    		  value = ports_.get(row).getDataTypeAsString();
	    		  break; 
	    	  case 4:
	    		  value = ports_.get(row).getValue();
	    		  break;
	    	  default:
	    		  value = new String("");
	    		  break;
	    	}
	    	return value;
	    }	   
	    
	    /**
	     * Nothing is editable while linking. Otherwise column 0 is editable on every row and
	     * column 3 only on linked rows, so the delete-link editor is reached only where a link
	     * exists.
	     */
	    public boolean isCellEditable(int row, int col) {
	    	boolean editable = false;
	    	if (!table_.isLinking()) {
	    		if (col == 0) {
	    			editable = true;
	    		} else if (col == 3 && ports_.get(row).isLinked()){
	    			editable = true;
	    		}
	    	}
	    	return editable;
	    }

	    public int getRowCount() {
	    	return ports_.size();
	    }
	    
	    /**
	     * Must stay 5 to match the column setup in the InputTable constructor.
	     */
	    public int getColumnCount() {
	    	return 5;
	    }
	    
	    void removePort(int index) {
	    	ports_.remove(index);
	    }

	    void addPort(InputPort port) {
	    	ports_.add(port);
	    }
	}
	
	/**
	 * One row of the input table: the port's name, its type held as a VDIMutableValueType over the
	 * legal types, a cached value, and the Port1 it came from, if any.
	 */
	class InputPort {
	    Port1 port_;		// underlying port - if any
		String portName_;	// port name
		VDIMutableValueType dataType_;	// mutable valuetype of port
		Object value_;		// value
		/**
		 * Used only when there is no Port1; otherwise isLinked refreshes it from the port.
		 */
		boolean isLinked_ = false;		// linking status
		
        /**
         * Finds the index of dataType among the legal types and falls back to index 0 when it is
         * absent. With legal types [A, B, C], type B gives 1 and an unknown type D gives A.
         */
        InputPort(String name, DataType[] legalDataTypes, DataType dataType, String value) {
            portName_ = name;
            int i = 0;
            int typeIndex = 0;
            // The search stops at the first match, so a type listed twice resolves to its first
            // position.
            while (i < legalDataTypes.length) {
                if (legalDataTypes[i].equals(dataType)) {
                    typeIndex = i;
                    break;
                }
                i++;
            }
            dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex], legalDataTypes);
            value_ = value;
        }
        
		/**
		 * Used after Add, where the dialog already supplies the type's index into the legal types.
		 */
		InputPort(String name, DataType[] legalDataTypes, int typeIndex, Object value) {
			portName_ = name;
			dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex], legalDataTypes);
			value_ = value;
        }
 
		 void setPort(Port1 port) {
		     port_ = port; 		  
		 }
		 
		 Port1 getPort() {
			 return port_;
		 }
		 
		 String getName() {
			 return portName_;
		 }
		 
		 void setName(String name) {
			 portName_ = name;
		 }
		 
		 DataType getDataType() {
			 return dataType_.getDataType();
		 }
		 
		 String getDataTypeAsString() {
			return dataType_.get();
		 }
		 
		 /**
		  * The index is applied to the legal values reported by dataType_, so it must be within
		  * that array.
		  */
		 void setDataTypeAsInt(int index) throws Exception {
			 String[] allTypes = dataType_.getLegalValues();
			 dataType_.set(allTypes[index]);
		 }
		 
		 /**
		  * Returns -1 when the current type name is not among the legal values.
		  */
		 int getDataTypeAsInt() {
			 String typeName = dataType_.get();
			 String[] allTypes = dataType_.getLegalValues();
			 int i = 0;
			 int index = -1;
			 while (i < allTypes.length) {
				 if (allTypes[i].equals(typeName)) {
					 index = i;
					 break;
				 }
				 i++;
			 }
			 return index;			 
		 }

		 Object getValue() {
		     return value_;
		}
		 
		 /**
		  * Reads the live value from the Port1. With no port, or when reading throws, it returns
		  * VTInteger(0), so the Edit dialog then starts from 0 and getImageFromPort finds no
		  * image.
		  */
		 VTBase getVTValue() {
			 if (port_ != null) {
				 VTBase vtValue = null;
				 try {
				 	vtValue = port_.getValue();
				 } catch (Exception e) {
					 vtValue = new VTInteger(0);
				 }
				 return vtValue;
			 } else {
				 return new VTInteger(0);
			 }
		 }

		 /**
		  * Starts from the cached value. For a patched port it uses the live value instead, with
		  * the localized source address in brackets, for example "5 [source]". If reading the port
		  * fails, the cached text is kept.
		  */
		 public String getDisplayValue() {
			 String value = value_.toString();
			 // Unlinked ports and rows without a Port1 show the cached value.
			 if (port_ != null && port_.isPatched()) {
        	     VTPortAddress portAddress = port_.getPatchSource();
        	     try {
            	     if (portAddress == null) {
            	    	 value = port_.getValue().toString();
            	     } else {
            	         value = port_.getValue().toString() 
            	             + " [" + portAddress.getLocalizedPortAddress() + "]";
            	     }
        	     } catch (Exception e) {
        	    	 // ignore
        	     }
			 }
			 return value;
		 }
		 
		 void setValue(Object value) {
		     value_ = value;
		 }
		 
		 /**
		  * With a Port1, the answer is reread from isPatched and cached; without one, the cached
		  * flag is returned, which removeLink can reset.
		  */
		 boolean isLinked() {
			 if (port_ != null) {
			     isLinked_ = port_.isPatched();
			 }
			 return isLinked_;
		 }
		 void removeLink() {
			 isLinked_ = false;
		 }
	}
	
	/**
	 * Cell editor for the two delete-button columns. It rebuilds its button panel for the row an
	 * event points at and forwards every editor call to a ButtonPanelEditor created on first use.
	 */
	class DeleteRowEditor implements TableCellEditor {
		protected InputTable table_;
		/**
		 * Created by selectEditor on the first isCellEditable call. JTable asks isCellEditable
		 * before requesting the editor component, so the forwarding methods below find it set.
		 */
		protected TableCellEditor editor_;
		protected int currRow_ = -1;
		protected JButton removeLinkEd_ = new JButton();
		protected JButton blank_ = new JButton();
		/**
		 * Reused as the target array for Vector.toArray, so a panel with one button fills this
		 * same array.
		 */
		protected AbstractButton[] valueEdButtons_ = new AbstractButton[1];
		protected boolean deleteLink_;
		
		/**
		 * The custom button model keeps the button armed while it is pressed, even if the pointer
		 * leaves, so releasing anywhere still fires the action. The button's name records which
		 * delete it performs, for ButtonPanelEditor's dispatch.
		 */
		DeleteRowEditor(InputTable table, boolean deleteLink) {
	        // setArmed(false) during a press is turned into true, which keeps the press alive when
	        // the hover editor moves or the cell repaints.
	        DefaultButtonModel modelUnlink = new DefaultButtonModel() {
	            public void setArmed(boolean b) {
	                boolean armed = b;
	                if (!b && isPressed()) {
	                    armed = true;
	                }
	                super.setArmed(armed);
	            }
	        };
	        table_ = table;
	        deleteLink_ = deleteLink;
	        removeLinkEd_.setModel(modelUnlink);
			// The icon is loaded relative to this class's package as images/RemovePort.png.
			Class clas = getClass();
			ImageIcon removeIcon =  new ImageIcon(clas.getResource("images/RemovePort.png"));
			removeLinkEd_.setIcon(removeIcon);
			removeLinkEd_.setMargin(new Insets(0,0,0,0));
			if (deleteLink_) {
				removeLinkEd_.setName(REMOVE_LINK_BUTTON);
			} else {
				removeLinkEd_.setName(REMOVE_PORT_BUTTON);
			}
			removeLinkEd_.setBackground(TABLE_BACKGROUND_COLOR);
			blank_.setName(BLANK_BUTTON);
			blank_.setBackground(TABLE_BACKGROUND_COLOR);
			blank_.setContentAreaFilled(false);
			blank_.setOpaque(true);
			blank_.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

        /**
         * Forwards to the ButtonPanelEditor built by selectEditor for the current row.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public Object getCellEditorValue() {
            return editor_.getCellEditorValue();
        }

        public boolean stopCellEditing() {
         	return editor_.stopCellEditing();
        }

        public void cancelCellEditing() {
            editor_.cancelCellEditing();
        }

        /**
         * Rebuilds the button panel for the row under the event before answering. Mouse-move
         * events are always accepted, which lets mouseMoved start hover editing.
         */
        public boolean isCellEditable(EventObject anEvent) {
            selectEditor(anEvent);
            if (anEvent instanceof MouseEvent) {
            	if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            		return true;
            	} else {
            		return editor_.isCellEditable(anEvent);
            	}
            } else {
            	return editor_.isCellEditable(anEvent);
            }
        }

        public void addCellEditorListener(CellEditorListener l) {
            editor_.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            editor_.removeCellEditorListener(l);
        }

        /**
         * If no editor exists yet, one is built from the event, which is then cast to MouseEvent.
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            if (editor_ == null) {
                selectEditor((MouseEvent)anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

        /**
         * Uses the row under the pointer for mouse events and the selection anchor otherwise. The
         * remove button is included when this editor deletes ports, or when the row is linked. The
         * first call creates the ButtonPanelEditor; later calls swap in the new panel.
         */
        protected void selectEditor(EventObject anEvent) {
        	int row;
            if (anEvent instanceof MouseEvent) {
                row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
            } else {
                row = table_.getSelectionModel().getAnchorSelectionIndex();
            }
            currRow_ = row;
            Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
        	// The model makes column 3 editable only on linked rows, so this editor always gets a
        	// button when it is reached.
        	if (((InputTableModel)table_.getModel()).getPort(row).isLinked() || !deleteLink_) {
        		buttonsEd.insertElementAt(removeLinkEd_, 0);
        	}
            // With one button the result is the same one-element array, now holding removeLinkEd_.
            valueEdButtons_ = buttonsEd.toArray(valueEdButtons_);            	    
            ButtonPanelRenderer valueButtonEdPanel = 
                new ButtonPanelRenderer(valueEdButtons_, BUTTON_WIDTH);
            // Reusing the editor keeps the same listener registrations on the table, while
            // replacePanel moves the button listeners to the new panel.
            if (editor_ == null) {
            	editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
            } else {
            	((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
            }
        }
	}

	/**
	 * Panel of buttons for a button cell, laid out right to left in BUTTON_WIDTH slots. It serves
	 * both as renderer and as the component shown by ButtonPanelEditor.
	 */
	class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
		AbstractButton[] buttons_;
		
	    /**
	     * Slots are filled from the right: with width 34 and two buttons, the first goes to x = 17
	     * and the second to x = 0. With width 17 and one button, it goes to x = 0.
	     */
	    ButtonPanelRenderer(AbstractButton[] buttons, int width) {
	    	setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	        int height = TABLE_ROW_HEIGHT;
	        XYLayout layout = new XYLayout(width, height);
	        setLayout(layout);
	        setSize(width, height);
	        buttons_ = new AbstractButton[buttons.length];
	        // The number of slots that fit, minus one, is the leftmost position counted from 0.
	        int buttonPlace = width / BUTTON_WIDTH - 1;
	        for (int i = 0; i < buttons.length; i++) {
	        	buttons_[i] = buttons[i];
	        	buttons_[i].setFocusPainted(false);
	        	add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, TABLE_ROW_HEIGHT));
	        	// The panel ends with the last button's tooltip, which is the remove button's
	        	// tooltip when there is only one.
	        	setToolTipText(buttons_[i].getToolTipText());
	        	buttonPlace--;
	        }
	        setOpaque(true);
	    }
	    
	    /**
	     * When selected, only blank buttons take the selection colour, and the panel gets the
	     * selection border; the remove button keeps its own look. When not selected, every button
	     * is reset to the table background, so colours from an earlier selected render do not
	     * persist.
	     */
	    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
	        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	        // The loop also restores the fill and opacity of blank buttons before the selection
	        // colour is painted.
	        if (isSelected) {
	            for (int i = 0; i < buttons_.length; i++) {
	            	if (buttons_[i].getName().equals(BLANK_BUTTON)) {
		            	buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
		            	buttons_[i].setContentAreaFilled(false);
		            	buttons_[i].setOpaque(true);
		            	setBorder(BorderFactory.createCompoundBorder(
		            	    BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
		            	    BorderFactory.createEmptyBorder(0,0,0,0)));
	            	}
	            }
	        } else {
	        	// The buttons are shared across renders, so unselected rows must reset the colour
	        	// set by an earlier selected render.
	        	for (int i = 0; i < buttons_.length; i++) {
	        		buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
	        	}
	        }	        
	        return this;
	    }
	    	
	    AbstractButton[] getButtons() {
	    	return buttons_;
	    }
	   
	}
	
    /**
     * Editor shown when a button cell is clicked or hovered. It tracks which button was pushed and
     * turns clicks into removePort or removeLink on the table. The checkbox passed to
     * DefaultCellEditor is only a base for the superclass.
     */
    class ButtonPanelEditor extends DefaultCellEditor implements ActionListener, MouseListener {
        private ButtonPanelRenderer panel_;
        /**
         * One flag per panel button, set in actionPerformed and cleared by getCellEditorValue.
         */
        private boolean[] isPushed_;
        private InputTable table_;
        /**
         * Row this editor was opened on. A click can clear the table selection, and removePort and
         * removeLink act on the selected row, so this row is reselected before they run.
         */
        private int lastRowSelected_;
		
		ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, InputTable table) {
			super(checkBox);
			panel_ = panel;
			table_ = table;
			// A single click starts editing, so one click on a delete button both opens the editor
			// and presses the button.
			super.setClickCountToStart(1);
		    AbstractButton[] buttons = panel_.getButtons();
		    isPushed_ = new boolean[buttons.length];
	    	for (int i = 0; i < buttons.length; i++) {
	    		buttons[i].addActionListener(this);
	    		buttons[i].addMouseListener(this);
				isPushed_[i] = false;
	    	}
		}		
		
        /**
         * Listeners are detached from the old buttons before being added to the new ones. Since
         * selectEditor reuses the same remove button, this keeps exactly one listener on it and
         * each click acts once.
         */
        void replacePanel(ButtonPanelRenderer panel) {
        	AbstractButton[] buttons = panel_.getButtons();
	    	for (int i = 0; i < buttons.length; i++) {
	    		buttons[i].removeActionListener(this);
	    		buttons[i].removeMouseListener(this);
	    	}
        	panel_ = panel;
		    buttons = panel_.getButtons();
		    isPushed_ = new boolean[buttons.length];
	    	for (int i = 0; i < buttons.length; i++) {
	    		buttons[i].addActionListener(this);
	    		buttons[i].addMouseListener(this);
				isPushed_[i] = false;
	    	}
		}		

        /**
         * Records the row and, if selected, makes the table selection match it. In the 3D look and
         * feel the panel gets the selection border; otherwise it gets an empty border.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        	lastRowSelected_ = row;
            if (isSelected) {
            	table.getSelectionModel().setSelectionInterval(row, row);
            	if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	            	panel_.setBorder(BorderFactory.createCompoundBorder(
	        	            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
	        	            BorderFactory.createEmptyBorder(0,0,0,0)));                   
               	} else {        	            	    
            	    panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
               	}
            } else {
            	panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));                   
            }
            return panel_;
        }

        /**
         * Clears all push flags and returns the panel's last button, or null for an empty panel.
         */
        public Object getCellEditorValue() {
        	AbstractButton pushed = null;
        	for (int i = 0; i < isPushed_.length; i++) {
				isPushed_[i] = false;
        	}
			if (isPushed_.length > 0) {
                pushed = panel_.getButtons()[isPushed_.length-1];
			}
            return pushed;
        }
        
        /**
         * Marks the pushed button by name, restores the row selection if it was lost, and
         * dispatches on the name. It then stops editing, so the table reads the model again after
         * a row or link is gone.
         */
        public void actionPerformed(ActionEvent e) {
   	        String buttonName = ((AbstractButton)e.getSource()).getName();
   	        AbstractButton buttons[] = panel_.getButtons();
   	        for (int i = 0; i < buttons.length; i++)
   	        {
   	        	if (buttons[i].getName().equals(buttonName)) {
   	        	 	isPushed_[i] = true;
   	        	}
   	        }
	        // Restoring lastRowSelected_ gives removePort and removeLink a valid selected row.
	        if (table_.getSelectedRow() == -1) {
	        	table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
	        }
   	        // Dispatch is by the component name set in the DeleteRowEditor and DeleteRowRenderer
   	        // constructors.
   	        if (buttonName.equals(REMOVE_PORT_BUTTON)) {	        	
   	            table_.removePort();
   	        }
   	        else if (buttonName.equals(REMOVE_LINK_BUTTON)) {
   	            table_.removeLink();
   	        }
   	        // Editing must stop after removal, because the row that owned this editor may no
   	        // longer exist.
   	        fireEditingStopped();
   	    }

        /**
         * Accepts mouse-move events so hover highlighting can open the editor without a click;
         * other events follow DefaultCellEditor, which needs one click.
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
            	if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            		return true;
            	} else {
            		return super.isCellEditable(anEvent);
            	}
            } else {
            	return super.isCellEditable(anEvent);
            }
        }
        
        /**
         * Reselects the editor's row on press, so a following removal targets the row under the
         * button.
         */
        public void mousePressed(MouseEvent e) {
          	table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
        }

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Ends editing on release, so the cell goes back to its renderer even if no action fired.
         */
        public void mouseReleased(MouseEvent e) {
            fireEditingStopped();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Renderer for the delete-button columns. Each cell gets exactly one button slot: the remove
     * button when this column deletes ports or the row is linked, and a blank filler otherwise.
     */
    class DeleteRowRenderer implements TableCellRenderer {
	    protected JButton removeLink_ = new JButton();
		protected AbstractButton[] valueButtons_ = new AbstractButton[1];
		/**
		 * Holds one blank, which is enough because a cell never needs more than one filler.
		 */
		protected Vector<JButton> blanks_ = new Vector<JButton>();
		protected boolean deleteLink_;
	    
		DeleteRowRenderer(String tooltip, boolean deleteLink) {
			deleteLink_ = deleteLink;
			Class clas = getClass();
			ImageIcon removeIcon =  new ImageIcon(clas.getResource("images/RemovePort.png"));
			removeLink_.setIcon(removeIcon);
			removeLink_.setBackground(TABLE_BACKGROUND_COLOR);
			removeLink_.setMargin(new Insets(0,0,0,0));
			removeLink_.setName(REMOVE_LINK_BUTTON);
			removeLink_.setToolTipText(tooltip);
	    	JButton blank1 = new JButton();
			blank1.setName(BLANK_BUTTON);
			blank1.setBackground(TABLE_BACKGROUND_COLOR);
			blank1.setContentAreaFilled(false);
			blank1.setOpaque(true);
			blank1.setBorder(new EmptyBorder(0, 0, 0, 0));
			blanks_.add(blank1);
    	}

	    /**
	     * Rebuilds a ButtonPanelRenderer per call, so the button shown follows the row's current
	     * link state.
	     */
	    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
	    	Component renderer = null;
    	    InputTable inputTable = (InputTable)table;
	    	InputTableModel model = (InputTableModel)inputTable.getModel();
    	    InputPort port = model.getPort(row);
    		Vector<AbstractButton> buttons = new Vector<AbstractButton>();
    		// Rows are counted as linked when their Port1 is patched, so the button appears as
    		// soon as a link is made.
    		if (port.isLinked() || !deleteLink_) {
    			buttons.insertElementAt(removeLink_, 0);
    		}
    		// Pads to exactly one slot: 0 blanks when the remove button is present, and 1 blank
    		// for an unlinked row in the link column.
    		int numBlankButtons = 1 - buttons.size();
    		for (int b = 0; b < numBlankButtons; b++) {
    			buttons.add(blanks_.get(b));
    		}
    		valueButtons_ = buttons.toArray(valueButtons_);
    		ButtonPanelRenderer valueButtonPanel = 
    			new ButtonPanelRenderer(valueButtons_, BUTTON_WIDTH);
    		renderer = valueButtonPanel.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
    		return renderer;
	    }
	}
	    
    /**
     * Renderer for the name, type and value columns: a single left-aligned label inside a bordered
     * panel, restyled on every call.
     */
    class TextCellRenderer extends JPanel implements TableCellRenderer {
    	private JLabel label_;
    	
    	TextCellRenderer() {
		    setLayout(new BorderLayout());
		    label_ = new JLabel();
		    label_.setHorizontalAlignment(JLabel.LEFT);
		    label_.setOpaque(true);
    	}
    	
	    /**
	     * The label is removed and re-added on each call and its colours, border and text are
	     * reset, since the panel is shared by all rows. Value cells of patched ports show the live
	     * value plus the bracketed source address in the linked colours.
	     */
	    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
		    InputTableModel model = (InputTableModel)table.getModel();
		    Port1 port = model.getPort(row).getPort();
		    
		    // Clearing first ensures each call adds the label only once.
		    removeAll();
	        label_.setBorder(new EmptyBorder(0, 3, 0, 0));
		    if (isSelected) {
		        label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
		        label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
		        setBorder(BorderFactory.createCompoundBorder(
		            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
		            BorderFactory.createEmptyBorder(0,0,0,0)));  
		    } else {
		    	setBorder(new EmptyBorder(0,0,0,0));
		        label_.setBackground(TABLE_BACKGROUND_COLOR);
		        label_.setForeground(TABLE_FOREGROUND_COLOR);
		    }
		    // Columns 1 and 2 get a name or type string from the model and show it as is.
		    if (column == 1) {
		        add(label_, BorderLayout.CENTER);
		    	label_.setText(value.toString());
		    } else if (column == 2) {  
		        add(label_, BorderLayout.CENTER);
		    	label_.setText(value.toString());
		    } else if (column == 4) {  
			    // Without a Port1, or for an unpatched port, the model's cached value is shown,
			    // and null appears as empty text.
			    if (port != null) {
				    if (port.isPatched()) {
		    	        if (isSelected) {
		                    label_.setForeground(LINKED_SEL_TEXT_COLOR);
		                } else {
		                	label_.setForeground(LINKED_TEXT_COLOR);
		                }
		        	    VTPortAddress portAddress = port.getPatchSource();
		        	    try {
	            	       if (portAddress == null) {
		            	      label_.setText(port.getValue().toString());
	            	       } else {
		            	      label_.setText(port.getValue().toString() 
	            	            + " [" + portAddress.getLocalizedPortAddress() + "]");
	            	       }
		        	    } catch (Exception e) {
		        	    	label_.setText(value.toString());
		        	    }
			        } else {
			        	if (value != null) {
				        	label_.setText(value.toString());
			        	} else {
			        		label_.setText("");
			        	}
				    }
			    } else {
			    	if (value != null) {
			    		label_.setText(value.toString());
			    	} else {
			        		label_.setText("");
			    	}
			    }
		        add(label_, BorderLayout.CENTER); 
		    }
		    // The label is always enabled, so text is drawn at full contrast even in linked rows.
		    label_.setEnabled(true);
		    return this;
	    }
    }
    
}
