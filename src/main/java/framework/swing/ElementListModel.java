package framework.swing;

import framework.Command;
import framework.Element;
import framework.ElementReference;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * List model of the child elements of an element, one ElementListModelObject per child. It
 * follows the element by synchronizing: rows of children that are gone are removed, rows of new
 * children are added, and renamed rows are reported as changed. A row keeps its object as long as
 * its child stays, so a selection held by identity survives a synchronization.
 */
public class ElementListModel extends AbstractListModel
{
	private Element element_;
	private ArrayList<ElementListModelObject> objects_ = new ArrayList<ElementListModelObject>();

	public ElementListModel(Element element)
	{
		element_ = element;
		// With a null element the model stays empty until setElement gives one.
		if (element != null)
			synchronize();
	}

	public Element getElement()
	{
		return element_;
	}

	/**
	 * Shows the children of another element: the old rows are removed, then the new ones added.
	 */
	public void setElement(Element element)
	{
		// The same element keeps its rows and is only synchronized. Another element first drops
		// all rows in one interval.
		if (element != element_)
		{
			int size = objects_.size();
			if (size > 0)
			{
				objects_.clear();
				fireIntervalRemoved(this, 0, size - 1);
			}
			element_ = element;
		}
		synchronize();
	}

	public int getSize()
	{
		return objects_.size();
	}

	/**
	 * @throws IndexOutOfBoundsException for an index that is not a row
	 */
	public ElementListModelObject getElementAt(int index)
	{
		return objects_.get(index);
	}

	/**
	 * Reads the children again and brings the rows up to date.
	 */
	public void synchronize()
	{
		ElementListModelCommand command = createCommand();
		command.execute();
		// On failure the rows stay as they were and the error is only printed.
		if (command.getThrown() == null)
			updateModel(command);
		else
			command.getThrown().printStackTrace();
	}

	/**
	 * The children listed; subclasses leave some out.
	 */
	protected ElementReference[] getFilteredChildReferences()
	{
		return getElement().getChildReferences();
	}

	protected ElementListModelCommand createCommand()
	{
		return new ElementListModelCommand();
	}

	private void updateModel(ElementListModelCommand command)
	{
		ElementReference[] references = command.references_;
		String[] names = command.names_;

		// rows whose child is gone, each run of them as one interval
		int end = -1;
		// Walking down keeps the lower indices valid while rows are removed. The extra pass at i =
		// -1 fires a run that reaches row 0. Example: rows 0..4 with rows 1 and 2 gone fire one
		// interval, 1..2, at i = 0.
		for (int i = objects_.size() - 1; i >= -1; i--)
		{
			boolean gone = (i >= 0) && (indexOf(references, objects_.get(i).getReference()) < 0);
			if (gone)
			{
				if (end < 0)
					end = i;
				objects_.remove(i);
			}
			else if (end >= 0)
			{
				// Lower rows are not removed yet, so i + 1..end is where the run stood.
				fireIntervalRemoved(this, i + 1, end);
				end = -1;
			}
		}

		// rows that stay but moved: put them in the new order
		ArrayList<ElementListModelObject> staying = new ArrayList<ElementListModelObject>();
		for (int i = 0; i < references.length; i++)
		{
			ElementListModelObject object = find(references[i]);
			if (object != null)
				staying.add(object);
		}
		// ArrayList.equals compares rows by identity here. A changed order is fired as one change
		// of all rows.
		if (!staying.equals(objects_))
		{
			objects_ = staying;
			fireContentsChanged(this, 0, objects_.size() - 1);
		}

		// new rows in their places, each run of them as one interval, and renamed rows
		int start = -1;
		// Runs one past the end so a trailing run of new rows is fired. The rows already stand in
		// the new order, so i is each new row's final index.
		for (int i = 0; i <= references.length; i++)
		{
			boolean isNew = (i < references.length)
					&& ((i >= objects_.size()) || !objects_.get(i).getReference().equals(references[i]));
			if (isNew)
			{
				// Inserting shifts the later rows up, so the next compare looks at the right row.
				objects_.add(i, new ElementListModelObject(references[i], names[i]));
				if (start < 0)
					start = i;
				continue;
			}
			if (start >= 0)
			{
				fireIntervalAdded(this, start, i - 1);
				start = -1;
			}
			// A renamed child keeps its row object. Only the name and a one-row change are
			// updated.
			if ((i < references.length) && !names[i].equals(objects_.get(i).name_))
			{
				objects_.get(i).name_ = names[i];
				fireContentsChanged(this, i, i);
			}
		}
	}

	private ElementListModelObject find(ElementReference reference)
	{
		for (int i = 0; i < objects_.size(); i++)
			if (objects_.get(i).getReference().equals(reference))
				return objects_.get(i);
		return null;
	}

	private static int indexOf(ElementReference[] references, ElementReference reference)
	{
		for (int i = 0; i < references.length; i++)
			if (references[i].equals(reference))
				return i;
		return -1;
	}

	/**
	 * One row: a child's reference and its name.
	 */
	public static class ElementListModelObject
	{
		private ElementReference reference_;
		private String name_;

		ElementListModelObject(ElementReference reference, String name)
		{
			reference_ = reference;
			name_ = name;
		}

		public ElementReference getReference()
		{
			return reference_;
		}

		public String getName()
		{
			return name_;
		}

		/**
		 * The row shows its name wherever it is rendered as text.
		 */
		public String toString()
		{
			return name_;
		}
	}

	/**
	 * Reads the children listed and their names.
	 */
	protected class ElementListModelCommand extends Command
	{
		private ElementReference[] references_ = new ElementReference[0];
		private String[] names_ = new String[0];

		protected void executeImpl() throws Throwable
		{
			ArrayList<ElementReference> references = new ArrayList<ElementReference>();
			if (getElement() != null)
			{
				// Null child references are left out, so every row has a reference.
				ElementReference[] children = getFilteredChildReferences();
				for (int i = 0; i < children.length; i++)
					if (children[i] != null)
						references.add(children[i]);
			}
			references_ = references.toArray(new ElementReference[references.size()]);
			names_ = new String[references_.length];
			for (int i = 0; i < names_.length; i++)
				names_[i] = String.valueOf(references_[i].getName());
		}
	}
}
