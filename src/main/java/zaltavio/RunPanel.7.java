/*
 * Builds the run display's list of items and the batch command that fetches their values, by
 * walking every vision program, each of its tasks and each task's flattened tools and nodes.
 * Pass/fail tools whose chart is shown add three integer counters. Runnable tools add one item per
 * port selected for the run display, plus one per action shown as a button. Ports come from the
 * tool's port chunk, which gets default ports first if it is empty, and types come from the port
 * value or the tool's port descriptions. Items and data requests are appended to two shared
 * fields, and type-id keyed tables supply port states and success ports; the collected pass/fail
 * tools are then handed to the left panel for its charts.
 */
package zaltavio;
import common.NotificationListener;
import common.TalkCallback;
import framework.ElementReference;
import framework.PropertyReference;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JSplitPane;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.ToolClassInfo;
import vdcomm.WTBase;

import vdi.DataTool1;
import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolType;
import vdi.VDIAbstractElement;
import vdi.VTBase;
import vdi.VTEnumeratedInteger;
import vdi.VTOriginList;
import vdi.VTPlane;
import vdi.VTROI;
import vdi.VisionProgram1;
import vdm.DataType;
import vdm.ErrorTypeHolder;
import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
    /**
     * Supplies the communicator whose vision programs are walked.
     */
    private VPM vpm_;
    private RuntimeDataComponent runtimeLeftPanel_;
    /**
     * Display items in traversal order. They do not map one to one onto the batch command's
     * entries: action items queue no request, while origin, state-list, status and success-port
     * requests have no item.
     */
    private Vector<BatchItem> displayTabBatchItems_;
    /**
     * Receives one get-data request per displayed port, plus origin, state-list, tool-status and
     * success-port requests; the rebuild only appends to it.
     */
    private BatchCommand displayTabBatchCommand_;
    /**
     * Keyed by a tool type's id string; gives per-port states, state-list port names, default port
     * names and ignore-default flags.
     */
    private Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs_;
    /**
     * Maps a tool type's id string to the name of the port read as a boolean when a tool's ROI or
     * plane port has state 1 or 2.
     */
    private Hashtable<String, String> toolSuccessPorts_;

    private void rebuildToolPortionDisplayBatchCmd()
    {
        Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
        
        // One error holder is shared by every tool call below, so each call's result is checked
        // right after that call, before the next one overwrites the state.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        Communicator communicator = vpm_.getCommunicator();
        VisionProgram1 visionPrograms[] = communicator.getVisionPrograms();

        for (int p=0;p<visionPrograms.length;p++)
        {
            VisionProgram1 visionProgram = visionPrograms[p];

            Task1.Reference taskRefs[] = visionProgram.getTaskReferences();
            
            // Reused for every item created below; each assignment is appended before the next one
            // replaces it.
            BatchItem item = null;
            
            for (int t=0;t<taskRefs.length;t++)
            {
                Task1 task = taskRefs[t].getTask();
                String fullTaskName = task.getFullName();

                ElementReference childTools[] = task.getToolList();
                // Flattens the task's child tool list into tools and nodes, so nested tools are
                // visited in this same loop.
                VDIAbstractElement tools[] = task.getAllToolsAndNodes(childTools);
                String fullName;
                
                for (int i=0;i<tools.length;i++)
                {
                	// This test and the Runnable1 test below are separate ifs, so one element that
                	// is both gets its counters and also its port and action items.
                	if (tools[i] instanceof PassFailTool)
	                {
                		PassFailTool psTool = (PassFailTool)tools[i];
	                	if (psTool.getChartChunk().getDisplayChart())
	                	{
	                    	passFailTools.add(psTool);
	                		// For example, task full name "P.T" and tool "Check" give "P.T.Check",
	                		// and the counters are requested as "P.T.Check:Run Count",
	                		// "P.T.Check:Pass Count" and "P.T.Check:Fail Count".
	                		fullName = fullTaskName + "." + psTool.getName();
	
	                		String runName = fullName + ":Run Count";
	                		item = new BatchItem(runName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(runName,DataType.kInteger);	
	                		
	                		String passName = fullName + ":Pass Count";
	                		item = new BatchItem(passName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(passName,DataType.kInteger);	

	                		String failName = fullName + ":Fail Count";
	                		item = new BatchItem(failName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(failName,DataType.kInteger);	
		
	                	}
	                }

                	if (tools[i] instanceof Runnable1)
                	{
                		// Per-tool flags: one item per tool gets the icon and jump path, and the
                		// status and success-port requests are queued once per tool after all its
                		// ports.
                		boolean foundToolItem = false;
                		boolean needToolStatus = false;
                		boolean needToolSuccessPort = false;
                		Runnable1 runnable = (Runnable1)tools[i];
                		String toolName = runnable.getName();
                		fullName = fullTaskName + "." + toolName;
                	
                		// The type id string is the key into both toolOutputs_ and
                		// toolSuccessPorts_.
                		String typeIDString = runnable.getType().getTypeId().toString();  
                		Tool actualTool = runnable.getVdcommActualTool();
                		
                		Runnable1.PortChunk portChunk = runnable.getPortChunk();

						// a tool whose run display ports were never set up gets the default ports
                		if ((portChunk != null) && (portChunk.getPorts().size() == 0))
                		{
                			// Fills the empty chunk with the tool output's port names; the helper
                			// returns without change when the chunk is null, so only the empty
                			// case gains ports.
                			setDefaulToolChunkData(runnable,portChunk);
                		} else if(portChunk == null) {
                			setDefaulToolChunkData(runnable,portChunk);
                		}

                		// Tested again after the defaults, so a chunk that is still empty, or
                		// absent, yields no port items for this tool.
                		if ((portChunk != null) && (portChunk.getPorts().size() > 0))
                		{
	                		PropertyReference propRefs[]   = null;
	                		PortDescription[] inputsDesc = null, outputsDesc = null;
	                		try
							{
								// On error the descriptions become null, which only disables the
								// type fallback below; the port's type then stays kUnknownType
								// unless its value supplies one.
								inputsDesc = actualTool.getInputs(eth);
						  	  	if (ErrorChecker.notOK (eth))
						  		{
						  	  		inputsDesc = null;
						  		}
								outputsDesc = actualTool.getOutputs(eth);
								if (ErrorChecker.notOK (eth))
								{
									outputsDesc = null;
								}

								// drop ports from the chunk that the tool no longer has
                				portChunk.cleanupPorts(inputsDesc, outputsDesc);
                				// Every property is visited, but only Port1 properties produce
                				// items, split by direction into inputs and outputs.
                				propRefs = runnable.getPropertyReferences();

		                		for (int r = 0; r < propRefs.length; r++)
		                		{
		                			framework.Property prop = propRefs[r].getProperty();

		                			if (prop instanceof Port1)
		                			{
		                				Port1 port = (Port1)prop;
		                				String portName = port.getName();
		                				
		                				if (port.isInput())
		                				{
		                					// Input ports not selected for the run display are
		                					// skipped entirely: no item and no data request.
		                					boolean selected = portChunk.isShowOnRunDisplay(portName);
		                					
		                					if (selected)
		                					{
			                					boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);

			                					// use the custom label of the port, otherwise
			                					// the localized port name.
			                					String label = portChunk.getRunDisplayLabel(portName);
			                					if (label == null)
			                					{
			                						// Default label is "<tool>: <localized port name>",
			                						// for example "Check: Threshold".
			                						label = toolName + ": " + port.getLocalizedName();
			                						
			                						if (runnable instanceof PassFailTool && port.isPatched())
			                						{
			                							// A patched port of a pass/fail tool is labelled
			                							// with its patch source's address in brackets
			                							// instead of its own name.
			                							label = toolName + ": [" + port.getPatchSource().getLocalizedPortAddress() + "]";
			                						}
			                						
			                					}
			                					
			                    				VTBase vtBase = port.getValue();

			                					DataType dataType = DataType.kUnknownType;		                					
			                					// A type carried by the value wins; the description
			                					// lookup only runs when the value gives none.
			                					WTBase wtBase = vtBase.getAsWTBase();
			                					
			                					if (wtBase != null)
			                					{
			                						dataType = wtBase.getDataType();
			                					} else {
			                						// fall back to the type in the tool's port descriptions
			                						if (inputsDesc != null)										  	
			                						{
			                							for (int q=0;q<inputsDesc.length;q++)
									  					{
									  						if (inputsDesc[q].getName().equals(portName))
									  						{
									  							dataType = inputsDesc[q].getType();
									  							break;
									  						}
									  					}
			                						}
			                					}
			                					
			                					// The item's name is "<task>.<tool>:<port>", the
			                					// same string used for its data request below.
			                					item = new BatchItem(fullName + ":" + portName, dataType, label);
			                					
			                					item.isReadOnlyInput_ = readOnly;

			                					// ROI and plane values, but not origin lists, get a
			                					// red TaskROI marker, an origin request if the
			                					// origin port answers without error, and a
			                					// state-based extra request.
			                					if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList))
		                						{
		                							String originPortName = getOriginPortName(vtBase,portName,actualTool);
		                							
		                							String originPortFullName = null;
		                							
		                							if (originPortName != null)
		                							{
			                							// ask the actual tool whether the origin port is valid
			    										actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
			                						
					                					// When the probe fails, originPortFullName stays
					                					// null, no origin request is queued, and the marker
					                					// is still built with a null full name.
					                					if (ErrorChecker.notError (eth))
					                					{		                					
					                						originPortFullName = fullName + ":" + originPortName;
					                						
						                					displayTabBatchCommand_.addGetDataCommand(originPortFullName,DataType.kOrigin);				                					
						                				}				                				
		                							}
					                				
				                					TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
				                					
				                					markROI.setRunnable(runnable);
				                					
				                					item.taskROI_ = markROI;
				                					
				                					// A tool type with no entry in toolOutputs_ keeps
				                					// state 1, so it asks for the success port.
				                					int state = 1;
				                					 
				                					ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(typeIDString);
													if (toolOutput != null)
													{
														state = toolOutput.getPortState(portName);
													}
													 
				                					// States 1 and 2 mark the tool as needing its
				                					// success port; state 4 instead queues the named
				                					// state-list port as a boolean list and records it
				                					// on the item; any other state adds neither.
				                					if ((state == 2) || (state == 1))
				                					{
														needToolSuccessPort = true;
				                					} else if (state == 4) {
														String stateListPort = toolOutput.getStateListPort(portName);

														displayTabBatchCommand_.addGetDataCommand(fullName + ":" + stateListPort,DataType.kBooleanList);
														item.stateListPortName_ = stateListPort;
				                					}
				                					
				                					// Any ROI or plane port makes the tool's status be
				                					// requested once after its ports.
				                					needToolStatus = true;			                					
		                						}
		
			                					if (dataType == DataType.kInteger && vtBase instanceof VTEnumeratedInteger)
				                				{
				                					String[] names = ((VTEnumeratedInteger)vtBase).getLegalValues();			                					
				                					// Enum names are attached only for integer-typed
				                					// enumerated values with at least one legal value;
				                					// otherwise the item shows a plain number.
				                					if (names != null && names.length > 0)
				                					{
				                						item.enumNames_ = names;
				                					}
				                				}
			                					
			                					// the input ports of a pass/fail tool are not marked as patched
			                					if ((! (runnable instanceof PassFailTool)) ||
			                						(runnable instanceof PassFailTool && ! portName.startsWith("Input")))
			                					{
			                						// For a pass/fail tool, a port named "Input..." is
			                						// never flagged even if patched; ports of other
			                						// tools are flagged whenever patched.
			                						if (port.isPatched())
			                						{
				                						item.isPatched_ = true;
			                						}
			                					}
					                			
			                					// Only the first non-image item of a tool carries
			                					// the icon and jump path; generic and color image
			                					// ports never claim them.
			                					if (!foundToolItem && (dataType != DataType.kGenericImage && dataType != DataType.kColorImage))
			                					{
			                						ToolType toolType = runnable.getType(); 
			                						item.icon_ = toolType.getSmallIcon();		                						
			                						item.jumpPath_ = fullName;
			                						foundToolItem = true;
			                					}
				                				
			                					item.toolTypeName_ = typeIDString;	
			                					item.runnable_ = runnable;	 			
			                					displayTabBatchItems_.add(item);

				                				// Queued after the item is added, under the same
				                				// name and type, so each displayed port has exactly
				                				// one value request.
				                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + portName,dataType);
			                				}
		                				} else {
		                					// output ports are not shown for data tools
		                					ToolClassInfo toolInfo = actualTool.getToolInfo(eth);
		                					// If the tool info call fails the type stays null,
		                					// which is not kDataTool, so output ports are still
		                					// considered.
		                					vdm.ToolType type = null;
											if (ErrorChecker.isOK (eth))
											{
												type = toolInfo.getType();
											}
											if (type != vdm.ToolType.kDataTool)
		                					{
			                					// Output ports follow the input path: selection
			                					// check, default label "<tool>: <localized name>",
			                					// value type with fallback to output descriptions.
			                					boolean selected = portChunk.isShowOnRunDisplay(portName);
			                					
			                					if (selected)
			                					{
				                					String label = portChunk.getRunDisplayLabel(portName);
				                					if (label == null)
				                					{
				                						label = toolName + ": " + port.getLocalizedName();			                					
				                					}

				                					VTBase vtBase = port.getValue();
				                					
				                					DataType dataType = DataType.kUnknownType;
				                					
				                					WTBase wtBase = vtBase.getAsWTBase();
				                					if (wtBase != null)
				                					{
				                						dataType = wtBase.getDataType();
				                					} else {
				                						// fall back to the type in the tool's port descriptions
				                						if (outputsDesc != null)										  	
				                						{
				                							for (int q=0;q<outputsDesc.length;q++)
										  					{
										  						if (outputsDesc[q].getName().equals(portName))
										  						{
										  							dataType = outputsDesc[q].getType();
										  							break;
										  						}
										  					}
				                						}
				                					}				                					
		
				                					// Unlike input items, output items get no read-only,
				                					// enum-name or patched flags.
				                					item = new BatchItem(fullName + ":" + portName, dataType, label);

				                					if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList))
			                						{		                						
			                							String originPortName = getOriginPortName(vtBase,portName,actualTool);
			                							
			                							String originPortFullName = null;
			                							
			                							if (originPortName != null)
			                							{
				                							// ask the actual tool whether the origin port is valid
				    										actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
				                						
						                					if (ErrorChecker.notError (eth))
						                					{		                					
						                						originPortFullName = fullName + ":" + originPortName;
						                						
							                					displayTabBatchCommand_.addGetDataCommand(originPortFullName,DataType.kOrigin);				                					
							                				}				                				
			                							}
			                							
					                					// Same marker, origin probe and state handling as
					                					// for input ROI and plane ports.
					                					TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
					                					
					                					markROI.setRunnable(runnable);
					                					
					                					item.taskROI_ = markROI;
					                					
					                					int state = 1;
					                					 
					                					ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(typeIDString);
														if (toolOutput != null)
														{
															state = toolOutput.getPortState(portName);
														}
														 
					                					if ((state == 2) || (state == 1))
					                					{
															needToolSuccessPort = true;
					                					} else if (state == 4) {
															String stateListPort = toolOutput.getStateListPort(portName);

															displayTabBatchCommand_.addGetDataCommand(fullName + ":" + stateListPort,DataType.kBooleanList);
															item.stateListPortName_ = stateListPort;
					                					}
					                					
					                					needToolStatus = true;			                					
			                						}				                					
				                					
													// Marks the item as an output so it is kept apart
													// from editable inputs.
													item.isOutput_ = true;
					                									
				                					if (!foundToolItem && (dataType != DataType.kGenericImage && dataType != DataType.kColorImage))
				                					{
				                						ToolType toolType = runnable.getType(); 
				                						item.icon_ = toolType.getSmallIcon();		                						
				                						item.jumpPath_ = fullName;
				                						foundToolItem = true;
				                					}
					                			
					                				item.toolTypeName_ = typeIDString;		 
					                				displayTabBatchItems_.add(item);
		
					                				// Data request uses the same "<task>.<tool>:<port>"
					                				// name as the item.
					                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + portName,dataType);
			                				}
		                				}
		                				}
		                			}
		                		}
							}
                			catch (Exception e)
							{
							}

	                		// Runs after the port loop so the status request, and a success-port
	                		// request, are queued once per tool, not once per ROI port.
	                		if (needToolStatus)
	                		{
	                			displayTabBatchCommand_.addGetToolStatusCommand(fullName);
	                			// The success port is requested only when some ROI or plane port
	                			// had state 1 or 2 and the tool type has a success port mapped.
	                			if (needToolSuccessPort && toolSuccessPorts_.containsKey(typeIDString))
	                			{
	                				String successPortName = toolSuccessPorts_.get(typeIDString);
	                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + successPortName,DataType.kBoolean);
	                			}
	                		}
                		}

	                	// Actions are read whether or not the tool's port chunk had ports, so a
	                	// tool may appear only through its buttons.
	                	Runnable1.ToolActionChunk actionChunk = runnable.getToolActionChunk();
	                			
	                	if (actionChunk != null)
	                	{
	                		String[]actions = actionChunk.getActions();
	                		
	                		for (int a=0;a<actions.length;a++)
	                		{

	                			// Only actions flagged for the run display become items, in the
	                			// chunk's action order.
	                			if (actionChunk.isShowOnRunDisplay(actions[a]))
	                			{
		        					String label = actionChunk.getRunDisplayLabel(actions[a]);
		        					boolean useDefaultName = false;
		        					// Known action names get "<tool>: <localized text>", for
		        					// example "Check: " plus the localized "Run" for action "Run".
		        					// Unknown names keep a null label, and useDefaultName is still
		        					// set true.
		        					if (label == null)
		        					{
		        						if (actions[a].equals("Reset"))
		        						{
		        							label =  toolName + ": " + Localizer.getString("Reset");
		        						} else if (actions[a].equals("Run")){
	    									label =  toolName + ": " + Localizer.getString("Run");
		        						} else if (actions[a].equals("Train")){
		        							label = toolName + ": " + Localizer.getString("Train");	        						
	    								} else if (actions[a].equals("Add Image"))
	    								{
	        								label = toolName + ": " + Localizer.getString("Add_Image_Button_Label");
	    								} else if (actions[a].equals("Run Database Manager")) {
		        							label = toolName + ": " + Localizer.getString("Run_Database_Manager_Button_Label");	        						

	    								} else if (actions[a].equals("Load Database")) {
		        							label = toolName + ": " + Localizer.getString("Load_Database_Button_Label");	        						
	    								} else if (actions[a].equals("Load Font Library")) {
		        							label = toolName + ": " + Localizer.getString("OCR_load_font_library");	        						
	    								} else if (actions[a].equals("Save Font Library")) {
		        							label = toolName + ": " + Localizer.getString("OCR_save_font_library");	        						
	    								} else if (actions[a].equals("Delete")) {
		        							label = toolName + ": " + Localizer.getString("OCR_delete_character_model");	        						
	    								} else if (actions[a].equals("Delete All")) {
		        							label = toolName + ": " + Localizer.getString("OCR_delete_all_characters");	        						
	    								} else if (actions[a].equals("Rename")) {
		        							label = toolName + ": " + Localizer.getString("OCR_rename_character_model");	        						
	    								} else if (actions[a].equals("Select Golden Char")) {
		        							label = toolName + ": " + Localizer.getString("OCR_Golden_Char_Button");	        						
	    								} else if (actions[a].equals("Add Case")) {
		        							label = toolName + ": " + Localizer.getString("Add_Case_Button_Label");	        						
	    								} else if (actions[a].equals("Push To Training Image Port")){
		        							label = toolName + ": " + Localizer.getString("Push_To_Train_Image_Port_Button_Label");	        						
	    								} else if (actions[a].equals("Save Reference Image")) {
		        							label = toolName + ": " + Localizer.getString("Save_Reference_Image_Button_Label");	        						
	    								} else if (actions[a].equals("Restore Model Parameters")) {
		        							label = toolName + ": " + Localizer.getString("Restore_Model_Parameters_Button_Label");	        						
	    								} else if (actions[a].equals("Retrain From Contours")) {
		        							label = toolName + ": " + Localizer.getString("Retrain_From_Contours_Button_Label");	        						
	    								}
	    								
		        						useDefaultName = true;
		        					}
		        					// Action items are named by the bare action string, carry no
		        					// data type and queue no data request.
		        					item = new BatchItem(actions[a], null, label);
		        					item.useDefaultName_ = useDefaultName;
		        					item.isAction_ = true;		 
		        					item.runnable_ = runnable;
		        					// If none of the tool's port items claimed the icon and jump
		        					// path, the first shown action takes them.
		        					if (!foundToolItem)
		        					{
		        						ToolType toolType = runnable.getType(); 
		        						item.icon_ = toolType.getSmallIcon();		                						
		        						item.jumpPath_ = fullName;
		        						foundToolItem = true;
		        					}
		        					
		        					displayTabBatchItems_.add(item);
	                			}
	                		}
	                	}
                	}
                }
            }
        }
        // Called once after the whole walk, with the pass/fail tools whose chart is shown, in
        // traversal order.
        runtimeLeftPanel_.initPassFailCharts(passFailTools);
                
    }

    /**
     * Fills an empty port chunk from the tool type's output table: every listed port name is
     * added, and each is shown on the run display unless it is a data tool's "value" port or
     * marked to ignore its default display. For example, a data tool type listing "value" and
     * "min" gets "value" unselected and "min" selected, unless "min" is marked to ignore. Nothing
     * happens when the chunk is null, the type has no table entry or the entry lists no ports.
     */
    private void setDefaulToolChunkData(Runnable1 tool, Runnable1.PortChunk portChunk)
    {
		// Looked up by the same type id string key the rebuild uses.
		ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(tool.getType().getTypeId().toString());
		if (portChunk != null && toolOutput != null && !toolOutput.getAllPortNames().isEmpty())
		{
			Vector portNames = toolOutput.getAllPortNames();
			for (int n=0;n<portNames.size();n++)
			{
            	boolean selected = true;
            	if (tool instanceof DataTool1 && ((String)portNames.get(n)).equals("value"))               					
            	{
            		selected = false;
            	}
            	// ports whose default display is ignored start unselected
            	if (toolOutput.getIgnoreDefaultDisplayValue((String)portNames.get(n)))
            	{
            		selected = false;
            	}
            	// Each port is added before its show flag is set, so every added port ends with an
            	// explicit selection.
            	portChunk.addPort((String)portNames.get(n));
            	portChunk.setShowOnRunDisplay((String)portNames.get(n), selected);
			}
		}
    }
}
