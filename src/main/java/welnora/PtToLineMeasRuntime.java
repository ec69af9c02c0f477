/*
 * Builds the setup panel for a tool that measures a distance against a line in an image and
 * reports it against a tolerance. The outer runtime only creates a PLMSummaryPanel, which builds
 * its widgets once and binds each to a tool port by name. On entering the panel it loads the input
 * image, then refreshes the widgets from the tool instance. When a new image arrives it refreshes
 * from the supplied map of port values and repositions the ROIs. The port names declared in
 * getToolOutput are the same strings used as field bindings, ROI names and map keys, so they must
 * stay in step.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineROI;
import roieditor.OriginROI2;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.PatchableRealTextField;
import zenriria.PatchableToleranceFields;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public
class PtToLineMeasRuntime extends BaseToolRuntime
{

	/**
	 * Match pattern for the scale factor field. In DecimalFormat syntax it asks for at least one
	 * integer digit and exactly four decimals, so 1.5 reads as 1.5000.
	 */
	private static final String LOCAL_SF_PATTERN = "##0.0000";

	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

	public PtToLineMeasRuntime (Tool1 tool, SetupNotifier setupNotifier)
	{
		super (tool, setupNotifier);
		// Fills the inherited runtimePanel_ slot, so the base runtime shows this summary panel.
		runtimePanel_ = new PLMSummaryPanel (tool, setupNotifier);
	}

	/**
	 * Declares the ports this panel reads, in display order. The last port takes one extra
	 * argument of 2 that the others omit. Every name here is reused verbatim elsewhere: as widget
	 * bindings, as ROI names and, prefixed with fullToolName_, as keys into the port value map.
	 * Renaming a port means changing all of those places.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput ()
	{
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput (40);
		toolOutput.addPort ("Input Image", DataType.kImage, false);
		toolOutput.addPort ("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort ("Tolerance", DataType.kTolerance, false);
		toolOutput.addPort ("Distance", DataType.kReal, false);
		toolOutput.addPort ("In Tolerance", DataType.kBoolean, false);
		toolOutput.addPort ("Line Type", DataType.kInteger, false);
		toolOutput.addPort ("Line", DataType.kOrigin, false);
		toolOutput.addPort ("Line Segment Line", DataType.kLineSegment, false);
		toolOutput.addPort ("Line Segment", DataType.kLineSegment, false, 2);

		return toolOutput;
	}

	public
	class PLMSummaryPanel extends BaseRuntimePanel
	{
		/**
		 * Each of these widgets is bound to one tool port by name when it is built in
		 * createPanels, and is rebound in setToolInstance.
		 */
		PassFailLabel         passFailStatus_;
		PatchableToleranceFields toleranceFields_;
		PatchableRealTextField   measurementValue_;
		PatchableRealTextField   enterTrainDistanceText_;
		PatchableRealTextField   scaleFactorText_;
		JButton               trainButton_;
		JButton               resetScaleFactorButton_;

		// values used for storing training information
		private double trainDistance_ = 0.0;
		private double minTrainDistance_ = 0.0;
		private double maxTrainDistance_ = 0.0;

		public PLMSummaryPanel (Runnable1 tool, SetupNotifier setupNotifier)
		{
			super (tool, setupNotifier);
			// Replaces the base panel's port list with this tool's ports before any widgets are
			// built.
			toolRuntimePorts_ = PtToLineMeasRuntime.getToolOutput ();
			createPanels ();
		}

		public
		void enterPanel ()
		{
			super.enterPanel ();

			// The image is fetched only when the base class reports a valid image in the port;
			// otherwise the image panel keeps whatever it showed before.
			boolean imageOK = isValidImageInPort ();
			if (imageOK)
			{
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty (imagePortName);
					if (imagePropRef != null)
					{
						// Hopefully we now have an image to work with
						Port1 imagePort = (Port1) imagePropRef.getProperty ();
						// Casts the property through Port1, VTImage and WTImage. Any wrong type or
						// null along the way lands in the catch below, so it shows as an error
						// message instead of escaping enterPanel.
						VTImage vtImage = (VTImage) imagePort.getValue ();
						WTImage wtImage = (WTImage) vtImage.getAsWTBase ();
						imagePanel_.updateImage (wtImage);
					}
				}
				catch (Exception ex)
				{
					displayErrorMessage (ex.getMessage ());
				}
			}

			// Show or hide the Tool Origin ROI according to the tool origin setting.
			BaseImagePanel.PortROI portROI = null;
			// The returned ROI is null if "Tool Origin" was never registered, which is why it is
			// checked first.
			portROI = imagePanel_.getPortROI ("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible (showToolOriginValue());
			}

			// Passing null makes both readers refresh from the tool instance itself. updateROIs
			// ignores a null map, so the ROIs are not moved on entry.
			readToolInputs (null);
			readToolOutputs (null);
		}

		/**
		 * Every port-bound widget must be rebound here, otherwise it keeps reading the previous
		 * tool. A new bound field needs a line added here as well.
		 */
		public void setToolInstance (Runnable1 toolInstance)
		{
			super.setToolInstance (toolInstance);
			imagePanel_.setToolInstance (toolInstance);
			passFailStatus_.setToolInstance (toolInstance);
			toleranceFields_.setToolInstance (toolInstance);
			measurementValue_.setToolInstance (toolInstance);
			enterTrainDistanceText_.setToolInstance (toolInstance);
			scaleFactorText_.setToolInstance (toolInstance);
		}

		/**
		 * The train distance and scale factor always refresh from the tool instance. Only the
		 * tolerance fields use the given map, and they fall back to the tool when the map is null.
		 */
		private void readToolInputs (Hashtable portValues)
		{
			try
			{
				// refresh the train distance and scale factor from the tool instance
				enterTrainDistanceText_.refresh ();
				scaleFactorText_.refresh ();

				// update the tolerance field from the tool instance unless one supplied with call to a map of
				// port values.
				toleranceFields_.refresh (portValues);
				// Disabled after every refresh, so the tolerance is shown read-only in this panel.
				toleranceFields_.setEnabled (false);
			}
			catch (Exception e)
			{
				displayErrorMessage (e.getMessage ());
			}
		}

		/**
		 * All three updates share one try block. If the pass/fail refresh throws, the distance and
		 * the ROIs are left unchanged for this round.
		 */
		private void readToolOutputs (Hashtable portValues)
		{
			try
			{
				// update the pass/fail status, the measured distance and the ROIs
				passFailStatus_.refresh (portValues);
				measurementValue_.refresh (portValues);
				updateROIs (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage (e.getMessage ());
			}
		}

		public boolean imageChanged (Hashtable portValues)
		{
			// The widgets are refreshed only when the base class accepts the new image. The same
			// flag is then returned to the caller.
			boolean imageOK = super.imageChanged (portValues);
			if (imageOK == true)
			{
				readToolInputs (portValues);
				readToolOutputs (portValues);
			}
			return imageOK;
		}

		/**
		 * updateROIs
		 * Used to place all ROI elements used by the tool from the fields of the
		 * portValues parameter. Nothing is done if portValues is null.
		 */
		public void updateROIs (Hashtable portValues)
		{
			if (portValues != null)
			{
				new ErrorTypeHolder ();
				WTInteger wtInt;
				WTBoolean wtBoolean;
				WTOrigin wtOrigin;
				WTOrigin wtLineOrigin;
				WTLineSegment wtLine;
				// Defaults to true, so when no "Line Type" value is in the map the line is drawn
				// as an origin marker rather than a segment.
				boolean showLinkOrigin = true;

				// update the ROI display based upon the type of line selected.
				wtInt = (WTInteger) portValues.get (fullToolName_ + "Line Type");
				if (wtInt != null)
				{
					// A Line Type of 0 gives false: the "Line" origin ROI is hidden and the "Line
					// Segment Line" ROI is shown. Any other value, for example 1, does the
					// reverse.
					showLinkOrigin = (wtInt.getVal () != 0);
				}

				// Update the Line Segment ROI.
				String portName = "Line Segment";
				wtLine = (WTLineSegment) portValues.get (fullToolName_ + portName);
				if (wtLine != null)
				{
					// The ROI is looked up under the same name it was registered with in
					// createROIs.
					LineROI lineROI = (LineROI) imagePanel_.getBaseROI (portName);
					if (lineROI != null)
					{
						// The ROI's origin is updated only when the map carries a tool origin;
						// otherwise it keeps its previous origin.
						wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Tool Origin");
						if (wtOrigin != null)
						{
							lineROI.setOrigin (wtOrigin);
						}
						lineROI.setLineExtents (wtLine);
					}
					// Green when the distance is in tolerance, red when it is not. If no "In
					// Tolerance" value is present, the previous color stays.
					wtBoolean = (WTBoolean) portValues.get (fullToolName_ + "In Tolerance");
					if (wtBoolean != null)
					{
						if (wtBoolean.getVal ())
						{
							lineROI.setColor (Color.GREEN);
						}
						else
						{
							lineROI.setColor (Color.RED);
						}
					}
				}

				// Update the Line as an Origin ROI.
				portName = "Line";
				// The same line result arrives in two forms, as an origin on "Line" and as a
				// segment on "Line Segment Line". Both ROIs get updated, and the Line Type flag
				// decides which one is visible.
				wtLineOrigin = (WTOrigin) portValues.get (fullToolName_ + portName);
				if (wtLineOrigin != null)
				{
					OriginROI2 originROI = (OriginROI2) imagePanel_.getBaseROI (portName);
					if (originROI != null)
					{
						wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Tool Origin");
						if (wtOrigin != null)
						{
							originROI.setOrigin (wtOrigin);
						}

						originROI.setOriginExtents (wtLineOrigin);
						// Visibility is set on every update, so a change of Line Type between
						// images swaps which ROI is drawn.
						originROI.setVisible (showLinkOrigin);
					}
				}

				// Update the Line as a Line Segment ROI.
				portName = "Line Segment Line";
				wtLine = (WTLineSegment) portValues.get (fullToolName_ + portName);
				if (wtLine != null)
				{
					LineROI lineROI = (LineROI) imagePanel_.getBaseROI (portName);
					if (lineROI != null)
					{
						wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Tool Origin");
						if (wtOrigin != null)
						{
							lineROI.setOrigin (wtOrigin);
						}

						lineROI.setLineExtents (wtLine);
						// The opposite of the origin ROI's visibility, so exactly one form of the
						// line is shown whenever both ports are present.
						lineROI.setVisible (! showLinkOrigin);
					}
				}
			}
		}

		/**
		 * The order is needed: both halves are set up before ROIs are registered on imagePanel_
		 * and before the widget stack is added to lowerHalf_.
		 */
		private void createPanels ()
		{
			addPanelUpperHalf ();
			addPanelLowerHalf ();
			createROIs ();
			JPanel lowerPanel = createLowerPanels (toolInstance_);
			lowerHalf_.add (lowerPanel);
		}

		/**
		 * Registers one ROI per port name, with its starting color. "Line Segment" is recolored
		 * later by updateROIs according to the tolerance result.
		 */
		private void createROIs()
		{
					//
					// Create the ROI elements used by the tool
					//
					imagePanel_.addROIPortName ("Tool Origin", false, Color.RED);
					imagePanel_.addROIPortName ("Line Segment", false, Color.GREEN);
					imagePanel_.addROIPortName ("Line", false, Color.ORANGE);
					imagePanel_.addROIPortName ("Line Segment Line", false, Color.GREEN);
		}

		/**
		 * Stacks three rows vertically: pass/fail with the distance, then training and scale
		 * factor, then tolerance. The negative EmptyBorder insets pull the content outward to
		 * tighten the spacing.
		 */
		private JPanel createLowerPanels (Runnable1 tool)
		{
			JPanel lowerPanel = new JPanel (new VerticalFlowLayout (0));
			lowerPanel.setBorder (new EmptyBorder (-4, 0, -5, -5));

			JPanel passFailPanel = createPassFailPanel ();
			JPanel scaleFactorPanel = createScaleFactorPanel ();
			JPanel tolPanel = createTolerancePanel ();

			JPanel outerSection = new JPanel ();
			outerSection.setLayout (new VerticalFlowLayout (0));
			outerSection.add (passFailPanel);
			outerSection.add (scaleFactorPanel);
			outerSection.add (tolPanel);
			lowerPanel.add (outerSection);

			outerSection.setBorder (new EmptyBorder (-2, -5, -5, 3));

			return lowerPanel;
		}

		/**
		 * Puts the label and status side by side in one GridBag row, 5 px apart. With the custom
		 * font the status gets a fixed 55x18 size; with the system font it is 80 wide and keeps
		 * its natural height. The distance panel follows after a 5-px strut.
		 */
		private JPanel createPassFailPanel ()
		{
			JLabel passFailLabel;
			passFailLabel = new JLabel (Localizer.getString ("Pass/Fail"));
			passFailLabel.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
			passFailLabel.setBackground (BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont ())
			{
				passFailLabel.setFont (PLAIN_FONT);
			}

			passFailStatus_ = new PassFailLabel (toolInstance_, "In Tolerance");
			passFailStatus_.setBackground (BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont ())
			{
				passFailStatus_.setFont (PLAIN_FONT);
				passFailStatus_.setPreferredSize (new Dimension (55, 18));
			}
			else
			{
				passFailStatus_.setPreferredSize (new Dimension (80, passFailStatus_.getPreferredSize ().height));
			}

			JPanel gridPanel = new JPanel (new GridBagLayout ());
			gridPanel.add (passFailLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (0, 0, 0, 0), 0, 0));
			gridPanel.add (passFailStatus_, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets (0, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel ();
			// The panel is left-aligned, so the pass/fail row stays at the left edge when the
			// panel widens.
			passFailPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
			passFailPanel.add (gridPanel);
			passFailPanel.setBorder (new EmptyBorder (-5, -3, -7, 0));

			// Create Measurement Value Panel
			JPanel measPanel = createMeasValuePanel ();
			passFailPanel.add (Box.createHorizontalStrut (5));
			passFailPanel.add (measPanel);

			return passFailPanel;
		}

		private JPanel createScaleFactorPanel ()
		{
			// The component's own font is used for the titled border unless the custom font is in
			// force, in which case the bold font is used.
			Font borderFont = getFont ();
			if (!ToolSetupSupport.useSystemFont ())
			{
				borderFont = BOLD_FONT;
			}

			JPanel trainScalePanel = new JPanel ();
			((FlowLayout) trainScalePanel.getLayout ()).setAlignment (FlowLayout.LEFT);

			trainScalePanel.setBorder (BorderFactory.createTitledBorder (
				BorderFactory.createEtchedBorder (),
				Localizer.getString ("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
				TitledBorder.LEFT,
				TitledBorder.TOP,
				borderFont,
				Color.BLACK));

			JLabel enterTrainDistanceLabel = new JLabel (Localizer.getString ("Line_Gauge_Setup_Tol_Train_Distance_Label"));
			if (!ToolSetupSupport.useSystemFont ())
			{
				enterTrainDistanceLabel.setFont (PLAIN_FONT);
			}
			enterTrainDistanceLabel.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));

			trainScalePanel.add (enterTrainDistanceLabel);

			enterTrainDistanceText_ = new PatchableRealTextField (toolInstance_, "Scale Factor Train Distance");
			// The train distance field is read-only here; it only shows the value refreshed from
			// the tool.
			enterTrainDistanceText_.setEnabled (false);
			enterTrainDistanceText_.setHorizontalAlignment (JTextField.RIGHT);
			if (!ToolSetupSupport.useSystemFont ())
			{
				enterTrainDistanceText_.setFont (PLAIN_FONT);
			}
			if (!ToolSetupSupport.useSystemFont ())
			{
				enterTrainDistanceText_.setPreferredSize (new Dimension (60, 20));
			}
			else
			{
				enterTrainDistanceText_.setPreferredSize (new Dimension (60, enterTrainDistanceText_.getPreferredSize ().height));
			}

			trainScalePanel.add (enterTrainDistanceText_);

			trainScalePanel.add (Box.createHorizontalStrut (1));

			JLabel scaleFactorLabel = new JLabel (Localizer.getString ("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
			if (!ToolSetupSupport.useSystemFont ())
			{
				scaleFactorLabel.setFont (PLAIN_FONT);
			}
			scaleFactorLabel.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
			trainScalePanel.add (scaleFactorLabel);

			// Determines the formatting of the scale factor text box
			scaleFactorText_ = new PatchableRealTextField (toolInstance_, "Scale Factor");
			// The scale factor field is made non-editable, borderless and in the panel's
			// background color, so it reads like a label showing the tool's value.
			scaleFactorText_.setEditable (false);
			scaleFactorText_.setBorder (new EmptyBorder (0, 0, 0, 0));
			scaleFactorText_.setBackground (this.getBackground ());
			scaleFactorText_.setHorizontalAlignment (JTextField.LEFT);
			scaleFactorText_.setMatchPattern (LOCAL_SF_PATTERN);
			if (!ToolSetupSupport.useSystemFont ())
			{
				scaleFactorText_.setFont (PLAIN_FONT);
				scaleFactorText_.setPreferredSize (new Dimension (55, 20));
			}
			else
			{
				// Manually change just the width on the scale factor text box
				scaleFactorText_.setPreferredSize (new Dimension (60, enterTrainDistanceText_.getPreferredSize ().height));
			}

			trainScalePanel.add (scaleFactorText_);

			trainButton_ = new JButton (Localizer.getString ("Train"));
			// The Train and Reset buttons are both created disabled.
			trainButton_.setEnabled (false);
			trainButton_.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Train_Tooltip"));
			if (!ToolSetupSupport.useSystemFont ())
			{
				trainButton_.setFont (PLAIN_FONT);
				trainButton_.setPreferredSize (new Dimension (53, 20));
			}
			trainButton_.setMargin (new Insets (5, 5, 5, 5));

			trainScalePanel.add (trainButton_);

			resetScaleFactorButton_ = new JButton (Localizer.getString ("Reset"));
			resetScaleFactorButton_.setEnabled (false);
			resetScaleFactorButton_.setToolTipText (Localizer.getString ("Line_Gauge_Setup_Reset_SF_Tooltip"));
			if (!ToolSetupSupport.useSystemFont ())
			{
				resetScaleFactorButton_.setFont (PLAIN_FONT);
				resetScaleFactorButton_.setPreferredSize (new Dimension (53, 20));
			}
			resetScaleFactorButton_.setMargin (new Insets (5, 5, 5, 5));

			trainScalePanel.add (resetScaleFactorButton_);

			return trainScalePanel;
		}

		/**
		 * Shows the three tolerance fields from one PatchableToleranceFields bound to "Tolerance",
		 * in the order minus, nominal, plus, each pair separated by a 20-px strut.
		 */
		private JPanel createTolerancePanel ()
		{
			Font borderFont = getFont ();
			if (!ToolSetupSupport.useSystemFont ())
			{
				borderFont = BOLD_FONT;
			}

			JPanel tolPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));

			CompoundBorder border = BorderFactory.createCompoundBorder (
				BorderFactory.createTitledBorder (
					BorderFactory.createEtchedBorder (),
					Localizer.getString ("PPM_Setup_Meas_Tolerance"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderFont, Color.BLACK),
				new EmptyBorder (0, 0, 5, 0)
			);

			tolPanel.setBorder (border);

			JLabel minusLabel = new JLabel (Localizer.getString ("Minus") + ":");
			minusLabel.setBackground (BACKGROUND_COLOR);
			minusLabel.setToolTipText (Localizer.getString ("PPM_Setup_Meas_Tol_Minus_Tooltip"));

			JLabel plusLabel = new JLabel (Localizer.getString ("Plus") + ":");
			plusLabel.setBackground (BACKGROUND_COLOR);
			plusLabel.setToolTipText (Localizer.getString ("PPM_Setup_Meas_Plus_Tooltip"));

			JLabel nomLabel = new JLabel (Localizer.getString ("Nominal") + ":");
			nomLabel.setBackground (BACKGROUND_COLOR);
			nomLabel.setToolTipText (Localizer.getString ("PPM_Setup_Meas_Tol_Nominal_Tooltip"));

			toleranceFields_ = new PatchableToleranceFields (toolInstance_, "Tolerance");
			toleranceFields_.setHorizontalAlignment (JTextField.RIGHT);

			if (!ToolSetupSupport.useSystemFont ())
			{
				toleranceFields_.setFont (PLAIN_FONT);
				minusLabel.setFont (PLAIN_FONT);
				plusLabel.setFont (PLAIN_FONT);
				nomLabel.setFont (PLAIN_FONT);
				toleranceFields_.setPreferredSize (new Dimension (70, 20));
			}
			else
			{
				// The preferred size goes on the composite object, while the height is borrowed
				// from its minus field so it matches the system font.
				toleranceFields_.setPreferredSize (new Dimension (70, toleranceFields_.getMinusTextField ().getPreferredSize ().height));
			}

			tolPanel.add (minusLabel);
			tolPanel.add (toleranceFields_.getMinusTextField ());

			tolPanel.add (Box.createHorizontalStrut (20));

			tolPanel.add (nomLabel);
			tolPanel.add (toleranceFields_.getNominalTextField ());

			tolPanel.add (Box.createHorizontalStrut (20));

			tolPanel.add (plusLabel);
			tolPanel.add (toleranceFields_.getPlusTextField ());

			return tolPanel;
		}

		/**
		 * The "Distance" field is borderless and uses the panel background, so the measured value
		 * looks like plain text next to its label.
		 */
		private JPanel createMeasValuePanel ()
		{
			JPanel measPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));

			JLabel measLabel = new JLabel (Localizer.getString ("PPM_Setup_Meas_Length_Label") + ":");
			measLabel.setToolTipText (Localizer.getString ("PPM_Setup_Meas_Length_Tooltip"));

			measurementValue_ = new PatchableRealTextField (toolInstance_, "Distance");
			measurementValue_.setBorder (new EmptyBorder (0, 0, 0, 0));
			measurementValue_.setBackground (BACKGROUND_COLOR);
			measurementValue_.setHorizontalAlignment (JTextField.LEFT);

			if (!ToolSetupSupport.useSystemFont ())
			{
				measLabel.setFont (PLAIN_FONT);
				measurementValue_.setFont (PLAIN_FONT);
				measurementValue_.setPreferredSize (new Dimension (70, 20));
				measurementValue_.setPreferredSize (new Dimension (55, 18));
			}
			else
			{
				measurementValue_.setPreferredSize (new Dimension (70, measurementValue_.getPreferredSize ().height));
			}

			measPanel.add (measLabel);
			measPanel.add (measurementValue_);
			measPanel.setBorder (new EmptyBorder (-5, -5, -5, -5));

			return measPanel;
		}

	}

}
