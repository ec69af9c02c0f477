package console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import vdcomm.Orb;
import vdcomm.VisionDeviceManager;

/**
 * FTP access to a vision device's file store. The server is on the device's host; its port is
 * the setting (system property) emulator.ftp.port, 2121 when unset, the port the local device
 * emulator serves its file store on. Logs on anonymously. Each call opens its own connection.
 * Device paths ("/cf/...") are the server's paths.
 */
final class DeviceFtp
{
    static final String FTP_PORT_PROPERTY = "emulator.ftp.port";
    static final int DEFAULT_FTP_PORT = 2121;
    private static final int TIMEOUT_MILLIS = 15000;

    private DeviceFtp() {}

    /** A connection to the device's FTP server, logged on, in binary passive mode. */
    static FTPClient open(VisionDeviceManager vdm) throws IOException
    {
        // Only the host part of the device's address is used. The FTP port comes from the
        // property, not from the device's address.
        String address = (vdm != null) ? Orb.findIPAddressForObject(vdm) : null;
        if (address == null)
            throw new IOException(Localizer.getString("FM_Not_Connected_Error"));
        FTPClient ftp = new FTPClient();
        // Without these timeouts, a device that stops answering could hang the caller
        // indefinitely.
        ftp.setConnectTimeout(TIMEOUT_MILLIS);
        ftp.setDefaultTimeout(TIMEOUT_MILLIS);
        try
        {
            // Integer.getInteger falls back to 2121 when the property is unset or not a number.
            ftp.connect(Orb.hostOf(address), Integer.getInteger(FTP_PORT_PROPERTY, DEFAULT_FTP_PORT));
            // The connect reply is checked before logging on; either failure carries the server's
            // reply text.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())
                || !ftp.login("anonymous", "vpm@"))
                throw new IOException(ftp.getReplyString());
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // Set after connect, because connecting puts the client back in active mode.
            ftp.enterLocalPassiveMode();
            return ftp;
        }
        catch (IOException e)
        {
            // Closes the half-open connection before rethrowing the original error, so the socket
            // is not left open.
            close(ftp);
            throw e;
        }
    }

    static void close(FTPClient ftp)
    {
        try
        {
            // A failed logout is ignored. disconnect is skipped then, as the connection counts as
            // gone.
            if (ftp.isConnected())
            {
                ftp.logout();
                ftp.disconnect();
            }
        }
        catch (IOException e)
        {
            // the connection is gone either way
        }
    }

    /** The entries of a device folder, without "." and "..". */
    static FTPFile[] list(VisionDeviceManager vdm, String folder) throws IOException
    {
        FTPClient ftp = open(vdm);
        try
        {
            FTPFile[] entries = ftp.listFiles(folder);
            // listFiles can return no entries on failure; the reply code separates that from an
            // empty folder.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
                throw new IOException(folder + ": " + ftp.getReplyString());
            java.util.ArrayList<FTPFile> result = new java.util.ArrayList<FTPFile>();
            for (FTPFile entry : entries)
            {
                // Entries the client could not parse come back as null and are skipped.
                if (entry != null && !entry.getName().equals(".") && !entry.getName().equals(".."))
                    result.add(entry);
            }
            return result.toArray(new FTPFile[result.size()]);
        }
        finally
        {
            close(ftp);
        }
    }

    /** Writes the device file at path to out. */
    static void download(VisionDeviceManager vdm, String path, OutputStream out) throws IOException
    {
        FTPClient ftp = open(vdm);
        try
        {
            if (!ftp.retrieveFile(path, out))
                throw new IOException(path + ": " + ftp.getReplyString());
        }
        finally
        {
            close(ftp);
        }
    }

    static void download(VisionDeviceManager vdm, String path, File local) throws IOException
    {
        // The local file is closed even on failure, but a failed download leaves it partly
        // written.
        try (OutputStream out = new FileOutputStream(local))
        {
            download(vdm, path, out);
        }
    }

    /** Stores in as the device file at path, replacing it, and makes its folder if missing. */
    static void upload(VisionDeviceManager vdm, InputStream in, String path) throws IOException
    {
        FTPClient ftp = open(vdm);
        try
        {
            // The path must contain '/'. "/cf/a.jpg" gives "/cf"; "/a.jpg" gives "", and then no
            // folder is made. Only one folder level is created.
            String folder = path.substring(0, path.lastIndexOf('/'));
            if (folder.length() > 0 && !ftp.changeWorkingDirectory(folder))
                ftp.makeDirectory(folder);
            if (!ftp.storeFile(path, in))
                throw new IOException(path + ": " + ftp.getReplyString());
        }
        finally
        {
            close(ftp);
        }
    }

    static void upload(VisionDeviceManager vdm, File local, String path) throws IOException
    {
        try (InputStream in = new FileInputStream(local))
        {
            upload(vdm, in, path);
        }
    }

    /** Deletes a device file, or an empty device folder. */
    static void delete(VisionDeviceManager vdm, String path, boolean folder) throws IOException
    {
        FTPClient ftp = open(vdm);
        try
        {
            // folder picks the FTP command; a non-empty folder is not removed.
            if (!(folder ? ftp.removeDirectory(path) : ftp.deleteFile(path)))
                throw new IOException(path + ": " + ftp.getReplyString());
        }
        finally
        {
            close(ftp);
        }
    }
}
