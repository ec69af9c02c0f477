/*
 * Declares the camera calls of a vision device as one interface, grouped under comment lines into
 * images, named values, attached cameras, exposure, internal illuminator, triggering, line scan,
 * calibration and 3D sensors. It holds no state and no fixed order of calls; read each getter's
 * value together with the status left in its holder. Return types written without a package are
 * this package's wrappers, while some setters take the vdm type of the same name instead. Most
 * settings pair a getter and a setter, though a few pairs use different value types.
 */
package vdcomm;

import org.omg.CORBA.BooleanHolder;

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

/**
 * The camera of a vision device: taking images, its acquisition settings, triggering, the
 * camera calibration, and the settings of 3D sensors and line scan cameras. A getter reports its
 * status in the holder; a setter returns it. A WTInteger setting carries its value with the
 * allowed minimum and maximum.
 */
public interface Camera
{
	// Images
	WTImage captureImage(ErrorTypeHolder eh);
	/** Seconds one acquisition takes. */
	double getAcquisitionTime(ErrorTypeHolder eh);
	/** Images held in the camera's image buffer (val) and the buffer's size (max). */
	WTInteger getBufferedImageCount(ErrorTypeHolder eh);
	WTInteger getMaxImageSize(ErrorTypeHolder eh);
	ScanArea getScanArea(ErrorTypeHolder eh);
	/**
	 * The limits come back as their own type, apart from the ScanArea that getScanArea returns and
	 * setScanArea takes, so a caller changing the area reads them with a separate call.
	 */
	ScanAreaLimits getScanAreaLimits(ErrorTypeHolder eh);
	ErrorType setScanArea(ScanArea area);
	boolean isVirtualModeSet(ErrorTypeHolder eh);
	ErrorType setVirtualMode(boolean virtual);
	/**
	 * Takes no arguments and returns only a status; the 3D sensor settings have a separate reset,
	 * setDefaults3D, further down.
	 */
	ErrorType setDefaults();

	// Named camera values, e.g. "Scan Lines to Overlap"; getData fills the value given
	ErrorType getData(String name, WTBase value);
	/**
	 * Unlike getData, which fills a value object the caller passes, setData also needs the value's
	 * DataType given explicitly, so the two calls for one name differ in shape.
	 */
	ErrorType setData(String name, DataType type, WTBase value);
	/** The names of the choices of an enumerated setting, e.g. "Camera Type". */
	String[] getEnumNames(String name, ErrorTypeHolder eh);
	/** Per choice of an enumerated setting, whether this camera offers it. */
	boolean[] getEnumEnableFlags(String name, ErrorTypeHolder eh);

	// Cameras attached to the device
	void getAllCameraInfo(ErrorTypeHolder eh);
	/**
	 * These three arrays and the assigned index come from the camera, while getAllCameraInfo
	 * itself returns nothing but a status in its holder.
	 */
	String[] getCameraModelNames(ErrorTypeHolder eh);
	String[] getCameraSerials(ErrorTypeHolder eh);
	String[] getCameraStatus(ErrorTypeHolder eh);
	int getAssignedCameraIndex(ErrorTypeHolder eh);
	/**
	 * Takes a serial as a string, the same form getCameraSerials returns, rather than an index.
	 */
	ErrorType connectCamera(String serial);
	String getConnectedCameraModel(ErrorTypeHolder eh);
	CameraType getCameraType(ErrorTypeHolder eh);
	ErrorType setCameraType(CameraType type);
	/**
	 * Takes a camera type as an int index, whereas getCameraType and setCameraType use the
	 * CameraType value.
	 */
	boolean isOnlyBetaDevice(int cameraTypeIndex, ErrorTypeHolder eh);
	boolean is3DDevice(ErrorTypeHolder eh);
	boolean isTriangulationSensor(ErrorTypeHolder eh);

	// Exposure
	WTInteger getShutterSpeed(ErrorTypeHolder eh);
	ErrorType setShutterSpeed(int speed);
	WTInteger getSecondShutterSpeed(ErrorTypeHolder eh);
	ErrorType setSecondShutterSpeed(int speed);
	boolean supportsHDRMode(ErrorTypeHolder eh);
	boolean getEnableHDRMode(ErrorTypeHolder eh);
	ErrorType setEnableHDRMode(boolean enable);
	WTInteger getGain(ErrorTypeHolder eh);
	ErrorType setGain(int gain);
	WTInteger getOffset(ErrorTypeHolder eh);
	ErrorType setOffset(int offset);
	WTInteger getRedGain(ErrorTypeHolder eh);
	ErrorType setRedGain(int gain);
	WTInteger getBlueGain(ErrorTypeHolder eh);
	ErrorType setBlueGain(int gain);
	ErrorType autoWhiteBalance(WTShapeList regions);
	/**
	 * Strobe durations are addressed by strobe number, both to read and to set, so each strobe has
	 * its own WTInteger setting.
	 */
	WTInteger getStrobeDuration(int strobe, ErrorTypeHolder eh);
	ErrorType setStrobeDuration(int strobe, int duration);
	boolean SupportsPOEMode(ErrorTypeHolder eh);
	boolean getEnablePOEMode(ErrorTypeHolder eh);
	ErrorType setEnablePOEMode(boolean enable);
	boolean supportsFlexView(ErrorTypeHolder eh);
	boolean getEnableFlexView(ErrorTypeHolder eh);
	ErrorType setEnableFlexView(boolean enable);
	WTInteger getFlexViewAutoshifting(ErrorTypeHolder eh);
	ErrorType setFlexViewAutoshifting(int pairs);

