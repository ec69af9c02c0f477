package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;

/**
 * Setup screen for the execute method tool: a general, setup and display tab plus an info panel
 * whose tab ordinals are saved in the tool's setup chunk.
 */
public class ExecuteMethodSetup extends BaseToolSetup {

    public ExecuteMethodSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);

        // information panel, only the note text is set
        infoPanel_ = new InfoPanel(tool, setupNotifier, "ExecuteMethod_Setup_Information",
                null,
                "ExecuteMethod_Setup_Info_Note_Text",
                null);

        //set up panel, constructor of ToolSetupPanel requires the tool instance and setup notifier as parameter.
        setupPanel_ = new ToolSetupPanel(tool, setupNotifier);
    }

    /**
     * Returns its argument unchanged.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOut)
    {
        ToolSetupSupport.ToolOutput toolOutput = toolOut;
        return toolOutput;
    }

    @Override
    public void eventOccurred(SetupEvent ev)
    {
        boolean control = true;
        int type = ev.getType();
        switch (type)
        {
        // Unlink (26) and end of patching (25) both change the shown link, so only the link panel
        // is refreshed; every other event type goes to the base class.
        case 26:
        case 25:
            try
            {
                ((ToolSetupPanel) setupPanel_).updatePanel();
            }
            catch (Exception e)
            {
            }
            break;
        default:
            control = false;
            break;
        }

        if (!control)
        {
            super.eventOccurred(ev);
        }

    }

    /*
    Override the enterToolSetup method define in BaseToolSetup, before enter tool set up
    create a new instance of ToolSetupChunk.
    Read the ToolSetupChunk and get the setup ordinal and info ordinal
     */
    @Override
    void enterToolSetup()
    {
        super.enterToolSetup();
        // A fresh chunk per entry so ordinals from a previous tool instance are not carried over;
        // it is then filled by the tool.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((ToolSetupPanel) setupPanel_).setSetupOrdinal(((ToolSetupChunk_) toolSetupChunk_).getSetupOrdinal());
        ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
    }

    /*
    When exit tool setup, get setup ordinal and info ordinal and write them to the current tool.
     */
    @Override
    void exitToolSetup()
    {
        // Ordinals are read from the panels after the base exit, then written back so the next
        // entry restores the same tabs.
        super.exitToolSetup();
        ((ToolSetupChunk_) toolSetupChunk_).setSetupOrdinal(((ToolSetupPanel) setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
        ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /*
    Implement the setup panel
     */
    class ToolSetupPanel extends BaseSetupPanel implements ActionListener
    {

        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        //general panel
        private JToggleButton generalRB_;
        private JToggleButton setupRB_;
        private JToggleButton displayRB_;
        //panel names
        private String generalTag_;
        private String setupTag_;
        private String displayTag_;
        /**
         * False means the display table must be filled the next time the display tab is shown;
         * reset on every enterPanel.
         */
        private boolean displaySetupInitialized_;
        //panels
        private BaseGeneralPane generalPane_;
        private BaseDisplayPane displayPanel_;
        /**
         * Last selected tab: 0 general, 1 setup, 2 display; used by enterPanel to reselect it.
         */
        private int ordinal_;
        private ExecuteMethodLinkPanel linkPanel_;

        ToolSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier, false);
            // add the action listener to button bar
            buttonBar_.addActionListener(this);
            generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_No_Image_Tooltip"));
            setupRB_ = buttonBar_.addButton(Localizer.getString("Tool_Setup_Setup"), Localizer.getString("Tool_Setup_Setup"));
            displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));
            imagePanel_ = new BaseImagePanel(tool, setupNotifier);
            // add the panels
            addPanelUpperHalf();

            // Tags are the card names under which the tabs are added to lowerHalf_ and later
            // shown.
            generalTag_ = new String("general");
            setupTag_ = new String("setup");
            displayTag_ = new String("display");

            // add the panels
            addPanelLowerHalf();

            //_________________________
            // general pane
            // This is used to display the name of the tool and its dimension and allows to change it
            //
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, false, imagePanel_);

            // _______________________
            // display panel setup
            ToolSetupSupport.ToolOutput toolOutput = ExecuteMethodSetup.getToolOutput(ToolSetupSupport.createToolOutput(139));
            displayPanel_ = new BaseDisplayPane(this, toolOutput);

            // _______________________________________
            // SETUP SAMPLE PANEL
            // sets tab with some dialog
            //

            final JPanel outerSetupPanel = new JPanel();
            (((FlowLayout) outerSetupPanel.getLayout())).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the content outward to tighten the layout around the nested
            // panels.
            outerSetupPanel.setBorder(new EmptyBorder(-5, -6, -5, -5));
            final JPanel setupPanel = new JPanel();
            setupPanel.setLayout(new VerticalFlowLayout());
            (((VerticalFlowLayout) setupPanel.getLayout())).setAlignment(0);
            setupPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
            outerSetupPanel.add(setupPanel);

            // add Run button
            final JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            // Fixed sizes apply only when the custom font is used; with the system font the layout
            // sizes itself.
            if (!ToolSetupSupport.useSystemFont())
            {
                buttonPanel.setPreferredSize(new Dimension(441, 25));
            }
            setupPanel.add(buttonPanel);
            final JButton runButton = new JButton(Localizer.getString("Run"));
            runButton.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
            if (!ToolSetupSupport.useSystemFont())
            {
                runButton.setFont(PLAIN_FONT);
                runButton.setPreferredSize(new Dimension(58, 21));
            }
            else
            {
                runButton.setPreferredSize(new Dimension(60, 25));
            }
            runButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    runTool();
                }
            });
            
            // The 380 strut pushes the Run button to the right edge of the 441 wide row.
            buttonPanel.add(Box.createHorizontalStrut(380));
            buttonPanel.add(runButton);
            
            JPanel toolToExecutePanel = new JPanel();
            (((FlowLayout) toolToExecutePanel.getLayout())).setAlignment(FlowLayout.LEFT);

            Font borderFont = toolToExecutePanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BOLD_FONT;
            }

            CompoundBorder extBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("ExecuteMethod_Setup_BorderTitle"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                    new EmptyBorder(5, -5, 0, -5));
            toolToExecutePanel.setBorder(extBorder);

            if (!ToolSetupSupport.useSystemFont())
            {
                toolToExecutePanel.setPreferredSize(new Dimension(441, 65 ));
            }

            // The port name must match the tool's property name, since refresh looks the link up
            // with it.
            linkPanel_ = new ExecuteMethodLinkPanel(tool, setupNotifier, "Method To Execute", false);
            if (!ToolSetupSupport.useSystemFont())
            {
                linkPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            }
            toolToExecutePanel.add(linkPanel_);
            
            // Populates the link display once at construction; later updates come through
            // updatePanel.
            linkPanel_.refresh();
            setupPanel.add(toolToExecutePanel);

            // _________________________
            // adding panels
            // sets the name of the tab to display the frames
            //
            lowerHalf_.add(generalPane_, generalTag_);
            lowerHalf_.add(outerSetupPanel, setupTag_);
            lowerHalf_.add(displayPanel_, displayTag_);

        }

        public void updatePanel()
        {
            linkPanel_.refresh();
        }

        @Override
        public void toolCreated()
        {
            super.toolCreated();
            displayPanel_.setDefaults(toolInstance_);
        }

        void setSetupOrdinal(int i)
        {
            ordinal_ = i;
        }

        int getSetupOrdinal()
        {
            return ordinal_;
        }

        @Override
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);

            //Pass the tool reference on to the child panels
            generalPane_.setToolInstance(tool);
            // The link panel must follow tool changes or refresh would read ports of the old tool.
            linkPanel_.setToolInstance(tool);
        }

        @Override
        public void actionPerformed(ActionEvent ae)
        {
            Object source = ae.getSource();
            // buttons in the row bar, general, setup, display
            if (source == generalRB_)
            {
                // buttons in the row bar, general, setup, display
                ordinal_ = 0;
                cardlayout_.show(lowerHalf_, generalTag_);
            }
            else if (source == setupRB_)
            {
                // buttons in the row bar, general, setup, display
                ordinal_ = 1;

                
                cardlayout_.show(lowerHalf_, setupTag_);
            }
            else if (source == displayRB_)
            {
                // fill the display table the first time the tab is shown
                ordinal_ = 2;
                // The table is filled once per setup session; later visits only update port
                // values.
                if (!displaySetupInitialized_)
                {
                    displayPanel_.updateTable(toolInstance_);
                    // now we should be OK the next time to enter tool setup must reset
                    displaySetupInitialized_ = true;
                }
                // before showing we have to update the ports and values
                displayPanel_.updatePortValues();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }

        /**
         * Errors from running the tool are shown in the setup panel rather than propagated to the
         * button listener.
         */
        private void runTool()
        {
            try
            {
                //Try to run the tool
                toolInstance_.run();
            }
            catch (Exception ex)
            {
                //Show whatever error happened
                ExecuteMethodSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        @Override
        public void enterPanel()
        {
            super.enterPanel();
            // to indicate display panel must be updated (will be done lazily)
            displaySetupInitialized_ = false;
            showImageValues();

            // This resolves to the outer class's setupPanel_, which is this same panel when
            // constructed by ExecuteMethodSetup.
            ToolSetupPanel temp = (ToolSetupPanel) ExecuteMethodSetup.this.setupPanel_;
            temp.updatePanel();

            generalPane_.enterPanel();

            // Clicking the saved tab's button reruns actionPerformed, so the card and lazy display
            // update happen as on a user click; other values select no tab.
            switch (ordinal_)
            {
            case 0:
                generalRB_.doClick();
                break;

            case 1:
                setupRB_.doClick();
                break;

            case 2:
                displayRB_.doClick();
                break;
            }
        }

        /*
        Override method exitPanel(), exits the general pane and notifies the setup listeners.
         */
        @Override
        public void exitPanel()
        {
            super.exitPanel();
            // exits the general pane
            generalPane_.exitPanel();
            // Notification 4 tells setup listeners the panel has been left.
            setupNotifier_.fireNotification(4, this);
        }

        @Override
        protected void showImageValues()
        {
            super.findImageValues();
        }
    }

    /**
     * ToolSetupChunk_
     *
     * Setup chunk that additionally stores the info panel ordinal.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {

        //ordinal to keep track of the current info tab
        protected int infoOrdinal_ = 0;

        //Appends the info ordinal to the chunk string of the base class.
        @Override
        public String getChunkString()
        {
            String chunk = super.getChunkString();
            // Example: base chunk "x" with info ordinal 2 yields "x:2".
            Integer infoOrdinal = new Integer(infoOrdinal_);

            String customChunk = chunk + ":" + infoOrdinal.toString();
            return customChunk;
        }

        /*
        Implement the create(String string) method. First call super.create(string),
        then read the info ordinal if the chunk is version 1 and has a further token.
         */
        @Override
        protected void create(String str)
        {
            super.create(str);
            // Older or shorter chunks without the extra token keep the default info ordinal 0.
            if (strTok_ == null || version_ != 1 || !strTok_.hasMoreTokens())
            {
                return;
            }
            // A token that is not an integer throws NumberFormatException out of create.
            Integer val = new Integer(strTok_.nextToken().trim());
            infoOrdinal_ = val;
        }

        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ord)
        {
            infoOrdinal_ = ord;
        }
    }
}
