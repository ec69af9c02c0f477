package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import roieditor.ROIEditor;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.ToolClassInfo;
import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolType;
import vdi.VDIAbstractElement;
import vdi.VTBase;
import vdi.VTCircleCorrelationModel;
import vdi.VTCorrelationModel;
import vdi.VTEnumeratedInteger;
import vdi.VTMultiResContourModel;
import vdi.VTOrigin;
import vdi.VTOriginList;
import vdi.VTPlane;
import vdi.VTROI;
import vdi.VTWideLineSegment;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdm.DataType;
import vdm.ErrorTypeHolder;
import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

public class RunPanel extends JSplitPane implements NotificationListener,TalkCallback{


	private VPM vpm_;

	private RuntimeDataComponent runtimeLeftPanel_;

	private RuntimeDisplayComponent runtimeRightPanel_;

	// column vectors of the runtime table
	private Vector<ImageIcon> toolIcons_;
	private Vector<String> portNames_;
	private Vector<String> currentValues_;
	private Vector<JComponent> controls_;

	private Vector<RuntimeItem> displayTabRuntimeItems_;
	private Vector<RuntimeItem> summaryTabRuntimeItems_;
	
	private RuntimeTable table_;

	// batch items and batch command of the display tab
	private Vector<BatchItem> displayTabBatchItems_;
	private BatchCommand displayTabBatchCommand_;

	// batch items and batch command of the summary tab
	private Vector<BatchItem> summaryTabBatchItems_;
	private BatchCommand summaryTabBatchCommand_;

	private Vector<WTImage> displayTabImages_;
	private Vector<WTImage> summaryTabImages_;

	private Vector<String> displayTabImageNames_;
	private Vector<String> summaryTabImageNames_;

	// summary tab
	// shared data between the tool and ToolSetupSupport objects
	private Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs_;
	// shared data between the tool and ToolSetupSupport objects
	private Hashtable<String, String> toolSuccessPorts_;

	/**
	 * True until ROIs are set up; set again on disconnect.
	 */
	private boolean needToInitROIs_ = true;
	/**
	 * ROI display choice per batch item port name; rebuilt on each refresh and cleared on
	 * disconnect.
	 */
	private Hashtable<String, Boolean> roiDisplayStates_;

	private ImagePane summaryImagePane_;
	private boolean showSummaryROIs_ = false;
	
	/**
	 * True only while a summary refresh started for tab initialization is running.
	 */
	private boolean initializingTab_;

	// flag to indicate whether we are updating control
	// display sizes
	private boolean updateControlDisplaySizes_ ;

	// flag to indicate whether we are updating value
	// display sizes
	private boolean updateValueDisplaySizes_;

	// device state
	private VisionDevice1.DeviceState displayBatchDeviceState_;
	/**
	 * True forces the display batch to be rebuilt on the next refresh.
	 */
	private boolean displayBatchOutOfDate_;

	private VisionDevice1.DeviceState summaryBatchDeviceState_;
	/**
	 * True forces the summary batch to be rebuilt on the next refresh.
	 */
	private boolean summaryBatchOutOfDate_;

