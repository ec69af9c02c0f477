package common.impactfinder;

/**
 * Describes one vision device that can be connected to: its name and its address, an IP address
 * with an optional ":port" for the device's HTTP port. The local emulator entry stands for the
 * device emulator on this computer; its address is the setting emulator.address (loopback when
 * unset).
 */
public class DeviceDescription {

    /** The system property that holds the local emulator's address. */
    public static final String EMULATOR_ADDRESS_PROPERTY = "emulator.address";
    public static final int DEFAULT_HTTP_PORT = 80;

    private String name_;
    private String ipAddr_;
    private int httpPort_ = DEFAULT_HTTP_PORT;
    private boolean localEmulator_ = false;
    private boolean hasLockingPrivileges_ = true;
    private String vdmAddress_ = null;
    /** An emulator started in a process of its own for this entry; the emulator stand-in runs
     *  inside this program, so none is started here. */
    private Process emulatorProcess_ = null;

    /**
     * @param address an IP address or host name, optionally followed by ":port"
     */
    public DeviceDescription(String address) {
        setIpAddress(address);
        // The name starts as the address without its port.
        name_ = ipAddr_;
    }

    /** @param address an IP address or host name, optionally followed by ":port" */
    public void setIpAddress(String address) {
        String addr = address.trim();
        // The last colon splits off the port, so "host:8080" gives host "host" and port 8080. A
        // colon at the very start stays part of the address. A port that is not a number throws
        // NumberFormatException.
        int colon = addr.lastIndexOf(':');
        // Reset first, so a new address without a port goes back to 80 rather than keeping the old
        // port.
        httpPort_ = DEFAULT_HTTP_PORT;
        if (colon > 0) {
            httpPort_ = Integer.parseInt(addr.substring(colon + 1).trim());
            addr = addr.substring(0, colon).trim();
        }
        ipAddr_ = addr;
    }

    /** The entry for the device emulator on this computer. */
    public static DeviceDescription getLocalEmulator() {
        return asLocalEmulator(new DeviceDescription(getLocalEmulatorAddress()));
    }

    /** Marks an entry as the local emulator's; returns it. */
    static DeviceDescription asLocalEmulator(DeviceDescription dd) {
        dd.localEmulator_ = true;
        dd.name_ = "Local Emulator";
        return dd;
    }

    public static String getLocalEmulatorAddress() {
        // Read on every call, so a change to the property takes effect for later lookups.
        return System.getProperty(EMULATOR_ADDRESS_PROPERTY, "127.0.0.1");
    }

    public String getName() {
        return name_;
    }

    public void setName(String name) {
        name_ = name;
    }

    /** The IP address without the port. */
    public String getIpAddrOnly() {
        return ipAddr_;
    }

    public String getIpAsString() {
        return ipAddr_;
    }

    /** The IP address, followed by ":port" when the HTTP port is not the default one. */
    public String getIpAddrAndHttpPort() {
        // "host" and "host:80" both give "host", so equals and hashCode treat them as the same
        // device.
        return httpPort_ == DEFAULT_HTTP_PORT ? ipAddr_ : ipAddr_ + ":" + httpPort_;
    }

    public boolean isLocalEmulator() {
        return localEmulator_;
    }

    /** The device's address as its remote objects give it ("host:port"). */
    public void setVdmAddress(String vdmAddress) {
        vdmAddress_ = vdmAddress;
    }

    /** True when the entry's emulator runs in a process started for it (see getEmulatorProcess). */
    public boolean isShortcut() {
        return emulatorProcess_ != null;
    }

    /** The emulator process started for this entry, null when there is none. */
    public Process getEmulatorProcess() {
        return emulatorProcess_;
    }

    public boolean hasLockingPrivileges() {
        return hasLockingPrivileges_;
    }

    public void setHasLockingPrivileges(boolean hasLockingPrivileges) {
        hasLockingPrivileges_ = hasLockingPrivileges;
    }

    /**
     * Only address and port count; the name and the emulator mark do not.
     */
    public boolean equals(Object o) {
        return o instanceof DeviceDescription
            && ((DeviceDescription) o).getIpAddrAndHttpPort().equals(getIpAddrAndHttpPort());
    }

    public int hashCode() {
        return getIpAddrAndHttpPort().hashCode();
    }

    public String toString() {
        return localEmulator_ || name_.equals(ipAddr_)
            ? name_ : name_ + " (" + getIpAddrAndHttpPort() + ")";
    }
}
