// Stand-in for the hardware licence key's Java interface. No key is ever attached here: login
// fails with HASP_HASP_NOT_FOUND, and read and logout, having no logged-in session, fail with
// HASP_INV_HND. getLastError reports the status of the last call.
package Aladdin;

public class Hasp {
    public static final int HASP_STATUS_OK = 0;
    public static final int HASP_HASP_NOT_FOUND = 7;
    public static final int HASP_INV_HND = 9;

    private int lastError_ = HASP_STATUS_OK;

    /** feature is the licensed feature this object logs in to. */
    public Hasp(long feature) {
    }

    /** Looks for a key holding this object's feature; none is attached, so this fails. */
    public boolean login(String vendorCode) {
        lastError_ = HASP_HASP_NOT_FOUND;
        return false;
    }

    /** Reads key memory into buffer; without a logged-in key nothing is read. */
    public boolean read(int fileId, int offset, byte[] buffer) {
        lastError_ = HASP_INV_HND;
        return false;
    }

    public boolean logout() {
        lastError_ = HASP_INV_HND;
        return false;
    }

    public int getLastError() {
        return lastError_;
    }
}
