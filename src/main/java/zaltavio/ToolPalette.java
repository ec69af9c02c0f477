/*
 * Builds the tool palette for a vision device and saves and restores part of it. A "Recently Used"
 * group always comes first, then the built-in groups from the fixed tool-name arrays, then groups
 * gathered from library vision programs on the device. The constructor fills groupList_ from those
 * arrays according to console flags (face-lift, beta, 3D view) and builds a first palette order
 * with no device. Device notifications handle persistence: connecting records the device address
 * and restores the saved recently-used group from a per-device XML file, disconnecting writes the
 * current order back, and instance exit unregisters the listener. update rebuilds the order for a
 * given device.
 */
package zaltavio;

import common.ConsoleUtils;
import common.Controller;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.PaletteGroup;
import common.PaletteOrder;
import common.PaletteOrderPD;

import framework.Element;
import framework.ElementReference;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import vdi.Task1;
import vdi.ToolSet;
import vdi.ToolType;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

public class ToolPalette implements NotificationListener {
    /**
     * Appended to the settings path for both reading and writing; the leading slash makes the file
     * a child of the settings directory.
     */
    private final static String PALETTE_ORDER_XML_FILE = "/ToolPalette.xml";

    /**
     * Replaced by a new object on every loadPaletteOrder call; this whole object is what
     * savePaletteOrder writes to the XML file.
     */
    private PaletteOrder      paletteOrder_;      // Hierarchical persistent groups, entries
    /**
     * Created on the first save and reused for every later save as the encoder's delegate for
     * PaletteOrder.
     */
    private PaletteOrderPD    paletteOrderPD_;
    /**
     * Mirror of recentlyUsedGroup_ entries as a list, most recent first, so entries can be moved
     * and trimmed before being copied back into the group as an array.
     */
    private ArrayList         recentlyUsedList_;  // Saves order of recently used tools
    /**
     * Always the first group in paletteOrder_; across saves it is found by its non-localized name
     * "Recently Used", because the display name depends on language and face-lift mode.
     */
    private PaletteGroup      recentlyUsedGroup_; // "Recently Used" group object
    /**
     * Set to null by destruct, after which savePaletteOrder and restorePaletteOrder return at
     * once.
     */
    private VPM               vpm_;
    /**
     * Device address with colons turned into underscores; getSettingsPath uses it as a subfolder
     * name, and it stays null until a device connects.
     */
    private String            connectedIPAddress_;

    /**
     * Built-in groups in display order, built once by populateGroupList; loadPaletteOrder copies
     * each into a new PaletteGroup after the recently-used group.
     */
    protected ArrayList<ToolGroup_> groupList_;
    /**
     * Cap on the recently-used list; addToRecentlyUsed drops the oldest entry once the list grows
     * past this.
     */
    private   static int      MAX_USED_TOOLS = 10;

    /**
     * Tool names listed under each built-in group; one name can appear in several arrays (for
     * example "Blob" is in LOCATING, FEATURE_FINDING and FLAW_DETECTION), so that tool shows in
     * each of those groups.
     */
    protected String[] IMAGE_FILTERING = {
        "Average Filter",
        "Binary Image Filter",
        "Color Pixel Fill",
        "Edge Enhancement",
        "Gaussian Filter",
        "Image Math",
        "Light Leveling",
        "Median Filter",
        "Morphology Close",
        "Morphology Dilate",
        "Morphology Erode",
        "Morphology Open",
        "New Image",
        "Pixel Fill"
    };

    protected String[] IMAGE_WARPING = {
        "Color Image Stitching",
        "Deslant Image",
        "Image Sampling",
        "Image Stitching with Origins",
        "Image Stitching with Points",
        "Multiple Image Stitch",
        "Unwrap"
    };

    protected String[] LOCATING = {
        "Blob",
        "Circle Gauge",
        "Contour Pattern Find",
        "Correlation Pattern Find",
        "Line Find",
        "Origin",
        "Pattern Find",
        "Pinpoint Pattern Find",
        "Advanced Contour Match"
    };

