/*
 * Provides the setup editor for an angle tool that takes two lines, compares the angle between
 * them with a range, and reports a pass state, an arc and an intersection. Each line is either
 * searched for inside an editable wide-line region or linked to a line-segment or origin port.
 * Edits made in the image panel, the type combos, the link text fields or the range fields are
 * written to the tool's ports. The tool is then run, and the cards reread its outputs and reset
 * which overlays are visible and editable. The two line-type combos and displayIntersectionState_
 * belong to the enclosing class and are shared by the cards. The intersection flag and the info
 * card ordinal are restored from the setup chunk on entry and saved back on exit.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.OriginROI2;

import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTLineSegment;
import vdi.VTOrigin;
import vdi.VTWideLineSegment;

import vdm.DataType;

/**
 * Setup controller for the angle tool. It owns the state that several inner cards share, turns
 * port patch, unpatch and origin events into UI and port updates, and converts ROI overlays into
 * port values through the three write helpers.
 */
public class AngleSetup extends BaseToolSetup
{
    /**
     * ROI card. The event handler and the pass/fail card call into its link panels, rotate
     * checkboxes, readToolInputs and adjustRotatationMode directly.
     */
    private AngleROIPanel roiPanel_;
    /**
     * Pass/fail card. It is created with the other cards inside AngleSetupPanel.createPanels.
     */
    private AnglePassFailPanel passFailPanel_;

    //Combobox for Line segments
    PatchableAutoComboBox lineType1Combo_;
    /**
     * This field and the one above it are created while the ROI card is built. Both the ROI card
     * and the pass/fail card read their selected index, which is compared with the four line-type
     * constants below, so the two cards always see the same line modes.
     */
    PatchableAutoComboBox lineType2Combo_;

    /**
     * Whether the Intersection overlay is shown. enterToolSetup loads it from the chunk, or forces
     * it to false when there is no valid image. The pass/fail checkbox changes it, and
     * exitToolSetup writes it back to the chunk.
     */
    protected boolean displayIntersectionState_;

    /**
     * Combo index 0: the line is searched for inside "Wide Line ROI n", and the found line is
     * drawn as "Found Line n".
     */
    public static final int FIRST_BRIGHT_LINE = 0;
    /**
     * Combo index 1 is handled exactly like index 0 in every switch in this class.
     */
    public static final int FIRST_DARK_LINE = 1;
    /**
     * Combo index 2: the line comes from the "Line Segment n" port, which the link panel edits or
     * which is patched.
     */
    public static final int LINK_LINE_SEGMENT = 2;
    /**
     * Combo index 3: the line comes from the "Origin n" port, which the link panel edits or which
     * is patched.
     */
    public static final int LINK_ORIGIN = 3;

