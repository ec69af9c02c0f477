package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Controller;
import common.Floatable;
import common.RangeScrollBar;
import common.impactfinder.DeviceDescription;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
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

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import roieditor.BaseROI;
import roieditor.ROIEditor;

import vdcomm.VDComm;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdcomm.WTSize;
import vdcomm.WTWideCircularArc;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VDICache;
import vdi.VTImage;
import vdi.VTLineSegment;
import vdi.VTLineSegmentList;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTRectangle;
import vdi.VTRectangleList;
import vdi.VTShapeList;
import vdi.VTTriggerEvent;
import vdi.VTWideCircularArc;
import vdi.VTWideLineSegment;
import vdi.VTWideLineSegmentList;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.Property;

import vdm.DataType;

/**
 * The BaseSetupPanel defines the base class for the Tool Setup panels. A setup panel shows the
 * tool's image above (upper half) and its setup cards below (lower half), split by a movable
 * divider. The cards are either held by a ToolSetupCardPanel (cardPanel_), whose buttons are shown
 * in the button bar, or, for panels built with useCardPanel false, added by the subclass to
 * lowerHalf_ under its card layout (cardlayout_) and selected through buttons it adds to the
 * button bar (buttonBar_).
 */
public class BaseSetupPanel extends JPanel implements IPatchMode {
    /**
     * Defines the splitter control used to split the panel into
     * two vertical panels where the preview image is positioned above the
     * interactive components.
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
     * The preferred size of the panel; when null the panel takes the size its container offers.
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
     * Defines the type of the image.  Generic image can be any type of
     * image.
     */
    protected DataType imageType_;
    /**
     * True for a tool just added to a task, until its default ROIs have been placed
     * (displayDefaultROI acts only while it is set).
     */
    protected boolean newTool_;
    /**
     * The last execution state of the tool, as given by imageChanged(int) or
     * setToolExecutionState.
     */
    protected int toolExecutionState_;
    /**
     * The name and value type of the port being patched; sent with the patching notifications.
     */
    protected String patchPropName_;
    /**
     * Sent with patchPropName_ in the notification that ends patching.
     */
    protected ValueType patchValueType_;
    /**
     * True between enterPanel and exitPanel.
     */
    protected boolean panelEntered_;
    /**
     * The display pane of this panel's display card, if it has one.
     */
    protected BaseDisplayPane baseDisplayPane_;
    /**
     * The license level of the device the tool runs on.
     */
    protected int deviceLicenseLevel_ = 0;
    /**
     * The card panel holding the setup cards, when the panel uses one.
     */
    protected ToolSetupCardPanel cardPanel_;
    /**
     * The bar of buttons selecting the cards; shown in upperPanelBox_ below the image.
     */
    protected ButtonBar_ buttonBar_;
    /**
     * The row below the image holding the button bar; subclasses may add to it.
     */
    protected Box upperPanelBox_;
    /**
     * The layout of lowerHalf_ for panels that do not use a card panel.
     */
    protected CardLayout cardlayout_;
    /**
     * Holds the image panel and button bar; becomes the split pane's top component.
     */
    protected JPanel upperHalf_;
    /**
     * Holds the cards; made by createLowerHalfPanel and laid out by addPanelLowerHalf.
     */
    protected JPanel lowerHalf_;
    /**
     * Wraps imagePanel_; initSplitterDrag looks for the image panel as its first child.
     */
    protected JPanel outerImagePanel_;

    /**
     * This object is used to format both real and integer numbers, as necessary.
     */
    private NumberFormat numberFormatter_ =
        java.text.NumberFormat.getNumberInstance(Locale.getDefault());
    /**
     * Fixed at construction; decides between cardPanel_ and cardlayout_ for the panel's whole
     * life.
     */
    private boolean useCardPanel_;
    /**
     * While true, displayErrorMessage shows nothing and roiOffImage asks nothing.
     */
    private boolean errorDialogsDisabled_;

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

    /**
     * The engineering form used by formatReal for very large and very small values.
     */
    private static final String ENGINEERING_PATTERN = "0.000000E0";

    /**
     * The text fields' disabled color as first seen, restored on unpatching; null until a text
     * field is patched.
     */
    private Color disabledTextColor_;
    /**
     * Shared by all panels and replaced by each constructor.
     */
    private static DecimalFormat engineeringFormat_;
    /**
     * Shared by all panels and replaced by each constructor and by setDecimalPattern.
     */
    private static DecimalFormat normalFormat_;
    /**
     * Holds the localized Infinity and NaN; setDecimalPattern reuses it for the formatters it
     * builds.
     */
    private DecimalFormatSymbols symbols_;
    /**
     * Up to seven decimals with no grouping, e.g. 1.0 prints as 1 and 0.125 as 0.125.
     */
    private String decimalPattern_ = "######0.#######";

    /**
     * A panel whose cards are held by a ToolSetupCardPanel.
     */
    public BaseSetupPanel(Runnable1 tool, SetupNotifier setupNotifier) {
        // The card panel form: delegates with useCardPanel true.
        this(tool, setupNotifier, true);
    }