    protected String[] FEATURE_FINDING = {
        "Average Intensity",
        "Blob",
        "Blob Filter",
        "Circle Gauge",
        "Color Blob",
        "Color Checker",
        "Contrast",
        "Contrast - Multiple ROI",
        "Edge Point Find",
        "Line Find",
        "Pattern Sorting 1",
        "ROI Find 1",
        "Wide Edge Point Find"
    };

    protected String[] MEASUREMENT = {
        "Angle",
        "Circle Gauge",
        "Line Find",
        "Line Gauge",
        "Line Gauge Datum Line",
        "Line Gauge Dual ROI",
        "Midpoint",
        "Multiple Point to Point Measurements",
        "Point to Line Measurement",
        "Point to Point Measurement"
    };

    protected String[] FLAW_DETECTION = {
        "Average Intensity",
        "Blob",
        "Color Blob",
        "Contrast",
        "Contrast - Multiple ROI",
        "Greyscale Template"
    };

    protected String[] READERS = {
        "Advanced OCR",
        "Barcode",
        "Code Reader",
        "Data Matrix",
        "OCR",
        "OCR3"
    };

    protected String[] THREE_D = {
        "Gap Fill 3D",
        "Plane Fitting 3D",
        "Project To 3D",
        "Region to Plane Measurements 3D",
        "Virtual Camera 3D"
    };

    /**
     * Same as COMMUNICATION plus "File Reader"; populateGroupList uses it only when beta is on.
     */
    protected String[] COMMUNICATION_BETA = {
        "Report Archive",
        "File Reader",
        "Discrete Input",
        "Discrete Output",
        "EtherNet/IP Data",
        "EtherNet/IP Message",
        "EtherNet/IP Read Assembly",
        "EtherNet/IP Write Assembly",
        "Image Archiving",
        "MC Read",
        "MC Write",
        "ProfinetIO Read",
        "ProfinetIO Write",
        "Send Message",
        "Wait For Message",
        "Serial Port Out",
        "TCP/IP Out"
    };

    protected String[] COMMUNICATION = {
        "Report Archive",
        "Discrete Input",
        "Discrete Output",
        "EtherNet/IP Data",
        "EtherNet/IP Message",
        "EtherNet/IP Read Assembly",
        "EtherNet/IP Write Assembly",
        "Image Archiving",
        "MC Read",
        "MC Write",
        "ProfinetIO Read",
        "ProfinetIO Write",
        "Send Message",
        "Wait For Message",
        "Serial Port Out",
        "TCP/IP Out"
    };

    protected String[] LOGIC = {
        "Basic",
        "Branch",
        "Break",
        "Call Task",
        "Counted Loop",
        "Counter",
        "Data Instance",
        "Data Set",
        "Delay",
        "Execute Method",
        "Event Scheduler",
        "Group",
        "List Loop",
        "List Sorter",
        "Multiple Branch",
        "Pass Fail",
        "Reset",
        "String Builder",
        "Switch"
    };

    /**
     * Same as LOGIC plus "List Edit" and "String Parser"; only the non-face-lift branch of
     * populateGroupList uses it, and only when beta is on.
     */
    protected String[] LOGIC_BETA = {
        "Basic",
        "Branch",
        "Break",
        "Call Task",
        "Counted Loop",
        "Counter",
        "Data Instance",
        "Data Set",
        "List Edit",
        "Delay",
        "Execute Method",
        "Event Scheduler",
        "Group",
        "List Loop",
        "List Sorter",
        "Multiple Branch",
        "Pass Fail",
        "Reset",
        "String Builder",
        "String Parser",
        "Switch"
    };

    protected String[] DEVICE_CONTROL = {
        "Camera Trigger",
        "Device Settings",
        "Offline",
        "Online",
        "Vision Program Load",
        "Vision Program Save",
        "Vision Program Unload",
        "Vision Program Delete"
    };

    protected String[] SPECIALIZED = {
        "Adaptive Template",
        "Average Gradient",
        "Bump Find",
        "Clip ROI",
        "Data Transfer",
        "Grid Statistics",
        "Image Conversion",
        "Lead Statistics",
        "Line Profile",
        "Linear Morphology Close",
        "Linear Morphology Open",
        "Linear Regression",
        "Peak Valley Find",
        "Point Match",
        "Polygon Smoothing",
        "Spot Find",
        "Train",
        "X-Y Projection"
    };

