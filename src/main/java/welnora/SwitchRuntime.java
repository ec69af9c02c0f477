/*
 * Shows a switch tool's settings and results at runtime in a Swing panel whose editing controls
 * are all created disabled. SwitchRuntime owns a SwitchSummaryPanel, which reads the tool's Data
 * Type property to pick a Boolean, Integer, Real or String layout. The panel also holds a case
 * table built from CaseTable, CaseTableModel and cell renderers that draw per-row buttons and
 * values. setToolInstance binds every control to the tool and stores the legal case types in the
 * shared legalTypes_ field before the table model builds its rows. enterPanel and the imageChanged
 * callback then push values into the controls and case rows. Those values come from a port-value
 * Hashtable, or from the tool's own properties when it is null.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.PortDescription;
import vdcomm.SwitchTool;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTRange1D;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VDISimplePropertyReference;
import vdi.VDIValueType;
import vdi.VTBoolean;
import vdi.VTPortAddress;
import vdi.VTRange1D;
import vdi.VTString;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.LinkPanel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.SwitchSetup;
import zenriria.ToolSetupSupport;

/**
 * Holds the runtime panel and the case types shared by its inner classes. The inner classes are
 * non-static, so CaseTableModel can read legalTypes_ and runtimePanel_ of the enclosing instance.
 */
public class SwitchRuntime extends BaseToolRuntime
{
  /**
   * Case data types the tool allows. It is null until SwitchSummaryPanel.setToolInstance fills it
   * from the tool, and CaseTableModel reads it through getLegalTypes when it creates each row.
   */
  DataType[] legalTypes_;

  /**
   * Constructor for setting up the VDI tool
   */
  public SwitchRuntime(Tool1 tool, SetupNotifier setupNotifier)
  {
    super(tool, setupNotifier);

    // runtimePanel_ is set only after the panel constructor returns, so code run inside that
    // constructor cannot reach the panel through the outer instance.
    runtimePanel_ = new SwitchSummaryPanel(tool, setupNotifier);
  }

