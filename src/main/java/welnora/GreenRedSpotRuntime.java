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
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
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

/**
 * Display an overview of the tool state and status as presented in the
 * Assistant mode.  GreenRedSpotRuntime is a child of the BaseToolRuntime class
 * and is displayed in the Assistant tabs.  It holds the inner class
 * GreenRedSpotSummaryPanel, used by the VPM Assistant to display runtime
 * information.
 */
public class GreenRedSpotRuntime extends BaseToolRuntime {

	/**
	 * Instantiates a GreenRedSpotRuntime object.  The call to GreenRedSpotSummaryPanel
	 * creates a new view onto the input data.
	 *
	 * @param tool - the tool that was clicked on in the specification view
	 * @param setupNotifier - object of the class that implements the notifyAssitant Function
	 */
	public GreenRedSpotRuntime(Tool1 tool, SetupNotifier setupNotifier){
		super(tool, setupNotifier);
		// The panel is built before runtimePanel_ is assigned, so the getToolOutput call inside
		// its constructor still sees runtimePanel_ as null. That first port list therefore never
		// contains the image port. Later calls through getToolRuntimePorts rebuild the list once
		// the field is set.
		runtimePanel_ = new GreenRedSpotSummaryPanel(tool, setupNotifier);
	}
	   
	/**
	 * getToolOutput - Returns the list of tool outputs (ports).
	 * 
	 * @return ToolSetupSupport.ToolOutput
	 */
	ToolSetupSupport.ToolOutput getToolOutput() {

		//
		// Add the ports
		//
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(169);
		// These port names must match the strings the get methods below pass to getProperty and
		// use as portValues keys. Renaming one here without the other leaves its field or checkbox
		// unchanged.
		toolOutput.addPort("Delay", DataType.kInteger, false);
		toolOutput.addPort("Dwell", DataType.kInteger, false);
		toolOutput.addPort("Enable Green Spot", DataType.kBoolean, false);
		toolOutput.addPort("Enable Red Spot", DataType.kBoolean, false);
		// Add the fixed Image port
		// The VPM Assistant ToolOutput object is populated from variable
		// settings made when the "Show Images" property was set
		if (runtimePanel_ != null){
			((GreenRedSpotSummaryPanel)runtimePanel_).showImageValues();
			// The image port is added only when showImageValues has found both an image task and a
			// port name. Otherwise the list holds just the four fixed ports.
			if (runtimePanel_.imageTask_ != null && runtimePanel_.imagePortName_ != null){
				toolOutput.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_, runtimePanel_.imageType_, false);
			}
		}

