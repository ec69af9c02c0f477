/*
 * Builds a Swing method toolbar for the VPM view. It turns the method list of the currently
 * displayed element into buttons and adds three extra controls: toggles for promoting an input or
 * output port of a task, and a button for unlocking a password-protected program. Global Notifier
 * events drive it. Task tree selection events recompute which extra buttons are visible, mode
 * changes recompute which buttons are enabled through updatePerMode, and port promotion and
 * password events are routed into the inner actions. The shared state is mode_ and the method list
 * model, whose reference decides the current element, and destruct undoes the constructor's
 * registrations when the VPM exits.
 */
package zaltavio;

import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;

import framework.Element;
import framework.ElementReference;
import framework.Method;
import framework.MethodReference;
import framework.NotEnabledException;
import framework.swing.MethodBar;
import framework.swing.MethodListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import vdi.CalibrationTool;
import vdi.CameraSystemObject;
import vdi.HogOcrTool;
import vdi.OPCDataAccessSystemObject;
import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.ResetableTrainableTool;
import vdi.Runnable1;
import vdi.ShapeFindTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.TrainableTool1;
import vdi.VDIAbstractMethod;
import vdi.VisionProgram1;
import zenriria.AssistantNotificationEvent;

/**
 * @see VPM
 */
class VPMMethodBar extends MethodBar implements NotificationListener
{
	/**
	 * Action behind the input promotion toggle; notification() also reaches its selectionListener_
	 * to end promotion mode when the end event arrives.
	 */
	private PromoteInputAction_ promoteInputAction_;
	private JToggleButton promoteInputButton_;
	private PromoteOutputAction_ promoteOutputAction_;
	private JToggleButton promoteOutputButton_;
	/**
	 * Listens to the method list model so that newly added update-and-run methods can trigger an
	 * automatic patch update.
	 */
	private UpdatePatchesListener updatePatchesListener_;
	private JButton enterPasswordButton_;
	private EnterPasswordAction_ enterPasswordAction_;
	private VPM vpm_;
	private MethodListModel methodListModel_;
	/**
	 * Last mode received through MODE_CHANGED. It is read by updatePerMode and
	 * Communicator.isEditingMode, and it is sent along in the PASSWORD_ENTERED event.
	 */
	private int mode_;
	
	/**
	 * Constructor
	 */
	VPMMethodBar(VPM vpm, MethodListModel methodListModel)
	{
		// MethodBar receives the model first, so the three extra buttons are added after whatever
		// it places on the bar.
		super(methodListModel);
		vpm_ = vpm;
		
		// create the buttons
		promoteInputAction_ = new PromoteInputAction_();
		promoteInputButton_ = new JToggleButton(promoteInputAction_);
		promoteOutputAction_ = new PromoteOutputAction_();
		promoteOutputButton_ = new JToggleButton(promoteOutputAction_);
		enterPasswordAction_ = new EnterPasswordAction_();
		enterPasswordButton_ = new JButton(enterPasswordAction_);
		add(promoteInputButton_);
		add(promoteOutputButton_);
		add(enterPasswordButton_);
		// The extras start hidden; updateMethods shows them once a task or a password-protected
		// program is selected.
		promoteInputButton_.setVisible(false);
		promoteOutputButton_.setVisible(false);
		enterPasswordButton_.setVisible(false);
		
		// add listeners
		updatePatchesListener_ = new UpdatePatchesListener();
		methodListModel_ = methodListModel;
		// The model is kept in a field so that destruct can remove this same listener later.
		methodListModel_.addListDataListener(updatePatchesListener_);
		// Initial mode 13 makes the first updatePerMode call behave like reenableButtons.
		mode_ = 13;
		// From here on notification() can run before any selection has been made; destruct removes
		// the registration again.
		Notifier.get().addListener(this);
	}
	
