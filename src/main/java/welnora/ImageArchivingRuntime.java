/*
 * Builds a read-only results view for a tool that archives input images under a base file name,
 * with FTP server, queue size, file format and rollover count settings, and shows its pass/fail
 * result and destination file name. The outer class wraps the tool and lists the ports the base
 * class monitors. The inner panel builds every control once, then refreshes them from port values:
 * from a value table in imageChanged, or by passing null after reading the tool directly in
 * enterPanel. Each entry control is created disabled or non-editable. The transfer mode buttons
 * and the append check box are bound to no port; readToolInputs derives them from the queue size
 * and rollover values. When the tool object is replaced, setToolInstance must run so each
 * port-bound control reads from the new instance.
 */
package welnora;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;

import vdi.Port1;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;

import vdm.DataType;

import zenriria.PatchableComboBox;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.StringOutputLabel;
import zenriria.ToolSetupSupport;

/**
 * Keeps the tool twice: through the base class and, typed as ResetableTool1, in
 * resetableToolInstance_. Both are set in the constructor and again in setToolInstance, so they
 * stay the same object.
 */
class ImageArchivingRuntime extends BaseToolRuntime {
    protected ToolSetupChunk toolSetupChunk_;
    /**
     * Same object as the base class's tool, typed as ResetableTool1; reassigned by
     * setToolInstance.
     */
    protected ResetableTool1 resetableToolInstance_;

    /**
     * The panel is created after super returns. Its constructor calls getOutputsToMonitor on this
     * outer instance, and it receives the same tool object.
     */
    ImageArchivingRuntime(ResetableTool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        resetableToolInstance_ = tool;
        runtimePanel_ =  new ImageArchiveRuntimePanel(tool, setupNotifier);
    }

    /**
     * The cast throws ClassCastException if a Runnable1 that is not a ResetableTool1 is passed,
     * after the base class has already taken the new tool.
     */
    protected void setToolInstance(Runnable1 tool) {
        super.setToolInstance(tool);
        resetableToolInstance_ = (ResetableTool1)tool;
    }

    /**
     * Describes the ten ports whose values the runtime view highlights: the image input, the
     * Passed result, seven setting ports and the destination file name. Each name must match the
     * string the controls and lookups below use, for example "Passed" in createPassFailPanel and
     * "Input Image" in imageChanged and enterPanel. false is passed as the third argument for
     * every port.
     */
    private ToolSetupSupport.ToolOutput getOutputsToMonitor() {
        // Additional entries must be added if new ports are created
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(160);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.addPort("FTP Host", DataType.kString, false);
        toolOutput.addPort("FTP User Name", DataType.kString, false);
        toolOutput.addPort("FTP Password", DataType.kString, false);
        toolOutput.addPort("Maximum Queue Size", DataType.kInteger, false);
        toolOutput.addPort("File Base Name", DataType.kString, false);
        toolOutput.addPort("File Format", DataType.kInteger, false);
        toolOutput.addPort("Rollover Value", DataType.kInteger, false);
        toolOutput.addPort("Destination File Name", DataType.kString, false);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
    }

    /**
     *  Manages the panel that shows in the results window above the spreadsheet
     */
    private class ImageArchiveRuntimePanel extends BaseRuntimePanel {
        private MainRuntimePanel mainRuntimePanel_;     // The container for the entire panel - including the Pass/Fail port and test
        //   button, plus all other configuration information for the entire tool
        zenriria.PassFailLabel passFailStatus_;                  // Pass/Fail status label

        JButton testButton_;                 // Test button
        JButton resetButton_;                 // Reset button

        JLabel hostNameLabel_;
        PatchableStringTextField hostNameText_;   // The server host name

        JLabel userNameLabel_;
        PatchableStringTextField userNameText_;   // The login user name

        JLabel passwordLabel_;
        PatchableStringTextField passwordText_;   // The password for the login user

        /**
         * Neither button is bound to a port. readToolInputs selects one from maxQueueText_: a
         * value of zero selects synchronous, any other value selects queued.
         */
        JRadioButton queuedModeRB_;          // Selection for Asynchronous (queued) mode transfers
        JRadioButton synchronousModeRB_;     // Selection for Synchronous mode transfers

