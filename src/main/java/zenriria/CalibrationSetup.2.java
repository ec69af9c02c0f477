package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;
import common.RangeScrollBar;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.LineROI;
import roieditor.PolypointROI;
import vdcomm.WTCalibrationInfo;
import vdi.Runnable1;

public class CalibrationSetup extends BaseToolSetup {

    public class CalibrationDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
        private boolean displaySetupInitialized_ = false;

        public CalibrationDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // 156: calibration tool output type
            super.setToolOutput(CalibrationSetup.getToolOutput(ToolSetupSupport.createToolOutput(156)));

            // create ROI table for CalibrationDisplayPanel
            setSetupROIs(new Hashtable());
            // The negative insets pull the content outward, trimming space the surrounding setup
            // frame already provides.
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }


        public void enterPanel() {
            //  add the display for this tool; this be a table of labels, images, and display items
            displaySetupInitialized_ = false;
            // The flag is cleared just before the test, so the table is rebuilt on every entry
            // into the panel. Setting it true afterwards is what lets imageChanged refresh the
            // display from then on.
            if (displaySetupInitialized_ == false) {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        public void exitPanel() {
        }

        public void enterCardPanel() {
            // turn off all the ROIs when entering Caliobration Setup
            BaseImagePanel.PortROI portROI = null;
            // Every active port ROI is hidden so that only calibration-related overlays remain
            // visible while this card is shown.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);

            // create the display
            this.updatePortValues();
            this.updateROIs(setupPanel_.toolExecutionState_);
            checkDisplayUnits();
        }

        public void exitCardPanel() {

        }

        public void imageChanged(int toolExecutionState) {
            // Image updates are ignored until enterPanel has built the table at least once,
            // because there are no display items to refresh before that.
            if (displaySetupInitialized_) {
                this.updatePortValues();
                this.updateROIs(toolExecutionState);
                checkDisplayUnits();
            }
        }

        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }

        /**
         * With display units set to real world units (1), the "Target Real World Points" port ROI
         * is hidden after every refresh. Other ports keep the visibility set elsewhere.
         */
        private void checkDisplayUnits() {

            BaseDisplayPane.DisplayItem displayItem = null;
            BaseImagePanel.PortROI portROI = null;
            int i;
            for (i = 0; i < displayItems_.size(); i++) {
                displayItem = (BaseDisplayPane.DisplayItem) displayItems_.get(i);
                // The match is on the exact port name string, so renaming that port elsewhere
                // silently stops this hiding.
                if (displayItem.getPortName().equals("Target Real World Points")) {
                    // display units 1: real world units
                    if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 1) {
                        portROI = setupPanel_.imagePanel_.getPortROI(displayItem.getPortName());
                        portROI.setVisible(false);
                    }
                }
            }
        }
    }

    public class CalibratePanel extends JPanel implements iToolSetupCard {
        private boolean initializing_;
        private boolean initializingTarget_;
        Font borderPlainFont_;
        private JComboBox modeCombo_;
        private String[] modeComboItems_;

        // three calibration setup panels
        private CardLayout settingsCardlayout_;
        private JPanel settingsPanel_;
        private final String pixelSizeOnlyTag_ = "pixelSizeOnly";
        private final String targetTag_ = "target";
        private final String rwcTag_ = "RWC";
        private JPanel pixelSizeOnlyPanel_;
        private JPanel targetPanel_;
        private JPanel rwcPanel_;

        private JTabbedPane pixOnlyTabbedPane_;
        private JPanel twoPointsPanel_;


        // two line implementation
        private JTable pixelLineTable_;
        private JScrollPane pixelLineScroll_;
        private PixelLineTableModel pixelLineTableModel_;
        private PixelLineCellEditor pixelLineCellEditor_;
        private LineROI pixelLineROI_;
        private JLabel targetLengthLabel_;        // also two points
        private PatchableRealTextField targetLengthText_; // also two points

        private JPanel manualPanel_;
        private JLabel calibErrorPixelSizeLabel_;
        private JLabel calibErrorPixelSizeValue_;

        private JLabel unitsPPManLabel_;
        private PatchableRealTextField unitsPPText_;

        private JLabel calibErrorManualValue_;

        private JLabel targetPitchLabel_;
        private PatchableRealTextField targetPitchText_;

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

        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
        private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;

        private JLabel greyLevelThresholdLabel_;
        private PatchableAutoComboBox greyLevelThresholdCB_;
        private JLabel featureSizeRangeMinLabel_;
        private PatchableRealRangeFields areaRange_;
        private JLabel featureSizeRangeMaxLabel_;
        private double featureSizeRangeMinValue_;
        private double featureSizeRangeMaxValue_;
        private JRadioButton autodetectSizeRB_;
        private JRadioButton customSizeRB_;

        // for the threshold panel
        private RangeScrollBar fixedThresholdRangeScroll_;
        private JPanel fixedThresholdRangePanel_;
        private JPanel thresholdPanel_;
        private boolean rwPointsAppended_;

        // ROIs
        private PolypointROI imagePointsROI_;
        private PolypointROI generatedPointsROI_;
        private PolypointROI rwPointsROI_;

        // stuff for ENTERED POINTS table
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
        private int currentSelectedImagePtIndex_ = -1;

        // current calibration display panel
        private JButton calibButton_;
        private JButton setToDefaultsButton_;
        private JButton setToInputImageButton_;
        private JLabel lensDistortLabel_;
        private JLabel lensDistortDisplay_;
        private JLabel unitsPPCurrLabel_;
        private JLabel unitsPPDisplay_;
        private JLabel originLabel_;
        private JLabel originDisplay_;
        private JLabel perspectiveLabel_;
        private JLabel perspectiveDisplay_;
        private JLabel dxSxLabel_;
        private JLabel dxSxDisplay_;
        private JLabel calibModeLabel_;
        private JLabel calibModeDisplay_;
        private JLabel calibTimeLabel_;
        private JLabel calibTimeDisplay_;
        private JButton saveFileButton_;
        private JButton loadFileButton_;

        private final ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        public CalibratePanel(Runnable1 tool, CalibrateSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();

        }

        public void enterPanel() {

        }

        public void exitPanel() {
        }

        /**
         * initializing_ stays true for the whole entry sequence so that the tab change listener
         * does not push calibration modes while the stored inputs are being read back into the
         * controls.
         */
        public void enterCardPanel() {
            initializing_ = true;
            // Reset on each entry so that real world points are appended afresh for this session.
            rwPointsAppended_ = false;
            // turn off all the ROIs when entering Caliobration Setup
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            // The unit display button is shown only on calibration cards, which lets the user
            // switch between pixel and real world units.
            setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);

            // Order matters here. Raw pixel mode is set and old entered points and calibration
            // text are cleared before the tool inputs are read. Outputs are read only after the
            // inputs, so they are shown against the restored settings.
            setRawPixelMode(true);
            enteredPointsTableModel_.clearTable();
            updateCurrCalibDisplay(null);
            readToolInputs();
            readToolOutputs();
            updateCalibErrorDisplay(false);

            initializing_ = false;

        }

        /**
         * Pending cell edits are committed first, while the tables and ROIs still exist. Otherwise
         * a value typed but not confirmed would be lost when the ROIs are torn down below.
         */
        public void exitCardPanel() {
            // finish any edits still in progress in the tables
            if (enteredPointsTable_.isEditing())
                enteredPointsCellEditor_.fireEditingStopped();

            if (pixelLineTable_.isEditing())
                pixelLineCellEditor_.fireEditingStopped();

            // This undoes enterCardPanel: raw pixel mode is switched off and the active list ROI
            // is unlocked and released, so other setup cards get a normal image panel.
            setRawPixelMode(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);

            updateGeneratedPointsROI(false);
            updateROIs(false);
        }

        public void imageChanged(int toolExecutionState) {
            this.readToolOutputs();
        }

        /**
         * Each editable field writes to the tool directly, so every one of them must be pointed at
         * the new instance. A field left out would keep editing the old tool.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            targetLengthText_.setToolInstance(toolInstance);
            unitsPPText_.setToolInstance(toolInstance);
            targetPitchText_.setToolInstance(toolInstance);
            greyLevelThresholdCB_.setToolInstance(toolInstance);
            areaRange_.setToolInstance(toolInstance);
            featurePointTypeCombo_.setToolInstance(toolInstance);
        }

        private void createPanels() {
            // Building the tabbed pane fires change events, because adding the first tab selects
            // it. The flag keeps those events from setting a calibration mode during construction.
            initializing_ = true;
            JPanel calibPanel = createCalibratePanel();
            add(calibPanel);
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
            initializing_ = false;
        }

        private JPanel createCalibratePanel() {
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(0));

            JPanel upperPanel = createUpperPanel();
            JPanel lowerPanel = createLowerPanel();

            calibPanel.add(upperPanel);
            calibPanel.add(lowerPanel);

            return calibPanel;
        }

        private JPanel createUpperPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));

            JLabel modeLabel = new JLabel(Localizer.getString("Calib_Setup_Calib_Mode_Label") + ":");
            modeCombo_ = new JComboBox();

            modeCombo_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Mode_TT"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Target"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_RWC"));

            // combo box strings
            modeComboItems_ = new String[3];
            modeComboItems_[0] = Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only");
            modeComboItems_[1] = Localizer.getString("Calib_Setup_Calib_Target");
            modeComboItems_[2] = Localizer.getString("Calib_Setup_Calib_RWC");

            // add listener for changes to mode from combo box only
            modeCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Each combo index shows its settings card and picks a calibration mode
                    // number. Pixel size only maps to 5 (two points tab) or 4 (manual tab), target
                    // maps to 0, 1 or 2 (hex, grid or checkerboard), and RWC maps to 3. The tabbed
                    // pane listener and the pattern radios must use the same numbers.
                    switch (modeCombo_.getSelectedIndex()) {
                        case 0: // pixel size only
                            settingsCardlayout_.show(settingsPanel_, pixelSizeOnlyTag_);

                            if (pixOnlyTabbedPane_.getSelectedIndex() == 0) {                // two points mode
                                setCalibrationMode(5);
                            } else {                                    // manual mode
                                setCalibrationMode(4);
                            }
                            break;
                        case 1: // target
                            settingsCardlayout_.show(settingsPanel_, targetTag_);
                            if (hexRadio_.isSelected())
                                setCalibrationMode(0);
                            else if (gridRadio_.isSelected())
                                setCalibrationMode(1);
                            else if (checkerboardRadio_.isSelected())
                                setCalibrationMode(2);
                            else {
                                // no pattern selected yet: default to hex
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        setCalibrationMode(0);
                                        hexRadio_.doClick();
                                    }
                                });
                            }
                            break;
                        case 2: // RWC
                            settingsCardlayout_.show(settingsPanel_, rwcTag_);
                            setCalibrationMode(3);
                            break;
                    }
                    // ROIs and the calibration display are refreshed after every mode change,
                    // including when the mode is unchanged.
                    updateROIs(true);

                    // refresh the current calibration display for the new mode
                    WTCalibrationInfo calibInfo = fetchCalibInfo();
                    updateCurrCalibDisplay(calibInfo);

                }
            });
            // The custom plain font is smaller, so the combo is sized down to match. With the
            // system font a larger box is used.
            if (!ToolSetupSupport.useSystemFont()) {
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                modeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                modeCombo_.setPreferredSize(new Dimension(145, 20));
            } else {
                modeCombo_.setPreferredSize(new Dimension(195, 25));
            }

            calibPanel.add(modeLabel);
            calibPanel.add(modeCombo_);

            return calibPanel;

        }

        private JPanel createLowerPanel() {
            JPanel calibPanel = new JPanel(new GridBagLayout());

            JPanel settingsPanel = createSettingsPanel();
            JPanel calibValuePanel = createCalibValuePanel();

            // A vertical weight of 1.0 with NORTH anchoring keeps both columns pinned to the top
            // when the panel is taller than its contents.
            calibPanel.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            calibPanel.add(calibValuePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            return calibPanel;

        }


        private JPanel createSettingsPanel() {

            settingsPanel_ = new JPanel();

            pixelSizeOnlyPanel_ = createPixelSizeOnlyPanel();
            targetPanel_ = createTargetPanel();
            rwcPanel_ = createRWCPanel();

            // add to a card layout

            settingsCardlayout_ = new CardLayout();
            // The first card added (pixel size only) is the one shown until the mode combo selects
            // another.
            settingsPanel_.setLayout(settingsCardlayout_);
            settingsPanel_.add(pixelSizeOnlyPanel_, pixelSizeOnlyTag_);
            settingsPanel_.add(targetPanel_, targetTag_);
            settingsPanel_.add(rwcPanel_, rwcTag_);


            return settingsPanel_;
        }

        private JPanel createPixelSizeOnlyPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            // TwoPoints vs Manual tabbed pane and its panels
            pixOnlyTabbedPane_ = new JTabbedPane();
            pixOnlyTabbedPane_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Tab changes made while the panel is being built or re-entered are ignored.
                    // Only user switches change the mode: tab 0 (two points) gives 5, and the
                    // manual tab gives 4.
                    if (initializing_ == false) {
                        if (pixOnlyTabbedPane_.getSelectedIndex() == 0) {            // twoPoints
                            setCalibrationMode(5);
                        } else {
                            setCalibrationMode(4);
                        }

                        updateROIs(true);
                    }
                }
            });

            // panels

            twoPointsPanel_ = createTwoPointsPanel();
            manualPanel_ = createManualPanel();

            // The tab order defines the indices tested in the listeners. Two points must stay at
            // index 0.
            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Two_Points"), twoPointsPanel_);
            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Manual"), manualPanel_);

            if (!ToolSetupSupport.useSystemFont())
                pixOnlyTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);

            calibPanel.add(pixOnlyTabbedPane_);

            return calibPanel;
        }
    }
}
