/*
 * Builds the runtime view for a pass/fail tool: a pass/fail status label, a table of boolean
 * inputs, a pass-criteria combo box and run, pass and fail counts. The outer runtime declares the
 * tool's output ports. There are six fixed ones, plus an input port and an "Invert ..." port for
 * every table row whose Use box is checked, and the rows are rebuilt through the summary panel
 * before they are listed. The summary panel fills its labels either from live tool ports, when
 * given a null table, or from a polled hashtable keyed by the tool's full name plus the port name.
 * Rows are Input objects held in the InputTableModel's vector, drawn read-only by
 * InputCellRenderer inside an InputTable with grouped headers. Toggling Use or Invert on an Input
 * promotes, demotes or rewrites ports, reruns the tool and refreshes the pass label and counts.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTPortAddress;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Provides the user interface for a Pass/Fail Task tool.
 */
public class PassFailRuntime extends BaseToolRuntime
{
    /**
     * Icons for the Current and Result cells: the renderer shows passIcon_ when the row's boolean
     * is true and failIcon_ when it is false. Both are 12x12 copies made in the constructor.
     */
    private ImageIcon passIcon_;
    private ImageIcon failIcon_;
    
    /**
     * Model column indexes shared by InputTableModel.getValueAt, InputCellRenderer and the
     * InputTable column setup. They must stay 0..5 in this order, and NUM_COLUMNS must equal their
     * count of 6 or getColumnCount will disagree with the renderer.
     */
    public static int USE_COL = 0; // displays in-task inputs use
    public static int NAME_COL = 1;
    public static int TYPE_COL = 2;
    public static int CURRENT_COL = 3;
    public static int INVERT_COL = 4; // displays in-task inputs invert
    public static int RESULT_COL = 5;
    public static int NUM_COLUMNS = 6;
   
    /**
     * Resolved once, when the class loads, from the look-and-feel "control" key and used as the
     * table grid color. TABLE_ROW_HEIGHT is the pixel row height applied by InputTable.
     */
    public static Color TABLE_GRID_COLOR = UIManager.getColor("control");
    public static int TABLE_ROW_HEIGHT = 18;
    

    /**
     * Loads both icons relative to this class with getResource and scales them to 12x12 with
     * smooth scaling. The summary panel is created last. While the panel is being constructed,
     * runtimePanel_ is still null, so the getToolOutput call made from that constructor lists only
     * the six fixed ports.
     */
    public PassFailRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        
        Class c = getClass();
        ImageIcon pass = new ImageIcon(c.getResource("images/Online24.gif"));
        ImageIcon fail = new ImageIcon(c.getResource("images/Failed24.png"));
        passIcon_ = new ImageIcon(pass.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
        failIcon_ = new ImageIcon(fail.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));

