/*
 * Builds the setup screens for a pattern-sorting vision tool and keeps their widgets in step with
 * the tool's ports. PatternSortingSetup owns a card-based setup panel with general, database,
 * pass/fail and display cards. Each card reads port values into its widgets when entered. Edits go
 * back through Port1.setValue or writeToDevice, after which the tool is rerun and its outputs
 * reread. enterToolSetup restores the selected card, the info card and the output-origin display
 * flag from a ToolSetupChunk_ string, and exitToolSetup writes them back, so the two calls bracket
 * one setup session. The initializing_ flags on the cards stop widget listeners from writing back
 * while the widgets are being filled from ports.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.RectangleListROI;
import roieditor.ShapeListROI;

import vdcomm.FileManager;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;
import vdcomm.WTString;
import vdcomm.WTStringList;

import vdi.PatternSortingTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTShapeList;
import vdi.VTString;
import vdi.VTStringList;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatternSortingSetup extends BaseToolSetup {	
	// **** Instance Member Variables *************************************************************
	private SortingDatabasePanel databasePanel_;
	/**
	 * Created in PatternSortingSetupPanel.createPanels and used by the image-panel ROI callbacks,
	 * the database card's load dialog and the pass/fail card itself; it is null until the setup
	 * panel constructor has run.
	 */
	private SortingPassFailPanel passFailPanel_;
	/**
	 * Whether the best-origin ROI is drawn. It is not a tool port: it lives only here, is toggled
	 * by the display-origin checkbox, and survives sessions only through ToolSetupChunk_ in
	 * enterToolSetup and exitToolSetup.
	 */
	protected boolean displayOutputOriginState_;
	protected boolean contourBasedSearch_;
	/**
	 * Set from whether the vision device's IP address belongs to this host; the database card
	 * enables its manager button only when it is true.
	 */
	protected boolean isLocalPDMTool_;
    /**
     * Search-speed type values carried by SearchSpeed; the speed combo lists them in this order,
     * 0, 1, 2.
     */
    public static int ACCURACY = 0;
    public static int BALANCE = 1;
    public static int SPEED = 2;
    /**
     * Pose-type values written to the "Estimated Pose Type" port: AFFINE whenever the
     * allow-stretching checkbox is selected, SIMILARITY otherwise.
     */
    public static int SIMILARITY = 0;
    public static int AFFINE = 1;
    /**
     * Format pattern shared by the three minimum-limit text fields and by formatDecimalToText for
     * the matching actual-value labels, so a limit and its actual value are shown in the same
     * form.
     */
    static final String MATCH_PATTERN = "##0";
    /**
     * Prefix for device-side database paths: with an empty "Database Directory Path" port the load
     * button lists DEVICE_DIR followed by DATABASE_DIR, and with a relative path P it lists
     * DEVICE_DIR + "../" + P.
     */
    public static final String DEVICE_DIR = "/cf/";
    public static final String DATABASE_DIR = "../../../PDM/pdbs";
	
	// **** Constructor(s) ***********************************************************************
	protected PatternSortingSetup(Tool1 tool, SetupNotifier setupNotifier) {
		// The base constructor runs first; the panel built next creates every card, and its nested
		// cards already reach back into this object's fields while they are being built.
		super(tool, setupNotifier);
        // During this constructor the database card assigns setupPanel_ before this assignment
        // completes, which lets code that reads PatternSortingSetup.this.setupPanel_ work while
        // the cards are still being built.
        setupPanel_ = new PatternSortingSetupPanel(tool, setupNotifier);
	}
	
	// **** PatternSortingSetup Class Methods ****************************************************
	
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput ) {
		ToolSetupSupport.ToolOutputPort port = null;
		
		// Default local ROI display values
		toolOutput.addPort("Found Match", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort( true);
		
		// The passing and failing box lists ignore the default display value and use the pass or
		// fail ROI colours. The point lists keep the same colour whether the result passes or
		// fails.
		port = toolOutput.addPort("Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);
		
		port = toolOutput.addPort("Output Best Bounding Box", DataType.kRect, true, 1);
		
		port = toolOutput.addPort("Output Best Label", DataType.kString, true, 1);
		
		port = toolOutput.addPort("Output Display Points", DataType.kPointList, true, 3);
		port.setPassColor(Color.BLUE);
		port.setFailColor(Color.BLUE);
		
		port = toolOutput.addPort("Output Matched Points", DataType.kPointList, true, 3);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);
		
		port = toolOutput.addPort("Failing Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);
		
		// The best origin takes the pass colour on success and the fail colour on failure; the
		// pass/fail card's display-origin checkbox decides whether it is visible.
		port = toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);
		
		return toolOutput;
	}
	
	// **** BaseToolSetup Methods **********************************************************
	
	void enterToolSetup() {
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

		// One validity check drives both the card enabling and the choice between restoring and
		// resetting, so the two cannot disagree.
		boolean validImage = isValidImageInPort();
		
    	((PatternSortingSetupPanel)setupPanel_).enableRadioButtons( validImage);
		if (validImage) {
			((PatternSortingSetupPanel)setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel)infoPanel_).setInfoOrdinal( ((ToolSetupChunk_ )toolSetupChunk_).getInfoOrdinal());
			displayOutputOriginState_ = ((ToolSetupChunk_ )toolSetupChunk_).getDisplayOutputOrigin();
		} else {
			((PatternSortingSetupPanel)setupPanel_).setSetupOrdinal( 0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal( 0);
			displayOutputOriginState_ = false;
		}
        // The base entry runs last, so it sees the ordinals already restored above.
        super.enterToolSetup();
	}
	
	/**
	 * Mirror of enterToolSetup: after the base exit, copies the current card ordinal, info ordinal
	 * and origin flag into the chunk and writes it to the tool, so the next enterToolSetup can
	 * restore them. The chunk must have been created by enterToolSetup first.
	 */
	void exitToolSetup() {
	    super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((PatternSortingSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_ )toolSetupChunk_).setInfoOrdinal( ((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		( (ToolSetupChunk_ )toolSetupChunk_).setDisplayOutputOrigin(displayOutputOriginState_);
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}	
	
	// **** SetupListener Methods ****************************************************************
	
	public void eventOccurred(SetupEvent event) {
    	PatternSortingSetupPanel setupPanel = (PatternSortingSetupPanel)setupPanel_;
		boolean handled = false;
				
		switch (event.getType()) {
		// For "Input Image" the panel is re-entered and its cards enabled only if the image is now
		// valid. For "Tool Origin" the tool is rerun and the ROIs redrawn, and any exception is
		// dropped.
		case 1:
		    {
		        String portName = (String)event.getData();
		        
		        if (portName.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
			        handled = true;
			        // This break leaves the whole switch, so the "Tool Origin" test below is
			        // skipped once the image port has matched.
			        break;
		        }

	            if (portName.equals("Tool Origin")) {
	            	try {
	            		toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();
	            	} catch (Exception e2) {
	            	}
	            	handled = true;
	            }
		    }
			break;
	    // Only disables the image-dependent cards when the image becomes invalid; it never enables
	    // them, which is left to type 1 and to imageChanged.
	    case 2:
	        {
	            String portName = (String)event.getData();
	            
	            if (portName.equals("Input Image")) {
                    if (!isValidImageInPort()) {
                        setupPanel.enableRadioButtons(false);
                    }
                    handled = true;
                    break;
			    }

		        if (portName.equals("Tool Origin")) {
	            	try {
	            		toolInstance_.run();
	            		setupPanel.imagePanel_.updateROIs();
	            	} catch (Exception e2) {
	            	}
	                handled = true;
		        }
	        }
			break;
        // The event carries a new WTOrigin. The search shape list is made relative to it and
        // written to the "Find Shape List" port, but only when that port is not patched and the
        // ROI has at least one shape. The event is marked handled even when nothing was written.
        case 6:     
        {
        	WTOrigin wtOrigin = (WTOrigin) event.getData();
			BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");
			if (portROI != null) {
				int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
				Port1 port = (Port1)((toolInstance_.getProperty(indexOfPort)).getProperty());
				// When the port is patched its value comes from its patch, so the editor's ROI is
				// not pushed into it.
				if (!port.isPatched()) {
					ShapeListROI roi = (ShapeListROI) portROI.getROI();
					if (roi != null && roi.getShapeList().length() > 0) {
						roi.makeRelativeTo(wtOrigin);
		           		writeSearchROItoPort(roi);
					}
				}
			}
            handled = true;
        }
        break;
            
	    default:
            break;
		}
		
		if (!handled)
            super.eventOccurred(event);
	}
	
    /**
     * Wraps the ROI's shape list in a VTShapeList and sets it on the "Find Shape List" port. It
     * returns false for a null ROI, a missing property or any exception, and roiChanged reruns the
     * tool only on true, so a failed write never triggers a run.
     */
    boolean writeSearchROItoPort(ShapeListROI roi) {
    	boolean success = true;
        try {
			if (roi != null) {
				String portName = "Find Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList( wtList);
					port.setValue(vtList);
				} else {
					success = false;
				}
			} else {
				success = false;
			}
        } catch (Exception e) {
        	success = false;
    	}
        return success;
	}
		
    /**
     * Inner setup panel that builds the info panel, the image panel with its port ROIs and the
     * four cards. It can read and write the enclosing setup's fields such as databasePanel_,
     * passFailPanel_ and isLocalPDMTool_.
     */
    public class PatternSortingSetupPanel extends BaseSetupPanel {	
		// **** Instance Member Variables ********************************************************
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label"; //$NON-NLS-1$
        String databaseButtonLabel_ = "Pattern_Sorting_Setup_DatabaseRB_Label";             //$NON-NLS-1$
        String passFailButtonLabel_ = "Pattern_Sorting_Setup_SearchRB_Label";               //$NON-NLS-1$
        boolean initFindROI_ = false;
        JPanel normalSetupPanel_;
        /**
         * Port name to colour map handed to the display card. Only some registered ROIs are put
         * into it, and its colour for a port can differ from the colour given to addROIPortName.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        SortingDisplayPanel displayPanel_;
        Boolean usePassFailColors_ = false;

        // **** Constructor(s) *******************************************************************
		public PatternSortingSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier);
			// The device address is looked up again in setToolInstance, so isLocalPDMTool_ follows
			// whichever tool the panel is bound to.
			String ipAddr = toolInstance_.getVisionDevice().getIPAddress();
			
			isLocalPDMTool_ = ConsoleUtils.getInstance().isIPAddressOnHost(ipAddr);
			
			// createPanels must come before the slider UI is set, because it is what creates
			// passFailPanel_ and its stretch slider.
			createPanels();
			passFailPanel_.stretchSlider_.setUI( new BaseSetupPanel.SetupSliderUI(passFailPanel_.stretchSlider_));
		}

	    // **** BaseSetupPanel Methods ********************************************************************
		
		public void toolCreated() {
			// After the base handling, the display card fills its defaults from the tool.
			super.toolCreated();
			displayPanel_.setDefaults(toolInstance_);
		}
		
		/**
		 * The base entry and the card panel are entered first, then image values are shown.
		 * Without a valid image the ROIs are redrawn, the image-dependent cards are disabled and
		 * the General card is clicked, so the user never stays on a card that needs an image.
		 */
		public void enterPanel() {
			super.enterPanel();
			cardPanel_.enterPanel();
			showImageValues();

			boolean imageOK = PatternSortingSetup.this.isValidImageInPort();
			if (!imageOK) {
				PatternSortingSetup.this.setupPanel_.imagePanel_.updateROIs();
				enableRadioButtons( false);
				cardPanel_.doClick( generalRadioButtonLabel_);
			} else {
				enableRadioButtons( true);
			}
		}
		
		/**
		 * Unlocks and clears the editor's active list ROI so the next owner can set its own, exits
		 * the cards, empties the pattern database list with any error ignored, and only then fires
		 * the notification.
		 */
		public void exitPanel() {
			super.exitPanel();
			imagePanel_.roiEditor_.setActiveListROILocked( false);
			imagePanel_.roiEditor_.setActiveListROI( null);
			cardPanel_.exitPanel();
			try {
				databasePanel_.patternDatabase_.clear();
			} catch ( Exception e) {
				// Ignore
			}
			setupNotifier_.fireNotification(4, this);
		}
		
		/**
		 * With a valid image, the image is fetched from the "Input Image" port and shown, the two
		 * image-dependent cards are enabled and the ROIs redrawn. An error in that fetch is
		 * dropped, but the card panel is still told about the change. With no valid image the
		 * cards are disabled and General is selected.
		 */
		public void imageChanged( int toolExecutionState ) {
            super.imageChanged( toolExecutionState);
			boolean imageOK = PatternSortingSetup.this.isValidImageInPort();
			if (imageOK) {
				try {
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage( wtImage);
					cardPanel_.enablePanel( databaseButtonLabel_, true);
					cardPanel_.enablePanel( passFailButtonLabel_, true);
					imagePanel_.updateROIs();
				} catch ( Exception e2) {
				}
				cardPanel_.imageChanged( toolExecutionState);
			} else {
				cardPanel_.enablePanel( databaseButtonLabel_, false);
				cardPanel_.enablePanel( passFailButtonLabel_, false);
				cardPanel_.doClick( generalRadioButtonLabel_);
			}
		}
		
		/**
		 * Rebinds the base panel and every card to the new tool, then recomputes the local-host
		 * flag for that tool's device.
		 */
		protected void setToolInstance( Runnable1 tool ) {
			super.setToolInstance( tool);
	        cardPanel_.setToolInstance( tool);
			String ipAddr = toolInstance_.getVisionDevice().getIPAddress();
			
			isLocalPDMTool_ = ConsoleUtils.getInstance().isIPAddressOnHost(ipAddr);
		}
		
	    // **** Instance Methods **************************************************************************	
        public boolean showToolOriginValue() {
			boolean showToolOrigin = false;
			
			try {
				String originPortName = "Tool Origin";
		        PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
		        if (originPropRef != null) {
			        Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
						showToolOrigin = true;
					}
		        }
			} catch( Exception ex ) {
		    	displayErrorMessage( ex.getMessage());
			}

			return ( showToolOrigin);
		}
		
		/**
		 * Registers each port ROI with the image panel in drawing colours. Only "Find Shape List"
		 * is registered with the flag set to true, and it is the one roiChanged reacts to. The
		 * tooltip can only be set after registration, because getPortROI finds nothing before it.
		 */
		private void createROIs() {			
			imagePanel_.addROIPortName("Tool Origin", false, Color.red); //$NON-NLS-1$
			setupROIs_.put( "Tool Origin", Color.red);
			imagePanel_.addROIPortName("Output Display Points", false, Color.blue); //$NON-NLS-1$
			imagePanel_.addROIPortName( "Output Matched Points", false, DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName( "Find Shape List", true, Color.orange);
			setupROIs_.put( "Find Shape List", Color.orange);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Find Shape List");
			if ( portROI != null) {
				portROI.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Search_ROI_Tooltip"));
			}
			imagePanel_.addROIPortName( "Output Bounding Box List", false, DISPLAY_VALUE_ROI_PASS_COLOR);
			setupROIs_.put( "Output Bounding Box List", Color.green);
			imagePanel_.addROIPortName( "Failing Output Bounding Box List", false, Color.red);
			setupROIs_.put( "Failing Output Bounding Box List", Color.red);
			imagePanel_.addROIPortName( "Output Best Origin Relative To RWC", false, Color.yellow);
			setupROIs_.put( "Output Best Origin Relative To RWC", Color.yellow);
		}
		
		/**
		 * The ordinal is the card panel's top card; enterToolSetup and exitToolSetup move it to
		 * and from the saved chunk.
		 */
		void setSetupOrdinal( int ordinal) {
			cardPanel_.setTopCard( ordinal);
		}
		
		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * createPanels constructs the GUI and sets up listeners needed to manage interaction
		 */
		private void createPanels()
		{
			// INFO TAB
			PatternSortingSetup.this.infoPanel_ =
				new InfoPanel(
						toolInstance_, setupNotifier_, "Pattern_Sorting_Setup_Information", 
						"images/PatternSortingInfo.png", 
						"Pattern_Sorting_Setup_Info_Note_Text",
						null);
						
			// IMAGE TAB	
			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
				// When a box in either result list is clicked, the ROI's last-selected index is
				// handed to the pass/fail card to fill in the selected-match details. The stored
				// index is then reset to -1, the value those handlers treat as no selection.
				protected void roiSelected(BaseImagePanel.PortROI portROI) {
					if(portROI.getPortName().equals("Output Bounding Box List")){  //$NON-NLS-1$
			            RectangleListROI roi  = (RectangleListROI) portROI.getROI();
			            int index = roi.getIndexLastSelected();
			            passFailPanel_.handleOutputBoundingBoxSelection(index);
			            roi.setIndexLastSelected( -1);
					}
					if(portROI.getPortName().equals("Failing Output Bounding Box List")){  //$NON-NLS-1$
			            RectangleListROI roi  = (RectangleListROI) portROI.getROI();
			            int index = roi.getIndexLastSelected();
			            passFailPanel_.handleFailingOutputBoundingBoxSelection(index);
			            roi.setIndexLastSelected( -1);
					}
				}

				// Any edit of the search ROI is written to its port. Only a successful write hides
				// the watermark, reruns the tool and rereads the outputs. Exceptions, such as a
				// shape dragged off the image, go to checkForROIOffImage instead.
				protected void roiChanged( BaseImagePanel.PortROI portROI )
				{
					if(portROI.getPortName().equals("Find Shape List")){  //$NON-NLS-1$
			            // ROI has changed update tool to recalculate new bounding rectangle list and origin
						try {
							ShapeListROI roi  = (ShapeListROI) portROI.getROI();
							if ( PatternSortingSetup.this.writeSearchROItoPort(roi)) {
								PatternSortingSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible( false);
								toolInstance_.run();
								passFailPanel_.readToolOutputs();
							}
						} catch (Exception e) {
							// system error could have happened during dragging, if off image
							PatternSortingSetupPanel.this.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup.this);
						}
					}
				}
			};
			// ROIs are registered after the image panel exists and before the cards are built,
			// since the cards look them up by port name.
			createROIs();
		    BaseGeneralPane generalPane = new SortingGeneralPanel( toolInstance_, setupNotifier_, true, imagePanel_);
		    cardPanel_.addPanel( generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip"); //$NON-NLS-1$
	        // The database card is built before the pass/fail card. The pass/fail card's reads
	        // call databasePanel_.readToolOutputs and read databasePanel_.modeValue_.
	        databasePanel_ = new SortingDatabasePanel( toolInstance_, this);
	        cardPanel_.addPanel( databasePanel_, databaseButtonLabel_, "Pattern_Sorting_Setup_DatabaseRB_Tooltip");
	        passFailPanel_ = new SortingPassFailPanel( this);
	        cardPanel_.addPanel( passFailPanel_, passFailButtonLabel_, "Pattern_Sorting_Setup_SearchRB_Tooltip"); //$NON-NLS-1$
	        displayPanel_ = new SortingDisplayPanel( toolInstance_, this);
	        // The display card starts with an empty map in its own constructor; this replaces it
	        // with the colours collected by createROIs.
	        displayPanel_.setSetupROIs( setupROIs_);
	        cardPanel_.addPanel( displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
	        
			addPanelUpperHalf();
	        addPanelLowerHalf();
		}
		
		/**
		 * Switches only the database and pass/fail cards; the general and display cards stay
		 * available at all times.
		 */
		protected void enableRadioButtons( boolean enableState) {
	        cardPanel_.enablePanel(databaseButtonLabel_, enableState);
	        cardPanel_.enablePanel(passFailButtonLabel_, enableState);
		}
	}
    
    /**
     * General card that reuses the base pane. On card entry it hides every active port ROI,
     * unlocks the active list ROI and shows only the tool origin.
     */
    public class SortingGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
    	SortingGeneralPanel( Runnable1 toolInstance, SetupNotifier setupNotifier , boolean inputImageExists,  BaseImagePanel imagePanel) {
    		super( toolInstance, setupNotifier, inputImageExists, imagePanel);
    	}
    	
    	public void enterPanel() {
    		super.enterPanel();
    	}
    	
		/**
		 * Hiding everything first and then showing "Tool Origin" leaves exactly one ROI visible,
		 * whatever the previous card showed.
		 */
		public void enterCardPanel() {
			BaseImagePanel.PortROI portROI = null;
			for ( int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
				portROI = imagePanel_.activeROIPorts_.get( i);
				portROI.setVisible( false);
			}
			imagePanel_.roiEditor_.setActiveListROILocked( false);
			
			portROI = imagePanel_.getPortROI( "Tool Origin");
			if ( portROI != null) {
				portROI.setVisible( true);
			}
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
		}
		
	    public void exitCardPanel() {
			super.exitCardPanel();
		}
    }
    
    /**
     * Display card: lists the output ports from getToolOutput, plus three tool actions, in the
     * base display table.
     */
    public class SortingDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
        private boolean displaySetupInitialized_ = false;
        
		public SortingDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
			super( setupPanel);
	        toolInstance_ = toolInstance;
	        // The output port list comes from the same static getToolOutput that defines the port
	        // colours, so the table and the drawn ROIs describe the same ports.
	        super.setToolOutput( PatternSortingSetup.getToolOutput( ToolSetupSupport.createToolOutput(154)));
			setSetupROIs( new Hashtable<String, Color>());
			setBorder(new EmptyBorder(-5, -2, 0, 7));
		}
		
		/**
		 * After the base fills the port rows, adds or updates one row each for the "Add Image",
		 * "Run Database Manager" and "Load Database" actions, depending on addingItems.
		 */
		protected void updateTableSelections(   Runnable1 toolInstance, Vector<BaseDisplayPane.DisplayItem> displayItems, 
				ToolSetupSupport.ToolOutput toolOutput , boolean addingItems) {
			super.updateTableSelections(toolInstance, displayItems, toolOutput, addingItems);
	    	// Added Action Methods
	    	Runnable1.ToolActionChunk actionChunk = toolInstance_.getToolActionChunk();
			String label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
	    	String actionName = "Add Image";
	    	String localizedActionName = Localizer.getString("Add_Image_Button_Label");
	    	updateMethods( actionChunk, actionName, label, localizedActionName, addingItems);
	    	label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
	    	actionName = "Run Database Manager";
	    	localizedActionName = Localizer.getString("Run_Database_Manager_Button_Label");
	    	updateMethods( actionChunk, actionName, label, localizedActionName, addingItems);
			label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
	    	actionName = "Load Database";
	    	localizedActionName = Localizer.getString("Load_Database_Button_Label");
	    	updateMethods( actionChunk, actionName, label, localizedActionName, addingItems);
		}
		
    	/**
    	 * The selected state and label come from the tool's action chunk when it knows the action,
    	 * and a null label falls back to the localised default. When updating, only the first
    	 * action row with that port name is changed, and a missing row changes nothing. When
    	 * adding, a new row is always appended, so adding twice gives duplicate rows.
    	 */
    	private void updateMethods( Runnable1.ToolActionChunk actionChunk, String actionName, String label, String localizedActionName, boolean addingItems) {
			boolean selected = false;
			
			if ( actionChunk != null && actionChunk.containsAction( actionName)) {
				selected = actionChunk.isShowOnRunDisplay( actionName);
				label = actionChunk.getRunDisplayLabel( actionName);
				if ( label == null) {
					label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
				}
			}
			
			if ( addingItems == false) {
				for ( int i = 0; i < displayItems_.size(); i++) {
					if ( displayItems_.get( i).isActionItem() && displayItems_.get( i).getPortName().equals( actionName)) {
						BaseDisplayPane.DisplayItem item = displayItems_.get( i);
						item.setLabel( label);
						item.setSelected( selected);
						return;
					}
				}
			} else {
				BaseDisplayPane.DisplayItem item = new BaseDisplayPane.DisplayItem( actionName, localizedActionName, label, selected);
				displayItems_.add( item);
			}
    	}
		
		/**
		 * After the base values, three empty entries are appended, the same count as the action
		 * rows added in updateTableSelections; the table is then repainted.
		 */
		public void updatePortValues() {
			super.updatePortValues();
			
			// now handle specific output values
			dataValues_.add("");
			dataValues_.add("");
			dataValues_.add("");
			
			// force table change and repaint
            table_.repaint();
		}
	
		/**
		 * Because the flag is cleared just before it is tested, the table is rebuilt on every
		 * entry. Setting it afterwards is what lets imageChanged update values.
		 */
		public void enterPanel() {
			displaySetupInitialized_ = false;
	        if ( !displaySetupInitialized_) {
	        	updateTable( toolInstance_);
		        displaySetupInitialized_ = true;
	        }
		}
		
		public void exitPanel() {
		}
		
	    /**
	     * Hides every active ROI, then refreshes the values and this card's ROIs before the image
	     * panel redraws.
	     */
	    public void enterCardPanel() {
	    	BaseImagePanel.PortROI portROI = null;
	    	for ( int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
	    		portROI = setupPanel_.imagePanel_.activeROIPorts_.get( i);
	    		portROI.setVisible( false);
	    	}
			updatePortValues();
			updateROIs( setupPanel_.toolExecutionState_);
			setupPanel_.imagePanel_.updateROIs();
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
		}
	    
	    public void exitCardPanel() {
	    }
	    
	    public void updateROIs( int toolExecutionState ) {
			super.updateROIs( toolExecutionState);
	    }
	    
		/**
		 * Values and ROIs are only refreshed once enterPanel has built the table; before that,
		 * only the watermark is hidden.
		 */
		public void imageChanged( int toolExecutionState ) {
			if ( displaySetupInitialized_) {
				updatePortValues();
				updateROIs( toolExecutionState);
			}
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
		}
		
		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
    }

    /**
     * Database card: shows the loaded pattern database, its mode, pattern count and pending image
     * count, and offers load, unload, image collection, add-image and database-manager actions.
     * initializing_ is true while widgets are filled from ports, so their listeners do not write
     * back.
     */
    public class SortingDatabasePanel extends JPanel implements iToolSetupCard {
        private boolean initializing_;
        
        // Tool Font
        Font borderPlainFont_;

        // Pattern Library Panel
        private JPanel patternLibPanel_;
        // Train Panel
        private JPanel trainSection_;
        
        // Pattern Library Objects
    	private JButton loadLibButton_;
    	private JButton unloadButton_;
    	private JLabel databaseFileLabel_;
    	private PatchableStringTextField databaseFileValue_;
    	private JLabel modeLabel_;
        private PatchableStringTextField modeValue_;
    	private JLabel patternsLabel_;
		private PatchableIntegerTextField patternsValue_;
		private JLabel imageCollectionLabel_;
		private PatchableComboBox imageCollectionCombo_;
		private JLabel pendingImagesLabel_;
		private PatchableIntegerTextField pendingImagesValue_;
		/**
		 * The order of these modes matters: the code enables the Add Images button only when index
		 * 0 (manual collection) is selected.
		 */
		private Vector collectionModes_;
		// Train Panel Objects
		private JButton addImagesButton_;
    	private JButton dbManagerButton_;
        private PatchablePatternDatabasePanel patternDatabase_;
        /**
         * Typed reference to the owning setup panel. The load dialog uses it to show errors.
         */
        PatternSortingSetupPanel mySetupPanel_;
		
		public SortingDatabasePanel(Runnable1 tool, PatternSortingSetupPanel setupPanel) {
			// JPanel has no setupPanel_, so this assigns the enclosing PatternSortingSetup's
			// field, which is set as soon as the setup panel starts building this card.
			setupPanel_ = setupPanel;
			mySetupPanel_ = setupPanel;
			createPanels();
		}

		/**
		 * The manager button follows isLocalPDMTool_. The reads run under initializing_ so that
		 * refreshing the collection combo does not fire a write to the device.
		 */
		public void enterPanel() {
			initializing_ = true;
			PatternSortingSetup.this.toolInstance_.getVdcommActualTool();
			dbManagerButton_.setEnabled( isLocalPDMTool_);
			readToolOutputs();
			readToolInputs();
			initializing_ = false;
		}

		public void exitPanel() {
		}
		
		/**
		 * Hides every active ROI, reads inputs then outputs, and updateROIs(true) shows only the
		 * tool origin, and only when it is non-zero.
		 */
		public void enterCardPanel() {
			initializing_ = true;
			BaseImagePanel.PortROI portROI = null;
			for ( int i = 0; i < PatternSortingSetup.this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
				portROI = PatternSortingSetup.this.setupPanel_.imagePanel_.activeROIPorts_.get( i);
				portROI.setVisible( false);
			}
			readToolInputs();
			readToolOutputs();
			updateROIs( true);
			PatternSortingSetup.this.setupPanel_.imagePanel_.updateROIs();
			initializing_ = false;
		}
		
	    /**
	     * Releases the active list ROI so the next card can claim it.
	     */
	    public void exitCardPanel() {
			updateROIs( false);
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( false);
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null);
	    }

		public void imageChanged( int toolExecutionState ) {
			PatternSortingSetup.this.setupPanel_.imagePanel_.updateROIs();
			readToolOutputs();
		}

		/**
		 * Every port-bound widget on this card must follow the new tool, otherwise its refresh and
		 * write calls would still target the old one.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			patternDatabase_.setToolInstance( toolInstance);
			databaseFileValue_.setToolInstance( toolInstance);
			modeValue_.setToolInstance( toolInstance);
			patternsValue_.setToolInstance( toolInstance);
			pendingImagesValue_.setToolInstance( toolInstance);
			imageCollectionCombo_.setToolInstance( toolInstance);
		}	
		
		/**
		 * Stacks the library section above the training section in a vertical flow with no gap and
		 * alignment 0.
		 */
		private void createPanels() {
			patternLibPanel_ = createPatternLibPanel();
			trainSection_ = createTrainPanel();
			
			add( patternLibPanel_);
			add( trainSection_);
			
			setBorder(new EmptyBorder(0, -2, -5, 6));
			setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) getLayout()).setAlignment(0);
			((VerticalFlowLayout) getLayout()).setVgap( 0);
		}

		/**
		 * Builds the library section: unload and load buttons, then file, mode and count labels,
		 * in row 0 of a grid, with the pattern list spanning row 1. Sizes depend on whether the
		 * system font is used.
		 */
		private JPanel createPatternLibPanel() {
			JPanel libPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderFont,
					Color.black),
				new EmptyBorder(0, -2, -5, -5));
			libPanel.setBorder( border);
			if ( !ToolSetupSupport.useSystemFont()) {
				libPanel.setPreferredSize(new Dimension(370, 185));
			} else {
				libPanel.setPreferredSize(new Dimension(474, 270));
			}

			JPanel gridPanel = new JPanel( new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder( 0, -8, 0, 0));
			libPanel.add( gridPanel);
			
			unloadButton_ = new JButton(  Localizer.getString("Pattern_Sorting_Setup_Unload_Label")); //$NON-NLS-1$
			unloadButton_.setMargin(new Insets( 3, 3, 3, 3));
			unloadButton_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Unload_Tooltip"));
			// Unloading writes an empty database name to the device, asks the tool to load and
			// reruns it. An exception whose message equals the localised "model not trained" text
			// is not shown. The refresh afterwards runs even during initialisation, so the fields
			// always reflect the device.
			unloadButton_.addActionListener( new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ae) {
					if (!initializing_) {
						try {
							databaseFileValue_.setText("");
							databaseFileValue_.writeToDevice();
							((PatternSortingTool)toolInstance_).loadDatabase();
							// Run automatically when loading new database
							toolInstance_.run();
						} catch (Exception ex) {
					        if (!ex.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding."))) {
					        	setupPanel_.displayErrorMessage( ex.getMessage());
					        }
						}
					}
					try {
						patternDatabase_.refresh();
						modeValue_.refresh();
						patternsValue_.refresh();
						pendingImagesValue_.refresh();
					} catch ( Exception ex) {
						setupPanel_.displayErrorMessage( ex.getMessage());
					}
				}
			});
			
			loadLibButton_ = new JButton( Localizer.getString("Pattern_Sorting_Setup_Load_Label")); //$NON-NLS-1$
			loadLibButton_.setMargin( new Insets( 3, 3, 3, 3));
			loadLibButton_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Load_Tooltip"));
			// Gathers database file names, either from a local directory or from the device's file
			// manager, and opens the load dialog over them. If the file manager cannot be
			// obtained, or the path does not resolve, the directory error is shown. If the file
			// list comes back empty, the files error is shown.
			loadLibButton_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					String[] dbFiles = null;
					
					ErrorTypeHolder eth = new ErrorTypeHolder();
					FileManager fileMgr = toolInstance_.getVisionDevice().getVisionDeviceManager().getFileManager(eth);
					
					if (eth.value == ErrorType.kOk)
					{
						// Get list of database (*.pdb) files
						try {
							// Get the path of the database files
							PropertyReference propRef = toolInstance_.getProperty("Database Directory Path");
							if (propRef != null) {
								Port1 port = (Port1)propRef.getProperty();
								VTString vtString = (VTString) port.getValue();
								String path = vtString.get();
								// The directory port decides where to look: an absolute path is
								// read on this machine with java.io.File, and a relative or empty
								// one is read on the device.
								File file = new File(path);
								// Get the absolute path or add the relative path from /cf/
								if(file.isAbsolute()) {
									if (file.exists()) {
										if(file.isDirectory()) {
											// Only regular files are collected; subdirectories are
											// skipped. The dialog later keeps only names ending in
											// ".pdb".
											File[] listOfFiles = file.listFiles();
									        ArrayList<String> ar = new ArrayList<String>();
									        for(File f : listOfFiles)
									            if(f.isFile())
									            	ar.add(f.getName());		
									        dbFiles = ar.toArray(new String[ar.size()]);
										}else {
											// A path that exists but is not a directory is
											// reported like a missing one, so the dir error
											// message is shown below.
											eth.value = ErrorType.kENOENT;
										}
									}else {
										eth.value = ErrorType.kENOENT;
									}
								}else {
									if(path.isEmpty()) {
										dbFiles = fileMgr.readDir(DEVICE_DIR + DATABASE_DIR, eth);
									}else {
										// A relative port value is joined under the device prefix.
										// For example "mydbs" is read from "/cf/../mydbs".
										dbFiles = fileMgr.readDir(DEVICE_DIR + "../" + path, eth);
									}
								}
							}
						}catch (Exception ex){
					    	setupPanel_.displayErrorMessage( ex.getMessage());
						}
						
						if (eth.value == ErrorType.kOk) {
							// A directory with only non-".pdb" files still passes this test; the
							// dialog then opens with an empty list and its Load button disabled.
							if (dbFiles != null && dbFiles.length > 0)
							{
	               				LoadDatabaseDialog dialog = new LoadDatabaseDialog(getFrame(), dbFiles, toolInstance_, 
	               						databasePanel_, passFailPanel_);
	               				Dimension dlgSize = dialog.getPreferredSize();
	                			Dimension frmSize = getFrame().getSize();
	                			// Centres the dialog by the size difference. A 800x600 frame and a
	                			// 320x260 dialog give (240, 170).
	                			dialog.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
								dialog.setVisible( true);
							}
							else {
					        	setupPanel_.displayErrorMessage( Localizer.getString("Pattern_Sorting_Database_Files_Error"));
							}
						}else {
				        	setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Dir_Error"));
						}
					}else {
				        	setupPanel_.displayErrorMessage( Localizer.getString("Pattern_Sorting_Database_Dir_Error"));
					}
				}
			});

			databaseFileLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Database_File") + ":"); //$NON-NLS-1$
			databaseFileLabel_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Database_File_Tooltip")); //$NON-NLS-1$
			
			// Each value field is bound to the named tool port, and its refresh later reads that
			// port. These fields are read-only displays.
			databaseFileValue_ = new PatchableStringTextField( toolInstance_, "Pattern Database Name");
			databaseFileValue_.setEditable( false);
			databaseFileValue_.setBorder( new EmptyBorder(0, 0, 0, 0));
			databaseFileValue_.setOpaque( false);
			databaseFileValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			databaseFileValue_.setHorizontalAlignment( JTextField.LEFT);
			
			modeLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Mode") + ":");
			modeLabel_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Mode_Tooltip"));
			
			// readonly text field
			modeValue_ = new PatchableStringTextField( toolInstance_, "Search Algorithm");
			modeValue_.setEditable( false);
			modeValue_.setBorder( new EmptyBorder(0, 0, 0, 0));
			modeValue_.setOpaque( false);
			modeValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			modeValue_.setHorizontalAlignment( JTextField.LEFT);
			
			patternsLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Patterns") + ":");
			patternsLabel_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Patterns_Tooltip"));
			
			patternsValue_ = new PatchableIntegerTextField( toolInstance_, "Number of Patterns in Current Database");
			patternsValue_.setEditable( false);
			patternsValue_.setBorder( new EmptyBorder(0, 0, 0, 0));
			patternsValue_.setOpaque( false);
			patternsValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			patternsValue_.setHorizontalAlignment( JTextField.LEFT);
			
			patternDatabase_ = new PatchablePatternDatabasePanel( toolInstance_, "Pattern Database");
			
			if (!ToolSetupSupport.useSystemFont()) {
				unloadButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				unloadButton_.setPreferredSize(new Dimension(65, 20));
				loadLibButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				loadLibButton_.setPreferredSize(new Dimension(65, 20));
				databaseFileLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				databaseFileValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				databaseFileValue_.setPreferredSize( new Dimension( 95, 20));
				
				modeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				modeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				modeValue_.setPreferredSize( new Dimension( 35, 20));

				patternsLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternsValue_.setPreferredSize( new Dimension( 30, 20));
				
			} else {
				unloadButton_.setPreferredSize( new Dimension(85, unloadButton_.getPreferredSize().height));
				loadLibButton_.setPreferredSize( new Dimension(85, loadLibButton_.getPreferredSize().height));
				databaseFileValue_.setPreferredSize( new Dimension( 115, 22));
				modeValue_.setPreferredSize( new Dimension( 65, 22));
				patternsValue_.setPreferredSize( new Dimension( 35, 22));
			}
		
			// Row 0 holds unload, load and three label/value pairs in columns 0 to 7. The pattern
			// database list in row 1 spans all 8 columns.
			gridPanel.add( unloadButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 5), 0, 0));
			gridPanel.add( loadLibButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add( databaseFileLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add( databaseFileValue_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));

			gridPanel.add( modeLabel_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add( modeValue_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));

			gridPanel.add( patternsLabel_, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add( patternsValue_, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));
			
			gridPanel.add( patternDatabase_, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(5, 0, 0, 0), 0, 0));
			
			return libPanel;
		}
		
		/**
		 * Builds the training section: collection mode combo and manager button on row 0,
		 * add-images button and pending count on row 1.
		 */
		private JPanel createTrainPanel() {
			JPanel trainPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Pattern_Sorting_Setup_Train_Pattern"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.black),
					new EmptyBorder(0, -2, -5, -2));
			trainPanel.setBorder( border);
			if ( !ToolSetupSupport.useSystemFont()) {
				trainPanel.setPreferredSize( new Dimension( 370, 80));
			} else {
				trainPanel.setPreferredSize( new Dimension( 474, 100));
			}
			JPanel gridPanel = new JPanel( new GridBagLayout());
			trainPanel.add( gridPanel);
			
			imageCollectionLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Image_Collection") + ":");
			collectionModes_ = new Vector();
			collectionModes_.add( Localizer.getString( "Pattern_Sorting_Manual"));
			collectionModes_.add( Localizer.getString( "Pattern_Sorting_Save_Failed_Image"));
			collectionModes_.add( Localizer.getString( "Pattern_Sorting_Save_All_Images"));
			imageCollectionCombo_ = new PatchableComboBox( toolInstance_, "Image Collection Mode", collectionModes_);
			imageCollectionCombo_.setToolTipText( Localizer.getString("Pattern_Sorting_Image_Collection_ToolTip"));
			// Writes the chosen collection mode, then enables Add Images only for manual mode at
			// index 0. The "model not trained" message is not shown.
			imageCollectionCombo_.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (!initializing_) {
						try {
							imageCollectionCombo_.writeToDevice();
							if ( imageCollectionCombo_.getSelectedIndex() == 0) {
								addImagesButton_.setEnabled( true);
							} else {
								addImagesButton_.setEnabled( false);
							}
						} catch (Exception ex) {
					        if (!ex.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding."))) {
					        	setupPanel_.displayErrorMessage( ex.getMessage());
					        }
						}
					}
				}
			});
			
			addImagesButton_ = new JButton( Localizer.getString("Pattern_Sorting_Setup_Add_Image"));
			addImagesButton_.setMargin( new Insets( 3, 3, 3, 3));
			addImagesButton_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Add_Image_Tooltip"));
			// Adds the current image for training. A non-zero result shows the add-image error,
			// but the tool is still rerun and the pending count still refreshed.
			addImagesButton_.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ae) {
		            ErrorType eh = ((vdcomm.PatternSortingTool) toolInstance_.getVdcommActualTool()).addImage();
		            if (eh.value() != 0) {
			        	setupPanel_.displayErrorMessage( Localizer.getString("Pattern_Sorting_Add_Image_Error"));
		            }
		            try {
			            toolInstance_.run();
			        } catch (Exception ex) {
			            if (!ex.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding."))) {
			            	setupPanel_.displayErrorMessage( ex.getMessage());
			            }
			        }
			        try {
			        	pendingImagesValue_.refresh();
			       } catch ( Exception ex) {
			    	   setupPanel_.displayErrorMessage( ex.getMessage());
			       }
				}
			});
			
			dbManagerButton_ = new JButton( Localizer.getString("Pattern_Sorting_Setup_DB_Manager"));
			dbManagerButton_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_DB_Manager_Tooltip"));
			dbManagerButton_.setMargin(new Insets(3, 3, 3, 3));
			// Minimises the frame while the database manager runs and then restores the earlier
			// window state. Result 0 reloads the tool's ports and rereads both sections, result 19
			// shows the not-found message with a built executable path, and any other result shows
			// the generic manager error.
			dbManagerButton_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					JFrame myFrame = getFrame();
					int currState = myFrame.getExtendedState();
					myFrame.setExtendedState( JFrame.ICONIFIED);
		            ErrorType eh = ((vdcomm.PatternSortingTool) toolInstance_.getVdcommActualTool()).runManager();
					myFrame.setExtendedState( currState);
					if (eh.value() == 0) {
						toolInstance_.refreshRunnableAndPorts();
                		readToolInputs();
                		readToolOutputs();
		            } else if (eh.value() == 19) {
			        	String path = "";
			        	// The path shown is the working directory's parent with a fixed relative
			        	// executable path appended, and it is only used in the message.
			        	File currDir = new File( System.getProperty( "user.dir"));
			        	if ( currDir != null) {
			        		// Append this directory path
			        		path = currDir.getParentFile().getAbsolutePath() + "\\PDM\\bin\\PDM.exe";
			        	}
			        	// Don't show exception trace for this known error, just show the message
			        	setupPanel_.displayErrorMessage( Localizer.getString("Pattern_Sorting_Running_Database_Manager_Not_Found_Error") + path);
		            } else {
			    	   setupPanel_.displayErrorMessage( Localizer.getString("Pattern_Sorting_Running_Database_Manager_Error"));
		            }
				}
			});
						
			pendingImagesLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Pending_Images") + ":");
			pendingImagesLabel_.setToolTipText( Localizer.getString("Pattern_Sorting_Pending_Images_ToolTip"));
			
			pendingImagesValue_ = new PatchableIntegerTextField( toolInstance_, "Images Pending for Training");
			pendingImagesValue_.setEditable( false);
			pendingImagesValue_.setBorder( new EmptyBorder(0, 0, 0, 0));
			pendingImagesValue_.setOpaque( false);
			pendingImagesValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			pendingImagesValue_.setHorizontalAlignment( JTextField.RIGHT);
			JPanel pendingPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			pendingPanel.setBorder( new EmptyBorder(-5, -5, -5, -5));
			pendingPanel.add( pendingImagesLabel_);
			pendingPanel.add( pendingImagesValue_);
			
			if ( !ToolSetupSupport.useSystemFont()) {
				imageCollectionLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				imageCollectionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				imageCollectionCombo_.setPreferredSize( new Dimension( 120, 20));
				addImagesButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				addImagesButton_.setPreferredSize( new Dimension( 85, 20));
				dbManagerButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				dbManagerButton_.setPreferredSize( new Dimension( 125, 20));
				pendingImagesLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				pendingImagesValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				pendingImagesValue_.setPreferredSize( new Dimension( 30, 20));
			} else {
				imageCollectionCombo_.setPreferredSize( new Dimension( 150, 20));
				pendingImagesValue_.setPreferredSize( new Dimension( 55, 20));
			}
	
			gridPanel.add( imageCollectionLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add( imageCollectionCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add( dbManagerButton_, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 80, 0, 0), 0, 0));

			gridPanel.add( addImagesButton_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(7, 0, 0, 0), 0, 0));
			gridPanel.add( pendingPanel, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(7, 80, 0, 0), 0, 0));

			return trainPanel;
		}

    	/**
    	 * Walks up the parent chain to the first JFrame, returning null when the panel is not
    	 * inside one.
    	 */
    	private JFrame getFrame() {
        	JFrame frame = null;
        	
        	for (Component c=this;c!=null;c=c.getParent()) {
	            if( c instanceof JFrame ) {
	                frame = (JFrame)c;
	                break;
	            }
        	}
        	
        	return frame;
    	}
    	
    	/**
    	 * Clears the editor's active list ROI and shows "Tool Origin" only when
    	 * showToolOriginValue finds a non-zero origin; bShow does not change what this does.
    	 */
    	public void updateROIs( boolean bShow ) {
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null);
			
			BaseImagePanel.PortROI portROI = null;
			portROI = PatternSortingSetup.this.setupPanel_.imagePanel_.getPortROI( "Tool Origin");
			if ( portROI != null) {
				portROI.setVisible( ((PatternSortingSetupPanel)PatternSortingSetup.this.setupPanel_).showToolOriginValue());
			}
    	}
    	
    	/**
    	 * Refreshes the database name, the pattern list and the collection mode from their ports,
    	 * then applies the rule that Add Images works only in manual mode, index 0.
    	 */
    	private void readToolInputs() {
			try {
				databaseFileValue_.refresh();
				patternDatabase_.refresh();
				imageCollectionCombo_.refresh();
				if ( imageCollectionCombo_.getSelectedIndex() == 0) {
					addImagesButton_.setEnabled( true);
				} else {
					addImagesButton_.setEnabled( false);
				}
			} catch (Exception ex) {
				PatternSortingSetup.this.setupPanel_.displayErrorMessage( ex.getMessage());
			}
    	}
    	
    	/**
    	 * Refreshes the mode, pattern count and pending image count. The pass/fail card and the
    	 * load dialog also call this after running the tool.
    	 */
    	private void readToolOutputs() {
    		try {
				modeValue_.refresh();
				patternsValue_.refresh();
				pendingImagesValue_.refresh();
				} catch (Exception ex) {
					PatternSortingSetup.this.setupPanel_.displayErrorMessage( ex.getMessage());
				}
		    }
    }
    
    /**
     * Pass/fail card: edits the match filters, find counts, stretching, search speed and output
     * display options, and shows the pass/fail status and the details of the selected match. Each
     * committed change writes its port, reruns the tool and rereads the outputs.
     */
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard {
    	
    	boolean initializing_;
        
        // Overall Layout

    	private PassFailLabel passFailStatus_;
        private JPanel passFailSection_;
        private JPanel patternFilterSection_;
        private JPanel patternDetectSection_;
        private JPanel stretchingSection_;
        private JPanel searchSection_;
        private JPanel outputSection_;

      // Layout of Pass/Fail Section
        private PatchableCheckBox enableMinScore_;
    	private PatchableCheckBox enableMinMatchedFraction_;
    	private PatchableCheckBox enableMinMatchConfidence_;
    	private JLabel minScoreLabel_;
    	private JLabel minMatchedFractionLabel_;
    	private JLabel minMatchConfidenceLabel_;
    	private JLabel numToFindLabel_;
    	private JLabel totalNumLabel_;
        private PatchableRealTextField minScoreValue_;
    	private PatchableRealTextField minMatchedFractionValue_;
    	private PatchableRealTextField minMatchConfidenceValue_;
    	private JLabel minScoreActual_;
    	private JLabel minMatchedFractionActual_;
    	private JLabel minMatchConfidenceActual_;
    	private JTextField selectedPatternLabel_;
    	private JLabel matchedPointsValue_;
    	private JTextField numToFindValue_;
    	/**
    	 * Last accepted per-pattern count, with 0 for find all. It is the fallback for parsing and
    	 * range checks in writeFindAllPerPattern. currTotalNumValue_ plays the same role for the
    	 * total.
    	 */
    	private int currNumToFindValue_;
    	private JTextField totalNumValue_;
    	private int currTotalNumValue_;
    	private JCheckBox numToFindAll_;
    	private JCheckBox totalNumAll_;
    	private JLabel perPatternActual_;
    	private IntegerLabel findTotalActual_;
    	
      // Layout of Stretching Section
    	private JCheckBox allowedStretching_;
    	private JSlider stretchSlider_;
    	private JTextArea stretchMessage_;

      // Layout of Search Setup Section
    	private PatchableComboBox searchSpeedCombo_;
    	Vector<SearchSpeed> searchSpeedTypes_;

      // Layout of Outputs Section
    	private PatchableCheckBox displayPointsCheck_;
    	private PatchableCheckBox displayAllPointsCheck_;
    	private PatchableCheckBox displayFailedCheck_;
    	private JCheckBox displayOriginCheck_;

    	/**
    	 * initializing_ stays true while the widgets are built, so listeners added during
    	 * construction cannot write to the tool.
    	 */
    	public SortingPassFailPanel(PatternSortingSetupPanel setupPanel) {
			setupPanel_ = setupPanel;
	        initializing_ = true;
			createPanels();
	        initializing_ = false;
	  	}
    	
		public void enterPanel() {
		}
		
		public void exitPanel() {
		}

		/**
		 * Enables the ROI editing buttons, hides every active ROI and reads inputs and outputs
		 * under initializing_. An error is checked as a possible off-image search ROI, and the
		 * ROIs are then set up anyway.
		 */
		public void enterCardPanel() {
			initializing_ = true;
			PatternSortingSetup.this.setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled( true);
	    	BaseImagePanel.PortROI portROI = null;
	    	try {
		    	for ( int i = 0; i < PatternSortingSetup.this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
		    		portROI = PatternSortingSetup.this.setupPanel_.imagePanel_.activeROIPorts_.get( i);
		    		portROI.setVisible( false);
		    	}
		    	PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
		    	readToolInputs();
		    	readToolOutputs();
		    	PatternSortingSetup.this.setupPanel_.imagePanel_.updateROIs();
	    	} catch ( Exception e) {
				PatternSortingSetup.this.setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup.this);
				updateROIs( true, false);
	    	}
			initializing_ = false;

		}
		
	    /**
	     * Hides this card's ROIs without an extents check and releases the active list ROI.
	     */
	    public void exitCardPanel() {
	    	updateROIs( false, false);
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( false);
			PatternSortingSetup.this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null);
	    }

		public void imageChanged( int toolExecutionState ) {
			readToolOutputs();
			PatternSortingSetup.this.setupPanel_.imagePanel_.updateROIs();
		}

		/**
		 * The number-to-find fields and the stretching controls are plain Swing widgets read
		 * through ports, so they have no tool instance to rebind here.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			passFailStatus_.setToolInstance( toolInstance);
			
			enableMinScore_.setToolInstance( toolInstance);
			enableMinMatchedFraction_.setToolInstance( toolInstance);
			enableMinMatchConfidence_.setToolInstance( toolInstance);
			minScoreValue_.setToolInstance( toolInstance);
			minMatchedFractionValue_.setToolInstance( toolInstance);
			minMatchConfidenceValue_.setToolInstance( toolInstance);
			searchSpeedCombo_.setToolInstance( toolInstance);
			findTotalActual_.setToolInstance( toolInstance);
			displayPointsCheck_.setToolInstance( toolInstance);
			displayAllPointsCheck_.setToolInstance( toolInstance);
			displayFailedCheck_.setToolInstance( toolInstance);
		}	

	    // **** Instance Methods **************************************************************************    	
		private void createPanels() {
			passFailSection_ = createPassFailStatusPanel();
			patternFilterSection_ = createPatternFilterPanel();
			patternDetectSection_ = createDetectPatternsPanel();
			stretchingSection_ = createStretchingPanel();
			outputSection_ = createOutputsPanel();
			
			JPanel gridPanel = new JPanel( new GridBagLayout());
			
			gridPanel.add( patternFilterSection_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			           GridBagConstraints.WEST, GridBagConstraints.NONE,
			           new Insets( 0, -1, 0, 0), 0, 0));
			gridPanel.add( patternDetectSection_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			           GridBagConstraints.WEST, GridBagConstraints.NONE,
			           new Insets( 0, 5, 0, 0), 0, 0));
			gridPanel.add( stretchingSection_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			           GridBagConstraints.WEST, GridBagConstraints.NONE,
			           new Insets( 0, -1, 0, 0), 0, 0));
			gridPanel.add( outputSection_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			           GridBagConstraints.WEST, GridBagConstraints.NONE,
			           new Insets( 0, 5, 0, 0), 0, 0));

			add( passFailSection_);
			add( gridPanel);
			
			setBorder(new EmptyBorder(-5, -2, -5, 6));
			setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) getLayout()).setAlignment(0);				
			((VerticalFlowLayout) getLayout()).setVgap( 0);
		}
		                                                                           
		private JPanel createPassFailStatusPanel() {
			JLabel passFailLabel = new JLabel( Localizer.getString( "Pass/Fail")); //$NON-NLS-1$
	        passFailLabel.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			passFailLabel.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Pass_Fail_Tooltip")); //$NON-NLS-1$
			// Shows the boolean "Found Match" output as the pass/fail status.
			passFailStatus_ = new PassFailLabel( toolInstance_, "Found Match");
			passFailStatus_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			if ( !ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setFont( BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setPreferredSize( new Dimension( 75, 20));
			} else {
				passFailStatus_.setPreferredSize( new Dimension( 90, 22));
			}
			
			JPanel gridPanel = new JPanel( new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder( 0, 0, -5, -5));
	
			gridPanel.add( passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));		
			
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
			passFailPanel.add( gridPanel);
			passFailPanel.setBorder(new EmptyBorder( -5, -3, -5, 0));
	
			return passFailPanel;
		}
	
		/**
		 * Builds the filter grid: enable checkbox, label, minimum value and actual value in
		 * columns 0 to 3, followed by rows for the selected pattern name and its matched point
		 * count.
		 */
		private JPanel createPatternFilterPanel() {
			JPanel pattFilterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Pattern_Sorting_Setup_Filters"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.black),
					new EmptyBorder(0, -2, -5, -2));
			pattFilterPanel.setBorder( border);
			if ( !ToolSetupSupport.useSystemFont()) {
				pattFilterPanel.setPreferredSize( new Dimension( 218, 150));
			} else {
				pattFilterPanel.setPreferredSize( new Dimension( 328, 190));
			}
			JPanel gridPanel = new JPanel( new GridBagLayout());
			pattFilterPanel.add( gridPanel);
			
			JLabel enableLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Enable"));
			
	        enableMinScore_ = new PatchableCheckBox( toolInstance_, "Filter on Match Score");
	        enableMinScore_.setText( "");
			enableMinScore_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Enable_Match_Tooltip"));
	        // Writes the checkbox, then enables the minimum field only when the filter is on and
	        // the field's port is not patched, and reruns. The same rule is reapplied in
	        // readToolInputs.
	        enableMinScore_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
						try {
							enableMinScore_.writeToDevice();
							minScoreValue_.setEnabled( enableMinScore_.isSelected() && !minScoreValue_.isPatched());
							toolInstance_.run();
							readToolOutputs();
						} catch ( Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());
						}
					}
				}
			});
			
	        enableMinMatchedFraction_ = new PatchableCheckBox( toolInstance_, "Filter on Match Fraction");
	        enableMinMatchedFraction_.setText( "");
			enableMinMatchedFraction_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Enable_Match_Fraction_Tooltip"));
			enableMinMatchedFraction_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
				    	try {
				    		enableMinMatchedFraction_.writeToDevice();
				    		minMatchedFractionValue_.setEnabled( enableMinMatchedFraction_.isSelected() && !minMatchedFractionValue_.isPatched());
				    		toolInstance_.run();
				    		readToolOutputs();
				    	} catch ( Exception ex) {
				    		setupPanel_.displayErrorMessage( ex.getMessage());
				    	}
					}
				}
			});

	        enableMinMatchConfidence_ = new PatchableCheckBox( toolInstance_, "Filter on Match Confidence");
	        enableMinMatchConfidence_.setText( "");
			enableMinMatchConfidence_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Enable_Match_Confidence_Tooltip"));
			enableMinMatchConfidence_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
						try {
							enableMinMatchConfidence_.writeToDevice();
							minMatchConfidenceValue_.setEnabled( enableMinMatchConfidence_.isSelected() && !minMatchConfidenceValue_.isPatched());
							toolInstance_.run();
							readToolOutputs();
						} catch ( Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());
						}
					}
				}
			});
			
			minScoreLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Score_Percent") + ":");
	        
			minMatchedFractionLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Fraction_Percent") + ":");
			minMatchConfidenceLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Confidence_Percent") + ":");
			
			minScoreValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Score");
			minScoreValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Score_Percent_Tooltip"));
			minScoreValue_.setMatchPattern( MATCH_PATTERN);
			// Both Enter and focus loss commit the minimum score, and neither listener checks
			// initializing_, so pressing Enter and then leaving the field writes and runs twice.
			minScoreValue_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
	            	try {
	            		minScoreValue_.writeToDevice();
	            		toolInstance_.run();
	            		readToolOutputs();
	            	} catch ( Exception ex) {
	            		setupPanel_.displayErrorMessage( ex.getMessage());
	            	}
				}
			});
			minScoreValue_.addFocusListener( new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
	        	public void focusLost(FocusEvent e) {		            		
			    	try {
		        		minScoreValue_.writeToDevice();
		        		toolInstance_.run();
		        		readToolOutputs();
			    	} catch ( Exception ex) {
			    		setupPanel_.displayErrorMessage( ex.getMessage());
			    	}
				}
			});
	        
			minMatchedFractionValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Fraction");
			minMatchedFractionValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Fraction_Percent_Tooltip"));
			minMatchedFractionValue_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
	            	try {
	            		minMatchedFractionValue_.writeToDevice();
	            		toolInstance_.run();
	            		readToolOutputs();
	            	} catch ( Exception ex) {
	            		setupPanel_.displayErrorMessage( ex.getMessage());
	            	}
				}
			});
			minMatchedFractionValue_.addFocusListener( new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
	        	public void focusLost(FocusEvent e) {		            		
			    	try {
		        		minMatchedFractionValue_.writeToDevice();
		        		toolInstance_.run();
		        		readToolOutputs();
			    	} catch ( Exception ex) {
			    		setupPanel_.displayErrorMessage( ex.getMessage());
			    	}
				}
			});
			minMatchedFractionValue_.setMatchPattern( MATCH_PATTERN);
			
			minMatchConfidenceValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Confidence");
			minMatchConfidenceValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Confidence_Percent_Tooltip"));
			minMatchConfidenceValue_.setMatchPattern( MATCH_PATTERN);
			minMatchConfidenceValue_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
	            	try {
	            		minMatchConfidenceValue_.writeToDevice();
	            		toolInstance_.run();
	            		readToolOutputs();
	            	} catch ( Exception ex) {
	            		setupPanel_.displayErrorMessage( ex.getMessage());
	            	}
				}
			});
			minMatchConfidenceValue_.addFocusListener( new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
	        	public void focusLost(FocusEvent e) {		            		
			    	try {
		        		minMatchConfidenceValue_.writeToDevice();
		        		toolInstance_.run();
		        		readToolOutputs();
			    	} catch ( Exception ex) {
			    		setupPanel_.displayErrorMessage( ex.getMessage());
			    	}
				}
			});
			
			JLabel modelLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Selected_Pattern"));
			JLabel actualLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Actual"));
			JLabel minLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min"));
			
			// Actual-value labels start empty; the two selection handlers fill them for the
			// selected box and clear them when there is none.
			minScoreActual_ = new JLabel( "");
			minScoreActual_.setHorizontalAlignment(JLabel.RIGHT);
			minScoreActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			minMatchedFractionActual_ = new JLabel( "");
			minMatchedFractionActual_.setHorizontalAlignment(JLabel.RIGHT);
			minMatchedFractionActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			minMatchConfidenceActual_ = new JLabel( "");
			minMatchConfidenceActual_.setHorizontalAlignment( JLabel.RIGHT);
			minMatchConfidenceActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);

			JPanel selectedPanel = new JPanel();
			((FlowLayout) selectedPanel.getLayout()).setAlignment( FlowLayout.LEFT);
			selectedPanel.setBorder( new EmptyBorder(-5, -5, -5, -5));
			
			selectedPatternLabel_ = new JTextField( "");
			selectedPatternLabel_.setEditable( false);			
			selectedPatternLabel_.setOpaque( false);
			selectedPatternLabel_.setBorder( new EmptyBorder(0, 0, 0, 0));
			selectedPatternLabel_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			selectedPanel.add( modelLabel);
			selectedPanel.add( selectedPatternLabel_);
			
			JPanel pointsPanel = new JPanel();
			((FlowLayout) pointsPanel.getLayout()).setAlignment( FlowLayout.LEFT);
			pointsPanel.setBorder( new EmptyBorder(-5, -5, -5, -5));
			
			JLabel matchedPointsLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Matched_Points") + ":");
			matchedPointsValue_ = new JLabel( "");
			matchedPointsValue_.setHorizontalAlignment(JLabel.RIGHT);
			matchedPointsValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			matchedPointsValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Matched_Points_Tooltip"));
			pointsPanel.add( matchedPointsLabel);
			pointsPanel.add( matchedPointsValue_);
			
			if ( !ToolSetupSupport.useSystemFont()) {
				enableLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				enableMinScore_.setFont( BaseSetupPanel.PLAIN_FONT);
				enableMinMatchedFraction_.setFont( BaseSetupPanel.PLAIN_FONT);
				enableMinMatchConfidence_.setFont( BaseSetupPanel.PLAIN_FONT);
				minScoreLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchedFractionLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchConfidenceLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				minScoreValue_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchedFractionValue_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchConfidenceValue_.setFont( BaseSetupPanel.PLAIN_FONT);

				minScoreValue_.setPreferredSize( new Dimension(25, 20));
				minMatchedFractionValue_.setPreferredSize( new Dimension(25, 20));
				minMatchConfidenceValue_.setPreferredSize( new Dimension(25, 20));
				
				modelLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				selectedPatternLabel_.setFont( BaseSetupPanel.PLAIN_FONT);

				actualLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				minLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				
				minScoreActual_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchedFractionActual_.setFont( BaseSetupPanel.PLAIN_FONT);
				minMatchConfidenceActual_.setFont( BaseSetupPanel.PLAIN_FONT);

				minScoreActual_.setPreferredSize( new Dimension( 20, 20));
				minMatchedFractionActual_.setPreferredSize( new Dimension( 20, 20));
				minMatchConfidenceActual_.setPreferredSize( new Dimension( 20, 20));

				selectedPatternLabel_.setPreferredSize( new Dimension( 120, 16));
				
				matchedPointsLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				matchedPointsValue_.setFont( BaseSetupPanel.PLAIN_FONT);
			}else {
				minScoreValue_.setPreferredSize( new Dimension( 60, 22));
				minMatchedFractionValue_.setPreferredSize( new Dimension( 60, 22));
				minMatchConfidenceValue_.setPreferredSize( new Dimension( 60, 22));
				minScoreActual_.setPreferredSize( new Dimension( 60, 20));
				minMatchedFractionActual_.setPreferredSize( new Dimension( 60, 20));
				minMatchConfidenceActual_.setPreferredSize( new Dimension( 60, 20));
			}
	
			// The header row is added out of order, but its grid columns line up with the rows:
			// enable in column 0, minimum in column 2, actual in column 3.
			gridPanel.add( enableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
			gridPanel.add( actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 5), 0, 0));
			gridPanel.add( minLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 13, 3, 5), 0, 0));

			gridPanel.add( enableMinScore_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add( enableMinMatchedFraction_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add( enableMinMatchConfidence_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add( minScoreLabel_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add( minMatchedFractionLabel_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add( minMatchConfidenceLabel_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add( minScoreValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(0, 13, 0, 0), 0, 0));
			gridPanel.add( minMatchedFractionValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add( minMatchConfidenceValue_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(3, 13, 0, 0), 0, 0));

			gridPanel.add( minScoreActual_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add( minMatchedFractionActual_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add( minMatchConfidenceActual_, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 0, 0));

			gridPanel.add( selectedPanel, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(5, 0, 0, 5), 0, 0));
	
			gridPanel.add( pointsPanel, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(5, 0, 0, 5), 0, 0));
			
			return pattFilterPanel;
		}
		
		/**
		 * Right-hand column: the detection counts box with the search speed row stacked beneath
		 * it.
		 */
		private JPanel createDetectPatternsPanel() {
			JPanel rightPanel = new JPanel( new VerticalFlowLayout( 0));
			rightPanel.setBorder(new EmptyBorder( -2, -5, 0, -5));
			((VerticalFlowLayout) rightPanel.getLayout()).setVgap( 0);
			
			JPanel detectPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			rightPanel.add( detectPanel);
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Pattern_Sorting_Setup_Pattern_Detection"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.black),
					new EmptyBorder(0, -2, -5, -2));
			detectPanel.setBorder( border);
			if ( !ToolSetupSupport.useSystemFont()) {
				detectPanel.setPreferredSize( new Dimension( 216, 112));
			} else {
				detectPanel.setPreferredSize( new Dimension( 326, 140));
			}

			JLabel numberLabel	= new JLabel( Localizer.getString("Pattern_Sorting_Setup_Number"));
			JLabel actualLabel	= new JLabel( Localizer.getString("Pattern_Sorting_Setup_Actual"));
			
			numToFindLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Num_Find_Per_Pattern") + ":");
			totalNumLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Total_Num_Find") + ":");
	        
	        numToFindValue_ = new JTextField();
	        numToFindValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Num_Find_Per_Pattern_Tooltip"));
	        // Enter or focus loss calls writeFindAllPerPattern(true) to parse the typed count,
	        // while the find-all checkbox calls it with false. The same split applies to the total
	        // fields below.
	        numToFindValue_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
					    writeFindAllPerPattern( true);
				    }
				}
			});
	        numToFindValue_.addFocusListener( new FocusListener() {
	        	
				public void focusGained(FocusEvent e) {
				}
	        	public void focusLost(FocusEvent e) {		            		
					if (!initializing_) {
					    writeFindAllPerPattern( true);
					}
				}
			});
			
	        totalNumValue_ = new JTextField();
	        totalNumValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Total_Num_Find_Tooltip"));
	        totalNumValue_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
					    writeFindTotal( true);
				    }
				}
			});	
	        totalNumValue_.addFocusListener( new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
	        	public void focusLost(FocusEvent e) {		            		
					if (!initializing_) {
					    writeFindTotal( true);
				    }
				}
			});
			
			JLabel findAllLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Find_All"));
			
	        numToFindAll_ = new JCheckBox("");
	        numToFindAll_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Find_All_Tooltip"));
	        numToFindAll_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
					    writeFindAllPerPattern( false);
					}
				}
			});
			
	        totalNumAll_ = new JCheckBox("");
	        totalNumAll_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Find_All_Tooltip"));
	        totalNumAll_.addActionListener( new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
					if (!initializing_) {
					    writeFindTotal( false);
					}
				}
			});
						
			perPatternActual_ = new JLabel();
			// The total actual is bound to an output port and refreshes itself. The per-pattern
			// actual is a plain label set by the selection handlers.
			findTotalActual_ = new IntegerLabel( toolInstance_, "Output Number Found Total");
			
			perPatternActual_.setHorizontalAlignment( JLabel.RIGHT);
			perPatternActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);

			findTotalActual_.setHorizontalAlignment( JLabel.RIGHT);
			findTotalActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);

			if (!ToolSetupSupport.useSystemFont()) {
				numToFindLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				totalNumLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				numToFindValue_.setFont( BaseSetupPanel.PLAIN_FONT);
				totalNumValue_.setFont( BaseSetupPanel.PLAIN_FONT);
				numToFindValue_.setPreferredSize( new Dimension(25, 20));
	    		totalNumValue_.setPreferredSize( new Dimension(25, 20));
				findAllLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				numToFindAll_.setFont( BaseSetupPanel.PLAIN_FONT);
				totalNumAll_.setFont( BaseSetupPanel.PLAIN_FONT);
				numberLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				actualLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				perPatternActual_.setFont( BaseSetupPanel.PLAIN_FONT);
				findTotalActual_.setFont( BaseSetupPanel.PLAIN_FONT);
				perPatternActual_.setPreferredSize( new Dimension( 25, 20));
				findTotalActual_.setPreferredSize( new Dimension( 25, 20));
			} else {
				numToFindValue_.setPreferredSize( new Dimension(60, 22));
	    		totalNumValue_.setPreferredSize( new Dimension(60, 22));
				perPatternActual_.setPreferredSize( new Dimension( 60, 20));
				findTotalActual_.setPreferredSize( new Dimension( 60, 20));
			}
			
			JPanel gridPanel = new JPanel( new GridBagLayout());
			detectPanel.add( gridPanel);

			gridPanel.add( findAllLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 0, 3, 0), 0, 0));
			gridPanel.add( numberLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 10, 3, 0), 0, 0));
			gridPanel.add( actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 10, 3, 0), 0, 0));			

			gridPanel.add( numToFindAll_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 0, 0, 0), 0, 0));
			gridPanel.add( totalNumAll_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 3, 0, 0, 0), 0, 0));
			
			gridPanel.add( numToFindLabel_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets( 0, 0, 0, 0), 0, 0));
			gridPanel.add( totalNumLabel_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets( 3, 0, 0, 0), 0, 0));

			gridPanel.add( numToFindValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 10, 0, 0), 0, 0));
			gridPanel.add( totalNumValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 3, 10, 0, 0), 0, 0));
		
			gridPanel.add( perPatternActual_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 0, 5, 0, 0), 0, 0));
			gridPanel.add( findTotalActual_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets( 3, 5, 0, 0), 0, 0));
			
			searchSection_ = createSearchPanel();
			rightPanel.add( searchSection_);
				
			return rightPanel;
		}
		
		/**
		 * Builds the outputs box: three port-bound display checkboxes and one local origin
		 * checkbox.
		 */
		private JPanel createOutputsPanel() {
			JPanel outputsPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder outputsBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Pattern_Sorting_Setup_Pattern_Outputs"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.black),
					new EmptyBorder(0, -2, -5, -2));
			outputsPanel.setBorder( outputsBorder);
			if ( !ToolSetupSupport.useSystemFont()) {
				outputsPanel.setPreferredSize( new Dimension( 216, 103));
			} else {
				outputsPanel.setPreferredSize( new Dimension( 326, 150));
			}
			
			displayPointsCheck_ = new PatchableCheckBox( Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points"),
														 toolInstance_, "Show Output Matched Points");
			displayPointsCheck_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points_Tooltip"));
			displayPointsCheck_.setBorder( new EmptyBorder( 0, 0, 0, 0));
			// Each port-bound display checkbox writes, reruns and rereads, so the matching ROI
			// visibility is reapplied by readToolOutputs.
			displayPointsCheck_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					if (!initializing_) {
						try {
							displayPointsCheck_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());
						}
					}
				}
			});

			displayAllPointsCheck_ = new PatchableCheckBox( Localizer.getString("Pattern_Sorting_Setup_Display_All_Points"),
														 toolInstance_, "Show Output Display Points");
			displayAllPointsCheck_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Display_All_Points_Tooltip"));
			displayAllPointsCheck_.setBorder( new EmptyBorder( 0, 0, 0, 0));
			displayAllPointsCheck_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					if (!initializing_) {
						try {
							displayAllPointsCheck_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());
						}
					}
				}
			});
			
			displayFailedCheck_ = new PatchableCheckBox( Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches"),
														 toolInstance_, "Show Failing Output Bounding Box List");
			displayFailedCheck_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches_Tooltip"));
			displayFailedCheck_.setBorder( new EmptyBorder( 0, 0, 0, 0));
			displayFailedCheck_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					if (!initializing_) {
						try {
							displayFailedCheck_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());
						}
					}
				}
			});
			
			displayOriginCheck_ = new JCheckBox( Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin"));
			displayOriginCheck_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin_Tooltip"));
			displayOriginCheck_.setBorder( new EmptyBorder( 0, 0, 0, 0));
			// The origin checkbox writes no port and does not run the tool. It only changes the
			// enclosing flag, saved at exit, and reapplies ROI visibility with an extents check.
			displayOriginCheck_.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					if (!initializing_) {
						displayOutputOriginState_ = displayOriginCheck_.isSelected();
						updateROIs( true, true);
					}
				}
			});
			
			if ( !ToolSetupSupport.useSystemFont()) {
				displayPointsCheck_.setFont( BaseSetupPanel.PLAIN_FONT);
				displayAllPointsCheck_.setFont( BaseSetupPanel.PLAIN_FONT);
				displayFailedCheck_.setFont( BaseSetupPanel.PLAIN_FONT);
				displayOriginCheck_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			
			JPanel gridPanel1 = new JPanel();
			gridPanel1.setLayout( new GridBagLayout());
			outputsPanel.add( gridPanel1);
			
			gridPanel1.add( displayPointsCheck_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(2, 5, 0, 0), 0, 0));		
			gridPanel1.add( displayAllPointsCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(6, 5, 0, 0), 0, 0));		
			gridPanel1.add( displayFailedCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(6, 5, 0, 0), 0, 0));		
			gridPanel1.add( displayOriginCheck_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(6, 5, 0, 0), 0, 0));		
	
		
			return outputsPanel;
		}

		/**
		 * Stretching box: an allow checkbox, a 10 to 100 slider, and a message that replaces the
		 * slider when the loaded database is in contour mode.
		 */
		private JPanel createStretchingPanel() {
			JPanel stretchPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			Font borderFont = getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
				borderFont = BaseSetupPanel.BOLD_FONT;
				stretchPanel.setPreferredSize( new Dimension( 218, 103));
			} else {
				stretchPanel.setPreferredSize( new Dimension( 328, 150));
			}
			
			CompoundBorder stretchBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString("Pattern_Sorting_Setup_Stretching"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.black),
					new EmptyBorder(0, -2, 0, -2));
			stretchPanel.setBorder( stretchBorder);
			allowedStretching_ = new JCheckBox( Localizer.getString( "Pattern_Sorting_Setup_Allow"));
			allowedStretching_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Allow_Tooltip"));
			allowedStretching_.setBorder(new EmptyBorder( 0, 0, 0, 10));
			// Toggling the checkbox first puts the slider at its minimum and then writes. Checking
			// it gives slider 10, flipped to 100 + 10 - 10 = 100, so 1.0 is stored. Unchecking it
			// stores 0.0.
			allowedStretching_.addActionListener( new ActionListener() {
				
				public void actionPerformed( ActionEvent e) {
					if ( !initializing_) {
						stretchSlider_.setValue( stretchSlider_.getMinimum());
						writeToAllowedMatchStretchingPort();
						toolInstance_.run();
						readToolOutputs();
					}
				}
			});
			stretchPanel.add( allowedStretching_);
			
			// The slider is reversed against the stored value: a position p stores (110 - p) /
			// 100, so 10 stores 1.0 and 100 stores 0.1.
			stretchSlider_ = new JSlider( 10, 100);
			stretchSlider_.setMajorTickSpacing( 10);
			stretchSlider_.setPaintLabels( true);
			stretchSlider_.setPaintTicks( true);
			stretchSlider_.setSnapToTicks( false);
			stretchSlider_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Stretching_Tooltip"));
	        stretchSlider_.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Writes only once a drag has ended, outside initialisation, and while the
					// slider has focus. Requiring focus keeps the code's own setValue calls from
					// writing, as long as the slider is not focused at that moment.
					if ( !stretchSlider_.getValueIsAdjusting() && !initializing_ && stretchSlider_.hasFocus()) {
						writeToAllowedMatchStretchingPort();
						toolInstance_.run();
						readToolOutputs();
					}
				}				
			});

			// Every tick gets a label, but only 10 and 100 carry text, so the slider shows just
			// Low and High.
			Hashtable<Integer, JLabel> labelTable = new Hashtable< Integer, JLabel>( 10);
			JLabel low = new JLabel( Localizer.getString( "Low"));
			JLabel high = new JLabel( Localizer.getString( "High"));
			labelTable.put( new Integer(  10), low);
			labelTable.put( new Integer(  20), new JLabel( ""));
			labelTable.put( new Integer(  30), new JLabel( ""));
			labelTable.put( new Integer(  40), new JLabel( ""));
			labelTable.put( new Integer(  50), new JLabel( ""));
			labelTable.put( new Integer(  60), new JLabel( ""));
			labelTable.put( new Integer(  70), new JLabel( ""));
			labelTable.put( new Integer(  80), new JLabel( ""));
			labelTable.put( new Integer(  90), new JLabel( ""));
			labelTable.put( new Integer( 100), high);
			stretchSlider_.setLabelTable( labelTable);

			stretchPanel.add( stretchSlider_);
	        
			stretchMessage_ = new JTextArea( Localizer.getString( "Pattern_Sorting_Stretch_Message"));
			stretchMessage_.setVisible( false);
			stretchMessage_.setEditable( false);
			stretchMessage_.setLineWrap( true);
			stretchMessage_.setWrapStyleWord( true);
			stretchMessage_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
			stretchMessage_.setOpaque( false);
			
			stretchPanel.add( stretchMessage_);

			if (!ToolSetupSupport.useSystemFont()) {
				low.setFont( BaseSetupPanel.PLAIN_FONT);
				high.setFont( BaseSetupPanel.PLAIN_FONT);
				stretchMessage_.setFont( BaseSetupPanel.PLAIN_FONT);
				allowedStretching_.setFont( BaseSetupPanel.PLAIN_FONT);
				stretchSlider_.setPreferredSize( new Dimension( 146, 59));
				stretchMessage_.setPreferredSize(new Dimension( 146, 59));
			} else {
				stretchSlider_.setPreferredSize( new Dimension( 175, 70));
				stretchMessage_.setPreferredSize(new Dimension( 146, 59));
			}

			return stretchPanel;
		}

		private JPanel createSearchPanel() {
			JPanel searchPanel = new JPanel( new FlowLayout());
			searchPanel.setBorder( new EmptyBorder( 6, -2, 0, 0));
			((FlowLayout) searchPanel.getLayout()).setAlignment( FlowLayout.LEFT);
			
			JLabel speedLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Search_Speed") + ":");
			searchPanel.add( speedLabel);
			
			// The three speeds are listed in type order 0, 1, 2, and toString returns their
			// localised text for display.
			searchSpeedTypes_ = new Vector<SearchSpeed>();
			searchSpeedTypes_.add( new SearchSpeed( ACCURACY, Localizer.getString("Pattern_Sorting_Setup_Favor_Accuracy")));
			searchSpeedTypes_.add( new SearchSpeed( BALANCE, Localizer.getString("Pattern_Sorting_Setup_Balance_Speed_And_Accuracy")));
			searchSpeedTypes_.add( new SearchSpeed( SPEED, Localizer.getString("Pattern_Sorting_Setup_Favor_Speed")));
			searchSpeedCombo_ = new PatchableComboBox( toolInstance_, "Search Speed", searchSpeedTypes_);
	        
			searchSpeedCombo_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Search_Speed_Tooltip"));
	        searchSpeedCombo_.addActionListener( new ActionListener() {
	            public void actionPerformed(ActionEvent ae) {
					if (!initializing_) {
						try {
							searchSpeedCombo_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage( ex.getMessage());		
						}   					
					}
				}
			});
			searchPanel.add( searchSpeedCombo_);

			if ( !ToolSetupSupport.useSystemFont()) {
				speedLabel.setFont( BaseSetupPanel.PLAIN_FONT);
				searchSpeedCombo_.setFont( BaseSetupPanel.PLAIN_FONT);
				searchSpeedCombo_.setPreferredSize( new Dimension( 172, 20));
			} else {
				searchSpeedCombo_.setPreferredSize( new Dimension( 230, 20));
			}
			
			return searchPanel;
		}

		/**
		 * Refreshes every input widget under initializing_ so the refreshes do not fire writes
		 * back. The stretching read comes after the database card's mode field, whose text it
		 * tests, and the origin checkbox is set from the in-memory flag.
		 */
		private void readToolInputs() {
			try {
				initializing_ = true;
				enableMinScore_.refresh();
				enableMinMatchedFraction_.refresh();
				enableMinMatchConfidence_.refresh();
				minScoreValue_.refresh();
				minMatchedFractionValue_.refresh();
				minMatchConfidenceValue_.refresh();
				minScoreValue_.setEnabled( enableMinScore_.isSelected() && !minScoreValue_.isPatched());
				minMatchedFractionValue_.setEnabled( enableMinMatchedFraction_.isSelected() && !minMatchedFractionValue_.isPatched());
				minMatchConfidenceValue_.setEnabled( enableMinMatchConfidence_.isSelected() && !minMatchConfidenceValue_.isPatched());
				readFindAllPerPattern();
				readFindTotal();
				searchSpeedCombo_.refresh();
				readFromAllowedMatchStretchingPort();
				displayPointsCheck_.refresh();
				displayAllPointsCheck_.refresh();
				displayFailedCheck_.refresh();
				displayOriginCheck_.setSelected( displayOutputOriginState_);
				initializing_ = false;
			} catch (Exception e) {
				setupPanel_.displayErrorMessage( e.getMessage());
			}
		}

		/**
		 * Refreshes the status and total, clears any selected-match details for both lists,
		 * redraws and reapplies ROI visibility, and updates the database card's counts. Any error
		 * is checked as a possible off-image search ROI.
		 */
		private void readToolOutputs() {
	    	try {
				passFailStatus_.refresh();

				findTotalActual_.refresh();
				findTotalActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR);
				
				// Initialize the selected info sections
				handleOutputBoundingBoxSelection( -1);
				handleFailingOutputBoundingBoxSelection( -1);
				setupPanel_.imagePanel_.updateROIs();
				
				updateROIs( true, false);
				
				databasePanel_.readToolOutputs();
	    	} catch ( Exception e) {
				setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup.this);
	    	}
		}

		/**
		 * Makes the search shape list the editor's locked active list and shows and edits it only
		 * when bShow is set. Point and origin ROIs also need their checkboxes. Both box lists are
		 * made click-select only, and a single match is selected automatically. checkROIOffImage
		 * does not change what this does.
		 */
		public void updateROIs( boolean bShow, boolean checkROIOffImage ) {
			setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null);
			
			BaseImagePanel.PortROI portROI = null;
			portROI = setupPanel_.imagePanel_.getPortROI( "Tool Origin");
			if ( portROI != null) {
				portROI.setVisible( ((PatternSortingSetupPanel)setupPanel_).showToolOriginValue());
			}
			
			portROI = setupPanel_.imagePanel_.getPortROI( "Find Shape List");
			if ( portROI != null) {
				portROI.setVisible( bShow);
				portROI.setEditable( bShow);

				ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_.getBaseROI( "Find Shape List");
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI( listROI);
				// Lock the active list ROI so it stays visible and selectable but can't be replaced.
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( true);
				
				try {
					// turn off watermark
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
					// Search ROI extents that fall outside the image are reported through
					// roiOffImage.
					if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid( portROI.getROI())) {
						setupPanel_.roiOffImage( "Find Shape List", PatternSortingSetup.this, 1);
					}
				} catch ( Exception e) {
					setupPanel_.displayErrorMessage( e.getMessage());
				}
			}
			
			PolypointROI listROI = (PolypointROI) setupPanel_.imagePanel_.getBaseROI( "Output Display Points");
			if ( listROI != null) {
				listROI.setVisible( bShow && displayAllPointsCheck_.isSelected());
			}
			listROI = (PolypointROI) setupPanel_.imagePanel_.getBaseROI( "Output Matched Points");
			if ( listROI != null) {
				listROI.setVisible( bShow && displayPointsCheck_.isSelected());
			}

			RectangleListROI boxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI( "Output Bounding Box List");
			if ( boxlistROI != null) {
				boxlistROI.setVisible( bShow);
				boxlistROI.setMovable( false);
				boxlistROI.setSizable( false);
				boxlistROI.setSelectable( true);
				boxlistROI.setSingleSelection( true);
				// Passing boxes turn green when failing boxes are also shown, to tell the two
				// apart, and cyan otherwise.
				if (displayFailedCheck_.isSelected()) {
					boxlistROI.setColor( Color.green);
				} else {
					boxlistROI.setColor( Color.cyan);
				}
				boxlistROI.setIndexLastSelected( -1);
			}
			handleOutputBoundingBoxSelection( -1);			

			RectangleListROI failboxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI( "Failing Output Bounding Box List");
			if ( failboxlistROI != null) {
				failboxlistROI.setVisible( bShow);
				failboxlistROI.setMovable( false);
				failboxlistROI.setSizable( false);
				failboxlistROI.setSelectable( true);
				failboxlistROI.setSingleSelection( true);
				failboxlistROI.setIndexLastSelected( -1);
			}
			handleFailingOutputBoundingBoxSelection( -1);			
			boolean onlyOnePassed = false;
			boolean onlyOneFailed = false;
			
			if ( boxlistROI.getRectList().length() == 1) {
				onlyOnePassed = true;
			}
			if ( failboxlistROI.getRectList().length() == 1) {
				onlyOneFailed = true;
			}
			// If there is a single passing match (and failing matches are absent or hidden), select it;
			// otherwise select a single failing match when there is no passing one.
			if ( onlyOnePassed && ( failboxlistROI.getRectList().length() == 0 || !displayFailedCheck_.isSelected())) {
				boxlistROI.getROIs( 0)[0].setSelected( true);
			} else if ( onlyOneFailed && boxlistROI.getRectList().length() == 0) {
				failboxlistROI.getROIs( 0)[0].setSelected( true);
			}

			
			OriginROI2 rwcROI = (OriginROI2)setupPanel_.imagePanel_.getBaseROI( "Output Best Origin Relative To RWC");
			if ( rwcROI != null) {
				rwcROI.setVisible( bShow && displayOriginCheck_.isSelected());
				rwcROI.setMovable( false);
				rwcROI.setSizable( false);
				rwcROI.setSelectable( false);
			}
		}

    	/**
    	 * Sets the stretching controls from the "Allowed Match Stretching" port. In contour mode
    	 * stretching is unchecked, disabled and replaced by the message. A stored 0 unchecks it
    	 * and parks the slider. Any other value checks it and positions the slider. It then also
    	 * writes the pose-type port to match, so a read changes the tool.
    	 */
    	public void readFromAllowedMatchStretchingPort() {
    		try {
    			Port1 posePort = null;
    	        PropertyReference propRef = toolInstance_.getProperty("Estimated Pose Type");
                if (propRef != null) {
    				posePort = (Port1)propRef.getProperty();
    			}

    	        propRef = toolInstance_.getProperty("Allowed Match Stretching");
                if (propRef != null) {
    				Port1 port = (Port1)propRef.getProperty();
		            VTReal vtLevel = (VTReal) port.getValue();
		            WTReal wtNum = (WTReal) vtLevel.getAsWTBase();
					if (databasePanel_.modeValue_.getText().equals(Localizer.getString("Contour"))) {
						allowedStretching_.setSelected( false);
						allowedStretching_.setEnabled( false);
						stretchSlider_.setVisible( false);
						stretchMessage_.setVisible( true);
					} else if (wtNum.getVal() == 0) {
						allowedStretching_.setSelected( false);
						stretchSlider_.setValue( stretchSlider_.getMinimum());
						stretchMessage_.setVisible( false);
						stretchSlider_.setVisible( true);
						stretchSlider_.setEnabled( false);
						allowedStretching_.setEnabled( !port.isPatched() && !posePort.isPatched());
					} else {
						allowedStretching_.setSelected( true);
						stretchMessage_.setVisible( false);
						stretchSlider_.setVisible( true);
						stretchSlider_.setEnabled( !port.isPatched() && !posePort.isPatched());
				        // Reverses the stored fraction back to a slider position. For example 0.3
				        // becomes 100 - 30 + 10 = 80, and 0.255 becomes 100 - 25 + 10 = 85 because
				        // the cast truncates.
				        double flippedValue = stretchSlider_.getMaximum() - (int)(wtNum.getVal()*100) + stretchSlider_.getMinimum();
				        stretchSlider_.setValue((int)flippedValue);
						allowedStretching_.setEnabled( !port.isPatched() && !posePort.isPatched());
					}
                }

                if ( posePort != null) {
                    WTInteger wtInt = new WTInteger(SIMILARITY);
                    if (allowedStretching_.isSelected())
                    	wtInt = new WTInteger(AFFINE);
                    VTInteger vtNum = new VTInteger(wtInt);
                    posePort.setValue( vtNum);
                }
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}
		
    	/**
    	 * Stores 0.0 when stretching is off, and otherwise the flipped slider value over 100. For
    	 * example slider 80 becomes 100 - 80 + 10 = 30, stored as 0.30. The pose type is then
    	 * written to match, and errors are shown, not thrown.
    	 */
    	private void writeToAllowedMatchStretchingPort() {
    		try {
    	        PropertyReference propRef = toolInstance_.getProperty("Allowed Match Stretching");
                if (propRef != null) {
    				Port1 port = (Port1)propRef.getProperty();
		            WTReal wtReal = new WTReal(0.0);
		            if (allowedStretching_.isSelected()) {
				        double flippedValue = (double)stretchSlider_.getMaximum() - stretchSlider_.getValue() + stretchSlider_.getMinimum();
				        double actualValue = flippedValue/100;
				        wtReal = new WTReal(actualValue);
		            }
		            VTReal vtNum = new VTReal(wtReal);
                    port.setValue( vtNum);
				    stretchSlider_.setEnabled( allowedStretching_.isSelected());
				    
				    // Keep the "Estimated Pose Type" port in step with the stretching setting
			        propRef = toolInstance_.getProperty("Estimated Pose Type");
	                if (propRef != null) {
	    				port = (Port1)propRef.getProperty();
                        WTInteger wtInt = new WTInteger(SIMILARITY);
                        if (allowedStretching_.isSelected())
                        	wtInt = new WTInteger(AFFINE);
                        VTInteger vtInt = new VTInteger(wtInt);
                        port.setValue( vtInt);
	                }
                }
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}
    	
    	// Handle the user selecting passing shapes from the list ROI
    	public void handleOutputBoundingBoxSelection( int index) {
    		boolean emptySelection = true;

			Color textColor = BaseSetupPanel.DISPLAY_VALUE_COLOR;
			// Pass colouring is used only while failing boxes are shown, so passing and failing
			// details can be told apart.
			if (displayFailedCheck_.isSelected()) {
				textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
			}
			selectedPatternLabel_.setForeground( textColor);
			matchedPointsValue_.setForeground( textColor);
			minScoreActual_.setForeground( textColor);
			minMatchedFractionActual_.setForeground( textColor);
			minMatchConfidenceActual_.setForeground( textColor);
			perPatternActual_.setForeground( textColor);
			
    		if ( index >= 0) {
	    		try {
	    	        PropertyReference propRef = toolInstance_.getProperty("Output Label List");
	                Port1 port = (Port1)propRef.getProperty();
		            VTStringList vtList = (VTStringList) port.getValue();
		            WTStringList wtList = (WTStringList)vtList.getAsWTBase();
		            if ( index < wtList.getList().length) {
		        		// Only the label list decides whether there is a selection. If it is too
		        		// short, the values set from the other lists are cleared again at the end.
		        		emptySelection = false;
		        		selectedPatternLabel_.setText( wtList.getList()[index]);
		            }
	
	    	        propRef = toolInstance_.getProperty("Output Number of Matched Points List");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtIntList = (VTIntegerList) port.getValue();
		            WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
		            if ( index < wtIntList.getList().length) {
		            	String value = new Integer(wtIntList.getList()[index]).toString();
		            	matchedPointsValue_.setText( value);
		            }

	    	        propRef = toolInstance_.getProperty("Output Score List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtScoreList = (VTRealList) port.getValue();
		            WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
		            if ( index < wtScoreList.getList().length) {
	        			String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], MATCH_PATTERN);
	        			minScoreActual_.setText( text);
		            }
		    		
	    	        propRef = toolInstance_.getProperty("Output Match Fraction List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtFracList = (VTRealList) port.getValue();
		            WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
		            if ( index < wtFracList.getList().length) {
	        			String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], MATCH_PATTERN);
	        			minMatchedFractionActual_.setText( text);
		            }
		        	
	    	        propRef = toolInstance_.getProperty("Output Match Confidence List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtConfList = (VTRealList) port.getValue();
		            WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
		            if ( index < wtConfList.getList().length) {
		    			String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], MATCH_PATTERN);
		    			minMatchConfidenceActual_.setText( text);
		            }
					
	    	        propRef = toolInstance_.getProperty("Output Number Found Per Pattern");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtPerList = (VTIntegerList) port.getValue();
		            WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
		            propRef = toolInstance_.getProperty("Output Index List");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
		            WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
		            if ( index < wtIndexList.getList().length) {
		            	int selectedPatternIndex = wtIndexList.getList()[index];
		            	if ( selectedPatternIndex < wtPerList.getList().length) {
		            		perPatternActual_.setText( (new Integer(wtPerList.getList()[selectedPatternIndex]).toString()));
		            	}
		            }
					
	    		} catch ( Exception e) {
	    			setupPanel_.displayErrorMessage( e.getMessage());
	    			emptySelection = true;
	    		}
	    	}
		
	    	if ( emptySelection) {
	    		minScoreActual_.setText( "");
	    		minMatchedFractionActual_.setText( "");
	    		minMatchConfidenceActual_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		perPatternActual_.setText( "");
	    		matchedPointsValue_.setText( "");
	    	}
    	}

    	// Handle the user selecting failing shapes from the list ROI
    	public void handleFailingOutputBoundingBoxSelection( int index) {
    		boolean emptySelection = true;
			selectedPatternLabel_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			minScoreActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			minMatchedFractionActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			minMatchConfidenceActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			perPatternActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			matchedPointsValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
    		if ( index >= 0) {
	    		try {
	    	        PropertyReference propRef = toolInstance_.getProperty("Failing Output Label List");
	                Port1 port = (Port1)propRef.getProperty();
		            VTStringList vtList = (VTStringList) port.getValue();
		            WTStringList wtList = (WTStringList)vtList.getAsWTBase();
		            if ( index < wtList.getList().length) {
		        		emptySelection = false;
		        		selectedPatternLabel_.setText( wtList.getList()[index]);
		            }
	
	    	        propRef = toolInstance_.getProperty("Failing Output Number of Matched Points List");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtIntList = (VTIntegerList) port.getValue();
		            WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
		            if ( index < wtIntList.getList().length) {
		            	String value = new Integer(wtIntList.getList()[index]).toString();
		            	matchedPointsValue_.setText( value);
		            }
	
	    	        propRef = toolInstance_.getProperty("Failing Output Score List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtScoreList = (VTRealList) port.getValue();
		            WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
		            if ( index < wtScoreList.getList().length) {
	        			String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], MATCH_PATTERN);
	        			minScoreActual_.setText( text);
		            }
	        		
	    	        propRef = toolInstance_.getProperty("Failing Output Match Fraction List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtFracList = (VTRealList) port.getValue();
		            WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
		            if ( index < wtFracList.getList().length) {
	        			String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], MATCH_PATTERN);
	        			minMatchedFractionActual_.setText( text);
		            }
	        		
	    	        propRef = toolInstance_.getProperty("Failing Output Match Confidence List");
	                port = (Port1)propRef.getProperty();
		            VTRealList vtConfList = (VTRealList) port.getValue();
		            WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
		            if ( index < wtConfList.getList().length) {
		    			String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], MATCH_PATTERN);
		    			minMatchConfidenceActual_.setText( text);
		            }
	
	    	        propRef = toolInstance_.getProperty("Failing Output Number Found Per Pattern");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtPerList = (VTIntegerList) port.getValue();
		            WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
		            propRef = toolInstance_.getProperty("Failing Output Index List");
	                port = (Port1)propRef.getProperty();
		            VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
		            WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
		            if ( index < wtIndexList.getList().length) {
		            	int selectedPatternIndex = wtIndexList.getList()[index];
		            	if ( selectedPatternIndex < wtPerList.getList().length) {
		            		perPatternActual_.setText( (new Integer( wtPerList.getList()[selectedPatternIndex]).toString()));
		            	}
		            }
	    		} catch ( Exception e) {
	    			setupPanel_.displayErrorMessage( e.getMessage());
	    			emptySelection = true;
	    		}
	    	}
		
	    	if ( emptySelection) {
	    		minScoreActual_.setText( "");
	    		minMatchedFractionActual_.setText( "");
	    		minMatchConfidenceActual_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		selectedPatternLabel_.setText( "");
	    		perPatternActual_.setText( "");
	    		matchedPointsValue_.setText( "");
	    	}
    	}

    	/**
    	 * A stored 0 means find all: the checkbox is checked and the field is blank and disabled.
    	 * Any other value is shown and remembered. The checkbox and field are disabled while the
    	 * port is patched.
    	 */
    	private void readFindAllPerPattern() {
    		try {
	    	    PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
				Port1 port = (Port1)propRef.getProperty();
	            VTInteger vtInt = (VTInteger) port.getValue();
	            WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
	            if ( wtInt.getVal() == 0) {
					numToFindAll_.setSelected( true);
					numToFindValue_.setEnabled( false);
					numToFindValue_.setText( "");
					currNumToFindValue_ = 0;
				} else {
					numToFindAll_.setSelected( false);
					numToFindValue_.setEnabled( !port.isPatched());
					numToFindValue_.setText( new Integer( wtInt.getVal()).toString());
					currNumToFindValue_ = wtInt.getVal();
				}
				numToFindAll_.setEnabled( !port.isPatched());
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}
    	
    	/**
    	 * Three cases: with find-all checked, 0 is stored. A typed value is parsed, with the last
    	 * accepted value as fallback, checked against the port's min and max, and stored only if
    	 * it passes. A checkbox just unchecked stores a default of 1. The tool is rerun in every
    	 * case, even when the typed value is rejected.
    	 */
    	private void writeFindAllPerPattern( boolean valueEntered) {
    		try {
				PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
				Port1 port = (Port1)propRef.getProperty();
				if ( port != null) {
					WTInteger wtInt = null;
					VTInteger vtInt = null;
					
					if ( numToFindAll_.isSelected()) {
						numToFindValue_.setText( "");
						numToFindValue_.setEnabled( false);
	                	wtInt = new WTInteger( 0);
	                	vtInt = new VTInteger( wtInt);
	                	port.setValue( vtInt);
	                	currNumToFindValue_ = 0;
					} else if ( valueEntered) {
		                Number val = ConsoleUtils.getInstance().formatTextToInteger(
		                		Localizer.getString("Setup_Error_Title"), numToFindValue_, new Integer( currNumToFindValue_));
		                // A null result from the parse stores nothing, but the tool is still rerun
		                // below.
		                if ( val != null) {
        					VTInteger vtInteger = (VTInteger)port.getValue();
		                	if ( ConsoleUtils.getInstance().isIntegerTextInRange(
									Localizer.getString("Setup_Error_Title"), val,
									numToFindValue_, currNumToFindValue_, vtInteger.getAsWTInteger().getMin(),
									vtInteger.getAsWTInteger().getMax())) {
								numToFindValue_.setText( Integer.toString( val.intValue()));
								currNumToFindValue_ = val.intValue();
								wtInt = new WTInteger( val.intValue());
			                	vtInt = new VTInteger( wtInt);
			                	port.setValue( vtInt);
		                	}
		                }
					} else {
						numToFindValue_.setText( "1");
						numToFindValue_.setEnabled( !port.isPatched());
	                	wtInt = new WTInteger( 1);
	                	vtInt = new VTInteger( wtInt);
	                	port.setValue( vtInt);
	                	currNumToFindValue_ = 1;
					}
					toolInstance_.run();
					readToolOutputs();
				}
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}

    	/**
    	 * Same rule as readFindAllPerPattern, for the total: 0 means find all.
    	 */
    	private void readFindTotal() {
    		try {
	    	    PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
				Port1 port = (Port1)propRef.getProperty();
	            VTInteger vtInt = (VTInteger) port.getValue();
	            WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
	            if ( wtInt.getVal() == 0) {
					totalNumAll_.setSelected( true);
					totalNumValue_.setEnabled( false);
					totalNumValue_.setText( "");
					currTotalNumValue_ = 0;
				} else {
					totalNumAll_.setSelected( false);
					totalNumValue_.setEnabled( !port.isPatched());
					totalNumValue_.setText( new Integer( wtInt.getVal()).toString());
					currTotalNumValue_ = wtInt.getVal();
				}
				totalNumAll_.setEnabled( !port.isPatched());
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}

    	/**
    	 * Same three cases as writeFindAllPerPattern, applied to "Total Number To Find" and its
    	 * own last accepted value.
    	 */
    	private void writeFindTotal( boolean valueEntered) {
    		try {
				PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
				Port1 port = (Port1)propRef.getProperty();
				if ( port != null) {
					WTInteger wtInt = null;
					VTInteger vtInt = null;
					
					if ( totalNumAll_.isSelected()) {
						totalNumValue_.setText( "");
						totalNumValue_.setEnabled( false);
	                	wtInt = new WTInteger( 0);
	                	vtInt = new VTInteger( wtInt);
	                	port.setValue( vtInt);
	                	currTotalNumValue_ = 0;
					} else if ( valueEntered) {
		                Number val = ConsoleUtils.getInstance().formatTextToInteger(
		                		Localizer.getString("Setup_Error_Title"), totalNumValue_, new Integer( currTotalNumValue_));
		                if ( val != null) {
        					VTInteger vtInteger = (VTInteger)port.getValue();
		                	if ( ConsoleUtils.getInstance().isIntegerTextInRange(
									Localizer.getString("Setup_Error_Title"), val,
									totalNumValue_, currTotalNumValue_, vtInteger.getAsWTInteger().getMin(),
									vtInteger.getAsWTInteger().getMax())) {
								totalNumValue_.setText( Integer.toString( val.intValue()));
								currTotalNumValue_ = val.intValue();
								wtInt = new WTInteger( val.intValue());
			                	vtInt = new VTInteger( wtInt);
			                	port.setValue( vtInt);
		                	}
		                }
					} else {
						totalNumValue_.setText( "1");
						totalNumValue_.setEnabled( !port.isPatched());
	                	wtInt = new WTInteger( 1);
	                	vtInt = new VTInteger( wtInt);
	                	port.setValue( vtInt);
	                	currTotalNumValue_ = 1;
					}
					toolInstance_.run();
					readToolOutputs();
				}
    		} catch ( Exception e) {
    			setupPanel_.displayErrorMessage( e.getMessage());
    		}
    	}
    }
    
    /**
     * Adds the info-card ordinal and the output-origin flag to the base setup chunk string.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
		protected int  infoOrdinal_ = 0;
		protected boolean displayOutputOrigin_ = false;
			
		public String getChunkString() {
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(infoOrdinal_);
			Boolean displayOutputOrigin = new Boolean(displayOutputOrigin_);
			// Appends two fields after the base string: with base string S, ordinal 2 and the flag
			// true, it gives S + ":2:true".
			String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + displayOutputOrigin.toString();
			return ( customChunkString);
		}

		/**
		 * After the base parse, reads the two extra tokens only for version 1, each only if
		 * present, so missing tokens keep 0 and false. A non-numeric first token throws
		 * NumberFormatException, and the Boolean constructor gives true only for "true" in any
		 * case.
		 */
		protected void create(String string)
		{
		    super.create(string);
		    
		    if (strTok_ != null) {
			    switch (version_) {
		    	case 1:
				    if( strTok_.hasMoreTokens()) {
				    	Integer setupOrdinal = new Integer( strTok_.nextToken().trim());
						infoOrdinal_ = setupOrdinal.intValue();
				    } 
				    
				    if ( strTok_.hasMoreTokens()) {
				    	Boolean pseudocolorEnabled = new Boolean( strTok_.nextToken().trim());
				    	displayOutputOrigin_ = pseudocolorEnabled.booleanValue();
				    } 
				    
				    break;
				    
			    default:
			    	break;
			    }
            }
        }
        
		int getInfoOrdinal() { return ( infoOrdinal_); }
		
		void setInfoOrdinal( int ordinal) { infoOrdinal_ = ordinal; }
		
		public boolean getDisplayOutputOrigin() { return ( displayOutputOrigin_); }
		
		void setDisplayOutputOrigin( boolean display) { displayOutputOrigin_ = display; }
	}
    
    /**
     * Pairs a speed type with its display text. toString returns the text, so the combo shows the
     * localised names.
     */
    static public class SearchSpeed {
		String text_;
		int type_;
		
		public SearchSpeed( int type, String text) {
			type_ = type;
			text_ = text;
		}
		public int getSpeedType() { return ( type_); }
		public String getText() { return ( text_); }
		public String toString() { return text_; }
		public boolean isFavorAccuracy() { return ( type_ == ACCURACY); }
		public boolean isBalance() { return ( type_ == BALANCE); }
		public boolean isFavorSpeed() { return ( type_ == SPEED); }
    }
    
    /**
     * Modal dialog listing ".pdb" files by bare name and loading the chosen one into the tool. It
     * is static, so it works through the tool and the panels passed in, and either panel may be
     * null.
     */
    static public class LoadDatabaseDialog extends JDialog{
    	
    	private JButton loadButton_;
    	
    	private JButton cancelButton_;
    	private JList libList_;
    	private JScrollPane scrollPane_;
    	Runnable1 myToolInstance_;
    	SortingDatabasePanel databasePanel_;
    	SortingPassFailPanel passFailPanel_;
		Cursor noWaitCursor_;
		JDialog waitDialog_;
		JButton waitDialogButton_;
		JLabel waitDialogLabel_;
    	
    	public LoadDatabaseDialog( JFrame frame, String[] dbFiles, Runnable1 toolInstance,
    			SortingDatabasePanel databasePanel, SortingPassFailPanel passFailPanel) {
    		super( frame, true);
			setResizable(false);
			setTitle(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Title"));
			getContentPane().setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)getContentPane().getLayout()).setAlignment( 0);
	        JPanel outerPanel = new JPanel(new BorderLayout());
	        outerPanel.setBorder(new EmptyBorder( 8, 8, 8, 8));
        	getContentPane().add( outerPanel);
	        JLabel prompt = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Prompt"));
	        prompt.setBorder(new EmptyBorder(0, 0, 8, 0));
	        
	        JPanel mainPanel = new JPanel();
	        CompoundBorder mainborder = BorderFactory.createCompoundBorder( 
				    BorderFactory.createTitledBorder(
						BorderFactory.createLoweredBevelBorder(),
                        "",
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        mainPanel.getFont(),
                        Color.black),
					new EmptyBorder(-5, -5, -5, -5));	    
    	    mainPanel.setBorder( mainborder);
    	    
    	    mainPanel.setLayout(new BorderLayout());
	        
	        JPanel buttonPanel = new JPanel();
			buttonPanel.setBorder(new EmptyBorder(10, 5, -5, 5));
			loadButton_ = new JButton( Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Load"));
			loadButton_.addActionListener(new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					handleLoadButton();
				}
			});
			
			cancelButton_ = new JButton( Localizer.getString("Cancel"));
			cancelButton_.addActionListener(new ActionListener() {
	            public void actionPerformed( ActionEvent e ) {
	                dispose();
	            }
	        });
	
			buttonPanel.add( loadButton_);
			buttonPanel.add( cancelButton_);
			outerPanel.add( prompt, BorderLayout.NORTH);
			outerPanel.add( mainPanel, BorderLayout.CENTER);
			outerPanel.add( buttonPanel, BorderLayout.SOUTH);
			
			// Escape is bound on the root pane so it closes the dialog from any focused child,
			// like Cancel.
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			Action escapeAction = new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							dispose();
						}
			};
			this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
			this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
			
			libList_ = new JList();
			Vector<String> fileNames = new Vector();
			// Keeps only names ending in ".pdb" and strips the last ".pdb". For example
			// "parts.pdb" lists as "parts", and "notes.txt" is dropped.
			for (int i = 0; i < dbFiles.length; i++) {
				if ( dbFiles[i].endsWith( ".pdb")) {
					// Strip the extension
					int extIndex = dbFiles[i].lastIndexOf( ".pdb");
					fileNames.add( dbFiles[ i].substring( 0, extIndex));
				}
			}
			libList_.setListData(fileNames);
		    libList_.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		    // The first entry starts selected; with no entries, Load is disabled so nothing can be
		    // loaded.
		    libList_.setSelectedIndex( 0);
		    if (fileNames.size() == 0) {
		    	loadButton_.setEnabled( false);
		    }
			scrollPane_ = new JScrollPane( libList_);
			mainPanel.add(scrollPane_);
			scrollPane_.setPreferredSize(new Dimension(300, 200));
			
			myToolInstance_ = toolInstance;
			databasePanel_ = databasePanel;
			passFailPanel_ = passFailPanel;
			
	        pack();
    	}
    	
    	/**
    	 * Shows the wait display, writes the selected name to "Pattern Database Name", loads, and,
    	 * when both panels exist, refreshes the mode and stretching and reruns the tool. The
    	 * database card's reads are deferred to a later event-queue turn. The wait display always
    	 * closes, and the dialog closes only on success, so after an error the user can pick
    	 * again.
    	 */
    	private void handleLoadButton()
    	{
    		boolean successful = true;
    		
    		try
    		{
    			showWaitDisplay(true, Localizer.getString("Pattern_Sorting_Loading_Prompt")); //$NON-NLS-1$ 
    			PropertyReference propRef = myToolInstance_.getProperty("Pattern Database Name");
    			Port1 port = (Port1)propRef.getProperty();
    			if ( port != null) {
    				
    				// Pass the selected database name to the tool instance
    				WTString wtString = new WTString(
    						(String)libList_.getModel().getElementAt( libList_.getLeadSelectionIndex()));
    				VTString vtString = new VTString(wtString);
					port.setValue(vtString);
					
    				((PatternSortingTool)myToolInstance_).loadDatabase();
					if ( databasePanel_ != null && passFailPanel_ != null) {
						// The mode field is refreshed before the stretching read, because that
						// read checks for the contour mode text.
						databasePanel_.modeValue_.refresh();
						passFailPanel_.readFromAllowedMatchStretchingPort();
						myToolInstance_.run();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								databasePanel_.readToolOutputs();
								databasePanel_.readToolInputs();
								databasePanel_.invalidate();
								databasePanel_.repaint();
							}
				        });
					}
				}
    		}
    		catch (Exception e)
    		{
    			// Show the error even if no database panel is connected
    			if ( databasePanel_ != null) {
    				databasePanel_.mySetupPanel_.displayErrorMessage( e.getMessage());
    				successful = false;
    			} else {
	    			// Without a database panel there is no setup panel to show the error, so a
	    			// plain message dialog is used.
	    			JOptionPane.showMessageDialog( null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
					successful = false;
    			}
		   } finally {
		   		showWaitDisplay(false, ""); //$NON-NLS-1$ 
			}
    		
    		if (successful)
    		{
    			dispose();
    		}
    	}
		
		// create a modeless dialog during long operation
		private void showWaitDisplay( boolean wait, String msg) {
			if ( wait) {
				waitDialog_ = new JDialog( this, false);
				waitDialog_.getRootPane().setWindowDecorationStyle( JRootPane.NONE);
	
				waitDialogButton_ = new JButton( msg);
				waitDialogButton_.setMargin(new Insets( 5, 10, 5, 10));
				waitDialogLabel_ = new JLabel( msg, SwingConstants.CENTER);
				Border outsideBorder = BorderFactory.createRaisedBevelBorder();
				Border insideBorder = BorderFactory.createEmptyBorder( 5, 10, 5, 10);
				waitDialogLabel_.setBorder( BorderFactory.createCompoundBorder( outsideBorder, insideBorder));
				// The message is shown as a bevelled label under the 3D look and feel and as a
				// button otherwise.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
					waitDialog_.getContentPane().add( waitDialogLabel_);
				} else {
					waitDialog_.getContentPane().add( waitDialogButton_);
				}
	
				waitDialog_.getLayeredPane().setLayer( waitDialog_, JLayeredPane.MODAL_LAYER.intValue());
				waitDialog_.setResizable( false);
				waitDialog_.setUndecorated( true);
				waitDialog_.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
	
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo( this);
				waitDialog_.setVisible( true);
	
				Graphics g = waitDialog_.getGraphics();
				if ( g != null) {
					waitDialog_.paint( g);
				}
				
				noWaitCursor_ = getCursor();
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
			} else {
				if ( waitDialog_ != null) {
					Cursor currentCursor = getCursor();
					// The cursor is restored only if it is still the wait cursor. If the saved
					// cursor was itself a wait cursor, the default cursor is used, so the dialog
					// is never left waiting.
					if ( currentCursor.getType() == Cursor.WAIT_CURSOR) {
						if ( noWaitCursor_.getType() != Cursor.WAIT_CURSOR) {
							setCursor( noWaitCursor_);
						} else {
							setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
						}   				
					}   		
	
					waitDialog_.setVisible( false);
					waitDialog_.dispose();
	
					waitDialog_ = null;
					waitDialogLabel_ = null;
					waitDialogButton_ = null;
				}
			}
		}
    }
    
 
}
