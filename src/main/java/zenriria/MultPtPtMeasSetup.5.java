package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import roieditor.LineListROI;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTPointList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;
import vdm.ErrorTypeHolder;

public class MultPtPtMeasSetup extends BaseToolSetup {
	
	private boolean initROIs_;
	private boolean pointsTableResized_;
	
    public class MPPMPointsPanel extends JPanel implements iToolSetupCard {
    	private MPPMSetupPanel setupPanel_;
        
        private JLabel point1Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_1"));
    	private JLabel point2Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_2"));
    	private JTextField point1Text_ = new JTextField();
    	private JTextField point2Text_ = new JTextField();
    	private JComboBox measTypeCombo_ = new JComboBox<String>();
    	private PointTable pointTable_;
    	private JButton deleteButton_ = new JButton(Localizer.getString("Delete"));
    	private JPanel buttonPanel_;
    	private JButton updateButton_ = new JButton(Localizer.getString("MPPM_Setup_Rebuild_Pairing_Table"));
    	private PointTableModel tableModel_;
        private int tableHeightDelta_ = 0;
    	
    	private boolean listsPatched_;
    	
	    public class PatchablePairingTypeGroup extends JPanel {
	    	private ButtonGroup typeGroup_ = new ButtonGroup();
	    	private JRadioButton pairType1_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type1"));
	    	private JRadioButton pairType2_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type2"));
	    	private JRadioButton pairType3_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type3"));
	    	
	    	private boolean resetROIs_;
	    	
	    	private String portName_ = "Pairing Type"; 
	    	
	    	PatchablePairingTypeGroup(Runnable1 toolInstance) {
	    		VerticalFlowLayout flowLayout = new VerticalFlowLayout(VerticalFlowLayout.TOP);
	            flowLayout.setVgap(0);
	    		setLayout(flowLayout);
	            setBorder(new EmptyBorder(-3, -5, -3, -5));
	            
	            typeGroup_.add(pairType1_);
	    		typeGroup_.add(pairType2_);
	    		typeGroup_.add(pairType3_);
	    		if (!ToolSetupSupport.useSystemFont()) {
		    		pairType1_.setFont(BaseSetupPanel.PLAIN_FONT);
		    		pairType2_.setFont(BaseSetupPanel.PLAIN_FONT);
		    		pairType3_.setFont(BaseSetupPanel.PLAIN_FONT);
	    		}
	    		
	    		// The buttons are laid out in the order 1, 3, 2, but the stored index comes from
	    		// which button is selected, not from its position on screen.
	    		add(pairType1_);
	    		add(pairType3_);
	    		add(pairType2_);
	    		
	    		pairType1_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
		                	writeToDevice();
		                	updatePairsPanel(false);
		                	updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    		pairType2_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
	                		writeToDevice();
	                		updatePairsPanel(false);
	                		updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    		pairType3_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
	                		writeToDevice();
	                		updatePairsPanel(false);
	                		updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    	}
	    	
	    	public void enableButtons(boolean enable) {
	    		pairType1_.setEnabled(enable);
	    		pairType2_.setEnabled(enable);
	    		pairType3_.setEnabled(enable);
	    	}
	    	
	    	/**
	    	 * Returns 0, 1 or 2, the same codes that writeToDevice stores and updateControl reads
	    	 * back. It returns 0 when no button is selected.
	    	 */
	    	public int getSelectedIndex() {
	    		int index = 0;
	    		if (pairType2_.isSelected()) {
	    			index = 1;
	    		} else if (pairType3_.isSelected()) {
	    			index = 2;
	    		}
	    		return index;
	    	}
	    	
	    	public void refresh() throws NotGettableException {
	    		PropertyReference propRef = toolInstance_.getProperty(portName_);
	            if (propRef != null) {
	                Port1 port = (Port1)propRef.getProperty();
	                VTInteger vtLevel = (VTInteger)port.getValue();
	                WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
	                
	                updateControl(wtNum.getVal(), port.isPatched());
	            }
	    	}
	    	
	    	public void refresh(Hashtable portValues) throws NotGettableException {
		        // With no cached values the panel reads the port directly. Otherwise the value is
		        // looked up under the key "<tool full name>:Pairing Type".
		        if (portValues == null) {
		        	refresh();
		        } else {
	        		PropertyReference propRef = toolInstance_.getProperty(portName_);
	        		if (propRef != null) {
	        			Port1 port = (Port1)propRef.getProperty();
	        			ErrorTypeHolder eth = new ErrorTypeHolder();
	       				WTInteger wtNum = (WTInteger)portValues.get(
	       						toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_);
	       				
	  	                updateControl(wtNum.getVal(), port.isPatched());
	        		}
		        }
	    	}
	    	
