/*
 * Builds and drives the setup dialog for a line-finding tool. The outer class loads and saves
 * dialog state through a custom setup chunk, routes setup events, and writes the edited wide-line
 * ROI into the tool's "Wide Line ROI" port. LineFindSetupPanel builds four cards (general, ROI,
 * pass/fail, display), fills their widgets from named tool ports in enterPanel, and on each edit
 * writes the port, reruns the tool and refreshes ROIs and readouts. LineFindPassFailPanel holds
 * the pass/fail checks and limits and colours results by the "Passed" port. The setup panel's
 * initializing_ flag blocks port writes while widgets are filled, and its ordinal_ records the
 * showing tab for saving and restoring.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import roieditor.LineROI;
import roieditor.PolypointROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTWideLineSegment;

import vdm.DataType;

/**
 * The tool instance, notifier, info panel and setup panel are fields of BaseToolSetup; every
 * method here casts setupPanel_ back to LineFindSetupPanel to reach its tab ordinal and widgets.
 */
public class LineFindSetup extends BaseToolSetup {

	// show the tool setup dialog for line find
    protected LineFindSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // Both panels are created in the constructor, so infoPanel_ and setupPanel_ are set before
        // enterToolSetup, exitToolSetup or eventOccurred cast them.
        infoPanel_ = new InfoPanel(tool, setupNotifier_, "Line_Find_Setup_Information", "images/LineFindInfo.png", "Line_Find_Setup_Notes", null);
        setupPanel_ = new LineFindSetupPanel(tool, setupNotifier);
   	}
    
    /**
     * Declares the three output ports and the success port on the given ToolOutput and returns
     * that same object. This lets the setup panel constructor pass the result of createToolOutput
     * straight through. The boolean and trailing count for each port go to addPort unchanged.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Line Segment", DataType.kLineSegment, true, 2);
		toolOutput.addPort("Gap Segments", DataType.kLineSegmentList, true, 2);
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}
    
	// setup display access methods
    void enterToolSetup() {    
    	// setup work for entering the line find tool setup dialog
 
        // read from the tool
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((LineFindSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        ((LineFindSetupPanel)setupPanel_).setOutputOriginSelected(((ToolSetupChunk_)toolSetupChunk_).getOutputOriginEnabled());
        
        // call the super
        super.enterToolSetup();
    }
    
    /**
     * Runs in the opposite order to enterToolSetup: super.exitToolSetup comes first. Then the
     * panel's tab ordinal, the info ordinal and the output-origin checkbox state are copied into
     * the chunk read on entry, and the chunk is written back to the tool. The casts need
     * toolSetupChunk_ to be the ToolSetupChunk_ created on entry; any other chunk type throws
     * ClassCastException.
     */
    void exitToolSetup() {
    	// setup work for exiting the line find tool setup dialog

    	// call the super
    	super.exitToolSetup();

    	// write out to the tool        
        toolSetupChunk_.setSetupOrdinal(((LineFindSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setOutputOriginEnabled(((LineFindSetupPanel)setupPanel_).isOutputOriginSelected());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }
    
    // handle events from default notifier
    public void eventOccurred(SetupEvent event)
    {
        // Dispatches on the event type. Types 1 and 2 carry a port name as data and type 6 carries
        // a WTOrigin. Anything not marked handled, including every other type, goes on to
        // super.eventOccurred.
        LineFindSetupPanel setupPanel = (LineFindSetupPanel)setupPanel_;
        boolean handled = false;

        switch (event.getType()) {

        // For "Input Image", the setup panel is re-entered and the ROI tab enabled only when a
        // valid image is present, but the event counts as handled either way. The break inside the
        // if leaves the whole switch.
        case 1:
        	{
	        	String portName = (String)event.getData();
	        	if (portName.equals("Input Image")) {
	        		// handle image patch
	        		boolean imageOK = isValidImageInPort();
	        		if (imageOK) {
	        			setupPanel.enterPanel();
	        			setupPanel.roiRB_.setEnabled(true);
	        		}
	        		handled = true;
	        		break;
	        	}
	        	// Reached only when the port is not "Input Image", so handled is still false here.
	        	// For "Tool Origin" the tool is rerun and the image ROIs redrawn so results follow
	        	// the new origin; any other port name goes to the super handler.
	        	if (!handled) {
	        		if (portName.equals("Tool Origin")) {
	        			// run tool
			            toolInstance_.run();
			            setupPanel.imagePanel_.updateROIs();
		        		handled = true;
	        		}
	        	}
        		break;
        	}
        // Same routing as type 1, except that for the image port the ROI tab is only disabled, and
        // only when no valid image remains; this branch never enables it.
        case 2:
        	{
	        	String portName = (String)event.getData();
	        	if (portName.equals("Input Image")) {
	    	        // check if image is still patched
	        		if (!isValidImageInPort())
	        			setupPanel.roiRB_.setEnabled(false);
	        		handled = true;
	        		break;
	        	}
	        	if (!handled) {
	        		if (portName.equals("Tool Origin")) {
	        			// run tool
			            toolInstance_.run();
			            setupPanel.imagePanel_.updateROIs();
		        		handled = true;
	        		}
	        	}
        		break;
        	}
        // Re-expresses the editor's wide-line ROI relative to the new origin and stores it, but
        // only when the "Wide Line ROI" port is not patched. The event is marked handled even when
        // nothing is written, so type 6 is not passed to super.
        case 6:
        	{
        		// always write out origin-relative first
                WTOrigin wtOrigin = (WTOrigin) event.getData();
                int indexOfPort = toolInstance_.indexOfProperty("Wide Line ROI");
                Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				if(!port.isPatched()) {
					// The ROI comes from the image editor, not from the port, so the origin is
					// applied to what is currently drawn; a null ROI leaves the port untouched.
					LineROI roi = (LineROI)setupPanel.imagePanel_.getBaseROI("Wide Line ROI");
					if (roi != null) {
		                roi.makeRelativeTo(wtOrigin);
						writeWideLineROItoPort(roi);
					}
				}
           		handled = true;
        		break;
        	}
        default:
            break;
        }
        if (!handled) {
        	// handle events from default notifier
        	super.eventOccurred(event);
        }

    }
    
	//----------------------------------------------------------------------------------------
	boolean writeWideLineROItoPort(LineROI roi) {
		// Starts as true and turns false for a null ROI, a missing "Wide Line ROI" property, or
		// any exception while building or storing the value. Callers such as setLineROI rerun the
		// tool only when this returns true.
		boolean success = true;
		
		try {
			if (roi != null) {
		        String portName = "Wide Line ROI";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1) propRef.getProperty();
					// The stored value combines the ROI's line extents with its width. It is
					// wrapped as a VT type, as every port write in this class is.
					WTWideLineSegment wtWide = new WTWideLineSegment(roi.getLineExtents(),roi.getWidth());
		        	VTWideLineSegment vtWide = new VTWideLineSegment(wtWide);
		        	port.setValue(vtWide);
		        } else {
		        	// error - can't find port
		        	success = false;
		        }
			} else {
	        	// error - no ROI
	        	success = false;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	
	
	//==================================================================
    class LineFindSetupPanel extends BaseSetupPanel implements ActionListener
    {
		/**
		 * The "Sampling Percent" port's minimum cut to int, stored each time enterPanel reads that
		 * port.
		 */
		int iValue_;
		/**
		 * Cleared on every enterPanel and set once the display table has been built, so the table
		 * is built at most once per entry.
		 */
		private boolean displaySetupInitialized_;
		private LineFindPassFailPanel passFailPanel_;
		/**
		 * True while widgets are filled from the tool (the constructor, enterPanel, and part of
		 * imageChanged). Handlers that test it skip port writes and tool runs. The pass/fail panel
		 * reads it through a cast.
		 */
		private boolean initializing_;
		/**
		 * The showing card, one of the *_ORDINAL values. It is saved and restored through the
		 * outer class's chunk.
		 */
		private int ordinal_;
		private JToggleButton generalRB_;
		private JToggleButton roiRB_;
		private JToggleButton passFailRB_;
		private JToggleButton displayRB_;
		/**
		 * Card names for the lower half; each tag is used both to add a card and to show it, so
		 * the two uses must match.
		 */
		private String generalTag_;
		private String roiTag_;
		private String passFailTag_;
		private String displayTag_;
		private JCheckBox adjCheck_;
		/**
		 * Only one of these two sliders sits in primThresholdPanel_ at a time, chosen by the
		 * detection method in setSensitivityUI.
		 */
		private PatchableRealSlider greyThresholdSlider_;
		private PatchableRealSlider gradientThresholdSlider_;
		/**
		 * Holds edgeSensitivitySlider_. It is placed in controlsPanel_ only in fixed mode with
		 * gradient detection.
		 */
		private JPanel edgeSensitivityPanel_;
		private JSlider edgeSensitivitySlider_;
		private JSlider noiseSensitivitySlider_;
		private JLabel detectMethodLabel_;
		private JComboBox detectMethodCombo_;
		/**
		 * The combo items follow port order: the selected index is the integer written to "Edge
		 * Detection Method", with 0 for gradient and 1 for grey level. This matches the index
		 * tests in setSensitivityUI and setDetectionSensitivity.
		 */
		private Vector<String> detectMethods_;
		/**
		 * Eight line-type labels whose positions are the integers written to the "Line Type" port,
		 * so reordering them changes what is written.
		 */
		private Vector<String> lineTypes_;
		private PatchableRealTextField outlierDistanceText_;
		private RealLabel outlierActualOutlierLabel_;
		 JSlider samplingPercentSlider_;
		private JComboBox lineTypesCombo_;
		private BaseGeneralPane    generalPane_;
		private JPanel primThresholdPanel_;
		private JPanel controlsPanel_;
		private JPanel roiSection_;
		private BaseDisplayPane     displayPanel_;
		
		/**
		 * Maps port names to colours for the overlays the display pane is told about. createROIs
		 * fills it before the map is handed to the pane.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
		private PatchableCheckBox autoSelectThresholdCB_;
		private JButton trainButton_;
		
	    /**
	     * Levels 0 to 4 serve as slider tick keys and in the reversed edge-sensitivity mapping,
	     * where port value v shows at slider position 4 - v. A port value of 5 or more selects the
	     * adjustable-threshold checkbox instead.
	     */
	    private static final int NO_NOISE_LEVEL = 0;
	    private static final int LOW_NOISE_LEVEL = 1;
	    private static final int MED_NOISE_LEVEL = 2;
	    private static final int HIGH_NOISE_LEVEL = 3;
	    private static final int VERY_HIGH_NOISE_LEVEL = 4;
	    
	    /**
	     * Tab ordinals; they are also the setup ordinal saved in the chunk, so their values must
	     * stay stable for chunks already stored.
	     */
	    private static final int GENERAL_ORDINAL = 0;
	    private static final int ROI_ORDINAL = 1;
	    private static final int PASS_FAIL_ORDINAL = 2;
	    private static final int DISPLAY_ORDINAL = 3;

		/**
		 * One decimal place: precisionMultipler_ is 10^1 = 10. Both threshold sliders get this
		 * multiplier and display precision.
		 */
		private final int precision_ = 1;    // decimal places
		private double precisionMultipler_ = Math.pow(10, precision_);

    	/**
    	 * Builds every widget with initializing_ raised, so handlers that test it do nothing
    	 * during construction. createROIs must follow the creation of imagePanel_, which it
    	 * registers ports on.
    	 */
    	LineFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
    		super(tool, setupNotifier, false);
    		
			initializing_ = true;
	    	
	        // *** create toolbar
		  	buttonBar_.addActionListener(this);
		  	// The panel listens to its own button bar; actionPerformed compares the event source
		  	// with these four buttons to switch cards.
		  	generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
		  	roiRB_ = buttonBar_.addButton(Localizer.getString("Line_Find_Setup_ROI_SetupRB_Label"), Localizer.getString("Line_Find_Setup_ROI_SetupRB_Tooltip"));
		  	passFailRB_ = buttonBar_.addButton(Localizer.getString("Line_Find_Setup_PassFailRB_LABEL"), Localizer.getString("Line_Find_Setup_PassFailRB_Tooltip"));
		  	displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

		  	// *** create image
	        imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
        		protected void roiChanged(PortROI portROI) {
       				if (portROI.getPortName().equals("Wide Line ROI")) {
       					setLineROI(portROI);
       				} else if (portROI.getPortName().equals("Wide Line ROI List")) {
       					setLineListROI(portROI);
       				}
       			}
	    	};

	    	// *** setup ROIs
	    	createROIs();

	    	// *** create tabbed part (JPanel with cardlayout)
	    	// *** create upper half of tabbed pane
	        addPanelUpperHalf();
		  	// *** create lower half of tabbed pane
			generalTag_ = new String("general");
			roiTag_ = new String("roi");
			passFailTag_ = new String("passFail");
			displayTag_ = new String("display");
		  	addPanelLowerHalf();

			// *** create general panel
	        generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);

	        // *** create display
	        // create type of output values
	       	ToolSetupSupport.ToolOutput toolOutput = LineFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(24));

		    // create display pane
		    displayPanel_ = new BaseDisplayPane(this, toolOutput);
        
		    // *** create upper center panel ***
			// set the setup images
			displayPanel_.setSetupROIs(setupROIs_);
			
			// Left-aligned wrapper around roiSection_; this wrapper, not roiSection_ itself, is
			// the card added under roiTag_.
			JPanel outerRoiSection = new JPanel();
			((FlowLayout)outerRoiSection.getLayout()).setAlignment(FlowLayout.LEFT);
            final Color roiColor = Color.ORANGE;
			roiSection_ = new JPanel();
			roiSection_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)roiSection_.getLayout()).setAlignment(0);
			((VerticalFlowLayout)roiSection_.getLayout()).setVgap(0);
			Font borderFont = roiSection_.getFont();
			// With the system font, the border keeps the panel's own font; otherwise the fixed
			// BOLD_FONT is used. The same choice is repeated for the labels and sizes below.
			if (ToolSetupSupport.useSystemFont() == false) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// use a line border and a compound border to 1) draw a single line (instead of etched)
			// and 2) add some space around the panel
			CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(roiColor),
				Localizer.getString("Line_Find_Setup_ROI_BorderTitle"), 				TitledBorder.LEFT,
				TitledBorder.TOP, borderFont,
				Color.BLACK),
				new EmptyBorder(-3, -5, 5, -5));
			roiSection_.setBorder(roiBorder);
			outerRoiSection.add(roiSection_);
			outerRoiSection.setVisible(false);	// do not display this panel
			outerRoiSection.setBorder(new EmptyBorder(-5, -2, 0, 10));
			if (ToolSetupSupport.useSystemFont() == false) {
				// The fixed size is set only in the fixed-font layout; with the system font the
				// section takes its own preferred size.
				roiSection_.setPreferredSize(new Dimension(442, 272));
			}
			
			// use the right tolerance control
			adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
			if (ToolSetupSupport.useSystemFont() == false) {
				adjCheck_.setFont(PLAIN_FONT);
			}
			adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
			// Toggling between fixed and adjustable threshold rewrites "Edge Detection
			// Sensitivity" and swaps the visible sub-panel, both through setDetectionSensitivity.
			adjCheck_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					setDetectionSensitivity();
				}
			});
			
			detectMethodLabel_ = new JLabel(Localizer.getString("Edge_Detect_Label"));
			if (ToolSetupSupport.useSystemFont() == false) {
				detectMethodLabel_.setFont(PLAIN_FONT);
			}
			detectMethodLabel_.setToolTipText(Localizer.getString("Edge_Detect_Tooltip"));
			detectMethodLabel_.setBorder(new EmptyBorder(0, 5, 0, 2));
			detectMethodLabel_.add(Box.createHorizontalStrut(45));
			
	        detectMethods_ = new Vector<String>();
	        detectMethods_.add(Localizer.getString("Gradient_Edges"));
	        detectMethods_.add(Localizer.getString("Grey_Level_Edges"));

			detectMethodCombo_ = new JComboBox(detectMethods_);
			if (ToolSetupSupport.useSystemFont() == false) {
				detectMethodCombo_.setPreferredSize(new Dimension(101, 18));
			}
			if (ToolSetupSupport.useSystemFont() == false) {
				detectMethodCombo_.setFont(PLAIN_FONT);
			}
	        // Choosing a method writes its index straight to the port. setDetectionMethod returns
	        // at once while initializing_ is set.
	        detectMethodCombo_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e)
	            {
	            	setDetectionMethod();
	            }
	        });
	        
	        // create another panel for spacing
	        JPanel pseudoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			if (ToolSetupSupport.useSystemFont() == false) {
				pseudoPanel.setPreferredSize(new Dimension(105, 25));
			}
			else {
				pseudoPanel.setPreferredSize(new Dimension(50, 25));
			}
			pseudoPanel.setMinimumSize(new Dimension(105, 25));
			pseudoPanel.setBorder(new EmptyBorder(-3, 0, 0, 0));
	        
			// line details
			JPanel detectionPanel = new JPanel();
			((FlowLayout)detectionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			detectionPanel.setBorder(new EmptyBorder(-5, 0, -5, 5));
			detectionPanel.add(adjCheck_);
			detectionPanel.add(pseudoPanel);
			detectionPanel.add(detectMethodLabel_);
			detectionPanel.add(detectMethodCombo_);
			roiSection_.add(detectionPanel);

			// sensitivity panel
			controlsPanel_ = new JPanel();
			controlsPanel_.setBorder(new EmptyBorder(-5, -3, -5, 0));
			((FlowLayout)controlsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			roiSection_.add(controlsPanel_);
			
			// In adjustable mode this panel holds one of the two threshold sliders;
			// setSensitivityUI rewrites its border title to match the slider.
			primThresholdPanel_ = new JPanel();
			primThresholdPanel_.setLayout(new BorderLayout());
			Font borderPlainFont = primThresholdPanel_.getFont();
			if (ToolSetupSupport.useSystemFont() == false) {
				borderPlainFont = PLAIN_FONT;
			}
			primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Grey_Threshold_Percent"), 				TitledBorder.LEFT,
					TitledBorder.TOP, borderPlainFont,
					Color.BLACK));
			primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));
			// Bound by name to the grey threshold port; the slider moves values in and out of that
			// port through refresh and writeToDevice.
			greyThresholdSlider_ = new PatchableRealSlider(tool, "Fixed Grey Level Threshold Percentage");
			greyThresholdSlider_.setPrecisionMultipler(precisionMultipler_);
			greyThresholdSlider_.setDisplayPrecision(precision_);
			if (ToolSetupSupport.useSystemFont() == false) {
				greyThresholdSlider_.setFont(PLAIN_FONT);
			}
			greyThresholdSlider_.setUI(new SetupSliderUI(greyThresholdSlider_));
			if (ToolSetupSupport.useSystemFont() == false) {
				greyThresholdSlider_.setPreferredSize(new Dimension(190, 50));
			}
			else {
				greyThresholdSlider_.setPreferredSize(new Dimension(225, 50));
			}
			greyThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			greyThresholdSlider_.setMajorTickSpacing(20);
			greyThresholdSlider_.setPaintLabels(true);
			greyThresholdSlider_.setPaintTicks(true);
			// Writes only once a drag settles and not during construction. setThresholdPercent
			// repeats the initializing_ test and also skips while the slider is refreshing.
			greyThresholdSlider_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (greyThresholdSlider_.getValueIsAdjusting() == false) {
						if (!initializing_) {
							setThresholdPercent(greyThresholdSlider_);
						}
					}
				}
			});

			gradientThresholdSlider_ = new PatchableRealSlider(tool, "Fixed Gradient Threshold Percentage");
			gradientThresholdSlider_.setPrecisionMultipler(precisionMultipler_);
			gradientThresholdSlider_.setDisplayPrecision(precision_);
			if (ToolSetupSupport.useSystemFont() == false) {
				gradientThresholdSlider_.setFont(PLAIN_FONT);
			}
			gradientThresholdSlider_.setUI(new SetupSliderUI(gradientThresholdSlider_));
			if (ToolSetupSupport.useSystemFont() == false) {
				gradientThresholdSlider_.setPreferredSize(new Dimension(190, 50));
			}
			else {
				gradientThresholdSlider_.setPreferredSize(new Dimension(225, 50));
			}
			gradientThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			gradientThresholdSlider_.setMajorTickSpacing(20);
			gradientThresholdSlider_.setPaintLabels(true);
			gradientThresholdSlider_.setPaintTicks(true);
			// Unlike the grey slider, this listener has no initializing_ test of its own and
			// relies on the one inside setThresholdPercent.
			gradientThresholdSlider_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (gradientThresholdSlider_.getValueIsAdjusting() == false) {
						setThresholdPercent(gradientThresholdSlider_);
					}
				}
			});

			edgeSensitivityPanel_ = new JPanel();
			edgeSensitivityPanel_.setLayout(new BorderLayout());
			edgeSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Edge_Sensitivity"), 				TitledBorder.LEFT,
					TitledBorder.TOP, borderPlainFont,
					Color.BLACK));
			edgeSensitivityPanel_.setToolTipText(Localizer.getString("Edge_Sensitivity_Tooltip"));
			// The range is 0 to 4 here. enterPanel and setDetectionMethod reset it to the port's
			// minimum through maximum minus one.
			edgeSensitivitySlider_ = new JSlider(0, 4);
			edgeSensitivitySlider_.setUI(new SetupSliderUI(edgeSensitivitySlider_));
			if (ToolSetupSupport.useSystemFont() == false) {
				edgeSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
			}
			if (ToolSetupSupport.useSystemFont() == false) {
				edgeSensitivitySlider_.setFont(PLAIN_FONT);
			}
			edgeSensitivitySlider_.setMajorTickSpacing(1);
			edgeSensitivitySlider_.setPaintLabels(true);
			edgeSensitivitySlider_.setPaintTicks(true);
			// A settled move calls setDetectionSensitivity, which maps slider position p to port
			// value 4 - p.
			edgeSensitivitySlider_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (edgeSensitivitySlider_.getValueIsAdjusting() == false) {
						setDetectionSensitivity();
					}
				}
			});

			// Only the ends are labelled: position 0 reads More and position 4 reads Less, and the
			// middle ticks get empty labels. snapToTicks keeps the value on whole steps.
			Hashtable<Integer, JLabel> labelTable1 = new Hashtable<Integer, JLabel>(6);
			JLabel more1 = new JLabel(Localizer.getString("More"));
			if (ToolSetupSupport.useSystemFont() == false) {
				more1.setFont(PLAIN_FONT);
			}
			JLabel less1 = new JLabel(Localizer.getString("Less"));
			if (ToolSetupSupport.useSystemFont() == false) {
				less1.setFont(PLAIN_FONT);
			}
			labelTable1.put(new Integer(NO_NOISE_LEVEL), more1);
			labelTable1.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(HIGH_NOISE_LEVEL), new JLabel(""));
			labelTable1.put(new Integer(VERY_HIGH_NOISE_LEVEL), less1);
			edgeSensitivitySlider_.setLabelTable(labelTable1);
			edgeSensitivitySlider_.setSnapToTicks(true);
			edgeSensitivityPanel_.add(edgeSensitivitySlider_, "Center");

	    	// This noise panel is the one member of controlsPanel_ that setSensitivityUI never
	    	// removes; the threshold and edge panels are swapped in after it.
	    	JPanel sensitivityPanel = new JPanel();
			sensitivityPanel.setLayout(new BorderLayout());
			CompoundBorder sensBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						Localizer.getString("Noise_Sensitivity"), 				TitledBorder.LEFT,
						TitledBorder.TOP, borderPlainFont,
						Color.BLACK),
				new EmptyBorder(0, -2, 0, 0));
			sensitivityPanel.setBorder(sensBorder);
			sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));
			// add the displays
			controlsPanel_.add(sensitivityPanel);				
			// add space between the preceding sensitivity control and the next (gradient)
			controlsPanel_.add(Box.createHorizontalStrut(1));
			// add the threshold panel
			controlsPanel_.add(primThresholdPanel_);
	        
	        // Unlike the edge slider, noise positions map one to one to "Noise Level" values with
	        // no reversal, and enterPanel copies the port's full minimum-to-maximum range.
	        noiseSensitivitySlider_ = new JSlider(0, 4);
			noiseSensitivitySlider_.setUI(new SetupSliderUI(noiseSensitivitySlider_));
	        if (ToolSetupSupport.useSystemFont() == false) {
		        noiseSensitivitySlider_.setPreferredSize(new Dimension(207, 50));
	        }
			if (ToolSetupSupport.useSystemFont() == false) {
				noiseSensitivitySlider_.setFont(PLAIN_FONT);
			}
	        noiseSensitivitySlider_.setMajorTickSpacing(1);
	        noiseSensitivitySlider_.setPaintLabels(true);
	        noiseSensitivitySlider_.setPaintTicks(true);
	        noiseSensitivitySlider_.addChangeListener(new ChangeListener() {
	            public void stateChanged(ChangeEvent e) {
	                if (noiseSensitivitySlider_.getValueIsAdjusting() == false) {
	                    setNoiseLevel();
	                }
	            }
	        });

	        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
			JLabel more = new JLabel(Localizer.getString("More"));
			if (ToolSetupSupport.useSystemFont() == false) {
				more.setFont(PLAIN_FONT);
			}
			JLabel less = new JLabel(Localizer.getString("Less"));
			if (ToolSetupSupport.useSystemFont() == false) {
				less.setFont(PLAIN_FONT);
			}
	        labelTable.put(new Integer(NO_NOISE_LEVEL), more);
	        labelTable.put(new Integer(LOW_NOISE_LEVEL), new JLabel(""));
	        labelTable.put(new Integer(MED_NOISE_LEVEL), new JLabel(""));
	        labelTable.put(new Integer(HIGH_NOISE_LEVEL), new JLabel(""));
	        labelTable.put(new Integer(VERY_HIGH_NOISE_LEVEL), less);
	        noiseSensitivitySlider_.setLabelTable(labelTable);
	        noiseSensitivitySlider_.setSnapToTicks(true);
			sensitivityPanel.add(noiseSensitivitySlider_, "Center");
			
			// Bottom row of the ROI card: the line-type and outlier panel on the left and the
			// sampling panel on the right, with a one-pixel gap.
			FlowLayout lowestPanelLayout = new FlowLayout(FlowLayout.LEFT);
			lowestPanelLayout.setHgap(1);
			JPanel lowestPanel = new JPanel(lowestPanelLayout);
			lowestPanel.setBorder(new EmptyBorder(-5, 0, -5, -2));
			roiSection_.add(lowestPanel);
			
			VerticalFlowLayout lineFindPanelLayout = new VerticalFlowLayout();
			lineFindPanelLayout.setVgap(1);
			JPanel lineFindPanel = new JPanel(lineFindPanelLayout);
			CompoundBorder lineFindBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Line_Find_Setup_Type_Title"), 				TitledBorder.LEFT,
					TitledBorder.TOP, borderPlainFont,
					Color.BLACK),
					new EmptyBorder(0, 0, 0, -1));
			lineFindPanel.setBorder(lineFindBorder);
			
			VerticalFlowLayout lineTypePanelLayout = new VerticalFlowLayout();
			lineTypePanelLayout.setHgap(1);
			JPanel lineTypePanel = new JPanel(lineTypePanelLayout);
			JLabel lineTypeLabel = new JLabel(Localizer.getString("Type") + ":");
			if (ToolSetupSupport.useSystemFont() == false) {
				lineTypeLabel.setFont(PLAIN_FONT);
			}
			lineTypeLabel.setToolTipText(Localizer.getString("Line_Find_Setup_Line_Type_Tooltip"));
			
			lineTypes_ = new Vector<String>();
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_First_Bright_Line"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_First_Dark_Line"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_First_Bright_Line"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_First_Dark_Line"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_Bright_Lines_Outside_In"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_Dark_Lines_Outside_In"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_Bright_Lines_Inside_Out"));
	        lineTypes_.add(Localizer.getString("Line_Find_Setup_Center_Of_Dark_Lines_Inside_Out"));

			lineTypesCombo_ = new JComboBox(lineTypes_);
			if (ToolSetupSupport.useSystemFont() == false) {
				lineTypesCombo_.setPreferredSize(new Dimension(187, 18));
			}
			if (ToolSetupSupport.useSystemFont() == false) {
				lineTypesCombo_.setFont(PLAIN_FONT);
			}
			// Writes the selected index as the line type. It is ignored while initializing_ is
			// set, so a selection made while enterPanel runs is not written back.
			lineTypesCombo_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	setLineType();
			    }
			});
			
			lineFindPanel.add(lineTypeLabel);
			lineFindPanel.add(Box.createHorizontalStrut(20));
			lineFindPanel.add(lineTypesCombo_);

			JLabel outlierLabel = new JLabel(Localizer.getString("Outlier_Distance"));
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierLabel.setFont(PLAIN_FONT);
			}
			JLabel outlierMaxLabel = new JLabel(Localizer.getString("Maximum"));
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierMaxLabel.setFont(PLAIN_FONT);
			}
			JLabel outlierActualLabel = new JLabel(Localizer.getString("Actual"));
			outlierActualLabel.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierActualLabel.setFont(PLAIN_FONT);
			}
			
			// Bound to the outlier threshold port. Both Enter and focus loss write it, rerun the
			// tool and refresh, so an edit takes effect even without pressing Enter.
			outlierDistanceText_ = new PatchableRealTextField(toolInstance_, "Outlier Distance Threshold");
			outlierDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierDistanceText_.setPreferredSize(new Dimension(50, 18));
			}
			else {
				outlierDistanceText_.setPreferredSize(new Dimension(50, outlierDistanceText_.getPreferredSize().height));
			}
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierDistanceText_.setFont(PLAIN_FONT);
			}
			outlierDistanceText_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        // The watermark is hidden before the run. A failed write or run goes to
			        // checkForROIOffImage under the wide-line ROI name.
			        if (!initializing_) {
				    	try {
			    	        outlierDistanceText_.writeToDevice();
	    			        imagePanel_.roiEditor_.setWatermarkVisible(false);
					    	toolInstance_.run();
					    	imagePanel_.updateROIs();
					    	updateActuals();
						} catch (Exception ex) {
				            checkForROIOffImage(ex, "Wide Line ROI", LineFindSetup.this);
						}
			        }
			    }
			});
			// Focus loss repeats the Enter handler step for step, so pressing Enter and then
			// leaving the field writes and runs twice.
			outlierDistanceText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
				
				public void focusLost(FocusEvent e) {
					if (!initializing_) {
				    	try {
			    	        outlierDistanceText_.writeToDevice();
			    	        imagePanel_.roiEditor_.setWatermarkVisible(false);
					    	toolInstance_.run();
					    	imagePanel_.updateROIs();
					    	updateActuals();
						} catch (Exception ex) {
				            checkForROIOffImage(ex, "Wide Line ROI", LineFindSetup.this);
						}
					}
				}
			});
			
			// Read-only label bound to the greatest outlier distance from the last run;
			// updateActuals refreshes it.
			outlierActualOutlierLabel_ = new RealLabel(tool, "Greatest Outlier Distance");
			outlierActualOutlierLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) {
				outlierActualOutlierLabel_.setFont(PLAIN_FONT);
				outlierActualOutlierLabel_.setPreferredSize(new Dimension(60, 18));
			}
			
			// When checked, disables the outlier text field and the Train button. The field is
			// refreshed after the run so it shows the port's value afterwards. This handler does
			// not test initializing_.
			autoSelectThresholdCB_ =
				new PatchableCheckBox(Localizer.getString("Line_Find_Setup_Always_Auto_Threshold"), toolInstance_, "Auto-Select Outlier Distance Threshold");
			autoSelectThresholdCB_.setToolTipText(Localizer.getString("Line_Find_Setup_Always_Auto_Threshold_Tooltip"));
			autoSelectThresholdCB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						try {
							autoSelectThresholdCB_.writeToDevice();
							outlierDistanceText_.setEnabled(!autoSelectThresholdCB_.isSelected());
							trainButton_.setEnabled(!autoSelectThresholdCB_.isSelected());
							toolInstance_.run();
							outlierDistanceText_.refresh();
							setupPanel_.showImageValues();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
				}
			});
			
			// Train casts the tool to TrainableTool1. A tool that is not one throws
			// ClassCastException, which is caught and shown as an error message like any other
			// failure.
			trainButton_ = new JButton(Localizer.getString("Tool_Setup_TrainRB_Label"));
			trainButton_.setToolTipText(Localizer.getString("Line_Find_Setup_Train_Tooltip"));
			trainButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						try {
							((TrainableTool1)toolInstance_).train();
							outlierDistanceText_.refresh();
							setupPanel_.showImageValues();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
				}
			});
			
				if (ToolSetupSupport.useSystemFont() == false) {
					autoSelectThresholdCB_.setFont(PLAIN_FONT);
					trainButton_.setFont(PLAIN_FONT);
			}

			JPanel outlierPanel = new JPanel();
			outlierPanel.setLayout(new GridBagLayout());
			// Grid layout: row 0 holds the auto-select checkbox across three columns. Row 1 holds
			// the Maximum and Actual headings over columns 1 and 2. Row 2 holds the label, text
			// field and actual value, and row 3 the Train button.
			outlierPanel.add(autoSelectThresholdCB_, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outlierPanel.add(outlierMaxLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
			outlierPanel.add(outlierActualLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outlierPanel.add(outlierLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outlierPanel.add(outlierDistanceText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
			outlierPanel.add(outlierActualOutlierLabel_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outlierPanel.add(trainButton_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			
			lineFindPanel.add(lineTypePanel);
			lineFindPanel.add(outlierPanel);
			
			JPanel lowerLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			((FlowLayout)lowerLeftPanel.getLayout()).setHgap(1);
			lowerLeftPanel.add(lineFindPanel);
			lowerLeftPanel.setBorder(new EmptyBorder(-2, 0, -2, 3));

			// add the Sampling Percentage control
			JPanel samplingPanel = new JPanel();
			samplingPanel.setLayout(new BorderLayout());
			samplingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Sampling_Percent"), 				TitledBorder.LEFT,
					TitledBorder.TOP, borderPlainFont,
					Color.BLACK));
			samplingPanel.setToolTipText(Localizer.getString("Sampling_Percent_Tooltip"));
			// The 0 to 4 range set here is replaced in enterPanel by the port's minimum, maximum
			// and value, each cut to int.
			samplingPercentSlider_ = new JSlider(0, 4);
			samplingPercentSlider_.setUI(new SetupSliderUI(samplingPercentSlider_));
			if (ToolSetupSupport.useSystemFont() == false) {
				samplingPercentSlider_.setPreferredSize(new Dimension(190, 50));
			}
			else {
				samplingPercentSlider_.setPreferredSize(new Dimension(255, 50));
			}
			samplingPercentSlider_.setMajorTickSpacing(10);
			samplingPercentSlider_.setPaintLabels(true);
			samplingPercentSlider_.setPaintTicks(true);
			// Writes only once a drag settles; setSamplingPercent ignores changes while
			// initializing_ is set.
			samplingPercentSlider_.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (samplingPercentSlider_.getValueIsAdjusting() == false) {
						setSamplingPercent();
					}
				}
			});
			samplingPanel.add(samplingPercentSlider_);
			
			JPanel lowerRightPanel = new JPanel(new FlowLayout());
			((FlowLayout)lowerRightPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			lowerRightPanel.setBorder(new EmptyBorder(-5, 0, 66, -5));
			lowerRightPanel.add(samplingPanel);

			lowestPanel.add(lowerLeftPanel);
			lowestPanel.add(lowerRightPanel);
			
	    	// create a card layout
	        lowerHalf_.add(generalPane_, generalTag_);
	        lowerHalf_.add(outerRoiSection, roiTag_);
	        passFailPanel_ = new LineFindPassFailPanel(tool, this, imagePanel_);
	        lowerHalf_.add(passFailPanel_, passFailTag_);
	        lowerHalf_.add(displayPanel_, displayTag_);

			// From here on, handlers that test initializing_ write to the tool.
			initializing_ = false;
	    }
		
		/**
		 * After the base class handles tool creation, the display pane takes its defaults from the
		 * tool instance.
		 */
		public void toolCreated() {
			super.toolCreated();
			
			// create packages for display panel
			displayPanel_.setDefaults(toolInstance_);
	   }

	    /**
	     * Plain access to ordinal_ for the outer class's chunk save and restore. Setting it does
	     * not switch cards; enterPanel does that later by pressing the matching button.
	     */
	    void setSetupOrdinal(int ordinal) {
	    	ordinal_ = ordinal;
	    }
	    
	    int getSetupOrdinal() {
	    	return ordinal_;
	    }
	    
	    /**
	     * The output-origin flag exists only as the pass/fail checkbox state; these two accessors
	     * let the outer class save and restore it through the chunk.
	     */
	    void setOutputOriginSelected(boolean enabled) {
	    	passFailPanel_.displayOutputOriginCB_.setSelected(enabled);
	    }
	    
	    boolean isOutputOriginSelected() {
	    	return passFailPanel_.displayOutputOriginCB_.isSelected();
	    }

	    /**
	     * After the base handling, a valid input image is pushed into the image panel and the ROI
	     * button enabled, then the overlays and readouts for the current tab are refreshed. With
	     * no valid image, ordinal_ falls back to GENERAL and the ROI button is disabled, but the
	     * shown card is not switched here.
	     */
	    public void imageChanged(int toolExecutionState) {
			super.imageChanged(toolExecutionState);
			boolean imageOK = LineFindSetup.this.isValidImageInPort();
	        if (imageOK) {
	            // Any failure while reading the image port is swallowed, and the tab refresh below
	            // still runs.
	            try {
	                String imagePortName = "Input Image";
	                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
	                Port1 imagePort = (Port1) imagePropRef.getProperty();
	                VTImage vtImage = (VTImage) imagePort.getValue();
	                WTImage wtImage = (WTImage) vtImage.getAsWTBase();
	        		imagePanel_.updateImage(wtImage);
	            	// initializing_ is raised around enabling the ROI button, so any flag-testing
	            	// handler reached meanwhile skips port writes.
	            	initializing_ = true;
	    			roiRB_.setEnabled(true);
	    			initializing_ = false;
	            }
	            catch (Exception e) {
	            }
	        	
				// The ROI and pass/fail tabs share one refresh: ROIs, both sets of actuals, then
				// an off-image check on the wide-line ROI. The display tab refreshes the pane's
				// port values and ROIs instead, and the general tab needs nothing.
				switch(ordinal_) {
				case ROI_ORDINAL:
					// fall-thru to PASS_FAIL
				case PASS_FAIL_ORDINAL:
			    	imagePanel_.updateROIs();
			    	updateActuals();
					passFailPanel_.updateActuals();
		            try {
			        	BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
						imagePanel_.roiEditor_.setWatermarkVisible(false);
			            if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
			            	roiOffImage("Wide Line ROI", LineFindSetup.this, 1);
	        		} catch (Exception e) {
	        			displayErrorMessage(e.getMessage());
	        		}
					break;
				case DISPLAY_ORDINAL:
					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();
					break;
				case GENERAL_ORDINAL:
					// fall-thru to default
				default:
				// nothing
			}
		}
	    else {
	    	ordinal_ = GENERAL_ORDINAL;
			roiRB_.setEnabled(false);
	    }
	}

	    /**
	     * Rebinds the port-bound widgets and the general and pass/fail panels to a new tool. A
	     * port-bound widget added later is not rebound unless it is listed here.
	     */
	    protected void setToolInstance(Runnable1 tool)
	    {
	        super.setToolInstance(tool);
	        greyThresholdSlider_.setToolInstance(tool);
	        gradientThresholdSlider_.setToolInstance(tool);
	        outlierDistanceText_.setToolInstance(tool);
	        outlierActualOutlierLabel_.setToolInstance(tool);
	        autoSelectThresholdCB_.setToolInstance(tool);
	        passFailPanel_.setToolInstance(tool);
	        generalPane_.setToolInstance(tool);
	    }

	    /**
	     * exitCardPanel runs while ordinal_ still names the old tab, so the old tab hides its own
	     * overlays. Then the new ordinal is recorded, enterCardPanel prepares the new tab, and the
	     * card is flipped last.
	     */
	    public void actionPerformed(ActionEvent event)
	    {
	        Object source = event.getSource();
	        
	        if (source == generalRB_) {
	        	exitCardPanel(); 
	        	ordinal_ = GENERAL_ORDINAL;
	        	enterCardPanel(); 
	            cardlayout_.show(lowerHalf_, generalTag_);
	        } 
	        else if (source == roiRB_) {
	        	exitCardPanel(); 
	        	ordinal_ = ROI_ORDINAL;
	        	enterCardPanel(); 
	        	cardlayout_.show(lowerHalf_, roiTag_);
	        } 
	        else if (source == passFailRB_) {
	        	exitCardPanel(); 
	        	ordinal_ = PASS_FAIL_ORDINAL;
	        	enterCardPanel(); 
	        	cardlayout_.show(lowerHalf_, passFailTag_);
	        } 
	        else if (source == displayRB_) {
	        	exitCardPanel(); 
	        	ordinal_ = DISPLAY_ORDINAL;
	        	enterCardPanel(); 
	        	cardlayout_.show(lowerHalf_, displayTag_);
	        }
	    }
	    
	    /**
	     * Starts by hiding every active ROI port, so each case only turns on what its tab needs.
	     * The general tab always shows the tool origin, even at zero, whereas updateROIs shows it
	     * only for a non-zero origin.
	     */
	    private void enterCardPanel() {
	        BaseImagePanel.PortROI portROI = null;
	        for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
	        	portROI = imagePanel_.activeROIPorts_.get(i);
	        	portROI.setVisible(false);
	        }
	        
	        switch(ordinal_) {
	        case GENERAL_ORDINAL:
				// always show tool origin
	            imagePanel_.roiEditor_.setActiveListROILocked(false);
				portROI = imagePanel_.getPortROI("Tool Origin");
				if (portROI != null) {
			        portROI.setVisible(true);
				}
	            // Even on tabs that do not run the tool, the wide-line ROI is checked against the
	            // image, and roiOffImage is called when its extents are not valid.
	            try {
		        	BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
					imagePanel_.roiEditor_.setWatermarkVisible(false);
		            if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
		            	roiOffImage("Wide Line ROI", LineFindSetup.this, 1);
        		} catch (Exception e) {
        			displayErrorMessage(e.getMessage());
        		}
				break;
	        // The ROI tab shows its overlays and makes the wide-line ROI editable, then reruns the
	        // tool and refreshes so the edge and outlier points match the current settings.
	        case ROI_ORDINAL:
	        	updateROIs(true);
	        	try {
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
		            toolInstance_.run();
		            imagePanel_.updateROIs();
		        	updateActuals();
				} catch (Exception e) {
		            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
				}
	        	break;
	        case PASS_FAIL_ORDINAL:
	        	passFailPanel_.updateROIs(true);
	        	try {
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
		            toolInstance_.run();
		            imagePanel_.updateROIs();
		        	passFailPanel_.updateActuals();
				} catch (Exception e) {
	                checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
				}
	        	break;
	        case DISPLAY_ORDINAL:
	        	// The display table is built on the first visit to this tab after each enterPanel;
	        	// later visits only refresh values and ROIs.
	        	if (displaySetupInitialized_ == false) {
	        		displayPanel_.updateTable(toolInstance_);
	    			displaySetupInitialized_ = true;
	        	}
	        	displayPanel_.updatePortValues();
	    		displayPanel_.updateROIs(toolExecutionState_);
				imagePanel_.updateROIs();
	            try {
		        	BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
					imagePanel_.roiEditor_.setWatermarkVisible(false);
		            if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
		            	roiOffImage("Wide Line ROI", LineFindSetup.this, 1);
        		} catch (Exception e) {
        			displayErrorMessage(e.getMessage());
        		}
	        	break;
			default:
			// nothing
	        }
	    }
	    
	    /**
	     * Undoes only what enterCardPanel made visible for the ROI and pass/fail tabs; the other
	     * tabs rely on the hide-all at the start of the next enterCardPanel.
	     */
	    private void exitCardPanel() {
	    	switch(ordinal_) {
	        case GENERAL_ORDINAL:
				// nothing to do
				break;
	        case ROI_ORDINAL:
	        	updateROIs(false);
	        	break;
	        case PASS_FAIL_ORDINAL:
	        	passFailPanel_.updateROIs(false);
	        	break;
	        case DISPLAY_ORDINAL:
				// nothing to do
	        	break;
			default:
			// nothing
	        }
	    }
	    
	    /**
	     * Shows or hides the ROI tab's overlays together; only the wide-line ROI also becomes
	     * editable. The tool origin ignores bShow and follows showToolOriginValue, and ports that
	     * are not registered are skipped.
	     */
	    public void updateROIs(boolean bShow)
	    {
	        BaseImagePanel.PortROI portROI = null;

	        // always show tool origin ROI
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) {
		        portROI.setVisible(showToolOriginValue());
			}

	        portROI = imagePanel_.getPortROI("Wide Line ROI");
	        if (portROI != null) {
	            portROI.setVisible(bShow);
	            portROI.setEditable(bShow);
	        }
	        portROI = imagePanel_.getPortROI("Outlier Points");
	        if (portROI != null) {
	            portROI.setVisible(bShow);
	        }
	        portROI = imagePanel_.getPortROI("Edge Points");
	        if (portROI != null) {
	            portROI.setVisible(bShow);
	        }
	    }

	    /**
	     * Refills every ROI-card control from the tool's ports with initializing_ raised, so
	     * handlers fired by these updates do not write back, then re-enters the saved tab. Each
	     * port is read in its own try block, so one failing port shows an error and the rest still
	     * load.
	     */
	    public void enterPanel()
	    {
			initializing_ = true;
			// setup initialization flag
			displaySetupInitialized_ = false;

			super.enterPanel();
			
        	// call this method so 1st active ROI can be set
            showImageValues();

            // Image validity is sampled once here and later decides whether the ROI tab is usable.
            boolean imageOK = LineFindSetup.this.isValidImageInPort();
			// initialize to the default ROI
			if (newTool_) {
                try {
					// initialize to either the default ROI or the returned ROI
				    String portName = "Wide Line ROI";
					if(LineFindSetup.this.setupPanel_.displayDefaultROI(portName, LineFindSetup.this)) {
						newTool_ = false;
						PropertyReference propRef = toolInstance_.getProperty(portName);
				        if (propRef != null) {
				        	Port1 port = (Port1)propRef.getProperty();
				        	VTWideLineSegment vtWide = (VTWideLineSegment)port.getValue();
					        WTWideLineSegment wtWide = (WTWideLineSegment) vtWide.getAsWTBase();

				            double width = Math.abs(wtWide.getLineSegment().getStartPt().getY() - 
				            		wtWide.getLineSegment().getEndPt().getY());
				            double height = Math.abs(wtWide.getLineSegment().getStartPt().getX() - 
				            		wtWide.getLineSegment().getEndPt().getX());
				            WTWideLineSegment wtWideNew = null;
				            // initialize to the larger of the default height or width
				            if (width < height) {
					            wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(),height);
				            } else {
					            wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(),width);
				            }
				            VTWideLineSegment vtWideNew = new VTWideLineSegment(wtWideNew);
		                	port.setValue(vtWideNew);
	                	}
                	}
				} catch (Exception ex) {
		            setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
			
			// update border colors
            final Color roiColor = Color.ORANGE;
			Font borderFont = roiSection_.getFont();
			if (ToolSetupSupport.useSystemFont() == false) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// use a line border and a compound border to 1) draw a single line (instead of etched)
			// and 2) add some space around the panel
			CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(roiColor),
				Localizer.getString("Line_Find_Setup_ROI_BorderTitle"), 				TitledBorder.LEFT,
				TitledBorder.TOP, borderFont,
				Color.BLACK),
				new EmptyBorder(0, -5, 5, -5));
			roiSection_.setBorder(roiBorder);

			// *** complex adaptive tolerence
			
			// new tolerance control
		    try {
		        String portName = "Edge Detection Sensitivity";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTInteger vtLevel = (VTInteger)port.getValue();
 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
 		    		// A port value below 5 is a fixed level: the checkbox is cleared, the slider
 		    		// range becomes the minimum through the maximum minus one, and the value is
 		    		// reversed, so 3 shows at position 1 and 0 at position 4. A value of 5 or more
 		    		// selects the adjustable checkbox and leaves the slider as it was.
 		    		if (wtLevel.getVal() < VERY_HIGH_NOISE_LEVEL + 1) {
 		    			adjCheck_.setSelected(false);
					    edgeSensitivitySlider_.setMinimum(wtLevel.getMin());
					    // Dropping one from the port maximum keeps the top value off the slider;
					    // for example, a port range of 0 to 5 gives a slider range of 0 to 4.
					    edgeSensitivitySlider_.setMaximum(wtLevel.getMax()-1);
					    updatePatchedState(edgeSensitivitySlider_, port.isPatched());
					    // reverse order to ignore automatic
					    int value = 0;
					    // A level outside 0 to 4 matches no case and puts the slider at 0.
					    switch(wtLevel.getVal()) {
					    case HIGH_NOISE_LEVEL:
					    	value = VERY_HIGH_NOISE_LEVEL - HIGH_NOISE_LEVEL;
					    	break;
					    case MED_NOISE_LEVEL:
					    	value = VERY_HIGH_NOISE_LEVEL - MED_NOISE_LEVEL;
					    	break;
					    case LOW_NOISE_LEVEL:
					    	value = VERY_HIGH_NOISE_LEVEL - LOW_NOISE_LEVEL;
					    	break;
					    case NO_NOISE_LEVEL:
					    	value = VERY_HIGH_NOISE_LEVEL - NO_NOISE_LEVEL;
					    	break;
					    case VERY_HIGH_NOISE_LEVEL:
					    	value = VERY_HIGH_NOISE_LEVEL - VERY_HIGH_NOISE_LEVEL;
					    	break;
				    	}
					    edgeSensitivitySlider_.setValue(value);
 		    		}
 		    		else {
 		    			adjCheck_.setSelected(true);
 		    		}
		    		// The checkbox's patched state follows the same port as the slider.
		    		// setSensitivityUI then lays out the controls for the mode just chosen.
		    		updatePatchedState(adjCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold"));
		    		setSensitivityUI();

		    		// Both threshold sliders reread their ports, whichever one is on screen.
		    		greyThresholdSlider_.refresh();
		    		gradientThresholdSlider_.refresh();
		        }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			// detection method combo-box
		    try {
		        String portName = "Edge Detection Method";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTInteger vtLevel = (VTInteger)port.getValue();
 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();

				    // Combo selection and patched state come from the port value;
				    // setDetectionMethod ignores any combo action this causes because
				    // initializing_ is set.
				    updatePatchedStateCombo(detectMethodCombo_, port.isPatched(), wtLevel.getVal(), detectMethods_);

		        }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
		    try {
		        String portName = null;
		        // In adjustable mode the threshold panel is made visible and, for gradient
		        // detection, its slider is reread.
		        if (adjCheck_.isSelected()) {
        		    primThresholdPanel_.setVisible(true);
	   		        if (getDetectionMethodIndex() == 0){
	   		        	// gradient threshold percentage
						gradientThresholdSlider_.refresh();
	   		        }
		        }
		        else {
		        	// fixed threshold percentage
		            portName = "Fixed Gradient Threshold Percentage";
			    }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
		    

		    try {
		        String portName = "Noise Level";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTInteger vtLevel = (VTInteger)port.getValue();
 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
				    // The change events these setters raise reach setNoiseLevel, which returns at
				    // once because initializing_ is set.
				    noiseSensitivitySlider_.setMinimum(wtLevel.getMin());
				    noiseSensitivitySlider_.setMaximum(wtLevel.getMax());
				    noiseSensitivitySlider_.setValue(wtLevel.getVal());
				    updatePatchedState(noiseSensitivitySlider_, port.isPatched());
		        }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
		    
		    try {
		        String portName = "Line Type";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTInteger vtLevel = (VTInteger)port.getValue();
 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
				    // The line-type combo is set from the port value and patched state;
				    // setLineType ignores the resulting action while initializing_ is set.
				    updatePatchedStateCombo(lineTypesCombo_, port.isPatched(), wtLevel.getVal(), lineTypes_);
		        }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
		    
		    try {
		    	// The auto-select state is reloaded first so the Train button's enabled state
		    	// matches it before the outlier distance is reread.
		    	autoSelectThresholdCB_.refresh();
		    	trainButton_.setEnabled(!autoSelectThresholdCB_.isSelected());
		    	outlierDistanceText_.refresh();
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// sampling percentage
		    try {
		        String portName = "Sampling Percent";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTReal vtLevel = (VTReal)port.getValue();
 		        	WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
 			        // Real bounds and value are cut to int for the slider; for example, a minimum
 			        // of 12.7 becomes 12, which is also kept in iValue_.
 			        iValue_ = (int) wtLevel.getMin();
 		    		if (ToolSetupSupport.useSystemFont() == false) {
 		    			samplingPercentSlider_.setFont(PLAIN_FONT);
 		    		}
		            samplingPercentSlider_.setMinimum(iValue_);
		            samplingPercentSlider_.setMaximum((int) wtLevel.getMax());
		            samplingPercentSlider_.setValue((int) wtLevel.getVal());
				    updatePatchedState(samplingPercentSlider_, port.isPatched());
		    		if (ToolSetupSupport.useSystemFont() == false) {
	            		// With fixed fonts, each label in the slider's current label table gets
	            		// PLAIN_FONT after the range change.
	            		Dictionary table = samplingPercentSlider_.getLabelTable();
	            		Enumeration labels = table.elements();
	            		while(labels.hasMoreElements()) {
	            			JLabel label = (JLabel)labels.nextElement();
	            			label.setFont(PLAIN_FONT);
	            		}
		    		}
		        }
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
	        }
		    
	        // enter general
        	generalPane_.enterPanel();

        	// Without a valid image only the general tab is allowed, so any other saved ordinal is
        	// replaced by GENERAL.
        	if (imageOK == false) {
				// default to general
				ordinal_ = GENERAL_ORDINAL;
				// enable general radio button only
				roiRB_.setEnabled(false);
			}
			else {
				// enable all radio buttons
				roiRB_.setEnabled(true);
			}
			
			// The saved tab is re-entered by pressing its button with doClick while initializing_
			// is still set. If the press reaches actionPerformed, exitCardPanel and enterCardPanel
			// run for that ordinal, and enterCardPanel's direct tool runs do not test the flag.
			switch(ordinal_) {
			case GENERAL_ORDINAL:
		        generalRB_.doClick();
				break;
			case ROI_ORDINAL:
				roiRB_.doClick();
				break;
			case PASS_FAIL_ORDINAL:
				passFailRB_.doClick();
				break;
			case DISPLAY_ORDINAL:
				displayRB_.doClick();
				break;
			default:
			// nothing
			}
			// The pass/fail panel reloads its checks and limits last; it calls handleCheckBoxCheck
			// with writing off.
			passFailPanel_.enterPanel();
	        
		    initializing_ = false;
	    }

	    /**
	     * Unlocks and clears the ROI editor's active list ROI, exits both sub-panels, then fires
	     * notification 4 to the setup notifier with this panel as the source.
	     */
	    public void exitPanel()
	    {
	        super.exitPanel();
	        imagePanel_.roiEditor_.setActiveListROILocked(false);
	        imagePanel_.roiEditor_.setActiveListROI(null);
        	generalPane_.exitPanel();
	        passFailPanel_.exitPanel();
	        setupNotifier_.fireNotification(4, this);
	    }


	    /**
	     * Refreshes the ROI card's port-bound readouts and then the pass/fail panel's. Any
	     * exception is shown as an error message and not rethrown.
	     */
	    public void updateActuals()
	    {
	        try {
			    autoSelectThresholdCB_.refresh();
		        trainButton_.setEnabled(!autoSelectThresholdCB_.isSelected());
	        	outlierDistanceText_.refresh();
	        	outlierActualOutlierLabel_.refresh();
	        	passFailPanel_.updateActuals();
			} catch (Exception ex) {
	            setupPanel_.displayErrorMessage(ex.getMessage());
			}
	    }
	   
		/**
		 * Registers each overlay port with its colour on the image panel. Every port except "Line
		 * Segment" is also recorded in setupROIs_ for the display pane, and only "Wide Line ROI"
		 * is registered with true and given a tooltip.
		 */
		private void createROIs() {
		    imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
		    setupROIs_.put("Tool Origin", Color.RED);
			imagePanel_.addROIPortName("Wide Line ROI", true, Color.ORANGE);
		    setupROIs_.put("Wide Line ROI", Color.ORANGE);
		    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Wide Line ROI");
		    if (portROI != null) {
		    	portROI.setToolTipText(Localizer.getString("Line_Find_Setup_ROI_Tooltip"));
		    }
			imagePanel_.addROIPortName("Outlier Points", false, Color.YELLOW);
		    setupROIs_.put("Outlier Points", Color.YELLOW);
			imagePanel_.addROIPortName("Edge Points", false, Color.MAGENTA);
		    setupROIs_.put("Edge Points", Color.MAGENTA);
			imagePanel_.addROIPortName("Line Segment", false, Color.GREEN);
			imagePanel_.addROIPortName("Gap Segments", false, Color.RED);
		    setupROIs_.put("Gap Segments", Color.RED);
			imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.BLUE);
		    setupROIs_.put("Output Origin Relative To RWC", Color.BLUE);
	    }
	    
	    /**
	     * True when any of x, y or angle is non-zero. An origin at (0, 0) with angle 0 stays
	     * hidden, while (0, 0) with angle 5 is shown. A missing port gives false, and an error
	     * shows a message and also gives false.
	     */
	    private boolean showToolOriginValue() {
			boolean showToolOrigin = false;
			try {
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if (originPropRef != null) {
					Port1 originPort = (Port1) originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
		    		if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0) {
		    			showToolOrigin = true;
		    		}
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
				}
			return showToolOrigin;
		}
	    
	    /**
	     * Called from the image panel's roiChanged. The tool is rerun and refreshed only when
	     * writeWideLineROItoPort reports success, so a failed write leaves the shown results as
	     * they were.
	     */
	    private void setLineROI(BaseImagePanel.PortROI portROI) {
	        try {
	    		LineROI roi = (LineROI)portROI.getROI();
	    		if (writeWideLineROItoPort(roi)) {
	                imagePanel_.roiEditor_.setWatermarkVisible(false);
	    			toolInstance_.run();
	    			imagePanel_.updateROIs();
	    			updateActuals();
	    		}
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }

	    /**
	     * Handles the list ROI the same way, except that the actuals are not refreshed and errors
	     * are reported under "Wide Line ROI List". The value still goes to the "Wide Line ROI"
	     * port.
	     */
	    private void setLineListROI(BaseImagePanel.PortROI portROI) {
	        try {
	    		LineROI roi = (LineROI)portROI.getROI();
	    		if (writeWideLineROItoPort(roi)) {
	                imagePanel_.roiEditor_.setWatermarkVisible(false);
	       			toolInstance_.run();
	       			imagePanel_.updateROIs();
	       		}
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI List", LineFindSetup.this);
			}
	    }
	    
	    /**
	     * Works out the port value from the controls: fixed mode writes 4 minus the slider
	     * position (position 1 writes 3), and adjustable mode writes 5. The layout is updated in
	     * every case, but the port write and rerun happen only when initializing_ is clear.
	     */
	    private void setDetectionSensitivity(){
		    try {
		        String portName = "Edge Detection Sensitivity";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		            VTInteger portValue = null;
				    if (adjCheck_.isSelected() == false) {
					    // reverse order to ignore automatic
					    int value = 0;
					    // The switch gives 4 - position for positions 0 to 4; any other position
					    // leaves value at 0.
					    switch(edgeSensitivitySlider_.getValue()) {
					    case 0:
					    	value = VERY_HIGH_NOISE_LEVEL - NO_NOISE_LEVEL;
					    	break;
					    case 1:
					    	value = VERY_HIGH_NOISE_LEVEL - LOW_NOISE_LEVEL;
					    	break;
					    case 2:
					    	value = VERY_HIGH_NOISE_LEVEL - MED_NOISE_LEVEL;
					    	break;
					    case 3:
					    	value = VERY_HIGH_NOISE_LEVEL - HIGH_NOISE_LEVEL;
					    	break;
					    case 4:
					    	value = VERY_HIGH_NOISE_LEVEL - VERY_HIGH_NOISE_LEVEL;
					    	break;
					    }
					    portValue = new VTInteger(value);
				    }
				    else {
				    	// In adjustable mode with grey-level detection, the grey slider is reread
				    	// before the layout swaps it in.
				    	portValue = new VTInteger(5);
				        int index = getDetectionMethodIndex();
				        if (index == 1) {
				        	// grey threshold
				        	greyThresholdSlider_.refresh();
				        }
				    }
				    setSensitivityUI();
		            if (!initializing_) {
				        port.setValue(portValue);
   				        imagePanel_.roiEditor_.setWatermarkVisible(false);
				    	toolInstance_.run();
				    	imagePanel_.updateROIs();
				    	updateActuals();
		            }
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}

	    }
	    
	    /**
	     * Lays out controlsPanel_ for the current mode. Adjustable mode takes the edge panel out
	     * and puts the threshold panel in, titled and filled with the gradient slider for method 0
	     * or the grey slider otherwise. Fixed mode takes the threshold panel out and adds the edge
	     * panel for gradient only. The method is read from the port, not the combo.
	     */
	    private void setSensitivityUI() {
	        if (adjCheck_.isSelected()) {
	        	controlsPanel_.remove(edgeSensitivityPanel_);
	        	controlsPanel_.add(primThresholdPanel_);
				Font borderPlainFont = primThresholdPanel_.getFont();
				if (ToolSetupSupport.useSystemFont() == false) {
					borderPlainFont = PLAIN_FONT;
				}
		        if (getDetectionMethodIndex() == 0)
		        {
		        	primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		    				Localizer.getString("Gradient_Threshold_Percent"), 				TitledBorder.LEFT,
		    				TitledBorder.TOP, borderPlainFont,
		    				Color.BLACK));
		        	primThresholdPanel_.remove(greyThresholdSlider_);
		        	primThresholdPanel_.add(gradientThresholdSlider_);
		        }
		        else
		        {
		        	primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		    				Localizer.getString("Grey_Threshold_Percent"), 				TitledBorder.LEFT,
		    				TitledBorder.TOP, borderPlainFont,
		    				Color.BLACK));
		        	primThresholdPanel_.remove(gradientThresholdSlider_);
		        	primThresholdPanel_.add(greyThresholdSlider_);
		        }
	        }
	        else {
	        	controlsPanel_.remove(primThresholdPanel_);
	        	if (getDetectionMethodIndex() == 0){
	        		controlsPanel_.add(edgeSensitivityPanel_);
		        }
		        else { // detectMethodCombo_ index == 1 - grey level
		        	controlsPanel_.remove(edgeSensitivityPanel_);
		        }
	        }
	        // validate and repaint make Swing lay out and draw the added and removed components,
	        // so the swap shows at once.
	        lowerHalf_.validate();
	        lowerHalf_.repaint();
	    }
	    
	    /**
	     * Writes the combo index as the method. In fixed mode it then rereads edge sensitivity and
	     * resets the slider with the same reversed mapping as enterPanel. That setValue can fire
	     * the slider's listener and so call setDetectionSensitivity, which writes and runs as
	     * well.
	     */
	    private void setDetectionMethod(){
	    	if (initializing_) {
	    		return;
	    	}
		    try {
		        String portName = "Edge Detection Method";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
				    int index = detectMethodCombo_.getSelectedIndex();
			        port.setValue(new VTInteger(index));
				    if (adjCheck_.isSelected()) {
					    if (index == 1) {
							greyThresholdSlider_.refresh();
						    }
				    }
				    else {
					    portName = "Edge Detection Sensitivity";
					    propRef = toolInstance_.getProperty(portName);
				        if (propRef != null) {
				            port = (Port1)propRef.getProperty();
		
				        	VTInteger vtLevel = (VTInteger)port.getValue();
		 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
						    edgeSensitivitySlider_.setMinimum(wtLevel.getMin());
						    edgeSensitivitySlider_.setMaximum(wtLevel.getMax()-1);
						    int value = 0;
						    switch(wtLevel.getVal()) {
						    case HIGH_NOISE_LEVEL:
						    	value = VERY_HIGH_NOISE_LEVEL - HIGH_NOISE_LEVEL;
						    	break;
						    case MED_NOISE_LEVEL:
						    	value = VERY_HIGH_NOISE_LEVEL - MED_NOISE_LEVEL;
						    	break;
						    case LOW_NOISE_LEVEL:
						    	value = VERY_HIGH_NOISE_LEVEL - LOW_NOISE_LEVEL;
						    	break;
						    case NO_NOISE_LEVEL:
						    	value = VERY_HIGH_NOISE_LEVEL - NO_NOISE_LEVEL;
						    	break;
						    case VERY_HIGH_NOISE_LEVEL:
						    	value = VERY_HIGH_NOISE_LEVEL - VERY_HIGH_NOISE_LEVEL;
						    	break;
							}
						    edgeSensitivitySlider_.setValue(value);
				        }
				    }
				    
				    // The layout is updated after the port write because setSensitivityUI reads
				    // the method back from the port.
				    setSensitivityUI();
				    imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	imagePanel_.updateROIs();
			    	updateActuals();
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }
	    
	    /**
	     * The slider position is written unchanged as the noise level, then the tool is rerun and
	     * everything refreshed; errors go to the off-image check.
	     */
	    private void setNoiseLevel(){
	    	if (initializing_) {
	    		return;
	    	}
		    try {
		        String portName = "Noise Level";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
			        port.setValue(new VTInteger(noiseSensitivitySlider_.getValue()));
			        imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	imagePanel_.updateROIs();
			    	updateActuals();
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }
	    
	    private void setLineType(){
	    	if (initializing_) {
	    		return;
	    	}
		    try {
		        String portName = "Line Type";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
				    int selectedIndex = lineTypesCombo_.getSelectedIndex();	
			        port.setValue(new VTInteger(selectedIndex));

			        imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	imagePanel_.updateROIs();
			    	updateActuals();
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }
	    
	    /**
	     * A new VTReal is built from the current port value and then set to the slider's integer
	     * position, so only whole-number percentages can be chosen here.
	     */
	    private void setSamplingPercent(){
	    	if (initializing_) {
	    		return;
	    	}
		    try {
		        String portName = "Sampling Percent";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTReal vtLevel = (VTReal)port.getValue();
 		        	WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
		        	VTReal newReal = new VTReal(wtLevel);
			        newReal.set(samplingPercentSlider_.getValue());
			        port.setValue(newReal);
			        imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	imagePanel_.updateROIs();
			    	updateActuals();
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }
	    
	    /**
	     * Shared by both threshold sliders. It is skipped while initializing_ is set or while the
	     * slider is loading a port value during refresh, which would otherwise write the same
	     * value back and rerun the tool.
	     */
	    private void setThresholdPercent(PatchableRealSlider realSlider){
		    try {
		        if (!initializing_ &&
		        		!realSlider.inRefresh()) {
					realSlider.writeToDevice();
					imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	imagePanel_.updateROIs();
			    	updateActuals();
		        }
			} catch (Exception e) {
	            checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
	    }
	    

	    /**
	     * Reads the method from the port rather than the combo. A missing port returns 0, and an
	     * error shows a message and also returns 0, so the gradient layout is the fallback.
	     */
	    private int getDetectionMethodIndex() {
	        int index = 0;
		    try {
		        String portName = "Edge Detection Method";
		        PropertyReference propRef = toolInstance_.getProperty(portName);
		        if (propRef != null) {
		            Port1 port = (Port1)propRef.getProperty();
		        	VTInteger vtLevel = (VTInteger)port.getValue();
 		        	WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
		            index = wtLevel.getVal();
		        }
			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
	        return index;
        }
	    
	}

	//==================================================================
    class LineFindPassFailPanel extends JPanel implements ActionListener
    {
    	/**
    	 * This field shadows the outer class's setupPanel_. The handlers cast it to
    	 * LineFindSetupPanel to read ordinal_ and initializing_, so it must be one.
    	 */
    	private BaseSetupPanel setupPanel_;
		private BaseImagePanel imagePanel_;
		PassFailLabel   passFailActualLabel_;
		PatchableCheckBox straightnessCheck_;
		PatchableRealTextField straightnessMaxField_;
		RealLabel straightnessActualLabel_;
		PatchableCheckBox longestGapCheck_;
		PatchableRealTextField longestGapMaxField_;
		RealLabel longestGapActualLabel_;
		PatchableCheckBox lengthCheck_;
		PatchableToleranceFields lengthToleranceFields_;
		ComplexRealLabel lengthActualLabel_;
		PatchableCheckBox angleCheck_;
		PatchableAngleRangeFields angleRangeFields_;
		ComplexRealLabel angleActualLabel_;
		/**
		 * Not bound to a port; its state is saved through the outer class's chunk and only decides
		 * whether the output-origin overlay is shown.
		 */
		JCheckBox displayOutputOriginCB_;
		PatchableIntegerTextField maxPercentOutliersText_;
		RealLabel percentOutliersActualLabel_;
		PatchableIntegerTextField minEdgePointsText_;
		JLabel minEdgePointsActualLabel_;		
		
    	/**
    	 * Stores the shared panels before building the sections, because the handlers created in
    	 * createPanels refer to them.
    	 */
    	public LineFindPassFailPanel(Runnable1 tool, BaseSetupPanel setupPanel, BaseImagePanel imagePanel) {
    		setupPanel_ = setupPanel;
    		imagePanel_ = imagePanel;
    		createPanels(tool);
    	}
    	
        /**
         * Left empty; each control here uses its own anonymous listener.
         */
        public void actionPerformed(ActionEvent e)
    	{
    	}
        
        /**
         * Stacks three sections top to bottom with no vertical gap: pass/fail status, filters,
         * then length and angle tolerances.
         */
        private void createPanels(Runnable1 tool) {
			this.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
			((VerticalFlowLayout)getLayout()).setVgap(0);
			add(createPassFailPanel(tool));
			add(createFilterPanel(tool));
			add(createLineTolerencePanel(tool));
        }
        
        /**
         * Reloads each check and its limit from the tool, then calls handleCheckBoxCheck with
         * writing off so the paired fields are enabled to match without touching the port. Any
         * exception silently skips the rest.
         */
        public void enterPanel() {
        	try {

			    straightnessCheck_.refresh();
			    straightnessMaxField_.refresh();
			    handleCheckBoxCheck(straightnessCheck_, false);
			    
			    longestGapCheck_.refresh();
			    longestGapMaxField_.refresh();
			    handleCheckBoxCheck(longestGapCheck_, false);
			    
			    lengthCheck_.refresh();
			    lengthToleranceFields_.refresh();
			    handleCheckBoxCheck(lengthCheck_, false);
			    
			    angleCheck_.refresh();
			    angleRangeFields_.refresh();
			    handleCheckBoxCheck(angleCheck_, false);
			    
			    maxPercentOutliersText_.refresh();
			    minEdgePointsText_.refresh();
	        	updateActuals();
        	} catch (Exception e) {
        	}

        }
        
        /**
         * Fires notification 4 with this panel as the source, as the setup panel's exitPanel does
         * for itself.
         */
        public void exitPanel() {
        	setupNotifier_.fireNotification(4, this);
        }
    	
    	/**
    	 * toolInstance_ here is the enclosing LineFindSetup's field, since this JPanel subclass
    	 * declares none, so the assignment also changes the tool the outer class uses.
    	 * minEdgePointsActualLabel_ is a plain JLabel and is not listed.
    	 */
    	public void setToolInstance(Runnable1 toolInstance)
	    {
    		toolInstance_ = toolInstance;
	    	straightnessCheck_.setToolInstance(toolInstance);
	    	straightnessMaxField_.setToolInstance(toolInstance);
	    	longestGapCheck_.setToolInstance(toolInstance);
	    	longestGapMaxField_.setToolInstance(toolInstance);
	    	lengthCheck_.setToolInstance(toolInstance);
	    	lengthToleranceFields_.setToolInstance(toolInstance);
	    	angleCheck_.setToolInstance(toolInstance);
	    	angleRangeFields_.setToolInstance(toolInstance);
	    	straightnessActualLabel_.setToolInstance(toolInstance);
	    	longestGapActualLabel_.setToolInstance(toolInstance);
	    	lengthActualLabel_.setToolInstance(toolInstance);
	    	angleActualLabel_.setToolInstance(toolInstance);
	    	passFailActualLabel_.setToolInstance(toolInstance);
	    	maxPercentOutliersText_.setToolInstance(toolInstance);
	    	percentOutliersActualLabel_.setToolInstance(toolInstance);
	    	minEdgePointsText_.setToolInstance(toolInstance);
	    }
    	
	   	/**
	   	 * Refreshes the readouts, counts edge points, then colours everything by the "Passed"
	   	 * port, using fail colours unless the port reads true. An exception reading "Passed" shows
	   	 * a message and keeps the fail colours. A NotGettableException from the refreshes ends the
	   	 * update silently, and other exceptions there reach the caller.
	   	 */
	   	public void updateActuals() 
	   	{
	    	try
	    	{
	        	straightnessActualLabel_.refresh();
	        	longestGapActualLabel_.refresh();
	        	lengthActualLabel_.refresh();
	        	angleActualLabel_.refresh();
	        	passFailActualLabel_.refresh();
	        	percentOutliersActualLabel_.refresh();
	
	        	// count the points of the edge point ROI
	        	int numPoints = 0;
	        	BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Edge Points");
	        	if (portROI != null) {
	        		// The actual count is the number of points in the "Edge Points" ROI, or 0 when
	        		// that port is not registered.
	        		numPoints = ((PolypointROI) portROI.getROI()).getPointListExtents().length();
	        	}
	        	minEdgePointsActualLabel_.setText(Integer.toString(numPoints));
	        	
	        	// On pass, the line ROI and the text get different colours (ROI pass colour and
	        	// text pass colour); on fail, both use one colour.
	        	Color statusColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
	        	Color statusTextColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
			    try {
			        String portName = "Passed";
			        PropertyReference propRef = toolInstance_.getProperty(portName);
			        if (propRef != null) {
			            Port1 port = (Port1) propRef.getProperty();
			            VTBoolean vtPassed = (VTBoolean) port.getValue();
	 		        	WTBoolean wtPassed = (WTBoolean) vtPassed.getAsWTBase();
	 		        	if (wtPassed.getVal() == true) {
				        	// set color
				            statusColor = BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR;
				            statusTextColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
			        	}
			        }
				} catch (Exception ex) {
		            setupPanel_.displayErrorMessage(ex.getMessage());
				}
	        	
	        	// set color in ROI
	            portROI = imagePanel_.getPortROI("Line Segment");
	            if (portROI != null) {
	                LineROI lineROI = ((LineROI) portROI.getROI());
	                lineROI.setColor(statusColor);
	            }
	            
	            // set color in text
	        	straightnessActualLabel_.setForeground(statusTextColor);
	        	longestGapActualLabel_.setForeground(statusTextColor);
	        	lengthActualLabel_.setForeground(statusTextColor);
	        	angleActualLabel_.setForeground(statusTextColor);
	        	passFailActualLabel_.setForeground(statusTextColor);
	        	percentOutliersActualLabel_.setForeground(statusTextColor);
	        	minEdgePointsActualLabel_.setForeground(statusTextColor);
	    	}
	    	catch (NotGettableException ex)
	    	{
	    	}
	   	}
	   	
	    /**
	     * Gap segments appear only with the gap check on, and the output origin only with its
	     * checkbox on; passing false hides all three regardless of the checks.
	     */
	    public void updateROIs(boolean bShow)
	    {
	        BaseImagePanel.PortROI portROI = null;

	        portROI = imagePanel_.getPortROI("Line Segment");
	        if (portROI != null) {
			    portROI.setVisible(bShow);
	        }
	        
	        portROI = imagePanel_.getPortROI("Gap Segments");
	        if (portROI != null) {
			    portROI.setVisible(bShow && longestGapCheck_.isSelected());
	        }
	        portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
	        if (portROI != null) {
			    portROI.setVisible(bShow && displayOutputOriginCB_.isSelected());
	        }
	    }
    	/**
    	 * A one-row status panel; the PassFailLabel is bound to the "Passed" port and updated by
    	 * updateActuals.
    	 */
    	private JPanel createPassFailPanel(Runnable1 tool) {
    		JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
    		passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}

    		passFailActualLabel_ =new PassFailLabel(tool, "Passed");
    		passFailActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			passFailActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}

    		JPanel passFailPanel = new JPanel();
        	passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        	passFailPanel.add(passFailLabel);
        	passFailPanel.add(passFailActualLabel_);
        	return passFailPanel;
        }

        /**
         * Builds a grid of check, maximum and actual columns: rows for straightness and gap
         * length, an indented row for the maximum outlier percentage, a Minimum heading, then an
         * indented minimum edge point row. The output-origin checkbox sits beside the grid.
         */
        private JPanel createFilterPanel(Runnable1 tool) {
    		// Filters Panel
    		JLabel  featuresLabel = new JLabel(Localizer.getString("Line_Find_Setup_Feature_Title"));
    		featuresLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			featuresLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  maximumLabel = new JLabel(Localizer.getString("Maximum"));
    		maximumLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			maximumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  actualLabel = new JLabel(Localizer.getString("Actual"));
    		actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}

    		straightnessCheck_ = new PatchableCheckBox(Localizer.getString("Line_Find_Setup_Straightness_Check_Enable"), tool, "Enable Straightness Check");
    		if (ToolSetupSupport.useSystemFont() == false) {
    			straightnessCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		straightnessCheck_.setToolTipText(Localizer.getString("Line_Find_Setup_Straightness_Check_Enable_Tooltip"));
        	// Toggling a check enables its field and actual label and writes the check to the
        	// tool; every check here goes through handleCheckBoxCheck.
        	straightnessCheck_.addActionListener(new ActionListener() {
    		    public void actionPerformed(ActionEvent e)
                {
        			handleCheckBoxCheck(straightnessCheck_, true);
                }
            });
        
        	straightnessMaxField_ = new PatchableRealTextField(tool, "Max Straightness Error");
        	straightnessMaxField_.setToolTipText(Localizer.getString("Line_Find_Setup_Allowed_Straightness_Tooltip"));
    		// line up text data fields with their titles
        	straightnessMaxField_.setHorizontalAlignment(SwingConstants.RIGHT);
    		if (ToolSetupSupport.useSystemFont() == false) {
        		straightnessMaxField_.setPreferredSize(new Dimension(60, 18));
        	}
    		else {
        		straightnessMaxField_.setPreferredSize(new Dimension(80,
						straightnessMaxField_.getPreferredSize().height));
        	}
    		if (ToolSetupSupport.useSystemFont() == false) {
    			straightnessMaxField_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
        	// As with every limit field here, both Enter and focus loss go through
        	// handleTextFieldChange.
        	straightnessMaxField_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(straightnessMaxField_);
        	    }
        	});
        	straightnessMaxField_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(straightnessMaxField_);
    			}
    		});
        	
    		straightnessActualLabel_ = new RealLabel(tool, "Straightness Error");
    		straightnessActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
    		straightnessActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			straightnessActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
    			straightnessActualLabel_.setPreferredSize(new Dimension(70, 18));
            }
        
    		longestGapCheck_ = new PatchableCheckBox(Localizer.getString("Line_Find_Setup_Gap_Enable"), tool, "Enable Gap Length Check");
    		longestGapCheck_.setToolTipText(Localizer.getString("Line_Find_Setup_Gap_Length_Check_Enable_Tooltip"));
    		if (ToolSetupSupport.useSystemFont() == false) {
    			longestGapCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		longestGapCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                	handleCheckBoxCheck(longestGapCheck_, true);
                }
            });
    		
    		longestGapMaxField_ = new PatchableRealTextField(tool, "Max Gap Length");
    		longestGapMaxField_.setHorizontalAlignment(SwingConstants.RIGHT);
    		longestGapMaxField_.setToolTipText(Localizer.getString("Line_Find_Setup_Gap_Length_Allowed_Tooltip"));
    		if (ToolSetupSupport.useSystemFont() == false) {
        		longestGapMaxField_.setPreferredSize(new Dimension(60, 18));
        	}
    		else {
        		longestGapMaxField_.setPreferredSize(new Dimension(80,
        				longestGapMaxField_.getPreferredSize().height));
        	}
    		if (ToolSetupSupport.useSystemFont() == false) {
    			longestGapMaxField_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
        	longestGapMaxField_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(longestGapMaxField_);
        	    }
        	});
        	longestGapMaxField_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(longestGapMaxField_);
    			}
    		});
    		
    		longestGapActualLabel_ = new RealLabel(tool, "Greatest Gap Length");
    		longestGapActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		longestGapActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			longestGapActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
    			longestGapActualLabel_.setPreferredSize(new Dimension(70, 18));
    		}
    		
    		JLabel maxPercentOutliersLabel = new JLabel(Localizer.getString("Line_Find_Setup_Max_Percent_Outliers") + ":");
    		// Integer fields use the PatchableIntegerTextField overload of handleTextFieldChange.
    		maxPercentOutliersText_ = new PatchableIntegerTextField(tool, "Max Percentage Of Outliers");
    		maxPercentOutliersText_.setHorizontalAlignment(SwingConstants.RIGHT);
    		maxPercentOutliersText_.setToolTipText(Localizer.getString("Line_Find_Setup_Max_Percent_Outliers_Tooltip"));
    		percentOutliersActualLabel_ = new RealLabel(tool, "Percentage Of Outliers");
    		percentOutliersActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		percentOutliersActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);    		
        	maxPercentOutliersText_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(maxPercentOutliersText_);
        	    }
        	});
        	maxPercentOutliersText_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(maxPercentOutliersText_);
    			}
    		});
    		
    		JLabel minimumLabel = new JLabel(Localizer.getString("Minimum"));
    		minimumLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		
    		JLabel minEdgePointsLabel = new JLabel(Localizer.getString("Line_Find_Setup_Min_Edge_Points") + ":");
    		minEdgePointsText_ = new PatchableIntegerTextField(tool, "Min Edge Point Number");
    		minEdgePointsText_.setHorizontalAlignment(SwingConstants.RIGHT);
    		minEdgePointsText_.setToolTipText(Localizer.getString("Line_Find_Setup_Min_Edge_Points_TT"));
        	minEdgePointsText_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(minEdgePointsText_);
        	    }
        	});
        	minEdgePointsText_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(minEdgePointsText_);
    			}
    		});
    		// Plain label with no port binding; updateActuals sets its text from the edge point
    		// count.
    		minEdgePointsActualLabel_ = new JLabel();
    		minEdgePointsActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		minEdgePointsActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);

    		if (ToolSetupSupport.useSystemFont() == false) {
        		maxPercentOutliersLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		minEdgePointsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		minimumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		maxPercentOutliersText_.setFont(BaseSetupPanel.PLAIN_FONT);
    			percentOutliersActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        		minEdgePointsText_.setFont(BaseSetupPanel.PLAIN_FONT);
    			minEdgePointsActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);

    			maxPercentOutliersText_.setPreferredSize(new Dimension(60, 18));
        		percentOutliersActualLabel_.setPreferredSize(new Dimension(70, 18));
    			minEdgePointsActualLabel_.setPreferredSize(new Dimension(70, 18));
    			minEdgePointsText_.setPreferredSize(new Dimension(60, 18));
    		}
    		else {
        		maxPercentOutliersText_.setPreferredSize(new Dimension(80,
        				maxPercentOutliersText_.getPreferredSize().height));
        		minEdgePointsText_.setPreferredSize(new Dimension(80,
        				minEdgePointsText_.getPreferredSize().height));
        		percentOutliersActualLabel_.setPreferredSize(new Dimension(100,22));
        		minEdgePointsActualLabel_.setPreferredSize(new Dimension(100,22));
    		}
        	 
    		JPanel controlPanel = new JPanel();
    		controlPanel.setLayout(new GridBagLayout());
    		controlPanel.add(featuresLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(maximumLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(straightnessCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(straightnessMaxField_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(straightnessActualLabel_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(longestGapCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(longestGapMaxField_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(longestGapActualLabel_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(maxPercentOutliersLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    		controlPanel.add(maxPercentOutliersText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(percentOutliersActualLabel_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(minimumLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    		controlPanel.add(minEdgePointsLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    		controlPanel.add(minEdgePointsText_, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(minEdgePointsActualLabel_, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		
    		JPanel originPanel = new JPanel(new BorderLayout());
    		originPanel.setBorder(new EmptyBorder(-2, -3, 53, 0));
    		displayOutputOriginCB_ = new JCheckBox(Localizer.getString("Line_Find_Setup_Output_Origin_Enable"));
    		displayOutputOriginCB_.setToolTipText(Localizer.getString("Line_Find_Setup_Output_Origin_Enable_ToolTip"));
    		if (ToolSetupSupport.useSystemFont() == false) {
    			displayOutputOriginCB_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}

    		// Writes nothing to the tool; it re-shows the pass/fail overlays so the output origin
    		// appears or hides, calling updateROIs(true) whichever tab is showing.
    		displayOutputOriginCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                	updateROIs(true);
                }
            });
    		originPanel.add(displayOutputOriginCB_, BorderLayout.NORTH);
    		
    		JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
    		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		if (ToolSetupSupport.useSystemFont() == false) {
        		filterPanel.setPreferredSize(new Dimension(320, 145));
    		}
    		else {
        		filterPanel.setPreferredSize(new Dimension(400, 195));
    		}
    		outterPanel.add(filterPanel);
    		filterPanel.add(controlPanel);

    		// set filter border's title color
    		Font borderFont = filterPanel.getFont();
    		if (ToolSetupSupport.useSystemFont() == false) {
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		}
    		filterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
    				Localizer.getString("Line_Find_Setup_Filter_Title"), 				TitledBorder.LEFT,
    				TitledBorder.TOP, borderFont, Color.BLACK));
    		
    		outterPanel.add(originPanel);
    		return outterPanel;
        }

        
        /**
         * Builds a five-column grid of check, minus, nominal, plus and actual for line length and
         * angle. Each composite tolerance widget is split into its three text fields, and each
         * field is placed in the grid separately.
         */
        private JPanel createLineTolerencePanel(Runnable1 tool) {
    		// create line check panel
    		JLabel  featuresLabel = new JLabel(Localizer.getString("Line_Find_Setup_Feature_Title"));
    		featuresLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			featuresLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  minusLabel = new JLabel(Localizer.getString("Minus"));
    		minusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			minusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  nominalLabel = new JLabel(Localizer.getString("Nominal"));
    		nominalLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
        		nominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  plusLabel = new JLabel(Localizer.getString("Plus"));
    		plusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
        		plusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		JLabel  actualLabel = new JLabel(Localizer.getString("Actual"));
    		actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
        		actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    		}

    		lengthCheck_ = new PatchableCheckBox(Localizer.getString("Length"), tool, "Enable Line Length Check");
    		if (ToolSetupSupport.useSystemFont() == false) {
    			lengthCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		lengthCheck_.setToolTipText(Localizer.getString("Line_Find_Setup_Length_Check_Enable_Tooltip"));
        	lengthCheck_.addActionListener(new ActionListener() {
    		    public void actionPerformed(ActionEvent e)
                {
        			handleCheckBoxCheck(lengthCheck_, true);
                }
            });
            
        	lengthToleranceFields_ = new PatchableToleranceFields(tool, "Line Length Tolerance");
        	lengthToleranceFields_.setToolTipText(Localizer.getString("Line_Find_Setup_Length_Range_Tooltip"));
        	lengthToleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
    		if (ToolSetupSupport.useSystemFont() == false) {
        		lengthToleranceFields_.setPreferredSize(new Dimension(60, 18));
        	}
    		else {
        		lengthToleranceFields_.setPreferredSize(new Dimension(60,
        				lengthToleranceFields_.getMinusTextField().getPreferredSize().height));
        	}
    		if (ToolSetupSupport.useSystemFont() == false) {
    			lengthToleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
        	lengthToleranceFields_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(lengthToleranceFields_);
        	    }
        	});
        	lengthToleranceFields_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(lengthToleranceFields_);
    			}
    		});
        	
        	JTextField lengthMinusField = lengthToleranceFields_.getMinusTextField();
        	JTextField lengthNominalField = lengthToleranceFields_.getNominalTextField();
        	JTextField lengthPlusField = lengthToleranceFields_.getPlusTextField();
        	
        	// Bound to the length member of the "Line Segment" output; the angle label below uses
        	// its angleInDegrees member.
        	lengthActualLabel_ = new ComplexRealLabel(tool, "Line Segment.length");
        	lengthActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        	lengthActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			lengthActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
    			lengthActualLabel_.setPreferredSize(new Dimension(70, 18));
            }
        	angleCheck_ = new PatchableCheckBox(Localizer.getString("Angle"), tool, "Enable Angle Range Check");
        	if (ToolSetupSupport.useSystemFont() == false) {
        		angleCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
        	}
        	angleCheck_.setToolTipText(Localizer.getString("Line_Find_Setup_Angle_Check_Enable_Tooltip"));
        	angleCheck_.addActionListener(new ActionListener() {
    		    public void actionPerformed(ActionEvent e)
                {
        			handleCheckBoxCheck(angleCheck_, true);
                }
            });
        	angleRangeFields_ = new PatchableAngleRangeFields(tool, "Line Angle Range");
        	angleRangeFields_.setToolTipText(Localizer.getString("Line_Find_Setup_Angle_Range_Tooltip"));
        	angleRangeFields_.setHorizontalAlignment(SwingConstants.RIGHT);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			angleRangeFields_.setPreferredSize(new Dimension(60, 18));
    		}
    		else {
    			angleRangeFields_.setPreferredSize(new Dimension(60,
        				angleRangeFields_.getMinusTextField().getPreferredSize().height));
    		}
    		if (ToolSetupSupport.useSystemFont() == false) {
    			angleRangeFields_.setFont(BaseSetupPanel.PLAIN_FONT);
        	}
        	angleRangeFields_.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent e) {
    				handleTextFieldChange(angleRangeFields_);
        	    }
        	});
        	angleRangeFields_.addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}
    			
    			public void focusLost(FocusEvent e) {
    				handleTextFieldChange(angleRangeFields_);
    			}
    		});
        	
        	JTextField angleMinusField = angleRangeFields_.getMinusTextField();
        	JTextField angleNominalField = angleRangeFields_.getNominalTextField();
        	JTextField anglePlusField = angleRangeFields_.getPlusTextField();

        	angleActualLabel_ = new ComplexRealLabel(tool, "Line Segment.angleInDegrees");
        	angleActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        	angleActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		if (ToolSetupSupport.useSystemFont() == false) {
    			angleActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
    			angleActualLabel_.setPreferredSize(new Dimension(70, 18));
            }

        	JPanel controlPanel = new JPanel();
        	controlPanel.setLayout(new GridBagLayout());
        	controlPanel.add(featuresLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(minusLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(nominalLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(plusLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(actualLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(lengthCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(lengthMinusField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(lengthNominalField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(lengthPlusField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(lengthActualLabel_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(angleCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    		controlPanel.add(angleMinusField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(angleNominalField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(anglePlusField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    		controlPanel.add(angleActualLabel_, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    		JPanel lineTolerencePanel = new JPanel();
    		lineTolerencePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    		// set line check border's title color
    		Font borderFont = lineTolerencePanel.getFont();
    		if (ToolSetupSupport.useSystemFont() == false) {
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		}
    		lineTolerencePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
    				Localizer.getString("Length"), 				TitledBorder.LEFT,
    				TitledBorder.TOP, borderFont, Color.BLACK));
    		lineTolerencePanel.setToolTipText(Localizer.getString("Line_Find_Setup_Length_Check_Enable_Tooltip"));
    		lineTolerencePanel.add(controlPanel);
    		return lineTolerencePanel;
        }
   
        /**
         * Enables the field and actual label belonging to the check. For the gap check on the
         * pass/fail tab, it also re-shows the overlays so the gap segments follow the check. With
         * bUpdateDevice true, outside a refresh and after initialization, it writes the check,
         * reruns the tool and refreshes.
         */
        private void handleCheckBoxCheck(PatchableCheckBox checkBox, boolean bUpdateDevice) {
        	boolean bEnable = false;
    		if (checkBox == angleCheck_) {
    			bEnable = angleCheck_.isSelected();
    	    	angleRangeFields_.setEnabled(bEnable);
    	    	angleActualLabel_.setEnabled(bEnable);
    		}
    		else if (checkBox == lengthCheck_) {
    			bEnable = lengthCheck_.isSelected();
    	    	lengthToleranceFields_.setEnabled(bEnable);
    	    	lengthActualLabel_.setEnabled(bEnable);
    		}
    		else if (checkBox == straightnessCheck_) {
    			bEnable = straightnessCheck_.isSelected();
    	    	straightnessMaxField_.setEnabled(bEnable);
    	    	straightnessActualLabel_.setEnabled(bEnable);
    		}
    		else if (checkBox == longestGapCheck_) {
    			bEnable = longestGapCheck_.isSelected();
    	        longestGapMaxField_.setEnabled(bEnable);
    	        longestGapActualLabel_.setEnabled(bEnable);
        		if (((LineFindSetupPanel)setupPanel_).ordinal_ == LineFindSetupPanel.PASS_FAIL_ORDINAL) {
		        	updateROIs(true);
        		}
    		}
    		// inRefresh keeps a check from being written back while it is being loaded from its
    		// port.
    		if (bUpdateDevice && checkBox.inRefresh() == false) {
		        try {
		        	if (!((LineFindSetupPanel)setupPanel_).initializing_) {
			            checkBox.writeToDevice();
   				        imagePanel_.roiEditor_.setWatermarkVisible(false);
				    	toolInstance_.run();
				    	updateActuals();
				    	imagePanel_.updateROIs();
		        	}
				} catch (Exception e) {
		            setupPanel_.checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
				}
        	}
        }
        
        /**
         * Real-valued limits: write, rerun, then refresh the actuals before the ROIs. All of this
         * is skipped while the setup panel is initializing.
         */
        private void handleTextFieldChange(PatchableRealTextField realField) {
		    try {
		        if (!((LineFindSetupPanel)setupPanel_).initializing_) {
		            realField.writeToDevice();
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	updateActuals();
			    	imagePanel_.updateROIs();
		        }
			} catch (Exception e) {
	            setupPanel_.checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
        }
        
        /**
         * Same flow as the real overload, for the integer fields.
         */
        private void handleTextFieldChange(PatchableIntegerTextField intField) {
		    try {
		        if (!((LineFindSetupPanel)setupPanel_).initializing_) {
		            intField.writeToDevice();
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
			    	toolInstance_.run();
			    	updateActuals();
			    	imagePanel_.updateROIs();
		        }
			} catch (Exception e) {
	            setupPanel_.checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
        }
        
        /**
         * writeToDevice reports whether the entered range was accepted. A rejected range is
         * reloaded from the port and an error message shown, with no rerun.
         */
        private void handleTextFieldChange(PatchableToleranceBase toleranceField) {
        	try {
		        if (!((LineFindSetupPanel)setupPanel_).initializing_) {
			        boolean bValid = toleranceField.writeToDevice();
			        if (bValid) {
	                    imagePanel_.roiEditor_.setWatermarkVisible(false);
				    	toolInstance_.run();
				    	updateActuals();
				    	imagePanel_.updateROIs();
			        } else {
						toleranceField.refresh();
			            setupPanel_.displayErrorMessage(Localizer.getString("Line_Find_Setup_Tol_Error"));
			        }
		        }
			} catch (Exception e) {
	            setupPanel_.checkForROIOffImage(e, "Wide Line ROI", LineFindSetup.this);
			}
        }
    }
	
	//==================================================================
    // Custom Chunk
    //==================================================================
    // used to save/restore the info ordinal, pseudocolor and output origin display
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
		/**
		 * Default values, kept when a stored chunk lacks the matching token or has a version other
		 * than 1.
		 */
		protected int infoOrdinal_ = 0;
		protected boolean pseudocolorEnabled_ = false;
		protected boolean outputOriginEnabled_ = false;

    	/**
    	 * Appends the three values after the base string, separated by colons. A base of "S" with
    	 * info ordinal 2, pseudocolour off and output origin on gives "S:2:false:true". create
    	 * reads them back in the same order.
    	 */
    	public String getChunkString()
        {
    		// create the chunk into one string.  Call the super class
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
            Boolean outputOriginEnabled = new Boolean(outputOriginEnabled_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString() + ":" + outputOriginEnabled.toString();
            return customChunkString;
        }

        /**
         * After the base class parses its part, reads up to three more tokens from strTok_ in
         * append order, and only for version 1; a missing token keeps the default. A non-numeric
         * ordinal token throws NumberFormatException, and a boolean token is true only when it
         * reads "true", ignoring case.
         */
        protected void create(String chunkString)
        {
        	super.create(chunkString);
            if (strTok_ != null && version_ == 1) {
                if (strTok_.hasMoreTokens()) {
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = setupOrdinal.intValue();
                }
                if (strTok_.hasMoreTokens()) {
                    Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                    pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
                }
                if (strTok_.hasMoreTokens()) {
                    Boolean outputOriginEnabled = new Boolean(strTok_.nextToken().trim());
                    outputOriginEnabled_ = outputOriginEnabled.booleanValue();
                }
            }
        }
        
        /**
         * Accessors used by enterToolSetup and exitToolSetup to move the info ordinal and the
         * output-origin flag between the chunk and the panels.
         */
        int getInfoOrdinal() {
        	return infoOrdinal_;
        }
        
        void setInfoOrdinal(int ordinal) {
        	infoOrdinal_ = ordinal;
        }
        
        boolean getOutputOriginEnabled() {
        	return outputOriginEnabled_;
        }
        
        void setOutputOriginEnabled(boolean enabled) {
        	outputOriginEnabled_ = enabled;
        }
        
   }
    
   //==============================
}