	/**
	 * Unregistering from the Notifier comes first, so no further notification reaches this bar
	 * once vpm_ is cleared.
	 */
	void destruct()
	{
		Notifier.get().removeListener(this);
		vpm_ = null;
		remove(promoteInputButton_);
		remove(promoteOutputButton_);
		remove(enterPasswordButton_);
		methodListModel_.removeListDataListener(updatePatchesListener_);
		methodListModel_ = null;
	}
	
	/**
	 * Resolves the element whose methods are shown through the reference held by the method list
	 * model. It returns null when the model has no reference, so every caller's instanceof check
	 * then fails.
	 */
	private Element getCurrentElement()
	{
		// get the current model that is displayed
		MethodListModel model = getMethodListModel();
		ElementReference modelReference = model.getReference();
		if (modelReference != null)
			return modelReference.getElement();
		return null;
	}
	
	public void notification(NotificationEvent event)
	{
		// check that this is the VPM vpm that generated the event
		if (!vpm_.qualifyNotification(event))
			return;
		switch (event.getType())
		{
			// Event type 1 disables every child component, and type 2 rebuilds button visibility
			// from the current element.
			case 1 :
				disableAllButtons();
				break;
				
			case 2 :
				reenableButtons();
				break;
				
			// A password prompt request runs the same action as the password button, using that
			// button as the event source even while it is hidden.
			case AssistantNotificationEvent.ENTER_PASSWORD // password prompt
					:
				enterPasswordAction_.actionPerformed(new ActionEvent(enterPasswordButton_, 0, null));
				break;
				
			case VPMNotificationEvent.MODE_CHANGED :
				// The event data must be an Integer.
				mode_ = ((Integer)event.getData()).intValue();
				updatePerMode();
				break;
				
			// Passing true keeps cleanup from firing END_PROMOTING_INPUT_MODE again, which would
			// lead straight back into this case.
			case VPMNotificationEvent.END_PROMOTING_INPUT_MODE : // we've selected or cancelled an input port
				promoteInputAction_.selectionListener_.cleanup(true);
				break;
				
			case VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE : // we've selected or cancelled an output port
				promoteOutputAction_.selectionListener_.cleanup(true);
				break;
				
			// updateMethods with all nulls hides the promote and password buttons. The mode is
			// then applied, using the event's object directly when it is a SystemObject.
			case VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED : {
				updateMethods(null, null, null);
				if (event.getData() instanceof SystemObject)
					updatePerMode((SystemObject)event.getData());
				else
					updatePerMode();
				break;
			}
				
			// Only a program selection can reveal the password button, and only a task selection
			// can reveal the promote toggles.
			case VPMNotificationEvent.TASK_TREE_PROGRAM_SELECTED : {
				VisionProgram1 program = (VisionProgram1)event.getData();
				updateMethods(program, null, null);
				updatePerMode();
				break;
			}
				
			case VPMNotificationEvent.TASK_TREE_TASK_SELECTED : {
				Task1 task = (Task1)event.getData();
				updateMethods(null, task, null);
				updatePerMode();
				break;
			}
				
			case VPMNotificationEvent.TASK_TREE_TOOL_SELECTED : {
				Tool1 tool = (Tool1)event.getData();
				updateMethods(null, null, tool);
				updatePerMode();
				break;
			}
				
			case VPMNotificationEvent.VPM_INSTANCE_EXITING :
				destruct();
				break;
		}
	}
	