	    	/**
	    	 * Stores the selected pairing code in the port and then reruns the tool. If no button
	    	 * is selected, the port's current value is written back unchanged.
	    	 */
	    	public void writeToDevice() 
				throws NotSettableException, ClassCastException, NotGettableException {
	    		
	    		// This flag is set before writing so that the next updatePairsPanel reselects the
	    		// ROIs once, after the table has been rebuilt.
	    		resetROIs_ = true;
	    		PropertyReference propRef = toolInstance_.getProperty(portName_);
	            if (propRef != null) {
	                Port1 port = (Port1)propRef.getProperty();
	                VTInteger vtLevel = (VTInteger)port.getValue();
	                WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
	                
	                if (pairType1_.isSelected()) {
	                	wtNum.setVal(0);
	                } else if (pairType2_.isSelected()) {
	                	wtNum.setVal(1);
	                } else if (pairType3_.isSelected()) {
	                	wtNum.setVal(2);
	                }
	                
	    	        port.setValue(new VTInteger(wtNum));
	            }
	            
	            boolean reportErrors = true;
	            if (pairType2_.isSelected()) {
					propRef = toolInstance_.getProperty("Pairing Indexes");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTIntegerList vtList = (VTIntegerList)port.getValue();
			            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
			            if (wtList.length() <= 1) {
			            	reportErrors = false;
			            }
					}
	            }
	            runTool();
	    	}
	    	
			/**
			 * This method rebuilds the pair table for the selected pairing type. The Distance
			 * Type, Tolerance and Scale Factor lists are then sized to match the new row count
			 * before the tool runs.
			 */
			public void updatePairsPanel(boolean refreshed) throws NotGettableException {
	    		if (pairType2_.isSelected()) {
	    			tableModel_.removeAll();
	    			buttonPanel_.setVisible(true);
	    			point1Label_.setVisible(true);
		            point2Label_.setVisible(true);
		            point1Text_.setVisible(true);
		            point2Text_.setVisible(true);
		            measTypeCombo_.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Type_New_Tooltip"));
		            updateButton_.setVisible(false);
		            
	    			PropertyReference propRef = toolInstance_.getProperty("Pairing Indexes");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTIntegerList vtList = (VTIntegerList)port.getValue();
			            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
						int[] list = wtList.getList();
						int i = 0;
						// The index list is read as consecutive pairs, and an odd trailing entry
						// is dropped. For example, [3, 5, 7] gives the single pair 3-5.
						while (i < list.length) {
							int pt1 = list[i++];
							if (i < list.length) {
								int pt2 = list[i++];
								Pair pair = new Pair(pt1, pt2, 0);
								// Each pair records whether its indexes came from a patched port.
								pair.setIndexesPatched(port.isPatched());
								tableModel_.appendData(pair);
							}
						}
					}
					
					updateDistanceTypeList();
					updateToleranceList();
					updateScaleFactorList();
					
					// The line segment list ROI is deselected so that no stale segment stays
					// highlighted after the table is rebuilt.
					LineListROI roi = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
		        	if (roi != null) {
		        		roi.setSelected(false);
		        	}
	
					runTool();
					resetROIs_ = true;
					
					// Rows can be deleted only when there is at least one row and the lists are
					// not patched.
					if (tableModel_.data_.size() > 0) {
				    	deleteButton_.setEnabled(!listsPatched_);
				    } else {
				    	deleteButton_.setEnabled(false);
				    }
					// In index mode the table keeps its base height. In the other modes it is 25
					// pixels taller; see setTableSize.
					tableHeightDelta_ = 0;
	    			setTableSize();
	    			pointsTableResized_ = true;
					
	    		} else {
	    			buttonPanel_.setVisible(false);
	    			point1Label_.setVisible(false);
		            point2Label_.setVisible(false);
		            point1Text_.setVisible(false);
		            point2Text_.setVisible(false);
		            updateButton_.setVisible(true);
		            measTypeCombo_.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Type_Tooltip"));
		            
		            // After a refresh, a table that already has rows is kept as it is. It is
		            // rebuilt from the point list only after a user change or when it is empty.
		            if (!refreshed || tableModel_.data_.size() == 0) {
	            		tableModel_.removeAll();
	            		PropertyReference propRef = toolInstance_.getProperty("Point List");
						if (propRef != null) {
							Port1 port = (Port1)propRef.getProperty();
				            VTPointList vtList = (VTPointList)port.getValue();
				            WTPointList wtList = (WTPointList)vtList.getAsWTBase();
							WTPoint[] list = wtList.getList();
							int i = 0;
							if (pairType1_.isSelected()) {
								// separate pairs: 0-1, 2-3, ...
								while (i < list.length) {
									int pt1 = i++;
									if (i < list.length) {
										int pt2 = i++;
										Pair pair = new Pair(pt1, pt2, 0);
										tableModel_.appendData(pair);
									}
								}
							} else {
								// chained pairs: 0-1, 1-2, ...
								while (i < list.length) {
									int pt1 = i++;
									if (i < list.length) {
										int pt2 = i;
										tableModel_.appendData(new Pair(pt1, pt2, 0));
									}
								}
							}
						}
						
						updateDistanceTypeList();
						updateToleranceList();
						updateScaleFactorList();
						runTool();
		            }
		            
	            	tableHeightDelta_ = 25;
	    			setTableSize();
	    			pointsTableResized_ = true;
	    		}
	    		
