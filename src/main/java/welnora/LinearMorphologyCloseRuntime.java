/*
 * Builds the read-only runtime summary for a linear morphology close tool: an image preview, an
 * iteration slider and four line-direction checkboxes, all filled from the tool's output ports.
 * The outer class declares the six output ports, and its inner panel reads them back by those same
 * names. Values come either from a table of polled port values, keyed by the full tool name plus
 * the port name, or straight from the live tool instance when no table is given. Every control is
 * disabled after each refresh, so the panel only displays values and never edits them.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class LinearMorphologyCloseRuntime extends BaseToolRuntime {
	
	/**
	 * The summary panel is built here and stored in runtimePanel_, so each runtime owns exactly
	 * one panel for its tool.
	 */
	public LinearMorphologyCloseRuntime(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		runtimePanel_ = new LinearMorphologyCloseSummaryPanel(tool,setupNotifier);
	}

	/**
	 * Declares the six output ports in a fixed order: one image, one integer and four booleans.
	 * The port name strings must match the literals the panel uses in its lookups, or those
	 * lookups find nothing and leave the controls unchanged.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(120);
		toolOutput.addPort("Output Image", DataType.kImage, false);
		toolOutput.addPort("Number of Iterations", DataType.kInteger, false);
		toolOutput.addPort("Keep 0 Degree Lines", DataType.kBoolean, false);
		toolOutput.addPort("Keep 45 Degree Lines", DataType.kBoolean, false);
		toolOutput.addPort("Keep 90 Degree Lines", DataType.kBoolean, false);
		toolOutput.addPort("Keep 135 Degree Lines", DataType.kBoolean, false);
		return toolOutput;
	}

	class LinearMorphologyCloseSummaryPanel extends BaseRuntimePanel {

		/**
		 * True while the constructor builds the controls and while enterPanel refreshes them, and
		 * false otherwise.
		 */
		private boolean initializing_ = true;
		/**
		 * Card ordinal set from outside; enterPanel calls enterCardPanel only when it is 0.
		 */
		private int ordinal_;

		// iteration count slider
		private JSlider iterationsSlider_;

		// directions checkboxes
		private JCheckBox degrees0Check_;
		private JCheckBox degrees45Check_;
		private JCheckBox degrees90Check_;
		private JCheckBox degrees135Check_;

		LinearMorphologyCloseSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool,setupNotifier);

			// The port list is assigned before either panel half is added.
			toolRuntimePorts_ = LinearMorphologyCloseRuntime.getToolOutput();

			addPanelUpperHalf();

			addPanelLowerHalf();

			JPanel settingsSection = new JPanel();
			settingsSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) settingsSection.getLayout()).setAlignment(0);

			JPanel iterOuterSection = new JPanel();
			// The negative insets pull the row up 2 pixels and left 7 pixels, against the padding
			// of the enclosing layout.
			iterOuterSection.setBorder(new EmptyBorder(-2,-7,0,0));
			settingsSection.add(iterOuterSection);
			((FlowLayout) iterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			
			JPanel iterSection = new JPanel();
			iterOuterSection.add(iterSection);
			((FlowLayout) iterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			// Both titled borders share this font: the panel's own font when the system font is in
			// use, PLAIN_FONT otherwise.
			Font borderPlainFont = iterOuterSection.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			iterSection.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					Localizer.getString("Morph_Number_Iterations"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderPlainFont,
					Color.BLACK));
			iterSection.setToolTipText(Localizer.getString("Morph_Number_Iterations_Tooltip"));

			// The range is 0 to 20, which matches the upper bound that getNumIterations clamps to.
			iterationsSlider_ = new JSlider(0, 20);
			iterationsSlider_.setUI(new SetupSliderUI(iterationsSlider_));
			if (!ToolSetupSupport.useSystemFont()) {
				iterationsSlider_.setPreferredSize(new Dimension(230,50));
			}
			// With a spacing of 2 over 0 to 20, eleven labels are drawn: 0, 2, 4 and so on up to
			// 20.
			iterationsSlider_.setMajorTickSpacing(2);
			iterationsSlider_.setPaintLabels(true);
			iterationsSlider_.setPaintTicks(true);
			// The label table exists here because setPaintLabels(true) was called after a major
			// tick spacing was set; each generated label is switched to PLAIN_FONT.
			if (!ToolSetupSupport.useSystemFont()) {
				@SuppressWarnings("unchecked")
				Dictionary table = iterationsSlider_.getLabelTable();
				Enumeration labels = table.elements();
				while(labels.hasMoreElements())
				{
					JLabel label = (JLabel)labels.nextElement(); 
					label.setFont(PLAIN_FONT);
				}
			}
			iterSection.add(iterationsSlider_);

			JPanel keepSection = new JPanel();
			iterOuterSection.add(keepSection);
			keepSection.setLayout(new GridBagLayout());
			keepSection.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					Localizer.getString("Keep_Lines"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderPlainFont,
					Color.BLACK));
			if (!ToolSetupSupport.useSystemFont()) {
				// The fixed sizes are used only with the custom font, since system fonts can need
				// more room.
				keepSection.setPreferredSize(new Dimension(183,84));
			}
			
			// 0-degree direction
			degrees0Check_ = new JCheckBox(Localizer.getString("Setup_0_Degree"));
			degrees0Check_.setToolTipText(Localizer.getString("Morph_Setup_0_Degree_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				degrees0Check_.setFont(PLAIN_FONT);
			}
			// 45-degree direction
			degrees45Check_ = new JCheckBox(Localizer.getString("Setup_45_Degree"));
			degrees45Check_.setToolTipText(Localizer.getString("Morph_Setup_45_Degree_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				degrees45Check_.setFont(PLAIN_FONT);
			}
			// 90-degree direction
			degrees90Check_ = new JCheckBox(Localizer.getString("Setup_90_Degree"));
			degrees90Check_.setToolTipText(Localizer.getString("Morph_Setup_90_Degree_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				degrees90Check_.setFont(PLAIN_FONT);
			}
			// 135-degree direction
			degrees135Check_ = new JCheckBox(Localizer.getString("Setup_135_Degree"));
			degrees135Check_.setToolTipText(Localizer.getString("Morph_Setup_135_Degree_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				degrees135Check_.setFont(PLAIN_FONT);
			}
			
			// The checkboxes form a 2x2 grid: 0 and 45 degrees in column 0, 90 and 135 degrees in
			// column 1. Row 0 has a top inset of -5 and row 1 has +5, which spreads the rows
			// apart, and the left inset of 16 on column 1 separates the columns.
			keepSection.add(degrees0Check_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, -3, 0, 0), 0, 0));
	        keepSection.add(degrees45Check_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	        		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -3, 0, 0), 0, 0));
	        keepSection.add(degrees90Check_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	        		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, 16, 0, 0), 0, 0));
	        keepSection.add(degrees135Check_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
	        		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 0), 0, 0));

	        lowerHalf_.add(settingsSection);
			
			initializing_ = false;
		}

		@Override
		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = false;

			String imagePortName = "Output Image";
			WTImage wtImage = (WTImage)portValues.get(fullToolName_+imagePortName);
			if (wtImage != null) {
				imagePanel_.updateImage(wtImage);
				imageOK = true;
			}
			getNumIterations(portValues);
			get0DegreeLines(portValues);
			get45DegreeLines(portValues);
			get90DegreeLines(portValues);
			get135DegreeLines(portValues);

			return imageOK;
		}

		@Override
		protected void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			imagePanel_.setToolInstance(tool);
		}

		void setSetupOrdinal(int ordinal) {
			ordinal_ = ordinal;
		}

		int getSetupOrdinal() {
			return ordinal_;
		}

		private void enterCardPanel() {
			// With ordinal 0 this hides every port ROI on the image, so the preview shows no
			// overlays.
			BaseImagePanel.PortROI portROI = null;
			imagePanel_.setAllPortROIsInvisible();
			switch (ordinal_) {
			default:
				break;
			}
		}

		private void exitCardPanel() {
			switch (ordinal_) {
			default:
				break;
			}
		}

		@Override
		public void setPollingPaused(boolean paused) {
		}

		@Override
		public void setPollingPaused(Hashtable portValues) {
		}
		
		@Override
		public void enterPanel() {
			initializing_ = true;
			super.enterPanel();
			showImageValues();
			getNumIterations(null);
			get0DegreeLines(null);
			get45DegreeLines(null);
			get90DegreeLines(null);
			get135DegreeLines(null);
			switch (ordinal_)
			{
			case 0:
				enterCardPanel();
				break;
			default:
				break;
			}
			initializing_ = false;
		}

		protected void showImageValues() {
			// Any failure is shown as an error message instead of being thrown, for example a null
			// port value or a value of the wrong type.
			try {
				String imagePortName = "Output Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null){
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
				}
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Loads the slider from one of two sources: the live port when portValues is null, or the
		 * polled table otherwise. If the property is missing and no table is given, nothing is
		 * loaded, but the slider is still disabled.
		 */
		private void getNumIterations(Hashtable portValues){
			try {
				String portName = "Number of Iterations";
				WTInteger wtLevel = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					// The patched flag is read from the live port even when the value itself comes
					// from the polled table.
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null) {
					VTInteger vtLevel = (VTInteger)port.getValue();
					wtLevel = (WTInteger)vtLevel.getAsWTBase();
				} else if (portValues != null) {
					wtLevel = (WTInteger) portValues.get(fullToolName_+portName);
				}
				if (wtLevel != null) {
					int number = wtLevel.getVal();
					// Values above the slider maximum are clamped: 35 becomes 20. Values below 0
					// are raised to the minimum by the slider's default range model.
					if (number > 20) {
						number = 20;
					}
					iterationsSlider_.setValue(number);
					// The patched state is updated only when a value was found.
					updatePatchedState(iterationsSlider_, portPatched);
				}
				// The slider is disabled even when no value was found, so it never accepts user
				// input.
				iterationsSlider_.setEnabled(false);
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Follows the same two-source lookup as getNumIterations, but for a boolean that sets the
		 * 0-degree checkbox. The localized label is passed along with the patched state.
		 */
		private void get0DegreeLines(Hashtable portValues){
			try {
				String portName = "Keep 0 Degree Lines";
				WTBoolean wtKeep = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null) {
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					wtKeep = (WTBoolean)vtKeep.getAsWTBase();
				} else if (portValues != null) {
					wtKeep = (WTBoolean) portValues.get(fullToolName_+portName);
				}
				if (wtKeep != null) {
					degrees0Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees0Check_, portPatched, Localizer.getString("Setup_0_Degree"));
				}
				degrees0Check_.setEnabled(false);
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Identical to get0DegreeLines, but for the "Keep 45 Degree Lines" port and its checkbox.
		 */
		private void get45DegreeLines(Hashtable portValues){
			try {
				String portName = "Keep 45 Degree Lines";
				WTBoolean wtKeep = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null) {
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					wtKeep = (WTBoolean)vtKeep.getAsWTBase();
				} else if (portValues != null) {
					wtKeep = (WTBoolean) portValues.get(fullToolName_+portName);
				}
				if (wtKeep != null) {
					degrees45Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees45Check_, portPatched, Localizer.getString("Setup_45_Degree"));
				}
				degrees45Check_.setEnabled(false);
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Identical to get0DegreeLines, but for the "Keep 90 Degree Lines" port and its checkbox.
		 */
		private void get90DegreeLines(Hashtable portValues){
			try {
				String portName = "Keep 90 Degree Lines";
				WTBoolean wtKeep = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null) {
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					wtKeep = (WTBoolean)vtKeep.getAsWTBase();
				} else if (portValues != null) {
					wtKeep = (WTBoolean) portValues.get(fullToolName_+portName);
				}
				if (wtKeep != null) {
					degrees90Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees90Check_, portPatched, Localizer.getString("Setup_90_Degree"));
				}
				degrees90Check_.setEnabled(false);
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Identical to get0DegreeLines, but for the "Keep 135 Degree Lines" port and its checkbox.
		 */
		private void get135DegreeLines(Hashtable portValues){
			try {
				String portName = "Keep 135 Degree Lines";
				WTBoolean wtKeep = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}
				if (portValues == null && port != null) {
					VTBoolean vtKeep = (VTBoolean)port.getValue();
					wtKeep = (WTBoolean)vtKeep.getAsWTBase();
				} else if (portValues != null) {
					wtKeep = (WTBoolean) portValues.get(fullToolName_+portName);
				}
				if (wtKeep != null) {
					degrees135Check_.setSelected(wtKeep.getVal());
					updatePatchedState(degrees135Check_, portPatched, Localizer.getString("Setup_135_Degree"));
				}
				degrees135Check_.setEnabled(false);
			} catch (Exception ex){
				displayErrorMessage(ex.getMessage());
			}
		}
	}
}
