/*
 * Provides the Swing tool bar actions that save task-tree tools as an XML template and cut, copy,
 * paste or delete them, plus a check for whether settings print options apply. Each action reads
 * the selection from the task tree selection model held by vpm_'s Communicator. The save, cut and
 * copy actions sort the selected paths by sibling position with TreePathComparator and gather only
 * Runnable1.Reference elements into a buffer, which goes to a file or to the system clipboard with
 * this tool bar as owner. When isFileManagerSelected() is true, cut, copy, paste and delete only
 * fire a notification and leave the task tree alone. The focus flags and selectedToolBoxType_
 * decide whether copy takes a tool-box type or task-tree tools.
 */
package zaltavio;

import common.CommonFileFilter;
import common.ConsoleUtils;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;

import framework.Element;
import framework.ElementReference;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import vdi.CaseNode;
import vdi.Deleteable;
import vdi.GroupTool;
import vdi.Node1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.ToolType;
import vdi.ToolsBuffer;
import vdi.ToolsStringBuffer;
import vdi.VDIException;
import vdi.VisionProgram1;

import zenriria.SystemSetup;

/** 
 * The tool bar
 */
public class ToolBar extends    JPanel 
                     implements NotificationListener,
                                ClipboardOwner,
								PropertyChangeListener {

	/** Owning application frame
	 */
	protected VPM vpm_;
	/** True when the task tree has the focus
	 */
	protected boolean focusInTaskTree_;
	/** True when the tool tree has the focus
	 */
	protected boolean focusInToolTree_;
	/** Tool type selected in the tool box
	 */
	protected ToolType selectedToolBoxType_;
									
	/** Save Template Action
	 */								
	protected class SaveTemplateAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public SaveTemplateAction_() {
			// The icon goes to BaseAction and the localized hint becomes the tooltip; the other
			// actions below are built the same way.
			super(Localizer.getImageIcon("zaltavio/images/saveTemplate.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Save_Template_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
		
			// The chooser opens in the stored browse folder, and a confirmed save writes the
			// chooser's folder back, so the next dialog opens where the user last saved.
			Settings settings = Settings.getSettings();
			JFileChooser fileChooser = new JFileChooser(settings.getBrowsePath());
			// The same extension list feeds the file filter and the name check below, and its
			// first entry is the one appended to a name that lacks a valid extension, so the list
			// needs at least one entry.
			String[] extensions = 
				OEMResources.getStringArray("VPM_Template_File_Extensions");
			String description = 
				OEMResources.getString("VPM_Template_File_Description");
			FileFilter filter = new CommonFileFilter(extensions, description);
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setDialogTitle(Localizer.getString("Save_Template_Dialog_Title"));
			
			// Register help keyboard action
			ActionListener actionListener = new ActionListener() {
				// The action command received here is the "SaveTemplate" string given at
				// registration, so the notification tells its listeners which dialog asked for
				// help.
				public void actionPerformed(ActionEvent actionEvent) {
					String command = actionEvent.getActionCommand();
					Notifier.get().fireNotification(13, this, command);
				}
			};
			// F1 with no modifiers fires anywhere in the focused chooser window, not only when the
			// file list has focus.
			KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
			fileChooser.registerKeyboardAction(actionListener,"SaveTemplate",help,JComponent.WHEN_IN_FOCUSED_WINDOW);

			// A cancelled or closed dialog skips everything below, so nothing is written and the
			// browse path is kept.
			if(fileChooser.showSaveDialog(vpm_) == JFileChooser.APPROVE_OPTION){
				
				// Check if the file name has a template extension
				File file = fileChooser.getSelectedFile();
				String path = file.getPath();
				if (path != null) {
					// The comparison ignores case, so a name ending in ".TPL" passes when the list
					// holds "tpl".
					String extension = ConsoleUtils.getExtension(file);
					if (extension != null) {
						boolean extensionValid = false;
						for (int i = 0; i < extensions.length; i++) {
							if (extension.equalsIgnoreCase(extensions[i])) {
								extensionValid = true;
								break;
							}
						}
								
						if (!extensionValid) {
							extension = null;  // wrong extension
						}
					}
					// A missing or unlisted extension rebuilds the file from its parent folder,
					// the separator, what getNameWOExtension returns for the path, a dot and the
					// first listed extension.
					if (extension == null) {  // no extension or wrong extension
						StringBuilder sb = new StringBuilder(file.getParent());
						sb.append(System.getProperty("file.separator"));
						sb.append(ConsoleUtils.getNameWOExtension(path));
						sb.append(".");
						sb.append(extensions[0]);
						file = new File(sb.toString());
					}
				}
				// If file existing want user confirmation
				boolean saveFile = true;
				// The existence check runs on the possibly renamed file, so the overwrite prompt
				// refers to the name that will actually be written.
				if(file.exists()){
					int selectedButton = JOptionPane.showConfirmDialog (vpm_,
																	    Localizer.getString("Save_Confimation_Message"),
																		OEMResources.getString("VPMAppTitle"),
																		JOptionPane.YES_NO_OPTION,
																		JOptionPane.QUESTION_MESSAGE);
					// Only an explicit Yes writes the file. No or closing the dialog cancels.
					if (selectedButton != JOptionPane.YES_OPTION) {
						saveFile = false;
					}
				}
				if (saveFile) {
						
					// The folder is remembered before the write, so it is kept even if building or
					// writing the template fails.
					settings.setBrowsePath(
						fileChooser.getCurrentDirectory().getPath());
				
					// Format the wait message with the file name
					MessageFormat messageFormat = 
						new MessageFormat(Localizer.getString("Saving_Template_Message"),
						Localizer.getLocale());
					// The file name fills argument {0} of the localized pattern; if formatting
					// rejects the argument, the plain pattern text is shown instead.
					Object[] messageArguments = { file.getName() };
					String message;
					try {
						message = messageFormat.format(messageArguments);
					} catch (IllegalArgumentException iae){
						message = Localizer.getString("Saving_Template_Message");
					}
					// The wait display is switched off in the finally below, so an exception while
					// collecting or writing tools still clears it.
					vpm_.showWaitDisplay(true,message);

					try {
						// Get tool selections
						Communicator communicator = vpm_.getCommunicator();
						Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
							communicator.getTaskTreeSelectionModel();
						TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
						// With no selection the save ends quietly: no file is created and no
						// message is shown.
						if (treePaths != null) {
							ToolsBuffer toolsBuffer = new ToolsBuffer();
							// Sorting puts the paths in on-screen order under their parent before
							// tools are added, so the template keeps that order; selected nodes
							// that are not runnable tools are skipped.
							Arrays.sort(treePaths, new TreePathComparator());
							for (int i = 0; i < treePaths.length; i++) {
								TaskTreeModel.Node node = 
									(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
								ElementReference elementReference = node.getReference();
								if (elementReference instanceof Runnable1.Reference) {
									toolsBuffer.addTool((Runnable1.Reference)elementReference);
								}
							}

							// use XMLEncoder to write the toolsBuffer to file
							FileOutputStream fos = new FileOutputStream(file);
							// XMLEncoder writes toolsBuffer as a bean graph; close flushes the XML
							// and closes the file stream.
							XMLEncoder encoder = new XMLEncoder(fos);
							encoder.writeObject(toolsBuffer);
							encoder.close();
							
						}
					} catch (Exception e) {
						ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title"));
					} finally {
						vpm_.showWaitDisplay(false);
					}
				}
			}
		}
	}
	
	/** Cut Action
	 */						
	protected class CutAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public CutAction_() {
			super(Localizer.getImageIcon("zaltavio/images/cut.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Cut_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				// In file manager mode only notification 202 is sent; the finally checks the same
				// mode so it does not touch a wait display it never opened.
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(202, this);
				} else {
					String message = Localizer.getString("Cutting_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					
					// Get selected visionProgram
					Communicator communicator = vpm_.getCommunicator();
					VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();

					// Get tool selections
					Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
					
					if (treePaths != null) {
						// The buffer is built with true here, unlike the copy action's no-argument
						// form, so cut and copy buffers can differ in that setting.
						ToolsStringBuffer toolsBuffer = new ToolsStringBuffer(true);
						Arrays.sort(treePaths, new TreePathComparator());
						// All selected tools are written into the buffer in a first pass before
						// any is deleted, so each is captured while still intact and in its
						// original place.
						for (int i = 0; i < treePaths.length; i++) {
							TaskTreeModel.Node node = 
								(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
							ElementReference elementReference = node.getReference();
							if (elementReference instanceof Runnable1.Reference) {
								toolsBuffer.addTool((Runnable1.Reference)elementReference);
							}
						}
						// Second pass: each runnable tool gets notification 331 with its vision
						// program just before it is deleted.
						for (int i = 0; i < treePaths.length; i++) {
							TaskTreeModel.Node node = 
								(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
							ElementReference elementReference = node.getReference();
							if (elementReference instanceof Runnable1.Reference) {
								Element element = elementReference.getElement();
								Notifier.get().fireNotification(331,
										   this,
										   element,
										   visionProgram);
								((Deleteable)element).delete();
							}
						}
						Toolkit toolkit = Toolkit.getDefaultToolkit();
						Clipboard clipboard = toolkit.getSystemClipboard();
						// The clipboard is filled only after the deletions, and notification 332
						// then reports the finished change for the vision program.
						clipboard.setContents(toolsBuffer,ToolBar.this);
						Notifier.get().fireNotification(332,
									   this,
									   visionProgram);
					}
				}
			} catch (Exception e) {
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				// The mode is read again here, so the wait display is hidden only on the path that
				// showed it, as long as the mode has not changed during the action.
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Copy Action
	 */						
	protected class CopyAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public CopyAction_() {
			super(Localizer.getImageIcon("zaltavio/images/copy.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Copy_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
	 		try {
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(203, this);
				} else {
					// Get copied elements
					String message = Localizer.getString("Copying_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					// Tool-tree focus is tested first; if neither tree has focus nothing is
					// copied, though the wait display is still shown and then hidden.
					if (focusInToolTree_) {
						if (selectedToolBoxType_ != null) {
							ToolTreeTransferHandler transferHandler = 
								ToolTreeTransferHandler.getInstance();
							// A tool-box copy puts the selected tool type on the clipboard in the
							// transfer handler's flavor, which paste accepts when no tool buffer
							// is present.
							Transferable transferable = 
								transferHandler.createTransferable(selectedToolBoxType_);
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							clipboard.setContents(transferable,ToolBar.this);
							
							// Enable/disable buttons
							enablePerMode();
						}
					} else if (focusInTaskTree_) {
						Communicator communicator = vpm_.getCommunicator();
						Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
							communicator.getTaskTreeSelectionModel();
						TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
						if (treePaths != null) {
							// Unlike cut, nothing is deleted here; the sorted runnable tools are
							// only written to the buffer and put on the clipboard.
							ToolsStringBuffer toolsBuffer = new ToolsStringBuffer();
							Arrays.sort(treePaths, new TreePathComparator());
							for (int i = 0; i < treePaths.length; i++) {
								TaskTreeModel.Node node = 
									(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
								ElementReference elementReference = node.getReference();
								if (elementReference instanceof Runnable1.Reference) {
									toolsBuffer.addTool((Runnable1.Reference)elementReference);
								}
							}
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							clipboard.setContents(toolsBuffer,ToolBar.this);
							
							// Enable/disable buttons
							enablePerMode();
						}
					}
				}
			} catch (Exception e) {
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Tree path comparator class
	 */
	private class TreePathComparator
		implements Comparator {
	
		/** Compare operation
		 */
		public int compare(Object object1,Object object2) {
			// Both paths are ranked by their index under the first path's parent, so the order
			// only has meaning when all sorted paths share that parent; for example, indices 3 and
			// 1 give 2, placing the first path after the second.
			TreePath treePath1 = (TreePath)object1;
			TaskTreeModel.Node node1 = 
				(TaskTreeModel.Node)treePath1.getLastPathComponent();
			TreePath parentPath1 = treePath1.getParentPath();
			TaskTreeModel.Node parent1 = 
				(TaskTreeModel.Node)parentPath1.getLastPathComponent();
			
			TreePath treePath2 = (TreePath)object2;
			TaskTreeModel.Node node2 = 
				(TaskTreeModel.Node)treePath2.getLastPathComponent();
			
			int index1 = parent1.getIndex(node1);
			int index2 = parent1.getIndex(node2);
		
			int result = index1 - index2;
			return result;
		}
	}
	
	/** Paste Action
	 */						
	protected class PasteAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public PasteAction_() {
			super(Localizer.getImageIcon("zaltavio/images/paste.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Paste_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(204, this);
				} else {
					String message = Localizer.getString("Pasting_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					Communicator communicator = vpm_.getCommunicator();
					Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					// Only the lead path matters: its node is the paste target and gives the task
					// that receives the tools.
					TreePath leadPath = taskTreeSelectionModel.getLeadSelectionPath();
					if (leadPath != null) {
						TaskTreeModel.Node leadNode = 
							(TaskTreeModel.Node)leadPath.getLastPathComponent();
						ElementReference elementReference = 
							leadNode.getReference();
						Task1 task = null;					
						// Three kinds of reference can name the owning task; for any other
						// reference task stays null and nothing is pasted.
						if (elementReference instanceof Runnable1.Reference) {
							Runnable1.Reference runnableReference =
								(Runnable1.Reference)elementReference;
							task = runnableReference.getTask();
						}
						if (elementReference instanceof Node1.Reference) {
							Node1.Reference nodeReference =
								(Node1.Reference)elementReference;
							task = nodeReference.getTask();
						}
						if (elementReference instanceof GroupTool.NodeReference) {
							GroupTool.NodeReference nodeReference =
								(GroupTool.NodeReference)elementReference;
							task = nodeReference.getTask();
						}
						if (task != null) {
							Settings settings = Settings.getSettings();
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							// A null requestor is allowed by the clipboard API; an empty clipboard
							// returns null and ends the paste.
							Transferable transferable = clipboard.getContents(null);
							if (transferable != null) {
								ToolTreeTransferHandler transferHandler = 
									ToolTreeTransferHandler.getInstance();
								DataFlavor flavor = transferHandler.getDataFlavor();
								DataFlavor flavor1 = ToolsStringBuffer.getDataFlavor();
								
								// The task-tool buffer flavor wins over the tool-type flavor, so
								// buffered tools are inserted at the lead reference using the
								// auto-patch settings for images and origins.
								if (transferable.isDataFlavorSupported(flavor1)) {
									ToolsStringBuffer.StringBuffers stringBuffers = 
										(ToolsStringBuffer.StringBuffers)
										transferable.getTransferData(flavor1);
									
									task.insertTools(stringBuffers,elementReference,
													 settings.getAutoPatchImages(),
													 settings.getAutoPatchOrigins());
									// Notification 335 is sent only after insertTools returns, so
									// listeners see the task with the pasted tools in it.
									Notifier.get().fireNotification(335,
												   this,
												   task);
								} else if (transferable.isDataFlavorSupported(flavor)) {
									ToolType toolType = (ToolType)
										transferable.getTransferData(flavor);
									// A tool-box type is added through the tasks pane's drop
									// handling at the lead path, as if it had been dropped there.
									vpm_.getTasksTabbedPane().dropToolType(toolType,leadPath);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Error type 77: the task cannot hold more tools
				if ((e instanceof VDIException) && 
					(((VDIException)e).getErrorType().value() == 77)) {
					// The wait display is hidden before the modal dialog appears; the finally
					// still runs after the return and hides it again.
					if (!isFileManagerSelected()) {
						vpm_.showWaitDisplay(false);
					}
					JOptionPane.showMessageDialog(vpm_,
							 Localizer.getString(
								"Task_Tool_Capacity_Reached_Error"),
							 Localizer.getString(
								"Task_Tool_Capacity_Reached_ErrorTitle"),
							 JOptionPane.ERROR_MESSAGE);
					return;
				}				
				// Every other failure, including one from reading clipboard data, goes to the
				// shared error viewer.
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Delete Action
	 */
	protected class DeleteAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public DeleteAction_() {
			super(Localizer.getImageIcon("zaltavio/images/delete.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Delete_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			// In file manager mode only notification 205 is sent; this action opens no wait
			// display in that mode.
			if (isFileManagerSelected()) {
				Notifier.get().fireNotification(205, this);
			} else {
				Communicator communicator = vpm_.getCommunicator();
				VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
				// With no selected vision program, or no lead path below, the action does nothing.
				if (visionProgram != null) {
				
					// Confirmation dialog
					Communicator.TaskTreeSelectionModel treeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					TreePath[] treePaths = treeSelectionModel.getSelectionPaths();
					TreePath leadTreePath = 
						treeSelectionModel.getLeadSelectionPath();
					if (leadTreePath != null) {
						String deleteString;
						// One selected path gives a prompt like the localized prompt followed by "
						// 'Blob1' ?" using the node's text; several paths use the localized phrase
						// for multiple items.
						if (1 == treePaths.length) {
							TaskTreeModel.Node lastNode = 
								(TaskTreeModel.Node)leadTreePath.getLastPathComponent();
							deleteString = '\'' + lastNode.toString() + '\'';
						} else {
							deleteString = Localizer.getString("Deleting_Multiple_Items");
						}
						StringBuilder sb = 
							new StringBuilder(
								Localizer.getString("Delete_Confirmation_Prompt"));
						sb.append(" ");
						sb.append(deleteString);
						sb.append(" ?");
						int selectedButton = 
							JOptionPane.showConfirmDialog(vpm_,
										      sb.toString(),
										      OEMResources.getString("VPMAppTitle"),
										      JOptionPane.YES_NO_OPTION,
										      JOptionPane.QUESTION_MESSAGE);
						
						if (selectedButton == JOptionPane.YES_OPTION) {
							String message = Localizer.getString("Deleting_Message");
							vpm_.showWaitDisplay(true,message);
							try {
								boolean deletedAtLeastOneTool = false;
								boolean validDelete = true;
								// The loop stops at the first case that may not be removed; tools
								// deleted before that point stay deleted, and non-deleteable nodes
								// are skipped silently.
								for (int i = 0;i < treePaths.length && validDelete;i++) {
									TaskTreeModel.Node node = 
										(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
									if (node.isDeleteable()) {
										ElementReference elementReference = node.getReference();
										Element element = elementReference.getElement();
										// A switch case may only go if it is not the default one and the switch allows it
										if (element instanceof CaseNode) {
											// A case node's parent reference is expected to hold
											// the SwitchTool that owns the case.
											String caseToDelete = ((CaseNode)element).getName();
											if (((SwitchTool)elementReference.getParent().getElement())
													.isThisTheDefaultCase(caseToDelete)) {
												validDelete = false;
												// The wait display is hidden before the modal error
												// so the dialog is not covered; the finally hides it
												// again.
												vpm_.showWaitDisplay(false);
												JOptionPane.showMessageDialog(null, 
														Localizer.getString("Switch_Setup_Invalid_Delete_Default_Case"), 
														Localizer.getString("Error_Title"), 
														JOptionPane.ERROR_MESSAGE);
											} else if (!((SwitchTool)elementReference.getParent().getElement())
													.canRemoveACase()) {
												validDelete = false;
												vpm_.showWaitDisplay(false);
												JOptionPane.showMessageDialog(null, 
														Localizer.getString("Switch_Setup_Invalid_Delete_Boolean_Case"), 
														Localizer.getString("Error_Title"), 
														JOptionPane.ERROR_MESSAGE);
											}
										}
										if (validDelete) {
											Notifier.get().fireNotification(331,
														   this,
														   element,
														   visionProgram);
											((Deleteable)element).delete();
											deletedAtLeastOneTool = true;
										}
									}
								}
								// Selection is cleared only when something was deleted, since
								// those paths then point at removed nodes.
								if (deletedAtLeastOneTool) {
									treeSelectionModel.clearSelection();
								}
							} catch (Exception e) {
								ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
								// Returning from the catch still runs the finally, so the wait
								// display is cleared and notification 332 is sent after an error
								// too.
								return;
							} finally {
								vpm_.showWaitDisplay(false);
								// Notification 332 is sent whenever the user confirmed, even if
								// the first selected item was a protected case and nothing was
								// deleted.
								Notifier.get().fireNotification(332,
											   this,
											   visionProgram);
							}
						}
					}
				}
			}
		}
	}

	/** Tells whether the settings print options should be offered
	 */
	boolean addSettingsPrintOptions() {
	
		// The result is true only when the first tasks tab is selected, the system tree's lead
		// element is the object named "System", the general setup reports the general panel, and
		// that object's setup has at least one of the three print modes on.
		boolean addSettingsPrintOption = false;
		if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0) {
			Element leadElement = 
				vpm_.getCommunicator().getSystemTreeLeadSelection();
			
			// Return if no selection, or not a system object
			if (!(leadElement instanceof SystemObject)) {
				// A null lead element fails instanceof, so having no selection returns false here
				// as well.
				return false;
			}
		
			String systemItemName = ((SystemObject)leadElement).getNonLocalizedName();
			// The non-localized name is compared, so the test works in any interface language.
			if (systemItemName.equals("System")) {	// System node ?
			
			   	// Check general panel config
				SystemSetup options = 
					vpm_.getToolSetupSupport().getSystemSetup(null);
				if (options.isOnGeneralPanel()) {
					// Check the selected system object's config
					options = vpm_.getToolSetupSupport().
						getSystemSetup((SystemObject)leadElement);
					if (options.isDeviceSettingsPrintMode() ||
						options.isOPCDataAccessSettingsPrintMode() ||
						options.isCalibSettingsPrintMode()) {
				   		addSettingsPrintOption = true;
					}
				}
			}
		}
		return addSettingsPrintOption;
	}
		
};
