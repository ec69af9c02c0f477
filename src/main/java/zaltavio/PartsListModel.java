package zaltavio;

import common.ConsoleUtils;
import common.OEMResources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import vdi.VDIException;
import vdi.VTFilename;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

/**
* This class maintains the list of available inspection app files for a Vision Device.
*/
class PartsListModel extends AbstractListModel implements ComboBoxModel
{
	private ArrayList<String> childList_;
	private String selectedFileName_;
	private VisionDevice1 visionDevice_;
	/**
	 * While true, setSelectedItem does nothing, so rebuilding the list never loads or unloads a
	 * program on the device.
	 */
	private boolean initializing_;
	private Communicator communicator_;
	private VPM vpm_;

	PartsListModel(Communicator communicator, VPM vpm )
	{
		communicator_ = communicator;
		vpm_ = vpm;
		childList_ = new ArrayList<String>();
	}

	public Object getElementAt(int index)
	{
		return childList_.get(index);
	}

	public int getSize()
	{
		return childList_.size();
	}


	/**
		Sets the visionDevice_ member variable to the vision device specified by the input parameter.
	*/
	void setVisionDevice(VisionDevice1 visionDevice)
	{
		// The list is rebuilt only when a different device is set. Passing the same device again
		// keeps the current list and selection.
		if (visionDevice_ != visionDevice)
		{
			visionDevice_ = visionDevice;
			refreshFileList();
		}
	}

