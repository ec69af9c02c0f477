/*
 * Builds the calibration-from-points card of the camera setup: a table of entered image and
 * real-world point pairs, buttons to generate, add, append, delete and reorder points, a feature
 * point type combo, and labels for calibration and reprojection error. Each button and the combo
 * hand their events to a handler method of CalibPanel, and the combo's handler writes the chosen
 * index to the shared Camera. Selecting a table row highlights the matching point in one of two
 * PolypointROI lists, chosen by the ROI editor's display units. The initializing_ flag stops both
 * the selection sync and the combo handler from acting while it is true.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import roieditor.NotificationListener;
import roieditor.PolypointROI;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTPoint;
import vdm.ErrorType;

/**
 * <b>CameraSetup Panel</b><br>
 * Top level panel for displaying data and setting user interfaces for
 * setting camera parameters.
 *
 */
public class CameraSetup extends BaseToolSetup 
//**********************************************************************************
{
	/**
	 * Camera that handleFeaturePointTypeCombo writes to; it must be set before the combo fires
	 * with initializing_ false.
	 */
	Camera camera_;	

	/**
	 * One table row: an image point and a real-world point, plus the position the point is
	 * expected to hold in the displayed ROI list.
	 */
	private class EnteredPointItem
	{
		WTPoint imagePoint_;
		WTPoint rwPoint_;
		/**
		 * Index into the ROI point list; -1 means no stored position, which makes the table's
		 * selection handler search the list for the point instead.
		 */
		int pointIndex_;

		public EnteredPointItem( WTPoint imagePoint, WTPoint rwPoint, int pointIndex )
		{
			imagePoint_ = imagePoint;
			rwPoint_ = rwPoint;
			pointIndex_ = pointIndex;
		}

		public WTPoint getImagePoint()
		{
			return imagePoint_;
		}

		public WTPoint getRWPoint()
		{
			return rwPoint_;
		}

		public int getImagePointIndex()
		{
			return pointIndex_;
		}

		/**
		 * The setters change the held WTPoint objects in place rather than replacing them, so
		 * anything else holding the same WTPoint sees the new coordinate.
		 */
		public void setImageX( double x )
		{
			imagePoint_.setX( x );
		}

		public void setImageY( double y )
		{
			imagePoint_.setY( y );
		}

		public void setRWX( double x )
		{
			rwPoint_.setX( x );
		}

		public void setRWY( double y )
		{
			rwPoint_.setY( y );
		}
	}

	/**
	 * Card that lays out the calibration-from-points controls and keeps the table selection in
	 * step with the ROI highlight.
	 */
	public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
	{
		// Uninitialized at creation so the flag defaults to false
		boolean initializing_;
		/**
		 * Set only when the system font is not used; otherwise it stays null and is passed as null
		 * to the titled border.
		 */
		private Font borderPlainFont_;

		private JPanel calibFromPointsPanel_;

		private JLabel calibErrorPointsLabel_;
		private JLabel calibErrorPointsValue_;
		private JLabel avReprojPointsErrorValue_;
		private JLabel maxReprojPointsErrorValue_;					

		private IndicatorLight errorPointsIndicatorLight_;

		private JTable enteredPointsTable_;
		private JScrollPane enteredPointsScroll_; 
		private EnteredPointsTableModel enteredPointsTableModel_;
		private EnteredPointsCellEditor enteredPointsCellEditor_;

		private JPanel fromPointsGridPanel_;
		private JButton appendEnteredPointButton_;
		private JButton deleteEnteredPointButton_;

		private JButton moveUpButton_;
		private JButton moveDownButton_;
		private ImageIcon upArrow_;
		private ImageIcon downArrow_;
		private JLabel reorderLabel_;

		private JButton generatePointsButton_;
		private JButton addPointButton_;
		private JComboBox featurePointTypeCombo_;

		/**
		 * The selection handler uses imagePointsROI_ unless the ROI editor reports display units
		 * 0, in which case it uses rwPointsROI_; either may be null and is checked before use.
		 */
		private PolypointROI imagePointsROI_;
		private PolypointROI rwPointsROI_;

		// ------------------------------------------------------------------------------
		private void createFromPointsPanel()
		// ------------------------------------------------------------------------------
		{
			// Builds the whole component tree and assigns every control field, so it has to run
			// before any handler that reads those fields.
			calibFromPointsPanel_ = new JPanel();
			calibFromPointsPanel_.setLayout( new BorderLayout() );

			if( !ToolSetupSupport.useSystemFont() )
			{
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
			}

			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( 
					BorderFactory.createBevelBorder( BevelBorder.RAISED ),
					Localizer.getString( "Camera_Setup_Calib_RW_Point_Label" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black ),					 
					new EmptyBorder( 0, 0, 0, 0 ) );

			calibFromPointsPanel_.setBorder( border );

			if( !ToolSetupSupport.useSystemFont() )
			{
				// Each preferred size comes in two versions, the smaller one for the fixed
				// bold/plain fonts and the larger one for the system font.
				calibFromPointsPanel_.setPreferredSize( new Dimension( 266, 178) );
			}
			else
			{
				calibFromPointsPanel_.setPreferredSize( new Dimension( 277, 210) );
			}

			// Stacks the four rows added at the end of this method (buttons, table, reorder
			// buttons, error readout) vertically with no gap between them.
			fromPointsGridPanel_ = new JPanel( new VerticalFlowLayout( 0 ) );
			( (VerticalFlowLayout)fromPointsGridPanel_.getLayout() ).setVgap( 0 );
			// Negative insets pull the stacked rows slightly past the titled border's edges to
			// tighten the layout.
			fromPointsGridPanel_.setBorder( new EmptyBorder( 0, -2, -5, -2 ) );

			calibFromPointsPanel_.add( fromPointsGridPanel_, BorderLayout.CENTER );

			JPanel labelPanel = new JPanel( new GridBagLayout() );
			labelPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

			generatePointsButton_ = new JButton( Localizer.getString( "Camera_Setup_Generate_Points_Button" ) );
			generatePointsButton_.setToolTipText( Localizer.getString( "Camera_Setup_Generate_Points_TT" ) );
			generatePointsButton_.setMargin( new Insets( 1, 3, 1, 3 ) );

			generatePointsButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleGeneratePointsButton();
				}
			} );

			// The selected item index is passed to the camera as the feature point type
			featurePointTypeCombo_ = new JComboBox();
			featurePointTypeCombo_.setToolTipText( Localizer.getString( "Camera_Setup_Detection_Mode" ) );
			featurePointTypeCombo_.addActionListener( new java.awt.event.ActionListener()
			{ 
				@Override
				public void actionPerformed( java.awt.event.ActionEvent e )
				{
					handleFeaturePointTypeCombo();
				}
			} );

			// Item order sets the value sent to the camera: index 0 is the first item added and
			// index 1 the second, so inserting or reordering items changes what
			// setFeaturePointType receives.
			featurePointTypeCombo_.addItem( Localizer.getString( "Centroids" ) );
			featurePointTypeCombo_.addItem( Localizer.getString( "Corners" ) );

			addPointButton_ = new JButton( Localizer.getString( "Camera_Setup_Add_Point_Button" ) );
			addPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_Add_Point_Button_TT" ) );
			addPointButton_.setMargin( new Insets( 1, 3, 1, 3 ) );
			addPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleAddPointButton();
				}
			} );			
			// The three controls sit in grid row 0, columns 0 to 2, with a 5 pixel bottom inset
			// separating them from the table.
			labelPanel.add( generatePointsButton_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0), 0, 0 ) );
			labelPanel.add( featurePointTypeCombo_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 7, 5, 7), 0, 0 ) );
			labelPanel.add( addPointButton_, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0), 0, 0 ) );

			// The model is filled with five placeholder rows before the table is built, so row 0
			// exists when the table later selects it.
			enteredPointsTableModel_ = new EnteredPointsTableModel();

			// Add empty blank rows to the table
			for( int i = 0; i < 5; i++ )
			{
				// Each row gets its own new WTPoint pair, so editing one row's coordinates through
				// the in-place setters never changes another row.
				enteredPointsTableModel_.setValueAt( i, new WTPoint( 0.0, 0.0 ), new WTPoint( 0.0, 0.0 ) );
			} 

			// JTable is itself a ListSelectionListener on its selection model, so overriding
			// valueChanged lets each selection change update the ROI highlight.
			enteredPointsTable_ = new JTable( enteredPointsTableModel_ )
			{	
				/**
				 * If the selected row changes via GUI then the selection needs to update the displayed ROI to 
				 * highlight the corresponding point.
				 */
				public void valueChanged( ListSelectionEvent e )
				{
					// Runs only once a selection has settled (not during a drag) and not while the
					// panel is being initialized.
					if( !initializing_ && !e.getValueIsAdjusting() )
					{
						// Highlight point on ROI corresponding to the entered points table selection.
						PolypointROI currROIList = imagePointsROI_;
						// Display units 0 selects the real-world point list; any other value keeps
						// the image point list.
						if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
						{
							currROIList = rwPointsROI_;
						}
						
						int selectedRow = enteredPointsTable_.getSelectedRow();

						// The selected row must exist in both the ROI point list and the table
						// model; getSelectedRow returns -1 when nothing is selected, which this
						// check also rejects.
						if( currROIList != null &&
							selectedRow >= 0 &&
							selectedRow < currROIList.getPointListExtents().length() && 
							selectedRow < enteredPointsTableModel_.getRowCount() )
						{
							// The ROI is hidden while its selected point changes and shown again
							// after the highlight is set.
							currROIList.hide();

							// Make sure point matches that of the ROI list
							EnteredPointItem item = enteredPointsTableModel_.getValueAt( selectedRow );
							
							// The point compared against the ROI list comes from the same
							// coordinate space that selected the list, real-world for units 0 and
							// image otherwise.
							WTPoint tablePt = item.getImagePoint();
							if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
							{
								tablePt = item.getRWPoint();
							}
							// The stored index is trusted only if it is not -1, lies inside the
							// ROI list and still holds an equal point. Example: a row stored at
							// index 2 whose point now sits at index 4 fails the equality test, the
							// loop below finds index 4 and that point is highlighted; if no point
							// is equal, roiIndex stays -1 and -1 is passed to setSelectedPoint.
							if( item.getImagePointIndex() == -1 ||  
								currROIList.getPointListExtents().getList().length <= item.getImagePointIndex() ||
								!tablePt.equals( currROIList.getPointListExtents().getList()[ item.getImagePointIndex() ] ) )
							{
								// Point not at its stored index - search the ROI list for the matching point
								int roiIndex = -1;
								WTPoint[] imagePoints = currROIList.getPointListExtents().getList();
								for( int i = 0; i < imagePoints.length; i++ )
								{
									WTPoint itemPoint = item.getImagePoint();
									if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
									{
										itemPoint = item.getRWPoint();
									}

									if( imagePoints[i].equals( itemPoint ) )
									{
										roiIndex = i;
										break;
									}
								}
								currROIList.setSelectedPoint( roiIndex );
								currROIList.highlightSelectedPoint();
							}
							else
							{
								// Everything still matches - show corresponding highlighted ROI point
								currROIList.setSelectedPoint( item.getImagePointIndex() );
								currROIList.highlightSelectedPoint();
							}

							// The ROI as a whole is left unselected; only the single point chosen
							// above is highlighted.
							currROIList.setSelected( false );
							currROIList.show();
						}

						// Reorder button state is updated on every settled selection change, even
						// when the ROI guards above failed or the row is -1.
						handleReorderButtonState( selectedRow );
					}

					// The superclass handler is always called, even while initializing, so JTable
					// still repaints the rows whose selection changed.
					super.valueChanged( e );
				}
			};

			enteredPointsTable_.setToolTipText( Localizer.getString( "Camera_Setup_Entered_Points_TT" ) );
			enteredPointsTable_.setShowHorizontalLines( true );
			enteredPointsTable_.setShowVerticalLines( true );
			enteredPointsTable_.setRowSelectionAllowed( true );
			enteredPointsTable_.getTableHeader().setReorderingAllowed( false ); // Cannot move columns
			// One renderer serves every column because all columns are registered under
			// Object.class.
			enteredPointsTable_.setDefaultRenderer( Object.class, new PointListCellRenderer() );
			enteredPointsTable_.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

			TableCellRenderer rend = enteredPointsTable_.getTableHeader().getDefaultRenderer();
			// The cast requires the header's default renderer to be a JLabel; any other renderer
			// type throws ClassCastException here.
			JLabel headerLabel = ( JLabel )rend; 
			headerLabel.setHorizontalAlignment( SwingConstants.CENTER ); // center the column names
			if( !ToolSetupSupport.useSystemFont() )
			{
				enteredPointsTable_.getTableHeader().setFont( new Font( "Dialog", Font.BOLD, 9 ) );
			}
			else
			{
				enteredPointsTable_.getTableHeader().setFont( new Font( "Dialog", Font.BOLD, enteredPointsTable_.getFont().getSize() ) );
				enteredPointsTable_.setRowHeight( 22 );
			}

			// A single editor instance is shared by all cells, again through the Object.class
			// registration.
			enteredPointsCellEditor_ = new EnteredPointsCellEditor( new JTextField() );
			enteredPointsTable_.setDefaultEditor( Object.class, enteredPointsCellEditor_ ); 

			// Selecting row 0 needs at least one row, which the five placeholder rows guarantee;
			// on an empty model JTable throws IllegalArgumentException. This call also reaches the
			// overridden valueChanged.
			enteredPointsTable_.setRowSelectionInterval( 0, 0 );    
			// With single selection, getSelectedRow in the selection handler names the only
			// selected row.
			enteredPointsTable_.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

			TableColumnModel enteredColModel = enteredPointsTable_.getColumnModel();
			// Set the column width
			for( int i = 0; i < enteredColModel.getColumnCount(); i++ )
			{
				// Column 0 is made narrower than the rest: 25 against 51 pixels with the fixed
				// fonts, 40 against 79 with the system font.
				if( i == 0 )
				{
					if( !ToolSetupSupport.useSystemFont() )
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 25 );
					}
					else
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 40 );
					}
				}
				else
				{
					if( !ToolSetupSupport.useSystemFont() )
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 51 );
					}
					else
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 79 );
					}
				}
			}

			enteredPointsScroll_ = new JScrollPane();

			// The table goes into the viewport, so its header is shown by the scroll pane.
			enteredPointsScroll_.getViewport().add( enteredPointsTable_, null );
			// Automatically scroll when cursor is dragged.
			enteredPointsScroll_.getViewport().setAutoscrolls( true );
			if( !ToolSetupSupport.useSystemFont() )
			{
				enteredPointsScroll_.setPreferredSize( new Dimension( 248, 108 ) );
			}
			else
			{
				enteredPointsScroll_.setPreferredSize( new Dimension( 340, 147 ) );
			}

			appendEnteredPointButton_ = new JButton( Localizer.getString("Append") );
			appendEnteredPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Append_TT" ) );
			appendEnteredPointButton_.setMargin( new Insets( 1, 1, 1, 1 ) );
			appendEnteredPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleAppendEnteredPoint();
				}
			} );

			deleteEnteredPointButton_ = new JButton( Localizer.getString( "Delete" ) );
			deleteEnteredPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Delete_TT" ) );
			deleteEnteredPointButton_.setMargin( new Insets( 1, 1, 1, 1 ) );
			deleteEnteredPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleDeleteEnteredPoint();
				}
			} );

			JPanel errorPanel = new JPanel( new FlowLayout( FlowLayout.LEFT) );

			JPanel errorGridPanel = new JPanel( new GridBagLayout() );
			errorGridPanel.setBorder( new EmptyBorder( -2, -2, 0, -2 ) );
			errorPanel.add( errorGridPanel );

			errorPanel.setBorder( new EmptyBorder( -5, -5, 0, 0 ) );

			errorPointsIndicatorLight_ = new IndicatorLight();

			calibErrorPointsLabel_ = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Error" ) + ":" );

			calibErrorPointsValue_ = new JLabel( "None" );
			calibErrorPointsValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			calibErrorPointsValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Error_None_TT" ) );

			JLabel avReprojPointsErrorLabel = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Av_Reproj_Error" ) + ":" );
			
			avReprojPointsErrorValue_ = new JLabel( "None" );
			avReprojPointsErrorValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			avReprojPointsErrorValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Av_Reproj_Error_TT" ) );

			JLabel maxReprojPointsErrorLabel = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Max_Reproj_Error" ) + ":" );
			
			maxReprojPointsErrorValue_ = new JLabel( "None" );
			maxReprojPointsErrorValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			maxReprojPointsErrorValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Max_Reproj_Error_TT" ) );

			// Add controls to the grid
			errorGridPanel.add( calibErrorPointsLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			// The error value spans three columns in row 0, while the two reprojection rows put
			// their labels across columns 0 and 1 and their values in column 2, leaving column 3
			// for the indicator light spanning rows 1 and 2.
			errorGridPanel.add( calibErrorPointsValue_, new GridBagConstraints( 1, 0, 3, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( avReprojPointsErrorLabel, new GridBagConstraints( 0, 1, 2, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( avReprojPointsErrorValue_, new GridBagConstraints( 2, 1, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( maxReprojPointsErrorLabel, new GridBagConstraints( 0, 2, 2, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			errorGridPanel.add( maxReprojPointsErrorValue_, new GridBagConstraints( 2, 2, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			errorGridPanel.add( errorPointsIndicatorLight_, new GridBagConstraints( 3, 1, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );

			JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT) );
			buttonPanel.setBorder( new EmptyBorder( -3, -5, 0, 0 ) );


			reorderLabel_ = new JLabel( Localizer.getString( "Reorder_Label" ) + ":" );

			// Icons are loaded relative to the CameraSetup class and scaled to 20 by 20 pixels so
			// they fit the 24 by 24 reorder buttons.
			ImageIcon icon = new ImageIcon( CameraSetup.class.getResource( "images/up_arrow.gif" ) );
			upArrow_ = new ImageIcon( icon.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH ) );
			icon = new ImageIcon( CameraSetup.class.getResource( "images/down_arrow.gif" ) );
			downArrow_ = new ImageIcon( icon.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH ) );

			moveUpButton_ = new JButton();
			moveUpButton_.setToolTipText( Localizer.getString( "Camera_Setup_Reorder_Up_Button_TT" ) );			
			moveUpButton_.setIcon( upArrow_ );
			moveUpButton_.setPreferredSize( new Dimension( 24, 24 ) );
			moveUpButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// true moves the selected point up, false (the down button) moves it down.
					handlePointReorder( true );
				}
			} );

			moveDownButton_ = new JButton();
			moveDownButton_.setToolTipText( Localizer.getString( "Camera_Setup_Reorder_Down_Button_TT" ) );			
			moveDownButton_.setIcon( downArrow_ );
			moveDownButton_.setPreferredSize( new Dimension( 24, 24 ) );
			moveDownButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handlePointReorder( false );
				}
			} );

			// Add controls to the buttonPanel
			buttonPanel.add( appendEnteredPointButton_ );
			buttonPanel.add( deleteEnteredPointButton_ );			
			buttonPanel.add( Box.createHorizontalStrut( 33 ) ); // Create space between delete and reorder
			buttonPanel.add( reorderLabel_ );
			buttonPanel.add( moveUpButton_ );
			buttonPanel.add( moveDownButton_ );

			// The fixed-font mode sets explicit fonts and pixel sizes; the system-font mode below
			// keeps default fonts and widens button margins instead.
			if( !ToolSetupSupport.useSystemFont() )
			{
				calibErrorPointsLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				calibErrorPointsValue_.setFont( BaseSetupPanel.PLAIN_FONT );
				avReprojPointsErrorLabel.setFont( BaseSetupPanel.PLAIN_FONT );
				avReprojPointsErrorValue_.setFont( BaseSetupPanel.PLAIN_FONT ); 
				maxReprojPointsErrorLabel.setFont( BaseSetupPanel.PLAIN_FONT );
				maxReprojPointsErrorValue_.setFont( BaseSetupPanel.PLAIN_FONT );
				appendEnteredPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				deleteEnteredPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				reorderLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				generatePointsButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				featurePointTypeCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
				addPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );

				// Append and Delete share one size, as do Generate and Add, so the paired buttons
				// line up.
				appendEnteredPointButton_.setPreferredSize( new Dimension( 53, 20 ) );
				deleteEnteredPointButton_.setPreferredSize( new Dimension( 53, 20 ) );
				generatePointsButton_.setPreferredSize( new Dimension( 83, 20 ) );
				featurePointTypeCombo_.setPreferredSize( new Dimension( 65, 20 ) );
				addPointButton_.setPreferredSize( new Dimension( 83, 20 ) );

				// Make fields the same size line up
				avReprojPointsErrorValue_.setPreferredSize( new Dimension( 53, avReprojPointsErrorValue_.getPreferredSize().height ) );
				maxReprojPointsErrorValue_.setPreferredSize( new Dimension( 53, maxReprojPointsErrorValue_.getPreferredSize().height ) );
			}
			else // use system font
			{
				appendEnteredPointButton_.setMargin( new Insets( 5, 5, 5, 5 ) );
				deleteEnteredPointButton_.setMargin( new Insets( 5, 5, 5, 5 ) );

				// Make fields the same size line up
				avReprojPointsErrorValue_.setPreferredSize( new Dimension( 83, 20 ) );
				maxReprojPointsErrorValue_.setPreferredSize( new Dimension( 83, 20 ) );

				featurePointTypeCombo_.setPreferredSize( new Dimension( 85, 20 ) );
			}

			// This tooltip replaces the one set on the table when it was created.
			enteredPointsTable_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Entered_Points_TT" ) );

			// The add order here is the top-to-bottom order of the rows in the vertical flow
			// layout.
			fromPointsGridPanel_.add( labelPanel );
			fromPointsGridPanel_.add( enteredPointsScroll_ );
			fromPointsGridPanel_.add( buttonPanel );
			fromPointsGridPanel_.add( errorPanel );

			WTPoint[] rwPoints = new WTPoint[3];

			for( int i = 0; i < 3; i++ )
			{
				rwPoints[i] = new WTPoint( 0.0, 0.0 );
			}
		}

		/**
		 * Handle a change to the feature point type.
		 * Commits the feature point type to the camera and shows an error dialog if that fails.
		 */
		private void handleFeaturePointTypeCombo()
		// -------------------------------------------------------------------------------------------------------------
		{
			// Changes made while initializing_ is true never reach the camera.
			if( !initializing_ )
			{
				// The selected index goes to the camera unchanged, so it follows the item order
				// set up when the combo was filled.
				ErrorType err = camera_.setFeaturePointType( featurePointTypeCombo_.getSelectedIndex() ); 
				if( ErrorChecker.isError( err ) )
				{
					Object[] options = { Localizer.getString( "OK" ) };
					JOptionPane pane = new JOptionPane( Localizer.getString( "Camera_Setup_Feature_Point_Type_Error" ),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[ 0 ] );

					// createDialog returns a modal dialog parented to this panel, so setVisible
					// blocks until the user presses OK.
					JDialog dialog = pane.createDialog( this, Localizer.getString( "Error_Title" ) );
					dialog.setVisible( true );	
				}
			}
		}
	}
}
