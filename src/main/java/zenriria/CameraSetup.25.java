package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup
{
    Camera camera_;

    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
        boolean initializing_;

        private Font borderPlainFont_;

        JTabbedPane calibTabbedPane_;
        JPanel calibFromTargetPanel_;
        private JPanel calibFromPointsPanel_;
        private JPanel calibPixelSizePanel_;

        //display of loaded calibration info
        private double scaleFactor_;//pixel size

        //fields for calibration based on entered pixel/real world units
        private JTextField unitsPPText_;
        private double enteredUnitsPP_;
        private JTable enteredPointsTable_;
        private EnteredPointsTableModel enteredPointsTableModel_;
        private EnteredPointsCellEditor enteredPointsCellEditor_;
        private JButton deleteEnteredPointButton_;

        //fields for calibration based on PixelLine
        private JTable pixelLineTable_;
        private PixelLineCellEditor pixelLineCellEditor_;

        /**
         * The tab panels must exist before createCalibTabbedPane adds them as tabs, and the target
         * panel must already be assigned to calibFromTargetPanel_.
         */
        private void createPanels()
        {
            createPixelSizePanel();
            calibFromTargetPanel_ = createFromTargetPanel();
            createFromPointsPanel();

            createCalibTabbedPane();
            JPanel lowerPanel = createLowerPanel();
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) outerSection.getLayout()).setAlignment(0);
            ((VerticalFlowLayout) outerSection.getLayout()).setVgap(1);
            // Negative insets pull the content outward to trim the default spacing around the
            // lower panel.
            outerSection.setBorder(new EmptyBorder(-2, -5, -2, -5));
            // The font is read before outerSection is added to this panel, so it is the panel's
            // own default font.
            borderPlainFont_ = outerSection.getFont();
            outerSection.add(lowerPanel);

            add(outerSection);
            setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }

        private void createCalibTabbedPane()
        {
            calibTabbedPane_ = new JTabbedPane();
            if (!ToolSetupSupport.useSystemFont()) calibTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);
            //create tabs in right order
            calibTabbedPane_.add(Localizer.getString("Calibrate_Pixel_Size_Only"), calibPixelSizePanel_);
            calibTabbedPane_.add(Localizer.getString("Camera_Setup_Calibrate_From_Target"), calibFromTargetPanel_);
            calibTabbedPane_.add(Localizer.getString("Camera_Setup_Calibrate_Real_World_Units"), calibFromPointsPanel_);
            // Every branch does nothing while initializing_ is set, so tab selections made during
            // setup leave the camera calibration and ROI display untouched.
            calibTabbedPane_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    ErrorTypeHolder eh = new ErrorTypeHolder();
                    switch (calibTabbedPane_.getSelectedIndex())
                    {
                        case 0:
                            if (!initializing_)
                            {
                                // An open edit in the points table is committed before the tab
                                // switch, so a half-typed value is not lost when that table is
                                // hidden.
                                if (enteredPointsTable_.isEditing())
                                    enteredPointsCellEditor_.fireEditingStopped();

                                displayROIs();
                                clearShapeListROI();
                                clearShapeListRWCROI();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                // Switching to the pixel size tab resets the entered
                                // units-per-pixel to the scale factor of the loaded calibration,
                                // discarding any earlier unsaved entry.
                                enteredUnitsPP_ = scaleFactor_;
                                unitsPPText_.setText(BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000"));
                                handlePixelSizeOption();
                            }
                            break;

                        case 1:
                            if (!initializing_)
                            {
                                if (enteredPointsTable_.isEditing())
                                    enteredPointsCellEditor_.fireEditingStopped();

                                // Both tables are committed here, because this tab can be reached
                                // from either of the other two.
                                if (pixelLineTable_.isEditing())
                                    pixelLineCellEditor_.fireEditingStopped();

                                // Only the shape list ROI stays visible on the target tab; the
                                // plain ROIs and the real-world ROI shapes are cleared.
                                clearROIs();
                                clearShapeListRWCROI();
                                displayShapeListROI();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                handlePatternSelection();
                            }
                            break;

                        case 2:
                            if (!initializing_)
                            {
                                if (pixelLineTable_.isEditing())
                                    pixelLineCellEditor_.fireEditingStopped();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                // Delete is enabled only when at least one entered point exists,
                                // so it is never offered on an empty table.
                                deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
                                displayROIs();
                                clearShapeListROI();
                                displayShapeListRWCROI();

                                // Only this tab sets a calibration mode directly; the other two
                                // tabs leave that to their option handlers.
                                camera_.setCalibrationMode(3);
                            }
                            break;
                    }
                }
            });
            // Runs after the listener is attached, so if the selection changes it fires
            // stateChanged; any real work there is skipped only while initializing_ is set.
            calibTabbedPane_.setSelectedIndex(0);
            // The preferred size depends on the font choice, with the larger size used for the
            // system font.
            if (!ToolSetupSupport.useSystemFont()) calibTabbedPane_.setPreferredSize(new Dimension(272, 430));
            else calibTabbedPane_.setPreferredSize(new Dimension(399, 560));
        }

        private JPanel createLowerPanel()
        {
            JPanel lowerPanel = new JPanel();
            ((FlowLayout) lowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            ((FlowLayout) lowerPanel.getLayout()).setHgap(0);
            lowerPanel.setBorder(new EmptyBorder(-4, 0, -5, 0));
            JPanel rightPanel = createRightPanel();
            lowerPanel.add(rightPanel);

            return lowerPanel;
        }
    }
}
