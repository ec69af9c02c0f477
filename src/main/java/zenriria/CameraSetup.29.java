/*
 * Builds the calibration card of the camera setup tool: a column of read-only label and value
 * pairs describing the camera's current calibration, plus radio buttons that switch between a
 * pixel-size calibration and a manually entered units-per-pixel value. createRightPanel creates
 * the buttons and value labels, and updateCurrCalibDisplay later fills those same labels from a
 * WTCalibrationInfo, so the panel must be built before any display update. handlePixelSizeOption
 * swaps which settings panel is visible, seeds the manual entry from scaleFactor_, writes the
 * matching calibration mode to camera_ and then redraws the ROIs. The shared state is the camera_
 * field of the outer tool and the label fields held by the inner panel.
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTOrigin;
import vdm.WTDateAndTime;

/**
 * The camera setup tool window.
 */
public class CameraSetup extends BaseToolSetup
{
    /**
     * Camera whose calibration mode handlePixelSizeOption sets to 5 or 4 as the user flips between
     * the two calibration options.
     */
    Camera camera_;


    /**
     * Setup card for camera calibration; it is both a tool setup card and a NotificationListener.
     * Its label fields are created in createRightPanel and rewritten in place by
     * updateCurrCalibDisplay, so calling the update before the panel is built would act on null
     * labels.
     */
    public class CalibPanel extends JPanel
                         implements iToolSetupCard, NotificationListener
    {
        /**
         * Set to the bold setup font only when the system font is not in use; otherwise it stays
         * null, and a titled border given a null font falls back to the look-and-feel's default
         * title font.
         */
        private Font borderPlainFont_;
        private JButton calibButton_;
        private JButton loadImageButton_;
        private JPanel calibPixelSizeSettingsPanel_;
        private JPanel calibManualSettingsPanel_;
        private JRadioButton calibPixelSettingsRB_;
        private JRadioButton calibManualSettingsRB_;
        private JLabel lensDistortLabel_;
        private JLabel lensDistortDisplay_;
        private JLabel unitsPPCurrLabel_;
        private JLabel unitsPPDisplay_;
        private JLabel originLabel_;
        private JLabel originDisplay_;
        /**
         * Current scale factor; it is copied into enteredUnitsPP_ and into the text field whenever
         * the manual option becomes selected.
         */
        private double scaleFactor_;
        private JLabel perspectiveLabel_;
        private JLabel perspectiveDisplay_;
        private JLabel dxSxLabel_;
        private JLabel dxSxDisplay_;
        private JLabel calibModeLabel_;
        private JLabel calibModeDisplay_;
        private JLabel calibTimeLabel_;
        private JLabel calibTimeDisplay_;
        private JTextField unitsPPText_;
        /**
         * Units-per-pixel value for manual mode, seeded from scaleFactor_ by
         * handlePixelSizeOption.
         */
        private double enteredUnitsPP_;


        /**
         * Runs when the calibration option changes. The pixel-size panel and the manual panel are
         * shown as exact opposites, the manual value is seeded, the camera mode is set, and the
         * ROIs are redrawn to match the new mode.
         */
        private void handlePixelSizeOption()
        {
            // Both visibilities are driven by the pixel-size button alone, so exactly one of the
            // two settings panels is shown at any time.
            calibPixelSizeSettingsPanel_.setVisible(calibPixelSettingsRB_.isSelected());
            calibManualSettingsPanel_.setVisible(!calibPixelSettingsRB_.isSelected());
            // If switching to "Manual" mode auto-populate
            // the "Manual" settings with the current scale factor.
            if (calibManualSettingsRB_.isSelected())
            {
                // Seeding the entered value from the current scale means switching to manual
                // starts from the calibration in effect rather than from a stale entry; the format
                // pattern asks for six decimal places.
                enteredUnitsPP_ = scaleFactor_;
                unitsPPText_.setText(BaseSetupPanel.formatReal(
                        enteredUnitsPP_, "###0.000000"));
            }
            // Pixel-size maps to mode 5 and manual to mode 4; updateCurrCalibDisplay shows these
            // same codes with the "Calib_Setup_Two_Points" and "Calib_Setup_Manual" texts.
            if (calibPixelSettingsRB_.isSelected())
                camera_.setCalibrationMode(5);
            else
                camera_.setCalibrationMode(4);
            // Reset the ROIs to reflect the current calibration mode.
            displayROIs();
        }


        /**
         * Creates and returns the panel found on the right side
         * of the Camera Setup tool.
         */
        private JPanel createRightPanel()
        {
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)rightPanel.getLayout()).
                    setAlignment(0);
            // Negative insets shrink the panel's margins below zero, letting its content sit
            // closer to the panel edges.
            rightPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
            // A fixed preferred size is only applied with the custom fonts; with the system font
            // the layout is left to size the panel from its content.
            if (! ToolSetupSupport.useSystemFont())
                rightPanel.setPreferredSize(new Dimension(169, 428));

