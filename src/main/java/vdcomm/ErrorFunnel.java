package vdcomm;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

import vdm.ErrorTypeHolder;

/**
 * The one place device errors go: whoever meets an error funnels it here, and the funnel hands it
 * to the handler installed at the time (a DefaultErrorHandler until another is set).
 */
public class ErrorFunnel
{
	/**
	 * Created on the first getInstance call. The handler given to later calls is ignored.
	 */
	private static ErrorFunnel instance_ = null;

	private ErrorHandler handler_;

	private ErrorFunnel(ErrorHandler handler)
	{
		handler_ = (handler != null) ? handler : new DefaultErrorHandler();
	}

	/**
	 * @param handler the handler to start with when this call creates the funnel; null gives a
	 *                DefaultErrorHandler. Ignored once the funnel exists.
	 */
	public static synchronized ErrorFunnel getInstance(ErrorHandler handler)
	{
		if (instance_ == null)
		{
			instance_ = new ErrorFunnel(handler);
		}
		return instance_;
	}

	public synchronized ErrorHandler getHandler()
	{
		return handler_;
	}

	public synchronized void setHandler(ErrorHandler handler)
	{
		// Null is stored as given here, unlike in the constructor, which replaces null with a
		// DefaultErrorHandler.
		handler_ = handler;
	}

	/** Passes on an error status returned by a device call. */
	public static void funnelError(Object source, ErrorTypeHolder eh, String msg)
	{
		// getInstance(null) creates the funnel with a DefaultErrorHandler if nothing has created
		// it yet.
		getInstance(null).getHandler().handleError(source, eh, msg);
	}

	/** Passes on an exception, to the handler method for its kind. */
	public static void funnelError(Object source, Exception e, String msg)
	{
		// The handler is read once, so every branch below uses the same handler.
		ErrorHandler h = getInstance(null).getHandler();
		// The four named types are subclasses of SystemException, so they must be tested first.
		// The casts pick the handler overload; without them every call would go to the Exception
		// overload.
		if (e instanceof TRANSIENT)
			h.handleError(source, (TRANSIENT) e, msg);
		else if (e instanceof TIMEOUT)
			h.handleError(source, (TIMEOUT) e, msg);
		else if (e instanceof COMM_FAILURE)
			h.handleError(source, (COMM_FAILURE) e, msg);
		else if (e instanceof OBJECT_NOT_EXIST)
			h.handleError(source, (OBJECT_NOT_EXIST) e, msg);
		else if (e instanceof SystemException)
			h.handleError(source, (SystemException) e, msg);
		else
			h.handleError(source, e, msg);
	}

	/** Tells the handler that the connection to a device has been closed. */
	public static void funnelConnectionClosed(String remoteIPAddress, int remotePort,
											  String localIPAddress, int localPort)
	{
		getInstance(null).getHandler().connectionClosed(remoteIPAddress, remotePort,
														 localIPAddress, localPort);
	}
}
