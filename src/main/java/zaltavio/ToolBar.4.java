/*
 * Recomputes which controls of a Swing toolbar panel are enabled or selected, and, when the
 * console's face-lift option is on, does the same for the matching menu items of the main frame.
 * enablePerMode reads the vision device and the selected program through the communicator held by
 * vpm_. It sorts selectedElement_ by its type and, for nodes, by the runnable that owns them, and
 * it derives lock and permission flags from the device, lastAccessLevel_ and mode_. A switch on
 * mode_ then sets each control, and a password-protected program overrides the save and print
 * controls afterwards. Every button field is dereferenced without a null check, so all of them
 * must be assigned before the method runs.
 */
package zaltavio;

import common.ConsoleUtils;
import common.NotificationListener;

import framework.Element;
import framework.ElementReference;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import vdi.BranchTool1;
import vdi.CountedLoopTool1;
import vdi.GroupTool;
import vdi.ListLoopTool1;
import vdi.MultiBranchTool;
import vdi.Node1;
import vdi.PassFailTool;
import vdi.RawTool1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolsStringBuffer;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

public class ToolBar extends JPanel 
	implements NotificationListener, ClipboardOwner, PropertyChangeListener {
	//-----------------------------------------------------------------------------------------
	protected VPM vpm_;

	protected JToggleButton connectButton_;
	protected JToggleButton editButton_;
	/**
	 * The edit and online actions are called directly with a null event after their toggle has
	 * been set in code, so that the toggle change takes effect without a user click.
	 */
	protected EditAction_ editAction_;
	protected OnlineAction_ onlineAction_;
	protected OnlineButton_ onlineButton_;
	protected JButton goHomeButton_;
	protected JButton newProgramButton_;
	protected JButton loadProgramButton_;
	protected JButton closeProgramButton_;
	protected JButton selectProgramButton_;
	protected JButton saveProgramButton_;
	protected JButton saveProgramAsButton_;
	protected JButton loadTemplateButton_;
	protected JButton saveTemplateButton_;
	protected JButton cutButton_;
	protected JButton copyButton_;
	protected JButton pasteButton_;
	protected JButton deleteButton_;
	protected JButton printButton_;
	protected JButton vpmPrefsButton_;
	protected JButton settingsButton_;

	protected PartsListComboBox partsListComboBox_;
	
	/**
	 * Compared in enablePerMode against thresholds 1, 2 and 3, and only in some modes; the
	 * starting value 4 passes every one of those checks.
	 */
	protected int lastAccessLevel_ = 4;
	/**
	 * Sorted only by instanceof tests, so a null selection sets none of the selection flags, and
	 * only the controls that do not depend on selection stay enabled.
	 */
	protected Element selectedElement_;
	/**
	 * Picks the branch of the switch in enablePerMode; modes 0 and 2 also tie authorization to
	 * lastAccessLevel_, and any value with no case label falls into the default branch.
	 */
	protected int mode_;
	protected JToggleButton runButton_;
	//-----------------------------------------------------------------------------------------
	// Works out which toolbar buttons, menu items and the parts list are enabled or selected,
	// according to the vision device, the selected element, the access level and the current mode.
	protected void enablePerMode() {
		// Without vpm_ there is no communicator to ask, so no control is changed at all.
		if (null == vpm_) {
			return;
		}
		Communicator c = vpm_.getCommunicator();
		VisionDevice1 visionDevice = c.getVisionDevice();
		VisionProgram1 visionProgram = c.getSelectedVisionProgram();
		boolean isMultiBranchNodeSelected = false;
		boolean isSwitchNodeSelected = false;
		boolean isBranchNodeSelected = false;

		// A node takes its kind from the runnable its parent reference points to; a parent
		// reference that is null or of another kind leaves all three node flags false.
		if (selectedElement_ instanceof Node1) {
			Node1 selectedNode = (Node1) selectedElement_;
			ElementReference parentReference = selectedNode.getReference().getParent();
			if (parentReference instanceof Runnable1.Reference) {
				Runnable1.Reference parentRunnableReference = (Runnable1.Reference) parentReference;
				Runnable1 runnableTool = parentRunnableReference.getRunnable();
				// The first matching test wins, so the order of these instanceof checks decides
				// the flags for any runnable that matches more than one type; only multi-branch
				// and switch parents set a flag beyond isBranchNodeSelected.
				if (runnableTool instanceof MultiBranchTool) {
					isMultiBranchNodeSelected = true;
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof PassFailTool) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof CountedLoopTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof BranchTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof ListLoopTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof SwitchTool) {
					isSwitchNodeSelected = true;
					isBranchNodeSelected = true;
				}
			}
		} else if (selectedElement_ instanceof GroupTool.Node) {
			isBranchNodeSelected = true;
		}
		boolean isSystemObjectSelected = selectedElement_ instanceof SystemObject;

		boolean isFileManagerSelected = isFileManagerSelected();
		boolean isTaskSelected = selectedElement_ instanceof Task1;
		// Both tool types count as a tool for cut, copy, save template and delete.
		boolean isToolSelected = ((selectedElement_ instanceof Tool1) || (selectedElement_ instanceof RawTool1));

		boolean isTaskOrToolSelected = isTaskSelected || isToolSelected;

		boolean isLocked = false;
		boolean isLockedByUs = false;
		boolean isLockedBySomeoneElse = false;
		boolean isOnline = false;

		// Starts true and turns false only when no device is present; in that case the lock and
		// online flags keep their false defaults.
		boolean connected = true;
		if (visionDevice != null) {
			isLocked = visionDevice.isLocked();
			isLockedByUs = visionDevice.isLockedByUs();
			isOnline = visionDevice.isOnline();

			// Taken from hasLockingPrivileges alone, not from the two lock flags read just above,
			// and it feeds every authorization flag below.
			isLockedBySomeoneElse = !visionDevice.hasLockingPrivileges();
		} else {
			connected = false;
		}

		// The frame's connection indicator is updated only under the face-lift option; the connect
		// toggle below is set in both layouts.
		if (ConsoleUtils.getInstance().isFaceLiftOn()) {
			VpmFrame.getVpmFrame().updateConnectionStatus(connected);
		}
		// Any tab index other than 0 or 1 makes both flags false, which keeps editing disabled.
		int tab = vpm_.whichTabOnTop();
		boolean onDesignTab = (tab == 0);
		boolean onDisplayTab = (tab == 1);

		// Holds for all modes unless another party has the lock; modes 0 and 2 also need level 3
		// or more. For example, mode 2 at level 2 gives false even when the device is free, while
		// mode 3 at level 0 stays true.
		boolean secureAuthorized = !isLockedBySomeoneElse;

		if (((mode_ == 2) || (mode_ == 0))
			&& (lastAccessLevel_ < 3)) {
			secureAuthorized = false;
		}

		boolean onlineAuthorized = !isLockedBySomeoneElse;
		boolean fileSelectionAuthorized = !isLockedBySomeoneElse;

		// The same rule with a lower bar: in modes 0 and 2 online and file selection need level 1
		// or more, so only level 0 turns them off there.
		if (((mode_ == 2) || (mode_ == 0))
			&& (lastAccessLevel_ < 1)) {
			onlineAuthorized = false;
			fileSelectionAuthorized = false;
		}

		// For example, a device locked by someone else gives isLocked true and isLockedByUs false,
		// so editing is off whatever the tab or access level.
		boolean enableEdit = (isLockedByUs || !isLocked) && !isOnline && (onDesignTab || onDisplayTab)
			&& secureAuthorized;

		// Online needs a device to exist, whatever the lock state, plus the access check.
		boolean enableOnline = (visionDevice != null) && onlineAuthorized;

		boolean isProgramSelected = visionProgram != null;

		// This runs before the switch, so the "if selected" checks in modes 2 and 3 see the toggle
		// already cleared when we do not hold the lock, and then skip the edit action.
		if (!isLockedByUs) {
			editButton_.setSelected(false);
		}
		// In every mode the connect toggle reflects only whether a device is present.
		connectButton_.setSelected(connected);
		switch (mode_) {
			case 0:
				connectButton_.setEnabled(true);
				goHomeButton_.setEnabled(true);
				editButton_.setEnabled(enableEdit && connected);
				// The toggle is cleared before the action runs, so the action runs with the online
				// toggle already off. After this, mode 0 never leaves the online toggle selected.
				if (onlineButton_.isSelected()) {
					onlineButton_.setSelected(false);
					onlineAction_.actionPerformed(null);
				}
				onlineButton_.setEnabled(enableOnline);

				// In mode 0 every program file control needs our lock; close, select and save also
				// need a selected program, and select also needs secureAuthorized.
				newProgramButton_.setEnabled(isLockedByUs);
				loadProgramButton_.setEnabled(isLockedByUs);
				closeProgramButton_.setEnabled(isLockedByUs && isProgramSelected);
				selectProgramButton_.setEnabled(isLockedByUs && isProgramSelected && secureAuthorized);
				saveProgramButton_.setEnabled(isLockedByUs && isProgramSelected);
				saveProgramAsButton_.setEnabled(isLockedByUs && isProgramSelected);
				// Loading a template targets a task, a tool or any branch node, while saving one
				// needs a tool.
				loadTemplateButton_.setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected));
				saveTemplateButton_.setEnabled(isLockedByUs && isToolSelected);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);
				runButton_.setEnabled(true);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(isLockedByUs);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(isLockedByUs);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isLockedByUs && isProgramSelected && secureAuthorized);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected));
				}

				// With the file manager selected, cut, copy, paste and delete are not touched in
				// this mode and keep their earlier state.
				if (!isFileManagerSelected) {
					// A system object selection turns off all four editing controls, whatever the
					// lock state.
					if (isSystemObjectSelected) {
						cutButton_.setEnabled(false);
						copyButton_.setEnabled(false);
						pasteButton_.setEnabled(false);
						deleteButton_.setEnabled(false);

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
						}
					} else {
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						// Cut and copy need a tool; delete also accepts a task or a multi-branch
						// or switch node, but only while a program is selected.
						cutButton_.setEnabled(isLockedByUs && isToolSelected);
						copyButton_.setEnabled(isLockedByUs && isToolSelected);
						deleteButton_.setEnabled(isLockedByUs && isProgramSelected && (isTaskOrToolSelected || isMultiBranchNodeSelected || isSwitchNodeSelected));

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(isLockedByUs && isToolSelected);
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(isLockedByUs && isToolSelected);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(isLockedByUs && isProgramSelected && (isTaskOrToolSelected || isMultiBranchNodeSelected));
						}

						// Clipboard.getContents throws IllegalStateException when the system
						// clipboard is unavailable; the catch then turns paste off instead of
						// leaving it in its earlier state.
						try {
							ToolTreeTransferHandler ttth = ToolTreeTransferHandler.getInstance();
							Transferable clipboardContents = clipboard.getContents(this);
							// Null contents mean no tools; otherwise either the tools-string
							// flavor or the tree transfer handler's flavor is enough.
							boolean clipboardContainsTools = clipboardContents != null && (clipboardContents.isDataFlavorSupported(ToolsStringBuffer.getDataFlavor()) || clipboardContents.isDataFlavorSupported(ttth.getDataFlavor()));

							//selected task, tool OR Branch Node
							pasteButton_.setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected) && clipboardContainsTools);
							if (ConsoleUtils.getInstance().isFaceLiftOn()) {
								VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected) && clipboardContainsTools);
							}
						} catch (IllegalStateException ise) {
							pasteButton_.setEnabled(false);
							if (ConsoleUtils.getInstance().isFaceLiftOn()) {
								VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							}
						}
					}
				}

				// In mode 0 printing follows secureAuthorized only, and the password check after
				// the switch may still change it.
				printButton_.setEnabled(secureAuthorized);
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(secureAuthorized);
				}

				// The parts list is changed only in the classic layout and only while the display
				// tab is on top; in every other case it keeps its earlier state.
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(fileSelectionAuthorized);
					}
				}
				break;

			case 2:
				{
					// Mode 2 does not need our lock for its controls, only that nobody else holds
					// it.
					goHomeButton_.setEnabled(!isLockedBySomeoneElse);
					connectButton_.setEnabled(true);
					// The edit toggle is cleared whenever it was selected, but its action is
					// called only when the device is not locked by another party.
					if (editButton_.isSelected()) {
						editButton_.setSelected(false);
						if (!isLockedBySomeoneElse) {
							editAction_.actionPerformed(null);
						}
					}
					editButton_.setEnabled(enableEdit && connected);
					onlineButton_.setEnabled(enableOnline);
					if (onlineButton_.isSelected()) {
						onlineButton_.setSelected(false);

						if (!isLockedBySomeoneElse) {
							onlineAction_.actionPerformed(null);
						}
					}
					// New program and the template controls are always off here; load, close,
					// select and save depend on secureAuthorized and the foreign lock rather than
					// on our own lock.
					newProgramButton_.setEnabled(false);
					loadProgramButton_.setEnabled(secureAuthorized && !isLockedBySomeoneElse);
					closeProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					selectProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					saveProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					saveProgramAsButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					loadTemplateButton_.setEnabled(false);
					saveTemplateButton_.setEnabled(false);
					vpmPrefsButton_.setEnabled(secureAuthorized);
					settingsButton_.setEnabled(secureAuthorized);

					if (!isFileManagerSelected) {
						cutButton_.setEnabled(false);
						copyButton_.setEnabled(false);
						pasteButton_.setEnabled(false);
						deleteButton_.setEnabled(false);

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
						}
					}
					// Level 3 or more always allows printing, level 2 only when
					// addSettingsPrintOptions returns true, and lower levels never. For example,
					// at level 2 a false result leaves print disabled.
					boolean printingAuthorized = false;
					if (lastAccessLevel_ > 2) {
						printingAuthorized = true;
					} else if (lastAccessLevel_ == 2) {
						if (addSettingsPrintOptions()) {
							printingAuthorized = true;
						}
					}
					printButton_.setEnabled(printingAuthorized);
					// Run is allowed when the device is unlocked or locked by us.
					runButton_.setEnabled(isLockedByUs || !isLocked);

					if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
						if (onDisplayTab) {
							partsListComboBox_.setEnabled(fileSelectionAuthorized);
						}
					} else {
						VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(printingAuthorized);
					}
				}
				break;

			// The edit toggle is cleared and its action called whenever it was selected, with no
			// lock check, and editing stays disabled in this mode.
			case 3:
				connectButton_.setEnabled(true);
				if (editButton_.isSelected()) {
					editButton_.setSelected(false);
					editAction_.actionPerformed(null);
				}
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(enableOnline);
				// The reverse of the other modes: the online toggle is forced on, and its action
				// runs only when no other party holds the lock.
				if (!onlineButton_.isSelected()) {
					onlineButton_.setSelected(true);

					if (!isLockedBySomeoneElse) {
						onlineAction_.actionPerformed(null);
					}
				}

				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				// Select program is the only program control left available in this mode, under
				// the same conditions as in mode 2.
				selectProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);

				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				}
				runButton_.setEnabled(true);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// These modes share one branch. Select program is enabled without any lock, program or
			// access check. The prefs and settings buttons and the programs menu are not touched,
			// so they keep their earlier state.
			case 4:
			case 5:
			case 6:
			case 7:
			case 16:
				selectProgramButton_.setEnabled(true);
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// The online toggle is cleared and its action called whenever it was selected. Run
			// stays enabled, and prefs and settings follow secureAuthorized.
			case 10:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				if (onlineButton_.isSelected()) {
					onlineButton_.setSelected(false);

					onlineAction_.actionPerformed(null);
				}
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(true);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				}
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
					// Only here does the prefs menu item get set, following the same rule as the
					// prefs button.
					VpmFrame.getVpmFrame().getVPMPrefsMenuItem().setEnabled(secureAuthorized);
				}
				break;

			// The same as mode 10 except that run is disabled and the online toggle's selection is
			// left as it is.
			case 11:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Both toggles are cleared and both actions called every time, whatever their state
			// before. Settings is disabled while prefs still follows secureAuthorized.
			case 13:
				goHomeButton_.setEnabled(false);
				connectButton_.setEnabled(true);
				editButton_.setSelected(false);
				editAction_.actionPerformed(null);
				editButton_.setEnabled(false);
				onlineButton_.setSelected(false);
				onlineAction_.actionPerformed(null);
				onlineButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(true);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// This mode disables prefs and settings too, but it does not touch the connect button,
			// which keeps its earlier enabled state.
			case 14:
				goHomeButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(false);
				settingsButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Every value without its own case, such as 1, 8 or 12, lands here; prefs and settings
			// are not touched and keep their earlier state.
			default:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				runButton_.setEnabled(false);
				printButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
		}

		// This runs after the switch, so it overrides the mode rules in every mode, including the
		// all-disabled ones: save is always turned off and print is recomputed, which can turn
		// print on again.
		if (visionProgram != null) {
			if (visionProgram.isPasswordProtected()) {
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				boolean printingAuthorized = false;
				// The && short-circuits, so addSettingsPrintOptions runs only at level 2 or more;
				// in mode 2 at that level it can run twice in one call, once at the earlier print
				// check and once here.
				if (lastAccessLevel_ >= 2 && addSettingsPrintOptions()) {
					printingAuthorized = true;
				} else if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0 && lastAccessLevel_ > 2) {
					printingAuthorized = true;
				}
				printButton_.setEnabled(printingAuthorized);
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(printingAuthorized);
				}
			}
		}
		// This runs last so that the summary view's own menu configuration overrides the menu
		// states set above.
		if (ConsoleUtils.getInstance().isFaceLiftOn() && VpmFrame.getVpmFrame().isSummaryTabOnTop()) {
			VpmFrame.getVpmFrame().configureMenuItemsForSummaryView();
		}
	}
}
