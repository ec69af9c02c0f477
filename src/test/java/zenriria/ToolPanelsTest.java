package zenriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import common.SwingTestSupport;
import common.impactfinder.DeviceDescription;
import framework.ElementReference;
import roieditor.ROIEditor;
import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.WTAngleRange;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPointCloud;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTString;
import vdi.CameraSystemObject;
import vdi.Deleteable;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolSet;
import vdi.ToolType;
import vdi.VDIException;
import vdi.VTImage;
import vdi.VTIPAddress;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdm.DataType;
import vdm.ErrorTypeHolder;
import welnora.BaseRuntimePanel;
import welnora.ImageOnlyRuntime;
import welnora.ToolRuntimeSupport;

/**
 * One tool of every kind the device offers, its setup panel and runtime panel built, entered and
 * left as the main window does, on the event thread; every exception and error dialog is collected.
 */
public class ToolPanelsTest
{
	/** Kinds with no setup panel of their own: they get the minimal setup. */
	private static final List<Integer> MINIMAL_SETUP = List.of(1, 145, 189, 190, 191, 192, 193, 194, 195);
	/** Kinds with no runtime panel of their own: they get the image only runtime. */
	private static final List<Integer> IMAGE_ONLY_RUNTIME = List.of(1, 138, 139, 145, 182, 184, 189, 190, 191, 192,
		193, 194, 195, 196);

	/** The kinds that work on 3D images. */
	private static final List<Integer> THREE_D = List.of(157, 158, 171, 172, 177);

	static JFrame frame_;
	static final List<String> problems_ = Collections.synchronizedList(new ArrayList<String>());
	static volatile String current_ = "";
	private static Thread closer_;

