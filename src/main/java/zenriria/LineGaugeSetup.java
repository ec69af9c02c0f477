/*
 * Runs the setup screen of a line gauge tool. A controller built on BaseToolSetup owns an info
 * panel, an inner card-based setup panel, and a chunk class that saves which card and info page
 * were last shown. Most controls in the setup panel follow one path: read a Swing widget, write a
 * VT value to a named tool port, then, unless initializing_ is set, run or train the tool and
 * redraw the ROI overlays from its output ports. enterToolSetup loads the saved card index into
 * the panel before the panel is entered, and exitToolSetup writes it back. eventOccurred reacts to
 * image and origin events by enabling cards, re-running the tool and moving the line ROIs.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;
import common.SelectedEvent;
import common.SelectedEventListener;

import framework.PropertyReference;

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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.PolypointROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTWideLineSegment;
import vdi.VTWideLineSegmentList;

import vdm.DataType;

/**
 * User interface controller for setup of line gauge tool.
 */

public class LineGaugeSetup extends BaseToolSetup {
	
	/** Card index for general information panel */
	static final int kSetupIndexGeneral = 0;
	/** Card index for line find settings panel */
	static final int kSetupIndexLines = 1;
	/** Card index for endpoint selection panel */
	static final int kSetupIndexEndpoints = 2;
	/** Card index for tolerance settings panel */
	static final int kSetupIndexTolerance = 3;
	/** Card index for display settings panel */
	static final int kSetupIndexDisplay = 4;
	
	/**
	 * Constructor
	 * @param tool Tool1 instance
	 * @param setupNotifier SetupNotifier
	 */
    protected LineGaugeSetup(Tool1 tool, SetupNotifier setupNotifier) {
        // The info panel gets its localization keys and two image resource paths, and the setup
        // panel is built right after. Its constructor creates and wires every card control, so
        // both fields exist before any enter or exit call reaches them.
        super(tool, setupNotifier);
        infoPanel_ = new InfoPanel(tool, setupNotifier, "Line_Gauge_Setup_Information", 
        		"images/LineGaugeInfo.png", 
        		"Line_Gauge_Setup_Info_Note_Text", 
    			"images/LineGaugeDualROIMeasInfo.png");
        setupPanel_ = new LineGaugeSetupPanel(tool, setupNotifier);
    }

	/**
	 * Get the set of output port list elements for Line Gauge tool.
	 * @param toolOutput ToolOutput instance
	 * @return ToolOutput instance
	 */
    static ToolSetupSupport.ToolOutput getToolOutput(
			ToolSetupSupport.ToolOutput toolOutput) {
		// Registers the tool's output ports on the given builder in display order and returns the
		// same builder, so a caller can pass in a fresh one as the setup panel constructor does.
		// The boolean and trailing integer arguments are passed to addPort unchanged.
		toolOutput.addPort("All In Tolerance", DataType.kBoolean, false);
		toolOutput.addPort("Distance List", DataType.kRealList, false);
		// In Tolerance List is kept out of view and then named as the state-list port of Distance
		// Segment List. displayToleranceResults later copies its booleans onto that segment
		// overlay.
		ToolSetupSupport.ToolOutputPort port = toolOutput.addPort("In Tolerance List", DataType.kBooleanList, false, 5);
		port.setViewed(false);
		port = toolOutput.addPort("Distance Segment List", DataType.kLineSegmentList, true, 4);
		port.setStateListPort("In Tolerance List");
		// Indicate that the tool has the success port.
		toolOutput.setHasSuccessPort(true);  
		return toolOutput;
    }
    
    /**
     * The chunk is read from the tool first, and both saved ordinals are pushed into the panels
     * before the base enter step runs. Anything that step triggers therefore sees the restored
     * card and info page indices rather than the panels' defaults.
     */
    @Override
    void enterToolSetup() {
    	// Get the current tool setup chunk from tool instance
    	toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
		// Read tool setup chunk and set up card panels to display the information
		((LineGaugeSetupPanel) setupPanel_).setSetupOrdinal(
				((ToolSetupChunk_) toolSetupChunk_).getSetupOrdinal());
		((BaseInfoPanel) infoPanel_).setInfoOrdinal(
				((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
        super.enterToolSetup();
    }
    
    /**
     * Runs the base exit step first, then copies the current card index and info page index from
     * the panels into the chunk and writes the chunk back to the tool, so the next enterToolSetup
     * reopens on the same cards. It reuses the chunk object that enterToolSetup created, so enter
     * must have run before exit.
     */
    @Override
    void exitToolSetup() {
    	super.exitToolSetup();
    	// Store pane selection values in tool setup chunk from card panels
		((ToolSetupChunk_) toolSetupChunk_).setSetupOrdinal(
				((LineGaugeSetupPanel) setupPanel_).getSetupOrdinal());
    	// Store pane selection values in tool setup chunk from card panels
    	((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(
    			((BaseInfoPanel) infoPanel_).getInfoOrdinal());
    	((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }
     
    /**
     * Event-handling method for interpreting events and calling the appropriate action.
     * @param event SetupEvent
     */
    @Override
    public void eventOccurred(SetupEvent event) {
        // Handles event types 1, 2 and 6 itself. Any other type, and any type 1 or 2 event whose
        // port name is neither Input Image nor Tool Origin, leaves handled false and goes to the
        // base class. Types 1 and 2 carry a port name as data, and type 6 carries a WTOrigin.
        LineGaugeSetupPanel setupPanel = (LineGaugeSetupPanel) setupPanel_;
        boolean handled = false;
        switch(event.getType()){
	        case 1: {
	            String portName = (String) event.getData();
	            // On type 1 with a valid input image, the whole setup panel is entered again
	            // before the three image-dependent cards are unlocked, so every control is
	            // reloaded from the ports. An invalid image changes nothing here but still counts
	            // as handled.
	            if(portName.equals("Input Image")) {
	                boolean imageOK = isValidImageInPort();
	                if (imageOK) {
		                setupPanel.enterPanel();
		                setupPanel.linesRB_.setEnabled(true);
		                setupPanel.endpointsRB_.setEnabled(true);
		                setupPanel.toleranceRB_.setEnabled(true);
	                }
	                handled = true;
	            } else if (portName.equals("Tool Origin")) {
		            // Run the tool to get new origin values
		            toolInstance_.run();
		            // After the run, the overlays are redrawn from the port values so the ROI
		            // shapes follow the new origin output.
		            setupPanel.imagePanel_.updateROIs();
	            	handled = true;
	            }
	            break;
	        }
	        case 2: {
	        	String portName = (String) event.getData();
	            // For type 2, the image check only disables the image-dependent cards when the
	            // image is no longer valid. This branch never re-enables them; that happens in the
	            // type 1 branch, imageChanged and enterPanel.
	            if (portName.equals("Input Image")) {
		            boolean imageOK = isValidImageInPort();
		            if (!imageOK) {
		                setupPanel.linesRB_.setEnabled(false);
		                setupPanel.endpointsRB_.setEnabled(false);
		                setupPanel.toleranceRB_.setEnabled(false);
		            }
	            	handled = true;
	            } else if (portName.equals("Tool Origin")) {
		            // Run the tool to get new origin values
		            toolInstance_.run();
		            setupPanel.imagePanel_.updateROIs();
	            	handled = true;
	            }
	            break;
	        }
	        case 6: {
	        	// Type 6 moves whichever line ROI is in use, the list form when
	        	// wideLineROIListExists_ is set and the single line otherwise, so it sits relative
	        	// to the new origin. The moved ROI is then written back to its input port. Ports
	        	// reported as patched are not written, and a missing port ROI or a null ROI is
	        	// skipped.
	        	WTOrigin wtOrigin = (WTOrigin) event.getData();
	            if (setupPanel.wideLineROIListExists_) {
	            	BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Wide Line ROI List");
	                if (portROI != null) {
            		   	// Get the input port for Wide Line ROI List
			            int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
			            Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
		            	if (port.isPatched() == false) {
			                LineListROI roi = (LineListROI) portROI.getROI();
			                if (roi != null) {
			                	roi.makeRelativeTo(wtOrigin);
			                	writeWideLineListROItoPort(roi);
			                }
		            	}
	                }
	            } else {
		            // Move the ROI world location to match the new origin if not patched
	        	    BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Wide Line ROI");
	                if (portROI != null) {
            		   	// Get the input port for setting ROI as input port
			            int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
			            Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
		            	if (port.isPatched() == false) {
			                LineROI roi = (LineROI) portROI.getROI();
			                if (roi != null) {
			                	roi.makeRelativeTo(wtOrigin);
			                	writeWideLineROItoPort(roi);
			                }
		            	}
	                }
	            }
	            // Type 6 is marked handled even when no ROI was found or the port is patched, so
	            // origin events never reach the base class.
	            handled = true;
	            break;
	        }
        }
        if (!handled) {
            super.eventOccurred(event);
        }
    }
    
    /**
     * Writes the wide line ROI to the port.
     * @param roi LineROI
     * @return boolean True if succeeded.
     */
    boolean writeWideLineROItoPort(LineROI roi) {
    	// Returns false instead of throwing when the ROI is null, when the tool has no Wide Line
    	// ROI port, or when building or setting the value raises any exception. setLineROI runs
    	// the tool and redraws only when this returns true.
    	boolean success = true;
    	try {
    		if (roi != null) {
    			String portName = "Wide Line ROI";	
	    		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
			    	Port1 port = (Port1) propRef.getProperty();
	    	  		// The editor ROI's extents and width go first into the WT value type and then
	    	  		// into its VT wrapper, the form that Port1.setValue accepts.
	    	  		WTWideLineSegment wtWide = new WTWideLineSegment(roi.getLineExtents(), roi.getWidth());
	  				VTWideLineSegment vtWide = new VTWideLineSegment(wtWide);
	  				port.setValue(vtWide);
	        	} else {
	        		success = false;
	        	}
    		} else {
    			success = false;
    		}
	    } catch(Exception e) {
	    	success = false;
		}    			
    	return success;
    }
    
    /**
     * Writes the wide line list ROI to the port.
     * @param roi LineListROI
     * @return boolean True if succeeded.
     */
    boolean writeWideLineListROItoPort(LineListROI roi) {
    	// Same contract as the single-line writer: false for a null ROI, a missing port or any
    	// exception. The ROI's segment list is rebuilt into a new WTWideLineSegmentList from its
    	// raw elements before it is wrapped and written.
    	boolean success = true;
    	try {
    		if (roi != null) {
    			String portName = "Wide Line ROI List";	
	    		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
			    	Port1 port = (Port1) propRef.getProperty();
			    	WTWideLineSegmentList roiList = roi.getWideLineList();
			    	WTWideLineSegmentList wtWide = new WTWideLineSegmentList(roiList.getList());
	  				VTWideLineSegmentList vtWide = new VTWideLineSegmentList(wtWide);
	  				port.setValue(vtWide);
	        	} else {
	        		success = false;
	        	}
    		} else {
    			success = false;
    		}
	    } catch(Exception e) {
	    	success = false;
		}    			
    	return success;
    }
    
    /**
     * Line gauge tool setup panel.
     */
    class LineGaugeSetupPanel extends BaseSetupPanel implements ActionListener {  	
        
    	/**
    	 * Console helper used to parse and range-check typed numbers in the step count and train
    	 * distance fields, and to parse the three tolerance fields. Each range check is passed the
    	 * localized setup error title.
    	 */
    	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        
        // Card panel buttons
        private JToggleButton generalRB_;
        /** Button for line panel */
        private JToggleButton linesRB_;
        /** Button for endpoint panel */
        private JToggleButton endpointsRB_;
        /** Button for measurement panel */
        private JToggleButton toleranceRB_;
        /** Button for display panel */
        private JToggleButton displayRB_;
        
        /**
         * Card names used both when the cards are added to lowerHalf_ and when actionPerformed
         * shows one, so the two uses must stay identical.
         */
        private String generalTag_, linesTag_, endpointsTag_, toleranceTag_, displayTag_;
        /**
         * Holds one of the kSetupIndex constants. enterPanel clicks the card button that matches
         * it, and the outer controller saves and restores it through the chunk.
         */
        private int ordinal_; // index of the displayed setup panel
        
        // Primary find objects 
        /** Radio button for bright object */
        private JRadioButton primBrightRB_;
        /** Radio button for dark object */
        private JRadioButton primDarkRB_;
        /** Check box for adjustable threshold setting */
        private JCheckBox primAdjCheck_;
        /** Slider for noise level */
        private JSlider primSensitivitySlider_;
        /** Boolean flag used to indicate initialization is underway */
        private boolean initializing_;
        
        // Radio buttons for select endpoints
        /** Radio button for beginning point of line */
        private JRadioButton begPointRB_;
        /** Radio button for end point of line */
        private JRadioButton endPointRB_;
        
        // Measurement y center crossing/height
        /** Check box for beginning point use center measurement */
        private JCheckBox begCenterCheck_;
        /** Check box for end point use center measurement */
        private JCheckBox endCenterCheck_;
        
        // Measurements from edges
        // Radio buttons for distance types
        /** Radio button for Euclidean distance type */
        private JRadioButton euclideanRB_;
        /** Radio button for X distance type */
        private JRadioButton absXRB_;
        /** Radio button for Y distance type */
        private JRadioButton absYRB_;

        // what to do with the data
        /** Label for line measurement length value */
        private JLabel measLengthText_;
        /** Label for line measurement length caption */
        private JLabel measLengthLabel_;
        /** Label for measurement status display */
        private JLabel measStatusText_;
        /** Text field for minus tolerance value */
        private JTextField enterMinusText_;
        /** Text field for nominal tolerance value */
        private JTextField enterNominalText_;
        /** Text field for plus tolerance value */
        private JTextField enterPlusText_;
        /** Range scroll bar for object threshold */
        private RangeScrollBar primaryThresholdRangeScroll_;
        /** General pane */
        private BaseGeneralPane generalPane_;
        
        /**
         * Set once displayEdgePoints has attached its selection listener to the edge point ROI, so
         * repeat visits to the endpoint card do not add more listeners to that ROI.
         */
        private boolean selectedListenerAdded_; // flag to specify that selected listener has been added
        private JPanel primThresholdPanel_;
        private JTextField enterTrainDistanceText_;
        /**
         * Last accepted train distance and the min and max read from the port's WTReal.
         * setTrainDistance passes the value and these bounds to the console helpers and reads its
         * range from them.
         */
        private double trainDistance_ = 0.0;
        private double minTrainDistance_ = 0.0;
        private double maxTrainDistance_ = 0.0;
        private JLabel scaleFactorText_;
        private JButton resetScaleFactorButton_;
        private JButton trainButton_;
        private JComboBox subpixelMethodCombo_;
        private String[] subpixelMethodComboItems_;
        private JCheckBox repeatMeasCheck_;
        private JPanel stepRepeatPanel_;
        private JTextField numROIsText_;
        private JCheckBox graduatedCheck_;
        private JPanel stepSection_;
        /**
         * Set in enterPanel when the Wide Line ROI List port holds at least one segment. While it
         * is true the list ROI is shown read-only and repeat stepping is turned off. Most error
         * handlers also use it to choose which port name to pass to checkForROIOffImage.
         */
        private boolean wideLineROIListExists_;
        private JPanel primarySection_;
        /**
         * Copy of the Number of Steps port and its bounds, loaded by getNumSteps. A value above 1
         * means repeated measurement: handleLineROIMode ticks the repeat box from it, and the step
         * geometry code divides by numSteps_ - 1.
         */
        private int numSteps_;
        private int numStepsMin_;
        private int numStepsMax_;
        /**
         * Copy of the Step Distance port. handleRepeatMeasurement treats zero as unset and seeds
         * it from DEFAULT_STEP_DISTANCE. The min and max are read in enterPanel.
         */
        private double stepDistance_;
        private double stepDistanceMin_;
        private double stepDistanceMax_;
        /**
         * Re-entry guard for endStepROIChanged. While the flag is set, any nested call that
         * arrives during the handler's own run and ROI redraw returns without doing anything.
         */
        private boolean stepROIChanged_;
        /**
         * Index of the repeated measurement picked in the image, or -1 for none. getDistance falls
         * back to element 0 when it is -1 or when repeat is off. getScaleFactorList does nothing
         * unless repeat is on.
         */
        private int selectedMeasurement_ = -1;
        private BaseDisplayPane displayPanel_;
        /**
         * Maps each port name created in createROIs to its overlay colour. The table is shared
         * with the display pane through setSetupROIs.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        /**
         * Bounds and tick positions of the noise sensitivity slider. The label table puts More on
         * the first tick and Less on the last, with empty labels between. enterPanel later
         * replaces the slider's min and max with the bounds from the Noise Level port.
         */
        private static final int NO_NOISE_LEVEL = 0;
        private static final int LOW_NOISE_LEVEL = 1;
        private static final int MED_NOISE_LEVEL = 2;
        private static final int HIGH_NOISE_LEVEL = 3;
        private static final int VERY_HIGH_NOISE_LEVEL = 4;
        /**
         * The tolerance pattern has four fraction digits and is swapped in for a moment whenever a
         * scale factor is shown. The distance pattern has one fraction digit and is passed to the
         * train distance parser and its range check.
         */
        private static final String LOCAL_TOLERANCE_PATTERN = "##0.0000";
        private static final String LOCAL_DISTANCE_PATTERN = "###0.0";
        private static final double DEFAULT_STEP_DISTANCE = 20.0;
        /**
         * Cleared on each enterPanel, so the display card builds its port table the first time it
         * is shown after entry and only refreshes values on later visits.
         */
        private boolean displaySetupInitialized_;

        /**
         * Constructor for Line Gauge Setup Panel.
         * @param tool Tool1 instance
         * @param setupNotifier SetupNotifier
         */
        LineGaugeSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            // Builds every card once and wires each control to a port writer. initializing_ stays
            // true for the whole build so the guarded listeners ignore anything fired while
            // controls are created, and it is cleared as the last step.
            super(tool, setupNotifier, false);
            // Defer firing of events initially until setup panel values are initialized 
            initializing_ = true; 
            
            // Create Radio buttons
            buttonBar_.addActionListener(this);
        	// The five card buttons are added in the order of the kSetupIndex constants. Their
        	// clicks reach actionPerformed through the listener registered on the bar just before.
        	generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
        	linesRB_ = buttonBar_.addButton(Localizer.getString("Line_Gauge_Setup_LineRB_Label"), Localizer.getString("Line_Gauge_Setup_LineRB_Tooltip"));
        	endpointsRB_ = buttonBar_.addButton(Localizer.getString("Line_Gauge_Setup_EndpointRB_Label"), Localizer.getString("Line_Gauge_Setup_EndpointRB_Tooltip"));
        	toleranceRB_ = buttonBar_.addButton(Localizer.getString("Line_Gauge_Setup_TolRB_Label"), Localizer.getString("Line_Gauge_Setup_TolRB_Tooltip"));
        	displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));
            
            // Create the image panel/toolbar
        	imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
        		// Routes editor callbacks back into this panel. Edits to the single Wide Line ROI
        		// go to setLineROI, moves of the non-port End Step ROI go to endStepROIChanged,
        		// and any list ROI selection change goes to handleROISelection. Edits to other
        		// port ROIs get no handling here.
        		@Override
        		protected void roiChanged(BaseImagePanel.PortROI portROI) {
        			if (portROI.getPortName().equals("Wide Line ROI")) {
        				LineGaugeSetupPanel.this.setLineROI(portROI);
        			} 
        		}
        		@Override
        		protected void nonPortROIChanged(BaseROI roi) {
        			if (roi.getName().equals("End Step ROI")) {
        				LineGaugeSetupPanel.this.endStepROIChanged(roi);
        			} 
        		}
        		@Override
        		protected void listROISelectStatusChange(BaseImagePanel.PortROI pRoi, int selectedIndex) {
        			LineGaugeSetupPanel.this.handleROISelection();
        		}
        	}; 
        	
        	// Create the ROIs for this setup panel
        	createROIs();  

        	// Add image panel at upper half of setup panel
        	addPanelUpperHalf();
        	
            // Configure card panels at lower half of setup panel
            generalTag_ = new String("general");
            linesTag_ = new String("lines");
            endpointsTag_ = new String("endpoints");
            toleranceTag_ = new String("tolerance");
            displayTag_ = new String("display");
            addPanelLowerHalf();
            
        	// General pane
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
            generalPane_.setVisible(false);
            
            // The display pane gets its own output description, built by the same static
            // getToolOutput the controller uses, so its port list matches the ports the tool
            // declares.
            ToolSetupSupport.ToolOutput toolOutput = getToolOutput(
        			ToolSetupSupport.createToolOutput(84));
            displayPanel_ = new BaseDisplayPane(this, toolOutput);
            displayPanel_.setSetupROIs(setupROIs_);

            // Line find inspection panel
            JPanel lineEditPanel = new JPanel();
            ((FlowLayout)lineEditPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets shrink the border area so the card content sits closer to its edges;
            // many panels below use the same negative-inset borders.
            lineEditPanel.setBorder(new EmptyBorder(-5, -2, 0, 0));
            lineEditPanel.setVisible(false);
            
            // Setup panel
            // Primary section
            primarySection_ = new JPanel();
            ((FlowLayout) primarySection_.getLayout()).setAlignment(FlowLayout.LEFT);
            // Fixed pixel sizes and the custom fonts are applied only when the system font is off.
            // With the system font, the components keep their own preferred sizes and fonts, a
            // pattern repeated for almost every control below.
            if (!ToolSetupSupport.useSystemFont()) {
	            primarySection_.setPreferredSize(new Dimension(440, 200));
            }
            
            Font borderFont = primarySection_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            	borderFont = BOLD_FONT;
            // The ROI section border starts orange, the colour of the Wide Line ROI overlay.
            // handleLineROIMode and enterPanel swap it for a green border when the ROI list port
            // is in use, matching that overlay.
            CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
            		BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), 
                    Localizer.getString("Line_Gauge_Setup_ROI_BorderTitle"),
                    TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK), 
                    new EmptyBorder(-10, 0, 0, 0));
            primarySection_.setBorder(roiBorder);
            lineEditPanel.add(primarySection_);
            
            // Line find
            JPanel primFindObjOuterPanel = new JPanel();
            primFindObjOuterPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)primFindObjOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            primFindObjOuterPanel.setBorder(new EmptyBorder(-6, -5, -5, -5));
            
