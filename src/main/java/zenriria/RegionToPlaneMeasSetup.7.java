/*
 * Lets the user edit minus, nominal and plus tolerances with three spinners, stores them in
 * results-table rows and writes them to named properties of a tool instance, each read as a Port1.
 * The ToleranceType chosen in the combo box picks the path. Uniform mode writes one VTTolerance.
 * Nominal-list mode writes a per-row VTRealList plus a global plus or minus value. Any other mode
 * writes a per-row VTToleranceList. After each write the tool is run, its outputs are read and the
 * pass/fail label is refreshed. refresh reads the ports back into the spinners and disables a
 * spinner whose port is patched.
 */
package zenriria;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;
import java.util.Hashtable;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

/**
 * Configures the 'Region to Plane Meas' setup panel.
 * 
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup {

	/**
	 * ToleranceFields reaches the results table, mode combo box and pass/fail label only through
	 * this field, so it must be set before any of those methods run.
	 */
	RegionROIPassFailPanel roiPassFailPanel_;

	/**
	 * Model for the dropdown combobox that indicates the type of setup for planes tolerance
	 */
	public static class ToleranceType {

		/**
		 * Pairs a mode code with the text the combo box shows; toString returns that text, so the
		 * combo box displays it directly.
		 */
		public ToleranceType( int type, String text ) {
			type_ = type;
			text_ = text;
		}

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
		 * Each is-method compares the code with one constant. A code that matches neither UNIFORM
		 * nor NOMINAL falls into the last branch of every caller, because callers test only those
		 * two.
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

		int type_;

		String text_;
	}

	/**
	 * Handles the 'ROI' and 'Pass Fail' fields on the 'Region to Plane Meas' setup panel.
	 */
	public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard {

		private RegionsTable		resultsTable_;
		/**
		 * Every mode check casts the selected item to ToleranceType, so this box must hold only
		 * ToleranceType items.
		 */
		PatchableComboBox			toleranceTypeCB_;
		PassFailLabel				passFailStatus_;

		/**
		 * Handles the view and edit fields for the ROI controls in the upper section of the planes setup panel.
		 */
		public class ToleranceFields extends JPanel {

			/**
			 * Applies the nominal spinner value to the chosen rows, sends it to the tool for the
			 * current mode, then reruns the tool. A NaN spinner value makes the whole call do
			 * nothing. The rows come from selectedRowAtFocusGain_ when it is set, so an earlier
			 * captured selection wins over the current one. That field is cleared only after a
			 * successful apply.
			 */
			private void setNominalTolerance() {
				Double val = (Double) enterNominalText_.getValue();
				if ( !val.isNaN() ) {
					int[] selRows = null;
					if ( selectedRowAtFocusGain_ == null ) {
						selRows = RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getSelectedRows();
					} else {
						selRows = selectedRowAtFocusGain_;
					}
					// Ends any active cell edit first, which commits it, so the setNominal calls
					// below are the last writes to those rows.
					if ( RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor() != null ) {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					}
					for ( int i = 0; i < selRows.length; i++ ) {
						// Skips indices at or past the current row count, so stale captured
						// indices cannot reach past the model.
						if ( selRows[i] < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel().getRowCount() ) {
							((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel()).getResult( selRows[i] )
							    .setNominal( val );
						}
					}
					// Uniform mode sends all three spinner values as one tolerance. Nominal-list
					// mode sends every row's nominal.
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						writeUniformToDevice();
					} else if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						writeNominalListToDevice();
					} else {
						// Each row has a different value
						writeToleranceListToDevice();
					}
					// The tool runs before its outputs are read, so the pass/fail label reflects
					// the new tolerances. A refresh failure is shown as a message instead of being
					// thrown.
					RegionToPlaneMeasSetup.this.runTool();
					RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
					try {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.passFailStatus_.refresh();
					} catch ( Exception ex ) {
						RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( ex.getMessage() );
					}
					selectedRowAtFocusGain_ = null;
				}
			}

			/**
			 * Same flow as setNominalTolerance for the plus value. In tolerance-list mode it
			 * writes the full per-row list and then the global plus value as well.
			 */
			private void setPlusTolerance() {
				Double val = (Double) enterPlusText_.getValue();
				if ( !val.isNaN() ) {
					int[] selRows = null;
					if ( selectedRowAtFocusGain_ == null ) {
						selRows = RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getSelectedRows();
					} else {
						selRows = selectedRowAtFocusGain_;
					}
					if ( RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor() != null ) {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
					}
					for ( int i = 0; i < selRows.length; i++ ) {
						if ( selRows[i] < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel().getRowCount() ) {
							((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel()).getResult( selRows[i] )
							    .setPlus( val );
						}
					}
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						writeUniformToDevice();
					} else if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						writeNominalPlusToDevice();
					} else {
						// Each row has a different value
						writeToleranceListToDevice();
						writePlusToDevice();
					}
					RegionToPlaneMeasSetup.this.runTool();
					RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
					try {
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.passFailStatus_.refresh();
					} catch ( Exception ex ) {
						RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( ex.getMessage() );
					}
					selectedRowAtFocusGain_ = null;
				}
			}

			/**
			 * Valid only if all three spinners give non-null values and minus and plus are at
			 * least zero. minus_, nominal_ and plus_ are updated even when the sign check fails,
			 * but the port is written only when valid. For example, minus 0.5, nominal 10 and plus
			 * 0.2 give VTTolerance(0.2, 0.5, 10), in the order plus, minus, nominal. On any
			 * exception the spinners are reloaded from the tool and an error message is shown.
			 */
			public boolean writeUniformToDevice() {
				boolean bValid = false;
				try {
					Number minusNum = (Double) enterMinusText_.getValue();
					Number nominalNum = (Double) enterNominalText_.getValue();
					Number plusNum = (Double) enterPlusText_.getValue();
					bValid = ( minusNum != null ) && ( nominalNum != null ) && ( plusNum != null );
					if ( bValid ) {
						// NaN fails a >= 0.0 comparison, so a NaN minus or plus also makes the
						// input invalid.
						bValid &= ( ( minusNum.doubleValue() >= 0.0 ) && ( plusNum.doubleValue() >= 0.0 ) );
						minus_ = minusNum.doubleValue(); // for display in nominal plus/minus control
						nominal_ = nominalNum.doubleValue(); // for display in nominal plus/minus control
						plus_ = plusNum.doubleValue(); // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								port.setValue( new VTTolerance( plus_, minus_, nominal_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
				}
				return bValid;
			}

			/**
			 * A NaN nominal returns false and writes nothing. Otherwise the list is built from
			 * each table row's stored nominal in row order, so element i belongs to row i. The
			 * spinner value itself only updates nominal_. An empty table writes an empty list.
			 */
			public boolean writeNominalListToDevice() {
				boolean bValid = true;
				try {
					Double nominalNum = (Double) enterNominalText_.getValue();
					if ( nominalNum.isNaN() ) {
						return false;
					}
					nominal_ = nominalNum; // for display in nominal plus/minus control
					PropertyReference propRef = toolInstance_.getProperty( "Nominal Values" );
					if ( propRef != null ) {
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtNewList = new VTRealList();
						for ( int i = 0; i < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getRowCount(); i++ ) {
							VTReal tol = new VTReal( ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
							    .getResult( i ).getNominal() );
							vtNewList.addListElement( tol );
						}
						port.setValue( vtNewList );
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * A NaN plus skips the write and still returns true. A negative plus returns false and
			 * leaves the port unchanged, but plus_ is still updated. For example, -0.1 sets plus_
			 * to -0.1 and returns false.
			 */
			public boolean writeNominalPlusToDevice() {
				boolean bValid = true;
				try {
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
						plus_ = plusNum; // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								port.setValue( new VTReal( plus_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Mirrors writeNominalPlusToDevice for the minus value and the "Global Minus
			 * Tolerance" port, with the same NaN and negative cases.
			 */
			public boolean writeNominalMinusToDevice() {
				boolean bValid = true;
				try {
					ConsoleUtils.getInstance();
					Double minusNum = (Double) enterMinusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
						minus_ = minusNum; // for display in nominal plus/minus control
						if ( bValid ) {
							PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								port.setValue( new VTReal( minus_ ) );
							}
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * NaN spinners skip their sign check and leave their stored field unchanged. A
			 * negative minus or plus blocks the write. The list sent to the tool is built from
			 * every table row's own plus, minus and nominal, not from the spinners.
			 */
			public boolean writeToleranceListToDevice() {
				boolean bValid = true;
				try {
					Double minusNum = (Double) enterMinusText_.getValue();
					Double nominalNum = (Double) enterNominalText_.getValue();
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
					}
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !minusNum.isNaN() ) {
							minus_ = minusNum; // for display in nominal plus/minus control
						}

						if ( !nominalNum.isNaN() ) {
							nominal_ = nominalNum; // for display in nominal plus/minus control
						}
						if ( !plusNum.isNaN() ) {
							plus_ = plusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTToleranceList vtNewList = new VTToleranceList();
							for ( int i = 0; i < RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getRowCount(); i++ ) {
								double plus = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getPlus();
								double nom = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getNominal();
								double minus = ((ResultsTableModel) RegionToPlaneMeasSetup.this.roiPassFailPanel_.resultsTable_.getModel())
								    .getResult( i ).getMinus();
								// Same argument order as the uniform write: plus, minus, nominal.
								VTTolerance tol = new VTTolerance( plus, minus, nom );
								vtNewList.addListElement( tol );
							}
							port.setValue( vtNewList );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
				}
				return bValid;
			}

			/**
			 * Unlike writeNominalMinusToDevice, a NaN spinner still writes: the last stored minus_
			 * goes to the port. For example, with minus_ at 0.3 and the spinner at NaN,
			 * VTReal(0.3) is written.
			 */
			public boolean writeMinusToDevice() {
				boolean bValid = true;
				try {
					Double minusNum = (Double) enterMinusText_.getValue();
					if ( !minusNum.isNaN() ) {
						bValid &= ( minusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !minusNum.isNaN() ) {
							minus_ = minusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTReal vtReal = new VTReal( minus_ );
							port.setValue( vtReal );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Plus counterpart of writeMinusToDevice. A NaN spinner falls back to the stored
			 * plus_, and a negative value returns false without writing.
			 */
			public boolean writePlusToDevice() {
				boolean bValid = true;
				try {
					Double plusNum = (Double) enterPlusText_.getValue();
					if ( !plusNum.isNaN() ) {
						bValid &= ( plusNum >= 0.0 );
					}
					if ( bValid ) {
						if ( !plusNum.isNaN() ) {
							plus_ = plusNum; // for display in nominal plus/minus control
						}
						PropertyReference propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTReal vtReal = new VTReal( plus_ );
							port.setValue( vtReal );
						}
					}
				} catch ( Exception e ) {
					refresh();
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Tolerance_Error" ) );
					bValid = false;
				}
				return bValid;
			}

			/**
			 * Reads the ports that belong to the current mode back into the spinners. List modes
			 * show only element 0 of their list. If a port is absent, nothing is read for it. In
			 * nominal-list mode an absent port becomes NaN in its spinner. Any exception, such as
			 * a value of an unexpected type, becomes an error message.
			 */
			public void refresh() {
				try {
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isUniformToleranceType() ) {
						PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							VTTolerance vtTolerence = (VTTolerance) port.getValue();
							updateUniformControl( vtTolerence, port );
						}
					} else {
						if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
						    .isNominalListType() ) {
							VTReal minusVal = null;
							VTReal plusVal = null;
							VTReal nominalVal = null;
							boolean minusPatched = false;
							boolean plusPatched = false;
							boolean nominalPatched = false;
							PropertyReference propRef = toolInstance_.getProperty( "Global Minus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								minusVal = (VTReal) port.getValue();
								minusPatched = port.isPatched();
							}

							propRef = toolInstance_.getProperty( "Global Plus Tolerance" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								plusVal = (VTReal) port.getValue();
								plusPatched = port.isPatched();
							}

							propRef = toolInstance_.getProperty( "Nominal Values" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								VTRealList vtRealList = (VTRealList) port.getValue();
								// An empty nominal list leaves nominalVal null, and
								// updateNominalList then shows NaN.
								if ( vtRealList.getListCount() > 0 ) {
									nominalVal = (VTReal) vtRealList.getListElement( 0 );
								}
								nominalPatched = port.isPatched();
							}
							updateNominalList( minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched );
						} else {
							VTTolerance tolerance = null;
							boolean tolPatched = false;
							PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
							if ( propRef != null ) {
								Port1 port = (Port1) propRef.getProperty();
								VTToleranceList vtTolList = (VTToleranceList) port.getValue();
								// An empty tolerance list passes null to updateToleranceList along
								// with the patched flag.
								if ( vtTolList.getListCount() > 0 ) {
									tolerance = (VTTolerance) vtTolList.getListElement( 0 );
								}
								tolPatched = port.isPatched();
							}
							updateToleranceList( tolerance, tolPatched );
						}
					}
				} catch ( Exception e ) {
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage( Localizer.getString( "Ave_Intensity_Setup_Get_Tolerance_Error" ) );
				}
			}

			/**
			 * Reloads only when the map is null; a non-null map leaves the spinners as they are.
			 */
			public void refresh( Hashtable portValues ) throws NotGettableException {
				if ( portValues == null ) {
					refresh();
				}
			}

			/**
			 * Returns true only when the port for the current mode exists and is not patched. An
			 * absent port gives false.
			 */
			public boolean canTrain() {
				boolean trainable = false;
				if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
				    .isUniformToleranceType() ) {
					PropertyReference propRef = toolInstance_.getProperty( "Global Uniform Tolerance" );
					if ( propRef != null ) {
						Port1 port = (Port1) propRef.getProperty();
						if ( !port.isPatched() ) {
							trainable = true;
						} // Checks to see if the port is patched up to a source property or not.
					}
				} else {
					if ( ( (ToleranceType) RegionToPlaneMeasSetup.this.roiPassFailPanel_.toleranceTypeCB_.getSelectedItem() )
					    .isNominalListType() ) {
						PropertyReference propRef = toolInstance_.getProperty( "Nominal Values" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							if ( !port.isPatched() ) {
								trainable = true;
							} // Checks to see if the port is patched up to a source property or not.
						}
					} else {
						PropertyReference propRef = toolInstance_.getProperty( "Tolerance List" );
						if ( propRef != null ) {
							Port1 port = (Port1) propRef.getProperty();
							if ( !port.isPatched() ) {
								trainable = true;
							} // Checks to see if the port is patched up to a source property or not.
						}
					}
				}
				return trainable;
			}

			/**
			 * The tool whose properties are looked up by name ("Global Uniform Tolerance",
			 * "Nominal Values", "Tolerance List" and the global plus and minus tolerances) for
			 * every read and write here.
			 */
			Runnable1			toolInstance_;
			JSpinner			enterNominalText_;
			JSpinner			enterPlusText_;
			JSpinner			enterMinusText_;
			/**
			 * Last values accepted from the spinners. writeMinusToDevice and writePlusToDevice
			 * fall back on minus_ and plus_ when their spinner holds NaN.
			 */
			double				nominal_		= 0;
			double				plus_			= 0;
			double				minus_			= 0;

			/**
			 * When non-null, these row indices replace the table's current selection in
			 * setNominalTolerance and setPlusTolerance.
			 */
			private int[]	selectedRowAtFocusGain_	= null;

			/**
			 * Copies the three parts of the tolerance into the spinners. All three are enabled or
			 * disabled together, because one port holds all three values.
			 */
			void updateUniformControl( VTTolerance vtTol, Port1 port ) {
				enterMinusText_.setValue( vtTol.getMinusTol().getAsDouble() );
				enterNominalText_.setValue( vtTol.getNominal().getAsDouble() );
				enterPlusText_.setValue( vtTol.getPlusTol().getAsDouble() );

				if ( port.isPatched() ) {
					enterMinusText_.setEnabled( false );
					enterNominalText_.setEnabled( false );
					enterPlusText_.setEnabled( false );
				} else {
					enterMinusText_.setEnabled( true );
					enterNominalText_.setEnabled( true );
					enterPlusText_.setEnabled( true );
				}
			}

			/**
			 * A null value shows as NaN, the same value the write methods treat as no entry. Each
			 * spinner is enabled or disabled by its own port's patched flag.
			 */
			private void updateNominalList( VTReal minus, VTReal plus, VTReal nominal, boolean minusPatched, boolean plusPatched,
											boolean nomPatched ) {
				if ( minus != null ) {
					enterMinusText_.setValue( minus.getAsDouble() );
				} else {
					enterMinusText_.setValue( Double.NaN );
				}
				if ( nominal != null ) {
					enterNominalText_.setValue( nominal.getAsDouble() );
				} else {
					enterNominalText_.setValue( Double.NaN );
				}
				if ( plus != null ) {
					enterPlusText_.setValue( plus.getAsDouble() );
				} else {
					enterPlusText_.setValue( Double.NaN );
				}

				if ( minusPatched ) {
					enterMinusText_.setEnabled( false );
				} else {
					enterMinusText_.setEnabled( true );
				}

				if ( plusPatched ) {
					enterPlusText_.setEnabled( false );
				} else {
					enterPlusText_.setEnabled( true );
				}

				if ( nomPatched ) {
					enterNominalText_.setEnabled( false );
				} else {
					enterNominalText_.setEnabled( true );
				}
			}
		}

	}

}
