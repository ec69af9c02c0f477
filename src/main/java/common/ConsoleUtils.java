package common;

import Aladdin.Hasp;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import vdcomm.Camera;
import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdcomm.WTImage;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Singleton holding the console-wide options (facelift look, 3D view, beta features, on-screen
 * keyboard), what the console knows about its own hardware and licence, questions about the
 * connected device, and the number and file name helpers the panels share.
 */
public class ConsoleUtils {

    /** Licence level a device reports for the lite feature set. */
    public static final int DEVICE_LITE_LICENSE_LEVEL = 1;
    /** Licence level a device reports for the full feature set. */
    public static final int DEVICE_FULL_LICENSE_LEVEL = 2;
    /** Software level of a lite console; it pairs with lite devices only. */
    public static final int VPM_LITE_SOFTWARE_LEVEL = DEVICE_LITE_LICENSE_LEVEL;
    /**
     * Vendor code the hardware key is logged in with. This build carries no vendor's code, so no
     * key accepts it and the console is never taken for a licensed processor.
     */
    public static final String HASP_VENDER_CODE = "";

    // Hardware key feature and memory used for the processor licence
    private static final long M_PROCESSOR_FEATURE = 1L;
    /**
     * The product name of the machine on Linux. Where it is absent the type stays empty.
     */
    private static final String PRODUCT_NAME_FILE = "/sys/class/dmi/id/product_name";
    // Preference keys: the licence agreement and the values an installer leaves for the OSK
    private static final String M_LICENSE_AGREED_KEY = "MLicenseAgreed";
    private static final String OSK_ENABLED_REG_KEY = "AutomaticOSKEnabled";
    private static final String OSK_TEXT_REG_KEY = "OSKTextApplication";
    private static final String OSK_NUMERIC_REG_KEY = "OSKNumericApplication";

    private static ConsoleUtils instance_ = null;
    /**
     * Static and volatile: shared by every error dialog and read from other threads.
     */
    private static volatile boolean errorDisplayed_ = false;

    private boolean faceLiftOn_;
    private boolean threeDViewOn_;
    private boolean betaOn_;
    /**
     * null until the hardware key has been asked; the answer is kept after that.
     */
    private Boolean mProcessor_ = null;
    /**
     * null until first read, then the product name or "".
     */
    private String mProcessorType_ = null;
    private boolean mLicenseAgreed_;
    private boolean oskEnabled_;
    private String oskTextApplication_;
    private String oskNumericApplication_;
    /**
     * One viewer per help file, keyed by the name given.
     */
    private final Map<String, HelpViewer> helpViewers_ = new HashMap<String, HelpViewer>();

    private ConsoleUtils()
    {
        oskTextApplication_ = getDefaultOSKTextApplication();
        oskNumericApplication_ = getDefaultOSKNumericApplication();
    }

    /**
     * Synchronized, so callers on two threads get the same instance.
     */
    public static synchronized ConsoleUtils getInstance()
    {
        if (instance_ == null)
            instance_ = new ConsoleUtils();
        return instance_;
    }

    //------------------------------------------------------------------ options

    public void setFaceLiftOn()
    {
        // These options can only be switched on; nothing in this class switches them off.
        faceLiftOn_ = true;
    }

    public boolean isFaceLiftOn()
    {
        return faceLiftOn_;
    }

    public void set3DViewOn()
    {
        threeDViewOn_ = true;
    }

    public boolean is3DViewOn()
    {
        return threeDViewOn_;
    }

    public void setBetaOn()
    {
        betaOn_ = true;
    }

    public boolean isBetaOn()
    {
        return betaOn_;
    }

    /**
     * True when the installed look and feel is the facelift (Synthetica) one, which draws its own
     * raised buttons, borders and table headers.
     */
    public boolean isUsing3DLookAndFeel()
    {
        LookAndFeel laf = UIManager.getLookAndFeel();
        // Compares the class name, so the facelift library is not needed to compile or run this.
        return (laf != null) && laf.getClass().getName().startsWith("de.javasoft.plaf.synthetica");
    }

    //------------------------------------------------------------------ console licence

    /**
     * True when this console is a licensed processor, i.e. its hardware key logs in. The key is
     * asked once; its answer is kept.
     */
    public synchronized boolean isMProcessor()
    {
        if (mProcessor_ == null)
        {
            Hasp hasp = new Hasp(M_PROCESSOR_FEATURE);
            hasp.login(HASP_VENDER_CODE);
            // Any status but OK, a missing key included, counts as not licensed. That answer is
            // also kept until the program restarts.
            mProcessor_ = Boolean.valueOf(hasp.getLastError() == Hasp.HASP_STATUS_OK);
            // Logged out only after a successful login. The key is held only for this test.
            if (mProcessor_.booleanValue())
                hasp.logout();
        }
        return mProcessor_.booleanValue();
    }