        JLabel maxQueueLabel_;
        zenriria.PatchableIntegerTextField maxQueueText_;  // The maximum number of images to be queued

        JLabel fileNameLabel_;
        PatchableStringTextField fileNameText_;   // The file base name
        JToggleButton patchFileNameButton_;             // Patch toggle button for the file base name port
        JButton unpatchFileNameButton_;
        /**
         * Shows the address of the port that feeds File Base Name, written by enterPanel. The
         * patch and unpatch buttons beside it are created disabled.
         */
        JTextField filenamePatchSource_;

        JLabel fileFormatLabel_;              // The label for the selected image file format
        PatchableComboBox fileFormatCombo_;          // The selected image file format

        /**
         * Bound to no port; readToolInputs ticks it only when the rollover value is above zero.
         */
        JCheckBox enableCountCB_;             // Shows whether the rollover count is used or not
        JLabel rolloverLabel_;
        zenriria.PatchableIntegerTextField rolloverText_;  // The rollover value of the image count

        /**
         * Shows the Destination File Name output port; readToolOutputs refreshes it, not
         * readToolInputs.
         */
        StringOutputLabel destFileNameLabel_;

        /**
         * Sets up the panel with all the controls of the tool.
         *
         * @param tool the actual tool class the panel is for
         */
        ImageArchiveRuntimePanel(Tool1 tool, SetupNotifier setupNotifier) {
            // Every control field of this class is assigned while mainRuntimePanel_ is being
            // built, so until that construction runs those fields are null. Calling refresh or
            // setToolInstance on them earlier would throw.
            super(tool, setupNotifier);

            toolRuntimePorts_ = getOutputsToMonitor();             // The runtime ports to be selectively highlighted

            addPanelUpperHalf();     // Adds the additional Upper area specific for this tool

            addPanelLowerHalf();     // Adds the additional Lower area specific for this tool

            // this.new ties MainRuntimePanel to this panel instance, so its create methods can
            // assign this panel's control fields directly.
            mainRuntimePanel_ = this.new MainRuntimePanel(toolInstance_);    // Creates the panel with the controls of this tool

            // Add the main panel to the lower half
            lowerHalf_.add(mainRuntimePanel_);
        }

