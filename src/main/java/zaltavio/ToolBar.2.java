/*
 * A Swing panel holding the program, edit and connection buttons, which keyboard commands, popup
 * menu items and outside callers reach mostly by clicking those buttons programmatically, so each
 * path runs the same button action. It listens to Notifier events, keyboard focus changes and the
 * UseSmallIcons setting. From these it keeps button enablement, the save button's color, the
 * selected element, the mode and the reconnect state up to date. Focus flags set in propertyChange
 * gate cut, copy, paste and delete: the perform methods click only when focus is in the task tree,
 * the tool tree for copy, or the file manager. destruct reverses every listener registration and
 * clears references, and a notification can trigger it.
 */
package zaltavio;
import common.ConsoleUtils;
import common.EditEnable;
import common.NoBorderButtonUI;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.impactfinder.DeviceDescription;
import console.FMFileSelect;

import framework.Element;
import framework.ElementReference;
import java.awt.Color;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import vdi.BranchTool1;
import vdi.CaseNode;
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
import vdi.ToolType;
import vdi.ToolsStringBuffer;
import vdi.VisionProgram1;
import vdi.swing.DebugLogComponent;

/**
 * Upper horizontal toolbar for the VPM window.
 * <p>Event handling for the toolbar buttons and for cut, copy, paste and
 * delete happens here.
 */
