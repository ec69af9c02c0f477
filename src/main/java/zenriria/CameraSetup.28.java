package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import roieditor.NotificationListener;
import roieditor.PolypointROI;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdm.ErrorType;

/**
 * The Camera Tool Setup panel.
 */
public class CameraSetup extends BaseToolSetup
{
	Camera camera_;

	private int accessLevel_;

    // An inner class extending JPanel to handle the calibration panel.
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
    	boolean initializing_;
    	private Font borderPlainFont_;

        private JPanel calibPixelSizePanel_;
		private JPanel calibPixelSizeSettingsPanel_;

		private JPanel calibManualSettingsPanel_;

		private JRadioButton calibPixelSettingsRB_;
		private JRadioButton calibManualSettingsRB_;
		private JLabel calibErrorPixelSizeLabel_;
		private JLabel calibErrorPixelSizeValue_;
		private JLabel calibErrorManualValue_;
		private JLabel unitsPPManLabel_;
		private JTextField unitsPPText_;
		private JTable enteredPointsTable_;
		private EnteredPointsTableModel enteredPointsTableModel_;
		private EnteredPointsCellEditor enteredPointsCellEditor_;
        private JButton deleteEnteredPointButton_;
		private JButton moveUpButton_;
		private JButton moveDownButton_;
		private JButton addPointButton_;
		private JComboBox featurePointTypeCombo_;
		private JTable pixelLineTable_;
		private JScrollPane pixelLineScroll_;
		private PixelLineTableModel pixelLineTableModel_;
		private PixelLineCellEditor pixelLineCellEditor_;
		private JLabel targetLengthLabel_;
		private JTextField targetLengthText_;

		// ROIs for the image and real-world points to be displayed when "Generate Points"
		// is executed.
		private PolypointROI imagePointsROI_;
		private PolypointROI rwPointsROI_;

		// The currently selected point on the image
		private int currentSelectedImagePtIndex_ = -1;

// ---------------------------------------------------------------------------------------

		// This method is called when the Generate_Points button is clicked.  It asks the
		// camera to find the calibration points in the current image, overlays the points
		// onto the image in the image panel and puts the found points into the entered
		// points table.
		private void handleGeneratePointsButton()
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();

			// Switch the calibration UI to raw pixel mode.
			setRawPixelMode(true);

