/*
 * Builds and drives the setup screens for a measurement tool whose inputs are a point and a line,
 * given either as an origin-style line or as a two-point segment, and whose outputs are a
 * distance, an in-tolerance flag and a line segment. PLMeasSetupPanel owns a card panel holding
 * four cards: a general image card, a point/line ROI card (PLMROIPanel), a pass/fail card
 * (PLMPassFailPanel) and a display card. Each card reads and writes the tool's named ports through
 * toolInstance_, and most edits end with runTool() so that outputs and image ROIs refresh. Patch
 * progress is shared through the outer fields isPatchingPoint_, isPatchingLine_, isPatchingOrigin_
 * and portBeingPatched_. These are set when a patch starts and cleared by patchingComplete, the
 * quit methods or eventOccurred. enterToolSetup and exitToolSetup restore and save the selected
 * card and info tab through ToolSetupChunk_.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;
import framework.ValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.LineROI;
import roieditor.OriginROI2;
import roieditor.PolypointROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VDIValueType;
import vdi.VTAngle;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegment;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTPortAddress;
import vdi.VTReal;

import vdm.DataType;

/**
 * Outer setup object. Its constructor builds the single PLMeasSetupPanel, and the inner card
 * classes reach its fields (toolInstance_, setupNotifier_, setupPanel_ and the patch flags)
 * through the implicit outer instance. As a result, every card works on the same tool instance and
 * sees the same patch state.
 */
public class PtToLineMeasSetup extends BaseToolSetup
{
	/**
	 * Pattern given to consoleUtils_ both when parsing a typed point or line coordinate and when
	 * re-formatting the accepted value back into the field.
	 */
	private static final String MATCH_PATTERN = "###0.#";
	/**
	 * Display pattern for the read-only scale factor field on the pass/fail card.
	 */
	private static final String LOCAL_SF_PATTERN = "##0.0000";

	/**
	 * True while a patch of an input port is in progress. eventOccurred sets it for the "Point"
	 * port and also for "Line" and "Line Segment Line", so it covers line patches too. Both origin
	 * patch handlers refuse to start while it is set.
	 */
	protected boolean isPatchingPoint_;
	/**
	 * Checked together with isPatchingPoint_ before an origin patch or unpatch may start; while it
	 * is true those buttons do nothing.
	 */
	protected boolean isPatchingLine_;
	/**
	 * True while the "Tool Origin" or "Point Origin" port is being patched. patchingComplete acts
	 * only when it is set, and a second press of a patch button while it is set cancels instead of
	 * starting a new patch.
	 */
	protected boolean isPatchingOrigin_;
	/**
	 * Port recorded when a patch starts. patchingComplete treats non-null as the signal to copy
	 * the source value into the origin port, then resets it to null; the quit methods also clear
	 * it.
	 */
	protected Port1 portBeingPatched_;
	/**
	 * Shared helper used for the text-to-number and number-to-text conversions of coordinate
	 * fields.
	 */
	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

	// Real Setup Panel class
	public class PLMeasSetupPanel extends BaseSetupPanel
	{
		/**
		 * Resource key that identifies the general card. It is clicked programmatically whenever
		 * no valid input image is present, so the user is pushed back to the only card that works
		 * without an image.
		 */
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
		/**
		 * Guard that is true while the panel is being constructed, entered, or having its ROIs
		 * refreshed after an image change. Action listeners on text fields check it, so
		 * programmatic updates do not write back to ports or rerun the tool. The focus-lost
		 * handlers of the point and line coordinate fields do not check it.
		 */
		private boolean initializing_;

		/**
		 * Port name to colour map handed to the display card. createROIs puts only "Tool Origin"
		 * (red) into it.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

		/**
		 * Keys of the ROI card and the pass/fail card. These two cards are enabled only while a
		 * valid input image is in the port.
		 */
		String roiButtonLabel_ = "PLM_Setup_Points_ROI_RB_Label";
		String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

		// Panels
		PLMROIPanel pointsPanel_;
		/**
		 * Cards created in createPanels. The points card is also reached from eventOccurred and
		 * from the pass/fail card to read its tab and line-type state.
		 */
		PLMPassFailPanel passFailPanel_;
		PLMDisplayPanel displayPanel_;

		// Point ROI
		PolypointROI pointRoi_;

		/**
		 * initializing_ brackets createPanels so that listener callbacks fired while widgets are
		 * built and filled are ignored.
		 */
		public PLMeasSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			initializing_ = true;
			createPanels();
			initializing_ = false;
		}

		/**
		 * Runs the base entry first, then shows the image values, then the card panel's entry. If
		 * the image is not valid, it also refreshes ROIs, disables the ROI and pass/fail cards and
		 * forces the general card. All of this happens with initializing_ set so that no field
		 * listener writes to the tool.
		 */
		@Override
		public void enterPanel()
		{
			initializing_ = true;
			super.enterPanel();
			showImageValues();
			boolean imageOK = PtToLineMeasSetup.this.isValidImageInPort();

			cardPanel_.enterPanel();

			if (!imageOK)
			{
				setupPanel_.imagePanel_.updateROIs();
				enableRadioButtons(false);
				cardPanel_.doClick(generalRadioButtonLabel_);
			}
			initializing_ = false;
		}

		/**
		 * The card panel's own exit runs after the base exit, then a type 4 notification is sent
		 * to the container with this panel as its source.
		 */
		@Override
		public void exitPanel()
		{
			super.exitPanel();
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}