  /**
   * Builds the default output description. Passed comes first and is marked as the success port,
   * followed by the setting ports in this order. Switch Condition is always typed Boolean here;
   * getToolRuntimePorts builds the version whose types follow the data type.
   */
  static ToolSetupSupport.ToolOutput getToolOutput()
  {
    ToolSetupSupport.ToolOutputPort port = null;
    ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(164);

    toolOutput.addPort("Passed", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutput.addPort("Switch Condition", DataType.kBoolean, false);
    toolOutput.addPort("Case To Execute", DataType.kInteger, false);
    toolOutput.addPort("Match Substrings", DataType.kInteger, false);
    toolOutput.addPort("String Case Sensitivity", DataType.kBoolean, false);

    return toolOutput;
  }

  /**
   * Hands back the field's array reference itself, so every caller sees the same entries.
   */
  DataType[] getLegalTypes()
  {
    return legalTypes_;
  }

  /**
   * Runtime view of one switch tool. Pass/fail status sits on top, then the Switch Conditions
   * panel, then an optional Matching panel for String conditions, then the Cases table.
   */
  public class SwitchSummaryPanel extends BaseRuntimePanel
  {

    private PassFailLabel passFailStatus_;
    private JPanel matchingPanel_;
    private JPanel conditionPanel_;
    private JPanel casesPanel_;
    private JPanel passFailSection_;
    /**
     * Its indices follow dataTypes_ (0 Boolean, 1 Integer, 2 Real, 3 String), and other methods
     * test these indices directly.
     */
    JComboBox typeCombo_;
    private Vector<String> dataTypes_;
    private LinkPanel linkTypePanel_;
    private JPanel booleanValuePanel_;
    private ButtonGroup booleanTypeButtonGroup_;
    private JRadioButton booleanTrueRB_;
    private JRadioButton booleanFalseRB_;
    private JPanel textValuePanel_;
    private PatchableStringTextField conditionTextValue_;
    /**
     * Only one of the three condition fields sits in textValuePanel_ at a time;
     * updateSwitchConditionUI swaps them by data type.
     */
    private PatchableIntegerTextField conditionIntValue_;
    private PatchableRealTextField conditionRealValue_;

    private PatchableComboBox executeCaseCB_;
    /**
     * Entries for the Case To Execute combo: index 0 is first matching and index 1 is all
     * matching.
     */
    Vector<String> executeCaseTypes_;

    private JButton addCaseButton_;
    private JScrollPane tableScrollPane_;
    private CaseTable caseTable_;
    private CaseTableModel tableModel_;
    private JPanel tableScrollPanel_;

    /**
     * Seven match modes, in the order the Match Substrings combo indexes them.
     */
    private Vector<String> substringModes_;
    private PatchableComboBox matchingCombo_;
    private PatchableCheckBox caseSensitivityCB_;

    private JButton moveUpButton_;
    private JButton moveDownButton_;
    /**
     * Vertical stack that readToolInputs reorders to insert or drop the Matching panel.
     */
    private JPanel passPanel_;

    /**
    *  Constructor: initializes the switch summary panel GUI
    */
    public SwitchSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
    {
      super(tool, setupNotifier);

      // Starts from the fixed output list of getToolOutput; getToolRuntimePorts builds a separate
      // list whose types depend on the data type.
      this.toolRuntimePorts_ = SwitchRuntime.getToolOutput();

      // All controls are built here, before setToolInstance binds them to a tool instance.
      createPanels(setupNotifier);
    }

    /**
     * Builds a fresh output description on each call. The local toolRuntimePorts_ hides the field,
     * so the field set in the constructor is left unchanged. Switch Condition is added after the
     * setting ports, typed from the Data Type property, followed by one port per case row. An
     * unknown type code adds neither. A failure is shown as an error message, and the list is
     * returned as far as it got.
     */
    public ToolSetupSupport.ToolOutput getToolRuntimePorts()
    {
      ToolSetupSupport.ToolOutputPort port = null;
      ToolSetupSupport.ToolOutput toolRuntimePorts_ = ToolSetupSupport.createToolOutput(164);
      toolRuntimePorts_.addPort("Passed", DataType.kBoolean, false);
      toolRuntimePorts_.setHasSuccessPort(true);
      toolRuntimePorts_.addPort("Case To Execute", DataType.kInteger, false);
      toolRuntimePorts_.addPort("Match Substrings", DataType.kInteger, false);
      toolRuntimePorts_.addPort("String Case Sensitivity", DataType.kBoolean, false);

      // Add specific switch condition port
      VDISimplePropertyReference propRef =
        (VDISimplePropertyReference)((vdi.SwitchTool)toolInstance_).getProperty("Data Type");
      Element value = propRef.getElement ();
      try {
        VDIValueType type = (VDIValueType)((vdi.SwitchTool.DataTypeProperty)value).getValue();
        int dataType = type.getDataType().value();
        switch (dataType)
        {
          // Code 3 is Boolean, as readDataTypeProp maps it to combo index 0. The condition and
          // each case port share the Boolean type.
          case 3:
            toolRuntimePorts_.addPort("Switch Condition", DataType.kBoolean, false);
            // get case input ports
            for (int i=0; i<tableModel_.getPorts().size()-1; i++)
            {
              String portName = tableModel_.getPorts().get(i).getName();
              toolRuntimePorts_.addPort(portName, DataType.kBoolean, false);
            }
            break;
          // Code 30 is String; the condition and the case ports are both strings.
          case 30:
            toolRuntimePorts_.addPort("Switch Condition", DataType.kString, false);
            // get case input ports
            for (int i=0; i<tableModel_.getPorts().size()-1; i++)
            {
              String portName = tableModel_.getPorts().get(i).getName();
              toolRuntimePorts_.addPort(portName, DataType.kString, false);
            }
            break;
          // Integer and Real conditions (codes 11 and 23) keep their own condition type but get
          // Range1D case ports.
          case 11:
            toolRuntimePorts_.addPort("Switch Condition", DataType.kInteger, false);
            // get case input ports
            for (int i=0; i<tableModel_.getPorts().size()-1; i++)
            {
              String portName = tableModel_.getPorts().get(i).getName();
              toolRuntimePorts_.addPort(portName, DataType.kRange1D, false);
            }
            break;
          case 23:
            toolRuntimePorts_.addPort("Switch Condition", DataType.kReal, false);
            // get case input ports
            for (int i=0; i<tableModel_.getPorts().size()-1; i++)
            {
              String portName = tableModel_.getPorts().get(i).getName();
              toolRuntimePorts_.addPort(portName, DataType.kRange1D, false);
            }
            break;
          default:
            break;
        }
      } catch (Exception ex) {
        // runtimePanel_ here is the enclosing SwitchRuntime's panel, so the message appears in the
        // same summary view.
        runtimePanel_.displayErrorMessage (ex.getMessage());
      }

      return toolRuntimePorts_;
    }

    // Initialize everything.
    public void enterPanel()
    {
      // Order matters. The first condition UI pass uses the type index that setToolInstance
      // already put in typeCombo_. readToolInputs then re-reads the type before rebuilding the
      // condition UI again with the same null values. Null port values make each step read from
      // the tool instead of a value table.
      super.enterPanel();

      // show the image for this window
      showImageValues();

      // update switch condition UI 
      updateSwitchConditionUI(null);

      // update the interface from inputs in vdcomm
      readToolInputs(null);

      // update the panel with output values from vdcomm
      readToolOutputs(null);
    } // enterPanel()

    /**
     * Rebinds each tool-bound control to the new instance. readDataTypeProp runs before anything
     * else here, so typeCombo_ matches the new tool's data type.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
      super.setToolInstance(toolInstance); // sets the instance value

      this.conditionTextValue_.setToolInstance(toolInstance);
      this.conditionIntValue_.setToolInstance(toolInstance);
      this.conditionRealValue_.setToolInstance(toolInstance);

      // update combo box type
      readDataTypeProp(null);

      // Must come before tableModel_.setToolInstance below, which passes this array into every new
      // case row through getLegalTypes.
      SwitchRuntime.this.legalTypes_ = ((vdi.SwitchTool)toolInstance_).getLegalCaseDataTypes();

      this.imagePanel_.setToolInstance(toolInstance);
      this.passFailStatus_.setToolInstance(toolInstance);
      this.linkTypePanel_.setToolInstance(toolInstance);

      this.executeCaseCB_.setToolInstance(toolInstance);
      this.matchingCombo_.setToolInstance(toolInstance);
      this.caseSensitivityCB_.setToolInstance(toolInstance);
      // The cast assumes the runtime instance is also a Tool1, as the model needs the vdcomm tool
      // behind it.
      this.tableModel_.setToolInstance((Tool1)toolInstance_);
    }

    /**
     *  Update the interface with the input values provided by vdcomm
     */
    private void readToolInputs(Hashtable portValues)
    {
      // Refreshes every input control from portValues, or from the tool when it is null, then
      // rearranges the lower panels for the data type. The data type is read first because the
      // condition UI and the panel layout below both branch on typeCombo_'s index. Any exception
      // stops the refresh where it is and is shown as an error message.
      try
      {
        // update the data type combo box
        readDataTypeProp(portValues);

        // update link mode as appropiate
        linkTypePanel_.refresh(portValues);
        // Disabled again after the refresh, so the link buttons stay off whatever state refresh
        // leaves them in.
        linkTypePanel_.getLinkButton().setEnabled(false);
        linkTypePanel_.getUnLinkButton().setEnabled(false);

        executeCaseCB_.refresh(portValues);

        updateSwitchConditionUI(portValues);
        matchingCombo_.refresh(portValues);
        caseSensitivityCB_.refresh(portValues);

        // add/remove panels based on data type (index 3 is String)
        if (typeCombo_.getSelectedIndex() == 3)
        {
          // Removing and re-adding casesPanel_ puts the Matching panel above it. Swing's add moves
          // a component that is already a child to the end, so repeated refreshes keep one copy of
          // each panel.
          passPanel_.remove(casesPanel_);
          passPanel_.add(matchingPanel_);
          passPanel_.add(casesPanel_);
          if (!ToolSetupSupport.useSystemFont())
          {
            // Under custom fonts the scroll area is 67 pixels shorter than the cases panel,
            // leaving that space for the Execute and Reorder row above the table.
            casesPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_SHORT));
            tableScrollPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_SHORT-67));
          }
          else
          {
            // Under the system font the scroll area takes the whole short height and the panel
            // grows by 100 pixels instead.
            casesPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_SHORT+100));
            tableScrollPanel_.setPreferredSize(new Dimension(472, SwitchSetup.CASE_TABLE_HEIGHT_SHORT));
          }
        }
        else
        {
          // Non-String types drop the Matching panel; Container.remove does nothing when the panel
          // is not a child, as on the first layout.
          passPanel_.remove(matchingPanel_);
          if (!ToolSetupSupport.useSystemFont())
          {
            // Full height is used here because there is no Matching panel above the table to make
            // room for.
            casesPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_FULL));
            tableScrollPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_FULL-67));
          }
          else
          {
            casesPanel_.setPreferredSize(new Dimension(500, SwitchSetup.CASE_TABLE_HEIGHT_FULL+100));
            tableScrollPanel_.setPreferredSize(new Dimension(472, SwitchSetup.CASE_TABLE_HEIGHT_FULL));
          }
        }

        // Case rows are refreshed last. With null values this step changes nothing, because
        // CaseTableModel.refresh acts only on a non-null table.
        tableModel_.refresh(portValues);

      } catch (Exception ex) {
        runtimePanel_.displayErrorMessage (ex.getMessage());
      }
    } // readToolInputs()

    private void readDataTypeProp(Hashtable portValues)
    {
      // Maps the tool's Data Type code to a combo index: 3 to 0 (Boolean), 11 to 1 (Integer), 23
      // to 2 (Real) and 30 to 3 (String). Any other code leaves the selection as it was. When port
      // values are given, the matching condition field is refreshed too; a Boolean condition is
      // filled in by updateSwitchConditionUI instead. A failed cast is shown as an error message.
      VDISimplePropertyReference propRef =
        (VDISimplePropertyReference)((vdi.SwitchTool)toolInstance_).getProperty("Data Type");
      Element value = propRef.getElement ();
      try {
        VDIValueType type = (VDIValueType)((vdi.SwitchTool.DataTypeProperty)value).getValue();
        int dataType = type.getDataType().value();
        switch (dataType)
        {
          case 3:
            typeCombo_.setSelectedIndex(0);
            break;
          case 11:
            typeCombo_.setSelectedIndex(1);
            if (portValues != null)
              conditionIntValue_.refresh(portValues);
            break;
          case 23:
            typeCombo_.setSelectedIndex(2);
            if (portValues != null)
              conditionRealValue_.refresh(portValues);
            break;
          case 30:
            typeCombo_.setSelectedIndex(3);
            if (portValues != null)
              conditionTextValue_.refresh(portValues);
            break;
          default:
            break;
        }
      } catch (Exception ex) {
        runtimePanel_.displayErrorMessage (ex.getMessage());
      }
    }

    /**
     * Updates the output values on this panel with contents from vdcomm
     */
    private void readToolOutputs(Hashtable portValues)
    {
      try
      {
        // The pass/fail label is the only output shown on this panel; errors go to the panel's own
        // message display.
        passFailStatus_.refresh(portValues);
      } catch (Exception e)
      {
        displayErrorMessage(e.getMessage());
      }
    }

    protected void showImageValues()
    {
      // Thin wrapper so enterPanel can refresh the image through the base class.
      super.findImageValues();
    }

    /**
     * Callback for when the Image Task updates the image
     *
     * @returns whether the image portion of the panel was updated
     */
    public boolean imageChanged(Hashtable portValues)
    {
      // Looks up the image under the key tool full name, a colon, then the image port name, and
      // shows it when present. Inputs and outputs are refreshed from the same values whether or
      // not an image was found, so the return value reports only the image. portValues must be
      // non-null whenever an image source is set, because it is read without a check.
      boolean imageOK = false;
      if (imageTask_ != null && imagePortName_ != null)
      {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        WTImage wtImage = (WTImage)portValues.get(imageTask_.getVdcommActualTool().getFullName(eth) + ':' + imagePortName_);
        if (wtImage != null)
        {
          this.imagePanel_.updateImage(wtImage);
          imageOK = true;
        }
      }

      readToolInputs(portValues);
      readToolOutputs(portValues);

      return imageOK;
    }

    /**
     *  Create the panels that constitute the GUI
     */
    private void createPanels(SetupNotifier setupNotifier)
    {
      // The base class's upper and lower halves must exist before lowerHalf_ receives the switch
      // panels.
      this.addPanelUpperHalf();
      this.addPanelLowerHalf();

      passPanel_ = createLowerPanels(setupNotifier);

      JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The negative empty border gives the wrapper negative insets, pulling the stack 5 pixels
      // closer to each edge.
      outterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
      outterPanel.add(passPanel_);

      lowerHalf_.add(outterPanel);
    }

    /**
     *  Build the stacked pass/fail, condition and cases panels
     */
    private JPanel createLowerPanels(SetupNotifier setupNotifier)
    {
      // Stacks the pass/fail, condition and cases panels top-aligned with no vertical gap. The
      // Matching panel is created here but added only by readToolInputs, for String conditions.
      JPanel passPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      ((VerticalFlowLayout)passPanel.getLayout()).setVgap(0);

      // add all the panels to top-level container, passing panel
      passFailSection_ = createPassFailStatusPanel();
      conditionPanel_ = createConditionsPanel(setupNotifier);
      casesPanel_ = createCasesPanel();
      matchingPanel_ = createMatchingPanel();
      passPanel.add(passFailSection_);
      passPanel.add(conditionPanel_);
      passPanel.add(casesPanel_);

      if (!ToolSetupSupport.useSystemFont())
      {
        passPanel.setBorder(new EmptyBorder(-1, -2, -1, 2));
        // Fixes the width at 453 while keeping the height the layout already computed from the
        // three stacked panels.
        passPanel.setPreferredSize(new Dimension(453, passPanel.getPreferredSize().height));
      }
      else
      {
        passPanel.setPreferredSize(new Dimension(510,500));
      }

      return passPanel;
    }

    // Create pass-fail status display
    private JPanel createPassFailStatusPanel()
    {
      // Places the label and a PassFailLabel bound to the Passed port side by side in a grid.
      // readToolOutputs later refreshes the status label.
      JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
      passFailLabel.setBackground(BACKGROUND_COLOR);
      passFailLabel.setToolTipText(Localizer.getString("Switch_Setup_Pass_Fail_TT"));

      passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
      passFailStatus_.setBackground(BACKGROUND_COLOR);

      if (!ToolSetupSupport.useSystemFont())
      {
        passFailLabel.setFont(PLAIN_FONT);
        passFailStatus_.setFont(PLAIN_FONT);
        passFailStatus_.setPreferredSize(new Dimension(75, 20));
      }
      else
      {
        // Under the system font this size is replaced by the 600 by 35 size set at the end of the
        // method.
        passFailStatus_.setPreferredSize(new Dimension(90, 22));
      }

      JPanel gridPanel = new JPanel(new GridBagLayout());
      // The negative bottom and right insets trim the grid so it fits the tight single-line row.
      gridPanel.setBorder(new EmptyBorder(1, 0, -3, -5));
      gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
      gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));

      JPanel passFailPanel = new JPanel();
      passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      passFailPanel.add(gridPanel);
      passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

      if (ToolSetupSupport.useSystemFont())
      {
        passFailStatus_.setPreferredSize(new Dimension(600, 35));
      }

      return passFailPanel;
    }

    // Create tool Switch Condition controls panel
    private JPanel createConditionsPanel(SetupNotifier setupNotifier)
    {
      // Create panel and add components
      JPanel condPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Builds the Switch Conditions panel with only the type row attached. The Boolean and text
      // value panels and the link source widgets start hidden and unattached, and
      // updateSwitchConditionUI adds whichever the type and link state call for. The title uses
      // the panel's own font under the system font and BOLD_FONT otherwise.
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BOLD_FONT;
      }

      CompoundBorder border = BorderFactory.createCompoundBorder(
                              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                              Localizer.getString("Switch_Setup_Switch_Conditions_Label"),
                              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                              Color.BLACK), new EmptyBorder(-3, -2, -5, -5));
      condPanel.setBorder(border);

      JLabel typeLabel = new JLabel(Localizer.getString("Switch_Setup_Type_Label")+":");

      // add data type constants to control
      dataTypes_ = new Vector<String>();
      dataTypes_.add(Localizer.getString("Boolean"));
      dataTypes_.add(Localizer.getString("Integer"));
      dataTypes_.add(Localizer.getString("Real"));
      dataTypes_.add(Localizer.getString("String"));

      typeCombo_ = new JComboBox(dataTypes_);
      typeCombo_.setToolTipText(Localizer.getString("Switch_Setup_Type_TT"));
      // enable/disable combo box
      typeCombo_.setEnabled(false);

      // Bound to the Switch Condition port; its patched state decides whether the link source or a
      // value is shown.
      linkTypePanel_ = new LinkPanel(toolInstance_, setupNotifier, "Switch Condition", true);

      // Source widgets start hidden; updateSwitchConditionUI attaches and shows them only when the
      // condition is linked.
      linkTypePanel_.getLinkSource().setVisible(false);
      linkTypePanel_.getSourceLabel().setVisible(false);

      linkTypePanel_.getLinkButton().setToolTipText(Localizer.getString("Switch_Setup_Link_Condition_TT"));
      linkTypePanel_.getUnLinkButton().setToolTipText(Localizer.getString("Switch_Setup_Unlink_Condition_TT"));

      // Value panel for a Boolean condition
      booleanValuePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
      booleanValuePanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));

      JLabel booleanValueLabel = new JLabel(Localizer.getString("Value")+":");
      booleanValueLabel.setToolTipText(Localizer.getString("Switch_Setup_Boolean_Condition_TT"));

      //create  Boolean true/false radio buttons and put in a group
      booleanTrueRB_ = new JRadioButton();
      booleanTrueRB_.setEnabled(false);
      booleanTrueRB_.setText(Localizer.getString("True"));
      booleanFalseRB_ = new JRadioButton();
      booleanFalseRB_.setEnabled(false);
      booleanFalseRB_.setText(Localizer.getString("False"));

      // Grouping makes the two radio buttons mutually exclusive, so selecting one clears the
      // other.
      booleanTypeButtonGroup_ = new ButtonGroup();
      booleanTypeButtonGroup_.add(booleanTrueRB_);
      booleanTypeButtonGroup_.add(booleanFalseRB_);

      booleanValuePanel_.add(booleanValueLabel);
      booleanValuePanel_.add(booleanTrueRB_);
      booleanValuePanel_.add(booleanFalseRB_);

      // hide panel
      booleanValuePanel_.setVisible(false);

      // Value panel for a text condition
      textValuePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
      textValuePanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));

      JLabel textValueLabel = new JLabel(Localizer.getString("Value")+":");
      textValueLabel.setToolTipText(Localizer.getString("Switch_Setup_Text_Condition_TT"));

      // All three fields point at the Switch Condition port; only the String field is placed in
      // the panel now.
      conditionTextValue_ = new PatchableStringTextField(toolInstance_, "Switch Condition");
      conditionTextValue_.setEnabled(false);

      conditionIntValue_ = new PatchableIntegerTextField(toolInstance_, "Switch Condition");
      conditionIntValue_.setHorizontalAlignment(SwingConstants.LEFT);
      conditionIntValue_.setEnabled(false);

      conditionRealValue_ = new PatchableRealTextField(toolInstance_, "Switch Condition");
      conditionRealValue_.setHorizontalAlignment(SwingConstants.LEFT);
      conditionRealValue_.setEnabled(false);

      textValuePanel_.add(textValueLabel);
      textValuePanel_.add(conditionTextValue_);

      // hide panel
      textValuePanel_.setVisible(false);

      // Kept disabled here, and readToolInputs disables them again after each refresh.
      linkTypePanel_.getLinkButton().setEnabled(false);
      linkTypePanel_.getUnLinkButton().setEnabled(false);

      // add type panels to container
      condPanel.add(typeLabel);
      condPanel.add(typeCombo_);
      condPanel.add(linkTypePanel_.getLinkButton());
      condPanel.add(linkTypePanel_.getUnLinkButton());

      // If not using the system font, fix up the container, field and combo box
      if (!ToolSetupSupport.useSystemFont())
      {
        condPanel.setPreferredSize(new Dimension(370, 50));
        typeLabel.setFont(PLAIN_FONT);
        typeCombo_.setFont(PLAIN_FONT);
        typeCombo_.setPreferredSize(new Dimension(60,20));
        linkTypePanel_.getLinkSource().setPreferredSize(new Dimension(210,20));
        booleanValueLabel.setFont(PLAIN_FONT);
        textValueLabel.setFont(PLAIN_FONT);
        booleanTrueRB_.setFont(PLAIN_FONT);
        booleanFalseRB_.setFont(PLAIN_FONT);
        conditionTextValue_.setFont(PLAIN_FONT);
        conditionTextValue_.setPreferredSize(new Dimension(210,20));
        conditionIntValue_.setFont(PLAIN_FONT);
        conditionIntValue_.setPreferredSize(new Dimension(210,20));
        conditionRealValue_.setFont(PLAIN_FONT);
        conditionRealValue_.setPreferredSize(new Dimension(210,20));
      }
      else
      {
        condPanel.setPreferredSize(new Dimension(600, 70));

        typeCombo_.setPreferredSize(new Dimension(90,27));
        conditionTextValue_.setPreferredSize(new Dimension(210,27));
        conditionIntValue_.setPreferredSize(new Dimension(210,27));
        conditionRealValue_.setPreferredSize(new Dimension(210,27));
        linkTypePanel_.getLinkSource().setPreferredSize(new Dimension(190,27));
      }

      return condPanel;
    }

    /**
     * Builds the String-only Matching panel: a Match Substrings combo whose index follows
     * substringModes_ and a String Case Sensitivity check box, both disabled. readToolInputs shows
     * this panel only when typeCombo_ is on String.
     */
    private JPanel createMatchingPanel()
    {
      // Create panel and add components
      JPanel matchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseRuntimePanel.BOLD_FONT;
      }

      CompoundBorder border = BorderFactory.createCompoundBorder(
                              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                              Localizer.getString("Switch_Setup_Matching_Label"),
                              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                              Color.BLACK), new EmptyBorder(-3, -2, -5, -5));

      matchPanel.setBorder(border);

      JLabel substringsLabel = new JLabel(Localizer.getString("Switch_Setup_Substrings_Label")+":");

            // add substring ways to combo box
      substringModes_ = new Vector<String>();
      substringModes_.add(Localizer.getString("Switch_Setup_Exact"));
      substringModes_.add(Localizer.getString("Switch_Setup_Case_Begins_With_Condition"));
      substringModes_.add(Localizer.getString("Switch_Setup_Case_Contains_Condition"));
      substringModes_.add(Localizer.getString("Switch_Setup_Case_Ends_With_Condition"));
      substringModes_.add(Localizer.getString("Switch_Setup_Condition_Begins_With_Case"));
      substringModes_.add(Localizer.getString("Switch_Setup_Condition_Contains_Case"));
      substringModes_.add(Localizer.getString("Switch_Setup_Condition_Ends_With_Case"));

      matchingCombo_ = new PatchableComboBox(toolInstance_, "Match Substrings", substringModes_);

      matchingCombo_.setToolTipText(Localizer.getString("Switch_Setup_Substrings_TT"));

      matchingCombo_.setEnabled(false);

      caseSensitivityCB_ = new PatchableCheckBox(Localizer.getString("Switch_Setup_Case_Sensitivity_Label"), toolInstance_, "String Case Sensitivity");
      caseSensitivityCB_.setToolTipText(Localizer.getString("Switch_Setup_Case_Sensitivity_TT"));
      caseSensitivityCB_.setEnabled(false);

      // add display containers to panel
      matchPanel.add(substringsLabel);
      matchPanel.add(matchingCombo_);
      // A 10-pixel strut separates the combo from the check box.
      matchPanel.add(Box.createHorizontalStrut(10));
      matchPanel.add(caseSensitivityCB_);

      // If not using the system font, fix up the container, field and combo box
      if (!ToolSetupSupport.useSystemFont())
      {
        matchPanel.setPreferredSize(new Dimension(370, 50));
        substringsLabel.setFont(PLAIN_FONT);
        matchingCombo_.setFont(PLAIN_FONT);
        matchingCombo_.setPreferredSize(new Dimension(145,20));
        caseSensitivityCB_.setFont(PLAIN_FONT);
      }
      else
      {
        matchPanel.setPreferredSize(new Dimension(600, 70));

        matchingCombo_.setPreferredSize(new Dimension(205,27));
      }

      return matchPanel;
    }

    /**
     * Builds the Cases panel as a grid. Its first row holds the Execute label and combo, the
     * Reorder label with up and down buttons, and the Add button. Its second row spans all six
     * columns and holds the scrolled case table. Every button and the combo are created disabled.
     */
    private JPanel createCasesPanel()
    {

      // Create panel and add components
      JPanel casesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseRuntimePanel.BOLD_FONT;
      }

      CompoundBorder border = BorderFactory.createCompoundBorder(
                              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                              Localizer.getString("Switch_Setup_Cases_Label"),
                              TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                              Color.BLACK), new EmptyBorder(-5, 0, -5, -5));

      casesPanel.setBorder(border);

      JPanel tablePanel = new JPanel();
      tablePanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
      tablePanel.setLayout(new GridBagLayout());
      casesPanel.add(tablePanel);

      JLabel executeLabel = new JLabel(Localizer.getString("Switch_Setup_Execute_Label")+":");

            // add execute modes to combo box
      executeCaseTypes_ = new Vector<String>();
      executeCaseTypes_.add(Localizer.getString("Switch_Setup_First_Matching"));
      executeCaseTypes_.add(Localizer.getString("Switch_Setup_All_Matching"));

      executeCaseCB_ = new PatchableComboBox(toolInstance_, "Case To Execute", executeCaseTypes_);

      executeCaseCB_.setEnabled(false);

      executeCaseCB_.setToolTipText(Localizer.getString("Switch_Setup_Execute_TT"));

      addCaseButton_ = new JButton(Localizer.getString("Add"));
      addCaseButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Case_TT"));
      addCaseButton_.setEnabled(false);

      JLabel moveLabel = new JLabel(Localizer.getString("Switch_Setup_Reorder")+":");

      Class cls = this.getClass();
      // The icon images are looked up beside this class, and the ImageIcon is built directly from
      // the returned URL, so the files must be present.
      ImageIcon upIcon = new ImageIcon(cls.getResource("images/up_arrow.gif"));
      moveUpButton_ = new JButton();
      moveUpButton_.setIcon(upIcon);
      moveUpButton_.setToolTipText(Localizer.getString("Switch_Setup_Reorder_Up_TT"));
      moveUpButton_.setPreferredSize(new Dimension(32,32));

      ImageIcon downIcon = new ImageIcon(cls.getResource("images/down_arrow.gif"));
      moveDownButton_ = new JButton();
      moveDownButton_.setIcon(downIcon);
      moveDownButton_.setToolTipText(Localizer.getString("Switch_Setup_Reorder_Down_TT"));
      moveDownButton_.setPreferredSize(new Dimension(32,32));

      moveUpButton_.setEnabled(false);
      moveDownButton_.setEnabled(false);

      // add table of cases and conditions
      tableModel_ = new CaseTableModel();
      // create table with custom column and row rendering
      caseTable_ = new CaseTable(tableModel_);

      // The model keeps a back reference so code holding only the model can reach the table
      // through getTable.
      tableModel_.setTable(caseTable_);

      tableScrollPane_ = new JScrollPane(caseTable_);

      CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                                    "", TitledBorder.LEFT, TitledBorder.TOP, PLAIN_FONT,
                                    Color.BLACK), new EmptyBorder(0, -2, -2, -2));

      tableScrollPanel_ = new JPanel(new BorderLayout());
      tableScrollPanel_.setBorder(scrollBorder);

      tableScrollPane_.setBorder(new EmptyBorder(-5, 0, 0, 0));
      // The viewport takes the grid color, so any area below the last row matches the table grid.
      tableScrollPane_.getViewport().setBackground(SwitchSetup.TABLE_GRID_COLOR);
      tableScrollPanel_.add(tableScrollPane_, BorderLayout.CENTER);

      // Left inset of the Reorder label, spacing the reorder buttons away from the Execute combo;
      // it is 83 under the system font.
      int moveLabelOffset = 93;
      // If not using the system font, fix up the container, field and combo box
      if (!ToolSetupSupport.useSystemFont())
      {
        casesPanel.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_FULL));
        executeLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
        moveLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
        executeCaseCB_.setFont(BaseRuntimePanel.PLAIN_FONT);
        executeCaseCB_.setPreferredSize(new Dimension(100,20));
        addCaseButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
        addCaseButton_.setPreferredSize(new Dimension(60,22));
        // Initial height; readToolInputs replaces it with the full or short height once the data
        // type is known.
        tableScrollPanel_.setPreferredSize(new Dimension(422, SwitchSetup.CASE_TABLE_HEIGHT_FULL-57));
      }
      else
      {
        /*
         * Layout used with the system font
         */
        moveLabelOffset = 83;

        casesPanel.setPreferredSize(new Dimension(600, SwitchSetup.CASE_TABLE_HEIGHT_FULL+220));

        executeCaseCB_.setPreferredSize(new Dimension(140,27));
        addCaseButton_.setMargin(new Insets(5, 10, 5, 10));

        tableScrollPanel_.setPreferredSize(new Dimension(600, SwitchSetup.CASE_TABLE_HEIGHT_FULL));
      }

      // Place components
      tablePanel.add(executeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,7,0), 0, 0));

      tablePanel.add(executeCaseCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,7,0), 0, 0));

      tablePanel.add(moveLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,moveLabelOffset,7,0), 0, 0));

      // The 32-pixel reorder buttons use an 11-pixel bottom inset where the other cells in the row
      // use 7.
      tablePanel.add(moveUpButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,11,0), 0, 0));

      tablePanel.add(moveDownButton_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,11,0), 0, 0));

      tablePanel.add(addCaseButton_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,7,0), 0, 0));

      // Spans columns 0 to 5 so the table sits under the whole control row, anchored to the east.
      tablePanel.add(tableScrollPanel_, new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));

      return casesPanel;
    }

    // Update switch condition UI depending on data type
    private void updateSwitchConditionUI(Hashtable portValues)
    {
      // Rebuilds the condition row. When the condition is linked, the link source label and field
      // replace the value widgets; otherwise the value panel for the combo's type is shown. Value
      // panels are still added while linked but stay hidden, since their visibility is the
      // negation of isPatched. Each widget is removed before it is re-added, so repeated calls do
      // not pile up copies.
      PropertyReference propRef = null;
      WTBoolean wtBool = null;
      Port1 port = null;

      try
      {
        // if patched...
        if (linkTypePanel_.isPatched())
        {
          // hide all value panels
          booleanValuePanel_.setVisible(false);
          textValuePanel_.setVisible(false);
          conditionPanel_.remove(booleanValuePanel_);
          conditionPanel_.remove(textValuePanel_);
          // add source label, source field, and make visible
          conditionPanel_.add(linkTypePanel_.getSourceLabel());
          conditionPanel_.add(linkTypePanel_.getLinkSource());
          linkTypePanel_.getLinkSource().setVisible(true);
          linkTypePanel_.getSourceLabel().setVisible(true);
        }
        else
        {
          // remove source label and field
          linkTypePanel_.getLinkSource().setVisible(false);
          linkTypePanel_.getSourceLabel().setVisible(false);

          // hide all value panels
          booleanValuePanel_.setVisible(false);
          textValuePanel_.setVisible(false);

          conditionPanel_.remove(linkTypePanel_.getLinkSource());
          conditionPanel_.remove(linkTypePanel_.getSourceLabel());
          conditionPanel_.remove(booleanValuePanel_);
          conditionPanel_.remove(textValuePanel_);

        }

        // combo indices: 0 Boolean, 1 Integer, 2 Real, 3 String
        switch (typeCombo_.getSelectedIndex())
        {
          case 0:

            // With no port values, the Boolean is read from the Switch Condition port's own value.
            // With values, it is taken from the table under fullToolName_ plus the port name. A
            // missing value leaves the radio buttons as they were.
            propRef = toolInstance_.getPropertyReferenceForPort("Switch Condition");
            if ( propRef != null && portValues == null)
            {
              port = (Port1) propRef.getProperty();
              VTBoolean vtBool = (VTBoolean)port.getValue();
              wtBool = (WTBoolean)vtBool.getAsWTBase();
            }
            else if (portValues != null)
            {
              wtBool = (WTBoolean)portValues.get(fullToolName_ + "Switch Condition");
            }

            if (wtBool != null)
            {
              if (wtBool.getVal())
                booleanTrueRB_.setSelected(true);
              else
                booleanFalseRB_.setSelected(true);
            }

            booleanValuePanel_.setVisible(!linkTypePanel_.isPatched());
            conditionPanel_.add(booleanValuePanel_);

            break;

          case 1:
            // The other two fields are removed first; adding the Integer field when it is already
            // present just moves it to the end.
            textValuePanel_.remove(conditionTextValue_);
            textValuePanel_.remove(conditionRealValue_);
            textValuePanel_.add(conditionIntValue_);
            textValuePanel_.setVisible(!linkTypePanel_.isPatched());
            conditionPanel_.add(textValuePanel_);
            if (portValues != null)
              conditionIntValue_.refresh(portValues);

            break;

          case 2:
            textValuePanel_.remove(conditionTextValue_);
            textValuePanel_.remove(conditionIntValue_);
            textValuePanel_.add(conditionRealValue_);
            textValuePanel_.setVisible(!linkTypePanel_.isPatched());
            conditionPanel_.add(textValuePanel_);
            if (portValues != null)
              conditionRealValue_.refresh(portValues);

            break;

          case 3:
            textValuePanel_.remove(conditionIntValue_);
            textValuePanel_.remove(conditionRealValue_);
            textValuePanel_.add(conditionTextValue_);
            textValuePanel_.setVisible(!linkTypePanel_.isPatched());
            conditionPanel_.add(textValuePanel_);
            if (portValues != null)
              conditionTextValue_.refresh(portValues);
            break;
          default:
            break;
        }

        // Deferred so invalidate and repaint run on the event thread after the component changes
        // above are complete.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            SwitchSummaryPanel.this.invalidate();
            SwitchSummaryPanel.this.repaint();
          }
        });
      } catch (Exception ex) {
        runtimePanel_.displayErrorMessage (ex.getMessage());
      }
    }
  }

  /**
   * Non-editable table of case ports in five columns: remove-port button, name, remove-link
   * button, add-link button and value. Grouped header cells Name, Link and Value sit over these
   * columns.
   */
  public class CaseTable extends JTable
  {
    private DeleteRowRenderer deleteLinkButtonRenderer_;
    private DeleteRowRenderer deletePortButtonRenderer_;
    private LinkRowRenderer addLinkButtonRenderer_;
    private boolean isLinking_;
    /**
     * Starting preferred widths for the name and value columns, used until a header event triggers
     * a resize.
     */
    private int NAME_COL_MIN_WIDTH = 70;
    private int VALUE_COL_MIN_WIDTH = 299;

    CaseTable(TableModel model)
    {
      super(model);

      // The column order is fixed because the renderers and the model choose their behaviour by
      // column index.
      getTableHeader().setReorderingAllowed(false);

      if (!ToolSetupSupport.useSystemFont())
      {
        getTableHeader().setFont(BaseRuntimePanel.PLAIN_FONT);
      }

      setCellSelectionEnabled(false);
      setRowSelectionAllowed(false);
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Columns keep their preferred widths rather than stretching, so the resize methods below
      // set the real widths.
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      setRowHeight(SwitchSetup.TABLE_ROW_HEIGHT);

      ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Name_Column_Label"));
      nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
      ColumnGroup linkGroup = new ColumnGroup(Localizer.getString("Link"));
      ColumnGroup valueGroup = new ColumnGroup(Localizer.getString("Value_Column_Label"));
      valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

      // Resize columns on header events
      GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
      header.addActionEventListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Only events with no action command resize anything. IDs 0 and 1 fit the name column, 4
          // fits the value column, and other IDs are ignored.
          if (e.getActionCommand() == null)
          {
            switch (e.getID()) {
              case 0:
              case 1:
                resizeNameColumn();
                break;
              case 4:
                resizeValueColumn();
                break;
            }
          }
        }
      });

      // create skeleton renderers...
      deleteLinkButtonRenderer_ = new DeleteRowRenderer(true);
      deletePortButtonRenderer_ = new DeleteRowRenderer(false);
      addLinkButtonRenderer_ = new LinkRowRenderer();

      // add renderers to table columns
      TableColumnModel tcm = this.getColumnModel();
      TableColumn column = tcm.getColumn(0);
      // column for port removal button
      column.setCellRenderer(deletePortButtonRenderer_);
      column.setPreferredWidth(SwitchSetup.BUTTON_WIDTH);
      column.setHeaderRenderer(nameGroup.getHeaderRenderer());
      column.setResizable(false);
      // Header values are cleared on each column; the column groups added below carry the header
      // titles.
      column.setHeaderValue(null);

      // column for port name display
      column = tcm.getColumn(1);
      column.setCellRenderer(new TextCellRenderer());
      column.setPreferredWidth(NAME_COL_MIN_WIDTH);
      column.setHeaderRenderer(nameGroup.getHeaderRenderer());
      column.setHeaderValue(null);

      // column for link removal button
      column = tcm.getColumn(2);
      column.setCellRenderer(deleteLinkButtonRenderer_);
      // set column with appropriate width
      if (!ToolSetupSupport.useSystemFont())
      {
        column.setPreferredWidth(SwitchSetup.BUTTON_WIDTH);
      }
      else
      {
        // The link button columns get 5 extra pixels under the system font.
        column.setPreferredWidth(SwitchSetup.BUTTON_WIDTH+5);
      }
      column.setHeaderRenderer(linkGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      column.setResizable(false);

      // column for port linking button
      column = tcm.getColumn(3);
      column.setCellRenderer(addLinkButtonRenderer_);
      // set column with appropriate width
      if (!ToolSetupSupport.useSystemFont())
      {
        column.setPreferredWidth(SwitchSetup.BUTTON_WIDTH);
      }
      else
      {
        column.setPreferredWidth(SwitchSetup.BUTTON_WIDTH+5);
      }
      column.setHeaderRenderer(linkGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      column.setResizable(false);

      // column for port value display
      column = tcm.getColumn(4);
      column.setCellRenderer(new TextCellRenderer());
      column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
      column.setHeaderRenderer(valueGroup.getHeaderRenderer());
      column.setHeaderValue(null);

      nameGroup.add(tcm.getColumn(0));
      nameGroup.add(tcm.getColumn(1));

      // Add link columns 2 and 3 to link group
      linkGroup.add(tcm.getColumn(2));
      linkGroup.add(tcm.getColumn(3));

      // Add value column 4 to value group
      valueGroup.add(tcm.getColumn(4));

      header.addColumnGroup(nameGroup);
      header.addColumnGroup(linkGroup);
      header.addColumnGroup(valueGroup);

      header.revalidate();

    }

    // Redraw name column with the correct preferred width
    void resizeNameColumn()
    {
      // Sets the name column to the widest name plus 15 pixels of padding, never below 10. The
      // width is first dropped to 10 so the column can shrink as well as grow. For names 40 and 62
      // pixels wide the candidates are 55 and 77, so the column ends at 77.
      TableColumn nameColumn = getColumnModel().getColumn(1);
      nameColumn.setPreferredWidth(10);
      FontMetrics fm = getFontMetrics(getFont());
      int currColWidth = 10;  // Gets set to prefered width if larger than this min.

      //Iterate through ports to get max name width.
      int size = getRowCount();
      for (int i = 0; i < size; i++)
      {
        int valueWidth = 15;
        SwitchSetup.InputPort port = ((CaseTableModel)getModel()).getPort(i);
        String value = port.getName();
        if (value != null)
        {
          valueWidth += fm.stringWidth(value);
        }
        if (valueWidth > currColWidth)
        {
          nameColumn.setPreferredWidth(valueWidth);
          currColWidth = valueWidth;
        }
      }
      repaint();
    }

    // Redraw value column with the correct preferred width
    void resizeValueColumn()
    {
      // Sizes the value column from the row display values, with a floor of 10. Each non-null
      // value replaces valueWidth rather than adding to it, so the header-label width counts only
      // while no row has supplied a value, and a null value reuses the previous width. An unlinked
      // Boolean row that sets a new maximum gains 35 pixels: a 120-pixel value becomes 155, and
      // later rows must exceed 155 to widen the column.
      TableColumn valueColumn = getColumnModel().getColumn(4);

      valueColumn.setPreferredWidth(10);

      FontMetrics fm = getFontMetrics(getFont());

      int currColWidth = 10;  // Gets set to prefered width if larger than this min.

      //Iterate through ports to get max value width.
      int valueWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
      int size = getRowCount();
      for (int i = 0; i < size; i++)
      {
        SwitchSetup.InputPort port = ((CaseTableModel)getModel()).getPort(i);
        String value = port.getDisplayValue();
        if (value != null)
        {
          valueWidth = fm.stringWidth(value);
        }
        if (valueWidth > currColWidth)
        {
          // check for button widths; might need to add extra if unlinked
          if (port.getDataType().value() == 3 && !port.isLinked())
            valueWidth += 35;
          valueColumn.setPreferredWidth(valueWidth);
          currColWidth = valueWidth;
        }
      }
      repaint();
    }

    protected JTableHeader createDefaultTableHeader()
    {
      // JTable's constructor calls this method, so the table starts with a header that supports
      // column groups.
      return new GroupableTableHeader(columnModel);
    }

    boolean isLinking()
    {
      return isLinking_;
    }

    void setLinking(boolean linking)
    {
      isLinking_ = linking;
    }
  }

  /**
   * Holds one SwitchSetup.InputPort per case row, in the order of the tool's inputs. Columns 1 and
   * 4 come from the port; the other columns are drawn entirely by button renderers.
   */
  public class CaseTableModel extends AbstractTableModel
  {
    private CaseTable table_;
    private ArrayList<SwitchSetup.InputPort> ports_ = new ArrayList<SwitchSetup.InputPort>();

    public void setToolInstance(Tool1 toolInstance)
    {
      // Rebuilds the rows from the vdcomm SwitchTool's input descriptions. The model stays empty
      // if the tool is missing, is another kind of tool, or reports an error from getInputs. Each
      // row carries the legal case types, the port type and its summary value, or an empty value
      // when no property exists for the port. A row whose creation throws is left out, and the
      // remaining rows continue.
      ports_.clear();

      // get tool interface description and parse through ports
      PortDescription[] portDescriptions = new PortDescription[0];
      Tool tool = toolInstance.getVdcommActualTool();
      if (tool != null && tool instanceof SwitchTool)
      {
        SwitchTool switchTool = (SwitchTool)tool;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        portDescriptions = switchTool.getInputs(eth);
        if (eth.value == ErrorType.kOk)
        {
          // Case ports follow the first four inputs
          for (int i=4; i<portDescriptions.length; i++)
          {
            DataType portType = portDescriptions[i].getType();
            String portName = portDescriptions[i].getName();
            try
            {
              String value = "";
              Port1 port = null;
              PropertyReference propRef = toolInstance.getPropertyReferenceForPort(portName);
              if (propRef != null) {
                port = (Port1) propRef.getProperty();
                value = port.getSummaryValue();
              }
              SwitchSetup.InputPort newPort = new SwitchSetup.InputPort(portName, getLegalTypes(), portType, value);
              newPort.setPort(port);
              ports_.add(newPort);
            }
            catch (Exception ex)
            {
            }
          }
        }
      }
    }

    /**
     * Returns the live list, so callers that change it change the table rows directly.
     */
    public ArrayList<SwitchSetup.InputPort> getPorts()
    {
      return ports_;
    }

    /**
     * Updates case values from the given port values.
     */
    public void refresh(Hashtable portValues)
    {
      // Copies values into every row except the last, looked up by the tool's full name plus the
      // port name. Type 3 is read as a WTBoolean, 22 as a WTRange1D and 30 as a WTString, each
      // wrapped in its VT counterpart. Rows of any other type keep their current value, and a null
      // table changes nothing.
      if (portValues != null)
      {
        for (int i=0; i<ports_.size()-1; i++)
        {
          SwitchSetup.InputPort port = ports_.get(i);
          String portName = port.getName();
          switch (port.getDataType().value())
          {
            case 3:
              WTBoolean wtBool = (WTBoolean)portValues.get(SwitchRuntime.this.runtimePanel_.fullToolName_ + portName);
              VTBoolean vtBool = new VTBoolean(wtBool);
              port.setValue(vtBool);
              break;
            case 22:
              WTRange1D wtRange1D = (WTRange1D)portValues.get(SwitchRuntime.this.runtimePanel_.fullToolName_ + portName);
              VTRange1D vtRange1D = new VTRange1D(wtRange1D);
              port.setValue(vtRange1D);
              break;
            case 30:
              WTString wtString = (WTString)portValues.get(SwitchRuntime.this.runtimePanel_.fullToolName_ + portName);
              VTString vtString = new VTString(wtString);
              port.setValue(vtString);
              break;
            default:
              break;
          }
        }
      }
    }

    void setTable(CaseTable table)
    {
      this.table_ = table;
    }

    CaseTable getTable()
    {
      return this.table_;
    }

    /**
     * Returns null for a row at or past the end instead of throwing; the renderers and resize code
     * call it only with rows below getRowCount.
     */
    SwitchSetup.InputPort getPort(int row)
    {
      if (ports_.size() > row)
      {
        return ports_.get(row);
      }
      return null;
    }

    /**
     * Only the name (column 1) and the value (column 4) carry data. The button columns get an
     * empty string that their renderers never show.
     */
    public Object getValueAt(int row, int col)
    {
      Object value = null;

      switch (col)
      {
        case 1:
        value = ports_.get(row).getName();
        break;
        case 4:
        value = ports_.get(row).getValue();
        break;
        default:
        value = new String("");
      }
      return value;
    }

    public boolean isCellEditable(int row, int col)
    {
      // No cell is editable; the buttons in rows are only painted by renderers, not live
      // components.
      return false;
    }

    public int getRowCount()
    {
      return ports_.size();
    }

    public int getColumnCount()
    {
      // Must match the five columns that CaseTable configures by index.
      return 5;
    }

    /**
     * Neither method fires a table-model event.
     */
    void removePort(int index)
    {
      ports_.remove(index);
    }

    void addPort(SwitchSetup.InputPort port)
    {
      ports_.add(port);
    }
  }

  //************* Custom Components Class Definitions ********************//

  /**
   * Renders a row of buttons with the select/deselect background colors.
   */
  public class ButtonPanelRenderer extends JPanel implements TableCellRenderer
  {
    /**
     * Buttons in the order given, laid out right to left.
     */
    AbstractButton[] buttons_;

    /**
     * Places buttons right to left in slots BUTTON_WIDTH wide, starting with the rightmost slot at
     * (width / BUTTON_WIDTH) - 1. With a width of three buttons they land at 2W, W and 0; at the
     * single-button width used in this file the one button sits at 0. The panel tooltip ends up as
     * the last button's, since each pass overwrites it. Swing takes a button out of its previous
     * parent when it is added, so one button can serve many panels.
     */
    public ButtonPanelRenderer(AbstractButton[] buttons, int width)
    {
      this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      int height = SwitchSetup.TABLE_ROW_HEIGHT;

      XYLayout layout = new XYLayout(width, height);
      this.setLayout(layout);
      this.setSize(width, height);

      buttons_ = new AbstractButton[buttons.length];

      int buttonPlace = (width /SwitchSetup.BUTTON_WIDTH) - 1;

      for (int i=0; i<buttons.length; i++)
      {
        buttons_[i] = buttons[i];
        buttons_[i].setFocusPainted(false);
        this.add(buttons_[i], new XYConstraints((buttonPlace * SwitchSetup.BUTTON_WIDTH), 0, SwitchSetup.BUTTON_WIDTH, SwitchSetup.TABLE_ROW_HEIGHT) );
        this.setToolTipText(buttons_[i].getToolTipText());
        buttonPlace--;
      }

      this.setOpaque(true);
    }

    /**
     * Selected rows paint blank buttons with the selection background, and the link toggle mirrors
     * the row's linking state on the same background. Unselected rows use the table background.
     * The final border is chosen by the look and feel, replacing any border set in the loops.
     * Every button must have a name, since getName is compared without a null check.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

      if (isSelected)
      {
        for (int i=0; i<buttons_.length; i++)
        {
          if (buttons_[i].getName().equals(SwitchSetup.BLANK_BUTTON))
          {
            buttons_[i].setBackground(SwitchSetup.TABLE_SEL_BACKGROUND_COLOR);

            buttons_[i].setContentAreaFilled(false);
            buttons_[i].setOpaque(true);

            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
              SwitchSetup.TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

          }
          else if (buttons_[i].getName().equals(SwitchSetup.LINK_PORT_BUTTON))
          {
            SwitchSetup.InputPort port = ((CaseTableModel)table.getModel()).getPort(row);
            buttons_[i].setSelected(port.isLinking());
            buttons_[i].setBackground(SwitchSetup.TABLE_SEL_BACKGROUND_COLOR);
          }
        }
      }
      else
      {
        for (int i=0; i<buttons_.length; i++)
        {
          if (buttons_[i].getName().equals(SwitchSetup.BLANK_BUTTON))
          {
            buttons_[i].setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);

            buttons_[i].setContentAreaFilled(false);
            buttons_[i].setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
          }
          else if (buttons_[i].getName().equals(SwitchSetup.LINK_PORT_BUTTON))
          {
            SwitchSetup.InputPort port = ((CaseTableModel)table.getModel()).getPort(row);
            buttons_[i].setSelected(port.isLinking());
          }
        }
        // Only unselected rows set the panel's own background; selected rows leave whatever it
        // had.
        setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
      }

      // Under the 3D look every cell, selected or not, gets the line border; otherwise none.
      if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
      {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
          SwitchSetup.TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
      }
      else
      {
        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

      }
      return this;
    }

    AbstractButton[] getButtons()
    {
      return this.buttons_;
    }
  }

  public class TextCellRenderer extends JPanel implements TableCellRenderer
  {
    private JLabel label_;
    /**
     * Localized True and False, so in the Boolean combo index 0 means true and index 1 means
     * false.
     */
    private Vector options_;

    public TextCellRenderer()
    {
      this.setLayout(new BorderLayout());
      this.label_ = new JLabel();
      this.label_.setHorizontalAlignment(SwingConstants.LEFT);
      this.label_.setOpaque(true);

      if (!ToolSetupSupport.useSystemFont())
      {
        this.label_.setFont(BaseRuntimePanel.PLAIN_FONT);
      }

      this.options_ = new Vector();
      options_.add(Localizer.getString("True"));
      options_.add(Localizer.getString("False"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Draws the name or value of a case row. Contents are cleared on each call because a cell
      // can hold either the label or a combo. Linked ports use the linked text colors. A linked
      // value shows the port value with its patch source in brackets when known, and the raw cell
      // value if that fails.
      CaseTableModel model = (CaseTableModel)table.getModel();
      Port1 port = model.getPort(row).getPort();

      this.removeAll();
      this.label_.setBorder(new EmptyBorder(0,3,0,0));
      this.label_.setText("");

      if (isSelected)
      {
        this.label_.setBackground(SwitchSetup.TABLE_SEL_BACKGROUND_COLOR);
        this.label_.setForeground(SwitchSetup.TABLE_SEL_FOREGROUND_COLOR);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
          SwitchSetup.TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

      }
      else
      {
        this.setBorder(new EmptyBorder(0,0,0,0));
        this.label_.setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
        this.label_.setForeground(SwitchSetup.TABLE_FOREGROUND_COLOR);
      }

      if (column == 1) // Name Column
      {
        this.add(this.label_, BorderLayout.CENTER);
        this.label_.setText(value.toString());

        if (port != null && port.isPatched())
        {
          if (isSelected)
          {
            this.label_.setForeground(SwitchSetup.LINKED_SEL_TEXT_COLOR);
          }
          else
          {
            this.label_.setForeground(SwitchSetup.LINKED_TEXT_COLOR);
          }
        }
      }
      else
      {
        if (column == 4 && port != null) // Value Column
        {

          if (port.isPatched())
          {
            if (isSelected)
            {
              this.label_.setForeground(SwitchSetup.LINKED_SEL_TEXT_COLOR);
            }
            else
            {
              this.label_.setForeground(SwitchSetup.LINKED_TEXT_COLOR);
            }

            VTPortAddress portAddress = port.getPatchSource();
            try
            {
              if (portAddress == null)
              {
                this.label_.setText(model.getPort(row).getValue().toString());
              }
              else
              {
                this.label_.setText(model.getPort(row).getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
              }
            }
            catch (Exception e)
            {
              this.label_.setText(value.toString());
            }

            this.add(this.label_, BorderLayout.CENTER);
          }
          else
          {
           // Unlinked Boolean values become a disabled True/False combo on every row but the last,
           // which the button renderers also draw blank.
           boolean boolSwitch = false;
           if (port.getType().getDataType() == DataType.kBoolean)
             boolSwitch = true;
           if (boolSwitch && (row != table.getRowCount()-1))
           {
             SwitchSetup.ComboBoxRenderer combo = new SwitchSetup.ComboBoxRenderer(this.options_);
             try
             {
               // A value that is not a readable VTBoolean leaves the combo at whatever selection
               // it starts with.
               VTBoolean boolVal = (VTBoolean)port.getValue();
               if (boolVal.getAsBoolean())
                 combo.setSelectedIndex(0);
               else
                 combo.setSelectedIndex(1);
             }
             catch (Exception e)
             {
             }
             this.add(combo, BorderLayout.CENTER);
             combo.setEnabled(false);
             setBorder(new EmptyBorder(0,0,0,0));
           }
           else
           {
             // Other unlinked values show as text, and the last row always stays empty.
             if (value != null && (row != table.getRowCount()-1))
               this.label_.setText(value.toString());
             else
               this.label_.setText("");

             this.add(this.label_, BorderLayout.CENTER);
           }
          }
        }
      }

      this.label_.setEnabled(true);

      return this;
    }
  }

  public class LinkRowRenderer implements TableCellRenderer
  {

    /**
     * Add-link toggle, kept disabled; ButtonPanelRenderer sets its selected state from the row's
     * linking flag.
     */
    protected JToggleButton addLinkButton_ = new JToggleButton();
    protected AbstractButton[] linkButtons_ = new AbstractButton[1];
    /**
     * Blank placeholder drawn in the last row instead of a button.
     */
    protected JButton blank_ = new JButton();

    public LinkRowRenderer()
    {
      Class cls = this.getClass();
      ImageIcon linkIcon = new ImageIcon(cls.getResource("images/Link.png"));

      addLinkButton_.setIcon(linkIcon);
      addLinkButton_.setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
      addLinkButton_.setMargin(new Insets(0,0,0,0));
      addLinkButton_.setName(SwitchSetup.LINK_PORT_BUTTON);
      addLinkButton_.setEnabled(false);

      blank_ = new JButton();
      blank_.setName(SwitchSetup.BLANK_BUTTON);
      blank_.setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
      blank_.setContentAreaFilled(false);
      blank_.setOpaque(true);
      blank_.setBorder(new EmptyBorder(0,0,0,0));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Picks the blank button for the last row and the link toggle for every other row, then
      // wraps the choice in a new ButtonPanelRenderer on each call. toArray fills the existing
      // one-element array because the vector always holds exactly one button.
      Component renderer = null;

      // which buttons are to be displayed for the given row...
      int numRows = table.getRowCount();
      Vector<AbstractButton> buttons = new Vector<AbstractButton>();

      if (row == numRows-1)
        buttons.insertElementAt(blank_, 0);
      else
        buttons.insertElementAt(addLinkButton_, 0);

      linkButtons_ = buttons.toArray(this.linkButtons_);

      // get the panel of buttons...
      ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(linkButtons_, SwitchSetup.BUTTON_WIDTH);

      // set the button panel...
      renderer = valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      return renderer;
    }

  }

  public class DeleteRowRenderer implements TableCellRenderer
  {

    protected JButton removeLink_ = new JButton();
    protected AbstractButton[] valueButtons_ = new AbstractButton[1];
    protected JButton blank_ = new JButton();
    /**
     * True for the remove-link column and false for the remove-port column.
     */
    protected boolean deleteLink_;
    protected JComponent renderer_;

    public DeleteRowRenderer(boolean deleteLink)
    {
      deleteLink_ = deleteLink;
      Class cls = this.getClass();
      ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));

      removeLink_.setIcon(removeIcon);
      removeLink_.setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
      removeLink_.setMargin(new Insets(0,0,0,0));
      removeLink_.setEnabled(false);
      // The name decides how ButtonPanelRenderer treats the button; remove buttons match neither
      // the blank nor the link name, so only the shared border rules apply to them.
      if (deleteLink_)
        removeLink_.setName(SwitchSetup.REMOVE_LINK_BUTTON);
      else
        removeLink_.setName(SwitchSetup.REMOVE_PORT_BUTTON);


      blank_ = new JButton();
      blank_.setName(SwitchSetup.BLANK_BUTTON);
      blank_.setBackground(SwitchSetup.TABLE_BACKGROUND_COLOR);
      blank_.setContentAreaFilled(false);
      blank_.setOpaque(true);
      blank_.setBorder(new EmptyBorder(0,0,0,0));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // In link mode the remove button appears only on linked rows. In port mode it appears on
      // every row except the last. Either way it is drawn disabled through a new
      // ButtonPanelRenderer, and the result is also kept in renderer_.
      renderer_ = null;
      CaseTableModel model = (CaseTableModel)table.getModel();
      SwitchSetup.InputPort port = model.getPort(row);

      // which buttons are to be displayed for the given row...
      int numRows = table.getRowCount();
      Vector<AbstractButton> buttons = new Vector<AbstractButton>();

      if (deleteLink_)
      {
        if (port.isLinked())
          buttons.insertElementAt(removeLink_, 0);
        else
          buttons.insertElementAt(blank_, 0);
      }
      else
      {
        if (row == numRows-1)
          buttons.insertElementAt(blank_, 0);
        else
          buttons.insertElementAt(removeLink_, 0);
      }

      valueButtons_ = buttons.toArray(this.valueButtons_);

      // get the panel of buttons...
      ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(valueButtons_, SwitchSetup.BUTTON_WIDTH);

      // set the button panel...
      renderer_ = (JComponent)valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      return renderer_;
    }
  }

}