	/**
		Gets the inspection app files of the displayed program, and adds them to the childList_.
		Also sets the current selection in the list.
	*/
	void refreshFileList()
	{
		initializing_ = true;
		try
		{
			// The selection is cleared first, so a failed refresh leaves nothing selected.
			selectedFileName_ = null;
			int oldSize = childList_.size();
			if (oldSize != 0)
			{
				childList_.clear();
				// Listeners get the inclusive index range of the old contents, 0 to oldSize - 1,
				// after the list has been emptied.
				fireIntervalRemoved(this, 0, oldSize - 1);
			}
			if (visionDevice_ != null)
			{
				// Starts as an empty array, so that with no displayed program the loop adds
				// nothing and the loaded-file check still has an array to search.
				String[] fileNames = new String[0];
				String programName = visionDevice_.getDisplayListProgramName();
				VTFilename vtFileName;

				if(programName != null)
					fileNames = visionDevice_.getInspectionAppFiles(programName);
				if (fileNames != null)
				{
					for (int i = 0; i < fileNames.length; i++)
					{
						vtFileName = new VTFilename();
						vtFileName.set(fileNames[i]);
						childList_.add(vtFileName.get());
					}
				}
				// Add the currently loaded file
				String loadedFilename = null;
				VTFilename vtLoadedFileName;
				// The currently loaded file is appended when the device's file list does not
				// already hold its name. This keeps the loaded file selectable even when it is not
				// among the inspection app files.
				loadedFilename = visionDevice_.getAppFilename(programName);
				if((loadedFilename != null))
				{
    				vtLoadedFileName = new VTFilename();
    				vtLoadedFileName.set(loadedFilename);
    
    				List fileList = Arrays.asList(fileNames);
    				if(!fileList.contains(vtLoadedFileName.get()))
    					childList_.add(vtLoadedFileName.get());
				}
				// sort the list
				String[] namesToSort = new String[childList_.size()];
				childList_.toArray(namesToSort);
				// sort
				Arrays.sort(namesToSort);
				// Natural String order is case-sensitive, so "B.x" sorts before "a.x". The list is
				// replaced rather than sorted in place.
				childList_ = new ArrayList<String>(Arrays.asList(namesToSort));
				int size = getSize();
				if (size > 0)
				{
					// The added interval is inclusive, so three files give the range 0 to 2.
					fireIntervalAdded(this, 0, size - 1);
					if (loadedFilename != null)
					{
						vtFileName = new VTFilename();
						vtFileName.set(loadedFilename);
						// The selection is stored directly because the setSelectedItem call below
						// is ignored while initializing_ is true.
						selectedFileName_ = vtFileName.get();
						for (int i = 0; i < fileNames.length; i++)
						{
							if (fileNames[i].equals(selectedFileName_))
							{
								setSelectedItem(selectedFileName_);
								break;
							}
						}
					}
					fireContentsChanged(this, 0, size);
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		// This line runs after any failure too, because the catch absorbs every Throwable. In that
		// case the list may hold only part of the files.
		initializing_ = false;
	}

	public Object getSelectedItem()
	{
		return selectedFileName_;
	}
	
	/**
	 * Selecting a file switches the device to it. A loaded program with unsaved changes prompts
	 * Yes, No or Cancel, and only Cancel or closing the prompt stops the switch. The old program
	 * is removed before the new file is loaded. Calls made during refreshFileList are ignored.
	 */
	public void setSelectedItem(Object item)
	{
		if (!initializing_ )
		{
			try
			{
				boolean loadingSelectedFile = true;
				VTFilename vtFileName;
                vtFileName = new VTFilename();
				vtFileName.set((String)item);
				String loadedFileName = null;
				try
				{
					// If the query fails, the device is treated as having no program loaded, so
					// the chosen file is loaded directly.
					loadedFileName = visionDevice_.isDisplayListProgramLoaded();
				}
				catch(Exception e){}
				if (loadedFileName != null)
				{
					//--------------
					// Check for unsaved changes
					//--------------
					String loadedProgramName = visionDevice_.getDisplayListProgramName();
					VisionProgram1.Reference ref = visionDevice_.getProgramReference(loadedProgramName);
					if (ref != null)
					{
						VisionProgram1 visionProgram = ref.getVisionProgram();
						if(visionProgram.hasUnsavedChanges())
						{
							VTFilename vtLoadedFileName = new VTFilename();
							vtLoadedFileName.set(loadedFileName);
    						//------------------------
    						// Save program message
    						//------------------------
    						int response;
    						MessageFormat mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());
    						Object[] args = {loadedProgramName,vtLoadedFileName.get()};
							String result;
							try
							{
								// If the localized pattern cannot be formatted, the raw pattern
								// text is shown instead.
								result = mf.format(args);
							}
							catch ( IllegalArgumentException iae)
							{
								result = Localizer.getString("Save_Program_Prompt");
							}
							// Force the top level container to transfer focus so that
							// any components currently validating will do so now
							vpm_.getFocusOwner().transferFocus();
    						response = JOptionPane.showConfirmDialog(vpm_, result,
    															OEMResources.getString("VPMAppTitle"),
    															JOptionPane.YES_NO_CANCEL_OPTION,
    															JOptionPane.QUESTION_MESSAGE,
    															null);
    						if (response == JOptionPane.YES_OPTION)
    						{
    							// Display busy cursor and busy message, transparent displays
    							vpm_.repaint();  // make sure Swing repaints before signaling!
    							mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
    							Object[] args2 = {vtLoadedFileName.get()};
								try
								{
									result = mf.format(args2);
								}
								catch ( IllegalArgumentException iae)
								{
									result = Localizer.getString("Saving_Program_Message");
								}
    							vpm_.showWaitDisplay(true, result);
    							try
    							{
    								// Switching inspection app files, clear selected tool first
    								communicator_.clearSelectedTool();
                                    // A program with a view-lock password is always saved with
                                    // false, whatever the compressed-files setting says.
                                    if ( visionProgram.getViewLockPassword().length() > 0  )
                                    {
                                        visionProgram.save( false);
                                    }
                                    else
                                    {
                                        visionProgram.save( !Settings.getSettings().getSaveCompressedFiles() );  //  Save Compressed Files
                                    }
    							}
    							finally
    							{
    								// Display normal cursor and no message, transparent displays
    								vpm_.showWaitDisplay(false);
    							}
    						}
    						else if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
							{
								// Don't load currently selected file because user selected cancel or closed the prompt
								loadingSelectedFile = false;					
							}
							else
							{
								// Deselect any selected tool so as not to affect other tools
								communicator_.clearSelectedTool();
							}
						}
					}
					// Removal happens only after the save prompt has been answered with Yes or No.
					// A program is never removed while its unsaved changes are pending a Cancel.
					if (loadingSelectedFile)
					{
						// Display busy cursor and busy message, transparent displays
						vpm_.showWaitDisplay(true);
						try
						{
							visionDevice_.removeProgram(loadedProgramName);
						}
						finally
						{
							vpm_.showWaitDisplay(false);
						}
					}
				}		
				if(loadingSelectedFile)
				{
					// The selection is recorded before loading, so the error dialogs can name the
					// file. On failure it is reset to null below.
					selectedFileName_ = (String)item;
    				//------------------------------------------------------------
    				// Display busy cursor and busy message, transparent displays
    				//------------------------------------------------------------
    				vpm_.showWaitDisplay(true);
    				try
    				{
    					visionDevice_.loadVisionProgram(vtFileName);
    				}
    				finally
    				{
    					vpm_.showWaitDisplay(false);
    				}
				}
			}	
			catch (Exception e)
			{
				// Any failure here leaves the runtime pane showing no loaded program, whether it
				// came from the save, the removal or the load.
				vpm_.runtimePane_.noLoadedPrograms();
				vpm_.repaint();
				//---------------------------------
				// Too many tools
				//---------------------------------
				if ( e instanceof VDIException	&& 
					   ((VDIException) e).getErrorType().value() == 11 )
				{
					vpm_.showWaitDisplay(false);
					Object[] options = {Localizer.getString("OK")};
					StringBuilder sb = new StringBuilder(Localizer.getString("Loading_Error_Message") +  " " + selectedFileName_  + "\n"
										+ Localizer.getString("VPM_Load_Tools_Error"));

                    // Expand the error message for the Lite Device license level
                    if( ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL )
                    {
						// At the Lite license level this message replaces the generic tool-count
						// text.
						sb = new StringBuilder(Localizer.getString("Loading_Error_Message") +  " " + selectedFileName_  + "\n"
										+ Localizer.getString("VPM_Lite_Device_License_Load_Tools_Error"));
                    }	

					JOptionPane pane = new JOptionPane(sb.toString(),
													   JOptionPane.ERROR_MESSAGE,
													   JOptionPane.DEFAULT_OPTION,
													   null,
													   options,
													   options[0]);
					// createDialog returns a modal dialog, so setVisible blocks until the user
					// presses OK.
					JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
				//-----------------------------------------------------------------------
				// License tasks error
				//-----------------------------------------------------------------------
				else if ((e instanceof VDIException) && ((VDIException) e).getErrorType().value() == 79)
				{
					vpm_.showWaitDisplay(false);
					Object[] options = {Localizer.getString("OK")};
					StringBuilder sb = new StringBuilder(Localizer.getString("Loading_Error_Message") + " " + selectedFileName_ + "\n"
										+ Localizer.getString("VPM_Lite_Device_License_Load_Tasks_Error"));	// For tasks

					JOptionPane pane = new JOptionPane(sb.toString(),
													   JOptionPane.ERROR_MESSAGE,
													   JOptionPane.DEFAULT_OPTION,
													   null,
													   options,
													   options[0]);
					JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
				//--------------------------
				// Load multiple programs error
				//--------------------------
				else if ((e instanceof VDIException) && ((VDIException) e).getErrorType().value() == 78 )
				{
					vpm_.showWaitDisplay(false);
					Object[] options = {Localizer.getString("OK")};
					StringBuilder sb = new StringBuilder(Localizer.getString("Loading_Error_Message") + " " + selectedFileName_ + "\n"
										+ Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error"));	// For multi programs

					JOptionPane pane = new JOptionPane(sb.toString(),
													   JOptionPane.ERROR_MESSAGE,
													   JOptionPane.DEFAULT_OPTION,
													   null,
													   options,
													   options[0]);
					JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
				//--------------------------
				// Load tool capacity error
				//--------------------------
				else if ((e instanceof VDIException) && ((VDIException) e).getErrorType().value() == 77 )
				{
					vpm_.showWaitDisplay(false);
					Object[] options = {Localizer.getString("OK")};
					StringBuilder sb = new StringBuilder(Localizer.getString("Loading_Error_Message") + " " + selectedFileName_ + "\n"
										+ Localizer.getString("VPM_Lite_Device_License_Load_Tool_Capacity_Error"));	// For tool capacity

					JOptionPane pane = new JOptionPane(sb.toString(),
													   JOptionPane.ERROR_MESSAGE,
													   JOptionPane.DEFAULT_OPTION,
													   null,
													   options,
													   options[0]);
					JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
				else {
					vpm_.showWaitDisplay(false);
					Object[] options = {Localizer.getString("OK")};
					StringBuilder sb = new StringBuilder(Localizer.getString("Loading_Error_Message") + " " + selectedFileName_);

					JOptionPane pane = new JOptionPane(sb.toString(),
													   JOptionPane.ERROR_MESSAGE,
													   JOptionPane.DEFAULT_OPTION,
													   null,
													   options,
													   options[0]);
					JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
				// After any load failure no item is selected.
				selectedFileName_ = null;		
			}
		}
	}

}  // Class PartsListModel
