package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;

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
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;

import stdcontrols.Chart;
import vdi.PassFailTool;
import zenriria.ToolSetupSupport;

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {

    private VPM vpm_;
    private RuntimeCellEditor cellEditor_;
    protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0, 176, 0);
    protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;

	/**
	 * The class containing the pass/fail chart panels.
	 */
	
	class ChartPane extends JPanel implements ChangeListener {

		/**
		 * This panel contains the total, pass and fail counts and percent numbers. It also 
		 * contains the small pie chart pass and fail graph display of the total pass and fail
		 * counts. 
		 */

		private class PassFailChartPanel extends JPanel {
			private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
			private PassFailTool tool_;
			private String name_;
			private Chart pieChart_;
			private JLabel totalCountsText_ = new JLabel();
			private JLabel totalPercentText_ = new JLabel( numberFormatter_.format(100) );
			private JLabel passCountsText_ = new JLabel();
			private JLabel passPercentText_ = new JLabel();
			private JLabel failCountsText_ = new JLabel();
			private JLabel failPercentText_ = new JLabel();
			private JButton resetButton_;
			private String     localePercent_;
			private JPanel pieOuterPanel_;
			private JPanel piePanel_;

			// -*
			// PassFailChartPanel constructor
			// In:  Passed in tool to display.
			// Out: None.
			// Returns instance to this class.
			// -*
			
			PassFailChartPanel(PassFailTool tool) {
				super();
				setPreferredSize(new Dimension(390, 170));
				setMinimumSize(new Dimension(390, 170));
				// Negative insets pull the panel content outward to tighten the layout around the
				// chart and the counts grid.
				setBorder(new EmptyBorder(-15,-5,0,-5));
				tool_ = tool;
				String chartLabel =  "Enter Label";
				name_ = chartLabel;
				if (tool_ != null ) {
					chartLabel =  tool_.getChartChunk().getChartLabel();
				}
				// The label falls back to the tool's name only when the chart label is still the
				// "Enter Label" default; with no tool, name_ stays "Enter Label".
				if ( !chartLabel.equals("Enter Label") ) {
					name_ = chartLabel;
				} else {
					if (tool_ != null ) {
						name_ = tool_.getName();
					}
				}
				pieChart_ = new Chart();
				pieChart_.setChartType(2);
				pieChart_.setPieChartLabelFont(new Font("Dialog", Font.BOLD, 11));
				pieChart_.setRunOnDataChange(true);
				pieChart_.setMinimumDrawHeight(100);
				pieChart_.setMinimumDrawWidth(100);
				pieChart_.setMaximumDrawHeight(180);
				pieChart_.setMaximumDrawWidth(200);
				pieChart_.setChartTransparency(true);
				pieChart_.eraseChartOutline();
				// Placeholder category and data; updateChart replaces both with the item's pass
				// and fail percents.
				pieChart_.setDataSeries1Category("25%, 75%");
				pieChart_.setDataSeries1Data("25,75");
	            pieChart_.setDataSeries1Color(Color.GREEN);
	            pieChart_.setDataSeries2Color(Color.RED);
	            pieChart_.setTitleText("");
	    	  	pieChart_.setPlotTransparency(true);
				Insets insets = new Insets( 0, 5, 5, 5);
				pieChart_.setChartInsets( insets );
				// The pie stays hidden until updateChart supplies real counts, so the placeholder
				// 25/75 data set above is never shown.
				pieChart_.setVisible(false);
				
				pieOuterPanel_ = new JPanel();
				pieOuterPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));
				pieOuterPanel_.setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)pieOuterPanel_.getLayout()).setAlignment(0);
				pieOuterPanel_.setPreferredSize(new Dimension(190, 180));
				piePanel_ = new JPanel();
				piePanel_.setBorder(new EmptyBorder(0, -5, 0, -5));
				piePanel_.setPreferredSize(new Dimension(200, 180));
				piePanel_.setLayout(new BorderLayout());
				piePanel_.add(pieChart_, BorderLayout.CENTER);
				((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
				pieOuterPanel_.add(piePanel_);
				add(pieOuterPanel_);
				
				JPanel gridSection = new JPanel();
				gridSection.setBorder(new EmptyBorder( 10, 0, 0, 0));
				gridSection.setPreferredSize(new Dimension(190, 180));
				gridSection.setMinimumSize(new Dimension(190, 180));
				gridSection.setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)gridSection.getLayout()).setAlignment(0);
				add(gridSection);					
					
				JPanel buttonPanel = new JPanel();
				((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
				
			
				resetButton_ = new JButton(Localizer.getString("Reset_Button_Label"));
				if ( !ToolSetupSupport.useSystemFont() ) {
					resetButton_.setPreferredSize( new Dimension( 100, 30 ) );	
					resetButton_.setFont(new Font("Dialog", Font.PLAIN, 12));
				}
				
				resetButton_.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reset all the counts to zero!
						tool_.reset();
						totalCountsText_.setText( numberFormatter_.format( 0 ) );
						totalPercentText_.setText( numberFormatter_.format( 0 ) );
						passCountsText_.setText( numberFormatter_.format( 0 ) );
						passPercentText_.setText( numberFormatter_.format( 0 ) );
						failCountsText_.setText( numberFormatter_.format( 0 ) );
						failPercentText_.setText( numberFormatter_.format( 0 ) );
						pieChart_.setVisible(false);

						// Refreshes the display right away instead of waiting for the next
						// notification, so the cleared state is confirmed from the tool.
						getDataAndUpdateDisplaySync( false );
					}
				});
				
				buttonPanel.add(resetButton_, BorderLayout.CENTER);
				gridSection.add(buttonPanel);
				
				JPanel gridOuterPanel = new JPanel();
				((FlowLayout)gridOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				gridOuterPanel.setBorder(new EmptyBorder( 5, -5, 0, -5));
				// Larger custom fonts make the grid taller, so the top border is dropped to keep
				// it within the 180 pixel section height.
				if ( Settings.getSettings().getUseCustomFont() && (Settings.getSettings().getUseCustomFontSize() > 10) ) {					
					gridOuterPanel.setBorder(new EmptyBorder( 0, -5, 0, -5));
				}
				gridSection.add(gridOuterPanel);
				
				JPanel countsPanel = new JPanel();
				countsPanel.setLayout(new GridBagLayout());
				
				JLabel countsLabel = new JLabel( Localizer.getString("Counts_Label") );				
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(
						Locale.getDefault());
				// Uses the locale's own percent sign so the header and the pie labels match the
				// number formatting from numberFormatter_.
				localePercent_ = new String(new char[] { dfs.getPercent() });
				JLabel percentLabel = new JLabel( localePercent_ );				
				JLabel totalLabel = new JLabel( Localizer.getString("Total") + "  ");
				JLabel passLabel = new JLabel( Localizer.getString("Pass") + "  ");				
				JLabel failLabel = new JLabel( Localizer.getString("Fail") + "  ");
				if ( !ToolSetupSupport.useSystemFont() ) {
					countsLabel.setFont( new Font("Dialog", Font.BOLD, 12));	
					percentLabel.setFont( new Font("Dialog", Font.BOLD, 12));
					totalLabel.setFont( new Font("Dialog", Font.BOLD, 12));
					passLabel.setFont( new Font("Dialog", Font.BOLD, 12));					
					failLabel.setFont( new Font("Dialog", Font.BOLD, 12));		
					passCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					passPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));
					failCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					failPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));
					totalCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					totalPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));				
				}
				passCountsText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				passPercentText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				failCountsText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				failPercentText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				
