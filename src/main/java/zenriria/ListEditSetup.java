package zenriria;

import framework.ListValue;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import vdcomm.ListEditTool;

import vdi.ListEditTool1;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * The ListEditSetup class defines the tool setup objects for the List Edit Tool
 */
public class ListEditSetup extends BaseToolSetup
{
  /**
   * The list data card is stored on the outer class so the patch mode handlers can reach it.
   */
  private ListDataPanel listDataPanel_;

  // Constructors
  //=====================================================================================

  /**
   * This constructor creates an instance of this class for the specified tool instance and SetupNotifier. 
   *
   * @param toolInstance A Runnable object that represents an instance of the vdi.Tool1 tool.
   * @param setupNotifier A SetupNotifier object.
   */
  protected ListEditSetup(Tool1 toolInstance, SetupNotifier setupNotifier)
  {
    // The base class must be built before the setup panel is created, because that panel assigns
    // infoPanel_ on the outer instance.
    super(toolInstance, setupNotifier);
    // Creating this panel also creates the info, image and card panels.
    setupPanel_ = new ListEditSetupPanel(toolInstance, setupNotifier);
  }

  /**
   * This method returns the given tool output unchanged.
   *
   * @param toolOutput The tool output
   * @return <code>ToolSetupSupport.ToolOutput</code> The same tool output
   */
  static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
  {
    // The tool output is returned unchanged, as the display panel constructor's wrapper around
    // createToolOutput.
    return toolOutput;
  }

  // Methods inherited from BaseToolSetup
  //=====================================================================================

  /**
   * This method is called by the ToolSetupTopLevel class when the setup window is made visible.
   *      
   */
  void enterToolSetup()
  {
    // Initialize the tool setup sizechunk object
    toolSetupChunk_ = new ToolSetupChunk_(); 

    // Read the tool's current ToolSetupChunk data
    ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

    // Cast the local members to support extended tool setup window
    ((ListEditSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());

    // Cast the local infoPanel_ to support extended tool setup window
    ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());

    // Call the super to enter the base tool setup
    super.enterToolSetup();
  }

  /**
   * This method is called by the ToolSetupTopLevel class when the setup window is made invisible.
   *      
   */
  void exitToolSetup()
  {
    // Call the super to exit the base tool setup
    super.exitToolSetup();

    // Set the current setup ordinal in the ToolSetupChunk
    toolSetupChunk_.setSetupOrdinal(((ListEditSetupPanel) setupPanel_).getSetupOrdinal());
    ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());

