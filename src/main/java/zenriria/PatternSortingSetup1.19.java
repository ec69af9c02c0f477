package zenriria;

import common.FloatableListener;
import common.PatternSortEvent;
import java.util.ArrayList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import vdcomm.Tool;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;
import vdi.PatternSortingTool1;
import vdi.VTImage;
import vdi.VisionDevice1;
import vdm.DataType;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {

	private SortingDatabasePanel databasePanel_;
	private BaseImagePanel patternImagePanel_;
	protected boolean overwritePattern_;
	boolean runAfterUpdate_;

	/**
	 * Background worker that writes one train shape into each selected library pattern, then
	 * reruns the tool and refreshes the database panel. cancelUpdate() is only read between
	 * patterns, so the pattern being written still finishes.
	 */
	private class UpdatePatterns extends Thread
	{
		int progress_ = 0;
		JProgressBar progressBar_;
		boolean updateComplete_;
		PatternSortEvent event_;
		boolean cancelUpdate_;
		ArrayList<Integer> updatingIndexes_;;

		public UpdatePatterns(JProgressBar progressBar, PatternSortEvent event, ArrayList<Integer> updatingIndexes)
		{
			progressBar_ = progressBar;
			progressBar_.setValue(0);
			event_ = event;
			updatingIndexes_ = updatingIndexes;
		}

		public void cancelUpdate()
		{
			cancelUpdate_ = true;
		}

		/**
		 * Returns progress_ as set by the caller; the count passed in only feeds the label text,
		 * which is copied to a final local for the Swing runnable.
		 */
		public int updateProgress(int numCopied)
		{
			try
			{
				final int numberCopied = numCopied;
				// update the progress bar on the Swing thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressBar_.setValue(progress_);
						progressBar_.setString(new Integer(numberCopied).toString() + " " + Localizer.getString("Updated"));
					} // run
				} ); // run and invokeLater
			} // try
			catch ( java.lang.Exception upEx )
			{
				updateComplete_ = true;
			} // catch

			return progress_;
		}

		public void run()
		{
			try
			{
				updateComplete_ = false;
				boolean successful = true;
				// overwritePattern_ is set to true and nothing in this thread resets it.
				overwritePattern_ = true;
				WTShapeList trainShapeList = event_.getTrainShapeList();

			// get tool and vision device
				Tool actualTool = toolInstance_.getVdcommActualTool();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
								
				// get pattern library from vision device
				WTPatternSortModelLibrary modelLibrary =  (WTPatternSortModelLibrary) visionDevice.getBaseData(actualTool, "Pattern Database", DataType.kPatternSortModelLibrary);
				WTPatternSortModel[] models = modelLibrary.getPatternSortModelList().getList();

				// show progress bar only if more than one pattern is selected (has at least two indices)
				if (updatingIndexes_.size() > 1)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							databasePanel_.mySetupPanel_.showUpdatePatternsWaitDisplay(true, updatingIndexes_.size());
						} // run
					} ); // run and invokeLater
				// update all selected patterns

				for (int i=0; i<updatingIndexes_.size() && successful; i++) {

					WTPatternSortModel updateModel = models[(updatingIndexes_.get(i)).intValue()];
					updateModel.setTrainShape(trainShapeList);
					successful = databasePanel_.handlePatternUpdate((updatingIndexes_.get(i)).intValue(), updateModel);

					// The loop stops at the first failed update or on cancel; patterns already
					// updated keep the new shape.
					if (cancelUpdate_ || !successful)
						break;

					// Progress is taken before counting item i, so with 4 patterns the bar shows
					// 0, 25, 50, 75 and never reaches 100 here.
					progress_ = (int)(((double)i / (double)updatingIndexes_.size()) * 100);
					updateProgress(i+1);
				}
				

					
				// On failure the tool is not rerun, and this return still passes through the
				// finally block below.
				if (!successful) {					
					databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
					return;
				}
					
				// update tool
				runAfterUpdate_ = true;
				runTool();
				runAfterUpdate_ = false;

			} // try
			catch ( java.lang.Exception upEx )
			{
				// Any exception ends the update quietly; the finally block still refreshes the
				// panels.
				updateComplete_ = true;
			} // catch
			finally
			{
				// always update and repaint the pattern library even in the catch 
				databasePanel_.readToolInputs();
				databasePanel_.readToolOutputs();
				databasePanel_.updateROIs( true );
				setupPanel_.imagePanel_.updateROIs(); 

				// grab new selected pattern in database and load data into inputs and roi images
				WTPatternSortModel selectedPattern = databasePanel_.patternDatabaseViewer_.getSelectedPattern();
				// With no selected pattern the label, info and ROI fields keep their previous
				// values.
				if (selectedPattern != null) {

					databasePanel_.labelDropList_.getTextField().setText(selectedPattern.getLabel());
					databasePanel_.infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
					databasePanel_.patternModeDBValue_.setSelectedItem(selectedPattern.getAlgorithm());

					VTImage vtImage;
					// numpoints stays 0 when the selected pattern has no stored image, so the
					// point count shows 0.
					int numpoints = 0;
					vtImage = ((PatternSortingTool1)toolInstance_).getImageByIndex(databasePanel_.patternDatabaseViewer_.getSelectedIndexInLibrary());


					if (vtImage != null) {
						// update image in trained pattern view panel with pattern image
						patternImagePanel_.updateImage(vtImage.getAsWTImage());

						WTPointList points = selectedPattern.getTrainedPoints();
						
						if ( databasePanel_.patternDatabaseViewer_.areModelPointsDisplayed() ) {
							databasePanel_.showModelPointsROI(vtImage.getAsWTImage(), points);
						}

						numpoints = points.length();
						
						// show primary shape
						WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
						databasePanel_.showPatternPrimaryROI( vtImage.getAsWTImage(), wtPrimaryShapeList );

						// show secondary shape
						WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
						databasePanel_.showPatternSecondaryROI( vtImage.getAsWTImage(), wtSecShapeList );
					}

					databasePanel_.numPointsValue_.setText(new Integer(numpoints).toString());


					if (vtImage != null) {
						// show primary shape
						WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
						databasePanel_.showPatternPrimaryROI( vtImage.getAsWTImage(), wtPrimaryShapeList );

						// show secondary shape
						WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
						databasePanel_.showPatternSecondaryROI( vtImage.getAsWTImage(), wtSecShapeList );
					}
				}

				// Hides the wait display on every path, including after a failure or exception.
				databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
			} // finally
		}
	} // thread for updating patterns in the library
}
