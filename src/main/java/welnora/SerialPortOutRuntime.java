/*
 * Builds a read-only runtime summary of a serial-port output tool: whether it sends a string or an
 * integer list, the data itself, the end-of-data delimiter, the wait-for-data setting and, when a
 * source is found, a monitored image. getToolOutput lists the ports to poll, four fixed inputs
 * plus the image port once imageTask_ and imagePortName_ are known. Values reach the panel in two
 * ways: imageChanged passes a polled table of port values, and enterPanel passes null so the
 * values are read straight from the tool's ports. In both cases readToolInputs runs getDataType
 * and refreshes the delimiter combo and wait checkbox. Every control the panel creates is
 * disabled, so the panel only displays the setup.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;
import vdcomm.WTIntegerList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTIntegerList;
import vdi.VTString;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class SerialPortOutRuntime extends BaseToolRuntime {

    public SerialPortOutRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        runtimePanel_ = new SerialPortOutSummaryPanel(tool, setupNotifier);
    }

    ToolSetupSupport.ToolOutput getToolOutput() {
        // The port names must match the names used elsewhere: "Delimiter Type" and "Synchronous"
        // bind the combo and checkbox, and "Input String" and "Input List" are looked up by
        // getDataType.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(52);
        toolOutput.addPort("Delimiter Type", DataType.kInteger, false);
        toolOutput.addPort("Synchronous", DataType.kBoolean, false);
        toolOutput.addPort("Input String", DataType.kString, false);
        toolOutput.addPort("Input List", DataType.kIntegerList, false);
        if (runtimePanel_ != null) {
            ((SerialPortOutSummaryPanel) runtimePanel_).showImageValues();
            // The image port is added only when both the source task and the port name are set;
            // otherwise only the four input ports are polled.
            if (runtimePanel_.imageTask_ != null && runtimePanel_.imagePortName_ != null) {
                toolOutput.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_, runtimePanel_.imageType_,
                        false);
            }
        }
        return toolOutput;
    }

    class SerialPortOutSummaryPanel extends BaseRuntimePanel {
        private boolean initializing_ = true;
        private int ordinal_;
        JRadioButton stringRB_;
        JRadioButton intListRB_;
        JTextArea dataTextEntry_;
        JToggleButton linkButton_;
        JButton unLinkButton_;
        PatchableComboBox dataCharCombo_;
        Vector delimiters_;
        PatchableCheckBox waitCheckBox_;
        /**
         * Holds the text area's default disabled text color, captured before any patch color is
         * applied, so unpatched values can be drawn in it again.
         */
        Color disabledTextColor_;
        /**
         * The data panel's background, given to the text area so the disabled area blends with the
         * panel.
         */
        Color disabledBackColor_;
        boolean isPatching_;

        SerialPortOutSummaryPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            // runtimePanel_ cannot point at this panel while it is still being built, so this
            // first list lacks the image port; getToolRuntimePorts rebuilds it later.
            toolRuntimePorts_ = SerialPortOutRuntime.this.getToolOutput();
            addPanelUpperHalf();
            addPanelLowerHalf();
            JPanel outerSetupPanel = createDataSetupPanel(tool);
            // lowerHalf_ is used only after addPanelLowerHalf has run, so these calls must stay in
            // this order.
            lowerHalf_.add(outerSetupPanel);
            initializing_ = false;
        }

        /**
         * Stacks the sections top to bottom: type radio buttons, send label with patch and unpatch
         * buttons, the data text area, the delimiter combo, the wait checkbox and a test button.
         * Fonts and fixed sizes are applied at the end only when the system font is not in use.
         */
        private JPanel createDataSetupPanel(Runnable1 tool) {
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            Font borderPlainFont = outerPanel.getFont();
            outerPanel.setBorder(new EmptyBorder(4, -1, 0, 2));
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = PLAIN_FONT;
            }
            // Data Panel
            JPanel dataPanel = new JPanel();
            dataPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder dataBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Serial_Port_Setup_Data_Section_Title"),
                            TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
                    new EmptyBorder(-2, 0, 0, 0));
            dataPanel.setBorder(dataBorder);
            outerPanel.add(dataPanel);
            // The fixed 440 by 250 size is set only with the custom font, where the other fixed
            // component sizes below also apply.
            if (!ToolSetupSupport.useSystemFont())  dataPanel.setPreferredSize(new Dimension(440,250));
            // Type Panel
            JPanel typePanel = new JPanel();
            typePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            typePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            dataPanel.add(typePanel);
            JLabel typeLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Type") + ":");
            typeLabel.setToolTipText(Localizer.getString("Serial_Port_Setup_Type_Tooltip"));
            stringRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_String"));
            stringRB_.setEnabled(false);
            intListRB_ = new JRadioButton(Localizer.getString("Serial_Port_Setup_Int_List"));
            intListRB_.setEnabled(false);
            // Grouping makes the two radios exclusive, so selecting one in getDataType clears the
            // other.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(stringRB_);
            buttonGroup.add(intListRB_);
            typePanel.add(typeLabel);
            typePanel.add(stringRB_);
            typePanel.add(intListRB_);
            // Send panel
            JPanel sendPanel = new JPanel();
            sendPanel.setLayout(new BorderLayout());
            sendPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
            dataPanel.add(sendPanel);
            disabledBackColor_ = dataPanel.getBackground();
            JLabel sendLabel = new JLabel(Localizer.getString("Serial_Port_Setup_Data_Send") + ":");
            sendLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            dataTextEntry_ = new JTextArea();
            dataTextEntry_.setLineWrap(true);
            dataTextEntry_.setWrapStyleWord(true);
            // Read before any setDisabledTextColor call, so it is the area's original default.
            disabledTextColor_ = dataTextEntry_.getDisabledTextColor();
            dataTextEntry_.setToolTipText(Localizer.getString("Serial_Port_Setup_Data_Send_Tooltip"));
            dataTextEntry_.setBackground(disabledBackColor_);
            dataTextEntry_.setEnabled(false);
            // The area is both disabled and non-editable, so its text shows in the disabled text
            // color, which getDataType switches between the default and PATCH_COLOR.
            dataTextEntry_.setEditable(false);
            JScrollPane scroll = new JScrollPane(dataTextEntry_);
            scroll.setPreferredSize(new Dimension(270, 76));
            linkButton_ = new JToggleButton(Localizer.getString("Patch"));
            linkButton_.setMargin(new Insets(5, 10, 5, 10));
            linkButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Link_Tooltip"));
            linkButton_.setEnabled(false);
            Class resourceClass = this.getClass();
            // The image name is relative, so it is resolved against this class's package.
            ImageIcon unscaledIcon = new ImageIcon(resourceClass.getResource("images/RemovePatch.png"));
            // Scaled to 12 by 12 so the icon fits inside the 20 by 20 unpatch button.
            ImageIcon unpatchIcon = new ImageIcon(unscaledIcon.getImage().
                    getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH));
            unLinkButton_ = new JButton(unpatchIcon);
            unLinkButton_.setToolTipText(Localizer.getString("Serial_Port_Setup_Unlink_Tooltip"));
            unLinkButton_.setPreferredSize(new Dimension(20, 20));
            unLinkButton_.setEnabled(false);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(0, -5, -5, -3));
            buttonPanel.add(linkButton_);
            buttonPanel.add(unLinkButton_);
            sendPanel.add(sendLabel, BorderLayout.WEST);
            sendPanel.add(buttonPanel, BorderLayout.EAST);
            dataPanel.add(scroll);
            dataPanel.add(Box.createVerticalStrut(1));
            // Delimiter panel
            JPanel dataCharPanel = new JPanel();
            dataCharPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            dataCharPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            dataPanel.add(dataCharPanel);
            JLabel dataCharLabel = new JLabel(Localizer.getString("Serial_Port_Setup_End_Data_Char") + ":");
            // The order fixes each entry's position in the combo: no delimiter, carriage return,
            // line feed, then both.
            delimiters_ = new Vector();
            delimiters_.add(Localizer.getString("Serial_Port_Setup_No_Delimiter"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Line_Feed"));
            delimiters_.add(Localizer.getString("Serial_Port_Setup_Carriage_Return_Line_Feed"));
            // Bound to the integer port "Delimiter Type" declared in getToolOutput, through
            // toolInstance_.
            dataCharCombo_ = new PatchableComboBox(toolInstance_, "Delimiter Type", delimiters_);
            dataCharCombo_.setToolTipText(Localizer.getString("Serial_Port_Setup_End_Data_Char_Tooltip"));
            dataCharCombo_.setEnabled(false);
            dataCharPanel.add(dataCharLabel);
            dataCharPanel.add(dataCharCombo_);
            // Wait check box
            waitCheckBox_ = new PatchableCheckBox(Localizer.getString("Serial_Port_Setup_Wait_For_Data"), tool, "Synchronous");
            waitCheckBox_.setToolTipText(Localizer.getString("Serial_Port_Setup_Wait_For_Data_Tooltip"));
            waitCheckBox_.setBorder(new EmptyBorder(5, 0, 5, 0));
            waitCheckBox_.setEnabled(false);
            dataPanel.add(waitCheckBox_);
            dataPanel.add(Box.createVerticalStrut(2));
            // Test panel
            JPanel testPanel = new JPanel();
            testPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            testPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
            dataPanel.add(testPanel);
            JButton testButton = new JButton(Localizer.getString("TCPIP_Setup_Test_Data_Send"));
            testButton.setMargin(new Insets(5, 5, 5, 5));
            testButton.setToolTipText(Localizer.getString("Serial_Port_Setup_Test_Tooltip"));
            testButton.setEnabled(false);
            testPanel.add(testButton);

            if (!ToolSetupSupport.useSystemFont()) {
                typeLabel.setFont(PLAIN_FONT);
                stringRB_.setFont(PLAIN_FONT);
                intListRB_.setFont(PLAIN_FONT);
                sendLabel.setFont(PLAIN_FONT);
                dataTextEntry_.setFont(PLAIN_FONT);
                unLinkButton_.setFont(PLAIN_FONT);
                linkButton_.setFont(PLAIN_FONT);
                dataCharLabel.setFont(PLAIN_FONT);
                dataCharCombo_.setFont(PLAIN_FONT);
                linkButton_.setPreferredSize(new Dimension(50, 20));
                waitCheckBox_.setFont(PLAIN_FONT);
                testButton.setPreferredSize(new Dimension(85, 20));
                testButton.setFont(PLAIN_FONT);
                dataCharCombo_.setPreferredSize(new Dimension(160, 18));
            }

            return outerPanel;
        }

        @Override
        public boolean imageChanged(Hashtable portValues) {
            boolean imageOK = false;
            if (imageTask_ != null && imagePortName_ != null) {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTImage wtImage = (WTImage) portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) +
                        ":" + imagePortName_);
                if (wtImage != null) {
                    imagePanel_.updateImage(wtImage);
                    imageOK = true;
                }
            }
            readToolInputs(portValues);
            return imageOK;
        }

        @Override
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            this.imagePanel_.setToolInstance(tool);
            dataCharCombo_.setToolInstance(tool);
            waitCheckBox_.setToolInstance(tool);
        }

        @Override
        public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
            toolRuntimePorts_ = SerialPortOutRuntime.this.getToolOutput();
            return super.getToolRuntimePorts();
        }

        @Override
        public void enterPanel() {
            initializing_ = true;
            super.enterPanel();
            showImageValues();
            readToolInputs(null);
            initializing_ = false;
        }

        protected void showImageValues() {
            super.findImageValues();
        }

        /**
         * getDataType sets the type radios and the data text first; the combo and checkbox then
         * refresh from the same table, or from the tool when it is null. Any exception is shown as
         * an error message rather than thrown.
         */
        private void readToolInputs(Hashtable portValues) {
            try {
                getDataType(portValues);
                dataCharCombo_.refresh(portValues);
                waitCheckBox_.refresh(portValues);
                // A patched combo gets BACKGROUND_COLOR, marking its value as coming from a patch.
                if (dataCharCombo_.isPatched()) {
                    dataCharCombo_.setBackground(BACKGROUND_COLOR);
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Chooses what the text area shows from the "Input String" and "Input List" ports. With no
         * table the values are read from each port; with a table they are read under fullToolName_
         * followed by the port name, with no colon, unlike the image key. A non-empty or patched
         * string wins over the list; for example an empty, unpatched string with list 1, 2, 3
         * selects the list radio and shows "1,2,3". With neither value nor patch, the string radio
         * is selected and the text is empty.
         */
        private void getDataType(Hashtable portValues) {
            String inputString = null;
            WTIntegerList wtInputList = null;
            boolean inputStringPatched = false;
            boolean inputListPatched = false;
            Port1 port = null;

            try {
                PropertyReference propRef = toolInstance_.getProperty("Input String");
                if (propRef != null) {
                    port = (Port1) propRef.getProperty();
                    inputStringPatched = port.isPatched();
                }
                // A null table means no polled values, so the port's stored value is used.
                if (portValues == null && port != null) {
                    inputString = ((VTString) port.getValue()).get();
                } else if (portValues != null) {
                    WTString wtString = (WTString) portValues.get(fullToolName_ + "Input String");
                    if (wtString != null) {
                        inputString = wtString.getStr();
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }

            try {
                PropertyReference propRef = toolInstance_.getProperty("Input List");
                if (propRef != null) {
                    port = (Port1) propRef.getProperty();
                    inputListPatched = port.isPatched();
                }
                if (portValues == null && port != null) {
                    wtInputList = ((VTIntegerList) port.getValue()).getAsWTIntegerList();
                } else if (portValues != null) {
                    wtInputList = (WTIntegerList) portValues.get(fullToolName_ + "Input List");
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }

            // A null string and an empty one, or a null list and an empty one, are treated alike.
            if ((inputString == null || inputString.isEmpty()) && !inputStringPatched &&
                    (wtInputList == null || wtInputList.length() == 0) && !inputListPatched) {
                stringRB_.setSelected(true);
                dataTextEntry_.setText("");
                dataTextEntry_.setDisabledTextColor(disabledTextColor_);
            } else if ((inputString != null && !inputString.isEmpty()) || inputStringPatched) {
                stringRB_.setSelected(true);
                fillInInputStringValue(inputString, inputStringPatched);
            } else if ((wtInputList != null && wtInputList.length() != 0) || inputListPatched) {
                intListRB_.setSelected(true);
                fillInIntegerListValue(wtInputList, inputListPatched);
            }
        }

        private void fillInInputStringValue(String inputString, boolean inputStringPatched) {
            dataTextEntry_.setText(inputString);
            // A patched value is drawn in PATCH_COLOR; otherwise the saved default color is
            // restored, since a previous call may have changed it.
            if (inputStringPatched) {
                dataTextEntry_.setDisabledTextColor(PATCH_COLOR);
            } else {
                dataTextEntry_.setDisabledTextColor(disabledTextColor_);
            }
        }

        private void fillInIntegerListValue(WTIntegerList wtInputList, boolean inputListPatched) {
            // Joins the integers with commas and no spaces; a null list, such as a patched list
            // with no value yet, leaves the text empty.
            String intListString = "";
            int[] inputList;
            if (wtInputList != null) {
                inputList = wtInputList.getList();
                for (int i = 0; i < inputList.length; i++) {
                    if (i != 0) {
                        intListString += ",";
                    }
                    intListString += Integer.toString(inputList[i]);
                }
            }
            dataTextEntry_.setText(intListString);
            if (inputListPatched) {
                dataTextEntry_.setDisabledTextColor(PATCH_COLOR);
            } else {
                dataTextEntry_.setDisabledTextColor(disabledTextColor_);
            }
        }
    }
}
