package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import common.FloatablePanel;
import framework.PropertyReference;

import imageio.ImageIO;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import roieditor.ShapeListROI;
import vdcomm.FileManager;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTFilename;
import vdi.VTImage;
import vdi.VTShapeList;

import vdm.DataType;
import vdm.PixelType;
import java.util.Hashtable;
import javax.swing.JPanel;
import vdcomm.ErrorChecker;
import vdi.VTOrigin;
import vdi.VTString;
import vdm.ErrorTypeHolder;
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.CommonFileFilter;
import common.PatternSortModelDropdown;
import common.PdbFileFilter;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import common.PatternSortDatabaseViewer;
import common.PatternSortEventListener;
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;
import javax.swing.JComboBox;
import roieditor.PolypointROI;
import vdcomm.Tool;
import vdcomm.VDComm;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTSize;
import vdcomm.WTString;
import vdi.VisionDevice1;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import roieditor.RectangleListROI;
import vdcomm.WTBoolean;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdi.ToolSetupChunk;
import vdi.VTInteger;
import vdi.VTIntegerList;
import framework.NotGettableException;
import framework.NotSettableException;
import java.awt.event.WindowEvent;
import vdcomm.WTReal;
import vdi.PatternSortingTool1;
import vdi.VTPatternSortModel;
import common.PatternSortEvent;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import javax.swing.JScrollPane;
import vdi.VTBoolean;
import vdm.ErrorType;
import roieditor.BaseROI;
import vdcomm.WTStringList;
import vdi.TrainableTool1;
import vdi.VTPatternSortModelLibrary;
import vdi.VTStringList;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import common.Floatable;
import java.util.Arrays;
import roieditor.OriginROI2;
import vdcomm.WTRealList;
import vdi.VTRealList;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * User interface to set up the Pattern Sorting vision tool.
 *
 * This class implements the GUI of the Pattern Sorting tool.
 *
 * Setup of the Pattern Sorting tool.
 */
