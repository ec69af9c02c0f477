/*
 * Gives each tool kind a fixed number and one shared ToolType instance that carries that number
 * and a name. Every constructor call records its instance in a static table at the index of its
 * value. from_int turns a number back into that instance, and throws for numbers that have no
 * constant. The table field comes before all constants, so it exists when the first constructor
 * runs; moved below them, the first constructor would hit a null table and class initialization
 * would fail. equals is not overridden, so two ToolType values are equal only when they are the
 * same instance.
 */
package vdm;

/**
 * The kind of a tool. Setup and runtime panels are chosen by the value (e.g. 24 edge point
 * find, 82 origin); a data tool (kDataTool) keeps its outputs in its own data ports. A task
 * reports kTask and a system object of the device (camera, file manager, ...) its k...SystemObject
 * type, kSystemObject for any other.
 */
public class ToolType
{
	/**
	 * Holds slots for values 0 through 204, and kSystemObject at 204 fills the last one. A new
	 * constant above 204 needs a larger array, or its constructor throws
	 * ArrayIndexOutOfBoundsException while the class loads. Many slots, including 0, stay null.
	 */
	private static ToolType[] __array = new ToolType[205];

	/**
	 * Assigned only in the constructor and never changed, so value() and toString() give the same
	 * answer for the whole life of an instance.
	 */
	private int __value;
	private String __name;