	/**
	 * Maps mode_ onto the bar's enabled state and the two promote toggles. Example: with mode 8
	 * the bar is disabled, input promotion stays enabled and output promotion is disabled; mode 9
	 * is the mirror image. Modes not listed disable all three.
	 */
	private void updatePerMode()
	{
		switch (mode_)
		{
			// For modes 0 and 2, a SystemObject current element gets its own rules from
			// updatePerMode(SystemObject) instead of the plain setEnabled call.
			case 0 : {
				promoteInputButton_.setEnabled(true);
				promoteOutputButton_.setEnabled(true);
				Element element = getCurrentElement();
				if (element instanceof SystemObject)
					updatePerMode((SystemObject)element);
				else
					setEnabled(true);
				break;
			}
			case 2 : {
				Element element = getCurrentElement();
				if (element instanceof SystemObject)
					updatePerMode((SystemObject)element);
				else
					setEnabled(false);
				// In mode 2 the toggles are disabled after the element rules have run, so nothing
				// in that branch can leave them enabled.
				promoteInputButton_.setEnabled(false);
				promoteOutputButton_.setEnabled(false);
				break;
			}
			case 8 :
				setEnabled(false);
				promoteInputButton_.setEnabled(true);
				promoteOutputButton_.setEnabled(false);
				break;
			case 9 :
				setEnabled(false);
				promoteInputButton_.setEnabled(false);
				promoteOutputButton_.setEnabled(true);
				break;
			case 13 :
				reenableButtons();
				break;
			default :
				setEnabled(false);
				promoteInputButton_.setEnabled(false);
				promoteOutputButton_.setEnabled(false);
				break;
		}
	}
	/**
	 * Applies element-specific rules for system objects. The final setEnabled call, based on the
	 * device's locking privileges, runs for every system object and comes after the branches
	 * above.
	 */
	private void updatePerMode(SystemObject element)
	{
		if (element instanceof OPCDataAccessSystemObject)
		{
			((OPCDataAccessSystemObject)element).setAddPortMethodEnabled(Communicator.isEditingMode(mode_));
			getModelListener().refresh();
		}
		else if (element instanceof CameraSystemObject)
		{

			// For a camera whose device manager ConsoleUtils reports as virtual, the bar and every
			// child are disabled; any other camera goes through reenableButtons instead.
			boolean virtualEnabled = ConsoleUtils.getInstance().isVirtualCamera(((CameraSystemObject)element).getVisionDevice().getVisionDeviceManager());
			if (virtualEnabled)
			{
				setEnabled(false);
				disableAllButtons();
			}
			else
			{
				reenableButtons();
			}
			getModelListener().refresh();
		}
		setEnabled(element.getVisionDevice().hasLockingPrivileges());
	}
	/**
	 * Disables every child component, including the promote and password buttons, not only the
	 * method buttons.
	 */
	void disableAllButtons()
	{
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
			comps[i].setEnabled(false);
	}
	/**
	 * Classifies the current element as program, task or tool, with at most one of them non-null,
	 * and passes the result to updateMethods. A program is reached through a
	 * VisionProgramTreeElement, not through a VisionProgram1 element.
	 */
	void reenableButtons()
	{
		VisionProgram1 program = null;
		Task1 task = null;
		Tool1 tool = null;
		Element modelElement = getCurrentElement();
		if (modelElement != null)
		{
			if (modelElement instanceof TaskTreeModel.VisionProgramTreeElement)
				program = ((TaskTreeModel.VisionProgramTreeElement)modelElement).getVisionProgram();
			else if (modelElement instanceof Task1)
				task = (Task1)modelElement;
			else if (modelElement instanceof Tool1) tool = (Tool1)modelElement;
		}
		updateMethods(program, task, tool);
	}
	/**
	 * Factory override; returning null means no action is made for that method. The listed camera,
	 * pattern sorting, HOG OCR, calibration and shape-find methods are excluded only when the
	 * current element has the matching type. Every other method gets a VPMMethodAction holding the
	 * method as a VDIAbstractMethod, or null when it is not one.
	 */
	protected MethodAction createMethodAction(MethodListModel.MethodListModelObject methodListModelObject)
	{
		// special cases: no method action is created for these methods
		VDIAbstractMethod vdiMethod = null;
		Method method = methodListModelObject.getReference().getMethod();
		Element element = getCurrentElement();
		if (element instanceof CameraSystemObject)
		{
			if (method instanceof CameraSystemObject.StartAutoTriggerMethod || method instanceof CameraSystemObject.StopAutoTriggerMethod
					|| method instanceof CameraSystemObject.CalibrateMethod || method instanceof CameraSystemObject.GeneratePointsMethod
					|| method instanceof CameraSystemObject.SnapImageMethod)
				return null;
		}
		else if (element instanceof PatternSortingTool1)
		{
			if (method instanceof PatternSortingTool1.AddMethod || method instanceof PatternSortingTool1.CreateMethod
					|| method instanceof PatternSortingTool1.DeleteAllMethod || method instanceof PatternSortingTool1.DeleteMethod
					|| method instanceof PatternSortingTool1.GetImageToPortMethod || method instanceof PatternSortingTool1.LoadMethod
					|| method instanceof PatternSortingTool1.ReadMethod || method instanceof PatternSortingTool1.StopMethod
					|| method instanceof PatternSortingTool1.UpdateMethod || method instanceof PatternSortingTool1.LoadSynchMethod
					|| method instanceof PatternSortingTool1.RetrainSynchMethod)
				return null;
		}
		else if (element instanceof HogOcrTool)
		{
			if (method instanceof vdi.HogOcrTool.AutoSegmentMethod || method instanceof vdi.HogOcrTool.ReorderTrainCharBoxMethod)
				return null;
		}
		else if (element instanceof CalibrationTool)
		{
			if (method instanceof vdi.CalibrationTool.FindCalibrationPointsMethod || method instanceof vdi.CalibrationTool.SaveCalibrationMethod
					|| method instanceof vdi.CalibrationTool.LoadCalibrationMethod
					|| method instanceof vdi.CalibrationTool.ApplyCalibrationToCameraMethod)
				return null;
		}
		else if (element instanceof ShapeFindTool)
		{
			if (method instanceof vdi.ShapeFindTool.SaveReferenceImageMethod
					|| method instanceof vdi.ShapeFindTool.PushToTrainingImagePortMethod
					|| method instanceof vdi.ShapeFindTool.RetrainFromContoursMethod
					|| method instanceof vdi.ShapeFindTool.DeleteAllModelsMethod || method instanceof vdi.ShapeFindTool.DeleteSelectedModelsMethod)
				return null;
		}
		if (method instanceof VDIAbstractMethod)
			vdiMethod = (VDIAbstractMethod)method;
		return new VPMMethodAction(methodListModelObject, vdiMethod);
	}
	/**
	 * Sets the extra buttons' visibility. The promote toggles show only for a task, and never when
	 * the current element is a SystemObject. For a task, the button labelled with the localized
	 * Snap text is shown only if the model's Snap entry is enabled; without such an entry it is
	 * hidden. The password button shows only for a password-protected program.
	 */
	private void updateMethods(VisionProgram1 program, Task1 task, Tool1 tool)
	{
		boolean promoteVisible = task != null;
		if (getCurrentElement() instanceof SystemObject)
			promoteVisible = false;
		promoteInputButton_.setVisible(promoteVisible);
		promoteOutputButton_.setVisible(promoteVisible);
		if (task != null)
		{
			MethodListModel model = getMethodListModel();
			MethodListModel.MethodListModelObject[] list = model.getMethods();
			boolean snapEnabled = false;
			// The model entry and the button text are both compared against the same localized
			// string.
			String snap = Localizer.getString("Snap");
			for (int i = 0; i < list.length; i++)
			{
				if (snap.equals(list[i].getName()))
				{
					snapEnabled = list[i].isEnabled();
					break;
				}
			}
			Component[] comps = getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				if (comps[i] instanceof JButton)
				{
					// Only the first JButton with that text is changed, because the loop stops
					// there.
					if (snap.equals(((JButton)comps[i]).getText()))
					{
						comps[i].setVisible(snapEnabled);
						break;
					}
				}
			}
		}
		if (program != null)
			enterPasswordButton_.setVisible(program.isPasswordProtected());
		else
			enterPasswordButton_.setVisible(false);
	}
	/**
	 * Button action that executes one VDI method and reports its outcome through the Notifier.
	 */
	protected class VPMMethodAction extends MethodAction
	{
		protected VDIAbstractMethod vdiMethod_;
		protected VPMMethodAction(MethodListModel.MethodListModelObject methodListModelObject, VDIAbstractMethod vdiMethod)
		{
			super(methodListModelObject);
			vdiMethod_ = vdiMethod;
		}
		/**
		 * Update-and-run and update-and-train methods first fire CLEAR_WATERMARK. An exception
		 * whose message starts with "Roi Off Image" becomes a ROI_OFF_IMAGE_ERROR notification
		 * instead of an error dialog.
		 */
		public void actionPerformed(ActionEvent event)
		{
			try
			{
				if (vdiMethod_ instanceof Tool1.UpdateAndRunMethod || vdiMethod_ instanceof TrainableTool1.UpdateAndTrainMethod
						|| vdiMethod_ instanceof ResetableTrainableTool.UpdateAndTrainMethod)
				{
					Notifier.get().fireNotification(VPMNotificationEvent.CLEAR_WATERMARK, this);
				}
				vdiMethod_.execute();
			}
			catch (Exception ex)
			{
				String msg = ex.getMessage();
				if ((null != msg) && msg.startsWith("Roi Off Image"))
				{
					Notifier.get().fireNotification(VPMNotificationEvent.ROI_OFF_IMAGE_ERROR, this);
				}
				else
					ConsoleUtils.viewError(ex, Localizer.getString("Error_Message_Title"));
			}
			finally
			{
				// make sure that the method's notification event is sent
				NotificationEvent notification = vdiMethod_.getNotificationEvent();
				// The method's own event is fired whether execute succeeded or failed, as long as
				// the method supplies one.
				if (notification != null)
					Notifier.get().fireNotification(notification);
			}
		}
	}
	/**
	 * Reacts only to added intervals; content changes and removals are ignored.
	 */
	private class UpdatePatchesListener implements ListDataListener
	{
		public void contentsChanged(ListDataEvent event)
		{}
		/**
		 * When auto update of patches is on in Settings, each added update-and-run method makes
		 * the bar look up "Update Patches" on the same owner and run it immediately. Example: an
		 * event for rows 3 to 5 checks indices 3, 4 and 5, since both bounds are inclusive.
		 */
		public void intervalAdded(ListDataEvent event)
		{
			// if auto update of patches is on, invoke "Update Patches" on added tools
			Settings settings = Settings.getSettings();
			if (settings.getAutoUpdatePatches())
			{
				// look for an "update and run" method among the added methods
				int startIndex = event.getIndex0();
				int endIndex = event.getIndex1();
				MethodListModel model = getMethodListModel();
				for (int i = startIndex; i <= endIndex; ++i)
				{
					MethodListModel.MethodListModelObject object = model.getElementAt(i);
					MethodReference methodReference = object.getReference();
					Method method = methodReference.getMethod();
					if (method instanceof Tool1.UpdateAndRunMethod)
					{
						// update the patches
						ElementReference ownerReference = methodReference.getOwner();
						Element owner = ownerReference.getElement();
						// The lookup uses the literal method name, not a localized one; -1 means
						// the owner has no such method, and that row is skipped.
						int index = owner.indexOfMethod("Update Patches");
						if (index != -1)
						{
							methodReference = owner.getMethod(index);
							object = new MethodListModel.MethodListModelObject(methodReference);
							MethodAction action = createMethodAction(object);
							action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
						}
					}
				}
			}
		}
		public void intervalRemoved(ListDataEvent event)
		{}
	}
	/**
	 * Toggle action that starts a selection mode in which a port chosen in the task tree is
	 * promoted as an input.
	 */
	private class PromoteInputAction_ extends AbstractAction
	{
		SelectionListener_ selectionListener_;
		public PromoteInputAction_()
		{
			super(Localizer.getString("Add_Input_Button_Label"));
			selectionListener_ = new SelectionListener_();
		}
		public void actionPerformed(ActionEvent event)
		{
			// if the button is pressed, then we need to enter input port selection mode
			// as well as in the model
			Communicator communicator = vpm_.getCommunicator();
			// Swing updates the toggle's selected state before the action runs, so selected means
			// entering the mode and unselected means leaving it.
			if (promoteInputButton_.isSelected())
			{
				Communicator.PromotingInputTaskTreeSelectionModel selectionModel = communicator.getPromotingInputTaskTreeSelectionModel();
				// Clearing first means an earlier selection does not count; the listener reacts
				// only to new selections.
				selectionModel.clearSelection();
				selectionModel.addTreeSelectionListener(selectionListener_);
				Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PROMOTING_INPUT_MODE, this);
			}
			else
			{
				Communicator.PromotingInputTaskTreeSelectionModel selectionModel = communicator.getPromotingInputTaskTreeSelectionModel();
				selectionModel.removeTreeSelectionListener(selectionListener_);
				Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_INPUT_MODE, this);
				// Focus is requested later on the event thread, after the notification handlers
				// have finished.
				SwingUtilities.invokeLater(new Runnable() { public void run()
				{
					promoteInputButton_.grabFocus();
				} });
			}
		}
		private class SelectionListener_ implements TreeSelectionListener
		{
			/**
			 * With cancelled true the end notification has already been sent, so it is not fired
			 * again. In every case the listener is removed and the toggle is released.
			 */
			private void cleanup(boolean cancelled)
			{
				Communicator communicator = vpm_.getCommunicator();
				Communicator.PromotingInputTaskTreeSelectionModel selectionModel = communicator.getPromotingInputTaskTreeSelectionModel();
				selectionModel.removeTreeSelectionListener(selectionListener_);
				if (!cancelled)
					Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_INPUT_MODE, this);
				promoteInputButton_.setSelected(false);
				SwingUtilities.invokeLater(new Runnable() { public void run()
				{
					promoteInputButton_.grabFocus();
				} });
			}
			public void valueChanged(TreeSelectionEvent event)
			{
				try
				{
					// Only a lead path ending in a node whose reference is a Port1.Reference
					// triggers promotion; any other selection is ignored and the mode stays
					// active.
					TreePath path = event.getNewLeadSelectionPath();
					if (path != null)
					{
						TaskTreeModel.Node node = (TaskTreeModel.Node)path.getLastPathComponent();
						if (node.getReference() instanceof Port1.Reference)
						{
							// get selected object and promote it
							Port1.Reference portReference = (Port1.Reference)node.getReference();
							// The port's owner reference must be a Runnable1.Reference; its task
							// performs the promotion, with true marking the port as an input.
							Task1 task = ((Runnable1.Reference)portReference.getOwner()).getTask();
							Port1 port = portReference.getPort();
							task.promotePort(port, true);
							// The selection, not the toggle, ended the mode here, so
							// cleanup(false) announces the end itself.
							cleanup(false);
						}
					}
				}
				catch (NotEnabledException e)
				{
					// When promotion is refused, the error is shown and cleanup is skipped, so the
					// mode stays active for another choice.
					ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title")); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Mirror of the input promotion action for output ports, using its own selection model and
	 * begin and end events.
	 */
	private class PromoteOutputAction_ extends AbstractAction
	{
		SelectionListener_ selectionListener_;
		public PromoteOutputAction_()
		{
			super(Localizer.getString("Add_Output_Button_Label"));
			selectionListener_ = new SelectionListener_();
		}
		public void actionPerformed(ActionEvent event)
		{
			// if the button is pressed, then we need to enter output port selection mode
			// as well as in the model
			Communicator communicator = vpm_.getCommunicator();
			if (promoteOutputButton_.isSelected())
			{
				Communicator.PromotingOutputTaskTreeSelectionModel selectionModel = communicator.getPromotingOutputTaskTreeSelectionModel();
				selectionModel.clearSelection();
				selectionModel.addTreeSelectionListener(selectionListener_);
				Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PROMOTING_OUTPUT_MODE, this);
			}
			else
			{
				Communicator.PromotingOutputTaskTreeSelectionModel selectionModel = communicator.getPromotingOutputTaskTreeSelectionModel();
				selectionModel.removeTreeSelectionListener(selectionListener_);
				Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE, this);
				SwingUtilities.invokeLater(new Runnable() { public void run()
				{
					promoteOutputButton_.grabFocus();
				} });
			}
		}
		private class SelectionListener_ implements TreeSelectionListener
		{
			private void cleanup(boolean cancelled)
			{
				Communicator communicator = vpm_.getCommunicator();
				Communicator.PromotingOutputTaskTreeSelectionModel selectionModel = communicator.getPromotingOutputTaskTreeSelectionModel();
				selectionModel.removeTreeSelectionListener(selectionListener_);
				if (!cancelled)
					Notifier.get().fireNotification(VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE, this);
				promoteOutputButton_.setSelected(false);
				SwingUtilities.invokeLater(new Runnable() { public void run()
				{
					promoteOutputButton_.grabFocus();
				} });
			}
			public void valueChanged(TreeSelectionEvent event)
			{
				try
				{
					TreePath path = event.getNewLeadSelectionPath();
					if (path != null)
					{
						TaskTreeModel.Node node = (TaskTreeModel.Node)path.getLastPathComponent();
						if (node.getReference() instanceof Port1.Reference)
						{
							// get selected object and promote it
							Port1.Reference portReference = (Port1.Reference)node.getReference();
							Task1 task = ((Runnable1.Reference)portReference.getOwner()).getTask();
							Port1 port = portReference.getPort();
							// false promotes the port as an output.
							task.promotePort(port, false);
							cleanup(false);
						}
					}
				}
				catch (NotEnabledException e)
				{
					ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title")); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Prompts for the current program's password until it matches, the user cancels, or the user
	 * declines to try again.
	 */
	private class EnterPasswordAction_ extends AbstractAction
	{
		public EnterPasswordAction_()
		{
			super(Localizer.getString("Enter_Password_Prompt"));
		}
		public void actionPerformed(ActionEvent event)
		{
			// create and display an enter password dialog
			boolean done = false;
			// Each pass opens a fresh modal dialog, and setVisible blocks until it is disposed. A
			// null result (cancel, window close or an empty field) ends the loop. Example: a wrong
			// password followed by "Yes" loops again, while "No" stops.
			while (!done)
			{
				EnterPasswordDialog_ dialog = new EnterPasswordDialog_((JFrame)SwingUtilities.getRoot(VPMMethodBar.this));
				dialog.setVisible(true);
				String enteredPassword = dialog.getPassword();
				if (enteredPassword != null)
				{
					// check it, and if right, clear password for the VPM
					Element currentElement = getCurrentElement();
					if (currentElement instanceof TaskTreeModel.VisionProgramTreeElement)
					{
						TaskTreeModel.VisionProgramTreeElement element = (TaskTreeModel.VisionProgramTreeElement)currentElement;
						if (element.isPasswordProtected())
						{
							if (element.getPassword().equals(enteredPassword))
							{
								done = true;
								// On a match, protection is cleared and PASSWORD_ENTERED carries
								// the element and the current mode_.
								element.clearPasswordProtection();
								// send a notification that the password protection has changed
								Notifier.get().fireNotification(
										new VPMNotificationEvent(VPMNotificationEvent.PASSWORD_ENTERED, this, element, new Integer(mode_)));
							}
							else
							{
								// else prompt for user wants to try again or quit
								Object[] options = {Localizer.getString("Yes"), Localizer.getString("No")};
								JOptionPane pane = new JOptionPane(Localizer.getString("Password_Try_Again_Message"), JOptionPane.ERROR_MESSAGE,
										JOptionPane.DEFAULT_OPTION, null, options, options[0]);
								JDialog prompt = pane.createDialog((JFrame)SwingUtilities.getRoot(VPMMethodBar.this),
										Localizer.getString("Incorrect_Password_Message"));
								prompt.setVisible(true);
								Object selectedValue = pane.getValue();
								// Only an explicit "No" ends the loop; closing the prompt leaves
								// another value, so the password dialog opens again.
								if (options[1].equals(selectedValue))
								{
									done = true;
								}
							}
						}
					}
				}
				else
					done = true;
			}
		}
		
		/**
		 * Modal password entry dialog. After dispose, password_ holds the typed text, or null when
		 * the user cancelled, closed the window or left the field empty.
		 */
		private class EnterPasswordDialog_ extends JDialog
		{
			private int dialogWidth_ = 300;
			private int dialogHeight_ = 200;
			private String password_;
			private JPanel mainPanel_ = new JPanel();
			private JLabel enterPasswordLabel_;
			private JPasswordField enterPasswordText_ = new JPasswordField();
			private JPanel buttonPanel_ = new JPanel();
			private JButton okButton_ = new JButton(Localizer.getString("OK"));
			private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
			EnterPasswordDialog_(JFrame frame)
			{
				// The true flag makes the dialog modal, which is what lets the enter password
				// action block on setVisible.
				super(frame, OEMResources.getString("VPMAppTitle"), true);
				setResizable(false);
				getContentPane().add(mainPanel_, null);
				buttonPanel_.add(okButton_, null);
				buttonPanel_.add(cancelButton_, null);
				buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));
				okButton_.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event)
				{
					exit();
				} });
				cancelButton_.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event)
				{
					cancel();
				} });
				mainPanel_.setLayout(new BorderLayout());
				mainPanel_.setBorder(new EmptyBorder(20, 10, 0, 10));
				JPanel passwordPanel = new JPanel();
				mainPanel_.add(passwordPanel, BorderLayout.CENTER);
				mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
				
				enterPasswordLabel_ = new JLabel(Localizer.getString("Enter_Password_Prompt") + ":");
				passwordPanel.add(enterPasswordLabel_);
				passwordPanel.add(enterPasswordText_);
				// Pressing Enter in the password field submits the same way as OK.
				enterPasswordText_.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event)
				{
					exit();
				} });
				passwordPanel.setPreferredSize(new Dimension(300, 50));
				enterPasswordText_.setPreferredSize(new Dimension(180, 20));
				// Centring is computed from the fixed 300 by 200 size before pack resizes the
				// dialog to its preferred size. Example: on a 1920 by 1080 screen the location is
				// (810, 440).
				setSize(dialogWidth_, dialogHeight_);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				setLocation((screenSize.width - dialogWidth_) / 2, (screenSize.height - dialogHeight_) / 2);
				pack();
			}
			String getPassword()
			{
				return password_;
			}
			/**
			 * An empty field yields null, the same result as cancelling.
			 */
			private void exit()
			{
				char[] chars = enterPasswordText_.getPassword();
				if (chars.length > 0)
					password_ = new String(chars);
				else
					password_ = null;
				dispose();
			}
			private void cancel()
			{
				password_ = null;
				dispose();
			}
			/**
			 * Closing the window is handled as a cancel; the superclass handler is not called, so
			 * the window goes away only through cancel's dispose.
			 */
			protected void processWindowEvent(WindowEvent event)
			{
				if (event.getID() == WindowEvent.WINDOW_CLOSING)
					cancel();
			}
		}
	}
}
