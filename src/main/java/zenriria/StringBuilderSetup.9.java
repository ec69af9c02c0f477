package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.Port1;
import vdi.StringBuilderTool;
import vdi.VDIMutableValueType;
import vdi.VTPortAddress;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

@SuppressWarnings("serial")
public class StringBuilderSetup extends BaseToolSetup
{
    protected StringBuilderTool stringBuilderToolInstance_;
    DataType legalTypes_[];

    /**
     * Define the tool panel for the String Builder tool.
     * */
    @SuppressWarnings("serial")
    class StringBuilderSetupPanel extends BaseSetupPanel
    {
        /**
         * Panel that holds the format settings of the string list.
         * */
        @SuppressWarnings("serial")
        private class FormatConfigPanel extends JPanel
        {

            /**
             * This panel provides UI for selecting the delimiter
             * used in a string list to separate elements in the list.
             * Using this panel, the delimiter may be empty, outside
             * of the set of standard delimiters or within the set
             * of delimiters: {-empty-, [comma], [space], [tab], [semicolon], [underscore]}
             * */
            @SuppressWarnings("serial")
            private class ListItemDelimPanel extends JPanel
            {
                private ListItemDelimPanelListener listener_;
                private JLabel listDelimLabel_;
                private JRadioButton stdDelimRB_;
                private JRadioButton nonStdDelimRB_;
                private JComboBox stdDelimCombo_;
                private JTextField nonStdDelimText_;
                private String displayValues_[] = {
                    Localizer.getString("None"),
                    Localizer.getString("Comma"),
                    Localizer.getString("Space"),
                    Localizer.getString("Tab"),
                    Localizer.getString("Semicolon"),
                    Localizer.getString("Underscore")
                };
                /**
                 * Each entry lines up by index with displayValues_, so combo index i always means
                 * portValues_[i]. setListDelimiter also tests the same indices 0 to 5, so both
                 * arrays must keep the same order and length.
                 */
                private String portValues_[] = {"", ",", " ", "\t", ";", "_"};
                private String currentValue_;

