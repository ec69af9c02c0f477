package vdi;

/**
 * An element the user can delete from its program: a task, a tool, a case of a switch tool.
 */
public interface Deleteable
{
	/**
	 * Deletes the element (with what it holds) on the device.
	 */
	void delete() throws VDIException;
}