	// Internal illuminator
	boolean IsInternalIlluminatorPresent(ErrorTypeHolder eh);
	String getInternalIlluminatorInfo(ErrorTypeHolder eh);
	WTInteger getInternalIlluminatorMode(ErrorTypeHolder eh);
	ErrorType setInternalIlluminatorMode(int mode);
	WTInteger getNumberOfChains(ErrorTypeHolder eh);
	/**
	 * Chain enables can be handled two ways: as one WTInteger through getChainsEnable and
	 * setChainsEnable, or as a boolean getter and setter for each of the first four chains.
	 */
	WTInteger getChainsEnable(ErrorTypeHolder eh);
	ErrorType setChainsEnable(int mode);
	boolean getFirstLedChainEnable(ErrorTypeHolder eh);
	ErrorType setFirstLedChainEnable(boolean enable);
	boolean getSecondLedChainEnable(ErrorTypeHolder eh);
	ErrorType setSecondLedChainEnable(boolean enable);
	boolean getThirdLedChainEnable(ErrorTypeHolder eh);
	ErrorType setThirdLedChainEnable(boolean enable);
	boolean getFourthLedChainEnable(ErrorTypeHolder eh);
	ErrorType setFourthLedChainEnable(boolean enable);

	// Triggering
	ErrorType startAutoTrigger();
	ErrorType stopAutoTrigger();
	boolean isAutoTriggering(ErrorTypeHolder eh);
	boolean getAutoTriggerWhenOnline(ErrorTypeHolder eh);
	ErrorType setAutoTriggerWhenOnline(boolean on);
	/** Milliseconds between automatic triggers. */
	int getAutoTriggerRate(ErrorTypeHolder eh);
	ErrorType setAutoTriggerRate(int rate);
	/**
	 * The task's auto trigger rate is read and set apart from the rate above, both as plain ints
	 * without limits.
	 */
	int getTaskAutoTriggerRate(ErrorTypeHolder eh);
	ErrorType setTaskAutoTriggerRate(int rate);
	CameraTriggerEdgeType getCameraTriggerEdgeType(ErrorTypeHolder eh);
	ErrorType setCameraTriggerEdgeType(CameraTriggerEdgeType type);
	WTInteger getTriggerPeriod(ErrorTypeHolder eh);
	ErrorType setTriggerPeriod(int period);

	// Line scan
	boolean canSetLineTrigger(ErrorTypeHolder eh);
	/**
	 * Fills the six holders, in the same order as setLineTrigger takes its six values, and returns
	 * the status itself instead of taking an ErrorTypeHolder; inputTermination uses the CORBA
	 * BooleanHolder.
	 */
	ErrorType getLineTrigger(LineTriggerTypesHolder type, BooleanHolder inputTermination,
							 WTIntegerHolder preDivider, WTIntegerHolder multiplier,
							 WTIntegerHolder postDivider, LineScanAcqTypesHolder acqType);
	ErrorType setLineTrigger(LineTriggerTypes type, boolean inputTermination, int preDivider,
							 int multiplier, int postDivider, LineScanAcqTypes acqType);
	int getCurrentScanRate(ErrorTypeHolder eh);
	int getMaximumScanRate(ErrorTypeHolder eh);
	int getExternalTriggerRate(ErrorTypeHolder eh);

