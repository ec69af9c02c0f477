/*
 * Builds the setup screens for a dilation morphology tool. The outer class creates a one-page info
 * panel of text and pictures, keeps the selected card ordinal in the tool's setup chunk, and
 * reacts to setup events such as port connects, disconnects and origin moves. The inner panel
 * shows four cards (general, ROI, settings, display) and loads port values into an iterations
 * slider and a shape combo on entry. When the user changes a control, it writes the value back to
 * the port, reruns the tool and refreshes the output image. The flag initializing_ keeps listeners
 * from writing or rerunning while the code sets controls itself. ordinal_ picks the card, and each
 * card switch calls exitCardPanel with the old value before enterCardPanel with the new one.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Holds the info panel and a MorphologyDilateSetupPanel. The casts of setupPanel_ below assume it
 * holds the panel made in the constructor.
 */
public class MorphologyDilateSetup extends BaseToolSetup {  
	
	protected MorphologyDilateSetup (Tool1 tool, SetupNotifier setupNotifier) {
		super (tool, setupNotifier);
		// The info panel is built before the setup panel, and each is stored in an inherited
		// field.
		createInfoPanel (tool, setupNotifier);
		setupPanel_ = new MorphologyDilateSetupPanel (tool, setupNotifier);
	}	
	
	
		// adds this tool's outputs to the given tool output, used by the display panel
	static ToolSetupSupport.ToolOutput getToolOutput (ToolSetupSupport.ToolOutput toolOutput) {
		// Adds a single integer port description; the same object is returned so the caller can
		// assign the result in one step.
		toolOutput.addPort ("Number of Iterations", DataType.kInteger, false);		
		
		return toolOutput;
	}
	
	
	/**
	 * Loads the saved card ordinal into the panel before the superclass entry runs, so the stored
	 * card is in place when the base setup logic proceeds.
	 */
	void enterToolSetup () {
		
		// read tool setup chunk from blueprint and pass settings to setup panel
		
		toolSetupChunk_ = new ToolSetupChunk ();
		((Tool1)toolInstance_).readToolSetupChunk (toolSetupChunk_);
		
		((MorphologyDilateSetupPanel) setupPanel_).setSetupOrdinal (
														toolSetupChunk_.getSetupOrdinal ());
			
		super.enterToolSetup ();
	}
	
	
	/**
	 * The superclass exit runs first, then the current ordinal is saved. This relies on
	 * enterToolSetup having created toolSetupChunk_ earlier; calling this first would use a null
	 * chunk.
	 */
	void exitToolSetup () {
		
		super.exitToolSetup ();
		
		// pass settings from setup panel to tool setup chunk and 
		// write out tool setup chunk to blueprint

		toolSetupChunk_.setSetupOrdinal (
					((MorphologyDilateSetupPanel) setupPanel_).getSetupOrdinal ());
		
		((Tool1)toolInstance_).writeToolSetupChunk (toolSetupChunk_);
	}	
	
	
	/**
	 * Builds a single page of alternating text and pictures and hands it to BaseInfoPanel as a
	 * one-item page list.
	 */
	private void createInfoPanel (Tool1 tool, SetupNotifier setupNotifier) {

		JPanel infoPanel = new JPanel ();
		infoPanel.setLayout (new VerticalFlowLayout ());
		
		// The fixed 451 by 560 size is applied only with the custom fonts; with the system font
		// the layout sizes the panel itself.
		if (!ToolSetupSupport.useSystemFont ())
			infoPanel.setPreferredSize (new Dimension (451, 560));
			
		// A read-only, word-wrapping text area with the panel's background acts as a multi-line
		// label.
		JTextArea infoLabel1 = new JTextArea (
								Localizer.getString ("Morph_Setup_Information1"));
		infoLabel1.setEditable (false);
		infoLabel1.setLineWrap (true);
		infoLabel1.setWrapStyleWord (true);
		infoLabel1.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
		if (!ToolSetupSupport.useSystemFont ())
			infoLabel1.setFont (BaseSetupPanel.INFO_FONT);
		else
			infoLabel1.setFont (infoPanel.getFont ());
		
		JPanel imagePanel1 = new JPanel ();
		imagePanel1.setLayout (new BorderLayout ());
		
		Class ownerClass = this.getClass ();
		// The picture is loaded as a resource relative to this class's package.
		ImageIcon icon1 = new ImageIcon (ownerClass.getResource ("images/MorphCloseInfo1.png"));
		
		JLabel imageHolder1 = new JLabel ("");
		imageHolder1.setIcon (icon1);
		
		imagePanel1.add (imageHolder1, BorderLayout.CENTER);
		imagePanel1.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
		// A 30-pixel left inset indents the picture from the text above it.
		imagePanel1.setBorder (new EmptyBorder (0, 30, 0, 0));
		
		JTextArea infoLabel2 = new JTextArea (
								Localizer.getString ("Morph_Dilate_Setup_Information2"));
		infoLabel2.setEditable (false);
		infoLabel2.setLineWrap (true);
		infoLabel2.setWrapStyleWord (true);
		infoLabel2.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
		if (!ToolSetupSupport.useSystemFont ())
			infoLabel2.setFont (BaseSetupPanel.INFO_FONT);
		else
			infoLabel2.setFont (infoPanel.getFont ());
	
		JPanel imagePanel2 = new JPanel ();
		imagePanel2.setLayout (new BorderLayout ());
	
		ImageIcon icon2 = new ImageIcon (ownerClass.getResource (
													"images/MorphDilateInfo.png"));
		JLabel imageHolder2 = new JLabel ("");
		imageHolder2.setIcon (icon2);
	
		imagePanel2.add (imageHolder2, BorderLayout.CENTER);
		imagePanel2.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
		imagePanel2.setBorder (new EmptyBorder (0, 30, 0, 0));

		// Text, picture, text and picture are stacked with 5-pixel gaps between them.
		infoPanel.add (infoLabel1);
		infoPanel.add (Box.createVerticalStrut (5));
		infoPanel.add (imagePanel1);
		infoPanel.add (Box.createVerticalStrut (5));
		infoPanel.add (infoLabel2);
		infoPanel.add (Box.createVerticalStrut (5));
		infoPanel.add (imagePanel2);
			
		ArrayList<JPanel> pages = new ArrayList<JPanel> ();
		pages.add (infoPanel);
		infoPanel_ = new BaseInfoPanel (tool, setupNotifier, pages);
	}

	
		// overrides eventOccurred in ToolSetup, handles a few events, rest are
		// delegated to ToolSetup superclass
		
