/*
 * A Swing window that works as a TCP tester, acting as both a listening server and a one-shot
 * sending client. The upper pane binds a ServerSocket to a chosen local IPv4 address and port, and
 * a background worker accepts connections in a loop. Each accepted socket goes to a SocketMonitor
 * along with the receive-area wrapper and the connection list model. The lower pane opens a new
 * socket for each message, writes the text to the typed host and port, and closes it. The Listen
 * toggle handler, the listen worker and the window-closing CloseSocket thread share
 * serverWorkerThread, servsock_ and sock_. The divider position, ports and send address are saved
 * and restored through the Preferences hooks.
 */
package obdevik;

import common.GeneralFrame;
import common.SwingWorker;
import common.TextAreaWrapper;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.SoftBevelBorder;

/**
 * This frame is both a TCP server and client.  It allows the user to startup a server
 * on a specific port by clicking on the Listen button.  It will then receive messages 
 * from clients, displaying them in the top half of the window.
 * 
 * In the bottom half of the window it also allows the user to sent messages to a 
 * specified host / port number.  
 * 
 */
public class ObdeVikFrame extends GeneralFrame {

    private final ObdeVikFrame that = this;
    /**
     * Backs jList1 and is handed to every SocketMonitor the listen loop creates, so accepted
     * connections can appear in the list that is shown only when Listen is pressed with Ctrl held.
     */
    private DefaultListModel listeningSocketList = new DefaultListModel();
    private TextAreaWrapper textAreaWrapper;
    /**
     * The listen worker assigns servsock_ and sock_, and the CloseSocket thread also reads and
     * closes them, so both threads touch the same references.
     */
    private ServerSocket servsock_ = null;
    /**
     * Holds only the most recently accepted client socket; each new accept overwrites it, and
     * earlier sockets are reachable only through their SocketMonitor.
     */
    private Socket sock_ = null;
    /**
     * Every label and tooltip text is looked up here by key; a key missing from the bundle makes
     * getString throw MissingResourceException while the frame is being built.
     */
    private ResourceBundle rBundle = ResourceBundle.getBundle("obdevik/UiStrings");
    
    public ObdeVikFrame() {
        super("TCP Tester");
        // The components must exist before the rest of the constructor configures the combo box,
        // list and text area fields they create.
        initComponents();
        
        try {
            // The model holds InetAddress objects, not strings, because the listen worker casts
            // the selected item straight back to InetAddress when binding.
            jComputerIpComboBox.setModel(new DefaultComboBoxModel(getIPAddresses()));
            // This renderer will make sure the IP addresses are displayed as strings and not objects
            jComputerIpComboBox.setRenderer(new DefaultListCellRenderer() {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component temp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (temp instanceof JLabel && value instanceof InetAddress) {
                        ((JLabel) temp).setText(((InetAddress) value).getHostAddress());
                    }
                    return temp;
                }
            });
            // A non-editable JComboBox only selects an item that is in its model, so if
            // getLocalHost resolves to an address that getIPAddresses left out (a loopback
            // address, for example), the first address in the list stays selected.
            jComputerIpComboBox.setSelectedItem(InetAddress.getLocalHost());
        } catch (UnknownHostException e1) {
        }
        
        jLookupButton.setFocusable(false);
        
        jList1.setModel(listeningSocketList);
        
        // The connection list stays hidden until the Listen button is pressed with the Ctrl key
        // held down.
        jScrollPane3.setVisible(false);
        
