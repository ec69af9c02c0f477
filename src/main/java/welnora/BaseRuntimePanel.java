package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Controller;
import common.Floatable;
import common.RangeScrollBar;
import common.impactfinder.DeviceDescription;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import roieditor.NotificationListener;
import roieditor.OriginROI2;
import roieditor.ROIEditor;

import vdcomm.WTImage;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VDICache;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.Property;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupCardPanel;
import zenriria.ToolSetupSupport;

/**
 * The BaseRuntimePanel defines the base class for Setup Tool Panels in the
 * Runtime Editor.
 */
public class BaseRuntimePanel extends JPanel {
    /**
     * Defines the splitter control used to split the panel into
     * two vertical panels where the preview image is positioned above the
     * interactive components and summary results.
     */
    protected JSplitPane splitPane_;
    /**
     * Defines the scroll pane that is controlled by the splitter control
     * and positioned below the image.  The components in the lower half
     * are contained in a scroll pane.
     */
    protected JScrollPane bottomScrollPane_;
    /**
     * The panel that owns the lower part of the panel.
     */
    protected JPanel lowerHalfOwner_;
    /**
     * The vision setup tool.
     */
    protected Runnable1 toolInstance_;
    /**
     * The instance of SetupNotifier that configures OK and Cancel
     * behavior and enabled state based on patching.
     */
    protected SetupNotifier setupNotifier_;
    /**
     * The name of the current tool.
     */
    protected String fullToolName_;
    /**
     * The preferred size of the panel.
     */
    protected Dimension panelPreferredSize_;
    /**
     * Defines the panel containing the image.
     */
    protected BaseImagePanel imagePanel_;
    /**
     * Defines the device task used to retrieve images.
     */
    protected Task1 imageTask_;
    /**
     * Defines the name of the image port that has the image.
     */
    protected String imagePortName_;
    /**
     * Defines the name of the float dialog created for the panel
     * when the panel doesn't have an image.
     */
    protected String titleName_;
    /**
     * Defines the type of the image.  Generic image can be any type of
     * image.
     */
    protected DataType imageType_;
    /**
     * Set to true by tools for which a missing or invalid image is
     * acceptable.  False by default.
     */
    protected boolean noImageIsValid_;
    /**
     * This object is used to format both real and integer numbers, as necessary.
     */
    private NumberFormat numberFormatter_ =
        java.text.NumberFormat.getNumberInstance(Locale.getDefault());
    /**
     * Defines the base tool ouput ports that have a value.
     */
    protected ToolSetupSupport.ToolOutput toolRuntimePorts_;

