package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import roieditor.ListROI;
import vdcomm.WTRealList;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.ToolSetupChunk;
import vdi.VTRealList;
import vdi.VTStringList;

/**
 * A panel class for the QuickSetup implementation of the 1D/2D Code Reader
 */
public class CodeReaderSetup extends BaseToolSetup
{
	
	/**
	 * A class defining the class to be used as user data for a <code>VerificationTableModel</code>
	 */
	public static class VerificationItem
	{
		private String portName_;
		private String portDisplayName_;
		private String grade_;
		
		public VerificationItem(String portName, String portDisplayName, String grade) 
		{
			portName_ = portName;
			portDisplayName_ = portDisplayName;
			grade_ = grade;
		}
		
		public String getPortName()
		{
			return portName_;
		}
		
		public String getPortDisplayName()
		{
			return portDisplayName_;
		}
		
		public String getPortGrade()
		{
			return grade_;
		}
	}

	private CodeReaderPassFailPanel passFailPanel_;
	private CodeReaderGradesPanel gradesPanel_;

	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);

	/**
	 * When true, each ISO grade in the table is followed by its measured value in parentheses.
	 */
	boolean GRADE_DIAGNOSTICS_ON = false;

	/**
	 * Base inner class for the Grade Results of a Code.
	 * Contains a table to display a list of the grades of the results.
	 */
	public class CodeReaderGradesPanel extends JPanel implements iToolSetupCard
	{
      	private VerificationTableModel verificationModel_;
      	private JTable verificationTable_;
      	private JScrollPane verificationScrollPane_;
		private JLabel typeFoundValue_;
		private JTextField outputStringValue_;

		/**
		 * Construct the CodeReaderGradesPanel
		 * @param tool the tool instance
		 * @param setupPanel the parent setup panel
		 */
        public CodeReaderGradesPanel(Runnable1 tool, CodeReaderSetup.CodeReaderSetupPanel setupPanel)
        {
			setupPanel_ = setupPanel;
			createPanels();
        }

        /**
          * initialize our components
          */
        private void createPanels() 
        {
			JPanel statsPanel = createCodeStats();
			JPanel verificationPanel  = createVerificationPanel();

			// ----- create the border for the panel    	
			setBorder(new EmptyBorder(0, -1, 0, 7));

         	// ----- create the layout manager for the panel
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout)getLayout()).setVgap(0);

			add(statsPanel);
			add(verificationPanel);

			// The panel starts hidden and becomes visible only when its card is shown.
			setVisible(false);
        }

		/** 
		 * Method to create and return a panel containing the code stats labels. 
		 * @return the panel 
		 */  
		private JPanel createCodeStats() 
		{
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

         	Font borderFont = outterPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	           borderFont = BaseSetupPanel.BOLD_FONT;
	        }

         	CompoundBorder border = BorderFactory.createCompoundBorder(
         				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Code_Stats_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
         				new EmptyBorder(-7, -3, -5, -2));

			outterPanel.setBorder(border);

			// create labels to hold stats for current checkbox selected
         	JLabel typeFoundLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Type_Found") + ":");
         	typeFoundValue_ = new JLabel("");
         	typeFoundValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Found_Tooltip"));
         	typeFoundValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      	 	JLabel outStringLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Output_String") + ":");
         	outputStringValue_ = new JTextField();
         	outputStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Output_String_Tooltip"));
         	outputStringValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         	outputStringValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
         	outputStringValue_.setEditable(false);
         	outputStringValue_.setHorizontalAlignment(JTextField.LEFT);
         	outputStringValue_.setBorder(new EmptyBorder(0, 0, 0, 0));

	        if (!ToolSetupSupport.useSystemFont())
	        {
	          // if ALT Font is being used, make all edit fields small font
	          typeFoundLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	          typeFoundValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	          typeFoundValue_.setPreferredSize(new Dimension(195, 16));
	          outStringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	          outputStringValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	          outputStringValue_.setPreferredSize(new Dimension(350, 16));
	        }
	        else
	        {
        	  typeFoundValue_.setPreferredSize(new Dimension(300, 22));
        	  outputStringValue_.setPreferredSize(new Dimension(550, 22));
	        }
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());

			gridPanel.add(outStringLabel, 	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(outputStringValue_, 	new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			gridPanel.add(typeFoundLabel, 	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(typeFoundValue_, 	new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			outterPanel.add(gridPanel);

			return outterPanel;
		}

		/** 
		 * Method to create and return a panel containing the verification table. 
		 * @return the panel 
		 */  
		private JPanel createVerificationPanel() 
		{
	        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	        
	        Font borderFont = outerPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	           borderFont = BaseSetupPanel.BOLD_FONT;
	        }

         	CompoundBorder border = BorderFactory.createCompoundBorder(
         				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Code_Verification_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
         				new EmptyBorder(0, -3, 0, -2));
	        outerPanel.setBorder(border);

	        verificationModel_ = new VerificationTableModel();
	        verificationTable_ = new JTable(verificationModel_);
	        verificationTable_.getColumnModel().getColumn(0).setCellRenderer(new VerificationCellRenderer());
	        verificationTable_.getColumnModel().getColumn(1).setCellRenderer(new VerificationCellRenderer());
	        verificationTable_.getColumnModel().getColumn(0).setPreferredWidth(18);
	        verificationTable_.getColumnModel().getColumn(1).setPreferredWidth(305);
	        // With the header removed, column 0 (18 px) and column 1 (305 px) are sized only by
	        // these widths.
	        verificationTable_.setTableHeader(null);
	        verificationTable_.setRowHeight(20);

	        verificationScrollPane_ = new JScrollPane(verificationTable_);
	        verificationTable_.setToolTipText(Localizer.getString("Code_Reader_Setup_Verification_Table_Tooltip"));

	        CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				"", TitledBorder.LEFT, TitledBorder.TOP, BaseSetupPanel.PLAIN_FONT, Color.BLACK),
				new EmptyBorder(-5, -5, -5, -5));
			JPanel tableScrollPanel = new JPanel(new BorderLayout());
			tableScrollPanel.setBorder(scrollBorder);
			verificationScrollPane_.getViewport().setBackground(Color.WHITE);
			tableScrollPanel.add(verificationScrollPane_, BorderLayout.CENTER);
			tableScrollPanel.setPreferredSize(new Dimension(415, 150));
			
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());

			gridPanel.add(tableScrollPanel, new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,0));
			outerPanel.add(gridPanel);

			return outerPanel;
		}

		/**
		 * Method called when the panel is entered
		 */
		public void enterPanel()
		{
		}

		/**
		 * Method called when the panel is exited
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
		 * Method called when the card panel is entered
		 */
		public void enterCardPanel()
		{
		    // The grades card shows no ROI of its own, so every active ROI is hidden before the
		    // tool runs.
		    BaseImagePanel.PortROI portROI = null;
		    // This card has no ROI.  Hide all others.
		    for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
		    {
		      portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
		      portROI.setVisible(false);
		    }

			try {
			    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			    // The tool is run so the outputs read below are current. An exception is routed to
			    // the ROI-off-image check instead of stopping the card from showing.
			    toolInstance_.run();
			}
			catch (Exception ex)
			{
			      setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
			}

			// read and display the tool outputs
			readToolOutputs();

		}

		/**
		 * Method called when the card panel is exited
		 */
		public void exitCardPanel()
		{
		    BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
		    if (portROI != null)
		    {
		      ((ListROI)portROI.getROI()).setIndexLastSelected(-1);
		    }
		    
		    updateROIs(false);
		}
		
		/**
		 * Method called when the image is changed and set for us
		 * to update our panel with tool values.
		 */
		public void imageChanged(int toolExecutionState)
		{
		    BaseImagePanel.PortROI portROI = null;
		    
		    //reset all to false so we can trigger the first item to be chosen
		    //we need the item selected in order to be able to map to the correct table item
		    
     	  	try {
			    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
     	  	}
     	  	catch (Exception ex)
     	  	{
     	  	      setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
     	  	}

			setupPanel_.imagePanel_.updateROIs();

		    portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
		    if (portROI != null)
		    {
		        int index = -1;
		        
		        // getROIs(0) is read on every call and is expected to be non-null.
		        if (((ListROI)portROI.getROI()).getROIs(0).length == 1)
		        {
	            	// With exactly one code found, that code is made the active ROI and its
	            	// selection is toggled false then true, so selectionChanged() runs and the
	            	// stats and table map to item 0. With zero or several codes the list ROI is
	            	// deselected, and the stats are cleared through index -1.
	            	setupPanel_.imagePanel_.roiEditor_.setActiveROI(((ListROI)portROI.getROI()).getROIs(0)[0]);
		        	((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false);  //set to false to be able to trigger selectionChanged()
		        	((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);
		        	index = 0;
		        }
		        else
		        {
		        	portROI.getROI().setSelected(false);
		        	
		        	// index is still -1 here, so this call blanks the stats fields and empties the
		        	// grade table.
		        	readCurrentCodeStats(index);
		        }
		    }
		    
		    // read and display the tool outputs
			readToolOutputs();

			updateROIs(true);
		}
		
		/**
		 * Method set the tool instance for this panel
		 * @param toolInstance the tool instance
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
		}

		/**
		 * Method to update the visibilty of the graphical ROIs
		 */
		public void updateROIs(boolean bShow) 
        {
        	BaseImagePanel.PortROI portROI = null;
        	
        	// Update origin ROI
			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				// The origin ROI follows the setup panel's own show-origin setting, independent of
				// bShow.
				portROI.setVisible(((CodeReaderSetup.CodeReaderSetupPanel)setupPanel_).showToolOriginValue());
			}

	          // General ROI
	          portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
	          if (portROI != null)
	          {
	            portROI.setVisible(bShow);
	          }
          
	          // Code ROI List
	          portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	          if (portROI != null)
	          {
	            portROI.setVisible(bShow);
	            // When hidden, the code list is also made unselectable, so clicks on the image
	            // cannot change the selected code.
	            portROI.getROI().setSelectable(bShow);
	            portROI.setColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
	          }
        }

		/**
		 * Method to read in the output values.
		 */
		private void readToolOutputs() 
		{
			try
			{
				passFailPanel_.passFailStatus_.refresh();

				// If no code ROIs are present, set verification list to empty
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");

	            // The list is cleared only when the code ROI port exists and holds no codes. When
	            // the port is missing, the table keeps its old rows.
	            if (portROI != null)            
	 				if (((ListROI)portROI.getROI()).getROIs(0).length == 0)
		    		{
						verificationModel_.removeAll();
	            		verificationModel_.fireTableDataChanged();
	            	}

		          SwingUtilities.invokeLater(new Runnable()
		          {
		            public void run()
		            {
		      		  // Toggling visibility off and back on, posted to the event queue, forces the
		      		  // table to lay out and repaint after its model was emptied or refilled in
		      		  // this same pass. Without it the table can keep showing stale rows until the
		      		  // next repaint.
		      		  verificationTable_.setVisible(false);
		      		  verificationTable_.setVisible(true);
		            }
		          });
			
	            setupPanel_.imagePanel_.updateROIs();
         
           	  	updateROIs(true);

	  		    portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	
	            if (portROI != null)            
				{
	            	int index = -1;
	            	
	  				// always select first roi item upon update of tool output
	        		if (((ListROI)portROI.getROI()).getROIs(0).length >= 1)  
	        		{
	        			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false); //have to set false in order for selectedChanged() to be called
	        			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);	
			        	index = 0;
	        		}
	        		else
	  				{
			        	portROI.getROI().setSelected(false);
	  				}
	  				
		        	// index is 0 when at least one code exists and -1 otherwise. A negative index
		        	// blanks the stats and empties the grade table.
		        	readCurrentCodeStats(index);
	            }
			} 
			catch (Exception ex) 
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}		

		/**
		 * Method to update the code stats values of the selected code
		 * @param codeIndexIn the index of the desired code, negative if none is selected
		 */		
		void readCurrentCodeStats(int codeIndexIn) 
		{
			// Any negative index means no code is selected. The text fields get a single space
			// rather than an empty string, and the grade table is emptied.
			if (codeIndexIn < 0)  //nothing currently selected
			{
				typeFoundValue_.setText(" ");
				outputStringValue_.setText(" ");

				// This goes through gradesPanel_ rather than this instance's own model, so it
				// assumes this panel is the one stored in gradesPanel_.
				gradesPanel_.verificationModel_.removeAll();					
				gradesPanel_.verificationModel_.fireTableDataChanged();
				
				  SwingUtilities.invokeLater(new Runnable()
				  {
					public void run()
					{
				  		// Same visibility toggle as in readToolOutputs, deferred through
				  		// invokeLater so the repaint happens after the model has been cleared and
				  		// the change events have been handled.
				  		gradesPanel_.verificationTable_.setVisible(false);
				  		gradesPanel_.verificationTable_.setVisible(true);
					}
				  });

				return;
			}

			// read the 'type found' value from Params port
			typeFoundValue_.setText(passFailPanel_.readStringCodeStats(codeIndexIn, "Code Type Found List"));

			// read the 'output string' value from Params port
			outputStringValue_.setText(passFailPanel_.readStringCodeStats(codeIndexIn, "Output String List"));
		}

		/**
		 * Method to read a grade and update the grade table with user friendly info
		 * @param codeIndex index to codegrade
		 * @param portName input grade name
		 * @param displayName user friendly display name
		 */
		private void readGrades(int codeIndex, String portName, String displayName)
		{
			try
			{
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
	
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = (WTStringList)vtList.getAsWTBase();
	
		 			if ((wtList != null) && (wtList.length() > 0))
					{
						// codeIndex is used directly on the list, so it must be below
						// wtList.length(). An index out of range throws, is caught below and is
						// reported as a table error for this port.
						String codeGrade = wtList.getList()[codeIndex];
						String iso_value = "";
			            
						// retrieve the measured ISO values if grade diagnostics are enabled
						if (GRADE_DIAGNOSTICS_ON && portName.startsWith("ISO"))
						{
							double value;
							// The Fixed Pattern Damage grade reads its measured value from a port
							// with a fixed name. Every other ISO grade reads from the port named
							// "<grade port> Value".
							if (portName.equals("ISO/IEC 15415 Fixed Pattern Damage Grade"))
								propRef = toolInstance_.getProperty("ISO/IEC 15415 Fixed Pattern Damage Value");
							else
								propRef = toolInstance_.getProperty(portName + " Value");
			
							if (propRef != null)
							{
								port = (Port1)propRef.getProperty();
								VTRealList vtRealList = (VTRealList)port.getValue();
								WTRealList wtRealList = (WTRealList)vtRealList.getAsWTBase();
								if ((wtRealList != null) && (wtRealList.length() > 0))
								{
				        			DecimalFormat decimalFormatter = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.getDefault());
					        		// The pattern prints at least one and at most three decimals
					        		// in the default locale's separator. For example, 2.5 becomes
					        		// " (2.5)" and 3.14159 becomes " (3.142)".
					        		decimalFormatter.applyPattern("0.0##");

					        		//grade value is the measured value when calculating grade
									value = wtRealList.getList()[codeIndex];
									iso_value = " (" + decimalFormatter.format(value) + ")";
								}
							}
						}
			            //update the grade table with the grade value
						if(!codeGrade.isEmpty())
							verificationModel_.appendData(new VerificationItem(portName, displayName, codeGrade + iso_value));
					} 		
				}
			}
			catch (Exception e)
			{
				// Any failure while reading this grade, such as a missing port, a wrong value type
				// or an index out of range, shows one error message naming the port. The remaining
				// grades can still be read.
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Verification_Table_Error") + " " + portName);
			}
		}
	
	}	

	/**
	 * Inner class for the ToolSetupChunk to support extra chunk params
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk 
	{
	    /**
	     * The index of information currently displayed in the information panel
	     */
	    protected int	infoOrdinal_ = 0;

	    /**
	     * Flag to look for maximum supported number of codes
	     */
	    protected boolean lookForMaxCodes_ = false;
	    
		/**
		 * Return the Setup Chunk String of this tool
		 * @return the String representation of the Setup Chunk
		 */
		public String getChunkString() 
		{
			String chunkString = super.getChunkString();

			// Information ordinal
			Integer infoOrdinal = new Integer(infoOrdinal_);
			// Max Code flag
			Boolean lookForMaxCodes = new Boolean(lookForMaxCodes_);

			// The extra fields are appended in a fixed order, first the info ordinal and then the
			// max-codes flag, both separated by ":". create() reads them back in that same order.
			// For example, a base string "X" with ordinal 2 and the flag set becomes "X:2:true".
			String customChunkString = chunkString + ":" + 
										infoOrdinal.toString() + ":" + 
										lookForMaxCodes.toString();
			
			return customChunkString;
			}
			
		/**
		 * Create the Setup Chunk information
		 * @param chunkString the input String representation of the Setup Chunk
		 */
		protected void create(String chunkString) 
		{
			super.create(chunkString);

			// The extra fields are parsed only for version 1 chunks. For any other version, or
			// when there are no tokens, the defaults stay in place: ordinal 0 and flag false.
			if ((strTok_ == null) || (version_ != 1))
			{
				return;
			}
			
			if (strTok_.hasMoreTokens())
			{
				// A token that is not an integer throws NumberFormatException from here, which is
				// not caught in this method.
				Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
				infoOrdinal_ = setupOrdinal.intValue();
			}
			
			if (strTok_.hasMoreTokens())
			{
				// Boolean(String) is true only for "true", ignoring case. Any other token,
				// including a malformed one, yields false.
				Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
				lookForMaxCodes_ = pseudocolorEnabled.booleanValue();
			}
		}
		
		/**
		 * Method to obtain the information ordinal
		 * @return the information ordinal
		 */
		int getInfoOrdinal()
		{
			return(infoOrdinal_);
		}
		
		/**
		 * Method to set the information ordinal
		 * @param ordinal
		 */
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}

		/**
		 * Method to obtain the look for maximum codes flag
		 * @return the look for maximum codes flag
		 */
		public boolean getLookForMaxCodes()
		{
			return lookForMaxCodes_;
		}

		/**
		 * Method to set the look for maximum codes flag
		 * @param look
		 */
		void setLookForMaxCodes(boolean look)
		{
			lookForMaxCodes_ = look;
		}

	}

	
	/**
	 * A <code>JTable</code> model for displaying tool settings, etc.
	 */
	public class CodeTypeTableModel extends AbstractTableModel 
	{
		private JTable table_;
		private Vector<TypeItem> data_;

		/**
		 * Construct an empty <code>CodeTypeTableModel</code>
		 */
		public CodeTypeTableModel()
		{
	      this(new Vector<TypeItem>());
		}

		/**
		 * Construct an <code>CodeTypeTableModel</code> with the given data vector
		 * @param input the input data vector
		 */
		public CodeTypeTableModel(Vector<TypeItem> input)
		{
			setData(input);
		}

		/**
		 * Set the reference to the table that this model is used by
		 * @param table the <code>JTable</code> 
		 */
		public void setTable(JTable table) 
		{
			table_ = table;
		}

		/**
		 * Get the reference to the table that this model is used by
		 * @return the <code>JTable</code>
		 */
		public JTable getTable() 
		{
			return table_;
		}

		/**
		 * Get the value of the desired row/column position
		 * @param row the desired row
		 * @param col the desired column
		 * @return the value of the row/column position
		 */
		public Object getValueAt(int row, int col) 
		{
			Object value = null;

			// ----- first, get the item in question
			TypeItem item = getTypeItem(row);

			// ----- next, determine what to return. Column 0 holds
			// ----- the state flag, column 1 the display name.
			if (col == 0)
			{
				// ----- get the state flag
				value = item.getPortState();
			}
	      else if (col == 1)
	      {
	        value = item.getPortDisplayName();
	      }

			return value;
		}

		/**
		 * Get the value of the desired row 
		 * @param row the desired row
		 * @return the <code>TypeItem</code>
		 */
		public TypeItem getTypeItem(int row) 
		{
			return data_.get(row); 
		}

		/**
		 * Whether the specified row/column position is editable
		 * @param row the desired row
		 * @param col the desired column
		 * @return true if row/column is editable, false otherwise
		 */
		public boolean isCellEditable(int row, int col) 
		{
			boolean editable = false;

			// Only the check box column can be edited. The display name column is read-only.
			if (col == 0) 
			{
				editable = true;
			}

			return editable;
		}

		/**
		 * Indicate the number of rows in the table
		 * @return the number of rows
		 */
		public int getRowCount() 
		{
			// A null data vector shows as an empty table. appendData and removeAll, however, need
			// a non-null vector.
			if (data_ == null)
	      {
				return 0;
			}

			return data_.size();
		}

		/**
		 * Indicate the number of columns in the table
		 * @return number of columns
		 */
		public int getColumnCount() 
		{
			return 2;
		}

		/**
		 * Set the table's data
		 * @param data
		 */
		public void setData(Vector<TypeItem> data)
		{
			data_ = data; 
		}

		/**
		 * Method to add to the data
		 * @param item the <code>TypeItem</code> to add
		 */
		public void appendData(TypeItem item)
		{
			data_.add(item);
		}

		/**
		 * Clears all the data
		 */
		public void removeAll()
		{
			data_.removeAllElements();
		}
		
		/**
		 * Get the table's data vector
		 * @return the data vector
		 */
		public Vector<TypeItem> getData()
		{
			return data_;
		}
	}

	/**
	 * A class defining the class to be used as user data for a <code>CodeTypeTableModel</code>
	 */
	public class TypeItem
	{
		private String portName_;
		private String portDisplayName_;
		private boolean state_;
		
		/**
		 * Construct a <code>TypeItem</code>
		 * @param portName the portname of this type
		 * @param portDisplayName the display name
		 * @param state the initial state
		 */
		public TypeItem(String portName, String portDisplayName, boolean state) 
		{
			portName_ = portName;
			portDisplayName_ = portDisplayName;
			state_ = state;
		}
		
		/**
		 * Get the portname 
		 * @return the portname
		 */
		public String getPortName()
		{
			return portName_;
		}
		
		/**
		 * Get the port display name
		 * @return the port display name
		 */
		public String getPortDisplayName()
		{
			return portDisplayName_;
		}
		
		/**
		 * Get the state of the type item
		 * @return the state of the type item
		 */
		public boolean getPortState()
		{
			return state_;
		}
	
		/**
		 * Set the state of the type item
		 * @param state the state of the type item
		 */
		public void setPortState(boolean state)
		{
			state_ = state;
		}

		/**
		 * Get the link status of the type item
		 * @return the link status of the type item
		 */
		public boolean isLinked()
		{
			// If portName_ is not a property of the tool, this lookup or the following dereference
			// fails and throws.
			int indexOfPort = toolInstance_.indexOfProperty(portName_);
			Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
			
			return port.isPatched();
		}
	}

	/**
	 * Supporting class for custom cell rendering of tool selection table.
	 */
	class TypeCellRenderer extends DefaultTableCellRenderer 
	{
		/**
		 * The default constructor
		 */
		public TypeCellRenderer() {}
	
		/**
		 *	Renders the state check box and the display name columns.
		 */
		public Component getTableCellRendererComponent(JTable table, 
						Object value,
						boolean isSelected, 
						boolean hasFocus, 
						int row, 
						int column) 
		{
			// ----- call the DefaultTableCellRenderer implementation to
			// ----- get the cell's component
			JComponent comp = 
				(JComponent)super.getTableCellRendererComponent(table, value, isSelected , hasFocus, row, column);

			// ----- get the item at the row in question
			CodeTypeTableModel model = (CodeTypeTableModel)table.getModel();
			TypeItem item = model.getTypeItem(row);

			// ----- item state column is a check box
			if (column == 0) 
			{
				// A new check box is created on every render, so that its checked state follows
				// the item state. A linked port is shown disabled, so its type cannot be toggled
				// here.
				comp = new JCheckBox();
				comp.setOpaque(true);
				comp.setForeground(Color.BLACK);
				comp.setBackground(Color.WHITE);
		
				((JCheckBox)comp).setSelected(item.getPortState());
				boolean bLinked = item.isLinked();
				((JCheckBox)comp).setEnabled(!bLinked);
			}
	        else if (column == 1) 
	        {
	          ((JLabel)comp).setText(item.getPortDisplayName());                   
	          comp.setOpaque(true);
	          comp.setForeground(Color.BLACK);
	          comp.setBackground(Color.WHITE);
	          
	          if (!ToolSetupSupport.useSystemFont())
	          {
	        	  comp.setFont(BaseSetupPanel.PLAIN_FONT);
	          }

	          // Selection colouring takes precedence over the linked colour. A linked row only
	          // shows PATCH_COLOR while it is not selected.
	          if (isSelected)
	          {
	            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
	            comp.setForeground(Color.WHITE);
	          }
	          else if (item.isLinked())
	          {
	        	  comp.setForeground(BaseSetupPanel.PATCH_COLOR);
	          }
	        }

	        return comp;
	    }
	}
}
