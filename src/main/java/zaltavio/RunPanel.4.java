/*
 * Turns one batch of tool results into the rows, images, pass/fail charts and library entries
 * shown by a run panel, keeping one set of collections for the display tab and another for the
 * summary tab. rebuildRuntimeItems walks the batch item list in order, reads each item's value or
 * tool status from the results array, and sorts it into the fresh collections it has just
 * installed in the fields. Items that depend on earlier ones, such as pass/fail counts and ROI
 * colouring, rely on that order. The method also records the part fail flag and the task run
 * state, which decides whether the thumbnail still needs refreshing.
 */
package zaltavio;

import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPlane;
import vdcomm.WTToolStatus;
import vdi.PatternSortingTool1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VTBase;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
	/**
	 * Display-tab and summary-tab collections are replaced as a whole on each rebuild, never
	 * edited in place, so a reader holding an old vector keeps a consistent snapshot.
	 */
	private Vector<RuntimeItem>		displayTabRuntimeItems_;
	private Vector<RuntimeItem>		summaryTabRuntimeItems_;
	private Vector<PassFailChartItem>	displayTabPassFailChartItems_;
	private Vector<PassFailChartItem>	summaryTabPassFailChartItems_;
	private RuntimeTable			table_;
	private Vector<WTImage>			displayTabImages_;
	private Vector<WTImage>			summaryTabImages_;
	private Vector<String>			displayTabImageNames_;
	private Vector<String>			summaryTabImageNames_;
	private Vector<FontLibItem>		displayTabFontLib_;
	private Vector<FontLibItem>		summaryTabFontLib_;
	private Vector<FontLibItem>		displayTabCCLib_;
	private Vector<FontLibItem>		summaryTabCCLib_;
	private Vector<FontLibItem>		displayTabPatternLib_;
	private Vector<FontLibItem>		summaryTabPatternLib_;
	private Vector<FontLibItem>		displayTabPatternSortViewer_;
	private Vector<FontLibItem>		summaryTabPatternSortViewer_;
	private Vector<FontLibItem>		displayTabOCRTrainingSet_;
	private Vector<FontLibItem>		summaryTabOCRTrainingSet_;
	private Vector<FontLibItem>		displayTabFontData_;
	private Vector<FontLibItem>		summaryTabFontData_;
	private Vector<FontLibItem>		displayTabPatternFindModelPanel_;
	private Vector<FontLibItem>		displayTabShapeFindModelPanel_;

	/**
	 * True when the part fail status port held a WTBoolean false in the latest rebuild; reset to
	 * false at the start of each rebuild.
	 */
	private boolean				partFailed_;
	private boolean				hasPartFailStatus_;
	/**
	 * Only cleared in the code shown, when a rebuild sees the same task run state as the one
	 * before.
	 */
	private boolean				updateThumbnail_;
	/**
	 * Full tool name compared with an ROI's tool name; a match counts the tool as run even when
	 * its run state differs from the task's.
	 */
	private String				toolJustRan_;
	
	/**
	 * Starts at -1, the same value rebuildRuntimeItems uses when no run state was read, so a first
	 * rebuild without any stats item clears updateThumbnail_.
	 */
	private int		lastRunState_ = -1;
		
	/**
	 * Image ID of the last unlabelled generic image taken as the thumbnail.
	 */
	private int		lastImageID_ = 0;
	
	/**
	 * Control kinds passed to RuntimeItem: none, a reset button for run counts, or a labelled
	 * button for action items.
	 */
	static int	NO_CONTROL = 0;
	static int	RESET_BUTTON = 1;
	static int	LABEL_BUTTON = 2;

	/**
	 * Pairs a library-type port value with its label, an editable flag and the row index of the
	 * RuntimeItem created for the same port, so a library view can find its row in the runtime
	 * item list.
	 */
	private class FontLibItem
	{
		private WTBase		fontLib_;
		private String		libName_;
		private boolean		editable_;
		private int			displayIndex_;
		private Runnable1	runnable_;

		FontLibItem (WTBase fontLib, String libName, boolean editable, int displayIndex)
		{
	    fontLib_    	    = fontLib;
	    libName_	    	    = libName;
	     editable_       	            = editable;
	     displayIndex_          = displayIndex;
	   	}

		/**
		 * Replaces only the held value; the label, flag and index keep what the constructor set.
		 */
		void setValue (WTBase fontLib)
		{
			fontLib_ = fontLib;
		}

		void setRunnable (Runnable1 runnable)
		{
			runnable_ = runnable;
		}

		Runnable1 getRunnable ()
		{
			return runnable_;
		}
	}
	/**
	 * Rebuilds every collection for one tab from batchItems and resultsList. Each batch item takes
	 * exactly one branch, chosen in this order: statistics item, part fail status, pass/fail data,
	 * action button (display tab only), or a plain port value. The same ErrorTypeHolder is reused
	 * for every BatchCommand call, so each error check reads the holder passed to the call just
	 * before it.
	 */
	private void rebuildRuntimeItems (Vector<BatchItem> batchItems, Command[] resultsList, boolean displayTab)
	{
		int					size = batchItems.size();
		// -1 means the count has not been seen since the last chart item was built.
		int					currentRunCounts = -1;
		int					currentPassCounts = -1;
		int					currentFailCounts;
		int					taskRunState;
		int					runCount;
		int					processTime;
		int					selectedIndex;
		int					toolRunState;
		boolean					editable;
		boolean					addedToDisplay = false;
		boolean					toolRan;
		boolean					toolExecuted;
		WTToolStatus				toolStatus;
		WTBase					wtBase = null;
		BatchItem				batchItem;
		RuntimeItem				item;
		PassFailChartItem			chartItem;
		VTBase					vtValue;
		Runnable1					runnable;
		ErrorType					lastError;
		ErrorTypeHolder				eth = new ErrorTypeHolder();
		WTOrigin						wtOrigin = null;
		int					b;
		String					originName;
		// Fresh vectors; they are stored in the tab's fields before the loop, so the fields fill
		// up while the loop runs.
		Vector<RuntimeItem>			newRuntimeItems = new Vector<RuntimeItem> ();
		Vector<PassFailChartItem>		newPassFailChartItems = new Vector<PassFailChartItem> ();
		Vector<WTImage>				newImages = new Vector<WTImage> ();
		Vector<String>				newImageNames = new Vector<String> ();
		FontLibItem				libItem;
	   Vector<FontLibItem>		displayFontLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayCCLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayOCRTrainingSet = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternSortViewer = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayFontData = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternFindModelPanel = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayShapeFindModelPanel = new Vector<FontLibItem> ();

		if (displayTab)
		{
			displayTabRuntimeItems_ = newRuntimeItems;
			displayTabPassFailChartItems_ = newPassFailChartItems;
			displayTabImages_ = newImages;
			displayTabImageNames_ = newImageNames;
			displayTabFontLib_ = displayFontLib;
			displayTabCCLib_ = displayCCLib;
			displayTabPatternLib_ = displayPatternLib;
			displayTabOCRTrainingSet_ = displayOCRTrainingSet;
			displayTabPatternSortViewer_ = displayPatternSortViewer;
			displayTabFontData_ = displayFontData;
			displayTabPatternFindModelPanel_ = displayPatternFindModelPanel;
			displayTabShapeFindModelPanel_ = displayShapeFindModelPanel;
		}
		else
		{
			summaryTabRuntimeItems_ = newRuntimeItems;
			summaryTabPassFailChartItems_ = newPassFailChartItems;
			summaryTabImages_ = newImages;
			summaryTabImageNames_ = newImageNames;
			summaryTabFontLib_ = displayFontLib;
			summaryTabCCLib_ = displayCCLib;
			summaryTabPatternLib_ = displayPatternLib;
			summaryTabOCRTrainingSet_ = displayOCRTrainingSet;
			summaryTabPatternSortViewer_ = displayPatternSortViewer;
			summaryTabFontData_ = displayFontData;
		}

		// With the face-lift UI on, the table model is pointed at displayTabRuntimeItems_, which
		// after a display-tab rebuild is the vector the loop below fills.
		if ((ConsoleUtils.getInstance()).isFaceLiftOn())
		{
			RuntimeDisplayTableModel	tableModel =
										(RuntimeDisplayTableModel)table_.getModel();

			tableModel.setData(displayTabRuntimeItems_);
		}

		// -1 stays here unless a statistics item supplies a tool status; later ROI checks only
		// treat a run state above 0 as a real run.
		taskRunState = -1;

		partFailed_ = false;
		hasPartFailStatus_ = false;
		for (b = 0; b < size; b++)
		{
			addedToDisplay = false;
			batchItem = batchItems.get(b);
			if (batchItem.statsItemName_ != null)
			{
				// Statistics items read the tool status for their port rather than a data value.
				toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.portName_,
						1, eth);
										
				if (ErrorChecker.notError(eth) && toolStatus != null)
				{
					// for display table
					if (displayTab && batchItem.portLabel_ != null)
					{
						// Only labelled display-tab statistics become rows: run counts get a reset
						// button, process time shows the last run time with no control.
						if (batchItem.statsItemName_.equals("Run Counts"))
						{
						   runCount = toolStatus.getRunCount();
							item = new RuntimeItem (batchItem.portLabel_
							                                , new WTInteger (runCount)
											                , DataType.kInteger
											                , false
											                , RESET_BUTTON
											                , batchItem.isOutput_, batchItem.icon_);
							// Marks the row as the run count row, so the action label lookup below
							// can resolve it as "Run Counts".
							item.setActualPortName("Run Counts");
							item.setJumpPath(batchItem.jumpPath_);
							newRuntimeItems.add(item);
							addedToDisplay = true;
						}
						else if (batchItem.statsItemName_.equals("Process Time"))
						{
						   processTime = toolStatus.getLastRunTime();
							item = new RuntimeItem (batchItem.portLabel_
							                                , new WTInteger (processTime)
											                , DataType.kInteger
											                , false
											                , NO_CONTROL
											                , batchItem.isOutput_, batchItem.icon_);
							item.setJumpPath(batchItem.jumpPath_);
							newRuntimeItems.add(item);
							addedToDisplay = true;
						}
					}
					// for thumbnail or if ROI
					if (!addedToDisplay || !displayTab)
						taskRunState = toolStatus.getRunState();
				}
			}
			else if (batchItem.isPartFailStatus_)
			{
				hasPartFailStatus_ = true;
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				if (ErrorChecker.notError(eth))
				{
					if (wtBase instanceof WTBoolean)
					{
						// The port holds a pass flag, so it is inverted: a WTBoolean true leaves
						// partFailed_ false, and false sets it true.
						partFailed_ = !((WTBoolean)wtBase).getVal();
					}
				}
			}
			else if (batchItem.isPassFailData_)
			{
				// Pass/fail data is only checked for a null value, not for an error in eth.
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				if (wtBase != null)
				{

					// An item without a short name cannot be matched to a count and is skipped.
					if (batchItem.shortPortName_ == null)
						continue;

					// Counts arrive as three separate items and are joined by order: for example
					// Run Count 10, then Pass Count 8, then Fail Count 2 gives
					// PassFailChartItem(10, 8, 2), and the two stored counts go back to -1 for the
					// next tool. A Fail Count seen before both others are stored adds no chart
					// item. Each value is cast to WTInteger, so a port of another type would throw
					// ClassCastException.
					if (batchItem.shortPortName_.equals("Run Count"))
						currentRunCounts = ((WTInteger)wtBase).getVal();
					else if (batchItem.shortPortName_.equals("Pass Count"))
						currentPassCounts = ((WTInteger)wtBase).getVal();
					else if (batchItem.shortPortName_.equals("Fail Count"))
					{
						currentFailCounts = ((WTInteger)wtBase).getVal();
						if (currentRunCounts >= 0 && currentPassCounts >= 0)
						{
							chartItem = new PassFailChartItem(currentRunCounts
							                                  , currentPassCounts
							                                  , currentFailCounts);
							newPassFailChartItems.add(chartItem);
							currentRunCounts = -1;
							currentPassCounts = -1;
						}
					}
					continue;
				}
			}
			else if (batchItem.isAction_ && displayTab == true)
			{
				// Action items become button rows with no value or data type; they are always
				// marked as output.
				item = new RuntimeItem (batchItem.portLabel_
				                                , null
								                , null
								                , false
								                , LABEL_BUTTON
								                , true, batchItem.icon_);
				item.setActualPortName(batchItem.portName_);
				item.setRunnable(batchItem.runnable_);
				item.setJumpPath(batchItem.jumpPath_);
				// Default or empty labels are replaced by a localized caption chosen by the real
				// port name, so "Run Counts" and "Reset" both show the Reset text. A port name not
				// listed keeps the label the RuntimeItem was built with.
				if(batchItem.useDefaultName_ || batchItem.portLabel_.length() == 0)
				{
					String actualPortName = item.getActualPortName();
					if(actualPortName != null)
					{
						if(actualPortName.equals("Run Counts"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Reset"));
						}
						else if(actualPortName.equals("Run"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Run"));
						}
						else if(actualPortName.equals("Train"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Train"));
						}
						else if(actualPortName.equals("Reset"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Reset"));
						}
						else if(actualPortName.equals("Add Image"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Add_Image_Button_Label"));
						}
						else if(actualPortName.equals("Run Database Manager"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Run_Database_Manager_Button_Label"));
						}
						else if(actualPortName.equals("Load Database"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Load_Database_Button_Label"));
						}
	                else if(actualPortName.equals("Load Font Library"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_load_font_library"));
	                }
	                else if(actualPortName.equals("Save Font Library"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_save_font_library"));
	                }
	                else if(actualPortName.equals("Delete"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_delete_character_model"));
	                }
	                else if(actualPortName.equals("Delete All"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_delete_all_characters"));
	                }
	                else if(actualPortName.equals("Rename"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_rename_character_model"));
	                }
	                else if(actualPortName.equals("Select Golden Char"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_Golden_Char_Button"));
	                }
						else if(actualPortName.equals("Add Case"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Add_Case_Button_Label"));
						}
						else if(actualPortName.equals("Push To Training Image Port"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Push_To_Train_Image_Port_Button_Label"));
						}
						else if(actualPortName.equals("Save Reference Image"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Save_Reference_Image_Button_Label"));
						}
						else if(actualPortName.equals("Restore Model Parameters"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Restore_Model_Parameters_Button_Label"));
						}
						else if(actualPortName.equals("Retrain From Contours"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Retrain_From_Contours_Button_Label"));
						}
					}
				}
				// Action rows skip the value fetch below, because they have no data to read.
				newRuntimeItems.add(item);
				continue;
			}
			else
			{
				// Any other item reads its port value. A read error drops the item entirely, so it
				// gets no row, image or library entry.
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				if (ErrorChecker.notError(eth))
				{
					// for the thumbNail image
					if (batchItem.portDataType_ == DataType.kGenericImage
					    && batchItem.portLabel_ == null)
					{
						if (wtBase != null)
						{
							newImages.add((WTImage)wtBase);

							// Always true inside this branch, so the image and name lists grow
							// together.
							if (batchItem.portDataType_ == DataType.kGenericImage)
								newImageNames.add(Localizer.getString("Image"));

							lastImageID_ = ((WTImage)wtBase).getImageID();
						}
					}
					else if (batchItem.portDataType_ == DataType.kGenericImage
					                        || batchItem.portDataType_ == DataType.kColorImage)
					{
						// for tab
						if (batchItem.portLabel_ != null)
						{
							if (wtBase == null)
								wtBase = new WTImage();
							newImages.add((WTImage)wtBase);
							newImageNames.add(batchItem.portLabel_);

						}
					}
					else
					{
                				// Library-type ports also get a FontLibItem. Its index is
                				// newRuntimeItems.size() taken just before this port's row is
                				// added below, so it equals that row's position. Only font and
                				// font verification libraries can be editable, and only when the
                				// input is not read-only.
                				if (batchItem.portDataType_ == DataType.kFontLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , !batchItem.isReadOnlyInput_
                    	                                , newRuntimeItems.size());
                    					displayFontLib.add(libItem);
                				}
						else if (batchItem.portDataType_ == DataType.kFontVerificationLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , !batchItem.isReadOnlyInput_
                    	                                , newRuntimeItems.size());
                    					displayCCLib.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kPatternSortModelLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());

						// A pattern sort library owned by a PatternSortingTool1 goes to the sort
						// viewer; any other owner's goes to the pattern library list.
						if (batchItem.runnable_ instanceof PatternSortingTool1)
                					displayPatternSortViewer.add(libItem);
						else
	                       			displayPatternLib.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kOCRTrainingSet)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayOCRTrainingSet.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kFontData)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayFontData.add(libItem);
                				}
						else if (batchItem.portDataType_ == DataType
							         .kPatternFindModel)
						{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayPatternFindModelPanel.add(libItem);
						}
						else if (batchItem.portDataType_ == DataType
							         .kShapeFindModelList)
						{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayShapeFindModelPanel.add(libItem);
						}
						

						// A row can be edited only for an input port that returned a value; a null
						// value stays read-only even for inputs.
						editable = !batchItem.isOutput_ && wtBase != null;

						item = new RuntimeItem (batchItem.portLabel_
						                                , wtBase
										                , batchItem.portDataType_
										                , editable
										                , NO_CONTROL
										                , batchItem.isOutput_, batchItem.icon_);
								
						item.setJumpPath(batchItem.jumpPath_);
						item.setActualPortName(batchItem.portName_);
						item.setRunnable(batchItem.runnable_);
						item.setPatched(batchItem.isPatched_);
						item.setReadOnlyInput(batchItem.isReadOnlyInput_);

						// Enumerated ports on the display tab get a combo box. The value is read
						// again, and for integer ports that value selects the combo entry, so an
						// integer 2 selects the third entry. This read also replaces wtBase, which
						// the ROI step below then uses.
						if (batchItem.enumNames_ != null && displayTab == true)
						{
							item.setEnumerationValues(batchItem.enumNames_);
							wtBase = BatchCommand.getData(resultsList
							                                            , batchItem.portName_
							                                            , batchItem.portDataType_
							                                            , 1
							                                            , eth);
							if (ErrorChecker.notError(eth))
							{
								if (batchItem.portDataType_ == DataType.kInteger)
								{
									selectedIndex = ((WTInteger)wtBase).getVal();
									((JComboBox)item.control_).setSelectedIndex(selectedIndex);
								}
							}
						}
						// For a port tied to a task ROI, the ROI gets the port value, an origin if
						// one exists, and a colour that shows whether its tool ran cleanly in this
						// batch.
						if (batchItem.taskROI_ != null)
						{
							toolExecuted = false;
							if (wtBase != null)
							{
								vtValue = VTBase.createFromWTBase(wtBase
							                                                , null
											                                , null);

								batchItem.taskROI_.setROI(vtValue);

								// An ROI with an origin port fetches that origin from the same
								// results; the old origin is kept if that read fails or returns
								// null.
								originName = batchItem.taskROI_.getOriginPortFullName();
								if (originName != null)
								{
									// get origin
									wtOrigin = null;
									wtOrigin = (WTOrigin)BatchCommand.getData(resultsList
									                                                                , originName
											                                                , DataType.kOrigin
											                                                , 1
											                                                , eth);
									if (ErrorChecker.notError(eth) && wtOrigin != null)
										batchItem.taskROI_.setOrigin(wtOrigin);
								}
								// the value itself may be an origin or a plane
								else if (!(wtBase instanceof WTOrigin) && 
                                                                    !(wtBase instanceof WTPlane))
								{
									item.setToolHasNoOrigin();
									batchItem.taskROI_.setDisplayable(false);
									batchItem.taskROI_.setDisplay(false);
								}

								runnable = batchItem.taskROI_.getRunnable();
								// For a task, a run state above 0 from a statistics item read
								// earlier in the list counts as executed. For any other runnable,
								// its own tool status decides.
								if (runnable instanceof Task1)
								{
									if (taskRunState > 0)
										toolExecuted = true;
								}
								else if (runnable != null)
								{
									toolStatus = BatchCommand.getToolStatus(resultsList
									                                                          , batchItem.toolName_
									                                                          , 1
									                                                          , eth);
									if (ErrorChecker.notError(eth) && toolStatus != null)
									{
										toolRunState = toolStatus.getRunState();
										toolRan = false;

										// A tool counts as run when its run state equals the
										// task's positive run state, or when it is the tool named
										// in toolJustRan_.
										if (toolRunState == taskRunState
										            && taskRunState > 0)
										{
											toolRan = true;
										}
										else if (toolJustRan_ != null
										                      && toolJustRan_.equals(batchItem.taskROI_.getVdcommRunFullToolName()))
											toolRan = true;

										if (toolRan)
										{
											// A run counts as executed when it ended with no
											// error, or with only kRoiOffImage, so an ROI lying
											// off the image is still drawn as executed.
											lastError = toolStatus.getLastError();
											if (!ErrorChecker.isError(lastError)
											            || lastError == ErrorType.kRoiOffImage)
												toolExecuted = true;
										}
									}
								}
							}
							// Runs even when the value was null, with toolExecuted left false.
							setROIColor (batchItem.taskROI_, batchItem, toolExecuted, item.isOutput());
							item.setROI(batchItem.taskROI_);
						}
						newRuntimeItems.add(item);
					}
				}
			}
		}
			// The thumbnail is left as it is when the task run state has not changed since the
			// last rebuild; for example, two rebuilds both reading run state 5 clear
			// updateThumbnail_ on the second.
			if (taskRunState == lastRunState_)
				updateThumbnail_ = false;

			lastRunState_ = taskRunState;
	}
	
}
