package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.WTDataConversion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import vdcomm.ImpactWaitForMessageTool;
import vdcomm.WTBase;
import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBase;
import vdi.VTImage;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;
import zenriria.ToolSetupSupport.ToolOutput;
import zenriria.WaitIMPACTMsgSetup;
import zenriria.WaitIMPACTMsgSetup.OutputPort;

public class WaitIMPACTMsgRuntime extends BaseToolRuntime {
   public WaitIMPACTMsgRuntime(Tool1 tool,  SetupNotifier notifier)
   {
      super(tool, notifier);
      runtimePanel_ = new WaitIMPACTMsgSummaryPanel((Tool1)toolInstance_, notifier);
   }
  
   
   /**
    * Builds the port list in a fixed order: "Passed" first, then the configured image port, then
    * one port per table row. A tool whose actual tool is not an ImpactWaitForMessageTool keeps
    * whatever legal types the model already had.
    */
   ToolOutput getToolOutput()
   {
      ToolOutput result = ToolSetupSupport.createToolOutput(149);
      result.addPort("Passed",                      DataType.kBoolean,      false); 
      result.setHasSuccessPort(true);
      
      // If we don't have a panel yet, return what we know...
      //
      if (runtimePanel_ != null)
      {
         ((WaitIMPACTMsgSummaryPanel)runtimePanel_).showImageValues();
         
         // Add the image port, if one has been configured
         //
         if(runtimePanel_.imageTask_ != null && runtimePanel_.imagePortName_ != null)
         {
            result.addPort(runtimePanel_.imageTask_, runtimePanel_.imagePortName_, runtimePanel_.imageType_, false);
         }
         
         // Ensure that we have an up-to-date and correct list of ports
         ((Tool1)toolInstance_).refreshRunnableAndPorts();

         // Cause the data type filters to be set such that only types returned
         // by a query of the impact wait tool are allowed.
         if (toolInstance_ != null && toolInstance_.getVdcommActualTool() instanceof ImpactWaitForMessageTool)
         {
            ImpactWaitForMessageTool waitTool = (ImpactWaitForMessageTool) toolInstance_.getVdcommActualTool();
            ErrorTypeHolder  eth = new ErrorTypeHolder();
            DataType[] legalTypes = waitTool.getSupportedTypes(eth);
            // A failed type query leaves the table with no legal types at all rather than keeping
            // an older list, so a row type check cannot pass on stale data.
            if (eth.value == ErrorType.kOk){         
               ((WaitIMPACTMsgSummaryPanel)runtimePanel_).tableModel_.setLegalDataTypes(legalTypes);  
            }
            else{
               ((WaitIMPACTMsgSummaryPanel)runtimePanel_).tableModel_.setLegalDataTypes(new DataType[0]);
            }
         }
         
         // Refresh the entire table.
         ((WaitIMPACTMsgSummaryPanel)runtimePanel_).tableModel_.refresh((Tool1)toolInstance_);
         
         // Walk the table of ports, and add all the ports.
         //
         int numPorts = ((WaitIMPACTMsgSummaryPanel)runtimePanel_).tableModel_.getRowCount(); 
         
         // numPorts is read after the refresh above, so rows added or removed by the refresh are
         // reflected here.
         for(int i = 0; i < numPorts; i++)
         {            
            OutputPort port = ((WaitIMPACTMsgSummaryPanel)runtimePanel_).tableModel_.getPort(i);
            DataType portType = port.getDataType();
            String portName = port.getName();
            result.addPort(portName, portType, false);   
         }
      }
      return result;
   }



   class WaitIMPACTMsgSummaryPanel extends BaseRuntimePanel implements ListSelectionListener {
      
      boolean initializing_;
      PassFailLabel passFailStatus_;
      private JButton addButton_;
      private JButton editButton_;
      private JScrollPane tableScrollPane_;
      private WaitIMPACTMsgSetup.OutputTable outputTable_;
      private WaitIMPACTMsgSetup.OutputTableModel tableModel_;

  

