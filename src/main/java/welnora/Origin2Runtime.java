/*
 * Shows a read-only runtime summary for an origin-finding tool: it declares the tool's output
 * ports and displays pass/fail, the output origin, three ROI tabs and image overlays, with every
 * value control left disabled. Values arrive by two paths. imageChanged passes a Hashtable keyed
 * by fullToolName_ plus port name. enterPanel passes null, so each getter reads the tool's live
 * port instead. getOriginType runs early on both paths because the flags and isLineActive_ it sets
 * decide which tabs are enabled, which endpoint overlays are updated and which controls each tab
 * shows.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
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

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Tool runtime whose constructor installs an OriginSummaryPanel as runtimePanel_. getToolOutput is
 * static, so the port list can be built without an instance; the panel constructor calls it to
 * fill toolRuntimePorts_.
 */
public class Origin2Runtime extends BaseToolRuntime
{
	/**
	 * Construct a new tool model.
	 * @param tool handle to a GUI-based tool object.
	 */
	protected Origin2Runtime (Tool1 tool, SetupNotifier setupNotifier)
	{
		super (tool, setupNotifier);

		// The panel is an inner class, so it can only be created once super has run and this outer
		// instance exists. getPerpROI later reaches the panel back through
		// Origin2Runtime.this.runtimePanel_.
		runtimePanel_ = new OriginSummaryPanel (tool, setupNotifier);
	}

	/*
	 * Add output ports.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput ()
	{
		// Each name added here is the exact key the panel's getters use, either through
		// toolInstance_.getProperty or prefixed by fullToolName_ in the port-value Hashtable.
		// Renaming a port therefore means changing the matching string in the getters as well.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput (146);
		toolOutput.addPort ("Success", DataType.kBoolean, false);
		toolOutput.addPort ("Input Image", DataType.kImage, false);
		// Only this port is added with the extra trailing arguments. The same port feeds the
		// yellow output-origin overlay in getOutputOrigin and the RWC text in displayResults.
		toolOutput.addPort ("Output Origin Relative To RWC", DataType.kOrigin, true, 2);
		// Used as the default placement origin for the ROI and found-point overlays, and drawn as
		// the red overlay registered in createROIs.
		toolOutput.addPort ("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort ("Subpixel Method", DataType.kInteger, false);
		toolOutput.addPort ("Subpixel Position", DataType.kInteger, false);
		toolOutput.addPort ("Origin Type", DataType.kInteger, false);
		// The positioning method and the relative origin below decide which origin the ROI
		// overlays use. A method of 2 picks the relative origin for the primary and secondary
		// ROIs, and a method of 1 picks it for the perpendicular ROI.
		toolOutput.addPort ("Relative ROI Positioning Method", DataType.kInteger, false);
		toolOutput.addPort ("Relative ROI Origin", DataType.kOrigin, false);
		// Primary ROI
		toolOutput.addPort ("Primary ROI", DataType.kWideLineSegment, false);
		toolOutput.addPort ("Primary Fixed Threshold Percentage", DataType.kReal, false);
		toolOutput.addPort ("Primary Centering Method", DataType.kInteger, false);
		// The found-point lists fill the polypoint overlays. The point-number ports select one of
		// those points, counted from 1.
		toolOutput.addPort ("Primary Points Found", DataType.kPointList, false);
		toolOutput.addPort ("Primary Object Color To Find", DataType.kInteger, false);
		toolOutput.addPort ("Primary Noise Level", DataType.kInteger, false);
		toolOutput.addPort ("Primary Threshold Method", DataType.kInteger, false);
		toolOutput.addPort ("Primary Point Number", DataType.kInteger, false);
		toolOutput.addPort ("Primary Point Number For Centering", DataType.kInteger, false);
		// Secondary ROI
		toolOutput.addPort ("Secondary ROI", DataType.kWideLineSegment, false);
		toolOutput.addPort ("Secondary Fixed Threshold Percentage", DataType.kReal, false);
		// The secondary and perpendicular groups add a boolean that the primary group lacks. When
		// the matching checkbox reads true, the panel's getters fetch object color, noise level,
		// threshold method and threshold percentage from the primary ports instead.
		toolOutput.addPort ("Secondary Uses Primary Threshold Settings", DataType.kBoolean, false);
		toolOutput.addPort ("Secondary Centering Method", DataType.kInteger, false);
		toolOutput.addPort ("Secondary Points Found", DataType.kPointList, false);
		toolOutput.addPort ("Secondary Object Color To Find", DataType.kInteger, false);
		toolOutput.addPort ("Secondary Noise Level", DataType.kInteger, false);
		toolOutput.addPort ("Secondary Threshold Method", DataType.kInteger, false);
		toolOutput.addPort ("Secondary Point Number", DataType.kInteger, false);
		toolOutput.addPort ("Secondary Point Number For Centering", DataType.kInteger, false);
		// Perpendicular ROI
		toolOutput.addPort ("Perpendicular ROI", DataType.kWideLineSegment, false);
		toolOutput.addPort ("Perpendicular Fixed Threshold Percentage", DataType.kReal, false);
		toolOutput.addPort ("Perpendicular Uses Primary Threshold Settings", DataType.kBoolean, false);
		toolOutput.addPort ("Perpendicular Centering Method", DataType.kInteger, false);
		toolOutput.addPort ("Perpendicular Points Found", DataType.kPointList, false);
		toolOutput.addPort ("Perpendicular Object Color To Find", DataType.kInteger, false);
		toolOutput.addPort ("Perpendicular Noise Level", DataType.kInteger, false);
		toolOutput.addPort ("Perpendicular Threshold Method", DataType.kInteger, false);
		toolOutput.addPort ("Perpendicular Point Number", DataType.kInteger, false);
		toolOutput.addPort ("Perpendicular Point Number For Centering", DataType.kInteger, false);
		
		return toolOutput;
	}
	
	/**
	 * Builds the summary widgets once in its constructor and afterwards only refreshes them from
	 * port values. Each getter sets a value, applies the patched look through updatePatchedState
	 * and leaves the control disabled, so the panel is display-only. In line mode the primary and
	 * perpendicular find-object rows show a line-type combo. Otherwise they show bright/dark radio
	 * buttons, along with centering rows, point-selection rows and the subpixel row.
	 */
	class OriginSummaryPanel extends BaseRuntimePanel
	{
		/**
		 * enterPanel and enterCardPanel switch on this value, and only case 0 does any work. As an
		 * int field it starts at 0.
		 */
		private int ordinal_;
		private  PatchableAutoComboBox subpixelMethodCombo_;
		private  PatchableAutoComboBox subpixelPositionCombo_;
		private  JPanel roiSetupOuterPanel_;
		private JPanel subpixelPanel_;
		private int precision_ = 1; 
	    /**
	     * Set in the constructor to 10 raised to precision_, so the default precision_ of 1 gives
	     * 10.0.
	     */
	    private double precisionMultipler_;
		private JTabbedPane roiTabbedPane_;
		private JLabel passedText_;
		private JLabel outputOriginToolText_;
		private JLabel outputOriginRWCText_;
		private JLabel outputRWCLabel_;
		/**
		 * Index of the tab last painted as selected, or -1 before any selection. The tab listener
		 * and enterCardPanel use it to repaint the old tab grey before marking the new one.
		 */
		private int lastTab_ = -1;
		/**
		 * Grey background for tabs that are not selected; the selected tab gets the look and
		 * feel's "control" color instead.
		 */
		Color unselectedTabColor_ = new Color (190, 190, 190);
		
		/**
		 * Each getOriginType call resets all four flags to false and then sets at most one of them
		 * true, for an "Origin Type" of 1, 2, 3 or 5. imageChanged and enterCardPanel read them to
		 * decide whether the secondary and perpendicular endpoint overlays are updated or shown.
		 */
		private boolean twoDirectionsLocation_;
		private boolean twoDirectionsAngleLocation_;   
		private boolean directionAngleLocation_;
		private boolean twoLinesLocation_;
		private Font borderPlainFont_;
		/**
		 * True when getOriginType has seen the mode flip between line and non-line since the last
		 * layout switch. enterPanel calls updateSetupModality only then, and that method clears
		 * it.
		 */
		private boolean modChanged_;
		/**
		 * Starts true because the tab builders lay out the line-mode arrangement: line-type combos
		 * in the find-object rows, centering and point rows hidden, and the subpixel row not
		 * added. An origin type of 0 to 3 on the first read flips it and sets modChanged_.
		 */
		private boolean isLineActive_ = true;
		// Primary controls
		private JRadioButton primBrightRB_;
		private JRadioButton primDarkRB_;
		private  JLabel perpLineTypeLabel_;
		private  JLabel primFindObjLabel_;
		private  JLabel primLineTypeLabel_;
		private  JPanel primFindObjPanel_;
		private  JPanel primCenteringPanel_;
		
		private  PatchableAutoComboBox primLineTypesCombo_;
		private PatchableAutoComboBox primaryCenteringCombo_;
		private  JToggleButton primaryROIPointNumberButton_;
		private  JToggleButton primaryROICenteringPointNumberButton_;
		private  PatchableIntegerTextField primaryROIPointNumberTextField_;
		private  PatchableIntegerTextField primaryROICenteringPointNumberTextField_;
		private  JPanel primarySensitivityOuterPanel_;
		private JPanel primThresholdSliderPanel_;
		private  JPanel primSelectPointPanel_;
		private RangeScrollBar primThresholdRangeScroll_;
		private  JCheckBox primaryAdjustableCheck_;
		private  JSlider primSensitivitySlider_;
		/**
		 * Point number from "Primary Point Number", counted from 1. highlightSelectedPrimEndpoint
		 * turns it into the zero-based vertex index of the found-points overlay, and resets it to
		 * 0 when it exceeds the vertex count.
		 */
		private int selectedPrimEndpoint_;
		
		// Secondary controls
		private  JRadioButton secBrightRB_;
		private  JRadioButton secDarkRB_;
		private  PatchableAutoComboBox secondaryCenteringCombo_;
		private  JToggleButton secondaryROIPointNumberButton_;
		private  JToggleButton secondaryROICenteringPointNumberButton_;
		private  PatchableIntegerTextField secondaryROIPointNumberTextField_;
		private  PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;
		private  JPanel secondarySensitivityOuterPanel_;
		private  JPanel secThresholdSliderPanel_;
		private RangeScrollBar secThresholdRangeScroll_;
		private  JCheckBox secondaryAdjustableCheck_;
		private  JSlider secSensitivitySlider_;     
		private  PatchableCheckBox secUsesPrimaryCB_;
		private  JLabel secObjectColorLabel_;
		private int selectedSecEndpoint_;
		
		// Perpendicular controls
		private  JRadioButton perpBrightRB_;
		private  JRadioButton perpDarkRB_;
		private  PatchableAutoComboBox perpCenteringCombo_;
		private  JToggleButton perpROIPointNumberButton_;
		private  JToggleButton perpROICenteringPointNumberButton_;
		
		private  PatchableIntegerTextField perpendicularROIPointNumberTextField_;
		private  PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;
		private  JPanel perpSensitivityOuterPanel_;
		private  JPanel perpThresholdSliderPanel_;
		private  JPanel perpSelectPointPanel_;
		private  JLabel perpFindObjLabel_;
		private  JPanel perpFindObjPanel_;
		private  JPanel perpCenteringPanel_;
		private  PatchableAutoComboBox perpLineTypesCombo_;
		private  RangeScrollBar perpThresholdRangeScroll_;
		private  JCheckBox perpAdjustableCheck_;
		private  JSlider perpSensitivitySlider_;
		private PatchableCheckBox perpUsesPrimaryCB_;
		private int selectedPerpEndpoint_;
		
		/**
		 * Four noise levels, 0 to 3. This is the same span the sensitivity sliders are created
		 * with, before the noise-level getters replace the bounds with the port's minimum and
		 * maximum.
		 */
		private static final int NO_NOISE_LEVEL = 0;
		private static final int LOW_NOISE_LEVEL = 1;
		private static final int MED_NOISE_LEVEL = 2;
		private static final int HIGH_NOISE_LEVEL = 3;
		
		
		/**
		 * Order matters here. The port list is set before the halves are added, and createROIs
		 * registers overlays on imagePanel_ before any getter looks them up. The ROI setup panel
		 * is added to lowerHalf_ only after addPanelLowerHalf has run.
		 */
		OriginSummaryPanel (Tool1 tool, SetupNotifier setupNotifier)
		{
			super (tool, setupNotifier);
	    	precisionMultipler_ = Math.pow (10, precision_);
			toolRuntimePorts_ = Origin2Runtime.getToolOutput ();
			addPanelUpperHalf ();
			addPanelLowerHalf ();
			createROIs ();
			roiSetupOuterPanel_ = createROIPanel();
			lowerHalf_.add (roiSetupOuterPanel_);
		}
		