	/**
	 * Each int constant equals the value() of the object declared after it. As a compile-time
	 * constant it can be a switch case label when code branches on value(), which the objects
	 * themselves cannot be. Java copies such numbers into the code that uses them, so renumbering
	 * one means rebuilding that code.
	 */
	public static final int _kDataTool = 1;
	public static final ToolType kDataTool = new ToolType(_kDataTool, "kDataTool");
	/**
	 * The numbering jumps from 1 to 22, so from_int on 0 or on 2 through 21 throws BAD_PARAM.
	 */
	public static final int _kDiscreteInputTool = 22;
	public static final ToolType kDiscreteInputTool = new ToolType(_kDiscreteInputTool, "kDiscreteInputTool");
	public static final int _kDiscreteOutputTool = 23;
	public static final ToolType kDiscreteOutputTool = new ToolType(_kDiscreteOutputTool, "kDiscreteOutputTool");
	/**
	 * from_int(24) returns this instance, while from_int(25) throws, because 25 through 39 have no
	 * constant.
	 */
	public static final int _kEdgePointFindTool = 24;
	public static final ToolType kEdgePointFindTool = new ToolType(_kEdgePointFindTool, "kEdgePointFindTool");
	public static final int _kPtToLineMeasTool = 40;
	public static final ToolType kPtToLineMeasTool = new ToolType(_kPtToLineMeasTool, "kPtToLineMeasTool");
	public static final int _kPtToPtMeasTool = 41;
	public static final ToolType kPtToPtMeasTool = new ToolType(_kPtToPtMeasTool, "kPtToPtMeasTool");
	/**
	 * Values 42 through 50 are unused, so this constant follows kPtToPtMeasTool at 41.
	 */
	public static final int _kMultPtPtMeasTool = 51;
	public static final ToolType kMultPtPtMeasTool = new ToolType(_kMultPtPtMeasTool, "kMultPtPtMeasTool");
	public static final int _kSerialPortOutTool = 52;
	public static final ToolType kSerialPortOutTool = new ToolType(_kSerialPortOutTool, "kSerialPortOutTool");
	/**
	 * The numbers skip 53 through 58. The next gap, 61 through 67, comes after kTCPIPOutTool.
	 */
	public static final int _kMultipleROIContrastTool = 59;
	public static final ToolType kMultipleROIContrastTool = new ToolType(_kMultipleROIContrastTool, "kMultipleROIContrastTool");
	public static final int _kTCPIPOutTool = 60;
	public static final ToolType kTCPIPOutTool = new ToolType(_kTCPIPOutTool, "kTCPIPOutTool");
	public static final int _kAverageIntensityTool = 68;
	public static final ToolType kAverageIntensityTool = new ToolType(_kAverageIntensityTool, "kAverageIntensityTool");
	public static final int _kBlobTool = 69;
	public static final ToolType kBlobTool = new ToolType(_kBlobTool, "kBlobTool");
	public static final int _kContrastTool = 70;
	public static final ToolType kContrastTool = new ToolType(_kContrastTool, "kContrastTool");
	/**
	 * 71 and 72 have no constant, so from_int throws for them even though their slots lie inside
	 * the table.
	 */
	public static final int _kMorphologyCloseTool = 73;
	public static final ToolType kMorphologyCloseTool = new ToolType(_kMorphologyCloseTool, "kMorphologyCloseTool");
	public static final int _kMorphologyDilateTool = 74;
	public static final ToolType kMorphologyDilateTool = new ToolType(_kMorphologyDilateTool, "kMorphologyDilateTool");
	public static final int _kMorphologyErodeTool = 75;
	public static final ToolType kMorphologyErodeTool = new ToolType(_kMorphologyErodeTool, "kMorphologyErodeTool");
	public static final int _kMorphologyOpenTool = 76;
	public static final ToolType kMorphologyOpenTool = new ToolType(_kMorphologyOpenTool, "kMorphologyOpenTool");
	/**
	 * 77 is also the number of kToolCapacityReached in ErrorType. The two classes keep separate
	 * tables, so ErrorType.from_int(77) and ToolType.from_int(77) give unrelated objects.
	 */
	public static final int _kContourPatternFindTool = 77;
	public static final ToolType kContourPatternFindTool = new ToolType(_kContourPatternFindTool, "kContourPatternFindTool");
	/**
	 * 78, 79 and 81 are unused, so from_int throws on them.
	 */
	public static final int _kWideEdgePointFindTool = 80;
	public static final ToolType kWideEdgePointFindTool = new ToolType(_kWideEdgePointFindTool, "kWideEdgePointFindTool");
	public static final int _kOriginTool = 82;
	public static final ToolType kOriginTool = new ToolType(_kOriginTool, "kOriginTool");
	public static final int _kLineGaugeDualROITool = 83;
	public static final ToolType kLineGaugeDualROITool = new ToolType(_kLineGaugeDualROITool, "kLineGaugeDualROITool");
	public static final int _kLineGaugeTool = 84;
	public static final ToolType kLineGaugeTool = new ToolType(_kLineGaugeTool, "kLineGaugeTool");
	public static final int _kLineGaugeDatumTool = 85;
	public static final ToolType kLineGaugeDatumTool = new ToolType(_kLineGaugeDatumTool, "kLineGaugeDatumTool");
	/**
	 * 86 and 87 are skipped before this value, and 89 through 95 are skipped after it.
	 */
	public static final int _kOCRTool = 88;
	public static final ToolType kOCRTool = new ToolType(_kOCRTool, "kOCRTool");
	public static final int _kGreyscaleTemplateTool = 96;
	public static final ToolType kGreyscaleTemplateTool = new ToolType(_kGreyscaleTemplateTool, "kGreyscaleTemplateTool");
	/**
	 * 97 through 103 are unused. The next four constants, 104 to 107, are consecutive.
	 */
	public static final int _kEtherNetIPDataTool = 104;
	public static final ToolType kEtherNetIPDataTool = new ToolType(_kEtherNetIPDataTool, "kEtherNetIPDataTool");
	public static final int _kEtherNetIPMessageTool = 105;
	public static final ToolType kEtherNetIPMessageTool = new ToolType(_kEtherNetIPMessageTool, "kEtherNetIPMessageTool");
	public static final int _kEtherNetIPReadTool = 106;
	public static final ToolType kEtherNetIPReadTool = new ToolType(_kEtherNetIPReadTool, "kEtherNetIPReadTool");
	public static final int _kEtherNetIPWriteTool = 107;
	public static final ToolType kEtherNetIPWriteTool = new ToolType(_kEtherNetIPWriteTool, "kEtherNetIPWriteTool");
	/**
	 * 108 through 112 and then 114 through 118 have no constant.
	 */
	public static final int _kColorCheckerTool = 113;
	public static final ToolType kColorCheckerTool = new ToolType(_kColorCheckerTool, "kColorCheckerTool");
	public static final int _kLinearMorphologyOpenTool = 119;
	public static final ToolType kLinearMorphologyOpenTool = new ToolType(_kLinearMorphologyOpenTool, "kLinearMorphologyOpenTool");
	public static final int _kLinearMorphologyCloseTool = 120;
	public static final ToolType kLinearMorphologyCloseTool = new ToolType(_kLinearMorphologyCloseTool, "kLinearMorphologyCloseTool");
	public static final int _kEdgeEnhanceTool = 122;
	public static final ToolType kEdgeEnhanceTool = new ToolType(_kEdgeEnhanceTool, "kEdgeEnhanceTool");
	public static final int _kColorBlobTool = 123;
	public static final ToolType kColorBlobTool = new ToolType(_kColorBlobTool, "kColorBlobTool");
	/**
	 * 121, 124 through 126, and 128 through 129 are unused around this value.
	 */
	public static final int _kCorrelationPatternFindTool = 127;
	public static final ToolType kCorrelationPatternFindTool = new ToolType(_kCorrelationPatternFindTool, "kCorrelationPatternFindTool");
	public static final int _kDataMatrixTool = 130;
	public static final ToolType kDataMatrixTool = new ToolType(_kDataMatrixTool, "kDataMatrixTool");
	public static final int _kPassFailTool = 131;
	public static final ToolType kPassFailTool = new ToolType(_kPassFailTool, "kPassFailTool");
	public static final int _kCCMTool = 133;
	public static final ToolType kCCMTool = new ToolType(_kCCMTool, "kCCMTool");
	/**
	 * This is a separate constant from kContourPatternFindTool at 77. from_int gives two distinct
	 * instances, and they compare unequal. kOriginTool2 at 146 and kOriginTool at 82 relate the
	 * same way.
	 */
	public static final int _kContourPatternFindTool2 = 134;
	public static final ToolType kContourPatternFindTool2 = new ToolType(_kContourPatternFindTool2, "kContourPatternFindTool2");
	public static final int _kLineFindTool = 135;
	public static final ToolType kLineFindTool = new ToolType(_kLineFindTool, "kLineFindTool");
	public static final int _kCounterTool = 136;
	public static final ToolType kCounterTool = new ToolType(_kCounterTool, "kCounterTool");
	public static final int _kAdaptiveTemplateTool = 138;
	public static final ToolType kAdaptiveTemplateTool = new ToolType(_kAdaptiveTemplateTool, "kAdaptiveTemplateTool");
	public static final int _kResetTool = 139;
	public static final ToolType kResetTool = new ToolType(_kResetTool, "kResetTool");
	public static final int _kCircleGaugeTool = 140;
	public static final ToolType kCircleGaugeTool = new ToolType(_kCircleGaugeTool, "kCircleGaugeTool");
	/**
	 * 137 and 141 through 144 have no constant.
	 */
	public static final int _kThreePointLocateTool2 = 145;
	public static final ToolType kThreePointLocateTool2 = new ToolType(_kThreePointLocateTool2, "kThreePointLocateTool2");
	public static final int _kOriginTool2 = 146;
	public static final ToolType kOriginTool2 = new ToolType(_kOriginTool2, "kOriginTool2");
	public static final int _kBarcodeTool = 147;
	public static final ToolType kBarcodeTool = new ToolType(_kBarcodeTool, "kBarcodeTool");
	public static final int _kPatternFindTool = 148;
	public static final ToolType kPatternFindTool = new ToolType(_kPatternFindTool, "kPatternFindTool");
	public static final int _kWaitIMPACTMsgTool = 149;
	public static final ToolType kWaitIMPACTMsgTool = new ToolType(_kWaitIMPACTMsgTool, "kWaitIMPACTMsgTool");
	public static final int _kSendIMPACTMsgTool = 150;
	public static final ToolType kSendIMPACTMsgTool = new ToolType(_kSendIMPACTMsgTool, "kSendIMPACTMsgTool");
	public static final int _kAngleTool = 151;
	public static final ToolType kAngleTool = new ToolType(_kAngleTool, "kAngleTool");
	public static final int _kCodeReaderTool = 152;
	public static final ToolType kCodeReaderTool = new ToolType(_kCodeReaderTool, "kCodeReaderTool");
	/**
	 * 153 and 155 are skipped, as are 159 and 161 through 163 further on.
	 */
	public static final int _kPatternSortingTool = 154;
	public static final ToolType kPatternSortingTool = new ToolType(_kPatternSortingTool, "kPatternSortingTool");
	public static final int _kAdvPatternFindTool = 156;
	public static final ToolType kAdvPatternFindTool = new ToolType(_kAdvPatternFindTool, "kAdvPatternFindTool");
	public static final int _kPlaneFittingTool = 157;
	public static final ToolType kPlaneFittingTool = new ToolType(_kPlaneFittingTool, "kPlaneFittingTool");
	public static final int _kRegionToPlaneMeasTool = 158;
	public static final ToolType kRegionToPlaneMeasTool = new ToolType(_kRegionToPlaneMeasTool, "kRegionToPlaneMeasTool");
	public static final int _kImageArchivingTool = 160;
	public static final ToolType kImageArchivingTool = new ToolType(_kImageArchivingTool, "kImageArchivingTool");
	public static final int _kSwitchTool = 164;
	public static final ToolType kSwitchTool = new ToolType(_kSwitchTool, "kSwitchTool");
	public static final int _kOCRTool2 = 165;
	public static final ToolType kOCRTool2 = new ToolType(_kOCRTool2, "kOCRTool2");
	public static final int _kStringBuilderTool = 166;
	public static final ToolType kStringBuilderTool = new ToolType(_kStringBuilderTool, "kStringBuilderTool");
	public static final int _kProfinetIOReadTool = 167;
	public static final ToolType kProfinetIOReadTool = new ToolType(_kProfinetIOReadTool, "kProfinetIOReadTool");
	public static final int _kProfinetIOWriteTool = 168;
	public static final ToolType kProfinetIOWriteTool = new ToolType(_kProfinetIOWriteTool, "kProfinetIOWriteTool");
	public static final int _kGreenRedSpotTool = 169;
	public static final ToolType kGreenRedSpotTool = new ToolType(_kGreenRedSpotTool, "kGreenRedSpotTool");
	/**
	 * 170, 173, 176, 178, 179 and 181 have no constant. From 182 upward every number through 204
	 * has one.
	 */
	public static final int _kProjectTo3DTool = 171;
	public static final ToolType kProjectTo3DTool = new ToolType(_kProjectTo3DTool, "kProjectTo3DTool");
	public static final int _kVirtualCamera3DTool = 172;
	public static final ToolType kVirtualCamera3DTool = new ToolType(_kVirtualCamera3DTool, "kVirtualCamera3DTool");
	public static final int _kPatternSortingTool1 = 174;
	public static final ToolType kPatternSortingTool1 = new ToolType(_kPatternSortingTool1, "kPatternSortingTool1");
	public static final int _kHOG_OCRTool = 175;
	public static final ToolType kHOG_OCRTool = new ToolType(_kHOG_OCRTool, "kHOG_OCRTool");
	public static final int _kHoleFilling3DTool = 177;
	public static final ToolType kHoleFilling3DTool = new ToolType(_kHoleFilling3DTool, "kHoleFilling3DTool");
	public static final int _kROIFindTool = 180;
	public static final ToolType kROIFindTool = new ToolType(_kROIFindTool, "kROIFindTool");
	public static final int _kLoadDataTool = 182;
	public static final ToolType kLoadDataTool = new ToolType(_kLoadDataTool, "kLoadDataTool");
	public static final int _kImageConversionTool = 183;
	public static final ToolType kImageConversionTool = new ToolType(_kImageConversionTool, "kImageConversionTool");
	public static final int _kExecuteMethodTool = 184;
	public static final ToolType kExecuteMethodTool = new ToolType(_kExecuteMethodTool, "kExecuteMethodTool");
	public static final int _kCalibrationTool = 185;
	public static final ToolType kCalibrationTool = new ToolType(_kCalibrationTool, "kCalibrationTool");
	public static final int _kFileReaderTool = 186;
	public static final ToolType kFileReaderTool = new ToolType(_kFileReaderTool, "kFileReaderTool");
	public static final int _kApplyCalibrationTool = 187;
	public static final ToolType kApplyCalibrationTool = new ToolType(_kApplyCalibrationTool, "kApplyCalibrationTool");
	/**
	 * kTask lies inside the run of tool numbers. A test such as value() >= 197 picks out the
	 * system-object constants but not kTask.
	 */
	public static final int _kTask = 188;
	public static final ToolType kTask = new ToolType(_kTask, "kTask");
	public static final int _kMultiDataTool = 189;
	public static final ToolType kMultiDataTool = new ToolType(_kMultiDataTool, "kMultiDataTool");
	public static final int _kRawTool = 190;
	public static final ToolType kRawTool = new ToolType(_kRawTool, "kRawTool");
	public static final int _kGroupTool = 191;
	public static final ToolType kGroupTool = new ToolType(_kGroupTool, "kGroupTool");
	public static final int _kBranchTool = 192;
	public static final ToolType kBranchTool = new ToolType(_kBranchTool, "kBranchTool");
	public static final int _kMultiBranchTool = 193;
	public static final ToolType kMultiBranchTool = new ToolType(_kMultiBranchTool, "kMultiBranchTool");
	public static final int _kCountedLoopTool = 194;
	public static final ToolType kCountedLoopTool = new ToolType(_kCountedLoopTool, "kCountedLoopTool");
	public static final int _kListLoopTool = 195;
	public static final ToolType kListLoopTool = new ToolType(_kListLoopTool, "kListLoopTool");
	public static final int _kListEditTool = 196;
	public static final ToolType kListEditTool = new ToolType(_kListEditTool, "kListEditTool");
	/**
	 * The system-object constants fill the unbroken run 197 through 204. A new one placed after
	 * kSystemObject would need the table enlarged.
	 */
	public static final int _kCameraSystemObject = 197;
	public static final ToolType kCameraSystemObject = new ToolType(_kCameraSystemObject, "kCameraSystemObject");
	public static final int _kFileCameraSystemObject = 198;
	public static final ToolType kFileCameraSystemObject = new ToolType(_kFileCameraSystemObject, "kFileCameraSystemObject");
	public static final int _kFileManagerSystemObject = 199;
	public static final ToolType kFileManagerSystemObject = new ToolType(_kFileManagerSystemObject, "kFileManagerSystemObject");
	public static final int _kSystemLogManagerSystemObject = 200;
	public static final ToolType kSystemLogManagerSystemObject = new ToolType(_kSystemLogManagerSystemObject, "kSystemLogManagerSystemObject");
	public static final int _kModbusServerSystemObject = 201;
	public static final ToolType kModbusServerSystemObject = new ToolType(_kModbusServerSystemObject, "kModbusServerSystemObject");
	public static final int _kOPCDataAccessSystemObject = 202;
	public static final ToolType kOPCDataAccessSystemObject = new ToolType(_kOPCDataAccessSystemObject, "kOPCDataAccessSystemObject");
	public static final int _kAbPc3ServerSystemObject = 203;
	public static final ToolType kAbPc3ServerSystemObject = new ToolType(_kAbPc3ServerSystemObject, "kAbPc3ServerSystemObject");
	public static final int _kSystemObject = 204;
	public static final ToolType kSystemObject = new ToolType(_kSystemObject, "kSystemObject");

