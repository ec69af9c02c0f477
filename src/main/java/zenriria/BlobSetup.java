/*
 * Provides the setup user interface for a blob-finding vision tool: an information page plus a
 * four-tab panel (general, search, filter, display) whose Swing controls read and write the tool's
 * named ports and rerun the tool to preview blobs on an image. BlobSetup owns the tool-level
 * lifecycle, saving the selected tab through a custom setup chunk, and routes port and origin
 * events to BlobSetupPanel, which holds all control state. BlobImagePanel_ reports ROI edits and
 * blob selection back into that panel. A shared initializing_ flag silences listeners while
 * controls are filled programmatically. findBlobs temporarily forces output lists on and filter
 * enables off for a preview run, then restores the user's values so the panel can colour each blob
 * pass or fail itself.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.NotSettableException;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ListROI;
import roieditor.ShapeListROI;

import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTShapeList;
import vdcomm.WTSize;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VTShapeList;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Tool-level setup object: the constructor prepares the number format, the info page and the
 * BlobSetupPanel, and enterToolSetup/exitToolSetup move the remembered tab index between the
 * tool's stored setup chunk and that panel. eventOccurred handles the port and origin
 * notifications that concern the blob panel and passes every other event to the base class.
 */
public class BlobSetup extends BaseToolSetup {

	/**
	 * Shared formatter for every numeric text field and label in the panels; its pattern is also
	 * handed to formatTextToDecimal when user text is parsed. The pattern keeps up to seven
	 * fraction digits and drops trailing zeros, so 12.5 shows as "12.5", 3.0 as "3" and 1/3 as
	 * "0.3333333".
	 */
	DecimalFormat numberFormat_ = new DecimalFormat("######0.#######"); //$NON-NLS-1$
	/**
	 * Static instance at the outer level; BlobSetupPanel declares its own field of the same name,
	 * so code inside that inner class reads its own field instead.
	 */
	private static ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
	
	/**
	 * BlobSetup constructor.  Initializes this derived BaseToolSetup.
	 * 
	 * @param tool Tool1 
	 * @param setupNotifier SetupNotifier 
	 */
	protected BlobSetup(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);

		// With grouping off, 1234567 is shown as "1234567" rather than with separators, so field
		// text carries no separators when it is later read back.
		numberFormat_.setGroupingUsed(false);
		// getDecimalFormatSymbols hands back a copy, so the localized infinity and NaN strings
		// only take effect once the modified symbols are set back on the format; formatting
		// Double.NaN then yields the localized text.
		DecimalFormatSymbols symbols = numberFormat_.getDecimalFormatSymbols();
		symbols.setInfinity(Localizer.getString("Infinity")); //$NON-NLS-1$
		symbols.setNaN(Localizer.getString("NaN")); //$NON-NLS-1$
		numberFormat_.setDecimalFormatSymbols(symbols);

