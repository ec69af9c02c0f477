/*
 * Builds the Swing setup screens for a tool that measures each input region's distance to an input
 * plane and grades each region against tolerances. Edits in the tolerance spinners or table cells
 * go into Region rows of ResultsTableModel. They are then written to the tool ports that the
 * selected ToleranceType picks, runTool() reruns the tool, and readToolOutputs() rebuilds the
 * table from the output lists. The outer instance shares roiPassFailPanel_, selectedResults_ and
 * currImageMode_ with its inner classes, so the setup panel that creates roiPassFailPanel_ must
 * exist before any of them is used. ToolSetupChunk_ saves and restores the chosen card and info
 * tab between sessions.
 */
package zenriria;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.NumberFormatter;
import roieditor.ShapeListROI;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import common.ConsoleUtils;
import common.Floatable;
import roieditor.ListROI;
import vdcomm.WTBooleanList;
import vdi.VTBooleanList;
import java.util.Arrays;
import vdcomm.WTIntegerList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;
import vdi.VTIntegerList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.BaseROI;
import framework.NotGettableException;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.awt.Image;
import java.text.NumberFormat;
import java.util.Locale;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;

/**
 * This subclass of the ToolSetup class sets up the RegionToPlaneMeas vision
 * tool.
 * 
 *
 * Setup panel for the Region to Plane Measurement Tool
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup
{
	/**
	 * Tool setup chunk that also stores the selected info tab ordinal.
	 * 
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * Info tab ordinal, carried as the last colon-separated token of the chunk string. It
		 * stays 0 when a stored chunk has no such token or is not version 1.
		 */
		protected int infoOrdinal_ = 0;
		
		@Override
		public String getChunkString()
		{
			// The base chunk string comes first and the ordinal is appended after a colon, so
			// create() can read it back as the token that follows the base fields; for a base
			// string S and ordinal 2 the result is S + ":2".
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(this.infoOrdinal_);
			String customChunkString = chunkString + ":" + infoOrdinal.toString();
			return customChunkString;
		}// end getChunkString

		@Override
		protected void create(String chunkString)
		{
			// The base parser runs first and consumes its own tokens from strTok_, so the next
			// token left is the one getChunkString() appended.
			super.create(chunkString);

			// Only a version 1 chunk carries the extra token; any other version, or a missing
			// tokenizer, leaves infoOrdinal_ at its current value.
			if (this.strTok_ != null && this.version_ == 1)
			{
				if (this.strTok_.hasMoreTokens())
				{
					// The token is trimmed before parsing; a token that is not an integer makes
					// new Integer throw NumberFormatException out of create().
					Integer setupOrdinal = new Integer(this.strTok_.nextToken().trim());
					this.infoOrdinal_ = setupOrdinal.intValue();
				}
			}
		}// end create

		int getInfoOrdinal()
		{
			return this.infoOrdinal_;
		}// end getInfoOrdinal

		void setInfoOrdinal(int ordinal)
		{
			this.infoOrdinal_ = ordinal;
		}// end setInfoOrdinal
	}// end class ToolSetupChunk_

	/**
	 * Assigned in RegionToPlaneMeasSetupPanel.createPanels(). The table model, renderer, cell
	 * editor and tolerance fields all reach the tolerance type combo and the results table through
	 * this field, so they work only after that panel is built.
	 */
	RegionROIPassFailPanel roiPassFailPanel_;
  
  /**
   * The main panel for the pass/fail results and the tolerance table.
   * It has statistical data and train controls in the tolerance panel
   */
  public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard 
  {
    	/**
    	 * True only while enterCardPanel() runs its refresh sequence.
    	 */
    	boolean 					initializing_;
        LinkPanel           		inputPlaneLinkPanel_;
        LinkPanel           		inputROILinkPanel_;
    // Regions pass fail panel
    PassFailLabel passFailStatus_;
    /**
     * The three count fields show output ports ("Output Number Of Failed Regions", "Output Number
     * Of Passed Regions", "Number Of Regions Allowed To Fail") and are reloaded in
     * readToolOutputs().
     */
    PatchableIntegerTextField totalFailedStatus_;
    PatchableIntegerTextField totalPassedStatus_;
    PatchableIntegerTextField totalAllowedToFailStatus_;
    
    // The tolerance panel holds the minus, nominal and plus fields.
    ToleranceFields tolerancePanel_;
    /**
     * Bound to the "Max Percentage Of Invalid 3D Points In A Region" port. Both Enter and focus
     * loss commit it through setRegionInvalidPoints().
     */
    PatchableIntegerTextField regionInvalidPoints_;
    // The table results table headers
    private JLabel numHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Region_Num"));
    private JLabel inTolHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_In_Tol"));
    private JLabel validHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region"));
    private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
    private JLabel nomHeader_ = new JLabel(Localizer.getString("Nominal"));
    private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
    private JLabel percValidPointsHeader_ = new JLabel(Localizer.getString("Valid_Points"));
    private JLabel dataHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance"));

    /**
     * Both panels get fixed preferred sizes from setTableSize(); the scroll panel wraps
     * regionsTableScrollPane_.
     */
    private JPanel regionsTablePanel_;
    private JPanel regionsTableScrollPanel_;
    private ResultsTableModel regionsTableModel_;
    /**
     * The ToleranceType selected here decides which tolerance ports every read, write, edit rule
     * and render path in this file uses.
     */
    PatchableComboBox toleranceTypeCB_;
    Vector<ToleranceType> toleranceTypes_;

    private JButton trainButton_;
    /**
     * Its selected index, 0 to 4, chooses the statistic shown in the data column, both in the
     * header (updateDataColumn) and in the cells (RegionCellRenderer).
     */
    PatchableAutoComboBox dataTypeCombo_;
        PatchableCheckBox			useSignedDistancesCB_;

		/**
		 * Commits the invalid-point limit and reruns the tool directly through
		 * toolInstance_.run(), then reloads outputs, image and table. Enter and focus loss both
		 * call it, so one edit can run the tool twice.
		 */
		private void setRegionInvalidPoints() {
			try {
				regionInvalidPoints_.writeToDevice();
				toolInstance_.run();
				this.readToolOutputs();
				setupPanel_.showImageValues();
				this.refreshTable();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}
    
    /**
     * Shows one row per Region held in regionsTableModel_. Its own header is hidden, and
     * regionsHeaderTable_ stands in for it.
     */
    private RegionsTable resultsTable_;
    private JScrollPane regionsTableScrollPane_; // results table
        /**
         * Right inset added to the table panel's border in setTableSize(): -5 when the vertical
         * scroll bar is visible, 8 when it is not.
         */
        private int regionsTableWidthDelta_ = 0;
    
    private JPanel regionsTableHeaderPanel_;
    /**
     * One-row table whose cells show the column header labels. RegionsTable.resizeColumns() keeps
     * it as wide as the results columns.
     */
    private JTable regionsHeaderTable_;
    
    /**
     * Set to true when the results table gains focus or its selection changes. While it is true, a
     * tolerance spinner's focusLost skips its write, so leaving a spinner for the table does not
     * commit the spinner again.
     */
    private boolean resultsTableHasFocus_;
		/**
		 * When false, handleROISelection() copies the ROI selection into the table selection and
		 * scrolls to it.
		 */
		private boolean selectingResult_;
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Editable count of regions allowed to fail, bound to "Number Of Regions Allowed To Fail";
     * actualText_ shows "Output Number Of Regions Not In Tolerance".
     */
    private PatchableIntegerTextField allowedText_;
    private IntegerLabel actualText_;

	    /**
	     * Index 0 to 4 selects min, max, mean, median or standard deviation. RegionCellRenderer
	     * uses the same order for column 6, so both must change together. Any other index leaves
	     * the header text as it was.
	     */
	    private void updateDataColumn( )
	    {
			switch( dataTypeCombo_.getSelectedIndex( ) )
			{
			case 0:
				dataHeader_.setText( Localizer.getString( "Region_Plane_Meas_Setup_Min_Distance"));
				dataHeader_.setToolTipText( Localizer.getString( "Region_Plane_Meas_Setup_Min_Distance_TT"));
				break;
			case 1:
				dataHeader_.setText( Localizer.getString( "Region_Plane_Meas_Setup_Max_Distance"));
				dataHeader_.setToolTipText( Localizer.getString( "Region_Plane_Meas_Setup_Max_Distance_TT"));
				break;
			case 2:
				dataHeader_.setText( Localizer.getString( "Region_Plane_Meas_Setup_Mean_Distance"));
				dataHeader_.setToolTipText( Localizer.getString( "Region_Plane_Meas_Setup_Mean_Distance_TT"));
				break;
			case 3:
				dataHeader_.setText( Localizer.getString( "Region_Plane_Meas_Setup_Median_Distance"));
				dataHeader_.setToolTipText( Localizer.getString( "Region_Plane_Meas_Setup_Median_Distance_TT"));
				break;
			case 4:
				dataHeader_.setText( Localizer.getString( "Region_Plane_Meas_Setup_Std_Deviation"));
				dataHeader_.setToolTipText( Localizer.getString( "Region_Plane_Meas_Setup_Std_Deviation_TT"));
				break;
	        }
			// The label sits inside a table cell, so the header table is revalidated and repainted
			// for the new text to show.
			regionsHeaderTable_.validate();
			regionsHeaderTable_.repaint( );
	    }

		/**
		 * Set the size of the regions table and make the results display visible. 
		 */
	    private void setTableSize()
	    {
		    //   Set the size of the regions table.
			if (!ToolSetupSupport.useSystemFont( ) )
			{
				// Starting sizes, used until the deferred resize below replaces them with sizes
				// computed from the header text widths.
				regionsTablePanel_.setPreferredSize( new Dimension( 400, 115));
				regionsTableScrollPanel_.setPreferredSize( new Dimension( 400, 100));
			}
			else
			{
				regionsTablePanel_.setPreferredSize( new Dimension( 350, 150));
				regionsTableScrollPanel_.setPreferredSize( new Dimension( 270, 115));
			}

		    // Resize the columns in two later passes of the event queue.
		    SwingUtilities.invokeLater( new Runnable( ) 
		    {
		            public void run()
		            {
		        	    if(regionsTableScrollPane_.getVerticalScrollBar( ).isVisible( ))
		        	    	regionsTableWidthDelta_ = -5;
		        	    else
		        	    	regionsTableWidthDelta_ = 8;

					    // The panel stays hidden while column widths and sizes change, and the
					    // inner runnable shows it again at its end.
					    regionsTablePanel_.setVisible( false);

					    SwingUtilities.invokeLater( new Runnable( ) 
					    {
					            public void run()
					            {
								    // Returns the sum of the eight column widths. With the plain
								    // setup font and headers no wider than their minimums it is
								    // 40+35+35+5*70 = 460, giving a panel width of 479 and a
								    // scroll panel width of 468.
								    int totalWidth = resultsTable_.resizeColumns( regionsHeaderTable_,
								    		numHeader_, inTolHeader_, validHeader_, minusHeader_, nomHeader_,
								    		plusHeader_, percValidPointsHeader_, dataHeader_);

								    if (!ToolSetupSupport.useSystemFont( ) )
								    {
									    regionsTablePanel_.setPreferredSize( new Dimension( totalWidth + 19, 86));
									    regionsTableScrollPanel_.setPreferredSize( new Dimension( totalWidth + 8, 77));
						        	    // Negative insets pull the panel outward. The right inset
						        	    // takes regionsTableWidthDelta_, so it is -5 with a scroll
						        	    // bar and 8 without.
						        	    regionsTablePanel_.setBorder( new EmptyBorder(0,-5,-5,0 + regionsTableWidthDelta_));
								    }
								    else
								    {
									    regionsTablePanel_.setPreferredSize( new Dimension( totalWidth + 25, 150));
									    regionsTableScrollPanel_.setPreferredSize( new Dimension( totalWidth, 115));
						        	    regionsTablePanel_.setBorder( new EmptyBorder(0,-5,0,0 + regionsTableWidthDelta_));
								    }
								    regionsTablePanel_.setVisible(true);
					            }
					        });
		            }
		        });
	    }

	    /**
	     * Refresh the regions table.
	     */
		private void refreshTable( )
		{
			//  ----------------------------------------------------
			//  Update the values in the table.
			//  ----------------------------------------------------
			PropertyReference propRef;
			Port1 port;
			boolean[] wtInTolList = null;
			boolean[] wtValidList = null;
			double[] wtMinList = null;
			double[] wtMaxList = null;
			double[] wtMeanList = null;
			double[] wtMedianList = null;
			double[] wtStdDevList = null;
			int[] wtInvalidPointsList = null;
			WTTolerance wtUniformTolerance_ = null;
			WTRealList wtNominalValue_ = null;
			WTReal wtGlobalPlus_ = null;
			WTReal wtGlobalMinus_ = null;
			WTToleranceList wtToleranceList_ = null;
			VTBooleanList vtList;
			VTIntegerList vtIList;
			VTRealList vtRList;
			VTTolerance vtTol;
			boolean zeroLengthList = false;
			boolean successful = true;

			// The model is emptied first. Each outcome below appends at least one Region, so a
			// successful refresh leaves at least one row.
			regionsTableModel_.removeAll( );

			try
			{
				// Each output is read the same way: look up the property, cast it to a Port1, take
				// its VT value and convert that to the WT list. A missing property marks the read
				// unsuccessful.
				propRef = toolInstance_.getProperty( "Passed List" ); // $NON-NLS-1$
				if (propRef != null)
				{	port = (Port1)propRef.getProperty( );
					vtList = (VTBooleanList)port.getValue( );
					wtInTolList = ((WTBooleanList)vtList.getAsWTBase()).getList( );
					// An empty passed list or valid list sets zeroLengthList, which skips the
					// statistic lists and produces a single placeholder row.
					if (wtInTolList.length == 0 )
					{	zeroLengthList = true;
					}
				}
				else
				{	successful = false;
				}
	
				propRef = toolInstance_.getProperty( "Output Valid Region List" ); // $NON-NLS-1$
				if (propRef != null)
				{	port = (Port1)propRef.getProperty( );
					vtList = (VTBooleanList)port.getValue( );
					wtValidList = ((WTBooleanList)vtList.getAsWTBase()).getList( );
					if (wtValidList.length == 0)
					{	zeroLengthList = true;
					}
				}
				else
				{	successful = false;
				}

				// Statistic lists are read only when both flag lists have entries.
				if( !zeroLengthList )
				{
					propRef = toolInstance_.getProperty( "Output Min Distance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtMinList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						// An empty statistic list becomes an array of NaN as long as the passed
						// list, so the row loop can index it. With three regions and no minimum
						// data, the column holds [NaN, NaN, NaN].
						if (wtMinList.length == 0)
						{	wtMinList = new double[wtInTolList.length];
							Arrays.fill( wtMinList, Double.NaN);
						}
					}
					else
					{	successful = false;
					}
	
					propRef = toolInstance_.getProperty( "Output Max Distance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtMaxList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						if (wtMaxList.length == 0)
						{	wtMaxList = new double[wtInTolList.length];
							Arrays.fill( wtMaxList, Double.NaN);
						}
					}
					else
					{	successful = false;
					}
	
					propRef = toolInstance_.getProperty( "Output Mean Distance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtMeanList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						if (wtMeanList.length == 0)
						{	wtMeanList = new double[wtInTolList.length];
							Arrays.fill( wtMeanList, Double.NaN);
						}
					}
					else
					{	successful = false;
					}
	
					propRef = toolInstance_.getProperty( "Output Median Distance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtMedianList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						if (wtMedianList.length == 0)
						{	wtMedianList = new double[wtInTolList.length];
							Arrays.fill( wtMedianList, Double.NaN);
						}
					}
					else
					{	successful = false;
					}
	
					propRef = toolInstance_.getProperty( "Output Standard Deviation List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtStdDevList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						if (wtStdDevList.length == 0)
						{	wtStdDevList = new double[wtInTolList.length];
							Arrays.fill( wtStdDevList, Double.NaN);
						}
					}
					else
					{	successful = false;
					}
	
					propRef = toolInstance_.getProperty( "Output Percentage Of Invalid Points" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtIList = (VTIntegerList)port.getValue( );
						wtInvalidPointsList = ((WTIntegerList)vtIList.getAsWTBase()).getList( );
						// An empty invalid-points list is replaced by zeros, so every row then
						// shows 100 % valid points.
						if (wtInvalidPointsList.length == 0)
						{	wtInvalidPointsList = new int[wtInTolList.length];
							Arrays.fill( wtInvalidPointsList, 0);
						}
					}
					else
					{	successful = false;
					}
				}
				//  Read the tolerances
				if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isUniformToleranceType( ))
				{
					// Tolerances are read only for the selected type. A missing port leaves its
					// reference null, and the rows keep the Region defaults of 0.0.
					propRef = toolInstance_.getProperty( "Global Uniform Tolerance" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtTol = (VTTolerance)port.getValue( );
						wtUniformTolerance_ = (WTTolerance)vtTol.getAsWTBase( );
					}
				}
				else if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isNominalListType( ))
				{
					propRef = toolInstance_.getProperty( "Nominal Values" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						wtNominalValue_ = (WTRealList)((VTRealList)port.getValue()).getAsWTBase();
					}
					propRef = toolInstance_.getProperty( "Global Plus Tolerance" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						wtGlobalPlus_ = (WTReal)((VTReal)port.getValue()).getAsWTBase( );
					}
					propRef = toolInstance_.getProperty( "Global Minus Tolerance" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						wtGlobalMinus_ = (WTReal)((VTReal)port.getValue()).getAsWTBase( );
					}
				}
				else
				{
					propRef = toolInstance_.getProperty( "Tolerance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						wtToleranceList_ = (WTToleranceList)((VTToleranceList)port.getValue( )).getAsWTBase( );
					}
				}
			}
			catch (Exception e)
			{
		    	successful = false;
			}

			if (!successful)
			{   
		    	// The error text is shown later on the event thread, and a single zero row keeps
		    	// the table from being empty.
		    	SwingUtilities.invokeLater( new Runnable( ) {
		            public void run() {
		            	setupPanel_.displayErrorMessage(Localizer.getString( "Region_Plane_Meas_Setup_Output_List_Error"));                         
		            }
		        } );
				Region reg = new Region(false, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0);
				regionsTableModel_.appendData(reg);
			}
			else
			{
				if (zeroLengthList)
				{	Region reg = new Region( false, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0);
					regionsTableModel_.appendData( reg);
				}
				else
				{
					// Rows follow the passed list's order and length. Every other list is indexed
					// with the same i, so each must hold at least as many entries.
					for( int i = 0; i < wtInTolList.length; ++i )
					{
						Region reg = new Region( wtInTolList[i], wtValidList[i], wtMinList[i], wtMaxList[i],
								wtMeanList[i], wtMedianList[i], wtStdDevList[i], 100 - wtInvalidPointsList[i]);
						if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isUniformToleranceType( ))
						{
							// Uniform mode copies one tolerance into every row; a missing port
							// leaves all rows at zero.
							if( wtUniformTolerance_ != null )
							{
								reg.setMinus( wtUniformTolerance_.getMinusTol( ));
								reg.setNominal( wtUniformTolerance_.getNominal( ));
								reg.setPlus( wtUniformTolerance_.getPlusTol( ));
							}
					    }
						else if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isNominalListType( ))
						{
							// Nominal-list mode needs all three ports. The plus and minus values
							// are global, and only the nominal varies by row.
							if( wtNominalValue_ != null
									&& wtGlobalPlus_ != null
									&& wtGlobalMinus_ != null )
							{
								reg.setMinus( wtGlobalMinus_.getVal( ));
								// Rows beyond the end of the nominal list get 0.0; with 2 nominals
								// and 4 regions, regions 3 and 4 show nominal 0.0.
								if( i < wtNominalValue_.getList( ).length )
								{
									reg.setNominal( wtNominalValue_.getList( )[i]);
								}
								else
								{
									reg.setNominal( 0.0);
								}
								reg.setPlus( wtGlobalPlus_.getVal( ));
							}
					    }
						else
						{
							// Tolerance-list mode takes the i-th tolerance; rows past the end of
							// the list keep zeros.
							if( wtToleranceList_ != null
									&& i < wtToleranceList_.getList( ).length )
							{
								reg.setMinus( wtToleranceList_.getList( )[i].getMinusTol( ));
								reg.setNominal( wtToleranceList_.getList( )[i].getNominal( ));
								reg.setPlus( wtToleranceList_.getList( )[i].getPlusTol( ));
							}
					    }
						regionsTableModel_.appendData( reg);
					}
				}
		    }

			// appendData() and removeAll() fire no model events, so the table is invalidated and
			// repainted by hand.
			resultsTable_.invalidate( );
			resultsTable_.repaint( );
		}

		/**
		 * Refresh the controls from the tool inputs.
		 */
		private void readToolInputs( )
	    {
	    	// The order matters. The tolerance type combo is refreshed before tolerancePanel_,
	    	// whose refresh() reads that combo to pick its ports, and updateDataColumn() runs
	    	// after dataTypeCombo_ so the header matches the stored statistic.
	    	try
	    	{
				inputROILinkPanel_.refresh( );
				inputPlaneLinkPanel_.refresh( );
	
            	// The data type shown in the table.
            	dataTypeCombo_.refresh( );
	
            	// The invalid points setting.
            	regionInvalidPoints_.refresh( );
		
            	//  The tolerance type.
            	toleranceTypeCB_.refresh( );
        
            	// Use the signed distance flag.
            	useSignedDistancesCB_.refresh( );
        
            	// The tolerance panels.
            	tolerancePanel_.refresh( );

    			updateDataColumn( );

            	allowedText_.refresh( );
	    	}
	    	catch( Exception ex )
	    	{
            	// A failure stops the remaining refreshes, and the exception message is shown.
            	setupPanel_.displayErrorMessage( ex.getMessage( ));
	    	}
	    }

		private void readToolOutputs()
	    {
	    	try
	    	{
            	//  Refresh the image and the ROIs.
            	setupPanel_.imagePanel_.updateROIs( );

            	//  Read the failure tolerance values.

            	totalFailedStatus_.refresh( );
            	totalPassedStatus_.refresh( );

            	totalAllowedToFailStatus_.refresh( );
            	actualText_.refresh( );
            	passFailStatus_.refresh( );
        	    // The allowed-to-fail count is drawn in the pass colour when the tool passed and
        	    // in the fail colour otherwise, so passFailStatus_ is refreshed first.
        	    if( passFailStatus_.passed( ) )
        	    {
            		totalAllowedToFailStatus_.setForeground( BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR );
        	    }
        	    else
        	    {
            		totalAllowedToFailStatus_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR );
        	    }

            	inputPlaneLinkPanel_.refresh( );
            	// updateROIs(true) recolours each region from the "Passed List" output before the
            	// table is rebuilt from the same outputs.
            	updateROIs( true );
	
            	// Refresh the table.
            	refreshTable( );
	
            	// After the rebuild, the tolerance spinners are reloaded from the row that is
            	// still selected. The bounds check skips this when nothing is selected or the
            	// selection lies past the new row count.
            	if( ((ResultsTableModel )resultsTable_.getModel( )).data_.size( ) > resultsTable_.getSelectedRow( )
            			&& resultsTable_.getSelectedRow( ) > -1 )
            	{
            		Region result = ( ((ResultsTableModel )resultsTable_.getModel( )).getResult( resultsTable_.getSelectedRow( )));
            		tolerancePanel_.enterMinusText_.setValue( result.minus_);
            		tolerancePanel_.enterNominalText_.setValue( result.nominal_);
            		tolerancePanel_.enterPlusText_.setValue( result.plus_);
            	}
	    	}
	    	catch( Exception ex )
	    	{
            	setupPanel_.displayErrorMessage( ex.getMessage( ));
	    	}
	    }
    
    private boolean selectingROIs_;

		/**
		 * Mirrors the image's region selection into selectedResults_ and the table. selectingROIs_
		 * stays true meanwhile, so the table's selection listener ignores the changes this method
		 * makes.
		 */
		private void handleROISelection() {
			selectingROIs_ = true;
			ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_.getBaseROI("Input Regions");
			if (listROI != null) {
				// ROI index i corresponds to table row i, so the indexes of the selected ROIs
				// become row numbers.
				BaseROI[] rois = listROI.getROIs(0);
				selectedResults_.clear();

				// Records whether the table's current lead row is still among the selected ROIs.
				boolean lastIndexSelectableAgain = false;
				int lastSelectedIndex = resultsTable_.getSelectionModel().getLeadSelectionIndex();

				for (int i = 0; i < rois.length; i++) {
					if (rois[i].isSelected()) {
						selectedResults_.add(new Integer(i));
						if (lastSelectedIndex == i) {
							lastIndexSelectableAgain = true;
						}
					}
				}

				//if the selection came from other than Result Table set the table selections from the ROI selections
				if (!selectingResult_) {
					if (rois.length == 0) {
						// remember the selection even if there are no rois. 
						// They might throw more in with the next setup
						selectedResults_.add(new Integer(0)); 
					}
					resultsTable_.clearSelection();
					Integer lastIndex = -1;
					for (int i = 0; i < selectedResults_.size(); i++) {
						lastIndex = ((Integer) selectedResults_.get(i)).intValue();
						// Indexes past the last row fall back to row 0; with 2 rows and ROI index
						// 5 selected, row 0 is selected.
						if (lastIndex >= resultsTable_.getRowCount()) {
							lastIndex = 0; 
						}
						resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
					}
					//nothing was selected: don't go to the first row
					if (lastIndex == -1 && resultsTable_.getRowCount() > 0) {
						lastIndex = resultsTable_.getRowCount();
						resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
					}
					if (lastIndexSelectableAgain == false) {
						lastSelectedIndex = lastIndex;
					}
					// scroll one you just selected to visible by hand
					if (!selectingResult_ && lastIndex >= 0) 
						resultsTable_.scrollRectToVisible(resultsTable_.getCellRect(lastIndex, 0, true));
				}

				//don't allow group editing
				if (selectedResults_.size() > 1) {
					tolerancePanel_.enterMinusText_.setValue(Double.NaN);
					tolerancePanel_.enterNominalText_.setValue(Double.NaN);
					tolerancePanel_.enterPlusText_.setValue(Double.NaN);
				} else if (resultsTable_.getSelectedRow() >= 0
						&& ((ResultsTableModel) resultsTable_.getModel()).data_.size() > resultsTable_.getSelectedRow()) {
					// With one row selected, that row's stored tolerances are shown in the
					// spinners.
					Region result = ((ResultsTableModel) resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
					tolerancePanel_.enterMinusText_.setValue(new Double(result.minus_));
					tolerancePanel_.enterNominalText_.setValue(new Double(result.nominal_));
					tolerancePanel_.enterPlusText_.setValue(new Double(result.plus_));
				}
			}
			// Cleared at the end so that later selections made by the user in the table update the
			// spinners again.
			selectingROIs_ = false;
		}

		///////////////////////////////////////////////////////////////////////////
		// Tolerance Fields subpanel
		///////////////////////////////////////////////////////////////////////////
		public class ToleranceFields extends JPanel {
			/**
			 * Last minus, nominal and plus values accepted by the write methods.
			 * writeMinusToDevice() and writePlusToDevice() send these stored values when the
			 * spinner shows NaN.
			 */
			double minus_ = 0;
			double nominal_ = 0;
			double plus_ = 0;
			/**
			 * Spinners built by GetSpinner(): minus and plus accept 0 up to infinity and nominal
			 * accepts any value. Each change or focus loss writes through a set*Tolerance()
			 * method.
			 */
			JSpinner enterMinusText_;
			JSpinner enterNominalText_;
			JSpinner enterPlusText_;
        
         
         
        /**
         * Loads the first tolerance of the list into the spinners when there is one, and disables
         * all three spinners while the "Tolerance List" port is patched.
         */
        private void updateToleranceList( VTTolerance vtTol, boolean patched ) {
            
            // Update the latest data        
            if (vtTol != null) {
                enterMinusText_.setValue( vtTol.getMinusTol().getAsDouble() );
                enterNominalText_.setValue( vtTol.getNominal().getAsDouble() );
                enterPlusText_.setValue( vtTol.getPlusTol().getAsDouble() );
            }
            
            // If tolerance is patched then we will not allow the user to modify the tolerance data
            if (patched) {
                enterMinusText_.setEnabled(false);
                enterNominalText_.setEnabled(false);
                enterPlusText_.setEnabled(false);
            }
            else { 
                enterMinusText_.setEnabled(true);
                enterNominalText_.setEnabled(true);
                enterPlusText_.setEnabled(true);
            }
        }
			protected Color disabledTextColor_;
			/**
			 * Table rows captured when a spinner gains focus or changes. The set*Tolerance()
			 * methods apply the value to these rows and then reset this to null, so the next write
			 * falls back to the live selection.
			 */
			private int[] selectedRowAtFocusGain_ = null;

			/**
			 * Shows the uniform tolerance and locks all three spinners while the port is patched;
			 * vtTol must not be null.
			 */
			void updateUniformControl( VTTolerance vtTol, Port1 port ) {
				enterMinusText_.setValue( vtTol.getMinusTol().getAsDouble() );
				enterNominalText_.setValue( vtTol.getNominal().getAsDouble() );
				enterPlusText_.setValue( vtTol.getPlusTol().getAsDouble() );

				if ( port.isPatched() ) {
					enterMinusText_.setEnabled( false );
					enterNominalText_.setEnabled( false );
					enterPlusText_.setEnabled( false );
				} else {
					enterMinusText_.setEnabled( true );
					enterNominalText_.setEnabled( true );
					enterPlusText_.setEnabled( true );
				}
			}

			/**
			 * A missing value shows as NaN, which the write paths treat as no value. Each spinner
			 * is locked by its own port's patched flag.
			 */
			private void updateNominalList( VTReal minus, VTReal plus, VTReal nominal, boolean minusPatched, boolean plusPatched,
											boolean nomPatched ) {
				if ( minus != null ) {
					enterMinusText_.setValue( minus.getAsDouble() );
				} else {
					enterMinusText_.setValue( Double.NaN );
				}
				if ( nominal != null ) {
					enterNominalText_.setValue( nominal.getAsDouble() );
				} else {
					enterNominalText_.setValue( Double.NaN );
				}
				if ( plus != null ) {
					enterPlusText_.setValue( plus.getAsDouble() );
				} else {
					enterPlusText_.setValue( Double.NaN );
				}

				if ( minusPatched ) {
					enterMinusText_.setEnabled( false );
				} else {
					enterMinusText_.setEnabled( true );
				}

				if ( plusPatched ) {
					enterPlusText_.setEnabled( false );
				} else {
					enterPlusText_.setEnabled( true );
				}

				if ( nomPatched ) {
					enterNominalText_.setEnabled( false );
				} else {
					enterNominalText_.setEnabled( true );
				}
			}

			protected String matchPattern_ = "###0.#";
			protected String tolerancePattern_ = "###0.#";

			/**
			 * NaN means there is no single value to apply, so nothing happens. Otherwise the value
			 * goes to each captured row, then to the port for the selected tolerance type, and the
			 * tool is rerun and its outputs reloaded.
			 */
			private void setNominalTolerance() {
				Double val = (Double) enterNominalText_.getValue();
				if ( !val.isNaN() ) {
					int[] selRows = null;
					if ( selectedRowAtFocusGain_ == null ) {
						selRows = RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getSelectedRows();
					} else {
						selRows = selectedRowAtFocusGain_;
					}
					// Any open cell editor is stopped before the rows change, so it does not keep
					// editing a row whose value is being replaced.
					if ( RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor() != null ) {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					}
					for ( int i = 0; i < selRows.length; i++ ) {
						// Captured rows can lie past the current row count once the table has been
						// rebuilt; those rows are skipped.
						if ( selRows[i] < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel().getRowCount() ) {
							((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel()).getResult( selRows[i] )
							    .setNominal( val );
						}
					}
					// Uniform mode writes one tolerance taken from the spinners, nominal-list mode
					// writes every row's nominal, and tolerance-list mode writes every row's full
					// tolerance.
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						writeUniformToDevice();
					} else if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						writeNominalListToDevice();
					} else {
						// Each row has a different value
						writeToleranceListToDevice();
					}
					// runTool() may already reload the pass/fail outputs when that card is
					// showing; they are reloaded here in any case.
					RegionToPlaneMeasSetup.this.runTool();
					RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
					try {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.passFailStatus_.refresh();
					} catch ( Exception ex ) {
						RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( ex.getMessage() );
					}
					// Reset so the next edit uses the live table selection unless a spinner
					// captures rows again.
					selectedRowAtFocusGain_ = null;
				}
			}

			/**
			 * Same flow as setNominalTolerance(). In tolerance-list mode the whole list is
			 * written, and the spinner's value is also written to "Global Plus Tolerance".
			 */
			private void setPlusTolerance() {
				Double val = (Double) enterPlusText_.getValue();
				if ( !val.isNaN() ) {
					int[] selRows = null;
					if ( selectedRowAtFocusGain_ == null ) {
						selRows = RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getSelectedRows();
					} else {
						selRows = selectedRowAtFocusGain_;
					}
					if ( RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor() != null ) {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					}
					for ( int i = 0; i < selRows.length; i++ ) {
						if ( selRows[i] < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel().getRowCount() ) {
							((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel()).getResult( selRows[i] )
							    .setPlus( val );
						}
					}
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						writeUniformToDevice();
					} else if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						writeNominalPlusToDevice();
					} else {
						// Each row has a different value
						writeToleranceListToDevice();
						writePlusToDevice();
					}
					RegionToPlaneMeasSetup.this.runTool();
					RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
					try {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.passFailStatus_.refresh();
					} catch ( Exception ex ) {
						RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( ex.getMessage() );
					}
					selectedRowAtFocusGain_ = null;
				}
			}

			/**
			 * Valid only when all three values exist and minus and plus are at least 0; NaN fails
			 * this test. The stored fields are updated before the check, the port only after it
			 * passes. For example, a minus of -1 returns false and leaves the port as it was.
			 */
			public boolean writeUniformToDevice() {
				boolean bValid = false;
				try {
					Number minusNum = (Double) enterMinusText_.getValue();
					Number nominalNum = (Double) enterNominalText_.getValue();
					Number plusNum = (Double) enterPlusText_.getValue();
					bValid = ( minusNum != null ) && ( nominalNum != null ) && ( plusNum != null );
					if ( bValid ) {
						bValid &= ( ( minusNum.doubleValue() >= 0.0 ) && ( plusNum.doubleValue() >= 0.0 ) );
						minus_ = minusNum.doubleValue(); // for display in nominal plus/minus control
						nominal_ = nominalNum.doubleValue(); // for display in nominal plus/minus control
						plus_ = plusNum.doubleValue(); // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								// VTTolerance takes plus, minus and nominal, in that order.
								port.setValue( new VTTolerance( plus_, minus_, nominal_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					// Any failure reloads the spinners from the ports and shows a tolerance error.
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
				}
				return bValid;
			}

			/**
			 * The spinner's nominal only gates the write (NaN returns false) and updates nominal_.
			 * The list sent holds every table row's nominal in row order; rows holding 1.0, 2.5
			 * and 0.0 send [1.0, 2.5, 0.0].
			 */
			public boolean writeNominalListToDevice() {
				boolean bValid = true;
				try {
					Double nominalNum = (Double) enterNominalText_.getValue();
					if ( nominalNum.isNaN() ) {
						return false;
					}
					nominal_ = nominalNum; // for display in nominal plus/minus control
					PropertyReference propRef = toolInstance_.getProperty( "Nominal Values" );
					if ( propRef != null ) {
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtNewList = new VTRealList();
						for ( int i = 0; i < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getRowCount(); i++ ) {
							VTReal tol = new VTReal( ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
							    .getResult( i ).getNominal() );
							vtNewList.addListElement( tol );
						}
						port.setValue( vtNewList );
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * NaN leaves the port untouched and still returns true, and a negative value returns
			 * false. Any other value is written to "Global Plus Tolerance".
			 */
			public boolean writeNominalPlusToDevice() {
				boolean bValid = true;
				try {
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
						plus_ = plusNum; // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								port.setValue( new VTReal( plus_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Same rules as writeNominalPlusToDevice(), applied to "Global Minus Tolerance".
			 */
			public boolean writeNominalMinusToDevice() {
				boolean bValid = true;
				try {
					ConsoleUtils.getInstance();
					Double minusNum = (Double) enterMinusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
						minus_ = minusNum; // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								port.setValue( new VTReal( minus_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Minus and plus must be at least 0 unless they are NaN. A NaN value is not checked,
			 * and its stored field keeps the old value. The port receives one VTTolerance per
			 * table row, built from that row's plus, minus and nominal.
			 */
			public boolean writeToleranceListToDevice() {
				boolean bValid = true;
				try {
					Double minusNum = (Double) enterMinusText_.getValue();
					Double nominalNum = (Double) enterNominalText_.getValue();
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
					}
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !minusNum.isNaN() ) {
							minus_ = minusNum; // for display in nominal plus/minus control
						}

						if ( !nominalNum.isNaN() ) {
							nominal_ = nominalNum; // for display in nominal plus/minus control
						}
						if ( !plusNum.isNaN() ) {
							plus_ = plusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTToleranceList vtNewList = new VTToleranceList();
							for ( int i = 0; i < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getRowCount(); i++ ) {
								double plus = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getPlus();
								double nom = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getNominal();
								double minus = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getMinus();
								// Arguments are plus, minus, nominal, the same order
								// writeUniformToDevice() uses.
								VTTolerance tol = new VTTolerance( plus, minus, nom );
								vtNewList.addListElement( tol );
							}
							port.setValue( vtNewList );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
				}
				return bValid;
			}

			/**
			 * With a NaN spinner, the last accepted minus_ is written again. A negative value
			 * returns false without writing.
			 */
			public boolean writeMinusToDevice() {
				boolean bValid = true;
				try {
					Double minusNum = (Double) enterMinusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !minusNum.isNaN() ) {
							minus_ = minusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTReal vtReal = new VTReal( minus_ );
							port.setValue( vtReal );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Mirror of writeMinusToDevice() for "Global Plus Tolerance".
			 */
			public boolean writePlusToDevice() {
				boolean bValid = true;
				try {
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !plusNum.isNaN() ) {
							plus_ = plusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTReal vtReal = new VTReal( plus_ );
							port.setValue( vtReal );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Reloads the spinners from the ports of the selected tolerance type and locks each
			 * spinner whose port is patched. In both list modes only the first element is shown.
			 */
			public void refresh() {
				try {
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTTolerance vtTolerence = (VTTolerance) port.getValue();
							updateUniformControl( vtTolerence, port );
						}
					} else {
						if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
						    .isNominalListType() ) {
							VTReal minusVal = null;
							VTReal plusVal = null;
							VTReal nominalVal = null;
							boolean minusPatched = false;
							boolean plusPatched = false;
							boolean nominalPatched = false;
							PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								minusVal = (VTReal) port.getValue();
								minusPatched = port.isPatched();
							}

							propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								plusVal = (VTReal) port.getValue();
								plusPatched = port.isPatched();
							}

							propRef = toolInstance_.getProperty( "Nominal Values" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								VTRealList vtRealList = (VTRealList) port.getValue();
								// An empty nominal list leaves nominalVal null, which shows as
								// NaN.
								if ( vtRealList.getListCount() > 0 ) {
									nominalVal = (VTReal) vtRealList.getListElement( 0 );
								}
								nominalPatched = port.isPatched();
							}
							updateNominalList( minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched );
						} else {
							VTTolerance tolerance = null;
							boolean tolPatched = false;
							PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								VTToleranceList vtTolList = (VTToleranceList) port.getValue();
								// An empty tolerance list leaves tolerance null; the spinners then
								// keep their values and only their enable state changes.
								if ( vtTolList.getListCount() > 0 ) {
									tolerance = (VTTolerance) vtTolList.getListElement( 0 );
								}
								tolPatched = port.isPatched();
							}
							updateToleranceList( tolerance, tolPatched );
						}
					}
				} catch ( Exception e ) {
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Get_Tolerance_Error" ) );
				}
			}

			/**
			 * Only a null table triggers a full refresh; a non-null table does nothing.
			 */
			public void refresh( Hashtable portValues ) throws NotGettableException {
				if ( portValues == null ) {
					refresh();
				}
			}

			/**
			 * Training is allowed only when the port for the selected type exists and is not
			 * patched.
			 */
			public boolean canTrain() {
				boolean trainable = false;
				if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
				    .isUniformToleranceType() ) {
					PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
					if ( propRef != null ) {
						Port1 port = (Port1) propRef.getProperty();
						if ( !port.isPatched() ) {
							trainable = true;
						} // Checks to see if the port is patched up to a source property or not.
					}
				} else {
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						PropertyReference propRef = toolInstance_.getProperty( "Nominal Values" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							if ( !port.isPatched() ) {
								trainable = true;
							} // Checks to see if the port is patched up to a source property or not.
						}
					} else {
						PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							if ( !port.isPatched() ) {
								trainable = true;
							} // Checks to see if the port is patched up to a source property or not.
						}
					}
				}
				return trainable;
			}
			Runnable1 toolInstance_;

			/**
			 * Builds the three tolerance spinners and the signed-distance check box in one grid
			 * row. Each spinner writes when its value changes and when it loses focus.
			 */
			public ToleranceFields(Runnable1 toolInstance) {
				toolInstance_ = toolInstance;

				setLayout(new VerticalFlowLayout());
				setBorder(new EmptyBorder(-5, -5, -5, -5));
				((VerticalFlowLayout) this.getLayout()).setAlignment(0);

				JPanel enterTolPanel = new JPanel();
				((FlowLayout) enterTolPanel.getLayout()).setAlignment(0);
				((FlowLayout) enterTolPanel.getLayout()).setHgap(0);

				// Minus tolerance
				JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterMinusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
				// Alignment 4 is SwingConstants.RIGHT.
				enterMinusText_ = GetSpinner(0, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterMinusText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterMinusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterMinusText_.setPreferredSize(new Dimension(70,
							enterMinusText_.getPreferredSize().height));
				}
				// The selection is captured right before the write, so a typed value applies to
				// the rows selected at that moment.
				enterMinusText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setMinusTolerance();
					}
				});
				enterMinusText_.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						// Clears the table flag so the coming focusLost commits this spinner.
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					// When focus went to the results table, the value is not written again.
					// Otherwise it is written, which can repeat the change listener's write.
					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setMinusTolerance();
					}
				});

				// Nominal tolerance
				JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterNominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterNominalLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Nominal_TT"));
				enterNominalText_ = GetSpinner(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterNominalText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterNominalText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterNominalText_.setPreferredSize(new Dimension(70,
							enterNominalText_.getPreferredSize().height));
				}
				enterNominalText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setNominalTolerance();
					}

				});
				enterNominalText_.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setNominalTolerance();
					}
				});

				// Plus tolerance
				JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterPlusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
				enterPlusText_ = GetSpinner(0, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterPlusText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterPlusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterPlusText_.setPreferredSize(new Dimension(70,
							enterPlusText_.getPreferredSize().height));
				}
				enterPlusText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setPlusTolerance();
					}
				});
				enterPlusText_.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setPlusTolerance();
					}
				});

				// Bound to the "Use Signed Distances" port, although it sits in the tolerance row.
				useSignedDistancesCB_ = new PatchableCheckBox(Localizer
						.getString("Region_Plane_Meas_Setup_Use_Signed_Distances"),
						toolInstance, "Use Signed Distances");
				useSignedDistancesCB_.setToolTipText(Localizer
						.getString("Region_Plane_Meas_Setup_Use_Signed_Distances_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					useSignedDistancesCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				useSignedDistancesCB_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// inRefresh() is true while the box is loaded from its port, so
							// loading does not write back and retrain.
							if (useSignedDistancesCB_.inRefresh()) // being updated programmatically
								return;
							if (roiPassFailPanel_.resultsTable_.getCellEditor() != null) 
								roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
							useSignedDistancesCB_.writeToDevice();
							// Training follows the same rule as the Train button: it runs only
							// when canTrain() allows it, and the button's enable state is updated
							// to match.
							boolean trainEnabled = tolerancePanel_.canTrain();
							// A failure while training must not stop updating the pass fail panel;
							// invalid values are just not shown.
							try {
								if (trainEnabled) {			
									setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
									((TrainableTool1) toolInstance_).updateAndTrain(); 	
									runTool();
								}
							} catch (Exception ex) {
								// A training failure is passed to checkForROIOffImage(), and the
								// outputs are still reloaded below.
								setupPanel_.checkForROIOffImage(ex, "Input Regions",
										RegionToPlaneMeasSetup.this, false, 0, true);
							}
							readToolOutputs();
							tolerancePanel_.refresh();
							trainButton_.setEnabled(trainEnabled);

							updateROIs(true);
							// Hiding and then showing the table on a later event makes it redraw
							// with the rebuilt rows.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									resultsTable_.setVisible(false);
									resultsTable_.setVisible(true);
								}
							});							
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				});

				JPanel gridPanel = new JPanel(new GridBagLayout());
				gridPanel.add(enterMinusLabel, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
				gridPanel.add(enterMinusText_, new GridBagConstraints(1, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

				gridPanel.add(enterNominalLabel, new GridBagConstraints(2, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
				gridPanel.add(enterNominalText_, new GridBagConstraints(3, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

				gridPanel.add(enterPlusLabel, new GridBagConstraints(4, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
				gridPanel.add(enterPlusText_, new GridBagConstraints(5, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
				// skip a column
				gridPanel.add(useSignedDistancesCB_, new GridBagConstraints(7, 0,
						1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

				add(gridPanel); 
			}
			
			/**
			 * Rebinds the port lookups of the write and refresh methods to a new tool instance.
			 */
			public void setToolInstance(Runnable1 toolInstance) {
				toolInstance_ = toolInstance;
			}


			/**
			 * Same flow as setNominalTolerance(). In tolerance-list mode the list is written, and
			 * the spinner value also goes to "Global Minus Tolerance".
			 */
			private void setMinusTolerance() {
				Double val = (Double) enterMinusText_.getValue();
				if (!val.isNaN()) {
					int selRows  [] = null;
					if(this.selectedRowAtFocusGain_ == null)
						selRows = roiPassFailPanel_.resultsTable_.getSelectedRows();
					else
						selRows = this.selectedRowAtFocusGain_;
					
					if (roiPassFailPanel_.resultsTable_.getCellEditor() != null) roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					for (int i = 0; i < selRows.length; i++) {
						if (selRows [i] < roiPassFailPanel_.resultsTable_.getModel().getRowCount())
							((ResultsTableModel) roiPassFailPanel_.resultsTable_.getModel()).getResult(
									selRows [i]).setMinus(val);
					}
					if (((ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem()).isUniformToleranceType()) {
						writeUniformToDevice();
					} else if (((ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem()).isNominalListType()) {
						writeNominalMinusToDevice();
					} else { //Tolerance List
						writeToleranceListToDevice();
						writeMinusToDevice();
					}
					runTool();
					roiPassFailPanel_.readToolOutputs();
					try {			
						roiPassFailPanel_.passFailStatus_.refresh();		
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
					this.selectedRowAtFocusGain_ = null;
				}
			}
		}

        /**
         * setupPanel_ is set before createPanels() because its builders use it, for example to
         * size the Train button.
         */
        public RegionROIPassFailPanel(RegionToPlaneMeasSetupPanel setupPanel)
        {
        	setupPanel_ = setupPanel;
            createPanels();
        }
        /**
         * Inputs are read first, so the tolerance type and data type are current before the
         * outputs are shown with them.
         */
        public void enterPanel()
    	{
        	readToolInputs();
        	readToolOutputs();
    	}
    	public void exitPanel()
        {

    	}
        /**
         * Carries the last table selection back into the region list, sizes the table, runs the
         * tool and reloads everything; initializing_ stays true until the end.
         */
        public void enterCardPanel()
        {
        	initializing_ = true;
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            // The lead index is the row the user selected last, or -1 when there is none.
            int selected = resultsTable_.getSelectionModel().getLeadSelectionIndex();
    		ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Input Regions");

            // Setting the index last selected
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
    		// With no selection and more than one region, row 0 is selected. A selection inside a
    		// list of two or more regions is kept, and anything else gives -1. For example, 3
    		// regions with selection 5 give -1, and a single region always gives -1.
    		if (selected == -1 && listROI.getShapeList().length() > 1)
    		{
    			resultsTable_.getSelectionModel().setSelectionInterval(0, 0);
				listROI.setIndexLastSelected(0);
    		}
    		else if (selected < listROI.getShapeList().length() && listROI.getShapeList().length() > 1)
    			listROI.setIndexLastSelected(selected);
    		else
    			listROI.setIndexLastSelected(-1);

            // Setting the roi table size
            setTableSize();
            try
        	{
                runTool();
                // Hiding first deselects and hides every active ROI; showing then brings back only
                // the tool origin and the input regions.
                updateROIs(false);
                updateROIs(true);
    			readToolInputs();
    	        readToolOutputs();
    	        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                setupPanel_.showImageValues();
                setupPanel_.revalidate();
                setupPanel_.repaint();
        	}
     		catch(Exception e)
     		{
     			setupPanel_.displayErrorMessage(e.getMessage());
     		}
     		initializing_ = false;
        }
        /**
         * Ends any linking in progress, hides all ROIs, deselects the last selected region and
         * releases the ROI editor's active list.
         */
        public void exitCardPanel()
        {
            if (inputPlaneLinkPanel_.isLinking())
                inputPlaneLinkPanel_.quitLinking();
            if (inputROILinkPanel_.isLinking())
                inputROILinkPanel_.quitLinking();
            // make all ROIs invisible
            updateROIs(false);
            // make the regions unselected
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
            // The port ROI is cast to ListROI, and only its last selected region is cleared.
            if(portROI != null && ((ListROI)portROI.getROI()).getLastSelectedROI() != null)
            	((ListROI)portROI.getROI()).getLastSelectedROI().setSelected(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }


        /**
         * A new image means new outputs, so the counts, table and region colours are reloaded.
         */
        public void imageChanged(int toolExecutionState)
        {
        	readToolOutputs();
        	updateROIs(true);
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }
        /**
         * Every port-bound control is rebound; a control left out here would keep reading the
         * previous tool.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
        	
            inputPlaneLinkPanel_.setToolInstance(toolInstance);
            inputROILinkPanel_.setToolInstance(toolInstance);
            passFailStatus_.setToolInstance(toolInstance);
            totalFailedStatus_.setToolInstance(toolInstance);
            totalPassedStatus_.setToolInstance(toolInstance);
            totalAllowedToFailStatus_.setToolInstance(toolInstance);
            tolerancePanel_.setToolInstance(toolInstance);
            toleranceTypeCB_.setToolInstance(toolInstance);
            useSignedDistancesCB_.setToolInstance(toolInstance);
            dataTypeCombo_.setToolInstance(toolInstance);
            regionInvalidPoints_.setToolInstance(toolInstance);
            actualText_.setToolInstance(toolInstance);
            allowedText_.setToolInstance(toolInstance);

        }
        /**
         * Builds the sections and stacks them top to bottom: pass/fail counts, input regions link,
         * input plane link, tolerances, region limits and results table.
         */
        private void createPanels()
        {
        	JPanel linkPlanePanel = createLinkPlanePanel();
        	JPanel linkROIPanel = createLinkROIPanel();
        	JPanel passFailStatusPanel = createPassFailStatusPanel();
        	// This local holds the tolerances section; the field tolerancePanel_ is assigned
        	// inside createTolerancePanel().
        	JPanel tolerancePanel_ = createTolerancePanel();
        	JPanel regionsPanel = createRegionsPanel();
        	JPanel resultsPanel = createResultsPanel();
        	JPanel outerSection = new JPanel();
        	outerSection.setLayout(new VerticalFlowLayout(0));
        	((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);
            outerSection.add(passFailStatusPanel);
        	outerSection.add(linkROIPanel);
            outerSection.add(linkPlanePanel);
            outerSection.add(tolerancePanel_);
            outerSection.add(regionsPanel);
            outerSection.add(resultsPanel);
            add(outerSection);
        	setBorder(new EmptyBorder(-5, -4, -5, 4));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);

        }
        /**
         * Wraps a LinkPanel for the "Input Regions" port in a titled border. The fixed size
         * applies only with the setup font.
         */
        private JPanel createLinkROIPanel()
        {
            JPanel linkPanel = new JPanel();
            linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            linkPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Use the bold setup font unless the system font is in use
            Font borderPlainFont = linkPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                linkPanel.setPreferredSize(new Dimension(441, 55));
            }

    		CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Input_Regions"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), 
    				new EmptyBorder( -5, 0, 0, 0));
    		linkPanel.setBorder( optionsBorder);
    		linkPanel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Input_ROI_Tooltip"));
            inputROILinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Input Regions", true);
            linkPanel.add(inputROILinkPanel_);
            return linkPanel;
        }
        /**
         * Same layout as createLinkROIPanel(), for the "Input Plane" port.
         */
        private JPanel createLinkPlanePanel()
        {
            JPanel linkPanel = new JPanel();
            linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            linkPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // Use the bold setup font unless the system font is in use
            Font borderPlainFont = linkPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                linkPanel.setPreferredSize(new Dimension(441, 55));
            }

    		CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Input_Plane"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), 
    				new EmptyBorder( -5, 0, 0, 0));
    		linkPanel.setBorder( optionsBorder);
    		linkPanel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Input_Plane_Tooltip"));
            inputPlaneLinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Input Plane", true);
            linkPanel.add(inputPlaneLinkPanel_);
            return linkPanel;
        }
        /**
         * false deselects and hides every active ROI. true shows the tool origin when it is not at
         * zero, makes the input regions the locked active list, and colours each region by the
         * "Passed List" output.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            if (!bShow)
            {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    if (portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                        portROI.setVisible(false); //turn off all ROIs
                    }
                }
            }
            else
            {
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(((RegionToPlaneMeasSetupPanel)setupPanel_).showToolOriginValue());
                try
                {
                    portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    portROI.setVisible(bShow);
                    portROI.setEditable(bShow);
                    ((RegionToPlaneMeasSetupPanel)setupPanel_).setROIPassFailState(true);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);
                    // update the region pass fail status
                    String listPortName = "Passed List";
                    PropertyReference listRef;
                    Port1 listPort;
                    VTBooleanList vtBooleanList;
                    WTBooleanList wtBooleanList;
					// A failure in this lookup falls to the catch below, which shows the exception
					// message.
					listRef = toolInstance_.getProperty(listPortName);
					listPort = (Port1) listRef.getProperty();
					vtBooleanList = (VTBooleanList)listPort.getValue();
					wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
					boolean[] tolList = wtBooleanList.getList();
					// One state per region in the shape list, all false to start.
					boolean[] states = new boolean[listROI.getCount(0)];
					// Check if tool output list matches ROI region count
					if(tolList.length == states.length)
					{		
						// Equal lengths copy the states one by one. Otherwise the first output
						// value is used for every region, and an empty output leaves every state
						// false. For example, 4 regions with output [true] all show as passed.
						for(int i = 0; i < states.length; i++)
						{
							states[i] = tolList[i];
						}
					}
					// Else apply the first value of the tool output to all ROIs
					else if (tolList.length > 0)
					{
						for(int i = 0; i < states.length; i++)
						{
							states[i] = tolList[0];
						}
					}
					listROI.setStateList(states);
                    // Regions that reach past the image are reported through roiOffImage().
                    if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    {
                   	 	setupPanel_.roiOffImage("Input Regions", RegionToPlaneMeasSetup.this, 1);
                    }

                }
                catch (Exception e)
                {
                	setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }
        /**
         * Only changes to "Input Regions" are handled. The edited shapes go to the port, the tool
         * retrains and runs, and the regions are redrawn with their new states.
         */
        private void handleROIChange(BaseImagePanel.PortROI portROI)
        {
            String portROIName = portROI.getPortName();
            String shapelistPortName = "Input Regions";
            try
            {
            	if (portROIName.equals(shapelistPortName))
            	{
            		ShapeListROI shapeListROI = (ShapeListROI)portROI.getROI();
            		roiPassFailPanel_.regionsTableModel_.getRowCount();
            		shapeListROI.getShapeList().length();
            		writeInputRegionsROItoPort(shapeListROI);
                    ((TrainableTool1)toolInstance_).updateAndTrain();
        		    runTool();
        		    updateROIs(true);
            	}
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
  
    /**
     * Builds the row holding the allowed-to-fail field, the invalid-point limit and the failed
     * count. The grid puts the allowed count first (columns 0-1), then the limit (2-4), then the
     * actual count (5-6).
     */
    private JPanel createRegionsPanel()
    {
      JPanel regionPanel = new JPanel();
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      
      ((FlowLayout)(regionPanel.getLayout())).setAlignment(FlowLayout.LEFT);
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Region_Plane_Meas_Setup_Regions_Section"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.black),new EmptyBorder(-5,-2,-3,0));
      regionPanel.setBorder(border);
  
      JLabel invalidLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points") + ":");
      regionInvalidPoints_ = new PatchableIntegerTextField(toolInstance_,"Max Percentage Of Invalid 3D Points In A Region");
      regionInvalidPoints_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points_TT"));
      regionInvalidPoints_.setHorizontalAlignment(JTextField.RIGHT);
      regionInvalidPoints_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setRegionInvalidPoints();
        }
      });
      regionInvalidPoints_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
        
        }
  
        public void focusLost(FocusEvent e)
        {
          setRegionInvalidPoints();
        }
      });
  
      JLabel allowedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");
      JLabel actualLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Acutally_Failed") + ":");
  
      allowedText_ = new PatchableIntegerTextField(toolInstance_,"Number Of Regions Allowed To Fail");
      allowedText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Tooltip"));
      allowedText_.setPreferredSize(new Dimension(45, 20));
      allowedText_.setHorizontalAlignment(JTextField.RIGHT);
      // Enter and focus loss both commit the value and rerun the tool.
      allowedText_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            allowedText_.writeToDevice();
            runTool();
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      allowedText_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
        
        }
  
        public void focusLost(FocusEvent e)
        {
          try
          {
            allowedText_.writeToDevice();
            runTool();
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      
  
      // Read-only count shown from "Output Number Of Regions Not In Tolerance".
      actualText_ = new IntegerLabel(toolInstance_,"Output Number Of Regions Not In Tolerance");
      actualText_.setHorizontalAlignment(JTextField.RIGHT);
      actualText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Actual_Failed_Tooltip"));
  
      JPanel gridPanel = new JPanel(new GridBagLayout());
      regionPanel.add(gridPanel);
  
      gridPanel.add(invalidLabel, new GridBagConstraints(2, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      gridPanel.add(regionInvalidPoints_, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(allowedLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(allowedText_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(actualLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      gridPanel.add(actualText_, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      
      if (!ToolSetupSupport.useSystemFont())
      {
        invalidLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        regionInvalidPoints_.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedText_.setFont(BaseSetupPanel.PLAIN_FONT);
        actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
        // The limit field is narrower with the setup font than with the system font.
        regionInvalidPoints_.setPreferredSize(new Dimension(35, 20));
      }
      else
      {
        regionInvalidPoints_.setPreferredSize(new Dimension(45, 20));
      }
  
      return regionPanel;
      
    }
    
    /**
     * Builds the results section: a one-row header table above a scrolling RegionsTable whose own
     * header is hidden, with widths kept equal by resizeColumns().
     */
    private JPanel createResultsPanel()
    {
      JPanel resultsPanel = new JPanel();
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      
      ((FlowLayout)(resultsPanel.getLayout())).setAlignment(FlowLayout.LEFT);
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Region_Plane_Meas_Setup_Results_Section"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.black),new EmptyBorder(-5,-5,0,-5));
      resultsPanel.setBorder(border);
  
      regionsTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      resultsPanel.add(regionsTablePanel_);
      
      ((VerticalFlowLayout)(regionsTablePanel_.getLayout())).setVgap(0);
      
      JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      outterTablePanel.setBorder(new EmptyBorder(-5,-5,-5,0));
  
      regionsTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
      regionsTableHeaderPanel_.setBorder(new EmptyBorder(-5,-5,-7,-5));
      
      numHeader_.setHorizontalAlignment(JLabel.CENTER);
      inTolHeader_.setHorizontalAlignment(JLabel.CENTER);
      validHeader_.setHorizontalAlignment(JLabel.CENTER);
      minusHeader_.setHorizontalAlignment(JLabel.CENTER);
      nomHeader_.setHorizontalAlignment(JLabel.CENTER);
      plusHeader_.setHorizontalAlignment(JLabel.CENTER);
      percValidPointsHeader_.setHorizontalAlignment(JLabel.CENTER);
      dataHeader_.setHorizontalAlignment(JLabel.CENTER);
      
      numHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Region_Num_TT"));
      inTolHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_In_Tol_TT"));
      validHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region_TT"));
      minusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Tol_Minus_Tooltip"));
      nomHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Tol_Nominal_Tooltip"));
      plusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Plus_Tooltip"));
      percValidPointsHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Perc_Valid_Points_Tooltip"));
      dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance_TT"));
      
      final int numColumns = 8;
      
      // Header cells are never selected or edited; they only hold the label components.
      regionsHeaderTable_ = new JTable(1, numColumns);
      regionsHeaderTable_.getTableHeader().setVisible(false);
      regionsHeaderTable_.setCellSelectionEnabled(false);
      regionsHeaderTable_.setGridColor(TABLE_GRID_COLOR);
      regionsHeaderTable_.setRowSelectionAllowed(false);
      regionsHeaderTable_.setBackground(TABLE_GRID_COLOR);
      regionsHeaderTable_.setDoubleBuffered(false);
      regionsHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      regionsHeaderTable_.setCellEditor(null);
      // The model makes every header cell read-only.
      regionsHeaderTable_.setModel(new DefaultTableModel(1, numColumns)
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }
      });
      // The labels are stored as cell values and also returned by the renderer below. The column
      // order here must match RegionsTable's column indexes: the data column is 6 and valid points
      // is 7.
      regionsHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
      regionsHeaderTable_.getModel().setValueAt(inTolHeader_, 0, 1);
      regionsHeaderTable_.getModel().setValueAt(validHeader_, 0, 2);
      regionsHeaderTable_.getModel().setValueAt(minusHeader_, 0, 3);
      regionsHeaderTable_.getModel().setValueAt(nomHeader_, 0, 4);
      regionsHeaderTable_.getModel().setValueAt(plusHeader_, 0, 5);
      regionsHeaderTable_.getModel().setValueAt(dataHeader_, 0, 6);
      regionsHeaderTable_.getModel().setValueAt(percValidPointsHeader_, 0, 7);
      
      // Renders each header cell as its header label
      DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
      {
        // The default component is replaced by the label for the column, so each header cell
        // paints that label with its own font and tooltip.
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
          JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          if (column == 0)
          {
            comp = numHeader_;
          }
          else if (column == 1)
          {
            comp = inTolHeader_;
          }
          else if (column == 2)
          {
            comp = validHeader_;
          }
          else if (column == 3)
          {
            comp = minusHeader_;
          }
          else if (column == 4)
          {
            comp = nomHeader_;
          }
          else if (column == 5)
          {
            comp = plusHeader_;
          }
          else if (column == 6)
          {
            comp = dataHeader_;
          }
          else if (column == 7)
          {
            comp = percValidPointsHeader_;
          }
          return comp;
        }
      };
      
      for (int i = 0; i < numColumns; i++)
      {
        TableColumn column = regionsHeaderTable_.getColumnModel().getColumn(i);
        column.setCellRenderer(cellRenderer);
        column.setCellEditor(null);
        column.setResizable(false);
        column.setHeaderValue(null);
        
        // Starting widths match RegionsTable's *_COL_WIDTH minimums until resizeColumns()
        // recomputes them.
        if(i == 0)
          column.setPreferredWidth(40);
        else if(i == 1)
          column.setPreferredWidth(35);
        else if(i == 2)
          column.setPreferredWidth(35);
        else if(i == 3)
          column.setPreferredWidth(70);
        else if(i == 4)
          column.setPreferredWidth(70);
        else if(i == 5)
          column.setPreferredWidth(70);
        else if(i == 6)
          column.setPreferredWidth(70);
        else if(i == 7)
          column.setPreferredWidth(70);
      }
      regionsTableHeaderPanel_.add(regionsHeaderTable_);
      outterTablePanel.add(regionsTableHeaderPanel_);
      
      regionsTableScrollPanel_ = new JPanel(new BorderLayout());
      
      // The model wraps this vector directly; refreshTable() clears and refills it on each reload.
      Vector<Region> initPairs = new Vector<Region>();
      regionsTableModel_ = new ResultsTableModel(initPairs);
      resultsTable_ = new RegionsTable(regionsTableModel_);
      // Model and table refer to each other; the model keeps the table through setTable().
      regionsTableModel_.setTable(resultsTable_);
      regionsTableScrollPane_ = new JScrollPane(resultsTable_);
      CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),"",TitledBorder.LEFT,TitledBorder.TOP,BaseSetupPanel.PLAIN_FONT,Color.black),new EmptyBorder(0,0,0,-2));
      regionsTableScrollPanel_.setBorder(scrollBorder);
      regionsTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
      regionsTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);  
      regionsTableScrollPanel_.add(regionsTableScrollPane_,"Center");
      
      // Tracks whether the table owns focus, so the tolerance spinners' focusLost can skip their
      // write.
      resultsTable_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
          resultsTableHasFocus_ = true;
        }
        
        public void focusLost(FocusEvent e)
        {
          resultsTableHasFocus_ = false;
        }
      });
      
      // Shows the tolerances of the selected region; a multiple selection clears them
      resultsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
        // Ignored while handleROISelection() is changing the selection, while the selection is
        // still adjusting, or when the table holds no data.
        public void valueChanged(ListSelectionEvent e)
        {
          resultsTableHasFocus_ = true;
          if (!selectingROIs_ && !e.getValueIsAdjusting() && regionsTableModel_.data_.size() > 0)
          {
            int[] selected = resultsTable_.getSelectedRows();
            // An empty selection is replaced by row 0, so one row is selected whenever data
            // exists.
            if (selected.length == 0)
            {
              resultsTable_.getSelectionModel().addSelectionInterval(0, 0);
            }
            selected = resultsTable_.getSelectedRows();
            // With several rows selected, the spinners show NaN, which the write paths ignore.
            // With one row, its tolerances are shown, falling back to the last row when the
            // selection lies past the end.
            if (selected.length > 1)
            {
              tolerancePanel_.enterMinusText_.setValue(Double.NaN);
              tolerancePanel_.enterNominalText_.setValue(Double.NaN);
              tolerancePanel_.enterPlusText_.setValue(Double.NaN);
            }
            else if (resultsTable_.getSelectedRow() >= 0)
            {
              Region result = null;
              if (resultsTable_.getSelectedRow() < regionsTableModel_.getRowCount())
              {
                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
              }
              else if (regionsTableModel_.getRowCount() > 0)
              {
                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(regionsTableModel_.getRowCount() - 1);
              }
              if (result != null)
              {
                tolerancePanel_.enterMinusText_.setValue(result.minus_);
                tolerancePanel_.enterNominalText_.setValue(result.nominal_);
                tolerancePanel_.enterPlusText_.setValue(result.plus_);
              }
            }
          }
        }
      });
      
      // Called before the panels are added below; its deferred runnables run after this method
      // returns, once the panels are in place.
      setTableSize();
      
      regionsTablePanel_.add(outterTablePanel);
      regionsTablePanel_.add(regionsTableScrollPanel_);
      
      if (!ToolSetupSupport.useSystemFont())
      {
        regionsTablePanel_.setBorder(new EmptyBorder(0,-5,0,-5));
        numHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        inTolHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        validHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        minusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        nomHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        plusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        dataHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        percValidPointsHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
      else
      {
        regionsTablePanel_.setBorder(new EmptyBorder(0,-5,0,0));
      }
      
      return resultsPanel;
    }
    
    /**
     * Creates the pass/fail status panel that is found above the tolerance fields
     * 
     * @return the pass/fail status panel
     */
    private JPanel createPassFailStatusPanel()
    {
      // Builds the status row: overall pass/fail, then the failed, passed and allowed-to-fail
      // counts, each read-only.
      JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
      passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      // Shows the tool's "Passed" output.
      passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
      passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      passFailStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      
      JLabel failedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions") + ":");
      totalFailedStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                       "Output Number Of Failed Regions");
      totalFailedStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalFailedStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
      totalFailedStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      // The counts are outputs, so these fields are not editable and have no border.
      totalFailedStatus_.setEditable(false);
      totalFailedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions_TT"));
      totalFailedStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      
      JLabel passedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions") + ":");
      totalPassedStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                       "Output Number Of Passed Regions");
      totalPassedStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalPassedStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
      totalPassedStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      totalPassedStatus_.setEditable(false);
      totalPassedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions_TT"));
      totalPassedStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      
      JLabel allowedToFailLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");
      totalAllowedToFailStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                                "Number Of Regions Allowed To Fail");
      totalAllowedToFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalAllowedToFailStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
      totalAllowedToFailStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      totalAllowedToFailStatus_.setEditable(false);
      totalAllowedToFailStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Display_Tooltip"));
      totalAllowedToFailStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      

      // With the setup font, the labels use the plain font and the value fields get narrower fixed
      // sizes.
      if (ToolSetupSupport.useSystemFont() == false)
      {
        passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        failedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalFailedStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        passedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalPassedStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedToFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalAllowedToFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

        passFailStatus_.setPreferredSize(new Dimension(50, 20));
        totalFailedStatus_.setPreferredSize(new Dimension(35, 20));
        totalPassedStatus_.setPreferredSize(new Dimension(35, 20));
        totalAllowedToFailStatus_.setPreferredSize(new Dimension(35, 20));
      }
      else
      {
        passFailStatus_.setPreferredSize(new Dimension(70, 20));
        totalFailedStatus_.setPreferredSize(new Dimension(50, 20));
        totalPassedStatus_.setPreferredSize(new Dimension(50, 20));
        totalAllowedToFailStatus_.setPreferredSize(new Dimension(50, 20));
      }
      
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(failedLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 36, 0, 0), 0, 0));
      gridPanel.add(totalFailedStatus_, new GridBagConstraints(3, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(passedLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      gridPanel.add(totalPassedStatus_, new GridBagConstraints(5, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(allowedToFailLabel, new GridBagConstraints(6, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      gridPanel.add(totalAllowedToFailStatus_, new GridBagConstraints(7, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

      JPanel passFailPanel = new JPanel();
      passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      passFailPanel.add(gridPanel);
      passFailPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));
      
      return passFailPanel;
    }
    
    /**
     * Creates the tolerance fields panel
     * 
     * @return the tolerance fields panel
     */
    private JPanel createTolerancePanel() 
    {
      JPanel outerSection = new JPanel();
      outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      ((VerticalFlowLayout) outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
      ((VerticalFlowLayout) outerSection.getLayout()).setVgap(0);
      
      Font borderFont = getFont();
      if (ToolSetupSupport.useSystemFont() == false)
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
        outerSection.setPreferredSize(new Dimension(440,72));  
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
              Localizer.getString("Tolerances"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), 
              new EmptyBorder(-5, -7, 0, -5));
      outerSection.setBorder(border);
      
      JLabel typeLabel = new JLabel(Localizer.getString("Type")+":");
      typeLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Type_TT"));
      
      // The three choices carry the UNIFORM, NOMINAL and TOLERANCE_LIST codes that ToleranceType's
      // tests compare against.
      toleranceTypes_ = new Vector<ToleranceType>();
      toleranceTypes_.add(new ToleranceType(UNIFORM, Localizer.getString("Region_Plane_Meas_Setup_Uniform_Tol")));
      toleranceTypes_.add(new ToleranceType(NOMINAL, Localizer.getString("Region_Plane_Meas_Setup_Nom_Values")));
      toleranceTypes_.add(new ToleranceType(TOLERANCE_LIST, Localizer.getString("Region_Plane_Meas_Setup_Tol_List")));
      toleranceTypeCB_ = new PatchableComboBox(toolInstance_, "Tolerance Type", toleranceTypes_);
      toleranceTypeCB_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            // inRefresh() is true while the combo is loaded from its port, so loading does not
            // write back or retrain.
            if(toleranceTypeCB_.inRefresh() == false)
            {
              if (roiPassFailPanel_.resultsTable_.getCellEditor() != null)
                roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
              // Any open cell edit is stopped and the new type is written before training and
              // rerunning.
              toleranceTypeCB_.writeToDevice();
              
              boolean trainEnabled =  tolerancePanel_.canTrain();
              try
              {
                if (trainEnabled)
                {
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  ((TrainableTool1)toolInstance_).updateAndTrain();
                  runTool();
                }
              }
              catch (Exception ex)
              {
                setupPanel_.checkForROIOffImage(ex, "Input Regions",
                  RegionToPlaneMeasSetup.this,false,0,true);
              }
              
              // Outputs and spinners are reloaded for the new type even when training failed, and
              // the Train button follows canTrain().
              readToolOutputs();
              tolerancePanel_.refresh();
              trainButton_.setEnabled(trainEnabled);
              
              updateROIs(true);
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  resultsTable_.setVisible(false);
                  resultsTable_.setVisible(true);
                }
              });
            }     
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      
      JLabel dataLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type")+":");
      dataTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Statistical Data To Use");
      dataTypeCombo_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type_TT"));
      dataTypeCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Only user changes write the statistic, relabel the data column and retrain; loading
          // from the port does nothing.
          if (dataTypeCombo_.inRefresh() == false)
          {
            try
            {
              dataTypeCombo_.writeToDevice();
              // Retraining here is not gated by canTrain(). A failure shows the exception message
              // and skips the remaining steps.
              updateDataColumn();
              ((TrainableTool1)toolInstance_).updateAndTrain();
              
              runTool();
              readToolOutputs();
              tolerancePanel_.refresh();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });
    
      trainButton_ = new JButton(Localizer.getString("Train"));
      trainButton_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Train_Tooltip"));
      trainButton_.setMargin(new Insets(5, 5, 5, 5));
      // Training failures go to checkForROIOffImage(); the outputs, spinners, regions and
      // selection are refreshed either way.
      trainButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (roiPassFailPanel_.resultsTable_.getCellEditor() != null)
            roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
          try
          {
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            ((TrainableTool1)toolInstance_).updateAndTrain();
            runTool();
          }
          catch (Exception ex)
          {
            setupPanel_.checkForROIOffImage(ex, "Input Regions",
              RegionToPlaneMeasSetup.this,false,0,true);
          }
          readToolOutputs();
          tolerancePanel_.refresh();
          updateROIs(true);
          // Training rebuilds the table, so the ROI selection is copied back into it.
          handleROISelection();
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              resultsTable_.setVisible(false);
              resultsTable_.setVisible(true);
            }
          });
        }
      });
      
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      gridPanel.add(toleranceTypeCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
      gridPanel.add(dataLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 0, 0), 0, 0));
      gridPanel.add(dataTypeCombo_, new GridBagConstraints(3, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
      gridPanel.add(trainButton_, new GridBagConstraints(4, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 9, 0, 0), 0, 0));
      // Its constructor also creates useSignedDistancesCB_, so that check box exists only after
      // this line.
      tolerancePanel_ = new ToleranceFields(toolInstance_);
      
      outerSection.add(gridPanel);
      outerSection.add(tolerancePanel_);
      
      if (ToolSetupSupport.useSystemFont() == false)
      {
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        toleranceTypeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
        // Fixed sizes apply only with the setup font; with the system font, only the statistic
        // combo gets a wider width.
        toleranceTypeCB_.setPreferredSize(new Dimension(204, 20));
        trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        setupPanel_.setSizes(trainButton_, new Dimension(50, 22));
        
        dataLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        dataTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        dataTypeCombo_.setPreferredSize(new Dimension(105, 20));
      }
      else
      {
        dataTypeCombo_.setPreferredSize(new Dimension(155, dataTypeCombo_.getPreferredSize().height));
      }
         
      return outerSection;
    }
  }
	/**
	 * Row indexes of the regions selected in the image, stored as Integer values and filled by
	 * handleROISelection().
	 */
	private ArrayList selectedResults_ = new ArrayList<>();
	/**
	 * Image view mode of the ROI editor. A property listener keeps it up to date, and it is
	 * restored when the general card or the setup panel is entered.
	 */
	private int currImageMode_ = 0;
	public static final String LOCAL_TOL_PATTERN = "##0.000";
	// Color used for the table grid lines and background
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");
    
    
    // Table used to display the measurement results for each region
    class RegionsTable extends JTable {

        // Renderer used to paint the cells
        private RegionCellRenderer cellRenderer_;
         
        // Cell editor used for the tolerance columns
        private RegionCellEditor cellEditor_;
        
        // These are used by the table columns
        static final int REGION_COL=0;
        /**
         * Column indexes shared by the model, the renderer, the cell editor and the header table.
         */
        static final int IN_TOL_COL=1;
        static final int VALID_COL=2;
        static final int MINUS_COL=3;
        static final int NOM_COL=4;
        static final int PLUS_COL=5;
        static final int DATA_COL=6;
        static final int PERC_COL=7;
        
        /**
         * Minimum column widths in pixels; resizeColumns() never sets a width below these.
         */
        static final int REGION_COL_WIDTH=40;
        static final int IN_TOL_COL_WIDTH=35;
        static final int VALID_COL_WIDTH=35;
        static final int MINUS_COL_WIDTH=70;
        static final int NOM_COL_WIDTH=70;
        static final int PLUS_COL_WIDTH=70;
        static final int PERC_COL_WIDTH=70;
        static final int DATA_COL_WIDTH=70;
      
        
        /**
         * Rows are selected whole and the header is hidden. Only the minus, nominal and plus
         * columns get the cell editor, and every column starts at a fixed preferred width that
         * resizeColumns() later replaces.
         */
        public RegionsTable(TableModel model) {
            super(model);
            cellRenderer_=new RegionCellRenderer();
            
           
            // Register cell editor used to edit the tolerance columns
            cellEditor_=new RegionCellEditor();
              
            // Disable user control over header interaction
            getTableHeader().setReorderingAllowed(false);
             
            // Disable entire table header
            getTableHeader().setVisible(false);
           
            
            // Disable cell selection and allow entire rows to be selected. This approach allows
            // us to change the background color of any cell in a selected row
            setCellSelectionEnabled(false);
            
          
            // Set background color for table grid lines to match background
            setGridColor(TABLE_GRID_COLOR);
            
            // Set model property
            TableColumnModel myColumnModel = getColumnModel();

            // Set vertical row spacing. Make compressed.
            setRowHeight(22);

            // Enable row selection
            setRowSelectionAllowed(true);
                   
            // Set background color for table
            setBackground(TABLE_GRID_COLOR);
 
            // Disable double buffering
            setDoubleBuffered(false);
                       
            // Turn off automatic resizing so that the columns can be resized at runtime.
            setAutoResizeMode( AUTO_RESIZE_OFF );

            
            TableColumn column = null;
            
            // Number of the region: First column
            column = myColumnModel.getColumn(REGION_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( REGION_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // In tolerance column
            column = myColumnModel.getColumn(IN_TOL_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( IN_TOL_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
    
            // Valid column
            column = myColumnModel.getColumn(VALID_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( VALID_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // Minus column
            column = myColumnModel.getColumn(MINUS_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( MINUS_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
           
            // Nominal column
            column = myColumnModel.getColumn(NOM_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( NOM_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
      
            
            // Plus column
            column = myColumnModel.getColumn(PLUS_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( PLUS_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
    
     
            // Median column
            column = myColumnModel.getColumn(DATA_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( DATA_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // % column
            column = myColumnModel.getColumn(PERC_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( PERC_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
          
            
        }

        /**
         * Compute size of the columns according to the text each column is displaying
         * @param regionsHeaderTable
         * @param regHeader
         * @param inTolHeader
         * @param validHeader
         * @param minHeader
         * @param maxHeader
         * @param plusMinusHeader
         * @param percNumHeader
         * @param medianHeader
         * @return the total width of all columns
         */
        public int resizeColumns( JTable regionsHeaderTable, JLabel regHeader, 
                                    JLabel inTolHeader, JLabel validHeader,
                                    JLabel minHeader, JLabel maxHeader,           
                                    JLabel plusMinusHeader, JLabel percNumHeader,
                                    JLabel medianHeader ) {
            
            // Each column is as wide as its header text plus 10 pixels, but never below its
            // minimum. With the system font, the region column is fixed at 70 and the
            // minus-to-percent columns at 100. The same width goes to both tables so the headers
            // line up.
            int totalWidth = 0;
            
            int valueWidth =0;
            
 
            // Resize Region col
            valueWidth = getFontMetrics(getFont()).stringWidth(regHeader.getText()) + 10;
            // For example, header text 22 pixels wide gives 32, which is raised to 40.
            if (valueWidth < REGION_COL_WIDTH) valueWidth = REGION_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 70;
            regionsHeaderTable.getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);
            
           
            // Resize In Tolerance col
            valueWidth = getFontMetrics(getFont()).stringWidth(inTolHeader.getText())+ 10;
            if (valueWidth < IN_TOL_COL_WIDTH) valueWidth = IN_TOL_COL_WIDTH
                    ;
            regionsHeaderTable.getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);
            
            // Resize Valid col
            valueWidth = getFontMetrics(getFont()).stringWidth(validHeader.getText())+ 10;
            if (valueWidth < VALID_COL_WIDTH) valueWidth = VALID_COL_WIDTH;
            regionsHeaderTable.getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);
            
            // Resize Minus col
            valueWidth = getFontMetrics(getFont()).stringWidth(minHeader.getText())+ 10;
            if (valueWidth < MINUS_COL_WIDTH ) valueWidth = MINUS_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(MINUS_COL).setPreferredWidth( valueWidth );
           
            // Resize Nominal col
            valueWidth = getFontMetrics(getFont()).stringWidth(maxHeader.getText())+ 10;
            if (valueWidth < NOM_COL_WIDTH ) valueWidth = NOM_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(NOM_COL).setPreferredWidth( valueWidth );
            
            // Resize Plus col
            valueWidth = getFontMetrics(getFont()).stringWidth(plusMinusHeader.getText())+ 10;
            if (valueWidth < PLUS_COL_WIDTH ) valueWidth = PLUS_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(PLUS_COL).setPreferredWidth( valueWidth );
            
            // Resize Median col
            valueWidth = getFontMetrics(getFont()).stringWidth(medianHeader.getText())+ 10;
            if (valueWidth < DATA_COL_WIDTH ) valueWidth = DATA_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(DATA_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(DATA_COL).setPreferredWidth( valueWidth);
            
            // Resize Percent col
            valueWidth = getFontMetrics(getFont()).stringWidth(percNumHeader.getText())+ 10;
            if (valueWidth < PERC_COL_WIDTH ) valueWidth = PERC_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(PERC_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(PERC_COL).setPreferredWidth( valueWidth );

            // Force table to repaint
            repaint();
     
           // setTableSize() uses this sum to size the table panels.
           return totalWidth;
        }

    }
    
     
    
    
    // Adapts the region measurements to the table model
class ResultsTableModel extends AbstractTableModel
{
    private RegionsTable table_;
    private Vector<Region> data_;
   
    
    public ResultsTableModel ()
    {
        this(new Vector<Region>());
    }

    public ResultsTableModel (Vector<Region> data)
    {
        setData( data);
    }
    
    
    public void setTable(RegionsTable table) {
        table_ = table;
    }//end setTable
    
    
    public RegionsTable getTable() {
        return table_;
    }//end getTable
    
    /**
     * Column 0 is computed from the row index. RegionCellRenderer paints every column from the
     * Region itself rather than from the value returned here.
     */
    public Object getValueAt(int row, int col)
    {
        Object value = null;
        Region reg = getResult(row);
       
        
        if (col == RegionsTable.REGION_COL) {
            // Row 0 is shown as region 1.
            value = new Integer( row + 1);
        }
        // In Tolerance column
        else if (col == RegionsTable.IN_TOL_COL) {
            value = new Boolean( reg.isInTolerance() );
        }
        // Valid column
        else if (col == RegionsTable.VALID_COL) {
            value = new Boolean( reg.isValid() );
        }
        // Min col
        else if (col == RegionsTable.MINUS_COL) {
            value = new Double( reg.getMin() );
        }
        // Max col
        else if (col == RegionsTable.NOM_COL) {
            value = new Double( reg.getMax() );
        }
        // Mean col
        else if (col == RegionsTable.PLUS_COL) {
            value = new Double( reg.getMean() );
        }
        // Median col
        else if (col == RegionsTable.DATA_COL) {
            value = new Double( reg.getMedian() );
        }
        // Perc Valid col
        else if (col == RegionsTable.PERC_COL) {
            value = new Integer( reg.getPercValidPoints() );
        }
        
        return value;
    }
    
    public Region getResult( int row )
    {
        return data_.get( row );
    }

    /**
     * Status and statistic columns are read-only. Uniform mode makes all tolerance cells
     * read-only, nominal-list mode allows only the nominal cell, and tolerance-list mode allows
     * all three. In both list modes, a row whose tolerance is patched is read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
     

        boolean editable = true;
        // row must be a valid index, since the Region is fetched before the column test.
        Region result = getResult(row);
        
        // Prohibit editing on columns other than:
        //    MINUS_COL, NOM_COL, PLUS_COL
        //    and only allow if "Nominal List" or "Tolerance List" type is selected
        if (col == RegionsTable.IN_TOL_COL ||
                col == RegionsTable.DATA_COL ||
                col == RegionsTable.REGION_COL ||
                col == RegionsTable.VALID_COL ||
                col == RegionsTable.PERC_COL   ) {
            
            // Prevent editing
            editable = false;
        }
        else {
            // See if user chose Uniform Tolerance choice
            ToleranceType type = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
            if (type.isUniformToleranceType()) {
                // Prevent editing
                editable = false;
            }
            // See if user chose Nominal list type
            else if (type.isNominalListType()) {
                // Prevent editing minus and plus columns
                if (col == RegionsTable.MINUS_COL || 
                          col == RegionsTable.PLUS_COL) {
                                          // Prevent editing
                                          editable = false;
                    }
                // Prevent editing nominal column if the tolerance is patched
                else if (col == RegionsTable.NOM_COL) {
                    // Check if tolerance is known
                    if ( result.isTolerancePatched() ) {
                          // Prevent editing
                          editable = false;
                    }
                }
            }
            // See if Tolerance List choice is in place
            else {
                // Check if tolerance is known
                if ( result.isTolerancePatched() ) {
                    // Prevent editing
                    editable = false;
                }
            }
        }

        return editable;
    }
    
    /**
     * A null vector counts as no rows.
     */
    public int getRowCount()
    {
        if (data_ == null)
        {
            return 0;
        }

        return data_.size();
    }

    public int getColumnCount()
    {
        // One column for each index from REGION_COL to PERC_COL.
        return 8;
    }



    public void setData(Vector<Region> data )
    {
        data_ = data;
        
    }
    
    /**
     * No model event is fired; callers repaint the table themselves.
     */
    public void appendData( Region meas ) { 

        data_.add( meas );
    }
    
    public void removeAll() {
        data_.removeAllElements();
    }

    public Vector<Region> getData()
    {
        return data_;
    }
}
    
    
/**
 * One table row: the tool's results for one region plus its editable tolerance, with one spinner
 * per tolerance value that the cell editor shows in place.
 */
class Region extends Object
{
    private boolean inTol_;
    
    // True if the min, max, mean, etc had association with valid point data
    private boolean valid_;
    private double min_;
    private double max_;
    private double mean_;
    private double median_;
    private double stdDev_;

    
    /**
     * Tolerances start at 0.0 and change only through setMinus, setNominal and setPlus, which
     * ignore NaN.
     */
    private double minus_;
    private double nominal_;
    private double plus_;
    
    // Percentage of all process area points that were valid
     private int percValidPoints_;
    
    // Contains either model known tolerance or user entered tolerance
    private boolean tolPatched_;
    
    // Swing components used to edit the data, exposed through getters
    private JSpinner minusText_;
    private JSpinner nominalText_;
    private JSpinner plusText_;
     
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    
    // Pattern used to display distances
    final static String LOCAL_DIST_PATTERN = "##0.0000";
    
    /**
     * The spinners start at 0.0, taken from the tolerance fields' defaults. The minus and plus
     * spinners accept 0 and above; the nominal spinner accepts any value.
     */
    public Region( boolean inTol, boolean valid, double min, double max, 
                        double mean, double median, double stdDev, int percValidPoints   )
    {
      
         inTol_ = inTol;
         valid_ = valid;
         min_ = min;
         max_ = max;
         mean_ = mean;
         median_ = median;
         stdDev_ = stdDev;
         percValidPoints_ = percValidPoints;
        
        
        minusText_ = GetSpinner(0,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        minusText_.setValue( minus_ );
        
        nominalText_ = GetSpinner(Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        nominalText_.setValue( nominal_ );
        
        plusText_ = GetSpinner(0,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        plusText_.setValue( plus_ );
        
        // For systems not using the system font then use smaller font
        if (!ToolSetupSupport.useSystemFont()) {
            minusText_.setFont( BaseSetupPanel.PLAIN_FONT );
            nominalText_.setFont( BaseSetupPanel.PLAIN_FONT );
            plusText_.setFont( BaseSetupPanel.PLAIN_FONT );
        }
    }
    
    public boolean isInTolerance() {
        return inTol_;
    }
    
    public boolean isValid() {
        return valid_;
    }
 
    public double getMin() {
        return min_;
    }
    
    public double getMax() {
        return max_;
    }
    
    public double getMean() {
        return mean_;
    }
    
    public double getMedian() {
        return median_;
    }
    
    public double getStdDev() {
        return stdDev_;
    }
    
    public int getPercValidPoints() {
        return percValidPoints_;
    }
    
 
    // Returns minus editable swing object
    public JSpinner getMinusText() {
        return minusText_;
    }
    
    // Returns minus value as a double
    public double getMinus() {
        return minus_;
    }
    // Let's set the minus value
    public void setMinus( double minus ) {
        
        // NaN is ignored, so a cleared multi-row spinner does not overwrite rows. Otherwise the
        // spinner is set first and the stored value is read back from it, which keeps the in-place
        // editor and the field equal.
        if (Double.isNaN(minus)) {
            return;
        }
        minusText_.setValue(minus);
        
        // Obtain the value
        Double val = (Double)minusText_.getValue();
        minus_ = val.doubleValue();
    }
    
    // Returns nominal editable swing object
    public JSpinner getNominalText() {
        return nominalText_;
    }
    
    // Returns nominal value as a double
    public double getNominal() {
        return nominal_;
    }
    // Let's set the nominal value
    public void setNominal( double nominal ) {

         // Same rules as setMinus().
         if (Double.isNaN(nominal)) {
            return;
        }
        
        nominalText_.setValue(nominal);
        
        // Obtain the value
        Double val = (Double)nominalText_.getValue();
        nominal_ = val.doubleValue();
    }
    
    
    // Returns plus editable swing object
    public JSpinner getPlusText() {
        return plusText_;
    }
    
    // Returns plus value as a double
    public double getPlus() {
        return plus_;
    }
    
    // Let's set the plus value
    public void setPlus( double plus ) {

        // Same rules as setMinus().
        if (Double.isNaN(plus)) {
            return;
        }
         
        plusText_.setValue(plus);
        
        // Obtain the value
        Double val = (Double)plusText_.getValue();
        plus_ = val.doubleValue();
    }
    
       // Let's set whether the tolerance is patched
    public void setTolerancePatched( boolean patched ) {
        tolPatched_=patched;
    }
    
     // Returns whether the tolerance is patched
    public boolean isTolerancePatched() {
        return tolPatched_;
    }
}
	/**
	 * Background colour for selected rows in RegionCellRenderer.
	 */
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	private static final String LOCAL_SF_PATTERN = "##0.0000";
  /**
   * A selectable tolerance type with its display text
   */
  public static class ToleranceType 
  {
    /**
     * text_ is what the combo box shows, through toString(); type_ is one of UNIFORM, NOMINAL or
     * TOLERANCE_LIST.
     */
    String text_;
    int type_;

    public ToleranceType(int type, String text) 
    {
      type_ = type;
      text_ = text;
    }

    public int getCircleType() 
    {
      return type_;
    }

    public String getText() 
    {
      return text_;
    }

    public String toString() 
    {
      return text_;
    }

    /**
     * Returns true if the type is the uniform tolerance type
     */
    public boolean isUniformToleranceType() 
    {
      // Compares against the outer class's code, so ToleranceType works only while those codes
      // stay unchanged.
      return type_ == UNIFORM;
    }

    /**
     * Returns true if the type is the nominal list type
     */
    public boolean isNominalListType() 
    {
      return type_ == NOMINAL;
    }
    
    /**
     * Returns true if the type is the tolerance list type
     */
    public boolean isToleranceListType() 
    {
      return type_ == TOLERANCE_LIST;
    }
  }
    
    /**
     * General card: shows only the tool origin, restores the saved image view mode and unlocks the
     * active ROI list.
     */
    public class RegionGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        RegionGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
                           boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier,inputImageExists, imagePanel);
        }
        public void enterPanel()
    	{
    		super.enterPanel();
    	}
        public void enterCardPanel()
        {
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            BaseImagePanel.PortROI portROI = null;
            // All ROIs are hidden first; only the tool origin is shown again.
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false); //turn off all ROIs
            }
            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(true);
        }
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
	}
    /**
     * Display card. While it is shown, the pass/fail card is taken out of the card panel, and it
     * is put back when this card is left.
     */
    public class RegionDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;
        public RegionDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The tool output description comes from getToolOutput(), which adds the pass/fail and
            // input-region ports.
            super.setToolOutput(RegionToPlaneMeasSetup.getToolOutput(ToolSetupSupport.createToolOutput(158)));
            super.setSetupROIs(new Hashtable<>());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }
        public void enterPanel()
    	{
        	displaySetupInitialized_ = false;
			if (!displaySetupInitialized_)
			{
			    updateTable(toolInstance_);
			    displaySetupInitialized_ = true;
			}
    	}
    	public void exitPanel()
        {

    	}
        public void enterCardPanel()
        {
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible())
            {
                if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
                    setupPanel_.imagePanel_.floatSelf();
            }
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false); //turn off all ROIs
            }
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
            // The pass/fail card is removed while this card is active; exitCardPanel() adds it
            // back with the same label and tooltip.
            setupPanel_.cardPanel_.remove(roiPassFailPanel_);
        }
        public void imageChanged(int toolExecutionState)
        {
        	// Updates happen only after enterPanel() has filled the table.
        	if (displaySetupInitialized_)
        	{
	    		updatePortValues();
	            updateROIs(toolExecutionState);
        	}
        }
        public void setToolInstance(Runnable1 toolInstance)
        {
            this.toolInstance_ = toolInstance;
        }
        public void exitCardPanel()
        {
            String roiPassFailButtonLabel_ = "Region_Plane_Tool_Setup_RoiPassFailRB_Label";
            setupPanel_.cardPanel_.addPanel(roiPassFailPanel_, roiPassFailButtonLabel_, "Region_Plane_Meas_Setup_PassFail_RB_Tooltip");
        }

    }
	/**
	 * Tolerance type codes that ToleranceType's tests compare against.
	 */
	public static int UNIFORM = 0;
	public static int NOMINAL = 1;
	public static int TOLERANCE_LIST = 2;

  /**
   * Paints each results cell from its Region: row number, pass and valid icons, tolerances with
   * editable cells in white, the chosen statistic and the valid-point percentage. One component of
   * each kind is reused for every cell.
   */
  class RegionCellRenderer extends DefaultTableCellRenderer {

  	private NumberFormat numberFormatter_;
  	private JTextField valueDisplay_;
  	private JLabel ledTrueDisplay_;
  	private JLabel ledFalseDisplay_;
		private JLabel numDisplay_;

  	public RegionCellRenderer() {
  		super();
  		numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
  		valueDisplay_ = new JTextField();
  		valueDisplay_.setOpaque(false);
  		valueDisplay_.setForeground(Color.BLACK);
  		valueDisplay_.setEditable(false);
  		ledTrueDisplay_ = new JLabel();
  		ledFalseDisplay_ = new JLabel();
			numDisplay_ = new JLabel(); // numbers

  		Class renderClass = this.getClass();
  		ImageIcon pass = new ImageIcon(renderClass.getResource("images/Online24.gif"));
  		ImageIcon fail = new ImageIcon(renderClass.getResource("images/Failed24.png"));
  		// Icons are scaled to 12 by 12 pixels to fit the 22-pixel rows.
  		ImageIcon passIcon = new ImageIcon(pass.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
  		ImageIcon failIcon = new ImageIcon(fail.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
  		ledTrueDisplay_.setIcon(passIcon);
  		ledTrueDisplay_.setHorizontalAlignment(JLabel.CENTER);
  		ledFalseDisplay_.setIcon(failIcon);
  		ledFalseDisplay_.setHorizontalAlignment(JLabel.CENTER);
			numDisplay_.setHorizontalAlignment(JLabel.CENTER);

  		if (!ToolSetupSupport.useSystemFont()) {
  			valueDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
  			numDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
  		}
  	}

    public Component getTableCellRendererComponent (JTable table, Object value,
    		boolean isSelected, boolean hasFocus, int row, int column) {
    	JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Converts to model order so the column tests below match RegionsTable's indexes.
      column = table.convertColumnIndexToModel(column);
      valueDisplay_.setHorizontalAlignment(JTextField.RIGHT);
      if (table instanceof RegionsTable) {
      	// The Region for this row is fetched directly, so row must lie inside the model.
      	Region region = ((ResultsTableModel) table.getModel()).getResult(row);
      	if (column == 0) {
					valueDisplay_.setHorizontalAlignment(JTextField.CENTER);
					((JLabel) (comp = numDisplay_)).setText(numberFormatter_.format(row + 1));
					((JLabel) comp).setOpaque(true);
					if (isSelected) {
						((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
					}
					else {
						((JLabel) comp).setBackground(TABLE_GRID_COLOR);
					}
      	}
      	else if (column == 1) {
      		// The in-tolerance and valid columns show the pass icon for true and the fail icon for
      		// false, on the selection colour when the row is selected.
      		comp = region.isInTolerance() ? ledTrueDisplay_ : ledFalseDisplay_;
      		((JLabel) comp).setOpaque(true);
      		if (isSelected) {
      			((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JLabel) comp).setBackground(TABLE_GRID_COLOR);
      		}
      	}
      	else if (column == 2) {
      		comp = region.isValid() ? ledTrueDisplay_ : ledFalseDisplay_;
      		((JLabel) comp).setOpaque(true);
      		if (isSelected) {
      			((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JLabel) comp).setBackground(TABLE_GRID_COLOR);
      		}
      	}
      	else {
      		comp = valueDisplay_;
      		((JTextField) comp).setOpaque(true);
      		if (isSelected) {
      			((JTextField) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JTextField) comp).setBackground(TABLE_GRID_COLOR);
      		}
      		// Tolerance cells start white with black text and turn to the selection colour with
      		// white text when selected. They fall back to the grid colour when they are neither
      		// editable nor selected.
      		if (column == 3) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMinus(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
      			comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isToleranceListType()) {
      				// Patched colouring of minus and plus applies only in tolerance-list mode,
      				// while the nominal gets it in both list modes, matching where each cell can
      				// be edited.
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}

					}
      		else if (column == 4) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getNominal(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
      			comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (!((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isUniformToleranceType()) {
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}
      		}
      		else if (column == 5) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getPlus(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
    				comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isToleranceListType()) {
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}
      		}
      	 	else if (column == 6) {
						// Same index order as updateDataColumn(): 0 min, 1 max, 2 mean, 3 median,
						// 4 standard deviation. Any other index leaves the text from the previous
						// paint.
						switch (roiPassFailPanel_.dataTypeCombo_.getSelectedIndex()) {
							case 0:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMin(), "##0.0000"));
								break;
							case 1:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMax(), "##0.0000"));
								break;
							case 2:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMean(), "##0.0000"));
								break;
							case 3:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMedian(), "##0.0000"));
								break;
							case 4:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getStdDev(), "##0.0000"));
								break;
							default:
								break;
						}
      		}
      		else if (column == 7) {
      			((JTextField) comp).setText(String.valueOf(region.getPercValidPoints()) + " %");
      		}
      	}
      }
      return comp;
    }
  }

  /**
   * Edits a tolerance cell in place with that row's own spinner. Values are committed through
   * updateValue() on change or focus loss, not through getCellEditorValue().
   */
  class RegionCellEditor extends DefaultCellEditor implements ChangeListener, FocusListener {

  	/**
  	 * Row and column of the cell being edited. The *Prev_ fields keep the previous edit's row and
  	 * components, because a focus-lost event from the earlier spinner can arrive after the next
  	 * cell has started editing.
  	 */
  	private int editingRow_;
  	private int editingRowPrev_;
  	private int editingCol_;
  	private RegionsTable table_;
  	private JComponent minusComp_;
  	private JComponent nomComp_;
  	private JComponent plusComp_;
  	private JComponent minusCompPrev_;
  	private JComponent nomCompPrev_;
  	private JComponent plusCompPrev_;
  	private ConsoleUtils consoleUtils_;

  	RegionCellEditor() {
  		super(new JTextField());
  		consoleUtils_ = ConsoleUtils.getInstance();
  		editingRow_ = -1;
  		editingRowPrev_ = -1;
  		editingCol_ = -1;
    	// A single click starts editing.
    	this.setClickCountToStart(1);
  	}

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {

      // Only RegionsTable cells get a component; any other table receives null.
      JComponent comp = null;
      if (table instanceof RegionsTable) {
      	// The current edit becomes the previous one before the new row and components are
      	// recorded.
      	editingRowPrev_ = editingRow_;
      	editingRow_ = row;
      	editingCol_ = column;
      	table_ = (RegionsTable) table;
      	minusCompPrev_ = minusComp_;
      	nomCompPrev_ = nomComp_;
      	plusCompPrev_ = plusComp_;
      	Region region = ((ResultsTableModel) table.getModel()).getResult(row);
      	if (column == 3) {
      		comp = region.getMinusText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		// The editor's listeners are removed before being added again, so editing the same
      		// cell twice does not register them twice.
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		minusComp_ = comp;
      	}
      	else if (column == 4) {
      		comp = region.getNominalText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		nomComp_ = comp;
      	}
      	else if (column == 5) {
      		comp = region.getPlusText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		plusComp_ = comp;
      	}
      }
      return comp;
    }

    public void focusGained(FocusEvent e) {}
    /**
     * Focus loss from a tracked spinner commits its value for the row that spinner was opened on;
     * focus loss from any other component just ends editing.
     */
    public void focusLost(FocusEvent event) {
    	Component comp = (Component) event.getSource();
    	if (comp == minusCompPrev_) {
  			updateValue(minusCompPrev_, editingRowPrev_, 3);
    	}
    	else if (comp == minusComp_) {
     		updateValue(minusComp_, editingRow_, 3);
    	}
    	else if (comp == nomCompPrev_) {
  			updateValue(nomCompPrev_, editingRowPrev_, 4);
    	}
    	else if (comp == nomComp_) {
     		updateValue(nomComp_, editingRow_, 4);
    	}
    	else if (comp == plusCompPrev_) {
  			updateValue(plusCompPrev_, editingRowPrev_, 5);
    	}
    	else if (comp == plusComp_) {
     		updateValue(plusComp_, editingRow_, 5);
    	}
    	else {
    		this.fireEditingStopped();
    	}
    }

    /**
     * row is -1 before any edit has begun, so nothing is written then; NaN is skipped as well.
     */
    private void updateValue(Component comp, int row, int col) {
      if (row >= 0) {
        Double val = (Double) (((JSpinner) comp).getValue());
    		if (val.isNaN())
    			return;
    		if (col == 3) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setMinus(val);
          // When the value differs, setting the tolerance spinner fires its change listener, which
          // applies the value to every selected row through setMinusTolerance() and reruns the
          // tool.
          roiPassFailPanel_.tolerancePanel_.enterMinusText_.setValue(val.doubleValue());
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalMinusToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single minus value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterMinusText_.setValue(Double.NaN);
          }
    		}
    		else if (col == 4) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setNominal(val);
          roiPassFailPanel_.tolerancePanel_.enterNominalText_.setValue(val);
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalListToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single nominal value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterNominalText_.setValue(Double.NaN);
          }
    		}
    		else if (col == 5) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setPlus(val);
          roiPassFailPanel_.tolerancePanel_.enterPlusText_.setValue(val);
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalPlusToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single plus value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterPlusText_.setValue(Double.NaN);
          }
    		}
      	// The tool is rerun and the table rebuilt with the new tolerances.
      	runTool();
      	roiPassFailPanel_.readToolOutputs();
      }
    }

    // called when the JSpinner has changed its own data model
    // and the change is to be propagated to the editor's model.
    public void stateChanged(ChangeEvent event) {
    	// Each committed spinner change is written at once and ends editing.
    	Component comp = (Component) event.getSource();
    	if (comp == minusComp_) {
  			updateValue(minusComp_, editingRow_, 3);
    	}
    	else if (comp == nomComp_) {
     		updateValue(nomComp_, editingRow_, 4);
    	}
    	else if (comp == plusComp_) {
     		updateValue(plusComp_, editingRow_, 5);
    	}
    	this.fireEditingStopped();
    }

    /**
     * JTable passes this null to setValueAt(), which this model does not override, so nothing is
     * written through the model.
     */
    public Object getCellEditorValue() {
      return null;
    }
  }

	/**
	 * The setup panel, and through it roiPassFailPanel_, is built here, so every use of
	 * roiPassFailPanel_ works only after construction.
	 */
	protected RegionToPlaneMeasSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		setupPanel_ = new RegionToPlaneMeasSetupPanel(tool, setupNotifier);
	}// end constructor

	/**
	 * Declares the outputs the display card shows: a boolean "Passed" port, a success port, and
	 * the "Input Regions" shape list whose per-region states come from "Passed List".
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);
		port = toolOutput.addPort("Input Regions", DataType.kShapeList, true, 4);
		port.setStateListPort("Passed List");
		return toolOutput;
	}// end getToolOutput

	/**
	 * Creates a spinner without arrow buttons that only accepts valid numbers.
	 */
	private static JSpinner GetSpinner(double min, double max, int textAlignment)
	{
		// Initial value 0.0 and step 1.0; the caller supplies the value range.
		SpinnerNumberModel model = new SpinnerNumberModel(0.0, min, max, 1.0);
		JSpinner res = new JSpinner(model);
		// Returning null from both button factories leaves a spinner with only its text field.
		res.setUI(new BasicSpinnerUI()
		{
			@Override
			protected Component createNextButton()
			{
				return null;
			}

			@Override
			protected Component createPreviousButton()
			{
				return null;
			}
		});
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(res);
		res.setEditor(editor);
		// Shows one to four decimals, rounded up: 1.23456 shows as 1.2346 and 2 shows as 2.0.
		editor.getFormat().setRoundingMode(RoundingMode.CEILING);
		editor.getFormat().setMinimumFractionDigits(1);
		editor.getFormat().setMaximumFractionDigits(4);
		Border border = BorderFactory.createLineBorder(Color.GRAY, 1);
		res.setBorder(border);
		// Disabled spinners, which hold patched tolerances, show their text in the patch colour.
		// setAllowsInvalid(false) refuses keystrokes that do not form a valid number.
		JFormattedTextField spinText = ((JSpinner.DefaultEditor)res.getEditor()).getTextField();
		spinText.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		spinText.setHorizontalAlignment(textAlignment);
		((NumberFormatter)spinText.getFormatter()).setAllowsInvalid(false);
		return res;
	}// end GetSpinner

	@Override
	protected boolean isValidImageInPort()
	{
		// With noImageIsValid_ set, the image is not checked; otherwise any non-null image counts
		// as valid.
		boolean validImage = false;
		if (noImageIsValid_)
		{
			validImage = true;
		}
		else
		{
			try
			{
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();
				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				if (wtImage != null && wtImage.is3DImageWithPtCloudData())
				{
					validImage = true;
				}
				else if (wtImage != null)
				{
					validImage = true;
				}
			}// end try
			catch (Exception ex)
			{
				// A failed lookup shows a modal error dialog, and the result stays false.
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(), Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}// end catch
		}
		return validImage;
	}// end isValidImageInPort

	@Override
	void enterToolSetup()
	{
		// A fresh chunk is filled from the tool, so the saved card and info tab are known before
		// the panel opens.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		boolean validImage = isValidImageInPort();
		((RegionToPlaneMeasSetupPanel)setupPanel_).enableRadioButtons(validImage);
		// The saved card is restored only when the image is valid; otherwise the first card is
		// shown.
		if (validImage)
		{
			((RegionToPlaneMeasSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		}
		else
		{
			((RegionToPlaneMeasSetupPanel)setupPanel_).setSetupOrdinal(0);
		}
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		// The base class runs last, after the ordinals are set.
		super.enterToolSetup();
	}// end enterToolSetup

	@Override
	void exitToolSetup()
	{
		// The base class runs first; then the current card and info tab are stored in the chunk
		// and written to the tool.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((RegionToPlaneMeasSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}// end exitToolSetup

	/**
	 * Handles three event types for this tool's ports and passes everything else to the base
	 * class.
	 */
	@Override
	public void eventOccurred(SetupEvent event)
	{
		RegionToPlaneMeasSetupPanel setupPanel = (RegionToPlaneMeasSetupPanel)setupPanel_;
		boolean handled = false;
		switch (event.getType())
		{
			// For type 1, a valid new "Input Image" re-enters the panel. An "Input Regions" event
			// retrains before running, which type 2 does not do.
			case 1:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					// An invalid image leaves the panel as it is and still counts as handled.
					boolean imageOK = isValidImageInPort();
					if (imageOK)
					{
						setupPanel.enterPanel();
						setupPanel.enableRadioButtons(true);
					}
					handled = true;
					break;
				}
				if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					break;
				}
				if (portName.equals("Input Regions"))
				{
					((TrainableTool1)toolInstance_).updateAndTrain();
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					roiPassFailPanel_.readToolOutputs();
					handled = true;
				}
				break;
			}
			case 2:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					if (!isValidImageInPort())
					{
						setupPanel.enableRadioButtons(false);
					}
					handled = true;
					break;
				}
				if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					break;
				}
				if (portName.equals("Input Regions"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}
				break;
			}
			// Type 6 carries the new origin. Only unpatched input regions are moved relative to it
			// and written back.
			case 6:
			{
				// make the unpatched input regions relative to the new origin
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
				if (portROI != null)
				{
					// The port is looked up by index so its patched state can be checked.
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeInputRegionsROItoPort(roi);
						}
					}
				}
				handled = true;
				break;
			}
			default:
				break;
		}// end switch
		// Unhandled events, including other port names under types 1 and 2, go to the base class.
		if (!handled)
		{
			super.eventOccurred(event);
		}
	}// end eventOccurred

	/**
	 * Copies the ROI's shape list into the "Input Regions" port. Returns false for a null ROI, a
	 * missing property or any exception.
	 */
	boolean writeInputRegionsROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		try
		{
			if (roi != null)
			{
				PropertyReference propRef = toolInstance_.getProperty("Input Regions");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtShape = roi.getShapeList();
					VTShapeList vtShape = new VTShapeList(wtShape);
					port.setValue(vtShape);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}// end try
		catch (Exception e)
		{
			success = false;
		}// end catch
		return success;
	}// end writeInputRegionsROItoPort

	/**
	 * Runs the tool chain and redraws the ROIs; when the setup ordinal is 1, it also reloads the
	 * pass/fail outputs.
	 */
	public void runTool()
	{
		try
		{
			((Tool1)toolInstance_).runAll();
		}// end try
		catch (Exception ex)
		{
			// Errors whose text contains the localized missing-or-unpatched-input message are not
			// shown; other errors are.
			if (ex.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}// end catch
		// The ROIs are redrawn even after a failed run.
		setupPanel_.imagePanel_.updateROIs();
		if (((RegionToPlaneMeasSetupPanel)setupPanel_).getSetupOrdinal() == 1)
		{
			roiPassFailPanel_.readToolOutputs();
		}
	}// end runTool

	/**
	 * The main panel to setup the RegionToPlaneMeasSetupPanel vision tool.
	 * 
	 */
	public class RegionToPlaneMeasSetupPanel extends BaseSetupPanel
	{
		/**
		 * True while createPanels(), enterPanel() or the image-change refresh runs.
		 */
		private boolean initializing_;
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
		String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
		String roiPassFailButtonLabel_ = "Region_Plane_Tool_Setup_RoiPassFailRB_Label";
		private Hashtable<String, Color> setupROIs_ = new Hashtable<>();
		RegionDisplayPanel displayPanel_;

		/**
		 * RegionToPlaneMeasSetupPanel constructor comment.
		 * 
		 * @param tool
		 *          Tool1
		 * @param setupNotifier
		 *          SetupNotifier
		 */
		public RegionToPlaneMeasSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			// Builds all cards and image ROIs while initializing_ is true.
			super(tool, setupNotifier);

			this.initializing_ = true;
			this.createPanels();
			this.initializing_ = false;
		}// end constructor

		@Override
		public void enterPanel()
		{
			this.initializing_ = true;
			super.enterPanel();
			this.showImageValues();
			boolean imageOK = RegionToPlaneMeasSetup.this.isValidImageInPort();

			// For a new tool the default input regions are shown. newTool_ is cleared only when
			// displayDefaultROI() reports success.
			if (this.newTool_)
			{
				try
				{
					String portName = "Input Regions";

					if (RegionToPlaneMeasSetup.this.setupPanel_.displayDefaultROI(portName, RegionToPlaneMeasSetup.this))
					{
						RegionToPlaneMeasSetup.this.setupPanel_.newTool_ = false;
					}
					RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.updateROI(portName);
				}// end try
				catch (Exception ex)
				{
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}// end catch
			}// end if
			this.cardPanel_.enterPanel();
			RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.updateROIs();

			// Without a valid image, the ROI cards are disabled and the general card is selected.
			if (!imageOK)
			{
				this.enableRadioButtons(false);
				this.cardPanel_.doClick(this.generalRadioButtonLabel_);
			}
			else
			{
				this.enableRadioButtons(true);
			}

			// When the display canvas is not yet visible, the saved view mode is applied on a
			// later event.
			if (!this.imagePanel_.getROIEditor().isDisplayCanvasVisible())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						RegionToPlaneMeasSetupPanel.this.imagePanel_.roiEditor_.setImageViewMode(RegionToPlaneMeasSetup.this.currImageMode_);
					}// end run
				});// end invokeLater
			}// end if
			this.initializing_ = false;
		}// end enterPanel

		/** exitPanel method * */
		@Override
		public void exitPanel()
		{
			super.exitPanel();

			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			this.cardPanel_.exitPanel();
			// Listeners are notified with type 4 after the cards have exited.
			this.setupNotifier_.fireNotification(4, this);
		}// end exitPanel

		/**
		 * Show values for the image. This is done when the panel is entered and the the image is changed.
		 */
		@Override
		protected void showImageValues()
		{
			// A patched image is always passed to the image panel; an unpatched one is passed only
			// when it is not null.
			try
			{
				WTImage wtImage = null;
				VTImage vtImage = null;
				Port1 imagePort = null;
				boolean inputImageLinked = false;
				boolean inputColorImageLinked = false;
				String imagePortName = "Input Image";
				//
				// Get wtImage for 2D image or 3D height map/3D point cloud data
				//
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				imagePort = (Port1)imagePropRef.getProperty();
				inputImageLinked = imagePort.isPatched();
				vtImage = (VTImage)imagePort.getValue();
				wtImage = (WTImage)vtImage.getAsWTBase();
				if (inputImageLinked)
				{
					imagePanel_.updateImage(wtImage);
				}
				else
				{
					if (wtImage != null && wtImage.is3DImageWithPtCloudData())
					{
						imagePanel_.updateImage(wtImage);
					}
					else if (wtImage != null)
					{
						this.imagePanel_.updateImage(wtImage);
					}// end else
				}// end else
			}// end try
			catch (IllegalArgumentException iae)
			{
				// An IllegalArgumentException ends the method without an error message.
				return;

			}
			catch (Exception ex)
			{
				this.displayErrorMessage(ex.getMessage());
			}// end catch
		}// end showImageValues

		/**
		 * True only when the "Tool Origin" port holds a non-zero x, y or angle, so an origin at
		 * (0, 0) with angle 0 stays hidden. A failure shows the error and returns false.
		 */
		public boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			try
			{
				Port1 originPort = null;
				VTOrigin vtOrigin = null;
				WTOrigin wtOrigin = null;
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if (originPropRef != null)
				{
					originPort = (Port1)originPropRef.getProperty();

					vtOrigin = (VTOrigin)originPort.getValue();

					wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
					{
						showToolOrigin = true;
					}// end if
				}// end if
			}// end try
			catch (Exception ex)
			{
				this.displayErrorMessage(ex.getMessage());
			}// end catch
			return showToolOrigin;
		}// end showToolOriginValue

		@Override
		public void imageChanged()
		{
			super.imageChanged();
		}// end imageChanged

		/**
		 * imageChanged method comment.
		 * 
		 * @param toolExecutionState
		 *          int
		 */
		@Override
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);

			// A valid image reloads the display and enables the pass/fail card. Otherwise the ROI
			// cards are disabled and the general card is selected.
			boolean imageOK = RegionToPlaneMeasSetup.this.isValidImageInPort();

			if (imageOK)
			{
				try
				{
					this.showImageValues();

					this.initializing_ = true;
					this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, true);
					this.imagePanel_.updateROIs();
					this.initializing_ = false;
				}// end try
				catch (Exception ex)
				{
					// Do nothing not much for the user to do when display fails
				}// end catch
				this.cardPanel_.imageChanged(toolExecutionState);
			}// end if
			else
			{
				this.cardPanel_.enablePanel(this.roiButtonLabel_, false);
				this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, false);

				this.cardPanel_.doClick(this.generalRadioButtonLabel_);
			}// end else
		}// end imageChanged

		/**
		 * setToolInstance method comment.
		 * 
		 * @param tool
		 *          Runnable1
		 */
		@Override
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			// The cards receive the new tool too, so each card can rebind its controls.
			this.cardPanel_.setToolInstance(tool);
		}// end setToolInstance

		/**
		 * true colours each region pass or fail by its state; false draws every region orange
		 * whatever its state.
		 */
		public void setROIPassFailState(Boolean usePassFailColors)
		{
			ShapeListROI listROI = (ShapeListROI)RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Input Regions");
			if (listROI != null)
			{
				if (usePassFailColors.booleanValue())
				{
					listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
					listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
				else
				{
					listROI.setTrueStateColor(Color.ORANGE);
					listROI.setFalseStateColor(Color.ORANGE);
				}
			}
		}

		/**
		 * createROIs method comment.
		 */
		private void createROIs()
		{
			// Both ROI ports and their colours are also recorded in setupROIs_, which the display
			// card receives.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Input Regions", true, Color.ORANGE);
			setupROIs_.put("Input Regions", Color.ORANGE);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Input Regions");
			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Include_ROI_Tooltip"));
			}

		}// end createROIs

		/**
		 * setSetupOrdinal method comment.
		 * 
		 * @param ordinal
		 *          int
		 */
		void setSetupOrdinal(int ordinal)
		{
			this.cardPanel_.setTopCard(ordinal);
		}// end setSetupOrdinal

		/**
		 * getSetupOrdinal method comment.
		 * 
		 * @return int
		 */
		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}// end getSetupOrdinal

		/**
		 * createPanels method comment.
		 */
		private void createPanels()
		{
			// The info panel has two tabs; its selected tab is the info ordinal saved in the
			// chunk.
			RegionToPlaneMeasSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Region_Plane_Meas_Setup_Info_Tab_1", "images/RegionToPlaneInfo.png",
					"Region_Plane_Meas_Setup_Info_Tab_2", null);
		    
			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
			{
				@Override
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index)
				{
					// Region selection in the image is forwarded only while setup ordinal 1 is
					// selected.
					if (((RegionToPlaneMeasSetupPanel)RegionToPlaneMeasSetup.this.setupPanel_).getSetupOrdinal() == 1)
					{
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.handleROISelection();
					}// end if
				}// end listROISelectStatusChange

				@Override
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					// Region edits are likewise forwarded only while setup ordinal 1 is selected.
					if (((RegionToPlaneMeasSetupPanel)RegionToPlaneMeasSetup.this.setupPanel_).getSetupOrdinal() == 1)
					{
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.handleROIChange(portROI);
					}
				}
			};
			this.createROIs();
			imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent event)
				{
					// Records the new view mode so it can be restored later.
					RegionToPlaneMeasSetup.this.currImageMode_ = ((Integer)event.getNewValue()).intValue();
				}
			});

			// Cards are added in the order general, pass/fail, display.
			BaseGeneralPane generalPane = new RegionGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
			cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

			// roiPassFailPanel_ is assigned here; until then the renderer, editor and tolerance
			// listeners that read it cannot run.
			RegionToPlaneMeasSetup.this.roiPassFailPanel_ = new RegionROIPassFailPanel(this);
			cardPanel_.addPanel(RegionToPlaneMeasSetup.this.roiPassFailPanel_, roiPassFailButtonLabel_, "Region_Plane_Meas_Setup_PassFail_RB_Tooltip");

			displayPanel_ = new RegionDisplayPanel(toolInstance_, this);
			displayPanel_.setSetupROIs(setupROIs_);
			cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			this.addPanelUpperHalf();
			this.addPanelLowerHalf();
		}

		/**
		 * @param enableState
		 *          boolean
		 */
		protected void enableRadioButtons(boolean enableState)
		{
			// Enables or disables the ROI and pass/fail cards together.
			this.cardPanel_.enablePanel(this.roiButtonLabel_, enableState);
			this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, enableState);
		}// end enableRadioButtons

		/**
		 * Lets other code reload the pass/fail outputs; any failure is shown as an error message.
		 */
		public void refreshPassFailPanel()
		{
			try
			{
				RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
			}// end try
			catch (Exception ex)
			{
				RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}// end catch
		}// end refreshPassFailPanel
	}// end class RegionToPlaneMeasSetupPanel

}// end class RegionToPlaneMeasSetup
