package common;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import common.impactfinder.DeviceDescription;

import vdcomm.LogonManager;
import vdcomm.Orb;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Connects the program to a vision device. createConnection prepares the logon (asking for a
 * user and password when none are given and the device's security is on; without security the
 * device's default user is used); the caller adds its listeners to the ConnectIP returned and
 * calls start. When told to keep trying, the logon is repeated until it succeeds, while a window
 * names the device and offers Cancel.
 */
public class ConnectionManager {

    /** The user every device has, which logs on without a password while security is off. */
    private static final String DEFAULT_USER = "User";

    private final Frame owner_;
    private final Locale locale_;
    private final String buildVersion_;
    private boolean keepTrying_;
    private ConnectIPAndWait connectIP_;
    private DeviceDescription device_;
    private JDialog waitDialog_;

    public ConnectionManager(Frame owner, Locale locale, String buildVersion)
    {
        owner_ = owner;
        locale_ = locale;
        buildVersion_ = buildVersion;
    }

    public void setKeepTryingUntilCanceled(boolean keepTrying)
    {
        keepTrying_ = keepTrying;
    }

    /**
     * Prepares the logon to the device; userID null asks for the user when the device needs one.
     */
    public ConnectIP createConnection(DeviceDescription device, String userID, String password)
    {
        device_ = device;
        // Address with the http port, used for the security check and for the logon.
        String address = device.getIpAddrAndHttpPort();
        // Given credentials are used as they are. Only a null user leads to the security check.
        if (userID == null)
        {
            userID = DEFAULT_USER;
            // The default user logs on with an empty password.
            password = "";
            ErrorTypeHolder eh = new ErrorTypeHolder();
            LogonManager lm = Orb.getLogonManager(address, eh);
            // The second eh check reads what isSecurityEnabled set, so the order of the &&
            // matters. A device that cannot be reached or asked keeps the default user, and the
            // logon reports the failure.
            if (eh.value == ErrorType.kOk && lm.isSecurityEnabled(eh) && eh.value == ErrorType.kOk)
            {
                String[] login = askLogin(device);
                // Cancel at the prompt keeps the default user and empty password, and the logon is
                // still tried.
                if (login != null)
                {
                    userID = login[0];
                    password = login[1];
                }
            }
        }
        // No listener here; callers add theirs to the object returned.
        connectIP_ = new ConnectIPAndWait(owner_, address, userID, password, keepTrying_, locale_, null);
        connectIP_.setClientVersionString(buildVersion_);
        // Added before any of the caller's, so the wait window closes before their listeners run.
        connectIP_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                closeWaitDialog();
            }
        });
        return connectIP_;
    }

    /** Starts the logon prepared by createConnection. */
    public void start()
    {
        // Does nothing until createConnection has been called.
        if (connectIP_ == null)
            return;
        // The wait window is shown only while retrying. It is not modal, so start goes on to the
        // logon.
        if (keepTrying_)
            showWaitDialog();
        connectIP_.start();
    }

    private String[] askLogin(DeviceDescription device)
    {
        JTextField user = new JTextField(DEFAULT_USER, 14);
        JPasswordField password = new JPasswordField(14);
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel(Localizer.getString("User_Name")));
        panel.add(user);
        panel.add(new JLabel(Localizer.getString("Password")));
        panel.add(password);
        int answer = JOptionPane.showConfirmDialog(owner_, panel,
                Localizer.getString("Log_On_Title") + " " + device.getName(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION)
            return null;
        // The user name is trimmed; the password is kept as typed.
        return new String[] {user.getText().trim(), new String(password.getPassword())};
    }

    private void showWaitDialog()
    {
        waitDialog_ = new JDialog(owner_, Localizer.getString("Connect"), false);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(Localizer.getString("Connecting_To") + " " + device_.getName()
                             + " (" + device_.getIpAddrAndHttpPort() + ")"), BorderLayout.CENTER);
        JButton cancel = new JButton(Localizer.getString("Cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Stops further retries. An attempt already running finishes, and the listeners
                // are then told without a failure message.
                connectIP_.cancel();
                closeWaitDialog();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        waitDialog_.setContentPane(panel);
        // The window's close button does nothing; only Cancel or the end of the logon closes it.
        waitDialog_.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        waitDialog_.pack();
        waitDialog_.setLocationRelativeTo(owner_);
        waitDialog_.setVisible(true);
    }

    private void closeWaitDialog()
    {
        // Reached from Cancel and from the listener, so the null check makes the second call do
        // nothing.
        if (waitDialog_ != null)
        {
            waitDialog_.dispose();
            waitDialog_ = null;
        }
    }
}
