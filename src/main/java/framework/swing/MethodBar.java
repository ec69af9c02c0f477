package framework.swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Tool bar with one button per method of a MethodListModel, ahead of any other components added
 * to it. The buttons are made again whenever the model changes. A method's button is enabled while
 * both the bar and the method are.
 */
public class MethodBar extends JToolBar
{
	private MethodListModel methodListModel_;
	private ModelListener modelListener_;
	private ArrayList<JButton> methodButtons_ = new ArrayList<JButton>();

	public MethodBar(MethodListModel methodListModel)
	{
		setFloatable(false);
		methodListModel_ = methodListModel;
		modelListener_ = new ModelListener();
		methodListModel_.addListDataListener(modelListener_);
		// The first buttons are made here. Later ones are made on each model event.
		modelListener_.refresh();
	}

	public MethodListModel getMethodListModel()
	{
		return methodListModel_;
	}

	protected ModelListener getModelListener()
	{
		return modelListener_;
	}

	/**
	 * The action of a method's button; derived bars return null for a method that gets no button.
	 */
	protected MethodAction createMethodAction(MethodListModel.MethodListModelObject methodListModelObject)
	{
		return new MethodAction(methodListModelObject);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < methodButtons_.size(); i++)
		{
			JButton button = methodButtons_.get(i);
			// Every method button holds a MethodAction, set in refresh().
			MethodAction action = (MethodAction)button.getAction();
			// A disabled bar keeps every method button disabled, whatever its method says.
			button.setEnabled(enabled && action.getMethodListModelObject().isEnabled());
		}
	}

	/**
	 * Remakes the method buttons when the model changes.
	 */
	protected class ModelListener implements ListDataListener
	{
		public void intervalAdded(ListDataEvent event)
		{
			refresh();
		}

		public void intervalRemoved(ListDataEvent event)
		{
			refresh();
		}

		public void contentsChanged(ListDataEvent event)
		{
			refresh();
		}

		/**
		 * Remakes the method buttons from the model's present methods and enabled states.
		 */
		public void refresh()
		{
			// Only the method buttons are removed; other components added to the bar stay.
			for (int i = 0; i < methodButtons_.size(); i++)
				remove(methodButtons_.get(i));
			methodButtons_.clear();
			MethodListModel.MethodListModelObject[] methods = methodListModel_.getMethods();
			for (int i = 0; i < methods.length; i++)
			{
				MethodAction action = createMethodAction(methods[i]);
				// A null action leaves that method without a button.
				if (action == null)
					continue;
				JButton button = new JButton(action);
				button.setEnabled(isEnabled() && methods[i].isEnabled());
				// Inserted at the number of method buttons so far, so they keep the model's order
				// and stay ahead of the other components.
				add(button, methodButtons_.size());
				methodButtons_.add(button);
			}
			// Needed after children change, so the bar lays out and paints the new buttons.
			revalidate();
			repaint();
		}
	}

	/**
	 * Runs a method; its name is the button's text. A failure is shown in a message dialog.
	 */
	protected class MethodAction extends AbstractAction
	{
		private MethodListModel.MethodListModelObject methodListModelObject_;

		protected MethodAction(MethodListModel.MethodListModelObject methodListModelObject)
		{
			super(methodListModelObject.getName());
			methodListModelObject_ = methodListModelObject;
		}

		public MethodListModel.MethodListModelObject getMethodListModelObject()
		{
			return methodListModelObject_;
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				methodListModelObject_.getReference().invoke();
			}
			catch (Exception exception)
			{
				// String.valueOf shows a null message as the text "null" instead of failing.
				JOptionPane.showMessageDialog(MethodBar.this, String.valueOf(exception.getMessage()),
						methodListModelObject_.getName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