    /**
     * The processor type is the product name the machine reports, e.g. "Model 100"; it is empty
     * when the machine does not tell.
     */
    public synchronized String getMProcessorType()
    {
        if (mProcessorType_ == null)
        {
            // Set to "" first, so a failed read is not tried again.
            mProcessorType_ = "";
            try
            {
                File f = new File(PRODUCT_NAME_FILE);
                if (f.isFile())
                    mProcessorType_ = new String(Files.readAllBytes(f.toPath())).trim();
            }
            catch (Exception e) {}
        }
        return mProcessorType_;
    }

    /**
     * The licence agreement of a processor must be accepted before the program runs. The
     * acceptance is remembered in the user's preferences; until then the agreement is shown and
     * the answer asked for.
     */
    public synchronized boolean isMLicenseAgreed()
    {
        // Once true, neither the preferences nor the user are asked again. A No is asked again on
        // the next call.
        if (!mLicenseAgreed_)
        {
            Preferences prefs = Preferences.userNodeForPackage(ConsoleUtils.class);
            mLicenseAgreed_ = prefs.getBoolean(M_LICENSE_AGREED_KEY, false);
            if (!mLicenseAgreed_)
            {
                int answer = JOptionPane.showConfirmDialog(null,
                        Localizer.getString("M_License_Agreement_Message"),
                        Localizer.getString("M_License_Agreement_Title"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (answer == JOptionPane.YES_OPTION)
                {
                    mLicenseAgreed_ = true;
                    // Only Yes is stored; No or closing the dialog stores nothing.
                    prefs.putBoolean(M_LICENSE_AGREED_KEY, true);
                }
            }
        }
        return mLicenseAgreed_;
    }

    /**
     * The console's software level comes with the OEM product description: "Lite" gives
     * VPM_LITE_SOFTWARE_LEVEL, anything else the full level.
     */
    public int getVPMSoftwareLevel()
    {
        String level = OEMResources.getString("VPM_Software_Level");
        // Any value but Lite (case and surrounding blanks ignored) gives the full level.
        return "Lite".equalsIgnoreCase(level.trim()) ? VPM_LITE_SOFTWARE_LEVEL
                                                      : DEVICE_FULL_LICENSE_LEVEL;
    }

    public boolean is64BitJRE()
    {
        // Not every JVM sets this property, so os.arch is the fallback, where "amd64" or "aarch64"
        // both count as 64-bit.
        String model = System.getProperty("sun.arch.data.model");
        if (model != null)
            return model.equals("64");
        return System.getProperty("os.arch", "").contains("64");
    }

    //------------------------------------------------------------------ device queries

    /**
     * @return the licence level the device reports, or 0 when it cannot be read
     */
    public int getDeviceLicenseLevel(VisionDeviceManager vdm)
    {
        VisionDeviceInfo info = getDeviceInfo(vdm);
        // 0 is below both licence levels, so an unreadable device has neither.
        return (info != null) ? info.getLicenseLevel() : 0;
    }

    public boolean is3DDevice(Camera camera)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        boolean is3D = camera.is3DDevice(eth);
        // A failed query counts as not 3D.
        return (eth.value == ErrorType.kOk) && is3D;
    }

    public boolean is3DDevice(VisionDeviceManager vdm)
    {
        Camera camera = getCamera(vdm);
        return (camera != null) && is3DDevice(camera);
    }

    /**
     * True when the camera runs in virtual mode, taking its images from files.
     */
    public boolean isVirtualCamera(Camera camera)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        boolean virtual = camera.isVirtualModeSet(eth);
        // A failed query counts as a real camera.
        return (eth.value == ErrorType.kOk) && virtual;
    }

    public boolean isVirtualCamera(VisionDeviceManager vdm)
    {
        Camera camera = getCamera(vdm);
        return (camera != null) && isVirtualCamera(camera);
    }

