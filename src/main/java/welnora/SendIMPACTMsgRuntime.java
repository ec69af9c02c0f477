package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.LogonManager;
import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.Tool1;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

////////////////////////////////////////////////
/**
 * Extension of the tool runtime framework for Sending messages to the IMPACT camera.
 */
public class SendIMPACTMsgRuntime extends BaseToolRuntime {

    /**
     * Constructor that creates a new instance of SendImpactMsgRuntime with the specified arguments.
     * 
     * @param tool The Tool1 instance this object is interacting with.
     * @param setupNotifier The setup notifier to inform whenever an update on the runtime interface is
     *        required.
     */
    public SendIMPACTMsgRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);

        // Create the Summary panel
        runtimePanel_ = new SendIMPACTMsgSummaryPanel(tool, setupNotifier);
    }

    /**
     * Implementation of getting the tool output ports based on the results of the vpm Tool.
     * 
     * @return The tool output ports based on the results of the vpm Tool.
     */
    ToolSetupSupport.ToolOutput getToolOutput() {
        // Pass/Fail output plus the image port
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(150);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        if (runtimePanel_ != null) {
            // Get Image in Acquired Image output port
            ((SendIMPACTMsgSummaryPanel) runtimePanel_).showImageValues();
            // The image port is added only once showImageValues() has found both an image task and
            // a port name; until then the output carries just the Passed success port.
            if ((runtimePanel_.imageTask_ != null) && (runtimePanel_.imagePortName_ != null)) {
                toolOutput.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_,
                        runtimePanel_.imageType_, false);
            }
        }
        return toolOutput;
    }

    // ///////////////////////////
    // Inner class that will create the Summary Interface panel.
    //
    class SendIMPACTMsgSummaryPanel extends BaseRuntimePanel {

        /**
         * Starts true so that construction counts as initializing; the constructor clears it after
         * createPanels() finishes.
         */
        boolean initializing_ = true;

        private PatchableStringTextField addrText_;
        private JLabel addrName_;
        private JButton browseButton_;
        private PatchableIntegerTextField msgNumText_;
        private JButton sendButton_;

        // Pass Fail field
        PassFailLabel passFailStatus_;

        // Constructor function
        SendIMPACTMsgSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            // The panel's ports are built by calling back into the outer getToolOutput() while
            // this constructor runs, before runtimePanel_ is assigned, so runtimePanel_ is still
            // null there and only the Passed port is produced; the image port is added on later
            // calls through getToolRuntimePorts().
            toolRuntimePorts_ = SendIMPACTMsgRuntime.this.getToolOutput();
            createPanels();
            initializing_ = false;
        }

        // Method that sets up the Summary tool interface Panel
        // This panel is divided into an Upper half which is the image panel
        // and a Lower half which is the Parameters and I/O panel.
        private void createPanels() {
            // Create the top Half of Image panel
            addPanelUpperHalf();
            // Create the bottom half of the Tool Specific Parameters Panel
            addPanelLowerHalf();
            // Create the bottom part panel
            JPanel bottomPart = createLowerHalf();
            // Add the bottom part to the lower half panel
            lowerHalf_.add(bottomPart);
        }

        /***********************************************************************
         * Create the panel in the lower half of the Summary runtime panel. Add all the outputs and inputs objects
         * to this panel.
         * 
         * @return The panel in the lower half of the Summary runtime panel.
         **********************************************************************/
        private JPanel createLowerHalf() {
            // Panel to add the button & input ports/output ports to
            JPanel lowerHalf = new JPanel();
            lowerHalf.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            // Define the panel Dimensions if using Custom Font.
            if (!ToolSetupSupport.useSystemFont()) {
                // Only the custom font needs a fixed size; with the system font the layout sizes
                // itself.
                setPreferredSize(new Dimension(320, 260));
            }
            // The negative insets pull the content outward by a few pixels to tighten the spacing
            // inside the panel.
            lowerHalf.setBorder(new EmptyBorder(-5, -5, 0, 1));

            // Get the current style.
            Font currentSCFont = lowerHalf.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                currentSCFont = BOLD_FONT;
            }

            // PassFail field
            JLabel passText = new JLabel(Localizer.getString("Pass/Fail"));
            passText.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passText.setFont(PLAIN_FONT);
            }
            passText.setToolTipText(Localizer
                    .getString("Send_Msg_Setup_Pass_Fail_Status_Tooltip"));

            // Set the boolean function for Pass and Fail
            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailStatus_.setFont(PLAIN_FONT);
                // Preferred sizes differ by font mode: 179 by 14 with the custom plain font, 150
                // by 20 with the system font.
                passFailStatus_.setPreferredSize(new Dimension(179, 14));
            } else {
                passFailStatus_.setPreferredSize(new Dimension(150, 20));
            }

            // Add the Fields Objects to the Fields Panel
            // Panel that will hold the Pass/Fail fields
            JPanel fields = new JPanel();
            // Left justify the fields inside the flow
            // layout
            ((FlowLayout) fields.getLayout()).setAlignment(FlowLayout.LEFT);
            fields.setBorder(new EmptyBorder(-2, -2, -5, 0));
            // Add PassFail to the fieldsPanel.
            fields.add(passText);
            fields.add(passFailStatus_);

            // Panel that will hold the Destination Group.
            JPanel destinationPanel = new JPanel();
            destinationPanel.setLayout(new BorderLayout());

            CompoundBorder destinationDevGroup = BorderFactory.createCompoundBorder(BorderFactory
                    .createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Send_Msg_Setup_DestinationRB_Label"),
                            TitledBorder.LEFT, TitledBorder.TOP,
                            currentSCFont, Color.BLACK), new EmptyBorder(0, 0, 0, 2));
            destinationPanel.setBorder(destinationDevGroup);
            if (!ToolSetupSupport.useSystemFont()) {
                destinationPanel.setPreferredSize(new Dimension(440, 90));
            }

            // Add all to the runtime panel.
            lowerHalf.add(fields);
            lowerHalf.add(destinationPanel);

            JPanel destinationFieldsPanel = new JPanel();
            destinationFieldsPanel.setLayout(new GridBagLayout());
            destinationFieldsPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            destinationPanel.add(destinationFieldsPanel, BorderLayout.WEST);

            browseButton_ = new JButton(Localizer.getString("Browse"));
            browseButton_.setMargin(new Insets(3, 3, 3, 3));
            browseButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Browse_Tooltip"));
            // Browse, Send and the message number field start disabled on this runtime summary, so
            // the destination and number are display only here.
            browseButton_.setEnabled(false);

            JLabel cameraLabel = new JLabel(Localizer.getString("Camera") + ":");
            addrText_ = new PatchableStringTextField(toolInstance_, "Address");
            addrText_.setToolTipText(Localizer.getString("Send_Msg_Setup_Camera_Tooltip"));
            addrText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            // The camera address is shown as read only text with no border and no background, so
            // it reads like a label while still refreshing from the "Address" value.
            addrText_.setEditable(false);
            addrText_.setOpaque(false);
            addrText_.setText("");
            
            addrName_ = new JLabel();
            addrName_.setBorder(new EmptyBorder(0, 5, 0, 5));

            sendButton_ = new JButton(Localizer.getString("Send_Msg_Setup_Send_Label"));
            sendButton_.setMargin(new Insets(3, 3, 3, 3));
            sendButton_.setToolTipText(Localizer.getString("Send_Msg_Setup_Send_Tooltip"));
            sendButton_.setEnabled(false);

            JLabel msgNumLabel = new JLabel(Localizer.getString("Send_Msg_Setup_Msg_Num_Label")
                    + ":");
            msgNumText_ = new PatchableIntegerTextField(toolInstance_, "Number");
            msgNumText_.setToolTipText(Localizer.getString("Send_Msg_Setup_Msg_Num_Tooltip"));
            msgNumText_.setEnabled(false);

            if (!ToolSetupSupport.useSystemFont()) {
                cameraLabel.setFont(PLAIN_FONT);
                addrText_.setFont(PLAIN_FONT);
                addrName_.setFont(PLAIN_FONT);
                sendButton_.setFont(PLAIN_FONT);
                browseButton_.setFont(PLAIN_FONT);

                msgNumLabel.setFont(PLAIN_FONT);
                msgNumText_.setFont(PLAIN_FONT);
                msgNumText_.setPreferredSize(new Dimension(40, 18));
                browseButton_.setPreferredSize(new Dimension(53, 20));
                sendButton_.setPreferredSize(new Dimension(53, 20));
            } else {
                msgNumText_.setPreferredSize(new Dimension(60, 20));
            }

            // With these spacings the camera and message number labels sit 20 pixels right of the
            // buttons, twice the 10 pixel gap used between other columns.
            int horzSpacing = 10;
            int vertSpacing = 10;

            int gridy = 0;
            destinationFieldsPanel.add(browseButton_, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vertSpacing, horzSpacing,
                    vertSpacing, 0), 0, 0));
            destinationFieldsPanel.add(cameraLabel, new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vertSpacing, horzSpacing * 2,
                    vertSpacing, 0), 0, 0));
            destinationFieldsPanel.add(addrText_, new GridBagConstraints(2, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vertSpacing, horzSpacing,
                    vertSpacing, 0), 0, 0));
            // gridy is incremented after this cell, so the Send button, message number label and
            // field go on the second row under Browse, camera label and address.
            destinationFieldsPanel.add(addrName_, new GridBagConstraints(3, gridy++, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(vertSpacing,
                            3, vertSpacing, horzSpacing / 2), 0, 0));
            // The second row has no top inset, so the two rows are separated only by the first
            // row's 10 pixel bottom inset.
            destinationFieldsPanel.add(sendButton_, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, horzSpacing,
                    vertSpacing, 0), 0, 0));
            destinationFieldsPanel.add(msgNumLabel, new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, horzSpacing * 2,
                    vertSpacing, 0), 0, 0));
            destinationFieldsPanel.add(msgNumText_, new GridBagConstraints(2, gridy, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, horzSpacing,
                    vertSpacing, 0), 0, 0));

            // Create the central panel, which will contain LowerHalfPanel.
            JPanel result = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            result.add(lowerHalf);
            result.setBorder(new EmptyBorder(-1, 0, 0, 0));
            return result;
        }

        // This method is called everytime the image is changed to get the output value along with Acquired
        // image.
        public boolean imageChanged(Hashtable portValues) {
            boolean imageOK = false;

            if ((imageTask_ != null) && (imagePortName_ != null)) {
                // Refresh the image from the runtime image
                ErrorTypeHolder eth = new ErrorTypeHolder();
                // Port values are keyed as the producing tool's full name, a colon, then the port
                // name, so a missing image simply leaves imageOK false.
                WTImage wtImage = (WTImage) portValues.get(imageTask_.getVdcommActualTool()
                        .getFullName(eth) + ":" + imagePortName_);
                if (wtImage != null) {
                    imagePanel_.updateImage(wtImage);
                    imageOK = true;
                }
            }
            // Outputs are read even when no image arrived, so the Pass/Fail label still updates
            // when the image lookup fails.
            readToolOutputs(portValues);
            return imageOK;
        }

        // Set the tool instance to allow to reference
        // itself in methods
        protected void setToolInstance(Runnable1 tool) {
            // The image panel and every patchable field hold their own tool reference, so each
            // must be updated here or it keeps pointing at the previous tool.
            super.setToolInstance(tool);
            imagePanel_.setToolInstance(tool);

            // Set the tool instance to allow to
            // reference to itself in methods
            passFailStatus_.setToolInstance(tool);
            addrText_.setToolInstance(tool);
            msgNumText_.setToolInstance(tool);
        }

        // Get all the ports values.
        public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
            // Rebuild the port list on every request, because the image source can change after
            // construction and the list cached in the constructor has no image port.
            toolRuntimePorts_ = SendIMPACTMsgRuntime.this.getToolOutput();
            return super.getToolRuntimePorts();
        }

        // Methods that will be executed whenever we enter the summary Interface Panel
        public void enterPanel() {
            // initializing_ stays true for the whole refresh, so the flag covers the field
            // refreshes done while the panel is entered; it is cleared again at the end.
            initializing_ = true;

            // Enter the panel first
            super.enterPanel();

            // Display the Images
            showImageValues();

            // Get tool inputs that are available so far
            readToolInputs(null);

            // Get tool outputs that are available so far
            readToolOutputs(null);
            initializing_ = false;
        }

        // This method retrieves the image values for the interface.
        protected void showImageValues() {
            // This method obtains the image values that are assigned to the image panel
            super.findImageValues();
        } // End showImageValues

        // Method that reads the tool inputs which have been defined already
        // and updates them in the Interface.
        private void readToolInputs(Hashtable portValues) {
            // Any failure while refreshing inputs or looking up the device name is shown as an
            // error message instead of propagating out of enterPanel().
            try {
                addrText_.refresh(portValues);
                msgNumText_.refresh(portValues);
                
                addrName_.setText("");
                // The device name lookup is skipped for an empty address, and addrName_ was
                // cleared just above so a stale name never stays next to a cleared address.
                if (!addrText_.getText().isEmpty()) {
                    String name = LogonManager.getDeviceName(addrText_.getText());
                    addrName_.setText(name);
                }
            } catch (Exception e) {
                // Display the error with the exception string
                displayErrorMessage(e.getMessage());
            }

        }

        // Method that reads the tool Outputs.
        private void readToolOutputs(Hashtable portValues) {
            try {
                // Update the Pass & Fail status
                passFailStatus_.refresh(portValues);
            } catch (Exception e) {
                // Display the error with the exception string
                displayErrorMessage(e.getMessage());
            }
        }
    }

}