public class ToolBar extends JPanel implements NotificationListener,
	ClipboardOwner, PropertyChangeListener
{
	/**
	 * Owning VPM instance.
	 */
	protected VPM vpm_;

	// members for ToolBar Connect, Edit, and Online
	protected JToggleButton connectButton_;
	/**
	 * performConnect delegates to this action, and destructButtons releases it through this field
	 * rather than through the button.
	 */
	protected ConnectAction_ connectAction_;
	protected JToggleButton editButton_;
	protected EditAction_ editAction_;
	/**
	 * The same action instance is held by onlineButton_, which asks it to swap icons whenever the
	 * selection changes.
	 */
	protected OnlineAction_ onlineAction_;
	protected OnlineButton_ onlineButton_;

	// program related buttons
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
	protected JButton helpButton_;
	protected JButton infoButton_;

	protected DebugLogComponent debugLogComponent_;
	protected DeviceDescription currentDeviceDescription_;
	protected PartsListComboBox partsListComboBox_;
	protected JPanel taskToolBar_;
	/**
	 * Set true on the first pass through notification case 3; a later case 3 while it is still
	 * true only abandons the connection and does not schedule another reconnect.
	 */
	protected boolean reconnectMode_;
	/**
	 * Copied from currentDeviceDescription_ before abandonConnection clears that field, so the
	 * device to reconnect to is not lost.
	 */
	protected DeviceDescription abandonedDeviceDescription_;
	/**
	 * Taken from notification data in case 316 and read when the popup menu decides whether its
	 * paste item is enabled.
	 */
	protected Element selectedElement_;
	protected int mode_;
	/**
	 * The save button is painted with pushThisButtonColor_ while the selected program has unsaved
	 * changes, and with this color otherwise.
	 */
	protected Color normalButtonColor_;
	protected Color pushThisButtonColor_;

	/**
	 * reference needed for cut/copy/paste/delete logic
	 */
	protected JTree taskTree_;

	/**
	 * reference needed for copy logic associated with the tool box
	 */
	protected JTree toolTree_;

	/**
	 * flag indicating that focus is in taskTree_
	 */
	protected boolean focusInTaskTree_;

	/**
	 * flag indicating that focus is in toolTree_
	 */
	protected boolean focusInToolTree_;

	/**
	 * for copy/cut/paste logic
	 */
	protected ToolType selectedToolBoxType_;

	/**
	 * An empty string means no failure is recorded; notification cases 1 and 3 store the event
	 * data here and cases 2 and 5 reset it to empty.
	 */
	protected String failedVdmAddress_ = "";

	/**
	 * Kept as a field so destruct can remove the exact instance that was registered with Settings.
	 */
	protected ShowDebugLogChangeListener_ debugLogChangeListener =
		new ShowDebugLogChangeListener_();

	/**
	 * This toolbar listens here for focusOwner changes; destruct removes it again.
	 */
	protected KeyboardFocusManager keyBdFocusMgr_;

	/**
	 * May be null; destruct detaches the parts list and the task toolbar only when it is set.
	 */
	protected JPanel programPanel_;

	SelectProgramAction_ selectProgramAction_;

	/**
	 * Set true by the help key command just before the help button is clicked, so it is already
	 * true while the help action runs.
	 */
	private boolean f1ButtonClicked_;

	private HelpLookup helpLookup_;

	/**
	 * A toggle button whose icon follows its selection: setSelected first updates the selection,
	 * then asks the shared action for the selected or the normal icon.
	 */
	protected class OnlineButton_ extends JToggleButton
	{
		OnlineAction_ onlineAction_;

		public OnlineButton_(OnlineAction_ onlineAction)
		{
			super(onlineAction);
			onlineAction_ = onlineAction;
		}

		@Override
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			if (selected)
			{
				onlineAction_.setSelectedIcon();
			}
			else
			{
				onlineAction_.setIcon();
			}
		}
	}

	/**
	 * Removes the Notifier listener first so no further notifications reach a toolbar that is
	 * being torn down; the fields are nulled only at the end because the earlier steps still use
	 * the buttons, partsListComboBox_ and taskToolBar_.
	 */
	void destruct()
	{
		Notifier.get().removeListener(this);

		Settings.getSettings().removePropertyChangeListener(
			"ShowDebugLog",
			debugLogChangeListener);

		destructButtons();

		keyBdFocusMgr_.removePropertyChangeListener(this);

		removeAll();

		Settings.getSettings().removePropertyChangeListener("UseSmallIcons", this);

		if (programPanel_ != null)
		{
			programPanel_.remove(partsListComboBox_);
			remove(programPanel_);
			remove(taskToolBar_);
		}

		taskTree_ = null;
		toolTree_ = null;
		vpm_ = null;
		partsListComboBox_ = null;
		taskToolBar_ = null;
		helpLookup_ = null;
	}

	/**
	 * Each listed button's action is cast to BaseAction, so every one must have been built with a
	 * BaseAction or a ClassCastException follows; connect, edit and online are released through
	 * their action fields.
	 */
	private void destructButtons()
	{
		connectAction_.destruct();
		editAction_.destruct();
		onlineAction_.destruct();
		((BaseAction) goHomeButton_.getAction()).destruct();
		((BaseAction) newProgramButton_.getAction()).destruct();
		((BaseAction) loadProgramButton_.getAction()).destruct();
		((BaseAction) closeProgramButton_.getAction()).destruct();
		((BaseAction) selectProgramButton_.getAction()).destruct();
		((BaseAction) saveProgramButton_.getAction()).destruct();
		((BaseAction) saveProgramAsButton_.getAction()).destruct();
		((BaseAction) loadTemplateButton_.getAction()).destruct();
		((BaseAction) saveTemplateButton_.getAction()).destruct();
		((BaseAction) cutButton_.getAction()).destruct();
		((BaseAction) copyButton_.getAction()).destruct();
		((BaseAction) pasteButton_.getAction()).destruct();
		((BaseAction) deleteButton_.getAction()).destruct();
		((BaseAction) printButton_.getAction()).destruct();
		((BaseAction) vpmPrefsButton_.getAction()).destruct();
		((BaseAction) settingsButton_.getAction()).destruct();
		((BaseAction) helpButton_.getAction()).destruct();
		((BaseAction) infoButton_.getAction()).destruct();
	}

	public void clickedSelectProgram(JMenu menu)
	{
		selectProgramAction_.populatePopupMenu(menu);
	}

	/**
	 * These clicked methods call doClick, so the button's own action runs exactly as for a mouse
	 * click, and a disabled button does not fire it.
	 */
	public void clickedNewButton()
	{
		newProgramButton_.doClick();
	}

	public void clickedLoadProgramButton()
	{
		loadProgramButton_.doClick();
	}

	public void clickedCloseProgramButton()
	{
		closeProgramButton_.doClick();
	}

	public void clickedSaveProgramButton()
	{
		saveProgramButton_.doClick();
	}

	public void clickedSaveAsProgramButton()
	{
		saveProgramAsButton_.doClick();
	}

	public void clickedLoadTemplateButton()
	{
		loadTemplateButton_.doClick();
	}

	public void clickedSaveTemplateButton()
	{
		saveTemplateButton_.doClick();
	}

	public void clickedCutButton()
	{
		cutButton_.doClick();
	}

	public void clickedCopyButton()
	{
		copyButton_.doClick();
	}

	public void clickedPasteButton()
	{
		pasteButton_.doClick();
	}

	public void clickedDeleteButton()
	{
		deleteButton_.doClick();
	}

	public void clickedVPMPrefsButton()
	{
		vpmPrefsButton_.doClick();
	}

	public void clickedCameraPrefsButton()
	{
		settingsButton_.doClick();
	}

	public void clickedHelpButton()
	{
		helpButton_.doClick();
	}

	public void clickedInfoButton()
	{
		infoButton_.doClick();
	}

	public OnlineButton_ getOnlineButton()
	{
		return onlineButton_;
	}

	/**
	 * Maps key binding commands to operations; a null or unknown command does nothing. Cut, copy,
	 * paste and delete go through the perform methods and their focus checks, while the file
	 * commands click buttons directly.
	 */
	class KeyAction extends AbstractAction
	{

		@Override
		public void actionPerformed(ActionEvent event)
		{
			String command = event.getActionCommand();

			if (command == null)
			{
				return;
			}

			if (command.equals("cut"))
			{
				performCut();
			}
			else if (command.equals("copy"))
			{
				performCopy();
			}
			else if (command.equals("paste"))
			{
				performPaste();
			}
			else if (command.equals("delete"))
			{
				performDelete();
			}
			else if (command.equals("newfile"))
			{
				newProgramButton_.doClick();
			}
			else if (command.equals("openfile"))
			{
				loadProgramButton_.doClick();
			}
			else if (command.equals("savefile"))
			{
				saveProgramButton_.doClick();
			}
			else if (command.equals("help"))
			{
				// Set before the click because doClick runs the help action synchronously.
				f1ButtonClicked_ = true;
				helpButton_.doClick();
			}
		}
	}

	/**
	 * Sets the selection first, which also swaps the icon, then runs the action with a null
	 * command so it acts on the new state.
	 */
	void performOnline(boolean online)
	{
		onlineButton_.setSelected(online);
		onlineAction_.actionPerformed(new ActionEvent(this, 0, null));
	}

	boolean canCut()
	{
		return cutButton_.isEnabled();
	}

	/**
	 * Clicks only when focus is in the task tree or the file manager is selected; otherwise the
	 * request is silently dropped.
	 */
	void performCut()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			cutButton_.doClick();
		}
	}

	boolean canCopy()
	{
		return copyButton_.isEnabled();
	}

	/**
	 * Copy is also allowed from the tool tree, since tool box entries can be copied but not cut,
	 * pasted into or deleted.
	 */
	void performCopy()
	{
		if (focusInTaskTree_ || focusInToolTree_ || isFileManagerSelected())
		{
			copyButton_.doClick();
		}
	}

	boolean canPaste()
	{
		return pasteButton_.isEnabled();
	}

	void performPaste()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			pasteButton_.doClick();
		}
	}

	boolean canDelete()
	{
		return deleteButton_.isEnabled();
	}

	void performDelete()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			deleteButton_.doClick();
		}
	}

	public void performConnect(DeviceDescription deviceDescription)
	{
		connectAction_.performConnect(deviceDescription);
	}

	/**
	 * Builds a new popup each call. Cut, copy and delete mirror the current button enablement,
	 * while paste is decided from the clipboard contents and the selected element; every item
	 * routes through the perform methods, so the focus checks still apply when it is chosen.
	 */
	JPopupMenu createCutCopyPasteDeleteMenu()
	{
		JMenuItem menuItem;
		JPopupMenu menu = new JPopupMenu();
		Icon icon;

		icon = cutButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Cut"), icon);
		menuItem.setEnabled(canCut());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performCut();
			}
		});

		icon = copyButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Copy"), icon);
		menuItem.setEnabled(canCopy());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performCopy();
			}
		});

		// Reset to null as a marker: it becomes non-null only if the clipboard holds a recognized
		// flavor.
		menuItem = null;

		// peek at clipboard - if our data flavor is there, then build an
		// enabled paste item
		StringBuffer sb = new StringBuffer(Localizer.getString("Paste"));
		// The space separates the label from the appended content name, giving the localized
		// Paste, a space, then the localized Tool(s) text or the tool's name.
		sb.append(" ");
		icon = pasteButton_.getIcon();

		try
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
			Transferable transferable = clipboard.getContents(null);

			if (transferable != null)
			{

				DataFlavor toolboxFlavor =
					ToolTreeTransferHandler.getInstance().getDataFlavor();
				DataFlavor bufferFlavor = ToolsStringBuffer.getDataFlavor();
				// The tools buffer flavor is tested first, so it wins when both flavors are
				// present.
				if (transferable.isDataFlavorSupported(bufferFlavor))
				{
					sb.append(Localizer.getString("Tool(s)"));
					menuItem = new JMenuItem(sb.toString(), icon);
				}
				else if (transferable.isDataFlavorSupported(toolboxFlavor))
				{
					ToolType toolType = null;

					// If the data cannot be read, toolType stays null and no paste item is made
					// here, leading to the disabled fallback below.
					try
					{
						toolType = (ToolType) transferable
							.getTransferData(toolboxFlavor);
					}
					catch (Exception e)
					{
						// eat it
					}

					if (toolType != null)
					{
						ImageIcon imageicon = toolType.getIcon();
						boolean useSmallIcons =
							Settings.getSettings().getUseSmallIcons();

						// With small icons on, the tool's icon is scaled to 16 by 16 pixels.
						if (useSmallIcons)
						{
							Image image = imageicon.getImage();
							ImageIcon sizedIcon = new ImageIcon(image
								.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
							icon = sizedIcon;
						}
						else
						{
							icon = imageicon;
						}

						sb.append(toolType.getLocalizedName());
						menuItem = new JMenuItem(sb.toString(), icon);
					}
				}
			}
		}
		catch (Exception e)
		{
			// eat it
		}

		// Fallback item: disabled, with the paste button's icon and a label ending in the trailing
		// space.
		if (menuItem == null)
		{
			menuItem = new JMenuItem(sb.toString(), icon);
			menuItem.setEnabled(false);
		}
		else
		{
			/*
			 * If a branch node has been selected, and the clipboard contains a
			 * tool or task, then enable paste.
			 */
			boolean isBranchNodeSelected = false;

			if (selectedElement_ instanceof Node1)
			{
				Node1 node1 = (Node1) selectedElement_;
				ElementReference parentReference = node1.getReference()
					.getParent();
				if (parentReference instanceof Runnable1.Reference)
				{
					Runnable1 runnableTool = ((Runnable1.Reference) parentReference)
						.getRunnable();

					if (runnableTool instanceof MultiBranchTool)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof PassFailTool)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof CountedLoopTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof BranchTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof ListLoopTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof SwitchTool)
					{
						isBranchNodeSelected = true;
					}
				}
			}
			else if (selectedElement_ instanceof GroupTool.Node)
			{
				isBranchNodeSelected = true;
			}
			else if (selectedElement_ instanceof CaseNode)
			{
				isBranchNodeSelected = true;
			}

			boolean isTaskSelected = selectedElement_ instanceof Task1;

			boolean isToolSelected = (selectedElement_ instanceof Tool1 ||
				selectedElement_ instanceof RawTool1);

			// Enabled for a selected task, tool, raw tool or branch node; with nothing selected
			// the item stays disabled even if the clipboard has content.
			menuItem.setEnabled(isTaskSelected || isToolSelected ||
				isBranchNodeSelected);
		}
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performPaste();
			}
		});

		icon = deleteButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Delete"), icon);
		menuItem.setEnabled(canDelete());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performDelete();
			}
		});

		return menu;
	}

	/**
	 * @see NotificationListener#notification(NotificationEvent)
	 */
	@Override
	public void notification(NotificationEvent event)
	{
		// Events that the VPM does not qualify are ignored entirely.
		if (!vpm_.qualifyNotification(event))
		{
			return;
		}
		final int id = event.getType();

		// Declared before the switch so several cases can share them.
		Communicator communicator = null;
		VisionProgram1 program = null;

		switch (id)
		{
		// Disables every button, connect included, and records the event data as the failed
		// address.
		case 1:
		{
			disableButtons(false);
			invalidate();
			repaint();
			failedVdmAddress_ = (String) event.getData();
		}
			break;
		// Cancels any pending reconnect, re-enables buttons per mode, turns connect back on and
		// clears the failed address.
		case 2:
		case 5:
			unscheduleReconnect(false);
			enablePerMode();
			connectButton_.setEnabled(true);
			failedVdmAddress_ = "";
			break;
		// The first occurrence enters reconnect mode, saves the device, abandons the connection,
		// fires notification 4 and calls scheduleReconnect with 10000; an occurrence while already
		// in reconnect mode only abandons and re-enables. Both paths enable connect and record the
		// failed address.
		case 3:
			if (reconnectMode_)
			{
				abandonConnection();
				enablePerMode();
			}
			else
			{
				reconnectMode_ = true;
				abandonedDeviceDescription_ = currentDeviceDescription_;
				abandonConnection();
				enablePerMode();
				Notifier.get().fireNotification(4, this);
				scheduleReconnect(10000);
			}
			connectButton_.setEnabled(true);
			failedVdmAddress_ = (String) event.getData();
			break;
		// Cut needs both copy and delete: copy on with delete off gives cut off, copy on and
		// delete off.
		case 6:
		{
			EditEnable edit = (EditEnable) event.getData();
			cutButton_.setEnabled(edit.isCopyEnabled() &&
				edit.isDeleteEnabled());
			copyButton_.setEnabled(edit.isCopyEnabled());
			deleteButton_.setEnabled(edit.isDeleteEnabled());

			// only do the onerous pasteButton_.setEnabled() when necessary
			if (edit.isPasteEnabled())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Clipboard clipboard = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
							Transferable clipboardContents =
								clipboard.getContents(this);
							boolean clipboardContainsFMFiles =
								clipboardContents
									.isDataFlavorSupported(FMFileSelect
										.getFlavor());
							pasteButton_.setEnabled(clipboardContainsFMFiles);
						}
						catch (IllegalStateException no_clipboard_access)
						{
							pasteButton_.setEnabled(false);
						}
					}
				});
			}
			else
			{
				pasteButton_.setEnabled(false);
			}
		}
			break;
		// After updating enablement, switches into edit mode if the Summary tab is not on top, the
		// first tab is, and edit is enabled but unselected.
		case 10:
			enablePerMode();
			// Switch into Edit Mode when the Summary tab is not on top, the
			// first tab is on top, and Edit is enabled but not yet selected.
			if (!vpm_.isSummaryTabOnTop() &&
				vpm_.whichTabOnTop() == 0 &&
				editButton_.isEnabled() && !editButton_.isSelected())
			{
				editButton_.setSelected(true);
				editAction_.actionPerformed(new ActionEvent(this, 0, null));
			}
			break;
		// Each of these marks the selected program as unsaved and colors the save button; nothing
		// happens if no program is selected.
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 129:
		case 130:
		case 141:
		case 305:
		case 307:
		case 309:
		case 311:
		case 313:
		case 315:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
		case 349:
		case 355:
		case 357:
			communicator = vpm_.getCommunicator();
			program = communicator.getSelectedVisionProgram();
			if (program != null)
			{
				program.setUnsavedChangesFlag();
				saveProgramButton_.setBackground(pushThisButtonColor_);
			}
			break;
		// Skipped when the source is a SystemObject; otherwise the data must be a Runnable1 whose
		// program gets marked unsaved.
		case 120:
		case 338:
			if (!(event.getSource() instanceof SystemObject))
			{
				Runnable1 runnable = (Runnable1) event.getData();
				program = runnable.getVisionProgram();
				program.setUnsavedChangesFlag();
				saveProgramButton_.setBackground(pushThisButtonColor_);
			}
			break;
		// Here the Runnable1 is the event source, not its data.
		case 121:
		{
			Runnable1 runnable = (Runnable1) event.getSource();
			program = runnable.getVisionProgram();
			program.setUnsavedChangesFlag();
			saveProgramButton_.setBackground(pushThisButtonColor_);
		}
			break;
		case 115:
			vpm_.showWaitDisplay(false);
			break;
		case 116:
			vpm_.showWaitDisplay(false);
			break;
		case 117:
		case 118:
		case 119:
			enablePerMode();
			break;
		case 211:
			newProgramButton_.doClick();
			break;
		case 212:
			loadProgramButton_.doClick();
			break;
		// Resets both buttons to the normal color and, outside the 3D look and feel, gives them a
		// borderless UI.
		case 213:
			newProgramButton_.setBackground(normalButtonColor_);
			loadProgramButton_.setBackground(normalButtonColor_);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
			{
				newProgramButton_.setUI(new NoBorderButtonUI());
				loadProgramButton_.setUI(new NoBorderButtonUI());
			}
			break;
		// Recomputes enablement only while the first tasks tab is selected.
		case 216:
			if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0)
			{
				enablePerMode();
			}
			break;
		case 224:
			// Disconnects only when preparation succeeds.
			if (prepareForDisconnect())
			{
				performDisconnect(true);
			}
			break;
		case 303:
			// The event data must be an Integer; the new mode drives enablePerMode.
			mode_ = ((Integer) event.getData()).intValue();

			enablePerMode();
			break;
		case 316:
			selectedElement_ = (Element) event.getData();
			enablePerMode();

			break;
		// Null data or a program without unsaved changes gives the normal color.
		case 327:
		case 328:
			VisionProgram1 program_ = (VisionProgram1) event.getData();
			Color color = normalButtonColor_;
			if (program_ != null && program_.hasUnsavedChanges())
			{
				color = pushThisButtonColor_;
			}
			saveProgramButton_.setBackground(color);
			break;
		case 397:
			selectedToolBoxType_ = (ToolType) event.getData();
			// Copy is enabled exactly when a tool box type is selected.
			copyButton_.setEnabled(selectedToolBoxType_ != null);
			break;
		case 398:
			destruct();
			break;
		default:
			break;
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		// Disables paste first, then recomputes the button states through enablePerMode.
		pasteButton_.setEnabled(false);

		enablePerMode();
	}

	/**
	 * Handles focusOwner from the keyboard focus manager and UseSmallIcons from Settings; other
	 * properties are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		if (name.equals("focusOwner"))
		{
			try
			{
				// A focus owner that is not a JComponent throws here; the catch swallows it,
				// leaving both focus flags unchanged.
				JComponent owner = (JComponent) evt.getNewValue();

				if (null != owner)
				{
					boolean focusMovedToTaskTree = owner == taskTree_ ||
						taskTree_.isAncestorOf(owner);

					boolean focusMovedToToolTree = owner == toolTree_ ||
						toolTree_.isAncestorOf(owner);

					// Focus on this toolbar, one of its children or a root pane leaves the flags
					// as they were, so clicking a toolbar button keeps the tree context: moving
					// from the task tree to the cut button keeps focusInTaskTree_ true.
					boolean focushere = owner == this || isAncestorOf(owner) ||
						(owner instanceof JRootPane);

					if (focusMovedToTaskTree)
					{
						focusInTaskTree_ = true;
					}
					else if (!focushere)
					{
						focusInTaskTree_ = false;
					}

					if (focusMovedToToolTree)
					{
						focusInToolTree_ = true;
					}
					else if (!focushere)
					{
						focusInToolTree_ = false;
					}

					// If neither tree flag survives and focus is on the toolbar, the task tree is
					// assumed.
					if (!focusInTaskTree_ && !focusInToolTree_ && focushere)
					{
						// focus resides on the toolbar itself
						focusInTaskTree_ = true;
					}

					handleFocusGained();
				}
			}
			catch (Exception e)
			{
				// eat it
			}
		}
		else if (name.equals("UseSmallIcons"))
		{
			resizeButtons(((Boolean) evt.getNewValue()).booleanValue());
		}
	}

	private void handleFocusGained()
	{
		// With the tool tree focused, only copy can be on, and only when a tool box type is
		// selected; otherwise enablement follows the mode.
		if (focusInToolTree_)
		{
			// If a tool in the tool tree is selected, cut/paste/delete should
			// be off, copy on.
			cutButton_.setEnabled(false);
			pasteButton_.setEnabled(false);
			deleteButton_.setEnabled(false);
			copyButton_.setEnabled(selectedToolBoxType_ != null);
		}
		else
		{
			enablePerMode();
		}
	}

	/**
	 * Turns off every program and edit button, with connect set by the argument; home,
	 * preferences, settings, help and info are left as they are, and the parts list is touched
	 * only if it exists.
	 */
	private void disableButtons(boolean enableConnect)
	{
		connectButton_.setEnabled(enableConnect);
		onlineButton_.setEnabled(false);
		editButton_.setEnabled(false);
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
		if (partsListComboBox_ != null)
		{
			partsListComboBox_.setEnabled(false);
		}
	}

	/*
	 * Drops the current device connection state of the toolbar without
	 * disconnecting through the device.
	 */
	void abandonConnection()
	{
		// Detaches the debug log from the device before the device description is cleared.
		if (debugLogComponent_ != null)
		{
			debugLogComponent_.setVisionDevice(null);
		}
		currentDeviceDescription_ = null;

		// Deselects connect, leaves the connecting state and abandons the assistants in the
		// properties tabs.
		connectButton_.setSelected(false);
		setConnecting(false);
		vpm_.detailComponent_.bottomComponent_.getPropertiesTabbedPane().abandonAssistants();
	}
}
