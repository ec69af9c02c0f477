/*
 * Builds and runs the pass/fail card of a code-reading tool's setup. It has a statistics box
 * showing the decoded output string, code type, sizes and overall grade, and a filter table with
 * buttons to enable, disable, add, edit and delete filters. createCodeStats and createFiltersPanel
 * assign the label, table and button fields that the lifecycle and button-state methods later
 * read, so those create methods have to run first. Entering the card hides the ROI ports, runs the
 * tool instance, reads its outputs and warns when no code type is enabled. Image changes re-sync
 * the code ROI list selection and the displayed outputs.
 */
package zenriria;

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
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import roieditor.ListROI;
import vdi.Runnable1;

/**
 * Outer setup that owns the ROI card and the pass/fail card; the pass/fail card reads the ROI
 * card's code type model and postal combo to decide whether any code is trained.
 */
public class CodeReaderSetup extends BaseToolSetup
{
	/**
	 * ROI card whose code1DModel_ and postalCodeCombo_ enterCardPanel inspects to tell whether any
	 * code type is enabled.
	 */
	private CodeReaderROIPanel roiPanel_;
	/**
	 * Pass/fail card; imageChanged reaches its filter table through this field to queue a redraw
	 * on the event thread.
	 */
	private CodeReaderPassFailPanel passFailPanel_;
	//
	public class CodeReaderPassFailPanel extends JPanel implements iToolSetupCard 
	{
		/**
		 * Status label that receives the tool instance through setToolInstance.
		 */
		private PassFailLabel passFailStatus_;
		/**
		 * Label handed to checkMaxCodesFound each time the card is entered or the image changes.
		 */
		private JLabel maxCodesWarningText_;

    	/**
    	 * Value labels created in createCodeStats and createVerificationPanel, starting from
    	 * placeholder texts such as "0" and "0 x 0".
    	 */
    	private JLabel typeFoundValue_;
    	private JTextField outputStringValue_;
    	private JLabel stringLengthValue_;
    	private JLabel modSizeLabel_, moduleSizeValue_;
    	private JLabel symSizeValue_, symSizeLabel_;
    	private JLabel overallGradeValue_;
    	
    	/**
    	 * Table, model and scroll pane are created together in createFiltersPanel, and the model
    	 * is given the table back through setTable.
    	 */
    	private FilterTable filterTable_;
    	private FilterTableModel filterTableModel_;
    	private JScrollPane filterTableScrollPane_;

    	/**
    	 * Buttons whose enabled states updateButtonEnabledStates recomputes from the table
    	 * contents, the selection and the first filter's link flags.
    	 */
    	private JButton enableAllButton_;
    	private JButton disableAllButton_;
    	private JButton addButton_;
    	private JButton editButton_;
    	private JButton deleteButton_;
    	
