/*
 * Starts the desktop application. main first sets JVM-wide system properties and optionally starts
 * a test agent jar. It then builds the option list from the command line, or from an options file,
 * and stores the parsed flags in static fields. Next it picks the locale, loads the OEM and
 * translated resource bundles and passes them to each package's Localizer. Finally it installs a
 * default uncaught-exception handler and starts a thread in this ThreadGroup. That thread queues
 * the look-and-feel setup and VpmFrame construction on the Swing event thread, reading the static
 * fields set earlier. The group's own uncaughtException override handles failures on threads that
 * belong to this group.
 */
package vpm;

import common.ConsoleUtils;
import common.Controller;
import common.OEMResources;

import de.javasoft.plaf.synthetica.SyntheticaBlueMoonLookAndFeel;

import java.awt.Color;
import java.awt.SplashScreen;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import zaltavio.CommErrorDialog;
import zaltavio.Localizer;
import zaltavio.VpmFrame;

/**
 * Extends ThreadGroup only so that the startup thread created at the end of main belongs to a
 * group whose uncaughtException override is used in place of the JVM default handler.
 */
public class ApplicationLoader extends ThreadGroup {
    /**
     * Set by the -d option and passed unchanged to the VpmFrame constructor.
     */
    private static boolean disableOptions_;
    /** If null, default is used, otherwise it is set to the value 
    specified on the command line.  All the various pathnames start as null,
    but will be set if present */
    private static String logoPath_;
    private static String bannerPath_;
    private static String splashPath_;
    /** Set to true if the exit icon should be disabled */
    private static boolean disableExitIcon_;
    /** Set to true if verbose error messages should be logged */
    private static boolean verboseErrors_;
    /**
     * The bundle handed to every Localizer.init call: the translated bundle named by the OEM
     * resources, or the common.Impact bundle when that one cannot be found.
     */
    private static ResourceBundle localeResources_;
    /**
     * Assigned on the event thread once the frame is built; the group exception handler checks it
     * for null because exceptions can occur before construction.
     */
    private static VpmFrame vpmFrame_;
    /**
     * Resolved relative to the vpm package by Class.getResourceAsStream, and loaded only when the
     * facelift look and feel is chosen.
     */
    private static String synthFile = "datalogicTheme.xml";
    /**
     * These three flags are copied into the ConsoleUtils singleton on the event thread, before the
     * frame is created.
     */
    private static boolean faceliftOption_;
    private static boolean threeDOption_;
    private static boolean betaOption_;

    /**
     * The group's parent is the group of the thread that calls this constructor, which is the main
     * thread here.
     */
    private ApplicationLoader() {
        // This constructor does not really do anything.
        // Construct a "group" for later access
        super("ApplicationLoader");
    }

    /**
     * Splits text into tokens that are either runs of characters with no whitespace and no quotes,
     * or double-quoted spans; quote characters are then removed. For example, the text -logo
     * "C:\My Logo.png" -d gives three tokens: -logo, C:\My Logo.png and -d. Whitespace-only text
     * gives an empty array.
     */
    private static String[] parseOptions(String s) {
        Pattern usablePtn = 
            Pattern.compile("([^\\s\"]+)|(\"[^\"]+\")");
        Matcher match = usablePtn.matcher(s);
        String nextUsablePart = null;
        List draftList = new LinkedList();
        while (match.find()) {
            nextUsablePart = s.substring(match.start(), match.end());
            nextUsablePart = nextUsablePart.replaceAll("\"", "");
            draftList.add(nextUsablePart);
        }
        String[] retArgs = new String[draftList.size()];
        int i=0;
        Iterator iter = draftList.iterator();
        while (iter.hasNext()) {
            retArgs[i++] = (String)iter.next();
        }
        return(retArgs);
    }