      WaitIMPACTMsgSummaryPanel(Tool1 tool, SetupNotifier  setupNotifier)
      {
         super(tool,setupNotifier);
         // runtimePanel_ is not yet assigned while this inner constructor runs, so this call
         // yields only the fixed "Passed" port; getToolRuntimePorts() regenerates the full list
         // later.
         toolRuntimePorts_ = WaitIMPACTMsgRuntime.this.getToolOutput();   // Construct the described object
         createPanels(tool, setupNotifier);
      }



      private void createPanels(Runnable1 tool, SetupNotifier setupNotifier)
      {
         addPanelUpperHalf();
         addPanelLowerHalf();
         JPanel lowerHalf = createLowerHalf(setupNotifier);
         lowerHalf_.add(lowerHalf);
      }



      private JPanel createLowerHalf(SetupNotifier setupNotifier)
      {
         JPanel outerPanel = new JPanel();
         outerPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));

         // Let's work with a decent initial size, then be amenable to
         // being resized.  Use the goal font to affect the preferred size...
         //
         if (!ToolSetupSupport.useSystemFont())
         {
            setPreferredSize(new Dimension(320, 260));
         }

         outerPanel.setBorder(new EmptyBorder(0, 0, 0, 1));
         Font borderFont = outerPanel.getFont();
         if (!ToolSetupSupport.useSystemFont())
         {
            borderFont = BaseRuntimePanel.BOLD_FONT;
         }


