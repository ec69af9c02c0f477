/*
 * Builds the runtime-mode summary view for a virtual camera tool: an output image and read-only
 * fields for image width and height, near and far planes, and the fast Z mapping flag. The outer
 * constructor creates the inner panel, which takes its port list from getToolOutput and lays out a
 * dimensions group above a depth-range group. enterPanel and imageChanged both refresh the fields
 * from port values, and imageChanged also pushes the output image to the image panel. Each field
 * is bound to a port by a name string, so those strings must stay identical to the names declared
 * in getToolOutput.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.Tool1;

import vdm.DataType;

import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Summary Panel for Runtime mode
 */
public class VirtualCamera3DRuntime extends BaseToolRuntime
{
	final static String PARAM_PATTERN = "###0.000";

	/**
	 * Builds the inner summary panel with the same tool and notifier and stores it in the
	 * inherited runtimePanel_, which readToolInputs later uses to show errors.
	 */
	public VirtualCamera3DRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		runtimePanel_ = new VirtualCamera3DSummaryPanel(tool, setupNotifier);
	}

	/**
	 * Declares the six runtime ports in a fixed order (image, two reals, two integers, a boolean);
	 * it is static so the inner panel can fetch the same list without an outer instance.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutputPort port = null;

		// Set up the output ports and setup window size
		final int height = 172;
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(height);
		// This name is looked up again in imageChanged, prefixed with fullToolName_, to find the
		// result image.
		toolOutput.addPort("Output Image",DataType.kImage,false);
		toolOutput.addPort("Virtual Camera Near Plane",DataType.kReal,false);
		toolOutput.addPort("Virtual Camera Far Plane",DataType.kReal,false);
		toolOutput.addPort("Virtual Image Width",DataType.kInteger,false);
		toolOutput.addPort("Virtual Image Height",DataType.kInteger,false);
		toolOutput.addPort("Use Fast Z Mapping",DataType.kBoolean,false);
		return toolOutput;
	}

	/**
	 * Summary Panel for Runtime mode
	 */
	public class VirtualCamera3DSummaryPanel extends BaseRuntimePanel {
		/**
		 * Display widgets bound to ports by name; they are created in createParamsPanel and
		 * createDepthPanel, so they stay null until createPanels has run in the constructor.
		 */
		private PatchableIntegerTextField imageWidthValue_;
		private PatchableIntegerTextField imageHeightValue_;
		private PatchableRealTextField nearPlane_;
		private PatchableRealTextField farPlane_;
		private PatchableCheckBox useFastZ_;

		public VirtualCamera3DSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			// Reuses the static port definition so this panel's port list matches the names the
			// fields are bound to.
			toolRuntimePorts_ = VirtualCamera3DRuntime.getToolOutput();
			createPanels();
		}

		public void enterPanel() {
			super.enterPanel();
			// Passes null instead of a port table, so each field's refresh is left to handle the
			// absence of values on entry.
			readToolInputs(null);
		}

		public void setToolInstance(Runnable1 toolInstance) {
			// Every bound widget and the image panel must receive the new instance, or that widget
			// keeps reading from the previous tool.
			super.setToolInstance(toolInstance);
			imageWidthValue_.setToolInstance(toolInstance);
			imageHeightValue_.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			nearPlane_.setToolInstance(toolInstance);
			farPlane_.setToolInstance(toolInstance);
			useFastZ_.setToolInstance(toolInstance);
		}

		/**
		 * Refreshes the five fields in a fixed order; an exception from any one stops the rest, so
		 * later fields keep their old values and the message is shown on the runtime panel.
		 */
		private void readToolInputs(Hashtable portValues) {
			try {
				imageWidthValue_.refresh(portValues);
				imageHeightValue_.refresh(portValues);
				nearPlane_.refresh(portValues);
				farPlane_.refresh(portValues);
				useFastZ_.refresh(portValues);
			} catch (Exception ex) {
				runtimePanel_.displayErrorMessage(ex.getMessage());
			}
		}

		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = true;
			// Get the result image
			String imagePortName = "Output Image";
			// The key is the tool's full name plus the port name, e.g. a fullToolName_ of "Cam1."
			// gives "Cam1.Output Image"; a missing key yields null, and a non-WTImage value throws
			// ClassCastException, which is not caught here.
			WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
			imagePanel_.updateImage(wtImage);
			if (imagePanel_ != null) {
				imagePanel_.repaint();
			}
			// Field values are refreshed from the same port table after the image, and the method
			// returns true in every case.
			readToolInputs(portValues);
			return(imageOK);
		}

		/** Create all of the panels in this tool panel.  */
		private void createPanels() {
			// The base halves are created first because the parameter groups are added to
			// lowerHalf_ at the end.
			addPanelUpperHalf();
			addPanelLowerHalf();

			JPanel paramsPanel = createParamsPanel();
			JPanel depthPanel = createDepthPanel();
			JPanel outerSection = new JPanel();
			// Top-aligned vertical flow stacks the dimensions group above the depth-range group.
			outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

			outerSection.add(paramsPanel);
			outerSection.add(depthPanel);

			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Negative insets make the border take less than zero space, pulling the contents
			// slightly outward to tighten the spacing around the groups.
			outterPanel.setBorder(new EmptyBorder(-1, -3, -5, -5));
			outterPanel.add(outerSection);

			// Only the system-font layout gets a fixed 500x700 preferred size; otherwise the
			// layout managers size the panel.
			if (ToolSetupSupport.useSystemFont()) {
				outterPanel.setPreferredSize(new Dimension(500, 700));
			} 
			lowerHalf_.add(outterPanel);
		}

		/** Set up the dimensions information for this tool */
		private JPanel createParamsPanel() {
			JPanel paramsPanel = new JPanel();
			paramsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JPanel gridPanel = new JPanel(new GridBagLayout()); 
			paramsPanel.add(gridPanel);
			paramsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			// The title uses the panel's default font in both font modes, unlike the depth group,
			// which switches to BOLD_FONT.
			Font borderPlainFont =  paramsPanel.getFont();

			CompoundBorder optionsBorder =
				BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), 
						Localizer.getString("Virtual_Camera_Setup_Dimensions_Label"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderPlainFont,
						Color.BLACK),
						new EmptyBorder(-5, 0, 0, 0));
			paramsPanel.setBorder(optionsBorder);

			// Don't force set the alignment - let the runtime locale determine that.
			JLabel imageWidthLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Image_Width_Label") + ":");
			JLabel imageHeightLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Image_Height_Label") + ":");
			// Each field is disabled because the runtime view only displays values that refresh
			// pulls from the named port.
			imageWidthValue_ = new PatchableIntegerTextField(toolInstance_,"Virtual Image Width");
			imageWidthValue_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Image_Width_Tooltip"));
			imageWidthValue_.setEnabled(false);
			imageHeightValue_ = new PatchableIntegerTextField(toolInstance_,"Virtual Image Height");
			imageHeightValue_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Image_Height_Tooltip"));
			imageHeightValue_.setEnabled(false);
			useFastZ_ = new PatchableCheckBox(Localizer.getString("Use_Fast_Z_Mapping"), toolInstance_,"Use Fast Z Mapping");
			useFastZ_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Use_Fast_Z_Tooltip"));
			useFastZ_.setEnabled(false);

			// Column 0 holds labels and column 1 values in rows 1 and 2, with the checkbox in
			// column 2 of row 1; the 20-pixel left insets separate the columns.
			gridPanel.add(imageWidthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0)); 
			gridPanel.add(imageHeightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
			// Make the columns nice and spaced even when the font size changes.
			gridPanel.add(imageWidthValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,20,0,0), 0, 0));
			gridPanel.add(imageHeightValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,20,0,0), 0, 0)); 
			gridPanel.add(useFastZ_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,20,0,0), 0, 0));
			// With the tool's own font, widgets use PLAIN_FONT and 50x20 fields; the system font
			// gets wider 70x22 fields to fit larger glyphs.
			if (!ToolSetupSupport.useSystemFont()) {
				imageWidthLabel.setFont(PLAIN_FONT);
				imageHeightLabel.setFont(PLAIN_FONT);
				imageWidthValue_.setFont(PLAIN_FONT);
				imageHeightValue_.setFont(PLAIN_FONT);
				useFastZ_.setFont(PLAIN_FONT);
				imageWidthValue_.setPreferredSize(new Dimension(50,20));
				imageHeightValue_.setPreferredSize(new Dimension(50,20));
			}
			else {
				imageWidthValue_.setPreferredSize(new Dimension(70,22));
				imageHeightValue_.setPreferredSize(new Dimension(70,22));
			}
			return paramsPanel;
		}
		
		/** Set up the camera depth range information for this tool */
		private JPanel createDepthPanel() {
			JPanel depthPanel = new JPanel();
			depthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JPanel gridPanel = new JPanel(new GridBagLayout()); 
			depthPanel.add(gridPanel);
			depthPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			Font borderPlainFont =  depthPanel.getFont();
			// The bold title and the fixed 441x80 group size apply only when the system font is
			// not in use.
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = BOLD_FONT;
				depthPanel.setPreferredSize(new Dimension(441,80));
			}

			CompoundBorder optionsBorder =
				BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), 
						Localizer.getString("Virtual_Camera_Setup_Camera_Depth_Range"),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderPlainFont,
						Color.BLACK),
						new EmptyBorder(-5, 0, 0, 0));
			depthPanel.setBorder(optionsBorder);

			// Right-align the numeric values.
			JLabel nearLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Near") + ":");
			JLabel farLabel = new JLabel(Localizer.getString("Virtual_Camera_Setup_Far") + ":");
			nearPlane_ = new PatchableRealTextField(toolInstance_,"Virtual Camera Near Plane");
			nearPlane_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Near_Tooltip"));
			// Right alignment lines up the decimal values of near and far one above the other.
			nearPlane_.setHorizontalAlignment(SwingConstants.RIGHT);
			nearPlane_.setEnabled(false);
			farPlane_ = new PatchableRealTextField(toolInstance_,"Virtual Camera Far Plane");
			farPlane_.setToolTipText(Localizer.getString("Virtual_Camera_Setup_Far_Tooltip"));
			farPlane_.setHorizontalAlignment(SwingConstants.RIGHT);
			farPlane_.setEnabled(false);
			//Using a TextArea and no setToolTipText for help text to allow it to wrap
			JTextArea textArea = new JTextArea(Localizer.getString("Virtual_Camera_Setup_Camera_Depth_Range_Note"));
		    textArea.setLineWrap(true);
		    textArea.setWrapStyleWord(true);
		    textArea.setBackground(BACKGROUND_COLOR);
		    textArea.setEditable(false);

			gridPanel.add(nearLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,5,0), 0, 0)); 
			gridPanel.add(nearPlane_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0), 0, 0));
			gridPanel.add(farLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			// Make the columns nice and spaced even when the font size changes.
			gridPanel.add(farPlane_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,0), 0, 0)); 
			// A grid height of 2 lets the note span both the near and far rows beside them in
			// column 2.
			gridPanel.add(textArea, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,5,0), 0, 0));
			if (!ToolSetupSupport.useSystemFont()) {
				nearLabel.setFont(PLAIN_FONT);
				farLabel.setFont(PLAIN_FONT);
				textArea.setFont(PLAIN_FONT);
				nearPlane_.setFont(PLAIN_FONT);
				farPlane_.setFont(PLAIN_FONT);
				nearPlane_.setPreferredSize(new Dimension(60,20));
				farPlane_.setPreferredSize(new Dimension(60,20));
				// With fill NONE the grid uses the preferred size, so these heights (44 here, 94
				// for the system font) set how many wrapped note lines are visible.
				textArea.setPreferredSize(new Dimension(260,44));
			}
			else {
				nearPlane_.setPreferredSize(new Dimension(80,25));
				farPlane_.setPreferredSize(new Dimension(80,25));
				textArea.setPreferredSize(new Dimension(260,94));
			}
			return depthPanel;
		}
	}
}
