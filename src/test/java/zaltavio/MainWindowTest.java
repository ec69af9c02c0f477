package zaltavio;

import static common.SwingTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeSelectionModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import common.Notifier;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import framework.swing.ElementTreeModel;
import vdcomm.Orb;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdi.Deleteable;
import vdi.FileCameraSystemObject;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolSet;
import vdi.ToolType;
import vdi.VTIPAddress;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdi.VisionProgram1;
import vdm.ErrorTypeHolder;

/** The vision program manager as its users start it: ApplicationLoader, then VpmFrame. */
public class MainWindowTest {

    private static VPM tab;

    @BeforeClass
    public static void start() throws Exception {
        vpm.ApplicationLoader.main(new String[0]);
        // the frame asks for devices (a modal selector) from its constructor
        assertTrue(waitFor(() -> VpmFrame.getVpmFrame() != null && VpmFrame.getVpmFrame().isShowing()));
        tab = onEdt(() -> VpmFrame.getVpmFrame().cameraTabList_.get(0));
    }

    /** The start set a handler that shows uncaught exceptions in dialogs: the later tests go without. */
    @AfterClass
    public static void stop() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        onEdt(() -> VpmFrame.getVpmFrame().dispose());
    }

    private static AbstractButton newProgram() throws Exception {
        return field(tab.getToolBar(), "newProgramButton_");
    }

    /** The lines Print to Text File writes when start begins it with a row of the task tree selected. */
    private static List<String> printToText(int row, Runnable start) throws Exception {
        JTree tree = field(tab.getTasksTabbedPane(), "taskTree_");
        onEdt(() -> tree.setSelectionRow(row));
        File file = File.createTempFile("print", ".txt");
        SwingUtilities.invokeLater(start);
        JFileChooser chooser = find(waitForDialog("Print as text"), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        onEdt(() -> { });
        return Files.readAllLines(file.toPath());
    }

    /** Print to Text File with the program (made by the connecting test) selected: its line names it. */
    @Test
    public void printToTextFileWithTheProgramSelectedWritesItsLine() throws Exception {
        List<String> lines = printToText(0, () -> tab.getToolBar().printProgram_.printTextFile(tab));
        assertTrue(lines.get(0), lines.get(0).endsWith("[Vision Program] MainWindowTest"));
    }

    @Test
    public void printToTextFileTwiceWritesTheSameLines() throws Exception {
        Runnable export = () -> tab.getToolBar().printProgram_.printTextFile(tab);
        assertEquals(printToText(1, export), printToText(1, export));
    }

    /** Builds the facelift menu items over this window, the menu bar taken off again; on the EDT. */
    private static void faceliftMenus(VpmFrame frame) throws Exception {
        Method createMenuBar = VpmFrame.class.getDeclaredMethod("createMenuBar");
        createMenuBar.setAccessible(true);
        String title = frame.getTitle();
        createMenuBar.invoke(frame);
        frame.setJMenuBar(null);
        frame.setTitle(title);
    }

    /** With -facelift, File > Print > Print to Text File exports as the tool bar does. */
    @Test
    public void faceliftFilePrintItemsGoToTheToolBarsPrinting() throws Exception {
        VpmFrame frame = VpmFrame.getVpmFrame();
        // the facelift menu items and device list over this window's device
        JMenuItem text = onEdt(() -> {
            faceliftMenus(frame);
            frame.devices_ = new ArrayList<VpmFrame.DeviceItem>(List.of(frame.new DeviceItem("Emulator", tab)));
            frame.currDevice_ = 0;
            return frame.getPrintTextMenuItem();
        });
        try {
            List<String> lines = printToText(1, () -> text.doClick());
            assertTrue(lines.get(0), lines.get(0).endsWith("Image In Task"));
        } finally {
            onEdt(() -> {
                frame.devices_ = null;
                frame.currDevice_ = -1;
            });
        }
    }

    /** With -facelift, Preferences > Save Layout stores the layouts, the key file's folder made first. */
    @Test
    public void faceliftSaveLayoutStoresTheLayoutsInANewFolder() throws Exception {
        VpmFrame frame = VpmFrame.getVpmFrame();
        File dir = Files.createTempDirectory("layout").toFile();
        File file = new File(dir, "C:/" + VpmFrame.DOCKING_PREFS_FILE_NAME);
        String key = frame.dockingPersistenceKey_;
        try {
            onEdt(() -> {
                faceliftMenus(frame);
                frame.dockingPersistenceKey_ = file.getPath();
                frame.storeLayoutsAction_.doClick();
                return null;
            });
            assertTrue(file.isFile());
        } finally {
            frame.dockingPersistenceKey_ = key;
            file.delete();
            file.getParentFile().delete();
            dir.delete();
        }
    }

    @Test
    public void startBuildsTheMainWindowWithItsParts() throws Exception {
        VpmFrame frame = VpmFrame.getVpmFrame();
        assertEquals("Vision Program Manager", frame.getTitle().substring(0, 22));
        // the device tab, Summary and +
        assertEquals(3, (int) onEdt(() -> frame.cameraTabPane_.getTabCount()));
        ToolBar toolBar = tab.getToolBar();
        assertTrue(toolBar.isShowing());
        AbstractButton connect = field(toolBar, "connectButton_");
        assertEquals("ConnectButton", connect.getName());
        assertNotNull(tab.getTasksTabbedPane());
        assertNotNull(tab.getDisplayPanel());
        assertTrue(tab.getDetailComponent().bottomComponent_.getPropertiesTabbedPane().getTabCount() >= 3);
        assertNotNull(field(frame, "multipleDisplayPanel_"));
    }

    private static VisionDevice1 device_;

    /**
     * The system tree of a device of its own (the stand-in at another port) as connecting makes it,
     * before any mode: the display tab's Vision System entries look in it for their nodes.
     */
    private static ElementTreeModel.Node systemTreeOnConnecting() throws Exception {
        String address;
        try (ServerSocket s = new ServerSocket(0)) {
            address = DeviceDescription.getLocalEmulatorAddress() + ":" + s.getLocalPort();
        }
        ErrorTypeHolder eh = new ErrorTypeHolder();
        device_ = VisionDeviceInterface1.getVisionDeviceInterface().addConnection(new VTIPAddress(address))
            .getVisionDevice(Orb.getLogonManager(address, eh).logon("User", "", "test", eh), true, false);
        return onEdt(() -> {
            SystemTreeModel model = new SystemTreeModel(new DefaultTreeSelectionModel());
            model.setRequestedReference(device_.getReference());
            return (ElementTreeModel.Node) model.getRoot();
        });
    }

    /** Its session ends, so its file store is not served on while the main window's device wants it. */
    @After
    public void logOff() {
        if (device_ != null) {
            device_.getUserSession().logoff();
            device_ = null;
        }
    }

    @Test
    public void visionSystemCameraFindsItsNodeOnConnecting() throws Exception {
        assertNotNull(TasksTabbedPane.findNodeByName(systemTreeOnConnecting(), Localizer.getString("Camera")));
    }

    @Test
    public void visionSystemSettingsFindsTheGeneralNode() throws Exception {
        assertNotNull(TasksTabbedPane.findNodeByName(systemTreeOnConnecting(), Localizer.getString("General")));
    }

    @Test
    public void visionSystemFileCameraFindsItsNode() throws Exception {
        ElementTreeModel.Node node =
            TasksTabbedPane.findNodeByName(systemTreeOnConnecting(), Localizer.getString("File_Camera"));
        assertTrue(node != null && node.getElement() instanceof FileCameraSystemObject);
    }

    /** The help file has an anchor for each bookmark HelpLookup goes to, the stand-in's tool kinds too. */
    @Test
    public void helpFileHasAnAnchorForEachBookmark() throws Exception {
        String help = Files.readString(new File("Documentation/Help.htm").toPath());
        HelpLookup lookup = field(tab.getToolBar(), "helpLookup_");
        List<String> bookmarks = new ArrayList<String>();
        for (Field f : HelpLookup.class.getDeclaredFields()) {
            if (f.getName().endsWith("_BOOKMARK")) {
                bookmarks.add(field(lookup, f.getName()));
            }
        }
        Method map = HelpLookup.class.getDeclaredMethod("mapToolBookMark", String.class);
        map.setAccessible(true);
        systemTreeOnConnecting();
        for (ToolType type : ToolSet.getAvailableTools(device_)) {
            bookmarks.add((String) map.invoke(lookup, type.getName()));
        }
        for (String bookmark : bookmarks) {
            assertTrue(bookmark, help.contains("<a name=\"" + bookmark + "\">"));
        }
    }

    /** The image history keeps 2D images (no point cloud), so it can step back through them. */
    @Test
    public void imageHistoryKeepsTwoDimensionalImages() {
        ImageHistory history = new ImageHistory();
        for (int id = 1; id <= 2; id++) {
            history.addImage(new WTImage(new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY),
                new WTCalibrationInfo(), id, id, "Image"));
        }
        assertTrue(history.isPreviousAvailable());
    }

    /** Selects the task tree row of a name. */
    private static void select(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (name.equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent()))) {
                tree.setSelectionRow(row);
            }
        }
    }

    /**
     * In play, the Pass/Fail runtime fills in its pass and fail figures on a new image, also when
     * another tool's runtime was shown first (after the connection test made the program).
     */
    @Test
    public void playFillsInThePassFailRuntimeCounts() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        Task1 task = tab.getCommunicator().getSelectedVisionProgram().getTaskReference(0).getTask();
        onEdt(() -> {
            for (ToolType type : ToolSet.getAvailableTools(tab.getCommunicator().getVisionDevice())) {
                if (type.getTypeId() == vdm.ToolType._kBlobTool || type.getTypeId() == 131) {
                    task.createAutoPatches(task.appendChildTool(type), true, true);
                }
            }
            return null;
        });
        TasksTabbedPane tasks = tab.getTasksTabbedPane();
        JTree tree = field(tasks, "taskTree_");
        JToggleButton play = field(tasks, "taskPlayButton_");
        DetailComponent.RuntimeTabbedPane_ runtimes = tab.getDetailComponent().runtimeTabbedPane_;
        assertTrue(waitFor(() -> tree.getRowCount() == 4));
        onEdt(() -> { select(tree, "Blob1"); play.doClick(); });
        assertTrue(waitFor(() -> (int) field(runtimes, "lastImageID_") != -1));
        onEdt(() -> select(tree, "PassFail1"));
        boolean filled = waitFor(() -> {
            Object panel = field(runtimes, "runtimePanel_");
            return panel.getClass().getSimpleName().equals("PassFailSummaryPanel")
                && !((JLabel) field(panel, "passCountsText_")).getText().isEmpty();
        });
        onEdt(() -> play.doClick());
        assertTrue(filled);
    }

    /**
     * Choosing a link (an input's link button begins patching) lists every port in the task tree:
     * its scroll area takes the tree's new height, so the last port can be scrolled to.
     */
    @Test
    public void choosingALinkSizesTheTaskTreesScrollAreaToAllItsPorts() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        Task1 task = tab.getCommunicator().getSelectedVisionProgram().getTaskReference(0).getTask();
        Runnable1.Reference blob = onEdt(() -> {
            for (ToolType type : ToolSet.getAvailableTools(tab.getCommunicator().getVisionDevice())) {
                if (type.getTypeId() == vdm.ToolType._kBlobTool) {
                    return task.appendChildTool(type);
                }
            }
            return null;
        });
        TasksTabbedPane tasks = tab.getTasksTabbedPane();
        JTree tree = field(tasks, "taskTree_");
        JComponent area = field(tasks, "summarySplitPane_");
        try {
            onEdt(() -> Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PATCHING_MODE, tab));
            assertTrue(waitFor(() -> {
                Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
                return tree.getRowCount() > 20 && area.getPreferredSize().height == last.y + last.height;
            }));
        } finally {
            onEdt(() -> Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_MODE, tab));
            onEdt(() -> ((Deleteable) blob.getElement()).delete());
        }
    }

    /**
     * New with the loaded program's file name, its "Replace it?" question closed: nothing is
     * replaced, the loaded program stays and the prompt stays open.
     */
    @Test
    public void newProgramPromptKeepsTheLoadedProgramWhenTheReplaceQuestionIsClosed() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        VisionProgram1 program = tab.getCommunicator().getSelectedVisionProgram();
        AbstractButton newProgram = newProgram();
        SwingUtilities.invokeLater(() -> newProgram.doClick());
        JDialog prompt = waitForDialog("New");
        JTextField file = field(prompt, "fileNameText_");
        JTextField name = field(prompt, "programNameText_");
        AbstractButton ok = field(prompt, "okButton_");
        onEdt(() -> {
            file.setText(program.getFileName().get());
            name.setText("NewProgramTest");
        });
        SwingUtilities.invokeLater(() -> ok.doClick());
        JDialog question = waitForDialog("Vision Program Manager");
        assertEquals("The file already exists. Replace it?", message(question));
        closeBox(question);
        onEdt(() -> { });
        try {
            assertTrue(prompt.isShowing());
            assertTrue(Arrays.asList(tab.getCommunicator().getVisionPrograms()).contains(program));
        } finally {
            AbstractButton cancel = field(prompt, "cancelButton_");
            onEdt(() -> cancel.doClick());
        }
    }

    /** Closes a dialog through its window's close box. */
    private static void closeBox(JDialog dialog) throws Exception {
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    }

    /** A warning of the run tab closed through its close box leaves the next warning to show. */
    @Test
    public void runTabWarningShowsAgainAfterItsCloseBox() throws Exception {
        RunPanel.ImagePane pane = field(field(tab.getDisplayPanel(), "runtimeRightPanel_"), "topImageComponent_");
        onEdt(() -> pane.showWarningPrompt("First warning", "first"));
        JDialog first = waitForDialog("First warning");
        closeBox(first);
        assertTrue(waitFor(() -> !first.isDisplayable()));
        onEdt(() -> pane.showWarningPrompt("Second warning", "second"));
        JDialog second = waitForDialog("Second warning");
        if (second != null) {
            closeBox(second);
        }
        assertNotNull(second);
    }

    /** Save Template onto an existing file, its overwrite question closed through the close box: the file stays. */
    @Test
    public void saveTemplateOverAFileKeepsItWhenTheQuestionIsClosed() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        JTree tree = field(tab.getTasksTabbedPane(), "taskTree_");
        onEdt(() -> tree.setSelectionRow(1));
        File file = File.createTempFile("template", ".vpt");
        Files.writeString(file.toPath(), "kept");
        AbstractButton save = field(tab.getToolBar(), "saveTemplateButton_");
        SwingUtilities.invokeLater(() -> save.getAction().actionPerformed(null));
        JFileChooser chooser = find(waitForDialog("Save Template"), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        closeBox(waitForDialog("Vision Program Manager"));
        onEdt(() -> { });
        assertEquals("kept", Files.readString(file.toPath()));
        file.delete();
    }

    @Test
    public void connectingToTheStandInFillsTheTaskTree() throws Exception {
        // the stand-in at an address of its own (another port), so no other test's session
        // holds its lock
        String address;
        try (ServerSocket s = new ServerSocket(0)) {
            address = DeviceDescription.getLocalEmulatorAddress() + ":" + s.getLocalPort();
        }
        JDialog selector = waitForDialog("Select Devices");
        assertTrue(selector instanceof DeviceSelector);
        onEdt(() -> {
            find(selector.getContentPane(), JTextField.class).setText(address);
            selector.getRootPane().getDefaultButton().doClick();
        });
        assertTrue(waitFor(() -> tab.getCommunicator().getVisionDevice() != null && newProgram().isEnabled()));
        // New program, named in the advanced part of the prompt
        AbstractButton newProgram = newProgram();
        SwingUtilities.invokeLater(() -> newProgram.doClick());
        JDialog prompt = waitForDialog("New");
        assertTrue(prompt instanceof NewProgramPrompt);
        JTextField file = field(prompt, "fileNameText_");
        JTextField name = field(prompt, "programNameText_");
        AbstractButton ok = field(prompt, "okButton_");
        onEdt(() -> {
            file.setText("MainWindowTest.vpp");
            name.setText("MainWindowTest");
        });
        SwingUtilities.invokeLater(() -> ok.doClick());
        TasksTabbedPane tasks = tab.getTasksTabbedPane();
        JTree tree = field(tasks, "taskTree_");
        // the program with its first task, renamed by the prompt, in the tree and on the tab
        assertTrue(waitFor(() -> tree.getRowCount() == 2
            && "MainWindowTest".equals(String.valueOf(tree.getPathForRow(0).getLastPathComponent()))
            && "Image In Task".equals(String.valueOf(tree.getPathForRow(1).getLastPathComponent()))
            && tasks.getTabCount() == 3 && "Image In Task".equals(tasks.getTitleAt(1))));
        onEdt(() -> { });
        VisionProgram1 program = tab.getCommunicator().getSelectedVisionProgram();
        assertEquals("Image In Task", onEdt(() -> program.getTaskReference(0).getTask().getName()));
        assertEquals("MainWindowTest.vpp", program.getFileName().get());
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing() && w != prompt);
        }
    }

    /** Load Template takes what Save Template writes, and refuses a file naming another class. */
    @Test
    public void loadTemplateTakesASavedTemplateAndRefusesAFileNamingAnotherClass() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        JTree tree = field(tab.getTasksTabbedPane(), "taskTree_");
        onEdt(() -> tree.setSelectionRow(2));
        File file = File.createTempFile("template", ".vpt");
        file.delete();
        AbstractButton save = field(tab.getToolBar(), "saveTemplateButton_");
        SwingUtilities.invokeLater(() -> save.getAction().actionPerformed(null));
        JFileChooser saver = find(waitForDialog("Save Template"), JFileChooser.class);
        onEdt(() -> {
            saver.setSelectedFile(file);
            saver.approveSelection();
        });
        assertTrue(waitFor(file::exists));
        Task1 task = tab.getCommunicator().getSelectedVisionProgram().getTaskReferences()[0].getTask();
        int tools = task.getToolList().length;
        AbstractButton load = field(tab.getToolBar(), "loadTemplateButton_");
        SwingUtilities.invokeLater(() -> load.getAction().actionPerformed(null));
        JFileChooser loader = find(waitForDialog("Load Template"), JFileChooser.class);
        onEdt(() -> {
            loader.setSelectedFile(file);
            loader.approveSelection();
        });
        assertTrue(waitFor(() -> task.getToolList().length > tools));
        Files.writeString(file.toPath(), "<java><object class=\"java.lang.System\" method=\"setProperty\">"
            + "<string>MainWindowTest.template</string><string>decoded</string></object></java>");
        SwingUtilities.invokeLater(() -> load.getAction().actionPerformed(null));
        JFileChooser chooser = find(waitForDialog("Load Template"), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        JDialog error = waitForDialog("Error");
        String message = message(error);
        closeBox(error);
        file.delete();
        assertNull(System.getProperty("MainWindowTest.template"));
        assertEquals("Cannot Open File", message);
    }

    /** Play stopped while the last trigger data is still being displayed: the play mode is changed no more. */
    @Test
    public void stoppingPlayWhileTriggerDataIsDisplayedEndsTheModeChange() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        TasksTabbedPane tasks = tab.getTasksTabbedPane();
        JToggleButton play = field(tasks, "taskPlayButton_");
        onEdt(() -> {
            tasks.setDisplayingTriggerData(true);
            play.doClick();
        });
        Thread thread = field(tasks, "continuousTriggerThread_");
        try {
            assertTrue(waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING));
            onEdt(() -> play.doClick());
            thread.join(10000);
            assertFalse(tab.getCommunicator().isChangingPlayMode());
        } finally {
            tasks.setDisplayingTriggerData(false);
        }
    }

    /**
     * Online, with the image history keeping failed images only: a new image whose part passed
     * (the task's pass/fail port, a Pass/Fail tool's Pass, true) is shown but not kept, on the
     * design tab and on the display tab; a failed one is kept.
     */
    @Test
    public void onlineHistoryOfFailedImagesKeepsNoPassedImage() throws Exception {
        assertTrue(waitFor(() -> tab.getCommunicator().getSelectedVisionProgram() != null));
        VisionDevice1 device = tab.getCommunicator().getVisionDevice();
        Task1 task = tab.getCommunicator().getSelectedVisionProgram().getTaskReference(0).getTask();
        Runnable1 passFail = onEdt(() -> {
            for (ToolType type : ToolSet.getAvailableTools(device)) {
                if (type.getTypeId() == 131) {
                    Runnable1.Reference tool = task.appendChildTool(type);
                    task.createAutoPatches(tool, true, true);
                    return tool.getRunnable();
                }
            }
            return null;
        });
        passFail.getVdcommActualTool().setData("Pass", vdm.DataType.kBoolean, new vdcomm.WTBoolean(true));
        task.getTaskChunk().setPartFailPort(new vdi.VTPortAddress(passFail.getFullName() + ":Pass"));
        JTree tree = field(tab.getTasksTabbedPane(), "taskTree_");
        ImageHistory history = field(tab.getTasksTabbedPane(), "imageHistory_");
        DetailComponent.RuntimeTabbedPane_ runtimes = tab.getDetailComponent().runtimeTabbedPane_;
        AbstractButton failedOnly = field(tab.getUserPreferences(), "historyFailedRB_");
        AbstractButton all = field(tab.getUserPreferences(), "historyAllRB_");
        vdcomm.Camera camera = device.getVisionDeviceManager().getCamera(new ErrorTypeHolder());
        javax.swing.JTabbedPane tabs = field(tab, "tabpane_");
        List<WTImage> kept = new ArrayList<WTImage>(history.getImageList());
        int id = field(runtimes, "lastImageID_");
        try {
            onEdt(() -> {
                failedOnly.doClick();
                select(tree, passFail.getName());
                tab.getToolBar().performOnline(true);
            });
            camera.startAutoTrigger();
            assertTrue(waitFor(() -> (int) field(runtimes, "lastImageID_") > id));
            assertEquals(1, tab.getDetailComponent().lastImageStatus());
            assertEquals(kept, history.getImageList());
            // on the display tab the run panel keeps the images: passed ones a while, then failed
            onEdt(() -> tabs.setSelectedIndex(VPM.DISPLAY_TAB));
            Thread.sleep(2000);
            passFail.getVdcommActualTool().setData("Pass", vdm.DataType.kBoolean, new vdcomm.WTBoolean(false));
            assertTrue(waitFor(() -> history.getImageList().size() > kept.size()));
            for (int i = kept.size(); i < history.getImageList().size(); i++)
                assertEquals(ImageHistory.FAILED_STATUS, history.getImageStatus(i));
        } finally {
            camera.stopAutoTrigger();
            onEdt(() -> {
                tabs.setSelectedIndex(VPM.DESIGN_TAB);
                tab.getToolBar().performOnline(false);
                all.doClick();
            });
            waitFor(() -> tab.getCommunicator().getMode() != Communicator.ONLINE_VIEW_MODE);
            onEdt(() -> {
                select(tree, passFail.getName());
                ((Deleteable) passFail).delete();
            });
        }
    }
}
