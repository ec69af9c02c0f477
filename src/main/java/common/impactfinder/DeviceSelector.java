package common.impactfinder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import vdcomm.Orb;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The dialog that lists the known vision devices and lets the user choose one, or type the
 * address of another. The list holds the local emulator entry and the addresses typed before.
 */
public class DeviceSelector extends JDialog {

    /**
     * Static, so typed addresses last across dialogs until initialize(). Each entry is unique by
     * address and port.
     */
    private static final List<DeviceDescription> typedDevices_ = new ArrayList<DeviceDescription>();

    private final DefaultListModel listModel_ = new DefaultListModel();
    private final JList deviceList_ = new JList(listModel_);
    private final JTextField addressField_ = new JTextField(16);
    private DeviceDescription[] selection_ = null;

    private DeviceSelector(Component parent, String title, boolean showEmulator, boolean multiple) {
        // The owner is the parent's window, or else the parent if it is a window itself, or else
        // none.
        super(parent == null ? null : SwingUtilities.getWindowAncestor(parent) != null
              ? SwingUtilities.getWindowAncestor(parent)
              : (parent instanceof Window ? (Window) parent : null),
              title, ModalityType.APPLICATION_MODAL);
        if (showEmulator) {
            listModel_.addElement(DeviceDescription.getLocalEmulator());
        }
        for (DeviceDescription dd : typedDevices_) {
            listModel_.addElement(dd);
        }
        deviceList_.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                              : ListSelectionModel.SINGLE_SELECTION);
        deviceList_.setVisibleRowCount(8);
        deviceList_.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Clears the field because accept() prefers typed text; without this, a leftover
                // address would win over the double-clicked entry.
                if (e.getClickCount() == 2 && deviceList_.getSelectedIndex() >= 0) {
                    addressField_.setText("");
                    accept();
                }
            }
        });

        JPanel addressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addressPanel.add(new JLabel("Address:"));
        addressPanel.add(addressField_);
        addressField_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });

        JButton okButton = new JButton("OK");
        okButton.setName("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel("Devices:"), BorderLayout.NORTH);
        content.add(new JScrollPane(deviceList_), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(addressPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    /** A typed address wins over the list's selection. */
    private void accept() {
        String typed = addressField_.getText().trim();
        if (typed.length() > 0) {
            DeviceDescription dd;
            try {
                // A non-numeric port is reported and the dialog stays open for correction.
                dd = new DeviceDescription(typed);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, "\"" + typed + "\" is not a valid address.",
                                              getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Uses address-and-port equality, so typing a known address again does not add a
            // second entry.
            if (!typedDevices_.contains(dd)) {
                typedDevices_.add(dd);
            }
            selection_ = new DeviceDescription[] { dd };
        } else {
            Object[] selected = deviceList_.getSelectedValues();
            // With nothing typed or selected, the dialog stays open.
            if (selected.length == 0) {
                return;
            }
            selection_ = new DeviceDescription[selected.length];
            for (int i = 0; i < selected.length; i++) {
                selection_[i] = (DeviceDescription) selected[i];
            }
        }
        dispose();
    }

    private static DeviceDescription[] show(Component parent, String title,
                                             boolean showEmulator, boolean multiple) {
        DeviceSelector selector = new DeviceSelector(parent, title, showEmulator, multiple);
        // The dialog is modal, so this blocks until dispose(). selection_ is still null after
        // Cancel or closing the window.
        selector.setVisible(true);
        return selector.selection_;
    }

    private static DeviceDescription first(DeviceDescription[] selection) {
        // A non-null selection always has at least one entry, because accept() never stores an
        // empty one.
        return selection == null ? null : selection[0];
    }

    /** Forgets the addresses typed before. */
    public static void initialize() {
        typedDevices_.clear();
    }

    /** Lets the user choose one device; null when cancelled. */
    public static DeviceDescription showDeviceSelection(Component parent) {
        return showDeviceSelection(parent, parent);
    }

    /** Lets the user choose one device, the dialog placed over the given component. */
    public static DeviceDescription showDeviceSelection(Component parent, Component placeOver) {
        return first(show(placeOver, "Select Device", true, false));
    }

    /**
     * Lets the user choose devices; null when cancelled.
     * @param modal the dialog is always modal
     * @param networkOnly not used: every listed device is on the network or the local emulator
     * @param showEmulator list the local emulator
     * @param multiple allow several devices to be chosen
     */
    public static DeviceDescription[] showDeviceSelections(Component parent, boolean modal,
            boolean networkOnly, boolean showEmulator, boolean multiple) {
        return show(parent, "Select Devices", showEmulator, multiple);
    }

    /** As showDeviceSelections, for one device, with the given dialog title. */
    public static DeviceDescription showDeviceSelectorWithTitle(Component parent, boolean modal,
            boolean networkOnly, boolean showEmulator, boolean multiple, String title) {
        // multiple is ignored here; only one device can be chosen.
        return first(show(parent, title, showEmulator, false));
    }

    /**
     * Looks for the devices at the given addresses ("host" or "host:port") without asking the
     * user, and returns an entry for each one that answers, in the given order; looking the local
     * emulator up starts it. Addresses where no device answers are left out.
     */
    public static DeviceDescription[] findAndStartDevices(List<String> addresses) {
        List<DeviceDescription> found = new ArrayList<DeviceDescription>();
        for (String address : addresses) {
            DeviceDescription dd = new DeviceDescription(address);
            // An address whose host matches the emulator setting, ignoring case, is marked as the
            // local emulator and renamed, whatever its port.
            if (dd.getIpAddrOnly().equalsIgnoreCase(DeviceDescription.getLocalEmulatorAddress())) {
                DeviceDescription.asLocalEmulator(dd);
            }
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // Gets the full address string, port included. The outcome is read from eh.value only.
            Orb.getLogonManager(address, eh);
            // Only kOk entries are kept. For duplicate addresses, the first one wins.
            if (eh.value == ErrorType.kOk && !found.contains(dd)) {
                found.add(dd);
            }
        }
        return found.toArray(new DeviceDescription[found.size()]);
    }
}