		return toolOutput;
	}

	/**
	 * GreenRedSpotSummaryPanel - panel to be displayed in the
	 * tab of the VPM Assistant mode.  This inner class is subclassed from BaseRuntimePanel.
	 */
	class GreenRedSpotSummaryPanel extends BaseRuntimePanel {
		
		/**
		 * Utility console function to display text to the screen and 
		 * to output diagnostics 
		 */
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		
		/**
		 * ordinal number of this panel within the Assistant set of tabs
		 */
		private int ordinal_;
		
		/**
		 * Check boxes
		 */
		private JCheckBox greenSpotCheck_;private JCheckBox redSpotCheck_;
		private JButton runButton_;
		
		/**
		 * Text fields
		 */
		private JTextField dwellLengthText_;private JTextField delayLengthText_;
		
		/**
		 * Labels
		 */
		private JLabel dwellLengthLabel_;private JLabel delayLengthLabel_;
		private JLabel millisecondsLabel1_; private JLabel millisecondsLabel2_;
		private JPanel stateGridOuterPanel_;
		/**
		 * Table to display outputs
		 */
		private ArrayList<JLabel> outputHeader_ = new ArrayList<JLabel>();
		private JLabel onStateLabel_;
		private JLabel offStateLabel_;
		private JLabel noChangeStateLabel_;
		private JLabel outputStateLabel_;
		private int numOutputs_ = 0;

		/**
		 * Constructor
		 * Declares all components.  Add the components to the panel.
		 * 
		 * @param tool - object handle from which properties are returned  from the vpm specification
		 * @param setupNotifier - object whose class implements the notifyAssistant function.  The
		 * notifyAssistant function is called when runtime events require the Assistant to be notified.
		 */
		GreenRedSpotSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
			
			// The base constructor runs first, so inherited fields such as lowerHalf_ exist before
			// the code below uses them.
			super(tool, setupNotifier);
			
			// Set the Ports collection to be displayed in the output table
			toolRuntimePorts_ = GreenRedSpotRuntime.this.getToolOutput();

			// Contruct the panels in the top half and bottom half of the panel
			addPanelUpperHalf();
			// lowerHalf_ must already exist here, because the setup panel is added to it at the
			// end of the constructor.
			addPanelLowerHalf();

			JPanel outerSetupPanel = new JPanel();
			((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Negative insets pull the contents outward past the panel edge to tighten the spacing
			// around the setup area.
			outerSetupPanel.setBorder(new EmptyBorder(-1,-6, -5,-5));
			JPanel setupPanel = new JPanel();
			setupPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(0);
			setupPanel.setBorder(new EmptyBorder(-5,0,0,0));
			outerSetupPanel.add(setupPanel);
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			if (!ToolSetupSupport.useSystemFont()){
				// Fixed pixel sizes apply only with the tool's own fonts. With the system font,
				// the layout sizes the panel from its contents.
				buttonPanel.setPreferredSize(new Dimension(441, 25));
			}

			setupPanel.add(buttonPanel);
			JPanel delayPanel = new JPanel();
			((FlowLayout)delayPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			Font borderFont = delayPanel.getFont();

			// The border title uses the panel's default font unless the tool's own fonts are in
			// use.
			if(!ToolSetupSupport.useSystemFont()) borderFont = BOLD_FONT;
			CompoundBorder delayBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							Localizer.getString("Green_Red_Spot_Setup_Options_BorderTitle"),
							TitledBorder.LEFT, 
							TitledBorder.TOP,
							borderFont,Color.BLACK),
							new EmptyBorder(-5,-5,0,-5));
			
			delayPanel.setBorder(delayBorder);
			if (!ToolSetupSupport.useSystemFont()){
				delayPanel.setPreferredSize(new Dimension(441, 65));
			}

			JPanel timingPanel = new JPanel();
			timingPanel.setLayout(new GridBagLayout());
			timingPanel.setBackground(BACKGROUND_COLOR);
			delayPanel.add(timingPanel);
			
			// Create checkboxes
			greenSpotCheck_ = new JCheckBox(Localizer.getString("Green_Red_Spot_Setup_Options_Greenspot_Checkbox"));
			greenSpotCheck_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Options_Greenspot_Checkbox_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()){
				greenSpotCheck_.setFont(PLAIN_FONT);
			}
			// The checkboxes, the Run button and the text fields are disabled, so this panel
			// displays values but does not accept edits.
			greenSpotCheck_.setEnabled(false);
			
			redSpotCheck_ = new JCheckBox(Localizer.getString("Green_Red_Spot_Setup_Options_Redspot_Checkbox"));
			redSpotCheck_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Options_Redspot_Checkbox_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()){
				redSpotCheck_.setFont(PLAIN_FONT);
			}
			redSpotCheck_.setEnabled(false);
			
			runButton_ = new JButton(Localizer.getString("Run"));
			runButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
			if (!ToolSetupSupport.useSystemFont()){
				runButton_.setFont(PLAIN_FONT);
				runButton_.setPreferredSize(new Dimension(58, 21));
			}
			else
				runButton_.setPreferredSize(new Dimension(60, 25));
			// Disabled like the other controls, so the button is display only.
			runButton_.setEnabled(false);
			
			// Create text fields for strings and labels
			dwellLengthLabel_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_Dwell"));
			if (!ToolSetupSupport.useSystemFont()){
				dwellLengthLabel_.setFont(PLAIN_FONT);
				dwellLengthLabel_.setPreferredSize(new Dimension(25, 21));
			}
			dwellLengthText_ = new JTextField();
			dwellLengthText_.setHorizontalAlignment(JTextField.RIGHT);
			if (!ToolSetupSupport.useSystemFont()){
				dwellLengthText_.setFont(PLAIN_FONT);
			}
			if (!ToolSetupSupport.useSystemFont()){
				dwellLengthText_.setPreferredSize(new Dimension(50, 18));
			}else{
				// Only the width is forced to 70; the height comes from the system font's
				// preferred size.
				dwellLengthText_.setPreferredSize(new Dimension(70, dwellLengthText_.getPreferredSize().height));
			}
			dwellLengthText_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Set_Dwell_Tooltip"));
			delayLengthLabel_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_Delay"));
			if (!ToolSetupSupport.useSystemFont()){
				delayLengthLabel_.setFont(PLAIN_FONT);
				delayLengthLabel_.setPreferredSize(new Dimension(25, 21));
			}
			delayLengthText_ = new JTextField();
			delayLengthText_.setHorizontalAlignment(JTextField.RIGHT);
			if (!ToolSetupSupport.useSystemFont()){
				delayLengthText_.setFont(PLAIN_FONT);
			}
			if (!ToolSetupSupport.useSystemFont()){
				delayLengthText_.setPreferredSize(new Dimension(50, 18));
			}else{
				// Only the width is forced to 70; the height comes from the system font's
				// preferred size.
				delayLengthText_.setPreferredSize(new Dimension(70, delayLengthText_.getPreferredSize().height));
			}
			delayLengthText_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Set_Delay_Tooltip"));
			millisecondsLabel1_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_MS_Label"));
			millisecondsLabel2_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_MS_Label"));
			if (!ToolSetupSupport.useSystemFont()){
				millisecondsLabel1_.setFont(PLAIN_FONT);
				millisecondsLabel2_.setFont(PLAIN_FONT);
			}
			
			setupPanel.add(delayPanel);
			GridBagConstraints gbc;
			
			// Rows 1 and 2 pair the green spot checkbox with dwell and the red spot checkbox with
			// delay. Each row's text field is in column 3 and its milliseconds label in column 4.
			gbc = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,10), 0,0);
			timingPanel.add(greenSpotCheck_, gbc);

			gbc = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,10), 0,0);
			timingPanel.add(redSpotCheck_, gbc);
			
			gbc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,10), 0,0);
			// The strut reserves 180 pixels in column 1, separating the checkboxes in column 0
			// from the labels in column 2.
			timingPanel.add(Box.createHorizontalStrut(180), gbc);
			
			gbc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,10), 0,0);
			timingPanel.add(Box.createHorizontalStrut(180), gbc);
			
			gbc = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,5), 0,0);
			timingPanel.add(dwellLengthLabel_, gbc);

			gbc = new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,5), 0,0);
			timingPanel.add(delayLengthLabel_, gbc);

			gbc = new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0);
			timingPanel.add(dwellLengthText_, gbc);

			gbc = new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0);
			timingPanel.add(delayLengthText_, gbc);

			gbc = new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0);
			timingPanel.add(millisecondsLabel1_, gbc);

			gbc = new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0);
			timingPanel.add(millisecondsLabel2_, gbc);

			
			// The 380 pixel strut pushes the Run button toward the right edge of the 441 pixel
			// wide button panel.
			buttonPanel.add(Box.createHorizontalStrut(380));
			buttonPanel.add(runButton_);
			
			// The whole setup area goes into the lower half built by addPanelLowerHalf.
			lowerHalf_.add(outerSetupPanel);

		}
		
		/**
		 * imageChanged - Handles "Show Images" for a given port name.
		 * 
		 * @param portValues - Image value key:value pair collection from the RT running model
		 * 
		 * @return boolean - true if the image is handled and the image panel is updated; otherwise false.
		 */
		@Override
		public boolean imageChanged(Hashtable portValues){

			WTImage wtImage;

			boolean imageOK = false;
			// Without both an image task and a port name there is nothing to look up, so the
			// method reports that no image was handled.
			if (imageTask_ != null && imagePortName_ != null){

				ErrorTypeHolder eth = new ErrorTypeHolder();

				// The image key is the task's full tool name, then ":", then the port name. If no
				// image is stored under that key, the method returns false and the image panel
				// keeps its last image.
				wtImage = (WTImage)portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) 
						+ ":" + imagePortName_);
				if (wtImage != null){
					imagePanel_.updateImage(wtImage);
					imageOK = true;
				}
			}
			return imageOK;
		}

		/**
		 * Pass the VDI Tool object to the ToolRuntimePanel and to the ImagePanel
		 * 
		 * @param tool - the runtime tool instance
		 */
		@Override
		protected void setToolInstance (Runnable1 tool) {
			// The base panel and the image panel both need the same tool instance. Without the
			// second call, "Show Image" ports would receive no images.
			super.setToolInstance(tool);
			// Pass the connection to the Image Panel for receiving
			// Images for those ports marked "Show Image"
			imagePanel_.setToolInstance(tool);
		}
		
		/**
		 * setSetupOrdinal - Save the ordinal number of this panel within the Assistant tabs
		 * 
		 * @param ordinal
		 */
		void setSetupOrdinal(int ordinal){
			ordinal_ = ordinal;
		}
		
		/**
		 * getSetupOrdinal - Return the ordinal number of this panel
		 */
		int getSetupOrdinal(){
			return ordinal_;
		}

		/**
		 * setPollingPaused - this panel does nothing when polling is paused
		 * 
		 * @param value
		 */
		@Override
		public void setPollingPaused(boolean value){

		}
		
		/**
		 * setPollingPaused - this panel does nothing with the passed in port values
		 * 
		 * @param portValues
		 */
		@Override
		public void setPollingPaused(Hashtable portValues){

		}

		/**
		 * Returns the latest list of Ports that can be shown in the table & images
		 * The Ports collection may change depending on the state of the runtime diagram.
		 *
		 * @return ToolOutput returns the Ports collection from the getToolOutput function
		 */
		@Override
		public ToolSetupSupport.ToolOutput getToolRuntimePorts() {

			//Get the list of ports to display in the Summary table
			toolRuntimePorts_ = GreenRedSpotRuntime.this.getToolOutput();
			
			//Call the parent to return the list
			return super.getToolRuntimePorts();
		}


		/**
		 * Method that is called on enter of the tab panel and sets the initial state of the panel 
		 * Copies runtime values from vdi to the current panel
		 */
		@Override
		public void enterPanel( ) {
			
			// The base panel state is set up first. showImageValues then runs before the port
			// reads so the image task and port name are current for the image panel.
			super.enterPanel();
			// Save the current Image value
			// set the ImageTask & port names
			showImageValues();
			//Get runtime data from each port and fill in the data in the panel. 
			getDelay(null);
			getDwell(null);
			getEnableGreenSpot(null);
			getEnableRedSpot(null);
		}

		protected void showImageValues() {
			// Fills the image task, port name and type that getToolOutput and imageChanged read.
			super.findImageValues();
		}
		
		/**
		 * Displays the value of the "Delay" port, read from the tool when
		 * portValues is null, otherwise from portValues
		 * 
		 * @param portValues
		 */
		private void getDelay(Hashtable portValues){
			try {
				
				String portName = "Delay";

				WTInteger wtDelay = null;
				Port1 port = null;
				boolean portPatched = false;

				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null){
					port = (Port1)propRef.getProperty();
					// The property is assumed to be a Port1. A different type throws a
					// ClassCastException, which the catch below reports.
					portPatched = port.isPatched();
				}
				// Only a null portValues reads from the tool's port. If the port cannot be found
				// as well, wtDelay stays null and the field keeps its previous text.
				if (portValues == null && port != null){
					VTInteger vtDelay = (VTInteger)port.getValue();
					wtDelay = (WTInteger)vtDelay.getAsWTBase();
				}else if(portValues != null){
					// The key is fullToolName_ followed directly by the port name, with nothing
					// inserted between them. The image lookup in imageChanged adds ":" between
					// tool and port instead.
					wtDelay = (WTInteger)portValues.get(fullToolName_ + portName);
				}				
									
				// Redisplay the data
				if (wtDelay != null){
					delayLengthText_.setText(Integer.toString(wtDelay.getVal()));
					updatePatchedState(delayLengthText_, portPatched);
				}
				// The field is disabled on every path, even when no value was read, because it
				// only displays the port value.
				delayLengthText_.setEnabled(false);

			} catch (Exception ex) {
				// Any failure, including a bad cast or a missing key type, is shown as a message
				// and leaves the panel as it was, so the remaining get calls in enterPanel still
				// run.
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Displays the value of the "Dwell" port, read from the tool when
		 * portValues is null, otherwise from portValues
		 * 
		 * @param portValues
		 */
		private void getDwell(Hashtable portValues){
			try {
				
				String portName = "Dwell";

				WTInteger wtDwell = null;
				Port1 port = null;
				boolean portPatched = false;

				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null){
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null){
					VTInteger vtDwell = (VTInteger)port.getValue();
					wtDwell = (WTInteger)vtDwell.getAsWTBase();
				}else if(portValues != null){
					wtDwell = (WTInteger)portValues.get(fullToolName_ + portName);
				}				
									
				// Redisplay the data
				if (wtDwell != null){
					dwellLengthText_.setText(Integer.toString(wtDwell.getVal()));
					updatePatchedState(dwellLengthText_, portPatched);
				}
				// Disabled on every path for the same reason as the delay field.
				dwellLengthText_.setEnabled(false);

			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Displays the value of the "Enable Green Spot" port
		 * 
		 * @param portValues
		 */
		private void getEnableGreenSpot(Hashtable portValues){
			try {
				
				String portName = "Enable Green Spot";

				WTBoolean wtEnableGreenSpot = null;
				Port1 port = null;
				boolean portPatched = false;
				
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null){
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null){
					VTBoolean vtEnableGreenSpot = (VTBoolean)port.getValue();
					wtEnableGreenSpot = (WTBoolean)vtEnableGreenSpot.getAsWTBase();
				}else if(portValues != null){
					wtEnableGreenSpot = (WTBoolean)portValues.get(fullToolName_ + portName);
				}				
									
				// Redisplay the data
				if (wtEnableGreenSpot != null){
					// Unlike the text fields, the checkbox does not get a patched-state update. It
					// is already disabled from construction.
					greenSpotCheck_.setSelected(wtEnableGreenSpot.getVal());
				}

			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Displays the value of the "Enable Red Spot" port
		 * 
		 * @param portValues
		 */
		private void getEnableRedSpot(Hashtable portValues){
			try {
				
				String portName = "Enable Red Spot";

				WTBoolean wtEnableRedSpot = null;
				Port1 port = null;
				boolean portPatched = false;

				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null){
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null){
					VTBoolean vtEnableRedSpot = (VTBoolean)port.getValue();
					wtEnableRedSpot = (WTBoolean)vtEnableRedSpot.getAsWTBase();
				}else if(portValues != null){
					wtEnableRedSpot = (WTBoolean)portValues.get(fullToolName_ + portName);
				}				
									
				// Redisplay the data
				if (wtEnableRedSpot != null){
					redSpotCheck_.setSelected(wtEnableRedSpot.getVal());
				}

			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}

		}

	}	
}