	public void eventOccurred (SetupEvent event) {
		// Events arrive here with the inner setup panel already built by the constructor.
		MorphologyDilateSetupPanel setupPanel 
											= (MorphologyDilateSetupPanel) setupPanel_;
		// Decides whether the superclass sees the event. It is set only for the two named ports in
		// cases 1 and 2, and always in case 6; other types and other port names pass through.
		boolean handled = false;
		
		switch (event.getType ()) {
		
			// a port has been connected
		case 1:
		{
			// For connect and disconnect events, the event data is the port name.
			String portName = (String) event.getData ();
			if (portName.equals ("Input Image")) {
				// On connect, the panel is reloaded and the ROI and settings buttons enabled only
				// if the port now holds a valid image; otherwise the buttons stay as they were.
				boolean imageOK = isValidImageInPort ();
				if (imageOK) {
					setupPanel.enterPanel ();
					setupPanel.roiRB_.setEnabled (true);
					setupPanel.settingsRB_.setEnabled (true);
				}
				handled = true;
			}
			
			else if (portName.equals ("Tool Origin")) {
				
					// the tool origin changed, so rerun the tool and update the ROIs

				toolInstance_.run ();
				// The tool is rerun before the ROIs are refreshed, so the ROIs are drawn against
				// the new origin.
				setupPanel.imagePanel_.updateROIs ();
				handled = true;
			}
		}
		break;
			
			
			// a port has been disconnected
		case 2:
		{
			String portName = (String) event.getData ();
			if (portName.equals ("Input Image")) {
		
				boolean imageOK = isValidImageInPort ();
				// Disconnecting disables the buttons only when no valid image is left in the port.
				if (!imageOK) {
					setupPanel.roiRB_.setEnabled (false);
					setupPanel.settingsRB_.setEnabled (false);
				}
				handled = true;
			}
			
			else if (portName.equals ("Tool Origin")) {
				
					// the tool origin changed, so rerun the tool and update the ROIs
				
				toolInstance_.run ();
				setupPanel.imagePanel_.updateROIs ();
				handled = true;
			}
		}
		break;
		
			// the tool origin has moved, so make the shape list ROI relative to it
			// and update the shape list port
			
		case 6:
		{
			// For this event the data is the new origin rather than a port name.
			WTOrigin wtOrigin = (WTOrigin) event.getData ();			
			
			BaseImagePanel.PortROI portROI 
						= setupPanel.imagePanel_.getPortROI ("Shape List");			
			if (portROI != null) {
				// Looks up the port behind the shape list ROI so its patched state can be checked.
				int indexOfPort = toolInstance_.indexOfProperty (portROI.getPortName ());
				Port1 port = (Port1) (toolInstance_.getProperty (indexOfPort).
																getProperty ());
			
					// leave the ROI alone if someone is connected to the shape list port
					
				if (!port.isPatched ()) {
					// A shape list port ROI that has no ROI yet is skipped without error.
					ShapeListROI roi = (ShapeListROI)portROI.getROI ();				
					if (roi != null) {
						// The ROI is made relative to the new origin before being written, so the
						// port receives origin-relative shapes.
						roi.makeRelativeTo (wtOrigin);		
						writeShapeListROItoPort (roi);
					}
				}
			}
			// Marked handled even when there is no shape list ROI, so the superclass never sees
			// origin moves.
			handled = true;
		}
		break;	
		
		default:
		break;
		
		}

			// if event wasn't handled above, let super try to handle it
	
		if (!handled)
			super.eventOccurred (event);
	}
	

