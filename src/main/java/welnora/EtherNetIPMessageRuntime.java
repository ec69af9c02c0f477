/*
 * Builds the runtime display of an EtherNet/IP message tool: a read-only setup area that shows the
 * message's fixed settings and its write result, above an input table and an output table that
 * list the tool's configurable ports. The outer runtime holds the tool instance and its legal data
 * types. Its inner panel builds the setup area and both tables, and rebuilds the table rows from
 * the tool whenever a tool instance is set. Each table model keeps a flat list of Port rows in
 * which an expanded list port is followed by one child row per element. imageChanged pushes a map
 * of current port values into the image view, both models and the setup fields, while custom
 * renderers and a show-list editor draw the cells using the shared column, button and colour
 * constants.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.Element;
import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import vdcomm.EtherNetIPMessageTool;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTString;

import vdi.EthernetIPMessageTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTPortAddress;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTString;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * A class that defines the runtime interface of the Message Tool
 */

public class EtherNetIPMessageRuntime extends BaseToolRuntime
{

    /**
     * Data types the tool accepts for a port, read from the tool whenever an instance is present.
     * Every top-level Port row builds its mutable type from this array, so it has to be filled
     * before a table model creates its rows.
     */
    private DataType[] legalTypes_;

    /**
     * Current tool instance, shared by this runtime, its panel and every inner class. The panel's
     * base constructor and each setup field receive it at construction, and createPorts reads it
     * to find the tool's ports.
     */
    protected EthernetIPMessageTool eipMessageToolInstance_;

    /**
     * Stores the tool and its legal types before creating the runtime panel, because the panel's
     * constructor passes eipMessageToolInstance_ to its base class and to each setup field it
     * builds. With a null tool, legalTypes_ is left unset.
     */
    protected EtherNetIPMessageRuntime( EthernetIPMessageTool eipMessageToolInstance, SetupNotifier setupNotifier ) {
        super(eipMessageToolInstance, setupNotifier);

        eipMessageToolInstance_ = eipMessageToolInstance;

        if(eipMessageToolInstance_ != null) {
            legalTypes_ = eipMessageToolInstance_.getLegalDataTypes();
        }

        runtimePanel_ = new EtherNetIPMessageRuntimePanel(setupNotifier);
    }

    /**
     * Called to set the tool instance that will be contained by this runtime.
     * @param eipMessageToolInstance An instance of the tool.
     */
    @Override
    protected void setToolInstance( Runnable1 eipMessageToolInstance )
    {
        // Casts and stores the new instance before delegating to the base runtime, then refreshes
        // the legal types from it. A null instance leaves the previously read legal types in
        // place.
        eipMessageToolInstance_ = (EthernetIPMessageTool)eipMessageToolInstance;
        super.setToolInstance(eipMessageToolInstance);
        if (eipMessageToolInstance_ != null)
            legalTypes_ = eipMessageToolInstance_.getLegalDataTypes();
    }

    /**
     * Panel whose lower half holds the SetupPanel. The table models and tables are created by
     * SetupPanel.createLowerPanel but kept in these package fields, so getToolRuntimePorts,
     * imageChanged and setToolInstance can reach them directly.
     */
    class EtherNetIPMessageRuntimePanel extends BaseRuntimePanel {
         
        private SetupPanel setupPanel_;
        /**
         * Each table is paired with its own model; createLowerPanel links each model back to its
         * table through setTable.
         */
        InputPortTable inputPortTable_;
        InputPortTableModel inputPortTableModel_;
        OutputPortTable outputPortTable_;
        OutputPortTableModel outputPortTableModel_;
        
        boolean errorDisplayed_;

        /**
         * Row height in pixels shared by both tables and by every ButtonPanelRenderer, so button
         * panels fill a row exactly. It is the panel font height plus 5, for example a 16-pixel
         * font gives 21-pixel rows.
         */
        int tableRowHeight_;

        EtherNetIPMessageRuntimePanel( SetupNotifier setupNotifier )
        {
            super( eipMessageToolInstance_, setupNotifier );
            // The row height is computed before either half or the setup panel is built, because
            // building the tables reads tableRowHeight_ for setRowHeight and for the height of
            // each button panel.
            FontMetrics fm = getFontMetrics(this.getFont());
            tableRowHeight_ = fm.getHeight() + 5;
            addPanelUpperHalf();
            addPanelLowerHalf();

            // The setup panel is built after the base halves exist, since it is added to
            // lowerHalf_, which the base class supplies.
            setupPanel_ = new SetupPanel();
            lowerHalf_.add(setupPanel_);
        }

        /**
         * Called to set the tool instance that will be contained by this runtime.
         * @param eipMessageToolInstance An instance of the tool.
         */
        @Override
        protected void setToolInstance( Runnable1 eipMessageToolInstance )
        {
            // Stores the instance before binding the setup fields and rebuilding the rows, because
            // createPorts reads eipMessageToolInstance_ to find the tool's ports. Passing false
            // discards any earlier expansion, so every list port starts contracted after a new
            // instance is set.
            eipMessageToolInstance_ = (EthernetIPMessageTool)eipMessageToolInstance;
            setupPanel_.setToolInstance( eipMessageToolInstance_ );

            inputPortTableModel_.createPorts(false);
            outputPortTableModel_.createPorts(false);
            super.setToolInstance( eipMessageToolInstance );
        }

        @Override
        public void enterPanel()
        {
            // The base class enters the panel first; the image task values are read only
            // afterwards.
            super.enterPanel();

            // read the image task values when the panel is entered
            findImageValues();
        }

        /** Returns the names and data types of the ports on the Tool side.
         */
        public ToolSetupSupport.ToolOutput getToolRuntimePorts()
        {
            // Rebuilds toolRuntimePorts_ from scratch on every call. Eight fixed ports matching
            // the setup fields come first, in the order the setup panel shows them, and none of
            // them is settable through this list.
            toolRuntimePorts_ = ToolSetupSupport.createToolOutput( 105 );
            
            toolRuntimePorts_.addPort( "Network Path", DataType.kString, false );
            toolRuntimePorts_.addPort( "Class", DataType.kInteger, false );
            toolRuntimePorts_.addPort( "Instance", DataType.kInteger, false );
            toolRuntimePorts_.addPort( "Service", DataType.kInteger, false );
            toolRuntimePorts_.addPort( "Tag String", DataType.kString, false );
            toolRuntimePorts_.addPort( "Attribute", DataType.kInteger, false );
            toolRuntimePorts_.addPort( "Member", DataType.kInteger, false );
            toolRuntimePorts_.addPort( "Write Succeeded", DataType.kBoolean, false );

            // Input rows and then output rows are appended in table order. Child rows made by
            // expanding a list are skipped, so a list port is reported once, under its own name
            // and list type, whether or not it is expanded. For example, an expanded two-element
            // integer list A followed by B adds only A and B.
            Iterator<Port> iter = inputPortTableModel_.ports_.iterator();
            while( iter.hasNext() ) {
                Port port = iter.next();
                if(port.isExpandedDisplayOfPreviousPort()) {
                    continue;
                }
                toolRuntimePorts_.addPort( port.getName(), port.getDataType(), false );
            }
            iter = outputPortTableModel_.ports_.iterator();
            while( iter.hasNext() ) {
                Port port = iter.next();
                if(port.isExpandedDisplayOfPreviousPort()) {
                    continue;
                }
                toolRuntimePorts_.addPort( port.getName(), port.getDataType(), false );
            }
            // The result never offers a success port.
            toolRuntimePorts_.setHasSuccessPort( false );
            return toolRuntimePorts_;
        }


        public boolean imageChanged( Hashtable portValues )
        {
            // The image is looked up under the image task's full name followed by ":Image". True
            // is returned only when that entry is present and an image panel exists.
            boolean imageOK = false;
            // Get the image
            String imagePortName = imageTask_.getFullName() + ":Image";
            WTImage wtImage = (WTImage) portValues.get(imagePortName);
            if( wtImage != null && imagePanel_ != null) {
                imagePanel_.updateImage(wtImage, false);
                imagePanel_.repaint();
                imageOK = true;
            }

            // Both tables and the setup fields are refreshed from the same map in every case, so a
            // missing image still updates the port values shown.
            inputPortTableModel_.updateValues(portValues);
            inputPortTable_.repaint();
            outputPortTableModel_.updateValues(portValues);
            outputPortTable_.repaint();

            setupPanel_.updateValues(portValues);
            
            return imageOK; // true if the image was updated
        }

        /**
         * Read-only area that shows the tool's fixed message settings: seven patchable text fields
         * and a pass/fail label, each bound to the tool port whose name its constructor receives,
         * plus add-input, add-output and run buttons. The text fields and buttons are created
         * disabled. Its upper part is a grid of these controls and its lower part holds both port
         * tables.
         */
        private class SetupPanel extends JPanel {
            JLabel networkPathLabel_;
            PatchableStringTextField networkPath_;
            JLabel classLabel_;
            zenriria.PatchableIntegerTextField class_;
            JLabel instanceLabel_;
            zenriria.PatchableIntegerTextField instance_;
            JLabel serviceLabel_;
            zenriria.PatchableIntegerTextField service_;
            JLabel tagStringLabel_;
            PatchableStringTextField tagString_;
            JLabel attributeLabel_;
            zenriria.PatchableIntegerTextField attribute_;
            JLabel memberLabel_;
            zenriria.PatchableIntegerTextField member_;
            JButton addInputButton_;
            JButton addOutputButton_;
            JButton testButton_;
            JLabel writeSucceededLabel_;
            zenriria.PassFailLabel writeSucceeded_;
            private JPanel lowerPanel_;
            private JPanel upperPanel_;

            SetupPanel() {
                VerticalFlowLayout layout = new VerticalFlowLayout();
                // Stacks the upper and lower parts vertically with a one-pixel gap between them.
                layout.setAlignment(0);
                layout.setVgap(1);
                setLayout(layout);
                setBorder(new EmptyBorder(4, 0, 0, -1));
                createPanels();
            }

            /**
             * Binds each field to the new tool and then reads the current values straight from it,
             * so the display is filled before the first port-value map arrives through
             * updateValues.
             */
            protected void setToolInstance( Runnable1 toolInstance ) {
                networkPath_.setToolInstance(toolInstance);
                class_.setToolInstance(toolInstance);
                instance_.setToolInstance(toolInstance);
                service_.setToolInstance(toolInstance);
                tagString_.setToolInstance(toolInstance);
                attribute_.setToolInstance(toolInstance);
                member_.setToolInstance(toolInstance);
                writeSucceeded_.setToolInstance(toolInstance);
                readFixedToolInputs();
                readFixedToolOutputs();
            }