	@BeforeClass
	public static void emulatorSettings() throws Exception
	{
		System.setProperty("emulator.files", Files.createTempDirectory("emulator").toString());
		try (ServerSocket s = new ServerSocket(0))
		{
			System.setProperty("emulator.ftp.port", Integer.toString(s.getLocalPort()));
		}
		frame_ = SwingTestSupport.onEdt(() -> {
			JFrame f = new JFrame("Tool panels");
			f.setSize(1000, 700);
			f.setVisible(true);
			return f;
		});
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> problem("uncaught", e));
		// An error dialog is a failure too: it is noted and closed, so the sweep goes on.
		closer_ = new Thread(() -> {
			while (!Thread.interrupted())
			{
				try
				{
					Thread.sleep(100);
					SwingUtilities.invokeLater(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal())
							{
								problems_.add(current_ + ": dialog " + ((JDialog)w).getTitle() + ": "
									+ SwingTestSupport.message((JDialog)w));
								w.dispose();
							}
					});
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		closer_.setDaemon(true);
		closer_.start();
	}

	@Before
	public void clear()
	{
		problems_.clear();
		current_ = "";
	}

	@AfterClass
	public static void close() throws Exception
	{
		Thread.setDefaultUncaughtExceptionHandler(null);
		closer_.interrupt();
		SwingTestSupport.onEdt(() -> frame_.dispose());
	}

	static void problem(String where, Throwable e)
	{
		StringBuilder text = new StringBuilder(current_ + ": " + where + ": " + e);
		for (StackTraceElement s : e.getStackTrace())
			if (s.getClassName().startsWith("zenriria") || s.getClassName().startsWith("welnora"))
			{
				text.append(" at ").append(s);
				break;
			}
		problems_.add(text.toString());
		e.printStackTrace();
	}

	static VisionDevice1 connect() throws Exception
	{
		String address = DeviceDescription.getLocalEmulatorAddress();
		ErrorTypeHolder eh = new ErrorTypeHolder();
		LogonManager lm = Orb.getLogonManager(address, eh);
		VisionDeviceInterface1 vdi = VisionDeviceInterface1.getVisionDeviceInterface();
		vdi.clearAllConnections(address);
		VisionDevice1.Reference reference = vdi.addConnection(new VTIPAddress(address));
		return reference.getVisionDevice(lm.logon("User", "", "test", eh), true, true);
	}

	static Task1 newTask(VisionDevice1 device, String program)
	{
		return device.createNewVisionProgram(program).getVisionProgram().getTaskReference(0).getTask();
	}

	/**
	 * A tool added as the tool palette adds it (its images and origins patched), alone in its
	 * task, after which the camera takes an image and the task runs.
	 */
	static Tool1 addTool(Task1 task, ToolType type) throws Exception
	{
		Runnable1.Reference ref = task.appendChildTool(type);
		task.createAutoPatches(ref, true, true);
		WTImage image = task.snapAndPush(new ArrayList<Task1>(List.of(task)), true);
		if (THREE_D.contains(type.getTypeId()))
		{
			// as a 3D camera takes it: a point (x, y, z) for each pixel
			float[] points = new float[image.getWidth() * image.getHeight() * 3];
			image.set3DData(new WTPointCloud(new vdm.WTPointCloud(image.getWidth(), image.getHeight(), points)), image);
			((Port1)task.getProperty("Image").getProperty()).setValue(new VTImage(image));
		}
		try
		{
			task.run();
		}
		catch (VDIException e)
		{
			// a tool may fail its run (nothing to wait for...): its inputs have their values
		}
		return (Tool1)ref.getRunnable();
	}

	/** The tool setup as the properties pane opens it for a newly added tool, entered. */
	static BaseSetupPanel enterSetup(ToolSetupSupport setups, Tool1 tool)
	{
		setups.exitToolSetup(true);
		boolean available = setups.createSetup(tool.getReference(), true, false);
		BaseSetupPanel panel = setups.getSetupPanel();
		setups.getInfoPanel().getName();
		show(panel);
		if (available)
		{
			setups.enterToolSetup();
			setups.getSetupPanel().setSplitterDividerLocation(-1);
			panel.toolCreated();
			panel.showROIEditorTooltips(true);
			panel.setPseudocolor(ROIEditor.DEFAULT_PSEUDOCOLOR_COLOR);
			panel.enterPanel();
			panel.setPreferredSize(panel.getPanelPreferredSize());
		}
		return panel;
	}

	/** The tool runtime as the runtime pane opens it, entered. */
	static BaseRuntimePanel enterRuntime(ToolSetupSupport setups, ToolRuntimeSupport runtimes, Tool1 tool)
	{
		ElementReference ref = tool.getReference();
		runtimes.exitToolRuntime();
		setups.createSetup(ref, true, true);
		runtimes.createRuntime(setups.getToolSetup(), ref);
		BaseRuntimePanel panel = runtimes.getRuntimePanel();
		panel.setSplitterDividerLocation(-1);
		show(panel);
		panel.getName();
		panel.getToolRuntimePorts();
		panel.enterPanel();
		panel.setPollingPaused(false);
		return panel;
	}

	/** The port values a poll of the runtime ports reads, keyed "Program.Task.Tool:Port". */
	static Hashtable<String, WTBase> portValues(BaseRuntimePanel panel) throws Exception
	{
		Hashtable<String, WTBase> values = new Hashtable<String, WTBase>();
		ToolSetupSupport.ToolOutput ports = panel.getToolRuntimePorts();
		Tool1 tool = (Tool1)panel.getToolInstance();
		for (int i = 0; ports != null && i < ports.getNumberOfPorts(); i++)
		{
			String name = ports.getPortName(i);
			if (tool.getProperty(name) != null)
			{
				WTBase value = ((Port1)tool.getProperty(name).getProperty()).getValue().getAsWTBase();
				if (value != null)
					values.put(tool.getFullName() + ":" + name, value);
			}
		}
		return values;
	}

	static void show(java.awt.Component panel)
	{
		frame_.getContentPane().removeAll();
		frame_.getContentPane().add(panel, BorderLayout.CENTER);
		frame_.validate();
	}

	static void exitRuntime(ToolRuntimeSupport runtimes, BaseRuntimePanel panel)
	{
		panel.exitPanel();
		panel.getSplitterDividerLocation();
		runtimes.exitToolRuntime();
	}

	/** The device's camera system object. */
	static CameraSystemObject camera(VisionDevice1 device)
	{
		for (ElementReference ref : device.getSystemObjects())
			if (ref.getElement() instanceof CameraSystemObject)
				return (CameraSystemObject)ref.getElement();
		return null;
	}

	/** The camera setup made for the settings printout, the Camera node never opened, reads its camera. */
	@Test
	public void cameraSetupMadeForTheSettingsPrintoutReadsItsCamera() throws Exception
	{
		CameraSystemObject camera = camera(connect());
		ToolSetupSupport setups = new ToolSetupSupport();
		String text = SwingTestSupport.onEdt(() -> setups.getCameraSetup(camera).getCameraPrintSummaryInfo().getText());
		assertTrue(text, text.contains(Localizer.getString("Camera_Model")));
	}

	/** The Calibration card of the camera setup holds the calibration tabs and Calibrate: a pixel size is shown and saved. */
	@Test
	public void cameraSetupCalibratesFromAPixelSize() throws Exception
	{
		VisionDevice1 device = connect();
		ToolSetupSupport setups = new ToolSetupSupport();
		JComponent calib = SwingTestSupport.onEdt(() -> {
			setups.createSetup(camera(device).getReference(), true, false);
			show(setups.getSetupPanel());
			setups.enterToolSetup();
			((CameraSetup.CameraSetupPanel)setups.getSetupPanel()).enterPanel(null, null);
			return SwingTestSupport.field(setups.getSetupPanel(), "calibPanel_");
		});
		AbstractButton calibrate = SwingTestSupport.field(calib, "calibButton_");
		assertTrue(SwingUtilities.isDescendingFrom(SwingTestSupport.field(calib, "calibTabbedPane_"), calib));
		assertTrue(SwingUtilities.isDescendingFrom(calibrate, calib));
		String shown = SwingTestSupport.onEdt(() -> {
			open(calibrate);
			((AbstractButton)SwingTestSupport.field(calib, "calibManualSettingsRB_")).doClick();
			JTextField unitsPerPixel = SwingTestSupport.field(calib, "unitsPPText_");
			unitsPerPixel.setText("0.25");
			unitsPerPixel.postActionEvent();
			calibrate.doClick();
			return ((JLabel)SwingTestSupport.field(calib, "unitsPPDisplay_")).getText();
		});
		assertEquals("0.250000", shown);
		ErrorTypeHolder eh = new ErrorTypeHolder();
		assertTrue(List.of(device.getVisionDeviceManager().getFileManager(eh).readDir("/cf", eh)).contains("CameraCalibration.xml"));
	}

	@Test
	public void everyKindReachesItsSetupAndRuntimePanels() throws Exception
	{
		VisionDevice1 device = connect();
		Task1 task = newTask(device, "Tool Panels");
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		TreeSet<Integer> minimal = new TreeSet<Integer>();
		TreeSet<Integer> imageOnly = new TreeSet<Integer>();
		ToolType[] types = ToolSet.getAvailableTools(device);
		assertTrue(types.length > 80);
		// What the setup support prints of an exception it swallows on leaving a setup is noted too.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		for (ToolType type : types)
		{
			current_ = type.getTypeId() + " " + type.getName();
			final Tool1[] tool = new Tool1[1];
			try
			{
				tool[0] = addTool(task, type);
			}
			catch (Throwable e)
			{
				problem("add", e);
				continue;
			}
			SwingTestSupport.onEdt(() -> {
				try
				{
					enterSetup(setups, tool[0]);
					if (setups.getToolSetup() instanceof MinimalSetup)
						minimal.add(type.getTypeId());
					setups.exitToolSetup(true);
				}
				catch (Throwable e)
				{
					problem("setup", e);
				}
				try
				{
					BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool[0]);
					if (runtimesCurrent(runtimes) instanceof ImageOnlyRuntime)
						imageOnly.add(type.getTypeId());
					panel.checkDataUpdates(portValues(panel));
					exitRuntime(runtimes, panel);
				}
				catch (Throwable e)
				{
					problem("runtime", e);
				}
			});
			((Deleteable)tool[0]).delete();
			for (String line : printed.toString().split("\n"))
				if (!line.isEmpty() && !line.startsWith("Create tool setup"))
					problems_.add(current_ + ": printed " + line);
			out.print(printed);
			printed.reset();
		}
		System.setOut(out);
		Thread.sleep(300);
		SwingTestSupport.onEdt(() -> { });
		System.out.println("minimal setups: " + minimal + "\nimage only runtimes: " + imageOnly);
		assertEquals(String.join("\n", problems_), 0, problems_.size());
		assertEquals(new TreeSet<Integer>(MINIMAL_SETUP), minimal);
		assertEquals(new TreeSet<Integer>(IMAGE_ONLY_RUNTIME), imageOnly);
	}

