/*
 * Builds the primary region-of-interest section of the origin tool's setup panel as a vertical
 * stack of rows: line type and an adjustable-threshold checkbox, a noise-sensitivity slider, a
 * spacer, a hidden centering-method row and a hidden point-selection row. Each control's listener
 * forwards user changes to a setter on the enclosing panel, and most listeners first check
 * initializing_ so that loading values into the controls does not echo back as writes.
 * CenteringCombo writes its selected index to a named property port as an integer. When
 * ToolSetupSupport.useSystemFont() is false, controls get PLAIN_FONT and fixed preferred sizes.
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
import javax.swing.border.Border;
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
         * While true, the listeners on the adjustable checkbox, sensitivity slider, threshold
         * scroll bar, centering combo and both toggle buttons do nothing. The radio buttons,
         * line-type combo and text fields do not check it.
         */
        private boolean initializing_;
        /**
         * Font used for the titled borders: the panel's own font, or PLAIN_FONT when the system
         * font is not in use. Assigned in createPrimaryROIPanel before either titled border is
         * built.
         */
        private Font borderPlainFont_;

        private JRadioButton primBrightRB_;
        private JRadioButton primDarkRB_;
        private JLabel primFindObjLabel_;
        private JLabel primLineTypeLabel_;
        private JPanel primFindObjPanel_;
        private JPanel primCenteringPanel_;
        private PatchableAutoComboBox primLineTypesCombo_;
        private CenteringCombo primaryCenteringCombo_;
        private JToggleButton primaryROIPointNumberButton_;
        private JToggleButton primaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField primaryROIPointNumberTextField_;
        private PatchableIntegerTextField primaryROICenteringPointNumberTextField_;
        private JPanel primarySensitivityOuterPanel_;
        private JPanel primThresholdSliderPanel_;
        private JPanel primSelectPointPanel_;
        private RangeScrollBar primThresholdRangeScroll_;
        private JCheckBox primaryAdjustableCheck_;
        private JSlider primSensitivitySlider_;

        /**
         * Combo bound to a property by port name. It keeps that name so writeToDevice can look the
         * property up again at write time on the owning panel's tool instance.
         */
        @SuppressWarnings("serial")
		class CenteringCombo extends PatchableAutoComboBox
        {
        	private String myPortName_;
        	
            /**
             * The fixed 240x20 size and plain font apply only when the system font is not in use.
             */
            public CenteringCombo(Runnable1 instance, String portName)
            {
                super(instance, portName);
                myPortName_ = portName;
                if ( !ToolSetupSupport.useSystemFont() )
                {
                    setFont(PLAIN_FONT);
                    setPreferredSize(new Dimension(240, 20));
                }
            }
            // Writes the selected index to the port as an integer value
            public void writeToDevice(int index) throws NotSettableException, ClassCastException
            {
                // Nothing is written while inRefresh() reports true.
                if ( !inRefresh() )
                {
                    // Looks the port up on each write through the outer panel's toolInstance_. A
                    // null reference makes the call a silent no-op.
                    PropertyReference propRef = OriginSetupPanel.this.toolInstance_.getProperty(myPortName_);
                    if ( propRef != null )
                    {
                        // The cast throws ClassCastException if the property is not a Port1, which
                        // is why the throws clause lists it. For example, selecting the third
                        // entry writes VTInteger(2).
                        Port1 port = (Port1)propRef.getProperty();
                        port.setValue(new VTInteger(index));
                    }
                }
            }
        }
        
        /**
         * Creates every control of the primary section and assigns the panel's fields as a side
         * effect, so those fields stay null until this runs. Returns the stacked panel for the
         * caller to place.
         */
        private JPanel createPrimaryROIPanel()
        {
            JPanel roiPanel = new JPanel();
            // A top-aligned vertical flow with zero vertical gap stacks the rows tightly, one
            // under another.
            roiPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
            roiPanel.setBorder(BorderFactory.createLineBorder(Color.ORANGE));
            primFindObjPanel_ = new JPanel();
            ((FlowLayout)primFindObjPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the row outward, shrinking the space the flow layout leaves
            // around it.
            primFindObjPanel_.setBorder(new EmptyBorder(0, -4, -7, 0));
            primFindObjLabel_ = new JLabel(Localizer.getString("Origin_Setup_Find_Objects"));
            if ( !ToolSetupSupport.useSystemFont() )
                primFindObjLabel_.setFont(PLAIN_FONT);
            primFindObjLabel_.setToolTipText(Localizer.getString("Origin2_Setup_Find_Objects_Tooltip"));
            primBrightRB_ = new JRadioButton(Localizer.getString("Bright"));
            if ( !ToolSetupSupport.useSystemFont() )
                primBrightRB_.setFont(PLAIN_FONT);
            // Both radio buttons call setPrimaryObjectColor straight away, without the
            // initializing_ check the other listeners use.
            primBrightRB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryObjectColor();
                }
            });
            primDarkRB_ = new JRadioButton(Localizer.getString("Dark"));
            if ( !ToolSetupSupport.useSystemFont() )
                primDarkRB_.setFont(PLAIN_FONT);
            primDarkRB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryObjectColor();
                }
            });
            primLineTypeLabel_ = new JLabel(Localizer.getString("Type") + ":");
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypeLabel_.setFont(PLAIN_FONT);
            primLineTypeLabel_.setToolTipText(Localizer.getString("Line_Find_Setup_Line_Type_Tooltip"));
            primLineTypesCombo_ = new PatchableAutoComboBox(toolInstance_, "Primary Line Type");
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypesCombo_.setPreferredSize(new Dimension(200, 18));
            if ( !ToolSetupSupport.useSystemFont() )
                primLineTypesCombo_.setFont(PLAIN_FONT);
            primLineTypesCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    setPrimaryLineType();
                }
            });
            // Add Radio buttons to a buttongroup
            ButtonGroup primFindButtonGroup = new ButtonGroup();
            primFindButtonGroup.add(primBrightRB_);
            primFindButtonGroup.add(primDarkRB_);
            // Add created components to panel
            primFindObjPanel_.add(primLineTypeLabel_);
            primFindObjPanel_.add(primLineTypesCombo_);
            primaryAdjustableCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
            if ( !ToolSetupSupport.useSystemFont() )
                primaryAdjustableCheck_.setFont(PLAIN_FONT);
            primaryAdjustableCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
            primaryAdjustableCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                    {
                        setPrimaryThresholdMethod();
                    }
                }
            });
            primaryAdjustableCheck_.setHorizontalAlignment(SwingConstants.RIGHT);
            primFindObjPanel_.add(Box. createHorizontalStrut(7));
            primFindObjPanel_.add(primaryAdjustableCheck_);

            roiPanel.add(primFindObjPanel_);
            
            // The outer panel holds the titled sensitivity panel. Its negative left and right
            // insets widen the usable space.
            primarySensitivityOuterPanel_ = new JPanel();
            ((FlowLayout)primarySensitivityOuterPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            primarySensitivityOuterPanel_.setBorder(new EmptyBorder(0, -5, 0 , -5));
            JPanel sensitivityPanel = new JPanel();
            ((FlowLayout)sensitivityPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            Border etchedBorder = BorderFactory.createEtchedBorder();
            // Defaults to the panel's font, replaced by PLAIN_FONT unless the system font is used.
            borderPlainFont_ = getFont();
            if ( !ToolSetupSupport.useSystemFont() )
                borderPlainFont_ = PLAIN_FONT;
            // An etched titled border wrapped around an EmptyBorder with negative top (-8) and
            // bottom (-5) insets, which draws the slider closer to its title.
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(etchedBorder, 
                                Localizer.getString("Noise_Sensitivity"), TitledBorder.LEFT, 
                                TitledBorder.TOP, borderPlainFont_, Color.BLACK), 
                                new EmptyBorder(-8,0,-5,0));
            sensitivityPanel.setBorder(sensBorder); 
            sensitivityPanel.setToolTipText(Localizer.getString("Noise_Sensitivity_Tooltip"));
            // Range 0 to 3 starting at 0. With tick spacing 1 and snap-to-ticks, this gives four
            // discrete positions.
            primSensitivitySlider_ = new JSlider(JSlider.HORIZONTAL,
                                                                                       0, 3, 0);
            primSensitivitySlider_.setUI(new BaseSetupPanel.SetupSliderUI(primSensitivitySlider_));
            if ( !ToolSetupSupport.useSystemFont() )
                primSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
            if ( !ToolSetupSupport.useSystemFont() )
                primSensitivitySlider_.setFont(PLAIN_FONT);
            primSensitivitySlider_.setMajorTickSpacing(1);
            primSensitivitySlider_.setPaintLabels(true);
            primSensitivitySlider_.setPaintTicks(true);
            primSensitivitySlider_.setSnapToTicks(true);
            primSensitivitySlider_.addChangeListener(new ChangeListener() {
                 public void stateChanged(ChangeEvent e)
                 {
                    // Acts only once the drag ends. Sliding from 0 to 3 makes one
                    // setPrimaryNoiseLevel call on release, not one per tick passed.
                    if ( !primSensitivitySlider_.getValueIsAdjusting() )
                    {
                        if ( !initializing_ )
                            setPrimaryNoiseLevel();
                     }

                 }
             });

             // Only the two ends get text: 0 shows More and 3 shows Less. Positions 1 and 2 map to
             // empty labels, so their ticks appear unlabelled.
             Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>(7);
             JLabel more = new JLabel(Localizer.getString("More"));
             if ( !ToolSetupSupport.useSystemFont() )
                more.setFont(PLAIN_FONT);
             JLabel less = new JLabel(Localizer.getString("Less"));
             if ( !ToolSetupSupport.useSystemFont() )
                less.setFont(PLAIN_FONT);
             labelTable.put( new Integer(0), more);
             labelTable.put( new Integer(1), new JLabel(""));
             labelTable.put( new Integer(2), new JLabel(""));
             labelTable.put( new Integer(3), less );
             primSensitivitySlider_.setLabelTable( labelTable );
             sensitivityPanel.add(primSensitivitySlider_);
             primarySensitivityOuterPanel_.add(sensitivityPanel);
             roiPanel.add(primarySensitivityOuterPanel_);

             // Titled etched border with a -3 top inset around the threshold scroll bar, which
             // fills the panel's centre.
             primThresholdSliderPanel_ = new JPanel();
             primThresholdSliderPanel_.setLayout(new BorderLayout());
             CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(etchedBorder, 
                                        Localizer.getString("Grey_Threshold_Percent"), TitledBorder.LEFT, 
                                        TitledBorder.TOP, borderPlainFont_, Color.BLACK), 
                                        new EmptyBorder(-3,0,0,0));
            primThresholdSliderPanel_.setBorder(border);
            primThresholdRangeScroll_ = new RangeScrollBar();
            primThresholdRangeScroll_.setPrecision(1);
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primThresholdRangeScroll_.setFont(PLAIN_FONT);
                primThresholdRangeScroll_.setPreferredSize(new Dimension(185 , 50));
                primThresholdRangeScroll_.setTextFont(PLAIN_FONT);
            }
            // Gives the scroll bar the setup background color with a white track.
            primThresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            primThresholdRangeScroll_.setTrackBackground(Color.WHITE);

            // setPrimaryThresholdPercent runs only when not initializing and the adjustment has
            // finished, so a drag produces a single update.
            primThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener () {
                public void adjustmentValueChanged(AdjustmentEvent e)
                {
                    if ( !initializing_ )
                        if ( !e.getValueIsAdjusting() )
                            setPrimaryThresholdPercent();
                }
            });
            
            primThresholdSliderPanel_.add(primThresholdRangeScroll_, BorderLayout.CENTER);

            // Fixed 400x25 empty panel that reserves vertical space between the sensitivity row
            // and the rows below.
            JPanel spacer = new JPanel();
            spacer.setLayout(new FlowLayout(FlowLayout.LEFT));
            spacer.setBorder(new EmptyBorder(-5, -5, -5, -5));
            spacer.setPreferredSize(new Dimension(400, 25));
            roiPanel.add(spacer);
            
            // The centering-method row is added hidden and stays out of view until something calls
            // setVisible(true) on primCenteringPanel_.
            primCenteringPanel_ = new JPanel();
            primCenteringPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
            primCenteringPanel_.setBorder(new EmptyBorder(-5,-2,-5,-5) );
            
            JLabel centeringLabel = new JLabel(Localizer.getString("Origin2_Setup_Centering_Method") + ":");
            if ( !ToolSetupSupport.useSystemFont() )
                centeringLabel.setFont( PLAIN_FONT );
            primCenteringPanel_.add(centeringLabel);
            // Bound to the "Primary Centering Method" port. Its index is later compared with 1
            // when the centering point is written.
            primaryCenteringCombo_ = new CenteringCombo(toolInstance_, "Primary Centering Method");
            primCenteringPanel_.add(primaryCenteringCombo_);
            primaryCenteringCombo_.setToolTipText(Localizer.getString("Origin2_Setup_Centering_Method_Tooltip"));
            // Changes the centering method only outside initialization.
            primaryCenteringCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        setPrimaryCenteringMethod();
                }
            });
            primCenteringPanel_.setVisible(false);
            roiPanel.add(primCenteringPanel_);
         
            // The point-selection row is also added hidden. It holds a toggle and a number field
            // for the point, then the same pair for the centering point.
            primSelectPointPanel_ = new JPanel();
            primSelectPointPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
            primSelectPointPanel_.setBorder(new EmptyBorder(0,-5,0,-5) );
            primaryROIPointNumberButton_ = new JToggleButton(Localizer.getString("Origin_Setup_Select_EndPoint")); 
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primaryROIPointNumberButton_.setFont(PLAIN_FONT);
                primaryROIPointNumberButton_.setPreferredSize( new Dimension(100, 22) );
                primaryROIPointNumberButton_.setMargin( new Insets(3,3,3,3) );
            }
            primaryROIPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Point_Tooltip"));
            // Toggling the button calls handlePrimPtCheck, except during initialization.
            primaryROIPointNumberButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        handlePrimPtCheck();
                }
            });
            primSelectPointPanel_.add(primaryROIPointNumberButton_);
            primaryROIPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_,"Primary Point Number");
            if ( !ToolSetupSupport.useSystemFont() )
                primaryROIPointNumberTextField_.setFont(PLAIN_FONT);
            primaryROIPointNumberTextField_.setPreferredSize(new Dimension(30, 20));
            primaryROIPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
            // On Enter, the field first writes its value, then setPrimaryPointB runs. Any
            // exception from either is shown through the outer setupPanel_'s error display, and
            // setPrimaryPointB is skipped if the write throws.
            primaryROIPointNumberTextField_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        primaryROIPointNumberTextField_.writeToDevice();
                        setPrimaryPointB();
                    }
                    catch(Exception ex)
                    {
                        Origin2Setup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                    
            });
            // Losing focus repeats the Enter path, but errors are swallowed, so leaving the field
            // with a rejected value shows no message.
            primaryROIPointNumberTextField_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e){}

                public void focusLost(FocusEvent e)
                {
                    try
                    {   
                        primaryROIPointNumberTextField_.writeToDevice();
                        setPrimaryPointB();
                    }
                    catch(Exception ex)
                    {
                      // Do nothing
                    }
                }
            });
            primSelectPointPanel_.add(primaryROIPointNumberTextField_);
            primaryROICenteringPointNumberButton_ = new JToggleButton(Localizer.getString("Origin2_Setup_Select_Centering_Point")); 
            if ( !ToolSetupSupport.useSystemFont() )
            {
                primaryROICenteringPointNumberButton_.setFont(PLAIN_FONT);
                primaryROICenteringPointNumberButton_.setPreferredSize( new Dimension(110, 22) );
                primaryROICenteringPointNumberButton_.setMargin( new Insets(3,3,3,3) );
            }
            primaryROICenteringPointNumberButton_.setToolTipText(Localizer.getString("Origin2_Setup_Select_Centering_Point_Tooltip"));
            // Toggling this button calls handlePrimCenterPtCheck, except during initialization.
            primaryROICenteringPointNumberButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if ( !initializing_ )
                        handlePrimCenterPtCheck();
                }
            });
            primSelectPointPanel_.add(primaryROICenteringPointNumberButton_);
            // Unlike the first number field, this one keeps its default font even when the system
            // font is not in use.
            primaryROICenteringPointNumberTextField_ = new PatchableIntegerTextField(toolInstance_,"Primary Point Number For Centering");
            primaryROICenteringPointNumberTextField_.setPreferredSize(new Dimension(30, 20));
            primaryROICenteringPointNumberTextField_.setHorizontalAlignment(SwingConstants.RIGHT);
            // Writes the field, then calls setPrimaryCenteringPointC with whether the centering
            // combo's index is 1. For example, index 0 passes false and index 1 passes true.
            // Exceptions are discarded.
            primaryROICenteringPointNumberTextField_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        primaryROICenteringPointNumberTextField_.writeToDevice();
                        setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex()  == 1);
                    }
                    catch(Exception ex){}
                }
                    
            });
            // The focus-lost path mirrors the Enter path, with the same index-equals-1 flag and
            // discarded exceptions.
            primaryROICenteringPointNumberTextField_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e){}

                public void focusLost(FocusEvent e)
                {
                    try
                    {   
                        primaryROICenteringPointNumberTextField_.writeToDevice();
                        setPrimaryCenteringPointC(primaryCenteringCombo_.getSelectedIndex()  == 1);
                    }
                    catch(Exception ex){}
                }
            });
            primSelectPointPanel_.add(primaryROICenteringPointNumberTextField_);
            primSelectPointPanel_.setVisible(false);
            roiPanel.add(primSelectPointPanel_);
            // The threshold panel built above is not part of the returned stack; only the rows
            // added to roiPanel are.
            return roiPanel;
        }
    }
}