	// Calibration
	WTCalibrationInfo getCalibrationInfo(ErrorTypeHolder eh);
	WTImage getCalibrationImage(ErrorTypeHolder eh);
	WTInteger getCalibrationMode(ErrorTypeHolder eh);
	ErrorType setCalibrationMode(int mode);
	ErrorType setDefaultCalibration();
	int getCalibrationErrorCode(ErrorTypeHolder eh);
	double getMaxReprojectionError(ErrorTypeHolder eh);
	double getRmsReprojectionError(ErrorTypeHolder eh);
	double getTargetPitch(ErrorTypeHolder eh);
	double getRealWorldLength(ErrorTypeHolder eh);
	WTPointList getTwoPoints(ErrorTypeHolder eh);
	WTInteger getFeaturePointType(ErrorTypeHolder eh);
	ErrorType setFeaturePointType(int type);
	WTPointList getImagePoints(ErrorTypeHolder eh);
	ErrorType setImagePoints(WTPointList points);
	WTPointList getRWCPoints(ErrorTypeHolder eh);
	ErrorType setRWCPoints(WTPointList points);
	ErrorType setImagePointListIsCalibrated(boolean calibrated);
	WTPointList getTargetImagePoints(ErrorTypeHolder eh);
	WTPointList getTargetRWCPoints(ErrorTypeHolder eh);
	WTShapeList GetShapeList(ErrorTypeHolder eh);
	/**
	 * The shape list setters take vdm.WTShapeList while their getters return this package's
	 * WTShapeList, so the types read and written differ.
	 */
	ErrorType SetShapeList(vdm.WTShapeList shapes);
	WTShapeList GetShapeListRWC(ErrorTypeHolder eh);
	ErrorType SetShapeListRWC(vdm.WTShapeList shapes);
	WTInteger GetGreyLevelThresholdType(ErrorTypeHolder eh);
	ErrorType SetGreyLevelThresholdType(int type);
	WTRange1D GetManualGreyLevelThreshold(ErrorTypeHolder eh);
	/**
	 * As with the shape lists, the threshold and area range setters take vdm.WTRange1D while the
	 * getters return this package's WTRange1D.
	 */
	ErrorType SetManualGreyLevelThreshold(vdm.WTRange1D range);
	boolean IsAreaRangeEnabled(ErrorTypeHolder eh);
	ErrorType SetAreaFilter(boolean enable);
	WTRange1D GetAreaRange(ErrorTypeHolder eh);
	ErrorType SetAreaRange(vdm.WTRange1D range);
	/**
	 * Returns only a status and no points.
	 */
	ErrorType findCalibrationPoints(WTImage image);
	/**
	 * Several ways to calibrate follow: from point lists with an origin, from a known length
	 * between two points, from a given units-per-pixel scale, and from a checkerboard or circle
	 * target on an image with its pitch; each returns only a status.
	 */
	ErrorType calibrateWithPoints(WTImage image, WTPointList imagePoints, WTPointList rwcPoints,
								  WTOrigin origin);
	ErrorType calibrateWithRWLength(double length, WTPoint start, WTPoint end);
	ErrorType calibrateWithPixelSize(double unitsPerPixel);
	ErrorType calibrateOnImageWithCheckerboard(WTImage image, double pitch, WTOrigin origin);
	/**
	 * The circle target adds a flag for a hexagonal layout and otherwise takes the same image,
	 * pitch and origin as the checkerboard.
	 */
	ErrorType calibrateOnImageWithCircles(WTImage image, double pitch, WTOrigin origin,
										  boolean hexagonal);
	ErrorType saveCalibration(String path, boolean overwrite);

	// 3D sensors
	ErrorType setDefaults3D();
	WTInteger getOutput3D(ErrorTypeHolder eh);
	ErrorType setOutput3D(int output);
	WTImage recompute3D(ErrorTypeHolder eh);
	boolean supportsRecompute3D(ErrorTypeHolder eh);
	boolean supportsProjector(ErrorTypeHolder eh);
	boolean isProjectorEnabled(ErrorTypeHolder eh);
	ErrorType setProjectorEnabled(boolean enable);
	boolean getEnableLaserProfileMode(ErrorTypeHolder eh);
	ErrorType setEnableLaserProfileMode(boolean enable);
	boolean getEnableLaserLineThicknessImage(ErrorTypeHolder eh);
	ErrorType setEnableLaserLineThicknessImage(boolean enable);
	/**
	 * The depth range comes back as a WTTolerance and is set with vdm.WTTolerance, while its
	 * limits come back as a WTRange1D.
	 */
	WTTolerance getDepthRange(ErrorTypeHolder eh);
	ErrorType setDepthRange(vdm.WTTolerance range);
	WTRange1D getDepthRangeLimits(ErrorTypeHolder eh);
	WTInteger getRowPixelCoordinateNearDepth(ErrorTypeHolder eh);
	WTInteger getRowPixelCoordinateCenterDepth(ErrorTypeHolder eh);
	WTInteger getRowPixelCoordinateFarDepth(ErrorTypeHolder eh);
	WTRange1D getYROI(ErrorTypeHolder eh);
	ErrorType setYROI(vdm.WTRange1D range);
	WTRange1D getYROILimits(ErrorTypeHolder eh);
	WTInteger getStepYROI(ErrorTypeHolder eh);
	boolean supportsStereoMatching(ErrorTypeHolder eh);
	WTInteger getStereoCorrWindowsSize(ErrorTypeHolder eh);
	/**
	 * The setter's parameter is an index, though the getter returns a WTInteger.
	 */
	ErrorType setStereoCorrWindowsSize(int index);
	WTInteger getStereoMinContrast(ErrorTypeHolder eh);
	ErrorType setStereoMinContrast(int contrast);
	WTInteger getStereoMinCorrScore(ErrorTypeHolder eh);
	ErrorType setStereoMinCorrScore(int score);
	boolean getEnableSpatialFilter(ErrorTypeHolder eh);
	ErrorType setEnableSpatialFilter(boolean enable);
	boolean getEnableTemporalFilter(ErrorTypeHolder eh);
	ErrorType setEnableTemporalFilter(boolean enable);
	WTInteger getToFConfidenceThreshold(ErrorTypeHolder eh);
	ErrorType setToFConfidenceThreshold(int threshold);
	WTInteger getToFOutliersTolerance(ErrorTypeHolder eh);
	ErrorType setToFOutliersTolerance(int tolerance);
}