    	/**
    	 * Builds the titled statistics box as a GridBag of label/value pairs. Row 0 holds the
    	 * output string spanning columns 1-6. Row 1 holds type found in columns 1-4, then symbol
    	 * size in columns 5-6. Row 2 holds string length, then module size in columns 5-6. Row 3
    	 * holds the verification panel across all 7 columns. It assigns the value fields as a side
    	 * effect, so it must run before anything writes to them.
    	 */
    	private JPanel createCodeStats()
		{
    		JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    		Font borderFont = outterPanel.getFont();
    		
    		// Unless the system font is used, the bold setup font titles the border; otherwise the
    		// panel's own font is kept.
    		if (!ToolSetupSupport.useSystemFont())
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		
    		// The negative insets on the inner EmptyBorder shrink the space the titled border
    		// reserves, pulling the grid up to 5 pixels closer to the frame at top and bottom.
    		CompoundBorder border = BorderFactory.createCompoundBorder(
    				BorderFactory.createTitledBorder(
    						BorderFactory.createEtchedBorder(),
                    		Localizer.getString("Code_Reader_Setup_Code_Stats_Section"), 
                    		TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-5, -3, -5, -2));
    		
    		outterPanel.setBorder(border);
    		
    		JLabel typeFoundLabel = new JLabel (Localizer.getString("Code_Reader_Setup_Type_Found") + ":");
    		typeFoundValue_ = new JLabel("");
    		typeFoundValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Found_Tooltip"));
    		typeFoundValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		JLabel outStringLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Output_String") + ":");
    		outputStringValue_ = new JTextField();
    		outputStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Output_String_Tooltip"));
    		outputStringValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		outputStringValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		// A non-editable text field still lets its text be selected and copied, unlike a
    		// JLabel; with the panel background and no border it reads like the other values.
    		outputStringValue_.setEditable(false);
    		outputStringValue_.setHorizontalAlignment(JTextField.LEFT);
    		outputStringValue_.setBorder(new EmptyBorder(0,0,0,0));
    		
    		JLabel stringLengthLabel = new JLabel(Localizer.getString("Code_Reader_Setup_String_Length") + ":"); 
    		stringLengthValue_ = new JLabel("0");
    		stringLengthValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Num_Chars_Tooltip"));
    		stringLengthValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		modSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Module_Size") + ":"); 
    		moduleSizeValue_ = new JLabel("0");
    		moduleSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Module_Size_Tooltip"));
    		moduleSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		symSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Symbol_Size") + ":"); 
    		symSizeValue_ = new JLabel("0 x 0");
    		symSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Symbol_Size_Tooltip"));
    		symSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    			
    		// Plain-font sizes are fixed at 16 pixels high, while the system-font branch uses 22
    		// pixels and wider fields, e.g. the output string grows from 350 to 550 pixels.
    		if (!ToolSetupSupport.useSystemFont())
    		{
        		typeFoundLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		typeFoundValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		typeFoundValue_.setPreferredSize(new Dimension(195, 16));
        		
        		outStringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		outputStringValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		outputStringValue_.setPreferredSize(new Dimension(350, 16));
        		
        		stringLengthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		stringLengthValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		stringLengthValue_.setPreferredSize(new Dimension(45, 16));
        		
        		modSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        		moduleSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		moduleSizeValue_.setPreferredSize(new Dimension(45, 16));
        		
        		symSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        		symSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		symSizeValue_.setPreferredSize(new Dimension(45, 16));
    		}
    		else
    		{
        		typeFoundValue_.setPreferredSize(new Dimension(300, 22));
        		outputStringValue_.setPreferredSize(new Dimension(550, 22));
        		stringLengthValue_.setPreferredSize(new Dimension(50, 22));
        		moduleSizeValue_.setPreferredSize(new Dimension(60, 22));
        		symSizeValue_.setPreferredSize(new Dimension(60, 22));
    		}
    		
    		// Verification section.
    		JPanel verificationPanel = createVerificationPanel();
    				
    		// Layout the code section of this panel.
    		JPanel gridPanel = new JPanel();
    		gridPanel.setLayout(new GridBagLayout());

    		gridPanel.add(outStringLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		// Spanning 6 columns lets the long output string run over the columns that the symbol
    		// and module size pairs use in the rows below.
    		gridPanel.add(outputStringValue_, 
        	    new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		
    		gridPanel.add(typeFoundLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		gridPanel.add(typeFoundValue_, 
        	    new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

    		gridPanel.add(symSizeLabel_, 
        	    new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		   
    		gridPanel.add(symSizeValue_, 
          	    new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, 
         		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

   		
    		// The string-length label spans columns 0-1, so its value lands in column 2 rather
    		// than column 1 as in the rows above.
    		gridPanel.add(stringLengthLabel,
            	    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		gridPanel.add(stringLengthValue_, 
         	    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		    			      	 
    		gridPanel.add(modSizeLabel_, 
         	    new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    	
    		gridPanel.add(moduleSizeValue_, 
       		    new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		
    		gridPanel.add(verificationPanel, 
    				new GridBagConstraints(0, 3, 7, 1, 0.0, 0.0, 
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    		
        	outterPanel.add(gridPanel);
        	
        	return outterPanel;
		}

    	/**
    	 * Builds the borderless row with the overall grade label and value; it assigns
    	 * overallGradeValue_ and is called from createCodeStats.
    	 */
    	private JPanel createVerificationPanel()
    	{
    		JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		// Insets of -5 offset the 5-pixel default gaps of FlowLayout around the nested grid.
    		outerPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
    		
    		JLabel gradeLabel = new JLabel(Localizer.getString("Overall_Grade") + ":");
    		overallGradeValue_ = new JLabel("xxxx");
    		overallGradeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Verification_Table_Tooltip"));
    		overallGradeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    	
    		if (!ToolSetupSupport.useSystemFont())
    		{
    			gradeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    			overallGradeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		
    		JPanel gridPanel = new JPanel();
    		gridPanel.setLayout(new GridBagLayout());

    		gridPanel.add(gradeLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
    	
    		gridPanel.add(overallGradeValue_, 
        	    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    		
    		outerPanel.add(gridPanel);
    		
    		return outerPanel;
    	}
    	
    	/**
    	 * Builds the filters box, with a button row on top and the filter table below; selecting
    	 * rows in the table recomputes the button states.
    	 */
    	private JPanel createFiltersPanel()
		{
    		// add stuff to button panel
    		JPanel buttonPanel = new JPanel();
    		buttonPanel.setLayout(new GridBagLayout());
    		
    		enableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Enable_All"));
    		enableAllButton_.setMargin(new Insets(3, 3, 3, 3));
    		enableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Enable_All_Tooltip"));
    		// Enable All and Disable All share handleEnableAll, passing true or false.
    		enableAllButton_.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){handleEnableAll(true);}});
   
    		disableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Disable_All"));
    		disableAllButton_.setMargin(new Insets(3, 3, 3, 3));
    		disableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Disable_All_Tooltip"));
    		disableAllButton_.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){handleEnableAll(false);}});
    		
    		addButton_ = new JButton(Localizer.getString("Add"));
    		addButton_.setMargin(new Insets(3, 3, 3, 3));
    		addButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Add_Tooltip"));
    		addButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleAddFilter();}});	
    		
    		editButton_ = new JButton(Localizer.getString("Edit"));
    		editButton_.setMargin(new Insets(3, 3, 3, 3));
    		editButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Edit_Tooltip"));
    		editButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleEditFilter();}});
     		
    		deleteButton_ = new JButton(Localizer.getString("Delete"));
    		deleteButton_.setMargin(new Insets(3, 3, 3, 3));
    		deleteButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Delete_Tooltip"));
    		deleteButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleDeleteFilter();}});
    		
    		buttonPanel.add(enableAllButton_, 
            	    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 4, 0), 0, 0));
    		