                /**
                 * Basic constructor for the panel. The delimiter
                 * listener is initialized and the panel and all
                 * children are initialized.
                 * @param listener A listener that will be alerted
                 * whenever the list delimiter changes.
                 * */
                private ListItemDelimPanel(ListItemDelimPanelListener listener)
                {
                    listener_ = listener;

                    setLayout(new GridBagLayout());
                    setBorder(new EmptyBorder(0,0,0,0));

                    //Create the "List Element Delimiter" label
                    listDelimLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_List_Element_Delimiter") + ":");

                    //Create the list delimiter selection combo box
                    stdDelimCombo_ = new JComboBox(displayValues_);
                    stdDelimCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_List_Element_Delimiter_Tooltip"));
                    // This listener and the others below read stdDelimRB_ and nonStdDelimRB_ only
                    // when an event fires. By then the constructor has created both buttons, even
                    // though they are assigned further down.
                    stdDelimCombo_.addActionListener(new ActionListener()
                    {
                        @Override
                         public void actionPerformed(ActionEvent e) {
                            // Setting the combo's index in code also reaches this listener, for
                            // example from the "Standard" button or from setListDelimiter. The
                            // guard skips the -1 index set in custom mode, so portValues_ is never
                            // indexed with -1 and no change is reported while custom mode is
                            // active.
                            if(stdDelimRB_.isSelected())
                            {
                                //Get the delimiter from the combo box
                                currentValue_ = portValues_[stdDelimCombo_.getSelectedIndex()];

                                //Notify the listener that it has changed.
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    //Create the non-standard delimiter text field
                    nonStdDelimText_ = new JTextField();
                    nonStdDelimText_.setToolTipText(Localizer.getString("StringBuilderSetup_List_Element_Delimiter_Tooltip"));
                    nonStdDelimText_.addFocusListener(new FocusListener()
                    {
                        //When the text field has the focus,
                        //initialize the currentValue_ string
                        @Override
                        public void focusGained(FocusEvent e) {
                            // Records the text as it was when the field gained focus. focusLost
                            // then reports a change only if the user actually edited the field.
                            currentValue_ = nonStdDelimText_.getText();
                        }

                        //When focus is lost on the text field,
                        //check to see if the field has changed and
                        //notify the listener if it has
                        @Override
                        public void focusLost(FocusEvent e) {
                            // Pressing Enter fires the action listener first, and that updates
                            // currentValue_. The equality check then stops the following focus
                            // loss from reporting the same delimiter a second time.
                            if(nonStdDelimRB_.isSelected() &&
                            !nonStdDelimText_.getText().equals(currentValue_))
                            {
                                currentValue_ = nonStdDelimText_.getText();
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });
                    // Reports the typed text on Enter. An empty text is passed on as an empty
                    // delimiter, the same value as the standard "None".
                    nonStdDelimText_.addActionListener(new ActionListener()
                    {
                        //When the text field is acted on
                        //get the new user-defined delimiter and
                        //notify the listener
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if(nonStdDelimRB_.isSelected())
                            {
                                //Get the new user-defined value
                                currentValue_ = nonStdDelimText_.getText();

                                //Notify the listener of the change
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    // Create the "Standard" radio button
                    stdDelimRB_ = new JRadioButton(Localizer.getString("Standard"));
                    stdDelimRB_.setToolTipText(Localizer.getString("StringBuilderSetup_Standard_Delimiter_Tooltip"));
                    stdDelimRB_.addActionListener( new ActionListener()
                    {
                        @Override
                          public void actionPerformed(ActionEvent e) {
                            // The text field is cleared and disabled so that only the combo
                            // supplies the delimiter while "Standard" is selected.
                            if (stdDelimRB_.isSelected())
                            {
                                //Clear the non-standard delimiter text field
                                nonStdDelimText_.setText("");
                                nonStdDelimText_.setEnabled(false);
                                stdDelimCombo_.setEnabled(true);

                                //The default is the empty string ("None")
                                //but don't notify the listener directly as the
                                //selected combo value will notify the listener
                                stdDelimCombo_.setSelectedIndex(0);
                            }
                        }
                    });

                    //And the non-standard delimiter selection radio button
                    //Create the "Custom" radio button
                    nonStdDelimRB_ = new JRadioButton(Localizer.getString("Custom"));
                    nonStdDelimRB_.setToolTipText(Localizer.getString("StringBuilderSetup_Custom_Delimiter_Tooltip"));
                    nonStdDelimRB_.addActionListener( new ActionListener()
                    {
                        @Override
                          public void actionPerformed(ActionEvent e) {
                            // Switching to custom reports the current text at once, even when it
                            // is empty, so the listener never keeps a stale standard delimiter.
                            if (nonStdDelimRB_.isSelected())
                            {
                                //Enable the non-standard delimiter text field
                                nonStdDelimText_.setEnabled(true);

                                //Clear the standard delimiter combo box
                                stdDelimCombo_.setSelectedIndex(-1);
                                // The index is set to -1 before the combo is disabled. The combo
                                // listener's guard ignores this change because the standard button
                                // is no longer selected.
                                stdDelimCombo_.setEnabled(false);

                                //Get the current value of the text field
                                currentValue_ = nonStdDelimText_.getText();
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    //If we aren't using the system font,...
                    if (!(ToolSetupSupport.useSystemFont()))
                    {
                        //Set the size and font of the components.
                        listDelimLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                        nonStdDelimRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        nonStdDelimText_.setFont(BaseSetupPanel.PLAIN_FONT);
                        // These fixed 74 by 20 sizes apply only when the system font is not used.
                        // With the system font, only the widths are widened, to 110 and 100, and
                        // the default heights are kept.
                        stdDelimCombo_.setPreferredSize(new Dimension(74, 20));
                        nonStdDelimText_.setPreferredSize(new Dimension(74, 20));
                    }
                    else
                    {
                        //Grow the default sizing
                        stdDelimCombo_.setPreferredSize(new Dimension(110, (int) stdDelimCombo_.getPreferredSize().height));
                        nonStdDelimText_.setPreferredSize(new Dimension(100, (int) nonStdDelimText_.getPreferredSize().height));
                    }

                    //Add the radio buttons to a button group
                    ButtonGroup group = new ButtonGroup();
                    // The button group makes "Standard" and "Custom" mutually exclusive.
                    // setListDelimiter relies on this when it selects one of them.
                    group.add(stdDelimRB_);
                    group.add(nonStdDelimRB_);

                    //Lay out the components that enter and display
                    //list delimiters
                    add(listDelimLabel_, new GridBagConstraints(
                                    0, 0, //pos
                                    2, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(stdDelimRB_,  new GridBagConstraints(
                                    0, 1, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(nonStdDelimRB_,  new GridBagConstraints(
                                    0, 2, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(stdDelimCombo_,  new GridBagConstraints(
                                    1, 1, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,5), //insets
                                    0, 0)); //pad
                    add(nonStdDelimText_,  new GridBagConstraints(
                                    1, 2, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,5), //insets
                                    0, 0)); //pad
                }

                /**
                 * The delimiter must be non-null, because equals is called on it. Any value
                 * outside portValues_ is shown as a custom delimiter. For example, "|" selects
                 * "Custom" and puts "|" in the text field.
                 */
                private void setListDelimiter(String delimiter)
                {
                    //Save off the delimiter
                    currentValue_ = delimiter;
                    // The standard radio button is selected before the index is set. Because of
                    // that order, the combo listener can pass the value on to the listener.
                    if(currentValue_.equals(portValues_[0]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(0);
                        // Setting null clears the custom text field.
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[1]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(1);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[2]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(2);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[3]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(3);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[4]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(4);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[5]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(5);
                        nonStdDelimText_.setText(null);
                    }
                    else
                    {
                        // Custom is selected before the index is set to -1, so the combo listener
                        // ignores the reset.
                        nonStdDelimRB_.setSelected(true);
                        nonStdDelimText_.setText(currentValue_);
                        stdDelimCombo_.setSelectedIndex(-1);
                    }

                    //Update the states of the combo and text boxes.
                    stdDelimCombo_.setEnabled(stdDelimRB_.isSelected());
                    nonStdDelimText_.setEnabled(nonStdDelimRB_.isSelected());
                }

            } // private class StringBuilderSetupPanel.FormatConfigPanel.ListItemDelimPanel

        } // private class StringBuilderSetupPanel.FormatConfigPanel

        /**
         * This is the underlying class used as the data for the JTable that
         * displays the input ports.
         */
        @SuppressWarnings("serial")
        private class InputPortTableModel extends AbstractTableModel
        {
            
            private InputPortTable table_;

            private ArrayList<InputPort> ports_ = new ArrayList<InputPort>();

            InputPortTableModel()
            {
            }

            /**
             * Rebuilds the port list from the inputs of the
             * String Builder tool.
             */
            private void createInputPorts()
            {
                //Clear out the current list of ports
                ports_.clear();

                //Get the tool
                Tool basetool = stringBuilderToolInstance_.getVdcommActualTool();
                // Only a vdcomm.StringBuilderTool supplies input ports. For any other tool, or
                // none, the model ends up empty.
                if (basetool != null && basetool instanceof vdcomm.StringBuilderTool)
                {
                    //Cast the tool to begin using it as a string builder tool.
                    vdcomm.StringBuilderTool tool = (vdcomm.StringBuilderTool) basetool;

                    ErrorTypeHolder eth = new ErrorTypeHolder();

                    //Query the tool for the input ports and loop over them.
                    PortDescription[] portDescriptions = tool.getInputs(eth);
                    // If the query reports an error, no ports are added, but the table is still
                    // told its data changed, so it shows an empty list.
                    if (eth.value == ErrorType.kOk)
                    {
                        for (int i = 0; i < portDescriptions.length; i++)
                        {
                            //Get the port name
                            String portName = portDescriptions[i].getName();
                    
                            //Only ports with a property reference and a
                            //settable type are listed.
                            PropertyReference propRef = stringBuilderToolInstance_.getPropertyReferenceForPort(portName);
                            // Ports without a property reference or whose type cannot be set are
                            // left out. As a result, row indices do not match the tool's port
                            // indices.
                            if(null != propRef && stringBuilderToolInstance_.isPortTypeSettable(portName))
                            {
                                //Get the port type from the tool
                                DataType portType = stringBuilderToolInstance_.getPortType(portName).getDataType();

                                //Get the port
                                Port1 port = (Port1)propRef.getProperty();

                                String value = "";
                                // A port whose value cannot be read is listed with an empty string
                                // as its value.
                                try
                                {
                                    value = port.getSummaryValue();
                                }
                                catch (NotGettableException e)
                                {
                                }

                                //Create the InputPort structure with the base
                                //port data
                                InputPort newPort = new InputPort(portName, legalTypes_, portType, value, port);
                                // table_ is null until setTable has been called, so calling this
                                // earlier gives the new rows no parent table.
                                newPort.setParentTable(table_);

                                //Add the port to our list
                                ports_.add(newPort);
                            }
                        }
                    }
                }
                //Redraw the UI to show all the new items.
                fireTableDataChanged();
            }

            /**
             * Called when the input ports values need update.  This will
             * not re-populate the input port list.  This will simply
             * retrieve up-to-date values for all the currently registered
             * ports.
             */
            private void updateValues()
            {
                //Iterate over the registered ports
                Iterator<InputPort> iter = ports_.iterator();
                // This only refreshes the rows already present. Ports added to or removed from the
                // tool show up only after createInputPorts runs again.
                while(iter.hasNext())
                {
                    InputPort inputPort = iter.next();

                    //Get the property reference for this port
                    PropertyReference propRef = stringBuilderToolInstance_.getPropertyReferenceForPort(inputPort.getName());
                    // A row whose property reference has disappeared keeps its old Port1 and
                    // value.
                    if(null == propRef)
                    {
                        continue;
                    }
                    Port1 port1 = (Port1)propRef.getProperty();
                    // Replaces the cached Port1 so that isLinked and getDisplayValue read the
                    // current property.
                    inputPort.setPort1(port1);

                    // Get the value
                    String value = "";
                    try
                    {
                        // If the value cannot be read, the cached value becomes an empty string
                        // rather than keeping its earlier content.
                        value = port1.getSummaryValue();
                    }
                    catch (NotGettableException e)
                    {
                    }
                    //Update the value cached in our registry
                    inputPort.setValue(value);
                }
            }

            private void setTable(InputPortTable table)
            {
                table_ = table;
            }

            private InputPort getPort(int row)
            {
                // A row past the end returns null instead of throwing. A negative row still throws
                // from ArrayList.get.
                if(ports_.size() > row)
                {
                    return ports_.get(row);
                }
                else
                {
                    return null;
                }
            }

            @Override
            public Object getValueAt(int row, int col) {
                // Only columns 1, 2 and 5 supply model data. Columns 0, 3 and 4 return an empty
                // string.
                switch(col)
                {
                    //Name
                    case 1:
                        return ports_.get(row).getName();

                    //Type
                    case 2:
                        return ports_.get(row).dataType_.get();
                    //Value
                    case 5:
                        return ports_.get(row).getValue();
                    default :
                        return "";
                }
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                boolean editable = false;

                switch(col)
                {
                    case 0:
                        // Column 0 is locked for every row while the table is in linking mode.
                        if(!table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    //Name
                    case 1:
                        editable = true;
                        break;
                    //Type
                    case 2:
                        // The type can be changed only on a port that is not patched, and only
                        // while the table is not linking.
                        if(!ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    case 3:
                        if(ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    case 4:
                        editable = true;
                        break;
                    //Value
                    case 5:
                        if(!ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    default :
                        break;
                }

                return editable;
            }

            @Override
            public int getRowCount() {
                return ports_.size();
            }

            @Override
            public int getColumnCount() {
                // Must agree with the column indices 0 to 5 used in getValueAt and isCellEditable.
                return 6;
            }

            /**
             * Callers must pass an index within ports_. No table model event is fired here; only
             * revalidate is called on table_.
             */
            private void removePort(int index)
            {
                //Remove the data from the list
                ports_.remove(index);

                //Revalidate the UI so the change is visible to the user
                table_.revalidate();
            }

        } // private class StringBuilderSetupPanel.InputPortTableModel

        /**
         * This class represents a single row in the input ports table.
         */
        private class InputPort
        {
            private Port1 port1_;
            private String portName_;
            private VDIMutableValueType dataType_;
            private Object value_;
            private InputPortTable parentTable_;
            private int currSelTypeComboIndex_;
            private boolean isLinked_;
            private boolean isLinking_;

            InputPort(String name, DataType legalDataTypes[], DataType dataType, String value, Port1 port1)
            {
                portName_ = name;
                // If dataType is not among legalDataTypes, dataType_ stays null. getDataType and
                // getValueAt column 2 then throw for this row.
                for (int i = 0; i < legalDataTypes.length; i++)
                {
                    if(legalDataTypes[i].equals(dataType))
                    {
                        dataType_ = new VDIMutableValueType(legalDataTypes[i],
                                                            legalDataTypes);
                        break;
                    }
                }

                value_ = value;
                port1_ = port1;
            }
        
            InputPort(String name, DataType legalDataTypes[], int typeIndex, Object value, Port1 port1)
            {
                portName_ = name;
                // typeIndex must be a valid index into legalDataTypes, or this throws.
                dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex],
                                                    legalDataTypes);

                value_ = value;
                port1_ = port1;
            }

            private Port1 getPort1()
            {
                return port1_;
            }

            private void setPort1(Port1 port1)
            {
                port1_ = port1;
            }

            private String getName()
            {
                return portName_;
            }

            private DataType getDataType()
            {
                return dataType_.getDataType();
            }

            private Object getValue()
            {
                return value_;
            }

            private String getDisplayValue()
            {
                // value_ must be non-null here. An unpatched port shows its cached value.
                String value = value_.toString();
                // A patched port shows the live port value. When a patch source is known, its
                // address is appended, for example "5 [source]".
                if(null != port1_ && port1_.isPatched())
                {
                    VTPortAddress portAddress = port1_.getPatchSource();
                    try
                    {
                        if(portAddress == null)
                        {
                            value = port1_.getValue().toString();
                        }
                        else
                        {
                            value = port1_.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
                        }
                    }
                    catch(Exception e)
                    {}
                }
                return value;
            }

            private void setValue(Object value)
            {
                value_ = value;
            }

            private void setDataType(String typeName)
            {
                // Any exception from setting the type or applying it to the tool is ignored, and
                // no error reaches the caller.
                try
                {
                    dataType_.set(typeName);
                    stringBuilderToolInstance_.setPortType(portName_, dataType_);

                }
                catch(Exception e)
                {

                }
            }

            private boolean isLinked()
            {
                // Refreshes the cached patch state from the port. Without a Port1, the last cached
                // state is returned, which is false by default.
                if(null != port1_)
                {
                    isLinked_ = port1_.isPatched();
                }
                return isLinked_;
            }

            private void setLinking(boolean linking)
            {
                isLinking_ = linking;
            }

            private boolean isLinking()
            {
                return isLinking_;
            }

            private void setParentTable(InputPortTable table)
            {
                parentTable_ = table;
            }
        } // private class StringBuilderSetupPanel.InputPort

    }
}
