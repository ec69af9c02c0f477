/*
 * Builds a setup card for a region-to-plane measurement tool, with one inner panel that shows the
 * tool's inputs, pass/fail counters and a per-region results table. readToolInputs refreshes the
 * input controls and the data column header. readToolOutputs refreshes the counters and link
 * panels, rebuilds the table through refreshTable, and then copies the selected row's tolerances
 * into the edit fields. The tolerance type chosen in the combo decides which tolerance properties
 * refreshTable reads. ToleranceType pairs an int code with display text and tests that code
 * against the outer class's UNIFORM, NOMINAL and TOLERANCE_LIST constants. setTableSize sizes the
 * table in two deferred passes of the Swing event queue.
 */
package zenriria;
import framework.PropertyReference;
import java.awt.Dimension;
import java.util.Arrays;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import vdcomm.WTBooleanList;
import vdcomm.WTIntegerList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.VTBooleanList;
import vdi.VTIntegerList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

/**
* The setup card for the "Region to Plane Distance Measurement" Tool.
* This card has a single panel that lets you set the all the inputs to the "Region  - Plane" 
* tool and control the display of the tool's output. It includes the tolerance fields.
*/
public class RegionToPlaneMeasSetup extends BaseToolSetup 
{
	/**
	 * refreshTable reads the tolerance type combo through this reference, not through the panel's
	 * own field, so it must point to the panel before any table refresh.
	 */
	RegionROIPassFailPanel roiPassFailPanel_;