		// Both panels end up in inherited fields (infoPanel_, setupPanel_) that the rest of this
		// class casts and uses.
		createInfoPanel(tool);
		setupPanel_ = new BlobSetupPanel(tool, setupNotifier);
	}

	/**
	 * Declares the tool's output ports on the supplied descriptor and returns that same object, so
	 * a freshly created descriptor can be filled in one expression, as the panel constructor does.
	 * Besides the four named ports it marks the descriptor as having a success port, and the area
	 * list port is told to ignore its default display value.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		toolOutput.addPort("Passed", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput.addPort("Output Blob List", DataType.kBlobList, true, 2); //$NON-NLS-1$
		toolOutput.addPort("Output Origin Relative To RWC", DataType.kOrigin, true, 2); //$NON-NLS-1$
		ToolSetupSupport.ToolOutputPort outputAreaPort = toolOutput.addPort("Output Area List", DataType.kRealList, false); //$NON-NLS-1$
		outputAreaPort.setIgnoreDefaultDisplayValue(true);
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}
	
	/**
	 * Creates a new ToolSetupChunk_ and lets the tool fill it from its stored setup, then hands
	 * the saved tab index to the panel before the base class entry runs, so the index is already
	 * in place when enterPanel's closing switch clicks the matching tab button.
	 */
	void enterToolSetup() {
		
		//load this current tool's ToolSetupChunk and pass it to the tool setup panel instance
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		BlobSetupPanel panel = (BlobSetupPanel)setupPanel_;
		panel.setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

		super.enterToolSetup();
	}


	void exitToolSetup() {

		// The base exit runs first, then the panel's current tab index is copied into the chunk
		// and written to the tool. toolSetupChunk_ is only created in enterToolSetup, so this
		// method relies on a preceding entry.
		super.exitToolSetup();
		
		//load the current tool setup panel's ToolSetupChunk and pass it to the current tool instance
		BlobSetupPanel panel = (BlobSetupPanel)setupPanel_;
		toolSetupChunk_.setSetupOrdinal(panel.getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	
	/*----------------------------------------------
	|
	|	Info Panel
	|
	-----------------------------------------------*/
	private void createInfoPanel(Tool1 tool) {

		// Builds the information page: a read-only wrapping text area above a picture, separated
		// by 15-pixel struts, in a vertical flow layout.
		infoPanel_ = new BaseSetupPanel(tool, setupNotifier_);
		infoPanel_.setLayout(new VerticalFlowLayout());


		// A non-editable JTextArea with line and word wrapping serves as a multi-line label, so
		// long localized text wraps at word boundaries instead of being cut off.
		JTextArea infoLabel = new JTextArea(Localizer.getString("Blob_Setup_Information")); //$NON-NLS-1$
		infoLabel.setEditable(false);
		infoLabel.setLineWrap(true);
		infoLabel.setWrapStyleWord(true);
		infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		// The fixed INFO_FONT is used unless the system font is requested, in which case the text
		// area takes the info panel's own font.
		if (!ToolSetupSupport.useSystemFont())
			infoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			infoLabel.setFont(infoPanel_.getFont());
		
		JPanel graphicPanel = new JPanel();
		graphicPanel.setLayout(new BorderLayout());
		Class thisClass = getClass();
		// The image is resolved with Class.getResource, so the path is relative to this class's
		// package on the classpath.
		ImageIcon icon = new ImageIcon(thisClass.getResource("images/blobinfo.png"));  //$NON-NLS-1$
		JLabel graphicHolder = new JLabel("");  //$NON-NLS-1$
		graphicHolder.setIcon(icon);
		graphicPanel.add(graphicHolder, BorderLayout.CENTER);
		graphicPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		
		infoPanel_.add(Box.createVerticalStrut(15));
		infoPanel_.add(infoLabel);
		infoPanel_.add(Box.createVerticalStrut(15));
		infoPanel_.add(graphicPanel);

		infoPanel_.setName(Localizer.getString("Tool_Setup_Info")); //$NON-NLS-1$
	}


	
	/*----------------------------------------------
	|
	|	eventOccurred()
	|
	-----------------------------------------------*/
	/**
	 * eventOccured handles events or notifications that affect the contents of any or 
	 * all of the setup panel tabs.
	 * 
	 * @param event SetupEvent
	 */
	public void eventOccurred(SetupEvent event) {

		// handled records whether a case fully dealt with the event; any event left unhandled,
		// including type 1 and 2 events for other port names and all other types, is forwarded to
		// the base class at the end.
		boolean handled = false;

		BlobSetupPanel setupPanel = (BlobSetupPanel) setupPanel_;

		// Event types are plain integers here; for types 1 and 2 the event data is a port name,
		// and for type 6 it is a WTOrigin.
		switch (event.getType()) {
			case 1 :
				String portName = (String) event.getData();
				if (portName.equals("Input Image")) //$NON-NLS-1$
				{	
					// Only when the new input image is valid is the panel re-entered, reloading
					// every control from the ports, and the search and filter tab buttons enabled
					// again.
					boolean imageOK = BlobSetup.this.isValidImageInPort();
					if (imageOK) {
						setupPanel.enterPanel();
						setupPanel.searchRB_.setEnabled(true);
						setupPanel.filterOutRB_.setEnabled(true);
					}
					handled = true;
				}
				else if (portName.equals("Tool Origin")) //$NON-NLS-1$
				{
					// An origin change moves the search area, so blobs are searched again, but
					// only once enterPanel has fetched the shape list ROI.
					if (setupPanel.shapeListROI_ != null) {
						setupPanel.findBlobs();
					}

					handled = true;
				}
				
				// Runs for every type 1 event whatever the port name: while the general tab
				// (ordinal 0) is shown, no list ROI stays active in the editor.
				if (setupPanel.ordinal_ == 0) {
					setupPanel.imagePanel_.roiEditor_.setActiveListROI(null);
				}

				break;

			case 2 :
				portName = (String) event.getData();
				if (portName.equals("Input Image")) //$NON-NLS-1$
				{
					boolean imageOK = BlobSetup.this.isValidImageInPort();
					// For type 2 an invalid image disables the search and filter tab buttons; a
					// valid one leaves them as they are. ordinal_ is not changed here, unlike in
					// enterPanel and imageChanged.
					if (!imageOK) {
						setupPanel.searchRB_.setEnabled(false);
						setupPanel.filterOutRB_.setEnabled(false);
					}
					handled = true;
				}
				else if (portName.equals("Tool Origin")) //$NON-NLS-1$
				{
					if (setupPanel.shapeListROI_ != null) {
						setupPanel.findBlobs();
					}
					handled = true;
				}
				break;


			case 6 :
				WTOrigin wtOrigin = (WTOrigin) event.getData();
				// Only relevant when the image panel tracks a Shape List ROI; the port is found by
				// index from the ROI's port name and fetched through the property list.
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
				if (portROI != null) {

					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					// A patched Shape List port gets its value from elsewhere, so the ROI is
					// rebased onto the new origin and written back only when the port is unpatched
					// and the ROI exists; otherwise handled stays false and the base class sees
					// the event.
					if (!port.isPatched()) {
						if (setupPanel.shapeListROI_ != null) {
							setupPanel.shapeListROI_.makeRelativeTo(wtOrigin);
							writeShapeListROItoPort(setupPanel.shapeListROI_);
							handled = true;
						}
					}
				}
				break;

			
			default : 
				break;
		}

		if (!handled)
			super.eventOccurred(event);
	}

	/**
	 * Copies the shapes of the given ROI into the tool's Shape List port by wrapping its
	 * WTShapeList in a VTShapeList. Any exception, such as a missing port or a rejected value, is
	 * swallowed, leaving the port as it was. Called when the origin moves and when the user edits
	 * the shape list in the image panel.
	 */
	void writeShapeListROItoPort(ShapeListROI shapeListROI)
	{
		String shapelistPortName = "Shape List"; //$NON-NLS-1$
		try {

			PropertyReference shapelistPortRef = toolInstance_.getProperty(shapelistPortName);
			Port1 shapelistPort = (Port1)shapelistPortRef.getProperty();

			WTShapeList wtShapeList = shapeListROI.getShapeList();
			VTShapeList vtShapeList = new VTShapeList(wtShapeList);
			shapelistPort.setValue(vtShapeList);
		} catch (Exception e) {}
	}

	
	/*----------------------------------------------
	|
	|	BlobSetupPanel
	|
	-----------------------------------------------*/
	class BlobSetupPanel extends BaseSetupPanel implements ActionListener, AdjustmentListener, FocusListener {

		/**
		 * BlobSetupPanel holds all control state for the four tabs and keeps it in step with the
		 * tool's ports: entering loads controls from ports, control events write ports and rerun
		 * the tool, and leaving restores the output enables. This consoleUtils_ hides the outer
		 * static field of the same name and supplies the text and number conversion for range
		 * fields and labels.
		 */
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();


		/**
		 * Guard flag raised while controls are filled or adjusted programmatically;
		 * actionPerformed, adjustmentValueChanged, focusLost, findBlobs and updateOutputOrigin
		 * return at once while it is true. getThresholdRangeUsed and getFixedThresholdRange raise
		 * it and then clear it on return whatever its earlier value, so callers that need it to
		 * stay raised must set it again afterwards, as enterPanel does.
		 */
		private boolean initializing_;
		/**
		 * False after each enterPanel; the display tab builds its port table on its first visit
		 * and sets this so later visits only refresh values.
		 */
		private boolean displaySetupInitialized_;
		/**
		 * The four output-list flags hold the user's checkbox choices. findBlobs and the display
		 * pane force some of these outputs on for a preview run, and restoreOutputs writes these
		 * flags back to the ports afterwards and on exit.
		 */
		private boolean blobListEnabled_;
		private boolean areaListEnabled_;
		private boolean heightWidthListEnabled_;
		private boolean centroidListEnabled_;
		/**
		 * Filter enables mirror the Enable Area/Width/Height Filter ports. They decide which
		 * checks updateStateList applies and which values findBlobs writes back after its preview
		 * run switched the filters off.
		 */
		private boolean areaFilterEnabled_;
		private boolean widthFilterEnabled_;
		private boolean heightFilterEnabled_;
		/**
		 * True when Output Origin Type is anything other than 2; while set, filter changes call
		 * updateOutputOrigin, which reruns the tool before finding blobs.
		 */
		private boolean outputOriginEnabled_;
		/**
		 * Angle combo index saved when the origin output is unticked, so ticking it again
		 * reselects the same index; starts at 0.
		 */
		private int previousOutputOriginValue_ = 0;
		/**
		 * Set by any search-tab change, threshold slider release or shape list edit. When the
		 * filter tab is opened with origin output enabled, a set flag triggers one
		 * updateOutputOrigin and is then cleared; exitPanel also clears it.
		 */
		private boolean searchModified_;
		/**
		 * Whether the tool has run since enterPanel. Opening the search or filter tab reruns
		 * findBlobs while it is false, and exitPanel only reruns the tool when it is true.
		 */
		private boolean hasRun_;

		// panel buttons
		private JToggleButton generalRB_;
		private JToggleButton searchRB_;
		private JToggleButton filterOutRB_;
		private JToggleButton displayRB_;

		/**
		 * The Shape List ROI taken from the image panel in enterPanel; null until then or when the
		 * image panel has none, and each use checks for that.
		 */
		private ShapeListROI shapeListROI_;

		/**
		 * Card names under which the four tab panes are added to lowerHalf_; cardlayout_.show uses
		 * the same strings to switch panes.
		 */
		private String generalTag_;
		private String trainTag_;
		private String filterTag_;
		private String displayTag_;		
		/**
		 * Index of the visible tab: 0 general, 1 search, 2 filter, 3 display. It is saved in and
		 * restored from the setup chunk, and findBlobs reads it to decide whether filters stay
		 * active during its run.
		 */
		private int ordinal_;

		private JCheckBox inRangeBlobsCB_;
		private JCheckBox excludeBorderBlobsCB_;
		private JCheckBox fillBlobHolesCB_;
		private JComboBox threshTypeCombo_;
		/**
		 * Labels in the same order as threshTypeCombo_, handed to updatePatchedStateCombo; the
		 * array index equals the Grey Level Threshold Type value.
		 */
		private String [] threshTypeComboItems_;
		private JPanel thresholdRangePanel_;
		private RangeScrollBar thresholdRangeScroll_;
		private JPanel thresholdTypeOuterPanel_;
		private JPanel thresholdTypePanel_;
		private JPanel thresholdRangeOuterPanel_;
		private JLabel rangeUsedText_;
		private JPanel usedPanel_;
		private JPanel usedOuterPanel_;
		private JLabel passedText_;
		private BaseDisplayPane displayPanel_;



		/**
		 * Port name to colour map for the Tool Origin, Shape List and output origin ROIs, given to
		 * the display pane; the Output Blob List colour is registered with the image panel only.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();


		private JComboBox singleBlobCombo_;
		/**
		 * Same order as singleBlobCombo_, with index 0 meaning Off. The selected index is written
		 * to Filter Single Blob as is, and any nonzero value makes filter edits rerun the tool
		 * instead of only recomputing pass/fail states locally.
		 */
		private String [] singleBlobComboItems_;

		private JCheckBox enableAreaCB_;
		private JTextField areaMin_;
		private JTextField areaMax_;
		private JLabel areaActual_;
		/**
		 * Last accepted area bounds; they are the fallback passed to formatTextToDecimal when
		 * parsing and they decide the pass or fail colour of the area actual label. The width,
		 * height and blob count pairs below work the same way.
		 */
		private double areaMinValue_;
		private double areaMaxValue_;

		private JCheckBox enableWidthCB_;
		private JTextField widthMin_;
		private JTextField widthMax_;
		private JLabel widthActual_;
		private double widthMinValue_;
		private double widthMaxValue_;

		private JCheckBox enableHeightCB_;
		private JTextField heightMin_;
		private JTextField heightMax_;
		private JLabel heightActual_;
		private double heightMinValue_;
		private double heightMaxValue_;

		private JTextField numBlobsMin_;
		private JTextField numBlobsMax_;
		private JLabel numBlobsActual_;
		private double numBlobsMinValue_;
		private double numBlobsMaxValue_;



		private BaseGeneralPane generalPane_;
		private JPanel thresholdSection_;
		private JCheckBox enableOutputBlobCB_;
		private JCheckBox enableOutputAreaCB_;
		private JCheckBox enableOutputHeightWidthCB_;
		private JCheckBox enableOutputCentroidCB_;
		private JCheckBox enableOutputOriginCB_;
		private JComboBox angleCombo_;
		private String [] angleComboItems_;
		/**
		 * True while setOutputOriginType changes the angle combo, so the action event fired by
		 * setSelectedIndex is ignored instead of calling setOutputOriginType again.
		 */
		private boolean settingAngleCombo_;

		/**
		 * One optional decimal for the used threshold range text, so 12.34 shows as "12.3" and
		 * 50.0 as "50".
		 */
		private static final String PERCENT_PATTERN = "###0.#"; //$NON-NLS-1$

		/**
		 * BlobSetupPanel constructor.  Initializes this derived BaseSetupPanel.
		 * 
		 * @param tool Tool1 
		 * @param setupNotifier SetupNotifier 
		 */
		BlobSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {

			super(tool, setupNotifier, false);

			// Raised first so that listeners fired while the controls are built and configured do
			// nothing; it is cleared at the end of the constructor.
			initializing_ = true;

			// The button bar's action events arrive in actionPerformed, where each returned toggle
			// button is compared with the event source to switch tabs.
			buttonBar_.addActionListener(this);
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
			searchRB_ = buttonBar_.addButton(Localizer.getString("Blob_Setup_SearchRB_Label"), Localizer.getString("Blob_Setup_SearchRB_Tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
			filterOutRB_ = buttonBar_.addButton(Localizer.getString("Blob_Setup_FilterRB_Label"), Localizer.getString("Blob_Setup_FilterRB_Tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip")); //$NON-NLS-1$ //$NON-NLS-2$

			
			// Each ROI port the image panel draws is registered with a colour; the three that the
			// display pane also shows are recorded in setupROIs_ with the same colour.
			imagePanel_ = new BlobImagePanel_(tool, setupNotifier, this);
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED); //$NON-NLS-1$
			setupROIs_.put("Tool Origin", Color.RED); //$NON-NLS-1$
			imagePanel_.addROIPortName("Shape List", true, Color.ORANGE); //$NON-NLS-1$
			setupROIs_.put("Shape List", Color.ORANGE); //$NON-NLS-1$
			imagePanel_.addROIPortName("Output Blob List", true, Color.GREEN); //$NON-NLS-1$
			imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.MAGENTA); //$NON-NLS-1$
			setupROIs_.put("Output Origin Relative To RWC", Color.MAGENTA); //$NON-NLS-1$


			// The upper half is created before the tag strings and the lower half after; the four
			// panes built below are added to lowerHalf_ as cards at the end of the constructor.
			addPanelUpperHalf();

			generalTag_ = new String("general"); //$NON-NLS-1$		
			trainTag_ = new String("train"); //$NON-NLS-1$		
			filterTag_ = new String("filter"); //$NON-NLS-1$		
			displayTag_ = new String("display"); //$NON-NLS-1$	

			addPanelLowerHalf();

			Font borderFont;
			Font borderPlainFont;
			JPanel lrBox;
			JPanel filterSection;

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, true, imagePanel_);
			
			// The display pane's output descriptor is the one getToolOutput fills in, so the
			// display table lists the same ports this tool declares.
			ToolSetupSupport.ToolOutput toolOutput = BlobSetup.getToolOutput(ToolSetupSupport.createToolOutput(69));
			displayPanel_ = new BaseDisplayPane(this, toolOutput)
			{
				// Refreshes the display table around a preview run: after the base refresh,
				// outputs are forced on, the tool runs, origin and blob ROIs and pass/fail states
				// are updated, and the user's output enables restored. The base refresh then runs
				// again so the table shows that run's values; an exception in the run is
				// swallowed, so the second refresh still happens.
				public void updatePortValues()
				{
					super.updatePortValues();

					try {
						BlobSetupPanel.this.enableOutputs();
						BlobSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						BlobSetupPanel.this.hasRun_ = true;
						BlobSetupPanel.this.imagePanel_.updateROI("Output Origin Relative To RWC"); //$NON-NLS-1$
						BlobSetupPanel.this.imagePanel_.updateROI("Output Blob List"); //$NON-NLS-1$
						BlobSetupPanel.this.updateStateList();
						BlobSetupPanel.this.restoreOutputs();
					} catch (Exception e) {}

					super.updatePortValues();
				}
			};
			displayPanel_.setSetupROIs(setupROIs_);


			// search panel that covers blob type options and threshold
			JPanel outerTrainPanel = new JPanel();
			((FlowLayout)outerTrainPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Negative insets on this and the following empty borders pull nested panels closer
			// together than their layouts would place them.
			outerTrainPanel.setBorder(new EmptyBorder(-5, -2, 0, 0));
			JPanel trainPanel = new JPanel();
			trainPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)trainPanel.getLayout()).setAlignment(VerticalFlowLayout.LEFT);

			
			borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			// The search box gets an orange titled line border, the same colour registered for the
			// Shape List ROI it configures.
			CompoundBorder trainBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer.getString("Search"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), //$NON-NLS-1$
				new EmptyBorder(0, 0, 0, 5)
			);
			trainPanel.setBorder(trainBorder);
			outerTrainPanel.add(trainPanel);

			
			// blob type options: in range, exclude border blobs, fill holes
			JPanel optsSection = new JPanel();
			((FlowLayout)optsSection.getLayout()).setAlignment(FlowLayout.LEFT);
			optsSection.setBorder(new EmptyBorder(-5, -5, -5, -5));
			inRangeBlobsCB_ = new JCheckBox(Localizer.getString("Blob_Setup_InRange_Checkbox_Label")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				inRangeBlobsCB_.setFont(BaseSetupPanel.PLAIN_FONT); 
			inRangeBlobsCB_.setToolTipText(Localizer.getString("Blob_Setup_InRange_Checkbox_Tooltip")); //$NON-NLS-1$
			// All three search checkboxes report to actionPerformed, which writes the matching
			// port and reruns the blob search.
			inRangeBlobsCB_.addActionListener(this);
			excludeBorderBlobsCB_ = new JCheckBox(Localizer.getString("Blob_Setup_ExBorder_Checkbox_Label")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				excludeBorderBlobsCB_.setFont(BaseSetupPanel.PLAIN_FONT); 
			excludeBorderBlobsCB_.setToolTipText(Localizer.getString("Blob_Setup_ExBorder_Checkbox_Tooltip")); //$NON-NLS-1$
			excludeBorderBlobsCB_.addActionListener(this);
			fillBlobHolesCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Fill_Holes_Checkbox_Label")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				fillBlobHolesCB_.setFont(BaseSetupPanel.PLAIN_FONT); 
			fillBlobHolesCB_.setToolTipText(Localizer.getString("Blob_Setup_Fill_Holes_Checkbox_Tooltip")); //$NON-NLS-1$
			fillBlobHolesCB_.addActionListener(this);

			JPanel blobTypeOpts = new JPanel();
			blobTypeOpts.setLayout(new GridBagLayout());
			// In-range and exclude-border sit side by side on the first row; fill-holes goes below
			// in the first column.
			blobTypeOpts.add(inRangeBlobsCB_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			blobTypeOpts.add(excludeBorderBlobsCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
			blobTypeOpts.add(fillBlobHolesCB_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			optsSection.add(blobTypeOpts);

			trainPanel.add(optsSection);

			
			// threshold section of search panel
			thresholdSection_ = new JPanel();
			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),  //$NON-NLS-1$
				new EmptyBorder(0, -5, 0, 0)
			);
			thresholdSection_.setBorder(border);
			thresholdSection_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)thresholdSection_.getLayout()).setAlignment(VerticalFlowLayout.LEFT);

			thresholdTypeOuterPanel_ = new JPanel();
			thresholdTypeOuterPanel_.setBorder(new EmptyBorder(-10, 0, 0, 0));
			((FlowLayout)thresholdTypeOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			thresholdTypePanel_ = new JPanel();
			((FlowLayout)thresholdTypePanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			thresholdTypePanel_.setBorder(new EmptyBorder(0, -2, 0, 0));
			thresholdSection_.add(thresholdTypeOuterPanel_);
		

			JLabel typeLabel = new JLabel(Localizer.getString("Threshold_Type_Label")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				typeLabel.setFont(BaseSetupPanel.PLAIN_FONT); 
			typeLabel.setToolTipText(Localizer.getString("Threshold_Type_Tooltip")); //$NON-NLS-1$
			thresholdTypePanel_.add(typeLabel);
			// Item order matters: actionPerformed writes the selected index straight to Grey Level
			// Threshold Type, so position 0 is auto bright through position 4 fixed centered,
			// matching the cases in handleThresholdType.
			threshTypeCombo_ = new JComboBox();
			threshTypeCombo_.addItem(Localizer.getString("Thresh_Method_Auto_Bright")); //$NON-NLS-1$
			threshTypeCombo_.addItem(Localizer.getString("Thresh_Method_Auto_Dark")); //$NON-NLS-1$
			threshTypeCombo_.addItem(Localizer.getString("Thresh_Method_Auto_Uniform")); //$NON-NLS-1$
			threshTypeCombo_.addItem(Localizer.getString("Fixed_Threshold_Range")); //$NON-NLS-1$
			threshTypeCombo_.addItem(Localizer.getString("Thresh_Method_Fixed_Centered")); //$NON-NLS-1$
			threshTypeComboItems_ = new String[5];
			threshTypeComboItems_[0] = Localizer.getString("Thresh_Method_Auto_Bright"); //$NON-NLS-1$
			threshTypeComboItems_[1] = Localizer.getString("Thresh_Method_Auto_Dark"); //$NON-NLS-1$
			threshTypeComboItems_[2] = Localizer.getString("Thresh_Method_Auto_Uniform"); //$NON-NLS-1$
			threshTypeComboItems_[3] = Localizer.getString("Fixed_Threshold_Range"); //$NON-NLS-1$
			threshTypeComboItems_[4] = Localizer.getString("Thresh_Method_Fixed_Centered"); //$NON-NLS-1$
			// Fixed sizes and fonts are applied only when the system font is not used; with the
			// system font the components keep their natural sizes.
			if (!ToolSetupSupport.useSystemFont())
				setSizes(threshTypeCombo_, new Dimension(209, 20));
			if (!ToolSetupSupport.useSystemFont())
				threshTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT); 
			threshTypeCombo_.setToolTipText(Localizer.getString("Blob_Setup_Thresh_Method_Tooltip")); //$NON-NLS-1$
			threshTypeCombo_.addActionListener(this);
			thresholdTypePanel_.add(threshTypeCombo_);
			thresholdTypePanel_.add(Box.createHorizontalStrut(5));

			usedOuterPanel_ = new JPanel();
			usedOuterPanel_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)usedOuterPanel_.getLayout()).setAlignment(VerticalFlowLayout.LEFT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(usedOuterPanel_, new Dimension(140, 73));
			usedOuterPanel_.setBorder(new EmptyBorder(-2, 5, 0, 0));
			JLabel rangeUsedLabel = new JLabel(Localizer.getString("Blob_Setup_Results_Range_Used")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				rangeUsedLabel.setFont(BaseSetupPanel.PLAIN_FONT); 
			rangeUsedLabel.setToolTipText(Localizer.getString("Blob_Setup_Results_Range_Used_Tooltip")); //$NON-NLS-1$
			// Placeholder text; enterPanel and findBlobs replace it with the port's used range.
			rangeUsedText_ = new JLabel("0 - 50.9"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				rangeUsedText_.setFont(BaseSetupPanel.PLAIN_FONT); 
			usedPanel_ = new JPanel();
			((FlowLayout)usedPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			usedPanel_.add(rangeUsedLabel);
			usedPanel_.add(rangeUsedText_);
			usedOuterPanel_.add(usedPanel_);

			thresholdTypeOuterPanel_.add(thresholdTypePanel_);

			thresholdRangeOuterPanel_ = new JPanel();
			((FlowLayout)thresholdRangeOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			thresholdRangePanel_ = new JPanel();
			thresholdRangePanel_.setLayout(new BorderLayout());
			
			
			borderPlainFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK)); //$NON-NLS-1$
			thresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip")); //$NON-NLS-1$

			thresholdRangeOuterPanel_.add(thresholdRangePanel_);
			thresholdRangeOuterPanel_.add(usedOuterPanel_);
			thresholdSection_.add(thresholdRangeOuterPanel_);
			// The threshold slider shows one decimal place.
			thresholdRangeScroll_ = new RangeScrollBar();
			thresholdRangeScroll_.setPrecision(1);
			
			if (!ToolSetupSupport.useSystemFont())
				thresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
			thresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			thresholdRangeScroll_.setTrackBackground(Color.WHITE);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(thresholdRangeScroll_, new Dimension(230, 50));
			// Slider changes arrive in adjustmentValueChanged, which ignores intermediate drag
			// positions.
			thresholdRangeScroll_.addAdjustmentListener(this);

			
			thresholdRangePanel_.add(thresholdRangeScroll_, BorderLayout.CENTER);

			trainPanel.add(thresholdSection_);

			
			// filter panel; pass/fail, area, width, height, single blob, number of blobs, outputs
			JPanel filterPanel = new JPanel();
			VerticalFlowLayout layout = new VerticalFlowLayout();
			filterPanel.setLayout(layout);
			filterPanel.setBorder(new EmptyBorder(0, -2, 0, 0));
			if (!ToolSetupSupport.useSystemFont())
				filterPanel.setPreferredSize(new Dimension(441, 40));

			JPanel passedOuterPanel = new JPanel();
			passedOuterPanel.setBorder(new EmptyBorder(-5, -3, -5, -5));
			passedOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)passedOuterPanel.getLayout()).setAlignment(VerticalFlowLayout.LEFT);
			JPanel passedPanel = new JPanel();
			passedPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			passedOuterPanel.add(passedPanel);
			((FlowLayout)passedPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				passedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			// Starts as Failed in the fail colour until showNumBlobsFound evaluates the blob
			// count.
			passedText_ = new JLabel(Localizer.getString("Failed")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				passedText_.setFont(BaseSetupPanel.PLAIN_FONT); 
			passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			passedPanel.add(passedLabel);
			passedPanel.add(passedText_);

			filterPanel.add(passedOuterPanel);			
			
			JPanel filterHolder = new JPanel();

			layout = new VerticalFlowLayout();
			layout.setVgap(1);
			filterHolder.setLayout(layout);
			filterHolder.setBorder(new EmptyBorder(0, -5, 20, 0));
			
			JPanel filterGrid = new JPanel();
			filterGrid.setLayout(new GridBagLayout());

			Dimension labeldim = new Dimension(70,10);
			Dimension shortlabeldim = new Dimension(55,10);
			Dimension ctrldim = new Dimension(70,20);
			Dimension shortctrldim = new Dimension(55,20);

			JPanel row1 = new JPanel();
			FlowLayout flow = (FlowLayout)row1.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);

			JLabel featureLabel = new JLabel(Localizer.getString("Blob_Setup_Feature_Label")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				featureLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(featureLabel, shortlabeldim);
			featureLabel.setHorizontalAlignment(JLabel.CENTER);
			// Two layouts share these components: without the system font they go into fixed-size
			// FlowLayout rows added to filterHolder, and with it they are placed in the filterGrid
			// GridBag further down. A Swing component has a single parent, so each control ends up
			// in whichever container receives it last.
			if (!ToolSetupSupport.useSystemFont())
				row1.add(featureLabel);

			JLabel minLabel = new JLabel(Localizer.getString("Minimum")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				minLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(minLabel, shortctrldim);
			minLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				row1.add(minLabel);

			JLabel maxLabel = new JLabel(Localizer.getString("Maximum")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(maxLabel, shortctrldim);
			maxLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				row1.add(maxLabel);

			JLabel actualLabel = new JLabel(Localizer.getString("Actual")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(actualLabel, shortctrldim);
			actualLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				row1.add(actualLabel);
			
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(row1);

			JPanel row2 = new JPanel();
			flow = (FlowLayout)row2.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
			enableAreaCB_ = new JCheckBox(Localizer.getString("Area")); //$NON-NLS-1$
			enableAreaCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableAreaFilter_Checkbox_Tooltip")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableAreaCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(enableAreaCB_, shortctrldim);
			enableAreaCB_.addActionListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row2.add(enableAreaCB_);

			// Each min/max field commits both on Enter (action event) and on losing focus, and
			// both routes reach the same handler for its pair.
			areaMin_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				areaMin_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(areaMin_, shortctrldim);
			else 
				areaMin_.setPreferredSize(new Dimension(shortctrldim.width, areaMin_.getPreferredSize().height));
			areaMin_.setHorizontalAlignment(JTextField.CENTER);
			areaMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			areaMin_.addActionListener(this);
			areaMin_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row2.add(areaMin_);

			areaMax_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				areaMax_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(areaMax_, shortctrldim);
			else 
				areaMax_.setPreferredSize(new Dimension(shortctrldim.width, areaMax_.getPreferredSize().height));
			areaMax_.setHorizontalAlignment(JTextField.CENTER);
			areaMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			areaMax_.addActionListener(this);
			areaMax_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row2.add(areaMax_);

			areaActual_ = new JLabel("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				areaActual_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(areaActual_, shortctrldim);
			areaActual_.setHorizontalAlignment(JLabel.CENTER);
			// Actual-value labels start yellow and switch to the pass or fail colour once a
			// selected blob is measured against the range.
			areaActual_.setForeground(Color.YELLOW);
			if (!ToolSetupSupport.useSystemFont())
				row2.add(areaActual_);
			
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(row2);
			
			JPanel row3 = new JPanel();
			flow = (FlowLayout)row3.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
			enableWidthCB_ = new JCheckBox(Localizer.getString("Width")); //$NON-NLS-1$
			enableWidthCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableWidthFilter_Checkbox_Tooltip")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableWidthCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(enableWidthCB_, shortctrldim);
			enableWidthCB_.addActionListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row3.add(enableWidthCB_);

			widthMin_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				widthMin_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(widthMin_, shortctrldim);
			else 
				widthMin_.setPreferredSize(new Dimension(shortctrldim.width, widthMin_.getPreferredSize().height));
			widthMin_.setHorizontalAlignment(JTextField.CENTER);
			widthMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			widthMin_.addActionListener(this);
			widthMin_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row3.add(widthMin_);

			widthMax_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				widthMax_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(widthMax_, shortctrldim);
			else 
				widthMax_.setPreferredSize(new Dimension(shortctrldim.width, widthMax_.getPreferredSize().height));
			widthMax_.setHorizontalAlignment(JTextField.CENTER);
			widthMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			widthMax_.addActionListener(this);
			widthMax_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row3.add(widthMax_);

			widthActual_ = new JLabel("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				widthActual_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(widthActual_, shortctrldim);
			widthActual_.setHorizontalAlignment(JLabel.CENTER);
			widthActual_.setForeground(Color.YELLOW);
			if (!ToolSetupSupport.useSystemFont())
				row3.add(widthActual_);
			
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(row3);


			JPanel row4 = new JPanel();
			flow = (FlowLayout)row4.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
			enableHeightCB_ = new JCheckBox(Localizer.getString("Height")); //$NON-NLS-1$
			enableHeightCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableHeightFilter_Checkbox_Tooltip")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableHeightCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(enableHeightCB_, shortctrldim);
			enableHeightCB_.addActionListener(this);
			row4.add(enableHeightCB_);

			heightMin_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				heightMin_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(heightMin_, shortctrldim);
			else 
				heightMin_.setPreferredSize(new Dimension(shortctrldim.width, heightMin_.getPreferredSize().height));
			heightMin_.setHorizontalAlignment(JTextField.CENTER);
			heightMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			heightMin_.addActionListener(this);
			heightMin_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row4.add(heightMin_);

			heightMax_ = new JTextField("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				heightMax_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(heightMax_, shortctrldim);
			else 
				heightMax_.setPreferredSize(new Dimension(shortctrldim.width, heightMax_.getPreferredSize().height));
			heightMax_.setHorizontalAlignment(JTextField.CENTER);
			heightMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			heightMax_.addActionListener(this);
			heightMax_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row4.add(heightMax_);

			heightActual_ = new JLabel("0.0"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				heightActual_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(heightActual_, shortctrldim);
			heightActual_.setHorizontalAlignment(JLabel.CENTER);
			heightActual_.setForeground(Color.YELLOW);
			if (!ToolSetupSupport.useSystemFont())
				row4.add(heightActual_);
			
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(row4);


			JPanel row5 = new JPanel();
			flow = (FlowLayout)row5.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
			row5.setBorder(new EmptyBorder(0, 5, 0, 5));
			JLabel singleBlobLabel = new JLabel(Localizer.getString("Blob_Setup_Single_Blob") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!ToolSetupSupport.useSystemFont()) {
				singleBlobLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				setSizes(singleBlobLabel, new Dimension(50, 20));
				row5.add(singleBlobLabel);
			}
			// Item order matters: the index is written to Filter Single Blob, and index 0 (Off) is
			// the case in which findBlobs lets all blobs through to be judged locally.
			singleBlobCombo_ = new JComboBox();
			singleBlobCombo_.addItem(Localizer.getString("Off")); //$NON-NLS-1$
			singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Center_Most")); //$NON-NLS-1$
			singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Largest")); //$NON-NLS-1$
			singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_First")); //$NON-NLS-1$
			singleBlobComboItems_ = new String[4];
			singleBlobComboItems_[0] = Localizer.getString("Off"); //$NON-NLS-1$
			singleBlobComboItems_[1] = Localizer.getString("Blob_Setup_Center_Most"); //$NON-NLS-1$
			singleBlobComboItems_[2] = Localizer.getString("Blob_Setup_Largest"); //$NON-NLS-1$
			singleBlobComboItems_[3] = Localizer.getString("Blob_Setup_First"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				setSizes(singleBlobCombo_, new Dimension(80, 20));
			if (!ToolSetupSupport.useSystemFont())
				singleBlobCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
			singleBlobCombo_.setToolTipText(Localizer.getString("Blob_Setup_Single_Blob_Tooltip")); //$NON-NLS-1$
			singleBlobCombo_.addActionListener(this);
			if (!ToolSetupSupport.useSystemFont())
				row5.add(singleBlobCombo_);
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(Box.createVerticalStrut(5));
			if (!ToolSetupSupport.useSystemFont())
				filterHolder.add(row5);
			
			
			// System-font layout: header labels in row 0 and one row per feature in a four-column
			// grid of checkbox, minimum, maximum and actual value, with the single-blob label and
			// combo in row 4.
			if (ToolSetupSupport.useSystemFont())
			{
				filterGrid.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
	
				
				filterGrid.add(enableAreaCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(areaMin_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(areaMax_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(areaActual_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
	
	
				filterGrid.add(enableWidthCB_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(widthMin_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(widthMax_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(widthActual_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
			
	
	
				filterGrid.add(enableHeightCB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(heightMin_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				filterGrid.add(heightMax_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				
				filterGrid.add(heightActual_, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
	
	
				filterGrid.add(singleBlobLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
			
				filterGrid.add(singleBlobCombo_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 17, 0), 0, 0));
		
			
				filterHolder.add(filterGrid);
			}

			// Titled box around the feature filter rows; it sits in filterSection next to the
			// outputs box.
			lrBox = new JPanel();
			lrBox.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			flow = (FlowLayout)lrBox.getLayout();
			flow.setHgap(1);
			flow.setAlignment(FlowLayout.LEFT);
			lrBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Blob_Setup_Filter_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK)); //$NON-NLS-1$
			lrBox.add(filterHolder);
			
			filterSection = new JPanel();
			if (!ToolSetupSupport.useSystemFont())
				filterSection.setBorder(new EmptyBorder(-8, -5, -8, -5));
			filterSection.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			((FlowLayout)filterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			filterSection.add(lrBox);
			filterPanel.add(filterSection);


			JPanel blobsHolder = new JPanel();
			((FlowLayout)blobsHolder.getLayout()).setAlignment(FlowLayout.LEFT);
			blobsHolder.setBorder(new EmptyBorder(0, 0, 0, 0));
	
			JPanel numblobsHolder = new JPanel();
			VerticalFlowLayout numblobsLayout = new VerticalFlowLayout();
			numblobsLayout.setVgap(1);
			numblobsHolder.setLayout(numblobsLayout);
			CompoundBorder blobsBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Blob_Setup_Number_Blobs_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), //$NON-NLS-1$
				new EmptyBorder(0, 0, 1, 12));
			numblobsHolder.setBorder(blobsBorder);
	
			JPanel blobsGrid = new JPanel();
			blobsGrid.setLayout(new GridBagLayout());
	
			JPanel rowa = new JPanel();
			flow = (FlowLayout)rowa.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
	
			JLabel minblobsLabel = new JLabel(Localizer.getString("Minimum")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				minblobsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(minblobsLabel, labeldim);
			minblobsLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				rowa.add(minblobsLabel);
	
			JLabel maxblobsLabel = new JLabel(Localizer.getString("Maximum")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				maxblobsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(maxblobsLabel, labeldim);
			maxblobsLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				rowa.add(maxblobsLabel);
	
			JLabel actualblobsLabel = new JLabel(Localizer.getString("Actual")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				actualblobsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(actualblobsLabel, labeldim);
			actualblobsLabel.setHorizontalAlignment(JLabel.CENTER);
			if (!ToolSetupSupport.useSystemFont())
				rowa.add(actualblobsLabel);
			
			if (!ToolSetupSupport.useSystemFont())
				numblobsHolder.add(rowa);
	
			JPanel rowb = new JPanel();
			flow = (FlowLayout)rowb.getLayout();
			flow.setVgap(1);
			flow.setAlignment(FlowLayout.LEFT);
	
			// The blob count fields start empty; enterPanel and showNumBlobsFound fill them from
			// Required Number Of Blobs.
			numBlobsMin_ = new JTextField();
			if (!ToolSetupSupport.useSystemFont())
				numBlobsMin_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(numBlobsMin_, ctrldim);
			else
				numBlobsMin_.setPreferredSize(new Dimension(ctrldim.width, numBlobsMin_.getPreferredSize().height));
			numBlobsMin_.setHorizontalAlignment(JTextField.CENTER);
			numBlobsMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			numBlobsMin_.addActionListener(this);
			numBlobsMin_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				rowb.add(numBlobsMin_);
	
			numBlobsMax_ = new JTextField();
			if (!ToolSetupSupport.useSystemFont())
				numBlobsMax_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(numBlobsMax_, ctrldim);
			else
				numBlobsMax_.setPreferredSize(new Dimension(ctrldim.width, numBlobsMax_.getPreferredSize().height));
			numBlobsMax_.setHorizontalAlignment(JTextField.CENTER);
			numBlobsMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
			numBlobsMax_.addActionListener(this);
			numBlobsMax_.addFocusListener(this);
			if (!ToolSetupSupport.useSystemFont())
				rowb.add(numBlobsMax_);
	
			numBlobsActual_ = new JLabel();
			if (!ToolSetupSupport.useSystemFont())
				numBlobsActual_.setFont(BaseSetupPanel.PLAIN_FONT);
			if (!ToolSetupSupport.useSystemFont())
				setSizes(numBlobsActual_, ctrldim);
			numBlobsActual_.setHorizontalAlignment(JLabel.CENTER);
			numBlobsActual_.setForeground(Color.YELLOW);
			// Without the system font the count row is added here; otherwise the count controls go
			// into blobsGrid below.
			if (!ToolSetupSupport.useSystemFont())
			{
				rowb.add(numBlobsActual_);
				numblobsHolder.add(rowb);
			}
			
			
			if (ToolSetupSupport.useSystemFont())
			{
				blobsGrid.add(minblobsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				blobsGrid.add(maxblobsLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				blobsGrid.add(actualblobsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
	
	
				blobsGrid.add(numBlobsMin_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				blobsGrid.add(numBlobsMax_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
				blobsGrid.add(numBlobsActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				
				numblobsHolder.add(blobsGrid);
			}

			JPanel blobsHolderOuterPanel = new JPanel();
			((FlowLayout)blobsHolderOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			blobsHolderOuterPanel.setBorder(new EmptyBorder(-10, -10, -5, -2));
			blobsHolder.add(numblobsHolder);
			blobsHolderOuterPanel.add(blobsHolder);
			filterPanel.add(blobsHolderOuterPanel);
			
			
			// Outputs box: four list-enable checkboxes, the origin checkbox and the angle combo
			// beneath it.
			JPanel listsHolder = new JPanel();
			listsHolder.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)listsHolder.getLayout()).setAlignment(VerticalFlowLayout.LEFT);
			if (!ToolSetupSupport.useSystemFont())
				listsHolder.setPreferredSize(new Dimension(171, 174));
			listsHolder.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Blob_Setup_Outputs_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK)); //$NON-NLS-1$
			enableOutputBlobCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Blob_List")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableOutputBlobCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			enableOutputBlobCB_.addActionListener(this);
			enableOutputBlobCB_.setBorder(new EmptyBorder(0, 4, 0, 4));
			enableOutputAreaCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Area_List")); //$NON-NLS-1$
			enableOutputAreaCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
			if (!ToolSetupSupport.useSystemFont())
				enableOutputAreaCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			enableOutputAreaCB_.addActionListener(this);
			enableOutputHeightWidthCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists")); //$NON-NLS-1$
			enableOutputHeightWidthCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
			if (!ToolSetupSupport.useSystemFont())
				enableOutputHeightWidthCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			enableOutputHeightWidthCB_.addActionListener(this);
			enableOutputCentroidCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Centroid_List")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableOutputCentroidCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			enableOutputCentroidCB_.addActionListener(this);
			enableOutputCentroidCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
			enableOutputOriginCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				enableOutputOriginCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			enableOutputOriginCB_.addActionListener(this);
			enableOutputOriginCB_.setBorder(new EmptyBorder(4, 4, 0, 4));
			JPanel anglePanel = new JPanel();
			((FlowLayout)anglePanel.getLayout()).setAlignment(FlowLayout.LEFT);
			anglePanel.setBorder(new EmptyBorder(0, 15, 0, 4));
			// Angle combo indices map onto Output Origin Type as 0 to 0, 1 to 1 and 2 to 3, with
			// type 2 kept for no origin output; enterPanel applies the reverse mapping.
			angleCombo_ = new JComboBox();
			angleCombo_.addItem(Localizer.getString("Blob_Setup_No_Angle")); //$NON-NLS-1$
			angleCombo_.addItem(Localizer.getString("Blob_Setup_90_Range")); //$NON-NLS-1$
			angleCombo_.addItem(Localizer.getString("Blob_Setup_360_Range")); //$NON-NLS-1$
			angleComboItems_ = new String[3];
			angleComboItems_[0] = Localizer.getString("Blob_Setup_No_Angle"); //$NON-NLS-1$
			angleComboItems_[1] = Localizer.getString("Blob_Setup_90_Range"); //$NON-NLS-1$
			angleComboItems_[2] = Localizer.getString("Blob_Setup_360_Range"); //$NON-NLS-1$
			if (!ToolSetupSupport.useSystemFont())
				setSizes(angleCombo_, new Dimension(125, 20));
			if (!ToolSetupSupport.useSystemFont())
				angleCombo_.setFont(BaseSetupPanel.PLAIN_FONT); 
			angleCombo_.addActionListener(this);
			anglePanel.add(angleCombo_);
			listsHolder.add(enableOutputBlobCB_);
			listsHolder.add(enableOutputAreaCB_);
			listsHolder.add(enableOutputHeightWidthCB_);
			listsHolder.add(enableOutputCentroidCB_);
			listsHolder.add(enableOutputOriginCB_);
			listsHolder.add(anglePanel);

			filterSection.add(listsHolder);
			// Both panes start hidden; the card layout decides which pane is shown once a tab
			// button is clicked.
			outerTrainPanel .setVisible(false);
			filterPanel.setVisible(false);
	
			// The card names added here must match those passed to cardlayout_.show in
			// actionPerformed.
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(outerTrainPanel, trainTag_);
			lowerHalf_.add(filterPanel, filterTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
			
			// Listeners become active only after every control is built and added.
			initializing_ = false;

			
			
		} // end of constructor

		
		public void toolCreated()
		{
			// After the base class handles creation, the display pane loads its defaults from the
			// new tool instance.
			super.toolCreated();
			
			displayPanel_.setDefaults(toolInstance_);
		}
		
		/*----------------------------------------------
		|
		|	Port Stuff
		|
		-----------------------------------------------*/

		private WTRange1D readAreaFilterRange() {
			// Reads the Area Range port as a WTRange1D. If the port is missing or holds another
			// type, the exception is swallowed and a 0 to 0 range is returned, which any positive
			// area lies outside.
			WTRange1D wtValue = new WTRange1D(0.0, 0.0);
			try {
				String portName = "Area Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D vtValue = (VTRange1D)port.getValue();
				wtValue = (WTRange1D)vtValue.getAsWTBase();

			} catch (Exception e) {}

			return wtValue;
		}

		/**
		 * Wraps the range in a VTRange1D and writes it to Area Range; failures are ignored,
		 * leaving the port unchanged.
		 */
		private void writeAreaFilterRange(WTRange1D wtValue) {
			try {
				String portName = "Area Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D value = new VTRange1D(wtValue);
				port.setValue(value);

			} catch (Exception e) {}
		}

		private WTRange1D readWidthFilterRange() {
			// Same scheme as readAreaFilterRange for the Width Range port, returning 0 to 0 on
			// failure.
			WTRange1D wtValue = new WTRange1D(0.0, 0.0);
			try {
				String portName = "Width Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D vtValue = (VTRange1D)port.getValue();
				wtValue = (WTRange1D)vtValue.getAsWTBase();

			} catch (Exception e) {}

			return wtValue;
		}

		/**
		 * Writes Width Range; a failed write leaves the port unchanged without notice.
		 */
		private void writeWidthFilterRange(WTRange1D wtValue) {
			try {
				String portName = "Width Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D value = new VTRange1D(wtValue);
				port.setValue(value);

			} catch (Exception e) {}
		}

		private WTRange1D readHeightFilterRange() {
			// Same scheme for the Height Range port, returning 0 to 0 on failure.
			WTRange1D wtValue = new WTRange1D(0.0, 0.0);
			try {
				String portName = "Height Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D vtValue = (VTRange1D)port.getValue();
				wtValue = (WTRange1D)vtValue.getAsWTBase();

			} catch (Exception e) {}

			return wtValue;
		}

		/**
		 * Writes Height Range; failures are ignored.
		 */
		private void writeHeightFilterRange(WTRange1D wtValue) {
			try {
				String portName = "Height Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();

				VTRange1D value = new VTRange1D(wtValue);
				port.setValue(value);

			} catch (Exception e) {}
		}


		/**
		 * Measures one blob by reading its bounding rectangle straight from the vision device
		 * under a path built from the index; for index 3 the name is "Output Blob
		 * List.element[3].shape.boundingRect". On any failure, such as an index past the list, a 0
		 * by 0 size is returned, so an enabled width or height filter with a positive minimum
		 * rejects that blob.
		 */
		private WTSize readBlobSize(int index) {
			WTSize size = new WTSize(0.0, 0.0);
			try {		
				StringBuffer sb = new StringBuffer();
				sb.append("Output Blob List.element[");  //$NON-NLS-1$
				sb.append(Integer.toString(index));
				sb.append("].shape.boundingRect");  //$NON-NLS-1$
				String name = sb.toString();
				Tool actualTool = toolInstance_.getVdcommActualTool();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
				WTRect wtRect = (WTRect)visionDevice.getBaseData(actualTool, name, DataType.kRect);
				size = wtRect.getSize();

			} catch (Exception e) {}

			return size;
		}


		private void getThresholdRangeUsed() {
			// Shows the range an automatic threshold method actually used. The guard is raised so
			// slider updates here do not reach adjustmentValueChanged and write the Fixed
			// Threshold Range port; it is cleared at the end regardless of its earlier value.
			initializing_ = true;

			try {
				String portName = "Threshold Range Used"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();

					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();

					// A non-zero scroll minimum means the slider was left on the -100 to 100 scale
					// of the centered method, so the 0 to 100 scale is restored first.
					if (thresholdRangeScroll_.getRangeScrollMin() != 0.0) {
						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(0.0);
						thresholdRangeScroll_.setRangeScrollMin(0.0);
						thresholdRangeScroll_.setRangeScrollMax(100.0);
					}

					portName = "Grey Level Threshold Type"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);
					// If the threshold type port is absent, type 0 (auto bright) is assumed.
					int type = 0;
					if (propRef != null) {
						Port1 levelPort = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger) levelPort.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						type = wtLevel.getVal();
					}
					// Bright objects set only the lower bound, dark objects only the upper bound,
					// and a uniform background both, each with its own slider range mode. Types 3
					// and 4 are left to getFixedThresholdRange.
					switch(type) {
						case 0 : //BW_THRESH_METHOD_AUTO_OTSU_BRIGHT_OBJECT
							thresholdRangeScroll_.setRangeMode(2);
							thresholdRangeScroll_.setMinRange(wtRange.getStart());
							break;
						case 1 : //BW_THRESH_METHOD_AUTO_OTSU_DARK_OBJECT
							thresholdRangeScroll_.setRangeMode(1);
							thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
							break;
						case 2 : //BW_THRESH_METHOD_AUTO_OTSU_UNIFORM_BACKGROUND
							thresholdRangeScroll_.setRangeMode(0);
							thresholdRangeScroll_.setMinRange(wtRange.getStart());
							thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
							break;
						default : break;
					}
					

					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont())
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					// The box title switches to the used-range wording while an automatic method
					// is shown; getFixedThresholdRange sets a fixed-range title again.
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range_Used"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK)); //$NON-NLS-1$
				}

			} catch (Exception ex) {
				BlobSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			initializing_ = false;
		}

		private void getFixedThresholdRange() {
			// Loads the user's Fixed Threshold Range into the slider for the two fixed methods,
			// under the same guard-and-reset scheme as getThresholdRangeUsed.
			initializing_ = true;

			try {
				String portName = "Fixed Threshold Range"; //$NON-NLS-1$

				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();

					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();

					portName = "Grey Level Threshold Type"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);
					int type = 0;
					if (propRef != null) {
						Port1 levelPort = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger) levelPort.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						type = wtLevel.getVal();
					}
					switch(type) {
						case 3 : //BW_THRESH_METHOD_FIXED_RANGE
							boolean minChanged = false;
							// Returning from the centered scale: a negative lower bound has no
							// place on the 0 to 100 scale, so it is clamped to 0 before the scale
							// changes and the clamp is remembered.
							if (thresholdRangeScroll_.getRangeScrollMin() != 0.0) {
								if (thresholdRangeScroll_.getMinRange() < 0.0) {
									thresholdRangeScroll_.setMinRange(0.0);
									minChanged = true;
								}
								thresholdRangeScroll_.setRangeScrollMin(0.0);
								thresholdRangeScroll_.setRangeScrollMax(100.0);
							}
							thresholdRangeScroll_.setRangeMode(0);
							thresholdRangeScroll_.setMinRange(wtRange.getStart());
							thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
							// After a clamp the slider's values are written back to the port.
							// Since initializing_ is true here, the findBlobs inside
							// setThresholdRange returns at once and only the port write takes
							// effect.
							if (minChanged)
								setThresholdRange();
							break;
						case 4 : //BW_THRESH_METHOD_FIXED_CENTERED
							// Centered method: the scale becomes -100 to 100 and the stored range
							// is shown as a band of the same width around zero. For a port range
							// of 40 to 60 the width is 20, so the lower bound is set to -10 and
							// the width to 20.
							thresholdRangeScroll_.setMinRange(0.0);
							thresholdRangeScroll_.setRangeScrollMin(-100.0);
							thresholdRangeScroll_.setRangeScrollMax(100.0);
							thresholdRangeScroll_.setRangeMode(3);
							double range = wtRange.getEnd() - wtRange.getStart();
							thresholdRangeScroll_.setMinRange(0.0 - (range / 2.0));
							thresholdRangeScroll_.setRange(range);
							break;
						default : break;
					}
					

					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont())
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fixed Threshold Range", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK)); //$NON-NLS-1$
				}
			} catch (Exception ex) {
				BlobSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			initializing_ = false;
		}


		/**
		 * Configures the threshold controls for a type value of 0 to 4. The three automatic
		 * methods disable the slider and load the used range, the fixed range method enables it,
		 * and the centered method enables it and also shows the used-range text beside it; other
		 * values change nothing in this switch.
		 */
		private void handleThresholdType(int index) {
			switch(index) {
				case 0 : //BW_THRESH_METHOD_AUTO_OTSU_BRIGHT_OBJECT
					thresholdRangeScroll_.setEnabled(false);
					usedPanel_.setVisible(false);
					getThresholdRangeUsed();
					break;
				case 1 : //BW_THRESH_METHOD_AUTO_OTSU_DARK_OBJECT
					thresholdRangeScroll_.setEnabled(false);
					usedPanel_.setVisible(false);
					getThresholdRangeUsed();
					break;
				case 2 : //BW_THRESH_METHOD_AUTO_OTSU_UNIFORM_BACKGROUND
					thresholdRangeScroll_.setEnabled(false);
					usedPanel_.setVisible(false);
					getThresholdRangeUsed();
					break;
				case 3 : //BW_THRESH_METHOD_FIXED_RANGE
					thresholdRangeScroll_.setEnabled(true);
					usedPanel_.setVisible(false);
					getFixedThresholdRange();
					break;
				case 4 : //BW_THRESH_METHOD_FIXED_CENTERED
					thresholdRangeScroll_.setEnabled(true);
					usedPanel_.setVisible(true);
					getFixedThresholdRange();
					break;
				default : break;

			}
				
			// The patched look applies only to an enabled slider and follows the Fixed Threshold
			// Range port; a disabled slider is shown as unpatched.
			if (thresholdRangeScroll_.isEnabled()) {

				String portName = "Fixed Threshold Range"; //$NON-NLS-1$
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();
				updatePatchedState(thresholdRangeScroll_, port.isPatched());
			} else {
				updatePatchedState(thresholdRangeScroll_, false);
			}
			
		}



		/*----------------------------------------------
		|
		|	enterPanel()
		|
		-----------------------------------------------*/
		/**
		 * Loads the current tool instance's port values into the setup controls
		 * when the panel is entered.
		 * 
		 */
		public void enterPanel() {

			// Loads every control from the tool's ports and restores the last tab. Order matters:
			// controls are filled under initializing_, the guard is dropped before the preview
			// run, and the tab button is clicked last so actionPerformed responds.
			super.enterPanel();

			initializing_ = true;
		
			// Reset on each entry: the display table is rebuilt on its next visit and the tool
			// counts as not yet run.
			displaySetupInitialized_ = false;

			hasRun_ = false;

			// The input image is pushed into the image panel first; a failure is reported but
			// loading continues.
			try {
				String imagePortName = "Input Image"; //$NON-NLS-1$

				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();

				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				imagePanel_.updateImage(wtImage);
			} catch (Exception ex) {
				BlobSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// For a new tool a default Shape List ROI is offered; newTool_ is cleared only when
			// displayDefaultROI reports success, so a failed attempt is retried on the next entry.
			if (newTool_) {
				try {
					String portName = "Shape List"; //$NON-NLS-1$
					if (BlobSetup.this.setupPanel_.displayDefaultROI(portName, BlobSetup.this)) {
						newTool_ = false;
					}
				} catch (Exception ex) {
					BlobSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}


			try {
				VTBoolean value = new VTBoolean(true);

				String portName;
				PropertyReference propRef;
				Port1 port;
				VTBoolean vtValue;
				WTBoolean wtValue;

				// Each output enable is read into its flag, shown on its checkbox, and marked
				// patched or not along with the checkbox label.
				portName = "Enable Output Blob List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = (VTBoolean)port.getValue();
				wtValue = (WTBoolean)vtValue.getAsWTBase();
				blobListEnabled_ = wtValue.getVal();
				enableOutputBlobCB_.setSelected(blobListEnabled_);
				updatePatchedState(enableOutputBlobCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Blob_List")); //$NON-NLS-1$

				portName = "Enable Output Area List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = (VTBoolean)port.getValue();
				wtValue = (WTBoolean)vtValue.getAsWTBase();
				areaListEnabled_ = wtValue.getVal();
				enableOutputAreaCB_.setSelected(areaListEnabled_);
				updatePatchedState(enableOutputAreaCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Area_List")); //$NON-NLS-1$

				portName = "Enable Output Height Width Lists"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = (VTBoolean)port.getValue();
				wtValue = (WTBoolean)vtValue.getAsWTBase();
				heightWidthListEnabled_ = wtValue.getVal();
				enableOutputHeightWidthCB_.setSelected(heightWidthListEnabled_);
				updatePatchedState(enableOutputHeightWidthCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists")); //$NON-NLS-1$

				portName = "Enable Output Centroid List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = (VTBoolean)port.getValue();
				wtValue = (WTBoolean)vtValue.getAsWTBase();
				centroidListEnabled_ = wtValue.getVal();
				enableOutputCentroidCB_.setSelected(centroidListEnabled_);
				updatePatchedState(enableOutputCentroidCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Centroid_List")); //$NON-NLS-1$

				// ROIs are refreshed from the ports before the Shape List ROI is fetched, so
				// shapeListROI_ refers to the image panel's current object.
				imagePanel_.updateROIs();

				shapeListROI_ = (ShapeListROI) imagePanel_.getBaseROI("Shape List"); //$NON-NLS-1$


				int thresholdingType = 0;

				
				portName = "Blob Detect Type"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTInteger vtDetectType = (VTInteger)port.getValue();
				WTInteger wtDetectType = (WTInteger)vtDetectType.getAsWTBase();
				int detectType = wtDetectType.getVal();
				
				// Detect type 0 ticks the in-range box; actionPerformed writes 0 when ticked and 1
				// otherwise, so only those two values round-trip.
				inRangeBlobsCB_.setSelected(detectType == 0);
				updatePatchedState(inRangeBlobsCB_, port.isPatched(), Localizer.getString("Blob_Setup_InRange_Checkbox_Label")); //$NON-NLS-1$


				portName = "Output Origin Type"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTInteger vtOriginType = (VTInteger)port.getValue();
				WTInteger wtOriginType = (WTInteger)vtOriginType.getAsWTBase();
				int originType = wtOriginType.getVal();
				
				// Type 2 means no origin output: the checkbox is cleared and the angle combo
				// hidden. Otherwise type 0 selects index 0, type 1 index 1, and any other value
				// index 2, the reverse of setOutputOriginType's mapping.
				if (originType == 2) {
					enableOutputOriginCB_.setSelected(false);
					updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
					angleCombo_.setVisible(false);
					updatePatchedStateCombo(angleCombo_, port.isPatched(), originType, angleComboItems_);
					outputOriginEnabled_ = false;
				} else {
					enableOutputOriginCB_.setSelected(true);
					updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
					angleCombo_.setVisible(true);
					outputOriginEnabled_ = true;
					int selectedIndex = 2;
					if (originType == 0) {
						selectedIndex = 0;
					} else if (originType == 1) {
						selectedIndex = 1;
					}
					updatePatchedStateCombo(angleCombo_, port.isPatched(), selectedIndex, angleComboItems_);
					// The combo selection is only changed for an unpatched port; its action event
					// is ignored because initializing_ is still true.
					if (!port.isPatched()) {
						angleCombo_.setSelectedIndex(selectedIndex);
					}
				}

				portName = "Exclude Border Blobs"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTBoolean vtExcludeBorder = (VTBoolean)port.getValue();
				WTBoolean wtExcludeBorder = (WTBoolean)vtExcludeBorder.getAsWTBase();
				boolean excludeBorder = wtExcludeBorder.getVal();
				excludeBorderBlobsCB_.setSelected(excludeBorder);
				updatePatchedState(excludeBorderBlobsCB_, port.isPatched(), Localizer.getString("Blob_Setup_ExBorder_Checkbox_Label")); //$NON-NLS-1$



				portName = "Fill Blob Holes"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTBoolean vtFillHoles= (VTBoolean)port.getValue();
				WTBoolean wtFillHoles = (WTBoolean)vtFillHoles.getAsWTBase();
				boolean fillHoles = wtFillHoles.getVal();
				fillBlobHolesCB_.setSelected(fillHoles);
				updatePatchedState(fillBlobHolesCB_, port.isPatched(), Localizer.getString("Blob_Setup_Fill_Holes_Checkbox_Label")); //$NON-NLS-1$


				portName = "Grey Level Threshold Type"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);
				port = (Port1)propRef.getProperty();
				VTInteger vtThresholdType = (VTInteger)port.getValue();
				WTInteger wtThresholdType = (WTInteger)vtThresholdType.getAsWTBase();
				thresholdingType = wtThresholdType.getVal();
				updatePatchedStateCombo(threshTypeCombo_, port.isPatched(), thresholdingType, threshTypeComboItems_);
				// handleThresholdType loads the slider through getThresholdRangeUsed or
				// getFixedThresholdRange, which clear initializing_ on return, so the guard is
				// raised again right after.
				handleThresholdType(thresholdingType);


				initializing_ = true;


				// Threshold Range Used
				portName = "Threshold Range Used"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					// The used range is shown with one decimal, for example 0 and 50.94 as "0 -
					// 50.9".
					String outputString = consoleUtils_.formatDecimalToText(wtRange.getStart(), PERCENT_PATTERN) + " - " +  //$NON-NLS-1$
					consoleUtils_.formatDecimalToText(wtRange.getEnd(), PERCENT_PATTERN);
					rangeUsedText_.setText(outputString);
				}
				
				
				WTRange1D areaRange = readAreaFilterRange();
				portName = "Area Range"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				areaMinValue_= areaRange.getStart();
				areaMaxValue_ = areaRange.getEnd();
				areaMin_.setText(BlobSetup.this.numberFormat_.format(areaMinValue_));
				areaMax_.setText(BlobSetup.this.numberFormat_.format(areaMaxValue_));
				boolean areaPatched = port.isPatched();
				

				portName = "Enable Area Filter"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTBoolean vtAreaEnabled = (VTBoolean)port.getValue();
				WTBoolean wtAreaEnabled = (WTBoolean)vtAreaEnabled.getAsWTBase();
				areaFilterEnabled_ = wtAreaEnabled.getVal();
				enableAreaCB_.setSelected(areaFilterEnabled_);
				updatePatchedState(enableAreaCB_, port.isPatched(), Localizer.getString("Area")); //$NON-NLS-1$

				
				areaMin_.setEnabled(areaFilterEnabled_);
				areaMax_.setEnabled(areaFilterEnabled_);
				// The min and max fields take their patched look from the Area Range port, while
				// the checkbox follows Enable Area Filter; the width and height rows below split
				// the same way.
				updatePatchedState(areaMin_, areaPatched);
				updatePatchedState(areaMax_, areaPatched);
				
				WTRange1D widthRange = readWidthFilterRange();
				widthMinValue_ = widthRange.getStart();
				widthMaxValue_ = widthRange.getEnd();
				widthMin_.setText(BlobSetup.this.numberFormat_.format(widthMinValue_));
				widthMax_.setText(BlobSetup.this.numberFormat_.format(widthMaxValue_));
				portName = "Width Range"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				boolean widthPatched = port.isPatched();
				

				portName = "Enable Width Filter"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTBoolean vtWidthEnabled = (VTBoolean)port.getValue();
				WTBoolean wtWidthEnabled = (WTBoolean)vtWidthEnabled.getAsWTBase();
				widthFilterEnabled_= wtWidthEnabled.getVal();
				enableWidthCB_.setSelected(widthFilterEnabled_);
				updatePatchedState(enableWidthCB_, port.isPatched(), Localizer.getString("Width")); //$NON-NLS-1$

				
				widthMin_.setEnabled(widthFilterEnabled_);
				widthMax_.setEnabled(widthFilterEnabled_);
				updatePatchedState(widthMin_, widthPatched);
				updatePatchedState(widthMax_, widthPatched);

				
				WTRange1D heightRange = readHeightFilterRange();
				heightMinValue_ = heightRange.getStart();
				heightMaxValue_ = heightRange.getEnd();
				heightMin_.setText(BlobSetup.this.numberFormat_.format(heightMinValue_));
				heightMax_.setText(BlobSetup.this.numberFormat_.format(heightMaxValue_));
				portName = "Height Range"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				boolean heightPatched = port.isPatched();
				

				portName = "Enable Height Filter"; //$NON-NLS-1$					
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTBoolean vtHeightEnabled = (VTBoolean)port.getValue();
				WTBoolean wtHeightEnabled= (WTBoolean)vtHeightEnabled.getAsWTBase();
				heightFilterEnabled_ = wtHeightEnabled.getVal();
				enableHeightCB_.setSelected(heightFilterEnabled_);
				updatePatchedState(enableHeightCB_, port.isPatched(), Localizer.getString("Height")); //$NON-NLS-1$

				
				heightMin_.setEnabled(heightFilterEnabled_);
				heightMax_.setEnabled(heightFilterEnabled_);
				updatePatchedState(heightMax_, heightPatched);
				updatePatchedState(heightMin_, heightPatched);

				portName = "Required Number Of Blobs"; //$NON-NLS-1$								
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTRange1D vtNumBlobs = (VTRange1D)port.getValue();
				WTRange1D wtNumBlobs = (WTRange1D)vtNumBlobs.getAsWTBase();
	
				
				// The required blob count is kept as doubles and shown through the shared number
				// format, so 1 and 5 appear as "1" and "5".
				numBlobsMinValue_ = wtNumBlobs.getStart();
				numBlobsMaxValue_ = wtNumBlobs.getEnd();
				
				
				numBlobsMin_.setText(BlobSetup.this.numberFormat_.format(numBlobsMinValue_));
				updatePatchedState(numBlobsMin_, port.isPatched());
				numBlobsMax_.setText(BlobSetup.this.numberFormat_.format(numBlobsMaxValue_));
				updatePatchedState(numBlobsMax_, port.isPatched());

				
				
				
				portName = "Filter Single Blob"; //$NON-NLS-1$			
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				VTInteger vtSingleBlob = (VTInteger)port.getValue();
				WTInteger wtSingleBlob = (WTInteger)vtSingleBlob.getAsWTBase();
				int singleBlob = wtSingleBlob.getVal();
				
				updatePatchedStateCombo(singleBlobCombo_, port.isPatched(), singleBlob, singleBlobComboItems_);
				// As with the angle combo, the selection is only set for an unpatched port.
				if (!port.isPatched())
					singleBlobCombo_.setSelectedIndex(singleBlob);


				generalPane_.enterPanel();

				// The guard must be off before any preview run below, because findBlobs and
				// updateOutputOrigin return at once while it is set.
				initializing_ = false;
			

			
				boolean imageOK = BlobSetup.this.isValidImageInPort();
				// Without a valid image the panel falls back to the general tab and disables the
				// search and filter buttons.
				if (!imageOK) {
					ordinal_ = 0;
					searchRB_.setEnabled(false); 
					filterOutRB_.setEnabled(false);
				} else  { 
					searchRB_.setEnabled(true);
					filterOutRB_.setEnabled(true);
					try {
						// A preview runs only when the Shape List holds at least one ROI;
						// updateOutputOrigin runs the tool and then calls findBlobs itself, so
						// just one of the two is called.
						if (shapeListROI_ != null) {
							BaseROI [] rois = shapeListROI_.getROIs(0);
							if (rois.length > 0) {
								if (outputOriginEnabled_) {
									updateOutputOrigin();
								} else {
									findBlobs();
								}
							}
						}
						updateStateList();
					} catch (Exception ex) {
						BlobSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}
				} 
		
			} catch (Exception ex) { 
				displayErrorMessage(ex.toString());
			}
			
			// Clicking the saved tab's button routes through actionPerformed, which shows the pane
			// and sets ROI visibility; this happens even after an exception above.
			switch (ordinal_) {
				case 0 : generalRB_.doClick(); break;
				case 1 : searchRB_.doClick(); break;
				case 2 : filterOutRB_.doClick(); break;
				case 3 : displayRB_.doClick(); break;
				default : break;
			}


		}

		/*----------------------------------------------
		|
		|	exitPanel()
		|
		-----------------------------------------------*/
		/**
		 * Hides the search ROI, restores the output enables and reruns the tool
		 * before leaving the setup panel.
		 * 
		 */
		public void exitPanel() {

			// Before leaving, the Shape List ROI is unlocked, hidden, deselected and made
			// unselectable, and no list ROI is left active.
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			
			if (shapeListROI_ != null) {
				shapeListROI_.setVisible(false);
				shapeListROI_.setSelected(false);
				shapeListROI_.setSelectable(false);
			}
			imagePanel_.roiEditor_.setActiveListROI(null);
			
			super.exitPanel();	

			generalPane_.exitPanel();
			// Pending search changes are dropped and the user's output enables written back,
			// undoing the values forced during preview runs.
			searchModified_ = false;
			restoreOutputs();

			try {
				// If the tool ran during this session it is run once more, after the enables are
				// restored, but only when fetching the tool's name reports kOk.
				if (hasRun_) {
					ErrorTypeHolder err = new ErrorTypeHolder();
					toolInstance_.getVdcommActualTool().getName(err);
					if (err.value == ErrorType.kOk) {
						toolInstance_.run();
					}
				}
			} catch (Exception e) {}

			setupNotifier_.fireNotification(4, this);
		}

		public void imageChanged(int toolExecutionState) {

			// Reacts to a new input image. With a valid image, the image panel and tab buttons are
			// refreshed and, depending on the visible tab, blobs are searched again and redrawn;
			// with an invalid one the panel reverts to the general tab.
			super.imageChanged(toolExecutionState); 

			boolean imageOK = BlobSetup.this.isValidImageInPort();
			if (imageOK) {
				try {
					String imagePortName = "Input Image"; //$NON-NLS-1$
	
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
					
					searchRB_.setEnabled(true);
					filterOutRB_.setEnabled(true);
				} catch (Exception e) {}
	
				if (shapeListROI_ != null) {
					BaseROI [] rois = shapeListROI_.getROIs(0);
					// Work is done when the Shape List has ROIs, or on the filter or display tab
					// even without any.
					if (rois.length > 0 || ordinal_ == 2 || ordinal_ == 3) {
						// The tool is rerun here only on the search and filter tabs; the general
						// tab just hides blobs, and the display tab's updatePortValues runs the
						// tool itself.
						if (ordinal_ != 0 && ordinal_ != 3) 
						{
							if (outputOriginEnabled_) {
								updateOutputOrigin();
							} else {
								findBlobs();
							}
						}
						switch (ordinal_) {
							case 0 : displayNoBlobs(); break;
							case 1 : displayAllBlobs(); break;
							// Filter tab: the actual-value labels are cleared, a lone blob is made
							// the active ROI and reselected, otherwise the list is deselected, and
							// then the pass/fail colours and blob count are refreshed.
							case 2 : {
								areaActual_.setText(null);
								widthActual_.setText(null);
								heightActual_.setText(null);
								BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
								
								if (blobListROI.getROIs(0).length == 1) {
									imagePanel_.roiEditor_.setActiveROI(blobListROI.getROIs(0)[0]);
									blobListROI.getROIs(0)[0].setSelected(false);
									blobListROI.getROIs(0)[0].setSelected(true);
								} else {
									blobListROI.setSelected(false);
								}
								displayFilteredBlobs();
								showNumBlobsFound();
								break;
							}
							case 3 : 
								displayPanel_.updatePortValues();
								displayPanel_.updateROIs(toolExecutionState_);
								imagePanel_.updateROIs(); 
								break;
							default : break;
						}
					}
				}
			} else {
				ordinal_ = 0;
				searchRB_.setEnabled(false); 
				filterOutRB_.setEnabled(false);
			}
		}


		protected void setToolInstance(Runnable1 tool) {

			// The general pane keeps its own tool reference, so it is updated alongside the base
			// class.
			super.setToolInstance(tool);

			generalPane_.setToolInstance(tool);
		}
		
		void setSetupOrdinal(int ordinal)
		{
			// Used by BlobSetup to restore and save the tab index through the setup chunk; setting
			// it does not switch the visible pane until enterPanel clicks the matching button.
			ordinal_ = ordinal;
		}
	
		int getSetupOrdinal()
		{
			return ordinal_;
		}
		

		/*----------------------------------------------
		|
		|	actionPerformed()
		|
		-----------------------------------------------*/
		/**
		 * The actionPerformed method (an implementation of the ActionListener
		 * interface) handles the events generated by the panel buttons, check boxes,
		 * combo boxes and text fields of this setup panel.
		 * 
		 * @param event ActionEvent
		 */
		public void actionPerformed(ActionEvent event) {

			// Events fired while controls are filled programmatically are ignored.
			if (initializing_)
				return;

			try {

				Object source = event.getSource();
				// Remembers the tab being left; coming from the display tab forces a new search,
				// since the display pane's run kept the filter enables active and so may have
				// returned fewer blobs.
				int prevOrdinal = ordinal_;
				if (source == generalRB_) {
					
					// General tab: every active ROI port is hidden and deselected, then only Tool
					// Origin is shown, and the Shape List is unlocked, hidden and made
					// unselectable.
					ordinal_ = 0;
					cardlayout_.show(lowerHalf_, generalTag_);	
					
					BaseImagePanel.PortROI portROI = null;
					for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
						portROI = imagePanel_.activeROIPorts_.get(i);
						portROI.getROI().setSelected(false);
						portROI.setVisible(false);
					}

					portROI = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setVisible(true);
					}
					
					portROI = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setVisible(false);
					}
					
					imagePanel_.roiEditor_.setActiveListROILocked(false);
					if (shapeListROI_ != null) {
						shapeListROI_.setVisible(false);
						shapeListROI_.setSelected(false);
						shapeListROI_.setSelectable(false);
					}
					displayNoBlobs();
					imagePanel_.roiEditor_.setActiveListROI(null);
					
				} else if (source == searchRB_) {
					
					// ordinal_ is set before findBlobs so that the search tab's run switches all
					// filters off and every blob found is shown.
					ordinal_ = 1;
					cardlayout_.show(lowerHalf_, trainTag_);
					
					BaseImagePanel.PortROI portROI = null;
					for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
						portROI = imagePanel_.activeROIPorts_.get(i);
						portROI.getROI().setSelected(false);
						portROI.setVisible(false);
					}
					// The search is rerun when the tool has not run yet, when coming from the
					// display tab, or when single-blob mode is on, because then the last run may
					// have dropped blobs.
					if (!hasRun_ || prevOrdinal == 3 || singleBlobCombo_.getSelectedIndex() != 0)
						findBlobs();
						
					portROI = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
					if (portROI != null) {
						// The tool origin marker is shown only when the origin is non-zero.
						portROI.setVisible(BlobSetup.this.isToolOriginNonZero());
					}
					
					imagePanel_.roiEditor_.setWatermarkVisible(false);

					// A warning is raised when the Shape List extends past the image.
					if (!imagePanel_.roiEditor_.areROIExtentsValid(shapeListROI_))
						roiOffImage("Shape List", BlobSetup.this, 1); //$NON-NLS-1$
						
					portROI = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
					if (shapeListROI_ != null) {
						// The Shape List becomes the active, locked, editable ROI so the search
						// area is edited on this tab, while the blob list is made read-only.
						portROI.setEditable(true);
						shapeListROI_.setSelectable(true);
						shapeListROI_.setSelected(true);
						shapeListROI_.setVisible(true);
						imagePanel_.roiEditor_.setActiveListROI(shapeListROI_);
						imagePanel_.roiEditor_.setActiveListROILocked(true);
					}
					
					portROI = imagePanel_.getPortROI("Output Blob List"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setEditable(false);
					}
					
					portROI = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setVisible(false);
					}
					
					// Every found blob is drawn in cyan, without a pass/fail distinction.
					displayAllBlobs();
					
				} else if (source == filterOutRB_) {
					
					// Filter tab: the Shape List is hidden and unlocked and the blob list made
					// editable so individual blobs can be selected for measurement.
					ordinal_ = 2;
					cardlayout_.show(lowerHalf_, filterTag_);
					
					BaseImagePanel.PortROI portROI = null;
					for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
						portROI = imagePanel_.activeROIPorts_.get(i);
						portROI.getROI().setSelected(false);
						portROI.setVisible(false);
					}
					// With ordinal_ now 2, findBlobs keeps the tool's filters on only in
					// single-blob mode; with single-blob Off all blobs come back and
					// updateStateList judges them locally.
					if (!hasRun_ || prevOrdinal == 3 || singleBlobCombo_.getSelectedIndex() != 0)
						findBlobs();
						
					portROI = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setVisible(BlobSetup.this.isToolOriginNonZero());
					}
					
					portROI = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
					if (portROI != null) {
						// The origin output marker is shown on this tab only when origin output is
						// enabled.
						portROI.setVisible(outputOriginEnabled_);
					}
					
					imagePanel_.roiEditor_.setActiveListROILocked(false);
					portROI = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
					if (shapeListROI_ != null) {
						portROI.setEditable(false);
						shapeListROI_.setVisible(false);
						shapeListROI_.setSelected(false);
						shapeListROI_.setSelectable(false);
					}
					imagePanel_.roiEditor_.setActiveListROI(null);

					portROI = imagePanel_.getPortROI("Output Blob List"); //$NON-NLS-1$
					if (portROI != null) {
						portROI.setEditable(true);
					}

					areaActual_.setText(null);
					widthActual_.setText(null);
					heightActual_.setText(null);
					BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
					if (blobListROI != null) {
						// With exactly one blob it is made the active and selected ROI; otherwise
						// the list is deselected.
						if (blobListROI.getROIs(0).length == 1) {
							imagePanel_.roiEditor_.setActiveROI(blobListROI.getROIs(0)[0]);
							blobListROI.getROIs(0)[0].setSelected(true);
						} else {
							blobListROI.setSelected(false);
						}
					}

					// A search change made since the last visit moves the output origin, so it is
					// recomputed once and the flag cleared.
					if (outputOriginEnabled_ && searchModified_) {
						searchModified_ = false;
						updateOutputOrigin();
					}
					displayFilteredBlobs();
					showNumBlobsFound();
					
				} else if (source == displayRB_) {

					ordinal_ = 3;
					cardlayout_.show(lowerHalf_, displayTag_);
					
					BaseImagePanel.PortROI portROI = null;
					for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
						portROI = imagePanel_.activeROIPorts_.get(i);
						portROI.getROI().setSelected(false);
						portROI.setVisible(false);
					}

					// The port table is built on the first visit after enterPanel; every visit
					// then reruns the tool through updatePortValues and refreshes the ROIs for the
					// current execution state.
					if (!displaySetupInitialized_) {
						displayPanel_.updateTable(toolInstance_);
						displaySetupInitialized_ = true;
					}
					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();
					
				} else if (source == inRangeBlobsCB_) {
	
					// Ticked writes Blob Detect Type 0 and unticked 1. Like the other search
					// controls, the change reruns the search, draws all blobs in cyan and marks
					// the search as modified.
					VTInteger value = new VTInteger(inRangeBlobsCB_.isSelected() ? 0 : 1);
					String portName = "Blob Detect Type"; //$NON-NLS-1$

					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					findBlobs();
					displayAllBlobs();
					imagePanel_.repaint();

					searchModified_ = true;

				} else	if (source == excludeBorderBlobsCB_) {
	
												
					VTBoolean value = new VTBoolean(excludeBorderBlobsCB_.isSelected());
					String portName = "Exclude Border Blobs"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					findBlobs();
					displayAllBlobs();
					imagePanel_.repaint();	

					searchModified_ = true;

				} else	if (source == fillBlobHolesCB_) {
	
					VTBoolean value = new VTBoolean(fillBlobHolesCB_.isSelected());
					String portName = "Fill Blob Holes"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					findBlobs();
					displayAllBlobs();
					imagePanel_.repaint();		

					searchModified_ = true;

				} else	if (source == threshTypeCombo_) {
	
					// The selected index is the threshold type value. The search runs first so
					// that handleThresholdType can show the range the new method used.
					int threshType = threshTypeCombo_.getSelectedIndex();
					VTInteger vtValue = new VTInteger(threshType);
					String portName = "Grey Level Threshold Type";  //$NON-NLS-1$
				
					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(vtValue);

					findBlobs();
					displayAllBlobs();
					handleThresholdType(vtValue.getAsInt());

					searchModified_ = true;

				} else	if (source == enableAreaCB_) {
	
					// Toggling a filter writes its enable port and refreshes the patched look of
					// its range fields. The tool is rerun only in single-blob mode, since
					// otherwise the last findBlobs ran with filters off and updateStateList
					// applies the new setting to the existing blob list.
					areaFilterEnabled_ = enableAreaCB_.isSelected();
					areaMin_.setEnabled(areaFilterEnabled_);
					areaMax_.setEnabled(areaFilterEnabled_);
					
					VTBoolean value = new VTBoolean(areaFilterEnabled_);
					String portName = "Enable Area Filter"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					
					portName = "Area Range"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					port = (Port1)propRef.getProperty();
					updatePatchedState(areaMin_, port.isPatched());
					updatePatchedState(areaMax_, port.isPatched());

					if (singleBlobCombo_.getSelectedIndex() != 0)
						findBlobs();
					updateStateList();
					displayFilteredBlobs();
					showNumBlobsFound();
					if (outputOriginEnabled_) {
						updateOutputOrigin();
					}
					
					repaint();

				} else	if (source == enableWidthCB_) {
	
					// Width filter toggle, handled the same way as the area filter.
					widthFilterEnabled_ = enableWidthCB_.isSelected();
					widthMin_.setEnabled(widthFilterEnabled_);
					widthMax_.setEnabled(widthFilterEnabled_);
					
					
					VTBoolean value = new VTBoolean(widthFilterEnabled_);
					String portName = "Enable Width Filter"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);						
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					
					portName = "Width Range"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					port = (Port1)propRef.getProperty();
					updatePatchedState(widthMin_, port.isPatched());
					updatePatchedState(widthMax_, port.isPatched());

					if (singleBlobCombo_.getSelectedIndex() != 0)
						findBlobs();
					updateStateList();
					displayFilteredBlobs();
					showNumBlobsFound();
					if (outputOriginEnabled_) {
						updateOutputOrigin();
					}
					
					repaint();

				} else	if (source == enableHeightCB_) {
	
					// Height filter toggle, handled the same way as the area filter.
					heightFilterEnabled_ = enableHeightCB_.isSelected();
					heightMin_.setEnabled(heightFilterEnabled_);
					heightMax_.setEnabled(heightFilterEnabled_);
					
					
					VTBoolean value = new VTBoolean(heightFilterEnabled_);
					String portName = "Enable Height Filter"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);							
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(value);
					
					portName = "Height Range"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					port = (Port1)propRef.getProperty();
					updatePatchedState(heightMin_, port.isPatched());
					updatePatchedState(heightMax_, port.isPatched());

					if (singleBlobCombo_.getSelectedIndex() != 0)
						findBlobs();
					updateStateList();
					displayFilteredBlobs();
					showNumBlobsFound();
					if (outputOriginEnabled_) {
						updateOutputOrigin();
					}
					
					repaint();

				} else	if (source == enableOutputBlobCB_) {
	
					// The output-list checkboxes only update their flags; the ports receive them
					// from restoreOutputs, after a preview run or on exit.
					blobListEnabled_ = enableOutputBlobCB_.isSelected();

				} else	if (source == enableOutputAreaCB_) {
	
					areaListEnabled_ = enableOutputAreaCB_.isSelected();

				} else	if (source == enableOutputHeightWidthCB_) {
	
					heightWidthListEnabled_ = enableOutputHeightWidthCB_.isSelected();

				} else	if (source == enableOutputCentroidCB_) {
	
					centroidListEnabled_ = enableOutputCentroidCB_.isSelected();

				} else	if (source == enableOutputOriginCB_) {
	
					// Passing the checkbox state makes a fresh tick reselect the previously saved
					// angle index.
					setOutputOriginType(enableOutputOriginCB_.isSelected());

				} else	if (source == angleCombo_) {
	
					// A user change of the angle combo passes false, so the type comes from the
					// combo's current index; changes made inside setOutputOriginType itself are
					// skipped.
					if (!settingAngleCombo_)
						setOutputOriginType(false);

				} else	if (source == areaMin_ || source == areaMax_) {
	
					handleAreaMinMax();

				} else	if (source == widthMin_ || source == widthMax_) {
	
					handleWidthMinMax();

				} else	if (source == heightMin_ || source == heightMax_) {
	
					handleHeightMinMax();

				} else	if (source == numBlobsMin_ || source == numBlobsMax_) {
	
					handleNumBlobsMinMax();

				} else	if (source == singleBlobCombo_) {

					handleSingleBlob();

				}

			} catch (Exception ex) {

				// Errors from any handler are printed to standard output and not shown in the
				// panel.
				System.out.println(ex.toString());
			}
		}

		/**
		 * Parses both blob count fields and writes them to Required Number Of Blobs only when both
		 * parse; the tool is not rerun, only the passing count is compared again with the new
		 * bounds.
		 */
		private void handleNumBlobsMinMax() {
			String portName = "Required Number Of Blobs"; //$NON-NLS-1$
			PropertyReference propRef = toolInstance_.getProperty(portName);						
			Port1 port = (Port1)propRef.getProperty();

			// formatTextToDecimal gets the previous value and the formatter's pattern; a null
			// result from either field leaves the port and stored values untouched.
			Number valMin = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"),			 //$NON-NLS-1$
				numBlobsMin_, new Double(numBlobsMinValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			Number valMax = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"),    //$NON-NLS-1$
				numBlobsMax_, new Double(numBlobsMaxValue_), 
				BlobSetup.this.numberFormat_.toPattern());

			if ((valMin != null) && (valMax != null)) {
				numBlobsMinValue_ = valMin.doubleValue();
				numBlobsMaxValue_ = valMax.doubleValue();
				WTRange1D wtVal = new WTRange1D(numBlobsMinValue_, numBlobsMaxValue_);
				VTRange1D value = new VTRange1D(wtVal);
				try {
					port.setValue(value);
					showNumBlobsFound();
				} catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
		}

		/**
		 * Commits the area bounds: parse both fields, write Area Range, rerun only in single-blob
		 * mode, recompute pass/fail states and the blob count, then recolour the area actual label
		 * if it shows a value.
		 */
		private void handleAreaMinMax() {
			Number valMin = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), 			 //$NON-NLS-1$
				areaMin_, new Double(areaMinValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			Number valMax = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), 				 //$NON-NLS-1$
				areaMax_, new Double(areaMaxValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			if ((valMin != null) && (valMax != null)) {
				areaMinValue_ = valMin.doubleValue();
				areaMaxValue_ = valMax.doubleValue();
				WTRange1D wtValue = new WTRange1D(areaMinValue_, areaMaxValue_);
				writeAreaFilterRange(wtValue);
				
				if (singleBlobCombo_.getSelectedIndex() != 0)
					findBlobs();
				updateStateList();
				displayFilteredBlobs();			
				showNumBlobsFound();
			
				Color textColor = Color.YELLOW;
				// Bounds are inclusive: with a range of 100 to 200, an actual area of 100 or 200
				// passes and 250 fails.
				if (areaActual_.getText() != null) {
					Double area = new Double(areaActual_.getText());
					if (!(area.doubleValue() < areaMinValue_) && !(area.doubleValue() > areaMaxValue_))
						textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
					else
						textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
					areaActual_.setForeground(textColor);
				}
				// With origin output enabled the tool is run again so the origin reflects the new
				// filtering.
				if (outputOriginEnabled_) {
					updateOutputOrigin();
				}
				
				repaint();
			}
		}

		/**
		 * Same steps as handleAreaMinMax for the width bounds, with inclusive limits.
		 */
		private void handleWidthMinMax() {
			Number valMin = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), 				 //$NON-NLS-1$
				widthMin_, new Double(widthMinValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			Number valMax = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), 				 //$NON-NLS-1$
				widthMax_, new Double(widthMaxValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			if ((valMin != null) && (valMax != null)) {
				widthMinValue_ = valMin.doubleValue();
				widthMaxValue_ = valMax.doubleValue();
				WTRange1D wtValue = new WTRange1D(widthMinValue_, widthMaxValue_);
				writeWidthFilterRange(wtValue);

				if (singleBlobCombo_.getSelectedIndex() != 0)
					findBlobs();
				updateStateList();
				displayFilteredBlobs();			
				showNumBlobsFound();

				Color textColor = Color.YELLOW;
				if (widthActual_.getText() != null) {
					Double width = new Double(widthActual_.getText());
					if (!(width.doubleValue() < widthMinValue_) && !(width.doubleValue() > widthMaxValue_))
						textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
					else
						textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
					widthActual_.setForeground(textColor);
				}
				if (outputOriginEnabled_) {
					updateOutputOrigin();
				}
				
				repaint();
			}
		}

		/**
		 * Same steps as handleAreaMinMax for the height bounds, with inclusive limits.
		 */
		private void handleHeightMinMax() {
			Number valMin = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), //$NON-NLS-1$
				heightMin_, new Double(heightMinValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			Number valMax = consoleUtils_.formatTextToDecimal(
				Localizer.getString("Setup_Error_Title"), //$NON-NLS-1$
				heightMax_, new Double(heightMaxValue_), 
				BlobSetup.this.numberFormat_.toPattern());
			if ((valMin != null) && (valMax != null)) {
				heightMinValue_ = valMin.doubleValue();
				heightMaxValue_ = valMax.doubleValue();
				WTRange1D wtValue = new WTRange1D(heightMinValue_, heightMaxValue_);
				writeHeightFilterRange(wtValue);
				
				if (singleBlobCombo_.getSelectedIndex() != 0)
					findBlobs();
				updateStateList();
				displayFilteredBlobs();
				showNumBlobsFound();

				Color textColor = Color.YELLOW;
				if (heightActual_.getText() != null) {
					Double height = new Double(heightActual_.getText());
					if (!(height.doubleValue() < heightMinValue_) && !(height.doubleValue() > heightMaxValue_))
						textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
					else
						textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
					heightActual_.setForeground(textColor);
				}
				if (outputOriginEnabled_) {
					updateOutputOrigin();
				}
				
				repaint();
			}
		}

		/*----------------------------------------------
		|
		|	adjustmentValueChanged()
		|
		-----------------------------------------------*/
		/**
		 * Handles events from the threshold range slider.
		 * 
		 * @param event AdjustmentEvent
		 */
		public void adjustmentValueChanged(AdjustmentEvent event) {
		
			// Slider changes made programmatically are ignored.
			if (initializing_)
				return;
			
			// Only the final value of a drag is applied, so the tool is not rerun for every
			// intermediate position.
			if (!event.getValueIsAdjusting()) {

				setThresholdRange();
				searchModified_ = true;
			}
		}

		private void setThresholdRange() {
		
			// Writes the slider's current bounds to Fixed Threshold Range and reruns the search,
			// drawing all blobs in cyan; any failure, including a rejected value, is swallowed.
			try {
		
				double start = thresholdRangeScroll_.getMinRange();
				double end = thresholdRangeScroll_.getMaxRange();


				VTRange1D vtValue = new VTRange1D(new WTRange1D(start, end));
				String portName = "Fixed Threshold Range"; //$NON-NLS-1$
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();
				port.setValue(vtValue);

				findBlobs();
				displayAllBlobs();

			} catch (Exception ex) {}
		}

		/**
		 * Maps the checkbox and angle combo onto the "Output Origin Type" port. Type 2 means no
		 * origin output. Combo index 0 writes 0, index 1 writes 1, and index 2 writes 3. When the
		 * checkbox is cleared, the current combo index is stored in previousOutputOriginValue_.
		 * When enabledState is true (the checkbox was just ticked), that stored index is
		 * reselected and written as the type using the same mapping, so an index of 2 writes 3.
		 */
		private void setOutputOriginType(boolean enabledState) {

			// Raised for the whole method so the action event from setSelectedIndex below does not
			// re-enter; it is lowered after the try so it is cleared even when a step throws.
			settingAngleCombo_ = true;
			outputOriginEnabled_ = enableOutputOriginCB_.isSelected();
			try {
				// Starts at 2, the value written when the checkbox is cleared. Example: unticking
				// with index 2 selected stores 2 and writes 2; ticking again reselects index 2 and
				// writes 3.
				int type = 2;
				if (enableOutputOriginCB_.isSelected()) {
					angleCombo_.setVisible(true);

					if (enabledState) {
						angleCombo_.setSelectedIndex(previousOutputOriginValue_);
						type = (previousOutputOriginValue_ == 2) ? 3 : previousOutputOriginValue_;
					} else if (angleCombo_.getSelectedIndex() == 0) {
						type = 0;
					} else if (angleCombo_.getSelectedIndex() == 1) {
						type = 1;
					} else {
						type = 3;
					}
				} else {
					angleCombo_.setVisible(false);
					previousOutputOriginValue_ = angleCombo_.getSelectedIndex();
				}

				String portName;
				PropertyReference propRef;
				Port1 port;

				portName = "Output Origin Type"; //$NON-NLS-1$
				propRef = toolInstance_.getProperty(portName);						
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					port.setValue(new VTInteger(type));

					// During initialization only the port is written; otherwise the origin
					// marker's visibility follows the checkbox and the tool is rerun to update the
					// origin.
					if (!initializing_) {
						BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
						if (portROI != null) {
							portROI.setVisible(outputOriginEnabled_);
						}
						updateOutputOrigin();
					}
				}
			} catch (Exception ex) {}
			settingAngleCombo_ = false;
		}


		/*----------------------------------------------
		|
		|	focus methods for text fields and checkboxes
		|
		-----------------------------------------------*/

		public void focusGained(FocusEvent event) {}		

		public void focusLost(FocusEvent event) {

			// Leaving a range field commits it just like pressing Enter, so Enter followed by a
			// focus change parses and applies the same text twice.
			if (initializing_)
				return;

			try {
				Component source = event.getComponent();

				if (source == areaMin_ || source == areaMax_) {
					handleAreaMinMax();
				} else if (source == widthMin_ || source == widthMax_) {
					handleWidthMinMax();
				} else if (source == heightMin_ || source == heightMax_) {
					handleHeightMinMax();
				} else	if (source == numBlobsMin_ || source == numBlobsMax_) {
					handleNumBlobsMinMax();
				} 
			} catch (Exception ex) {

				System.out.println(ex.toString());
			}
		}


		private void enableOutputs() {
			
			// Forces the blob, area and centroid list outputs on for a preview run without
			// touching the user's flags, since updateROI and updateStateList read these outputs
			// afterwards. The height/width enable is not forced; blob sizes come from the blob
			// list's bounding rectangles in readBlobSize.
			try
			{
				VTBoolean truevalue = new VTBoolean(true);
	
				String portName;
				PropertyReference propRef;
				Port1 port;
	
				portName = "Enable Output Blob List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				port.setValue(truevalue, false);
	
				portName = "Enable Output Area List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				port.setValue(truevalue, false);
	
				portName = "Enable Output Centroid List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				port.setValue(truevalue, false);
			} catch (Exception ex) {
				displayErrorMessage(ex.toString());
			}
		}

		private void restoreOutputs() {

			// Writes the four user flags back to their enable ports, undoing enableOutputs; an
			// exception stops the remaining writes silently.
			try {
				String portName;
				PropertyReference propRef;
				Port1 port;
				VTBoolean vtValue;

				portName = "Enable Output Blob List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = new VTBoolean(blobListEnabled_);
				port.setValue(vtValue, false);
	
				portName = "Enable Output Area List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = new VTBoolean(areaListEnabled_);
				port.setValue(vtValue, false);
	
				portName = "Enable Output Height Width Lists"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = new VTBoolean(heightWidthListEnabled_);
				port.setValue(vtValue, false);
	
				portName = "Enable Output Centroid List"; //$NON-NLS-1$				
				propRef = toolInstance_.getProperty(portName);						
				port = (Port1)propRef.getProperty();
				vtValue = new VTBoolean(centroidListEnabled_);
				port.setValue(vtValue, false);

			} catch (Exception e) {}
		}


		private void updateOutputOrigin() {

			// Runs the tool, redraws the output origin ROI and then calls findBlobs, which runs
			// the tool again with its own preview settings. A failure goes to checkForROIOffImage
			// together with the Shape List port name.
			if (initializing_)
				return;

			try {
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();
				hasRun_ = true;
				imagePanel_.updateROI("Output Origin Relative To RWC"); //$NON-NLS-1$
				findBlobs();
			} catch (Exception ex) { 
				checkForROIOffImage(ex, "Shape List", BlobSetup.this); //$NON-NLS-1$
			}
		}


		private void findBlobs() {

			// Runs the tool for a preview and refreshes the blob list, pass/fail states and
			// threshold display. When single-blob mode is Off or the search tab is shown, the
			// three filter enables are switched off for the run so the tool returns every blob;
			// the finally block restores them from the user's flags and restores the output
			// enables, even when the run throws.
			if (initializing_)
				return;

			// Only the enable ports actually switched off become non-null, so the finally block
			// restores exactly those.
			Port1 areaEnablePort = null;
			Port1 widthEnablePort = null;
			Port1 heightEnablePort = null;
			try {
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				enableOutputs();

				String portName = null;
				PropertyReference propRef = null;
				// Example: area filter ticked, single-blob Off, filter tab. The run sees the area
				// filter off and returns all five blobs, updateStateList marks those outside the
				// area range as failing, and the finally block writes true back to Enable Area
				// Filter.
				if (singleBlobCombo_.getSelectedIndex() == 0 || ordinal_ == 1) {
					VTBoolean off = new VTBoolean(false);

					portName = "Enable Area Filter"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					areaEnablePort = (Port1)propRef.getProperty();
					areaEnablePort.setValue(off, false);

					portName = "Enable Width Filter"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					widthEnablePort = (Port1)propRef.getProperty();
					widthEnablePort.setValue(off, false);

					portName = "Enable Height Filter"; //$NON-NLS-1$
					propRef = toolInstance_.getProperty(portName);						
					heightEnablePort = (Port1)propRef.getProperty();
					heightEnablePort.setValue(off, false);
				}
				toolInstance_.run();
				hasRun_ = true;
				imagePanel_.updateROI("Output Blob List"); //$NON-NLS-1$
				updateStateList();

				propRef = toolInstance_.getProperty("Grey Level Threshold Type"); //$NON-NLS-1$
				int type = 0;
				if (propRef != null) {
					Port1 levelPort = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) levelPort.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					type = wtLevel.getVal();
				}
				// After the run the threshold controls are refreshed for the current type; the
				// centered method also refreshes the used-range text beside the slider.
				switch(type) {
					case 0 : //BW_THRESH_METHOD_AUTO_OTSU_BRIGHT_OBJECT
					case 1 : //BW_THRESH_METHOD_AUTO_OTSU_DARK_OBJECT
					case 2 : //BW_THRESH_METHOD_AUTO_OTSU_UNIFORM_BACKGROUND
						getThresholdRangeUsed();
						break;
					case 3 : //BW_THRESH_METHOD_FIXED_RANGE
						getFixedThresholdRange();
						break;
					case 4 : //BW_THRESH_METHOD_FIXED_CENTERED
						getFixedThresholdRange();
						portName = "Threshold Range Used"; //$NON-NLS-1$
						propRef = toolInstance_.getProperty(portName);
						if (propRef != null) {
							Port1 port = (Port1)propRef.getProperty();
							VTRange1D vtRange = (VTRange1D)port.getValue();
							WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
							String outputString = consoleUtils_.formatDecimalToText(wtRange.getStart(), PERCENT_PATTERN) + " - " +  //$NON-NLS-1$
							consoleUtils_.formatDecimalToText(wtRange.getEnd(), PERCENT_PATTERN);
							rangeUsedText_.setText(outputString);
						}
						break;
					default : break;
				}
			} catch (Exception ex) { 
				checkForROIOffImage(ex, "Shape List", BlobSetup.this); //$NON-NLS-1$
			} finally {
				// Only NotSettableException is caught here; other exceptions from the restore
				// propagate to the caller.
				try {
					if (areaEnablePort != null)
						areaEnablePort.setValue(new VTBoolean(areaFilterEnabled_), false);
					if (widthEnablePort != null)
						widthEnablePort.setValue(new VTBoolean(widthFilterEnabled_), false);
					if (heightEnablePort != null)
						heightEnablePort.setValue(new VTBoolean(heightFilterEnabled_), false);
					restoreOutputs();
				} catch (NotSettableException e) {}
			}
		}

		private void updateStateList() {

			// Rebuilds the per-blob pass flags from the current run. The Output Area List gives
			// one entry per blob, and a blob passes unless an enabled filter puts its value
			// outside the inclusive range read from the ports.
			BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
			if (blobListROI == null) {
				return;
			}

			try {

				WTRange1D range = readAreaFilterRange();
				double areaMin = range.getStart();
				double areaMax = range.getEnd();
				
				range = readWidthFilterRange();
				double widthMin = range.getStart();
				double widthMax = range.getEnd();
				
				range = readHeightFilterRange();
				double heightMin = range.getStart();
				double heightMax = range.getEnd();

				boolean[] states = blobListROI.getStateList();

				String arealistPortName = "Output Area List"; //$NON-NLS-1$
				PropertyReference arealistPortRef = toolInstance_.getProperty(arealistPortName);						
				Port1 arealistPort = (Port1)arealistPortRef.getProperty();
				VTRealList vtRealList = (VTRealList)arealistPort.getValue();
				WTRealList wtRealList = (WTRealList)vtRealList.getAsWTBase();
				double [] areaValues = wtRealList.getList();

				// The state array's length follows the area list. Example: areas 50, 120 and 300
				// with an area filter of 100 to 200 and no other filters give states false, true,
				// false.
				states = new boolean[areaValues.length]; 
				for (int i = 0; i < states.length; i++) {

					boolean thisState = true;
					if (areaFilterEnabled_) {
						if (i >= areaValues.length)
							thisState = false;
						else if (areaValues[i] < areaMin || areaValues[i] > areaMax)
							thisState = false;
					}

					// Sizes are read from the device only for blobs still passing and only when a
					// width or height filter is on, saving a device lookup for each blob already
					// rejected.
					if (thisState) {
						if (widthFilterEnabled_ || heightFilterEnabled_) {

							WTSize size = readBlobSize(i);

							double width = size.getWidth(); 
							double height = size.getHeight(); 

							if (widthFilterEnabled_) {
								if (width < widthMin || width > widthMax)
									thisState = false;
							}
			
							if (heightFilterEnabled_) {
								if (height < heightMin || height > heightMax)
									thisState = false;
							}

						}
					}

					states[i] = thisState;
				}
	
				// An exception, such as a missing area list, leaves the previous state list in
				// place.
				blobListROI.setStateList(states);

			} catch (Exception e) {}
		}

		private void displayAllBlobs() {

			// Search view: pass and fail states are both drawn in cyan so every blob looks alike.
			BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
			if (blobListROI != null) {

				blobListROI.setTrueStateColor(Color.CYAN);
				blobListROI.setFalseStateColor(Color.CYAN);
				blobListROI.setTrueStateVisible(true);
				blobListROI.setFalseStateVisible(true);
			}
		}


		private void displayFilteredBlobs() {

			// Filter view: passing blobs use the ROI pass colour and failing blobs the fail
			// colour, both visible.
			BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
			if (blobListROI != null) {

				blobListROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
				blobListROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
				blobListROI.setTrueStateVisible(true);
				blobListROI.setFalseStateVisible(true);
			}
		}

		private void displayNoBlobs() {

			// Hides both pass and fail states; used on the general tab.
			BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
			if (blobListROI != null) {

				blobListROI.setTrueStateVisible(false);
				blobListROI.setFalseStateVisible(false);
			}
		}


		private void showNumBlobsFound() {

			// Counts passing blobs in the state list and compares the count with Required Number
			// Of Blobs, inclusive at both ends. Example: three passing blobs with a range of 1 to
			// 2 shows Failed in the fail colour, while 1 to 3 shows Passed. The min and max fields
			// are also rewritten from the port through the shared number format.
			BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
			if (blobListROI == null) {
				return;
			}

			int passingBlobs = 0;
			boolean [] states = blobListROI.getStateList();
			for (int i = 0; i < states.length; i++) {
				if (states[i])
					passingBlobs++;
			}

			try {
				String portName = "Required Number Of Blobs"; //$NON-NLS-1$								
				PropertyReference propRef = toolInstance_.getProperty(portName);						
				Port1 port = (Port1)propRef.getProperty();
				VTRange1D vtValue = (VTRange1D)port.getValue();
				WTRange1D wtValue = (WTRange1D)vtValue.getAsWTBase();
				double min = wtValue.getStart();
				double max = wtValue.getEnd();
				double numBlobs = passingBlobs;

				numBlobsMin_.setText(BlobSetup.this.numberFormat_.format(min));
				numBlobsMax_.setText(BlobSetup.this.numberFormat_.format(max));
				numBlobsActual_.setText(BlobSetup.this.numberFormat_.format(numBlobs));

				Color textColor = Color.YELLOW;
				if (!(numBlobs < min) && !(numBlobs > max)) {
					textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
					passedText_.setText(Localizer.getString("Passed")); //$NON-NLS-1$
					passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
				} else {
					textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
					passedText_.setText(Localizer.getString("Failed")); //$NON-NLS-1$
					passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}	
				numBlobsActual_.setForeground(textColor);

			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}

		}


		private void handleSingleBlob() {
			// Writes the single-blob choice, reruns the search (and the origin when enabled),
			// shows pass/fail colours and the blob count, and clears the actual-value labels since
			// the blob list has changed.
			try {
		
				int singleBlob= singleBlobCombo_.getSelectedIndex();
				VTInteger vtValue = new VTInteger(singleBlob);
				String portName = "Filter Single Blob"; //$NON-NLS-1$
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();
				port.setValue(vtValue);

				findBlobs();
				if (outputOriginEnabled_) {
					updateOutputOrigin();
				}
				displayFilteredBlobs();			
				showNumBlobsFound();

				areaActual_.setText(null);
				widthActual_.setText(null);
				heightActual_.setText(null);
				
				repaint();

			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}

		}



	} // end of BlobSetupPanel




	/*----------------------------------------------
	|
	|	Subclassed BaseImagePanel
	|
	-----------------------------------------------*/
	class BlobImagePanel_ extends BaseImagePanel {

		/**
		 * The setup panel whose state these callbacks update directly, set once by the
		 * constructor.
		 */
		BlobSetupPanel blobSetupPanel_;

		BlobImagePanel_(Tool1 toolInstance, SetupNotifier setupNotifier, BlobSetupPanel blobSetupPanel) {

			super(toolInstance, setupNotifier);
			blobSetupPanel_ = blobSetupPanel;
		}

		protected void roiChanged(BaseImagePanel.PortROI portROI) {

			// A Shape List edit writes the new shapes to the port, marks the search modified,
			// reruns the search, draws all blobs in cyan and refreshes the threshold slider for
			// the current threshold type. Edits to other ROI ports are ignored.
			String portROIName = portROI.getPortName();
			String shapelistPortName = "Shape List"; //$NON-NLS-1$
			try {
				if (portROIName.equals(shapelistPortName)) {

					blobSetupPanel_.searchModified_ = true;
					ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
					BlobSetup.this.writeShapeListROItoPort(shapeListROI);
					blobSetupPanel_.findBlobs();
					blobSetupPanel_.displayAllBlobs();

					String portName = "Grey Level Threshold Type"; //$NON-NLS-1$
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger) port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						blobSetupPanel_.handleThresholdType(wtLevel.getVal());
					}

				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index) { 

			// When the blob list reports a non-negative index and getROIs(1) returns exactly one
			// ROI, the blob's area from Output Area List and its width and height from
			// readBlobSize are shown, each coloured against its configured range whether or not
			// that filter is enabled. Any other case clears the three labels; an index past the
			// area list leaves them unchanged.
			String bloblistPortName = "Output Blob List"; //$NON-NLS-1$
			String roiName = portROI.getPortName();
			if (roiName.equals(bloblistPortName)) {
				
				if (index >= 0 && ((ListROI)portROI.getROI()).getROIs(1).length == 1) {
					try {
						String arealistPortName = "Output Area List"; //$NON-NLS-1$
						PropertyReference arealistPortRef = toolInstance_.getProperty(arealistPortName);						
						Port1 arealistPort = (Port1)arealistPortRef.getProperty();
						VTRealList vtRealList = (VTRealList)arealistPort.getValue();
						WTRealList wtRealList = (WTRealList)vtRealList.getAsWTBase();
						double [] values = wtRealList.getList();
						if (index < values.length) {
							double area = values[index];
							blobSetupPanel_.areaActual_.setText(BlobSetup.this.numberFormat_.format(area));
							WTRange1D wtValue = blobSetupPanel_.readAreaFilterRange();
							double min = wtValue.getStart();
							double max = wtValue.getEnd();
							Color textColor = Color.YELLOW;
							if (!(area < min) && !(area > max))
								textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
							else
								textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
							blobSetupPanel_.areaActual_.setForeground(textColor);



							WTSize size = blobSetupPanel_.readBlobSize(index);
							double width = size.getWidth(); 
							double height = size.getHeight(); 
										

							blobSetupPanel_.widthActual_.setText(BlobSetup.this.numberFormat_.format(width));
							blobSetupPanel_.heightActual_.setText(BlobSetup.this.numberFormat_.format(height));

							wtValue = blobSetupPanel_.readWidthFilterRange();
							min = wtValue.getStart();
							max = wtValue.getEnd();
							textColor = Color.YELLOW;
							if (!(width < min) && !(width > max))
								textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
							else
								textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
							blobSetupPanel_.widthActual_.setForeground(textColor);


							wtValue = blobSetupPanel_.readHeightFilterRange();
							min = wtValue.getStart();
							max = wtValue.getEnd();
							textColor = Color.YELLOW;
							if (!(height < min) && !(height > max))
								textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
							else
								textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
							blobSetupPanel_.heightActual_.setForeground(textColor);

						}
					} catch (Exception ex) {
						displayErrorMessage(ex.getMessage());
						blobSetupPanel_.areaActual_.setText(null);
						blobSetupPanel_.widthActual_.setText(null);
						blobSetupPanel_.heightActual_.setText(null);
					}
				} else {
					blobSetupPanel_.areaActual_.setText(null);
					blobSetupPanel_.widthActual_.setText(null);
					blobSetupPanel_.heightActual_.setText(null);
				}
			}
		}
	}


	/**
	 * Setup chunk that appends one boolean to the base chunk string; with the default value, a
	 * base string S is saved as S followed by ":false".
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * Defaults to false and is replaced only when create finds the extra token.
		 */
		protected boolean pseudocolorEnabled_ = false;
		
		public String getChunkString()
		{
			String chunkString = super.getChunkString();
			
			Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
			String customChunkString = chunkString + ":" + pseudocolorEnabled.toString(); //$NON-NLS-1$
			
			return customChunkString;
		}
		
		protected void create(String chunkString)
		{
			// The base class parses the string first; the extra boolean is read only when strTok_
			// exists, version_ is 1 and a token remains, so a string without it keeps false.
			// Boolean parsing treats any text other than "true", ignoring case, as false.
			super.create(chunkString);
			
			if (strTok_ != null && version_ == 1)
			{			
				if (strTok_.hasMoreTokens())			
				{
					Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
					pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
				}
			}			
		}		
	}
	

} // end of BlobSetup