        /**
         * Values in the table are keyed by fullToolName_ followed by the port name, for example
         * fullToolName_ + "Input Image". Returns true only when the port holds a valid grayscale
         * or color image and the image update succeeds. Any exception from the lookup, the WTImage
         * cast or updateImage is swallowed and gives false, with no message. readToolInputs and
         * readToolOutputs catch and show their own errors, so a failure inside them still returns
         * true.
         */
        public boolean imageChanged(Hashtable portValues) {
            // Only update when the image port holds a valid image
            boolean grayImageOK = ImageArchivingRuntime.this.isValidGrayscaleImageInPort();
            boolean colorImageOK = ImageArchivingRuntime.this.isValidColorImageInPort();
            if (grayImageOK || colorImageOK) {
                try {
                    String imagePortName = "Input Image";
                    WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
                    this.imagePanel_.updateImage(wtImage, false);
                    readToolInputs(portValues);    // Updates all the entries in this runtime panel
                    readToolOutputs(portValues);

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Reads the tool directly instead of a value table. First the current Input Image value is
         * converted from VTImage to WTImage and shown. Then the patch source of File Base Name is
         * written. Last, the controls are refreshed. An image error is shown through
         * displayErrorMessage and does not stop the later steps.
         */
        public void enterPanel() {
            boolean imageOK = isValidImageInPort();

            if (imageOK) {
                try {
                    String imagePortName = "Input Image";

                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

                    if (imagePropRef != null) {
                        Port1 imagePort = (Port1)imagePropRef.getProperty();

                        VTImage vtImage = (VTImage)imagePort.getValue();
                        WTImage wtImage = (WTImage)vtImage.getAsWTBase();    // Converts the VTImage object to a WTImage object

                        this.imagePanel_.updateImage(wtImage);   // Updates the runtime tab image display
                    }
                } catch (Exception ex) {
                    displayErrorMessage(ex.getMessage());
                }
            }


            // The tool must expose a "File Base Name" property here. This lookup has no null check
            // or catch, so an exception would end enterPanel before the controls are refreshed.
            PropertyReference propRef = toolInstance_.getProperty("File Base Name");
            Port1 port = (Port1)propRef.getProperty();

            if (port.isPatched()) {
                // The source address is wrapped in brackets: an address A shows as "[A]". Moving
                // the caret to 0 keeps the start of a long address in view in the narrow field.
                filenamePatchSource_.setText("[" + port.getPatchSource().getLocalizedPortAddress() + "]");
                filenamePatchSource_.setCaretPosition(0);
            } else {
                // Clears the field when the port is unpatched, so a source written on an earlier
                // visit is not left showing.
                filenamePatchSource_.setText(null);
            }

            // Update panel controls
            readToolInputs(null);
            readToolOutputs(null);
        }

        public void exitPanel() {
            // nothing needed for this subclass
        }

        /**
         * Replaces the toolInstance and updates the controls that are part of the panel
         * to reference the new object.
         *
         * @param toolInstance | The toolInstance of the tool
         */
        public void setToolInstance(Runnable1 toolInstance) {
            // Each of the nine port-bound controls keeps its own tool reference, so each must be
            // repointed here. A bound control added later but missing from this list would go on
            // reading the old tool. Buttons, plain labels and radio buttons hold no tool and are
            // not touched.
            super.setToolInstance(toolInstance);

            passFailStatus_.setToolInstance(toolInstance);
            hostNameText_.setToolInstance(toolInstance);
            userNameText_.setToolInstance(toolInstance);
            passwordText_.setToolInstance(toolInstance);
            maxQueueText_.setToolInstance(toolInstance);
            fileNameText_.setToolInstance(toolInstance);
            fileFormatCombo_.setToolInstance(toolInstance);
            rolloverText_.setToolInstance(toolInstance);
            destFileNameLabel_.setToolInstance(toolInstance);
        }

        /**
         * Refreshes the controls showing the input ports of the tool.
         *
         * @param portValues the port values used to update the controls
         */
        private void readToolInputs(Hashtable portValues) {
            try {
                // Get the inputs from the tool
                hostNameText_.refresh(portValues);
                userNameText_.refresh(portValues);
                passwordText_.refresh(portValues);

                maxQueueText_.refresh(portValues);

                fileNameText_.refresh(portValues);
                fileFormatCombo_.refresh(portValues);
                rolloverText_.refresh(portValues);


                // Synchronous if the maximum queue size is zero, queued otherwise
                double val = maxQueueText_.getValue();
                if (0.0 == val) {
                    // Synchronous Mode is selected
                    synchronousModeRB_.setSelected(true);

                    // Remove entry associated with the Max Queue size text
                    maxQueueText_.setVisible(false);
                    maxQueueLabel_.setText("");
                } else {
                    // Asynchronous Mode is selected
                    queuedModeRB_.setSelected(true);

                    maxQueueText_.setVisible(true);
                    maxQueueLabel_.setText(Localizer.getString("Image_Archiving_Setup_Max_Queue_Label") + ":");
                }

                // The count is appended if the rollover value is greater than zero (0).
                if (rolloverText_.getValue() > 0.0) {
                    enableCountCB_.setSelected(true);

                    if (rolloverText_.isVisible() == false) {
                        // Entry is hidden, need to show it again!
                        rolloverText_.setVisible(true);
                        rolloverLabel_.setText(Localizer.getString("Image_Archiving_Setup_Rollover_Label") + ":");
                    }
                } else {
                    // No count appended
                    enableCountCB_.setSelected(false);

                    if (rolloverText_.isVisible() == true) {
                        // Entry is showing, needs to remove it from the display
                        rolloverText_.setVisible(false);
                        rolloverLabel_.setText("");
                    }
                }
            } catch (Exception ex) {
                ImageArchivingRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage()); // The error message to display
            }
        }


        /**
         * Refreshes the controls showing the output ports of the tool.
         *
         * @param portValues the port values used to update the controls
         */
        private void readToolOutputs(Hashtable portValues) {
            try {
                //Get the outputs from the tool
                passFailStatus_.refresh(portValues);
                destFileNameLabel_.refresh(portValues);
            } catch (Exception ex) {
                ImageArchivingRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage()); // The error message to display
            }
        }


        /**
         *  This class holds the content components (Pass/Fail status, test button, and all parameters)
         *  in the Runtime Tab outside of the image panel.
         */
        private class MainRuntimePanel extends JPanel {
            /**
             * Each create method assigns the outer panel's control fields as a side effect, so
             * this constructor must run before any refresh. The four sub-panels stack in one
             * column of a GridBagLayout, rows 0 to 3, anchored at line start without stretching.
             * Only the FTP panel gets a 1-pixel top gap. The negative top inset of -3 in both
             * EmptyBorders pulls the content up by 3 pixels.
             */
            MainRuntimePanel(Runnable1 tool) {
                setLayout(new FlowLayout(FlowLayout.LEFT));

                // Create and add the panels with the individual controls in them to the main panel
                JPanel passFailPanel = createPassFailPanel(tool);          // Sets the Pass/Fail status.
                JPanel ftpConfigPanel = createFtpConfigPanel(tool);
                JPanel fileNamingPanel = createFileNamingPanel(tool);
                JPanel testPanel = createTestAndResetPanel(tool);


                JPanel outerSection = new JPanel();
                outerSection.setBorder(new EmptyBorder(-3,0,0,0));
                outerSection.setLayout(new GridBagLayout());

                outerSection.add(passFailPanel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                outerSection.add(ftpConfigPanel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 0, 0, 0), 0, 0));
                outerSection.add(fileNamingPanel,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                outerSection.add(testPanel,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


                setBorder(new EmptyBorder(-3,0,0,0));
                add(outerSection);
            }



            /**
             * Creates the panel with the Pass/Fail status
             */
            private JPanel createPassFailPanel(Runnable1 tool) {
                // passFailStatus_ binds to the "Passed" port listed in getOutputsToMonitor.
                // PLAIN_FONT is applied only when the system font is not in use, a check repeated
                // for every control below.
                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));

                JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));          // For this tool, there is a Pass/Fail status
                if (!ToolSetupSupport.useSystemFont())
                    passFailLabel.setFont(PLAIN_FONT);
                passFailStatus_ = new zenriria.PassFailLabel(tool, "Passed");
                if (!ToolSetupSupport.useSystemFont())
                    passFailStatus_.setFont(PLAIN_FONT);

