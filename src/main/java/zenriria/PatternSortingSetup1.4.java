/*
 * Builds the interactive setup screens for a pattern sorting tool: the outer class holds the train
 * and database panels, the modal wait dialogs and their progress bars, and inner card panels share
 * them. The inner setup panel builds each wait dialog on request with a label, a progress bar and
 * usually a Cancel button. It also reads the tool's "Error Status" port to decide which cards and
 * controls are enabled. The general card shows only the origin ROI, and the display card refreshes
 * its table on entry and its port values and ROIs when the image changes. The train, upgrade,
 * add-images and update wait displays all store their dialog in a shared field, except the upgrade
 * display, which uses its own field, so a hide call closes whichever dialog is stored there.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import framework.PropertyReference;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

/**
 * This class implements the interactive setup UI.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    /**
     * Read directly by checkForValidDatabase, which enables or disables controls on this panel and
     * the database panel, so both must be set before that check runs.
     */
    private SortingTrainPanel trainPanel_;
    private SortingDatabasePanel databasePanel_;

	/**
	 * Holds the current train, add-images, update or load wait dialog; each show call replaces it,
	 * and the hide branches dispose it and set it to null, except the load display, which only
	 * hides it.
	 */
	protected JDialog waitDialog_;
	/**
	 * True only while the add-images dialog is being built, so a hide request arriving in that
	 * window does not dispose a half-built dialog.
	 */
	boolean displayingWaitDialog_;

    /**
     * Kept apart from waitDialog_ so an upgrade wait dialog can be opened and closed without
     * touching the other wait dialogs.
     */
    protected JDialog waitUpgradeDialog_;

	// progress bars for waiting displays
	protected JProgressBar trainProgressBar_;
	/**
	 * Not created in this code; each wait dialog adds one of these bars, and a Swing component has
	 * a single parent, so adding a bar to a new dialog takes it out of the previous one.
	 */
	protected JProgressBar addProgressBar_;
	protected JProgressBar loadProgressBar_;
	protected JProgressBar updateProgressBar_;

	// ***** Advanced Dialog members
    protected AdvancedTrainDialog advancedTrainDialog_;

    public class PatternSortingSetupPanel extends BaseSetupPanel
    {
		// button names for each card
		String trainButtonLabel_    = "Pattern_Sorting_Setup_TrainRB_Label";
		String databaseButtonLabel_ = "Pattern_Sorting_Setup_DatabaseRB_Label";
		String passFailButtonLabel_ = "Pattern_Sorting_Setup_SearchRB_Label";

		// threads allowing adding images and updating the pattern database to be interrupted
		AddImages addImagesThread_;
		/**
		 * The add and update wait dialogs' Cancel buttons call into these threads, and both calls
		 * are skipped while the matching field is null.
		 */
		UpdatePatterns updatePatternsThread_;

		/**
		 * Creates the advanced dialog once and reuses it afterwards, offsetting it by half the
		 * size difference: a 800x600 frame and 400x300 dialog give location (200,150).
		 */
		void handleAdvancedButton(int selectedModeIndex)
		{
			if (advancedTrainDialog_ == null)
			{
				advancedTrainDialog_ = new AdvancedTrainDialog(getFrame());
			}
			Dimension dlgSize = advancedTrainDialog_.getPreferredSize();
			Dimension frmSize = PatternSortingSetup1.this.getFrame().getSize();
			advancedTrainDialog_.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
			// Turns the mode index into the dialog's zero-based index; only -1 is clamped, so 3
			// gives 2, while both 1 and 0 give 0.
			int selectedIndex = selectedModeIndex - 1;
			if (selectedIndex == -1)
				selectedIndex = 0;
			advancedTrainDialog_.initialize(selectedIndex);
			advancedTrainDialog_.setVisible(true);
		}

		private void initializeAdvancedTrain()
		{
		}

		/**
		 * With wait true, builds a fresh modal dialog and overwrites waitDialog_; with wait false,
		 * hides, disposes and clears whatever waitDialog_ holds.
		 */
		private void showTrainWaitDisplay(boolean wait, String msg)
		{
			if (wait == true)
			{
				// create training wait dialog showing the given message
				waitDialog_ = new JDialog(getFrame(), true);

				// A raised bevel outside with 5 pixels of empty padding inside; the other wait
				// dialogs use the same frame.
				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);
				JLabel waitDialogLabel = new JLabel(msg, JLabel.CENTER);
				JButton cancelButton     = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Cancel_Train"));
				JPanel buttonPanel		 = new JPanel();
				buttonPanel.add( cancelButton);
				cancelButton.setPreferredSize(new Dimension(80,20));
				cancelButton.setMargin(new Insets(5,5,5,5));
				cancelButton.addActionListener(new ActionListener() 
					{
					@Override
					public void actionPerformed(ActionEvent e) {
							// cancelTrain runs before the dispose, so training is asked to stop
							// before the dialog goes away.
							cancelTrain();
							// close the dialog
							if (waitDialog_ != null)
								waitDialog_.dispose();
					}
				});

				dialogPanel.add(waitDialogLabel);
				dialogPanel.add(trainProgressBar_);
				dialogPanel.add(buttonPanel);
				
				waitDialog_.getContentPane().add(dialogPanel);
				waitDialog_.setResizable(false);
				// With no title bar, this dialog closes only through its Cancel button or a call
				// with wait false.
				waitDialog_.setUndecorated(true);
				waitDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);

				// Because the dialog is modal, this call blocks the calling thread until the
				// dialog is hidden or disposed.
				waitDialog_.setVisible(true);

				// force dialog redraw
				Graphics g = waitDialog_.getGraphics();
				// getGraphics returns null when the dialog is not displayable, so the paint call
				// is skipped in that case.
				if (g != null)
				{
					waitDialog_.paint(g);
				}
			}

			else
			{
				if (waitDialog_ != null)
				{
					waitDialog_.setVisible(false);
					waitDialog_.dispose();
					waitDialog_ = null;
				}
			}
		}

		/**
		 * Same layout as the training dialog but stored in waitUpgradeDialog_, and its Cancel
		 * button also calls cancelTrain.
		 */
		private void showUpgradeWaitDisplay(boolean wait, String msg)
		{
			if (wait == true)
			{
				// create database upgrade wait dialog showing the given message
				waitUpgradeDialog_ = new JDialog(getFrame(), true);

				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);
				JLabel waitDialogLabel = new JLabel(msg, JLabel.CENTER);
				JButton cancelButton     = new JButton(Localizer.getString("Cancel"));
				JPanel buttonPanel		 = new JPanel();
				buttonPanel.add(cancelButton);
				cancelButton.setPreferredSize(new Dimension(80,20));
				cancelButton.setMargin(new Insets(5,5,5,5));
				cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelTrain();
                        // close the dialog
                        if (waitUpgradeDialog_ != null)
                            waitUpgradeDialog_.dispose();
                    }
                });

				dialogPanel.add(waitDialogLabel);
				// Reuses the training progress bar rather than a dedicated one.
				dialogPanel.add(trainProgressBar_);
				dialogPanel.add(buttonPanel);

				waitUpgradeDialog_.getContentPane().add(dialogPanel);
				waitUpgradeDialog_.setResizable(false);
				waitUpgradeDialog_.setUndecorated(true);
				waitUpgradeDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitUpgradeDialog_.pack();
				waitUpgradeDialog_.setLocationRelativeTo(this);

				waitUpgradeDialog_.setVisible(true);

				// force dialog redraw
				Graphics g = waitUpgradeDialog_.getGraphics();
				if (g != null)
				{
					waitUpgradeDialog_.paint(g);
				}
			}

			else
			{
				if (waitUpgradeDialog_ != null)
				{
					waitUpgradeDialog_.setVisible(false);
					waitUpgradeDialog_.dispose();
					waitUpgradeDialog_ = null;
				}
			}
		}

		/**
		 * Builds the add-images dialog; the only one of these displays that uses
		 * displayingWaitDialog_ to guard its hide branch.
		 */
		private void showAddImagesWaitDisplay(boolean wait, int numImages)
		{
			if (wait == true)
			{
				// create wait dialog shown while images are added
				displayingWaitDialog_ = true;
				waitDialog_ = new JDialog(getFrame(), true);

				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);

				// The count sits between two localized prompts, so 12 images gives "<prompt1> 12
				// <prompt2>".
				String msg = Localizer.getString("Pattern_Sorting_Adding_Images_Prompt1") + " " +
                            new Integer(numImages).toString() + " " + Localizer.getString("Pattern_Sorting_Adding_Images_Prompt2");
				JLabel waitDialogLabel = new JLabel(msg, JLabel.CENTER);
				JButton cancelButton     = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Cancel_Add"));
				JPanel buttonPanel		 = new JPanel();
				buttonPanel.add( cancelButton);
				cancelButton.setPreferredSize(new Dimension(80,20));
				cancelButton.setMargin(new Insets(5,5,5,5));
				cancelButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// stop adding images
						if (addImagesThread_ != null)
							addImagesThread_.cancelAdd();

						// close the dialog
						if (waitDialog_ != null)
							waitDialog_.dispose();
					}
				});

				dialogPanel.add(waitDialogLabel);
				dialogPanel.add(addProgressBar_);
				dialogPanel.add(buttonPanel);

				waitDialog_.getContentPane().add(dialogPanel);
				waitDialog_.setResizable(false);
				waitDialog_.setUndecorated(true);
				waitDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);

				// Cleared just before setVisible, because a modal setVisible does not return until
				// the dialog closes and a hide request must be honoured from then on.
				displayingWaitDialog_ = false;
				waitDialog_.setVisible(true);

				// force dialog redraw
				Graphics g = waitDialog_.getGraphics();
				if (g != null)
				{
					waitDialog_.paint(g);
				}
			}

			else
			{
				// A hide request made while displayingWaitDialog_ is still true is ignored, so the
				// dialog stays until Cancel or a later hide call.
				if ((waitDialog_ != null) && (displayingWaitDialog_ == false))
				{
					waitDialog_.setVisible(false);
					waitDialog_.dispose();
					waitDialog_ = null;
				}
			}
		}

		/**
		 * Same pattern for pattern updates; its Cancel button has no preferred size, so it is
		 * sized by its label.
		 */
		private void showUpdatePatternsWaitDisplay(boolean wait, int numPatterns)
		{
			if (wait == true)
			{
				// create wait dialog shown while training patterns are updated
				waitDialog_ = new JDialog(getFrame(), true);

				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);

				// Built like the add-images prompt: 40 patterns gives "<prompt1> 40 <prompt2>".
				String msg = Localizer.getString("Pattern_Sorting_Updating_Train_Patterns_Prompt1") + " " +
                            new Integer(numPatterns).toString() + " " + Localizer.getString("Pattern_Sorting_Updating_Train_Patterns_Prompt2");
				JLabel waitDialogLabel = new JLabel(msg, JLabel.CENTER);
				JButton cancelButton     = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Cancel_Update"));
				JPanel buttonPanel		 = new JPanel();
				buttonPanel.add(cancelButton);
				cancelButton.setMargin(new Insets(5,5,5,5));
				cancelButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (updatePatternsThread_ != null)
							updatePatternsThread_.cancelUpdate();

						// close the dialog
						if (waitDialog_ != null)
							waitDialog_.dispose();
					}
				});

				dialogPanel.add(waitDialogLabel);
				dialogPanel.add(updateProgressBar_);
				dialogPanel.add(buttonPanel);

				waitDialog_.getContentPane().add(dialogPanel);
				waitDialog_.setResizable(false);
				waitDialog_.setUndecorated(true);
				waitDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);

				waitDialog_.setVisible(true);

				// force dialog redraw
				Graphics g = waitDialog_.getGraphics();
				if (g != null)
				{
					waitDialog_.paint(g);
				}
			}

			else
			{
				if (waitDialog_ != null)
				{
					waitDialog_.setVisible(false);
					waitDialog_.dispose();
					waitDialog_ = null;
				}
			}
		}

		/**
		 * Load dialog with no Cancel button, so it can only be closed by calling this method with
		 * wait false.
		 */
		private void showLoadWaitDisplay(boolean wait)
		{
			if (wait)
			{
				// create wait dialog shown while loading
				waitDialog_ = new JDialog(getFrame(), true);

				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);
				JLabel waitDialogLabel = new JLabel(Localizer.getString("Wait_Message"), JLabel.CENTER);

				dialogPanel.add(waitDialogLabel);
				dialogPanel.add(loadProgressBar_);

				waitDialog_.getContentPane().add(dialogPanel);
				waitDialog_.setResizable(false);
				waitDialog_.setUndecorated(true);
				waitDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);

				waitDialog_.setVisible(true);

				// force dialog redraw
				Graphics g = waitDialog_.getGraphics();
				if (g != null)
				{
					waitDialog_.paint(g);
				}
			}
			else
			{
				// Only hides the dialog; it is neither disposed nor cleared, so waitDialog_ still
				// refers to it until the next show call replaces it.
				if (waitDialog_ != null)
					waitDialog_.setVisible(false);
			}
		}

		// enables or disables the controls depending on whether a valid database exists
		protected void checkForValidDatabase(boolean showError)
		{
			// Any exception, such as a failed cast of the port value, is caught below and ignored,
			// leaving controls in whatever state had been reached.
			try
			{
				boolean goodToGo = true;

				// When the tool has no "Error Status" property, no control is changed.
				PropertyReference propRef = toolInstance_.getProperty("Error Status");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();

					VTInteger vtStatus = (VTInteger)port.getValue();
					int status = vtStatus.getAsInt();
					// Status 11 locks the database controls; every other status leaves goodToGo
					// true.
					if (status == 11)
					{
						if (showError)
						{
							// Deferred to the event thread so the message box opens after the
							// current work, not in the middle of changing enable states.
							SwingUtilities.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Does_Not_Exist_Error"));
								}	
							});
						}

						goodToGo = false;
						// The train and database cards stay reachable while the third card is
						// disabled.
						cardPanel_.enablePanel(trainButtonLabel_, true);
						cardPanel_.enablePanel(databaseButtonLabel_, true);
						cardPanel_.enablePanel(passFailButtonLabel_, false);

						trainPanel_.labelDropList_.setEnabled(false);
						trainPanel_.infoDropList_.setEnabled(false);
						trainPanel_.patternModeValue_.setEnabled(false);
						trainPanel_.addButton_.setEnabled(false);
						trainPanel_.allTrainButton_.setEnabled(false);
						trainPanel_.advancedButton_.setEnabled(false);

						databasePanel_.allTrainButton_.setEnabled(false);
						databasePanel_.advancedButton_.setEnabled(false);
						databasePanel_.updateButton_.setEnabled(false);
						databasePanel_.labelDropList_.setEnabled(false);
						databasePanel_.infoDropList_.setEnabled(false);
						databasePanel_.patternModeDBValue_.setEnabled(false);
						// The link button is disabled only in this branch; the good path below
						// always re-enables it.
						databasePanel_.linkPanel_.getLinkButton().setEnabled(false);
						databasePanel_.patternDatabaseViewer_.setValidDatabaseState(false);
					}
                    else
                    {
                        // if the database needs upgrading, start the upgrade later on the event thread
                        if(showError && databasePanel_.patternDatabaseViewer_.databaseNeedsUpgrade())
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // Failures from the upgrade are swallowed here, so no
                                        // error reaches the event thread.
                                        handleDatabaseUpgrade();
                                    }
                                    catch(Exception e){}
                                }
                            });
                        }
                    }

					if (goodToGo)
					{
						// check to make sure that there is an image connected to the Input Image port
						boolean validImage = isValidImageInPort();
						((PatternSortingSetupPanel)PatternSortingSetup1.this.setupPanel_).enableRadioButtons(validImage);

						// A linked (patched) database disables its editing controls, while the
						// link button stays enabled either way.
						boolean linked = databasePanel_.linkPanel_.isPatched();
						databasePanel_.allTrainButton_.setEnabled(!linked);
						databasePanel_.advancedButton_.setEnabled(!linked);
						databasePanel_.updateButton_.setEnabled(!linked);
						databasePanel_.labelDropList_.setEnabled(!linked);
						databasePanel_.infoDropList_.setEnabled(!linked);
						databasePanel_.patternModeDBValue_.setEnabled(!linked);
						databasePanel_.linkPanel_.getLinkButton().setEnabled(true);
						// Refreshed after the enable states are set, so the link panel shows the
						// current link.
						databasePanel_.linkPanel_.refresh();
						databasePanel_.patternDatabaseViewer_.setValidDatabaseState(true);
					}
				}
			}
			catch(Exception e)
			{
			}

		}
    }

    public class SortingGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        SortingGeneralPanel (Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        @Override
        public void enterPanel()
        {
            super.enterPanel();
        }

        /**
         * Hides every active ROI, then shows only the origin ROI, unlocked, with the ROI editor
         * watermark hidden.
         */
        @Override
        public void enterCardPanel()
        {
         	// hide all of the ROIs for the pattern sort
			BaseImagePanel.PortROI portROI = null;
			// Walks every active ROI port by index and hides it, including the origin, which is
			// shown again just below.
			for (int i=0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
			}

			// the origin ROI should always be unlocked
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			// show the origin ROI
			portROI = imagePanel_.getPortROI("Tool Origin");
			// Skipped when no "Tool Origin" port exists, leaving all ROIs hidden.
			if (portROI != null)
				portROI.setVisible(true);

			// hide the watermark from the roiEditor_ because we aren't showing ROIs
		    PatternSortingSetup1.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        @Override
        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
    }

    public class SortingDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;

        public SortingDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The tool output is built by ToolSetupSupport from a numeric code and wrapped by
            // getToolOutput before being handed to the base display pane.
            super.setToolOutput(PatternSortingSetup1.getToolOutput(ToolSetupSupport.createToolOutput(174)));
            // Starts with an empty map, so no setup ROIs exist until something adds them.
            setSetupROIs(new Hashtable<>());

            // The negative insets pull the content slightly outward on the top and left edges.
            setBorder(new EmptyBorder(-5,-2, 0, 7));
        }

        @Override
        public void updatePortValues()
        {
        	super.updatePortValues();
        }

        @Override
		public void enterPanel()
        {
			// Reset before the test, so the table is rebuilt on every entry; the flag then lets
			// imageChanged refresh ports and ROIs.
			displaySetupInitialized_ = false;
            if (!displaySetupInitialized_)
            {
                updateTable(toolInstance_);
            	displaySetupInitialized_ = true;
	        }
        }

		@Override
        public void exitPanel()
        {
        }

        @Override
		public void enterCardPanel()
        {
    		// hide all of the ROIs for the pattern sort
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
			}

            // Port values are refreshed before the ROIs, and the image panel redraws its ROIs last
            // so it shows the updated state.
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
            setupPanel_.imagePanel_.updateROIs();
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        @Override
		public void exitCardPanel()
        {
        }

		@Override
        public void updateROIs(int toolExecutionState)
        {
        	super.updateROIs(toolExecutionState);
        }

		@Override
		public void imageChanged(int toolExecutionState)
		{
			// Before the first enterPanel the flag is false, so image changes only hide the
			// watermark.
			if (displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs(toolExecutionState);
			}
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
		}

        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
        }
    }

    // class to handle train screen
    public class SortingTrainPanel extends JPanel implements iToolSetupCard
    {
        private boolean initializing_;
        PatternSortingSetupPanel mySetupPanel_;

		Font borderPlainFont_;

        private JButton newButton_;
        private JButton loadButton_;
        private JButton modesButton_;
        /**
         * Created with the panel, unlike the other controls, which are left unset here.
         */
        private JPopupMenu modesMenu_ = new JPopupMenu();
        private JLabel contourLabel_;
		private JLabel textureLabel_;
		private JLabel edgeMatchLabel_;
    }
}
