/*
 * Shows a string builder tool's runtime results: its pass/fail state, its output string and its
 * output header string, next to an optional monitored image. getOutputsToMonitor fixes the three
 * polled ports once, and getToolRuntimePorts returns that same object. The panel stacks a
 * pass/fail row and two titled scrolling text sections, each bound to one of those ports.
 * imageChanged updates the image from the polled table and refreshes all three widgets from it,
 * while enterPanel refreshes them from the tool itself by passing null.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.StringBuilderTool;
import vdi.ToolSetupChunk;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.PatchableStringTextArea;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

class StringBuilderRuntime extends BaseToolRuntime {

	protected ToolSetupChunk toolSetupChunk_;
	/**
	 * The tool is kept with its concrete type so the panel's widgets can be bound to a
	 * StringBuilderTool.
	 */
	protected StringBuilderTool stringBuilderToolInstance_;

	StringBuilderRuntime(StringBuilderTool tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		stringBuilderToolInstance_ = tool;
		// The panel's constructor reads stringBuilderToolInstance_, so it must be assigned first.
		runtimePanel_ = new StringBuilderRuntimePanel(setupNotifier);
	}

	protected void setToolInstance(Runnable1 toolInstance) {
		// The typed reference is updated before the base class takes the new tool, so both refer
		// to the same instance.
		stringBuilderToolInstance_ = (StringBuilderTool) toolInstance;
		super.setToolInstance(toolInstance);
	}

	/**
	 * Passed, Output String and Output Header String are polled; the areas refresh from the
	 * values that arrive with them.
	 */
	private ToolSetupSupport.ToolOutput getOutputsToMonitor() {
		//monitor Passed, Output String and Output Header String
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(166);
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Output String", DataType.kString, false);
		toolOutput.addPort("Output Header String", DataType.kString, false);
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}

	private class StringBuilderRuntimePanel extends BaseRuntimePanel {
		private JPanel passFailPanel_;
		private PassFailLabel passFailStatus_;
		private JPanel outputPanel_;
		private JPanel outputHeaderPanel_;
		private PatchableStringTextArea outputString_;
		private PatchableStringTextArea outputHeaderString_;

		StringBuilderRuntimePanel(SetupNotifier setupNotifier) {
			super(StringBuilderRuntime.this.stringBuilderToolInstance_, setupNotifier);
			// The monitored ports are built once here; getToolRuntimePorts returns this same
			// object.
			toolRuntimePorts_ = getOutputsToMonitor();

			addPanelUpperHalf();

			addPanelLowerHalf();

			createPassFailPanel();
			createOutputStringPanel();
			createOutputHeaderStringPanel();

			JPanel lowerHalf = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout) lowerHalf_.getLayout()).setVgap(0);
			lowerHalf.add(passFailPanel_);
			lowerHalf.add(outputPanel_);
			lowerHalf.add(outputHeaderPanel_);

			lowerHalf_.add(lowerHalf);
		}

		private void createPassFailPanel(){
			passFailPanel_ = new JPanel();
			passFailPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel_.setBorder(new EmptyBorder(-2, -2, 0, 0));
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (!ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont(PLAIN_FONT);
			}
			// Bound to the boolean "Passed" port polled by getOutputsToMonitor.
			passFailStatus_ = new PassFailLabel(stringBuilderToolInstance_, "Passed");
			if (!ToolSetupSupport.useSystemFont()) {
				passFailStatus_.setFont(PLAIN_FONT);
			}
			passFailPanel_.add(passFailLabel);
			passFailPanel_.add(passFailStatus_);
		}
		
		private void createOutputStringPanel(){
			outputPanel_ = new JPanel();
			outputPanel_.setLayout(new BorderLayout());
			
			Font borderPlainFont = outputPanel_.getFont();
			
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Output String", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), new EmptyBorder(-2, -2, -2, 0));
			outputPanel_.setBorder(border);
			
			outputString_ = new PatchableStringTextArea(stringBuilderToolInstance_, "Output String");
			JScrollPane sp = new JScrollPane(outputString_);
			sp.setBorder(null);
			outputPanel_.add(sp, BorderLayout.WEST);
			
			// With the custom font the scroll pane is pinned to 430 by 45 through its minimum,
			// preferred and maximum sizes; with the system font only preferred sizes are set, at a
			// taller 65.
			if(!ToolSetupSupport.useSystemFont()){
			    outputPanel_.setPreferredSize(new Dimension(440,45));
			    outputString_.setFont(PLAIN_FONT);
			    sp.setMinimumSize(new Dimension(430,45));
	            sp.setPreferredSize(new Dimension(430,45));
	            sp.setMaximumSize(new Dimension(430,45));
			} else {
			    outputPanel_.setPreferredSize(new Dimension(440,65));
			    outputString_.setPreferredSize(new Dimension(420,25));
			    sp.setPreferredSize(new Dimension(430,65));
			}
		}
		
		private void createOutputHeaderStringPanel(){
			outputHeaderPanel_ = new JPanel();
			outputHeaderPanel_.setLayout(new BorderLayout());
			
			Font borderPlainFont = outputHeaderPanel_.getFont();
			
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("StringBuilderSetup_OutputHeaderString_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), new EmptyBorder(-2, -2, -2, 0));
			outputHeaderPanel_.setBorder(border);
			
			outputHeaderString_ = new PatchableStringTextArea(stringBuilderToolInstance_, "Output Header String");
			JScrollPane sp = new JScrollPane(outputHeaderString_);
			sp.setBorder(null);
			outputHeaderPanel_.add(sp, BorderLayout.WEST);
			
			// Same sizing rule as the output string section, so the two sections line up.
			if(!ToolSetupSupport.useSystemFont()){
			    outputHeaderPanel_.setPreferredSize(new Dimension(440,45));
			    outputHeaderString_.setFont(PLAIN_FONT);
				sp.setMinimumSize(new Dimension(430,45));
				sp.setPreferredSize(new Dimension(430,45));
				sp.setMaximumSize(new Dimension(430,45));
			} else {
			    outputHeaderPanel_.setPreferredSize(new Dimension(440,65));
			    outputHeaderString_.setPreferredSize(new Dimension(420,25));
			    sp.setPreferredSize(new Dimension(430,65));
			}
		}

		public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
			return toolRuntimePorts_;
		}

		/**
		 * The image key is the source tool's full name, a colon and the port name; the result is
		 * true only when an image arrives. The three output widgets are refreshed whether or not
		 * an image came.
		 */
		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = false;
			if (imageTask_ != null && imagePortName_ != null) {
				ErrorTypeHolder eth = new ErrorTypeHolder();
				WTImage wtImage = (WTImage) portValues.get(imageTask_.getVdcommActualTool().
					getFullName(eth) + ":" + imagePortName_);
				if (wtImage != null) {
					imagePanel_.updateImage(wtImage);
					imageOK = true;
				}
			}
			readToolOutputs(portValues);
			return imageOK;
		}

		/**
		 * With a null table the widgets show the tool's current values rather than polled ones.
		 */
		public void enterPanel() {
			findImageValues();
			readToolOutputs(null);
		}

		/**
		 * Each widget reads its port through its own tool reference, so all three must be rebound
		 * along with the base panel.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			super.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			outputString_.setToolInstance(toolInstance);
			outputHeaderString_.setToolInstance(toolInstance);
		}

		/**
		 * Refreshes pass/fail, output string and header string in that order; an exception stops
		 * the remaining refreshes and is discarded without any message.
		 */
		private void readToolOutputs(Hashtable portValues) {
			try {
				passFailStatus_.refresh(portValues);
				outputString_.refresh(portValues);
				outputHeaderString_.refresh(portValues);
			} catch (Exception e) {
			}
		}
	}

}