	/**
	 * Returns true only after the port value is set. It returns false for a null ROI, for a
	 * missing "Shape List" property, or for any exception. setShapeROI reruns the tool only on
	 * true.
	 */
	boolean writeShapeListROItoPort (ShapeListROI roi) {
		boolean success = true;
		
		try {
			
			if (roi != null) {
				String portName = "Shape List";
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty ();
					WTShapeList wtShapeListROI = roi.getShapeList ();
					// The ROI's shape list is wrapped in a VTShapeList, the value type the port is
					// given.
					VTShapeList vtShapeListROI = new VTShapeList (wtShapeListROI);
					port.setValue  (vtShapeListROI);
				}
				else
					success = false;
			}
			else 
				success = false;
		}
		
		catch (Exception e) {
			success = false;
		}
		
		return success;
	}	
	
	
	/**
	 * Implements the button-bar listener. ordinal_ values 0 to 3 match the general, ROI, settings
	 * and display buttons and cards.
	 */
	class MorphologyDilateSetupPanel extends BaseSetupPanel implements ActionListener {
		
		/**
		 * Cleared on each enterPanel so the display table is rebuilt once, the first time the
		 * display card is shown after entry.
		 */
		private boolean displaySetupInitialized_;
		/**
		 * Swapped into outerImagePanel_ in place of imagePanel_ while the settings card is shown.
		 */
		private BaseImagePanel outputImagePanel_;
		/**
		 * While true, the slider and combo listeners neither write ports nor rerun the tool.
		 */
		private boolean initializing_;				
		/**
		 * Index of the current card, 0 to 3; the exit and entry logic both switch on it.
		 */
		private int ordinal_;		
		private JToggleButton generalRB_;
		private JToggleButton roiRB_;
		private JToggleButton settingsRB_;
		private JToggleButton displayRB_;

		private String generalTag_;
		private String roiTag_;
		private String settingsTag_; 
		private String displayTag_;
		private BaseGeneralPane generalPane_;		
		private JSlider iterationsSlider_;
		private JComboBox shapeCombo_;
		/**
		 * Labels in the same order as the combo, passed to updatePatchedStateCombo with the port
		 * value.
		 */
		private String[] shapeComboItems_;
		private BaseDisplayPane displayPanel_;
		/**
		 * Port name to ROI colour, filled by createROIs and shared with the display pane.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color> ();	
		
		
		MorphologyDilateSetupPanel (Tool1 tool, SetupNotifier setupNotifier) {
			super (tool, setupNotifier, false);
			// Set for the whole constructor so control setup does not trigger port writes; cleared
			// at the end.
			initializing_ = true;
			
 			buttonBar_.addActionListener (this);
 			generalRB_ = buttonBar_.addButton (Localizer.getString ("General"), 
					Localizer.getString ("Tool_Setup_GeneralRB_Image_Tooltip"));
			roiRB_ = buttonBar_.addButton (Localizer.getString ("Morph_Setup_ROIRB_Label"), 
									   Localizer.getString ("Morph_Setup_ROIRB_Tooltip"));
			settingsRB_ = buttonBar_.addButton (Localizer.getString 
				("Morph_Setup_SettingsRB_Label"), Localizer.getString ("Morph_Setup_SettingsRB_Tooltip"));
			displayRB_ = buttonBar_.addButton (Localizer.getString ("Display"), 
							   Localizer.getString ("Setup_DisplayRB_Tooltip"));
			
			// The image panel is subclassed so ROI edits are routed back here.
			imagePanel_ = new BaseImagePanel (tool, setupNotifier) {
				
					// image panel informs us when a ROI has changed; only the
					// shape list ROI is written back to its port
				
				protected void roiChanged (BaseImagePanel.PortROI portROI) {
					// Only shape list edits are written back; the tool origin ROI is added as not
					// editable.
					if (portROI.getPortName ().equals ("Shape List"))
						MorphologyDilateSetupPanel.this.setShapeROI (portROI);					
				}
			};
			
			// Must follow the creation of imagePanel_, since it registers the ROI ports on it.
			createROIs ();
			addPanelUpperHalf ();
			
			outputImagePanel_ = new BaseImagePanel (tool, setupNotifier);
			outputImagePanel_.roiEditor_.setImageNameVisible (true);
			outputImagePanel_.setPreferredSize (new Dimension (436, 321));
			
			// These tags name the cards in lowerHalf_ and are passed to cardlayout_.show when a
			// button is pressed.
			generalTag_ = new String ("general");
			roiTag_ = new String ("roi");
			settingsTag_ = new String ("settings");
			displayTag_ = new String ("display");
						
			addPanelLowerHalf ();
			generalPane_ = new BaseGeneralPane (toolInstance_, setupNotifier, 
														true, imagePanel_);
			generalPane_.setVisible (false);
		
				ToolSetupSupport.ToolOutput toolOutput 
									= ToolSetupSupport.createToolOutput 
																(74);
				// The display pane gets the same output description that getToolOutput supplies to
				// the display panel.
				toolOutput = getToolOutput (toolOutput);
				displayPanel_ = new BaseDisplayPane (this, toolOutput);					
				displayPanel_.setSetupROIs (setupROIs_);	
			
			JPanel roiSection = new JPanel ();
			roiSection.setLayout (new VerticalFlowLayout ());
			((VerticalFlowLayout)roiSection.getLayout ()).setAlignment 
														(VerticalFlowLayout.TOP);
			
			JPanel settingsSection = new JPanel ();
			settingsSection.setLayout (new VerticalFlowLayout ());
			((VerticalFlowLayout)settingsSection.getLayout ()).setAlignment 
														(VerticalFlowLayout.TOP);
				
			JPanel iterOuterSection = new JPanel ();
			settingsSection.add (iterOuterSection);
			((FlowLayout)iterOuterSection.getLayout ()).setAlignment 
														 (FlowLayout.LEFT);
			// Negative insets pull the section up and left to line up with the section edges.
			iterOuterSection.setBorder (new EmptyBorder (-5, -7, 0, 0));
			
			JPanel iterSection = new JPanel ();
			iterOuterSection.add (iterSection);
			((FlowLayout)iterSection.getLayout ()).setAlignment 
															(FlowLayout.LEFT);
			Font borderPlainFont = iterOuterSection.getFont ();
			if (! ToolSetupSupport.useSystemFont ())
				borderPlainFont = PLAIN_FONT;	
			iterSection.setBorder (
						BorderFactory.createTitledBorder (
										BorderFactory.createEtchedBorder (),
										Localizer.getString ("Morph_Number_Iterations"),
										TitledBorder.LEFT, 
										TitledBorder.TOP, 
										borderPlainFont, 
										Color.BLACK));
					
			iterSection.setToolTipText (Localizer.getString 
						("Morph_Number_Iterations_Tooltip"));
			// Range 0 to 20. enterPanel clamps larger port values to 20 before setting the slider.
			iterationsSlider_ = new JSlider (0, 20);	
			iterationsSlider_.setUI (new BaseSetupPanel.SetupSliderUI (iterationsSlider_));	
			if (!ToolSetupSupport.useSystemFont ())
				iterationsSlider_.setPreferredSize (new Dimension (230, 50)); 
			else
				iterationsSlider_.setPreferredSize (new Dimension (260, 50));
			// With a spacing of 2, turning labels on produces labels 0, 2, up to 20, which are
			// refonted below when the custom fonts are used.
			iterationsSlider_.setMajorTickSpacing (2);
			iterationsSlider_.setPaintLabels (true);
			iterationsSlider_.setPaintTicks (true);
			if (! ToolSetupSupport.useSystemFont ()) {
				Dictionary table = iterationsSlider_.getLabelTable ();
				Enumeration labels = table.elements ();
				while (labels.hasMoreElements ()) {
					JLabel label = (JLabel)labels.nextElement ();
					label.setFont (PLAIN_FONT);		
				}
			}
			iterationsSlider_.addChangeListener (new ChangeListener () {
				public void stateChanged (ChangeEvent e) {
					// Writes only when the user releases the thumb and not during initialization,
					// so dragging does not rerun the tool at every step.
					if (!iterationsSlider_.getValueIsAdjusting () &&
						!initializing_)						
						setNumIterations ();
				}			
			});	
			iterSection.add (iterationsSlider_);
			
			// shape combo box
			JPanel shapeSection = new JPanel ();
			shapeSection.setBorder (new EmptyBorder (0, -4, 0, 0));
			settingsSection.add (shapeSection);
			((FlowLayout)shapeSection.getLayout ()).setAlignment 
															(FlowLayout.LEFT);
			JLabel shapeLabel 
				= new JLabel (Localizer.getString ("Morph_Setup_Shape_Label"));
			if (!ToolSetupSupport.useSystemFont ())		
				shapeLabel.setFont (PLAIN_FONT);
			shapeLabel.setToolTipText (Localizer.getString 
										("Morph_Setup_Shape_Tooltip"));
			shapeSection.add (shapeLabel);
			// The order here fixes the port value: setMorphShape writes index 0 for square and 1
			// for octagon.
			Vector<String> shapes = new Vector<String> ();
			shapes.add (Localizer.getString ("Morph_Setup_Shape_Square"));
			shapes.add (Localizer.getString ("Morph_Setup_Shape_Octagon"));						
			shapeCombo_ = new JComboBox (shapes);
			if (!ToolSetupSupport.useSystemFont ())		
				shapeCombo_.setPreferredSize (new Dimension (125, 18));
			if (!ToolSetupSupport.useSystemFont ())		
				shapeCombo_.setFont (PLAIN_FONT);
			
			shapeCombo_.addActionListener (new ActionListener() {							
				public void actionPerformed (ActionEvent e) {
					if (!initializing_)
						setMorphShape ();
				}
			});	
			
			// Must list the same labels in the same order as the combo model above.
			shapeComboItems_ = new String [2];
			shapeComboItems_ [0] =  Localizer.getString ("Morph_Setup_Shape_Square");
			shapeComboItems_ [1] =  Localizer.getString ("Morph_Setup_Shape_Octagon");
			shapeSection.add (shapeCombo_);			
			
			// Each section is registered under its tag so actionPerformed can show it by name.
			lowerHalf_.add (generalPane_, generalTag_);			
			lowerHalf_.add (roiSection, roiTag_);
			lowerHalf_.add (settingsSection, settingsTag_);
			lowerHalf_.add (displayPanel_, displayTag_);			
			
			// From here on, user changes to the slider and combo reach the ports.
			initializing_ = false;
		}
		
		public void toolCreated () {
			super.toolCreated ();
			// Display defaults are taken from the tool after the base class has handled creation.
			displayPanel_.setDefaults (toolInstance_);
		}
		
		/**
		 * Runs exitCardPanel with the old ordinal first, so if the settings card was showing, the
		 * input image panel is restored before the stored ordinal replaces it.
		 */
		void setSetupOrdinal (int ordinal) {
			
			exitCardPanel ();
			ordinal_ = ordinal;
		}
		
		
		int getSetupOrdinal () {
			return ordinal_;
		}		
		
		
		public void imageChanged (int toolExecutionState) {	
				
			// After the base update, a valid input image is loaded into the image panel and the
			// current card is refreshed; otherwise the panel falls back to the general card.
			super.imageChanged (toolExecutionState);			
			boolean imageOK = MorphologyDilateSetup.this.isValidImageInPort ();
			if (imageOK) {						
				// Any failure while reading the image skips the image update and the button
				// enabling, but the card refresh below still runs.
				try	{			
						// update the image in the image panel
					
					String imagePortName = "Input Image";
					PropertyReference imagePropRef 
										= toolInstance_.getProperty (imagePortName);
					Port1 imagePort = (Port1) imagePropRef.getProperty ();		
					VTImage vtImage 
						= (VTImage) imagePort.getValue ();
					WTImage wtImage = 
						(WTImage)vtImage.getAsWTBase ();
					
					imagePanel_.updateImage (wtImage);	
					
					// The flag is raised around the enabling so no listener writes to a port
					// meanwhile.
					initializing_ = true;					
					roiRB_.setEnabled (true);
					settingsRB_.setEnabled (true);
					initializing_ = false;
				}
				catch (Exception e) {
				}
				
					// refresh the content based on which card panel
					// is currently showing
				
				BaseImagePanel.PortROI portROI = null;
				// The general card (0) has no case and needs no refresh here.
				switch (ordinal_) {
					
					case 1:
						imagePanel_.updateROIs ();
						
						try {
							imagePanel_.roiEditor_.setWatermarkVisible (false);
							portROI = imagePanel_.getPortROI ("Shape List");
							// Missing shape list extents are handled through the catch below,
							// which reports the message.
							if (!imagePanel_.roiEditor_.areROIExtentsValid (
																portROI.getROI ())) {
								roiOffImage ("Shape List", 
												MorphologyDilateSetup.this, 1);						
							}
						}
						catch (Exception e) {
							displayErrorMessage (e.getMessage ());		
						}
					break;
					
					case 2:
						try {
							imagePanel_.roiEditor_.setWatermarkVisible (false);
							portROI = imagePanel_.getPortROI ("Shape List");
							if (!imagePanel_.roiEditor_.areROIExtentsValid (
																portROI.getROI ())) {
								roiOffImage ("Shape List", 
												MorphologyDilateSetup.this, 1);						
							}
						}
						catch (Exception e) {
							displayErrorMessage (e.getMessage ());		
						}
						
						// The settings card also shows the output image, so it is reloaded after
						// the ROI check.
						showOutputImageValues ();
					break;
					
					// The display card refreshes port values and ROIs using the last execution
					// state.
					case 3:
						displayPanel_.updatePortValues ();
						displayPanel_.updateROIs (toolExecutionState_);
						imagePanel_.updateROIs ();	
						imagePanel_.roiEditor_.setWatermarkVisible (false);	
					
						break;			
				}
			}
			else {

					// no valid image; the ROI and settings panels are unavailable
				
				exitCardPanel ();
				ordinal_ = 0;
				roiRB_.setEnabled (false);
				settingsRB_.setEnabled (false);
			}
		}		
		

		protected void setToolInstance (Runnable1 tool) {	
			
			super.setToolInstance (tool);
			// Both sub-panels hold their own tool reference, so each must be given the new
			// instance.
			generalPane_.setToolInstance (tool);
			outputImagePanel_.setToolInstance (tool);
		}
		
		
		/**
		 * Each button exits the current card using the old ordinal, stores the new ordinal, enters
		 * the new card, and only then shows it in the card layout.
		 */
		public void actionPerformed (ActionEvent event) {
			Object source = event.getSource ();
				
			if (source == generalRB_) {
				exitCardPanel ();
				ordinal_ = 0;
				enterCardPanel ();
	 			cardlayout_.show (lowerHalf_, generalTag_);
			}
			else if (source == roiRB_) {
				exitCardPanel ();
				ordinal_ = 1;
				enterCardPanel ();				
	 			cardlayout_.show (lowerHalf_, roiTag_);	
			}
			else if (source == settingsRB_) {
				exitCardPanel ();
				ordinal_ = 2;
				enterCardPanel ();					
	 			cardlayout_.show (lowerHalf_, settingsTag_);	 							}
			else if (source == displayRB_) {
				exitCardPanel ();
				ordinal_ = 3;				
				enterCardPanel ();					
	 			cardlayout_.show (lowerHalf_, displayTag_);	 		
			}
		}
		
		
		/**
		 * Hides every active ROI, then shows and sets up what the new card needs. Where the
		 * floating panel is showing another editor, this card's image panel is floated in its
		 * place.
		 */
		private void enterCardPanel () {
			
				// hide all ROIs by default
			
			BaseImagePanel.PortROI portROI = null;
			for (int i = 0; i < imagePanel_.activeROIPorts_.size (); i++) {
				portROI = imagePanel_.activeROIPorts_.get (i);
				portROI.setVisible (false);
			}	
			
		
			// A single shared Floatable is checked to see whether a floating panel shows another
			// editor.
			Floatable floatable = Floatable.getInstance ();
			
				// enter new panel based on user selection
			
			switch (ordinal_) { 
			
				// card panel will show the general orientation; shape list ROI
				// is not editable and there is no active list ROI
				
				case 0:
				
					// The general card always shows the tool origin ROI and shows the shape list
					// as not editable.
					portROI = imagePanel_.getPortROI ("Tool Origin");					
					if (portROI != null) {
						portROI.setVisible (true);
					}
					portROI = imagePanel_.getPortROI ("Shape List");
					
					// The active list is unlocked before it is cleared, since the ROI card leaves
					// it locked.
					imagePanel_.roiEditor_.setActiveListROILocked (false);
					if (portROI != null) {
						portROI.setEditable (false);
					}
					imagePanel_.roiEditor_.setActiveListROI (null);
					if (floatable.isVisible () && 
						floatable.getPanel () != imagePanel_.roiEditor_) {
						imagePanel_.floatSelf ();
					}
					try {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						
						portROI = imagePanel_.getPortROI ("Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid (
																portROI.getROI ())) {
							roiOffImage ("Shape List", 
												MorphologyDilateSetup.this, 1);						
						}
					}
					catch (Exception e) {
							String errMsg = e.getMessage ();
							displayErrorMessage (errMsg);	
					}
					
					
				break;
	
				// card panel will show the edit panel for the shape list ROI
				case 1:						
				
					// show the tool origin ROI only if it's non-zero
					
					portROI = imagePanel_.getPortROI ("Tool Origin");	
					if (portROI != null) {
						portROI.setVisible (showToolOriginValue ());
					}
					
					portROI = imagePanel_.getPortROI ("Shape List");
					if (portROI != null) {
						portROI.setVisible (true);
						// The shape list becomes the active, locked list ROI so the editor works
						// on it alone.
						portROI.setEditable (true);	
						imagePanel_.roiEditor_.setActiveListROI (
												(ShapeListROI)portROI.getROI ());
						imagePanel_.roiEditor_.setActiveListROILocked (true);
					}
												
					// running the tool may report the ROI being off the image
					try {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						
						// The tool is rerun before the ROIs are refreshed; a failure is passed to
						// checkForROIOffImage.
						toolInstance_.run ();
						imagePanel_.updateROIs ();					
					}
					catch (Exception e) {
						checkForROIOffImage (e, "Shape List",
											 MorphologyDilateSetup.this);	
					}
					if (floatable.isVisible () && 
							floatable.getPanel () != imagePanel_.roiEditor_) {
							imagePanel_.floatSelf ();
					}
					break;
				
				// card panel will show output image, no active list ROI
				
				case 2:						
					// Clears the active list, then swaps the output image panel in for the input
					// panel. validate and repaint make the upper half lay out the new child.
					imagePanel_.roiEditor_.setActiveListROILocked (false);
					imagePanel_.roiEditor_.setActiveListROI (null);	
					outerImagePanel_.remove (imagePanel_);
					outerImagePanel_.add (outputImagePanel_);	
	
					upperHalf_.validate ();
					upperHalf_.repaint ();

					try {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						
						// Runs the tool so the output image shown next is current.
						toolInstance_.run ();					
					}
					catch (Exception e) {
						checkForROIOffImage (e, "Shape List",
											 MorphologyDilateSetup.this);	
					}		
					showOutputImageValues ();
					
					if (floatable.isVisible () && 
							floatable.getPanel () != outputImagePanel_.roiEditor_) {
							outputImagePanel_.floatSelf ();
					}
					
					// Deferred with invokeLater so the notification fires after the current event
					// has finished.
					SwingUtilities.invokeLater (new Runnable  () {
						public void run () {
							setupNotifier_.fireNotification (
										14, 
										this, outputImagePanel_.roiEditor_);															
						}
					});			
				break;
				
				// card panel will show the card layout displayPanel_,
				// showing both current values in the displayPanel_ table
				// and the image in the image panel
			
				case 3:
					
						// Builds the table only the first time the display card is shown after
						// enterPanel.
						if (!displaySetupInitialized_) {										
							displayPanel_.updateTable (toolInstance_);
							displaySetupInitialized_ = true;
						}						
					displayPanel_.updatePortValues ();
					displayPanel_.updateROIs (toolExecutionState_);
					imagePanel_.updateROIs ();	
					if (floatable.isVisible () && 
							floatable.getPanel () != imagePanel_.roiEditor_) {
							imagePanel_.floatSelf ();
					}

					try {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						portROI = imagePanel_.getPortROI ("Shape List");
						if (!imagePanel_.roiEditor_.areROIExtentsValid (portROI.getROI ())) {
							roiOffImage ("Shape List", 
											MorphologyDilateSetup.this, 1);						
						}
					}
					catch (Exception e) {
							String errMsg = e.getMessage ();
							displayErrorMessage (errMsg);	
					}
				break;				
			}
		}
		
		
		/**
		 * Only the settings card changes the upper half. Leaving it restores the input image
		 * panel, sends the notification with the input editor and reloads the input image values.
		 */
		private void exitCardPanel () {
			
				// leaving the settings panel puts the input image panel back
			
			switch (ordinal_) { 
				
				case 2:
					outerImagePanel_.remove (outputImagePanel_);
					outerImagePanel_.add (imagePanel_);	
					setupNotifier_.fireNotification (14, 
														this, imagePanel_.roiEditor_);					
					upperHalf_.validate ();
					upperHalf_.repaint ();
					showImageValues ();
				break;			
			}
		}
		
		/**
		 * Reloads all controls from the ports with initializing_ raised, then clicks the button
		 * for the stored card, which enters that card.
		 */
		public void enterPanel () {	
			
			initializing_ = true;	
			
			// the display panel table will be updated 
			// the next time the display card panel is shown
			
			displaySetupInitialized_ = false;
			
			super.enterPanel ();
			showImageValues ();
		
			boolean imageOK = MorphologyDilateSetup.this.isValidImageInPort ();													
			// The default shape list ROI is shown once for a new tool; newTool_ is cleared only
			// when displayDefaultROI returns true, so a failed attempt is tried again on the next
			// entry.
			if (newTool_) {
				try {
					String portName = "Shape List";
					
					if (setupPanel_.displayDefaultROI (portName, MorphologyDilateSetup.this)) {
						newTool_ = false;
					}
				}
				catch (Exception ex) {
					setupPanel_.displayErrorMessage (ex.getMessage ());
				}
			}
		
			// value for the number iterations passed in through the port, set it
			// on the slider
			
			try {		
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty ();
					VTInteger vtLevel = (VTInteger)port.getValue ();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase ();
					
					// keep the value within the slider maximum
					int number = wtLevel.getVal ();
					// For example, a port value of 25 shows 20 on the slider. The port keeps 25,
					// because initializing_ stops the listener from writing the clamped value
					// back.
					if (number > 20)
						number = 20;					
					iterationsSlider_.setValue (number);
					// The slider's patched state follows whether another tool feeds this port.
					updatePatchedState (iterationsSlider_, port.isPatched ());
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage (ex.getMessage ());
			}
			
			// morphology shape, highlight appropriate setting of combo 
			try {		
				String portName = "Morphology Shape";
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty ();
					VTInteger vtLevel = (VTInteger)port.getValue ();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase ();
					// The combo is updated from the port's integer, the patched state and the item
					// labels.
					updatePatchedStateCombo (shapeCombo_, port.isPatched (), 
												 wtLevel.getVal (), shapeComboItems_);
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage (ex.getMessage ());
			}
			generalPane_.enterPanel ();
			
				// toggle the appropriate radio button; without a valid image
				// only the general panel is available

			if (!imageOK) {
				ordinal_ = 0;
				roiRB_.setEnabled (false);
				settingsRB_.setEnabled (false);
			}
			else {
				roiRB_.setEnabled (true);
				settingsRB_.setEnabled (true);
			}
			
			// doClick runs actionPerformed at once, so the chosen card is entered while
			// initializing_ is still true.
			switch (ordinal_) {
			
				case 0:
					generalRB_.doClick ();
				break;
				
				case 1:
					roiRB_.doClick ();
				break;
				
				case 2:
					settingsRB_.doClick ();
				break;
				
				case 3:
					displayRB_.doClick ();
				break;
			}		
			
			initializing_ = false;
		}
		
		
		public void exitPanel () {				
			super.exitPanel ();
			// The general pane is exited after the base panel, then listeners are told the panel
			// has closed.
			generalPane_.exitPanel ();	
			
			setupNotifier_.fireNotification (4, this);
		}
		
					
		/**
		 * Registers the two ROI ports on the image panel and records the same colours in
		 * setupROIs_ for the display pane.
		 */
		private void createROIs () {
			
			// tool origin ROI is not editable
			imagePanel_.addROIPortName ("Tool Origin", false, Color.RED);
			setupROIs_.put ("Tool Origin", Color.RED);
			
				// create shape list ROI
				
			imagePanel_.addROIPortName ("Shape List", true, Color.ORANGE);	
			
			setupROIs_.put ("Shape List", Color.ORANGE);
			
			BaseImagePanel.PortROI portROI 
						= imagePanel_.getPortROI ("Shape List");
			if (portROI != null) {
			portROI.setToolTipText (
								Localizer.getString ("Morph_Setup_ROI_Tooltip"));
			}
		}
		
		
		/**
		 * Returns true when the origin port has a non-zero x, y or angle; for example, x 0, y 0
		 * and angle 0 gives false. A missing port or any exception gives false, the latter with a
		 * message.
		 */
		private boolean showToolOriginValue () {			
			
			boolean showToolOrigin = false;
			
			try {			
					
					// tool origin for relative paths
				
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty (originPortName);
				if (originPropRef != null) {
					Port1 originPort = (Port1) originPropRef.getProperty ();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue ();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase ();
					if (wtOrigin.getPoint ().getX () != 0 || wtOrigin.getPoint ().getY () != 0 || 
						wtOrigin.getAngle () != 0)
						showToolOrigin = true;
				}
			}
			catch (Exception ex) {
				displayErrorMessage (ex.getMessage ());
			}
			
			return showToolOrigin;
		}
		
	
			// writes the shape list ROI to its port and reruns the tool
			
		private void setShapeROI (BaseImagePanel.PortROI portROI) {
			try {
				ShapeListROI roi = (ShapeListROI)portROI.getROI ();
				// The tool is rerun only when the ROI was actually written to the port.
				if (writeShapeListROItoPort (roi)) {
					imagePanel_.roiEditor_.setWatermarkVisible (false);
					toolInstance_.run ();	
				}
			}
			catch (Exception e) {
				checkForROIOffImage (e, "Shape List",
									 MorphologyDilateSetup.this);	
			}
		}
		
		
		/**
		 * Loads the output port's image into the output panel; on any failure the panel is cleared
		 * with null and the message shown.
		 */
		private void showOutputImageValues () {
			
			try				{				
				
				// update the image in the output image panel
			
				String imagePortName = "Output Image";
				PropertyReference imagePropRef 
									= toolInstance_.getProperty (imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty ();		
				VTImage vtImage 
					= (VTImage) imagePort.getValue ();
				WTImage wtImage = 
					(WTImage)vtImage.getAsWTBase ();
				
				outputImagePanel_.updateImage (wtImage);	
			}
			catch (Exception ex) {
				
				outputImagePanel_.updateImage (null);
				displayErrorMessage (ex.getMessage ());
			}
		}	
		
		
		/**
		 * Writes the slider value to the iterations port, then reruns the tool and reloads the
		 * output image. If the run fails and checkForROIOffImage returns true, the output image is
		 * still refreshed.
		 */
		private void setNumIterations () {

			try {	
					// value from the slider, set it as the value
					// for the iterations port
					
				String portName = "Number of Iterations";
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty ();
					int num = iterationsSlider_.getValue ();
					port.setValue (new VTInteger (num));	
					if (!initializing_) {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						toolInstance_.run ();	
						showOutputImageValues ();
					}
				}
			}
			catch (Exception e) {
				if (checkForROIOffImage (e, "Shape List",
								 MorphologyDilateSetup.this)) {	
					showOutputImageValues ();
				}
			}
		}		
		
			/**
			 * Writes the combo's selected index to the shape port (0 for square, 1 for octagon),
			 * then reruns the tool and refreshes the output the same way as setNumIterations.
			 */
			private void setMorphShape () {

			try {	
					// selected index from the combo, set it as the value
					// for the morphology shape port
					
				String portName = "Morphology Shape";
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty ();
					int selectedIndex = shapeCombo_.getSelectedIndex ();
					port.setValue (new VTInteger (selectedIndex));	
					if (!initializing_) {
						imagePanel_.roiEditor_.setWatermarkVisible (false);
						toolInstance_.run ();	
						showOutputImageValues ();
					}
				}
			}
			catch (Exception e) {
				if (checkForROIOffImage (e, "Shape List",
								 MorphologyDilateSetup.this)) {	
					showOutputImageValues ();
				}
			}
		}
	}
}
