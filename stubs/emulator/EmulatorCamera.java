// Device stand-in: the emulator's camera, an area-scan camera without 3D, line scan, flex view,
// HDR, power over Ethernet, projector or internal illuminator. It gives the image files of the
// folder named by emulator.images in turn (name order), else a blank grey image, cut to its scan
// area; in virtual mode (the file camera) it gives instead the files of the file store that its
// setting "File Camera Images" lists, in turn, each named by its device path. The last
// BUFFER_SIZE images stay in its buffer. Its settings are kept with the device
// settings, each checked against its range; setting a feature it lacks is stored all the same.
// Calibrating from known sizes or point pairs is computed; finding a calibration target in an
// image is vision processing and is not done (kFailed).
package emulator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.omg.CORBA.BooleanHolder;

import vdcomm.Camera;
import vdcomm.Orb;
import vdcomm.ScanArea;
import vdcomm.ScanAreaLimits;
import vdcomm.WTBase;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRange1D;
import vdcomm.WTShapeList;
import vdcomm.WTStringList;
import vdcomm.WTTolerance;
import vdm.CameraTriggerEdgeType;
import vdm.CameraType;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.LineScanAcqTypes;
import vdm.LineScanAcqTypesHolder;
import vdm.LineTriggerTypes;
import vdm.LineTriggerTypesHolder;
import vdm.WTIntegerHolder;

class EmulatorCamera implements Camera, Orb.Endpoint
{
	static final int BUFFER_SIZE = 8;
	static final int BLANK_WIDTH = 640;
	static final int BLANK_HEIGHT = 480;
	static final int MIN_AREA = 16;
	static final String MODEL = "Emulator Camera";
	static final String SERIAL = "EMU-0";
	static final String CALIBRATION_FILE = "/cf/CameraCalibration.xml";
	/** The setting listing the device paths of the images the file camera gives. */
	static final String FILE_CAMERA_IMAGES = "File Camera Images";

	private final EmulatorDevice device_;
	private final File[] imageFiles_;
	private int nextImage_ = 0;
	/** The place in the "File Camera Images" list of the next image the file camera gives. */
	private int nextFileCameraImage_ = 0;
	private long imageNum_ = 0;
	private final int width_, height_;
	private final boolean color_;
	private final LinkedList<WTImage> buffer_ = new LinkedList<WTImage>();
	private double acquisitionTime_ = 0;
	private Timer autoTrigger_ = null;
	/** Values that are not numbers or flags: points, shapes, ranges of the calibration. */
	private final Ports values_ = new Ports();
	private WTCalibrationInfo calibration_ = new WTCalibrationInfo();
	private WTImage calibrationImage_ = null;

