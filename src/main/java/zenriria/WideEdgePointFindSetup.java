/*
 * Builds and drives the setup screens for a tool that finds edge transitions along either one wide
 * line or a list of wide lines in an image. The outer class builds a two-page info panel and the
 * inner setup panel. On entry and exit it moves the visible setup card and info page to and from a
 * setup chunk stored with the tool. The inner panel loads every tool port into its controls in
 * enterPanel, and each control listener writes its value back to the matching port, reruns the
 * tool and refreshes the drawn ROIs. The initializing_ flag keeps those writes and reruns from
 * firing while controls are being filled by code.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;
import vdi.VTWideLineSegment;
import vdi.VTWideLineSegmentList;

import vdm.DataType;

/**
 * Setup controller for the wide edge point find tool. It owns the info panel and the inner setup
 * panel through the inherited infoPanel_ and setupPanel_ fields, and casts them back to their
 * concrete types wherever it needs their ordinals or ROI state.
 */
public class WideEdgePointFindSetup
	extends BaseToolSetup
{
	/**
	 * The info panel is built before the setup panel. Both are assigned to inherited fields here,
	 * and enterToolSetup and exitToolSetup later cast those fields to BaseInfoPanel and
	 * WideEdgePointFindSetupPanel, so the two concrete types must stay in step with these
	 * assignments.
	 */
	protected WideEdgePointFindSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		createInfoPanel(tool, setupNotifier);
		setupPanel_ = new WideEdgePointFindSetupPanel(tool, setupNotifier);
	}

	/**
	 * Adds this tool's single output port, a point list, to the given ToolOutput and returns the
	 * same object so calls can be chained. The setup panel uses it to build the display pane's
	 * output description.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port;

		port = toolOutput.addPort(
			"Edge Transitions List", DataType.kPointList, true);
		// Results on this port are drawn in the shared non-defect ROI colour when they pass.
		port.setPassColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR);
		
		return toolOutput;
	}

	void enterToolSetup()
	{
		// A fresh chunk is made on every entry and filled from the tool. Values saved by an
		// earlier exitToolSetup therefore come back through readToolSetupChunk, not from a cached
		// object.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((WideEdgePointFindSetupPanel)setupPanel_).setSetupOrdinal(
			toolSetupChunk_.getSetupOrdinal());
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(
			((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		
		// The base entry runs only after both ordinals are restored. That way the setup panel's
		// enterPanel, which clicks the card button matching ordinal_, sees the saved card and not
		// a stale one.
		super.enterToolSetup();
	}

	void exitToolSetup()
	{
		// The base exit runs first. The current card and info page are then read back into the
		// chunk and written to the tool, so the next enterToolSetup can reopen the same views.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(
			((WideEdgePointFindSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(
			((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * Builds the two info pages, a general description with an image and a notes page with two
	 * titled note boxes each followed by an illustration, and hands them to BaseInfoPanel in
	 * display order.
	 */
	private void createInfoPanel(Tool1 tool, SetupNotifier setupNotifier)
	{
		// Information panel
		JPanel infoPagePanel = new JPanel();
		infoPagePanel.setLayout(new VerticalFlowLayout());
		// Fixed pixel sizes are applied only when the custom fonts are in use. With the system
		// font the layout is left to size itself, and the same pattern repeats for every preferred
		// size below.
		if (! ToolSetupSupport.useSystemFont())
			infoPagePanel.setPreferredSize(new Dimension(451, 560));

		// A read-only, word-wrapped text area serves as a multi-line label, with its background
		// set to match the panel.
		JTextArea infoLabel = new JTextArea(
			Localizer.getString("Wide_Edge_Point_Find_Setup_Information"));
		infoLabel.setEditable(false);
		infoLabel.setLineWrap(true);
		infoLabel.setLineWrap(true);
		infoLabel.setWrapStyleWord(true);
		infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		if (! ToolSetupSupport.useSystemFont())
			infoLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			infoLabel.setFont(infoPagePanel.getFont());
		
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BorderLayout());
		Class clazz = getClass();
		// getResource resolves this path relative to the package of this class, so the images must
		// be packaged next to it.
		ImageIcon icon = new ImageIcon(clazz.getResource("images/WideEdgePointFindInfo.png"));
		JLabel imageHolder = new JLabel("");
		imageHolder.setIcon(icon);
		imagePanel.add(imageHolder, BorderLayout.CENTER);
		imagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		
		infoPagePanel.add(infoLabel);
		infoPagePanel.add(Box.createVerticalStrut(15));
		infoPagePanel.add(imagePanel);
		
		
		// Notes Panel
		JPanel notesPagePanel = new JPanel();
		notesPagePanel.setLayout(new VerticalFlowLayout());
		if (! ToolSetupSupport.useSystemFont())
			notesPagePanel.setPreferredSize(new Dimension(451, 560));
		
		JPanel notesPatternPanel = new JPanel();
		notesPatternPanel.setLayout(new BorderLayout());
		Font borderFont = notesPatternPanel.getFont();
		// borderFont is chosen once and reused for both titled note borders, so the two boxes
		// always share a title font.
		if (! ToolSetupSupport.useSystemFont())
			borderFont = BaseSetupPanel.BOLD_FONT;
		notesPatternPanel.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(
					BaseSetupPanel.INFO_NOTES_BORDER_COLOR),
					Localizer.getString("Notes"), TitledBorder.LEFT, TitledBorder.TOP,
					borderFont, Color.BLACK));
		if (! ToolSetupSupport.useSystemFont())
			notesPatternPanel.setPreferredSize(new Dimension(451, 165));
		notesPatternPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		
		JTextArea notesPatternLabel = new JTextArea(
			Localizer.getString("Wide_Edge_Point_Find_Setup_Pattern_Notes"));
		notesPatternLabel.setEditable(false);
		notesPatternLabel.setLineWrap(true);
		notesPatternLabel.setLineWrap(true);
		notesPatternLabel.setWrapStyleWord(true);
		notesPatternLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		if (! ToolSetupSupport.useSystemFont())
			notesPatternLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			notesPatternLabel.setFont(notesPatternPanel.getFont());
		notesPatternPanel.add(notesPatternLabel, BorderLayout.CENTER);

		// Left-aligned vertical flow plus a 30 pixel left inset indents the pattern illustration
		// beneath its notes box.
		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new VerticalFlowLayout());
		((VerticalFlowLayout)patternPanel.getLayout()).setAlignment(0);
		ImageIcon patternIcon = new ImageIcon(clazz.getResource("images/WideEdgePointFindPattern.png"));
		JLabel patternHolder = new JLabel("");
		patternHolder.setIcon(patternIcon);
		patternPanel.add(patternHolder);
		patternPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		patternPanel.setBorder(new EmptyBorder(0,30,0,0));
		
		JPanel notesSubpixelPanel = new JPanel();
		notesSubpixelPanel.setLayout(new BorderLayout());
		notesSubpixelPanel.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(
					BaseSetupPanel.INFO_NOTES_BORDER_COLOR),
					Localizer.getString("Notes"), TitledBorder.LEFT, TitledBorder.TOP,
					borderFont, Color.BLACK));
		if (! ToolSetupSupport.useSystemFont())
			notesSubpixelPanel.setPreferredSize(new Dimension(451, 115));
		notesSubpixelPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		JTextArea notesSubpixelLabel = new JTextArea(
			Localizer.getString("Wide_Edge_Point_Find_Setup_Subpixel_Notes"));
		notesSubpixelLabel.setLineWrap(true);
		notesSubpixelLabel.setWrapStyleWord(true);
		notesSubpixelLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
		if (! ToolSetupSupport.useSystemFont())
			notesSubpixelLabel.setFont(BaseSetupPanel.INFO_FONT);
		else
			notesSubpixelLabel.setFont(notesSubpixelPanel.getFont());
		notesSubpixelPanel.add(notesSubpixelLabel, BorderLayout.CENTER);
		
		JPanel subpixelPanel = new JPanel();
		subpixelPanel.setLayout(new VerticalFlowLayout());
		((VerticalFlowLayout)subpixelPanel.getLayout()).setAlignment(0);
		ImageIcon subpixelIcon = new ImageIcon(
			clazz.getResource("images/WideEdgePointFindSubpixel.png"));
		JLabel subpixelHolder = new JLabel("");
		subpixelHolder.setIcon(subpixelIcon);
		subpixelPanel.add(subpixelHolder);
		subpixelPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		subpixelPanel.setBorder(new EmptyBorder(0,30,0,0));

		notesPagePanel.add(notesPatternPanel);
		notesPagePanel.add(patternPanel);
		notesPagePanel.add(Box.createVerticalStrut(15));
		notesPagePanel.add(notesSubpixelPanel);
		notesPagePanel.add(Box.createVerticalStrut(5));
		notesPagePanel.add(subpixelPanel);
		
		// List order is page order: index 0 is the information page and index 1 is the notes page.
		// The info ordinal saved in the chunk indexes into this order.
		ArrayList<JPanel> pages = new ArrayList<JPanel>();
		pages.add(infoPagePanel);
		pages.add(notesPagePanel);

		infoPanel_ = new BaseInfoPanel(tool, setupNotifier, pages);
	}

	/**
	 * Handles the setup events this tool cares about and passes any other event, or an unmatched
	 * port name, to the base class. Event types 1 and 2 carry a port name as their data, and type
	 * 6 carries a WTOrigin.
	 */
	public void eventOccurred(SetupEvent event)
	{
		WideEdgePointFindSetupPanel setupPanel = (WideEdgePointFindSetupPanel)setupPanel_;
		boolean handled = false;

		switch (event.getType())
		{
			// When the input image port is reported, the panel is re-entered and the ROI card
			// enabled only if the port now holds a valid image. The tool origin port triggers a
			// tool run and ROI redraw.
			case 1:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();
					if (imageOK)
					{
						setupPanel.enterPanel();
						setupPanel.roiRB_.setEnabled(true);
					}
					// The event counts as handled even when the image is invalid, so the base
					// class never sees it for this port.
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}
				break;
			}
			// Here only the invalid case acts: the ROI card button is disabled. A valid image
			// leaves the button state unchanged.
			case 2:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					if (! isValidImageInPort())
						setupPanel.roiRB_.setEnabled(false);
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}
				break;
			}
			// Moves the active ROI so that it is expressed relative to the new origin, then stores
			// it back in its port. List mode is chosen when lineListROI_ is set; otherwise the
			// single wide line ROI is used.
			case 6:
			{
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				if (setupPanel.lineListROI_ != null)
				{
					BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(
						"Wide Line ROI List");
					if (portROI != null)
					{
						int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
						Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
						// A patched port gets its value from elsewhere, so the ROI is neither
						// moved nor written in that case.
						if (! port.isPatched())
						{
							setupPanel.lineListROI_.makeRelativeTo(wtOrigin);
							writeWideLineListROItoPort(setupPanel.lineListROI_);
						}
					}
				}
				else
				{
					LineROI roi = (LineROI)setupPanel.imagePanel_.getBaseROI("Wide Line ROI");
					if (roi != null)
					{
						BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(
						"Wide Line ROI");
						if (portROI != null)
						{
							int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
							Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
							if (! port.isPatched())
							{
								roi.makeRelativeTo(wtOrigin);
								writeWideLineROItoPort(roi);
							}
						}
					}
				}
				// Marked handled even when no ROI or port was found, so the base class never
				// processes origin events for this tool.
				handled = true;
				break;
			}
		}

		if (! handled)
			super.eventOccurred(event);
	}

	/**
	 * Stores a single LineROI into the wide line port as a VTWideLineSegment built from the ROI's
	 * extents and width. It returns false for a null ROI, a missing port, or any exception thrown
	 * while building or setting the value. Callers rerun the tool only on true.
	 */
	boolean writeWideLineROItoPort(LineROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Wide Line ROI";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTWideLineSegment wtWide = new WTWideLineSegment(
						roi.getLineExtents(), roi.getWidth());
					VTWideLineSegment vtWide = new VTWideLineSegment(wtWide);
					port.setValue(vtWide);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	/**
	 * Stores a LineListROI into the wide line list port. It follows the same false-on-null,
	 * missing-port or exception contract as the single-line writer.
	 */
	boolean writeWideLineListROItoPort(LineListROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Wide Line ROI List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTWideLineSegmentList roiList = roi.getWideLineList();
					// The list value is rebuilt from the ROI list's array, so the port receives a
					// separate list object from the one the ROI returned.
					WTWideLineSegmentList wtWide = new WTWideLineSegmentList(roiList.getList());
					VTWideLineSegmentList vtWide = new VTWideLineSegmentList(wtWide);
					port.setValue(vtWide);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	/**
	 * The setup panel itself, with three cards (general, ROI and display) chosen by toggle
	 * buttons, above an image panel that draws the tool's ROIs. ordinal_ holds the visible card as
	 * 0, 1 or 2, and it is the value saved to the setup chunk.
	 */
	class WideEdgePointFindSetupPanel
		extends BaseSetupPanel
		implements ActionListener
	{
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		// Display pane state values
		private boolean displaySetupInitialized_;

		/**
		 * Non-null only in list mode. Nearly every ROI-related branch tests this field to choose
		 * between the list port and the single wide line port.
		 */
		private LineListROI lineListROI_;

		/**
		 * True while controls are being set by code. Listeners check it so that they neither write
		 * ports nor rerun the tool during construction or enterPanel.
		 */
		private boolean initializing_;
		private int ordinal_;

		private JToggleButton generalRB_;
		private JToggleButton roiRB_;
		private JToggleButton displayRB_;
		private String generalTag_;
		private String roiTag_;
		private String displayTag_;

		private JRadioButton brightRB_;
		private JRadioButton darkRB_;

		private JCheckBox adjCheck_;
		private JSlider sensitivitySlider_;
		private RangeScrollBar  thresholdRangeScroll_;

		private JComboBox subpixelMethodCombo_;
		private String[] subpixelMethodComboItems_;

		private JComboBox subpixelPositionCombo_;
		private String[] subpixelPositionComboItems_;

		private JComboBox edgePatternCombo_;
		private String[] edgePatternComboItems_;
		
		/**
		 * maxEdges_ is the last accepted value. minNumEdges_ and maxNumEdges_ are the bounds read
		 * from the port, and setMaxEdges checks typed text against them.
		 */
		private JTextField maxEdgesText_;
		private int maxEdges_ = 0;
		private int minNumEdges_ = 0;
		private int maxNumEdges_ = 0;
		private BaseGeneralPane generalPane_;
		private JPanel thresholdPanel_;


		private JPanel roiSection_;
		private BaseDisplayPane displayPanel_;
		/**
		 * Maps each ROI port name to its draw colour. It is filled in createROIs and given to the
		 * display pane.
		 */
		private Hashtable<String, Color> setupROIs_;

		/**
		 * These five levels set the slider's initial range of 0 to 4. enterPanel later replaces
		 * the range with the port's own minimum and maximum.
		 */
		private static final int NO_NOISE_LEVEL = 0;
		private static final int LOW_NOISE_LEVEL = 1;
		private static final int MED_NOISE_LEVEL = 2;
		private static final int HIGH_NOISE_LEVEL = 3;
		private static final int VERY_HIGH_NOISE_LEVEL = 4;
		
		WideEdgePointFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier, false);
			
			setupROIs_ = new Hashtable<String, Color>(); 
			
			// Held true for the whole constructor so that listeners attached below cannot act
			// while the widgets are still being built.
			initializing_ = true;
			
			// Button bar:
			// General RadioButton, ROI RadioButton and Display RadioButton
			// are created.
			buttonBar_.addActionListener(this);
			
			generalRB_ = buttonBar_.addButton(
				Localizer.getString("General"),
				Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			roiRB_ = buttonBar_.addButton(
				Localizer.getString("Wide_Edge_Point_Find_Setup_ROIRB_Label"),
				Localizer.getString("Wide_Edge_Point_Find_Setup_ROIRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(
			 	Localizer.getString("Display"),
			 	Localizer.getString("Setup_DisplayRB_Tooltip"));

			// Image panel:
			// Tool Origin ROI, Wide Line ROI and Wide Line ROI List is added.
			imagePanel_ = new BaseImagePanel(tool, setupNotifier) 
			{
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					if (portROI.getPortName().equals("Wide Line ROI"))
						setLineROI(portROI);
					else if (portROI.getPortName().equals("Wide Line ROI List"))
						setLineListROI(portROI);
				}
			};
			// ROI ports must be registered before the upper half is laid out and before the
			// display pane receives setupROIs_.
			createROIs();
			addPanelUpperHalf();

			// Card panel:
			// General pane, ROI pane for wide line & wide line list, and 
			// Display pane.
			generalTag_ = new String("general");
			roiTag_ = new String("roi");
			displayTag_ = new String("display");
			addPanelLowerHalf();

			// General pane
			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
			
			// Display pane
			ToolSetupSupport.ToolOutput toolOutput = WideEdgePointFindSetup.getToolOutput(
				ToolSetupSupport.createToolOutput(80));
			// The output description is built from a fresh ToolOutput passed through
			// getToolOutput, so the display pane lists the same edge transitions port that the
			// tool declares.
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			displayPanel_.setSetupROIs(setupROIs_);

			// ROI pane
			JPanel outerRoiSection = new JPanel();
			((FlowLayout)outerRoiSection.getLayout()).setAlignment(FlowLayout.LEFT);
			// The ROI box starts orange, the single-line colour. enterPanel replaces the border
			// with green or orange depending on which ROI mode it detects.
			Color roiColor = Color.ORANGE;
			
			roiSection_ = new JPanel();
			roiSection_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)roiSection_.getLayout()).setAlignment(0);
			if (! ToolSetupSupport.useSystemFont())
				roiSection_.setPreferredSize(new Dimension(440, 190));
			Font borderFont = roiSection_.getFont();
			if (! ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			
			CompoundBorder roiBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(roiColor),
					Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
					TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
				new EmptyBorder(0,0,0,5));
			roiSection_.setBorder(roiBorder);

			outerRoiSection.add(roiSection_);
			
			// Hidden at first. The card layout makes it visible when its card is shown.
			outerRoiSection.setVisible(false);
			outerRoiSection.setBorder(new EmptyBorder(-5,-2,0,3));
		
			JPanel findObjPanel = new JPanel();
			((FlowLayout)findObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			findObjPanel.setBorder(new EmptyBorder(-8,-2,-8,0));
		
			JLabel findObjLabel = new JLabel(Localizer.getString(
				"Wide_Edge_Point_Find_Setup_Find_Objects"));
			if (! ToolSetupSupport.useSystemFont())
				findObjLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			findObjLabel.setToolTipText(
				Localizer.getString("Wide_Edge_Point_Find_Setup_Find_Objects_Tooltip"));
		
			//// Radio buttons to set the color scheme
			brightRB_ = new JRadioButton(Localizer.getString("Bright"));
			if (! ToolSetupSupport.useSystemFont())
				brightRB_.setFont(BaseSetupPanel.PLAIN_FONT);
			// Both colour buttons call the same handler, which reads which button is selected.
			// Because they share a ButtonGroup, exactly one is selected after either click.
			brightRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setObjectColor();
				}
			});
		
			darkRB_ = new JRadioButton(Localizer.getString("Dark"));
			if (! ToolSetupSupport.useSystemFont())
				darkRB_.setFont(BaseSetupPanel.PLAIN_FONT);
			darkRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setObjectColor();
				}
			});
		
			adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
			if (! ToolSetupSupport.useSystemFont())
				adjCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
			adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
			// The checkbox writes the threshold method and shows or hides the percentage box, but
			// only once construction and enterPanel have finished.
			adjCheck_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (! initializing_)
						setThreshold();
				}
			});

			ButtonGroup findButtonGroup = new ButtonGroup();
			findButtonGroup.add(brightRB_);
			findButtonGroup.add(darkRB_);
		 
			findObjPanel.add(findObjLabel);
			findObjPanel.add(brightRB_);
			findObjPanel.add(darkRB_);
			findObjPanel.add(Box.createHorizontalStrut(13));
			findObjPanel.add(adjCheck_);
			findObjPanel.add(Box.createHorizontalStrut(4));
		
			roiSection_.add(findObjPanel);
		
			JPanel controlsPanel = new JPanel();
			controlsPanel.setBorder(new EmptyBorder(-5,-5,-5,0));
			((FlowLayout)controlsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		
			roiSection_.add(controlsPanel);
		
			thresholdPanel_ = new JPanel();
			thresholdPanel_.setLayout(new BorderLayout());
			Font borderPlainFont = thresholdPanel_.getFont();
			if (! ToolSetupSupport.useSystemFont())
				borderPlainFont = BaseSetupPanel.PLAIN_FONT;
			thresholdPanel_.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString("Wide_Edge_Point_Find_Setup_Threshold_Percent"), 
					TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));

			thresholdPanel_.setToolTipText(
				Localizer.getString("Wide_Edge_Point_Find_Setup_Threshold_Percent_Tooltip"));
		
			thresholdRangeScroll_ = new RangeScrollBar();
			// One digit after the decimal point is used for the threshold percentage shown and
			// returned by the range bar.
			thresholdRangeScroll_.setPrecision(1);
			if (! ToolSetupSupport.useSystemFont())
				thresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
			if (! ToolSetupSupport.useSystemFont())
				thresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
			thresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

			thresholdRangeScroll_.setTrackBackground(Color.WHITE);
			// Every adjustment writes the percentage and reruns the tool unless the panel is
			// initializing. No check for an in-progress drag is made, unlike the slider below.
			thresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()
				{
					public void adjustmentValueChanged(AdjustmentEvent e)
					{
						if (! initializing_)
							setThresholdPercent();
					}
				});
			thresholdPanel_.add(thresholdRangeScroll_, BorderLayout.CENTER);

			JPanel sensitivityPanel = new JPanel();
		
			sensitivityPanel.setLayout(new BorderLayout());
			sensitivityPanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString("Noise_Sensitivity"), 
					TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
			
			sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));

			controlsPanel.add(sensitivityPanel);
			controlsPanel.add(Box.createHorizontalStrut(10));
			controlsPanel.add(thresholdPanel_);
		
			sensitivitySlider_ 
				= new JSlider(NO_NOISE_LEVEL, VERY_HIGH_NOISE_LEVEL);
			sensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(sensitivitySlider_));
			if (!ToolSetupSupport.useSystemFont())
				sensitivitySlider_.setPreferredSize(new Dimension(195, 50));
			if (!ToolSetupSupport.useSystemFont())
				sensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			
			sensitivitySlider_.setMajorTickSpacing(1);
			sensitivitySlider_.setPaintLabels(true);
			sensitivitySlider_.setPaintTicks(true);
			sensitivitySlider_.setSnapToTicks(true);

			// Acts only when a drag has ended and the panel is not initializing, so a drag across
			// several levels reruns the tool once, at the final level.
			sensitivitySlider_.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (!sensitivitySlider_.getValueIsAdjusting() && !initializing_)
							setNoiseLevel();
					}
				});
			
			// Add labels
			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
		
			// Only the two end ticks carry text. The lowest level is labelled "More" and the
			// highest "Less", while the middle ticks get empty labels so no numbers are drawn.
			JLabel more = new JLabel(Localizer.getString("More"));
			if (!ToolSetupSupport.useSystemFont())
				more.setFont(BaseSetupPanel.PLAIN_FONT);
			JLabel less = new JLabel(Localizer.getString("Less"));
			if (!ToolSetupSupport.useSystemFont())
				less.setFont(BaseSetupPanel.PLAIN_FONT);
			labelTable.put( new Integer( NO_NOISE_LEVEL ), more );
			labelTable.put( new Integer( LOW_NOISE_LEVEL ), new JLabel("") );
			labelTable.put( new Integer( MED_NOISE_LEVEL ), new JLabel("") );
			labelTable.put( new Integer( HIGH_NOISE_LEVEL ), new JLabel("") );
			labelTable.put( new Integer( VERY_HIGH_NOISE_LEVEL ), less );
		
			sensitivitySlider_.setLabelTable(labelTable);
		
			sensitivityPanel.add(sensitivitySlider_, BorderLayout.CENTER);
		
		
			JPanel controlsPanel1 = new JPanel();
			controlsPanel1.setBorder(new EmptyBorder(-5,-2,-5,0));
			((FlowLayout)controlsPanel1.getLayout()).setAlignment(FlowLayout.LEFT);
			
			roiSection_.add(Box.createVerticalStrut(10));
			roiSection_.add(controlsPanel1);
			
			JLabel subMethodLabel = new JLabel(Localizer.getString(
				"Subpixel_Method_Label"));
			if (! ToolSetupSupport.useSystemFont())
				subMethodLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			subMethodLabel.setToolTipText(Localizer.getString("Subpixel_Method_Tooltip"));
			subMethodLabel.setBorder(new EmptyBorder(0,0,0,2));

			controlsPanel1.add(subMethodLabel);
			// The entry order here defines the integer written to the Subpixel Method port: the
			// selected index, from 0 for none up to 5 for the last entry.
			Vector<String> methods = new Vector<String>();
			methods.add(Localizer.getString("Subpixel_None"));
			methods.add(Localizer.getString("Subpixel_3_Point"));
			methods.add(Localizer.getString("Subpixel_5_Point"));
			methods.add(Localizer.getString("Subpixel_7_Point"));
			methods.add(Localizer.getString("Subpixel_9_Point"));
			methods.add(Localizer.getString("Subpixel_1_Point"));

			subpixelMethodCombo_ = new JComboBox<String>(methods);
			if (! ToolSetupSupport.useSystemFont())
				subpixelMethodCombo_.setPreferredSize(new Dimension(125, 18));
			if (! ToolSetupSupport.useSystemFont())
				subpixelMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
			subpixelMethodCombo_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setSubpixelMethod();
					}
				});
			// Holds the same strings in the same order as the combo. enterPanel passes it with the
			// port value to updatePatchedStateCombo, so it must change whenever the combo list
			// changes.
			subpixelMethodComboItems_ = new String[6];
			subpixelMethodComboItems_[0] = Localizer.getString("Subpixel_None");
			subpixelMethodComboItems_[1] = Localizer.getString("Subpixel_3_Point");
			subpixelMethodComboItems_[2] = Localizer.getString("Subpixel_5_Point");
			subpixelMethodComboItems_[3] = Localizer.getString("Subpixel_7_Point");
			subpixelMethodComboItems_[4] = Localizer.getString("Subpixel_9_Point");
			subpixelMethodComboItems_[5] = Localizer.getString("Subpixel_1_Point");		

			controlsPanel1.add(subpixelMethodCombo_);

			JLabel edgePatternLabel = new JLabel(
				Localizer.getString("Edge_Point_Find_Setup_Edge_Pattern_Label"));
			if (! ToolSetupSupport.useSystemFont())
				edgePatternLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			edgePatternLabel.setToolTipText(Localizer.getString(
				"Edge_Point_Find_Setup_Edge_Pattern_Tooltip"));

			controlsPanel1.add(Box.createHorizontalStrut(15));
			controlsPanel1.add(edgePatternLabel);
			// Nine patterns are listed, and their indexes 0 to 8 are the values written to the
			// Edge Pattern port. For example, choosing the first falling edge entry writes 8.
			Vector<String> patterns = new Vector<String>();
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_All_Edges"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Rising_Falling_Edges"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Alt_Falling_Rising_Edges"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge"));
			patterns.add(Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge"));

			edgePatternCombo_ = new JComboBox<String>(patterns);
			if (!ToolSetupSupport.useSystemFont())
				edgePatternCombo_.setPreferredSize(new Dimension(130, 18));
			if (!ToolSetupSupport.useSystemFont())
				edgePatternCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
			edgePatternCombo_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setEdgePattern();
					}
				});
			
			// Mirrors the pattern combo entry for entry; keep both lists in the same order.
			edgePatternComboItems_ = new String[9];
			edgePatternComboItems_[0] = Localizer.getString("Edge_Point_Find_Setup_All_Edges");
			edgePatternComboItems_[1] = Localizer.getString(
				"Edge_Point_Find_Setup_Alt_Rising_Falling_Edges");
			edgePatternComboItems_[2] = Localizer.getString(
				"Edge_Point_Find_Setup_Alt_Falling_Rising_Edges");
			edgePatternComboItems_[3] = Localizer.getString("Edge_Point_Find_Setup_Rising_Only_Edges");
			edgePatternComboItems_[4] = Localizer.getString("Edge_Point_Find_Setup_Falling_Only_Edges");
			edgePatternComboItems_[5] = Localizer.getString("Edge_Point_Find_Setup_Central_Rising_Edge");
			edgePatternComboItems_[6] = Localizer.getString("Edge_Point_Find_Setup_Central_Falling_Edge");
			edgePatternComboItems_[7] = Localizer.getString("Edge_Point_Find_Setup_First_Rising_Edge");
			edgePatternComboItems_[8] = Localizer.getString("Edge_Point_Find_Setup_First_Falling_Edge");

			controlsPanel1.add(edgePatternCombo_);
			
			JPanel controlsPanel2 = new JPanel();
			controlsPanel2.setBorder(new EmptyBorder(-5,-2,-5,0));
			((FlowLayout)controlsPanel2.getLayout()).setAlignment(FlowLayout.LEFT);
			
			roiSection_.add(Box.createVerticalStrut(5));
			roiSection_.add(controlsPanel2);
			
			JLabel subPositionLabel = new JLabel(
				Localizer.getString("Edge_Point_Find_Setup_Subpixel_Position_Label"));
			if (! ToolSetupSupport.useSystemFont())
				subPositionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			subPositionLabel.setToolTipText(Localizer.getString(
				"Edge_Point_Find_Setup_Subpixel_Position_Tooltip"));

			controlsPanel2.add(subPositionLabel);
			// Three positions, with indexes 0 to 2 written to the Subpixel Position port. The
			// mirror array below must keep the same order.
			Vector<String> positions = new Vector<String>();
			positions.add(Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge"));
			positions.add(Localizer.getString("Edge_Point_Find_Setup_Bottom_Ramp_Edge"));
			positions.add(Localizer.getString("Edge_Point_Find_Setup_Top_Ramp_Edge"));

			subpixelPositionCombo_ = new JComboBox<String>(positions);
			if (! ToolSetupSupport.useSystemFont())
				subpixelPositionCombo_.setPreferredSize(new Dimension(125, 18));
			if (! ToolSetupSupport.useSystemFont())
				subpixelPositionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
			subpixelPositionCombo_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setSubpixelPosition();
					}
				});
			
			subpixelPositionComboItems_ = new String[3];
			subpixelPositionComboItems_[0] = Localizer.getString("Edge_Point_Find_Setup_Mid_Step_Edge");
			subpixelPositionComboItems_[1] = Localizer.getString(
				"Edge_Point_Find_Setup_Bottom_Ramp_Edge");
			subpixelPositionComboItems_[2] = Localizer.getString(
				"Edge_Point_Find_Setup_Top_Ramp_Edge");

			controlsPanel2.add(subpixelPositionCombo_);
			
			JLabel maxEdgesLabel = new JLabel(Localizer.getString(
				"Edge_Point_Find_Setup_Max_Edges_Label"));
			if (! ToolSetupSupport.useSystemFont())
				maxEdgesLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			maxEdgesLabel.setToolTipText(Localizer.getString(
				"Edge_Point_Find_Setup_Max_Edges_Tooltip"));
		
			controlsPanel2.add(Box.createHorizontalStrut(68));
			controlsPanel2.add(maxEdgesLabel);
			
			// The right-aligned field is committed both on Enter and when focus leaves it, so a
			// value typed and then tabbed away from is not lost.
			maxEdgesText_ = new JTextField();
			maxEdgesText_.setHorizontalAlignment(JTextField.RIGHT);
			if (! ToolSetupSupport.useSystemFont())
				maxEdgesText_.setPreferredSize(new Dimension(60, 18));
			else
				maxEdgesText_.setPreferredSize(
					new Dimension(80, maxEdgesText_.getPreferredSize().height));
			if (! ToolSetupSupport.useSystemFont())
				maxEdgesText_.setFont(BaseSetupPanel.PLAIN_FONT);
			maxEdgesText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setMaxEdges();
				}
			});
			maxEdgesText_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}
				public void focusLost(FocusEvent e)
				{
					setMaxEdges();
				}
			});
			controlsPanel2.add(maxEdgesText_);

			// The tags added here are the names actionPerformed passes to cardlayout_.show.
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(outerRoiSection, roiTag_);
			lowerHalf_.add(displayPanel_, displayTag_);

			// Listeners become live only from this point on.
			initializing_ = false;
		}
		
		/**
		 * After the base setup, the display pane takes its default settings from the new tool
		 * instance.
		 */
		public void toolCreated()
		{		
			super.toolCreated();
			displayPanel_.setDefaults(toolInstance_);
		}

		/**
		 * Set by the outer enterToolSetup from the saved chunk before enterPanel runs, so
		 * enterPanel can reopen that card.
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
		 * Reloads the image from the input port when it is valid, then refreshes whatever the
		 * current card shows. An invalid image resets the card to general and disables the ROI
		 * card button.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);

			boolean imageOK = WideEdgePointFindSetup.this.isValidImageInPort();
			if (imageOK)
			{
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
					// The ROI button is enabled under the initializing_ guard so that listeners
					// fired by this change do nothing.
					initializing_ = true;
					roiRB_.setEnabled(true);
					initializing_ = false;
				}
				catch (Exception e)
				{
				}
				
				BaseImagePanel.PortROI portROI = null;
				// Only the ROI card (1) rechecks that the active ROI still lies within the new
				// image. The display card (2) refreshes port values and result ROIs, and the
				// general card needs nothing here.
				switch (ordinal_)
				{
					case 1:
						imagePanel_.updateROIs();
						try
						{
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							if (lineListROI_ != null)
							{
								if (! imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
									roiOffImage("Wide Line ROI List", WideEdgePointFindSetup.this, 1);
							}
							else
							{
								BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
								if (! imagePanel_.roiEditor_.areROIExtentsValid(roi))
									roiOffImage("Wide Line ROI", WideEdgePointFindSetup.this, 1);
							}										
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
						break;
					case 2:
						displayPanel_.updatePortValues();
						displayPanel_.updateROIs(toolExecutionState_);
						imagePanel_.updateROIs();
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						break;
					default:
						break;
				}
			}
			else
			{
				ordinal_ = 0;
				roiRB_.setEnabled(false);
			}
		}

		
		/**
		 * The general pane keeps its own tool reference, so it must be updated together with the
		 * base panel's.
		 */
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			generalPane_.setToolInstance(tool);
		}

		/**
		 * Each card button leaves the current card, records the new ordinal, prepares the image
		 * panel for it and only then shows the card. ordinal_ must be set before enterCardPanel
		 * because that method switches on it.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			if (source == generalRB_)
			{
				exitCardPanel();
				ordinal_ = 0;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, generalTag_);
			}
			else if (source == roiRB_)
			{
				exitCardPanel();
				ordinal_ = 1;		// ROI panel
				enterCardPanel();
				cardlayout_.show(lowerHalf_, roiTag_);
			}
			else if (source == displayRB_)
			{
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, displayTag_);
			}
		}
		/**
		 * Hides every active ROI port first, then shows only the ROIs the chosen card needs. No
		 * card can inherit visibility left over from the previous one.
		 */
		private void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}

			switch (ordinal_)
			{
			// General card: the list ROI is released from the editor and hidden so it cannot be
			// selected. Only the tool origin is drawn, and the active ROI is checked against the
			// image bounds.
			case 0:
				imagePanel_.roiEditor_.setActiveListROILocked(false);
				if (lineListROI_ != null)
				{
					lineListROI_.setVisible(false);
					lineListROI_.setSelected(false);
					lineListROI_.setSelectable(false);
				}
				imagePanel_.roiEditor_.setActiveListROI(null);

				portROI = imagePanel_.getPortROI("Tool Origin");
				if (portROI != null)
					portROI.setVisible(true);

				imagePanel_.updateROIs();

				try
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (lineListROI_ != null)
					{
						if (! imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
							roiOffImage("Wide Line ROI List", WideEdgePointFindSetup.this, 1);
					}
					else
					{
						BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
						if (! imagePanel_.roiEditor_.areROIExtentsValid(roi))
							roiOffImage("Wide Line ROI", WideEdgePointFindSetup.this, 1);
					}										
				}
				catch (Exception e)
				{
					displayErrorMessage(e.getMessage());
				}
				break;
			case 1:
				portROI = imagePanel_.getPortROI("Tool Origin");
				// On the ROI card the origin is drawn only when it is not the default zero point
				// and angle, as decided by showToolOriginValue.
				if (portROI != null)
					portROI.setVisible(showToolOriginValue());

				if (lineListROI_ != null)
				{
					lineListROI_.setSelectable(true);
					lineListROI_.setSelected(true);	
					lineListROI_.setVisible(true);
					// The list ROI becomes the editor's active list and is locked there while this
					// card is open. Leaving for the general card or exiting the panel unlocks and
					// clears it.
					imagePanel_.roiEditor_.setActiveListROI(lineListROI_);
					imagePanel_.roiEditor_.setActiveListROILocked(true);
					portROI = imagePanel_.getPortROI("Wide Line ROI List");
				}
				else
				{
					portROI = imagePanel_.getPortROI("Wide Line ROI");
				}
				if (portROI != null)
				{
					portROI.setVisible(true);
					portROI.setEditable(true);
				}

				// Found edge transitions are drawn alongside the editable ROI so that the effect
				// of each setting shows at once.
				portROI = imagePanel_.getPortROI("Edge Transitions List");
				if (portROI != null)
					portROI.setVisible(true);

				try
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					// The tool is run on entry to this card. A failure is passed to
					// checkForROIOffImage with the port of the ROI mode in use.
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
						checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
					else
						checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
				}
				break;
			case 2:
				// The display table is built once per enterPanel, on the first visit to this card.
				// Later visits only refresh port values and ROIs.
				if (! displaySetupInitialized_)
				{
					displayPanel_.updateTable(toolInstance_);
					displaySetupInitialized_ = true;
				}
				displayPanel_.updatePortValues();
				displayPanel_.updateROIs(toolExecutionState_);
				imagePanel_.updateROIs();
				try
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (lineListROI_ != null)
					{
						if (! imagePanel_.roiEditor_.areROIExtentsValid(lineListROI_))
							roiOffImage("Wide Line ROI List", WideEdgePointFindSetup.this, 1);
					}
					else
					{
						BaseROI roi = imagePanel_.getBaseROI("Wide Line ROI");
						if (! imagePanel_.roiEditor_.areROIExtentsValid(roi))
							roiOffImage("Wide Line ROI", WideEdgePointFindSetup.this, 1);
					}										
				}
				catch (Exception e)
				{
					displayErrorMessage(e.getMessage());
				}
				break;
			}
		}

		private void exitCardPanel()
		{
			switch (ordinal_)
			{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}

		/**
		 * Loads every tool port into the controls under the initializing_ guard, decides between
		 * list and single-line ROI mode, then reopens the saved card by clicking its button. Each
		 * port is read in its own try block, so one failing port does not stop the rest from
		 * loading.
		 */
		public void enterPanel()
		{
			initializing_ = true;
			// Clearing this makes the next visit to the display card rebuild its table against the
			// current tool.
			displaySetupInitialized_ = false;

			super.enterPanel();

			// See if this is an image
			showImageValues();
			boolean imageOK = WideEdgePointFindSetup.this.isValidImageInPort();

			// Display the default wide line ROI List
			if (newTool_)
			{
				// For a newly created tool a default list ROI is shown. newTool_ is cleared only
				// if displayDefaultROI reports success, so a failed attempt is retried on the next
				// entry.
				try
				{
					String portName = "Wide Line ROI List";
					if (setupPanel_.displayDefaultROI(portName, 
						WideEdgePointFindSetup.this))
					{
						newTool_ = false;
					}
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}			
						
			boolean usingLineList = true;
			boolean emptyLineList = false;
			boolean validSingleLine = false;
			try 
			{	
				PropertyReference propRef = toolInstance_.getProperty("Wide Line ROI");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTWideLineSegment vtLine = (VTWideLineSegment)port.getValue();
					WTWideLineSegment wtLine = (WTWideLineSegment)vtLine.getAsWTBase();
					// The single wide line counts as defined when any coordinate of its start or
					// end point is non-zero. A segment from (0,0) to (0,0) is treated as unset.
					WTPoint start = wtLine.getLineSegment().getStartPt();
					WTPoint end = wtLine.getLineSegment().getEndPt();
					// If using the original method to define a single line
					if (start.getX() != 0. || start.getY() != 0. ||
						end.getX() != 0. || end.getY() != 0.)
					{
						validSingleLine = true;
					}
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try 
			{	
				PropertyReference propRef = toolInstance_.getProperty("Wide Line ROI List");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTWideLineSegmentList vtLine = (VTWideLineSegmentList)port.getValue();
					WTWideLineSegmentList wtLine = (WTWideLineSegmentList)vtLine.getAsWTBase();
					// A list of length 0 is recorded as empty. A missing port or a failed read
					// leaves emptyLineList false.
					if (wtLine.getList().length < 1)
						emptyLineList = true;
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// Single-line mode is chosen only when the list is empty and a single line is defined.
			// For example, an empty list with a zero single line still gives list mode and a
			// default segment below, and a non-empty list always wins.
			if (emptyLineList && validSingleLine)
				usingLineList = false;

			Font borderFont = roiSection_.getFont();
			if (! ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			
			// The ROI box border colour matches the colour createROIs gave the mode's port: green
			// for the list and orange for the single line.
			if (usingLineList)
			{
				roiSection_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(Color.GREEN),
					Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
					TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-5, -3, 0, -7)));

				lineListROI_ = (LineListROI) imagePanel_.getBaseROI("Wide Line ROI List");
				// The list ROI is required to keep at least one segment.
				lineListROI_.setMinimumListLength(1);

				// An empty list is seeded with one default segment, but only when both a valid
				// image and a tool origin value are available. Otherwise the list is left empty.
				if (emptyLineList)
				{
					// Use ToolOrigin to set the default LineROI, if possible
					try
					{
						VTOrigin vtToolOrigin = null;
						int index = toolInstance_.indexOfProperty("Tool Origin");
						if (index != -1)
						{
							Port1 portOrigin = (Port1)toolInstance_.getProperty(
								index).getProperty();
							Element portvalue = portOrigin.getValue();
							if (portvalue != null)
								vtToolOrigin = (VTOrigin)portvalue;
						}
						if (imageOK && vtToolOrigin != null)
						{
							// For a 640 by 480 image the segment runs from (160,120) to (160,240),
							// one quarter across, from one quarter to one half down, and is 32
							// pixels wide (0.05 of the width).
							int width = imagePanel_.roiEditor_.getCalibImage().getWidth();
							int height = imagePanel_.roiEditor_.getCalibImage().getHeight();
							WTWideLineSegment wtLineDef = new WTWideLineSegment(
									new WTLineSegment(new WTPoint(0.25 * width, 0.25 * height),
									new WTPoint(0.25 * width, 0.5 * height)), 0.05 * width);
							// The pixel segment is passed through VDComm.PelToRWC with the image's
							// calibration info, then through VDComm.TransformTo with the tool
							// origin, before being stored in the list ROI.
							VDComm.PelToRWC(imagePanel_.roiEditor_
								.getCalibImage().getCalibrationInfo(), wtLineDef);
							VDComm.TransformTo((WTOrigin)vtToolOrigin.getAsWTBase(), wtLineDef);

							WTWideLineSegment[] segArray = { wtLineDef };
							WTWideLineSegmentList wtLineSegList = new WTWideLineSegmentList(segArray);
							lineListROI_.setLineList(wtLineSegList);
							lineListROI_.setWidth(wtLineDef.getWidth());
						}
					}
					catch (Exception e)
					{
						;
					}
				}
			}
			else
			{
				// In single-line mode the field is cleared, which steers every later branch to the
				// single wide line port.
				lineListROI_ = null;
				roiSection_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(Color.ORANGE),
					Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_BorderTitle"),
					TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-5, -3, 0, -7)));
			}

			try 
			{	
				String primObjectColorPortName = "Blob Color To Find";
				PropertyReference propRef = toolInstance_.getProperty(primObjectColorPortName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
		
					// A port value of 0 selects Bright and any other value selects Dark, matching
					// the 0 and 1 that setObjectColor writes.
					if (wtLevel.getVal() == 0)
						brightRB_.setSelected(true);
					else
						darkRB_.setSelected(true);
		
					updatePatchedState(brightRB_, port.isPatched(), 
						Localizer.getString("Bright"));
					updatePatchedState(darkRB_, port.isPatched(), 
						Localizer.getString("Dark"));
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try 
			{
				String portName = "Blob Threshold Method";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
		
					// Threshold method 0 means the fixed percentage is not used: the checkbox is
					// cleared and the percentage box hidden. Any other value shows it.
					if (wtLevel.getVal() == 0)
					{
						adjCheck_.setSelected(false);
						thresholdPanel_.setVisible(false);
					}
					else
					{
						adjCheck_.setSelected(true);
						thresholdPanel_.setVisible(true);
					}
		
					updatePatchedState(adjCheck_, port.isPatched(), 
						Localizer.getString("Adjustable_Threshold"));
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				String portName = "Fixed Blob Threshold Percentage";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtLevel = (VTReal) port.getValue();
					WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();
		
					// Bright stores the percentage as the range bar's minimum in mode 2, and dark
					// stores it as the maximum in mode 1. setThresholdPercent reads back from the
					// same end.
					if (brightRB_.isSelected())
					{
						thresholdRangeScroll_.setRangeMode(2);
						thresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
						thresholdRangeScroll_.setRangeMode(1);
						thresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
		
					// The bar's scroll limits come from the port's own minimum and maximum.
					thresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					thresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					updatePatchedState(thresholdRangeScroll_, port.isPatched());
					if (! port.isPatched())
						thresholdRangeScroll_.setEnabled(true);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				String portName = "Noise Level";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
		
					// The range is set before the value so the value is not clamped to the
					// slider's earlier 0 to 4 range.
					sensitivitySlider_.setMinimum(wtLevel.getMin());
					sensitivitySlider_.setMaximum(wtLevel.getMax());
					sensitivitySlider_.setValue(wtLevel.getVal());
		
					updatePatchedState(sensitivitySlider_, port.isPatched());
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try 
			{
				String portName = "Subpixel Method";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();

					// The port's integer value is handed with the mirror item array, so the combo
					// reflects the stored index.
					updatePatchedStateCombo(subpixelMethodCombo_, port.isPatched(), 
						wtLevel.getVal(), subpixelMethodComboItems_);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try 
			{
				String portName = "Subpixel Position";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
		
					updatePatchedStateCombo(subpixelPositionCombo_, port.isPatched(), 
						wtLevel.getVal(), subpixelPositionComboItems_);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try 
			{
				String portName = "Edge Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
	
					updatePatchedStateCombo(edgePatternCombo_, port.isPatched(), 
						wtLevel.getVal(), edgePatternComboItems_);
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try
			{
				String portName = "Maximum Number Of Edges To Find";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
		
					// The current value and its bounds are cached for the range check in
					// setMaxEdges.
					maxEdges_ = wtNum.getVal();
					minNumEdges_ = wtNum.getMin();
					maxNumEdges_ = wtNum.getMax();
					maxEdgesText_.setText(Integer.toString(maxEdges_));
					maxEdgesText_.setEnabled(true);
					updatePatchedState(maxEdgesText_, port.isPatched());
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			generalPane_.enterPanel();

			// Without a valid image only the general card is reachable: the saved ordinal is reset
			// to 0 and the ROI button disabled.
			if (!imageOK)
			{
				ordinal_ = 0;
				roiRB_.setEnabled(false);
			}
			else
			{
				roiRB_.setEnabled(true);
			}

			// doClick fires actionPerformed, which runs the same card switch as a user click,
			// including the tool run on the ROI card. An ordinal outside 0 to 2 leaves no card
			// selected.
			switch (ordinal_)
			{
				case 0:
					generalRB_.doClick();
					break;
				case 1:
					roiRB_.doClick();
					break;
				case 2:
					displayRB_.doClick();
					break;
				default:
					break;
			}

			// From here on, control changes write ports and rerun the tool.
			initializing_ = false;
		}

		/**
		 * Undoes the ROI card's hold on the list ROI before the base and general panes exit. The
		 * list ROI must not stay active or locked in the editor once this panel is gone.
		 */
		public void exitPanel()
		{	
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			if (lineListROI_ != null)
			{
				lineListROI_.setVisible(false);
				lineListROI_.setSelected(false);
				lineListROI_.setSelectable(false);
			}
			imagePanel_.roiEditor_.setActiveListROI(null);

			super.exitPanel();
			
			generalPane_.exitPanel();
			
			// Notification type 4 is sent with this panel as its source after all exit work is
			// done.
			setupNotifier_.fireNotification(4, this);
			
		}

		/**
		 * Registers the four ROI ports with the image panel and records the same colours in
		 * setupROIs_ for the display pane. Only the two wide line ROIs get a tooltip.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Wide Line ROI", true, Color.ORANGE);
			setupROIs_.put("Wide Line ROI", Color.ORANGE);
			
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Wide Line ROI");
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_Tooltip"));			
			
			imagePanel_.addROIPortName("Wide Line ROI List", true, Color.GREEN);
			setupROIs_.put("Wide Line ROI List", Color.GREEN);
			
			portROI = imagePanel_.getPortROI( "Wide Line ROI List");
			if (portROI != null)
				portROI.setToolTipText(Localizer.getString("Wide_Edge_Point_Find_Setup_ROI_Tooltip"));			
			
			imagePanel_.addROIPortName("Edge Transitions List", false, Color.CYAN);
			setupROIs_.put("Edge Transitions List", Color.CYAN);
		}
		
		/**
		 * Returns true when the tool origin's point or angle is non-zero. An origin at (0,0) with
		 * angle 0, a missing port, or a read failure gives false, and a failure also shows the
		 * error message.
		 */
		private boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			
			// See if the tool origin port has a value of anything other than (0,0),
			// if so show the point and angle.
			
			try
			{
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				
				if (originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					
					if (wtOrigin.getPoint().getX() != 0. ||
						wtOrigin.getPoint().getY() != 0. ||
						wtOrigin.getAngle() != 0.)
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
		 * Called after the user edits the single wide line ROI. The tool is rerun only when the
		 * port write succeeds, and any exception goes to the off-image check for this port.
		 */
		private void setLineROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				LineROI roi = (LineROI) portROI.getROI();
				if (writeWideLineROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch (Exception e)
			{
				checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		/**
		 * The list-mode counterpart of setLineROI, using the list port and its off-image check.
		 */
		private void setLineListROI(BaseImagePanel.PortROI portROI)
		{
			try
			{
				LineListROI roi = (LineListROI) portROI.getROI();
				if (writeWideLineListROItoPort(roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch (Exception e)
			{
				checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
			}
		}

		/**
		 * Writes 0 for bright or 1 for dark and flips the threshold bar's mode, keeping the same
		 * percentage. For example, switching from dark with a maximum of 40 gives bright with a
		 * minimum of 40.
		 */
		private void setObjectColor()
		{
			try
			{
				String portName = "Blob Color To Find";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					if (brightRB_.isSelected())
					{
						port.setValue(new VTInteger(0));

						// update the threshold range scrollbar mode for the new color
						double currPercent = thresholdRangeScroll_.getMaxRange();
						thresholdRangeScroll_.setRangeMode(2);
						thresholdRangeScroll_.setMinRange(currPercent);
					}
					else
					{
						port.setValue(new VTInteger(1));

						// update the threshold range scrollbar mode for the new color
						double currPercent = thresholdRangeScroll_.getMinRange();
						thresholdRangeScroll_.setRangeMode(1);
						thresholdRangeScroll_.setMaxRange(currPercent);
					}

					// The port and range bar are updated even while initializing. Only the tool
					// run and redraw are skipped then.
					if (! initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
			}
			catch (Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		/**
		 * Writes the percentage from the bar end that matches the colour, the minimum for bright
		 * and the maximum for dark, then reruns the tool unless initializing.
		 */
		private void setThresholdPercent()
		{
			try
			{
				String portName = "Fixed Blob Threshold Percentage";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					double currPercent = 0.;

					if (brightRB_.isSelected())
						currPercent = thresholdRangeScroll_.getMinRange();
					else
						currPercent = thresholdRangeScroll_.getMaxRange();					
					port.setValue(new VTReal(currPercent));

					if (! initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
			}
			catch (Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		/**
		 * Maps the checkbox to the threshold method port: cleared writes 0 and hides the
		 * percentage box, checked writes 1 and shows it.
		 */
		private void setThreshold()
		{
			try
			{
				String portName = "Blob Threshold Method";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					
					if (! adjCheck_.isSelected())
					{
						port.setValue(new VTInteger(0));
						thresholdPanel_.setVisible(false);
					}
					else
					{
						port.setValue(new VTInteger(1));
						thresholdPanel_.setVisible(true);
					}
					
					if (! initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
			}
			catch (Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		/**
		 * Writes the slider position straight to the Noise Level port. The slider range was taken
		 * from that port in enterPanel, so the value stays within the port's bounds.
		 */
		private void setNoiseLevel()
		{
			try
			{
				String portName = "Noise Level";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					port.setValue(new VTInteger(sensitivitySlider_.getValue()));

					if (! initializing_)
					{
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						imagePanel_.updateROIs();
					}
				}
			}
			catch (Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		private void setSubpixelMethod()
		{
			try
			{
				String portName = "Subpixel Method";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				// Unlike the other setters, the initializing_ test is part of the outer condition,
				// so nothing is written at all while controls are being filled.
				if ((propRef != null) && !initializing_)
				{
					Port1 port = (Port1)propRef.getProperty();
					// The combo index is the port value, so the order of the combo entries is the
					// port's encoding.
					int selectedIndex = subpixelMethodCombo_.getSelectedIndex();
					port.setValue(new VTInteger(selectedIndex));
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		private void setSubpixelPosition()
		{
			try
			{
				String portName = "Subpixel Position";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if ((propRef != null) && !initializing_)
				{
					Port1 port = (Port1)propRef.getProperty();
					int selectedIndex = subpixelPositionCombo_.getSelectedIndex();
					port.setValue(new VTInteger(selectedIndex));
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}

		private void setEdgePattern()
		{
			try
			{
				String portName = "Edge Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if ((propRef != null) && !initializing_)
				{
					Port1 port = (Port1)propRef.getProperty();
					int selectedIndex = edgePatternCombo_.getSelectedIndex();
					port.setValue(new VTInteger(selectedIndex));
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					imagePanel_.updateROIs();
				}
			}
			catch(Exception e)
			{
				if (lineListROI_ != null)
					checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
				else
					checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
			}
		}
		
		/**
		 * Commits the max edges field. The text is parsed with the last accepted value as
		 * fallback, then range-checked against the port bounds, and only an accepted value is
		 * written back to the field and port.
		 */
		private void setMaxEdges()
		{
			boolean successful = false;

			Number val = consoleUtils_.formatTextToInteger(
				Localizer.getString("Setup_Error_Title"), maxEdgesText_, new Integer(maxEdges_));
	
			if (val != null)
			{
				// For example, with bounds 1 to 100, typing 250 fails this check, so maxEdges_ and
				// the port keep their old values and the tool is not rerun.
				if (consoleUtils_.isIntegerTextInRange(
					Localizer.getString("Setup_Error_Title"), val, maxEdgesText_,
					maxEdges_, minNumEdges_, maxNumEdges_))
				{
					maxEdges_ = val.intValue();
					maxEdgesText_.setText(Integer.toString(maxEdges_));
	
					successful = true;
				}
			}
	
			// Both Enter and focus loss reach this method, so one edit may be committed twice. The
			// second call writes the same value again.
			if (successful)
			{
				try
				{
					String portName = "Maximum Number Of Edges To Find";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						port.setValue(new VTInteger(maxEdges_));
	
						if (! initializing_)
						{
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					if (lineListROI_ != null)
						checkForROIOffImage(e, "Wide Line ROI List", WideEdgePointFindSetup.this);
					else
						checkForROIOffImage(e, "Wide Line ROI", WideEdgePointFindSetup.this);
				}
			}
		}
	}
	
	/**
	 * Setup chunk for this tool that adds the info page ordinal and a pseudocolour flag after the
	 * base fields. getChunkString and create must keep the same field order.
	 */
	public class ToolSetupChunk_
		extends ToolSetupChunk
	{
		protected int infoOrdinal_ = 0;
		protected boolean pseudocolorEnabled_ = false;
		
		/**
		 * Appends two colon-separated fields to the base string. For example, a base string S with
		 * info ordinal 1 and the flag off becomes "S:1:false".
		 */
		public String getChunkString()
		{
			String chunkString = super.getChunkString();
			
			Integer infoOrdinal = new Integer(infoOrdinal_);
			
			Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);			
			
			String customChunkString = 
				chunkString +
				":" +
				infoOrdinal.toString() +
				":" +
				pseudocolorEnabled.toString();
			
			return customChunkString;
		}
		
		/**
		 * After the base parse, the two extra tokens are read in order, and only when the
		 * tokenizer exists and the chunk version is 1. A missing token leaves its field at the
		 * default.
		 */
		protected void create(String chunkString)
		{			
			super.create(chunkString);
			
			if (strTok_ != null && version_ == 1)
			{
				if (strTok_.hasMoreTokens())
				{
					// Integer parsing throws on a non-numeric token, and the Boolean constructor
					// returns false for any text other than "true", ignoring case.
					Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
					infoOrdinal_ = setupOrdinal;
				}
				
				if (strTok_.hasMoreTokens())
				{
					Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
					pseudocolorEnabled_ = pseudocolorEnabled;
				}
			}			
		}
		
		int getInfoOrdinal()
		{
			return infoOrdinal_;
		}
		
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}
	}
}
