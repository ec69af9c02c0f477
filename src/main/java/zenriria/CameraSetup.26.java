/*
 * Builds a camera calibration panel where the user enters a target pitch, picks one of three
 * calibration patterns with preview images, sets how features are thresholded and sized, and reads
 * back calibration error values. The threshold combo box, the two size radio buttons and the
 * threshold range bar write each user change straight to the enclosing camera_ and show a modal
 * error dialog when the returned ErrorType is an error. The pitch field, the min/max size fields
 * and the pattern radios instead route their events through handler methods on the panel. A shared
 * initializing_ flag stops those camera writes while controls are filled in by code, so only user
 * actions reach the camera. camera_ must be assigned before the user can act, because the
 * listeners call it without a null check.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.RangeScrollBar;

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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTRange1D;
import vdm.ErrorType;

/**
 * Holds the camera_ that the nested CalibPanel writes to. CalibPanel is a non-static inner class,
 * so its listeners read the enclosing instance's camera_ at event time, and replacing camera_
 * redirects every later write.
 */
public class CameraSetup extends BaseToolSetup
{
    /**
     * Panel whose controls are created and assigned to its fields by createFromTargetPanel;
     * listeners on those controls reach camera_ on the enclosing CameraSetup.
     */
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
	{
        
        
    	/**
    	 * Creates every control, assigns it to its field and nests the layout: an outer left-flow
    	 * panel holds a grid whose rows 0 to 3 hold the pitch row, the pattern panel, the feature
    	 * settings panel and the error panel. It must run before any code that reads these fields.
    	 * Each call builds new components and overwrites the fields, so earlier components lose
    	 * their field references.
    	 */
    	private JPanel createFromTargetPanel()
    	{
			// Calib From Target Panel
			
			JPanel calibFromTargetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// The bold font is set only when the bundled fonts are in use. Otherwise
			// borderPlainFont_ keeps its current value, which is null on a fresh panel, and
			// TitledBorder then falls back to the look-and-feel title font.
			if(!ToolSetupSupport.useSystemFont())
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;;
			// A negative inner EmptyBorder pulls the content 3 pixels up and left, closing the gap
			// under the bevelled title.
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Target_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		             new EmptyBorder(-3, -3, 0, 0));
			calibFromTargetPanel.setBorder(border);
			JPanel gridPanel = new JPanel( new GridBagLayout() );
			// Negative insets let the grid reach 5 pixels past the border padding on every side.
			gridPanel.setBorder( new EmptyBorder(-5,-5,-5,-5) );
			calibFromTargetPanel.add(gridPanel);
			
			// Starts at 0.0 to match the text placed in the field just below.
			targetPitch_ = 0.0;
            targetPitchLabel_ = new JLabel(Localizer.getString("Target_Pitch") + ":");
			targetPitchText_ = new JTextField("0.0");
			targetPitchText_.setToolTipText(Localizer.getString("Camera_Setup_Target_Pitch_TT"));
			targetPitchText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Losing focus and pressing Enter both call handleTargetPitch, so a typed value is
			// taken whether the user tabs away or confirms. One edit can fire both events, so the
			// handler may run twice for the same text.
			targetPitchText_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleTargetPitch();
				}
			} );
			targetPitchText_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleTargetPitch();
				}
			});
            
            patternLabel_ = new JLabel(Localizer.getString("Target_Pattern") + ":");
            hexRadio_ = new JRadioButton(Localizer.getString("Circles_Hexagon"));
            hexRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Hexagon_TT"));
            // All three pattern radios share handlePatternSelection, so the handler has to read
            // the current selection itself instead of relying on which button fired.
            hexRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
            });
            
            gridRadio_ = new JRadioButton(Localizer.getString("Circles_Grid"));
            gridRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Grid_TT"));
            gridRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
			});
            
            checkerboardRadio_ = new JRadioButton(Localizer.getString("Checkerboard"));
            checkerboardRadio_.setToolTipText(Localizer.getString("Camera_Setup_Checkerboard_TT"));
            checkerboardRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
            });
       		            
            // The group makes the three patterns mutually exclusive. No radio is selected here, so
            // the group starts with nothing chosen until code or the user selects one.
            patternGroup_ = new ButtonGroup();
            patternGroup_.add(hexRadio_);
            patternGroup_.add(gridRadio_);
            patternGroup_.add(checkerboardRadio_);
            		    	        
            // Resources resolve relative to CameraSetup's package, so the images must sit under
            // zenriria/images on the classpath.
            hexImage_ = 		new ImageIcon(CameraSetup.class.getResource("images/HexPattern.png"));
            gridImage_ = 		new ImageIcon(CameraSetup.class.getResource("images/GridPattern.png"));
            checkerboardImage_ = 	new ImageIcon(CameraSetup.class.getResource("images/CheckerboardPattern.png"));
            
    		// Non-opaque labels let the panel background show around each preview icon.
    		hexPatternImage_ = new JLabel();
    		hexPatternImage_.setOpaque(false);
    		hexPatternImage_.setIcon(hexImage_);
    		gridPatternImage_ = new JLabel();
    		gridPatternImage_.setOpaque(false);
    		gridPatternImage_.setIcon(gridImage_);
    		checkerboardPatternImage_ = new JLabel();
    		checkerboardPatternImage_.setOpaque(false);
    		checkerboardPatternImage_.setIcon(checkerboardImage_);
            
	        
            calibErrorTargetLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			// The error values read "None" until a calibration result replaces them.
			calibErrorTargetValue_ = new JLabel("None");
			calibErrorTargetValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorTargetValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT"));
	        
            JLabel avReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
			avReprojErrorValue_ = new JLabel("None");
			avReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			avReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));
	        
            JLabel maxReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
			maxReprojErrorValue_ = new JLabel("None");
			maxReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			maxReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));
			
	        // Feature Settings Group
	        
			greyLevelThresholdLabel_ = new JLabel(Localizer.getString("Grey_Level_Threshold_Type") + ":");
			greyLevelThresholdCB_ = new JComboBox();
			greyLevelThresholdCB_.setToolTipText(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_TT"));
	        // The selected index is sent to the camera as the threshold type, so the order of the
	        // addItem calls below fixes the type numbers. Inserting or reordering items changes
	        // what the camera receives.
	        greyLevelThresholdCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Ignored during initialization, so filling the combo box in code neither
					// writes to the camera nor touches the range bar.
					if(!initializing_)
					{
	                    int type = (int)greyLevelThresholdCB_.getSelectedIndex();
	                    ErrorType err = camera_.SetGreyLevelThresholdType(type);
						// createDialog returns a modal dialog, so setVisible blocks until OK is
						// pressed. The range bar is still enabled or disabled afterwards even when
						// the write failed.
						if(ErrorChecker.isError(err))
						{
							Object[] options = { Localizer.getString("OK") };
							JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
							JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
							dialog.setVisible(true);
						}
						
	                    // Index 3 is the fourth item, the fixed threshold range. For example,
	                    // picking it enables the range bar, while picking an autothreshold or
	                    // autodetect item (0 to 2) disables it.
	                    if(type == 3)
	                    {
	        	        	fixedThresholdRangeScroll_.setEnabled(true);
	                    }
	                    else
	                    {
	        	        	fixedThresholdRangeScroll_.setEnabled(false);
	                    }
					}
				}
			});
			
			// Adding the first item to an empty combo box selects it and fires an action event.
			// The flag keeps that event from calling camera_ and from touching
			// fixedThresholdRangeScroll_, which is not yet created. The old value is restored
			// rather than cleared, so a caller that had already set the flag stays in control.
			boolean wasInitializing = initializing_;
			initializing_ = true;
			greyLevelThresholdCB_.addItem(Localizer.getString("Autothreshold_Contrasting_Bright_Pixels"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Autothreshold_Contrasting_Dark_Pixels"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Camera_Setup_Autodetect_Contrast"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Camera_Setup_Fixed_Threshold_Range"));
			initializing_ = wasInitializing;

			JLabel sizeLabel = new JLabel(Localizer.getString("Size") + ":");
			autodetectSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Autodetect_Size"));
			autodetectSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Autodetect_Size_TT"));
			// Selecting autodetect sends SetAreaFilter(false), because the button is selected when
			// its event fires and the value is negated. The min/max fields are then disabled,
			// since customSizeRB_ is no longer selected.
			autodetectSizeRB_.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e)
    			{
    				if(initializing_) return;
    				ErrorType err = camera_.SetAreaFilter(!autodetectSizeRB_.isSelected());
    				if(ErrorChecker.isError(err))
    				{
    					Object[] options = { Localizer.getString("OK") };
    					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
    					JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
    					dialog.setVisible(true);
    				}
    				featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());
    			}
    		});
			customSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Custom_Size"));
			customSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Custom_Size_TT"));
			// Selecting custom sends SetAreaFilter(true) and enables the min/max labels and
			// fields. Both size listeners run only on user clicks, after the range fields below
			// have been created.
			customSizeRB_.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e)
    			{
    				if(initializing_) return;
    				ErrorType err = camera_.SetAreaFilter(customSizeRB_.isSelected());
    				if(ErrorChecker.isError(err))
    				{
    					Object[] options = { Localizer.getString("OK") };
    					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
    					JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
    					dialog.setVisible(true);
    				}
    				featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());
    			}
    		});
			// The group stays alive through the references held by the buttons' models, so mutual
			// exclusion persists after this local variable goes out of scope.
			ButtonGroup size = new ButtonGroup();
			size.add(autodetectSizeRB_);
			size.add(customSizeRB_);	        
                                 
            featureSizeRangeMinLabel_ = new JLabel(Localizer.getString("Min") + ":");
			featureSizeRangeMin_ = new JTextField();
			featureSizeRangeMin_.setHorizontalAlignment(SwingConstants.RIGHT);
			featureSizeRangeMin_.setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Min_TT"));
			// As with the pitch field, focus loss and Enter both call the min handler, so it may
			// run twice for one edit.
			featureSizeRangeMin_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleFeatureSizeRangeMin();
				}
			} );
			featureSizeRangeMin_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFeatureSizeRangeMin();
				}
			});

            featureSizeRangeMaxLabel_ = new JLabel(Localizer.getString("Max") + ":");
 			featureSizeRangeMax_ = new JTextField();
			featureSizeRangeMax_.setHorizontalAlignment(SwingConstants.RIGHT);
			featureSizeRangeMax_.setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Max_TT"));
			featureSizeRangeMax_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleFeatureSizeRangeMax();
				}
			} );
			featureSizeRangeMax_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFeatureSizeRangeMax();
				}
			});

			// Holds the min and max entries on one row, separated by a 3-pixel strut.
			JPanel featureRangePanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			featureRangePanel.setBorder( new EmptyBorder(0,0,0,0) );
			featureRangePanel.add(featureSizeRangeMinLabel_);
			featureRangePanel.add(featureSizeRangeMin_);
			featureRangePanel.add(Box.createHorizontalStrut(3));
			featureRangePanel.add(featureSizeRangeMaxLabel_);
			featureRangePanel.add(featureSizeRangeMax_);

			fixedThresholdRangePanel_ = new JPanel();
			fixedThresholdRangePanel_.setLayout(new BorderLayout());
			fixedThresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK ));
			fixedThresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));
			// Precision 1 with bounds 0.0 and 100.0. The bar is left enabled here; only the combo
			// box listener changes its enabled state after a user choice.
			fixedThresholdRangeScroll_ = new RangeScrollBar();
			fixedThresholdRangeScroll_.setPrecision(1);
			fixedThresholdRangeScroll_.setBorder( new EmptyBorder(-5,0,0,0) );
			fixedThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			fixedThresholdRangeScroll_.setTrackBackground(Color.WHITE);
			fixedThresholdRangeScroll_.setRangeScrollMin(0.0);
			fixedThresholdRangeScroll_.setRangeScrollMax(100.0);
			fixedThresholdRangePanel_.add(fixedThresholdRangeScroll_, BorderLayout.CENTER);
			fixedThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()
		    {
	    		public void adjustmentValueChanged(AdjustmentEvent e)
	    		{
	    			// Skipped while the thumb is still being dragged, so the camera gets one write
	    			// when the user releases it rather than one per movement. Skipped during
	    			// initialization like the other listeners.
	    			if(initializing_ || fixedThresholdRangeScroll_.getValueIsAdjusting()) return;
	    			// The bar's current lower and upper values are packed into a WTRange1D, whose
	    			// wire form is what the camera call accepts.
	    			WTRange1D wtRange = new WTRange1D( fixedThresholdRangeScroll_.getMinRange(), fixedThresholdRangeScroll_.getMaxRange());
	        		ErrorType err = camera_.SetManualGreyLevelThreshold(wtRange.getWireType());
	    			if(ErrorChecker.isError(err))
	    			{
		    			Object[] options = { Localizer.getString("OK") };
		    			JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
		    			JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Error_Title"));
		    			dialog.setVisible(true);
	    			}
	    		}	        		
			});

			JPanel thresholdPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			CompoundBorder featureBorder = BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_Feature_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		            new EmptyBorder(-3, -3, 0, 0));
			thresholdPanel.setBorder(featureBorder);
			// A fixed size applies only with the bundled fonts; with the system font the panel
			// takes its preferred size from its contents.
			if(!ToolSetupSupport.useSystemFont())
				thresholdPanel.setPreferredSize(new Dimension(247, 215));
			JPanel thresholdGridPanel = new JPanel( new GridBagLayout() );
			thresholdGridPanel.setBorder( new EmptyBorder(-2,-2,0,-2) );
			thresholdPanel.add(thresholdGridPanel);
			// Grid rows: 0 type label, 1 combo box indented 15 pixels, 2 size label and autodetect
			// radio, 3 custom radio, 4 min/max fields, 5 range bar panel spanning all three
			// columns.
			thresholdGridPanel.add(greyLevelThresholdLabel_, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 5), 0, 0));
			thresholdGridPanel.add(greyLevelThresholdCB_, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));
			thresholdGridPanel.add(sizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));
			thresholdGridPanel.add(autodetectSizeRB_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			thresholdGridPanel.add(customSizeRB_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			// The -55 left inset pulls the min/max row back under the radio buttons from column 2.
			thresholdGridPanel.add(featureRangePanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -55, 0, 5), 0, 0));
			thresholdGridPanel.add(fixedThresholdRangePanel_, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			
            // Adjust Font and size
            
            if(!ToolSetupSupport.useSystemFont())
            {
	            targetPitchLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            targetPitchText_.setFont(BaseSetupPanel.PLAIN_FONT);
	            patternLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            hexRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            gridRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            checkerboardRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            calibErrorTargetLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            calibErrorTargetValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	            avReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            avReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	            maxReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            maxReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
    			greyLevelThresholdLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			greyLevelThresholdCB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMinLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMaxLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMin_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMax_.setFont( BaseSetupPanel.PLAIN_FONT );
    			sizeLabel.setFont( BaseSetupPanel.PLAIN_FONT );
    			autodetectSizeRB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			customSizeRB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			fixedThresholdRangeScroll_.setTextFont( BaseSetupPanel.PLAIN_FONT );
    			
    			targetPitchText_.setPreferredSize( new Dimension(67,20));
    			// The height is read from the current preferred size before the override, so only
    			// the width changes and the label keeps the height its font needs.
    			avReprojErrorValue_.setPreferredSize( new Dimension(53,avReprojErrorValue_.getPreferredSize().height ));
    			maxReprojErrorValue_.setPreferredSize( new Dimension(53,maxReprojErrorValue_.getPreferredSize().height ));
    			greyLevelThresholdCB_.setPreferredSize( new Dimension(190,greyLevelThresholdCB_.getPreferredSize().height ));
    			featureSizeRangeMin_.setPreferredSize( new Dimension(57,20));
    			featureSizeRangeMax_.setPreferredSize( new Dimension(57,20));
    	        fixedThresholdRangeScroll_.setPreferredSize( new Dimension(175,50));
    	    }
            else
            {
            	targetPitchText_.setPreferredSize( new Dimension(97,20));
            	avReprojErrorValue_.setPreferredSize( new Dimension(83,20));
            	maxReprojErrorValue_.setPreferredSize( new Dimension(83,20));
            	greyLevelThresholdCB_.setPreferredSize( new Dimension(300,22));
            	featureSizeRangeMin_.setPreferredSize( new Dimension(80,22));
            	featureSizeRangeMax_.setPreferredSize( new Dimension(80,22));
            }

	        // Calibration Pattern Panel
	        
			JPanel patternPanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
			CompoundBorder patternBorder = BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), Localizer.getString("Camera_Setup_Calib_Pattern"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		            new EmptyBorder(-3, 0, 0, 0));
			patternPanel.setBorder(patternBorder);
			JPanel patternGridPanel = new JPanel( new GridBagLayout() );
			patternGridPanel.setBorder( new EmptyBorder(-5,-5,-5,-5) );
			patternPanel.add(patternGridPanel);
			JPanel checkerPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			JPanel checkerGridPanel = new JPanel( new GridBagLayout() );
			checkerGridPanel.setBorder( new EmptyBorder(0,-5,0,-5) );
			checkerPanel.add(checkerGridPanel);
			
			// Unlike the feature panel, the error panel gets a fixed size only when the system
			// font is used.
			JPanel errorPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			if(ToolSetupSupport.useSystemFont())
				errorPanel.setPreferredSize( new Dimension(369,80));
			JPanel errorGridPanel = new JPanel( new GridBagLayout() );
			errorGridPanel.setBorder( new EmptyBorder(-2,-2,0,-2) );
			errorPanel.add(errorGridPanel);
			errorPanel.setBorder(new EmptyBorder(3,-4,0,0));
			// The indicator light spans rows 1 and 2 in column 3, sitting beside the average and
			// maximum reprojection values.
			errorTargetIndicatorLight_ = new IndicatorLight();
			errorGridPanel.add(calibErrorTargetLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			// The calibration error value spans three columns, so a longer text does not widen the
			// value column used by the reprojection rows.
			errorGridPanel.add(calibErrorTargetValue_, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(avReprojErrorLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(avReprojErrorValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(maxReprojErrorLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			errorGridPanel.add(maxReprojErrorValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			errorGridPanel.add(errorTargetIndicatorLight_, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

			// A 2 by 2 grid of preview image and radio pairs: hexagon top left, checkerboard top
			// right, grid bottom left, with checkerPanel filling the bottom-right cell.
			patternGridPanel.add(hexPatternImage_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			patternGridPanel.add(hexRadio_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
			patternGridPanel.add(checkerboardPatternImage_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			patternGridPanel.add(checkerboardRadio_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
			patternGridPanel.add(gridPatternImage_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			patternGridPanel.add(gridRadio_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			patternGridPanel.add(checkerPanel, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Add Misc Panel
			
			gridPanel.add( targetPitchLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
			gridPanel.add( targetPitchText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			gridPanel.add( patternPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			gridPanel.add( thresholdPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			gridPanel.add( errorPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

			// Only the outer panel is returned. The caller adds it to a container, while the
			// controls remain reachable through the fields.
			return calibFromTargetPanel;
    	}
    	
        /**
         * True while controls are populated by code. Listeners that write to the camera check it
         * and return early, and it is package-private so code in this package can set it around
         * updates.
         */
        boolean initializing_;
        /**
         * Title font shared by every titled border in the panel; assigned only when the bundled
         * fonts are used.
         */
        private Font borderPlainFont_;
        /**
         * Numeric pitch kept alongside the text in targetPitchText_; reset to 0.0 each time the
         * panel is built.
         */
        private double targetPitch_;
        private JLabel targetPitchLabel_;
        private JTextField targetPitchText_;
        private JLabel patternLabel_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;
        private ButtonGroup patternGroup_;
        private JLabel hexPatternImage_;
        private JLabel gridPatternImage_;
        private JLabel checkerboardPatternImage_;
        private ImageIcon hexImage_;
        private ImageIcon gridImage_;
        private ImageIcon checkerboardImage_;
        private JLabel calibErrorTargetLabel_;
        private JLabel calibErrorTargetValue_;
        private JLabel avReprojErrorValue_;
        private JLabel maxReprojErrorValue_;
        private IndicatorLight errorTargetIndicatorLight_;
        private JLabel greyLevelThresholdLabel_; 
        /**
         * Its item order defines the threshold type index sent to the camera; index 3 also
         * controls the range bar's enabled state.
         */
        private JComboBox greyLevelThresholdCB_;
        private JLabel featureSizeRangeMinLabel_;
        private JTextField featureSizeRangeMin_;
		private JLabel featureSizeRangeMaxLabel_;
		private JTextField featureSizeRangeMax_;
		private JRadioButton autodetectSizeRB_;
		private JRadioButton customSizeRB_;
		/**
		 * Sends the manual grey level range to the camera when a drag ends; enabled only after a
		 * user picks the fixed range type.
		 */
		private RangeScrollBar fixedThresholdRangeScroll_;
	    private JPanel fixedThresholdRangePanel_;
 
		
	}

	
	/**
	 * Read by the inner panel's listeners on every user change. It is not assigned here, so it
	 * must be set before the panel is shown.
	 */
	Camera camera_;

}