    		buttonPanel.add(disableAllButton_, 
            	    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
    		
    		// The 110-pixel left inset separates the two enable buttons from the Add, Edit and
    		// Delete group.
    		buttonPanel.add(addButton_, 
	    			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 110, 4, 0), 0, 0));
    	 		    	  	
    		buttonPanel.add(editButton_, 
	    			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));

    		buttonPanel.add(deleteButton_, 
	    			new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
   			
    		// The table gets the model and the setup panel cast to CodeReaderSetupPanel, so
    		// setupPanel_ must be one; the model then gets the table back.
    		filterTableModel_ = new FilterTableModel();
    		filterTable_ = new FilterTable(filterTableModel_, (CodeReaderSetupPanel)setupPanel_);
    		filterTableModel_.setTable(filterTable_);
    		filterTableScrollPane_ = new JScrollPane(filterTable_);

    		JPanel outerPanel = new JPanel(new BorderLayout());
    		
    		Font borderFont = outerPanel.getFont();
    		
    		if (!ToolSetupSupport.useSystemFont())
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		
    		CompoundBorder border = BorderFactory.createCompoundBorder(
    				BorderFactory.createTitledBorder(
    						BorderFactory.createEtchedBorder(),
                    		Localizer.getString("Code_Reader_Setup_Filters_Tab"), 
                    		TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-3, 3, 3, 3));

    		outerPanel.setBorder(border);
    		
    		// enable/disable buttons
    		filterTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) 
				{
					// Intermediate events during a drag are skipped, so buttons are recomputed
					// once per finished change, and passing false leaves the user's selection as
					// it is.
					if (!e.getValueIsAdjusting())
						updateButtonEnabledStates(false);
				}});
    		
    		// Plain font gives a fixed 300x129 box and 59x20 buttons, while the system font gives
    		// a 400x229 box with buttons at their natural size.
    		if (!ToolSetupSupport.useSystemFont())
    		{
        		outerPanel.setPreferredSize(new Dimension(300, 129));
        		
        		enableAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		disableAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		editButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		deleteButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		
        		enableAllButton_.setPreferredSize(new Dimension(59, 20));
        		disableAllButton_.setPreferredSize(new Dimension(59, 20));
        		addButton_.setPreferredSize(new Dimension(59, 20));
        		editButton_.setPreferredSize(new Dimension(59, 20));
        		deleteButton_.setPreferredSize(new Dimension(59, 20));
    		}
    		else
    		{
        		outerPanel.setPreferredSize(new Dimension(400, 229));
    		}

    		outerPanel.add(buttonPanel, BorderLayout.NORTH);
    		outerPanel.add(filterTableScrollPane_, BorderLayout.CENTER);
    		
    		return outerPanel;
		}
    	
    			
		/**
		 * Entering the panel reloads the filter table and selects its first row through
		 * readToolInputs.
		 */
		public void enterPanel() 
		{      
			readToolInputs();
		}
		
		/**
		 * Leaving the panel deselects the whole code ROI list when the image panel has a port by
		 * that name, and does nothing when it has none.
		 */
		public void exitPanel() 
		{
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");

			if (portROI != null)
			{
				portROI.getROI().setSelected(false);
			}
		}
			
		/**
		 * Prepares the card for display by hiding every active ROI port and the watermark and
		 * running the tool, then reading outputs, checking training and showing the max-codes
		 * warning. An exception from the watermark call or the run goes to checkForROIOffImage,
		 * and the remaining steps still run.
		 */
		public void enterCardPanel() 
		{
			BaseImagePanel.PortROI portROI = null;
		
			for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) 
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				
				portROI.setVisible(false);
			}
		
			try 
			{
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			
				toolInstance_.run();
			} 
			catch (Exception ex) 
			{
				setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
			}
		
			readToolOutputs();
		
			// Check if any codes have been trained.
			if(!((CodeReaderSetupPanel)setupPanel_).initializing_) 
			{
				// foundCode starts false and becomes true at the first 1D type row whose state_ is
				// set, where the loop stops.
				boolean foundCode = false;
			
				// First check the code type model.
				for(int i=0; i < roiPanel_.code1DModel_.getRowCount(); i++) 
				{
					if(roiPanel_.code1DModel_.getTypeItem(i).state_)  
					{
						foundCode = true;	
					
						break;
					}
				}
			
				// When no 1D type is set, any postal combo choice other than index 0 also counts
				// as a trained code.
				if(!foundCode) 
				{
					if(roiPanel_.postalCodeCombo_.getSelectedIndex() != 0) 
					{
						foundCode = true;
					}
				}
			
				// With neither, e.g. every row unchecked and the combo at index 0, the not-trained
				// error is shown; this check is skipped while the setup panel is initializing.
				if(!foundCode) 
				{
					setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Not_Trained_Error"));
				}
			}
		
			// Checks and shows warning if more codes found than user cares about.
			checkMaxCodesFound(maxCodesWarningText_);
	} // end of enterCardPanel method
		
	/**
	 * Leaving the card hides the watermark and calls updateROIs with false, the opposite of the
	 * true that imageChanged passes.
	 */
	public void exitCardPanel() 
	{
		setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
    	updateROIs(false);
	}
		

   		/**
   		 * Re-syncs the card with a new image by hiding the watermark and refreshing the image
   		 * panel's ROIs. It then settles the selection in the code ROI list before reading outputs
   		 * and redrawing.
   		 */
   		public void imageChanged(int toolExecutionState) 
   		{
    		int index;

    		try 
    		{
    			// A failure while hiding the watermark is reported through checkForROIOffImage and
    			// does not stop the rest of the refresh.
    			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
    		} 
    		catch (Exception ex) 
    		{
    			setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
    		}

	    	setupPanel_.imagePanel_.updateROIs();
	
	    	BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	
	    	if (portROI != null) 
	    	{
	    		// index stays -1 unless the list holds exactly one ROI.
	    		index = -1;
			
	    		// A single ROI in the list becomes the active, selected one.
	    		if (((ListROI)portROI.getROI()).getROIs(0).length == 1) 
	    		{
	    			// A lone ROI becomes the editor's active ROI and ends selected, after setting
	    			// false then true has passed its selection through the unselected state.
	    			setupPanel_.imagePanel_.roiEditor_.setActiveROI(((ListROI)portROI.getROI()).getROIs(0)[0]);
	    			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false);
				
	    			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);
			
	    			index = 0;
	    		} 
	    		else 
	    		{
	    			// With zero or several ROIs the whole list is deselected and code stats are
	    			// read with index -1.
	    			portROI.getROI().setSelected(false);
	    			readCurrentCodeStats(index);
	    		}
	    	}
		
	    	// Outputs, ROI display and the max-codes warning are updated only after the selection
	    	// has settled.
	    	readToolOutputs();
	    	updateROIs(true);

	    	checkMaxCodesFound(maxCodesWarningText_);
    		
    		// The table's revalidate and repaint are queued on the event thread, so they run after
    		// the current event and the updates above.
    		SwingUtilities.invokeLater(new Runnable() 
    		{
    			public void run() 
    			{
    				passFailPanel_.filterTable_.revalidate();
    				passFailPanel_.filterTable_.repaint();
    			}
    		});
   		} // end of imageChanged method

		/**
		 * Forwards the tool instance to the status label; this method stores nothing itself.
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
			passFailStatus_.setToolInstance(toolInstance);
		}    
    	
   		/**
   		 * Recomputes the five button states, taking both link flags from filter 0 alone. Add needs
   		 * neither link, Edit needs a selected row and no pass/fail link, and Delete needs a
   		 * selection and neither link. Enable/Disable All need rows and no enable link. E.g. with 3
   		 * rows, row 1 selected and filter 0 enable-linked, Edit is the only button left enabled.
   		 */
   		private void updateButtonEnabledStates(boolean selectItem)
   		{
			boolean emptyTable = true;
			boolean filterSelected = true;
			boolean enabledPortLinked = false;
			boolean filterOptionsLinked = false;	

			if (filterTable_.getRowCount() > 0)
			{
				emptyTable = false;
			}

			// With selectItem true and rows present, row 0 is selected first, so filterSelected
			// comes out true; the selection listener may run this method again with false.
			if (selectItem && !emptyTable)
			{
				CodeReaderSetup.this.passFailPanel_.filterTable_.setRowSelectionInterval(0, 0);
			}

			if (filterTable_.getSelectedRow() < 0)
			{
				filterSelected = false;
			}
			
			// For an empty table both link flags stay false and getFilter is not called.
			if (!emptyTable)
			{
				enabledPortLinked = filterTableModel_.getFilter(0).isEnableListPortLinked();
				filterOptionsLinked = filterTableModel_.getFilter(0).isPassFailListPortsLinked();
			}

			addButton_.setEnabled(!enabledPortLinked && !filterOptionsLinked);
			editButton_.setEnabled(filterSelected && !filterOptionsLinked);
			deleteButton_.setEnabled(filterSelected && !enabledPortLinked && !filterOptionsLinked);
			enableAllButton_.setEnabled(!emptyTable && !enabledPortLinked);
			disableAllButton_.setEnabled(!emptyTable && !enabledPortLinked);
   		}
		
		/**
		 * Clears the selection before refreshing the model, so refreshed rows start without a
		 * stale selection, then recomputes the buttons with the first row selected.
		 */
		private void readToolInputs()
		{
			try 
			{
				filterTable_.clearSelection();
				filterTableModel_.refresh();
				filterTable_.revalidate();
				filterTable_.repaint();	

				updateButtonEnabledStates(true);
			}
			catch (Exception ex)
			{
				// Any exception during the reload is shown as an error message instead of being
				// propagated.
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
	} // end of class CodeReaderPassFailPanel	
}