	/**
	* Base panel for the Region to Plane Tool. This panel holds the display
	* of the tool's outputs as well as:
	*
	* <TABLE CELLSPACING=0 WIDTH="100%" >
	* <TR>
	* <TD>Input Plane LinkPanel-- needs to be linked to a Plane.
	*	<BR>Regions to measure LinkPanel list -- need to be linked to Regions.
	*	<BR>Tolerance fields.
	* </TR>
	*</TABLE>
	*
	*/
	public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard
	{
		/**
		 * Both link panels are refreshed in readToolInputs; the plane panel is refreshed again in
		 * readToolOutputs.
		 */
		LinkPanel inputPlaneLinkPanel_, inputROILinkPanel_;
		PassFailLabel passFailStatus_;
		/**
		 * The failed, passed and allowed-to-fail counters are refreshed only in readToolOutputs,
		 * which also recolours the allowed-to-fail field by the pass state.
		 */
		PatchableIntegerTextField totalFailedStatus_;
		PatchableIntegerTextField totalPassedStatus_;
		PatchableIntegerTextField totalAllowedToFailStatus_;

		// The tolerance panel holds the minus, nominal and plus fields.
		ToleranceFields tolerancePanel_;

		/**
		 * These input controls are refreshed from the tool in readToolInputs.
		 */
		PatchableIntegerTextField regionInvalidPoints_;
		PatchableComboBox toleranceTypeCB_;
		PatchableAutoComboBox dataTypeCombo_;
		PatchableCheckBox useSignedDistancesCB_;

		// The table results table headers
		private JLabel numHeader_ = new JLabel( Localizer.getString( "Region_Plane_Meas_Setup_Region_Num"));
		private JLabel inTolHeader_ = new JLabel( Localizer.getString( "Region_Plane_Meas_Setup_In_Tol"));
		private JLabel validHeader_ = new JLabel( Localizer.getString( "Region_Plane_Meas_Setup_Valid_Region"));
		private JLabel minusHeader_ = new JLabel( Localizer.getString( "Minus"));
		private JLabel nomHeader_ = new JLabel( Localizer.getString( "Nominal"));
		private JLabel plusHeader_ = new JLabel( Localizer.getString( "Plus"));
		private JLabel percValidPointsHeader_ = new JLabel( Localizer.getString( "Valid_Points"));
		/**
		 * Starts with the median text, matching case 3 of updateDataColumn, until that method
		 * first runs.
		 */
		private JLabel dataHeader_ = new JLabel( Localizer.getString( "Region_Plane_Meas_Setup_Median_Distance"));

		private JPanel regionsTablePanel_;
		private JPanel regionsTableScrollPanel_;
		private ResultsTableModel regionsTableModel_;
		private RegionsTable resultsTable_;
		private JScrollPane regionsTableScrollPane_;

		/**
		 * Stays 0 until the first deferred pass of setTableSize sets it to -5 or 8; it is then
		 * used as the right inset of the table panel's border.
		 */
		private int regionsTableWidthDelta_ = 0;

		/**
		 * The header row that resizeColumns measures; it is revalidated whenever the data header
		 * text changes.
		 */
		private JTable regionsHeaderTable_;

		private PatchableIntegerTextField allowedText_;
		private IntegerLabel actualText_;

	    /**
	     * Maps combo indices 0 to 4 to the min, max, mean, median and standard deviation headers
	     * and tooltips; any other index leaves the header text as it was.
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
			// Revalidate and repaint the header table so a longer or shorter header text is laid
			// out again.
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
				// Fixed starting sizes used until the columns are measured; the system-font branch
				// gets a taller table panel.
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
		            // Runs after the current layout is done, so the scroll bar's visibility shows
		            // whether the rows overflow: -5 when it is visible, 8 when it is not.
		            public void run()
		            {
		        	    if(regionsTableScrollPane_.getVerticalScrollBar( ).isVisible( ))
		        	    	regionsTableWidthDelta_ = -5;
		        	    else
		        	    	regionsTableWidthDelta_ = 8;

					    // Hidden while the columns are resized, then shown again at the end of the
					    // second pass.
					    regionsTablePanel_.setVisible( false);

					    // Nested so the resize runs only after the events queued by the first
					    // pass, including the hide, have been processed.
					    SwingUtilities.invokeLater( new Runnable( ) 
					    {
					            public void run()
					            {
								    // Panel sizes follow the measured column width. For example,
								    // totalWidth 300 without the system font gives a 319x86 panel
								    // and a 308x77 scroll panel; with the system font it gives
								    // 325x150 and 300x115.
								    int totalWidth = resultsTable_.resizeColumns( regionsHeaderTable_,
								    		numHeader_, inTolHeader_, validHeader_, minusHeader_, nomHeader_,
								    		plusHeader_, percValidPointsHeader_, dataHeader_);

								    if (!ToolSetupSupport.useSystemFont( ) )
								    {
									    regionsTablePanel_.setPreferredSize( new Dimension( totalWidth + 19, 86));
									    regionsTableScrollPanel_.setPreferredSize( new Dimension( totalWidth + 8, 77));
						        	    // Negative insets pull the table against the panel edges;
						        	    // the right inset is the delta from the first pass, for
						        	    // example 8 when no scroll bar shows.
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

			// The model is cleared first, so each refresh rebuilds every row from the current
			// outputs.
			regionsTableModel_.removeAll( );

			try
			{
				// The passed list sets the row count; a missing property marks failure, but
				// reading goes on so the other properties are still tried.
				propRef = toolInstance_.getProperty( "Passed List" ); // $NON-NLS-1$
				if (propRef != null)
				{	port = (Port1)propRef.getProperty( );
					vtList = (VTBooleanList)port.getValue( );
					wtInTolList = ((WTBooleanList)vtList.getAsWTBase()).getList( );
					// An empty passed list or valid list skips every distance list below and leads
					// to a single placeholder row.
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

				if( !zeroLengthList )
				{
					propRef = toolInstance_.getProperty( "Output Min Distance List" ); // $NON-NLS-1$
					if (propRef != null)
					{	port = (Port1)propRef.getProperty( );
						vtRList = (VTRealList)port.getValue( );
						wtMinList = ((WTRealList)vtRList.getAsWTBase()).getList( );
						// An empty distance list is replaced by NaNs as long as the passed list,
						// so the row loop can still index it. Each distance list below follows the
						// same rule.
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
						// An empty invalid-points list is filled with 0, so each row then shows
						// 100 percent valid points.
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
					// Only the properties for the selected tolerance type are read; the other
					// tolerance variables stay null, and rows then get no tolerance setters
					// called.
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
		    	// Any exception while reading, such as a failed cast, is treated the same as a
		    	// missing property.
		    	successful = false;
			}

			if (!successful)
			{   
		    	// The error message is posted to the event queue, and a zeroed placeholder row is
		    	// still added so the table is never left empty.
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
				// Zero-length outputs are not an error: they show one all-zero row and no message.
				if (zeroLengthList)
				{	Region reg = new Region( false, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0);
					regionsTableModel_.appendData( reg);
				}
				else
				{
					// One row per passed entry; the other lists are indexed with the same i, so
					// they must be at least as long as the passed list.
					for( int i = 0; i < wtInTolList.length; ++i )
					{
						// The last argument is the valid-points percentage: 100 minus the invalid
						// percentage, so 12 invalid gives 88.
						Region reg = new Region( wtInTolList[i], wtValidList[i], wtMinList[i], wtMaxList[i],
								wtMeanList[i], wtMedianList[i], wtStdDevList[i], 100 - wtInvalidPointsList[i]);
						if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isUniformToleranceType( ))
						{
							if( wtUniformTolerance_ != null )
							{
								reg.setMinus( wtUniformTolerance_.getMinusTol( ));
								reg.setNominal( wtUniformTolerance_.getNominal( ));
								reg.setPlus( wtUniformTolerance_.getPlusTol( ));
							}
					    }
						else if(((ToleranceType)roiPassFailPanel_.toleranceTypeCB_.getSelectedItem( )).isNominalListType( ))
						{
							// The nominal-list mode takes minus and plus from the global values
							// and the nominal from the region's own entry. With 3 nominals and 5
							// regions, rows 3 and 4 get nominal 0.0.
							if( wtNominalValue_ != null
									&& wtGlobalPlus_ != null
									&& wtGlobalMinus_ != null )
							{
								reg.setMinus( wtGlobalMinus_.getVal( ));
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
							// Regions past the end of the tolerance list, or any region when the
							// list is null, keep their tolerances unset.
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

			resultsTable_.invalidate( );
			resultsTable_.repaint( );
		}

		/**
		 * Refresh the controls from the tool inputs.
		 */
		private void readToolInputs( )
	    {
	    	try
	    	{
				// The data combo is refreshed before updateDataColumn runs, so the header reflects
				// the tool's current data type.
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

    			// Updates the data column header to match the data type just read from the tool.
    			updateDataColumn( );

            	allowedText_.refresh( );
	    	}
	    	catch( Exception ex )
	    	{
            	// Any failure while refreshing is shown as the exception's message instead of
            	// propagating out.
            	setupPanel_.displayErrorMessage( ex.getMessage( ));
	    	}
	    }

		/**
		 * Refreshes the image ROIs, counters and pass/fail state, then rebuilds the table and
		 * restores the selected row's tolerances.
		 */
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
        	    // The allowed-to-fail count is coloured from the pass/fail label, so the label has
        	    // to be refreshed first.
        	    if( passFailStatus_.passed( ) )
        	    {
            		totalAllowedToFailStatus_.setForeground( BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR );
        	    }
        	    else
        	    {
            		totalAllowedToFailStatus_.setForeground( BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR );
        	    }

            	inputPlaneLinkPanel_.refresh( );
            	updateROIs( true );
	
            	// Refresh the table.
            	refreshTable( );
	
            	// The table was just rebuilt, so the old selection index is used only if it is not
            	// -1 and is still within the new row count.
            	if( ((ResultsTableModel )resultsTable_.getModel( )).data_.size( ) > resultsTable_.getSelectedRow( )
            			&& resultsTable_.getSelectedRow( ) > -1 )
            	{
            		Region result = ( ((ResultsTableModel )resultsTable_.getModel( )).getResult( resultsTable_.getSelectedRow( )));
            		// Copies the selected region's tolerances into the edit fields so they match
            		// the row shown as selected.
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

	}

	/**
	 * Defines the type of tolerances used by the "Region to Plane" tool
	 */
    static public class ToleranceType
    {
		/**
		 * Display text, returned by both getText and toString, so a combo box shows it directly.
		 */
		String text_;
		/**
		 * The int code that the is...Type methods compare with the outer class constants.
		 */
		int type_;

		public ToleranceType( int type, String text )
		{
			type_ = type;
			text_ = text;
		}

		/**
		 * Returns the raw type code despite the method name.
		 */
		public int getCircleType( )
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
	     * refreshTable uses this test and isNominalListType to choose which tolerance properties
	     * to read; a code matching neither falls through to the tolerance-list branch.
	     */
	    public boolean isUniformToleranceType( )
	    {
	    	return type_ == RegionToPlaneMeasSetup.UNIFORM;
	    }

	    public boolean isNominalListType( )
	    {
	    	return type_ == RegionToPlaneMeasSetup.NOMINAL;
	    }

	    public boolean isToleranceListType( )
	    {
	    	return type_ == RegionToPlaneMeasSetup.TOLERANCE_LIST;
	    }
    }


}
