/*
 * Builds the setup dialog for a tool that shows a green and a red spot, with checkboxes to turn
 * each spot on, dwell and delay times in milliseconds, a Run button, and separate general and
 * display cards. The outer class reads a setup chunk from the tool when tool setup is entered and
 * writes it back when it is left, so the chosen card and info page survive between sessions. The
 * inner panel reads the tool's named ports ("Enable Green Spot", "Enable Red Spot", "Delay",
 * "Dwell") into its controls each time the panel is entered. It writes edited values back to the
 * same ports as soon as the user changes them. ToolSetupChunk_ adds the info-panel ordinal to the
 * chunk string the base class produces and parses it back out.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTInteger;

/**
 * Setup for the green/red spot tool: an info panel plus a GreenRedSpotSetupPanel, whose
 * selected-card ordinals are carried in a ToolSetupChunk_ between enterToolSetup and
 * exitToolSetup.
 */
public class GreenRedSpotSetup
        extends BaseToolSetup {

    /**
     * Both panels are built here, so enterToolSetup can cast setupPanel_ and infoPanel_ to their
     * concrete types without a null check.
     */
    public GreenRedSpotSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);

        infoPanel_ =
                new InfoPanel(tool,
                              setupNotifier_,
                              "Green_Red_Spot_Setup_Information",
                              null,
                              "Green_Red_Spot_Setup_Info_Note_Text",
                              null);

        setupPanel_ = new GreenRedSpotSetupPanel(tool, setupNotifier);
    }

    /**
     * Returns its argument unchanged; the display pane gets exactly the output created in the
     * panel constructor.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        return toolOutput;
    }

    /**
     * Restores state saved by a previous exitToolSetup: the tool fills a fresh chunk, and its two
     * ordinals select the card shown in the setup panel and in the info panel.
     */
    void enterToolSetup() {
        super.enterToolSetup();

        // A new ToolSetupChunk_ is used, not a plain ToolSetupChunk, so that reading from the tool
        // also parses the extra info ordinal and exitToolSetup can cast the field back.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        ((GreenRedSpotSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
    }

    /**
     * Relies on enterToolSetup having run first, because toolSetupChunk_ is created there.
     */
    void exitToolSetup() {
        super.exitToolSetup();

        // Copies the current ordinals into the same chunk before writing it, so the tool stores
        // whichever card the user last selected.
        toolSetupChunk_.setSetupOrdinal(((GreenRedSpotSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());

        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
    
    /**
     * The panel's cards are switched by the button bar, and its controls are tied to tool ports.
     * Each change is written to the tool at once rather than on exit.
     */
    class GreenRedSpotSetupPanel
            extends BaseSetupPanel
        implements ActionListener
    {
        private ConsoleUtils       consoleUtils_               = ConsoleUtils.getInstance();

        /**
         * Set once the display table has been built in the current panel visit. enterPanel clears
         * it, so the table is rebuilt the first time the display card is chosen after each entry.
         */
        private boolean            displaySetupInitialized_;
        /**
         * Selected card: 0 general, 1 setup, 2 display. It is saved in the setup chunk and
         * restored by enterPanel.
         */
        private int                ordinal_;
        
        private JToggleButton      generalRB_;
        private JToggleButton      setupRB_;
        private JToggleButton      displayRB_;
        private String             generalTag_;
        private String             setupTag_;
        private String             displayTag_;
    
        /**
         * Last accepted delay and dwell in milliseconds. They are used as the fallback value when
         * the text can't be parsed and as the value shown if a range check fails.
         */
        private int                delay_;
        private int                dwell_;

        /**
         * Bounds for the range checks in setDelay and setDwell, so accepted values lie in 0 to
         * 10000 ms inclusive.
         */
        private int                minDelay_                   = 0;
        private int                maxDelay_                   = 10000;
        private int                minDwell_                   = 0;
        private int                maxDwell_                   = 10000;

        private JCheckBox          greenSpotCheck_;
        private JCheckBox          redSpotCheck_;
        private JButton            runButton_;
        private JTextField         dwellLengthText_;
        private JTextField         delayLengthText_;
        private BaseGeneralPane    generalPane_;
        private JLabel             dwellLengthLabel_;
        private JLabel             delayLengthLabel_;
        private JLabel             millisecondsLabel1_;
        private JLabel             millisecondsLabel2_;


        /**
         * Display card; its port table is built on the first display-card click of each visit and
         * refreshed on image changes while that card is shown.
         */
        private BaseDisplayPane    displayPanel_;
        
        GreenRedSpotSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier, false);
        
            // The panel listens to the button bar so that actionPerformed can tell the three card
            // buttons apart by comparing the event source to the returned toggle buttons.
            buttonBar_.addActionListener(this);
            generalRB_ =
                    buttonBar_.addButton(Localizer.getString("General"),
                                         Localizer.getString("Tool_Setup_GeneralRB_No_Image_Tooltip"));
            setupRB_ =
                    buttonBar_.addButton(Localizer.getString("Green_Red_Spot_Setup_SetupTestRB_Label"),
                                         Localizer.getString("Green_Red_Spot_Setup_SetupTestRB_Tooltip"));
            displayRB_ =
                    buttonBar_.addButton(Localizer.getString("Display"),
                                         Localizer.getString("Setup_DisplayRB_Tooltip"));

            imagePanel_ = new BaseImagePanel(tool, setupNotifier);
            // The upper half is laid out before the card tags are set and before the cards are
            // built below.
            addPanelUpperHalf();

            generalTag_               = new String("general");
            setupTag_                 = new String("setup");
            displayTag_               = new String("display"); 
            
            // Runs before anything is added to lowerHalf_ at the end of the constructor.
            addPanelLowerHalf();
    
            // General Pane
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, false, imagePanel_);
        
            // Display Panel
            ToolSetupSupport.ToolOutput toolOutput = getToolOutput(ToolSetupSupport.createToolOutput(169));
            // The display pane gets this panel as its owner and the output created just above.
            displayPanel_ =
                    new BaseDisplayPane(this,
                                        toolOutput);

            // Setup Pane
            JPanel outerSetupPanel = new JPanel();
            ( (FlowLayout)outerSetupPanel.getLayout() ).setAlignment(FlowLayout.LEFT);
            // The EmptyBorder insets here and on setupPanel are negative, which shifts the content
            // slightly outward past the panel's own edges.
            outerSetupPanel.setBorder(new EmptyBorder(-5, -6, -5, -5));

            JPanel setupPanel = new JPanel();
            setupPanel.setLayout(new VerticalFlowLayout());
            ( (VerticalFlowLayout)setupPanel.getLayout() ).setAlignment(0);
            setupPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
            outerSetupPanel.add(setupPanel);
            
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

            // Fixed pixel sizes are applied only when the system font is not in use; with the
            // system font, the layouts size the components themselves.
            if (!ToolSetupSupport.useSystemFont())
                buttonPanel.setPreferredSize(new Dimension(441, 25));

            setupPanel.add(buttonPanel);

           	JPanel delayPanel = new JPanel();
           	( (FlowLayout)delayPanel.getLayout() ).setAlignment(FlowLayout.LEFT);  
           	
           	Font borderFont = delayPanel.getFont();
           	if (!ToolSetupSupport.useSystemFont())
           		borderFont = BOLD_FONT;
           	CompoundBorder delayBorder =
           			BorderFactory.createCompoundBorder(
           					BorderFactory.createTitledBorder(
           							BorderFactory.createEtchedBorder(),
           							Localizer.getString("Green_Red_Spot_Setup_Options_BorderTitle"),
                                       TitledBorder.LEFT,
                                       TitledBorder.TOP,
                                       borderFont,
                                       Color.BLACK),
                                       new EmptyBorder(-5, -5, 0, -5));
           	delayPanel.setBorder(delayBorder);

            if (!ToolSetupSupport.useSystemFont())
            	delayPanel.setPreferredSize(new Dimension(441, 65));
           
            // The timing grid uses five columns: checkboxes, a 180-pixel spacer, the dwell/delay
            // labels, the text fields and the "ms" labels. Row 1 holds the green spot and dwell,
            // row 2 the red spot and delay.
            JPanel timingPanel = new JPanel();
            timingPanel.setLayout(new GridBagLayout());
            timingPanel.setBackground(BACKGROUND_COLOR);
            delayPanel.add(timingPanel);
            
            greenSpotCheck_  = new JCheckBox(Localizer.getString("Green_Red_Spot_Setup_Options_Greenspot_Checkbox"));
            greenSpotCheck_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Options_Greenspot_Checkbox_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                greenSpotCheck_.setFont(PLAIN_FONT);
            greenSpotCheck_.addActionListener(this);
            
            redSpotCheck_  = new JCheckBox(Localizer.getString("Green_Red_Spot_Setup_Options_Redspot_Checkbox"));
            redSpotCheck_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Options_Redspot_Checkbox_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                redSpotCheck_.setFont(PLAIN_FONT);
            redSpotCheck_.addActionListener(this);
            
            // Setup Run button
            runButton_ = new JButton(Localizer.getString("Run"));
            runButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
            if (!ToolSetupSupport.useSystemFont()) {
                runButton_.setFont(PLAIN_FONT);
                runButton_.setPreferredSize(new Dimension(58, 21));
            }
            else {
                runButton_.setPreferredSize(new Dimension(60,25));
            }
            // Run has its own listener, so actionPerformed never sees the Run button.
            runButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    runTool();
                }
            });       
            
            dwellLengthLabel_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_Dwell"));
            if (!ToolSetupSupport.useSystemFont()) {
            	dwellLengthLabel_.setFont(PLAIN_FONT);
            	dwellLengthLabel_.setPreferredSize(new Dimension(25, 21));
            }

            dwellLengthText_ = new JTextField();
            dwellLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	dwellLengthText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	dwellLengthText_.setPreferredSize(new Dimension(50, 18));
            else
            	dwellLengthText_.setPreferredSize(new Dimension(70, dwellLengthText_.getPreferredSize().height));
            // Enter in the field triggers setDwell through actionPerformed, and leaving the field
            // triggers it again through focusLost. Both paths use the same validation, so a value
            // that is already accepted is simply written again.
            dwellLengthText_.addActionListener(this);
            dwellLengthText_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Set_Dwell_Tooltip"));
            // Committing on focus loss means a value typed without pressing Enter still reaches
            // the tool.
            dwellLengthText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    setDwell();
                }
            });    

            delayLengthLabel_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_Delay"));
            if (!ToolSetupSupport.useSystemFont()) {
            	delayLengthLabel_.setFont(PLAIN_FONT);
            	delayLengthLabel_.setPreferredSize(new Dimension(25, 21));
            }

            delayLengthText_ = new JTextField();
            delayLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            	delayLengthText_.setFont(PLAIN_FONT);
            if (!ToolSetupSupport.useSystemFont())
            	delayLengthText_.setPreferredSize(new Dimension(50, 18));
            else
            	delayLengthText_.setPreferredSize(new Dimension(70, delayLengthText_.getPreferredSize().height));
            delayLengthText_.addActionListener(this);
            delayLengthText_.setToolTipText(Localizer.getString("Green_Red_Spot_Setup_Set_Delay_Tooltip"));
            delayLengthText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    setDelay();
                }
            });   
            
            millisecondsLabel1_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_MS_Label"));
            millisecondsLabel2_ = new JLabel(Localizer.getString("Green_Red_Spot_Setup_MS_Label"));
            
            if (!ToolSetupSupport.useSystemFont()) {
            	millisecondsLabel1_.setFont(PLAIN_FONT);
            	millisecondsLabel2_.setFont(PLAIN_FONT);
            }

            setupPanel.add(delayPanel);


            // Column 1 receives two identical horizontal struts at the same cell, keeping a
            // 180-pixel gap between the checkboxes and the timing fields.
            timingPanel.add(greenSpotCheck_,    new GridBagConstraints(0, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            timingPanel.add(redSpotCheck_,    new GridBagConstraints(0, 2, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            timingPanel.add(Box.createHorizontalStrut(180),  new GridBagConstraints(1, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));   
            timingPanel.add(Box.createHorizontalStrut(180),  new GridBagConstraints(1, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));   
            timingPanel.add(dwellLengthLabel_,    new GridBagConstraints(2, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            timingPanel.add(delayLengthLabel_,    new GridBagConstraints(2, 2, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            timingPanel.add(dwellLengthText_,    new GridBagConstraints(3, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            timingPanel.add(delayLengthText_,    new GridBagConstraints(3, 2, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            timingPanel.add(millisecondsLabel1_,    new GridBagConstraints(4, 1, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            timingPanel.add(millisecondsLabel2_,    new GridBagConstraints(4, 2, 1, 1, 0.0,0.0 ,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            
            // The 380-pixel strut pushes Run to the right. With the fixed 441-pixel row, 380 + 58
            // leaves 3 pixels to spare.
            buttonPanel.add(Box.createHorizontalStrut(380));
            buttonPanel.add(runButton_);
        
            // The card names must match the tags passed to cardlayout_.show in actionPerformed.
            lowerHalf_.add(generalPane_, generalTag_);        
            lowerHalf_.add(outerSetupPanel, setupTag_);
            lowerHalf_.add(displayPanel_,     displayTag_);
        } 
        
        /**
         * Once the tool exists, the display pane takes its default settings from it.
         */
        public void toolCreated() {
            super.toolCreated();
        
            displayPanel_.setDefaults(toolInstance_);
        }
    
        void setSetupOrdinal(int ordinal) {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal() {
            return(ordinal_);
        }

        /**
         * After the base class handles the image change, port values are refreshed only while the
         * display card (ordinal 2) is visible; other cards are left as they are.
         */
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);

            getTaskImage();
        
            switch (ordinal_) {
            case 2:
                displayPanel_.updatePortValues();
                break;
            default:
                break;
            }
        };

        /**
         * Forwards the same tool to the general pane so that both panes act on one instance.
         */
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            generalPane_.setToolInstance(tool);
        }

        /**
         * Card buttons update ordinal_ before showing their card, so the ordinal saved on exit
         * always matches the last card shown.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == generalRB_) {
                ordinal_ = 0;
                cardlayout_.show(lowerHalf_,  generalTag_);
            }
            else if (source == setupRB_) {
                ordinal_ = 1;
                cardlayout_.show(lowerHalf_,  setupTag_);
            }
            else if (source == displayRB_) {
                ordinal_ = 2;
                // The table is built only on the first display click after enterPanel. Later
                // clicks just refresh port values.
                if (!displaySetupInitialized_) {
                    displayPanel_.updateTable(toolInstance_);
                    displaySetupInitialized_      = true;
                }

                displayPanel_.updatePortValues();
                cardlayout_.show(lowerHalf_,      displayTag_);
            }
            else if (source == greenSpotCheck_) {
                setGreenSpot();
            }
            else if (source == redSpotCheck_) {
                setRedSpot();
            }
            else if (source == dwellLengthText_) {
                setDwell();
            }
            else if (source == delayLengthText_) {
                setDelay();
            }

        }

        /**
         * Writes the checkbox state to the "Enable Green Spot" port. Any exception from the
         * lookup, cast or write is reported through the setup panel's error message.
         */
        private void setGreenSpot() {
            try {                
                VTBoolean value = new VTBoolean(greenSpotCheck_.isSelected());
                
                String portName = "Enable Green Spot";
                
                // Unlike setDwell and setDelay, the lookup result is used without checking for
                // null.
                PropertyReference propRef = toolInstance_.getProperty(portName);
                Port1 port = (Port1)propRef.getProperty();
                port.setValue(value);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
        
        private void setRedSpot() {
            try {                
                VTBoolean value = new VTBoolean(redSpotCheck_.isSelected());
                
                String portName = "Enable Red Spot";
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                Port1 port = (Port1)propRef.getProperty();
                port.setValue(value);
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
        
        /**
         * Parses the dwell field with dwell_ as the fallback, range-checks it against 0 to 10000,
         * and only on success updates dwell_, rewrites the field and sets the "Dwell" port.
         */
        private void setDwell() {
           	// formatTextToInteger is given the error title, the field and the current dwell_,
           	// which it can use when the text is not a number.
           	Number val =
           			consoleUtils_.formatTextToInteger(Localizer.getString("Setup_Error_Title"), dwellLengthText_, new Integer(dwell_));

        	// A null parse result or a failed range check leaves dwell_ and the port unchanged.
        	// For example, with dwell_ 200, entering 12000 fails the check against maxDwell_ 10000
        	// and 200 is kept.
        	if (val != null
        			&& consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), val,
                            dwellLengthText_,
                            dwell_,
                            minDwell_,
                            maxDwell_)) {
        		// Rewriting the field shows the normalized number. For example, an accepted " 250"
        		// becomes "250", and VTInteger(250) is sent to the port.
        		dwell_ = val.intValue();
        		dwellLengthText_.setText(Integer.toString(dwell_));
        		try {
        			String portName = "Dwell";
        			PropertyReference propRef = toolInstance_.getProperty(portName);
        			if (propRef != null) {            	    
        				Port1 port = (Port1)propRef.getProperty();
        				port.setValue(new VTInteger(dwell_));
        			}
        		}
        		catch (Exception e) {
        			setupPanel_.displayErrorMessage(e.getMessage());
        		}
            }
        }
        
        /**
         * Same flow as setDwell, applied to the "Delay" port with delay_ and the delay bounds.
         */
        private void setDelay() {
           	Number val =
           			consoleUtils_.formatTextToInteger(Localizer.getString("Setup_Error_Title"), delayLengthText_, new Integer(delay_));

        	if (val != null
        			&& consoleUtils_.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), val,
                            delayLengthText_,
                            delay_,
                            minDelay_,
                            maxDelay_)) {
        		delay_ = val.intValue();
        		delayLengthText_.setText(Integer.toString(delay_));
        		try {
        			String portName = "Delay";
        			PropertyReference propRef = toolInstance_.getProperty(portName);
        			if (propRef != null) {            	    
        				Port1 port = (Port1)propRef.getProperty();
        				port.setValue(new VTInteger(delay_));
        			}
        		}
        		catch (Exception e) {
        			setupPanel_.displayErrorMessage(e.getMessage());
        		}
            }
        }

        /**
         * Runs the tool directly. A failure is shown as an error message instead of propagating
         * out of the Swing event handler.
         */
        private void runTool() {
            try {                
                toolInstance_.run();
            } 
            catch(Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            
        }

        /**
         * Loads every control from the tool's current port values each time the panel is shown,
         * then restores the saved card by clicking its button.
         */
        public void enterPanel() {
            super.enterPanel();
        
            // Cleared here so that the display table is rebuilt for this visit.
            displaySetupInitialized_      = false;

        	// Delegates to the base class's findImageValues.
        	showImageValues();
           
            // Each port is read in its own try block, so a failure on one port doesn't stop the
            // others from loading. A missing port (null reference) leaves its control untouched.
            try {                
                String portName = "Enable Green Spot";
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {            	    
                    Port1 port = (Port1)propRef.getProperty();
                    VTBoolean vtValue = (VTBoolean)port.getValue();
                    WTBoolean wtValue = (WTBoolean)vtValue.getAsWTBase();
                    boolean value = wtValue.getVal();
                    greenSpotCheck_.setSelected(value);
                    updatePatchedState(greenSpotCheck_, port.isPatched(),
                                       Localizer.getString("Green_Red_Spot_Setup_Options_Greenspot_Checkbox"));

                }
            }
            catch(Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            

            try {                
                String portName = "Enable Red Spot";
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {            	    
                    Port1 port = (Port1)propRef.getProperty();
                    VTBoolean vtValue = (VTBoolean)port.getValue();
                    WTBoolean wtValue = (WTBoolean)vtValue.getAsWTBase();
                    boolean value = wtValue.getVal();
                    redSpotCheck_.setSelected(value);
                    updatePatchedState(redSpotCheck_, port.isPatched(),
                                       Localizer.getString("Green_Red_Spot_Setup_Options_Redspot_Checkbox"));

                }
            }
            catch(Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        

        	// The field is preset to 0, so it shows 0 if the "Delay" port isn't found or reading
        	// it fails before the text is set. The same applies to dwell below.
        	delayLengthText_.setText(Integer.toString(0));        	
            try {                
                String portName = "Delay";
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {            	    
                    Port1 port = (Port1)propRef.getProperty();
                    delay_ = ( (VTInteger)port.getValue() ).getAsInt();
                	delayLengthText_.setText(Integer.toString(delay_));
                	delayLengthText_.setEnabled(true);
                    updatePatchedState(delayLengthText_, port.isPatched());
                }
            }
            catch(Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            
        	dwellLengthText_.setText(Integer.toString(0));        
            try {                
                String portName = "Dwell";
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {            	    
                    Port1 port = (Port1)propRef.getProperty();
                    dwell_ = ( (VTInteger)port.getValue() ).getAsInt();
                    dwellLengthText_.setText(Integer.toString(dwell_));
                    dwellLengthText_.setEnabled(true);
                    updatePatchedState(dwellLengthText_, port.isPatched());
                }
            }
            catch(Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
           

            // The general pane is entered before the card click, so its data is ready if the
            // general card is restored.
            generalPane_.enterPanel();
        
            // doClick sends the event through actionPerformed, which sets ordinal_ and shows the
            // card. For the display card, this also rebuilds the table because the flag was just
            // cleared. An ordinal outside 0 to 2 leaves the current card unchanged.
            switch (ordinal_) {
            case 0:
                generalRB_.doClick();
                break;
            case 1:
                setupRB_.doClick();
                break;
            case 2:
                displayRB_.doClick();
                break;
            default:
                break;
            }    
        }

        /**
         * After the base class and the general pane exit, the setup notifier is fired with code 4
         * and this panel as the source.
         */
        public void exitPanel() {
        	super.exitPanel();

        	generalPane_.exitPanel();
        	setupNotifier_.fireNotification(4, this);
        }
    
        protected void showImageValues() {
            super.findImageValues();
        }    
    }

    /**
     * Setup chunk that carries the info-panel ordinal in addition to the base fields.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        protected int infoOrdinal_  = 0;

        /**
         * Appends ":" and the info ordinal to the base string. For example, a base string "S" with
         * infoOrdinal_ 2 becomes "S:2".
         */
        public String getChunkString() {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            return customChunkString;
        }

        /**
         * Lets the base class parse its fields first. The next remaining token, if any, is then
         * taken as the info ordinal.
         */
        protected void create(String chunkString) {
            super.create(chunkString);

            // The extra token is read only when the chunk's version_ is 1 and a token remains.
            // Otherwise infoOrdinal_ keeps its default of 0.
            if (strTok_ != null && version_ == 1 && strTok_.hasMoreTokens()) {
                // The trimmed token must be a decimal integer; otherwise the Integer constructor
                // throws NumberFormatException out of create.
                Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                infoOrdinal_  = setupOrdinal.intValue();
            }
        }

        int getInfoOrdinal() {
            return(infoOrdinal_);
        }

        void setInfoOrdinal(int ordinal) {
            infoOrdinal_ = ordinal;
        }
    }


}