	EmulatorCamera(EmulatorDevice device)
	{
		device_ = device;
		String folder = System.getProperty("emulator.images");
		File[] files = (folder != null) ? new File(folder).listFiles() : null;
		List<File> images = new ArrayList<File>();
		for (File f : (files != null) ? files : new File[0])
		{
			if (f.isFile() && f.getName().matches("(?i).*\\.(png|jpe?g|bmp|gif)"))
			{
				images.add(f);
			}
		}
		imageFiles_ = images.toArray(new File[images.size()]);
		Arrays.sort(imageFiles_);
		WTImage first = readImage();
		width_ = (first != null) ? first.getWidth() : BLANK_WIDTH;
		height_ = (first != null) ? first.getHeight() : BLANK_HEIGHT;
		color_ = (first != null) && first.getImage().getType() != BufferedImage.TYPE_BYTE_GRAY
			&& first.getImage().getType() != BufferedImage.TYPE_USHORT_GRAY;
		nextImage_ = 0;
		loadCalibration();
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	// Settings helpers: numbers and flags kept in the device settings as "Camera.<name>"

	private int number(String name, int def)
	{
		return Integer.parseInt(device_.settings_.getProperty("Camera." + name, Integer.toString(def)));
	}

	private WTInteger range(String name, int def, int min, int max, ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return new WTInteger(number(name, def), min, max);
	}

	private ErrorType set(String name, int value, int min, int max)
	{
		if (value < min || value > max)
		{
			return ErrorType.kOutOfRange;
		}
		device_.settings_.setProperty("Camera." + name, Integer.toString(value));
		return ErrorType.kOk;
	}

	private boolean flag(String name, boolean def, ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return Boolean.parseBoolean(device_.settings_.getProperty("Camera." + name, Boolean.toString(def)));
	}

	private ErrorType setFlag(String name, boolean value)
	{
		device_.settings_.setProperty("Camera." + name, Boolean.toString(value));
		return ErrorType.kOk;
	}

	private static <T> T ok(T result, ErrorTypeHolder eh)
	{
		return EmulatorTool.ok(result, eh);
	}

	/** A feature this camera does not have. */
	private static boolean lacks(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return false;
	}

	private WTBase value(String name, DataType type, ErrorTypeHolder eh)
	{
		return values_.read(name, type, eh);
	}

	// Images

	/**
	 * The next image file (in virtual mode, the next file camera image), or null for a blank
	 * image when there is none or it cannot be read.
	 */
	private synchronized WTImage readImage()
	{
		if (flag("Virtual Mode", false, new ErrorTypeHolder()))
		{
			return readFileCameraImage();
		}
		WTImage image = null;
		if (imageFiles_.length > 0)
		{
			File f = imageFiles_[nextImage_];
			nextImage_ = (nextImage_ + 1) % imageFiles_.length;
			try
			{
				image = WTImage.createFromFile(f.getPath());
			}
			catch (IOException e)
			{
				device_.log_.add("Image " + f.getName() + " not read: " + e.getMessage());
			}
		}
		return image;
	}

	/**
	 * The next image of the file store that the "File Camera Images" setting lists, named by its
	 * device path; null when the list is empty or the file cannot be read.
	 */
	private WTImage readFileCameraImage()
	{
		Ports.Port setting = values_.get(FILE_CAMERA_IMAGES);
		String[] paths = (setting != null && setting.value_ instanceof WTStringList)
			? ((WTStringList) setting.value_).getList() : new String[0];
		if (paths == null || paths.length == 0)
		{
			return null;
		}
		String path = paths[nextFileCameraImage_ % paths.length];
		nextFileCameraImage_ = (nextFileCameraImage_ + 1) % paths.length;
		File f = device_.filePath(path);
		try
		{
			if (f == null)
			{
				throw new IOException("not in the file store");
			}
			WTImage file = WTImage.createFromFile(f.getPath());
			return new WTImage(file.getImage(), file.getCalInfo(), 0, 0, path);
		}
		catch (IOException e)
		{
			device_.log_.add("Image " + path + " not read: " + e.getMessage());
			return null;
		}
	}

	/** Takes an image: the next file or a blank, cut to the scan area, with the calibration. */
	synchronized WTImage acquire()
	{
		long start = System.nanoTime();
		WTImage file = readImage();
		BufferedImage pixels = (file != null) ? file.getImage()
			: new BufferedImage(BLANK_WIDTH, BLANK_HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
		ScanArea a = scanArea();
		int x = a.getLeftCol() - 1, y = a.getTopRow() - 1;
		if (x + a.getWidth() <= pixels.getWidth() && y + a.getHeight() <= pixels.getHeight())
		{
			pixels = pixels.getSubimage(x, y, a.getWidth(), a.getHeight());
		}
		imageNum_++;
		WTImage image = new WTImage(pixels, (WTCalibrationInfo) Ports.copy(calibration_), (int) imageNum_, imageNum_,
									(file != null) ? file.getImageName() : "Blank", Orb.hostOf(device_.vdmAddress_));
		buffer_.add(image);
		if (buffer_.size() > BUFFER_SIZE)
		{
			buffer_.removeFirst();
		}
		acquisitionTime_ = (System.nanoTime() - start) / 1e9;
		return image;
	}

	public WTImage captureImage(ErrorTypeHolder eh)
	{
		return ok(acquire(), eh);
	}

	public double getAcquisitionTime(ErrorTypeHolder eh)
	{
		return ok(acquisitionTime_, eh);
	}

	public synchronized WTInteger getBufferedImageCount(ErrorTypeHolder eh)
	{
		return ok(new WTInteger(buffer_.size(), 0, BUFFER_SIZE), eh);
	}

	/** Bytes in the largest image the camera sends: the full sensor at four bytes a pixel. */
	public WTInteger getMaxImageSize(ErrorTypeHolder eh)
	{
		return ok(new WTInteger(width_ * height_ * 4, 0, width_ * height_ * 4), eh);
	}

	private ScanArea scanArea()
	{
		String[] a = device_.settings_.getProperty("Camera.Scan Area", "1,1," + width_ + "," + height_).split(",");
		return new ScanArea(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]),
							Integer.parseInt(a[3]));
	}

	public ScanArea getScanArea(ErrorTypeHolder eh)
	{
		return ok(scanArea(), eh);
	}

	public ScanAreaLimits getScanAreaLimits(ErrorTypeHolder eh)
	{
		return ok(new ScanAreaLimits(MIN_AREA, width_, MIN_AREA, height_, height_ - MIN_AREA + 1,
									 1, 1, 1, 1), eh);
	}

	public ErrorType setScanArea(ScanArea a)
	{
		if (a.getWidth() < MIN_AREA || a.getHeight() < MIN_AREA || a.getLeftCol() < 1 || a.getTopRow() < 1
			|| a.getLeftCol() + a.getWidth() - 1 > width_ || a.getTopRow() + a.getHeight() - 1 > height_)
		{
			return ErrorType.kOutOfRange;
		}
		device_.settings_.setProperty("Camera.Scan Area", a.getLeftCol() + "," + a.getTopRow() + ","
									  + a.getWidth() + "," + a.getHeight());
		return ErrorType.kOk;
	}

	public boolean isVirtualModeSet(ErrorTypeHolder eh) { return flag("Virtual Mode", false, eh); }
	public ErrorType setVirtualMode(boolean virtual) { return setFlag("Virtual Mode", virtual); }