         // We have a small panel for Pass/Fail status...
         //
         JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
         passFailLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont())
         {
            passFailLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         passFailLabel.setToolTipText(
            Localizer.getString("Send_Msg_Setup_Pass_Fail_Status_Tooltip"));

         passFailStatus_ =
            new PassFailLabel(toolInstance_, "Passed");
         passFailStatus_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont())
         {
            passFailStatus_.setFont(BaseRuntimePanel.PLAIN_FONT);
            passFailStatus_.setPreferredSize(new Dimension(179, 14));
         }
         else
         {
            passFailStatus_.setPreferredSize(new Dimension(150, 20));
         }
         JPanel statsPanel = new JPanel();
         ((FlowLayout) statsPanel.getLayout()).setAlignment(FlowLayout.LEFT);

         // Negative insets pull the status row slightly outward to tighten it against the
         // surrounding panel.
         statsPanel.setBorder(new EmptyBorder(-2, -2, -5, 0));

         statsPanel.add(passFailLabel);
         statsPanel.add(passFailStatus_);

         // We need space in the middle for a panel describing the output...
         //
         JPanel outputSection = new JPanel();
         outputSection.setLayout(new BorderLayout());

         CompoundBorder outputBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              Localizer.getString("Wait_Msg_Setup_Output_Label"),
              TitledBorder.LEFT,
              TitledBorder.TOP,
              borderFont,
              Color.BLACK),
             new EmptyBorder(0, 0, 0, 2));
         outputSection.setBorder(outputBorder);
         if (!ToolSetupSupport.useSystemFont())
         {
            outputSection.setPreferredSize(new Dimension(440, 230));
         }

         // Lay out the two panels now (using VerticalFlowLayout)...
         //
         outerPanel.add(statsPanel);
         outerPanel.add(outputSection);

         // Add buttons at the top of outputSection...
         //
         
         JPanel buttonPanel = new JPanel();
         addButton_ = new JButton(Localizer.getString("Add"));
         addButton_.setMargin(new Insets(3,3,3,3));
         addButton_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Add_Tooltip"));
         // Both buttons start disabled and nothing in this panel enables them, so the runtime
         // panel shows the outputs read-only.
         addButton_.setEnabled(false);
         editButton_ = new JButton(Localizer.getString("Edit"));
         editButton_.setMargin(new Insets(3,3,3,3));
         editButton_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Edit_Tooltip"));
         editButton_.setEnabled(false);
         if (!ToolSetupSupport.useSystemFont())
         {
            addButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
            editButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
            addButton_.setPreferredSize(new Dimension(53, 20));
            editButton_.setPreferredSize(new Dimension(53, 20));
         }

         buttonPanel.add(addButton_);
         buttonPanel.add(editButton_);

         outputSection.add(buttonPanel, BorderLayout.NORTH);

         // Table goes in center...
         //
         createOutputTable(setupNotifier);
         outputSection.add(tableScrollPane_, BorderLayout.CENTER);

        
         return outerPanel;
      }


      private void createOutputTable(SetupNotifier setupNotifier)
      {
         WaitIMPACTMsgSetup setup = new WaitIMPACTMsgSetup((Tool1)toolInstance_, setupNotifier);
         tableModel_ = setup.createTableModel();
         outputTable_ = setup.createTable(tableModel_);
         tableModel_.setTable(outputTable_);

         tableScrollPane_ = new JScrollPane(outputTable_);
         ListSelectionModel selectionModel = outputTable_.getSelectionModel();

         // Enable add listener for selection changes
         //
         selectionModel.addListSelectionListener(this);
      }


      public void valueChanged(ListSelectionEvent e)
      {

         // Ignores intermediate events while the user is still dragging the selection, so the
         // image is only looked up once per settled selection.
         if (e.getValueIsAdjusting()) return;

         OutputPort port = getSelectedPort();
         // Only selecting an image row changes the displayed image; selecting any other row leaves
         // the current image in place.
         if (null != port && DataType.kGenericImage == port.getDataType())
         {
            // We want to show this, if it has data...
            //
            showImageValues();
         }
      }


      OutputPort getSelectedPort()
      {
         OutputPort port = null;
         WaitIMPACTMsgSetup.OutputTableModel model =
           (WaitIMPACTMsgSetup.OutputTableModel)outputTable_.getModel();
         int selRow = outputTable_.getSelectedRow();
         if (selRow >= 0)
         {
            port = model.getPort(selRow);
         }
         return port;
      }



      // return the image (or null if no image is available
      //
      WTImage getImageFromPort()
      {
         WTImage image = null;
         OutputPort port = null;

         WaitIMPACTMsgSetup.OutputTableModel model =
           (WaitIMPACTMsgSetup.OutputTableModel)outputTable_.getModel();
         int selRow = outputTable_.getSelectedRow();
         if (selRow >= 0)
         {
            port = model.getPort(selRow);
         }
         // A selected non-image row is discarded so the search below falls back to the first image
         // row in table order; with no image rows the result is null.
         if (null != port && DataType.kGenericImage != port.getDataType())
         {
            // We want at least some image. Get the first image we
            // come across.
            //
            port = null;
         }
         // Did we find it yet?
         if (null == port)
         {
            int rows = model.getRowCount();

            for (int i = 0; i < rows; i++)
            {
               port = model.getPort(i);
               if (DataType.kGenericImage == port.getDataType())
               {
                  break;
               }
               port = null;
            }
         }
         if (null != port)
         {
            Object val = port.getValue();
            if (val instanceof WTImage)
            {
               image = (WTImage)val;
            }
            else
            {
               // maybe a VTImage?
               //
               VTBase base = port.getVTValue();
               // A port may carry its value only in VT form, in which case it is converted to the
               // WT form before use.
               if (base instanceof VTImage)
               {
                  image = (WTImage)base.getAsWTBase();
               }
            }
         }
         return image;
      }

      /**
       * Always returns true, even when refreshing failed; any exception is shown to the user
       * instead of propagating out of the callback.
       */
      public boolean imageChanged(Hashtable portValues)
      {
         try
         {
            // Update pass/fail state and other port values...
            //
            passFailStatus_.refresh(portValues);
            // Port values are updated before the table repaint and image lookup so both use the
            // new runtime data.
            getOutputPortStates(portValues);
            outputTable_.revalidate();
            outputTable_.repaint();
            // and update the image and port info...
            //
            showImageValues();
         }
         catch(Exception e)
         {
            displayErrorMessage(e.getMessage());
         }
         return true;
      }



      // New tool instance has been created, update all contained controls...
      //
      protected void setToolInstance(Runnable1 tool)
      {
         super.setToolInstance(tool);
         // The image panel and pass/fail label hold their own tool reference and must follow the
         // new instance, otherwise they would keep reading the old tool.
         imagePanel_.setToolInstance(tool);
         passFailStatus_.setToolInstance(tool);
      }



      // Returns the tool output, refreshed from the tool versus created
      // prior to the construction of the tool 'runnable' object.
      //
      public ToolOutput getToolRuntimePorts()
      {
         // Regenerate the toolRuntimePorts_ field...
         toolRuntimePorts_ = WaitIMPACTMsgRuntime.this.getToolOutput();
         return super.getToolRuntimePorts();
      }


      public void enterPanel()
      {
         // initializing_ is raised around the refresh so listeners can tell panel setup apart from
         // user edits; an exception from super.enterPanel() would leave it set.
         initializing_ = true;
         super.enterPanel();
         // Same legal-type filtering as in getToolOutput: an error from the type query yields an
         // empty list, and other tool kinds leave the list unchanged.
         if (toolInstance_ != null && toolInstance_.getVdcommActualTool() instanceof ImpactWaitForMessageTool)
         {
            ImpactWaitForMessageTool waitTool = (ImpactWaitForMessageTool) toolInstance_.getVdcommActualTool();
            ErrorTypeHolder  eth = new ErrorTypeHolder();
            DataType[] legalTypes = waitTool.getSupportedTypes(eth);
            if (eth.value == ErrorType.kOk){         
               tableModel_.setLegalDataTypes(legalTypes);  
            }
            else{
               tableModel_.setLegalDataTypes(new DataType[0]);
            }
         }
         // Reads ports before showing the image so getImageFromPort sees the refreshed rows.
         readToolOutputs();
         showImageValues();
         initializing_ = false;
      }


      protected void showImageValues()
      {
         WTImage image = getImageFromPort();

         // With no image on any port, the base class lookup supplies the image instead.
         if (null != image)
         {
            imagePanel_.updateImage(image);
         }

         else
         {
            // If we didn't find an image on the port, fall back to the
            // default image lookup.
            super.findImageValues();
         }
      }



      private void readToolOutputs()
      {
         try {
            // Update the active controls on the panel based on the tool. This can
            // change the state of the tool.
            //
            tableModel_.refresh((Tool1)toolInstance_);
            passFailStatus_.refresh();
         }
         catch(Exception e) {
            displayErrorMessage(e.getMessage());
         }
      }



      private void getOutputPortStates(Hashtable portValues)
      {
         // The port data have to be refreshed here from the runtime values...
         //
         if (portValues != null)
         {
            // Reads the table model through the outer runtimePanel_ rather than this panel, so it
            // assumes this panel is the one stored there; portValues must be non-null to get here.
            int numPorts = ((WaitIMPACTMsgSummaryPanel)WaitIMPACTMsgRuntime.this.runtimePanel_).tableModel_.getRowCount();

            for(int i = 0; i < numPorts; i++)
            {
               OutputPort port = ((WaitIMPACTMsgSummaryPanel)WaitIMPACTMsgRuntime.this.runtimePanel_).tableModel_.getPort(i);
               // Runtime values are keyed by the full tool name followed by the port name; ports
               // with no entry keep their previous value.
               WTBase wtBase = (WTBase) portValues.get(fullToolName_+port.getName());

               if(wtBase != null)
               {
                  Object output = WTDataConversion.getObjectFromWT(wtBase, toolInstance_.getVdcommActualTool(), port.getName(), wtBase.getClass());
                  //Determine what to save into the port value.  For images store the image itself, otherwise do a toString
                  //
                  if(output instanceof WTImage)
                  {
                     port.setValue(output);
                  }
                  else
                  {
                     // Non-image outputs are stored as strings for display in the table, so a null
                     // output from the conversion would throw here and be reported by
                     // imageChanged.
                     port.setValue(output.toString());
                  }
               }
               
            }
         }
         else    // No callback...
         {
            // Without runtime values the table is rebuilt from the tool itself.
            tableModel_.refresh((Tool1)toolInstance_);
         }
      }
  }
}