			// Generate the points by calling the method in vdcomm.Camera.
			if (setupPanel_.imagePanel_.roiEditor_.getImage() != null)
			{
				// findCalibrationPoints needs an image, which is why the call sits inside the
				// null-image check above.
				ErrorType err = camera_.findCalibrationPoints(setupPanel_.imagePanel_.roiEditor_.getImage());

				if (ErrorChecker.isOK(err))
				{
					// Assuming everything went well, "place" the points into the table.
					displayROIs();
					// The table model is read after displayROIs, so the filtering works on
					// whatever the model holds at this point.
					WTPointList wtImagePointList = enteredPointsTableModel_.getImagePointList();
					WTPoint[] imagePoints = wtImagePointList.getList();
					WTPointList wtRWPointList = enteredPointsTableModel_.getRWPointList();
					WTPoint[] rwPoints = wtRWPointList.getList();

					// Keep only the rows that are not entirely zero.
					ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();
					ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();
					for (int i = 0; i < rwPoints.length; i++) 
					{
						// Keep a row when any of its four coordinates is non-zero, so only rows
						// that are all-zero in both image and real-world space are dropped. The
						// loop runs over the real-world list and indexes the image list with the
						// same i, so it needs the image list to be at least as long.
						if (rwPoints[i].getX() != 0 || rwPoints[i].getY() != 0 || imagePoints[i].getX() != 0 || imagePoints[i].getY() != 0) 
						{
							updatedImagePoints.add(imagePoints[i]);
							updatedRWPoints.add(rwPoints[i]);
						}
					}
					// Rebuild the table from the compacted lists so the kept rows sit at indexes
					// 0..n-1 with no gaps. For example, if rows 0, 2 and 3 survive, they become
					// rows 0, 1 and 2.
					enteredPointsTableModel_.clearTable();

					for (int i = 0; i < updatedImagePoints.size(); i++)
					{
						enteredPointsTableModel_.setValueAt(i, updatedImagePoints.get(i), updatedRWPoints.get(i));
					}

					// The camera gets both lists only after the table has been rebuilt, so it
					// receives the compacted points rather than the raw ones.
					camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
					camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());

					// Set the "delete point" button state depending on if there are any points
					// or not.
					deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
					// Select and scroll only when rows remain. setRowSelectionInterval(0, 0) on an
					// empty table would have no row to select.
					if (enteredPointsTableModel_.getRowCount() > 0)
					{
						// Select the first row in the table and set the button state.
						enteredPointsTable_.setRowSelectionInterval(0, 0);
						// Scroll so the selected first row is visible even if the table was
						// scrolled elsewhere before.
						enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
						handleReorderButtonState(0);

						// Hide the real-world points.
						if (rwPointsROI_ != null)
							rwPointsROI_.setVisible(false);
					}
				}
				else
				{
					String msg = Localizer.getString("Camera_Setup_Generate_Points_Centroids_Error");
					// Combo index 1 picks the corners error text. Any other index keeps the
					// centroids text.
					if (featurePointTypeCombo_.getSelectedIndex() == 1)
						msg = Localizer.getString("Camera_Setup_Generate_Points_Corners_Error");
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, /*icon*/ null, options, options[0]);
					JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
					// Clear out the points list in the camera.
					camera_.setImagePoints(new WTPointList(new vdm.WTPointList(true, new vdm.WTPoint[0])));
					camera_.setRWCPoints(new WTPointList(new vdm.WTPointList(true, new vdm.WTPoint[0])));
					// Now redisplay the overlay ROIs.
					displayROIs();
				}
			}
			else
			{
				Object[] options = {Localizer.getString("OK")};
				JOptionPane pane = new JOptionPane(Localizer.getString("No_Image"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, /*icon*/ null, options, options[0]);
				JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
				dialog.setVisible(true);
			}
		}

		// This method is used to set the enable state of the "Add Pt" button when the ROI
		// selection state is changed.
		private void setAddPointEnabledState()
		{
			// With no ROI, or an ROI with no points, nothing can be added, so the button is
			// disabled.
			if (imagePointsROI_ != null && imagePointsROI_.getPointListExtents().length() > 0)
			{
				WTPointList list = imagePointsROI_.getPointListExtents();
				// The index is stored before it is checked against the list. handleAddPointButton
				// later reads it back to know which image point to add.
				currentSelectedImagePtIndex_ = imagePointsROI_.getSelectedPoint();
				if (imagePointsROI_.getSelectedPoint() >= 0)
				{
					// The ROI's selection can point past the end of the current point list, so the
					// index is checked before the array is read.
					if (imagePointsROI_.getSelectedPoint() < list.getList().length)
						processPointSelection(list.getList()[imagePointsROI_.getSelectedPoint()], false);
					else
					{
						// The selected point is no longer available in the image point list.
						// If this is the case, make sure we "de-select" the point and turn
						// off the Add Point button.
						imagePointsROI_.setSelectedPoint(-1);
						// Redraw the ROI so the cleared selection shows on the image.
						imagePointsROI_.highlightSelectedPoint(); // Causes it to be redrawn.
						addPointButton_.setEnabled(false);
					}

				}
				else
					addPointButton_.setEnabled(false);
			}
			else
				addPointButton_.setEnabled(false);
		}

		/**
		 * Appends the image point currently selected on the ROI as a new table row, then selects
		 * that row and passes the updated lists to the camera. It does nothing when no point is
		 * selected (index -1).
		 */
		private void handleAddPointButton()
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();
			
			// Add a row to the entered points table if point is selected on the image.
			if (currentSelectedImagePtIndex_ != -1)
			{
				// The flag stays raised while the row is added and selected from code, and is
				// lowered as soon as that is done.
				initializing_ = true;
				// Add a new row to the points list.  Use the image point as the
				// enteredPoint (x,y).  Use (0,0) as RW (x,y) until the user enters
				// the correct RW point.
				WTPointList list = imagePointsROI_.getPointListExtents();
				WTPoint addPoint = list.getList()[currentSelectedImagePtIndex_];
				// The new row goes at index getRowCount(), so it is appended. Its real-world value
				// is (0,0) until the user types one, and the ROI point index is stored with it.
				enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), addPoint, new WTPoint(0.0, 0.0), currentSelectedImagePtIndex_);
				// Scroll to the new point in the table.
				enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount()-1, enteredPointsTableModel_.getRowCount()-1);
				enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
				initializing_ = false;
				// The "Delete point (x)" button should only be enabled if at least one point is in
				// the list.
				deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

				camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
				camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
				
				// After an add, the button stays off until another point is selected on the image.
				addPointButton_.setEnabled(false);
				// The new row is the last one, so the reorder buttons are set for the last row.
				handleReorderButtonState(enteredPointsTableModel_.getRowCount()-1);
			}
		}

		// This method calls the moveDataUp or moveDataDown method on the data model of the
		// camera calibration entered points table.
		private void handlePointReorder(boolean moveUp)
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();

			// Move the point in the selected row up or down the list.
			int selectedRow = enteredPointsTable_.getSelectedRow();
			// The selection follows the moved row, up one or down one. Callers rely on
			// handleReorderButtonState having disabled the move that would go past either end of
			// the table.
			if (moveUp)
			{
				enteredPointsTableModel_.moveDataUp(selectedRow);
				enteredPointsTable_.setRowSelectionInterval(selectedRow-1, selectedRow-1);
			}
			else
			{
				enteredPointsTableModel_.moveDataDown(selectedRow);
				enteredPointsTable_.setRowSelectionInterval(selectedRow+1, selectedRow+1);
			}
			// Scroll the table if needed to make sure the selected row is visible.
			enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
			// Finally, update the point list in the camera.
			camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
			// Redraw the overlays so the point order on the image matches the table.
			displayROIs();
		}

		// This method sets the enable state of the point reorder buttons based on the
		// selected table row and the access level.
		private void handleReorderButtonState(int selectedRow)
		{
			// No row selected, or access level 0 or 1, turns off both reorder buttons whatever the
			// row position.
			if (selectedRow == -1 || accessLevel_ == 0 || accessLevel_ == 1)
			{
				moveUpButton_.setEnabled(false);
				moveDownButton_.setEnabled(false);
			}
			else if (selectedRow == 0)
			{
				moveUpButton_.setEnabled(false);
				moveDownButton_.setEnabled(true);
			}
			else if (selectedRow == enteredPointsTable_.getRowCount()-1)
			{
				moveDownButton_.setEnabled(false);
				moveUpButton_.setEnabled(true);
			}
			else
			{
				moveUpButton_.setEnabled(true);
				moveDownButton_.setEnabled(true);
			}
		}

        /**
         * Builds the pixel-size card, which holds a two-points panel and a manual units-per-pixel
         * panel. The radio buttons switch between them, and only one of the two panels is visible
         * at a time.
         */
        private void createPixelSizePanel()
        {
        	// Child panel.
			calibPixelSizePanel_ = new JPanel();
			calibPixelSizePanel_.setLayout(new VerticalFlowLayout(0));
			if (!ToolSetupSupport.useSystemFont())
	        	calibPixelSizePanel_.setPreferredSize(new Dimension(266, 178));
			else
				calibPixelSizePanel_.setPreferredSize(new Dimension(366, 250));

			calibPixelSizeSettingsPanel_ = new JPanel();
			calibPixelSizeSettingsPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			// borderPlainFont_ is set only when the system font is not in use. Otherwise it stays
			// unassigned, and the titled borders fall back to their default font.
			if (!ToolSetupSupport.useSystemFont())
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Camera_Setup_Two_Points_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0,0,0,0));
			calibPixelSizeSettingsPanel_.setBorder(border);
			if (!ToolSetupSupport.useSystemFont())
				calibPixelSizeSettingsPanel_.setPreferredSize(new Dimension(246, 175));
			else
				calibPixelSizeSettingsPanel_.setPreferredSize(new Dimension(366, 200));

			// Use GridBag layout for various controls to allow for location of items
			// to be lined up correctly when the window is resized.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			calibPixelSizeSettingsPanel_.add(gridPanel);

			calibManualSettingsPanel_ = new JPanel();
			calibManualSettingsPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Manual_Settings_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0,0,0,0));
			calibManualSettingsPanel_.setBorder(border);
			if (!ToolSetupSupport.useSystemFont())
				calibManualSettingsPanel_.setPreferredSize(new Dimension(246, 175));
			else
				calibManualSettingsPanel_.setPreferredSize(new Dimension(366, 200));
			
			JPanel optionsPanel = new JPanel();
			optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Negative insets pull the radio buttons closer to the neighbouring panels.
			optionsPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
			ButtonGroup optionsGroup = new ButtonGroup();
			calibPixelSettingsRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Two_Points"));
			calibPixelSettingsRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handlePixelSizeOption(); }
			});
			calibManualSettingsRB_ = new JRadioButton(Localizer.getString("Manual"));
			calibManualSettingsRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handlePixelSizeOption(); }
			});
			optionsGroup.add(calibPixelSettingsRB_);
			optionsGroup.add(calibManualSettingsRB_);
			// Two-points mode is the default, so the manual panel starts hidden (see below).
			calibPixelSettingsRB_.setSelected(true);
            optionsPanel.add(calibPixelSettingsRB_);
            optionsPanel.add(calibManualSettingsRB_);
            
			calibPixelSizePanel_.add(optionsPanel);
			calibPixelSizePanel_.add(calibPixelSizeSettingsPanel_);
			calibPixelSizePanel_.add(calibManualSettingsPanel_);
			calibManualSettingsPanel_.setVisible(false);

			JPanel gridManualPanel = new JPanel(new GridBagLayout());
			calibManualSettingsPanel_.add(gridManualPanel, BorderLayout.NORTH);
			unitsPPManLabel_ = new JLabel(Localizer.getString("Units_per_Pixel") + ":");
			unitsPPText_ = new JTextField();
			unitsPPText_.setToolTipText(Localizer.getString("Camera_Setup_Manual_UPP_TT"));
			unitsPPText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Both losing focus and pressing Enter apply the value, so an edit takes effect
			// whichever way the user leaves the field.
			unitsPPText_.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					handleUnitsPP();
				}
			});
			unitsPPText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handleUnitsPP(); }
			});
			
			// Create the label used to display the calibration error in manual mode.  It's
			// always set to "none".
			JLabel calibManualErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			// Manual mode has no computed calibration error, so this label stays at "None".
			calibErrorManualValue_ = new JLabel("None");
			calibErrorManualValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorManualValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
			
			gridManualPanel.add(unitsPPManLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,5,5), 0, 0));
			if (!ToolSetupSupport.useSystemFont())
				gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,8,5,67), 0, 0));
			else
				gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
			gridManualPanel.add(calibManualErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,5,5), 0, 0));
			gridManualPanel.add(calibErrorManualValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,8,5,5), 0, 0));

			targetLengthLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Target_Length") + ":");
			// The target length starts at 1.000000.
			targetLengthText_ = new JTextField("1.000000");
			targetLengthText_.setToolTipText(Localizer.getString("Camera_Setup_RW_Length_TT"));
			targetLengthText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// As with units per pixel, losing focus and pressing Enter both apply the length.
			targetLengthText_.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					handleRealWorldLength();
				}
			});
			targetLengthText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handleRealWorldLength(); }
			});

			// The pixel-line table always has exactly two rows, the two end points of the target
			// line, and both start at (0,0).
			pixelLineTableModel_ = new PixelLineTableModel();
			pixelLineTableModel_.setValueAt(0, new WTPoint(0.0, 0.0));
			pixelLineTableModel_.setValueAt(1, new WTPoint(0.0, 0.0));
			pixelLineTable_ = new JTable(pixelLineTableModel_);
			pixelLineTable_.setToolTipText(Localizer.getString("Camera_Setup_Line_Points_TT"));
			pixelLineTable_.setShowHorizontalLines(true);
			pixelLineTable_.setShowVerticalLines(true);
			pixelLineTable_.setRowSelectionAllowed(true);
			pixelLineTable_.getTableHeader().setReorderingAllowed(false);
			pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
			pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		    pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));
			pixelLineCellEditor_ = new PixelLineCellEditor(new JTextField());
			pixelLineTable_.setDefaultEditor(Object.class, pixelLineCellEditor_);
			// Row 0 can be selected here only because the two rows were filled in before the table
			// was created.
			pixelLineTable_.setRowSelectionInterval(0, 0);
			TableCellRenderer rend = pixelLineTable_.getTableHeader().getDefaultRenderer();
			// The header's default renderer is a JLabel, so the cast lets the header text be
			// centred.
			JLabel headerLabel = (JLabel)rend;
			headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			if (!ToolSetupSupport.useSystemFont())
			{
				pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
			}
			else
			{
				pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, pixelLineTable_.getFont().getSize()));
				// Taller rows fit the larger system font.
				pixelLineTable_.setRowHeight(22);
			}
			pixelLineScroll_ = new JScrollPane();
			pixelLineScroll_.getViewport().add(pixelLineTable_, null);
			pixelLineScroll_.getViewport().setAutoscrolls(true);
			// Now set the preferred widths of the columns; the first column is narrower.
			TableColumnModel colmodel = pixelLineTable_.getColumnModel();
			// Column 0 is narrower than the coordinate columns. The widths are 25 against 60 with
			// the fixed font, and 45 against 95 with the system font.
			for (int i=0; i<colmodel.getColumnCount(); i++)
			{
				if (i ==0)
				{
					if (!ToolSetupSupport.useSystemFont())
						colmodel.getColumn(i).setPreferredWidth(25);
					else
						colmodel.getColumn(i).setPreferredWidth(45);				
					
				}
				else if (!ToolSetupSupport.useSystemFont())
					colmodel.getColumn(i).setPreferredWidth(60);
				else
					colmodel.getColumn(i).setPreferredWidth(95);
			}

			// Create the label used to display the calibration error in two-points mode.
			calibErrorPixelSizeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			calibErrorPixelSizeValue_ = new JLabel("None");
			calibErrorPixelSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorPixelSizeValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
			
			// If we're not using the system font to display text, make sure the controls
			// have the right font and size.
	        if (!ToolSetupSupport.useSystemFont())
	        {
				unitsPPManLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				unitsPPText_.setFont(BaseSetupPanel.PLAIN_FONT);
				unitsPPText_.setPreferredSize(new Dimension(67, 20));
				calibPixelSettingsRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibManualSettingsRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				// The 3D look and feel gets a shorter scroll pane than the other look and feels.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				    pixelLineScroll_.setPreferredSize(new Dimension(149, 55));
				else
					pixelLineScroll_.setPreferredSize(new Dimension(149, 60));
				targetLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				targetLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorPixelSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorPixelSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibManualErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorManualValue_.setFont(BaseSetupPanel.PLAIN_FONT);

				targetLengthText_.setPreferredSize(new Dimension(62, 20));
	        }
	        else
	        {
				unitsPPText_.setPreferredSize(new Dimension(97, 20));
				
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				    pixelLineScroll_.setPreferredSize(new Dimension(219, 55));
				else
					pixelLineScroll_.setPreferredSize(new Dimension(250, 85));

				targetLengthText_.setPreferredSize(new Dimension(102, 20));
	        }

			// The real-world length of the calibration linear target entry control and label.
			gridPanel.add(targetLengthLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,5,5), 0, 0));
			gridPanel.add(targetLengthText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,5,5), 0, 0));

			// The pixel-line table.  This table allows the user to select the points
			// that define the target line's pixel-line.
			if (!ToolSetupSupport.useSystemFont())
		        gridPanel.add(pixelLineScroll_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,85), 0, 0));
			else
		        gridPanel.add(pixelLineScroll_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,35), 0, 0));

			// The "Calibration Error" label and value.
			gridPanel.add(calibErrorPixelSizeLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,2,0,5), 0, 0));
			gridPanel.add(calibErrorPixelSizeValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,2,0,5), 0, 0));
        }

    }
}
