package vdcomm;

import java.util.ArrayList;
import java.util.Iterator;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

import vdm.ErrorTypeHolder;

/**
 * The error handler a funnel starts with: it writes each error to the console with the source and
 * message. It also keeps the clients (device connections) that a handler looks after; subclasses
 * walk them with getClients.
 */
public class DefaultErrorHandler implements ErrorHandler
{
	/**
	 * addClient and removeClient synchronize on the handler. A subclass walking getClients can
	 * hold the same lock to keep the list from changing under it.
	 */
	private final ArrayList<ErrorHandlerClient> clients_ = new ArrayList<ErrorHandlerClient>();

	public synchronized void addClient(ErrorHandlerClient client)
	{
		// A client already on the list, by equals, is not added again.
		if (!clients_.contains(client))
		{
			clients_.add(client);
		}
	}

	public synchronized void removeClient(ErrorHandlerClient client)
	{
		clients_.remove(client);
	}

	/** The clients themselves; the iterator's remove takes a client off the list. */
	protected Iterator<ErrorHandlerClient> getClients()
	{
		return clients_.iterator();
	}

	protected void report(Object source, String what, String msg)
	{
		// The message and source class are appended only when present, e.g. "Error x (pkg.Source)"
		// with a null message.
		System.out.println(what + (msg != null ? ": " + msg : "")
						   + (source != null ? " (" + source.getClass().getName() + ")" : ""));
	}

	/**
	 * Overloads are picked by the exception's static type, so a TRANSIENT passed as a
	 * SystemException goes to the general handler.
	 */
	public void handleError(Object source, TRANSIENT t, String msg)
	{
		report(source, "Device not reachable " + t, msg);
	}

	public void handleError(Object source, TIMEOUT to, String msg)
	{
		report(source, "Device call timed out " + to, msg);
	}

	public void handleError(Object source, COMM_FAILURE cf, String msg)
	{
		report(source, "Communication failure " + cf, msg);
	}

	public void handleError(Object source, OBJECT_NOT_EXIST ne, String msg)
	{
		report(source, "Device object does not exist " + ne, msg);
	}

	public void handleError(Object source, SystemException e, String msg)
	{
		report(source, "Communication error " + e, msg);
	}

	public void handleError(Object source, ErrorTypeHolder e, String msg)
	{
		report(source, "Device error " + e.value, msg);
	}

	public void handleError(Object source, Exception e, String msg)
	{
		report(source, "Error " + e, msg);
	}

	public void connectionClosed(String remoteIPAddress, int remotePort,
								 String localIPAddress, int localPort)
	{
		// Only the remote end is printed; the local address and port are not used.
		System.out.println("Connection to " + remoteIPAddress + ":" + remotePort + " closed");
	}
}