        runtimePanel_ = new PassFailSummaryPanel(tool, setupNotifier);
        runtimePanel_.setNoImageIsValid(true);
    }
 
    
    /**
     * Describes the tool's output ports. The six fixed ports come first in a fixed order, followed
     * by two boolean ports per row in use, in table row order.
     */
    ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(131);
        
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Pass Criteria", DataType.kInteger, false);
        toolOutput.addPort("Pass", DataType.kBoolean, false);
        toolOutput.addPort("Run Count", DataType.kInteger, false);
        toolOutput.addPort("Pass Count", DataType.kInteger, false);
        toolOutput.addPort("Fail Count", DataType.kInteger, false);
        
        // Skipped while runtimePanel_ is null, during the panel's own construction. Otherwise
        // updateInputs first rebuilds the rows from the tool's current promoted ports, so the list
        // reflects promotions and demotions made since the last call.
        if (runtimePanel_ != null)
        {
            ((PassFailSummaryPanel)runtimePanel_).updateInputs();
            Vector inputs = ((PassFailSummaryPanel)runtimePanel_).getInputs();
            for (int i = 0; i < inputs.size(); ++i)
            {
                Input input = (Input)inputs.get(i);
                
                // Rows whose Use box is unchecked add nothing. A checked row adds its input port
                // and, if present, its invert port. For example, rows named "In1" and "In2", both
                // in use, give In1, Invert In1, In2, Invert In2. A null name, such as the invert
                // name after updateInUse has cleared it, is skipped.
                if( input.getUse().isSelected())
                {
	                try
	                {
			            if (input.getInputPortName() != null)
			            {
			                toolOutput.addPort(input.getInputPortName(), DataType.kBoolean, false);
			            }
			            if (input.getInvertPortName() != null)
			            {
			                toolOutput.addPort(input.getInvertPortName(), DataType.kBoolean, false);
			            }
			        }
			        catch (Exception e)
			        {
			            // An error in one row is shown on the panel, and the loop goes on with the
			            // next row.
			            runtimePanel_.displayErrorMessage(e.getMessage());
			        }
	            }
            }
        }
        
        return toolOutput;
    }
 
    /**
     * Top level pass fail panel container. Will hold sub-panels
     * 
     *
     */
    class PassFailSummaryPanel extends BaseRuntimePanel
    {
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        // Pass     <text value> 'Pass' or 'Fail' status
        // Pass Criteria
        // Inputs
        //      Use     Tool Name   Current   Invert  Result
        // Counts
        //      Run 
        //      Pass
        //      Fail

        private boolean initializing_;
        /**
         * Setup card number set through setSetupOrdinal; enterPanel calls enterCardPanel only when
         * it is 0.
         */
        private int ordinal_;
        /**
         * The combo box and its parallel item array list the same two strings in the same order.
         * Index 0 is "all tools" and index 1 is "at least one", matching the integer value of the
         * Pass Criteria port that getPassCriteria hands to updatePatchedStateCombo.
         */
        private JComboBox passFailCriteriaCombo_;
        private String[] passFailCriteriaComboItems_;
        /**
         * Shows the localized "Passed" or "Failed" text in the pass or fail color; getPass sets
         * it, and it stays empty until the first value arrives.
         */
        private JLabel passFailText_ = new JLabel();
        /**
         * Its model's vector is the row list returned by getInputs and replaced by updateInputs.
         */
        private InputTable inputTable_;        
        private Port1 portBeingPatched_;
        private boolean toolWasCreated_;
        
        /**
         * Counts labels start empty and are filled by getPass with the decimal value of each count
         * port.
         */
        private JLabel runCountsText_;
        private JLabel passCountsText_;
        private JLabel failCountsText_;
        
        
        /**
         * Builds the panel. initializing_ is true for the whole build. The port list is computed
         * first, then the base halves are built, then a nested layout is built: a status row, a
         * titled input box holding the table and the criteria row, and a titled counts box holding
         * a 2x3 grid. The finished layout is added to lowerHalf_.
         */
        PassFailSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            
            initializing_ = true;
            
            // The outer runtimePanel_ is not yet assigned here, so this list holds only the six
            // fixed ports until getToolRuntimePorts recomputes it.
            toolRuntimePorts_ = PassFailRuntime.this.getToolOutput();
            
            addPanelUpperHalf();
            
            addPanelLowerHalf();
            
  
            // Pass 
            //  <text> - 'Pass' or 'Fail'
            //
            JPanel outerSetupPanel = new JPanel();
            ((FlowLayout)outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative EmptyBorder insets shrink the panel's insets below zero, pulling its
            // children outward to tighten the default FlowLayout gaps between the nested panels.
            // The numbers are pixel offsets per side (top, left, bottom, right).
            outerSetupPanel.setBorder(new EmptyBorder(-7, -1, 0, 0));
            
            JPanel setupPanel = new JPanel();
            setupPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)setupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            setupPanel.setBorder(new EmptyBorder(0, -3, -5, 0));
            outerSetupPanel.add(setupPanel);
            
            JPanel statusPanel = new JPanel();
            ((FlowLayout)statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            statusPanel.setBorder(new EmptyBorder(-3, -3, -8, 0));
            setupPanel.add(statusPanel);

            // The status row is a "Pass/Fail" caption followed by passFailText_. Like every label
            // here, it uses PLAIN_FONT unless the system font is in use.
            JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
            if( !ToolSetupSupport.useSystemFont() )
            	passedLabel.setFont(PLAIN_FONT);
            statusPanel.add(passedLabel);
            
            if( !ToolSetupSupport.useSystemFont() )
            	passFailText_.setFont(PLAIN_FONT);
            statusPanel.add(passFailText_);
            
            // Inputs
            // use name current invert result

            // setup inputs - inputTable
            //
            JPanel inputPanel = new JPanel();
            inputPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)inputPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            
            Font borderFont = inputPanel.getFont();
	        if( !ToolSetupSupport.useSystemFont() )
	        	borderFont = BOLD_FONT;

            // Both titled boxes use an etched border with a black title. The title uses BOLD_FONT
            // unless the system font is in use, in which case it keeps the panel's own font.
            CompoundBorder inputBorder = BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(
		                    BorderFactory.createEtchedBorder(), Localizer.getString("Pass_Fail_Setup_Input_Tool_BorderTitle"), 
		                    TitledBorder.LEFT, TitledBorder.TOP, borderFont,
		                    Color.BLACK), 
		            new EmptyBorder(0, 0, 0, 0));
	                    
            inputPanel.setBorder(inputBorder);
                    
            setupPanel.add(inputPanel);
            
            JPanel tablePanel = new JPanel();
            inputPanel.add(tablePanel);
            tablePanel.setLayout(new BorderLayout());
            // The table area is fixed at 420x120 pixels. The scroll pane's viewport is painted
            // with the table's white background, so the empty space below the last row matches the
            // rows.
            tablePanel.setPreferredSize(new Dimension(420, 120));
            
            InputTableModel tableModel = new InputTableModel();
            inputTable_ = new InputTable(tableModel);
            inputTable_.setBackground(Color.WHITE);
            // Gives the model a back-reference to the table it feeds; the model only stores it and
            // returns it from getTable.
            tableModel.setTable(inputTable_);
            JScrollPane tableScrollPane = new JScrollPane(inputTable_);
            tableScrollPane.getViewport().setBackground(inputTable_.getBackground());
            
            tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            

            // Pass Criteria
            //
            JPanel criteriaPanel = new JPanel();
            ((FlowLayout)criteriaPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // The criteria row is indented 70 pixels from the left and is made of a caption with a
            // tooltip followed by the combo box.
            criteriaPanel.setBorder(new EmptyBorder(9, 70, 5, 0));
            setupPanel.add(criteriaPanel);    
            

            JLabel passFailCriteriaLabel = new JLabel(Localizer.getString("Pass_Fail_Setup_Tool_Criteria_Label"));
            if( !ToolSetupSupport.useSystemFont() )
            	passFailCriteriaLabel.setFont(PLAIN_FONT);
            passFailCriteriaLabel.setToolTipText(Localizer.getString("Pass_Fail_Setup_Tool_Criteria_Tooltip"));
            criteriaPanel.add(passFailCriteriaLabel);
            
            // Item order here must match passFailCriteriaComboItems_ below, because both are
            // indexed by the Pass Criteria value.
            Vector criteriaTypes = new Vector(); 
            criteriaTypes.add(Localizer.getString("Pass_Fail_Setup_All_Tools_Label"));
            criteriaTypes.add(Localizer.getString("Pass_Fail_Setup_At_Least_One_Label"));
            passFailCriteriaCombo_ = new JComboBox(criteriaTypes);
	        if( !ToolSetupSupport.useSystemFont() )
	            passFailCriteriaCombo_.setPreferredSize(new Dimension(150, 18));
	        if( !ToolSetupSupport.useSystemFont() )
	        	passFailCriteriaCombo_.setFont(PLAIN_FONT);
            // The same two localized strings are kept as an array for updatePatchedStateCombo,
            // which receives them together with the current criteria value.
            passFailCriteriaComboItems_ = new String[2];
            passFailCriteriaComboItems_[0] = Localizer.getString("Pass_Fail_Setup_All_Tools_Label");
            passFailCriteriaComboItems_[1] = Localizer.getString("Pass_Fail_Setup_At_Least_One_Label");
            
            criteriaPanel.add(passFailCriteriaCombo_);
            
            JPanel addPanel = new JPanel();
            ((FlowLayout)addPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            addPanel.setBorder(new EmptyBorder(-8, -5, -7, -5));
            inputPanel.add(addPanel);
            // Adding criteriaPanel here moves it out of setupPanel, because a Swing component has
            // only one parent and add removes it from the previous one. The criteria row therefore
            // ends up inside the input box, below the table.
            addPanel.add(criteriaPanel);
            
            // Counts
            //  <run> <pass> <fail> 
            //
            JPanel countsPanel = new JPanel();
            countsPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)countsPanel.getLayout()).setAlignment(FlowLayout.LEFT);        
            
            // The counts box uses the same title font as the input box, with negative inner insets
            // to tighten its height.
            CompoundBorder countsBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(), Localizer.getString("Pass_Fail_Setup_Counts_BorderTitle"), 
                            TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                            Color.BLACK), 
                    new EmptyBorder(-8, 0, -5, 0));
            countsPanel.setBorder(countsBorder);            
            setupPanel.add(countsPanel);    
            
            JPanel countsInnerPanel = new JPanel();
            ((FlowLayout)countsInnerPanel.getLayout()).setAlignment(FlowLayout.LEFT);  
            // The 320x30 size is set only with the custom font; with the system font the row sizes
            // itself to its contents.
            if( !ToolSetupSupport.useSystemFont() )
                countsInnerPanel.setPreferredSize(new Dimension(320, 30));
                
            countsInnerPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
            countsPanel.add(countsInnerPanel);

            // GridBag layout with titles in row 0 and values in row 1, columns run, pass and fail.
            // Each cell has a 40-pixel right inset for spacing; the first column also gets a
            // 5-pixel left inset, and the titles get a 5-pixel bottom gap.
            JPanel countsGrid = new JPanel();
            countsInnerPanel.add(countsGrid);

            // put the counts in a 3 x 2 grid
            countsGrid.setLayout(new GridBagLayout());

            
            JLabel runLabel = new JLabel(Localizer.getString("Run"));
            if( !ToolSetupSupport.useSystemFont() )
            	runLabel.setFont(PLAIN_FONT);
            JLabel passLabel = new JLabel(Localizer.getString("Pass"));
            if( !ToolSetupSupport.useSystemFont() )
            	passLabel.setFont(PLAIN_FONT);
            JLabel failLabel = new JLabel(Localizer.getString("Fail"));
            if( !ToolSetupSupport.useSystemFont() )
            	failLabel.setFont(PLAIN_FONT);
        
            runCountsText_ = new JLabel("");
            if( !ToolSetupSupport.useSystemFont() )
            	runCountsText_.setFont(PLAIN_FONT);
            runCountsText_.setToolTipText(Localizer.getString("Pass_Fail_Setup_Run_Tooltip"));
            passCountsText_ = new JLabel("");
            if( !ToolSetupSupport.useSystemFont() )
            	passCountsText_.setFont(PLAIN_FONT);
            // The pass and fail counts are colored with the same pass and fail colors used by
            // passFailText_.
            passCountsText_.setForeground(DISPLAY_VALUE_PASS_COLOR );
            passCountsText_.setToolTipText(Localizer.getString("Pass_Fail_Setup_Pass_Tooltip"));
            failCountsText_ = new JLabel("");
            if( !ToolSetupSupport.useSystemFont() )
            	failCountsText_.setFont(PLAIN_FONT);
            failCountsText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);            
            failCountsText_.setToolTipText(Localizer.getString("Pass_Fail_Setup_Fail_Tooltip"));
            
            countsGrid.add(runLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 5, 5, 40), 0, 0));
            countsGrid.add(passLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 0, 5, 40), 0, 0));
            countsGrid.add(failLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 0, 5, 40), 0, 0));
            
            countsGrid.add(runCountsText_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 5, 0, 40), 0, 0));
            countsGrid.add(passCountsText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 0, 0, 40), 0, 0));
            countsGrid.add(failCountsText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 0, 0, 40), 0, 0));
            
            
            // The setup layout goes under whatever addPanelLowerHalf placed in lowerHalf_.
            // initializing_ is cleared only after everything is built.
            lowerHalf_.add(outerSetupPanel);
            initializing_ = false;
        }
   
        /**
         * Refreshes the pass/fail text and the three count labels. With a null table it reads each
         * port's live value from the tool instance. Otherwise it looks each value up under
         * fullToolName_ followed by the port name. A value that cannot be found leaves its label
         * as it was.
         */
        private void getPass(Hashtable portValues)
        {
            try
            {
                String portName = "Pass";
                WTBoolean wtPass = null;
                Port1 port = null;

                // On the live path, a property that does not exist yields a null propRef, leaving
                // wtPass null so the label is untouched.
                if (portValues == null)
                {
	                PropertyReference propRef = toolInstance_.getProperty(portName);
	                if (propRef != null)
	                {
	                    port = (Port1)propRef.getProperty();
	                    VTBoolean vtPass = (VTBoolean)port.getValue();
	                    wtPass = (WTBoolean)vtPass.getAsWTBase();
	                }
	            }
	            else if (portValues != null)
	            	wtPass = (WTBoolean)portValues.get(fullToolName_ + portName);
	            
	            // True selects the "Passed" text and pass color; false selects "Failed" and the
	            // fail color.
	            if( wtPass != null)
	            {
	                if (wtPass.getVal())
	                {
	                    passFailText_.setText(Localizer.getString("Passed"));
	                    passFailText_.setForeground(DISPLAY_VALUE_PASS_COLOR);        
	                }
	                else
	                {
	                    passFailText_.setText(Localizer.getString("Failed"));
	                    passFailText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);        
	                }
	           }
	           
               // Run Count, Pass Count and Fail Count repeat the same two-source lookup, each
               // resetting its local variables first, so a missing count cannot reuse the previous
               // count's value.
               portName = "Run Count";
               WTInteger wtCounts = null;
               port = null;

               if (portValues == null)
               {
	                PropertyReference propRef = toolInstance_.getProperty(portName);
	                if (propRef != null)
	                {
	                    port = (Port1)propRef.getProperty();
	                    VTInteger vtCounts = (VTInteger)port.getValue();
	                    wtCounts = (WTInteger)vtCounts.getAsWTBase();
	                }
	            }
	            else if (portValues != null)
	            	wtCounts = (WTInteger)portValues.get(fullToolName_ + portName);
	            
	            if( wtCounts != null) 
	            	runCountsText_.setText(Integer.toString(wtCounts.getVal()));
		            
                portName = "Pass Count";
                wtCounts = null;
                port = null;

                if (portValues == null)
                {
	                PropertyReference propRef = toolInstance_.getProperty(portName);
	                if (propRef != null)
	                {
	                    port = (Port1)propRef.getProperty();
	                    VTInteger vtCounts = (VTInteger)port.getValue();
	                    wtCounts = (WTInteger)vtCounts.getAsWTBase();
	                }
	            }
	            else if (portValues != null)
	            	wtCounts = (WTInteger)portValues.get(fullToolName_ + portName);
	            
	            if( wtCounts != null)
	            	passCountsText_.setText(Integer.toString(wtCounts.getVal()));
	            
                portName = "Fail Count";
                wtCounts = null;
                port = null;

                if (portValues == null)
                {
	                PropertyReference propRef = toolInstance_.getProperty(portName);
	                if (propRef != null)
	                {
	                    port = (Port1)propRef.getProperty();
	                    VTInteger vtCounts = (VTInteger)port.getValue();
	                    wtCounts = (WTInteger)vtCounts.getAsWTBase();
	                }
	            }
	            else if (portValues != null)	 
	            	wtCounts = (WTInteger)portValues.get(fullToolName_ + portName);	               
	            
	            if( wtCounts != null)
	            	failCountsText_.setText(Integer.toString(wtCounts.getVal()));
            } 
            catch (Exception ex)
            {
                // Any failed cast or lookup ends the whole refresh. Labels after the failing port
                // keep their old text, and only the message is shown.
                displayErrorMessage(ex.getMessage());
            }   
        }
        
        /**
         * Recomputes the port list on every call, so pairs promoted after construction, which the
         * constructor's list could not include, are reported to the base class.
         */
        public ToolSetupSupport.ToolOutput getToolRuntimePorts()
        {
            toolRuntimePorts_ = PassFailRuntime.this.getToolOutput();

            return super.getToolRuntimePorts();
        }         
        

	    /**
	     * Returns the model's own vector, not a copy. updateInputs swaps in a new vector each
	     * time, so a caller holding this reference across a refresh sees stale rows.
	     */
	    public Vector getInputs()
	    {
	    	return ((InputTableModel)inputTable_.getModel()).data_;
	    }
        
        /**
         * Updates the view only when the base class accepts the new data. Criteria, pass and
         * counts, and row states are updated in that order from the same polled table. revalidate
         * is then called because label text widths may have changed.
         */
        public boolean imageChanged(Hashtable portValues)
        {
            boolean imageOK = super.imageChanged(portValues);
            
            if( imageOK )
            {
                getPassCriteria(portValues);
                getPass(portValues);
                getInputStates(portValues);
               
                revalidate();
                repaint();
            }
            
            return imageOK;
        }
        
        
        /**
         * Passes the tool to the image panel as well, so its image and port regions belong to the
         * same tool as this panel.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            imagePanel_.setToolInstance(tool);
        }
        
        /**
         * Stores the card number that enterPanel checks.
         */
        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }
        
        int getSetupOrdinal()
        {
            return ordinal_;
        }
        
        /**
         * Hides every port region on the image panel when card 0 is entered.
         */
        private void enterCardPanel()
        {
        	BaseImagePanel.PortROI portROI = null;
        	
            imagePanel_.setAllPortROIsInvisible();

            switch (ordinal_)
            {
            
            }
        }
        
        private void exitCardPanel()
        {
            switch (ordinal_)
            {

            }
        }
        
        public void setPollingPaused(boolean paused)
        {
        }
       

        public void setPollingPaused(Hashtable portValues)
        {
        }
       
        
        /**
         * Runs with initializing_ set. It first calls the base class, then shows the current input
         * image, then rebuilds the input rows from the tool's ports, then reads the criteria from
         * the live port with a null table. Card-specific work is done last.
         */
        public void enterPanel()
        {
            initializing_ = true;
            super.enterPanel();
            
            // tool's input image might have changed
            showImageValues();
            
            updateInputs();
            getPassCriteria(null);
            
            switch (ordinal_)
            {
                case 0:
                    enterCardPanel();
                    break;
            }
            
            initializing_ = false;
        }
        

        /**
         * Reads the Input Image port's live value and hands it to the image panel. If the property
         * is absent, nothing changes; errors are shown as a message.
         */
        protected void showImageValues()
        {
            try
            {
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null)
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
   
        /**
         * Promoted Inputs
         * 
         * The inputs panel is used to list all the inputs to the pass/fail task.
         * It shows the tool name, the runtime current value, inversion state,
         * and the result which is current or current inverted.
         * 
         * In order to promote one of these other inputs you have to add a 
         * new promoted port for the input and a new promoted port to handle
         * the inversion of that input.
         * 
         * To get the value state of the promoted port and the current state of
         * the promoted input (prior to inversion), some work has to be done to
         * sort and find port and path value(s). At edit time, there is no concept
         * that the promoted port and input are bundled together as a pair. They 
         * appear as two separate ports, but in some cases this is not the case.
         * 
         * Since we are modifying the current set of promoted ports at runtime ...
         * that fact has to be taken into account when attempting to sort out
         * these pairs.
         *
         */
        private void updateInputs()
        {
            // The cast requires the tool instance to be a PassFailTool; this method relies on
            // getAvailableTaskSuccessPorts, getPropertyReferences and getProperty by name.
            PassFailTool tool = (PassFailTool)toolInstance_;
            
            tool.getProperties();
            PropertyReference[] refs = tool.getPropertyReferences();
            
            // promotedInputs keeps every promoted reference, invertInputs keeps unpromoted ports
            // whose names start with "Invert ", and promotedInputsLookup maps a patch-source
            // address to the promoted port patched from it.
            ArrayList promotedInputs = new ArrayList();
            ArrayList invertInputs = new ArrayList();
            Hashtable promotedInputsLookup = new Hashtable();
            
            // Get the available task success ports. This list is used 
            // to determine which patches are intertask.
            ArrayList successPorts = tool.getAvailableTaskSuccessPorts();
            
            for (int i = 0; i < refs.length; ++i)
            {
                if (refs[i] instanceof Port1.Reference)
                {
                    String portName = ((Port1.Reference) refs[i]).getName();

                    // Only promoted ports can become paired rows. A promoted port with a non-empty
                    // patch source is indexed by that source's address. If two promoted ports
                    // share a source, the later one replaces the earlier in the lookup.
                    if (((Port1.Reference) refs[i]).getPort().isPromoted())
                    {
                        String portPatchSourceName = ((Port1.Reference) refs[i]).getPort().getPatchSource().getPortAddress();

                        //add all promoted inputs that participate in a patch
                        if (portPatchSourceName != null && portPatchSourceName.length() > 0)
                        {
                            promotedInputsLookup.put(portPatchSourceName, ((Port1.Reference) refs[i]).getPort());
                        }
                        else
                        {
                            // There shouldn't be any ports in the invisible pair list that
                            // do not have a patch

                            // remove this port from the promoted list
                            try
                            {
                                ((Port1.Reference) refs[i]).getPort().setPatchSource(null);
                                ((Port1.Reference) refs[i]).getPort().demote();
                            }
                            catch (Exception e)
                            {
                                // If disconnecting or demoting an unpatched promoted port fails,
                                // only a message is shown; the scan goes on.
                                displayErrorMessage(Localizer.getString("Pass_Fail_Setup_Remove_Input_Error"));
                            }
                        }

                        // Promoted ports and ports named "Invert ..." are collected in separate
                        // lists. Each promoted entry is later paired with the port named "Invert "
                        // followed by its own name.
                        promotedInputs.add(refs[i]);
                    }
                    else if (portName.startsWith("Invert "))
                    {
                        // Invert ports themselves are not promoted; pairing later finds them by
                        // name through tool.getProperty.
                        invertInputs.add(refs[i]);
                    }
                }
            }
        
            // This is a list of inputs from the imput and promoted lists
            // With a flag to indicate if it is intertask instead of
            // a pair of intertask ports.
            Vector inputs = new Vector();
            
            // check for input pairs
            for (int p = 0; p < successPorts.size(); ++p)
            { 
                // Every success port gives at most one row. Example: success port address "A",
                // promoted port "In1" patched from "A", and a property "Invert In1" together give
                // a row with Use checked and outsideTask false. A success port with no promoted
                // port patched from it gives a row with Use unchecked.
                Port1 port = (Port1)successPorts.get(p);
                
                String fullPortAddr = port.getVTPortAddress().getPortAddress();
                
                if ( promotedInputsLookup.containsKey(fullPortAddr) )
                {
                    // success port has a promoted input, in an invisible pair
                    // which is in the promoted list, but we need the real reference
                    
                    for (int i = 0; i < promotedInputs.size(); ++i)
                    {
                        // Searches the promoted references for the one whose patch source address
                        // equals this success port's address; the first match wins.
                        String portPatchSourceName = ((Port1.Reference)promotedInputs.get(i)).getPort().getPatchSource().getPortAddress();
                        
                        // pair the passfail invert with this promoted input
                        if( portPatchSourceName.equals(fullPortAddr))
                        {
                        	try
                        	{
	                            // The invert port is looked up by name. If it is missing, the
	                            // exception is caught and this
	                            // success port gets no row.
	                            Input input = new Input(((Port1.Reference)promotedInputs.get(i)).getPort(),
	                                    ((Port1.Reference)tool.getProperty("Invert " + ((Port1.Reference)promotedInputs.get(i)).getName())).getPort(),
	                                    false);
	                            // Removing the address from the lookup stops the trailing loop
	                            // from adding the same port a second time as an outside-task row.
	                            inputs.add(input);
	                            promotedInputsLookup.remove(fullPortAddr);
	                            break;
                        	}
                        	catch( Exception ex)
                        	{
                        	    // When the "Invert ..." property is missing, the cast fails and
                        	    // this success port gets no row. Its address stays in the lookup,
                        	    // so the trailing loop makes one more attempt for it with
                        	    // outsideTask true.
                        	    break;
                        	}
                        }
                    }
                }
                else
                {
                    // The single-port constructor reads the success port's own value, address and
                    // icon. If it throws, for example because the value is not a VTBoolean, the
                    // port is left out without a message.
                    try
                    {
	                    // success port without a promoted input, probably takes value from 
	                    // context outside of task
	                    Input input = new Input(port);
	                    inputs.add(input);                       
                    }
                    catch( Exception ex)
                    {}
                }                                                     
            }
            
            // Add all remaining promoted inputs
    
            // remaining ports in promoted inputs lookup are only the ones that
            // can connect to a success port even if they are not patched
            Enumeration promotedIns =  promotedInputsLookup.elements();
            // What remains in the lookup are promoted ports patched from addresses that matched no
            // success port. Each is paired with its "Invert ..." port with outsideTask true, then
            // the rebuilt vector replaces the model's data.
            while( promotedIns.hasMoreElements())
            {
                Port1 port   = (Port1)promotedIns.nextElement();
                String fullPortAddr = port.getPatchSource().getPortAddress();
                                
                // add this as an inter task input
                for (int i = 0; i < promotedInputs.size(); ++i)
                {
                    String portPatchSourceName = ((Port1.Reference)promotedInputs.get(i)).getPort().getPatchSource().getPortAddress();;
                    
                    // pair the passfail invert with this promoted input which is retreived
                    if( portPatchSourceName.equals(fullPortAddr))
                    {
                    	try
                    	{
                            // outsideTask true makes the renderer draw a disabled remove button in
                            // the Use column instead of a checkbox.
                            Input input = new Input(((Port1.Reference)promotedInputs.get(i)).getPort(),
                                    ((Port1.Reference)tool.getProperty("Invert " + ((Port1.Reference)promotedInputs.get(i)).getName())).getPort(),
                                    true);
                            inputs.add(input);
                            break;
                    	}
                    	catch( Exception ex)
                    	{
                    	    break;
                    	}
                    }
                }
            }
            
            ((InputTableModel)inputTable_.getModel()).setData(inputs);
        }
      

        /**
         * Shows the pass criteria value and enables the criteria
         * combo box depending on whether its port is patched.
         */
        private void getPassCriteria(Hashtable portValues)
        {
            try
            {
                String portName = "Pass Criteria";
                WTInteger wtCriteria = null;
                Port1 port = null;
                boolean portPatched = false;

                // get it every time so we can find out if the port is patched
                PropertyReference propRef = toolInstance_.getProperty(portName);
                // The port is looked up on every call, even when values come from the polled
                // table, because its patched state decides whether the combo box is enabled.
                if (propRef != null)
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }

                // Live value when no table is given and the port exists; otherwise the polled
                // entry under fullToolName_ plus "Pass Criteria". If neither gives a value, the
                // tooltip and selection stay unchanged, but the enabled state is still updated.
                if (portValues == null && port != null)
                {
	                VTInteger vtCriteria = (VTInteger)port.getValue();
	                wtCriteria = (WTInteger)vtCriteria.getAsWTBase();
	            }
	            else if (portValues != null)
	            	wtCriteria = (WTInteger)portValues.get(fullToolName_ + portName);
	            
	            if( wtCriteria != null)
	            {
                    // A value of 0 selects the all-pass tooltip; any other value, such as 1,
                    // selects the at-least-one tooltip.
                    if (wtCriteria.getVal() == 0)
                    {
                        passFailCriteriaCombo_.setToolTipText(Localizer.getString("Pass_Fail_Setup_All_Pass_Tooltip"));
                    }
                    else
                    {
                        passFailCriteriaCombo_.setToolTipText(Localizer.getString("Pass_Fail_Setup_At_Least_One_Pass_Tooltip"));
                    }
                        
	                // The patched state, the integer value and the two item strings are passed to
	                // updatePatchedStateCombo, which is defined outside this file.
	                updatePatchedStateCombo( passFailCriteriaCombo_,           
	                        portPatched,
	                        wtCriteria.getVal(),         
	                        passFailCriteriaComboItems_);
	            }
	            
                // The combo box is enabled only when the Pass Criteria port is patched, and only
                // then is its background reset to BACKGROUND_COLOR.
                passFailCriteriaCombo_.setEnabled(portPatched);
                if (portPatched)
                    passFailCriteriaCombo_.setBackground(BACKGROUND_COLOR);
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        
        private void getInputStates(Hashtable portValues)
        {
        	// Works only on polled values; with a null table, rows keep the states they were built
        	// with.
        	if( portValues != null)
        	{
		        Vector inputs = ((PassFailSummaryPanel)PassFailRuntime.this.runtimePanel_).getInputs();
		        for( int i = 0; i < inputs.size(); ++i)
		        {
		            Input input = (Input)inputs.get(i);
		            
		            // Rows in use read their input and invert values under fullToolName_ plus each
		            // port name. Unused rows are skipped.
		            if( input.getUse().isSelected())
		            {
			            try
			            {
			                WTBoolean wtInput = null;
			                WTBoolean wtInvert = null;
			                
			                if( input.getInputPortName() != null)
			                	wtInput = (WTBoolean)portValues.get(fullToolName_ + input.getInputPortName());
			                if( input.getInvertPortName() != null)
			                	wtInvert = (WTBoolean)portValues.get(fullToolName_ + input.getInvertPortName());
		                
				            // Current takes the input value; Result takes the input value flipped
				            // when the invert value is true. Example: input false with invert true
				            // gives Current false, Result true. A missing invert entry leaves
				            // Result equal to the input, and a missing input entry leaves the row
				            // unchanged.
				            if( wtInput != null)
				            {
				                input.setCurrent(wtInput.getVal());
			                
				                if( wtInvert != null && wtInvert.getVal())
				                    input.setResult(!wtInput.getVal());
				                else
				                    input.setResult(wtInput.getVal());
				            }
				        }
				        catch( Exception ex)
				        {
		                   displayErrorMessage(ex.getMessage());
				        }
				    }
				}
			}
        }
    }

        
    /**
     * One renderer instance draws all six columns of InputTable, choosing per model column between
     * a shared label, a checkbox panel or a button panel.
     */
    class InputCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Both panels are shared by every cell. Each call empties them with removeAll before
         * adding this row's widget, so a panel never shows a widget left over from the previously
         * painted cell.
         */
        private JPanel checkPanel_ = new JPanel();
        private JPanel buttonPanel_ = new JPanel();
        
        public InputCellRenderer()
        {
            checkPanel_.setBackground(Color.WHITE);
            // Negative top and bottom insets let a checkbox fit inside the 18-pixel row height.
            checkPanel_.setBorder(new EmptyBorder(-7, 0, -5, 0));
            ((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);

            buttonPanel_.setBackground(Color.WHITE);
            buttonPanel_.setBorder(new EmptyBorder(-6, 5, -6, 5));
            buttonPanel_.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)buttonPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
        }
          
        /**
         * Starts from DefaultTableCellRenderer's component, a JLabel, then rewrites it or swaps in
         * a panel according to the column.
         */
        public Component getTableCellRendererComponent(JTable table, 
            Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
                
            // The view index is converted to a model index so the comparisons against the column
            // constants hold. Reordering is also disabled by InputTable.
            column = table.convertColumnIndexToModel(column);
            
            if (table instanceof InputTable)
            {
                // The view row is used directly as the model row index into the data vector.
                Input input = ((InputTableModel)table.getModel()).getInput(row);

                // Colors and tooltip are reset first because the same label object is reused for
                // every cell and would otherwise keep the previous cell's settings.
                comp.setForeground(Color.BLACK);
                comp.setBackground(Color.WHITE);

                comp.setToolTipText("");
                
	            if (column == USE_COL)
	            {
	                // Outside-task rows get a new disabled remove button, with its icon loaded
	                // from the class's resources, wrapped in a white panel on each paint.
	                if( input.isOutsideTask())
	                {
	                    JButton removeButton = new JButton();

	                    Class c = getClass();
	                    ImageIcon remove = new ImageIcon(c.getResource("images/RemovePort.png"));
	                    removeButton.setIcon(remove);
	                    removeButton.setText("");
	                    removeButton.setMargin(new Insets(1,1,1,1));
	                    removeButton.setEnabled(false);
	                    
	                    JPanel whitePanel = new JPanel();
	                    whitePanel.setBackground(Color.WHITE);
	                    whitePanel.setBorder(new EmptyBorder(-6, 0, -6, 0));
	                    buttonPanel_.removeAll();
	                    buttonPanel_.add(removeButton);
	                    whitePanel.add(buttonPanel_);
	                    comp = whitePanel;
	                }
	                else
	                {
	                    // The Use box drawn here is the row's own JCheckBox from Input.getUse,
	                    // disabled and transparent so it acts only as an indicator.
	                    checkPanel_.removeAll();
	                    
	                    JCheckBox checkBox = input.getUse();
	                    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	                    checkBox.setOpaque(false);
	                    checkBox.setEnabled(false);
	                    checkPanel_.setToolTipText(Localizer.getString("Pass_Fail_Setup_In_Use_Tooltip"));
	                    checkPanel_.add(checkBox);
	                    
	                    comp = checkPanel_;
	                }
	            }
	            else if( column == NAME_COL)
	            {
	                // Rows in use show their name in square brackets and in blue; unused rows show
	                // it plain in black.
	                if (input.getUse().isSelected())
	                {
	                    ((JLabel)comp).setText("[" + input.getLocalizedName() + "]");
	                    ((JLabel)comp).setForeground(Color.BLUE);
	                }
	                else
	                {
	                    ((JLabel)comp).setText(input.getLocalizedName());
	                    ((JLabel)comp).setForeground(Color.BLACK);
	                }
	                ((JLabel)comp).setIcon(null);
	                ((JLabel)comp).setHorizontalAlignment(JLabel.LEFT);
	                // With the custom font, PLAIN_FONT replaces the table font.
	                if( !ToolSetupSupport.useSystemFont() )
		            	((JLabel)comp).setFont(BaseRuntimePanel.PLAIN_FONT);
	                ((JLabel)comp).setToolTipText(Localizer.getString("Pass_Fail_Setup_In_Task_Inputs_Tooltip"));
	            }
	            else if( column == TYPE_COL)
	            {
	                // set the icon
	                ((JLabel)comp).setIcon(input.getIcon());
	                ((JLabel)comp).setText("");
	                ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
	            }
	            else if( column == CURRENT_COL)
	            {
	                // set the pass/fail icon
	                if (input.getCurrent())
	                {
	                    ((JLabel)comp).setIcon(passIcon_);
	                }
	                else
	                {
	                    ((JLabel)comp).setIcon(failIcon_);
	                }
	                ((JLabel)comp).setText("");
	                ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
	            }
	            else if( column == INVERT_COL)
	            {
                    // The Invert cell reuses checkPanel_ in the same way, showing the row's own
                    // invert checkbox, disabled.
                    checkPanel_.removeAll();
                    
                    JCheckBox checkBox = input.getInvert();
                    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                    checkBox.setOpaque(false);
                    checkBox.setEnabled(false);
                    checkPanel_.setToolTipText(Localizer.getString("Pass_Fail_Setup_Invert_Tooltip"));
                    checkPanel_.add(checkBox);
                    
                    comp = checkPanel_;
	            }
	            else if( column == RESULT_COL)
	            {
	                // set the pass/fail icon
	                if (input.getResult())
	                {
	                    ((JLabel)comp).setIcon(passIcon_);
	                }
	                else
	                {
	                    ((JLabel)comp).setIcon(failIcon_);
	                }
	                ((JLabel)comp).setText("");
	                ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
	            }
            }
            
            // The returned component may be the shared label, checkPanel_ or a new wrapper panel,
            // depending on the branch taken.
            return comp;
        }

        /**
         * Only a JLabel value sets the text. The model returns checkboxes, strings, icons and
         * Booleans, so the default text is skipped and each column branch sets its own text or
         * replaces the component.
         */
        protected void setValue(Object value)
        {
            if (value != null && value instanceof JLabel)
            {
                JLabel label = (JLabel) value;
                setText(label.getText());
            }
        }
    }
 
    /**
     * One table row. It holds the Use and Invert checkboxes, the display name and icon, the
     * current and result booleans, and the tool ports that carry the input and its inversion.
     */
    public class Input
    {
        /**
         * use_ and invert_ are the objects the renderer draws, so their selection states are the
         * row's Use and Invert values.
         */
        private JCheckBox use_ = new JCheckBox();
        private String name_;
        private String localizedName_;
        private ImageIcon icon_;
        private boolean current_;
        private JCheckBox invert_ = new JCheckBox();
        private boolean result_;
        
        /**
         * inputPort_ is the promoted port for paired rows or the success port itself for single
         * rows. invertPort_ is null for single rows and after Use is cleared.
         */
        private Port1 inputPort_;
        private Port1 invertPort_;
        private boolean outsideTask_;
        /**
         * Holds the patch source saved when Use is cleared, so that checking Use again reconnects
         * the same source.
         */
        private VTPortAddress  patchSourcePortAddr_;
         
        /**
         * Builds a row from a promoted input and its invert port. It throws when either value is
         * not a VTBoolean.
         */
        public Input(Port1 inputPort, Port1 invertPort, boolean outsideTask) throws Exception
        {
            inputPort_ = inputPort;
            invertPort_ = invertPort;
            outsideTask_ = outsideTask;
            
            Element element = inputPort_.getValue();
            boolean current = ((VTBoolean)element).getAsBoolean();

            element = invertPort_.getValue();
            boolean inverted = ((VTBoolean)element).getAsBoolean();
            
            // The result is the current value flipped when inverted. Example: current true with
            // inverted true gives result false; current false with inverted false gives false.
            boolean result = current;
            if (inverted)
                result = !current;

            // The tool's patch list is read here and searched only when the input port is patched.
            Runnable1.Patch[] patches = toolInstance_.getAllPatches();

            String portName = "";
            String localizedPortName = "";
        
            // An unpatched input keeps the empty name strings and no icon.
            if (inputPort_.isPatched())
            {
                portName = inputPort_.getPatchSource().getPortAddress();
                localizedPortName = inputPort_.getPatchSource().getLocalizedPortAddress();;
                inputPort_.getPatchSource().getReference().getElement();
                
                for (int i = 0; i < patches.length; ++i)
                {
                    // The icon comes from the first patch whose destination port has this input's
                    // name, taken from the type of the runnable that owns the source port.
                    if (patches[i].getDestinationPort().getName().equals(inputPort_.getName()))
                    {
                        ImageIcon icon = patches[i].getSourcePort().getRunnable().getType().getSmallIcon();
                        if (icon != null)
                            icon_ = new ImageIcon(icon.getImage());
                        break;
                    }
                }
            }
            
            // Paired rows start with Use checked and with Invert mirroring the invert port's
            // value.
            use_.setSelected(true);
            name_ = portName;
            localizedName_ = localizedPortName;
            current_ = current;
            invert_.setSelected(inverted);
            result_ = result;
        }
        
        /**
         * Builds a row from a success port with no promoted input. The name is the port's own
         * address and the icon comes from its runnable's type.
         */
        public Input(Port1 inputPort) throws Exception
        {
            inputPort_ = inputPort;

            Element element = inputPort.getValue();
            boolean current = ((VTBoolean)element).getAsBoolean();
            
            VTPortAddress vtPortAddr = inputPort.getVTPortAddress();
            String portName = vtPortAddr.getPortAddress();
            String localizedPortName = vtPortAddr.getLocalizedPortAddress();
            
            ImageIcon icon = inputPort.getRunnable().getType().getSmallIcon();
            if (icon != null)
                icon_ = new ImageIcon(icon.getImage());
            
            use_.setSelected(false);
            name_ = portName;
            localizedName_ = localizedPortName;
            current_ = current;
            
            // cannot invert this port
            invert_.setSelected(false);
            // With no invert port, the row's Invert box starts unchecked and disabled, and the
            // result equals the current value.
            invert_.setEnabled(false);
            
            result_ = current;
        }
        
       
        /**
         * Returns the name of the input port's reference, or null when there is no input port.
         * getToolOutput and getInputStates use this name both as a port name and as part of a
         * polled key.
         */
        public String getInputPortName() throws Exception
        {
            String name = null;
            
            if (inputPort_ != null)
                name = ((Port1.Reference)inputPort_.getReference()).getName();
            
            return name;
        }
        
        /**
         * Returns null when there is no invert port, which is the case for single rows and after
         * updateInUse clears Use, so callers skip the invert lookup.
         */
        public String getInvertPortName() throws Exception
        {
            String name = null;
            
            if (invertPort_ != null)
                name = ((Port1.Reference)invertPort_.getReference()).getName();
            
            return name;
        }
        
        /**
         * Returns the live checkbox; its selection is the row's in-use flag.
         */
        public JCheckBox getUse()
        {
            return use_;
        }
        
        public String getName()
        {
            return name_;
        }
        
        public String getLocalizedName()
        {
            return localizedName_;
        }

        public ImageIcon getIcon()
        {
            return icon_;
        }
        
        public boolean getCurrent()
        {
            return current_;
        }
        
        /**
         * Sets only the current value; getInputStates sets the result separately.
         */
        public void setCurrent(boolean pass)
        {
            current_ = pass;
        }
        
        public JCheckBox getInvert()
        {
            return invert_;
        }
        
	    public boolean getResult()
	    {
	        return result_;
	    }
	        
	    public void setResult(boolean pass)
	    {
	        result_ = pass;
	    }
	       
	    public boolean isOutsideTask()
	    {
	 	    return outsideTask_;
	    }
	    
	    /**
	     * Applies a change of the Use box to the tool. Invert is enabled only while Use is
	     * checked. Checking adds and patches a new promoted pair; unchecking disconnects and
	     * demotes the input. Either way the tool is rerun and the pass and count labels are
	     * refreshed from live ports.
	     */
	    public void updateInUse()
	    {
	        invert_.setEnabled(use_.isSelected());
	        
	        // Adds a new input port on the tool; addInputPort returns its name, or null if none
	        // was added.
	        if (use_.isSelected())
	        {
	            // add the promoted input and invert port
	            boolean successful = false;
	            
	            String newPortName = ((PassFailTool)toolInstance_).addInputPort();
	            
	            if (newPortName != null)
	            {
	            	Port1.Reference portRef = (Port1.Reference)((PassFailTool)toolInstance_).getProperty(newPortName);
	                            
		            try
		            {	
		                // The new port is patched from the address saved by a previous uncheck. If
		                // none was saved, it is patched from the current input port's reference,
		                // which for a single row is the success port itself.
		                if (portRef != null)
		                {
				            // If we are going back and forth, we need to connect the previously
				            // connected port.
				            
				            if( patchSourcePortAddr_ != null)
				                portRef.getPort().setPatchSource(
						            Port1.Reference.getReferenceFor(toolInstance_.getVisionDevice(), patchSourcePortAddr_));
				            else
				                portRef.getPort().setPatchSource((Port1.Reference)inputPort_.getReference());
				
	 		            	// The matching invert port is found by the "Invert " naming rule. The
	 		            	// row's ports are replaced only after both are found.
	 		            	Port1.Reference invertPortRef = (Port1.Reference)((PassFailTool)toolInstance_).getProperty("Invert " + newPortName);
				            
				            if (invertPortRef != null)
				            {
			                    invertPort_ = invertPortRef.getPort();
				  	            successful = true;
				 	            inputPort_ = portRef.getPort();
				 
		                        try
		                        {
		                            // Rerunning the tool makes Pass and the counts reflect the new
		                            // input before getPass reads them. A failure here only shows a
		                            // message; the row remains in use.
		                            toolInstance_.run();
		                    	    ((PassFailSummaryPanel)runtimePanel_).getPass(null);
					            }
					            catch( Exception e)
					            {
					 			    runtimePanel_.displayErrorMessage(e.getMessage());
					            }
			                }
		                }
		            }
		            catch (Exception e)
		            {
		        	
		            }
			    }
	            
	            // Any failure before both ports were found shows an add-input error and rolls the
	            // checkboxes back to unchecked.
	            if (!successful)
	            {
	                runtimePanel_.displayErrorMessage(Localizer.getString("Pass_Fail_Setup_Add_Input_Error"));
	                use_.setSelected(false);
	                invert_.setEnabled(use_.isSelected());
	            }
	        }
	        else
	        {
	            // remove the promoted input and invert port (just disconnect ports)
	            try
	            {
		            // If we are going back and forth, we need to preserve the previously
		            // connected port.
		            patchSourcePortAddr_ = inputPort_.getPatchSource(); 
		            // The patch source was saved just above. The input is then disconnected and
		            // demoted, and the invert link is dropped, so this row adds no ports to
		            // getToolOutput from then on.
		            inputPort_.setPatchSource(null);
		            inputPort_.demote();
	                invertPort_ = null;   
	                invert_.setSelected(false);
		    	       
	                try
	                {
	                    toolInstance_.run();
		                ((PassFailSummaryPanel)runtimePanel_).getPass(null);
	                }
	                catch (Exception e)
	                {
			 		    runtimePanel_.displayErrorMessage(e.getMessage());
	                }
	            }
	            catch( Exception e)
	            {
	                // If disconnecting or demoting fails, the remove-input error is shown.
	                runtimePanel_.displayErrorMessage(Localizer.getString("Pass_Fail_Setup_Remove_Input_Error"));
	            }
	        }   
	    }
	    
	    /**
	     * Recomputes the result from the Invert box, writes that box's state to the invert port,
	     * reruns the tool and refreshes the pass and count labels. The local result changes even
	     * if writing the port fails; for example, with no invert port, the write throws and only
	     * the message is shown.
	     */
	    public void updateResult()
	    {
	        if (invert_.isSelected())
	            result_ = !current_;
		    else
		        result_ = current_;
		        
		    try
		    {
			    invertPort_.setValue(new VTBoolean(invert_.isSelected()));
			    toolInstance_.run();
		        ((PassFailSummaryPanel)runtimePanel_).getPass(null);
		    }
	        catch (Exception e)
	        {
				runtimePanel_.displayErrorMessage(e.getMessage());                         
			}
		}
    }
            
    /**
     * Read-only table of Input rows with one grouped header per column and fixed or text-measured
     * column widths.
     */
    public class InputTable extends JTable 
    {
        private InputCellRenderer cellRenderer_;
    
        /**
         * Column widths in pixels, used with the custom font. They add up to 416, just inside the
         * 420-pixel table panel.
         */
        static final int USE_COL_WIDTH = 40;
        static final int NAME_COL_WIDTH = 216;
        static final int TYPE_COL_WIDTH = 40;
        static final int CURRENT_COL_WIDTH = 40;
        static final int INVERT_COL_WIDTH = 40;
        static final int RESULT_COL_WIDTH = 40;


        public InputTable(TableModel model)
        {
            super(model);
            cellRenderer_ = new InputCellRenderer();
            // Header reordering is off, so view column indexes stay equal to the model constants
            // used by the renderer.
            getTableHeader().setReorderingAllowed(false);
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);
            TableColumnModel columnModel = getColumnModel();

            setRowHeight(TABLE_ROW_HEIGHT);
            setRowSelectionAllowed(true);

            // default to white
            setBackground(Color.WHITE);
            
            setDoubleBuffered(false);
                        
            // Auto-resize is off, so the preferred widths set below are kept, and a wider name
            // column scrolls horizontally instead of squeezing the others.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            
            // Each ColumnGroup wraps one column and supplies its header renderer and localized
            // title.
            ColumnGroup useGroup = new ColumnGroup(Localizer.getString("Pass_Fail_Setup_Use_Label"));
            ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Pass_Fail_Setup_Tool_Name_Label"));
            ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type"));
            ColumnGroup currentGroup = new ColumnGroup(Localizer.getString("Pass_Fail_Setup_Current_Label"));
            ColumnGroup invertGroup = new ColumnGroup(Localizer.getString("Pass_Fail_Setup_Invert_Label"));
            ColumnGroup resultGroup = new ColumnGroup(Localizer.getString("Pass_Fail_Setup_Result_Label"));

            // The cast holds because createDefaultTableHeader below returns a
            // GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
            header.addActionEventListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The header reports the event with the column index as its ID; only index
                        // 1, the name column, triggers a resize.
                        if (e.getID() == NAME_COL)
                        {
                            resizeNameColumn();
                        }
                    }
                });
        
            if( !ToolSetupSupport.useSystemFont() )
        	    header.setFont(BaseRuntimePanel.PLAIN_FONT);
        	
            TableColumn column = columnModel.getColumn(USE_COL); 
            column.setCellRenderer(cellRenderer_);
            // With the custom font the fixed width is used. With the system font the width is the
            // label's pixel width plus 20 pixels of padding; for example, a 25-pixel label gives
            // 45.
            if( !ToolSetupSupport.useSystemFont() )
            	column.setPreferredWidth(USE_COL_WIDTH);
            else
            {
	            column.setPreferredWidth(getFontMetrics(getFont()).stringWidth(
	                            Localizer.getString("Pass_Fail_Setup_Use_Label")) + 20);
            }
            column.setHeaderRenderer(useGroup.getHeaderRenderer());
            column.setResizable(false);
            // Setting the header value to null leaves the title to the group header renderer.
            column.setHeaderValue(null);

            column = columnModel.getColumn(NAME_COL); 
            column.setCellRenderer(cellRenderer_);
            // No cell editor is set; the model also reports every cell as not editable.
            column.setCellEditor(null);
            column.setPreferredWidth(NAME_COL_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(true);
            column.setHeaderValue(null);

            column = columnModel.getColumn(TYPE_COL); 
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            if( !ToolSetupSupport.useSystemFont() )
            	column.setPreferredWidth(TYPE_COL_WIDTH);
            else
            {
	            column.setPreferredWidth(getFontMetrics(getFont()).stringWidth(
	                            Localizer.getString("Type")) + 20);
	        }
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setResizable(false);
            column.setHeaderValue(null);

            column = columnModel.getColumn(CURRENT_COL); 
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            if( !ToolSetupSupport.useSystemFont() )
            	column.setPreferredWidth(CURRENT_COL_WIDTH);
            else
            {
	            column.setPreferredWidth(getFontMetrics(getFont()).stringWidth(
	                            Localizer.getString("Pass_Fail_Setup_Current_Label")) + 20);
            }
            column.setHeaderRenderer(
                currentGroup.getHeaderRenderer());
            column.setResizable(false);
            column.setHeaderValue(null);

            column = columnModel.getColumn(INVERT_COL); 
            column.setCellRenderer(cellRenderer_);
            if( !ToolSetupSupport.useSystemFont() )
		        column.setPreferredWidth(INVERT_COL_WIDTH);
	        else
	        {
	            column.setPreferredWidth(getFontMetrics(getFont()).stringWidth(
	                            Localizer.getString("Pass_Fail_Setup_Invert_Label")) + 20);
	        }
            column.setHeaderRenderer(
                invertGroup.getHeaderRenderer());
            column.setResizable(false);
            column.setHeaderValue(null);

            column = columnModel.getColumn(RESULT_COL); 
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            if( !ToolSetupSupport.useSystemFont() )
		        column.setPreferredWidth(RESULT_COL_WIDTH);
	        else
	        {
	            column.setPreferredWidth(getFontMetrics(getFont()).stringWidth(
	                            Localizer.getString("Pass_Fail_Setup_Result_Label")) + 20);
	        }
            column.setHeaderRenderer(
                resultGroup.getHeaderRenderer());
            column.setResizable(false);
            column.setHeaderValue(null);

            // The groups are registered in column order so the header draws them left to right
            // over their single columns.
            useGroup.add(columnModel.getColumn(USE_COL));
            nameGroup.add(columnModel.getColumn(NAME_COL));
            typeGroup.add(columnModel.getColumn(TYPE_COL));
            currentGroup.add(columnModel.getColumn(CURRENT_COL));
            invertGroup.add(columnModel.getColumn(INVERT_COL));
            resultGroup.add(columnModel.getColumn(RESULT_COL));

            header.addColumnGroup(useGroup);
            header.addColumnGroup(nameGroup);
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(currentGroup);
            header.addColumnGroup(invertGroup);
            header.addColumnGroup(resultGroup);
            header.revalidate();
        }
        
        /**
         * JTable calls this while it is being constructed, which is why getTableHeader already
         * returns a GroupableTableHeader when the constructor runs.
         */
        protected JTableHeader createDefaultTableHeader()
        {
            return new GroupableTableHeader(columnModel);
        }
     
        /**
         * Resets the name column to 216 pixels, then widens it to the widest localized name plus
         * 20. For example, names measuring 150 and 250 pixels give candidate widths of 170 and
         * 270, so the column ends at 270. Names that fit within 216 leave it at 216.
         */
        public void resizeNameColumn()
        {
            getColumnModel().getColumn(1).setPreferredWidth(NAME_COL_WIDTH);
              
            Vector data = ((InputTableModel)getModel()).getData();
            int currColWidth = NAME_COL_WIDTH;
            
            for (int i = 0; i < data.size(); ++i)
            {
                String value = ((Input)data.get(i)).getLocalizedName();
                // Names are measured in PLAIN_FONT when the custom font is used, because the
                // renderer draws the name column in that font.
                int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 20;
                if( !ToolSetupSupport.useSystemFont() )
                	valueWidth = getFontMetrics(BaseRuntimePanel.PLAIN_FONT).stringWidth(value) + 20;
                
                if (valueWidth > currColWidth)
                {
                    getColumnModel().getColumn(NAME_COL).setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
            
            repaint();
        }
    }
   
    /**
     * Table model over a vector of Input rows with six fixed columns and no editable cells.
     */
    public class InputTableModel extends AbstractTableModel 
    {
        private InputTable table_;
        private Vector data_;

        /**
         * Starts with an empty vector, so the table shows no rows until updateInputs sets real
         * data.
         */
        public InputTableModel()
        {
            this(new Vector());
        }
        
        public InputTableModel(Vector data) 
        {
            setData(data);
        }

        public void setTable(InputTable table)
        {
            table_ = table;
        }
        
        public InputTable getTable()
        {
            return table_;
        }

        /**
         * Maps each column to a row field. Use and Invert return the row's live checkboxes, Name
         * returns the localized name, Type returns the icon, and Current and Result return Boolean
         * wrappers. Any other column index returns null.
         */
        public Object getValueAt(int row, int col) 
        {
	        Object value = null;

            Input input = getInput(row);

            if (col == USE_COL)
            {
                value = input.getUse();
		    }
		    else if( col == NAME_COL)
            {
                value = input.getLocalizedName();
            }
            else if( col == TYPE_COL)
            {
                value = input.getIcon();
            }
            else if( col == CURRENT_COL)
            {
                value = new Boolean(input.getCurrent());
            }
            else if( col == INVERT_COL)
            {
                value = input.getInvert();
            }
            else if( col == RESULT_COL )
            {
                value = new Boolean(input.getResult());
            }
            
            return value;
        }
        
        /**
         * The row index goes straight to Vector.get, which throws for an index outside 0..size-1.
         */
        public Input getInput(int row)
        {
            return (Input)data_.get(row);
        }

        public boolean isCellEditable(int row, int col) 
        { 
            return false; 
        }

        /**
         * A null vector counts as zero rows.
         */
        public int getRowCount() 
        { 
            if (data_ == null)
                return 0;
                
            return data_.size(); 
        }

        public int getColumnCount() 
        { 
            return NUM_COLUMNS; 
        }

        /**
         * Stores the given vector itself, not a copy, so getInputs and this model share the same
         * list.
         */
        public void setData(Vector data)
        {
            data_ = data;
        }
            
        public Vector getData()
        {
            return data_;
        }
    }
}
