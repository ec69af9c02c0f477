/*
 * Builds the read-only runtime summary for the edge enhancement tool. A static output descriptor
 * lists the tool's ports, and an inner panel shows the output image plus five disabled check boxes
 * that mirror the tool's edge direction settings. The constructor creates the panel, which takes
 * its port list from getToolOutput and builds its widgets before any tool instance is attached.
 * setToolInstance then rebinds the image panel and every check box to the running tool. enterPanel
 * and imageChanged refresh them, either straight from the tool when the map is null or from a
 * table of runtime port values keyed by the full tool name followed by the port name.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;

import vdm.DataType;

import zenriria.PatchableCheckBox;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper that pairs the edge enhancement tool with its summary panel; the panel is kept
 * in the inherited runtimePanel_ field.
 */
public class EdgeEnhanceRuntime extends BaseToolRuntime
{
    
    public EdgeEnhanceRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        // The summary panel is the only runtime panel this class creates; being a non-static inner
        // class, it is built through this outer instance.
        runtimePanel_ = new EdgeEnhanceSummaryPanel(tool, setupNotifier);
    }

    /**
     * Return the tool output information.
     * This is the source of Output ports in the VPM
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutputPort port = null;
         // 122 is passed as the tool code; the port names added below are the same strings the
         // panel uses to look up values, so renaming one here breaks that match.
         ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(122);   // Tool code
         toolOutput.addPort("Output Image", DataType.kImage, false);
         toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
         toolOutput.addPort("Shape List", DataType.kShapeList, false);
         
         // Tool Execution related properties
         toolOutput.addPort("Enhance 0 Degree Edges", DataType.kBoolean, false);
         // These direction flags and the gradient flag below feed the five check boxes of the
         // summary panel, matched by exact port name.
         toolOutput.addPort("Enhance 45 Degree Edges", DataType.kBoolean, false);
         toolOutput.addPort("Enhance 90 Degree Edges", DataType.kBoolean, false);
         toolOutput.addPort("Enhance 135 Degree Edges", DataType.kBoolean, false);
         toolOutput.addPort("Show Gradient Sign If Single Direction Enabled", DataType.kBoolean, false);
    
         return toolOutput;
    }
    
    /**
     * Summary Panel panel.
     * Contains ImagePanel.
     */
    public class EdgeEnhanceSummaryPanel extends BaseRuntimePanel
    {

        /**
         * One check box per boolean port; they are created in createEdgesPanel, so they stay null
         * until createPanels has run.
         */
        private PatchableCheckBox degrees0Check_;
        private PatchableCheckBox degrees45Check_;
        private PatchableCheckBox degrees90Check_;
        private PatchableCheckBox degrees135Check_;
        private PatchableCheckBox showGradienCheck_;
        
        public EdgeEnhanceSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);

            // Get the list of outputs from the tool
            toolRuntimePorts_ = EdgeEnhanceRuntime.getToolOutput();
            // createPanels must follow the port list assignment and precede any setToolInstance or
            // refresh call, since those dereference the check boxes it creates.
            createPanels();
    
            setName (Localizer.getString("Runtime_Panel_Summary"));
         }
    
        /**
         * Refresh the controls and the output image when the panel is entered.
         */
        @Override
        public void enterPanel()
        {
            super.enterPanel();
            // A null map makes the check boxes and the image read their values directly from the
            // tool instance rather than from a runtime port table.
            readToolInputs(null);
            showOutputImageValues(null);
        }
    
        /**
         * Show the output image on the panel.
         */
        private void showOutputImageValues(Hashtable portValues)
        {
            // If portValues is null, read the image from the tool's output port,
            // otherwise take it from the runtime port values
            if (portValues == null)
            {
                try
                {
                    // Same port name as declared in getToolOutput.
                    String imagePortName = "Output Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    // Any failure along this chain, such as a missing property, a port that cannot
                    // be read, or a null or differently typed value, drops into the catch below.
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                } catch (Exception ex)
                {
                    // No image to show, display error if needed
                    imagePanel_.updateImage(null);
                    // The image is cleared first so that a stale picture is not left beside the
                    // error message.
                    displayErrorMessage(ex.getMessage());
                }
            } else
            {

                // Runtime values are keyed by the full tool name followed by the port name; a
                // missing key leaves the image cleared.
                WTImage wtImage = (WTImage)portValues.get(fullToolName_ + "Output Image");
                if (wtImage != null)
                    imagePanel_.updateImage(wtImage);
                else
                    imagePanel_.updateImage(null);
            }
        }

        /**
         * Add the tool instance to all the WT controls.
         * This is needed so the control know how to read the
         * correct value currently set in the tool
         */
        @Override
        public void setToolInstance(Runnable1 toolInstance)
        {
            super.setToolInstance(toolInstance);

            // Add a tool instance for each control
            imagePanel_.setToolInstance(toolInstance);

            // Each check box must be rebound because it was created with whatever toolInstance_
            // held when createEdgesPanel ran.
            degrees0Check_.setToolInstance(toolInstance);
            degrees45Check_.setToolInstance(toolInstance);
            degrees90Check_.setToolInstance(toolInstance);
            degrees135Check_.setToolInstance(toolInstance);
            showGradienCheck_.setToolInstance(toolInstance);
            
        }

        private void readToolInputs(Hashtable portValues)
        {

            try{
                // Refreshes run in order inside one try; an exception from one box skips the
                // remaining boxes, and only its message is shown.
                degrees0Check_.refresh(portValues);
                degrees45Check_.refresh(portValues);
                degrees90Check_.refresh(portValues);
                degrees135Check_.refresh(portValues);
                showGradienCheck_.refresh(portValues);
            } catch(Exception e){
                displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Called once an image has changed; an opportunity to update the image settings.
         * Return true if the image settings or controls changed, false if not.
         */
        @Override
        public boolean imageChanged(Hashtable portValues)
        {

            // Only the image is refreshed here; the check boxes keep the values last read in
            // enterPanel.
            showOutputImageValues(portValues);
            // Always reports a change, even when the map held no image and the panel was cleared.
            return true;
        }


        private void createPanels()
        {

            // Add common run-time panels
            addPanelUpperHalf();
            addPanelLowerHalf();

            // Add component-specific panels here
            JPanel lowerPanel = createEdgesPanel();

            // The edges section is added to lowerHalf_ only after addPanelLowerHalf has run.
            lowerHalf_.add(lowerPanel);

        }

        private JPanel createEdgesPanel(){

            // A titled section holding the edge direction check boxes

            JPanel outerEdgesSection = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout) outerEdgesSection.getLayout()).setAlignment(0);
            // Negative top and left insets pull the section slightly up and left to tighten the
            // spacing around it.
            outerEdgesSection.setBorder(new EmptyBorder(-1, -2, 0, 2));

            JPanel edgesSection = new JPanel();
            edgesSection.setLayout(new java.awt.FlowLayout());
            ((FlowLayout) edgesSection.getLayout()).setAlignment(FlowLayout.LEFT);
            Font borderPlainFont = edgesSection.getFont();
            // Uses the container's own font when the system font is in effect, otherwise the
            // shared plain font.
            if (!ToolSetupSupport.useSystemFont())  {
                borderPlainFont = BaseRuntimePanel.PLAIN_FONT;
            }
            // An etched titled frame wrapped around a negative inner margin of 5 on each side,
            // which shrinks the gap between the frame and the grid.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(), Localizer.getString("Edge_Enhance_Setup_Enhance_Edges"), 
                            TitledBorder.LEFT, TitledBorder.TOP, 
                            borderPlainFont, Color.BLACK), new EmptyBorder(-5, -5, -5, -5));
            edgesSection.setBorder(border);
            outerEdgesSection.add( edgesSection );

            JPanel edgesGrid = new JPanel();
            edgesGrid.setBorder(new EmptyBorder(-5,-5,-5,-5));
            edgesSection.add(edgesGrid);
            edgesGrid.setLayout(new GridBagLayout());

            if (!ToolSetupSupport.useSystemFont())
            {
                // The fixed 310 by 54 size applies only with the plain font; with the system font,
                // the grid sizes itself from its check boxes.
                edgesGrid.setPreferredSize(new Dimension(310, 54));
            }            
            
            // The third argument is the port name the box reads; it must match the name in
            // getToolOutput exactly.
            degrees0Check_ = new zenriria.PatchableCheckBox(
                    Localizer.getString("Edge_Enhance_Setup_0_Degree"),  toolInstance_, "Enhance 0 Degree Edges");
            degrees0Check_.setToolTipText(Localizer.getString("Edge_Enhance_Setup_0_Degree_Tooltip"));
            // Disabled so the value is shown but cannot be edited from this runtime view; the
            // other four boxes are treated the same way.
            degrees0Check_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())  {
                degrees0Check_.setFont(PLAIN_FONT);
            } 

            degrees45Check_ = new zenriria.PatchableCheckBox(
                    Localizer.getString("Edge_Enhance_Setup_45_Degree"),  toolInstance_, "Enhance 45 Degree Edges");
            degrees45Check_.setToolTipText(Localizer.getString("Edge_Enhance_Setup_45_Degree_Tooltip"));
            degrees45Check_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())  {
                degrees45Check_.setFont(PLAIN_FONT);
            }  
            
            degrees90Check_ = new zenriria.PatchableCheckBox(
                    Localizer.getString("Edge_Enhance_Setup_90_Degree"),  toolInstance_, "Enhance 90 Degree Edges");
            degrees90Check_.setToolTipText(Localizer.getString("Edge_Enhance_Setup_90_Degree_Tooltip"));
            degrees90Check_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())  {
                degrees90Check_.setFont(PLAIN_FONT);
            }  
            
            degrees135Check_ = new zenriria.PatchableCheckBox(
                    Localizer.getString("Edge_Enhance_Setup_135_Degree"),  toolInstance_, "Enhance 135 Degree Edges");
            degrees135Check_.setToolTipText(Localizer.getString("Edge_Enhance_Setup_135_Degree_Tooltip"));
            degrees135Check_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())  {
                degrees135Check_.setFont(PLAIN_FONT);
            }              
            
            showGradienCheck_ = new zenriria.PatchableCheckBox(
                    Localizer.getString("Edge_Enhance_Setup_Show_Gradient"),  
                    toolInstance_, "Show Gradient Sign If Single Direction Enabled");
            showGradienCheck_.setToolTipText(Localizer.getString("Edge_Enhance_Setup_Show_Gradient_Tooltip"));
            showGradienCheck_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())  {
                showGradienCheck_.setFont(PLAIN_FONT);
            }  

            // Cells are (column, row): 0 and 45 degrees in column 0, 90 and 135 degrees in column
            // 1, and the gradient box at column 2, row 0. Row 0 gets a top inset of -5 and row 1
            // gets +5, so the rows differ by 10 pixels; columns 1 and 2 start 16 pixels in,
            // against -3 in column 0.
            edgesGrid.add(degrees0Check_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(-5,-3, 0,0),
                0, 0));
            edgesGrid.add(degrees45Check_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5,-3, 0,0),
                0, 0));

            edgesGrid.add(degrees90Check_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(-5,16, 0,0),
                0, 0));
            edgesGrid.add(degrees135Check_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5,16, 0,0),
                0, 0));
            edgesGrid.add(showGradienCheck_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(-5,16, 0,0),
                0, 0));
            
            // The outer wrapper rather than the titled section is returned, so the caller receives
            // the left-aligned container that holds it.
            return outerEdgesSection;
        }
}
}