    /**
     * True when the image the device works on is a 3D one: always for a 3D camera, and for a
     * virtual camera when the image file it holds carries point cloud data.
     */
    public boolean is3DImageLoaded(VisionDeviceManager vdm)
    {
        Camera camera = getCamera(vdm);
        if (camera == null)
            return false;
        // A real camera's image is 3D exactly when the camera is.
        if (!isVirtualCamera(camera))
            return is3DDevice(camera);
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // Asks the device for an image on every call, to look at its data.
        WTImage image = camera.captureImage(eth);
        return (eth.value == ErrorType.kOk) && (image != null) && image.is3DImageWithPtCloudData();
    }

    /**
     * True when a real camera is in use and the device can list the cameras it may be connected
     * to, so the user can choose one.
     */
    public boolean isCameraConnectionAssignable(Camera camera)
    {
        // A virtual camera reads files, so there is no camera to choose.
        if (isVirtualCamera(camera))
            return false;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] serials = camera.getCameraSerials(eth);
        // An empty list still counts as assignable; only an error or null does not.
        return (eth.value == ErrorType.kOk) && (serials != null);
    }

    /** M-series processors and cameras: model numbers starting with "M" or "EVP", or scA640-120gm. */
    public boolean isMDevice(VisionDeviceManager vdm)
    {
        String model = getModelNumber(vdm);
        // The tests are case sensitive. An unreadable model is "" and matches no series.
        return model.startsWith("M") || model.startsWith("EVP") || model.startsWith("scA640-120gm");
    }

    /** P-series smart cameras: model numbers starting with "P". */
    public boolean isPSeriesDevice(VisionDeviceManager vdm)
    {
        return getModelNumber(vdm).startsWith("P");
    }

    /** Zanardi smart cameras: model numbers starting with "Z". */
    public boolean isZanardiDevice(VisionDeviceManager vdm)
    {
        return getModelNumber(vdm).startsWith("Z");
    }

    private static Camera getCamera(VisionDeviceManager vdm)
    {
        // A null manager or a failed query gives null, which the callers treat as false.
        if (vdm == null)
            return null;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = vdm.getCamera(eth);
        return (eth.value == ErrorType.kOk) ? camera : null;
    }

    private static VisionDeviceInfo getDeviceInfo(VisionDeviceManager vdm)
    {
        if (vdm == null)
            return null;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        VisionDeviceInfo info = vdm.getVisionDeviceInfo(eth);
        return (eth.value == ErrorType.kOk) ? info : null;
    }

    private static String getModelNumber(VisionDeviceManager vdm)
    {
        VisionDeviceInfo info = getDeviceInfo(vdm);
        String model = (info != null) ? info.getModelNumber() : null;
        // An unknown model becomes "", so the startsWith tests give false instead of throwing.
        return (model != null) ? model : "";
    }

    public boolean isIPAddressOnHost(String ipAddress)
    {
        try
        {
            // A host name may need a DNS lookup here. Any failure counts as not on this host.
            InetAddress address = InetAddress.getByName(ipAddress);
            // Loopback and the any-address count as local without asking the interfaces.
            return address.isLoopbackAddress() || address.isAnyLocalAddress()
                || (NetworkInterface.getByInetAddress(address) != null);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** A dotted IPv4 address, four numbers from 0 to 255. */
    public boolean isIPAddressValid(String ipAddress)
    {
        // Blanks around the address are allowed. At most 3 digits per part, so parseInt below
        // cannot overflow.
        if (ipAddress == null || !ipAddress.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            return false;
        for (String part : ipAddress.trim().split("\\."))
            if (Integer.parseInt(part) > 255)
                return false;
        return true;
    }

    //------------------------------------------------------------------ on-screen keyboard

    public void setOSKEnabled(boolean enabled)
    {
        oskEnabled_ = enabled;
    }

    public boolean isOSKEnabled()
    {
        return oskEnabled_;
    }

    public void setOSKTextApplication(String path)
    {
        oskTextApplication_ = path;
    }

    public String getOSKTextApplication()
    {
        return oskTextApplication_;
    }

    public void setOSKNumericApplication(String path)
    {
        oskNumericApplication_ = path;
    }

    public String getOSKNumericApplication()
    {
        return oskNumericApplication_;
    }

    /** The system's on-screen keyboard: osk.exe on Windows, onboard elsewhere. */
    public String getDefaultOSKTextApplication()
    {
        String systemRoot = System.getenv("SystemRoot");
        return (systemRoot != null) ? systemRoot + "\\System32\\osk.exe" : "onboard";
    }

    public String getDefaultOSKNumericApplication()
    {
        // The numeric keyboard defaults to the same program as the text one.
        return getDefaultOSKTextApplication();
    }

    /**
     * The three clear...Registry calls take a value an installer left in the user's preferences
     * (the registry on Windows) and remove it, so it is applied once. Each gives "" when there is
     * none.
     */
    public String clearAutomaticOSKEnabledRegistry()
    {
        return takeRegistryValue(OSK_ENABLED_REG_KEY);
    }

    public String clearOSKTextApplicationRegistry()
    {
        return takeRegistryValue(OSK_TEXT_REG_KEY);
    }

    public String clearOSKNumericApplicationRegistry()
    {
        return takeRegistryValue(OSK_NUMERIC_REG_KEY);
    }

    private static String takeRegistryValue(String key)
    {
        try
        {
            Preferences prefs = Preferences.userNodeForPackage(ConsoleUtils.class);
            // Read and removed in one step, so a second call gives "".
            String value = prefs.get(key, "");
            prefs.remove(key);
            return value;
        }
        catch (Exception e)
        {
            // Any preferences failure gives "", the same as no value.
            return "";
        }
    }

    //------------------------------------------------------------------ help and errors

    /**
     * @return the help viewer for the help file, made on first use
     */
    public synchronized HelpViewer getHelpViewer(String helpFile)
    {
        // Synchronized, so two callers never build two viewers for one file.
        HelpViewer viewer = helpViewers_.get(helpFile);
        if (viewer == null)
        {
            viewer = new HelpViewer(helpFile);
            helpViewers_.put(helpFile, viewer);
        }
        return viewer;
    }

    /**
     * True while one of the error dialogs of this class is on screen.
     */
    public boolean isErrorDisplayed()
    {
        return errorDisplayed_;
    }

    /**
     * Shows the exception's class and message in an error dialog with the given title.
     */
    public static void viewError(Throwable e, String title)
    {
        // The class name is always shown; the message is added only when there is one.
        String message = e.getClass().getName();
        if (e.getLocalizedMessage() != null)
            message += ":\n" + e.getLocalizedMessage();
        showError(null, title, message);
    }

    private static void showError(java.awt.Component parent, String title, String message)
    {
        // showMessageDialog blocks until the dialog closes, so the flag covers its time on screen.
        // finally clears it even if showing fails.
        errorDisplayed_ = true;
        try
        {
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            errorDisplayed_ = false;
        }
    }

    //------------------------------------------------------------------ numbers

    public String formatDecimalToText(double value, String pattern)
    {
        // A new DecimalFormat on each call. E.g. pattern "0.00" turns 3.14159 into "3.14".
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Reads a number written in the locale's format; the whole text (blanks aside) must be the
     * number.
     *
     * @param integerOnly true to accept whole numbers only
     * @return the number, or null if the text is not one
     */
    public Number getNumberFromText(String text, boolean integerOnly)
    {
        if (text == null)
            return null;
        String trimmed = text.trim();
        // Uses Localizer's locale, so "1,5" reads as 1.5 where the decimal separator is a comma.
        NumberFormat format = NumberFormat.getInstance(Localizer.getLocale());
        // Integer-only parsing stops at the decimal separator, so "1.5" leaves text unread and is
        // rejected below.
        format.setParseIntegerOnly(integerOnly);
        ParsePosition pos = new ParsePosition(0);
        Number value = format.parse(trimmed, pos);
        // Rejects empty text and trailing characters, e.g. "12abc", which parse alone would read
        // as 12.
        if (trimmed.isEmpty() || value == null || pos.getIndex() != trimmed.length())
            return null;
        return value;
    }

    /**
     * Reads the field as a decimal number. If it is not one, an error is shown, the field gets the
     * previous value back and null is returned.
     */
    public Number formatTextToDecimal(String title, JTextField field, Double prevValue, String pattern)
    {
        Number value = getNumberFromText(field.getText(), false);
        if (value == null)
        {
            showError(field, title, Localizer.getString("Invalid_Number_Error"));
            // prevValue is used only here, but then it must not be null.
            field.setText(formatDecimalToText(prevValue.doubleValue(), pattern));
        }
        return value;
    }

    public Number formatTextToInteger(String title, JTextField field, Integer prevValue)
    {
        return formatTextToInteger(title, field, prevValue, null);
    }

    /**
     * Reads the field as a whole number. If it is not one, an error (followed by extraMessage when
     * given) is shown, the field gets the previous value back and null is returned.
     */
    public Number formatTextToInteger(String title, JTextField field, Integer prevValue, String extraMessage)
    {
        Number value = getNumberFromText(field.getText(), true);
        // The parser can give a Long beyond int range, e.g. 3000000000. It is rejected here rather
        // than wrapped by intValue.
        if (value == null || value.longValue() > Integer.MAX_VALUE || value.longValue() < Integer.MIN_VALUE)
        {
            showError(field, title, withExtra(Localizer.getString("Invalid_Integer_Error"), extraMessage));
            field.setText(prevValue.toString());
            return null;
        }
        return Integer.valueOf(value.intValue());
    }

    /**
     * True if value lies in [min, max]. Otherwise the allowed range is shown in an error and the
     * field gets the previous value back.
     */
    public boolean isDecimalTextInRange(String title, Number value, JTextField field, double prevValue,
                                        double min, double max, String pattern)
    {
        double v = value.doubleValue();
        // Both bounds are inclusive. NaN fails both tests and is rejected.
        if (v >= min && v <= max)
            return true;
        // The minimum fills {0} of the message and the maximum fills {1}.
        String message = MessageFormat.format(Localizer.getString("Value_Range_Error"),
                                              formatDecimalToText(min, pattern),
                                              formatDecimalToText(max, pattern));
        showError(field, title, message);
        field.setText(formatDecimalToText(prevValue, pattern));
        return false;
    }

    public boolean isIntegerTextInRange(String title, Number value, JTextField field, int prevValue,
                                        int min, int max)
    {
        return isIntegerTextInRange(title, value, field, prevValue, min, max, null);
    }

    public boolean isIntegerTextInRange(String title, Number value, JTextField field, int prevValue,
                                        int min, int max, String extraMessage)
    {
        // Compared as a long, so a value beyond int range is rejected, not wrapped.
        long v = value.longValue();
        if (v >= min && v <= max)
            return true;
        String message = MessageFormat.format(Localizer.getString("Value_Range_Error"),
                                              Integer.toString(min), Integer.toString(max));
        showError(field, title, withExtra(message, extraMessage));
        field.setText(Integer.toString(prevValue));
        return false;
    }

    private static String withExtra(String message, String extraMessage)
    {
        // The extra text goes on its own line; null or empty adds nothing.
        return (extraMessage == null || extraMessage.isEmpty()) ? message : message + "\n" + extraMessage;
    }

    //------------------------------------------------------------------ file names

    /**
     * @return the extension of the file name as written, without the dot, or null if it has none;
     *         ".vpp" has the extension "vpp" and an empty name
     */
    public static String getExtension(String fileName)
    {
        if (fileName == null)
            return null;
        // Only the last dot counts: "a.tar.gz" gives "gz".
        int dot = fileName.lastIndexOf('.');
        // Both separators are checked, so Windows and Unix paths work.
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        // A dot only in a folder name ("dir.v2/file") or at the end ("file.") gives no extension.
        if (dot <= sep || dot == fileName.length() - 1)
            return null;
        return fileName.substring(dot + 1);
    }

    public static String getExtension(File file)
    {
        return getExtension(file.getName());
    }

    /** The file name without its folder and last extension, e.g. "/img/part.01.png" gives "part.01". */
    public static String getNameWOExtension(String fileName)
    {
        if (fileName == null)
            return null;
        String ext = getExtension(fileName);
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // The extension comes from the last part of the path, so it can be cut from the name with
        // its dot.
        return (ext == null) ? name : name.substring(0, name.length() - ext.length() - 1);
    }

    /**
     * A file name is valid when it is not empty and holds no control character and none of
     * \ / : * ? " < > |.
     */
    public static boolean isValidFilename(String name)
    {
        // Names of blanks only are refused. Blanks around other text pass.
        if (name == null || name.trim().isEmpty())
            return false;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Below space are the control codes 0 to 31. The listed characters are the ones
            // Windows forbids in names.
            if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0)
                return false;
        }
        return true;
    }

    /**
     * A path is good when, after an optional drive ("C:"), each of its parts is a valid file name.
     */
    public static boolean isGoodPath(String path)
    {
        if (path == null || path.trim().isEmpty())
            return false;
        // A leading drive is dropped so its colon is not checked: "C:\data\x" checks "data" and
        // "x".
        String rest = path.matches("^[A-Za-z]:.*") ? path.substring(2) : path;
        // Runs of separators split as one, and empty parts are skipped, so "C:" or "C:\" alone is
        // good.
        for (String part : rest.split("[\\\\/]+"))
            if (!part.isEmpty() && !isValidFilename(part))
                return false;
        return true;
    }
}