            /**
             * Refreshes each field from the port-value map in a fixed order inside one try block.
             * If any refresh throws NotGettableException, the fields after it keep their previous
             * text for this update.
             */
            void updateValues( Hashtable portValues ) {
                try {
                    networkPath_.refresh(portValues);
                    class_.refresh(portValues);
                    instance_.refresh(portValues);
                    service_.refresh(portValues);
                    tagString_.refresh(portValues);
                    attribute_.refresh(portValues);
                    member_.refresh(portValues);
                    writeSucceeded_.refresh(portValues);
                } catch (NotGettableException e) {}
            }

            private void createPanels() {
                // The upper panel is built first; createLowerPanel then creates both table models
                // and tables and stores them in the enclosing panel's fields.
                upperPanel_ = createUpperPanel();
                lowerPanel_ = createLowerPanel();
                add(upperPanel_);
                add(lowerPanel_);
            }

            private JPanel createUpperPanel() {
                // Each control follows the same pattern: when the plain font is in use the label
                // and field get PLAIN_FONT and a 21-pixel-high size, otherwise a slightly wider
                // 25-pixel-high size. Preferred, minimum and maximum are set alike so the
                // GridBagLayout neither stretches nor shrinks the field.
                networkPathLabel_ = new JLabel(Localizer.getString("Network_Path") + ":");
                networkPath_ = new PatchableStringTextField(eipMessageToolInstance_, "Network Path");
                if(!ToolSetupSupport.useSystemFont()) {
                    networkPathLabel_.setFont(PLAIN_FONT);
                    networkPath_.setFont(PLAIN_FONT);
                    networkPath_.setPreferredSize(new Dimension(85, 21));
                    networkPath_.setMinimumSize(new Dimension(85, 21));
                    networkPath_.setMaximumSize(new Dimension(85, 21));
                }
                else {
                    networkPath_.setPreferredSize(new Dimension(90, 25));
                    networkPath_.setMinimumSize(new Dimension(90, 25));
                    networkPath_.setMaximumSize(new Dimension(90, 25));
                }
                // The field only shows the tool's value; it is disabled so nothing is typed into
                // it here.
                networkPath_.setEnabled(false);

                classLabel_ = new JLabel(Localizer.getString("Class") + ":");
                class_ = new zenriria.PatchableIntegerTextField(eipMessageToolInstance_, "Class");
                if(!ToolSetupSupport.useSystemFont()) {
                    classLabel_.setFont(PLAIN_FONT);
                    class_.setFont(PLAIN_FONT);
                    class_.setPreferredSize(new Dimension(30, 21));
                    class_.setMinimumSize(new Dimension(30, 21));
                    class_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    class_.setPreferredSize(new Dimension(35, 25));
                    class_.setMinimumSize(new Dimension(35, 25));
                    class_.setMaximumSize(new Dimension(35, 25));
                }
                // Like every text field in this panel, the class field is for display only.
                class_.setEnabled(false);

                instanceLabel_ = new JLabel(Localizer.getString("Instance") + ":");
                instance_ = new zenriria.PatchableIntegerTextField(eipMessageToolInstance_, "Instance");
                if(!ToolSetupSupport.useSystemFont()) {
                    instanceLabel_.setFont(PLAIN_FONT);
                    instance_.setFont(PLAIN_FONT);
                    instance_.setPreferredSize(new Dimension(30, 21));
                    instance_.setMinimumSize(new Dimension(30, 21));
                    instance_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    instance_.setPreferredSize(new Dimension(35, 25));
                    instance_.setMinimumSize(new Dimension(35, 25));
                    instance_.setMaximumSize(new Dimension(35, 25));
                }
                instance_.setEnabled(false);

                serviceLabel_ = new JLabel(Localizer.getString("Service") + ":");
                service_ = new zenriria.PatchableIntegerTextField(eipMessageToolInstance_, "Service");
                if(!ToolSetupSupport.useSystemFont()) {
                    serviceLabel_.setFont(PLAIN_FONT);
                    service_.setFont(PLAIN_FONT);
                    service_.setPreferredSize(new Dimension(30, 21));
                    service_.setMinimumSize(new Dimension(30, 21));
                    service_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    service_.setPreferredSize(new Dimension(35, 25));
                    service_.setMinimumSize(new Dimension(35, 25));
                    service_.setMaximumSize(new Dimension(35, 25));
                }
                service_.setEnabled(false);

                tagStringLabel_ = new JLabel(Localizer.getString("Tag_String") + ":");
                tagString_ = new PatchableStringTextField(eipMessageToolInstance_, "Tag String");
                if(!ToolSetupSupport.useSystemFont()) {
                    tagStringLabel_.setFont(PLAIN_FONT);
                    tagString_.setFont(PLAIN_FONT);
                    tagString_.setPreferredSize(new Dimension(99, 21));
                    tagString_.setMinimumSize(new Dimension(99, 21));
                    tagString_.setMaximumSize(new Dimension(99, 21));
                }
                else {
                    tagString_.setPreferredSize(new Dimension(104, 25));
                    tagString_.setMinimumSize(new Dimension(104, 25));
                    tagString_.setMaximumSize(new Dimension(104, 25));
                }
                tagString_.setEnabled(false);

                attributeLabel_ = new JLabel(Localizer.getString("Attribute") + ":");
                attribute_ = new zenriria.PatchableIntegerTextField(eipMessageToolInstance_, "Attribute");
                if(!ToolSetupSupport.useSystemFont()) {
                    attributeLabel_.setFont(PLAIN_FONT);
                    attribute_.setFont(PLAIN_FONT);
                    attribute_.setPreferredSize(new Dimension(30, 21));
                    attribute_.setMinimumSize(new Dimension(30, 21));
                    attribute_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    attribute_.setPreferredSize(new Dimension(35, 25));
                    attribute_.setMinimumSize(new Dimension(35, 25));
                    attribute_.setMaximumSize(new Dimension(35, 25));
                }
                attribute_.setEnabled(false);

                memberLabel_ = new JLabel(Localizer.getString("Member") + ":");
                member_ = new zenriria.PatchableIntegerTextField(eipMessageToolInstance_, "Member");
                if(!ToolSetupSupport.useSystemFont()) {
                    memberLabel_.setFont(PLAIN_FONT);
                    member_.setFont(PLAIN_FONT);
                    member_.setPreferredSize(new Dimension(30, 21));
                    member_.setMinimumSize(new Dimension(30, 21));
                    member_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    member_.setPreferredSize(new Dimension(35, 25));
                    member_.setMinimumSize(new Dimension(35, 25));
                    member_.setMaximumSize(new Dimension(35, 25));
                }
                member_.setEnabled(false);

                // The run button and both add buttons are created with their text, tooltips and
                // font but stay disabled in this view.
                testButton_ = new JButton(Localizer.getString("Run"));
                testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
                if(!ToolSetupSupport.useSystemFont()) {
                    testButton_.setFont(PLAIN_FONT);
                    testButton_.setPreferredSize(new Dimension(50, 21));
                }
                testButton_.setEnabled(false);

                writeSucceededLabel_ = new JLabel(Localizer.getString("Write_Succeeded") + ":");
                // The pass/fail label is bound to the tool's "Write Succeeded" port and shows
                // "True" or "False" in place of its default texts.
                writeSucceeded_ = new zenriria.PassFailLabel(eipMessageToolInstance_, "Write Succeeded");
                writeSucceeded_.setPassString("True");
                writeSucceeded_.setFailString("False");
                if(!ToolSetupSupport.useSystemFont()) {
                    writeSucceededLabel_.setFont(PLAIN_FONT);
                    writeSucceeded_.setFont(PLAIN_FONT);
                    writeSucceeded_.setPreferredSize(new Dimension(30, 21));
                    writeSucceeded_.setMinimumSize(new Dimension(30, 21));
                    writeSucceeded_.setMaximumSize(new Dimension(30, 21));
                }
                else {
                    writeSucceeded_.setPreferredSize(new Dimension(35, 25));
                    writeSucceeded_.setMinimumSize(new Dimension(35, 25));
                    writeSucceeded_.setMaximumSize(new Dimension(35, 25));
                }

                addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
                addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
                if(!ToolSetupSupport.useSystemFont()) {
                    addInputButton_.setFont(PLAIN_FONT);
                    addInputButton_.setPreferredSize(new Dimension(80, 21));
                    addInputButton_.setMaximumSize(new Dimension(80, 21));
                }
                addInputButton_.setEnabled(false);

                addOutputButton_ = new JButton(Localizer.getString("Add_Output_Button_Label"));
                addOutputButton_.setToolTipText(Localizer.getString("Add_Output_ToolTip"));
                if(!ToolSetupSupport.useSystemFont()) {
                    addOutputButton_.setFont(PLAIN_FONT);
                    addOutputButton_.setPreferredSize(new Dimension(80, 21));
                    addOutputButton_.setMaximumSize(new Dimension(80, 21));
                }
                addOutputButton_.setEnabled(false);

                // Row 0 holds network path, class, instance and service in columns 0 to 7. Row 1
                // puts tag string under network path in columns 0 and 1 and leaves columns 2 and 3
                // empty, so attribute and member line up under instance and service in columns 4
                // to 7. A left inset of 10 or 20 pixels separates pairs; 5 pixels separate a label
                // from its field.
                JPanel panel = new JPanel(new GridBagLayout());
                panel.add(networkPathLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                panel.add(networkPath_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                panel.add(classLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
                panel.add(class_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                panel.add(instanceLabel_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                panel.add(instance_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                panel.add(serviceLabel_, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                panel.add(service_, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                panel.add(tagStringLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
                panel.add(tagString_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                panel.add(attributeLabel_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
                panel.add(attribute_, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                panel.add(memberLabel_, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
                panel.add(member_, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

                // The buttons and the write result sit in their own grid, so their widths do not
                // shift the columns above. The 75-pixel inset before the run button sets it apart
                // from the two add buttons.
                JPanel bottomRow = new JPanel(new GridBagLayout());
                bottomRow.add(addInputButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
                bottomRow.add(addOutputButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
                bottomRow.add(testButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 75, 0, 0), 0, 0));
                bottomRow.add(writeSucceededLabel_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
                bottomRow.add(writeSucceeded_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                // The bottom row spans all eight columns of row 2 of the main grid.
                panel.add(bottomRow, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

                // A weight of 1.0 in x with a NORTHWEST anchor and no fill gives any extra width
                // to the cell without stretching the grid, which keeps the controls pinned to the
                // top left.
                JPanel outterPanel = new JPanel(new GridBagLayout());
                outterPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
                return outterPanel;
            }

            private JPanel createLowerPanel() {
                // Stacks the input table above the output table, each in a scroll pane with a
                // titled etched border. The border titles use PLAIN_FONT unless the system font is
                // in use, in which case the panel's own font is kept.
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                Font borderPlainFont = panel.getFont();
                if(!ToolSetupSupport.useSystemFont()) {
                    borderPlainFont = PLAIN_FONT;
                }

                // The model is created first, then its table, and setTable links the model back to
                // the table; removePort relies on that link when it revalidates the table.
                inputPortTableModel_ = new InputPortTableModel();
                inputPortTable_ = new InputPortTable(inputPortTableModel_, setupPanel_);
                inputPortTableModel_.setTable(inputPortTable_);
                JScrollPane inputTableScrollPane = new JScrollPane(inputPortTable_);
                CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Inputs"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));
                inputTableScrollPane.setBorder(border);

                // The output table is wired the same way as the input table.
                outputPortTableModel_ = new OutputPortTableModel();
                outputPortTable_ = new OutputPortTable(outputPortTableModel_, setupPanel_);
                outputPortTableModel_.setTable(outputPortTable_);
                JScrollPane outputTableScrollPane = new JScrollPane(outputPortTable_);
                border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Outputs"),
                        TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));
                outputTableScrollPane.setBorder(border);

                // The panel gets a fixed preferred size, 28 pixels wider when the system font is
                // in use.
                if(!ToolSetupSupport.useSystemFont()) {
                    panel.setPreferredSize(new Dimension(432, 300));
                }
                else {
                    panel.setPreferredSize(new Dimension(460, 300));
                }
                panel.add(inputTableScrollPane);
                panel.add(outputTableScrollPane);
                return panel;
            }

            /**
             * Reads each input field straight from the bound tool rather than from a value map.
             * The first NotGettableException ends the reads, leaving later fields unchanged.
             */
            private void readFixedToolInputs() {
                try {
                    networkPath_.refresh();
                    class_.refresh();
                    instance_.refresh();
                    service_.refresh();
                    tagString_.refresh();
                    attribute_.refresh();
                    member_.refresh();
                } catch (NotGettableException e) {}
            }

            /**
             * The write result is read straight from the tool in the same way.
             */
            private void readFixedToolOutputs() {
                try {
                    writeSucceeded_.refresh();
                } catch (NotGettableException e) {}
            }
        }
        
        /**
         * One table row. A top-level row wraps a tool port with its name, mutable data type and
         * last known value. A child row, made by the second constructor when a list is expanded,
         * stands for one list element and points to its parent through expandedPort_. isExpanded_
         * marks a top-level list row whose child rows currently follow it in the model's list.
         */
        private class Port {
            Port1 port1_;
            String portName_;
            VDIMutableValueType dataType_;
            Element value_;
            boolean isLinked_;
            boolean isLinking_;
            int listSize_;
            boolean isExpanded_;
            Port expandedPort_;
            int listIndex_;
            private int stringLength_;
            
            Port(String name, DataType[] legalDataTypes, DataType dataType, Element value, Port1 port1) {
                port1_ = port1;
                portName_ = name;
                // The row's type is built from the first legal type equal to the requested one and
                // offers every legal type as a choice.
                for(int i = 0; i < legalDataTypes.length; i++) {
                    if(legalDataTypes[i].equals(dataType)) {
                        dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
                        break;
                    }
                }
                // New rows start unlinked and contracted, with list size and string length 0 and
                // listIndex_ -1, which marks a row that is not a list element. createPorts sets
                // the sizes after construction.
                value_ = value;
                isLinked_ = false;
                isLinking_ = false;
                listSize_ = 0;
                isExpanded_ = false;
                expandedPort_ = null;
                listIndex_ = -1;
                stringLength_ = 0;
            }

            Port(Port portToShowAsExpanded, int index, DataType dataType, Element value) {
                // A child row has no tool port of its own; getPort1 reaches the tool port through
                // the parent instead.
                port1_ = null;
                listIndex_ = index;
                // The child is named by its element index in brackets, for example index 2 gives
                // "[2]". Its type is the element type and the only legal choice, so the type
                // cannot be changed on it.
                portName_ = "[" + listIndex_ + "]";
                dataType_ = new VDIMutableValueType( dataType, new DataType[] { dataType });
                value_ = value;
                // Link state, list size and string length are copied from the parent when the
                // child is made, and a child is never expanded itself.
                isLinked_ = portToShowAsExpanded.isLinked_;
                isLinking_ = portToShowAsExpanded.isLinking_;
                listSize_ = portToShowAsExpanded.listSize_;
                listSize_ = portToShowAsExpanded.listSize_;
                stringLength_ = portToShowAsExpanded.stringLength_;
                isExpanded_ = false;
                expandedPort_ = portToShowAsExpanded;
            }
            
            /**
             * Child rows answer with the parent's tool port, so link checks and link colours for
             * an element follow its list.
             */
            Port1 getPort1() {
                if(null != expandedPort_) {
                    return expandedPort_.port1_;
                }
                return port1_;
            }
            
            String getName() {
                return portName_;
            }
            
            DataType getDataType() {
                return dataType_.getDataType();
            }
            
            Element getValue() {
                return value_;
            }
            
            String getDisplayValue() {
                // Starts from the stored value's text. For a patched port the live value from the
                // tool port is used instead and, when a patch source is known, its localized
                // address is appended in brackets, giving text like "5 [address]". Any exception
                // while reading keeps the stored text. resizeValueColumn measures this string.
                String value = value_.toString();
                Port1 port1 = getPort1();
                if (port1 != null && port1.isPatched()) {
                    VTPortAddress portAddress = port1.getPatchSource();
                    try {
                        if (portAddress == null)
                            value = port1.getValue().toString();
                        else
                            value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
                    }
                    catch (Exception e) {
                    }
                }
                return value;
            }
            
            boolean isLinked() {
                // The cached flag is refreshed from the tool port whenever one can be reached,
                // directly or through the parent; otherwise the last cached value is returned.
                Port1 port1 = getPort1();
                if(port1 != null) {
                    isLinked_ = port1.isPatched();
                }
                return isLinked_;
            }
            
            private boolean isStringDataType() {
                return getDataType() == DataType.kString;
            }
            
            int getListSize() {
                return listSize_;
            }
            
            private void setStringLength(int val) {
                stringLength_ = val;
            }
            
            private int getStringLength() {
                return stringLength_;
            }
            
            boolean isExpanded() {
                return isExpanded_;
            }
            boolean isExpandedDisplayOfPreviousPort() {
                // True exactly for child rows, since only the child constructor sets
                // expandedPort_.
                return expandedPort_ != null;
            }
            void setValue(VTBase value) {
                value_ = value;
            }
            boolean isListDataType() {
                // list data types carry "List" in their type name
                return getDataType().toString().indexOf("List") > 0;
            }
            /**
             * createPorts sets this before expanding a list port, because expansion and
             * contraction both use it as the number of child rows.
             */
            void setListSize(int val) {
                listSize_ = val;
            }
        }

        /**
         * Base model for both tables, holding the flat row list ports_ in display order. While a
         * list row is expanded it is immediately followed by exactly listSize_ child rows;
         * expandListPort, contractListPort, updateValues and the editor all depend on that layout.
         * Subclasses add the remaining columns and build the rows in createPorts.
         */
        private class PortTableModel extends AbstractTableModel {
            PortTable table_;
            ArrayList<Port> ports_ = new ArrayList<>();

            PortTableModel() {
            }

            /**
             * Does nothing here; each subclass fills ports_ from the tool's port descriptions.
             */
            void createPorts(boolean maintainExpanded) {
            }

            public Object getValueAt( int row, int col ) {
                // Only the name and type columns are answered here: the type column returns the
                // value held by the row's mutable type and any other column an empty string.
                switch(col) {
                    case NAME_COL:
                        return ports_.get(row).getName();
                    case TYPE_COL:
                        return ports_.get(row).dataType_.get();
                    default:
                        return "";
                }
            }
            
            int findByName(ArrayList<Port> ports, String name ) {
                // Returns the position of the first row whose name equals the given name, or -1
                // when the list is null, nothing matches or the scan throws. createPorts passes a
                // null list when expansion is not kept, which therefore finds nothing.
                if(null == ports) {
                    return -1;
                }
                try {
                    Iterator<Port> iter = ports.iterator();
                    int index = -1;
                    while(iter.hasNext()) {
                        Port p = iter.next();
                        index++;
                        if(name.equals(p.getName())) {
                            return index;
                        }
                    }
                } catch (Exception e) {}
                return -1;
            }

            boolean expandListPort(Port port) {
                // Acts only on a contracted list row that is still in ports_. It marks the row
                // expanded and inserts exactly listSize_ child rows right after it: the first loop
                // copies as many current elements as both the size and the value allow, the second
                // pads the rest with default values. For example, with size 3, a two-element value
                // and the parent at row 1, rows 2 and 3 take elements 0 and 1 and row 4 gets a new
                // default element. A null value pads every child.
                boolean success = false;
                if(port.isListDataType() && !port.isExpanded_) {
                    int index = findByName(ports_, port.getName());
                    if(index >= 0) {
                        // add inner port info
                        port.isExpanded_ = true;
                        int size = port.getListSize();
                        DataType listType = port.getDataType();
                        switch(listType.value()) {
                            case 4: // boolean list
                                {
                                    DataType type = DataType.kBoolean;
                                    VTBooleanList vtVal = (VTBooleanList)port.getValue();
                                    VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        // Inserting at index + 1 + i keeps the children in element
                                        // order directly under the parent.
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTBoolean());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            case 12: // integer list
                                {
                                    DataType type = DataType.kInteger;
                                    VTIntegerList vtVal = (VTIntegerList)port.getValue();
                                    VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTInteger());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            case 24: // real list
                                {
                                    DataType type = DataType.kReal;
                                    VTRealList vtVal = (VTRealList)port.getValue();
                                    VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTReal());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Success is reported for any list row that was found, including a list
                        // type with no case above, which gets no children.
                        success = true;
                    }
                }
                return success;
            }
            
            boolean contractListPort(Port port) {
                // Removes listSize_ rows directly after the parent, the same count expansion
                // inserted. The list size therefore has to stay unchanged while the row is
                // expanded, or rows other than its children would be removed.
                boolean success = false;
                if(port.isListDataType() && port.isExpanded_) {
                    int index = findByName(ports_, port.getName());
                    if(index >= 0) {
                        // remove inner port info
                        port.isExpanded_ = false;
                        int size = port.getListSize();
                        for(int i = 0; i < size; i++) {
                            ports_.remove(index + 1);
                        }
                        success = true;
                    }
                }
                return success;
            }
            
            void updateFromParentValues(Port port) {
                // Re-reads a child's element from its parent's current list value by listIndex_.
                // An index past the end of the list gets a new default element, for example child
                // [3] of a two-element list shows a default value. Rows that are not children are
                // left unchanged.
                if(port.isExpandedDisplayOfPreviousPort()) {
                    Port parentPort = port.expandedPort_;
                    DataType listType = parentPort.getDataType();
                    switch(listType.value()) {
                        case 4: // boolean list
                            {
                                VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
                                VTBoolean[] vals = vtVal.getAsVTBooleanArray();
                                if(port.listIndex_ < vals.length) {
                                	port.setValue(vals[port.listIndex_]);
                                } else {
                                	port.setValue(new VTBoolean());
                                }
                            }
                            break;
                        case 12: // integer list
                            {
                                VTIntegerList vtVal = (VTIntegerList)parentPort.getValue();
                                VTInteger[] vals = vtVal.getAsVTIntegerArray();
                                if(port.listIndex_ < vals.length) {
                                	port.setValue(vals[port.listIndex_]);
                                } else {
                                	port.setValue(new VTInteger());
                                }
                            }
                            break;
                        case 24: // real list
                            {
                                VTRealList vtVal = (VTRealList)parentPort.getValue();
                                VTReal[] vals = vtVal.getAsVTRealArray();
                                if(port.listIndex_ < vals.length) {
                                	port.setValue(vals[port.listIndex_]);
                                } else {
                                	port.setValue(new VTReal());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            void updateValues( Hashtable portValues ) {
                // Looks up each top-level row under fullToolName_ followed by the row name and
                // wraps the value in the matching VT type. Because children follow their parent in
                // ports_, the parent's new value is already stored when its children are refreshed
                // from it.
                Iterator<Port> iter = ports_.iterator();
                while( iter.hasNext() ) {
                    Port port = iter.next();
                    if(port.isExpandedDisplayOfPreviousPort()) {
                        updateFromParentValues(port);
                        continue;
                    }
                    DataType type = port.getDataType();
                    
                    switch( type.value() ) {
                        case 3: // boolean
                            // Scalar values are passed to their wrapper as found in the map,
                            // without a fallback like the list cases.
                            WTBoolean val = (WTBoolean) portValues.get( fullToolName_ + port.getName() );
                            VTBoolean vtVal = new VTBoolean(val);
                            port.setValue(vtVal);
                            break;
                        case 4: // boolean list
                            {
                            WTBooleanList val1 = (WTBooleanList) portValues.get( fullToolName_ + port.getName() );
                            // A list missing from the map becomes an empty list, so each of its
                            // child rows falls back to a default element.
                            if(val1 == null) {
                                val1 = new WTBooleanList();
                            }
                            VTBooleanList vtVal1 = new VTBooleanList(val1);
                            port.setValue(vtVal1);
                            }
                            break;
                        case 11: // integer
                            WTInteger val2 = (WTInteger) portValues.get( fullToolName_ + port.getName() );
                            VTInteger vtVal2 = new VTInteger(val2);
                            port.setValue(vtVal2);
                            break;
                        case 12: // integer list
                            {
                            WTIntegerList val3 = (WTIntegerList) portValues.get( fullToolName_ + port.getName() );
                            if(val3 == null) {
                                val3 = new WTIntegerList();
                            }
                            VTIntegerList vtVal3 = new VTIntegerList(val3);
                            port.setValue(vtVal3);
                            }
                            break;
                        case 23: // real
                            WTReal val4 = (WTReal) portValues.get( fullToolName_ + port.getName() );
                            VTReal vtVal4 = new VTReal(val4);
                            port.setValue(vtVal4);
                            break;
                        case 24: // real list
                            {
                            WTRealList val5 = (WTRealList) portValues.get( fullToolName_ + port.getName() );
                            if(val5 == null) {
                                val5 = new WTRealList();
                            }
                            VTRealList vtVal5 = new VTRealList(val5);
                            port.setValue(vtVal5);
                            }
                            break;
                        case 30: // string
                            WTString val6 = (WTString) portValues.get( fullToolName_ + port.getName() );
                            VTString vtVal6 = new VTString(val6);
                            port.setValue(vtVal6);
                            break;
                        // Types without a case keep the value they already had.
                        default:
                            break;
                    }
                }
            }

            void setTable(PortTable table) {
                table_ = table;
            }
            
            Port getPort(int row) {
                // Returns null for rows at or past the end of the list; the renderers and
                // isCellEditable check for that before using a row.
                if (ports_.size() > row)
                    return ports_.get(row);
                return null;
            }

            public int getRowCount() {
                return ports_.size();
            }

            public int getColumnCount() {
                return NUMBER_OF_INPUT_COLUMNS;
            }
            
            void removePort(int index) {
                // Revalidates the table afterwards, so setTable has to have been called first.
                ports_.remove(index);
                table_.revalidate();
            }
        }
        
        /**
         * Rows for the tool's inputs. Columns follow the INPUT_ constants, including two link icon
         * columns; the icon and show-list columns fall through to an empty string here because
         * their renderers work from the row itself.
         */
        private class InputPortTableModel extends PortTableModel {
            
            private InputPortTableModel() {
                super();
            }

            public Object getValueAt( int row, int col ) {
                switch(col) {
                    case NAME_COL:
                        return ports_.get(row).getName();
                    case TYPE_COL:
                        return ports_.get(row).dataType_.get();
                    case INPUT_LISTSIZE_COL:
                        return ports_.get(row).getListSize();
                    case INPUT_STRINGLENGTH_COL:
                        return ports_.get(row).getStringLength();
                    case INPUT_VALUE_COL:
                        return ports_.get(row).getValue();
                    default:
                        return "";
                }
            }

            public boolean isCellEditable( int row, int col )
            {
                // Only the show-list cell of a top-level list row accepts editing, which is how
                // clicks reach ShowListEditor; every other cell, child rows included, is
                // read-only.
                Port port = getPort(row);
                
                if (null == port) {
                    return false;
                }
                
                switch(col) {
                    case INPUT_SHOWLIST_COL: return port.isListDataType() && !port.isExpandedDisplayOfPreviousPort();
                    default: return false;
                }
            }
            
            void createPorts(boolean maintainExpanded) {
                // Replaces ports_ with fresh rows built from the tool's input descriptions. With
                // maintainExpanded true, the old list is kept aside so that a list port expanded
                // before is expanded again; with false nothing is re-expanded. Nothing is added
                // when the tool is not an EtherNetIPMessageTool or getInputs reports an error, and
                // listeners are notified of the change in every case.
                ArrayList<Port> prevPorts = maintainExpanded ? ports_ : null;
                ports_ = new ArrayList<Port>();
                Tool baseTool = eipMessageToolInstance_.getVdcommActualTool();
                if( baseTool != null && baseTool instanceof EtherNetIPMessageTool){
                    EtherNetIPMessageTool tool = (EtherNetIPMessageTool)baseTool;
                    ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                    PortDescription[] portDescriptions = tool.getInputs(errorHolder);
                    if (errorHolder.value == ErrorType.kOk)
                    {
                        for(int i = 0; i < portDescriptions.length; i++){
                            String portName = portDescriptions[i].getName();
                            PropertyReference propRef = eipMessageToolInstance_.getPropertyReferenceForPort(portName);
                            // A row is made only for a port that has a property reference and
                            // whose type can be set; other inputs do not appear in the table.
                            if(null != propRef) {
                                if(eipMessageToolInstance_.isPortTypeSettable(portName)) {
                                    DataType portType = eipMessageToolInstance_.getPortType(portName).getDataType();
                                    Port1 port1 = (Port1)propRef.getProperty();
                                    Element value = null;
                                    // When the tool port cannot be read, the row's value stays
                                    // null until updateValues supplies one.
                                    try {
                                        value = port1.getValue();
                                    } catch (NotGettableException e) {}
                                    Port newPort = new Port(portName, legalTypes_, portType, value, port1);
                                    ports_.add(newPort);
                                    if(newPort.isListDataType()) {
                                        // The list size is set before expandListPort runs, since
                                        // expansion inserts that many child rows.
                                        newPort.setListSize(eipMessageToolInstance_.getListSize(portName));
                                        int index = findByName(prevPorts, portName);
                                        if(index >= 0) {
                                            Port prevInst = prevPorts.get(index);
                                            if(prevInst.isExpanded()) {
                                                expandListPort(newPort);
                                            }
                                        }
                                    }
                                    // Only string rows get a string length; other rows keep 0 and
                                    // the renderer leaves that cell blank for them.
                                    if(newPort.isStringDataType()) {
                                        int stringLength = eipMessageToolInstance_.getStringLength(portName);
                                        newPort.setStringLength(stringLength);
                                    }
                                }
                            }
                        }
                    }
                }
                fireTableDataChanged();
            }
            
            public int getColumnCount() {
                return NUMBER_OF_INPUT_COLUMNS;
            }
            
        }
        
        /**
         * Rows for the tool's outputs. The OUTPUT_ constants have no link columns, so list size,
         * show-list, string length and value sit in columns 3 to 6.
         */
        private class OutputPortTableModel extends PortTableModel {
            
            private OutputPortTableModel() {
                super();
            }
            
            public Object getValueAt( int row, int col ) {
                switch(col) {
                    case NAME_COL:
                        return ports_.get(row).getName();
                    case TYPE_COL:
                        return ports_.get(row).dataType_.get();
                    case OUTPUT_LISTSIZE_COL:
                        return ports_.get(row).getListSize();
                    case OUTPUT_STRINGLENGTH_COL:
                        return ports_.get(row).getStringLength();
                    case OUTPUT_VALUE_COL:
                        return ports_.get(row).getValue();
                    default:
                        return "";
                }
            }
            
            public boolean isCellEditable( int row, int col )
            {
                // As for inputs, only the show-list cell of a top-level list row can be edited.
                Port port = getPort(row);
                
                if (null == port) {
                    return false;
                }
                
                switch( col ) {
                    case OUTPUT_SHOWLIST_COL: return port.isListDataType() && !port.isExpandedDisplayOfPreviousPort();
                    default: return false;
                }
            }
            
            boolean expandListPort(Port port) {
                // Follows the same steps as PortTableModel.expandListPort: mark the row expanded
                // and insert listSize_ children in element order, padding with default values past
                // the end of the current value.
                boolean success = false;
                if(port.isListDataType() && !port.isExpanded_) {
                    int index = findByName(ports_, port.getName());
                    if(index >= 0) {
                        // add inner port info
                        port.isExpanded_ = true;
                        int size = port.getListSize();
                        DataType listType = port.getDataType();
                        switch(listType.value()) {
                            case 4: // boolean list
                                {
                                    DataType type = DataType.kBoolean;
                                    VTBooleanList vtVal = (VTBooleanList)port.getValue();
                                    VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTBoolean());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            case 12: // integer list
                                {
                                    DataType type = DataType.kInteger;
                                    VTIntegerList vtVal = (VTIntegerList)port.getValue();
                                    VTInteger[] vals= (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTInteger());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            case 24: // real list
                                {
                                    DataType type = DataType.kReal;
                                    VTRealList vtVal = (VTRealList)port.getValue();
                                    VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                                    int i = 0;
                                    for(i = 0; i < size && i < vals.length; i++) {
                                        Port p = new Port(port, i, type, vals[i]);
                                        ports_.add(index + 1 + i, p);
                                    }
                                    for(; i < size; i++) {
                                        Port p = new Port(port, i, type, new VTReal());
                                        ports_.add(index + 1 + i, p);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        success = true;
                    }
                }
                return success;
            }
            
            void createPorts(boolean maintainExpanded) {
                // Built like the input rows but from getOutputs. No string length is set here, so
                // output rows keep a string length of 0 and their string length cells stay blank.
                ArrayList<Port> prevPorts = maintainExpanded ? ports_ : null;
                ports_ = new ArrayList<Port>();
                Tool baseTool = eipMessageToolInstance_.getVdcommActualTool();
                if( baseTool != null && baseTool instanceof EtherNetIPMessageTool){
                    EtherNetIPMessageTool tool = (EtherNetIPMessageTool)baseTool;
                    ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                    PortDescription[] portDescriptions = tool.getOutputs(errorHolder);
                    if (errorHolder.value == ErrorType.kOk)
                    {
                        for(int i = 0; i < portDescriptions.length; i++){
                            String portName = portDescriptions[i].getName();
                            PropertyReference propRef = eipMessageToolInstance_.getPropertyReferenceForPort(portName);
                            if(null != propRef) {
                                if(eipMessageToolInstance_.isPortTypeSettable(portName)) {
                                    DataType portType = eipMessageToolInstance_.getPortType(portName).getDataType();
                                    Port1 port1 = (Port1)propRef.getProperty();
                                    Element value = null;
                                    try {
                                        value = port1.getValue();
                                    } catch (NotGettableException e) {}
                                    Port newPort = new Port(portName, legalTypes_, portType, value, port1);
                                    ports_.add(newPort);
                                    if(newPort.isListDataType()) {
                                        newPort.setListSize(eipMessageToolInstance_.getListSize(portName));
                                        int index = findByName(prevPorts, portName);
                                        if(index >= 0) {
                                            Port prevInst = prevPorts.get(index);
                                            if(prevInst.isExpanded()) {
                                                expandListPort(newPort);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                fireTableDataChanged();
            }

            public int getColumnCount() {
                return NUMBER_OF_OUTPUT_COLUMNS;
            }
            
        }
        
        /**
         * Editor behind the show-list column. It listens to each button of its current
         * ButtonPanelRenderer, records which one fired in isPushed_, expands or contracts the
         * row's list and then ends editing. The JCheckBox goes only to DefaultCellEditor's
         * constructor, and a click count of 1 starts editing on the first click so that click
         * lands on the button.
         */
        private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {
            private ButtonPanelRenderer panel_;
            private boolean[] isPushed_;
            private PortTable table_;
            private int lastRowSelected_;
            
            ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, PortTable table) {
                super(checkBox);
                panel_ = panel;
                table_ = table;
                lastRowSelected_ = -1;
                setClickCountToStart(1);
                
                //Must do this so that editing stops when appropriate.               
                AbstractButton[] buttons = panel_.getButtons();
                isPushed_ = new boolean[buttons.length];
                for(int i = 0; i < buttons.length; i++) {
                    buttons[i].addActionListener(this);
                    isPushed_[i] = false;
                }
            }
            
            private void replacePanel(ButtonPanelRenderer panel) {
                // Detaches this listener from the old panel's buttons before attaching it to the
                // new ones, so a button reused across panels, such as ShowListEditor's single show
                // button, is never registered twice. The pushed flags are reset to match the new
                // button count.
                AbstractButton[] buttons = panel_.getButtons();
                for(int i = 0; i < buttons.length; i++) {
                    buttons[i].removeActionListener(this);
                }
                panel_ = panel;
                buttons = panel_.getButtons();
                isPushed_ = new boolean[buttons.length];
                for(int i = 0; i < buttons.length; i++) {
                    buttons[i].addActionListener(this);
                    isPushed_[i] = false;
                }
            }
           
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            
                // Child rows get no editor component. For other rows the row is remembered so
                // actionPerformed can restore the selection if the click clears it.
                Port port = ((PortTableModel)table_.getModel()).getPort(row);
                if(port.isExpandedDisplayOfPreviousPort()) {
                    return null;
                }
                
                lastRowSelected_ = row;
                
                AbstractButton[] buttons = panel_.getButtons();
                // Selected and unselected states differ only in colour: blank buttons and the
                // panel take the selected or normal background, and the 3D look and feel adds a
                // one-pixel border in both.
                if (isSelected) {
                    table.getSelectionModel().setSelectionInterval(row, row);
                    for(int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getName().equals(BLANK_BUTTON)) {
                            buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            buttons[i].setContentAreaFilled(false);
                            buttons[i].setOpaque(true);
                        }
                    }
                    if(ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                    else {
                        panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    }
                    panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                } else {
                    for(int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getName().equals(BLANK_BUTTON)) {
                            buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
                            buttons[i].setContentAreaFilled(false);
                            buttons[i].setOpaque(true);
                        }
                    }
                    if(ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                    else {
                        panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    }
                    panel_.setBackground(TABLE_BACKGROUND_COLOR);
                }
                
                return panel_;
            }

            public Object getCellEditorValue() {
                // Clears every pushed flag and returns the panel's last button, or null when the
                // panel has no buttons.
                AbstractButton pushed = null;
                for(int i = 0; i < isPushed_.length; i++)
                    isPushed_[i] = false;
                if(isPushed_.length > 0) {
                    pushed = panel_.getButtons()[isPushed_.length-1]; // last button has precedence
                }
                return pushed;
            }
            
            public void actionPerformed(ActionEvent e) {
                // Buttons are matched by their names, not by identity, so any button named like
                // the one that fired is marked pushed.
                String buttonName = ((AbstractButton)e.getSource()).getName();
                AbstractButton[] buttons = panel_.getButtons();
                for(int i = 0; i < buttons.length; i++) {
                    if(buttons[i].getName().equals(buttonName)) {
                        isPushed_[i] = true;
                    }
                }
                // If the click cleared the selection, the row remembered in
                // getTableCellEditorComponent is selected again so the model can find the port
                // below.
                if(table_.getSelectedRow() == -1) {
                    table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
                }
                if(buttonName.equals(SHOW_LIST_BUTTON)) { // this will handle expanding and contracting the table
                    int selectedRow = table_.getSelectedRow();
                    PortTableModel model = (PortTableModel)table_.getModel();
                    Port port = model.getPort(selectedRow);
                    // An expanded row whose first button fired is contracted; any other row is
                    // passed to expandListPort, which ignores a row that is already expanded. The
                    // model then announces a full data change so the table picks up the inserted
                    // or removed rows.
                    if(port.isExpanded() && isPushed_[0]) {
                        model.contractListPort(port);
                    }
                    else {
                        model.expandListPort(port);
                    }
                    model.fireTableDataChanged();
                }
                // Editing always ends after a button fires, so the next click starts a fresh edit.
                fireEditingStopped();
            }
     }
        
        /**
         * Panel that lays a set of buttons in slots BUTTON_WIDTH pixels wide and one table row
         * high. The constructor puts the first button in the rightmost slot, width / BUTTON_WIDTH
         * - 1: width 17 gives slot 0 at x 0, while width 34 would place the first button at x 17
         * and the second at x 0. The last button's tooltip becomes the panel's tooltip.
         */
        private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
            private AbstractButton[] buttons_;
            
            ButtonPanelRenderer(AbstractButton[] buttons, int width ) {
                setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                int height = tableRowHeight_;
                XYLayout layout = new XYLayout(width, height);
                setLayout( layout );
                setSize( width, height );
                buttons_ = new AbstractButton[buttons.length];
                int buttonPlace = (width / BUTTON_WIDTH) - 1;
                for(int i = 0; i < buttons.length; i++) {
                    buttons_[i] = buttons[i];
                    buttons_[i].setFocusPainted(false);
                    add( buttons_[i], new XYConstraints( (buttonPlace * BUTTON_WIDTH), 0, BUTTON_WIDTH, height ) );
                    setToolTipText(buttons_[i].getToolTipText());
                    buttonPlace--;
                }
                setBackground(TABLE_BACKGROUND_COLOR);
                setOpaque(true);
            }
            
            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
                
                Port port = ((PortTableModel)table.getModel()).getPort(row);
                if(port.isExpandedDisplayOfPreviousPort()) {
                    removeAll();
                    JLabel label = new JLabel();
                    label.setOpaque(true);
                    label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                    return label;
                }
                
                // The buttons are re-added with slot numbers counting down from 0, so with the
                // one-button panels used here the button sits at x 0.
                int buttonPlace = 0;
                for(int i = 0; i < buttons_.length; i++) {
                    buttons_[i].setFocusPainted(false);
                    add( buttons_[i], new XYConstraints( (buttonPlace * BUTTON_WIDTH), 0, BUTTON_WIDTH, tableRowHeight_ ) );
                    setToolTipText(buttons_[i].getToolTipText());
                    buttonPlace--;
                }
                
                setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                
                // The show-list toggle is set from the row's expansion, so its pressed look
                // matches whether the children are shown.
                if(isSelected) {
                    for(int i = 0; i < buttons_.length; i++) {
                        if (buttons_[i].getName().equals(BLANK_BUTTON)) {
                            buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            buttons_[i].setContentAreaFilled(false);
                            buttons_[i].setOpaque(true);
                            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                                BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                        }
                        else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            buttons_[i].setSelected(port.isExpanded());
                            buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        }
                    }
                }
                else {
                    for(int i = 0; i < buttons_.length; i++) {
                        if (buttons_[i].getName().equals(BLANK_BUTTON)) {
                            buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
                            buttons_[i].setContentAreaFilled(false);
                            buttons_[i].setOpaque(true);
                            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        }
                        else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            buttons_[i].setSelected(port.isExpanded());
                        }
                    }
                    setBackground(TABLE_BACKGROUND_COLOR);
                }
                
                // This border is set last and so replaces any border chosen above: a one-pixel
                // line under the 3D look and feel, none otherwise.
                if(ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                        BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                }
                else {
                    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                }
                
                return this;
            }
            
            private AbstractButton[] getButtons() {
                return buttons_;
            }
        }
        
        /**
         * Disabled combo box that displays a value: the value's text is made the selected item on
         * each call. MyTableCellRenderer builds one with the True and False texts for boolean
         * input values.
         */
        private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

            ComboBoxRenderer(Vector options) {
                super(options);
                setEnabled(false);
                if( !ToolSetupSupport.useSystemFont() ) {
                    setFont(PLAIN_FONT);
                }
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                getModel().setSelectedItem(value.toString());
                return this;
            }
        }
        
        /**
         * Draws one disabled button per row through a fresh ButtonPanelRenderer. With deleteLink
         * true the delete icon appears only on rows whose port is linked and a blank filler
         * elsewhere; with false every row gets the delete icon. The button's name tells
         * ButtonPanelRenderer which kind it is.
         */
        private class DeleteButtonRenderer implements TableCellRenderer {
            
            private JButton deleteButton_ = new JButton();
            private JButton blankButton_ = new JButton();
            private AbstractButton[] buttons_ = new AbstractButton[1];
            private boolean deleteLink_;
            private JComponent renderer_;
            
            DeleteButtonRenderer(boolean deleteLink) {
                deleteLink_ = deleteLink;
                Class cls = getClass();
                ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));
                deleteButton_.setIcon(removeIcon);
                deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
                deleteButton_.setMargin(new Insets(0, 0, 0, 0));
                if(deleteLink_) {
                    deleteButton_.setName(REMOVE_LINK_BUTTON);
                }
                else {
                    deleteButton_.setName(REMOVE_PORT_BUTTON);
                }
                deleteButton_.setEnabled(false);
                blankButton_ = new JButton();
                blankButton_.setName(BLANK_BUTTON);
                blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                blankButton_.setContentAreaFilled(false);
                blankButton_.setOpaque(true);
                blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                blankButton_.setEnabled(false);
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                
                if (deleteLink_) {
                    PortTableModel model = (PortTableModel)table.getModel();
                    Port port = model.getPort(row);
                    if(port.isLinked()) {
                        buttons.insertElementAt(deleteButton_, 0);
                    }
                    else {
                        buttons.insertElementAt(blankButton_, 0);
                    }
                }
                else {
                    buttons.insertElementAt(deleteButton_, 0);
                }
                
                // The vector always holds one button, so toArray fills and returns the existing
                // one-slot array.
                buttons_ = buttons.toArray(buttons_);
                
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                renderer_ = (JComponent) panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                return renderer_;
            }
        }
        
        /**
         * Draws a disabled link toggle in every row, building a new one-button panel on each call.
         */
        private class AddLinkRenderer implements TableCellRenderer {
            
            private JToggleButton linkButton_ = new JToggleButton();
            private AbstractButton[] buttons_ = new AbstractButton[1];
            
            AddLinkRenderer() {
                Class cls = getClass();
                ImageIcon linkIcon = new ImageIcon(cls.getResource("images/Link.png"));
                linkButton_.setIcon(linkIcon);
                linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
                linkButton_.setMargin(new Insets(0, 0, 0, 0));
                linkButton_.setName(LINK_PORT_BUTTON);
                linkButton_.setEnabled(false);
                buttons_ = new AbstractButton[] { linkButton_ };
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                
                ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }

        /**
         * A cell editor for the Show List button.
         */
        private class ShowListEditor implements TableCellEditor {
        
            /**
             * Table whose selection and rows decide which button the editor shows; selectEditor
             * maps mouse points to rows through it.
             */
            private PortTable table_;
            private TableCellEditor editor_;
            private JToggleButton showButton_ = new JToggleButton();
            private JButton blankButton_ = new JButton();
            private AbstractButton[] buttons_ = new AbstractButton[1];
   
            ShowListEditor(PortTable table) {
                // The model keeps the toggle armed while it is pressed, so releasing the mouse
                // after dragging off the button still counts as a click on it.
                DefaultButtonModel model = new DefaultButtonModel() {
                    public void setArmed(boolean b) {
                        boolean armed = b;
                        if (!armed && isPressed()) {
                            armed = true;
                        }
                        super.setArmed(armed);
                    }
                };
                table_ = table;
                showButton_.setModel(model);
                Class cls = getClass();
                ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
                showButton_.setIcon(icon);
                showButton_.setMargin(new Insets(0, 0, 0, 0));
                showButton_.setName(SHOW_LIST_BUTTON);
                showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                showButton_.setToolTipText(Localizer.getString("Show_List"));
                // Non-list rows get this blank button instead of the show toggle, so the cell
                // stays filled but offers nothing to press.
                blankButton_.setName(BLANK_BUTTON);
                blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                blankButton_.setContentAreaFilled(false);
                blankButton_.setOpaque(true);
                blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // These calls go to editor_, which selectEditor creates on first use; JTable asks
                // isCellEditable before it requests the editor component, so the editor exists by
                // then.
                return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
            
            public Object getCellEditorValue() {
                return editor_.getCellEditorValue();
            }
            
            public boolean stopCellEditing() {
                return editor_.stopCellEditing();
            }
            public void cancelCellEditing() {
                editor_.cancelCellEditing();
            }
            public boolean isCellEditable(EventObject anEvent) {
                // Rebuilds the editor's panel for the row under the event before answering. A
                // mouse-moved event counts as editable without asking the inner editor; any other
                // event defers to it.
                selectEditor(anEvent);
                if (anEvent instanceof MouseEvent) {
                    if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                        return true;
                    }
                    return editor_.isCellEditable(anEvent);
                }
                return editor_.isCellEditable(anEvent);
            }
            
            public void addCellEditorListener(CellEditorListener l) {
                editor_.addCellEditorListener(l);
            }
            public void removeCellEditorListener(CellEditorListener l) {
                editor_.removeCellEditorListener(l);
            }
            
            public boolean shouldSelectCell(EventObject anEvent) {
                // shouldSelectCell creates the editor itself when it is still missing, treating
                // the event as a mouse event.
                if (editor_ == null) {
                    selectEditor((MouseEvent)anEvent);
                }
                return editor_.shouldSelectCell(anEvent);
            }
            
            private void selectEditor(EventObject anEvent) {
                // Takes the row from the mouse point, or from the selection anchor for any other
                // event, and builds a one-button panel: the show toggle for a list row, the blank
                // button otherwise.
                int row;
                if (anEvent instanceof MouseEvent) {
                    row = table_.rowAtPoint( ((MouseEvent)anEvent).getPoint() );
                } else {
                    row = table_.getSelectionModel().getAnchorSelectionIndex();
                }
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if(((PortTableModel)table_.getModel()).getPort(row).isListDataType()) {
                    buttons.insertElementAt(showButton_, 0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
                buttons_ = buttons.toArray(buttons_);
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                // The first call creates the ButtonPanelEditor and later calls only swap its
                // panel, so listeners added to the editor through addCellEditorListener stay
                // attached.
                if (editor_ == null)
                    editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
                else
                    ((ButtonPanelEditor)editor_).replacePanel(panel);
            }
        }
        
        /**
         * Draws the show-list cell with the same button choice as selectEditor: the show toggle
         * for list rows, a blank button for others. ButtonPanelRenderer then sets the toggle's
         * pressed state from the row's expansion and replaces child rows with a plain label.
         */
        private class ShowListRenderer implements TableCellRenderer {
            
            private JToggleButton showButton_ = new JToggleButton();
            private JButton blankButton_ = new JButton();
            private AbstractButton[] buttons_ = new AbstractButton[1];
            
            ShowListRenderer() {
                Class cls = getClass();
                ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
                showButton_.setIcon(icon);
                showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                showButton_.setMargin(new Insets(0, 0, 0, 0));
                showButton_.setName(SHOW_LIST_BUTTON);
                buttons_ = new AbstractButton[] { showButton_ };
                blankButton_.setName(BLANK_BUTTON);
                blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                blankButton_.setContentAreaFilled(false);
                blankButton_.setOpaque(true);
                blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            }
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                PortTableModel model = (PortTableModel)table.getModel();
                Port port = model.getPort(row);
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if(port.isListDataType()) {
                    buttons.insertElementAt(showButton_, 0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
                buttons_ = buttons.toArray(buttons_);
                ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
                return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
        
        /**
         * Renders name, list size, string length and value cells as a label, or a combo box,
         * inside a BorderLayout panel that is emptied and refilled on each call. When the row or
         * its tool port cannot be found the panel is returned empty.
         */
        private class MyTableCellRenderer extends JPanel implements TableCellRenderer {

            private JLabel label_;
            private Vector trueFalseText_;
                        
            MyTableCellRenderer() {
                setLayout(new BorderLayout());
                label_ = new JLabel();
                label_.setHorizontalAlignment(SwingConstants.LEFT);
                label_.setOpaque(true);
                if(!ToolSetupSupport.useSystemFont()) {
                    label_.setFont(PLAIN_FONT);
                }
                trueFalseText_ = new Vector();
                trueFalseText_.add(Localizer.getString("True"));
                trueFalseText_.add(Localizer.getString("False"));
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
                removeAll();
                label_.setBorder(new EmptyBorder(0,3,0,0));
                label_.setText("");
                
                Port port = ((PortTableModel)table.getModel()).getPort(row);
                
                if(null == port) {
                    return this;
                }
                
                Port1 port1 = port.getPort1();
                
                if(null == port1) {
                    return this;
                }
                
                // Text colour marks links: a patched tool port uses the linked colours, others the
                // normal ones. Child rows use the parent's tool port, so elements of a linked list
                // are coloured as linked too.
                label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                if (port1.isPatched()) {
                    label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
                } else {
                    label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                }

                // A selected top-level row gets a one-pixel border; a selected child row stays
                // borderless.
                if( isSelected ) {
                    if(port.isExpandedDisplayOfPreviousPort()) {
                        setBorder(new EmptyBorder(0, 0, 0, 0));
                    }
                    else {
                        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                }
                else {
                    setBorder(new EmptyBorder(0, 0, 0, 0));
                }
                
                if(table instanceof InputPortTable) {
                    switch(column) {
                        case NAME_COL:
                            add(label_, BorderLayout.CENTER);
                            label_.setText(value.toString());
                            break;
                        case INPUT_LISTSIZE_COL: // List Size
                            add(label_, BorderLayout.CENTER);
                            // List size and string length text appears only on list and string
                            // rows respectively, in the default locale's integer format, for
                            // example 1000 becomes "1,000" in an English locale.
                            if(port.isListDataType()) {
                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                label_.setText(nf.format(value));
                            }
                            break;
                        case INPUT_STRINGLENGTH_COL: // String Length
                            add(label_, BorderLayout.CENTER);
                            if(port.isStringDataType()) {
                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                label_.setText(nf.format(value));
                            }
                            break;
                        case INPUT_VALUE_COL: // Value
                            // A patched top-level row shows its stored value with the patch source
                            // address in brackets; if building that text throws, the plain cell
                            // value is shown instead. Child rows never take this path.
                            if(!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                                VTPortAddress portAddress= port1.getPatchSource();
                                try {
                                    if (portAddress == null)
                                        label_.setText(port.getValue().toString());
                                    else
                                        label_.setText(port.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                                }
                                catch (Exception e) {
                                    label_.setText(value.toString());
                                }
                                add(label_, BorderLayout.CENTER);
                            } else if (port1.getType().getDataType() == DataType.kBoolean) {
                                ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);
                                try {
                                    VTBoolean boolVal = (VTBoolean)port.getValue();
                                    if (boolVal.getAsBoolean())
                                        combo.setSelectedIndex(0);
                                    else
                                        combo.setSelectedIndex(1);
                                }
                                catch (Exception e) {
                                }
                                add (combo, BorderLayout.CENTER);
                                setBorder(new EmptyBorder(0, 0, 0, 0));
                            } else {
                                // A null value shows as empty text rather than failing.
                                if(value != null) {
                                    label_.setText(value.toString());
                                }
                                else {
                                    label_.setText("");
                                }
                                add(label_, BorderLayout.CENTER);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Output cells follow the input rules except that booleans are always shown as
                // text, never as a combo box.
                if(table instanceof OutputPortTable) {
                    switch(column) {
                        case NAME_COL:
                            add(label_, BorderLayout.CENTER);
                            label_.setText(value.toString());
                            break;
                        case OUTPUT_LISTSIZE_COL:
                            add(label_, BorderLayout.CENTER);
                            if(port.isListDataType()) {
                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                label_.setText(nf.format(value));
                            }
                            break;
                        case OUTPUT_STRINGLENGTH_COL:
                            add(label_, BorderLayout.CENTER);
                            if(port.isStringDataType()) {
                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                label_.setText(nf.format(value));
                            }
                            break;
                        case OUTPUT_VALUE_COL:
                            if(!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                                VTPortAddress portAddress= port1.getPatchSource();
                                try {
                                    if (portAddress == null)
                                        label_.setText(port.getValue().toString());
                                    else
                                        label_.setText(port.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                                }
                                catch (Exception e) {
                                    label_.setText(value.toString());
                                }
                                add(label_, BorderLayout.CENTER);
                            } else {
                                if(value != null) {
                                    label_.setText(value.toString());
                                }
                                else {
                                    label_.setText("");
                                }
                                add(label_, BorderLayout.CENTER);
                            }
                            break;
                        default:
                            break;
                    }
                }
                
                return this;
            }
            
        }
        
        /**
         * Child rows show their element type as a plain label in the row colours, with the linked
         * colour when the parent's tool port is patched. Top-level rows get a new disabled combo
         * of the row's legal types with the row's type selected.
         */
        private class TypeRenderer implements TableCellRenderer {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Port port = ((PortTableModel)table.getModel()).getPort(row);
                if(port.isExpandedDisplayOfPreviousPort()) {
                    JLabel label = new JLabel(value.toString());
                    if(!ToolSetupSupport.useSystemFont()) {
                        label.setFont(PLAIN_FONT);
                    }
                    label.setBorder(new EmptyBorder(0,3,0,0));
                    label.setOpaque(true);
                    label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                    if (port.getPort1().isPatched()) {
                        label.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
                    } else {
                        label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                    }
                    return label;
                }
                JComboBox component = new JComboBox(port.dataType_.getLegalValues());
                if( !ToolSetupSupport.useSystemFont() ) {
                    component.setFont(PLAIN_FONT);
                }
                component.setSelectedItem(value.toString());
                component.setEnabled(false);
                return component;
            }
        }

        /**
         * Base for both port tables: single-row selection, no column reordering and no automatic
         * column resizing, with every row as high as tableRowHeight_. Each table builds its own
         * set of renderers and its show-list editor once, and the subclasses assign them to
         * columns.
         */
        private class PortTable extends JTable {

            DeleteButtonRenderer deleteLinkButtonRenderer_;
            DeleteButtonRenderer deletePortButtonRenderer_;
            AddLinkRenderer addLinkButtonRenderer_;
            ShowListEditor showListEditor_;
            ShowListRenderer showListRenderer_;
            TypeRenderer typeRenderer_;
            
            PortTable(PortTableModel model, SetupPanel setupPanel) {
                super(model);
                getTableHeader().setReorderingAllowed(false);
                if(!ToolSetupSupport.useSystemFont()) {
                    getTableHeader().setFont(PLAIN_FONT);
                }
                setCellSelectionEnabled(false);
                setRowSelectionAllowed(true);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setRowHeight(tableRowHeight_);
                
                deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
                deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
                addLinkButtonRenderer_ = new AddLinkRenderer();
                // The editor is given this table so that it can turn mouse points into rows.
                showListEditor_ = new ShowListEditor(PortTable.this);
                showListRenderer_ = new ShowListRenderer();
                typeRenderer_ = new TypeRenderer();
            }
            
            void resizeNameColumn() {
                // Sets the name column's preferred width to the widest of the header label plus 10
                // and each row name plus 15. For example, a 40-pixel header gives 50 and a
                // 70-pixel longest name gives 85, so the width becomes 85. An empty table is left
                // unchanged.
                int count = getRowCount();
                if(count < 1) {
                    return;
                }
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = 10 + fm.stringWidth(Localizer.getString("Name_Column_Label"));
                PortTableModel ptm = (PortTableModel)getModel();
                for(int i = 0; i < count; i++) {
                    Port port = ptm.getPort(i);
                    String value = port.getName();
                    if(value != null) {
                        int valueWidth = 15 + fm.stringWidth(value);
                        if(valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = this.getColumnModel().getColumn(NAME_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                this.repaint();
            }
            
            void resizeTypeColumn() {
                // Same method as the name column but measures each row's localized type name plus
                // 25 against the header label plus 10.
                int count = this.getRowCount();
                if(count < 1) {
                    return;
                }
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = 10 + fm.stringWidth(Localizer.getString("Type_Column_Label"));
                for(int i = 0; i < count; i++) {
                    Port port = ((PortTableModel)getModel()).getPort(i);
                    String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
                    if(value != null) {
                        int valueWidth = 25 + fm.stringWidth(value);
                        if(valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = this.getColumnModel().getColumn(TYPE_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                this.repaint();
            }
            
            void resizeValueColumn() {
                // Measures each row's display text, patch address included, against the header
                // label plus 10. Only the value column of the table's own kind is set, since input
                // and output tables keep it at different positions.
                int count = this.getRowCount();
                if(count < 1) {
                    return;
                }
                FontMetrics fm = getFontMetrics(getFont());
                int maxColWidth = 10 + fm.stringWidth(Localizer.getString("Value_Column_Label"));
                PortTableModel ptm = (PortTableModel)getModel();
                for(int i = 0; i < count; i++) {
                    Port port = ptm.getPort(i);
                    String value = port.getDisplayValue();
                    if(value != null) {
                        int valueWidth = fm.stringWidth(value);
                        // Type value 3 is the case labelled boolean in updateValues.
                        if (port.getDataType().value() == 3 && !port.isLinked()) {
                            valueWidth += 35;  // leave room for combo box dropdown arrow
                        }
                        if(valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                if (this instanceof InputPortTable) {
                TableColumn valueColumn = this.getColumnModel().getColumn(INPUT_VALUE_COL);
                valueColumn.setPreferredWidth(maxColWidth);
                }
                if (this instanceof OutputPortTable) {
                TableColumn valueColumn = this.getColumnModel().getColumn(OUTPUT_VALUE_COL);
                valueColumn.setPreferredWidth(maxColWidth);
                }
                this.repaint();
            }

            /**
             * JTable calls this while it is being constructed, so the header is already a
             * GroupableTableHeader when the subclass constructors cast getTableHeader().
             */
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }

        }
        
        /**
         * Builds the input table's grouped two-line HTML headers and assigns renderers, the editor
         * and widths to its nine columns. One-line titles start with a line break so their text
         * sits on the second line beside the two-line List/Size and String/Length titles.
         */
        private class InputPortTable extends PortTable {
        
            InputPortTable(PortTableModel model, SetupPanel setupPanel) {
                super(model, setupPanel);
                FontMetrics fm = getFontMetrics(getFont());
                StringBuilder sb = new StringBuilder("<html>");
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Name_Column_Label"));
                // Minimum widths only grow to fit the localized header text: a name label
                // measuring 80 pixels raises the minimum from 65 to 80, while a shorter label
                // keeps 65. These are fields of the outer runtime, so later tables start from the
                // widened values.
                if(nameColMinWidthInput_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
                    nameColMinWidthInput_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
                }
                ColumnGroup nameGroup = new ColumnGroup(sb.toString());
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Type_Column_Label"));
                if(typeColMinWidthInput_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
                    typeColMinWidthInput_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
                }
                ColumnGroup typeGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Link"));
                if(linkColMinWidthInput_ < fm.stringWidth(Localizer.getString("Link"))) {
                    linkColMinWidthInput_ = fm.stringWidth(Localizer.getString("Link"));
                }
                ColumnGroup linkGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("List"));
                sb.append("<br>");
                sb.append(Localizer.getString("Size_Column_Label"));
                if(listSizeColMinWidthInput_ < fm.stringWidth(Localizer.getString("List"))) {
                    listSizeColMinWidthInput_ = fm.stringWidth(Localizer.getString("List"));
                }
                if(listSizeColMinWidthInput_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
                    listSizeColMinWidthInput_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
                }
                ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("String"));
                sb.append("<br>");
                sb.append(Localizer.getString("Length"));
                if(stringLengthMinWidthInput_ < fm.stringWidth(Localizer.getString("String"))) {
                    stringLengthMinWidthInput_ = fm.stringWidth(Localizer.getString("String"));
                }
                if(stringLengthMinWidthInput_ < fm.stringWidth(Localizer.getString("Length"))) {
                    stringLengthMinWidthInput_ = fm.stringWidth(Localizer.getString("Length"));
                }
                ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());                
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Value_Column_Label"));
                ColumnGroup valueGroup = new ColumnGroup(sb.toString());
                if(valueMinWidthInput_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
                    valueMinWidthInput_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
                }
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
                // Header events without an action command resize a column by their ID: 0 and 1
                // resize the name column, 2 the type column, and other IDs are ignored.
                header.addActionEventListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (e.getActionCommand() == null)
                        {
                            switch (e.getID())
                            {
                                case 0:
                                case 1:
                                    resizeNameColumn();
                                    break;

                                case 2:
                                    resizeTypeColumn();
                                    break;
                            }
                        }

                    }
                });

                // Icon columns are fixed at 17 pixels, the width of one button slot, and cannot be
                // resized. Each header value is cleared so the group's header renderer draws the
                // title instead.
                TableColumnModel tcm = getColumnModel();
                TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
                column.setCellRenderer(deletePortButtonRenderer_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);

                column = tcm.getColumn(NAME_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(nameColMinWidthInput_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                column = tcm.getColumn(TYPE_COL);
                column.setCellRenderer(typeRenderer_);
                column.setPreferredWidth(typeColMinWidthInput_);
                column.setHeaderRenderer(typeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                
                column = tcm.getColumn(INPUT_DELETE_LINK_ICON_COL);
                column.setCellRenderer(deleteLinkButtonRenderer_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(linkGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                
                column = tcm.getColumn(INPUT_LINK_ICON_COL);
                column.setCellRenderer(addLinkButtonRenderer_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(linkGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                
                column = tcm.getColumn(INPUT_LISTSIZE_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(listSizeColMinWidthInput_);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                
                column = tcm.getColumn(INPUT_SHOWLIST_COL);
                column.setCellRenderer(showListRenderer_);
                column.setCellEditor(showListEditor_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                
                column = tcm.getColumn(INPUT_STRINGLENGTH_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(stringLengthMinWidthInput_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                
                column = tcm.getColumn(INPUT_VALUE_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(valueMinWidthInput_);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                
                // The groups join columns under one title: the delete icon with the name, both
                // link icon columns under "Link", and the list size with its show-list button.
                nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
                nameGroup.add(tcm.getColumn(NAME_COL));
                typeGroup.add(tcm.getColumn(TYPE_COL));
                linkGroup.add(tcm.getColumn(INPUT_DELETE_LINK_ICON_COL));
                linkGroup.add(tcm.getColumn(INPUT_LINK_ICON_COL));
                listsizeGroup.add(tcm.getColumn(INPUT_LISTSIZE_COL));
                listsizeGroup.add(tcm.getColumn(INPUT_SHOWLIST_COL));
                stringLengthGroup.add(tcm.getColumn(INPUT_STRINGLENGTH_COL));
                valueGroup.add(tcm.getColumn(INPUT_VALUE_COL));
                
                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(linkGroup);
                header.addColumnGroup(listsizeGroup);
                header.addColumnGroup(stringLengthGroup);
                header.addColumnGroup(valueGroup);
                header.revalidate();
            }
        }
        
        /**
         * Builds the output table like the input table but with seven columns, no link group and
         * no link icon columns.
         */
        private class OutputPortTable extends PortTable {

            OutputPortTable(PortTableModel model, SetupPanel setupPanel) {
                super(model, setupPanel);
                FontMetrics fm = getFontMetrics(getFont());
                StringBuilder sb = new StringBuilder("<html>");
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Name_Column_Label"));
                if(nameColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
                    nameColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
                }
                ColumnGroup nameGroup = new ColumnGroup(sb.toString());
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Type_Column_Label"));
                if(typeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
                    typeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
                }
                ColumnGroup typeGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Link"));
                if(linkColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Link"))) {
                    linkColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Link"));
                }
                ColumnGroup linkGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("List"));
                sb.append("<br>");
                sb.append(Localizer.getString("Size_Column_Label"));
                if(listSizeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("List"))) {
                    listSizeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("List"));
                }
                if(listSizeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
                    listSizeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
                }
                ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());
                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("String"));
                sb.append("<br>");
                sb.append(Localizer.getString("Length"));
                if(stringLengthMinWidthOutput_ < fm.stringWidth(Localizer.getString("String"))) {
                    stringLengthMinWidthOutput_ = fm.stringWidth(Localizer.getString("String"));
                }
                if(stringLengthMinWidthOutput_ < fm.stringWidth(Localizer.getString("Length"))) {
                    stringLengthMinWidthOutput_ = fm.stringWidth(Localizer.getString("Length"));
                }
                ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());               
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Value_Column_Label"));
                ColumnGroup valueGroup = new ColumnGroup(sb.toString());
                if(valueMinWidthOutput_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
                    valueMinWidthOutput_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
                }
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                
                GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
                // Besides the name and type resizes, header ID 6 here resizes the value column.
                header.addActionEventListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (e.getActionCommand() == null)
                        {
                            switch (e.getID())
                            {
                                case 0:
                                case 1:
                                    resizeNameColumn();
                                    break;

                                case 2:
                                    resizeTypeColumn();
                                    break;

                                case 6:
                                    resizeValueColumn();
                                    break;
                            }
                        }
                    }
                });

                TableColumnModel tcm = getColumnModel();
                TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
                column.setCellRenderer(deletePortButtonRenderer_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                
                column = tcm.getColumn(NAME_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(nameColMinWidthOutput_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                column = tcm.getColumn(TYPE_COL);
                column.setCellRenderer(typeRenderer_);
                column.setPreferredWidth(typeColMinWidthOutput_);
                column.setHeaderRenderer(typeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                
                column = tcm.getColumn(OUTPUT_LISTSIZE_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(listSizeColMinWidthOutput_);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                
                column = tcm.getColumn(OUTPUT_SHOWLIST_COL);
                column.setCellRenderer(showListRenderer_);
                column.setCellEditor(showListEditor_);
                column.setPreferredWidth(17);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                
                column = tcm.getColumn(OUTPUT_STRINGLENGTH_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(stringLengthMinWidthOutput_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                
                column = tcm.getColumn(OUTPUT_VALUE_COL);
                column.setCellRenderer(new MyTableCellRenderer());
                column.setPreferredWidth(valueMinWidthOutput_);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Groups match the input table except that there is no link group.
                nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
                nameGroup.add(tcm.getColumn(NAME_COL));
                typeGroup.add(tcm.getColumn(TYPE_COL));
                listsizeGroup.add(tcm.getColumn(OUTPUT_LISTSIZE_COL));
                listsizeGroup.add(tcm.getColumn(OUTPUT_SHOWLIST_COL));
                stringLengthGroup.add(tcm.getColumn(OUTPUT_STRINGLENGTH_COL));
                valueGroup.add(tcm.getColumn(OUTPUT_VALUE_COL));
                
                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(listsizeGroup);
                header.addColumnGroup(stringLengthGroup);
                header.addColumnGroup(valueGroup);
                header.revalidate();
            }
        }

    }

    private static final int TABLE_HEIGHT = 200;
    /**
     * Column positions; the first three are shared by both tables. The input table continues with
     * two link icon columns, so its list size, show-list, string length and value columns sit two
     * places further right than the output table's, for example value at 8 for inputs and 6 for
     * outputs.
     */
    private static final int DELETE_PORT_ICON_COL = 0;
    private static final int NAME_COL = 1;
    private static final int TYPE_COL = 2;
    private static final int INPUT_DELETE_LINK_ICON_COL = 3;
    private static final int INPUT_LINK_ICON_COL = 4;
    private static final int INPUT_LISTSIZE_COL = 5;
    private static final int INPUT_SHOWLIST_COL = 6;
    private static final int INPUT_STRINGLENGTH_COL = 7;
    private static final int INPUT_VALUE_COL = 8;
    /**
     * Each column count is its table's last column index plus one, and the models report it from
     * getColumnCount.
     */
    private static final int NUMBER_OF_INPUT_COLUMNS = 9;
    private static final int OUTPUT_LISTSIZE_COL = 3;
    private static final int OUTPUT_SHOWLIST_COL = 4;
    private static final int OUTPUT_STRINGLENGTH_COL = 5;
    private static final int OUTPUT_VALUE_COL = 6;
    private static final int NUMBER_OF_OUTPUT_COLUMNS = 7;
    /**
     * Button names let the renderers and the editor tell buttons apart with getName rather than by
     * object identity.
     */
    private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
    private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
    private static final String LINK_PORT_BUTTON = "LinkPortButton";
    private static final String SHOW_LIST_BUTTON = "ShowListButton";
    private static final String BLANK_BUTTON = "BlankButton";
    /**
     * Width of one button slot in ButtonPanelRenderer, the same 17 pixels the tables give their
     * icon columns.
     */
    private static final int BUTTON_WIDTH = 17;

    /**
     * Starting minimum column widths in pixels, kept separately for the input and output tables;
     * the table constructors raise them to fit the localized header text.
     */
    private int nameColMinWidthInput_ = 65;
    private int typeColMinWidthInput_ = 85;
    private int linkColMinWidthInput_ = 34;
    private int listSizeColMinWidthInput_ = 28;
    private int stringLengthMinWidthInput_ = 50;
    private int valueMinWidthInput_ = 123;
    private int nameColMinWidthOutput_ = 65;
    private int typeColMinWidthOutput_ = 85;
    private int linkColMinWidthOutput_ = 34;
    private int listSizeColMinWidthOutput_ = 28;
    private int stringLengthMinWidthOutput_ = 50;
    private int valueMinWidthOutput_ = 123;
    private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
    private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
    private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    /**
     * Selection colours: a blue background with a darker blue one-pixel border for selected rows.
     */
    private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    private static final Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
    /**
     * Text colours for linked ports, a darker blue on the normal background and a pale blue on the
     * selection background.
     */
    private static final Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
    private static final Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);

}
