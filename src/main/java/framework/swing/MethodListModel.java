package framework.swing;

import framework.Command;
import framework.Element;
import framework.ElementReference;
import framework.MethodReference;

import javax.swing.AbstractListModel;

/**
 * List model of the executable methods of one element, one MethodListModelObject per method. The
 * element is requested by reference and read at the next synchronize(). When the methods stay
 * the same only renamed or re-enabled rows are reported as changed; otherwise all rows are
 * replaced.
 */
public class MethodListModel extends AbstractListModel
{
	private ElementReference requestedReference_;
	private ElementReference reference_;
	private MethodListModelObject[] methods_ = new MethodListModelObject[0];

	/**
	 * @param requestedObject reference to the element whose methods are listed after the first
	 *            synchronize()
	 */
	public MethodListModel(ElementReference requestedObject)
	{
		requestedReference_ = requestedObject;
	}

	public void setRequestedReference(ElementReference reference)
	{
		requestedReference_ = reference;
	}

	public ElementReference getRequestedReference()
	{
		return requestedReference_;
	}

	/**
	 * The reference of the element whose methods are listed now.
	 */
	public ElementReference getReference()
	{
		return reference_;
	}

	public MethodListModelObject[] getMethods()
	{
		// A copy, so callers cannot change the rows without firing events.
		return methods_.clone();
	}

	public int getSize()
	{
		return methods_.length;
	}

	public MethodListModelObject getElementAt(int index)
	{
		return methods_[index];
	}

	/**
	 * Reads the methods of the requested element and brings the rows up to date.
	 */
	public void synchronize()
	{
		// A new command each time takes the requested reference as it is now.
		MethodListModelCommand command = createCommand();
		command.execute();
		// On failure the old rows and reference are kept, and the error is only printed.
		if (command.getThrown() != null)
		{
			command.getThrown().printStackTrace();
			return;
		}
		reference_ = command.requestedReference_;
		MethodListModelObject[] methods = command.methods_;
		boolean sameMethods = (methods.length == methods_.length);
		// The methods count as the same only when the counts match and the references are equal in
		// the same order.
		for (int i = 0; i < methods.length && sameMethods; i++)
			sameMethods = methods[i].getReference().equals(methods_[i].getReference());
		if (sameMethods)
		{
			for (int i = 0; i < methods.length; i++)
			{
				// Only a row whose name or enabled state changed is replaced and reported. For
				// example, renaming row 2 fires contentsChanged for 2 to 2.
				if (!methods[i].name_.equals(methods_[i].name_) || (methods[i].enabled_ != methods_[i].enabled_))
				{
					methods_[i] = methods[i];
					fireContentsChanged(this, i, i);
				}
			}
			return;
		}
		int oldSize = methods_.length;
		// The rows are emptied before the removal is fired and filled before the addition is
		// fired, so listeners always see a size that matches the event.
		methods_ = new MethodListModelObject[0];
		if (oldSize > 0)
			fireIntervalRemoved(this, 0, oldSize - 1);
		methods_ = methods;
		if (methods.length > 0)
			fireIntervalAdded(this, 0, methods.length - 1);
	}

	/**
	 * Derived models return a derived command, to change what is listed.
	 */
	protected MethodListModelCommand createCommand()
	{
		return new MethodListModelCommand(this);
	}

	/**
	 * One row: a method's reference and the name shown for it.
	 */
	public static class MethodListModelObject
	{
		private MethodReference reference_;
		private String name_;
		// enabled state when the row was read, to tell when it changed
		private boolean enabled_;

		public MethodListModelObject(MethodReference reference)
		{
			reference_ = reference;
			name_ = reference.getName();
			enabled_ = isEnabled();
		}

		public MethodReference getReference()
		{
			return reference_;
		}

		public String getName()
		{
			return name_;
		}

		public void setName(String name)
		{
			name_ = name;
		}

		/**
		 * Whether the method may run now.
		 */
		public boolean isEnabled()
		{
			// Read live from the method each time, unlike enabled_.
			return reference_.getMethod().isEnabled();
		}

		public String toString()
		{
			return name_;
		}
	}

	/**
	 * Reads the executable methods of the reference requested when the command was made.
	 */
	protected static class MethodListModelCommand extends Command
	{
		private ElementReference requestedReference_;
		private MethodListModelObject[] methods_ = new MethodListModelObject[0];

		protected MethodListModelCommand(MethodListModel model)
		{
			requestedReference_ = model.getRequestedReference();
		}

		protected ElementReference getRequestedReference()
		{
			return requestedReference_;
		}

		protected MethodListModelObject[] getMethods()
		{
			return methods_;
		}

		protected void setMethods(MethodListModelObject[] methods)
		{
			methods_ = methods;
		}

		protected void executeImpl() throws Throwable
		{
			MethodListModelObject[] methods = new MethodListModelObject[0];
			// A null reference gives an empty list.
			if (requestedReference_ != null)
			{
				Element element = requestedReference_.getElement();
				MethodReference[] references = element.getExecutableMethodReferences();
				methods = new MethodListModelObject[references.length];
				for (int i = 0; i < references.length; i++)
					methods[i] = new MethodListModelObject(references[i]);
			}
			// Set only once the whole list has been read. If reading throws, the empty default
			// stays.
			setMethods(methods);
		}
	}
}
