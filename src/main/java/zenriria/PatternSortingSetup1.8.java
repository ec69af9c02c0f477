package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import common.FloatablePanel;
import common.PatternSortDatabaseViewer;
import common.PatternSortEvent;
import common.PatternSortEventListener;
import common.PatternSortModelDropdown;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import vdcomm.WTImage;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTString;

/**
 * The setup class for Pattern Sorting version 1.
 */
public class PatternSortingSetup1 extends BaseToolSetup
implements FloatableListener {
	
	private SortingTrainPanel trainPanel_;

	private SortingDatabasePanel databasePanel_;

	private BaseImagePanel patternImagePanel_;
	protected JProgressBar addProgressBar_;
	protected JProgressBar updateProgressBar_;

	private JButton floatButton_;
	private boolean floatingViewer_;


	/**
	 * This inner class implements the database panel, which comprises the floatable (detachable) pane
	 * with the database viewer, and a panel housing the controls for editing the current pattern
	 * and for training.
	 */
	public class SortingDatabasePanel 
	extends JPanel
	implements iToolSetupCard,
	PatternSortEventListener {

		private boolean initializing_;

		private JPanel databasePanel_;

		// Label/Info text boxes.
		private PatternSortModelDropdown labelDropList_;
		private PatternSortModelDropdown infoDropList_;
		private JLabel numPointsValue_;
		private JComboBox patternModeDBValue_;

		private LinkPanel linkPanel_;

		// The thumbnail view of the pattern database.
		private PatternSortDatabaseViewer patternDatabaseViewer_;
		
		PatternSortingSetupPanel mySetupPanel_;
		
		private JPanel patternsPanel_;
		private JPanel patternsFloatablePanel_;
		private JPanel patternViewerHolderPanel_;
		
		private WTPatternSortModel[] currDatabasePatternSortModels_;
		
		private boolean selectingPattern_;
		
		
		/**
		 * Informs us when a different pattern is selected in the database.
		 * @param event the event.
		 * @return true for success.
		 */
		@Override
		public boolean patternSortDatabaseSelected(PatternSortEvent event) {

			// Change type 3 is a selection change; change type 5 below is handled as a possible
			// edit of the selected pattern.
			if (event.getChangeType() == 3) {
				// Set while the fields and ROIs are refilled so that the ROI change handler does
				// not treat these programmatic updates as user edits and retrain the pattern.
				selectingPattern_ = true;
				WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
				if (selectedPattern != null && event.getSelectedIndex() != -1) {
					int useIndex = event.getSelectedIndex();
					// A selected index beyond the cached model array falls back to the first
					// pattern's image rather than asking the tool for an index it may not hold.
					if (currDatabasePatternSortModels_ != null && useIndex >= currDatabasePatternSortModels_.length) {
						useIndex = 0;
					}
					labelDropList_.getTextField().setText(selectedPattern.getLabel());
					infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
					
					patternModeDBValue_.setSelectedItem(selectedPattern.getAlgorithm());
					// Reset first so that an exception or a missing image leaves the count at zero
					// instead of the previous pattern's value.
					numPointsValue_.setText("0");
					int numpoints = 0;
					try {
						// Get the pattern's image from the tool.
						VTImage vtImage = ((PatternSortingTool1) toolInstance_).getImageByIndex(useIndex);
						if (vtImage != null) {
							selectedPattern.getThumbnail().getImageID();
							patternImagePanel_.updateImage(vtImage.getAsWTImage());
							WTPointList points = selectedPattern.getTrainedPoints();
							if (patternDatabaseViewer_.areModelPointsDisplayed()) {
								showModelPointsROI(vtImage.getAsWTImage(), points);
							}
							// Counted only when the tool returns an image, so a pattern without
							// one reports zero points.
							numpoints = points.length();

							WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
							showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);
							
							WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
							showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
						}

						// Runs even when the image is null, writing the zero set above.
						numPointsValue_.setText(new Integer(numpoints).toString());
					}
					catch (Exception e) {
						setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Pattern_Image_Error"));
					}
				}
				else {
					// No selected pattern or an index of -1 clears every field and both training
					// ROIs so nothing from the previous selection remains visible.
					labelDropList_.getTextField().setText("");
					infoDropList_.getTextField().setText("");
					patternImagePanel_.updateImage(new WTImage());
					numPointsValue_.setText(new Integer(0).toString());
					showPatternPrimaryROI(null, null);
					showPatternSecondaryROI(null, null);
				}
				// Cleared on every path out of the selection branch, but an unchecked exception
				// thrown outside the try would leave it set and suppress later ROI updates.
				selectingPattern_ = false;
			}
			else if (event.getChangeType() == 5 &&
					patternDatabaseViewer_.getModel() != null &&
					patternDatabaseViewer_.getModel().getList() != null) {

				try {
				    // The pattern is rewritten only when its values differ from the tool's copy,
				    // which avoids needless retraining on a mere refresh.
				    if (didSelectedPatternChange()) {
				    	updatePattern();
				    }
				}
				catch (Exception ex) {
					setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": " +
							patternDatabaseViewer_.getSelectedPattern().getLabel());
				}
				
			}
			return true;
		}
		/**
		 * Informs us when the display of the selected pattern's model points is switched on or off.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseDisplayPoints(PatternSortEvent event) {

			try {
				WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
				// Points are drawn only with a valid selection and the display switched on; every
				// other case, including failure, clears the points ROI.
				if (selectedPattern != null && event.getSelectedIndex() != -1 && event.shouldDisplayModelPoints()) {
					VTImage vtImage = ((PatternSortingTool1) toolInstance_).getImageByIndex(event.getSelectedIndex());
					if (vtImage != null) {
						WTPointList points = selectedPattern.getTrainedPoints();
						showModelPointsROI(vtImage.getAsWTImage(), points);
					}
				}
				else {
					showModelPointsROI(null, null);
				}
			}
			catch (Exception e) {
				showModelPointsROI(null, null);
				setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Pattern_Image_Error"));
			}
		}
		/**
		 * Called when the type of training (primary training only, or primary/secondary training)
		 * for a pattern has changed. The only change we make here is to activate the training ROI
		 * which belongs to that type.
		 * @param event A PatternSortEvent.
		 */
		@Override
		public void patternSortDatabaseActivateTrainShape(PatternSortEvent event) {

    		if (event.shouldActivateSecondaryTrainShape()) {
    			activateSecondaryTrainROI();
    		}
    		else {
    			activatePrimaryTrainROI();
    		}
		}
		/**
		 * Informs us when the user edits a value of the selected pattern(s) in the database viewer.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseEdited(PatternSortEvent event) {

	    	// If the upgrade check throws, the edit still goes ahead; only an explicit refusal
	    	// from the upgrade handler stops it.
	    	boolean okToContinue = true;
	    	try {
	    		if (patternDatabaseViewer_.databaseNeedsUpgrade()) {
		    		okToContinue = ((PatternSortingSetupPanel) setupPanel_).handleDatabaseUpgrade();
		    	}
	    	}
	    	catch (Exception e) {}
	    	// Change type 4 is the edit case. The update runs on its own thread with the progress
	    	// bar, and the thread is stored on the setup panel.
	    	if (okToContinue && event.getChangeType() == 4) {
	    		ArrayList<Integer> updatingIndexes = patternDatabaseViewer_.getAllSelectedModelIndexes();
	    		mySetupPanel_.updatePatternsThread_ = new UpdatePatterns(updateProgressBar_, event, updatingIndexes);
	    		mySetupPanel_.updatePatternsThread_.start();
	    	}
		}
		/**
		 * Informs us when the user deletes the selected patterns from the database.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseDelete(PatternSortEvent event) {
			try {
				boolean okToContinue = true;
				if (patternDatabaseViewer_.databaseNeedsUpgrade()) {
					okToContinue = ((PatternSortingSetupPanel) setupPanel_).handleDatabaseUpgrade();
				}
				if (okToContinue) {
					ArrayList<Integer> deletingIndexes = patternDatabaseViewer_.getAllSelectedModelIndexes();
					// Sorted ascending so the loop below can delete from the highest index down;
					// deleting a lower index first would shift every later pattern down by one.
					Integer[] deleteIndexesList = new Integer[deletingIndexes.size()];
					deletingIndexes.toArray(deleteIndexesList);
					Arrays.sort(deleteIndexesList);
					deletingIndexes = new ArrayList<Integer>(Arrays.asList(deleteIndexesList));
					// Since we are not certain what order the list of selected models is in,
					// we sort it and go backwards through it, removing patterns from the
					// database starting with the last index value. Otherwise the remaining
					// indexes would no longer be accurate.
					for (int p = deletingIndexes.size()-1; p >= 0; p--) {
						int patternIndex = deletingIndexes.get(p).intValue();
						// Point the tool at the pattern to delete.
						PropertyReference propRef = toolInstance_.getProperty("Current Pattern Index");
						if (propRef != null) {
							Port1 port = (Port1) propRef.getProperty();
							VTInteger vtInt = new VTInteger(patternIndex);
							port.setValue(vtInt);
						}
						((PatternSortingTool1) toolInstance_).deletePattern();
					}
					// Tool inputs and outputs are reread after deletion so the viewer reflects the
					// shrunken database, and the user is asked to retrain.
					showModelPointsROI(null, null);
					readToolInputs();
					readToolOutputs();
					displayRetrainPrompt();
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_DeleteAll_Error"));
				// A retrain prompt is also shown on failure, since some patterns may already have
				// been removed before the exception.
				displayRetrainPrompt();
			}
		}
		/**
		 * Informs us when the user deletes all patterns from the database.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseDeleteAll(PatternSortEvent event) {
			
			try {
				boolean okToContinue = true;
				if (patternDatabaseViewer_.databaseNeedsUpgrade()) {
					okToContinue = ((PatternSortingSetupPanel) setupPanel_).handleDatabaseUpgrade();
				}
				if (okToContinue) {
					((PatternSortingTool1) toolInstance_).deleteAll();
					showModelPointsROI(null, null);
					readToolInputs();
					readToolOutputs();
					displayRetrainPrompt();
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_DeleteAll_Error"));
				displayRetrainPrompt();
			}
		}
		/**
		 * Informs us when the user adds patterns to the database.
		 * @param event the event.
		 */
		@Override
		public void patternSortAddPattern(PatternSortEvent event) {

	    	// As with edits, a failed upgrade check does not block adding; images are added on a
	    	// background thread with the add progress bar.
	    	boolean okToContinue = true;
	    	try {
	    		if (patternDatabaseViewer_.databaseNeedsUpgrade()) {
		    		okToContinue = ((PatternSortingSetupPanel) setupPanel_).handleDatabaseUpgrade();
		    	}
	    	}
	    	catch (Exception e) {}
	    	if (okToContinue) {
	    		mySetupPanel_.addImagesThread_ = new AddImages(addProgressBar_, event);
	    		mySetupPanel_.addImagesThread_.start();
	    	}
		}
		/**
		 * Informs us when the user exports the database. Nothing to do here.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseExport(PatternSortEvent event) {
		}
		/**
		 * Informs us when the user imports or loads a database.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseImport(PatternSortEvent event) {

			boolean successful = false;
    		// An old database is imported by pointing the tool's import path at the archive and
    		// having the tool read it; otherwise the named file is loaded directly.
    		if (event.isOldDatabase()) {
    			try {
	    			String zipFile = event.getDatabaseName();
	    			PropertyReference propRef = toolInstance_.getProperty("Import File Path");
					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						VTString vtString = new VTString(zipFile);
   		                port.setValue(vtString);
						// The event holds the destination directory of the database.
						// First lets make sure dir exists.
						File destFolder = new File(event.getDatabasePath());
						// The destination directory is created before use. The root directory
						// property is set only when a non-default path is wanted and the directory
						// actually exists after creation.
						if (!destFolder.exists())
							destFolder.mkdirs();
						// If not using default db root path, set that symbol to the valid
						// directory path.
						if (!event.isUsingDefaultDBRootPath() && destFolder.exists()) {
							propRef = toolInstance_.getProperty("Database Root Directory");
							if (propRef != null) {
								port = (Port1) propRef.getProperty();
								vtString = new VTString(destFolder.getCanonicalPath());
								port.setValue(vtString);
							}
						}
	    				((PatternSortingTool1) toolInstance_).read();
	    				readToolInputs();
	    				// Success is recorded only when the import path property exists, so a tool
	    				// without it reports an import error.
	    				successful = true;
					}
	    		}
	    		catch (Exception e) {
	    			successful = false;
	    		}
    			if (!successful) {
    				setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Import_Error"));
	    		}
    		}
    		else {
	    		// The path and name are joined with a double slash; the load happens only if the
	    		// resulting file exists.
	    		File loadFile = new File(event.getDatabasePath() + "//" + event.getDatabaseName());
	    		if (loadFile.exists()) {
	    			trainPanel_.loadDatabase(loadFile);
	    			readToolInputs();
	    		}
	    		else {
	    			setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Load_Error"));
	    		}
    		}
		}
		
		/**
		 * Informs us when the database was saved under a new path or name, and loads it from there.
		 * @param event the event.
		 */
		@Override
		public void patternSortDatabaseSaveAs(PatternSortEvent event) {

    		File loadFile = new File(event.getDatabasePath() + "//" + event.getDatabaseName());
    		if (loadFile.exists()) {
    			trainPanel_.loadDatabase(loadFile);
    			readToolInputs();
    		}
    		else {
    			setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Load_Error"));
    		}
		}
		
		
		/**
		 * This method instantiates the JPanels which compose this JPanel.
		 */
		private void createPanels() {

			// Allocate and initialize the image panel. This will allow the user to view images
			// and edit the pattern training ROIs.
			patternImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {

				protected void nonPortROISelected(BaseROI roi) {
					
					// Clicking a training ROI tells the viewer which train shape is displayed,
					// keeping its primary/secondary state in step with the image.
					if (roi.getName().equals("PrimaryPatternROI")) {
						patternDatabaseViewer_.setSecondaryTrainROIDisplayed(false);
						activatePrimaryTrainROI();
					}
					else if (roi.getName().equals("SecondaryPatternROI")) {
						patternDatabaseViewer_.setSecondaryTrainROIDisplayed(true);
						activateSecondaryTrainROI();
					}
				}
				protected void nonPortROIChanged(BaseROI roi) {
					
					if (roi.getName().equals("PrimaryPatternROI") ||
							roi.getName().equals("SecondaryPatternROI")) {
						try {
							// Check to see if the patterns ROI still is valid (not off image).
							patternImagePanel_.roiEditor_.setWatermarkVisible(false);
							if (!patternImagePanel_.roiEditor_.areROIExtentsValid(roi)) {
								// The off-image warning stays for 5000 milliseconds, and an
								// invalid ROI is never passed on as a pattern change.
								patternImagePanel_.roiEditor_.setWatermarkTimeToLive(5000);
								patternImagePanel_.roiEditor_.setWatermarkColor(Color.RED);
								patternImagePanel_.roiEditor_.setWatermarkText(Localizer.getString("Tool_Setup_ROI_Off_Image"));
								patternImagePanel_.roiEditor_.setWatermarkVisible(true);
							}
							else if (!selectingPattern_ && !initializing_) {
								processPatternChange();
							}
						}
						catch (Exception e) {
							setupPanel_.displayErrorMessage(e.getMessage());
						}
					}
				}
			};
			// Show the image name in a label in the center top of image display area.
			patternImagePanel_.roiEditor_.setImageNameVisible(true);
			patternImagePanel_.setPreferredSize(new Dimension(436, 321));


			databasePanel_ = createDatabasePanel();

			add(databasePanel_);
			// The negative insets pull the panel slightly past its border to tighten the layout.
			setBorder(new EmptyBorder(-2, 0, -5, 6));

			setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) getLayout()).setAlignment(0);
			((VerticalFlowLayout) getLayout()).setVgap(0);
		}
		/**
		 * Instantiates the Database panel and initializes it.
		 * @return JPanel with the pattern database viewer, and a panel containing controls to edit the
		 * currently selected pattern.
		 */
		private JPanel createDatabasePanel() {

			JPanel databasePanel = new JPanel();
			databasePanel.setLayout(new VerticalFlowLayout(0));
			((VerticalFlowLayout) databasePanel.getLayout()).setVgap(0);
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
			    BorderFactory.createTitledBorder(
			        BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"), 
			        TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
			        new EmptyBorder(-2, -2, 0, -2));
			databasePanel.setBorder(border);

			// Initialize the database viewer.
			patternDatabaseViewer_ = new PatternSortDatabaseViewer();
			patternDatabaseViewer_.setPreferredSize(new Dimension(390, 155));
			patternDatabaseViewer_.addPatternSortEventListener(this);
			patternDatabaseViewer_.setBorder(new EmptyBorder(0, 2, 0, 3));
			patternViewerHolderPanel_ = new JPanel();
			patternViewerHolderPanel_.setLayout(new VerticalFlowLayout(0));
			((VerticalFlowLayout) patternViewerHolderPanel_.getLayout()).setVgap(0);
			patternViewerHolderPanel_.setBorder(new EmptyBorder(-3, -5, 0, -5));
			
		    patternsFloatablePanel_ = new JPanel();
			patternsFloatablePanel_.setLayout(new BorderLayout());
			patternsFloatablePanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
			patternViewerHolderPanel_.add(patternsFloatablePanel_);
			
			
			floatButton_ = new JButton("");
			floatButton_.setMargin(new Insets(0, 0, 0, 0));
			ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
			Dimension buttonDim = new Dimension(12, 14);
			floatButton_.setIcon(icon);
			floatButton_.setMinimumSize(buttonDim);
			floatButton_.setMaximumSize(buttonDim);
			floatButton_.setPreferredSize(buttonDim);
			floatButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Float_Patterns_TT"));
			floatButton_.setFocusPainted(false);
			floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
			floatButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The same button toggles the viewer: it closes the float when detached and
					// detaches it otherwise.
					if (floatingViewer_) {
						FloatablePanel.getInstance().closeFloat();
					}
					else {
						floatableOpened();
					}
				}
			});
			patternDatabaseViewer_.addCustomToolbarButton(floatButton_);

			// Create the panel with the controls for the current pattern.
			patternsPanel_ = createPatternsPanel();
			
			databasePanel.add(patternViewerHolderPanel_);

			// Create the panel that allows a user to link/unlink from a virtual database.
			linkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Pattern Database");
			linkPanel_.setBorder(new EmptyBorder(-2, -5, -2, -5));
			linkPanel_.getLinkButton().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_DB_Link_Tooltip"));
			linkPanel_.getUnLinkButton().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_DB_Unlink_Tooltip"));

			// Create the train panel.
			JPanel trainPanel = createTrainPanel();

			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout(new VerticalFlowLayout(0));
			((VerticalFlowLayout) bottomPanel.getLayout()).setVgap(0);
			bottomPanel.setBorder(new EmptyBorder(0, -5, 0, -5));
			bottomPanel.add(patternsPanel_);
			bottomPanel.add(trainPanel);
			
			// The viewer and its bottom controls share one floatable panel, so detaching moves
			// both together.
			patternsFloatablePanel_.add(patternDatabaseViewer_, BorderLayout.CENTER);
			patternsFloatablePanel_.add(bottomPanel, BorderLayout.SOUTH);

			if (!ToolSetupSupport.useSystemFont()) {
				linkPanel_.getLinkSource().setPreferredSize(new Dimension(210,18));
			}

			return databasePanel;
		}
	}
	
}
