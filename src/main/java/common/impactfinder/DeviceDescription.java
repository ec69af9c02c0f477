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

    /**
     * @param address an IP address or host name, optionally followed by ":port"
     */
    public DeviceDescription(String address) {
        String addr = address.trim();
        int colon = addr.lastIndexOf(':');
        if (colon > 0) {
            httpPort_ = Integer.parseInt(addr.substring(colon + 1).trim());
            addr = addr.substring(0, colon).trim();
        }
        ipAddr_ = addr;
        name_ = addr;
    }

    /** The entry for the device emulator on this computer. */
    public static DeviceDescription getLocalEmulator() {
        DeviceDescription dd = new DeviceDescription(getLocalEmulatorAddress());
        dd.localEmulator_ = true;
        dd.name_ = "Local Emulator";
        return dd;
    }

    public static String getLocalEmulatorAddress() {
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
        return httpPort_ == DEFAULT_HTTP_PORT ? ipAddr_ : ipAddr_ + ":" + httpPort_;
    }

    public boolean isLocalEmulator() {
        return localEmulator_;
    }

    public boolean hasLockingPrivileges() {
        return hasLockingPrivileges_;
    }

    public void setHasLockingPrivileges(boolean hasLockingPrivileges) {
        hasLockingPrivileges_ = hasLockingPrivileges;
    }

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
