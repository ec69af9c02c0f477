/*
 * Builds the Swing panel for entering calibration point pairs and shows their calibration and
 * reprojection error figures. createRWCPanel stacks four sections vertically inside a titled
 * border: a row with Generate Points, a feature point type combo and Add Point; a table of entered
 * points seeded with five zero-valued pairs; Append, Delete and up/down reorder buttons; and a
 * grid of error labels with an indicator light. Selecting a single table row highlights the
 * matching point in one of three PolypointROI overlays. Which overlay is used depends on which one
 * is visible and on the ROI editor's display units. Every button and the combo pass their action
 * to a handler method on the panel.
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
import javax.swing.JLabel;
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
import roieditor.PolypointROI;
import vdcomm.WTPoint;

/**
 * Outer setup class whose inner CalibratePanel builds the calibration card; the panel reads
 * toolInstance_ and setupPanel_ from this enclosing instance.
 */
public class CalibrationSetup extends BaseToolSetup {

    /**
     * Pairs an image-space point with its real-world point and a cached position in an ROI point
     * list. The setters call setX/setY on the WTPoint objects already held here rather than
     * replacing them, so any other holder of those same objects sees the edit.
     */
    private class EnteredPointItem {

        WTPoint imagePoint_;
        WTPoint rwPoint_;
        /**
         * Index into the current ROI's point list, tried first when a table row is selected; -1,
         * or a value that no longer matches, makes the selection code search the list by value
         * instead.
         */
        int pointIndex_;

        public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex) {
            this.imagePoint_ = imagePoint;
            this.rwPoint_ = rwPoint;
            this.pointIndex_ = pointIndex;
        }

        public WTPoint getImagePoint() {
            return imagePoint_;
        }

        public WTPoint getRWPoint() {
            return rwPoint_;
        }

        public int getImagePointIndex() {
            return pointIndex_;
        }

        public void setImageX(double x) {
            imagePoint_.setX(x);
        }

        public void setImageY(double y) {
            imagePoint_.setY(y);
        }

        public void setRWX(double x) {
            rwPoint_.setX(x);
        }