    /**
     * Same as SPECIALIZED plus "Box Find" and "Laser Profiling"; chosen instead of SPECIALIZED
     * when beta is on.
     */
    protected String[] SPECIALIZED_BETA = {
        "Adaptive Template",
        "Average Gradient",
        "Bump Find",
        "Box Find",
        "Clip ROI",
        "Data Transfer",
        "Grid Statistics",
        "Image Conversion",
        "Laser Profiling",
        "Lead Statistics",
        "Line Profile",
        "Linear Morphology Close",
        "Linear Morphology Open",
        "Linear Regression",
        "Peak Valley Find",
        "Point Match",
        "Polygon Smoothing",
        "Spot Find",
        "Train",
        "X-Y Projection"
    };

    protected String[] P_SERIES = {
        "Green Red Spot",
    };

    protected String[] CALIBRATION = {
        "Apply Calibration",
        "Calibration",
        "Undistort Image"
    };

    protected String[] DEPRECATED = {
        "Change Image Calibration",
        "Character Contour Match",
        "Circle Edge Refinement",
        "Circular Pattern Find",
        "Color Image Sampling",
        "Extreme Difference",
        "Subpixel Edge Extractor"
    };

    /*************************************************
     **** ToolPalette - constructor
     ************************************************/
    public ToolPalette(VPM vpm) {
        // Order matters here: groupList_ and recentlyUsedGroup_ must both exist before
        // loadPaletteOrder runs, because it adds the recently-used group first and then iterates
        // groupList_.
        vpm_ = vpm;

        // Populate list of all tool groups
        populateGroupList();

        // Initialize "Recently Used" group window
        recentlyUsedList_  = new ArrayList<String>();
        recentlyUsedGroup_ = new PaletteGroup();

        // The display name of the recently-used group depends on face-lift mode;
        // restorePaletteOrder applies the same choice to a group read from file.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            recentlyUsedGroup_.setGroupName(Localizer.getString("Tool_Palette_Recently_Used"));
        } else {
            recentlyUsedGroup_.setGroupName(Localizer.getString("Tool_Palette_Recent"));
        }

        // Set the non-localized string
        recentlyUsedGroup_.setNonLocalizedGroupName("Recently Used");

        // Build the palette order from the built-in groups
        loadPaletteOrder(null);

