package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Controller;
import common.impactfinder.DeviceDescription;

import framework.ElementReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import vdi.OPCDataAccessSystemObject;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SystemObject;

/**
 * Setup of the system objects that have no setup of their own, above all the device's "System"
 * object (its general settings). ToolSetupSupport keeps one of these and rebinds it with
 * setToolInstance. The panel lists the object's ports with the values the device reports, and,
 * for the "System" object, which settings the settings printout holds: the device settings, the
 * OPC data access settings and the calibration settings.
 */
public class SystemSetup extends BaseToolSetup
{
    /** The device's name of the system object whose setup is the general settings. */
    private static final String GENERAL_SYSTEM_OBJECT_NAME = "System";

    public SystemSetup(SystemObject sysObj, SetupNotifier setupNotifier)
    {
        super(sysObj, setupNotifier);
        setupPanel_ = new SystemSetupPanel(sysObj, setupNotifier);
        setNoImageIsValid(true);
    }

    /**
     * True when the setup is bound to the device's "System" object, the one whose panel holds the
     * print options.
     */
    public boolean isOnGeneralPanel()
    {
        // The instanceof test also makes a null or non-system instance false. Matching the
        // non-localized name keeps the test independent of the display language.
        return toolInstance_ instanceof SystemObject &&
            GENERAL_SYSTEM_OBJECT_NAME.equals(((SystemObject)toolInstance_).getNonLocalizedName());
    }

    public boolean isDeviceSettingsPrintMode()
    {
        // The cast holds because the constructor always makes setupPanel_ a SystemSetupPanel.
        // Device and calibration settings start selected, OPC settings do not.
        return ((SystemSetupPanel)setupPanel_).deviceSettingsCheck_.isSelected();
    }

    public boolean isOPCDataAccessSettingsPrintMode()
    {
        return ((SystemSetupPanel)setupPanel_).opcSettingsCheck_.isSelected();
    }

    public boolean isCalibSettingsPrintMode()
    {
        return ((SystemSetupPanel)setupPanel_).calibSettingsCheck_.isSelected();
    }

    /**
     * The device settings for the printout: the ports of the system object with their values.
     */
    public JTextArea getPrintSummaryInfo()
    {
        JTextArea textArea = new JTextArea(10, 30);
        // With no tool instance, only the title and the closing blank line are written.
        appendPortValues(textArea, Localizer.getString("System_Setup_Device_Settings"), toolInstance_);
        return textArea;
    }

    /**
     * The OPC data access settings for the printout: the ports of the device's OPC data access
     * system object with their values; null when the device has none.
     */
    public JTextArea getPrintOPCSummaryInfo()
    {
        // Stays null when there is no instance, no vision device or no OPC data access object, so
        // callers must check it.
        JTextArea textArea = null;
        if (toolInstance_ != null && toolInstance_.getVisionDevice() != null)
        {
            ElementReference[] refs = toolInstance_.getVisionDevice().getSystemObjects();
            // A null reference array counts as none found. Only the first OPC data access object
            // is printed.
            for (int i = 0; refs != null && i < refs.length; i++)
            {
                if (refs[i].getElement() instanceof OPCDataAccessSystemObject)
                {
                    textArea = new JTextArea(10, 30);
                    appendPortValues(textArea, Localizer.getString("System_Setup_OPC_Settings"),
                                     (Runnable1)refs[i].getElement());
                    break;
                }
            }
        }
        return textArea;
    }

    /**
     * Appends a title line, then one tab-indented "name: value" line per port, then a blank line.
     */
    private static void appendPortValues(JTextArea textArea, String title, Runnable1 runnable)
    {
        textArea.append(title + "\n");
        if (runnable != null)
        {
            Port1[] ports = runnable.getPorts();
            for (int i = 0; i < ports.length; i++)
            {
                // Gives lines such as "\tName: value"; an unreadable value leaves "\tName: " with
                // nothing after it.
                textArea.append("\t" + ports[i].getLocalizedName() + ": " + summaryValue(ports[i]) + "\n");
            }
        }
        // Separates this block from whatever is appended next.
        textArea.append(" \n");
    }

