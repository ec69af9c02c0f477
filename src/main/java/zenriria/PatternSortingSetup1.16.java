/*
 * Builds a modal Swing dialog, nested in a tool setup class, that gathers advanced training
 * parameters for three matching algorithms, each on its own tab: texture, contour and edge match.
 * The constructor builds every control, lays each tab out as a two-column GridBag grid of labels
 * and inputs, and packs the dialog. On the Edge Match tab, a listener on the sensitivity slider
 * turns the fixed-threshold controls on only at its last position. OK calls exitAndSave, while
 * Cancel and the Escape key both call exitAndCancel. Each control is created with the enclosing
 * instance's toolInstance_, and errors from the slider listener go to its setupPanel_.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Setup class extending BaseToolSetup. AdvancedTrainDialog is a non-static inner class, so it can
 * only be built through an instance of this class, whose toolInstance_ and setupPanel_ it reads
 * directly.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    //  Modal dialog holding the advanced train parameters of the texture,
    //  contour and edge-match algorithms, one tab each.
    public class AdvancedTrainDialog extends JDialog
    {
        /**
         * Contour tab inputs: a real-valued downsample ratio and integer scale, cluster and
         * keypoint counts.
         */
        private PatchableRealTextField downsampleContourText_ = null;
        private PatchableIntegerTextField scaleText_ = null;
        private PatchableIntegerTextField clustersText_ = null;
        private PatchableIntegerTextField maxKeypointsText_ = null;
        
        /**
         * Texture tab inputs: three real-valued fields, an upsample checkbox and an integer
         * duplicate-point limit.
         */
        private PatchableRealTextField downsampleTextureText_ = null;
        private PatchableRealTextField maxDipText_ = null;
        private PatchableRealTextField peakThresholdText_ = null;
        private PatchableCheckBox upsampleCB_ = null;
        private PatchableIntegerTextField maxDuplicatePointsText_ = null;
        
        /**
         * Edge Match tab inputs: a downsample field, a scale range combo box, and three sliders
         * for train sensitivity, fixed train threshold and find threshold.
         */
        private PatchableRealTextField downsampleEdgeText_ = null;
        private PatchableAutoComboBox scaleRangeTypeCB_ = null;
        private PatchableEdgeSensitivitySlider trainSensitivitySlider_ = null;
        /**
         * Wraps trainThresholdSlider_ in a titled border. The sensitivity listener enables it
         * together with the slider, so the two always change state as a pair.
         */
        private JPanel trainThresholdPanel_ = null;
        private PatchableRealSlider trainThresholdSlider_ = null;
        private PatchableRealSlider findThresholdSlider_ = null;
        
        /**
         * The tabbed pane and the two buttons are fields, while most intermediate panels are
         * locals that exist only inside the constructor.
         */
        private JTabbedPane tabbedPane_ = null;
        private JButton okButton_ = null;
        private JButton cancelButton_ = null;
        
        /**
         * Each of these GridBag panels sits inside a left-aligned FlowLayout panel. The grid
         * therefore keeps its preferred size and hugs the left edge of its tab instead of
         * stretching.
         */
        private JPanel contourPanel_ = null;
        private JPanel texturePanel_ = null;
        private JPanel edgeMatchPanel_ = null;
        
        /**
         * Values copied into the matching text fields as they are created in the constructor. That
         * happens only once, so later changes to these fields do not reach text fields that
         * already exist.
         */
        protected double trainContourDownsample_;
        protected int trainContourClusters_;
        protected int trainContourMaxKeypoints_;
        protected double trainTextureDownsample_;
        protected double trainTextureMaxDip_;
        protected double trainTexturePeakThreshold_;
        protected int trainTextureMaxDupKeypoints_;
        protected double trainEdgeDownsample_;
        
        /**
         * Builds the whole dialog in one pass: the tabs and their grids first, then the edge-match
         * slider wiring, then the buttons and Escape binding, and finally pack().
         */
        public AdvancedTrainDialog(JFrame frame) 
        {
            // Passing true makes the dialog modal, so showing it blocks input to the owner frame
            // until it is closed.
            super(frame, true);
            
            // Not resizable, so the size fixed by the pack() call at the end of the constructor is
            // the size the user sees.
            setResizable(false);
            setTitle(Localizer.getString("Pattern_Sorting_Setup_Train_Parameter"));
            // The content pane and outerPanel both use VerticalFlowLayout with alignment constant
            // 0, stacking the prompt, tabs and buttons top to bottom.
            getContentPane().setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)getContentPane().getLayout()).setAlignment(0);
            
            // Created before outerPanel so it can be added under the prompt; its tabs are only
            // filled in afterwards.
            tabbedPane_ = new JTabbedPane();
            
            JPanel outerPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)outerPanel.getLayout()).setAlignment(0);
            // An 8-pixel margin on every side keeps the prompt, tabs and buttons off the dialog
            // edges.
            outerPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
            getContentPane().add(outerPanel);

            JLabel prompt = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Advanced_Dialog_Prompt") + ":");
            outerPanel.add(prompt);
            // A 3-pixel gap between the prompt label and the tabbed pane.
            outerPanel.add(Box.createVerticalStrut(3)); 
            
            outerPanel.add(tabbedPane_);
            
            // The same wrapper pattern is repeated for all three tabs: a FlowLayout.LEFT outer
            // panel holding a GridBag inner panel that receives the rows.
            JPanel outerContourPanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerContourPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            contourPanel_ = new JPanel(new GridBagLayout());
            outerContourPanel.add(contourPanel_);
 
            JPanel outerTexturePanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerTexturePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            texturePanel_ = new JPanel(new GridBagLayout());
            outerTexturePanel.add(texturePanel_);
            
            JPanel outerEdgePanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerEdgePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            edgeMatchPanel_ = new JPanel(new GridBagLayout());
            outerEdgePanel.add(edgeMatchPanel_);
            
            // Tab order is Texture, Contour, Edge Match, even though the contour grid is filled
            // before the texture grid below; only these add calls decide the order.
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Texture_Mode"), outerTexturePanel);
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Contour_Mode"), outerContourPanel);
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"), outerEdgePanel);
            
            //  Row 1
            //  Downsample Ratio.
            JLabel downContourLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            // Each Patchable control receives the enclosing tool instance and a descriptive
            // parameter name string as constructor arguments.
            downsampleContourText_ = new PatchableRealTextField(toolInstance_, "Contour Algorithm Sampling Resolution");
            downsampleContourText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            // Double.toString writes the value in Java's default decimal form, for example 0.5
            // becomes "0.5".
            downsampleContourText_.setText(Double.toString(trainContourDownsample_));
            downsampleContourText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 2
            // Number of scale levels.
            JLabel scaleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number_Scales") + ":");
            // Unlike the other contour fields, the scale field is not given starting text in this
            // constructor.
            scaleText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Number of Scale Levels");
            scaleText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Number_Scales_TT"));
            scaleText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 3
            // Number of clusters.
            JLabel clustersLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters") + ":");
            clustersText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Number of Clusters Per Keypoint");
            clustersText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters_TT"));
            clustersText_.setText(Integer.toString(trainContourClusters_));
            clustersText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 4
            // Max number of keypoints.
            JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints") + ":");
            maxKeypointsText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Max Number of Keypoints");
            maxKeypointsText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints_TT"));
            maxKeypointsText_.setText(Integer.toString(trainContourMaxKeypoints_));
            maxKeypointsText_.setHorizontalAlignment(SwingConstants.RIGHT);

            // All four contour inputs share a 100x20 preferred size, so the value column lines up.
            downsampleContourText_.setPreferredSize(new Dimension(100,20));
            scaleText_.setPreferredSize(new Dimension(100,20));
            clustersText_.setPreferredSize(new Dimension(100,20));
            maxKeypointsText_.setPreferredSize(new Dimension(100,20));
            
            //  Place the components in the panel.
            contourPanel_.add(downContourLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            // Labels sit in column 0 and inputs in column 1, one row per setting. Inputs get a
            // 15-pixel left inset to separate them from their label, and a 10-pixel right inset
            // for the panel edge.
            contourPanel_.add(downsampleContourText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            contourPanel_.add(scaleLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contourPanel_.add(scaleText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            contourPanel_.add(clustersLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contourPanel_.add(clustersText_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            // The last row adds a 10-pixel bottom inset, matching the 10-pixel top inset of the
            // first row, so the grid has an even margin top and bottom.
            contourPanel_.add(maxLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
            contourPanel_.add(maxKeypointsText_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 10, 10), 0, 0));
            
            //  Texture controls.
            //  Row 1
            //  Downsample Ratio.
            JLabel downTextureLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            // Texture inputs follow the same label-and-field pattern as the contour tab, with
            // their own parameter names.
            downsampleTextureText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Sampling Resolution");
            downsampleTextureText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            downsampleTextureText_.setText(Double.toString(trainTextureDownsample_));
            downsampleTextureText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 2
            // Max Dip.
            JLabel maxDipLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Dip") + ":");
            maxDipText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Train Max Dip");
            maxDipText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Dip_TT"));
            maxDipText_.setText(Double.toString(trainTextureMaxDip_));
            maxDipText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 3
            // Peak Threshold.
            JLabel peakThresholdLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold") + ":");
            peakThresholdText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Train Peak Threshold");
            peakThresholdText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold_TT"));
            peakThresholdText_.setText(Double.toString(trainTexturePeakThreshold_));
            peakThresholdText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 4
            // Peak Upsample.
            JLabel upsampleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Peak_Upsample") + ":");
            // The checkbox takes the place of a text field in row 4 of the texture grid.
            upsampleCB_ = new PatchableCheckBox(toolInstance_, "Texture Algorithm Train Upsample Image");
            upsampleCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Peak_Upsample_TT"));
            // Empty checkbox text leaves only the box itself, because its caption is the separate
            // label in column 0.
            upsampleCB_.setText("");
            
            //  Row 5
            // Max Duplicate Points.
            JLabel maxDuplLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points") + ":");
            maxDuplicatePointsText_ = new PatchableIntegerTextField(toolInstance_, "Texture Algorithm Train Max Duplicate Keypoints");
            maxDuplicatePointsText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points_TT"));
            maxDuplicatePointsText_.setText(Integer.toString(trainTextureMaxDupKeypoints_));
            maxDuplicatePointsText_.setHorizontalAlignment(SwingConstants.RIGHT);

            // The checkbox is left out of the 100x20 sizing, so it keeps its natural size.
            downsampleTextureText_.setPreferredSize(new Dimension(100,20));
            maxDipText_.setPreferredSize(new Dimension(100,20));
            peakThresholdText_.setPreferredSize(new Dimension(100,20));
            maxDuplicatePointsText_.setPreferredSize(new Dimension(100,20));
            
            //  Place the components in the panel.
            texturePanel_.add(downTextureLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            // Same grid rule as the contour tab, with five rows (0 to 4) instead of four.
            texturePanel_.add(downsampleTextureText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            texturePanel_.add(maxDipLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(maxDipText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            texturePanel_.add(peakThresholdLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(peakThresholdText_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            texturePanel_.add(upsampleLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(upsampleCB_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            // Row 4 is the last texture row, so it carries the 10-pixel bottom inset.
            texturePanel_.add(maxDuplLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
            texturePanel_.add(maxDuplicatePointsText_, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 10, 10), 0, 0));
                    
            //	Edge Match
           
            //	Row 1
            //	Downsample Ratio.
            JLabel	downEdgeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            // The edge match downsample field is 145 wide rather than 100, matching the combo box
            // below it in the same column.
            downsampleEdgeText_ = new PatchableRealTextField(toolInstance_, "Edge Match Algorithm Sampling Resolution");
            downsampleEdgeText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            downsampleEdgeText_.setText(Double.toString(trainEdgeDownsample_));
            downsampleEdgeText_.setHorizontalAlignment(SwingConstants.RIGHT);
            downsampleEdgeText_.setPreferredSize((new Dimension(145,20)));
            
            //	Row 2
            //	Scale Range Type.
            JLabel	scaleRangeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Edge_Match_Scale_Range_Type") + ":");
            // The combo box gets no items or selection here; only its tooltip and, conditionally,
            // its size are set.
            scaleRangeTypeCB_ = new PatchableAutoComboBox(toolInstance_, "Edge Match Algorithm Scale Range Type");
            scaleRangeTypeCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Edge_Match_Scale_Range_Type_TT"));
            // The fixed 145x20 size applies only when ToolSetupSupport.useSystemFont() is false.
            // Otherwise the combo box keeps its own preferred size.
            if(!ToolSetupSupport.useSystemFont())
            	scaleRangeTypeCB_.setPreferredSize(new Dimension(145,20));
            
            //	Row 3
            //	Train Edge Detection.
            JPanel	detectionPanel = new JPanel();
            // The train detection group is a left-aligned FlowLayout panel with a lowered bevel
            // titled border, holding a small GridBag grid of two stacked panels.
            detectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // The panel's own font is reused for every titled border on this tab, so all the group
            // and slider titles match.
            Font	borderFont = detectionPanel.getFont();
            // The negative left and right insets of the inner EmptyBorder pull the contents 2
            // pixels outward, cutting the padding the titled border would otherwise add.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(0, -2, 0, -2));
            detectionPanel.setBorder(border);
           
            JPanel	innerGridPanel = new JPanel(new GridBagLayout());
            detectionPanel.add(innerGridPanel);
            
            // Sensitivity has six discrete positions, 0 to 5, set by the label table below.
            // Position 5 means a fixed threshold.
            trainSensitivitySlider_ = new PatchableEdgeSensitivitySlider(toolInstance_, "Edge Match Algorithm Train Edge Detection Sensitivity");
            trainSensitivitySlider_.setPreferredSize((new Dimension(230,50)));
            // Major ticks every 1 unit combined with snap-to-ticks means the knob can only rest on
            // the whole positions 0 to 5.
            trainSensitivitySlider_.setMajorTickSpacing(1);
            trainSensitivitySlider_.setPaintLabels(true);
            trainSensitivitySlider_.setPaintTicks(true);
            // Made non-focusable, as are the other sliders on this tab.
            trainSensitivitySlider_.setFocusable(false);
            // The listener reads trainThresholdPanel_ and trainThresholdSlider_ only when an event
            // fires. Both are assigned further down in this constructor, so they exist before the
            // user can move the slider.
            trainSensitivitySlider_.addChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e) 
                    {
                        try
                        {
                            // Events are skipped while the knob is still being dragged, so the
                            // enable state is updated once, when the user releases it.
                            if(!trainSensitivitySlider_.getValueIsAdjusting())
                            {
                                // Changes during inRefresh() are ignored, so the enable state is
                                // only changed here by user moves and not by refreshes.
                                if(!trainSensitivitySlider_.inRefresh())
                                {
                                    //	If fixed, enable the threshold panel, otherwise disable it.
                                    trainThresholdPanel_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                                    // For example, value 5 (Fixed) enables both the threshold
                                    // panel and its slider, while 0 to 4 disable both.
                                    trainThresholdSlider_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            // Any exception from the update is passed to
                            // setupPanel_.checkForROIOffImage with the label "Train Shape List"
                            // and the enclosing setup instance, instead of escaping the Swing
                            // event thread.
                            setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternSortingSetup1.this);
                        }
                    }
                });
            // Maps slider positions to labels: More at 0, Less at 4, Fixed at 5. Positions 1 to 3
            // get empty labels, so those ticks show no text.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(9);
            JLabel more, less, fixed;
            more = new JLabel(Localizer.getString("More"));
            less = new JLabel(Localizer.getString("Less"));
            fixed = new JLabel(Localizer.getString("Fixed"));
            labelTable.put(new Integer(0), more);
            labelTable.put(new Integer(1), new JLabel(""));
            labelTable.put(new Integer(2), new JLabel(""));
            labelTable.put(new Integer(3), new JLabel(""));
            labelTable.put(new Integer(4), less);
            labelTable.put(new Integer(5), fixed);
            trainSensitivitySlider_.setLabelTable(labelTable);
            // Set after the label table, so snapping uses the tick spacing of 1 set above.
            trainSensitivitySlider_.setSnapToTicks(true);
            
            // A 5-pixel side margin keeps the end labels from being clipped at the panel's edge.
            trainSensitivitySlider_.setBorder(new EmptyBorder (0,5,0,5));
            JPanel	sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout(new BorderLayout());
            CompoundBorder	sensBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            sensitivityPanel.setBorder(sensBorder);
            trainSensitivitySlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity_TT"));
            sensitivityPanel.add(trainSensitivitySlider_, BorderLayout.CENTER);
            
            //	Train Edge Threshold.
            trainThresholdSlider_ = new PatchableRealSlider(toolInstance_, "Edge Match Algorithm Fixed Train Edge Threshold");
            // 10 raised to the power 1, which gives 10. This value and a display precision of 1
            // digit are applied to both real-valued sliders on this tab.
            double precisionMultipler = Math.pow(10.0, (double)1);
            trainThresholdSlider_.setPrecisionMultipler(precisionMultipler);
            trainThresholdSlider_.setDisplayPrecision(1);
            trainThresholdSlider_.setFocusable(false);
            trainThresholdSlider_.setPreferredSize((new Dimension(230,50)));
            trainThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            // Major ticks every 20 raw slider units.
            trainThresholdSlider_.setMajorTickSpacing(20);
            trainThresholdSlider_.setPaintLabels(true);
            trainThresholdSlider_.setPaintTicks(true);
            trainThresholdSlider_.setBorder(new EmptyBorder (0,5,0,5));
            // The panel and its slider start disabled by default until the sensitivity listener
            // sees position 5.
            trainThresholdPanel_ = new JPanel();
            trainThresholdPanel_.setLayout(new BorderLayout());
            CompoundBorder	threshBorder;
            threshBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Threshold"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            trainThresholdPanel_.setBorder(threshBorder);
            trainThresholdSlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Threshold_TT"));
            trainThresholdPanel_.add(trainThresholdSlider_);
            trainThresholdPanel_.setVisible(true);
            // Only the panel is disabled here; the slider inside keeps its own enabled flag until
            // the sensitivity listener first runs.
            trainThresholdPanel_.setEnabled(false);
            
            // The sensitivity group sits above the threshold group in a one-column grid with zero
            // insets.
            innerGridPanel.add(sensitivityPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(trainThresholdPanel_, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            //	Row 4
            //	Find Edge Detection.
            JPanel	findDetectionPanel = new JPanel();
            findDetectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder	findborder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Find_Edge_Detection"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(0, -2, 0, -2));
            findDetectionPanel.setBorder(findborder);
            JPanel	innerFindGridPanel = new JPanel(new GridBagLayout());
            findDetectionPanel.add(innerFindGridPanel);
            
            // Find threshold slider, using the same precision, size and tick settings as the train
            // threshold slider.
            findThresholdSlider_ = new PatchableRealSlider(toolInstance_, "Edge Match Algorithm Percent Of Train Edge Threshold to Use When Finding");
            findThresholdSlider_.setPreferredSize((new Dimension(230,50)));
            findThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            findThresholdSlider_.setPrecisionMultipler(precisionMultipler);
            findThresholdSlider_.setDisplayPrecision(1);
            findThresholdSlider_.setFocusable(false);
            findThresholdSlider_.setMajorTickSpacing(20);
            findThresholdSlider_.setPaintLabels(true);
            findThresholdSlider_.setPaintTicks(true);
            findThresholdSlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_Edge_Threshold_Percent_TT"));
            // Labels at raw positions 0 (More) and 1000 (Less), with empty labels at 200, 400, 600
            // and 800. The labeled points are 200 apart, while the major ticks are 20 apart.
            Hashtable<Integer, JLabel> findlabelTable = new Hashtable<Integer, JLabel>(6);
            JLabel findmore = new JLabel(Localizer.getString("More"));
            JLabel findless = new JLabel(Localizer.getString("Less"));
            findlabelTable.put(new Integer(0), findmore);
            findlabelTable.put(new Integer(200), new JLabel(""));
            findlabelTable.put(new Integer(400), new JLabel(""));
            findlabelTable.put(new Integer(600), new JLabel(""));
            findlabelTable.put(new Integer(800), new JLabel(""));
            findlabelTable.put(new Integer(1000), findless);
            findThresholdSlider_.setLabelTable(findlabelTable);
            JPanel	findSensitivityPanel = new JPanel();
            findSensitivityPanel.setLayout(new BorderLayout());
            // This group reuses the train sensitivity title string for its border, and the slider
            // sits in the CENTER of a BorderLayout.
            CompoundBorder	findsensBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            findSensitivityPanel.setBorder(findsensBorder);
            findSensitivityPanel.add(findThresholdSlider_, BorderLayout.CENTER);
            
            // Only the find group is anchored CENTER; the train groups above anchor WEST.
            innerFindGridPanel.add(findSensitivityPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            //	Place the Edge Match components in the panel.
            edgeMatchPanel_.add(downEdgeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            // Rows 0 and 1 follow the same label-and-input pattern as the other two tabs.
            edgeMatchPanel_.add(downsampleEdgeText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            edgeMatchPanel_.add(scaleRangeLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            edgeMatchPanel_.add(scaleRangeTypeCB_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            // A gridwidth of 2 lets each detection group span both the label and input columns.
            edgeMatchPanel_.add(detectionPanel, new GridBagConstraints(0, 2, 2, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            edgeMatchPanel_.add(findDetectionPanel, new GridBagConstraints(0, 3, 2, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
  
            //  Finally, buttons.
            JPanel buttonPanel = new JPanel();
            // A negative bottom inset of 5 pulls the buttons closer to the dialog's lower edge.
            buttonPanel.setBorder(new EmptyBorder(0,0,-5,0));
            
            // Button and dialog captions, like all other visible text, come from
            // Localizer.getString keys.
            okButton_ = new JButton(Localizer.getString("OK"));
            okButton_.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    exitAndSave();
                }
            });

            // Cancel button.
            cancelButton_ = new JButton(Localizer.getString("Cancel"));
            // The Cancel button, the Escape key and OK each lead to one of the two exit methods,
            // so closing paths stay consistent.
            cancelButton_.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    exitAndCancel();
                }
            });

            buttonPanel.add(okButton_);
            buttonPanel.add(cancelButton_);
            outerPanel.add(buttonPanel);
            
            // Escape with no modifiers, mapped below to the same exitAndCancel call as the Cancel
            // button.
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            Action escapeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    exitAndCancel();
                }
            };
            // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
            // whichever child control has focus.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);
            
            // Called last, after every control and preferred size is in place, so the packed size
            // covers all three tabs and the buttons.
            pack();
        }
    }   // end class AdvancedTrainDialog
}