    /**
     * @param useCardPanel true to hold the cards in cardPanel_; false for a panel whose subclass
     * adds its cards to lowerHalf_ (laid out by cardlayout_) and its buttons to buttonBar_.
     */
    public BaseSetupPanel(Runnable1 tool, SetupNotifier setupNotifier, boolean useCardPanel) {
        toolInstance_ = tool;
        setupNotifier_ = setupNotifier;
        useCardPanel_ = useCardPanel;

        // The float window title is the tool name followed by this name.
        setName(Localizer.getString("Tool_Setup_Setup"));

        // A tool not yet on a device keeps license level 0.
        if (toolInstance_ != null && toolInstance_.getVisionDevice() != null) {
            deviceLicenseLevel_ = ConsoleUtils.getInstance().getDeviceLicenseLevel(toolInstance_.getVisionDevice().getVisionDeviceManager());
        }

        setBackground(BACKGROUND_COLOR);

        // As in the runtime panels, these formatters are static and shared by all panels; the
        // last panel built decides their symbols.
        engineeringFormat_ = new DecimalFormat(ENGINEERING_PATTERN);
        engineeringFormat_.setGroupingUsed(false);
        symbols_ = engineeringFormat_.getDecimalFormatSymbols();
        // Infinite and NaN values print as localized words rather than the default symbols.
        symbols_.setInfinity(Localizer.getString("Infinity"));
        symbols_.setNaN(Localizer.getString("NaN"));
        engineeringFormat_.setDecimalFormatSymbols(symbols_);

        // decimalPattern_ still holds its default here, since no subclass code has run yet.
        normalFormat_ = new DecimalFormat(decimalPattern_);
        normalFormat_.setGroupingUsed(false);
        normalFormat_.setDecimalFormatSymbols(symbols_);

        // Made in every panel but added to it only when a half is added; see addSplitPane.
        splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // This UI prepares the image view before a drag; see SplitterUI_.
        splitPane_.setUI(new SplitterUI_());

        // turn to real-time mode for responsive dragging
        splitPane_.setContinuousLayout(true);

        // The split pane joins the panel only when a half is added, so panels that lay themselves
        // out (cards, info and system panels) hold just their own components.
        setLayout(new BorderLayout());

        upperHalf_ = new JPanel();
        upperHalf_.setLayout(new BorderLayout());
        upperHalf_.setBorder(new EmptyBorder(5, 5, 5, 0));

        // A panel without a card panel adds its own buttons to the bar while it is built; a card
        // panel's bar is made when the upper half is added, once the cards are known.
        if (useCardPanel_) {
            cardPanel_ = new ToolSetupCardPanel();
        }
        else {
            cardlayout_ = new CardLayout();
            // With no card panel the bar owns its own button group.
            buttonBar_ = new ButtonBar_(null);
        }
    }

    /**
     * The pattern is also kept per panel, so getDecimalPattern reports the last one this panel
     * set.
     */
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

    /**
     * Puts the image panel (created here when the subclass has not set one) in the upper half,
     * with the button bar below it.
     */
    protected void addPanelUpperHalf() {
        // The split pane is added once, whichever half comes first.
        addSplitPane();
        outerImagePanel_ = new JPanel(new BorderLayout());
        // A subclass may set imagePanel_ before this call to use its own image panel.
        if (imagePanel_ == null) {
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
        }

        imagePanel_.getROIEditor().setImageNameVisible(true);
        outerImagePanel_.add(imagePanel_, BorderLayout.CENTER);
        outerImagePanel_.setBorder(new EmptyBorder(0, 0, 0, 5));
        upperHalf_.add(outerImagePanel_, BorderLayout.CENTER);

        // The card panel's buttons are taken now, so every card must have been added before.
        if (buttonBar_ == null) {
            buttonBar_ = new ButtonBar_(cardPanel_);
            buttonBar_.initializeButtons();
        }
        upperPanelBox_ = Box.createHorizontalBox();
        upperPanelBox_.add(buttonBar_);
        upperHalf_.add(upperPanelBox_, BorderLayout.SOUTH);
        splitPane_.setTopComponent(upperHalf_);
    }

    /**
     * Puts the lower half, in a scroll pane, below the splitter. With a card panel, the card panel
     * is its content; otherwise lowerHalf_ is laid out by cardlayout_ and the subclass adds its
     * cards to it.
     */
    protected void addPanelLowerHalf() {
        addSplitPane();
        lowerHalfOwner_ = new JPanel(new BorderLayout());
        // Overridable, but an override must create lowerHalf_ and put it in lowerHalfOwner_, since
        // both are used right after.
        createLowerHalfPanel();
        if (useCardPanel_) {
            // Gaps are removed only when the system font is not in use, matching the compact small
            // fonts.
            VerticalFlowLayout flowLayout = new VerticalFlowLayout(0);
            if (!ToolSetupSupport.useSystemFont()) {
                flowLayout.setHgap(0);
                flowLayout.setVgap(0);
            }
            lowerHalf_.setLayout(flowLayout);
            // Skipped if a subclass has cleared cardPanel_.
            if (cardPanel_ != null) {
                lowerHalf_.add(cardPanel_);
            }
        }
        else {
            lowerHalf_.setLayout(cardlayout_);
        }

        // Set here as well, so the upper half is on top whichever half is added first; upperHalf_
        // may still be empty then.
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
        // WEST keeps the cards at their preferred width instead of stretching them across the
        // owner.
        lowerHalfOwner_.add(lowerHalf_, BorderLayout.WEST);
    }

    private void addSplitPane() {
        // Keeps addPanelUpperHalf and addPanelLowerHalf from adding the split pane twice.
        if (splitPane_.getParent() != this) {
            add(splitPane_, BorderLayout.CENTER);
        }
    }

    /**
     * Rebinds the panel; a null tool only clears it and leaves the float window as it is.
     */
    protected void setToolInstance(Runnable1 tool) {
        toolInstance_ = tool;
        if (toolInstance_ != null) {
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible()) {
                // The image panel is floated only if the window is not already showing its ROI
                // editor.
                if (floatable.getPanel() != imagePanel_.getROIEditor()) {
                    imagePanel_.floatSelf(Localizer.getString("Tool_Setup_Setup"));
                }
            } else if (floatable.isVisible() && imagePanel_ == null) {
                // Without an image panel the float window is retitled here but not reset.
                floatable.setTitle(toolInstance_.getName() + " " + getName());
            }
        }
    }

    public Runnable1 getToolInstance() {
        return toolInstance_;
    }

    /**
     * Called when the panel is entered: shows the tool's input image and floats the image panel
     * when the float window is open.
     */
    public void enterPanel() {
        panelEntered_ = true;
        showInputImage();

        Floatable floatable = Floatable.getInstance();
        // The float window shows the visible image panel; without one it is reset and titled with
        // the tool and panel names.
        if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible()) {
            if (floatable.getPanel() != imagePanel_.getROIEditor()) {
                imagePanel_.floatSelf(Localizer.getString("Tool_Setup_Setup"));
            }
        } else if (floatable.isVisible() && toolInstance_ != null) {
            floatable.reset();
            floatable.setTitle(toolInstance_.getName() + " " + getName());
        } else if (imagePanel_ == null || !imagePanel_.isVisible()) {
            floatable.reset();
        }
    }

    /**
     * Called when the panel of a system object is entered; the base enters the panel as usual.
     */
    public void enterPanel(Controller controller, DeviceDescription deviceDescription) {
        enterPanel();
    }

    /**
     * Called when the panel is exited.
     */
    public void exitPanel() {
        panelEntered_ = false;
    }

    /**
     * Called when the panel is abandoned; releases the ROI editor.
     */
    public void abandonPanel() {
        panelEntered_ = false;
        if (imagePanel_ != null && imagePanel_.getROIEditor() != null) {
            imagePanel_.getROIEditor().release();
        }
    }

    public boolean hasPanelBeenEntered() {
        return panelEntered_;
    }

    /**
     * Called when the tool has just been added to a task, so that entering the panel places its
     * default ROIs.
     */
    public void toolCreated() {
        newTool_ = true;
    }

    /**
     * Called when the image of the tool has changed; shows the input image.
     */
    public void imageChanged() {
        showInputImage();
    }

    /**
     * Called when the tool has run on a new image; keeps its execution state and shows the input
     * image. Subclasses refresh their values after calling this.
     */
    public void imageChanged(int toolExecutionState) {
        // Stored before the image is shown, so updateImageValues can replay it later.
        toolExecutionState_ = toolExecutionState;
        showInputImage();
    }

    public void setToolExecutionState(int toolExecutionState) {
        toolExecutionState_ = toolExecutionState;
    }

    /**
     * Refreshes the values shown by an entered panel after the tool's ports were refreshed, the
     * same way a new image does.
     */
    public void updateImageValues() {
        if (panelEntered_) {
            // Replays the last known state, since a refresh brings no new one.
            imageChanged(toolExecutionState_);
        }
    }

    /**
     * Shows the image of the tool's input image port.
     */
    protected void showImageValues() {
        showInputImage();
    }

    /**
     * Shows the value of the "Input Image" port in the image panel, or no image when the port is
     * empty. A tool without that port leaves the image as it is.
     */
    private void showInputImage() {
        // Without an image panel or a tool, nothing is shown or cleared.
        if (imagePanel_ != null && toolInstance_ != null) {
            try {
                PropertyReference imagePropRef = toolInstance_.getProperty("Input Image");
                if (imagePropRef != null) {
                    imagePanel_.updateImage(getInputImage());
                }
            } catch (Exception ex) {
                // On failure the image is cleared before the error is shown, so an old image does
                // not stay up.
                imagePanel_.updateImage(null);
                displayErrorMessage(ex.getMessage());
            }
        }
    }

    /**
     * Returns the image in the tool's "Input Image" port; null when there is no such port or it
     * holds no image.
     */
    private WTImage getInputImage() throws Exception {
        WTImage wtImage = null;
        PropertyReference imagePropRef = toolInstance_.getProperty("Input Image");
        if (imagePropRef != null) {
            // Any value that is not a VTImage, null included, gives null.
            Element value = ((Port1)imagePropRef.getProperty()).getValue();
            if (value instanceof VTImage) {
                wtImage = (WTImage)((VTImage)value).getAsWTBase();
            }
        }
        return wtImage;
    }

    /**
     * Finds the image a tool without an input image shows: the image of its task when the task is
     * triggered by an image, else the task's first promoted image port, else the image of the
     * first image-in task of this program or of any loaded program.
     */
    protected void findImageValues() {
        boolean foundImage = false;
        boolean hasImageInEvent = false;
        boolean hasPromotedImagePort = false;
        // Reset first, so a failed search leaves no task or port name from an earlier one.
        imageTask_ = null;
        imagePortName_ = null;
        imageType_ = DataType.kGenericImage;

        try {
            Task1 task = toolInstance_.getTask();
            // A task not triggered by an image looks for a promoted image port instead.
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
                            // Only the first promoted image port is used.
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
                        // Only a port named "Image" is shown now; any other promoted image port is
                        // still recorded, but the panel keeps its image.
                        if (propName.equals("Image")) {
                            WTImage wtGenericImage = (WTImage)imagePort.getValue().getAsWTBase();
                            imagePanel_.updateImage(wtGenericImage);
                            imageType_ = DataType.kGenericImage;
                        }

                        foundImage = true;
                        imageTask_ = task;
                        imagePortName_ = propName;
                    }
                }
            } else {
                PropertyReference imagePropRef;
                Port1 imagePort;
                // An image-triggered task is its own source even when its port is missing or
                // empty, so the search below is skipped.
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

            // The fallback runs only when the task has neither an image trigger nor a promoted
            // image port.
            if (!hasImageInEvent && !hasPromotedImagePort) {
                Task1 imageInTask = null;

                //first checking the current program
                ElementReference[] currTasks = toolInstance_.getVisionProgram().getChildReferences();
                for (int t = 0; t < currTasks.length; t++) {
                    if (currTasks[t].getElement() instanceof Task1) {
                        VTTriggerEvent triggerEvent = ((Task1)currTasks[t].getElement()).getTriggerEvent();
                        if (triggerEvent.equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                            imageInTask = (Task1)currTasks[t].getElement();
                            break;
                        }
                    }
                }

                //checking all loaded programs
                if (imageInTask == null) {
                    VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                    ElementReference[] currPrograms = visionDevice.getChildReferences();
                    // The outer loop stops once a task is found; the inner break leaves only one
                    // program.
                    for (int p = 0; p < currPrograms.length && imageInTask == null; p++) {
                        VisionProgram1 visionProgram = ((VisionProgram1.Reference)currPrograms[p]).getVisionProgram();
                        ElementReference[] taskRefs = visionProgram.getChildReferences();
                        for (int i = 0; i < taskRefs.length; i++) {
                            if (taskRefs[i].getElement() instanceof Task1) {
                                Task1 anotherTask = (Task1)taskRefs[i].getElement();
                                if (anotherTask.getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                                    imageInTask = anotherTask;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (imageInTask != null) {
                    imageTask_ = imageInTask;
                    // The task is refreshed before its port is read, so that the image reflects
                    // the device's current value rather than a cached one.
                    imageInTask.refreshElement();
                    String portName = "Image";
                    PropertyReference imagePropRef = imageInTask.getProperty(portName);
                    if (imagePropRef != null) {
                        Port1 imagePort = (Port1)imagePropRef.getProperty();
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

            // The image is cleared only when no source exists at all.
            if (!foundImage && !hasImageInEvent && !hasPromotedImagePort) {
                imagePanel_.updateImage(null);
            }
        } catch (Exception ex) {
            // Any failure, a null task included, is shown as an error; imageTask_ and
            // imagePortName_ keep what the search had set.
            displayErrorMessage(ex.getMessage());
        }
    }

    /**
     * Shows the current image of the task found by findImageValues.
     */
    protected void getTaskImage() {
        try {
            // Needs an earlier findImageValues; both fields are null before that and after a
            // failed search.
            if (imageTask_ != null && imagePortName_ != null) {
                VDICache.VDICacheElement[] childElements = imageTask_.getReference().getChildren();
                PropertyReference imagePropRef = imageTask_.getProperty(imagePortName_);
                if (imagePropRef != null) {
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    // Only the "Image" port is refreshed and shown; any other port name does
                    // nothing here.
                    if (imagePortName_.equals("Image")) {
                        // The first generic-image child port is refreshed so that the following
                        // getValue reads a current image.
                        for (int i = 0; i < childElements.length; i++) {
                            if (childElements[i] instanceof Port1.Reference) {
                                if (((Port1.Reference)childElements[i]).getPort().getType().getDataType() == DataType.kGenericImage) {
                                    ((Port1.Reference)childElements[i]).refresh(false);
                                    break;
                                }
                            }
                        }
                        WTImage wtImage = (WTImage)imagePort.getValue().getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                }
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        }
    }

    /**
     * Called when the patch of a port is deleted from the patch table. A deleted image patch
     * changes the image, which is then shown again.
     */
    public void portPatchDeleted(String portName) {
        // Ignored while the panel is not entered; enterPanel shows the input image anyway.
        if (panelEntered_ && portName.equals("Input Image")) {
            showInputImage();
        }
    }

    /**
     * Called with the output port the user picked after this panel started patching the port
     * named patchPropName_ (setup notification 0): the port is linked to that source and takes its
     * value. Notification 1 then ends the patching, whatever the outcome.
     */
    public void patchingComplete(Port1.Reference sourcePortReference) {
        try {
            PropertyReference propRef = toolInstance_.getProperty(patchPropName_);
            if (propRef != null) {
                Port1 port = (Port1)propRef.getProperty();
                // The link is set first, then the source's current value is copied into the port.
                port.setPatchSource(sourcePortReference);
                port.setValue(sourcePortReference.getPort().getValue());
            }
        } catch (Exception ex) {
            displayErrorMessage(ex.getMessage());
        } finally {
            setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
        }
    }

    /**
     * Sets the display pane of this panel's display card.
     */
    public void setBaseDisplayPane(BaseDisplayPane displayPane) {
        baseDisplayPane_ = displayPane;
    }

    /**
     * Returns the name of the port whose ROI is roi, or null when roi belongs to no port.
     */
    public String getPortNameFromBaseROI(BaseROI roi) {
        String portName = null;
        if (imagePanel_ != null && roi != null) {
            // ROIs are matched by identity, so a copy of the ROI is not found.
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
                BaseImagePanel.PortROI portROI = imagePanel_.activeROIPorts_.get(i);
                if (portROI.getROI() == roi) {
                    portName = portROI.getPortName();
                    break;
                }
            }
        }
        return portName;
    }

    /**
     * True when the source port's image may be patched into the destination port: both are
     * images, and they are of the same kind or one of them is a generic image.
     */
    protected boolean CheckCompatibleImageTypesForPorts(Port1 sourcePort, Port1 destPort) {
        DataType sourceType = sourcePort.getDataType();
        DataType destType = destPort.getDataType();
        boolean sourceImage = sourceType == DataType.kImage || sourceType == DataType.kColorImage
            || sourceType == DataType.kGenericImage;
        boolean destImage = destType == DataType.kImage || destType == DataType.kColorImage
            || destType == DataType.kGenericImage;
        // E.g. a generic source fits a color image destination, but an image source does not fit a
        // color image destination.
        return sourceImage && destImage &&
            (sourceType == destType || sourceType == DataType.kGenericImage || destType == DataType.kGenericImage);
    }

    /**
     * Places a default ROI on a new tool; see displayDefaultROI(String, BaseToolSetup, int).
     */
    public boolean displayDefaultROI(String portName, BaseToolSetup toolSetup) {
        // Position 1 is the centred default.
        return displayDefaultROI(portName, toolSetup, 1);
    }

    /**
     * While newTool_ is set and the tool has an image, writes a default ROI to the named port,
     * in the shape of the port's type and placed on the image by defaultPosition, and shows it:
     * 0 or 1 the middle of the image; 2 and 3 the left and right parts (for lines, a horizontal
     * line in the upper part and a vertical line in the middle); 4 most of the image (for lines,
     * a horizontal line in the upper part) and 5 the lower part (for lines, a horizontal line in
     * the lower part). The ROI is given in the image's calibrated units and relative to the tool
     * origin. Returns true when the ROI was written.
     */
    public boolean displayDefaultROI(String portName, BaseToolSetup toolSetup, int defaultPosition) {
        boolean displayed = false;
        if (newTool_ && toolInstance_ != null) {
            try {
                WTImage wtImage = getInputImage();
                // Falls back to the image already in the ROI editor when the input image port is
                // missing or empty.
                if (wtImage == null && getROIEditor() != null) {
                    wtImage = getROIEditor().getImage();
                }
                PropertyReference propRef = toolInstance_.getProperty(portName);
                // An image at most one pixel wide gets no ROI.
                if (wtImage != null && wtImage.getWidth() > 1 && propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    Element value = createDefaultROI(port.getDataType(), wtImage, defaultPosition);
                    if (value != null) {
                        port.setValue(value);
                        if (imagePanel_ != null) {
                            imagePanel_.updateROI(portName);
                        }
                        displayed = true;
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }
        return displayed;
    }

    /**
     * Builds the default ROI value of the given type for displayDefaultROI; null for a type that
     * is not an ROI.
     */
    private Element createDefaultROI(DataType type, WTImage wtImage, int defaultPosition) {
        double width = wtImage.getWidth();
        double height = wtImage.getHeight();
        // The area of the ROI, as fractions of the image: left, top, right, bottom.
        double[] area;
        // A line across the area: start x, y, end x, y, as fractions of the image, and its width
        // as a fraction of the image height.
        double[] line;
        // Positions other than 2 to 5, 0 and 1 included, take the default case.
        switch (defaultPosition) {
        case 2:
            area = new double[] {0.10, 0.25, 0.45, 0.75};
            line = new double[] {0.25, 0.35, 0.75, 0.35, 0.2};
            break;
        case 3:
            area = new double[] {0.55, 0.25, 0.90, 0.75};
            line = new double[] {0.50, 0.25, 0.50, 0.75, 0.25};
            break;
        case 4:
            area = new double[] {0.10, 0.10, 0.90, 0.90};
            line = new double[] {0.20, 0.35, 0.80, 0.35, 0.2};
            break;
        case 5:
            area = new double[] {0.25, 0.55, 0.75, 0.90};
            line = new double[] {0.20, 0.65, 0.80, 0.65, 0.2};
            break;
        default:
            area = new double[] {0.25, 0.25, 0.75, 0.75};
            line = new double[] {0.25, 0.50, 0.75, 0.50, 0.25};
            break;
        }
        WTCalibrationInfo calInfo = wtImage.getCalInfo();
        // A scale of zero or less is treated as uncalibrated, and the ROI stays in pixels.
        if (calInfo != null && calInfo.getUnitsPerPixel() <= 0.0) {
            calInfo = null;
        }
        WTOrigin toolOrigin = getToolOrigin();

        // E.g. a 640 by 480 image at position 1 gives a rectangle at (160, 120), 320 by 240.
        WTRect wtRect = new WTRect(new WTOrigin(new WTPoint(area[0] * width, area[1] * height), 0.0),
                                   new WTSize((area[2] - area[0]) * width, (area[3] - area[1]) * height));
        WTLineSegment wtLine = new WTLineSegment(new WTPoint(line[0] * width, line[1] * height),
                                                 new WTPoint(line[2] * width, line[3] * height));
        // A vertical line's width runs across the image, so it is taken from the image width.
        double lineWidth = line[4] * (line[0] == line[2] ? width : height);
        // Position 1 on 640 by 480 gives a width of 0.25 * 480 = 120; position 3 is vertical, so
        // 0.25 * 640 = 160.
        WTWideLineSegment wtWideLine = new WTWideLineSegment(wtLine, lineWidth);
        WTPoint center = new WTPoint((area[0] + area[2]) / 2.0 * width, (area[1] + area[3]) / 2.0 * height);
        // Three eighths of the area's shorter side, e.g. 0.375 * min(320, 240) = 90 on 640 by 480
        // at position 1.
        double radius = Math.min((area[2] - area[0]) * width, (area[3] - area[1]) * height) * 0.375;
        // Pixels become calibrated units before the move into the tool origin frame, as the ROI is
        // stated in calibrated units relative to that origin.
        if (calInfo != null) {
            VDComm.PelToRWC(calInfo, wtRect);
            VDComm.PelToRWC(calInfo, wtWideLine);
            VDComm.PelToRWC(calInfo, center);
            // A radius is a length, not a point, so only the scale applies to it.
            radius *= Math.abs(calInfo.getUnitsPerPixel());
        }
        if (toolOrigin != null) {
            VDComm.TransformTo(toolOrigin, wtRect);
            VDComm.TransformTo(toolOrigin, wtWideLine);
            VDComm.TransformTo(toolOrigin, center);
        }
        // Taken back from the converted wide line so that the plain line ROI carries the same
        // conversions.
        wtLine = wtWideLine.getLineSegment();

        Element value = null;
        if (type == DataType.kRect) {
            value = new VTRectangle(wtRect);
        } else if (type == DataType.kShapeList) {
            // The rectangle serves as the single shape of the list.
            value = new VTShapeList(new WTShapeList(new WTShape[] {wtRect}));
        } else if (type == DataType.kRectList) {
            value = new VTRectangleList(new WTRectList(new WTRect[] {wtRect}));
        } else if (type == DataType.kLineSegment) {
            value = new VTLineSegment(wtLine);
        } else if (type == DataType.kLineSegmentList) {
            value = new VTLineSegmentList(new WTLineSegmentList(new WTLineSegment[] {wtLine}));
        } else if (type == DataType.kWideLineSegment) {
            value = new VTWideLineSegment(wtWideLine);
        } else if (type == DataType.kWideLineSegmentList) {
            value = new VTWideLineSegmentList(new WTWideLineSegmentList(new WTWideLineSegment[] {wtWideLine}));
        } else if (type == DataType.kWideCircularArc) {
            // A full circle from 0 to 2 * pi, with a band half the radius wide, e.g. 45 for a
            // radius of 90.
            value = new VTWideCircularArc(new WTWideCircularArc(center, radius, 0.0, 2.0 * Math.PI, radius / 2.0));
        } else if (type == DataType.kOrigin) {
            value = new VTOrigin(new WTOrigin(center, 0.0));
        } else if (type == DataType.kPoint) {
            value = new VTPoint(center);
        }
        return value;
    }

    /**
     * Returns the tool's origin when it has a "Tool Origin" port set away from zero; else null.
     */
    private WTOrigin getToolOrigin() {
        WTOrigin origin = null;
        try {
            PropertyReference originPropRef = toolInstance_.getProperty("Tool Origin");
            if (originPropRef != null) {
                VTOrigin vtOrigin = (VTOrigin)((Port1)originPropRef.getProperty()).getValue();
                WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                // An origin at (0, 0) with angle 0 would change nothing, so no transform is
                // applied.
                if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
                    origin = wtOrigin;
                }
            }
        } catch (Exception ex) {
            // A missing or unreadable origin leaves the ROI untransformed instead of failing the
            // placement.
            origin = null;
        }
        return origin;
    }

    /**
     * Checks an exception from writing an ROI or running the tool; see
     * checkForROIOffImage(Exception, String, BaseToolSetup, boolean, int, boolean).
     */
    public boolean checkForROIOffImage(Exception e, String portName, BaseToolSetup toolSetup) {
        // Defaults: no question, the centred position and no extra dialog.
        return checkForROIOffImage(e, portName, toolSetup, false, 1, false);
    }

    public boolean checkForROIOffImage(Exception e, String portName, BaseToolSetup toolSetup,
                                       boolean askToMove) {
        return checkForROIOffImage(e, portName, toolSetup, askToMove, 1, false);
    }

    public boolean checkForROIOffImage(Exception e, String portName, BaseToolSetup toolSetup,
                                       boolean askToMove, int defaultPosition) {
        return checkForROIOffImage(e, portName, toolSetup, askToMove, defaultPosition, false);
    }

    /**
     * Checks an exception from writing an ROI or running the tool. An exception whose message
     * starts with "Roi Off Image" means the ROI of the named port lies off the image: the image
     * shows the off-image watermark, and true is returned. With askToMove, the user is asked
     * whether to move the ROI back to its default position (defaultPosition, as in
     * displayDefaultROI), and true is returned only when it was moved. With showErrorDialog, the
     * off-image error is shown in an error dialog as well. Any other exception is shown in an
     * error dialog and false is returned.
     */
    public boolean checkForROIOffImage(Exception e, String portName, BaseToolSetup toolSetup,
                                       boolean askToMove, int defaultPosition, boolean showErrorDialog) {
        String msg = e.getMessage();
        // A prefix match on the message; a null message is handled like any other error.
        if (msg == null || !msg.startsWith(PackageConstants.ROI_OFF_IMAGE_ERROR)) {
            displayErrorMessage(msg);
            return false;
        }
        if (showErrorDialog) {
            displayErrorMessage(Localizer.getString("Tool_Setup_ROI_Off_Image"));
        }
        if (askToMove) {
            // roiOffImage shows the watermark itself.
            return roiOffImage(portName, toolSetup, defaultPosition);
        }
        showROIOffImageWatermark();
        return true;
    }

    /**
     * Tells the user that the ROI of the named port lies off the image: the image shows the
     * off-image watermark, and the user is asked whether to move the ROI back to its default
     * position (defaultPosition, as in displayDefaultROI). Returns true when it was moved.
     */
    public boolean roiOffImage(String portName, BaseToolSetup toolSetup, int defaultPosition) {
        boolean moved = false;
        showROIOffImageWatermark();
        // With dialogs disabled the user is not asked and the ROI is not moved.
        if (!errorDialogsDisabled_ &&
            JOptionPane.showConfirmDialog(this, Localizer.getString("Tool_Setup_ROI_Off_Image_Move_Msg"),
                                          Localizer.getString("Tool_Setup_ROI_Off_Image"),
                                          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
            == JOptionPane.YES_OPTION) {
            // displayDefaultROI acts only for a new tool, so the flag is raised for this call.
            boolean newTool = newTool_;
            newTool_ = true;
            try {
                moved = displayDefaultROI(portName, toolSetup, defaultPosition);
            } finally {
                // Restored even when placing the ROI throws.
                newTool_ = newTool;
            }
            if (moved && getROIEditor() != null) {
                // The watermark is cleared only once the ROI has been moved back.
                getROIEditor().setWatermarkVisible(false);
            }
        }
        return moved;
    }

    private void showROIOffImageWatermark() {
        ROIEditor roiEditor = getROIEditor();
        if (roiEditor != null) {
            roiEditor.setWatermarkColor(Color.RED);
            roiEditor.setWatermarkText(Localizer.getString("Tool_Setup_ROI_Off_Image"));
            roiEditor.setWatermarkVisible(true);
        }
    }

    /**
     * Disables error message popups, here and in the image panel.
     */
    public void disableErrorDialogs() {
        errorDialogsDisabled_ = true;
        if (imagePanel_ != null) {
            imagePanel_.disableErrorDialogs();
        }
    }

    /**
     * Enables error message popups, here and in the image panel.
     */
    public void enableErrorDialogs() {
        errorDialogsDisabled_ = false;
        if (imagePanel_ != null) {
            imagePanel_.enableErrorDialogs();
        }
    }

    /**
     * Pins jc to dim by setting its preferred, minimum and maximum sizes alike, so layouts cannot
     * resize it.
     */
    void setSizes(JComponent jc, Dimension dim) {
        jc.setPreferredSize(dim);
        jc.setMinimumSize(dim);
        jc.setMaximumSize(dim);
        jc.setSize(dim);
    }

    void displayErrorMessage(String msg) {
        if (!errorDialogsDisabled_) {
            JOptionPane.showMessageDialog(this, msg, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void createFloatSliderLabels(JSlider slider, int precision, double precisionMultiplier,
            int majorTickSpacing, double min, double max, Font labelFont) {
        // Slider positions are integers, so real values are scaled by precisionMultiplier.
        double tickSpacing = majorTickSpacing*precisionMultiplier;
        slider.setMajorTickSpacing((int)Math.round(tickSpacing));
        // min and max are slider positions, already scaled: multiplier 100, spacing 1 and 0 to 500
        // give 5 spaces and 6 labels.
        int numSpaces = (int)Math.round((max-min)/tickSpacing);
        // A positive precision p gives "0.0" followed by p-1 optional digits; precision 0 gives
        // whole numbers only.
        String pattern = "0.0";
        // A negative precision keeps the pattern "0.0".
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
            // Changes numberFormatter_ itself; every call applies its own pattern first.
            decimalFormatter.applyPattern(pattern);
        }

        // The capacity is only a sizing hint; the table holds numSpaces + 1 labels.
        Hashtable labelTable = new Hashtable(numSpaces+1+(numSpaces/2));
        double incr = tickSpacing;
        // Keys are the Integer slider positions; the text shown is the key divided by the
        // multiplier.
        for (int i=0;i<=numSpaces;i++) {
            // Keys are rounded to whole positions; in the example above they are 0, 100 to 500,
            // shown as 0.0 to 5.0.
            Integer val = new Integer((int)Math.round(min+i*incr));
            String amountOut;
            if (decimalFormatter != null) {
                amountOut = decimalFormatter.format(val.doubleValue()/precisionMultiplier);
            }
            else {
                // A formatter that is not a DecimalFormat ignores precision.
                amountOut = numberFormatter_.format(val.doubleValue()/precisionMultiplier);
            }
            JLabel label = new JLabel(amountOut);
            label.setFont(labelFont);
            labelTable.put(val, label);
        }

        slider.setLabelTable(labelTable);
    }

    /**
     * This method turns the ROI Editor cursor tooltips on and off.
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
     * Returns the ROI editor of the image panel, or null without one.
     */
    public ROIEditor getROIEditor() {
        return imagePanel_ != null ? imagePanel_.getROIEditor() : null;
    }

    /**
     * Returns the size the panel is given in the tool setup tab: panelPreferredSize_ when set,
     * else the height its container offers, at least its natural width.
     */
    public Dimension getPanelPreferredSize() {
        if (panelPreferredSize_ != null) {
            return panelPreferredSize_;
        }
        // Used while no container height is known yet.
        Dimension size = new Dimension(PREFERRED_WIDTH, getMinimumSize().height);
        Container parent = getParent();
        // A parent not yet laid out has height 0, so its size is not taken.
        if (parent != null && parent.getHeight() > 0) {
            size.width = Math.max(PREFERRED_WIDTH, parent.getWidth());
            size.height = parent.getHeight();
        }
        return size;
    }

    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a JCheckBox or JRadioButton is disabled, and the value cannot
     * be changed.
     */
    public void updatePatchedState(JComponent comp, boolean patched) {
        // With no text, a toggle button's label is replaced by an empty one in both states.
        updatePatchedState(comp, patched, "");
    }

    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a button (check box, radio or toggle button) is shown in the patch color, and
     * the value cannot be changed.
     * @param text defines the text to be displayed on a button.
     */
    public void updatePatchedState(JComponent comp, boolean patched, String text) {
        if (patched) {
            if (comp instanceof JToggleButton) {
                // The HTML color #5F5FBF is PATCH_COLOR (95, 95, 191) written in hex.
                comp.setEnabled(false);
                ((JToggleButton)comp).setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + text + "</font></P></html>");
            }
            else if (comp instanceof RangeScrollBar) {
                // Color of Text
                ((RangeScrollBar)comp).setDisabledTextColorHex("#5F5FBF");
                comp.setEnabled(false);
            }
            else if (comp instanceof JTextField) {
                comp.setEnabled(false);
                // The original disabled color is captured once, from the first text field that is
                // patched, and restored to every text field that is unpatched later.
                if (disabledTextColor_ == null) {
                    disabledTextColor_ = ((JTextField)comp).getDisabledTextColor();
                }
                ((JTextField)comp).setDisabledTextColor(PATCH_COLOR);
            }
            else if (comp instanceof JLabel) {
                comp.setForeground(PATCH_COLOR);
            }
            else if (comp instanceof JSlider) {
                comp.setEnabled(false);
                // The labels stay enabled so that they can show the patch color on a slider that
                // is disabled.
                Dictionary labels = ((JSlider)comp).getLabelTable();
                if (labels != null) {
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
        }
        else {
            if (comp instanceof JToggleButton) {
                comp.setEnabled(true);
                ((JToggleButton)comp).setText(text);
            }
            else if (comp instanceof RangeScrollBar) {
                // Color of Text
                ((RangeScrollBar)comp).setDisabledTextColorHex(null);
                comp.setEnabled(comp.isEnabled());
            }
            else if (comp instanceof JTextField) {
                comp.setEnabled(comp.isEnabled());
                // Color of Text
                if (disabledTextColor_ != null) {
                    ((JTextField)comp).setDisabledTextColor(disabledTextColor_);
                }
            }
            else if (comp instanceof JLabel) {
                // Unpatching sets black, whatever color the label had before.
                comp.setForeground(ENABLED_TEXT_COLOR);
            }
            else if (comp instanceof JSlider) {
                // Unpatching always enables the slider, even one that was disabled for another
                // reason.
                comp.setEnabled(true);
                Dictionary labels = ((JSlider)comp).getLabelTable();
                if (labels != null) {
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
    }

    /**
     * Updates the patched state of the component.  If patched is true, then
     * the text of a JComboBox is set to the specified value with the color
     * specified.
     * @param index defines the string index to display if patched is true.
     * @param strings defines the list of strings to display if patched is false.
     */
    public void updatePatchedStateCombo(JComponent comp, boolean patched, int index, String[] strings) {
        // Any component other than a combo box is left as it is.
        if (comp instanceof JComboBox) {
            // A patched combo box holds only the chosen string, so the user cannot pick another.
            // When it is unpatched, the full list is restored and index is selected.
            ((JComboBox)comp).setModel(new DefaultComboBoxModel());
            // index must be a valid index into strings in both branches.
            if (patched) {
                ((JComboBox)comp).addItem(strings[index]);
                ((JComboBox)comp).setForeground(PATCH_COLOR);
            }
            else {
                for (int i=0;i<strings.length;i++) {
                    ((JComboBox)comp).addItem(strings[i]);
                }
                ((JComboBox)comp).setSelectedIndex(index);
                ((JComboBox)comp).setForeground(Color.BLACK);
            }
        }
    }

    public void updatePatchedStateCombo(JComponent comp, boolean patched, int index, Vector<String> strings) {
        // Copies the vector into an array and uses the array form.
        updatePatchedStateCombo(comp, patched, index, strings.toArray(new String[strings.size()]));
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
     * Gets the location of the splitter divider if the splitter is shown.
     * Returns -1 if it isn't.
     */
    public int getSplitterDividerLocation() {
        int loc = -1;
        // The split pane always exists, so the parent check tells whether a half has been added.
        if (splitPane_ != null && splitPane_.getParent() == this) {
            loc = splitPane_.getDividerLocation();
        }
        return loc;
    }

    /**
     * A slider look without the focus outline.
     */
    public static class SetupSliderUI extends BasicSliderUI {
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
        // Uses the shared formatters, so the pattern last set by any panel applies.
        return formatReal(value, engineeringFormat_, normalFormat_);
    }

    /**
     * Formats a real number as formatReal(double) does, with the given decimal pattern for values
     * shown in decimal form.
     */
    public static String formatReal(double value, String pattern) {
        // Builds its own formatters on every call and leaves the shared ones untouched.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setInfinity(Localizer.getString("Infinity"));
        symbols.setNaN(Localizer.getString("NaN"));
        DecimalFormat engineeringFormat = new DecimalFormat(ENGINEERING_PATTERN, symbols);
        engineeringFormat.setGroupingUsed(false);
        DecimalFormat normalFormat = new DecimalFormat(pattern, symbols);
        normalFormat.setGroupingUsed(false);
        return formatReal(value, engineeringFormat, normalFormat);
    }

    /**
     * The plain form is used only when the magnitude is between 0.001 and 9999999 or exactly zero;
     * anything else keeps the engineering form. The value is first rounded to the engineering
     * form's seven significant digits, so the plain form never shows more precision.
     */
    private static String formatReal(double value, DecimalFormat engineeringFormat, DecimalFormat normalFormat) {
        String stringValue = engineeringFormat.format(value);
        double absDoubleValue = Math.abs(value);
        // E.g. 1234.5678912 becomes 1.234568E3 and prints as 1234.568; 0.0001 and 12345678 stay
        // 1.000000E-4 and 1.234568E7.
        if ((absDoubleValue <= 9999999.0 && absDoubleValue >= 0.001) || absDoubleValue == 0.0) {
            // NaN and infinities fail the range test above, so they keep their localized words and
            // are never parsed.
            value = engineeringFormat.parse(stringValue, new ParsePosition(0)).doubleValue();
            stringValue = normalFormat.format(value);
        }
        return stringValue;
    }

    /**
     * This method is called when the splitter is dragged.
     */
    protected void initSplitterDrag() {
        // Before the divider moves, the ROI editor of the embedded image panel is prepared for a
        // resize of its 3D viewer.
        if (outerImagePanel_ != null && outerImagePanel_.getComponentCount() > 0 &&
                outerImagePanel_.getComponent(0) instanceof BaseImagePanel) {
            ((BaseImagePanel)outerImagePanel_.getComponent(0)).getROIEditor().
                    prep3DViewerResize();
        }
    }

    /**
     * A bar of toggle buttons separated by breadcrumb icons. With a card panel it shows the card
     * panel's buttons; without one, the panel adds its own buttons.
     */
    public class ButtonBar_ extends JPanel {
        private ImageIcon iconSelected_;
        private ButtonGroup buttonGroup_;
        private ActionListener listener_;
        private int buttonCount_;
        /**
         * Shadows the outer panel's cardPanel_; null for a bar that owns its own buttons.
         */
        private ToolSetupCardPanel cardPanel_;

        public ButtonBar_(ToolSetupCardPanel cardPanel) {
            super();
            cardPanel_ = cardPanel;

            ((FlowLayout)getLayout()).setHgap(-3);
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
            setBorder(new EmptyBorder(-5, 7, -6, 0));

            ImageIcon unscaledIcon = new ImageIcon(BaseSetupPanel.class.getResource(PackageConstants.BREAD_CRUMB_IMAGE));
            // Loaded once per bar and scaled to 14 by 14 for every breadcrumb.
            iconSelected_ = new ImageIcon(unscaledIcon.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));

            if (cardPanel_ == null) {
                // A bar without a card panel owns its group, so only one of its buttons is
                // selected at a time.
                buttonGroup_ = new ButtonGroup();
            }
        }

        public void addActionListener(ActionListener listener) {
            // Keeps a single listener and replaces any earlier one; buttons already added keep the
            // one they were given.
            listener_ = listener;
        }

        /**
         * Adds the buttons of the card panel, once.
         */
        public void initializeButtons() {
            // The zero count keeps the card panel's buttons from being added twice.
            if (cardPanel_ != null && buttonCount_ == 0) {
                Enumeration e = cardPanel_.getButtonGroup().getElements();
                while (e.hasMoreElements()) {
                    // A breadcrumb goes between buttons, never before the first one.
                    if (buttonCount_ > 0) {
                        add(createBreadCrumb());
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
                add(createBreadCrumb());
            }

            JToggleButton button = new JToggleButton(label);
            add(button);

            button.setHorizontalTextPosition(JToggleButton.LEFT);
            button.setToolTipText(tooltip);
            if (!ToolSetupSupport.useSystemFont()) {
                button.setFont(PLAIN_FONT);
            }

            // Only the listener set before this call is attached.
            button.addActionListener(listener_);

            // Goes to the card panel's group when the bar has one.
            getButtonGroup().add(button);

            buttonCount_++;

            return button;
        }

        private JLabel createBreadCrumb() {
            JLabel breadCrumb = new JLabel("");
            breadCrumb.setIcon(iconSelected_);
            breadCrumb.setBorder(new EmptyBorder(10, 10, 10, 10));
            return breadCrumb;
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