    /**
     * Building the setup panel also builds every card, the info panel and the two line-type
     * combos. Those fields are only usable after this constructor returns.
     */
    protected AngleSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        setupPanel_ = new AngleSetupPanel(tool, setupNotifier);
    }

    /**
     * Adds the "Arc" and "Passed" output ports and a success port to the given description. It is
     * static so that AngleDisplayPanel can build its own description without an AngleSetup
     * instance.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        toolOutput.addPort("Arc", DataType.kWideCircularArc, true, 2);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
    }

    /**
     * Restores the saved UI state from the tool's setup chunk before the base class enters setup.
     * Without a valid input image, the first card is shown and the intersection overlay is hidden,
     * whatever the chunk holds.
     */
    void enterToolSetup()
    {
        // The subclass chunk is used so that its create method also parses the info ordinal and
        // the display-intersection tokens.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        // Cards other than the general and display cards can be selected only when the input port
        // holds a usable image.
        boolean validImage = isValidImageInPort();
        ((AngleSetupPanel)setupPanel_).enableRadioButtons(validImage);
        
        // The saved card ordinal is trusted only with a valid image. Otherwise ordinal 0 is used,
        // because the ROI and pass/fail cards were just disabled.
        if (validImage)
        {
            ((AngleSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            // The cast is needed because the chunk field is declared with the base chunk type.
            displayIntersectionState_ = ((ToolSetupChunk_)toolSetupChunk_).getDisplayIntersection();
        }
        else
        {
            ((AngleSetupPanel)setupPanel_).setSetupOrdinal(0);
            // The intersection overlay starts hidden when there is no image to draw it on.
            displayIntersectionState_ = false;
        }
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        
        // The base class runs last, so it sees the restored card ordinal, info ordinal and
        // intersection flag.
        super.enterToolSetup();
    }

    /**
     * Reverses enterToolSetup. After the base class exits, the current card, the info card and the
     * intersection flag are copied into the chunk, and the chunk is written back to the tool.
     */
    void exitToolSetup()
    {
        super.exitToolSetup();
        
        toolSetupChunk_.setSetupOrdinal(((AngleSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setDisplayIntersection(displayIntersectionState_);
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Dispatches setup events by type, using the port name or origin that the event carries. Type
     * 0 with a line or origin port greys out the patch controls. Types 1 and 2 refresh the image,
     * tool origin or line ports. Type 6 re-expresses every unpatched ROI relative to the new
     * origin. Any event not marked as handled is passed on to the base class, including every type
     * 0 event.
     */
    public void eventOccurred(SetupEvent event)
    {
        AngleSetupPanel setupPanel = (AngleSetupPanel)setupPanel_;
        // Stays false for type 0 and for port names no branch matches, so the base class also
        // processes those events.
        boolean handled = false;

        switch (event.getType())
        {
            // Reached when one of the four line or origin ports takes part in a patch. The rotate
            // checkboxes and both type combos are disabled. The link and unlink buttons of the
            // other line's link panel are disabled too.
            case 0:
            {
                //Gray out patch selections and link buttons if either ROI is being patched
                String portName = (String)event.getData();
                // Only the four ports that a link panel can bind to trigger the greying out. Image
                // and tool-origin events fall through with nothing changed.
                if (portName.equals("Line Segment 1") ||
                    portName.equals("Line Segment 2") ||
                    portName.equals("Origin 1") ||
                    portName.equals("Origin 2"))
                {
                    roiPanel_.rotateLine1CheckBox_.setEnabled(false);
                    roiPanel_.rotateLine2CheckBox_.setEnabled(false);
                    lineType1Combo_.setEnabled(false);
                    lineType2Combo_.setEnabled(false);

                    if (!(portName.equals("Line Segment 1") || portName.equals("Origin 1")))
                    {
                        //Handle patching for line 2
                        roiPanel_.linkLine1Panel_.getLinkButton().setEnabled(false);
                        roiPanel_.linkLine1Panel_.getUnLinkButton().setEnabled(false);
                        
                    }
                    else
                    {
                        roiPanel_.linkLine2Panel_.getLinkButton().setEnabled(false);
                        roiPanel_.linkLine2Panel_.getUnLinkButton().setEnabled(false);
                    }


                }
                break;
            }
            // Handles type 1 events: the image port, the tool origin, or one of the line or origin
            // ports.
            case 1:
            {
                String portName = (String)event.getData();

                // A new image port value re-enters the setup panel, which re-creates default ROIs
                // when needed, and re-enables the ROI and pass/fail cards.
                if (portName.equals("Input Image"))
                {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK)
                    {
                        setupPanel.enterPanel();

                        // Enable Setup radio buttons if any.
                        setupPanel.enableRadioButtons(true);
                    }
                    // The event counts as handled even when the image is invalid, so the base
                    // class never sees it.
                    handled = true;
                }
                //When patching is done update the offset ROI's since they are at new position now
                //and run the tool
                else if (portName.equals("Tool Origin"))
                {
                    // The tool is run before the overlays are refreshed, so overlays drawn from
                    // output ports show the result of this run.
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                else if (portName.equals("Line Segment 1") ||
                         portName.equals("Line Segment 2") ||
                         portName.equals("Origin 1") ||
                         portName.equals("Origin 2"))
                {
                    //Since the image may have changed, reread the tool inputs
                    roiPanel_.readToolInputs();
                    // Prompt is false here. Only the type 2 branch asks the user whether to zero a
                    // leftover value.
                    roiPanel_.linePatchUpdated(portName, false);

                    //Re-enable patch selections
                    roiPanel_.rotateLine1CheckBox_.setEnabled(true);
                    roiPanel_.rotateLine2CheckBox_.setEnabled(true);
                    lineType1Combo_.setEnabled(true);
                    lineType2Combo_.setEnabled(true);

                    // Only the link buttons are re-enabled explicitly. Each panel is then
                    // refreshed, so its other buttons follow its own patched state.
                    roiPanel_.linkLine1Panel_.getLinkButton().setEnabled(true);
                    roiPanel_.linkLine1Panel_.refresh();
                    roiPanel_.linkLine2Panel_.getLinkButton().setEnabled(true);
                    roiPanel_.linkLine2Panel_.refresh();
                    // A patched link shows as read-only blue text, and an unpatched link shows as
                    // an editable field.
                    roiPanel_.setLinkTextMode(roiPanel_.linkLine1Panel_.getLinkSource(), !roiPanel_.linkLine1Panel_.isPatched());
                    roiPanel_.setLinkTextMode(roiPanel_.linkLine2Panel_.getLinkSource(), !roiPanel_.linkLine2Panel_.isPatched());
                    // If a link field held focus, moving focus away fires its focusLost listener.
                    // That listener commits the text through handleLineEdit unless a prompt is
                    // open.
                    roiPanel_.linkLine1Panel_.getLinkSource().transferFocus();
                    roiPanel_.linkLine2Panel_.getLinkSource().transferFocus();

                    handled = true;
                }
                break;
            }
            // Handles type 2 events for the same ports as type 1.
            case 2:
            {
                String portName = (String)event.getData();

                if (portName.equals("Input Image"))
                {
                    // Only the invalid-image case changes the UI here. A valid image leaves the
                    // cards as they are.
                    boolean imageOK = isValidImageInPort();
                    if (!imageOK)
                    {
                        // Disable the radio buttons for all the panels except
                        // the first, General panel.
                        setupPanel.enableRadioButtons(false);
                    }
                    // The event counts as handled whatever the image state.
                    handled = true;
                }
                //When unpatching is done reset the offset ROI's since their positions
                //need to be updated and run the tool
                else if (portName.equals("Tool Origin"))
                {
                    // Same run-then-refresh order as in type 1, so the overlays match the tool
                    // origin now in effect.
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                else if (portName.equals("Line Segment 1") ||
                         portName.equals("Line Segment 2") ||
                         portName.equals("Origin 1") ||
                         portName.equals("Origin 2"))
                {
                    //This is already in real coordinates any conversion has already been handled
                    roiPanel_.readToolInputs();
                    // Prompt is true, so promptUserForZeroValue can ask to zero a line or origin
                    // that is no longer patched but still holds a non-zero value.
                    roiPanel_.linePatchUpdated(portName, true);
                    handled = true;
                }
                break;

            }
            // Handles a tool-origin change that carries the new WTOrigin. Each of the six input
            // ROIs is rewritten relative to it, and the result is written back to its port with
            // the writer that matches its geometry type.
            case 6:
            {
                //Re-write the non-patched ROI's that used the origin
                //So the values in real coordiantes remain the same regardless if the origin changes
                WTOrigin wtOrigin = (WTOrigin)event.getData();
                LineROI roi = null;
                // A missing port ROI is skipped silently. The same pattern is repeated for each of
                // the five names below.
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Wide Line ROI 1");
                if (portROI != null)
                {
                    // The port is looked up by index through the name that the port ROI carries,
                    // and its patched state decides whether the ROI is rewritten.
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        // The cast assumes the wide-line port ROI holds a LineROI. Wide and plain
                        // line segments share that ROI class.
                        roi = (LineROI)portROI.getROI();

                        if (roi != null)
                        {
                            // The origin is applied to the ROI first, so the port receives the
                            // coordinates after re-basing.
                            roi.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort("Wide Line ROI 1", roi);
                        }

                    }
                }
                // Same steps for the second wide-line search region.
                portROI = setupPanel_.imagePanel_.getPortROI("Wide Line ROI 2");
                if (portROI != null)
                {
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        roi = (LineROI)portROI.getROI();

                        if (roi != null)
                        {
                            roi.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort("Wide Line ROI 2", roi);
                        }

                    }
                }
                // Line-segment ports use writeLineROItoPort, which stores only the segment and not
                // a width.
                portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 1");
                if (portROI != null)
                {
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        roi = (LineROI)portROI.getROI();

                        if (roi != null)
                        {
                            roi.makeRelativeTo(wtOrigin);
                            writeLineROItoPort("Line Segment 1", roi);
                        }

                    }
                }
                portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 2");
                if (portROI != null)
                {
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        roi = (LineROI)portROI.getROI();

                        if (roi != null)
                        {
                            roi.makeRelativeTo(wtOrigin);
                            writeLineROItoPort("Line Segment 2", roi);
                        }

                    }
                }
                // Origin ports hold an OriginROI2 rather than a LineROI, so they are cast and
                // written by the origin writer.
                portROI = setupPanel_.imagePanel_.getPortROI("Origin 1");
                if (portROI != null)
                {
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        OriginROI2 oroi = (OriginROI2)portROI.getROI();

                        if (oroi != null)
                        {
                            oroi.makeRelativeTo(wtOrigin);
                            writeOriginROItoPort("Origin 1", oroi);
                        }

                    }
                }
                portROI = setupPanel_.imagePanel_.getPortROI("Origin 2");
                if (portROI != null)
                {
                    int index = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(index).getProperty();
                    //Only update if this ROI is not patched. Patched ROI's are in real coordinates
                    //So their positions never need to be updated here.
                    if (!port.isPatched())
                    {
                        OriginROI2 oroi = (OriginROI2)portROI.getROI();

                        if (oroi != null)
                        {
                            oroi.makeRelativeTo(wtOrigin);
                            writeOriginROItoPort("Origin 2", oroi);
                        }

                    }
                }
                // The event is consumed even when every ROI was missing or patched.
                handled = true;
                break;
            }
        }
        // Everything this class does not consume goes on to the base setup handler.
        if (!handled)
            super.eventOccurred(event);
    }

    /**
     * Writes a wide-line ROI's extents, segment plus width, into the named port. It returns false
     * when the ROI is null, when no such port exists, or when any exception is raised, and true
     * only after setValue completes. roiChanged and the origin handler depend on this result to
     * decide whether to run the tool.
     */
    boolean writeWideLineROItoPort(String portName, LineROI roi)
    {
        boolean success = true;
        try
        {
            if (roi != null)
            {
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    // The ROI's geometry is wrapped in the port's value type before it is stored.
                    WTWideLineSegment wtLine = roi.getWideLineExtents();
                    VTWideLineSegment vtLine = new VTWideLineSegment(wtLine);
                    port.setValue(vtLine);
                }
                else
                {
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            // Any failure, including one thrown by setValue, becomes a false result instead of an
            // exception.
            success = false;
        }
        return success;
    }

    /**
     * Same contract as writeWideLineROItoPort, but it stores only the ROI's line segment.
     */
    boolean writeLineROItoPort(String portName, LineROI roi)
    {
        boolean success = true;
        try
        {
            if (roi != null)
            {
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    // Uses getLineExtents instead of getWideLineExtents, so no width reaches the
                    // port.
                    WTLineSegment wtLine = roi.getLineExtents();
                    VTLineSegment vtLine = new VTLineSegment(wtLine);
                    port.setValue(vtLine);
                }
                else
                {
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * Same contract as the line writers, but for an origin ROI. The port gets the ROI's origin
     * extents as a VTOrigin.
     */
    boolean writeOriginROItoPort(String portName, OriginROI2 roi)
    {
        boolean success = true;
        try
        {
            if (roi != null)
            {
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    WTOrigin wtOrigin = roi.getOriginExtents();
                    VTOrigin vtOrigin = new VTOrigin(wtOrigin);
                    port.setValue(vtOrigin);
                }
                else
                {
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * The setup panel for this tool. It builds the image panel, whose roiChanged override writes
     * ROI edits back to ports, registers every overlay with its colour, and adds the general, ROI,
     * pass/fail and display cards. It also gates the ROI and pass/fail cards on whether a valid
     * image is present.
     */
    public class AngleSetupPanel extends BaseSetupPanel
    {
        /**
         * True while the panel is being built, entered, or loading a new image.
         * handleTextFieldChange in the pass/fail card skips writing range values while it is set.
         */
        private boolean initializing_;
        /**
         * Localization key used both to add the general card and, through doClick, to select it.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
        /**
         * This key and the one above identify the two cards that enableRadioButtons and
         * imageChanged turn on and off together.
         */
        String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";
        /**
         * Set only for the short span in which adjustRotatationMode flips a linked line or origin.
         * While it is set, roiChanged ignores the resulting ROI change instead of writing it back
         * to the port.
         */
        boolean rotatingLine_;
        /**
         * Maps each overlay port name to the colour it was registered with. createROIs fills it,
         * and it is handed to the display card.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        AngleDisplayPanel displayPanel_;


        /**
         * initializing_ stays true for the whole build, so nothing that checks it reacts to values
         * being loaded into controls.
         */
        public AngleSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            initializing_ = true;
            createPanels(tool);
            initializing_ = false;
        }

        /**
         * Prepares the panel each time setup is entered. For a new tool, it creates both default
         * wide-line search regions and widens each to its larger axis span. It then enters the
         * cards and, without a valid image, hides the new ROIs and falls back to the general card.
         * initializing_ covers the whole method.
         */
        public void enterPanel()
        {
            initializing_ = true;
            super.enterPanel();
            showImageValues();
            // Image validity is read before any default ROI is created, and it decides the
            // fallback at the end.
            boolean imageOK = AngleSetup.this.isValidImageInPort();

            if (newTool_)
            {
                try
                {
                    boolean createdROIs = false;
                    // Because of short-circuit evaluation, the second region is not attempted when
                    // the first cannot be displayed. The number passed to each call selects a
                    // different default placement.
                    if (AngleSetup.this.setupPanel_.displayDefaultROI("Wide Line ROI 1", AngleSetup.this, 2) &&
                        AngleSetup.this.setupPanel_.displayDefaultROI("Wide Line ROI 2", AngleSetup.this, 3))
                    {
                        createdROIs = true;
                        // Greater of the width or height of the bounding rect.
                        PropertyReference propRef = toolInstance_.getProperty("Wide Line ROI 1");
                        Port1 port = null;
                        VTWideLineSegment vtWide = null;
                        WTWideLineSegment wtWide = null;
                        VTWideLineSegment vtWideNew = null;
                        WTWideLineSegment wtWideNew = null;
                        double width;
                        double height;

                        // If a port lookup fails, that region keeps its default width, but the
                        // tool still counts as initialised.
                        if (propRef != null)
                        {
                            port = (Port1)propRef.getProperty();
                            vtWide = (VTWideLineSegment)port.getValue();
                            wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                            // The local called width holds the vertical span, and height holds the
                            // horizontal span. For example, a segment from (10,20) to (110,30)
                            // gives width 10 and height 100, so the new width is 100.
                            width = Math.abs(wtWide.getLineSegment().getStartPt().getY() - wtWide.getLineSegment().getEndPt().getY());
                            height = Math.abs(wtWide.getLineSegment().getStartPt().getX() - wtWide.getLineSegment().getEndPt().getX());

                            // Whichever span is larger becomes the region's width. The segment
                            // itself is reused unchanged.
                            if (width < height)
                                wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(), height);
                            else
                                wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(), width);

                            vtWideNew = new VTWideLineSegment(wtWideNew);
                            // The widened segment replaces the port value. Later reads by the ROIs
                            // and the tool see the new width.
                            port.setValue(vtWideNew);
                        }
                        // Same widening for the second search region.
                        propRef = toolInstance_.getProperty("Wide Line ROI 2");
                        if (propRef != null)
                        {
                            port = (Port1)propRef.getProperty();
                            vtWide = (VTWideLineSegment)port.getValue();
                            wtWide = (WTWideLineSegment)vtWide.getAsWTBase();
                            width = Math.abs(wtWide.getLineSegment().getStartPt().getY() - wtWide.getLineSegment().getEndPt().getY());
                            height = Math.abs(wtWide.getLineSegment().getStartPt().getX() - wtWide.getLineSegment().getEndPt().getX());

                            if (width < height)
                                wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(), height);
                            else
                                wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(), width);

                            vtWideNew = new VTWideLineSegment(wtWideNew);
                            port.setValue(vtWideNew);
                        }
                    }
                    // newTool_ is cleared only when both defaults were displayed, so a failed
                    // attempt is retried the next time the panel is entered.
                    if (createdROIs)
                        newTool_ = false;
                }
                catch (Exception ex)
                {
                    // Failures while widening are reported, and newTool_ keeps its value.
                    AngleSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            // Card panels are entered after any default ROIs exist, so the selected card can show
            // them.
            cardPanel_.enterPanel();

            // Disable the radio buttons for all the panels except the first, General panel.
            if (!imageOK)
            {
                // Update the display to show that the ROIs (just created above) aren't there.
                AngleSetup.this.setupPanel_.imagePanel_.updateROIs();
                // Without a valid image, the ROI and pass/fail cards are disabled.
                enableRadioButtons(false);
                // Selecting the general card keeps the user off a card that was just disabled.
                cardPanel_.doClick(generalRadioButtonLabel_);
            }

            initializing_ = false;
        }

        /**
         * Leaves the panel. The base class exits first, then the active ROI is unlocked and
         * cleared so no overlay stays selected, then the cards exit, and last the setup notifier
         * is fired with this panel.
         */
        public void exitPanel()
        {
            super.exitPanel();
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        public void imageChanged()
        {
            super.imageChanged();
        }

        /**
         * Responds to a new image. With a valid image, it loads the image from the "Input Image"
         * port into the image panel, re-enables the two image-dependent cards, refreshes overlays
         * and forwards the execution state to the cards. Without one, it disables those cards and
         * returns to the general card.
         */
        public void imageChanged(int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);
            boolean imageOK = AngleSetup.this.isValidImageInPort();
            if (imageOK)
            {
                try
                {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();

                    // initializing_ is raised only around the card enabling and the ROI refresh
                    // that follow.
                    imagePanel_.updateImage(wtImage);
                    initializing_ = true;
                    cardPanel_.enablePanel(roiButtonLabel_, true);
                    cardPanel_.enablePanel(passFailButtonLabel_, true);
                    imagePanel_.updateROIs();
                    initializing_ = false;
                }
                catch (Exception e)
                {
                }
                // The execution state reaches the cards even when reading the image threw, because
                // the exception is swallowed above.
                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
                // Disabling is done directly here instead of through enableRadioButtons, but it
                // covers the same two cards.
                cardPanel_.enablePanel(roiButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }

        /**
         * The base class and every card get the new tool instance, so their patchable controls
         * bind to it.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Returns true only when the "Tool Origin" port holds a non-zero x, y or angle. For
         * example, an origin at (0,0) with angle 0 returns false, so the red tool-origin overlay
         * stays hidden, while angle 0.1 shows it. A missing port returns false. An exception is
         * reported and also returns false.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            try
            {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                Port1 originPort = null;
                VTOrigin vtOrigin = null;
                WTOrigin wtOrigin = null;
                if (originPropRef != null)
                {
                    originPort = (Port1)originPropRef.getProperty();
                    vtOrigin = (VTOrigin)originPort.getValue();
                    wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

                    //If the tool origin has a value, display it
                    if ((wtOrigin.getPoint().getX() != 0) ||
                        (wtOrigin.getPoint().getY() != 0) ||
                        (wtOrigin.getAngle() != 0))
                    {
                        showToolOrigin = true;
                    }
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
            return showToolOrigin;
        }

        private void createROIs()
        {
            // The boolean argument differs between registrations, so each call below is kept as
            // written.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Wide Line ROI 1", true, Color.ORANGE);
            setupROIs_.put("Wide Line ROI 1", Color.ORANGE);
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Wide Line ROI 1");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Wide_Line1_ROI_Tooltip"));

            //Add a line segment
            imagePanel_.addROIPortName("Line Segment 1", true, Color.ORANGE);
            setupROIs_.put("Line Segment 1", Color.ORANGE);
            portROI = imagePanel_.getPortROI("Line Segment 1");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Line_Segment1_ROI_Tooltip"));

            //Add an origin
            imagePanel_.addROIPortName("Origin 1", true, Color.ORANGE);
            setupROIs_.put("Origin 1", Color.ORANGE);
            portROI = imagePanel_.getPortROI("Origin 1");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Origin1_ROI_Tooltip"));

            imagePanel_.addROIPortName("Wide Line ROI 2", false, Color.CYAN);
            setupROIs_.put("Wide Line ROI 2", Color.CYAN);
            portROI = imagePanel_.getPortROI("Wide Line ROI 2");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Wide_Line2_ROI_Tooltip"));

            //Add a second line segment
            imagePanel_.addROIPortName("Line Segment 2", true, Color.CYAN);
            setupROIs_.put("Line Segment 2", Color.CYAN);
            portROI = imagePanel_.getPortROI("Line Segment 2");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Line_Segment2_ROI_Tooltip"));

            //Add an origin
            imagePanel_.addROIPortName("Origin 2", true, Color.CYAN);
            setupROIs_.put("Origin 2", Color.CYAN);
            portROI = imagePanel_.getPortROI("Origin 2");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Angle_Setup_Origin2_ROI_Tooltip"));

            // The found lines, the arc and the intersection get no tooltip. The cards show them
            // read-only.
            imagePanel_.addROIPortName("Found Line 1", false, Color.ORANGE);
            setupROIs_.put("Found Line 1", Color.ORANGE);

            imagePanel_.addROIPortName("Found Line 2", false, Color.CYAN);
            setupROIs_.put("Found Line 2", Color.CYAN);

            imagePanel_.addROIPortName("Arc", false, Color.GREEN);
            setupROIs_.put("Arc", Color.GREEN);

            imagePanel_.addROIPortName("Intersection", false, Color.BLUE);
            setupROIs_.put("Intersection", Color.BLUE);
        }

        /**
         * Brings the card at the given ordinal to the front. enterToolSetup passes the saved
         * ordinal, or 0 when no image is valid.
         */
        void setSetupOrdinal(int ordinal)
        {
            cardPanel_.setTopCard(ordinal);
        }

        /**
         * Read by exitToolSetup to save which card was showing.
         */
        int getSetupOrdinal()
        {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Builds every part of the setup panel in a fixed order. The info panel comes first, then
         * the image panel, whose anonymous subclass sends ROI edits to the ports. createROIs needs
         * that image panel. Then the four cards are added. The ROI card creates the two line-type
         * combos that the pass/fail card also refreshes and rebinds.
         */
        private void createPanels(Runnable1 tool)
        {
            AngleSetup.this.infoPanel_ = new InfoPanel(tool, setupNotifier_,
                                       "Angle_Setup_Information_1", "images/AngleInfo.png",
                                       "Angle_Setup_Information_2", "images/AngleEndpointSelections.png");

            imagePanel_ = new BaseImagePanel(tool, setupNotifier_)
            {
                // Called by the image panel after an overlay changes. The matching port is updated
                // through the write helper for its geometry type, and only if that write succeeds
                // is the watermark hidden, the tool run and the ROI card refreshed. Wide regions
                // refresh outputs only. Linked segments and origins go through linePatchUpdated,
                // which also refreshes the link text.
                protected void roiChanged(PortROI portROI)
                {
                    LineROI roi = null;
                    OriginROI2 oroi = null;
                    //Whenever an ROI changes update the port to reflect the change
                    if (portROI.getPortName().equals("Wide Line ROI 1") ||
                        portROI.getPortName().equals("Wide Line ROI 2"))
                    {
                        try
                        {
                            // Wide-line regions also carry their width, so they use the wide
                            // writer.
                            roi = (LineROI)portROI.getROI();
                            if (writeWideLineROItoPort(portROI.getPortName(), roi))
                            {
                                imagePanel_.roiEditor_.setWatermarkVisible(false);
                                toolInstance_.run();
                                roiPanel_.readToolOutputs();
                            }
                        }
                        catch (Exception e)
                        {
                            // A failure during the run or refresh is checked against the image
                            // bounds for the ROI that changed.
                            checkForROIOffImage(e, portROI.getPortName(), AngleSetup.this, false, 2);
                        }
                    }
                    else if (portROI.getPortName().equals("Line Segment 1") ||
                             portROI.getPortName().equals("Line Segment 2"))
                    {
                        //Don't do anything when it is rotating a line
                        if (!rotatingLine_)
                        {
                            try
                            {
                                roi = (LineROI)portROI.getROI();
                                // Linked segment ROIs are written without width. Programmatic
                                // flips during rotation are filtered by the rotatingLine_ check
                                // above.
                                if (writeLineROItoPort(portROI.getPortName(), roi))
                                {
                                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                                    toolInstance_.run();
                                    // Prompt is false, because the user is dragging the ROI and
                                    // has not just unpatched it.
                                    roiPanel_.linePatchUpdated(portROI.getPortName(), false);
                                }
                            }
                            catch (Exception e)
                            {
                                //Check to see if the ROI is completely off of the image
                                checkForROIOffImage(e, portROI.getPortName(), AngleSetup.this, false, 2);
                            }
                        }
                    }
                    else if (portROI.getPortName().equals("Origin 1") ||
                             portROI.getPortName().equals("Origin 2"))
                    {
                        //Don't do anything when it is rotating a line
                        if (!rotatingLine_)
                        {
                            try
                            {
                                // Origin ROIs follow the same write, run and refresh steps as line
                                // segments.
                                oroi = (OriginROI2)portROI.getROI();
                                if (writeOriginROItoPort(portROI.getPortName(), oroi))
                                {
                                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                                    toolInstance_.run();
                                    roiPanel_.linePatchUpdated(portROI.getPortName(), false);
                                }
                            }
                            catch (Exception e)
                            {
                                //Check to see if the ROI is completely off of the image
                                checkForROIOffImage(e, portROI.getPortName(), AngleSetup.this, false, 2);
                            }
                        }
                    }
                }
            };

            //Add all the ROI's and put them into the ROI array
            createROIs();

            // The general card gets the shared image panel so its enterCardPanel can hide every
            // overlay except the tool origin.
            BaseGeneralPane generalPane = new AngleGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

            // Building the ROI card also creates lineType1Combo_ and lineType2Combo_ on the
            // enclosing class.
            roiPanel_ = new AngleROIPanel(tool, this);
            cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Angle_Setup_ROI_RB_Tooltip");

            // The pass/fail card is built after the ROI card, and it later uses roiPanel_ and the
            // shared combos.
            passFailPanel_ = new AnglePassFailPanel(tool, this);
            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Angle_Setup_Pass_Fail_RB_Tooltip");

            displayPanel_ = new AngleDisplayPanel(tool, this);
            // Replaces the empty table that the display card's constructor installed with the
            // populated colour map.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // Adds the two half panes
            addPanelUpperHalf();
            // Lays out the image panel and the card panel, now that every card exists.
            addPanelLowerHalf();
        }

        /**
         * Only the ROI and pass/fail cards depend on an image. The general and display cards stay
         * enabled.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(roiButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }
    }

    /**
     * General card. Its only behaviour beyond the base pane is to hide every overlay except the
     * tool origin while it is showing.
     */
    public class AngleGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
        AngleGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        public void enterPanel()
        {
            super.enterPanel();
        }

        /**
         * Hides every active overlay and unlocks the active ROI, then shows only the "Tool Origin"
         * overlay if it is registered.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;
            // Hidden one by one, because visibility is set on each PortROI.
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            imagePanel_.roiEditor_.setActiveListROILocked(false);

            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
                portROI.setVisible(true);
        }

        public void exitCardPanel()
        {
            super.exitCardPanel();
        }
    }

    /**
     * Display card. It describes the tool's outputs using the same port list as getToolOutput and
     * shows their values and overlays.
     */
    public class AngleDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;

        public AngleDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The output description is built from the same static method the setup class uses, so
            // this card lists the Arc and Passed ports and the success port.
            super.setToolOutput(AngleSetup.getToolOutput(ToolSetupSupport.createToolOutput(130)));
            // An empty table is installed until createPanels replaces it with the real colour map.
            setSetupROIs(new Hashtable<String, Color>());

            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        /**
         * The flag is cleared before it is tested, so the table is rebuilt on every entry. The
         * flag is left true, which lets imageChanged refresh values afterwards.
         */
        public void enterPanel()
        {
            displaySetupInitialized_ = false;
            if (!displaySetupInitialized_)
            {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        public void exitPanel()
        {
        }

        /**
         * Hides every active overlay, then refreshes port values and overlays for the setup
         * panel's current execution state.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
        }

        public void exitCardPanel()
        {
        }

        public void imageChanged()
        {
            //Do nothing since this panel has no image
        }

        /**
         * Refreshes values and overlays only after enterPanel has built the table at least once.
         */
        public void imageChanged(int toolExecutionState)
        {
            if (displaySetupInitialized_)
            {
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
        }
    }

    /**
     * ROI card for configuring the two lines. Each line has a type combo, a rotate-180 checkbox
     * and a link panel whose text field edits the linked segment or origin. readToolInputs pulls
     * control values from the tool and then applies each type's rules. readToolOutputs refreshes
     * overlays and the rotation state, and updateROIs decides which overlays are visible and
     * editable.
     */
    public class AngleROIPanel extends JPanel implements iToolSetupCard
    {
        // Tool dependent UI components
        PatchableCheckBox rotateLine1CheckBox_;
        /**
         * This field and the one above are bound to the tool's "Rotate Line n 180" properties.
         * adjustRotatationMode decides when each is enabled.
         */
        PatchableCheckBox rotateLine2CheckBox_;

        /**
         * Each link panel's port name switches between "Line Segment n", "Origin n" and empty,
         * according to the line type.
         */
        LinkPanel linkLine1Panel_;
        LinkPanel linkLine2Panel_;

        /**
         * Default border taken from a new JTextField. setLinkTextMode restores it when a link
         * field becomes editable again after being shown read-only without a border.
         */
        Border textFieldNormalBorder_;

        JPanel line1Panel_;
        JPanel line2Panel_;

        Font borderPlainFont_;

        //Used to flag when prompting for patch filtering so we don't lose focus in link boxes
        boolean promptingUser_;

        /**
         * Assigns the enclosing setup's setupPanel_ to the panel under construction, ahead of the
         * enclosing constructor's own assignment of the same object.
         */
        public AngleROIPanel(Runnable1 tool, AngleSetupPanel setupPanel)
        {
            int precision_ = 1;
            setupPanel_ = setupPanel;
            createPanels(tool);
        }

        /**
         * Inputs are read before outputs, because readToolOutputs uses the combo selections that
         * readToolInputs refreshes.
         */
        public void enterPanel()
        {
            readToolInputs();
            readToolOutputs();
        }

        //This is called when this option panel is deselected
        public void exitPanel()
        {

        }

        /**
         * Shows this card. All overlays are hidden, then those for the current line types are
         * shown, inputs and outputs are reread, and the tool is run. Any failure is checked
         * against the image bounds for both wide regions.
         */
        public void enterCardPanel()
        {
            try
            {
                updateROIs(false);
                updateROIs(true);
                readToolInputs();
                readToolOutputs();
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                toolInstance_.run();
            }
            catch (Exception e)
            {
                setupPanel_.checkForROIOffImage(e, "Wide Line ROI 1", AngleSetup.this, false, 2);
                setupPanel_.checkForROIOffImage(e, "Wide Line ROI 2", AngleSetup.this, false, 2);
            }
        }

        //This is called when this option panel is deselected
        public void exitCardPanel()
        {
            if (linkLine1Panel_.isLinking())
                linkLine1Panel_.quitLinking();
            else if (linkLine2Panel_.isLinking())
                linkLine2Panel_.quitLinking();

            //UnGray out patch selections
            rotateLine1CheckBox_.setEnabled(true);
            // Re-enables the controls that a type 0 patch event may have disabled, so no other
            // card leaves them grey.
            rotateLine2CheckBox_.setEnabled(true);

            lineType1Combo_.setEnabled(true);
            lineType2Combo_.setEnabled(true);

            // The link buttons are re-enabled, but the unlink buttons are left as they are.
            linkLine1Panel_.getLinkButton().setEnabled(true);
            linkLine2Panel_.getLinkButton().setEnabled(true);

            // Leaving the card hides and deselects every overlay.
            updateROIs(false);
        }

        public void imageChanged()
        {
            //Do nothing since this panel has no image
        }

        /**
         * After a new image, outputs are reread, then the wide regions are checked against the
         * image extents. Region 2 is checked only when region 1 is valid, so at most one off-image
         * warning is raised per call.
         */
        public void imageChanged(int toolExecutionState)
        {
            //When the image changes, the executiont state may change so reread outputs just in case
            readToolOutputs();
            try
            {
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Wide Line ROI 1");
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
                {
                    setupPanel_.roiOffImage("Wide Line ROI 1", AngleSetup.this, 1);
                }
                else
                {
                    roi = setupPanel_.imagePanel_.getBaseROI("Wide Line ROI 2");
                    if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
                        setupPanel_.roiOffImage("Wide Line ROI 2", AngleSetup.this, 1);
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Rebinds every patchable control on this card to the new tool, including the two combos
         * shared with the pass/fail card.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            lineType1Combo_.setToolInstance(toolInstance);
            lineType2Combo_.setToolInstance(toolInstance);
            rotateLine1CheckBox_.setToolInstance(toolInstance);
            rotateLine2CheckBox_.setToolInstance(toolInstance);

            linkLine1Panel_.setToolInstance(toolInstance);
            linkLine2Panel_.setToolInstance(toolInstance);
        }

         private void createPanels(Runnable1 tool)
        {
            JPanel lineOnePanel = createLineOnePanel(tool);
            JPanel lineTwoPanel = createLineTwoPanel(tool);

            setBorder(new EmptyBorder(-5, 0, -5, 0));
            setLayout(new VerticalFlowLayout(0));
            add(lineOnePanel);
            add(lineTwoPanel);
        }

        private JPanel createLineOnePanel(Runnable1 tool)
        {
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(0));
            outerPanel.setBorder(new EmptyBorder(-5, -5, -5, 2));

            line1Panel_ = new JPanel();
            line1Panel_.setLayout(new VerticalFlowLayout(0));

            // Starts from the panel's own font and switches to the bold setup font only when the
            // system font is not used.
            borderPlainFont_ = line1Panel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                line1Panel_.setPreferredSize(new Dimension(396, 95));
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }

            CompoundBorder line1Border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                    Localizer.getString("Angle_Setup_Line_1"), TitledBorder.LEFT,
                    TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                new EmptyBorder(0,0,0,0));

            line1Panel_.setBorder(line1Border);

            outerPanel.add(line1Panel_);

            JPanel typePanel = new JPanel();
            typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            line1Panel_.add(typePanel);

            JLabel typeLabel = new JLabel(Localizer.getString("Angle_Setup_Line_Type") + ":");
            typeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            //PatchableAutoComboBox for the type of line to select
            lineType1Combo_ = new PatchableAutoComboBox(toolInstance_, "Line 1 Type");
            lineType1Combo_.setToolTipText(Localizer.getString("Angle_Setup_Line1_Type_Tooltip"));
            // A user change writes the type, applies its rules (show or hide the link panel, clear
            // the ports not used by the new type), then runs the tool and redraws. Exceptions in
            // this listener are ignored.
            lineType1Combo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only act upon user actions, not just movement through list.
                    if (! lineType1Combo_.inRefresh())
                    {
                        try
                        {
                            //Write this to the tool
                            lineType1Combo_.writeToDevice();

                            //Update the visibility of controls depending on the type selected
                            updateLineType1State();

                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            // Hiding everything before showing the new type's overlays removes the
                            // previous type's overlays, because updateROIs(true) only turns
                            // overlays on.
                            updateROIs(false);
                            updateROIs(true);
                            readToolOutputs();
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            });

            rotateLine1CheckBox_ = new PatchableCheckBox(Localizer.getString("Angle_Setup_Rotate_180"), tool, "Rotate Line 1 180");
            rotateLine1CheckBox_.setToolTipText(Localizer.getString("Angle_Setup_Line_Rotate_Tooltip"));
            rotateLine1CheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Only act upon user actions, not just movement through list
                    if (! rotateLine1CheckBox_.inRefresh())
                    {
                        //Commit this variable to the tool
                        try
                        {
                            // The value is written and the tool is run before outputs are reread,
                            // so the flip and the pass state reflect the new setting.
                            rotateLine1CheckBox_.writeToDevice();
                            toolInstance_.run();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            readToolOutputs();
                            updateROIs(true);
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.checkForROIOffImage(ex, "Wide Line ROI 1", AngleSetup.this, false, 2);
                        }
                    }
                }
            });

            typePanel.add(typeLabel);
            typePanel.add(lineType1Combo_);
            typePanel.add(Box.createHorizontalStrut(10));
            typePanel.add(rotateLine1CheckBox_);

            //Now add the link panel
            linkLine1Panel_ = new LinkPanel(tool, setupNotifier_, "Wide Line ROI 1");

            //get a default textfield border so it can be set back on the text box when
            //editing is enabled
            JTextField tempTextField = new JTextField();
            // Only the border of this temporary field is used. The field itself is discarded.
            textFieldNormalBorder_ = tempTextField.getBorder();

            //Add tooltips
            linkLine1Panel_.getLinkButton().setToolTipText(Localizer.getString("Angle_Setup_Line_Link_Tooltip"));
            linkLine1Panel_.getUnLinkButton().setToolTipText(Localizer.getString("Angle_Setup_Line_Unlink_Tooltip"));

            JTextField linkSource = linkLine1Panel_.getLinkSource();
            // Link fields start editable. readToolInputs and the patch events later switch them to
            // read-only when their port is patched.
            setLinkTextMode(linkSource, true);
            linkSource.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                     handleLineEdit(true);
                }
            });

            linkSource.addFocusListener(new FocusListener()
            {
                // Losing focus also commits the text, except while a confirmation dialog holds
                // focus, which promptingUser_ marks.
                public void focusLost(FocusEvent e)
                {
                    if (! promptingUser_)
                        handleLineEdit(true);
                }

                public void focusGained(FocusEvent e)
                {
                }
            });

            // Fixed sizes and the plain font apply only when the system font is not used.
            // Otherwise only the link field gets a larger preferred size.
            if (! ToolSetupSupport.useSystemFont())
            {
                typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                lineType1Combo_.setFont(BaseSetupPanel.PLAIN_FONT);
                lineType1Combo_.setPreferredSize(new Dimension(105, 20));
                rotateLine1CheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
                linkLine1Panel_.getLinkSource().setPreferredSize(new Dimension(285, 18));
                linkLine1Panel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            }
            else
                linkLine1Panel_.getLinkSource().setPreferredSize(new Dimension(321, 28));
            line1Panel_.add(linkLine1Panel_);
            return outerPanel;
        }

        private JPanel createLineTwoPanel(Runnable1 tool)
        {
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(0));
            outerPanel.setBorder(new EmptyBorder(-5, -5, -5, 2));

            line2Panel_ = new JPanel();
            line2Panel_.setLayout(new VerticalFlowLayout(0));

            if (!ToolSetupSupport.useSystemFont())
            {
                line2Panel_.setPreferredSize(new Dimension(396, 95));
            }

            CompoundBorder line2Border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN),
                    Localizer.getString("Angle_Setup_Line_2"), TitledBorder.LEFT,
                    TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                new EmptyBorder(0,0,0,0));

            line2Panel_.setBorder(line2Border);

            outerPanel.add(line2Panel_);

            JPanel typePanel = new JPanel();
            typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            line2Panel_.add(typePanel);

            JLabel typeLabel = new JLabel(Localizer.getString("Angle_Setup_Line_Type") + ":");
            typeLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            //PatchableAutoComboBox for the type of line to select
            lineType2Combo_ = new PatchableAutoComboBox(toolInstance_, "Line 2 Type");
            lineType2Combo_.setToolTipText(Localizer.getString("Angle_Setup_Line2_Type_Tooltip"));
            lineType2Combo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only act upon user actions, not just movement through list.
                    if (! lineType2Combo_.inRefresh())
                    {
                        try
                        {
                            //Write this to the tool
                            lineType2Combo_.writeToDevice();

                            //Update the visibility of controls depending on the type selected
                            updateLineType2State();

                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            updateROIs(false);
                            updateROIs(true);
                            readToolOutputs();
                        }
                        catch (Exception ex)
                        {
                            //Check to see if the ROI is completely off of the image
                            setupPanel_.checkForROIOffImage(ex, "Wide Line ROI 2", AngleSetup.this, false, 2);
                        }
                    }
                }
            });

            rotateLine2CheckBox_ = new PatchableCheckBox(Localizer.getString("Angle_Setup_Rotate_180"), tool, "Rotate Line 2 180");
            rotateLine2CheckBox_.setToolTipText(Localizer.getString("Angle_Setup_Line_Rotate_Tooltip"));
            // Writes the rotation flag, runs the tool and rereads outputs. A failure is shown as
            // an error message.
            rotateLine2CheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Only act upon user actions, not just movement through list
                    if (! rotateLine2CheckBox_.inRefresh())
                    {
                        //Commit this variable to the tool
                        try
                        {
                            rotateLine2CheckBox_.writeToDevice();
                            toolInstance_.run();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            readToolOutputs();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            typePanel.add(typeLabel);
            typePanel.add(lineType2Combo_);
            typePanel.add(Box.createHorizontalStrut(10));
            typePanel.add(rotateLine2CheckBox_);

            //Now add the link panel
            linkLine2Panel_ = new LinkPanel(tool, setupNotifier_, "Wide Line ROI 2");
            JTextField linkSource = linkLine2Panel_.getLinkSource();
            //Add tooltips

            linkLine2Panel_.getLinkButton().setToolTipText(Localizer.getString("Angle_Setup_Line_Link_Tooltip"));
            linkLine2Panel_.getUnLinkButton().setToolTipText(Localizer.getString("Angle_Setup_Line_Unlink_Tooltip"));

            setLinkTextMode(linkSource, true);

            linkSource.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                     handleLineEdit(false);
                }
            });

            linkSource.addFocusListener(new FocusListener()
            {
                public void focusLost(FocusEvent e)
                {
                    if (! promptingUser_)
                        handleLineEdit(false);
                }

                public void focusGained(FocusEvent e)
                {
                }
            });

            if (! ToolSetupSupport.useSystemFont())
            {
                typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                lineType2Combo_.setFont(BaseSetupPanel.PLAIN_FONT);
                lineType2Combo_.setPreferredSize(new Dimension(105, 20));
                rotateLine2CheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
                linkLine2Panel_.getLinkSource().setPreferredSize(new Dimension(285, 18));
                linkLine2Panel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            }
            else
                linkLine2Panel_.getLinkSource().setPreferredSize(new Dimension(321, 28));
            line2Panel_.add(linkLine2Panel_);
            return outerPanel;
        }

        private void updateLineType1State()
        {
            int type = lineType1Combo_.getSelectedIndex();
            JTextField linkSource = linkLine1Panel_.getLinkSource();

            //update the labels based upon the selection
            switch (type)
            {
                case (FIRST_BRIGHT_LINE):
                case (FIRST_DARK_LINE):
                {
                    //disable the additional controls since they are not needed
                    linkLine1Panel_.setVisible(false);
                    // An empty port name detaches the hidden link panel from both linkable ports.
                    linkLine1Panel_.setPortName("");

                    //Clear the line segments just in case the user switches back
                    clearLineSegmentValue("Line Segment 1");
                    // Clearing here means that switching back to a link type starts from a zero
                    // value, not a stale one.
                    clearOriginValue("Origin 1");
                    checkForZeroWideLine("Wide Line ROI 1", 2);
                    break;
                }
                case (LINK_LINE_SEGMENT):
                {
                    //If the link line segment is selected, we need to show and enable the link panel
                    //and set the port name
                    linkLine1Panel_.setVisible(true);
                    linkLine1Panel_.setPortName("Line Segment 1");
                    // The field is editable only when the linked port is not patched.
                    setLinkTextMode(linkSource, !linkLine1Panel_.isPatched());
                    // Refreshes the link text and overlays before the unused ports are cleared.
                    linePatchUpdated("Line Segment 1", false);
                    clearWideLineSegmentValue("Wide Line ROI 1");
                    clearOriginValue("Origin 1");
                    break;
                }
                case (LINK_ORIGIN):
                {
                    //If the link origin is selected, we need to show and enable the link panel
                    //and set the port name
                    linkLine1Panel_.setVisible(true);
                    linkLine1Panel_.setPortName("Origin 1");
                    setLinkTextMode(linkSource, !linkLine1Panel_.isPatched());
                    linePatchUpdated("Origin 1", false);
                    clearWideLineSegmentValue("Wide Line ROI 1");
                    clearLineSegmentValue("Line Segment 1");
                    break;
                }
                // Any other index, such as -1 when nothing is selected, just hides the link panel.
                default:
                {
                    linkLine1Panel_.setVisible(false);
                    break;

                }
            }
            // Lets the image panel redraw overlays for ports whose values may have been cleared
            // above.
            setupPanel_.imagePanel_.updateROIs();
        }
        
        /**
         * Restores a default search region when an unpatched wide-line port holds the all-zero
         * value that clearWideLineSegmentValue writes. The region's width becomes the segment's
         * vertical span, or its horizontal span when the vertical span is below 1. For example, a
         * default segment from (50,40) to (250,40) has vertical span 0, so its width becomes 200.
         * Patched ports are left alone.
         */
        private void checkForZeroWideLine(String portName, int defaultPosition)
        {
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
                try
                {
                    Port1 port = (Port1)propRef.getProperty();
                    //Only do this if it is not patched
                    if (!port.isPatched())
                    {
                        VTWideLineSegment vtLine = (VTWideLineSegment)port.getValue();
                        WTWideLineSegment wtCurrentLine = vtLine.getAsWTWideLineSegment();
                        // Built the same way as in clearWideLineSegmentValue, so a cleared port
                        // compares equal.
                        WTWideLineSegment wtEmptyLine = new WTWideLineSegment();
                        wtEmptyLine.setLineSegment(new WTLineSegment(new WTPoint(), new WTPoint()));

                        if (wtCurrentLine.equals(wtEmptyLine))
                        {
                            WTWideLineSegment wtWide;
                            WTWideLineSegment wtWideNew;
                            VTWideLineSegment vtWideNew;
                            double width;
                            
                            // newTool_ is forced true only around this call, and it is reset to
                            // false afterwards whatever the result.
                            setupPanel_.newTool_ = true;
                            if (setupPanel_.displayDefaultROI(portName, AngleSetup.this, defaultPosition))
                            {
                                // The port is read again because displayDefaultROI has just
                                // replaced its value.
                                vtLine = (VTWideLineSegment)port.getValue();
                                wtWide = (WTWideLineSegment)vtLine.getAsWTBase();
                                width = Math.abs(wtWide.getLineSegment().getStartPt().getY() - wtWide.getLineSegment().getEndPt().getY());
                                // A horizontal default would otherwise get a width under 1, so the
                                // horizontal span is used instead.
                                if (width < 1)
                                    width = Math.abs(wtWide.getLineSegment().getStartPt().getX() - wtWide.getLineSegment().getEndPt().getX());
                                wtWideNew = new WTWideLineSegment(wtWide.getLineSegment(), width);
                                vtWideNew = new VTWideLineSegment(wtWideNew);
                                // Only the width changes. The default segment is kept.
                                port.setValue(vtWideNew);
                            }
                            setupPanel_.newTool_ = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        /**
         * Unpatches the wide-line port if needed, then writes a zero segment with default width.
         * The zero value is built so that checkForZeroWideLine recognises it.
         */
        private void clearWideLineSegmentValue(String portName)
        {
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
                try
                {
                    Port1 port = (Port1)propRef.getProperty();
                    if (port.isPatched())
                        port.setPatchSource(null);
                    VTWideLineSegment vtLine = (VTWideLineSegment)port.getValue();
                    WTWideLineSegment wtLine = new WTWideLineSegment();
                    wtLine.setLineSegment(new WTLineSegment(new WTPoint(), new WTPoint()));
                    vtLine.set(wtLine);
                    port.setValue(vtLine);
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        /**
         * Unpatches the line-segment port if needed and sets both endpoints to the default point.
         * promptUserForZeroValue treats that value as already zero.
         */
        private void clearLineSegmentValue(String portName)
        {
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
                try
                {
                    Port1 port = (Port1)propRef.getProperty();
                    if (port.isPatched())
                        port.setPatchSource(null);
                    VTLineSegment vtLine = (VTLineSegment)port.getValue();
                    WTLineSegment wtLine = new WTLineSegment(new WTPoint(), new WTPoint());
                    vtLine.set(wtLine);
                    port.setValue(vtLine);
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        /**
         * Unpatches the origin port if needed and stores a default-constructed origin in the
         * port's existing value object.
         */
        private void clearOriginValue(String portName)
        {
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
                try
                {
                    Port1 port = (Port1)propRef.getProperty();
                    if (port.isPatched())
                        port.setPatchSource(null);
                    VTOrigin vtOrigin = (VTOrigin)port.getValue();
                    WTOrigin wtOrigin = new WTOrigin();
                    vtOrigin.set(wtOrigin);
                    port.setValue(vtOrigin);
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        private void updateLineType2State()
        {
            int type = lineType2Combo_.getSelectedIndex();
            JTextField linkSource = linkLine2Panel_.getLinkSource();

            //update the labels based upon the selection
            switch (type)
            {
                case (FIRST_BRIGHT_LINE):
                case (FIRST_DARK_LINE):
                {
                    //disable the additional controls since they are not needed
                    linkLine2Panel_.setVisible(false);
                    linkLine2Panel_.setPortName("");
                    //Clear the line segments just in case the user switches back
                    clearLineSegmentValue("Line Segment 2");
                    clearOriginValue("Origin 2");
                    checkForZeroWideLine("Wide Line ROI 2", 3);
                    break;
                }
                case (LINK_LINE_SEGMENT):
                {
                    //If the link line segment is selected, we need to show and enable the link panel
                    //and set the port name
                    linkLine2Panel_.setVisible(true);
                    linkLine2Panel_.setPortName("Line Segment 2");
                    setLinkTextMode(linkSource, !linkLine2Panel_.isPatched());
                    linePatchUpdated("Line Segment 2", false);
                    clearWideLineSegmentValue("Wide Line ROI 2");
                    clearOriginValue("Origin 2");
                    break;
                }
                case (LINK_ORIGIN):
                {
                    //If the link origin is selected, we need to show and enable the link panel
                    //and set the port name
                    linkLine2Panel_.setVisible(true);
                    linkLine2Panel_.setPortName("Origin 2");
                    setLinkTextMode(linkSource, !linkLine2Panel_.isPatched());
                    linePatchUpdated("Origin 2", false);
                    clearWideLineSegmentValue("Wide Line ROI 2");
                    clearLineSegmentValue("Line Segment 2");
                    break;
                }
                default:
                {

                    linkLine2Panel_.setVisible(false);
                    break;
                }
            }
        }

        void handleLineEdit(boolean firstLine)
        {
            String prevValue = null;
            String newValue = linkLine2Panel_.getLinkSource().getText();
            VTBase vtValue = linkLine2Panel_.getPortVTValue();
            // The type decides whether the value is parsed as a segment or an origin.
            int type = lineType2Combo_.getSelectedIndex();

            if (firstLine)
            {
                newValue = linkLine1Panel_.getLinkSource().getText();
                vtValue = linkLine1Panel_.getPortVTValue();
                type = lineType1Combo_.getSelectedIndex();
            }

            String msg = null;

            switch (type)
            {
                case (LINK_LINE_SEGMENT):
                {
                    VTLineSegment vtLine = (VTLineSegment)vtValue;
                    try
                    {
                        // The current string is saved before parsing, so a failed parse can put it
                        // back.
                        prevValue = vtLine.toString();
                        // Throws ParseException for text that does not parse as a line segment.
                        vtLine.set(newValue);

                        //Commit this value to the actual port
                        PropertyReference propRef;
                        
                        // The port is chosen by line, and setValue receives the object just parsed
                        // into.
                        propRef = toolInstance_.getProperty("Line Segment 2");
                        if (firstLine)
                            propRef = toolInstance_.getProperty("Line Segment 1");

                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            // After storing, the tool is run and overlays are refreshed, and the
                            // field shows the port's formatted value instead of the raw text
                            // typed.
                            port.setValue(vtLine);

                             //Run the tool
                            toolInstance_.run();

                            //Now make sure the ROI gets update with the new properties
                            setupPanel_.imagePanel_.updateROIs();

                            //Now read the exact value set and reset the link source locations to these values
                            if (firstLine)
                                linkLine1Panel_.getLinkSource().setText(((VTLineSegment)linkLine1Panel_.getPortVTValue()).toString());
                            else
                                linkLine2Panel_.getLinkSource().setText(((VTLineSegment)linkLine2Panel_.getPortVTValue()).toString());
                        }
                    }
                    catch (java.text.ParseException e)
                    {
                        // The message is shown in a dialog after the switch, not here.
                        msg = e.getLocalizedMessage();

                        // Fallback message when the parser gives none. For example, typing abc
                        // gives: Invalid value: "abc".
                        if (e.getLocalizedMessage() == null)
                            msg = "Invalid value: \"" + newValue + "\"";

                        // Restore the previous value on the text line
                        try
                        {
                            // Restores both the value object and the field text. If the saved
                            // string itself fails to parse, that error's message replaces the
                            // first one.
                            vtLine.set(prevValue);
                            if (firstLine)
                                linkLine1Panel_.getLinkSource().setText(prevValue);
                            else
                                linkLine2Panel_.getLinkSource().setText(prevValue);
                        }
                        catch (java.text.ParseException e1)
                        {
                            msg = e1.getLocalizedMessage();
                        }
                    }
                    catch (Exception e2)
                    {
                        // Errors other than parse errors are reported through the setup panel, and
                        // no dialog is shown.
                        setupPanel_.displayErrorMessage(e2.getMessage());
                    }
                    break;
                }
                case (LINK_ORIGIN):
                {
                    // Same parse, store, run and reformat sequence as for segments, but into an
                    // origin value and the "Origin n" port.
                    VTOrigin vtOrigin = (VTOrigin)vtValue;
                    try
                    {
                        prevValue = vtOrigin.toString();
                        vtOrigin.set(newValue);

                        //Commit this value to the actual port
                        PropertyReference propRef;
                        
                        propRef = toolInstance_.getProperty("Origin 2");
                        if (firstLine)
                            propRef = toolInstance_.getProperty("Origin 1");

                        if (propRef != null)
                        {
                            Port1 port = (Port1)propRef.getProperty();
                            port.setValue(vtOrigin);

                             //Run the tool
                            toolInstance_.run();

                            //Now make sure the ROI gets update with the new properties
                            setupPanel_.imagePanel_.updateROIs();
                            
                            //Now read the exact value set and reset the link source locations to these values
                            if (firstLine)
                                linkLine1Panel_.getLinkSource().setText(((VTOrigin)linkLine1Panel_.getPortVTValue()).toString());
                            else
                                linkLine2Panel_.getLinkSource().setText(((VTOrigin)linkLine2Panel_.getPortVTValue()).toString());
                        }
                    }
                    catch (java.text.ParseException e)
                    {
                        // Same message selection as the segment case.
                        msg = e.getLocalizedMessage();

                        if (e.getLocalizedMessage() == null)
                            msg = "Invalid value: \"" + newValue + "\"";

                        // Restore the previous value on the text line
                        try
                        {
                            vtOrigin.set(prevValue);
                            if (firstLine)
                                linkLine1Panel_.getLinkSource().setText(prevValue);
                            else
                                linkLine2Panel_.getLinkSource().setText(prevValue);
                        }
                        catch (java.text.ParseException e1)
                        {
                            msg = e1.getLocalizedMessage();
                        }
                    }
                    catch (Exception e2)
                    {
                        setupPanel_.displayErrorMessage(e2.getMessage());
                    }                
                    break;
                }
            }
            // At most one error dialog is shown per edit, after all recovery is done.
            if (msg != null)
                JOptionPane.showMessageDialog(this, msg, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE, null);
        }

        /**
         * Switches a link field between editable (white background, black text, default border)
         * and read-only (setup background, blue text, no border). Callers pass the negation of the
         * link's patched state.
         */
        void setLinkTextMode(JTextField linkSource, boolean editable)
        {
            linkSource.setEditable(editable);

            if (editable)
            {
                linkSource.setBackground(Color.white);
                linkSource.setForeground(Color.black);
                linkSource.setBorder(textFieldNormalBorder_);
            }
            else
            {
                linkSource.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
                linkSource.setForeground(Color.blue);
                linkSource.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
        }

        /**
         * Refreshes every line control from the tool, then reapplies each line's type. Reapplying
         * can clear or unpatch ports that the new type does not use. The combos are refreshed
         * first because the type handlers read their selected index.
         */
        private void readToolInputs()
        {
            try
            {
                //First read the inputs from the combo boxes
                lineType1Combo_.refresh();
                lineType2Combo_.refresh();

                //Read the rotate line checkboxes
                rotateLine1CheckBox_.refresh();
                rotateLine2CheckBox_.refresh();

                 //Now read the link panels
                linkLine1Panel_.refresh();
                linkLine2Panel_.refresh();

                updateLineType1State();
                updateLineType2State();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Redraws the image overlays, then re-evaluates the rotate checkboxes and any needed flip
         * for both lines, using their current types.
         */
        private void readToolOutputs()
        {
            try
            {
                setupPanel_.imagePanel_.updateROIs();

                int type = lineType1Combo_.getSelectedIndex();
                adjustRotatationMode(true, type);

                type = lineType2Combo_.getSelectedIndex();
                adjustRotatationMode(false, type);
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        void adjustRotatationMode(boolean firstLine, int type)
        {
            PatchableCheckBox rotateCB = rotateLine2CheckBox_;
            LinkPanel linkPanel = linkLine2Panel_;

            if (firstLine)
            {
                rotateCB = rotateLine1CheckBox_;
                linkPanel = linkLine1Panel_;
            }

            BaseImagePanel.PortROI portROI = null;

            try
            {
                switch (type)
                {
                    case (FIRST_BRIGHT_LINE):
                    {
                        //fall thru
                    }
                    case (FIRST_DARK_LINE):
                    {
                        // For a found line, the flag is presumably applied by the tool, so only
                        // the checkbox state is refreshed here.
                        rotateCB.setEnabled(!rotateCB.isPatched());
                        
                        //Now set the value to the current value
                        rotateCB.refresh();

                        break;
                    }
                    case (LINK_LINE_SEGMENT):
                    {
                        // Rotation of a linked value is offered only while the link is patched.
                        if (linkPanel.isPatched())
                        {
                            //If the linked ROI is patched, enable the rotation checkbox
                            rotateCB.setEnabled(!rotateCB.isPatched());
                            rotateCB.refresh();
                        }                          
                        else
                        {
                            //If it is not patched then set to false and disable
                            rotateCB.setSelected(false);
                            // The box is unchecked before it is disabled, so the flip below is
                            // skipped for unpatched links.
                            rotateCB.setEnabled(false);
                        }
                        portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 2");
                        if (firstLine)
                            portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 1");
                        if (portROI != null)
                        {
                            if (rotateCB.isSelected())
                            {
                                //Make sure the event handler knows not to get involved
                                ((AngleSetupPanel)setupPanel_).rotatingLine_ = true;
                                // rotatingLine_ is already set, so the change caused by
                                // setEndPoints is not written back to the port by roiChanged.
                                LineROI lineROI = (LineROI)portROI.getROI();
                                // Both points are copied before setLine, so the swap does not read
                                // coordinates it has just overwritten. For example, (0,0)-(10,0)
                                // becomes (10,0)-(0,0).
                                Point2D p1 = lineROI.getEndPoints().getP1();
                                Point2D p2 = lineROI.getEndPoints().getP2();
                                Line2D endpts = lineROI.getEndPoints();
                                endpts.setLine(p2, p1);
                                lineROI.setEndPoints(endpts);
                                ((AngleSetupPanel)setupPanel_).rotatingLine_ = false;
                            }
                        }
                        break;
                    }
                    case (LINK_ORIGIN):
                    {
                        if (linkPanel.isPatched())
                        {
                            //If the linked ROI is patched, enable the rotation checkbox
                            rotateCB.setEnabled(!rotateCB.isPatched());
                            rotateCB.refresh();
                        }                          
                        else
                        {
                            //If it is not patched then set to false and disable
                            rotateCB.setSelected(false);
                            rotateCB.setEnabled(false);
                        }

                        portROI = setupPanel_.imagePanel_.getPortROI("Origin 2");
                        if (firstLine)
                            portROI = setupPanel_.imagePanel_.getPortROI("Origin 1");

                        if (portROI != null)
                        {
                            //If the checkbox is set, rotate the origin
                            if (rotateCB.isSelected())
                            {
                                //Make sure the event handler knows not to get involved
                                ((AngleSetupPanel)setupPanel_).rotatingLine_ = true;
                                // rotatingLine_ keeps roiChanged from writing the turned angle
                                // back to the origin port.
                                OriginROI2 originROI = (OriginROI2)portROI.getROI();
                                double radians = originROI.getAngle();
                                double radiansOffset = Math.toRadians(180);
                                // The angle is in radians, so 180 degrees adds about 3.14159. For
                                // example, 0.5 becomes about 3.64159.
                                originROI.setAngle((radians + radiansOffset));
                                ((AngleSetupPanel)setupPanel_).rotatingLine_ = false;
                            }
                        }
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            if (bShow == false)
            {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    // Deselecting before hiding keeps no hidden overlay as the editor's selection.
                    portROI.getROI().setSelected(false);
                    portROI.setVisible(false);
                }
            }
            else
            {
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(((AngleSetupPanel)setupPanel_).showToolOriginValue());
                    
                // Case labels 0 to 3 correspond to the four line-type constants.
                int type = lineType1Combo_.getSelectedIndex();
                switch (type)
                {
                    case 0:
                    {
                        //fall through
                    }
                    case 1:
                    {
                        //Line type is bright 1 or dark 1
                        //Display the extents of line to search for
                        portROI = setupPanel_.imagePanel_.getPortROI("Wide Line ROI 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(true);
                        }
                        //Also display the line that was found
                        portROI = setupPanel_.imagePanel_.getPortROI("Found Line 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 2:
                    {
                        //Link to line
                        //Display the line to the user
                        portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(true);
                        }
                        break;
                    }
                    case 3:
                    {
                        //link to Origin
                        portROI = setupPanel_.imagePanel_.getPortROI("Origin 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(true);
                        }   
                        break;
                    }
                }

                type = lineType2Combo_.getSelectedIndex();
                switch (type)
                {
                    case 0:
                    {
                        //fall through
                    }
                    case 1:
                    {
                        //Line type is bright 1 or dark 1
                        //Display the extents of line to search for
                        portROI = setupPanel_.imagePanel_.getPortROI("Wide Line ROI 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(true);
                        }
                        //Also display the line that was found
                        portROI = setupPanel_.imagePanel_.getPortROI("Found Line 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 2:
                    {
                        //Link to line
                        //Display the line to the user
                        portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            // A patched linked segment is shown but cannot be dragged.
                            portROI.setEditable(!linkLine2Panel_.isPatched());
                        }
                        break;
                    }
                    case 3:
                    {
                        //link to Origin
                        portROI = setupPanel_.imagePanel_.getPortROI("Origin 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            // Same rule for a patched linked origin.
                            portROI.setEditable(!linkLine2Panel_.isPatched());
                        }   
                        break;
                    }
                }
            }
        }

        /**
         * Refreshes one line's link after its port changed. Outputs are reread, the field's
         * editable state is set from the patched state, and for an unpatched link the user may be
         * asked to zero a leftover value. The field text is then set to the port value. Overlays
         * are shown again at the end.
         */
        void linePatchUpdated(String portName, boolean prompt)
        {
            //We need to modify the link panel to say patched or editable
            //We also need to requery the tool and update the selected index in these combos
            //when the image or tool config changes
            readToolOutputs();

            LinkPanel linkPanel = null;

            if (!(portName.equals("Line Segment 1") || portName.equals("Origin 1")))
                linkPanel = linkLine2Panel_;
            else
                linkPanel = linkLine1Panel_;

            setLinkTextMode(linkPanel.getLinkSource(), !linkPanel.isPatched());

            //If we are not patched but the port has a value, then we should prompt the user
            if (!linkPanel.isPatched())
            {
                // Only the unpatch event passes true, so the question is asked just after a link
                // stops being patched.
                if (prompt)
                    promptUserForZeroValue(portName);
                //Set the text to the current link value
                final LinkPanel updatelinkPanel = linkPanel;
                // The text update runs later on the event thread, after the current event and any
                // dialog above have finished, so it shows the value as it stands then.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updatelinkPanel.getLinkSource().setText(updatelinkPanel.getPortValue());
                        updatelinkPanel.getLinkSource().repaint();
                    }
                });
            }

            updateROIs(true);
        }

        private void promptUserForZeroValue(String portName)
        {
            try
            {
                if (portName.equals("Line Segment 1") ||
                    portName.equals("Line Segment 2"))
                {
                    //Get the current value
                    PropertyReference linePropRef = toolInstance_.getProperty(portName);
                    // The lookup assumes the port exists. Any exception is reported by the catch
                    // below.
                    Port1 linePort = (Port1)linePropRef.getProperty();
                    VTLineSegment vtValueCurr = (VTLineSegment)linePort.getValue();
                    WTLineSegment wtValueCurr = (WTLineSegment)vtValueCurr.getAsWTBase();

                    //Read in what this is set to now
                    WTLineSegment wtZeroValue = new WTLineSegment(new WTPoint(), new WTPoint());
                    boolean zeroLine = false;
                    if (wtValueCurr.equals(wtZeroValue))
                        zeroLine = true;
                    //If they are not equal then we need to ask the user if they want to reset this to 0
                    //Because the entry field is not in a valid state
                    if (!zeroLine)
                    {
                        promptingUser_ = true;
                        String promptMsg = Localizer.getString("Angle_Setup_Unpatch_Line1_Msg");
                        //Add the text so the user knows what they are filtering
                        if (portName.equals("Line Segment 2"))
                            promptMsg = Localizer.getString("Angle_Setup_Unpatch_Line2_Msg");
                        
                        // Answering No keeps the current value.
                        if (JOptionPane.showConfirmDialog(this, promptMsg, "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                            //Set the value to zero
                            VTLineSegment vtValue = new VTLineSegment(wtZeroValue);
                            linePort.setValue(vtValue);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        // Cleared after the dialog closes, whichever answer was given.
                        promptingUser_ = false;
                    }
                }
                else if (portName.equals("Origin 1") ||
                         portName.equals("Origin 2"))
                {
                    //Get the current value
                    PropertyReference originPropRef = toolInstance_.getProperty(portName);
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
                    WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();

                    //Read in what this is set to now
                    boolean zeroOrigin = false;
                    // All three parts must be exactly 0. A tiny non-zero angle still prompts.
                    if (wtValueCurr.getAngle() == 0 &&
                        wtValueCurr.getPoint().getX() == 0 &&
                        wtValueCurr.getPoint().getY() == 0)
                        zeroOrigin = true;
                    //If they are not equal then we need to ask the user if they want to reset this to 0
                    //Because the entry field is not in a valid state
                    if (!zeroOrigin)
                    {
                        promptingUser_ = true;
                        String promptMsg = Localizer.getString("Angle_Setup_Unpatch_Origin1_Msg");
                        //Add the text so the user knows what they are filtering
                        if (portName.equals("Origin 2"))
                            promptMsg = Localizer.getString("Angle_Setup_Unpatch_Origin2_Msg");
                        
                        if (JOptionPane.showConfirmDialog(this, promptMsg, "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                            //Set the value to zero
                            WTOrigin wtOrigin = new WTOrigin(new WTPoint(0, 0), 0);
                            VTOrigin vtValue = new VTOrigin(wtOrigin);
                            originPort.setValue(vtValue);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        promptingUser_ = false;
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }

    /**
     * Pass/fail card. It shows the pass state, turns the angle range check on or off, edits the
     * minus, nominal and plus range, and shows the actual angle. It also edits the direction and
     * endpoint settings, shows the intersection location, and toggles the intersection overlay.
     * Each edit is written to the tool, which is then run before outputs and overlays are reread.
     */
    public class AnglePassFailPanel extends JPanel implements iToolSetupCard
    {
        // Pass Fail status
        PassFailLabel passFailStatus_;

        // A small checkbox
        PatchableCheckBox testCheckBox_;

        // Angle ranges
        PatchableAngleRangeFields angleRangeFields_;
        /**
         * Read-only label bound to the tool's "Angle" port. readToolOutputs refreshes it.
         */
        ComplexRealLabel angleActualLabel_;

        /**
         * This combo and the one below are bound to the "Angle Direction" and "Angle Endpoint"
         * properties. Changing either reruns the tool and redraws.
         */
        PatchableAutoComboBox directionCombo_;
        PatchableAutoComboBox endpointCombo_;

        /**
         * readToolOutputs overwrites its initial text with the "Intersection" port's value.
         */
        JLabel intersectionValueLabel_;
        JCheckBox displayIntersectionCB_;

        // Tool dependent UI components
        private double precisionMultipler_;

        /**
         * True while enterCardPanel reloads values, so the intersection checkbox listener ignores
         * changes made then.
         */
        boolean initializing_;

        public AnglePassFailPanel(Runnable1 tool, AngleSetupPanel setupPanel)
        {
            int precision_ = 1;
            setupPanel_ = setupPanel;
            // With precision_ equal to 1, this is 10.0.
            precisionMultipler_ = Math.pow(10, precision_);
            createPanels(tool);
        }

        /**
         * Inputs are refreshed before outputs, as on the ROI card.
         */
        public void enterPanel()
        {
            readToolInputs();
            readToolOutputs();
        }

        //This is called when this option panel is deselected
        public void exitPanel()
        {
        }

        /**
         * Reloads controls, then hides all overlays and shows the ones for this card.
         * initializing_ covers both steps.
         */
        public void enterCardPanel()
        {
            initializing_ = true;
            try
            {
                readToolInputs();
                readToolOutputs();
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            updateROIs(false);
            updateROIs(true);
            initializing_ = false;
        }

        //This is called when this option panel is deselected
        public void exitCardPanel()
        {
            // Leaving the card hides and deselects every overlay.
            updateROIs(false);
        }

       public void imageChanged()
        {
            //Do nothing since this panel has no image
        }

        /**
         * Rereads outputs after a new image, then shows this card's overlays.
         */
        public void imageChanged(int toolExecutionState)
        {
            //When the image changes, the executiont state may change so reread outputs just in case
            readToolOutputs();
            updateROIs(true);
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        /**
         * Rebinds every patchable control here, including the two line-type combos that belong to
         * the enclosing class.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            passFailStatus_.setToolInstance(toolInstance);
            testCheckBox_.setToolInstance(toolInstance);
            angleRangeFields_.setToolInstance(toolInstance);
            angleActualLabel_.setToolInstance(toolInstance);
            directionCombo_.setToolInstance(toolInstance);
            endpointCombo_.setToolInstance(toolInstance);
            lineType1Combo_.setToolInstance(toolInstance);
            lineType2Combo_.setToolInstance(toolInstance);
        }

        /**
         * Stacks the pass/fail status, angle and intersection sections vertically. The cast on
         * getLayout relies on JPanel's default FlowLayout, which this panel never replaces.
         */
        private void createPanels(Runnable1 tool)
        {
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
            JPanel anglePanel = createAnglePanel(tool);
            JPanel intersectionPanel = createIntersectionPanel(tool);

            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(0));
            outerSection.add(passFailStatusPanel);
            outerSection.add(anglePanel);
            outerSection.add(intersectionPanel);

            add(outerSection);
            setBorder(new EmptyBorder(-5, -7, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        }

        /**
         * A grid row with the pass/fail caption and a PassFailLabel bound to the "Passed" port, 5
         * pixels apart.
         */
        private JPanel createPassFailStatusPanel(Runnable1 tool)
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (! ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            passFailStatus_ = new PassFailLabel(tool, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (! ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel, new GridBagConstraints(0,0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            return passFailPanel;
        }

        /**
         * Builds the angle section: column headers, the enable checkbox, the three range fields,
         * the actual-angle label, and the direction and endpoint combos, in a titled etched
         * border.
         */
        private JPanel createAnglePanel(Runnable1 tool)
        {
            JLabel minusLabel = new JLabel(Localizer.getString("Minus"));
            minusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            JLabel nominalLabel = new JLabel(Localizer.getString("Nominal"));
            nominalLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            JLabel plusLabel = new JLabel(Localizer.getString("Plus"));
            plusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            testCheckBox_ = new PatchableCheckBox(Localizer.getString("Angle_Setup_Enable_Angle_Check"), tool, "Enable Angle Range Check");
            testCheckBox_.setToolTipText(Localizer.getString("Angle_Setup_Test_Tooltip"));

            // A user toggle writes the flag, runs the tool, rereads outputs and redraws the
            // overlays, so the arc colour follows the new pass state.
            testCheckBox_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only act upon user actions, not just movement through list.
                    if (! testCheckBox_.inRefresh())
                    {
                        try
                        {
                            //Commit to device
                            testCheckBox_.writeToDevice();

                            //Run the tool
                            toolInstance_.run();


                            //Now read in the new outputs after the execution has occured
                            readToolOutputs();
                            updateROIs(true);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            //angle values
            angleRangeFields_ = new PatchableAngleRangeFields(tool, "Angle Range");
            // The range fields are bound to the tool's "Angle Range" property, and writeToDevice
            // reports whether the entered range was accepted.
            angleRangeFields_.setToolTipText(Localizer.getString("Angle_Setup_Angle_Tolerance_Tooltip"));
            angleRangeFields_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (! ToolSetupSupport.useSystemFont())
            {
                // With the system font, the height follows the minus field's preferred height
                // instead of a fixed 18.
                angleRangeFields_.setPreferredSize(new Dimension(60, 18));
            }
            else
                angleRangeFields_.setPreferredSize(new Dimension(60, angleRangeFields_.getMinusTextField().getPreferredSize().height));

            // Enter and focus loss both go through handleTextFieldChange.
            angleRangeFields_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleTextFieldChange();
                }
            });

            angleRangeFields_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    handleTextFieldChange();
                }
            });

            // Add the tag and textfield pairs for the angle values
            JTextField angleMinusField = angleRangeFields_.getMinusTextField();
            // The three fields are placed in the grid one by one, not as a single component.
            JTextField angleNominalField = angleRangeFields_.getNominalTextField();
            JTextField anglePlusField = angleRangeFields_.getPlusTextField();

            //Readonly label for actual angle value
            angleActualLabel_ = new ComplexRealLabel(tool, "Angle");
            // The actual value is right-aligned to match the range fields.
            angleActualLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            angleActualLabel_.setHorizontalAlignment(SwingConstants.RIGHT);

            JLabel directionLabel = new JLabel(Localizer.getString("Angle_Setup_Direction") + ":");
            directionLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            directionCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Direction");
            directionCombo_.setToolTipText(Localizer.getString("Angle_Setup_Direction_Tooltip"));
            // After the direction is written and the tool run, the image overlays and the outputs
            // are both refreshed, because the drawn lines may change.
            directionCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only act upon user actions, not just movement through list.
                    if (! directionCombo_.inRefresh())
                    {
                        try
                        {
                            //When this is done the lines may change so be sure to update all of the overlays
                            directionCombo_.writeToDevice();
                            toolInstance_.run();
                            setupPanel_.imagePanel_.updateROIs();

                            readToolOutputs();
                            updateROIs(true);
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            JLabel endpointLabel = new JLabel(Localizer.getString("Angle_Setup_Endpoint") + ":");
            endpointLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            endpointCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Endpoint");
            endpointCombo_.setToolTipText(Localizer.getString("Angle_Setup_Endpoint_Tooltip"));
            // Same sequence as the direction combo, for the endpoint setting.
            endpointCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only act upon user actions, not just movement through list.
                    if (! endpointCombo_.inRefresh())
                    {
                        try
                        {
                            //When this is done the lines may change so be sure to update all of the overlays
                            endpointCombo_.writeToDevice();
                            toolInstance_.run();
                            setupPanel_.imagePanel_.updateROIs();

                            readToolOutputs();
                            updateROIs(true);
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Non-system fonts: Change some default system fonts.
            if (! ToolSetupSupport.useSystemFont())
            {
                // These fonts and sizes apply only when the system font is not used. Otherwise
                // only the actual label gets a wider preferred size.
                minusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                nominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                plusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                testCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
                angleRangeFields_.setFont(BaseSetupPanel.PLAIN_FONT);
                angleActualLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                angleActualLabel_.setPreferredSize(new Dimension(50, 20));
                directionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                directionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                endpointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                endpointCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                directionCombo_.setPreferredSize(new Dimension(170, 20));
                endpointCombo_.setPreferredSize(new Dimension(170, 20));
            }
            else
            {
                angleActualLabel_.setPreferredSize(new Dimension(70, 20));
            }

            // Lay out the labels, textfields, and checkboxes using a GridBagLayout
            JPanel gridPanel = new JPanel(new GridBagLayout());
            // Grid layout: row 0 holds headers over columns 2 to 5. Row 1 holds the checkbox
            // across columns 0 and 1, then the minus, nominal and plus fields and the actual
            // angle. Rows 2 and 3 hold the direction and endpoint labels in column 0, with their
            // combos spanning four columns.
            gridPanel.add(minusLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(nominalLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(plusLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 0));
            gridPanel.add(actualLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            gridPanel.add(testCheckBox_, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(angleMinusField, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(angleNominalField, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(anglePlusField, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            gridPanel.add(angleActualLabel_, new GridBagConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            gridPanel.add(directionLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));
            gridPanel.add(directionCombo_, new GridBagConstraints(1, 2, 4, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

            gridPanel.add(endpointLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 3, 5, 10), 0, 0));
            gridPanel.add(endpointCombo_, new GridBagConstraints(1, 3, 4, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));

            JPanel optionsPanel = new JPanel();
            optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            optionsPanel.add(gridPanel);
            optionsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            // The border title uses the panel's own font unless the bold setup font is chosen.
            Font borderPlainFont = optionsPanel.getFont();

            if (! ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                optionsPanel.setPreferredSize(new Dimension(440, 145));
            }

            CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Angle"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
                new EmptyBorder(0,0,0,0));

            optionsPanel.setBorder(optionsBorder);

            return optionsPanel;
        }

        /**
         * Builds the intersection section: a location label that readToolOutputs fills, and the
         * checkbox that toggles the intersection overlay, in a titled etched border.
         */
        private JPanel createIntersectionPanel(Runnable1 tool)
        {
            JPanel outputPanel = new JPanel();
            outputPanel.setLayout(new VerticalFlowLayout(0));
            ((VerticalFlowLayout)outputPanel.getLayout()).setVgap(0);
            outputPanel.setBorder(new EmptyBorder(0, 0, -5, 0));

            displayIntersectionCB_ = new JCheckBox(Localizer.getString("Angle_Setup_Display_Intersection"));
            displayIntersectionCB_.setToolTipText(Localizer.getString("Angle_Setup_Display_Intersection_ToolTip"));
            // A user toggle stores the new state in the shared flag, which exitToolSetup saves,
            // and shows or hides the intersection overlay at once. It is ignored while this card
            // is reloading.
            displayIntersectionCB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        displayIntersectionState_ = displayIntersectionCB_.isSelected();
                        updateROIs(true);
                    }
                }
            });

            //Location hbox
            JPanel intersectionPanel = new JPanel();
            intersectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            intersectionPanel.setBorder(new EmptyBorder(0, -2, 0, -5));

            JLabel intersectionLabel = new JLabel(Localizer.getString("Angle_Setup_Location") + ":");
            intersectionLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            intersectionValueLabel_ = new JLabel("99999");
            intersectionValueLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            intersectionValueLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

            if (! ToolSetupSupport.useSystemFont())
            {
                intersectionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                intersectionValueLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayIntersectionCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            intersectionPanel.add(intersectionLabel);
            intersectionPanel.add(intersectionValueLabel_);
            outputPanel.add(intersectionPanel);
            outputPanel.add(displayIntersectionCB_);

            Font borderPlainFont = outputPanel.getFont();
            if (! ToolSetupSupport.useSystemFont())
            {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                outputPanel.setPreferredSize(new Dimension(440, 73));
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Angle_Setup_Intersection"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
                new EmptyBorder(0, 0, 0, 0));

            outputPanel.setBorder(border);

            return outputPanel;
        }

        /**
         * Commits the angle range once the setup panel has finished initialising; it checks the
         * setup panel's flag, not this card's. A valid range is written, the tool run, and outputs
         * and overlays redrawn. An invalid range makes the fields revert to the tool's stored
         * values and shows the range error.
         */
        private void handleTextFieldChange()
        {
            try
            {
                if (! ((AngleSetupPanel)setupPanel_).initializing_)
                {
                    // writeToDevice returns false when the entered range is not accepted, and
                    // nothing is run in that case.
                    boolean bValid = angleRangeFields_.writeToDevice();
                    if (bValid)
                    {
                         //Run the tool
                        toolInstance_.run();
                        //Only need to read the outputs at this point because this value has not changed
                        //Just reread it from the tool
                        readToolOutputs();
                        setupPanel_.imagePanel_.updateROIs();
                        updateROIs(true);
                    }
                    else
                    {
                        // Reverting before the error is shown keeps the fields consistent with
                        // what the tool actually holds.
                        angleRangeFields_.refresh();
                        setupPanel_.displayErrorMessage(Localizer.getString("Angle_Find_Setup_Range_Error"));
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Refreshes the range controls and the shared line-type combos, whose indices updateROIs
         * and readToolOutputs use.
         */
        private void readToolInputs()
        {
            try
            {
                //Read the enable angle check
                testCheckBox_.refresh();

                //Read the angle ranges
                angleRangeFields_.refresh();

                directionCombo_.refresh();
                endpointCombo_.refresh();

                lineType1Combo_.refresh();
                lineType2Combo_.refresh();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Refreshes the pass label, the actual angle and the intersection text, then the image
         * overlays. It re-evaluates rotation for both lines through the ROI card, restores the
         * intersection checkbox from the shared flag, and shows this card's overlays.
         */
        private void readToolOutputs()
        {
            try
            {
                PropertyReference propRef;
                Port1 port;

                passFailStatus_.refresh();
                angleActualLabel_.refresh();

                // The intersection location is read from the "Intersection" port and shown as the
                // origin value's string form.
                propRef = toolInstance_.getProperty("Intersection");
                port = (Port1)propRef.getProperty();
                if (propRef != null)
                {
                    VTOrigin vtOrigin = (VTOrigin)port.getValue();
                    intersectionValueLabel_.setText(vtOrigin.toString());
                }
                setupPanel_.imagePanel_.updateROIs();

                int type = lineType1Combo_.getSelectedIndex();
                // The rotation state is kept in step here too, because range and direction edits
                // rerun the tool without visiting the ROI card.
                roiPanel_.adjustRotatationMode(true, type);

                type = lineType2Combo_.getSelectedIndex();
                roiPanel_.adjustRotatationMode(false, type);
                
                // setSelected does not fire the checkbox's ActionListener, so restoring the state
                // does not toggle the flag again.
                displayIntersectionCB_.setSelected(displayIntersectionState_);

                //update port ROIs
                updateROIs(true);
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same hide and show pattern as the ROI card's updateROIs, but every line overlay is
         * read-only here. The arc is always shown, green when "Passed" is true and red otherwise
         * or on error. The intersection overlay follows the shared display flag. Search types show
         * only the found line, not the search region.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            if (bShow == false)
            {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.getROI().setSelected(false);
                    portROI.setVisible(false);
                }
            }
            else
            {
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                    portROI.setVisible(((AngleSetupPanel)setupPanel_).showToolOriginValue());
                
                //Set the color of the output to green/red depending on if it passes or not
                portROI = setupPanel_.imagePanel_.getPortROI("Arc");
                if (portROI != null)
                {
                    portROI.setVisible(true);
                    try
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Passed");
                        Port1 port = (Port1)propRef.getProperty();
                        // The colour is set only when the "Passed" port was found.
                        if (propRef != null)
                        {
                            VTBoolean vtPassed = (VTBoolean)port.getValue();
                            if (vtPassed.getAsBoolean())
                                portROI.setColor(Color.green);
                            else
                                portROI.setColor(Color.red);
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure to read the pass state shows the arc as failed.
                        portROI.setColor(Color.red);
                        setupPanel_.displayErrorMessage(e.getMessage());
                    }
                }

                portROI = setupPanel_.imagePanel_.getPortROI("Intersection");
                // Visibility follows the flag the intersection checkbox maintains.
                if (portROI != null)
                    portROI.setVisible(displayIntersectionState_);

                int type = lineType1Combo_.getSelectedIndex();
                switch (type)
                {
                    // The four cases correspond to the line-type constants. Types 0 and 1 share
                    // the found-line display.
                    case 0:
                    {
                        //fall through
                    }
                    case 1:
                    {
                        //Line type is bright 1 or dark 1
                        //Also display the line that was found
                        portROI = setupPanel_.imagePanel_.getPortROI("Found Line 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 2:
                    {
                        //Link to line
                        //Display the line to the user
                        portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 3:
                    {
                        //link to Origin
                        portROI = setupPanel_.imagePanel_.getPortROI("Origin 1");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }   
                        break;
                    }
                }

                type = lineType2Combo_.getSelectedIndex();
                switch (type)
                {
                    case 0:
                    {
                        //fall through
                    }
                    case 1:
                    {
                        //Line type is bright 1 or dark 1
                        //Also display the line that was found
                        portROI = setupPanel_.imagePanel_.getPortROI("Found Line 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 2:
                    {
                        //Link to line
                        //Display the line to the user
                        portROI = setupPanel_.imagePanel_.getPortROI("Line Segment 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }
                        break;
                    }
                    case 3:
                    {
                        //link to Origin
                        portROI = setupPanel_.imagePanel_.getPortROI("Origin 2");
                        if (portROI != null)
                        {
                            portROI.setVisible(true);
                            portROI.setEditable(false);
                        }   
                        break;
                    }
                }
            }
        }
    }

    /**
     * Setup chunk extended with the info card ordinal and the display-intersection flag. Both are
     * appended to the base string as colon-separated tokens and read back in the same order.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Defaults to 0 when the chunk is older or lacks the token.
         */
        protected int infoOrdinal_ = 0;
        /**
         * Defaults to false when the token is missing.
         */
        protected boolean displayIntersection_ = false;

        //Used to combine all these values into one big String.
        public String getChunkString()
        {
            // The base fields come first, so create can let the base class consume them before
            // reading these two.
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean displayIntersection = new Boolean(displayIntersection_);

            // For example, a base string S with info ordinal 2 and the flag set gives S:2:true.
            String customChunkString = chunkString + ":" +
                                       infoOrdinal.toString() + ":" +
                                       displayIntersection.toString();
            return customChunkString;
        }

        //Used when loading setup values from chunk data coming from the tool.
        protected void create(String chunkString)
        {
            // The base class parses its own fields and leaves strTok_ positioned on the extra
            // tokens.
            super.create(chunkString);
            // The extra tokens are read only for chunk version 1. Other versions keep the
            // defaults.
            if (strTok_ != null && version_ == 1)
            {
                if (strTok_.hasMoreTokens())
                {
                    // A non-numeric token throws NumberFormatException from the Integer
                    // constructor.
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = setupOrdinal.intValue();
                }
                if (strTok_.hasMoreTokens())
                {
                    // The Boolean string constructor yields true only for "true", ignoring case.
                    // For example, "TRUE" gives true and "yes" gives false.
                    Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                    displayIntersection_ = pseudocolorEnabled.booleanValue();
                }
            }
        }

        /**
         * Read by enterToolSetup to restore the info card.
         */
        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal)
        {
            infoOrdinal_ = ordinal;
        }

        /**
         * Read by enterToolSetup only when a valid image is present.
         */
        public boolean getDisplayIntersection()
        {
            return displayIntersection_;
        }

        void setDisplayIntersection(boolean display)
        {
            displayIntersection_ = display;
        }
    }

}