	private void rebuildToolPortionSummaryBatchCmd()
	{
		Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
		
		ErrorTypeHolder eth = new ErrorTypeHolder();
		Communicator communicator = vpm_.getCommunicator();
		
		VisionProgram1[] visionPrograms = communicator.getVisionPrograms();

		BatchItem item = null;
		for (int p = 0; p < visionPrograms.length; ++p)
		{
			VisionProgram1 visionProgram = visionPrograms[p];
			Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
			for (int t = 0; t < taskRefs.length; ++t)
			{
				Task1 task = taskRefs[t].getTask();
				// get all tools and nodes of the task
				
				String fullTaskName = task.getFullName();
				
				ElementReference[] childTools = task.getToolList();
				VDIAbstractElement[] tools = task.getAllToolsAndNodes(childTools);	
				for(int i=0;i<tools.length;i++) {
					
					if(tools[i] instanceof PassFailTool) {
						PassFailTool psTool =(PassFailTool)tools[i];
						// see if we are displaying the pass fail chart
						if (psTool.getChartChunk().getDisplayChart())
						{
							passFailTools.add(psTool);
							// Each pass/fail tool whose chart is displayed adds three integer
							// items in the order run, pass, fail, all flagged as pass/fail data.
							String fullName = fullTaskName+"."+psTool.getName();

							String runName = fullName + ":Run Count";
							// create the BatchItem (for the Runs)
							item = new BatchItem(runName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(runName, DataType.kInteger);
							
							String passName = fullName + ":Pass Count";
							// create the BatchItem (for the Passes)
							item = new BatchItem(passName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(passName, DataType.kInteger);

							String failName = fullName + ":Fail Count";
							// create the BatchItem (for the Fails)
							item = new BatchItem(failName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(failName, DataType.kInteger);
							
						}
					}
					

					// ROI and port items are collected only while summary ROIs are shown;
					// pass/fail counts above are collected in either case.
					if(showSummaryROIs_) {

						if(tools[i] instanceof Runnable1) {
						     Runnable1 tool = (Runnable1)tools[i];
						     String toolName = tool.getName();
						     String fullName = fullTaskName+"."+toolName;
						     String typeIDString = tool.getType().getTypeId().toString();
						     Tool actualTool = tool.getVdcommActualTool();
						     Runnable1.PortChunk portChunk = tool.getPortChunk();
						     
						     boolean foundToolItem = false;
						     boolean needToolStatus = false;
						     boolean needToolSuccessPort = false;
						     
						     // A tool with no port chunk or an empty one gets default chunk data
						     // first; the check below is repeated because only a chunk that then
						     // holds ports is scanned.
						     if (portChunk == null || portChunk.getPorts().size() == 0)
						     {
						         // if chunk data does not exist for the tool, create some
						         // default tool chunk data
						         setDefaulToolChunkData(tool, portChunk);
						     }
						     
						     if(portChunk != null && portChunk.getPorts().size()>0) {
						    	 
							     try {
								     PortDescription[] inputsDesc = actualTool.getInputs(eth);
								     // On error the descriptions become null, so cleanupPorts gets
								     // null for that side and the type lookup below falls back to
								     // kUnknownType.
								     if (ErrorChecker.notOK(eth))
								         inputsDesc = null;
								     
								     PortDescription[] outputsDesc = actualTool.getOutputs(eth);
								     if (ErrorChecker.notOK(eth))
								         outputsDesc = null;
								     
								     // cleanup the chunk based upon the actual port descriptions
								     portChunk.cleanupPorts(inputsDesc, outputsDesc);	
				
								     PropertyReference[] props = tool.getPropertyReferences();
								     for (int j = 0; j < props.length; ++j)
								     {
								         framework.Property prop = props[j].getProperty();
								         if (prop instanceof Port1)
								         {									        
								        	 Port1 port = (Port1) prop;
								        	 String portName = port.getName();
								        	 
								        	 if(port.isInput()) {
												boolean show = portChunk.isShowOnRunDisplay(portName);
												if(show) {
	
													boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);   
													// get the display label
													String displayLabel = portChunk.getRunDisplayLabel(portName);
													if(displayLabel == null) {
														displayLabel = toolName + ": " + port.getLocalizedName();
														if(tool instanceof PassFailTool) {
															if(port.isPatched()) {
																Port1 sourcePort = port.getPatchSource();
																displayLabel = toolName + ": [" + sourcePort.getLocalizedPortAddress() + "]";
															}
														}
													}
									 
													VTBase vtBase = port.getValue();
												    // get the port type
													DataType dataType = DataType.kUnknownType;
													WTBase wtBase = vtBase.getAsWTBase();
													if(wtBase != null) {
														dataType = wtBase.getDataType();
													}
												    // if that fails, get the type from the port description
												    else if (inputsDesc != null)
												    {
												        for (int k = 0; k < inputsDesc.length; ++k)
												        {
												            if (inputsDesc[k].getName().equals(portName))
												            {
												                dataType = inputsDesc[k].getType();
												                break;
												            }
												        }
												    }
													
													// create the BatchItem
													item = new BatchItem(fullName+":"+portName, dataType, displayLabel);
													item.isReadOnlyInput_ = readOnly;

													// an ROI or plane also needs its origin port
													if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
														
													    String originPortName = getOriginPortName(vtBase, portName, actualTool);
														
													    String originPortFullName = null;
														if(originPortName != null) {
															
															// The origin is read once on the live tool to check
															// that the port exists; only when that read raises
															// no error is it added to the batch, otherwise the
															// ROI keeps a null full origin name.
															actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
															if(ErrorChecker.notError(eth)) {
																originPortFullName = fullName+":"+originPortName;
																summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);				
															}
														}
														
														// create the object to represent the ROI's origin to support the capability 
														// to graphically represent the ROI
														TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
														
														// keep the tool so the ROI's display state can be looked up
														markROI.setRunnable((Runnable1)tool);
														
														item.taskROI_ = markROI;
														
														// get the port state from the tool output info
														int portState = 1;
														ToolSetupSupport.ToolOutput toolOut = toolOutputs_.get(typeIDString);
														if(toolOut != null) {
															portState = toolOut.getPortState(portName);
														}
														// A missing tool output entry counts as state 1, so
														// such a tool fetches its success port; states 2 and
														// 1 both rely on that boolean port, while state 4
														// takes its status from a boolean list port instead.
														if(portState == 2 || portState == 1) {
															needToolSuccessPort = true;
														}
														else if(portState == 4) {
															// ask the tool output info what port has 
															// the list of booleans to be used as the status
															String sPortName = toolOut.getStateListPort(portName);
												            summaryTabBatchCommand_.addGetDataCommand(fullName+":"+sPortName, DataType.kBooleanList);
												            item.stateListPortName_ = sPortName;
														}
														
														needToolStatus = true;
													}
													
													// it is an enumerated integer
													if(dataType == DataType.kInteger && vtBase instanceof VTEnumeratedInteger) {
														String[] enumNames = ((VTEnumeratedInteger)vtBase).getLegalValues();
														if(enumNames != null && enumNames.length>0) {
															item.enumNames_ = enumNames;
														}
													}
													
													// mark patched ports
													if(!(tool instanceof PassFailTool) || (tool instanceof PassFailTool && !portName.startsWith("Input"))) {
														if(port.isPatched()) {
															item.isPatched_ = true;
														}
													}
													
													// for display
													if(!foundToolItem && dataType != DataType.kGenericImage && dataType != DataType.kColorImage)
													{
														// get the icon for the tool
														ToolType toolType = tool.getType();
														ImageIcon toolIcon = toolType.getSmallIcon(); 
														item.icon_ = toolIcon;
														item.jumpPath_ = fullName;
														foundToolItem = true;
													}
													
													item.toolTypeName_ = typeIDString;
													item.runnable_ = tool;
													
													// add to the vector which holds the batch items
													summaryTabBatchItems_.add(item);
							
													// fetch the ROI data
													if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
														summaryTabBatchCommand_.addGetDataCommand(fullName+":"+portName, dataType);
													}
												}
								        	 }	// end if input port
								        	 else {
									        	 // check for the output port
									        	 ToolClassInfo toolInfo = actualTool.getToolInfo(eth);
									        	 
									        	 vdm.ToolType type = null;
									        	 if(ErrorChecker.isOK(eth)) {
									        		 type = toolInfo.getType();
									        	 }
									        	 
									        	 // Outputs of data tools are never shown. If the tool
									        	 // info cannot be read, the type stays null and the
									        	 // outputs are treated as shown.
									        	 if(type != vdm.ToolType.kDataTool) {
										        	 boolean show = portChunk.isShowOnRunDisplay(portName);
										        	 
										        	 if(show) {
															// get the display label
															String displayLabel = portChunk.getRunDisplayLabel(portName);
															if(displayLabel == null) {
																displayLabel = toolName + ": " + port.getLocalizedName();
															}
											 
															VTBase vtBase = port.getValue();
										    				// get the port type
															DataType dataType = DataType.kUnknownType;
															WTBase wtBase = vtBase.getAsWTBase();
															if(wtBase != null) {
																dataType = wtBase.getDataType();
															}
														    // if that fails, get the type from the port description
														    else if (outputsDesc != null)
														    {
														        for (int k = 0; k < outputsDesc.length; ++k)
														        {
														            if (outputsDesc[k].getName().equals(portName))
														            {
														                dataType = outputsDesc[k].getType();
														                break;
														            }
														        }

														    }
															
															// create the BatchItem
															item = new BatchItem(fullName+":"+portName, dataType, displayLabel);
	
															// an ROI or plane also needs its origin port
															if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
																
															    String originPortName = getOriginPortName(vtBase, portName, actualTool);  																															
																
															    String originPortFullName = null;
																if(originPortName != null) {
																	
																	// Same existence check as for input ports: an origin
																	// port that cannot be read is left out of the batch
																	// and the ROI gets a null full origin name.
																	actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
																	if(ErrorChecker.notError(eth)) {
																		originPortFullName = fullName+":"+originPortName;
																		summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);
																	}
																}
																
																// create the object to represent the ROI's origin to support the 
																// capability to graphically represent the ROI
																TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
																
																// keep the tool so the ROI's display state can be looked up
																markROI.setRunnable((Runnable1)tool);
																
																item.taskROI_ = markROI;
																
																// get the port state from the tool output info
																int portState = 1;
																ToolSetupSupport.ToolOutput toolOut = toolOutputs_.get(typeIDString);
																if(toolOut != null) {
																	portState = toolOut.getPortState(portName);
																}
																if(portState == 2 || portState == 1) {
																	needToolSuccessPort = true;
																}
																else if(portState == 4) {
																	// ask the tool output info what port has 
																	// the list of booleans to be used as the status
																	String sPortName = toolOut.getStateListPort(portName);
														            summaryTabBatchCommand_.addGetDataCommand(fullName+":"+sPortName, DataType.kBooleanList);
														            item.stateListPortName_ = sPortName;
															
																}
																needToolStatus = true;
															}

															item.isOutput_ = true;
	
															// for display
															if(!foundToolItem && dataType != DataType.kGenericImage && dataType != DataType.kColorImage)
															{
																// get the icon for the tool
																ToolType toolType = tool.getType();
																ImageIcon toolIcon = toolType.getSmallIcon(); 
																item.icon_ = toolIcon;
																item.jumpPath_ = fullName;
																foundToolItem = true;
															}
															
															item.toolTypeName_ = typeIDString;
															
															// add to the vector which holds the batch items
															summaryTabBatchItems_.add(item);
				
															// fetch the ROI data
															if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
																summaryTabBatchCommand_.addGetDataCommand(fullName+":"+portName, dataType);
															}
														}
									        	 }	// end if not a data tool
								        	 }	// end else it is an output port
								         }
								     }	// end for all props
							     }
							     catch(Exception e) { }
							     
							     // add the tool status to the batch item
							     if(needToolStatus) {
							        // One tool status request per tool, made once after all its
							        // ports are scanned, and only when at least one ROI or plane
							        // port was shown.
							        summaryTabBatchCommand_.addGetToolStatusCommand(fullName);
							        
							        if(needToolSuccessPort) {
							        	// have we previously determined the success port for this tool?
								    	if(toolSuccessPorts_.containsKey(typeIDString)) {
								    		String toolPortName = (String)toolSuccessPorts_.get(typeIDString);
								        	summaryTabBatchCommand_.addGetDataCommand(fullName+":"+toolPortName, DataType.kBoolean);
								    	}
							        }
							     }
						     } // end if the tool has a default chunk or data
					    } // end if the tool is a runnable
					}	// end if we are showing the summary ROIs
					
					
				}	// end for all tools in the task
				
			}
		}

		// The charts are set up from every pass/fail tool with a displayed chart, in program, task
		// and tool order.
		getSummaryChartPane().initPassFailCharts(passFailTools);
		return;
	}
	
	private void refreshROIDisplayStateInfo(boolean doingDisplayTab) {
		
		// Builds a fresh table so entries for ports no longer in the batch are dropped; states
		// already known for a port are kept.
		Hashtable<String, Boolean> newStates = new Hashtable<String, Boolean>();
		Vector<BatchItem> batchItems = (doingDisplayTab) ? displayTabBatchItems_ : summaryTabBatchItems_;
		
		int size = batchItems.size();
		for(int i=0;i<size;i++) {
			BatchItem item = (BatchItem)batchItems.get(i);
			if(item.taskROI_ != null) {
				String key = item.portName_;
				// A state kept from an earlier pass takes precedence over the port chunk, so a
				// display choice persists across rebuilds.
				if(roiDisplayStates_.containsKey(key)) {
					Boolean state = roiDisplayStates_.get(key);
					newStates.put(key, state);
					// let the task ROI know not to display it if the retrieved state requires it
					item.taskROI_.setDisplayable(state);
				}
				else {
					// we have to determine the display state ourselves:
					// ask the tool's port chunk, otherwise it is displayed
					boolean displayable = true;
					Runnable1 runnable = item.taskROI_.getRunnable();
					if(runnable != null) {
						Runnable1.PortChunk portChunk = runnable.getPortChunk();
						if(portChunk != null) {
							displayable = portChunk.isDisplayROIOnRunDisplayImage(item.taskROI_.getName());
							item.taskROI_.setDisplayable(displayable);
						}
					}
					
					Boolean state = new Boolean(displayable);	
					newStates.put(key, state);
				}
			}
		}
		
		roiDisplayStates_ = newStates;
		
		return;
	}
	
	void snapToSize() {
		runtimeLeftPanel_.snapToSize();
	}
	
	// rebuilds the batch command of the tab on top if needed and updates its display
	void refresh() {
		refresh(false);
	}
	
	/**
	 * Only the tab on top is refreshed; with neither tab on top this does nothing. The batch is
	 * rebuilt before ROI states are refreshed because the states are keyed by the new batch items.
	 */
	void refresh(boolean initializingTab) {
		if (vpm_.isMyCameraTabOnTop()) {
			if (needToRebuildDisplayBatch())
				rebuildDisplayBatchCommand();
			refreshROIDisplayStateInfo(true);
			resetRunState();
			getDataAndUpdateDisplaySync(true);
		}
		else if (vpm_.isSummaryTabOnTop()) {
			// The flag is set only for the summary refresh and cleared afterwards, so it holds
			// just while that synchronous update runs.
			initializingTab_ = initializingTab;
			if (needToRebuildSummaryBatch())
				rebuildSummaryBatchCommand();
			refreshROIDisplayStateInfo(false);
			resetRunState();
			getDataAndUpdateDisplaySync(true);
			initializingTab_ = false;
		}
		return;
	}
	
	private void deletingElement(Element element) {
		if(element instanceof Runnable1) {
			Runnable1 runToDelete = (Runnable1)element;
			String fullName = runToDelete.getVdcommRunFullToolName();
			// Removes every stored ROI state whose key starts with the deleted tool's full name,
			// which also matches other tools whose names share that prefix.
			Enumeration keys = roiDisplayStates_.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if(key.startsWith(fullName)) {
					roiDisplayStates_.remove(key);
				}
			}
		}
		
		return;
	}
	
	// remove the backings of the current batch commands
	private void disconnected() {
		// Everything tied to the connection is dropped and both batches are marked out of date
		// with no device state, so the next refresh rebuilds them.
		roiDisplayStates_.clear();
		
		// display tab related
		displayTabBatchItems_.clear();
		displayTabBatchCommand_ = new BatchCommand();
		displayBatchOutOfDate_ = true;
		displayBatchDeviceState_ = null;
		displayTabRuntimeItems_.clear();
		
		displayTabImages_.clear();
		displayTabImageNames_.clear();
		
		summaryTabBatchItems_.clear();
		summaryTabBatchCommand_ = new BatchCommand();
		summaryBatchOutOfDate_ = true;
		summaryBatchDeviceState_ = null;
		summaryTabRuntimeItems_.clear();
		
		summaryTabImages_.clear();
		summaryTabImageNames_.clear();
		
		needToInitROIs_ = true;
		
		// Runs against the now empty display batch, which leaves the ROI state table empty.
		refreshROIDisplayStateInfo(true);
		
		resetRunState();
		runtimeRightPanel_.initThumbnails(null);
		
		// update the images and iconized window list.
		updateComponents(false);		
	}
	
	ROIEditor[] getROIEditors() {
		return runtimeRightPanel_.getROIEditors();
	}
	
	ROIEditor[] getSummaryTabROIEditors() {
		return summaryImagePane_.getROIEditors();
		
	}
	
	private String getOriginPortName(VTBase roi, String portName, Tool actualTool)
	{
		String outputOrigin = null;
	 
		// Only VTROI values get an origin, and never the port named "value"; a VTPlane that is not
		// a VTROI therefore returns null.
		if(roi instanceof VTROI && !portName.equals("value")) {

	        // default origin port
	        outputOrigin = "Tool Origin";

	        if (roi instanceof VTMultiResContourModel ||
	        	roi instanceof VTCorrelationModel ||
	        	roi instanceof VTCircleCorrelationModel )
	        {
	            outputOrigin = "Output Best Origin Relative To RWC";
	        }
	        else if (roi instanceof VTOrigin)
	        {
                // these origin ports get no origin of their own
                if (
                        portName.equals("Perpendicular ROI Origin") ||
                        portName.equals("Tool Origin") ||
                        portName.equals("Intersection Relative To RWC") ||
                        portName.equals("Output Best Origin Relative To RWC") ||
                        portName.equals("Output Origin Relative To RWC")
                        )
                {
                    outputOrigin = null;
                }
	        }
	        else if (roi instanceof VTWideLineSegment)
	        {
	            ErrorTypeHolder eth = new ErrorTypeHolder();
	            // Stays -1 when the positioning method cannot be read, which selects the tool
	            // origin in both branches below.
	            int relativeOriginType = -1;
	            WTInteger wtRelOT = actualTool.getIntegerData("Relative ROI Positioning Method", eth);
	            if (ErrorChecker.notError(eth)) relativeOriginType = wtRelOT.getVal();

	            if (portName.equals("Primary ROI") || portName.equals("Secondary ROI"))
	            {
                    if (relativeOriginType == 2) outputOrigin = "Relative ROI Origin";
                    else outputOrigin = "Tool Origin";
	            }
	            else if (portName.equals("Perpendicular ROI"))
	            {
                    outputOrigin = "Perpendicular ROI Origin";
                    // The read serves only as an existence test. If it fails, a positioning method
                    // of 1 falls back to the relative origin; any other value, including -1 when
                    // the method could not be read, falls back to the tool origin.
                    actualTool.getAnyData(outputOrigin, DataType.kOrigin, eth);	// test for existence
                    if (ErrorChecker.isError(eth))
                    {
                        // does not exist
                        if (relativeOriginType == 1) outputOrigin = "Relative ROI Origin";
                        else outputOrigin = "Tool Origin";
                    }
	            }
	        }

		}	// end if the item is a ROI
		
		return outputOrigin;
		
	}	// end of getOriginPortName
	
	private void rebuildColumnVectors()
	{
		// With the face lift on the table columns are not kept at all.
		if (ConsoleUtils.getInstance().isFaceLiftOn())
			return;
		
        // reset each of the column vectors
        // and add the new entry to each one
		toolIcons_.clear();
		portNames_.clear();
		currentValues_.clear();
		controls_.clear();
		
        int size = displayTabRuntimeItems_.size();

        for (int i = 0; i < size; ++i)
        {
        	RuntimeItem item = displayTabRuntimeItems_.get(i);
            toolIcons_.add(item.getIcon());
            portNames_.add(item.getPortName());
            currentValues_.add(item.getValueString());
            controls_.add(item.getControl());
        }

        // The column vectors are always rebuilt, but are placed in the table model only while this
        // camera tab is on top.
        if (vpm_.isMyCameraTabOnTop()) {
            // insert the column vectors into the table
            RuntimeTableModel tableModel = (RuntimeTableModel) table_.getModel();
            Vector data = tableModel.getDataVector();
            // remove old data
            data.clear();

	        // The four vectors are added in icon, port name, value, control order, which is the
	        // column order of the table.
	        data.add(toolIcons_);
	        data.add(portNames_);
	        data.add(currentValues_);
	        data.add(controls_);
        }
	}
	
	private void updateColumnVectors()
	{
		if (!ConsoleUtils.getInstance().isFaceLiftOn())
		{
	        // A size change means items were added or removed, so all columns are rebuilt;
	        // otherwise only the value strings change.
	        if (toolIcons_.size() != displayTabRuntimeItems_.size())
	            rebuildColumnVectors();
	        else
	        {
	            // only the current value strings need updating
	            for (int i = 0; i < displayTabRuntimeItems_.size(); i++)
	            {
	            	RuntimeItem item = displayTabRuntimeItems_.get(i);
	                currentValues_.setElementAt(item.getValueString(), i);
	            }
	        }
		}

        // Both size flags are set even when the face lift skips the column update.
        updateControlDisplaySizes_ = true;
        updateValueDisplaySizes_ = true;

        table_.revalidate();
	}
}