        public void setRWY(double y) {
            rwPoint_.setY(y);
        }
    }

    /**
     * Calibration setup card; its fields are assigned in createRWCPanel, so that method must run
     * before anything reads them.
     */
    public class CalibratePanel extends JPanel implements iToolSetupCard {

        /**
         * While true, the table's selection override skips ROI highlighting and reorder-button
         * updates, though JTable's own selection handling still runs.
         */
        private boolean initializing_;

        /**
         * Assigned only when the system font is not in use; otherwise it stays null and the titled
         * border falls back to its default title font.
         */
        Font borderPlainFont_;

        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
        private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;

        /**
         * Candidate overlays for mirroring table selection: the image-points ROI wins if visible,
         * then the generated-points ROI, and rwPointsROI_ overrides both whenever the editor's
         * display units are 0.
         */
        private PolypointROI imagePointsROI_;
        private PolypointROI generatedPointsROI_;
        private PolypointROI rwPointsROI_;

        private JTable enteredPointsTable_;
        private JScrollPane enteredPointsScroll_;
        private EnteredPointsTableModel enteredPointsTableModel_;
        private EnteredPointsCellEditor enteredPointsCellEditor_;
        private JPanel fromPointsPanel_;

        private JButton appendEnteredPointButton_;
        private JButton deleteEnteredPointButton_;

        private JButton moveUpButton_;
        private JButton moveDownButton_;
        private ImageIcon upArrow_;
        private ImageIcon downArrow_;
        private JLabel reorderLabel_;

        private JButton generatePointsButton_;
        private JButton addPointButton_;

        private PatchableAutoComboBox featurePointTypeCombo_;

        /**
         * Builds the nesting calibPanel > titled settingsPanel > fromPointsPanel_, which holds
         * labelPanel, the table's scroll pane, buttonPanel and errorPanel in that order. The
         * negative EmptyBorder insets used throughout pull children outward to cancel part of the
         * gaps the flow layouts add, which tightens the layout.
         */
        private JPanel createRWCPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // With custom fonts the border title is bold; with the system font the field stays
            // null and Swing's default title font is used.
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }

            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                    Localizer.getString("Camera_Setup_Calib_RW_Point_Label"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont_, Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));
            settingsPanel.setBorder(border);

            // Left-aligned vertical stack; a vertical gap of 0 keeps the four sections flush
            // against each other.
            fromPointsPanel_ = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            settingsPanel.add(fromPointsPanel_);
            ((VerticalFlowLayout) fromPointsPanel_.getLayout()).setVgap(0);
            fromPointsPanel_.setBorder(new EmptyBorder(0, -2, -5, -2));

            // One-row grid: the Generate Points button, the combo and the Add Point button sit in
            // columns 0 to 2. Each is anchored WEST with no fill and has a 5-pixel bottom inset,
            // and only the combo gets 7 pixels on each side to separate it from the buttons.
            JPanel labelPanel = new JPanel(new GridBagLayout());
            labelPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            //   Column = 0
            generatePointsButton_ = new JButton(Localizer.getString("Camera_Setup_Generate_Points_Button"));
            generatePointsButton_.setToolTipText(Localizer.getString("Camera_Setup_Generate_Points_TT"));
            generatePointsButton_.setMargin(new Insets(1, 3, 1, 3));
            generatePointsButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleGeneratePointsButton();
                        }
                    });

            //   Column = 1
            featurePointTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Feature Point Type");
            featurePointTypeCombo_.setToolTipText(Localizer.getString("Camera_Setup_Detection_Mode"));
            featurePointTypeCombo_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleFeaturePointTypeCombo();
                        }
                    });

            //   Column = 2
            addPointButton_ = new JButton(Localizer.getString("Camera_Setup_Add_Point_Button"));
            addPointButton_.setToolTipText(Localizer.getString("Camera_Setup_Add_Point_Button_TT"));
            addPointButton_.setMargin(new Insets(1, 3, 1, 3));
            addPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleAddPointButton();
                        }
                    });

            labelPanel.add(generatePointsButton_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0),
                    0, 0));

            labelPanel.add(featurePointTypeCombo_, new GridBagConstraints(1, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 7, 5, 7),
                    0, 0));

            labelPanel.add(addPointButton_, new GridBagConstraints(2, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0),
                    0, 0));

            // The model must exist before the JTable, which is constructed around it below.
            enteredPointsTableModel_ = new EnteredPointsTableModel();

            // Seeds indices 0 through 4, each with its own fresh zero image and real-world points,
            // so editing one row's point never changes another row. The later
            // setRowSelectionInterval(0, 0) relies on these rows existing.
            for (int i = 0; i < 5; i++) {
                enteredPointsTableModel_.setValueAt(i, new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0));
            }

            // Overrides valueChanged so that each settled selection change is mirrored onto an ROI
            // overlay. Changes are ignored while initializing_ is set or while the selection is
            // still adjusting, as during a drag, so the work happens once per change.
            enteredPointsTable_ = new JTable(enteredPointsTableModel_) {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!initializing_ && !e.getValueIsAdjusting()) {
                        PolypointROI currROIList = null;

                        if (imagePointsROI_ != null && imagePointsROI_.isVisible()) {
                            currROIList = imagePointsROI_;
                        } else if (generatedPointsROI_ != null && generatedPointsROI_.isVisible()) {
                            currROIList = generatedPointsROI_;
                        }

                        // If we are viewing rw units, select on the RW
                        // points ROI
                        if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                            currROIList = rwPointsROI_;
                        }


                        // Only a single selected row is mirrored. With zero rows or two or more
                        // rows selected, selectedRow stays -1, which skips highlighting but is
                        // still passed to handleReorderButtonState.
                        int[] selectedRows = enteredPointsTable_.getSelectedRows();
                        int selectedRow = -1;

                        if (selectedRows.length == 1) {
                            selectedRow = selectedRows[0];
                        }

                        // The row must fall inside both the ROI's point count and the table's row
                        // count. For example, row 4 with only 3 ROI points skips highlighting
                        // entirely.
                        if (currROIList != null && selectedRow >= 0 && selectedRow < currROIList.getPointListExtents().length()
                                && selectedRow < enteredPointsTableModel_.getRowCount()) {
                            currROIList.hide();

                            EnteredPointItem item = enteredPointsTableModel_.getValueAt(selectedRow);
                            WTPoint tablePt = item.getImagePoint();

                            // In real-world display units, the ROI point is compared against the
                            // row's real-world point instead of its image point.
                            if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                                tablePt = item.getRWPoint();
                            }

                            // First we try to see if the image point index stored in
                            // the item is valid and is the actual image point.
                            // If not, then we manually search the ROI points array
                            if (item.getImagePointIndex() == -1
                                    || currROIList.getPointListExtents().getList().length <= item.getImagePointIndex()
                                    || !tablePt.equals(currROIList.getPointListExtents().getList()[item.getImagePointIndex()])) {
                                // The condition above checks the list length before indexing, so a
                                // stale index past the end falls through to this search instead of
                                // throwing. For example, a stored index of 3 against a 2-point
                                // list triggers the search. If no point is equal, roiIndex stays
                                // -1 and setSelectedPoint receives -1.
                                int roiIndex = -1;
                                WTPoint[] imagePoints = currROIList.getPointListExtents().getList();

                                for (int i = 0; i < imagePoints.length; i++) {
                                    // The comparison point depends only on the display units, so
                                    // each iteration picks the same point; the search returns the
                                    // first equal ROI point.
                                    WTPoint itemPoint = item.getImagePoint();
                                    if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                                        itemPoint = item.getRWPoint();
                                    }

                                    if (imagePoints[i].equals(itemPoint)) {
                                        roiIndex = i;
                                        break;
                                    }
                                }

                                currROIList.setSelectedPoint(roiIndex);
                                currROIList.highlightSelectedPoint();
                            } else {
                                // Fast path: the cached index still points at an equal point, so
                                // no search is needed.
                                currROIList.setSelectedPoint(item.getImagePointIndex());
                                currROIList.highlightSelectedPoint();
                            }

                            currROIList.setSelected(false);

                            currROIList.show();
                        }

                        // Runs for every settled selection change that is not suppressed,
                        // including multi-row selections, which pass -1.
                        handleReorderButtonState(selectedRow);
                    }

                    // Always called, even while initializing_ is set, so JTable keeps its own
                    // selection handling.
                    super.valueChanged(e);
                }
            };

            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_Entered_Points_TT"));
            enteredPointsTable_.setShowHorizontalLines(true);
            enteredPointsTable_.setShowVerticalLines(true);
            enteredPointsTable_.setRowSelectionAllowed(true);
            enteredPointsTable_.getTableHeader().setReorderingAllowed(false);
            // One renderer and, further down, one editor are registered for Object.class, so every
            // column that reports Object uses them.
            enteredPointsTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            enteredPointsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // The header's default renderer is cast to JLabel so that all column titles can be
            // centred.
            TableCellRenderer rend = enteredPointsTable_.getTableHeader().getDefaultRenderer();
            JLabel headerLabel = (JLabel) rend;
            headerLabel.setHorizontalAlignment(SwingConstants.CENTER);

            // Two sizing modes run through this method. Custom fonts use a compact 9-point header,
            // column widths of 25 and 51, and a 248x108 scroll pane. The system font uses a header
            // sized to the table font, 22-pixel rows, widths of 40 and 79, and a 340x147 scroll
            // pane.
            if (!ToolSetupSupport.useSystemFont()) {
                enteredPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
            } else {
                enteredPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD,
                        enteredPointsTable_.getFont().getSize()));
                enteredPointsTable_.setRowHeight(22);
            }


            // A single cell editor backed by one JTextField is shared by every Object-typed
            // column.
            enteredPointsCellEditor_ = new EnteredPointsCellEditor(new JTextField());
            enteredPointsTable_.setDefaultEditor(Object.class, enteredPointsCellEditor_);
            // Selects the first seeded row, which fires valueChanged; multi-row selection is
            // enabled only afterwards.
            enteredPointsTable_.setRowSelectionInterval(0, 0);
            enteredPointsTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            TableColumnModel enteredColModel = enteredPointsTable_.getColumnModel();
            // Column 0 gets the narrow width and every other column the wider one. With
            // AUTO_RESIZE_OFF these widths are kept, and the scroll pane scrolls horizontally if
            // they exceed its viewport.
            for (int i = 0; i < enteredColModel.getColumnCount(); i++) {
                if (i == 0) {
                    if (!ToolSetupSupport.useSystemFont()) {
                        enteredColModel.getColumn(i).setPreferredWidth(25);
                    } else {
                        enteredColModel.getColumn(i).setPreferredWidth(40);
                    }
                } else {
                    if (!ToolSetupSupport.useSystemFont()) {
                        enteredColModel.getColumn(i).setPreferredWidth(51);
                    } else {
                        enteredColModel.getColumn(i).setPreferredWidth(79);
                    }
                }
            }

            enteredPointsScroll_ = new JScrollPane();

            enteredPointsScroll_.getViewport().add(enteredPointsTable_, null);
            enteredPointsScroll_.getViewport().setAutoscrolls(true);

            if (!ToolSetupSupport.useSystemFont()) {
                enteredPointsScroll_.setPreferredSize(new Dimension(248, 108));
            } else {
                enteredPointsScroll_.setPreferredSize(new Dimension(340, 147));
            }

            appendEnteredPointButton_ = new JButton(Localizer.getString("Append"));
            appendEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Append_TT"));
            appendEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            appendEnteredPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleAppendEnteredPoint();
                        }
                    });

            deleteEnteredPointButton_ = new JButton(Localizer.getString("Delete"));
            deleteEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Delete_TT"));
            deleteEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            deleteEnteredPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleDeleteEnteredPoint();
                        }
                    });

            // Error grid: row 0 holds the calibration error label and a value spanning columns 1
            // to 3. Rows 1 and 2 hold reprojection labels spanning columns 0 to 1, with their
            // values in column 2. The indicator light sits in column 3 across rows 1 and 2, beside
            // both reprojection values.
            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);

            errorPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));


            errorPointsIndicatorLight_ = new IndicatorLight();
            calibErrorPointsLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            // The three value labels start as "None", in the display-value colour, until other
            // code sets them.
            calibErrorPointsValue_ = new JLabel("None");
            calibErrorPointsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorPointsValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));


            JLabel avReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojPointsErrorValue_ = new JLabel("None");
            avReprojPointsErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            avReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));

            JLabel maxReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojPointsErrorValue_ = new JLabel("None");
            maxReprojPointsErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            maxReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));


            errorGridPanel.add(calibErrorPointsLabel_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(calibErrorPointsValue_, new GridBagConstraints(1, 0, 3, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(avReprojPointsErrorLabel, new GridBagConstraints(0, 1, 2, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(avReprojPointsErrorValue_, new GridBagConstraints(2, 1, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(maxReprojPointsErrorLabel, new GridBagConstraints(0, 2, 2, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));
            errorGridPanel.add(maxReprojPointsErrorValue_, new GridBagConstraints(2, 2, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));

            errorGridPanel.add(errorPointsIndicatorLight_, new GridBagConstraints(3, 1, 1, 2,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(-3, -5, 0, 0));

            reorderLabel_ = new JLabel(Localizer.getString("Reorder_Label") + ":");


            // Both arrow images load relative to the CameraSetup class and are scaled to 20x20 so
            // that they fit inside the 24x24 reorder buttons.
            ImageIcon icon = new ImageIcon(CameraSetup.class.getResource("images/up_arrow.gif"));
            upArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
            icon = new ImageIcon(CameraSetup.class.getResource("images/down_arrow.gif"));
            downArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));

            moveUpButton_ = new JButton();
            moveUpButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Up_Button_TT"));
            moveUpButton_.setIcon(upArrow_);
            moveUpButton_.setPreferredSize(new Dimension(24, 24));
            moveUpButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // true moves the selection up and false moves it down; both buttons
                            // share handlePointReorder.
                            handlePointReorder(true);
                        }
                    });

            moveDownButton_ = new JButton();
            moveDownButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Down_Button_TT"));
            moveDownButton_.setIcon(downArrow_);
            moveDownButton_.setPreferredSize(new Dimension(24, 24));
            moveDownButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handlePointReorder(false);
                        }
                    });


            buttonPanel.add(appendEnteredPointButton_);
            buttonPanel.add(deleteEnteredPointButton_);
            // A 33-pixel strut separates the Append and Delete buttons from the reorder label and
            // arrows.
            buttonPanel.add(Box.createHorizontalStrut(33));

            buttonPanel.add(reorderLabel_);
            buttonPanel.add(moveUpButton_);
            buttonPanel.add(moveDownButton_);


            // Set fonts to the components
            if (!ToolSetupSupport.useSystemFont()) {
                calibErrorPointsLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPointsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojPointsErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojPointsErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojPointsErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojPointsErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                appendEnteredPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                deleteEnteredPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                reorderLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                generatePointsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                featurePointTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                addPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);

                // Set preferred sizes
                appendEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
                deleteEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
                generatePointsButton_.setPreferredSize(new Dimension(83, 20));
                featurePointTypeCombo_.setPreferredSize(new Dimension(65, 20));
                addPointButton_.setPreferredSize(new Dimension(83, 20));
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(53,
                        avReprojPointsErrorValue_.getPreferredSize().height));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(53,
                        maxReprojPointsErrorValue_.getPreferredSize().height));
            } else {
                // In system-font mode the buttons get wider margins instead of fixed sizes, and
                // the value labels and combo get larger fixed widths (83 and 85).
                appendEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));
                deleteEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));

                // Set preferred sizes
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
                featurePointTypeCombo_.setPreferredSize(new Dimension(85, 20));
            }

            // Replaces the tooltip set on the table earlier, so this key is the one users see.
            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_RW_Entered_Points_TT"));

            // The order of these adds is the top-to-bottom order of the sections in the vertical
            // layout.
            fromPointsPanel_.add(labelPanel);
            fromPointsPanel_.add(enteredPointsScroll_);
            fromPointsPanel_.add(buttonPanel);
            fromPointsPanel_.add(errorPanel);
            WTPoint[] rwPoints = new WTPoint[3];
            for (int i=0; i<3; i++) {
                rwPoints[i] = new WTPoint(0.0, 0.0);
            }

            // calibPanel uses FlowLayout, which ignores the BorderLayout.CENTER constraint, so
            // settingsPanel is simply placed left-aligned.
            calibPanel.add(settingsPanel, BorderLayout.CENTER);

            return calibPanel;
        }
    }

}

// vim: nu et ts=4 tw=0 ai:
