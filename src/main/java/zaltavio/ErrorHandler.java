package zaltavio;

import common.ConsoleUtils;
import common.Notifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

import vdcomm.BatchCommand;
import vdcomm.DefaultErrorHandler;
import vdcomm.ErrorFunnel;
import vdcomm.ErrorHandlerClient;
import vdcomm.Orb;
import vdcomm.TaskManager;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/******************************************************************************
 * This class represents the VPM Client's error handler.  It listens for
 * connection closed events (signaling that the connection to a VPM has been
 * broken), as well as CORBA exceptions.  When an error occurs, an error dialog
 * is presented and an attempt to restore communication is made.
 * 
 ******************************************************************************/
public class ErrorHandler extends DefaultErrorHandler implements ActionListener
{
	/**
	 * Lazy singleton with no synchronization, so the first get() call must not race with another
	 * thread.
	 */
	private static ErrorHandler instance_ = null;
	/**
	 * Maps a VDM address to the funnel handler that was active before TempErrorHandler_ was
	 * installed for a pending restore attempt. An entry exists only while an attempt is pending.
	 */
	private Hashtable<String, vdcomm.ErrorHandler> pendingAttempts_;
	private boolean userAbandoned_;
	
	private ErrorHandler()
	{
		// Creating the singleton registers it as the funnel handler, so get() also installs this
		// handler.
		ErrorFunnel ef = ErrorFunnel.getInstance(null);
		
		ef.setHandler(this);
		pendingAttempts_ = new Hashtable<String, vdcomm.ErrorHandler>();
	}

	public static ErrorHandler get()
	{
		if (instance_ == null)
		{
			instance_ = new ErrorHandler();
		}
		
		return instance_;
	}