@SuppressWarnings("serial")
public class PatternSortingSetup1
	extends BaseToolSetup
	implements FloatableListener
{
	// Handles to the training control/database panels, since they are referenced in multiple places.
	private SortingTrainPanel trainPanel_;
	private SortingDatabasePanel databasePanel_;
	private SortingPassFailPanel passFailPanel_;
	private BaseImagePanel patternImagePanel_;

	// This class implements the database panel
	public class SortingDatabasePanel extends JPanel implements iToolSetupCard, PatternSortEventListener
	{
		private boolean initializing_ = false;
        Font borderPlainFont_;
    // Pane for holding main training controls
            private JPanel databasePanel_;
		// Pane containing link button
		private LinkPanel linkPanel_;
		// The thumbnail view of the pattern database.
		private PatternSortDatabaseViewer patternDatabaseViewer_;

        // Switches active trainROI to the primary train ROI.
        private void activatePrimaryTrainROI() {
            // Both ROIs are looked up by name and cast without a null check, so both must already
            // exist on the pattern image panel.
            ShapeListROI patternPrimaryROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
            ShapeListROI patternSecROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
            patternSecROI.setSelected(false);
            patternSecROI.setSizable(false);
            patternSecROI.setMovable(false);
            patternPrimaryROI.setSelected(true);
            patternPrimaryROI.setSizable(true);
            patternPrimaryROI.setMovable(true);
            // The active ROI is unlocked only for the switch and locked again, so it stays on this
            // ROI until the other activate method runs.
            patternImagePanel_.roiEditor_.setActiveListROILocked(false);
            patternImagePanel_.roiEditor_.setActiveListROI(patternPrimaryROI);
            patternImagePanel_.roiEditor_.setActiveListROILocked(true);
        }

        // Switches active trainROI to the secondary train ROI.
        private void activateSecondaryTrainROI() {
            ShapeListROI patternPrimaryROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
            ShapeListROI patternSecROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
            patternPrimaryROI.setSelected(false);
            patternPrimaryROI.setSizable(false);
            patternPrimaryROI.setMovable(false);
            patternSecROI.setSelected(true);
            patternSecROI.setSizable(true);
            patternSecROI.setMovable(true);
            patternImagePanel_.roiEditor_.setActiveListROILocked(false);
            patternImagePanel_.roiEditor_.setActiveListROI(patternSecROI);
            patternImagePanel_.roiEditor_.setActiveListROILocked(true);
        }

        private void displayRetrainPrompt() {
            boolean display = false;
            boolean displayOptimize = false;
            // Any failure reading the database state is swallowed, and the prompt keeps its
            // previous text.
            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean) visionDevice.getBaseData(actualTool,
                        "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean) visionDevice.getBaseData(actualTool,
                        "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString) visionDevice.getBaseData(actualTool,
                        "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger) visionDevice.getBaseData(actualTool,
                        "Pattern Database.numChanges", DataType.kInteger);
                // The optimize prompt wins whenever the database has changed. The plain retrain
                // prompt shows only when it has not changed and is untrained. Both need a
                // non-empty database name, otherwise the field is blanked.
                if (changed.getVal() && (databaseName.getStr().isEmpty() == false)) {
                    displayOptimize = true;
                }
                if ((displayOptimize == false) && (trained.getVal() == false) && (databaseName.getStr().isEmpty() == false)) {
                    display = true;
                }

                if (displayOptimize == true) {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    prompt.append(numChanges.getVal());
                    // Picks the wording by count. For example, 3 changes uses Prompt3, while 1 or
                    // 0 changes uses Prompt2.
                    if (numChanges.getVal() > 1) {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    } else {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    }
                    retrainPrompt_.setText(prompt.toString());
                } else {
                    if (display == true) {
                        retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                    } else {
                        retrainPrompt_.setText("");
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Pushes one pattern update to the tool and returns false only when the tool reports
         * status 22. Thrown errors with other statuses are reported to the user but still return
         * true.
         */
        boolean handlePatternUpdate(int patternIndex, WTPatternSortModel newModel) {
            boolean successful = true;

            // Writes the pattern index, overwrite flag and train pattern to the tool's ports,
            // then lets the tool update the pattern.
            try {
                // Ports are written in this order: index, overwrite flag, then the train pattern,
                // and only then is updatePattern called. The tool reads them all when the update
                // runs. Any port with no property is skipped silently.
                PropertyReference propRef = toolInstance_.getProperty("Current Pattern Index");
                if (propRef != null) {
                    // Set current index.
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtInt = new VTInteger(patternIndex);
                    port.setValue(vtInt);
                }
                propRef = toolInstance_.getProperty("Force Overwrite");
                if (propRef != null) {
                    // Force the overwrite flag to be applied.
                    Port1 port = (Port1) propRef.getProperty();
                    // Carries whatever overwritePattern_ holds at call time. updatePattern sets it
                    // to false before calling in.
                    VTBoolean vtBool = new VTBoolean(overwritePattern_);
                    port.setValue(vtBool);
                }

                // Now read the ROI(s) and update the train pattern.
                boolean createdNewModel = false;
                // With no model passed in, one is built from the label and info text, the selected
                // algorithm index and the primary ROI. A missing primary ROI leaves the shape list
                // null.
                if (newModel == null) {
                    ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
                    WTShapeList shapeList = null;
                    if (patternROI != null) {
                        shapeList = (WTShapeList) patternROI.getWTExtents();
                        // An ROI with a null list is replaced by a zero-length shape array, so the
                        // model gets an empty list rather than a list wrapping null.
                        if (shapeList.getList() == null) { // i.e. empty ShapeList
                            WTShape[] emptyShapes = new WTRect[0];
                            shapeList = new WTShapeList(emptyShapes);
                        }
                    }
                    int trainAlgorithm = patternModeDBValue_.getSelectedIndex();
                    createdNewModel = true;
                    newModel = new WTPatternSortModel(labelDropList_.getTextField().getText(),
                            infoDropList_.getTextField().getText(), shapeList, trainAlgorithm);
                }
                // The secondary ROI is attached only to models built here. A model passed in by
                // the caller keeps its own secondary shape.
                if (createdNewModel) {
                    ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
                    WTShapeList shapeList = null;
                    if (patternROI != null) {
                        shapeList = (WTShapeList) patternROI.getWTExtents();
                        if (shapeList != null) {
                            newModel.setSecondaryShape(shapeList);
                        }
                    }
                }

                // Put the current stuff in the trainPattern port.
                newModel.setFilePath("");
                String portName = "Train Pattern";
                propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                    port.setValue(vtPSM);
                }

                // Update the pattern.
                ((PatternSortingTool1) toolInstance_).updatePattern();

                // If there was a pattern ROI-related error, notify the user.
                propRef = toolInstance_.getProperty("Error Status");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTInteger vtStatus = (VTInteger) port.getValue();
                    int status = vtStatus.getAsInt();
                    // Only status 22 clears the success flag and reports an ROI error here. Status
                    // 19, zero, negative values and other positive codes leave the result true and
                    // show nothing.
                    if (status > 0 && status != 19) {
                        if (status == 22) {
                            successful = false;
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Error") + " "
                                    + newModel.getLabel());
                        }
                    }
                }
            } catch (Exception ex) {
                // Runs when any step above throws. The message depends on the error status read
                // back from the tool. Status 22 names the pattern label, other positive codes
                // (except 19) append the raw status, and anything else gets the generic update
                // error. A second failure while reading the status also falls back to the generic
                // message.
                try {
                    PropertyReference propRef = toolInstance_.getProperty("Error Status");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTInteger vtStatus = (VTInteger) port.getValue();
                        int status = vtStatus.getAsInt();
                        if (status > 0 && status != 19) {
                            if (status == 22) {
                                successful = false;
                                // updatingViaButton_ picks between the button wording and the
                                // paste wording for the same ROI error.
                                if (updatingViaButton_ == true) {
                                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Error") + " "
                                            + newModel.getLabel());
                                } else {
                                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_ROI_Paste_Error") + " "
                                            + newModel.getLabel());
                                }
                            } else {
                                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": " + vtStatus.get());
                            }
                        } else {
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                        }
                    } else {
                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                    }
                } catch (Exception e) {
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error"));
                }
            }
            return successful;
        }

        // Updates the panel fields, pattern image and ROIs based on the user's selection of a DB pattern.
        void updateBasedOnPatternSelection() {
            // With no selection, all fields, the image and both ROIs are reset to empty, and the
            // point count goes to 0.
            WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
            if (selectedPattern != null) {
                labelDropList_.getTextField().setText(selectedPattern.getLabel());
                infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
                patternModeDBValue_.setSelectedIndex(selectedPattern.getAlgorithm());

                // Stays 0 when the library has no image for the selected index.
                int numpoints = 0;
                VTImage vtImage = ((PatternSortingTool1) toolInstance_).getImageByIndex(
                        patternDatabaseViewer_.getSelectedIndexInLibrary());
                if (vtImage != null) {
                    patternImagePanel_.updateImage(vtImage.getAsWTImage());
                    WTPointList points = selectedPattern.getTrainedPoints();
                    if (patternDatabaseViewer_.areModelPointsDisplayed()) {
                        showModelPointsROI(vtImage.getAsWTImage(), points);
                    }
                    numpoints = points.length();
                    WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
                    showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);
                    WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
                    showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
                }
                numPointsValue_.setText(new Integer(numpoints).toString());
            } else {
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
                patternImagePanel_.updateImage(new WTImage());
                numPointsValue_.setText(new Integer(0).toString());
                showPatternPrimaryROI(null, null);
                showPatternSecondaryROI(null, null);
            }
        }

        // Updates the selected pattern in the database.
        void updatePattern() {
            if ((patternDatabaseViewer_.getModel() != null) && (patternDatabaseViewer_.getModel().getList() != null)) {
                // Do not force the overwrite of an existing pattern.
                overwritePattern_ = false;

                // First check that the database may be modified.
                boolean goodToUpdate = ((PatternSortingSetupPanel) setupPanel_).canModifyDatabase(false,
                        labelDropList_.getTextField(), infoDropList_.getTextField(), patternDatabaseViewer_.getModel().getList());
                try {
                    // Do nothing if the selected pattern did not change, to avoid
                    // duplicate, identical updates.
                    if (goodToUpdate == true) {
                        // The update proceeds only when the database may be modified and the
                        // selection differs from the stored pattern. This avoids identical
                        // repeated updates.
                        goodToUpdate = didSelectedPatternChange();
                    }

                    // If it did change, run the update and then run the tool once more
                    // to update the read-back model output.
                    if (goodToUpdate == true) {
                        int patternIndex = patternDatabaseViewer_.getSelectedIndexInLibrary();
                        // A negative library index means nothing is selected, so no update or
                        // refresh happens.
                        if (patternIndex >= 0) {
                            // Stays true until the queued refresh below has finished. Meanwhile
                            // processPatternChange ignores the changes the refresh itself makes to
                            // the fields and ROIs.
                            updatingViaButton_ = true;
                            if (handlePatternUpdate(patternIndex, null) == true) {
                                // runAfterUpdate_ is true only while this single run reads back
                                // the updated model.
                                runAfterUpdate_ = true;
                                runTool();
                                runAfterUpdate_ = false;
                            }
                            // Refresh the display once the update is done.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    readToolInputs();
                                    readToolOutputs();
                                    updateROIs(true);
                                    setupPanel_.imagePanel_.updateROIs();
                                    updateBasedOnPatternSelection();
                                    updatingViaButton_ = false;
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": "
                            + patternDatabaseViewer_.getSelectedPattern().getLabel());
                }
            }
            // Runs on every call, even when no update was made, so the prompt tracks the database
            // state.
            displayRetrainPrompt();
        }

        // Returns true if something in the current selected pattern changed.
        boolean didSelectedPatternChange() {
            boolean changed = false;

            // A patched link always reports no change, so patched values never trigger an update.
            if (linkPanel_.isPatched() == false) {
                WTPatternSortModel currPattern = patternDatabaseViewer_.getSelectedPattern();
                if (currPattern != null) {
                    // Checks go in order: label, info, algorithm, primary ROI, then secondary ROI.
                    // Each check runs only while nothing has differed yet. A missing ROI counts as
                    // unchanged.
                    if (labelDropList_.getTextField().getText().equals(currPattern.getLabel()) == false) {
                        changed = true;
                    }
                    if (changed == false) {
                        if (infoDropList_.getTextField().getText().equals(currPattern.getCustomInfo()) == false) {
                            changed = true;
                        }
                    }
                    if (changed == false) {
                        if (patternModeDBValue_.getSelectedIndex() != currPattern.getAlgorithm()) {
                            changed = true;
                        }
                    }
                    if (changed == false) {
                        ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("PrimaryPatternROI");
                        WTShapeList shapeList = null;
                        if (patternROI != null) {
                            shapeList = (WTShapeList) patternROI.getWTExtents();
                            if (shapeList.equals(currPattern.getTrainShape()) == false) {
                                changed = true;
                            }
                        }
                    }
                    // Check secondary too.
                    if (changed == false) {
                        ShapeListROI patternROI = (ShapeListROI) patternImagePanel_.getNonPortROI("SecondaryPatternROI");
                        WTShapeList shapeList = null;
                        if (patternROI != null) {
                            shapeList = (WTShapeList) patternROI.getWTExtents();
                            if (shapeList.equals(currPattern.getSecondaryShape()) == false) {
                                changed = true;
                            }
                        }
                    }
                }
            }
            return changed;
        }

        private void processPatternChange() {
            // Skipped while a button update and its queued refresh are in progress, to avoid a
            // second, nested update.
            if (updatingViaButton_ == false) {
                if ((patternDatabaseViewer_.getModel() != null) && (patternDatabaseViewer_.getModel().getList() != null)) {
                    try {
                        if (didSelectedPatternChange() == true) {
                            updatePattern();
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Error") + ": "
                                + patternDatabaseViewer_.getSelectedPattern().getLabel());
                    }
                }
            }
        }

        // Local instance of the setup panel which owns this database panel.
        PatternSortingSetupPanel mySetupPanel_;

        // Holds the main central pattern viewing area.
        private JPanel patternsPanel_, patternsFloatablePanel_, patternViewerHolderPanel_;
		// Local copy of pattern database pattern list.
		private WTPatternSortModel[] currDatabasePatternSortModels_;

		// Pattern panel object fields
		private PatternSortModelDropdown labelDropList_;
		private PatternSortModelDropdown infoDropList_;
		private JLabel numPointsValue_;
		private JComboBox patternModeDBValue_;
		private JButton updateButton_;
		private JButton advancedButton_;
		private JButton allTrainButton_;
		// Prompts user to retrain the model based on database changes when needed.
		private JTextField retrainPrompt_;
		// True if the trained pattern selection is changing (to avoid widget feedback)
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
					if (useIndex >= currDatabasePatternSortModels_.length) {
						useIndex = 0;
					}
					labelDropList_.getTextField().setText(selectedPattern.getLabel());
					infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
					
					patternModeDBValue_.setSelectedIndex(selectedPattern.getAlgorithm());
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



        @Override
        public void enterPanel() {
            // initializing_ is set while values are read so that widget change events caused by
            // the reads can be told apart from user edits.
            initializing_ = true;
            toolInstance_.getVdcommActualTool();
            readToolOutputs();
            readToolInputs();
            initializing_ = false;
        }

        @Override
        public void exitPanel() {
        }

        @Override
        public void enterCardPanel(){

            initializing_ = true;
            BaseImagePanel.PortROI portROI = null;
            // Hides the regular image panel's ROIs before it is swapped out for the pattern image
            // panel.
            for(int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++){
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            setupPanel_.outerImagePanel_.remove(setupPanel_.imagePanel_);
            setupPanel_.outerImagePanel_.add(patternImagePanel_);
            patternImagePanel_.roiEditor_.getToolbar().setROIEditingButtonsEnabled(true);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();

            Floatable floatable = Floatable.getInstance();
            // If another panel is floating, the pattern image editor floats in its place so the
            // floating window matches this card.
            if (floatable.isVisible() && (floatable.getPanel() != patternImagePanel_.roiEditor_)) {
                patternImagePanel_.floatSelf();
            }
            // floatingViewer_ is kept set on exit, so the viewer floats again when the card is
            // re-entered.
            if (floatingViewer_) {
                floatableOpened();
            }
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    // Posted so the notification goes out after the panel swap has been laid out.
                    setupNotifier_.fireNotification(14, this, patternImagePanel_.roiEditor_);
                }
            });
            readToolInputs();
            readToolOutputs();
            setupPanel_.imagePanel_.updateROIs();
            // Clears any model points ROI left from a previously shown pattern before the selected
            // pattern is drawn.
            showModelPointsROI(null,null);

            try {
                WTPatternSortModel selectedPattern = patternDatabaseViewer_.getSelectedPattern();
                if (selectedPattern != null) {
                    labelDropList_.getTextField().setText(selectedPattern.getLabel());
                    infoDropList_.getTextField().setText(selectedPattern.getCustomInfo());
                    patternModeDBValue_.setSelectedIndex(selectedPattern.getAlgorithm());
                    int numPoints = 0;

                    // The image is fetched by the pattern's position in the library, not by its
                    // position in the viewer.
                    VTImage vtImage = ((PatternSortingTool1)toolInstance_).getImageByIndex(patternDatabaseViewer_.getSelectedIndexInLibrary());
                    if (vtImage != null) {
                        patternImagePanel_.updateImage(vtImage.getAsWTImage());

                        WTPointList points = selectedPattern.getTrainedPoints();
                        if (patternDatabaseViewer_.areModelPointsDisplayed()) {
                            showModelPointsROI(vtImage.getAsWTImage(), points);
                        }
                        // The points count is only known when an image exists; with no image it
                        // stays 0.
                        numPoints = points.length();

                        WTShapeList wtPrimaryShapeList = selectedPattern.getTrainShape();
                        showPatternPrimaryROI(vtImage.getAsWTImage(), wtPrimaryShapeList);

                        WTShapeList wtSecShapeList = selectedPattern.getSecondaryShape();
                        showPatternSecondaryROI(vtImage.getAsWTImage(), wtSecShapeList);
                    }
                    numPointsValue_.setText(new Integer(numPoints).toString());
                } else {
                    labelDropList_.getTextField().setText("");
                    infoDropList_.getTextField().setText("");
                    patternImagePanel_.updateImage(new WTImage());
                    showPatternPrimaryROI(null,null);
                    showPatternSecondaryROI(null,null);
                    numPointsValue_.setText(new Integer(0).toString());
                }
            } catch (Exception e) {
                // On any failure the fields and ROIs are cleared and a generic pattern image error
                // is shown.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
                patternImagePanel_.updateImage(new WTImage());
                showPatternPrimaryROI(null,null);
                showPatternSecondaryROI(null,null);
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Pattern_Image_Error"));
            }
            ((PatternSortingSetup1.PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
            initializing_ = false;
        }

        @Override
        public void exitCardPanel() {
            // ROIs are updated before the pattern image panel is removed and the regular image
            // panel is put back.
            updateROIs(false);
            setupPanel_.outerImagePanel_.remove(patternImagePanel_);
            setupPanel_.outerImagePanel_.add(setupPanel_.imagePanel_);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)) {
                setupPanel_.imagePanel_.floatSelf();
            }

            // Fired directly, not posted, to point listeners back at the regular image editor.
            setupNotifier_.fireNotification(14, this, setupPanel_.imagePanel_.roiEditor_);

            if (floatingViewer_) {
                FloatablePanel.getInstance().closeFloat();
                floatingViewer_ = true; // need to reset to true to return to floating on re-entry
            }

            // A link still in progress is cancelled on leaving the card so it does not stay
            // pending.
            if (linkPanel_.isLinking()) {
                linkPanel_.quitLinking();
            }
            // Pending pattern edits are handled last, after the card is taken down.
            processPatternChange();
        }

        @Override
        public void imageChanged(int toolExecutionState) {
            setupPanel_.imagePanel_.updateROIs();
            readToolOutputs();
            displayRetrainPrompt();
        }

        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            // Only the link panel is given the new tool instance here.
            linkPanel_.setToolInstance(toolInstance);
        }

        public SortingDatabasePanel(Runnable1 tool, PatternSortingSetupPanel setupPanel){
            // The setup panel is kept in both the inherited field and the local field before the
            // child panels are built.
            setupPanel_ = setupPanel;
            mySetupPanel_ = setupPanel;
            createPanels();
        }

		// Text panel to be displayed when the viewer is floating.
		private JPanel floatingViewerMsgPanel_;

		private JPanel createPatternsPanel()
		{
			floatingViewerMsgPanel_ = new JPanel();
			floatingViewerMsgPanel_.setBackground(BaseImagePanel.floatingMsgPanelColor_);
			JLabel msgLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Database_Floating"));
			Font font = new Font("Dialog", Font.PLAIN, 12);
			msgLabel.setFont(font);
			msgLabel.setHorizontalAlignment(JLabel.CENTER);
			floatingViewerMsgPanel_.setLayout(new BorderLayout());
			floatingViewerMsgPanel_.add(msgLabel, BorderLayout.CENTER);

			JPanel patternsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// The negative inner insets pull the content toward the titled etched border to
			// tighten the layout.
			CompoundBorder border = BorderFactory.createCompoundBorder
				(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString(
					"Pattern_Sorting_Setup_Pattern"), TitledBorder.LEFT, TitledBorder.TOP,
					borderFont, Color.BLACK), new EmptyBorder(-5, -2, -3, -5));
			patternsPanel.setBorder(border);

			JPanel patternsGrid = new JPanel(new GridBagLayout());
			patternsPanel.add(patternsGrid);

			// Pattern label pulldown
			JLabel labelLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label") + ":");
			// The true and false constructor arguments separate the label dropdown from the info
			// dropdown. Both dropdowns share the same model array, so they list the same patterns.
			labelDropList_ = new PatternSortModelDropdown(true);
			labelDropList_.getTextField().setToolTipText(
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Label_TT"));
			labelDropList_.setModels(currDatabasePatternSortModels_);
			// This tooltip replaces the one set just above, so the update-label text is never
			// shown on this field.
			labelDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label_TT"));
			labelDropList_.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					// Only the "processValueChange" property triggers a pattern update, and other
					// property changes from the dropdown are ignored.
					if (evt.getPropertyName().equals("processValueChange"))
					{
						processPatternChange();
					}
				}
			});

			// Pattern info pulldown
			JLabel infoLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info") + ":");
			infoDropList_ = new PatternSortModelDropdown(false);
			infoDropList_.getTextField().setToolTipText(
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_Info_TT"));
			infoDropList_.setModels(currDatabasePatternSortModels_);
			infoDropList_.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt.getPropertyName().equals("processValueChange"))
					{
						processPatternChange();
					}
				}
			});

			// Number of pattern points
			JLabel numPointsLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Points") + ":");
			// The placeholder text reserves width for up to six digits until a real count is set.
			numPointsValue_ = new JLabel("999999");
			numPointsValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Points_TT"));
			numPointsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

			// Update button
			updateButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update"));
			updateButton_.setMargin(new Insets(2, 7, 2, 7));
			updateButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Update_TT"));
			updateButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updatePattern();
				}
			});

			// Pattern mode label
			JLabel patternModeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Mode") + ":");
			// The first entry, "Auto_Selected", is index 0. Reordering these entries changes the
			// index that is passed to handleAdvancedButton.
			Vector<String> trainingModes = new Vector<String>();
			trainingModes.add(Localizer.getString("Auto_Selected"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Texture_Mode"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Contour_Mode"));
			trainingModes.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
			patternModeDBValue_ = new JComboBox<String>(trainingModes);
			patternModeDBValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Mode_Tooltip"));
			patternModeDBValue_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Mode changes made while either panel is still initializing, or while a
					// pattern is being selected, are programmatic and must not be treated as a
					// user edit of the pattern.
					if (!initializing_ && !trainPanel_.initializing_)
					{
						if (!selectingPattern_)
						{
							processPatternChange();
						}
					}
				}
			});

			// Advanced button
			advancedButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced"));
			advancedButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced_TT"));
			advancedButton_.setMargin(new Insets(2, 6, 2, 6));
			advancedButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					((PatternSortingSetupPanel)setupPanel_).handleAdvancedButton(
						patternModeDBValue_.getSelectedIndex());
				}
			});

			// Retraining needed notice
			retrainPrompt_ = new JTextField("");
			retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			retrainPrompt_.setOpaque(false);
			retrainPrompt_.setBorder(new EmptyBorder(0, 0, 0, 0));
			retrainPrompt_.setEditable(false);
			// This sets the prompt's initial text from the current state before the panel is
			// shown.
			displayRetrainPrompt();

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			buttonPanel.add(advancedButton_);
			buttonPanel.add(numPointsLabel);
			buttonPanel.add(numPointsValue_);
			buttonPanel.add(retrainPrompt_);

			// The column index increments per component, so the row-0 order here is the on-screen
			// left-to-right order. The button row below spans all six of those columns.
			int i = 0;
			patternsGrid.add(labelLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			patternsGrid.add(labelDropList_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(infoLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			patternsGrid.add(infoDropList_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(patternModeLabel, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			patternsGrid.add(patternModeDBValue_, new GridBagConstraints(i++, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
			patternsGrid.add(buttonPanel, new GridBagConstraints(0, 1, 6, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

			// With the custom font, compact fixed sizes are used. With the system font, only the
			// advanced button and the points label get larger fixed sizes and the rest size
			// themselves.
			if (!ToolSetupSupport.useSystemFont())
			{
				labelLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				labelDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
				labelDropList_.setPreferredSize(new Dimension(110, 20));
				infoLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				infoDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
				infoDropList_.setPreferredSize(new Dimension(110, 20));
				updateButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeDBValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				advancedButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				retrainPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
				numPointsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				numPointsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				patternModeDBValue_.setPreferredSize(new Dimension(83, 20));
				numPointsValue_.setPreferredSize(new Dimension(40, 20));
			}
			else
			{
				advancedButton_.setPreferredSize(new Dimension(100, 25));
				numPointsValue_.setPreferredSize(new Dimension(80, 20));
			}

			return patternsPanel;
		}

		private JPanel createTrainPanel()
		{
			JPanel trainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			trainPanel.setBorder(new EmptyBorder(-3, -4, -5, 0));
			// This button retrains all of the patterns in the database
			allTrainButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All"));
			allTrainButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All_TT"));
			allTrainButton_.setMargin(new Insets(0, 5, 0, 5));
			allTrainButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					boolean upgraded = false;
					try
					{
						// Upgrade is attempted only when the viewer reports it is needed;
						// handleDatabaseUpgrade returning true skips the retrain below.
						if (patternDatabaseViewer_.databaseNeedsUpgrade())
						{
							upgraded = ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
						}
					}
					catch (Exception e1)
					{
					}
					// The train runs only when no upgrade took place and the upgrade was not
					// cancelled. An exception thrown by the upgrade check or by the upgrade itself
					// is swallowed, so the train still runs in that case unless cancelledUpgrade_
					// is set.
					if (!upgraded && !cancelledUpgrade_)
					{
						((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
					}
				}
			});

			trainPanel.add(allTrainButton_);
			// The link panel sits beside the retrain button, so it must be created before this
			// panel is built.
			trainPanel.add(linkPanel_);

			// The fixed size differs by font mode to match the other buttons in the same mode.
			if (!ToolSetupSupport.useSystemFont())
			{
				allTrainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				allTrainButton_.setPreferredSize(new Dimension(65, 20));
			}
			else
			{
				allTrainButton_.setPreferredSize(new Dimension(100, 25));
			}

			return trainPanel;
		}

		private JFrame getFrame()
		{
			Component c = SortingDatabasePanel.this;
			JFrame retVal = null;
			// Walks up the parent chain to the first enclosing JFrame. The result is null when the
			// panel is not inside a frame.
			while (c != null)
			{
				if (c instanceof JFrame)
				{
					retVal = (JFrame)c;
					break;
				}
				c = c.getParent();
				if (c == null)
				{
					retVal = null;
					break;
				}
			}
			return retVal;
		}

		public void updateROIs(boolean bShow)
		{
			// Clears the active ROI in the main image panel. The bShow argument is not consulted.
			setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
			BaseImagePanel.PortROI portROI = null;
		}

		private void readToolInputs()
		{
			try
			{
				linkPanel_.refresh();

				Tool actualTool = toolInstance_.getVdcommActualTool();
				VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
				// Read the current pattern models
				WTPatternSortModelLibrary wtPatternSortModelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(
					actualTool, "Pattern Database", DataType.kPatternSortModelLibrary);
				if (null != wtPatternSortModelLibrary)
				{
					// The cached model array and both dropdowns are replaced only when the device
					// returns a library. On null, the previous models stay in place and the
					// dropdowns keep showing them.
					currDatabasePatternSortModels_ = wtPatternSortModelLibrary.getPatternSortModelList().getList();
					patternDatabaseViewer_.setPatternDatabase(wtPatternSortModelLibrary);
					labelDropList_.setModels(currDatabasePatternSortModels_);
					infoDropList_.setModels(currDatabasePatternSortModels_);
				}
				// This runs even when no library was read, so the enable state always reflects the
				// current link and database name.
				updateDatabaseLinkStatus();
				patternDatabaseViewer_.updateToolBarEnableState();

			}
			catch (Exception ex)
			{
				// Any failure while reading inputs is reported as a message instead of being
				// thrown, and the retrain prompt below is still refreshed.
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			displayRetrainPrompt();
		}

		private void readToolOutputs()
		{

		}

		public void updateDatabaseLinkStatus()
		{
			Tool actualTool = toolInstance_.getVdcommActualTool();
			VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
			// Read the name of the loaded pattern database
			WTString wtPatternSortDBName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name",
				DataType.kString);
			// A database counts as loaded only when its name is non-empty.
			boolean databaseLoaded = !wtPatternSortDBName.getStr().isEmpty();
			boolean linked = linkPanel_.isPatched();

			// If there is a database loaded and it is not patched, enable the pattern retraining controls.
			labelDropList_.setEnabled(!linked && databaseLoaded);
			infoDropList_.setEnabled(!linked && databaseLoaded);
			patternModeDBValue_.setEnabled(!linked && databaseLoaded);
			updateButton_.setEnabled(!linked && databaseLoaded);
			allTrainButton_.setEnabled(!linked && databaseLoaded);
			advancedButton_.setEnabled(!linked && databaseLoaded);
			// The viewer always shows points, whatever the link state.
			patternDatabaseViewer_.setEditable(!linked);
			patternDatabaseViewer_.setPointsDisplayable(true);
			patternDatabaseViewer_.validate();
			patternDatabaseViewer_.repaint();
		}

		private void showPatternPrimaryROI(WTImage wtImage, WTShapeList wtPrimaryTrainROIShapeList)
		{
			ShapeListROI patternROI = (ShapeListROI)patternImagePanel_.getNonPortROI("PrimaryPatternROI");
			// Both ROIs are drawn only when a shape list and an image exist and the database is
			// not patched; otherwise an existing ROI is hidden, not removed.
			if ((wtPrimaryTrainROIShapeList != null) && !linkPanel_.isPatched() && (wtImage != null))
			{
				// On first display the ROI is built from the first shape's rectangle only, after
				// converting it from pixels to real-world coordinates and then into tool space.
				// Later calls pass the shape list straight to setShapeList without that
				// conversion.
				if (patternROI == null)
				{
					ShapeListROI toolROI;
					if (wtPrimaryTrainROIShapeList.length() > 0)
					{
						WTShape wtShape = wtPrimaryTrainROIShapeList.getList()[0];
						WTPoint wtOriginPoint = new WTPoint(wtShape.getWireType().sShp.rct.org.pt.x,
							wtShape.getWireType().sShp.rct.org.pt.y);
						WTOrigin wtOrigin = new WTOrigin(wtOriginPoint, wtShape.getWireType().sShp.rct.org.angle);
						WTRect wtRect = new WTRect(wtOrigin, new WTSize(wtShape.getWireType().sShp.rct.sz.width,
							wtShape.getWireType().sShp.rct.sz.height));
						WTOrigin wtToolOrigin = new WTOrigin();
						// Transform to RWC.
						VDComm.PelToRWC(wtImage.getCalInfo(), wtRect);
						// Transform to tool space.
						VDComm.TransformTo(wtToolOrigin, wtRect);
						WTShape[] toolROIShapeArray = new WTShape[1];
						toolROIShapeArray[0] = wtRect;
						WTShapeList wtToolROI = new WTShapeList(toolROIShapeArray);

						toolROI = new ShapeListROI(wtToolROI);
					}
					else
					{
						// An empty shape list still yields an ROI with no shapes, so the named ROI
						// exists and later calls take the setShapeList path.
						WTShape[] toolROIShapeArray = new WTRect[0];
						toolROI = new ShapeListROI(toolROIShapeArray);
					}
					patternROI = toolROI;
					patternROI.setName("PrimaryPatternROI");
					patternROI.setColor(Color.CYAN);
				}
				else
				{
					patternROI.setShapeList(wtPrimaryTrainROIShapeList);
				}
				patternROI.setVisible(true);
				patternROI.setSelectable(true);
				// Only one of the primary and secondary ROIs is movable, sizable and made the
				// locked active ROI at a time. Which one is chosen by whether the viewer shows the
				// secondary train ROI. The secondary method uses the same rule with the test
				// inverted, so the two must stay in step.
				patternROI.setMovable(!patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setSizable(!patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Primary_Train_ROI_TT"));
				patternImagePanel_.showNonPortROI(patternROI);

				// Locking the active ROI keeps the editor from switching to another ROI while this
				// one is being edited.
				if (!patternDatabaseViewer_.isSecondaryTrainROIDisplayed())
				{
					patternImagePanel_.roiEditor_.setActiveListROI(patternROI);
					patternImagePanel_.roiEditor_.setActiveListROILocked(true);
				}
			}
			else if (patternROI != null)
			{
				patternImagePanel_.hideNonPortROI(patternROI);
			}
		}

		private void showPatternSecondaryROI(WTImage wtImage, WTShapeList wtSecondaryTrainROIShapeList)
		{
			ShapeListROI patternROI = (ShapeListROI)patternImagePanel_.getNonPortROI("SecondaryPatternROI");
			if ((wtSecondaryTrainROIShapeList != null) && !linkPanel_.isPatched() && (wtImage != null))
			{
				if (patternROI == null)
				{
					ShapeListROI toolROI;
					if (wtSecondaryTrainROIShapeList.length() > 0)
					{
						WTShape wtShape = wtSecondaryTrainROIShapeList.getList()[0];
						WTPoint wtOriginPoint = new WTPoint(wtShape.getWireType().sShp.rct.org.pt.x,
							wtShape.getWireType().sShp.rct.org.pt.y);
						WTOrigin wtOrigin = new WTOrigin(wtOriginPoint, wtShape.getWireType().sShp.rct.org.angle);
						WTRect wtRect = new WTRect(wtOrigin, new WTSize(wtShape.getWireType().sShp.rct.sz.width,
							wtShape.getWireType().sShp.rct.sz.height));
						WTOrigin wtToolOrigin = new WTOrigin();
						// Transform to RWC.
						VDComm.PelToRWC(wtImage.getCalInfo(), wtRect);
						// Transform to tool space.
						VDComm.TransformTo(wtToolOrigin, wtRect);
						WTShape[] toolROIShapeArray = new WTShape[1];
						toolROIShapeArray[0] = wtRect;
						WTShapeList wtToolROI = new WTShapeList(toolROIShapeArray);

						toolROI = new ShapeListROI(wtToolROI);
					}
					else
					{
						WTShape[] toolROIShapeArray = new WTRect[0];
						toolROI = new ShapeListROI(toolROIShapeArray);
					}
					patternROI = toolROI;
					patternROI.setName("SecondaryPatternROI");
					patternROI.setColor(Color.MAGENTA);
				}
				else
				{
					patternROI.setShapeList(wtSecondaryTrainROIShapeList);
				}

				patternROI.setVisible(true);
				patternROI.setSelectable(true);
				patternROI.setMovable(patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setSizable(patternDatabaseViewer_.isSecondaryTrainROIDisplayed());
				patternROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Secondary_Train_ROI_TT"));
				patternImagePanel_.showNonPortROI(patternROI);

				if (patternDatabaseViewer_.isSecondaryTrainROIDisplayed())
				{
					patternImagePanel_.roiEditor_.setActiveListROI(patternROI);
					patternImagePanel_.roiEditor_.setActiveListROILocked(true);
				}
			}
			else if (patternROI != null)
			{
				patternImagePanel_.hideNonPortROI(patternROI);
			}
		}

		private void showModelPointsROI(WTImage wtImage, WTPointList wtPointList)
		{
			PolypointROI pointsROI = (PolypointROI)patternImagePanel_.getNonPortROI("ModelPointsROI");
			if ((wtPointList != null) && (wtImage != null))
			{
				// The point list is converted in place to real-world coordinates and then to tool
				// space before display. A caller that reuses the list afterwards sees the
				// converted coordinates.
				WTOrigin wtToolOrigin = new WTOrigin();
				// Transform to RWC.
				VDComm.PelToRWC(wtImage.getCalInfo(), wtPointList);
				// Transform to tool space.
				VDComm.TransformTo(wtToolOrigin, wtPointList);
				if (pointsROI == null)
				{
					pointsROI = new PolypointROI();
					pointsROI.setPointListExtents(wtPointList);
					pointsROI.setName("ModelPointsROI");
					pointsROI.setColor(Color.BLUE);
				}
				else
				{
					pointsROI.setPointListExtents(wtPointList);
				}

				pointsROI.setVisible(true);
				pointsROI.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Points_ROI_TT"));
				patternImagePanel_.showNonPortROI(pointsROI);
			}
			else if (pointsROI != null)
			{
				patternImagePanel_.hideNonPortROI(pointsROI);
			}
		}

	}
	/**
	 * Allows access to the file system of the vision device
	 */
	private FileManager fileManager_;

	protected boolean displayOutputOriginState_;
	protected boolean contourBasedSearch_;
	/**
	 * true if the tool is running on the local host
	 */
	protected boolean isLocalPDMTool_;
	protected boolean trainComplete_;
	/**
	 *   Set when the user chose to overwrite an existing pattern with the same label.
	 */
	protected boolean overwritePattern_;
	/**
	 * True only while a find-region edit is being written and the tool re-run.
	 */
	protected boolean updatingFindROI_;
	protected boolean updatingViaButton_;
	protected JDialog waitDialog_;
	boolean displayingWaitDialog_;
	protected JDialog waitUpgradeDialog_;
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
	// ***** Advanced Dialog members
	protected AdvancedTrainDialog advancedTrainDialog_;
	Cursor noWaitCursor_;
	JButton waitDialogButton_;
	JLabel waitDialogLabel_;
	String defaultDatabaseRootDirectory_;

    // class to handle train screen
    public class SortingTrainPanel extends JPanel implements iToolSetupCard {
        private boolean initializing_;
        // Local instance of the setup panel which owns this train panel.
        PatternSortingSetupPanel mySetupPanel_;

		Font borderPlainFont_;

        private JButton newButton_;
        // The new and load buttons and the database name
        private JButton loadButton_;

        private JButton modesButton_;

		private JPopupMenu modesMenu_ = new JPopupMenu();
		private JLabel contourLabel_;
		private JLabel textureLabel_;
		private JLabel edgeMatchLabel_;
        private JPanel buttonPanel_;
        private PatchableStringTextField nameValue_;
        private IntegerLabel numPatternsValue_;
        private PatchableCheckBox autoAddCB_;

        private PatternSortModelDropdown labelDropList_;
        // Dropdown lists for the pattern label and custom info
        private PatternSortModelDropdown infoDropList_;
        private PatchableComboBox patternModeValue_;

        private JButton addButton_;
        // Prompts user to retrain the model based on database changes when needed.
        private JTextField retrainPrompt_;

        // Handle to train all button
        private JButton allTrainButton_;

        // Handle to the advanced button
        private JButton advancedButton_;

        // Local copy of train database pattern list.
        private WTPatternSortModel currTrainPatternSortModels_[];

        public void updateDatabaseLinkStatus(){
            Tool actualTool = toolInstance_.getVdcommActualTool();
            VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
            WTString databaseName = (WTString) visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
            // An empty database name is read as no database loaded; every edit control below
            // depends on it.
            boolean databaseLoaded = !databaseName.getStr().isEmpty();

            // A patched link panel means the database is driven from elsewhere, so all local
            // editing controls are disabled while linked.
            boolean linked = databasePanel_.linkPanel_.isPatched();

            newButton_.setEnabled(!linked);
            loadButton_.setEnabled(!linked);

            labelDropList_.setEnabled(!linked && databaseLoaded);
            infoDropList_.setEnabled(!linked && databaseLoaded);

            patternModeValue_.setEnabled(!linked && databaseLoaded);
            addButton_.setEnabled(!linked && databaseLoaded);
            allTrainButton_.setEnabled(!linked && databaseLoaded);
            // Auto add also stays disabled when its own value is patched, even if the database is
            // loaded and unlinked.
            autoAddCB_.setEnabled(!linked && databaseLoaded && !autoAddCB_.isPatched());
            // Auto add cannot stay on while the database is linked, so it is cleared and the
            // cleared value is written back to the device.
            if(autoAddCB_.isSelected() && linked){
                try{
                    autoAddCB_.setSelected(false);
                    autoAddCB_.writeToDevice();
                }catch (Exception e){
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

            advancedButton_.setEnabled(!linked && databaseLoaded);

            // The name and pattern count are only refreshed here when linked; unlinked, they are
            // left as they are.
            if(linked && databaseLoaded){
                nameValue_.setText(databaseName.getStr());
                // Counts the locally cached train list, so it reflects the last read of the
                // pattern database rather than a fresh query.
                numPatternsValue_.setText(new Integer(currTrainPatternSortModels_.length).toString());

                if( (nameValue_.getText() == null) || nameValue_.getText().isEmpty()) {
                    nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
                } else {
                    nameValue_.setToolTipText(nameValue_.getText());
                    // Scrolls to the start so a long database name shows its beginning rather than
                    // its end.
                    nameValue_.setCaretPosition(0);
                }
            }
        }

        /**
         * Writes the new database's name and location to the tool ports, then asks the tool to
         * create it and runs the tool once. The name is stored with any extension it has, unlike
         * loadDatabase, which strips it.
         */
        void createNewDatabase(File newDatabase) {
            boolean successful = true;
            try {
                String justTheName = newDatabase.getName();
                // The chosen file's parent directory is the root path; a file with no parent would
                // throw here and be reported through the catch block.
                String rootPath = newDatabase.getParentFile().getAbsolutePath();

                PropertyReference propRef = toolInstance_.getProperty("Pattern Database Name");
                Port1 port = (Port1) propRef.getProperty();
                if (port != null) {

                    WTString  wtString = new WTString(justTheName);
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                    // successful starts true, so creation goes ahead even when the name port is
                    // missing.
                    successful = true;
                }

                propRef = toolInstance_.getProperty("Database Root Directory");
                port = (Port1) propRef.getProperty();
                if (successful && port != null) {
                    VTString vtString = (VTString) port.getValue();
                    String path = vtString.get();
                    //store an empty root directory when the DB is in the default location,
                    //otherwise store the DB's actual location.
                    if (rootPath.equals(defaultDatabaseRootDirectory_)) {
                        vtString = new VTString(new WTString());
                        port.setValue(vtString);
                    } else if (path != null && !path.isEmpty() || !rootPath.equals(defaultDatabaseRootDirectory_)) {
                        WTString wtString = new WTString(rootPath);
                        vtString = new VTString(wtString);
                        port.setValue(vtString);
                    }
                }

                if (successful) {
                    // The flag is raised only for the duration of create and runTool so other code
                    // can tell a creation run from an ordinary run.
                    creatingNewDB_ = true;
                    cancelledUpgrade_ = false;
                    ((PatternSortingTool1)toolInstance_).create();
                    runTool();
                    creatingNewDB_ = false;
                } else {
                    successful = false;
                    //display error prompt
                    JOptionPane.showMessageDialog(null, Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                // A not-yet-trained message is expected straight after creating an empty database,
                // so it is neither shown nor treated as a failure.
                if (!e.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding."))) {
                    if(trainPanel_ != null) {
                        trainPanel_.mySetupPanel_.displayErrorMessage(e.getMessage());
                    }else{
                        JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    }
                    successful = false;
                }
            } finally {
                creatingNewDB_ = false;
                if(successful) {
                    // Panel refresh is posted to the event thread, after the tool has finished
                    // creating and running.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            readToolOutputs();
                            readToolInputs();
                            ((PatternSortingSetupPanel) setupPanel_).checkForValidDatabase(false);
                            invalidate();
                            repaint();
                        }
                    });
                }
                //update the retrain prompt
                displayRetrainPrompt();
                // Clears the label and info fields whether or not creation succeeded.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
            }
        }

        /**
         * Points the tool ports at an existing database, starts the progress thread and asks the
         * tool to load it. The file is expected to sit inside its own folder, whose parent is
         * taken as the root directory.
         */
        void loadDatabase(File database) {


            boolean successful = false;
            try {
                String justTheName = database.getName();
                // Drops the extension so only the base name is stored, e.g. "parts.db" becomes
                // "parts"; a name without a dot is kept whole.
                int index = database.getName().lastIndexOf(".");
                if (index != -1) {
                    justTheName = database.getName().substring(0, index);
                }

                // The file created here is discarded and has no effect.
                new File(System.getProperty("user.dir"));
                File dbFolder = database.getParentFile();
                String rootPath = null;
                if (dbFolder.exists()) {
                    // The root is the grandparent of the file, e.g. for /data/parts/parts.db the
                    // root path is /data.
                    rootPath = dbFolder.getParentFile().getAbsolutePath();
                }

                PropertyReference propRef = toolInstance_.getProperty("Pattern Database Name");
                Port1 port = (Port1) propRef.getProperty();
                // Nothing is written and the error prompt is shown when the name port is missing
                // or the database folder does not exist.
                if (port != null && rootPath != null) {
                    WTString wtString = new WTString(justTheName);
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                    successful = true;
                }

                propRef = toolInstance_.getProperty("Database Root Directory");
                port = (Port1) propRef.getProperty();
                if (successful && port != null) {
                    VTString vtString = (VTString) port.getValue();
                    String path = vtString.get();
                    //store an empty root directory when the DB is in the default location,
                    //otherwise store the DB's actual location.
                    if (rootPath.equals(defaultDatabaseRootDirectory_)) {
                        vtString = new VTString(new WTString());
                        port.setValue(vtString);
                    } else if (path != null && !path.isEmpty() || !rootPath.equals(defaultDatabaseRootDirectory_)) {
                        WTString wtString = new WTString(rootPath);
                        vtString = new VTString(wtString);
                        port.setValue(vtString);
                    }
                }
                if (successful) {
                    cancelledUpgrade_ = false;
                    // The progress thread is started before load is called so the progress bar can
                    // follow the load.
                    LoadingDatabase loadingThread = new LoadingDatabase(loadProgressBar_);
                    loadingThread.start();
                    ((PatternSortingTool1)toolInstance_).load();
                    trainPanel_.mySetupPanel_.showLoadWaitDisplay(true);
                } else {
                    //display error prompt
                    JOptionPane.showMessageDialog(null, Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                if(trainPanel_ != null) {
                    trainPanel_.mySetupPanel_.displayErrorMessage(e.getMessage());
                }else{
                    JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
                successful = false;
            }finally{
                // Unlike createNewDatabase, the refresh is posted even when loading failed, so the
                // panel always rereads the tool state.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        trainPanel_.readToolOutputs();
                        trainPanel_.readToolInputs();
                        ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
                        trainPanel_.invalidate();
                        trainPanel_.repaint();
                    }
                });

                //update the retrain prompt
                displayRetrainPrompt();
                // Clears the wait display on every path, including failure.
                showWaitDisplay(false, "");
            }
        }

        /**
         * Sets the retrain prompt text from the database state on the device. An unsaved change
         * takes priority over an untrained model, and no prompt appears when no database is
         * loaded.
         */
        private void displayRetrainPrompt(){
            boolean display = false;
            boolean displayOptimize = false;

            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString) visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger) visionDevice.getBaseData(actualTool, "Pattern Database.numChanges", DataType.kInteger);

                //Check if the database has changed and the model should be updated
                if(changed.getVal() && !databaseName.getStr().isEmpty()){
                    displayOptimize = true;
                }
                 if(!displayOptimize){
                    //Check if the model is not trained and needs to be retrained
                    if (!trained.getVal() && !databaseName.getStr().isEmpty()){
                        display = true;
                    }
                }
                //If both the flags are false no message is displayed

                if(displayOptimize) {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    prompt.append(numChanges.getVal());
                    // Picks the plural text for more than one change, e.g. 3 changes use Prompt3
                    // and 1 change uses Prompt2.
                    if (numChanges.getVal() > 1) {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    } else {
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    }
                    retrainPrompt_.setText(prompt.toString());
                }
                else if(display){
                    retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                }else{
                    retrainPrompt_.setText("");
                }
            } catch (Exception e) {
                //if an error occurs, ignore it. The retrain prompt won't display.
            }
        }

        /**
         * Runs after retraining finishes. All work is posted to the event thread because it
         * updates Swing widgets.
         */
        void retrainCompleted(){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    displayRetrainPrompt();
                    databasePanel_.displayRetrainPrompt();

                    // reload pattern data
                    try {
                        Tool actualTool = toolInstance_.getVdcommActualTool();
                        VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                        WTPatternSortModelLibrary modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool,"Pattern Database", DataType.kPatternSortModelLibrary);
                        // The cached train list and the database viewer are left as they were if
                        // the device returns no library.
                        if (modelLibrary != null) {
                            currTrainPatternSortModels_ = modelLibrary.getPatternSortModelList().getList();
                            databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }

                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                            // Mode usage is refreshed from the port value, separately from the
                            // device read above, so a failure in one does not stop the other.
                            trainPanel_.updateModesUsed((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
        }

        // This method initializes the pattern panel.
        private JPanel createPatternsPanel()
        {
            // Create the grid object for all of the fields.
            JPanel patternsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // Set the panel border.
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                                  Localizer.getString("Pattern_Sorting_Setup_Pattern"),
														   TitledBorder.LEFT, TitledBorder.TOP,
														   borderFont, Color.BLACK),
                                                                       new EmptyBorder(-3, -2, -3, -2));
            patternsPanel.setBorder(border);

            // Create the grid object for only the patterns elements.
            JPanel patternsGrid = new JPanel(new GridBagLayout());
            patternsPanel.add(patternsGrid);

            // Create the label for the pattern label.
            JLabel labelLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label") + ":");

            // Create the label dropdown list.
            labelDropList_ = new PatternSortModelDropdown(true);
            labelDropList_.setModels(currTrainPatternSortModels_);
            labelDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Label_TT"));

            // Create the label for the pattern info.
            JLabel infoLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info") + ":");

            // Create the droplist for the pattern info.
            infoDropList_ = new PatternSortModelDropdown(false);
            infoDropList_.setModels(currTrainPatternSortModels_);
            infoDropList_.getTextField().setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Info_TT"));

            // Creat the label and value for the mode.
            JLabel patternModeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Mode") + ":");
            Vector trainingModes = new Vector();
            trainingModes.add(Localizer.getString("Auto_Selected"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Texture_Mode"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Contour_Mode"));
            trainingModes.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
            // The combo box is tied to the Train Algorithm port, so its four entries must stay in
            // the order the port's values expect.
            patternModeValue_ = new PatchableComboBox(toolInstance_,
                                                      "Train Algorithm",
                                                      trainingModes);
            patternModeValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Mode_Tooltip"));
            patternModeValue_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Every change of selection is written to the device at once; a failed
                        // write only shows an error and leaves the combo as it is.
                        patternModeValue_.writeToDevice();
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

            // Create the add button.
            addButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add"));
            addButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_TT"));
            addButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Every add starts with overwrite cleared, so a forced overwrite from an
                    // earlier add never carries over to this one.
                    overwritePattern_ = false;
                    // canModifyDatabase runs before anything is written; when it returns false, no
                    // port is written and the add is skipped, but the retrain prompt below is
                    // still redisplayed.
                    boolean goodToAdd = ((PatternSortingSetupPanel)setupPanel_).canModifyDatabase(true,
                                                                                                   labelDropList_.getTextField(),
                                                                                                   infoDropList_.getTextField(),
                                                                                                   currTrainPatternSortModels_);

                    try {
                        // Check if we have an area to add.
                        if (goodToAdd) {
                            // This check can only keep goodToAdd true, never clear it, so a
                            // missing train ROI does not stop the add; only canModifyDatabase
                            // decides.
                            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                            if (portROI != null) {
                                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                                if (listROI != null)
                                    goodToAdd = true;
                            }

                            // If we are valid, set the patten sort model to write to the tool.
                            if (goodToAdd) {
                                // Set the overwrite value.
                                PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
                                // Force Overwrite is written before Train Pattern and before
                                // addPattern runs, so the add sees this click's overwrite setting.
                                if (propRef != null) {
                                    Port1 port = (Port1)propRef.getProperty();
                                    VTBoolean vtBool = new VTBoolean(overwritePattern_);
                                    port.setValue(vtBool);
                                }

                                // Create a new wrapper type and assign it to the port.
                                WTPatternSortModel newModel = new WTPatternSortModel(labelDropList_.getTextField().getText(),
                                                                                           infoDropList_.getTextField().getText());
                                // The new model is built from the text typed in the two dropdown
                                // fields, so empty or new labels go through exactly as entered.
                                String portName = "Train Pattern";
                                propRef = toolInstance_.getProperty(portName);
                                if(propRef != null) {
                                    Port1 port = (Port1)propRef.getProperty();
                                    VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                                    port.setValue(vtPSM);
                                }
                                
                                // Add the patten.
                                ((PatternSortingTool1)toolInstance_).addPattern();

                                // Update the display.
                                readToolInputs();
                                // Inputs are reread first so the cached model list and the
                                // dropdowns take in the new pattern before the pattern count is
                                // refreshed.
                                readToolOutputs();
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Display the more specific error, unless there was some exception while trying to get the error.
                        try {
                            // When the add throws, the tool's Error Status port is read so a more
                            // specific message can be shown than the exception text.
                            PropertyReference propRef = toolInstance_.getProperty("Error Status");
                            if (propRef != null) {
                                Port1 port = (Port1)propRef.getProperty();
                                VTInteger vtStatus = (VTInteger)port.getValue();
                                int status = vtStatus.getAsInt();
                                // A status of zero or less shows no message at all, so a failed
                                // add with no error status set stays silent.
                                if (status > 0) {
                                    // Status 6 has its own localized duplicate image message;
                                    // every other positive status is shown as its value followed
                                    // by the generic add error.
                                    if (status == 6) {
                                        setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error"));
                                    }
                                    else
                                        setupPanel_.displayErrorMessage(vtStatus.get() + ". " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                                }
                            }
                        }
                        catch (Exception exc) {
                            // Used only when reading the status itself fails, for example when the
                            // port holds no VTInteger.
                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                        }
                    }

                    // Redisplay the prompt.
                    displayRetrainPrompt();
                }
            });
            
            // Create the advanced button.
            advancedButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced"));
            advancedButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Advanced_TT"));
            advancedButton_.setMargin(new Insets(2,6,2,6));
            advancedButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((PatternSortingSetupPanel)setupPanel_).handleAdvancedButton(patternModeValue_.getSelectedIndex());                    
                }
            });

            // Initialize the re-train button prompt.
            retrainPrompt_ = new JTextField("");
            retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            retrainPrompt_.setOpaque(false);
            retrainPrompt_.setBorder(new EmptyBorder(0, 0, 0, 0));
            retrainPrompt_.setEditable(false);
            // Called here so the prompt has text before the panel is first shown.
            displayRetrainPrompt();

            // Add the buttons to a panel.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
            buttonPanel.add(addButton_);
            buttonPanel.add(advancedButton_);
            buttonPanel.add(Box.createHorizontalStrut(3));
            buttonPanel.add(retrainPrompt_);

            // Add the elements to the grid.
            patternsGrid.add(labelLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 0, 0, 0), 0, 0));
            patternsGrid.add(labelDropList_,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(infoLabel,          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 10, 0, 0), 0, 0));
            patternsGrid.add(infoDropList_,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(patternModeLabel,   new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 10, 0, 0), 0, 0));
            patternsGrid.add(patternModeValue_,  new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 4, 0, 0), 0, 0));
            patternsGrid.add(buttonPanel,        new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(5, 0, 0, 0), 0, 0));

            // See if we should set the font manually.
            if (!ToolSetupSupport.useSystemFont()) {
                // newButton_ is never assigned in this class, so this line needs it to have been
                // set elsewhere before this method runs.
                newButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                labelLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                labelDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
                // With the custom font the dropdowns get a fixed 110x20 size; with the system font
                // they get 150x25 instead.
                labelDropList_.setPreferredSize(new Dimension(110, 20));
                infoLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                infoDropList_.setFont(BaseSetupPanel.PLAIN_FONT);
                infoDropList_.setPreferredSize(new Dimension(110, 20));
                addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                advancedButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                retrainPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
                patternModeValue_.setPreferredSize(new Dimension(83, 20));
            }
            else {
                labelDropList_.setPreferredSize(new Dimension(150, 25));
                infoDropList_.setPreferredSize(new Dimension(150, 25));                
            }

            // Return the completed panel.
            return patternsPanel;
        }

        // This method initializes the train panel.
        private JPanel createTrainPanel()
        {
            // Create the grid object for all of the fields.
            JPanel outerPanel = new JPanel(new VerticalFlowLayout(0));
            outerPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
            // Create a panel for the train buttons.
            JPanel trainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            trainPanel.setBorder(new EmptyBorder(-5, -5, 0, -4));
            outerPanel.add(trainPanel);

            // Create the retrain all button.
            allTrainButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All"));
            allTrainButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pattern_Retrain_All_TT"));
            // When the database needs an upgrade, training is skipped whenever the upgrade handler
            // returns true, and also while cancelledUpgrade_ is set.
            allTrainButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If the database needs to be updated to the current version, then run the upgrade now.
                    boolean upgraded = false;
                    // Any failure while checking or upgrading is ignored, and training then goes
                    // ahead with upgraded still false.
                    try {
                        if (databasePanel_.patternDatabaseViewer_.databaseNeedsUpgrade())
                            upgraded = ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
                    }
                    catch (Exception ex) {
                    }

                    // If we are up to date, then train the tool.
                    if (!upgraded && !cancelledUpgrade_) {
                        ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
                    }
                }
                });

            // Add auto add mode checkbox.
            autoAddCB_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Auto_Add_Mode"), toolInstance_, "Enable Auto-Add Mode");
            autoAddCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Auto_Add_Mode_TT"));
            autoAddCB_.setMargin(new Insets(5, 5, 5, 5));
            autoAddCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Each toggle is written to the Enable Auto-Add Mode port straight away.
                        autoAddCB_.writeToDevice();
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

            // Add the components to the panels.
            trainPanel.add(allTrainButton_);
            trainPanel.add(autoAddCB_);

            // See if we should set the font manually.
            if (!ToolSetupSupport.useSystemFont()) {
                allTrainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                autoAddCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            // Return the completed panel.
            return outerPanel;
        }

        @Override
        public void enterPanel()
        {
            // Start initializing.
            initializing_ = true;
            readToolOutputs();

            // Update the database panel and get the complete cached model list from the tool.
            readToolInputs();
            
            // If we have not yet displayed an ROI, then see if we can display the default ROI.
            if (setupPanel_.newTool_) {
                try {
                    String portName = "Train Shape List";
                    if (!setupPanel_.displayDefaultROI(portName, PatternSortingSetup1.this))
                        ;
                    else
                        setupPanel_.newTool_ = false;
                    // The ROI is updated whether or not the default could be shown.
                    setupPanel_.imagePanel_.updateROI(portName);
                }
                catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }

                // Clear the labels for the droplists.
                labelDropList_.getTextField().setText("");
                infoDropList_.getTextField().setText("");
            }

            // Finished initializing.
            initializing_ = false;
        }

        @Override
        public void exitPanel()
        {
        }

        @Override
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI;
            // Every active ROI is hidden first, so only the ROIs that showTrainROI turns on stay
            // visible on this card.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // Update the tool values.
            readToolInputs();
            readToolOutputs();
            updateDatabaseLinkStatus();

            // Display the train ROI.
            showTrainROI(true);
            setupPanel_.imagePanel_.updateROIs();

            // Check if the database is valid without showing an error.
            ((PatternSortingSetupPanel)setupPanel_).checkForValidDatabase(false);
        }

        @Override
        public void exitCardPanel()
        {
            showTrainROI(false);
            // The lock is released before the active list ROI is cleared, undoing what
            // showTrainROI(true) set.
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        @Override
        public void imageChanged(int toolExecutionState)
        {
            // Update the ROIs for the run.
            setupPanel_.imagePanel_.updateROIs();

            try {
                // Update the pattern count on the train tab.
                this.numPatternsValue_.refresh();

                // Update the retrain prompt.
                displayRetrainPrompt();

                // Make sure the extents are valid.
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                // getPortROI may return null here; the NullPointerException that follows is caught
                // and shown through displayErrorMessage.
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    setupPanel_.roiOffImage("Train Shape List", PatternSortingSetup1.this, JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        // Sets the tool instance to perform the iTool calls on.
        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
            // Each bound field is pointed at the new tool, and the dropdown texts are cleared so
            // no label typed for the old tool stays on screen.
            nameValue_.setToolInstance(toolInstance);
            numPatternsValue_.setToolInstance(toolInstance);
            patternModeValue_.setToolInstance(toolInstance);
            labelDropList_.getTextField().setText("");
            infoDropList_.getTextField().setText("");
            autoAddCB_.setToolInstance(toolInstance);
        }

        // This method reads values from iTool inputs.
        private void readToolInputs()
        {
            try {
                // Get a reference to the pattern database.
                PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                    // An empty library clears the modes menu and disables the button, while the
                    // cached models and the dropdown lists keep their old contents.
                    if (vtPatternLibrary.getAsWTBase() != null) {
                        currTrainPatternSortModels_ = ((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase()).getPatternSortModelList().getList();
                        databasePanel_.patternDatabaseViewer_.setPatternDatabase((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                        labelDropList_.setModels(currTrainPatternSortModels_);
                        infoDropList_.setModels(currTrainPatternSortModels_);
                        updateModesUsed((WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase());
                    }
                    else {
                        modesMenu_.removeAll();
                        modesButton_.setEnabled(false);
                    }
                }

                // Read values from inputs.
                nameValue_.refresh();
                // An empty database name shows the generic tooltip; otherwise the full name is the
                // tooltip and the caret goes to 0 so the start of a long path is visible.
                if (nameValue_.getText() == null || nameValue_.getText().isEmpty()) {
                    nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
                }
                else {
                    nameValue_.setToolTipText(nameValue_.getText());
                    nameValue_.setCaretPosition(0);
                }
                patternModeValue_.refresh();
                autoAddCB_.refresh();

                // Get the status of the database link.
                updateDatabaseLinkStatus();
                
                displayRetrainPrompt();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        // This method reads values from iTool outputs.
        private void readToolOutputs()
        {
            try {
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();

                // Read the number of patterns.
                WTString databaseName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                // With no database name the count is left blank instead of showing a value from
                // the port.
                if (databaseName.getStr().isEmpty())
                    numPatternsValue_.setText("");
                else
                    numPatternsValue_.refresh();
                numPatternsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Shows or hides the tool origin and train ROIs; the tool origin is shown only when the
         * setup panel's option allows it.
         */
        private void showTrainROI(boolean show)
        {
            // Set the visibility of the tool origin and train ROIs.
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null) {
                if (show)
                    portROI.setVisible(((PatternSortingSetupPanel)setupPanel_).showToolOriginValue());
                else
                    portROI.setVisible(false);
            }
            
            portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
            if (portROI != null) {
                // The train ROI is hidden while the database link is patched, but it stays
                // editable whenever show is true.
                portROI.setVisible(show && !databasePanel_.linkPanel_.isPatched());
                portROI.setEditable(show);
                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                // The active list ROI is set and locked even when show is false; exitCardPanel
                // undoes this afterwards.
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }

            // Make sure the extents are valid.
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // portROI is null here when there is no Train Shape List port; the exception that
                // follows is caught and shown as an error.
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    setupPanel_.roiOffImage("Train Shape List", PatternSortingSetup1.this, JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
         }
        private JPanel patternsPanel_;

        private Insets defautMenuItemMargin_;

        public SortingTrainPanel(Runnable1 tool, PatternSortingSetupPanel setupPanel) {
            // The outer setup panel and this card keep the same panel, so error messages from
            // either side reach it.
            PatternSortingSetup1.this.setupPanel_ = setupPanel;

            mySetupPanel_ = setupPanel;

            createPanels();
        }

        private void createPanels() {
            // Database Panel
            // ==========================================================================
            buttonPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The negative left inset pulls the buttons flush with the titled border's content
            // edge.
            buttonPanel_.setBorder(new EmptyBorder(0, -4, 0, 0));

            newButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_New_Database"));
            newButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_New_Tooltip"));
            // Only the side margins are narrowed to 5; top and bottom keep the look-and-feel
            // values.
            newButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            newButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String browsePath = null;
                    // Any failure reading the root-directory property is reported, and browsing
                    // still goes ahead from the fallback path below.
                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Database Root Directory");
                        if (propRef != null) {
                            Port1 port = (Port1)propRef.getProperty();
                            VTString vtString = (VTString)port.getValue();
                            String path = vtString.get();
                            // An empty or null configured root falls back to the default root
                            // directory, which may itself be null.
                            if ((path == null) || (path.isEmpty()))
                                browsePath = defaultDatabaseRootDirectory_;
                            else
                                browsePath = vtString.get();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                    // An empty path makes the chooser open in its own default directory rather
                    // than failing on null.
                    if (browsePath == null)
                        browsePath = "";

                    JFileChooser newFileChooser = new JFileChooser(browsePath) {
                        public void approveSelection() {
                            boolean error = false;

                            // check for a valid name
                            if (!ConsoleUtils.isValidFilename(getSelectedFile().getName()) ||
                                    getSelectedFile().getName().contains("\t") ||
                                    getSelectedFile().getName().endsWith(".")) {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Setup_Invalid_Database_Name_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }

                            // Selecting an existing entry is refused; only a name that is new on
                            // disk closes the dialog.
                            if (getSelectedFile().exists()) {
                                error = true;
                            }
                            else {
                                // A name that does not exist as given is still rejected if the
                                // same name with ".pdb" appended exists, so a new database cannot
                                // collide with a loaded one.
                                File selFile = new File(getSelectedFile().getPath() + ".pdb");
                                if (selFile.exists()) {
                                    error = true;
                                }
                            }
                            if (error) {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Setup_Unique_Name_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                            }
                            else {
                                super.approveSelection();
                            }
                        }
                    };
                    newFileChooser.setDialogTitle(Localizer.getString("Pattern_Sorting_Setup_New_Dialog_Title"));
                    newFileChooser.setMultiSelectionEnabled(false);
                    newFileChooser.setApproveButtonText(Localizer.getString("Pattern_Sorting_Setup_Create"));
                    newFileChooser.setApproveButtonToolTipText(Localizer.getString("Pattern_Sorting_Setup_Create_TT"));
                    String[] exts = new String[0];
                    // With no extensions, this filter accepts directories only, so the chooser
                    // lists folders and the new name is typed rather than picked from existing
                    // files.
                    newFileChooser.setFileFilter(new CommonFileFilter(exts, "") {
                        public synchronized boolean accept(File f) {
                            boolean acceptable = false;
                            if (f.isDirectory())
                                acceptable = true;
                            return acceptable;
                        }
                    });

                    newFileChooser.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent e) {
                            String property_name = e.getPropertyName();
                            JFileChooser chooser = (JFileChooser)e.getSource();
                            FileChooserUI chooser_ui = chooser.getUI();

                            // When a selection is made, its name is copied into the file-name box
                            // of a Basic look-and-feel chooser so the typed name and the selection
                            // agree.
                            if (property_name.equals("SelectedFileChangedProperty")) {
                                File selected_file = chooser.getSelectedFile();
                                if (selected_file != null) {
                                    if (chooser_ui instanceof BasicFileChooserUI)
                                        ((BasicFileChooserUI)chooser_ui).setFileName(selected_file.getName());
                                }
                            }
                            else if (property_name.equals("directoryChanged") || property_name.equals("fileSelectionChanged")) {
                                if (chooser_ui instanceof BasicFileChooserUI)
                                    ((BasicFileChooserUI)chooser_ui).setFileName(null);
                            }
                        }
                    });
                    // Directories-only mode lets a typed name that is not yet on disk be approved
                    // as the new database location.
                    newFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal = newFileChooser.showOpenDialog(getFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File newFile = newFileChooser.getSelectedFile();
                        System.out.println("newFile: " + newFile.getName());
                        createNewDatabase(newFile);
                    }
                }
            });

            loadButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Load_Label"));
            loadButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Load_Tooltip"));
            // Margins are taken from the New button so all buttons in the row match.
            loadButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            loadButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String browsePath = null;
                    // Same root-directory lookup and fallback as the New button, so both dialogs
                    // start in the same folder.
                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Database Root Directory");
                        if (propRef != null) {
                            Port1 port = (Port1)propRef.getProperty();
                            VTString vtString = (VTString)port.getValue();
                            String path = vtString.get();
                            if ((path == null) || (path.isEmpty()))
                                browsePath = defaultDatabaseRootDirectory_;
                            else
                                browsePath = vtString.get();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                    if (browsePath == null)
                        browsePath = "";

                    JFileChooser loadFileChooser = new JFileChooser(browsePath) {
                        public void approveSelection() {
                            boolean error = false;

                            // Only an existing file can be loaded; otherwise an error is shown and
                            // the dialog stays open.
                            if (getSelectedFile().exists()) {
                                super.approveSelection();
                            }
                            else {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    };

                    loadFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                    // add pattern db choosable file filter
                    PdbFileFilter pdbFilter = new PdbFileFilter();
                    // The .pdb filter is added to the choosable list and also made current, so
                    // database files show by default while other filters stay selectable.
                    loadFileChooser.addChoosableFileFilter(pdbFilter);

                    // set pattern db filter to default
                    loadFileChooser.setFileFilter(pdbFilter);

                    // do the load dialog
                    loadFileChooser.setDialogTitle(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Title"));
                    loadFileChooser.setMultiSelectionEnabled(false);
                    loadFileChooser.setApproveButtonText(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Load"));
                    int returnVal = loadFileChooser.showOpenDialog(getFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File loadFile = loadFileChooser.getSelectedFile();
                        System.out.println("loadFile: " + loadFile.getName());
                        loadDatabase(loadFile);
                    }
                }
            });

            JLabel nameLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Database_File") + ":");
            // The database name is shown read-only and borderless so it reads as a value, not an
            // input.
            nameValue_ = new PatchableStringTextField(toolInstance_, "Pattern Database Name");
            nameValue_.setEditable(false);
            nameValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
            nameValue_.setOpaque(false);
            nameValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            nameValue_.setHorizontalAlignment(JTextField.LEFT);
            nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
            JLabel numPatternsLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Patterns") + ":");
            numPatternsValue_ = new IntegerLabel(toolInstance_, "Number of Patterns in Current Database");
            numPatternsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            numPatternsValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Patterns_Tooltip"));

            // labels shown in the modes menu
            contourLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Contour_Mode"));
            contourLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));
            contourLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            textureLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Texture_Mode"));
            textureLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));
            textureLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            edgeMatchLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
            edgeMatchLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            edgeMatchLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));

            modesButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Modes_Used"));
            modesButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Modes_Used_TT"));
            modesButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            modesButton_.addMouseListener(new MouseAdapter() {
            	// The menu shows on press just under the button and hides on release, so modes are
            	// visible only while the button is held.
            	public void mousePressed(MouseEvent e) {
            		Point point = modesButton_.getLocation();
            		// The button's location is relative to buttonPanel_, so the menu is placed in
            		// that panel's coordinates.
            		modesMenu_.show(buttonPanel_, point.x, point.y+modesButton_.getHeight());
            	}
            	
            	public void mouseReleased(MouseEvent e) {
            		modesMenu_.setVisible(false);
            	}
            });
            buttonPanel_.add(newButton_);
            buttonPanel_.add(loadButton_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(nameLabel);
            buttonPanel_.add(nameValue_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(numPatternsLabel);
            buttonPanel_.add(numPatternsValue_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(modesButton_);

            // Preferred sizes follow the font choice: smaller boxes with the fixed plain font,
            // larger with the system font.
            if (!ToolSetupSupport.useSystemFont()) {
                newButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                modesButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                nameValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                numPatternsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numPatternsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameValue_.setPreferredSize(new Dimension(100, 20));
                numPatternsValue_.setPreferredSize(new Dimension(40, 20));
            }
            else {
                nameValue_.setPreferredSize(new Dimension(130, 22));
                numPatternsValue_.setPreferredSize(new Dimension(60, 22));
            }

            // Patterns and Train Panels
            // ==========================================================================
            patternsPanel_ = createPatternsPanel();
            JPanel trainPanel = createTrainPanel();

            // The titled border uses the panel's font unless the fixed fonts are in use, where it
            // is bold.
            Font borderFont = getFont();

            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            JPanel mainPanel = new JPanel (new VerticalFlowLayout (0));
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                    new EmptyBorder(-3, -2, -3, -2));
            mainPanel.setBorder(border);

            mainPanel.add(buttonPanel_);
            mainPanel.add(patternsPanel_);
            mainPanel.add(trainPanel);

            add(mainPanel);
            setBorder(new EmptyBorder(-2, 0, -5, 6));

            // The layout is replaced after the main panel has been added; the panel stays as a
            // child and is laid out top-aligned with no vertical gap.
            setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)getLayout()).setAlignment(0);
            ((VerticalFlowLayout)getLayout()).setVgap(0);
        }

        /**
         * Rebuilds the modes menu from the library's trained flags, listing contour, texture and
         * edge match in that order.
         */
        private void updateModesUsed(WTPatternSortModelLibrary lib) {
        	// The menu is cleared first so a mode from a previously loaded library does not remain
        	// listed.
        	modesMenu_.removeAll();
        	if (lib.isTrainedContour()) {
        		modesMenu_.add(contourLabel_);
        	}
        	if (lib.isTrainedTexture()) {
        		modesMenu_.add(textureLabel_);
        	}
        	if (lib.isTrainedEdgeMatch()) {
        		modesMenu_.add(edgeMatchLabel_);
        	}
            // With no trained mode the menu would be empty, so the button is disabled.
            modesButton_.setEnabled(modesMenu_.getComponentCount() > 0);
        }
    }
	private JButton floatButton_;
	private boolean floatingViewer_;
	/**
	 * True only during the retrain started by handleDatabaseUpgrade.
	 */
	private boolean upgrading_;

  /**
   * Polls the device once a second for training progress until it reaches 100 or a read fails,
   * then closes the wait display and reports any error status.
   */
  private class TrainDatabase extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    Tool actualTool_;
    VisionDevice1 visionDevice_;
    boolean upgradeTrain_;

    public TrainDatabase(JProgressBar progressBar)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      actualTool_ = toolInstance_.getVdcommActualTool();
      visionDevice_ = toolInstance_.getVisionDevice();
      upgradeTrain_ = upgrading_;
    }

    public int getProgress()
    {
      try
      {
        if(progress_ >= 100)
        {
          // Sets the shared flag of the outer class, which run also resets and loops on.
          trainComplete_ = true;
        }
        if (trainComplete_ == false)
        {
          sleep(1000);
          WTReal wtReal = (WTReal)visionDevice_.getBaseData(actualTool_, "Progress Percentage", vdm.DataType.kReal);
          progress_ = (int)wtReal.getVal();

          // The Swing bar is updated on the event thread; the thread that polls only reads the
          // device.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              progressBar_.setValue(progress_);
            }
          });
        }
      }
      catch (Exception e)
      {
        // Any failure to read progress ends polling; run then treats training as finished and goes
        // on to report the error status.
        trainComplete_ = true;
      }
      finally
      {
        // Checked again in finally so a reading of 100 ends the polling loop in run even when the
        // read above threw part way.
        if(progress_ >= 100)
        {
          trainComplete_ = true;
        }
      }
      return progress_;
    }

    public void run()
    {
      try
      {
        trainComplete_ = false;
        while (trainComplete_ == false)
        {
          getProgress();
        }
      }
      catch (Exception e)
      {
        trainComplete_ = true;
      }
      finally
      {
        // The wait display that is closed depends on the mode captured when this thread was built,
        // not on the current value of upgrading_.
        if(upgradeTrain_)
        {
          ((PatternSortingSetupPanel)setupPanel_).showUpgradeWaitDisplay(false, "");
        }
        else
        {
          ((PatternSortingSetupPanel)setupPanel_).showTrainWaitDisplay(false, "");
        }

        trainPanel_.retrainCompleted();

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try
            {
              PropertyReference propRef = toolInstance_.getProperty("Error Status");
              if(propRef != null)
              {
                Port1 port = (Port1) propRef.getProperty();
                VTInteger vtStatus = (vdi.VTInteger) port.getValue();
                int status = vtStatus.getAsInt();

                // Status 26 gets the localized database load message; 0 and 6 show nothing, and
                // any other value shows the status text itself.
                if ((status == 26))
                {
                  setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Load_Error"));
                }
                else if((status != 0)&&(status != 6))
                {
                  setupPanel_.displayErrorMessage(vtStatus.get());
                }
              }
            }
            catch (Exception e)
            {
              setupPanel_.displayErrorMessage(e.toString());
            }
          }
        });
      }
    }
  }

  public class ViewerDialog extends JDialog
  {
    JPanel borrowedPanel_;

    public ViewerDialog(JFrame frame)
    {
      super(frame, true);

      setResizable(true);

      getContentPane().setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)getContentPane().getLayout()).setAlignment(0);
      JPanel outerPanel = new JPanel(new VerticalFlowLayout());
      outerPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
      getContentPane().add(outerPanel);

      // The dialog shows the database panel's own component, which leaves the database panel while
      // the dialog is open; closing puts it back.
      borrowedPanel_ = databasePanel_.databasePanel_;

      databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, 255));
      outerPanel.add(borrowedPanel_);

      addComponentListener(new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              // Deferred so the content pane height is read after the resize is laid out; 160
              // leaves room for the other controls under the viewer.
              int newheight = getContentPane().getHeight();

              databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, newheight - 160));
            }
          });
        }
      });

      pack();
    }

    protected void processWindowEvent(WindowEvent event)
    {
      switch (event.getID())
      {
        case WindowEvent.WINDOW_CLOSING:
          // Restores the viewer's normal height and returns the borrowed panel before disposing,
          // since a component can sit in only one container.
          databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, 155));
          databasePanel_.add(borrowedPanel_);
          dispose();
          break;
      }
    }
  }

  /**
   * Polls load progress the same way as training, then checks the load status, runs the tool when
   * the load is valid and refreshes the panels.
   */
  private class LoadingDatabase extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    boolean loadComplete_;
    Tool actualTool_;
    VisionDevice1 visionDevice_;
    boolean validLoad_;

    public LoadingDatabase(JProgressBar progressBar)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      actualTool_ = toolInstance_.getVdcommActualTool();
      visionDevice_ = toolInstance_.getVisionDevice();
    }

    public void getProgress()
    {
      try
      {
        if(progress_ >= 100)
        {
          loadComplete_ = true;
        }
        if (loadComplete_ == false)
        {
          sleep(1000);
          WTReal wtReal = (WTReal)visionDevice_.getBaseData(actualTool_, "Progress Percentage", vdm.DataType.kReal);
          progress_ = (int)wtReal.getVal();

          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              progressBar_.setValue(progress_);
              }
          });
          }
      }
      catch (Exception e)
      {
        loadComplete_ = true;
      }
    }

    public void run()
    {
      try
      {
        loadComplete_ = false;
        while (loadComplete_ == false)
        {
          getProgress();
        }
      }
      catch (Exception e)
      {
        loadComplete_ = true;
      }
      finally
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // Runs on the event thread because it changes Swing components and reads the device's
            // results after the load.
            trainPanel_.mySetupPanel_.showLoadWaitDisplay(false);

            try
            {
              validLoad_ = true;

              Tool actualTool = toolInstance_.getVdcommActualTool();
              VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
              vdcomm.WTInteger wtStatus = (vdcomm.WTInteger)visionDevice.getBaseData(actualTool, "Error Status", vdm.DataType.kInteger);
              int status = wtStatus.getVal();
              // Status 24 hands over to the upgrade path; status 26 marks the load invalid, so
              // runTool is skipped below while the viewer and inputs are still refreshed.
              if (status == 24)
              {
                ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
              }
              else if(status == 26)
              {
                validLoad_ = false;
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Load_Error"));
              }
            }
            catch (Exception e)
            {
            }

            // The tool is run and the panels refreshed only when both panels exist; otherwise only
            // the wait display is closed.
            if ((trainPanel_ != null)&&(passFailPanel_ != null))
            {
              try
              {
                if (validLoad_)
                {
                  runTool();
                }
              }
              catch (Exception e)
              {
                loadComplete_ = true;
              }
              finally
              {
                // Runs whether or not runTool failed, so the viewer and drop lists always reflect
                // what the device now holds.
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();

                WTPatternSortModelLibrary modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool, "Pattern Database",
                  vdm.DataType.kPatternSortModelLibrary);
                if(modelLibrary != null)
                {
                  databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
                  }

                trainPanel_.readToolInputs();
                trainPanel_.readToolOutputs();

                trainPanel_.labelDropList_.getTextField().setText("");
                trainPanel_.infoDropList_.getTextField().setText("");
              }
            }
          }
        });
      }
    }
  }
  /**
   * Copies each chosen image to the device and adds it as a pattern, gathering duplicate and other
   * errors to show together when the loop ends.
   */
  private class AddImages extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    boolean addComplete_;
    PatternSortEvent event_;
    boolean cancelAdd_;

    public AddImages(JProgressBar progressBar, PatternSortEvent event)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      event_ = event;
    }

    /**
     * Takes effect between images; see the check after each add.
     */
    public void cancelAdd()
    {
      cancelAdd_ = true;
    }

    /**
     * Only queues a repaint with the current progress and count; the returned value is the
     * progress set by run.
     */
    public int updateProgress(final int numCopied)
    {
      try
      {
        final int numberCopied = numCopied;
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            progressBar_.setValue(progress_);
            progressBar_.setString(new Integer(numberCopied).toString() + " " + Localizer.getString("Pattern_Sorting_Added_Images_Prompt"));
          }
        });
      }
      catch (Exception e)
      {
        addComplete_ = true;
      }
      return progress_;
    }


    public void run()
    {
      try
      {
        addComplete_ = false;
        boolean successful = false;
        final ArrayList<String> patternNames = event_.getPatternName();
        ArrayList<String> imagePaths = event_.getPatternPath();
        ArrayList<Boolean> patternOverwrite = event_.getPatternOverwrite();
        ArrayList<String> addErrors = new ArrayList<String>();
        ArrayList<String> addDuplicateErrors = new ArrayList<String>();

        // The three lists are read by the same index, so nothing is added unless their sizes
        // match; a mismatch ends in the generic add error.
        if ((patternNames.size() == imagePaths.size())&&
            (patternNames.size() == patternOverwrite.size()))
        {
          javax.swing.SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(true, patternNames.size());
            }
          });

          PropertyReference propRef = null;

          // Set once before the loop so the device removes each copied image file after it has
          // been added.
          propRef = toolInstance_.getProperty("Delete Image File On Add");
          if (propRef != null)
          {
            Port1 port = (Port1) propRef.getProperty();
            VTBoolean vtBool = new VTBoolean(true);
            port.setValue(vtBool);
          }

          for (int i=0; i < patternNames.size(); i++)
          {
            try {
              if (fileManager_ != null)
              {
                String ext = "";
                int extIndex = imagePaths.get(i).lastIndexOf(".");
                if(extIndex != -1)
                {
                  ext = imagePaths.get(i).substring(extIndex);
                }
                // The device file is named after the pattern and keeps the client file's
                // extension, so "a/b.png" added as "cat" becomes "/cf/cat.png"; a path with no dot
                // gives "/cf/cat".
                String devicePath = "/cf/" + patternNames.get(i) + ext;
                ErrorType et = fileManager_.copyFileFromClient(imagePaths.get(i), devicePath);
                if (!ErrorChecker.isError(et))
                {
                    // Overwrite is set per image, before the Train Pattern input, so each
                    // addPattern call uses that image's own choice.
                    propRef = toolInstance_.getProperty("Force Overwrite");
                    if (propRef != null)
                    {
                      Port1 port = (Port1) propRef.getProperty();
                      VTBoolean vtBool = new VTBoolean(patternOverwrite.get(i).booleanValue());
                      port.setValue(vtBool);
                    }
                      //Add the filename to the tool - inputs
                      int trainAlgorithm = databasePanel_.patternModeDBValue_.getSelectedIndex();
                      // A new model carries no shapes, only the device path and the algorithm
                      // index chosen in the database panel.
                      WTShape[] emptyShapes = new WTRect[0];
                      WTShapeList shapeList = new WTShapeList(emptyShapes);
                      WTPatternSortModel newModel = new WTPatternSortModel("", "", devicePath, shapeList, trainAlgorithm);
                      propRef = toolInstance_.getProperty("Train Pattern");
                      if(propRef != null)
                      {
                        Port1 port = (Port1) propRef.getProperty();
                        VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                        port.setValue(vtPSM);

                        ((PatternSortingTool1)toolInstance_).addPattern();
                        successful = true;
                      }
                }
                else
                {
                  System.out.println(imagePaths.get(i) + ": copyFileFromClient failed: " + et.value());
                  addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Copy_File_Error"));
                }
              }
              else
              {
                System.out.println(imagePaths.get(i) + ": invalid fileManager_");
              }
            }
            catch(Exception ex)
            {
              System.out.println(imagePaths.get(i) +  ": Exception on one of the add pattern or port calls");
              // After a failed add, the tool's Error Status tells which list the name goes to: 6
              // counts as a duplicate, any other positive value as a general error, and 0 or less
              // records nothing.
              try
              {
                propRef = toolInstance_.getProperty("Error Status");
                if(propRef != null)
                {
                  Port1 port = (Port1) propRef.getProperty();
                  VTInteger vtStatus = (vdi.VTInteger) port.getValue();
                  int status = vtStatus.getAsInt();
                  if (status > 0)
                  {
                    if (status == 6)
                    {
                      addDuplicateErrors.add(event_.getPatternName().get(i));
                    }
                    else
                    {
                      addErrors.add(event_.getPatternName().get(i) + ": " + vtStatus.get() + ". " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                    }
                  }
                  // Marked successful even though this item failed, because its error is already
                  // reported in a list; the generic add error below is kept for when no item
                  // reached the tool at all.
                  successful = true;
                }
                else
                {
                  addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Error_Status_Error"));
                  successful = true;
                }
              }
              catch(Exception e)
              {
                addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Error_Status_Error"));
                successful = true;
              }
            }

            // Cancel is checked only after an item finishes, so the item in progress is always
            // completed.
            if(cancelAdd_)
            {
              break;
            }
            // Progress is taken before the count of this item, so it stays below 100 inside the
            // loop; for 4 names the bar reads 0, 25, 50, 75 while the label shows 1 to 4 added.
            progress_ = (int) (((double) i / (double) patternNames.size()) * 100);
            updateProgress(i + 1);
          }
          databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);

          // More than 15 names go into a scrolling dialog instead of the plain error message,
          // which would grow too tall.
          if(addDuplicateErrors.size() > 15)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addDuplicateErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addDuplicateErrors.get(i));
            }
            JPanel errorPanel = new JPanel(new VerticalFlowLayout(0));
            JLabel titleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":");
            JScrollPane scrollPane = new JScrollPane(new TextArea(errorStrings.toString()));
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            errorPanel.add(titleLabel);
            errorPanel.add(scrollPane);
            JOptionPane.showMessageDialog(getFrame(), errorPanel, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
          }
          else if(addDuplicateErrors.size() > 0)
          {
            StringBuffer errorStrings = new StringBuffer();
            errorStrings.append(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":\n\n");
            for(int i=0; i < addDuplicateErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addDuplicateErrors.get(i));
            }
            setupPanel_.displayErrorMessage(errorStrings.toString());

          }

          if(addErrors.size() > 15)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addErrors.get(i));
            }
            JPanel errorPanel = new JPanel(new VerticalFlowLayout(0));
            JLabel titleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":");
            JScrollPane scrollPane = new JScrollPane(new TextArea(errorStrings.toString()));
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            errorPanel.add(titleLabel);
            errorPanel.add(scrollPane);
            JOptionPane.showMessageDialog(getFrame(), errorPanel, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
          }
          else if(addErrors.size() > 0)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addErrors.get(i));
            }
            setupPanel_.displayErrorMessage(errorStrings.toString());
          }
        }
        // Also reached when the lists did not match or every copy failed before an add was
        // attempted.
        if(successful == false)
        {
          setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
        }

        databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
      }
      catch (Exception e)
      {
        addComplete_ = true;
      }
      finally
      {
        // Closing the wait display is repeated here so it also closes when an exception skipped
        // the earlier calls.
        databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
        databasePanel_.displayRetrainPrompt();

        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            databasePanel_.readToolInputs();
          }
        });
      }
    }
  }
	/**
	 * Reset at the start of each upgrade prompt; true when the user cancelled it.
	 */
	private boolean cancelledUpgrade_;
	boolean creatingNewDB_;
	boolean updatingOriginLink_;
	boolean colorImageDisplayed_;
    
    /**
     * A combo box entry pairing a speed type code with its localized label. toString returns the
     * label, so the combo shows the text directly.
     *
     * Pairs a search speed type, one of ACCURACY, BALANCE or SPEED, with its display text;
     * toString gives the text so the object can be listed directly in a combo box.
     */
    public static class SearchSpeed
    {
        String text_;
        int type_;
        public SearchSpeed(int type, String text)
        {
            type_ = type;
            text_ = text;
        }
        
        public int getSpeedType()
        {
            return type_;
        }
        
        public String getText()
        {
            return text_;
        }
        
        /**
         * Returns text
         * @return  String
         */
        @Override
        public String toString()
        {
            return text_;
        }
        
        public boolean isFavorAccuracy()
        {
            return type_ == ACCURACY;
        }

        public boolean isBalance()
        {
            return type_ == BALANCE;
        }

        public boolean isFavorSpeed()
        {
            return type_ == SPEED;
        }        
    }

    /**
     * 
     * UI panel for Advanced Train.
     */
    public class AdvancedTrainDialog extends JDialog
        {

        private PatchableRealTextField downsampleContourText_;
        private PatchableIntegerTextField scaleText_;
        private PatchableIntegerTextField clustersText_;
        private PatchableIntegerTextField maxKeypointsText_;
        private PatchableRealTextField downsampleTextureText_;
        private PatchableRealTextField maxDipText_;
        private PatchableRealTextField peakThresholdText_;
        private PatchableCheckBox upsampleCB_;
        private PatchableIntegerTextField maxDuplicatePointsText_;
        private PatchableRealTextField downsampleEdgeText_;
        private PatchableAutoComboBox scaleRangeTypeCB_;
        private PatchableEdgeSensitivitySlider trainSensitivitySlider_;
        private JPanel trainThresholdPanel_;
        private PatchableRealSlider trainThresholdSlider_;
        private PatchableRealSlider findThresholdSlider_;

        private JTabbedPane tabbedPane_;
        private JButton okButton_;
        private JButton cancelButton_;
        
        private JPanel contourPanel_;
        private JPanel texturePanel_;
        private JPanel edgeMatchPanel_;

        /**
         * These train values are read once in the constructor to fill the text fields.
         */
        protected double trainContourDownsample_;
        protected double trainContourDownsampleMin_;
        protected double trainContourDownsampleMax_;
        protected int trainContourScale_;
        protected int trainContourScaleMin_;
        protected int trainContourScaleMax_;
        protected int trainContourClusters_;
        protected int trainContourClustersMin_;
        protected int trainContourClustersMax_;
        protected int trainContourMaxKeypoints_;
        protected int trainContourMaxKeypointsMin_;
        protected int trainContourMaxKeypointsMax_;
        protected double trainTextureDownsample_;
        protected double trainTextureDownsampleMin_;
        protected double trainTextureDownsampleMax_;
        protected double trainTextureMaxDip_;
        protected double trainTextureMaxDipMin_;
        protected double trainTextureMaxDipMax_;
        protected double trainTexturePeakThreshold_;
        protected double trainTexturePeakThresholdMin_;
        protected double trainTexturePeakThresholdMax_;
        protected int trainTextureMaxDupKeypoints_;
        protected int trainTextureMaxDupKeypointsMin_;
        protected int trainTextureMaxDupKeypointsMax_;
        protected double trainEdgeDownsample_;
        
        public AdvancedTrainDialog(JFrame frame) 
        {
            // The dialog is modal, so showing it blocks input to the owner frame until it is
            // closed.
            super(frame, true);
            
            // Without resizing, the preferred sizes set below decide the final layout.
            setResizable(false);
            setTitle(Localizer.getString("Pattern_Sorting_Setup_Train_Parameter"));
            getContentPane().setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)getContentPane().getLayout()).setAlignment(0);
            
            tabbedPane_ = new JTabbedPane();
            
            JPanel outerPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)outerPanel.getLayout()).setAlignment(0);
            outerPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
            getContentPane().add(outerPanel);

            JLabel prompt = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Advanced_Dialog_Prompt") + ":");
            outerPanel.add(prompt);
            outerPanel.add(Box.createVerticalStrut(3)); 
            
            outerPanel.add(tabbedPane_);
            
            // Each GridBagLayout panel sits in a left-aligned FlowLayout wrapper. This keeps the
            // grid at its preferred size in the top-left corner instead of being centered in a
            // larger tab.
            JPanel outerContourPanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerContourPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            contourPanel_ = new JPanel(new GridBagLayout());
            outerContourPanel.add(contourPanel_);
 
            JPanel outerTexturePanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerTexturePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            texturePanel_ = new JPanel(new GridBagLayout());
            outerTexturePanel.add(texturePanel_);
            
            JPanel outerEdgePanel = new JPanel(new FlowLayout());
            ((FlowLayout)outerEdgePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            edgeMatchPanel_ = new JPanel(new GridBagLayout());
            outerEdgePanel.add(edgeMatchPanel_);
            
            // The tabs are added in texture, contour, edge-match order, so texture is the first
            // tab shown, even though the contour panel is built first.
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Texture_Mode"), outerTexturePanel);
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Contour_Mode"), outerContourPanel);
            tabbedPane_.add(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"), outerEdgePanel);
            
            //  Row 1
            //  Downsample Ratio.
            JLabel downContourLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            downsampleContourText_ = new PatchableRealTextField(toolInstance_, "Contour Algorithm Sampling Resolution");
            downsampleContourText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            // The field shows the value trainContourDownsample_ holds when the dialog is built.
            // Later changes to the field do not update this text.
            downsampleContourText_.setText(Double.toString(trainContourDownsample_));
            downsampleContourText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 2
            // Number of scale levels.
            JLabel scaleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number_Scales") + ":");
            scaleText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Number of Scale Levels");
            scaleText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Number_Scales_TT"));
            scaleText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 3
            // Number of clusters.
            JLabel clustersLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters") + ":");
            clustersText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Number of Clusters Per Keypoint");
            clustersText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters_TT"));
            clustersText_.setText(Integer.toString(trainContourClusters_));
            clustersText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 4
            // Max number of keypoints.
            JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints") + ":");
            maxKeypointsText_ = new PatchableIntegerTextField(toolInstance_, "Contour Algorithm Train Max Number of Keypoints");
            maxKeypointsText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints_TT"));
            maxKeypointsText_.setText(Integer.toString(trainContourMaxKeypoints_));
            maxKeypointsText_.setHorizontalAlignment(SwingConstants.RIGHT);

            // One fixed size for all four fields keeps the value column the same width whatever
            // text the fields hold.
            downsampleContourText_.setPreferredSize(new Dimension(100,20));
            scaleText_.setPreferredSize(new Dimension(100,20));
            clustersText_.setPreferredSize(new Dimension(100,20));
            maxKeypointsText_.setPreferredSize(new Dimension(100,20));
            
            //  Place the components in the panel.
            contourPanel_.add(downContourLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            contourPanel_.add(downsampleContourText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            contourPanel_.add(scaleLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contourPanel_.add(scaleText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            contourPanel_.add(clustersLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            contourPanel_.add(clustersText_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            contourPanel_.add(maxLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
            contourPanel_.add(maxKeypointsText_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 10, 10), 0, 0));
            
            //  Texture controls.
            //  Row 1
            //  Downsample Ratio.
            JLabel downTextureLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            downsampleTextureText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Sampling Resolution");
            downsampleTextureText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            downsampleTextureText_.setText(Double.toString(trainTextureDownsample_));
            downsampleTextureText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 2
            // Max Dip.
            JLabel maxDipLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Dip") + ":");
            maxDipText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Train Max Dip");
            maxDipText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Dip_TT"));
            maxDipText_.setText(Double.toString(trainTextureMaxDip_));
            maxDipText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 3
            // Peak Threshold.
            JLabel peakThresholdLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold") + ":");
            peakThresholdText_ = new PatchableRealTextField(toolInstance_, "Texture Algorithm Train Peak Threshold");
            peakThresholdText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold_TT"));
            peakThresholdText_.setText(Double.toString(trainTexturePeakThreshold_));
            peakThresholdText_.setHorizontalAlignment(SwingConstants.RIGHT);
            
            //  Row 4
            // Peak Upsample.
            JLabel upsampleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Peak_Upsample") + ":");
            upsampleCB_ = new PatchableCheckBox(toolInstance_, "Texture Algorithm Train Upsample Image");
            upsampleCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Peak_Upsample_TT"));
            // The text is cleared because the label sits in its own grid column; the check box
            // shows only the box.
            upsampleCB_.setText("");
            
            //  Row 5
            // Max Duplicate Points.
            JLabel maxDuplLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points") + ":");
            maxDuplicatePointsText_ = new PatchableIntegerTextField(toolInstance_, "Texture Algorithm Train Max Duplicate Keypoints");
            maxDuplicatePointsText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points_TT"));
            maxDuplicatePointsText_.setText(Integer.toString(trainTextureMaxDupKeypoints_));
            maxDuplicatePointsText_.setHorizontalAlignment(SwingConstants.RIGHT);

            downsampleTextureText_.setPreferredSize(new Dimension(100,20));
            maxDipText_.setPreferredSize(new Dimension(100,20));
            peakThresholdText_.setPreferredSize(new Dimension(100,20));
            maxDuplicatePointsText_.setPreferredSize(new Dimension(100,20));
            
            //  Place the components in the panel.
            texturePanel_.add(downTextureLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            texturePanel_.add(downsampleTextureText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            texturePanel_.add(maxDipLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(maxDipText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            texturePanel_.add(peakThresholdLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(peakThresholdText_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            texturePanel_.add(upsampleLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            texturePanel_.add(upsampleCB_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            texturePanel_.add(maxDuplLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
            texturePanel_.add(maxDuplicatePointsText_, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 10, 10), 0, 0));
                    
            //	Edge Match
           
            //	Row 1
            //	Downsample Ratio.
            JLabel	downEdgeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio") + ":");
            downsampleEdgeText_ = new PatchableRealTextField(toolInstance_, "Edge Match Algorithm Sampling Resolution");
            downsampleEdgeText_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio_TT"));
            downsampleEdgeText_.setText(Double.toString(trainEdgeDownsample_));
            downsampleEdgeText_.setHorizontalAlignment(SwingConstants.RIGHT);
            // The width of 145 matches the combo box in the next row, so both edge-match inputs
            // line up.
            downsampleEdgeText_.setPreferredSize((new Dimension(145,20)));
            
            //	Row 2
            //	Scale Range Type.
            JLabel	scaleRangeLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Edge_Match_Scale_Range_Type") + ":");
            scaleRangeTypeCB_ = new PatchableAutoComboBox(toolInstance_, "Edge Match Algorithm Scale Range Type");
            scaleRangeTypeCB_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Edge_Match_Scale_Range_Type_TT"));
            // A fixed size is set only without the system font. With the system font the combo box
            // uses its own preferred size, so larger fonts are not clipped.
            if(!ToolSetupSupport.useSystemFont())
            	scaleRangeTypeCB_.setPreferredSize(new Dimension(145,20));
            
            //	Row 3
            //	Train Edge Detection.
            JPanel	detectionPanel = new JPanel();
            detectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            Font	borderFont = detectionPanel.getFont();
            // The negative side insets of the empty border pull the inner content 2 pixels into
            // the titled border on each side, which makes the bevel frame tighter. The font is
            // taken from the panel so the title matches the dialog's own font.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(0, -2, 0, -2));
            detectionPanel.setBorder(border);
           
            JPanel	innerGridPanel = new JPanel(new GridBagLayout());
            detectionPanel.add(innerGridPanel);
            
            trainSensitivitySlider_ = new PatchableEdgeSensitivitySlider(toolInstance_, "Edge Match Algorithm Train Edge Detection Sensitivity");
            // The sensitivity, threshold and find sliders all use 230 by 50, so the three bordered
            // groups have the same width.
            trainSensitivitySlider_.setPreferredSize((new Dimension(230,50)));
            trainSensitivitySlider_.setMajorTickSpacing(1);
            trainSensitivitySlider_.setPaintLabels(true);
            trainSensitivitySlider_.setPaintTicks(true);
            // The sliders are not focusable, so the keyboard does not move them and Tab skips
            // them.
            trainSensitivitySlider_.setFocusable(false);
            // This listener reads trainThresholdPanel_ and trainThresholdSlider_, which are built
            // further down. Any value change on this slider before they exist ends in a
            // NullPointerException, which the catch below passes on. Give the slider no value
            // before both are built.
            trainSensitivitySlider_.addChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e) 
                    {
                        try
                        {
                            // Drag steps are skipped, so the threshold controls change once, when
                            // the knob is released.
                            if(!trainSensitivitySlider_.getValueIsAdjusting())
                            {
                                // Changes made while the slider is being refreshed are ignored, so
                                // loading stored values does not flip the threshold controls here.
                                // Only changes the user makes take this path.
                                if(!trainSensitivitySlider_.inRefresh())
                                {
                                    //	If fixed, enable the threshold panel, otherwise disable it.
                                    trainThresholdPanel_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                                    trainThresholdSlider_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            // Any exception from the listener goes to setupPanel_ instead of
                            // escaping on the event thread.
                            setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternSortingSetup1.this);
                        }
                    }
                });
            // The initial capacity of 9 only sizes the table; six entries are put in.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(9);
            JLabel more, less, fixed;
            more = new JLabel(Localizer.getString("More"));
            less = new JLabel(Localizer.getString("Less"));
            fixed = new JLabel(Localizer.getString("Fixed"));
            // The keys 0 to 5 must match the slider's range, with major ticks every 1 and
            // snapping, so each stop gets one label. Empty labels at 1 to 3 keep their ticks but
            // show no text. Key 5 is the "Fixed" stop tested in the listener above.
            labelTable.put(new Integer(0), more);
            labelTable.put(new Integer(1), new JLabel(""));
            labelTable.put(new Integer(2), new JLabel(""));
            labelTable.put(new Integer(3), new JLabel(""));
            labelTable.put(new Integer(4), less);
            labelTable.put(new Integer(5), fixed);
            trainSensitivitySlider_.setLabelTable(labelTable);
            trainSensitivitySlider_.setSnapToTicks(true);
            
            trainSensitivitySlider_.setBorder(new EmptyBorder (0,5,0,5));
            JPanel	sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout(new BorderLayout());
            // The -3 top inset moves the slider up under the title text. The same border pattern
            // is repeated for the threshold and find panels, so keep them consistent.
            CompoundBorder	sensBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            sensitivityPanel.setBorder(sensBorder);
            trainSensitivitySlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity_TT"));
            sensitivityPanel.add(trainSensitivitySlider_, BorderLayout.CENTER);
            
            //	Train Edge Threshold.
            trainThresholdSlider_ = new PatchableRealSlider(toolInstance_, "Edge Match Algorithm Fixed Train Edge Threshold");
            // 10 to the power 1 gives a multiplier of 10, used together with a display precision
            // of one decimal. Both threshold sliders share it, so changing it here changes both.
            double precisionMultipler = Math.pow(10.0, (double)1);
            trainThresholdSlider_.setPrecisionMultipler(precisionMultipler);
            trainThresholdSlider_.setDisplayPrecision(1);
            trainThresholdSlider_.setFocusable(false);
            trainThresholdSlider_.setPreferredSize((new Dimension(230,50)));
            trainThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            trainThresholdSlider_.setMajorTickSpacing(20);
            trainThresholdSlider_.setPaintLabels(true);
            trainThresholdSlider_.setPaintTicks(true);
            trainThresholdSlider_.setBorder(new EmptyBorder (0,5,0,5));
            trainThresholdPanel_ = new JPanel();
            trainThresholdPanel_.setLayout(new BorderLayout());
            CompoundBorder	threshBorder;
            threshBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Threshold"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            trainThresholdPanel_.setBorder(threshBorder);
            trainThresholdSlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Threshold_TT"));
            trainThresholdPanel_.add(trainThresholdSlider_);
            // The panel is always visible; only its enabled state follows the sensitivity slider.
            trainThresholdPanel_.setVisible(true);
            // The panel starts disabled because the sensitivity slider does not start at "Fixed".
            // The listener above updates it only after a user change, never at construction.
            trainThresholdPanel_.setEnabled(false);
            
            innerGridPanel.add(sensitivityPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(trainThresholdPanel_, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            //	Row 4
            //	Find Edge Detection.
            JPanel	findDetectionPanel = new JPanel();
            findDetectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder	findborder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Find_Edge_Detection"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(0, -2, 0, -2));
            findDetectionPanel.setBorder(findborder);
            JPanel	innerFindGridPanel = new JPanel(new GridBagLayout());
            findDetectionPanel.add(innerFindGridPanel);
            
            findThresholdSlider_ = new PatchableRealSlider(toolInstance_, "Edge Match Algorithm Percent Of Train Edge Threshold to Use When Finding");
            findThresholdSlider_.setPreferredSize((new Dimension(230,50)));
            findThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            findThresholdSlider_.setPrecisionMultipler(precisionMultipler);
            findThresholdSlider_.setDisplayPrecision(1);
            findThresholdSlider_.setFocusable(false);
            findThresholdSlider_.setMajorTickSpacing(20);
            findThresholdSlider_.setPaintLabels(true);
            findThresholdSlider_.setPaintTicks(true);
            findThresholdSlider_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_Edge_Threshold_Percent_TT"));
            // The keys are raw slider positions from 0 to 1000 in steps of 200, with "More" at 0
            // and "Less" at 1000. They must match the range this slider is given elsewhere, or the
            // end labels will not sit at the ends.
            Hashtable<Integer, JLabel> findlabelTable = new Hashtable<Integer, JLabel>(6);
            JLabel findmore = new JLabel(Localizer.getString("More"));
            JLabel findless = new JLabel(Localizer.getString("Less"));
            findlabelTable.put(new Integer(0), findmore);
            findlabelTable.put(new Integer(200), new JLabel(""));
            findlabelTable.put(new Integer(400), new JLabel(""));
            findlabelTable.put(new Integer(600), new JLabel(""));
            findlabelTable.put(new Integer(800), new JLabel(""));
            findlabelTable.put(new Integer(1000), findless);
            findThresholdSlider_.setLabelTable(findlabelTable);
            JPanel	findSensitivityPanel = new JPanel();
            findSensitivityPanel.setLayout(new BorderLayout());
            CompoundBorder	findsensBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Pattern_Sorting_Setup_Train_Edge_Detection_Sensitivity"), 
                    TitledBorder.LEFT, TitledBorder.TOP, 
                    borderFont, 
                    Color.BLACK), 
                new EmptyBorder(-3, 0, 0, 0));
            findSensitivityPanel.setBorder(findsensBorder);
            findSensitivityPanel.add(findThresholdSlider_, BorderLayout.CENTER);
            
            // This is the only part of the edge tab anchored at CENTER; the panel holds just the
            // one slider.
            innerFindGridPanel.add(findSensitivityPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            //	Place the Edge Match components in the panel.
            edgeMatchPanel_.add(downEdgeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            edgeMatchPanel_.add(downsampleEdgeText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
            edgeMatchPanel_.add(scaleRangeLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            edgeMatchPanel_.add(scaleRangeTypeCB_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 10), 0, 0));
            // These bordered panels span both columns, gridwidth 2, so they are not squeezed into
            // the field column.
            edgeMatchPanel_.add(detectionPanel, new GridBagConstraints(0, 2, 2, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            edgeMatchPanel_.add(findDetectionPanel, new GridBagConstraints(0, 3, 2, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
  
            //  Finally, buttons.
            JPanel buttonPanel = new JPanel();
            // The -5 bottom inset pulls the buttons closer to the dialog's bottom edge.
            buttonPanel.setBorder(new EmptyBorder(0,0,-5,0));
            
            okButton_ = new JButton(Localizer.getString("OK"));
            okButton_.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // OK and Cancel both close through the exitAndSave and exitAndCancel helpers,
                    // so closing behavior lives in one place for each.
                    exitAndSave();
                }
            });

            // Cancel button.
            cancelButton_ = new JButton(Localizer.getString("Cancel"));
            cancelButton_.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    exitAndCancel();
                }
            });

            buttonPanel.add(okButton_);
            buttonPanel.add(cancelButton_);
            outerPanel.add(buttonPanel);
            
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            Action escapeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    exitAndCancel();
                }
            };
            // The binding sits on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape
            // works whichever child has focus. It has the same effect as the Cancel button.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);
            
            // pack must run after every component is added, because the dialog is not resizable
            // and its size is fixed here from the preferred sizes.
            pack();
        }
        protected double trainEdgeDownsampleMin_;
        protected double trainEdgeDownsampleMax_;
        

        boolean errorDisplayed_;

        /**
         * Binds the controls to the tool instance, loads their current values
         * and selects the given tab.
         **/
        public void initialize(int selectedTabIndex)
            {
            downsampleContourText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            scaleText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            clustersText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxKeypointsText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            downsampleTextureText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxDipText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            peakThresholdText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            upsampleCB_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            maxDuplicatePointsText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            downsampleEdgeText_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            scaleRangeTypeCB_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            trainSensitivitySlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            trainThresholdSlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);
            findThresholdSlider_.setToolInstance(PatternSortingSetup1.this.toolInstance_);

            // Initialize panel with data from properties.
            try
                {
                downsampleContourText_.refresh();
                // The value and range are cached after refresh() so the save can validate against
                // the bounds that were loaded, not values read again later.
                trainContourDownsample_ = downsampleContourText_.dValue_;
                trainContourDownsampleMin_ = downsampleContourText_.minValue_;
                trainContourDownsampleMax_ = downsampleContourText_.maxValue_;
    
                scaleText_.refresh();
                // Integer fields keep their value and bounds as doubles, so they are truncated to
                // int here. These cached values are what the save compares against to detect a
                // change.
                trainContourScale_ = (int)scaleText_.dValue_;
                trainContourScaleMin_ = (int)scaleText_.minValue_;
                trainContourScaleMax_ = (int)scaleText_.maxValue_;
    
                clustersText_.refresh();
                trainContourClusters_ = (int)clustersText_.dValue_;
                trainContourClustersMin_ = (int)clustersText_.minValue_;
                trainContourClustersMax_ = (int)clustersText_.maxValue_;
    
                maxKeypointsText_.refresh();
                trainContourMaxKeypoints_ = (int)maxKeypointsText_.dValue_;
                trainContourMaxKeypointsMin_ = (int)maxKeypointsText_.minValue_;
                trainContourMaxKeypointsMax_ = (int)maxKeypointsText_.maxValue_;
    
                downsampleTextureText_.refresh();
                trainTextureDownsample_ = downsampleTextureText_.dValue_;
                trainTextureDownsampleMin_ = downsampleTextureText_.minValue_;
                trainTextureDownsampleMax_ = downsampleTextureText_.maxValue_;
    
                maxDipText_.refresh();
                trainTextureMaxDip_ = maxDipText_.dValue_;
                trainTextureMaxDipMin_ = maxDipText_.minValue_;
                trainTextureMaxDipMax_ = maxDipText_.maxValue_;
    
                peakThresholdText_.refresh();
                trainTexturePeakThreshold_ = peakThresholdText_.dValue_;
                trainTexturePeakThresholdMin_ = peakThresholdText_.minValue_;
                trainTexturePeakThresholdMax_ = peakThresholdText_.maxValue_;
    
                upsampleCB_.refresh();
    
                maxDuplicatePointsText_.refresh();
                trainTextureMaxDupKeypoints_ = (int)maxDuplicatePointsText_.dValue_;
                trainTextureMaxDupKeypointsMin_ = (int)maxDuplicatePointsText_.minValue_;
                trainTextureMaxDupKeypointsMax_ = (int)maxDuplicatePointsText_.maxValue_;
    
                downsampleEdgeText_.refresh();
                trainEdgeDownsample_ = downsampleEdgeText_.dValue_;
                trainEdgeDownsampleMin_ = downsampleEdgeText_.minValue_;
                trainEdgeDownsampleMax_ = downsampleEdgeText_.maxValue_;
    
                scaleRangeTypeCB_.refresh();
                trainSensitivitySlider_.refresh();
                trainThresholdSlider_.refresh();
                // Slider level 5 is the only setting that enables the fixed train threshold
                // controls; levels 0..4 disable them.
                trainThresholdPanel_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                trainThresholdSlider_.setEnabled(trainSensitivitySlider_.getValue() == 5);
                findThresholdSlider_.refresh();

                tabbedPane_.setSelectedIndex(selectedTabIndex);
                }
            catch (Exception e)
                {
                // The first refresh failure stops the remaining loads and the tab selection, and
                // cached values after that point keep their earlier contents.
                PatternSortingSetup1.this.setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

        private void handleRealTextEntry(String errorTitle,
										 PatchableRealTextField textField,
                                         double currValue,
                                         double minValue,
                                         double maxValue,
                                         String errorMsg,
										 int    tabIndex) {
			// Reset for every field. exitAndSave reads this flag after each call to decide whether
			// to go on.
			errorDisplayed_ = false;

			Double prevValue = new Double(currValue);
			Number val = consoleUtils_.formatTextToDecimal(errorTitle, textField, prevValue, "#####0.#");

			if (val != null) {
				  // If the parsed value equals the loaded value, nothing is written to the device,
				  // so unchanged fields cause no port writes.
				  if (val.doubleValue() != currValue) {
					  if (consoleUtils_.isDecimalTextInRange(errorTitle, val, textField,
														 currValue, minValue, maxValue, "#####0.#")) {
							// The field is refilled with the setup panel's real formatting before
							// writing, so the device gets the normalized text.
							textField.setText(PatternSortingSetup1.this.setupPanel_.formatReal(val.doubleValue()));
							 try {
								 textField.writeToDevice();
							}
							catch (Exception e) {
								// A device write failure only shows the message. errorDisplayed_
								// stays false, so the save goes on to the next field.
								PatternSortingSetup1.this.setupPanel_.displayErrorMessage(errorMsg);
							}
					  }
					  else {
							 errorDisplayed_ = true;
					  }
				}
			}
			else {
				errorDisplayed_ = true;
			}

			// On a parse or range error the dialog switches to the tab that holds the bad field,
			// so the user sees it.
			if (errorDisplayed_) {
				tabbedPane_.setSelectedIndex(tabIndex);
			}
		}

        private void handleIntegerTextEntry(String errorTitle,
			 			                    PatchableIntegerTextField textField,
			                                int currValue,
			                                int minValue,
			                                int maxValue,
			                                String errorMsg,
										    int tabIndex) {
			errorDisplayed_ = false;

			Integer prevValue = new Integer(currValue);
			Number val = consoleUtils_.formatTextToInteger(errorTitle, textField, prevValue);

			 if (val != null) {
				 // A value above Integer.MAX_VALUE is rejected before intValue(), which would
				 // otherwise give a truncated number for the comparison and the write.
				 if (val.doubleValue() > Integer.MAX_VALUE) {
					 PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Invalid_value"));
		             // The field is reset to the last loaded value, and the selection and focus
		             // are queued so they run after the error dialog has returned.
		             textField.setText(Integer.toString(currValue));

					 final JTextField myTextField = textField;
					 SwingUtilities.invokeLater(new Runnable() {
   					 	  public void run() {
							  myTextField.selectAll();
							  myTextField.requestFocus();
                          }
                     });

					 errorDisplayed_ = true;
				 }
				 else {
					 // Compared as an int after the overflow check; equal values are not written.
					 if (val.intValue() != currValue) {
		                 if (consoleUtils_.isIntegerTextInRange(errorTitle, val, textField,
			    								             currValue, minValue, maxValue)) {
			    	         textField.setText(Integer.toString(val.intValue()));
						     try {
		                         textField.writeToDevice();
		                     }
	                    	 catch (Exception e) {
		    			         PatternSortingSetup1.this.setupPanel_.displayErrorMessage(errorMsg);
			                 }
		                 }
						 else {
							errorDisplayed_ = true;
						 }
					}
				 }
			}
			else {
				errorDisplayed_ = true;
			}

			if (errorDisplayed_) {
				tabbedPane_.setSelectedIndex(tabIndex);
			}
		}

        // processWindowEvent - handle the window close event.
        protected void processWindowEvent( WindowEvent event)
            {
            int id = event.getID();
            // Closing the window discards edits in the same way as Cancel. Fields already written
            // to the device are not reverted.
            if ( id == WindowEvent.WINDOW_CLOSING)
                {
                  exitAndCancel();
                }
            }

        private void exitAndSave() {
	        // Save changed values, while performing validation and displaying any errors.
	        handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"), downsampleContourText_,
					    trainContourDownsample_, trainContourDownsampleMin_, trainContourDownsampleMax_,
					    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					    + " " + Localizer.getString("Contour_Algorithm_Sampling_Resolution"),
					    1);

			// Fields are saved in a fixed order and the first validation error stops the rest.
			// Fields already written stay written, since nothing is rolled back.
			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Number_Scales"),
									   scaleText_,
									   trainContourScale_, trainContourScaleMin_, trainContourScaleMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Number_of_Scale_Levels"),
									   1);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Number_Clusters"),
									   clustersText_,
									   trainContourClusters_, trainContourClustersMin_, trainContourClustersMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Number_of_Clusters_Per_Keypoint"),
									   1);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Keypoints"),
									   maxKeypointsText_,
									   trainContourMaxKeypoints_, trainContourMaxKeypointsMin_, trainContourMaxKeypointsMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Contour_Algorithm_Train_Max_Number_of_Keypoints"),
									   1);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"),
								    downsampleTextureText_,
								    trainTextureDownsample_, trainTextureDownsampleMin_, trainTextureDownsampleMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Sampling_Resolution"),
								    0);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Dip"),
								    maxDipText_,
								    trainTextureMaxDip_, trainTextureMaxDipMin_, trainTextureMaxDipMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Train_Max_Dip"),
								    0);
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Peak_Threshold"),
								    peakThresholdText_,
								    trainTexturePeakThreshold_, trainTexturePeakThresholdMin_, trainTexturePeakThresholdMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Texture_Algorithm_Train_Peak_Threshold"),
								    0);
			}

			if (!errorDisplayed_) {
                handleIntegerTextEntry(Localizer.getString("Pattern_Sorting_Setup_Max_Duplicate_Points"),
									   maxDuplicatePointsText_,
									   trainTextureMaxDupKeypoints_, trainTextureMaxDupKeypointsMin_, trainTextureMaxDupKeypointsMax_,
									   Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                   + " " + Localizer.getString("Texture_Algorithm_Train_Max_Duplicate_Keypoints"),
									   0);
			}

			if (!errorDisplayed_) {
        		try {
        			upsampleCB_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Texture_Algorithm_Train_Upsample_Image"));
					// The error flag is cleared here, not set, so a failed checkbox write still
					// lets the remaining writes and the final pattern update run.
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(1);
		        }
			}

			if (!errorDisplayed_) {
                handleRealTextEntry(Localizer.getString("Pattern_Sorting_Setup_Downsample_Ratio"),
								    downsampleEdgeText_,
								    trainEdgeDownsample_, trainEdgeDownsampleMin_, trainEdgeDownsampleMax_,
								    Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                + " " + Localizer.getString("Edge_Match_Algorithm_Sampling_Resolution"),
								    2);
			}

			if (!errorDisplayed_) {
        		try {
        			scaleRangeTypeCB_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Scale_Range_Type"));
					// As with the checkbox, a failed write leaves the flag clear, so saving
					// carries on and the dialog still closes.
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			trainSensitivitySlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Train_Edge_Detection_Sensitivity"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			trainThresholdSlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Fixed_Train_Edge_Threshold"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
        		try {
        			findThresholdSlider_.writeToDevice();
				}
		        catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
					                      Localizer.getString("Pattern_Sorting_Setup_Port_Write_Error")
					                      + " " + Localizer.getString("Edge_Match_Algorithm_Percent_Of_Train_Edge_Threshold_to_Use_When_Finding"));
					errorDisplayed_ = false;
					tabbedPane_.setSelectedIndex(2);
		        }
			}

			if (!errorDisplayed_) {
				try {
					// Refresh the pattern's WTPatternSortModels/retrain and
					// refresh the observation database and the train panel.
				    String portName = "Train Pattern";
					// A new empty pattern sort model is written to the Train Pattern port before
					// updatePattern(), which forces a retrain. If the port is missing, this step
					// is skipped.
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTPatternSortModel vtPSM = new VTPatternSortModel(new WTPatternSortModel());
						port.setValue(vtPSM);
					}
					((PatternSortingTool1)toolInstance_).updatePattern();
					databasePanel_.readToolInputs();
					// The prompts and repaint are queued on the Swing event thread to run after
					// the current event finishes.
					SwingUtilities.invokeLater(new Runnable() {
					    public void run() {
							databasePanel_.updateBasedOnPatternSelection();
					        trainPanel_.displayRetrainPrompt();
					        databasePanel_.displayRetrainPrompt();
    					    setupPanel_.validate();
							setupPanel_.repaint();
						}
					});
				}
	    	    catch (Exception e) {
		            PatternSortingSetup1.this.setupPanel_.displayErrorMessage(
			    		                       Localizer.getString("Pattern_Sorting_Setup_Pattern_Update")
						                       + " " + Localizer.getString("Error"));
				}

				// The dialog closes once all fields have been saved, even if the pattern update
				// threw. It stays open only after a validation error.
				setVisible(false);
			}
			else {
				// Cleared so that the flag left by a failed validation does not carry into the
				// next save or cancel.
				errorDisplayed_ = false;
			}
		}

        // exitAndCancel - return to main train panel cancelling any changes that the user
        // has made.
        private void exitAndCancel()
            {
			// Only hides the dialog. Values already written by an earlier save remain on the
			// device.
			errorDisplayed_ = false;
            setVisible(false);
            }

		// Slider whose displayed levels 0..4 are the reverse of the port's sensitivity levels; level 5 maps to itself.
		public class PatchableEdgeSensitivitySlider extends PatchableIntegerSlider
    		{
			PatchableEdgeSensitivitySlider (Runnable1 toolInstance, String portName)
        	{
        	super(toolInstance, portName);
        	}

			public void refresh() throws NotGettableException
			{
			  PropertyReference propRef = toolInstance_.getProperty(portName_);
			  if (propRef != null)
			  {
				Port1 port = (Port1)propRef.getProperty();
				 WTInteger wtNum;
				 VTInteger vtLevel = (VTInteger)port.getValue();
				 wtNum = (WTInteger)vtLevel.getAsWTBase();
				// The port's sensitivity level is reversed before display: a port value of 0 shows
				// as slider 4 and 4 shows as 0, while 5 keeps its value. Values outside 0..5 match
				// no case and are shown unchanged.
				switch (wtNum.getVal())
				{
				case 0: wtNum.setVal(4);break;
				case 1: wtNum.setVal(3);break;
				case 2: wtNum.setVal(2);break;
				case 3: wtNum.setVal(1);break;
				case 4: wtNum.setVal(0);break;
				case 5: wtNum.setVal(5);break;
				}
				updateControl(buildSliderValues(wtNum), port);
			  }
			}

			public void refresh(Hashtable portValues) throws NotGettableException
			{
			  if (portValues == null)
			  {
				refresh();
			  }
			  else
			  {
				PropertyReference propRef = toolInstance_.getProperty(portName_);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					ErrorTypeHolder eth = new ErrorTypeHolder();
					// The key is the tool's full name, a colon, and the port name. A missing key
					// yields null here, and the port is then read directly.
					WTInteger wtNum = (WTInteger)portValues.get(toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_);
					if (wtNum == null)
					{
						refresh();
						return;
					}
					 // Same reversal as refresh(): it must stay in step with the switch in
					 // writeToDevice, or each save would flip the stored level.
					 switch (wtNum.getVal())
					{
					case 0: wtNum.setVal(4);break;
					case 1: wtNum.setVal(3);break;
					case 2: wtNum.setVal(2);break;
					case 3: wtNum.setVal(1);break;
					case 4: wtNum.setVal(0);break;
					case 5: wtNum.setVal(5);break;
					}
					updateControl(buildSliderValues(wtNum), port);
				}
			  }
			}

        	public void writeToDevice() throws NotSettableException, ClassCastException
			{
                // Writes are suppressed while a refresh is updating the control, so loading values
                // never writes them straight back to the port.
                if (!inRefresh_)
                {
          			WTInteger wtNum = null;
                    // The port gets the slider's own minimum and maximum, and only the value is
                    // remapped below.
                    wtNum = new WTInteger(getValue(), getMinimum(), getMaximum());
					PropertyReference propRef = toolInstance_.getProperty(portName_);
					if (propRef != null)
                	{
					   switch (getValue())
					   {
					   // Displayed levels 0..4 are written to the port reversed (0->4 ... 4->0),
					   // and 5 passes through unchanged, so refresh followed by writeToDevice
					   // returns the port's original level. The reversal must stay identical to
					   // the switches in both refresh methods.
					   case 0: wtNum.setVal(4);break;
					   case 1: wtNum.setVal(3);break;
					   case 2: wtNum.setVal(2);break;
					   case 3: wtNum.setVal(1);break;
					   case 4: wtNum.setVal(0);break;
					   case 5: wtNum.setVal(5);break;
					   }

					   Port1 port = (Port1)propRef.getProperty();
                       port.setValue(new VTInteger(wtNum));
                   }
                }
            }

        	protected WTReal buildSliderValues(WTInteger wtInt)
            {
                // The slider control takes a real value, so the integer level and its bounds are
                // converted unchanged.
                return new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax());
            }

    		}

        /**
         * Number formats for the advanced train fields: whole numbers, and real numbers with at
         * most one decimal place.
         */
        final static String LOCAL_INT_PATTERN = "#####0";
        final static String LOCAL_REAL_PATTERN = "#####0.#";

        /**
         * Sensitivity levels from high to low, followed by a level that uses a fixed threshold
         * instead.
         */
        private static final int HIGH_SENS_LEVEL = 0;
        private static final int MED_HIGH_SENS_LEVEL = 1;
        private static final int MED_SENS_LEVEL = 2;
        private static final int MED_LOW_SENS_LEVEL = 3;
        private static final int LOW_SENS_LEVEL = 4;
        private static final int FIXED_THRESHOLD_LEVEL = 5;

        }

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
        /**
         * These strings are localizer keys that also identify each card, so enableRadioButtons
         * must pass the same keys.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

        // button names for each card
        String trainButtonLabel_ = "Pattern_Sorting_Setup_TrainRB_Label";

        String databaseButtonLabel_ = "Pattern_Sorting_Setup_DatabaseRB_Label";

        String passFailButtonLabel_ = "Pattern_Sorting_Setup_SearchRB_Label";

        boolean initFindROI_ = false;

        JPanel normalSetupPanel_;

        // threads allowing adding images and updating the pattern database to be interrupted
        AddImages addImagesThread_;

        UpdatePatterns updatePatternsThread_;

		void handleAdvancedButton(int selectedModeIndex)
		{
			// The advanced dialog is created once and reused, so every later call re-centers and
			// re-initializes the same instance.
			if (advancedTrainDialog_ == null)
			{
				advancedTrainDialog_ = new AdvancedTrainDialog(getFrame());
			}
			Dimension dlgSize = advancedTrainDialog_.getPreferredSize();
			Dimension frmSize = PatternSortingSetup1.this.getFrame().getSize();
			// Centers the dialog using only the frame's size, so the result is relative to the
			// frame, not the screen; if the dialog is larger than the frame, the offsets go
			// negative.
			advancedTrainDialog_.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
			// Shifts the incoming mode index down by one so that it lines up with the dialog's
			// list. A mode index of 0 would give -1 and is clamped to 0, so modes 0 and 1 both
			// open the first entry.
			int selectedIndex = selectedModeIndex - 1;
			if (selectedIndex == -1)
				selectedIndex = 0;
			advancedTrainDialog_.initialize(selectedIndex);
			advancedTrainDialog_.setVisible(true);
		}

		private void initializeAdvancedTrain()
		{
		}

		private void showTrainWaitDisplay(boolean wait, String msg)
		{
			if (wait == true)
			{
				// create training wait dialog showing the given message
				waitDialog_ = new JDialog(getFrame(), true);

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
							cancelTrain();
							// close the dialog
							if (waitDialog_ != null)
								waitDialog_.dispose();
					}
				});

				dialogPanel.add(waitDialogLabel);
				// A Swing component has only one parent. Adding the shared progress bar here moves
				// it out of any other wait dialog that still holds it.
				dialogPanel.add(trainProgressBar_);
				dialogPanel.add(buttonPanel);
				
				waitDialog_.getContentPane().add(dialogPanel);
				waitDialog_.setResizable(false);
				waitDialog_.setUndecorated(true);
				waitDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);

				// The dialog is modal, so setVisible(true) blocks here until something disposes
				// it. The repaint below runs only after the dialog has closed.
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
				// Shows trainProgressBar_, the same bar the training wait uses, and its Cancel
				// button also calls cancelTrain(). Only the label text tells the two waits apart.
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

				// Builds a message such as "<Prompt1> 12 <Prompt2>" when numImages is 12.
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
				// Closes only when the dialog exists and construction has finished. Otherwise a
				// close request that arrives early leaves the dialog in place.
				if ((waitDialog_ != null) && (displayingWaitDialog_ == false))
				{
					waitDialog_.setVisible(false);
					waitDialog_.dispose();
					waitDialog_ = null;
				}
			}
		}

		private void showUpdatePatternsWaitDisplay(boolean wait, int numPatterns)
		{
			if (wait == true)
			{
				// create wait dialog shown while training patterns are updated
				waitDialog_ = new JDialog(getFrame(), true);

				CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5));
				JPanel dialogPanel = new JPanel(new VerticalFlowLayout());
				dialogPanel.setBorder(border);

				// Built the same way as the add-images message, for example "<Prompt1> 3
				// <Prompt2>" when numPatterns is 3.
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
				// Unlike the other waits, this only hides the dialog. It does not dispose of it or
				// null the field, so the next show creates a new dialog on top of the hidden one.
				if (waitDialog_ != null)
					waitDialog_.setVisible(false);
			}
		}

		// enables or disables the controls depending on whether a valid database exists
		protected void checkForValidDatabase(boolean showError)
		{
			try
			{
				boolean goodToGo = true;

				PropertyReference propRef = toolInstance_.getProperty("Error Status");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();

					VTInteger vtStatus = (VTInteger)port.getValue();
					int status = vtStatus.getAsInt();
					if (status == 11)
					{
						if (showError)
						{
							// The error message is deferred to the event thread so that it appears
							// after this method returns.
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

						// While the database is linked (patched), the editing controls stay
						// disabled, but the link button itself remains enabled so the link can be
						// removed.
						boolean linked = databasePanel_.linkPanel_.isPatched();
						databasePanel_.allTrainButton_.setEnabled(!linked);
						databasePanel_.advancedButton_.setEnabled(!linked);
						databasePanel_.updateButton_.setEnabled(!linked);
						databasePanel_.labelDropList_.setEnabled(!linked);
						databasePanel_.infoDropList_.setEnabled(!linked);
						databasePanel_.patternModeDBValue_.setEnabled(!linked);
						databasePanel_.linkPanel_.getLinkButton().setEnabled(true);
						databasePanel_.linkPanel_.refresh();
						databasePanel_.patternDatabaseViewer_.setValidDatabaseState(true);
					}
				}
			}
			catch(Exception e)
			{
			}

		}

        /**
         * Maps a port name to its associated ROI color.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * Display results panel
         */
        SortingDisplayPanel displayPanel_;

        Boolean usePassFailColors_ = false;

        /**
         *   Keeps track of whether this object is currently
         *   displaying a prompt asking the user for input.
         */
        boolean decisionPromptDisplayed_;


        private void createPanels()
        {
            infoPanel_ =
                    new InfoPanel
                    (
                        toolInstance_,
                        setupNotifier_,
                        "Pattern_Sorting_Setup_1_Information",
                        "images/PatternSorting1Info.png",
                        "Pattern_Sorting_Setup_1_Info_Note_Text",
                        null
                    );

            imagePanel_ =
                    new BaseImagePanel(toolInstance_, setupNotifier_)
                    {
                        /**
                         * Called when the selected index of a list ROI changes.
                         * A negative index means nothing is selected.
                         */
                        @Override
                        protected void listROISelectStatusChange(PortROI portROI, int idx)
                        {
                                // Check the port name for pattern sorting specific ROIs.
                            if (portROI.getPortName().equals("Output Bounding Box List"))
                            {
                                // A non-negative index means a box was selected: the active list
                                // ROI is unlocked and cleared so the find list stops taking edits
                                // while a result box is selected.
                                if ( idx >= 0)
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                                    RectangleListROI roi = (RectangleListROI)portROI.getROI();
                                    passFailPanel_.handleOutputBoundingBoxSelection(idx);
                                }
                                else
                                {
                                    // Deselecting a result box clears the single-match score shown
                                    // on the pass/fail panel.
                                    passFailPanel_.indMatchScoreValue_.setText("");
                                }
                            }
                            else if (portROI.getPortName().equals("Failing Output Bounding Box List"))
                            {
                                if ( idx >= 0)
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                                    RectangleListROI roi = (RectangleListROI)portROI.getROI();
                                    passFailPanel_.handleFailingOutputBoundingBoxSelection(idx);
                                }
                                else
                                {
                                    passFailPanel_.indMatchScoreValue_.setText("");
                                }
                            }
                            else
                            {
                                if (portROI.getPortName().equals("Find Shape List"))
                                {
                                    // Selecting in the find list clears any selected pass and fail
                                    // result boxes so their details are not shown alongside it.
                                    if (idx >= 0)
                                    {
                                        passFailPanel_.handleOutputBoundingBoxSelection(-1);
                                        passFailPanel_.handleFailingOutputBoundingBoxSelection(-1);
                                    }
                                }
                            }
                        }

                        /**
                         * Called when an ROI is unselected.
                         */
                        @Override
                        protected void roiUnselected(PortROI portROI)
                        {

                                // If nothing else (or only a shape list) is selected, reset the
                                // selected index and lock the find list ROI.
                            if (!ConsoleUtils.getInstance().isErrorDisplayed() &&
                                ((setupPanel_.imagePanel_.roiEditor_.getSelectedROIs().length == 0) ||
                                 ((setupPanel_.imagePanel_.roiEditor_.getSelectedROIs().length == 1) &&
                                  (setupPanel_.imagePanel_.roiEditor_.getSelectedROIs()[0] instanceof ShapeListROI))))
                            {
                                passFailPanel_.handleOutputBoundingBoxSelection(-1);
                                passFailPanel_.handleFailingOutputBoundingBoxSelection(-1);
                                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Find Shape List");
                                // Making the find list active and locked means new clicks edit the
                                // find region rather than result boxes.
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        }

                        /**
                         * Called when an ROI is changed; writes it to its port.
                         */
                        @Override
                        protected void roiChanged(PortROI portROI)
                        {
                                // Check the port name to determine whether the train or
                               // the find shape list changed.
                            if (portROI.getPortName().equals("Train Shape List"))
                            {
                                try
                                {
                                    ShapeListROI roi = (ShapeListROI)portROI.getROI();

                                    // ROIs are redrawn only when the train region was written, so
                                    // the display matches the port.
                                    if (writeTrainROItoPort(roi))
                                    {
                                        imagePanel_.updateROIs();
                                    }
                                }
                                catch (Exception e)
                                {
                                    checkForROIOffImage(e, "Train Shape List", PatternSortingSetup1.this);
                                }
                            }
                            else if (portROI.getPortName().equals("Find Shape List"))
                            {
                                try
                                {
                                    ShapeListROI roi = (ShapeListROI)portROI.getROI();
                                    // updatingFindROI_ is true only while the find region is
                                    // written and the tool re-run; it is left set if that throws,
                                    // since the catch does not clear it.
                                    updatingFindROI_ = true;

                                    // The tool is only re-run and outputs re-read when the region
                                    // was actually written to the port.
                                    if (writeSearchROItoPort(roi))
                                    {
                                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                                        runTool();
                                        passFailPanel_.readToolOutputs();
                                    }
                                    updatingFindROI_ = false;
                                }
                                catch (Exception e)
                                {
                                    checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
                                }
                            }
                        }

                        /**
                         * Called after a BaseROI is highlighted; shows the matching
                         * output label as its tooltip.
                         */
                        @Override
                        protected void roiHighlighted(BaseROI roi)
                        {
                            boolean found = false;

                            RectangleListROI boxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");

                            if (boxlistROI != null && boxlistROI.contains(roi))
                            {
                                found = true;
                                // The tooltip is looked up later on the event thread, once the
                                // mouse-over index is up to date.
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        int index = boxlistROI.getIndexLastMouseOver();

                                        if (index >= 0)
                                        {
                                            try
                                            {
                                                    // Look up the label of the hovered box.
                                                PropertyReference propRef = toolInstance_.getProperty("Output Label List");
                                                Port1 port = (Port1)propRef.getProperty();
                                                VTStringList vtList = (VTStringList)port.getValue();
                                                WTStringList wtList = (WTStringList)vtList.getAsWTBase();
                                                // The label list can be shorter than the box list,
                                                // so indexes past its end get no tooltip; lookup
                                                // failures are ignored and the tooltip is left
                                                // unchanged.
                                                if ( index < wtList.getList().length )
                                                {
                                                    roi.setToolTipText(wtList.getList()[index]);
                                                }
                                            }
                                            catch (Exception e)
                                            {}
                                        }
                                    }
                                });
                            }

                            RectangleListROI failedBoxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");

                            // A box found in the passing list is not looked up again in the
                            // failing list.
                            if (! found && failedBoxlistROI != null && failedBoxlistROI.contains(roi))
                            {
                                found = true;
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        int index = failedBoxlistROI.getIndexLastMouseOver();

                                        if (index >= 0)
                                        {
                                            try
                                            {
                                                    // Look up the label of the hovered box.
                                                PropertyReference propRef = toolInstance_.getProperty("Failing Output Label List");
                                                Port1 port = (Port1)propRef.getProperty();
                                                VTStringList vtList = (VTStringList)port.getValue();
                                                WTStringList wtList = (WTStringList)vtList.getAsWTBase();
                                                if ( index < wtList.getList().length )
                                                {
                                                    roi.setToolTipText(wtList.getList()[index]);
                                                }
                                            }
                                            catch (Exception e)
                                            {}
                                        }
                                    }
                                });
                            }
                        }
                    };

            // ROIs are created after the image panel exists and before the panels that use it.
            createROIs();

            BaseGeneralPane generalPane = new SortingGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            trainPanel_ = new SortingTrainPanel(toolInstance_, this);

            cardPanel_.addPanel(trainPanel_, trainButtonLabel_, "Pattern_Sorting_Setup_TrainRB_Tooltip");

            databasePanel_= new SortingDatabasePanel(toolInstance_, this);

            cardPanel_.addPanel(databasePanel_, databaseButtonLabel_, "Pattern_Sorting_Setup_DatabaseRB_Tooltip");

            passFailPanel_= new SortingPassFailPanel(this);

            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Pattern_Sorting_Setup_SearchRB_Tooltip");

            displayPanel_ = new SortingDisplayPanel(toolInstance_, this);

            // The display panel shares this table, so ROI colours added to it later are seen there
            // too.
            displayPanel_.setSetupROIs(setupROIs_);

            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label",
                    "Setup_DisplayRB_Tooltip");

            // The upper and lower halves are added only after every card is registered.
            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        /**
         * Enables or disables the train, database and pass/fail radio buttons.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(trainButtonLabel_, enableState);
            cardPanel_.enablePanel(databaseButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }

        /**
         * Train pressed on train panel.  Determines Upgrade
         * or Train prompt then runs thread to update progress bar.
         */
        void handleTrainButton()
        {
            try
            {
                // Both branches start the progress thread before the blocking updateAndTrain call
                // so progress is shown while training runs; they differ only in the wait message.
                if (upgrading_)
                {
                    TrainDatabase trainThread = new TrainDatabase(trainProgressBar_);

                    trainThread.start();
                    ((TrainableTool1)toolInstance_).updateAndTrain();

                    showUpgradeWaitDisplay(true, Localizer.getString("Pattern_Sorting_Upgrading_Prompt"));
                    // The retrain prompt is restored whether training ends normally or fails.
                    trainPanel_.displayRetrainPrompt();
                }
                else
                {
                    TrainDatabase trainThread = new TrainDatabase(trainProgressBar_);

                    trainThread.start();
                    ((TrainableTool1)toolInstance_).updateAndTrain();

                    showTrainWaitDisplay(true, Localizer.getString("Pattern_Sorting_Training_Prompt"));
                    trainPanel_.displayRetrainPrompt();
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
                trainPanel_.displayRetrainPrompt();
            }
        }

        /**
         * Clears the pattern database and its name and resets the panels.
         */
        void unloadDatabase()
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Pattern Database");
                Port1 port = (Port1)propRef.getProperty();

                if(port != null)
                {
                    // The database port gets an empty library marked null instead of being left
                    // with the old one; ports that do not exist are skipped.
                    WTPatternSortModelLibrary library = new WTPatternSortModelLibrary();
                    VTPatternSortModelLibrary vtLibrary = new VTPatternSortModelLibrary(library);
                    vtLibrary.setNull();
                    port.setValue(vtLibrary);
                }

                propRef = toolInstance_.getProperty("Pattern Database Name");
                port = (Port1)propRef.getProperty();
                if(port != null)
                {
                    // The name port is cleared to an empty string to match the cleared database.
                    WTString wtString = new WTString("");
                    VTString vtString = new VTString(wtString);
                    port.setValue(vtString);
                }
            }
            catch (Exception e)
            {
                // A failure is reported but the panels are still reset below, so the screen may
                // show no database even if a port kept its value.
                JOptionPane.showMessageDialog(null,
                        e.getMessage(), Localizer.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }

            // Update the database panel.

            databasePanel_.readToolInputs();
            // Link status is refreshed after reading the cleared inputs so it reflects the
            // unloaded state.
            databasePanel_.updateDatabaseLinkStatus();
            databasePanel_.showModelPointsROI(null, null);

            // Update the train panel.

            trainPanel_.updateDatabaseLinkStatus();
            trainPanel_.nameValue_.setText("");
            trainPanel_.nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
            trainPanel_.numPatternsValue_.setText("");
            // Modes need a loaded database, so the button stays off until one is loaded again.
            trainPanel_.modesButton_.setEnabled(false);
        }

        /**
         * Used to cancel train process.
         */
        void cancelTrain()
        {
            // Stops the running tool; the progress thread is expected to end when training stops.
            try
            {
                ((PatternSortingTool1)toolInstance_).stop();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Upgrades old database format to new format
         *
         * @return True if database was upgraded otherwise false.
         * @throws Exception
         */
        boolean handleDatabaseUpgrade() throws Exception
        {
            Object[] optionsFull =
            {
                Localizer.getString("Pattern_Sorting_Export"),
                Localizer.getString("Pattern_Sorting_Continue"),
                Localizer.getString("Cancel")
            };

            Object[] optionsMin =
            {
                Localizer.getString("Pattern_Sorting_Continue"),
                Localizer.getString("Cancel")
            };

            int returnVal = 0;
            boolean done = false;
            boolean exportSucessful = false;
            boolean upgraded = false;
            cancelledUpgrade_ = false;

            WTPatternSortModelLibrary modelLibrary;
            VisionDevice1 visionDevice;
            Tool actualTool;

            // Loops until the user continues or cancels; choosing Export only shows the dialog
            // again, in the shorter form once the export succeeded, so the user must still decide
            // whether to upgrade.
            while (!done)
            {
            	// Before a successful export the dialog offers Export, Continue and Cancel
            	// (indexes 0, 1, 2); afterwards only Continue and Cancel (indexes 0, 1), so the
            	// meaning of returnVal depends on this branch.
            	if ( ! exportSucessful )
            	{
	                returnVal = JOptionPane.showOptionDialog(getFrame(),
	                                                         Localizer.getString("Pattern_Sorting_Database_Needs_Upgrade"),
	                                                         Localizer.getString("Error_Title"),
	                                                         JOptionPane.DEFAULT_OPTION,
	                                                         JOptionPane.ERROR_MESSAGE,
	                                                         null,
	                                                         optionsFull,
	                                                         optionsFull[0]);

	                if (returnVal == 0)
	                {
	                    // Update pattern sorting viewer.
	                    actualTool = toolInstance_.getVdcommActualTool();
	                    visionDevice = toolInstance_.getVisionDevice();
	                    modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool, "Pattern Database",
	                                                                                       DataType.kPatternSortModelLibrary);
	                    if (modelLibrary != null)
	                    {
	                        databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
	                    }

	                    // A failed or abandoned export leaves exportSucessful false, so the full
	                    // three-option dialog is shown again.
	                    exportSucessful = databasePanel_.patternDatabaseViewer_.exportAction();
	                }
	                else if (returnVal == 1)
	                {
	                    done = true;
	                    upgraded = true;
	                    // upgrading_ makes handleTrainButton show the upgrade wait display instead
	                    // of the train one; it must be set before that call and cleared after it.
	                    upgrading_ = true;

	                    // Set force overwrite to true and run tool

	                    PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
	                    if (propRef != null)
	                    {
	                        Port1 port = (Port1)propRef.getProperty();
	                        VTBoolean vtBool = new VTBoolean(true);
	                        port.setValue(vtBool);
	                    }

	                    ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
	                    upgrading_ = false;
	                }
	                else if (returnVal == 2 || returnVal == -1)
	                {
	                    cancelledUpgrade_ = true;
	                    done = true;
	                }
            	}
            	else
            	{
	                returnVal = JOptionPane.showOptionDialog(getFrame(),
	                                                         Localizer.getString("Pattern_Sorting_Database_Needs_Upgrade_Short"),
	                                                         Localizer.getString("Error_Title"),
	                                                         JOptionPane.DEFAULT_OPTION,
	                                                         JOptionPane.ERROR_MESSAGE,
	                                                         null,
	                                                         optionsMin,
	                                                         optionsMin[0]);

	                if (returnVal == 0)
	                {
	                    done = true;
	                    upgraded = true;
	                    upgrading_ = true;

	                    // Set force overwrite to true and run tool

	                    PropertyReference propRef = toolInstance_.getProperty("Force Overwrite");
	                    if (propRef != null)
	                    {
	                        Port1 port = (Port1)propRef.getProperty();
	                        VTBoolean vtBool = new VTBoolean(true);
	                        port.setValue(vtBool);
	                    }
	                    ((PatternSortingSetupPanel)setupPanel_).handleTrainButton();
	                    upgrading_ = false;
	                }
	                else if (returnVal == 1)
	                {
	                    cancelledUpgrade_ = true;
	                    done = true;
	                }
            	}
            }

            // True only when the user chose Continue and the retrain was started; an export alone
            // never counts as an upgrade.
            return upgraded;
        }

        /**
         * @return True if no current model uses the given label.
         */
        private boolean uniqueLabel(String newLabel, WTPatternSortModel[] currPatternSortModels)
        {
            boolean unique = true;
            // Matching is exact and case-sensitive; an empty model array makes every label unique.
            for (int i = 0; i < currPatternSortModels.length; i++)
            {
                if (currPatternSortModels[i].getLabel().equals(newLabel))
                {
                    unique = false;
                    break;
                }
            }

            return unique;
        }

        /**
         * Makes sure that the new label text is a valid
         * label name before the user is allowed to add a label.
         *
         * @param   add True if trying to add, false updating a label.
         * @param   labelEntry The text field where the label is entered
         * by the user.
         * @param   infoEntry The text field where the info is entered.
         * @param   currPatternSortModels The models currently defined
         * for this database.
         */
        boolean canModifyDatabase(boolean add,
                                  JTextField labelEntry,
                                  JTextField infoEntry,
                                  WTPatternSortModel[] currPatternSortModels)
        {
            boolean valid = false;

            // Do not check if a warning message is already being displayed.

            if (!decisionPromptDisplayed_)
            {
                String newLabel = labelEntry.getText();
                String newInfo = infoEntry.getText();
                String oldLabel = "";

                if (!add)
                {
                    int patternIndex = databasePanel_.patternDatabaseViewer_.getSelectedIndexInLibrary();

                    // The index is checked against the panel's own model array but used on the
                    // parameter array; the two are expected to hold the same models.
                    if (patternIndex < databasePanel_.currDatabasePatternSortModels_.length)
                    {
                        oldLabel = currPatternSortModels[patternIndex].getLabel();
                    }
                }

                boolean emptyLabel = false;

                // trim() also covers the whitespace-only case, so a label of "  " counts as empty.
                if ((newLabel == null) || newLabel.isEmpty() || newLabel.trim().isEmpty())
                {
                    emptyLabel = true;
                }

                // An empty label is accepted when adding, but rejected when updating an existing
                // pattern.
                if (add && emptyLabel)
                {
                    valid = true;
                }
                else if (!add && emptyLabel)
                {
                    labelEntry.selectAll();
                    labelEntry.requestFocus();

                    // The error is shown later on the event thread, so this method returns false
                    // at once; decisionPromptDisplayed_ is held true while the message shows, so
                    // calls made meanwhile also return false.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            decisionPromptDisplayed_ = true;

                            // Ask user to enter a non empty label name.

                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Empty_Label_Error"));
                            decisionPromptDisplayed_ = false;
                        }
                    });
                }
                else if (!ConsoleUtils.isValidFilename(newLabel))
                {
                    labelEntry.selectAll();
                    labelEntry.requestFocus();

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            decisionPromptDisplayed_ = true;

                            // Ask user to enter a valid label name.

                            setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Invalid_Label_Error"));
                            decisionPromptDisplayed_ = false;
                        }
                    });
                }
                else if (add && !uniqueLabel(newLabel, currPatternSortModels) ||
                         !add && !newLabel.equals(oldLabel) && !uniqueLabel(newLabel, currPatternSortModels))
                {
                    WTPatternSortModel existingModel = null;

                        // Find the model with the duplicated label.

                    for (int i = 0; i < currPatternSortModels.length; i++)
                    {
                        if (currPatternSortModels[i].getLabel().equals(newLabel))
                        {
                            existingModel = currPatternSortModels[i];
                            break;
                        }
                    }

                    int decision = 0;
                    ImageIcon newImage = null;

                        /*
                         * When updating, show the image of the selected pattern in the prompt.
                         */
                    if (!add)
                    {
                        WTPatternSortModel selectedPattern = databasePanel_.patternDatabaseViewer_.getSelectedPattern();

                        // Only the update path shows an image, loaded from the selected pattern's
                        // file when that file still exists; otherwise the prompt gets null.
                        String imageFilepath = selectedPattern.getFilePath();
                        File imageFile = new File(imageFilepath);
                        if (imageFile.exists())
                        {
                            newImage = getImageIcon(imageFile);
                        }
                    }

                    // Held true while the modal prompt is open so calls triggered from the prompt
                    // skip validation and return false.
                    decisionPromptDisplayed_ = true;

                    PatternSortDatabaseViewer.AddImagePromptDialog addPrompt =
                        databasePanel_.patternDatabaseViewer_.createAddImagePrompt(
                            getFrame(), labelEntry.getText(), newImage, existingModel, true);

                    decisionPromptDisplayed_ = false;
                    decision = addPrompt.getDecision();

                    // Decision 2 means the user chose a new name, which is written back into the
                    // field of whichever panel started the edit; decision 1 means overwrite; any
                    // other decision leaves valid false.
                    if (decision == 2)
                    {
                        String newPatternName = addPrompt.getNewLabelName();

                        // Update the text field with the new name.

                        if (add)
                        {
                            trainPanel_.labelDropList_.getTextField().setText(newPatternName);
                        }
                        else
                        {
                            databasePanel_.labelDropList_.getTextField().setText(newPatternName);
                        }

                        valid = true;

                    }
                    else if (decision == 1)
                    {
                        // overwritePattern_ is only ever set here, never cleared, so whoever
                        // consumes it must reset it.
                        overwritePattern_ = true;
                        valid = true;

                    }
                }
                else
                {
                    // Info text is optional; it is only checked against the filename rules when
                    // non-empty.
                    if (newInfo != null && !newInfo.isEmpty() && (! ConsoleUtils.isValidFilename(newInfo)))
                    {
                        infoEntry.selectAll();
                        infoEntry.requestFocus();

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                decisionPromptDisplayed_ = true;

                                // Ask user to enter valid info text.

                                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Invalid_Info_Error"));
                                decisionPromptDisplayed_ = false;
                            }
                        });
                    }
                    else
                    {
                        valid = true;
                    }
                }

                // Exceptions from the upgrade check or prompt are swallowed and valid keeps its
                // value from the label checks.
                try
                {

                        // Check for old type database
                        // and user prompt for upgrade
                        // using export, continue or cancel action.

                    if (valid && databasePanel_.patternDatabaseViewer_.databaseNeedsUpgrade())
                    {
                        // The upgrade result replaces the validation result, so a cancelled
                        // upgrade rejects the add or update even when the label was valid.
                        valid = ((PatternSortingSetup1.PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
                    }
                }
                catch (Exception e)
                {}
            }

            return valid;
        }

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

        @Override
        public void enterCardPanel()
        {
         	// hide all of the ROIs for the pattern sort
			BaseImagePanel.PortROI portROI = null;
			// Hides every active ROI on entry so that only the origin ROI, shown below, stays
			// visible.
			for (int i=0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
			}

			// the origin ROI should always be unlocked
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			// show the origin ROI
			portROI = imagePanel_.getPortROI("Tool Origin");
			// The "Tool Origin" ROI may be absent, in which case no ROI is shown at all.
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
            // The panel's output comes from tool output id 174, passed through getToolOutput.
            super.setToolOutput(PatternSortingSetup1.getToolOutput(ToolSetupSupport.createToolOutput(174)));
            setSetupROIs(new Hashtable<>());

            // Negative insets pull the contents outward past the panel's left and top edges.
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
			// The flag is reset just before it is tested, so updateTable runs on every entry to
			// this panel.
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
			// This is false only until enterPanel first runs; before that, image changes update
			// nothing except the watermark.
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

	private VTFilename currentFileName_;
	private Runnable1 currentToolInstance_;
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
					databasePanel_.patternModeDBValue_.setSelectedIndex(selectedPattern.getAlgorithm());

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

	protected ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

	/**
	 * Speed type codes stored in SearchSpeed.type_. They are public, mutable statics; the is*
	 * tests compare against their current values.
	 *
	 * Speed type codes compared by SearchSpeed. They are public, static and not final, so any
	 * change to them at run time changes what those checks match.
	 */
	public static int ACCURACY = 0;
	public static int BALANCE = 1;
	public static int SPEED = 2;

	public static int SIMILARITY = 0;
	public static int AFFINE = 1;

	static final String MATCH_PATTERN = "##0";

	/**
	 **********************
	 *  CONSTRUCTOR
	 **********************
	 */
	protected PatternSortingSetup1(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		setupPanel_ = new PatternSortingSetupPanel(tool, setupNotifier);
	}

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		// Apart from Found Match and the origin port, every output here is created with the true
		// flag and a trailing count of 1 or 3. The two point lists use one color for both pass and
		// fail.
		toolOutput.addPort("Found Match", DataType.kBoolean, false);

		toolOutput.setHasSuccessPort(true);

		port = toolOutput.addPort("Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		port = toolOutput.addPort("Output Best Bounding Box", DataType.kRect, true, 1);

		port = toolOutput.addPort("Output Best Label", DataType.kString, true, 1);

		port = toolOutput.addPort("Output Display Points", DataType.kPointList, true, 3);
		port.setPassColor(Color.BLUE);
		port.setFailColor(Color.BLUE);

		port = toolOutput.addPort("Output Matched Points", DataType.kPointList, true, 3);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort("Failing Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		// The origin output uses the passing color on pass and the failing color on fail, and is
		// kept out of the default display.
		port = toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		return toolOutput;
	}

	/**
	 ******************
	 *  OVERRIDES
	 ******************
	 */
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

		boolean validImage = isValidImageInPort();

		((PatternSortingSetupPanel) setupPanel_).enableRadioButtons(validImage);

		// Without a valid image, the setup and info panels open on their first card and the output
		// origin display is turned off.
		if (validImage)
		{
			((PatternSortingSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());

			displayOutputOriginState_ = ((ToolSetupChunk_) toolSetupChunk_).getDisplayOutputOrigin();
		}
		else
		{
			((PatternSortingSetupPanel) setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel) infoPanel_).setInfoOrdinal(0);

			displayOutputOriginState_ = false;
		}

		// Viewer settings are restored only when the viewer exists. exitToolSetup reads the viewer
		// without this check.
		if (databasePanel_.patternDatabaseViewer_ != null)
		{
			databasePanel_.patternDatabaseViewer_.setModelPointsDisplayed(((ToolSetupChunk_) toolSetupChunk_).getDisplayModelPoints());
			databasePanel_.patternDatabaseViewer_.setInfoDisplayed(((ToolSetupChunk_) toolSetupChunk_).getDisplayCustomInfo());
			databasePanel_.patternDatabaseViewer_.setCurrentSort(((ToolSetupChunk_) toolSetupChunk_).getCurrentSort());
			databasePanel_.patternDatabaseViewer_.setZoom(((ToolSetupChunk_) toolSetupChunk_).getCurrentZoom());
			databasePanel_.patternDatabaseViewer_.setWildcardSearch(((ToolSetupChunk_) toolSetupChunk_).getWildcardSearch());
			databasePanel_.patternDatabaseViewer_.setSearchText(((ToolSetupChunk_) toolSetupChunk_).getCurrentSearchText());

			// Need to reset the search text if the program filename or the tool has changed
			if (currentFileName_ == null ||
				currentFileName_ != toolInstance_.getVisionProgram().getFileName() ||
				currentToolInstance_ != toolInstance_)
			{
				// The search text restored from the setup chunk just above is discarded when the
				// program or tool differs from the last entry.
				databasePanel_.patternDatabaseViewer_.resetSearchText();
			}
			// These remember which program and tool the viewer state belongs to, for the check on
			// the next entry.
			currentFileName_ = toolInstance_.getVisionProgram().getFileName();
			currentToolInstance_ = toolInstance_;
		}

		super.enterToolSetup();
	}

	void exitToolSetup()
	{
		// The base class exits first, then the panel and viewer state is saved into the chunk and
		// written back to the tool.
		super.exitToolSetup();

		toolSetupChunk_.setSetupOrdinal(((PatternSortingSetupPanel) setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setDisplayOutputOrigin(displayOutputOriginState_);

		((ToolSetupChunk_) toolSetupChunk_).setDisplayModelPoints(databasePanel_.patternDatabaseViewer_.areModelPointsDisplayed());
		((ToolSetupChunk_) toolSetupChunk_).setDisplayCustomInfo(databasePanel_.patternDatabaseViewer_.isInfoDisplayed());
		((ToolSetupChunk_) toolSetupChunk_).setCurrentSort(databasePanel_.patternDatabaseViewer_.getCurrentSort());
		((ToolSetupChunk_) toolSetupChunk_).setCurrentZoom(databasePanel_.patternDatabaseViewer_.getZoom());

		((ToolSetupChunk_) toolSetupChunk_).setCurrentSearchText(databasePanel_.patternDatabaseViewer_.getSearchText());
		((ToolSetupChunk_) toolSetupChunk_).setWildcardSearch(databasePanel_.patternDatabaseViewer_.isWildcardSearch());

		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	protected boolean isValidImageInPort()
	{
		boolean validImage = false;

		colorImageDisplayed_ = false;

		// When no image is needed, the port is not inspected, and colorImageDisplayed_ stays
		// false.
		if (noImageIsValid_)
			validImage = true;
		else
		{
			try
			{
				String imagePortName = "Input Image";

				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

				if (imagePropRef != null)
				{
					Port1 imagePort = (Port1) imagePropRef.getProperty();

					WTImage wtImage = null;

					if (imagePort.getValue() instanceof VTImage)
					{
						VTImage vtImage = (VTImage) imagePort.getValue();

						wtImage = (WTImage) vtImage.getAsWTBase();
					}

					// An image only one pixel wide, or narrower, counts as no image.
					if (wtImage != null && wtImage.getWidth() > 1)
					{
						validImage = true;

						// RGB pixels mark the display as color, and the flag is reset to false on
						// every check.
						if (wtImage.getPixType() == PixelType.kRGBPixel)
							colorImageDisplayed_ = true;
					}
				}
			}
			catch (Exception ex)
			{
				// Errors while reading the port are shown to the user and treated as no valid
				// image.
				JOptionPane.showMessageDialog(
					setupPanel_,
					ex.getMessage(),
					Localizer.getString("Setup_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		return validImage;
	}

	public void eventOccurred(SetupEvent event)
	{
		PatternSortingSetupPanel setupPanel = (PatternSortingSetupPanel) setupPanel_;

		boolean handled = false;

		switch (event.getType())
		{
			// port linked
			case 1:
			{
				String portName = (String) event.getData();

				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();

					if (imageOK)
					{
						setupPanel.enterPanel();
						setupPanel.enableRadioButtons(true);
					}

					handled = true;
				}
				else
				if (portName.equals("Tool Origin"))
				{
					try
					{
						// The flag suppresses the normal error dialogs in runTool while the origin
						// link changes. If runTool or the ROI update throws, the flag stays true,
						// because the catch does not reset it.
						updatingOriginLink_ = true;

						runTool();

						updatingOriginLink_ = false;

						setupPanel.imagePanel_.updateROIs();
					}
					catch (Exception ex)
					{
						;
					}

					handled = true;
				}
				else
				if (portName.equals("Pattern Database"))
				{
					// Have to update the existing database the tool is linked to
					databasePanel_.readToolInputs();
					databasePanel_.updateDatabaseLinkStatus();

					trainPanel_.readToolInputs();
					trainPanel_.updateDatabaseLinkStatus();
				}
			}
			break;

			// port unlinked
			case 2:
			{
				String portName = (String) event.getData();

				if (portName.equals("Input Image"))
				{
					if (!isValidImageInPort())
						setupPanel.enableRadioButtons(false);

					handled = true;
				}
				else
				if (portName.equals("Tool Origin"))
				{
					try
					{
						// Here the flag is cleared only after updateROIs succeeds, which is a
						// different order from the link case above.
						updatingOriginLink_ = true;

						runTool();

						setupPanel.imagePanel_.updateROIs();

						updatingOriginLink_ = false;
					}
					catch (Exception ex)
					{
						;
					}
					
					handled = true;
				}
				else
				if (portName.equals("Pattern Database"))
				{
					// This branch also leaves handled false, so the base class also processes the
					// unlink event.
					setupPanel.portPatchDeleted(portName);
				}
			}
			break;

			// relative origin changed
			case 6:
			{
				WTOrigin wtOrigin = (WTOrigin) event.getData();

				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Train Shape List");

				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());

					Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();

					// A patched port gets its shape list from another tool, so only locally drawn
					// ROIs are moved to the new origin and written back.
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) portROI.getROI();

						// Empty shape lists are skipped, so no empty ROI is written back to the
						// port.
						if (roi != null && roi.getShapeList().length() > 0)
						{
							roi.makeRelativeTo(wtOrigin);
							writeTrainROItoPort(roi);
						}
					}
				}

				portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");

				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());

					Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();

					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) portROI.getROI();

						if (roi != null && roi.getShapeList().length() > 0)
						{
							roi.makeRelativeTo(wtOrigin);
							writeSearchROItoPort(roi);
						}
					}
				}

				handled = true;
			}
			break;

			// program name changed
			case 11:
				// The floating viewer is closed when the program name changes, because it shows
				// this tool's database.
				if (floatingViewer_)
					FloatablePanel.getInstance().closeFloat();
				break;
		}

		if (!handled)
			super.eventOccurred(event);
	}

	void runTool()
	{
		boolean reEnableAutoAddMode = false;

		try
		{
			try
			{
				// Turn off auto add mode while the tool runs; it is restored afterwards.
				if (trainPanel_.autoAddCB_.isSelected())
				{
					reEnableAutoAddMode = true;
					trainPanel_.autoAddCB_.setSelected(false);
					trainPanel_.autoAddCB_.writeToDevice();
				}
				
				toolInstance_.run();
			}
			catch (Exception ex)
			{
				// These flags mark runs started by database creation, origin relinking or
				// post-update runs. In those runs a failed run is reported only if its message is
				// not the localized untrained-model text.
				if (!creatingNewDB_ && !updatingOriginLink_ && !runAfterUpdate_)
				{
					// The prefix match assumes the message is not null; an exception without a
					// message would throw a NullPointerException inside this handler.
					if (ex.getMessage().startsWith("The model has not been trained."))
					{
						// The dialog and card switch are deferred to the event thread, so they
						// happen after runTool has returned and auto add mode has been restored.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// For a linked database the user is sent to the database card;
								// otherwise the user is sent to the train card.
								if (databasePanel_.linkPanel_.isPatched())
								{
									JOptionPane.showMessageDialog(
										databasePanel_,
										Localizer.getString("Pattern_Sorting_Train_Linked_Database_Message"),
										"", JOptionPane.ERROR_MESSAGE);

									((PatternSortingSetupPanel) setupPanel_).cardPanel_.doClick(((PatternSortingSetupPanel) setupPanel_).databaseButtonLabel_);
								}
								else
								{
									JOptionPane.showMessageDialog(
										databasePanel_,
										Localizer.getString("Pattern_Sorting_Train_Database_Message"),
										"", JOptionPane.ERROR_MESSAGE);

									((PatternSortingSetupPanel) setupPanel_).cardPanel_.doClick(((PatternSortingSetupPanel) setupPanel_).trainButtonLabel_);
								}
							}
						});
					}
					else
						setupPanel_.displayErrorMessage(ex.getMessage());
				}
				else
				{
					// The untrained model error is not reported here
					if (!ex.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding.")))
						setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
		}
		finally
		{
			// The finally block restores auto add mode even when the run throws, so the checkbox
			// and the device stay as the user left them.
			if (reEnableAutoAddMode)
			{
				trainPanel_.autoAddCB_.setSelected(true);

				try
				{
					trainPanel_.autoAddCB_.writeToDevice();
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
		}
	}

	boolean writeTrainROItoPort(ShapeListROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Shape List";

				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();

					WTShapeList wtList = roi.getShapeList();

					VTShapeList vtList = new VTShapeList(wtList);

					port.setValue(vtList);

					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					// An ROI that extends beyond the image is still written to the port; the setup
					// panel is then told that it is off the image.
					if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
					{
						setupPanel_.roiOffImage("Train Shape List", this, 1);
					}
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	boolean writeSearchROItoPort(ShapeListROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Find Shape List";

				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();

					WTShapeList wtList = roi.getShapeList();

					VTShapeList vtList = new VTShapeList(wtList);

					port.setValue(vtList);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	void showWaitDisplay(boolean wait, String msg)
	{
		if (wait)
		{
			waitDialog_ = new JDialog(getFrame(), false);
			waitDialog_.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

			waitDialogButton_ = new JButton(msg);
			waitDialogButton_.setMargin(new Insets(5, 10, 5, 10));
			waitDialogLabel_ = new JLabel(msg, SwingConstants.CENTER);
			Border outsideBorder = BorderFactory.createRaisedBevelBorder();
			Border insideBorder = BorderFactory.createEmptyBorder(5,10,5,10);

			waitDialogLabel_.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				waitDialog_.getContentPane().add(waitDialogLabel_);
			else
				waitDialog_.getContentPane().add(waitDialogButton_);

			// The dialog is modeless, so it is placed on the modal layer to stay above the setup
			// panels while work runs on.
			waitDialog_.getLayeredPane().setLayer(waitDialog_, JLayeredPane.MODAL_LAYER.intValue());
			waitDialog_.setResizable(false);
			waitDialog_.setUndecorated(true);
			waitDialog_.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			waitDialog_.pack();
			waitDialog_.setLocationRelativeTo(getFrame());
			waitDialog_.setVisible(true);

			// The dialog is painted at once, so it appears even if the event thread stays busy
			// before returning.
			Graphics g = waitDialog_.getGraphics();
			if ( g != null )
				waitDialog_.paint(g);

			// The frame's cursor is saved so it can be restored when the wait display is hidden.
			// getFrame returns null when the panel is not in a JFrame, and these calls would then
			// throw.
			noWaitCursor_ = getFrame().getCursor();

			getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			// Hiding the display when none is shown does nothing, so repeated hide calls are
			// harmless.
			if (waitDialog_ != null)
			{
				if (getFrame() != null)
				{
					Cursor currentCursor = getFrame().getCursor();

					// The cursor is restored only if it is still the wait cursor. A saved cursor
					// that was itself a wait cursor falls back to the default cursor, so the frame
					// is never left waiting.
					if (currentCursor.getType() == Cursor.WAIT_CURSOR)
					{
						if (noWaitCursor_ != null && 
							noWaitCursor_.getType() != Cursor.WAIT_CURSOR)
							getFrame().setCursor(noWaitCursor_);
						else
							getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
				waitDialog_.setVisible(false);
				waitDialog_.dispose();

				waitDialog_ = null;
				waitDialogLabel_ = null;
				waitDialogButton_ = null;
			}
		}
	}

	private ImageIcon getImageIcon(File imageFile)
	{
		ImageIcon imageIcon = null;

		if (imageFile != null)
		{
			try
			{
				// BMP files go through the imageio loader; every other extension is handed to
				// ImageIcon by its canonical path.
				if ("bmp".equals(ConsoleUtils.getExtension(imageFile.getName())))
					imageIcon = new ImageIcon(new ImageIO().loadFromDisk(imageFile.getAbsolutePath()));
				else
					imageIcon = new ImageIcon(imageFile.getCanonicalPath());
			}
			catch (Exception ex)
			{
				;
			}
		}

		// READ/SCALE ===================================================
		// zoom constants...
		int fixedHeight = 200;
		// If the file is null or fails to load, imageIcon stays null and this line throws; the
		// catch above only swallows load errors.
		Image unzoomedImage = imageIcon.getImage();
		// The aspect ratio keeps the scaled icon proportional; a zero-height image gives an
		// infinite or NaN ratio here.
		double widthRatio = (double) imageIcon.getIconWidth() / (double) imageIcon.getIconHeight();

		int newImageWidth = (int) (fixedHeight * widthRatio);

		// the zoom amount
		double zoom = .5;
		// The result is always half of the fixed 200 pixel height. For example, a 640x480 image
		// gives ratio 1.333, width 266, and a final size of 133x100.
		int zoomedHeight = (int) (fixedHeight * zoom);
		int zoomedWidth = (int) (newImageWidth * zoom);

		Image zoomedImage = unzoomedImage.getScaledInstance(zoomedWidth, zoomedHeight, Image.SCALE_REPLICATE);
		imageIcon = new ImageIcon(zoomedImage);

		return imageIcon;
	}

	private JFrame getFrame()
	{
		JFrame frame = null;

		// This walks up the component tree to the first enclosing JFrame and returns null if there
		// is none.
		for (
			Component c = setupPanel_;
			c != null;
			c = c.getParent())
		{
			if (c instanceof JFrame)
			{
				frame = (JFrame) c;
				return frame;
			}
		}

		return null;
	}

	/**
	 ************************
	 *  FloatableListener Implementation
	 ************************
	 */
	public void floatableOpened()
	{
		floatingViewer_ = true;

		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));

		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Pin_Patterns_TT"));

		// The panel's current size is captured before it is removed, so the placeholder message
		// panel takes up the same space.
		Dimension viewDim = databasePanel_.patternsFloatablePanel_.getSize();

		databasePanel_.patternViewerHolderPanel_.remove(databasePanel_.patternsFloatablePanel_);
		databasePanel_.patternViewerHolderPanel_.add(databasePanel_.floatingViewerMsgPanel_);

		databasePanel_.floatingViewerMsgPanel_.setPreferredSize(viewDim);

		databasePanel_.validate();
		databasePanel_.repaint();

		FloatablePanel floatable = FloatablePanel.getInstance();
		floatable.setTitle(Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"));
		// The database panel's patterns panel is moved into the shared floating window at 400x400,
		// and this object receives the float callbacks.
		floatable.addPanel(this, databasePanel_.patternsFloatablePanel_, new Dimension(400, 400));
	}

    /**
     *
     * Class for the Pass/Fail panel in the Setup tabbed pane.
     * This class caters for the Minimum/Individual Pattern Match Scores and the Total Number to Find.
     */
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard
    {
        // Pass/Fail section
        private PassFailLabel passFailStatus_;
        private JPanel passFailSection_;

        // Pattern Filter section
        private JPanel patternFilterSection_;

        // Detect Patterns section
        private JPanel patternDetectSection_;
        /**
         * While true, the checkbox listeners below skip all side effects. It is raised around
         * programmatic changes so that changing a box from code does not write to the device or
         * rerun the tool.
         */
        boolean initializing_;

        private JPanel searchSection_;
        private JPanel outputSection_;

        private PatchableCheckBox enableMinScore_;
        private JCheckBox enableIndMatchScore_;
        private JLabel minScoreLabel_;
        private JLabel minMatchedFractionLabel_;
        private JLabel minMatchConfidenceLabel_;
        private JLabel indMatchScoreLabel1_;
        private JLabel indMatchScoreLabel2_;
        private PatchableCheckBox enableMinMatchedFraction_;
        private PatchableCheckBox enableMinMatchConfidence_;
        private JLabel numToFindLabel_;
        private JLabel totalNumLabel_;

        private PatchableRealTextField minScoreValue_;
        private JTextField indMatchScoreValue_;
        private JLabel minScoreActual_;
        private JLabel minMatchedFractionActual_;
        private JLabel minMatchConfidenceActual_;
        private JLabel indMatchScoreActual_;
        private JTextField selectedPatternLabel_;
        private JLabel matchedPointsActual_;
        private PatchableRealTextField minMatchedFractionValue_;
        private PatchableRealTextField minMatchConfidenceValue_;
        private PatchableIntegerTextField minMatchedPointsValue_;
        private JTextField numToFindValue_;
        private int currNumToFindValue_;
        private JTextField totalNumValue_;
        private int currTotalNumValue_;
        private JCheckBox numToFindAll_;
        private JCheckBox totalNumAll_;
                
        private JLabel perPatternActual_;

        private IntegerLabel findTotalActual_;
        private PatchableComboBox searchSpeedCombo_;
        Vector<SearchSpeed> searchSpeedTypes_;

        //Show ROIs
        private PatchableCheckBox displayPointsCheck_;
        private PatchableCheckBox displayAllPointsCheck_;
        private PatchableCheckBox displayFailedCheck_;
        private JCheckBox displayOriginCheck_;
        private JLabel retrainPrompt_;
        /**
         * -1 means no trained pattern is tied to the selected bounding box.
         */
        private int currBoundingBoxPatternIndex_ = -1;
        private double currIndMatchScore_ = -1.0;

        public SortingPassFailPanel(PatternSortingSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            // initializing_ is true while the panels are built and while the card is entered. This
            // lets handlers tell setup-time changes from user edits.
            initializing_ = true;

            // Now create the panels.
            createPanels();

            initializing_ = false;
        }

        public void enterPanel() {
        }

        public void exitPanel() {
        }

        /**
         * On entry, the port ROIs are hidden and no list ROI is left active or locked. The tool
         * then runs once, so the card shows current inputs and outputs.
         */
        public void enterCardPanel() {
            initializing_ = true;

            setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);

            // Hide the port ROIs.
            BaseImagePanel.PortROI portROI = null;
            try {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

                // Run the tool and show results (ROI).
                runTool();

                readToolInputs();
                readToolOutputs();
                setupPanel_.imagePanel_.updateROIs();

                displayRetrainPrompt();
            } catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
                updateROIs(true, false);
            }

            initializing_ = false;
        }

        /**
         * Hides this card's ROIs and releases the active list ROI, so the next card starts
         * unlocked.
         */
        public void exitCardPanel() {
            updateROIs(false, false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        /**
         * A new image refreshes outputs and train inputs. It does not run the tool again.
         */
        public void imageChanged(int toolExecutionState) {
            // Update our display.
            readToolOutputs();
            trainPanel_.readToolInputs();
            displayRetrainPrompt();
            setupPanel_.imagePanel_.updateROIs();
        }
        
        private void readFindTotal()
            {
            try
                {
                // Read Total Number to Find value
                PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
                Port1 port = (Port1) propRef.getProperty();
                VTInteger vtInt = (VTInteger) port.getValue();
                WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
                // A stored total of 0 means find all patterns, shown as the All box ticked and an
                // empty, disabled field.
                if (wtInt.getVal() == 0)
                    {
                    totalNumAll_.setSelected(true);
                    totalNumValue_.setEnabled(false);
                    totalNumValue_.setText("");
                    currTotalNumValue_ = 0;
                    }
                else
                    {
                    totalNumAll_.setSelected(false);
                    // A patched port gets its value from elsewhere, so the field and the All box
                    // are disabled while it is patched.
                    totalNumValue_.setEnabled(!port.isPatched());
                    totalNumValue_.setText(new Integer(wtInt.getVal()).toString());
                    currTotalNumValue_ = wtInt.getVal();
                    }
                totalNumAll_.setEnabled(!port.isPatched());
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        
        private void writeFindTotal(boolean valueEntered)
            {
            try
                {
                boolean valueChanged = false;
                PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
                Port1 port = (Port1) propRef.getProperty();
                if (port != null)
                    {
                    // Ticking All writes 0, the same value that readFindTotal reads as find all.
                    if (totalNumAll_.isSelected())
                        {
                        totalNumValue_.setText("");
                        totalNumValue_.setEnabled(false);
                        WTInteger wtInt = new WTInteger(0);
                        VTInteger vtInt = new VTInteger(wtInt); 
                        port.setValue(vtInt);
                        currTotalNumValue_ = 0;
                        valueChanged = true;
                        }
                    else if (valueEntered) 
                        {
                        // currTotalNumValue_ is passed as the value to fall back to, so text that
                        // cannot be parsed leaves the stored total as it was.
                        Number val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"), totalNumValue_, Integer.valueOf(currTotalNumValue_));
                        if (val != null)
                            {
                            VTInteger vtInt = (VTInteger) port.getValue();
                            // The range is taken from the port's own integer limits, not from
                            // fixed values.
                            if (ConsoleUtils.getInstance().isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), 
                                    val, totalNumValue_, currTotalNumValue_, vtInt.getAsWTInteger().getMin(), vtInt.getAsWTInteger().getMax()))
                                {
                                // Write the new value to the port
                                if (val.intValue() != currTotalNumValue_)
                                    {
                                    totalNumValue_.setText(Integer.toString(val.intValue()));
                                    currTotalNumValue_ = val.intValue();
                                    WTInteger wtInt = new WTInteger(val.intValue());
                                    VTInteger vtInteger = new VTInteger(wtInt); 
                                    port.setValue(vtInteger);
                                    valueChanged = true;
                                    }
                                }
                            }
                        }
                    else
                        {
                        // Unticking All without a typed value sets the total to 1, so the port
                        // never keeps the find-all value of 0 once All is cleared.
                        totalNumValue_.setText("1");
                        totalNumValue_.setEnabled(!port.isPatched());
                        WTInteger wtInt = new WTInteger(1);
                        VTInteger vtInt = new VTInteger(wtInt); 
                        port.setValue(vtInt);
                        currTotalNumValue_ = 1;
                        valueChanged = true;
                        }
                    // The tool is run again and its outputs read only after a real write, so the
                    // displayed results match the new total.
                    if (valueChanged)
                        {
                        runTool();
                        readToolOutputs();
                        }
                    }
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        
        private void readIndMatchScoreStatus(boolean checkboxJustSelected)
            {
            boolean boundingBoxSelected = false;
            // Reset on every read so a previous selection is never written to after the selection
            // changes.
            currBoundingBoxPatternIndex_ = -1;
            
            // Unless the user has just changed the checkbox, it is cleared here and set again
            // below from the selected pattern's stored score.
            if (!checkboxJustSelected)
                enableIndMatchScore_.setSelected(false); 
            try
                {
                enableIndMatchScore_.setEnabled(false); 
                indMatchScoreValue_.setEnabled(false);
                indMatchScoreActual_.setText("");
                
                RectangleListROI failedBoxlistROI = (RectangleListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");
                // The failing list is checked first, and only when the displayed minimum score is
                // shown in the fail colour; the passing list is checked only if no pattern index
                // was found here.
                if (failedBoxlistROI != null && !minScoreActual_.getText().isEmpty() &&
                    minScoreActual_.getForeground() == BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR &&
                    failedBoxlistROI.getIndexLastSelected() != -1)
                    {
                    indMatchScoreActual_.setText(minScoreActual_.getText());
                    boundingBoxSelected = true;
                    // Get the pattern index from the failing output index list
                    PropertyReference propRef = toolInstance_.getProperty("Failing Output Index List"); 
                    Port1 port = (Port1) propRef.getProperty();
                    if (port != null)
                        {
                        VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList) vtIndexList.getAsWTBase();
                        // Get the pattern index (vs. bounding box index)
                        if (failedBoxlistROI.getIndexLastSelected() < wtIndexList.getList().length)
                            currBoundingBoxPatternIndex_ = wtIndexList.getList()[failedBoxlistROI.getIndexLastSelected()];
                       }
                    }
                // Only reached if the failing list gave no pattern, so a pattern index set there
                // is never overwritten by the passing list.
                if (currBoundingBoxPatternIndex_ == -1)
                    {
                    RectangleListROI passedBoxlistROI = (RectangleListROI) setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");
                    if (passedBoxlistROI != null && !minScoreActual_.getText().isEmpty() && 
                        minScoreActual_.getForeground() != BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR &&
                        passedBoxlistROI.getIndexLastSelected() != -1)
                        {
                        indMatchScoreActual_.setText(minScoreActual_.getText());
                        boundingBoxSelected = true;
                        // Get the pattern index from the passing index list
                        PropertyReference propRef = toolInstance_.getProperty("Output Index List");
                        Port1 port = (Port1) propRef.getProperty();
                        if (port != null)
                            {
                            VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
                            WTIntegerList wtIndexList = (WTIntegerList) vtIndexList.getAsWTBase();
                            // Get the pattern index (vs. bounding box index)
                            if (passedBoxlistROI.getIndexLastSelected() < wtIndexList.getList().length)
                                currBoundingBoxPatternIndex_ = wtIndexList.getList()[passedBoxlistROI.getIndexLastSelected()];
                            }
                        }
                    }
                    
                // The pattern index is checked against the trained models array before it is used,
                // because the index lists can refer to patterns the train panel no longer holds.
                if (currBoundingBoxPatternIndex_ != -1 && trainPanel_.currTrainPatternSortModels_.length > currBoundingBoxPatternIndex_)
                    {
                    WTPatternSortModel pattern = trainPanel_.currTrainPatternSortModels_[currBoundingBoxPatternIndex_];
                    double minMatchScore = pattern.getMinMatchScore();
                    
                    // A score of 0.0 means the pattern has no individual score of its own and the
                    // overall minimum applies.
                    if (minMatchScore == 0.0)
                        {
                        if (checkboxJustSelected)
                            {
                            // When the box has just been ticked, the individual field starts with
                            // the overall minimum score text, and that value is written to the
                            // pattern below.
                            if (enableIndMatchScore_.isSelected())
                                indMatchScoreValue_.setText(minScoreValue_.getText());
                            else
                                indMatchScoreValue_.setText("");
                            }
                        else
                            {
                            enableIndMatchScore_.setEnabled(false); 
                            indMatchScoreValue_.setText("");
                            }
                        if (!indMatchScoreValue_.getText().isEmpty())
                            {
                            // Text that cannot be parsed gives null and is stored as 0.0, which
                            // turns the pattern back to using the overall minimum.
                            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), indMatchScoreValue_, new Double(0.0), "##0");
                            if (val != null)
                                currIndMatchScore_ = val.doubleValue();
                            else
                                currIndMatchScore_ = 0.0;
                            pattern.setMinMatchScore(currIndMatchScore_);
                            databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern); 
                            }
                        }
                    else
                        {
                        // A pattern with its own score shows the box as ticked unless the user has
                        // just changed the box.
                        if (!checkboxJustSelected)
                            enableIndMatchScore_.setSelected(true); 
                        if (enableIndMatchScore_.isSelected())
                            {
                            enableIndMatchScore_.setEnabled(false); 
                            indMatchScoreValue_.setText(consoleUtils_.formatDecimalToText(minMatchScore, "##0"));
                            currIndMatchScore_ = minMatchScore;
                            }
                        else
                            {
                            // Unticking clears the pattern's own score by setting it to 0.0 and
                            // pushes the change to the database panel.
                            pattern.setMinMatchScore(0.0);
                            indMatchScoreValue_.setText("");
                            databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern);
                            }
                        }
                    }
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                }
            // This runs after the try block, so the enabled state is reset even when reading the
            // score failed. The box can be used only when the minimum score check is on and a box
            // is selected.
            enableIndMatchScore_.setEnabled(enableMinScore_.isSelected() && boundingBoxSelected);
            indMatchScoreValue_.setEnabled(enableIndMatchScore_.isEnabled() && enableIndMatchScore_.isSelected());
            }
        
        private boolean writeIndMatchScoreStatus()
            {
            boolean scoreChanged = false;
            
            try
                {
                boolean validChangedScore = false;
                Number enteredScore = null;
                // Write the individual match score to the database.
                if (!indMatchScoreValue_.getText().isEmpty())
                    {
                    // A field that cannot be parsed falls back to the last stored score, so it
                    // counts as no change.
                    enteredScore = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), indMatchScoreValue_, new Double(currIndMatchScore_), "##0");
                    if (enteredScore != null && enteredScore.doubleValue() != currIndMatchScore_)
                        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), enteredScore, indMatchScoreValue_, currIndMatchScore_, 0.0, 100.0, "##0"))
                            validChangedScore = true;
                    }  
                if (validChangedScore && currBoundingBoxPatternIndex_ != -1)
                    {
                    WTPatternSortModel pattern = trainPanel_.currTrainPatternSortModels_[currBoundingBoxPatternIndex_];
                    pattern.setMinMatchScore(enteredScore.doubleValue());
                    // The cached score is updated only when the database accepts the change, so a
                    // rejected update is tried again next time.
                    if (databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern))
                        {
                        currIndMatchScore_ = enteredScore.doubleValue();
                        }
                    }
                else if (validChangedScore && currBoundingBoxPatternIndex_ == -1)
                    {
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                    }
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                }
            // scoreChanged is never set in this method, so callers always get false.
            return scoreChanged;
            }
        
        private void displayRetrainPrompt()
            {
            boolean display = false;
            boolean displayOptimize = false;
            
            try 
                {
                // Read the database changed, trained, name, and numChanges properties 
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean)visionDevice.getBaseData(actualTool, "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean)visionDevice.getBaseData(actualTool, "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger)visionDevice.getBaseData(actualTool, "Pattern Database.numChanges", DataType.kInteger);

                // A changed database with a name asks for an optimize retrain, and this wins over
                // the plain retrain prompt.
                if (changed.getVal() && !databaseName.getStr().isEmpty())
                    displayOptimize = true;

                if (!displayOptimize && !trained.getVal() && !databaseName.getStr().isEmpty())
                    display = true;

                if (displayOptimize)
                    {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    prompt.append(numChanges.getVal());
                    // Prompt3 is used for more than one change and Prompt2 for one or none.
                    if (numChanges.getVal() > 1)
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    else
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    retrainPrompt_.setText(prompt.toString());
                    }
                else if (display)
                    {
                    retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                    }
                else
                    {
                    retrainPrompt_.setText("");
                    }
                }
            catch (Exception e)
                {
                // Don't display anything
                }
            }

        //Color Checking
        private PatchableCheckBox enableColorCheck_;
        private PatchableCheckBox enableColorMatchFilter_;
        private JLabel minColorMatchLabel_;
        private JLabel colorMatchLabel_;
        private PatchableRealTextField minColorMatchValue_;
        private JLabel minColorMatchActual_;

        private void readToolOutputs()
        {
            try
            {
                passFailStatus_.refresh();
                findTotalActual_.refresh();
                findTotalActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

                // Both selections are reset with -1 after a run because old indices may not fit
                // the new output lists.
                handleOutputBoundingBoxSelection(-1);
                handleFailingOutputBoundingBoxSelection(-1);
                
                // The image panel is refreshed first so the new output display lists exist before
                // updateROIs looks them up by name.
                setupPanel_.imagePanel_.updateROIs();  //To show display list
                updateROIs(true, false);
                
                databasePanel_.readToolOutputs();
            }
            catch (Exception e)
            {
                // Any failure while refreshing is passed on as a possible off-image find ROI, the
                // usual cause of failing reads after a run.
                setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
            }
        }

        public void updateROIs(boolean bShow, boolean checkROIOffImage)
        {
            // The active list ROI is cleared first so that, when "Find Shape List" is absent, no
            // stale list stays active in the editor.
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(((PatternSortingSetupPanel) setupPanel_).showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
            if (portROI != null)
            {
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);
                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Find Shape List");
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                // The find list is locked as the active list, so while this card is shown editor
                // actions go to it rather than to the output lists.
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                try
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    // An ROI that lies outside the image is reported through roiOffImage instead
                    // of being thrown, so the remaining ROIs below still get updated.
                    if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    {
                        setupPanel_.roiOffImage("Find Shape List", PatternSortingSetup1.this, 1);
                    }
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

            PolypointROI listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Output Display Points");
            if (listROI != null)
            {
                listROI.setVisible(bShow && displayAllPointsCheck_.isSelected());
            }

            listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Output Matched Points");
            if (listROI != null)
            {
                listROI.setVisible(bShow && displayPointsCheck_.isSelected());
            }
            
            

            // show passed find shape candidates

            RectangleListROI boxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");

            if (boxlistROI != null)
            {
                boxlistROI.setNotifyOnHighlight(true);
                boxlistROI.setVisible(bShow);
                boxlistROI.setMovable(false);
                boxlistROI.setSizable(false);
                boxlistROI.setSelectable(true);
                boxlistROI.setSingleSelection(true);

                // When failed candidates are shown, passed ones turn green so the two lists can be
                // told apart; otherwise the default cyan (0, 255, 255) is used.
                if (displayFailedCheck_.isSelected())
                {
                    boxlistROI.setColor(java.awt.Color.GREEN); //Keep passed candidates in GREEN
                }

                else
                {
                    boxlistROI.setColor(new Color(0, 255, 255));
                }
                
                // Clearing the last selected index before the detail labels are reset keeps the
                // list and the labels agreeing that nothing is selected.
                boxlistROI.setIndexLastSelected(-1);

            }
            // Called with -1 so the passed-candidate detail labels are blanked before any new
            // selection is made below.
            handleOutputBoundingBoxSelection(-1);
            
            //Show failed find shape candidates

            RectangleListROI failboxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");
            if (failboxlistROI != null)
            {
                failboxlistROI.setNotifyOnHighlight(true);
                failboxlistROI.setVisible(bShow);
                failboxlistROI.setMovable(false);
                failboxlistROI.setSizable(false);
                failboxlistROI.setSelectable(true);
                failboxlistROI.setSingleSelection(true);
                failboxlistROI.setIndexLastSelected(-1);
            }
            // Called with -1 so the failed-candidate detail labels are blanked; the failure colour
            // it sets stays until a passed selection recolours the labels.
            handleFailingOutputBoundingBoxSelection(-1);
            
            // Auto-selection runs only for program-driven refreshes of outputs; when the user is
            // editing the find ROI the current selection is left alone.
            if (!updatingFindROI_ && boxlistROI != null && failboxlistROI != null)
            {

                boolean onlyOnePassed = false;

                boolean onlyOneFailed = false;

                // Both bounding-box lists are dereferenced here, so this block runs only when
                // both ROIs exist.
                if (boxlistROI.getRectList().length() == 1)

                {

                    onlyOnePassed = true;

                }

                if (failboxlistROI.getRectList().length() == 1)

                {

                    onlyOneFailed = true;

                }

                // A single passed candidate is auto-selected only if there are no failed
                // candidates or failed ones are hidden, so the one shown result is the one
                // selected.
                if (onlyOnePassed && (failboxlistROI.getRectList().length() == 0 || !displayFailedCheck_.isSelected()))

                {

                    // Selecting the ROI here can come back through highlight notification into
                    // handleOutputBoundingBoxSelection, which fills the detail labels for index 0.
                    boxlistROI.getROIs(0)[0].setSelected(true);

                }

                else if (onlyOneFailed && boxlistROI.getRectList().length() == 0)

                {

                    failboxlistROI.getROIs(0)[0].setSelected(true);

                }
            }
            OriginROI2 rwcROI = (OriginROI2)setupPanel_.imagePanel_.getBaseROI("Output Best Origin Relative To RWC");
            if (rwcROI != null)
            {
                rwcROI.setVisible(bShow && displayOriginCheck_.isSelected());
                rwcROI.setMovable(false);
                rwcROI.setSizable(false);
                rwcROI.setSelectable(false);
            }
        }

        /**
         * Fills the detail labels for the passed candidate at index; a negative index, or an index
         * past the label list, clears all labels. The text colour is pass colour when failed
         * candidates are shown, so passed and failed values look different.
         */
        public void handleOutputBoundingBoxSelection(int index)
        {

            //Skipped while an error message is displayed
            if (!ConsoleUtils.getInstance().isErrorDisplayed())
            {
                boolean emptySelection = true;
    
                // Save the score results if the user changes the value
                writeIndMatchScoreStatus();
    
                Color textColor = BaseSetupPanel.DISPLAY_VALUE_COLOR;
                if (displayFailedCheck_.isSelected())
                {
                    textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
                }
    
                selectedPatternLabel_.setForeground(textColor);
                matchedPointsActual_.setForeground(textColor);
                minScoreActual_.setForeground(textColor);
                minMatchedFractionActual_.setForeground(textColor);
                minMatchConfidenceActual_.setForeground(textColor);
                perPatternActual_.setForeground(textColor);
                indMatchScoreActual_.setForeground(textColor);
                minColorMatchActual_.setForeground(textColor);

                //Check for out-of-range errors by trying to use proper value to read in other outputs.
                if (index >= 0)
                {
                    try
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Output Label List");
                        Port1 port = (Port1)propRef.getProperty();
                        VTStringList vtList = (VTStringList)port.getValue();
                        WTStringList wtList = (WTStringList)vtList.getAsWTBase();

                        // Only the label list decides whether the selection counts as non-empty;
                        // the other lists are bounds-checked one by one, and a shorter list leaves
                        // its label with the old text.
                        if (index < wtList.getList().length)
                        {
                            emptySelection = false;
    
                            selectedPatternLabel_.setText(wtList.getList()[index]);
                            selectedPatternLabel_.setToolTipText(wtList.getList()[index]);
                        }
                        propRef = toolInstance_.getProperty("Output Number of Matched Points List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIntList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
    
                        if (index < wtIntList.getList().length)
                        {
                            // The score, fraction, confidence and colour values are formatted with
                            // "##0", whole numbers with no grouping, so 87.6 shows as 88 and
                            // 1234.0 as 1234.
                            String value = new Integer(wtIntList.getList()[index]).toString();
                            matchedPointsActual_.setText(value);
                        }
    
                        propRef = toolInstance_.getProperty("Output Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtScoreList = (VTRealList)port.getValue();
                        WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
    
                        if (index < wtScoreList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], "##0"); //no comma
                            minScoreActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Match Fraction List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtFracList = (VTRealList)port.getValue();
                        WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
    
                        if (index < wtFracList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], "##0");
                            minMatchedFractionActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Match Confidence List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtConfList = (VTRealList)port.getValue();
                        WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
    
                        if (index < wtConfList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], "##0");
                            minMatchConfidenceActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Number Found Per Pattern");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtPerList = (VTIntegerList)port.getValue();
                        WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
    
                        propRef = toolInstance_.getProperty("Output Index List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIndexList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
    
                        // The per-pattern count is indexed by pattern, not by candidate: the
                        // output index list maps the candidate to its pattern. For example, index
                        // 2 with index list [0, 1, 1] reads per-pattern entry 1.
                        if (index < wtIndexList.getList().length)
                        {
                            int selectedPatternIndex = wtIndexList.getList()[index];
    
                            // Only the upper bound of the pattern index is checked; a negative
                            // value would throw and be reported by the catch below.
                            if (selectedPatternIndex < wtPerList.getList().length)
                            {
                                perPatternActual_.setText(new Integer(wtPerList.getList()[selectedPatternIndex]).toString());
                            }
                        }
                        
                        //COLOR CHECKING
                        propRef = toolInstance_.getProperty("Output Color Match Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtColorList = (VTRealList)port.getValue();
                        WTRealList wtColorList = (WTRealList)vtColorList.getAsWTBase();
    
                        if (index < wtColorList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtColorList.getList()[index], "##0"); //no comma
                            // The colour score is shown only when colour checking is enabled;
                            // otherwise the label is blanked even though a score exists.
                            if (enableColorCheck_.isSelected())
                            {
                                minColorMatchActual_.setText(text);
                            }
                            else
                            {
                                minColorMatchActual_.setText("");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        setupPanel_.displayErrorMessage(e.getMessage());
                        // After a failed read the selection counts as empty, so partly filled
                        // labels are cleared rather than left mixed.
                        emptySelection = true;
                    }
                }
    
                if (emptySelection)
                {
                    minScoreActual_.setText("");
                    minMatchedFractionActual_.setText("");
                    minMatchConfidenceActual_.setText("");
                    selectedPatternLabel_.setText("");
                    selectedPatternLabel_.setToolTipText("");
                    perPatternActual_.setText("");
                    matchedPointsActual_.setText("");
                    indMatchScoreActual_.setText("");
                    minColorMatchActual_.setText("");
                }
                // The individual match score status is read back last, after all label text is
                // set, so it matches the new selection.
                readIndMatchScoreStatus(false);
            }
        }
        
        /**
         * Mirrors handleOutputBoundingBoxSelection for the failing candidate lists, always using
         * the failure colour. Unlike the passed case, the score is also copied into the individual
         * match score label.
         */
        public void handleFailingOutputBoundingBoxSelection(int index)
        {
            if (!ConsoleUtils.getInstance().isErrorDisplayed())
            {
            
                boolean emptySelection = true;
    
                // Save the score results if the user changes the value
                writeIndMatchScoreStatus();
    
                selectedPatternLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minMatchedFractionActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minMatchConfidenceActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                indMatchScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                perPatternActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                matchedPointsActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minColorMatchActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);

                //Check for out-of-range errors by trying to use proper value to read in other outputs.
                if (index >= 0)
                {
                    try
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Failing Output Label List");
                        Port1 port = (Port1)propRef.getProperty();
                        VTStringList vtList = (VTStringList)port.getValue();
                        WTStringList wtList = (WTStringList)vtList.getAsWTBase();

                        if (index < wtList.getList().length)
                        {
                            emptySelection = false;
    
                            selectedPatternLabel_.setText(wtList.getList()[index]);
                            selectedPatternLabel_.setToolTipText(wtList.getList()[index]);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Number of Matched Points List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIntList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
    
                        if (index < wtIntList.getList().length)
                        {
                            String value = new Integer(wtIntList.getList()[index]).toString();
                            matchedPointsActual_.setText(value);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtScoreList = (VTRealList)port.getValue();
                        WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
    
                        if (index < wtScoreList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], "##0"); //no comma
                            minScoreActual_.setText(text);
                            // For a failed candidate the individual match score label shows that
                            // candidate's own score.
                            indMatchScoreActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Match Fraction List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtFracList = (VTRealList)port.getValue();
                        WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
    
                        if (index < wtFracList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], "##0");
                            minMatchedFractionActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Match Confidence List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtConfList = (VTRealList)port.getValue();
                        WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
    
                        if (index < wtConfList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], "##0");
                            minMatchConfidenceActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Number Found Per Pattern");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtPerList = (VTIntegerList)port.getValue();
                        WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
    
                        propRef = toolInstance_.getProperty("Failing Output Index List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIndexList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
    
                        if (index < wtIndexList.getList().length)
                        {
                            int selectedPatternIndex = wtIndexList.getList()[index];
    
                            if (selectedPatternIndex < wtPerList.getList().length)
                            {
                                perPatternActual_.setText(new Integer(wtPerList.getList()[selectedPatternIndex]).toString());
                            }
                        }
                        
                        //COLOR CHECKING
                        propRef = toolInstance_.getProperty("Failing Output Color Match Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtColorList = (VTRealList)port.getValue();
                        WTRealList wtColorList = (WTRealList)vtColorList.getAsWTBase();
    
                        if (index < wtColorList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtColorList.getList()[index], "##0"); //no comma
                            if (enableColorCheck_.isSelected())
                            {
                                minColorMatchActual_.setText(text);
                            }
                            else
                            {
                                minColorMatchActual_.setText("");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        setupPanel_.displayErrorMessage(e.getMessage());
                        emptySelection = true;
                    }
                }

                if (emptySelection)
                {
                    minScoreActual_.setText("");
                    minMatchedFractionActual_.setText("");
                    minMatchConfidenceActual_.setText("");
                    selectedPatternLabel_.setText("");
                    selectedPatternLabel_.setToolTipText("");
                    perPatternActual_.setText("");
                    matchedPointsActual_.setText("");
                    indMatchScoreActual_.setText("");
                    minColorMatchActual_.setText("");
                }
                readIndMatchScoreStatus(false);
            }
        }

        /**
         * A stored value of 0 means find all per pattern: the checkbox is ticked and the text
         * field is emptied and disabled. Any other value is shown as typed and is editable only
         * when the port is not patched.
         */
        private void readFindAllPerPattern()
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
                Port1 port = (Port1)propRef.getProperty();
                VTInteger vtInt = (VTInteger)port.getValue();
                WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

                if (wtInt.getVal() == 0)
                {
                    numToFindAll_.setSelected(true);
                    numToFindValue_.setEnabled(false);
                    numToFindValue_.setText("");
                    currNumToFindValue_ = 0;
                }
                else
                {
                    numToFindAll_.setSelected(false);
                    numToFindValue_.setEnabled(!port.isPatched());
                    numToFindValue_.setText(new Integer(wtInt.getVal()).toString());
                    currNumToFindValue_ = wtInt.getVal();
                }

                // A patched port takes its value from elsewhere, so both controls are locked
                // against user edits.
                numToFindAll_.setEnabled(!port.isPatched());
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Writes the per-pattern find count back to the tool. Ticking find all stores 0. A typed
         * value is stored only if it parses, is within the port's min and max, and differs from
         * the current value. Unticking with no value entered resets the count to 1.
         */
        private void writeFindAllPerPattern(boolean valueEntered)
        {
            try
            {
                boolean valueChanged = false;

                PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
                Port1 port = (Port1)propRef.getProperty();

                if (port != null)
                {
                    if (numToFindAll_.isSelected())
                    {
                        numToFindValue_.setText("");
                        numToFindValue_.setEnabled(false);
                        WTInteger wtInt = new WTInteger(0);
                        VTInteger vtInt = new VTInteger(wtInt);
                        port.setValue(vtInt);
                        currNumToFindValue_ = 0;
                        valueChanged = true;
                    }
                    else if (valueEntered)
                    {
                        // The current value is passed as the fallback so that text that fails to
                        // parse can be put back in the field.
                        Number val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"), numToFindValue_, Integer.valueOf(currNumToFindValue_));
                        if (val != null)
                        {

                            //Check for value out of range
                            VTInteger vtInt = (VTInteger)port.getValue();
                            if (ConsoleUtils.getInstance().isIntegerTextInRange(Localizer.getString("Setup_Error_Title"),
                                val, numToFindValue_, currNumToFindValue_,
                                vtInt.getAsWTInteger().getMin(), vtInt.getAsWTInteger().getMax()))
                            {
                                // An unchanged value is not written again, so the tool is not
                                // rerun for nothing.
                                if (val.intValue() != currNumToFindValue_)
                                {
                                    numToFindValue_.setText(Integer.toString(val.intValue()));
                                    currNumToFindValue_ = val.intValue();
    
                                    WTInteger wtInt = new WTInteger(val.intValue());
                                    VTInteger vtInteger = new VTInteger(wtInt);
                                    port.setValue(vtInteger);
                                    valueChanged = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        // 1 is the value used when leaving find all, since 0 would mean find all
                        // again.
                        numToFindValue_.setText("1");
                        numToFindValue_.setEnabled(!port.isPatched());
                        WTInteger wtInt = new WTInteger(1);
                        VTInteger vtInt = new VTInteger(wtInt);
                        port.setValue(vtInt);
                        currNumToFindValue_ = 1;
                        valueChanged = true;
                    }
                    // The tool is rerun and outputs reread only after an actual write, so the
                    // result display reflects the new count.
                    if (valueChanged)
                    {
                        runTool();
    
                        readToolOutputs();
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
      
      /**
       * Builds the filter grid. Column 0 holds the enable boxes, column 1 the captions, column 2
       * the minimum fields and column 3 the actual values. Row 0 holds the headers and row 9 the
       * selected-pattern line. Every change handler writes first, then reruns the tool, then
       * refreshes the outputs, so the displayed actuals always come from the new setting.
       */
      private JPanel createPatternFilterPanel()
      // This panel adds the Pass/Fail criteria
      {
         JPanel pattFilterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
         Font borderFont = getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseSetupPanel.BOLD_FONT;
         }
         CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
               BorderFactory.createEtchedBorder(),
               Localizer.getString( "Pattern_Sorting_Setup_Filters" ), TitledBorder.LEFT,
               TitledBorder.TOP, borderFont, Color.BLACK ), 
               new EmptyBorder(0, -2, -5, -2)); 
         pattFilterPanel.setBorder( border );
         
         // The fixed size suits the compact bold/plain fonts. The system font needs a larger box,
         // or the rows clip.
         if( !ToolSetupSupport.useSystemFont() )
            pattFilterPanel.setPreferredSize( new Dimension( 218, 235 ) );
         else
            pattFilterPanel.setPreferredSize( new Dimension( 348, 275 ) );
         
         JPanel gridPanel = new JPanel( new GridBagLayout() );
         pattFilterPanel.add( gridPanel );
         
         // check boxes
         JLabel enableLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Enable" ) );

         enableMinScore_ = new PatchableCheckBox( toolInstance_, "Filter on Match Score" );
         // The constructor string identifies the setting, but the visible caption comes from the
         // column 1 label, so the box's own text is cleared.
         enableMinScore_.setText( "" );
         enableMinScore_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Tooltip"));
         enableMinScore_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               // Skipped during programmatic updates so that setting the box from code does not
               // write it back to the device.
               if (! initializing_) {
                  try {
                     enableMinScore_.writeToDevice();
                     // The minimum field is editable only while its filter is on and the field is
                     // not patched. A patched field stays disabled even when the box is checked.
                     minScoreValue_.setEnabled(enableMinScore_.isSelected() && !minScoreValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableMinMatchedFraction_ = new PatchableCheckBox( toolInstance_, "Filter on Match Fraction" );
         enableMinMatchedFraction_.setText( "" );
         enableMinMatchedFraction_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Fraction_Tooltip"));
         enableMinMatchedFraction_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     enableMinMatchedFraction_.writeToDevice();
                     minMatchedFractionValue_.setEnabled(enableMinMatchedFraction_.isSelected() && !minMatchedFractionValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableMinMatchConfidence_ = new PatchableCheckBox( toolInstance_, "Filter on Match Confidence" );
         enableMinMatchConfidence_.setText( "" );
         enableMinMatchConfidence_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Confidence_Tooltip"));
         enableMinMatchConfidence_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     enableMinMatchConfidence_.writeToDevice();
                     minMatchConfidenceValue_.setEnabled(enableMinMatchConfidence_.isSelected() && !minMatchConfidenceValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableIndMatchScore_ = new JCheckBox(); 
         enableIndMatchScore_.setText( "" );
         enableIndMatchScore_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Ind_Match_Tooltip"));
         enableIndMatchScore_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               // This box is a plain JCheckBox rather than a patchable one, so nothing is written
               // to the device here. The state goes through readIndMatchScoreStatus instead.
               if (! initializing_) {
                  try {
                     indMatchScoreValue_.setEnabled(enableIndMatchScore_.isSelected());
                     readIndMatchScoreStatus(true);
                     // The tool is rerun here only when the option is turned off. Turning it on
                     // only enables the field, and a rerun waits until a value is committed in
                     // that field.
                     if (!enableIndMatchScore_.isSelected()) {
                        runTool();
                        readToolOutputs();
                     }
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         // Labels      
         minScoreLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Score_Percent" ) + ":" );
         minMatchedFractionLabel_ = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent") + ":" );
         minMatchConfidenceLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Confidence_Percent" ) + ":" );
         indMatchScoreLabel1_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Ind_Match_Score" ) );
         indMatchScoreLabel2_ = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent") + ":" );
         
         
         // edit fields
         minScoreValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Score" );
         minScoreValue_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent_Tooltip") );
         // Whole-number display pattern, matching the percent captions.
         minScoreValue_.setMatchPattern("##0");
         minScoreValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) { 
               try {
                  // The previous value is captured before the write so the tool reruns only on a
                  // real change. If Enter commits a value and focus then leaves the field, the
                  // second handler sees an equal value and does not run the tool twice. A rejected
                  // or unchanged entry also causes no rerun.
                  double prevValue = minScoreValue_.getValue();
                  minScoreValue_.writeToDevice();
                  if( prevValue != minScoreValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         minScoreValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            // Leaving the field commits the edit just as Enter does, so a typed value is not lost
            // when the user clicks elsewhere.
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minScoreValue_.getValue();
                  minScoreValue_.writeToDevice();
                  if( prevValue != minScoreValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
   
         minMatchedFractionValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Fraction" );
         minMatchedFractionValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Fraction_Percent_Tooltip" ) );
         minMatchedFractionValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               try {
                  double prevValue = minMatchedFractionValue_.getValue();
                  minMatchedFractionValue_.writeToDevice();
                  if( prevValue != minMatchedFractionValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         minMatchedFractionValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
               double prevValue = minMatchedFractionValue_.getValue();
               minMatchedFractionValue_.writeToDevice();
               if( prevValue != minMatchedFractionValue_.getValue() )
               {
                  runTool();
                  readToolOutputs();
               }
           } catch ( Exception ex )
           {
              setupPanel_.displayErrorMessage( ex.getMessage() );
           }  
            }
         } );
         // Setting the pattern after the listeners are added has the same effect as setting it
         // before; the other fields set it first.
         minMatchedFractionValue_.setMatchPattern("##0");
         
         minMatchConfidenceValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Confidence" );
         minMatchConfidenceValue_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent_Tooltip") );
         minMatchConfidenceValue_.setMatchPattern("##0");
         minMatchConfidenceValue_.addActionListener( new ActionListener() {
         
           public void actionPerformed( ActionEvent e ) {
              try {
                 double prevValue = minMatchConfidenceValue_.getValue();
                 minMatchConfidenceValue_.writeToDevice();
                 if( prevValue != minMatchConfidenceValue_.getValue() )
                 {
                    runTool();
                    readToolOutputs();
                 }
              } catch ( Exception ex ) {
                 setupPanel_.displayErrorMessage( ex.getMessage() );
              } 
            }
         } );
         minMatchConfidenceValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minMatchConfidenceValue_.getValue();
                  minMatchConfidenceValue_.writeToDevice();
                  if( prevValue != minMatchConfidenceValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
         
         indMatchScoreValue_ = new JTextField();
         indMatchScoreValue_.setHorizontalAlignment( JTextField.RIGHT );
         indMatchScoreValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Ind_Match_Score_Tooltip" ) );
         indMatchScoreValue_.addActionListener( new ActionListener() {
         
         public void actionPerformed( ActionEvent e ) {
           try {
              // The tool reruns only when writeIndMatchScoreStatus returns true. Any other result
              // leaves the outputs as they are.
              if (writeIndMatchScoreStatus()) {
                 runTool();
                 readToolOutputs();
              }
           } catch( Exception ex ) {
              //Displays err message to user
              setupPanel_.displayErrorMessage( ex.getMessage() );
           }
         }
       } );
       indMatchScoreValue_.addFocusListener( new FocusListener() {
         
         public void focusGained( FocusEvent e ) {
         }
      
         public void focusLost( FocusEvent e ) {
            try {
              if (writeIndMatchScoreStatus()) {
                 runTool();
                 readToolOutputs();
              }
            } catch( Exception ex ) {
              //Displays err message to user
              setupPanel_.displayErrorMessage( ex.getMessage() );
            }
         }
       } );
   
         
         //Labels
         JLabel modelLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Selected_Pattern") );
         JLabel actualLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Actual") ); 
         JLabel minLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min") );
         
         minScoreActual_ = new JLabel( "" );
         minScoreActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
         
         minMatchedFractionActual_ = new JLabel( "" );
         minMatchedFractionActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minMatchedFractionActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         minMatchConfidenceActual_ = new JLabel( "" );
         minMatchConfidenceActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minMatchConfidenceActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         indMatchScoreActual_ = new JLabel( "" );
         indMatchScoreActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         indMatchScoreActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         // Both controls start disabled, and this method never enables the checkbox. Its value
         // field becomes enabled only through the checkbox's own handler.
         enableIndMatchScore_.setEnabled( false );
         indMatchScoreValue_.setEnabled( false );

         JPanel selectedPanel = new JPanel();
         ((FlowLayout)selectedPanel.getLayout()).setAlignment( FlowLayout.LEFT );
         // The negative border cancels the FlowLayout gaps so the pattern name lines up with the
         // grid's left edge.
         selectedPanel.setBorder( new EmptyBorder( -5, -5, -5, -5) );
         // A read-only, borderless text field rather than a label, so the pattern name can still
         // be selected and copied.
         selectedPatternLabel_ = new JTextField( "" );
         selectedPatternLabel_.setEditable( false );
         selectedPatternLabel_.setOpaque( false );
         selectedPatternLabel_.setBorder( new EmptyBorder( 0, 0, 0, 0) );
         selectedPatternLabel_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         selectedPanel.add( modelLabel );
         selectedPanel.add( selectedPatternLabel_ );
         
         JLabel matchedPointsLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Matched_Points" ) + ":");
         matchedPointsActual_ = new JLabel( "" );
         matchedPointsActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         matchedPointsActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         minMatchedPointsValue_ = new PatchableIntegerTextField( toolInstance_, "Min Keypoints" );
         minMatchedPointsValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Matched_Points_Tooltip" ) );
         minMatchedPointsValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               try {
                  // Same change check as the real-valued fields, but it compares integers, so no
                  // rounding affects the comparison.
                  int prevValue = minMatchedPointsValue_.getIntegerValue();
                  minMatchedPointsValue_.writeToDevice();
                  if( prevValue != minMatchedPointsValue_.getIntegerValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         minMatchedPointsValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  int prevValue = minMatchedPointsValue_.getIntegerValue();
                  minMatchedPointsValue_.writeToDevice();
                  if( prevValue != minMatchedPointsValue_.getIntegerValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
         
         enableColorCheck_ = new PatchableCheckBox( toolInstance_, "Enable Computation of Color Match Scores" );
         enableColorCheck_.setToolTipText( Localizer.getString( "Pattern_Sorting_Enable_Color_Check_TT" ) );
         colorMatchLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Enable_Color_Check" ) );

         enableColorCheck_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               // The color check gates the color filter. Turning the check off also turns the
               // filter off and disables the minimum color field.
               if (!initializing_) {
                  try {
                     
                     enableColorCheck_.writeToDevice();
                     // The filter box is enabled only while color computation is on and the box is
                     // not patched.
                     enableColorMatchFilter_.setEnabled(enableColorCheck_.isSelected() && !enableColorMatchFilter_.isPatched());
                     if (!enableColorCheck_.isSelected()) {
                        // The guard stops the filter's own listener from writing or rerunning the
                        // tool in the middle of this handler.
                        initializing_ = true;
                        enableColorMatchFilter_.setSelected(false);
                        initializing_ = false;
                     }
                     // This must follow the forced deselect above so the minimum color field is
                     // disabled in the same step.
                     minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && !minColorMatchValue_.isPatched());
                     runTool();
                     
                     // Inputs are re-read only when a color option is still on after the run. When
                     // both are off, only the outputs are refreshed.
                     if (enableColorMatchFilter_.isSelected() || enableColorCheck_.isSelected() )
                        readToolInputs();
                     
                     readToolOutputs();
                     
                     
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
         
         minColorMatchLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Color_Match_Score" ) + ":" );
         
         enableColorMatchFilter_ = new PatchableCheckBox( toolInstance_, "Filter on Color Match Score" );
         enableColorMatchFilter_.setText( "" );
         enableColorMatchFilter_.setToolTipText( Localizer.getString( "Pattern_Sorting_Color_Match_Score_TT"));
         enableColorMatchFilter_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     
                     enableColorMatchFilter_.writeToDevice();
                     minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && !minColorMatchValue_.isPatched());
                     runTool();
                     
                     // Inputs are re-read only when the filter was switched on. Switching it off
                     // refreshes the outputs alone.
                     if (enableColorMatchFilter_.isSelected() )
                        readToolInputs();
                     
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
       
       minColorMatchValue_ = new PatchableRealTextField( toolInstance_, "Minimum Color Match Score" );
       minColorMatchValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Min_Color_Match_Score_TT" ) );
       minColorMatchValue_.setMatchPattern("##0");
       minColorMatchValue_.addActionListener( new ActionListener() {
       
           public void actionPerformed( ActionEvent e ) { 
              try {
                 double prevValue = minColorMatchValue_.getValue();
                 minColorMatchValue_.writeToDevice();
                 if( prevValue != minColorMatchValue_.getValue() )
                 {
                    runTool();
                    readToolOutputs();
                 }
              } catch ( Exception ex )
              {
                 setupPanel_.displayErrorMessage( ex.getMessage() );
              }
           }
       } );
         minColorMatchValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minColorMatchValue_.getValue();
                  minColorMatchValue_.writeToDevice();
                  if( prevValue != minColorMatchValue_.getValue() ) {
                     runTool();
                     readToolOutputs();
                  }
               }
               catch( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
       
       minColorMatchActual_ = new JLabel( "" );
       minColorMatchActual_.setHorizontalAlignment( SwingConstants.RIGHT );
       minColorMatchActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         // The compact fonts need the narrow field widths, 25 for entries and 20 for actuals. The
         // system font branch uses 60 for both so larger text fits.
         if( !ToolSetupSupport.useSystemFont() ) {
            enableLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            enableMinScore_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableMinMatchedFraction_.setFont(BaseSetupPanel.PLAIN_FONT );
            enableMinMatchConfidence_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableIndMatchScore_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreLabel1_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreLabel2_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreValue_.setFont( BaseSetupPanel.PLAIN_FONT );
             
            minScoreValue_.setPreferredSize( new Dimension( 25, 20 ) );
            minMatchedFractionValue_.setPreferredSize( new Dimension( 25, 20 ) );
            minMatchConfidenceValue_.setPreferredSize( new Dimension( 25, 20 ) );
            indMatchScoreValue_.setPreferredSize( new Dimension( 25, 20 ) );
            
            modelLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            selectedPatternLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            actualLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            minLabel.setFont( BaseSetupPanel.PLAIN_FONT );

            
            minScoreActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchedFractionActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchConfidenceActual_.setPreferredSize( new Dimension( 20, 20 ) );
            indMatchScoreActual_.setPreferredSize( new Dimension( 20, 20 ) );
            selectedPatternLabel_.setPreferredSize( new Dimension( 120, 16) );
            
            matchedPointsLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            matchedPointsActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            matchedPointsActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchedPointsValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedPointsValue_.setPreferredSize( new Dimension( 25, 20 ) );
            
            enableColorCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableColorMatchFilter_.setFont( BaseSetupPanel.PLAIN_FONT );
            colorMatchLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchActual_.setFont( BaseSetupPanel.PLAIN_FONT );
       
            minColorMatchValue_.setPreferredSize( new Dimension( 25,20 ) );
            minColorMatchActual_.setPreferredSize( new Dimension( 20,20 ) );         
         } else {
            minScoreValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minMatchedFractionValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minMatchConfidenceValue_.setPreferredSize( new Dimension( 60, 22 ) );
            indMatchScoreValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minScoreActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchedFractionActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchConfidenceActual_.setPreferredSize( new Dimension( 60, 20 ) );
            indMatchScoreActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchedPointsValue_.setPreferredSize( new Dimension( 60, 22 ) );
            matchedPointsActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minColorMatchValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minColorMatchActual_.setPreferredSize( new Dimension( 60, 20 ) );
         }
         
         // add all components to the grid
         gridPanel.add( enableLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 3, 5 ), 0, 0 ) );
         gridPanel.add( actualLabel, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 10, 3, 5 ), 0, 0 ) );
         gridPanel.add( minLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 13, 3, 5 ), 0, 0 ) );
            
         gridPanel.add( enableMinScore_, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableMinMatchedFraction_, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableMinMatchConfidence_, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         // The negative top inset pulls row 6 up under its two-line caption, whose first line sits
         // alone in row 5. The value and actual cells in row 6 use the same offset so the row
         // stays level.
         gridPanel.add( enableIndMatchScore_, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( -10, 0, 0, 0 ), 0, 0 ) );
         // The extra top gap visually separates the color options from the match filters. The
         // caption in the same row uses the same gap so the two stay aligned.
         gridPanel.add( enableColorCheck_, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableColorMatchFilter_, new GridBagConstraints( 0, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         
         // Row 1, matched points, has no enable box. Its minimum always applies once it is
         // written.
         gridPanel.add( matchedPointsLabel, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minScoreLabel_, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minMatchedFractionLabel_, new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minMatchConfidenceLabel_, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( indMatchScoreLabel1_, new GridBagConstraints( 1, 5, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( indMatchScoreLabel2_, new GridBagConstraints( 1, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( colorMatchLabel_, new GridBagConstraints( 1, 7, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0), 0 ,0) );
         gridPanel.add( minColorMatchLabel_, new GridBagConstraints( 1, 8, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         
         gridPanel.add( minMatchedPointsValue_, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( minScoreValue_, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0) );
         gridPanel.add( minMatchedFractionValue_, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0) );
         gridPanel.add( minMatchConfidenceValue_, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( indMatchScoreValue_, new GridBagConstraints( 2, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -10, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( minColorMatchValue_, new GridBagConstraints( 2, 8, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0 ) );
            
         gridPanel.add( matchedPointsActual_, new GridBagConstraints( 3, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minScoreActual_, new GridBagConstraints( 3, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minMatchedFractionActual_, new GridBagConstraints( 3, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minMatchConfidenceActual_, new GridBagConstraints( 3, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( indMatchScoreActual_, new GridBagConstraints( 3, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( -10, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minColorMatchActual_, new GridBagConstraints( 3, 8, 1, 1, 0.0, 0.0,
             GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         
         // Spans all four columns so a long pattern name is not limited to one column's width.
         gridPanel.add( selectedPanel, new GridBagConstraints( 0, 9, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 0, 0, 5 ), 0, 0 ) );
              
         return pattFilterPanel;
      }

        /**
         * Create the pattern detection panel together with the search and output sections
         * @return JPanel
         */
        private JPanel createDetectPatternsPanel()
        {
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
            // Negative insets pull the stacked sections outward, tightening the margins around the
            // pattern detection, search and output panels.
            rightPanel.setBorder(new EmptyBorder(-2, -5, 0, -5));
            // Compress the vertical spacing between panels.
            ((VerticalFlowLayout)rightPanel.getLayout()).setVgap(0);

            JPanel detectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rightPanel.add(detectPanel);

            // Handle display based on platform/look & feel
            Font borderFont = getFont();
            // Fixed fonts and pixel sizes are applied only when the system font is not used;
            // otherwise the look and feel sizes the controls, and only the widths of the number
            // fields are set.
            if (ToolSetupSupport.useSystemFont() == false)
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Detection"), TitledBorder.LEFT,
                TitledBorder.TOP, borderFont, Color.BLACK), 
                new EmptyBorder(0, -2, -5, -2));
            detectPanel.setBorder(border);
            if (ToolSetupSupport.useSystemFont() == false)
                detectPanel.setPreferredSize(new Dimension(216, 112));

            JLabel numberLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number"));
            JLabel actualLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Actual"));
            numToFindLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern") + ":");
            totalNumLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find") + ":");
            
            numToFindValue_ = new JTextField();
            numToFindValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern_Tooltip"));
            numToFindValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Enter and focus loss both commit the typed number, so a value is stored even
                    // if the user just tabs away. The argument true marks the write as coming from
                    // the text field rather than from the "find all" checkbox.
                    if (initializing_ == false)
                        writeFindAllPerPattern(true);
                }
            });
            numToFindValue_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {    
                }
                public void focusLost(FocusEvent e)
                {
                    if (initializing_ == false)
                        writeFindAllPerPattern(true);
                }
            });
            
            totalNumValue_ = new JTextField();
            totalNumValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find_Tooltip"));
            totalNumValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The total count is written only when no console error is showing. A
                    // focus-lost event can fire while an error from an earlier write is on screen,
                    // and writing again would repeat the failing write.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                        writeFindTotal(true);
                }
            });
            totalNumValue_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {    
                }
                public void focusLost(FocusEvent e)
                {
                    // Same check as the action listener: a focus loss caused by the error display
                    // must not write the total a second time.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                        writeFindTotal(true);
                }
            });

            JLabel findAllLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Find_All"));
            numToFindAll_ = new JCheckBox("");
            numToFindAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
            numToFindAll_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (initializing_ == false)
                    {                    
                        // Passing false marks the write as coming from the "find all" checkbox
                        // rather than from the typed number.
                        writeFindAllPerPattern(false);
                    }
                }
            });
            
            totalNumAll_ = new JCheckBox("");
            totalNumAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
            totalNumAll_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Toggling "find all" for the total is held back while an error is displayed,
                    // matching the text field listeners.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                    {
                        writeFindTotal(false);
                    }
                }
            });
            
            perPatternActual_ = new JLabel();
            // Unlike the per-pattern actual, which is a plain label, the found total is bound to a
            // tool output by name.
            findTotalActual_ = new IntegerLabel(toolInstance_, "Output Number Found Total");

            perPatternActual_.setHorizontalAlignment(JTextField.RIGHT);
            perPatternActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);                        

            findTotalActual_.setHorizontalAlignment(JTextField.RIGHT);
            findTotalActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);                        
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                numToFindLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindValue_.setPreferredSize(new Dimension(25, 20));
                totalNumValue_.setPreferredSize(new Dimension(25, 20));
                findAllLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindAll_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumAll_.setFont(BaseSetupPanel.PLAIN_FONT);
                numberLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                perPatternActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                findTotalActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                perPatternActual_.setPreferredSize(new Dimension(25, 20));
                findTotalActual_.setPreferredSize(new Dimension(25, 20));
            }
            else 
            {
                numToFindValue_.setPreferredSize(new Dimension(60, 22));
                totalNumValue_.setPreferredSize(new Dimension(60, 22));
                perPatternActual_.setPreferredSize(new Dimension(60, 20));
                findTotalActual_.setPreferredSize(new Dimension(60, 20));
            }
            JPanel gridPanel = new JPanel(new GridBagLayout());
            detectPanel.add(gridPanel);
            // Row 0 holds the column headers. Rows 1 and 2 hold the per-pattern and total settings
            // in the columns label, number, actual and find all.
            gridPanel.add(numberLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
            gridPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
            gridPanel.add(findAllLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));

            gridPanel.add(numToFindLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(totalNumLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

            gridPanel.add(numToFindValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(totalNumValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

            gridPanel.add(perPatternActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(findTotalActual_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

            gridPanel.add(numToFindAll_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            gridPanel.add(totalNumAll_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

            searchSection_ = createSearchPanel();
            rightPanel.add(searchSection_);
                          
            outputSection_ = createOutputsPanel();
            rightPanel.add(outputSection_);
            
            return rightPanel;
        }

        /**
         * Builds the output display section. Three of its checkboxes are device-backed and rerun
         * the tool when toggled; the origin checkbox only affects the local ROI display.
         */
        private JPanel createOutputsPanel()
        {
            JPanel outputsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            // Handle display based on platform/look & feel
            Font borderFont = getFont();
            if (ToolSetupSupport.useSystemFont() == false)
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder outputsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Outputs"), TitledBorder.LEFT,
                    TitledBorder.TOP, borderFont, Color.BLACK), 
                    new EmptyBorder(0, -2, -5, -2));
            outputsPanel.setBorder(outputsBorder);
            if (ToolSetupSupport.useSystemFont() == false)
                outputsPanel.setPreferredSize(new Dimension(216, 103));

            
            displayPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points"), toolInstance_, "Show Output Matched Points");
            displayPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points_Tooltip"));
            displayPointsCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayPointsCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            // Write the new setting first, then run the tool so that the outputs
                            // read back reflect it. Any failure in the three steps goes to the
                            // setup panel's error display.
                            displayPointsCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
                        
            displayAllPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points"), toolInstance_, "Show Output Display Points");
            displayAllPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points_Tooltip"));
            displayAllPointsCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayAllPointsCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            displayAllPointsCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
            
            displayFailedCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches"), toolInstance_, "Show Failing Output Bounding Box List");
            displayFailedCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches_Tooltip"));
            displayFailedCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayFailedCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            displayFailedCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
            
            displayOriginCheck_ = new JCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin"));
            displayOriginCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin_Tooltip"));
            displayOriginCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayOriginCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        // The origin display is kept locally and only redraws the ROIs; unlike the
                        // other output checkboxes, it does not write to the device or rerun the
                        // tool.
                        displayOutputOriginState_ = displayOriginCheck_.isSelected();
                        updateROIs(true, true);
                    }
                }
            });            
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                displayPointsCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayAllPointsCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayFailedCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayOriginCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            JPanel gridPanel = new JPanel(new GridBagLayout());
            outputsPanel.add(gridPanel);
            gridPanel.add(displayPointsCheck_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            gridPanel.add(displayAllPointsCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
            gridPanel.add(displayFailedCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
            gridPanel.add(displayOriginCheck_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

            return outputsPanel;
        }
        
        /**
         * Builds the search speed row. searchSpeedTypes_ is created here and handed to the combo
         * box.
         */
        private JPanel createSearchPanel()
        {
            JPanel searchPanel = new JPanel(new FlowLayout());
            searchPanel.setBorder(new EmptyBorder(6, -2, 0, 0));
            ((FlowLayout)searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
           
            JLabel speedLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Search_Speed") + ":");
            searchPanel.add(speedLabel);
            
            searchSpeedTypes_ = new Vector<SearchSpeed>();
            // The list order matches the type constants, 0, 1 and 2, so a type value is also its
            // index in the combo list.
            searchSpeedTypes_.add(new SearchSpeed(ACCURACY, Localizer.getString("Pattern_Sorting_Setup_Favor_Accuracy")));
            searchSpeedTypes_.add(new SearchSpeed(BALANCE, Localizer.getString("Pattern_Sorting_Setup_Balance_Speed_And_Accuracy")));
            searchSpeedTypes_.add(new SearchSpeed(SPEED, Localizer.getString("Pattern_Sorting_Setup_Favor_Speed")));
            
            searchSpeedCombo_ = new PatchableComboBox(toolInstance_, "Search Speed", searchSpeedTypes_);
            searchSpeedCombo_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Search_Speed_Tooltip"));
            searchSpeedCombo_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            // The order is write, run, read, as for the output checkboxes, so the
                            // displayed results match the newly chosen speed.
                            searchSpeedCombo_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            
            searchPanel.add(searchSpeedCombo_);
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                searchSpeedCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                searchSpeedCombo_.setPreferredSize(new Dimension(172, 20));
            }
            
            return searchPanel;
        }

        /**
         * Loads every control from the tool's current inputs and then applies the enable rules. A
         * failure is reported through the setup panel rather than thrown.
         */
        private void readToolInputs()
        {
            try
            {
                // Clamp off all the edits we're refreshing
                initializing_ = true;

                enableMinScore_.refresh();
                enableMinMatchedFraction_.refresh();
                enableMinMatchConfidence_.refresh();
               
                // Called between the enable checkboxes and their value fields, after the
                // checkboxes have been refreshed from the device.
                readIndMatchScoreStatus(false);
                
                minScoreValue_.refresh();
                minMatchedFractionValue_.refresh();
                minMatchConfidenceValue_.refresh();
                minMatchedPointsValue_.refresh();
                
                // Adjust color controls
                enableColorCheck_.refresh();
                enableColorMatchFilter_.refresh();

                if (colorImageDisplayed_)
                {
                    enableColorCheck_.setEnabled(true);
                    // The match filter can be edited only when color is on and the filter is not
                    // patched. The minimum value further requires the filter itself to be
                    // selected.
                    enableColorMatchFilter_.setEnabled(enableColorCheck_.isSelected() && enableColorMatchFilter_.isPatched() == false);
                    minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && minColorMatchValue_.isPatched() == false);

                    // Turning color off also clears the match filter selection so the two never
                    // show an inconsistent pair. This is done after the enable states above were
                    // computed from the old selection.
                    if (enableColorCheck_.isSelected() == false)
                        enableColorMatchFilter_.setSelected(false);
                }
                else
                {
                    // Without a color image every color control is disabled and cleared, including
                    // the actual-value text, so no stale color result is left on screen.
                    enableColorCheck_.setEnabled(false);
                    enableColorMatchFilter_.setEnabled(false);
                    minColorMatchValue_.setEnabled(false);
                    enableColorCheck_.setSelected(false);
                    enableColorMatchFilter_.setSelected(false);
                    minColorMatchActual_.setText("");
                }

                // Refreshed after the color branch, and its enabled state is set again below from
                // the final filter selection, which the branch above may have just cleared.
                minColorMatchValue_.refresh();
                
                // Limit values are editable only when their filter is selected and they are not patched
                minScoreValue_.setEnabled(enableMinScore_.isSelected() && minScoreValue_.isPatched() == false);
                minMatchedFractionValue_.setEnabled(enableMinMatchedFraction_.isSelected() && minMatchedFractionValue_.isPatched() == false);
                minMatchConfidenceValue_.setEnabled(enableMinMatchConfidence_.isSelected() && minMatchConfidenceValue_.isPatched() == false);
                // Repeats the color branch's rule so the final enabled state reflects the filter
                // selection after any clearing.
                minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && minColorMatchValue_.isPatched() == false);
                                
                readFindAllPerPattern();
                readFindTotal();
                
                searchSpeedCombo_.refresh();
                
                displayPointsCheck_.refresh();
                displayAllPointsCheck_.refresh();
                displayFailedCheck_.refresh();
                // The origin checkbox is not a patchable control; its state lives only in
                // displayOutputOriginState_, so it is restored from that field rather than
                // refreshed from the device.
                displayOriginCheck_.setSelected(displayOutputOriginState_);

                initializing_ = false;
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Hand out the tool instance to all the controls wrt patchable
         * functionality.
         * @param toolInstance the tool instance
         */
        @Override
		public void setToolInstance(Runnable1 toolInstance)
        {
            // Every patchable control needs the instance before it is used; any control created
            // later has to be added here, or it will keep no tool instance.
            passFailStatus_.setToolInstance(toolInstance);

            enableMinScore_.setToolInstance(toolInstance);
            enableMinMatchedFraction_.setToolInstance(toolInstance);
            enableMinMatchConfidence_.setToolInstance(toolInstance);
            minScoreValue_.setToolInstance(toolInstance);
            minMatchedFractionValue_.setToolInstance(toolInstance);
            minMatchConfidenceValue_.setToolInstance(toolInstance);
            minMatchedPointsValue_.setToolInstance(toolInstance);
            enableColorCheck_.setToolInstance(toolInstance);
            enableColorMatchFilter_.setToolInstance(toolInstance);
            minColorMatchValue_.setToolInstance(toolInstance);

            searchSpeedCombo_.setToolInstance(toolInstance);
            findTotalActual_.setToolInstance(toolInstance);
            displayPointsCheck_.setToolInstance(toolInstance);
            displayAllPointsCheck_.setToolInstance(toolInstance);
            displayFailedCheck_.setToolInstance(toolInstance);
        }

        /**
         * Builds the sections of this card and lays them out vertically.
         */
        private void createPanels()
        {
            // The Pass/Fail panel must be built first because it creates passFailStatus_ and
            // retrainPrompt_, which setToolInstance uses later.
            passFailSection_ = createPassFailStatusPanel();
            patternFilterSection_ = createPatternFilterPanel();
            patternDetectSection_ = createDetectPatternsPanel();

            JPanel gridPanel = new JPanel( new GridBagLayout() );

            // The left inset of minus 1 shifts the filter section one pixel left so its edge lines
            // up with the Pass/Fail row above.
            gridPanel.add( patternFilterSection_,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, -1, 0, 0), 0, 0) );
            // The detect section spans two grid rows beside the filter section, leaving room for a
            // second left-hand entry without moving this column.
            gridPanel.add( patternDetectSection_,
                new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0) );

            this.add(passFailSection_);
            this.add( gridPanel );
            // Negative border insets pull this card outward by 5 pixels top and bottom and 2 on
            // the left, cancelling padding that nested panels and layouts add; only the right side
            // gets real padding.
            this.setBorder( new EmptyBorder(-5, -2, -5, 6) );
            // Alignment 0 is assumed to be top alignment; with a vertical gap of 0 the Pass/Fail
            // row and the grid stack with no space between them.
            this.setLayout( new VerticalFlowLayout() );
            ((VerticalFlowLayout)this.getLayout() ).setAlignment( 0 );
            ((VerticalFlowLayout)this.getLayout() ).setVgap(0);
        }

        /**
         * This method creates the Pass Fail Status panel on top of the
         * Pattern Sorting Tool Setup dialog.
         * @return JPanel containing the status information.
         */
        private JPanel createPassFailStatusPanel()
        {
            JLabel passFailLabel = new JLabel( Localizer.getString( "Pass/Fail" ) );
            passFailLabel.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
            passFailLabel.setToolTipText(
                Localizer.getString( "Pattern_Sorting_Setup_Pass_Fail_Tooltip"));

            // Takes toolInstance_ as it stands when this method runs; setToolInstance later hands
            // the current instance to the label again, so the label is not left holding a stale
            // value.
            passFailStatus_ = new PassFailLabel( toolInstance_, "Found Match" );
            passFailStatus_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );

            retrainPrompt_ =
                    new JLabel( Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt") );
            retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);


            if( !ToolSetupSupport.useSystemFont() )
            {
                passFailLabel.setFont( BaseSetupPanel.PLAIN_FONT );
                passFailStatus_.setFont( BaseSetupPanel.PLAIN_FONT );
                retrainPrompt_.setFont( BaseSetupPanel.PLAIN_FONT );
                // Without the system font the status label is held to 40x20; system fonts render
                // larger, so the other branch widens it to 60x22 to keep the status text from
                // being clipped.
                passFailStatus_.setPreferredSize( new Dimension( 40, 20 ) );
            }
            else
            {
                passFailStatus_.setPreferredSize( new Dimension( 60, 22 ) );
            }

            JPanel gridPanel = new JPanel( new GridBagLayout() );
            if( !ToolSetupSupport.useSystemFont() )
            {
                // The bottom inset flips sign with the font choice: minus 5 tightens the gap under
                // the row for the smaller plain font, while plus 5 adds room for taller
                // system-font text.
                gridPanel.setBorder( new EmptyBorder( 0, 0, -5, 0 ) );
            }
            else
            {
                gridPanel.setBorder( new EmptyBorder( 0, 0, 5, 0 ) );
            }

            gridPanel.add( passFailLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0) );
            gridPanel.add( passFailStatus_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 0), 0, 0) );
            gridPanel.add( retrainPrompt_,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0) );


            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
            passFailPanel.add( gridPanel );
            // The negative top and bottom insets offset the vertical gaps that the FlowLayout adds
            // around the row, so the Pass/Fail line sits close to the sections below it.
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            return passFailPanel;
        }
    }

    /**
     * 
     * Setup chunk that persists the display settings of this tool.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
        {
        protected int infoOrdinal_ = 0;
        protected boolean displayOutputOrigin_ = false;
        protected boolean displayModelPoints_ = false;
        protected boolean displayCustomInfo_ = false;
        protected int currentSort_ = 0;
        protected double currentZoom_ = 0.5;
        protected String currentSearchText_ = "";
        protected boolean wildcardSearch_ = false;
        
        @Override
        public String getChunkString()
            {
            // Obtain the base chunk string
            String chunkString = super.getChunkString();
    
            // Create class specific elements
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean displayOutputOrigin = new Boolean(displayOutputOrigin_);
            Boolean displayModelPoints = new Boolean(displayModelPoints_);
            Boolean displayCustomInfo = new Boolean(displayCustomInfo_);
            Integer currentSort = new Integer(currentSort_);
            Double currentZoom = new Double(currentZoom_);
            String currentSearchText = new String(currentSearchText_);
            Boolean wildcardSearch = new Boolean(wildcardSearch_);

            // The chunk is written as colon-separated fields in the same order create reads them;
            // adding, removing or moving a field must change both methods together.
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + displayOutputOrigin.toString() + ":" + displayModelPoints.toString() + ":" + displayCustomInfo.toString() + ":" + currentSort.toString() + ":" + currentZoom.toString() + ":" + currentSearchText + ":" + wildcardSearch.toString();
            
            return customChunkString;
            }

        @Override
        protected void create(String chunkString)
            {
            super.create(chunkString);        
            
            // Fields are read only for version 1 chunks; any other version keeps the defaults
            // declared above.
            if (strTok_ == null || version_ != 1)
                return;
                   
            // Each field is read only if a token remains, so a shorter chunk leaves the later
            // fields at their defaults.
            if (strTok_.hasMoreTokens())
                {
                // A token that does not parse as a number throws NumberFormatException here, and
                // no later field is read.
                Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                infoOrdinal_ = setupOrdinal;
                }

            if (strTok_.hasMoreTokens())
                {
                // Boolean parsing never throws; any text other than "true", in any case, reads as
                // false.
                Boolean displayOutputOrigin = new Boolean(strTok_.nextToken().trim());
                displayOutputOrigin_ = displayOutputOrigin;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean displayModelPoints = new Boolean(strTok_.nextToken().trim());
                displayModelPoints_ = displayModelPoints;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean displayCustomInfo = new Boolean(strTok_.nextToken().trim());
                displayCustomInfo_ = displayCustomInfo;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Integer currentSort = new Integer(strTok_.nextToken().trim());
                currentSort_ = currentSort;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Double currentZoom = new Double(strTok_.nextToken().trim());
                currentZoom_ = currentZoom;
                }
            
            if (strTok_.hasMoreTokens())
                {
                // An empty search text writes nothing between two colons; whether the tokenizer
                // then skips that field depends on its delimiter settings, which are set up
                // outside this method.
                currentSearchText_ = strTok_.nextToken().trim();
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean wildcardSearch = new Boolean(strTok_.nextToken().trim());
                wildcardSearch_ = wildcardSearch;
                }
            }   
        
        int getInfoOrdinal()
            {
            return infoOrdinal_;
            }
        
        void setInfoOrdinal(int ordinal)
            {
            infoOrdinal_ = ordinal;
            }
        
        public boolean getDisplayOutputOrigin()
            {
            return displayOutputOrigin_;
            }
        
        void setDisplayOutputOrigin(boolean display)
            {
            displayOutputOrigin_ = display;
            }
        
        public boolean getDisplayModelPoints()
            {
            return displayModelPoints_;
            }
        
        void setDisplayModelPoints(boolean display)
            {
            displayModelPoints_ = display;
            }
        
        public boolean getDisplayCustomInfo()
            {
            return displayCustomInfo_;
            }
        
        void setDisplayCustomInfo(boolean display)
            {
            displayCustomInfo_ = display;
            }
        
        public int getCurrentSort()
            {
            return currentSort_;
            }
        
        void setCurrentSort(int current)
            {
            currentSort_ = current;
            }
        
        public double getCurrentZoom()
            {
            return currentZoom_;
            }
        
        void setCurrentZoom(double current)
            {
            currentZoom_ = current;
            }
        
        public String getCurrentSearchText()
            {
            return currentSearchText_;
            }
        
        void setCurrentSearchText(String current)
            {
            currentSearchText_ = current;
            }

        public boolean getWildcardSearch()
            {
            return wildcardSearch_;
            }
        
        void setWildcardSearch(boolean search)
            {
            wildcardSearch_ = search;
            }

        }
}
