/*
 * Builds and runs the setup dialog of a tool that finds edge points along line ROIs, holding each
 * setting in a named port of the tool. The constructor builds a two-page info panel and an inner
 * setup panel. enterToolSetup reads a ToolSetupChunk from the tool and restores the selected setup
 * card and info page; exitToolSetup writes them back, so entry must come before exit. The setup
 * panel has three cards (general, ROI, display) chosen by an ordinal 0, 1 or 2. Each control
 * writes its value into a port, reruns the tool and redraws the ROIs. A shared initializing_ flag
 * stops these writes while the code itself fills the controls.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.LineROI;

import vdcomm.VDComm;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegment;
import vdi.VTLineSegmentList;
import vdi.VTOrigin;
import vdi.VTReal;

import vdm.DataType;

/**
 * Uses toolInstance_, setupPanel_, infoPanel_, toolSetupChunk_ and setupNotifier_ from
 * BaseToolSetup; this class assigns all but setupNotifier_. setupPanel_ always holds an
 * EdgePointFindSetupPanel and toolSetupChunk_ a ToolSetupChunk_ once enterToolSetup has run, which
 * is what the casts in this class rely on.
 */
public class EdgePointFindSetup extends BaseToolSetup
{
	/**
	 * Constructor
	 */
	protected EdgePointFindSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The base constructor runs first; createInfoPanel then reads the inherited setupNotifier_
		// field when it builds the BaseInfoPanel.
		super(tool, setupNotifier);
		createInfoPanel(tool);
		// The setup panel's constructor builds every control, card and ROI port, so the panel is
		// complete before any event can reach eventOccurred.
		setupPanel_ = new EdgePointFindSetupPanel(tool, setupNotifier);
	}
	/**
	 * Returns the tool output for this tool.
	 * @param toolOutput The ToolOutput the output ports are added to
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		// Declares the tool's single output, a point list named "Edge Transitions List"; the same
		// name is registered as an ROI port in createROIs, so the two must be renamed together.
		ToolSetupSupport.ToolOutputPort port = toolOutput.addPort("Edge Transitions List", DataType.kPointList, true);
		// The argument is filled in place and returned, so callers can chain it; the setup panel
		// passes a fresh output made with createToolOutput(24) and hands the result to its display
		// pane.
		port.setPassColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR);
		return toolOutput;
	}
	/**
	 * @see BaseToolSetup#enterToolSetup()
	 */
	void enterToolSetup()
	{
		// create the ToolSetupChunk, then fill it with the tools data.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		// read the ToolSetupChunk's data into the SetupPanel.
		((EdgePointFindSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		// The base entry runs last, after a fresh chunk has been filled by the tool and the saved
		// card ordinal and info page ordinal have been pushed into both panels.
		super.enterToolSetup();
	}
	/**
	 * @see BaseToolSetup#exitToolSetup()
	 */
	void exitToolSetup()
	{
		// The base exit runs first. The panels' current ordinals are then copied into the chunk
		// from enterToolSetup, and the chunk is written back to the tool. Calling exit without a
		// prior enter would leave toolSetupChunk_ unset or of the wrong type for the
		// ToolSetupChunk_ cast.
		super.exitToolSetup();
		// read the SetupPanel's data into the ToolSetupChunk
		toolSetupChunk_.setSetupOrdinal(((EdgePointFindSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		// write data from ToolSetupChunk into the tool
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
	/**
	 * Creates the pages of the info panel
	 */
	private void createInfoPanel(Tool1 tool)
	{

		/* --------------------------
		 * - Create 1st Page
		 * --------------------------
		 */
		JPanel textPage = new JPanel();
		// VerticalFlowLayout stacks the description text, a 15-pixel gap and the picture from top
		// to bottom.
		textPage.setLayout(new VerticalFlowLayout());
		// A fixed 451 by 560 size is set only with the custom fonts; with the system font the
		// layout sizes the page itself. The detail page uses the same rule and size.
		if(!ToolSetupSupport.useSystemFont()) textPage.setPreferredSize(new Dimension(451,560));

		// A read-only, word-wrapping text area is used instead of a JLabel so that the long
		// localized text wraps to the page width.
		JTextArea infoLabel = new JTextArea(Localizer.getString("Edge_Point_Find_Setup_Information"));
		infoLabel.setEditable(false);
		infoLabel.setLineWrap(true);
		infoLabel.setWrapStyleWord(true);
		infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if(!ToolSetupSupport.useSystemFont()) infoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else infoLabel.setFont(textPage.getFont());

		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BorderLayout());
		// Class.getResource resolves the relative "images/..." paths against the package of the
		// runtime class, so the PNG files must sit in an images folder beside that class.
		Class thisClass = this.getClass();
		ImageIcon icon = new ImageIcon(thisClass.getResource("images/EdgePointFindInfo.png"));
		JLabel imageHolder = new JLabel("");
		imageHolder.setIcon(icon);
		imagePanel.add(imageHolder, BorderLayout.CENTER);
		imagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

		textPage.add(infoLabel);
		// Fixed 15-pixel gap between the description and its illustration.
		textPage.add(Box.createVerticalStrut(15));
		textPage.add(imagePanel);

		/* --------------------------
		 * - Create 2nd Page
		 * --------------------------
		 */
		JPanel detailPage = new JPanel();
		detailPage.setLayout(new VerticalFlowLayout());
		if(!ToolSetupSupport.useSystemFont()) detailPage.setPreferredSize(new Dimension(451,560));

		/*
		 * Pattern notes panel
		 */
		JPanel notesPatternPanel = new JPanel();
		notesPatternPanel.setLayout(new BorderLayout());
		// The notes titles use the page font unless custom fonts are on, in which case the bold
		// setup font is used; both notes panels share this choice.
		Font borderFont = detailPage.getFont();
		if(!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
		// Title "Notes" is drawn at the top left, in black, over a line border in the notes border
		// color.
		notesPatternPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(BaseSetupPanel.INFO_NOTES_BORDER_COLOR),Localizer.getString("Notes"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK));
		// With custom fonts the pattern notes box is fixed at 165 pixels high, 15 more than the
		// subpixel notes box below.
		if(!ToolSetupSupport.useSystemFont()) notesPatternPanel.setPreferredSize(new Dimension(451,165));
		notesPatternPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		// Text explaining the edge pattern choices; the pattern illustration is placed directly
		// under this box.
		JTextArea notesPatternLabel = new JTextArea(Localizer.getString("Edge_Point_Find_Setup_Pattern_Notes"));
		notesPatternLabel.setEditable(false);
		notesPatternLabel.setLineWrap(true);
		notesPatternLabel.setWrapStyleWord(true);
		notesPatternLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		if(!ToolSetupSupport.useSystemFont()) notesPatternLabel.setFont(BaseSetupPanel.INFO_FONT);
		else notesPatternLabel.setFont(notesPatternPanel.getFont());

		notesPatternPanel.add(notesPatternLabel, BorderLayout.CENTER);

		/*
		 * Pattern panel
		 */
		JPanel patternPanel = new JPanel();
		// The layout alignment is set to 0 on the next line, which left-aligns the picture; the
		// 30-pixel left EmptyBorder below then indents it.
		patternPanel.setLayout(new VerticalFlowLayout());
		((VerticalFlowLayout) patternPanel.getLayout()).setAlignment(0);
		ImageIcon patternIcon = new ImageIcon(thisClass.getResource("images/WideEdgePointFindPattern.png"));
		JLabel patternHolder = new JLabel("");
		patternHolder.setIcon(patternIcon);
		patternPanel.add(patternHolder);
		patternPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		// Indents the pattern picture 30 pixels from the left edge. The subpixel picture uses the
		// same indent so the two line up.
		patternPanel.setBorder(new EmptyBorder(0,30,0,0));

		/*
		 * Sub pixel panel
		 */
		JPanel notesSubpixelPanel = new JPanel();
		notesSubpixelPanel.setLayout(new BorderLayout());
		// Same titled border, font and colors as the pattern notes box, so the two notes sections
		// look alike.
		notesSubpixelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(BaseSetupPanel.INFO_NOTES_BORDER_COLOR),Localizer.getString("Notes"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK));
		if(!ToolSetupSupport.useSystemFont()) notesSubpixelPanel.setPreferredSize(new Dimension(451,150));
		notesSubpixelPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		// Text explaining the subpixel settings, shown above the subpixel illustration.
		JTextArea notesSubpixelLabel = new JTextArea(Localizer.getString("Edge_Point_Find_Setup_Subpixel_Notes"));
		notesSubpixelLabel.setLineWrap(true);
		notesSubpixelLabel.setWrapStyleWord(true);
		notesSubpixelLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		if(!ToolSetupSupport.useSystemFont()) notesSubpixelLabel.setFont(BaseSetupPanel.INFO_FONT);
		else notesSubpixelLabel.setFont(notesSubpixelPanel.getFont());

		notesSubpixelPanel.add(notesSubpixelLabel, BorderLayout.CENTER);

		/*
		 * Sub pixel image panel
		 */
		JPanel subpixelPanel = new JPanel();
		// Left-aligned vertical layout, matching the pattern picture panel.
		subpixelPanel.setLayout(new VerticalFlowLayout());
		((VerticalFlowLayout)subpixelPanel.getLayout()).setAlignment(0);
		ImageIcon subpixelIcon = new ImageIcon(thisClass.getResource("images/WideEdgePointFindSubpixel.png"));
		JLabel subpixelHolder = new JLabel("");
		subpixelHolder.setIcon(subpixelIcon);
		subpixelPanel.add(subpixelHolder);
		subpixelPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		subpixelPanel.setBorder(new EmptyBorder(0,30,0,0));

		// Page order from top to bottom: pattern notes, pattern picture, 15-pixel gap, subpixel
		// notes, 5-pixel gap, subpixel picture.
		detailPage.add(notesPatternPanel);
		detailPage.add(patternPanel);
		detailPage.add(Box.createVerticalStrut(15));
		detailPage.add(notesSubpixelPanel);
		detailPage.add(Box.createVerticalStrut(5));
		detailPage.add(subpixelPanel);

		// The list order is the page order given to BaseInfoPanel: the text page first, then the
		// detail page.
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		pages.add(textPage);
		pages.add(detailPage);

		// The info panel is stored in infoPanel_, which enterToolSetup and exitToolSetup later
		// cast to BaseInfoPanel to restore and save the shown page.
		infoPanel_ = new BaseInfoPanel(tool, setupNotifier_, pages);
	}
	/**
	 * Handles the setup events for this tool
	 */
	public void eventOccurred(SetupEvent event)
	{
		// setupPanel_ always holds the panel built in the constructor, so this cast holds for
		// every event.
		EdgePointFindSetupPanel setupPanel = (EdgePointFindSetupPanel)setupPanel_;
		// Set once a case has dealt with the event; if it stays false, the event goes on to the
		// base handler at the end.
		boolean eventHandeled = false;

		// The event types are plain ints: 1 means a port value is available, 2 means it is
		// unavailable, 6 means the ROI origin changed. The event data is a port name for 1 and 2,
		// and a WTOrigin for 6.
		switch (event.getType())
		{
		case (1):
			// port value available
		{
			String portName = (String)event.getData();
			// A newly available input image refills every control through enterPanel, which also
			// re-enables the ROI card button. An invalid image is still marked handled, so the
			// base handler does not see it.
			if (portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				if (imageOK)
				{
					setupPanel.enterPanel();
					setupPanel.roiRB_.setEnabled(true);
				}
				eventHandeled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				// When the origin input changes, the tool is rerun first so that updateROIs
				// redraws the ROIs and results for the new origin.
				toolInstance_.run();
				setupPanel.imagePanel_.updateROIs();
				eventHandeled = true;
			}
			break;
		}
		// Losing an input port disables the ROI card only if the port no longer holds a valid
		// image.
		case (2):
			// port value unavailable
		{
			String portName = (String)event.getData();
			if (portName.equals("Input Image"))
			{
				// The image is checked again because the event may report a port other than the
				// one currently holding the image.
				if (!isValidImageInPort())
				{
					setupPanel.roiRB_.setEnabled(false);
				}
				eventHandeled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				// Losing the origin input is handled like gaining one: rerun, then redraw.
				toolInstance_.run();
				setupPanel.imagePanel_.updateROIs();
				eventHandeled = true;
			}
			break;
		}
		// A moved origin rewrites the active line ROI relative to that origin. lineListROI_ is
		// non-null only in list mode, as decided in enterPanel. The ROI port is rewritten only
		// when it is not patched, so a patched port keeps the value it receives from its patch.
		case (6):
			// ROI origin changed
		{
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			// In list mode, the list ROI is made relative to the new origin and written to the
			// "Line Segment List" port.
			if (setupPanel.lineListROI_ != null)
			{
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Line Segment List");
				if (portROI != null)
				{
					// The port object is reached through the property index of the port name
					// stored in the PortROI.
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)(toolInstance_.getProperty(indexOfPort).getProperty());
					if (!port.isPatched())
					{
						setupPanel.lineListROI_.makeRelativeTo(wtOrigin);
						writeLineSegmentListROItoPort(setupPanel.lineListROI_);
						eventHandeled = true;
					}
				}
			}
			else
			{
				// In single-line mode, the "Line Segment" ROI is moved and written instead; a null
				// ROI is skipped.
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Line Segment");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)(toolInstance_.getProperty(indexOfPort).getProperty());
					if (!port.isPatched())
					{
						LineROI roi = (LineROI)portROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeLineSegmentROItoPort(roi);
						}
					}
				}
			}
			// Origin changes are always marked handled, even when nothing was written because the
			// port was patched or not found, so the base handler never sees event type 6.
			eventHandeled = true;
			break;
		}
		default:
			break;
		}
		// Other event types, and types 1 and 2 for other port names, go to the base handler.
		if (eventHandeled != true)
		{
			super.eventOccurred(event);
		}
	}
	/**
	 * Writes a LineROI object to the correct port
	 */
	boolean writeLineSegmentROItoPort(LineROI roi)
	{
		// Returns true only when the ROI is non-null, the "Line Segment" port exists and setValue
		// finishes. Any exception is caught and turned into false. setLineROI reruns the tool only
		// on true.
		boolean result = true;
		try
		{
			if (roi != null)
			{
				// read the property information
				String portName = "Line Segment";
				// Ports are found by their exact display name; a null reference means the tool has
				// no such port.
				PropertyReference propRef = toolInstance_.getProperty(portName);
				// make sure the property is available
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					// now get the line extents data
					WTLineSegment wtLine = roi.getLineExtents();
					// The ROI's WTLineSegment extents are wrapped in a VTLineSegment, the value
					// type the port accepts.
					VTLineSegment vtLineROI = new VTLineSegment(wtLine);
					// now set the line extents data as the port value
					port.setValue(vtLineROI);
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	/**
	 * Writes a LineListROI object to the correct port
	 */
	boolean writeLineSegmentListROItoPort(LineListROI roi)
	{
		// Same contract as the single-line writer, but for the "Line Segment List" port: false on
		// a null ROI, a missing port or any exception.
		boolean result = true;
		try
		{
			if (roi != null)
			{
				// read the property information
				String portName = "Line Segment List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				// make sure the property is available
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					// now get the line list data
					WTLineSegmentList roiList = roi.getLineList();
					// The ROI's segment array is wrapped in a new WTLineSegmentList, which is then
					// wrapped in a VTLineSegmentList for the port.
					WTLineSegmentList wtLineList = new WTLineSegmentList(roiList.getList());
					VTLineSegmentList vtLineList = new VTLineSegmentList(wtLineList);
					// now set the line list data as the port value
					port.setValue(vtLineList);
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	/**
	 * This inner class contains the setup settings for a particular instance
	 * of this tool.  It subclasses ToolSetupChunk since all this does is add
	 * a field for the info ordinal, and getChunkString will need to be overridden.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/** The info ordinal is used to specify which info page is shown when the setup dialog is opened. */
		protected int infoOrdinal_ = 0;
		/**
		 * Returns a String version of the tool setup data, extracted from all fields of this class.
		 */
		public String getChunkString()
		{
			// use superclass method to get Name:Version chunk string
			String chunkString = super.getChunkString();
			// create an integer instance of infoOrdinal_
			Integer infoOrdinal = new Integer(infoOrdinal_);
			// append the info ordinal
			String customChunkString = chunkString + ":" + infoOrdinal.toString();
			// The info ordinal is appended after a colon to the base chunk string; for example,
			// with infoOrdinal_ 1 the result is the base string followed by ":1". create reads it
			// back as the next token.
			return customChunkString;
		}
		/**
		 * Creates this setup chunks settings from the given chunk string.
		 */
		protected void create(String chunkString)
		{
			// fill in data from superclass
			super.create(chunkString);
			// now get the infoOrdinal from strTok_
			if (strTok_ != null && version_ == 1)
			{
				// The ordinal is read only for chunk version 1, with a tokenizer present and a
				// token left after super.create. Otherwise infoOrdinal_ keeps its value, which is
				// 0 for a new chunk.
				if (strTok_.hasMoreTokens())
				{
					// The token is trimmed and then parsed; a non-numeric token makes the Integer
					// constructor throw NumberFormatException, which leaves create.
					Integer infoOrdinal = new Integer(strTok_.nextToken().trim());
					infoOrdinal_ = (infoOrdinal).intValue();
				}
			}
		}
		/**
		 * Returns the infoOrdinal
		 */
		int getInfoOrdinal()
		{
			return infoOrdinal_;
		}
		/**
		 * Set the infoOrdinal
		 */
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}
	}
	/**
		 * This class is used to create a GUI.  It includes everything that is needed
		 * to change data in the tool's setup.
		 */
		class EdgePointFindSetupPanel extends BaseSetupPanel implements ActionListener
		{

			/** shared console utilities instance */
			private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
			/** if the display settings have been initialized */
			private boolean displaySetupInitialized_;
			/** current instance of line list ROI */
			private LineListROI lineListROI_;

			/**
			 * True while the panel fills its own controls, in the constructor, in enterPanel, and
			 * around some slider refills. Listeners and setters check it so that filling a control
			 * does not write ports or rerun the tool.
			 */
			private boolean initializing_;


			/** Buttonbar order values */
			private int ordinal_;
			/**
			 * The three card buttons; actionPerformed matches the event source against them.
			 * roiRB_ is disabled whenever no valid image is present.
			 */
			private JToggleButton generalRB_;
			private JToggleButton roiRB_;
			private JToggleButton displayRB_;
			/**
			 * Card names under which the three cards are added to lowerHalf_ and shown through
			 * cardlayout_.
			 */
			private String generalTag_;
			private String roiTag_;
			private String displayTag_;

			/**
			 * Checked means adjustable mode: the "Edge Detection Sensitivity" port holds 5 and a
			 * percentage threshold slider is shown. Unchecked means one of the fixed levels 0 to
			 * 4, set with the edge sensitivity slider.
			 */
			private JCheckBox adjCheck_;

			/** edge detection threshold slider */
			private JSlider thresholdSlider_;
			/** edge detection sensitivity slider */
			private JSlider sensitivitySlider_;
			/** edge detection method choices label */
			private JLabel detectMethodLabel_;
			/** edge detection method choices combo */
			private JComboBox detectMethodCombo_;

			/** edge detection sub pixel method combo */
			private JComboBox subpixelMethodCombo_;
			/** edge detection sub pixel position combo */
			private JComboBox subpixelPositionCombo_;
			/** edge pattern combo */
			private JComboBox edgePatternCombo_;

			/** maximum number of edges to be found */
			private JTextField maxEdgesText_;

			/** maximum number of edges to find and its allowed range */
			private int maxEdges_ = 0;
			/**
			 * Allowed range of the "Maximum Number Of Edges To Find" port, read in enterPanel and
			 * used by setMaxEdges to check typed values.
			 */
			private int minNumEdges_ = 0;
			private int maxNumEdges_ = 0;

			/** initialize integer field precision */
			private int precision_ = 1;
			/** initialize precision multiplier */
			private double precisionMultipler_;

			/**
			 * Each array lists its combo's items in the same order, for updatePatchedStateCombo.
			 * The item index is also the integer written to the matching port.
			 */
			private String[] detectMethodComboItems_;
			private String[] subpixelMethodComboItems_;
			private String[] subpixelPositionComboItems_;
			private String[] edgePatternComboItems_;

			/** general panel for image and profile data */
			private BaseGeneralPane generalPane_;

			/** primary threshold panel */
			private JPanel primThresholdPanel_;
			/** edge detect sensitivity panel */
			private JPanel edgeSensitivityPanel_;
			/** edge detect sensitivity */
			private JSlider edgeSensitivitySlider_;

			/**
			 * Holds the noise sensitivity panel plus either the threshold panel or the edge
			 * sensitivity panel; setSensitivityUI swaps the last two.
			 */
			private JPanel controlsPanel_;
			/**
			 * The ROI card's content, with a border whose color shows the ROI mode: green for list
			 * mode, orange for single-line mode.
			 */
			private JPanel roiSection_;

			/**
			 * The display card. It is filled from the tool on the first visit after each
			 * enterPanel, tracked by displaySetupInitialized_.
			 */
			private BaseDisplayPane displayPanel_;
			/** list of ROIs on the image */
			private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

			/** if using the ROI list */
			private boolean usingLineList_ = true;
			/** if the ROI list is empty */
			private boolean emptyLineList_ = false;

			/** slider positions */
			private static final int NO_NOISE_LEVEL = 0;
			/**
			 * Positions of the edge sensitivity slider. setDetectionSensitivity writes them to the
			 * port reversed: position n becomes value 4 - n.
			 */
			private static final int LOW_NOISE_LEVEL = 1;
			private static final int MED_NOISE_LEVEL = 2;
			private static final int HIGH_NOISE_LEVEL = 3;
			private static final int VERY_HIGH_NOISE_LEVEL = 4;

			/**
			 * Creates the appropriate panel - sets up the ROI items
			 */
			EdgePointFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
			{
				// The base panel is built first; buttonBar_, lowerHalf_, imagePanel_, cardlayout_
				// and newTool_ used in this class are all inherited from it.
				super(tool, setupNotifier, false);
				// calculate precision multiplier
				precisionMultipler_ = Math.pow(10, precision_);

				// Raised for the whole constructor. Building the sliders and combos can fire their
				// listeners, and none of them should write ports before the tool is set up.
				initializing_ = true;

				// setup panel names
				buttonBar_.addActionListener(this);
				// The buttons are created in card order general, ROI, display, which matches
				// ordinals 0, 1 and 2.
				generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
				roiRB_ = buttonBar_.addButton(Localizer.getString("Edge_Point_Find_Setup_ROI_SetupRB_Label"), Localizer.getString("Edge_Point_Find_Setup_ROI_SetupRB_Tooltip"));
				displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

				/*
				 * Create the image panel
				 */
				imagePanel_ = new BaseImagePanel(tool, setupNotifier_)
				{
					// Routes each user edit of an ROI on the image to the writer for its port,
					// which writes the port and reruns the tool. Edits on other ports are ignored.
					protected void roiChanged(BaseImagePanel.PortROI portROI)
					{
						if (portROI.getPortName().equals("Line Segment"))
						{
							setLineROI(portROI);
						}
						else if (portROI.getPortName().equals("Line Segment List"))
						{
							setLineListROI(portROI);
						}
					}
				};

				// The upper half must be added before createROIs, which registers the port ROIs on
				// the image panel created just above.
				addPanelUpperHalf();
				createROIs();

				// Tags must match the names used when the cards are added to lowerHalf_ at the end
				// of the constructor.
				generalTag_ = new String("general");
				roiTag_ = new String("roi");
				displayTag_ = new String("display");

				/* ------------------
				 * - Creates the lower half of panel
				 * ------------------
				 */
				addPanelLowerHalf();

				/*
				 * Create the general panel
				 */
				generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier_, true, imagePanel_);

				/*
				 * Create the display panel
				 */
				ToolSetupSupport.ToolOutput toolOutput = EdgePointFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(24));
				// The display pane is built from the same output description that getToolOutput
				// gives the framework. It shares setupROIs_, which createROIs has already filled
				// with each ROI port's color.
				displayPanel_ = new BaseDisplayPane(this,toolOutput);
				displayPanel_.setSetupROIs(setupROIs_);

				// Starting border color of the ROI section; enterPanel replaces the border with a
				// green or orange one to match the chosen ROI mode.
				Color roiColor = Color.ORANGE;

				JPanel outerRoiSection = new JPanel();
				((FlowLayout)outerRoiSection.getLayout()).setAlignment(FlowLayout.LEFT);

				roiSection_ = new JPanel();
				roiSection_.setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)roiSection_.getLayout()).setAlignment(0);
				Font borderFont = roiSection_.getFont();
				if(!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
				CompoundBorder roiBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(roiColor),Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK),new EmptyBorder(0,-5,0,-5));
				roiSection_.setBorder(roiBorder);

				outerRoiSection.add(roiSection_);
				// The ROI card starts hidden; the card layout shows it when the ROI button is
				// chosen.
				outerRoiSection.setVisible(false);
				outerRoiSection.setBorder(new EmptyBorder(-5,-2,0,1));
				// Fixed 440 by 235 size only with custom fonts; the negative EmptyBorder insets
				// pull the section against its neighbours.
				if(!ToolSetupSupport.useSystemFont()) outerRoiSection.setPreferredSize(new Dimension (440,235));


				JPanel detectionPanel = new JPanel();
				((FlowLayout)detectionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				detectionPanel.setBorder(new EmptyBorder(-5,0,-5,0));

				// Toggling the box switches between fixed and adjustable thresholds. The listener
				// first writes the sensitivity port, which refills the threshold slider in
				// adjustable mode, and then swaps the visible slider panels.
				adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
				if(!ToolSetupSupport.useSystemFont()) adjCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
				adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
				adjCheck_.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (initializing_ == false)
						{
							// Skipped while initializing, so setting the box from the port in
							// enterPanel does not write the port back.
							setDetectionSensitivity();
							setSensitivityUI();
						}
					}
				});
				detectionPanel.add(adjCheck_);
				roiSection_.add(detectionPanel);

				/* ********************
				 * - create edge detection method choices
				 * ********************
				 */
				/*
				 * edge detect method choices label
				 */
				detectMethodLabel_ = new JLabel(Localizer.getString("Edge_Detect_Label"));
				if(!ToolSetupSupport.useSystemFont()) detectMethodLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				detectMethodLabel_.setToolTipText(Localizer.getString("Edge_Detect_Tooltip"));
				detectMethodLabel_.setBorder(new EmptyBorder(0,50,0,2));
				// A 45-pixel strut plus the label's 50-pixel left border push the detection method
				// choice to the right of the checkbox.
				detectionPanel.add(Box.createHorizontalStrut(45));
				detectionPanel.add(detectMethodLabel_);

				/*
				 * edge detect method choices combo box
				 */
				Vector<String> detectMethods = new Vector<String>();
				// Index 0 is the gradient method and index 1 the grey level method. The index is
				// written straight to the "Edge Detection Method" port and chooses which threshold
				// percentage port is used.
				detectMethods.add(Localizer.getString("Gradient_Edges"));
				detectMethods.add(Localizer.getString("Grey_Level_Edges"));
				detectMethodCombo_ = new JComboBox(detectMethods);
				if(!ToolSetupSupport.useSystemFont()) detectMethodCombo_.setPreferredSize(new Dimension(125,18));
				if(!ToolSetupSupport.useSystemFont()) detectMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

				// add action listener
				detectMethodCombo_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (initializing_ == false)
						{
							// Only user changes reach setDetectionMethod; updatePatchedStateCombo
							// in enterPanel runs while initializing_ is true.
							setDetectionMethod();
						}
					}
				}
						);
				// Same order as the combo, for updatePatchedStateCombo.
				detectMethodComboItems_ = new String[2];
				detectMethodComboItems_[0] = Localizer.getString("Gradient_Edges");
				detectMethodComboItems_[1] = Localizer.getString("Grey_Level_Edges");

				// The combo shares the first row of the ROI card with the adjustable checkbox.
				detectionPanel.add(detectMethodCombo_);

				controlsPanel_ = new JPanel();
				controlsPanel_.setBorder(new EmptyBorder(-5,0,-5,0));
				((FlowLayout)controlsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);

				// controlsPanel_ is the second row of the ROI card; its sliders are added below.
				roiSection_.add(controlsPanel_);

				/*
				 * primary threshold slider
				 */
				primThresholdPanel_ = new JPanel();
				primThresholdPanel_.setLayout(new BorderLayout());
				// The etched slider borders use the plain setup font unless the system font is on.
				Font borderPlainFont = primThresholdPanel_.getFont();
				if(!ToolSetupSupport.useSystemFont()) borderPlainFont = BaseSetupPanel.PLAIN_FONT;
				primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Grey_Threshold_Percent"),TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont, Color.BLACK));
				primThresholdPanel_.setToolTipText(Localizer.getString("Threshold_Percent_Tooltip"));

				// With precision 1 the multiplier is 10, so slider values 0 to 1000 stand for 0.0
				// to 100.0 percent; for example, slider 375 means 37.5. enterPanel later resets
				// the limits to the port's range times 10.
				thresholdSlider_ = new JSlider(0,(int)(100 * precisionMultipler_));
				thresholdSlider_.setUI(new BaseSetupPanel.SetupSliderUI(thresholdSlider_));
				if(!ToolSetupSupport.useSystemFont()) thresholdSlider_.setPreferredSize(new Dimension(195, 50));
				else thresholdSlider_.setPreferredSize(new Dimension(225, 50));
				thresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
				// Major ticks every 20 slider units, which is every 2.0 percent at this precision;
				// the labels come from createFloatSliderLabels with the same step.
				thresholdSlider_.setMajorTickSpacing(20);
				thresholdSlider_.setPaintLabels(true);
				thresholdSlider_.setPaintTicks(true);
				createFloatSliderLabels(thresholdSlider_, precision_, precisionMultipler_, 20, 0.0, 100.0 * precisionMultipler_, borderPlainFont);

				thresholdSlider_.addChangeListener
				(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						// Writes only the final value after a drag, not every step, and never
						// during code-driven fills such as the refills guarded by initializing_.
						if (thresholdSlider_.getValueIsAdjusting() == false && initializing_ == false)
						{
							setThresholdPercent();
						}
					}
				}
						);

				// The threshold panel is added to controlsPanel_ below and removed in fixed mode
				// by setSensitivityUI.
				primThresholdPanel_.add(thresholdSlider_);

				/*
				 * controls panel
				 */
				// create the panel
				JPanel sensitivityPanel = new JPanel();
				// Noise sensitivity panel; its slider writes the "Noise Level" port directly with
				// no reversal.
				sensitivityPanel.setLayout(new BorderLayout());
				CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Noise_Sensitivity"),TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont, Color.BLACK), new EmptyBorder(0,0,0,0));
				sensitivityPanel.setBorder(sensBorder);
				sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

				// The noise panel stays in controlsPanel_ in every mode; only the panel after the
				// 1-pixel strut is swapped.
				controlsPanel_.add(sensitivityPanel);
				controlsPanel_.add(Box.createHorizontalStrut(1));
				controlsPanel_.add(primThresholdPanel_);

				// dsplay the slider
				sensitivitySlider_ = new JSlider(0, 4);
				// The noise slider starts at 0 to 4; enterPanel resets its limits to the "Noise
				// Level" port's minimum and maximum.
				sensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(sensitivitySlider_));
				if(!ToolSetupSupport.useSystemFont()) sensitivitySlider_.setPreferredSize(new Dimension(190, 50));
				if(!ToolSetupSupport.useSystemFont()) sensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
				// One tick per level, with snapping, so the slider only stops on whole levels.
				sensitivitySlider_.setMajorTickSpacing(1);
				sensitivitySlider_.setPaintLabels(true);
				sensitivitySlider_.setPaintTicks(true);
				sensitivitySlider_.addChangeListener
				(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						// Same guard as the threshold slider: the final value only, and only
						// outside initialization.
						if (sensitivitySlider_.getValueIsAdjusting() == false && initializing_ == false)
						{
							setNoiseLevel();
						}
					}
				}
						);

				// setup the slider labels for display
				Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);

				JLabel more = new JLabel(Localizer.getString("More"));
				if(!ToolSetupSupport.useSystemFont()) more.setFont(BaseSetupPanel.PLAIN_FONT);
				JLabel less = new JLabel(Localizer.getString("Less"));
				if(!ToolSetupSupport.useSystemFont()) less.setFont(BaseSetupPanel.PLAIN_FONT);

				// Only the two ends are labelled: "More" at 0 and "Less" at 4, with blank labels
				// in between.
				labelTable.put(new Integer(0), more);
				labelTable.put(new Integer(1), new JLabel(""));
				labelTable.put(new Integer(2), new JLabel(""));
				labelTable.put(new Integer(3), new JLabel(""));
				labelTable.put(new Integer(4), less);
				sensitivitySlider_.setLabelTable(labelTable);
				// Snapping stops the slider between levels, so getValue always gives a whole level
				// for setNoiseLevel.
				sensitivitySlider_.setSnapToTicks(true);
				sensitivityPanel.add(sensitivitySlider_,BorderLayout.CENTER);

				/*
				 * edge detect sensitivity
				 */
				// create the panel
				edgeSensitivityPanel_ = new JPanel();
				// This panel is built here but not added; setSensitivityUI adds it in fixed mode
				// when the gradient method is selected.
				edgeSensitivityPanel_.setLayout(new BorderLayout());
				edgeSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Edge_Sensitivity"),TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont, Color.BLACK));
				edgeSensitivityPanel_.setToolTipText(Localizer.getString("Edge_Sensitivity_Tooltip"));

				// dsplay the slider
				edgeSensitivitySlider_ = new JSlider(0, 4);
				// The edge sensitivity slider uses positions 0 to 4; enterPanel and
				// setDetectionMethod set its maximum to one below the port's maximum.
				edgeSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(edgeSensitivitySlider_));
				if(!ToolSetupSupport.useSystemFont()) edgeSensitivitySlider_.setPreferredSize(new Dimension(195, 50));
				if(!ToolSetupSupport.useSystemFont()) edgeSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
				edgeSensitivitySlider_.setMajorTickSpacing(1);
				edgeSensitivitySlider_.setPaintLabels(true);
				edgeSensitivitySlider_.setPaintTicks(true);
				// Moving this slider writes the fixed sensitivity level, reversed, through
				// setDetectionSensitivity.
				edgeSensitivitySlider_.addChangeListener
				(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (edgeSensitivitySlider_.getValueIsAdjusting() == false && initializing_ == false)
						{
							setDetectionSensitivity();
						}
					}
				}
						);

				// setup the slider labels for display
				Hashtable<Integer, JLabel> edgeLabelTable = new Hashtable<Integer, JLabel>(6);

				JLabel edgeMore = new JLabel(Localizer.getString("More"));
				if(!ToolSetupSupport.useSystemFont()) edgeMore.setFont(BaseSetupPanel.PLAIN_FONT);
				JLabel edgeLess = new JLabel(Localizer.getString("Less"));
				if(!ToolSetupSupport.useSystemFont()) edgeLess.setFont(BaseSetupPanel.PLAIN_FONT);

				// Same end labels as the noise slider: position 0 is "More" and 4 is "Less". A
				// "More" position 0 is written to the port as 4.
				edgeLabelTable.put(new Integer(0), edgeMore);
				edgeLabelTable.put(new Integer(1), new JLabel(""));
				edgeLabelTable.put(new Integer(2), new JLabel(""));
				edgeLabelTable.put(new Integer(3), new JLabel(""));
				edgeLabelTable.put(new Integer(4), edgeLess);
				edgeSensitivitySlider_.setLabelTable(edgeLabelTable);
				// Snapping keeps the value on 0 to 4, which are exactly the cases of the reversal
				// switch in setDetectionSensitivity.
				edgeSensitivitySlider_.setSnapToTicks(true);
				edgeSensitivityPanel_.add(edgeSensitivitySlider_,BorderLayout.CENTER);

				JPanel subpixelControlsPanel = new JPanel();
				subpixelControlsPanel.setBorder(new EmptyBorder(-5,0,-5,0));
				((FlowLayout)subpixelControlsPanel.getLayout()).setAlignment(FlowLayout.LEFT);

				// The third row of the ROI card, below a 10-pixel gap, holds the subpixel method
				// and edge pattern choices.
				roiSection_.add(Box.createVerticalStrut(10));
				roiSection_.add(subpixelControlsPanel);

				/*
				 * Create sub pixel method label
				 */
				JLabel subMethodLabel = new JLabel(Localizer.getString("Subpixel_Method_Label"));
				if(!ToolSetupSupport.useSystemFont()) subMethodLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				subMethodLabel.setToolTipText(Localizer.getString("Subpixel_Method_Tooltip"));
				subMethodLabel.setBorder(new EmptyBorder(0,0,0,0));

				subpixelControlsPanel.add(subMethodLabel);

				/*
				 * Create sub pixel choices combo box
				 */
				Vector<String> methods = new Vector<String>();
				// Six choices whose indexes 0 to 5 are written as the "Subpixel Method" value. The
				// one-point choice is last, at index 5, not in numeric order, so the list order
				// must not be changed.
				methods.add(Localizer.getString("Subpixel_None"));
				methods.add(Localizer.getString("Subpixel_3_Point"));
				methods.add(Localizer.getString("Subpixel_5_Point"));
				methods.add(Localizer.getString("Subpixel_7_Point"));
				methods.add(Localizer.getString("Subpixel_9_Point"));
				methods.add(Localizer.getString("Subpixel_1_Point"));
				subpixelMethodCombo_ = new JComboBox(methods);
				if(!ToolSetupSupport.useSystemFont()) subpixelMethodCombo_.setPreferredSize(new Dimension(125,18));
				if(!ToolSetupSupport.useSystemFont()) subpixelMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

				// add action listener
				subpixelMethodCombo_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// No initializing_ check here; setSubpixelMethod checks the flag itself
						// before writing.
						setSubpixelMethod();
					}
				}
						);
				// Same order as the combo, for updatePatchedStateCombo.
				subpixelMethodComboItems_ = new String[6];
				subpixelMethodComboItems_[0] = Localizer.getString("Subpixel_None");
				subpixelMethodComboItems_[1] = Localizer.getString("Subpixel_3_Point");
				subpixelMethodComboItems_[2] = Localizer.getString("Subpixel_5_Point");
				subpixelMethodComboItems_[3] = Localizer.getString("Subpixel_7_Point");
				subpixelMethodComboItems_[4] = Localizer.getString("Subpixel_9_Point");
				subpixelMethodComboItems_[5] = Localizer.getString("Subpixel_1_Point");

				subpixelControlsPanel.add(subpixelMethodCombo_);

				/*
				 * Create edge pattern label
				 */
				JLabel edgePatternLabel = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Label"));
				if(!ToolSetupSupport.useSystemFont()) edgePatternLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				edgePatternLabel.setToolTipText(Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Tooltip"));

				subpixelControlsPanel.add(Box.createHorizontalStrut(14));
				subpixelControlsPanel.add(edgePatternLabel);

				/*
				 * Create edge pattern choices combo box
				 */
				Vector<String> patterns = new Vector<String>();
				// Nine edge patterns; the selected index 0 to 8 is written unchanged to the "Edge
				// Pattern" port.
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_All_Edges"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Rising_Falling_Edges"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Falling_Rising_Edges"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge"));
				patterns.add(Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge"));
				edgePatternCombo_ = new JComboBox(patterns);
				if(!ToolSetupSupport.useSystemFont()) edgePatternCombo_.setPreferredSize(new Dimension(130,18));
				if(!ToolSetupSupport.useSystemFont()) edgePatternCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

				// add action listener
				edgePatternCombo_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// As with the subpixel method, the initializing_ check is inside
						// setEdgePattern.
						setEdgePattern();
					}
				}
						);
				// Same order as the pattern combo, for updatePatchedStateCombo.
				edgePatternComboItems_ = new String[9];
				edgePatternComboItems_[0] = Localizer.getString("Edge_Point_Find_Setup_All_Edges");
				edgePatternComboItems_[1] = Localizer.getString("Edge_Point_Find_Setup_Alt_Rising_Falling_Edges");
				edgePatternComboItems_[2] = Localizer.getString("Edge_Point_Find_Setup_Alt_Falling_Rising_Edges");
				edgePatternComboItems_[3] = Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges");
				edgePatternComboItems_[4] = Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges");
				edgePatternComboItems_[5] = Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge");
				edgePatternComboItems_[6] = Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge");
				edgePatternComboItems_[7] = Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge");
				edgePatternComboItems_[8] = Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge");

				subpixelControlsPanel.add(edgePatternCombo_);

				/* ********************
				 * - create sub pixel position panel
				 * ********************
				 */
				JPanel subpositionControlsPanel = new JPanel();
				// The fourth row holds the subpixel position choice and the maximum edges field.
				subpositionControlsPanel.setBorder(new EmptyBorder(-5,0,-5,0));
				((FlowLayout)subpositionControlsPanel.getLayout()).setAlignment(FlowLayout.LEFT);

				roiSection_.add(Box.createVerticalStrut(5));
				roiSection_.add(subpositionControlsPanel);

				/*
				 * Create sub pixel position label
				 */
				JLabel subPositionLabel = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Label"));
				if(!ToolSetupSupport.useSystemFont()) subPositionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				subPositionLabel.setToolTipText(Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Tooltip"));

				subpositionControlsPanel.add(subPositionLabel);

				/*
				 * Create sub pixel position choices combo box
				 */
				Vector<String> positions = new Vector<String>();
				// Three positions whose indexes 0 to 2 are written to the "Subpixel Position"
				// port.
				positions.add(Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge"));
				positions.add(Localizer.getString("Edge_Point_Find_Setup_Bottom_Ramp_Edge"));
				positions.add(Localizer.getString("Edge_Point_Find_Setup_Top_Ramp_Edge"));
				subpixelPositionCombo_ = new JComboBox(positions);
				if(!ToolSetupSupport.useSystemFont()) subpixelPositionCombo_.setPreferredSize(new Dimension(123,18));
				if(!ToolSetupSupport.useSystemFont()) subpixelPositionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

				// add action listener
				subpixelPositionCombo_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The guard against code-driven changes is inside setSubpixelPosition.
						setSubpixelPosition();
					}
				}
						);
				// Same order as the position combo, for updatePatchedStateCombo.
				subpixelPositionComboItems_ = new String[3];
				subpixelPositionComboItems_[0] = Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge");
				subpixelPositionComboItems_[1] = Localizer.getString("Edge_Point_Find_Setup_Bottom_Ramp_Edge");
				subpixelPositionComboItems_[2] = Localizer.getString("Edge_Point_Find_Setup_Top_Ramp_Edge");

				/*
				 * Add sub pixel position choices combo box
				 */
				subpositionControlsPanel.add(subpixelPositionCombo_);

				/*
				 * Create max edges label
				 */
				JLabel maxEdgesLabel = new JLabel(Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Label"));
				if(!ToolSetupSupport.useSystemFont()) maxEdgesLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				maxEdgesLabel.setToolTipText(Localizer.getString("Edge_Point_Find_Setup_Max_Edges_Tooltip"));
				maxEdgesLabel.setBorder(new EmptyBorder(0,48,0,0));

				subpositionControlsPanel.add(Box.createHorizontalStrut(20));
				subpositionControlsPanel.add(maxEdgesLabel);

				/*
				 * Create max edges text area
				 */
				maxEdgesText_ = new JTextField();
				// Right-aligned, so the number sits at the right of the field; its value is
				// checked only when it is committed.
				maxEdgesText_.setHorizontalAlignment(JTextField.RIGHT);
				if(!ToolSetupSupport.useSystemFont()) maxEdgesText_.setPreferredSize(new Dimension(60,18));
				else maxEdgesText_.setPreferredSize(new Dimension(80,maxEdgesText_.getPreferredSize().height));
				if(!ToolSetupSupport.useSystemFont()) maxEdgesText_.setFont(BaseSetupPanel.PLAIN_FONT);

				// add action listener
				maxEdgesText_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Pressing Enter commits the typed value through setMaxEdges.
						setMaxEdges();
					}
				}
						);
				// add focus listener
				maxEdgesText_.addFocusListener
				(new FocusListener()
				{
					public void focusGained(FocusEvent e)
					{
					}
					public void focusLost(FocusEvent e)
					{
						// Leaving the field also commits, so a value that is typed but not
						// confirmed with Enter is still checked and written.
						setMaxEdges();
					}
				}
						);

				subpositionControlsPanel.add(maxEdgesText_);

				/*
				 * Add the cards to the editor
				 */
				lowerHalf_.add(generalPane_, generalTag_);
				// Cards are added under their tags: general, then ROI, then display.
				// actionPerformed shows them by these tags.
				lowerHalf_.add(outerRoiSection, roiTag_);
				lowerHalf_.add(displayPanel_, displayTag_);

				// The flag is cleared only after every control exists, so later user changes reach
				// the ports.
				initializing_ = false;
			}
			/**
			 * This is called at when the tool is first created
			 */
			public void toolCreated()
			{
				// After base setup of a newly created tool, the display pane's defaults are set
				// from the tool instance.
				super.toolCreated();
				displayPanel_.setDefaults(toolInstance_);
			}
			/**
			 * This should be called to set the ordinal
			 */
			void setSetupOrdinal(int ordinal)
			{
				// Stores which card to show on the next enterPanel; enterToolSetup sets it from
				// the saved chunk and exitToolSetup reads it back through getSetupOrdinal.
				ordinal_ = ordinal;
			}
			int getSetupOrdinal()
			{
				return ordinal_;
			}
			/**
			 * Executes only if the image is patched in and out.
			 */
			public void imageChanged(int toolExecutionState)
			{
				// Runs after the base handling of an image change; a valid image is loaded into
				// the image panel, and the current card is then refreshed.
				super.imageChanged(toolExecutionState);
				// Checked on the outer setup object, which owns the input image port.
				boolean imageOK = EdgePointFindSetup.this.isValidImageInPort();
				if (imageOK)
					{
					// get the image from the image port
					try
					{
						// Reads the VTImage from the "Input Image" port and loads its WTImage into
						// the image panel. Any failure on this path is silently ignored, and the
						// card refresh below still runs.
						String imagePortName = "Input Image";
						PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();

						// now fill the imagePanel_ with the image
						imagePanel_.updateImage(wtImage);

						// The flag is raised around re-enabling the ROI button so that no listener
						// writes ports.
						initializing_ = true;
						roiRB_.setEnabled(true);
						initializing_ = false;

					} // end try
					catch (Exception e) {}
					// Refreshes only the visible card: 1 is the ROI card, 2 the display card, and
					// the general card needs nothing here.
					switch (ordinal_)
					{
					case (1):
						//SETUP_ROI:
					{
						// On the ROI card the active ROI is checked against the image; if its
						// extents are not valid on the new image, roiOffImage is called for that
						// port.
						imagePanel_.updateROIs();
						try
						{		 		
							// make watermark invisible
							imagePanel_.roiEditor_.setWatermarkVisible(false);	
							if (lineListROI_ != null)
							{		    				
								// List mode checks the whole list ROI, and single-line mode the
								// "Line Segment" ROI.
								if (!imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
								{
									roiOffImage("Line Segment List", EdgePointFindSetup.this, 1);    				
								}
							}
							else
							{
								BaseROI roi = imagePanel_.getBaseROI("Line Segment");
								if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
								{
									roiOffImage("Line Segment", EdgePointFindSetup.this, 1);   				
								}
							}	    				
						}
						catch (Exception e)
						{
							// Errors are only shown to the user; the card stays as it was.
							displayErrorMessage(e.getMessage());
						}    			
						break;
					}
					case (2):
						//SETUP_DISPLAY:
					{
						// The display card reloads the port values and redraws its ROIs for the
						// current execution state.
						displayPanel_.updatePortValues();
						displayPanel_.updateROIs(toolExecutionState_);
						imagePanel_.updateROIs();
						break;
					}
					default:
						break;
					} // switch
				} // if image port has a value
				else
				{
					// With no valid image the saved ordinal is reset to the general card and the
					// ROI button is disabled. The shown card is not switched here.
					ordinal_ = 0; //SETUP_GENERAL;
					roiRB_.setEnabled(false);
				}
			}
			/**
			 * @param tool sets the toolInstance to allow data transfer
			 */
			protected void setToolInstance(Runnable1 tool)
			{
				// The same tool is passed on to the general pane, which keeps its own reference.
				super.setToolInstance(tool);
				generalPane_.setToolInstance(tool);
			}
			/**
			 * Processes the events from the radio buttons to change panels
			 */
			public void actionPerformed(ActionEvent event)
			{
				// Each branch leaves the current card, sets the new ordinal, enters the new card
				// and then shows it. exitCardPanel must run before ordinal_ changes, because it
				// switches on the card being left.
				Object source = event.getSource();
				if (source == generalRB_)
				{
					exitCardPanel();
					ordinal_ = 0; 
					enterCardPanel();

					// Shows the card under the general tag.
					cardlayout_.show(lowerHalf_, generalTag_);
				}
				else if (source == roiRB_)
				{
					// The ROI card; its entry reruns the tool, so choosing it updates the found
					// edges straight away.
					exitCardPanel();
					ordinal_ = 1; //SETUP_ROI;
					enterCardPanel();
					cardlayout_.show(lowerHalf_, roiTag_);
				}
				else if (source == displayRB_)
				{
					// The display card; on the first entry after each enterPanel its table is
					// filled from the tool.
					exitCardPanel();
					ordinal_ = 2; //SETUP_DISPLAY;
					enterCardPanel();

					cardlayout_.show(lowerHalf_, displayTag_);
				}
			}
			/**
			 * The following method should be used to perform tasks that must be done whenever a card
			 * is selected.
			 */
			private void enterCardPanel()
			{
				// Every active ROI port is hidden first; each case then shows only the ROIs its
				// card needs.
				BaseImagePanel.PortROI portROI = null;
				for (int i = 0; i<imagePanel_.activeROIPorts_.size(); i++)
				{
					portROI = imagePanel_.activeROIPorts_.get(i);
					portROI.setVisible(false);
				}
				switch (ordinal_)
				{
				// General card: the list ROI is unlocked, hidden and made unselectable; the list
				// port is made read-only; only the tool origin is shown. The editor is always
				// unlocked before its active list ROI changes.
				case (0):
					//SETUP_GENERAL:
					{
						// release locked editor
						imagePanel_.roiEditor_.setActiveListROILocked(false);
						// make current list ROI invisible
						if (lineListROI_ != null)
						{
							lineListROI_.setVisible(false);
							lineListROI_.setSelected(false);
							lineListROI_.setSelectable(false);
						}
						imagePanel_.roiEditor_.setActiveListROILocked(false);
						// make the line list ROI uneditable
						portROI = imagePanel_.getPortROI("Line Segment List");
						if (portROI != null)
						{
							portROI.setEditable(false);
						}
						// Clearing the active list ROI after unlocking detaches the editor from
						// the list.
						imagePanel_.roiEditor_.setActiveListROI(null);
						// make the origin ROI is visible
						portROI = imagePanel_.getPortROI("Tool Origin");
						if (portROI != null)
						{
							// The origin is always visible on the general card, unlike the ROI
							// card, which shows it only when it is non-zero.
							portROI.setVisible(true);
						}
						// The ROI is still checked against the image on this card, so an off-image
						// ROI is reported wherever the user is.
						try
						{		 		
							// make watermark invisible
							imagePanel_.roiEditor_.setWatermarkVisible(false);	
							if (lineListROI_ != null)
							{		    				
								if (!imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
								{
									roiOffImage("Line Segment List", EdgePointFindSetup.this, 1);    				
								}
							}
							else
							{
								BaseROI roi = imagePanel_.getBaseROI("Line Segment");
								if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
								{
									roiOffImage("Line Segment", EdgePointFindSetup.this, 1);    				
								}
							}	    				
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}    			
						break;
					}
				// ROI card: the origin is shown only when its position or angle is non-zero, as
				// decided by showToolOriginValue.
				case (1):
					//SETUP_ROI:
					// show the tool origin only when it is not zero
					portROI = imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
					{
						portROI.setVisible(showToolOriginValue());
					}
					if (lineListROI_ != null)
					{
						// if the list ROIs list is empty - then make default
						if (lineListROI_.getLineList() != null)
						{
							// In list mode an empty list gets one default line, so the user always
							// has a line to edit.
							if ((lineListROI_.getLineList().getList().length == 0) && usingLineList_)
							{
								createDefaultLineInList();
							}
						}
						// The list ROI is made selectable, selected and visible before the editor
						// is locked to it, so editing stays on the list.
						lineListROI_.setSelectable(true);
						lineListROI_.setSelected(true);
						lineListROI_.setVisible(true);
						// lock editor to list ROI
						imagePanel_.roiEditor_.setActiveListROI(lineListROI_);
						imagePanel_.roiEditor_.setActiveListROILocked(true);
						portROI = imagePanel_.getPortROI("Line Segment List");
					}
					else
					{
						// In single-line mode the "Line Segment" port ROI is the one shown and
						// made editable.
						portROI = imagePanel_.getPortROI("Line Segment");
					}
					if (portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(true);
					}
					// The found edge points, from the output port, are shown on this card.
					portROI = imagePanel_.getPortROI("Edge Transitions List");
					if (portROI != null)
					{
						portROI.setVisible(true);
					}
					try
					{		 		
						// make watermark invisible
						imagePanel_.roiEditor_.setWatermarkVisible(false);			  	
						// Runs the tool so the shown edges match the current settings. Entering
						// this card through doClick reruns the tool even while initializing_ is
						// true.
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
					catch (Exception e)
					{
						if (lineListROI_ != null)
						{
							// If checkForROIOffImage returns true, the editor is unlocked, pointed
							// at the list ROI again and locked, following the usual
							// unlock-set-lock order.
							if (checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this))
							{            		
								imagePanel_.roiEditor_.setActiveListROILocked(false);
								imagePanel_.roiEditor_.setActiveListROI(lineListROI_);
								imagePanel_.roiEditor_.setActiveListROILocked(true);            	
							}
						}
						else
						{
							checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
						}
					}    			
					break;
				// Display card: the table is filled once after each enterPanel, which clears
				// displaySetupInitialized_. Port values and ROIs are refreshed on every entry.
				case (2):
					//SETUP_DISPLAY:
					if (displaySetupInitialized_ == false)
					{
						displayPanel_.updateTable(toolInstance_); // initial fill
						displaySetupInitialized_ = true;
					}
					displayPanel_.updatePortValues();
					displayPanel_.updateROIs(toolExecutionState_);
					imagePanel_.updateROIs();
					try
					{		 		
						// make watermark invisible
						imagePanel_.roiEditor_.setWatermarkVisible(false);	
						if (lineListROI_ != null)
						{		    				
							if (!imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
							{
								roiOffImage("Line Segment List", EdgePointFindSetup.this, 1);    				
							}
						}
						else
						{
							BaseROI roi = imagePanel_.getBaseROI("Line Segment");
							if (!imagePanel_.roiEditor_.areROIExtentsValid(roi))
							{
								roiOffImage("Line Segment", EdgePointFindSetup.this, 1);    				
							}
						}	    				
					}
					catch (Exception e)
					{
						displayErrorMessage(e.getMessage());
					}    			        
					break;
				default:
					break;
				}
			}
			/**
			 * The following method should be used to perform tasks that must be done whenever a 
			 * card is unselected.
			 */
			private void exitCardPanel()
			{
				// Keyed on the card being left, which is why actionPerformed calls it before
				// changing ordinal_.
				switch (ordinal_)
				{
				case (0):
					//SETUP_GENERAL:
					break;
				case (1):
					//SETUP_ROI:
					break;
				case (2):
					//SETUP_DISPLAY:
					break;
				default:
					break;
				}
			}
			/**
			 * Called when panel is entered - each setup panel must fill in the data here
			 */
			public void enterPanel()
			{
				// Raised for the whole refill so that setting sliders, combos and the checkbox
				// from the ports does not write them back or run the tool.
				initializing_ = true;
				// Cleared so the display card refills its table on its next entry.
				displaySetupInitialized_ = false;
				super.enterPanel();
				// Image display values are shown before the ROI mode is chosen below.
				showImageValues();
				boolean imageOK = EdgePointFindSetup.this.isValidImageInPort();
				// reset newTool item
				if (newTool_ == true)
				{
					try
					{
						String portName = "Line Segment List";
						// For a new tool, the setup panel is asked to show a default ROI for the
						// list port. newTool_ is cleared only when that succeeds, so a failed
						// attempt is tried again on the next entry.
						if (setupPanel_.displayDefaultROI(portName, EdgePointFindSetup.this))
						{
							newTool_ = false;
						}
					}
					catch (Exception ex)
					{
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
				}
				// Set ROI mode based on lenghths of the list and ROI port
				// if list is empty and single line is all zeroes - then use list as default.
				// by default, always use the list
				usingLineList_ = true;
				// Chooses the ROI mode. List mode is the default; single-line mode is used only
				// when the list is empty and the single line has a non-zero coordinate. For
				// example, an empty list with line (10,10)-(10,50) gives single-line mode; an
				// empty list with an all-zero line, or any non-empty list, gives list mode.
				emptyLineList_ = false;
				boolean validSingleLine = false;
				// check single line port
				try
				{
					PropertyReference propRef = toolInstance_.getProperty("Line Segment");
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTLineSegment vtLine = (VTLineSegment)port.getValue();
						WTLineSegment wtLine = (WTLineSegment)vtLine.getAsWTBase();
						WTPoint start = wtLine.getStartPt();
						WTPoint end = wtLine.getEndPt();
						// The single line counts as set if any of its four coordinates is
						// non-zero.
						if ((start.getX() != 0.0) || (start.getY() != 0.0) ||
								(end.getX() != 0.0) || (end.getY() != 0.0))
						{
							validSingleLine = true;
						}
					}
				}
				catch (Exception ex)
				{
					// A failed read, such as a missing value, shows an error and leaves
					// validSingleLine false, which keeps list mode.
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// check line list port
				try
				{
					PropertyReference propRef = toolInstance_.getProperty("Line Segment List");
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();					
						VTLineSegmentList vtLine = (VTLineSegmentList)port.getValue();
						WTLineSegmentList wtLine = (WTLineSegmentList)vtLine.getAsWTBase();
						// A list with no segments marks the list as empty; with a failed read it
						// stays marked not empty.
						if (wtLine.getList().length < 1)
						{
							emptyLineList_ = true;
						}
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// if the list is empty and the single line is set - then use the single line
				if (emptyLineList_ && validSingleLine)
				{
					// This is the only case that leaves list mode.
					usingLineList_ = false;
				}
				Font borderFont = roiSection_.getFont();
				if(!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;				
				// The section border is green in list mode and orange in single-line mode,
				// matching the ROI colors set in createROIs.
				if (usingLineList_)
				{
					roiSection_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN),Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK),new EmptyBorder(0,-5,0,-5)));
					// lineListROI_ is set only in list mode; other methods test it for null to
					// tell the two modes apart. The list is then given a minimum length of 1.
					lineListROI_ = (LineListROI)imagePanel_.getBaseROI("Line Segment List");
					// set required length at 1
					lineListROI_.setMinimumListLength(1);
					// if empty, and have a valid image - create a default line
					if (emptyLineList_ && imageOK)
					{
						// A default line is made only when there is a valid image, since
						// createDefaultLineInList sizes the line from the image's width and
						// height.
						createDefaultLineInList();
					}
				}
				else
				{
					// null marks single-line mode for every later check in the panel and in
					// eventOccurred.
					lineListROI_ = null;
					roiSection_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),Localizer.getString("Edge_Point_Find_Setup_ROI_BorderTitle"),TitledBorder.LEFT,TitledBorder.TOP,borderFont, Color.BLACK),new EmptyBorder(0,-5,0,-5)));
				}
				// ensure the fixed slider is based on the adj threshold
				try
				{
					// Port values below 5 mean a fixed level; any other value means adjustable
					// mode and checks the box.
					String portName = "Edge Detection Sensitivity";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						if (wtLevel.getVal() < 5)
						{
							adjCheck_.setSelected(false);
							edgeSensitivitySlider_.setMinimum(wtLevel.getMin());
							// The slider's top is one below the port's maximum, so the port's top
							// value cannot be picked on this slider.
							edgeSensitivitySlider_.setMaximum(wtLevel.getMax()-1);
							updatePatchedState(edgeSensitivitySlider_, port.isPatched());
							int value = 0;
							// Port value v becomes slider position 4 - v: for example, port 1
							// gives position 3, and port 0 gives position 4 ("Less"). A negative
							// value hits the default and leaves position 0.
							switch (wtLevel.getVal())
							{
							case (0):
								value = 4;
								break;
							case (1):
								value = 3;
								break;
							case (2):
								value = 2;
								break;
							case (3):
								value = 1;
								break;
							case (4):
								value = 0;
								break;
							default:
								break;
							}
							edgeSensitivitySlider_.setValue(value);							
						}
						else
						{
							// Any value from 5 upward is shown as adjustable; the edge sensitivity
							// slider is then left as it was.
							adjCheck_.setSelected(true);
						}
						// update patched state
						updatePatchedState(adjCheck_, port.isPatched(), Localizer.getString("Adjustable_Threshold"));	
						// adjust the ui
						setSensitivityUI();
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// set the detection method combo
				try
				{
					String portName = "Edge Detection Method";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						// The combo is set from the port value, with the item names, and its
						// patched state is applied.
						updatePatchedStateCombo(detectMethodCombo_, port.isPatched(), wtLevel.getVal(), detectMethodComboItems_);
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the threshold slider
				try
				{
					// get the proper threshold based on the detect method and adjustable mode
					String portName = null;
					// In adjustable mode, the threshold slider is filled from the percentage port
					// of the selected method: grey level for method 1, gradient otherwise.
					if (adjCheck_.isSelected())
					{
						primThresholdPanel_.setVisible(true);
						// get the threshold port of proper type
						portName = "Fixed Gradient Threshold Percentage";
						if (getDetectionMethodIndex() == 1)
						{
							portName = "Fixed Grey Level Threshold Percentage";
						}
						PropertyReference propRef = toolInstance_.getProperty(portName);
						if (propRef != null)
						{
							Port1 tempPort = (Port1)propRef.getProperty();
							VTReal vtLevel = (VTReal)tempPort.getValue();
							WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
							// fill the slider

							thresholdSlider_.setMinimum((int)(wtLevel.getMin() * precisionMultipler_));
							// Port values are scaled by 10 and truncated to int; for example, a 0
							// to 100 port with value 37.56 gives a slider of 0 to 1000 at 375.
							thresholdSlider_.setMaximum((int)(wtLevel.getMax() * precisionMultipler_));
							thresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
							updatePatchedState(thresholdSlider_, tempPort.isPatched());
						}		
					}
					else
					{
						portName = "Fixed Gradient Threshold Percentage";
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the sensitivity slider values
				try
				{
					String portName = "Noise Level";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						// fill the slider
						sensitivitySlider_.setMinimum(wtLevel.getMin());
						// The noise slider takes its limits straight from the port, while its
						// "More" and "Less" labels stay at positions 0 and 4.
						sensitivitySlider_.setMaximum(wtLevel.getMax());
						sensitivitySlider_.setValue(wtLevel.getVal());
						updatePatchedState(sensitivitySlider_, port.isPatched());
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the subpixel combo 
				try
				{
					String portName = "Subpixel Method";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						// Subpixel method, position and edge pattern are set the same way: the
						// port index selects the combo item.
						updatePatchedStateCombo(subpixelMethodCombo_, port.isPatched(), wtLevel.getVal(), subpixelMethodComboItems_);
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the subpixel combo 
				try
				{
					String portName = "Subpixel Position";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						updatePatchedStateCombo(subpixelPositionCombo_, port.isPatched(), wtLevel.getVal(), subpixelPositionComboItems_);
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the edge pattern combo 
				try
				{
					String portName = "Edge Pattern";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						updatePatchedStateCombo(edgePatternCombo_, port.isPatched(), wtLevel.getVal(), edgePatternComboItems_);
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// get the maximum edges value
				try
				{
					String portName = "Maximum Number Of Edges To Find";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
						// The value and its allowed minimum and maximum are cached for
						// setMaxEdges, which checks typed values against them.
						maxEdges_ = wtNum.getVal();
						minNumEdges_ = wtNum.getMin();
						maxNumEdges_ = wtNum.getMax();
						maxEdgesText_.setText(Integer.toString(maxEdges_));
						maxEdgesText_.setEnabled(true);
						// update patched state
						updatePatchedState(maxEdgesText_, port.isPatched());
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
				// The general pane refreshes its own controls from the tool.
				generalPane_.enterPanel();
				// enable the roiRB button
				if (imageOK == false)
				{
					// With no valid image the panel is forced to the general card, whatever
					// ordinal was saved.
					ordinal_ = 0; //SETUP_GENERAL;
					roiRB_.setEnabled(false);
				}
				else
				{
					roiRB_.setEnabled(true);
				}
				// show the panel
				switch (ordinal_)
				{
				// doClick replays the saved card through actionPerformed, so the card's entry
				// steps run while initializing_ is still true.
				case (0):
					//SETUP_GENERAL:
					generalRB_.doClick();
					break;
				case (1):
					//SETUP_ROI:
					roiRB_.doClick();
					break;
				case (2):
					//SETUP_DISPLAY:
					displayRB_.doClick();
					break;
				default:
					break;
				}
				// Cleared only after every control and the card have been set up.
				initializing_ = false;
			}
			/**
			 * Creates a default ROI
			 */
			private void createDefaultLineInList()
			{
				// first get the tool origin if available
				try
				{
					// The default line is made only when the "Tool Origin" port exists and holds a
					// value; otherwise the list is left unchanged.
					VTOrigin vtToolOrigin = null;
					int index = toolInstance_.indexOfProperty("Tool Origin");
					if (index != -1)
					{
						Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
						Element portvalue = portOrigin.getValue();
						if (portvalue != null)
						{
							vtToolOrigin = (VTOrigin)portvalue;
						}
					}
					if (vtToolOrigin != null)
					{
						// make a default line item
						int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
						// The line runs from a quarter of the width and a quarter of the height
						// down to half the height at the same x; for example, a 640 by 480 image
						// gives pixel points (160,120) and (160,240).
						int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
						WTLineSegment wtLineDef = new WTLineSegment(new WTPoint(.25*width,.25*height),
								new WTPoint(.25*width,.5*height));
						// The line is passed through VDComm.PelToRWC with the image's calibration
						// info, and then through VDComm.TransformTo with the tool origin, in that
						// order, before it goes into the list.
						VDComm.PelToRWC(imagePanel_.roiEditor_.getCalibImage().getCalibrationInfo(), wtLineDef);
						VDComm.TransformTo((WTOrigin)vtToolOrigin.getAsWTBase(), wtLineDef);
						WTLineSegment[] segArray = new WTLineSegment[] {wtLineDef};
						WTLineSegmentList wtLineSegList = new WTLineSegmentList(segArray);
						// Any exception on the way is swallowed, which also leaves the list
						// unchanged.
						lineListROI_.setLineList(wtLineSegList);
					}
				}
				catch (Exception e) {}
			}
			/**
			 * Called when panel is exited - each setup panel must pull out the data
			 */
			public void exitPanel()
			{
				// release locked editor
				imagePanel_.roiEditor_.setActiveListROILocked(false);
				// make current list ROI invisible
				if (lineListROI_ != null)
				{
					// The list ROI is hidden and made unselectable when the panel closes; the
					// editor has already been unlocked.
					lineListROI_.setVisible(false);
					lineListROI_.setSelected(false);
					lineListROI_.setSelectable(false);
				}				
				imagePanel_.roiEditor_.setActiveListROI(null);				
				// After the base and general pane exits, setupNotifier_ fires notification type 4
				// with this panel as its source.
				super.exitPanel();
				generalPane_.exitPanel();
				// notify that the tool setup is exited
				setupNotifier_.fireNotification(4, this);
			}
			/**
			 * Adds ROI items to the image panel
			 */
			private void createROIs()
			{
				// The origin and edge transitions ports are registered with false, and the two
				// line ports with true. Each color also goes into setupROIs_, which the display
				// pane uses.
				imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
				setupROIs_.put("Tool Origin", Color.RED);

				imagePanel_.addROIPortName("Line Segment", true, Color.ORANGE);
				setupROIs_.put("Line Segment", Color.ORANGE);
				// The two line ports share one tooltip; a null PortROI skips it.
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment");
				if (portROI != null)
				{
					portROI.setToolTipText(Localizer.getString("Edge_Point_Find_Setup_ROI_Tooltip"));
				}

				imagePanel_.addROIPortName("Line Segment List", true, Color.GREEN);
				setupROIs_.put("Line Segment List", Color.GREEN);
				portROI = imagePanel_.getPortROI("Line Segment List");
				if (portROI != null)
				{
					portROI.setToolTipText(Localizer.getString("Edge_Point_Find_Setup_ROI_Tooltip"));
				}

				imagePanel_.addROIPortName("Edge Transitions List", false, Color.CYAN);
				setupROIs_.put("Edge Transitions List", Color.CYAN);
			}
			/**
			 * Returns if the tool origin should be shown
			 */
			private boolean showToolOriginValue()
			{
				// True only when the origin's x, y or angle is non-zero. A missing origin value
				// shows an error and returns false.
				boolean showToolOrigin = false;
				try // get the tool origin port if patched in - check if value is zero and angle
				{
					String originPortName = "Tool Origin";
					PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
					if (originPropRef != null)
					{
						Port1 originPort = (Port1)originPropRef.getProperty();
						VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
						WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
						if ((wtOrigin.getPoint().getX() != 0.0) ||
								(wtOrigin.getPoint().getY() != 0.0) ||
								(wtOrigin.getAngle() != 0.0))
						{
							showToolOrigin = true;
						}
					}
				}
				catch (Exception ex)
				{
					displayErrorMessage(ex.getMessage());
				}
				return showToolOrigin;
			}
			/**
			 * Sets the line ROI (called when ROI is changed)
			 */
			private void setLineROI(BaseImagePanel.PortROI portROI)
			{
				// The tool is rerun only when the ROI was written to its port. An exception from
				// the cast or the run goes to checkForROIOffImage for the single-line port.
				try
				{
					// write the data to the roi list item
					LineROI roi = (LineROI)portROI.getROI();
					if (EdgePointFindSetup.this.writeLineSegmentROItoPort(roi))
					{
						// make watermark invisible
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
				catch (Exception e)
				{
					checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
				}    	    	
			}
			/**
			 * Sets the line list ROI (called when ROI is changed)
			 */
			private void setLineListROI(BaseImagePanel.PortROI portROI)
			{
				// List version of setLineROI: write the list port, rerun and redraw on success,
				// otherwise check for an off-image list ROI.
				try
				{
					// write the data to the roi list item
					LineListROI roi = (LineListROI)portROI.getROI();
					if (EdgePointFindSetup.this.writeLineSegmentListROItoPort(roi))
					{
						// make watermark invisible
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
				catch (Exception e)
				{
					checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
				}
			}
			/**
			 * Sets the detection sensitivity based on enumerated values
			 */
			private void setDetectionSensitivity()
			{
				// Fixed mode writes the slider position reversed; adjustable mode writes 5 and
				// refills the threshold slider from the selected method's percentage port. The
				// tool is rerun only outside initialization.
				try
				{
					String portName = "Edge Detection Sensitivity";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						if (adjCheck_.isSelected() == false)
						{
							// Slider position n is written as 4 - n; for example, position 0
							// ("More") writes 4 and position 4 ("Less") writes 0.
							int value = 0;
							// write the data into the port
							switch (edgeSensitivitySlider_.getValue())
							{
							case (EdgePointFindSetupPanel.NO_NOISE_LEVEL):
								value = 4;
								break;
							case (EdgePointFindSetupPanel.LOW_NOISE_LEVEL):
								value = 3;
								break;
							case (EdgePointFindSetupPanel.MED_NOISE_LEVEL):
								value = 2;
								break;
							case (EdgePointFindSetupPanel.HIGH_NOISE_LEVEL):
								value = 1;
								break;
							case (EdgePointFindSetupPanel.VERY_HIGH_NOISE_LEVEL):
								value = 0;
								break;
							default:
								break;
							}
							port.setValue(new VTInteger(value));
						}
						else // change to specified values and enable threshold sliders
						{
							// In adjustable mode 5 is written only if the port does not already
							// hold it.
							VTInteger vtThresh = (VTInteger)port.getValue();
							if (vtThresh.getAsInt() != 5)
							{
								// write the default data into the port
								port.setValue(new VTInteger(5));
							}
							// read the detection method selected
							// get the proper threshold based on the detect method
							int index = getDetectionMethodIndex();
							// Method 0 uses the gradient percentage port; any other index uses the
							// grey level one.
							if (index == 0)
							{
								portName = "Fixed Gradient Threshold Percentage";
							}
							else
							{
								portName = "Fixed Grey Level Threshold Percentage";
							}
							propRef = toolInstance_.getProperty(portName);
							if (propRef != null)
							{
								Port1 tempPort = (Port1)propRef.getProperty();
								VTReal vtLevel = (VTReal)tempPort.getValue();
								WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
								// fill the slider
								boolean prevInit = initializing_;
								// The flag is raised while the threshold slider is refilled, so
								// its listener does not write the value back. It is then set back
								// to its earlier value, not to false, which keeps a call made
								// during enterPanel guarded.
								initializing_ = true;
								thresholdSlider_.setMinimum( (int)(wtLevel.getMin() * precisionMultipler_));
								thresholdSlider_.setMaximum((int)(wtLevel.getMax() * precisionMultipler_));
								thresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
								// update patched state
								updatePatchedState(thresholdSlider_, tempPort.isPatched());
								initializing_ = prevInit;
							}
						}
						// Skipped when called while initializing, so toggling the box during a
						// refill does not run the tool.
						if (initializing_ == false)
						{
							// update watermark
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							// run the tool to ensure propert updates
							toolInstance_.run();
							imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					// Failures are checked against whichever ROI is active: the list ROI in list
					// mode, the "Line Segment" ROI otherwise.
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}				
			}
			/**
			 * Sets up the correct slider ui based on the selected value of the 
			 * adjustable threshold check box
			 */
			private void setSensitivityUI()
			{
				// bring up the correct controls
				if (adjCheck_.isSelected())
				{
					// Adjustable mode shows the threshold panel instead of the edge sensitivity
					// panel and titles it by method: gradient for method 0, grey level otherwise.
					controlsPanel_.remove(edgeSensitivityPanel_);
					controlsPanel_.add(primThresholdPanel_);
					// reset the title on the primary threshold panel
					Font borderPlainFont = controlsPanel_.getFont();					
					if(!ToolSetupSupport.useSystemFont()) borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					if (getDetectionMethodIndex() == 0)
					{
						primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Gradient_Threshold_Percent"),TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont, Color.BLACK));
					}
					else
					{
						primThresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),Localizer.getString("Grey_Threshold_Percent"),TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont, Color.BLACK));
					}
				}
				else
				{
					// Fixed mode removes the threshold panel and shows the edge sensitivity slider
					// only for the gradient method; with grey level only the noise panel is left.
					controlsPanel_.remove(primThresholdPanel_);
					if (getDetectionMethodIndex() == 0)
					{
						controlsPanel_.add(edgeSensitivityPanel_);
					}
					else
					{
						controlsPanel_.remove(edgeSensitivityPanel_);
					}
				}
				// Needed after adding or removing children, or the swapped panels would not be
				// laid out and drawn.
				lowerHalf_.validate();
				lowerHalf_.repaint();
			}
			/**
			 * Sets the detection method
			 */
			private void setDetectionMethod()
			{
				try
				{
					String portName = "Edge Detection Method";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						// The combo index becomes the port value; the second setValue argument is
						// false while initializing and true otherwise.
						int index = detectMethodCombo_.getSelectedIndex();
						port.setValue(new VTInteger(index), (initializing_ != true));
						// if not in initializing mode, update panel if adjustable is on
						if (initializing_ == false && adjCheck_.isSelected())
						{
							// if manual mode is selected - update the sliders based on port
							// get the proper threshold based on the detect method
							if (index == 0)
							{
								// In adjustable mode the threshold slider is refilled from the new
								// method's percentage port, under the same guard as in
								// setDetectionSensitivity.
								portName = "Fixed Gradient Threshold Percentage";
							}
							else
							{
								portName = "Fixed Grey Level Threshold Percentage";
							}
							propRef = toolInstance_.getProperty(portName);
							if (propRef != null)
							{
								Port1 tempPort = (Port1)propRef.getProperty();
								VTReal vtLevel = (VTReal)tempPort.getValue();
								WTReal wtLevel = (WTReal)vtLevel.getAsWTBase();
								// fill the slider
								boolean prevInit = initializing_;
								initializing_ = true;
								thresholdSlider_.setMinimum( (int)(wtLevel.getMin() * precisionMultipler_));
								thresholdSlider_.setMaximum((int)(wtLevel.getMax() * precisionMultipler_));
								thresholdSlider_.setValue((int)(wtLevel.getVal() * precisionMultipler_));
								// update patched state
								updatePatchedState(thresholdSlider_, tempPort.isPatched());
								initializing_ = prevInit;
								// update patched state
								updatePatchedState(thresholdSlider_, tempPort.isPatched());
							}		
						}
						else if (initializing_ == false && adjCheck_.isSelected() == false)
						{
							// if fixed mode - update the slider with the proper port value
							portName = "Edge Detection Sensitivity";
							// In fixed mode the edge sensitivity slider is reloaded from the port
							// with the same 4 - v reversal and range as in enterPanel.
							propRef = toolInstance_.getProperty(portName);
							if (propRef != null)
							{
								port = (Port1)propRef.getProperty();
								VTInteger vtLevel = (VTInteger)port.getValue();
								WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
								edgeSensitivitySlider_.setMinimum(wtLevel.getMin());
								edgeSensitivitySlider_.setMaximum(wtLevel.getMax()-1);
								int value = 0;
								switch (wtLevel.getVal())
								{
								case (0):
									value = 4;
									break;
								case (1):
									value = 3;
									break;
								case (2):
									value = 2;
									break;
								case (3):
									value = 1;
									break;
								case (4):
									value = 0;
									break;
								default:
									break;
								}
								edgeSensitivitySlider_.setValue(value);									
							}
						}
						// setup the sensitivity
						setSensitivityUI();
						// After the panels are swapped for the new method, the tool is rerun and
						// the ROIs redrawn, but only outside initialization.
						if (initializing_ == false)
						{
							// update watermark
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							// run the tool to ensure propert updates
							toolInstance_.run();
							imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Sets the noise level
			 */
			private void setNoiseLevel()
			{
				try
				{
					// The noise slider value is written unchanged, with no reversal, unlike the
					// edge sensitivity slider.
					String portName = "Noise Level";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						// write the data into the port
						port.setValue(new VTInteger(sensitivitySlider_.getValue()));
						if (initializing_ == false)
						{
							// update watermark
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							// run the tool to ensure property updates
							toolInstance_.run();
							imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Sets the subpixel method
			 */
			private void setSubpixelMethod()
			{
				try
				{
					String portName = "Subpixel Method";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					// This setter checks initializing_ itself because its combo listener calls it
					// unconditionally; while initializing, nothing is written.
					if ((propRef != null) && (initializing_ == false))
					{
						Port1 port = (Port1)propRef.getProperty();
						// The selected index 0 to 5 is written as the subpixel method.
						int selectedIndex = subpixelMethodCombo_.getSelectedIndex();
						port.setValue(new VTInteger(selectedIndex));
						// update watermark
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// run the tool to ensure propert updates
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Sets the subpixel position
			 */
			private void setSubpixelPosition()
			{
				try
				{
					String portName = "Subpixel Position";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					// Same guard as the subpixel method; index 0 to 2 is written as the position.
					if ((propRef != null) && (initializing_ == false))
					{
						Port1 port = (Port1)propRef.getProperty();
						int selectedIndex = subpixelPositionCombo_.getSelectedIndex();
						port.setValue(new VTInteger(selectedIndex));
						// update watermark
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// run the tool to ensure propert updates
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Sets the edge pattern
			 */
			private void setEdgePattern()
			{
				try
				{
					String portName = "Edge Pattern";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					// Same guard again; pattern index 0 to 8 is written unchanged.
					if ((propRef != null) && (initializing_ == false))
					{
						Port1 port = (Port1)propRef.getProperty();
						int selectedIndex = edgePatternCombo_.getSelectedIndex();
						port.setValue(new VTInteger(selectedIndex));
						// update watermark
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						// run the tool to ensure propert updates
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Sets the correct maxEdges
			 */
			private void setMaxEdges()
			{
				boolean successful = false;
				// The field text is parsed by ConsoleUtils, with the current value passed along; a
				// null result means the text was rejected and the port is left alone.
				Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Setup_Error_Title"), maxEdgesText_, new Integer(maxEdges_));
				if (val != null)
				{
					// The parsed value is accepted only if ConsoleUtils accepts it against the
					// cached minimum and maximum; for example, with a range of 1 to 100, typing
					// 250 leaves the port unchanged.
					if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), val, maxEdgesText_, maxEdges_, minNumEdges_, maxNumEdges_))
					{
						maxEdges_ = val.intValue();
						// The accepted value is written back as plain digits, so the field shows
						// exactly the stored number.
						maxEdgesText_.setText(Integer.toString(maxEdges_));
						successful = true;
					}
				}
				if (successful)
				{
					try
					{
						String portName = "Maximum Number Of Edges To Find";
						PropertyReference propRef = toolInstance_.getProperty(portName);
						if (propRef != null)
						{
							Port1 port = (Port1)propRef.getProperty();
							// write the data into the port
							port.setValue(new VTInteger(maxEdges_));
							// The port is written even while initializing, but the tool is rerun
							// only outside it.
							if (initializing_ == false)
							{
								// update watermark
								imagePanel_.roiEditor_.setWatermarkVisible(false);
								// run the tool to ensure propert updates
								toolInstance_.run();
								imagePanel_.updateROIs();
							}
						}
					}
					catch (Exception e)
					{
						if (lineListROI_ != null)
						{
							checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
						}
						else
						{
							checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
						}
					}
				}
			}
			/**
			 * Sets the threshold percent slider
			 */
			private void setThresholdPercent()
			{
				try
				{
					// get the proper threshold based on the detect method
					String portName = "Fixed Gradient Threshold Percentage";
					// The threshold port follows the detection method: grey level for index 1,
					// gradient otherwise, as in enterPanel.
					if (getDetectionMethodIndex() == 1)
					{
						portName = "Fixed Grey Level Threshold Percentage";
					}
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();					
						VTReal vtReal = (VTReal)port.getValue();
						// The slider value is divided by 10 and set into the port's current
						// VTReal, which is then set on the port; for example, slider 375 writes
						// 37.5.
						vtReal.set(((double)thresholdSlider_.getValue()) / precisionMultipler_);
						port.setValue(vtReal);
						if (initializing_ == false)
						{
							// update watermark
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							// run the tool to ensure propert updates
							toolInstance_.run();
							imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
					{
						checkForROIOffImage(e, "Line Segment List", EdgePointFindSetup.this);
					}
					else
					{
						checkForROIOffImage(e, "Line Segment", EdgePointFindSetup.this);
					}
				}
			}
			/**
			 * Returns the index of the detection method
			 */
			private int getDetectionMethodIndex()
			{
				// Defaults to 0, the gradient method, when the port is missing or its read throws;
				// an exception also shows an error.
				int index = 0;
				// check detection method and adjustable threshold to get correct threshold port value
				// get the detection method
				try
				{
					String portName = "Edge Detection Method";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						// The raw port value is returned unchanged; callers treat 1 as grey level
						// and any other value as gradient.
						index = wtLevel.getVal();
					}
				}
				catch (Exception e) 
				{
					displayErrorMessage(e.getMessage());
				}
				return index;
			}
		} // end EdgePointFindSetupPanel
}