//				Make the vertical and horizontal separator lines.
				JLabel verticalLine1 = new JLabel ("");				
				JLabel verticalLine2 = new JLabel ( "");
				JLabel verticalLine3 = new JLabel ( "");
				JLabel verticalLine4 = new JLabel ( "");
				JLabel horzLine1 = new JLabel ( "");
				JLabel horzLine2 = new JLabel ( "");
				JLabel horzLine3 = new JLabel ( "");

				// Both branches use the same separator images; with the face-lift on they are also
				// disabled and their borders set to zero, which greys them out and removes any
				// spacing.
				if ( !ConsoleUtils.getInstance().isFaceLiftOn() )
				{
					ImageIcon icon1 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine1.setIcon(icon1);										
					ImageIcon icon2 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine2.setIcon(icon2);										
					ImageIcon icon3 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine3.setIcon(icon3);										
					ImageIcon icon4 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine4.setIcon(icon4);												
					ImageIcon icon5 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine1.setIcon(icon5);												
					ImageIcon icon6 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine2.setIcon(icon6);												
					ImageIcon icon7 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine3.setIcon(icon7);												
				}
				else  {
					ImageIcon icon1 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine1.setIcon(icon1);	
					verticalLine1.setEnabled(false);
					verticalLine1.setBorder(new EmptyBorder(0, 0 , 0 , 0));					
					ImageIcon icon2 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine2.setIcon(icon2);
					verticalLine2.setEnabled(false);
					verticalLine2.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon3 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine3.setIcon(icon3);										
					verticalLine3.setEnabled(false);
					verticalLine3.setBorder(new EmptyBorder(0, 0 , 0 , 0));					
					ImageIcon icon4 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine4.setIcon(icon4);												
					verticalLine4.setEnabled(false);
					verticalLine4.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon5 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine1.setIcon(icon5);												
					horzLine1.setEnabled(false);
					horzLine1.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon6 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine2.setIcon(icon6);												
					horzLine2.setEnabled(false);
					horzLine2.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon7 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine3.setIcon(icon7);												
					horzLine3.setEnabled(false);
					horzLine3.setBorder(new EmptyBorder(0, 0 , 0 , 0));
				}
				// Grid layout: column 0 holds the row names, 1 the vertical separators, 2 the
				// counts and 3 the percents. Row 0 is the header, row 1 the horizontal separators,
				// and rows 2 to 4 hold total, pass and fail.
				countsPanel.add( countsLabel, new GridBagConstraints(2,0,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( percentLabel, new GridBagConstraints(3,0,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				countsPanel.add( totalLabel, new GridBagConstraints(0,2,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( passLabel, new GridBagConstraints(0,3,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( failLabel, new GridBagConstraints(0,4,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( totalCountsText_, new GridBagConstraints(2,2,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( totalPercentText_, new GridBagConstraints(3,2,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));				
				countsPanel.add( passCountsText_, new GridBagConstraints(2,3,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( passPercentText_, new GridBagConstraints(3,3,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));	
				countsPanel.add( failCountsText_, new GridBagConstraints(2,4,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( failPercentText_, new GridBagConstraints(3,4,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				countsPanel.add( verticalLine1, new GridBagConstraints(1,0,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine2, new GridBagConstraints(1,2,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine3, new GridBagConstraints(1,3,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine4, new GridBagConstraints(1,4,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( horzLine1, new GridBagConstraints(0,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( horzLine2, new GridBagConstraints(2,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( horzLine3, new GridBagConstraints(3,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				
				gridOuterPanel.add( countsPanel );	
			}

			/**
			 * Reset is allowed only when the vision device is not locked and the connected
			 * security level is not 0.
			 */
			void updateResetState() {
				int level = vpm_.getConnectedSecurityLevel();
				boolean enabled = !vpm_.getCommunicator().getVisionDevice().isLocked() && 
				level != 0;
				resetButton_.setEnabled(enabled);
			}

			/**
			 * Switches to a compact 140 pixel high layout with a smaller pie and a smaller reset
			 * button. The dim argument is not used; the sizes are fixed.
			 */
			void setPiePreferredSize(Dimension dim) {
				pieChart_.setMinimumDrawHeight(80);
				pieChart_.setMinimumDrawWidth(80);
				pieChart_.setMaximumDrawHeight(180);
				pieChart_.setMaximumDrawWidth(200);
				piePanel_.setPreferredSize(new Dimension(200, 140));
				pieOuterPanel_.setPreferredSize(new Dimension(190, 140));
				setPreferredSize(new Dimension(390, 140));
				setMinimumSize(new Dimension(390, 140));
				resetButton_.setPreferredSize( new Dimension( 80, 25 ) );	
			}
			
			public String getName() {
				return name_;
			}

			// -*
			// updateChart
			//
			// param PassFailChartItem
			// Updates the numbers and the pie chart based on the provided item.
			// -*
			void updateChart( PassFailChartItem item ) {
				// The first update after construction or a reset shows the pie and restores the
				// total percent, which reset had set to 0.
				if ( !pieChart_.isVisible() ) {
					totalPercentText_.setText( numberFormatter_.format( 100 ) );
					pieChart_.setVisible(true);
				}
				totalCountsText_.setText( item.getRunCountsString() );
				passCountsText_.setText( item.getPassCountsString() );
				passPercentText_.setText( item.getPassCountsPercentString() );
				failCountsText_.setText( item.getFailCountsString() );
				failPercentText_.setText( item.getFailCountsPercentString() );
			    // The pie category labels and data come from the same item. Passing true gives the
			    // label form and false gives the value form; both are joined with commas in pass,
			    // fail order, matching the two series colours, green for pass and red for fail.
			    pieChart_.setDataSeries1Category(item.getPassCountsPercentStringAsInt(true) + localePercent_ + "," 
			    		+ item.getFailCountsPercentStringAsInt(true) + localePercent_ );
			    pieChart_.setDataSeries1Data(item.getPassCountsPercentStringAsInt(false) + ","
			            + item.getFailCountsPercentStringAsInt(false));				    
			}

			/**
			 * Unlike updateResetState, this sets the button state directly without checking the
			 * device lock or the security level.
			 */
			void setEnable(boolean enable) {
				resetButton_.setEnabled(enable);
			}
		};
	};
	/**
	 * The custom table class which displays the components of the vision program
	 */

	class RuntimeTable extends JTable {
		private RuntimeCellRenderer renderer_;
		private JTableHeader tableHeader_;

		/**
		 * Both constructors replace the enclosing panel's shared cellEditor_, so the table built
		 * last decides which editor that field holds.
		 */
		RuntimeTable(RuntimeTableModel model) {
			super(model);
			renderer_ = new RuntimeCellRenderer();
			cellEditor_  = new RuntimeCellEditor();
			// A white selection background keeps selected rows looking the same as unselected
			// ones.
			setSelectionBackground(Color.WHITE);
			buildTable();
		}

		RuntimeTable(RuntimeDisplayTableModel model) {
			super(model);
			renderer_ = new RuntimeCellRenderer();
			cellEditor_  = new RuntimeCellEditor();
			setSelectionBackground(Color.WHITE);
			buildTable();
		}
	}
};
