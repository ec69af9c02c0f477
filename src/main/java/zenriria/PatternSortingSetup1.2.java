package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import framework.PropertyReference;
import java.awt.Color;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTString;
import vdm.ErrorTypeHolder;

/**
 * User interface to set up the Pattern Sorting vision tool.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener  { 
    private SortingTrainPanel trainPanel_;

    private SortingDatabasePanel databasePanel_;

    private SortingPassFailPanel passFailPanel_;

    private BaseImagePanel patternImagePanel_;

    /**
     * Allows access to the file system of the vision device
     */
    private FileManager fileManager_;
    /**
     * true if the tool is running on the local host
     */
    protected boolean isLocalPDMTool_;

    /**
     * Progress bar used in Training.
     */
    protected JProgressBar trainProgressBar_;
    /**
     * Progress bar used in Adding Patterns to the database.
     */
    protected JProgressBar addProgressBar_;
    /**
     * Progress bar used in Loading patterns from the database.
     */
    protected JProgressBar loadProgressBar_;
    /**
     * Progress bar for Updating the attributes in the database.
     */
    protected JProgressBar updateProgressBar_;

    String defaultDatabaseRootDirectory_;
    
    private JButton floatButton_;
    
    private boolean floatingViewer_;
    
    private boolean cancelledUpgrade_;
    
    boolean colorImageDisplayed_;

	/**
	 * When the pattern viewer is floated and closed this method is called to show the
	 * viewer back in the database panel.
	 */
	@Override
	public void floatableClosing() {
		// Cleared first so the rest of the panel sees the viewer as docked while the pushpin icon
		// and tooltip are restored.
		floatingViewer_ = false;
        ImageIcon icon = new ImageIcon(this.getClass().getResource("images/pushpin.png"));
        floatButton_.setIcon(icon);
        floatButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Float_Patterns_TT"));
        // The floating message panel is removed before the viewer is added back, so the holder
        // shows exactly one of the two.
        databasePanel_.patternViewerHolderPanel_.remove(databasePanel_.floatingViewerMsgPanel_);
        databasePanel_.patternViewerHolderPanel_.add(databasePanel_.patternsFloatablePanel_);
        databasePanel_.validate();
        databasePanel_.repaint();
	}

	public class PatternSortingSetupPanel extends BaseSetupPanel {
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

        String trainButtonLabel_ = "Pattern_Sorting_Setup_TrainRB_Label";

        String databaseButtonLabel_ = "Pattern_Sorting_Setup_DatabaseRB_Label";

        String passFailButtonLabel_ = "Pattern_Sorting_Setup_SearchRB_Label";

        boolean initFindROI_ = false;

        JPanel normalSetupPanel_;

        AddImages addImagesThread_;

        UpdatePatterns updatePatternsThread_;

        /**
         * Maps a port name to its associated ROI color.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * Display results panel
         */
        SortingDisplayPanel displayPanel_;

        Boolean usePassFailColors_ = false;

        boolean decisionPromptDisplayed_;

        /**
         * Constructor, this constructor performs setup operations common to those
         * each tool setup has.
         *
         * @param       tool the tool being set up
         * @param       setupNotifier used to get the results fired back to the
         *              results panel.
         */
        public PatternSortingSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            String ipAddr = toolInstance_.getVisionDevice().getIPAddress();
            isLocalPDMTool_ = ConsoleUtils.getInstance().isIPAddressOnHost(ipAddr);

            // Get the file manager UDT
            ErrorTypeHolder eth = new ErrorTypeHolder();
            fileManager_ = toolInstance_.getVisionDevice().getVisionDeviceManager().getFileManager(eth);
            if (ErrorChecker.isError(eth)) {
                // A failed lookup leaves fileManager_ null instead of a partly valid object, so
                // every use must check for null.
                fileManager_ = null;
            }

            createPanels();

            // All progress bars run from 0 to 100 and start at 0. Only the add and update bars
            // paint their percentage text.
            trainProgressBar_ = new JProgressBar(0, 100);
            trainProgressBar_.setValue(0);
            addProgressBar_ = new JProgressBar(0, 100);
            addProgressBar_.setValue(0);
            addProgressBar_.setStringPainted(true);
            loadProgressBar_ = new JProgressBar(0, 100);
            loadProgressBar_.setValue(0);
            updateProgressBar_ = new JProgressBar(0, 100);
            updateProgressBar_.setValue(0);
            updateProgressBar_.setStringPainted(true);
        }

        /**
         * Sets the display defaults and reads the default database root directory.
         */
        @Override
        public void toolCreated() {
            super.toolCreated();

            displayPanel_.setDefaults(toolInstance_);

            try {
                // Get the default database root directory from the tool property.
                PropertyReference propRef = toolInstance_.getProperty("Default Database Root Directory");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();

                    // The port value to get the database root directory is a VTString.
                    VTString vtString = (VTString)port.getValue();

                    // Remove any trailing "\" character
                    if (vtString.get().endsWith("\\")) {
                        // Strips exactly one trailing backslash, so "C:\db\" becomes "C:\db" while
                        // "C:\db\\" still ends with one backslash. An empty string is kept as is.
                        // The same trimming is repeated in enterPanel and setToolInstance, and the
                        // three copies must stay in step.
                        defaultDatabaseRootDirectory_ = vtString.get().substring(0, vtString.get().length() - 1);
                    } else {
                        defaultDatabaseRootDirectory_ = vtString.get();
                    }
                }
            } catch (Exception e) {
                // Any failure here, including a failed cast of the port or its value, only shows a
                // dialog. defaultDatabaseRootDirectory_ then keeps its previous value, which may
                // be null; enterPanel retries when it is null.
                JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Override super class enter panel
         */
        @Override
        public void enterPanel() {
            super.enterPanel();

            // If there is no path to the database root directory then go get it from the tool property.
            if (defaultDatabaseRootDirectory_ == null) {
                try {
                    // Get the default database root directory from the tool property.
                    PropertyReference propRef = toolInstance_.getProperty("Default Database Root Directory");
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();

                        // The port value to get the database root directory is a VTString.
                        VTString vtString = (VTString)port.getValue();

                        // Remove any trailing "\" character
                        if (vtString.get().endsWith("\\")) {
                            defaultDatabaseRootDirectory_ = vtString.get().substring(0, vtString.get().length() - 1);
                        } else {
                            defaultDatabaseRootDirectory_ = vtString.get();
                        }
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            }

            cardPanel_.enterPanel();

            // Update database status
        	trainPanel_.updateDatabaseLinkStatus();
        	databasePanel_.updateDatabaseLinkStatus();

            showImageValues();
            boolean imageOK = isValidImageInPort();
            if (!imageOK) {
                // The ROIs are refreshed even without a valid image, so overlays from an earlier
                // image are recomputed before the radio buttons are disabled.
                setupPanel_.imagePanel_.updateROIs();
                // Disable the setup radio buttons
                enableRadioButtons(false);

                // Fall back to the general setup card
                cardPanel_.doClick(generalRadioButtonLabel_);
            } else {
                // Enable the setup radio buttons
                enableRadioButtons(true);
            }
 
            initializeAdvancedTrain();
            
            // This flag is reset on every entry, before checkForValidDatabase(true) runs, so each
            // visit to the panel starts without a cancelled upgrade.
            cancelledUpgrade_ = false;

            ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(true);
        }

        /**
         * Override super class exit panel
         */
        @Override
        public void exitPanel() {
            super.exitPanel();
            // The active ROI is unlocked before it is cleared, so the ROI editor is left with no
            // locked selection when the panel is exited.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);

            cardPanel_.exitPanel();

            // Notification id 4 is fired after the card panel has exited. What the id means
            // depends on the SetupNotifier receiver.
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * If the image changes then you need to update the panel so the
         * bitmasks get reset.
         *
         * @param toolExecutionState at the time this is called
         */
        @Override
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            // The color check controls are disabled and cleared on every image change. They are
            // enabled again below only when a valid image is present and colorImageDisplayed_ is
            // set.
            passFailPanel_.enableColorCheck_.setEnabled(false);
            passFailPanel_.enableColorMatchFilter_.setEnabled(false);
            passFailPanel_.minColorMatchValue_.setEnabled(false);
            passFailPanel_.enableColorCheck_.setSelected(false);
            passFailPanel_.enableColorMatchFilter_.setSelected(false);
            passFailPanel_.minColorMatchActual_.setText("");

            boolean imageOK = isValidImageInPort();
            if (imageOK) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                    // The wtImage null check is made twice on purpose. The second block enables
                    // the cards and ROIs only when a real image exists.
                    if (wtImage != null) {
                        imagePanel_.updateImage(wtImage);
                    }

                    if (wtImage != null) {
                        cardPanel_.enablePanel(trainButtonLabel_, true);
                        cardPanel_.enablePanel(databaseButtonLabel_, true);
                        cardPanel_.enablePanel(passFailButtonLabel_, true);
                        if (colorImageDisplayed_) {
                        	passFailPanel_.enableColorCheck_.refresh();
                        	passFailPanel_.enableColorMatchFilter_.refresh();
                        	passFailPanel_.enableColorCheck_.setEnabled(true);
                        	// The match filter is enabled only when the color check is selected
                        	// and the filter is not patched. The minimum value is enabled only
                        	// when the filter is selected and the value is not patched.
                        	passFailPanel_.enableColorMatchFilter_.setEnabled(passFailPanel_.enableColorCheck_.isSelected() && !passFailPanel_.enableColorMatchFilter_.isPatched());
                        	passFailPanel_.minColorMatchValue_.setEnabled(passFailPanel_.enableColorMatchFilter_.isSelected() && !passFailPanel_.minColorMatchValue_.isPatched());
                        	if (!passFailPanel_.enableColorCheck_.isSelected()) {
                        		passFailPanel_.enableColorMatchFilter_.setSelected(false);
                        	}
                        }
                        imagePanel_.updateROIs();
                    }
                } catch (Exception e) {}

                cardPanel_.imageChanged(toolExecutionState);
            } else {
                cardPanel_.enablePanel(trainButtonLabel_, false);
                // Without a valid image, the database card stays enabled so the database can still
                // be managed. Train and Pass/Fail need an image and are turned off, and the
                // general card is shown.
                cardPanel_.enablePanel(databaseButtonLabel_, true);
                cardPanel_.enablePanel(passFailButtonLabel_, false);

                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
        }

        /**
         * Sets the tool for this panel.
         *
         * @param newTool new tool instance
         */
        @Override
        protected void setToolInstance(Runnable1 newTool) {
            super.setToolInstance(newTool);

            try {
                // Get the default database root directory from the tool property.
                PropertyReference propRef = toolInstance_.getProperty("Default Database Root Directory");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();

                    // The port value to get the database root directory is a VTString.
                    VTString vtString = (VTString)port.getValue();

                    // Remove any trailing "\" character
                    if (vtString.get().endsWith("\\")) {
                        defaultDatabaseRootDirectory_ = vtString.get().substring(0, vtString.get().length() - 1);
                    } else {
                        defaultDatabaseRootDirectory_ = vtString.get();
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }

            // The sub-panels are given the new tool only after the root directory has been read
            // from that tool.
            patternImagePanel_.setToolInstance(newTool);

            cardPanel_.setToolInstance(newTool);

            // Whether the tool is local and which file manager to use are worked out again for the
            // new tool's vision device. fileManager_ is null when the lookup reports an error, so
            // callers must test it for null.
            String ipAddr = toolInstance_.getVisionDevice().getIPAddress();
            isLocalPDMTool_ = ConsoleUtils.getInstance().isIPAddressOnHost(ipAddr);

            // Get the file manager UDT
            ErrorTypeHolder eth = new ErrorTypeHolder();
            fileManager_ = toolInstance_.getVisionDevice().getVisionDeviceManager().getFileManager(eth);
            if (ErrorChecker.isError(eth)) {
                fileManager_ = null;
            }
        }

        /**
         * Shows the image of the input image port in the image panel.
         */
        @Override
        protected void showImageValues() {
            try {
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null) {
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                    if (wtImage != null) {
                        imagePanel_.updateImage(wtImage);
                    }
                }
            } catch (IllegalArgumentException iae) {
                return;
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Checks whether the tool origin port holds a value other than the default.
         *
         * @return false if at default no origin
         */
        public boolean showToolOriginValue() {
            boolean showToolOrigin = false;
            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                    // The origin counts as set when X, Y or the angle is nonzero. An origin at
                    // (0,0) with angle 0 is treated as having no origin. This uses exact
                    // comparison with 0.
                    if ((wtOrigin.getPoint().getX() != 0) ||
                        (wtOrigin.getPoint().getY() != 0) ||
                        (wtOrigin.getAngle() != 0)) {
                        showToolOrigin = true;
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }

            return showToolOrigin;
        }

        /**
        * We might get a notification from the patch table that the database patch was deleted,
        * in which case the database is unloaded.
        *
        * @param portName of the patched input port to be deleted from the patch table.
        */
        @Override
        public void portPatchDeleted(String portName) {
            // Only the "Pattern Database" port unloads the database. Removing a patch on any other
            // port is ignored.
            if (portName.equals("Pattern Database")) {
                unloadDatabase();
            }
        }

        /**
         * Registers the ROI ports shown on the image panel.
         */
        private void createROIs() {
            BaseImagePanel.PortROI portROI;

            //tool origin
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);

            //display point list
            imagePanel_.addROIPortName("Output Display Points", false, Color.BLUE);

            //matched points
            imagePanel_.addROIPortName("Output Matched Points", false, DISPLAY_VALUE_ROI_PASS_COLOR);

            //primary train list
            imagePanel_.addROIPortName("Train Shape List", true, Color.CYAN);
            setupROIs_.put("Train Shape List", Color.CYAN);
            // getPortROI may return null, so the tooltip is set only when the ROI exists.
            portROI = imagePanel_.getPortROI("Train Shape List");
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Primary_Train_ROI_TT"));
            }

            //search ROI
            imagePanel_.addROIPortName("Find Shape List", true, Color.ORANGE);
            setupROIs_.put("Find Shape List", Color.ORANGE);
            portROI = imagePanel_.getPortROI("Find Shape List");
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Search_ROI_Tooltip"));
            }

            //bounding box
            imagePanel_.addROIPortName("Output Bounding Box List", false, DISPLAY_VALUE_ROI_PASS_COLOR);
            // The map color here is Color.GREEN, while the image panel is registered with
            // DISPLAY_VALUE_ROI_PASS_COLOR. The two are set separately and differ unless that
            // constant equals green.
            setupROIs_.put("Output Bounding Box List", Color.GREEN);

            //fail bounding box
            imagePanel_.addROIPortName("Failing Output Bounding Box List", false, Color.RED);
            setupROIs_.put("Failing Output Bounding Box List", Color.RED);

            //best origins
            imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
            setupROIs_.put("Output Best Origin Relative To RWC", Color.YELLOW);

        }

        /**
         * Shows the setup card with the given ordinal.
         *
         * @param panelOrdinal ordinal id of this panel
         */
        void setSetupOrdinal(int panelOrdinal) {
            // The ordinal selects a card through cardPanel_. Its valid range is set by the card
            // panel.
            cardPanel_.setTopCard(panelOrdinal);
        }
        int getSetupOrdinal() {
        	return cardPanel_.getSelectedOrdinal();
        }

    }
}
