/*
 * Builds the setup interface for a tool that reads a file, either from the file system or over
 * FTP, and keeps which setup card and info page were last shown. The outer class reads a setup
 * chunk when setup is entered, pushes its two ordinals into the card panel and the info panel, and
 * writes them back on exit. The inner setup panel assembles general, source, output and display
 * cards. The source and output cards read and write the tool's named ports through two shared
 * helper methods and refresh when the image changes. One field naming the port currently being
 * linked is shared by the link, unlink, completion and quit handlers, so only one of the two
 * patchable ports is linked at a time.
 */
package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import vdcomm.WTBase;
import vdcomm.WTRange1D;
import vdcomm.WTString;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIException;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTRange1D;
import vdi.VTString;

import vdm.DataType;

/**
 * Class FileReaderSetup.java is the setup for the FileReader class
 */

public class FileReaderSetup extends BaseToolSetup
{

    /**
     * The same tool as toolInstance_, kept with the ResetableTool1 type so the reset button can
     * call reset() without a cast; the setup panel's setToolInstance reassigns it so both
     * references always follow the same tool.
     */
    ResetableTool1 resettableToolInstance_;

    /**
     * Outcome of the FTP connection test; the test button handler maps each constant to its own
     * localized message, red for the three failures and green for a reachable host.
     */
    private enum FTP_STATUS
    {
        FTP_HOST_NAME_EMPTY, 
        FTP_HOST_REACHABLE,  
        FTP_HOST_NOT_REACHABLE, 
        FTP_MALFORMED_URL  
    };

    /**
     * The tool is stored a second time as ResetableTool1 because the base class keeps it only
     * under a more general type; the setup panel is built after super() so it shares the notifier
     * given to the base class.
     */
    protected FileReaderSetup (ResetableTool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        resettableToolInstance_ = tool;
        setupPanel_ = new FileReaderSetupPanel(tool, setupNotifier);
    }

    /**
     * Declares the tool's outputs: a boolean "Passed" port, a string "Source File Name" port and a
     * success port. The same object is returned, so the call can wrap a freshly created output, as
     * the display panel does.
     */
    static ToolSetupSupport.ToolOutput getToolOutput (ToolSetupSupport.ToolOutput toolOutput)
    {
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.addPort("Source File Name", DataType.kString, false);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
    }

