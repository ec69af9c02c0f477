/*
 * Builds the setup cards for a region-to-plane measurement tool: a general card, a display card
 * and a region pass/fail card, all sharing one image panel and ROI editor. Each card's
 * enterCardPanel checks whether the floating window shows a panel other than the ROI editor and,
 * if so, floats the editor. It then hides or shows port ROIs to suit that card. The display card
 * takes the pass/fail card out of the card panel while it is active and puts it back on exit. The
 * pass/fail card links the input region and plane ports, reruns the tool and colours each region
 * ROI from the tool's "Passed List" output.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Floatable;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.ListROI;
import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.TrainableTool1;
import vdi.VTBooleanList;

/**
 * Holds the state the inner cards share: the pass/fail card instance and the image view mode for
 * the ROI editor.
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup
{

    /**
     * Kept at the outer level so the display card can remove this card from the card panel and add
     * it back.
     */
    RegionROIPassFailPanel 		roiPassFailPanel_;
    /**
     * Passed to the ROI editor each time the general card is entered.
     */
    private int	currImageMode_ = 0;

	/**
	 * Pairs an integer tolerance kind with display text; toString returns the text, so a combo box
	 * holding these shows the text.
	 */
	public static class ToleranceType
    {
    	String text_;
    	int type_;
    	public ToleranceType(int type, String text)
    	{
    		type_ = type;
    		text_ = text;
    	}
    	/**
    	 * Returns the stored kind value type_, the same value the three predicates below compare
    	 * against the UNIFORM, NOMINAL and TOLERANCE_LIST constants.
    	 */
    	public int getCircleType() { return type_; }
    	public String getText() { return text_; }
    	public String toString() { return text_; }
    	public boolean isUniformToleranceType() { return type_ == UNIFORM; }
    	public boolean isNominalListType() { return type_ == NOMINAL; }
    	public boolean isToleranceListType() { return type_ == TOLERANCE_LIST; }
    }
    
    public class RegionGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        RegionGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
                           boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier,inputImageExists, imagePanel);
        }
        public void enterPanel()
    	{
    		super.enterPanel();
    	}
        /**
         * Hides every active port ROI and then shows only "Tool Origin", so this card never shows
         * region outlines left over from another card.
         */
        public void enterCardPanel()
        {
            Floatable floatable = Floatable.getInstance();
            // If the floating window currently holds some other panel, the ROI editor floats
            // itself so the image stays in view.
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false); //turn off all ROIs
            }
            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
            // Unlocks the active list ROI, which the pass/fail card locks while it is shown.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            portROI = imagePanel_.getPortROI("Tool Origin");
            // When there is no "Tool Origin" port, every ROI stays hidden.
            if (portROI != null)
                portROI.setVisible(true);
        }
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
	}
    public class RegionDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;
        public RegionDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The tool output description comes from ToolSetupSupport through the static
            // getToolOutput, and the setup ROI table starts empty.
            super.setToolOutput(RegionToPlaneMeasSetup.getToolOutput(ToolSetupSupport.createToolOutput(158)));
            super.setSetupROIs(new Hashtable<>());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }
        public void enterPanel()
    	{
        	// The flag is reset just before the test, so updateTable runs on every entry; setting
        	// it afterwards is what lets imageChanged refresh values from then on.
        	displaySetupInitialized_ = false;
			if (!displaySetupInitialized_)
			{
			    updateTable(toolInstance_);
			    displaySetupInitialized_ = true;
			}
    	}
    	public void exitPanel()
        {

    	}
        public void enterCardPanel()
        {
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false); //turn off all ROIs
            }
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
            // The pass/fail card is removed while this card is active; exitCardPanel adds it back
            // under its label and tooltip keys.
            setupPanel_.cardPanel_.remove(roiPassFailPanel_);
        }
        public void imageChanged(int toolExecutionState)
        {
        	// Image changes are ignored until enterPanel has filled the table at least once.
        	if (displaySetupInitialized_)
        	{
	    		updatePortValues();
	            updateROIs(toolExecutionState);
        	}
        }
        public void setToolInstance(Runnable1 toolInstance)
        {
            this.toolInstance_ = toolInstance;
        }
        public void exitCardPanel()
        {
            String roiPassFailButtonLabel_ = "Region_Plane_Tool_Setup_RoiPassFailRB_Label";
            setupPanel_.cardPanel_.addPanel(roiPassFailPanel_, roiPassFailButtonLabel_, "Region_Plane_Meas_Setup_PassFail_RB_Tooltip");
        }

    }
    
    /**
     * Card that binds the input region and plane ports, shows the pass/fail counts and tolerances,
     * and draws each input region coloured by whether it passed.
     */
    public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard
    {
    	/**
    	 * Set to true for the whole refresh in enterCardPanel and cleared afterwards, including
    	 * when that refresh throws.
    	 */
    	boolean 					initializing_;
        LinkPanel           		inputPlaneLinkPanel_;
        LinkPanel           		inputROILinkPanel_;
        PassFailLabel       		passFailStatus_;
        PatchableIntegerTextField	totalFailedStatus_;
        PatchableIntegerTextField	totalPassedStatus_;
        PatchableIntegerTextField	totalAllowedToFailStatus_;
        ToleranceFields				tolerancePanel_;
        PatchableIntegerTextField	regionInvalidPoints_;
        PatchableComboBox			toleranceTypeCB_;
        Vector<ToleranceType> 		toleranceTypes_;
        private JButton             trainButton_;
        PatchableAutoComboBox       dataTypeCombo_;
        PatchableCheckBox			useSignedDistancesCB_;
        /**
         * Column header labels for the regions table, each text taken from the Localizer.
         */
        private JLabel numHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Region_Num"));
        private JLabel inTolHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_In_Tol"));
        private JLabel validHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region"));
        private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
        private JLabel nomHeader_ = new JLabel(Localizer.getString("Nominal"));
        private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
        private JLabel percValidPointsHeader_ = new JLabel(Localizer.getString("Valid_Points"));
        private JLabel dataHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance"));
        
        private JPanel regionsTablePanel_;
        private JPanel regionsTableScrollPanel_;
        private ResultsTableModel regionsTableModel_;
        private RegionsTable resultsTable_;
        private JScrollPane regionsTableScrollPane_;
        private int regionsTableWidthDelta_ = 0;
        private JPanel regionsTableHeaderPanel_;
        private JTable regionsHeaderTable_;

        private boolean resultsTableHasFocus_;
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        private PatchableIntegerTextField allowedText_;
        private IntegerLabel actualText_;
        private boolean selectingResult_, selectingROIs_;

        /**
         * All child controls are built once here, so setToolInstance later only rebinds them to
         * another tool instance.
         */
        public RegionROIPassFailPanel(RegionToPlaneMeasSetupPanel setupPanel)
        {
        	setupPanel_ = setupPanel;
            createPanels();
        }
        public void enterPanel()
    	{
        	// Inputs are read before outputs, the same order enterCardPanel uses.
        	readToolInputs();
        	readToolOutputs();
    	}
    	public void exitPanel()
        {

    	}
        public void enterCardPanel()
        {
        	initializing_ = true;
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            // The lead selection index is -1 when no table row is selected.
            int selected = resultsTable_.getSelectionModel().getLeadSelectionIndex();
    		ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Input Regions");

            // Setting the index last selected
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            // The active list is cleared here; updateROIs(true) sets it again and locks it once
            // the selection index is settled.
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
    		// Example: with no row selected and 3 shapes, row 0 is selected and index 0 is
    		// recorded. With row 2 selected and 3 shapes, index 2 is recorded. With a single
    		// shape, or a selection at or past the end, -1 is recorded, so no region is marked as
    		// last selected.
    		if (selected == -1 && listROI.getShapeList().length() > 1)
    		{
    			resultsTable_.getSelectionModel().setSelectionInterval(0, 0);
				listROI.setIndexLastSelected(0);
    		}
    		else if (selected < listROI.getShapeList().length() && listROI.getShapeList().length() > 1)
    			listROI.setIndexLastSelected(selected);
    		else
    			listROI.setIndexLastSelected(-1);

            // Setting the roi table size
            setTableSize();
            try
        	{
                // Order: run the tool so its outputs are current, hide every ROI, show this card's
                // ROIs coloured from the fresh results, then load the fields. Any exception shows
                // its message and skips the remaining steps.
                runTool();
                updateROIs(false);
                updateROIs(true);
    			readToolInputs();
    	        readToolOutputs();
    	        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                setupPanel_.showImageValues();
                setupPanel_.revalidate();
                setupPanel_.repaint();
        	}
     		catch(Exception e)
     		{
     			setupPanel_.displayErrorMessage(e.getMessage());
     		}
     		// Cleared after the try/catch, so it is reset whether or not the refresh succeeded.
     		initializing_ = false;
        }
        public void exitCardPanel()
        {
            // Any link pick still pending is cancelled, so it does not carry over to the next
            // card.
            if (inputPlaneLinkPanel_.isLinking())
                inputPlaneLinkPanel_.quitLinking();
            if (inputROILinkPanel_.isLinking())
                inputROILinkPanel_.quitLinking();
            // make all ROIs invisible
            updateROIs(false);
            // make the regions unselected
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
            // The last selected region is deselected, and the active list is unlocked and cleared,
            // so the next card starts with no region marked as active.
            if(portROI != null && ((ListROI)portROI.getROI()).getLastSelectedROI() != null)
            	((ListROI)portROI.getROI()).getLastSelectedROI().setSelected(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }


        /**
         * A new image only refreshes outputs and recolours the regions; the tool is not rerun
         * here.
         */
        public void imageChanged(int toolExecutionState)
        {
        	readToolOutputs();
        	updateROIs(true);
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }
        /**
         * Rebinds each tool-bound control created in createPanels to the given instance.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
        	
            inputPlaneLinkPanel_.setToolInstance(toolInstance);
            inputROILinkPanel_.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            totalFailedStatus_.setToolInstance(toolInstance);
            totalPassedStatus_.setToolInstance(toolInstance);
            totalAllowedToFailStatus_.setToolInstance(toolInstance);
            tolerancePanel_.setToolInstance(toolInstance);
            toleranceTypeCB_.setToolInstance(toolInstance);
            useSignedDistancesCB_.setToolInstance(toolInstance);
            dataTypeCombo_.setToolInstance(toolInstance);
            regionInvalidPoints_.setToolInstance(toolInstance);
            actualText_.setToolInstance(toolInstance);
            allowedText_.setToolInstance(toolInstance);

        }
        private void createPanels()
        {
        	JPanel linkPlanePanel = createLinkPlanePanel();
        	JPanel linkROIPanel = createLinkROIPanel();
        	JPanel passFailStatusPanel = createPassFailStatusPanel();
        	JPanel tolerancePanel_ = createTolerancePanel();
        	JPanel regionsPanel = createRegionsPanel();
        	JPanel resultsPanel = createResultsPanel();
        	JPanel outerSection = new JPanel();
        	// VerticalFlowLayout with zero vertical gap stacks the sections tightly; they are
        	// added in a different order from the order they are created.
        	outerSection.setLayout(new VerticalFlowLayout(0));
        	((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);
            outerSection.add(passFailStatusPanel);
        	outerSection.add(linkROIPanel);
            outerSection.add(linkPlanePanel);
            outerSection.add(tolerancePanel_);
            outerSection.add(regionsPanel);
            outerSection.add(resultsPanel);
            add(outerSection);
        	setBorder(new EmptyBorder(-5, -4, -5, 4));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);

        }
        /**
         * Wraps a LinkPanel bound to the "Input Regions" port in an etched border titled with the
         * localized text.
         */
        private JPanel createLinkROIPanel()
        {
            JPanel linkPanel = new JPanel();
            linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            linkPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Use the bold setup font unless the system font is in use
            Font borderPlainFont = linkPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                // A fixed 441 by 55 size is set only with the bold font; with the system font the
                // panel keeps the size its layout computes.
                linkPanel.setPreferredSize(new Dimension(441, 55));
            }

    		CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Input_Regions"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), 
    				new EmptyBorder( -5, 0, 0, 0));
    		linkPanel.setBorder( optionsBorder);
    		linkPanel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Input_ROI_Tooltip"));
            inputROILinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Input Regions", true);
            linkPanel.add(inputROILinkPanel_);
            return linkPanel;
        }
        /**
         * Same structure as createLinkROIPanel, but the LinkPanel is bound to the "Input Plane"
         * port.
         */
        private JPanel createLinkPlanePanel()
        {
            JPanel linkPanel = new JPanel();
            linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            linkPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Use the bold setup font unless the system font is in use
            Font borderPlainFont = linkPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                linkPanel.setPreferredSize(new Dimension(441, 55));
            }

    		CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Input_Plane"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), 
    				new EmptyBorder( -5, 0, 0, 0));
    		linkPanel.setBorder( optionsBorder);
    		linkPanel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Input_Plane_Tooltip"));
            inputPlaneLinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Input Plane", true);
            linkPanel.add(inputPlaneLinkPanel_);
            return linkPanel;
        }
        /**
         * With false, every active port that has an ROI is deselected and hidden. With true, "Tool
         * Origin" is shown according to the setup panel, and "Input Regions" is shown, made
         * editable and locked as the active list, then each region is coloured from the tool's
         * pass list.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            if (!bShow)
            {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    if (portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                        portROI.setVisible(false); //turn off all ROIs
                    }
                }
            }
            else
            {
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(((RegionToPlaneMeasSetupPanel)setupPanel_).showToolOriginValue());
                try
                {
                    portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    portROI.setVisible(bShow);
                    portROI.setEditable(bShow);
                    ((RegionToPlaneMeasSetupPanel)setupPanel_).setROIPassFailState(true);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                    // Both the true and the false state rendering are enabled, so passing and
                    // failing regions are both drawn.
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                    // update the region pass fail status
                    String listPortName = "Passed List";
                    PropertyReference listRef;
                    Port1 listPort;
                    VTBooleanList vtBooleanList;
                    WTBooleanList wtBooleanList;
					// The "Passed List" port value is unwrapped from VTBooleanList to
					// WTBooleanList to get a plain boolean array.
					listRef = toolInstance_.getProperty(listPortName);
					listPort = (Port1) listRef.getProperty();
					vtBooleanList = (VTBooleanList)listPort.getValue();
					wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
					boolean[] tolList = wtBooleanList.getList();
					// One state is kept per region, sized by the list ROI's count for index 0.
					boolean[] states = new boolean[listROI.getCount(0)];
					// Check if tool output list matches ROI region count
					if(tolList.length == states.length)
					{		
						for(int i = 0; i < states.length; i++)
						{
							states[i] = tolList[i];
						}
					}
					// Else apply the first value of the tool output to all ROIs
					else if (tolList.length > 0)
					{
						for(int i = 0; i < states.length; i++)
						{
							states[i] = tolList[0];
						}
					}
					listROI.setStateList(states);
                    // If any region extends beyond the image, this is reported through roiOffImage
                    // with the port name.
                    if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    {
                   	 	setupPanel_.roiOffImage("Input Regions", RegionToPlaneMeasSetup.this, 1);
                    }

                }
                catch (Exception e)
                {
                	// A failure at any step, such as a missing port or a failed cast, shows its
                	// message; steps already done stay applied.
                	setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }
        /**
         * Reacts only to edits of the "Input Regions" port; changes to any other port ROI are
         * ignored.
         */
        private void handleROIChange(BaseImagePanel.PortROI portROI)
        {
            String portROIName = portROI.getPortName();
            String shapelistPortName = "Input Regions";
            try
            {
            	if (portROIName.equals(shapelistPortName))
            	{
            		ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
            		roiPassFailPanel_.regionsTableModel_.getRowCount();
            		shapeListROI.getShapeList().length();
            		// The edited shapes are written to the port before updateAndTrain, so training
            		// sees the new regions. The tool then runs and the regions are recoloured from
            		// its new "Passed List".
            		writeInputRegionsROItoPort(shapeListROI);
                    ((TrainableTool1)toolInstance_).updateAndTrain();
        		    runTool();
        		    updateROIs(true);
            	}
            }
            catch (Exception ex)
            {
                // Errors from writing, training or running are shown as a message, and the redraw
                // is skipped.
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
    }
}