		/**
		 * Builds the lower area: a status row with pass/fail and output-origin labels, then a
		 * tabbed pane with one tab per ROI. The subpixel row is created here but not added;
		 * updateSetupModality adds it for non-line origin types and removes it for line types.
		 * Negative EmptyBorder insets pull neighbouring rows and components closer than the
		 * default layout gaps.
		 */
		private JPanel createROIPanel ()   
		{
			
			JPanel tabPanel = new JPanel ();
		    tabPanel.setLayout(new VerticalFlowLayout ());
		    ((VerticalFlowLayout) tabPanel.getLayout()).setAlignment(VerticalFlowLayout.TOP);
		    tabPanel.setBorder (new EmptyBorder (-5, 0, -5, 5));

		    JPanel statusPanel = new JPanel ();
		    ((FlowLayout) statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		    statusPanel.setBorder (new EmptyBorder (0, -4, -5, -5));
		    tabPanel.add (statusPanel);
		    
		    JLabel passedLabel = new JLabel (Localizer.getString ("Pass/Fail"));
			if (!ToolSetupSupport.useSystemFont())
			    passedLabel.setFont(PLAIN_FONT);
			// Starts as Failed in the fail color. displayResults switches it to Passed only when
			// the Success value is present and true.
			passedText_ = new JLabel (Localizer.getString("Failed"));
			if (!ToolSetupSupport.useSystemFont())
			    passedText_.setFont(PLAIN_FONT);
			passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
			JLabel outputToolLabel = new JLabel (Localizer.getString ("Output_Origin_Relative_To_Tool_Label"));
			if (!ToolSetupSupport.useSystemFont())
			    outputToolLabel.setFont(PLAIN_FONT);
			// displayResults overwrites this text with the tool-relative origin string once both
			// origin port properties are found.
			outputOriginToolText_ = new JLabel("9999");
			if (!ToolSetupSupport.useSystemFont())
			    outputOriginToolText_.setFont(PLAIN_FONT);
			outputOriginToolText_.setForeground(Color.BLUE);
			outputRWCLabel_ = new JLabel (Localizer.getString("Output_Origin_Relative_To_RWC_Label"));
			if (!ToolSetupSupport.useSystemFont())
			    outputRWCLabel_.setFont(PLAIN_FONT);
			outputOriginRWCText_ = new JLabel("9999");
			if (!ToolSetupSupport.useSystemFont())
			    outputOriginRWCText_.setFont(PLAIN_FONT);
			outputOriginRWCText_.setForeground(Color.BLUE);
			// The RWC label and value stay hidden until displayResults finds that the RWC string
			// differs from the tool-relative string.
			outputOriginRWCText_.setVisible(false);
			outputRWCLabel_.setVisible(false);
			statusPanel.add (passedLabel);
			statusPanel.add(passedText_);
			statusPanel.add(outputToolLabel);
			statusPanel.add(outputOriginToolText_);

			statusPanel.add(outputRWCLabel_);
			statusPanel.add(outputOriginRWCText_);
			

			roiTabbedPane_ = new JTabbedPane ();
			if (!ToolSetupSupport.useSystemFont())
				roiTabbedPane_.setFont(PLAIN_FONT);
			tabPanel.add (roiTabbedPane_);
			// Recolors tabs on every selection change: the previous tab goes back to grey if it
			// still exists, and the new tab gets the "control" color. For example, moving from tab
			// 0 to tab 2 paints 0 grey, paints 2 in the control color and stores 2. The
			// getTabCount check guards against a stale index, and -1 from getSelectedIndex means
			// no tab is selected.
			roiTabbedPane_.addChangeListener (new ChangeListener ()
		     {
		        public void stateChanged (ChangeEvent ev)
		        {
		          if (lastTab_ != -1 && roiTabbedPane_.getTabCount() > lastTab_)
		          {
		             roiTabbedPane_.setBackgroundAt (lastTab_, unselectedTabColor_);
		          }

		          if (roiTabbedPane_.getSelectedIndex() != -1)
		          {
		             roiTabbedPane_.setBackgroundAt (roiTabbedPane_.getSelectedIndex(),
		                                        UIManager.getColor ("control"));
		          }
		          lastTab_ = roiTabbedPane_.getSelectedIndex();
		        }
		     });

		   JPanel primaryROITab = createPrimaryROIPanel ();
		   JPanel secondaryROITab = createSecondaryROIPanel ();
		   JPanel perpROITab = createPerpROIPanel ();
		   
		   // Tab order is relied on elsewhere. getOriginType enables and disables tabs by index, 1
		   // for secondary and 2 for perpendicular, and never disables the primary tab at index 0.
		   roiTabbedPane_.add (Localizer.getString ("Origin2_Setup_Prim_ROI"), primaryROITab);
		   roiTabbedPane_.add (Localizer.getString ("Origin2_Setup_Sec_ROI"), secondaryROITab);
		   roiTabbedPane_.add (Localizer.getString ("Origin2_Setup_Perp_ROI"), perpROITab);

		   //Subpixel panel
		   subpixelPanel_ = new JPanel ();
		   ((FlowLayout) subpixelPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
		   subpixelPanel_.setBorder (new EmptyBorder (-3, -5, 0,0));
		   
		   JLabel subpixelMethodLabel = new JLabel (Localizer.getString ("Subpixel_Method_Label"));
		   if (!ToolSetupSupport.useSystemFont())
			  subpixelMethodLabel.setFont(PLAIN_FONT);
		   subpixelPanel_.add(subpixelMethodLabel);

		   // Bound to the "Subpixel Method" port by name and kept disabled; getSubpixelMethod
		   // refreshes its selection.
		   subpixelMethodCombo_ = new PatchableAutoComboBox (toolInstance_, "Subpixel Method");
		   subpixelMethodCombo_.setEnabled(false);
		   subpixelPanel_.add(subpixelMethodCombo_);
		   subpixelPanel_.add(Box.createHorizontalStrut(8));
		   subpixelMethodCombo_.setToolTipText (Localizer.getString ("Subpixel_Method_Tooltip"));
		   if (!ToolSetupSupport.useSystemFont())
			{
				subpixelMethodCombo_.setFont(PLAIN_FONT);
				subpixelMethodCombo_.setPreferredSize(new Dimension (135 , 20));
			}

		   JLabel subpixelPositionLabel = new JLabel (Localizer.getString ("Subpixel_Position") + ":");
		   if (!ToolSetupSupport.useSystemFont())
		      subpixelPositionLabel.setFont(PLAIN_FONT);
		   subpixelPanel_.add(subpixelPositionLabel);

		   // Besides the whole subpixel row being moved, updateSetupModality hides this combo in
		   // line mode and shows it otherwise.
		   subpixelPositionCombo_ = new PatchableAutoComboBox (toolInstance_, "Subpixel Position");
		   subpixelPositionCombo_.setEnabled(false);
		   subpixelPanel_.add(subpixelPositionCombo_);
		   subpixelPositionCombo_.setToolTipText (Localizer.getString ("Edge_Point_Find_Setup_Subpixel_Position_Tooltip"));
		   if (!ToolSetupSupport.useSystemFont())
		   {
			   subpixelPositionCombo_.setFont(PLAIN_FONT);
			   subpixelPositionCombo_.setPreferredSize(new Dimension (120, 20));
		   }



		   
		    return tabPanel;
		}
		

		/**
		 * Builds the primary tab, whose orange border matches the orange "Primary ROI" overlay
		 * from createROIs. The find-object row starts in line mode with the type label, line-type
		 * combo and adjustable checkbox. The bright/dark radio buttons are created but placed only
		 * by updateSetupModality. The threshold panel is built but left out;
		 * getPrimaryThresholdMethod adds or removes it.
		 */
		private JPanel createPrimaryROIPanel ()
		{
			JPanel roiPanel = new JPanel ();
			roiPanel.setLayout(new VerticalFlowLayout (VerticalFlowLayout.TOP));
			((VerticalFlowLayout) roiPanel.getLayout()).setVgap(0);
			roiPanel.setBorder(BorderFactory.createLineBorder(Color.ORANGE));
			
			// Find Objects panel
			primFindObjPanel_ = new JPanel ();
			((FlowLayout) primFindObjPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			primFindObjPanel_.setBorder (new EmptyBorder (0, -4, -7,0));
			
			
			primFindObjLabel_ = new JLabel (Localizer.getString ("Origin_Setup_Find_Objects"));
			if (!ToolSetupSupport.useSystemFont())
			   primFindObjLabel_.setFont(PLAIN_FONT);
			primFindObjLabel_.setToolTipText (Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
			
			primBrightRB_ = new JRadioButton (Localizer.getString ("Bright"));
			if (!ToolSetupSupport.useSystemFont())
			   primBrightRB_.setFont(PLAIN_FONT);
			primDarkRB_ = new JRadioButton (Localizer.getString ("Dark"));
			if (!ToolSetupSupport.useSystemFont())
			    primDarkRB_.setFont(PLAIN_FONT);
			
			primLineTypeLabel_ = new JLabel (Localizer.getString ("Type") + ":");
			if (!ToolSetupSupport.useSystemFont())
			   primLineTypeLabel_.setFont(PLAIN_FONT);
			primLineTypeLabel_.setToolTipText (Localizer.getString ("Line_Find_Setup_Line_Type_Tooltip"));
			
			primLineTypesCombo_ = new PatchableAutoComboBox (toolInstance_, "Primary Line Type");
			if (!ToolSetupSupport.useSystemFont())
			{
				primLineTypesCombo_.setPreferredSize(new Dimension(187 , 18));
			}
			if (!ToolSetupSupport.useSystemFont())
			    primLineTypesCombo_.setFont(PLAIN_FONT);
			// The group keeps bright and dark mutually exclusive, so selecting one in
			// getPrimaryObjectColor clears the other. getPrimaryThresholdPercent reads
			// primBrightRB_ to choose the range mode.
			ButtonGroup primFindButtonGroup = new ButtonGroup ();
		    primFindButtonGroup.add (primBrightRB_);
		    primFindButtonGroup.add (primDarkRB_);
		    primLineTypesCombo_.setEnabled(false);
		    
			primFindObjPanel_.add (primLineTypeLabel_);
			primFindObjPanel_.add (primLineTypesCombo_);
		    // Placed after a 7-pixel strut. updateSetupModality removes and re-adds this checkbox
		    // on both paths, so it stays last in the row whichever controls precede it.
		    primaryAdjustableCheck_ = new JCheckBox (Localizer.getString ("Adjustable_Threshold"));
		    if (!ToolSetupSupport.useSystemFont())
			      primaryAdjustableCheck_.setFont(PLAIN_FONT);
		    primaryAdjustableCheck_.setToolTipText (Localizer.getString ("Adjustable_Threshold_Tooltip"));
		    primaryAdjustableCheck_.setHorizontalAlignment(SwingConstants.RIGHT); 
			
			primFindObjPanel_.add(Box.createHorizontalStrut(7));
			primFindObjPanel_.add(primaryAdjustableCheck_);
			roiPanel.add(primFindObjPanel_);

			//Sensitivity slider panel outer
		    primarySensitivityOuterPanel_ = new JPanel ();
			((FlowLayout) primarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			primarySensitivityOuterPanel_.setBorder (new EmptyBorder (0, -5,0,-5));

			   JPanel sensitivityPanel = new JPanel ();
			   ((FlowLayout) sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

		   
				// borderPlainFont_ is set only here, so this builder must run before the secondary
				// and perpendicular builders, which reuse it for their titled borders;
				// createROIPanel calls them in that order. getPrimaryThresholdMethod also uses it
				// when retitling the threshold border.
				borderPlainFont_ = getFont();
				if (!ToolSetupSupport.useSystemFont())
				      borderPlainFont_ = PLAIN_FONT;
           
		   CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                    Localizer.getString ("Noise_Sensitivity"),
		                                                    TitledBorder.LEFT,
		                                                    TitledBorder.TOP,
		                                                    borderPlainFont_,
		                                                    Color.BLACK),
		                                                    new EmptyBorder (-8, 0,-5,0));
		   sensitivityPanel.setBorder(sensBorder);
		   sensitivityPanel.setToolTipText (Localizer.getString ("Noise_Sensitivity_Tooltip"));
		   //Sensitivity slider
		   primSensitivitySlider_ = new JSlider (0, 3);
		   primSensitivitySlider_.setUI (new SetupSliderUI (primSensitivitySlider_));
		   if (!ToolSetupSupport.useSystemFont())
		   {
			   primSensitivitySlider_.setPreferredSize(new Dimension (190,50));
		   }
		   if (!ToolSetupSupport.useSystemFont())
			   primSensitivitySlider_.setFont(PLAIN_FONT);
		   primSensitivitySlider_.setMajorTickSpacing(1);
		   primSensitivitySlider_.setPaintLabels(true);
		   primSensitivitySlider_.setPaintTicks(true);
		   primSensitivitySlider_.setSnapToTicks(true);
		   primSensitivitySlider_.setEnabled(false);

		     // Only the ends carry text, More at 0 and Less at 3. Levels 1 and 2 get empty labels,
		     // so they keep a tick without a caption. A slider value with no entry in this table
		     // is drawn without any label.
		     Hashtable<Integer, JLabel> labelTable = new Hashtable <Integer, JLabel> (7);
		        JLabel more = new JLabel(Localizer.getString ("More"));	
		        if (!ToolSetupSupport.useSystemFont())
		           more.setFont(PLAIN_FONT);
		        JLabel less = new JLabel(Localizer.getString ("Less"));
		        if (!ToolSetupSupport.useSystemFont())
		            less.setFont(PLAIN_FONT);
		         
		        labelTable.put (new Integer(0), more);
	            labelTable.put (new Integer(1), new JLabel(""));
	            labelTable.put (new Integer(2), new JLabel(""));
		        labelTable.put (new Integer(3), less);
		         
		        primSensitivitySlider_.setLabelTable (labelTable);
		         
		        sensitivityPanel.add(primSensitivitySlider_);
		        primarySensitivityOuterPanel_.add (sensitivityPanel);
		        roiPanel.add(primarySensitivityOuterPanel_);
				// Scroll Range
				primThresholdSliderPanel_ = new JPanel ();
				primThresholdSliderPanel_.setLayout (new BorderLayout ());
				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	                                         	        Localizer.getString ("Grey_Threshold_Percent"),
	                                                    TitledBorder.LEFT,
	                                                    TitledBorder.TOP,
	                                                    borderPlainFont_,
	                                                    Color.BLACK),new EmptyBorder(-3, 0, 0, 0));
				primThresholdSliderPanel_.setBorder (border);
				primThresholdRangeScroll_ = new RangeScrollBar ();
	    		
				primThresholdRangeScroll_.setPrecision(1);
			    if (!ToolSetupSupport.useSystemFont())
			    {
				   primThresholdRangeScroll_.setFont(PLAIN_FONT);
				   primThresholdRangeScroll_.setPreferredSize (new Dimension (185, 50));
				   primThresholdRangeScroll_.setTextFont (PLAIN_FONT);
			    }
	    		
				primThresholdRangeScroll_.setBackground (BACKGROUND_COLOR);
				primThresholdRangeScroll_.setTrackBackground (Color.WHITE);
				primThresholdSliderPanel_.add (primThresholdRangeScroll_, BorderLayout.CENTER);
				
				
				//Empty panel
		        JPanel spacer = new JPanel ();
		        spacer.setLayout(new FlowLayout (FlowLayout.LEFT));
		        spacer.setBorder(new EmptyBorder (-5, -5, -5, -5));
		        spacer.setPreferredSize(new Dimension(400, 25));
		        roiPanel.add(spacer);
		        
		        //Centering method panel
				primCenteringPanel_ = new JPanel ();
				primCenteringPanel_.setLayout (new FlowLayout (FlowLayout.LEFT));
				primCenteringPanel_.setBorder(new EmptyBorder (-5, -2, -5, -5));
				JLabel centeringLabel = new JLabel (Localizer.getString ("Origin2_Setup_Centering_Method") + ":");
				if (!ToolSetupSupport.useSystemFont())
				    centeringLabel.setFont(PLAIN_FONT);
				primCenteringPanel_.add (centeringLabel);
				primaryCenteringCombo_ = new PatchableAutoComboBox (toolInstance_, "Primary Centering Method");
				primCenteringPanel_.add (primaryCenteringCombo_);
				primaryCenteringCombo_.setToolTipText (Localizer.getString ("Origin2_Setup_Centering_Method_Tooltip"));
				primaryCenteringCombo_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					primaryCenteringCombo_.setFont(PLAIN_FONT);
					primaryCenteringCombo_.setPreferredSize(new Dimension (200, 20));
				}   

				// Hidden at first to match the line-mode start; updateSetupModality shows it for
				// origin types 0 to 3.
				primCenteringPanel_.setVisible(false);
				roiPanel.add (primCenteringPanel_);
				
				
				//Select Point Panel
				// Primary ROI Point selection
				primSelectPointPanel_ = new JPanel ();
				primSelectPointPanel_.setLayout (new FlowLayout (FlowLayout.LEFT));
				primSelectPointPanel_.setBorder(new EmptyBorder (0, -5, 0,-5));
				// The toggle buttons and number fields in this row are disabled. Their numbers
				// come from the point-number ports through refresh and the endpoint getters.
				primaryROIPointNumberButton_ = new JToggleButton (Localizer.getString("Origin_Setup_Select_EndPoint"));
				if (!ToolSetupSupport.useSystemFont())
				{
					primaryROIPointNumberButton_.setFont(PLAIN_FONT);
					primaryROIPointNumberButton_.setPreferredSize(new Dimension(100, 22));
					primaryROIPointNumberButton_.setMargin(new Insets(3,3,3,3));
				}
				primaryROIPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
				primaryROIPointNumberButton_.setEnabled(false);
				primSelectPointPanel_.add(primaryROIPointNumberButton_);
				primaryROIPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Primary Point Number");
				if (!ToolSetupSupport.useSystemFont())
				   primaryROIPointNumberTextField_.setFont(PLAIN_FONT);
				primaryROIPointNumberTextField_.setPreferredSize(new Dimension (30, 20));
				primaryROIPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
				primaryROIPointNumberTextField_.setEnabled(false);
				primSelectPointPanel_.add(primaryROIPointNumberTextField_);
				
				//Primary Centering point selection
				primaryROICenteringPointNumberButton_ = new JToggleButton (Localizer.getString("Origin2_Setup_Select_Centering_Point"));
				if (!ToolSetupSupport.useSystemFont())
				{
					primaryROICenteringPointNumberButton_.setFont(PLAIN_FONT);
					primaryROICenteringPointNumberButton_.setPreferredSize(new Dimension(110, 22));
					primaryROICenteringPointNumberButton_.setMargin(new Insets(3,3,3,3));
				}
				primaryROICenteringPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
				primaryROICenteringPointNumberButton_.setEnabled(false);
				primSelectPointPanel_.add(primaryROICenteringPointNumberButton_);
				// Shown only when the centering combo's selected index is not 0;
				// getPrimaryCenteringMethod sets this after refreshing the combo.
				primaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Primary Point Number For Centering");
				primaryROICenteringPointNumberTextField_.setPreferredSize (new Dimension (30,20));
				primaryROICenteringPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
				primaryROICenteringPointNumberTextField_.setEnabled(false);
				primSelectPointPanel_.add(primaryROICenteringPointNumberTextField_);
				primSelectPointPanel_.setVisible(false);
				roiPanel.add (primSelectPointPanel_);
				
				
		   
			return roiPanel;
		}
		
		/**
		 * Builds the secondary tab, with a green border matching its overlay. Its find-object row
		 * holds the bright/dark buttons and no line-type combo, and its centering and point rows
		 * are local panels left visible. updateSetupModality does not touch this tab.
		 * getOriginType enables it only for origin types 1 and 3.
		 */
		private JPanel createSecondaryROIPanel ()
		{
			JPanel roiPanel = new JPanel ();
			roiPanel.setLayout(new VerticalFlowLayout (VerticalFlowLayout.TOP));
			roiPanel.setBorder(BorderFactory.createLineBorder(Color.GREEN));
			((VerticalFlowLayout) roiPanel.getLayout()).setVgap(0);
			
			// Find Objects panel
			JPanel findObjPanel = new JPanel ();
			((FlowLayout) findObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			findObjPanel.setBorder (new EmptyBorder (0, -4, -7,0));
			// getSecondaryUsesPrimarySettings greys this label while the secondary settings come
			// from the primary ports.
			secObjectColorLabel_ = new JLabel (Localizer.getString ("Origin_Setup_Find_Objects"));
			if (!ToolSetupSupport.useSystemFont())
			   secObjectColorLabel_.setFont(PLAIN_FONT);
			secObjectColorLabel_.setToolTipText (Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
			secBrightRB_ = new JRadioButton (Localizer.getString ("Bright"));
			secBrightRB_.setEnabled(false);
			if (!ToolSetupSupport.useSystemFont())
			   secBrightRB_.setFont(PLAIN_FONT);
			secDarkRB_ = new JRadioButton (Localizer.getString ("Dark"));
			secDarkRB_.setEnabled(false);
			if (!ToolSetupSupport.useSystemFont())
			    secDarkRB_.setFont(PLAIN_FONT);
			
			ButtonGroup findButtonGroup = new ButtonGroup ();
		    findButtonGroup.add (secBrightRB_);
		    findButtonGroup.add (secDarkRB_);
		    
			findObjPanel.add (secObjectColorLabel_);
			findObjPanel.add (secBrightRB_);
			findObjPanel.add (secDarkRB_);
		   
		    secondaryAdjustableCheck_ = new JCheckBox (Localizer.getString ("Adjustable_Threshold"));
		    secondaryAdjustableCheck_.setEnabled(false);
		    if (!ToolSetupSupport.useSystemFont())
			      secondaryAdjustableCheck_.setFont(PLAIN_FONT);
		    secondaryAdjustableCheck_.setToolTipText (Localizer.getString ("Adjustable_Threshold_Tooltip"));
			findObjPanel.add(Box.createHorizontalStrut(7));
			findObjPanel.add(secondaryAdjustableCheck_);
			roiPanel.add (findObjPanel);

			//Sensitivity slider panel outer
			secondarySensitivityOuterPanel_ = new JPanel ();
			((FlowLayout) secondarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			secondarySensitivityOuterPanel_.setBorder (new EmptyBorder (0, -5,0,-5));

			   JPanel sensitivityPanel = new JPanel ();
			   ((FlowLayout) sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

		   
				
		   CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                    Localizer.getString ("Noise_Sensitivity"),
		                                                    TitledBorder.LEFT,
		                                                    TitledBorder.TOP,
		                                                    borderPlainFont_,
		                                                    Color.BLACK),
		                                                    new EmptyBorder (-8, 0,-5,0));
		   sensitivityPanel.setBorder(sensBorder);
		   sensitivityPanel.setToolTipText (Localizer.getString ("Noise_Sensitivity_Tooltip"));
		   //Sensitivity slider
		   secSensitivitySlider_ = new JSlider (0, 3);
		   secSensitivitySlider_.setEnabled(false);
		   secSensitivitySlider_.setUI (new SetupSliderUI (secSensitivitySlider_));
		   if (!ToolSetupSupport.useSystemFont())
		      secSensitivitySlider_.setPreferredSize(new Dimension (190,50));
		   if (!ToolSetupSupport.useSystemFont())

			   secSensitivitySlider_.setFont(PLAIN_FONT);
		   secSensitivitySlider_.setMajorTickSpacing(1);
		   secSensitivitySlider_.setPaintLabels(true);
		   secSensitivitySlider_.setPaintTicks(true);
		   secSensitivitySlider_.setSnapToTicks(true);
		   

		     Hashtable<Integer, JLabel> labelTable = new Hashtable <Integer, JLabel> (7);
		        JLabel more = new JLabel(Localizer.getString ("More"));
		        if (!ToolSetupSupport.useSystemFont())
		           more.setFont(PLAIN_FONT); 
		        JLabel less = new JLabel(Localizer.getString ("Less"));
		        if (!ToolSetupSupport.useSystemFont())
		            less.setFont(PLAIN_FONT);
		         
		        labelTable.put (new Integer(0), more);
	            labelTable.put (new Integer(1), new JLabel(""));
	            labelTable.put (new Integer(2), new JLabel(""));
		        labelTable.put (new Integer(3), less);
		         
		        secSensitivitySlider_.setLabelTable (labelTable);
		         
		        sensitivityPanel.add(secSensitivitySlider_);
		        secondarySensitivityOuterPanel_.add (sensitivityPanel);
		        roiPanel.add(secondarySensitivityOuterPanel_);
				// Scroll Range
		        secThresholdSliderPanel_ = new JPanel ();
		        secThresholdSliderPanel_.setLayout (new BorderLayout ());
				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                         	        Localizer.getString ("Grey_Threshold_Percent"),
		                                                    TitledBorder.LEFT,
		                                                    TitledBorder.TOP,
		                                                    borderPlainFont_,
		                                                    Color.BLACK),new EmptyBorder(-3, 0, 0, 0));
		        secThresholdSliderPanel_.setBorder (border);
		        secUsesPrimaryCB_ = new PatchableCheckBox(Localizer.getString ("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Secondary Uses Primary Threshold Settings");

		        secThresholdRangeScroll_ = new RangeScrollBar ();
			    
		        secThresholdRangeScroll_.setPrecision(1);
		        if (!ToolSetupSupport.useSystemFont())
		        {
			       secThresholdRangeScroll_.setFont(PLAIN_FONT);
			       secThresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
			       secThresholdRangeScroll_.setTextFont(PLAIN_FONT);
			    }
			    
		        secThresholdRangeScroll_.setBackground (BACKGROUND_COLOR);
		        secThresholdRangeScroll_.setTrackBackground (Color.WHITE);
		        secThresholdSliderPanel_.add (secThresholdRangeScroll_, BorderLayout.CENTER);   
				
				
				
				JPanel usePrimaryPanel = new JPanel ();
				usePrimaryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				usePrimaryPanel.setBorder (new EmptyBorder (-3, -5, -3, -5));
				usePrimaryPanel.setPreferredSize (new Dimension (390, 25));
				// The instance kept in secUsesPrimaryCB_ and placed in this row is bound to the
				// "Secondary Uses Primary Threshold Settings" port. Its refreshed state redirects
				// the secondary getters to the primary port names.
				secUsesPrimaryCB_ = new PatchableCheckBox(Localizer.getString ("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Secondary Uses Primary Threshold Settings");
				secUsesPrimaryCB_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				   secUsesPrimaryCB_.setFont(PLAIN_FONT);
				secUsesPrimaryCB_.setToolTipText (Localizer.getString("Origin2_Setup_Uses_Primary_Threshold_Tooltip"));
				secUsesPrimaryCB_.setBorder(new EmptyBorder (5, 3, 5, 0));
				usePrimaryPanel.add(secUsesPrimaryCB_);
				roiPanel.add (usePrimaryPanel);
				
				
				JPanel centeringPanel = new JPanel ();
				centeringPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
				centeringPanel.setBorder(new EmptyBorder (-5, -2, -5, -5));
				JLabel centeringLabel = new JLabel (Localizer.getString ("Origin2_Setup_Centering_Method") + ":");
				if (!ToolSetupSupport.useSystemFont())
				   centeringLabel.setFont(PLAIN_FONT);
				
				centeringPanel.add (centeringLabel);
				// Refreshed by getSecondaryCenteringMethod, which also shows the centering point
				// button and field only when this combo's index is not 0.
				secondaryCenteringCombo_ = new PatchableAutoComboBox (toolInstance_, "Secondary Centering Method");
				secondaryCenteringCombo_.setEnabled(false);

				centeringPanel.add (secondaryCenteringCombo_);
				secondaryCenteringCombo_.setToolTipText (Localizer.getString ("Origin2_Setup_Centering_Method_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
				{
					secondaryCenteringCombo_.setFont(PLAIN_FONT);
					secondaryCenteringCombo_.setPreferredSize(new Dimension (200, 20));
				}
				roiPanel.add (centeringPanel);
				
				
				// Select Point Panel
				// Secondary ROI Point selection
				JPanel selectPointPanel_ = new JPanel ();
				selectPointPanel_.setLayout (new FlowLayout (FlowLayout.LEFT));
				selectPointPanel_.setBorder(new EmptyBorder (0, -5, 0,-5));

				
				secondaryROIPointNumberButton_ = new JToggleButton (Localizer.getString("Origin_Setup_Select_EndPoint"));
				secondaryROIPointNumberButton_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					secondaryROIPointNumberButton_.setFont(PLAIN_FONT);
					secondaryROIPointNumberButton_.setPreferredSize(new Dimension(100, 22));
					secondaryROIPointNumberButton_.setMargin(new Insets(3,3,3,3));
				}
				secondaryROIPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
				selectPointPanel_.add(secondaryROIPointNumberButton_);
				
				secondaryROIPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Secondary Point Number");
				secondaryROIPointNumberTextField_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				   secondaryROIPointNumberTextField_.setFont(PLAIN_FONT);
				secondaryROIPointNumberTextField_.setPreferredSize(new Dimension (30, 20));
				secondaryROIPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
				selectPointPanel_.add(secondaryROIPointNumberTextField_);
				
				//secondary Centering point selection
				secondaryROICenteringPointNumberButton_ = new JToggleButton (Localizer.getString("Origin2_Setup_Select_Centering_Point"));
				secondaryROICenteringPointNumberButton_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					secondaryROICenteringPointNumberButton_.setFont(PLAIN_FONT);
					secondaryROICenteringPointNumberButton_.setPreferredSize(new Dimension(110, 22));
					secondaryROICenteringPointNumberButton_.setMargin(new Insets(3,3,3,3));
				}
				secondaryROICenteringPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
				selectPointPanel_.add(secondaryROICenteringPointNumberButton_);
				secondaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Secondary Point Number For Centering");
				secondaryROICenteringPointNumberTextField_.setEnabled (false);
				secondaryROICenteringPointNumberTextField_.setPreferredSize(new Dimension (30, 20));
				secondaryROICenteringPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
				selectPointPanel_.add(secondaryROICenteringPointNumberTextField_);
				
				roiPanel.add (selectPointPanel_);
		   
			
		   
		   
		    return roiPanel;
		}
		
		
		/**
		 * Builds the perpendicular tab, with a cyan border matching its overlay. It starts in line
		 * mode like the primary tab: line-type combo in the find-object row, centering and point
		 * rows hidden. It also carries a uses-primary checkbox like the secondary tab.
		 * getOriginType enables it for origin types 2, 3 and 5.
		 */
		private JPanel createPerpROIPanel ()
		{
			JPanel roiPanel = new JPanel ();
			roiPanel.setLayout(new VerticalFlowLayout (VerticalFlowLayout.TOP));
			roiPanel.setBorder(BorderFactory.createLineBorder(Color.CYAN));
			((VerticalFlowLayout) roiPanel.getLayout()).setVgap(0);
			
			// Find Objects Panel
			perpFindObjPanel_ = new JPanel ();
			((FlowLayout) perpFindObjPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			perpFindObjPanel_.setBorder (new EmptyBorder (0, -4, -7,0));

			
			perpFindObjLabel_ = new JLabel (Localizer.getString ("Origin_Setup_Find_Objects"));
			if (!ToolSetupSupport.useSystemFont())
			   perpFindObjLabel_.setFont(PLAIN_FONT);
			perpFindObjLabel_.setToolTipText (Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
			
			perpBrightRB_ = new JRadioButton (Localizer.getString ("Bright"));
			if (!ToolSetupSupport.useSystemFont())
			   perpBrightRB_.setFont(PLAIN_FONT);
			perpDarkRB_ = new JRadioButton (Localizer.getString ("Dark"));
			if (!ToolSetupSupport.useSystemFont())
			    perpDarkRB_.setFont(PLAIN_FONT);
			perpLineTypeLabel_ = new JLabel (Localizer.getString ("Type") + ":");
			if (!ToolSetupSupport.useSystemFont())
			    perpLineTypeLabel_.setFont(PLAIN_FONT);
			perpLineTypeLabel_.setToolTipText (Localizer.getString ("Line_Find_Setup_Line_Type_Tooltip"));
			perpLineTypesCombo_ = new PatchableAutoComboBox (toolInstance_, "Perpendicular Line Type");
			if (!ToolSetupSupport.useSystemFont())
			{
				perpLineTypesCombo_.setPreferredSize(new Dimension(187 , 18));
			}
			if (!ToolSetupSupport.useSystemFont())
			    perpLineTypesCombo_.setFont(PLAIN_FONT);
			// The group makes the perpendicular bright and dark buttons exclusive. The buttons
			// enter the row only through updateSetupModality in non-line mode.
			ButtonGroup findButtonGroup = new ButtonGroup ();
		    findButtonGroup.add (perpBrightRB_);
		    findButtonGroup.add (perpDarkRB_);
		    
		    perpLineTypesCombo_.setEnabled(false);
		    perpFindObjPanel_.add (perpLineTypeLabel_);
			perpFindObjPanel_.add (perpLineTypesCombo_);
		   
		    perpAdjustableCheck_ = new JCheckBox (Localizer.getString ("Adjustable_Threshold"));
		    if (!ToolSetupSupport.useSystemFont())
			      perpAdjustableCheck_.setFont(PLAIN_FONT);
		    perpAdjustableCheck_.setToolTipText (Localizer.getString ("Adjustable_Threshold_Tooltip"));
		    perpFindObjPanel_.add(Box.createHorizontalStrut(7));
		    perpFindObjPanel_.add(perpAdjustableCheck_);
			roiPanel.add(perpFindObjPanel_);

			//Sensitivity slider panel outer
			perpSensitivityOuterPanel_ = new JPanel ();
			((FlowLayout) perpSensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			perpSensitivityOuterPanel_.setBorder (new EmptyBorder (0, -5,0,-5));

			   JPanel sensitivityPanel = new JPanel ();
			   ((FlowLayout) sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

		   
				
		   CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                    Localizer.getString ("Noise_Sensitivity"),
		                                                    TitledBorder.LEFT,
		                                                    TitledBorder.TOP,
		                                                    borderPlainFont_,
		                                                    Color.BLACK),
		                                                    new EmptyBorder (-8, 0,-5,0));
		   sensitivityPanel.setBorder(sensBorder);
		   sensitivityPanel.setToolTipText (Localizer.getString ("Noise_Sensitivity_Tooltip"));
		   //Sensitivity slider
		   perpSensitivitySlider_ = new JSlider (0, 3);
		   perpSensitivitySlider_.setUI (new SetupSliderUI (perpSensitivitySlider_));
		   if (!ToolSetupSupport.useSystemFont())
		      perpSensitivitySlider_.setPreferredSize(new Dimension (190,50));
		   if (!ToolSetupSupport.useSystemFont())

			      perpSensitivitySlider_.setFont(PLAIN_FONT);
		   perpSensitivitySlider_.setMajorTickSpacing(1);
		   perpSensitivitySlider_.setPaintLabels(true);
		   perpSensitivitySlider_.setPaintTicks(true);
		   perpSensitivitySlider_.setSnapToTicks(true);
		   

		     Hashtable<Integer, JLabel> labelTable = new Hashtable <Integer, JLabel> (7);
		        JLabel more = new JLabel(Localizer.getString ("More"));
		        if (!ToolSetupSupport.useSystemFont())
		           more.setFont(PLAIN_FONT); 
		        JLabel less = new JLabel(Localizer.getString ("Less"));
		        if (!ToolSetupSupport.useSystemFont())
		            less.setFont(PLAIN_FONT);
		         
		        labelTable.put (new Integer(0), more);
	            labelTable.put (new Integer(1), new JLabel(""));
	            labelTable.put (new Integer(2), new JLabel(""));
		        labelTable.put (new Integer(3), less);
		         
		        perpSensitivitySlider_.setLabelTable (labelTable);
		         
		        sensitivityPanel.add(perpSensitivitySlider_);
		        perpSensitivityOuterPanel_.add (sensitivityPanel);
		        roiPanel.add(perpSensitivityOuterPanel_);
		    // Scroll Range
		        perpThresholdSliderPanel_ = new JPanel ();
		        perpThresholdSliderPanel_.setLayout (new BorderLayout ());
				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                         	        Localizer.getString ("Grey_Threshold_Percent"),
		                                                    TitledBorder.LEFT,
		                                                    TitledBorder.TOP,
		                                                    borderPlainFont_,
		                                                    Color.BLACK),new EmptyBorder(-3, 0, 0, 0));
		        perpThresholdSliderPanel_.setBorder (border);
		        perpUsesPrimaryCB_ = new PatchableCheckBox(Localizer.getString ("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Perpendicular Uses Primary Threshold Settings");

		        perpThresholdRangeScroll_ = new RangeScrollBar ();
			    
		        perpThresholdRangeScroll_.setPrecision(1);
		        if (!ToolSetupSupport.useSystemFont())
		        {
			       perpThresholdRangeScroll_.setFont(PLAIN_FONT);
			       perpThresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
			       perpThresholdRangeScroll_.setTextFont(PLAIN_FONT);
			    }
			    
		        perpThresholdRangeScroll_.setBackground (BACKGROUND_COLOR);
		        perpThresholdRangeScroll_.setTrackBackground (Color.WHITE);
		        perpThresholdSliderPanel_.add (perpThresholdRangeScroll_, BorderLayout.CENTER);   
				
				
				
				JPanel usePrimaryPanel = new JPanel ();
				usePrimaryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				usePrimaryPanel.setBorder (new EmptyBorder (-3, -5, -3, -5));
				usePrimaryPanel.setPreferredSize (new Dimension (400, 25));
				// This instance is the one kept in perpUsesPrimaryCB_ and placed in the row.
				// getPerpUsesPrimarySettings refreshes it, then reruns the perpendicular getters
				// so they read the primary ports while it is selected.
				perpUsesPrimaryCB_ = new PatchableCheckBox(Localizer.getString ("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Perpendicular Uses Primary Threshold Settings");
				if (!ToolSetupSupport.useSystemFont())
				   perpUsesPrimaryCB_.setFont(PLAIN_FONT);
				perpUsesPrimaryCB_.setToolTipText (Localizer.getString ("Origin2_Setup_Uses_Primary_Threshold_Tooltip"));
				perpUsesPrimaryCB_.setBorder(new EmptyBorder (2, 3, 5, 0));
				usePrimaryPanel.add(perpUsesPrimaryCB_);
				perpUsesPrimaryCB_.setEnabled(false);
				roiPanel.add (usePrimaryPanel);
				
				//Centering method panel
				perpCenteringPanel_ = new JPanel ();
				perpCenteringPanel_.setLayout (new FlowLayout (FlowLayout.LEFT));
				perpCenteringPanel_.setBorder(new EmptyBorder (-5, -2, -5, -5));
				JLabel centeringLabel = new JLabel (Localizer.getString ("Origin2_Setup_Centering_Method") + ":");
				if (!ToolSetupSupport.useSystemFont())
				    centeringLabel.setFont(PLAIN_FONT);
				perpCenteringPanel_.add (centeringLabel);
				perpCenteringCombo_ = new PatchableAutoComboBox (toolInstance_, "Perpendicular Centering Method");
				perpCenteringCombo_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					perpCenteringCombo_.setFont(PLAIN_FONT);
					perpCenteringCombo_.setPreferredSize(new Dimension (200, 20));
				}  
				perpCenteringPanel_.add (perpCenteringCombo_);
				perpCenteringCombo_.setToolTipText (Localizer.getString ("Origin2_Setup_Centering_Method_Tooltip"));
				// Hidden until updateSetupModality switches to non-line mode, like the
				// point-selection row below.
				perpCenteringPanel_.setVisible(false);
				roiPanel.add (perpCenteringPanel_);
				
				//Select Point Panel
						// Perpendicular ROI Point selection
				perpSelectPointPanel_ = new JPanel ();
						perpSelectPointPanel_.setLayout (new FlowLayout (FlowLayout.LEFT));
						perpSelectPointPanel_.setBorder(new EmptyBorder (0, -5, 0,-5));
						perpROIPointNumberButton_ = new JToggleButton (Localizer.getString("Origin_Setup_Select_EndPoint"));
						perpROIPointNumberButton_.setEnabled(false);
						if (!ToolSetupSupport.useSystemFont())
						{
							perpROIPointNumberButton_.setFont(PLAIN_FONT);
							perpROIPointNumberButton_.setPreferredSize(new Dimension(100, 22));
							perpROIPointNumberButton_.setMargin(new Insets(3,3,3,3));
						}
						perpROIPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
						perpSelectPointPanel_.add(perpROIPointNumberButton_);
						perpendicularROIPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Perpendicular Point Number");
						if (!ToolSetupSupport.useSystemFont())
						   perpendicularROIPointNumberTextField_.setFont(PLAIN_FONT);
						perpendicularROIPointNumberTextField_.setPreferredSize(new Dimension (30, 20));
						perpendicularROIPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
						perpendicularROIPointNumberTextField_.setEnabled(false);
						perpSelectPointPanel_.add(perpendicularROIPointNumberTextField_);
						perpROICenteringPointNumberButton_ = new JToggleButton (Localizer.getString("Origin2_Setup_Select_Centering_Point"));
						if (!ToolSetupSupport.useSystemFont())
						{
							perpROICenteringPointNumberButton_.setFont(PLAIN_FONT);
							perpROICenteringPointNumberButton_.setPreferredSize(new Dimension(110, 22));
							perpROICenteringPointNumberButton_.setMargin(new Insets(3,3,3,3));
						}
						perpROICenteringPointNumberButton_.setToolTipText (Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
						perpSelectPointPanel_.add(perpROICenteringPointNumberButton_);
						perpendicularROICenteringPointNumberTextField_ = new PatchableIntegerTextField (toolInstance_, "Perpendicular Point Number For Centering");
						perpendicularROICenteringPointNumberTextField_.setPreferredSize(new Dimension (30, 20));
						perpendicularROICenteringPointNumberTextField_.setHorizontalAlignment (JTextField.RIGHT);
						perpendicularROICenteringPointNumberTextField_.setEnabled(false);
						perpSelectPointPanel_.add(perpendicularROICenteringPointNumberTextField_);
						perpSelectPointPanel_.setVisible(false); 
						roiPanel.add (perpSelectPointPanel_);
			return roiPanel;
		}

		/**
		 * Registers each overlay under its port name; getPortROI and getBaseROI later find them by
		 * these exact strings. The ROI colors match the tab borders (orange, green, cyan), while
		 * the found-point lists use red, orange and green. enterCardPanel hides all of them and
		 * re-shows only those the current origin type uses.
		 */
		private void createROIs ()
		{
			imagePanel_.addROIPortName ("Tool Origin", false, Color.RED);
			
			imagePanel_.addROIPortName("Primary ROI", false, Color.ORANGE);
			imagePanel_.addROIPortName("Secondary ROI", false, Color.GREEN);
			imagePanel_.addROIPortName("Perpendicular ROI", false, Color.CYAN);
			imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.YELLOW);
			
			imagePanel_.addROIPortName ("Primary Points Found", false, Color.RED);
		    imagePanel_.addROIPortName ("Secondary Points Found", false, Color.ORANGE);
		    imagePanel_.addROIPortName ("Perpendicular Points Found", false, Color.GREEN);
		}

		/**
		 * Runs only when the base class accepts the new values. getOriginType comes first because
		 * its flags gate the perpendicular and secondary endpoint updates in this same call. The
		 * secondary and perpendicular color, noise and threshold getters effectively run twice.
		 * The first pass uses the uses-primary checkbox's old state; the second, inside the
		 * uses-primary getters after the checkbox refresh, decides the display. Layout is not
		 * switched here even if modChanged_ is set; that waits for enterPanel.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK)
			{
				getOriginType (portValues);
				getPrimaryROI (portValues);
				getSecondaryROI (portValues);
				getPerpROI (portValues);
				
				
				getPrimaryEndpoint (portValues);
				// Example: origin type 3 sets twoDirectionsAngleLocation_, so both the
				// perpendicular and the secondary endpoints are updated. Type 0 sets no flag and
				// updates only the primary endpoint.
				if (twoDirectionsLocation_ || twoDirectionsAngleLocation_||twoLinesLocation_)
					getPerpEndpoint (portValues);
				if (directionAngleLocation_ || twoDirectionsAngleLocation_)
					getSecEndpoint (portValues);
				// The output-origin overlay is updated before the repaint, so the repaint covers
				// it together with the ROI overlays set above.
				getOutputOrigin (portValues);
				imagePanel_.repaint();
				
				getSubpixelMethod (portValues);
				getPrimaryLineType (portValues);
				getPerpendicularLineType (portValues);
				getSubpixelPosition (portValues);
				getPrimaryObjectColor (portValues);
				getPrimaryNoiseLevel (portValues);
				getPrimaryThresholdMethod (portValues);
				getPrimaryThresholdPercent (portValues);
				getPrimaryCenteringMethod (portValues);

				getSecondaryObjectColor (portValues);
				getSecondaryNoiseLevel (portValues);
				getSecondaryThresholdMethod (portValues);
				getSecondaryThresholdPercent (portValues);
				getSecondaryCenteringMethod (portValues);
				getSecondaryUsesPrimarySettings (portValues);

				getPerpObjectColor (portValues);
				getPerpNoiseLevel (portValues);
				getPerpThresholdMethod (portValues);
				getPerpThresholdPercent (portValues);
				getPerpCenteringMethod (portValues);
				getPerpUsesPrimarySettings (portValues);
					
				displayResults (portValues);
			}
			return imageOK;
		}
		
		

		/**
		 * Rebinds the image panel and every Patchable control to the new tool, so their later
		 * refresh calls read the new instance's ports. A control left out here would keep reading
		 * the previous tool.
		 */
		protected void setToolInstance (Runnable1 tool)
		{
			super.setToolInstance(tool);

			imagePanel_.setToolInstance(tool);
			primaryCenteringCombo_.setToolInstance (tool);
			secondaryCenteringCombo_.setToolInstance (tool);
			primaryROIPointNumberTextField_.setToolInstance (tool);
			primaryROICenteringPointNumberTextField_.setToolInstance (tool);
			secondaryROIPointNumberTextField_.setToolInstance (tool);
			secondaryROICenteringPointNumberTextField_.setToolInstance (tool);
			perpendicularROIPointNumberTextField_.setToolInstance (tool);
			perpendicularROICenteringPointNumberTextField_.setToolInstance (tool);
			secUsesPrimaryCB_.setToolInstance (tool);
			perpCenteringCombo_.setToolInstance (tool);
			perpUsesPrimaryCB_.setToolInstance (tool);
			subpixelMethodCombo_.setToolInstance (tool);
			subpixelPositionCombo_.setToolInstance (tool);
			primLineTypesCombo_.setToolInstance (tool);
			perpLineTypesCombo_.setToolInstance (tool);
		}
		
		/**
		 * Rebuilds the image overlays for the current state, hiding every port ROI first. Case 0
		 * then re-shows the tool origin (per showToolOriginValue), the output origin, and the
		 * primary ROI and points. It adds the perpendicular or secondary pair when the origin-type
		 * flags ask for them. Endpoint getters run with null so the selected number comes from the
		 * live port, and displayResults(null) refreshes the status row. Any other ordinal_ leaves
		 * every overlay hidden.
		 */
		private void enterCardPanel ()
		{
			BaseImagePanel.PortROI portROI = null;
			imagePanel_.setAllPortROIsInvisible();
			switch (ordinal_)
			{  
				case 0:
					// Recolors every tab directly, since the change listener fires only on a
					// selection change and entering the panel may not change it. lastTab_ is then
					// synced so the listener greys the right tab next time.
					for (int i = 0; i < roiTabbedPane_.getTabCount (); i++)
				    {
				        if (roiTabbedPane_.getSelectedIndex() == i)
				        {
				          roiTabbedPane_.setBackgroundAt(i, UIManager.getColor ("control"));
				        }
				        else
				        {
				        	roiTabbedPane_.setBackgroundAt(i, unselectedTabColor_);
				        }
				    }

					lastTab_ = roiTabbedPane_.getSelectedIndex();
					portROI = imagePanel_.getPortROI("Tool Origin");
					if(portROI != null)
					   portROI.setVisible(showToolOriginValue ());
					portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
					if(portROI != null)
					   portROI.setVisible(true);
					portROI = imagePanel_.getPortROI("Primary ROI");
					if(portROI != null)
					   portROI.setVisible(true);
					portROI = imagePanel_.getPortROI("Primary Points Found");
					if(portROI != null)
					{
			    	   portROI.setVisible(true);
			    	   // The endpoint is re-highlighted only if the overlay exists. With null, the
			    	   // getter reads the live point number, and the highlight reuses the point
			    	   // list already loaded rather than loading a new one.
			    	   PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
					   if (roi != null)
						  getPrimaryEndpoint(null);
				    }
					// Same flag test as in imageChanged: origin types 2, 3 and 5 show the
					// perpendicular ROI and its found points.
					if (twoDirectionsLocation_ || twoDirectionsAngleLocation_||twoLinesLocation_)
				    {
						portROI = imagePanel_.getPortROI("Perpendicular ROI");
						if(portROI != null)
						   portROI.setVisible(true);
						portROI = imagePanel_.getPortROI("Perpendicular Points Found");
						if(portROI != null)
						{
				    	   portROI.setVisible(true);
				    	   PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
						   if (roi != null)
							  getPerpEndpoint(null);
				    		
				    	    
					    }
				    }
					// Origin types 1 and 3 show the secondary ROI and its found points.
					if (directionAngleLocation_ || twoDirectionsAngleLocation_)
				    {
						portROI = imagePanel_.getPortROI("Secondary ROI");
						if(portROI != null)
						   portROI.setVisible(true);
						portROI = imagePanel_.getPortROI("Secondary Points Found");
						if(portROI != null)
						{
				    	    portROI.setVisible(true);
				    	    PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
						    if (roi != null)
							   getSecEndpoint(null);
						    
					    }
				    }
					// Called after all visibility changes have been made, so the image panel's
					// update sees the final set of visible overlays.
					imagePanel_.updateROIs();
					displayResults (null);
					break;
				default:
					break;
			}
		}
		
		/**
		 * Both polling overloads are empty, so pause requests leave this panel unchanged.
		 */
		public void setPollingPaused(boolean value)
		{
		}
		      
		public void setPollingPaused(Hashtable portValues)
		{
		}
	      
		/**
		 * Refreshes everything from the live ports, passing null to each getter. getOriginType
		 * runs before updateSetupModality, so a mode flip it detects reaches the layout before the
		 * getters fill the controls. The overlay and endpoint steps come last in enterCardPanel,
		 * after the flags are current.
		 */
		public void enterPanel()
		{
			super.enterPanel();
			showImageValues ();
			getOriginType (null);
			if (modChanged_)
				updateSetupModality();
			getSubpixelMethod (null);
			getSubpixelPosition (null);
			// Refresh failures of the point-number fields are ignored so the rest of the panel
			// still loads. An exception from one field does skip the fields after it in this
			// block.
			try
			{
				primaryROIPointNumberTextField_.refresh ();
				primaryROICenteringPointNumberTextField_.refresh ();
				secondaryROIPointNumberTextField_.refresh ();
				secondaryROICenteringPointNumberTextField_.refresh ();
				perpendicularROIPointNumberTextField_.refresh ();
				perpendicularROICenteringPointNumberTextField_.refresh ();
			}
			catch (Exception ex)
			{
			}
			// These getters run after the layout switch above, so their values go into the
			// controls now placed in the rows.
			getPrimaryLineType (null);
			getPerpendicularLineType (null);
			getPrimaryObjectColor (null);
			getPrimaryNoiseLevel (null);
			getPrimaryThresholdMethod (null);
			getPrimaryThresholdPercent (null);
			getPrimaryCenteringMethod (null);

			getSecondaryObjectColor (null);
			getSecondaryNoiseLevel (null);
			getSecondaryThresholdMethod (null);
			getSecondaryThresholdPercent (null);
			getSecondaryCenteringMethod (null);
			getSecondaryUsesPrimarySettings (null);

			getPerpObjectColor (null);
			getPerpNoiseLevel (null);
			getPerpThresholdMethod (null);
			getPerpThresholdPercent (null);
			getPerpCenteringMethod (null);
			getPerpUsesPrimarySettings (null);
			
			switch (ordinal_)
			{
				case 0:
					enterCardPanel ();
					break;
				default:
					break;
			}
		}
	      
		// Gets the image on the input port if there is one
		// and shows it in the setup panel
		protected void showImageValues ()
		{
			// Reads the "Input Image" port's current value, converts it to a WTImage and hands it
			// to imagePanel_. A missing property reference does nothing; an exception from the
			// casts or the conversion is reported through displayErrorMessage.
			try
			{
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null)
				{
					Port1 imagePort = (Port1)imagePropRef.getProperty();
					VTImage vtImage = (VTImage)imagePort.getValue();
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					imagePanel_.updateImage (wtImage);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage (ex.getMessage());
			}
		}
		
		/**
		 * Sets pass/fail from "Success": with null it reads the live port, otherwise the Hashtable
		 * entry, and a missing or false value gives Failed. The origin strings come from the live
		 * origin ports even when a Hashtable is given, and update only when both properties exist.
		 * The RWC row is shown only when its string differs from the tool-relative one, so equal
		 * values appear once.
		 */
		private void displayResults (Hashtable portValues)
		{
			try
			{
				String portName = "Success";
				WTBoolean wtSucess = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				// With a Hashtable, a missing Success key is not looked up on the live port; the
				// row then shows Failed.
				if (portValues == null && port != null)
				{
					VTBoolean vtSucess = (VTBoolean)port.getValue();
					wtSucess = (WTBoolean)vtSucess.getAsWTBase();
				
				} 
				else if (portValues != null)
				{
					wtSucess = (WTBoolean)portValues.get (fullToolName_ + portName);
				}
				if (wtSucess != null && wtSucess.getVal())
				{
					passedText_.setText(Localizer.getString("Passed"));
					passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				}
				else	
				{
					passedText_.setText(Localizer.getString("Failed"));
					passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				}
				String portToolName = "Output Origin Relative To Tool";
				PropertyReference outportToolRef = toolInstance_.getProperty(portToolName);
				String portRWCName = "Output Origin Relative To RWC";
				PropertyReference outportRWCRef = toolInstance_.getProperty(portRWCName);
				if ((outportToolRef != null) && (outportRWCRef != null))
				{
					Port1 outputToolPort = (Port1)outportToolRef.getProperty();
					VTOrigin vtOriginTool = (VTOrigin)outputToolPort.getValue();
					vtOriginTool.getAsWTOrigin();
					Port1 outputRWCPort = (Port1)outportRWCRef.getProperty();
					VTOrigin vtOriginRWC = (VTOrigin)outputRWCPort.getValue();
					// Both texts come from getTruncateString, so the comparison below is between
					// the same formatting of each origin; identical strings hide the RWC row.
					outputOriginToolText_.setText(vtOriginTool.getTruncateString());
					outputOriginRWCText_.setText(vtOriginRWC.getTruncateString());
					if (!outputOriginToolText_.getText().equals(outputOriginRWCText_.getText()))
					{
						outputOriginRWCText_.setVisible(true);
						outputRWCLabel_.setVisible(true);
					}
					else 
					{
						outputOriginRWCText_.setVisible(false);
						outputRWCLabel_.setVisible(false);
					}
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			
			
		}
		
		/**
		 * Only the Hashtable path updates the output-origin overlay: a new WTOrigin is built from
		 * the value's point and angle and set as the OriginROI2 extents. With null input, a
		 * missing value or a missing overlay, nothing changes. A failed cast to OriginROI2 is
		 * reported through displayErrorMessage.
		 */
		private void getOutputOrigin (Hashtable portValues)
		{
			 if (portValues != null)
			 {
				 String portName = "Output Origin Relative To RWC";
				 WTOrigin wtOrigin = (WTOrigin)portValues.get (fullToolName_ + portName);
				 if (wtOrigin != null)
				 {
					 BaseImagePanel.PortROI portROI = imagePanel_.getPortROI ("Output Origin Relative To RWC");
				     if (portROI != null)
				     {
				    	try
				        {
				           OriginROI2 originROI = (OriginROI2)portROI.getROI();
				           WTOrigin wtOriginNew = new WTOrigin(wtOrigin.getPoint(),wtOrigin.getAngle());
				           originROI.setOriginExtents(wtOriginNew);
				        }
				    	catch (Exception e)
				        {
				    		displayErrorMessage(e.getMessage());
				        }
				    	
				    }
				}
			}
		}
		
		/**
		 * Decodes "Origin Type" into layout state. Values 0 to 3 mean non-line mode and 4 to 5
		 * line mode; modChanged_ is set only when that mode flips, and stays set until
		 * updateSetupModality clears it. Tab 1 is enabled for 1 and 3, tab 2 for 2, 3 and 5.
		 * Example: going from 4 to 1 sets modChanged_, clears isLineActive_, sets
		 * directionAngleLocation_ and enables tab 1 only. A value outside 0 to 5 leaves all flags
		 * false and the tabs and mode unchanged.
		 */
		private void getOriginType (Hashtable portValues)
		{
			try
			{
				String portName = "Origin Type"; 
				WTInteger wtValue = null;
				Port1 port = null;
				// The flags are cleared before reading, so a flag from an earlier type never
				// carries over; an exception during the read leaves them all false.
				directionAngleLocation_ = false;
				twoDirectionsLocation_ = false;
				twoDirectionsAngleLocation_ = false;
				twoLinesLocation_ = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					switch (wtValue.getVal())
					{
					case 0:
						if (isLineActive_)
							modChanged_ = true;
						isLineActive_ = false;
						// Type 0 leaves only the primary tab enabled and sets none of the four
						// flags.
						roiTabbedPane_.setEnabledAt (1, false);
						roiTabbedPane_.setEnabledAt (2,false);
						break;
					case 1:
						directionAngleLocation_ = true;
						if (isLineActive_)
							modChanged_ = true;
						isLineActive_ = false;
						roiTabbedPane_.setEnabledAt (1, true);
						roiTabbedPane_.setEnabledAt (2,false);
						break;
					case 2:
						twoDirectionsLocation_ = true;
						if (isLineActive_)
							modChanged_ = true;
						isLineActive_ = false;
						roiTabbedPane_.setEnabledAt (1, false);
						roiTabbedPane_.setEnabledAt (2,true);
						break;
					case 3:
						twoDirectionsAngleLocation_ = true;
						if (isLineActive_)
							modChanged_ = true;
						isLineActive_ = false;
						roiTabbedPane_.setEnabledAt (1, true);
						roiTabbedPane_.setEnabledAt (2,true);
						break;
					case 4:
						if (!isLineActive_)
							modChanged_ = true;
						isLineActive_ = true;
						roiTabbedPane_.setEnabledAt (1, false);
						roiTabbedPane_.setEnabledAt (2,false);
						break;
					case 5:
						twoLinesLocation_ = true;
						if (!isLineActive_)
							modChanged_ = true;
						isLineActive_ = true;
						roiTabbedPane_.setEnabledAt (1, false);
						roiTabbedPane_.setEnabledAt (2,true);
						break;
					
						
					}
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		
		/**
		 * Each of these small getters refreshes one Patchable combo from portValues, with null
		 * meaning its live port. Any exception is reported rather than stopping the caller's
		 * sequence of getters.
		 */
		private void getSubpixelMethod (Hashtable portValues)
		{
			try
			{
				subpixelMethodCombo_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * The subpixel position combo is refreshed even while updateSetupModality keeps it hidden
		 * in line mode.
		 */
		private void getSubpixelPosition (Hashtable portValues)
		{
			try
			{
				subpixelPositionCombo_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * The primary line-type combo sits in the row only in line mode, but it is refreshed in
		 * both modes.
		 */
		private void getPrimaryLineType (Hashtable portValues)
		{
			try
			{
				primLineTypesCombo_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Same as the primary line type: refreshed in both modes, although the combo appears only
		 * in line mode.
		 */
		private void getPerpendicularLineType (Hashtable portValues)
		{
			try
			{
				perpLineTypesCombo_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
	
		/**
		 * Swaps controls between the two modes. In line mode the find-object rows hold the type
		 * label, line-type combo and checkbox; centering and point rows are hidden and the
		 * subpixel row removed. In non-line mode the rows hold the find-objects label, bright and
		 * dark buttons and checkbox, and the centering, point and subpixel rows appear.
		 * Container.remove ignores non-children and add moves an existing child to the end, so
		 * repeating either branch creates no duplicates.
		 */
		private void updateSetupModality ()
		{
			if (isLineActive_)
			{
				// Primary
				primFindObjPanel_.remove (primFindObjLabel_);
				primFindObjPanel_.remove (primBrightRB_);
				primFindObjPanel_.remove (primDarkRB_);
				// Removed and re-added on both paths, so the checkbox ends up after the
				// mode-specific controls in the row.
				primFindObjPanel_.remove (primaryAdjustableCheck_);
				
				primFindObjPanel_.add (primLineTypeLabel_);
				primFindObjPanel_.add (primLineTypesCombo_);
				primFindObjPanel_.add(primaryAdjustableCheck_);

				
				// Perp
				perpFindObjPanel_.remove (perpFindObjLabel_);
				perpFindObjPanel_.remove (perpBrightRB_);
				perpFindObjPanel_.remove (perpDarkRB_);
				perpFindObjPanel_.remove (perpAdjustableCheck_);
				
				perpFindObjPanel_.add (perpLineTypeLabel_);
				perpFindObjPanel_.add (perpLineTypesCombo_);
				perpFindObjPanel_.add (perpAdjustableCheck_);

				primCenteringPanel_.setVisible(false);
				primCenteringPanel_.setEnabled(false);
				
				primSelectPointPanel_.setVisible(false);
				
				perpCenteringPanel_.setVisible (false);
				perpCenteringPanel_.setEnabled (false);
				perpSelectPointPanel_.setVisible(false);
				subpixelPositionCombo_.setVisible(false);
				// Removing the whole subpixel row also hides the subpixel method combo; the
				// position combo is additionally hidden just above.
				roiSetupOuterPanel_.remove(subpixelPanel_);
			}
			else if (!isLineActive_)
			{
				// Primary
				primFindObjPanel_.remove (primLineTypeLabel_);
				primFindObjPanel_.remove (primLineTypesCombo_);
				primFindObjPanel_.remove (primaryAdjustableCheck_);
				
				primFindObjPanel_.add (primFindObjLabel_);
				primFindObjPanel_.add (primBrightRB_);
				primFindObjPanel_.add (primDarkRB_);
				primFindObjPanel_.add(primaryAdjustableCheck_);
				
				primCenteringPanel_.setVisible(true);
				
				primSelectPointPanel_.setVisible(true);
				
				
				// Perp
				perpFindObjPanel_.remove (perpLineTypeLabel_);
				perpFindObjPanel_.remove (perpLineTypesCombo_);
				perpFindObjPanel_.remove (perpAdjustableCheck_);
				
				perpFindObjPanel_.add (perpFindObjLabel_);
				perpFindObjPanel_.add (perpBrightRB_);
				perpFindObjPanel_.add (perpDarkRB_);
				perpFindObjPanel_.add (perpAdjustableCheck_);
				
				perpCenteringPanel_.setVisible (true);
				perpSelectPointPanel_.setVisible(true);
				subpixelPositionCombo_.setVisible(true);
				// add places the subpixel row at the end of roiSetupOuterPanel_, below the status
				// row and the tabbed pane.
				roiSetupOuterPanel_.add(subpixelPanel_);
			}
			// validate recomputes the layouts after the child changes and repaint redraws them;
			// without these the previous arrangement can stay on screen until some other layout
			// pass.
			primFindObjPanel_.validate();
			primFindObjPanel_.repaint();
			primCenteringPanel_.validate();
			primCenteringPanel_.repaint();
			
			primSelectPointPanel_.validate();
			primSelectPointPanel_.repaint();
			
			roiSetupOuterPanel_.validate();
			roiSetupOuterPanel_.repaint();
			// Cleared so enterPanel does not repeat the switch until getOriginType sees the mode
			// flip again.
			modChanged_ = false;
		}
		
		/**
		 * Reads its value like the other value getters: from the live port when portValues is
		 * null, else from the Hashtable entry under fullToolName_ plus the name. 0 selects bright,
		 * 1 selects dark, and any other value falls back to bright. Both buttons are then
		 * disabled, so they only display the choice.
		 */
		private void getPrimaryObjectColor (Hashtable portValues)
		{
			try
			{
				String portName = "Primary Object Color To Find";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					switch (wtValue.getVal())
					{
					case 0:
						primBrightRB_.setSelected (true);
						break;
					case 1:
						primDarkRB_.setSelected (true);
						break;
					 default:
						primBrightRB_.setSelected (true);
						break;
					}
					// port is the live property even when the value came from the Hashtable, so
					// the patched look reflects the tool's current port rather than the snapshot.
					updatePatchedState(primBrightRB_, port.isPatched(), Localizer.getString("Bright"));
					updatePatchedState(primDarkRB_, port.isPatched(), Localizer.getString("Dark"));
					primBrightRB_.setEnabled(false);
					primDarkRB_.setEnabled(false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		/**
		 * Copies the port's range and value into the slider. The bounds are set before the value
		 * because JSlider clamps setValue to the current range. With a port range of 0 to 5 and a
		 * value of 5, setting the value first would clamp it to the old maximum of 3.
		 */
		private void getPrimaryNoiseLevel (Hashtable portValues)
		{
			
			try
			{
				String portName = "Primary Noise Level";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					primSensitivitySlider_.setMinimum(wtValue.getMin());
					primSensitivitySlider_.setMaximum(wtValue.getMax());
					primSensitivitySlider_.setValue(wtValue.getVal());
					updatePatchedState(primSensitivitySlider_, port.isPatched());
					primSensitivitySlider_.setEnabled (false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			
		}
		
		/**
		 * A value of 0 unchecks the adjustable box and removes the threshold panel from the
		 * sensitivity row. Any other value checks it and retitles the panel from the live "Primary
		 * Edge Detection Method" port: 1 gives the grey-threshold title, anything else the
		 * gradient title. The panel is then added back; adding a panel already in the row only
		 * moves it to the end.
		 */
		private void getPrimaryThresholdMethod (Hashtable portValues)
		{
	
			try
			{
				String portName = "Primary Threshold Method";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					if (wtValue.getVal() == 0)
					{
						primaryAdjustableCheck_.setSelected (false);
						// remove does nothing when the panel is not in the row, so repeated zero
						// values do no harm.
						primarySensitivityOuterPanel_.remove (primThresholdSliderPanel_);
					}
					else
					{
						primaryAdjustableCheck_.setSelected (true);
						portName= "Primary Edge Detection Method";
						propRef = toolInstance_.getProperty(portName);
						if (propRef != null)
						{
							port = (Port1)propRef.getProperty();
							VTInteger vtEM = (VTInteger)port.getValue();
					    	WTInteger wtEM = (WTInteger)vtEM.getAsWTBase();
							// The edge-detection port is read from the live tool even when
							// portValues is given, and only in the nonzero branch.
							if (wtEM.getVal() == 1)
							   primThresholdSliderPanel_.setBorder (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							                                     Localizer.getString ("Grey_Threshold_Percent"),
							                                     TitledBorder.LEFT,
							                                     TitledBorder.TOP,
							                                     borderPlainFont_,
							                                     Color.BLACK),
							                                     new EmptyBorder (-3, 0,0,0)));
							else
							   primThresholdSliderPanel_.setBorder (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							                                  Localizer.getString ("Gradient_Threshold_Percent"),
							                                  TitledBorder.LEFT,
							                                  TitledBorder.TOP,
							                                  borderPlainFont_,
							                                  Color.BLACK),
							                                  new EmptyBorder (-3, 0,0,0)));
							primThresholdSliderPanel_.repaint();
						}
						primarySensitivityOuterPanel_.add (primThresholdSliderPanel_);
					}
					updatePatchedState(primaryAdjustableCheck_, port.isPatched(), Localizer.getString ("Adjustable_Threshold"));
					primaryAdjustableCheck_.setEnabled(false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Shows the fixed threshold percentage on the range bar. Bright objects use range mode 2
		 * with the value as the lower range; dark objects use mode 1 with the value as the upper
		 * range. getPrimaryObjectColor must therefore run first to set the radio buttons, as both
		 * imageChanged and enterPanel do. The scroll limits come from the port's minimum and
		 * maximum, and the final setEnabled(false) leaves the bar read-only whatever the patched
		 * state.
		 */
		private void getPrimaryThresholdPercent (Hashtable portValues)
		{
			
			try
			{
				String portName = "Primary Fixed Threshold Percentage";  
				WTReal wtLevel = null;
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					if (portValues == null && port != null)
					{
						VTReal vtLevel = (VTReal) port.getValue();
						wtLevel = (WTReal)vtLevel.getAsWTBase();
					}
					else if (portValues != null)
					{
						wtLevel = (WTReal)portValues.get (fullToolName_ + portName);
					}
					if(primBrightRB_.isSelected())
					{
					   primThresholdRangeScroll_.setRangeMode(2);
					   primThresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
					    primThresholdRangeScroll_.setRangeMode(1);
					    primThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
					primThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					primThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					updatePatchedState(primThresholdRangeScroll_, port.isPatched());
					if (!port.isPatched())
					   primThresholdRangeScroll_.setEnabled (true);
				}
				primThresholdRangeScroll_.setEnabled(false);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * The combo is refreshed before its selected index is read, so the centering point
		 * controls follow the new method. Index 0 hides the button and field; any other index
		 * shows them.
		 */
		private void getPrimaryCenteringMethod (Hashtable portValues)
		{
			try
			{
				primaryCenteringCombo_.refresh (portValues);
				primaryROIPointNumberTextField_.refresh (portValues);
				primaryROICenteringPointNumberButton_.setVisible (primaryCenteringCombo_.getSelectedIndex() != 0);
				primaryROICenteringPointNumberTextField_.setVisible (primaryCenteringCombo_.getSelectedIndex() != 0);
				primaryROICenteringPointNumberTextField_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Stores the point number from the live port or the Hashtable, then highlights it. A
		 * missing value leaves the previous selection and highlight in place.
		 */
		private void getPrimaryEndpoint (Hashtable portValues)
		{
			try
			{
				String portName = "Primary Point Number";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					selectedPrimEndpoint_ = wtValue.getVal ();
					highlightSelectedPrimEndpoint (portValues);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * With a Hashtable, first loads the found points into the overlay, placed relative to
		 * "Tool Origin" when that value is present. The highlight step runs either way. A point
		 * number above the vertex count resets to 0 and clears the selection, and a number of 1 or
		 * more selects vertex number minus 1. Example: with 5 points, number 3 selects index 2 and
		 * number 7 clears the selection. With no vertices, the number is not checked against the
		 * count.
		 */
		private void highlightSelectedPrimEndpoint (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Primary Points Found";
				WTPointList wtPoints = (WTPointList)portValues.get (fullToolName_ + portName);
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);
				if ((wtPoints != null) && (portROI != null))
				{	
					try
					{
						PolypointROI pointROI = (PolypointROI)portROI.getROI();
						WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
						if(wtOrigin !=null)
							pointROI.setOrigin(wtOrigin);
						pointROI.setPointListExtents (wtPoints);
					}
					catch (Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
				}
			}
			
			PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Primary Points Found");
			if (roi != null)
		    {
				roi.hide();
				// The count and the point number are compared on the same one-based scale: a
				// number equal to the count selects the last vertex and is kept.
				if ((roi.getNumberOfVertices() > 0) &&
						(selectedPrimEndpoint_ > roi.getNumberOfVertices()))
			    {
			      selectedPrimEndpoint_ = 0;
			      roi.setSelectedPoint (-1);
			    }
				// A number of 0 or below does not call setSelectedPoint here, so only the reset
				// branch above clears a selection.
				if (selectedPrimEndpoint_ >= 1)	
			      roi.setSelectedPoint (selectedPrimEndpoint_ - 1);
			  
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			}
		}
		
		/**
		 * Only the Hashtable path moves the primary ROI overlay. It is placed relative to "Tool
		 * Origin" by default, or to "Relative ROI Origin" when "Relative ROI Positioning Method"
		 * is 2 and that origin is present. Example: method 2 with both origins present uses the
		 * relative one, while method 1 keeps the tool origin. With neither origin present, only
		 * the extents are set.
		 */
		private void getPrimaryROI (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Primary ROI";
				WTWideLineSegment wtLine = (WTWideLineSegment)portValues.get (
						fullToolName_ + portName);
				if (wtLine != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);	
					if (portROI != null)
					{
						try
						{
							LineROI lineROI = (LineROI)portROI.getROI();
							WTOrigin useOrigin = null;
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null)
								useOrigin = wtOrigin;

							// If the positioning method is absent from the Hashtable, the tool
							// origin chosen above stays in use.
							WTInteger wtInt = (WTInteger) portValues.get (fullToolName_ + "Relative ROI Positioning Method");
							if (wtInt != null)
							{
								if (wtInt.getVal() == 2)
								{
									wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Relative ROI Origin");
									if (wtOrigin != null)
										useOrigin = wtOrigin;
								}
							}
							if (useOrigin != null)
								lineROI.setOrigin (useOrigin);
							lineROI.setWideLineExtents(wtLine);
							imagePanel_.repaint();
							
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
		
		/**
		 * Same as getPrimaryObjectColor, but while secUsesPrimaryCB_ is selected it reads the
		 * primary color port instead. The checkbox state is the one from its last refresh, which
		 * is why getSecondaryUsesPrimarySettings refreshes it and calls this again.
		 */
		private void getSecondaryObjectColor (Hashtable portValues)
		{
			try
			{
				String portName = "Secondary Object Color To Find";
				if (secUsesPrimaryCB_.isSelected())
					portName = "Primary Object Color To Find";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					switch (wtValue.getVal())
					{
					case 0:
						secBrightRB_.setSelected (true);
						break;
					case 1:
						secDarkRB_.setSelected (true);
						break;
					 default:
						secBrightRB_.setSelected (true);
						break;
					}
					updatePatchedState(secBrightRB_, port.isPatched(), Localizer.getString("Bright"));
					updatePatchedState(secDarkRB_, port.isPatched(), Localizer.getString("Dark"));
					secBrightRB_.setEnabled (false);
					secDarkRB_.setEnabled (false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Reads the primary noise level instead while the uses-primary checkbox is selected. The
		 * bounds go in before the value for the same clamping reason as the primary slider.
		 */
		private void getSecondaryNoiseLevel (Hashtable portValues)
		{
			
			try
			{
				String portName = "Secondary Noise Level";
				if (secUsesPrimaryCB_.isSelected())
					portName = "Primary Noise Level";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					secSensitivitySlider_.setMinimum(wtValue.getMin());
					secSensitivitySlider_.setMaximum(wtValue.getMax());
					secSensitivitySlider_.setValue(wtValue.getVal());
					updatePatchedState(secSensitivitySlider_, port.isPatched());
					secSensitivitySlider_.setEnabled (false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			
		}
		
		/**
		 * Like the primary version but without the edge-detection retitling, so the secondary
		 * threshold panel keeps the grey title it was built with. Reads the primary method port
		 * while the uses-primary checkbox is selected.
		 */
		private void getSecondaryThresholdMethod (Hashtable portValues)
		{
	
			try
			{
				String portName = "Secondary Threshold Method";
				if (secUsesPrimaryCB_.isSelected())
					portName = "Primary Threshold Method";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					if (wtValue.getVal() == 0)
					{
						secondaryAdjustableCheck_.setSelected (false);
						secondarySensitivityOuterPanel_.remove (secThresholdSliderPanel_);
					}
					else
					{
						secondaryAdjustableCheck_.setSelected (true);
						secondarySensitivityOuterPanel_.add (secThresholdSliderPanel_);
					}
					updatePatchedState(secondaryAdjustableCheck_, port.isPatched(), Localizer.getString ("Adjustable_Threshold"));
					secondaryAdjustableCheck_.setEnabled(false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * When the primary settings are borrowed, both the port and the bright/dark choice come
		 * from the primary side, so the range mode follows the primary object color rather than
		 * the secondary buttons. Otherwise the secondary bright button picks mode 2 with a lower
		 * range, and dark picks mode 1 with an upper range.
		 */
		private void getSecondaryThresholdPercent (Hashtable portValues)
		{
			
			try
			{
				String portName = "Secondary Fixed Threshold Percentage"; 
				boolean brightObject = secBrightRB_.isSelected();
				if (secUsesPrimaryCB_.isSelected())
				{
					portName = "Primary Fixed Threshold Percentage";
					brightObject = primBrightRB_.isSelected();
				}
				WTReal wtLevel = null;
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					if (portValues == null && port != null)
					{
						VTReal vtLevel = (VTReal) port.getValue();
						wtLevel = (WTReal)vtLevel.getAsWTBase();
					}
					else if (portValues != null)
					{
						wtLevel = (WTReal)portValues.get (fullToolName_ + portName);
					}
					if(brightObject)
					{
					   secThresholdRangeScroll_.setRangeMode(2);
					   secThresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
					    secThresholdRangeScroll_.setRangeMode(1);
					    secThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
					secThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					secThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					updatePatchedState(secThresholdRangeScroll_, port.isPatched());
				}
				secThresholdRangeScroll_.setEnabled(false);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Same visibility rule as the primary: the centering point button and field show only for
		 * a nonzero combo index. The centering method is read from the secondary's own port; the
		 * uses-primary checkbox does not redirect it.
		 */
		private void getSecondaryCenteringMethod (Hashtable portValues)
		{
			try
			{
				secondaryCenteringCombo_.refresh (portValues);
				secondaryROIPointNumberTextField_.refresh (portValues);
				secondaryROICenteringPointNumberButton_.setVisible (secondaryCenteringCombo_.getSelectedIndex() != 0);
				secondaryROICenteringPointNumberTextField_.setVisible (secondaryCenteringCombo_.getSelectedIndex() != 0);
				secondaryROICenteringPointNumberTextField_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Refreshes the uses-primary checkbox, then reruns the four getters that depend on it so
		 * they read the ports matching its new state. The find-objects label is greyed while the
		 * primary settings are used.
		 */
		private void getSecondaryUsesPrimarySettings (Hashtable portValues)
		{
			try
			{
				secUsesPrimaryCB_.refresh (portValues);
				
				getSecondaryObjectColor (portValues);
				getSecondaryNoiseLevel (portValues);
				getSecondaryThresholdMethod(portValues);
				getSecondaryThresholdPercent (portValues);
				secObjectColorLabel_.setEnabled (!secUsesPrimaryCB_.isSelected());
			
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Mirrors getPrimaryEndpoint for the secondary point number; imageChanged and
		 * enterCardPanel call it only for origin types 1 and 3.
		 */
		private void getSecEndpoint (Hashtable portValues)
		{
			try
			{
				String portName = "Secondary Point Number";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					selectedSecEndpoint_ = wtValue.getVal ();
					highlightSelectedSecEndpoint (portValues);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Same loading and one-based to zero-based selection rules as the primary highlight,
		 * applied to the "Secondary Points Found" overlay.
		 */
		private void highlightSelectedSecEndpoint (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Secondary Points Found";
				WTPointList wtPoints = (WTPointList)portValues.get (fullToolName_ + portName);
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);
				if ((wtPoints != null) && (portROI != null))
				{	
					try
					{
						PolypointROI pointROI = (PolypointROI)portROI.getROI();
						WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
						if(wtOrigin !=null)
							pointROI.setOrigin(wtOrigin);
						pointROI.setPointListExtents (wtPoints);
					}
					catch (Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
				}
			}
			
			PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Secondary Points Found");
			if (roi != null)
		    {
				roi.hide();
				if ((roi.getNumberOfVertices() > 0) &&
						(selectedSecEndpoint_ > roi.getNumberOfVertices()))
			    {
			      selectedSecEndpoint_ = 0;
			      roi.setSelectedPoint (-1);
			    }
				if (selectedSecEndpoint_ >= 1)	
			      roi.setSelectedPoint (selectedSecEndpoint_ - 1);
			  
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			}
		}
		
		/**
		 * Positions the secondary ROI overlay with the same rule as the primary: the relative
		 * origin is used only when the positioning method is 2.
		 */
		private void getSecondaryROI (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Secondary ROI";
				WTWideLineSegment wtLine = (WTWideLineSegment)portValues.get (
						fullToolName_ + portName);
				if (wtLine != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);	
					if (portROI != null)
					{
						try
						{
							LineROI lineROI = (LineROI)portROI.getROI();
							WTOrigin useOrigin = null;
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null)
								useOrigin = wtOrigin;

							WTInteger wtInt = (WTInteger) portValues.get (fullToolName_ + "Relative ROI Positioning Method");
							if (wtInt != null)
							{
								if (wtInt.getVal() == 2)
								{
									wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Relative ROI Origin");
									if (wtOrigin != null)
										useOrigin = wtOrigin;
								}
							}
							if (useOrigin != null)
								lineROI.setOrigin (useOrigin);
							lineROI.setWideLineExtents(wtLine);
							imagePanel_.repaint();
							
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
		
		/**
		 * Perpendicular copy of the object color getter; perpUsesPrimaryCB_ redirects it to the
		 * primary port.
		 */
		private void getPerpObjectColor (Hashtable portValues)
		{
			try
			{
				String portName = "Perpendicular Object Color To Find";
				if (perpUsesPrimaryCB_.isSelected())
					portName = "Primary Object Color To Find";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					switch (wtValue.getVal())
					{
					case 0:
						perpBrightRB_.setSelected (true);
						break;
					case 1:
						perpDarkRB_.setSelected (true);
						break;
					 default:
						perpBrightRB_.setSelected (true);
						break;
					}
					updatePatchedState(perpBrightRB_, port.isPatched(), Localizer.getString("Bright"));
					updatePatchedState(perpDarkRB_, port.isPatched(), Localizer.getString("Dark"));
					perpBrightRB_.setEnabled (false);
					perpDarkRB_.setEnabled (false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Perpendicular noise level, read from the primary port while perpUsesPrimaryCB_ is
		 * selected; bounds are set before the value.
		 */
		private void getPerpNoiseLevel (Hashtable portValues)
		{
			
			try
			{
				String portName = "Perpendicular Noise Level";
				if (perpUsesPrimaryCB_.isSelected())
					portName = "Primary Noise Level";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					perpSensitivitySlider_.setMinimum(wtValue.getMin());
					perpSensitivitySlider_.setMaximum(wtValue.getMax());
					perpSensitivitySlider_.setValue(wtValue.getVal());
					updatePatchedState(perpSensitivitySlider_, port.isPatched());
					perpSensitivitySlider_.setEnabled (false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			
		}
		
		/**
		 * Perpendicular threshold method; like the secondary version, it adds or removes the
		 * threshold panel without retitling it.
		 */
		private void getPerpThresholdMethod (Hashtable portValues)
		{
	
			try
			{
				String portName = "Perpendicular Threshold Method";
				if (perpUsesPrimaryCB_.isSelected())
					portName = "Primary Threshold Method";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					if (wtValue.getVal() == 0)
					{
						perpAdjustableCheck_.setSelected (false);
						perpSensitivityOuterPanel_.remove (perpThresholdSliderPanel_);
					}
					else
					{
						perpAdjustableCheck_.setSelected (true);
						perpSensitivityOuterPanel_.add (perpThresholdSliderPanel_);
					}
					updatePatchedState(perpAdjustableCheck_, port.isPatched(), Localizer.getString ("Adjustable_Threshold"));
					
					perpAdjustableCheck_.setEnabled(false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Chooses the port and the bright flag the same way as the secondary version. Whatever the
		 * enable steps after updatePatchedState do, the final setEnabled(false) leaves the bar
		 * read-only.
		 */
		private void getPerpThresholdPercent (Hashtable portValues)
		{
			
			try
			{
				String portName = "Perpendicular Fixed Threshold Percentage"; 
				boolean brightObject = perpBrightRB_.isSelected();
				if (perpUsesPrimaryCB_.isSelected())
				{
					portName = "Primary Fixed Threshold Percentage";
					brightObject = primBrightRB_.isSelected();
				}
				WTReal wtLevel = null;
				PropertyReference propRef = toolInstance_.getProperty (portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					if (portValues == null && port != null)
					{
						VTReal vtLevel = (VTReal) port.getValue();
						wtLevel = (WTReal)vtLevel.getAsWTBase();
					}
					else if (portValues != null)
					{
						wtLevel = (WTReal)portValues.get (fullToolName_ + portName);
					}
					if(brightObject)
					{
					   perpThresholdRangeScroll_.setRangeMode(2);
					   perpThresholdRangeScroll_.setMinRange(wtLevel.getVal());
					}
					else
					{
					    perpThresholdRangeScroll_.setRangeMode(1);
					    perpThresholdRangeScroll_.setMaxRange(wtLevel.getVal());
					}
					perpThresholdRangeScroll_.setRangeScrollMin(wtLevel.getMin());
					perpThresholdRangeScroll_.setRangeScrollMax(wtLevel.getMax());
					updatePatchedState(perpThresholdRangeScroll_, port.isPatched());
					if (!port.isPatched())
					   perpThresholdRangeScroll_.setEnabled (true);
					if (perpUsesPrimaryCB_.isSelected())
						perpThresholdRangeScroll_.setEnabled (false);
				}
				perpThresholdRangeScroll_.setEnabled(false);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Perpendicular centering controls, with the same nonzero-index rule for the centering
		 * point button and field.
		 */
		private void getPerpCenteringMethod (Hashtable portValues)
		{
			try
			{
				perpCenteringCombo_.refresh (portValues);
				perpendicularROIPointNumberTextField_.refresh (portValues);
				perpROICenteringPointNumberButton_.setVisible (perpCenteringCombo_.getSelectedIndex() != 0);
				perpendicularROICenteringPointNumberTextField_.setVisible (perpCenteringCombo_.getSelectedIndex() != 0);
				perpendicularROICenteringPointNumberTextField_.refresh (portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Refreshes perpUsesPrimaryCB_, reruns the dependent perpendicular getters, and greys the
		 * find-objects label while the primary settings are used.
		 */
		private void getPerpUsesPrimarySettings (Hashtable portValues)
		{
			try
			{
				perpUsesPrimaryCB_.refresh (portValues);
				getPerpObjectColor (portValues);
				getPerpNoiseLevel (portValues);
				getPerpThresholdMethod(portValues);
				getPerpThresholdPercent (portValues);
				perpFindObjLabel_.setEnabled (!perpUsesPrimaryCB_.isSelected());
			
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Besides storing the point number, this getter writes it into the perpendicular point
		 * field, formatted with that field's matchPattern_. The primary and secondary endpoint
		 * getters do not do this, so only this field shows the value just read before its own
		 * refresh runs.
		 */
		private void getPerpEndpoint (Hashtable portValues)
		{
			try
			{
				String portName = "Perpendicular Point Number";
				WTInteger wtValue = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}
				if (portValues == null && port != null)
				{
					VTInteger vtValue = (VTInteger) port.getValue();
					wtValue  = (WTInteger) vtValue.getAsWTBase();
				} 
				else if (portValues != null)
				{
					wtValue = (WTInteger) portValues.get (fullToolName_ + portName);
				}
				if (wtValue != null)
				{
					selectedPerpEndpoint_ = wtValue.getVal ();
					perpendicularROIPointNumberTextField_.setText(ConsoleUtils.getInstance()
                            .formatDecimalToText(wtValue.getVal(),
                                                 perpendicularROIPointNumberTextField_.matchPattern_));
					highlightSelectedPerpEndpoint (portValues);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
		
		/**
		 * Same loading and selection rules as the primary highlight, applied to the "Perpendicular
		 * Points Found" overlay.
		 */
		private void highlightSelectedPerpEndpoint (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Perpendicular Points Found";
				WTPointList wtPoints = (WTPointList)portValues.get (fullToolName_ + portName);
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);
				if ((wtPoints != null) && (portROI != null))
				{	
					try
					{
						PolypointROI pointROI = (PolypointROI)portROI.getROI();
						WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
						if(wtOrigin !=null)
							pointROI.setOrigin(wtOrigin);
						pointROI.setPointListExtents (wtPoints);
					}
					catch (Exception e)
					{
						displayErrorMessage(e.getMessage());
					}
				}
			}
			
			PolypointROI roi = (PolypointROI)imagePanel_.getBaseROI("Perpendicular Points Found");
			if (roi != null)
		    {
				roi.hide();
				if ((roi.getNumberOfVertices() > 0) &&
						(selectedPerpEndpoint_ > roi.getNumberOfVertices()))
			    {
			      selectedPerpEndpoint_ = 0;
			      roi.setSelectedPoint (-1);
			    }
				if (selectedPerpEndpoint_ >= 1)	
			      roi.setSelectedPoint (selectedPerpEndpoint_ - 1);
			  
				roi.highlightSelectedPoint();
				roi.setSelected(false);
				roi.show();
			}
		}
		
		/**
		 * Positions the perpendicular ROI overlay from the Hashtable only, defaulting to "Tool
		 * Origin"; the note below gives the case where the relative origin replaces it.
		 */
		private void getPerpROI (Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Perpendicular ROI";
				WTWideLineSegment wtLine = (WTWideLineSegment)portValues.get (
						fullToolName_ + portName);
				if (wtLine != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI (portName);	
					if (portROI != null)
					{
						try
						{
							LineROI lineROI = (LineROI)portROI.getROI();
							WTOrigin useOrigin = null;
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null)
								useOrigin = wtOrigin;
							WTInteger wtInt = (WTInteger) portValues.get (fullToolName_ + "Relative ROI Positioning Method");
							if (wtInt != null)
							{
								// Unlike the primary and secondary ROIs, the perpendicular ROI
								// takes the relative origin when the positioning method is 1.
								// Otherwise it uses the tool origin.
								if (wtInt.getVal() == 1)
								{
									wtOrigin = (WTOrigin) portValues.get (fullToolName_ + "Relative ROI Origin");
									if (wtOrigin != null)
										useOrigin = wtOrigin;
								}
							}
							if (useOrigin != null)
								lineROI.setOrigin (useOrigin);
							lineROI.setWideLineExtents(wtLine);
							imagePanel_.repaint();
							
						}
						catch (Exception e)
						{
							// The Origin2Runtime constructor stores this panel in runtimePanel_,
							// so the message reaches this panel's error display, as in the other
							// getters.
							Origin2Runtime.this.runtimePanel_.displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
		
		
		
		
	}
}
