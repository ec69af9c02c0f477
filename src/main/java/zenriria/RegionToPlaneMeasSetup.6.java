/*
 * Edits the setup of a tool that measures regions against a plane. An inner panel shows the
 * overall pass/fail status, a results table and a row of tolerance spinners (minus, nominal, plus)
 * with a signed-distances check box. Selecting regions in the image's "Input Regions" list calls
 * handleROISelection, which copies those indices into selectedResults_ and mirrors them as table
 * rows. Editing a spinner writes the value into the selected rows' results, writes tolerances to
 * the device according to the chosen tolerance type, reruns the tool and rereads its outputs. The
 * panels coordinate through shared flags and a snapshot of the selected rows taken when a spinner
 * gains focus or changes.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.ShapeListROI;
import vdi.Runnable1;
import vdi.TrainableTool1;

///////////////////////////////////////////////////////////////////////////
// Region To Plane Measurement Tool Setup
///////////////////////////////////////////////////////////////////////////
public class RegionToPlaneMeasSetup extends BaseToolSetup {
	/**
	 * Outer handle to the pass/fail panel; ToleranceFields reaches the results table and
	 * tolerance-type combo box through it rather than through its own enclosing instance.
	 */
	RegionROIPassFailPanel roiPassFailPanel_;
	/**
	 * Raw list of Integer region indices, cleared and rebuilt on every handleROISelection call.
	 */
	private ArrayList selectedResults_ = new ArrayList();

	///////////////////////////////////////////////////////////////////////////
	// ToleranceType
	///////////////////////////////////////////////////////////////////////////
	public static class ToleranceType {
		String text_;
		int type_;

		public ToleranceType(int type, String text) {
			type_ = type;
			text_ = text;
		}

		/**
		 * Returns the raw type code that the three predicates below compare against.
		 */
		public int getCircleType() {
			return type_;
		}

		public String getText() {
			return text_;
		}

		public String toString() {
			return text_;
		}

		/**
		 * True only when the stored code equals UNIFORM; setMinusTolerance uses this to pick the
		 * device write path.
		 */
		public boolean isUniformToleranceType() {
			return type_ == UNIFORM;
		}

		public boolean isNominalListType() {
			return type_ == NOMINAL;
		}

		public boolean isToleranceListType() {
			return type_ == TOLERANCE_LIST;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// RegionROIPassFailPanel
	///////////////////////////////////////////////////////////////////////////
	public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard {
		// Regions pass fail panel
		PassFailLabel passFailStatus_;	// Overall pass/fail status

		// Pass/fail results for individual Regions
		ToleranceFields tolerancePanel_;
		PatchableIntegerTextField regionInvalidPoints_;

		PatchableComboBox toleranceTypeCB_;
		private JButton trainButton_;

		PatchableCheckBox useSignedDistancesCB_;

		/**
		 * Order matters: the field is written before the run so the run sees the new value, and
		 * outputs are read before the table refresh so the table shows the new results. Any
		 * exception from these steps is shown as a message.
		 */
		private void setRegionInvalidPoints() {
			try {
				regionInvalidPoints_.writeToDevice();
				toolInstance_.run();
				this.readToolOutputs();
				setupPanel_.showImageValues();
				this.refreshTable();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		private RegionsTable resultsTable_;
		private boolean resultsTableHasFocus_;
		private boolean selectingResult_;
		private boolean selectingROIs_;

		/**
		 * Keeps the results table in step with the regions selected in the image. selectingROIs_
		 * stays true for the whole call so other handlers can tell this sync is in progress. A
		 * missing "Input Regions" list leaves everything untouched except the flag.
		 */
		private void handleROISelection() {
			selectingROIs_ = true;
			ShapeListROI listROI = (ShapeListROI) setupPanel_.imagePanel_.getBaseROI("Input Regions");
			if (listROI != null) {
				BaseROI[] rois = listROI.getROIs(0);
				selectedResults_.clear();

				// Records whether the table's lead row is still among the selected regions.
				boolean lastIndexSelectableAgain = false;
				int lastSelectedIndex = resultsTable_.getSelectionModel().getLeadSelectionIndex();

				for (int i = 0; i < rois.length; i++) {
					if (rois[i].isSelected()) {
						selectedResults_.add(new Integer(i));
						if (lastSelectedIndex == i) {
							lastIndexSelectableAgain = true;
						}
					}
				}

				//if the selection came from other than Result Table set the table selections from the ROI selections
				if (!selectingResult_) {
					// An empty region list still leaves index 0 in the list, so row 0 stays
					// selected once regions are added again.
					if (rois.length == 0) {
						// remember the selection even if there are no rois. 
						// They might throw more in with the next setup
						selectedResults_.add(new Integer(0)); 
					}
					resultsTable_.clearSelection();
					Integer lastIndex = -1;
					for (int i = 0; i < selectedResults_.size(); i++) {
						lastIndex = ((Integer) selectedResults_.get(i)).intValue();
						// An index past the table's end falls back to row 0. For example, region 5
						// with 3 table rows selects row 0.
						if (lastIndex >= resultsTable_.getRowCount()) {
							lastIndex = 0; 
						}
						resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
					}
					//nothing was selected: don't go to the first row
					if (lastIndex == -1 && resultsTable_.getRowCount() > 0) {
						lastIndex = resultsTable_.getRowCount();
						resultsTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
					}
					if (lastIndexSelectableAgain == false) {
						lastSelectedIndex = lastIndex;
					}
					// scroll one you just selected to visible by hand
					if (!selectingResult_ && lastIndex >= 0) 
						resultsTable_.scrollRectToVisible(resultsTable_.getCellRect(lastIndex, 0, true));
				}

				//don't allow group editing
				if (selectedResults_.size() > 1) {
					// With several rows selected, the spinners are blanked to NaN rather than
					// showing one row's values. setMinusTolerance ignores NaN, so the blank minus
					// value is never written to the rows.
					tolerancePanel_.enterMinusText_.setValue(Double.NaN);
					tolerancePanel_.enterNominalText_.setValue(Double.NaN);
					tolerancePanel_.enterPlusText_.setValue(Double.NaN);
				} else if (resultsTable_.getSelectedRow() >= 0
						&& ((ResultsTableModel) resultsTable_.getModel()).data_.size() > resultsTable_.getSelectedRow()) {
					// A single valid selection loads that row's minus, nominal and plus into the
					// spinners. The bound check guards against a selected row index that runs past
					// the model's data list.
					Region result = ((ResultsTableModel) resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
					tolerancePanel_.enterMinusText_.setValue(new Double(result.minus_));
					tolerancePanel_.enterNominalText_.setValue(new Double(result.nominal_));
					tolerancePanel_.enterPlusText_.setValue(new Double(result.plus_));
				}
			}
			selectingROIs_ = false;
		}

		///////////////////////////////////////////////////////////////////////////
		// Tolerance Fields subpanel
		///////////////////////////////////////////////////////////////////////////
		public class ToleranceFields extends JPanel {
			double minus_ = 0;
			double nominal_ = 0;
			double plus_ = 0;
			JSpinner enterMinusText_;
			JSpinner enterNominalText_;
			JSpinner enterPlusText_;
			protected Color disabledTextColor_;
			/**
			 * Rows selected when a spinner gained focus or changed. Tolerance writes use this
			 * snapshot, so an edit reaches the rows chosen at that moment even if the table
			 * selection moves before focus is lost.
			 */
			private int[] selectedRowAtFocusGain_ = null;

			protected String matchPattern_ = "###0.#";
			protected String tolerancePattern_ = "###0.#";
			/**
			 * Shadows the outer tool instance; the signed-distances handler trains through this
			 * field, and setToolInstance replaces it.
			 */
			Runnable1 toolInstance_;

			public ToleranceFields(Runnable1 toolInstance) {
				toolInstance_ = toolInstance;

				setLayout(new VerticalFlowLayout());
				// The negative border pulls the content 5 pixels outward on every side.
				setBorder(new EmptyBorder(-5, -5, -5, -5));
				((VerticalFlowLayout) this.getLayout()).setAlignment(0);

				JPanel enterTolPanel = new JPanel();
				((FlowLayout) enterTolPanel.getLayout()).setAlignment(0);
				((FlowLayout) enterTolPanel.getLayout()).setHgap(0);

				// Minus tolerance
				JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterMinusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
				// The minus tolerance is bounded below by 0 and has no upper bound.
				enterMinusText_ = GetSpinner(0, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterMinusText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				// With the custom plain font the spinner is fixed at 60x20. With the system font
				// it is 70 wide and keeps its own preferred height.
				if (!ToolSetupSupport.useSystemFont()) {
					enterMinusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterMinusText_.setPreferredSize(new Dimension(70,
							enterMinusText_.getPreferredSize().height));
				}
				// Snapshots the current selection before writing, so a value typed or stepped in
				// applies to the rows selected right now.
				enterMinusText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setMinusTolerance();
					}
				});
				enterMinusText_.addFocusListener(new FocusListener() {
					// Clearing the table-focus flag here means a later focus loss writes the value
					// unless resultsTableHasFocus_ has been set again in the meantime.
					public void focusGained(FocusEvent e) {
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					// Skips the write when resultsTableHasFocus_ is set at the moment focus
					// leaves.
					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setMinusTolerance();
					}
				});

				// Nominal tolerance
				JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterNominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterNominalLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Nominal_TT"));
				// Unlike minus and plus, the nominal value may be negative.
				enterNominalText_ = GetSpinner(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterNominalText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterNominalText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterNominalText_.setPreferredSize(new Dimension(70,
							enterNominalText_.getPreferredSize().height));
				}
				// Same capture-then-write pattern as the minus spinner, routed to
				// setNominalTolerance.
				enterNominalText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setNominalTolerance();
					}

				});
				enterNominalText_.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setNominalTolerance();
					}
				});

				// Plus tolerance
				JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
				if (!ToolSetupSupport.useSystemFont())
					enterPlusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
				// The plus tolerance, like minus, is bounded below by 0.
				enterPlusText_ = GetSpinner(0, Double.POSITIVE_INFINITY, 4);
				if (!ToolSetupSupport.useSystemFont())
					((JSpinner.DefaultEditor) enterPlusText_.getEditor()).getTextField().setFont(BaseSetupPanel.PLAIN_FONT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterPlusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterPlusText_.setPreferredSize(new Dimension(70,
							enterPlusText_.getPreferredSize().height));
				}
				enterPlusText_.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
						setPlusTolerance();
					}
				});
				enterPlusText_.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						resultsTableHasFocus_ = false;
						selectedRowAtFocusGain_ = resultsTable_.getSelectedRows();
					}

					public void focusLost(FocusEvent e) {
						if (resultsTableHasFocus_)
							return;
						setPlusTolerance();
					}
				});

				// Bound to the tool parameter named "Use Signed Distances"; writeToDevice pushes
				// its state to that parameter.
				useSignedDistancesCB_ = new PatchableCheckBox(Localizer
						.getString("Region_Plane_Meas_Setup_Use_Signed_Distances"),
						toolInstance, "Use Signed Distances");
				useSignedDistancesCB_.setToolTipText(Localizer
						.getString("Region_Plane_Meas_Setup_Use_Signed_Distances_Tooltip"));
				if (!ToolSetupSupport.useSystemFont())
					useSignedDistancesCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				useSignedDistancesCB_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Ignores events fired while the box is being refreshed in code, so
							// only user clicks write to the device.
							if (useSignedDistancesCB_.inRefresh()) // being updated programmatically
								return;
							// Commits any pending cell edit first so that edit is not lost when
							// the tool reruns.
							if (roiPassFailPanel_.resultsTable_.getCellEditor() != null) 
								roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
							useSignedDistancesCB_.writeToDevice();
							// canTrain is checked once, and the result both decides whether to
							// retrain and sets the train button's enabled state.
							boolean trainEnabled = tolerancePanel_.canTrain();
							// A failure while training must not stop updating the pass fail panel;
							// invalid values are just not shown.
							try {
								if (trainEnabled) {			
									setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
									((TrainableTool1) toolInstance_).updateAndTrain(); 	
									runTool();
								}
							} catch (Exception ex) {
								// A training failure goes to the ROI-off-image check instead of
								// aborting, so the outputs, tolerances and ROIs below are still
								// refreshed.
								setupPanel_.checkForROIOffImage(ex, "Input Regions",
										RegionToPlaneMeasSetup.this, false, 0, true);
							}
							readToolOutputs();
							tolerancePanel_.refresh();
							trainButton_.setEnabled(trainEnabled);

							updateROIs(true);
							// Hiding and reshowing the table on a later event-queue pass forces it
							// to repaint with the new outputs.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									resultsTable_.setVisible(false);
									resultsTable_.setVisible(true);
								}
							});							
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				});

				// Label and spinner pairs fill columns 0 through 5, and the check box sits in
				// column 7 with a 20-pixel left inset.
				JPanel gridPanel = new JPanel(new GridBagLayout());
				gridPanel.add(enterMinusLabel, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
				gridPanel.add(enterMinusText_, new GridBagConstraints(1, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

				gridPanel.add(enterNominalLabel, new GridBagConstraints(2, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
				gridPanel.add(enterNominalText_, new GridBagConstraints(3, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

				gridPanel.add(enterPlusLabel, new GridBagConstraints(4, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
				gridPanel.add(enterPlusText_, new GridBagConstraints(5, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
				// skip a column
				gridPanel.add(useSignedDistancesCB_, new GridBagConstraints(7, 0,
						1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

				add(gridPanel); 
			}
			
			public void setToolInstance(Runnable1 toolInstance) {
				toolInstance_ = toolInstance;
			}


			/**
			 * Applies the minus spinner's value to the target rows, then pushes it to the device.
			 * Target rows come from the focus snapshot, or from the live selection when there is
			 * no snapshot. A NaN value does nothing, which is how the group-edit blank is kept out
			 * of the rows.
			 */
			private void setMinusTolerance() {
				Double val = (Double) enterMinusText_.getValue();
				if (!val.isNaN()) {
					int selRows  [] = null;
					if(this.selectedRowAtFocusGain_ == null)
						selRows = roiPassFailPanel_.resultsTable_.getSelectedRows();
					else
						selRows = this.selectedRowAtFocusGain_;
					
					// Stops table editing so an open cell edit does not overwrite the new minus
					// value.
					if (roiPassFailPanel_.resultsTable_.getCellEditor() != null) roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					for (int i = 0; i < selRows.length; i++) {
						// Indices at or past the row count are skipped. For example, with rows {1,
						// 4} selected and 3 rows, only row 1 is updated.
						if (selRows [i] < roiPassFailPanel_.resultsTable_.getModel().getRowCount())
							((ResultsTableModel) roiPassFailPanel_.resultsTable_.getModel()).getResult(
									selRows [i]).setMinus(val);
					}
					// The tolerance type decides the write path. Uniform and nominal-list types
					// each use one write, and a tolerance list writes the list and then the minus
					// values.
					if (((ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem()).isUniformToleranceType()) {
						writeUniformToDevice();
					} else if (((ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem()).isNominalListType()) {
						writeNominalMinusToDevice();
					} else { //Tolerance List
						writeToleranceListToDevice();
						writeMinusToDevice();
					}
					// Runs the tool and reads its outputs before refreshing the status label, so
					// the label reflects the new tolerance.
					runTool();
					roiPassFailPanel_.readToolOutputs();
					try {			
						roiPassFailPanel_.passFailStatus_.refresh();		
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
					// Cleared only after a real write, so the next edit without a fresh focus or
					// change event falls back to the live selection.
					this.selectedRowAtFocusGain_ = null;
				}
			}
		}
	}
}
