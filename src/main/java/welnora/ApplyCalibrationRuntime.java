package welnora;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.ApplyCalibrationTool;
import vdcomm.PortDescription;
import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.ApplyCalibrationSetup;
import zenriria.BaseToolSetup;
import zenriria.LinkPanel;
import zenriria.PatchableCheckBox;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class ApplyCalibrationRuntime extends BaseToolRuntime
{

	// -----------------------------------------------------------------------
	//                             Inner Classes
	// -----------------------------------------------------------------------

    /**
    * Class defining the user interface for the
    * Apply Calibration summary panel when running the tool. 
    */
	public class ApplyCalibrationSummaryPanel extends BaseRuntimePanel 
	{
		// -----------------------------------------------------------------------
		//                              Member Variables
		// -----------------------------------------------------------------------	 

		JPanel runButtonPanel_;
        JPanel calibLinkPanel_;
		JPanel portsTablePanel_;

		private JButton  runButton_;
		private PatchableCheckBox overwriteCB_;
		private JButton addPortsButton_;

		// Link Panel
		private LinkPanel linkPanel_;

		// Ports Table
		ApplyCalibrationSetup.PortTableModel	portTableModel_;
		ApplyCalibrationSetup.PortTable			portTable_;


		// -----------------------------------------------------------------------
		//                                Methods
		// -----------------------------------------------------------------------

    	/**
    	 * Constructor for ApplyCalibrationSummaryPanel class.
    	 */
		public ApplyCalibrationSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			// Seeds the runtime ports before createPanels builds the widgets; the port list is
			// rebuilt again on each getToolRuntimePorts call because the tool's port count can
			// change.
			toolRuntimePorts_ = ApplyCalibrationRuntime.this.getToolOutput();
			createPanels();
		}

        /**
         *  Get tool runtime ports.
         */
		public ToolSetupSupport.ToolOutput getToolRuntimePorts()
		{	
			// refresh with changing number of Ports
			toolRuntimePorts_ = ApplyCalibrationRuntime.this.getToolOutput();
			return super.getToolRuntimePorts();
		}

		/**
		 * Handles control entering runtime panel.
		 * Sets columns widths of port table to be equal to table in setup panel.
		 * Reads and displays panel values.
		 */
		public void enterPanel()
		{
			super.enterPanel();

			// Deferred to the event queue so the setup panel's table widths are read after pending
			// layout work; the copy goes setup to runtime here, and exitToolRuntime copies the
			// same three columns back the other way.
			SwingUtilities.invokeLater(new Runnable()
			{
    			public void run()
    			{
					// match column widths with the setup panel's port table
    				ApplyCalibrationSetup myToolSetup = (ApplyCalibrationSetup) ApplyCalibrationRuntime.this.toolSetup_;
    				ApplyCalibrationSetup.ApplyCalibrationSetupPanel setupPanel =
    					(ApplyCalibrationSetup.ApplyCalibrationSetupPanel) myToolSetup.getSetupPanel();
    				// Only columns 1, 2 and 5 are synchronised; any other column keeps its own
    				// width in each table.
    				portTable_.getColumnModel().getColumn(1).setPreferredWidth(
    					setupPanel.portTable_.getColumnModel().getColumn(1).getPreferredWidth());
    				portTable_.getColumnModel().getColumn(2).setPreferredWidth(
    					setupPanel.portTable_.getColumnModel().getColumn(2).getPreferredWidth());
     				portTable_.getColumnModel().getColumn(5).setPreferredWidth(
    					setupPanel.portTable_.getColumnModel().getColumn(5).getPreferredWidth());				
    			}
			});
	
			// Passing null makes readToolInputs rebuild the port rows with createPorts instead of
			// updating values in place, which is the reentry path as opposed to a live update.
			readToolInputs(null);
			readToolOutputs(null);
		}


		/**
		 * Sets the tool instance.
		 * Also sets it on the image panel and the overwrite checkbox.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			overwriteCB_.setToolInstance(toolInstance);
		}

		/**
		 * Reads linked input ports and caches values.
		 * Displays port values in the panel.
		 * Updating is different for "LIVE" update vs reentry to the panel
		 */
		private void readToolInputs(Hashtable portValues)
		{
        	try {			

           		// read link panel
				linkPanel_.refresh(portValues);
            	// Both link buttons are forced off after every refresh, so this panel never allows
            	// linking or unlinking regardless of what refresh enabled.
            	linkPanel_.getLinkButton().setEnabled(false);			// default to unlinked
            	linkPanel_.getUnLinkButton().setEnabled(false);

    			// Update port table
    			if (portValues == null)
    				portTableModel_.createPorts();
    			else
    				portTableModel_.updateValues(portValues);

    			// When portValues is null and an image port row is selected, the lookup inside
    			// throws; that exception is caught there, shown as an error, and the image panel
    			// is cleared.
    			checkForSelectedImagePort(portValues);

				// read overwrite CheckBox input
     			overwriteCB_.refresh(portValues);

        		// repaint port table
       			portTable_.repaint();

    			// Update overwrite CheckBox Visibility
    			overwriteCB_.setVisible(checkForExistingImagePort());
			}
			catch(Exception e) {
    			// Any failure while refreshing is shown to the user rather than propagated, so
    			// later steps in this method are skipped but the panel stays open.
    			displayErrorMessage(e.getMessage());
        	}
		}

		// Check if there is any input port dataType == kGenericImage related vpm:image port. 
    	public boolean checkForExistingImagePort()
    	{
    		boolean imagePortExists =false;
    		// Uses the table's row count to index the model, so it relies on the table showing
    		// every model row in model order.
    		int rows = portTable_.getRowCount();
    		for(int i=0;i<rows;i++)
    		{
    			if(portTableModel_.getPort(i).getDataType()==DataType.kGenericImage)
    			{
    				imagePortExists = true;
    				break;
    			}

    		}

    		return imagePortExists;

    	}

		/**
		 *  Determines if the selected row in the Input Image Ports table
		 *  corresponds to a port in the portTableModel having a dataType
		 *  of kGenericImage, and displays its image if so.
		 */
		public void checkForSelectedImagePort(Hashtable portValues)
		{			
			// Stays null unless the selected row is an image port holding a WTImage, so the image
			// panel is cleared otherwise.
			WTImage wtImage = null;						// the initial state of the displayed image
			int		selRow = portTable_.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected, which leaves the image cleared.
			if( selRow >= 0 )
			{
				if (portTableModel_.getPort(selRow).getDataType()== DataType.kGenericImage )
				{
					// we have an image for ROI -- we need to essentially
					// give the image panel the image to display
					try {
    					Port1 port = portTableModel_.getPort(selRow).getPort1();			// for convenience
    					// Port values are keyed by the tool's full run name, a colon and the port
    					// name; a missing key or a non-image value leaves wtImage null.
    					Object ele = portValues.get(toolInstance_.getVdcommRunFullToolName() + ":" + port.getName());

    					if (ele instanceof WTImage ) 
    					{
    						wtImage = (WTImage) ele;
    					}
    				}
    				catch(Exception ex) {
						displayErrorMessage(ex.getMessage());
					}
    			} 
    		}

			// update the image panel with the selected image (or none)
			imagePanel_.updateImage(wtImage);		
		}

		/**
		 * Tool output ports are not displayed in this panel.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
    		// There are no tool output port to read in this case
       	}
    	
    	/**
    	 * Handles image changed
    	 */
		public boolean imageChanged( Hashtable portValues)
		{
			// Always returns false; callers get no indication of whether the image was accepted.
			boolean imageOK = false;
            readToolInputs(portValues);
			return imageOK;
		}

		/**
		 * Updates ROIs displayed in panel.
		 */
		public void updateROIs()
		{
			// there are no ROIs in this panel so we pass
		}

		/**
		 * Updates ROIs displayed in panel.
		 */
		public void updateROIs(Hashtable portValues)
		{
         	// A null map and a non-null one end the same way, since neither overload does any
         	// work.
         	if (portValues == null) updateROIs();
         	// there are no ROIs in this panel so we pass
		}

		/**
		 * Creates upper and lower halves of panel.
		 */
		private void createPanels() 
		{
			addPanelUpperHalf();	
			addPanelLowerHalf();
			// Must run after addPanelLowerHalf, which creates lowerHalf_ and gives it the
			// BorderLayout used here.
			JPanel lowerPanel = createLowerPanels();
			lowerHalf_.add(lowerPanel, BorderLayout.CENTER);
		}

		/**
		 * Creates the lower half of the panel, which displays the input and output ports.
		 */
		protected void addPanelLowerHalf() 
		{
			///////////////////////////////////////
			// lowerHalfOwner_ - a container whose height is same as lowerHalf_
			///////////////////////////////////////
			lowerHalfOwner_ = new JPanel(new BorderLayout());

			// Must come after lowerHalfOwner_ exists, because createLowerHalfPanel adds lowerHalf_
			// into it.
			createLowerHalfPanel();
			lowerHalf_.setLayout(new BorderLayout());

			// set the upper half
			splitPane_.setTopComponent(upperHalf_);

			// set the bottom panel
			bottomScrollPane_ = new JScrollPane(lowerHalfOwner_);
			// Matches the viewport colour to the content so space below a short panel does not
			// show a different background.
			bottomScrollPane_.getViewport().setBackground(lowerHalfOwner_.getBackground());

			splitPane_.setBottomComponent(bottomScrollPane_);
		}


		/*
		*  Creates lower half panel
		*/
        protected void createLowerHalfPanel()
        {
            lowerHalf_ = new JPanel();

			// 5 pixel gap at top and left
 			EmptyBorder padding = new EmptyBorder(5,5,0,0);
			lowerHalf_.setBorder(padding);
           
            lowerHalfOwner_.add(lowerHalf_, BorderLayout.CENTER);
	    }

        private JPanel createLowerPanels()
		{
            JPanel lowerPanel = new JPanel();

			runButtonPanel_    = createRunButtonPanel();
			calibLinkPanel_     = createCalibLinkPanel();
			// Must run after the outer class has set toolSetup_, because the ports table is
			// created from the setup panel.
			portsTablePanel_   = createPortsTablePanel();

			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());

			outerSection.add(runButtonPanel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0, 0, 0), 0, 0));

			outerSection.add(calibLinkPanel_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(0, 0 ,0 ,0), 0, 0));
           
            lowerPanel.setLayout(new BorderLayout());
 			lowerPanel.add(outerSection, BorderLayout.NORTH);
			lowerPanel.add(portsTablePanel_, BorderLayout.CENTER);
            // very sensitive GUI code so don't monkey with border sizes
			lowerPanel.setBorder(new EmptyBorder(-5,-2,0,0));         
            
            return lowerPanel;
        }

		/**
		 * Creates "Run" button panel.
		 */
		private JPanel createRunButtonPanel()
		{
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
			runButton_ = new JButton(Localizer.getString("Run"));
        	runButton_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Run_Tooltip"));
        	// Run, Add Ports and the overwrite checkbox are created disabled; this panel only
        	// displays setup values.
        	runButton_.setEnabled(false);

            buttonPanel.add(runButton_);

 			if (!ToolSetupSupport.useSystemFont())
			{    
				runButton_.setFont(PLAIN_FONT);
				// The fixed sizes only apply with the custom fonts; with system fonts the layout
				// manager sizes the controls.
				runButton_.setPreferredSize(new Dimension(55, 20));		
			}
                                                     
           return buttonPanel;
        }

		/**
		 * Creates "Calibration" link panel.
		 */
		private JPanel createCalibLinkPanel()
		{
			JPanel linkPanel = new JPanel();

            Font borderFont = this.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {   				
                borderFont = BOLD_FONT;                
            }    

			CompoundBorder border = BorderFactory.createCompoundBorder(
								  		BorderFactory.createTitledBorder(
								  			BorderFactory.createEtchedBorder(),
											Localizer.getString("Apply_Calib_Setup_Calibration_Information"), 
											TitledBorder.LEFT, 
											TitledBorder.TOP,
											borderFont,
											Color.BLACK),
											new EmptyBorder(0,-2,-5,-2));
			linkPanel.setBorder(border);

			// The larger size leaves room for system fonts, which are typically bigger than the
			// custom plain and bold fonts.
			if (!ToolSetupSupport.useSystemFont())
				linkPanel.setPreferredSize(new Dimension(442, 50));
			else
				linkPanel.setPreferredSize(new Dimension(575, 75));

			// create LinkPanel
			linkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Calibration Info");  
			linkPanel_.getLinkButton().setToolTipText(Localizer.getString("Apply_Calib_Setup_Calibration_Information_Link_Tooltip"));
			linkPanel_.getUnLinkButton().setToolTipText(Localizer.getString("Apply_Calib_Setup_Calibration_Information_Unlink_Tooltip"));     
            linkPanel_.getLinkButton().setEnabled(false);				// default to unlinked
            linkPanel_.getUnLinkButton().setEnabled(false);

			if (!ToolSetupSupport.useSystemFont())
			{
				linkPanel_.setBorder(new EmptyBorder(-5,-5 ,-5 ,-5));
				linkPanel_.getLinkSource().setPreferredSize(new Dimension(301, 18));
			}
			else
				linkPanel_.getLinkSource().setPreferredSize(new Dimension(400, 20));

			linkPanel.add(linkPanel_);
			return linkPanel;
		}

		/**
		 * Creates table of port entries and overwrite existing calibration checkbox.
		 */
		private JPanel createPortsTablePanel()
		{
			JPanel portsPanel = new JPanel(new BorderLayout());
	   
			Font borderFont = this.getFont();
			if (!ToolSetupSupport.useSystemFont())
			{   				
				borderFont = BOLD_FONT;                
			}    

			CompoundBorder border = BorderFactory.createCompoundBorder(
		  									BorderFactory.createTitledBorder(
										  		BorderFactory.createEtchedBorder(),
												Localizer.getString("Apply_Calib_Setup_Ports"), 
												TitledBorder.LEFT, 
												TitledBorder.TOP,
												borderFont,
												Color.BLACK),
												new EmptyBorder(0,5 ,5,5));
	
			portsPanel.setBorder(border);
	
			// add 'Add Ports' button
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			addPortsButton_ = new JButton(Localizer.getString("Apply_Calib_Setup_Add_Ports"));
			addPortsButton_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Add_Ports_Tooltip"));
			addPortsButton_.setEnabled(false);				
			buttonPanel.setBorder(new EmptyBorder(0,0,5,0));	// add gap at bottom(to separate table)
			buttonPanel.add(addPortsButton_);
			
			// add 'Overwrite Checkbox to button panel
			portsPanel.add(buttonPanel, BorderLayout.NORTH);
			
			// The last argument is the port name that getToolOutput adds, and it must match it
			// exactly for the checkbox to be bound to that port.
			overwriteCB_ = new PatchableCheckBox(Localizer.getString("Apply_Calib_Setup_Overwrite_Existing_Calib"), 
			      toolInstance_, "Overwrite existing calibration");
			overwriteCB_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Overwrite_Existing_Calib_TT"));
			overwriteCB_.setEnabled(false);
			buttonPanel.add(Box.createHorizontalStrut(8));
			buttonPanel.add(overwriteCB_);
			
			// create portTableModel & portTable using association with setup panel
			ApplyCalibrationSetup myToolSetup = (ApplyCalibrationSetup) ApplyCalibrationRuntime.this.toolSetup_;
			ApplyCalibrationSetup.ApplyCalibrationSetupPanel setupPanel =
				(ApplyCalibrationSetup.ApplyCalibrationSetupPanel) myToolSetup.getSetupPanel();
			// Table and model are created by the setup panel so both views share column layout and
			// renderers; the cast fails if the setup panel is of another type.
			portTableModel_ = setupPanel.createPortTableModel();
			portTable_ = setupPanel.createPortTable( portTableModel_); 

			JScrollPane portTableScrollPane = new JScrollPane(portTable_);
			portsPanel.add(portTableScrollPane, BorderLayout.CENTER);

			if (!ToolSetupSupport.useSystemFont())
			{   				
				addPortsButton_.setFont(PLAIN_FONT);
				overwriteCB_.setFont(PLAIN_FONT);
				addPortsButton_.setPreferredSize(new Dimension(75, 20));		
			}

			return portsPanel;
		 }
	}


	// -----------------------------------------------------------------------
	//                                Methods
	// -----------------------------------------------------------------------

	/**
	 * Constructor for ApplyCalibrationRuntime class.
	 */
	public ApplyCalibrationRuntime(Tool1 tool, SetupNotifier setupNotifier, BaseToolSetup toolSetup)
	{
		super(tool, setupNotifier);
		// Must be assigned before the summary panel is built, since its constructor reads
		// toolSetup_ through the outer instance.
		toolSetup_ = (ApplyCalibrationSetup) toolSetup;
		runtimePanel_ = new ApplyCalibrationSummaryPanel(tool, setupNotifier);

	}

	/**
	 * Creates a ToolOutput with ports for each port of Apply_Cal tool
	 */
	ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutputPort port = null;
		// Only the count given here is passed for capacity; ports are added individually below.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(187);

		// refresh with changing number of Ports
		((Tool1)toolInstance_).refreshRunnableAndPorts();

		// Add apply_calibration input and output ports
		ApplyCalibrationTool applyTool = (ApplyCalibrationTool) toolInstance_.getVdcommActualTool();

		PortDescription[] portDescriptions;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		portDescriptions =  applyTool.getInputs(eth);	
		// If listing fails, that group of ports is skipped silently and the remaining ports are
		// still returned.
		if(eth.value == ErrorType.kOk)
		{
			for(int i = 0; i < portDescriptions.length; i++) 
			{
				toolOutput.addPort(portDescriptions[i].getName(), portDescriptions[i].getType(),false);
			}
		}
		// The same holder is reused; getOutputs is relied on to overwrite eth.value so an earlier
		// failure does not carry over.
		portDescriptions =  applyTool.getOutputs(eth);
		if(eth.value == ErrorType.kOk)
		{
			for(int i = 0; i < portDescriptions.length; i++) 
			{
				toolOutput.addPort(portDescriptions[i].getName(), portDescriptions[i].getType(),false);
			}
		} 
		// port for overwrite of existing calib
		toolOutput.addPort("Overwrite existing calibration", DataType.kBoolean,false);
        
		return toolOutput; 
	}

	/**
	 * Sets the setup panel width to the runtime panel width and writes the setup chunks before closing setup panel
	 */
	void exitToolRuntime()
	{
		ApplyCalibrationSetup myToolSetup = (ApplyCalibrationSetup) toolSetup_;
		ApplyCalibrationSetup.ApplyCalibrationSetupPanel setupPanel =
			(ApplyCalibrationSetup.ApplyCalibrationSetupPanel) myToolSetup.getSetupPanel();

		// Copies any column resizing the user did at runtime back to the setup table, reversing
		// the copy made in enterPanel.
		setupPanel.portTable_.getColumnModel().getColumn(1).setPreferredWidth(
			((ApplyCalibrationSummaryPanel)runtimePanel_).portTable_.getColumnModel().getColumn(1).getPreferredWidth());
		setupPanel.portTable_.getColumnModel().getColumn(2).setPreferredWidth(
			((ApplyCalibrationSummaryPanel)runtimePanel_).portTable_.getColumnModel().getColumn(2).getPreferredWidth());
		setupPanel.portTable_.getColumnModel().getColumn(5).setPreferredWidth(
			((ApplyCalibrationSummaryPanel)runtimePanel_).portTable_.getColumnModel().getColumn(5).getPreferredWidth());

		// Written after the widths are copied so the saved setup data includes the current column
		// sizes.
		myToolSetup.writeChunkData();
	}
}