	public void connectionClosed(String remoteIPAddress, int remotePort,
								 String localIPAddress, int localPort) 
	{
		
		//Retrieve the relevant VDM CORBA Interfaces
		//when we receive a connectionClosed() event.
		StringBuilder sb		= new StringBuilder(remoteIPAddress);
      				  sb.append(":"); sb.append(Integer.toString(remotePort));
		final String addr = sb.toString();

		final TaskManager taskMan = findTaskManager(addr);

		// Closures for addresses with no known client task manager are ignored.
		if (null == taskMan)
		{
			return;
		}

		System.out.println("connectionClosed() - " + addr);
		
		sb = new StringBuilder("Connection to ");
		sb.append(addr); sb.append(" has been closed.");
		VpmFrame.getVpmFrame().showWaitDisplay(true, sb.toString(), 3000);
		
		// Dialogs and notifications must run on the Swing event thread, so this work is handed to
		// invokeLater when called from elsewhere.
		if(SwingUtilities.isEventDispatchThread())
		{
			userAbandoned_ = false;
			CommErrorDialog.display(addr);
			
			Notifier.get().fireNotification(1, this, addr);
			
			attemptCommRestore(addr);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					userAbandoned_ = false;
					CommErrorDialog.display(addr);
					
					// Inside the Runnable, this is the anonymous Runnable, not the ErrorHandler,
					// so the notification source differs from the direct branch.
					Notifier.get().fireNotification(1, this, addr);
					
					attemptCommRestore(addr);
				}
			});
		}
	}
	
	private TaskManager findTaskManager(String address)
	{
		TaskManager taskMan = null;
		Iterator<ErrorHandlerClient> iter = getClients();
		ErrorHandlerClient ehc;
		
		while(iter.hasNext())
		{
			ehc = iter.next();
			
			String vdmaddr = ehc.getVdmAddress();
			
			if (null != vdmaddr)
			{
				// A client whose address matches but which has no task manager is skipped, and the
				// search continues to later clients.
				if (address.equals(vdmaddr))
				{
					taskMan = ehc.getTaskManager();
					
					if (null != taskMan)
					{
						break;
					}
				}
			}
		}
		return taskMan;
	}

	/**
	 * Call when actions initiated by the user (such as stopping the VPM and 
	 * exiting the application) have caused an exception to be thrown.
	 * 
	 * @param    abandoned   True if connection should be abandoned.
	 * @param    address     Address of the VDM whose connection is abandoned.
	 */
	void setUserAbandoned(boolean abandoned, String address)
	{
		// While this is true, the next restore result is ignored once in actionPerformed and the
		// flag is cleared.
		userAbandoned_ = abandoned;
		
		if (address != null)
		{
			// Removing the pending entry and reinstalling the saved handler ends the
			// TempErrorHandler_ phase for this address.
			final vdcomm.ErrorHandler prevVDCommErrHandler = pendingAttempts_.remove(address);
			
			if(prevVDCommErrHandler != null) //restore previous error handler
			{
				ErrorFunnel funnel = ErrorFunnel.getInstance(null);
				
				funnel.setHandler(prevVDCommErrHandler);
			}
		}

		Iterator<ErrorHandlerClient> iter = getClients();
		ErrorHandlerClient ehc;

		while(iter.hasNext())
		{
			ehc = iter.next();
			
			String vdmaddr = ehc.getVdmAddress();
			
			if (vdmaddr != null)
			{
				if (vdmaddr.equals(address))
				{
					ehc.abandonConnection();
					iter.remove();
				}
			}
		}
	} // setUserAbandoned

	public void actionPerformed(ActionEvent e)
	{
		// Consumes a single restore result after a user-initiated abandon.
		if (userAbandoned_)
		{
			userAbandoned_ = false;
			vdcomm.ErrorHandler prevVDCommErrHandler = pendingAttempts_.remove(e.getActionCommand());

			if(prevVDCommErrHandler != null)
			{
				ErrorFunnel.getInstance(null).setHandler(prevVDCommErrHandler);
			}
		}
		else
		{
			String address = e.getActionCommand();
			// Restores the funnel handler whichever way the attempt went, so a later failure can
			// start a new attempt.
			vdcomm.ErrorHandler prevVDCommErrHandler = pendingAttempts_.remove(address);

			if(prevVDCommErrHandler != null)
			{
				ErrorFunnel funnel = ErrorFunnel.getInstance(null);

				funnel.setHandler(prevVDCommErrHandler);
			}

			ConsoleUtils utils = ConsoleUtils.getInstance();
			int id = e.getID();
			Iterator<ErrorHandlerClient> iter = getClients();
			ErrorHandlerClient ehc;

			while(iter.hasNext())
			{
				ehc = iter.next();

				String vdmaddr = ehc.getVdmAddress();

				switch (id)
				{
				// A successful restore also reconnects clients whose address is on this host, not
				// only the exact match.
				case 0 : //communication restored
					if (address.equals(vdmaddr) || utils.isIPAddressOnHost(vdmaddr))
					{
						ehc.reestablishConnection();
					}
					break;

				case 2 : //communication failed
					if (address.equals(vdmaddr))
					{
						ehc.abandonConnection();
						iter.remove();
					}
					break;
				}
			}
			
			if(id == 0)
			{
				Notifier.get().fireNotification(2, this, address);
			}
			else if(id == 2)
			{
				Notifier.get().fireNotification(3, this, address);
			}
		} // if ... else
	} // actionPerformed


	public void handleError(Object source, TRANSIENT t, String msg) 
	{
		super.handleError(source, t, msg);

		final String addr = Orb.findIPAddressForObject(source);

		if (null == addr)
		{
			return;
		}

		int status = Orb.getComStatus(addr);

		// Abandons only when the stored status is 2, the value the restore task sets on failure.
		if (2 == status) 
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				performAbandon(addr);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							performAbandon(addr);
						}
					});
			}
		}

	} // handleError - TRANSIENT
	
	private void performAbandon(String address)
	{
		Iterator<ErrorHandlerClient> iter = getClients();
		ErrorHandlerClient ehc;

		while(iter.hasNext())
		{
			// Errors from one client are swallowed so the remaining clients are still abandoned.
			try
			{
				ehc = iter.next();
				String vdmaddr = ehc.getVdmAddress();

				if (vdmaddr != null)
				{
					if (address.equals(vdmaddr))
					{
						ehc.abandonConnection();
						iter.remove();
					}
				}
			}
			catch (Exception e) { /* ignore */ }
		} // while

		CommErrorDialog.display(address);

		Notifier.get().fireNotification(3, this, address);
	} // performAbandon

	public void handleError(Object source, TIMEOUT to, String msg) 
	{
		VpmFrame.getVpmFrame().showWaitDisplay(true, "Communications timeout, please wait...", 3000);
	}

	public void handleError(Object source, COMM_FAILURE cf, String msg) 
	{
		super.handleError(source, cf, msg);

		final String addr = Orb.findIPAddressForObject(source);

		if (null == addr)
		{
			return;
		}

		int status = Orb.getComStatus(addr);

		// Any non-zero status starts the dialog and restore sequence; status 0 only gets the
		// superclass handling.
		if (0 != status) 
		{
			if(SwingUtilities.isEventDispatchThread())
			{
				userAbandoned_ = false;
				CommErrorDialog.display(addr);
				
				Notifier.get().fireNotification(1, this, addr);
				
				attemptCommRestore(addr);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						userAbandoned_ = false;
						CommErrorDialog.display(addr);
						
						Notifier.get().fireNotification(1, this, addr);
						
						attemptCommRestore(addr);
					}
				});
			}
		}
	}
	
	//Attempt communication restoral once after a delay
	private void attemptCommRestore(String address)
	{
		//check to see if we already have a pending attempt for this VDM
		vdcomm.ErrorHandler prevVDCommErrHandler = pendingAttempts_.get(address);
		
		// At most one restore attempt is pending per address; repeat errors in the meantime do
		// nothing.
		if(prevVDCommErrHandler == null) //no pending attempts
		{
			TaskManager taskMan = findTaskManager(address);
			
			if(taskMan != null)
			{ //create a wrapper timer task to try to "restart" comm
				RestoreCommTimerTask_ task = new RestoreCommTimerTask_(address, taskMan, this);
				
				//Set temporary error handler and save previous one (this one)
				ErrorFunnel funnel = ErrorFunnel.getInstance(null);
				
				// The current funnel handler is saved so it can be put back when the attempt ends.
				// TempErrorHandler_ then keeps further errors from starting recursive restores.
				prevVDCommErrHandler = funnel.getHandler();
				funnel.setHandler(new TempErrorHandler_());

				pendingAttempts_.put(address, prevVDCommErrHandler);
				
				//Initiate "pinging" using the restore comm timer task
				Timer timer = new Timer(true);
					  // A single probe after 3 seconds, with no repeat.
					  timer.schedule(task, 3000L);
			}
		}
	}
	
	//Temporary error handler that only logs errors while a restore attempt is pending
	private class TempErrorHandler_ extends DefaultErrorHandler
	{
		public void handleError(Object source, TRANSIENT t, String msg)
		{
			super.handleError(source, t, msg);
			System.out.println("TempErrorHandler_ caught org.omg.CORBA.TRANSIENT");
		}
		
		public void handleError(Object source, COMM_FAILURE cf, String msg)
		{
			System.out.println("TempErrorHandler_ caught org.omg.CORBA.COMM_FAILURE");
		}
		
		public void handleError(Object source, OBJECT_NOT_EXIST ne, String msg)
		{
			System.out.println("TempErrorHandler_ caught org.omg.CORBA.OBJECT_NOT_EXIST");
		}
		
		public void handleError(Object source, SystemException e, String msg)
		{
			System.out.println("TempErrorHandler_ caught org.omg.CORBA.SystemException");
			
			Class errClass = e.getClass();
			
			if (errClass.equals(TIMEOUT.class))
			{
				System.out.println("TempErrorHandler_ caught org.omg.CORBA.TIMEOUT");
			}
		}
		
		public void handleError(Object source, ErrorTypeHolder e, String msg)
		{
			System.out.println("TempErrorHandler_ caught vdm.ErrorTypeHolder");
		}
		
		public void handleError(Object source, Exception e, String msg)
		{
			System.out.println("TempErrorHandler_ caught Exception");
		}
		
		public void connectionClosed(String remoteIPAddress, int remotePort,
									 							 String localIPAddress, int localPort)
		{
			System.out.println("TempErrorHandler_ caught connectionClosed");
		}
		
	} //end inner class TempErrorHandler_
	
	//Inner class that is used to create a timer task with the pertinent data passed
	//to it using its constructor. It performs a remote invocation on the VDM and
	//reports to the listener whether communication was restored or failed.
	private class RestoreCommTimerTask_ extends TimerTask
	{
		String vdmAddress_;
		TaskManager taskMan_;
		ActionListener al_;
		
		RestoreCommTimerTask_(String address, TaskManager taskMan, ActionListener al)
		{
			vdmAddress_ = address;
			taskMan_ = taskMan;
			al_ = al;
		}
		
		public void run()
		{
			BatchCommand batch = new BatchCommand();
			// A single data read is used purely as a reachability probe.
			String patchPath = new String("Vision System.System:CPU Temperature");
			DataType dataType = DataType.kInteger;
			
			//set the batch to get a piece of patch data
			batch.addGetDataCommand(patchPath, dataType);
			
			// Starts as kFailed, so an exception during the call is reported as failure with code
			// 2.
			ErrorType et = ErrorType.kFailed;
			
			try
			{
				et = taskMan_.executeCommands(batch, false);
			}
			catch(Exception ex)
			{
				System.out.println(ex.toString());
			}
			
			final int errValue = et.value();
			
			SwingUtilities.invokeLater(new Runnable()
			{ //invoke in GUI event-handling thread
				public void run()
				{
					if(errValue == 0)
					{
						// Sets the status before notifying, so handleError checks see the result.
						// The ActionEvent ID (0 or 2) carries the outcome and the command carries
						// the address.
						Orb.setComStatus(vdmAddress_, 0);
						al_.actionPerformed(new ActionEvent(this, 0, vdmAddress_));
					}
					else
					{
						Orb.setComStatus(vdmAddress_, 2);
						al_.actionPerformed(new ActionEvent(this, 2, vdmAddress_));
					}
				}
			});
		}
		
	} //end inner class RestoreCommTimerTask_

} // ErrorHandler
