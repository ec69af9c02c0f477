/*
 * Tests ElementTreeModel over proxy elements whose children are live lists. A change to a list
 * shows up after synchronize, or after running the model's command and passing it to updateModel,
 * as insert and remove events with the index and child. The first test checks that a JTree shows
 * the new rows once the synchronizing call returns.
 */
package framework.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.Command;
import framework.Element;
import framework.ElementReference;
import framework.TestElements;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

public class ElementTreeModelTest
{
	// an element named name whose children are the references in the list
	private static ElementReference element(final String name, final List<ElementReference> children)
	{
		// A one-element array lets the reference and its element refer to each other, since the
		// element is created after the reference.
		final Element[] element = new Element[1];
		final ElementReference reference = new ElementReference()
		{
			public Element getElement()
			{
				return element[0];
			}

			public ElementReference getParent()
			{
				return null;
			}

			public String getName()
			{
				return name;
			}
		};
		element[0] = TestElements.create(Element.class, new InvocationHandler()
		{
			public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
			{
				String call = method.getName();
				if (call.equals("getName"))
					return name;
				if (call.equals("getReference"))
					return reference;
				// The child count and children are read from the list on each call, so later edits
				// to the list are seen.
				if (call.equals("getChildCount"))
					return children.size();
				if (call.equals("getChildReferences"))
					return children.toArray(new ElementReference[children.size()]);
				return null;
			}
		});
		return reference;
	}

	private static String describe(String kind, TreeModelEvent event)
	{
		// Only the first index and child of each event are recorded, which is enough for the
		// single changes made here.
		return kind + " " + event.getChildIndices()[0] + " " + event.getChildren()[0];
	}

	@Test
	public void theFirstChildOfAnOpenNodeShowsAsARowWhenTheModelCallReturns() throws Exception
	{
		final List<ElementReference> tools = new ArrayList<ElementReference>();
		List<ElementReference> tasks = new ArrayList<ElementReference>();
		tasks.add(element("task", tools));
		final ElementTreeModel model = new ElementTreeModel(element("root", tasks));
		// as the task tree's: new nodes are open
		model.setCondensedMode(true);
		model.synchronize();
		final StringBuilder rows = new StringBuilder();
		// The tree is built, the tool is added and the model is synchronized within one task on
		// the event thread. The rows are read before that task ends, so they show the state right
		// after synchronize returns.
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = new JTree();
			tree.setUI(new FrameworkTreeUI());
			tree.setModel(model);
			// The tool comes with one child, port, so its node must be open too for port to appear
			// as a row.
			tools.add(element("tool", List.of(element("port", new ArrayList<ElementReference>()))));
			model.synchronize();
			// the rows TasksTabbedPane then searches for the new tool
			for (int i = 0; i < tree.getRowCount(); i++)
				rows.append(tree.getPathForRow(i).getLastPathComponent()).append(' ');
		});
		// Four rows: the root, the task, the new tool and its port.
		assertEquals("root task tool port ", rows.toString());
	}

	@Test
	public void followsChildAddedAndRemoved()
	{
		List<ElementReference> children = new ArrayList<ElementReference>();
		ElementTreeModel model = new ElementTreeModel(element("root", children));
		model.synchronize();
		final List<String> events = new ArrayList<String>();
		model.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent event)
			{
				events.add("changed");
			}

			public void treeNodesInserted(TreeModelEvent event)
			{
				events.add(describe("inserted", event));
			}

			public void treeNodesRemoved(TreeModelEvent event)
			{
				events.add(describe("removed", event));
			}

			public void treeStructureChanged(TreeModelEvent event)
			{
				events.add("structure");
			}
		});
		Object root = model.getRoot();

		children.add(element("a", new ArrayList<ElementReference>()));
		model.synchronize();
		// The first child appears as an insert at index 0.
		assertTrue(events.toString(), events.contains("inserted 0 a"));
		Object a = model.getChild(root, 0);

		events.clear();
		children.add(0, element("b", new ArrayList<ElementReference>()));
		// The command path in place of synchronize: get the model's command, run it, then hand it
		// to updateModel, which reports what kind of change it found.
		Command command = model.getCommand();
		command.execute();
		assertEquals(ElementTreeModel.NODES_ADDED_OR_REMOVED, model.updateModel(command));
		assertEquals("[inserted 0 b]", events.toString());
		// Inserting b before a keeps the same node object for a, now at index 1.
		assertSame(a, model.getChild(root, 1));

		events.clear();
		// Removing index 1 removes a, which the event reports at index 1.
		children.remove(1);
		model.synchronize();
		assertEquals("[removed 1 a]", events.toString());
		assertEquals(1, model.getChildCount(root));
		assertEquals("b", model.getChild(root, 0).toString());

		command = model.getCommand();
		command.execute();
		// With nothing changed since the last update, running the command again reports NO_CHANGE.
		assertEquals(ElementTreeModel.NO_CHANGE, model.updateModel(command));
	}
}