	/** Puts every camera setting back to its default. */
	public ErrorType setDefaults()
	{
		for (String key : device_.settings_.stringPropertyNames())
		{
			if (key.startsWith("Camera."))
			{
				device_.settings_.remove(key);
			}
		}
		return ErrorType.kOk;
	}

	// Named values

	public ErrorType getData(String name, WTBase value) { return values_.readInto(name, value); }
	public ErrorType setData(String name, DataType type, WTBase value) { return values_.write(name, type, value); }

	/** The class of the enumeration a setting of the camera chooses from. */
	private static Class<?> enumeration(String name)
	{
		return "Camera Type".equals(name) ? CameraType.class
			: "Camera Trigger Edge Type".equals(name) ? CameraTriggerEdgeType.class
			: "Line Trigger Type".equals(name) ? LineTriggerTypes.class
			: "Line Scan Acquisition Type".equals(name) ? LineScanAcqTypes.class : null;
	}

	/** The constants of an enumeration class, by their from_int, in value order. */
	private static List<Object> constants(Class<?> c)
	{
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < 256; i++)
		{
			try
			{
				list.add(c.getMethod("from_int", int.class).invoke(null, i));
			}
			catch (ReflectiveOperationException e)
			{
				// no constant has this value
			}
		}
		return list;
	}

	public String[] getEnumNames(String name, ErrorTypeHolder eh)
	{
		Class<?> c = enumeration(name);
		if (c == null)
		{
			eh.value = ErrorType.kObjectDoesNotExist;
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (Object o : constants(c))
		{
			names.add(o.toString());
		}
		return ok(names.toArray(new String[names.size()]), eh);
	}

	/** The camera offers its own camera type and every trigger edge type, no line scan choice. */
	public boolean[] getEnumEnableFlags(String name, ErrorTypeHolder eh)
	{
		Class<?> c = enumeration(name);
		if (c == null)
		{
			eh.value = ErrorType.kObjectDoesNotExist;
			return null;
		}
		List<Object> all = constants(c);
		boolean[] flags = new boolean[all.size()];
		for (int i = 0; i < flags.length; i++)
		{
			flags[i] = (c == CameraType.class) ? all.get(i) == getCameraType(eh)
				: (c == CameraTriggerEdgeType.class);
		}
		return ok(flags, eh);
	}

	// Cameras attached

	public void getAllCameraInfo(ErrorTypeHolder eh) { eh.value = ErrorType.kOk; }
	public String[] getCameraModelNames(ErrorTypeHolder eh) { return ok(new String[] {MODEL}, eh); }
	public String[] getCameraSerials(ErrorTypeHolder eh) { return ok(new String[] {SERIAL}, eh); }
	public String[] getCameraStatus(ErrorTypeHolder eh) { return ok(new String[] {"Connected"}, eh); }
	public int getAssignedCameraIndex(ErrorTypeHolder eh) { return ok(0, eh); }
	public String getConnectedCameraModel(ErrorTypeHolder eh) { return ok(MODEL, eh); }

	public ErrorType connectCamera(String serial)
	{
		return SERIAL.equals(serial) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
	}

	public CameraType getCameraType(ErrorTypeHolder eh)
	{
		return ok(color_ ? CameraType.kColorCameraType : CameraType.kStandardCameraType, eh);
	}

	public ErrorType setCameraType(CameraType type)
	{
		return (type == getCameraType(new ErrorTypeHolder())) ? ErrorType.kOk : ErrorType.kFailed;
	}

	public boolean isOnlyBetaDevice(int cameraTypeIndex, ErrorTypeHolder eh) { return lacks(eh); }
	public boolean is3DDevice(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean isTriangulationSensor(ErrorTypeHolder eh) { return lacks(eh); }

	// Exposure

	public WTInteger getShutterSpeed(ErrorTypeHolder eh) { return range("Shutter Speed", 10000, 20, 1000000, eh); }
	public ErrorType setShutterSpeed(int v) { return set("Shutter Speed", v, 20, 1000000); }
	public WTInteger getSecondShutterSpeed(ErrorTypeHolder eh) { return range("Second Shutter Speed", 10000, 20, 1000000, eh); }
	public ErrorType setSecondShutterSpeed(int v) { return set("Second Shutter Speed", v, 20, 1000000); }
	public boolean supportsHDRMode(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean getEnableHDRMode(ErrorTypeHolder eh) { return flag("HDR Mode", false, eh); }
	public ErrorType setEnableHDRMode(boolean v) { return setFlag("HDR Mode", v); }
	public WTInteger getGain(ErrorTypeHolder eh) { return range("Gain", 0, 0, 100, eh); }
	public ErrorType setGain(int v) { return set("Gain", v, 0, 100); }
	public WTInteger getOffset(ErrorTypeHolder eh) { return range("Offset", 0, 0, 255, eh); }
	public ErrorType setOffset(int v) { return set("Offset", v, 0, 255); }
	public WTInteger getRedGain(ErrorTypeHolder eh) { return range("Red Gain", 100, 0, 400, eh); }
	public ErrorType setRedGain(int v) { return set("Red Gain", v, 0, 400); }
	public WTInteger getBlueGain(ErrorTypeHolder eh) { return range("Blue Gain", 100, 0, 400, eh); }
	public ErrorType setBlueGain(int v) { return set("Blue Gain", v, 0, 400); }

	/** Balancing colours means measuring the image, which the emulator does not do. */
	public ErrorType autoWhiteBalance(WTShapeList regions)
	{
		device_.log_.add("Automatic white balance is not emulated");
		return ErrorType.kFailed;
	}

	public WTInteger getStrobeDuration(int strobe, ErrorTypeHolder eh)
	{
		return range("Strobe" + strobe + " Duration", 0, 0, 100000, eh);
	}

	public ErrorType setStrobeDuration(int strobe, int duration)
	{
		return set("Strobe" + strobe + " Duration", duration, 0, 100000);
	}

	public boolean SupportsPOEMode(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean getEnablePOEMode(ErrorTypeHolder eh) { return flag("POE Mode", false, eh); }
	public ErrorType setEnablePOEMode(boolean v) { return setFlag("POE Mode", v); }
	public boolean supportsFlexView(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean getEnableFlexView(ErrorTypeHolder eh) { return flag("Flex View", false, eh); }
	public ErrorType setEnableFlexView(boolean v) { return setFlag("Flex View", v); }
	public WTInteger getFlexViewAutoshifting(ErrorTypeHolder eh) { return range("Flex View Autoshifting", 1, 1, 8, eh); }
	public ErrorType setFlexViewAutoshifting(int v) { return set("Flex View Autoshifting", v, 1, 8); }

	// Internal illuminator (none: no chains)

	public boolean IsInternalIlluminatorPresent(ErrorTypeHolder eh) { return lacks(eh); }
	public String getInternalIlluminatorInfo(ErrorTypeHolder eh) { return ok("None", eh); }
	public WTInteger getInternalIlluminatorMode(ErrorTypeHolder eh) { return range("Illuminator Mode", 0, 0, 3, eh); }
	public ErrorType setInternalIlluminatorMode(int v) { return set("Illuminator Mode", v, 0, 3); }
	public WTInteger getNumberOfChains(ErrorTypeHolder eh) { return ok(new WTInteger(0, 0, 0), eh); }
	public WTInteger getChainsEnable(ErrorTypeHolder eh) { return range("Chains", 0, 0, 1, eh); }
	public ErrorType setChainsEnable(int v) { return set("Chains", v, 0, 1); }
	public boolean getFirstLedChainEnable(ErrorTypeHolder eh) { return flag("Led Chain1", false, eh); }
	public ErrorType setFirstLedChainEnable(boolean v) { return setFlag("Led Chain1", v); }
	public boolean getSecondLedChainEnable(ErrorTypeHolder eh) { return flag("Led Chain2", false, eh); }
	public ErrorType setSecondLedChainEnable(boolean v) { return setFlag("Led Chain2", v); }
	public boolean getThirdLedChainEnable(ErrorTypeHolder eh) { return flag("Led Chain3", false, eh); }
	public ErrorType setThirdLedChainEnable(boolean v) { return setFlag("Led Chain3", v); }
	public boolean getFourthLedChainEnable(ErrorTypeHolder eh) { return flag("Led Chain4", false, eh); }
	public ErrorType setFourthLedChainEnable(boolean v) { return setFlag("Led Chain4", v); }

	// Triggering: the auto trigger takes an image every rate milliseconds and runs the Image In
	// tasks on it

	public synchronized ErrorType startAutoTrigger()
	{
		if (autoTrigger_ == null)
		{
			autoTrigger_ = new Timer("emulator auto trigger", true);
			autoTrigger_.schedule(new TimerTask()
			{
				public void run()
				{
					device_.taskManager_.inspect(acquire());
				}
			}, 0, Math.max(1, getAutoTriggerRate(new ErrorTypeHolder())));
		}
		return ErrorType.kOk;
	}

	public synchronized ErrorType stopAutoTrigger()
	{
		if (autoTrigger_ != null)
		{
			autoTrigger_.cancel();
			autoTrigger_ = null;
		}
		return ErrorType.kOk;
	}

	public synchronized boolean isAutoTriggering(ErrorTypeHolder eh) { return ok(autoTrigger_ != null, eh); }
	public boolean getAutoTriggerWhenOnline(ErrorTypeHolder eh) { return flag("Auto Trigger When Online", false, eh); }
	public ErrorType setAutoTriggerWhenOnline(boolean v) { return setFlag("Auto Trigger When Online", v); }
	public int getAutoTriggerRate(ErrorTypeHolder eh) { return range("Auto Trigger Rate", 1000, 1, 3600000, eh).getVal(); }
	public ErrorType setAutoTriggerRate(int v) { return set("Auto Trigger Rate", v, 1, 3600000); }
	public int getTaskAutoTriggerRate(ErrorTypeHolder eh) { return range("Task Auto Trigger Rate", 1000, 1, 3600000, eh).getVal(); }
	public ErrorType setTaskAutoTriggerRate(int v) { return set("Task Auto Trigger Rate", v, 1, 3600000); }

	public CameraTriggerEdgeType getCameraTriggerEdgeType(ErrorTypeHolder eh)
	{
		return ok(CameraTriggerEdgeType.from_int(number("Trigger Edge Type",
			CameraTriggerEdgeType.kCameraTriggerRisingEdge.value())), eh);
	}

	public ErrorType setCameraTriggerEdgeType(CameraTriggerEdgeType type)
	{
		return set("Trigger Edge Type", type.value(), 0, 255);
	}

	public WTInteger getTriggerPeriod(ErrorTypeHolder eh) { return range("Trigger Period", 100, 1, 60000, eh); }
	public ErrorType setTriggerPeriod(int v) { return set("Trigger Period", v, 1, 60000); }

	// Line scan (settings kept; the camera is no line scan camera)

	public boolean canSetLineTrigger(ErrorTypeHolder eh) { return lacks(eh); }

	public ErrorType getLineTrigger(LineTriggerTypesHolder type, BooleanHolder inputTermination,
									WTIntegerHolder preDivider, WTIntegerHolder multiplier,
									WTIntegerHolder postDivider, LineScanAcqTypesHolder acqType)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		type.value = LineTriggerTypes.from_int(number("Line Trigger Type", 0));
		inputTermination.value = flag("Line Termination", false, eh);
		preDivider.value = new vdm.WTInteger(number("Pre Divider", 1), 1, 64);
		multiplier.value = new vdm.WTInteger(number("Multiplier", 1), 1, 64);
		postDivider.value = new vdm.WTInteger(number("Post Divider", 1), 1, 64);
		acqType.value = LineScanAcqTypes.from_int(number("Line Scan Acquisition Type", 0));
		return ErrorType.kOk;
	}

	public ErrorType setLineTrigger(LineTriggerTypes type, boolean inputTermination, int preDivider,
									int multiplier, int postDivider, LineScanAcqTypes acqType)
	{
		ErrorType e = set("Pre Divider", preDivider, 1, 64);
		e = (e == ErrorType.kOk) ? set("Multiplier", multiplier, 1, 64) : e;
		e = (e == ErrorType.kOk) ? set("Post Divider", postDivider, 1, 64) : e;
		if (e == ErrorType.kOk)
		{
			set("Line Trigger Type", type.value(), 0, 255);
			set("Line Scan Acquisition Type", acqType.value(), 0, 255);
			setFlag("Line Termination", inputTermination);
		}
		return e;
	}

	public int getCurrentScanRate(ErrorTypeHolder eh) { return range("Scan Rate", 0, 0, 0, eh).getVal(); }
	public int getMaximumScanRate(ErrorTypeHolder eh) { return ok(0, eh); }
	public int getExternalTriggerRate(ErrorTypeHolder eh) { return ok(0, eh); }

	// Calibration

	public synchronized WTCalibrationInfo getCalibrationInfo(ErrorTypeHolder eh)
	{
		return ok((WTCalibrationInfo) Ports.copy(calibration_), eh);
	}

	/** The image the last calibration was made on, else the last image taken. */
	public synchronized WTImage getCalibrationImage(ErrorTypeHolder eh)
	{
		return ok((calibrationImage_ != null) ? calibrationImage_
				  : buffer_.isEmpty() ? acquire() : buffer_.getLast(), eh);
	}

	public WTInteger getCalibrationMode(ErrorTypeHolder eh)
	{
		return range("Calibration Mode", calibration_.getCalibrationMode(), -1, 5, eh);
	}

	public ErrorType setCalibrationMode(int mode) { return set("Calibration Mode", mode, -1, 5); }

	public synchronized ErrorType setDefaultCalibration()
	{
		calibration_ = new WTCalibrationInfo();
		return ErrorType.kOk;
	}

	public int getCalibrationErrorCode(ErrorTypeHolder eh) { return range("Calibration Error", 0, 0, 255, eh).getVal(); }
	public synchronized double getMaxReprojectionError(ErrorTypeHolder eh) { return ok(calibration_.getMaxReprojectionError(), eh); }
	public synchronized double getRmsReprojectionError(ErrorTypeHolder eh) { return ok(calibration_.getRmsReprojectionError(), eh); }

	public double getTargetPitch(ErrorTypeHolder eh)
	{
		return ok(Double.parseDouble(device_.settings_.getProperty("Camera.Target Pitch", "1")), eh);
	}

	public double getRealWorldLength(ErrorTypeHolder eh)
	{
		return ok(Double.parseDouble(device_.settings_.getProperty("Camera.Real World Length", "1")), eh);
	}

	public WTPointList getTwoPoints(ErrorTypeHolder eh) { return (WTPointList) value("Two Points", DataType.kPointList, eh); }
	public WTInteger getFeaturePointType(ErrorTypeHolder eh) { return range("Feature Point Type", 0, 0, 2, eh); }
	public ErrorType setFeaturePointType(int v) { return set("Feature Point Type", v, 0, 2); }
	public WTPointList getImagePoints(ErrorTypeHolder eh) { return (WTPointList) value("Image Points", DataType.kPointList, eh); }
	public ErrorType setImagePoints(WTPointList p) { return values_.write("Image Points", DataType.kPointList, p); }
	public WTPointList getRWCPoints(ErrorTypeHolder eh) { return (WTPointList) value("RWC Points", DataType.kPointList, eh); }
	public ErrorType setRWCPoints(WTPointList p) { return values_.write("RWC Points", DataType.kPointList, p); }
	public ErrorType setImagePointListIsCalibrated(boolean v) { return setFlag("Image Points Calibrated", v); }
	public WTPointList getTargetImagePoints(ErrorTypeHolder eh) { return (WTPointList) value("Target Image Points", DataType.kPointList, eh); }
	public WTPointList getTargetRWCPoints(ErrorTypeHolder eh) { return (WTPointList) value("Target RWC Points", DataType.kPointList, eh); }
	public WTShapeList GetShapeList(ErrorTypeHolder eh) { return (WTShapeList) value("Shape List", DataType.kShapeList, eh); }
	public ErrorType SetShapeList(vdm.WTShapeList s) { return values_.write("Shape List", DataType.kShapeList, new WTShapeList(s)); }
	public WTShapeList GetShapeListRWC(ErrorTypeHolder eh) { return (WTShapeList) value("Shape List RWC", DataType.kShapeList, eh); }
	public ErrorType SetShapeListRWC(vdm.WTShapeList s) { return values_.write("Shape List RWC", DataType.kShapeList, new WTShapeList(s)); }
	public WTInteger GetGreyLevelThresholdType(ErrorTypeHolder eh) { return range("Grey Level Threshold Type", 0, 0, 3, eh); }
	public ErrorType SetGreyLevelThresholdType(int v) { return set("Grey Level Threshold Type", v, 0, 3); }
	public WTRange1D GetManualGreyLevelThreshold(ErrorTypeHolder eh) { return (WTRange1D) value("Grey Level Threshold", DataType.kRange1D, eh); }
	public ErrorType SetManualGreyLevelThreshold(vdm.WTRange1D r) { return values_.write("Grey Level Threshold", DataType.kRange1D, new WTRange1D(r)); }
	public boolean IsAreaRangeEnabled(ErrorTypeHolder eh) { return flag("Area Filter", false, eh); }
	public ErrorType SetAreaFilter(boolean v) { return setFlag("Area Filter", v); }
	public WTRange1D GetAreaRange(ErrorTypeHolder eh) { return (WTRange1D) value("Area Range", DataType.kRange1D, eh); }
	public ErrorType SetAreaRange(vdm.WTRange1D r) { return values_.write("Area Range", DataType.kRange1D, new WTRange1D(r)); }

	/** Target finding is vision processing: not done. */
	private ErrorType findTarget(WTImage image)
	{
		device_.log_.add("Finding a calibration target is not emulated");
		set("Calibration Error", 1, 0, 255);
		return ErrorType.kFailed;
	}

	public ErrorType findCalibrationPoints(WTImage image) { return findTarget(image); }

	public ErrorType calibrateOnImageWithCheckerboard(WTImage image, double pitch, WTOrigin origin)
	{
		return findTarget(image);
	}

	public ErrorType calibrateOnImageWithCircles(WTImage image, double pitch, WTOrigin origin,
												 boolean hexagonal)
	{
		return findTarget(image);
	}

	/** A calibration made now: scale, then rotation (degrees) and offset. */
	static WTCalibrationInfo newCalibration(double unitsPerPixel, double angle, double x, double y,
											int mode, double maxError, double rmsError)
	{
		java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		return new WTCalibrationInfo(unitsPerPixel, new WTOrigin(new WTPoint(x, y), angle), false,
			false, false, new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, new WTOrigin(), mode, maxError, rmsError,
			new vdm.WTDateAndTime(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH),
				now.get(java.util.Calendar.DAY_OF_MONTH), now.get(java.util.Calendar.HOUR_OF_DAY),
				now.get(java.util.Calendar.MINUTE), now.get(java.util.Calendar.SECOND)));
	}

	/** Makes the camera's calibration: scale, then rotation (degrees) and offset. */
	private synchronized ErrorType calibrate(double unitsPerPixel, double angle, double x, double y,
											 int mode, double maxError, double rmsError, WTImage image)
	{
		calibration_ = newCalibration(unitsPerPixel, angle, x, y, mode, maxError, rmsError);
		calibrationImage_ = image;
		set("Calibration Error", 0, 0, 255);
		return ErrorType.kOk;
	}

	public ErrorType calibrateWithPixelSize(double unitsPerPixel)
	{
		return (unitsPerPixel > 0) ? calibrate(unitsPerPixel, 0, 0, 0, 4, 0, 0, null) : ErrorType.kOutOfRange;
	}

	public ErrorType calibrateWithRWLength(double length, WTPoint start, WTPoint end)
	{
		double pixels = Math.hypot(end.getX() - start.getX(), end.getY() - start.getY());
		if (length <= 0 || pixels == 0)
		{
			return ErrorType.kOutOfRange;
		}
		values_.write("Two Points", DataType.kPointList, new WTPointList(new WTPoint[] {start, end}));
		device_.settings_.setProperty("Camera.Real World Length", Double.toString(length));
		return calibrate(length / pixels, 0, 0, 0, 5, 0, 0, null);
	}

	/**
	 * Fits scale, rotation and offset taking the image points onto the real-world points (least
	 * squares), with the fit's largest and RMS errors in real-world units.
	 */
	public ErrorType calibrateWithPoints(WTImage image, WTPointList imagePoints, WTPointList rwcPoints,
										 WTOrigin origin)
	{
		WTPoint[] p = imagePoints.getList(), q = rwcPoints.getList();
		int n = Math.min(p.length, q.length);
		if (n < 2)
		{
			return ErrorType.kFailed;
		}
		double px = 0, py = 0, qx = 0, qy = 0;
		for (int i = 0; i < n; i++)
		{
			px += p[i].getX() / n; py += p[i].getY() / n; qx += q[i].getX() / n; qy += q[i].getY() / n;
		}
		double a = 0, b = 0, norm = 0;
		for (int i = 0; i < n; i++)
		{
			double ux = p[i].getX() - px, uy = p[i].getY() - py, vx = q[i].getX() - qx, vy = q[i].getY() - qy;
			a += ux * vx + uy * vy;
			b += ux * vy - uy * vx;
			norm += ux * ux + uy * uy;
		}
		if (norm == 0)
		{
			return ErrorType.kFailed;
		}
		a /= norm;
		b /= norm;
		double tx = qx - (a * px - b * py), ty = qy - (b * px + a * py);
		double max = 0, sum = 0;
		for (int i = 0; i < n; i++)
		{
			double ex = a * p[i].getX() - b * p[i].getY() + tx - q[i].getX();
			double ey = b * p[i].getX() + a * p[i].getY() + ty - q[i].getY();
			max = Math.max(max, Math.hypot(ex, ey));
			sum += ex * ex + ey * ey;
		}
		setImagePoints(imagePoints);
		setRWCPoints(rwcPoints);
		return calibrate(Math.hypot(a, b), Math.toDegrees(Math.atan2(b, a)), tx, ty, 3, max,
						 Math.sqrt(sum / n), image);
	}

	/** Writes the calibration's figures to a file of the store, read again when the device starts. */
	public synchronized ErrorType saveCalibration(String path, boolean overwrite)
	{
		return writeCalibration(device_, calibration_, path, overwrite);
	}

	/** Writes a calibration's figures to a file of a device's store (XML properties). */
	static ErrorType writeCalibration(EmulatorDevice device, WTCalibrationInfo c, String path,
									  boolean overwrite)
	{
		File f = device.filePath(path);
		if (f == null || (f.exists() && !overwrite))
		{
			return ErrorType.kFailed;
		}
		Properties p = new Properties();
		p.setProperty("unitsPerPixel", Double.toString(c.getUnitsPerPixel()));
		p.setProperty("x", Double.toString(c.getPixelToRealWorld().getPoint().getX()));
		p.setProperty("y", Double.toString(c.getPixelToRealWorld().getPoint().getY()));
		p.setProperty("angle", Double.toString(c.getPixelToRealWorld().getAngle()));
		p.setProperty("mode", Integer.toString(c.getCalibrationMode()));
		p.setProperty("maxError", Double.toString(c.getMaxReprojectionError()));
		p.setProperty("rmsError", Double.toString(c.getRmsReprojectionError()));
		vdm.WTDateAndTime t = c.getTimeStamp();
		p.setProperty("time", t.year + "," + t.month + "," + t.monthDay + "," + t.hour + "," + t.minute + "," + t.second);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f))
		{
			p.storeToXML(out, "camera calibration");
			return ErrorType.kOk;
		}
		catch (IOException e)
		{
			device.log_.add("Calibration not saved: " + e.getMessage());
			return ErrorType.kFailed;
		}
	}

	private void loadCalibration()
	{
		WTCalibrationInfo c = readCalibration(device_, CALIBRATION_FILE);
		if (c != null)
		{
			calibration_ = c;
			set("Calibration Error", 0, 0, 255);
		}
	}

	/** Reads back a calibration written by writeCalibration; null when the file is missing or unreadable. */
	static WTCalibrationInfo readCalibration(EmulatorDevice device, String path)
	{
		File f = device.filePath(path);
		if (f != null && f.isFile())
		{
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(f))
			{
				p.loadFromXML(in);
				WTCalibrationInfo c = newCalibration(Double.parseDouble(p.getProperty("unitsPerPixel")), Double.parseDouble(p.getProperty("angle")),
						  Double.parseDouble(p.getProperty("x")), Double.parseDouble(p.getProperty("y")),
						  Integer.parseInt(p.getProperty("mode")), Double.parseDouble(p.getProperty("maxError")),
						  Double.parseDouble(p.getProperty("rmsError")));
				// the time it was made, when the file keeps it
				String[] t = p.getProperty("time", "").split(",");
				if (t.length == 6)
				{
					vdm.WTDateAndTime time = c.getTimeStamp();
					time.year = Integer.parseInt(t[0]); time.month = Integer.parseInt(t[1]); time.monthDay = Integer.parseInt(t[2]);
					time.hour = Integer.parseInt(t[3]); time.minute = Integer.parseInt(t[4]); time.second = Integer.parseInt(t[5]);
				}
				return c;
			}
			catch (IOException | RuntimeException e)
			{
				device.log_.add("Calibration not read: " + e.getMessage());
			}
		}
		return null;
	}

	// 3D sensors (settings kept; the camera is no 3D sensor)

	public ErrorType setDefaults3D() { return ErrorType.kFailed; }
	public WTInteger getOutput3D(ErrorTypeHolder eh) { return range("Output 3D", 0, 0, 3, eh); }
	public ErrorType setOutput3D(int v) { return set("Output 3D", v, 0, 3); }

	public WTImage recompute3D(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kFailed;
		return null;
	}

	public boolean supportsRecompute3D(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean supportsProjector(ErrorTypeHolder eh) { return lacks(eh); }
	public boolean isProjectorEnabled(ErrorTypeHolder eh) { return flag("Projector", false, eh); }
	public ErrorType setProjectorEnabled(boolean v) { return setFlag("Projector", v); }
	public boolean getEnableLaserProfileMode(ErrorTypeHolder eh) { return flag("Laser Profile Mode", false, eh); }
	public ErrorType setEnableLaserProfileMode(boolean v) { return setFlag("Laser Profile Mode", v); }
	public boolean getEnableLaserLineThicknessImage(ErrorTypeHolder eh) { return flag("Laser Line Thickness Image", false, eh); }
	public ErrorType setEnableLaserLineThicknessImage(boolean v) { return setFlag("Laser Line Thickness Image", v); }

	public WTTolerance getDepthRange(ErrorTypeHolder eh) { return (WTTolerance) value("Depth Range", DataType.kTolerance, eh); }
	public ErrorType setDepthRange(vdm.WTTolerance r) { return values_.write("Depth Range", DataType.kTolerance, new WTTolerance(r)); }
	public WTRange1D getDepthRangeLimits(ErrorTypeHolder eh) { return (WTRange1D) value("Depth Range Limits", DataType.kRange1D, eh); }
	public WTInteger getRowPixelCoordinateNearDepth(ErrorTypeHolder eh) { return range("Near Depth Row", 0, 0, height_, eh); }
	public WTInteger getRowPixelCoordinateCenterDepth(ErrorTypeHolder eh) { return range("Center Depth Row", height_ / 2, 0, height_, eh); }
	public WTInteger getRowPixelCoordinateFarDepth(ErrorTypeHolder eh) { return range("Far Depth Row", height_, 0, height_, eh); }
	public WTRange1D getYROI(ErrorTypeHolder eh) { return (WTRange1D) value("Y ROI", DataType.kRange1D, eh); }
	public ErrorType setYROI(vdm.WTRange1D r) { return values_.write("Y ROI", DataType.kRange1D, new WTRange1D(r)); }
	public WTRange1D getYROILimits(ErrorTypeHolder eh) { return ok(new WTRange1D(0, height_), eh); }
	public WTInteger getStepYROI(ErrorTypeHolder eh) { return ok(new WTInteger(1, 1, 1), eh); }
	public boolean supportsStereoMatching(ErrorTypeHolder eh) { return lacks(eh); }
	public WTInteger getStereoCorrWindowsSize(ErrorTypeHolder eh) { return range("Stereo Window Size", 0, 0, 4, eh); }
	public ErrorType setStereoCorrWindowsSize(int v) { return set("Stereo Window Size", v, 0, 4); }
	public WTInteger getStereoMinContrast(ErrorTypeHolder eh) { return range("Stereo Min Contrast", 0, 0, 100, eh); }
	public ErrorType setStereoMinContrast(int v) { return set("Stereo Min Contrast", v, 0, 100); }
	public WTInteger getStereoMinCorrScore(ErrorTypeHolder eh) { return range("Stereo Min Score", 0, 0, 100, eh); }
	public ErrorType setStereoMinCorrScore(int v) { return set("Stereo Min Score", v, 0, 100); }
	public boolean getEnableSpatialFilter(ErrorTypeHolder eh) { return flag("Spatial Filter", false, eh); }
	public ErrorType setEnableSpatialFilter(boolean v) { return setFlag("Spatial Filter", v); }
	public boolean getEnableTemporalFilter(ErrorTypeHolder eh) { return flag("Temporal Filter", false, eh); }
	public ErrorType setEnableTemporalFilter(boolean v) { return setFlag("Temporal Filter", v); }
	public WTInteger getToFConfidenceThreshold(ErrorTypeHolder eh) { return range("ToF Confidence", 0, 0, 100, eh); }
	public ErrorType setToFConfidenceThreshold(int v) { return set("ToF Confidence", v, 0, 100); }
	public WTInteger getToFOutliersTolerance(ErrorTypeHolder eh) { return range("ToF Outliers", 0, 0, 100, eh); }
	public ErrorType setToFOutliersTolerance(int v) { return set("ToF Outliers", v, 0, 100); }
}
