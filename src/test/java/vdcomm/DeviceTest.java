/*
 * Tests the vision-device client calls against the local emulator: logging on with a right and a
 * wrong password, a connection that keeps trying, writing and reading a tool's integer port, and a
 * batch of port reads. Each port test makes its own program, task and Blob tool through newTool,
 * which logs on through logon. Every call reports into an ErrorTypeHolder that the next call
 * overwrites, so each test checks it right after the call whose outcome it is testing.
 */
package vdcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import common.ConnectIPAndWait;
import common.impactfinder.DeviceDescription;
import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

/** Logging on to the local emulator and reading and writing tool ports through its objects. */
public class DeviceTest
{
	private static final String ADDRESS = DeviceDescription.getLocalEmulatorAddress();

	/**
	 * Runs once before the tests. It points the emulator's file store at a new temporary folder
	 * and its FTP port at a port the system reports free. The socket bound to port 0 is closed
	 * again before the emulator uses that number.
	 */
	@BeforeClass
	public static void emulatorSettings() throws Exception
	{
		System.setProperty("emulator.files", Files.createTempDirectory("emulator").toString());
		try (ServerSocket s = new ServerSocket(0))
		{
			System.setProperty("emulator.ftp.port", Integer.toString(s.getLocalPort()));
		}
	}

	/**
	 * Fails the test if no logon manager is reached. Otherwise it returns the session, which is
	 * null when the logon is refused, with the reason left in eh.
	 */
	private static UserSession logon(String user, String password, ErrorTypeHolder eh)
	{
		LogonManager lm = Orb.getLogonManager(ADDRESS, eh);
		assertSame(ErrorType.kOk, eh.value);
		return lm.logon(user, password, "test", eh);
	}

	/** A new tool in a new program and task of the emulator. */
	private static Tool newTool(String program, ErrorTypeHolder eh)
	{
		// Every step of this chain writes into the same eh, which is checked only once, after the
		// tool is made.
		TaskManager tm = logon("User", "", eh).getVisionDeviceManager(eh).getTaskManager(eh);
		Task task = tm.createInspectionApp(program, eh).createTask("Task", eh);
		Tool tool = task.createTool(ToolType.kBlobTool, "Blob", eh);
		assertSame(ErrorType.kOk, eh.value);
		return tool;
	}

	@Test
	public void logonChecksThePassword()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		assertNotNull(logon("User", "", eh));
		assertSame(ErrorType.kOk, eh.value);
		// The same holder is reused: the refused logon returns null and replaces kOk with
		// kNotAuthorized.
		assertNull(logon("User", "wrong", eh));
		assertSame(ErrorType.kNotAuthorized, eh.value);
	}

	@Test
	public void aRefusedLogonEndsTheWaitOfAConnectionThatKeepsTrying() throws Exception
	{
		CountDownLatch told = new CountDownLatch(1);
		// The listener counts the latch down when the connection reports its failure.
		ConnectIPAndWait connect = new ConnectIPAndWait(null, ADDRESS, "User", "wrong", true, Locale.ROOT, e -> told.countDown());
		connect.start();
		// told before the first retry would be made
		assertTrue(told.await(ConnectIPAndWait.RETRY_DELAY_MS / 2, TimeUnit.MILLISECONDS));
		// The failure text names the refused password.
		assertTrue(connect.getFailureMessage().contains("password is not accepted"));
	}

	@Test
	public void portValueReadsBack()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		Tool tool = newTool("Ports", eh);
		// The port is written with 42 in a range whose maximum is 100, and the read returns both
		// the value and that maximum.
		assertSame(ErrorType.kOk, tool.setData("Min Area", DataType.kInteger, new WTInteger(42, 0, 100)));
		WTInteger back = tool.getIntegerData("Min Area", eh);
		assertSame(ErrorType.kOk, eh.value);
		assertEquals(42, back.getVal());
		assertEquals(100, back.getMax());
		// the port keeps its range when a value is written to it, as a slider writes one
		assertSame(ErrorType.kOk, tool.setData("Min Area", DataType.kInteger, new WTInteger(7, 0, 99)));
		back = tool.getIntegerData("Min Area", eh);
		assertEquals(7, back.getVal());
		// The maximum is still 100, although the second write carried 99.
		assertEquals(100, back.getMax());
	}

	@Test
	public void batchReturnsEachResultInOrder()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		Tool tool = newTool("Batch", eh);
		tool.setData("A", DataType.kInteger, new WTInteger(1));
		tool.setData("B", DataType.kString, new WTString("two"));
		tool.setData("C", DataType.kInteger, new WTInteger(3));
		BatchCommand batch = new BatchCommand();
		// Reads are queued by full port address, program.task.tool:port, in the reverse of the
		// order in which the ports were written.
		batch.addGetDataCommand("Batch.Task.Blob:C", DataType.kInteger);
		batch.addGetDataCommand("Batch.Task.Blob:B", DataType.kString);
		batch.addGetDataCommand("Batch.Task.Blob:A", DataType.kInteger);
		TaskManager tm = logon("User", "", eh).getVisionDeviceManager(eh).getTaskManager(eh);
		// The batch runs through a new session's task manager, which reaches the tool by the
		// queued addresses alone.
		assertSame(ErrorType.kOk, tm.executeCommands(batch, false));

		// The results come back in queue order, C, B, A, not in write order.
		Command[] results = batch.getReturnList();
		assertEquals(3, results.length);
		assertEquals("Batch.Task.Blob:C", results[0].name);
		assertEquals("Batch.Task.Blob:B", results[1].name);
		assertEquals("Batch.Task.Blob:A", results[2].name);
		assertEquals(3, ((WTInteger) batch.getData("Batch.Task.Blob:C", DataType.kInteger, 1, eh)).getVal());
		assertEquals("two", ((WTString) batch.getData("Batch.Task.Blob:B", DataType.kString, 1, eh)).getStr());
		assertEquals(1, ((WTInteger) batch.getData("Batch.Task.Blob:A", DataType.kInteger, 1, eh)).getVal());
		// Each getData overwrote eh, so this checks the last read only.
		assertSame(ErrorType.kOk, eh.value);
	}
}
