/*
 * Builds the Swing controls for the secondary region of interest in an origin-finding tool setup,
 * and routes each user edit either to a setter on the enclosing panel or straight to a device
 * port. Most listeners check the shared initializing_ flag, so that loading values into the
 * controls does not echo back as edits; the uses-primary checkbox and the two point-number text
 * fields do not check it. The nested combo box writes its selected index as a VTInteger to the
 * port named at construction, looking it up through the enclosing panel's tool instance. The
 * point-number text fields write on Enter or on focus loss and then call the matching point
 * setter.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

public class Origin2Setup extends BaseToolSetup
{
	class OriginSetupPanel extends BaseSetupPanel implements ActionListener

	{
		/**
		 * Flag read by most listeners in createSecondaryROIPanel; while it is true, their setter
		 * calls are skipped.
		 */
		private boolean						initializing_;
		/**
		 * Title font passed to both the noise-sensitivity and the grey-threshold titled borders.
		 */
		private Font						borderPlainFont_;
		
		// Secondary controls
		private JRadioButton				secBrightRB_							=	null;
		/**
		 * Bright and Dark share one ButtonGroup, so at most one of them is selected, and both call
		 * setSecondaryObjectColor.
		 */
		private JRadioButton				secDarkRB_								=	null;
		
		/**
		 * Combo box bound to one named port; the name is kept so that writeToDevice can look the
		 * port up again each time it writes.
		 */
		class CenteringCombo extends PatchableAutoComboBox

		{
			private String myPortName_ = "";
			
			public CenteringCombo(	Runnable1 toolInstance,
									String portName)

			{
				// The port name goes to the superclass and is also stored locally for
				// writeToDevice.
				super(toolInstance, portName);
				myPortName_ = portName;
				// Plain font and a fixed 240x20 size apply only when the system font is not in
				// use.
				if(!ToolSetupSupport.useSystemFont())

				{
					setFont(BaseSetupPanel.PLAIN_FONT);
					setPreferredSize(new Dimension(240, 20));
				}
			}
			
			/**
			 * Receives the selected index; while inRefresh() is true, nothing is written, so
			 * values being loaded are not sent back to the device.
			 */
			public void writeToDevice(int index) throws NotSettableException, ClassCastException
			
			{
				if(!inRefresh())
				
				{
					// If no property is registered under the port name, the call returns without
					// writing.
					PropertyReference propRef			=	OriginSetupPanel.this.toolInstance_.getProperty(myPortName_);
					if(propRef != null)
					
					{
						// A property that is not a Port1 raises the declared ClassCastException;
						// otherwise index 2, for example, is written as VTInteger(2).
						Port1 port					=	(Port1)propRef.getProperty();	
						port.setValue(new VTInteger(index));
					}
				}
			}
		}
	
		// Secondary controls
		private JToggleButton				secondaryROIPointNumberButton_	=	null;
		/**
		 * Toggle buttons paired with the two point-number text fields below.
		 */
		private JToggleButton				secondaryROICenteringPointNumberButton_ =   null;

		private JLabel						secObjectColorLabel_			=	null;
		/**
		 * Outer wrapper around the noise-sensitivity slider panel, with negative side insets.
		 */
		private JPanel						secondarySensitivityOuterPanel_	=	null;
		private JCheckBox					secondaryAdjustableCheck_		=	null;
		private JPanel						secThresholdSliderPanel_		=	null;
		/**
		 * Threshold range control, configured with one digit of precision and a white track.
		 */
		private RangeScrollBar				secThresholdRangeScroll_		=	null;
	
		private JSlider						secSensitivitySlider_			=	null;
	
		/**
		 * Bound to the "Secondary Centering Method" port; its selected index also decides the flag
		 * passed to setSecondaryCenteringPointC.
		 */
		private CenteringCombo				secondaryCenteringCombo_		=	null;

		/**
		 * Bound to the "Secondary Point Number" port.
		 */
		private PatchableIntegerTextField	secondaryROIPointNumberTextField_ =		null;
		/**
		 * Bound to the "Secondary Point Number For Centering" port.
		 */
		private PatchableIntegerTextField	secondaryROICenteringPointNumberTextField_ =	null;
		/**
		 * Bound to the "Secondary Uses Primary Threshold Settings" port.
		 */
		private PatchableCheckBox			secUsesPrimaryCB_				=	null;
		
		// Builds the secondary region-of-interest panel: object colour, noise sensitivity,
		// threshold, centering method and point selection controls.
		private JPanel createSecondaryROIPanel()

		{
			JPanel roiPanel	=	new JPanel();
			// Rows are stacked vertically with no vertical gap, and the green line border outlines
			// the whole region.
			roiPanel.setLayout(new VerticalFlowLayout(0));
			roiPanel.setBorder(BorderFactory.createLineBorder(Color.GREEN));
			((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
			
			JPanel findObjPanel = new JPanel();
			((FlowLayout)findObjPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Negative insets pull the row closer to the panel edges.
			findObjPanel.setBorder(new EmptyBorder(0, -4, -7, 0));
			secObjectColorLabel_ = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
			if(!ToolSetupSupport.useSystemFont())
				secObjectColorLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
			secObjectColorLabel_.setToolTipText(	Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
			secBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
			if(!ToolSetupSupport.useSystemFont())
				secBrightRB_.setFont(BaseSetupPanel.PLAIN_FONT);
			secBrightRB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{			
					// Both radio buttons call this same setter.
					setSecondaryObjectColor(); 
				}
			}
			);
			secDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
			if(!ToolSetupSupport.useSystemFont())
				secDarkRB_.setFont(BaseSetupPanel.PLAIN_FONT);

			secDarkRB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{			
					setSecondaryObjectColor();
				}
			}
			);

			// add Bright and Dark radio buttons to button group and panel
			ButtonGroup findButtonGroup = new ButtonGroup();
			findButtonGroup.add(secBrightRB_);
			findButtonGroup.add(secDarkRB_);
			findObjPanel.add(secObjectColorLabel_);
			findObjPanel.add(secBrightRB_);
			findObjPanel.add(secDarkRB_);	

			secondaryAdjustableCheck_ = new JCheckBox(	Localizer.getString("Adjustable_Threshold"));
			if(!ToolSetupSupport.useSystemFont())
				secondaryAdjustableCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
			secondaryAdjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
			secondaryAdjustableCheck_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{
					// Changes made while initializing do not reach setSecondaryThresholdMethod.
					if(!initializing_)
						setSecondaryThresholdMethod();
				}
			}
			);

			// A 7-pixel gap separates the threshold checkbox from the Bright and Dark buttons.
			findObjPanel.add(Box.createHorizontalStrut(7));				
			findObjPanel.add(secondaryAdjustableCheck_);

			roiPanel.add(findObjPanel);

			secondarySensitivityOuterPanel_ = new JPanel();
			((FlowLayout)secondarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			secondarySensitivityOuterPanel_.setBorder(new EmptyBorder(0, -5, 0, -5));
			
			JPanel sensitivityPanel = new JPanel();
			((FlowLayout)sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			// Etched titled border with a negative inner inset, which tightens the space around
			// the slider.
			final CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(	BorderFactory.createEtchedBorder(),
																													Localizer.getString("Noise_Sensitivity"), 
																													TitledBorder.LEFT,TitledBorder.TOP,
																													borderPlainFont_,
																													Color.BLACK),
																			new EmptyBorder(-8, 0, -5, 0));

			sensitivityPanel.setBorder(sensBorder);
			sensitivityPanel.setToolTipText(	Localizer.getString("Noise_Sensitivity_Tooltip"));
			
			// The range 0 to 3 is inclusive, which gives four positions.
			secSensitivitySlider_ = new JSlider(0, 3);	
			secSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(secSensitivitySlider_));

			if(!ToolSetupSupport.useSystemFont())
				secSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
			if(!ToolSetupSupport.useSystemFont())
				secSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			secSensitivitySlider_.setMajorTickSpacing(1);
			secSensitivitySlider_.setPaintLabels(true);
			secSensitivitySlider_.setPaintTicks(true);
			// With tick spacing 1 and snapping on, the slider settles only on the integers 0, 1, 2
			// or 3.
			secSensitivitySlider_.setSnapToTicks(true);

			secSensitivitySlider_.addChangeListener(new ChangeListener()

			{
				public void stateChanged(ChangeEvent e)

				{
					// Dragging from 0 to 3 calls setSecondaryNoiseLevel once, after release,
					// rather than once for each value passed on the way.
					if (!secSensitivitySlider_.getValueIsAdjusting() && !initializing_)
						setSecondaryNoiseLevel();
				}
			}
			);

			// Initial capacity 7, although only four entries are put below.
			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(7);

			JLabel more = new JLabel(Localizer.getString("More"));
			if(!ToolSetupSupport.useSystemFont())
				more.setFont(BaseSetupPanel.PLAIN_FONT);
			JLabel less = new JLabel(Localizer.getString("Less"));
			if(!ToolSetupSupport.useSystemFont())
				less.setFont(BaseSetupPanel.PLAIN_FONT);
			// Only the ends are named: 0 reads "More" and 3 reads "Less". Positions 1 and 2 get
			// empty labels, so their ticks show no text.
			labelTable.put(new Integer(0), more);
			labelTable.put(new Integer(1), new JLabel("")); 
			labelTable.put(new Integer(2), new JLabel(""));
			labelTable.put(new Integer(3), less); 
			secSensitivitySlider_.setLabelTable(labelTable);

			sensitivityPanel.add(secSensitivitySlider_);

			secondarySensitivityOuterPanel_.add(sensitivityPanel);

			roiPanel.add(secondarySensitivityOuterPanel_);

			secThresholdSliderPanel_ = new JPanel();
			secThresholdSliderPanel_.setLayout(new BorderLayout());

			final CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(	BorderFactory.createEtchedBorder(),
																																	Localizer.getString("Grey_Threshold_Percent"), 
																																	TitledBorder.LEFT,TitledBorder.TOP,
																																	borderPlainFont_,
																																	Color.BLACK),
																						new EmptyBorder(-3, 0, 0, 0));
			secThresholdSliderPanel_.setBorder(border);
			// Created here, ahead of its own row, and bound to its port by name.
			secUsesPrimaryCB_	=	new PatchableCheckBox(Localizer.getString("Origin2_Setup_Uses_Primary_Threshold"), toolInstance_, "Secondary Uses Primary Threshold Settings");

			secThresholdRangeScroll_ = new RangeScrollBar();
			// The font and size overrides below also depend on the system-font setting.
			secThresholdRangeScroll_.setPrecision(1);
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secThresholdRangeScroll_.setFont(BaseSetupPanel.PLAIN_FONT);
				secThresholdRangeScroll_.setPreferredSize(new Dimension(185, 50));
				secThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
			}
			secThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			secThresholdRangeScroll_.setTrackBackground(Color.WHITE);
			secThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()

			{
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// As with the slider, only a finished adjustment made outside initialization
					// calls setSecondaryThresholdPercent.
					if(!initializing_ && !e.getValueIsAdjusting()){
						setSecondaryThresholdPercent();
					}
				}    
			}

			);

			// The range control fills the centre of the titled threshold panel.
			secThresholdSliderPanel_.add(secThresholdRangeScroll_, BorderLayout.CENTER);
	
			JPanel usePrimaryPanel	=	new JPanel();
			usePrimaryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			usePrimaryPanel.setBorder(new EmptyBorder(-3, -5, -3, -5));		
			// Fixed 400x25 size for the uses-primary row.
			usePrimaryPanel.setPreferredSize(new Dimension(400,25));
			if(!ToolSetupSupport.useSystemFont())
				secUsesPrimaryCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			secUsesPrimaryCB_.setToolTipText(Localizer.getString("Origin2_Setup_Uses_Primary_Threshold_Tooltip"));
			secUsesPrimaryCB_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e)

				{
					// Unlike the other controls here, this call is not guarded by initializing_.
					setSecondaryUsesPrimarySettings();
				}
			}
			);

			secUsesPrimaryCB_.setBorder(new EmptyBorder(2,3,5, 0));
			usePrimaryPanel.add(secUsesPrimaryCB_);
			roiPanel.add(usePrimaryPanel);

			JPanel centeringPanel = new JPanel();
			centeringPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			centeringPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
			JLabel centeringLabel	=	new JLabel(Localizer.getString("Origin2_Setup_Centering_Method") + ":");
			if(!ToolSetupSupport.useSystemFont())
				centeringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			centeringPanel.add(centeringLabel);
			// The port name given here is the one writeToDevice later looks up.
			secondaryCenteringCombo_		=	new CenteringCombo(toolInstance_, "Secondary Centering Method");
			centeringPanel.add(secondaryCenteringCombo_);

			secondaryCenteringCombo_.setToolTipText(Localizer.getString("Origin2_Setup_Centering_Method_Tooltip"));
			secondaryCenteringCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Centering changes made while initializing do not reach
					// setSecondaryCenteringMethod.
					if (!initializing_) 
						setSecondaryCenteringMethod();	
				}
			}
			);

			roiPanel.add(centeringPanel);

			JPanel	selectPointPanel	=	new JPanel();
			selectPointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			selectPointPanel.setBorder(new EmptyBorder(0, -5, 0, -5));

			secondaryROIPointNumberButton_ = new JToggleButton(Localizer.getString("Origin_Setup_Select_EndPoint")); 
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secondaryROIPointNumberButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				// Fixed 100x22 size with 3-pixel margins, applied only when the system font is not
				// in use.
				secondaryROIPointNumberButton_.setPreferredSize(new Dimension(100, 22));
				secondaryROIPointNumberButton_.setMargin(new Insets(3, 3, 3, 3));
			}
			secondaryROIPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
			secondaryROIPointNumberButton_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e) 
				{ 
					// handleSecPtCheck runs only for user toggles, not during initialization.
					if(!initializing_)
						handleSecPtCheck();
				}
			}
			);

			selectPointPanel.add(secondaryROIPointNumberButton_);

			secondaryROIPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_, "Secondary Point Number");
			if(!ToolSetupSupport.useSystemFont())
				secondaryROIPointNumberTextField_.setFont(BaseSetupPanel.PLAIN_FONT);
			// This size is set whatever the font setting.
			secondaryROIPointNumberTextField_.setPreferredSize(new Dimension(30, 20));

			secondaryROIPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
			secondaryROIPointNumberTextField_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				
				{
					try
				
					{
						// The write runs first; if it throws, setSecondaryPointB is skipped and
						// the exception message is shown through the outer class's setupPanel_.
						secondaryROIPointNumberTextField_.writeToDevice();
						setSecondaryPointB();
					}

					catch (Exception ex)

					{			
						Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
					}				
				}     		
			}
			);
			secondaryROIPointNumberTextField_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e) { };
				// Leaving the field repeats the Enter path, but any exception here is dropped
				// without a message.
				public void focusLost (FocusEvent e) 
				{
					try
				
					{
						secondaryROIPointNumberTextField_.writeToDevice();
						setSecondaryPointB();
					}
					catch (Exception ex) {}
				}
			}
			);

			selectPointPanel.add(secondaryROIPointNumberTextField_);
	
			// Second toggle in the row, for choosing the centering point.
			secondaryROICenteringPointNumberButton_ = new JToggleButton(Localizer.getString("Origin2_Setup_Select_Centering_Point")); 
			if(!ToolSetupSupport.useSystemFont())
			
			{
				secondaryROICenteringPointNumberButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				secondaryROICenteringPointNumberButton_.setPreferredSize(new Dimension(110, 22));
				secondaryROICenteringPointNumberButton_.setMargin(new Insets(3, 3, 3, 3));
			}
			secondaryROICenteringPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
			secondaryROICenteringPointNumberButton_.addActionListener(new ActionListener()

			{
				public void actionPerformed(ActionEvent e) 
				{ 
					// handleSecCenterPtCheck runs only for user toggles, not during
					// initialization.
					if(!initializing_)
						handleSecCenterPtCheck();
				}
			}
			);
		
			selectPointPanel.add(secondaryROICenteringPointNumberButton_);
			
			secondaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_, "Secondary Point Number For Centering");
			secondaryROICenteringPointNumberTextField_.setPreferredSize(new Dimension(30, 20));

			secondaryROICenteringPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
			secondaryROICenteringPointNumberTextField_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				
				{
					try
				
					{
						secondaryROICenteringPointNumberTextField_.writeToDevice();
						// The flag is true only when the centering combo's index is 1; index 0,
						// for example, passes false. Exceptions from either call are swallowed.
						setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex()==1);
					}

					catch (Exception ex)

					{			
					}				
				}     		
			}

			);

			secondaryROICenteringPointNumberTextField_.addFocusListener(new FocusListener()

			{
				public void focusGained(FocusEvent e) { };
				// Same write-then-set sequence as Enter, run when the field loses focus, with
				// exceptions also dropped.
				public void focusLost (FocusEvent e) 
				{
					try
				
					{
						secondaryROICenteringPointNumberTextField_.writeToDevice();
						setSecondaryCenteringPointC(secondaryCenteringCombo_.getSelectedIndex()==1);				
					}
					catch (Exception ex) {}
				}
			}
			);

			selectPointPanel.add(secondaryROICenteringPointNumberTextField_);
			
			// The point-selection row is the last row of the region panel.
			roiPanel.add(selectPointPanel);

			// The caller receives a fully wired panel, since every listener is attached before it
			// returns.
			return roiPanel;				
		}
		
	}
}