            // The Load Image and Calibrate buttons.
            loadImageButton_ = new JButton(Localizer.getString("Load_Image_Button_Label"));
            loadImageButton_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Load_Image_TT"));
            loadImageButton_.setMargin(new Insets(1, 1, 1, 1));
            // Button clicks are routed straight to handleLoadImage and handleCalibrate; the
            // listeners hold no state of their own.
            loadImageButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    handleLoadImage();
                }
            });
            calibButton_ = new JButton(Localizer.getString("Calibrate"));
            calibButton_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calibrate_Button_TT"));
            calibButton_.setMargin(new Insets(1, 1, 1, 1));
            calibButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    handleCalibrate();
                }
            });
            // Calibrate is placed on the west edge and Load Image on the east, with a top gap
            // separating the pair from what sits above.
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(17, 0, 5, 0));
            buttonPanel.add(loadImageButton_, BorderLayout.EAST);
            buttonPanel.add(calibButton_, BorderLayout.WEST);

            // The right panel holds the Current Calibration panel.
            JPanel calibInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if (! ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            // The titled etched border carries the "Current_Calibration" heading; the inner empty
            // border with negative top and left insets pulls the grid up and left inside that
            // frame.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Current_Calibration"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 5));
                calibInfoPanel.setBorder(border);
            if (! ToolSetupSupport.useSystemFont())
                calibInfoPanel.setPreferredSize(new Dimension(185, 193));
            // Four-column grid in which each row holds a label on the left and its value on the
            // right. Rows 0, 1, 3 and 4 split the columns two and two, row 2 gives its label three
            // columns and its value one, and rows 5 and 6 give the label one column so the longer
            // mode and time texts get three.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            calibInfoPanel.add(gridPanel);
            lensDistortLabel_ = new JLabel(
                    Localizer.getString("Lens_Distortion")+":");
            lensDistortDisplay_ = new JLabel(
                    Localizer.getString("Disabled"));
            lensDistortDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Lens_Distortion_TT"));
            lensDistortDisplay_.setForeground(Color.blue);
            lensDistortDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            unitsPPCurrLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Scale_Pixel_Size")+":");
            // Placeholder text shown until updateCurrCalibDisplay writes the real units-per-pixel
            // value.
            unitsPPDisplay_ = new JLabel("1.00000");
            unitsPPDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_UPP_TT"));
            unitsPPDisplay_.setForeground(Color.blue);
            unitsPPDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            perspectiveLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Perspective")+":");
            perspectiveDisplay_ = new JLabel(
                    Localizer.getString("Disabled"));
            perspectiveDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Perspective_TT"));
            perspectiveDisplay_.setForeground(Color.blue);
            perspectiveDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            dxSxLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness")+":");
            dxSxDisplay_ = new JLabel(
                    Localizer.getString("Right_Handed"));
            dxSxDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Dx_Sx_Handedness_Tooltip"));
            dxSxDisplay_.setForeground(Color.blue);
            dxSxDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            originLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_RW_Origin")+":");
            // Origin starts blank; it only shows "Enabled" or "Disabled" after the first display
            // update.
            originDisplay_ = new JLabel("");
            originDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_RW_Origin_Enabled_TT"));
            originDisplay_.setForeground(Color.blue);
            originDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            calibModeLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Mode")+":");
            calibModeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibModeDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Mode_TT"));
            calibModeDisplay_.setForeground(Color.blue);
            calibModeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            calibTimeLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Time")+":");
            calibTimeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibTimeDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Time_TT"));
            calibTimeDisplay_.setForeground(Color.blue);
            calibTimeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            // Two sizing schemes: with the custom fonts every label and button gets the plain font
            // and small fixed sizes, while the system-font branch uses taller 22-pixel value cells
            // and widens the button margins from the 1-pixel margins set earlier.
            if (! ToolSetupSupport.useSystemFont())
            {
                lensDistortLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPCurrLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                originLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadImageButton_.setPreferredSize(new Dimension(75, 20));
                calibButton_.setPreferredSize(new Dimension(75, 20));
                lensDistortDisplay_.setPreferredSize(new Dimension(40, 18));
                unitsPPDisplay_.setPreferredSize(new Dimension(60, 18));
                originDisplay_.setPreferredSize(new Dimension(40, 18));
                perspectiveDisplay_.setPreferredSize(new Dimension(40, 18));
                dxSxDisplay_.setPreferredSize(new Dimension(60, 18));
                calibModeDisplay_.setPreferredSize(new Dimension(100, 18));
                calibTimeDisplay_.setPreferredSize(new Dimension(120, 18));
            }
            else
            {
                lensDistortDisplay_.setPreferredSize(new Dimension(100, 22));
                unitsPPDisplay_.setPreferredSize(new Dimension(100, 22));
                originDisplay_.setPreferredSize(new Dimension(100, 22));
                perspectiveDisplay_.setPreferredSize(new Dimension(100, 22));
                dxSxDisplay_.setPreferredSize(new Dimension(100, 22));
                calibModeDisplay_.setPreferredSize(new Dimension(150, 22));
                calibTimeDisplay_.setPreferredSize(new Dimension(180, 22));
                calibButton_.setMargin(new Insets(5, 5, 5, 5));
                loadImageButton_.setMargin(new Insets(5, 5, 5, 5));
            }
            gridPanel.add(lensDistortLabel_, new GridBagConstraints(0, 0, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            gridPanel.add(lensDistortDisplay_, new GridBagConstraints(2, 0, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(unitsPPCurrLabel_, new GridBagConstraints(0, 1, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            // The negative left inset lets the units-per-pixel value reach back into the label's
            // columns so a long number still fits on one row; the handedness value at row 4 does
            // the same with a smaller overlap.
            gridPanel.add(unitsPPDisplay_, new GridBagConstraints(2, 1, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -20, 0, 0), 0, 0));
            gridPanel.add(perspectiveLabel_, new GridBagConstraints(0, 2, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(perspectiveDisplay_, new GridBagConstraints(3, 2, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(originLabel_, new GridBagConstraints(0, 3, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(originDisplay_, new GridBagConstraints(2, 3, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(dxSxLabel_, new GridBagConstraints(0, 4, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(dxSxDisplay_, new GridBagConstraints(2, 4, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -15, 0, 0), 0, 0));
            gridPanel.add(calibModeLabel_, new GridBagConstraints(0, 5, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibModeDisplay_, new GridBagConstraints(1, 5, 3, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(calibTimeLabel_, new GridBagConstraints(0, 6, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibTimeDisplay_, new GridBagConstraints(1, 6, 3, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            rightPanel.add(calibInfoPanel);
            return rightPanel;
        }


        /**
         * Writes every value label from the given calibration, or blanks them all when it is null.
         * The homography array must hold at least nine entries, and both the timestamp and the
         * calibration object must be non-null on the filled path.
         */
        private void updateCurrCalibDisplay(WTCalibrationInfo calibInfo)
        {
            if (calibInfo != null)
            {
                if (calibInfo.isLensDistortionCorrected())
                    lensDistortDisplay_.setText(
                            Localizer.getString("Enabled"));
                else
                    lensDistortDisplay_.setText(
                            Localizer.getString("Disabled"));
                unitsPPDisplay_.setText(BaseSetupPanel.formatReal(
                        calibInfo.getUnitsPerPixel(), "###0.000000"));
                // Perspective counts as disabled only when the nine entries equal the 3x3 identity
                // exactly, in row-major order; {1,0,0, 0,1,0, 0,0,1} gives "Disabled", while a
                // single change such as H[2] = 0.5 gives "Enabled". No tolerance applies here, so
                // a value like 1.0000001 on the diagonal already reads as enabled.
                double H[] = calibInfo.getIdealToRWCHomography();
                if (H[0] == 1.0 && H[1] == 0.0 && H[2] == 0.0 &&
                        H[3] == 0.0 && H [4] == 1.0 && H[5] == 0.0 &&
                        H[6] == 0.0 && H [7] == 0.0 && H[8] == 1.0)
                    perspectiveDisplay_.setText(
                        Localizer.getString("Disabled"));
                else
                    perspectiveDisplay_.setText(
                        Localizer.getString("Enabled"));
                // The origin counts as disabled when x, y and angle are all strictly within 0.1 of
                // zero; x = 0.05, y = -0.02, angle = 0 gives "Disabled", but x = 0.1 fails the
                // strict test and gives "Enabled". A null origin also falls through to "Enabled".
                double tolerance = 0.1;
                WTOrigin origin = calibInfo.getPixelToRealWorld();
                if (origin != null &&
                        Math.abs(origin.getPoint().getX()) < tolerance &&
                        Math.abs(origin.getPoint().getY()) < tolerance &&
                        Math.abs(origin.getAngle()) < tolerance)
                    originDisplay_.setText(Localizer.getString("Disabled"));
                else
                    originDisplay_.setText(Localizer.getString("Enabled"));
                // A reflected real-world Y axis is shown as right-handed and an unreflected one as
                // left-handed.
                dxSxDisplay_.setText(Localizer.getString(
                        calibInfo.getRealWorldYReflected() ?
                        "Right_Handed" : "Left_Handed"));
                // Codes 0 to 5 map to localized mode names; any other code leaves the mode label
                // empty rather than showing a number.
                int mode = calibInfo.getCalibrationMode();
                String modeText = "";
                switch (mode) {
                case 0:
                    modeText = Localizer.getString("Circles_Hexagon");
                    break;
                case 1:
                    modeText = Localizer.getString("Circles_Grid");
                    break;
                case 2:
                    modeText = Localizer.getString("Checkerboard");
                    break;
                case 3:
                    modeText = Localizer.getString("Real_World_Coordinates");
                    break;
                case 4:
                    modeText = Localizer.getString("Calib_Setup_Manual");
                    break;
                case 5:
                    modeText = Localizer.getString("Calib_Setup_Two_Points");
                    break;
                default:
                    break;
                }
                calibModeDisplay_.setText(modeText);
                // The calibration time stamp is interpreted as GMT.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM, DateFormat.MEDIUM, Localizer.getLocale());
                WTDateAndTime dateTime = calibInfo.getTimeStamp();
                // A zero-offset zone makes the calendar treat the stored fields as GMT before they
                // are turned into an instant.
                SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
                Calendar calendar = Calendar.getInstance(tz, Localizer.getLocale());
                // A year of 0 marks a calibration with no timestamp, which is shown as an empty
                // label rather than formatted.
                if (dateTime.year != 0)
                {
                    calendar.set(dateTime.year, dateTime.month, dateTime.monthDay,
                            dateTime.hour, dateTime.minute, dateTime.second);
                    calibTimeDisplay_.setText(dateFormat.format(calendar.getTime()));
                }
                else
                    calibTimeDisplay_.setText("");
            }
            else
            {
            	// With no calibration, all seven value labels are cleared so values from an
            	// earlier calibration do not stay on screen.
            	unitsPPDisplay_.setText("");
            	originDisplay_.setText("");
            	lensDistortDisplay_.setText("");
            	perspectiveDisplay_.setText("");
            	dxSxDisplay_.setText("");
            	calibModeDisplay_.setText("");
            	calibTimeDisplay_.setText("");
            }
        }

    }
}