	/** The task runtime, as play shows it, takes each new image the camera gives (told by its ID). */
	@Test
	public void taskRuntimeShowsEachNewImage() throws Exception
	{
		Task1 task = newTask(connect(), "New Images");
		ArrayList<Task1> tasks = new ArrayList<Task1>(List.of(task));
		WTImage first = task.snapAndPush(tasks, true), second = task.snapAndPush(tasks, true);
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(new ToolSetupSupport());
		long shown = SwingTestSupport.onEdt(() -> {
			runtimes.createRuntime(null, task.getReference());
			BaseRuntimePanel panel = runtimes.getRuntimePanel();
			show(panel);
			panel.imageChanged(new WTImage[] {first}, false, new Hashtable<String, WTBase>());
			panel.imageChanged(new WTImage[] {second}, false, new Hashtable<String, WTBase>());
			return panel.getImagePanel().getROIEditor().getImage().getImageNum();
		});
		assertEquals(second.getImageNum(), shown);
	}

	/** The widget of a type bound to a port, in a panel. */
	static <T extends Component> T widget(Container root, Class<T> type, String port) throws Exception
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && port.equals(SwingTestSupport.field(c, "portName_")))
				return type.cast(c);
			T found = (c instanceof Container) ? widget((Container)c, type, port) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks through the steps of the setup cards (outermost first) until the card of a widget shows. */
	static void open(Component widget)
	{
		List<Component> path = new ArrayList<Component>();
		for (Component c = widget; c != null; c = c.getParent())
			path.add(0, c);
		for (int i = 0; i + 1 < path.size(); i++)
			if (path.get(i) instanceof ToolSetupCardPanel)
				for (AbstractButton b : Collections.list(((ToolSetupCardPanel)path.get(i)).getButtonGroup().getElements()))
					if (!path.get(i + 1).isVisible())
						b.doClick();
	}

	/** A new tool of a kind, alone in a new program's task. */
	static Tool1 newTool(int kind) throws Exception
	{
		return newTool("Kind " + kind, kind);
	}

	/** A new tool of a kind, alone in the task of a new program of that name. */
	static Tool1 newTool(String program, int kind) throws Exception
	{
		VisionDevice1 device = connect();
		Task1 task = newTask(device, program);
		for (ToolType t : ToolSet.getAvailableTools(device))
			if (t.getTypeId() == kind)
				return addTool(task, t);
		return null;
	}

	/** Enters the setup of a tool and clicks each of its cards in turn, as a user steps through them. */
	static BaseSetupPanel stepThroughCards(ToolSetupSupport setups, Tool1 tool) throws Exception
	{
		BaseSetupPanel panel = enterSetup(setups, tool);
		BaseSetupPanel.ButtonBar_ bar = SwingTestSupport.field(panel, "buttonBar_");
		for (AbstractButton b : Collections.list(bar.getButtonGroup().getElements()))
			b.doClick();
		return panel;
	}

	/** Once the event thread has caught up, no error dialog or exception has come up. */
	static void assertNoDialogOnceSettled() throws Exception
	{
		Thread.sleep(300);
		SwingTestSupport.onEdt(() -> { });
		assertEquals(String.join("\n", problems_), 0, problems_.size());
	}

	@Test
	public void ocrAndTemplateCardsFindThePortsTheyShow() throws Exception
	{
		ToolSetupSupport setups = new ToolSetupSupport();
		for (int kind : new int[] {vdm.ToolType._kOCRTool, vdm.ToolType._kGreyscaleTemplateTool,
			vdm.ToolType._kAdaptiveTemplateTool, vdm.ToolType._kOCRTool2})
		{
			Tool1 tool = newTool(kind);
			current_ = "kind " + kind;
			SwingTestSupport.onEdt(() -> {
				stepThroughCards(setups, tool);
				setups.exitToolSetup(true);
				return null;
			});
		}
		assertNoDialogOnceSettled();
	}

	@Test
	public void patternSortingCardsOpenAndStretchingFollowsItsPort() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kPatternSortingTool);
		tool.getVdcommActualTool().setData("Allowed Match Stretching", DataType.kReal, new WTReal(0.25));
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "pattern sorting";
		int[] shown = SwingTestSupport.onEdt(() -> {
			stepThroughCards(setups, tool);
			Object passFail = SwingTestSupport.field(setups.getToolSetup(), "passFailPanel_");
			int[] stretching = {((AbstractButton)SwingTestSupport.field(passFail, "allowedStretching_")).isSelected() ? 1 : 0,
				((JSlider)SwingTestSupport.field(passFail, "stretchSlider_")).getValue()};
			setups.exitToolSetup(true);
			return stretching;
		});
		// a stored 0.25 shows inverted on the 10..100 slider: 100 - 25 + 10
		assertArrayEquals(new int[] {1, 85}, shown);
		assertNoDialogOnceSettled();
	}

	@Test
	public void calibrationCardTakesItsAreaRangeOnEntryAndModeChange() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kCalibrationTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		SwingTestSupport.onEdt(() -> {
			JComboBox<?> mode = SwingTestSupport.field(SwingTestSupport.field(stepThroughCards(setups, tool),
				"calibPanel_"), "modeCombo_");
			open(mode);
			mode.setSelectedIndex(2);
			mode.setSelectedIndex(0);
			setups.exitToolSetup(true);
			return null;
		});
		assertNoDialogOnceSettled();
	}

	/** The two point line of the calibration tool, moved while no row of its table is selected, gives the tool its points. */
	@Test
	public void calibrationTwoPointLineMovesWithNoRowSelected() throws Exception
	{
		VisionDevice1 device = connect();
		Tool1 tool = null;
		for (ToolType t : ToolSet.getAvailableTools(device))
			if (t.getTypeId() == vdm.ToolType._kCalibrationTool)
				tool = addTool(newTask(device, "Two Points"), t);
		Tool1 calibration = tool;
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "calibration";
		SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = stepThroughCards(setups, calibration);
			Object calib = SwingTestSupport.field(panel, "calibPanel_");
			JComboBox<?> mode = SwingTestSupport.field(calib, "modeCombo_");
			open(mode);
			mode.setSelectedIndex(0);
			((javax.swing.JTable)SwingTestSupport.field(calib, "pixelLineTable_")).clearSelection();
			roieditor.LineROI line = SwingTestSupport.field(calib, "pixelLineROI_");
			line.setEndPoints(new java.awt.geom.Line2D.Double(10, 20, 110, 20));
			panel.imagePanel_.nonPortROIChanged(line);
			setups.exitToolSetup(true);
			return null;
		});
		ErrorTypeHolder eh = new ErrorTypeHolder();
		vdcomm.WTPoint[] points = ((vdcomm.WTPointList)tool.getVdcommActualTool().getAnyData("Two Points", DataType.kPointList, eh)).getList();
		assertEquals(110.0, points[1].getX(), 1e-9);
		assertNoDialogOnceSettled();
	}

	@Test
	public void patternFindSensitivitySliderSpansItsSixLevels() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kPatternFindTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		int[] span = SwingTestSupport.onEdt(() -> {
			JSlider slider = widget(enterSetup(setups, tool), JSlider.class, "Edge Detection Sensitivity When Training");
			open(slider);
			int[] minMax = {slider.getMinimum(), slider.getMaximum()};
			setups.exitToolSetup(true);
			// taken out unpainted: ticks over every int would hold the event thread for minutes
			frame_.getContentPane().removeAll();
			return minMax;
		});
		assertArrayEquals(new int[] {0, 5}, span);
	}

	/** The contour and correlation pattern find runtimes show their pass/fail and search area. */
	@Test
	public void patternFindRuntimesShowTheirSearchArea() throws Exception
	{
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		for (int kind : new int[] {vdm.ToolType._kContourPatternFindTool, vdm.ToolType._kCorrelationPatternFindTool})
		{
			Tool1 tool = newTool(kind);
			current_ = "kind " + kind;
			boolean showing = SwingTestSupport.onEdt(() -> {
				BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool);
				boolean shown = ((JLabel)SwingTestSupport.field(panel, "foundText_")).isShowing();
				exitRuntime(runtimes, panel);
				return shown;
			});
			assertTrue(current_, showing);
		}
		assertNoDialogOnceSettled();
	}

	/** The advanced pattern find runtime shows the find mode its port holds, also once the port turns off. */
	@Test
	public void advancedPatternFindRuntimeFollowsItsFindMode() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kAdvPatternFindTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		current_ = "advanced pattern find";
		boolean[] rangeShown = new boolean[2];
		for (boolean findAll : new boolean[] {true, false})
		{
			tool.getVdcommActualTool().setData("Find All Instances", DataType.kBoolean, new WTBoolean(findAll));
			rangeShown[findAll ? 0 : 1] = SwingTestSupport.onEdt(() -> {
				BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool);
				boolean range = ((AbstractButton)SwingTestSupport.field(panel, "findRangeMatches_")).isSelected();
				exitRuntime(runtimes, panel);
				return range;
			});
		}
		assertArrayEquals(new boolean[] {false, true}, rangeShown);
		assertNoDialogOnceSettled();
	}

	/** Unticking and ticking the blob output origin again keeps the 360 degree angle the combo shows. */
	@Test
	public void blobOutputOriginKeepsItsAngleWhenTickedAgain() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kBlobTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "blob";
		SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = enterSetup(setups, tool);
			AbstractButton origin = SwingTestSupport.field(panel, "enableOutputOriginCB_");
			open(origin);
			if (!origin.isSelected())
				origin.doClick();
			((JComboBox<?>)SwingTestSupport.field(panel, "angleCombo_")).setSelectedIndex(2);
			origin.doClick();
			origin.doClick();
			setups.exitToolSetup(true);
			return null;
		});
		ErrorTypeHolder eh = new ErrorTypeHolder();
		assertEquals(3, ((WTInteger)tool.getVdcommActualTool().getAnyData("Output Origin Type", DataType.kInteger, eh)).getVal());
		assertNoDialogOnceSettled();
	}

	/**
	 * Select All for the entire file, from the display card of a tool that can train, gives a Train
	 * row only to the tools that can train.
	 */
	@Test
	public void displaySelectAllInFileGivesTrainOnlyToToolsThatTrain() throws Exception
	{
		VisionDevice1 device = connect();
		Task1 task = newTask(device, "Entire File");
		Tool1 blob = null, intensity = null;
		for (ToolType t : ToolSet.getAvailableTools(device))
			if (t.getTypeId() == vdm.ToolType._kBlobTool)
				blob = addTool(task, t);
			else if (t.getTypeId() == vdm.ToolType._kAverageIntensityTool)
				intensity = addTool(task, t);
		Tool1 trains = intensity;
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "entire file";
		SwingTestSupport.onEdt(() -> {
			BaseDisplayPane display = SwingTestSupport.find(stepThroughCards(setups, trains), BaseDisplayPane.class);
			java.lang.reflect.Method selectAll = BaseDisplayPane.class.getDeclaredMethod("tableSelectAllInFile");
			selectAll.setAccessible(true);
			selectAll.invoke(display);
			setups.exitToolSetup(true);
			return null;
		});
		assertTrue(intensity.getToolActionChunk().containsAction("Train"));
		assertTrue(!blob.getToolActionChunk().containsAction("Train"));
		assertTrue(!task.getToolActionChunk().containsAction("Train"));
		assertNoDialogOnceSettled();
	}

	/** Losing the input image while the settings card shows the output image puts the input image back. */
	@Test
	public void morphologyShowsItsInputImageAgainWhenTheImageIsLost() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kMorphologyErodeTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "erode";
		boolean[] inputShown = SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = enterSetup(setups, tool);
			((AbstractButton)SwingTestSupport.field(panel, "settingsRB_")).doClick();
			tool.getVdcommActualTool().setData("Input Image", DataType.kImage, new WTImage());
			panel.imageChanged(0);
			boolean afterLoss = SwingUtilities.isDescendingFrom(panel.imagePanel_, panel.outerImagePanel_);
			((AbstractButton)SwingTestSupport.field(panel, "generalRB_")).doClick();
			boolean onGeneral = SwingUtilities.isDescendingFrom(panel.imagePanel_, panel.outerImagePanel_);
			setups.exitToolSetup(true);
			return new boolean[] {afterLoss, onGeneral};
		});
		assertArrayEquals(new boolean[] {true, true}, inputShown);
		assertNoDialogOnceSettled();
	}

	/** The pair and measurement tables of the multiple point to point measurement number their rows from 1. */
	@Test
	public void multiplePointMeasurementNumbersItsRowsFromOne() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kMultPtPtMeasTool);
		// one measurement, as a run of one pair gives it
		tool.getVdcommActualTool().setData("Distance List", DataType.kRealList, new vdcomm.WTRealList(new double[] {2.5}));
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "multiple point to point";
		String[] numbers = SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = stepThroughCards(setups, tool);
			Object points = SwingTestSupport.field(panel, "pointsPanel_");
			javax.swing.JTable pairs = SwingTestSupport.field(points, "pointTable_");
			javax.swing.JTable measurements = SwingTestSupport.field(SwingTestSupport.field(setups.getToolSetup(),
				"passFailPanel_"), "measTable_");
			open(pairs);
			((AbstractButton)SwingTestSupport.field(points, "appendButton_")).doClick();
			open(measurements);
			String[] shown = {first(pairs), first(measurements)};
			setups.exitToolSetup(true);
			return shown;
		});
		assertArrayEquals(new String[] {"1", "1"}, numbers);
		assertNoDialogOnceSettled();
	}

	/** Selecting a character box on the segmentation card of the OCR shows its size in pixels. */
	@Test
	public void ocrShowsTheSizeOfTheSelectedCharacterBox() throws Exception
	{
		VisionDevice1 device = connect();
		Task1 task = newTask(device, "Character Boxes");
		Tool1[] tool = new Tool1[1];
		for (ToolType t : ToolSet.getAvailableTools(device))
			if (t.getTypeId() == vdm.ToolType._kOCRTool2)
				tool[0] = addTool(task, t);
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "ocr";
		String width = SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = stepThroughCards(setups, tool[0]);
			Component segmentation = SwingTestSupport.field(panel, "segPanel_");
			open(segmentation);
			// a box 10 pixels wide, in the image's units
			double unitsPerPixel = panel.imagePanel_.getROIEditor().getImage().getCalInfo().getUnitsPerPixel();
			roieditor.ShapeListROI boxes = (roieditor.ShapeListROI)panel.imagePanel_.getBaseROI("Shape List");
			boxes.setShapeList(new vdcomm.WTShapeList(new vdcomm.WTShape[] {new vdcomm.WTRect(new vdcomm.WTOrigin(),
				new vdcomm.WTSize(10 * unitsPerPixel, 20 * unitsPerPixel))}));
			boxes.setIndexLastSelected(0);
			String text = ((JLabel)SwingTestSupport.field(SwingTestSupport.field(segmentation, "characterBoxSizeLabels_"),
				"characterBoxPixWidth_")).getText();
			setups.exitToolSetup(true);
			return text;
		});
		assertEquals("10", width);
		assertNoDialogOnceSettled();
	}

	/** The text a table shows in the first cell of its first row. */
	static String first(javax.swing.JTable table)
	{
		return ((JLabel)table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText();
	}

	/** Opening the cards of a Pattern Find tool keeps the scaling its port holds. */
	@Test
	public void patternFindCardsKeepTheSavedScaling() throws Exception
	{
		Tool1 tool = newTool("Scaling", vdm.ToolType._kPatternFindTool);
		tool.getVdcommActualTool().setData("Scale Range Pattern", DataType.kInteger, new WTInteger(2));
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "pattern find";
		SwingTestSupport.onEdt(() -> {
			stepThroughCards(setups, tool);
			setups.exitToolSetup(true);
			return null;
		});
		WTBase stored = tool.getVdcommActualTool().getAnyData("Scale Range Pattern", DataType.kInteger, new ErrorTypeHolder());
		assertEquals(2, ((WTInteger)stored).getVal());
		assertNoDialogOnceSettled();
	}

	/** A refresh from a table of port values that lacks the widget's port shows the port's own value. */
	@Test
	public void widgetsShowAPortMissingFromTheRefreshTable() throws Exception
	{
		Tool1 find = newTool("Missing Ports", vdm.ToolType._kPatternFindTool);
		find.getVdcommActualTool().setData("Optimization Level", DataType.kInteger, new WTInteger(3));
		find.getVdcommActualTool().setData("Number To Find Max Min", DataType.kRange1D, new WTRange1D(2, 5));
		Tool1 angle = newTool(vdm.ToolType._kAngleTool);
		angle.getVdcommActualTool().setData("Angle Range", DataType.kAngleRange,
			new WTAngleRange(Math.toRadians(30), Math.toRadians(2), Math.toRadians(1), true, true));
		Hashtable<String, WTBase> none = new Hashtable<String, WTBase>();
		Object[] shown = SwingTestSupport.onEdt(() -> {
			PatchableIntegerSlider slider = new PatchableIntegerSlider(find, "Optimization Level");
			slider.refresh(none);
			PatchableRealRangeFields range = new PatchableRealRangeFields(find, "Number To Find Max Min");
			range.refresh(none);
			PatchableAngleRangeFields angleRange = new PatchableAngleRangeFields(angle, "Angle Range");
			angleRange.refresh(none);
			return new Object[] {slider.getValue(), range.getStartValue(), range.getEndValue(),
				angleRange.getNominalTextField().getText()};
		});
		assertArrayEquals(new Object[] {3, 2.0, 5.0, "30"}, shown);
	}

	/** Leaving the receiver card of a Wait Message tool with its number emptied tells the number is wrong. */
	@Test
	public void waitMessageReceiverCardToldOfAnEmptyNumberOnLeaving() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kWaitIMPACTMsgTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "wait message";
		SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = enterSetup(setups, tool);
			JTextField number = widget(panel, PatchableIntegerTextField.class, "Number");
			open(number);
			number.setText("");
			BaseSetupPanel.ButtonBar_ bar = SwingTestSupport.field(panel, "buttonBar_");
			for (AbstractButton b : Collections.list(bar.getButtonGroup().getElements()))
				if (!b.isSelected())
				{
					b.doClick();
					break;
				}
			return null;
		});
		SwingTestSupport.waitFor(() -> !problems_.isEmpty());
		Thread.sleep(300);
		SwingTestSupport.onEdt(() -> setups.exitToolSetup(true));
		assertEquals(List.of(current_ + ": dialog " + Localizer.getString("Wait_Msg_Setup_Title") + ": "
			+ Localizer.getString("Wait_Msg_Setup_Receiver_Number_Error")), new ArrayList<String>(problems_));
	}

	/**
	 * One job of a kind of tool: in its setup panel a value is typed into the field of an input
	 * and must reach the tool's port on the device; the device then gives an output a value (as a
	 * run would) and the runtime panel must show it.
	 */
	static void job(int kind, Class<? extends JTextField> field, String input, String typed, DataType type,
		Object expected, Class<? extends JComponent> shows, String output, WTBase value, String shown) throws Exception
	{
		VisionDevice1 device = connect();
		Task1 task = newTask(device, "Job " + kind);
		ToolType toolType = null;
		for (ToolType t : ToolSet.getAvailableTools(device))
			if (t.getTypeId() == kind)
				toolType = t;
		Tool1 tool = addTool(task, toolType);
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		ErrorTypeHolder eh = new ErrorTypeHolder();
		SwingTestSupport.onEdt(() -> {
			JTextField f = widget(enterSetup(setups, tool), field, input);
			open(f);
			f.setText(typed);
			f.postActionEvent();
			setups.exitToolSetup(true);
			return null;
		});
		WTBase written = tool.getVdcommActualTool().getAnyData(input, type, eh);
		assertEquals(expected, (written instanceof WTReal) ? (Object)((WTReal)written).getVal()
			: (written instanceof WTInteger) ? (Object)((WTInteger)written).getVal() : ((WTString)written).getStr());

		tool.getVdcommActualTool().setData(output, value.getDataType(), value);
		String text = SwingTestSupport.onEdt(() -> {
			BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool);
			panel.checkDataUpdates(portValues(panel));
			JComponent c = widget(panel, shows, output);
			exitRuntime(runtimes, panel);
			return (c instanceof JLabel) ? ((JLabel)c).getText() : ((JTextField)c).getText();
		});
		assertEquals(shown, text);
		assertEquals(String.join("\n", problems_), 0, problems_.size());
	}

	@Test
	public void measurementTakesItsTrainDistanceAndShowsTheDistance() throws Exception
	{
		job(vdm.ToolType._kPtToPtMeasTool, PatchableRealTextField.class, "Scale Factor Train Distance", "12.5",
			DataType.kReal, 12.5, PatchableRealTextField.class, "Distance", new WTReal(3.25), "3.25");
	}

	@Test
	public void patternFindTakesItsMinimumScoreAndShowsTheBestScore() throws Exception
	{
		job(vdm.ToolType._kPatternFindTool, PatchableRealTextField.class, "Minimum Match Score", "0.75",
			DataType.kReal, 0.75, PatchableRealTextField.class, "Output Best Score", new WTReal(0.9), "0.9");
	}

	@Test
	public void intensityInspectionTakesItsAllowedFailsAndShowsTheFails() throws Exception
	{
		job(vdm.ToolType._kAverageIntensityTool, PatchableIntegerTextField.class, "Number Of Rois Allowed To Fail",
			"2", DataType.kInteger, 2, IntegerLabel.class, "Number of Fails", new WTInteger(1), "1");
	}

	@Test
	public void barcodeTakesItsVerifyStringAndShowsTheStringRead() throws Exception
	{
		job(vdm.ToolType._kBarcodeTool, PatchableStringTextField.class, "Verify String", "ABC123",
			DataType.kString, "ABC123", VPMStringLabel.class, "Output String", new WTString("HELLO 42"), "HELLO 42");
	}

	@Test
	public void tcpOutputTakesItsPortAndShowsItsWrite() throws Exception
	{
		job(vdm.ToolType._kTCPIPOutTool, PatchableIntegerTextField.class, "Port Number", "5020",
			DataType.kInteger, 5020, welnora.PassFailLabel.class, "Write Succeeded", new WTBoolean(true), "Passed");
	}

	private static Object runtimesCurrent(ToolRuntimeSupport runtimes) throws Exception
	{
		return SwingTestSupport.field(runtimes, "currentToolRuntime_");
	}

	/** The pattern sorting runtime on a color input image shows color match scoring as its port holds it. */
	@Test
	public void patternSortingRuntimeShowsColorScoringOnAColorImage() throws Exception
	{
		Tool1 tool = newTool("Color Scoring", vdm.ToolType._kPatternSortingTool1);
		tool.getVdcommActualTool().setData("Input Image", DataType.kImage, new WTImage(new java.awt.image.BufferedImage(
			64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), new vdcomm.WTCalibrationInfo(), 1, 1, "Color"));
		tool.getVdcommActualTool().setData("Enable Computation of Color Match Scores", DataType.kBoolean, new WTBoolean(true));
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		current_ = "pattern sorting";
		boolean ticked = SwingTestSupport.onEdt(() -> {
			BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool);
			boolean color = ((AbstractButton)SwingTestSupport.field(panel, "enableColorCheck_")).isSelected();
			exitRuntime(runtimes, panel);
			return color;
		});
		assertTrue(ticked);
		assertNoDialogOnceSettled();
	}

	/** The calibration runtime shows the units per pixel of the tool's calibration. */
	@Test
	public void calibrationRuntimeShowsTheUnitsPerPixelOfItsCalibration() throws Exception
	{
		Tool1 tool = newTool("Units Per Pixel", vdm.ToolType._kCalibrationTool);
		ToolSetupSupport setups = new ToolSetupSupport();
		ToolRuntimeSupport runtimes = new ToolRuntimeSupport(setups);
		current_ = "calibration";
		String shown = SwingTestSupport.onEdt(() -> {
			BaseRuntimePanel panel = enterRuntime(setups, runtimes, tool);
			String text = ((JLabel)SwingTestSupport.field(panel, "unitsPPDisplay_")).getText();
			exitRuntime(runtimes, panel);
			return text;
		});
		double unitsPerPixel = ((vdcomm.CalibrationTool)tool.getVdcommActualTool()).getCalibrationInfo(new ErrorTypeHolder())
			.getUnitsPerPixel();
		assertEquals(BaseSetupPanel.formatReal(unitsPerPixel, "###0.000000"), shown);
		assertNoDialogOnceSettled();
	}

	/**
	 * A boolean input of the string builder whose format holds one percent sign, as an integer's
	 * "%5d" does after its type is changed, loads into the format card, and a true text typed next
	 * is stored.
	 */
	@Test
	public void stringBuilderBooleanFormatWithOnePercentSignTakesTheTypedText() throws Exception
	{
		vdi.StringBuilderTool tool = (vdi.StringBuilderTool)newTool(vdm.ToolType._kStringBuilderTool);
		String input = tool.addNewInPort("");
		tool.setPortType(input, vdi.VDIValueType.getTypeFor(DataType.kBoolean));
		tool.setFormatString(input, "%5d");
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "string builder";
		SwingTestSupport.onEdt(() -> {
			BaseSetupPanel panel = enterSetup(setups, tool);
			javax.swing.JTable inputs = SwingTestSupport.field(panel, "inputPortTable_");
			open(inputs);
			inputs.setRowSelectionInterval(inputs.getRowCount() - 1, inputs.getRowCount() - 1);
			JTextField trueText = SwingTestSupport.field(SwingTestSupport.field(SwingTestSupport.field(panel,
				"formatConfigPanel_"), "booleanFormatPanel_"), "trueText_");
			trueText.setText("Yes");
			trueText.postActionEvent();
			setups.exitToolSetup(true);
			return null;
		});
		assertEquals("%Yes%False", tool.getFormatString(input));
		assertNoDialogOnceSettled();
	}

	/** A new image from another device clears the 3D shapes shown over the image before it. */
	@Test
	public void imagePanelClearsTheShapesOfThePreviousImage() throws Exception
	{
		WTImage first = new WTImage(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_BYTE_GRAY),
			new vdcomm.WTCalibrationInfo(), 1, 1, "first", "10.0.9.1");
		WTImage second = new WTImage(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_BYTE_GRAY),
			new vdcomm.WTCalibrationInfo(), 1, 2, "second", "10.0.9.2");
		Task1 task = newTask(connect(), "Shapes");
		int left = SwingTestSupport.onEdt(() -> {
			BaseImagePanel panel = new BaseImagePanel(task, new SetupNotifier());
			panel.updateImage(first, false);
			roieditor.Viewer3DInputHandler.AddShape("10.0.9.1", panel.getROIEditor().getCurrentToolName(), "Points",
				new viewer3d.PointListShapeVTK(null, java.awt.Color.red));
			panel.updateImage(second, false);
			return roieditor.Viewer3DInputHandler.GetShapes(first, panel.getROIEditor().getCurrentToolName()).shapes_.size();
		});
		assertEquals(0, left);
	}

	/** An address with a port, entered and then left for the error dialog, is not written to the tool. */
	@Test
	public void tcpOutputKeepsAnAddressWithAPortOutOfTheTool() throws Exception
	{
		Tool1 tool = newTool(vdm.ToolType._kTCPIPOutTool);
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String before = ((WTString)tool.getVdcommActualTool().getAnyData("IP Address", DataType.kString, eh)).getStr();
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "tcp output";
		SwingTestSupport.onEdt(() -> {
			JTextField address = widget(enterSetup(setups, tool), PatchableStringTextField.class, "IP Address");
			open(address);
			address.setText("10.0.0.5:5020");
			// the error dialog, as it shows, takes the focus from the field
			java.awt.event.AWTEventListener dialogTakesFocus = e -> {
				if (e.getSource() instanceof javax.swing.JOptionPane && ((Component)e.getSource()).isShowing())
					for (java.awt.event.FocusListener l : address.getFocusListeners())
						l.focusLost(new java.awt.event.FocusEvent(address, java.awt.event.FocusEvent.FOCUS_LOST));
			};
			java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(dialogTakesFocus, java.awt.AWTEvent.HIERARCHY_EVENT_MASK);
			address.postActionEvent();
			java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(dialogTakesFocus);
			setups.exitToolSetup(true);
			return null;
		});
		assertEquals(before, ((WTString)tool.getVdcommActualTool().getAnyData("IP Address", DataType.kString, eh)).getStr());
		// the error dialogs, also one the field's later focus loss brings, are this test's own
		Thread.sleep(300);
		SwingTestSupport.onEdt(() -> { });
	}

	/** Restore Defaults on the task display card, when the device lists an input the task has no port for. */
	@Test
	public void taskDisplayRestoresDefaultsPastAnInputWithNoPort() throws Exception
	{
		Task1 task = newTask(connect(), "Unknown Input");
		task.getPorts();
		task.getVdcommActualTool().addPort("Added Input", DataType.kInteger, true);
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "task display";
		SwingTestSupport.onEdt(() -> {
			setups.createSetup(task.getReference(), true, false);
			show(setups.getSetupPanel());
			setups.enterToolSetup();
			setups.getSetupPanel().enterPanel();
			BaseDisplayPane display = SwingTestSupport.find(setups.getSetupPanel(), BaseDisplayPane.class);
			((AbstractButton)SwingTestSupport.field(display, "resetDefaultsButton_")).doClick();
			setups.exitToolSetup(true);
			return null;
		});
		assertNoDialogOnceSettled();
	}

	/** The list data card of a List Edit tool shows a row for each element of its input list, also once the list grows. */
	@Test
	public void listEditTableShowsEachElementOfItsInputList() throws Exception
	{
		vdi.ListEditTool1 tool = (vdi.ListEditTool1)newTool(vdm.ToolType._kListEditTool);
		tool.setPortType("Input 1", vdi.VDIValueType.getTypeFor(DataType.kRealList));
		tool.getVdcommActualTool().setData("Input 1", DataType.kRealList, new vdcomm.WTRealList(new double[] {1, 2}));
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "list edit";
		BaseSetupPanel panel = SwingTestSupport.onEdt(() -> enterSetup(setups, tool));
		javax.swing.JTable table = SwingTestSupport.field(SwingTestSupport.field(setups.getToolSetup(), "listDataPanel_"),
			"input1Table_");
		SwingTestSupport.onEdt(() -> open(table));
		int[] rows = new int[2];
		for (int i = 0; i < 2; i++)
		{
			// the card fills its table, and the table is laid out, once the event that read the list is done
			Thread.sleep(300);
			rows[i] = SwingTestSupport.onEdt(() -> table.getHeight() / table.getRowHeight());
			// the list grows, as a run of the task gives it
			tool.getVdcommActualTool().setData("Input 1", DataType.kRealList, new vdcomm.WTRealList(new double[] {1, 2, 3, 4, 5}));
			SwingTestSupport.onEdt(() -> panel.imageChanged(0));
		}
		SwingTestSupport.onEdt(() -> setups.exitToolSetup(true));
		assertArrayEquals(new int[] {2, 5}, rows);
		assertNoDialogOnceSettled();
	}

	/** The pass/fail label of a runtime, refreshed from a poll that lacks its port, shows the port's own state. */
	@Test
	public void runtimePassFailLabelShowsAPortMissingFromThePoll() throws Exception
	{
		Tool1 tool = newTool("Missing Pass", vdm.ToolType._kAngleTool);
		tool.getVdcommActualTool().setData("Passed", DataType.kBoolean, new WTBoolean(true));
		String shown = SwingTestSupport.onEdt(() -> {
			welnora.PassFailLabel label = new welnora.PassFailLabel(tool, "Passed");
			label.refresh(new Hashtable<String, WTBase>());
			return label.getText();
		});
		assertEquals("Passed", shown);
	}

	/** Deleting the first of three pairs, then inserting one before the first, leaves the other pairs their own tolerances and scale factors. */
	@Test
	public void multiplePointMeasurementDeletesAndInsertsThePairsToleranceAndScaleFactor() throws Exception
	{
		Tool1 tool = newTool("Deleted Pair", vdm.ToolType._kMultPtPtMeasTool);
		vdcomm.Tool device = tool.getVdcommActualTool();
		// pairs 0-1, 1-2 and 2-3, given by index, with nominals 10, 20, 30 and scale factors 1.5, 2.5, 3.5
		device.setData("Point List", DataType.kPointList, new vdcomm.WTPointList(new vdcomm.WTPoint[] {
			new vdcomm.WTPoint(10, 10), new vdcomm.WTPoint(20, 10), new vdcomm.WTPoint(30, 10), new vdcomm.WTPoint(40, 10)}));
		device.setData("Pairing Type", DataType.kInteger, new WTInteger(1));
		device.setData("Pairing Indexes", DataType.kIntegerList, new vdcomm.WTIntegerList(new int[] {0, 1, 1, 2, 2, 3}));
		device.setData("Distance Type List", DataType.kIntegerList, new vdcomm.WTIntegerList(new int[] {0, 0, 0}));
		device.setData("Tolerance List", DataType.kToleranceList, new vdcomm.WTToleranceList(new vdcomm.WTTolerance[] {
			new vdcomm.WTTolerance(1, 1, 10), new vdcomm.WTTolerance(2, 2, 20), new vdcomm.WTTolerance(3, 3, 30)}));
		device.setData("Scale Factor List", DataType.kRealList, new vdcomm.WTRealList(new double[] {1.5, 2.5, 3.5}));
		tool.refreshElement();
		ToolSetupSupport setups = new ToolSetupSupport();
		current_ = "multiple point to point";
		SwingTestSupport.onEdt(() -> {
			Object points = SwingTestSupport.field(stepThroughCards(setups, tool), "pointsPanel_");
			javax.swing.JTable pairs = SwingTestSupport.field(points, "pointTable_");
			open(pairs);
			pairs.getSelectionModel().setSelectionInterval(0, 0);
			((AbstractButton)SwingTestSupport.field(points, "deleteButton_")).doClick();
			// a pair inserted before the first takes a copy of its values
			pairs.getSelectionModel().setSelectionInterval(0, 0);
			((AbstractButton)SwingTestSupport.field(points, "insertBeforeButton_")).doClick();
			setups.exitToolSetup(true);
			return null;
		});
		ErrorTypeHolder eh = new ErrorTypeHolder();
		List<Double> left = new ArrayList<Double>();
		for (vdcomm.WTTolerance t : ((vdcomm.WTToleranceList)device.getAnyData("Tolerance List", DataType.kToleranceList, eh)).getList())
			left.add(t.getNominal());
		for (double sf : ((vdcomm.WTRealList)device.getAnyData("Scale Factor List", DataType.kRealList, eh)).getList())
			left.add(sf);
		assertEquals(List.of(20.0, 20.0, 30.0, 2.5, 2.5, 3.5), left);
		assertNoDialogOnceSettled();
	}
}