        // Created after initComponents because jReceiveTextArea exists only from then on; this
        // single wrapper is passed to every SocketMonitor.
        textAreaWrapper = new TextAreaWrapper(jReceiveTextArea);
    }

    // Returns a list of local ip addresses (not localhost)
    private Vector getIPAddresses() {
        Vector localIpAddresses = new Vector();

        try {
            // Get a list of network interfaces (typically this includes ethernet and vmware adapters)
            Enumeration eNet = NetworkInterface.getNetworkInterfaces();
            while (eNet.hasMoreElements()) {
                // Get the network interface
                NetworkInterface netInt = (NetworkInterface) eNet.nextElement();

                // This displays the "name" of the interface
                netInt.getDisplayName();

                // In linux, this would be something like eth0
                // On windows it is something crazy like 
                // \Device\NPF_GenericDialupAdapter
                netInt.getName();

                // Get a list of IP addresses this interface has
                for (Enumeration e = netInt.getInetAddresses(); e.hasMoreElements();) {
                    InetAddress addr = (InetAddress) e.nextElement();
                    // Ignore loopback addresses (127.0.0.1 and similar for ipv6)
                    if (!addr.isLoopbackAddress()) {
                        // Finally, get display the IP address as a string
                        String host = addr.getHostAddress();
                        // Only use IPv4 for now...
                        if (host.indexOf(":") == -1) {
                            localIpAddresses.add(addr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating is only printed, and the addresses gathered up to that
            // point are still returned.
            System.out.println(e.getMessage());
        }

        return localIpAddresses;
    }

    /*
     * (non-Javadoc)
     * @see common.GeneralFrame#restoreState(java.util.prefs.Preferences)
     */
    @Override
    protected void restoreState(Preferences prefs) {
        // Each lookup falls back to the current value: the divider keeps its present location, and
        // the three text fields become empty when nothing was saved.
        jSplitPane1.setDividerLocation(prefs.getInt("divider", jSplitPane1.getDividerLocation()));
        jRecPortField.setText(prefs.get("recPort", ""));
        jSendIpField.setText(prefs.get("sendIp", ""));
        jSendPortField.setText(prefs.get("sendPort", ""));
    }

    /**
     * Builds a split pane from two GridBagLayout panels. The left panel holds the receiving side,
     * in rows of heading, local address, port, Listen, socket list and received text. The right
     * panel holds the sending side, in rows of heading, target address with Lookup, port, input
     * row and sent log.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jReceiveTextArea = new JTextArea();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jRecPortField = new JTextField();
        jListenButton = new JToggleButton();
        jLabel6 = new JLabel();
        jScrollPane3 = new JScrollPane();
        jList1 = new JList();
        jLabel7 = new JLabel();
        jComputerIpComboBox = new JComboBox();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jSendIpField = new JTextField();
        jLabel4 = new JLabel();
        jSendPortField = new JTextField();
        jScrollPane2 = new JScrollPane();
        jSendTextArea = new JTextArea();
        jLookupButton = new JButton();
        jLabel5 = new JLabel();
        jPanel3 = new JPanel();
        jSendInputField = new JTextField();
        jSendButton = new JButton();
        jLabel8 = new JLabel();

        setTitle(rBundle.getString("title"));
        // Closing the window starts the socket shutdown in exitForm; the listener does not dispose
        // of the frame itself.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        jSplitPane1.setBorder(null);
        // A resize weight of 0.5 gives each half of the split pane an equal share of any extra
        // space.
        jSplitPane1.setResizeWeight(0.5);
        jSplitPane1.setContinuousLayout(true);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new SoftBevelBorder(1));
        jReceiveTextArea.setEditable(false);
        jReceiveTextArea.setToolTipText(rBundle.getString("received_area_tt"));
        jScrollPane1.setViewportView(jReceiveTextArea);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The received text (weighty 0.9) and the socket list in row 4 (weighty 0.1) share the
        // panel's extra height, so the text area gets nine times as much as the list.
        gridBagConstraints.weighty = 0.9;
        gridBagConstraints.insets = new Insets(2, 5, 5, 5);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jLabel1.setText(rBundle.getString("ip_address"));
        jLabel1.setToolTipText(rBundle.getString("computer_ip_tt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 3, 0, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setText(rBundle.getString("port"));
        jLabel2.setToolTipText(rBundle.getString("computer_port_tt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 3, 0, 0);
        jPanel1.add(jLabel2, gridBagConstraints);

        jRecPortField.setToolTipText(rBundle.getString("computer_port_tt"));
        jRecPortField.setMinimumSize(new Dimension(120, 20));
        jRecPortField.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(jRecPortField, gridBagConstraints);

        jListenButton.setText(rBundle.getString("listen"));
        jListenButton.setToolTipText(rBundle.getString("listen_tt"));
        jListenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jListenButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(jListenButton, gridBagConstraints);

        // A label with zero width and a fixed 80-pixel height, spanning rows 0 to 3 of column 2,
        // acts as a strut that sets the height of the header block.
        jLabel6.setMaximumSize(new Dimension(0, 80));
        jLabel6.setMinimumSize(new Dimension(0, 80));
        jLabel6.setPreferredSize(new Dimension(0, 80));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        jPanel1.add(jLabel6, gridBagConstraints);

        jScrollPane3.setPreferredSize(new Dimension(22, 22));
        jList1.setToolTipText(rBundle.getString("socket_list_tt"));
        jScrollPane3.setViewportView(jList1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        jPanel1.add(jScrollPane3, gridBagConstraints);

        jLabel7.setText(rBundle.getString("computer"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 3, 0, 0);
        jPanel1.add(jLabel7, gridBagConstraints);

        jComputerIpComboBox.setToolTipText(rBundle.getString("computer_ip_tt"));
        jComputerIpComboBox.setMinimumSize(new Dimension(120, 20));
        jComputerIpComboBox.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(jComputerIpComboBox, gridBagConstraints);

        jSplitPane1.setLeftComponent(jPanel1);

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBorder(new SoftBevelBorder(1));
        jLabel3.setText(rBundle.getString("ip_address"));
        jLabel3.setToolTipText(rBundle.getString("device_ip_tt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        jPanel2.add(jLabel3, gridBagConstraints);

        jSendIpField.setToolTipText(rBundle.getString("device_ip_tt"));
        jSendIpField.setMinimumSize(new Dimension(120, 20));
        jSendIpField.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel2.add(jSendIpField, gridBagConstraints);

        jLabel4.setText(rBundle.getString("port"));
        jLabel4.setToolTipText(rBundle.getString("device_port_tt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        jPanel2.add(jLabel4, gridBagConstraints);

        jSendPortField.setToolTipText(rBundle.getString("device_port_tt"));
        jSendPortField.setMinimumSize(new Dimension(120, 20));
        jSendPortField.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel2.add(jSendPortField, gridBagConstraints);

        jSendTextArea.setEditable(false);
        jSendTextArea.setToolTipText(rBundle.getString("sent_area_tt"));
        jScrollPane2.setViewportView(jSendTextArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 5, 5);
        jPanel2.add(jScrollPane2, gridBagConstraints);

        jLookupButton.setText(rBundle.getString("lookup"));
        jLookupButton.setToolTipText(rBundle.getString("lookup_tt"));
        jLookupButton.setMargin(new Insets(5, 5, 5, 5));
        jLookupButton.setMinimumSize(new Dimension(85, 10));
        jLookupButton.setPreferredSize(new Dimension(85, 10));
        jLookupButton.setRequestFocusEnabled(false);
        jLookupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jLookupButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        jPanel2.add(jLookupButton, gridBagConstraints);

        // Works like jLabel6, and its weightx of 1.0 takes the spare width in column 3, which
        // keeps the address and port fields packed to the left.
        jLabel5.setMaximumSize(new Dimension(0, 80));
        jLabel5.setMinimumSize(new Dimension(0, 80));
        jLabel5.setPreferredSize(new Dimension(0, 80));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jLabel5, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jSendInputField.setToolTipText(rBundle.getString("message_area_tt"));
        jSendInputField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSendInputFieldActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 0, 5);
        jPanel3.add(jSendInputField, gridBagConstraints);

        jSendButton.setText(rBundle.getString("send"));
        jSendButton.setToolTipText(rBundle.getString("send_tt"));
        jSendButton.setMargin(new Insets(5, 5, 5, 5));
        jSendButton.setMinimumSize(new Dimension(85, 12));
        jSendButton.setPreferredSize(new Dimension(85, 12));
        jSendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jSendButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        jPanel3.add(jSendButton, gridBagConstraints);

        // The input field and Send button sit together in their own sub-panel in row 3, spanning
        // all four columns above the sent log.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel2.add(jPanel3, gridBagConstraints);

        jLabel8.setText(rBundle.getString("impact_device"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel8, gridBagConstraints);

        jSplitPane1.setRightComponent(jPanel2);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // Sizes the frame to the preferred sizes set above, including the fixed 120-pixel field
        // widths.
        pack();
    }

    private void jSendButtonActionPerformed(ActionEvent evt) {
        doSendMessage();
    }

    private void jLookupButtonActionPerformed(ActionEvent evt) {
        // A null result means no device was chosen, and the target address field is then left
        // unchanged.
        DeviceDescription dd = DeviceSelector.showDeviceSelection(this);
        if (dd!=null){
            jSendIpField.setText(dd.getIpAddrOnly());
        }
    }

    private void jSendInputFieldActionPerformed(ActionEvent evt) {
        doSendMessage();
    }

    /**
     * Enter in the input field and the Send button both run this. The message text is captured
     * once on the calling thread as a final value. The input controls stay disabled until finished
     * runs, so only one send is in progress at a time, and each send uses its own short-lived
     * connection.
     */
    private void doSendMessage() {
        final String msg = jSendInputField.getText();
        System.out.println("sending: " + msg);
        
        // Just disable these guys while we are working on it
        jSendInputField.setEnabled(false);
        jSendButton.setEnabled(false);
        
        // There are a number of reasons that this could block/hang... so run this on another thread
        SwingWorker thread = new SwingWorker(){

            @Override
            public Object construct() throws Exception {
                Socket sock = null;
                PrintWriter pw = null;
                try {
                    // The port is parsed here, so a blank or non-numeric port, an unknown host or
                    // a refused connection shows up as an exception in construct and is reported
                    // through get in finished.
                    sock = new Socket(jSendIpField.getText(), Integer.parseInt( jSendPortField.getText() ));
                    OutputStream oStream = sock.getOutputStream();
                    pw = new PrintWriter(oStream);
                    // print adds no line terminator, so the peer receives exactly the typed text.
                    // Closing the PrintWriter first flushes its buffered text before the socket
                    // goes away.
                    pw.print(msg);
                } finally {
                    if (pw!=null){
                        pw.close();
                    }
                    if (sock!=null){
                        sock.close();
                    }
                }
                // The value is only a success marker; finished cares only about whether get
                // throws.
                return new Boolean(true);
            }
            
            @Override
            public void finished() {
                try {
                    // The catch below takes any exception from get as a failed send. It logs
                    // "Error:" with the message and shows the dialog in place of the "Sent:" line.
                    Boolean result = (Boolean)get();
                    jSendTextArea.append("Sent: " + msg + "\n");
                } catch (Exception exp){
                    jSendTextArea.append("Error: " + exp.getMessage()+ "\n");
                    handleException(exp, "Could not send message to \"" + jSendIpField.getText() + "\"" );
                }
                jSendInputField.setEnabled(true);
                jSendButton.setEnabled(true);
                // Selecting the whole text and returning focus lets the user type over the last
                // message, or press Enter to send it again.
                jSendInputField.setSelectionStart(0);
                int len = jSendInputField.getText().length();
                jSendInputField.setSelectionEnd(len);
                jSendInputField.requestFocusInWindow();
            }
        };
        
        thread.start();
    }

    /**
     * Non-null from the moment a listen worker is created until its finished method clears it. The
     * toggle handler combines this with the button state to choose between starting and stopping.
     */
    private SwingWorker serverWorkerThread;
    
    // This method is called to start/stop the server socket.
    // It actually handles the case where the button is released even though
    // the server is still starting up.
    private void jListenButtonActionPerformed(ActionEvent evt) {
        // The toggle has already changed state when this runs, so true means the user has just
        // pressed it in to start listening.
        boolean starting = jListenButton.isSelected();
        
        // Stopping: the button stays disabled until the worker's finished re-enables it, so a new
        // server cannot be started before the old socket is released.
        if (!starting && serverWorkerThread!=null){
            // If the server thread exists but we are done with it then interrupt it
            jListenButton.setEnabled(false);
            // The accept loop checks this flag each time accept times out
            serverWorkerThread.interrupt();
        } else
        if (starting && serverWorkerThread==null){
            // Holding down the control key shows the active socket connections
            if ((evt.getModifiers() & ActionEvent.CTRL_MASK)!=0){
                jScrollPane3.setVisible(true);
                jPanel1.revalidate();
                jPanel1.repaint();
            }
            // These can't be changed while the server is running
            jRecPortField.setEnabled(false);
            jComputerIpComboBox.setEnabled(false);
            
            // This does the actual waiting for clients to make connections
            serverWorkerThread = new SwingWorker(){
                @Override
                public Object construct() throws Exception {
                    BufferedReader br = null;
                    try {
                        // A backlog of -1 (any value of 0 or less) asks ServerSocket for its
                        // default queue length, and a null address, such as from an empty combo,
                        // binds to all local addresses. A non-numeric port throws here, and
                        // finished then reports "Could not setup server".
                        servsock_ = new ServerSocket(Integer.parseInt(jRecPortField.getText()), -1, (InetAddress)jComputerIpComboBox.getSelectedItem());
                        // With a one-second timeout, accept gives up each second with
                        // SocketTimeoutException, and the loop then checks isInterrupt again, so a
                        // stop request takes effect within about one second.
                        servsock_.setSoTimeout(1000);
                        
                        boolean interrupted = false;
                        // The only way to get out is to have this thread get interrupted
                        while (!isInterrupt()) {
                            try {
                                // Blocks on this statement until a client connects or the timeout expires
                                sock_ = servsock_.accept();
                                
                                // Keep track of all connections open.
                                SocketMonitor mon = new SocketMonitor(sock_,textAreaWrapper, listeningSocketList);
                                mon.start(); // Now run in it's own thread
                            } catch (SocketTimeoutException ste){
                                // Whenever we time out just restart...
                            }
                        }   
                    } finally {
                        // Runs on both a normal stop and a failure, so the port is released either
                        // way. Only the last accepted socket is closed here; earlier ones are left
                        // to their monitors.
                        if (servsock_!=null && !servsock_.isClosed()){
                            servsock_.close();
                        }
                        if (sock_!=null && !sock_.isClosed()){
                            sock_.close();
                        }
                    }
                    return new Boolean(true);
                }
                
                @Override
                public void finished() {
                    try {
                        jSendInputField.setText("");
                        // get rethrows whatever made construct fail, such as a port already in use
                        // or a bad port number, and the catch turns it into an error dialog.
                        Boolean b = (Boolean)get();
                    } catch (Exception exp){
                        handleException(exp, "Could not setup server");
                    }
                    // Resets the toggle and unlocks the port and address fields. Clearing
                    // serverWorkerThread lets the next press of Listen start a new worker.
                    jListenButton.setSelected(false);
                    jListenButton.setEnabled(true);
                    jRecPortField.setEnabled(true);
                    jComputerIpComboBox.setEnabled(true);
                    serverWorkerThread = null;
                }
            };
            
            serverWorkerThread.start();
        } else {
            System.err.println("funky state");
        }
    }

    /** Close the sockets when the window is closing */
    private void exitForm(WindowEvent evt) {
        CloseSocket close = new CloseSocket();
        close.start();
    }
    
    /**
     * Interrupts the listen worker if there is one. If a server socket was opened, it polls every
     * 100 ms until the worker reports the interrupt, waits one more second to match the accept
     * timeout, and then closes whichever of servsock_ and sock_ are still open.
     */
    private class CloseSocket extends Thread  {
        
        public CloseSocket() {
        }
        
        @Override
        public void run() {
            if (serverWorkerThread!=null){
                serverWorkerThread.interrupt();
            }
            try {
                if (servsock_!=null){
                    if (serverWorkerThread!=null){
                        while (!serverWorkerThread.isInterrupt()){
                            sleep(100);
                        }
                    }
                    // This second gives the accept loop time to hit its timeout, see the interrupt
                    // and run its own finally block before the sockets are closed here.
                    sleep(1000);
                    if (!servsock_.isClosed()){
                        servsock_.close();
                    }
                    if (sock_!=null && !sock_.isClosed()){
                        sock_.close();
                    }
                }
            } catch (Exception e) {
                // Any failure during the wait or the closing, including an interrupted sleep, is
                // only printed to standard error.
                System.err.println("Could not close socket");
            }
        }
    }

    // Save any state/preferences
    @Override
    protected void saveState(Preferences prefs) {
        // Stores the same keys that restoreState reads: divider, recPort, sendIp and sendPort.
        prefs.putInt("divider", jSplitPane1.getDividerLocation());
        prefs.put("recPort", jRecPortField.getText());
        prefs.put("sendIp", jSendIpField.getText());
        prefs.put("sendPort", jSendPortField.getText());
    }

    
    /**
     * Prints the stack trace and then shows a dialog with the explanation followed by each
     * throwable in the cause chain, one per line. For example, an exception with one cause
     * produces three lines: the explanation, the outer exception's toString and the cause's
     * toString.
     */
    private void handleException(Exception exp, String explanation){
        exp.printStackTrace();
        
        // Append the whole chain of causes, since a cause may have a better description
        StringBuffer msg = new StringBuffer(explanation + "\n");
        Throwable cause = exp;
        msg.append(cause.toString());
        // The loop ends at the first throwable with no cause; a cause chain that loops back on
        // itself would keep it going.
        while ((cause = cause.getCause()) != null){
            msg.append("\n" + cause.toString());
        }
        
        // The dialog is modal and is always titled "Unknown Error", whatever the explanation says.
        JOptionPane.showMessageDialog(this, msg.toString(), "Unknown Error", JOptionPane.ERROR_MESSAGE);        
    }
    
    /**
     * These fields are assigned only in initComponents; jList1 inside jScrollPane3 is the
     * connection list, and jLabel5 and jLabel6 are the invisible spacers.
     */
    private JComboBox jComputerIpComboBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JList jList1;
    private JButton jLookupButton;
    private JToggleButton jListenButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JTextArea jReceiveTextArea;
    private JTextField jRecPortField;
    private JButton jSendButton;
    private JTextField jSendInputField;
    private JTextField jSendIpField;
    private JTextField jSendPortField;
    private JTextArea jSendTextArea;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;

}