    /**
     * The port's value as a short text; "" when it cannot be read.
     */
    private static String summaryValue(Port1 port)
    {
        // Any exception becomes "", so one unreadable port neither aborts a printout nor leaves
        // the table half filled.
        try
        {
            return port.getSummaryValue();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * The panel: the system object's ports and values, with a Refresh button, and the print
     * options, shown only for the "System" object.
     */
    public class SystemSetupPanel extends BaseSetupPanel
    {
        private PortValueTableModel portValueModel_;
        private JTable portValueTable_;
        private JButton refreshButton_;
        private JPanel printPanel_;
        JCheckBox deviceSettingsCheck_;
        JCheckBox opcSettingsCheck_;
        JCheckBox calibSettingsCheck_;

        SystemSetupPanel(SystemObject sysObj, SetupNotifier setupNotifier)
        {
            super(sysObj, setupNotifier);
            createPanels();
        }

        public void enterPanel()
        {
            super.enterPanel();
            // Checked on every entry because setToolInstance can rebind the panel to another
            // system object.
            printPanel_.setVisible(isOnGeneralPanel());
            // Rows are read again on each entry, so the table shows the device's current values.
            portValueModel_.getNewData();
        }

        /**
         * Views call this form for system objects.
         */
        public void enterPanel(Controller controller, DeviceDescription deviceDescription)
        {
            enterPanel();
        }

        public void exitPanel()
        {
            super.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            // The rows of the previous system object are dropped; enterPanel reads the new one's.
            portValueModel_.clear();
        }

        private void createPanels()
        {
            portValueModel_ = new PortValueTableModel();
            portValueTable_ = new JTable(portValueModel_);
            portValueTable_.getTableHeader().setReorderingAllowed(false);
            JScrollPane tableScroll = new JScrollPane(portValueTable_);

            refreshButton_ = new JButton(Localizer.getString("Refresh_Button"));
            refreshButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (toolInstance_ != null)
                    {
                        // The object re-reads its ports before the table copies them. With no
                        // instance, the table is just emptied.
                        toolInstance_.refreshRunnableAndPorts();
                    }
                    portValueModel_.getNewData();
                }
            });
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.add(refreshButton_);

            // Device settings and calibration settings are printed unless turned off here.
            deviceSettingsCheck_ = new JCheckBox(Localizer.getString("System_Setup_Device_Settings"), true);
            opcSettingsCheck_ = new JCheckBox(Localizer.getString("System_Setup_OPC_Settings"), false);
            calibSettingsCheck_ = new JCheckBox(Localizer.getString("System_Setup_Calib_Settings"), true);
            printPanel_ = new JPanel(new VerticalFlowLayout(0));
            Font borderFont = printPanel_.getFont();
            // Without the system font, the border title is bold and the controls are plain.
            // Otherwise the title keeps the panel's own font.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BOLD_FONT;
                deviceSettingsCheck_.setFont(PLAIN_FONT);
                opcSettingsCheck_.setFont(PLAIN_FONT);
                calibSettingsCheck_.setFont(PLAIN_FONT);
                refreshButton_.setFont(PLAIN_FONT);
            }
            printPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("System_Setup_Print_Settings"), TitledBorder.LEFT, TitledBorder.TOP,
                borderFont, Color.BLACK));
            printPanel_.setToolTipText(Localizer.getString("System_Setup_Print_Settings_Tooltip"));
            printPanel_.add(deviceSettingsCheck_);
            printPanel_.add(opcSettingsCheck_);
            printPanel_.add(calibSettingsCheck_);

            JPanel southPanel = new JPanel(new BorderLayout());
            southPanel.add(buttonPanel, BorderLayout.NORTH);
            southPanel.add(printPanel_, BorderLayout.CENTER);

            JPanel lowerHalf = new JPanel(new BorderLayout());
            lowerHalf.add(tableScroll, BorderLayout.CENTER);
            lowerHalf.add(southPanel, BorderLayout.SOUTH);
            lowerHalf.setBorder(new EmptyBorder(5, 5, 5, 5));
            add(lowerHalf, BorderLayout.CENTER);
        }
    }

    /**
     * The system object's ports, one row each: the port's name and its value as the device reports
     * it ("" when it cannot be read).
     */
    class PortValueTableModel extends AbstractTableModel
    {
        /**
         * names_ and values_ are parallel: row i is entry i of both, so they are only ever cleared
         * and filled together.
         */
        private ArrayList<String> names_ = new ArrayList<String>();
        private ArrayList<String> values_ = new ArrayList<String>();

        void clear()
        {
            names_.clear();
            values_.clear();
            fireTableDataChanged();
        }

        void getNewData()
        {
            names_.clear();
            values_.clear();
            if (toolInstance_ != null)
            {
                Port1[] ports = toolInstance_.getPorts();
                for (int i = 0; i < ports.length; i++)
                {
                    names_.add(ports[i].getLocalizedName());
                    values_.add(summaryValue(ports[i]));
                }
            }
            // Fired once both lists are complete, so the table never reads lists of different
            // lengths.
            fireTableDataChanged();
        }

        public int getRowCount()
        {
            return names_.size();
        }

        public int getColumnCount()
        {
            // Column 0 is the port name and column 1 its value.
            return 2;
        }

        public String getColumnName(int col)
        {
            return (col == 0) ? Localizer.getString("Name_Column_Label") : Localizer.getString("Value_Column_Label");
        }

        public Object getValueAt(int row, int col)
        {
            // Any column other than 0 is read as the value column. Row must be below
            // getRowCount().
            return (col == 0) ? names_.get(row) : values_.get(row);
        }
    }
}
