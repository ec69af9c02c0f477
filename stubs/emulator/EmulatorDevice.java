// Device stand-in: the local device emulator, one in-memory vision device per address, playing
// the part of the vision device that these machines lack. vdcomm.Orb hands it out for the
// emulator's address (the setting emulator.address, loopback by default). Nothing of a real
// device's vision processing is rebuilt: running a tool leaves its ports as they were set.
//
// Settings (system properties, read when a device is first reached):
//   emulator.name             the device's name ("Emulator"); a device at another port than
//                             Orb.DEFAULT_PORT has the port appended ("Emulator-8181")
//   emulator.users            its users, "name:password:level;..." with level 0 to 4 ("User::4")
//   emulator.security         "true" to enable security (access levels matter); off by default
//   emulator.files            the folder holding the device's file store (its "/cf" folder is
//                             <folder>/cf); java.io.tmpdir/vision-device-emulator by default
//   emulator.ftp.port         the loopback port the file store is served on by FTP (2121)
//   emulator.images           a folder of image files the camera gives in turn; without it the
//                             camera gives a blank image
//   emulator.timeout.minutes  the time after which the emulator shuts down (ending its sessions
//                             and closing the connection) unless reset; 0, the default, for none
package emulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.UserSession;
import vdcomm.WTBase;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class EmulatorDevice implements LogonManager, Orb.Endpoint
{
	private static final Map<String, EmulatorDevice> devices_ = new HashMap<String, EmulatorDevice>();

	final String vdmAddress_;
	final String name_;
	final boolean security_;
	final int licenseLevel_;
	/** User name to { password, level }. */
	private final Map<String, String[]> users_ = new LinkedHashMap<String, String[]>();
	/** Device and camera settings, kept by saveSettings in "/cf/settings.xml". */
	final Properties settings_ = new Properties();
	final File fileStore_;
	final EmulatorLog log_ = new EmulatorLog();
	final EmulatorFiles files_;
	final EmulatorIO io_;
	final EmulatorCamera camera_;
	final EmulatorTaskManager.Programs programs_;
	/** The device's own view of its programs (no session). */
	final EmulatorTaskManager taskManager_;
	/** Messages from other devices' send-message tools, each a port name to value map. */
	final LinkedBlockingQueue<Map<String, WTBase>> messages_ =
		new LinkedBlockingQueue<Map<String, WTBase>>();
	private final List<EmulatorSession> sessions_ = new ArrayList<EmulatorSession>();
	private FtpServer ftp_;
	private final long timeoutMillis_;
	private long timeoutStart_;
	private Timer timer_;

	/** The device for a VDM address ("host:port"), started when first reached. */
	public static synchronized EmulatorDevice getDevice(String vdmAddress)
	{
		EmulatorDevice d = devices_.get(vdmAddress);
		if (d == null)
		{
			d = new EmulatorDevice(vdmAddress);
			devices_.put(vdmAddress, d);
		}
		return d;
	}

	private EmulatorDevice(String vdmAddress)
	{
		vdmAddress_ = vdmAddress;
		name_ = System.getProperty("emulator.name", "Emulator")
			+ (vdmAddress.endsWith(":" + Orb.DEFAULT_PORT) ? "" : vdmAddress.replaceFirst(".*:", "-"));
		security_ = Boolean.parseBoolean(System.getProperty("emulator.security", "false"));
		licenseLevel_ = 1; // the lite licence level; no setting changes it
		for (String user : System.getProperty("emulator.users", "User::4").split(";"))
		{
			String[] f = user.split(":", -1);
			users_.put(f[0], new String[] {f[1], f[2]});
		}
		fileStore_ = new File(System.getProperty("emulator.files",
			new File(System.getProperty("java.io.tmpdir"), "vision-device-emulator").getPath()));
		new File(fileStore_, "cf").mkdirs();
		File saved = filePath("/cf/settings.xml");
		if (saved.isFile())
		{
			try (InputStream in = new FileInputStream(saved))
			{
				settings_.loadFromXML(in);
			}
			catch (IOException e)
			{
				log_.add("Settings not read: " + e.getMessage());
			}
		}
		files_ = new EmulatorFiles(this);
		io_ = new EmulatorIO(this);
		camera_ = new EmulatorCamera(this);
		programs_ = new EmulatorTaskManager.Programs(this);
		taskManager_ = new EmulatorTaskManager(this, null);
		taskManager_.loadStartupApps();
		timeoutMillis_ = (long) (Double.parseDouble(System.getProperty("emulator.timeout.minutes", "0")) * 60000);
		resetTimeout();
		log_.add("Device " + name_ + " started at " + vdmAddress_);
	}

	/** The file for a device path like "/cf/x"; null when the path leads out of the store. */
	File filePath(String devicePath)
	{
		File f = new File(fileStore_, devicePath.replace('\\', '/'));
		try
		{
			String store = fileStore_.getCanonicalPath();
			String path = f.getCanonicalPath();
			return (path.equals(store) || path.startsWith(store + File.separator)) ? f : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Serves the file store on loopback while a session is open; a port in use only gives a log entry. */
	private void startFtp()
	{
		int port = Integer.parseInt(System.getProperty("emulator.ftp.port", "2121"));
		try
		{
			FtpServerFactory sf = new FtpServerFactory();
			ListenerFactory lf = new ListenerFactory();
			lf.setServerAddress(System.getProperty(Orb.EMULATOR_ADDRESS_PROPERTY, "127.0.0.1"));
			lf.setPort(port);
			sf.addListener("default", lf.createListener());
			ConnectionConfigFactory cc = new ConnectionConfigFactory();
			cc.setAnonymousLoginEnabled(true);
			sf.setConnectionConfig(cc.createConnectionConfig());
			List<Authority> write = new ArrayList<Authority>();
			write.add(new WritePermission());
			Map<String, String> ftpUsers = new LinkedHashMap<String, String>();
			ftpUsers.put("anonymous", "");
			for (Map.Entry<String, String[]> u : users_.entrySet())
			{
				ftpUsers.put(u.getKey(), u.getValue()[0]);
			}
			for (Map.Entry<String, String> u : ftpUsers.entrySet())
			{
				BaseUser user = new BaseUser();
				user.setName(u.getKey());
				user.setPassword(u.getValue());
				user.setHomeDirectory(fileStore_.getAbsolutePath());
				user.setAuthorities(write);
				sf.getUserManager().save(user);
			}
			ftp_ = sf.createServer();
			ftp_.start();
			log_.add("File store served by FTP on port " + port);
		}
		catch (Exception e)
		{
			ftp_ = null;
			log_.add("File store not served by FTP on port " + port + ": " + e.getMessage());
		}
	}

	synchronized void resetTimeout()
	{
		timeoutStart_ = System.currentTimeMillis();
		if (timeoutMillis_ > 0)
		{
			if (timer_ != null)
			{
				timer_.cancel();
			}
			timer_ = new Timer("emulator timeout", true);
			timer_.schedule(new TimerTask()
			{
				public void run()
				{
					shutdown();
				}
			}, timeoutMillis_);
		}
	}

	/** Milliseconds left before the time limit, -1 without one. */
	synchronized long remainingMillis()
	{
		return (timeoutMillis_ > 0)
			? Math.max(0, timeoutMillis_ - (System.currentTimeMillis() - timeoutStart_)) : -1;
	}

	/** Ends every session, stops serving files and closes the connection. */
	void shutdown()
	{
		synchronized (EmulatorDevice.class)
		{
			devices_.remove(vdmAddress_);
		}
		log_.add("Emulator time limit reached; shutting down");
		for (EmulatorSession s : new ArrayList<EmulatorSession>(sessions_))
		{
			s.logoff();
		}
		if (ftp_ != null)
		{
			ftp_.stop();
		}
		Orb.connectionClosed(vdmAddress_);
	}

	// LogonManager

	public UserSession logon(String userID, String password, String clientVersion,
							 ErrorTypeHolder eh)
	{
		String[] user = users_.get(userID);
		if (user == null || !user[0].equals(password != null ? password : ""))
		{
			log_.add("Logon refused for user " + userID);
			eh.value = ErrorType.kNotAuthorized;
			return null;
		}
		EmulatorSession s = new EmulatorSession(this, userID, Integer.parseInt(user[1]));
		synchronized (sessions_)
		{
			sessions_.add(s);
			if (ftp_ == null)
			{
				startFtp();
			}
		}
		log_.add("User " + userID + " logged on"
				 + (clientVersion != null && clientVersion.length() > 0
					? " (client " + clientVersion + ")" : ""));
		eh.value = ErrorType.kOk;
		return s;
	}

	void sessionEnded(EmulatorSession s)
	{
		synchronized (sessions_)
		{
			sessions_.remove(s);
			// Files are served while someone is logged on, so an idle device keeps no threads alive
			if (sessions_.isEmpty() && ftp_ != null)
			{
				ftp_.stop();
				ftp_ = null;
			}
		}
		log_.add("User " + s.userID_ + " logged off");
	}

	public boolean isSecurityEnabled(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return security_;
	}

	public String getName(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return name_;
	}

	public String getVdmAddress()
	{
		return vdmAddress_;
	}

	public LogonManager getLogonManager()
	{
		return this;
	}

	/** Writes the device settings to a file of the store. */
	ErrorType saveSettings(String path)
	{
		File f = filePath(path);
		if (f == null)
		{
			return ErrorType.kENOENT;
		}
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f))
		{
			settings_.storeToXML(out, "vision device settings");
			log_.add("Settings saved to " + path);
			return ErrorType.kOk;
		}
		catch (IOException e)
		{
			log_.add("Settings not saved to " + path + ": " + e.getMessage());
			return ErrorType.kFailed;
		}
	}
}
