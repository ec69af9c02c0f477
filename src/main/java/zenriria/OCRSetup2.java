/*
 * Builds the setup screen for a character-reading tool. It has an image panel that draws the tool
 * origin, the region rectangle and the character boxes, and six cards: General, region and
 * threshold, Segment, Font, Pass/Fail and Display. Each card reads its parameters from the tool's
 * ports, writes the user's edits back and reruns the tool so the image and results refresh. The
 * outer class keeps per-tool UI state in a colon-separated setup chunk: the selected setup card,
 * the info card and a cached train string. That chunk is read in enterToolSetup and written in
 * exitToolSetup. Port events from the host rerun the tool, turn the image-dependent cards on or
 * off, and move the region with the origin. The shared trainNewTool_ flag makes whichever of the
 * ROI, Segment, Font or Pass/Fail cards is opened first after a new tool is added train the tool
 * once.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import common.RangeScrollBar;
import common.SelectedEventListener;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;
import roieditor.ShapeListROI;

import vdcomm.Tool;
import vdcomm.WTBooleanList;
import vdcomm.WTFontData;
import vdcomm.WTImage;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTFontData;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VTRectangle;
import vdi.VTString;
import vdi.VTStringList;
import vdi.VisionDevice1;

import vdm.DataType;

public class OCRSetup2 extends BaseToolSetup {

	/**
	 * Set by OCRSetupPanel.enterPanel for a newly added tool. The ROI, Segment, Pass/Fail and Font
	 * cards each test it on entry, train the tool and clear it, so only the first of them opened
	 * after creation trains automatically. If both the train attempt and its single retry fail,
	 * the flag stays true and the next card entry tries again.
	 */
	boolean trainNewTool_;

	/**
	 * The setup panel is built right after the base constructor. Its construction also assigns the
	 * outer infoPanel_, so both panels exist before enterToolSetup and exitToolSetup cast them to
	 * their concrete types.
	 */
	protected OCRSetup2(Tool1 rdiTool, SetupNotifier setupNotifier) {

		super(rdiTool, setupNotifier);

		setupPanel_ = new OCRSetupPanel(rdiTool, setupNotifier);
	}

	public Runnable1 getToolInstance() {
		return toolInstance_;
	}

	/**
	 * Describes the tool's result ports: the read result flag, the output string, the per-row
	 * string list, the character box shapes and the per-character match scores. It fills and
	 * returns the same ToolOutput it is given, so a caller can wrap
	 * ToolSetupSupport.createToolOutput directly, as OCRDisplayPanel's constructor does.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {

		ToolSetupSupport.ToolOutputPort port = null;

		toolOutput.addPort("Successful Read", DataType.kBoolean, false);

		toolOutput.addPort("Output String", DataType.kString, false);

		toolOutput.addPort("Output String List", DataType.kStringList, false);

		// Only the shape list port is added with true and the extra 4. It is tied to the
		// "Character Success List" state port and given the shared passing and failing region
		// colours.
		port = toolOutput.addPort("Shape List", DataType.kShapeList, true, 4);
		port.setStateListPort("Character Success List");
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);

		toolOutput.addPort("Match Scores", DataType.kRealList, false);

		toolOutput.setHasSuccessPort(true);

		return toolOutput;
	}

	/**
	 * Restores the saved UI state. It reads the chunk from the tool, then selects the saved setup
	 * card and info card only when the input image port holds a valid image. Without one, both
	 * fall back to ordinal 0 and the image-dependent cards are disabled. The base class is entered
	 * last, after the ordinals are set.
	 */
	void enterToolSetup() {
		// The subclass instance is what lets the info ordinal, the colour flag and the train
		// string travel with the chunk, through its overridden getChunkString and create.
		toolSetupChunk_ = new ToolSetupChunk_();

		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

		// One image check drives both the radio button state and the choice between the saved
		// ordinals and 0.
		boolean validImage = isValidImageInPort();

		((OCRSetupPanel) setupPanel_).enableRadioButtons(validImage);

		if (validImage) {
			((OCRSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel) infoPanel_).setInfoOrdinal((((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal()));
		} else {
			((OCRSetupPanel) setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel) infoPanel_).setInfoOrdinal(0);
		}

		super.enterToolSetup();
	}

	/**
	 * Mirror of enterToolSetup, so the next enterToolSetup reopens the same cards.
	 */
	void exitToolSetup() {
		super.exitToolSetup();

		// The base exit runs first. The ordinals are then read from the panels and the chunk is
		// written back to the tool.
		toolSetupChunk_.setSetupOrdinal(((OCRSetupPanel) setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * Handles port events from the host by type code. Handled cases skip the base handler.
	 * Everything else falls through to super.eventOccurred, including unmatched port names and the
	 * font data case of type 1. The event data is a port name for types 0, 1 and 2 and a WTOrigin
	 * for type 6.
	 */
	public void eventOccurred(SetupEvent event) {
		OCRSetupPanel setupPanel = (OCRSetupPanel) setupPanel_;

		boolean handled = false;

		switch (event.getType()) {
		// For the font data port this passes true to setLinkingEnabledState, which disables the
		// train string, train mode, Train button, trained-font checkbox and row field on the
		// Segment card.
		case 0: {
			String portName = (String) event.getData();

			if (portName.equals("Font Data")) {
				((OCRSetupPanel) setupPanel_).segPanel_.setLinkingEnabledState(true);
				handled = true;
			}
			break;
		}
		// What happens depends on the port. For the input image, the setup panel is re-entered and
		// the image-dependent cards are enabled only when the image is now valid. For the tool
		// origin, the tool is rerun so the drawn shapes follow the new origin. For font data, the
		// train controls are unlocked again, but the event still reaches the base handler.
		case 1:
			String portName = (String) event.getData();

			if (portName.equals("Input Image")) {
				// Computed once so that re-entering the panel and enabling the cards use the same
				// answer.
				final boolean imageOK = isValidImageInPort();
				if (imageOK) {
					setupPanel.enterPanel();
					setupPanel.enableRadioButtons(true);
				}
				handled = true;
				break;
			} else if (portName.equals("Tool Origin")) {
				toolInstance_.run();
				setupPanel.imagePanel_.updateROIs();
				handled = true;
				break;
			} else if (portName.equals("Font Data")) {
				((OCRSetupPanel) setupPanel_).segPanel_.setLinkingEnabledState(false);

			}
			break;

		// Counterpart of type 1. An input image that is no longer valid disables the
		// image-dependent cards, and a valid one changes nothing here. An origin change again
		// reruns the tool and refreshes the shapes.
		case 2:
			portName = (String) event.getData();

			if (portName.equals("Input Image")) {
				boolean imageOK = isValidImageInPort();
				if (!imageOK) {
					setupPanel.enableRadioButtons(false);
				}
				handled = true;
				break;
			} else if (portName.equals("Tool Origin")) {
				toolInstance_.run();
				setupPanel.imagePanel_.updateROIs();
				handled = true;
			}
			break;

		// Carries the new tool origin. When the region port is not patched from another source,
		// the drawn rectangle is made relative to that origin and written back to the port. A
		// patched region and a missing region shape are left alone, but the event still counts as
		// handled.
		case 6:
			WTOrigin wtOrigin = (WTOrigin) event.getData();

			BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Region of Interest");

			if (portROI != null) {
				// The shape only records its port name, so the port object is found through the
				// tool's property index.
				int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
				Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();
				if (port.isPatched() == false) {				
					RectangleROI roi = (RectangleROI) portROI.getROI();					
					if (roi != null) {
						roi.makeRelativeTo(wtOrigin);
						writeROItoPort(roi);
					}
				}
			}

			handled = true;
			break;
		}

		if (handled == false)
			super.eventOccurred(event);
	}

	/**
	 * Copies the rectangle's extents into the tool's "Region of Interest" port as a VTRectangle.
	 * It returns false for a null rectangle, for a missing port, or when building or writing the
	 * value throws. Callers therefore rerun the tool and refresh the image only after a successful
	 * write.
	 */
	boolean writeROItoPort(RectangleROI roi) {
		boolean success = true;

		try {
			if (roi != null) {
				String portName = "Region of Interest";

				// A missing property reference is reported as a failed write, not as an exception.
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					VTRectangle vtROI = new VTRectangle(roi.getRectExtents());
					port.setValue(vtROI);
				} else
					success = false;
			} else
				success = false;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Setup chunk with three fields appended after the base ones: the info card ordinal, a
	 * pseudocolour flag and a cached train string. getChunkString and create must keep the same
	 * field order.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk {

		protected int infoOrdinal_ = 0;

		protected boolean pseudocolorEnabled_ = false;

		protected String trainString_ = null;

		/**
		 * Appends ":info:flag:train" to the base string. A null train string is written as the
		 * text "null", which both TrainStringCache.restore methods treat as no cached value.
		 * Example: a base string S with info ordinal 2, flag false and no cached string gives
		 * "S:2:false:null".
		 */
		public String getChunkString() {
			String chunkString = super.getChunkString();

			// The boxing only serves the toString calls; the values are unchanged.
			Integer infoOrdinal = new Integer(infoOrdinal_);
			Boolean pseudocolorEnabled = pseudocolorEnabled_;

			String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":"
					+ pseudocolorEnabled.toString() + ":" + trainString_;

			return customChunkString;
		}

		/**
		 * Reads the three extra fields in the order getChunkString writes them, but only when the
		 * base parse left a tokenizer and the chunk version is 1. A missing trailing token leaves
		 * that field at its default of 0, false or null. A non-numeric info token makes
		 * Integer.valueOf throw out of create.
		 */
		protected void create(String chunkString) {
			super.create(chunkString);

			// Chunks of any other version keep all three defaults.
			if (strTok_ != null && version_ == 1) {
				if (strTok_.hasMoreTokens()) {
					Integer setupOrdinal = Integer.valueOf(strTok_.nextToken().trim());
					infoOrdinal_ = setupOrdinal.intValue();
				}
				if (strTok_.hasMoreTokens()) {
					Boolean pseudocolorEnabled = Boolean.valueOf(strTok_.nextToken().trim());
					pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
				}
				if (strTok_.hasMoreTokens()) {
					// The text "null" written for an absent string comes back as that four-letter
					// string, not as a null reference; restore checks for both.
					trainString_ = strTok_.nextToken().trim();
				}
			}
		}

		int getInfoOrdinal() {
			return infoOrdinal_;
		}

		void setInfoOrdinal(int ordinal) {
			infoOrdinal_ = ordinal;
		}

		String getTrainString() {
			return trainString_;
		}

		void setTrainString(String trainStr) {
			trainString_ = trainStr;
		}

	}

	/**
	 * The main setup panel. It owns the image panel and the card panel and creates every card in
	 * createPanels. It keeps the ROI, Segment, Font and Pass/Fail cards enabled only while the
	 * input image port holds a valid image. The cards reach shared helpers such as updateROIs and
	 * setROIPassFailState through this panel.
	 */
	public class OCRSetupPanel extends BaseSetupPanel implements ActionListener
	{
		/**
		 * These Localizer keys, and the literal "Segment" and "Font", also serve as the card
		 * identifiers passed to cardPanel_.addPanel, enablePanel and doClick. Renaming one means
		 * changing every place it is used.
		 */
		private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

		/**
		 * Colours of the origin and region shapes, handed to the Display card in createPanels. The
		 * shape list is registered on the image panel but is not entered here.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

		String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";

		String trainButtonLabel_ = "Tool_Setup_TrainRB_Label";

		String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

		/**
		 * Cards that other code reaches directly: runTool through roiPanel_,
		 * setLinkingEnabledState and currentLine_ through segPanel_, and getFontSize and fontData_
		 * through fontDataPanel_.
		 */
		OCRROIPanel roiPanel_;

		OCRFontPanel fontDataPanel_;

		OCRSegmentationPanel segPanel_;

		Boolean usePassFailColors_ = false;

		public OCRSetupPanel(Tool1 rdiTool, SetupNotifier setupNotifier) {
			super(rdiTool, setupNotifier);

			setName(Localizer.getString("Tool_Setup_Setup"));

			createPanels(rdiTool);
		}

		public void actionPerformed(ActionEvent e) {
		}

		/**
		 * Enters the base panel and the card panel, then shows image values. Without a valid image
		 * it disables the image-dependent cards and switches to General. For a new tool it draws
		 * the default region and sets trainNewTool_, so that the next training card opened trains
		 * once.
		 */
		public void enterPanel() {
			super.enterPanel();

			cardPanel_.enterPanel();

			showImageValues();

			boolean imageOK = OCRSetup2.this.isValidImageInPort();

			if (imageOK == false) {
				enableRadioButtons(false);
				cardPanel_.doClick(generalRadioButtonKey_);
			}

			if (newTool_) {
				try {
					String portName = "Region of Interest";

					// newTool_ is cleared only when displayDefaultROI returns true. Otherwise the
					// default region is tried again on the next entry, and trainNewTool_ is set
					// again then too.
					if (OCRSetup2.this.setupPanel_.displayDefaultROI(portName, OCRSetup2.this))
						newTool_ = false;

					OCRSetup2.this.trainNewTool_ = true;

					// General does not train, so automatic training waits until one of the ROI,
					// Segment, Font or Pass/Fail cards is opened. An exception from this block is
					// shown as a message.
					cardPanel_.doClick(generalRadioButtonKey_);
				} catch (Exception ex) {
					OCRSetup2.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
		}

		/**
		 * Unlocks and clears the editor's active list shape, so no card's box selection mode
		 * outlives the panel. It then leaves the card panel and fires notification 4 through the
		 * setup notifier with this panel as its data.
		 */
		public void exitPanel() {
			super.exitPanel();

			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			cardPanel_.exitPanel();

			setupNotifier_.fireNotification(4, this);
		}

		public void imageChanged() {
			super.imageChanged();
		}

		/**
		 * With a valid image, the current input image is fetched and pushed to the image panel,
		 * and the four image-dependent cards are re-enabled. Any exception while fetching or
		 * displaying it is swallowed, and the card panel still receives the new execution state.
		 * Without a valid image, the four cards are disabled and General is shown.
		 */
		public void imageChanged(int toolExecutionState) {
			super.imageChanged(toolExecutionState);

			boolean imageOK = OCRSetup2.this.isValidImageInPort();

			if (imageOK) {
				try {
					String imagePortName = "Input Image";

					// The image is read from the port as a VTImage and converted to a WTImage for
					// display.
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

					Port1 imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
					cardPanel_.enablePanel(roiButtonLabel_, true);
					cardPanel_.enablePanel("Segment", true);
					cardPanel_.enablePanel("Font", true);
					cardPanel_.enablePanel(passFailButtonLabel_, true);
					imagePanel_.updateROIs();
				} catch (Exception e) {
				}

				cardPanel_.imageChanged(toolExecutionState);

			} else {
				cardPanel_.enablePanel(roiButtonLabel_, false);
				cardPanel_.enablePanel("Segment", false);
				cardPanel_.enablePanel("Font", false);
				cardPanel_.enablePanel(passFailButtonLabel_, false);

				cardPanel_.doClick(generalRadioButtonKey_);
			}
		}

		/**
		 * Keeps every card pointing at the same tool instance as this panel.
		 */
		protected void setToolInstance(Runnable1 rdiTool) {
			super.setToolInstance(rdiTool);
			cardPanel_.setToolInstance(rdiTool);
		}

		/**
		 * Returns true only when the tool origin port exists and its point or angle is non-zero.
		 * For example, (0, 0) at angle 0 returns false and the origin marker stays hidden in
		 * updateROIs, while (12, 0) returns true. A read error is shown as a message and returns
		 * false.
		 */
		public boolean showToolOriginValue() {
			boolean showToolOrigin = false;
			try {
				String originPortName = "Tool Origin";

				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);

				if (originPropRef != null) {
					Port1 originPort = (Port1) originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();

					if ((wtOrigin.getPoint().getX() != 0) || (wtOrigin.getPoint().getY() != 0)
							|| (wtOrigin.getAngle() != 0)) {
						showToolOrigin = true;
					}
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
			return showToolOrigin;
		}

		private void setROI(BaseImagePanel.PortROI portROI) {
			try {
				RectangleROI roi = (RectangleROI) portROI.getROI();

				if (roi != null) {
					if (OCRSetup2.this.writeROItoPort(roi)) {
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
			} catch (Exception e) {
				checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
			}
		}

		/**
		 * Registers the three port shapes drawn on the image: the origin in red, the region in
		 * orange and the character boxes in cyan. Only the first two go into setupROIs_.
		 */
		private void createROIs() {
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Region of Interest", false, Color.ORANGE);
			setupROIs_.put("Region of Interest", Color.ORANGE);
			
			// The tooltip is set only when registration produced a shape that getPortROI can find.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Region of Interest");
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("OCR_Setup_ROI_Tooltip"));
			
			imagePanel_.addROIPortName("Shape List", false, Color.CYAN);
		}

		

		/**
		 * Shared redraw used by the cards. It shows the origin only when showToolOriginValue is
		 * true. It shows the region when bShow is true and makes it editable only when bLock is
		 * false; a locked region is also deselected. Both state colours of the shape list follow
		 * bShow.
		 */
		public void updateROIs(boolean bShow,boolean bLock) {
			BaseImagePanel.PortROI portROI = null;
			// Everything starts hidden, so only the shapes chosen below end up visible.
			for (int i = 0; i < OCRSetup2.this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
				portROI = OCRSetup2.this.setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			portROI = imagePanel_.getPortROI("Tool Origin");

			if (portROI != null) {
				portROI.setVisible(showToolOriginValue());
			}

			portROI = imagePanel_.getPortROI("Region of Interest");

			if (portROI != null) {
				portROI.setVisible(bShow);
				portROI.setEditable(bLock ? false : true);
				if (bLock){
					portROI.getROI().setSelected(false);
				}
			}

			ShapeListROI listROI = (ShapeListROI) imagePanel_.getBaseROI("Shape List");
			if (listROI != null) {
				listROI.setTrueStateVisible(bShow);
				listROI.setFalseStateVisible(bShow);

				// The fail colour equals DISPLAY_VALUE_FAIL_COLOR only after
				// setROIPassFailState(true). So per-character states are reloaded from "Character
				// Success List" only in pass/fail mode, and callers must set the colours before
				// calling this method. Only NotGettableException is caught here.
				if (listROI.getFalseStateColor() == DISPLAY_VALUE_FAIL_COLOR) {
					try {
						boolean[] states = listROI.getStateList();

						String listPortName = "Character Success List";

						PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
						Port1 listPort = (Port1) listPortRef.getProperty();

						VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
						WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();

						boolean[] tolList = wtBooleanList.getList();

						// The states are copied into a new array of the port's length, so the list
						// shape receives a fresh array sized to the current result.
						states = new boolean[tolList.length];

						System.arraycopy(tolList, 0, states, 0, states.length);

						listROI.setStateList(states);

					} catch (NotGettableException ex) {
						Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}

			// Validation and repaint are needed because only visibility and colours changed; the
			// image itself is the same.
			OCRSetup2.this.setupPanel_.imagePanel_.validate();
			OCRSetup2.this.setupPanel_.imagePanel_.repaint();
		}

		/**
		 * In pass/fail mode the character boxes take the pass or fail colour from their state.
		 * Otherwise every box is plain cyan with state colouring off. updateROIs looks at the fail
		 * colour set here to decide whether to reload the states.
		 */
		public void setROIPassFailState(Boolean usePassFailColors) {
			ShapeListROI listROI = (ShapeListROI) imagePanel_.getBaseROI("Shape List");
			if (listROI != null) {

				if (usePassFailColors) {
					listROI.setColorBasedOnState(true);
					listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
					listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
				} else {
					listROI.setColorBasedOnState(false);
					listROI.setColor(Color.CYAN);
					listROI.setTrueStateColor(Color.CYAN);
					listROI.setFalseStateColor(Color.CYAN);
				}
			}
		}

		/**
		 * The ordinal is the card panel's index of the top card; the outer class stores it in the
		 * setup chunk between sessions.
		 */
		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Builds the info panel, the image panel with its region-change hook and the port shapes.
		 * It then adds six cards in this order: General, region and threshold, Segment, Font,
		 * Pass/Fail and Display. The upper and lower halves are added last, once every card
		 * exists.
		 */
		private void createPanels(Runnable1 rdiTool) {

			OCRSetup2.this.infoPanel_ = new InfoPanel(rdiTool, setupNotifier_, "OCR_Setup2_Information", "images/OCR2Info.png",
					"OCR_Setup2_Notes", null);

			// The image panel's roiChanged hook writes an edited region to the port. On success it
			// reruns the tool through the ROI card's runTool, which also resets the row to 1 and
			// rereads the threshold inputs. Changes to any other port shape are ignored. A failure
			// is passed to checkForROIOffImage.
			imagePanel_ = new BaseImagePanel(rdiTool, setupNotifier_) {
				protected void roiChanged(BaseImagePanel.PortROI portROI) {
					if (portROI.getPortName().equals("Region of Interest")) {
						try {
							RectangleROI roi = (RectangleROI) portROI.getROI();

							if (roi != null) {
								if (OCRSetup2.this.writeROItoPort(roi)) {
									OCRSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible(false);
									OCRSetupPanel.this.roiPanel_.runTool();
									// Inside this anonymous subclass, updateROIs resolves to the
									// image panel's own no-argument method, not to
									// OCRSetupPanel.updateROIs(boolean, boolean).
									updateROIs();
								}
							}
						} catch (Exception e) {
							OCRSetupPanel.this.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
						}
					}
				}
			};

			createROIs();

			// The General card receives the image panel directly, together with toolInstance_
			// rather than the rdiTool argument.
			BaseGeneralPane generalPane_ = new OCRGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);

			cardPanel_.addPanel(generalPane_, generalRadioButtonKey_, "Tool_Setup_GeneralRB_Image_Tooltip");

			// Each card receives this panel, which is how it reaches imagePanel_, updateROIs and
			// the other cards.
			roiPanel_ = new OCRROIPanel(rdiTool, this);
			cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "OCR_Setup_ROIRB_Tooltip");

			segPanel_ = new OCRSegmentationPanel(rdiTool, this);
			cardPanel_.addPanel(segPanel_, "Segment", "OCR_Setup_Segment_Tooltip");

			fontDataPanel_ = new OCRFontPanel(rdiTool, setupNotifier_, this);
			cardPanel_.addPanel(fontDataPanel_, "Font", "OCR_Setup_Font_ToolTip");

			OCRPassFailPanel2 passFailPanel = new OCRPassFailPanel2(rdiTool, this);
			cardPanel_.addPanel(passFailPanel, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");

			// Replaces the empty colour table the Display card set in its constructor with the
			// origin and region colours.
			OCRDisplayPanel displayPanel = new OCRDisplayPanel(rdiTool, this);
			displayPanel.setSetupROIs(setupROIs_);
			cardPanel_.addPanel(displayPanel, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			addPanelUpperHalf();

			addPanelLowerHalf();
		}

		/**
		 * Only these four cards depend on an image; General and Display stay enabled either way.
		 */
		protected void enableRadioButtons(boolean enableState) {
			cardPanel_.enablePanel(roiButtonLabel_, enableState);
			cardPanel_.enablePanel("Segment", enableState);
			cardPanel_.enablePanel("Font", enableState);
			cardPanel_.enablePanel(passFailButtonLabel_, enableState);
		}
	}

		/**
		 * General card. On entry it shows only the origin marker and hides everything else, then
		 * checks that the region still lies on the image.
		 */
		public class OCRGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
			OCRGeneralPanel(Runnable1 rdiTool, SetupNotifier setupNotifier, boolean inputImageExists,
					BaseImagePanel imagePanel) {
				super(rdiTool, setupNotifier, inputImageExists, imagePanel);
			}

			public void enterPanel() {
				super.enterPanel();
			}

			/**
			 * Unlike updateROIs, this shows the origin even when it is (0, 0) at angle 0. The
			 * active list shape is unlocked but not cleared.
			 */
			public void enterCardPanel() {
				BaseImagePanel.PortROI portROI = null;
				for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
					portROI = imagePanel_.activeROIPorts_.get(i);
					portROI.setVisible(false);
				}
				imagePanel_.roiEditor_.setActiveListROILocked(false);

				portROI = imagePanel_.getPortROI("Tool Origin");

				if (portROI != null) {
					portROI.setVisible(true);
				}

				try {
					OCRSetup2.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					BaseROI roi = OCRSetup2.this.setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					// When the region's extents are not valid for the current image, roiOffImage
					// is called with code 1. Any exception is shown as a message.
					if (!OCRSetup2.this.setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						OCRSetup2.this.setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					OCRSetup2.this.setupPanel_.displayErrorMessage(e.getMessage());
				}
			}

			public void exitCardPanel() {
				super.exitCardPanel();
			}
			
			/**
			 * Only hides the watermark; it neither reruns the tool nor redraws the shapes.
			 */
			public void imageChanged(int toolExecutionState) {
				OCRSetup2.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			}
		}

		/**
		 * Region and threshold card. It holds the threshold type combo, the fixed-threshold range
		 * slider and the block-count slider; each writes its port and reruns the tool. On entry
		 * the device's train string is moved into the setup chunk and blanked, and leaving the
		 * card writes it back.
		 */
		public class OCRROIPanel extends JPanel implements iToolSetupCard {
			private OCRSetupPanel setupPanel_;

			/**
			 * True until createPanels returns, so the slider's adjustment listener ignores events
			 * raised while the controls are being built.
			 */
			private boolean initializing_ = true;

			/**
			 * Always 10, that is 10 raised to the fixed precision of 1.
			 */
			private double precisionMultipler_;

			Font borderPlainFont_;

			JPanel lowerROIPanel_;

			OCRThresholdComboBox thresholdTypesCombo_;

			JPanel primThresholdPanel_;

			JPanel blockThresholdPanel_;

			private RangeScrollBar primThresholdRangeScroll_;

			private PatchableIntegerSlider blockThresholdNum_;

			/**
			 * Holds the train string while this card is open; cache runs on entry and restore on
			 * exit.
			 */
			TrainStringCache trainString_;

			public OCRROIPanel(Runnable1 rdiTool, OCRSetupPanel setupPanel) {
				final int precision_ = 1;
				precisionMultipler_ = Math.pow(10, precision_);

				setupPanel_ = setupPanel;

				createPanels(rdiTool);

				initializing_ = false;
			}

			public void enterPanel() {
				readToolInputs();
			}

			public void exitPanel() {
			}

			/**
			 * Trains once when this is the first training card opened for a new tool. On failure,
			 * and only if checkForROIOffImage returns true, it trains one more time. Both attempts
			 * hide the watermark first.
			 */
			public void enterCardPanel() {
				if (trainNewTool_) {
					try {
						setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
						((TrainableTool1) toolInstance_).train();
						trainNewTool_ = false;
					} catch (Exception ex) {
						if (setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true)) {
							try {
								setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
								((TrainableTool1) toolInstance_).train();
								trainNewTool_ = false;
							} catch (Exception e) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true);
							}
						}
					}
				}

				// Shows the region editable and then hides every active port shape. When training
				// is no longer pending, the second updateROIs below makes the shapes visible
				// again.
				setupPanel_.updateROIs(true,false);

				BaseImagePanel.PortROI portROI = null;

				for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
					portROI.setVisible(false);
				}

				// Blanks the device train string for the time this card is open. Its value is kept
				// in the setup chunk until exitCardPanel restores it.
				trainString_.cache();

				// Skipped while training is still pending. When it runs, the tool is rerun, the
				// inputs are reread and the boxes return to plain colours before the redraw.
				// Failures go to checkForROIOffImage.
				if (trainNewTool_ == false) {
					try {
						runTool();
						readToolInputs();
						setupPanel_.setROIPassFailState(false);
					} catch (Exception e) {
						setupPanel_.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
					}
					setupPanel_.updateROIs(true,false);
				}

				setSensitivityUI();
			}

			/**
			 * Writes the string saved by cache() back to the device and clears the chunk's copy.
			 */
			public void exitCardPanel() {
				trainString_.restore();
			}

			public void imageChanged() {
			}

			/**
			 * After a new image, it checks the region still fits (code 1 to roiOffImage when it
			 * does not) and redraws with the region shown and editable.
			 */
			public void imageChanged(int toolExecutionState) {
				try {
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
				setupPanel_.updateROIs(true,false);
			}

			public void setToolInstance(Runnable1 rdiTool) {
				thresholdTypesCombo_.setToolInstance(rdiTool);
				blockThresholdNum_.setToolInstance(rdiTool);
				trainString_.setToolInstance(rdiTool);
			}

			/**
			 * Refreshes the block slider, the fixed range and the threshold type from the tool, in
			 * that order. The first exception skips the remaining steps and is shown as a message.
			 */
			private void readToolInputs() {
				try {
					blockThresholdNum_.refresh();
					getPrimaryThresholdPercent();
					thresholdTypesCombo_.refresh();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			/**
			 * Loads the "Fixed Threshold Range" port into the range slider: the range's start and
			 * end become the two handles. The patched look follows the port, and the slider is
			 * re-enabled when the port is not patched. A missing port leaves the slider untouched,
			 * and errors are shown as a message.
			 */
			private void getPrimaryThresholdPercent() {
				try {
					String portName = "Fixed Threshold Range";

					PropertyReference propRef = toolInstance_.getProperty(portName);

					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();

						VTRange1D vtLevels = (VTRange1D) port.getValue();
						WTRange1D wtLevel = (WTRange1D) vtLevels.getAsWTBase();

						primThresholdRangeScroll_.setRangeMode(0);
						primThresholdRangeScroll_.setMinRange(wtLevel.getStart());
						primThresholdRangeScroll_.setMaxRange(wtLevel.getEnd());

						// The handles move within 0 to 100 whatever range the port held.
						primThresholdRangeScroll_.setRangeScrollMin(0);
						primThresholdRangeScroll_.setRangeScrollMax(100);
						setupPanel_.updatePatchedState(primThresholdRangeScroll_, port.isPatched());
						 
						 if (port.isPatched() == false)	primThresholdRangeScroll_.setEnabled(true);
					}

				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}

			/**
			 * Writes the two handles back to the same port as a WTRange1D and reruns the tool. For
			 * example, handles at 20 and 65 store the range 20 to 65. Errors go to
			 * checkForROIOffImage.
			 */
			private void setPrimaryThresholdPercent() {
				try {
					String portName = "Fixed Threshold Range";

					PropertyReference propRef = toolInstance_.getProperty(portName);

					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();

						double start = 0;
						double end = 0;

						start = (primThresholdRangeScroll_.getMinRange());
						end = (primThresholdRangeScroll_.getMaxRange());

						WTRange1D range = new WTRange1D(start, end);

						port.setValue(new VTRange1D(range));

						runTool();
					}
				} catch (Exception e) {
					setupPanel_.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
				}
			}

			/**
			 * Shows the fixed range panel only for combo indices 4 and 5 and the block panel only
			 * for 2 and 3 (see OCRThresholdComboBox). Any other index hides both. It then reloads
			 * the range and lays the card out again.
			 */
			private void setSensitivityUI() {
				if (thresholdTypesCombo_.isThresholdTypeFixed()) {
					primThresholdPanel_.setVisible(true);
				} else {
					primThresholdPanel_.setVisible(false);
				}

				if (thresholdTypesCombo_.isThresholdTypeLinearBlock()) {
					blockThresholdPanel_.setVisible(true);
				} else {
					blockThresholdPanel_.setVisible(false);
				}

				getPrimaryThresholdPercent();

				validate();
				repaint();
			}

			/**
			 * Common rerun used by this card and by the image panel's region hook. It runs the
			 * tool, redraws the shapes, resets the Segment card's row field to 1 and rereads this
			 * card's inputs. Errors from setting the row are logged, not shown.
			 */
			public void runTool() {
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();

				setupPanel_.imagePanel_.updateROIs();
				try {
					setupPanel_.segPanel_.currentLine_.setValue(1, true);
				} catch (ClassCastException ex) {
					Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
				} catch (NotSettableException ex) {
					Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
				}

				readToolInputs();
			}

			/**
			 * The card is built invisible. The train string cache comes first because it needs
			 * only the tool.
			 */
			private void createPanels(Runnable1 rdiTool) {
				trainString_ = new TrainStringCache(rdiTool);

				JPanel roiPanel = createROIPanel(rdiTool);

				setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

				JPanel outerPanel = new JPanel();
				outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

				// Fixed pixel sizes apply only when ToolSetupSupport.useSystemFont() is false, a
				// pattern repeated for the sizes and fonts throughout the file.
				if (!ToolSetupSupport.useSystemFont())
					setPreferredSize(new Dimension(320, 260));

				outerPanel.add(roiPanel);
				outerPanel.setBorder(new EmptyBorder(-5, -2, 0, 1));
				add(outerPanel);

				setBorder(new EmptyBorder(-5, -2, 0, 0));

				setVisible(false);
			}

			/**
			 * Wraps the type row and the slider row in an orange titled border, the same colour as
			 * the region shape on the image.
			 */
			private JPanel createROIPanel(Runnable1 rdiTool) {
				Color roiColor = Color.ORANGE;

				JPanel upperROIPanel = createUpperROIPanel(rdiTool);

				JPanel lowerROIPanel = createLowerROIPanel(rdiTool);

				JPanel roiPanel = new JPanel(new VerticalFlowLayout());
				((VerticalFlowLayout) roiPanel.getLayout()).setAlignment(0);

				if (!ToolSetupSupport.useSystemFont())
					roiPanel.setPreferredSize(new Dimension(430, 130));

				Font borderFont = roiPanel.getFont();

				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;

				CompoundBorder roiBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
						BorderFactory.createLineBorder(roiColor), Localizer.getString("OCR_ROI_TITLE"),
						TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
						new EmptyBorder(-7, -7, 0, -5));

				roiPanel.setBorder(roiBorder);

				roiPanel.add(upperROIPanel);

				roiPanel.add(lowerROIPanel);

				return roiPanel;
			}

			private JPanel createUpperROIPanel(Runnable1 rdiTool) {
				JLabel thresholdTypeLabel = new JLabel(Localizer.getString("Type") + ":");
				if (!ToolSetupSupport.useSystemFont())
					thresholdTypeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				thresholdTypeLabel.setToolTipText(Localizer.getString("OCR_Threshold_Type_Tooltip"));

				thresholdTypesCombo_ = new OCRThresholdComboBox(toolInstance_, "Threshold Type");
				if (!ToolSetupSupport.useSystemFont())
					thresholdTypesCombo_.setPreferredSize(new Dimension(215, 18));
				if (!ToolSetupSupport.useSystemFont())
					thresholdTypesCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				// Events raised by refresh() are ignored, so loading from the tool never writes
				// back. A user's choice is written, the tool is rerun and the visible threshold
				// panel follows the new type.
				thresholdTypesCombo_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							if (!thresholdTypesCombo_.inRefresh()) {
								thresholdTypesCombo_.writeToDevice();
								runTool();
								setSensitivityUI();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}

					}
				});

				JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				typePanel.add(thresholdTypeLabel);
				typePanel.add(thresholdTypesCombo_);

				// An empty panel with a minimum width that takes up space beside the type row.
				JPanel pseudoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				if (!ToolSetupSupport.useSystemFont())
					pseudoPanel.setPreferredSize(new Dimension(120, 25));
				pseudoPanel.setMinimumSize(new Dimension(120, 25));

				JPanel upperROIPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				upperROIPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));
				upperROIPanel.add(typePanel);
				upperROIPanel.add(pseudoPanel);

				return upperROIPanel;
			}

			private JPanel createLowerROIPanel(Runnable1 rdiTool) {
				Hashtable<Integer, JLabel> moreLessTable = new Hashtable<Integer, JLabel>(6);

				JLabel more = new JLabel(Localizer.getString("More"));
				if (!ToolSetupSupport.useSystemFont())
					more.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel less = new JLabel(Localizer.getString("Less"));
				if (!ToolSetupSupport.useSystemFont())
					less.setFont(BaseSetupPanel.PLAIN_FONT);

				// Range slider for the fixed threshold, shown only for the fixed threshold types.
				primThresholdRangeScroll_ = new RangeScrollBar();
				primThresholdRangeScroll_.setPrecision(1);

				if (!ToolSetupSupport.useSystemFont()) {
					primThresholdRangeScroll_.setFont(BaseSetupPanel.PLAIN_FONT);
					primThresholdRangeScroll_.setPreferredSize(new Dimension(195, 50));
					primThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
				}
				primThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				primThresholdRangeScroll_.setTrackBackground(Color.WHITE);
				primThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						// Writes only once the drag has ended and construction is over, so
						// intermediate drag positions are never sent to the tool.
						if (initializing_ == false && primThresholdRangeScroll_.getValueIsAdjusting() == false) {
							setPrimaryThresholdPercent();
						}
					}
				});

				// Slider bound to the "ROI_DIVISIONS" port, with minor ticks every 1 and labels
				// every 2. Snapping keeps it on tick values.
				blockThresholdNum_ = new PatchableIntegerSlider(rdiTool, "ROI_DIVISIONS");
				blockThresholdNum_.setMajorTickSpacing(2);
				blockThresholdNum_.setMinorTickSpacing(1);
				blockThresholdNum_.setPaintLabels(true);
				blockThresholdNum_.setPaintTicks(true);
				blockThresholdNum_.setSnapToTicks(true);
				blockThresholdNum_.setToolTipText(Localizer.getString("OCR_Setup_blocks"));
				if (!ToolSetupSupport.useSystemFont()) {
					blockThresholdNum_.setFont(BaseSetupPanel.PLAIN_FONT);
					blockThresholdNum_.setPreferredSize(new Dimension(195, 50));
				}
				blockThresholdNum_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				blockThresholdNum_.setSnapToTicks(true);
				// Same guard as the combo: only a finished change that did not come from refresh()
				// is written. It is then followed by a rerun and a redraw.
				blockThresholdNum_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						try {
							if ((blockThresholdNum_.getValueIsAdjusting() == false)
									&& (blockThresholdNum_.inRefresh() == false)) {
								blockThresholdNum_.writeToDevice();
								runTool();
								setupPanel_.imagePanel_.updateROIs();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				// Both panels use a BorderLayout that holds just their slider. setSensitivityUI
				// switches their visibility, so at most one is shown for any threshold type.
				primThresholdPanel_ = new JPanel();
				primThresholdPanel_.setLayout(new BorderLayout());
				borderPlainFont_ = primThresholdPanel_.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
				primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT,
						TitledBorder.TOP, borderPlainFont_, Color.BLACK));

				primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));

				primThresholdPanel_.add(primThresholdRangeScroll_);

				blockThresholdPanel_ = new JPanel();
				blockThresholdPanel_.setLayout(new BorderLayout());
				borderPlainFont_ = blockThresholdPanel_.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
				blockThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						Localizer.getString("Threshold_Block_num"), TitledBorder.LEFT,
						TitledBorder.TOP, borderPlainFont_, Color.BLACK));
				blockThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Block_num"));

				blockThresholdPanel_.add(blockThresholdNum_);

				lowerROIPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
				lowerROIPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
				lowerROIPanel_.add(primThresholdPanel_);
				lowerROIPanel_.add(blockThresholdPanel_);

				return lowerROIPanel_;
			}

			/**
			 * Threshold type combo in which the selected index, not the text, decides which panel
			 * is shown: 2 and 3 select the block panel, 4 and 5 the fixed range panel. These are
			 * positions in the port's choice list, so a change in that list's order changes which
			 * panel appears.
			 */
			private class OCRThresholdComboBox extends PatchableAutoComboBox {

				private int LinearBlockThresholdDarkCharacters = 2;
				private int LinearBlockThresholdBrightCharacters = 3;
				private int FixedThresholdDarkCharacters = 4;
				private int FixedThresholdBrightCharacters = 5;

				OCRThresholdComboBox(Runnable1 rdiTool, String port) {
					super(rdiTool, port);
				}

				Boolean isThresholdTypeFixed() {
					return ((getSelectedIndex() == FixedThresholdDarkCharacters)
							|| (getSelectedIndex() == FixedThresholdBrightCharacters)) ? true : false;
				}

				Boolean isThresholdTypeLinearBlock() {
					return ((getSelectedIndex() == LinearBlockThresholdDarkCharacters)
							|| (getSelectedIndex() == LinearBlockThresholdBrightCharacters)) ? true : false;
				}
			}

			/**
			 * Keeps the device's train string aside while the ROI card is open. cache moves it
			 * into the setup chunk and blanks it on the device; restore writes it back and clears
			 * the chunk's copy. Both write the chunk to the tool straight away.
			 */
			private class TrainStringCache {
				Runnable1 tool_;

				TrainStringCache(Runnable1 tool) {
					tool_ = tool;
				}

				// Saves the device's train string into the setup chunk and clears it on the device
				public void cache() {
					((ToolSetupChunk_) toolSetupChunk_).setTrainString(readTrainString(tool_));

					((Tool1) tool_).writeToolSetupChunk(toolSetupChunk_);

					writeTrainString(tool_, "");
				}

				public void setToolInstance(Runnable1 rdiTool) {
					tool_ = rdiTool;
				}

				/**
				 * Skips both a null copy and the text "null", which is what getChunkString writes
				 * for a null and create reads back. Otherwise it writes the copy to the device,
				 * clears it and rewrites the chunk, so a second restore does nothing.
				 */
				public void restore() {
					if ((((ToolSetupChunk_) toolSetupChunk_).getTrainString() != null)
							&& (((ToolSetupChunk_) toolSetupChunk_).getTrainString().equals("null") == false)) {
						writeTrainString(tool_, ((ToolSetupChunk_) toolSetupChunk_).getTrainString());

						((ToolSetupChunk_) toolSetupChunk_).setTrainString(null);
						
						((Tool1) tool_).writeToolSetupChunk(toolSetupChunk_);
					}
				}

				/**
				 * Reads "Train String" from the vision device for the tool's underlying device
				 * tool, not through the tool's property port that writeTrainString uses.
				 */
				private String readTrainString(Runnable1 tool){
					WTString wtString = new WTString("");
					Tool actualTool = tool.getVdcommActualTool();
					VisionDevice1 visionDevice = tool.getVisionDevice();
					wtString = (WTString)visionDevice.getBaseData(actualTool, "Train String",DataType.kString);
					return wtString.getStr();
				}
				
				/**
				 * Writes only when the port's current text differs, so restoring an unchanged
				 * string sends nothing. A null string does nothing, and errors are shown as a
				 * message.
				 */
				private void writeTrainString(Runnable1 tool, String trainString) {
					try {
						if (trainString != null) {
							PropertyReference propRef = tool.getProperty("Train String");

							if (propRef != null) {
								Port1 port = (Port1) propRef.getProperty();

								if (((VTString) port.getValue()).get().equals(trainString) == false) {
									WTString wtString = new WTString(trainString);

									VTString vtString = new VTString(wtString);

									port.setValue(vtString);
								}
							}
						}
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}

				}
			}
		}

		/**
		 * Segmentation and training card. It holds the train string, train mode, Train button and
		 * row selector; the multiple rows, deslant and space options; and the character box size
		 * and spacing limits. Each control writes its port and reruns the tool. While the card is
		 * open, a clicked box shows its pixel size, and its notification handler writes selected
		 * boxes to "Train Index List".
		 */
		public class OCRSegmentationPanel extends JPanel implements iToolSetupCard, NotificationListener {
			private OCRSetupPanel setupPanel_;

			private boolean initializing_ = true;

			Font borderPlainFont_;

			JPanel lowerROIPanel_;

			PatchableRealRangeFields characterWidth_;

			PatchableCheckBox useVariableSplit_;

			PatchableCheckBox discardUndersized_;

			PatchableRealRangeFields characterHeight_;

			OCRCharacterBoxSizeLabels characterBoxSizeLabels_;

			PatchableRealTextField maxHorizSpaceWithinCharText_;

			PatchableRealTextField maxVertSpacingWithinCharText_;

			/**
			 * Restore-only. This card never caches, so leaving it writes back whatever train
			 * string the setup chunk holds at that moment.
			 */
			TrainStringCache trainStringCache_;

			PatchableStringTextField trainString_;

			PatchableCheckBox useMultiRows_;

			PatchableAutoComboBox spaceDetection;

			PatchableCheckBox useAutoSlantDetection_;

			PatchableIntegerTextField slantAngle_;

			JLabel slantAngleLable_;

			private OCRTrainModeComboBox trainModeCombo_;

			private JButton trainButton_;

			private PatchableCheckBox useTrainedFontInfo_;

			private JButton uplinebutton;

			private JButton downlinebutton;

			/**
			 * Row number used for training, bound to the "Line#" port. highlightTrainRow reads
			 * that port to pick the row it marks.
			 */
			private PatchableIntegerTextField currentLine_;

			private boolean trainmodeSectionListenerEnabled_ = false;

			/**
			 * The value getIndexLastSelected returns when no box is selected.
			 */
			private final static int NoROISelected = -1;

			public OCRSegmentationPanel(Runnable1 rdiTool, OCRSetupPanel setupPanel) {

				initializing_ = true;

				setupPanel_ = setupPanel;

				createPanels(rdiTool);

				initializing_ = false;
			}

			public void enterPanel() {
				readToolInputs();
			}

			public void exitPanel() {
			}

			/**
			 * Trains first if training is still pending, with a single retry when
			 * checkForROIOffImage returns true, then refreshes all fields.
			 */
			public void enterCardPanel() {
				if (trainNewTool_) {
					try {
						setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
						((TrainableTool1) toolInstance_).train();
						trainNewTool_ = false;
					} catch (Exception ex) {
						if (setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true)) {
							try {
								setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
								((TrainableTool1) toolInstance_).train();
								trainNewTool_ = false;
							} catch (Exception e) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true);
							}
						}
					}

				}

				readToolInputs();

				// Trained font info needs at least one character model in "Font Data". With none,
				// the box is unchecked, false is written to its port and the width and height
				// limits become editable. Otherwise those limits are editable only while the box
				// is unchecked.
				useTrainedFontInfo_.setEnabled(setupPanel_.fontDataPanel_.getFontSize() != 0);

				if (useTrainedFontInfo_.isEnabled() == false) {
					useTrainedFontInfo_.setSelected(false);

					try {
						useTrainedFontInfo_.writeToDevice();
					} catch (NotSettableException ex) {
						Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
					} catch (ClassCastException ex) {
						Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
					}

					characterHeight_.setEnabled(true);
					characterWidth_.setEnabled(true);
				} else {
					characterHeight_.setEnabled(!useTrainedFontInfo_.isSelected());
					characterWidth_.setEnabled(!useTrainedFontInfo_.isSelected());
				}

				// Plain box colours and an editable region, then the row buttons, the row
				// highlight and single-box selection for the size readout.
				setupPanel_.setROIPassFailState(false);
				setupPanel_.updateROIs(true,false);
				
				enableLineControllButtons();
				highlightTrainRow();
				characterBoxSizeLabels_.enableCharacterBoxSelectionListener(true);

			}

			/**
			 * Stops box selection, which also clears the readout, and writes back any cached train
			 * string.
			 */
			public void exitCardPanel() {
				characterBoxSizeLabels_.enableCharacterBoxSelectionListener(false);
				trainStringCache_.restore();
			}

			public void imageChanged() {
			}
			
			/**
			 * Passing true disables the five training controls and false enables them.
			 * eventOccurred calls it with true for font data event type 0 and with false for type
			 * 1.
			 */
			private void setLinkingEnabledState(boolean linking){
				 trainString_.setEnabled(!linking);
				 trainModeCombo_.setEnabled(!linking);
				 trainButton_.setEnabled(!linking);
				 useTrainedFontInfo_.setEnabled(!linking);
				 currentLine_.setEnabled(!linking);
			}

			/**
			 * Same region check and redraw as the ROI card after a new image.
			 */
			public void imageChanged(int toolExecutionState) {
				try {
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
				setupPanel_.updateROIs(true,false);
			}

			public void setToolInstance(Runnable1 rdiTool) {
				characterWidth_.setToolInstance(rdiTool);
				useVariableSplit_.setToolInstance(rdiTool);
				discardUndersized_.setToolInstance(rdiTool);
				useAutoSlantDetection_.setToolInstance(rdiTool);
				slantAngle_.setToolInstance(rdiTool);
				useMultiRows_.setToolInstance(rdiTool);
				spaceDetection.setToolInstance(rdiTool);

				characterHeight_.setToolInstance(rdiTool);
				maxHorizSpaceWithinCharText_.setToolInstance(rdiTool);
				maxVertSpacingWithinCharText_.setToolInstance(rdiTool);

				characterBoxSizeLabels_.setToolInstance(rdiTool);

				trainStringCache_.setToolInstance(rdiTool);

				trainString_.setToolInstance(rdiTool);
				trainModeCombo_.setToolInstance(rdiTool);

				useTrainedFontInfo_.setToolInstance(rdiTool);
				currentLine_.setToolInstance(rdiTool);
			}

			/**
			 * Two separate try blocks, so a failure in the segmentation fields does not stop the
			 * train string, mode and row from refreshing, and the other way round. Each failure is
			 * shown as a message.
			 */
			private void readToolInputs() {

				try {
					characterWidth_.refresh();
					useVariableSplit_.refresh();
					discardUndersized_.refresh();
					useAutoSlantDetection_.refresh();
					slantAngle_.refresh();
					useMultiRows_.refresh();
					spaceDetection.refresh();

					characterHeight_.refresh();
					maxHorizSpaceWithinCharText_.refresh();
					maxVertSpacingWithinCharText_.refresh();

					useTrainedFontInfo_.refresh();

				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}

				try {
					trainString_.refresh();
					trainModeCombo_.refresh();
					currentLine_.refresh();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}

			}

			/**
			 * Clears the size readout before the run. After running it redraws both the image
			 * panel and the card's shape state, resets the row to 1 and highlights it, then
			 * updates the row buttons and rereads every field.
			 */
			public void runTool() {
				characterBoxSizeLabels_.clear();
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();

				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.updateROIs(true,false);
				try {
					setupPanel_.segPanel_.currentLine_.setValue(1, true);
					highlightTrainRow();
				} catch (ClassCastException ex) {
					Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
				} catch (NotSettableException ex) {
					Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
				}
				
				enableLineControllButtons();
				readToolInputs();
			}

			/**
			 * The top row holds the train section beside the basic options, with the character box
			 * section below it. The card is built invisible.
			 */
			private void createPanels(Runnable1 rdiTool) {

				trainStringCache_ = new TrainStringCache(rdiTool);

				setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

				JPanel characterBoxesPanel = createCharacterBoxesPanel(rdiTool);
				JPanel outerPanel = new JPanel();
				outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

				JPanel upPanel = new JPanel();
				upPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				JPanel trainPanel = createTrainPanel(rdiTool);

				JPanel basicPanel = createBasicOptionPanel(rdiTool);

				upPanel.add(trainPanel);
				upPanel.add(basicPanel);

				upPanel.setBorder(new EmptyBorder(-5, -4, -5, -10));
				outerPanel.add(upPanel);

				JPanel lowerPanel = new JPanel();
				lowerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				lowerPanel.setBorder(new EmptyBorder(-5, -4, -5, -5));
				lowerPanel.add(characterBoxesPanel);
				outerPanel.add(lowerPanel);

				add(outerPanel);

				setBorder(new EmptyBorder(-10, -4, 0, -10));

				setVisible(false);
			}

			/**
			 * Reads "NUMBER_OF_ROWS". With one row or fewer, both arrows and the row field are
			 * disabled. Otherwise the field is enabled, the down arrow is enabled when the current
			 * row is below the count, and the up arrow is disabled on row 1; other states are left
			 * as they were. For example, 3 rows on row 3 changes neither arrow. A missing port
			 * changes nothing.
			 */
			public void enableLineControllButtons() throws ClassCastException {

				String portName = "NUMBER_OF_ROWS";

				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					try {
						VTInteger vtint = (VTInteger) port.getValue();
						if (vtint.getAsInt() <= 1) {
							downlinebutton.setEnabled(false);
							uplinebutton.setEnabled(false);
							currentLine_.setEnabled(false);

						} else {	
							currentLine_.setEnabled(true);
							if (currentLine_.getValue() < (vtint.getAsInt()))
								downlinebutton.setEnabled(true);
							if (currentLine_.getValue() == 1)
								uplinebutton.setEnabled(false);
						}
					} catch (NotGettableException ex) {
						Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}

			/**
			 * Colours the character boxes of the current training row cyan and all other boxes
			 * grey. Box indices run through every row in order, so a row's box range comes from
			 * the cumulative string lengths. Example: the strings "AB12" and "XYZ" give sizes [4,
			 * 7]. With Line# 2, lineIndx is 1, so start is 4 and end is 6: boxes 4 to 6 turn cyan
			 * and 0 to 3 grey.
			 */
			public void highlightTrainRow() {

				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Shape List");

				if (portROI != null) {
					ShapeListROI ROIList = (ShapeListROI) (portROI.getROI());
					// State colouring is turned off so the explicit colours set below are the ones
					// drawn.
					ROIList.setColorBasedOnState(false);

					int lineIndx = 0;

					ArrayList<Integer> size = new ArrayList<Integer>();

					VTStringList listStr = new VTStringList();

					// getROIs(0) supplies the boxes that are coloured below.
					BaseROI br[] = ROIList.getROIs(0);
					String portName = "Line#";

					PropertyReference propRef = toolInstance_.getProperty(portName);

					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						try {
							// Line# is 1-based. lineIndx stays 0 when the port is missing or
							// unreadable.
							lineIndx = ((VTInteger) port.getValue()).getAsInt() - 1;
						} catch (NotGettableException ex) {
							Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
						}

					}

					propRef = toolInstance_.getProperty("Output String List");

					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						try {
							listStr = (VTStringList) port.getValue();
						} catch (NotGettableException ex) {
							Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
						}
					}

					// Builds running totals of characters per row. An empty string list leaves the
					// totals empty, and then nothing is coloured.
					for (int i = 0; i < listStr.getListCount(); i++) {
						if (i > 0) {
							size.add(listStr.getStringListElement(i).toString().length() + size.get(i - 1));
						} else {
							size.add(listStr.getStringListElement(i).toString().length());
						}
					}

					// Out-of-range rows, including Line# 0 which gives -1, and an empty box list
					// leave the colours untouched.
					if (lineIndx < size.size() && lineIndx >= 0 && br.length > 0) {
						int start = 0;
						int end = size.get(lineIndx) - 1;
						if (lineIndx == 0) {
							start = 0;
						} else
							start = size.get(lineIndx - 1);

						// The loop runs to the total character count but skips indices past the
						// last box, so fewer boxes than characters only leaves the extra indices
						// uncoloured.
						for (int i = 0; i < size.get(size.size() - 1); i++) {
							if (i < br.length) {
								if (i >= start && i <= end)
									br[i].setColor(Color.CYAN);
								else
									br[i].setColor(Color.gray);
							}
						}

					}

				}
				return;
			}

			/**
			 * Builds the Train section: the train string, the row selector with its arrows, the
			 * train mode and the Train button.
			 */
			private JPanel createTrainPanel(Runnable1 rdiTool) {
				JLabel trainLabel = new JLabel(Localizer.getString("String") + ":");
				if (!ToolSetupSupport.useSystemFont())
					trainLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				trainString_ = new PatchableStringTextField(rdiTool, "Train String");
				if (!ToolSetupSupport.useSystemFont()) {
					trainString_.setFont(BaseSetupPanel.PLAIN_FONT);
					trainString_.setPreferredSize(new Dimension(140, 18));
				} else {
					trainString_.setPreferredSize(
							new Dimension(140, trainString_.getPreferredSize().height));
				}
				trainString_.setToolTipText(Localizer.getString("OCR_Setup_Train_String_Tooltip"));
				// Pressing Enter and losing focus both write the train string; neither reruns the
				// tool.
				trainString_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_)
									trainString_.writeToDevice();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				trainString_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								trainString_.writeToDevice();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JLabel modeLabel = new JLabel(Localizer.getString("OCR_Setup_Mode_String") + ":");
				if (!ToolSetupSupport.useSystemFont())
					modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				trainModeCombo_ = new OCRTrainModeComboBox(rdiTool, "Train Mode");
				trainModeCombo_.setToolTipText(Localizer.getString("OCR_Train_Mode_Tooltip"));

				if (!ToolSetupSupport.useSystemFont())
					trainModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

				// Writes the mode only on a user change, since refresh events are skipped; no
				// rerun follows.
				trainModeCombo_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						try {
							if (!trainModeCombo_.inRefresh()) {
								trainModeCombo_.writeToDevice();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				trainButton_ = new JButton(Localizer.getString("Train"));

				trainButton_.setToolTipText(Localizer.getString("OCR_Train_Button_Tooltip"));

				if (!ToolSetupSupport.useSystemFont()) {
					trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
					trainButton_.setPreferredSize(new Dimension(65, 20));
				} else {
					trainButton_.setPreferredSize(
							new Dimension(85, trainButton_.getPreferredSize().height));
				}

				// Writes the row first so training uses the selected row, and bumps the font data
				// panel's write count before training. It then trains, reruns, rereads and
				// redraws. The trained-font checkbox is re-enabled once the font holds at least
				// one character model.
				trainButton_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

							currentLine_.writeToDevice();

							setupPanel_.fontDataPanel_.fontData_.incrementWriteCount();
							((TrainableTool1) toolInstance_).train();

							toolInstance_.run();

							readToolInputs();

							setupPanel_.imagePanel_.updateROIs();

							useTrainedFontInfo_.setEnabled(setupPanel_.fontDataPanel_.getFontSize() != 0);

						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JPanel stringPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				stringPanel.add(trainLabel);
				stringPanel.add(trainString_);

				JLabel nline = new JLabel("Row: ");
				if (!ToolSetupSupport.useSystemFont())
					nline.setFont(BaseSetupPanel.PLAIN_FONT);

				Dimension d = new Dimension(30, 18);
				Font f = new Font("SansSerif", Font.PLAIN, 5);

				ImageIcon icon = new ImageIcon(getClass().getResource("images/up_arrow.png"));

				uplinebutton = new JButton();
				uplinebutton.setIcon(icon);

				icon = new ImageIcon(getClass().getResource("images/down_arrow.png"));

				downlinebutton = new JButton();
				downlinebutton.setIcon(icon);

				uplinebutton.setFocusable(false);
				downlinebutton.setFocusable(false);

				uplinebutton.setPreferredSize(d);
				downlinebutton.setPreferredSize(d);

				uplinebutton.setMargin(new Insets(0, 0, 0, 0));
				downlinebutton.setMargin(new Insets(0, 0, 0, 0));

				// Moves one row down. The field is incremented first and written only if the new
				// value lies in 1..NUMBER_OF_ROWS; otherwise it is set back to 1 without that
				// write. Example with 3 rows: row 2 becomes 3, is written and the down arrow is
				// disabled. The up arrow is enabled whenever the result is positive.
				downlinebutton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {
									String portName = "NUMBER_OF_ROWS";

									PropertyReference propRef = toolInstance_.getProperty(portName);

									if (propRef != null) {
										Port1 port = (Port1) propRef.getProperty();
										VTInteger vtint = (VTInteger) port.getValue();
										currentLine_.setValue(currentLine_.getValue() + 1);
										if ((currentLine_.getValue() <= vtint.getAsInt())
												&& (currentLine_.getValue() >= 1))
											currentLine_.writeToDevice();
										else
											currentLine_.setValue(1);
										if (currentLine_.getValue() == vtint.getAsInt())
											downlinebutton.setEnabled(false);

										if (currentLine_.getValue() > 0)
											uplinebutton.setEnabled(true);

										highlightTrainRow();
									}
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});

				// Moves one row up with the same range check. Going up from row 1 gives 0, which
				// is set back to 1. Reaching row 1 disables the up arrow, and any row below the
				// count enables the down arrow.
				uplinebutton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {

									String portName = "NUMBER_OF_ROWS";

									PropertyReference propRef = toolInstance_.getProperty(portName);

									if (propRef != null) {
										Port1 port = (Port1) propRef.getProperty();
										VTInteger vtint = (VTInteger) port.getValue();
										currentLine_.setValue(currentLine_.getValue() - 1);
										if ((currentLine_.getValue() <= vtint.getAsInt())
												&& (currentLine_.getValue() >= 1))
											currentLine_.writeToDevice();
										else
											currentLine_.setValue(1);
										if (currentLine_.getValue() < vtint.getAsInt())
											downlinebutton.setEnabled(true);

										if (currentLine_.getValue() == 1)
											uplinebutton.setEnabled(false);

										highlightTrainRow();
									}
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});
				// The up arrow starts disabled because the row field begins at row 1.
				uplinebutton.setEnabled(false);
				currentLine_ = new PatchableIntegerTextField(rdiTool, "Line#");

				if (!ToolSetupSupport.useSystemFont())
					currentLine_.setFont(BaseSetupPanel.PLAIN_FONT);

				currentLine_.setPreferredSize(new Dimension(20, 18));

				currentLine_.setEditable(true);
				// On Enter, a typed row in 1..NUMBER_OF_ROWS is written. Any other value is set
				// back to 1 and an out-of-range message is shown. The highlight is redrawn in both
				// cases.
				currentLine_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {
									String portName = "NUMBER_OF_ROWS";

									PropertyReference propRef = toolInstance_.getProperty(portName);

									if (propRef != null) {
										Port1 port = (Port1) propRef.getProperty();
										VTInteger vtint = (VTInteger) port.getValue();
										if ((currentLine_.getValue() <= vtint.getAsInt())
												&& (currentLine_.getValue() >= 1))
											currentLine_.writeToDevice();
										else {
											currentLine_.setValue(1);
											DisplayModalMessage message = new DisplayModalMessage(
													Localizer.getString("OCR_Setup_number_out_of_range"),
													"Invalid data");
											message.start();
										}
										highlightTrainRow();
									}
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				// Same range check on focus loss, but the text is parsed directly. Non-numeric
				// text makes parseInt throw, and that exception goes to checkForROIOffImage.
				currentLine_.addFocusListener(new FocusListener() {

					public void focusLost(FocusEvent e) {

						if (!initializing_) {
							try {
								if (!initializing_) {

									String portName = "NUMBER_OF_ROWS";

									PropertyReference propRef = toolInstance_.getProperty(portName);

									if (propRef != null) {
										Port1 port = (Port1) propRef.getProperty();
										VTInteger vtint = (VTInteger) port.getValue();
										// p < rows + 1 is the same bound as p <= rows, since p
										// holds a whole number.
										double p = Integer.parseInt(currentLine_.getText());
										if (p < (vtint.getAsInt() + 1) && p >= 1) {
											currentLine_.writeToDevice();
										} else {
											currentLine_.setValue(1);
											DisplayModalMessage message = new DisplayModalMessage(
													Localizer.getString("OCR_Setup_number_out_of_range"),
													"Invalid data");
											message.start();
										}
										highlightTrainRow();
									}
								}

							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}

						}

					}

					public void focusGained(FocusEvent fe) {
					}
				});

				JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				linePanel.setBorder(new EmptyBorder(-2, -5, -5, -5));
				linePanel.add(nline);
				linePanel.add(currentLine_);

				linePanel.add(uplinebutton);
				linePanel.add(downlinebutton);

				stringPanel.add(linePanel);

				JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				modePanel.setBorder(new EmptyBorder(-5, 0, -5, -5));
				modePanel.add(modeLabel);
				modePanel.add(trainModeCombo_);
				modePanel.add(trainButton_);

				JPanel trainPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				Font borderFont = trainPanel.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;

				CompoundBorder trainBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								Localizer.getString("Train"), TitledBorder.LEFT,
								TitledBorder.TOP, borderFont, Color.BLACK),
						new EmptyBorder(-5, -7, 0, 0));
				if (!ToolSetupSupport.useSystemFont())
					trainPanel.setPreferredSize(new Dimension(294, 121));
				trainPanel.setBorder(trainBorder);

				trainPanel.add(stringPanel);

				trainPanel.add(modePanel);

				return trainPanel;
			}

			/**
			 * Handles type 19 from a box list. The indices of the selected boxes in group 0 are
			 * placed, in ascending order, into an array sized by the length of group 1, and
			 * written as "Train Index List". With no box selected, an empty list is written.
			 * Errors are shown as a message.
			 */
			public void notification(NotificationEvent event) {

				int id = event.getType();

				switch (id) {

				case 19: 
					try {
						ListROI listROI = (ListROI) event.getData();
						if (listROI.getIndexLastSelected() != NoROISelected) {
							BaseROI selectList[] = listROI.getROIs(0);
							BaseROI selectedNum[] = listROI.getROIs(1);
							int selectedIds[] = new int[selectedNum.length];
							int ii = 0;
							for (int i = 0; i < selectList.length; i++) {
								if (selectList[i].isSelected()) {
									selectedIds[ii] = i;
									ii++;
								}
							}
							writeTrainIndexList(selectedIds);
						} else {
							writeTrainIndexList(new int[0]);
						}
					} catch (Exception e) {
						setupPanel_.displayErrorMessage(e.getMessage());
					}
					break;
				}
			}

			/**
			 * A missing port does nothing. Exceptions from setValue propagate to the caller.
			 */
			private void writeTrainIndexList(int[] selectedList) throws NotSettableException, ClassCastException {
				PropertyReference propRef = toolInstance_.getProperty("Train Index List");

				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();

					WTIntegerList wtIntList = new WTIntegerList(selectedList);

					VTIntegerList vtIntList = new VTIntegerList(wtIntList);
					port.setValue(vtIntList);
				}
			}

			/**
			 * Basic options in a one-column grid: multiple rows, auto deslant, and the space
			 * detection label and combo.
			 */
			private JPanel createBasicOptionPanel(Runnable1 rdiTool) {
				JPanel basicPanel = new JPanel(new GridLayout(0, 1));

				String portName = "Enable Multiple Rows";

				useMultiRows_ = new PatchableCheckBox(Localizer.getString("OCR_Enable_multiple_rows"), rdiTool,
						portName);
				if (!ToolSetupSupport.useSystemFont())
					useMultiRows_.setFont(BaseSetupPanel.PLAIN_FONT);
				useMultiRows_.setToolTipText(Localizer.getString("OCR_Enable_multiple_rows_Tooltip"));
				useMultiRows_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						// Enabling multiple rows needs a finite maximum character height. When the
						// height field shows "Infinity", the box is unchecked again, a message is
						// shown and nothing is written. Otherwise the choice is written and the
						// tool is rerun.
						if (!useMultiRows_.inRefresh()) {
							try {

								if (useMultiRows_.isSelected()
										&& characterHeight_.getEndTextField().getText().equals("Infinity")) {
									DisplayModalMessage message = new DisplayModalMessage(
											Localizer.getString("OCR_Setup_Max_Height_Specify"), "Value required");
									message.start();
									useMultiRows_.setSelected(false);
								} else {

									useMultiRows_.writeToDevice();

									runTool();
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				spaceDetection = new PatchableAutoComboBox(rdiTool, "Find Spaces");
				if (!ToolSetupSupport.useSystemFont())
					spaceDetection.setFont(BaseSetupPanel.PLAIN_FONT);
				spaceDetection.setToolTipText(Localizer.getString("OCR_Enable_Space_Detection"));
				spaceDetection.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!spaceDetection.inRefresh()) {
							try {
								spaceDetection.writeToDevice();
								runTool();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}

				});

				useAutoSlantDetection_ = new PatchableCheckBox(Localizer.getString("OCR_Auto_Deslant"), rdiTool,
						"Auto Deslant");
				if (!ToolSetupSupport.useSystemFont())
					useAutoSlantDetection_.setFont(BaseSetupPanel.PLAIN_FONT);
				useAutoSlantDetection_.setToolTipText(Localizer.getString("OCR_Auto_Deslant_Tooltip"));
				// Turning auto deslant off also sets the "Slant Value" port to 0 before the rerun.
				useAutoSlantDetection_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!useAutoSlantDetection_.inRefresh()) {
							try {
								useAutoSlantDetection_.writeToDevice();

								if (useAutoSlantDetection_.isSelected() == false) {
									slantAngle_.setValue(0.0);
									slantAngle_.writeToDevice();
								}

								runTool();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				basicPanel.add(useMultiRows_);

				basicPanel.add(useAutoSlantDetection_);

				JLabel spaceDetectionLabel = new JLabel(Localizer.getString("OCR_Find_Space") + ":");
				if (!ToolSetupSupport.useSystemFont())
					spaceDetectionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				basicPanel.add(spaceDetectionLabel);
				basicPanel.add(spaceDetection);

				Font borderFont = basicPanel.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;

				CompoundBorder characterBoxBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								Localizer.getString("OCR_Basic_Options"), TitledBorder.LEFT,
								TitledBorder.TOP, borderFont, Color.BLACK),
						new EmptyBorder(5, 5, 10, 10));
				basicPanel.setBorder(characterBoxBorder);

				return basicPanel;
			}

			/**
			 * isTrainByIndexSelected compares the selected index with 4, which this class names
			 * TrainByIndex.
			 */
			private class OCRTrainModeComboBox extends PatchableAutoComboBox {
				public final int TrainByIndex = 4;

				OCRTrainModeComboBox(Runnable1 rdiTool, String port) {

					super(rdiTool, port);
					if (!ToolSetupSupport.useSystemFont())
						setPreferredSize(new Dimension(130, 20));
				}

				public Boolean isTrainByIndexSelected() {
					return ((getSelectedIndex() == TrainByIndex) ? true : false);
				}
			}

			/**
			 * Character box section in a cyan border, the same colour as the box shapes: the
			 * checkboxes and size grid on top, the spacing fields below.
			 */
			private JPanel createCharacterBoxesPanel(Runnable1 rdiTool) {
				JPanel upperPanel = new JPanel();
				upperPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				JPanel gridPanel = createGridPanel(rdiTool);
				JPanel checkBoxPanel = createcheckBoxPanel(rdiTool);

				JPanel spacingPanel = createSpacingPanel(rdiTool);

				JPanel characterBoxPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				((VerticalFlowLayout) characterBoxPanel.getLayout()).setVgap(0);
				characterBoxPanel.setBorder(new EmptyBorder(-5, 0, 5, 0));
				upperPanel.add(checkBoxPanel);
				upperPanel.add(gridPanel);

				characterBoxPanel.add(upperPanel);
				characterBoxPanel.add(spacingPanel);

				Font borderFont = characterBoxPanel.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;

				CompoundBorder characterBoxBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN),
								Localizer.getString("OCR_CHARACTER_BOX_SECTION_TITLE"),
								TitledBorder.LEFT, TitledBorder.TOP, borderFont,
								Color.BLACK),
						new EmptyBorder(-2, -5, -2, -2));
				characterBoxPanel.setBorder(characterBoxBorder);

				return characterBoxPanel;
			}

			private JPanel createcheckBoxPanel(Runnable1 rdiTool) {

				JPanel checkBoxPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				((VerticalFlowLayout) checkBoxPanel.getLayout()).setVgap(0);

				useTrainedFontInfo_ = new PatchableCheckBox(Localizer.getString("OCR_use_trained_font_info"), rdiTool,
						"Use Trained Font Info");
				useTrainedFontInfo_.setToolTipText(Localizer.getString("OCR_use_trained_font_info_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					useTrainedFontInfo_.setFont(BaseSetupPanel.PLAIN_FONT);
				// Writes the choice, reruns and redraws. The manual width and height limits are
				// then made editable only when trained font info is off.
				useTrainedFontInfo_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!useTrainedFontInfo_.inRefresh()) {
							try {
								useTrainedFontInfo_.writeToDevice();
								setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
								runTool();
								setupPanel_.imagePanel_.updateROIs();
								characterHeight_.setEnabled(!useTrainedFontInfo_.isSelected());
								characterWidth_.setEnabled(!useTrainedFontInfo_.isSelected());

							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				checkBoxPanel.add(useTrainedFontInfo_);

				useVariableSplit_ = new PatchableCheckBox(Localizer.getString("Ocr_Variable_Split"), rdiTool,
						"ENABLE_SPLIT");
				if (!ToolSetupSupport.useSystemFont())
					useVariableSplit_.setFont(BaseSetupPanel.PLAIN_FONT);
				useVariableSplit_.setToolTipText(Localizer.getString("Ocr_Variable_Split_Tooltip"));
				useVariableSplit_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!useVariableSplit_.inRefresh()) {
							try {
								useVariableSplit_.writeToDevice();
								runTool();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				checkBoxPanel.add(useVariableSplit_);

				discardUndersized_ = new PatchableCheckBox(Localizer.getString("OCR_Discard_Undersized"), rdiTool,
						"DISCARD_UNDER");
				if (!ToolSetupSupport.useSystemFont())
					discardUndersized_.setFont(BaseSetupPanel.PLAIN_FONT);
				discardUndersized_.setToolTipText(Localizer.getString("OCR_Discard_Undersized_Tooltip"));
				discardUndersized_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!discardUndersized_.inRefresh()) {
							try {
								discardUndersized_.writeToDevice();
								runTool();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				checkBoxPanel.add(discardUndersized_);

				return checkBoxPanel;
			}

			/**
			 * Grid of minimum, maximum and actual pixel size for width and height. The range
			 * fields are bound to "Min/Max Character Width" and "Min/Max Character Height". The
			 * actual column shows the selected box's size from OCRCharacterBoxSizeLabels.
			 */
			private JPanel createGridPanel(Runnable1 rdiTool) {
				JLabel widthLabel = new JLabel(Localizer.getString("Width") + ":");
				if (!ToolSetupSupport.useSystemFont())
					widthLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel heightLabel = new JLabel(Localizer.getString("Height") + ":");
				if (!ToolSetupSupport.useSystemFont())
					heightLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
				if (!ToolSetupSupport.useSystemFont())
					minLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel maxLabel = new JLabel(Localizer.getString("Maximum"));
				if (!ToolSetupSupport.useSystemFont())
					maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel actualPixLabel = new JLabel(Localizer.getString("Actual"));
				if (!ToolSetupSupport.useSystemFont())
					actualPixLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				characterWidth_ = new PatchableRealRangeFields(rdiTool, "Min/Max Character Width");
				characterWidth_.setHorizontalAlignment(SwingConstants.RIGHT);
				characterWidth_.getStartTextField().setToolTipText(Localizer.getString("OCR_Setup_Min_Width_Tooltip"));
				characterWidth_.getEndTextField().setToolTipText(Localizer.getString("OCR_Setup_Max_Width_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					characterWidth_.setPreferredSize(new Dimension(60, 18));
				else {
					characterWidth_.setPreferredSize(new Dimension(60, characterWidth_.getPreferedSize().height));
				}

				if (!ToolSetupSupport.useSystemFont())
					characterWidth_.setFont(BaseSetupPanel.PLAIN_FONT);

				// Enter and focus loss both write the width range and rerun the tool. The actual
				// size is then refreshed from the shape list's last selected box, because runTool
				// cleared it.
				characterWidth_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!initializing_) {
							try {
								if (!initializing_) {
									characterWidth_.writeToDevice();
									runTool();

									ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_
											.getBaseROI("Shape List");
									if (listROI != null) {
										characterBoxSizeLabels_.showCurrentValues(listROI);
									}
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				characterWidth_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								characterWidth_.writeToDevice();
								runTool();

								ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_
										.getBaseROI("Shape List");
								if (listROI != null) {
									characterBoxSizeLabels_.showCurrentValues(listROI);
								}
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				characterHeight_ = new PatchableRealRangeFields(rdiTool, "Min/Max Character Height");
				characterHeight_.setHorizontalAlignment(SwingConstants.RIGHT);
				characterHeight_.getStartTextField().setToolTipText(Localizer.getString("OCR_Setup_Min_Height_Tooltip"));
				characterHeight_.getEndTextField().setToolTipText(Localizer.getString("OCR_Setup_Max_Height_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					characterHeight_.setPreferredSize(new Dimension(60, 18));
				else {
					characterHeight_.setPreferredSize(new Dimension(60, characterHeight_.getPreferedSize().height));
				}

				if (!ToolSetupSupport.useSystemFont())
					characterHeight_.setFont(BaseSetupPanel.PLAIN_FONT);

				// Same handling for the height range, including the size refresh after runTool.
				characterHeight_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						if (!initializing_) {
							try {
								if (!initializing_) {

									characterHeight_.writeToDevice();
									runTool();

									ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_
											.getBaseROI("Shape List");
									if (listROI != null) {
										characterBoxSizeLabels_.showCurrentValues(listROI);
									}
								}

							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}

					}
				});

				characterHeight_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								characterHeight_.writeToDevice();
								runTool();

								ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_
										.getBaseROI("Shape List");
								if (listROI != null) {
									characterBoxSizeLabels_.showCurrentValues(listROI);
								}
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				// Creates the size readout; only its two pixel labels are placed in the grid
				// below.
				characterBoxSizeLabels_ = new OCRCharacterBoxSizeLabels(setupPanel_, rdiTool);

				JLabel selectedcharacterPixWidth = characterBoxSizeLabels_.getPixWidthLabel();
				if (!ToolSetupSupport.useSystemFont())
					selectedcharacterPixWidth.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel selectedcharacterPixHeight = characterBoxSizeLabels_.getPixHeightLabel();
				if (!ToolSetupSupport.useSystemFont())
					selectedcharacterPixHeight.setFont(BaseSetupPanel.PLAIN_FONT);

				JPanel characterGrid = new JPanel();
				characterGrid.setLayout(new GridBagLayout());
				characterGrid.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(actualPixLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(characterWidth_.getStartTextField(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(characterWidth_.getEndTextField(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(selectedcharacterPixWidth, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(characterHeight_.getStartTextField(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(characterHeight_.getEndTextField(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				characterGrid.add(selectedcharacterPixHeight, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

				JPanel gridPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				gridPanel.setBorder(new EmptyBorder(-5, -10, -5, -10));

				gridPanel.add(characterGrid);

				return gridPanel;
			}

			/**
			 * Builds the spacing fields and the slant value field. Each writes its port on Enter
			 * or focus loss, outside construction, and reruns the tool.
			 */
			private JPanel createSpacingPanel(Runnable1 rdiTool) {
				JLabel maxHorizSpaceWithinCharLabel = new JLabel(
						Localizer.getString("OCR_Setup_Maximum_Hor_Space_Within_Characters_Label") + ":");
				if (!ToolSetupSupport.useSystemFont())
					maxHorizSpaceWithinCharLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				maxHorizSpaceWithinCharText_ = new PatchableRealTextField(rdiTool,
						"Maximum Horizontal Spacing Within Characters");
				maxHorizSpaceWithinCharText_
						.setToolTipText(Localizer.getString("OCR_Setup_Maximum_Hor_Space_Within_Characters_Tooltip"));
				maxHorizSpaceWithinCharText_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					maxHorizSpaceWithinCharText_.setPreferredSize(new Dimension(60, 18));
				else {
					maxHorizSpaceWithinCharText_
							.setPreferredSize(new Dimension(60, maxHorizSpaceWithinCharText_.getPreferredSize().height));
				}
				if (!ToolSetupSupport.useSystemFont())
					maxHorizSpaceWithinCharText_.setFont(BaseSetupPanel.PLAIN_FONT);

				maxHorizSpaceWithinCharText_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {
									maxHorizSpaceWithinCharText_.writeToDevice();
									runTool();
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});

				maxHorizSpaceWithinCharText_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								maxHorizSpaceWithinCharText_.writeToDevice();
								runTool();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JLabel maxVertSpaceWithinCharLabel = new JLabel(
						Localizer.getString("OCR_Setup_Maximum_Space_Within_Characters") + ":");
				if (!ToolSetupSupport.useSystemFont())
					maxVertSpaceWithinCharLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				maxVertSpacingWithinCharText_ = new PatchableRealTextField(rdiTool,
						"Maximum Vertical Spacing Within Characters");
				maxVertSpacingWithinCharText_
						.setToolTipText(Localizer.getString("OCR_Setup_Maximum_Space_Within_Characters_Tooltip"));
				maxVertSpacingWithinCharText_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					maxVertSpacingWithinCharText_.setPreferredSize(new Dimension(60, 18));
				else {
					maxVertSpacingWithinCharText_
							.setPreferredSize(new Dimension(60, maxVertSpacingWithinCharText_.getPreferredSize().height));
				}
				if (!ToolSetupSupport.useSystemFont())
					maxVertSpacingWithinCharText_.setFont(BaseSetupPanel.PLAIN_FONT);

				maxVertSpacingWithinCharText_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {
									maxVertSpacingWithinCharText_.writeToDevice();
									runTool();
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}

				});

				maxVertSpacingWithinCharText_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								maxVertSpacingWithinCharText_.writeToDevice();
								runTool();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				slantAngleLable_ = new JLabel("slant angle: ");
				slantAngleLable_.setPreferredSize(new Dimension(80, 18));

				slantAngle_ = new PatchableIntegerTextField(toolInstance_, "Slant Value");
				slantAngle_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					slantAngle_.setPreferredSize(new Dimension(60, 18));
				else {
					slantAngle_.setPreferredSize(new Dimension(60, characterWidth_.getPreferedSize().height));
				}
				if (!ToolSetupSupport.useSystemFont())
					slantAngle_.setFont(BaseSetupPanel.PLAIN_FONT);
				slantAngle_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								if (!initializing_) {
									slantAngle_.writeToDevice();
									runTool();
								}
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});

				slantAngle_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							if (!initializing_) {
								slantAngle_.writeToDevice();
								runTool();
							}
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JPanel spacingOuterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				spacingOuterPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));

				JPanel spacingPanel = new JPanel();
				spacingOuterPanel.add(spacingPanel);

				spacingPanel.setLayout(new GridBagLayout());

				spacingPanel.add(maxHorizSpaceWithinCharLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

				spacingPanel.add(maxHorizSpaceWithinCharText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				spacingPanel.add(maxVertSpaceWithinCharLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

				spacingPanel.add(maxVertSpacingWithinCharText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				return spacingOuterPanel;
			}

			/**
			 * Shows the pixel width and height of the character box the user selects. While
			 * registered on the shape list, a selection (type 19) updates the readout. Types 6 to
			 * 9 reread the enclosing card's fields, update its row buttons and redraw its row
			 * highlight.
			 */
			private class OCRCharacterBoxSizeLabels implements NotificationListener {
				private BaseSetupPanel setupPanel_;

				private Runnable1 toolInstance_;

				private SelectedEventListener characterBoxSelectionListener_ = null;

				/**
				 * Records whether this object is registered on the shape list's notifier, so
				 * enabling twice adds it once and disabling removes it only if it was added.
				 */
				boolean characterBoxSelectionListenerEnabled_ = false;

				/**
				 * Pattern passed to ConsoleUtils.formatDecimalToText for the pixel sizes.
				 */
				private String characterBoxSizeMatchPattern_ = "###0.##";

				JLabel characterBoxRWCWidth_;

				JLabel characterBoxRWCHeight_;

				JLabel characterBoxPixWidth_;

				JLabel characterBoxPixHeight_;

				public OCRCharacterBoxSizeLabels(BaseSetupPanel setupPanel, Runnable1 rdiTool) {
					setupPanel_ = setupPanel;

					toolInstance_ = rdiTool;

					characterBoxRWCWidth_ = new JLabel();
					characterBoxRWCWidth_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

					characterBoxRWCHeight_ = new JLabel();
					characterBoxRWCHeight_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

					characterBoxPixWidth_ = new JLabel();
					characterBoxPixWidth_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

					characterBoxPixHeight_ = new JLabel();
					characterBoxPixHeight_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
				}

				/**
				 * Enabling makes the box list selectable with single selection and registers this
				 * object once; disabling reverses both and unregisters it. The readout is cleared
				 * either way. Nothing happens when there is no shape list or no list shape.
				 */
				public void enableCharacterBoxSelectionListener(boolean enable) {
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
					if (portROI != null) {
						ShapeListROI ROIList = (ShapeListROI)(portROI.getROI());

						if (ROIList != null) {
							if (enable) {
								ROIList.setSelectable(true);
								ROIList.setSingleSelection(true);
								if (!characterBoxSelectionListenerEnabled_) {
									ROIList.getNotifier().addListener(this);
									characterBoxSelectionListenerEnabled_ = true;
								}
							} else {

								ROIList.setSingleSelection(false);
								ROIList.setSelectable(false);

								if (characterBoxSelectionListenerEnabled_) {
									ROIList.getNotifier().removeListener(this);
									characterBoxSelectionListenerEnabled_ = false;
								}
							}
							clear();
						}
					}
				}

				public void clear() {
					characterBoxRWCWidth_.setText("");
					characterBoxRWCHeight_.setText("");
					characterBoxPixWidth_.setText("");
					characterBoxPixHeight_.setText("");
				}

				public void setToolInstance(Runnable1 rdiTool) {
					toolInstance_ = rdiTool;
				}

				public JLabel getRWCHeightLabel() {
					return characterBoxRWCHeight_;
				}

				public JLabel getRWCWidthLabel() {
					return characterBoxRWCWidth_;
				}

				public JLabel getPixHeightLabel() {
					return characterBoxPixHeight_;
				}

				public JLabel getPixWidthLabel() {
					return characterBoxPixWidth_;
				}

				/**
				 * readToolInputs, enableLineControllButtons and highlightTrainRow here are the
				 * enclosing Segment card's methods.
				 */
				public void notification(NotificationEvent event) {
					int id = event.getType();

					switch (id) {
					case 19:
						ListROI listROI = (ListROI) event.getData();

						showCurrentValues(listROI);

						break;

					case 6:
					case 7:
					case 8:
					case 9:
						readToolInputs();
						enableLineControllButtons();
						highlightTrainRow();
						break;
					}
				}

				/**
				 * Converts the selected box from calibrated units to pixels by dividing by the
				 * units per pixel from the displayed image's calibration. For example, a box 2.5
				 * wide at 0.05 units per pixel shows 50. A missing list, an out-of-range index or
				 * a shape that is not a rectangle clears the labels.
				 */
				public void showCurrentValues(ListROI listROI) {
					int indx = listROI.getIndexLastSelected();
					BaseROI[] boxROIs = listROI.getROIs(0);
					RectangleROI rectROI = null;
					if (boxROIs != null && indx >= 0 && indx < boxROIs.length && boxROIs[indx] instanceof RectangleROI)
						rectROI = (RectangleROI) boxROIs[indx];
					if (rectROI != null) {
						// The calibration comes from the image shown in the ROI editor.
						double upp = setupPanel_.imagePanel_.getROIEditor().getImage().getCalInfo()
								.getUnitsPerPixel();
						double widthPix = rectROI.getWidth() / upp;
						double heightPix = rectROI.getHeight() / upp;

						characterBoxPixWidth_.setText(ConsoleUtils.getInstance()
								.formatDecimalToText(widthPix, characterBoxSizeMatchPattern_));
						characterBoxPixHeight_.setText(ConsoleUtils.getInstance()
								.formatDecimalToText(heightPix, characterBoxSizeMatchPattern_));
						setupPanel_.imagePanel_.repaint();
					} else {
						clear();
					}
				}
			}

			/**
			 * Restore-only counterpart of the ROI card's cache, with the same "null" check and the
			 * same write-only-when-different rule.
			 */
			private class TrainStringCache {
				Runnable1 tool_;

				TrainStringCache(Runnable1 tool) {
					tool_ = tool;
				}

				public void setToolInstance(Runnable1 rdiTool) {
					tool_ = rdiTool;
				}

				public void restore() {
					if ((((ToolSetupChunk_) toolSetupChunk_).getTrainString() != null)
							&& (((ToolSetupChunk_) toolSetupChunk_).getTrainString().equals("null") == false)) {
						writeTrainString(tool_, ((ToolSetupChunk_) toolSetupChunk_).getTrainString());

						((ToolSetupChunk_) toolSetupChunk_).setTrainString(null);
						
						((Tool1) tool_).writeToolSetupChunk(toolSetupChunk_);
					}

				}

				private void writeTrainString(Runnable1 tool, String trainString) {
					try {
						if (trainString != null) {
							PropertyReference propRef = tool.getProperty("Train String");

							if (propRef != null) {
								Port1 port = (Port1) propRef.getProperty();

								if (((VTString) port.getValue()).get().equals(trainString) == false) {
									WTString wtString = new WTString(trainString);

									VTString vtString = new VTString(wtString);

									port.setValue(vtString);
								}
							}
						}
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}

				}
			}
		}

		/**
		 * Pass/Fail card. It shows the read result and the output string, and edits the minimum
		 * match score, acceptance, maximum percent size change and verify string; each edit writes
		 * its port and reruns the tool. A clicked box shows its match score. Notifications of
		 * types 6 and 7 from the region rectangle also rerun the tool while the card is open.
		 */
		public class OCRPassFailPanel2 extends JPanel implements iToolSetupCard, NotificationListener {

			boolean initializing_ = true;

			private Runnable1 tool_;

			private OCRSetupPanel setupPanel_;

			private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

			private boolean roiMoveListenerEnabled_ = false;

			PassFailLabel passFailStatus_;

			VPMStringLabel outputString;

			PatchableRealTextField minMatchScore_;

			PatchableIntegerTextField acceptance_;

			OCRCharacterScoreLabel ocrCharacterScoreLabel_;

			PatchableRealTextField maxPercentSizeChange_;

			PatchableStringTextField verifyString_;

			public OCRPassFailPanel2(Runnable1 rdiTool, OCRSetupPanel setupPanel) {
				initializing_ = true;

				setupPanel_ = setupPanel;

				createPanels(rdiTool);

				initializing_ = false;
			}

			public void enterPanel() {
				readToolInputs();
				readToolOutputs();
			}

			public void exitPanel() {
			}

			/**
			 * Trains if training is still pending, with a single retry. It then hides all port
			 * shapes and runs the tool; a failure goes to checkForROIOffImage.
			 */
			public void enterCardPanel() {
				if (trainNewTool_) {
					try {
						setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
						((TrainableTool1) toolInstance_).train();
						trainNewTool_ = false;
					} catch (Exception ex) {
						if (setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true)) {
							try {
								setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
								((TrainableTool1) toolInstance_).train();
								trainNewTool_ = false;
							} catch (Exception e) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true);
							}
						}
					}
				}

				try {
					BaseImagePanel.PortROI portROI = null;

					for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
						portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
						portROI.setVisible(false);
					}

					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					toolInstance_.run();
				} catch (Exception e) {
					setupPanel_.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
				}
				// Pass/fail colours are switched on before updateROIs so the success states are
				// reloaded, and the region is shown locked. The score readout and the region
				// listener are enabled last.
				readToolOutputs();
				setupPanel_.setROIPassFailState(true);
				setupPanel_.updateROIs(true,true);

				ocrCharacterScoreLabel_.enableCharacterBoxSelectionListener(true);
				enableROIMoveSelectionListener(true);
			}

			/**
			 * Unregisters both listeners, so region and box events stop rerunning or updating this
			 * card once it closes.
			 */
			public void exitCardPanel() {
				enableROIMoveSelectionListener(false);
				ocrCharacterScoreLabel_.enableCharacterBoxSelectionListener(false);
			}

			public void imageChanged() {
			}

			/**
			 * Redraws with the region locked and rereads outputs, then checks the region still
			 * fits the image (code 1 to roiOffImage when it does not).
			 */
			public void imageChanged(int toolExecutionState) {
				setupPanel_.updateROIs(true,true);
				readToolOutputs();

				try {
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}

			public void setToolInstance(Runnable1 rdiTool) {
				passFailStatus_.setToolInstance(rdiTool);
				outputString.setToolInstance(rdiTool);
				minMatchScore_.setToolInstance(rdiTool);
				acceptance_.setToolInstance(rdiTool);
				ocrCharacterScoreLabel_.setToolInstance(rdiTool);
				maxPercentSizeChange_.setToolInstance(rdiTool);
				verifyString_.setToolInstance(rdiTool);
			}

			/**
			 * Types 6 and 7 from the region rectangle rerun the tool and refresh the card; other
			 * types are ignored.
			 */
			public void notification(NotificationEvent event) {
				int id = event.getType();

				switch (id) {
				case 6:
				case 7:
					try {
						runAndUpdate();
					} catch (Exception ex) {
						setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
					}
					break;
				}
			}

			/**
			 * Refresh failures here, as in readToolOutputs, go to checkForROIOffImage.
			 */
			private void readToolInputs() {
				try {
					minMatchScore_.refresh();
					acceptance_.refresh();
					maxPercentSizeChange_.refresh();
					verifyString_.refresh();
				} catch (Exception e) {
					setupPanel_.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
				}
			}

			/**
			 * Also clears the score readout, which shows a value again only after a new box
			 * selection.
			 */
			private void readToolOutputs() {
				try {
					passFailStatus_.refresh();
					outputString.refresh();
					ocrCharacterScoreLabel_.clear();
				} catch (Exception e) {
					setupPanel_.checkForROIOffImage(e, "Region of Interest", OCRSetup2.this);
				}
			}

			/**
			 * Common rerun for edits on this card: clear the score, run, refresh the result labels
			 * and redraw with pass/fail states and a locked region.
			 */
			private void runAndUpdate() {
				ocrCharacterScoreLabel_.clear();
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run();

				readToolOutputs();

				setupPanel_.updateROIs(true,true);
			}

			/**
			 * Registers on the region rectangle's notifier at most once, tracked by
			 * roiMoveListenerEnabled_. Does nothing when the region shape is absent.
			 */
			public void enableROIMoveSelectionListener(boolean enable) {
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");

				if (portROI != null) {
					RectangleROI roiRect = (RectangleROI) portROI.getROI();
					if (roiRect != null) {
						if (enable) {
							if (!roiMoveListenerEnabled_) {
								roiRect.getNotifier().addListener(this);
								roiMoveListenerEnabled_ = true;
							}
						} else {
							if (roiMoveListenerEnabled_) {
								roiRect.getNotifier().removeListener(this);
								roiMoveListenerEnabled_ = false;
							}
						}
					}
				}
			}

			/**
			 * Stacks the result panel, the tolerance panel and the verify panel, left-aligned in
			 * this card's FlowLayout.
			 */
			private void createPanels(Runnable1 rdiTool) {
				JPanel passFailStatusPanel = createPassFailStatusPanel(rdiTool);

				JPanel tolerancePanel = createTolerancePanel(rdiTool);

				JPanel filtersPanel = createVerifyPanel(rdiTool);

				JPanel outerSection = new JPanel();
				outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
				((VerticalFlowLayout) outerSection.getLayout()).setAlignment(0);
				outerSection.setBorder(new EmptyBorder(-5, -5, -5, -7));

				outerSection.add(passFailStatusPanel);

				outerSection.add(tolerancePanel);

				outerSection.add(filtersPanel);

				add(outerSection);

				setBorder(new EmptyBorder(-5, -2, -5, 0));

				((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);

			}

			private JPanel createPassFailStatusPanel(Runnable1 rdiTool) {
				JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
				passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				if (!ToolSetupSupport.useSystemFont())
					passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				// The result labels are bound to the "Successful Read" and "Output String" ports;
				// readToolOutputs refreshes them after each run.
				passFailStatus_ = new PassFailLabel(rdiTool, "Successful Read");
				passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				if (!ToolSetupSupport.useSystemFont())
					passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel readLabel = new JLabel(Localizer.getString("OCR_Output_String_Title") + ":");
				readLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				if (!ToolSetupSupport.useSystemFont())
					readLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				outputString = new VPMStringLabel(rdiTool, "Output String");

				outputString.setSize(200, 28);
				outputString.setPreferredSize(new Dimension(200, 28));
				outputString.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

				if (!ToolSetupSupport.useSystemFont())
					outputString.setFont(BaseSetupPanel.PLAIN_FONT);

				JPanel gridPanel = new JPanel(new GridBagLayout());

				gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

				gridPanel.add(readLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

				gridPanel.add(outputString, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
				JPanel passFailPanel = new JPanel();
				passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

				passFailPanel.add(gridPanel);

				passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));

				return passFailPanel;
			}

			private JPanel createVerifyPanel(Runnable1 rdiTool) {
				verifyString_ = new PatchableStringTextField(rdiTool, "Verify String");
				verifyString_.setToolTipText(Localizer.getString("OCR_Verify_String_Tooltip"));

				if (!ToolSetupSupport.useSystemFont())
					verifyString_.setFont(BaseSetupPanel.PLAIN_FONT);
				verifyString_.setPreferredSize(new Dimension(200, 18));
				// Enter and focus loss both write the verify string and rerun through
				// runAndUpdate.
				verifyString_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							verifyString_.writeToDevice();

							runAndUpdate();
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				verifyString_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {

							verifyString_.writeToDevice();

							runAndUpdate();
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

				verifyPanel.add(verifyString_);
				if (!ToolSetupSupport.useSystemFont())
					verifyPanel.setPreferredSize(new Dimension(430, 60));

				Font borderFont = verifyPanel.getFont();
				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;

				verifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						Localizer.getString("Verify_String"), TitledBorder.LEFT,
						TitledBorder.TOP, borderFont, Color.BLACK));

				return verifyPanel;
			}

			/**
			 * Tolerance grid: the match score row with the selected box's actual score beside it,
			 * then acceptance and maximum percent size change.
			 */
			private JPanel createTolerancePanel(Runnable1 rdiTool) {
				JLabel minMatchScoreLabel = new JLabel(Localizer.getString("OCR_Minimum_Match_Score") + ":");
				minMatchScoreLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

				if (!ToolSetupSupport.useSystemFont())
					minMatchScoreLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				JLabel acceptanceLabel = new JLabel(Localizer.getString("OCR_Acceptance") + ":");
				acceptanceLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

				if (!ToolSetupSupport.useSystemFont())
					acceptanceLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				minMatchScore_ = new PatchableRealTextField(rdiTool, "Minimum Match Score");
				minMatchScore_.setToolTipText(Localizer.getString("OCR_Minimum_Match_Score_Tooltip"));
				minMatchScore_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					minMatchScore_.setPreferredSize(new Dimension(60, 18));

				else {
					minMatchScore_.setPreferredSize(new Dimension(60, minMatchScore_.getPreferredSize().height));
				}

				if (!ToolSetupSupport.useSystemFont())
					minMatchScore_.setFont(BaseSetupPanel.PLAIN_FONT);

				// Enter writes only after construction, while focus loss writes without that
				// check; both rerun through runAndUpdate. Acceptance and maximum size change
				// follow the same pattern.
				minMatchScore_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								minMatchScore_.writeToDevice();
								runAndUpdate();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});

				minMatchScore_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							minMatchScore_.writeToDevice();
							runAndUpdate();
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				acceptance_ = new PatchableIntegerTextField(rdiTool, "Acceptance");
				acceptance_.setToolTipText(Localizer.getString("OCR_Acceptance"));
				acceptance_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					acceptance_.setPreferredSize(new Dimension(60, 18));
				else {
					acceptance_.setPreferredSize(new Dimension(60, acceptance_.getPreferredSize().height));
				}

				if (!ToolSetupSupport.useSystemFont())
					acceptance_.setFont(BaseSetupPanel.PLAIN_FONT);

				acceptance_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								acceptance_.writeToDevice();
								runAndUpdate();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});
				acceptance_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							acceptance_.writeToDevice();
							runAndUpdate();
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
				actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

				if (!ToolSetupSupport.useSystemFont())
					actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				// The actual-score label comes from the score readout object, which fills it when
				// a box is selected.
				ocrCharacterScoreLabel_ = new OCRCharacterScoreLabel(setupPanel_, rdiTool);

				JLabel actualMatchScore = ocrCharacterScoreLabel_.getActualScoreLabel();
				actualMatchScore.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

				actualMatchScore.setHorizontalAlignment(SwingConstants.CENTER);
				if (!ToolSetupSupport.useSystemFont()) {
					actualMatchScore.setFont(BaseSetupPanel.PLAIN_FONT);
					actualMatchScore.setPreferredSize(new Dimension(70, 18));
				} else {
					actualMatchScore.setPreferredSize(new Dimension(120, 18));
				}

				JLabel maxPercentSizeChangeLabel = new JLabel(
						Localizer.getString("OCR_Maximum_Percent_Size_Change") + ":");
				maxPercentSizeChangeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				if (!ToolSetupSupport.useSystemFont())
					maxPercentSizeChangeLabel.setFont(BaseSetupPanel.PLAIN_FONT);

				maxPercentSizeChange_ = new PatchableRealTextField(rdiTool, "Maximum Percent Size Change");
				maxPercentSizeChange_.setToolTipText(Localizer.getString("OCR_Maximum_Percent_Size_Change_Tooltip"));
				maxPercentSizeChange_.setHorizontalAlignment(SwingConstants.RIGHT);
				if (!ToolSetupSupport.useSystemFont())
					maxPercentSizeChange_.setPreferredSize(new Dimension(60, 18));
				else {
					maxPercentSizeChange_.setPreferredSize(new Dimension(60, maxPercentSizeChange_.getPreferredSize().height));
				}

				if (!ToolSetupSupport.useSystemFont())
					maxPercentSizeChange_.setFont(BaseSetupPanel.PLAIN_FONT);

				maxPercentSizeChange_.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (!initializing_) {
							try {
								maxPercentSizeChange_.writeToDevice();
								runAndUpdate();
							} catch (Exception ex) {
								setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
							}
						}
					}
				});

				maxPercentSizeChange_.addFocusListener(new FocusListener() {

					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							maxPercentSizeChange_.writeToDevice();
							runAndUpdate();
						} catch (Exception ex) {
							setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this);
						}
					}
				});

				JPanel controlsPanel = new JPanel(new GridBagLayout());

				controlsPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				controlsPanel.add(minMatchScoreLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				controlsPanel.add(minMatchScore_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				controlsPanel.add(actualMatchScore, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				controlsPanel.add(acceptanceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				controlsPanel.add(acceptance_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				controlsPanel.add(maxPercentSizeChangeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

				controlsPanel.add(maxPercentSizeChange_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				JPanel tolerancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				tolerancePanel.add(controlsPanel);

				Font borderFont = tolerancePanel.getFont();

				if (!ToolSetupSupport.useSystemFont())
					borderFont = BaseSetupPanel.BOLD_FONT;
				if (!ToolSetupSupport.useSystemFont())
					tolerancePanel.setPreferredSize(new Dimension(441, 110));

				CompoundBorder tolBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								Localizer.getString("Tolerances"), TitledBorder.LEFT,
								TitledBorder.TOP, borderFont, Color.BLACK),
						new EmptyBorder(-5, 0, 0, 3));
				tolerancePanel.setBorder(tolBorder);

				return tolerancePanel;
			}

			/**
			 * Shows the match score of the last selected box, taken from the "Match Scores" port,
			 * while registered on the shape list.
			 */
			public class OCRCharacterScoreLabel implements NotificationListener {
				private BaseSetupPanel setupPanel_;

				private Runnable1 toolInstance_;

				boolean characterBoxSelectionListenerEnabled_ = false;

				private String characterScoreMatchPattern_ = "###0.##";

				JLabel actualScore_;

				public OCRCharacterScoreLabel(OCRSetupPanel setupPanel, Runnable1 rdiTool) {
					setupPanel_ = setupPanel;

					toolInstance_ = rdiTool;

					actualScore_ = new JLabel();
				}

				public void enableCharacterBoxSelectionListener(boolean enable) {
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Shape List");

					if (portROI != null) {
						ShapeListROI ROIList = (ShapeListROI)(portROI.getROI());

						if (ROIList != null) {
							if (enable) {
								ROIList.setSelectable(true);
								ROIList.setSingleSelection(true);
								if (!characterBoxSelectionListenerEnabled_) {
									ROIList.getNotifier().addListener(this);
									characterBoxSelectionListenerEnabled_ = true;
								}
							} else {

								ROIList.setSingleSelection(false);
								ROIList.setSelectable(false);

								if (characterBoxSelectionListenerEnabled_) {
									ROIList.getNotifier().removeListener(this);
									characterBoxSelectionListenerEnabled_ = false;
								}
							}
							clear();
						}
					}
				}

				public void clear() {
					actualScore_.setText("");
				}

				public void setToolInstance(Runnable1 rdiTool) {
					toolInstance_ = rdiTool;
				}

				public JLabel getActualScoreLabel() {
					return actualScore_;
				}

				/**
				 * For type 19, a selected index is looked up in the match score list. An index
				 * past the end of the list leaves the previous text. No selection (-1) clears it.
				 */
				public void notification(NotificationEvent event) {
					int id = event.getType();

					switch (id) {
					case 19:
						ListROI listROI = (ListROI) event.getData();

						int lastSelectedIndex = (listROI.getIndexLastSelected());

						// The image panel is repainted after a selection even when no score was
						// found.
						if (lastSelectedIndex > -1) {
							double[] matchScores = getMatchScores();

							if (matchScores.length > lastSelectedIndex) {
								double matchScore = matchScores[lastSelectedIndex];

								actualScore_.setText(ConsoleUtils.getInstance()
										.formatDecimalToText(matchScore, characterScoreMatchPattern_));
							}
							setupPanel_.imagePanel_.repaint();
						} else {
							clear();
						}
						break;
					}
				}

				/**
				 * Reads "Match Scores" as a double array. Returns null when the port is missing or
				 * not readable.
				 */
				private double[] getMatchScores() {
					double[] matchScores = null;

					PropertyReference propRef = toolInstance_.getProperty("Match Scores");

					if (propRef != null) {
						try {
							Port1 port = (Port1) propRef.getProperty();

							VTRealList vtMatchScores = (VTRealList) port.getValue();
							WTRealList wtMatchScores = (WTRealList) vtMatchScores.getAsWTBase();
							matchScores = wtMatchScores.getList();
						} catch (NotGettableException ex) {
							Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
						}
					}

					return matchScores;
				}

			}
		}

		/**
		 * Display card: the base display table for this tool's outputs, plus six font and
		 * character actions that can be shown on the run display.
		 */
		public class OCRDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
			private boolean displaySetupInitialized_ = false;

			public OCRDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
				super(setupPanel);

				toolInstance_ = toolInstance;

				// Uses the same port list as the static getToolOutput, built on a ToolOutput from
				// ToolSetupSupport.createToolOutput(140).
				super.setToolOutput(OCRSetup2.getToolOutput(ToolSetupSupport.createToolOutput(140)));
				// Starts with an empty colour table; OCRSetupPanel.createPanels replaces it with
				// the origin and region colours.
				setSetupROIs(new Hashtable<String,Color>());

				setBorder(new EmptyBorder(-5, -2, 0, 7));
			}

			/**
			 * After the base rows, adds or refreshes one action row each for loading the font
			 * library, saving it, deleting a character, deleting all, renaming and selecting the
			 * golden character.
			 */
			protected void updateTableSelections(Runnable1 toolInstance, Vector<BaseDisplayPane.DisplayItem> displayItems,
					ToolSetupSupport.ToolOutput toolOutput, boolean addingItems) {
				super.updateTableSelections(toolInstance, displayItems, toolOutput, addingItems);

				Runnable1.ToolActionChunk actionChunk = toolInstance_.getToolActionChunk();

				String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				String actionName = "Load Font Library";
				String localizedActionName = Localizer.getString("OCR_load_font_library");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);

				label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				actionName = "Save Font Library";
				localizedActionName = Localizer.getString("OCR_save_font_library");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);

				label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				actionName = "Delete";
				localizedActionName = Localizer.getString("OCR_delete_character_model");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);

				label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				actionName = "Delete All";
				localizedActionName = Localizer.getString("OCR_delete_all_characters");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);

				label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				actionName = "Rename";
				localizedActionName = Localizer.getString("OCR_rename_character_model");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);

				label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				actionName = "Select Golden Char";
				localizedActionName = Localizer.getString("OCR_Golden_Char_Button");

				updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);
			}

			/**
			 * Takes the action's show flag and label from the tool's action chunk when the action
			 * is present, using the default label when none is stored. Without the action, the row
			 * is unselected and keeps the passed default label.
			 */
			private void updateMethods(Runnable1.ToolActionChunk actionChunk, String actionName, String label,
					String localizedActionName, boolean addingItems) {
				boolean selected = false;

				if (actionChunk != null && actionChunk.containsAction(actionName)) {
					selected = actionChunk.isShowOnRunDisplay(actionName);
					label = actionChunk.getRunDisplayLabel(actionName);
					if (label == null)
						label = Localizer.getString("Tool_Setup_Display_Enter_Label");
				}

				// When refreshing, only the first action row with this port name is updated. When
				// adding, a new row is appended, so each call with addingItems true adds one more
				// row.
				if (addingItems == false) {
					for (int i = 0; i < displayItems_.size(); i++) {
						if (displayItems_.get(i).isActionItem()
								&& displayItems_.get(i).getPortName().equals(actionName)) {
							DisplayItem item = displayItems_.get(i);
							item.setLabel(label);
							item.setSelected(selected);
							break;
						}
					}
				} else {
					DisplayItem item = new DisplayItem(actionName, localizedActionName, label, selected);
					displayItems_.add(item);
				}
			}

			/**
			 * Appends six blank values after the base port values, the same count as the action
			 * rows added in updateTableSelections.
			 */
			public void updatePortValues() {
				super.updatePortValues();

				dataValues_.add("");
				dataValues_.add("");
				dataValues_.add("");
				dataValues_.add("");
				dataValues_.add("");
				dataValues_.add("");

				table_.repaint();
			}

			public void enterPanel() {
				displaySetupInitialized_ = false;

				if (displaySetupInitialized_ == false) {
					updateTable(toolInstance_);
					displaySetupInitialized_ = true;
				}
			}

			public void exitPanel() {
			}

			/**
			 * Hides all port shapes and refreshes the values. It then turns on pass/fail colours
			 * and redraws through the display pane's updateROIs with the setup panel's execution
			 * state, and finally checks the region still fits the image.
			 */
			public void enterCardPanel() {
				BaseImagePanel.PortROI portROI = null;

				for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
					portROI.setVisible(false);
				}

				updatePortValues();

				((OCRSetupPanel) setupPanel_).setROIPassFailState(true);
				updateROIs(setupPanel_.toolExecutionState_);

				try {
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}

			}

			public void exitCardPanel() {
			}

			public void imageChanged() {
			}

			/**
			 * Does nothing until enterPanel has built the table.
			 */
			public void imageChanged(int toolExecutionState) {
				if (displaySetupInitialized_) {
					updatePortValues();
					updateROIs(toolExecutionState);
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				}
			}

			public void setToolInstance(Runnable1 rdiTool) {
				toolInstance_ = rdiTool;
			}

		}

		/**
		 * Font card: wraps the font data panel bound to "Font Data". Its getFontSize is what the
		 * Segment card uses to decide whether trained font info can be offered.
		 */
		public class OCRFontPanel extends JPanel implements iToolSetupCard {
			Runnable1 tool_;

			private PatchableFontDataPanel fontData_;

			private OCRSetupPanel setupPanel_;

			private Boolean initializing_ = false;

			private boolean trainmodeSectionListenerEnabled_ = false;

			private final static int NoROISelected = -1;

			OCRFontPanel(Runnable1 tool, SetupNotifier setupNotifier, OCRSetupPanel setupPanel) {
				super();

				initializing_ = true;

				tool_ = tool;

				setupPanel_ = setupPanel;

				createPanels(tool, setupNotifier);

				initializing_ = false;
			}

			public void enterPanel() {
			}

			public void exitPanel() {
			}

			/**
			 * Trains if training is still pending, with a single retry, then hides all port
			 * shapes. A ClassCastException anywhere in this method is logged.
			 */
			public void enterCardPanel() {
				try {
					if (trainNewTool_) {
						try {
							setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
							((TrainableTool1) toolInstance_).train();
							trainNewTool_ = false;
						} catch (Exception ex) {
							if (setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true)) {
								try {
									setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
									((TrainableTool1) toolInstance_).train();
									trainNewTool_ = false;
								} catch (Exception e) {
									setupPanel_.checkForROIOffImage(ex, "Region of Interest", OCRSetup2.this, true);
								}
							}
						}
					}

					BaseImagePanel.PortROI portROI = null;

					for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
						portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
						portROI.setVisible(false);
					}

					// Turns on the font data panel's listeners, shows plain box colours with the
					// region locked, refreshes the font data and checks the region still fits the
					// image.
					fontData_.enableListeners(true);

					setupPanel_.setROIPassFailState(false);
					setupPanel_.updateROIs(true,true);

					readToolInputs();

					try {
						setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

						BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

						if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
							setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
						}
					} catch (Exception e) {
						setupPanel_.displayErrorMessage(e.getMessage());
					}

				} catch (ClassCastException ex) {
					Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

			/**
			 * Turns the listeners off and ends any linking in progress, so linking does not carry
			 * on after the card closes.
			 */
			public void exitCardPanel() {
				fontData_.enableListeners(false);
				if(fontData_.getLinkPanel().isLinking())
					fontData_.getLinkPanel().quitLinking();
			}

			public void setToolInstance(Runnable1 rdiTool) {
				fontData_.setToolInstance(rdiTool);
			}

			public void imageChanged(int toolExecutionState) {
				try {
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Region of Interest");

					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage("Region of Interest", OCRSetup2.this, 1);
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}

			private void readToolInputs() {
				try {
					fontData_.refresh();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			private void createPanels(Runnable1 tool, SetupNotifier setupNotifier) {
				setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

				if (!ToolSetupSupport.useSystemFont())
					setPreferredSize(new Dimension(440, 270));

				JPanel fontPanel = createFontPanel(tool, setupNotifier);

				add(fontPanel);

				setBorder(new EmptyBorder(-7, 0, -10, 7));

				setVisible(false);
			}

			private JPanel createFontPanel(Runnable1 tool, SetupNotifier setupNotifier) {

				fontData_ = new PatchableFontDataPanel(tool, setupNotifier, "Font Data");

				return fontData_;
			}

			/**
			 * Number of character models in the font data. Returns 0 when the port is missing or
			 * unreadable.
			 */
			private int getFontSize(){
				  	PropertyReference propRef = toolInstance_.getProperty("Font Data");

				    if (propRef != null) {
				      try {
					    Port1 port = (Port1)propRef.getProperty();
					    VTFontData vtFontData = (VTFontData)port.getValue();
					    WTFontData wtFontData = (WTFontData)vtFontData.getAsWTBase();
					    return wtFontData.getCharModels().length();
				      } catch (NotGettableException ex) {
					    Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
					    return 0;
				      }
				    }
				    return 0;
			}
		}

}