	/**
	 * Returns the number given to the constructor, which matches the int constant; for example,
	 * kBlobTool.value() is 69.
	 */
	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static ToolType from_int(int value)
	{
		// The bounds are checked before the slot is read, so a negative number or one above 204
		// reaches the throw instead of an array error. A number inside the range whose slot is
		// null, such as 25, throws as well. BAD_PARAM is an unchecked exception, so callers are
		// not forced to catch it.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		// The message joins the type name and the number, for example "ToolType 25", so a log
		// shows which number failed.
		throw new org.omg.CORBA.BAD_PARAM("ToolType " + value);
	}

	/** The constant's name, e.g. "kDataTool". */
	public String toString()
	{
		// For every constant declared here, the stored name is spelled the same as its field, for
		// example "kOriginTool" for kOriginTool.
		return __name;
	}

	/**
	 * Protected, so only this class, its subclasses and package vdm can create instances. There is
	 * no check on the value: a number below 0 or above 204 throws ArrayIndexOutOfBoundsException
	 * at the table store.
	 */
	protected ToolType(int value, String name)
	{
		__value = value;
		__name = name;
		// The instance is registered after both fields are set, so the table never holds an
		// instance with its fields unset. A later instance with an existing number, such as one
		// made by a subclass, replaces the earlier one, and from_int then returns the newer one.
		__array[value] = this;
	}
}