                panel.add(passFailLabel);
                panel.add(passFailStatus_);

                return panel;
            }

            /**
             * Creates the panel with the Test and Reset buttons and the destination file name
             */
            private JPanel createTestAndResetPanel(Runnable1 tool) {
                // Both buttons are created disabled, and no action is attached to them in this
                // panel. destFileNameLabel_ is built with the localized caption ending in ": ".
                // setHorizontalTextPosition(LEFT) puts its text to the left of any icon.
                JPanel panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));

                testButton_ = new JButton(Localizer.getString("Test"));
                testButton_.setEnabled(false);
                resetButton_ = new JButton(Localizer.getString("Image_Archiving_Setup_Reset_Button_Label"));
                resetButton_.setEnabled(false);

                destFileNameLabel_ = new StringOutputLabel(tool, "Destination File Name", Localizer.getString("Image_Archiving_Setup_Destination_File_Name_Label") + ": ");
                destFileNameLabel_.setHorizontalTextPosition(JLabel.LEFT);

                if (!ToolSetupSupport.useSystemFont()) {
                    testButton_.setFont(PLAIN_FONT);
                    // The fixed 60x25 sizes apply only with the plain font; with the system font
                    // the buttons keep their natural size.
                    testButton_.setPreferredSize(new Dimension(60, 25));
                    resetButton_.setFont(PLAIN_FONT);
                    resetButton_.setPreferredSize(new Dimension(60, 25));
                    destFileNameLabel_.setFont(PLAIN_FONT);
                }

                panel.add(testButton_);
                panel.add(resetButton_);

                panel.add(destFileNameLabel_);

                return panel;
            }


            /**
             * Creates the panel with the FTP upload server parameters and the transfer mode
             */
            private JPanel createFtpConfigPanel(Runnable1 tool) {
                // Two titled sub-panels share a BorderLayout. The server fields sit in WEST at
                // their preferred width, and the transfer mode sits in CENTER and takes the
                // remaining width. With the plain font, the whole panel is fixed at 460-20 = 440
                // by 109 pixels.
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());

                // Both titled borders below take this font, so their titles follow the same font
                // choice as the controls.
                Font borderPlainFont = panel.getFont();   // Default to the system to start with
                if (!ToolSetupSupport.useSystemFont()) {
                    borderPlainFont = PLAIN_FONT;
                }

                if (!ToolSetupSupport.useSystemFont())
                    panel.setPreferredSize(new Dimension(460-20, 109));

                // Create a sub-panel for the left side contents, then put it in the Left side of the outer panel
                JPanel contentsWest = new JPanel();
                contentsWest.setLayout(new GridBagLayout());

                // The negative top and bottom insets of the inner EmptyBorder move the fields 3
                // and 2 pixels closer to the etched edge and its title.
                CompoundBorder ftpBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                Localizer.getString("Image_Archiving_Setup_FTP_Setup_Border"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP,
                                borderPlainFont, Color.BLACK),
                        new EmptyBorder(-3, 5, -2, 5)
                );
                contentsWest.setBorder(ftpBorder);
                panel.add(contentsWest, BorderLayout.WEST);

                // Create a sub-panel for the right side contents, then put it in the Center of the outer panel
                JPanel contentsEast = new JPanel();
                contentsEast.setLayout(new GridBagLayout());

                CompoundBorder modeBorder = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                Localizer.getString("Image_Archiving_Setup_Transfer_Mode_Border"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP,
                                borderPlainFont, Color.BLACK),
                        new EmptyBorder(-3, 5, -2, 5)
                );
                contentsEast.setBorder(modeBorder);
                panel.add(contentsEast, BorderLayout.CENTER);


                hostNameLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Host_Label") + ":");
                hostNameText_ = new PatchableStringTextField(tool, "FTP Host");
                hostNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Host_Tooltip"));
                // The field is disabled, so it cannot be edited from this view; refresh fills it
                // from the FTP Host port.
                hostNameText_.setEnabled(false);

                userNameLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Username_Label") + ":");
                userNameText_ = new PatchableStringTextField(tool, "FTP User Name");
                userNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Username_Tooltip"));
                userNameText_.setEnabled(false);

                passwordLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Password_Label") + ":");
                passwordText_ = new PatchableStringTextField(tool, "FTP Password");
                passwordText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Password_Tooltip"));
                passwordText_.setEnabled(false);

                // The queue size label and field sit in their own sub-panel. It spans both radio
                // button columns (gridwidth 2) on the row below them, and readToolInputs hides or
                // shows its contents.
                JPanel maxQueuePanel = new JPanel(new GridBagLayout());
                maxQueuePanel.setBorder(new EmptyBorder(0, 0, 0, 0));

                maxQueueLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Max_Queue_Label") + ":");
                maxQueueText_ = new zenriria.PatchableIntegerTextField(tool, "Maximum Queue Size");
                maxQueueText_.setPreferredSize(new Dimension(25, 20));
                maxQueueText_.setHorizontalAlignment(JTextField.RIGHT);
                maxQueueText_.setEnabled(false);

                queuedModeRB_ = new JRadioButton(Localizer.getString("Image_Archiving_Setup_QueueRB_Label"));
                queuedModeRB_.setToolTipText(Localizer.getString("Image_Archiving_Setup_QueueRB_Tooltip"));
                synchronousModeRB_ = new JRadioButton(Localizer.getString("Image_Archiving_Setup_SynchronousRB_Label"));
                synchronousModeRB_.setToolTipText(Localizer.getString("Image_Archiving_Setup_SynchronousRB_Tooltip"));
                // The group keeps at most one button selected, so when readToolInputs selects one,
                // the other is cleared.
                ButtonGroup group = new ButtonGroup();
                group.add(queuedModeRB_);
                group.add(synchronousModeRB_);
                queuedModeRB_.setEnabled(false);
                synchronousModeRB_.setEnabled(false);


                contentsWest.add(hostNameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsWest.add(hostNameText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
                contentsWest.add(userNameLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsWest.add(userNameText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
                contentsWest.add(passwordLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsWest.add(passwordText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));

                // Weights of 1.0 give these cells any extra space, and the NORTHWEST anchor keeps
                // the buttons at the top left of their cells.
                contentsEast.add(queuedModeRB_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(23, 10, 5, 0), 0, 0));
                contentsEast.add(synchronousModeRB_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(23, 10, 5, 0), 0, 0));

                maxQueuePanel.add(maxQueueLabel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 15, 5, 0), 0, 0));
                maxQueuePanel.add(maxQueueText_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
                contentsEast.add(maxQueuePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));

                if (!ToolSetupSupport.useSystemFont()) {
                    hostNameLabel_.setFont(PLAIN_FONT);
                    hostNameText_.setFont(PLAIN_FONT);
                    hostNameText_.setPreferredSize(new Dimension(85, 20));
                    userNameLabel_.setFont(PLAIN_FONT);
                    userNameText_.setPreferredSize(new Dimension(85, 20));
                    userNameText_.setFont(PLAIN_FONT);
                    passwordLabel_.setFont(PLAIN_FONT);
                    passwordText_.setPreferredSize(new Dimension(85, 20));
                    passwordText_.setFont(PLAIN_FONT);
                    queuedModeRB_.setFont(PLAIN_FONT);
                    synchronousModeRB_.setFont(PLAIN_FONT);

                    maxQueueLabel_.setFont(PLAIN_FONT);
                    maxQueueLabel_.setPreferredSize(new Dimension(175, 20));
                    maxQueueLabel_.setMinimumSize(new Dimension(175, 20));           // Make sure the label always shows in full the character string

                    maxQueueText_.setFont(PLAIN_FONT);
                } else {
                    // With the system font only the widths are fixed: 135 for the server fields
                    // and 50 for the queue size, each keeping its natural height. The queue field
                    // takes the password field's height, which was set one line earlier.
                    hostNameText_.setPreferredSize(new Dimension(135, hostNameText_.getPreferredSize().height));
                    userNameText_.setPreferredSize(new Dimension(135, userNameText_.getPreferredSize().height));
                    passwordText_.setPreferredSize(new Dimension(135, passwordText_.getPreferredSize().height));
                    maxQueueText_.setPreferredSize(new Dimension(50, passwordText_.getPreferredSize().height));
                }

                return panel;
            }


            /**
             * Creates the panel with the file naming parameters
             */
            private JPanel createFileNamingPanel(Runnable1 tool) {
                // Unlike the FTP panel, the titled border goes on the outer panel itself. One
                // GridBagLayout sub-panel in WEST holds the name controls on row 1, the format on
                // row 2 and the rollover on row 4, leaving row 3 empty. With the plain font the
                // panel is fixed at 440 by 112 pixels.
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());

                Font borderPlainFont = panel.getFont();   // Default to the system to start with
                if (!ToolSetupSupport.useSystemFont()) {
                    borderPlainFont = PLAIN_FONT;
                }

                CompoundBorder border = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                Localizer.getString("Image_Archiving_Setup_Image_File_Border"),
                                TitledBorder.LEFT,
                                TitledBorder.TOP,
                                borderPlainFont, Color.BLACK),
                        new EmptyBorder(-2, 5, 0, 5)
                );

                panel.setBorder(border);

                if (!ToolSetupSupport.useSystemFont()) {
                    panel.setPreferredSize(new Dimension(460-20,112));
                }

                // Create a sub-panel for the left side contents, then put it in the Left side of the outer panel
                JPanel contentsPanel = new JPanel();
                contentsPanel.setLayout(new GridBagLayout());
                panel.add(contentsPanel, BorderLayout.WEST);


                fileNameLabel_ = new JLabel(Localizer.getString("Name") + ":");
                fileNameText_ = new PatchableStringTextField(tool, "File Base Name");
                fileNameText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Image_Name_Tooltip"));
                fileNameText_.setEnabled(false);

                patchFileNameButton_ = new JToggleButton(Localizer.getString("Patch"));
                patchFileNameButton_.setMargin(new Insets(5, 10, 5, 10));
                patchFileNameButton_.setEnabled(false);

                // Load and scale the icon for the unpatch button
                Class cls =  this.getClass();
                ImageIcon unscaledIcon = new ImageIcon(cls.getResource("images/RemovePatch.png"));
                // The icon is scaled to 12x12 so it fits inside the 20x20 unpatch button.
                ImageIcon unpatchIcon = new ImageIcon(unscaledIcon.getImage().getScaledInstance(12,12, Image.SCALE_SMOOTH));

                unpatchFileNameButton_ = new JButton(unpatchIcon);
                unpatchFileNameButton_.setPreferredSize(new Dimension(20,20));
                unpatchFileNameButton_.setEnabled(false);

                // Non-editable, borderless and given the panel background with blue text, so it
                // reads like a label. As a text field it keeps the caret position that enterPanel
                // sets.
                filenamePatchSource_ = new JTextField();
                filenamePatchSource_.setBackground(BACKGROUND_COLOR);
                filenamePatchSource_.setForeground(Color.BLUE);
                filenamePatchSource_.setEditable(false);
                filenamePatchSource_.setHorizontalAlignment(JTextField.LEFT);
                filenamePatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));

                fileFormatLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_File_Format_Label") + ":");
                Vector<String> fmts = new Vector<String>();
                fmts.add("BMP");
                fmts.add("JPG");
                fmts.add("PNG");

                // The combo is bound to File Format, which getOutputsToMonitor declares as an
                // integer port, and offers exactly the three entries in the order added above.
                fileFormatCombo_ = new PatchableComboBox(tool, "File Format", fmts);
                fileFormatCombo_.setToolTipText(Localizer.getString("Image_Archiving_Setup_File_Format_Tooltip"));
                fileFormatCombo_.setEnabled(false);


                rolloverLabel_ = new JLabel(Localizer.getString("Image_Archiving_Setup_Rollover_Label") + ":");
                rolloverText_ = new zenriria.PatchableIntegerTextField(tool, "Rollover Value");
                rolloverText_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Rollover_Tooltip"));
                rolloverText_.setHorizontalAlignment(JTextField.RIGHT);
                rolloverText_.setEnabled(false);

                enableCountCB_ = new JCheckBox(Localizer.getString("Image_Archiving_Setup_AppendCB_Label"));
                enableCountCB_.setEnabled(false);

                contentsPanel.add(fileNameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsPanel.add(fileNameText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
                contentsPanel.add(patchFileNameButton_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                contentsPanel.add(unpatchFileNameButton_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // Negative left insets, -75 here and -45 for the append check box, pull these two
                // controls left over the neighbouring columns instead of starting them at their
                // own column.
                contentsPanel.add(filenamePatchSource_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, -75, 5, 0), 0, 0));
                contentsPanel.add(fileFormatLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsPanel.add(fileFormatCombo_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
                contentsPanel.add(rolloverLabel_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                contentsPanel.add(rolloverText_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, 0, 5, 0), 0, 0));
                contentsPanel.add(enableCountCB_, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START,GridBagConstraints.NONE, new Insets(3, -45, 5, 0), 0, 0));


                if (!ToolSetupSupport.useSystemFont()) {
                    fileNameLabel_.setFont(PLAIN_FONT);
                    fileNameText_.setFont(PLAIN_FONT);
                    fileNameText_.setPreferredSize(new Dimension(85, 20));
                    patchFileNameButton_.setFont(PLAIN_FONT);
                    patchFileNameButton_.setPreferredSize(new Dimension(50, 20));
                    filenamePatchSource_.setFont(PLAIN_FONT);
                    filenamePatchSource_.setPreferredSize(new Dimension(180, 18));
                    fileFormatLabel_.setFont(PLAIN_FONT);

                    fileFormatCombo_.setFont(PLAIN_FONT);
                    fileFormatCombo_.setPreferredSize(new Dimension(85, 20));
                    enableCountCB_.setFont(PLAIN_FONT);

                    rolloverLabel_.setFont(PLAIN_FONT);
                    rolloverLabel_.setMinimumSize(new Dimension(60,20));
                    rolloverLabel_.setPreferredSize(new Dimension(60,20));

                    rolloverText_.setPreferredSize(new Dimension(85, 20));
                    rolloverText_.setFont(PLAIN_FONT);
                } else {
                    // With the system font, these fields get the same width of 135 as the FTP
                    // fields and keep their natural heights.
                    fileNameText_.setPreferredSize(new Dimension(135, fileNameText_.getPreferredSize().height));
                    fileFormatCombo_.setPreferredSize(new Dimension(135, fileFormatCombo_.getPreferredSize().height));
                    rolloverText_.setPreferredSize(new Dimension(135, rolloverText_.getPreferredSize().height));
                }

                return panel;
            }
        }
    }


}