            JPanel primFindObjPanel = new JPanel();
            primFindObjPanel.setLayout(new GridBagLayout());
            primFindObjPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            JLabel primFindObjLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Find_Objects")); 
            if (!ToolSetupSupport.useSystemFont())
            	primFindObjLabel.setFont(PLAIN_FONT);
            primFindObjLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Find_Objects_Tooltip"));
            primBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if (!ToolSetupSupport.useSystemFont())
            	primBrightRB_.setFont(PLAIN_FONT);
            // setObjectColor writes the Blob Color To Find port in any case and skips only the
            // tool run while initializing_ is set, so this listener does not test the flag itself.
            primBrightRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	setObjectColor();
                }
            });
            primDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
            if (!ToolSetupSupport.useSystemFont())
            	primDarkRB_.setFont(PLAIN_FONT);
            primDarkRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	setObjectColor();
                }
            });
            primAdjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if (!ToolSetupSupport.useSystemFont())
            	primAdjCheck_.setFont(PLAIN_FONT);
            primAdjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            primAdjCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setThreshold();
                	}
                }
            });
            // The group makes Bright and Dark mutually exclusive, so setObjectColor and
            // setThresholdPercent test only primBrightRB_ and treat anything else as Dark.
            ButtonGroup primFindButtonGroup = new ButtonGroup();
            primFindButtonGroup.add(primBrightRB_);
            primFindButtonGroup.add(primDarkRB_);
            
            JLabel subpixeltMethodLabel = new JLabel(Localizer.getString("Subpixel_Method_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	subpixeltMethodLabel.setFont(PLAIN_FONT);
            subpixeltMethodLabel.setToolTipText(Localizer.getString("Subpixel_Method_Tooltip"));
            // Combo entries are in port value order. setSubpixelMethod writes the selected index
            // straight to the Subpixel Method port, and enterPanel maps the port value back
            // through subpixelMethodComboItems_, which must list the same labels in the same
            // order.
            Vector<String> subpixelMethods = new Vector<String>();
			subpixelMethods.add(Localizer.getString("Subpixel_None")); 
			subpixelMethods.add(Localizer.getString("Subpixel_3_Point")); 
			subpixelMethods.add(Localizer.getString("Subpixel_5_Point")); 
			subpixelMethods.add(Localizer.getString("Subpixel_7_Point")); 
			subpixelMethods.add(Localizer.getString("Subpixel_9_Point")); 
			subpixelMethods.add(Localizer.getString("Subpixel_1_Point")); 
			subpixelMethodCombo_ = new JComboBox(subpixelMethods);
			if (!ToolSetupSupport.useSystemFont())
				subpixelMethodCombo_.setPreferredSize(new Dimension(60, 18));
			if (!ToolSetupSupport.useSystemFont())
            	subpixelMethodCombo_.setFont(PLAIN_FONT);
            subpixelMethodCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {   
                	setSubpixelMethod();
                }
            });
            // The same six labels as the combo model, in the same order, kept as an array for
            // updatePatchedStateCombo in enterPanel.
            subpixelMethodComboItems_ = new String[6];
            subpixelMethodComboItems_[0] = Localizer.getString("Subpixel_None"); 
            subpixelMethodComboItems_[1] = Localizer.getString("Subpixel_3_Point"); 
            subpixelMethodComboItems_[2] = Localizer.getString("Subpixel_5_Point"); 
            subpixelMethodComboItems_[3] = Localizer.getString("Subpixel_7_Point"); 
            subpixelMethodComboItems_[4] = Localizer.getString("Subpixel_9_Point"); 
            subpixelMethodComboItems_[5] = Localizer.getString("Subpixel_1_Point");   
            
            // Grid placement: the label goes in column 0; Bright sits over Dark in column 1, rows
            // 0 and 1; the adjustable threshold box, subpixel label and combo follow on row 0 in
            // columns 2 to 4.
            primFindObjPanel.add(primFindObjLabel, 
            		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            primFindObjPanel.add(primBrightRB_, 
            		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 18), 0, 0));
            primFindObjPanel.add(primDarkRB_, 
            		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 18), 0, 0));
            primFindObjPanel.add(primAdjCheck_, 
            		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 14), 0, 0));
            primFindObjPanel.add(subpixeltMethodLabel, 
            		new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
            primFindObjPanel.add(subpixelMethodCombo_, 
            		new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            		GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); 
            primFindObjOuterPanel.add(primFindObjPanel);
            
            // Line find controls
            JPanel primControlsPanel = new JPanel();
            primControlsPanel.setBorder(new EmptyBorder(-5, -7, -5, -10));
            ((FlowLayout) primControlsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            
            // The find-object row goes into the ROI section first. The controls row is stacked
            // under it inside the same vertical panel, and the step section is added after that.
            primarySection_.add(primFindObjOuterPanel);
            primFindObjOuterPanel.add(primControlsPanel);
            
            // Line find threshold
            primThresholdPanel_ = new JPanel();
            primThresholdPanel_.setLayout(new BorderLayout());
            Font borderPlainFont = primarySection_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            	borderPlainFont = PLAIN_FONT;
            primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(
            		BorderFactory.createEtchedBorder(), 
            		Localizer.getString("Grey_Threshold_Percent"),
            		TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK));
            primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));
            // One range scrollbar shows the grey threshold. setObjectColor and enterPanel switch
            // its range mode and which end holds the value according to Bright or Dark. Its
            // adjustments write the port only once initializing_ is clear.
            primaryThresholdRangeScroll_ = new RangeScrollBar();
            primaryThresholdRangeScroll_.setPrecision(1);
            if (!ToolSetupSupport.useSystemFont())
            	primaryThresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
            if (!ToolSetupSupport.useSystemFont())
            	primaryThresholdRangeScroll_.setTextFont(PLAIN_FONT);
            primaryThresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            primaryThresholdRangeScroll_.setTrackBackground(Color.WHITE);
            primaryThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {   
                	if (!initializing_)
                		setThresholdPercent();
                }
            });
            primThresholdPanel_.add(primaryThresholdRangeScroll_, BorderLayout.CENTER); 
            
            // Line find noise level
            JPanel primSensitivityPanel = new JPanel();
            primSensitivityPanel.setLayout(new BorderLayout());
            primSensitivityPanel.setBorder(BorderFactory.createTitledBorder(
            		BorderFactory.createEtchedBorder(), 
            		Localizer.getString("Noise_Sensitivity"),
            		TitledBorder.LEFT, TitledBorder.CENTER, borderPlainFont, Color.BLACK));
            primSensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));
            primControlsPanel.add(primSensitivityPanel); 
            primControlsPanel.add(Box.createHorizontalStrut(10));
            primControlsPanel.add(primThresholdPanel_);
            
            primSensitivitySlider_ = new JSlider(NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL);
            primSensitivitySlider_.setUI(new SetupSliderUI(primSensitivitySlider_));
            if (!ToolSetupSupport.useSystemFont())
            	primSensitivitySlider_.setPreferredSize(new Dimension(195, 50));
            if (!ToolSetupSupport.useSystemFont())
            	primSensitivitySlider_.setFont(PLAIN_FONT);
            primSensitivitySlider_.setMajorTickSpacing(1);
            primSensitivitySlider_.setPaintLabels(true);
            primSensitivitySlider_.setPaintTicks(true);
            primSensitivitySlider_.setSnapToTicks(true);
            // Only the final value of a drag is written, because changes reported while
            // getValueIsAdjusting is true are ignored. Snapping to ticks keeps the written value a
            // whole noise level.
            primSensitivitySlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                	if (!primSensitivitySlider_.getValueIsAdjusting() && !initializing_) {
                		setNoiseLevel();
                    }
                }
            });
            // Only the two end ticks get text; the three middle ticks get empty labels so they
            // stay unlabelled.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
            JLabel more = new JLabel(Localizer.getString("More")); 
            if (!ToolSetupSupport.useSystemFont())
            	more.setFont(PLAIN_FONT);
            JLabel less = new JLabel(Localizer.getString("Less")); 
            if (!ToolSetupSupport.useSystemFont())
            	less.setFont(PLAIN_FONT);
            labelTable.put(new Integer(NO_NOISE_LEVEL), more);
            labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel("")); 
            labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel("")); 
            labelTable.put(new Integer(HIGH_NOISE_LEVEL), new JLabel(""));
            labelTable.put(new Integer(VERY_HIGH_NOISE_LEVEL), less);
            primSensitivitySlider_.setLabelTable(labelTable); 
            primSensitivityPanel.add(primSensitivitySlider_, BorderLayout.CENTER);  
            
            // Step Repetition
            stepSection_ = new JPanel();  
            stepSection_.setBorder(new EmptyBorder(-5, -7, -5, -10));
            ((FlowLayout) stepSection_.getLayout()).setAlignment(FlowLayout.LEFT);
            // Add stretch for tab panel size
			if (!ToolSetupSupport.useSystemFont())
				stepSection_.setPreferredSize(new Dimension(400, 36));
            // The step section sits under the controls row. The repeat box always stays in it,
            // while stepRepeatPanel_ with the ROI count field is added or removed at runtime by
            // handleRepeatMeasurement and handleLineROIMode.
            primFindObjOuterPanel.add(stepSection_);

            repeatMeasCheck_ = new JCheckBox(Localizer.getString("Line_Gauge_Setup_Repeat_Meas"));
            if (!ToolSetupSupport.useSystemFont())
            	repeatMeasCheck_.setFont(PLAIN_FONT);
            repeatMeasCheck_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Repeat_Meas_Tooltip"));
            repeatMeasCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		handleRepeatMeasurement();
                	}
                }
            });
			if (!ToolSetupSupport.useSystemFont())
				repeatMeasCheck_.setPreferredSize(new Dimension(110, 36));
            repeatMeasCheck_.setBorder(new EmptyBorder(0, 2, 0, 0));
            stepSection_.add(repeatMeasCheck_);
            
            // Step repeat panel
            stepRepeatPanel_ = new JPanel();
            ((FlowLayout)stepRepeatPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            stepRepeatPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
            JLabel numROIsLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Num_ROIs") + ":"); 
            if (!ToolSetupSupport.useSystemFont())
            	numROIsLabel.setFont(PLAIN_FONT);
            // Starts at 0 until getNumSteps loads the port value. Both Enter, through
            // actionPerformed, and focus loss commit the text through setRepeatNumROIs.
            numROIsText_ = new JTextField("0");
            numROIsText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	numROIsText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	numROIsText_.setPreferredSize(new Dimension(40, 18));
            else
	            numROIsText_.setPreferredSize(new Dimension(40, numROIsText_.getPreferredSize().height));
            numROIsText_.addActionListener(this);
            numROIsText_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Num_ROIs_Tooltip"));
            numROIsText_.addFocusListener(new FocusListener() {
            	public void focusGained(FocusEvent event) {}
            	public void focusLost(FocusEvent event) {
            		setRepeatNumROIs();
            	}
            });
            
            graduatedCheck_ = new JCheckBox();
            if (!ToolSetupSupport.useSystemFont())
            	graduatedCheck_.setFont(PLAIN_FONT);
            graduatedCheck_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Graduated_Tooltip"));
            graduatedCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {   
                	if (!initializing_) {
                		
                	}
                }
            });
            
            stepRepeatPanel_.add(numROIsLabel); 
            stepRepeatPanel_.add(numROIsText_);
           
            // Endpoint selection panel
            JPanel endpointsOuterPanel = new JPanel();
            ((FlowLayout)endpointsOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            endpointsOuterPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));
            // The cards start hidden; once they are added to lowerHalf_ under their tags, the card
            // layout shows one at a time.
            endpointsOuterPanel.setVisible(false);
            
            JPanel endpointsPanel = new JPanel();
            endpointsOuterPanel.add(endpointsPanel);
            endpointsPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
            endpointsPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)endpointsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
                        
            JPanel selectPointsPanel = new JPanel();
            ((FlowLayout)selectPointsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            if (!ToolSetupSupport.useSystemFont())
            	selectPointsPanel.setPreferredSize(new Dimension(441, 20));
            selectPointsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            JLabel selectLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Select_Endpoints_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	selectLabel.setFont(PLAIN_FONT);
            selectPointsPanel.add(selectLabel);
            begPointRB_ = new JRadioButton(Localizer.getString("Line_Gauge_Setup_Beg_Point_Label"));
            begPointRB_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Beg_Point_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	begPointRB_.setFont(PLAIN_FONT);
            // Switching between the begin and end point only re-highlights the stored endpoint for
            // that side through displayEdgePoints. That side's endpoint port is written only when
            // its stored index has to be clamped.
            begPointRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	selectEndpoint();
                }
            });
            endPointRB_ = new JRadioButton(Localizer.getString("Line_Gauge_Setup_End_Point_Label"));
            endPointRB_.setToolTipText(Localizer.getString("Line_Gauge_Setup_End_Point_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	endPointRB_.setFont(PLAIN_FONT);
            endPointRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	selectEndpoint();
                }
            });
            ButtonGroup endpointGroup = new ButtonGroup();
            endpointGroup.add(begPointRB_);
            endpointGroup.add(endPointRB_);  
            
            selectPointsPanel.add(begPointRB_);
            selectPointsPanel.add(endPointRB_);
            endpointsPanel.add(selectPointsPanel);
            
            JPanel centerMeasPanel = new JPanel(); 
            centerMeasPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)centerMeasPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            CompoundBorder measBorder = BorderFactory.createCompoundBorder(
        			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
        			Localizer.getString("Line_Gauge_DualROI_Setup_Center_Meas_BorderTitle"),
        			TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK),
        			new EmptyBorder(-5, 0, 0, 0));
            centerMeasPanel.setBorder(measBorder);    
            // Add stretch for tab panel size
    		if (!ToolSetupSupport.useSystemFont())
    			centerMeasPanel.setPreferredSize(new Dimension(441, 110));
            endpointsPanel.add(centerMeasPanel);
            
            begCenterCheck_ = new JCheckBox(Localizer.getString("Line_Gauge_Setup_Beg_Use_Center_Label"));
            begCenterCheck_.setBorder(new EmptyBorder(1, 0, 1, 0));
            if (!ToolSetupSupport.useSystemFont())
            	begCenterCheck_.setFont(PLAIN_FONT);
            begCenterCheck_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Beg_Use_Center_Tooltip"));
            // The argument picks the port. True writes Primary Use Center from the begin box, and
            // false writes Secondary Use Center from the end box.
            begCenterCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setUseCenterMeasurement(true);
                	}
                }
            });
            endCenterCheck_ = new JCheckBox(Localizer.getString("Line_Gauge_Setup_End_Use_Center_Label"));
            endCenterCheck_.setBorder(new EmptyBorder(1, 0, 1, 0));
            if (!ToolSetupSupport.useSystemFont())
            	endCenterCheck_.setFont(PLAIN_FONT);
            endCenterCheck_.setToolTipText(Localizer.getString("Line_Gauge_Setup_End_Use_Center_Tooltip"));
            endCenterCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setUseCenterMeasurement(false);
                	}
                }
            });
            
            centerMeasPanel.add(begCenterCheck_);
            centerMeasPanel.add(endCenterCheck_);
            
            // Measurements on edges       
            JPanel measTypePanel = new JPanel();
            measTypePanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)measTypePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            measTypePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                      Localizer.getString("Line_Gauge_Setup_ROI_Meas_BorderTitle"),
                      TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
            // Add stretch for tab panel size
    		if (!ToolSetupSupport.useSystemFont())
    			measTypePanel.setPreferredSize(new Dimension(441, 105));
            endpointsPanel.add(measTypePanel);
            // The three buttons stand for Distance Type values 0, 1 and 2 in this order, both in
            // setMeasurementType and when enterPanel reads the port back.
            euclideanRB_ = new JRadioButton(Localizer.getString("Line_Gauge_Setup_Meas_Euclidean_Label"));
            euclideanRB_.setBorder(new EmptyBorder(1, 0, 1, 0));
            euclideanRB_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Meas_Euclidean_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	euclideanRB_.setFont(PLAIN_FONT);
            euclideanRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setMeasurementType();
                	}
                }
            });
            absXRB_ = new JRadioButton(Localizer.getString("Line_Gauge_Setup_Meas_AbsX_Label"));
            absXRB_.setBorder(new EmptyBorder(1, 0, 1, 0));
            absXRB_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Meas_AbsX_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	absXRB_.setFont(PLAIN_FONT);
            absXRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setMeasurementType();
                	}
                }
            });
            absYRB_ = new JRadioButton(Localizer.getString("Line_Gauge_Setup_Meas_AbsY_Label"));
            absYRB_.setBorder(new EmptyBorder(1, 0, 1, 0));
            absYRB_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Meas_AbsY_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	absYRB_.setFont(PLAIN_FONT);
            absYRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	if (!initializing_) {
                		setMeasurementType();
                	}
                }
            });
            ButtonGroup measTypeGroup = new ButtonGroup();
            measTypeGroup.add(euclideanRB_);
            measTypeGroup.add(absXRB_);
            measTypeGroup.add(absYRB_);
            
            measTypePanel.add(euclideanRB_);
            measTypePanel.add(absXRB_);
            measTypePanel.add(absYRB_);

            // Tolerance panel
            JPanel tolOuterPanel = new JPanel();
            ((FlowLayout)tolOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            tolOuterPanel.setBorder(new EmptyBorder(-2, -5, 0, -5));
            tolOuterPanel.setVisible(false);

            JPanel tolPanel = new JPanel();
            tolOuterPanel.add(tolPanel);
            tolPanel.setLayout(new VerticalFlowLayout());
            tolPanel.setBorder(new EmptyBorder(-5, 0, 0, -3));
            ((VerticalFlowLayout)tolPanel.getLayout()).setAlignment(FlowLayout.LEFT);

            // Measurement status
            JPanel measStatsPanel = new JPanel();
            ((FlowLayout)measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            measStatsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            tolPanel.add(measStatsPanel);

            JLabel measStatusLabel = new JLabel(Localizer.getString("Pass/Fail"));
            if (!ToolSetupSupport.useSystemFont())
            	measStatusLabel.setFont(PLAIN_FONT);
            measStatusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
            measStatsPanel.add(measStatusLabel);

            // Starts as Passed in the pass colour. displayToleranceResults overwrites both the
            // text and the colour from the All In Tolerance port.
            measStatusText_ = new JLabel(Localizer.getString("Passed"));
            if (!ToolSetupSupport.useSystemFont())
            	measStatusText_.setFont(PLAIN_FONT);
            measStatusText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
            measStatsPanel.add(measStatusText_);
            
            measStatsPanel.add(Box.createHorizontalStrut(35));

            measLengthLabel_ = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	measLengthLabel_.setFont(PLAIN_FONT);
            measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
            measStatsPanel.add(measLengthLabel_);

            // Shows one element of Distance List, filled in by getDistance.
            // setSelectableMeasurements blanks it in repeat mode until a segment is picked.
            measLengthText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont())
            	measLengthText_.setFont(PLAIN_FONT);
            measStatsPanel.add(measLengthText_);

            // Scale factor panel
            JPanel trainScalePanel = new JPanel();
            ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            trainScalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            		Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"), 
            		TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
            tolPanel.add(trainScalePanel);

            JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	enterTrainDistanceLabel.setFont(PLAIN_FONT);
            enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
            trainScalePanel.add(enterTrainDistanceLabel);

            enterTrainDistanceText_ = new JTextField();
            enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	enterTrainDistanceText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	enterTrainDistanceText_.setPreferredSize(new Dimension(60, 20));
            else
	            enterTrainDistanceText_.setPreferredSize(new Dimension(60, enterTrainDistanceText_.getPreferredSize().height));
            // Enter and focus loss both go to setTrainDistance, which parses and range-checks the
            // text, writes the port, and trains the tool unless initializing_ is set.
            enterTrainDistanceText_.addActionListener(this);
            enterTrainDistanceText_.addFocusListener(new FocusListener() {
            	public void focusGained(FocusEvent event) {}
            	public void focusLost(FocusEvent event) {
            		setTrainDistance();
            	}
            });
            trainScalePanel.add(enterTrainDistanceText_);
            trainScalePanel.add(Box.createHorizontalStrut(1));

            JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	scaleFactorLabel.setFont(PLAIN_FONT);
            scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
            trainScalePanel.add(scaleFactorLabel);

            // Filled by getScaleFactor and, in repeat mode, overwritten by getScaleFactorList.
            // Both format it with four fraction digits.
            scaleFactorText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont())
            	scaleFactorText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	setSizes(scaleFactorText_, new Dimension(55, 20));
            trainScalePanel.add(scaleFactorText_);

            trainButton_ = new JButton(Localizer.getString("Train"));
            trainButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Train_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	trainButton_.setFont(PLAIN_FONT);
            trainButton_.setMargin(new Insets(5, 5, 5, 5));
            if (!ToolSetupSupport.useSystemFont())
            	setSizes(trainButton_, new Dimension(53, 20));
            // Train and Reset both dispatch through actionPerformed. Train trains the tool and
            // refreshes the tolerance card; Reset zeroes the train distance, empties the scale
            // factor list and sets the scale factor back to 1.
            trainButton_.addActionListener(this);
            trainScalePanel.add(trainButton_);
            
            resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
            resetScaleFactorButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Reset_SF_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	resetScaleFactorButton_.setFont(PLAIN_FONT);
            resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));
            if (!ToolSetupSupport.useSystemFont())
            	setSizes(resetScaleFactorButton_, new Dimension(53, 20));
            resetScaleFactorButton_.addActionListener(this);
            trainScalePanel.add(resetScaleFactorButton_);

            // Tolerance panel
            JPanel enterTolPanel = new JPanel();
            ((FlowLayout)enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            enterTolPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            		Localizer.getString("Line_Gauge_Setup_Tol_Enter_Prompt"), 
            		TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
            tolPanel.add(enterTolPanel);

            JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	enterMinusLabel.setFont(PLAIN_FONT);
            enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
            enterTolPanel.add(enterMinusLabel);

            enterMinusText_ = new JTextField();
            enterMinusText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	enterMinusText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	enterMinusText_.setPreferredSize(new Dimension(70, 20));
            else
	            enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
            // All three tolerance fields commit together through setDistanceTolerance, on Enter or
            // focus loss in any one of them, because the port takes minus, nominal and plus as one
            // value.
            enterMinusText_.addActionListener(this);
            enterMinusText_.addFocusListener(new FocusListener() {
            	public void focusGained(FocusEvent event) {}
            	public void focusLost(FocusEvent event) {
            		setDistanceTolerance();
            	}
            });
            enterTolPanel.add(enterMinusText_);
            enterTolPanel.add(Box.createHorizontalStrut(15));

            JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	enterNominalLabel.setFont(PLAIN_FONT);
            enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
            enterTolPanel.add(enterNominalLabel);

            enterNominalText_ = new JTextField();
            enterNominalText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	enterNominalText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	enterNominalText_.setPreferredSize(new Dimension(70, 20));
            else
	            enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
            enterNominalText_.addActionListener(this);
            enterNominalText_.addFocusListener(new FocusListener() {
            	public void focusGained(FocusEvent event) {}
            	public void focusLost(FocusEvent event) {
            		setDistanceTolerance();
            	}
            });
            enterTolPanel.add(enterNominalText_);
            enterTolPanel.add(Box.createHorizontalStrut(15));

            JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
            if (!ToolSetupSupport.useSystemFont())
            	enterPlusLabel.setFont(PLAIN_FONT);
            enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
            enterTolPanel.add(enterPlusLabel);

            enterPlusText_ = new JTextField();
            enterPlusText_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	enterPlusText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	enterPlusText_.setPreferredSize(new Dimension(70, 20));
            else
	            enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
            enterPlusText_.addActionListener(this);
            enterPlusText_.addFocusListener(new FocusListener() {
            	public void focusGained(FocusEvent event) {}
            	public void focusLost(FocusEvent event) {
            		setDistanceTolerance();
            	}
            });
            enterTolPanel.add(enterPlusText_);
             
            // Stack cards
            lowerHalf_.add(generalPane_, generalTag_);
            // The cards are registered under the same tags that actionPerformed later passes to
            // the card layout.
            lowerHalf_.add(lineEditPanel, linesTag_);
            lowerHalf_.add(endpointsOuterPanel, endpointsTag_);
            lowerHalf_.add(tolOuterPanel, toleranceTag_);
            lowerHalf_.add(displayPanel_, displayTag_);
            
            // Clearing the flag last lets the guarded listeners act only once every control and
            // card exists.
            initializing_ = false;
        }
        
        /**
         * After the base handling, the display pane is given the tool so it can set its defaults
         * from it.
         */
        @Override
        public void toolCreated() {
        	super.toolCreated();
        	displayPanel_.setDefaults(toolInstance_);
        }
        
        /**
         * For a valid image, the frame is copied from the Input Image port into the image panel,
         * the image-dependent cards are enabled, and then only the card shown refreshes its
         * overlays. For an invalid image, ordinal_ is reset to the general card and the other
         * cards are disabled. The visible card is switched when enterPanel next clicks the button
         * for ordinal_.
         */
        @Override
        public void imageChanged(int toolExecutionState) {
        	super.imageChanged(toolExecutionState);
        	boolean imageOK = LineGaugeSetup.this.isValidImageInPort();
            if (imageOK) {
            	// Load image from the port
            	try {
            	    String imagePortName = "Input Image";
            	    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
            	    Port1 imagePort = (Port1) imagePropRef.getProperty();
            	    VTImage vtImage = (VTImage) imagePort.getValue();
            	    WTImage wtImage = (WTImage) vtImage.getAsWTBase();
            	    imagePanel_.updateImage(wtImage);
            	    // Suppress events while enabling the panel buttons
	            	initializing_ = true;
	            	linesRB_.setEnabled(true);
	            	endpointsRB_.setEnabled(true);
	            	toleranceRB_.setEnabled(true);
	            	initializing_ = false;
    			} catch(Exception e) {}
            	// Handle ROI display issues on image change for each setup panel
            	BaseImagePanel.PortROI portROI = null;
            	// Only the card in ordinal_ refreshes; the general card has no case and needs no
            	// work here.
            	switch (ordinal_) {
            	// The end step handle belongs to the single line ROI, so it is refreshed only when
            	// the list port is not in use.
            	case kSetupIndexLines:
            		// Line Gauge
            		imagePanel_.updateROIs();
	                try {
	                	imagePanel_.roiEditor_.setWatermarkVisible(false);
	                	if (!wideLineROIListExists_) {
		                	// Check for step segments and show the end step ROI as necessary
		                	showEndStepROI(repeatMeasCheck_.isSelected());
	                	} 
	                } catch (Exception e) {
	                	displayErrorMessage(e.getMessage());
	                }
	                break;
            	// selectEndpoint re-reads the stored endpoint and clamps it to the number of edge
            	// points found in the new image.
            	case kSetupIndexEndpoints:
            		// Endpoints
            		imagePanel_.updateROIs();
	                try {
	                	imagePanel_.roiEditor_.setWatermarkVisible(false); 
	                } catch (Exception e) {
	                	displayErrorMessage(e.getMessage());
	                }
	                // Update the ROIs with the new port values
	                selectEndpoint();
	                break;
            	// When repeating, the segment at selectedMeasurement_ is shown selected and all
            	// others are deselected; with -1, none is selected. The length label and the
            	// pass/fail status are then refreshed for that choice.
            	case kSetupIndexTolerance:
	                // Tolerance
            		imagePanel_.updateROIs();
	                try {
	                	imagePanel_.roiEditor_.setWatermarkVisible(false); 
	                } catch (Exception e) {
	                	displayErrorMessage(e.getMessage());
	                }

	                // Show which repeated segment measurement ROI is selected.
	                if (repeatMeasCheck_.isSelected()) {
	                	LineListROI lineListROI = (LineListROI) imagePanel_.getBaseROI("Distance Segment List");
	                	if (lineListROI != null) {
	                		// Each segment is selected exactly when its position equals
	                		// selectedMeasurement_, so a stale index beyond the list selects
	                		// nothing.
	                		BaseROI[] rois = lineListROI.getROIs(0);
	                		for (int i = 0; i < rois.length; i++) {
	                			rois[i].setSelected(selectedMeasurement_ == i);
	                		}
	                	}
	                }
	                getDistance();
	                displayToleranceResults();
	                break;
            	// The display card refreshes its port table, the pass/fail results and its own
            	// overlays, then the main image overlays.
            	case kSetupIndexDisplay:
            		// Display
            		displayPanel_.updatePortValues();
		            displayToleranceResults();
        			displayPanel_.updateROIs(toolExecutionState_);
		            imagePanel_.updateROIs();
			        imagePanel_.roiEditor_.setWatermarkVisible(false);
	                break;
            	}
            } else {
                // Image is invalid, return to the general panel and disable the image dependent panels
            	ordinal_ = kSetupIndexGeneral;
                // Disabling the buttons keeps the user on the general card until a valid image
                // returns.
                linesRB_.setEnabled(false);
                endpointsRB_.setEnabled(false);
                toleranceRB_.setEnabled(false);
            }
        }
     
        /**
         * Forwards the new tool to the general pane as well, so both panes work on the same tool.
         */
        @Override
		protected void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			generalPane_.setToolInstance(tool);
		}

        /**
		 * Set the card index of the current general setup pane.
		 * @param ordinal int
		 */
        void setSetupOrdinal(int ordinal) {
			// Only stores the index. The card is switched when enterPanel clicks the matching
			// button, so this must be called before the panel is entered, as enterToolSetup does.
			ordinal_ = ordinal;
		}
		
		/**
		 * Get the card index of the current general setup pane.
		 * @return int
		 */
		int getSetupOrdinal() {
			return ordinal_;
		}

   	     /**
		  * Handle ROI changes for the setup panel.
		  * @param portROI BaseImagePanel.PortROI
		  */
	    private void setLineROI(BaseImagePanel.PortROI portROI) {
	    	// Called for each edit of the single wide line ROI. The ROI is written to its port,
	    	// and only if that succeeds is the tool run and the overlays redrawn. With several
	    	// steps, the step vector is then recomputed from the line's midpoint to the end step
	    	// ROI's midpoint.
	    	try {
	    		LineROI lineROI = (LineROI) portROI.getROI();
	    		if (writeWideLineROItoPort(lineROI)) {
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
		            // Run the tool to get new results
		            toolInstance_.run();
		    		imagePanel_.updateROIs();
	            	// Step geometry exists only without the list port and with more than one step,
	            	// so the divisor numSteps_ - 1 is at least 1.
	            	if (!wideLineROIListExists_ && numSteps_ > 1) {
		    			LineROI endROI = (LineROI) imagePanel_.getNonPortROI("End Step ROI");			    			
	            		if ((lineROI != null) && (endROI != null)) {
	            			try {
	                			Point2D lineMidPt = lineROI.getMidPoint();
	                			Point2D stepMidPt = endROI.getMidPoint();
	                			// A temporary line between the two midpoints is built only to
	                			// measure their distance and angle. With 3 steps and midpoints 100
	                			// units apart, the step distance is 100 / (3 - 1) = 50. An angle
	                			// of π/2 radians is written as 90 degrees.
	                			LineROI angleROI = new LineROI(lineMidPt, stepMidPt, lineROI.getWidth(), Color.RED);
				            	double stepDistance = angleROI.getLength() /  (numSteps_ - 1);
	                			setStepDistance(stepDistance);
			            		setStepAngle(angleROI.getAngle() * 180.0 / Math.PI);
			            		// Refresh the ROIs to add the step repeats
			            		imagePanel_.updateROIs();
				            	// Add the end step ROI for viewing and setting repeats
				            	showEndStepROI(repeatMeasCheck_.isSelected());
		            		} catch(Exception ex) {
			            		setupPanel_.displayErrorMessage(ex.getMessage());
		            		}
	            		}
	            	}
	    		} 
	    	} catch(Exception e) {
	    		// Any failure goes to checkForROIOffImage together with the port name of the ROI
	    		// mode in use.
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}
	    }
	    
	    /**
	     * Handle end step ROI change events.
	     * @param roi BaseROI
	     */
	    private void endStepROIChanged(BaseROI roi) {
	    	// Reset step ROI when ROI changes for step ROI
	    	if (!initializing_ && !stepROIChanged_) {
	    		// Dragging the yellow end step ROI sets the step vector the same way setLineROI
	    		// does, measured from the stored line ROI to the dragged one. With 5 steps and
	    		// midpoints 80 units apart, the step distance is 80 / 4 = 20. The flag stays set
	    		// while the tool runs and the ROIs are redrawn.
	    		stepROIChanged_ = true;
		    	if (numSteps_ > 1) {
					BaseImagePanel.PortROI portLineROI = imagePanel_.getPortROI("Wide Line ROI");			    			
	            	if (portLineROI != null) {  
	            		LineROI lineROI = (LineROI) portLineROI.getROI();			    			
	            		if (lineROI != null) {
			    			LineROI endROI = (LineROI) roi;
			            	try {
	                			Point2D lineMidPt = lineROI.getMidPoint();
	                			Point2D stepMidPt = endROI.getMidPoint();
	                			LineROI angleROI = new LineROI(lineMidPt, stepMidPt, lineROI.getWidth(), Color.RED);
				            	double stepDistance = angleROI.getLength() /  (numSteps_ - 1);
	                			setStepDistance(stepDistance);
			            		setStepAngle(angleROI.getAngle() * 180.0 / Math.PI); 
			            		imagePanel_.roiEditor_.setWatermarkVisible(false);
			            		// Run the tool to get new results
			            		((TrainableTool1) toolInstance_).run();
		            			imagePanel_.updateROIs();
			            		// Add the end step ROI for viewing and setting repeats
				            	showEndStepROI(repeatMeasCheck_.isSelected());
		            		} catch(Exception e) {
		            			if (wideLineROIListExists_) {
			            			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
		            			} else {
			            			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
		            			}
		            		}
	            		}
	            	}
		    	}
	    		 // Cleared once the handler's work is done, so the next drag by the user is
	    		 // processed.
	    		 stepROIChanged_ = false;
	    	}
	    }

	    /**
	     * Sets the new object color.
	     */
	    private void setObjectColor() {
	    	// Bright writes 0 and Dark writes 1 to Blob Color To Find. The scrollbar stores the
	    	// threshold in opposite ends for each colour, so the current value is moved across.
	    	// Switching to Bright copies the max end into the min end under range mode 2, and Dark
	    	// does the reverse under mode 1. A max end of 40, for example, becomes a min end of
	    	// 40.
	    	try {
        		String portName = "Blob Color To Find";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
    				double currPercent = 0.0;
    				if (primBrightRB_.isSelected()) {
    					port.setValue(new VTInteger(0));
    					currPercent = primaryThresholdRangeScroll_.getMaxRange();
    					primaryThresholdRangeScroll_.setRangeMode(2);
    					primaryThresholdRangeScroll_.setMinRange(currPercent);
        			} else {
        				port.setValue(new VTInteger(1));
        				currPercent = primaryThresholdRangeScroll_.getMinRange();
        				primaryThresholdRangeScroll_.setRangeMode(1);
        				primaryThresholdRangeScroll_.setMaxRange(currPercent);
        			} 		    	
    				// The port is written even during initialization; only the tool run and the
    				// redraw wait until the flag is clear.
    				if (!initializing_) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
			    		imagePanel_.updateROIs();		    		
		    		}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
		    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}
	    }
	    
	    /**
	     * Sets the new threshold value.
	     */
	    private void setThresholdPercent() {
	    	// Reads the end of the scrollbar that setObjectColor moved the value into: the min end
	    	// for Bright and the max end for Dark. That value is written as the fixed threshold
	    	// percentage.
	    	try {
        		String portName = "Fixed Blob Threshold Percentage";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
    				double currPercent = 0.0;
    				if (primBrightRB_.isSelected())
    					currPercent = primaryThresholdRangeScroll_.getMinRange();
    				else 
    					currPercent = primaryThresholdRangeScroll_.getMaxRange();
    				port.setValue(new VTReal(currPercent));
    				if (!initializing_) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
	    				imagePanel_.updateROIs();
    				}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}    	
	    }
	    
	    /**
	     * Sets state of corresponding threshold method.
	     */
	    private void setThreshold() {
	    	// Unticked writes 0 to Blob Threshold Method and hides the percentage scrollbar;
	    	// ticked writes 1 and shows it. enterPanel makes the same mapping when it reads the
	    	// port back.
	    	try {
        		String portName = "Blob Threshold Method";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
    				if (!primAdjCheck_.isSelected()) {
    					port.setValue(new VTInteger(0));
    					primThresholdPanel_.setVisible(false);
        			} else {
        				port.setValue(new VTInteger(1));
        				primThresholdPanel_.setVisible(true);        		
        			} 
    				if (!initializing_) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
	    				imagePanel_.updateROIs();
    				}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}	    		
	    	}    	
	    }
	    
	    /**
	     * Set the number of repeat ROIs.
	     */
	    private void setRepeatNumROIs() {	
    		// Parses the field, passing the current numSteps_ to the helper, then checks the
    		// result against numStepsMin_ and numStepsMax_ from the port. Only a value that passes
    		// is written back into the field, applied through setNumSteps, which runs the tool,
    		// and followed by a refresh of the end step handle. Rejected input leaves numSteps_
    		// and the port unchanged.
    		boolean successful = false;
    		Number val = consoleUtils_.formatTextToInteger(
 				   Localizer.getString("Setup_Error_Title"), numROIsText_, new Integer(numSteps_));
    		if ((val != null) && consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"),
   				   val, numROIsText_, 
  				   numSteps_, 
  				   numStepsMin_, numStepsMax_)) {
    			numROIsText_.setText(Integer.toString(val.intValue()));
    			setNumSteps(val.intValue(), true);
 	            // Add the end step ROI for viewing and setting repeats
    			showEndStepROI(repeatMeasCheck_.isSelected());
    	 	}
	    }	    
	    
	    /**
	     * Sets the new number of repeat steps value for repeat measurements.
	     * @param num int
	     */
	    private void setNumSteps(int num) {
	    	// Shorthand that always requests the run after the write; the run still waits until
	    	// initializing_ is clear.
	    	setNumSteps(num, true);
	    }
	    
	    /**
	     * Sets the new number of repeat steps value for repeat measurements.
	     * @param num int
	     * @param train boolean
	     */
	    private void setNumSteps(int num, boolean train) {
	    	// The second argument only decides whether the tool is run and the ROIs redrawn
	    	// afterwards. The port is written either way, as long as it exists.
	    	numSteps_ = num;
	    	try {
        		String portName = "Number of Steps";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTInteger(numSteps_));
   					if (!initializing_ && train) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            ((TrainableTool1) toolInstance_).run();
	    				imagePanel_.updateROIs();
   					}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}	    		
	    	}    		    	
	    }
	    
	    /**
	     * Sets the new distance step value for repeat measurements.
	     * @param distance double
	     */
	    private void setStepDistance(double distance) {
	    	// Writes the cached step distance to its port but never runs the tool, so a caller
	    	// that needs fresh results must run it afterwards.
	    	stepDistance_ = distance;
	    	try {
        		String portName = "Step Distance";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTReal(stepDistance_));
            	}
	    	} catch(Exception e) {
	    		setupPanel_.displayErrorMessage(e.getMessage());
	    	}    		    	
	    }
	    
	    /**
	     * Sets the new distance step angle for repeat measurements.
	     * @param angle double
	     */
	    private void setStepAngle(double angle) {
	    	// The angle is expected in degrees; callers convert the ROI's radians before passing
	    	// it. Like setStepDistance, it never runs the tool.
	    	try {
        		String portName = "Step Angle In Degrees";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTReal(angle));
            	}
	    	} catch(Exception e) {
	    		setupPanel_.displayErrorMessage(e.getMessage());
	    	}    		    	
	    }
	    
	    /**
	     * Sets the new noise level.
	     */
	    private void setNoiseLevel() {
	    	// Writes the slider position as the Noise Level integer. enterPanel sets the slider
	    	// bounds from the same port, so the position stays within that port's range.
	    	try {
        		String portName = "Noise Level";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTInteger(primSensitivitySlider_.getValue()));
   					if (!initializing_) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
	    				imagePanel_.updateROIs();
   					}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
		    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
		    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}    		    	
	    }
	    
	    /**
	     * Sets the new subpixel method.
	     */
	    private void setSubpixelMethod() {
	    	// Unlike most writers here, this skips even the port write while initializing, so
	    	// selection changes made while the panel loads do not reach the port.
	    	if (!initializing_) {
		    	try {
	        		String portName = "Subpixel Method";	
	        		PropertyReference propRef = toolInstance_.getProperty(portName);
	            	if (propRef != null) {
			    		Port1 port = (Port1) propRef.getProperty();
	   					port.setValue(new VTInteger(subpixelMethodCombo_.getSelectedIndex()));
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
	    				imagePanel_.updateROIs();
	            	}
		    	} catch(Exception e) {
		    		if (wideLineROIListExists_) {
			    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
		    		} else {
			    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
		    		}
		    	} 
	    	}
	    }
	    
	    /**
	     * Gets the distance tolerance values.
	     */
	    private void getDistanceTolerance() {	
	    	// Loads the three tolerance fields from the Distance Tolerance port, enables them,
	    	// then greys them if the port is patched. setDistanceTolerance also calls it to
	    	// restore the fields after text that does not parse.
	    	try {
        		String portName = "Distance Tolerance";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTTolerance vtTol = (VTTolerance) port.getValue();
		    		WTTolerance wtTol = (WTTolerance) vtTol.getAsWTBase();
           		    enterMinusText_.setText(formatReal(wtTol.getMinusTol()));	
         		    enterNominalText_.setText(formatReal(wtTol.getNominal()));	
        		    enterPlusText_.setText(formatReal(wtTol.getPlusTol()));
        		    enterMinusText_.setEnabled(true);
        		    enterNominalText_.setEnabled(true);
        		    enterPlusText_.setEnabled(true);
            		updatePatchedState(enterMinusText_, port.isPatched());
            		updatePatchedState(enterNominalText_, port.isPatched());
            		updatePatchedState(enterPlusText_, port.isPatched());
            	}
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}    		    			    	
	    }
	    
	    /**
	     * Returns the correct index for visual display.
	     * @param index int
	     * @return int
	     */
	    private int getCorrectIndex(int index) {
	    	// Turns an edge point position counted across all ROIs into a position within one ROI,
	    	// using the per-ROI counts in Number Of Edges Per ROI List. Earlier ROIs' counts are
	    	// subtracted until the rest fits. With counts [4, 3] and index 6, the first pass gives
	    	// 6 > 4, so dist becomes 4, and the second pass gives 2. An empty list or any error
	    	// returns 0.
	    	int correctIndex = 0;
	    	try {
        		String portName = "Number Of Edges Per ROI List";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTIntegerList vtIntList = (VTIntegerList) port.getValue();
		    		int listCount = vtIntList.getListCount();
		    		int dist = 0;
		    		for (int i = 0; i < listCount; i++) {
		    			correctIndex = index - dist;
		    			VTInteger listEntry = (VTInteger) vtIntList.getListElement(i);
		    			int numOfPoints = listEntry.getAsInt();
		    			// Uses <=, so the last point of an ROI stays in that ROI: with counts [4,
		    			// 3], index 4 returns 4 rather than moving on.
		    			if (correctIndex <= numOfPoints)
		    				break;
		    			else {
		    				dist = dist + numOfPoints;
		    			}
		    		}
		    		
            	}
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}   	
	    	return correctIndex;
	    }
	    
	    /**
	     * Get the distance measurement value.
	     */
	    private void getDistance() {	
	    	// Shows one element of the Distance List port: the selected repeated measurement if
	    	// there is one, otherwise element 0. An empty list shows 0.
	    	int distanceIndex = 0;
	    	if (repeatMeasCheck_.isSelected() && (selectedMeasurement_ >= 0)) {
	    		distanceIndex = selectedMeasurement_;
	    	}
	    	try {
        		String portName = "Distance List";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTRealList vtDist = (VTRealList) port.getValue();
		    		WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
		    		double[] list = wtDist.getList();
		    		double distance = 0.0;
		    		if (list.length > 0) {
		    			distance = list[distanceIndex];
		    		}
         		    measLengthText_.setText(formatReal(distance));		    
        		    measLengthText_.setEnabled(true);
            		updatePatchedState(measLengthText_, port.isPatched());
            	}
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}    		    			    	
	    }	
	    
	    /**
	     * Get the scale factor measurement value.
	     */
	    private void getScaleFactorList() {	 
	    	// Acts only when repeat measurement is on. It then shows the scale factor of the
	    	// selected measurement, or of element 0 when none is selected; a null or empty list
	    	// shows 1. The four-digit pattern is swapped in for this one value and the previous
	    	// pattern is restored afterwards.
	    	int sfIndex = 0;
	    	if (repeatMeasCheck_.isSelected()) { 
	    		if (selectedMeasurement_ >= 0) {
	    			sfIndex = selectedMeasurement_;
	    		}
		    	try {
	        		String portName = "Scale Factor List";	
	        		PropertyReference propRef = toolInstance_.getProperty(portName);
	            	if (propRef != null) {
			    		Port1 port = (Port1) propRef.getProperty();
			    		VTRealList vtDist = (VTRealList) port.getValue();
			    		WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
			    		double[] list = wtDist.getList();
			    		double sf = 1.0;
			    		if (list != null && list.length > 0) {
			    			sf = list[sfIndex];
			    		}
			    		String currFormat = getDecimalPattern();
			    		setDecimalPattern(LOCAL_TOLERANCE_PATTERN);
		         		scaleFactorText_.setText(formatReal(sf));
		         		scaleFactorText_.setEnabled(true);
		        		updatePatchedState(scaleFactorText_, port.isPatched());
			    		// Reset decimal pattern to default
			    		setDecimalPattern(currFormat);
	            	}
		    	} catch(Exception ex) {
		    		setupPanel_.displayErrorMessage(ex.getMessage());
		    	}    		 
	    	}
	    }	
	    
	    /**
	     * Get the scale factor value.
	     */
	    private void getScaleFactor() {	
	    	// Shows the single Scale Factor port value with the four-digit pattern. In repeat
	    	// mode, updateTolerancePanelResults calls getScaleFactorList right after, so the value
	    	// for the chosen measurement replaces it in the same label.
	    	try {
        		String portName = "Scale Factor";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTReal vtScaleFactor = (VTReal) port.getValue();		
		    		double factor = vtScaleFactor.getAsDouble();
		    		String currFormat = getDecimalPattern();
		    		setDecimalPattern(LOCAL_TOLERANCE_PATTERN);
	         		scaleFactorText_.setText(formatReal(factor));
	         		scaleFactorText_.setEnabled(true);
	        		updatePatchedState(scaleFactorText_, port.isPatched());
		    		// Reset decimal pattern to default
		    		setDecimalPattern(currFormat);
            	}
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}    		    			    	
	    }	
	    
	    /**
	     * Get the train distance value.
	     */
	    private void getTrainDistance() {	 
	    	// Caches the value, min and max from the port's WTReal for the range check in
	    	// setTrainDistance. enterPanel and the tolerance card both call this, so the bounds
	    	// are loaded before the field can be edited.
	    	try {
        		String portName = "Scale Factor Train Distance";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTReal vtDist = (VTReal) port.getValue();
		    		WTReal wtDist = (WTReal) vtDist.getAsWTBase();
			    	trainDistance_ = wtDist.getVal();
		        	minTrainDistance_ = wtDist.getMin(); 
		        	maxTrainDistance_ = wtDist.getMax(); 
		    		enterTrainDistanceText_.setText(formatReal(trainDistance_));
		    		enterTrainDistanceText_.setEnabled(true);
            		updatePatchedState(enterTrainDistanceText_, port.isPatched());
            	}
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}    		    			    	
	    }	
	    
	    /**
	     * Sets the train distance value.
	     */
	    private void setTrainDistance() {
	    	// Parses with the one-digit pattern and checks against the cached bounds. Only
	    	// accepted input updates trainDistance_ and the field, is written to the port, and,
	    	// outside initialization, trains the tool and refreshes the tolerance card. Rejected
	    	// input writes nothing.
	    	boolean successful = false;
    		Number val = consoleUtils_.formatTextToDecimal(
   				   Localizer.getString("Setup_Error_Title"), enterTrainDistanceText_, 
   				   new Double(trainDistance_), LOCAL_DISTANCE_PATTERN);
    		if ((val != null) && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
   				   val, enterTrainDistanceText_, 
  				   trainDistance_, 
  				   minTrainDistance_, maxTrainDistance_, LOCAL_DISTANCE_PATTERN)) {
    			trainDistance_ = val.doubleValue();
    			enterTrainDistanceText_.setText(formatReal(trainDistance_));
    			successful = true;
    	 	}
	    	if (successful) {
		    	try {
	        		String portName = "Scale Factor Train Distance";	
	        		PropertyReference propRef = toolInstance_.getProperty(portName);
	            	if (propRef != null) {
			    		Port1 port = (Port1) propRef.getProperty();
	   					port.setValue(new VTReal(trainDistance_));
	   					if (!initializing_) {
			   				imagePanel_.roiEditor_.setWatermarkVisible(false);
			            	((TrainableTool1) toolInstance_).train();
		   					updateTolerancePanelResults();
	   					}
	            	}
		    	} catch(Exception e) {
		    		if (wideLineROIListExists_) {
			    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
		    		} else {
			    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
		    		}
		    	}    	      				    	
	    	}
	    }
	    
	    /**
	     * Resets the train distance value.
	     */
	    private void resetTrainDistance() {
	    	// Sets the field, the cache and the port to 0 without running or training. The reset
	    	// handler follows it with resetScaleFactorList and setScaleFactor(1.0), and only that
	    	// last call runs the tool.
	    	enterTrainDistanceText_.setText(formatReal(0.0));
	    	trainDistance_ = 0.0;
	    	try {
        		String portName = "Scale Factor Train Distance";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTReal(trainDistance_));
            	}
	    	} catch(Exception e) {
	    		setupPanel_.displayErrorMessage(e.getMessage());
	    	}    		    	
	    }
	    
	    /**
	     * Resets the scale factor list value.
	     */
	    private void resetScaleFactorList() {
	    	// Writes an empty list; getScaleFactorList then shows 1 for it.
	    	try {
        		String portName = "Scale Factor List";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		double[] list = new double[0];
   					port.setValue(new VTRealList(new WTRealList(list)));
            	}
	    	} catch(Exception e) {
	    		setupPanel_.displayErrorMessage(e.getMessage());
	    	}    			    	
	    }
	    
	    /**
	     * Sets the scale factor value.
	     * @param newFactor double
	     */
	    private void setScaleFactor(double newFactor) {
	    	// Writes the factor and, outside initialization, runs the tool and refreshes the
	    	// tolerance results with it. The reset button passes 1.0.
	    	try {
        		String portName = "Scale Factor";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTReal(newFactor));
   					if (!initializing_) {
		   				imagePanel_.roiEditor_.setWatermarkVisible(false);
		            	((TrainableTool1) toolInstance_).run();
	   					updateTolerancePanelResults();
   					}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
		    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
		    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}    		    	
	    }
	    	    
	    /**
	     * Handles repeated measurements settings.
	     */
	    private void handleRepeatMeasurement() { 
	    	// Turning repeats on adds the step count field, seeds a step distance when none is
	    	// set, and sets 2 steps. Turning them off removes the field and sets 1 step. Both
	    	// paths run the tool through setNumSteps, clear the chosen measurement, make segments
	    	// selectable only in repeat mode, and show or hide the end step handle.
	    	if (repeatMeasCheck_.isSelected()) {
	    		stepSection_.add(stepRepeatPanel_);
	            // A zero step distance counts as unset. If getUPP returns 0.5 the seed is 20 × 0.5
	            // = 10; if getUPP throws, the factor stays 1 and the seed is 20.
	            if (stepDistance_ == 0.0) {
	            	double upp = 1.0;
					try {
						upp = imagePanel_.getUPP();
					} catch (Exception e) {
					}
	        		setStepDistance(DEFAULT_STEP_DISTANCE * upp);
	            }
                setNumSteps(2);
                numROIsText_.setText(Integer.toString(numSteps_));
                measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Label"));
               	measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Tooltip"));
	    	} else {
	    		stepSection_.remove(stepRepeatPanel_);
                setNumSteps(1);
                measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
               	measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
	    	}
	    	selectedMeasurement_ = -1;
	    	setSelectableMeasurements(repeatMeasCheck_.isSelected());
            // Add the end step ROI for viewing and setting repeats
	    	showEndStepROI(repeatMeasCheck_.isSelected());
            // Update the image panel
            validate();
            // Adding or removing stepRepeatPanel_ changes the component tree, so the panel is laid
            // out again and repainted.
            repaint();
	    }
	    
	    /**
	     * Sets the distance tolerance values.
	     */
	    private void setDistanceTolerance() {
	    	// Reads all three fields and writes them as one tolerance. If any field does not
	    	// parse, nothing is written: the fields are reloaded from the port and an error is
	    	// shown. On success the tool runs outside initialization, and the fields are rewritten
	    	// in the panel's decimal format.
	    	try {
        		String portName = "Distance Tolerance";	
        		PropertyReference propRef = toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
	        	    Number minusVal = consoleUtils_.getNumberFromText(enterMinusText_.getText(), false);
	        	    Number nomVal = consoleUtils_.getNumberFromText(enterNominalText_.getText(), false);
	        	    Number plusVal = consoleUtils_.getNumberFromText(enterPlusText_.getText(), false);
	        	    if (minusVal != null && nomVal != null && plusVal != null) {
	        	    	// The constructor takes plus, minus and nominal in that order, unlike the
	        	    	// on-screen order of minus, nominal and plus.
	        	    	WTTolerance wtTol = new WTTolerance(plusVal.doubleValue(), minusVal.doubleValue(), nomVal.doubleValue());
  	    	   			port.setValue(new VTTolerance(wtTol));
			    		if (!initializing_) {
			    			imagePanel_.roiEditor_.setWatermarkVisible(false);
			            	toolInstance_.run();
		   					updateTolerancePanelResults();
			    		}
	    	   			enterMinusText_.setText(formatReal(minusVal.doubleValue()));	
	        	        enterNominalText_.setText(formatReal(nomVal.doubleValue()));	
	    	            enterPlusText_.setText(formatReal(plusVal.doubleValue()));
	        	    } else {
	        	    	// Restore the values and indicate selection error
	        	    	getDistanceTolerance();
	        	    	setupPanel_.displayErrorMessage(Localizer.getString("Line_Gauge_Setup_Tol_Error"));
	        	    }
            	}
	    	} catch(Exception e) {
	    		// The results are refreshed even after a failure, so the labels show whatever the
	    		// tool last produced.
	    		if (wideLineROIListExists_) {
		    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
		    		updateTolerancePanelResults();
	    		} else {
		    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
		    		updateTolerancePanelResults();
	    		}
	    	}    		    	
	    } 
	    
	    /**
	     * Updates tolerance results panel after train.
	     */
	    private void updateTolerancePanelResults() {
        	// Refresh order: the length label, then the pass/fail status and segment colours, the
        	// distance segment overlay, the single scale factor, and last the per-measurement
        	// scale factor, which replaces the single value in the same label when repeating.
        	try {
		    	// Update the new tolerance measurement results
        		getDistance();
		        displayToleranceResults();
		    	// Update the image/ROIs
        		imagePanel_.updateROI("Distance Segment List");
           	    // Update the scale factor value
           	    getScaleFactor();
				// Update the scale factor list from train
				getScaleFactorList();
        	} catch(Exception e) {
        		setupPanel_.displayErrorMessage(e.getMessage());
        	}
	    }
	    
	    /**
	     * Sets the distance measurement types.
	     */
	    private void setMeasurementType() {
	    	// Writes 0 for Euclidean and 1 for X; any other state, including no selection, writes
	    	// 2. Outside initialization the tool runs, and only the distance segment overlay is
	    	// redrawn.
	    	try {
        		String portName = "Distance Type";	
        		PropertyReference propRef =  toolInstance_.getProperty(portName);
            	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		if (euclideanRB_.isSelected()) {
		    			port.setValue(new VTInteger(0));
		    		} else if (absXRB_.isSelected()) {
		    			port.setValue(new VTInteger(1));
		    		} else {
		    			port.setValue(new VTInteger(2));		    			
		    		}
		    		if (!initializing_) {
			            imagePanel_.roiEditor_.setWatermarkVisible(false);
			            // Run the tool to get new results
			            toolInstance_.run();
			            // Update the results ROIs
			            imagePanel_.updateROI("Distance Segment List");
		    		}
            	}
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
		    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
		    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}
	    	}  	
	    } 
	    
	    /**
	     * Implements end point selections.
	     */
  		private void selectEndpoint() {
  			// Kept as the single entry point for both endpoint buttons, the image-change refresh
  			// and the endpoint card.
  			displayEdgePoints();
  		}
  		
  		/**
  		 * Displays the line measurement results.
  		 */
  		private void displayToleranceResults() {
  			// Sets the status label from All In Tolerance, then turns on both state colours on the
  			// distance segment ROI and copies In Tolerance List into its state list. Each segment
  			// is then coloured from its own flag with the pass and fail colours.
  			Color distanceColor = Color.BLUE;
  			String statusText = "";
  			if (getAllInTolerance()) {
  				distanceColor = DISPLAY_VALUE_PASS_COLOR;
  				statusText = Localizer.getString("Passed");
  			} else {
  				distanceColor = DISPLAY_VALUE_FAIL_COLOR;
  				statusText = Localizer.getString("Failed");
  			}
  			measStatusText_.setForeground(distanceColor);
  			measStatusText_.setText(statusText);
  			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Distance Segment List");
 			if (portROI != null) {
    			try {
    				LineListROI listROI = (LineListROI) portROI.getROI();
    				listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
    				listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
    				listROI.setTrueStateVisible(true);
    				listROI.setFalseStateVisible(true);
    				String listPortName = "In Tolerance List";
    				PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
    				Port1 listPort = (Port1) listPortRef.getProperty();
    				VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
    				WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
    				boolean[] tolList = wtBooleanList.getList();
		    		// The flags are copied one by one into a new array, and that array is what the
		    		// ROI receives.
		    		boolean[] states = new boolean[tolList.length];
		    		for (int i = 0; i < states.length; i++) {
		    			states[i] = tolList[i];
		    		}
    				listROI.setStateList(states);
		    	} catch(Exception e) {
		    		setupPanel_.displayErrorMessage(e.getMessage());
		    	}    			
  			}
  		}   	
	    
      	/**
      	 * Displays beginning and end edge points.
      	 */
  		private void displayEdgePoints() {
      		// Highlights the stored endpoint for the side selected. The first time the edge point
      		// ROI is present and selectable, a listener is attached so clicking a point stores it
      		// as the begin or end endpoint. Stored positions count from 1 and ROI points from 0,
      		// hence the +1 and -1.
      		BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Edge Point List");
			if (!selectedListenerAdded_ && (portROI != null) && portROI.getROI().isSelectable()) {
      			portROI.getROI().addSelectedEventListener(new SelectedEventListener() {
      				public void selected(SelectedEvent e) {
      					PolypointROI selectedROI = (PolypointROI) e.getSource();
      					if (begPointRB_.isSelected()) {
      						// The clicked point's index plus 1 is passed on; setPrimaryEndpoint
      						// and setSecondaryEndpoint run it through getCorrectIndex before
      						// writing.
      						setPrimaryEndpoint(selectedROI.getSelectedPoint() + 1);
						} else {
      						setSecondaryEndpoint(selectedROI.getSelectedPoint() + 1);
						}
	    				selectedROI.highlightSelectedPoint();
	    				selectedROI.setSelected(false);
      				}
      			});
      			selectedListenerAdded_ = true;
      		}
      		
			int index;
			if (begPointRB_.isSelected()) {
				index = getPrimaryEndpoint();
			} else {
				index = getSecondaryEndpoint();				
			}
			if (portROI != null) {
			   	PolypointROI roi = (PolypointROI) portROI.getROI();
			   	// A stored index past the last point is clamped and written back: with 5 points
			   	// and a stored 7, it becomes 5 and point 4 is highlighted. With no points at all,
			   	// nothing is clamped.
			   	if (roi.getNumberOfVertices() > 0 && index > roi.getNumberOfVertices()) {
			    	index = roi.getNumberOfVertices();
			    	if (begPointRB_.isSelected()) {
			    		setPrimaryEndpoint(index);
			    	} else {
			    		setSecondaryEndpoint(index);
			    	}
			   	}
			   	// Zero, or the -1 returned when the endpoint port is missing, highlights nothing.
			   	if (index >= 1) {
			   		roi.setSelectedPoint(index - 1);
			   		roi.highlightSelectedPoint();
			   		roi.setSelected(false);
			   	}
			   	// Check for any points found
			   	if (roi.getNumberOfVertices() == 0) {
			   		// When no edge points were found the user is told, but the endpoint ports keep
			   		// their values.
			   		setupPanel_.displayErrorMessage(
			   				Localizer.getString("Line_Gauge_Setup_Beg_Point_Error"));
			   	}
		   		imagePanel_.repaint();
			}
   		}
      	
   		/**
   		 * Show the end step ROI for setting repeats measurements.
   		 * @param show boolean True to show the end step ROI
   		 */
   		private void showEndStepROI(boolean show) {
   			// Places the yellow end step handle on the last segment of Step Segment List, reusing
   			// the existing non-port ROI if there is one. The handle can be moved but not resized.
   			// It is hidden when show is false or there is one step or fewer; nothing is shown when
   			// the step list is absent or empty.
   			BaseImagePanel.PortROI portSegmentsROI = imagePanel_.getPortROI("Step Segment List");			    			
            LineROI endROI = (LineROI) imagePanel_.getNonPortROI("End Step ROI");
   			if (show && (numSteps_ > 1)) {
		        if ((portSegmentsROI != null)) {
		        	LineListROI listROI = (LineListROI) portSegmentsROI.getROI();
		        	BaseROI[] lineROIs = listROI.getROIs(0);
		        	if (lineROIs.length > 0) {
		        		// The last segment marks where the steps end, which is what
		        		// endStepROIChanged measures from.
		        		LineROI segROI = (LineROI) lineROIs[lineROIs.length - 1];
		        		if (endROI != null) {
			        		endROI.setAngle(segROI.getAngle());
			        		endROI.setEndPoints(segROI.getEndPoints());
				        	endROI.setOrigin(segROI.getOrigin());
				        	endROI.setWidth(segROI.getWidth());
		        		} else {
		        			endROI = new LineROI(segROI);
		        			endROI.setName("End Step ROI");
		        			endROI.setColor(Color.YELLOW);
		        		}
		    			endROI.setVisible(true);
		    			endROI.setSelectable(true);
		    			endROI.setMovable(true);
		    			endROI.setSizable(false);
		            	endROI.setToolTipText(Localizer.getString("Line_Gauge_Setup_Step_ROI_Tooltip"));
			    		imagePanel_.showNonPortROI(endROI);
		        	}
		        }
   			} else {
   				imagePanel_.hideNonPortROI(endROI);
   			}
   		}
  		
		/**
		 * Sets up line find mode from new port information.
		 */
		private void handleLineROIMode() {		
			Font borderFont = primarySection_.getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;
			if (wideLineROIListExists_) {
				primarySection_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), 
                    Localizer.getString("Line_Gauge_Setup_ROI_BorderTitle"),
                    TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
				repeatMeasCheck_.setSelected(false);
				repeatMeasCheck_.setEnabled(false);
				stepSection_.remove(stepRepeatPanel_);
			} else {
				primarySection_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), 
	                    Localizer.getString("Line_Gauge_Setup_ROI_BorderTitle"),
	                    TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
				repeatMeasCheck_.setEnabled(true);
				if (numSteps_ > 1) {
					stepSection_.add(stepRepeatPanel_);			
	            	repeatMeasCheck_.setSelected(true);
                } else {
                	stepSection_.remove(stepRepeatPanel_);
	            	repeatMeasCheck_.setSelected(false);
                }
			}
			// Any earlier measurement choice is dropped because the segment set may have changed.
			selectedMeasurement_ = -1;
	    	if (repeatMeasCheck_.isSelected()) {
		    	setSelectableMeasurements(true);
                measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Label"));
               	measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Selected_Meas_Length_Tooltip"));
	    	} else {
	    		setSelectableMeasurements(false);
                measLengthLabel_.setText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Label"));
               	measLengthLabel_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Length_Tooltip"));
	    	}
	    }
	    
		/**
		 * Gets the number of repeat steps.
		 */
		private void getNumSteps() {	
			// Loads numSteps_ and its bounds from the port and shows the count. enterPanel calls
			// this before handleLineROIMode, which depends on numSteps_.
			try {
	       		String portName = "Number of Steps";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTInteger vtNum = (VTInteger) port.getValue();
		    		WTInteger wtNum = (WTInteger) vtNum.getAsWTBase();
		    		numSteps_ = wtNum.getVal();
		    		numStepsMin_ = wtNum.getMin();
		    		numStepsMax_ = wtNum.getMax();
		    		numROIsText_.setText(Integer.toString(numSteps_));
		    		numROIsText_.setEnabled(true);
            		updatePatchedState(numROIsText_, port.isPatched());
	        	}
			} catch(Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}    		    			    	
		}
		
		/**
		 * Gets the primary endpoint.
		 * @return int - index to endpoint
		 */
		private int getPrimaryEndpoint() {
			// Returns -1 when the port is missing or reading fails; displayEdgePoints then
			// highlights nothing.
			int endpoint = -1;
			try {
	       		String portName = "Primary Endpoint Position";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTInteger vtPos = (VTInteger) port.getValue();
		    		endpoint = vtPos.getAsInt();		    		
	        	}
			} catch(Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}    		    			    	
			return endpoint;
		}
	    
		/**
		 * Sets the primary endpoint.
		 * @param index int
		 */
		private void setPrimaryEndpoint(int index) {
		    // Writes the position after getCorrectIndex has converted it, then, outside
		    // initialization, runs the tool and redraws only the distance segments.
		    try {
		    	int correctIndex = getCorrectIndex(index);
	       		String portName = "Primary Endpoint Position";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTInteger(correctIndex));
   					if (!initializing_) {
		            	imagePanel_.roiEditor_.setWatermarkVisible(false);
	   					// Run the tool to update the chart value result
	   					toolInstance_.run();
		   				// Update the ROI image view
	   					imagePanel_.updateROI("Distance Segment List");
   					}
	        	}
		    } catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}		    		
		    }
		}
	    
		/**
		 * Gets the secondary endpoint.
		 * @return int - index to endpoint
		 */
		private int getSecondaryEndpoint() {
			// Same as getPrimaryEndpoint for the Secondary Endpoint Position port, with the same
			// -1 result when the port is missing.
			int endpoint = -1;
			try {
	       		String portName = "Secondary Endpoint Position";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTInteger vtPos = (VTInteger) port.getValue();
		    		endpoint = vtPos.getAsInt();		    		
	        	}
			} catch(Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}    		    			    	
			return endpoint;
		}
		
		/**
		 * Sets the secondary endpoint.
		 * @param index int
		 */
		private void setSecondaryEndpoint(int index) {
		    // Same steps as setPrimaryEndpoint, writing the converted position to the Secondary
		    // Endpoint Position port.
		    try {
		    	int correctIndex = getCorrectIndex(index);
	       		String portName = "Secondary Endpoint Position";	
	       		PropertyReference propRef =  toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTInteger(correctIndex));
   					if (!initializing_) {
		            	imagePanel_.roiEditor_.setWatermarkVisible(false);
	   					// Run the tool to update the chart value result
	   					toolInstance_.run();
	   	   				// Update the ROI image view
	   					imagePanel_.updateROI("Distance Segment List");
   					}
	        	}
		    } catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}		    		
		    }
		}
    	
		/**
		 * Gets the all in tolerance status.
		 * @return boolean -- True if passed
		 */
		private boolean getAllInTolerance() {
			// A missing port or a failed read counts as failed.
			boolean passed = false;
			try {
	       		String portName = "All In Tolerance";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTBoolean vtBool = (VTBoolean) port.getValue();
		    		passed = vtBool.getAsBoolean();		    		
	        	}
			} catch(Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}    		    			    	
			return passed;
		}
		
	    /**
	     * Sets the use center measurement state.
	     * @param primary boolean
	     */
	    private void setUseCenterMeasurement(boolean primary) {
	    	// Runs the tool whether or not initializing_ is set, and even when the port is
	    	// missing. Its two check box listeners test the flag before calling it.
	    	try {
	    		String portName = "";	
		    	boolean use = true;
	    		if (primary) {
		    		portName = "Primary Use Center";	
		    		use = begCenterCheck_.isSelected();
	    		} else {
		    		portName = "Secondary Use Center";
		    		use = endCenterCheck_.isSelected();
	    		}
	    		PropertyReference propRef =  toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
   					port.setValue(new VTBoolean(use));
	        	}
	            imagePanel_.roiEditor_.setWatermarkVisible(false);
	            // Run the tool to update the chart value result
	            toolInstance_.run();
	            // Update the ROI image view
	   			imagePanel_.updateROI("Distance Segment List");
	    	} catch(Exception e) {
	    		if (wideLineROIListExists_) {
	    			checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	    		} else {
	    			checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	    		}		    		
	    	}
	    }
  		
		/**
		 * Creates the ROIs for the setup panel and adds them to the corresponding ROI panel.
		 */
		private void createROIs() {
			// Add the ROIs
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			// Each port ROI is registered with the image panel and recorded with the same colour
			// in setupROIs_ for the display pane. A tooltip is set only when the port ROI can be
			// looked up right after it is added.
			setupROIs_.put("Tool Origin", Color.RED);
			imagePanel_.addROIPortName("Wide Line ROI", false, Color.ORANGE);
			setupROIs_.put("Wide Line ROI", Color.ORANGE);
		    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Wide Line ROI");
		    if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Line_Gauge_Setup_ROI_Tooltip"));
		    }
			imagePanel_.addROIPortName("Wide Line ROI List", false, Color.GREEN);
			setupROIs_.put("Wide Line ROI List", Color.GREEN);
			imagePanel_.addROIPortName("Step Segment List", false, Color.MAGENTA);	
			setupROIs_.put("Step Segment List", Color.MAGENTA);
		    portROI = imagePanel_.getPortROI("Step Segment List");
		    if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Line_Gauge_Setup_Repeat_ROI_Tooltip"));
		    }
			imagePanel_.addROIPortName("Distance Segment List", false, Color.BLUE);	
			setupROIs_.put("Distance Segment List", Color.BLUE);
			imagePanel_.addROIPortName("Edge Point List", false, Color.CYAN);	
			setupROIs_.put("Edge Point List", Color.CYAN);
		}
	    
		/**
		 * Enter the current panel and show related ROIs.
		 */
		private void enterCardPanel() {
        	// Shows the overlays for the card in ordinal_. Every active port ROI is hidden first,
        	// then each case makes visible, and editable where needed, only the ROIs that card
        	// uses. The Lines, Endpoints and Tolerance cards run the tool so their overlays show
        	// fresh results.
        	BaseImagePanel.PortROI portROI = null;

		    for(int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
		    	portROI = imagePanel_.activeROIPorts_.get(i);
		    	portROI.setVisible(false);
		    }
		    switch(ordinal_) { 
		    case kSetupIndexGeneral:
    			// On the general card, the distance segments and their pass/fail colouring are
    			// hidden, and only the origin marker may show.
    			portROI = imagePanel_.getPortROI("Distance Segment List");
    			if (portROI != null) {
	                portROI.setVisible(false);
	    			((ListROI)portROI.getROI()).setTrueStateVisible(false);
	    			((ListROI)portROI.getROI()).setFalseStateVisible(false); 
	                portROI.setEditable(false);
    			}
		    	// Update ROIs for viewing
 	            portROI = imagePanel_.getPortROI("Tool Origin");
	            if (portROI != null) {
	                portROI.setVisible(true);
	            }
	            imagePanel_.updateROIs();
	            try {
	            	imagePanel_.roiEditor_.setWatermarkVisible(false);
	            } catch(Exception e) {
	            	displayErrorMessage(e.getMessage());
	            }  
	            break;
		    case kSetupIndexLines:
    			portROI = imagePanel_.getPortROI("Distance Segment List");
    			if (portROI != null) {
	                portROI.setVisible(false);
	    			((ListROI)portROI.getROI()).setTrueStateVisible(false);
	    			((ListROI)portROI.getROI()).setFalseStateVisible(false); 
	                portROI.setEditable(false);
    			}
	            // In list mode, the list ROI is shown but cannot be edited. In single-line mode
	            // the line can be edited and the step segments are shown read-only.
	            if (wideLineROIListExists_) {
	            	// Only show the Wide Line List ROI input port
			        portROI = imagePanel_.getPortROI("Wide Line ROI List");
				    if (portROI != null) {
		                portROI.setVisible(true);
		                portROI.setEditable(false); 
				    }
	            } else {
			        portROI = imagePanel_.getPortROI("Wide Line ROI");
				    if (portROI != null) {
		                portROI.setVisible(true);
		                portROI.setEditable(true);
				    }
			        portROI = imagePanel_.getPortROI("Step Segment List");
				    if (portROI != null) {
		                portROI.setVisible(true);
		                portROI.setEditable(false);
		            }
	            }
				// Show edge points
  	            portROI = imagePanel_.getPortROI("Edge Point List");
	            if (portROI != null) {
	                portROI.setVisible(true);
	                portROI.setEditable(false);
	            }
		    	// Update the tool origin
	            if (showToolOriginValue()) {
		            // The origin marker appears only when showToolOriginValue finds a nonzero x, y
		            // or angle.
		            portROI = imagePanel_.getPortROI("Tool Origin");
		            if (portROI != null) {
		                portROI.setVisible(true);
		            }
	            }
		    	// Update ROIs for viewing
	            imagePanel_.updateROIs();
	            try {
	            	imagePanel_.roiEditor_.setWatermarkVisible(false);
		            // Run the tool to get new results
		            toolInstance_.run();
	            } catch(Exception e) {
	            	if (wideLineROIListExists_) {
	            		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	            	} else {
	            		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	            	}
	            }
	            // The ROIs are redrawn again after the run so they show its results.
	            imagePanel_.updateROIs();
	            if (!wideLineROIListExists_) {
	            	// Check for step segments and show the end step ROI as necessary
	            	showEndStepROI(repeatMeasCheck_.isSelected());
				}
	            break;
		    case kSetupIndexEndpoints:
		        portROI = imagePanel_.getPortROI("Distance Segment List");
			    if (portROI != null) {
	            	// Every segment state is forced to true and state colouring is hidden, so each
	            	// distance segment is drawn in plain blue while endpoints are picked.
	            	boolean[] states = ((ListROI)portROI.getROI()).getStateList();
	            	for (int i = 0; i < states.length; i++) {
	            		states[i] = true;
	            	}
	            	((ListROI)portROI.getROI()).setStateList(states);
	    			((ListROI)portROI.getROI()).setTrueStateVisible(false);
	    			((ListROI)portROI.getROI()).setFalseStateVisible(false); 
	                portROI.setVisible(true);
	                portROI.setColor(Color.BLUE);
	                portROI.setEditable(false);
			    }
		        // Always include edge points
  	            portROI = imagePanel_.getPortROI("Edge Point List");
	            if (portROI != null) {
	                portROI.setVisible(true);
	                portROI.setEditable(true);
	            }
		    	// Update the tool origin
	            if (showToolOriginValue()) {
		            portROI = imagePanel_.getPortROI("Tool Origin");
		            if (portROI != null) {
		                portROI.setVisible(true);
		            }
	            }
		    	// Update ROIs for viewing
	            imagePanel_.updateROIs();
	            try {
	            	imagePanel_.roiEditor_.setWatermarkVisible(false);
		            // Run the tool to get new results
		            toolInstance_.run();
		    		imagePanel_.updateROIs();
	            } catch(Exception e) {
	            	if (wideLineROIListExists_) {
	            		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	            	} else {
	            		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	            	}
	            }
			    // setSelected alone fires no action, so doClick follows it to run the begin point
			    // listener and highlight its stored endpoint.
			    begPointRB_.setSelected(true);
			    begPointRB_.doClick();
		    	break;
		    // The tool runs before anything is read, so the distance, scale factors, train
		    // distance, status and tolerance fields all come from the same run.
		    case kSetupIndexTolerance:
	            try {
	            	imagePanel_.roiEditor_.setWatermarkVisible(false);
		            // Run the tool to get new results
		            toolInstance_.run();
	            } catch(Exception e) {
	            	if (wideLineROIListExists_) {
	            		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
	            	} else {
	            		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
	            	}
	            }
		        portROI = imagePanel_.getPortROI("Distance Segment List");
			    if (portROI != null) {
			    	portROI.setVisible(true);
			    	setSelectableMeasurements(repeatMeasCheck_.isSelected());
			    }
		    	// Update the tool origin
	            if (showToolOriginValue()) {
		            portROI = imagePanel_.getPortROI("Tool Origin");
		            if (portROI != null) {
		                portROI.setVisible(true);
		            }
	            }
		    	// Update ROIs for viewing
	            imagePanel_.updateROIs();
	            
	            // Update the new tolerance measurement results
	            getDistance();
	            getScaleFactor();
	           	getTrainDistance();
	            displayToleranceResults();
	            getDistanceTolerance();
				getScaleFactorList();
		    	break;
		    case kSetupIndexDisplay:
				// Set the initial port values and enabled display
		       	if (!displaySetupInitialized_) {
		        	// The table is built once per panel entry; later visits only refresh its
		        	// values.
		        	displayPanel_.updateTable(toolInstance_);
		        	displaySetupInitialized_ = true;
		        }
		        // Update the table port values
		        displayPanel_.updatePortValues();
		        // Update the results display panel
		        displayToleranceResults();
		        // Updates the display panel ROIs if any
		        displayPanel_.updateROIs(toolExecutionState_);
		        // Update the main image as well
		        imagePanel_.updateROIs();
		        try {
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
		            if (!wideLineROIListExists_) {
		            	// Check for step segments and show the end step ROI as necessary
		            	showEndStepROI(repeatMeasCheck_.isSelected());
		            }
	            } catch(Exception e) {
	            	displayErrorMessage(e.getMessage());
	            }		        
				break;
			}
		}
		
		/**
		 * Exit the current panel and hide the previous ROIs.
		 */
		private void exitCardPanel() {
	    	// Leaving the tolerance card commits any tolerance or train distance field that still
	    	// has focus, so an edit in progress is written before the card changes. Leaving the
	    	// lines card hides the end step handle.
	    	switch(ordinal_) { 
	    	case kSetupIndexGeneral:
	    		break;
	    	case kSetupIndexLines:
	            // Remove the end step ROI 
	            LineROI endROI = (LineROI) imagePanel_.getNonPortROI("End Step ROI");
	            imagePanel_.hideNonPortROI(endROI);
	    		break;
	    	case kSetupIndexEndpoints:
	    		break;
	    	case kSetupIndexTolerance:
	    		if (!initializing_) {
	    			if (enterPlusText_.hasFocus() || enterMinusText_.hasFocus() || enterNominalText_.hasFocus()) {
	    				setDistanceTolerance();
	    			} else if (enterTrainDistanceText_.hasFocus()){
		    			setTrainDistance();
		    		}
	    		}
	    		break;
	    	case kSetupIndexDisplay:
	    		break;
	    	}
		}
		
        /**
         * Reloads every control from the tool's ports with initializing_ set, then clicks the
         * button for ordinal_ to show and fill the card. Each port is read in its own try block,
         * so one failure does not stop the others. The ROI mode and step count are loaded before
         * handleLineROIMode, and the image check comes before the click, so a missing image falls
         * back to the general card.
         */
        @Override
        public void enterPanel() {
        	initializing_ = true;
        	displaySetupInitialized_  = false;
            super.enterPanel();
            // Show the information for the current image
            showImageValues();
     		// For a new tool a default Wide Line ROI is placed. newTool_ is cleared only when that
     		// succeeds, so a failed attempt is tried again on the next entry.
     		if (newTool_) {
     			try {
     				String portName = "Wide Line ROI"; 
     				if (setupPanel_.displayDefaultROI(portName, LineGaugeSetup.this, 4)) {
	      				newTool_ = false;
	      			}
     			} catch(Exception ex) {
     				setupPanel_.displayErrorMessage(ex.getMessage());
     			}
     		}

     		try {
	            String portName = "Wide Line ROI List";
	           	PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTWideLineSegmentList vtLine = (VTWideLineSegmentList) port.getValue();
		    		WTWideLineSegmentList wtList =  (WTWideLineSegmentList) vtLine.getAsWTBase();
                   	Font borderFont = primarySection_.getFont();
        			if (!ToolSetupSupport.useSystemFont())
        				borderFont = BOLD_FONT;
		    		// A non-empty list on the Wide Line ROI List port switches to list mode, with
		    		// the green border of its overlay. An empty list keeps single-line mode and
		    		// the orange border.
		    		if (wtList.getList().length > 0) {
	      				wideLineROIListExists_ = true;
        				primarySection_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), 
                            Localizer.getString("Line_Gauge_Setup_ROI_BorderTitle"),
                            TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));
		    		} else {
	      				wideLineROIListExists_ = false;
        				primarySection_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), 
                            Localizer.getString("Line_Gauge_Setup_ROI_BorderTitle"),
                            TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.BLACK));	                	
		    		}
	        	}
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
     		
     		// Set the number and distance for repeat steps
     		getNumSteps();
	        // Only the cached step distance and its bounds are loaded; no field shows them.
	        try {
	       		String portName = "Step Distance";	
	       		PropertyReference propRef = toolInstance_.getProperty(portName);
	        	if (propRef != null) {
		    		Port1 port = (Port1) propRef.getProperty();
		    		VTReal vtDistance = (VTReal) port.getValue();		    
		    		WTReal wtDistance = (WTReal) vtDistance.getAsWTBase();
		    		stepDistance_ = wtDistance.getVal();
		    		stepDistanceMin_ = wtDistance.getMin();
		    		stepDistanceMax_ = wtDistance.getMax();    		
	        	} 
	    	} catch(Exception ex) {
	    		setupPanel_.displayErrorMessage(ex.getMessage());
	    	}   	 
	        
 	    	// Handle setup of ROI's/visibility in port controlled mode
	        handleLineROIMode();	            
	        
			try {
	            String primObjectColorPortName = "Blob Color To Find";
               	PropertyReference propRef = toolInstance_.getProperty(primObjectColorPortName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTInteger vtLevel = (VTInteger) port.getValue();
	            	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
					// 0 selects Bright and any other value selects Dark. setSelected fires no
					// action, so setObjectColor is not called here.
					if (wtLevel.getVal() == 0) {
		            	primBrightRB_.setSelected(true);
	            	} else {
	            		primDarkRB_.setSelected(true);
	            	}
            		updatePatchedState(primBrightRB_, port.isPatched(),  Localizer.getString("Bright"));
            		updatePatchedState(primDarkRB_, port.isPatched(),  Localizer.getString("Dark"));
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }

	        try {
	            String portName = "Blob Threshold Method";
               	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTInteger vtLevel = (VTInteger) port.getValue();
	            	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
					if (wtLevel.getVal() == 0) {
		            	primAdjCheck_.setSelected(false);
		            	primThresholdPanel_.setVisible(false);
	            	} else {
	            		primAdjCheck_.setSelected(true);
	            		primThresholdPanel_.setVisible(true);
	            	}
            		updatePatchedState(primAdjCheck_, port.isPatched(),  Localizer.getString("Adjustable_Threshold"));
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
	        
	        try {
	            String portName = "Fixed Blob Threshold Percentage";
               	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTReal vtLevel = (VTReal) port.getValue();
	            	WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();		            	
					// The percentage goes into the min end for Bright and the max end for Dark,
					// the same rule setObjectColor and setThresholdPercent use. The colour must
					// therefore be loaded before this block.
					if (primBrightRB_.isSelected()) {
						primaryThresholdRangeScroll_.setRangeMode(2);
						primaryThresholdRangeScroll_.setMinRange(wtLevel.getVal());
	                } else {
						primaryThresholdRangeScroll_.setRangeMode(1);
	                	primaryThresholdRangeScroll_.setMaxRange(wtLevel.getVal()); 
	                }
					primaryThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					primaryThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
                	updatePatchedState(primaryThresholdRangeScroll_, port.isPatched());
					// Reenable scroll bar that is disabled from updatePatchedState
	               	if (!port.isPatched())
	                	primaryThresholdRangeScroll_.setEnabled(true);		            	
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
	        
	        try {
	            String portName = "Noise Level";
	           	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	// Separate the display values from the port values
	            	VTInteger vtLevel = (VTInteger) port.getValue();
	            	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
	            	// Set internal values from base object
					primSensitivitySlider_.setMinimum(wtLevel.getMin());
					// The range comes from the port and replaces the constructor's fixed bounds.
					// The value is set after both bounds so the slider model does not clamp it to
					// the old range.
					primSensitivitySlider_.setMaximum(wtLevel.getMax());
					primSensitivitySlider_.setValue(wtLevel.getVal());
		        	updatePatchedState(primSensitivitySlider_, port.isPatched());
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }

	        try {
	            String primObjectColorPortName = "Distance Type";
               	PropertyReference propRef = toolInstance_.getProperty(primObjectColorPortName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTInteger vtLevel = (VTInteger) port.getValue();
	            	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
					// 0 selects Euclidean, 1 selects X, and any other value selects Y, matching
					// what setMeasurementType writes.
					if (wtLevel.getVal() == 0) {
						euclideanRB_.setSelected(true);
            		} else if (wtLevel.getVal() == 1) {
            			absXRB_.setSelected(true);
            		} else {
            			absYRB_.setSelected(true);
            		}
					updatePatchedState(euclideanRB_, port.isPatched(), Localizer.getString("Line_Gauge_Setup_Meas_Euclidean_Label"));
					updatePatchedState(absXRB_, port.isPatched(), Localizer.getString("Line_Gauge_Setup_Meas_AbsX_Label"));
					updatePatchedState(absYRB_, port.isPatched(), Localizer.getString("Line_Gauge_Setup_Meas_AbsY_Label"));
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
		
	        try {
	            String portName = "Primary Use Center";
	           	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTBoolean vtBoolean = (VTBoolean) port.getValue();
	            	WTBoolean wtBoolean = (WTBoolean) vtBoolean.getAsWTBase();
	            	begCenterCheck_.setSelected(wtBoolean.getVal());
            		updatePatchedState(begCenterCheck_, port.isPatched(), Localizer.getString("Line_Gauge_Setup_Beg_Use_Center_Label"));
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
	        
	        try {
	            String portName = "Secondary Use Center";
	           	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTBoolean vtBoolean = (VTBoolean) port.getValue();
	            	WTBoolean wtBoolean = (WTBoolean) vtBoolean.getAsWTBase();
	            	endCenterCheck_.setSelected(wtBoolean.getVal());
            		updatePatchedState(endCenterCheck_, port.isPatched(), Localizer.getString("Line_Gauge_Setup_End_Use_Center_Label"));
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
	        
	        try {
	            String portName = "Subpixel Method";
	           	PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	            	Port1 port = (Port1) propRef.getProperty();
	            	VTInteger vtLevel = (VTInteger) port.getValue();
	            	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
            		// The port value chooses the combo entry through the label array, in the same
            		// order setSubpixelMethod writes indices.
            		updatePatchedStateCombo(subpixelMethodCombo_, port.isPatched(),
            				wtLevel.getVal(), subpixelMethodComboItems_);
	            }
	        } catch(Exception ex) {
	        	setupPanel_.displayErrorMessage(ex.getMessage());
	        }
	        
 	    	// Hide all active port ROIs
	        BaseImagePanel.PortROI portROI = null;
		    // All port overlays are hidden before the card click, so enterCardPanel starts with
		    // nothing shown.
		    for(int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
		    	portROI = imagePanel_.activeROIPorts_.get(i);
		    	portROI.setVisible(false);
		    }
		    
	        // The tolerance fields, train distance bounds and scale factor are loaded whatever
	        // card is open, so setTrainDistance has its bounds before the tolerance card is
	        // visited.
	        getDistanceTolerance();
	        getTrainDistance();
	        getScaleFactor();
	        generalPane_.enterPanel();
	        
	        // Show appropriate panel for validity of image
            boolean imageOK = LineGaugeSetup.this.isValidImageInPort();
            if (!imageOK) {
            	ordinal_ = kSetupIndexGeneral;
                linesRB_.setEnabled(false);
                endpointsRB_.setEnabled(false);
                toleranceRB_.setEnabled(false);
            } else {
            	linesRB_.setEnabled(true);
            	endpointsRB_.setEnabled(true);
            	toleranceRB_.setEnabled(true);
            }
            // doClick goes through actionPerformed, which exits the card in ordinal_, sets
            // ordinal_ to the same value and enters it. With initializing_ still set,
            // exitCardPanel commits no tolerance fields.
            switch (ordinal_) {
            case kSetupIndexGeneral:
            	generalRB_.doClick();
            	break;
            case kSetupIndexLines:
            	linesRB_.doClick();
            	break;
            case kSetupIndexEndpoints:
            	endpointsRB_.doClick();
            	break;
            case kSetupIndexTolerance:
            	toleranceRB_.doClick();
            	break;
            case kSetupIndexDisplay:
            	displayRB_.doClick();
            	break;
            }
            // Cleared only after the card has been entered, so the guarded listeners skip
            // everything the entry did.
            initializing_ = false;
        }
        
        @Override
        public void exitPanel(){
            // Removes the end step handle from the image panel, commits pending tolerance card
            // edits through exitCardPanel, lets the general pane exit, then fires notification
            // type 4 with this panel as its source.
            super.exitPanel();
            // Remove the end step ROI
			LineGaugeSetup.this.setupPanel_.imagePanel_.removeNonPortROI("End Step ROI");
			// Exit the current card panel properly
			exitCardPanel();	
			generalPane_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }
     
        /**
         * All card buttons follow one sequence: exit the current card while ordinal_ still names
         * it, set ordinal_, enter the new card, then show it by tag. Setting ordinal_ before
         * exitCardPanel would run the new card's exit step instead. Text fields and the two
         * buttons dispatch to their writers.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
        	Object source = event.getSource();
        	if (source == generalRB_) {
				exitCardPanel();
        		ordinal_ = kSetupIndexGeneral;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, generalTag_);
        	} else if (source == linesRB_) {
				exitCardPanel();
        		ordinal_ = kSetupIndexLines;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, linesTag_);
        	} else if (source == endpointsRB_) {
        		exitCardPanel();
        		ordinal_ = kSetupIndexEndpoints;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, endpointsTag_);
        	} else if (source == toleranceRB_) {
				exitCardPanel();
				ordinal_ = kSetupIndexTolerance;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, toleranceTag_);
        	} else if (source == displayRB_) {
				exitCardPanel();
				ordinal_ = kSetupIndexDisplay;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, displayTag_);
			} else if (source == enterMinusText_ || source == enterNominalText_ || source == enterPlusText_) {
				setDistanceTolerance();
			} else if (source == enterTrainDistanceText_) {
				setTrainDistance();	    
			} else if (source == resetScaleFactorButton_) {
				// Reset order: zero the train distance, empty the scale factor list, then set the
				// factor to 1. Only the last step runs the tool and refreshes the tolerance
				// results.
				resetTrainDistance();
				resetScaleFactorList();
				setScaleFactor(1.0);
			} else if (source == numROIsText_) {
				setRepeatNumROIs();
			} else if (source == trainButton_) {
		    	// Trains on the current port values and then refreshes the length, status,
		    	// segments and scale factors. A failure goes to the off-image check for the
		    	// current ROI mode.
		    	try {
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
    				((TrainableTool1) toolInstance_).train();
		   			updateTolerancePanelResults();
		    	} catch(Exception e) {
		    		if (wideLineROIListExists_) {
			    		checkForROIOffImage(e, "Wide Line ROI List", LineGaugeSetup.this);
		    		} else {
			    		checkForROIOffImage(e, "Wide Line ROI", LineGaugeSetup.this);
		    		}
		    	}
		    }
        }
     
       /**
        * Shows the tool origin values for the current image.
        * @return boolean -- True for any value other than 0 for origin
        */
        private boolean showToolOriginValue() {
        	// True if any of x, y or angle of the Tool Origin is nonzero, so an origin at (0, 0)
        	// with angle 0 is not drawn. A missing port or a failed read gives false.
        	boolean showToolOrigin = false;
        	try {
 	            String originPortName = "Tool Origin";
 	            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
	            if (originPropRef != null) {
	            	Port1 originPort = (Port1) originPropRef.getProperty();
	            	VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
	            	WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
	            	if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) { 
	            		showToolOrigin = true;
	            	}
	            }    
        	} catch(Exception ex) {
        		displayErrorMessage(ex.getMessage());
        	}
        	return showToolOrigin;
        }
        
        /**
         * Sets the specified measurements.
         * @param selectable boolean
         */
        private void setSelectableMeasurements(boolean selectable) {
        	// Make the measurements selectable if multiple measurements
        	BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Distance Segment List");			    			
        	// In repeat mode the distance segment list becomes the editor's active list ROI, so
        	// single segments can be clicked; otherwise the active list is cleared. Every segment
        	// is then deselected, and in selectable mode the length label is blanked until a
        	// segment is picked.
        	if (portROI != null) {
        		if (selectable) {
        			imagePanel_.roiEditor_.setActiveListROI((LineListROI) portROI.getROI());
        			if ((ListROI) portROI.getROI() != null) {
        				((ListROI) portROI.getROI()).setSelectable(true);
        			}
        		} else {
        			imagePanel_.roiEditor_.setActiveListROI(null);
        			if ((ListROI) portROI.getROI() != null) {
        				((ListROI) portROI.getROI()).setSelectable(false);
        			}
        		}
        	}
        	// Just to make sure if not selectable, that no ROI is selected in measurement
        	LineListROI lineListROI = (LineListROI) imagePanel_.getBaseROI("Distance Segment List");
        	if (lineListROI != null) {
        		BaseROI[] rois = lineListROI.getROIs(0);
        		for (int i = 0; i < rois.length; i++) {
        			rois[i].setSelected(false);
        		}
        	}
        	if (selectable) {
        		// Clear the current measurement if any
        		measLengthText_.setText("");
        	}
        }
        
        /**
         * Handle segment ROI selection events. 
         */
        private void handleROISelection() {
        	// Changes the ROI selection state for measurements
        	LineListROI listROI = (LineListROI) imagePanel_.getBaseROI("Distance Segment List");
        	// A segment counts as chosen only when getIndexLastSelected is non-negative and
        	// getROIs(1) holds exactly one ROI. Its index then becomes selectedMeasurement_, and
        	// the length and scale factor labels switch to it. In any other case the length label
        	// is blanked but selectedMeasurement_ keeps its value.
        	if (listROI != null) {
        		int index = listROI.getIndexLastSelected();
        		if (index >= 0 && listROI.getROIs(1).length == 1) {
        			// Change state to selected on this value only if single...
        			selectedMeasurement_ = index;
        			getDistance();
        			getScaleFactorList();
        		} else {
        			// Clear to show nothing is selected.
        			measLengthText_.setText("");
        		}
        	}
        }
     }
    
    /**
     * Tool setup chunk class.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
    	
    	/**
    	 * Extra state kept after the base chunk fields: the info page index and a pseudocolour
    	 * flag, both carried through the chunk string.
    	 */
    	protected int infoOrdinal_ = 0;
    	protected boolean pseudocolorEnabled_ = false;
        
    	/**
    	 * Appends a colon and infoOrdinal_, then a colon and the flag, to the base string. A base
    	 * string S with info index 2 and flag false gives S:2:false. create reads the two tokens
    	 * back in that order.
    	 */
    	@Override
        public String getChunkString() {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString();
            return customChunkString;
        }
    	
    	 /**
    	  * Reads the extra tokens only when the base parse left a tokenizer, a token remains and
    	  * version_ is 1; otherwise the defaults of 0 and false stay. The flag token is optional,
    	  * and any flag text other than true, in any letter case, gives false.
    	  */
    	 @Override
         protected void create(String chunkString) {
             super.create(chunkString);
             if (strTok_ != null) {
                 if (strTok_.hasMoreTokens() && version_ == 1) {
                	 // Info panel index
                	 Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                	 infoOrdinal_ = (int)setupOrdinal;
	                 if (strTok_.hasMoreTokens()) {
	                	 Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
	                	 pseudocolorEnabled_ = (boolean)pseudocolorEnabled; // Pseudocoloring
	                 }
                 }
             }
    	 }
    	 
    	 /**
		  * Get the card index of the current info panel.
		  * @return int
		  */
		 int getInfoOrdinal() {
			// Holds the value parsed by create or set by exitToolSetup; enterToolSetup passes it
			// to the info panel.
			return infoOrdinal_;
		}
		
		/**
		 * Set the card index of the current info panel.
		 * @param ordinal int
		 */
		void setInfoOrdinal(int ordinal) {
			infoOrdinal_ = ordinal;
		}
		
    }
}
