/*
 * Builds the read-only runtime summary for the file reading tool. A static descriptor declares the
 * pass flag, source file name, string list and string buffer outputs, and an inner panel displays
 * them. After the constructor builds the widgets, setToolInstance binds the pass/fail label and
 * header field to the running tool. enterPanel and imageChanged then call readToolOutputs, which
 * fills the pass/fail label, file name, header and content pane in that order. Values come either
 * straight from the tool when the map is null or from a runtime table keyed by full tool name plus
 * port name. imageChanged keeps the last table so that the output type combo can later redraw the
 * content from it.
 */
package welnora;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import vdcomm.WTBase;
import vdcomm.WTString;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBase;

import vdm.DataType;

import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper pairing the file reading tool with its summary panel, which is stored in the
 * inherited runtimePanel_ field.
 */
public class FileReaderRuntime extends BaseToolRuntime
{
    public FileReaderRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        runtimePanel_ = new FileReaderRuntimeSummaryPanel(tool, setupNotifier);
    }

    /**
     * Return the tool output information.
     * This is the source of Output ports in the VPM
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutput toolOutput = 
            ToolSetupSupport.createToolOutput(186);   // Tool code
        toolOutput.addPort( "Passed", DataType.kBoolean, false);
        toolOutput.addPort( "Source File Name", DataType.kString, false);
        toolOutput.addPort( "Output String List", DataType.kStringList, false);
        toolOutput.addPort( "Output String Buffer", DataType.kString, false);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
    }

    /**
     * Summary Panel panel.
     * Contains ImagePanel.
     */
    public class FileReaderRuntimeSummaryPanel extends BaseRuntimePanel
    {
        // Passed/Fail controls
        private JPanel passFailPanel_;
        private JLabel passFailLabel_;
        /**
         * Bound to the Passed port and refreshed first in readToolOutputs.
         */
        private PassFailLabel passFailLabelValue_;
        
        // Header string controls
        private JPanel headerPanel_;
        private JScrollPane headerScrollPane_;
        /**
         * Bound to the tool's Header String property, which is not among the ports declared in
         * getToolOutput.
         */
        private PatchableStringTextField headerTextPane_;
        
        // Output controls	
        private JPanel outputTypePanel_;
        private JLabel outputTypeLabel_;
        /**
         * Item 0 selects the string list view and item 1 the string buffer view, matching the
         * switch in updateOutputTextPanel.
         */
        private JComboBox<String> outputTypeCbox_;
        
        // Content controls
        private JPanel contentPanel_;
        private JScrollPane contentScrollPane_;
        /**
         * Shows one of the two outputs as text and starts with a filler string until a value is
         * found.
         */
        private JTextPane contentTextPane_;
        
        // Output File name 
        private JPanel outputFileNamePanel_;
        /**
         * Its text is rebuilt as the label, a colon and the file name whenever a file name is
         * found.
         */
        private JLabel outputFileNameLabel_;
        
        // Run time output port value
        private Hashtable portValues_;
         
        public FileReaderRuntimeSummaryPanel (Runnable1 tool, SetupNotifier setupNotifier)
        { 
            super(tool, setupNotifier);
            
            // Get the list of outputs from the tool
            toolRuntimePorts_ = FileReaderRuntime.getToolOutput();
            // No runtime table exists yet, so until imageChanged runs, the output type combo reads
            // values straight from the tool.
            portValues_ = null;

            createPanels();
        }

        /**
         * Refresh the controls when the panel is entered.
         */
        @Override
        public void enterPanel()
        {
            super.enterPanel();
            readToolInputs(null);
            // Both calls pass null, so values are read from the tool instance; portValues_ is left
            // untouched, so a later combo change still uses the last stored table.
            readToolOutputs(null);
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

            // Add the controls
            headerTextPane_.setToolInstance(toolInstance);
            // The content pane and file name label are not bound here; they are filled through
            // GetPortValue instead.
            passFailLabelValue_.setToolInstance(toolInstance);
            
        }
        
        /**
         * Get a port value using it's name in the tool.
         * Returns null if the port value is not found.
         */
        private <T extends WTBase> T GetPortValue(String portName, Hashtable portValues)
        {
            // When a table is given, only the table is consulted: a missing key returns null, with
            // no fallback to the tool. The cast is unchecked.
            if (portValues != null){
                Object res = portValues.get(fullToolName_ + portName);
                if (res != null){
                    return (T)res;
                }
            } else { // Try to fetch VTPortValue and return WTPortValue
                // Without a table, the live value is read from the tool and converted to its WT
                // form, or null is returned when no value was obtained.
                VTBase resVT = GetPortValue(portName);
                  if (resVT != null){
                    return (T)resVT.getAsWTBase(); // convert VTBasetype to WTBase type
                  }            
            }
            return null;
        }
        private <T extends VTBase> T GetPortValue(String portName)
        {

            T res = null;
            // A property the tool does not have yields a null reference and therefore a null
            // result.
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
                try    {
                    res = (T)((Port1)propRef.getProperty()).getValue();
                } catch (NotGettableException ex) {
                    displayErrorMessage(ex.getMessage());
                }
            }
            return res;
        }
        
        // No Input ports 
        private void readToolInputs(Hashtable portValues)
        {
        
        }
        
        private void readToolOutputs(Hashtable portValues)
        {
            // Refresh Pass/Fail
            try {
                // All steps share one try: if an earlier step throws, the later ones are skipped,
                // and only that first message is shown.
                passFailLabelValue_.refresh(portValues);
                updateOutputFileName(portValues);
                headerTextPane_.refresh(portValues);    // Refresh header String			
                updateOutputTextPanel(portValues);      // Refresh Content/OutputString          
            } catch (Exception e) {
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
             boolean imageOK = false;
             // Stored before reading so that the combo listener can later redraw the content from
             // this same table.
             portValues_ = portValues;  // Keep this input outside for the output string listener
            
            // Read output
            readToolOutputs(portValues);
            
            readToolInputs(portValues);
            
            // Always false because this panel shows no image, even though the text controls may
            // have changed.
            return false;       // No image update needed            
        }

        private void createPanels() 
        {
            
            // Add common run-time panels
            addPanelUpperHalf();
            addPanelLowerHalf();

            // Add component-specific panels here
            JPanel lowerPanel = createLowerPanels();
           
            lowerHalf_.add(lowerPanel);
        }

        // Output port value : Output File Name
        private void updateOutputFileName(Hashtable portValues){
            // A missing value leaves the label as it was. For example, a localized label of Name
            // and a file name of data.txt produce Name:data.txt.
            WTString fileName = (WTString)GetPortValue("Source File Name", portValues);
            if (fileName != null){
                outputFileNameLabel_.setText(Localizer.getString("FileReader_Source_Panel_Output_File_Name_Label") + ":" +                               
                                                fileName.getStr());
            }           
        }
        
        // Update Output text Panel with current output type
        private void updateOutputTextPanel(Hashtable portValues){
            // Index 0 shows the list and index 1 the buffer; any other index, such as -1 when
            // nothing is selected, falls back to the list.
            int currOuputType = outputTypeCbox_.getSelectedIndex();
            switch (currOuputType) {
                case 0:                                   
                    updateOutputStringList(portValues);
                    break;
                case 1:                                   
                    updateOutputStringBuffer(portValues);
                    break;
                default:
                   updateOutputStringList(portValues);
            }
            // Moves the caret to the start after every switch or refresh, even when the text was
            // left unchanged because no value was found.
            contentTextPane_.setCaretPosition(0);
        }
        
        
        // Output port value : string list, shown one entry per line
        private void updateOutputStringList(Hashtable portValues){
            String portName = "Output String List";
            WTStringList contentWt = (WTStringList)GetPortValue("Output String List", portValues);
            if (contentWt != null) {
                String[] contentArray = contentWt.getList();
                // Entries are joined with a newline between them, so a list of a and b shows as
                // two lines, with no trailing newline.
                String content = String.join("\n",contentArray);
                contentTextPane_.setText(content);
            }
        }
        
        private void updateOutputStringBuffer(Hashtable portValues){
            String portName = "Output String Buffer";
            // A missing buffer value leaves the previous text in the pane, so after switching
            // views it may still show the list.
            WTString contentWt = (WTString)GetPortValue("Output String Buffer", portValues);
            if (contentWt != null){
                String content = contentWt.getStr();
                contentTextPane_.setText(content);     
            }
        }
        
        
        private JPanel createLowerPanels() 
        {
            JPanel lowerPanel = new javax.swing.JPanel();
            
            boolean isSystemFontUsed = ToolSetupSupport.useSystemFont();             
            lowerPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.PAGE_AXIS));
            
            // Each flow row uses a 10 pixel gap, and FlowLayout also places that gap before the
            // first component; the -hSpace left borders below cancel it so each row starts flush
            // left.
            int hSpace = 10;
            
            // Pass Fail panel
            passFailPanel_ = new JPanel();
            passFailPanel_.setLayout(new FlowLayout(FlowLayout.LEFT, hSpace,0));
            passFailPanel_.setBorder(BorderFactory.createEmptyBorder(0, -hSpace, 0, 0));
            
            passFailLabel_ = new JLabel();
            passFailLabel_.setText(Localizer.getString("Pass/Fail"));
            // Bound to the Passed port using the current toolInstance_; setToolInstance rebinds it
            // later.
            passFailLabelValue_ = new PassFailLabel(toolInstance_ ,"Passed");
            if (!isSystemFontUsed){
                    passFailLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
                    passFailLabelValue_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }            

            passFailPanel_.add(passFailLabel_);
            passFailPanel_.add(passFailLabelValue_);
            
            // Output File Name Panel
            outputFileNamePanel_ = new JPanel();
            outputFileNamePanel_.setLayout(new FlowLayout(FlowLayout.LEFT, hSpace,0));
            // The same flush-left offset is used, plus 5 pixels above and below to separate the
            // file name row from the rows around it.
            outputFileNamePanel_.setBorder(BorderFactory.createEmptyBorder(5, -hSpace, 5, 0));
            
            outputFileNameLabel_ = new JLabel();
            outputFileNameLabel_.setText(Localizer.getString("FileReader_Source_Panel_Output_File_Name_Label")+":");
            if (!isSystemFontUsed){
                outputFileNameLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }
            
            outputFileNamePanel_.add(outputFileNameLabel_);
            
            // Header panel
            headerPanel_ = new javax.swing.JPanel();
            String headerString = Localizer.getString("FileReader_Output_Panel_Header_Panel");
            headerPanel_.setBorder( BorderFactory.createTitledBorder(headerString));
            if (!isSystemFontUsed){
                // This cast holds because the border was just created by createTitledBorder.
                TitledBorder headerPanelTitle = (TitledBorder) headerPanel_.getBorder();
                headerPanelTitle.setTitleFont(BaseRuntimePanel.PLAIN_FONT);
            }
            // GridLayout(1, 0) gives one row with a column per child; here the only child is the
            // scroll pane, so it fills the panel.
            headerPanel_.setLayout(new java.awt.GridLayout(1, 0));

            headerScrollPane_ = new javax.swing.JScrollPane();
            headerTextPane_ = new PatchableStringTextField(toolInstance_, "Header String");  
            headerTextPane_.setEditable(false);					
            // Filler text shown until the first refresh supplies a header.
            headerTextPane_.setText(Localizer.getString("FileReader_Output_Panel_Header_Filler"));
            headerTextPane_.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
            // A width of 32767 is effectively unbounded, while the height is capped at 350.
            headerTextPane_.setMaximumSize(new java.awt.Dimension(32767, 350));
            headerTextPane_.setPreferredSize(new java.awt.Dimension(451, 20));                
            if (!isSystemFontUsed){
                headerTextPane_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }            
            headerScrollPane_.setViewportView(headerTextPane_); 

            headerPanel_.add(headerScrollPane_ );                
            
            // Output Type
            outputTypePanel_ = new JPanel();
            outputTypeLabel_ = new JLabel();
            outputTypePanel_.setLayout(new FlowLayout(FlowLayout.LEFT, hSpace,0));
            outputTypePanel_.setBorder(BorderFactory.createEmptyBorder(0, -hSpace, 0, 0));
            
            outputTypeLabel_.setText(Localizer.getString("FileReader_Output_Panel_Label") + ":");
            if (!isSystemFontUsed) {
                outputTypeLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }            
            outputTypeCbox_ = new JComboBox<>();
            // The order of these two entries defines the indexes used by updateOutputTextPanel.
            outputTypeCbox_.setModel(new DefaultComboBoxModel<>(
            new String[] { Localizer.getString("FileReader_Output_Panel_Output_Type_String_List"), 
                           Localizer.getString("FileReader_Output_Panel_Output_Type_String_Buffer")}));

            
            if (!isSystemFontUsed) {
                outputTypeCbox_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }            
           
            outputTypeCbox_.setPreferredSize(new Dimension(120,20));
            // Redraws from portValues_ rather than the current tool state; while it is null,
            // before any imageChanged, the values are read from the tool.
            outputTypeCbox_.addActionListener((ActionEvent e) -> {
                updateOutputTextPanel(portValues_);
            });
            outputTypePanel_.add(outputTypeLabel_);
            outputTypePanel_.add(outputTypeCbox_);
                
            
            // Content panel : Contains either String List or String Buffer as string
            contentPanel_ = new javax.swing.JPanel();
            contentScrollPane_ = new javax.swing.JScrollPane();
            contentTextPane_ = new   javax.swing.JTextPane();
            
            contentPanel_.setBorder(BorderFactory.createTitledBorder(
                Localizer.getString("FileReader_Output_Panel_Content_Panel_Title")+":"));
            // In the vertical BoxLayout of lowerPanel, this lets the content area grow sideways
            // while its height stays capped at 350.
            contentPanel_.setMaximumSize(new java.awt.Dimension(32767, 350));
            contentPanel_.setPreferredSize(new java.awt.Dimension(451, 350));
            contentPanel_.setLayout(new java.awt.GridLayout(1, 0));
            if (!isSystemFontUsed) {
                TitledBorder contentPanelTitle = (TitledBorder) contentPanel_.getBorder();
                contentPanelTitle.setTitleFont(BaseRuntimePanel.PLAIN_FONT);
            }
            contentTextPane_.setEditable(false);
            contentTextPane_.setText(Localizer.getString("FileReader_Output_Panel_Content_Filler"));
            contentTextPane_.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
            if (!isSystemFontUsed){
                contentTextPane_.setFont(BaseRuntimePanel.PLAIN_FONT);
            }             
            contentScrollPane_.setViewportView(contentTextPane_);

            contentPanel_.add(contentScrollPane_);  

            
            // Stacked top to bottom in this order along the page axis: pass/fail, file name,
            // header, output type, content.
            lowerPanel.add(passFailPanel_);
            lowerPanel.add(outputFileNamePanel_);			
            lowerPanel.add(headerPanel_);
            lowerPanel.add(outputTypePanel_);
            lowerPanel.add(contentPanel_);
            

            return lowerPanel;
        }


    }
}