	    		// initROIs_ is held true only while the ROIs are reselected, and both flags are
	    		// cleared afterwards so this happens once per write.
	    		if (resetROIs_) {
	            	initROIs_ = true;
	        		reselectROIs(pointTable_);
	        		initROIs_ = false;
	        		resetROIs_ = false;
	    		}
	    		
	        	// The initializing flag is raised around updateROIs and cleared only if this call
	        	// raised it. That way a nested call does not clear a caller's flag.
	        	boolean isInit = false;
	    		if (setupPanel_.initializing_) {
	    			isInit = true;
	    		} else {
	    			setupPanel_.initializing_ = true;
	    		}
	        	updateROIs();
	        	if (!isInit) {
	        		setupPanel_.initializing_ = false;
	        	}
	        	
	        	// Toggle the table's visibility so its renderers refresh after layout.
	            SwingUtilities.invokeLater(new Runnable() {
	                public void run() {
	                	pointTable_.setVisible(false);
	                    pointTable_.setVisible(true);
	                    handleROISelection();
	                }
	            });
	    	}
			
			private void updateDistanceTypeList() throws NotGettableException {
				PropertyReference propRef = toolInstance_.getProperty("Distance Type List");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
		            VTIntegerList vtList = (VTIntegerList)port.getValue();
		            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
					int[] list = wtList.getList();
					boolean typeListChanged = false;
					if (list.length != tableModel_.getRowCount()) {
						typeListChanged = true;
					}
					// When there are more rows than list entries, the extra rows copy the last
					// type, or 0 if the list is empty. For example, with the list [2] and 3 rows,
					// every row gets type 2.
					for (int i = 0; i < tableModel_.getRowCount(); i++) {
						if (i < list.length) {
							Pair pair = tableModel_.getPair(i);
							pair.setType(list[i]);
							pair.setDistanceTypePatched(port.isPatched());
						} else {
							Pair pair = tableModel_.getPair(i);
							if (list.length > 0) {
								pair.setType(list[list.length - 1]);
							} else {
								pair.setType(0);
							}
							pair.setDistanceTypePatched(port.isPatched());
						}
					}
					
					// The types are written back only when the length differed and the port is not
					// patched. A patched list is never overwritten from here.
					if (typeListChanged && !port.isPatched()) {
						writeDistanceTypesToPort(tableModel_.data_);
					}
				}
			}
			
			private void updateToleranceList() throws NotGettableException {
				try {
					PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTToleranceList vtList = (VTToleranceList)port.getValue();
			            WTToleranceList wtList = (WTToleranceList)vtList.getAsWTBase();
						WTTolerance[] list = wtList.getList();
						// The tolerance list is rebuilt only when its length differs from the row
						// count. A longer list is truncated to the row count. A shorter list is
						// padded with copies of its last element, or with all-zero tolerances if
						// it was empty.
						if (list.length != tableModel_.getRowCount()) {
							VTToleranceList vtNewList = new VTToleranceList();
							for (int i = 0; i < tableModel_.getRowCount(); i++) {
								if (i < list.length) {
									VTTolerance tol = vtList.getToleranceListElement(i);
									vtNewList.addListElement(tol);
								} else {
									VTTolerance tol = null;
									if (list.length == 0) {
										tol = new VTTolerance(0.000, 0.000, 0.000);
									} else {
										tol = vtList.getToleranceListElement(list.length - 1);
									}
									vtNewList.addListElement(tol);
								}
							}
							port.setValue(vtNewList);
						}
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			private void updateScaleFactorList() throws NotGettableException {
				try {
					PropertyReference propRef = toolInstance_.getProperty("Scale Factor List");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTRealList vtList = (VTRealList)port.getValue();
			            WTRealList wtList = (WTRealList)vtList.getAsWTBase();
						double[] list = wtList.getList();
						// The same resizing rule applies as for tolerances, but an empty list is
						// padded with a scale factor of 1.0.
						if (list.length != tableModel_.getRowCount()) {
							VTRealList vtNewList = new VTRealList();
							for (int i = 0; i < tableModel_.getRowCount(); i++) {
								if (i < list.length) {
									VTReal sf = vtList.getRealListElement(i);
									vtNewList.addListElement(sf);
								} else {
									VTReal tol = null;
									if (list.length == 0) {
										tol = new VTReal(1.000);
									} else {
										tol = vtList.getRealListElement(list.length - 1);
									}
									vtNewList.addListElement(tol);
								}
							}
							port.setValue(vtNewList);
						}
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * An index outside 0 to 2 leaves the current selection unchanged. The enabled state
			 * and labels are still updated, and the table is still rebuilt.
			 */
			protected void updateControl(int index, boolean patched) {
				switch (index) {
		        case 0:
		            pairType1_.setSelected(true);
		            break;
		        case 1:
		        	pairType2_.setSelected(true);
		            break;
		        case 2:
		        	pairType3_.setSelected(true);
		            break;
		        default:
		            break;
		        }
				
				// A patched port disables the buttons and shows their labels in colored HTML, so
				// the value cannot be changed here.
				pairType1_.setEnabled(!patched);
                pairType2_.setEnabled(!patched);
                pairType3_.setEnabled(!patched);
		        
                if (patched) {
            		pairType1_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type1") + "</font></P></html>");
            		pairType2_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type2") + "</font></P></html>");
            		pairType3_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type3") + "</font></P></html>");
                } else {
            		pairType1_.setText(Localizer.getString("MPPM_Setup_Pairing_Type1"));
            		pairType2_.setText(Localizer.getString("MPPM_Setup_Pairing_Type2"));
            		pairType3_.setText(Localizer.getString("MPPM_Setup_Pairing_Type3"));
                }
                
                // This is called with refreshed set to true, so an existing non-empty table is
                // kept where possible. Any failure is shown as a message instead of being
                // propagated to the caller.
                try {
                	updatePairsPanel(true);
                } catch (Exception ex) {
                	setupPanel_.displayErrorMessage(ex.getMessage());
                }
			}
		}
    }
	    
	public class MPPMPassFailPanel extends JPanel implements iToolSetupCard {
    	private MPPMSetupPanel setupPanel_;
    	
    	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    	
    	PassFailLabel passFailStatus_;
    	private JLabel measLengthText_;
    	
    	JTextField enterTrainDistanceText_;
    	private JLabel scaleFactorText_;
    	
    	private JButton trainButton_;
    	private JButton resetScaleFactorButton_;
    	
    	/**
    	 * With infinite bounds, any train distance is accepted until real limits are set.
    	 */
    	private double minTrainDistance_ = Double.NEGATIVE_INFINITY;
        private double maxTrainDistance_ = Double.POSITIVE_INFINITY;
    	
    	private JLabel numHeader_ = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
    	private JLabel sfHeader_ = new JLabel(Localizer.getString("Scale_Factor"));
    	private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
    	private JLabel nominalHeader_ = new JLabel(Localizer.getString("Nominal"));
    	private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
    	private JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));
    	
    	private JPanel measTablePanel_;
    	private JPanel measTableScrollPanel_;
    	private MeasurementTableModel measTableModel_;
		private MeasurementTable measTable_;
		private JScrollPane measTableScrollPane_;
		private int measTableWidthDelta_ = 0;
		
		private JPanel measTableHeaderPanel_;
		private JTable measHeaderTable_;
		
		private double selectedDistance_ = 0.000;
		private double selectedSF_ = 1.000;
		
		private boolean selectingROIs_;
		
		private ToleranceFields tolerancePanel_;
		
		private boolean selectingMeas_;
		private boolean measTableHasFocus_;
    	
    	private static final String LOCAL_TOLERANCE_PATTERN = "##0.0000";
        private static final String LOCAL_DISTANCE_PATTERN = "###0.0";
        private static final double DEFAULT_STEP_DISTANCE = 20.0;
    	
        public MPPMPassFailPanel(Runnable1 tool, MPPMSetupPanel setupPanel) {
        	setupPanel_ = setupPanel;
            createPanels(tool);
        }
    	
    	/**
    	 * Inputs are read before outputs.
    	 */
    	public void enterPanel() {
    		readToolInputs();
    		readToolOutputs();
    	}
    	
    	public void exitPanel() {
    	}
    }
}