		/**
		 * With a valid image, it pulls the "Input Image" port value, converts it to a WTImage and
		 * shows it, then re-enables the image-dependent cards. Any exception in that block is
		 * swallowed, yet cardPanel_.imageChanged still runs so the active card updates. Without a
		 * valid image, the two cards are disabled and the general card is selected.
		 */
		@Override
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);
			// Check for valid image
			boolean imageOK = PtToLineMeasSetup.this.isValidImageInPort();
			if (imageOK)
			{
				try
				{
					// Now put the image into the image panel
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
					// The enable calls and the ROI refresh can fire listeners, so initializing_ is
					// raised around them to keep those callbacks from writing to ports.
					initializing_ = true;
					cardPanel_.enablePanel(roiButtonLabel_, true);
					cardPanel_.enablePanel(passFailButtonLabel_, true);
					imagePanel_.updateROIs();
					initializing_ = false;
				}
				catch (Exception exc)
				{
				}
				// This will set the proper state for this panel
				cardPanel_.imageChanged(toolExecutionState);
			}
			else
			{
				cardPanel_.enablePanel(roiButtonLabel_, false);
				cardPanel_.enablePanel(passFailButtonLabel_, false);
				cardPanel_.doClick(generalRadioButtonLabel_);
			}
		}

		/**
		 * Forwards the new instance to the card panel so every card switches to it together with
		 * this panel.
		 */
		@Override
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			cardPanel_.setToolInstance(tool);
		}

		/**
		 * Returns true only when the "Tool Origin" port holds a non-zero origin in x, y or angle.
		 * For example, (0, 0, 0°) gives false and (0, 0, 0.1) gives true. A missing property also
		 * gives false, and any exception is shown as an error and gives false. Both updateROIs
		 * methods use this result to decide whether the red tool-origin ROI is drawn.
		 */
		public boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			try
			{
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);

				if (originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

					if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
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
		 * Registers five port-bound ROIs on the image panel, each with a fixed colour: Tool Origin
		 * red, Line orange, Line Segment Line green, Line Segment blue and Point Origin cyan.
		 * Tooltips are attached only when getPortROI finds the ROI. The point itself has no port
		 * ROI, so a magenta PolypointROI is added straight to the ROI editor and positioned later
		 * by updatePointROI.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Line", false, Color.ORANGE);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line");

			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("PLM_Setup_Line_Origin_ROI_Tooltip"));
			}

			imagePanel_.addROIPortName("Line Segment Line", false, Color.GREEN);
			portROI = imagePanel_.getPortROI("Line Segment Line");

			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("PLM_Setup_Line_Segment_ROI_Tooltip"));
			}

			imagePanel_.addROIPortName("Line Segment", false, Color.BLUE);
			portROI = imagePanel_.getPortROI("Line Segment");

			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("PLM_Setup_Line_Segment_Tooltip"));
			}

			imagePanel_.addROIPortName("Point Origin", false, Color.CYAN);
			portROI = imagePanel_.getPortROI("Point Origin");

			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("PLM_Setup_Point_Origin_Label"));
			}

			// pointRoi_ is not in activeROIPorts_-driven port handling, so every updateROIs shows
			// or hides it explicitly.
			pointRoi_ = new PolypointROI();
			pointRoi_.setColor(Color.MAGENTA);
			pointRoi_.setToolTipText(Localizer.getString("PLM_Setup_Point_Section"));
			imagePanel_.roiEditor_.addROI(pointRoi_);
		}

		/**
		 * Selects the top card by ordinal. enterToolSetup passes the saved ordinal when the image
		 * is valid and 0 when it is not.
		 */
		void setSetupOrdinal(int ordinal)
		{
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Order matters here. imagePanel_ must exist before createROIs and before the cards that
		 * capture it. The cards are then added as general, ROI, pass/fail and display, and the
		 * upper and lower halves are laid out only after every card exists.
		 */
		private void createPanels()
		{
			infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "PLM_Setup_Info_Tab_1", "images/PtToLineMeasInfo.png", "PLM_Setup_Info_Tab_2", null);

			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
			{
				// Only drags of the two editable line ROIs are written back to the tool. Changes
				// to any other port ROI are ignored here.
				@Override
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					if (portROI.getPortName().equals("Line"))
					{
						updateLine(portROI);
					}
					else if (portROI.getPortName().equals("Line Segment Line"))
					{
						updateLineSegmentLine(portROI);
					}
				}
			};

			// Registers the ROIs on imagePanel_ before any card is created, because the card
			// constructors and their first refreshes look these ROIs up by port name.
			createROIs();
			BaseGeneralPane generalPane = new PLMGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
			cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

			pointsPanel_ = new PLMROIPanel(toolInstance_, this);
			cardPanel_.addPanel(pointsPanel_, roiButtonLabel_, "PLM_Setup_ROIRB_Tooltip");

			passFailPanel_ = new PLMPassFailPanel(toolInstance_, this);
			cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");

			displayPanel_ = new PLMDisplayPanel(toolInstance_, this);
			// Replaces the empty map that the display card's constructor installs with the shared
			// setupROIs_.
			displayPanel_.setSetupROIs(setupROIs_);
			cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			// Base-class layout of the upper and lower halves, run once all four cards are in the
			// card panel.
			addPanelUpperHalf();
			addPanelLowerHalf();
		}

		// Enabled states of the two radio buttons depend on a valid image in
		// port
		protected void enableRadioButtons(boolean enableState)
		{
			cardPanel_.enablePanel(roiButtonLabel_, enableState);
			cardPanel_.enablePanel(passFailButtonLabel_, enableState);
		}

		/**
		 * Finishes an origin patch; patchPropName_ holds the port name chosen when the patch
		 * started. For "Tool Origin" it announces the new origin with a type 6 notification,
		 * patches the port to the source and copies the source value. It then refreshes either the
		 * point-origin view (Point tab) or the tool-origin view for the current line type. The
		 * "Point Origin" branch is similar but refreshes only the point views. After either
		 * branch, or neither, a type 1 notification is fired and portBeingPatched_ is cleared.
		 * Errors are shown as messages.
		 */
		@Override
		public void patchingComplete(Port1.Reference sourcePortReference)
		{
			try
			{
				// Get the source and target ports
				Port1 patchSourcePort = sourcePortReference.getPort();
				// Both origin branches require isPatchingOrigin_; a completion for any other port
				// skips straight to the final notification.
				if (isPatchingOrigin_ && setupPanel_.patchPropName_.equals("Tool Origin"))
				{
					// We are done patching the Origin with a patching
					isPatchingOrigin_ = false;
					pointsPanel_.patchOriginButton_.setSelected(false);

					if (portBeingPatched_ != null)
					{
						// Set the new Origin
						VTOrigin vtOrigin = (VTOrigin)patchSourcePort.getValue();
						WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
						setupNotifier_.fireNotification(6, this, wtOrigin);

						PropertyReference originPropRef = toolInstance_.getProperty("Tool Origin");
						// The port is looked up again by name instead of reusing
						// portBeingPatched_, so the patch source and the value always land on the
						// "Tool Origin" port.
						portBeingPatched_ = (Port1)originPropRef.getProperty();
						portBeingPatched_.setPatchSource(sourcePortReference);
						portBeingPatched_.setValue(patchSourcePort.getValue());
					}

					// Tab 1 is the Point tab and tab 0 the Line tab, following the order in which
					// createPanels adds them.
					if (pointsPanel_.pointTabbedPane_.getSelectedIndex() == 1)
					{
						pointsPanel_.showPointOriginValues();
					}
					else
					{
						// Combo index 0 means segment mode, so the tool-origin view is built
						// against "Line Segment Line"; any other index uses "Line".
						if (pointsPanel_.lineTypeCombo_.getSelectedIndex() == 0)
						{
							pointsPanel_.showLineToolOriginValues("Line Segment Line");
						}
						else
						{
							pointsPanel_.showLineToolOriginValues("Line");
						}
						pointsPanel_.updateROIs(true);
					}

					pointsPanel_.updatePointROI();
					showImageValues();
				}
				else if (isPatchingOrigin_ && setupPanel_.patchPropName_.equals("Point Origin"))
				{
					isPatchingOrigin_ = false;
					pointsPanel_.pointPatchOriginButton_.setSelected(false);
					if (portBeingPatched_ != null)
					{
						VTOrigin vtOrigin = (VTOrigin)patchSourcePort.getValue();
						PropertyReference originPropRef = toolInstance_.getProperty("Point Origin");
						portBeingPatched_ = (Port1)originPropRef.getProperty();
						portBeingPatched_.setPatchSource(sourcePortReference);
						portBeingPatched_.setValue(patchSourcePort.getValue());
					}

					pointsPanel_.showPointOriginValues();
					pointsPanel_.updatePointROI();
					pointsPanel_.updateROIs(true);
				}
				// Sent in every case, so the container always learns that the patch for
				// patchPropName_ ended, even when neither origin branch applied.
				setupNotifier_.fireNotification(1, this, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
				portBeingPatched_ = null;
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Called when the orange Line ROI is dragged. The ROI's origin is written to the "Line"
		 * port, and only if that write succeeds does it run the tool, copy the port back into the
		 * X/Y/angle fields and redraw. A wrong ROI type or any other failure is shown as an error
		 * message.
		 */
		private void updateLine(BaseImagePanel.PortROI portROI)
		{
			try
			{
				OriginROI2 roi = (OriginROI2)portROI.getROI();
				if (writeLineROItoPort(roi))
				{
					runTool();
					pointsPanel_.getLineOriginValue();
					imagePanel_.updateROIs();
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Segment counterpart of updateLine. The dragged green LineROI's extents go to the "Line
		 * Segment Line" port, and on success the tool runs, the X1..Y2 fields are re-read and the
		 * ROIs redrawn.
		 */
		private void updateLineSegmentLine(BaseImagePanel.PortROI portROI)
		{
			try
			{
				LineROI roi = (LineROI)portROI.getROI();
				if (writeLineSegmentLineROItoPort(roi))
				{
					runTool();
					pointsPanel_.getLineSegmentValue();
					imagePanel_.updateROIs();
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}
	}

	// General Panel: shows the image along with image ports
	public class PLMGeneralPanel extends BaseGeneralPane implements iToolSetupCard
	{
		PLMGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
		{
			super(toolInstance, setupNotifier, inputImageExists, imagePanel, false, true);
		}

		/**
		 * Hides every active port ROI, so the general card shows only the image.
		 */
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
		}
	}

	// Display Panel: shows the image with ROI's selected for display
	public class PLMDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		/**
		 * Becomes true after the first enterPanel has rebuilt the table. Until then imageChanged
		 * does nothing, so no refresh runs against a table that has not been filled.
		 */
		private boolean displaySetupInitialized_ = false;

		/**
		 * Builds this card's output list through the outer getToolOutput, which declares Distance,
		 * In Tolerance, Line Segment and the success port. The empty ROI map set here is replaced
		 * by setupROIs_ right after construction in createPanels.
		 */
		public PLMDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
		{
			super(setupPanel);
			toolInstance_ = toolInstance;
			super.setToolOutput(PtToLineMeasSetup.getToolOutput(ToolSetupSupport.createToolOutput(40)));
			// Placeholder map so the base class holds a non-null map until createPanels supplies
			// the shared one.
			setSetupROIs(new Hashtable<String, Color>());
			setBorder(new EmptyBorder(-5, -2, 0, 7));
		}

		/**
		 * The flag is cleared first, so the table is rebuilt on every entry. The flag is true
		 * afterwards, which lets later imageChanged calls refresh.
		 */
		@Override
		public void enterPanel()
		{
			displaySetupInitialized_ = false;
			if (!displaySetupInitialized_)
			{
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}

		@Override
		public void exitPanel()
		{
		}

		/**
		 * Hides every active port ROI, then lets the base class refresh port values and show the
		 * ROIs chosen for display under the current execution state.
		 */
		@Override
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			updatePortValues();
			updateROIs(setupPanel_.toolExecutionState_);
		}

		@Override
		public void exitCardPanel()
		{
		}

		public void imageChanged()
		{
		}

		/**
		 * Refreshes values and ROIs only once the table has been built by enterPanel.
		 */
		@Override
		public void imageChanged(int toolExecutionState)
		{
			if (displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs(toolExecutionState);
			}
		}

		@Override
		public void setToolInstance(Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
	}

	// ROI panel: Has the Line and point two ROIs and coordinates
	public class PLMROIPanel extends JPanel implements iToolSetupCard
	{
		/**
		 * Typed reference to the owning panel. It hides the outer setupPanel_ inside this class,
		 * so initializing_, pointRoi_ and imagePanel_ are reached here without casts.
		 */
		private PLMeasSetupPanel setupPanel_;

		// Tabbed Pane
		private JTabbedPane pointTabbedPane_;
		/**
		 * Index of the tab last painted as selected; -1 until the first selection. The change
		 * listener uses it to grey out the previously selected tab.
		 */
		private int lastTab_ = -1;
		/**
		 * Background for unselected tabs. The selected tab gets the look-and-feel "control"
		 * colour, which gives a visible highlight.
		 */
		Color unselectedTabColor_ = new Color(190, 190, 190);

		// Point Panel
		private LinkPanel linkPanelPoint_;

		/**
		 * Link panels for "Line" and "Line Segment Line". layoutLinkLineCoordinates keeps exactly
		 * one of them inside pointsPanel_, matching the chosen line type.
		 */
		private LinkPanel linkPanelLineOrigin_;
		private LinkPanel linkPanelLineSegment_;
		private JTextField pointXValue_;
		private JTextField pointYValue_;

		// Line Panel
		private JPanel pointsPanel_;
		/**
		 * Bound to the "Line Type" port. Index 0 selects segment mode (X1..Y2 fields, green ROI)
		 * and any other index selects origin-style line mode (X/Y/angle fields, orange ROI).
		 */
		private PatchableAutoComboBox lineTypeCombo_;
		private JLabel angleLabel_;
		private JPanel lineCoordPanel_;
		private JLabel xPointLabel_;
		private JLabel yPointLabel_;
		private JTextField lineXValue_;
		private JTextField lineYValue_;
		private JTextField lineAngleValue_;
		private JLabel x1PointLabel_;
		private JLabel y1PointLabel_;
		private JLabel x2PointLabel_;
		private JLabel y2PointLabel_;
		private JTextField lineX1Value_;
		private JTextField lineY1Value_;
		private JTextField lineX2Value_;
		private JTextField lineY2Value_;

		/**
		 * Last accepted values for each coordinate field. A handler passes the old value to
		 * formatTextToDecimal as the fallback, and builds the full port value from these fields,
		 * because each text field edits only one component. The line angle is kept in degrees.
		 */
		private double pointXCurrValue_;
		private double pointYCurrValue_;
		private double lineXCurrValue_;
		private double lineYCurrValue_;
		private double lineAngleCurrValue_;
		private double lineX1CurrValue_;
		private double lineY1CurrValue_;
		private double lineX2CurrValue_;
		private double lineY2CurrValue_;

		// Origin & Patch fields
		private JLabel originXValue_;
		private JLabel originYValue_;
		private JLabel originAngleValue_;
		private JTextField originPatchSource_;
		/**
		 * Toggle that stays selected while a Tool Origin patch runs. exitCardPanel and event type
		 * 16 release it when the patch is abandoned.
		 */
		private JToggleButton patchOriginButton_;
		private JButton unPatchOriginButton_;

		// Point Section Origin & Patch fields
		private JPanel pointOriginBox_;
		/**
		 * Its text is switched between the point-origin and tool-origin labels by
		 * isPointOriginSourceUsePoint, according to which origin the point currently follows.
		 */
		private JLabel pointOriginLabel_;
		private JLabel pointOriginXValue_;
		private JLabel pointOriginYValue_;
		private JLabel pointOriginAngleValue_;
		private JTextField pointOriginPatchSource_;
		private JToggleButton pointPatchOriginButton_;
		private JButton pointUnPatchOriginButton_;

		// font
		private Font borderFont_ = getFont();

		/**
		 * Builds both tabs at once. All widgets must exist before enterPanel or a listener can
		 * touch them.
		 */
		public PLMROIPanel(Runnable1 tool, PLMeasSetupPanel setupPanel)
		{
			int precision_ = 1;
			setupPanel_ = setupPanel;
			createPanels(tool);
		}

		// Enter Panel: Called the first time the ROI panel is activated.
		@Override
		public void enterPanel()
		{
			readToolInputs();
			readToolOutputs();
		}

		@Override
		public void exitPanel()
		{
		}

		// Enter Card Panel: Called each time the ROI panel is activated.
		@Override
		public void enterCardPanel()
		{
			// Paints the selected tab highlighted and the others grey, then records the selection
			// in lastTab_. It runs the tool, resets the ROIs for this card, re-reads the inputs,
			// applies the current line-type layout, and finally refreshes the outputs. Any failure
			// in that sequence is shown as one error message.
			for (int i = 0; i < pointTabbedPane_.getTabCount(); i++)
			{
				if (pointTabbedPane_.getSelectedIndex() == i)
				{
					pointTabbedPane_.setBackgroundAt(i, UIManager.getColor("control"));
				}
				else
				{
					pointTabbedPane_.setBackgroundAt(i, unselectedTabColor_);
				}
			}
			lastTab_ = pointTabbedPane_.getSelectedIndex();

			try
			{
				runTool();
				// Hiding and deselecting every port ROI first drops whatever another card left
				// visible or selected. The true call then shows this card's set.
				updateROIs(false);
				updateROIs(true);
				readToolInputs();
				updateLineTypeState();
				readToolOutputs();
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		@Override
		public void exitCardPanel()
		{
			// Abandons at most one pending operation, checked in this order: point-origin patch,
			// tool-origin patch, then any link panel in linking mode. The quit methods are called
			// with false, so they still send the completion notification. ROIs are hidden
			// afterwards unless the owning panel is initializing.
			if (pointPatchOriginButton_.isSelected())
			{
				quitPatchingPointOrigin(false);
				pointPatchOriginButton_.setSelected(false);
			}
			else if (patchOriginButton_.isSelected())
			{
				quitPatchingOrigin(false);
				patchOriginButton_.setSelected(false);
			}
			else if (linkPanelPoint_.isLinking())
			{
				linkPanelPoint_.quitLinking();
			}
			else if (linkPanelLineOrigin_.isLinking())
			{
				linkPanelLineOrigin_.quitLinking();
			}
			else if (linkPanelLineSegment_.isLinking())
			{
				linkPanelLineSegment_.quitLinking();
			}

			if (!setupPanel_.initializing_)
			{
				updateROIs(false);
			}
		}

		@Override
		public void imageChanged(int toolExecutionState)
		{
			// A new image can change values read from the tool, so both the input fields and the
			// output ROIs are refreshed.
			readToolInputs();
			readToolOutputs();
		}

		@Override
		public void setToolInstance(Runnable1 toolInstance)
		{
			// Writes the outer toolInstance_, which all cards share, and rebinds the widgets that
			// keep their own reference to the tool.
			PtToLineMeasSetup.this.toolInstance_ = toolInstance;
			linkPanelPoint_.setToolInstance(toolInstance);
			linkPanelLineOrigin_.setToolInstance(toolInstance);
			linkPanelLineSegment_.setToolInstance(toolInstance);
			lineTypeCombo_.setToolInstance(toolInstance);
		}

		private void createPanels(Runnable1 tool)
		{
			// The Line tab is added first (index 0) and the Point tab second (index 1). Other
			// methods test getSelectedIndex() == 1 to detect the Point tab.
			JPanel pointPanel = createPointPanel();
			JPanel linePanel = createLinePanel();

			pointTabbedPane_ = new JTabbedPane();

			if (!ToolSetupSupport.useSystemFont())
			{
				pointTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			pointTabbedPane_.add(Localizer.getString("PLM_Setup_Line_Section"), linePanel);
			pointTabbedPane_.add(Localizer.getString("PLM_Setup_Point_Section"), pointPanel);
			pointTabbedPane_.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent event)
				{
					// The lastTab_ checks keep setBackgroundAt away from -1 or a missing index. A
					// selected index of -1 means no tab is selected and is skipped the same way.
					if (lastTab_ != -1 && pointTabbedPane_.getTabCount() > lastTab_)
					{
						pointTabbedPane_.setBackgroundAt(lastTab_, unselectedTabColor_);
					}

					if (pointTabbedPane_.getSelectedIndex() != -1)
					{
						pointTabbedPane_.setBackgroundAt(pointTabbedPane_.getSelectedIndex(), UIManager.getColor("control"));
					}
					lastTab_ = pointTabbedPane_.getSelectedIndex();
					// Re-showing the ROIs after a tab switch changes whether the line ROI is
					// editable: it can be dragged only on the Line tab.
					updateROIs(true);
				}
			});
			setBorder(new EmptyBorder(2, 0, 0, 14));
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout)getLayout()).setVgap(0);
			((VerticalFlowLayout)getLayout()).setVgap(5);
			add(pointTabbedPane_);
		}

		/**
		 * Builds the Point tab: a magenta-titled box with X/Y fields and the link panel for the
		 * "Point" port, followed by the point-origin box from createPointOriginPanel.
		 */
		private JPanel createPointPanel()
		{
			JPanel outerPointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			outerPointsPanel.setBorder(new EmptyBorder(0, 0, 2, 0));

			JPanel pointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.MAGENTA), Localizer
					.getString("PLM_Setup_Point_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0));
			pointsPanel.setBorder(border);

			JPanel xyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			xyPanel.setBorder(new EmptyBorder(-2, -3, -2, 0));

			JLabel xPointLabel = new JLabel(Localizer.getString("X") + ":");

			JLabel yPointLabel = new JLabel(Localizer.getString("Y") + ":");

			// Add Point Tab
			pointXValue_ = new JTextField();
			pointXValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Pressing Enter commits only outside initialization, while losing focus commits in
			// every case. Both paths go through handlePointChange with the field that changed.
			pointXValue_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handlePointChange(pointXValue_);
					}
				}
			});

			pointXValue_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handlePointChange(pointXValue_);
				}
			});
			pointYValue_ = new JTextField();
			pointYValue_.setHorizontalAlignment(SwingConstants.RIGHT);

			pointYValue_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handlePointChange(pointYValue_);
					}
				}
			});

			pointYValue_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handlePointChange(pointYValue_);
				}
			});

			// Under the application font, fixed pixel sizes are used; under the system font, only
			// the width is fixed at 70 and the field's natural height is kept.
			if (!ToolSetupSupport.useSystemFont())
			{
				pointsPanel.setPreferredSize(new Dimension(421, 78));
				xPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				yPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				pointXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				pointYValue_.setFont(BaseSetupPanel.PLAIN_FONT);

				pointXValue_.setPreferredSize(new Dimension(60, 18));
				pointYValue_.setPreferredSize(new Dimension(60, 18));
			}
			else
			{
				pointXValue_.setPreferredSize(new Dimension(70, pointXValue_.getPreferredSize().height));
				pointYValue_.setPreferredSize(new Dimension(70, pointYValue_.getPreferredSize().height));
			}

			xyPanel.add(xPointLabel);
			xyPanel.add(pointXValue_);
			xyPanel.add(Box.createHorizontalStrut(10));
			xyPanel.add(yPointLabel);
			xyPanel.add(pointYValue_);

			pointsPanel.add(xyPanel);

			// Add the Point link panel
			linkPanelPoint_ = new LinkPanel(toolInstance_, setupNotifier_, "Point");

			if (!ToolSetupSupport.useSystemFont())
			{
				linkPanelPoint_.setBorder(new EmptyBorder(-5, -3, -5, -5));
				linkPanelPoint_.getLinkSource().setPreferredSize(new Dimension(270, 18));
			}
			else
			{
				linkPanelPoint_.getLinkSource().setPreferredSize(new Dimension(310, 20));
			}
			pointsPanel.add(linkPanelPoint_);
			pointsPanel.setToolTipText(Localizer.getString("PLM_Setup_Point_Tooltip"));

			outerPointsPanel.add(pointsPanel);
			// Add the Point Origin Panel
			JPanel originPanel = createPointOriginPanel();
			outerPointsPanel.add(originPanel);

			return outerPointsPanel;
		}

		/**
		 * Rebuilds the coordinate row for the chosen line form. True shows X, Y and Angle with the
		 * Line link panel; false shows X1, Y1, X2 and Y2 with the segment link panel. The other
		 * link panel is removed before one is added, so exactly one of the two stays in
		 * pointsPanel_.
		 */
		private void layoutLinkLineCoordinates(boolean lineOrigin)
		{
			lineCoordPanel_.removeAll();
			if (lineOrigin)
			{
				lineCoordPanel_.add(xPointLabel_);
				lineCoordPanel_.add(lineXValue_);
				lineCoordPanel_.add(Box.createHorizontalStrut(10));
				lineCoordPanel_.add(yPointLabel_);
				lineCoordPanel_.add(lineYValue_);
				lineCoordPanel_.add(Box.createHorizontalStrut(10));
				lineCoordPanel_.add(angleLabel_);
				lineCoordPanel_.add(lineAngleValue_);
				// Removing a link panel that is not a child of pointsPanel_ has no effect, so this
				// call is harmless the first time the origin layout is applied.
				pointsPanel_.remove(linkPanelLineSegment_);
				pointsPanel_.add(linkPanelLineOrigin_);
				pointsPanel_.repaint();
			}
			else
			{
				lineCoordPanel_.add(x1PointLabel_);
				lineCoordPanel_.add(lineX1Value_);
				lineCoordPanel_.add(Box.createHorizontalStrut(10));
				lineCoordPanel_.add(y1PointLabel_);
				lineCoordPanel_.add(lineY1Value_);
				lineCoordPanel_.add(Box.createHorizontalStrut(10));
				lineCoordPanel_.add(x2PointLabel_);
				lineCoordPanel_.add(lineX2Value_);
				lineCoordPanel_.add(Box.createHorizontalStrut(10));
				lineCoordPanel_.add(y2PointLabel_);
				lineCoordPanel_.add(lineY2Value_);
				pointsPanel_.remove(linkPanelLineOrigin_);
				pointsPanel_.add(linkPanelLineSegment_);
				pointsPanel_.repaint();
			}
		}

		/**
		 * Builds the Line tab: an orange-titled box holding the line-type combo, the coordinate
		 * row and the link panel, followed by the tool-origin box.
		 */
		private JPanel createLinePanel()
		{
			JPanel outerPointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			outerPointsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			pointsPanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			pointsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer
					.getString("PLM_Setup_Line_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0)));
			JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			typePanel.setBorder(new EmptyBorder(-2, -3, -2, 0));
			JLabel typeLabel = new JLabel(Localizer.getString("PLM_Setup_Line_Type") + ":");
			typeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			lineTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Line Type");
			lineTypeCombo_.setToolTipText(Localizer.getString("PLM_Setup_Line_Type_Tooltip"));
			lineTypeCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Selection events fired while the combo reloads itself from the port are
					// skipped. Otherwise the choice is written to "Line Type", the layout is
					// switched, the tool runs, ROIs are reset and outputs are re-read, in that
					// order.
					if (!lineTypeCombo_.inRefresh())
					{
						try
						{
							lineTypeCombo_.writeToDevice();
							updateLineTypeState();
							runTool();
							updateROIs(false);
							updateROIs(true);
							readToolOutputs();
						}
						catch (Exception ex)
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				}
			});
			typePanel.add(typeLabel);
			typePanel.add(lineTypeCombo_);
			lineCoordPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			lineCoordPanel_.setBorder(new EmptyBorder(-2, -3, -2, 0));
			xPointLabel_ = new JLabel(Localizer.getString("X") + ":");
			yPointLabel_ = new JLabel(Localizer.getString("Y") + ":");
			angleLabel_ = new JLabel(Localizer.getString("Angle") + ":");
			lineXValue_ = new JTextField();
			lineXValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			// X, Y and angle all go through handleLineOriginChange, which tells them apart by
			// field identity. Enter is ignored during initialization; focus loss always commits.
			lineXValue_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineOriginChange(lineXValue_);
					}
				}
			});

			lineXValue_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineOriginChange(lineXValue_);
				}
			});
			lineYValue_ = new JTextField();
			lineYValue_.setHorizontalAlignment(SwingConstants.RIGHT);

			lineYValue_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineOriginChange(lineYValue_);
					}
				}
			});

			lineYValue_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineOriginChange(lineYValue_);
				}
			});

			lineAngleValue_ = new JTextField();
			lineAngleValue_.setHorizontalAlignment(SwingConstants.RIGHT);

			lineAngleValue_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineOriginChange(lineAngleValue_);
					}
				}
			});

			lineAngleValue_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineOriginChange(lineAngleValue_);
				}
			});
			x1PointLabel_ = new JLabel(Localizer.getString("X1") + ":");
			y1PointLabel_ = new JLabel(Localizer.getString("Y1") + ":");
			x2PointLabel_ = new JLabel(Localizer.getString("X2") + ":");
			y2PointLabel_ = new JLabel(Localizer.getString("Y2") + ":");
			lineX1Value_ = new JTextField();
			lineX1Value_.setHorizontalAlignment(SwingConstants.RIGHT);
			lineX1Value_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineSegmentChange(lineX1Value_);
					}
				}
			});

			lineX1Value_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineSegmentChange(lineX1Value_);
				}
			});
			lineY1Value_ = new JTextField();
			lineY1Value_.setHorizontalAlignment(SwingConstants.RIGHT);

			lineY1Value_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineSegmentChange(lineY1Value_);
					}
				}
			});

			lineY1Value_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineSegmentChange(lineY1Value_);
				}
			});

			lineX2Value_ = new JTextField();
			lineX2Value_.setHorizontalAlignment(SwingConstants.RIGHT);
			lineX2Value_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineSegmentChange(lineX2Value_);
					}
				}
			});

			lineX2Value_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineSegmentChange(lineX2Value_);
				}
			});
			lineY2Value_ = new JTextField();
			lineY2Value_.setHorizontalAlignment(SwingConstants.RIGHT);

			lineY2Value_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!setupPanel_.initializing_)
					{
						handleLineSegmentChange(lineY2Value_);
					}
				}
			});

			lineY2Value_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleLineSegmentChange(lineY2Value_);
				}
			});

			// Set font sizes and preferred sizes
			if (!ToolSetupSupport.useSystemFont())
			{
				pointsPanel_.setPreferredSize(new Dimension(421, 108));

				typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				lineTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineTypeCombo_.setPreferredSize(new Dimension(85, 18));
				xPointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				yPointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				angleLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineAngleValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				x1PointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				y1PointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				x2PointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				y2PointLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineX1Value_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineY1Value_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineX2Value_.setFont(BaseSetupPanel.PLAIN_FONT);
				lineY2Value_.setFont(BaseSetupPanel.PLAIN_FONT);

				lineXValue_.setPreferredSize(new Dimension(60, 18));
				lineYValue_.setPreferredSize(new Dimension(60, 18));
				lineAngleValue_.setPreferredSize(new Dimension(60, 18));
				lineX1Value_.setPreferredSize(new Dimension(60, 18));
				lineY1Value_.setPreferredSize(new Dimension(60, 18));
				lineX2Value_.setPreferredSize(new Dimension(60, 18));
				lineY2Value_.setPreferredSize(new Dimension(60, 18));
			}
			else
			{
				lineXValue_.setPreferredSize(new Dimension(70, lineXValue_.getPreferredSize().height));
				lineYValue_.setPreferredSize(new Dimension(70, lineYValue_.getPreferredSize().height));
				lineAngleValue_.setPreferredSize(new Dimension(70, lineAngleValue_.getPreferredSize().height));
				lineX1Value_.setPreferredSize(new Dimension(70, lineX1Value_.getPreferredSize().height));
				lineY1Value_.setPreferredSize(new Dimension(70, lineY1Value_.getPreferredSize().height));
				lineX2Value_.setPreferredSize(new Dimension(70, lineX2Value_.getPreferredSize().height));
				lineY2Value_.setPreferredSize(new Dimension(70, lineY2Value_.getPreferredSize().height));
			}

			pointsPanel_.add(typePanel);
			pointsPanel_.add(lineCoordPanel_);

			// Add the Line link panel
			linkPanelLineOrigin_ = new LinkPanel(toolInstance_, setupNotifier_, "Line");

			if (!ToolSetupSupport.useSystemFont())
			{
				linkPanelLineOrigin_.setBorder(new EmptyBorder(-5, -3, -5, -5));
				linkPanelLineOrigin_.getLinkSource().setPreferredSize(new Dimension(270, 18));
			}
			else
			{
				linkPanelLineOrigin_.getLinkSource().setPreferredSize(new Dimension(310, 20));
			}

			pointsPanel_.add(linkPanelLineOrigin_);

			// Add the Line Segment link panel
			linkPanelLineSegment_ = new LinkPanel(toolInstance_, setupNotifier_, "Line Segment Line");

			if (!ToolSetupSupport.useSystemFont())
			{
				linkPanelLineSegment_.setBorder(new EmptyBorder(-5, -3, -5, -5));
				linkPanelLineSegment_.getLinkSource().setPreferredSize(new Dimension(270, 18));
			}
			else
			{
				linkPanelLineSegment_.getLinkSource().setPreferredSize(new Dimension(310, 20));
			}

			pointsPanel_.setToolTipText(Localizer.getString("PLM_Setup_Line_Tooltip"));
			// The box starts in the X/Y/angle layout. updateLineTypeState later switches it to
			// match the port's line type.
			layoutLinkLineCoordinates(true);
			outerPointsPanel.add(pointsPanel_);

			// Add the bottom Tool Origin panel
			JPanel originPanel = createToolOriginPanel();
			outerPointsPanel.add(originPanel);

			return outerPointsPanel;
		}

		/**
		 * Builds the red "Tool Origin" box. The top row holds the patch toggle, the unpatch icon
		 * button and the X/Y/angle value labels. The bottom row shows the patch source. The value
		 * labels and the source text are filled by showLineToolOriginValues.
		 */
		private JPanel createToolOriginPanel()
		{
			JPanel originBox = new JPanel();
			JPanel originPatchTopRow = new JPanel();
			JPanel originPatchBotRow = new JPanel();
			// The row panels keep JPanel's default FlowLayout, which is why their layouts can be
			// cast to FlowLayout to left-align them.
			originPatchTopRow.setBorder(new EmptyBorder(-3, -3, -5, 0));
			originPatchBotRow.setBorder(new EmptyBorder(-5, -3, 0, -2));
			originBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED), Localizer
					.getString("Tool_Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
			originBox.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			originBox.setToolTipText(Localizer.getString("Tool_Setup_Origin_Tooltip"));
			((FlowLayout)originPatchTopRow.getLayout()).setAlignment(FlowLayout.LEFT);
			((FlowLayout)originPatchBotRow.getLayout()).setAlignment(FlowLayout.LEFT);
			patchOriginButton_ = new JToggleButton(Localizer.getString("Patch"));

			patchOriginButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleLinkOriginButton();
				}
			});

			patchOriginButton_.setMargin(new Insets(5, 10, 5, 10));
			// The unpatch icon is loaded from images/RemovePatch.png relative to this class's
			// package and scaled to 12×12 pixels.
			Class ownerClass = getClass();
			ImageIcon unscaled = new ImageIcon(ownerClass.getResource("images/RemovePatch.png"));
			ImageIcon unpatchIcon = new ImageIcon(unscaled.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
			unPatchOriginButton_ = new JButton(unpatchIcon);
			unPatchOriginButton_.setPreferredSize(new Dimension(20, 20));

			unPatchOriginButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleUnlinkOriginButton();
				}
			});

			JLabel originLabel = new JLabel(Localizer.getString("PPM_Setup_Tool_Origin_Label") + ":");
			JLabel originXLabel = new JLabel(Localizer.getString("X_Point"));
			originXValue_ = new JLabel();
			JLabel originYLabel = new JLabel(Localizer.getString("Y_Point"));
			originYValue_ = new JLabel();
			JLabel originAngleLabel = new JLabel(Localizer.getString("Angle"));
			originAngleValue_ = new JLabel();
			JLabel originPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
			originPatchSource_ = new JTextField();

			originPatchSource_.setForeground(Color.BLUE);

			if (!ToolSetupSupport.useSystemFont())
			{
				patchOriginButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				patchOriginButton_.setPreferredSize(new Dimension(50, 20));
				originLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				originXLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				originXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originYLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				originYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originAngleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				originAngleValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originPatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				originPatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);
				originPatchSource_.setPreferredSize(new Dimension(267, 18));
			}
			else
			{
				originPatchSource_.setPreferredSize(new Dimension(300, 20));
			}
			originPatchSource_.setEditable(false);
			originPatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			originPatchSource_.setHorizontalAlignment(SwingConstants.LEFT);
			originPatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));

			originPatchTopRow.add(patchOriginButton_);
			originPatchTopRow.add(unPatchOriginButton_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(originLabel);
			originPatchTopRow.add(originXLabel);
			originPatchTopRow.add(originXValue_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(originYLabel);
			originPatchTopRow.add(originYValue_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(originAngleLabel);
			originPatchTopRow.add(originAngleValue_);

			originPatchBotRow.add(Box.createHorizontalStrut(90));
			originPatchBotRow.add(originPatchLabel);
			originPatchBotRow.add(originPatchSource_);
			originBox.add(originPatchTopRow);
			originBox.add(originPatchBotRow);
			return originBox;
		}

		/**
		 * Same layout as the tool-origin box, but for the origin the point uses. Its border starts
		 * etched and is later recoloured by showPointOriginROI to red or cyan.
		 */
		private JPanel createPointOriginPanel()
		{
			pointOriginBox_ = new JPanel();
			JPanel originPatchTopRow = new JPanel();
			JPanel originPatchBotRow = new JPanel();
			originPatchTopRow.setBorder(new EmptyBorder(-3, -3, -5, 0));
			originPatchBotRow.setBorder(new EmptyBorder(-5, -3, 0, -2));
			// The box is kept in a field, unlike the tool-origin box, so showPointOriginROI can
			// change its border colour.
			pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
					.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
			pointOriginBox_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			pointOriginBox_.setToolTipText(Localizer.getString("PLM_Setup_Origin_Tooltip"));

			((FlowLayout)originPatchTopRow.getLayout()).setAlignment(FlowLayout.LEFT);
			((FlowLayout)originPatchBotRow.getLayout()).setAlignment(FlowLayout.LEFT);
			pointPatchOriginButton_ = new JToggleButton(Localizer.getString("Patch"));

			pointPatchOriginButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleLinkPointOriginButton();
				}
			});

			pointPatchOriginButton_.setMargin(new Insets(5, 10, 5, 10));
			Class ownerClass = getClass();
			ImageIcon unscaled = new ImageIcon(ownerClass.getResource("images/RemovePatch.png"));
			ImageIcon unpatchIcon = new ImageIcon(unscaled.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
			pointUnPatchOriginButton_ = new JButton(unpatchIcon);
			pointUnPatchOriginButton_.setPreferredSize(new Dimension(20, 20));

			pointUnPatchOriginButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleUnlinkPointOriginButton();
				}
			});

			pointOriginLabel_ = new JLabel(Localizer.getString("PPM_Setup_Point_Two_Origin_Label") + ":");
			JLabel originXLabel = new JLabel(Localizer.getString("X_Point"));
			pointOriginXValue_ = new JLabel();
			JLabel originYLabel = new JLabel(Localizer.getString("Y_Point"));
			pointOriginYValue_ = new JLabel();
			JLabel originAngleLabel = new JLabel(Localizer.getString("Angle"));
			pointOriginAngleValue_ = new JLabel();
			JLabel originPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
			pointOriginPatchSource_ = new JTextField();

			pointOriginPatchSource_.setForeground(Color.BLUE);

			if (!ToolSetupSupport.useSystemFont())
			{
				pointPatchOriginButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				pointPatchOriginButton_.setPreferredSize(new Dimension(50, 20));
				pointOriginLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				originXLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				pointOriginXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originYLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				pointOriginYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originAngleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				pointOriginAngleValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				originPatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				pointOriginPatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);
				pointOriginPatchSource_.setPreferredSize(new Dimension(267, 18));
			}
			else
			{
				pointOriginPatchSource_.setPreferredSize(new Dimension(300, 20));
			}
			pointOriginPatchSource_.setEditable(false);
			pointOriginPatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			pointOriginPatchSource_.setHorizontalAlignment(SwingConstants.LEFT);
			pointOriginPatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));

			originPatchTopRow.add(pointPatchOriginButton_);
			originPatchTopRow.add(pointUnPatchOriginButton_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(pointOriginLabel_);
			originPatchTopRow.add(originXLabel);
			originPatchTopRow.add(pointOriginXValue_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(originYLabel);
			originPatchTopRow.add(pointOriginYValue_);
			originPatchTopRow.add(Box.createHorizontalStrut(10));
			originPatchTopRow.add(originAngleLabel);
			originPatchTopRow.add(pointOriginAngleValue_);
			originPatchBotRow.add(Box.createHorizontalStrut(90));
			originPatchBotRow.add(originPatchLabel);
			originPatchBotRow.add(pointOriginPatchSource_);

			pointOriginBox_.add(originPatchTopRow);
			pointOriginBox_.add(originPatchBotRow);
			return pointOriginBox_;
		}

		/**
		 * Ignored while a point patch is running. A press during an origin patch quits that patch,
		 * still sending the completion notification. Otherwise the target port is chosen from
		 * "Point Origin Source": value 1 selects "Point Origin", any other value "Tool Origin".
		 * The method then records the port, disables the unlink buttons and fires a type 0
		 * notification to start patching. Exceptions are swallowed, leaving any state already set.
		 */
		private void handleLinkPointOriginButton()
		{
			try
			{
				if (!isPatchingPoint_)
				{
					if (isPatchingOrigin_)
					{
						quitPatchingPointOrigin(false);
					}
					else
					{
						// Default target, replaced only when the source port reads exactly 1.
						setupPanel_.patchPropName_ = "Tool Origin";

						// What type of coord type is the
						// "Origin Source" set to?
						String xAxisName = "Point Origin Source";
						PropertyReference originSourcePropRef = toolInstance_.getProperty(xAxisName);
						Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();

						if (originSourcePort != null)
						{
							WTInteger wtSource = ((VTInteger)originSourcePort.getValue()).getAsWTInteger();

							if (wtSource.getVal() == 1)
							{
								setupPanel_.patchPropName_ = "Point Origin";
							}
						}
						setupPanel_.patchValueType_ = VDIValueType.getTypeFor(16);

						PropertyReference originPropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
						// The flag is raised before the start notification, so patchingComplete
						// and eventOccurred already see an origin patch in progress when the
						// container answers.
						isPatchingOrigin_ = true;
						linkPanelPoint_.getUnLinkButton().setEnabled(false);
						pointUnPatchOriginButton_.setEnabled(false);
						portBeingPatched_ = (Port1)originPropRef.getProperty();

						setupNotifier_.fireNotification(0, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		// Invoked on Patch->Escape and patching complete
		private void quitPatchingPointOrigin(boolean cancelling)
		{
			// Clears the origin-patch state first. Only when cancelling is false is the type 1
			// completion notification sent, and a failure there is printed rather than shown. The
			// point link panel and the point-origin view are refreshed in both cases.
			isPatchingOrigin_ = false;
			portBeingPatched_ = null;
			if (!cancelling)
			{
				try
				{
					setupNotifier_.fireNotification(1, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
				}
				catch (Exception e)
				{
					System.out.println("Unlink Origin error:" + e.getMessage());
				}
			}

			linkPanelPoint_.refresh();

			showPointOriginValues();
		}

		// Invoked on Unlink button pressed
		private void handleUnlinkPointOriginButton()
		{
			// Acts only when no point or origin patch is running. A non-zero "Point Origin"
			// triggers a yes/no confirmation, and Yes resets it to (0, 0, 0°) and moves the point
			// ROI; No keeps the value. In both cases the patch source is removed, the value labels
			// turn grey and a type 2 notification is sent. Exceptions are swallowed.
			try
			{
				if (!isPatchingPoint_ && !isPatchingOrigin_)
				{
					// Set the link source to nil
					String propName = "Point Origin";
					PropertyReference originPropRef = toolInstance_.getProperty(propName);
					Port1 originPort = (Port1)originPropRef.getProperty();

					VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
					WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();
					boolean zeroOrigin = false;

					// Display warning message if Origin is not at zero
					if (wtValueCurr.getAngle() == 0.0 && wtValueCurr.getPoint().getX() == 0.0 && wtValueCurr.getPoint().getY() == 0.0)
					{
						zeroOrigin = true;
					}

					// An origin already at zero needs no confirmation, because unpatching does not
					// change the value that is shown.
					if (!zeroOrigin)
					{
						int option = javax.swing.JOptionPane.showConfirmDialog(this,
								Localizer.getString("PLM_Setup_Unpatch_Point_Origin_Msg"), "", javax.swing.JOptionPane.YES_NO_OPTION,
								javax.swing.JOptionPane.PLAIN_MESSAGE);
						if (option == javax.swing.JOptionPane.YES_OPTION)
						{
							WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
							VTOrigin vtValue = new VTOrigin(wtOrigin);
							originPort.setValue(vtValue);

							updatePointROI();
						}
					}
					// Runs after the dialog whatever the answer, so the port is always unpatched
					// and keeps either its old value or zero.
					originPort.setPatchSource(null);
					showPointOriginValues();

					linkPanelPoint_.refresh();
					pointUnPatchOriginButton_.setEnabled(false);
					pointOriginXValue_.setForeground(Color.GRAY);
					pointOriginYValue_.setForeground(Color.GRAY);
					pointOriginAngleValue_.setForeground(Color.GRAY);

					ValueType type = VDIValueType.getTypeFor(16);
					// Fire unpatch event to container
					setupNotifier_.fireNotification(2, toolInstance_, propName, type);
				}
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Refreshes the combo and all three link panels, then re-reads point and line values. It
		 * then rebuilds the tool-origin view for the current line type and the point-origin view.
		 * Any failure is shown as one error message.
		 */
		private void readToolInputs()
		{
			try
			{
				lineTypeCombo_.refresh();
				linkPanelPoint_.refresh();
				linkPanelLineOrigin_.refresh();
				linkPanelLineSegment_.refresh();
				getPointValue();
				getLineOriginValue();

				if (lineTypeCombo_.getSelectedIndex() == 0)
				{
					showLineToolOriginValues("Line Segment Line");
				}
				else
				{
					showLineToolOriginValues("Line");
				}
				showPointOriginValues();
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Output refresh for this card: only the image ROIs, which show the tool's current
		 * results.
		 */
		private void readToolOutputs()
		{
			try
			{
				setupPanel_.imagePanel_.updateROIs();
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * With false, every active port ROI is deselected and hidden. With true, the red
		 * tool-origin ROI is shown only when showToolOriginValue finds a non-zero origin. The line
		 * ROI for the current type is shown editable on the Line tab only, and the blue output
		 * segment is shown read-only. showPointOriginROI then decides the cyan ROI. The magenta
		 * point marker simply follows bShow.
		 */
		public void updateROIs(boolean bShow)
		{
			BaseImagePanel.PortROI portROI = null;

			if (!bShow)
			{
				for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
				{
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
					portROI.getROI().setSelected(false);
					portROI.setVisible(false);
				}
			}
			else
			{
				portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");

				if (portROI != null)
				{
					portROI.setVisible(setupPanel_.showToolOriginValue());
				}

				// Index 1 picks the orange origin-style Line ROI; any other index is treated as
				// segment mode and picks the green Line Segment Line ROI.
				if (lineTypeCombo_.getSelectedIndex() == 1)
				{
					portROI = setupPanel_.imagePanel_.getPortROI("Line");
					portROI.setColor(Color.ORANGE);
				}
				else
				{
					portROI = setupPanel_.imagePanel_.getPortROI("Line Segment Line");
					portROI.setColor(Color.GREEN);
				}

				if (portROI != null)
				{
					portROI.getROI().setSelected(false);
					portROI.setVisible(true);
					try
					{
						PropertyReference propRef = toolInstance_.getProperty("Line");

						if (lineTypeCombo_.getSelectedIndex() == 0)
						{
							propRef = toolInstance_.getProperty("Line Segment Line");
						}

						Port1 property = (Port1)propRef.getProperty();
					}
					catch (Exception e)
					{
						setupPanel_.displayErrorMessage(e.getMessage());
					}

					// The line ROI can be dragged only while the Line tab is selected; on the
					// Point tab it is drawn read-only.
					if (pointTabbedPane_.getSelectedIndex() == 1)
					{
						portROI.setEditable(false);
					}
					else
					{
						portROI.setEditable(true);
					}
				}

				// The output segment is always drawn blue and read-only here; the pass/fail card
				// recolours it green or red by result.
				portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");

				if (portROI != null)
				{
					portROI.setVisible(true);
					portROI.setEditable(false);
					portROI.setColor(Color.BLUE);
				}

				showPointOriginROI();
			}
			// The point marker is not a port ROI, so it is not covered by the loop above and must
			// be toggled on its own.
			setupPanel_.pointRoi_.setVisible(bShow);
		}

		/**
		 * Parses the edited field with its last accepted value as fallback. On success it stores
		 * and re-formats the value, sets "Point Origin Source" to 1 and moves the marker. It then
		 * writes both coordinates to the "Point" port and, outside initialization, reruns the
		 * tool. For example, entering 40 in X while Y was 25 writes the point (40, 25).
		 */
		private void handlePointChange(JTextField pointField)
		{
			String portName = null;
			PropertyReference propRef = null;
			double previousValue = 0.0;
			boolean successful = false;
			try
			{
				portName = "Point";
				propRef = toolInstance_.getProperty(portName);

				if (pointField == pointXValue_)
				{
					previousValue = pointXCurrValue_;
				}
				else
				{
					previousValue = pointYCurrValue_;
				}

				// A null result means the text was rejected; the stored values and the port are
				// then left untouched.
				Number val = consoleUtils_
						.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), pointField, new Double(previousValue), MATCH_PATTERN);

				if (val != null)
				{
					if (pointField == pointXValue_)
					{
						pointXCurrValue_ = val.doubleValue();
						pointField.setText(consoleUtils_.formatDecimalToText(pointXCurrValue_, MATCH_PATTERN));
					}
					else
					{
						pointYCurrValue_ = val.doubleValue();
						pointField.setText(consoleUtils_.formatDecimalToText(pointYCurrValue_, MATCH_PATTERN));
					}
					// Any manual point edit switches the origin source to 1, so updatePointROI and
					// the point-origin views then follow the "Point Origin" port.
					setPointOriginSource();
					successful = true;
					updatePointROI();
				}

				try
				{
					if (successful && propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						WTPoint wtPoint = null;
						wtPoint = new WTPoint(pointXCurrValue_, pointYCurrValue_);
						VTPoint vtPoint = new VTPoint(wtPoint);
						port.setValue(vtPoint);

						// During initialization the port is still written but the tool is not
						// rerun.
						if (!setupPanel_.initializing_)
						{
							runTool();
							setupPanel_.imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Checks origin consistency when both "Point" and "Line" are patched. It reads each source
		 * tool's "Tool Origin", with sources whose port name contains "RWC" or whose lookup fails
		 * keeping (0, 0, 0°), and warns if the two differ. If they match, it compares this tool's
		 * own "Tool Origin" with the line source's origin and warns on a mismatch.
		 */
		private void checkROIOrigins()
		{
			boolean originsAreEqual = true;
			try
			{
				boolean pointLinked = false;
				boolean lineLinked = false;

				PropertyReference pointPropRef = toolInstance_.getProperty("Point");
				Port1 pointPort = (Port1)pointPropRef.getProperty();
				pointLinked = pointPort.isPatched();

				PropertyReference linePropRef = toolInstance_.getProperty("Line");
				Port1 linePort = (Port1)linePropRef.getProperty();
				lineLinked = linePort.isPatched();
				// Zero defaults make a source with no readable origin compare as (0, 0, 0°)
				// instead of aborting the check.
				WTOrigin port1Origin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
				WTOrigin port2Origin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);

				// The comparison applies only when both inputs are patched; otherwise no warning
				// is possible.
				if (pointLinked && lineLinked)
				{
					// Get Point Origin
					if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
					{
						Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
						Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

						try
						{
							PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
							Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
							port1Origin = ((VTOrigin)sourceOriginPort.getValue()).getAsWTOrigin();
						}
						catch (Exception e)
						{
						}
					}

					// Get Line Origin
					if (linePort.getPatchSource().getPortName().indexOf("RWC") == -1)
					{
						Port1 sourceToolPort = ((VTPortAddress)linePort.getPatchSource().getReference().getElement()).getPort();
						Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

						try
						{
							PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
							Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
							port2Origin = ((VTOrigin)sourceOriginPort.getValue()).getAsWTOrigin();
						}
						catch (Exception e)
						{
						}
					}

					// Normal case: both should be the same and be able to get them
					if (port1Origin != null && port2Origin != null && !port1Origin.equals(port2Origin))
					{
						originsAreEqual = false;
					}
				}

				// A mismatch between the two source origins takes precedence: only that warning is
				// shown, and the tool-origin comparison is skipped.
				if (!originsAreEqual)
				{
					javax.swing.JOptionPane.showMessageDialog(this, Localizer.getString("PPM_Setup_Meas_Mismatched_Point_Origins_Error"), Localizer
							.getString("Setup_Error_Title"), javax.swing.JOptionPane.WARNING_MESSAGE, null);
				}
				else
				{
					if (pointLinked && lineLinked)
					{
						// Get the Point to Line measure's origin
						PropertyReference ptToLineOriginPropRef = toolInstance_.getProperty("Tool Origin");
						Port1 ptToLineOriginPort = (Port1)ptToLineOriginPropRef.getProperty();
						WTOrigin ptToLineOrigin = ((VTOrigin)ptToLineOriginPort.getValue()).getAsWTOrigin();

						if (ptToLineOrigin != null && port2Origin != null && !ptToLineOrigin.equals(port2Origin))
						{
							javax.swing.JOptionPane.showMessageDialog(this, Localizer.getString("PPM_Setup_Meas_Mismatched_Tool_Origins_Error"), Localizer
									.getString("Setup_Error_Title"), javax.swing.JOptionPane.WARNING_MESSAGE, null);
						}
					}
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Runs after the "Point" port is patched. It sets the origin source to 1, then links
		 * "Point Origin" to the source tool's "Tool Origin" port. When the source port name
		 * contains "RWC", it instead resets "Point Origin" to zero and unpatches it. A source
		 * without a readable origin is silently left as is.
		 */
		private void updatePointOrigin()
		{
			try
			{
				PropertyReference pointPropRef = toolInstance_.getProperty("Point");
				Port1 pointPort = (Port1)pointPropRef.getProperty();

				if (pointPort.isPatched())
				{
					setPointOriginSource();

					// The origin link is made only for sources whose port name does not contain
					// "RWC".
					if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
					{
						Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
						Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

						String propName = "Point Origin";
						PropertyReference pointOriginPropRef = toolInstance_.getProperty(propName);
						Port1 pointOriginPort = (Port1)pointOriginPropRef.getProperty();

						try
						{
							PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
							Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
							Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
							pointOriginPort.setPatchSource(sourcePortReference);

							updatePointROI();
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						// Both the value and the patch are reset, so the point is then measured in
						// the plain image frame.
						WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
						VTOrigin vtValue = new VTOrigin(wtOrigin);

						// Set the link source to nil
						String propName = "Point Origin";
						PropertyReference originPropRef = toolInstance_.getProperty(propName);
						Port1 originPort = (Port1)originPropRef.getProperty();
						originPort.setValue(vtValue);
						originPort.setPatchSource(null);

						updatePointROI();
					}
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Writes 1 to "Point Origin Source". Other methods read that value as the choice of "Point
		 * Origin" over "Tool Origin".
		 */
		private void setPointOriginSource()
		{
			try
			{
				PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Origin Source");
				Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
				originSourcePort.setValue(new VTInteger(1));
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Returns true only when "Point Origin Source" holds 1. It also relabels pointOriginLabel_
		 * to match, so every call updates the label as a side effect. A failed read shows an error
		 * and returns false.
		 */
		private boolean isPointOriginSourceUsePoint()
		{
			boolean usePointOrigin = false;

			try
			{
				PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Origin Source");
				Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
				VTInteger value = (VTInteger)originSourcePort.getValue();

				if (value.getAsInt() == 1)
				{
					usePointOrigin = true;
					pointOriginLabel_.setText(Localizer.getString("PLM_Setup_Point_Origin_Label") + ":");
				}
				else
				{
					pointOriginLabel_.setText(Localizer.getString("PLM_Setup_Tool_Origin_Label") + ":");
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
			return usePointOrigin;
		}

		/**
		 * Same parse-and-fallback scheme as handlePointChange, for the "Line" origin. The new
		 * origin is built from all three stored values, with the angle converted from degrees to
		 * radians. For example, X 100, Y 50 and an angle of 90 write the origin ((100, 50), about
		 * 1.5708 rad).
		 */
		private void handleLineOriginChange(JTextField lineField)
		{
			String portName = null;
			PropertyReference propRef = null;
			double previousValue = 0.0;
			boolean successful = false;

			try
			{
				portName = "Line";
				propRef = toolInstance_.getProperty(portName);

				if (lineField == lineXValue_)
				{
					previousValue = lineXCurrValue_;
				}
				else if (lineField == lineYValue_)
				{
					previousValue = lineYCurrValue_;
				}
				else
				{
					// The angle was changed
					previousValue = lineAngleCurrValue_;
				}

				Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), lineField, new Double(previousValue), MATCH_PATTERN);

				if (val != null)
				{
					if (lineField == lineXValue_)
					{
						lineXCurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineXCurrValue_, MATCH_PATTERN));
					}
					else if (lineField == lineYValue_)
					{
						lineYCurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineYCurrValue_, MATCH_PATTERN));
					}
					else
					{
						// the angle was changed
						lineAngleCurrValue_ = val.doubleValue();
						// The angle is re-formatted through formatReal with a degree sign, unlike
						// X and Y, which use MATCH_PATTERN.
						lineField.setText(setupPanel_.formatReal(lineAngleCurrValue_) + "\u00b0");
					}
					successful = true;
				}

				try
				{
					if (successful && propRef != null)
					{
						// Write the current Line Origin

						Port1 port = (Port1)propRef.getProperty();
						WTPoint wtPoint = null;
						wtPoint = new WTPoint(lineXCurrValue_, lineYCurrValue_);
						// The fields and lineAngleCurrValue_ hold degrees, while the port stores
						// radians; getLineOriginValue converts back.
						double radians = Math.toRadians(lineAngleCurrValue_);
						WTOrigin wtLine = new WTOrigin(wtPoint, radians);
						VTOrigin vtOrigin = new VTOrigin(wtLine);
						port.setValue(vtOrigin);

						if (!setupPanel_.initializing_)
						{
							runTool();
							setupPanel_.imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Writes both endpoints of "Line Segment Line" from the four stored values, after
		 * accepting the one that was edited. For example, with (10, 20)-(50, 20) stored, entering
		 * 100 in X2 writes (10, 20)-(100, 20).
		 */
		private void handleLineSegmentChange(JTextField lineField)
		{
			String portName = null;
			PropertyReference propRef = null;
			double previousValue = 0.0;
			boolean successful = false;

			try
			{
				portName = "Line Segment Line";
				propRef = toolInstance_.getProperty(portName);

				if (lineField == lineX1Value_)
				{
					previousValue = lineX1CurrValue_;
				}
				else if (lineField == lineY1Value_)
				{
					previousValue = lineY1CurrValue_;
				}
				else if (lineField == lineX2Value_)
				{
					previousValue = lineX2CurrValue_;
				}
				else if (lineField == lineY2Value_)
				{
					previousValue = lineY2CurrValue_;
				}

				// If the field matched none of the four, previousValue stays 0 and no stored value
				// is updated, although the port is still rewritten.
				Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), lineField, new Double(previousValue), MATCH_PATTERN);

				if (val != null)
				{
					if (lineField == lineX1Value_)
					{
						lineX1CurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineX1CurrValue_, MATCH_PATTERN));
					}
					else if (lineField == lineY1Value_)
					{
						lineY1CurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineY1CurrValue_, MATCH_PATTERN));
					}
					else if (lineField == lineX2Value_)
					{
						lineX2CurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineX2CurrValue_, MATCH_PATTERN));
					}
					else if (lineField == lineY2Value_)
					{
						lineY2CurrValue_ = val.doubleValue();
						lineField.setText(consoleUtils_.formatDecimalToText(lineY2CurrValue_, MATCH_PATTERN));
					}
					successful = true;
				}
				try
				{
					if (successful && propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						// The segment is rebuilt from all four stored values, so untouched
						// endpoints keep their last accepted coordinates.
						WTLineSegment wtLine = new WTLineSegment(new WTPoint(lineX1CurrValue_, lineY1CurrValue_), new WTPoint(lineX2CurrValue_, lineY2CurrValue_));
						VTLineSegment vtLine = new VTLineSegment(wtLine);
						port.setValue(vtLine);

						if (!setupPanel_.initializing_)
						{
							runTool();
							setupPanel_.imagePanel_.updateROIs();
						}
					}
				}
				catch (Exception e)
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Places the magenta marker at the stored point, then gives it the origin the point
		 * follows: "Point Origin" when the source reads 1, otherwise "Tool Origin". The marker's
		 * position is set before the origin lookup, so a failed lookup still leaves it moved.
		 */
		private void updatePointROI()
		{
			WTPoint[] list = new WTPoint[1];
			list[0] = new WTPoint(pointXCurrValue_, pointYCurrValue_);
			WTPointList wtPointList = new WTPointList(list);
			setupPanel_.pointRoi_.setPointListExtents(wtPointList);

			try
			{
				// Get the appropriate Origin
				String propName = "Tool Origin";

				// The source port decides which origin frame the marker is drawn in.
				String xAxisName = "Point Origin Source";
				PropertyReference originSourcePropRef = toolInstance_.getProperty(xAxisName);
				Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();

				if (originSourcePort != null)
				{
					WTInteger wtSource = ((VTInteger)originSourcePort.getValue()).getAsWTInteger();

					if (wtSource.getVal() == 1)
					{
						propName = "Point Origin";
					}
				}

				PropertyReference originPropRef = toolInstance_.getProperty(propName);
				Port1 originPort = (Port1)originPropRef.getProperty();

				if (originPort != null)
				{
					WTOrigin port1Origin = ((VTOrigin)originPort.getValue()).getAsWTOrigin();
					setupPanel_.pointRoi_.setOrigin(port1Origin);
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Copies the "Point" port into the X/Y fields and stored values, and disables the fields
		 * while the port is patched, since its value then comes from the source. Finally it moves
		 * the marker.
		 */
		private void getPointValue()
		{
			try
			{
				String portName = "Point";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTPoint vtPoint = (VTPoint)port.getValue();
					WTPoint wtPoint = (WTPoint)vtPoint.getAsWTBase();

					if (wtPoint != null)
					{
						pointXValue_.setText(new VTReal(vtPoint.getX()).get());
						pointYValue_.setText(new VTReal(vtPoint.getY()).get());
						pointXCurrValue_ = vtPoint.getX();
						pointYCurrValue_ = vtPoint.getY();
					}
					// Editable only when unpatched; eventOccurred re-enables the fields through
					// this call after a patch ends.
					pointXValue_.setEnabled(!port.isPatched());
					pointYValue_.setEnabled(!port.isPatched());
					updatePointROI();
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Copies the "Line" origin into the X/Y/angle fields. The stored radians pass through
		 * VTAngle and are shown in degrees, so a stored 0.5236 rad appears as about 30°. The
		 * fields are disabled while the port is patched.
		 */
		private void getLineOriginValue()
		{
			try
			{
				String portName = "Line";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)port.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

					if (wtOrigin != null)
					{
						lineXValue_.setText(new VTReal(wtOrigin.getPoint().getX()).get());
						lineYValue_.setText(new VTReal(wtOrigin.getPoint().getY()).get());
						// lineAngleCurrValue_ is kept in degrees so that handleLineOriginChange
						// can convert it back with toRadians without drift between the field and
						// the port.
						VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
						double radians = vtAngle.getAsDouble();
						double degrees = Math.toDegrees(radians);
						lineAngleValue_.setText(setupPanel_.formatReal(degrees) + "\u00b0");
						lineXCurrValue_ = wtOrigin.getPoint().getX();
						lineYCurrValue_ = wtOrigin.getPoint().getY();
						lineAngleCurrValue_ = degrees;
					}
					lineXValue_.setEnabled(!port.isPatched());
					lineYValue_.setEnabled(!port.isPatched());
					lineAngleValue_.setEnabled(!port.isPatched());
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Copies the "Line Segment Line" endpoints into the X1..Y2 fields and stored values. The
		 * fields are disabled while the port is patched.
		 */
		private void getLineSegmentValue()
		{
			try
			{
				String portName = "Line Segment Line";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTLineSegment vtLine = (VTLineSegment)port.getValue();
					WTLineSegment wtLine = (WTLineSegment)vtLine.getAsWTBase();

					if (wtLine != null)
					{
						lineX1Value_.setText(new VTReal(wtLine.getStartPt().getX()).get());
						lineY1Value_.setText(new VTReal(wtLine.getStartPt().getY()).get());
						lineX2Value_.setText(new VTReal(wtLine.getEndPt().getX()).get());
						lineY2Value_.setText(new VTReal(wtLine.getEndPt().getY()).get());
						lineX1CurrValue_ = wtLine.getStartPt().getX();
						lineY1CurrValue_ = wtLine.getStartPt().getY();
						lineX2CurrValue_ = wtLine.getEndPt().getX();
						lineY2CurrValue_ = wtLine.getEndPt().getY();
					}
					lineX1Value_.setEnabled(!port.isPatched());
					lineY1Value_.setEnabled(!port.isPatched());
					lineX2Value_.setEnabled(!port.isPatched());
					lineY2Value_.setEnabled(!port.isPatched());
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Shows "Tool Origin" in the red box: blue values with the bracketed source when patched,
		 * grey values and no source when not. It then enables the patch toggle only when the given
		 * line port is unpatched, or when its source tool (port name without "RWC") has no "Tool
		 * Origin" property. Unpatch additionally needs the origin itself to be patched. Errors
		 * reading the line port in the second half are not caught here.
		 */
		private void showLineToolOriginValues(String portname)
		{
			Port1 originPort = null;

			try
			{
				// Get the "Tool Origin" port
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				originPort = (Port1)originPropRef.getProperty();

				// Blue marks a value that comes from another tool; grey marks a local value.
				if (originPort.isPatched())
				{
					originPatchSource_.setText("[" + originPort.getPatchSource().getLocalizedPortAddress() + "]");
					originPatchSource_.setCaretPosition(0);
					originXValue_.setForeground(Color.BLUE);
					originYValue_.setForeground(Color.BLUE);
					originAngleValue_.setForeground(Color.BLUE);
				}
				else
				{
					originPatchSource_.setText(null);
					originXValue_.setForeground(Color.GRAY);
					originYValue_.setForeground(Color.GRAY);
					originAngleValue_.setForeground(Color.GRAY);
				}

				VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
				WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
				String textValue = setupPanel_.formatReal(wtOrigin.getPoint().getX());
				originXValue_.setText(textValue);
				textValue = setupPanel_.formatReal(wtOrigin.getPoint().getY());
				originYValue_.setText(textValue);
				VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
				double radians = vtAngle.getAsDouble();
				double degrees = Math.toDegrees(radians);
				textValue = setupPanel_.formatReal(degrees);
				originAngleValue_.setText(textValue + "\u00b0");
				setupPanel_.imagePanel_.updateROIs();
			}
			catch (Exception ex)
			{
				originXValue_.setText(null);
				originYValue_.setText(null);
				originAngleValue_.setText(null);
				originPatchSource_.setText(null);
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// A line patched to a tool that has its own origin, or to an "RWC"-named source, keeps
			// the toggle disabled, because its origin is taken from that source.
			boolean lineValidToolOriginSource = true;
			boolean enableOriginLinkButton = false;
			boolean lineLinked = false;

			PropertyReference pointPropRef = toolInstance_.getProperty(portname);
			Port1 pointPort = (Port1)pointPropRef.getProperty();

			if (pointPort.isPatched())
			{
				lineLinked = true;

				if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
				{
					Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
					Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

					try
					{
						sourceToolInstance.getProperty("Tool Origin");
					}
					catch (Exception ex)
					{
						lineValidToolOriginSource = false;
					}
				}
			}

			// Example: with the line unpatched, lineLinked is false and the toggle is enabled;
			// with it patched to a tool that has "Tool Origin", both flags stay true and the
			// toggle is disabled.
			if (!lineValidToolOriginSource || !lineLinked)
			{
				enableOriginLinkButton = true;
			}
			patchOriginButton_.setEnabled(enableOriginLinkButton);

			if (originPort != null)
			{
				// The unpatch button needs both a usable patch toggle and an existing origin
				// patch.
				unPatchOriginButton_.setEnabled(enableOriginLinkButton && originPort.isPatched());
			}
			else
			{
				unPatchOriginButton_.setEnabled(false);
			}
		}

		/**
		 * Same display as showLineToolOriginValues, but for the origin the point follows: "Point
		 * Origin" when the source is 1, otherwise "Tool Origin". Enabling the point patch toggle
		 * also requires the source to be 1, so the toggle stays disabled while the point follows
		 * the tool origin.
		 */
		private void showPointOriginValues()
		{
			Port1 originPort = null;

			try
			{
				// Get the "Point Origin" or "Tool Origin" port
				String originPortName = "Point Origin";

				// This call also sets the point-origin label text.
				if (!isPointOriginSourceUsePoint())
				{
					originPortName = "Tool Origin";
				}
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				originPort = (Port1)originPropRef.getProperty();

				if (originPort.isPatched())
				{
					pointOriginPatchSource_.setText("[" + originPort.getPatchSource().getLocalizedPortAddress() + "]");
					pointOriginPatchSource_.setCaretPosition(0);
					pointOriginXValue_.setForeground(Color.BLUE);
					pointOriginYValue_.setForeground(Color.BLUE);
					pointOriginAngleValue_.setForeground(Color.BLUE);
				}
				else
				{
					pointOriginPatchSource_.setText(null);
					pointOriginXValue_.setForeground(Color.GRAY);
					pointOriginYValue_.setForeground(Color.GRAY);
					pointOriginAngleValue_.setForeground(Color.GRAY);
				}

				VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
				WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
				String textValue = setupPanel_.formatReal(wtOrigin.getPoint().getX());
				pointOriginXValue_.setText(textValue);
				textValue = setupPanel_.formatReal(wtOrigin.getPoint().getY());
				pointOriginYValue_.setText(textValue);
				VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
				double radians = vtAngle.getAsDouble();
				double degrees = Math.toDegrees(radians);
				textValue = setupPanel_.formatReal(degrees);
				pointOriginAngleValue_.setText(textValue + "\u00b0");

				setupPanel_.imagePanel_.updateROIs();
			}
			catch (Exception ex)
			{
				pointOriginXValue_.setText(null);
				pointOriginYValue_.setText(null);
				pointOriginAngleValue_.setText(null);
				pointOriginPatchSource_.setText(null);
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			boolean pointValidToolOriginSource = true;
			boolean enableOriginLinkButton = false;
			boolean pointLinked = false;

			PropertyReference pointPropRef = toolInstance_.getProperty("Point");
			Port1 pointPort = (Port1)pointPropRef.getProperty();

			if (pointPort.isPatched())
			{
				pointLinked = true;

				if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
				{
					Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
					Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

					try
					{
						sourceToolInstance.getProperty("Tool Origin");
					}
					catch (Exception ex)
					{
						pointValidToolOriginSource = false;
					}
				}
			}
			// Read again here, which relabels once more and uses the current source value for the
			// enable decision.
			boolean usingPoint = isPointOriginSourceUsePoint();

			if ((!pointValidToolOriginSource || !pointLinked) && usingPoint)
			{
				enableOriginLinkButton = true;
			}
			pointPatchOriginButton_.setEnabled(enableOriginLinkButton);

			if (originPort != null)
			{
				pointUnPatchOriginButton_.setEnabled(enableOriginLinkButton && originPort.isPatched());
			}
			else
			{
				pointUnPatchOriginButton_.setEnabled(false);
			}
		}

		/**
		 * Runs after a line port is patched. It links "Tool Origin" to the source tool's "Tool
		 * Origin", or, for an "RWC"-named source, resets it to zero and unpatches it. It always
		 * finishes by refreshing the tool-origin view for that line port, even after an error.
		 */
		private void updateLineOrigin(String portname)
		{
			try
			{
				String propName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(propName);
				Port1 originPort = (Port1)originPropRef.getProperty();

				PropertyReference inputPropRef = toolInstance_.getProperty(portname);
				Port1 inputPort = (Port1)inputPropRef.getProperty();

				// Nothing changes when the line port is not patched; only the display is
				// refreshed.
				if (inputPort.isPatched())
				{
					if (inputPort.getPatchSource().getPortName().indexOf("RWC") == -1)
					{
						Port1 sourceToolPort = ((VTPortAddress)inputPort.getPatchSource().getReference().getElement()).getPort();
						Runnable1 sourceToolInstance = sourceToolPort.getRunnable();

						try
						{
							PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
							Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
							Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
							originPort.setPatchSource(sourcePortReference);
							updatePointROI();
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						// Zeroing before removing the patch ensures the origin no longer carries a
						// value taken from the old source.
						WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
						VTOrigin vtValue = new VTOrigin(wtOrigin);

						originPort.setValue(vtValue);
						originPort.setPatchSource(null);

						updatePointROI();
					}
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
			// Outside the try block, so the red box and its buttons are refreshed whatever
			// happened above.
			showLineToolOriginValues(portname);
		}

		/**
		 * Ignored while a point or line patch runs. A second press during an origin patch quits
		 * it, still sending the completion notification. Otherwise it targets "Tool Origin",
		 * disables every link and unlink button so no other patch can start, records the port and
		 * fires a type 0 start notification. Exceptions are swallowed.
		 */
		private void handleLinkOriginButton()
		{
			try
			{
				if (!isPatchingPoint_ && !isPatchingLine_)
				{
					if (isPatchingOrigin_)
					{
						quitPatchingOrigin(false);
					}
					else
					{
						setupPanel_.patchPropName_ = "Tool Origin";
						setupPanel_.patchValueType_ = VDIValueType.getTypeFor(16);

						PropertyReference originPropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
						isPatchingOrigin_ = true;
						// All six link buttons are disabled here; quitPatchingOrigin or
						// patchingComplete restores them through the link panels' refresh.
						linkPanelPoint_.getLinkButton().setEnabled(false);
						linkPanelPoint_.getUnLinkButton().setEnabled(false);
						linkPanelLineOrigin_.getLinkButton().setEnabled(false);
						linkPanelLineOrigin_.getUnLinkButton().setEnabled(false);
						linkPanelLineSegment_.getLinkButton().setEnabled(false);
						linkPanelLineSegment_.getUnLinkButton().setEnabled(false);
						unPatchOriginButton_.setEnabled(false);
						portBeingPatched_ = (Port1)originPropRef.getProperty();

						setupNotifier_.fireNotification(0, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		// Invoked on Patch->Escape and patching complete
		private void quitPatchingOrigin(boolean cancelling)
		{
			// Clears the patch state before notifying, so listeners reacting to the type 1
			// notification already see no origin patch in progress. With cancelling true the
			// notification is skipped. The link panels, the tool-origin view for the current line
			// type and the ROIs are refreshed in both cases.
			isPatchingOrigin_ = false;
			portBeingPatched_ = null;

			if (!cancelling)
			{
				try
				{
					setupNotifier_.fireNotification(1, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
				}
				catch (Exception e)
				{
					System.out.println("Unlink Origin error:" + e.getMessage());
				}
			}

			linkPanelPoint_.refresh();
			linkPanelLineOrigin_.refresh();
			linkPanelLineSegment_.refresh();

			if (lineTypeCombo_.getSelectedIndex() == 0)
			{
				showLineToolOriginValues("Line Segment Line");
			}
			else
			{
				showLineToolOriginValues("Line");
			}
			updateROIs(true);
		}

		// Invoked on Unlink button pressed
		private void handleUnlinkOriginButton()
		{
			// Acts only when no point, line or origin patch is running. A non-zero "Tool Origin"
			// asks for confirmation, and on Yes the zero origin is announced with a type 6
			// notification before it is written. The patch source is removed whatever the answer,
			// the views and link panels are refreshed, the values turn grey and a type 2
			// notification is sent. Exceptions are swallowed.
			try
			{
				if (!isPatchingPoint_ && !isPatchingLine_ && !isPatchingOrigin_)
				{
					// Set the link source to nil
					String propName = "Tool Origin";
					PropertyReference originPropRef = toolInstance_.getProperty(propName);
					Port1 originPort = (Port1)originPropRef.getProperty();

					VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
					WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();
					boolean zeroOrigin = false;

					// Display warning message if Origin is not at zero
					if (wtValueCurr.getAngle() == 0.0 && wtValueCurr.getPoint().getX() == 0.0 && wtValueCurr.getPoint().getY() == 0.0)
					{
						zeroOrigin = true;
					}

					if (!zeroOrigin)
					{
						int option = javax.swing.JOptionPane.showConfirmDialog(this, Localizer.getString("Tool_Setup_Unpatch_Origin_Msg"), "",
								javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);

						if (option == javax.swing.JOptionPane.YES_OPTION)
						{
							WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
							// eventOccurred marks type 6 as handled, so this announcement does not
							// reach the base class.
							setupNotifier_.fireNotification(6, setupPanel_, wtOrigin);

							VTOrigin vtValue = new VTOrigin(wtOrigin);
							originPort.setValue(vtValue);

							updatePointROI();
						}
					}
					// The unpatch happens even when the user answered No, keeping the current
					// non-zero value as a local origin.
					originPort.setPatchSource(null);

					if (lineTypeCombo_.getSelectedIndex() == 0)
					{
						showLineToolOriginValues("Line Segment Line");
					}
					else
					{
						showLineToolOriginValues("Line");
					}

					linkPanelPoint_.refresh();
					linkPanelLineOrigin_.refresh();
					linkPanelLineSegment_.refresh();
					unPatchOriginButton_.setEnabled(false);
					originXValue_.setForeground(Color.GRAY);
					originYValue_.setForeground(Color.GRAY);
					originAngleValue_.setForeground(Color.GRAY);
					ValueType type = VDIValueType.getTypeFor(16);
					// Fire unpatch event to container
					setupNotifier_.fireNotification(2, toolInstance_, propName, type);
				}
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Applies the combo's line type. Index 0 switches to the segment layout, reads the segment
		 * and gives the box a green border. Any other index switches to the origin layout, reads
		 * the line origin and gives an orange border. The border colours match the colours of the
		 * corresponding image ROIs. The ROIs are then re-shown.
		 */
		private void updateLineTypeState()
		{
			if (lineTypeCombo_.getSelectedIndex() == 0)
			{
				layoutLinkLineCoordinates(false);
				getLineSegmentValue();
				showLineToolOriginValues("Line Segment Line");
				pointsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), Localizer
						.getString("PLM_Setup_Line_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0)));
			}
			else
			{
				layoutLinkLineCoordinates(true);
				getLineOriginValue();
				showLineToolOriginValues("Line");
				pointsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer
						.getString("PLM_Setup_Line_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0)));
			}

			updateROIs(true);
		}

		/**
		 * Decides the point-origin box's border colour and whether the cyan ROI is drawn. A zero
		 * "Point Origin" gives a cyan border with the ROI hidden. A non-zero value equal to "Tool
		 * Origin" gives red, hidden. A different value with source 1 gives cyan with the ROI
		 * shown. A different value with any other source gives red, hidden. A read failure leaves
		 * both flags false and falls into the cyan, hidden case.
		 */
		public void showPointOriginROI()
		{
			boolean pointOriginNotZero = false;
			boolean sameAsToolOrigin = false;
			boolean showPointTwoOrigin = false;
			BaseImagePanel.PortROI portROI;

			try
			{
				String originPortName = "Point Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);

				if (originPropRef != null)
				{
					Port1 originPort = (Port1)originPropRef.getProperty();
					VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

					// The tool origin is compared only when the point origin is non-zero; a zero
					// point origin is never drawn.
					if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
					{
						originPropRef = toolInstance_.getProperty("Tool Origin");
						pointOriginNotZero = true;

						if (originPropRef != null)
						{
							Port1 tooloriginPort = (Port1)originPropRef.getProperty();
							VTOrigin vtToolOrigin = (VTOrigin)tooloriginPort.getValue();
							WTOrigin wtToolOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();

							if (wtToolOrigin.equals(wtOrigin))
							{
								sameAsToolOrigin = true;
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// Red borders mark the cases where the point effectively uses the tool origin,
			// matching the red tool-origin ROI.
			if (pointOriginNotZero)
			{
				if (sameAsToolOrigin)
				{
					pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED), Localizer
							.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
				}
				else
				{
					if (isPointOriginSourceUsePoint())
					{
						pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN),
								Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
						showPointTwoOrigin = true;
					}
					else
					{
						pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED), Localizer
								.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
					}
				}
			}
			else
			{
				pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN), Localizer
						.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP, borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
			}

			// Only the case with a distinct point origin that the point actually uses shows the
			// cyan ROI.
			portROI = setupPanel_.imagePanel_.getPortROI("Point Origin");

			if (portROI != null)
			{
				portROI.setVisible(showPointTwoOrigin);
			}
		}
	}

	// PassFail Panel: handles train and tolerance setting
	public class PLMPassFailPanel extends JPanel implements iToolSetupCard
	{
		/**
		 * Widgets bound to tool ports: status to "In Tolerance", tolerance fields to "Tolerance",
		 * measurement to "Distance", train distance to "Scale Factor Train Distance" and scale
		 * factor to "Scale Factor".
		 */
		PassFailLabel passFailStatus_;
		PatchableToleranceFields toleranceFields_;
		PatchableRealTextField measurementValue_;
		PatchableRealTextField enterTrainDistanceText_;
		PatchableRealTextField scaleFactorText_;
		JButton trainButton_;
		JButton resetScaleFactorButton_;
		private double trainDistance_ = 0.0;
		private double minTrainDistance_ = 0.0;
		private double maxTrainDistance_ = 0.0;

		/**
		 * This class declares no setupPanel_ field, so the assignment sets the enclosing
		 * PtToLineMeasSetup's setupPanel_ while the owning panel is still being constructed. That
		 * is why the code here casts setupPanel_ to PLMeasSetupPanel to reach initializing_ and
		 * pointsPanel_.
		 */
		public PLMPassFailPanel(Runnable1 tool, PLMeasSetupPanel setupPanel)
		{
			int precision_ = 1;
			setupPanel_ = setupPanel;
			createPanels(tool);
		}

		// Enter Panel: Called the first time the Pass/Fail panel is activated.
		@Override
		public void enterPanel()
		{
			readToolInputs();
			readToolOutputs();
		}

		@Override
		public void exitPanel()
		{
		}

		// Enter Card Panel: Called each time the Pass/Fail panel is activated.
		@Override
		public void enterCardPanel()
		{
			// The tool runs first so the status and measurement reflect current inputs. The ROIs
			// are then reset and shown for this card even if the run failed.
			try
			{
				runTool();
				readToolInputs();
				readToolOutputs();
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
			// Clearing first drops the selection and visibility left by the ROI card, where line
			// ROIs may have been editable.
			updateROIs(false);
			updateROIs(true);
		}

		@Override
		public void exitCardPanel()
		{
			// Hides every port ROI and the point marker, so nothing from this card stays drawn on
			// the next card.
			updateROIs(false);
		}

		public void imageChanged()
		{
		}

		@Override
		public void imageChanged(int toolExecutionState)
		{
			// The image change only affects results, so outputs and ROIs are refreshed while
			// inputs are left alone.
			readToolOutputs();
			updateROIs(true);
		}

		@Override
		public void setToolInstance(Runnable1 toolInstance)
		{
			// Rebinds every port-bound widget of this card to the new tool instance.
			passFailStatus_.setToolInstance(toolInstance);
			toleranceFields_.setToolInstance(toolInstance);
			measurementValue_.setToolInstance(toolInstance);
			enterTrainDistanceText_.setToolInstance(toolInstance);
			scaleFactorText_.setToolInstance(toolInstance);
		}

		private void createPanels(Runnable1 tool)
		{
			// Stacks three rows: pass/fail status with the measured distance, the train distance
			// with scale factor and Train/Reset buttons, and the tolerance fields.
			JPanel passFailPanel = createPassFailPanel();
			JPanel scaleFactorPanel = createScaleFactorPanel();
			JPanel tolPanel = createTolerancePanel();

			setBorder(new EmptyBorder(-5, 0, -5, 7));
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			add(passFailPanel);
			add(scaleFactorPanel);
			add(tolPanel);
		}

		private JPanel createPassFailPanel()
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			passFailLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));

			if (!ToolSetupSupport.useSystemFont())
			{
				passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			// The label reads the "In Tolerance" output; readToolOutputs asks it whether the tool
			// passed.
			passFailStatus_ = new PassFailLabel(toolInstance_, "In Tolerance");
			passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

			if (!ToolSetupSupport.useSystemFont())
			{
				passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(55, 18));
			}
			else
			{
				passFailStatus_.setPreferredSize(new Dimension(80, passFailStatus_.getPreferredSize().height));
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());

			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add(passFailStatus_,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -3, -7, 0));

			JPanel measPanel = createMeasValuePanel();
			passFailPanel.add(Box.createHorizontalStrut(5));
			passFailPanel.add(measPanel);
			return passFailPanel;
		}

		/**
		 * Builds the train and scale row: an editable train distance, a read-only scale factor
		 * shown with LOCAL_SF_PATTERN, and the Train and Reset buttons.
		 */
		private JPanel createScaleFactorPanel()
		{
			Font borderFont = getFont();

			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			JPanel trainScalePanel = new JPanel();
			((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
			trainScalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));

			JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));

			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
			trainScalePanel.add(enterTrainDistanceLabel);

			enterTrainDistanceText_ = new PatchableRealTextField(toolInstance_, "Scale Factor Train Distance");
			enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);

			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceText_.setPreferredSize(new Dimension(60, 20));
			}
			else
			{
				enterTrainDistanceText_.setPreferredSize(new Dimension(60, enterTrainDistanceText_.getPreferredSize().height));
			}
			enterTrainDistanceText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The cast reaches initializing_ through the outer setupPanel_. Both Enter and
					// focus loss are blocked during initialization.
					if (!((PLMeasSetupPanel)setupPanel_).initializing_)
					{
						setTrainDistance();
					}
				}
			});

			enterTrainDistanceText_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					if (!((PLMeasSetupPanel)setupPanel_).initializing_)
					{
						setTrainDistance();
					}
				}
			});
			trainScalePanel.add(enterTrainDistanceText_);
			trainScalePanel.add(Box.createHorizontalStrut(1));

			JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));

			if (!ToolSetupSupport.useSystemFont())
			{
				scaleFactorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
			trainScalePanel.add(scaleFactorLabel);
			scaleFactorText_ = new PatchableRealTextField(toolInstance_, "Scale Factor");
			// The scale factor cannot be typed into; it changes through training or
			// resetTrainDistance.
			scaleFactorText_.setEditable(false);
			scaleFactorText_.setBorder(new EmptyBorder(0, 0, 0, 0));
			scaleFactorText_.setBackground(getBackground());
			scaleFactorText_.setHorizontalAlignment(SwingConstants.LEFT);
			scaleFactorText_.setMatchPattern(LOCAL_SF_PATTERN);

			if (!ToolSetupSupport.useSystemFont())
			{
				scaleFactorText_.setFont(BaseSetupPanel.PLAIN_FONT);
				scaleFactorText_.setPreferredSize(new Dimension(55, 20));
			}
			else
			{
				scaleFactorText_.setPreferredSize(new Dimension(60, enterTrainDistanceText_.getPreferredSize().height));
			}
			trainScalePanel.add(scaleFactorText_);

			trainButton_ = new JButton(Localizer.getString("Train"));
			trainButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Train_Tooltip"));

			if (!ToolSetupSupport.useSystemFont())
			{
				trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension(53, 20));
			}
			trainButton_.setMargin(new Insets(5, 5, 5, 5));

			trainButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleTrain();
				}
			});
			trainScalePanel.add(trainButton_);

			resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
			resetScaleFactorButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Reset_SF_Tooltip"));

			if (!ToolSetupSupport.useSystemFont())
			{
				resetScaleFactorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				resetScaleFactorButton_.setPreferredSize(new Dimension(53, 20));
			}
			resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));

			resetScaleFactorButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetTrainDistance();
				}
			});
			trainScalePanel.add(resetScaleFactorButton_);

			return trainScalePanel;
		}

		/**
		 * Builds the tolerance row from one PatchableToleranceFields bound to "Tolerance", which
		 * supplies the minus, nominal and plus fields laid out in that order.
		 */
		private JPanel createTolerancePanel()
		{
			Font borderFont = getFont();

			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			JPanel tolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
					.getString("PPM_Setup_Meas_Tolerance"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 5, 0));
			tolPanel.setBorder(border);
			JLabel minusLabel = new JLabel(Localizer.getString("Minus") + ":");
			minusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			minusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Minus_Tooltip"));
			JLabel plusLabel = new JLabel(Localizer.getString("Plus") + ":");
			plusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			plusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Plus_Tooltip"));
			JLabel nomLabel = new JLabel(Localizer.getString("Nominal") + ":");
			nomLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			nomLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Nominal_Tooltip"));
			toleranceFields_ = new PatchableToleranceFields(toolInstance_, "Tolerance");
			toleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);

			if (!ToolSetupSupport.useSystemFont())
			{
				toleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
				minusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				plusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				nomLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				toleranceFields_.setPreferredSize(new Dimension(70, 20));
			}
			else
			{
				toleranceFields_.setPreferredSize(new Dimension(70, toleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			// Enter is ignored during initialization, but focus loss always calls
			// handleToleranceChange.
			toleranceFields_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!((PLMeasSetupPanel)setupPanel_).initializing_)
					{
						handleToleranceChange();
					}
				}
			});

			toleranceFields_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					handleToleranceChange();
				}
			});
			tolPanel.add(minusLabel);
			tolPanel.add(toleranceFields_.getMinusTextField());
			tolPanel.add(Box.createHorizontalStrut(20));
			tolPanel.add(nomLabel);
			tolPanel.add(toleranceFields_.getNominalTextField());
			tolPanel.add(Box.createHorizontalStrut(20));
			tolPanel.add(plusLabel);
			tolPanel.add(toleranceFields_.getPlusTextField());
			return tolPanel;
		}

		/**
		 * Shows the "Distance" output as borderless text on the panel background, so it reads as a
		 * label instead of an input.
		 */
		private JPanel createMeasValuePanel()
		{
			JPanel measPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel measLabel = new JLabel(Localizer.getString("PPM_Setup_Meas_Length_Label") + ":");
			measLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Length_Tooltip"));
			measurementValue_ = new PatchableRealTextField(toolInstance_, "Distance");
			measurementValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
			measurementValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			measurementValue_.setHorizontalAlignment(SwingConstants.LEFT);

			if (!ToolSetupSupport.useSystemFont())
			{
				measLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				measurementValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				measurementValue_.setPreferredSize(new Dimension(55, 18));
			}
			measPanel.add(measLabel);
			measPanel.add(measurementValue_);
			measPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			return measPanel;
		}

		/**
		 * Reloads the train distance, scale factor and tolerances from the tool. The tolerance
		 * fields are re-enabled before their refresh, and the scale factor background is reset to
		 * match the panel.
		 */
		private void readToolInputs()
		{
			try
			{
				enterTrainDistanceText_.refresh();
				scaleFactorText_.refresh();
				scaleFactorText_.setBackground(getBackground());
				toleranceFields_.setEnabled(true);
				toleranceFields_.refresh();
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Refreshes status and distance, redraws ROIs, then colours the output segment ROI green
		 * when the tool passed and red otherwise.
		 */
		private void readToolOutputs()
		{
			try
			{
				passFailStatus_.refresh();
				measurementValue_.refresh();
				setupPanel_.imagePanel_.updateROIs();
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");

				if (portROI != null)
				{
					// Colour tracks pass/fail on this card, overriding the blue that the ROI card
					// gives the segment.
					if (passFailStatus_.passed())
					{
						portROI.setColor(Color.GREEN);
					}
					else
					{
						portROI.setColor(Color.RED);
					}
				}
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * With false, all port ROIs are deselected and hidden. With true, the tool origin is shown
		 * when non-zero, the line ROI for the current type is shown read-only, and the output
		 * segment is shown read-only. Unlike the ROI card, the magenta point marker is hidden here
		 * for both values of bShow.
		 */
		public void updateROIs(boolean bShow)
		{
			BaseImagePanel.PortROI portROI = null;

			if (!bShow)
			{
				for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
				{
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
					portROI.getROI().setSelected(false);
					portROI.setVisible(false);
				}
			}
			else
			{
				portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");

				if (portROI != null)
				{
					portROI.setVisible(((PLMeasSetupPanel)setupPanel_).showToolOriginValue());
				}
				// Line Type being used
				if (((PLMeasSetupPanel)setupPanel_).pointsPanel_.lineTypeCombo_.getSelectedIndex() == 0)
				{
					// Combo index 0 means segment mode, so the green segment ROI is shown here;
					// otherwise the orange Line ROI is.
					portROI = setupPanel_.imagePanel_.getPortROI("Line Segment Line");

					if (portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(false);
						portROI.setColor(Color.GREEN);
					}
				}
				else
				{
					portROI = setupPanel_.imagePanel_.getPortROI("Line");

					if (portROI != null)
					{
						portROI.setVisible(true);
						portROI.setEditable(false);
						portROI.setColor(Color.ORANGE);
					}
				}
				portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");

				if (portROI != null)
				{
					portROI.setVisible(true);
					portROI.setEditable(false);
				}
			}
			((PLMeasSetupPanel)setupPanel_).pointRoi_.setVisible(false);
		}

		/**
		 * writeToDevice returns whether the typed tolerances were accepted. An accepted entry
		 * reruns the tool and refreshes the status. A rejected one reloads the fields from the
		 * port, discarding the typed text.
		 */
		private void handleToleranceChange()
		{
			try
			{
				boolean bValid = toleranceFields_.writeToDevice();

				if (bValid)
				{
					runTool();
					readToolOutputs();
				}
				else
				{
					toleranceFields_.refresh();
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * The guard is repeated inside, so calls from any path skip during initialization.
		 * Otherwise it writes the distance, reruns the tool and refreshes results and ROIs.
		 */
		private void setTrainDistance()
		{
			try
			{
				if (!((PLMeasSetupPanel)setupPanel_).initializing_)
				{
					enterTrainDistanceText_.writeToDevice();
					runTool();
					readToolOutputs();
					setupPanel_.imagePanel_.updateROIs();
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Writes a train distance of 0 and a scale factor of "1.0" back to the tool. The tool is
		 * not rerun here, so displayed results change on the next run.
		 */
		private void resetTrainDistance()
		{
			try
			{
				enterTrainDistanceText_.setText(setupPanel_.formatReal(0.0));
				enterTrainDistanceText_.writeToDevice();
				trainDistance_ = 0.0;
				scaleFactorText_.setText("1.0");
				scaleFactorText_.writeToDevice();
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Asks the tool to train, then reloads inputs and outputs, since training can change the
		 * scale factor. A tool that is not a TrainableTool1 fails the cast, and the exception is
		 * shown as an error.
		 */
		private void handleTrain()
		{
			try
			{
				Tool1 tool = (Tool1)toolInstance_;
				((TrainableTool1)tool).train();

				readToolInputs();
				readToolOutputs();
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}
	}

	// Constructor
	protected PtToLineMeasSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The base constructor runs first so toolInstance_ and setupNotifier_ exist before the
		// panel and its cards, which bind to them while being built.
		super(tool, setupNotifier);
		setupPanel_ = new PLMeasSetupPanel(tool, setupNotifier);
	}

	/**
	 * Specifies the outputs.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		// Declares the three outputs shown on the display card and adds the success port. The
		// final 2 on "Line Segment" is passed to addPort as given.
		toolOutput.addPort("Distance", DataType.kReal, false);
		toolOutput.addPort("In Tolerance", DataType.kBoolean, false);
		toolOutput.addPort("Line Segment", DataType.kLineSegment, false, 2);
		toolOutput.setHasSuccessPort(true);

		return toolOutput;
	}

	@Override
	void enterToolSetup()
	{
		// A fresh chunk is filled from the tool before the panel is touched, so the saved ordinals
		// are available below.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		// Cards that need an image are enabled only when a valid image is present; otherwise the
		// first card is selected instead of the saved one.
		boolean validImage = isValidImageInPort();
		((PLMeasSetupPanel)setupPanel_).enableRadioButtons(validImage);

		if (validImage)
		{
			((PLMeasSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		}
		else
		{
			((PLMeasSetupPanel)setupPanel_).setSetupOrdinal(0);
		}
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		// The base entry runs last, after the card and info tab are positioned.
		super.enterToolSetup();
	}

	@Override
	void exitToolSetup()
	{
		// The base exit runs first; then the current card and info tab are stored in the chunk and
		// the chunk is written back to the tool.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((PLMeasSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	// Handle patching events for the input ports here.
	@Override
	public void eventOccurred(SetupEvent event)
	{
		// Dispatches container events by type; anything left with handled false also goes to the
		// base class. Type 0 reacts to a patch start, 1 to a patch ending, 2 to an unpatch, 6 is
		// swallowed and 16 cancels an origin patch.
		PLMeasSetupPanel setupPanel = (PLMeasSetupPanel)setupPanel_;
		boolean handled = false;

		switch (event.getType())
		{
			// Patch start. The branch for each port disables the widgets that could change that
			// port while it is patched. handled stays false here, so the base class also receives
			// every type 0 event.
			case 0:
			{
				String portName = (String)event.getData();

				// Origin Patching
				if (portName.equals("Tool Origin") || portName.equals("Point Origin"))
				{
					// An origin patch locks the tab and line-type selection and the coordinate
					// fields of the visible tab.
					isPatchingOrigin_ = true;
					setupPanel_.patchPropName_ = portName;
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(false);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(false);

					if (setupPanel.pointsPanel_.pointTabbedPane_.getSelectedIndex() == 1)
					{
						setupPanel.pointsPanel_.pointXValue_.setEnabled(false);
						setupPanel.pointsPanel_.pointYValue_.setEnabled(false);
					}
					else
					{
						setupPanel.pointsPanel_.lineXValue_.setEnabled(false);
						setupPanel.pointsPanel_.lineYValue_.setEnabled(false);
						setupPanel.pointsPanel_.lineAngleValue_.setEnabled(false);
						setupPanel.pointsPanel_.lineX1Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineY1Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineX2Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineY2Value_.setEnabled(false);
					}
					break;
				}
				else if (portName.equals("Point"))
				{
					// Recording portBeingPatched_ and its type here lets later completion handling
					// find the port that started the patch.
					isPatchingPoint_ = true;
					setupPanel_.patchPropName_ = portName;
					PropertyReference imagePropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
					portBeingPatched_ = (Port1)imagePropRef.getProperty();
					setupPanel_.patchValueType_ = portBeingPatched_.getType();
					setupPanel.pointsPanel_.pointUnPatchOriginButton_.setEnabled(false);
					setupPanel.pointsPanel_.pointPatchOriginButton_.setEnabled(false);
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(false);
					setupPanel.pointsPanel_.pointXValue_.setEnabled(false);
					setupPanel.pointsPanel_.pointYValue_.setEnabled(false);
				}
				else if (portName.equals("Line") || portName.equals("Line Segment Line"))
				{
					// Line patches reuse isPatchingPoint_, so one flag blocks origin patching for
					// both point and line patches.
					isPatchingPoint_ = true;
					setupPanel_.patchPropName_ = portName;
					PropertyReference imagePropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
					portBeingPatched_ = (Port1)imagePropRef.getProperty();
					setupPanel_.patchValueType_ = portBeingPatched_.getType();
					setupPanel.pointsPanel_.unPatchOriginButton_.setEnabled(false);
					setupPanel.pointsPanel_.patchOriginButton_.setEnabled(false);
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(false);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(false);

					if (portName.equals("Line"))
					{
						setupPanel.pointsPanel_.lineXValue_.setEnabled(false);
						setupPanel.pointsPanel_.lineYValue_.setEnabled(false);
						setupPanel.pointsPanel_.lineAngleValue_.setEnabled(false);
					}
					else
					{
						setupPanel.pointsPanel_.lineX1Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineY1Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineX2Value_.setEnabled(false);
						setupPanel.pointsPanel_.lineY2Value_.setEnabled(false);
					}
				}
				break;
			}
			// Patch end. Each branch sets handled only when its steps finish without an exception,
			// because the break sits inside the try. A failure skips the rest of the branch and
			// the event falls through to the base class.
			case 1:
			{
				String portName = (String)event.getData();

				// A newly patched image enables the cards only if it is valid. A still-invalid
				// image does not disable them here; that happens in the type 2 branch.
				if (portName.equals("Input Image"))
				{
					// Set the "Image View" radio button.
					boolean imageOK = isValidImageInPort();

					if (imageOK)
					{
						setupPanel.enableRadioButtons(true);
					}
					handled = true;
					break;
				}
				else if (portName.equals("Tool Origin") || portName.equals("Point Origin"))
				{
					// Unlocking happens before the tool runs, so the tab and combo are usable even
					// if the run fails.
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(true);

					try
					{
						runTool();

						if (setupPanel.pointsPanel_.pointTabbedPane_.getSelectedIndex() == 1)
						{
							setupPanel.pointsPanel_.getPointValue();
						}
						else
						{
							setupPanel.pointsPanel_.getLineOriginValue();
							setupPanel.pointsPanel_.getLineSegmentValue();
						}
						// The flag is cleared only after a successful refresh; an exception leaves
						// it set.
						isPatchingOrigin_ = false;
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				else if (portName.equals("Point"))
				{
					// Order matters: the new point is read first, the point origin is then tied to
					// its source, the tool runs, and the views refresh last from the result.
					isPatchingPoint_ = false;
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(true);

					try
					{
						setupPanel.pointsPanel_.getPointValue();
						setupPanel.pointsPanel_.updatePointOrigin();
						runTool();
						setupPanel.pointsPanel_.showPointOriginValues();
						setupPanel.pointsPanel_.linkPanelPoint_.refresh();
						setupPanel.pointsPanel_.updateROIs(true);
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				else if (portName.equals("Line"))
				{
					// updateLineOrigin ties "Tool Origin" to the new line source before the tool
					// runs, so the run uses the inherited origin.
					isPatchingPoint_ = false;
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(true);

					try
					{
						setupPanel.pointsPanel_.getLineOriginValue();
						setupPanel.pointsPanel_.updateLineOrigin(portName);
						runTool();
						setupPanel.pointsPanel_.showLineToolOriginValues("Line");
						setupPanel.pointsPanel_.linkPanelLineOrigin_.refresh();
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				else if (portName.equals("Line Segment Line"))
				{
					isPatchingPoint_ = false;
					setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
					setupPanel.pointsPanel_.lineTypeCombo_.setEnabled(true);

					try
					{
						setupPanel.pointsPanel_.getLineSegmentValue();
						setupPanel.pointsPanel_.updateLineOrigin(portName);
						runTool();
						setupPanel.pointsPanel_.showLineToolOriginValues("Line Segment Line");
						setupPanel.pointsPanel_.linkPanelLineSegment_.refresh();
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				// All branches that break early or fall out end here; handled decides whether the
				// base class also sees the event.
				break;
			}
			// Unpatch. An image that is no longer valid disables the image-dependent cards. Origin
			// unpatches rerun the tool and redraw ROIs. Point and line unpatches re-read the now
			// local values and refresh the origin views.
			case 2:
			{
				String portName = (String)event.getData();

				if (portName.equals("Input Image"))
				{
					// Set the "Image View" radio button.
					if (!isValidImageInPort())
					{
						setupPanel.enableRadioButtons(false);
					}
					handled = true;
					break;
				}
				else if (portName.equals("Tool Origin") || portName.equals("Point Origin"))
				{
					runTool();
					setupPanel.pointsPanel_.updateROIs(true);
					handled = true;
					break;
				}
				else if (portName.equals("Point"))
				{
					try
					{
						setupPanel.pointsPanel_.getPointValue();
						setupPanel.pointsPanel_.showPointOriginValues();
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				else if (portName.equals("Line"))
				{
					try
					{
						setupPanel.pointsPanel_.getLineOriginValue();
						setupPanel.pointsPanel_.showLineToolOriginValues("Line");
						handled = true;
						break;
					}
					catch (Exception e)
					{
					}
				}
				else if (portName.equals("Line Segment Line"))
				{
					try
					{
						setupPanel.pointsPanel_.getLineSegmentValue();
						setupPanel.pointsPanel_.showLineToolOriginValues("Line Segment Line");
						handled = true;
					}
					catch (Exception e)
					{
					}
				}
				break;
			}
			// Origin-change announcements from this setup are consumed here and never reach the
			// base class.
			case 6:
			{
				handled = true;
				break;
			}
			// Cancels whichever origin patch is pending, with cancelling true so no completion
			// notification is sent, and releases its toggle. The point-origin toggle is checked
			// first. handled stays false, so the base class also sees the event.
			case 16:
			{
				if (((PLMeasSetupPanel)setupPanel_).pointsPanel_.pointPatchOriginButton_.isSelected())
				{
					((PLMeasSetupPanel)setupPanel_).pointsPanel_.quitPatchingPointOrigin(true);
					((PLMeasSetupPanel)setupPanel_).pointsPanel_.pointPatchOriginButton_.setSelected(false);
				}
				else if (((PLMeasSetupPanel)setupPanel_).pointsPanel_.patchOriginButton_.isSelected())
				{
					((PLMeasSetupPanel)setupPanel_).pointsPanel_.quitPatchingOrigin(true);
					((PLMeasSetupPanel)setupPanel_).pointsPanel_.patchOriginButton_.setSelected(false);
				}
				break;
			}
		}
		// Every event not marked as handled also reaches the base implementation.
		if (!handled)
		{
			super.eventOccurred(event);
		}
	}

	// Write the Line ROIs origin to the port
	boolean writeLineROItoPort(OriginROI2 roi)
	{
		// Returns false for a null ROI, a missing "Line" property or any exception, and true only
		// after the ROI's origin has been written. updateLine reruns the tool only on true.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Line";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTOrigin wtOriginROI = roi.getOriginExtents();
					VTOrigin vtOriginROI = new VTOrigin(wtOriginROI);
					port.setValue(vtOriginROI);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}

	// Write the Line ROI Line Segment to the port
	boolean writeLineSegmentLineROItoPort(LineROI roi)
	{
		// Same contract as writeLineROItoPort, for the segment extents and the "Line Segment Line"
		// port.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Line Segment Line";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTLineSegment wtLine = roi.getLineExtents();
					VTLineSegment vtLine = new VTLineSegment(wtLine);
					port.setValue(vtLine);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}

	public void runTool()
	{
		// A failed run is reported, but the element refresh and ROI redraw below still happen, so
		// the screen shows whatever state the tool is left in.
		try
		{
			((Tool1)toolInstance_).runAll();
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}
		((Tool1)toolInstance_).refreshElement();
		// Every card that calls runTool gets the ROIs redrawn from the new results without doing
		// it separately.
		setupPanel_.imagePanel_.updateROIs();
	}

	/**
	 * Setup chunk that adds the info tab ordinal to the base chunk string, so the selected info
	 * tab survives closing and reopening setup.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * Stays 0 when a chunk string carries no extra token.
		 */
		protected int infoOrdinal_ = 0;

		@Override
		public String getChunkString()
		{
			// Appends ":" and the info ordinal to the base string; a base string S with
			// infoOrdinal_ 2 becomes S + ":2".
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(infoOrdinal_);
			String customChunkString = chunkString + ":" + infoOrdinal.toString();
			return customChunkString;
		}

		@Override
		protected void create(String chunkString)
		{
			// The base parse runs first and leaves strTok_ and version_ in place for reading the
			// extra field.
			super.create(chunkString);

			// The extra token is read only when version_ equals 1 and a token remains; otherwise
			// infoOrdinal_ keeps its value.
			if ((strTok_ != null) && (version_ == 1))
			{

				if (strTok_.hasMoreTokens())
				{
					// A token that is not an integer makes new Integer throw
					// NumberFormatException, which propagates out of create.
					Integer infoOrdinal = new Integer(strTok_.nextToken().trim());
					infoOrdinal_ = infoOrdinal.intValue();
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
