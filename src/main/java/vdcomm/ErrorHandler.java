package vdcomm;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

import vdm.ErrorTypeHolder;

/**
 * Receives the errors that calls to a vision device give, through the ErrorFunnel: the
 * communication exceptions one by one, an error status a caller passes on, any other exception,
 * and the closing of the connection to a device.
 */
public interface ErrorHandler
{
	/**
	 * TRANSIENT, TIMEOUT, COMM_FAILURE and OBJECT_NOT_EXIST each get their own method.
	 */
	void handleError(Object source, TRANSIENT t, String msg);

	void handleError(Object source, TIMEOUT to, String msg);

	void handleError(Object source, COMM_FAILURE cf, String msg);

	void handleError(Object source, OBJECT_NOT_EXIST ne, String msg);

	/** Any other communication exception. */
	void handleError(Object source, SystemException e, String msg);

	/**
	 * An error status that a device call returned and a caller passed on.
	 */
	void handleError(Object source, ErrorTypeHolder e, String msg);

	/**
	 * Any exception that is not a CORBA SystemException.
	 */
	void handleError(Object source, Exception e, String msg);

	/** The connection between this computer (local) and a device (remote) has been closed. */
	void connectionClosed(String remoteIPAddress, int remotePort,
						  String localIPAddress, int localPort);
}