    protected static final Color BACKGROUND_COLOR = SystemColor.control;
    /**
     * The color used for borders and other highlights.
     */
    protected static final Color BORDER_COLOR = new Color(0, 0, 255);
    /**
     * The color used to define secondary borders and other highlights.
     */
    protected static final Color LIGHT_BORDER_COLOR = new Color(160, 160, 255);
    /**
     * The color of a valid preview image value.
     */
    protected static final Color DISPLAY_VALUE_COLOR = Color.BLUE;
    /**
     * The color of a valid result.
     */
    protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0, 176, 0);
    /**
     * The color of a valid preview image value.
     */
    protected static final Color DISPLAY_VALUE_ROI_PASS_COLOR = Color.GREEN;
    /**
     * The color of an invalid preview image value.
     */
    protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;
    /**
     * The color of the notes border in the right hand panel.
     */
    protected static final Color INFO_NOTES_BORDER_COLOR = new Color(255, 255, 32);
    /**
     * The color of the notes background in the right hand panel.
     */
    protected static final Color INFO_NOTES_BACKGROUND_COLOR = new Color(255, 255, 205);
    /**
     * The color of the text when a control is disabled.
     */
    protected static final Color DISABLED_TEXT_COLOR = Color.LIGHT_GRAY;
    /**
     * The color of the text when a control is enabled.
     */
    protected static final Color ENABLED_TEXT_COLOR = Color.BLACK;
    /**
     * The color of patched values.
     */
    protected static final Color PATCH_COLOR = new Color(95, 95, 191);
    /**
     * The font used for normal text.
     */
    protected static final Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, 9);
    /**
     * The font used for tool text.
     */
    protected static final Font BOLD_FONT = new Font("Dialog", Font.BOLD, 10);
    /**
     * The font used for instructions.
     */
    protected static final Font INFO_FONT = new Font("Dialog", Font.PLAIN, 10);
    /**
     * The font used for large bold text.
     */
    protected static final Font LARGEBOLD_FONT = new Font("Dialog", Font.BOLD, 14);
    /**
     * Defines the preferred width of the panel.
     */
    protected static final int PREFERRED_WIDTH = 451;
    /**
     * Defines the preferred width of the image panel.
     */
    protected static final int PREFERRED_IMAGE_WIDTH = 436;
    /**
     * Defines the preferred height of the image panel.
     */
    protected static final int PREFERRED_IMAGE_HEIGHT = 321;

    protected static final int IMAGE_FILLER_HEIGHT = 25;

    /**
     * Defines the constant that is used to display all decimal numbers.
     * This format is used for both prompt and message text.
     */
    protected static final String RANGE_PATTERN = "##0.0000";

    /**
     * Defines the constant that is used for the tolerance field.
     */
    protected static final String TOLERANCE_PATTERN = "##0.0000";

    /**
     * Defines the constant that is used to display distances.
     */
    protected static final String DISTANCE_PATTERN = "###0.0";

    private Color disabledTextColor_;
    private static DecimalFormat engineeringFormat_;
    private static DecimalFormat normalFormat_;
    private DecimalFormatSymbols symbols_;
    private String decimalPattern_ = "######0.#######";

    protected int deviceLicenseLevel_= 0;
    protected JPanel upperHalf_;
    protected JPanel lowerHalf_;

    protected CardLayout cardlayout_;
    protected JPanel outerImagePanel_;

    public BaseRuntimePanel(Runnable1 tool, SetupNotifier setupNotifier) {
        toolInstance_ = tool;
        setupNotifier_ = setupNotifier;

        setName(Localizer.getString("Runtime_Panel_Summary"));

        ErrorTypeHolder eth = new ErrorTypeHolder();
        if (toolInstance_ != null && toolInstance_.getVisionDevice() != null) {
            deviceLicenseLevel_ = ConsoleUtils.getInstance().getDeviceLicenseLevel(toolInstance_.getVisionDevice().getVisionDeviceManager());
        }

        setBackground(BACKGROUND_COLOR);

        // These formatters are static, so every construction replaces the ones that all other
        // panels share. The last panel built decides the symbols and the plain pattern for every
        // panel.
        engineeringFormat_ = new DecimalFormat("0.000000E0");
        engineeringFormat_.setGroupingUsed(false);
        symbols_ = engineeringFormat_.getDecimalFormatSymbols();
        symbols_.setInfinity(Localizer.getString("Infinity"));
        symbols_.setNaN(Localizer.getString("NaN"));
        engineeringFormat_.setDecimalFormatSymbols(symbols_);

        normalFormat_ = new DecimalFormat(decimalPattern_);
        normalFormat_.setGroupingUsed(false);
        normalFormat_.setDecimalFormatSymbols(symbols_);

        if (toolInstance_ != null) {
            if (toolInstance_.getVdcommActualTool() != null) {
                // The trailing colon makes this a prefix for port-value keys. If the lookup fails,
                // the name is reset to empty.
                fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
                if (eth.value != ErrorType.kOk) {
                    fullToolName_ = "";
                }
            }

            Floatable floatable = Floatable.getInstance();
            // Here imagePanel_ is always still null during construction unless a subclass has set
            // it first, so this floating step normally does nothing.
            if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible()) {
                if (floatable.getPanel() != imagePanel_.getROIEditor()) {
                    imagePanel_.floatSelf(Localizer.getString("Runtime_Panel_Summary"));
                }
            }
        }
        else {
            fullToolName_ = "";
        }

        splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane_.setUI(new SplitterUI_());

        // turn to real-time mode for responsive dragging
        splitPane_.setContinuousLayout(true);

        setLayout(new BorderLayout());
        add(splitPane_, BorderLayout.CENTER);

        setBorder(new EmptyBorder(0, 3, 0, 0));

        upperHalf_ = new JPanel();
        upperHalf_.setLayout(new BorderLayout());
        upperHalf_.setBorder(new EmptyBorder(5, 5, 5, 0));
    }

    protected void setDecimalPattern(String pattern) {
        decimalPattern_ = pattern;
        // This replaces the shared static formatter, so the new pattern applies to formatReal in
        // every panel, not only this one.
        normalFormat_ = new DecimalFormat(pattern);
        normalFormat_.setGroupingUsed(false);
        normalFormat_.setDecimalFormatSymbols(symbols_);
    }

    protected String getDecimalPattern() {
        return decimalPattern_;
    }

    public void setTitle(String title) {
        titleName_ = title;
    }

    protected void addPanelUpperHalf() {
        outerImagePanel_ = new JPanel(new BorderLayout());
        if (imagePanel_ == null) {
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
        }

        // If a subclass supplied the image panel, that one is kept; a default one is created only
        // when none exists.
        imagePanel_.getROIEditor().setImageNameVisible(true);
        outerImagePanel_.add(imagePanel_, BorderLayout.CENTER);
        outerImagePanel_.setBorder(new EmptyBorder(0, 0, 0, 5));
        upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);
    }

    protected void addPanelLowerHalf() {
        lowerHalfOwner_ = new JPanel(new BorderLayout());
        createLowerHalfPanel();
        // Gaps are removed only when the system font is not in use, matching the compact small
        // fonts.
        VerticalFlowLayout flowLayout = new VerticalFlowLayout(0);
        if (!ToolSetupSupport.useSystemFont()) {
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
        }
        lowerHalf_.setLayout(flowLayout);

        splitPane_.setTopComponent(upperHalf_);

        bottomScrollPane_ = new JScrollPane(lowerHalfOwner_);
        // The viewport takes the owner's background so that the area below short content matches
        // the panel.
        bottomScrollPane_.getViewport().setBackground(lowerHalfOwner_.getBackground());
        splitPane_.setBottomComponent(bottomScrollPane_);
    }

    protected void createLowerHalfPanel() {
        lowerHalf_ = new JPanel();
        lowerHalf_.setBorder(new EmptyBorder(5, 0, 0, 0));
        lowerHalfOwner_.add(lowerHalf_, BorderLayout.WEST);
    }

    protected void setToolInstance(Runnable1 tool) {
        toolInstance_ = tool;
        if (toolInstance_ != null) {

            ErrorTypeHolder eth = new ErrorTypeHolder();
            if (toolInstance_.getVdcommActualTool() != null) {
                fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
                if (eth.value != ErrorType.kOk) {
                    fullToolName_ = "";
                }
            }

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible()) {
                if (floatable.getPanel() != imagePanel_.getROIEditor()) {
                    imagePanel_.floatSelf(Localizer.getString("Runtime_Panel_Summary"));
                }
            } else if (floatable.isVisible() && imagePanel_ == null && toolInstance_ != null) {
                floatable.setTitle(toolInstance_.getName() + " " + getName());
            }
        }
    }

    public Runnable1 getToolInstance() {
        return toolInstance_;
    }

    public String getToolInstanceFullName() {
        return fullToolName_;
    }

    public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
        return toolRuntimePorts_;
    }
    /**
     * Override this method to define installation of polling data when the
     * panel is installed.  The default is to do nothing.
     */
    public void checkDataUpdates(Hashtable portValues) {
    }

    /**
     * Returns true if the image embedded in the panel has an image ID that
     * differs from the latest image ID.
     *
     * @param portValues defines the port values
     */
    public boolean hasImageChanged(Hashtable portValues) {
        boolean newImage = false;
        // A change is reported only when there is a source task, a port and a displayed image.
        // Before findImageValues has set these, the result is always false.
        if (imageTask_ != null && imagePortName_ != null && imagePanel_.getROIEditor() != null && imagePanel_.getROIEditor().getImage() != null) {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // Port values are keyed as the task's full tool name, a colon, then the port name. If
            // getFullName fails, the key still uses whatever name was returned.
            WTImage wtImage = (WTImage)portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) + ":" + imagePortName_);
            if (wtImage != null && wtImage.getImageID() != getImageID()) {
                newImage = true;
            }
        }
        return newImage;
    }

    /**
     * Overide for device images.
     */
    protected void findImageValues() {
        boolean foundImage = false;
        boolean hasImageInEvent = false;
        boolean hasPromotedImagePort = false;
        imageTask_ = null;
        imagePortName_ = null;
        imageType_ = DataType.kGenericImage;

        try {
            // There are three ways to find the image, tried in order. First, an image-in task
            // reads its own "Image" port. Otherwise, the first promoted image property of the task
            // is used. If neither applies, the first image-in task is found, in this program first
            // and then in every loaded program.
            Task1 task = toolInstance_.getTask();
            if (!task.getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                PropertyReference imagePropRef;
                Port1 imagePort;
                Property imageProperty = null;
                PropertyReference[] taskProperties = task.getPropertyReferences();
                for (int i = 0; i < taskProperties.length; i++) {
                    Property property = new Property(taskProperties[i]);
                    Element value = property.getValue();
                    if (value instanceof VTImage) {
                        if (property.isPromoted()) {
                            imageProperty = property;
                            break;
                        }
                    }
                }

                if (imageProperty != null) {
                    hasPromotedImagePort = true;
                    String propName = imageProperty.getName();
                    imagePropRef = task.getProperty(propName);
                    if ((imagePropRef != null)) {
                        imagePort = (Port1)imagePropRef.getProperty();
                        // Only a promoted property named "Image" updates the panel. Any other
                        // promoted image name is still recorded as the source, but nothing is
                        // displayed here.
                        switch (propName) {
                            case "Image":
                                WTImage wtGenericImage = (WTImage)imagePort.getValue().getAsWTBase();
                                imagePanel_.updateImage(wtGenericImage);
                                imageType_ = DataType.kGenericImage;
                                break;
                        }

                        foundImage = true;
                        imageTask_ = task;
                        imagePortName_ = propName;
                    }
                }
            } else {
                PropertyReference imagePropRef;
                Port1 imagePort;
                hasImageInEvent = true;
                imageTask_ = task;
                String portName = "Image";
                imagePropRef = task.getProperty(portName);
                if (imagePropRef != null) {
                    imagePort = (Port1)imagePropRef.getProperty();
                    WTImage wtGenericImage = (WTImage)imagePort.getValue().getAsWTBase();
                    if (wtGenericImage != null) {
                        imagePanel_.updateImage(wtGenericImage);
                        imageType_ = DataType.kGenericImage;
                        imagePortName_ = portName;
                        foundImage = true;
                    }
                }
            }

            if (!hasImageInEvent && !hasPromotedImagePort) {
                boolean foundTask = false;
                Task1 imageInTask = null;

                //first checking the current program
                ElementReference[] currTasks = toolInstance_.getVisionProgram().getChildReferences();
                for (int t = 0; t < currTasks.length; t++) {
                    // Every child of the program is cast to Task1 here without a type check. The
                    // later search over all programs checks the type first.
                    VTTriggerEvent triggerEvent = ((Task1)currTasks[t].getElement()).getTriggerEvent();
                    if (triggerEvent.equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                        imageInTask = (Task1)currTasks[t].getElement();
                        foundTask = true;
                        break;
                    }
                }

                //checking all loaded programs
                if (!foundTask) {
                    VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                    ElementReference[] currPrograms = visionDevice.getChildReferences();
                    for (int p=0;p<currPrograms.length;p++) {
                        VisionProgram1.Reference visionProgramRef = (VisionProgram1.Reference)currPrograms[p];
                        VisionProgram1 visionProgram = visionProgramRef.getVisionProgram();
                        ElementReference[] taskRefs = visionProgram.getChildReferences();
                        for (int i = 0; i < taskRefs.length; i++) {
                            if (taskRefs[i].getElement() instanceof Task1){
                                Task1 anotherTask = (Task1)taskRefs[i].getElement();
                                VTTriggerEvent triggerEvent = anotherTask.getTriggerEvent();
                                if (triggerEvent.equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                                    imageInTask = anotherTask;
                                    break;
                                }
                            }
                        }
                        if (imageInTask != null){
                            break;
                        }
                    }
                }
                if (imageInTask != null){

                    PropertyReference imagePropRef;
                    Port1 imagePort;
                    imageTask_ = imageInTask;
                    // The task is refreshed before its port is read, so that the image reflects
                    // the device's current value rather than a cached one.
                    imageInTask.refreshElement();
                    String portName = "Image";
                    imagePropRef = imageInTask.getProperty(portName);
                    if (imagePropRef != null) {
                        imagePort = (Port1)imagePropRef.getProperty();
                        WTImage wtGenericImage = (WTImage)imagePort.getValue().getAsWTBase();
                        if (wtGenericImage != null) {
                            imagePanel_.updateImage(wtGenericImage);
                            imageType_ = DataType.kGenericImage;
                            foundImage = true;
                            imagePortName_ = portName;
                        }
                    }
                }
            }

            // The image is cleared only when no source exists at all. A found event or a promoted
            // port without an image keeps the image that was displayed before.
            if (!foundImage && !hasImageInEvent && !hasPromotedImagePort) {
                imagePanel_.updateImage(null);
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    protected void getTaskImage() {
        WTImage wtImage = null;

        try {
            if (imageTask_ != null && imagePortName_ != null) {
                VDICache.VDICacheElement[] childElements = imageTask_.getReference().getChildren();
                PropertyReference imagePropRef;
                Port1 imagePort;
                imagePropRef = imageTask_.getProperty(imagePortName_);
                if (imagePropRef != null) {
                    imagePort = (Port1)imagePropRef.getProperty();
                    if (imagePortName_.equals("Image")) {
                        // The first generic-image child port is refreshed so that the following
                        // getValue reads a current image. Non-blocking refresh is requested by
                        // passing false.
                        for (int i=0;i<childElements.length;i++) {
                            if (childElements[i] instanceof Port1.Reference) {
                                if (((Port1.Reference)childElements[i]).getPort().getType().getDataType() == DataType.kGenericImage) {
                                    ((Port1.Reference)childElements[i]).refresh(false);
                                    break;
                                }
                            }
                        }
                        wtImage = (WTImage)imagePort.getValue().getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                }
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    /**
     * Called when the panel is entered.
     */
    public void enterPanel() {
        // Layout runs first so that the component bounds added up below are current. The summed
        // height is not used afterwards.
        doLayout();

        int height = 0;
        Component[] comps = getComponents();
        for (int i=0;i<comps.length;i++) {
            height += comps[i].getBounds().height;
        }

        Floatable floatable = Floatable.getInstance();
        // The float dialog's content is chosen by priority. The visible image panel comes first
        // and floats itself unless it is already shown. Otherwise the dialog title is set from the
        // tool name, then from the set title, and otherwise it is just reset.
        if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible()) {
            if (floatable.getPanel() != imagePanel_.getROIEditor()) {
                imagePanel_.floatSelf(Localizer.getString("Runtime_Panel_Summary"));
            }
        } else if (floatable.isVisible() && imagePanel_ == null && toolInstance_ != null) {
            floatable.reset();
            floatable.setTitle(toolInstance_.getName() + " " + getName());
        } else if (titleName_ != null) {
            floatable.reset();
            floatable.setTitle(titleName_ + " " + getName());
        } else if (imagePanel_ == null || !imagePanel_.isVisible()) {
            floatable.reset();
        }
    }

    /**
     * Called when the panel is abandoned; releases the ROI editor.
     */
    public void abandonPanel() {
        // Releasing the ROI editor here frees it when the panel is left without being finished.
        if (imagePanel_ != null && imagePanel_.getROIEditor() != null) {
            imagePanel_.getROIEditor().release();
        }
    }

    public void enterPanel(Controller controller, DeviceDescription deviceDescription) {
    }

    /**
     * Called when the panel is exited.
     */
    public void exitPanel() {
        if (imagePanel_ != null) {
            imagePanel_.updateImage(null);
        }
    }

    public void addROINotificationListener(NotificationListener listener) {
        if (imagePanel_ != null && imagePanel_.getROIEditor() != null) {
            imagePanel_.getROIEditor().addNotificationListener(listener);
        }
    }

    public void removeROINotificationListener(NotificationListener listener) {
        if (imagePanel_ != null && imagePanel_.getROIEditor() != null) {
            imagePanel_.getROIEditor().removeNotificationListener(listener);
        }
    }

    /**
     * Called when the tool is created.
     */
    public void toolCreated() {
    }

    /**
     * Sets the image is valid flag.
     * @param valid a flag to set the image is valid flag.  If true, then
     * null and invalid images are ignored.  If false, then Enter and Finish
     * are disabled when the image is null or invalid.
     */
    protected void setNoImageIsValid(boolean valid) {
        noImageIsValid_ = valid;
    }

    protected boolean isValidImageInPort() {
        boolean validImage = false;
        // When noImageIsValid_ is set, the port is not read and the result is always true.
        if (!noImageIsValid_) {
            if (toolInstance_ != null) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    if (imagePropRef != null) {
                        Port1 imagePort = (Port1)imagePropRef.getProperty();
                        WTImage wtImage = null;
                        VTImage vtImage = (VTImage)imagePort.getValue();
                        wtImage = (WTImage)vtImage.getAsWTBase();
                        if (wtImage != null) {
                            // An image counts as valid only when its width is greater than 1, so a
                            // placeholder image that is one pixel wide or empty is rejected.
                            if (wtImage.getWidth() > 1) {
                                validImage = true;
                            }
                        } else {
                            // A missing image clears the preview, so that it does not keep showing
                            // a stale picture.
                            imagePanel_.updateImage(wtImage);
                        }
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), Localizer.getString("Runtime_Error_Title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            validImage = true;
        }

        return validImage;
    }

    /**
     * Called when the image is changed.  The default returns true.
     * @param images the images that are displayed.
     * @param imageOnTop flag set to true if the image is on top, which
     * implies that it isn't really a new image.
     * @param portValues defines the port values
     */
    public boolean imageChanged(WTImage[] images, boolean imageOnTop, Hashtable portValues) {
        return true;
    }

    /**
     * Called when the image is changed.  Updates the image panel from the
     * input image port value and returns true if an image was shown.
     */
    public boolean imageChanged(Hashtable portValues) {
        boolean imageOK = false;
        String imagePortName = "Input Image";
        // Here fullToolName_ already ends in a colon, so the key is the tool name, a colon, then
        // "Input Image". When the name is empty, the key is just the port name.
        WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
        if (wtImage != null && imagePanel_ != null) {
            imagePanel_.updateImage(wtImage, false);
            imageOK = true;
        }

        showToolOriginValue(portValues);

        if (imagePanel_ != null) {
            imagePanel_.repaint();
        }

        return imageOK;
    }

    /**
     * Overridable method to perform custom refresh.   The default does
     * nothing.
     */
    public void imageChanged(WTImage image) {
    }

    public void setPollingPaused(boolean paused) {
    }

    public void setPollingPaused(Hashtable portValues) {
    }

    public void setPollingPaused(Vector images, Vector imageNames, Vector taskROIs){
    }

    void setSizes(JComponent jc, Dimension dim) {
        jc.setPreferredSize(dim);
        jc.setMinimumSize(dim);
        jc.setMaximumSize(dim);
        jc.setSize(dim);
    }

    void displayErrorMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg, Localizer.getString("Runtime_Error_Title"), JOptionPane.ERROR_MESSAGE);
    }

    protected boolean showToolOriginValue() {
        boolean showToolOrigin = false;
        try {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            if (originPropRef != null) {
                Port1 originPort = (Port1)originPropRef.getProperty();
                VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                // The origin counts as set only when x, y or the angle is non-zero. An origin of
                // exactly zero is treated as absent.
                if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
                    showToolOrigin = true;
                }
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }

        return showToolOrigin;
    }

    protected void showToolOriginValue(Hashtable portValues) {
        if (portValues != null) {
            try {
                String portName = "Tool Origin";
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + portName);
                if (wtOrigin != null) {
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null) {
                        // An origin of exactly zero hides the origin overlay instead of drawing it
                        // at the image corner.
                        if (wtOrigin.getPoint().getX() == 0.0 && wtOrigin.getPoint().getY() == 0.0 && wtOrigin.getAngle() == 0.0) {
                            portROI.setVisible(false);
                        }
                        else {
                            OriginROI2 originROI = (OriginROI2)portROI.getROI();
                            if (originROI != null) {
                                originROI.setOriginExtents(wtOrigin);
                                portROI.setVisible(true);
                            }
                        }

                        imagePanel_.repaint();
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
    }

    protected void createFloatSliderLabels(JSlider slider, int precision, double precisionMultiplier,
            int majorTickSpacing, double min, double max, Font labelFont) {
        // Slider positions are integers, so real values are scaled by precisionMultiplier. For
        // example, with a multiplier of 100 and a major spacing of 5, ticks fall every 500 units,
        // which are labelled as 5.0 steps.
        double tickSpacing = majorTickSpacing*precisionMultiplier;
        slider.setMajorTickSpacing((int)Math.round(tickSpacing));
        // This is the number of label intervals after the first one. A range of 0 to 2000 with a
        // spacing of 500 gives 4, so five labels are made.
        int numSpaces = (int)Math.round((max-min)/tickSpacing);
        // A positive precision p gives "0.0" followed by p-1 optional digits. For example,
        // precision 3 gives "0.0##". Precision 0 gives whole numbers only. A negative precision
        // keeps "0.0".
        String pattern = "0.0";
        if (precision > 0) {
            for (int i=0;i<precision-1;i++) {
                pattern = pattern + "#";
            }
        }
        else if (precision == 0) {
            pattern = "0";
        }

        DecimalFormat decimalFormatter = null;
        if (numberFormatter_ instanceof DecimalFormat) {
            decimalFormatter = (DecimalFormat)numberFormatter_;
            // This changes the pattern of the panel's own shared formatter, so any later use of
            // numberFormatter_ also uses this slider's pattern.
            decimalFormatter.applyPattern(pattern);
        }

        // The initial capacity is only a sizing hint of about 1.5 times the label count. It does
        // not limit how many labels can be stored.
        Hashtable labelTable = new Hashtable(numSpaces+1+(numSpaces/2));
        double incr = tickSpacing;
        // Keys must be the Integer slider positions so that the slider can match labels to ticks.
        // The text shown is the key divided by the multiplier.
        Integer val = new Integer((int)Math.round(min));
        String amountOut;
        if (decimalFormatter != null) {
            amountOut = decimalFormatter.format(val.doubleValue()/precisionMultiplier);
        }
        else {
            amountOut = numberFormatter_.format(val.doubleValue()/precisionMultiplier);
        }
        JLabel label = new JLabel(amountOut);
        label.setFont(labelFont);
        labelTable.put(val, label);
        for (int i=1;i<=numSpaces;i++) {
            // Each position is rounded from min plus i times the spacing, so it may land slightly
            // off a tick when the spacing is not a whole number. Two rounded positions that are
            // equal replace each other's label.
            val = new Integer((int)Math.round(min+i*incr));
            if (decimalFormatter != null) {
                amountOut = decimalFormatter.format(val.doubleValue()/precisionMultiplier);
            }
            else {
                amountOut = numberFormatter_.format(val.doubleValue()/precisionMultiplier);
            }
            label = new JLabel(amountOut);
            label.setFont(labelFont);
            labelTable.put(val, label);
        }

        slider.setLabelTable(labelTable);
    }

    /**
     * This method turns the ROI Editor cursor tooltips on and off.
     *
     */
    public void showROIEditorTooltips(boolean show) {
        if (imagePanel_ != null) {
            imagePanel_.getROIEditor().setShowCursorValue(show);
        }
    }

    public void setPseudocolor(Color color) {
        if (imagePanel_ != null) {
            imagePanel_.setPseudoColor(color);
        }
    }

    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a JCheckBox or JRadioButton is disabled, and the value cannot
     * be changed.
     * @param comp defines the component to disable.
     * @param patched defines whether the component is patched.
     */
    public void updatePatchedState(JComponent comp, boolean patched) {
        updatePatchedState(comp, patched, "");
    }

    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a JCheckBox or JRadioButton is disabled, and the value cannot
     * be changed.
     * @param comp defines the component to disable.
     * @param patched defines whether the component is patched.
     * @param text defines the text to be displayed on a JCheckBox or JRadioButton.
     */
    public void updatePatchedState(JComponent comp, boolean patched, String text) {
        if (patched) {
            if (comp instanceof JCheckBox) {
                comp.setEnabled(false);
                ((JCheckBox)comp).setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + text + "</font></P></html>");
            }
            else if (comp instanceof JRadioButton) {
                comp.setEnabled(false);
                ((JRadioButton)comp).setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + text + "</font></P></html>");
            }
            else if (comp instanceof RangeScrollBar) {
                // Color of Text
                ((RangeScrollBar)comp).setDisabledTextColorHex("#5F5FBF");
                comp.setEnabled(false);
            }
            else if (comp instanceof JTextField) {
                comp.setEnabled(false);
                // The original disabled color is captured only once, from the first text field
                // that is patched. That single color is then restored to every text field that is
                // unpatched later.
                if (disabledTextColor_ == null) {
                    disabledTextColor_ = ((JTextField)comp).getDisabledTextColor();
                }
                ((JTextField)comp).setDisabledTextColor(PATCH_COLOR);
            }
            else if (comp instanceof JSlider) {
                comp.setEnabled(false);
                // The slider must already have a label table; if it has none, this throws. The
                // labels stay enabled so that they can show the patch color on a slider that is
                // disabled.
                Dictionary labels = ((JSlider)comp).getLabelTable();
                Enumeration enumeration = labels.elements();
                while (enumeration.hasMoreElements()) {
                    Object ele = enumeration.nextElement();
                    if (ele instanceof JLabel) {
                        ((JLabel)ele).setEnabled(true);
                        ((JLabel)ele).setForeground(PATCH_COLOR);
                    }
                }
            }
        }
        else {
            if (comp instanceof JCheckBox) {
                comp.setEnabled(true);
                ((JCheckBox)comp).setText(text);
            }
            else if (comp instanceof JRadioButton) {
                comp.setEnabled(true);
                ((JRadioButton)comp).setText(text);
            }
            else if (comp instanceof RangeScrollBar) {
                // Color of Text
                ((RangeScrollBar)comp).setDisabledTextColorHex(null);
                // These calls keep the current enabled state unchanged. Unpatching does not
                // re-enable a scroll bar or text field that was disabled by the patch.
                comp.setEnabled(comp.isEnabled());
            }
            else if (comp instanceof JTextField) {
                comp.setEnabled(comp.isEnabled());
                // Color of Text
                if (disabledTextColor_ != null) {
                    ((JTextField)comp).setDisabledTextColor(disabledTextColor_);
                }
            }
            else if (comp instanceof JSlider) {
                comp.setEnabled(true);
                Dictionary labels = ((JSlider)comp).getLabelTable();
                Enumeration enumeration = labels.elements();
                while (enumeration.hasMoreElements()) {
                    Object ele = enumeration.nextElement();
                    if (ele instanceof JLabel) {
                        ((JLabel)ele).setEnabled(true);
                        ((JLabel)ele).setForeground(Color.BLACK);
                    }
                }
            }
        }
    }
    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a JComboBox is set to the specified value with the color
     * specified.
     * @param comp defines the component to disable.
     * @param patched defines whether the component is patched.
     * @param index defines the string index to display if patched is true.
     * @param strings defines the list of strings to display if patched is false.
     */
    public void updatePatchedStateCombo(JComponent comp, boolean patched, int index, String[] strings) {
        if (patched) {
            // A patched combo box is rebuilt to hold only the chosen string, so the user cannot
            // pick another. When it is unpatched, the full list is restored and index is selected.
            // In both cases, index must be within strings.
            if (comp instanceof JComboBox) {
                ((JComboBox)comp).setModel(new DefaultComboBoxModel());
                ((JComboBox)comp).addItem(strings[index]);
                ((JComboBox)comp).setForeground(PATCH_COLOR);
            }
        }
        else {
            if (comp instanceof JComboBox) {
                ((JComboBox)comp).setModel(new DefaultComboBoxModel());
                for (int i=0;i<strings.length;i++) {
                    ((JComboBox)comp).addItem(strings[i]);
                }

                ((JComboBox)comp).setSelectedIndex(index);
                ((JComboBox)comp).setForeground(Color.BLACK);
            }
        }
    }

    /**
     * Sets the location of the splitter divider.
     */
    public void setSplitterDividerLocation(int location) {
        if (splitPane_ != null) {
            splitPane_.setDividerLocation(location);
        }
    }

    /**
     * Gets the location of the splitter divider if the splitter exists.
     * Returns -1 if it doesn't exist.
     */
    public int getSplitterDividerLocation() {
        // Here -1 means that there is no splitter.
        int loc = -1;
        if (splitPane_ != null) {
            loc = splitPane_.getDividerLocation();
        }

        return loc;
    }

    public class SetupSliderUI extends BasicSliderUI {
        public SetupSliderUI(JSlider b) {
            super(b);
        }

        /**
         * Painting of the focus outline is suppressed on setup sliders.
         */
        public void paintFocus(Graphics g) {
        }
    }

    /**
     * Utility function that formats real numbers in either engineering
     * format or decimal format, based on the value.
     */
    public String formatReal(double value) {
        // Both formats share the same symbols, so infinity and NaN come out as the localized
        // strings. An infinite value fails the range test and keeps the engineering text.
        String stringValue = engineeringFormat_.format(value);
        double absDoubleValue = Math.abs(value);
        // The plain form is used only when the magnitude is between 0.001 and 9999999 or exactly
        // zero; anything else keeps the engineering form, for example 12345678.9 stays as
        // 1.234568E7.
        if ((absDoubleValue <= 9999999.0 && absDoubleValue >= 0.001) || absDoubleValue == 0.0) {
            // The value is first rounded to seven significant digits by the engineering form and
            // parsed back, so the plain form never shows more precision than the engineering form
            // would. For example, 0.0123456789 becomes 1.234568E-2, which is parsed back to
            // 0.01234568.
            value = normalFormat_.parse(stringValue, new ParsePosition(0)).doubleValue();
            stringValue = normalFormat_.format(value);
        }

        return stringValue;
    }

    /**
     * Returns the image panel.
     */
    public BaseImagePanel getImagePanel() {
        return imagePanel_;
    }

    /**
     * Returns the ID of the image for comparison in the device image array.
     */
    public int getImageID() {
        // Here -1 means that there is no image panel, editor or image. hasImageChanged therefore
        // treats any real ID as a change from -1.
        int id = -1;
        if (imagePanel_ != null) {
            ROIEditor roiEd = imagePanel_.getROIEditor();
            if (roiEd != null) {
                WTImage image = roiEd.getImage();
                if (image != null) {
                    id = image.getImageID();
                }
            }
        }

        return id;
    }

    /**
     * This method is called when the splitter is dragged.
     */
    protected void initSplitterDrag() {
        // Before the divider moves, the ROI editor of the embedded image panel is prepared for a
        // resize of its 3D viewer. This happens only when the first child is an image panel.
        if (outerImagePanel_.getComponentCount() > 0 &&
                outerImagePanel_.getComponent(0) instanceof BaseImagePanel) {
            ((BaseImagePanel)outerImagePanel_.getComponent(0)).getROIEditor().
                    prep3DViewerResize();
        }
    }

    /**
     * A bar of toggle buttons separated by breadcrumb icons.
     */
    public class ButtonBar_ extends JPanel {
        private ImageIcon iconSelected_;
        private ButtonGroup buttonGroup_;
        private ActionListener listener_;
        private int buttonCount_;
        private ToolSetupCardPanel cardPanel_;

        public ButtonBar_(ToolSetupCardPanel cardPanel) {
            super();
            cardPanel_ = cardPanel;

            ((FlowLayout)getLayout()).setHgap(-3);
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
            setBorder(new EmptyBorder(-5, 7, -6, 0));

            ImageIcon unscaledIcon = new ImageIcon(getClass().getResource("images/nextBreadcrumb.png"));
            iconSelected_ = new ImageIcon(unscaledIcon.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));

            // A bar that has a card panel uses that panel's button group and never creates its
            // own. Calling addButton on such a bar fails, because buttonGroup_ stays null.
            if (cardPanel_ == null) {
                buttonGroup_ = new ButtonGroup();
            }
        }

        public void addActionListener(ActionListener listener) {
            listener_ = listener;
        }

        public void initializeButtons() {
            if (cardPanel_ != null) {
                ButtonGroup buttonGroup = cardPanel_.getButtonGroup();
                Enumeration e = buttonGroup.getElements();

                while (e.hasMoreElements()) {
                    // A breadcrumb icon goes before every button except the first. buttonCount_
                    // carries over, so calling this again adds the buttons a second time with more
                    // icons.
                    if (buttonCount_ > 0) {
                        JLabel breadCrumb = new JLabel("");
                        breadCrumb.setIcon(iconSelected_);
                        breadCrumb.setBorder(new EmptyBorder(10, 10, 10, 10));
                        add(breadCrumb);
                    }
                    add((JToggleButton)e.nextElement());
                    buttonCount_++;
                }
            }
        }

        /**
         * Adds a toggle button, preceded by a breadcrumb icon if it isn't
         * the first button.
         */
        public JToggleButton addButton(String label, String tooltip) {
            if (buttonCount_ > 0) {
                JLabel breadCrumb = new JLabel("");
                breadCrumb.setIcon(iconSelected_);
                breadCrumb.setBorder(new EmptyBorder(10, 10, 10, 10));
                add(breadCrumb);
            }

            JToggleButton button = new JToggleButton(label);
            add(button);

            button.setHorizontalTextPosition(JToggleButton.LEFT);
            button.setToolTipText(tooltip);
            if (!ToolSetupSupport.useSystemFont()) {
                button.setFont(PLAIN_FONT);
            }

            // Only the listener set before this call is attached. Setting the listener after
            // adding buttons does not affect existing buttons.
            button.addActionListener(listener_);

            buttonGroup_.add(button);

            buttonCount_++;

            return button;
        }

        public ButtonGroup getButtonGroup() {
            if (cardPanel_ != null) {
                return cardPanel_.getButtonGroup();
            }
            return buttonGroup_;
        }
    }

    public class SplitterUI_ extends BasicSplitPaneUI {
        /**
         * The image view is prepared before the standard drag starts, so it is ready for the
         * continuous relayouts during dragging.
         */
        protected void startDragging() {
            initSplitterDrag();
            super.startDragging();
        }
    }

}