    // Update the toolInstance_ with the new ToolSetupChunk data
    ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
  }

   /**
   * This method is called to process set up events sent by the ToolSetupCardPanel   
   *
   * @param event The tool setup event
   */
  public void eventOccurred(SetupEvent event)
  {
    // Cast the setup panel	
    ListEditSetupPanel setupPanel = (ListEditSetupPanel) setupPanel_;

    // Initialize the event handled flag
    boolean eventHandled = false;

    // Switch on the event type	
    switch (event.getType())
	{ 
      // Event type 0 naming Input 1 or Input 2 locks the card buttons and the list controls. It is
      // always marked handled, so the base class never sees type 0, whatever the port.
      case 0:
        String portName = (String) event.getData();
        if (portName.equals("Input 1") || portName.equals("Input 2"))
        {
          setupPanel.enterPatchMode(); 
        }
        eventHandled = true;
        break;
      // Event type 1 is marked handled only for Input 1. For Input 2 patch mode is still left
      // here, and the event then also goes on to the base class.
      case 1:
        portName = (String) event.getData();
        try
        {
          if (portName.equals("Input 1"))
          {
            eventHandled = true;
          }
        }
        catch (Exception e)
        {
        }
        // This check sits outside the try, so patch mode is left even if the block above threw.
        if (portName.equals("Input 1") || portName.equals("Input 2"))
        {
          setupPanel.exitPatchMode(); 
        }
        break;
      // Event type 2 leaves patch mode only for Input 1. Input 2 and any other port fall through
      // to the base class without unlocking.
      case 2:
        portName = (String) event.getData();
        try
        {
          if (portName.equals("Input 1"))
          {
            if (portName.equals("Input 1") || portName.equals("Input 2"))
            {
              setupPanel.exitPatchMode();  
            }
            eventHandled = true;
          }
        }
        catch (Exception e)
        {
        }
        break;
    }
    // Anything not handled above goes to the base setup, which keeps the common behaviour for
    // events this tool does not consume.
    if (!eventHandled)
    {
      super.eventOccurred(event);
    }
  }

  // Tool specific inner classes
  //=====================================================================================

  /**
   * This class provides the setup panel for the ListEdit setup objects
   */
  public class ListEditSetupPanel extends BaseSetupPanel
  {
    /**
     * Localization keys. They are resolved when the cards are added.
     */
    private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
    /**
     * Localization key for the list data card's radio button.
     */
    String setupButtonLabel_ = "List_Edit_Setup_SetupRB_Label";
    ListEditDisplayPanel displayPanel_;

    // Constructors
    //=====================================================================================

    /**
     * This constructor creates an instance of this class for the specified tool instance and SetupNotifier. 
     *
     * @param toolInstance A Runnable object that represents an instance of the vdi.Tool1 tool.
     * @param setupNotifier A SetupNotifier object.
     */
    public ListEditSetupPanel(Tool1 toolInstance, SetupNotifier setupNotifier)
    {
      // The base panel is built first, so toolInstance_ and setupNotifier_ are set before
      // createPanels uses them.
      super(toolInstance, setupNotifier);
      // All card panels are created once, here.
      createPanels();
    }

    // ToolSetupCard implemented methods
    //=====================================================================================

    /**
     * This method is called by the method eventOccurred in ToolSetupTopLevel.  This method is the
     * next method called after setup is complete.
     */
    public void enterPanel()
    {
      // The base panel is entered before its card panel.
      super.enterPanel();
      cardPanel_.enterPanel();
    }

    /**
     * This method is called by the method eventOccurred() in ToolSetupTopLevel.  This method is
     * called after exitCardPanel of the last card panel in the ToolSetupTopLevel card layout.
     */
    public void exitPanel()
    {
      // The base panel is exited first, then the card panel.
      super.exitPanel();
      cardPanel_.exitPanel();
      // Notification 4 is fired after both the base and card exits, so listeners see the final
      // card state.
      setupNotifier_.fireNotification(4, this);
    }

    /**
     * This method notifies the setup panel of a tool image change.
     *
     * @param executionState The tool's current execution state
     */
    public void imageChanged(int executionState)
    {
      // The base panel is told first, then the visible cards.
      super.imageChanged(executionState);
      cardPanel_.imageChanged(executionState);
    }

    /**
     * This method sets the tool instance for this setup
     *
     * @param newTool The instance of the tool to set into this panel
     * */
    protected void setToolInstance(Runnable1 newTool)
    {
      // The base panel is updated first, then every card.
      super.setToolInstance(newTool);
      cardPanel_.setToolInstance(newTool);
    }

    /**
     * This method sets the current setup panel specified by the chunk setupOrdinal.  The card panel
     * is loaded with the corresponding hidden property ordinal.
     *
     * @param setupOrdinal The ordinal for the corresponding card panel to set
     */
    void setSetupOrdinal(int setupOrdinal)
    {
      // The ordinal comes from the stored chunk, so the card that was active last time is shown
      // again.
      cardPanel_.setTopCard(setupOrdinal);
    }

    /**
     * This method gets the current setup panel and returns the setup panel ordinal.
     *
     * @return <code>int</code> The ordinal of current card panel
     */
    int getSetupOrdinal()
    {
      // The ordinal of the visible card is what exitToolSetup writes into the chunk.
      return cardPanel_.getSelectedOrdinal();
    }

    // Local private methods
    //=====================================================================================

    /**
     * This method creates the tool setup panel and adds all the card panels to the card panel
     */
    private void createPanels()
    {
      // Create the setup specific info panel
      ListEditSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "List_Edit_Setup_Info1", null,
        "List_Edit_Setup_Info2", null);

      // Create the setup specific image panel
      imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);

      // Create the setup specific card panel
      cardPanel_ = new ToolSetupCardPanel();

      // Create the general data card panel specific to this tool setup
      BaseGeneralPane generalPanel = new BaseGeneralPane(toolInstance_, setupNotifier_, false,
        imagePanel_, false, true);

      // Add the general data card panel
      cardPanel_.addPanel(generalPanel, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_No_Image_Tooltip");

      // Create and add the list edit data card panel
      listDataPanel_ = new ListDataPanel(toolInstance_, this);
      // The list data card is created before the display card and is stored in listDataPanel_,
      // which enterPatchMode and exitPatchMode use.
      cardPanel_.addPanel(listDataPanel_, setupButtonLabel_, "Line_Find_Setup_SetupRB_Tooltip");

      // Create and add the display card panel specific to this tool setup
      displayPanel_ = new ListEditDisplayPanel(toolInstance_, this);
      cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

      // Add the upper half of the setup panel
      addPanelUpperHalf();

      // Add the lower half of the setup panel
      addPanelLowerHalf();
    }

    /**
     * This method disables the card panel bevels so that they cannot be changed when a port is linked
     */
    private void enterPatchMode()
    {
      // Disable all the card panel bevels
      Enumeration<AbstractButton> enum1 = cardPanel_.getButtonGroup().getElements();
      // Every card radio button is disabled, so the user cannot switch cards while a port link is
      // in progress.
      while(enum1.hasMoreElements())
	  {
        enum1.nextElement().setEnabled(false);
      }
      // The list data card also locks its own controls.
      listDataPanel_.isLinkingInputPort(true); 
    }

    /**
     * This method enable the card panel bevels so that they can be changed when a port is unlinked
     */
    private void exitPatchMode()
    {
      // Enable all the card panel bevels
      Enumeration<AbstractButton> enum1 = cardPanel_.getButtonGroup().getElements();
      // Card switching is enabled again before the list data card restores and re-reads its
      // controls.
      while(enum1.hasMoreElements())
	  {
        enum1.nextElement().setEnabled(true);
      }
      listDataPanel_.isLinkingInputPort(false); 
    }
  }

  /**
   * This class provides the Display panel for the ListEdit tool
   */
  public class ListEditDisplayPanel extends BaseDisplayPane implements iToolSetupCard
  {
  	/**
  	 * It records whether the output boxes have been laid out. imageChanged uses it to skip updates
  	 * until the first enterPanel.
  	 */
  	private boolean displaySetupInitialized_ = false;


    // Constructors
    //=====================================================================================

    /**
     * This constructor created the ListEdit Display setup panel
     *
     * @param toolInstance The Tool instance to use in this setup
     * @param rootPanel The root setup panel that owns this card panel
     */
    public ListEditDisplayPanel(Runnable1 toolInstance, BaseSetupPanel rootPanel)
    {
      // Call BaseDisplayPane's super
      super(rootPanel);

      // Set the setup's tool instance
      toolInstance_ = toolInstance;

      // Allocate and set the tool output for this setup
      super.setToolOutput(ListEditSetup.getToolOutput(ToolSetupSupport.createToolOutput(188)));

      // Negative insets pull the content outward, tightening it against the card edges.
      setBorder(new EmptyBorder(-5, -2, 0, 7));
    }

    // iToolSetupCard Methods
    //=====================================================================================

    /**
     * This method is called every time this panel is entered, after enterCardPanel, which is called every time
     * this panel is entered forward or backward.
     */
    public void enterPanel() 
    { 
      // Reset this authorized display flag to force a layout of the output boxes to the visible displays
  	  displaySetupInitialized_ = false;
      
	  // Check to see the setup needs to be initialized
	  if (!displaySetupInitialized_)
	  {
        // Update the output boxes with tool specific data
        updateTable(toolInstance_);
      
	    // Set the display setup flag to prevent a re-initialization of the setup
	    displaySetupInitialized_ = true; 
      }
    }

    /**
     * This method is called every time this panel the is exited, before exitCardPanel, which is called every time
     * this panel is eventually exited.
     */
    public void exitPanel() {}

    /**
     * This method is called whenever this panel is entered as a result of a radioButton or forward/backward button click
     */
    public void enterCardPanel() 
    {
    	// Port values are refreshed each time this card becomes the visible one.
    	updatePortValues();
    }

    /**
     * This method is called whenever this panel is exited as a result of a radioButton or forward/backward button click
     */
    public void exitCardPanel() 
    {
    }

    /**
     * This method is called whenever this panel is entered because the tool image has changed.
     */
    public void imageChanged(int executionState) 
    {
      // Image changes are ignored until the card has been entered once, because the output boxes
      // are laid out first in enterPanel.
      if (displaySetupInitialized_)
      {
        updatePortValues();
      }
    }

    /**
     * This method sets the current instance of the tool for this card pane
     *
     * @param toolInstance The current tool instance for this card pane
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
      // Only the reference is stored. The display boxes pick it up on their next update.
      toolInstance_ = toolInstance;
    }


  }
  /**
   * This class provides the general card panel for the extended setup specific to this tool
   */
  public class ListDataPanel extends JPanel implements iToolSetupCard
  {
    /**
     * Set while readToolInputs or readToolOutputs fill controls from code. Every listener here
     * returns early while it is true.
     */
    boolean initializing_;
    PassFailLabel passFailStatus_;
    JButton runButton_;
    JButton resetButton_;
    EnumeratedLabel errorMessageStatus_;
    DataType input1DataTypes_[];
    JComboBox input1TypeCombo_;
    VDIMutableValueType legalInput1Types_;
    PatchableAutoComboBox input1ActionCombo_;
    PatchableIntegerTextField input1Index_;
    PatchableIntegerTextField input1Length_;
    LinkPanel linkPanelInput1_;
    DataType input2DataTypes_[];
    JComboBox input2TypeCombo_;
    VDIMutableValueType legalInput2Types_;
    PatchableAutoComboBox input2ActionCombo_;
    PatchableIntegerTextField input2Index_;
    LinkPanel linkPanelInput2_;
    JLabel input1DataElements_;
    JLabel output1DataElements_;
    JLabel input2DataElements_;
    JLabel output2DataElements_;
    PortDataTableModel input1TableModel_;
    PortDataTableModel output1TableModel_;
    PortDataTableModel input2TableModel_;
    PortDataTableModel output2TableModel_;
    PortDataTable input1Table_;
    PortDataTable output1Tablel_;
    PortDataTable input2Table_;
    PortDataTable output2Table_;
    JScrollPane input1TableScroll_;
    JScrollPane output1TableScroll_;
    JScrollPane input2TableScroll_;
    JScrollPane output2TableScroll_;

    // Constructors
    //=====================================================================================

    /**
     * This constructor created the table configuration card panel for this tool setup.
     *
     * @param toolInstance The Tool instance to use in this setup.
     * @param setupPanel The parent ListEditSetup panel to use with this card panel.
     */
    public ListDataPanel(Runnable1 toolInstance, ListEditSetupPanel setupPanel)
    {
      // Save the ListEdit setup panel
      setupPanel_ = setupPanel;

      // Create the card panel and its subpanels
      createPanels();
    }

    // iToolSetupCard Methods
    //=====================================================================================

    /**
     * This method is called every time this panel is entered, after enterCardPanel, which is called every time
     * this panel is entered forward or backward.
     */
    public void enterPanel() {} 

    /**
     * This method is called every time this panel the is exited, before exitCardPanel, which is called every time
     * this panel is eventually exited.
     */
    public void exitPanel()
    {
      // Only one input can be linking at a time, so at most one link is stopped here.
      if (linkPanelInput1_.isLinking())
      {
        // Quit linking if it is in progress
        linkPanelInput1_.quitLinking();
      }
      else if (linkPanelInput2_.isLinking())
      {
        // Quit linking if it is in progress
        linkPanelInput2_.quitLinking();
      }
      
      // Make sure the link push button is enabled
      linkPanelInput1_.getLinkButton().setEnabled(true);
      // Both link buttons are re-enabled even if one was locked by the other input's linking.
      linkPanelInput2_.getLinkButton().setEnabled(true);
    } 

    /**
     * This method is called whenever this panel is entered as a result of a radioButton or forward/backward button click.
     */
    public void enterCardPanel()
    {
      // Update the card panel while entering
      readToolInputs();
      // Outputs are read after inputs, so the pass/fail and error state match the refreshed
      // inputs.
      readToolOutputs();
    }

    /**
     * This method is called whenever this panel is exited as a result of a radioButton or forward/backward button click.
     */
    public void exitCardPanel() {}

    /**
     * This method is called whenever this panel is entered because the tool image has changed.
     */
    public void imageChanged(int executionState)
    {
      // Update the card panel when the image changed 
      readToolInputs();
      // An image change may mean new port data, so the whole card is re-read.
      readToolOutputs();
    }

    /**
     * This method sets the current instance of the tool for this card pane
     *
     * @param toolInstance The current tool instance for this card pane.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
      // Every control bound to a tool property must be rebound, or it would keep reading the old
      // tool.
      passFailStatus_.setToolInstance(toolInstance);
      errorMessageStatus_.setToolInstance(toolInstance);
      input1ActionCombo_.setToolInstance(toolInstance);
      input1Index_.setToolInstance(toolInstance);
      input1Length_.setToolInstance(toolInstance);
      linkPanelInput1_.setToolInstance(toolInstance);
      input2ActionCombo_.setToolInstance(toolInstance);
      input2Index_.setToolInstance(toolInstance);
      linkPanelInput2_.setToolInstance(toolInstance);
    }


    // Local private methods
    //=====================================================================================

    /**
     * This method creates the card panel for the table configuration card panel
     */
    private void createPanels()
    {
      // Create the pass fail status panel
      JPanel passFailPanel = createPassFailStatusPanel();

      // Create the input 1 panel
      JPanel input1Panel = createInput1Panel();

      // Create the input 2 panel
      JPanel input2Panel = createInput2Panel();

      // Create the input 1 data panel
      JPanel input1DataPanel = createInput1DataPanel();

      // Create the output 1 data panel
      JPanel output1DataPanel = createOutput1DataPanel();

      // Create the input 2 data panel
      JPanel input2DataPanel = createInput2DataPanel();

      // Create the output 2 data panel
      JPanel output2DataPanel = createOutput2DataPanel();

      // Create a outer section panel 
      JPanel outerSection = new JPanel();
      // Rows 0 to 2 span both columns. Rows 3 and 4 pair each input data box with its output box.
      outerSection.setLayout(new GridBagLayout());

      // Add the child panels to the root panel
      outerSection.add(passFailPanel,
        new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
      outerSection.add(input1Panel,
        new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(5, 0, 0, 0), 0, 0));
      outerSection.add(input2Panel,
        new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
         new Insets(5, 0, 0, 0), 0, 0));
      outerSection.add(input1DataPanel,
        new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST,
         new Insets(5, 0, 0, 0), 0, 0));
      outerSection.add(output1DataPanel,
        new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST,
          new Insets(5, 10, 0, 0), 0, 0)); 
      outerSection.add(input2DataPanel,
        new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST,
          new Insets(5, 0, 0, 0), 0, 0)); 
      outerSection.add(output2DataPanel,
        new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST,
          new Insets(5, 10, 0, 0), 0, 0)); 

      // Set the card panel
      add(outerSection);

      // Set this card panel alignment
      setBorder(new EmptyBorder(-5, -2, -5, 0));
      ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
    }

    /**
     * This method creates the pass fail status panel
     *
     * @return <code>JPanel</code> the pass fail status panel
     */
    private JPanel createPassFailStatusPanel()
    {
      // Create the status label
      JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
      // The label is left on the system font when ToolSetupSupport asks for it.
      passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont())
      {
        passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
      }

      // Create the pass fail status display
      passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
      passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

      // Create the run button
      runButton_ = new JButton(Localizer.getString("Run"));
      runButton_.setToolTipText(Localizer.getString("List_Edit_Setup_Run_TT"));
      runButton_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            // After a run both inputs and outputs are re-read. On failure only the outputs are
            // refreshed, so the error status becomes visible.
            try
            {
              //-- Cast the tool in to a tool
              Tool1 tool = (Tool1) toolInstance_;

              //-- Run the tool
              tool.run();

              //-- Update the setup
              readToolInputs();
              readToolOutputs();
            }
            catch (Exception ex)
            {
              readToolOutputs();
            }
          }
        });

      // Create the reset button
      resetButton_ = new JButton(Localizer.getString("Reset"));
      resetButton_.setToolTipText(Localizer.getString("List_Edit_Setup_Reset_TT"));
      resetButton_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            // Reset changes only the results, so only the outputs are re-read. A failure goes to
            // the setup's error display.
            try
            {
              //-- Cast the tool in to a tool
              ListEditTool1 tool = (ListEditTool1) toolInstance_;
  
              //-- Reset the tool
              tool.reset();
              
              //-- Update the setup
              readToolOutputs();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });

      // Create the error message status display
      errorMessageStatus_ = new EnumeratedLabel(toolInstance_, "Error Status");
      // The error label is hidden or shown by readToolOutputs depending on its selected index.
      errorMessageStatus_.setForeground(Color.red);

      // Set the set fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        runButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        resetButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        errorMessageStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
      }

      // Create the button panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the status label panel areas
      gridPanel.add(passFailLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(passFailStatus_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(runButton_,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 30, 0, 0), 0, 0));
      gridPanel.add(resetButton_,
        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(errorMessageStatus_,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));

      //-- Create the panel for the buttons
      JPanel passFailPanel = new JPanel();
      // A left-aligned FlowLayout keeps the grid at its preferred size instead of stretching it.
      passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT)); 
      passFailPanel.add(gridPanel);
      // Negative insets pull the status row closer to the card edges.
      passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

      return passFailPanel; 
    }

    /**
     * This method creates the input 1 panel
     *
     * @return <code>JPanel</code> the input 1 data panel
     */
    private JPanel createInput1Panel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      // The bold setup font replaces the panel font only when system fonts are off.
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Input_1_Param"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel typeLabel = new JLabel(Localizer.getString("List_Edit_Setup_Type") + ":");

      // Initialize the input type combo box
      ErrorTypeHolder eth = new ErrorTypeHolder();
      // The Input 1 type list is fetched once, when the panel is built. If the tool reports an
      // error or an empty list, the combo starts empty and legalInput1Types_ stays null.
      input1DataTypes_ = (((ListEditTool) toolInstance_.getVdcommActualTool()).getListTypes(eth));
      String inputDataTypeLabels[] = new String[0];
      if (eth.value.value() == 0 && input1DataTypes_.length > 0)
      {
        legalInput1Types_ = new VDIMutableValueType(input1DataTypes_[0], input1DataTypes_);
        inputDataTypeLabels = legalInput1Types_.getLegalValues();
      }

      // Create the input type combo
      input1TypeCombo_ = new JComboBox(inputDataTypeLabels);
      input1TypeCombo_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Type_TT"));
      // A new Input 1 type sets the port type, which changes the legal Input 2 types. The panel is
      // therefore re-read and the Input 1 table emptied.
      input1TypeCombo_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            // Programmatic changes made in readToolInputs are ignored here, so only user
            // selections change the port type.
            if(!initializing_)
            {
              try
              {
                //-- Set the legal input type
                legalInput1Types_.set((String) input1TypeCombo_.getSelectedItem());

                // Get the VDI value type for port Input1
                VDIValueType valueType = VDIValueType.getTypeFor(legalInput1Types_.getDataType());

                //-- Update the input 1 port type
                ((ListEditTool1) toolInstance_).setPortType("Input 1", valueType);

                //-- Update the panel
                readToolInputs();

                // Update the input 1 table
                input1Table_.clear();
              }
              catch (Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the action label and combobox
      JLabel actionLabel = new JLabel(Localizer.getString("List_Edit_Setup_Action") + ":");
      input1ActionCombo_ = new PatchableAutoComboBox(toolInstance_,"Input 1 Action");
      input1ActionCombo_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Action_TT"));
      input1ActionCombo_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            // Only a user choice is written to the device, and the panel is then re-read to show
            // any values the tool adjusted.
            if(!initializing_)
            {
              try
              {
                //-- Update the combo box and update the panel
                input1ActionCombo_.writeToDevice();
                readToolInputs();
              }
              catch (Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the table index label and text field
      JLabel indexLabel = new JLabel(Localizer.getString("List_Edit_Setup_Index") + ":");
      input1Index_ = new PatchableIntegerTextField(toolInstance_,"Input 1 Index");
      input1Index_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Index_TT"));
      input1Index_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            if(!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input1Index_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });
      // Losing focus commits the index as Enter does, so an edit is not lost when the user clicks
      // elsewhere.
      input1Index_.addFocusListener(new FocusListener()
        {
          public void focusGained(FocusEvent event){}
          public void focusLost(FocusEvent event)
          {
            if (!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input1Index_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the table Length label and text field
      JLabel lengthLabel = new JLabel(Localizer.getString("List_Edit_Setup_Length") + ":");
      input1Length_ = new PatchableIntegerTextField(toolInstance_,"Input 1 Length");
      input1Length_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Length_TT"));
      input1Length_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            if(!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input1Length_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });
      // Losing focus commits the length as Enter does.
      input1Length_.addFocusListener(new FocusListener()
        {
          public void focusGained(FocusEvent event){}
          public void focusLost(FocusEvent event)
          {
            if (!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input1Length_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the linking panel
      linkPanelInput1_ = new LinkPanel(toolInstance_, setupNotifier_, "Input 1");
      linkPanelInput1_.getLinkButton().setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Link_Tooltip"));
      linkPanelInput1_.getUnLinkButton().setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Unlink_Tooltip"));

      // Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        actionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        indexLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        lengthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        input1TypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        input1ActionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        input1Index_.setFont(BaseSetupPanel.PLAIN_FONT);
        input1Length_.setFont(BaseSetupPanel.PLAIN_FONT);
        // With the setup font the combos and fields get fixed compact sizes.
        input1TypeCombo_.setPreferredSize(new Dimension(100,18));
        input1ActionCombo_.setPreferredSize(new Dimension(75,18));
        input1Index_.setPreferredSize(new Dimension(50,20));
        input1Length_.setPreferredSize(new Dimension(50,20));
        linkPanelInput1_.setBorder(new EmptyBorder(-5, -5, -5, -5));
      }
      else
      {
        input1Index_.setPreferredSize(new Dimension(60,25));
        input1Length_.setPreferredSize(new Dimension(60,25));
        Font comboFont = input1TypeCombo_.getFont();
        int fontSize = comboFont.getSize();
        // With system fonts, only small fonts under 10 points get the compact combo sizes. Larger
        // fonts keep their natural size.
        if (fontSize < 10)
        {
          input1TypeCombo_.setPreferredSize(new Dimension(100,18));
          input1ActionCombo_.setPreferredSize(new Dimension(75,18));
        }
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the input 1 label panel areas
      gridPanel.add(typeLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(input1TypeCombo_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(actionLabel,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(input1ActionCombo_,
        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(indexLabel,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(input1Index_,
        new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(lengthLabel,
        new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(input1Length_,
        new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 5), 0, 0));
      // The link panel spans all eight columns of the row above.
      gridPanel.add(linkPanelInput1_,
        new GridBagConstraints(0, 1, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5, 5, 0, 0), 0, 0));

      // The grid sits inside a left-aligned FlowLayout, so it keeps its preferred size.
      inputPanel.add(gridPanel);

      return(inputPanel);
    }

    /**
     * This method creates the input 2 panel
     *
     * @return <code>JPanel</code> the input 2 data panel
     */
    private JPanel createInput2Panel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Input_2_Param"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel typeLabel = new JLabel(Localizer.getString("List_Edit_Setup_Type") + ":");

      // Initialize the input type combo box
      ErrorTypeHolder eth = new ErrorTypeHolder();
      
      // The Input 2 combo starts empty. readToolInputs fills it once the Input 1 type is known.
      String inputDataTypeLabels[] = new String[0];
      input2TypeCombo_ = new JComboBox(inputDataTypeLabels);
      input2TypeCombo_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_2_Type_TT"));
      input2TypeCombo_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            // Ignored while readToolInputs sets values from code. It needs legalInput2Types_,
            // which readToolInputs sets.
            if(!initializing_)
            {
              try
              {
                //-- Set the legal input type
                legalInput2Types_.set((String) input2TypeCombo_.getSelectedItem());

                // Get the VDI value type for port Input2
                VDIValueType valueType = VDIValueType.getTypeFor(legalInput2Types_.getDataType());

                //-- Update the input 2 port type
                ((ListEditTool1) toolInstance_).setPortType("Input 2", valueType);

                //-- Update the panel
                readToolInputs();
              }
              catch (Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the action label and combobox
      JLabel actionLabel = new JLabel(Localizer.getString("List_Edit_Setup_Action") + ":");
      input2ActionCombo_ = new PatchableAutoComboBox(toolInstance_,"Input 2 Action");
      input2ActionCombo_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_2_Action_TT"));
      input2ActionCombo_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            if(!initializing_)
            {
              try
              {
                //-- Update the combo box and update the panel
                input2ActionCombo_.writeToDevice();
                readToolInputs();
              }
              catch (Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

      // Create the table index label and text field
      JLabel indexLabel = new JLabel(Localizer.getString("List_Edit_Setup_Index") + ":");
      input2Index_ = new PatchableIntegerTextField(toolInstance_,"Input 2 Index");
      // This field reuses the Input 1 index tooltip key.
      input2Index_.setToolTipText(Localizer.getString("List_Edit_Setup_Input_1_Index_TT"));
      input2Index_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            if(!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input2Index_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });
      // Losing focus commits the Input 2 index as Enter does.
      input2Index_.addFocusListener(new FocusListener()
        {
          public void focusGained(FocusEvent event){}
          public void focusLost(FocusEvent event)
          {
            if (!initializing_)
            {
              try
              {
                //-- Update the text field and update the panel
                input2Index_.writeToDevice();
                readToolInputs();
              }
              catch(Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });


      // Create the linking panel
      linkPanelInput2_ = new LinkPanel(toolInstance_, setupNotifier_, "Input 2");
      linkPanelInput2_.getLinkButton().setToolTipText(Localizer.getString("List_Edit_Setup_Input_2_Link_Tooltip"));
      linkPanelInput2_.getUnLinkButton().setToolTipText(Localizer.getString("List_Edit_Setup_Input_2_Unlink_Tooltip"));

      // Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        actionLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        indexLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        input2TypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        input2ActionCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        input2Index_.setFont(BaseSetupPanel.PLAIN_FONT);
        input2Index_.setPreferredSize(new Dimension(50,20));
        linkPanelInput2_.setBorder(new EmptyBorder(-5, -5, -5, -5));
        input2TypeCombo_.setPreferredSize(new Dimension(100,18));
        input2ActionCombo_.setPreferredSize(new Dimension(75,18));
      }
      else
      {
        input2Index_.setPreferredSize(new Dimension(60,25));
        Font comboFont = input2TypeCombo_.getFont();
        int fontSize = comboFont.getSize();
        // Small system fonts under 10 points get the compact combo sizes.
        if (fontSize < 10)
        {
          input2TypeCombo_.setPreferredSize(new Dimension(100,18));
          input2ActionCombo_.setPreferredSize(new Dimension(75,18));
        }
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the input 2 label panel areas
      gridPanel.add(typeLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(input2TypeCombo_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(actionLabel,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(input2ActionCombo_,
        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(indexLabel,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 20, 0, 0), 0, 0));
      gridPanel.add(input2Index_,
        new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(linkPanelInput2_,
        new GridBagConstraints(0, 1, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5, 5, 0, 0), 0, 0));

      // The grid sits inside a left-aligned FlowLayout, so it keeps its preferred size.
      inputPanel.add(gridPanel);

      return(inputPanel);
    }

    /**
     * This method creates the input 1 data panel
     *
     * @return <code>JPanel</code> the input 1 data panel
     */
    private JPanel createInput1DataPanel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Input_1_Data"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel elementsLabel = new JLabel(Localizer.getString("List_Edit_Setup_Number_Of_Elements") + ":");

      // Create the number of elements label
      input1DataElements_ = new JLabel("99");
      input1DataElements_.setToolTipText(Localizer.getString("List_Edit_Setup_Number_Of_Elements_Tooltip"));
      input1DataElements_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      // Initialize and construct the table
      input1TableModel_ = new PortDataTableModel();
      // The model must know its table before refresh is called, because refresh resizes the
      // table's columns.
      input1Table_ = new PortDataTable(input1TableModel_, (ListEditSetupPanel) setupPanel_);
      input1TableModel_.setTable(input1Table_);

      // Set the tables into scroll panes
      input1TableScroll_ = new JScrollPane(input1Table_);

      // Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        elementsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        input1DataElements_.setFont(BaseSetupPanel.PLAIN_FONT);
        // Both font branches give the scroll pane the same 230 by 130 size.
        input1TableScroll_.setPreferredSize(new Dimension(230, 130));
      }
      else
      {
        input1TableScroll_.setPreferredSize(new Dimension(230, 130));
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the number of elements label and the table
      gridPanel.add(elementsLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(input1DataElements_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
      // The table scroll pane spans both columns, under the element count.
      gridPanel.add(input1TableScroll_,
        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
         new Insets(5, 0, 0, 0), 0, 0));

      inputPanel.add(gridPanel);

      return(inputPanel);
    }

    /**
     * This method creates the output 1 data panel
     *
     * @return <code>JPanel</code> the output 1 data panel
     */
    private JPanel createOutput1DataPanel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Output_1_Data"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel elementsLabel = new JLabel(Localizer.getString("List_Edit_Setup_Number_Of_Elements") + ":");

      // Create the number of elements label
      output1DataElements_ = new JLabel("99");
      output1DataElements_.setToolTipText(Localizer.getString("List_Edit_Setup_Number_Of_Elements_Tooltip"));
      output1DataElements_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      //-- Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        elementsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        output1DataElements_.setFont(BaseSetupPanel.PLAIN_FONT);
        // The box has a fixed size of 250 by 175 in both branches, so it lines up with the Input 1
        // data box.
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }
      else
      {
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the number of elements label
      gridPanel.add(elementsLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(output1DataElements_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));

      // Only the element count is shown. This box has no table.
      inputPanel.add(gridPanel);

      return(inputPanel);
    }

    /**
     * This method creates the input 2 data panel
     *
     * @return <code>JPanel</code> the input 2 data panel
     */
    private JPanel createInput2DataPanel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Input_2_Data"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel elementsLabel = new JLabel(Localizer.getString("List_Edit_Setup_Number_Of_Elements") + ":");

      // Create the number of elements label
      input2DataElements_ = new JLabel("99");
      input2DataElements_.setToolTipText(Localizer.getString("List_Edit_Setup_Number_Of_Elements_Tooltip"));
      input2DataElements_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      //-- Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        elementsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        input2DataElements_.setFont(BaseSetupPanel.PLAIN_FONT);
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }
      else
      {
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the number of elements label
      gridPanel.add(elementsLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(input2DataElements_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));

      // Only the element count is shown. This box has no table.
      inputPanel.add(gridPanel);

      return(inputPanel);
    }

    /**
     * This method creates the output 2 data panel
     *
     * @return <code>JPanel</code> the output 2 data panel
     */
    private JPanel createOutput2DataPanel()
    {
      // Create the input panel
      JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Create the panel border and set the panel border
      Font borderFont = inputPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        Localizer.getString("List_Edit_Setup_Output_2_Data"),
        TitledBorder.LEFT, TitledBorder.TOP,
        borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
      inputPanel.setBorder(border);

      // Set the labels
      JLabel elementsLabel = new JLabel(Localizer.getString("List_Edit_Setup_Number_Of_Elements") + ":");

      // Create the number of elements label
      output2DataElements_ = new JLabel("99");
      output2DataElements_.setToolTipText(Localizer.getString("List_Edit_Setup_Number_Of_Elements_Tooltip"));
      output2DataElements_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      //-- Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        elementsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        output2DataElements_.setFont(BaseSetupPanel.PLAIN_FONT);
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }
      else
      {
        inputPanel.setPreferredSize(new Dimension(250, 175));
      }

      // Create the input panel
      JPanel gridPanel = new JPanel(new GridBagLayout());

      //-- Add the constraints for the number of elements label
      gridPanel.add(elementsLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(output2DataElements_,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));

      // Only the element count is shown. This box has no table.
      inputPanel.add(gridPanel);

      return(inputPanel);
    }



    /**
     * This method obtains the current state of all input port properties.  It retrieves the value and
     * its legal state from the tool, retrieves associated hardware links and sets the link panels to
     * their proper state.
     */
    private void readToolInputs()
    {
      // Initialize the initializing flag
      initializing_ = true;

      // initializing_ stays true while combos and fields are set from code. Their listeners check
      // it, so writing a value into a control here does not write it back to the device or start a
      // recursive readToolInputs. Every exception is caught below, so the flag is always cleared
      // for them.
      try
      {
        // Get the input 1 port type
        VDIMutableValueType currValueType = (VDIMutableValueType) ((ListEditTool1) toolInstance_).getPortType("Input 1");

        //-- Get the VDI value type for port Input1
        VDIValueType type = VDIValueType.getTypeFor(currValueType.getDataType());

        //-- Set the Input 1 type and enable
        input1TypeCombo_.setSelectedItem(type.getLocalizedName());
        // The type cannot be changed while Input 1 is patched to hardware.
        input1TypeCombo_.setEnabled(!linkPanelInput1_.isPatched());

        //-- Refresh the action combobox
        input1ActionCombo_.refresh();

        //-- Refresh the Index text field
        input1Index_.refresh();

        //-- Refresh the Length text field
        input1Length_.refresh();

        //-- Refresh the hardware link
        linkPanelInput1_.refresh();

        // Initialized the selected VDI value type for Input 2
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The legal Input 2 types are derived from the current Input 1 type. Input 1 must
        // therefore be read before Input 2 is rebuilt.
        input2DataTypes_ = (((ListEditTool) toolInstance_.getVdcommActualTool()).GetRestrictedTypes(currValueType.getDataType(), eth));

        //-- Set Input 2 legal types
        String inputDataTypeLabels[] = new String[0];
        // An error from the tool, or an empty type list, leaves Input 2 with an empty combo and
        // keeps the previous legalInput2Types_.
        if (eth.value.value() == 0 && input2DataTypes_.length > 0)
        {
          legalInput2Types_ = new VDIMutableValueType(input2DataTypes_[0], input2DataTypes_);
          inputDataTypeLabels = legalInput2Types_.getLegalValues();
        }

        // Input 2 is enabled before its model is replaced, based only on its own link state.
        input2TypeCombo_.setEnabled(!linkPanelInput2_.isPatched());
        // The model is replaced on every read because the legal list can change whenever the Input
        // 1 type changes.
        input2TypeCombo_.setModel(new DefaultComboBoxModel(inputDataTypeLabels));

        // Get the input 2 port type
        currValueType = (VDIMutableValueType) ((ListEditTool1) toolInstance_).getPortType("Input 2");

        //-- Get the VDI value type for port Input2
        type = VDIValueType.getTypeFor(currValueType.getDataType());

        //-- Set the Input 2 type and enable
        input2TypeCombo_.setSelectedItem(type.getLocalizedName());

        //-- Refresh the action combobox
        input2ActionCombo_.refresh();

        //-- Refresh the Index text field
        input2Index_.refresh();

        //-- Refresh the hardware link
        linkPanelInput2_.refresh();

        // Get the combo preferred sizes
        input1TypeCombo_.setPreferredSize(new Dimension(input1TypeCombo_.getPreferredSize().width,input1TypeCombo_.getPreferredSize().height));
        // Each preferred size is pinned to its current value, so later model changes do not resize
        // the combos and shift the layout.
        input1ActionCombo_.setPreferredSize(new Dimension(input1ActionCombo_.getPreferredSize().width,input1ActionCombo_.getPreferredSize().height));

        // Run the table detail fill later
        SwingUtilities.invokeLater(new Runnable() 
        {
          // The table fill is deferred until the current event has finished. It looks up
          // input1DataTypes_ by the combo's selected index, so the combo entries must be in the
          // same order as that array.
          public void run() 
          {
            //  Update the input 1 table
            input1TableModel_.refresh("Input 1", input1DataTypes_[input1TypeCombo_.getSelectedIndex()]);

            // Update the input port number of data elements display
            input1DataElements_.setText(String.valueOf(input1TableModel_.getRowCount()));
          } 
        });
      }
      catch (Exception ex)
      {
        // A failure leaves the controls partly updated. The message is shown and initializing_ is
        // still cleared.
        setupPanel_.displayErrorMessage(ex.getMessage());
      }

      // Reset the initializing flag
      initializing_ = false;
    }

    /**
     * This method refreshes the pass/fail and error status displays from the tool
     */
    private void readToolOutputs()
    {
      // Initialize the initializing flag
      initializing_ = true;

      try
      {
        // Refresh pass fail status display
        passFailStatus_.refresh();

        //== Update the error message status display if necessary
        errorMessageStatus_.refresh();
        // Index 0 and -1 (no selection) both hide the error label. Any other index shows it in
        // red.
        if(errorMessageStatus_.getSelectedIndex() == 0 || errorMessageStatus_.getSelectedIndex() == -1)
        {
          errorMessageStatus_.setVisible(false);
        }
        else
        {
          errorMessageStatus_.setVisible(true);
        }
      }
      catch (Exception ex)
      {
        // A failure is shown, and the flag is still reset below.
        setupPanel_.displayErrorMessage(ex.getMessage());
      }

      // Reset the initializing flag
      initializing_ = false;
    }

    /**
     * This method will enable and disable the graphical objects when an input port is in link mode
     *
     * @param bIsLinking The input port link flag.
     */
    private void isLinkingInputPort(boolean bIsLinking)
    {
      //== Enable or disable all the interactible UI elements
       runButton_.setEnabled(!bIsLinking);
       // All editing and run controls are disabled while linking, so the port state cannot change
       // mid-link.
       resetButton_.setEnabled(!bIsLinking);
       input1TypeCombo_.setEnabled(!bIsLinking);
       input1ActionCombo_.setEnabled(!bIsLinking);
       input1Index_.setEnabled(!bIsLinking);
       input1Length_.setEnabled(!bIsLinking);
       // Unlink stays available only when not linking and the input is already patched.
       linkPanelInput1_.unLinkButton_.setEnabled(!bIsLinking && linkPanelInput1_.isPatched_);
       input2TypeCombo_.setEnabled(!bIsLinking);
       input2ActionCombo_.setEnabled(!bIsLinking);
       input2Index_.setEnabled(!bIsLinking);
       linkPanelInput2_.unLinkButton_.setEnabled(!bIsLinking && linkPanelInput2_.isPatched_);
       // The two link buttons lock each other, so only one input can be linking at a time.
       linkPanelInput1_.linkButton_.setEnabled(!linkPanelInput2_.isLinking());
       linkPanelInput2_.linkButton_.setEnabled(!linkPanelInput1_.isLinking());

       // Check to see if the input port is currently linking
       if(!bIsLinking)
       {  
         //== Set the combo type and action boxes enable/disable to match the hardware state
         input1TypeCombo_.setEnabled(!linkPanelInput1_.isPatched());
         // Input 2 follows its own patch state, independent of Input 1.
         input2TypeCombo_.setEnabled(!linkPanelInput2_.isPatched());

         //== Refresh all the enabled objects
         readToolInputs();
         // The outputs are refreshed too, in case linking changed the tool result.
         readToolOutputs();
       }
     }	
   }

  /**
   * ToolSetupChunk_ extends the tool setup chunk with the ordinal of the info card panel,
   * so that the last active info panel is restored when setup is re-entered.
   */
  public class ToolSetupChunk_ extends ToolSetupChunk
  {
    // Local member variables
    protected int infoOrdinal_ = 0;

    /**
     * This method dumps the tool setup chunk data to string
     * For this tool, the super's chunk string is followed by the info ordinal
     *
     * @return <code>String</code> The current chunk string
     */
    public String getChunkString()
    {
      //-- Get the super's chunk string values
      String chunkString = super.getChunkString();

      //-- Add the setup values
      Integer ops = new Integer(infoOrdinal_);
      // The chunk is the base string, a colon, then the info ordinal. With info ordinal 2 this
      // gives "<base>:2". create() reads that last token back.
      String customChunkString = chunkString + ":" + ops.toString();

      return(customChunkString);
    }

    /**
     * This method restores the tool setup chunk data from a string
     *
     * @param chunkString The tool setup string used to restore the tool
     */
    protected void create(String chunkString)
    {
      // Call the super to create the chunk
      super.create(chunkString);

      // The info ordinal is only read for chunk version 1. Any other version, or a missing token,
      // leaves it at 0. A token that is not numeric throws NumberFormatException from the Integer
      // constructor.
      if ((strTok_ != null) && (version_ == 1))
      {
        // Update my custom setup values
        if (strTok_.hasMoreTokens())
        {
          // The token is trimmed before parsing, so surrounding spaces are accepted.
          Integer ops = new Integer(strTok_.nextToken().trim());
          infoOrdinal_ = (int) ops;
        }
      }
    }

    /**
     * This method obtains the value of the properties ordinal of the info card panel
     */
    int getInfoOrdinal()
    {
      // 0 unless restored from a version 1 chunk or set from the info panel.
      return infoOrdinal_;
    }

    /**
     * This method sets the properties ordinal of the info card panel
     * @param ordinal  The properties ordinal to set in to the info card panel
     */
    void setInfoOrdinal(int ordinal)
    {
      // Called on exit with the info panel's current ordinal, before the chunk is written.
      infoOrdinal_ = ordinal;
    }
  }

  /**
   * Class name: PortDataTable
   *
   * This class is a read-only table that displays the index and value of each element of a port's list data
   */
  public class PortDataTable extends JTable
  {
    // Instance member variables
    JPanel owningSetupPanel_;
    /**
     * Default row height in pixels. It is raised only when the setup panel's font is taller.
     */
    private static final int TABLE_ROW_HEIGHT = 20;
    private static final int NUM_COL_INDEX = 0;
    private static final int DATA_COL_INDEX = 1;
    /**
     * Minimum index column width in pixels, used by refresh.
     */
    private static final int NUM_COL_MIN_WIDTH = 30;
    /**
     * Minimum data column width in pixels.
     */
    private static final int DATA_COL_MIN_WIDTH = 170;

    /**
     * This method is the constructor of a PortDataTable
     *
     * @param model  The PortDataTableModel
     * @param setupPanel  The owning setup panel
     */
    public PortDataTable(PortDataTableModel model, JPanel setupPanel)
    {
      // Set the super
      super(model);

      // Save the owning setup panel
      owningSetupPanel_ = setupPanel;

      // No table selection is allowed
      setCellSelectionEnabled(false);

      //-- Turn column header off
      setTableHeader(null);

      //-- Set the fonts
      if (!ToolSetupSupport.useSystemFont())
      {
        // The table uses the setup font unless system fonts are requested.
        setFont(BaseSetupPanel.PLAIN_FONT);
      }

      //-- Set the autoresize mode
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      //-- Get the the size of the input table rows
      int tableRowHeight = TABLE_ROW_HEIGHT;

      //-- Set the output table row height greater than the above
      if (setupPanel.getFontMetrics(setupPanel.getFont()).getHeight() > TABLE_ROW_HEIGHT)
      {
        // The threshold is tested against the setup panel's font, but the height comes from the
        // table's own font plus 4 pixels. With a 22-pixel font the row height is 26.
        tableRowHeight = getFontMetrics(getFont()).getHeight() + 4;
      }

      //-- Set the table row height
      setRowHeight(tableRowHeight);
    }

    /**
     * Returns true if automatic basis resizing should occur
     * when table size changes.
     */
    public boolean getScrollableTracksViewportWidth()
    {
      // The table stretches to fill the viewport only while it is narrower than the viewport. Once
      // it is wider, it keeps its width and the scroll pane scrolls horizontally.
      return(getPreferredSize().width < getParent().getWidth());
    }

    /**
     * This method is used to resize a column when new data is added to the PortDataTable
     *
     * @param iColumn  The column to resize
     * @param minWidth  The minimum width to allow.
     */
    void resizeColumn(int iColumn, int minWidth)
    {
      // The width is the larger of minWidth and the widest cell text plus 10 pixels. With minimum
      // 30 and widest text 24, the width is 34. An empty table keeps its current width.
      int maxColWidth = minWidth;

      //== Check for data in the table or return
      int count = getRowCount();
      // With no rows there is nothing to measure, and the column width is left as it was.
      if (count < 1)
      {
        return;
      }

      //== Look for the longest string in the specified column
      FontMetrics fm = getFontMetrics(getFont());
      PortDataTableModel ptm = (PortDataTableModel) getModel();
      for (int i = 0; i < count; i++)
      {
        // Cells are built by the model with a leading space, so the measured width includes it.
        String value = (String) ptm.getValueAt(i, iColumn);
        if (value != null)
        {
          // Each cell is measured in the table's current font. The 10-pixel margin is added before
          // comparing.
          int valueWidth = fm.stringWidth(value) + 10; //add 10 pixels for margin
          if (valueWidth > maxColWidth)
          {
            maxColWidth = valueWidth;
          }
        }
      }

      //== Set the preferred column size 
      TableColumn tableColumn = getColumnModel().getColumn(iColumn);
      // Only the preferred width changes. With auto-resize off, the table keeps it.
      tableColumn.setPreferredWidth(maxColWidth);
      repaint();
    }

    /**
     * This method requests the PortDataTableModel to clear its data
     */
    public void clear()
    {
      ((PortDataTableModel)getModel()).clear();
      // clear() gives the model a new empty array and tells the table of it.
      repaint();
    }
  }

  /**
   * Class name: PortDataTableModel
   */
  public class PortDataTableModel extends AbstractTableModel
  {
    // Member variables
    private PortDataTable table_;              //the owning table
    String[] dataStrings_;                     //the list element strings
    String portName_;                          //the property (Port Name) name
    DataType dataType_;


    /**
     * This is the constructor method for the PortDataTableModel
     */
    public PortDataTableModel()
    {
      // Call the super
      super();

      // Initialize the data strings array
      dataStrings_ = new String[0];
    }

    /**
     * This method clears the PortDataTableModel
     */
    public void clear()
    {
      // Empty the data array
      dataStrings_ = new String[0];
      // Tell the table, so it drops the rows it was sized for
      fireTableDataChanged();
    }

    /**
     * This method refreshes the data in the PortDataTableModel from the port's current value
     *
     * @param portName The name of the port for this table
     * @param dataType The data type for this table
     */
    public void refresh(String portName, DataType dataType)
    {
      //-- Save the port name and type
      portName_ = portName;
      // The port name and type are kept for later use by the model.
      dataType_ = dataType;

      try
      {
        // Get property from the base port class
        PropertyReference propRef = toolInstance_.getProperty(portName_);
        // If the port is missing, or its value is not a ListValue, the previous dataStrings_ stay
        // in place.
        if (null != propRef)
        {
          // The property is assumed to hold a Port1. Any other type throws, and the error is
          // shown.
          Port1 port = (Port1) propRef.getProperty();

          // Get the VT value of the specified port
          VTBase vtBase = port.getValue();
          // Only list values are shown. A scalar value leaves the previous rows in place.
          if (vtBase instanceof ListValue)
          {
            // Get the list count of the input port
            int listCount = ((ListValue)vtBase).getListCount();

            // Resize the data strings array based on list count
            dataStrings_ = new String[listCount];

            // Fill up the data string array with the port data
            for (int i = 0; i < listCount; i++)
            {
              // One string per list element, in list order, so the row number is the element
              // index.
              dataStrings_[i] = ((ListValue)vtBase).getListElement(i).toString();
            }
          }
        }
      }
      catch (Exception ex)
      {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }

      // Tell the table, so it takes the new number of rows
      fireTableDataChanged();

      // Resize the first (index) column
      table_.resizeColumn(PortDataTable.NUM_COL_INDEX, PortDataTable.NUM_COL_MIN_WIDTH);
    }

    /**
     * This method sets the owning (and thus listening) PortDataTable
     *
     * @param table  The PortDataTable
     */
    public void setTable(PortDataTable table)
    {
      // The model needs this reference before refresh, which resizes columns on it.
      table_ = table;
    }

    /**
     * This method gets the owning PortDataTable
     *
     * @return <code>PortDataTable</code> The specified table
     *
     */
    PortDataTable getTable()
    {
      // Returns the table that refresh resizes.
      return table_;
    }

    // Methods inherited from AbstractTableModel

    /**
     * This method returns the value of a cell for the specified row and column
     *
     * @param row  The row value
     * @param col  The column value
     * 
     * @return value  The specified cell value
     */
    public Object getValueAt(int row, int col)
    {
      // Null is the result for any column other than 0 or 1.
      Object value = null;

      switch (col)
	  {
        case PortDataTable.NUM_COL_INDEX:
          // Row numbers are zero-based and get a leading space as padding from the grid line.
          value = " " + String.valueOf(row);
          break;
        case PortDataTable.DATA_COL_INDEX:
          // The row must be below dataStrings_.length, which getRowCount guarantees for rows the
          // table asks about.
          value = " " + dataStrings_[row];
          break;
		// Any column other than 0 or 1 yields null.
		default:
	  	  break;
      }
      return (value);
    }

    /**
     * This method sets the value of a cell for the specified row and column
     *
     * @param aValue  The new value
     * @param rowIndex  The row index
     * @param columnIndex  The column index
     * 
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // Check for double and update the row with the new entry
      if (aValue instanceof Double )
      {
        // Only the data column is ever written. The index column is derived from the row number.
        switch (columnIndex)
		{
          case PortDataTable.DATA_COL_INDEX:
            // Rows past the end of the current data are ignored.
            if (dataStrings_.length > rowIndex)
			{
              //== Save the new data string
              dataStrings_[rowIndex] = (String) aValue;
            }
            break;
          default:
            break;
        }
      }
	}

    /**
     * This method always returns false for this table
     *
     * @param row  The row of the cell to test
     * @param col  The column of the cell to test
     * 
     * @return <code>boolean</code> Always false for this table
     */
    public boolean isCellEditable(int row, int col)
    {
      // The table is display only. No cell can be edited from the UI.
      return false;
    }

    /**
     * This method returns the row count
     */
    public int getRowCount()
    {
      // The row count is always the length of the current data array, and 0 after clear.
      return dataStrings_.length;
    }

    /**
     * This method returns the column count
     */
    public int getColumnCount()
    {
      // Two columns: the element index, then the element value.
      return 2;
    }
  }
}