    /**
     * A new chunk is filled from the tool, then its setup ordinal goes to the card panel and its
     * info ordinal to the info panel, all before the base class enters setup, so the restored card
     * and info page are already selected at that point.
     */
    void enterToolSetup ()
    { // Set ground data from the setup chunk.
      // Read setup chunk.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((FileReaderSetupPanel) setupPanel_)
                .setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        ((BaseInfoPanel) infoPanel_)
                .setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_)
                        .getInfoOrdinal());
        super.enterToolSetup();
    }

    /**
     * The base class exits first, then the currently selected card and info page are copied into
     * the chunk and the chunk is written to the tool. This depends on enterToolSetup having
     * created the chunk as a ToolSetupChunk_, since the cast would otherwise throw.
     */
    void exitToolSetup ()
    {
        super.exitToolSetup();
        toolSetupChunk_
                .setSetupOrdinal(((FileReaderSetupPanel) setupPanel_)
                        .getSetupOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_)
                .setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
        ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }


    /**
     * Root setup panel: it owns the card panel, creates the four cards once in its constructor,
     * and forwards tool replacement and image changes to the source and output cards.
     */
    public class FileReaderSetupPanel extends BaseSetupPanel
            implements SetupListener
    {

        /**
         * Localizer key for the general card's label, passed to the card panel together with a
         * tooltip key.
         */
        private final String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

        FileReaderDisplayPanel displayPanel_;
        FileReaderSourcePanel sourcePanel_;
        FileReaderOutputPanel outputPanel_;

        public FileReaderSetupPanel (Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            createPanels();
        }

        /**
         * Registers as a setup listener on entry; exitPanel removes it again, so the panel listens
         * only while it is shown.
         */
        public void enterPanel ()
        {
            super.enterPanel();
            setupNotifier_.addListener(this);
            cardPanel_.enterPanel();
        }

        /**
         * The listener is removed before notification code 4 is fired with this panel as source,
         * and the card panel is left after the base class.
         */
        public void exitPanel ()
        {
            super.exitPanel();
            cardPanel_.exitPanel();
            setupNotifier_.removeListener(this);
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * An image change first reloads the source card's input controls, then its pass/fail and
         * output-file labels, and finally the output card's text; the output card's own
         * imageChanged, which also runs the tool, is not called from here.
         */
        public void imageChanged (int toolExecutionState)
        {
            super.imageChanged(toolExecutionState);
            sourcePanel_.updateInputParameters();
            sourcePanel_.updateToolOutput();
            outputPanel_.updateOutputs();
        }

        /**
         * Swaps the tool everywhere it is held: the base class, the resettable reference, the card
         * panel and the source and output cards. The cast requires the new tool to implement
         * ResetableTool1.
         */
        protected void setToolInstance (Runnable1 tool)
        {
            super.setToolInstance(tool);
            resettableToolInstance_ = (ResetableTool1) tool;
            cardPanel_.setToolInstance(tool);
            sourcePanel_.setToolInstance(tool);
            outputPanel_.setToolInstance(tool);
        }

        /**
         * Brings the card with the given ordinal to the front; used by enterToolSetup with the
         * ordinal read from the setup chunk.
         */
        void setSetupOrdinal (int ordinal)
        {
            cardPanel_.setTopCard(ordinal);
        }

        /**
         * Returns the ordinal of the selected card, which exitToolSetup stores in the setup chunk
         * for the next session.
         */
        int getSetupOrdinal ()
        {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Creates the info panel, then adds the cards in the order general, source, output,
         * display; setSetupOrdinal and getSetupOrdinal select among these cards. The upper and
         * lower halves are laid out only after every card exists.
         */
        private void createPanels ()
        {
            infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_,
                    "Apply_Calib_Setup_Information_1", null,
                    "Apply_Calib_Setup_Information_2", null);
            cardPanel_ = new ToolSetupCardPanel();
            BaseGeneralPane generalPane = new BaseGeneralPane(toolInstance_,
                    setupNotifier_, false, imagePanel_, false, true);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_,
                    "Tool_Setup_GeneralRB_Image_Tooltip");

            // Setup panel
            sourcePanel_ = new FileReaderSourcePanel(toolInstance_);
            cardPanel_.addPanel(sourcePanel_, "FileReader_Source_Panel_Label",
                    "FileReader_Source_Panel_TT");

            // Create the output panel
            outputPanel_ = new FileReaderOutputPanel(toolInstance_);
            cardPanel_.addPanel(outputPanel_, "FileReader_Output_Panel_Label",
                    "FileReader_Output_Panel_TT");

            // Display setup panel
            displayPanel_ = new FileReaderDisplayPanel(toolInstance_, this);
            cardPanel_.addPanel(displayPanel_,
                    "Task_Setup_DisplayRB_Non_Numbered_Label",
                    "Setup_DisplayRB_Tooltip");

            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        /**
         * Required by SetupListener; the panel is registered while shown but takes no action on
         * any event.
         */
        public void eventOccurred (SetupEvent event)
        {
        }

        /*
         * Helper function to read the value of the port with specified label
         */
        @SuppressWarnings("unchecked")
        private <T extends VTBase> T GetPortValue (String portName)
        {
            // Get a reference to the output port of interest
            PropertyReference propRef = toolInstance_.getProperty(portName);
            // A name with no property gives null, and so does a read that throws after its message
            // is shown, so callers must treat null as "no value" and leave their display
            // unchanged.
            if (propRef == null) {
                return null;
            }
            Port1 port = (Port1) propRef.getProperty();
            T res;
            try {
                // The cast to T is unchecked, so asking for the wrong value type does not fail
                // here; it fails with a ClassCastException where the caller assigns the result.
                res = (T) port.getValue();
            } catch (NotGettableException ex) {
                displayErrorMessage(ex.getMessage());
                return null;
            }
            return res;
        }


        /*
         * Helper function to write the value of the port with specified label
         */
        private void SetPortValue (String portName, VTBase portValue)
        {
            // Get a reference to the intput port of interest
            PropertyReference propRef = toolInstance_.getProperty(portName);
            // A name with no property is ignored, so writing to a port the tool lacks has no
            // effect and shows nothing.
            if (propRef == null) {
                return;
            }
            Port1 port = (Port1) propRef.getProperty();
            try {
                // A rejected write is reported through the setup panel's error message and not
                // passed to the caller, so callers cannot tell whether the value was stored.
                port.setValue(portValue);
            } catch (NotSettableException ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Class for the Appearance pane of the Assistant on the Setup View of
         * the ToolPlay tab in the task dock
         * 
         */
        public class FileReaderDisplayPanel extends BaseDisplayPane
                implements iToolSetupCard
        {
            /**
             * Set once the port table has been built; imageChanged only refreshes port values
             * after this is true.
             */
            private boolean displaySetupInitialized_ = false;

            public FileReaderDisplayPanel (Runnable1 toolInstance,
                    BaseSetupPanel setupPanel)
            {
                // The display card gets the same output ports that getToolOutput declares for the
                // tool, so its table lists "Passed", "Source File Name" and the success port.
                super(setupPanel);
                toolInstance_ = toolInstance;
                super.setToolOutput(FileReaderSetup.getToolOutput(
                        ToolSetupSupport.createToolOutput(186)));
                // The negative top and left insets pull the content up and left beyond the card's
                // edge, and the right inset adds a 7 pixel margin.
                setBorder(new EmptyBorder(-5, -2, 0, 7));
            }

            public void enterPanel ()
            {
                // The flag is cleared just before it is tested, so the table is rebuilt from the
                // current tool on every entry and imageChanged is then allowed to refresh values.
                displaySetupInitialized_ = false;
                if (!displaySetupInitialized_) {
                    updateTable(toolInstance_);
                    displaySetupInitialized_ = true;
                }
            }

            public void exitPanel ()
            {
            }

            public void enterCardPanel ()
            {
                // Entering the card only refreshes the displayed values; the table itself is built
                // in enterPanel.
                updatePortValues();
            }

            public void exitCardPanel ()
            {
            }

            public void imageChanged (int toolExecutionState)
            {
                // Before enterPanel has built the table there are no rows to update, so image
                // changes are ignored until then.
                if (displaySetupInitialized_) {
                    updatePortValues();
                }

            }

            /**
             * Only the reference is replaced; the table keeps its rows until the next enterPanel
             * rebuilds it.
             */
            public void setToolInstance(Runnable1 toolInstance){
                toolInstance_ = toolInstance;
            }
        }


        /**
         * Class for the Source pane of the Assistant on the Setup View of the
         * ToolPlay tab in the task dock
         * 
         */
        class FileReaderSourcePanel extends JPanel
                implements iToolSetupCard, IPatchMode

        {

            private JPanel sourceMainPanel;        

            private JPanel statusPanel;
            private JLabel passFailLabel;
            /**
             * Label bound to the "Passed" port; its refresh is overridden in initComponents to
             * append the FTP error status on failure.
             */
            private PassFailLabel passFailValueLabel; 

            private JPanel sourceTypeSelectorPanel;
            private JLabel sourceTypeLabel;
            private PatchableComboBox sourceTypeCbox;

            private JLabel folderLabel;
            private PatchableStringTextField folderTField;
            private JToggleButton folderLinkButton;
            private JButton folderUnlinkButton;
            private JTextField folderLinkedPortAddressTField;

            private JLabel archiveNameLabel;
            private PatchableStringTextField archiveNameTField;
            private JToggleButton archiveNameLinkButton;
            private JButton archiveNameUnlinkButton;
            private JTextField archiveNameLinkedPortAddressTField;

            private JPanel fileInputPanel;

            private PatchableCheckBox readHeaderCBox;
            private JPanel readHeaderPanel;

            private JPanel fileRangePanel;
            private JLabel minFSizeLabel;
            private JSpinner minFileLengthSpinner;
            private JLabel maxFSizeLabel;
            private JSpinner maxFileLengthSpinner;

            private JPanel FTPPanel;
            private JLabel userLabel;
            private PatchableStringTextField userNameTBox;
            private PatchableStringTextField passField;
            private JLabel passwordLabel;
            private JLabel hostLabel;
            private PatchableStringTextField hostField;
            private JButton testConnectionButton;
            private JTextField testResField;

            private JPanel testResetPanel;
            private JButton testToolButton;
            private JButton resetToolButton;
            private JLabel outputFileLabel;

            // patching stuff
            String patchPropName_;

            // flag used for avoiding corner cases.
            boolean initializing_; // used to inhibit the item listener during
                                   // controls initialization

            public FileReaderSourcePanel (Runnable1 tool)
            {
                // Builds every control bound to the given tool. The patch name then starts as
                // null, meaning no port is in linking mode, and the initializing flag is cleared
                // so spinner changes write the range port from now on.
                initComponents(tool);
                patchPropName_ = null;
                initializing_ = false;
            }

            /**
             * Entering the panel or its card reloads inputs first and then outputs; both entry
             * points do the same work.
             */
            public void enterPanel ()
            {
                updateInputParameters();
                updateToolOutput();
            }

            public void exitPanel ()
            {
            }

            public void enterCardPanel ()
            {
                updateInputParameters();
                updateToolOutput();
            }

            public void exitCardPanel ()
            {
            }

            public void imageChanged (int toolExecutionState)
            {
            }

            /**
             * Rebinds each patchable control to the new tool. The spinners and the output file
             * label need no rebinding because they read through GetPortValue and SetPortValue,
             * which use the setup panel's current tool.
             */
            public void setToolInstance(Runnable1 toolInstance){
                archiveNameTField.setToolInstance(toolInstance);
                folderTField.setToolInstance(toolInstance);
                sourceTypeCbox.setToolInstance(toolInstance);
                passFailValueLabel.setToolInstance(toolInstance);
                readHeaderCBox.setToolInstance(toolInstance);
                userNameTBox.setToolInstance(toolInstance);
                passField.setToolInstance(toolInstance);
                hostField.setToolInstance(toolInstance);
            }

            /**
             * The pass/fail label is refreshed before the output file label; if reading the
             * pass/fail port throws, the file label is left as it was and the message is shown.
             */
            private void updateToolOutput ()
            {
                try {
                    passFailValueLabel.refresh();
                    updateOutputFileLabel();
                } catch (NotGettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            private void updateOutputFileLabel ()
            {
                // Get a reference to the file name of interest
                VTString outputFilePath = GetPortValue("Source File Name");
                // When the port is missing or unreadable the label keeps its previous text.
                // Otherwise it reads the localized caption, ": " and the path, for example
                // "caption: /data/in.csv".
                if (outputFilePath != null) {
                    outputFileLabel.setText(Localizer.getString(
                            "FileReader_Source_Panel_Output_File_Name_Label")
                            + ": " + outputFilePath.getAsWTString().getStr());
                }
            }

            /**
             * Patching controls and the file range spinners are refreshed before the plain
             * controls. All plain refreshes share one try, so if one throws, for example the
             * header check box, the user name, password and host fields after it are not
             * refreshed.
             */
            private void updateInputParameters ()
            {
                updatePatchingControls();
                refreshFileRangeSpinners();
                try {
                    sourceTypeCbox.refresh();
                    readHeaderCBox.refresh();
                    userNameTBox.refresh();
                    passField.refresh();
                    hostField.refresh();
                } catch (NotGettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Left-aligned FlowLayout panel with the given gaps; the building block for every row
             * of the source card.
             */
            private JPanel createPanel (int hSpacing, int vSpacing)
            {
                JPanel res = new JPanel();
                res.setLayout(new FlowLayout(FlowLayout.LEFT, hSpacing,
                        vSpacing));
                return res;
            }

            private JPanel createEmptyInternalPanel (int hSpacing)
            {
                final int vSpacing = 0;
                return createEmptyInternalPanel(hSpacing, vSpacing);
            }

            /**
             * FlowLayout puts the horizontal gap before the first child as well as between
             * children, so a left inset of minus that gap cancels it. With hSpacing 10 the first
             * child starts at x = 0 instead of 10, and the rows line up with the main panel's 5
             * pixel margin.
             */
            private JPanel createEmptyInternalPanel (int hSpacing, int vSpacing)
            {
                final int leftInset = -hSpacing;
                final int rightInset = 0;
                final int topInset = 0;
                final int bottomInset = 0;

                JPanel res = createPanel(hSpacing, vSpacing);
                res.setBorder(BorderFactory.createEmptyBorder(topInset,
                        leftInset, bottomInset, rightInset));
                return res;
            }

            /**
             * Builds the source card top to bottom: pass/fail row, source type selector, folder
             * and file name rows with link controls, read-header check box, file length range, FTP
             * connection box, and the test and reset row.
             */
            private void initComponents (Runnable1 tool)
            {
                final int hSpacing = 10;
                // While this is true writeFileRange returns at once, so creating and configuring
                // the spinners does not write the range port; it is cleared at the end of this
                // method.
                initializing_ = true; 

                // use standard font
                boolean isSystemFontUsed = ToolSetupSupport.useSystemFont();

                // Fixed height used only for the FTP box's text fields when the plain font is
                // used.
                final int componentDefaultHeight = 20;

                // the main panel, 5 pixel margin from the left border
                sourceMainPanel = new JPanel();
                sourceMainPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
                sourceMainPanel.setLayout(
                        new BoxLayout(sourceMainPanel, BoxLayout.PAGE_AXIS));

                // add pass/fail panel
                statusPanel = createEmptyInternalPanel(hSpacing, 5);

                // PASSED LABEL 
                passFailLabel = new JLabel();
                passFailLabel.setText(Localizer.getString("Pass/Fail"));
                if (!isSystemFontUsed) {
                    passFailLabel.setFont(PLAIN_FONT);
                }

                // PASSED VALUE 
                passFailValueLabel = new PassFailLabel(tool, "Passed")
                {
                    @Override
                    public void refresh () throws NotGettableException
                    {
                        // The base refresh sets the pass/fail text first. On failure the FTP error
                        // status is appended, so a failed run with no "FTP Error Status" port
                        // reads "<failed text> - FTP Error", while a port reporting "No Error"
                        // gives an empty status and nothing is appended.
                        super.refresh();
                        // append FTP port error if needed
                        if (!this.passed()) {
                            String status = getFTPError();
                            if (!status.isEmpty()) {
                                this.setText(this.getText() + " - " + status);
                            }
                        }
                    }
                };
                // Sets the label's initial text colour to a fixed green.
                passFailValueLabel.setForeground(new Color(51, 153, 0));
                if (!isSystemFontUsed) {
                    passFailValueLabel.setFont(PLAIN_FONT);
                }
                statusPanel.add(passFailLabel);
                statusPanel.add(passFailValueLabel);
                sourceMainPanel.add(statusPanel);

                // Source type : FTP, File System, Auto
                sourceTypeSelectorPanel = createEmptyInternalPanel(hSpacing);
                sourceTypeLabel = new JLabel();
                sourceTypeLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_Choose_Source_Type") + ":");

                // The item order fixes the indices the rest of the code tests: 0 is FTP, 1 is file
                // system and 2 is automatic. The FTP box is enabled for 0 and 2, so reordering
                // these items changes which choices enable it.
                Vector<String> sourceTypes = new Vector<String>();
                sourceTypes.add(Localizer.getString(
                        "FileReader_Source_Panel_FTP_Source_Type"));
                sourceTypes.add(Localizer.getString(
                        "FileReader_Source_Panel_FileSystem_Source_Type"));
                sourceTypes.add(Localizer.getString(
                        "FileReader_Source_Panel_Auto_Source_Type"));
                sourceTypeCbox = new PatchableComboBox(tool, "Source Type",
                        sourceTypes);
                // The selection is written to the "Source Type" port before the FTP box is enabled
                // or disabled; if the write is rejected the message is shown and the box keeps its
                // previous state.
                sourceTypeCbox.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        try {
                            sourceTypeCbox.writeToDevice();
                            final int selectedIdx = sourceTypeCbox
                                    .getSelectedIndex();
                            // FTP and automatic both may connect to a server, so both enable the
                            // FTP box; only the file system choice (index 1) disables it.
                            final boolean ftpPanelEnabled = (selectedIdx == 0)
                                    || (selectedIdx == 2);
                            setEnabledFtpPanel(ftpPanelEnabled);
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                sourceTypeSelectorPanel.add(sourceTypeLabel);
                sourceTypeSelectorPanel.add(sourceTypeCbox);
                sourceMainPanel.add(sourceTypeSelectorPanel);
                // set best compact size for this control
                final int cBoxWidth = 160;
                // With the plain font the combo box gets a fixed 160 by 20 size; with the system
                // font only the width is fixed and the font's own preferred height is kept.
                if (!isSystemFontUsed) {
                    sourceTypeLabel.setFont(PLAIN_FONT);
                    sourceTypeCbox.setFont(PLAIN_FONT);
                    sourceTypeCbox
                            .setPreferredSize(new Dimension(cBoxWidth, 20));
                } else {
                    sourceTypeCbox.setPreferredSize(
                            new Dimension(cBoxWidth,
                                    sourceTypeCbox.getPreferredSize().height));
                }

                // Panel with input controls related to file data : folder path
                // and archive name
                fileInputPanel = new JPanel();
                fileInputPanel.setLayout(new GridBagLayout());
                // Shared width of the folder and file name fields, applied in both font branches
                // below.
                final int fileInputTFieldWidth = 160; // values TFields width

                // Folder label and PatchableStringTextField
                folderLabel = new JLabel();
                folderLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_Folder_Label") + ":");
                folderTField = new PatchableStringTextField(tool, "Folder");
                // The folder is committed both when the field loses focus and when Enter is
                // pressed, so a value typed and then left is still written to the "Folder" port;
                // any exception from the write is shown, not thrown.
                folderTField.addFocusListener(new FocusListener()
                {
                    public void focusGained (FocusEvent e)
                    {
                        // nothing to do here
                    }

                    public void focusLost (FocusEvent e)
                    {
                        try {
                            folderTField.writeToDevice();
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                folderTField.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try {
                            folderTField.writeToDevice();
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });

                // The folder ToggleButton
                folderLinkButton = new JToggleButton(Localizer.getString("Patch"));
                // The link button is a toggle: selecting it starts linking mode for the folder
                // port and deselecting it without completing a link ends the mode through
                // handlePatching.
                folderLinkButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        // delegate to common handling method
                        handlePatching(evt);
                    }
                });

                // Loading of the icon used by the unlink buttons
                Class<? extends FileReaderSourcePanel> panelClass = getClass();
                // The icon is loaded from the class's resources, relative to this panel class's
                // package, and one instance is shared by both unlink buttons.
                ImageIcon unscaledUnpatchIcon = new ImageIcon(panelClass
                        .getResource("images/RemovePatch.png"));
                // The image is scaled to 12 by 12 so it fits inside the 20 by 20 unlink buttons.
                ImageIcon unpatchIcon = new ImageIcon(unscaledUnpatchIcon
                        .getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));

                // The folder unlink Button
                folderUnlinkButton = new JButton(unpatchIcon);
                folderUnlinkButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        // delegate to common handling method
                        handleUnpatching(evt);
                    }
                });
                // The unlink button is fixed at 20 by 20 so it stays square next to the text
                // field.
                folderUnlinkButton
                        .setPreferredSize(new Dimension(20, 20));

                // Folder patch source address
                folderLinkedPortAddressTField = new JTextField();
                // Read-only, borderless field coloured like a patch; refreshPatchingTFields fills
                // it with the linked source's address in brackets, or clears it when the port is
                // not linked.
                folderLinkedPortAddressTField.setForeground(PATCH_COLOR);
                folderLinkedPortAddressTField.setBackground(BACKGROUND_COLOR);
                folderLinkedPortAddressTField.setEditable(false);
                folderLinkedPortAddressTField
                        .setHorizontalAlignment(SwingConstants.LEFT);
                folderLinkedPortAddressTField
                        .setBorder(BorderFactory.createEmptyBorder());

                // Folder TField and linking controls
                JPanel folderRightPanel = createEmptyInternalPanel(hSpacing);
                // Field, link button, unlink button and address field sit in one FlowLayout row so
                // they stay together in the grid's second column.
                folderRightPanel.add(folderTField);
                folderRightPanel.add(folderLinkButton);
                folderRightPanel.add(folderUnlinkButton);
                folderRightPanel.add(folderLinkedPortAddressTField);

                // Label and PatchableStringTextField for the archive name
                archiveNameLabel = new JLabel();
                archiveNameLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_File_Name_Label") + ":");
                archiveNameTField = new PatchableStringTextField(tool,
                        "Archive Name");
                archiveNameTField.addFocusListener(new FocusListener()
                {
                    public void focusGained (FocusEvent e)
                    {
                        // nothing to do here
                    }

                    public void focusLost (FocusEvent e)
                    {
                        try {
                            archiveNameTField.writeToDevice();
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                archiveNameTField.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try {
                            archiveNameTField.writeToDevice();
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                // the link ToggleButton relative to archive name patching
                archiveNameLinkButton = new JToggleButton(Localizer
                        .getString("Patch"));
                archiveNameLinkButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        // delegate to common handling method
                        handlePatching(evt);
                    }
                });
                // The unlink Button relative to archive name patching
                archiveNameUnlinkButton = new JButton(unpatchIcon);
                archiveNameUnlinkButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        // delegate to common handling method
                        handleUnpatching(evt);
                    }
                });
                archiveNameUnlinkButton
                        .setPreferredSize(new Dimension(20, 20));

                // Transparent text field for the address of the port the
                // archive name is patched to
                archiveNameLinkedPortAddressTField = new JTextField();
                archiveNameLinkedPortAddressTField
                        .setForeground(PATCH_COLOR);
                archiveNameLinkedPortAddressTField
                        .setBackground(BACKGROUND_COLOR);
                archiveNameLinkedPortAddressTField.setEditable(false);
                archiveNameLinkedPortAddressTField
                        .setHorizontalAlignment(SwingConstants.LEFT);
                archiveNameLinkedPortAddressTField
                        .setBorder(BorderFactory.createEmptyBorder());

                // Archive name TField and linking controls
                JPanel archiveRightPanel = createEmptyInternalPanel(hSpacing);
                archiveRightPanel.add(archiveNameTField);
                archiveRightPanel.add(archiveNameLinkButton);
                archiveRightPanel.add(archiveNameUnlinkButton);
                archiveRightPanel.add(archiveNameLinkedPortAddressTField);

                // put them into panel
                fileInputPanel.add(folderLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(3, 1, 5, 0),
                                0, 0));
                // Two grid rows, folder in row 0 and file name in row 1; the label takes column 0
                // and the field row starts at column 1 spanning three columns. Neither grows,
                // since both weights are zero and the fill is NONE.
                fileInputPanel.add(folderRightPanel,
                        new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(3, 5, 5, 0),
                                0, 0));
                
                fileInputPanel.add(archiveNameLabel,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(3, 1, 5, 0),
                                0, 0));
                fileInputPanel.add(archiveRightPanel,
                        new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(3, 5, 5, 0),
                                0, 0));

                // tunes the font size of the above controls if requested
                if (!isSystemFontUsed) {
                    folderLabel.setFont(PLAIN_FONT);
                    folderTField.setFont(PLAIN_FONT);
                    folderLinkButton.setFont(PLAIN_FONT);
                    folderLinkedPortAddressTField.setFont(PLAIN_FONT);
                    archiveNameLabel.setFont(PLAIN_FONT);
                    archiveNameTField.setFont(PLAIN_FONT);                    
                    archiveNameLinkButton.setFont(PLAIN_FONT);
                    archiveNameLinkedPortAddressTField.setFont(PLAIN_FONT);
                    // set size for text boxes content
                    folderTField.setPreferredSize(
                            new Dimension(fileInputTFieldWidth, 20));
                    archiveNameTField.setPreferredSize(
                            new Dimension(fileInputTFieldWidth, 20));
                } else {
                    // set size for the system font
                    folderTField
                            .setPreferredSize(new Dimension(fileInputTFieldWidth,
                                    folderTField.getPreferredSize().height));
                    archiveNameTField
                            .setPreferredSize(new Dimension(fileInputTFieldWidth,
                                    archiveNameTField.getPreferredSize().height));
                }

                // The grid is wrapped in a FlowLayout panel so it keeps its preferred size and is
                // not stretched by the main panel's BoxLayout.
                JPanel squeezingFileInputPanel = createEmptyInternalPanel(hSpacing);
                squeezingFileInputPanel.add(fileInputPanel);
                sourceMainPanel.add(squeezingFileInputPanel);

                // Read header panel
                readHeaderPanel = createEmptyInternalPanel(hSpacing);

                // Bound to the "First Row Has Header" port; each click writes the new state
                // straight to that port.
                readHeaderCBox = new PatchableCheckBox(tool,
                        "First Row Has Header");
                readHeaderCBox.setText(Localizer.getString(
                        "FileReader_Source_Panel_Read_Header"));
                readHeaderCBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        try {
                            readHeaderCBox.writeToDevice();
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                if (!isSystemFontUsed) {
                    readHeaderCBox.setFont(PLAIN_FONT);
                }
                readHeaderPanel.add(readHeaderCBox);
                sourceMainPanel.add(readHeaderPanel);

                //////// FILE RANGE PANEL /////////////
                fileRangePanel = new JPanel();
                fileRangePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
                fileRangePanel.setBorder(BorderFactory.createTitledBorder(
                        Localizer.getString(
                                "FileReader_Source_Panel_File_Range_Panel_Title")));

                minFSizeLabel = new JLabel();
                minFSizeLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_Min_File_Span") + ":");
                minFileLengthSpinner = new JSpinner();
                // Minimum length starts at 2, may range from 1 to 50,000,000 in steps of 1; the
                // maximum spinner below differs only in allowing 0. The editor shows whole
                // numbers.
                minFileLengthSpinner.setModel(
                        new SpinnerNumberModel(2, 1, 50000000, 1));
                minFileLengthSpinner.setEditor(
                        new IntegerSpinnerEditor(minFileLengthSpinner,
                                "0"));
                minFileLengthSpinner.addChangeListener(new ChangeListener()
                {
                    public void stateChanged (ChangeEvent e)
                    {
                        writeFileRange();
                    }
                });

                maxFSizeLabel = new JLabel();
                maxFSizeLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_Max_File_Span") + ":");
                maxFileLengthSpinner = new JSpinner();
                maxFileLengthSpinner.setModel(
                        new SpinnerNumberModel(2, 0, 50000000, 1));
                maxFileLengthSpinner.setEditor(
                        new IntegerSpinnerEditor(maxFileLengthSpinner,
                                "0"));
                // Both spinners write the whole range, so changing either one stores the current
                // minimum and maximum together.
                maxFileLengthSpinner.addChangeListener(
                        e -> writeFileRange());

                // The maximum spinner is placed before the minimum spinner in the row.
                fileRangePanel.add(maxFSizeLabel);
                fileRangePanel.add(maxFileLengthSpinner);
                fileRangePanel.add(minFSizeLabel);
                fileRangePanel.add(minFileLengthSpinner);

                // set tBox size and eventually tune the font size
                final int tBoxLenght = 100;
                if (!isSystemFontUsed) {
                    Dimension customSize = new Dimension(tBoxLenght, 20);
                    TitledBorder fileRangeBorder = (TitledBorder) fileRangePanel
                            .getBorder();
                    fileRangeBorder.setTitleFont(PLAIN_FONT);
                    minFSizeLabel.setFont(PLAIN_FONT);
                    ((IntegerSpinnerEditor) minFileLengthSpinner
                            .getEditor()).getTextField().setFont(PLAIN_FONT);
                    maxFSizeLabel.setFont(PLAIN_FONT);
                    ((IntegerSpinnerEditor) maxFileLengthSpinner
                            .getEditor()).getTextField().setFont(PLAIN_FONT);
                    minFileLengthSpinner.setPreferredSize(customSize);
                    maxFileLengthSpinner.setPreferredSize(customSize);
                } else {
                    Dimension customSize = new Dimension(tBoxLenght,
                            maxFileLengthSpinner.getPreferredSize().height);
                    minFileLengthSpinner.setPreferredSize(customSize);
                    maxFileLengthSpinner.setPreferredSize(customSize);
                }
                JPanel stretchContainer = createEmptyInternalPanel(hSpacing);
                stretchContainer.add(fileRangePanel);
                sourceMainPanel.add(stretchContainer);

                /////////////// FTP Panel  ////////////////
                FTPPanel = new JPanel();
                // Titled box holding the FTP user, password, host and connection test controls.
                FTPPanel.setBorder(BorderFactory.createTitledBorder(
                        Localizer.getString(
                                "FileReader_Source_Panel_FTP_Connection_Panel")));
                // This disabled state is temporary; setEnabledFtpPanel overrides it from the combo
                // box selection once the box is built.
                FTPPanel.setEnabled(false);
                FTPPanel.setLayout(new GridBagLayout());

                // user name
                userLabel = new JLabel();
                userLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_FTP_User_Label") + ":");

                // Bound to the "FTP User Name" port; committed on Enter and on focus loss, like
                // the file fields.
                userNameTBox = new PatchableStringTextField(tool,
                        "FTP User Name");
                userNameTBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try {
                            userNameTBox.writeToDevice();
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                userNameTBox.addFocusListener(new FocusListener()
                {
                    public void focusGained (FocusEvent e)
                    {
                    }

                    public void focusLost (FocusEvent e)
                    {
                        try {
                            userNameTBox.writeToDevice();
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });

                // password
                passwordLabel = new JLabel();
                passwordLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_FTP_Password_Label") + ":");
                // Bound to the "FTP Password" port and committed the same way as the user name.
                passField = new PatchableStringTextField(tool,
                        "FTP Password");
                passField.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try {
                            passField.writeToDevice();
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });
                passField.addFocusListener(new FocusListener()
                {
                    public void focusGained (FocusEvent e)
                    {
                    }

                    public void focusLost (FocusEvent e)
                    {
                        try {
                            passField.writeToDevice();
                        } catch (NotSettableException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                });

                // host name
                hostLabel = new JLabel();
                hostLabel.setText(Localizer.getString(
                        "FileReader_Source_Panel_FTP_Host_Label") + ":");

                // Bound to the "FTP Host" port; text is centred, and both Enter and focus loss
                // commit it through writeURLToDevice.
                hostField = new PatchableStringTextField(tool,
                        "FTP Host");
                hostField.setHorizontalAlignment(SwingConstants.CENTER);
                hostField.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        writeURLToDevice();
                    }
                });
                hostField.addFocusListener(new FocusListener()
                {
                    public void focusGained (FocusEvent e)
                    {
                    }

                    public void focusLost (FocusEvent e)
                    {
                        writeURLToDevice();
                    }
                });

                // test button and result
                testConnectionButton = new JButton();
                testConnectionButton.setText(Localizer.getString(
                        "FileReader_Source_Panel_Test_Button_Label"));
                // The connection test runs inside the click handler, so the window waits for it;
                // the connect attempt uses a 1000 ms timeout. testResField is assigned after this
                // listener is created, but the listener can run only on a click, by which point
                // the field exists.
                testConnectionButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent evt)
                    {
                        // The test uses the text currently shown in the host field, whether or not
                        // it has been written to the port yet.
                        final FTP_STATUS status = checkFtpServer();
                        switch (status) {
                        case FTP_HOST_NAME_EMPTY: {
                            testResField.setText(Localizer.getString(
                                    "FileReader_Source_Panel_Test_Host_Empty_Label"));
                            testResField.setForeground(Color.red);
                        }
                            break;
                        case FTP_HOST_NOT_REACHABLE: {
                            testResField.setText(Localizer.getString(
                                    "FileReader_Source_Panel_Test_Host_Not_Reachable_Label"));
                            testResField.setForeground(Color.red);
                        }
                            break;
                        case FTP_HOST_REACHABLE: {
                            testResField.setText(Localizer.getString(
                                    "FileReader_Source_Panel_Test_Host_Reachable_Label"));
                            testResField.setForeground(new Color(0,
                                    176, 0));
                        }
                            break;
                        case FTP_MALFORMED_URL: {
                            testResField.setText(Localizer.getString(
                                    "FileReader_Source_Panel_Test_Malformed_Url_Label"));
                            testResField.setForeground(Color.red);
                        }
                            break;
                        }
                    }
                });

                // Read-only result field; it starts with a green "ready" message and is
                // overwritten by each test.
                testResField = new JTextField();
                testResField.setText(Localizer.getString(
                        "FileReader_Source_Panel_Test_Ready_Label"));
                testResField.setForeground(new Color(0, 176, 0));
                testResField.setBackground(BACKGROUND_COLOR);
                testResField.setEditable(false);
                testResField.setHorizontalAlignment(SwingConstants.LEFT);
                testResField.setBorder(BorderFactory.createEmptyBorder());


                // place arrange the above in a GridBagLayout
                FTPPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                        0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(3, 1, 5, 0), 0, 0));
                FTPPanel.add(userNameTBox,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 5, 5, 0), 0, 0));
                FTPPanel.add(passwordLabel,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 1, 5, 0), 0, 0));
                FTPPanel.add(passField,
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 5, 5, 0), 0, 0));
                FTPPanel.add(hostLabel,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 1, 5, 0), 0, 0));
                FTPPanel.add(hostField,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 5, 5, 0), 0, 0));
                FTPPanel.add(testConnectionButton,
                        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 1, 5, 0), 0, 0));
                FTPPanel.add(testResField,
                        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(3, 5, 5, 0), 0, 0));

                // set windows fixed sizes if other than system ones requested
                final int componentWidth = 200;
                // With the plain font every FTP text field and the result field get a fixed 200 by
                // 20 size; with the system font the width is still 200 but the height comes from
                // the user name field's preferred size.
                if (!isSystemFontUsed) {
                    TitledBorder border = (TitledBorder) FTPPanel.getBorder();
                    border.setTitleFont(PLAIN_FONT);

                    // set the size of the inner controls
                    Dimension customFontDimension = new Dimension(componentWidth,
                            componentDefaultHeight);

                    userLabel.setFont(PLAIN_FONT);
                    userNameTBox.setFont(PLAIN_FONT);
                    passwordLabel.setFont(PLAIN_FONT);
                    passField.setFont(PLAIN_FONT);
                    hostLabel.setFont(PLAIN_FONT);
                    hostField.setFont(PLAIN_FONT);
                    hostField.setSize(customFontDimension);
                    testConnectionButton.setFont(PLAIN_FONT);
                    testResField.setFont(PLAIN_FONT);

                    userNameTBox.setPreferredSize(customFontDimension);

                    passField.setPreferredSize(customFontDimension);

                    hostField.setPreferredSize(customFontDimension);

                    // set warning text field geometry
                    testResField.setPreferredSize(customFontDimension);
                } else {
                    Dimension customFontDimension = new Dimension(componentWidth,
                            userNameTBox.getPreferredSize().height);

                    userNameTBox.setPreferredSize(customFontDimension);
                    passField.setPreferredSize(customFontDimension);
                    hostField.setPreferredSize(customFontDimension);
                    testResField.setPreferredSize(customFontDimension);
                }
                // Applies the same rule as the combo box listener to the selection present at
                // construction, so the FTP box state matches the combo box from the start.
                setEnabledFtpPanel(sourceTypeCbox.getSelectedIndex() == 0
                        || sourceTypeCbox.getSelectedIndex() == 2);

                JPanel bottomPanel = createEmptyInternalPanel(hSpacing);
                bottomPanel.add(FTPPanel);
                sourceMainPanel.add(bottomPanel);
                ///// END OF FTPPanel Panel definition  //////////

                testResetPanel = createEmptyInternalPanel(hSpacing);
                // set up the test Button
                testToolButton = new JButton(
                        Localizer.getString("FileReader_Source_Panel_Test_Button_Label"));
                if (!isSystemFontUsed) {
                    testToolButton.setFont(PLAIN_FONT);
                }
                // Runs the tool once; the output labels are refreshed in finally, so a failed run
                // still updates the pass/fail text and the error message is shown too.
                testToolButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try {
                            toolInstance_.run();
                        } catch (VDIException ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        } finally {
                            updateToolOutput();
                        }
                    }
                });

                resetToolButton = new JButton(
                        Localizer.getString("FileReader_Source_Panel_Reset_Button_Label"));
                if (!isSystemFontUsed) {
                    resetToolButton.setFont(BaseSetupPanel.PLAIN_FONT);
                }
                resetToolButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        // Resets the tool and then reloads the pass/fail and output file labels so
                        // they show the reset state.
                        resettableToolInstance_.reset();
                        updateToolOutput();
                    }
                });

                // Shows only the caption until updateOutputFileLabel appends the path read from
                // the "Source File Name" port.
                outputFileLabel = new JLabel(
                        Localizer.getString("FileReader_Source_Panel_Output_File_Name_Label")
                                + ":");
                if (!isSystemFontUsed) {
                    outputFileLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                }

                testResetPanel.add(testToolButton);
                testResetPanel.add(resetToolButton);
                testResetPanel.add(outputFileLabel);

                sourceMainPanel.add(testResetPanel);

                //////// COMPOSE THE MAIN PANEL /////////////
                setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
                // The maximum size is set to the main panel's preferred size as built here, so the
                // card's BoxLayout does not stretch the controls beyond it.
                setMaximumSize(sourceMainPanel.getPreferredSize());
                add(sourceMainPanel);

                initializing_ = false;
            }

            /**
             * Enables or disables every control in the FTP box, including the labels and the test
             * result field, in one place.
             */
            public void setEnabledFtpPanel (boolean value)
            {
                FTPPanel.setEnabled(value);
                userLabel.setEnabled(value);
                userNameTBox.setEnabled(value);
                passwordLabel.setEnabled(value);
                passField.setEnabled(value);
                hostLabel.setEnabled(value);
                hostField.setEnabled(value);
                testConnectionButton.setEnabled(value);
                testResField.setEnabled(value);
            }

            /*
             * Handler of patching button clicks ( 1 click sets linking mode)
             */
            public void handlePatching (ActionEvent event)
            {
                // Only the two link toggles call this. The field of the port being linked stays
                // enabled while the other port's link controls are disabled, so only one port is
                // in linking mode at a time. On selection the port's value type is read and
                // notification code 0 is fired with the port name and that type.
                JToggleButton source = (JToggleButton) event.getSource();
                // Cleared first so a click from an unexpected source leaves no stale port name
                // from an earlier link.
                patchPropName_ = null; // undefined port for patching

                if (source == archiveNameLinkButton) {
                    // Archive Name Patching wanted
                    patchPropName_ = "Archive Name";
                    archiveNameTField.setEnabled(true);
                    archiveNameUnlinkButton.setEnabled(false);
                    // disable the folder patching controls while the archive
                    // name is being linked
                    folderLinkButton.setEnabled(false);
                    folderUnlinkButton.setEnabled(false);
                    folderTField.setEnabled(false);

                } else if (source == folderLinkButton) {
                    // Folder Patching wanted
                    patchPropName_ = "Folder";
                    folderTField.setEnabled(true);
                    folderUnlinkButton.setEnabled(false);
                    // disable the archive name patching controls while the
                    // folder is being linked
                    archiveNameLinkButton.setEnabled(false);
                    archiveNameUnlinkButton.setEnabled(false);
                    archiveNameTField.setEnabled(false);
                }

                // A deselected toggle means linking was cancelled without a source; quitPatching
                // ends the mode and re-enables the controls, and no port lookup follows.
                if (!source.isSelected()) {
                    // the mode has been terminated, but there is no connection
                    // made
                    quitPatching(patchPropName_);
                    return;
                }

                // assume a single bar port for now
                PropertyReference propRef = toolInstance_
                        .getProperty(patchPropName_);
                // note that the copy is not needed ( we work on the real port)
                Port1 portBeingPatched = (Port1) propRef.getProperty();
                // get the type of the port being patched
                VDIValueType patchValueType = portBeingPatched.getType();

                // fire an event for starting the patching mode of the patchable
                // port
                setupNotifier_.fireNotification(0,
                        this, patchPropName_, patchValueType);
            }

            /*
             * Handler of the button clicks that make a specified port unpatched
             */
            public void handleUnpatching (ActionEvent event)
            {
                // Only the two unlink buttons call this. The matching text field is cleared
                // immediately, even when the unlink is then skipped because that port is still in
                // linking mode.
                JButton source = (JButton) event.getSource();
                PatchableStringTextField unlinkedTextField = null;
                patchPropName_ = null; // undefined port for patching
                boolean isCurrentlyLinking = false;

                if (source == archiveNameUnlinkButton) {
                    // Archive Name Unpatching wanted
                    patchPropName_ = "Archive Name";
                    isCurrentlyLinking = archiveNameLinkButton.isSelected();
                    // The cleared field is remembered so the empty text can be written to the port
                    // after the link is removed.
                    archiveNameTField.setText("");
                    unlinkedTextField = archiveNameTField;

                } else if (source == folderUnlinkButton) {
                    // Folder Unpatching wanted
                    patchPropName_ = "Folder";
                    isCurrentlyLinking = folderLinkButton.isSelected();
                    folderTField.setText("");
                    unlinkedTextField = folderTField;

                }

                // An unlink during linking mode stops here, after the text field was cleared but
                // before the patch source is touched.
                if (isCurrentlyLinking) {
                    // the unlink button was pushed while the linking mode is
                    // active
                    return;
                }

                // assume a single bar port for now
                PropertyReference propRef = toolInstance_
                        .getProperty(patchPropName_);
                // note that the copy is not needed ( we work on the real port)
                Port1 port = (Port1) propRef.getProperty();

                // The patch source is removed first and the empty text is written afterwards, so
                // the port ends up unlinked and holding an empty string.
                try {
                    port.setPatchSource(null);
                    if (unlinkedTextField != null) {
                        unlinkedTextField.writeToDevice();
                    }

                } catch (NotSettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    return;
                } finally {
                    // Because this is in finally, the controls are refreshed and notification code
                    // 2 is fired with the port name and type even when the write failed and the
                    // error path returned.
                    updatePatchingControls();

                    // get the type of the unlinked Port
                    VDIValueType type = port.getType();
                    // tell the Displays that the particular Port has stopped to
                    // be linked
                    setupNotifier_.fireNotification(
                            2, toolInstance_,
                            patchPropName_, type);
                }
            }

            /*
             * update the specified patchable text field and its linking address
             */
            private void refreshPatchingTFields (
                    PatchableStringTextField sourceTextField,
                    JTextField sourceAddressTField, String sourceAddress)
                    throws NotGettableException
            {

                // assume a single bar port for now
                PropertyReference propRef = toolInstance_
                        .getProperty(sourceAddress);
                // A tool without this port leaves both fields untouched.
                if (propRef == null) {
                    return;
                }
                // The value field is refreshed only if given, and the address field only in
                // addition to it; a null address field skips the address update.
                if (sourceTextField != null) {
                    sourceTextField.refresh();
                    if (sourceAddressTField != null) {

                        // note that the copy is not needed ( we work on the
                        // real port)
                        Port1 port = (Port1) propRef.getProperty();
                        // A linked port shows its source's localized address in brackets, for
                        // example "[address]"; an unlinked port clears the field.
                        if (port.isPatched()) {
                            sourceAddressTField.setText("["
                                    + port.getPatchSource()
                                            .getLocalizedPortAddress()
                                    + "]");

                        } else {
                            sourceAddressTField.setText("");
                        }
                    }
                }
            }

            /*
             * Set unlink buttons and patchable text field enable states to
             * mirror the linking states.
             */
            private void updatePatchingControls ()
            {

                // Both patchable rows are refreshed, file name first; if the first throws, the
                // folder row is not refreshed and the message is shown.
                try {
                    // update the file based controls
                    refreshPatchingTFields(archiveNameTField, 
                            archiveNameLinkedPortAddressTField,
                            "Archive Name");
                    refreshPatchingTFields(folderTField, 
                            folderLinkedPortAddressTField, "Folder");
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    return;
                } finally {

                    // This finally block runs even after the error path's return, so the enabled
                    // states are always rebuilt: both link toggles enabled, each unlink button
                    // only when its port is linked, and each text field disabled while its port is
                    // linked. This also ends the one-at-a-time disabling done by handlePatching.
                    folderLinkButton.setEnabled(true);
                    folderUnlinkButton
                            .setEnabled(folderTField.isPortPatched());
                    
                    archiveNameLinkButton.setEnabled(true);
                    archiveNameUnlinkButton
                            .setEnabled(archiveNameTField.isPortPatched());                    
                    
                    // Disable the folder and archive name text field if the
                    // corresponding port is patched
                    folderTField.setEnabled(!folderTField.isPortPatched());                    
                    archiveNameTField.setEnabled(!archiveNameTField.isPortPatched());
                }
            }

            /*
             * the patching for the port with the specified port name is made.
             * The new port value is copied in the patched port. Also the button
             * that sets the specified port in patch mode is deselected, its
             * unlinking buttons are rendered enabled and the address of the
             * patch source is displayed in its transparent text field
             */
            public void patchingComplete (Port1.Reference sourcePortReference)
            {

                // Completes a link for the port named by patchPropName_. The source's value is
                // copied only while the matching toggle is still selected; otherwise only the
                // notification is fired. Any exception on the way is shown as an error message.
                try {

                    Port1 patchSourcePort = sourcePortReference.getPort();
                    // Get the port to update-- this is the port being patched
                    Port1 portToUpdate = (Port1) toolInstance_
                            .getProperty(patchPropName_).getProperty();
                    // No port to update means there is nothing to link, so the method returns
                    // without a notification.
                    if (portToUpdate == null) {
                        return;
                    }
                    // Get the button that put the port in patch mode
                    JToggleButton patchingButton = null;
                    // The stored port name picks which toggle started linking; any other name
                    // returns without a notification.
                    if (patchPropName_.equals("Archive Name")) {
                        patchingButton = archiveNameLinkButton;
                    } else if (patchPropName_.equals("Folder")) {
                        patchingButton = folderLinkButton;
                    }

                    if (patchingButton == null) {
                        return;
                    }
                    // uses the latest selection
                    if (patchingButton.isSelected()) {
                        // The patch source is set before the value is copied, so the port is
                        // already linked when it receives the source port's current value; the
                        // toggle is deselected last, after the controls have been refreshed.
                        portToUpdate.setPatchSource(sourcePortReference);
                        // sets the apposite patchingTF value
                        portToUpdate.setValue(patchSourcePort.getValue());
                        // refresh all the patching controls
                        updatePatchingControls();
                        // reset the patching button selection
                        patchingButton.setSelected(false);
                    }
                    // fire an event for completed patching
                    setupNotifier_.fireNotification(1,
                            this, patchPropName_, portToUpdate.getType());
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /*
             * The patching mode for the port with the specified name is
             * terminated.
             */
            private void quitPatching (String portName)
            {

                // Ends linking mode for the named port: notification code 1, the same code used
                // when a link completes, is fired with the port's type, and the controls are
                // rebuilt from the ports' link states.
                Port1 portToUpdate = (Port1) toolInstance_
                        .getProperty(portName).getProperty();
                // fire an event for quitting patching mode
                setupNotifier_
                        .fireNotification(1, this,
                                portName, portToUpdate.getType());
                // Refreshing after the notification re-enables the controls handlePatching
                // disabled for the other port.
                updatePatchingControls();
            }

            /**
             * Writes to port the selected file range when the associated
             * spinners values are changed
             */
            private void writeFileRange ()
            {
                // Skipped while initComponents is building the controls, so the range port is not
                // written during construction.
                if (initializing_) {
                    return;
                }
                // The spinner models were built from int arguments, so getValue returns an Integer
                // and unboxing to int works.
                int minValue = (int) minFileLengthSpinner.getValue();
                int maxValue = (int) maxFileLengthSpinner.getValue();
                VTRange1D fileRangeValue = new VTRange1D();
                WTRange1D fileRangeValueWT = new WTRange1D();
                fileRangeValueWT.setStart(minValue);
                fileRangeValueWT.setEnd(maxValue);
                fileRangeValue.set(fileRangeValueWT);
                // Writes both ends together; with the defaults, minimum 2 and maximum 2, the port
                // receives start 2 and end 2.
                SetPortValue("File Length Range", fileRangeValue);
            }

            /**
             * Retrieve from port the selected file range and updates the
             * associated spinners values
             */
            private void refreshFileRangeSpinners ()
            {
                // Null when the tool has no "File Length Range" port or the read failed; the
                // spinners then keep their values.
                VTRange1D fileRangeValue = GetPortValue("File Length Range");
                if (fileRangeValue != null) {
                    // Setting each spinner fires its change listener, which writes the range back.
                    // The maximum is set first, so the first write pairs the new maximum with the
                    // old minimum, and the second write stores both new values.
                    maxFileLengthSpinner
                            .setValue((int) fileRangeValue.getAsWTRange1D().getEnd());
                    minFileLengthSpinner
                            .setValue((int) fileRangeValue.getAsWTRange1D().getStart());
                }
            }

            /**
             * Writes FTP URL to device
             */
            private void writeURLToDevice ()
            {
                try {
                    hostField.writeToDevice();
                } catch (NotSettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Returns the summary text of the "FTP Error Status" port, an empty string when it
             * reads "No Error", and "FTP Error" when the port is missing or unreadable.
             */
            private String getFTPError ()
            {
                // Default kept when the port does not exist or its read throws.
                String res = "FTP Error";
                try {
                    PropertyReference portReference = toolInstance_
                            .getProperty("FTP Error Status");
                    if (portReference != null) {
                        Port1 port = (Port1) portReference.getProperty();
                        // Read as the port's summary text, so the result is whatever the port
                        // shows as text.
                        res = port.getSummaryValue();

                        // clear "No error" since it is implicit in the success
                        // the port status
                        if (res.equals("No Error")) {
                            res = "";
                        }
                    }
                } catch (IllegalArgumentException | NotGettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
                return res;
            }

            /**
             * Test the connection to the FTP server
             * 
             * @return the result of the test.
             */
            private FTP_STATUS checkFtpServer ()
            {
                // An empty host field ends the check at once with the empty-name result.
                FTP_STATUS res = FTP_STATUS.FTP_HOST_NAME_EMPTY;

                if (hostField.getText().isEmpty()) {
                    return res;
                }

                /*
                 * The URL must not have protocol
                 */
                String[] rawServerURL = hostField.getText().split("://");
                String protocol = rawServerURL[0];
                // Exactly one part means no "://" was found; any other count falls through to the
                // malformed result.
                if (rawServerURL.length < 2) {
                    String hostURL = "ftp://" + rawServerURL[0];
                    int port;
                    String server;

                    try {
                        // A text that URL cannot parse gives the malformed result before any
                        // connection attempt.
                        URL serverUrl = new URL(hostURL);
                        port = serverUrl.getPort();
                        server = serverUrl.getHost();
                    } catch (MalformedURLException ex) {
                        return FTP_STATUS.FTP_MALFORMED_URL;
                    }

                    // A new client is used for each test, and it is disconnected on both the
                    // success and the failure path.
                    final FTPClient ftp = new FTPClient();
                    // The connect attempt gives up after 1000 ms, which bounds how long the click
                    // handler waits to reach the server.
                    ftp.setConnectTimeout(1000);
                    boolean ok;
                    try {
                        // URL.getPort returns -1 when no port was written, so "host" uses the
                        // client's default FTP port while "host:2121" connects to port 2121.
                        if (port > 0) {
                            ftp.connect(server, port);
                        } else {
                            ftp.connect(server);
                        }

                        // After connection attempt, you should check the reply
                        // code to verify success.
                        int reply = ftp.getReplyCode();

                        // A 2xx greeting reply counts as reachable; any other reply counts as not
                        // reachable even though the connection was made.
                        ok = FTPReply.isPositiveCompletion(reply);

                        // On success the client disconnects right away; the test only checks the
                        // greeting.
                        ftp.disconnect();
                    } catch (IOException e) {
                        // Any I/O failure during connect or reply counts as not reachable, and the
                        // client is disconnected only if it had connected.
                        ok = false;
                        if (ftp.isConnected()) {
                            try {
                                ftp.disconnect();
                            } catch (IOException ignored) {
                                // do nothing
                            }
                        }
                    }
                    // Reached only for a parsed host; the result depends solely on the greeting
                    // reply.
                    return ok ? FTP_STATUS.FTP_HOST_REACHABLE
                            : FTP_STATUS.FTP_HOST_NOT_REACHABLE;
                }

                // Reached when the host text contains "://", which this check does not accept.
                return FTP_STATUS.FTP_MALFORMED_URL;
            }
        }

        /**
         * Class for the Output pane of the Assistant on the Setup View of the
         * FileReader tab in the task dock
         * 
         */
        class FileReaderOutputPanel extends JPanel implements iToolSetupCard
        {
            private JPanel containerPanel;

            private JPanel headerPanel;
            private JScrollPane headerScrollPane;
            private PatchableStringTextField headerTextPane;

            private JPanel outputTypePanel;
            private JLabel outputTypeLabel;
            private JComboBox<String> outputTypeCbox;

            private JPanel contentPanel;
            private JScrollPane contentScrollPane;
            private JTextPane contentTextPane;

            public FileReaderOutputPanel (Runnable1 tool)
            {
                // All controls are built once here; values are loaded later by updateOutputs.
                initComponents(tool);
            }

            private void initComponents (Runnable1 tool)
            {
                // Read once, so every font choice in this card follows the setting at construction
                // time.
                boolean isSystemFontUsed = ToolSetupSupport.useSystemFont();

                // setup the enclosing container for the output section
                this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
                this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

                containerPanel = new JPanel();
                containerPanel.setLayout(
                        new BoxLayout(containerPanel, BoxLayout.PAGE_AXIS));

                final String headerString = Localizer
                        .getString("FileReader_Output_Panel_Header_Panel");
                headerPanel = new JPanel();
                headerPanel.setBorder(
                        BorderFactory.createTitledBorder(headerString));
                if (!isSystemFontUsed) {
                    TitledBorder headerPanelTitle = (TitledBorder) headerPanel
                            .getBorder();
                    headerPanelTitle.setTitleFont(PLAIN_FONT);
                }
                headerPanel.setLayout(new GridLayout(1, 0));
                headerScrollPane = new JScrollPane();
                // Header field bound to the "Header String" port through the setup panel's tool;
                // it is read-only and shows a placeholder until updateOutputs refreshes it.
                headerTextPane = new PatchableStringTextField(toolInstance_,
                        "Header String");

                // add the placeHolder in the text pane
                headerTextPane.setEditable(false);
                // Placeholder text, replaced when the header port is refreshed.
                headerTextPane.setText(Localizer.getString(
                        "FileReader_Output_Panel_Header_Filler"));
                headerTextPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
                // The header field may grow to full width but stays at most 350 pixels high; its
                // preferred size is 451 by 20.
                headerTextPane.setMaximumSize(new Dimension(32767, 350));
                headerTextPane.setPreferredSize(new Dimension(451, 20));
                if (!isSystemFontUsed) {
                    headerTextPane.setFont(PLAIN_FONT);
                }
                headerScrollPane.setViewportView(headerTextPane);
                headerPanel.add(headerScrollPane);

                outputTypePanel = new JPanel();
                outputTypeLabel = new JLabel();
                outputTypePanel.setLayout(
                        new FlowLayout(FlowLayout.LEFT, 10, 5));
                // The negative left inset shifts the row left by the FlowLayout gap so the label
                // lines up with the titled boxes above and below.
                outputTypePanel.setBorder(
                        BorderFactory.createEmptyBorder(0, -10, 0, 0));
                outputTypeLabel.setText(
                        Localizer.getString("FileReader_Output_Panel_Label")
                                + ":");
                if (!isSystemFontUsed) {
                    outputTypeLabel.setFont(PLAIN_FONT);
                }
                // Index 0 shows the string list and index 1 the string buffer;
                // updateOutputTextPanel relies on this order.
                outputTypeCbox = new JComboBox<String>();
                // Loading item i18n chars
                outputTypeCbox.setModel(new DefaultComboBoxModel<String>(
                        new String[] {
                                Localizer.getString(
                                        "FileReader_Output_Panel_Output_Type_String_List"),
                                Localizer.getString(
                                        "FileReader_Output_Panel_Output_Type_String_Buffer") }));

                // Selecting another output type redraws the content pane at once from the matching
                // port.
                if (!isSystemFontUsed) {
                    outputTypeCbox.setFont(PLAIN_FONT);
                }
                // set notifiers on output panel cbox
                outputTypeCbox.addActionListener(e -> updateOutputTextPanel());

                outputTypePanel.add(outputTypeLabel);
                outputTypePanel.add(outputTypeCbox);

                contentPanel = new JPanel();
                contentScrollPane = new JScrollPane();
                contentTextPane = new JTextPane();
                contentPanel.setBorder(BorderFactory.createTitledBorder(
                        Localizer.getString(
                                "FileReader_Output_Panel_Content_Panel_Title")
                                + ":"));
                // The content box keeps a height of 345 pixels and may widen to full width.
                contentPanel.setMaximumSize(new Dimension(32767, 345));
                contentPanel.setPreferredSize(new Dimension(451, 345));
                contentPanel.setLayout(new GridLayout(1, 0));
                if (!isSystemFontUsed) {
                    TitledBorder contentPanelTitle = (TitledBorder) contentPanel
                            .getBorder();
                    contentPanelTitle.setTitleFont(PLAIN_FONT);
                }
                // add the placeHolder in the text pane
                contentTextPane.setEditable(false);
                contentTextPane.setText(Localizer.getString(
                        "FileReader_Output_Panel_Content_Filler"));
                contentTextPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
                if (!isSystemFontUsed) {
                    contentTextPane.setFont(PLAIN_FONT);
                }
                contentScrollPane.setViewportView(contentTextPane);
                contentPanel.add(contentScrollPane);

                containerPanel.add(headerPanel);
                containerPanel.add(outputTypePanel);
                containerPanel.add(contentPanel);
                add(containerPanel);
            }

            private void updateOutputTextPanel ()
            {
                // Chooses the port shown in the content pane by combo index; 0 and any other index
                // show the list, 1 shows the buffer.
                int currOuputType = outputTypeCbox.getSelectedIndex();
                switch (currOuputType) {
                case 0: // String List
                    updateOutputStringList();
                    break;
                case 1: // String Buffer
                    updateOutputStringBuffer();
                    break;
                // Any index other than 0 or 1, such as -1 with no selection, also shows the string
                // list.
                default:
                    updateOutputStringList();
                }

                // The caret is moved to the start so the scroll pane shows the top of newly loaded
                // text.
                contentTextPane.setCaretPosition(0);
            }

            private <T extends WTBase> T GetContent (String portName)
            {
                // Null comes from GetPortValue when the port is missing or unreadable, and is
                // passed on so callers keep the old text.
                VTBase content = GetPortValue(portName);
                if (content == null) {
                    return null;
                }

                // Unchecked cast: the caller's variable type decides T, so a port holding a
                // different value type fails at the caller's assignment.
                T contentWt = (T) content.getAsWTBase();
                return contentWt;
            }

            private void updateOutputStringList ()
            {
                String contentString = "";
                final String portName = "Output String List";
                WTStringList contentWt = GetContent(portName);
                if (contentWt != null) {
                    // The list entries are joined with newlines, so ["a", "b"] is shown as "a" and
                    // "b" on two lines; a missing port leaves the previous text in place.
                    String[] contentArray = contentWt.getList();
                    // Joining puts no newline after the last entry, and an empty list gives an
                    // empty pane.
                    contentString = String.join("\n", contentArray);
                    contentTextPane.setText(contentString);
                }
            }

            private void updateOutputStringBuffer ()
            {
                String contentString = "";
                final String portName = "Output String Buffer";
                WTString contentWt = GetContent(portName);
                if (contentWt != null) {
                    contentString = contentWt.getStr();
                    contentTextPane.setText(contentString);
                }
            }

            /**
             * True marks a failed run: the container gets a red line border titled "Failed - "
             * plus the error. False replaces it with an empty border.
             */
            private void setFailedStatus (boolean value, String error)
            {
                Border statusBorder = null;
                // The border is rebuilt on each call, so a later success clears an earlier failure
                // frame.
                if (!value) {
                    // active mode
                    statusBorder = BorderFactory.createEmptyBorder();
                } else {
                    // failed status status
                    TitledBorder containerPanelTitle = BorderFactory
                            .createTitledBorder("Failed - " + error);
                    if (!ToolSetupSupport.useSystemFont()) {
                        containerPanelTitle.setTitleFont(PLAIN_FONT);
                    }
                    containerPanelTitle.setTitleColor(Color.RED);
                    containerPanelTitle.setBorder(new LineBorder(Color.RED));
                    statusBorder = containerPanelTitle;
                }
                containerPanel.setBorder(statusBorder);
                repaint();
            }

            /*
             * Run the tool and show the failed status if the run throws
             */
            private void runTool ()
            {
                // Runs the tool once and marks the container as failed or not; the outputs are
                // reloaded by the caller afterwards.
                try {
                    toolInstance_.run();
                    setFailedStatus(false, "");
                } catch (VDIException ex) {
                    setFailedStatus(true, ex.getMessage());
                }
            }

            private void updateOutputs ()
            {
                // Reloads the content pane for the selected type and then the header field; a
                // failed header read shows an error but leaves the content already updated.
                updateOutputTextPanel();
                try {
                    headerTextPane.refresh();
                } catch (NotGettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }

            /**
             * Entering the panel only reloads the outputs; the tool is not run here.
             */
            public void enterPanel ()
            {

                // render the output view before the user can see it
                updateOutputs();
            }

            public void exitPanel ()
            {
            }

            /**
             * Entering the card runs the tool first so the outputs shown come from a fresh run.
             */
            public void enterCardPanel ()
            {

                // run the tool
                runTool();
                // render the output view before the user can see it
                updateOutputs();
            }

            public void exitCardPanel ()
            {
            }

            /**
             * Runs the tool and reloads the outputs when called on this card; the setup panel's
             * own imageChanged reloads the outputs without calling this.
             */
            public void imageChanged (int toolExecutionState)
            {
                // run the tool
                runTool();
                // render the output view before the user can see it
                updateOutputs();
            }

            /**
             * Only the header field holds its own tool reference; the content pane reads through
             * GetPortValue, which uses the setup panel's tool.
             */
            public void setToolInstance(Runnable1 toolInstance){
                headerTextPane.setToolInstance(toolInstance);
            }
        }
    }
    /**
     * Chunk used to persist the FileReader task variables
     * 
     */
    public class ToolSetupChunk_ extends vdi.ToolSetupChunk
    {

        /**
         * Ordinal of the info page to restore; it stays 0 when the stored chunk does not carry
         * one.
         */
        protected int infoOrdinal_ = 0;

        /**
         * The base string is followed by ":" and the info ordinal, so a base string "S" with
         * ordinal 3 is stored as "S:3".
         */
        public String getChunkString ()
        {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // The base class's own fields come first, so create can read them back before the
            // appended ordinal.
            String customChunkString = chunkString + ":"
                    + infoOrdinal.toString();
            return customChunkString;
        }

        /**
         * After the base class has parsed its own fields, the next token, if any, is taken as the
         * info ordinal.
         */
        protected void create (String chunkString)
        {
            super.create(chunkString);
            // The ordinal is read only when the base parse left a tokenizer and the version is 1;
            // in every other case the ordinal stays 0.
            if ((strTok_ != null) && (version_ == 1)) {
                if (strTok_.hasMoreTokens()) {
                    // The token is trimmed before parsing, so " 3" gives 3; a token that is not an
                    // integer makes the Integer constructor throw NumberFormatException.
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = setupOrdinal.intValue();
                }
            }
        }

        /**
         * Read by enterToolSetup to select the info page, and set by exitToolSetup before the
         * chunk is written.
         */
        int getInfoOrdinal ()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal (int ordinal)
        {
            infoOrdinal_ = ordinal;
        }
    }
}
