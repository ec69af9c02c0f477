package vdi;

import framework.ElementReference;

/**
 * A node below a tool that holds tools of the task: a case of a switch tool. Its parent is the
 * tool.
 */
public abstract class Node1 extends VDIAbstractElement
{
	/**
	 * The reference of a node; its parent is the reference of the tool the node belongs to.
	 */
	public static class Reference extends VDIReference
	{
		Reference(ElementReference parent, String name, Node1 node)
		{
			super(parent, name, node);
		}

		public Node1 getNode()
		{
			return (Node1)getElement();
		}

		/**
		 * The task the node's tool is in.
		 */
		public Task1 getTask()
		{
			return getNode().getTool().getTask();
		}
	}

	/**
	 * The tool the node belongs to.
	 */
	public abstract Tool1 getTool();

	/**
	 * The full name of the device tool that runs the node's tools: its tool's.
	 */
	public String getVdcommRunFullToolName() throws VDIException
	{
		return getTool().getVdcommRunFullToolName();
	}
}
