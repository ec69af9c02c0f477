package vdcomm;

/**
 * One user of a device connection that an error handler looks after: it names the device it is
 * connected to, gives that device's task manager, and is told when the connection is given up or
 * has come back.
 */
public interface ErrorHandlerClient
{
	/** The device's address as "ip:port", or null when not connected. */
	String getVdmAddress();

	/**
	 * The task manager of the device that getVdmAddress names.
	 */
	TaskManager getTaskManager();

	/**
	 * The handler has given up this connection.
	 */
	void abandonConnection();

	/**
	 * The connection has come back.
	 */
	void reestablishConnection();
}