        // Notification listener
        Notifier.get().addListener(this);
    }

    /********************************************
     **** ToolPalette - default constructor
     *******************************************/
    public ToolPalette() {
    }

    /*****************************************************
     **** destruct
     *************************************************/
    void destruct() {
        // Once removed as a listener, this palette gets no more connect or disconnect events, so
        // it no longer saves or restores its order.
        Notifier.get().removeListener(this);
        vpm_ = null;
    }

    /*********************************************************
     **** populateGroupList
     ********************************************************/
    private void populateGroupList() {
        // The list is replaced rather than cleared, so each call starts from an empty set of
        // built-in groups; the order of the add calls is the order of the groups in the palette.
        groupList_ = new ArrayList<>();

        // The two branches differ in their localization keys, and the face-lift branch always uses
        // LOGIC even when beta is on; the other beta choices are the same in both.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {

            // Localized names

            groupList_.add(new ToolGroup_(Localizer.getString("Calibration"),
                                       CALIBRATION));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Image_Filtering"),
                                       IMAGE_FILTERING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Image_Geometry"),
                                       IMAGE_WARPING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Locating"),
                                       LOCATING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Feature_Finding"),
                                       FEATURE_FINDING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Measurement"),
                                       MEASUREMENT));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Flaw_Detection"),
                                       FLAW_DETECTION));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Readers"),
                                       READERS));

            // The 3D group is added only when the 3D view is on, so the indexes of all later
            // groups shift by one depending on that flag.
            if(ConsoleUtils.getInstance().is3DViewOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_3D"),
                                           THREE_D));
            }

            if (ConsoleUtils.getInstance().isBetaOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Communication"),
                                           COMMUNICATION_BETA));
            } else {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Communication"),
                                           COMMUNICATION));
            }

            if (ConsoleUtils.getInstance().isBetaOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Logic"),
                                           LOGIC_BETA));
            } else {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Logic"),
                                           LOGIC));
            }

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Device_Control"),
                                       DEVICE_CONTROL));

            if (ConsoleUtils.getInstance().isBetaOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Specialized"),
                                           SPECIALIZED_BETA));
            } else {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Specialized"),
                                           SPECIALIZED));
            }
            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_P_Series"),
                    P_SERIES));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Deprecated_Tools"),
                                       DEPRECATED));
        } else {
            // Face-lift mode uses shorter localization keys for several group names but keeps the
            // same group order as the other branch.
            groupList_.add(new ToolGroup_(Localizer.getString("Calibration"),
                                       CALIBRATION));
            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Image_Filter"),
                                       IMAGE_FILTERING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Geometry"),
                                       IMAGE_WARPING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Locating"),
                                       LOCATING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Feature"),
                                       FEATURE_FINDING));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Measure"),
                                       MEASUREMENT));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Flaw"),
                                       FLAW_DETECTION));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Readers"),
                                       READERS));

            if(ConsoleUtils.getInstance().is3DViewOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_3D"),
                                           THREE_D));
            }

            if (ConsoleUtils.getInstance().isBetaOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Communication"),
                                           COMMUNICATION_BETA));
            } else {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Communication"),
                                           COMMUNICATION));
            }


            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Logic"),
                                       LOGIC));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Device"),
                                       DEVICE_CONTROL));

            if (ConsoleUtils.getInstance().isBetaOn()) {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Specialized"),
                                           SPECIALIZED_BETA));
            } else {
                groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Specialized"),
                                           SPECIALIZED));
            }
            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_P_Series"),
                    P_SERIES));

            groupList_.add(new ToolGroup_(Localizer.getString("Tool_Palette_Deprecated_Tools"),
                                       DEPRECATED));
        }
    }

    /**************************************************************
     * **** event handlers
     *************************************************************/
    @Override
    public void notification(NotificationEvent event) {
        // Events that vpm_ does not accept for this instance are dropped before any state changes.
        if (!vpm_.qualifyNotification(event)) {
            return;
        }

        int id;

        id = event.getType();

        switch (id) {
            case VPMNotificationEvent.CONNECTED_TO_DEVICE: // device connected
                // The event data is cast to VisionDevice1, so a connect event must carry the
                // connected device.
                connectedIPAddress_ = ((VisionDevice1)event.getData()).getIPAddress();
                // Colons are replaced so the address can form a single folder name, for example
                // "fe80::1" becomes "fe80__1".
                if(connectedIPAddress_ != null) {
                    // Replace colons with underscores
                    connectedIPAddress_ = connectedIPAddress_.replace(':','_');
                }
                // Runs after the address is stored, because getSettingsPath uses the address to
                // pick the per-device folder.
                restorePaletteOrder();
                break;

            case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE: // device disconnected
                // connectedIPAddress_ is not cleared on disconnect, so the order is saved to the
                // folder of the device that was connected.
                savePaletteOrder();
                break;

            case VPMNotificationEvent.VPM_INSTANCE_EXITING:
                destruct();
                break;

            default:
                break;
        }

    }

    /*****************************************************
     **** update Palette Order for the given device
     ***************************************************/
    void update(VisionDevice1 visionDevice) {
        // Rebuilds the whole order: removes recently-used entries the device no longer offers and
        // adds that device's library tool groups.
        loadPaletteOrder(visionDevice);
    }

    /*****************************************************
     **** return the current PaletteOrder object
     ***************************************************/
    PaletteOrder getPaletteOrder() {
        // Returns the object built by the latest loadPaletteOrder call, so callers holding an
        // older reference do not see later rebuilds.
        return(paletteOrder_);
    }

    /*****************************************************
     **** return the tooltip for the appropriate tool
     ***************************************************/
    String getTooltip(int groupIndex, int toolIndex) {
        String tip = null;

        // Returns null when there is no palette order, when the group index is past the last
        // group, or when the tool index is past that group's tooltip array.
        if(paletteOrder_ != null) {
            if(groupIndex < paletteOrder_.getGroups().size()) {
                String[] tooltips = ((PaletteGroup) paletteOrder_.getGroups().get(groupIndex)).getTooltips();

                if(toolIndex < tooltips.length) {
                    tip = tooltips[toolIndex];
                }
            }
        }

        return(tip);
    }

    /*****************************************************
     **** addToRecentlyUsed - add a tool to the recently used group
     ***************************************************/
    void addToRecentlyUsed(String toolAdded) {
        // Remove any existing entries
        for(int i = 0; i < recentlyUsedList_.size(); i++) {
            // Only the first match is removed; this method never adds a name that is already
            // present, so one match is enough.
            if(((String) recentlyUsedList_.get(i)).equals(toolAdded)) {
                recentlyUsedList_.remove(i);
                break;
            }
        }

        // Add new entry to list at first index
        recentlyUsedList_.add(0, new String(toolAdded));

        // One entry is added per call, so at most one needs to be removed: with 10 entries and a
        // new tool, the list holds 11 and the entry at index 10, the oldest, is dropped.
        if(recentlyUsedList_.size() > MAX_USED_TOOLS) {
            recentlyUsedList_.remove(MAX_USED_TOOLS);
        }

        // Convert to string array
        String[] tools = new String[recentlyUsedList_.size()];
        // toArray fills the array of the right size given to it, so the cast to String[] holds.
        tools = (String[]) recentlyUsedList_.toArray(tools);

        // Add tools to the group
        recentlyUsedGroup_.setEntries(tools);
    }

    /*****************************************************
     **** getSettingsPath - Get path to settings
     ***************************************************/
    private String getSettingsPath() {
        // Returns null when the controller throws an IOException, since the exception is caught
        // and ignored.
        String settingsPath = null;
        
        try {
            Controller controller = vpm_.getController();
            if(connectedIPAddress_ != null) {
                // The device folder sits under the controller's settings path, for example
                // "/settings" plus address "10_0_0_5" gives "/settings/10_0_0_5"; with no device
                // connected the base path is used.
                settingsPath = controller.getSettingsPath() + "/" + connectedIPAddress_;
            } else {
                settingsPath = controller.getSettingsPath();
            }
        } catch(IOException e) {
        }
        
        return(settingsPath);
    }

    /*****************************************************
     **** restorePaletteOrder
     ***************************************************/
    private void restorePaletteOrder() {
        // After destruct the palette does not touch the settings folder.
        if(vpm_ == null) {
            return;
        }

        PaletteOrder restoredPalette = null;
        String settingsPath = getSettingsPath();

        File settingsDir = new File(settingsPath);
        File settingsFile = new File(settingsPath + PALETTE_ORDER_XML_FILE);

        // Both the folder and the file must exist; otherwise the recently-used group built in the
        // constructor is kept.
        if(settingsDir.exists() && settingsFile.exists()) {
            try {
                FileInputStream fstream = new FileInputStream(settingsPath + PALETTE_ORDER_XML_FILE);

                // Handle exceptions
                ExceptionListener el = new ExceptionListener() {
                    @Override
                    public void exceptionThrown(Exception exception) {
                        System.out.println(exception.toString());
                    }
                };

                // Decoding errors go to the listener and are printed instead of stopping the read.
                XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), null, el);

                // Get version number
                Integer version = (Integer) decoder.readObject();

                // Only version 1 is read; any other version leaves restoredPalette null, so
                // nothing changes.
                if(version.intValue() == 1) {
                    // Get serialized object
                    restoredPalette = (PaletteOrder) decoder.readObject();
                } else {
                    System.out.println("Using PaletteOrder default values. Wrong version in file: " + version.toString());
                }
                decoder.close();
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }

        if(restoredPalette != null) {
            // Take over the saved "Recently Used" group
            Vector restoredGroups = restoredPalette.getGroups();

            // Only the "Recently Used" group is taken from the file; the built-in and library
            // groups are always rebuilt from code, and all other saved groups are ignored.
            for(int i = 0; i < restoredGroups.size(); i++) {
                if(((PaletteGroup) restoredGroups.get(i)).getNonLocalizedGroupName().equals("Recently Used")) {
                    // paletteOrder_ still holds the previous group object, so the restored entries
                    // appear in the palette only after the next loadPaletteOrder.
                    recentlyUsedGroup_ = (PaletteGroup)restoredGroups.get(i);

                    // The saved display name may be from another language or mode, so it is reset
                    // to the current localized name.
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        recentlyUsedGroup_.setGroupName(Localizer.getString("Tool_Palette_Recently_Used"));
                    } else {
                        recentlyUsedGroup_.setGroupName(Localizer.getString("Tool_Palette_Recent"));
                    }

                    // Populate helper array list
                    recentlyUsedList_.clear();
                    String[] tools = recentlyUsedGroup_.getEntries();

                    for(int r = 0; r < tools.length; r++) {
                        recentlyUsedList_.add(new String(tools[r]));
                    }
                    break;
                }
            }
        }
    }

    /*****************************************************
     **** loadPaletteOrder
     ***************************************************/
    private void loadPaletteOrder(VisionDevice1 visionDevice) {
        // A new PaletteOrder and group vector are built on each call; the recently-used group goes
        // in first so it stays at index 0.
        paletteOrder_ = new PaletteOrder();
        Vector groups = new Vector();
        groups.add(recentlyUsedGroup_);

        // Make sure tools in the recently used group are available
        if(visionDevice != null) {
            // Keeps only recently-used names that match a tool the device offers; for example,
            // entries {"Blob", "Foo", "OCR"} on a device without "Foo" become {"Blob", "OCR"}.
            ToolType[] tools = ToolSet.getAvailableTools(visionDevice);
            ArrayList newEntries = new ArrayList();

            for(int r = 0; r < recentlyUsedGroup_.getEntries().length; r++) {
                boolean found = false;
                for(int t = 0; t < tools.length; t++) {
                    if(recentlyUsedGroup_.getEntries()[r].equals(tools[t].getName())) {
                        found = true;
                        break;
                    }
                }

                if(found) {
                    newEntries.add(recentlyUsedGroup_.getEntries()[r]);
                }
            }

            // The list and the group are rewritten only when something was removed, and the
            // surviving entries keep their order.
            if(newEntries.size() != recentlyUsedGroup_.getEntries().length) {
                recentlyUsedList_ = newEntries;

                String[] newtools = new String[recentlyUsedList_.size()];
                newtools = (String[]) recentlyUsedList_.toArray(newtools);
                recentlyUsedGroup_.setEntries(newtools);
            }
        }

        PaletteGroup group = null;

        // Add all the built-in groups
        for(int i = 0; i < groupList_.size(); i++) {
            // Each built-in group gets a new PaletteGroup holding the display name and tool array
            // from groupList_.
            group = new PaletteGroup();
            group.setGroupName(groupList_.get(i).getName());
            group.setEntries(groupList_.get(i).getTools());
            groups.add(group);
        }

        // Add all UserTools
        if(visionDevice != null && ConsoleUtils.getInstance().getVPMSoftwareLevel() != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
            ElementReference visionProgramReferences[] = visionDevice.getChildReferences();

            for(int i = 0; i < visionProgramReferences.length; i++) {
                Element element = visionProgramReferences[i].getElement();

                // Only children that are vision programs are checked, and only those marked as
                // libraries supply tools.
                if (element instanceof VisionProgram1) {
                    VisionProgram1 visionProgram = (VisionProgram1) visionProgramReferences[i].getElement();

                    if(visionProgram.isLibrary()) {
                        ElementReference taskReferences[] = visionProgram.getChildReferences();

                        for(int j = 0; j < taskReferences.length; j++) {
                            // Each child of a library program is cast to Task1, so library
                            // programs must hold only tasks.
                            Task1 task = (Task1)taskReferences[j].getElement();

                            String groupName = null;

                            // Only composite tools and SmartLink tasks get a group; tasks of any
                            // other flavor leave groupName null and are skipped.
                            switch(task.getFlavor()) {
                                case 2: // composite tool
                                    groupName = task.getCompositeToolGroup();

                                    // A composite tool with no group name of its own falls back to
                                    // the library's name.
                                    if(groupName == null || groupName.length() == 0) {
                                        groupName = visionProgram.getLibraryName();
                                    }
                                    break;

                                case 5: // SmartLink
                                    groupName = Localizer.getString("SmartLink");
                                    break;

                                default:
                                    break;
                            }

                            if(groupName != null && groupName.length() > 0) {
                                group = null;

                                // The search covers every group added so far, including the
                                // recently-used and built-in groups, so a matching display name
                                // puts the tool into that existing group.
                                for(int k = 0; k < groups.size(); k++) {
                                    PaletteGroup testGroup = (PaletteGroup) groups.get(k);
                                    if(testGroup.getGroupName().equals(groupName)) {
                                        group = testGroup;
                                        break;
                                    }
                                }

                                // New user groups are added at the end, in the order their first
                                // tool is found.
                                if(group == null) {
                                    group = new PaletteGroup();
                                    group.setGroupName(groupName);
                                    groups.add(group);
                                }

                                // The entry is the task's composite tool name, for SmartLink tasks
                                // as well.
                                String compositeToolName = task.getCompositeToolName();
                                group.addEntry(compositeToolName);
                            }
                        }
                    }
                }
            }
        }

        paletteOrder_.setGroups(groups);
    }

    /*****************************************************
     **** save the PaletteOrder to file
     ***************************************************/
    void savePaletteOrder() {
        // After destruct nothing is written.
        if(vpm_ == null) {
            return;
        }

        boolean successful = true;
        String settingsPath = getSettingsPath();

        File settingsDir = new File(settingsPath);

        // mkdir creates only the last folder, so the base settings path must already exist for a
        // per-device folder to be created.
        if(!settingsDir.exists()) {
            successful = settingsDir.mkdir();
        }

        if(successful) {
            File settingsFile = new File(settingsPath + PALETTE_ORDER_XML_FILE);
            try {
                FileOutputStream fos = new FileOutputStream(settingsFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                XMLEncoder encoder = new XMLEncoder(bos);
                encoder.setExceptionListener(
                    new ExceptionListener() {
                        @Override
                        public void exceptionThrown(Exception exception) {
                            ConsoleUtils.viewError(exception, "Write PaletteOrder Exception");
                        }
                    } );
                // Created on first use and kept for later saves.
                if(paletteOrderPD_ == null) {
                    paletteOrderPD_ = new PaletteOrderPD();
                }
                encoder.setPersistenceDelegate(PaletteOrder.class, paletteOrderPD_);
                // Version marker 1; restorePaletteOrder reads only files whose first object is 1.
                encoder.writeObject(new Integer(1));
                // The whole order is written, but on restore only the recently-used group is taken
                // back.
                encoder.writeObject(paletteOrder_);

                // Flushing and closing write the buffered XML to disk; if they are not reached,
                // the file may be incomplete.
                encoder.flush();
                encoder.close();
            } catch (Exception e) {
                // Any failure while opening or writing is reported to the user with the full file
                // path.
                ConsoleUtils.viewError(e, "Error Writing File: " + settingsPath + PALETTE_ORDER_XML_FILE);
            }
        } else {
            System.out.println("Can't create client settings directory");
        }
    }

	/*****************************************************
	 **** direct access to the palette order
	 ***************************************************/   
	int numberOfGroups() {
		// The count includes the recently-used group and any library groups added by the latest
		// loadPaletteOrder.
		return(paletteOrder_.getGroups().size());
	}
	
	
	/**
	 * Pairs a display name with its tool-name array; it keeps the array it is given.
	 */
	public class ToolGroup_ {

		private String name_;
		private String[] tools_;

		public ToolGroup_(String name, String[] tools) {
			name_ = name;
			tools_ = tools;
		}

		public String getName() {
			return name_;
		}

		public String[] getTools() {
			return tools_;
		}

	}

}
