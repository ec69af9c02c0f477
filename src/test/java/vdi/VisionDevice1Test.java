package vdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.BeforeClass;
import org.junit.Test;

import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.impactfinder.DeviceDescription;
import framework.swing.ElementTreeModel;
import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/** The element model over the local emulator: walking to ports, writing them, adding and deleting tools. */
public class VisionDevice1Test
{
	private static final String ADDRESS = DeviceDescription.getLocalEmulatorAddress();

	@BeforeClass
	public static void emulatorSettings() throws Exception
	{
		// This is set once before any test connects, so each run starts with a new empty folder
		// for the emulator's files.
		System.setProperty("emulator.files", Files.createTempDirectory("emulator").toString());
		// Port 0 takes a free port from the OS. The socket closes at the end of the try, and only
		// its number is kept.
		try (ServerSocket s = new ServerSocket(0))
		{
			System.setProperty("emulator.ftp.port", Integer.toString(s.getLocalPort()));
		}
	}

	/** The device as a new connection reads it. */
	private static VisionDevice1 connect()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		LogonManager lm = Orb.getLogonManager(ADDRESS, eh);
		VisionDeviceInterface1 vdi = VisionDeviceInterface1.getVisionDeviceInterface();
		// Clearing the address first means each call makes a new connection. This is what drops
		// the device an earlier connect() returned.
		vdi.clearAllConnections(ADDRESS);
		VisionDevice1.Reference reference = vdi.addConnection(new VTIPAddress(ADDRESS));
		return reference.getVisionDevice(lm.logon("User", "", "test", eh), true, false);
	}

	@Test
	public void droppingTheLastConnectionLogsTheSessionOffSoTheNextMayLock()
	{
		// The first device takes the lock and never releases it. The second lock below succeeds
		// only because dropping that connection logged its session off.
		assertTrue(connect().setLocked(true));
		// connect() drops the device of the first connection
		VisionDevice1 device = connect();
		assertTrue(device.setLocked(true));
		// The lock is released so that later tests can take it.
		device.setLocked(false);
	}

	/** Whether we hold the lock, as each LOCK_STATE notice that the calls cause tells it. */
	private static List<Object> lockNotices(Consumer<List<Object>> calls) throws Exception
	{
		final List<Object> told = new ArrayList<Object>();
		NotificationListener listener = new NotificationListener()
		{
			public void notification(NotificationEvent event)
			{
				if (event.getType() == VDINotificationEvent.LOCK_STATE)
					told.add(event.getExtraData());
			}
		};
		Notifier.get().addListener(listener);
		try
		{
			// The calls run on the EDT, but their notices are queued behind them. The second,
			// empty invokeAndWait returns only after those queued notices have been delivered.
			SwingUtilities.invokeAndWait(() -> calls.accept(told));
			SwingUtilities.invokeAndWait(() -> { });
			return told;
		}
		finally
		{
			// The listener is removed so that it collects nothing from later tests.
			Notifier.get().removeListener(listener);
		}
	}

	@Test
	public void aLockNoticeTellsTheLockAsItStandsWhenDelivered() throws Exception
	{
		final VisionDevice1 device = connect();
		try
		{
			// as ToolBar on connecting: Edit forced off, then on again, before any notice arrives
			assertEquals(List.of(Boolean.TRUE, Boolean.TRUE),
					lockNotices(told -> { device.setLocked(false); device.setLocked(true); }));
		}
		finally
		{
			device.setLocked(false);
		}
	}

	@Test
	public void theLockStateIsToldAfterSetLockedReturns() throws Exception
	{
		final VisionDevice1 device = connect();
		final int[] toldInCall = {-1};
		try
		{
			// as ToolBar's edit action: it sets its mode from the result before hearing of the lock
			List<Object> told = lockNotices(t -> { device.setLocked(true); toldInCall[0] = t.size(); });
			// A value of 0 means no notice arrived while setLocked ran; -1 would mean the calls
			// never ran.
			assertEquals(0, toldInCall[0]);
			assertEquals(List.of(Boolean.TRUE), told);
		}
		finally
		{
			device.setLocked(false);
		}
	}

	private static Task1 newTask(VisionDevice1 device, String program)
	{
		return device.createNewVisionProgram(program).getVisionProgram().getTaskReference(0).getTask();
	}

	private static Runnable1.Reference addBlob(Task1 task)
	{
		return task.appendChildTool(new ToolType(vdm.ToolType.kBlobTool, "Blob"));
	}

	@Test
	public void anIntegerSetOnAPortReadsBackThroughAFreshTool() throws Exception
	{
		Task1 task = newTask(connect(), "Element Ports");
		Tool1 tool = (Tool1)addBlob(task).getRunnable();
		// The returned name identifies the port. True is the flag link gives its "In" port.
		String port = tool.addUserPort("Count", DataType.kInteger, true);
		((Port1)tool.getProperty(port).getProperty()).setValue(new VTInteger(42));

		// A new connection drops the first device, so the value below comes from the device, not
		// from the objects above.
		VisionDevice1 device = connect();
		Task1 fresh = device.getProgramReference("Element Ports").getVisionProgram().getTaskReference(0).getTask();
		Tool1 freshTool = (Tool1)fresh.getChild(tool.getName()).getElement();
		// This check makes sure the read goes through a different Tool1 instance.
		assertTrue(freshTool != tool);
		Port1 freshPort = ((Port1.Reference)freshTool.getPropertyReferenceForPort(port)).getPort();
		assertEquals(42, ((WTInteger)((VTInteger)freshPort.getValue()).getAsWTBase()).getVal());
	}

	/** Links a new input of a tool to a new output of another, which holds 42. */
	private static Port1 link(Tool1 to, Tool1 from) throws Exception
	{
		Port1 out = ((Port1.Reference)from.getPropertyReferenceForPort(from.addUserPort("Out", DataType.kInteger, false))).getPort();
		out.setValue(new VTInteger(42));
		Port1 in = ((Port1.Reference)to.getPropertyReferenceForPort(to.addUserPort("In", DataType.kInteger, true))).getPort();
		in.setPatchSource((Port1.Reference)out.getReference());
		return in;
	}

	/**
	 * Renaming the tool a link comes from keeps the link: it names the new name, stays among the
	 * patches and a run passes the value on; the link from a tool whose name begins alike stays.
	 * Renaming its task and program keeps both links too.
	 */
	@Test
	public void renamingALinksSourceToolKeepsTheLink() throws Exception
	{
		Task1 task = newTask(connect(), "Element Links");
		Tool1 a = (Tool1)addBlob(task).getRunnable();
		Tool1 ab = (Tool1)addBlob(task).getRunnable();
		Tool1 b = (Tool1)addBlob(task).getRunnable();
		a.setName("A");
		ab.setName("AB");
		Port1 fromA = link(b, a);
		// "AB" begins like "A", so renaming A must leave the address of AB's link untouched.
		Port1 fromAB = link(b, ab);
		a.setName("C");
		// A patch source address has the form "<tool full name>:<port>".
		assertTrue(fromA.getPatchSource().getPortAddress().startsWith(a.getFullName() + ":"));
		assertTrue(fromAB.getPatchSource().getPortAddress().startsWith(ab.getFullName() + ":"));
		task.setName("Linked Task");
		task.getVisionProgram().setName("Element Links 2");
		// Both links are still counted after the tool, task and program renames.
		assertEquals(2, b.getAllPatches().length);
		b.run();
		assertEquals(42, ((WTInteger)((VTInteger)fromA.getValue()).getAsWTBase()).getVal());
	}

	/** The Devices menu finds a device by its name: a stand-in device at another port has one of its own. */
	@Test
	public void aStandInDeviceAtAnotherPortHasANameOfItsOwn() throws Exception
	{
		String address;
		try (ServerSocket s = new ServerSocket(0))
		{
			// The free port makes a separate emulator device with its own session and name.
			address = ADDRESS + ":" + s.getLocalPort();
		}
		ErrorTypeHolder eh = new ErrorTypeHolder();
		VisionDevice1 other = VisionDeviceInterface1.getVisionDeviceInterface().addConnection(new VTIPAddress(address))
			.getVisionDevice(Orb.getLogonManager(address, eh).logon("User", "", "test", eh), true, false);
		assertNotEquals(connect().getName(), other.getName());
		// Its session is ended so that it does not outlive the test.
		other.getUserSession().logoff();
	}

	@Test
	public void addingAndDeletingAToolFiresTheEventsTheTreeFollows()
	{
		Task1 task = newTask(connect(), "Element Tools");
		ElementTreeModel model = new ElementTreeModel(task.getReference());
		model.synchronize();
		final List<Integer> events = new ArrayList<Integer>();
		final List<TreeModelEvent> removed = new ArrayList<TreeModelEvent>();
		NotificationListener listener = new NotificationListener()
		{
			public void notification(NotificationEvent event)
			{
				// Only VDINotificationEvent types are recorded, in firing order; the lists below
				// must match exactly, so an extra or reordered event fails.
				if (event instanceof VDINotificationEvent)
					events.add(Integer.valueOf(event.getType()));
			}
		};
		model.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e) {}
			public void treeNodesInserted(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) { removed.add(e); }
			public void treeStructureChanged(TreeModelEvent e) {}
		});
		Notifier.get().addListener(listener);
		try
		{
			Runnable1.Reference tool = addBlob(task);
			assertNotNull(tool);
			assertEquals(List.of(134, 134, 107), events);
			// The tree model follows the task only when synchronize is called.
			model.synchronize();
			assertEquals(1, ((ElementTreeModel.Node)model.getRoot()).getChildCount());

			events.clear();
			((Deleteable)tool.getElement()).delete();
			// Deleting fires 135 first, then the same three events as adding.
			assertEquals(List.of(135, 134, 134, 107), events);
			model.synchronize();
			assertEquals(1, removed.size());
			assertEquals(0, task.getChildCount());
		}
		finally
		{
			Notifier.get().removeListener(listener);
		}
	}
}