    public static void main(String args[]) {
        String rtmname = System.getProperty("java.runtime.name");
        System.out.println(rtmname);
        Properties props = System.getProperties();
        // Networking reads this property when it initializes, so it must be set before any socket
        // or address class is used.
        props.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperties(props);
        // Use the legacy merge sort implementation
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // AWT reads this property when it starts up, so it is set before any window is created.
        System.setProperty("sun.awt.noerasebackground", "true");
        // Initialize TestComplete support, if needed.
        java.io.File workingDir = 
            new java.io.File(System.getProperty("user.dir"));
        // An optional agent jar in the working directory. When it is present, its class is loaded
        // by name and its no-argument init method is called through reflection; any failure is
        // ignored and startup continues.
        String tcjarname = "tcjavaspy2.jar";
        java.io.File tcjar = new java.io.File(workingDir, tcjarname);
        java.net.URLClassLoader ucl = null;
        int resRevs[] = {-1,-1,-1};
        if (tcjar.exists()) { 
            try {
                java.net.URL urlList[] = new java.net.URL[] {tcjar.toURL()};
                ucl = new java.net.URLClassLoader(urlList);
            } catch (Exception e) {
                //  ignore it
            }
            if (ucl != null) {
                try {
                    String classname = "com.automatedqa.testcomplete.JavaSpy";
                    Class ljsClass = ucl.loadClass(classname);
                    Method initMthd = null;
                    Class parmTypes[] = { };
                    initMthd = ljsClass.getMethod("init", parmTypes);
                    // Create an instance of the class
                    if (initMthd != null) {
                        // The array of parameter types is empty, so it also serves as the empty
                        // argument array passed to invoke.
                        Object ljsObj = ljsClass.newInstance();
                        initMthd.invoke(ljsObj, (Object[])parmTypes);
                    }
                } catch (Exception e2) {
                    // ignore this exception, Java spy not available
                }
            }
        }
        // Parse the options file
        String optionsFileName = null;
        // Only the first -optionfile that is followed by a value counts; a trailing -optionfile
        // with no value is ignored.
        for (int i = 0; i < args.length ; i++) {
            if (args[i].equals("-optionfile")) {
                if (args.length > (i+1)) {
                    optionsFileName = args[i+1];
                    break;
                }
            }
        }
        if (optionsFileName != null) {
            File opFileObj = new File(optionsFileName);
            if (opFileObj.isFile()) {
                FileInputStream fis = null;
                // The buffer is sized from the file length. For an empty file, read returns 0
                // instead of -1, so the parse step gives zero options.
                byte[] buf = new byte[(int)opFileObj.length()];
                try {
                    fis = new FileInputStream(opFileObj);
                    if (fis.read(buf) == -1) {
                        throw new IOException("EOF reached while trying to " +
                                              "read the options file.");
                    }
                    String optionsFileString = new String(buf);
                    // The file contents replace the command-line arguments completely, so no other
                    // option given on the command line takes effect. If reading fails, the error
                    // is shown and the original arguments are kept.
                    args = ApplicationLoader.parseOptions(optionsFileString);
                } catch (Exception ex) {
                    ConsoleUtils.viewError
                        (ex,
                         "Exception while reading options file.");
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException io) {
                        // ignore any close errors
                    }
                }
            } 
        }
        // Process command line options
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-d")) {
                disableOptions_ = true;
            } else if (args[i].equals("-verbose")) {
                verboseErrors_ = true;
            } else if (args[i].equals("-noexit")) {
                disableExitIcon_ = true;
            } else if (args[i].equals("-logo")) {
                // The value after -logo is not skipped, so it is also tested as an option on the
                // next pass. A value that begins with "-" is treated as the next option, and the
                // path is set to the empty string.
                if (args.length > (i+1)) {
                    // check to see if next param starts with -
                    if (args[i+1].startsWith("-")) {
                        logoPath_ = "";
                    } else {
                        logoPath_ = args[i+1];
                    }
                } else {
                    // No argument given
                    logoPath_ = "";
                }
            } else if (args[i].equals("-banner")) {
                if (args.length > (i+1)) {
                    if (args[i+1].startsWith("-")) {
                        bannerPath_ = "";
                    } else {
                        bannerPath_ = args[i+1];
                    }
                } else {
                    // No argument given
                    bannerPath_ = "";
                }
            } else if (args[i].equals("-facelift")) {
                faceliftOption_ = true;
            } else if (args[i].equals("+3D")) {
                threeDOption_ = true;
            } else if (args[i].equals("+beta")) {
                betaOption_ = true;
            }
        }
        // If banner image hasn't been otherwise specified, and a logo image
        // has been, then make the banner image the same as the logo image.
        if (((logoPath_ != null) && (!logoPath_.isEmpty())) &&
            ((bannerPath_ == null) || (bannerPath_.isEmpty()))) {
            bannerPath_ = logoPath_;
        }
        // Get the splash image
        try {
            // getSplashScreen returns null when no splash image was given to the JVM; in that case
            // splashPath_ stays null.
            final SplashScreen splashscreen = SplashScreen.getSplashScreen();
            if (splashscreen != null) {
                splashPath_ = splashscreen.getImageURL().getPath();
                // A path containing a "!" points into a jar and is invalid
                // for our purposes; use a null splashPath_ instead.
                if (splashPath_.contains("!")) {
                    // Invalid path
                    splashPath_ = null;
                } 
            }
        } catch (Exception e) {
            // ignore exception and keep going.
        }
        // Lookup the desired locale
        Locale locale;
        locale = Locale.getDefault();
        String language = null;
        String country = null;
        // Only the first -language and the first -country that have a value are used. A country
        // without a language is ignored, and the JVM default locale stays in effect.
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-language") && args.length > (i+1)) {
                language = args[i+1];
                break;
            }
        }
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-country") && args.length > (i+1)) {
                country = args[i+1];
                break;
            }
        }
        if (language != null) {
            try {
                if (country != null) {
                    locale = new Locale(language , country);
                } else {
                    locale = new Locale(language);
                }
                Locale.setDefault(locale);
            } catch (Exception ex) {
                System.out.println("Invalid Language or Country Code");
            }
        }
        // Show the working directory - useful for troubleshooting
        String user = System.getProperty("user.dir");
        System.out.println("Working Directory: " + user);
        ResourceBundle oemResources = null;
        try {
            // The OEM bundle is required; if it is missing, an error dialog is shown and main
            // returns before any GUI or handler is installed.
            oemResources = ResourceBundle.getBundle("oem.OEMResourceBundle");
        } catch (MissingResourceException mre) {
            Throwable cause = mre.getCause();
            if (cause != null) {
                System.out.println("cause.getMessage(): " + 
                                   cause.getMessage());
            }
            System.out.println("mre.getMessage(): " + 
                               mre.getMessage()); 
            String msg = ((cause != null) ?
                          cause.getMessage() :
                          "Cannot find OEM resources");
            msg += 
                ((mre.getMessage() != null) ?
                 ("  " + mre.getMessage() + ": user.dir: " + user) :
                 "user.dir: " + user);
            JOptionPane.showMessageDialog(null, 
                                          msg, 
                                          // Resources not loaded yet, so use
                                          // hardcoded string.
                                          "Error loading OEM resources", 
                                          JOptionPane.ERROR_MESSAGE);
            // Returning here ends startup: no thread is started and no frame is created.
            return;
        }
        String errorLogName = System.getProperty("user.dir") + 
            "/OEMResourceErrors.txt";
        // The verbose flag and the error log path are passed in; a false result only triggers a
        // warning dialog, and startup continues.
        boolean matches = OEMResources.init(oemResources,
                                            verboseErrors_,
                                            errorLogName);
        if (matches == false) {
            JOptionPane.showMessageDialog(null,
                                          "OEM Resource version mismatch.",
                                          null,
                                          JOptionPane.WARNING_MESSAGE);
        }
        // Get Impact default resource bundle.
        ResourceBundle bundleToUse;
        // Always loaded for the chosen locale. It serves as the fallback when the OEM-named bundle
        // is missing, and as the source of the default revision in getBundleRevs.
        ResourceBundle defaultResources = 
            ResourceBundle.getBundle("common.Impact", locale);
        // Load translated string resources
        String localeFileName = OEMResources.getString("Properties_File_Name");
        // The base name of the bundle comes from the Properties_File_Name entry of the OEM
        // resources.
        try {
            bundleToUse = ResourceBundle.getBundle(localeFileName, locale);
            localeResources_ = bundleToUse;
            System.out.println("loaded resources from "+localeFileName);
        } catch (MissingResourceException mre) {
            bundleToUse = defaultResources;
            localeResources_ = defaultResources;
            System.out.println("using internal localeResources_");
        } 
        // Construct and save revision IDs for the frame
        resRevs = getBundleRevs(defaultResources, bundleToUse);
        // Initialize localized resources
        String resourceErrorFileName = System.getProperty("user.dir") + 
            "/ResourceErrors.txt";
        // Every package's Localizer receives the same bundle, locale, verbose flag and error file,
        // so all of them log lookup problems to the one ResourceBundle error file.
        zaltavio.Localizer.init(localeResources_, locale, verboseErrors_,
                                 resourceErrorFileName);
        common.Localizer.init(localeResources_, locale, verboseErrors_,
                              resourceErrorFileName);
        viewer3d.Localizer.init(localeResources_, locale, verboseErrors_,
                              resourceErrorFileName);
        roieditor.Localizer.init(localeResources_, locale, verboseErrors_,
                              resourceErrorFileName);
        console.Localizer.init(localeResources_, locale, verboseErrors_,
                              resourceErrorFileName);
        vdi.Localizer.init(localeResources_, locale, verboseErrors_,
                           resourceErrorFileName);
        zenriria.Localizer.init(localeResources_, locale, verboseErrors_,
                                    resourceErrorFileName);
        welnora.Localizer.init(localeResources_, locale, verboseErrors_,
                                  resourceErrorFileName);
        // Set the UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            // Used for threads that have no handler of their own and whose group does not override
            // uncaughtException. Unlike the group handler below, it shows every other error with a
            // fixed, unlocalized title.
            @Override
            public void 
            uncaughtException (Thread t, Throwable e) 
            {
                if (e instanceof OutOfMemoryError) {
                    // Asks the Windows command interpreter to open the memory-error page. The
                    // process exits with status 1 whether or not the launch succeeds.
                    String cmds[] = {"cmd.exe","/C","start Mem_Error.htm"};
                    Runtime rt = Runtime.getRuntime();
                    try {
                        rt.exec(cmds);
                        System.exit(1);
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                        System.exit(1);
                    }
                } else {
                    ConsoleUtils.viewError(e, "Uncaught Exception");
                }
            }
        });
        // Start the GUI
        final int[] revs = resRevs;
        // The startup thread runs only this body, which queues the real startup on the Swing event
        // thread, so all look-and-feel and frame work happens there.
        Runnable startApp = 
            new Runnable() {
                public void run() {
                    SwingUtilities.invokeLater
                        (new Runnable() {
                                public void run() {
                                    try {
                                        // The command-line flags are pushed into the singleton
                                        // first, so that the isFaceLiftOn check below sees them.
                                        if (faceliftOption_) {
                                            ConsoleUtils.getInstance().setFaceLiftOn();
                                        }
                                        if (threeDOption_) {
                                            ConsoleUtils.getInstance().set3DViewOn();
                                        }
                                        if (betaOption_) {
                                            ConsoleUtils.getInstance().setBetaOn();
                                        }
                                        // Without facelift, the system look and feel is installed
                                        // and its colors are then overridden; installUIColors must
                                        // run after setLookAndFeel, because installing a look and
                                        // feel resets these defaults.
                                        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                                            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                                            installUIColors();     
                                        }
                                        // Get the singleton Controller
                                        Controller controller = 
                                            Controller.getInstance("..");
                                        // The Controller is obtained before this check, so it is
                                        // created even when the process then exits.
                                        boolean goodToGo = true;
                                        // When isMProcessor is true, startup continues only if
                                        // isMLicenseAgreed is also true; otherwise the process
                                        // exits with status 1.
                                        if (ConsoleUtils.getInstance().isMProcessor() && !ConsoleUtils.getInstance().isMLicenseAgreed()) {
                                        	goodToGo = false;
                                        }
                                        if (goodToGo) {
                                            // check for facelift
                                            if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                                            	SyntheticaBlueMoonLookAndFeel laf = new SyntheticaBlueMoonLookAndFeel();
                                            	// The theme must be loaded and installed before the
                                            	// frame is built, so that the frame's components are
                                            	// created with the Synthetica look and feel.
                                            	laf.load(ApplicationLoader.class.getResourceAsStream(synthFile), ApplicationLoader.class);
                                            	UIManager.setLookAndFeel(laf);
                                            	// The revision array is the final copy taken before
                                            	// startApp was created, so the inner runnables can
                                            	// read it.
                                            	vpmFrame_ = new VpmFrame
                                                    (controller, disableOptions_, logoPath_, 
                                                     bannerPath_, splashPath_, 
                                                     disableExitIcon_, BuildVersion.BUILD_VERSION);
                                            	vpmFrame_.setResourceBundleRevisions(revs);
                                            } else {
                                            	vpmFrame_ = new VpmFrame
                                                    (controller, disableOptions_, logoPath_, 
                                                     bannerPath_, splashPath_, 
                                                     disableExitIcon_, BuildVersion.BUILD_VERSION);
                                            	vpmFrame_.setResourceBundleRevisions(revs);
                                            }
                                        } else {
                                        	System.exit(1);
                                        }
                                    } catch (Exception ex) {
                                        // Errors thrown during startup on the event thread are
                                        // caught here and shown with a localized title, so they do
                                        // not reach the uncaught-exception handlers.
                                        ConsoleUtils.viewError
                                            (ex,
                                             Localizer.getString("Error_Message_Title"));
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
            };
        // The Thread and ApplicationLoader just wrap the main code.  Our real
        // main code is in the startApp Runnable.
        Thread ct = 
            new Thread(new ApplicationLoader(), startApp);
        // main returns after this call; the application keeps running on the started thread and on
        // the Swing event thread.
        ct.start();
    } 

    /**
       Returns integer array containing revision IDs, or -1 to indicate if 
       the Revision_ID resources couldn't be parsed as ints.
    **/
    private static int[] 
        getBundleRevs(ResourceBundle defaultBundle, 
                         ResourceBundle translationBundle)
    {
        // Returns {Revision_ID of the chosen bundle, Translation_Revision_ID of the chosen bundle,
        // Revision_ID of the default bundle}. Each entry stays -1 if its key is missing or cannot
        // be parsed. When the fallback was used, both bundles are the same object, so the first
        // and third entries match.
        String defaultRevStr = null;
        String transRevStr = null;
        StringBuffer sb = new StringBuffer("$");
        sb.append("Revision");
        sb.append(":");
        // The tag is built as "$Revision:" and is matched as a prefix of the value.
        String revTag = sb.toString();
        int defaultRev = -1;
        int transRev = -1;
        int translationRev = -1;
        try {
            defaultRevStr = defaultBundle.getString("Revision_ID");
            if ((defaultRevStr != null) && 
                defaultRevStr.startsWith(revTag)) {
                String tmp = 
                    defaultRevStr.substring(revTag.length());
                // Worked example: "$Revision: 42 $" minus the tag is " 42 $". The last "$" is at
                // index 4, so the substring is " 42 ", which trims to "42" and parses to 42.
                int endIndx = tmp.lastIndexOf("$");
                String textRev = tmp.substring(0, endIndx);
                textRev = textRev.trim();
                defaultRev = Integer.parseInt(textRev);
            }
        } catch (Exception e) {
            // Couldn't convert to an integer, retain the default '-1' value
        }
        try {
            transRevStr = 
                translationBundle.getString("Revision_ID");
            if ((transRevStr != null) && 
                transRevStr.startsWith(revTag)) {
                String tmp = 
                    transRevStr.substring(revTag.length());
                int endIndx = tmp.lastIndexOf("$");
                String textRev = tmp.substring(0, endIndx);
                textRev = textRev.trim();
                transRev = Integer.parseInt(textRev);
            }
        } catch (Exception e) {
            // Couldn't convert to an integer, retain the default '-1' value
        }
        // This entry is a plain number, with no tag or "$" delimiters around it; only the
        // surrounding whitespace is trimmed.
        try {
            transRevStr = 
                translationBundle.getString("Translation_Revision_ID");
            if (transRevStr != null) {
                transRevStr = transRevStr.trim();
                translationRev = Integer.parseInt(transRevStr);
            }
        } catch (Exception e) {
            // Couldn't convert to an integer, retain the default '-1' value
        }
        int[] revs = {transRev,translationRev,defaultRev};
        return(revs);
    }

    /**
     * Runs for uncaught exceptions on threads in this group, such as the startup thread.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) 
    {
        if (e instanceof OutOfMemoryError) {
            String cmds[] = {"cmd.exe","/C","start Mem_Error.htm"};
            Runtime rt = Runtime.getRuntime();
            try {
                rt.exec(cmds);
                System.exit(1);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                System.exit(1);
            }
        } else if (!isBasicTreeUIException(e) &&
                   !CommErrorDialog.isDisplaying()) {
            // The error dialog is not shown for the tree-UI null pointer exception matched below,
            // nor while a communication error dialog is already displayed. In every case, however,
            // the stack trace is printed and the wait display is removed.
            ConsoleUtils.viewError(e, 
                                   Localizer.getString("Error_Message_Title"));
        }
        // Print the stack trace
        e.printStackTrace();
        // Removing the wait display keeps the frame from staying in a busy state after the
        // failure.
        if (vpmFrame_ != null) {
            vpmFrame_.destroyWaitDisplay();
        }
    }

    /**
     * Returns true only for a NullPointerException whose top frames mention isActualPath.
     */
    private boolean isBasicTreeUIException(Throwable e)
    {
        boolean isUIError = false;
        if (e instanceof NullPointerException) {
            StackTraceElement[] stack = e.getStackTrace();
            // Look a few levels deep to see if it is the null pointer
            // exception associated with the BasicTreeUI ("isActualPath").
            // Only the top of the stack is checked.
            int max = 5;
            // At most the top five frames are checked. For example, a 3-frame stack checks 3
            // frames, and a 40-frame stack checks 5.
            int depth = ((stack.length > max) ? max : stack.length);
            for (int i= 0; i<depth; i++) {
                if (stack[i].toString().indexOf("isActualPath") >= 0) {
                    isUIError = true;
                }
            }
        }
        return(isUIError);
    }
    
    /** Adjusts selection and inactive colors of the system look and feel
     */
    private static void installUIColors() {
    	// The system look and feel's control color is used as the table grid color and as the base
    	// for the lighter inactive background.
    	Color silver = UIManager.getColor("control");
        float[] hsb = 
            Color.RGBtoHSB(silver.getRed(), silver.getGreen(), silver.getBlue(),
                           null);
        // Raises the brightness by 10%, capped at 1.0. For example, 0.80 becomes 0.88, and 0.95
        // would be 1.045, so it is clamped to 1.0.
        hsb[2] *= 1.1;
        if (hsb[2] > 1.0f) {
            hsb[2] = 1.0f;
        }
        Color lightControl =
            Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        
        // Selection backgrounds use this lighter blue; the darker blue is used only for the
        // one-pixel focus border on list and table cells.
        Color darkBlue = new Color(127,127,255);
        Color darkBlueBorder = new Color(63,63,127);
        Color white = Color.WHITE;
        Color black = Color.BLACK;
        Border dbb = BorderFactory.createLineBorder(darkBlueBorder, 1);
        // ComboBox select rectangle color
        UIManager.put("ComboBox.selectionBackground", darkBlue);
        UIManager.put("ComboBox.selectionForeground", white);
        // Black text when inactive, on a lightened control background
        UIManager.put("FormattedTextField.inactiveForeground", black);
        UIManager.put("FormattedTextField.inactiveBackground",lightControl);
        // List selection colors
        UIManager.put("List.selectionBackground", darkBlue);
        UIManager.put("List.selectionForeground", white);
        UIManager.put("List.focusCellHighlightBorder", dbb);
        // Table selection and focus colors
        UIManager.put("Table.selectionForeground", white);
        UIManager.put("Table.selectionBackground", darkBlue);
        UIManager.put("Table.focusCellBackground", darkBlue);
        UIManager.put("Table.focusCellForeground", white);
        UIManager.put("Table.focusCellHighlightBorder", dbb);
        UIManager.put("Table.gridColor", silver);
        // Text highlight colors
        UIManager.put("textHighlightText", white);
        UIManager.put("textHighlight", darkBlue);
        // Black text when inactive, on a lightened control background
        UIManager.put("TextField.inactiveForeground", black);
        UIManager.put("TextField.inactiveBackground", lightControl);
    }

}
