/*
 * Supplies named text for three kinds of use, as the values show: relative paths under images/ to
 * .png and .gif files, short title-case phrases for actions and error messages, and a long block
 * of PORT_ key strings. Every member is a public static final String set from a literal, so each
 * is a compile-time constant whose text is copied into any class that uses it. A changed value
 * therefore reaches those classes only after they are recompiled. The class holds no mutable state
 * and declares no methods, so no call order matters. Equal literals are interned into one String
 * object, so constants that spell the same text, such as PORT_PASSED and PORT_OUTPUT_PASSED,
 * compare equal even with == and act as one key in any map or switch.
 */
package zenriria;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////     Constants     ////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class PackageConstants 
{
    /**
     * Each image constant is a relative path that starts with images/ and has no leading slash, so
     * it is resolved against whatever base the loading code chooses. File names mix upper and
     * lower case. Jar entries and many file systems compare names case-sensitively, so the text
     * must match the stored file's spelling exactly. This path ends in .png while the two arrow
     * icons below end in .gif, so the extension is also part of what must match.
     */
    public static final String TOOL_SETUP_DELETE_PATCH_ICON                                 = "images/RemovePatch.png";
    /**
     * The only constant with a TASK_SETUP prefix. Its text spells Pseudo-Port with a hyphen.
     * String.equals compares character by character, so a test against the same words joined by a
     * space would not match this key.
     */
    public static final String TASK_SETUP_PART_FAIL_PSEUDO_PORT                                 = "Part Fail Pseudo-Port";              
    /**
     * Together with the next constant this forms a pair of .gif paths that differ only in
     * prevArrow versus nextArrow. Both file names start with a lower-case letter, and that exact
     * case is what must exist where the images are stored.
     */
    public static final String TOOL_SETUP_PREV_ICON                                           = "images/prevArrow.gif";
    public static final String TOOL_SETUP_NEXT_ICON                                           = "images/nextArrow.gif";
    /**
     * From here the TOOL_SETUP_DISPLAY_ACTION_ constants give one short phrase per action. Each
     * phrase is the whole value, so code that tells actions apart by comparing against these texts
     * depends on the exact wording and capitals. For example, equals would report "Load data" and
     * "Load Data" as different.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_LOAD_DATA                                         = "Load Data";
    public static final String TOOL_SETUP_DISPLAY_ACTION_TRAIN                                         = "Train";
    public static final String TOOL_SETUP_DISPLAY_ACTION_RESET                                              = "Reset";
    /**
     * "Run" is a short, common word and is a prefix of "Run Database Manager" two constants later.
     * A startsWith or contains test for "Run" would accept both, so only a full equals test keeps
     * the two actions apart.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_RUN                                                = "Run";
    public static final String TOOL_SETUP_DISPLAY_ACTION_ADD_IMAGE                                      = "Add Image";    
    public static final String TOOL_SETUP_DISPLAY_ACTION_RUN_DATABASE_MANAGER                           = "Run Database Manager";    
    /**
     * "Load Data" (9 characters) is an exact prefix of "Load Database" (13 characters). The same
     * prefix caution as for "Run" applies: a startsWith("Load Data") test returns true for both,
     * while equals separates them.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_LOAD_DATABASE                                      = "Load Database";
    public static final String TOOL_SETUP_DISPLAY_ACTION_ADD_CASE                                           = "Add Case";
    /**
     * "Delete" is a prefix of "Delete All", and "Delete All" is in turn a prefix of "Delete All
     * Models", so the three texts nest. Only whole-string comparison picks the right one. "Delete
     * Selected Models" shares only the first word with them.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_DELETE                                             = "Delete";

    public static final String TOOL_SETUP_DISPLAY_ACTION_RENAME                                              = "Rename";

    public static final String TOOL_SETUP_DISPLAY_ACTION_DELETE_ALL                                          = "Delete All";
    /**
     * This text is identical to PORT_SEL_GOLDEN_CHAR further down. Equal literals are interned, so
     * both names refer to the same String object, and neither equals nor == can tell which
     * constant a value came from. Using both as case labels in one switch would not compile,
     * because the labels would be duplicates.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_SEL_GOLD_CHAR                                       = "Select Golden Char";

    /**
     * The load and save font-library phrases differ only in their first word. Any test that drops
     * the verb, for example by matching on the tail "Font Library", would treat the two actions as
     * the same.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_LOAD_FONT_LIB                                        = "Load Font Library";

    public static final String TOOL_SETUP_DISPLAY_ACTION_SAVE_FONT_LIB                                        = "Save Font Library";

    /**
     * The text mentions a training image port, while the PORT_ key for the training image further
     * down is just "Training Image". These are separate strings, and neither is a substring test
     * for the other's full text.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_PUSH_TO_TRAIN_PORT                                 = "Push To Training Image Port";
    public static final String TOOL_SETUP_DISPLAY_ACTION_SAVE_REFERENCE_IMAGE                               = "Save Reference Image";
    public static final String TOOL_SETUP_DISPLAY_ACTION_RESTORE_MODEL_PARAMETERS                           = "Restore Model Parameters";
    public static final String TOOL_SETUP_DISPLAY_ACTION_RETRAIN_FROM_CONTOURS                              = "Retrain From Contours";
    /**
     * "Delete All Models" and "Delete Selected Models" share the first and last words. They differ
     * only in the middle word, which is what equals distinguishes.
     */
    public static final String TOOL_SETUP_DISPLAY_ACTION_DELETE_ALL_MODELS                                   = "Delete All Models";
    public static final String TOOL_SETUP_DISPLAY_ACTION_DELETE_SELECTED_MODELS                              = "Delete Selected Models";

    public static final String SYMBOL_DEGREES                                                               = "\u00B0";
    /**
     * The error texts do not share one style. The not-trained and find-region messages are
     * sentences ending in a period, while the others are title-case phrases without one. Code that
     * compares a reported message against these should use the constant rather than retyping the
     * words, or a missing period alone would make equals fail.
     */
    public static final String ROI_OFF_IMAGE_ERROR                                                           = "Roi Off Image";
    public static final String MODEL_NOT_TRAINED_ERROR                                                      = "The model has not been trained.";
    public static final String INVALID_ROI_SIZE_ERROR                                                       = "Invalid ROI Size";
    /**
     * The message joins two conditions, missing and unpatched, in one fixed text. A caller
     * comparing against it cannot tell from the string which of the two applied.
     */
    public static final String INPUT_LIST_ERROR                                                             = "Tool Input List Is Missing or Unpatched";
    public static final String FIND_REGION_TOO_SMALL_ERROR                                                  = "Find Region is too small.";
   /**
    * Unlike its neighbours it has no _ERROR suffix in its name, but it holds the same kind of
    * title-case message text as they do.
    */
   public static final String VALUE_OUT_OF_RANGE                                                           = "Value Out Of Range";
   
    /**
     * The angle setup uses two pictures, told apart only by the 1 and 2 at the end of the constant
     * names. The file names themselves carry no number, so the order comes from which constant a
     * caller uses.
     */
    public static final String ANGLE_SETUP_INFO_IMAGE1                                                      ="images/AngleInfo.png";
    public static final String ANGLE_SETUP_INFO_IMAGE2                                                      ="images/AngleEndpointSelections.png";
    
    public static final String AVE_INT_SETUP_INFO_IMAGE                                                      ="images/AverageIntInfo.png";
    
    public static final String BARCODE_SETUP_INFO_IMAGE                                                         ="images/BarcodeInfo.png";
    
    /**
     * This file name is all lower case (blobinfo.png), while nearly every other info image uses
     * capitalised words. Because case matters in jar entries and on many file systems, the stored
     * file must be named exactly this way.
     */
    public static final String BLOB_SETUP_INFO_IMAGE                                                         ="images/blobinfo.png";
    
    /**
     * The breadcrumb appears as a selected and an unselected image. The second path is the first
     * with "Unselected" inserted before the extension, so any renaming of the files has to keep
     * both names in step.
     */
    public static final String BREAD_CRUMB_IMAGE                                                             ="images/nextBreadcrumb.png";
    public static final String BREAD_CRUMB_UNSELECTED_IMAGE                                                 ="images/nextBreadcrumbUnselected.png";
    
    public static final String CCM_SETUP_INFO_IMAGE                                                         ="images/CCMInfo.png";
    
    /**
     * This identifier mixes lower-case words into an otherwise upper-case name. Java identifiers
     * are case-sensitive, so references must spell Circle_Gauge_SETUP_INFO_IMAGE exactly as
     * written, while its value follows the same images/...Info.png form as its neighbours.
     */
    public static final String Circle_Gauge_SETUP_INFO_IMAGE                                                 ="images/CircleGaugeInfo.png";
    
    public static final String CODE_READER_SETUP_INFO_IMAGE                                                    ="images/CodeReaderInfo.png";
    
    public static final String COLOR_BLOB_SETUP_INFO_IMAGE                                                 ="images/ColorBlobInfo.png";
    
    public static final String COLOR_CHECKER_SETUP_INFO_IMAGE                                                 ="images/ColorCheckerInfo.png";
    
    public static final String CONTRAST_SETUP_INFO_IMAGE                                                         ="images/ContrastInfo.png";
    
    public static final String CONTOUR_PATTERN_SETUP_INFO_IMAGE                                                     ="images/ContourPatternFindInfo.png";
    /**
     * CONTOUR_PATTERN_SETUP_INFO2_IMAGE, CORR_PATTERN_SETUP_INFO2_IMAGE and
     * PATTERN_SETUP_INFO2_IMAGE all hold images/PatternRotations.png. Replacing that one file
     * changes the picture for all three. Changing the text of only one constant gives that
     * constant its own file.
     */
    public static final String CONTOUR_PATTERN_SETUP_INFO2_IMAGE                                                     ="images/PatternRotations.png";
    
    public static final String CORR_PATTERN_SETUP_INFO_IMAGE                                                     ="images/CorrelationPatternFindInfo.png";
    public static final String CORR_PATTERN_SETUP_INFO2_IMAGE                                                     ="images/PatternRotations.png";
    
    public static final String COUNTER_SETUP_INFO_IMAGE                                                         ="images/CounterInfo.png";
    
    public static final String DATA_MATRIX_SETUP_INFO_IMAGE                                                         ="images/DataMatrixInfo.png";
    
    public static final String DISCRETE_INPUT_SETUP_INFO_IMAGE                                             ="images/DisInputInfoDiagram.png";
    /**
     * The LED-on and LED-off images are .gif files, and the on image path is the same text as
     * PASS_FAIL_SETUP_IMAGE_LED_PASSED. The pass/fail failed image is a .png, so the two state
     * images in that group use different formats.
     */
    public static final String SETUP_IMAGE_LED_ON                                                          ="images/Online24.gif";
    public static final String SETUP_IMAGE_LED_OFF                                                         ="images/Offline24.gif";
    
    public static final String DISCRETE_OUTPUT_SETUP_INFO_IMAGE                                             ="images/DisOutputInfoDiagram.png";
    
    public static final String EDGE_PT_FIND_SETUP_INFO_IMAGE                                             ="images/EdgePointFindInfo.png";
    /**
     * The edge-point pattern and subpixel images reuse the WideEdgePointFind files, so
     * EDGE_PT_FIND_SETUP_PATTERN_IMAGE equals WIDE_EDGE_PT_FIND_SETUP_PATTERN_IMAGE and
     * EDGE_PT_FIND_SETUP_SUBPIXEL_IMAGE equals WIDE_EDGE_PT_FIND_SETUP_SUBPIXEL_IMAGE. Only the
     * two info images have separate files.
     */
    public static final String EDGE_PT_FIND_SETUP_PATTERN_IMAGE                                             ="images/WideEdgePointFindPattern.png";
    public static final String EDGE_PT_FIND_SETUP_SUBPIXEL_IMAGE                                             ="images/WideEdgePointFindSubpixel.png";
    
    public static final String EXPAND_LIST_IMAGE                                                         ="images/Expand.png";
    
    /**
     * The greyscale template group has four images: info, edge detect, threshold bright and
     * threshold dark. The last three share the GreyscaleTemp prefix, and the info image uses the
     * full word GreyscaleTemplate.
     */
    public static final String GREYSCALE_TEMP_SETUP_INFO_IMAGE                                             ="images/GreyscaleTemplateInfo.png";
    public static final String GREYSCALE_TEMP_SETUP_EDGE_IMAGE                                             ="images/GreyscaleTempEdgeDetect.png";
    public static final String GREYSCALE_TEMP_SETUP_BRIGHT_IMAGE                                            ="images/GreyscaleTempThreshBright.png";
    public static final String GREYSCALE_TEMP_SETUP_DARK_IMAGE                                             ="images/GreyscaleTempThreshDark.png";
    
    public static final String LINE_FIND_SETUP_INFO_IMAGE                                                  ="images/LineFindInfo.png";

    /**
     * LINE_GAUGE_SETUP_MEAS_INFO_IMAGE holds the same path as
     * LINE_GAUGE_DUAL_ROI_SETUP_MEAS_INFO_IMAGE, so the plain line gauge and the dual-ROI line
     * gauge show one shared measurement picture.
     */
    public static final String LINE_GAUGE_SETUP_MEAS_INFO_IMAGE                                             ="images/LineGaugeDualROIMeasInfo.png";
    public static final String LINE_GAUGE_SETUP_INFO_IMAGE                                                  ="images/LineGaugeInfo.png";
    /**
     * This value is a phrase, "End Step ROI", not a path. It has no images/ prefix or file
     * extension, so it belongs with the key texts even though it sits among the line gauge image
     * paths.
     */
    public static final String LINE_GAUGE_END_STEP_ROI                                                      ="End Step ROI";
    /**
     * The datum variant has its own info and measurement images, named by adding Datum after
     * LineGauge in the file name.
     */
    public static final String LINE_GAUGE_DATUM_SETUP_INFO_IMAGE                                            ="images/LineGaugeDatumInfo.png";
    public static final String LINE_GAUGE_DATUM_SETUP_MEAS_INFO_IMAGE                                       ="images/LineGaugeDatumMeasInfo.png";
    public static final String LINE_GAUGE_DUAL_ROI_SETUP_INFO_IMAGE                                         ="images/LineGaugeDualROIInfo.png";
    public static final String LINE_GAUGE_DUAL_ROI_SETUP_MEAS_INFO_IMAGE                                    ="images/LineGaugeDualROIMeasInfo.png";
    
    /**
     * The link, plus-sign and minus-sign images are small icons. plusSign.png and minusSign.png
     * start with a lower-case letter, unlike Link.png and Expand.png, and that case must match the
     * stored files.
     */
    public static final String LINK_PORT_IMAGE                                                            ="images/Link.png";
    
    public static final String MINUS_SIGN_IMAGE                                                    ="images/minusSign.png";
    
    /**
     * MORPH_SETUP_INFO_IMAGE1 is one first image shared across the morphology operations. Each
     * operation then has its own second image. Only the close image's file name ends in 2
     * (MorphCloseInfo2.png); the dilate, erode and open files have no number.
     */
    public static final String MORPH_SETUP_INFO_IMAGE1                                                    ="images/MorphCloseInfo1.png";
    public static final String MORPH_CLOSE_SETUP_INFO_IMAGE2                                                 ="images/MorphCloseInfo2.png";
    public static final String MORPH_DILATE_SETUP_INFO_IMAGE2                                                ="images/MorphDilateInfo.png";
    public static final String MORPH_ERODE_SETUP_INFO_IMAGE2                                                 ="images/MorphErodeInfo.png";
    public static final String MORPH_OPEN_SETUP_INFO_IMAGE2                                                  ="images/MorphOpenInfo.png";
    
    /**
     * The file name adds "Type" after "Info", so the stored image must be MPPMInfoType.png and not
     * a plain ...Info.png like its neighbours.
     */
    public static final String MPPM_SETUP_INFO_IMAGE                                                      ="images/MPPMInfoType.png";
    
    public static final String MULTI_CONTRAST_SETUP_INFO_IMAGE                                             ="images/MultipleROIContrastInfo.png";
    
    public static final String OCR_SETUP_INFO_IMAGE                                                        ="images/OCRInfo.png";
    
    public static final String ORIGIN_SETUP_INFO_IMAGE                                                    ="images/OriginInfo.png";
    /**
     * Unlike the other origin image this is a .gif and uses an underscore in its file name
     * (Locate_NewOrigin.gif), so both the extension and the underscore must match the stored file.
     */
    public static final String ORIGIN_TOOL_IMAGE_LOCATE_TYPES                                             ="images/Locate_NewOrigin.gif";
    
    public static final String PASS_FAIL_SETUP_INFO_IMAGE                                                  ="images/PassFailInfo.png";
    /**
     * The failed LED is Failed24.png while the passed LED reuses images/Online24.gif, the same
     * path as SETUP_IMAGE_LED_ON. The two pass/fail state icons therefore come from files of
     * different formats.
     */
    public static final String PASS_FAIL_SETUP_IMAGE_LED_FAILED                                              ="images/Failed24.png";
    public static final String PASS_FAIL_SETUP_IMAGE_LED_PASSED                                              ="images/Online24.gif";
    /**
     * RemovePort.png is a separate file from the RemovePatch.png named by
     * TOOL_SETUP_DELETE_PATCH_ICON, so the port-removal and patch-removal icons can differ.
     */
    public static final String PASS_FAIL_SETUP_REMOVE_PORT_IMAGE                                             ="images/RemovePort.png";
    
    public static final String PATTERN_SETUP_INFO_IMAGE                                                         ="images/PatternFindInfo.png";
    public static final String PATTERN_SETUP_INFO2_IMAGE                                                     ="images/PatternRotations.png";
    
    /**
     * Pattern sorting has two info images. The second inserts a 1 into the file name
     * (PatternSorting1Info.png) rather than appending a 2 as other groups do.
     */
    public static final String PATTERN_SORTING_SETUP_INFO_IMAGE                                               ="images/PatternSortingInfo.png";
    public static final String PATTERN_SORTING_SETUP_1_INFO_IMAGE                                             ="images/PatternSorting1Info.png";
    
    public static final String PLANE_FITTING_SETUP_INFO_IMAGE                                             ="images/PlaneFittingInfo.png";
    
    public static final String PLUS_SIGN_IMAGE                                                    ="images/plusSign.png";
    
    /**
     * The point-to-line and point-to-point images use the short form "Pt" in their file names
     * (PtToLineMeasInfo.png, PtToPtMeasInfo.png), which differs from the full word Point in the
     * constant names.
     */
    public static final String POINT_TO_LINE_MEAS_SETUP_INFO_IMAGE                                          ="images/PtToLineMeasInfo.png";
    
    public static final String POINT_TO_POINT_MEAS_SETUP_INFO_IMAGE                                         ="images/PtToPtMeasInfo.png";
    
    public static final String PROJECT_TO_3D_SETUP_INFO_IMAGE                                             ="images/ProjectTo3DInfo.png";
    
    public static final String REGION_TO_PLANE_MEAS_SETUP_INFO_IMAGE                                       ="images/RegionToPlaneInfo.png";
    
    public static final String VIRTUAL_CAMERA_3D_SETUP_INFO_IMAGE                                                ="images/VirtualCamera3DInfo.png";
    
    /**
     * These three wide edge paths are the files also used by the EDGE_PT_FIND pattern and subpixel
     * constants above. Only WIDE_EDGE_PT_FIND_SETUP_INFO_IMAGE and EDGE_PT_FIND_SETUP_INFO_IMAGE
     * point at different files.
     */
    public static final String WIDE_EDGE_PT_FIND_SETUP_INFO_IMAGE                                             ="images/WideEdgePointFindInfo.png";
    public static final String WIDE_EDGE_PT_FIND_SETUP_PATTERN_IMAGE                                             ="images/WideEdgePointFindPattern.png";
    public static final String WIDE_EDGE_PT_FIND_SETUP_SUBPIXEL_IMAGE                                             ="images/WideEdgePointFindSubpixel.png";
    
    // Constants
    public static final String PORT_ABORT_COUNT                                             = "Abort Count";             
    /**
     * From here on every PORT_ constant is a key text. Most are title-case words separated by
     * single spaces, and a few are upper-case words joined by underscores. Keys are compared as
     * whole strings, so spaces, letter case and punctuation all count: "Abort Count" and "Abort
     * count" are different keys. The entries run roughly in alphabetical order of name but not
     * strictly. Each is a literal, so reordering them never changes a value.
     */
    public static final String PORT_ACTUAL_COLOR_DIFFERENCE                                 = "Actual Color Difference";
    /**
     * The actual colour and timestamp difference keys have limit counterparts further down:
     * PORT_MAX_ALLOWED_COLOR_DIFF ("Maximum Allowed Color Difference") and PORT_MAX_TIMESTAMP_DIFF
     * ("Maximum Timestamp Difference"). The two texts in each pair share only their last words.
     */
    public static final String PORT_ACTUAL_TIMESTAMP_DIFFERENCE                             = "Actual Timestamp Difference";
    public static final String PORT_ACCEPTANCE                                              = "Acceptance";
    public static final String PORT_ADDRESS                                                 = "Address";
    public static final String PORT_AUTO_DESLANT                                            = "Auto Deslant";
    /**
     * Eight AIM DPM grade keys follow, each starting "AIM DPM " and ending " Grade". Those two
     * fixed parts make them easy to pick out by prefix, but the middle words must match exactly.
     * For example, one writes GRID in capitals and another spells Non Uniformity as two words.
     */
    public static final String PORT_AIM_DPM_DECODE_GRADE                                    = "AIM DPM Decode Grade"; 
    public static final String PORT_AIM_DPM_CELL_CONTRAST_GRADE                             = "AIM DPM Cell Contrast Grade"; 
    public static final String PORT_AIM_DPM_UNUSED_ERROR_CORRECTION_GRADE                   = "AIM DPM Unused Error Correction Grade";
    public static final String PORT_AIM_DPM_AXIAL_NON_UNIFORMITY_GRADE                      = "AIM DPM Axial Non Uniformity Grade"; 
    public static final String PORT_AIM_DPM_CELL_MODULATION_GRADE                           = "AIM DPM Cell Modulation Grade";
    public static final String PORT_AIM_DPM_MIN_REFLECTANCE_GRADE                           = "AIM DPM Min Reflectance Grade";
    public static final String PORT_AIM_DPM_FIXED_PATTERN_DAMAGE_GRADE                      = "AIM DPM Fixed Pattern Damage Grade";
    public static final String PORT_AIM_DPM_GRID_NON_UNIFORMITY_GRADE                       = "AIM DPM GRID Non Uniformity Grade";
    /**
     * "Algorithm Type" is a general key. The pattern tools also have the separate keys "Search
     * Algorithm" and "Train Algorithm", which do not contain this text.
     */
    public static final String PORT_ALGORITHM_TYPE                                          = "Algorithm Type";
    public static final String PORT_ALL_IN_TOLERANCE                                        = "All In Tolerance";   
    /**
     * The key text is "Allowed Match Stretching". Lookups must use that text, because it is the
     * value and not the constant's name that is compared.
     */
    public static final String PORT_ALLOWEDED_MATCH_STRETCHING                              = "Allowed Match Stretching";  

    /**
     * "Angle" is a prefix of "Angle Direction", "Angle Endpoint", "Angle Range" and "Angle Range
     * Pattern", and "Angle Range" is itself a prefix of the last. Any startsWith or contains
     * search would therefore collect several of these, and only equals picks one.
     */
    public static final String PORT_ANGLE                                                   = "Angle";     
    public static final String PORT_ANGLE_DIRECTION                                         = "Angle Direction";
    public static final String PORT_ANGLE_ENDPOINT                                          = "Angle Endpoint";
    public static final String PORT_ANGLE_RANGE                                             = "Angle Range"; 
    public static final String PORT_ANGLE_RANGE_PATTERN                                     = "Angle Range Pattern";
    /**
     * "Arc" and "Archive Name" share the letters Arc at the start. A prefix test on "Arc" would
     * also accept "Archive Name".
     */
    public static final String PORT_ARC                                                     = "Arc";      
    public static final String PORT_ARCHIVE_NAME                                            = "Archive Name";    
    /**
     * "Area Range" is also the text of PORT_BLOB_AREA_FILTER_RANGE. The two constants are the same
     * interned String, so as map keys the second put replaces the first, and the two cannot be
     * told apart at run time.
     */
    public static final String PORT_AREA_RANGE                                              = "Area Range";
    public static final String PORT_AREA_THRESHOLD                                          = "Area Threshold";
    /**
     * Both auto-select keys contain a hyphen in "Auto-Select". One adds "Distance" before
     * "Threshold", so "Auto-Select Outlier Threshold" is not a prefix of the other; they diverge
     * at the fourth word.
     */
    public static final String PORT_AUTO_SELECT_OUTLIER_DISTANCE_THRESHOLD                  = "Auto-Select Outlier Distance Threshold";
    public static final String PORT_AUTO_SELECT_OUTLIER_THRESHOLD                           = "Auto-Select Outlier Threshold";
    public static final String PORT_AVERAGE_COLOR                                           = "Average Color";
    /**
     * The average intensity list and result are two keys that differ only in their last word.
     * PORT_NOMINAL_INTENSITY_LIST further down uses the same "... Intensity List" ending.
     */
    public static final String PORT_AVERAGE_INTENSITY_LIST                                  = "Average Intensity List";
    public static final String PORT_AVERAGE_INTENSITY_RESULT                                = "Average Intensity Result";
    /**
     * The timing keys embed the single camel-case word UsecsSinceRun or UsecsSinceTrigger. The
     * bare forms are PORT_USECS_SINCE_RUN and PORT_USECS_SINCE_TRIGGER. The average forms prefix
     * "Average " and the maximum forms prefix "Max ", not "Maximum ".
     */
    public static final String PORT_AVERAGE_USECS_SINCE_RUN                                 = "Average UsecsSinceRun";
    public static final String PORT_AVERAGE_USECS_SINCE_TRIGGER                             = "Average UsecsSinceTrigger";
    /**
     * One of the symbology-name keys spread through the list; others include Codabar, Code 39,
     * DotCode, EAN/UPC, GS1 128, Maxicode, PDF417 and QR Codes. They appear in alphabetical
     * position among unrelated keys, so finding them all means searching by meaning rather than by
     * a shared prefix.
     */
    public static final String PORT_AZTEC                                                   = "Aztec";
    /**
     * "Barcode Type" is a prefix of "Barcode Type Found", so only exact comparison tells the
     * setting key from the found-result key.
     */
    public static final String PORT_BARCODE_TYPE                                            = "Barcode Type";
    public static final String PORT_BARCODE_TYPE_FOUND                                      = "Barcode Type Found";
    /**
     * The key writes BCD in capitals, as does "Interpret as BCD" further down. That second key
     * uses a lower-case "as", which equals treats as significant.
     */
    public static final String PORT_BCD_OUTPUT_VALID                                        = "BCD Output Valid";
    /**
     * The text starts "Output Best Origin", although the name begins with BEST. It is one word
     * longer than "Output Origin Relative To RWC", the value shared by PORT_ORIGIN_RWC and
     * PORT_OUTPUT_ORIGIN_RWC, and it is not a prefix of it.
     */
    public static final String PORT_BEST_ORIGIN_RELATIVE_RWC                                = "Output Best Origin Relative To RWC";
    public static final String PORT_BOUNDING_CIRCLE                                         = "Bounding Circle";
    /**
     * The value is the text of PORT_BOUNDING_CIRCLE followed by a dot and radius, giving "Bounding
     * Circle.radius". Other keys built the same way are "Inscribed Circle.radius", "Inner
     * Circle.center", "Inner Circle.radius", "Outer Circle.center", "Outer Circle.radius", "Line
     * Segment.angleInDegrees" and "Line Segment.length". The part after the dot is in lower camel
     * case.
     */
    public static final String PORT_BOUNDING_CIRCLE_RADIUS                                  = "Bounding Circle.radius";
    
    /**
     * PORT_PRIM_OBJECT_COLOR and PORT_SEC_OBJECT_COLOR hold this same text with "Primary " or
     * "Secondary " in front ("Primary Blob Color To Find"). Those values say Blob, not Object.
     */
    public static final String PORT_BLOB_COLOR_TO_FIND                                      = "Blob Color To Find"; 
    /**
     * The ShapeList keys write ShapeList as one word, while PORT_SHAPE_LIST and its relatives
     * write "Shape List" with a space. Text built from one form will not match the other.
     */
    public static final String PORT_BOUNDING_CIRCLE_SHAPELIST                               = "Bounding Circle ShapeList";
    public static final String PORT_BLOB_DETECT_TYPE                                        = "Blob Detect Type";
    /**
     * The value is "Exclude Border Blobs", without the "Blob" prefix that the constant name
     * carries, so lookups must use that text.
     */
    public static final String PORT_BLOB_EXCLUDE_BORDER_BLOBS                               = "Exclude Border Blobs";   
    /**
     * The blob threshold pair is "Blob Threshold Method" and "Fixed Blob Threshold Percentage".
     * The primary and secondary versions add "Primary " or "Secondary " in front of each, for
     * example "Primary Fixed Blob Threshold Percentage".
     */
    public static final String PORT_BLOB_THRESHOLD                                          = "Blob Threshold Method";
    public static final String PORT_BLOB_THRESHOLD_PERCENT                                  = "Fixed Blob Threshold Percentage";
    
    /**
     * Width, height and area filters each come as an enable key and a range key: "Enable Width
     * Filter" with "Width Range", and so on. The enable text always begins with "Enable " and ends
     * with " Filter".
     */
    public static final String PORT_BLOB_WIDTH_FILTER_ENABLE                                = "Enable Width Filter";
    public static final String PORT_BLOB_WIDTH_FILTER_RANGE                                 = "Width Range";
    public static final String PORT_BLOB_HEIGHT_FILTER_ENABLE                               = "Enable Height Filter";
    public static final String PORT_BLOB_HEIGHT_FILTER_RANGE                                = "Height Range";
    /**
     * "Enable Area Filter" is also the value of PORT_ENABLE_AREA_FILTER. The two constants are the
     * same interned string, so they are interchangeable as keys and cannot be told apart by equals
     * or ==.
     */
    public static final String PORT_BLOB_AREA_FILTER_ENABLE                                 = "Enable Area Filter";
    /**
     * Same text as PORT_AREA_RANGE. A map holding both would hold one entry, and a switch using
     * both as case labels would not compile because the labels would be duplicates.
     */
    public static final String PORT_BLOB_AREA_FILTER_RANGE                                  = "Area Range";
    public static final String PORT_BLOB_REQUIRED_NUMBER                                    = "Required Number Of Blobs";
    /**
     * Each enable-output key pairs with an output key: removing "Enable " from "Enable Output Blob
     * List", "Enable Output Area List" or "Enable Output Centroid List" gives exactly the text of
     * PORT_OUTPUT_BLOB_LIST, PORT_OUTPUT_AREA_LIST or PORT_OUTPUT_CENTROID_LIST. The height and
     * width key ends in the plural "Lists".
     */
    public static final String PORT_BLOB_ENABLE_OUTPUT_BLOB_LIST                            = "Enable Output Blob List";    
    public static final String PORT_BLOB_ENABLE_OUTPUT_AREA_LIST                            = "Enable Output Area List"; 
    public static final String PORT_BLOB_ENABLE_OUTPUT_HEIGHT_WIDTH_LIST                    = "Enable Output Height Width Lists"; 
    public static final String PORT_BLOB_ENABLE_OUTPUT_CENTROID_LIST                        = "Enable Output Centroid List";

    public static final String PORT_BLOB_SIZES_IN_TOLERANCE                                 = "Blob Sizes In Tolerance";
    /**
     * Blue, green and red ranges are three separate keys of the form "<Colour> Range". They sit
     * apart in the list, alphabetically by colour name.
     */
    public static final String PORT_BLUE_RANGE                                              = "Blue Range";    
    /**
     * The calibration keys cover filename, error code, info, mode and time stamp. The last is
     * written "Time Stamp" as two words, while the timestamp-difference keys write "Timestamp" as
     * one.
     */
    public static final String PORT_CALIBRATION_FILENAME                                    = "Calibration Filename";
    public static final String PORT_CALIBRATION_ERROR_CODE                                  = "Calibration Error Code";
    public static final String PORT_CALIBRATION_INFO                                        = "Calibration Info";
    public static final String PORT_CALIBRATION_MODE                                        = "Calibration Mode";
    public static final String PORT_CALIBRATION_TIME_STAMP                                  = "Calibration Time Stamp";
    /**
     * The value starts with a digit ("3D Output") and puts 3D before the word, the reverse of the
     * name's order.
     */
    public static final String PORT_CAMERA_OUTPUT_3D                                        = "3D Output";  
    public static final String PORT_CAMERA_TYPE                                             = "Camera Type";
    public static final String PORT_CAMERA_TRIGGER_EDGE_TYPE                                = "Camera Trigger Edge Type";
    /**
     * "Case To Execute" and "Switch Condition" are separate keys. Only the exact text of each is
     * matched.
     */
    public static final String PORT_CASE_TO_EXECUTE                                         = "Case To Execute";    
    public static final String PORT_CIRCLE_ROI                                              = "Circle ROI";
    public static final String PORT_CIRCLE_SHAPELIST                                        = "Circle ShapeList";     
    public static final String PORT_CIRCLE_TYPE                                             = "Circle Type";   
    /**
     * The second centering key contains a slash in "Primary/Secondary". Code that splits key text
     * on "/" would cut this value in two.
     */
    public static final String PORT_CENTER_ON_PERP_OBJECT                                   = "Center On Perpendicular Object";  
    public static final String PORT_CENTER_ON_PRIM_SEC_OBJECTS                              = "Center On Primary/Secondary Objects";  
    /**
     * Character outputs come as boxes, box labels and bounds. PORT_TRAIN_CHARACTER_BOXES is "Train
     * " + "Character Boxes", and PORT_TRAIN_CHAR_RECTANGLES and PORT_SEARCH_CHAR_RECTANGLES write
     * out the full words "Character Rectangles".
     */
    public static final String PORT_CHARACTER_BOUNDS_LIST                                   = "Character Bounds List";
    public static final String PORT_CHARACTER_BOXES                                         = "Character Boxes";
    public static final String PORT_CHARACTER_BOX_LABELS                                    = "Character Box Labels"; 
    /**
     * "Character Success" is a prefix of "Character Success List"; only exact comparison tells the
     * single value from the list.
     */
    public static final String PORT_CHARACTER_SUCCESS                                       = "Character Success";
    public static final String PORT_CHARACTER_SUCCESS_LIST                                  = "Character Success List";  
    /**
     * Each clipped key has an input counterpart with "Input" in place of "Clipped": "Clipped Line
     * Segment" and "Input Line Segment", and likewise for Line Segment List, Rectangle, Rectangle
     * List, Wide Line Segment and Wide Line Segment List. That holds for all six clipped keys
     * here.
     */
    public static final String PORT_CLIPPED_LINE_SEGMENT                                    = "Clipped Line Segment";
    public static final String PORT_CLIPPED_LINE_SEGMENT_LIST                               = "Clipped Line Segment List";
    public static final String PORT_CLIPPED_RECTANGLE                                       = "Clipped Rectangle";
    public static final String PORT_CLIPPED_RECTANGLE_LIST                                  = "Clipped Rectangle List";    
    public static final String PORT_CLIPPED_WIDE_LINE_SEGMENT                               = "Clipped Wide Line Segment";
    public static final String PORT_CLIPPED_WIDE_LINE_SEGMENT_LIST                          = "Clipped Wide Line Segment List";      
    public static final String PORT_CODABAR                                                 = "Codabar";         
    /**
     * "Code 39" is a prefix of "Code 39 Full ASCII", so a startsWith match would treat the
     * full-ASCII variant as plain Code 39. Code 32, Code 93 and Code 128 follow the same "Code "
     * plus number pattern.
     */
    public static final String PORT_CODE_39                                                 = "Code 39";            
    public static final String PORT_CODE_39_FULL_ASCII                                      = "Code 39 Full ASCII"; 
    public static final String PORT_CODE_32                                                 = "Code 32";    
    public static final String PORT_CODE_93                                                 = "Code 93";      
    public static final String PORT_CODE_128                                                = "Code 128";       
    /**
     * "Code Quality Verification" is a substring of "2D Code Quality Verification Type" further
     * down, so a contains test would match both keys.
     */
    public static final String PORT_CODE_QUALITY_VERIFICATION                               = "Code Quality Verification";
    /**
     * PORT_FILTERED_CODE_ROI_LIST is this text with "Filtered " in front, so the filtered and
     * unfiltered lists stay distinct only under exact comparison.
     */
    public static final String PORT_CODE_ROI_LIST                                           = "Code ROI List";     
    public static final String PORT_CODE_TYPE_ENUM                                          = "Code Type Enum";     
    /**
     * The value ends in " List" ("Code Type Found List") although the name does not. The single
     * form is PORT_FIRST_CODE_TYPE_FOUND, "First Code Type Found".
     */
    public static final String PORT_CODE_TYPE_FOUND                                         = "Code Type Found List";       
    public static final String PORT_CONFIGURATION_MODE                                      = "Configuration Mode";    
    public static final String PORT_COLOR_DIFFERENCE_METHOD                                 = "Color Difference Method";
    public static final String PORT_COLOR_IN_TOLERANCE                                      = "Color In Tolerance";
    public static final String PORT_COMPOSITE_CODES                                         = "Composite Codes";
    public static final String PORT_CONCENTRICITY_ERROR                                     = "Concentricity Error";
    public static final String PORT_CONNECTION_TYPE                                         = "Connection Type";
    /**
     * "Connect Timeout" and the bare "Timeout" further down are different keys. A test that
     * matches on a "Timeout" suffix would accept both.
     */
    public static final String PORT_CONNECT_TIMEOUT                                         = "Connect Timeout";
    /**
     * The contour algorithm parameters all begin "Contour Algorithm". The train ones continue
     * "Train Number of ..." or "Train Max Number of ...", with a lower-case "of" that must be
     * kept.
     */
    public static final String PORT_CONTOUR_ALGORITHM_SAMPLING_RESOLUTION                   = "Contour Algorithm Sampling Resolution";
    public static final String PORT_CONTOUR_ALGORITHM_TRAIN_MAX_NUMBER_OF_KEYPOINTS         = "Contour Algorithm Train Max Number of Keypoints";
    public static final String PORT_CONTOUR_ALGORITHM_TRAIN_NUMBER_OF_SCALE_LEVELS          = "Contour Algorithm Train Number of Scale Levels";
    public static final String PORT_CONTOUR_ALGORITHM_TRAIN_NUMBER_OF_CLUSTERS_PER_KEYPOINT = "Contour Algorithm Train Number of Clusters Per Keypoint";
    public static final String PORT_CONTRAST                                                = "Contrast";    
    public static final String PORT_CONVERSION_MODE                                         = "Conversion Mode";  
    public static final String PORT_CORRELATION_MODEL                                       = "Correlation Model"; 
    
    public static final String PORT_COUNT                                                   = "Count";           
    /**
     * The value is the short form "Line#", with a hash sign and no space. It does not contain the
     * word "Current" from the name.
     */
    public static final String PORT_CURRENT_LINE                                            = "Line#";
    /**
     * The four create-list keys are "Create In Range ... Output List" and "Create Out of Range ...
     * Output List", for Area and Percent. The value writes "Out of Range" where the name says
     * OUT_RANGE.
     */
    public static final String PORT_CREATE_IN_RANGE_AREA_OUT_LIST                           = "Create In Range Area Output List";
    public static final String PORT_CREATE_IN_RANGE_PERCENT_OUT_LIST                        = "Create In Range Percent Output List";
    public static final String PORT_CREATE_OUT_RANGE_AREA_OUT_LIST                          = "Create Out of Range Area Output List";
    public static final String PORT_CREATE_OUT_RANGE_PERCENT_OUT_LIST                       = "Create Out of Range Percent Output List";
    public static final String PORT_CURRENT_PATTERN_INDEX                                   = "Current Pattern Index";
    public static final String PORT_CURRENT_STATE                                           = "Current State";
    /**
     * PORT_DEFAULT_DATABASE_ROOT_DIRECTORY is this family's "Database Root Directory" with
     * "Default " in front. "Database Directory Path" is a separate key for a different value.
     */
    public static final String PORT_DATABASE_DIRECTORY_PATH                                 = "Database Directory Path";
    public static final String PORT_DATABASE_ROOT_DIRECTORY                                 = "Database Root Directory";
    /**
     * This single key contains a comma: "Datamatrix ECC200, GS1 Datamatrix ECC200". If any code
     * builds or splits comma-separated lists of these names, this one value would come apart into
     * two pieces at the comma.
     */
    public static final String PORT_DATAMATRIX_ECC200_GS1_DATAMATRIX_ECC200                 = "Datamatrix ECC200, GS1 Datamatrix ECC200"; 
    public static final String PORT_DEPTH_IMAGE                                             = "Depth Image";
    /**
     * The value begins with "2D". The single form is PORT_FIRST_2D_CODE_SIZE, "First 2D Code
     * Size", which inserts "First " in front rather than removing " List".
     */
    public static final String PORT_2D_CODE_SIZE_LIST                                       = "2D Code Size List";    
    public static final String PORT_DATA_TYPE                                               = "Data Type";
    /**
     * Datum keys cover the line, the line type and the origin. "Datum Line" is a prefix of "Datum
     * Line Type".
     */
    public static final String PORT_DATUM_LINE                                              = "Datum Line";   
    public static final String PORT_DATUM_LINE_TYPE                                         = "Datum Line Type";
    public static final String PORT_DATUM_ORIGIN                                            = "Datum Origin";
    /**
     * The value contains "(us)" in parentheses. PORT_FIRST_CODE_DECODING_TIME_US is "First Code
     * Decoding Time (us)", the single-code form without " List".
     */
    public static final String PORT_DECODING_TIME_US                                        = "Decoding Time (us) List";
    public static final String PORT_DEFAULT_DATABASE_ROOT_DIRECTORY                         = "Default Database Root Directory";
    public static final String PORT_DEFECT_BLOB_LIST                                        = "Defect Blob List";
    public static final String PORT_DEFECT_SIZES                                            = "Defect Sizes";
    public static final String PORT_DELAY                                                   = "Delay"; 
    /**
     * A single boolean-style key whose text names both the action (delete image file) and when it
     * applies (on add).
     */
    public static final String PORT_DELETE_IMAGE_FILE_ON_ADD                                = "Delete Image File On Add";
    public static final String PORT_DELIMITER_TYPE                                          = "Delimiter Type";
    /**
     * "Destination File Name" is also the value of PORT_OUTPUT_DESTINATION_FILE_NAME. The two
     * names are the same interned string. The source side uses "Source File Name" and "Source
     * Type".
     */
    public static final String PORT_DESTINATION_FILE_NAME                                   = "Destination File Name";
    public static final String PORT_DESTINATION_TYPE                                        = "Destination Type";
    public static final String PORT_DIFFERENCE_IMAGE                                        = "Difference Image";
    /**
     * The value is upper case with an underscore, "DISCARD_UNDER", unlike the title-case keys
     * around it, and it is shorter than the constant name. Lookups must use exactly that text.
     */
    public static final String PORT_DISCARD_UNDERSIZED                                      = "DISCARD_UNDER"; 
    /**
     * The value uses lower-case "after each write". Equals would not match a title-case version of
     * the same words.
     */
    public static final String PORT_DISCONNECT_AFTER_EACH_WRITE                             = "Disconnect after each write";
    /**
     * "Display Failing Matches" is a prefix of "Display Failing Matches Min Score"; exact
     * comparison keeps the switch and its threshold apart.
     */
    public static final String PORT_DISPLAY_FAILING_MATCHES                                 = "Display Failing Matches";
    public static final String PORT_DISPLAY_FAILING_MATCHES_MIN_SCORE                       = "Display Failing Matches Min Score";
    /**
     * "Distance" begins many keys: Distance List, Distance Segment List, Distance Tolerance,
     * Distance Type and Distance Type List. "Distance Type" is in turn a prefix of "Distance Type
     * List".
     */
    public static final String PORT_DISTANCE                                                = "Distance";  
    public static final String PORT_DISTANCE_LIST                                           = "Distance List";  
    public static final String PORT_DISTANCE_SEGMENT_LIST                                   = "Distance Segment List"; 
    public static final String PORT_DISTANCE_TOLERANCE                                      = "Distance Tolerance";  
    public static final String PORT_DISTANCE_TYPE                                           = "Distance Type";  
    public static final String PORT_DISTANCE_TYPE_LIST                                      = "Distance Type List";
    public static final String PORT_DOTCODE                                                 = "DotCode";
    public static final String PORT_DROP_OUTLIERS                                           = "Drop Outliers";    
    public static final String PORT_DWELL                                                   = "Dwell";           
    /**
     * The value contains a slash ("EAN/UPC"), and the add-on key contains two ("EAN/UPC Add On
     * 2/5"). Any use of these texts as path parts or slash-split tokens would break them apart.
     */
    public static final String PORT_EAN_UPC                                                 = "EAN/UPC";
    public static final String PORT_EAN_UPC_ADD_ON_2_5                                      = "EAN/UPC Add On 2/5";    
    
    /**
     * Edge detection sensitivity has a general key plus "When Finding" and "When Training" forms
     * that append to the general text. The general text is therefore a prefix of both.
     */
    public static final String PORT_EDGE_DETECTION_METHOD                                   = "Edge Detection Method";
    public static final String PORT_EDGE_DETECTION_SENSITIVITY                              = "Edge Detection Sensitivity";
    public static final String PORT_EDGE_DETECT_SENS_FINDING                                = "Edge Detection Sensitivity When Finding";
    public static final String PORT_EDGE_DETECT_SENS_TRAINING                               = "Edge Detection Sensitivity When Training";
    
    /**
     * The edge match algorithm keys all begin "Edge Match Algorithm". The percent-of-threshold key
     * writes a lower-case "to" before "Use", while PORT_EDGE_THRESHOLD_PERCENT_WHEN_FINDING writes
     * "To". The tails of the two keys therefore differ in case as well as in prefix.
     */
    public static final String PORT_EDGE_MATCH_ALGORITHM_SAMPLING_RESOLUTION                = "Edge Match Algorithm Sampling Resolution";
    public static final String PORT_EDGE_MATCH_ALGORITHM_TRAIN_EDGE_DETECTION_SENSITIVITY   = "Edge Match Algorithm Train Edge Detection Sensitivity";
    public static final String PORT_EDGE_MATCH_ALGORITHM_FIXED_TRAIN_EDGE_THRESHOLD         = "Edge Match Algorithm Fixed Train Edge Threshold";
    public static final String PORT_EDGE_MATCH_ALGORITHM_PERCENT_OF_TRAIN_EDGE_THRESHOLD_TO_USE_WHEN_FINDING = "Edge Match Algorithm Percent Of Train Edge Threshold to Use When Finding";
    public static final String PORT_EDGE_MATCH_ALGORITHM_SCALE_RANGE_TYPE                   = "Edge Match Algorithm Scale Range Type";
    
    /**
     * "Edge Point List" and "Output Edge Point List" are separate keys, and the enable key for
     * display is "Enable Output Edge Points Display", which uses the plural "Points".
     */
    public static final String PORT_EDGE_PATTERN                                            = "Edge Pattern";
    public static final String PORT_EDGE_PERCENT                                            = "Edge Percent";
    public static final String PORT_EDGE_POINTS                                             = "Edge Points";
    public static final String PORT_EDGE_POINT_LIST                                         = "Edge Point List";
    public static final String PORT_EDGE_SENSITIVITY                                        = "Edge Sensitivity";
    /**
     * The value does not start with "Edge". It is "Percent Of Train Edge Threshold To Use When
     * Finding", with capital "Of" and "To".
     */
    public static final String PORT_EDGE_THRESHOLD_PERCENT_WHEN_FINDING                     = "Percent Of Train Edge Threshold To Use When Finding";
    public static final String PORT_EDGE_TRANSITIONS_LIST                                   = "Edge Transitions List";    
    public static final String PORT_ENDPOINT_POSITION                                       = "Endpoint Position";
    /**
     * "Enable Area Filter" is the same interned string as PORT_BLOB_AREA_FILTER_ENABLE, so these
     * two names are interchangeable as keys.
     */
    public static final String PORT_ENABLE_AREA_FILTER                                      = "Enable Area Filter";
    /**
     * "Enable Angle Range Check" is also the value of PORT_ANGLE_RANGE_CHECK_ENABLE. The two
     * constants refer to one String object, so setting a value under either name sets it for both.
     */
    public static final String PORT_ENABLE_ANGLE_RANGE_CHECK                                = "Enable Angle Range Check";
    /**
     * "Enable Area Range" differs from "Enable Area Filter" in its last word. "Area Range" is its
     * tail with "Enable " removed.
     */
    public static final String PORT_ENABLE_AREA_RANGE                                       = "Enable Area Range";
    /**
     * The value contains a hyphen in "Auto-Add". The spaced or joined forms of those words are
     * different strings.
     */
    public static final String PORT_ENABLE_AUTO_ADD_MODE                                    = "Enable Auto-Add Mode";   
    public static final String PORT_ENABLE_BOUNDING_CIRCLE                                  = "Enable Bounding Circle";
    /**
     * The key text is "Enable Diagnostics". Lookups must use that text, not words taken from the
     * constant's name.
     */
    public static final String PORT_ENABLE_BOUNDARY_AND_MODULE_OUTPUTS                      = "Enable Diagnostics"; 
    public static final String PORT_ENABLE_COMPUTATION_OF_COLOR_MATCH_SCORES                = "Enable Computation of Color Match Scores";
    public static final String PORT_ENABLE_CONCENTRICITY_CHECK                              = "Enable Concentricity Check";
    /**
     * "Enable Distance List Out" and "Enable Distances List Out" differ by one letter s. They are
     * two distinct keys, and merging them would make both names refer to one setting.
     */
    public static final String PORT_ENABLE_DISTANCE_LIST_OUT                                = "Enable Distance List Out";
    public static final String PORT_ENABLE_DISTANCES_LIST_OUT                               = "Enable Distances List Out";  
    /**
     * Removing "Enable " gives "Filled 3D Point List", the text of PORT_FILLED_POINT_LIST, so the
     * enable flag and the list it refers to share that tail.
     */
    public static final String PORT_ENABLE_FILLED_POINT_LIST                                = "Enable Filled 3D Point List";
    public static final String PORT_ENABLE_FOUND_MODELS                                     = "Enable Found Models";
    /**
     * The value is upper case with an underscore, "GOLDEN_CHAR", and unlike the name it contains
     * no "Enable". It is not equal to the "Select Golden Char" text used by PORT_SEL_GOLDEN_CHAR.
     */
    public static final String PORT_ENABLE_GOLDEN_CHAR                                      = "GOLDEN_CHAR";
    /**
     * Green and red spot enables are separate keys of the same form. The red one appears a few
     * entries later, out of alphabetical order, which has no effect on its value.
     */
    public static final String PORT_ENABLE_GREEN_SPOT                                       = "Enable Green Spot";
    public static final String PORT_ENABLE_IMAGE_EDGE_POINTS_OUTPUT                         = "Enable Image Edge Points Output";
    public static final String PORT_ENABLE_IN_RANGE_AREA_TEST                               = "Enable In Range Area Test";
    public static final String PORT_ENABLE_INSCRIBED_CIRCLE                                 = "Enable Inscribed Circle";
    /**
     * "Enable In Tolerance List Out" relates to the output list keys "In Tolerance List" and
     * "Output In Tolerance List". Neither of those equals its tail.
     */
    public static final String PORT_ENABLE_IN_TOLERANCE_LIST_OUT                            = "Enable In Tolerance List Out";   
    /**
     * Same text as PORT_ENABLE_ANGLE_RANGE_CHECK. Equal literals are interned, so the two
     * constants are one String, and a switch cannot list both as case labels.
     */
    public static final String PORT_ANGLE_RANGE_CHECK_ENABLE                                = "Enable Angle Range Check";   
    public static final String PORT_ENABLE_IN_RANGE_PERCENT_TEST                            = "Enable In Range Percent Test";
    public static final String PORT_ENABLE_LINE_SEGMENT_LIST_OUT                            = "Enable Line Segment List Out";
    /**
     * "Enable Multiple Rows" is a title-case key, while the related row count key
     * PORT_NUMBER_OF_ROWS is the upper-case "NUMBER_OF_ROWS". The two spellings follow different
     * styles.
     */
    public static final String PORT_ENABLE_MULTI_ROWS                                       = "Enable Multiple Rows";
    /**
     * For each of the four inlier and outlier enables, removing "Enable " gives the matching
     * output key. For example, "Enable Output 2D Inlier List" yields "Output 2D Inlier List", the
     * value of PORT_OUTPUT_2D_INLIER_LIST, and the same holds for 2D Outlier, 3D Inlier and 3D
     * Outlier.
     */
    public static final String PORT_ENABLE_OUTPUT_2D_INLIER_LIST                            = "Enable Output 2D Inlier List";
    public static final String PORT_ENABLE_OUTPUT_2D_OUTLIER_LIST                           = "Enable Output 2D Outlier List";
    public static final String PORT_ENABLE_OUTPUT_3D_INLIER_LIST                            = "Enable Output 3D Inlier List";
    public static final String PORT_ENABLE_OUTPUT_3D_OUTLIER_LIST                           = "Enable Output 3D Outlier List";
    public static final String PORT_ENABLE_OUTPUT_EDGE_POINTS_DISPLAY                        = "Enable Output Edge Points Display";
    /**
     * "Enable Output Lists" is a general key that is not a prefix of the specific enable-output
     * keys, since those continue "Enable Output " with a singular noun such as "Blob List".
     */
    public static final String PORT_ENABLE_OUTPUT_LISTS                                     = "Enable Output Lists";   
    public static final String PORT_ENABLE_OUT_RANGE_AREA_TEST                              = "Enable Out of Range Area Test";
    public static final String PORT_ENABLE_RED_SPOT                                         = "Enable Red Spot";
    public static final String PORT_ENABLE_OUT_RANGE_PERCENT_TEST                           = "Enable Out of Range Percent Test";
    /**
     * Ring thickness, radius and roundness each have an "Enable ... Check" key. Ring thickness and
     * roundness pair with a measured value key ("Ring Thickness", "Roundness Error") and a limit
     * key ("Ring Thickness Tolerance", "Max Roundness Error").
     */
    public static final String PORT_ENABLE_RING_THICKNESS_CHECK                             = "Enable Ring Thickness Check";
    public static final String PORT_ENABLE_RADIUS_CHECK                                     = "Enable Radius Check";
    public static final String PORT_ENABLE_ROUNDNESS_CHECK                                  = "Enable Roundness Check";
    /**
     * The enable text is "Enable Smoothing Filter", and the setting itself is the separate key
     * "Smoothing Filter", which is that text without "Enable ".
     */
    public static final String PORT_ENABLE_SMOOTHING_FILTER                                 = "Enable Smoothing Filter";
    /**
     * Upper case with an underscore, "ENABLE_SPLIT", unlike the title-case enable keys around it,
     * so exact matching must use the underscore form.
     */
    public static final String PORT_ENABLE_SPLIT                                            = "ENABLE_SPLIT";     
    /**
     * "Enable State List" relates to the state-list keys for display points, such as "Output
     * Display Points State List", and to the bare key "State". It is not a prefix of either.
     */
    public static final String PORT_ENABLE_STATE_LIST                                       = "Enable State List";   
    public static final String PORT_ENABLE_3D_POINT_CLOUD_COMPUTATION                       = "Enable 3D Point Cloud Computation";    
    /**
     * The width limit it governs is keyed "Min/Max Character Width", a value that contains a
     * slash.
     */
    public static final String PORT_ENABLE_VARIABLE_MAX_CHARACTER_WIDTH                     = "Enable Variable Max Character Width";   
    /**
     * The four enhance keys cover 0, 45, 90 and 135 degrees, four angles 45 degrees apart. The
     * keep-lines keys further down use the same four angles, written "Keep <n> Degree Lines".
     */
    public static final String PORT_ENHANCE_0_DEGREE_EDGES                                  = "Enhance 0 Degree Edges";
    public static final String PORT_ENHANCE_45_DEGREE_EDGES                                 = "Enhance 45 Degree Edges";    
    public static final String PORT_ENHANCE_90_DEGREE_EDGES                                 = "Enhance 90 Degree Edges";
    public static final String PORT_ENHANCE_135_DEGREE_EDGES                                = "Enhance 135 Degree Edges";

    public static final String PORT_ERROR_CHECK_DELAY                                       = "Error Check Delay";
    public static final String PORT_ERROR_STATUS                                            = "Error Status";   
    public static final String PORT_ESTIMATED_POSE_TYPE                                     = "Estimated Pose Type";
    /**
     * "Exclusion Border Thickness" is a separate key from the blob key "Exclude Border Blobs",
     * despite the shared words.
     */
    public static final String PORT_EXCLUSION_BORDER_THICKNESS                              = "Exclusion Border Thickness";          
    /**
     * Both expand keys use hyphenated code names (UPC-A, EAN-13, UPC-E) and a lower-case "to".
     * Each character, including the hyphens and case, is part of the key.
     */
    public static final String PORT_EXPAND_UPC_A_TO_EAN_13                                  = "Expand UPC-A to EAN-13";
    public static final String PORT_EXPAND_UPC_E_TO_UPC_A                                   = "Expand UPC-E to UPC-A";
    public static final String PORT_FAIL_COUNT                                              = "Fail Count";            
    /**
     * Each of the fourteen failing-output keys is "Failing " followed by the text of a matching
     * output key. For example, "Failing Output Score List" = "Failing " + "Output Score List"
     * (PORT_OUTPUT_SCORE_LIST). That holds for every one from the bounding box list through the
     * scale list.
     */
    public static final String PORT_FAILING_OUTPUT_BOUNDING_BOX_LIST                          = "Failing Output Bounding Box List";
    public static final String PORT_FAILING_OUTPUT_COLOR_MATCH_SCORE_LIST                       = "Failing Output Color Match Score List";
    public static final String PORT_FAILING_OUTPUT_INDEX_LIST                                 = "Failing Output Index List";
    public static final String PORT_FAILING_OUTPUT_LABEL_LIST                                 = "Failing Output Label List";
    public static final String PORT_FAILING_OUTPUT_SCORE_LIST                                 = "Failing Output Score List";
    public static final String PORT_FAILING_OUTPUT_MATCH_CONFIDENCE_LIST                  = "Failing Output Match Confidence List";
    public static final String PORT_FAILING_OUTPUT_MATCH_FRACTION_LIST                    = "Failing Output Match Fraction List";
    public static final String PORT_FAILING_OUTPUT_MODEL_CONTOURS                              = "Failing Output Model Contours";
    public static final String PORT_FAILING_OUTPUT_MODEL_DISPLAY_POINTS                        = "Failing Output Model Display Points";
    public static final String PORT_FAILING_OUTPUT_NAME_LIST                                 = "Failing Output Name List"; 
    public static final String PORT_FAILING_OUTPUT_NUMBER_OF_MATCHED_POINTS_LIST                  = "Failing Output Number of Matched Points List";
    public static final String PORT_FAILING_OUTPUT_NUMBER_FOUND_PER_PATTERN                      = "Failing Output Number Found Per Pattern";
    public static final String PORT_FAILING_OUTPUT_ORIGIN_LIST_RELATIVE_TO_RWC                   = "Failing Output Origin List Relative To RWC";
    public static final String PORT_FAILING_OUTPUT_SCALE_LIST                                 = "Failing Output Scale List";
    /**
     * The field-string keys cover definitions and three error keys. "Field String Error" is a
     * prefix of both "Field String Error Code" and "Field String Error Position".
     */
    public static final String PORT_FEATURE_POINT_TYPE                                      = "Feature Point Type";
    public static final String PORT_FIELD_DEFINITIONS                                       = "Field Definitions";
    public static final String PORT_FIELD_STRING_ERROR                                      = "Field String Error"; 
    public static final String PORT_FIELD_STRING_ERROR_CODE                                 = "Field String Error Code";
    public static final String PORT_FIELD_STRING_ERROR_POSITION                             = "Field String Error Position"; 
    /**
     * The fielding keys come as "Fielding Enable Values" and "Fielding Strings". Their first word
     * is "Fielding", not "Field", so a "Field " prefix test does not catch them.
     */
    public static final String PORT_FIELDING_ENABLE_VALUES                                  = "Fielding Enable Values";   
    public static final String PORT_FIELDING_STRINGS                                        = "Fielding Strings"; 
    /**
     * The file keys are base name, format, name and length range. "File Name" is also a substring
     * of "Source File Name" and "Destination File Name", so contains tests would overlap.
     */
    public static final String PORT_FILE_BASE_NAME                                           = "File Base Name";
    public static final String PORT_FILE_FORMAT                                             = "File Format";
    public static final String PORT_FILE_NAME                                               = "File Name";        
    public static final String PORT_FILE_LENGTH_RANGE                                       = "File Length Range"; 
    /**
     * The values say "Gap" where the constant names say HOLE. "Not Filled Gap List" and "Not
     * Filled Area List" contain "Filled Gap List" and "Filled Area List" as their tails, so only
     * exact comparison keeps filled and not-filled apart.
     */
    public static final String PORT_FILLED_HOLE_LIST                                        = "Filled Gap List";
    public static final String PORT_NOT_FILLED_HOLE_LIST                                    = "Not Filled Gap List";
    public static final String PORT_FILLED_AREA_LIST                                        = "Filled Area List";
    public static final String PORT_NOT_FILLED_AREA_LIST                                    = "Not Filled Area List";
    public static final String PORT_FILLED_POINT_LIST                                       = "Filled 3D Point List";   
    /**
     * "Filtered Code ROI List" is PORT_CODE_ROI_LIST with "Filtered " in front.
     */
    public static final String PORT_FILTERED_CODE_ROI_LIST                                  = "Filtered Code ROI List";
    /**
     * The four filter-on keys switch filtering on colour match score, match confidence, match
     * fraction and match score. Their thresholds are the separate keys "Minimum Color Match
     * Score", "Minimum Match Confidence", "Minimum Match Fraction" and "Minimum Match Score".
     */
    public static final String PORT_FILTER_ON_COLOR_MATCH_SCORE                               = "Filter on Color Match Score";
    public static final String PORT_FILTER_ON_MATCH_CONFIDENCE                         = "Filter on Match Confidence";
    public static final String PORT_FILTER_ON_MATCH_FRACTION                                = "Filter on Match Fraction";
    public static final String PORT_FILTER_ON_MATCH_SCORE                                   = "Filter on Match Score";
    public static final String PORT_FILTER_SINGLE_BLOB                                      = "Filter Single Blob";
    public static final String PORT_FILTER_WIDTH                                            = "Filter Width";
    public static final String PORT_FILL_BLOB_HOLES                                         = "Fill Blob Holes";
    /**
     * "Find All Instances", "Find Optimization Level" and "Find Shape List" share the first word
     * with "Find Spaces" (PORT_SPACE_DETECTION), so a "Find" prefix test would collect all four.
     */
    public static final String PORT_FIND_ALL_INSTANCES                                      = "Find All Instances";    
    public static final String PORT_FIND_OPTIMIZATION_LEVEL                                 = "Find Optimization Level";    
    public static final String PORT_FIND_SHAPE_LIST                                         = "Find Shape List";    
    /**
     * The first-code keys give single results whose list forms appear elsewhere: "First Code
     * String Length" with "String Length List", and "First Code Overall Grade" with "Overall
     * Grade". The modules-size key contains "(pixels)" in parentheses.
     */
    public static final String PORT_FIRST_CODE_TYPE_FOUND                                   = "First Code Type Found";  
    public static final String PORT_FIRST_CODE_OUTPUT_STRING                                = "First Code Output String";  
    public static final String PORT_FIRST_CODE_STRING_LENGTH                                = "First Code String Length";
    public static final String PORT_FIRST_CODE_MODULES_SIZE_PIXELS                          = "First Code Modules Size (pixels)";    
    public static final String PORT_FIRST_2D_CODE_SIZE                                      = "First 2D Code Size";
    public static final String PORT_FIRST_CODE_DECODING_TIME_US                             = "First Code Decoding Time (us)";    
    public static final String PORT_FIRST_CODE_OVERALL_GRADE                                = "First Code Overall Grade";
    /**
     * The four LED chain keys end in "Enable" rather than starting with it: First, Second, Third
     * and Fourth Led Chain Enable. They are spread through the list, and "Led" is written with
     * only the first letter capital.
     */
    public static final String PORT_FIRST_LED_CHAIN_ENABLE                                  = "First Led Chain Enable"; 
    
    /**
     * The fixed edge threshold has a general key plus "When Finding" and "When Training" forms.
     * The general text is a prefix of both.
     */
    public static final String PORT_FIXED_EDGE_THRESHOLD                                    = "Fixed Edge Threshold";
    public static final String PORT_FIXED_EDGE_THRESHOLD_FINDING_VALUE                      = "Fixed Edge Threshold When Finding";
    public static final String PORT_FIXED_EDGE_THRESHOLD_TRAINING_VALUE                     = "Fixed Edge Threshold When Training";
    public static final String PORT_FIXED_GRADIENT_THRESHOLD_PERCENTAGE                     = "Fixed Gradient Threshold Percentage";
    public static final String PORT_FIXED_GREY_LEVEL_THRESHOLD_PERCENTAGE                   = "Fixed Grey Level Threshold Percentage";
    public static final String PORT_FIXED_MATCH_THRESHOLD                                   = "Fixed Match Threshold";
    /**
     * "Fixed Threshold" is a prefix of "Fixed Threshold Range" and "Fixed Threshold Value", so
     * matching needs the whole string.
     */
    public static final String PORT_FIXED_THRESHOLD                                         = "Fixed Threshold";    
    public static final String PORT_FIXED_THRESHOLD_RANGE                                   = "Fixed Threshold Range";       
    public static final String PORT_FIXED_THRESHOLD_VALUE                                   = "Fixed Threshold Value";
    public static final String PORT_FOLDER                                                   = "Folder";
    public static final String PORT_FONT_LIBRARY                                                = "Font Library";      
    
    /**
     * The font keys here include "Font Data", "Library Name", "Font Selected Index", "Delete Font"
     * and "Force Overwrite". PORT_FONT_LIBRARY is "Font Library", while PORT_OCR_FONT_LIBRARY is
     * the separate "OCR Font Library".
     */
    public static final String PORT_FONT_DATA                                                  = "Font Data";
    public static final String PORT_FORCE_OVERWRITE                                                  = "Force Overwrite";
    public static final String PORT_LIBRARY_NAME                                       = "Library Name";
    public static final String PORT_FONT_SEL_INDEX                                       = "Font Selected Index";
    public static final String PORT_DELETE_FONT                                            = "Delete Font";
    /**
     * "Sampling Percent" and "Sampling Step" differ only in their last word. "Point Cloud Sampling
     * Step" is another key that ends in the same text.
     */
    public static final String PORT_SAMPLING_PERCENT                                            = "Sampling Percent";   
    public static final String PORT_SAMPLING_STEP                                             = "Sampling Step";   
    /**
     * The value writes VP in capitals. Lookups must keep that case.
     */
    public static final String PORT_SAVE_CALIBRATION_INTO_VP                                = "Save Calibration into VP"; 
    public static final String PORT_SELECTED_MODEL                                          = "Selected Model"; 
    
    /**
     * Same interned string as TOOL_SETUP_DISPLAY_ACTION_SEL_GOLD_CHAR, so the action text and this
     * key are one object and cannot be distinguished.
     */
    public static final String PORT_SEL_GOLDEN_CHAR                                          = "Select Golden Char";
    /**
     * The key text is "Font Rename String". Lookups must use that text, not words taken from the
     * constant's name.
     */
    public static final String PORT_FONT_RENAME_INDEX                                          = "Font Rename String";
      
    public static final String PORT_FOUND_LINE_1                                            = "Found Line 1";
    public static final String PORT_FOUND_LINE_2                                            = "Found Line 2";  
      
    public static final String PORT_FOUND_MATCH                                             = "Found Match";
    public static final String PORT_FOUND_MODELS                                            = "Found Models";
    public static final String PORT_FOUND_MODULES                                           = "Found Modules";
    public static final String PORT_FOURTH_LED_CHAIN_ENABLE                                 = "Fourth Led Chain Enable";              
    /**
     * The FTP keys name host, password, user name and error status. Each value is only the key
     * text; whatever is stored under a key is not held in these constants.
     */
    public static final String PORT_FTP_HOST                                                = "FTP Host";   
    public static final String PORT_FTP_PASSWORD                                            = "FTP Password";
    public static final String PORT_FTP_USER_NAME                                           = "FTP User Name";     

    /**
     * The value is plural, "Gap Segments". The related keys are "Greatest Gap Length", "Max Gap
     * Length" and "Enable Gap Length Check", and they share no common prefix.
     */
    public static final String PORT_GAP_SEGMENT                                           = "Gap Segments";             
    public static final String PORT_GAP_LENGHT                                       = "Greatest Gap Length";            
    public static final String PORT_GAP_LENGTH_ALLOWED                                      = "Max Gap Length";    
    public static final String PORT_GAP_LENGTH_CHECK_ENABLE                               = "Enable Gap Length Check";    
    
    public static final String PORT_GENERATED_POINTS                                        = "Generated Points";
    public static final String PORT_GLOBAL_MINUS_TOLERANCE                                  = "Global Minus Tolerance";
    public static final String PORT_GLOBAL_PLUS_TOLERANCE                                   = "Global Plus Tolerance";       
    public static final String PORT_GLOBAL_UNIFORM_TOLERANCE                                = "Global Uniform Tolerance";  
    public static final String PORT_GREATEST_OUTLIER_DISTANCE                               = "Greatest Outlier Distance";
    public static final String PORT_GREEN_RANGE                                             = "Green Range"; 
    public static final String PORT_GREY_LEVEL_THRESHOLD_TYPE                               = "Grey Level Threshold Type";
    /**
     * The value writes "Grey Scale" as two words, while the greyscale template image paths use the
     * single word Greyscale. The grey-level keys use "Grey Level".
     */
    public static final String PORT_GREYSCALE_TEMPLATE_MODEL                                = "Grey Scale Template Model";
    public static final String PORT_GS1_128                                                 = "GS1 128";
    /**
     * The GS1 Databar keys are "GS1 Databar" followed by nothing, "Stacked", "Limited", "Expanded"
     * or "Expanded Stacked". "GS1 Databar" is a prefix of all five and "GS1 Databar Expanded" of
     * two, so only equals selects one. None of the values contain the RSS from the names.
     */
    public static final String PORT_GS1_DATABAR_RSS                                              = "GS1 Databar";
    public static final String PORT_GS1_DATABAR_STACKED_RSS                                = "GS1 Databar Stacked";
    public static final String PORT_GS1_DATABAR_LIMITED_RSS                                              = "GS1 Databar Limited";
    public static final String PORT_GS1_DATABAR_EXPANDED_RSS                                = "GS1 Databar Expanded";
    public static final String PORT_GS1_DATABAR_EXPANDED_STACKED_RSS                                = "GS1 Databar Expanded Stacked";
    /**
     * The key text is "First Row Has Header". It pairs with "Header String", which holds a
     * different value.
     */
    public static final String PORT_HAS_HEADER                                              = "First Row Has Header";
    public static final String PORT_HEADER_STRING                                           = "Header String"; 
    public static final String PORT_ILLUMINATOR_INFO                                        = "Illuminator Info"; 
    /**
     * "Image" is a substring of many keys, such as "Input Image", "Output Image", "Reference
     * Image" and "Training Image", so a contains test on it is not specific.
     */
    public static final String PORT_IMAGE                                                   = "Image";           
    public static final String PORT_IMAGE_COLLECTION_MODE                                   = "Image Collection Mode";            
    /**
     * The image queue keys are "Image Input Queue Overrun Count", "Queued Image In Count" and
     * "Maximum Queue Size". They use different word orders, so no single prefix finds them all.
     */
    public static final String PORT_IMAGE_INPUT_QUEUE_OVERRUN_COUNT                         = "Image Input Queue Overrun Count";
    public static final String PORT_QUEUED_IMAGE_IN_COUNT                                   = "Queued Image In Count";  
    /**
     * "Image Points" relates to "Target Image Points", "Real World Points" and "Target Real World
     * Points". The calibrated flag is the separate key "Image Point List is Calibrated", with a
     * lower-case "is".
     */
    public static final String PORT_IMAGE_POINT_LIST_IS_CALIBRATED                          = "Image Point List is Calibrated";
    public static final String PORT_IMAGE_POINTS                                            = "Image Points";   
    public static final String PORT_IMAGES_PENDING_FOR_TRAINING                             = "Images Pending for Training";
    public static final String PORT_IMPORT_FILE_PATH                                        = "Import File Path";
    /**
     * The independent minimum match score list pairs with the later key "Uid List of Patterns with
     * Independent Minimum Match Score". That value starts with "Uid" in mixed case and uses
     * lower-case "of" and "with".
     */
    public static final String PORT_INDEPENDENT_MINIMUM_MATCH_SCORE_LIST                    = "Independent Minimum Match Score List";
    public static final String PORT_INSCRIBED_CIRCLE_RADIUS                                 = "Inscribed Circle.radius";
    public static final String PORT_INSCRIBED_CIRCLE_SHAPELIST                              = "Inscribed Circle ShapeList"; 
    public static final String PORT_INSCRIBED_RADIUS_TOLERANCE                              = "Inscribed Radius Tolerance";
    public static final String PORT_INCREMENT                                               = "Increment";  
    /**
     * The inner-circle keys use the dotted forms "Inner Circle.center" and "Inner Circle.radius",
     * while the edge and outlier point keys are plain phrases. The outer-circle keys further down
     * follow the same layout with "Outer".
     */
    public static final String PORT_INNER_CIRCLE_CENTER                                     = "Inner Circle.center";
    public static final String PORT_INNER_CIRCLE_RADIUS                                     = "Inner Circle.radius";       
    public static final String PORT_INNER_EDGE_POINTS                                       = "Inner Edge Points";
    public static final String PORT_INNER_OUTLIER_POINTS                                    = "Inner Outlier Points";
    public static final String PORT_INNER_RADIUS_TOLERANCE                                  = "Inner Radius Tolerance";
    public static final String PORT_INPUT                                                   = "Input";  
    /**
     * "Input 1" is a prefix of "Input 1 Action", "Input 1 Index" and "Input 1 Length", and "Input
     * 2" of its own action and index keys. "Input" alone is a prefix of every input key here.
     */
    public static final String PORT_INPUT_1                                                 = "Input 1";   
    public static final String PORT_INPUT_1_ACTION                                          = "Input 1 Action";   
    public static final String PORT_INPUT_1_INDEX                                           = "Input 1 Index";   
    public static final String PORT_INPUT_1_LENGTH                                           = "Input 1 Length";   
    public static final String PORT_INPUT_2                                                 = "Input 2";   
    public static final String PORT_INPUT_2_ACTION                                          = "Input 2 Action";    
    public static final String PORT_INPUT_2_INDEX                                           = "Input 2 Index";   
    public static final String PORT_INPUT_DEPTH_IMAGE                                       = "Input Depth Image";    
    public static final String PORT_INPUT_LINE_SEGMENT                                      = "Input Line Segment"; 
    public static final String PORT_INPUT_LINE_SEGMENT_LIST                                 = "Input Line Segment List";      
    public static final String PORT_INPUT_LIST                                              = "Input List";
    public static final String PORT_INPUT_IMAGE                                             = "Input Image";  
    public static final String PORT_INPUT_PIXELS                                            = "Input Pixels";
    public static final String PORT_INPUT_PLANE                                             = "Input Plane";
    public static final String PORT_INPUT_RANGE                                             = "Input Range";             
    public static final String PORT_INPUT_RECTANGLE                                         = "Input Rectangle";
    public static final String PORT_INPUT_RECTANGLE_LIST                                    = "Input Rectangle List";
    public static final String PORT_INPUT_REGIONS                                           = "Input Regions";
    public static final String PORT_INPUT_SHAPE_LIST                                           = "Input Shape List";
    public static final String PORT_INPUT_STRING                                            = "Input String"; 
    public static final String PORT_INPUT_STRING_LIST                                       = "Input String List";
    public static final String PORT_INPUT_WIDE_LINE_SEGMENT                                 = "Input Wide Line Segment";
    public static final String PORT_INPUT_WIDE_LINE_SEGMENT_LIST                            = "Input Wide Line Segment List";
    /**
     * "In Range Area" is a prefix of "In Range Area List". The totals key "Total In Range Area"
     * contains it as its tail, so both startsWith and endsWith tests can catch more than one key.
     */
    public static final String PORT_IN_RANGE_AREA                                           = "In Range Area";
    public static final String PORT_IN_RANGE_AREA_LIST                                      = "In Range Area List";
    public static final String PORT_INTENSITY_DIFF_RANGE                                    = "Intensity Difference Range";
    public static final String PORT_INTENSITY_OFFSET                                        = "Intensity Offset"; 
    /**
     * "Internal Lighting Chains Enable" follows the LED chain keys' ordering with "Enable" last.
     * "Internal Lighting Mode" is a separate key.
     */
    public static final String PORT_INTERNAL_LIGHTING_CHAINS_ENABLE                        = "Internal Lighting Chains Enable"; 
    public static final String PORT_INTERNAL_LIGHTING_MODE                                  = "Internal Lighting Mode";          
    /**
     * Interleaved, Matrix and Standard 2 of 5 are three keys ending in " 2 of 5", with a
     * lower-case "of". They sit in different places in the list.
     */
    public static final String PORT_INTERLEAVED_2_OF_5_ITF                                  = "Interleaved 2 of 5";
    public static final String PORT_INTERPRET_AS_BCD                                        = "Interpret as BCD";
    public static final String PORT_INTERSECTION                                            = "Intersection";
    public static final String PORT_IN_TOLERANCE                                            = "In Tolerance";
    public static final String PORT_IN_TOLERANCE_LIST                                       = "In Tolerance List";
    public static final String PORT_INVERT                                                  = "Invert";
    /**
     * "IP Address" contains "Address", the value of PORT_ADDRESS, as its tail, and "Port Number"
     * is a separate key.
     */
    public static final String PORT_IP_ADDRESS                                              = "IP Address";
    /**
     * Seven ISO/IEC 15416 grade keys follow, then seven ISO/IEC 15415 ones. Each contains a slash
     * in "ISO/IEC" and ends in " Grade". The two standards' lists differ in their middle words,
     * for example "Symbol Contrast" versus "Contrast".
     */
    public static final String PORT_ISO_IEC_15416_DECODE_GRADE                              = "ISO/IEC 15416 Decode Grade"; 
    public static final String PORT_ISO_IEC_15416_SYMBOL_CONTRAST_GRADE                     = "ISO/IEC 15416 Symbol Contrast Grade";
    public static final String PORT_ISO_IEC_15416_MINIMUM_REFLECTANCE_GRADE                 = "ISO/IEC 15416 Minimum Reflectance Grade";
    public static final String PORT_ISO_IEC_15416_MINIMUM_EDGE_CONTRAST_GRADE               = "ISO/IEC 15416 Minimum Edge Contrast Grade";
    public static final String PORT_ISO_IEC_15416_MODULATION_GRADE                          = "ISO/IEC 15416 Modulation Grade";
    public static final String PORT_ISO_IEC_15416_DEFECTS_GRADE                             = "ISO/IEC 15416 Defects Grade";
    public static final String PORT_ISO_IEC_15416_DECODABILITY_GRADE                        = "ISO/IEC 15416 Decodability Grade";  
    public static final String PORT_ISO_IEC_15415_DECODE_GRADE                              = "ISO/IEC 15415 Decode Grade";
    public static final String PORT_ISO_IEC_15415_CONTRAST_GRADE                            = "ISO/IEC 15415 Contrast Grade";
    public static final String PORT_ISO_IEC_15415_UNUSED_ERROR_CORRECTION_GRADE             = "ISO/IEC 15415 Unused Error Correction Grade";
    public static final String PORT_ISO_IEC_15415_AXIAL_NON_UNIFORMITY_GRADE                = "ISO/IEC 15415 Axial Non Uniformity Grade";
    public static final String PORT_ISO_IEC_15415_FIXED_PATTERN_DAMAGE_GRADE                = "ISO/IEC 15415 Fixed Pattern Damage Grade";
    public static final String PORT_ISO_IEC_15415_GRID_NON_UNIFORMITY_GRADE                 = "ISO/IEC 15415 GRID Non Uniformity Grade";
    public static final String PORT_ISO_IEC_15415_MODULATION_GRADE                          = "ISO/IEC 15415 Modulation Grade";      
    /**
     * The four keep-lines keys use the same angles as the enhance-edges keys: 0, 45, 90 and 135
     * degrees.
     */
    public static final String PORT_KEEP_0_DEGREE_LINES                                     = "Keep 0 Degree Lines";
    public static final String PORT_KEEP_45_DEGREE_LINES                                    = "Keep 45 Degree Lines";
    public static final String PORT_KEEP_90_DEGREE_LINES                                    = "Keep 90 Degree Lines";
    public static final String PORT_KEEP_135_DEGREE_LINES                                   = "Keep 135 Degree Lines";
    public static final String PORT_FTP_ERROR_STATUS                                        = "FTP Error Status";
    public static final String PORT_LIMIT                                                   = "Limit";
    public static final String PORT_LINE                                                    = "Line";
    public static final String PORT_LINE_1_TYPE                                             = "Line 1 Type";
    public static final String PORT_LINE_2_TYPE                                             = "Line 2 Type";
    public static final String PORT_LINE_ANGLE_RANGE                                        = "Line Angle Range";
    public static final String PORT_LINE_LENGTH_CHECK_ENABLE                                        = "Enable Line Length Check";
    /**
     * The key text spells "Line Length Tolerance". It pairs with "Enable Line Length Check" on the
     * line above.
     */
    public static final String PORT_LINE_LENGTH_TOLERENCE                                        = "Line Length Tolerance";
    public static final String PORT_LINE_SCAN_ACQUISITION_TYPE                              = "Line Scan Acquisition Type";  
    public static final String PORT_LINE_SEGMENT                                            = "Line Segment";
    public static final String PORT_LINE_SEGMENT_1                                          = "Line Segment 1";
    public static final String PORT_LINE_SEGMENT_2                                          = "Line Segment 2";
    /**
     * The two dotted keys are "Line Segment" followed by ".angleInDegrees" or ".length". The part
     * after the dot is in lower camel case, unlike the rest of the key.
     */
    public static final String PORT_LINE_SEGMENT_ANGLE_IN_DEGREES                            = "Line Segment.angleInDegrees";
    public static final String PORT_LINE_SEGMENT_LENGTH                                     = "Line Segment.length";
    public static final String PORT_LINE_SEGMENT_LINE                                       = "Line Segment Line";
    public static final String PORT_LINE_SEGMENT_LIST                                       = "Line Segment List";                               
    public static final String PORT_LINE_SEPARATOR                                          = "Line Separator";
    public static final String PORT_LINE_TRIGGER_TYPE                                       = "Line Trigger Type";
    public static final String PORT_LINE_TYPE                                               = "Line Type";      
    /**
     * Primary and perpendicular each have a line type and an edge detection method key, written in
     * full ("Primary", "Perpendicular") in the values. "Primary Line Type" and "Perpendicular Line
     * Type" contain "Line Type" as their tail.
     */
    public static final String PORT_PRIMARY_LINE_TYPE                                       = "Primary Line Type";
    public static final String PORT_PRIM_EDGE_METHOD                                        = "Primary Edge Detection Method";
    public static final String PORT_PERP_LINE_TYPE                                          = "Perpendicular Line Type";
    public static final String PORT_PERP_EDGE_METHOD                                        = "Perpendicular Edge Detection Method";
    /**
     * The grey-level threshold keys are "Manual Grey Level Threshold", "Grey Level Threshold
     * Type", "Fixed Grey Level Threshold Percentage" and "Train Grey Level Threshold Type". The
     * last is the type key with "Train " in front.
     */
    public static final String PORT_MANUAL_GREY_LEVEL_THRESHOLD                             = "Manual Grey Level Threshold";
    public static final String PORT_MASK                                                    = "Mask";
    public static final String PORT_MATCH_SCORES                                            = "Match Scores";
    public static final String PORT_MATCH_SENSITIVITY                                       = "Match Sensitivity"; 
    public static final String PORT_MATCH_SUBSTRINGS                                        = "Match Substrings"; 
    public static final String PORT_MATRIX_2_OF_5                                           = "Matrix 2 of 5";
    /**
     * The blob size keys separate the found maximum ("Maximum Blob Size Found") from the allowed
     * limits ("Maximum Allowable Blob Size", "Maximum Allowable Total Blob Size"). "Total Blob
     * Size Found" appears further down.
     */
    public static final String PORT_MAX_BLOB_SIZE_FOUND                                     = "Maximum Blob Size Found";
    public static final String PORT_MAX_ALLOWED_BLOB_SIZE                                   = "Maximum Allowable Blob Size"; 
    public static final String PORT_MAX_ALLOWED_COLOR_DIFF                                  = "Maximum Allowed Color Difference"; 
    public static final String PORT_MAX_ALLOWED_TOTAL_BLOB_SIZE                             = "Maximum Allowable Total Blob Size";
    /**
     * The area and percent out-of-range limits are "Maximum Area Out of Range" and "Maximum
     * Percent Out of Range". The values write "Out of Range" in full, with a lower-case "of".
     */
    public static final String PORT_MAX_AREA_OUT_RANGE                                      = "Maximum Area Out of Range";
    public static final String PORT_MAX_CONCENTRICITY_ERROR                                 = "Max Concentricity Error";
    public static final String PORT_MAX_DEFECT_SIZE                                         = "Max Defect Size";
    public static final String PORT_MAX_FITTING_ERROR                                       = "Max Fitting Error";
    /**
     * Horizontal and vertical spacing limits are separate keys. The vertical one has the same text
     * as PORT_MAX_VERTICAL_SPACING_WITHIN_CHARACTERS, so those two names are one interned string.
     */
    public static final String PORT_MAX_HOR_SPACE_WITHIN_CHAR                               = "Maximum Horizontal Spacing Within Characters";     
    public static final String PORT_MAX_VERT_SPACE_WITHIN_CHAR                              = "Maximum Vertical Spacing Within Characters";     
    /**
     * "Max Length Values" and "Min Length Values" are a max/min pair that differ only in the first
     * word.
     */
    public static final String PORT_MAX_LENGTH_VALUES                                       = "Max Length Values";
    /**
     * Both model memory keys contain "(MBytes)" in parentheses: "Maximum Model Memory (MBytes)" as
     * the limit and "Model Memory Used (MBytes)" as the measured value.
     */
    public static final String PORT_MAX_MODEL_MEMORY_MBYTES                                 = "Maximum Model Memory (MBytes)";
    public static final String PORT_MAX_NUMBER_OF_CODES_TO_PROCESS                          = "Max Number of Codes to Process";
    /**
     * "Maximum Number Of Edges To Find" writes "Of" and "To" in capitals, while "Max Number of
     * Codes to Process" uses "Max" and lower-case "of" and "to". Keys here follow no single
     * capitalisation rule, so each must be used exactly as stored.
     */
    public static final String PORT_MAX_NUM_EDGES_TO_FIND                                   = "Maximum Number Of Edges To Find";
    public static final String PORT_MAX_PERCENT_OF_POINTS_OUT_OF_TOLERANCE                  = "Max Percent Of Points Out Of Tolerance";
    public static final String PORT_MAX_PERCENT_OUT_RANGE                                   = "Maximum Percent Out of Range";
    public static final String PORT_MAX_PERCENT_SIZE_CHANGE                                 = "Maximum Percent Size Change";
    /**
     * Three invalid-point percentage keys differ in wording: "Max Percentage Of Invalid 3D Points
     * In A Region", "Max Percentage Of Invalid Points" and the output "Output Percentage Of
     * Invalid Points". Each is a separate key.
     */
    public static final String PORT_MAX_PERCENTAGE_OF_INVALID_3D_POINTS_IN_A_REGION         = "Max Percentage Of Invalid 3D Points In A Region";
    public static final String PORT_MAX_PERCENTAGE_OF_OUTLIERS                              = "Max Percentage Of Outliers";
    public static final String PORT_MAX_PERCENTAGE_OF_INVALID_POINTS                        = "Max Percentage Of Invalid Points";       
    public static final String PORT_MAX_QUEUE_SIZE                                          = "Maximum Queue Size";       
    public static final String PORT_MAX_REPROJECTION_ERROR                                  = "Max Reprojection Error";
    public static final String PORT_MAX_ROUNDNESS_ERROR                                     = "Max Roundness Error";
    public static final String PORT_MAX_TIMESTAMP_DIFF                                      = "Maximum Timestamp Difference";
    public static final String PORT_MAX_USECS_SINCE_RUN                                     = "Max UsecsSinceRun";
    public static final String PORT_MAX_USECS_SINCE_TRIGGER                                 = "Max UsecsSinceTrigger";
    /**
     * Same text as PORT_MAX_VERT_SPACE_WITHIN_CHAR. Being one interned String, the two names are
     * interchangeable and would collide as case labels in one switch.
     */
    public static final String PORT_MAX_VERTICAL_SPACING_WITHIN_CHARACTERS                  = "Maximum Vertical Spacing Within Characters";
    
    /**
     * "Maxicode", "MicroPDF" and "Micro QR" are symbology keys. "MicroPDF" is written as one word
     * and "Micro QR" as two.
     */
    public static final String PORT_MAXICODE                                                = "Maxicode";   
    public static final String PORT_MICRO_PDF                                               = "MicroPDF";
    public static final String PORT_MICRO_QR                                                = "Micro QR";
    /**
     * "Max Depth" and "Min Depth" are a pair that differ only in the first word.
     */
    public static final String PORT_MAX_DEPTH                                               = "Max Depth";    
    public static final String PORT_MIN_DEPTH                                               = "Min Depth"; 
    public static final String PORT_MIN_EDGE_POINT_NUMBER                                   = "Min Edge Point Number";     
    public static final String PORT_MIN_KEYPOINTS                                           = "Min Keypoints";     
    public static final String PORT_MIN_LENGTH_VALUES                                       = "Min Length Values";
    /**
     * "Min Pass Score" is a prefix of "Min Pass Score List". "Min Search Score" is a separate key.
     */
    public static final String PORT_MIN_PASS_SCORE                                          = "Min Pass Score";    
    public static final String PORT_MIN_PASS_SCORE_LIST                                     = "Min Pass Score List";
    public static final String PORT_MIN_SEARCH_SCORE                                        = "Min Search Score";   
    /**
     * The minimum colour match score, confidence and fraction keys are the thresholds behind the
     * "Filter on ..." keys. Each begins with the full word "Minimum".
     */
    public static final String PORT_MINIMUM_COLOR_MATCH_SCORE                               = "Minimum Color Match Score";  
    public static final String PORT_MINIMUM_MATCH_CONFIDENCE                        = "Minimum Match Confidence";     
    public static final String PORT_MINIMUM_MATCH_FRACTION                                  = "Minimum Match Fraction";
    public static final String PORT_MINIMUM_ROI_HEIGHT                                      = "Minimum ROI Height";
    public static final String PORT_MINIMUM_ROI_WIDTH                                       = "Minimum ROI Width";
    /**
     * Both values contain a slash in "Min/Max". Splitting on "/" would cut each key into two
     * pieces.
     */
    public static final String PORT_MIN_MAX_CHARACTER_HEIGHT                                = "Min/Max Character Height";     
    public static final String PORT_MIN_MAX_CHARACTER_WIDTH                                 = "Min/Max Character Width";   
    public static final String PORT_MIN_FEATURE_PORT_STANDOFF                               = "Min Feature Size Protected From Standoff"; 
    /**
     * "Min Match Score" and "Minimum Match Score" are two different keys that differ only in how
     * the first word is written. Exact comparison keeps them apart.
     */
    public static final String PORT_MIN_MATCH_SCORE_SHORT                                            = "Min Match Score";   
    public static final String PORT_MIN_MATCH_SCORE                                         = "Minimum Match Score"; 
    public static final String PORT_MIN_SPACING_BETWEEN_CHARACTERS                          = "Minimum Spacing Between Characters"; 
    /**
     * "Minimum Score Threshold" is a prefix of "Minimum Score Threshold Enabled". The flag here
     * ends in "Enabled", not "Enable".
     */
    public static final String PORT_MIN_SCORE_THRESHOLD                                     = "Minimum Score Threshold";
    public static final String PORT_MIN_SCORE_THRESHOLD_ENABLED                             = "Minimum Score Threshold Enabled";
    public static final String PORT_MINUS_TOLERANCE                                         = "Minus Tolerance"; 
    /**
     * "Model Display Points" is the base of three keys: itself, "Model Display Points State List"
     * (with " State List" added) and "Output Model Display Points" (with "Output " in front).
     */
    public static final String PORT_MODEL_DISPLAY_POINTS                                    = "Model Display Points";
    public static final String PORT_MODEL_DISPLAY_POINTS_STATE_LIST                         = "Model Display Points State List";  
    public static final String PORT_MODEL_MEMORY_USED_MBYTES                                = "Model Memory Used (MBytes)";
    public static final String PORT_MODEL_RENAME_PORT                                       = "Model Rename Port";
    public static final String PORT_MODEL_REF_ORIGIN                                        = "Model Reference Origin";
    public static final String PORT_MODEL_REF_ORIGIN_PLACEMENT                              = "Model Reference Origin Placement";
    /**
     * "Module Size In Pixels" and "Modules Size (pixels) List" differ in plural, case and
     * parentheses, so neither is built from the other.
     */
    public static final String PORT_MODULE_SIZE_IN_PIXELS                                   = "Module Size In Pixels";
    public static final String PORT_MODULES_SIZE_PIXELS_LIST                                = "Modules Size (pixels) List";  
    public static final String PORT_MORPHOLOGY_SHAPE                                        = "Morphology Shape"; 
    public static final String PORT_MSI                                                     = "MSI"; 
    public static final String PORT_MULTI_RES_CONTOUR_MODEL                                 = "Multi Resolution Contour Model"; 
    /**
     * "Noise Level" is the tail of "Primary Noise Level", "Secondary Noise Level" and
     * "Perpendicular Noise Level". An endsWith test on it matches all four keys.
     */
    public static final String PORT_NOISE_LEVEL                                            = "Noise Level";
    public static final String PORT_NOMINAL_INTENSITY_LIST                                  = "Nominal Intensity List";
    public static final String PORT_NOMINAL_VALUES                                          = "Nominal Values";
    public static final String PORT_NONDEFECT_BLOB_LIST                                     = "Non-Defect Blob List"; 
    /**
     * Many keys start with "Number". "Number" itself is a prefix of all of them, and "Number To
     * Find" of "Number To Find Max Min", "Number To Find Per Pattern" and "Number To Find Range".
     */
    public static final String PORT_NUMBER_OF_CHAINS                                        = "Number Of Chains";  
    public static final String PORT_NUMBER_OF_CODES_TO_TRAIN                                = "Number of Codes to Train";
    public static final String PORT_NUMBER_OF_EDGES_PER_ROI_LIST                            = "Number Of Edges Per ROI List";  
    public static final String PORT_NUMBER_OF_LINES_TRAINED                                 = "Number of Lines Trained"; 
    public static final String PORT_NUMBER                                                  = "Number";           
    public static final String PORT_NUMBER_OF_FAILS                                         = "Number of Fails"; 
    public static final String PORT_NUMBER_OF_ITERATIONS                                    = "Number of Iterations";  
    public static final String PORT_NUMBER_OF_REGIONS_ALLOWED_TO_FAIL                       = "Number Of Regions Allowed To Fail";
    public static final String PORT_NUMBER_OF_ROIS_ALLOWED_TO_FAIL                          = "Number Of Rois Allowed To Fail";
    public static final String PORT_NUMBER_OF_PATTERNS_IN_CURRENT_DATABASE                   = "Number of Patterns in Current Database";
    public static final String PORT_NUMBER_OF_SCAN_LINES                                    = "Number Of Scan Lines"; 
    public static final String PORT_NUMBER_OF_STEPS                                         = "Number of Steps"; 
    /**
     * The value is upper case with underscores, "NUMBER_OF_ROWS", unlike the title-case "Number
     * ..." keys around it.
     */
    public static final String PORT_NUMBER_OF_ROWS                                         = "NUMBER_OF_ROWS";
    public static final String PORT_NUMBER_TO_FIND                                          = "Number To Find";    
    public static final String PORT_NUMBER_TO_FIND_MAX_MIN                                 = "Number To Find Max Min";
    public static final String PORT_NUMBER_TO_FIND_PER_PATTERN                              = "Number To Find Per Pattern";
    public static final String PORT_NUMBER_TO_FIND_RANGE                                    = "Number To Find Range";
    /**
     * The OCR keys are "OCR Font Library", "OCR Space Model", "OCR Set" and "OCR Training Set".
     * "OCR Set" is not a prefix of "OCR Training Set", because the words differ after "OCR".
     */
    public static final String PORT_OPERATION_MODE                                          = "Operation Mode";
    public static final String PORT_OPTIMIZATION_LEVEL                                      = "Optimization Level";
    public static final String PORT_OCR_FONT_LIBRARY                                        = "OCR Font Library";
    public static final String PORT_OCR_SPACE_MODEL                                         = "OCR Space Model"; 
    public static final String PORT_OCRSET                                                  = "OCR Set";
    public static final String PORT_OCR_TRAINING_SET                                        = "OCR Training Set";
    /**
     * "Origin 1" and "Origin 2" differ only in the digit. "Origin Type" and "Output Origin Type"
     * share the tail "Origin Type".
     */
    public static final String PORT_ORIGIN_1                                                = "Origin 1";
    public static final String PORT_ORIGIN_2                                                = "Origin 2";    
    public static final String PORT_ORIGIN_TYPE                                             = "Origin Type";     
    /**
     * "Output Origin Relative To RWC" is also the value of PORT_OUTPUT_ORIGIN_RWC, so the two
     * constants are one interned String. PORT_ORIGIN_TOOL ends in "Tool" instead.
     */
    public static final String PORT_ORIGIN_RWC                                              = "Output Origin Relative To RWC";
    public static final String PORT_ORIGIN_TOOL                                             = "Output Origin Relative To Tool";
    public static final String PORT_OUTPUT_2D_INLIER_LIST                                   = "Output 2D Inlier List";
    public static final String PORT_OUTPUT_2D_OUTLIER_LIST                                  = "Output 2D Outlier List";
    public static final String PORT_OUTPUT_3D_INLIER_LIST                                   = "Output 3D Inlier List";
    public static final String PORT_OUTPUT_3D_OUTLIER_LIST                                  = "Output 3D Outlier List";
    public static final String PORT_OUTPUT_3D_POINTS                                        = "Output 3D Points";    
    /**
     * The output keys from here mostly begin "Output ". Many have enable or failing counterparts
     * built by adding "Enable " or "Failing " in front, as the earlier groups show.
     */
    public static final String PORT_OUTPUT_AREA_COVERAGE_PERCENTAGE                         = "Output Area Coverage Percentage";
    public static final String PORT_OUTPUT_EDGE_POINT_LIST                                  = "Output Edge Point List";
    public static final String PORT_OUTPUT_FAILED_RECTANGLE_LIST                            = "Output Failed Rectangle List";
    public static final String PORT_OUTPUT_PASSED_RECTANGLE_LIST                            = "Output Passed Rectangle List";
    public static final String PORT_OUTPUT_REGIONS                                          = "Output Regions";
    /**
     * "Out of Range Area" is a prefix of "Out of Range Area List". Its total is "Total Out of
     * Range Area".
     */
    public static final String PORT_OUT_OF_RANGE_AREA                                       = "Out of Range Area";
    public static final String PORT_OUT_OF_RANGE_AREA_LIST                                  = "Out of Range Area List";
    /**
     * The outer-circle keys mirror the inner ones and add "Outer Bounding Radius Tolerance", which
     * contains "Outer" and "Radius Tolerance" but is not equal to "Outer Radius Tolerance".
     */
    public static final String PORT_OUTER_CIRCLE_CENTER                                     = "Outer Circle.center";
    public static final String PORT_OUTER_CIRCLE_RADIUS                                     = "Outer Circle.radius"; 
    public static final String PORT_OUTER_EDGE_POINTS                                       = "Outer Edge Points";
    public static final String PORT_OUTER_OUTLIER_POINTS                                    = "Outer Outlier Points"; 
    public static final String PORT_OUTER_RADIUS_TOLERANCE                                  = "Outer Radius Tolerance";
    public static final String PORT_OUTER_BOUNDING_RADIUS_TOLERANCE                         = "Outer Bounding Radius Tolerance";
    public static final String PORT_OUTLIER_DISTANCE_THRESHOLD                              = "Outlier Distance Threshold"; 
    /**
     * The output-best keys each give one value: bounding box, label, scale and score. The plural
     * forms are the "Output ... List" keys, such as "Output Score List".
     */
    public static final String PORT_OUTPUT_BEST_BOUNDING_BOX                                = "Output Best Bounding Box";
    public static final String PORT_OUTPUT_BEST_LABEL                                       = "Output Best Label";
    public static final String PORT_OUTPUT_BEST_SCALE                                       = "Output Best Scale";  
    public static final String PORT_OUTPUT_BEST_SCORE                                       = "Output Best Score";  
    public static final String PORT_OUTPUT_BLOB_LIST                                        = "Output Blob List"; 
    public static final String PORT_OUTPUT_BOUNDING_BOX_LIST                                  = "Output Bounding Box List";
    public static final String PORT_OUTPUT_AREA_LIST                                        = "Output Area List"; 
    public static final String PORT_OUTPUT_CENTROID_LIST                                    = "Output Centroid List";
    public static final String PORT_OUTPUT_COLOR_MATCH_SCORE_LIST                                 = "Output Color Match Score List";
    /**
     * Same text as PORT_DESTINATION_FILE_NAME. It contains no "Output" although the name does, so
     * the two names are one interned string.
     */
    public static final String PORT_OUTPUT_DESTINATION_FILE_NAME                            = "Destination File Name";
    /**
     * The show keys add "Show " in front of these output texts: "Show Output Display Points" and
     * "Show Output Matched Points".
     */
    public static final String PORT_OUTPUT_DISPLAY_POINTS                                   = "Output Display Points";
    public static final String PORT_OUTPUT_DISPLAY_POINTS_STATE_LIST                        = "Output Display Points State List";
    public static final String PORT_OUTPUT_IMAGE                                          = "Output Image";
    public static final String PORT_OUTPUT_INDEX_LIST                                       = "Output Index List";
    public static final String PORT_OUTPUT_IN_TOLERANCE_LIST                                = "Output In Tolerance List";
    public static final String PORT_OUTPUT_LABEL_LIST                                       = "Output Label List";
    /**
     * The output match confidence and match fraction lists each have "Failing " counterparts. The
     * minimum thresholds behind them are "Minimum Match Confidence" and "Minimum Match Fraction".
     */
    public static final String PORT_OUTPUT_MATCH_CONFIDENCE_LIST                          = "Output Match Confidence List";
    public static final String PORT_OUTPUT_MATCHED_POINTS                                   = "Output Matched Points";
    public static final String PORT_OUTPUT_MATCH_FRACTION_LIST                             = "Output Match Fraction List";
    /**
     * The distance statistics lists are Max, Mean, Median and Min. Each is "Output <stat> Distance
     * List", and "Output Standard Deviation List" follows the same "Output ... List" layout.
     */
    public static final String PORT_OUTPUT_MAX_DISTANCE_LIST                                = "Output Max Distance List";
    public static final String PORT_OUTPUT_MAX_ERROR                                        = "Output Max Error"; 
    public static final String PORT_OUTPUT_MEAN_DISTANCE_LIST                               = "Output Mean Distance List";
    public static final String PORT_OUTPUT_MEAN_SQUARE_ERROR                                = "Output Mean Square Error";
    public static final String PORT_OUTPUT_MEDIAN_DISTANCE_LIST                             = "Output Median Distance List";
    public static final String PORT_OUTPUT_MIN_DISTANCE_LIST                                = "Output Min Distance List"; 
    public static final String PORT_OUTPUT_MODEL_CONTOURS                                    = "Output Model Contours";
    public static final String PORT_OUTPUT_MODEL_DISPLAY_POINTS                              = "Output Model Display Points";
    public static final String PORT_OUTPUT_NAME_LIST                                  = "Output Name List";
    public static final String PORT_OUTPUT_NUMBER_FOUND_PER_PATTERN                        = "Output Number Found Per Pattern";
    public static final String PORT_OUTPUT_NUMBER_FOUND_TOTAL                               = "Output Number Found Total";
    /**
     * The region count keys are "Output Number Of Regions Not In Tolerance" and "Output Number Of
     * Regions In Tolerance". The second text is not a substring of the first, because "Not " sits
     * between them.
     */
    public static final String PORT_OUTPUT_NUMBER_OF_REGIONS_NOT_IN_TOLERANCE               = "Output Number Of Regions Not In Tolerance"; 
    public static final String PORT_OUTPUT_NUMBER_OF_REGIONS_IN_TOLERANCE                   = "Output Number Of Regions In Tolerance";
    public static final String PORT_OUTPUT_NUMBER_OF_ITERATIONS_DONE                        = "Output Number of Iterations Done";
    public static final String PORT_OUTPUT_NUMBER_OF_INVALID_REGIONS                        = "Output Number Of Invalid Regions";
    public static final String PORT_OUTPUT_NUMBER_OF_PASSED_REGIONS                         = "Output Number Of Passed Regions";
    public static final String PORT_OUTPUT_NUMBER_OF_FAILED_REGIONS                         = "Output Number Of Failed Regions";
    public static final String PORT_OUTPUT_NUMBER_OF_MATCHED_POINTS_LIST                        = "Output Number of Matched Points List";
    public static final String PORT_OUTPUT_ORIGIN_LIST_RELATIVE_TO_RWC                      = "Output Origin List Relative To RWC";
    public static final String PORT_OUTPUT_ORIGIN_RWC                                       = "Output Origin Relative To RWC";
    public static final String PORT_OUTPUT_ORIGIN_TYPE                                      = "Output Origin Type";
    public static final String PORT_OUTPUT_OUTLIER_PERCENTAGE                               = "Output Outlier Percentage";
    public static final String PORT_OUTPUT_INVALID_POINTS_PERCENTAGE                        = "Output Invalid Points Percentage";
    public static final String PORT_OUTPUT_SCALE_LIST                                       = "Output Scale List";   
    public static final String PORT_OUTPUT_SCORE_LIST                                       = "Output Score List";
    /**
     * The value is the bare word "Passed", the same interned String as PORT_PASSED. A map keyed by
     * both holds one entry, and a switch with both as case labels would not compile.
     */
    public static final String PORT_OUTPUT_PASSED                                               = "Passed";            
    public static final String PORT_OUTPUT_PERCENTAGE_OF_INVALID_POINTS                     = "Output Percentage Of Invalid Points";
    public static final String PORT_OUTPUT_PLANE                                            = "Output Plane";    
    public static final String PORT_OUTLIER_POINTS                                          = "Outlier Points";      
    public static final String PORT_PRIMARY_OUTLIER_POINTS                                  = "Primary Outlier Points"; 
    public static final String PORT_PERPENDICULAR_OUTLIER_POINTS                            = "Perpendicular Outlier Points";
    public static final String PORT_OUTLIER_THRESHOLD                                       = "Outlier Threshold";
    public static final String PORT_OUTPUT_STANDARD_DEVIATION_LIST                          = "Output Standard Deviation List"; 
    /**
     * "Output String" is a prefix of "Output String Buffer" and "Output String List", so only
     * equals tells the three outputs apart.
     */
    public static final String PORT_OUTPUT_STRING                                   = "Output String";                 
    public static final String PORT_OUTPUT_STRING_BUFFER                            = "Output String Buffer";                 
    public static final String PORT_OUTPUT_STRING_LIST                                           = "Output String List";                 
    /**
     * The key text is "Threshold Range Used" and does not begin with "Output".
     */
    public static final String PORT_OUTPUT_THRESHOLD_RANGE_USED                             = "Threshold Range Used";  
    public static final String PORT_OUTPUT_TIMING_METHOD                                    = "Output Timing Method";  
    public static final String PORT_OUTPUT_TOTAL_NUMBER_OF_POINTS                           = "Output Total Number of Points";
    public static final String PORT_OUTPUT_VALID_REGION_LIST                                = "Output Valid Region List"; 
    /**
     * "Overall Grade" is also the tail of "First Code Overall Grade", and "Pass Fail Min Overall
     * Grade List" contains it in the middle.
     */
    public static final String PORT_OVERALL_GRADE                                           = "Overall Grade";
    /**
     * The value uses lower-case "existing calibration". Equals would not match a title-case form
     * of the same words.
     */
    public static final String PORT_OVERWRITE_EXISTING_CALIBRATION                          = "Overwrite existing calibration";
    
    public static final String PORT_PAIRING_INDEXES                                         = "Pairing Indexes"; 
    public static final String PORT_PAIRING_TYPE                                            = "Pairing Type";  
    /**
     * "Pass" is a prefix of every "Pass ..." key, including "Passed", "Pass Count", "Pass
     * Criteria" and the "Pass Fail ..." keys, so a startsWith test on it is not specific.
     */
    public static final String PORT_PASS                                                    = "Pass";
    public static final String PORT_PASS_COUNT                                              = "Pass Count"; 
    public static final String PORT_PASS_CRITERIA                                           = "Pass Criteria";
    /**
     * "Passed" is the same interned String as PORT_OUTPUT_PASSED. "Passed List" adds " List" to
     * it.
     */
    public static final String PORT_PASSED                                               = "Passed";
    public static final String PORT_PASSED_LIST                                           = "Passed List";
    /**
     * The pass/fail keys all begin "Pass Fail ". Those from the enable list through the number of
     * found codes list end in " List". The min and max keys pair up, for string length and for
     * number of codes, and differ only in Min or Max.
     */
    public static final String PORT_PASS_FAIL_WILDCARD                                      = "Pass Fail Wildcard";  
    public static final String PORT_PASS_FAIL_PLACEHOLDER                                   = "Pass Fail Placeholder";  
    public static final String PORT_PASS_FAIL_ENABLE_LIST                                   = "Pass Fail Enable List";  
    public static final String PORT_PASS_FAIL_CODE_TYPE_LIST                                = "Pass Fail Code Type List";
    public static final String PORT_PASS_FAIL_MATCH_CODE_LIST                               = "Pass Fail Match Code List";
    public static final String PORT_PASS_FAIL_MIN_STRING_LENGTH_LIST                        = "Pass Fail Min String Length List";
    public static final String PORT_PASS_FAIL_MAX_STRING_LENGTH_LIST                        = "Pass Fail Max String Length List";   
    public static final String PORT_PASS_FAIL_MIN_OVERALL_GRADE_LIST                        = "Pass Fail Min Overall Grade List";
    public static final String PORT_PASS_FAIL_MIN_NUM_CODES_LIST                            = "Pass Fail Min Number of Codes List";  
    public static final String PORT_PASS_FAIL_MAX_NUM_CODES_LIST                            = "Pass Fail Max Number of Codes List";  
    public static final String PORT_PASS_FAIL_NUMBER_OF_FOUND_CODES_LIST                    = "Pass Fail Number of Found Codes List";
    /**
     * "Pattern Database" is a prefix of "Pattern Database Name". "Pattern Model" is a prefix of
     * "Pattern Model List".
     */
    public static final String PORT_PATTERN_DATABASE                                        = "Pattern Database";
    public static final String PORT_PATTERN_DATABASE_NAME                                   = "Pattern Database Name";
    public static final String PORT_PATTERN_MODEL                                           = "Pattern Model"; 
    public static final String PORT_PATTERN_MODEL_LIST                                      = "Pattern Model List"; 
    /**
     * "Percent In Range" and "Percent Out of Range" each have a "... List" form and a "Total ..."
     * form. The out-of-range totals key is "Total Percent Out of Range".
     */
    public static final String PORT_PERCENT_IN_RANGE                                        = "Percent In Range"; 
    public static final String PORT_PERCENT_IN_RANGE_LIST                                   = "Percent In Range List";
    public static final String PORT_PERCENT_OUT_OF_RANGE                                    = "Percent Out of Range"; 
    public static final String PORT_PERCENT_OUT_OF_RANGE_LIST                               = "Percent Out of Range List"; 
    public static final String PORT_PERCENTAGE_OF_OUTLIERS                                  = "Percentage Of Outliers";
    public static final String PORT_PERCENT_OF_POINTS_OUT_OF_TOLERANCE                      = "Percent Of Points Out Of Tolerance";
    public static final String PORT_PERCENT_OF_SCAN_LINES_THAT_MUST_PASS                    = "Percent Of Scan Lines That Must Pass"; 
    /**
     * The perpendicular keys mirror the primary and secondary ones: centering method, fixed
     * threshold percentage, noise level, point number, points found and threshold method. Each
     * value starts with the full word "Perpendicular".
     */
    public static final String PORT_PERFORM_BLOB_ANALYSIS                                   = "Perform Blob Analysis"; 
    public static final String PORT_PERP_CENTERING_METHOD                                   = "Perpendicular Centering Method";
    public static final String PORT_PERP_FIXED_THRESHOLD_PERCENT                            = "Perpendicular Fixed Threshold Percentage";
    public static final String PORT_PERP_OBJECT_COLOR                                       = "Perpendicular Object Color To Find";  
    public static final String PORT_PERP_NOISE_LEVEL                                       = "Perpendicular Noise Level";  
    
    public static final String PORT_PERP_POINT_NUMBER                                       = "Perpendicular Point Number"; 
    /**
     * "Perpendicular Point Number" is a prefix of "Perpendicular Point Number For Centering". The
     * primary and secondary keys have the same pair.
     */
    public static final String PORT_PERP_POINT_NUMBER_CENTERING                             = "Perpendicular Point Number For Centering";
    public static final String PORT_PERP_POINTS_FOUND                                       = "Perpendicular Points Found";
    public static final String PORT_PERP_ROI                                                = "Perpendicular ROI";
    public static final String PORT_PERP_ROI_ORIGIN                                         = "Perpendicular ROI Origin";
    public static final String PORT_PERP_THRESHOLD_METHOD                                   = "Perpendicular Threshold Method";  
    /**
     * "Perpendicular Uses Primary Threshold Settings" pairs with "Secondary Uses Primary Threshold
     * Settings". Both end in the same words, so only the first word tells them apart.
     */
    public static final String PORT_PERP_USES_PRIM_THRESHOLD                                = "Perpendicular Uses Primary Threshold Settings";
    /**
     * Written with "final static" instead of "static final". Java allows modifiers in either
     * order, so the meaning is the same as for the other constants. The Pharmacode key below
     * contains parentheses and a hyphen, "(one-track)", which are part of its text.
     */
    public final static String PORT_PDF_417                                                = "PDF417";
    public final static String PORT_PHARMACODE_ONE_TRACK                                                = "Pharmacode (one-track)";
    public static final String PORT_PLUS_TOLERANCE                                          = "Plus Tolerance";
    public static final String PORT_POINT                                                   = "Point";
    public static final String PORT_POINT_CLOUD                                             = "Point Cloud";
    /**
     * The value says "Point Cloud Gap Filling", with Gap in place of the HOLE in the name.
     */
    public static final String PORT_POINT_CLOUD_HOLE_FILLING                                = "Point Cloud Gap Filling";
    
    
    public static final String PORT_POINT_CLOUD_SAMPLING_STEP                               = "Point Cloud Sampling Step"; 
    public static final String PORT_POINT_LIST                                              = "Point List";     
    /**
     * "Point Origin" is a prefix of "Point Origin Source". "Point Two Origin" is likewise a prefix
     * of "Point Two Origin Source".
     */
    public static final String PORT_POINT_ORIGIN                                            = "Point Origin";
    public static final String PORT_POINT_ORIGIN_SOURCE                                     = "Point Origin Source";
    public static final String PORT_POINT_ONE                                               = "Point One";                     
    public static final String PORT_POINT_TWO                                               = "Point Two";
    public static final String PORT_POINT_TWO_ORIGIN                                        = "Point Two Origin";
    public static final String PORT_POINT_TWO_ORIGIN_SOURCE                                 = "Point Two Origin Source";
    public static final String PORT_POINTS_FOUND                                            = "Points Found";    
    /**
     * The value is "Point Selection Method", singular, although the name has POINTS. Lookups must
     * use the singular text.
     */
    public static final String PORT_POINTS_SELECTION_METHOD                                 = "Point Selection Method";          
    public static final String PORT_POLARITY                                                = "Polarity";      
    public static final String PORT_PORT_NUMBER                                             = "Port Number"; 
    public static final String PORT_POSITION_ACCURACY                                       = "Position Accuracy"; 
    public static final String PORT_POSTAL_CODES                                            = "Postal Codes";               
    public static final String PORT_PREVIEW_MODEL_POINTS                                    = "Preview Model Points"; 
    /**
     * The primary keys from here begin with the full word "Primary". Most have a secondary twin
     * further down with "Secondary" in the same place, for example "Primary Subpixel Method" and
     * "Secondary Subpixel Method".
     */
    public static final String PORT_PRIMARY_ROI                                             = "Primary ROI";
    public static final String PORT_PRIM_BLOB_THRESHOLD_METHOD                              = "Primary Blob Threshold Method";
    public static final String PORT_PRIM_CENTERING_METHOD                                   = "Primary Centering Method";
    public static final String PORT_PRIM_BLOB_THRESHOLD_PERCENT                             = "Primary Fixed Blob Threshold Percentage";
    public static final String PORT_PRIM_ENDPOINT_POSITION                                  = "Primary Endpoint Position";
    public static final String PORT_PRIM_FIXED_THRESHOLD_PERCENT                            = "Primary Fixed Threshold Percentage";     
    public static final String PORT_PRIM_NOISE_LEVEL                                           = "Primary Noise Level";   
    
    /**
     * "Primary Blob Color To Find" and "Primary Object Color To Find" are different keys that
     * differ only in Blob versus Object. "Primary/Secondary Object Color To Find" contains a
     * slash.
     */
    public static final String PORT_PRIM_OBJECT_COLOR                                       = "Primary Blob Color To Find";
    public static final String PORT_PRIM_OBJECT_COLOR_TO_FIND                               = "Primary Object Color To Find";
    public static final String PORT_PRIM_POINTS_FOUND                                       = "Primary Points Found";
    public static final String PORT_PRIM_SEC_OBJECT_COLOR                                   = "Primary/Secondary Object Color To Find";
    public static final String PORT_PRIM_POINT_NUMBER                                       = "Primary Point Number";
    public static final String PORT_PRIM_POINT_NUMBER_CENTERING                             = "Primary Point Number For Centering";
    public static final String PORT_PRIMARY_SUBPIXEL_METHOD                                 = "Primary Subpixel Method";
    public static final String PORT_PRIM_THRESHOLD_METHOD                                   = "Primary Threshold Method"; 
    public static final String PORT_PRIMARY_USE_CENTER                                      = "Primary Use Center";
    public static final String PORT_PRIM_WIDE_LINE_ROI                                      = "Primary Wide Line ROI";
    public static final String PORT_PROCESS_TIME                                            = "Process Time";
    public static final String PORT_PROGRESS_PERCENTAGE                                     = "Progress Percentage"; 
    /**
     * The value is the plural "QR Codes". "Micro QR" is a separate key.
     */
    public static final String PORT_QR_CODES                                                = "QR Codes";
    public static final String PORT_READING_MODE                                            = "Reading Mode";   
    public static final String PORT_REAL_WORLD_LENGTH                                       = "Real World Length";
    public static final String PORT_REAL_WORLD_POINTS                                       = "Real World Points";
    public static final String PORT_RED_RANGE                                               = "Red Range";
    public static final String PORT_REFERENCE_IMAGE                                         = "Reference Image";
    /**
     * "Region of Interest" uses lower-case "of" and is a prefix of "Region of Interest List".
     */
    public static final String PORT_REGION_OF_INTEREST                                      = "Region of Interest";  
    public static final String PORT_REGION_OF_INTEREST_LIST                                 = "Region of Interest List"; 
    public static final String PORT_REGIONS_TO_INCLUDE                                      = "Regions to Include";    
    /**
     * The relative ROI keys are "Relative ROI Origin" and "Relative ROI Positioning Method", which
     * share the prefix "Relative ROI ".
     */
    public static final String PORT_RELATIVE_ROI_ORIGIN                                     = "Relative ROI Origin";
    public static final String PORT_RELATIVE_ROI_POSITIONING_METHOD                         = "Relative ROI Positioning Method";
    /**
     * The counter-related keys here are "Reset Value" and "Rollover Value". "Count", "Increment"
     * and "Limit" appear elsewhere in the list under their own words.
     */
    public static final String PORT_RESET_VALUE                                             = "Reset Value";
    public static final String PORT_RETRAIN_BEFORE_EVERY_RUN                                = "Retrain Before Every Run";
    public static final String PORT_RING_THICKNESS                                          = "Ring Thickness";
    public static final String PORT_RING_THICKNESS_TOLERANCE                                = "Ring Thickness Tolerance";
    /**
     * "RMS Reprojection Error" and "Max Reprojection Error" share the tail "Reprojection Error".
     */
    public static final String PORT_RMS_REPROJECTION_ERROR                                  = "RMS Reprojection Error"; 
    /**
     * "ROI Boundary Expansion" is a prefix of "ROI Boundary Expansion Percentage".
     */
    public static final String PORT_ROI_BOUNDARY_EXPANSION                                  = "ROI Boundary Expansion"; 
    public static final String PORT_ROI_BOUNDARY_EXPANSION_PERCENTAGE                       = "ROI Boundary Expansion Percentage";
    /**
     * The value is upper case with an underscore, "ROI_DIVISIONS", unlike the title-case ROI keys
     * beside it.
     */
    public static final String PORT_ROI_DIVISIONS                                           = "ROI_DIVISIONS";
    public static final String PORT_ROI_MERGE_SENSITIVITY                                   = "ROI Merge Sensitivity";
    public static final String PORT_ROLLOVER_VALUE                                          = "Rollover Value";
    /**
     * The rotate keys end in "180" and differ only in the line number, 1 or 2.
     */
    public static final String PORT_ROTATE_LINE_1_180                                       = "Rotate Line 1 180";
    public static final String PORT_ROTATE_LINE_2_180                                       = "Rotate Line 2 180";
    public static final String PORT_ROUNDNESS_ERROR                                         = "Roundness Error";
    /**
     * "Run Count" and "Run Counts" differ by one trailing s. They are two distinct keys, and "Run
     * Count" is a prefix of "Run Counts".
     */
    public static final String PORT_RUN_COUNT                                               = "Run Count";
    public static final String PORT_RUN_COUNTS                                              = "Run Counts";       
    /**
     * "Scale Factor" is a prefix of "Scale Factor List" and "Scale Factor Train Distance". "Scale
     * Range" is a prefix of "Scale Range Pattern".
     */
    public static final String PORT_SCALE_FACTOR                                            = "Scale Factor";         
    public static final String PORT_SCALE_FACTOR_LIST                                       = "Scale Factor List";
    public static final String PORT_SCALE_FACTOR_TRAIN_DISTANCE                             = "Scale Factor Train Distance";
    public static final String PORT_SCALE_RANGE                                             = "Scale Range"; 
    public static final String PORT_SCALE_RANGE_PATTERN                                     = "Scale Range Pattern";
    public static final String PORT_SCAN_LINES                                              = "Scan Lines"; 
    /**
     * The search keys are algorithm, character rectangles, image, image edge points, region and
     * speed. "Search Image" is a prefix of "Search Image Edge Points".
     */
    public static final String PORT_SEARCH_ALGORITHM                                        = "Search Algorithm";
    public static final String PORT_SEARCH_CHAR_RECTANGLES                                  = "Search Character Rectangles";
    public static final String PORT_SEARCH_IMAGE                                            = "Search Image";
    public static final String PORT_SEARCH_IMAGE_EDGE_POINTS                                = "Search Image Edge Points"; 
    public static final String PORT_SEARCH_REGION                                           = "Search Region";
    public static final String PORT_SEARCH_SPEED                                            = "Search Speed";  
    /**
     * The secondary keys mirror the primary ones and begin with the full word "Secondary".
     * "Secondary Blob Color To Find" and "Secondary Object Color To Find" are different keys.
     */
    public static final String PORT_SEC_BLOB_THRESHOLD_METHOD                               = "Secondary Blob Threshold Method";         
    public static final String PORT_SEC_CENTERING_METHOD                                   = "Secondary Centering Method";       
    public static final String PORT_SEC_BLOB_THRESHOLD_PERCENT                              = "Secondary Fixed Blob Threshold Percentage";
    public static final String PORT_SEC_FIXED_THRESHOLD_PERCENT                             = "Secondary Fixed Threshold Percentage";     
    public static final String PORT_SEC_ENDPOINT_POSITION                                   = "Secondary Endpoint Position";
    public static final String PORT_SEC_NOISE_LEVEL                                            = "Secondary Noise Level";       
    public static final String PORT_SEC_OBJECT_COLOR                                       = "Secondary Blob Color To Find";
    public static final String PORT_SEC_OBJECT_COLOR_TO_FIND                                = "Secondary Object Color To Find";
    public static final String PORT_SEC_POINTS_FOUND                                        = "Secondary Points Found";
    public static final String PORT_SEC_POINT_NUMBER                                       = "Secondary Point Number";
    public static final String PORT_SEC_POINT_NUMBER_CENTERING                            = "Secondary Point Number For Centering";
    public static final String PORT_SECONDARY_ROI                                          = "Secondary ROI";
    /**
     * "Second Led Chain Enable" begins with "Second", not "Secondary", so a "Secondary" prefix
     * test does not include it.
     */
    public static final String PORT_SECOND_LED_CHAIN_ENABLE                            = "Second Led Chain Enable";           
    public static final String PORT_SEC_SUBPIXEL_METHOD                                     = "Secondary Subpixel Method";
    public static final String PORT_SEC_THRESHOLD_METHOD                                    = "Secondary Threshold Method";
    public static final String PORT_SEC_USE_CENTER                                          = "Secondary Use Center"; 
    public static final String PORT_SEC_USES_PRIM_THRESHOLD                                 = "Secondary Uses Primary Threshold Settings";    
    public static final String PORT_SEC_WIDE_LINE_ROI                                       = "Secondary Wide Line ROI";
    /**
     * "Segment" is a prefix of "Segmentation Region". It is also the tail of keys such as "Line
     * Segment", so contains tests on it are broad.
     */
    public static final String PORT_SEGMENT                                                 = "Segment";  
    public static final String PORT_SEGMENTATION_REGION                                     = "Segmentation Region";
    /**
     * The four set keys are "Set In Range Area", "Set In Range Percent", "Set Out of Range Area"
     * and "Set Out of Range Percent". Each is "Set " plus a measured-value phrase.
     */
    public static final String PORT_SET_IN_RANGE_AREA                                       = "Set In Range Area";
    public static final String PORT_SET_IN_RANGE_PERCENT                                    = "Set In Range Percent"; 
    public static final String PORT_SET_OUT_RANGE_AREA                                      = "Set Out of Range Area"; 
    public static final String PORT_SET_OUT_RANGE_PERCENT                                   = "Set Out of Range Percent"; 
    /**
     * "Shape List" is a prefix of "Shape List ROI Type" and "Shape List RWC". It differs from the
     * one-word "ShapeList" used in the circle keys.
     */
    public static final String PORT_SHAPE_LIST                                              = "Shape List";    
    public static final String PORT_SHAPE_LIST_ROI_TYPE                                     = "Shape List ROI Type";       
    public static final String PORT_SHAPE_LIST_RWC                                          = "Shape List RWC";        
    /**
     * This key ends with "Enabled". Its text is long but is compared as one string like every
     * other key.
     */
    public static final String PORT_SHOW_GRADIENT_SIGN_IF_SINGLE_DIRECTION_ENABLED          = "Show Gradient Sign If Single Direction Enabled";        
    public static final String PORT_SHOW_OUTPUT_DISPLAY_POINTS                              = "Show Output Display Points";
    public static final String PORT_SHOW_OUTPUT_MATCHED_POINTS                              = "Show Output Matched Points"; 
    /**
     * The value is "Show " + "Failing Output Bounding Box List", the text of
     * PORT_FAILING_OUTPUT_BOUNDING_BOX_LIST.
     */
    public static final String PORT_SHOW_FAILING_OUTPUT_BOUNDING_BOX_LIST                         = "Show Failing Output Bounding Box List"; 
    public static final String PORT_SMOOTHING_FILTER                                        = "Smoothing Filter";
    public static final String PORT_SOURCE_FILE_NAME                                        = "Source File Name";
    public static final String PORT_SOURCE_TYPE                                             = "Source Type";
    public static final String PORT_STANDOFF_DISTANCE                                       = "Standoff Distance";
    public static final String PORT_STATISTICAL_DATA_TO_USE                                 = "Statistical Data To Use";
    /**
     * "Step Angle" is a prefix of "Step Angle In Degrees". "Step Distance" and "Step Segment List"
     * share only the first word.
     */
    public static final String PORT_STEP_ANGLE                                              = "Step Angle";
    public static final String PORT_STEP_ANGLE_DEGREES                                      = "Step Angle In Degrees"; 
    public static final String PORT_STEP_DISTANCE                                           = "Step Distance";   
    public static final String PORT_STEP_SEGMENT_LIST                                       = "Step Segment List";   
    /**
     * Written "final static" like the other few such lines. The modifier order has no effect.
     */
    public final static String PORT_STANDARD_2_OF_5                                                = "Standard 2 of 5";
    public static final String PORT_STATE                                                   = "State"; 
    /**
     * The stereo matching keys are accuracy, confidence and correlation window size, all beginning
     * "Stereo Matching ".
     */
    public static final String PORT_STEREO_MATCHING_ACCURACY                                = "Stereo Matching Accuracy"; 
    public static final String PORT_STEREO_MATCHING_CONFIDENCE                              = "Stereo Matching Confidence";
    public static final String PORT_STEREO_MATCHING_CORRELATION_WINDOW_SIZE                 = "Stereo Matching Correlation Window Size";
    /**
     * The straightness keys are "Enable Straightness Check", "Max Straightness Error" and
     * "Straightness Error". The last is the tail of the second.
     */
    public static final String PORT_STRAIGHTNESS_CHECK_ENABLE                                       = "Enable Straightness Check";
    public static final String PORT_STRAIGHTNESS_ERROR_ALLOWED                                              = "Max Straightness Error";                
    public static final String PORT_STRAIGHTNESS_ERROR                                     = "Straightness Error";   
    public static final String PORT_STRING_CASE_SENSITIVITY                                 = "String Case Sensitivity";
    public static final String PORT_STRING_LENGTH_LIST                                      = "String Length List"; 
    /**
     * "Subpixel Method" is the tail of "Primary Subpixel Method" and "Secondary Subpixel Method".
     * "Subpixel Position" is separate.
     */
    public static final String PORT_SUBPIXEL_METHOD                                         = "Subpixel Method";
    public static final String PORT_SUBPIXEL_POSITION                                       = "Subpixel Position";
    /**
     * "Success" is a prefix of "Success Per Scan Line" and "Successful Read", so only equals picks
     * one.
     */
    public static final String PORT_SUCCESS                                                 = "Success";
    public static final String PORT_SUCCESS_PER_SCAN_LINE                                   = "Success Per Scan Line";
    public static final String PORT_SUCCESSFUL_READ                                         = "Successful Read";
    public static final String PORT_SWITCH_CONDITION                                        = "Switch Condition";
    /**
     * The symbol keys are boundary, height, width and string, each beginning "Symbol ".
     */
    public static final String PORT_SYMBOL_BOUNDARY                                         = "Symbol Boundary"; 
    public static final String PORT_SYMBOL_HEIGHT                                           = "Symbol Height"; 
    public static final String PORT_SYMBOL_WIDTH                                            = "Symbol Width";
    public static final String PORT_SYMBOL_STRING                                           = "Symbol String";
    public static final String PORT_SYNCHRONOUS                                             = "Synchronous";    
    /**
     * The target keys are image points, pitch, pixel depth, range and real world points. "Target
     * Image Points" and "Target Real World Points" end in the same words as "Image Points" and
     * "Real World Points".
     */
    public static final String PORT_TARGET_IMAGE_POINTS                                     = "Target Image Points"; 
    public static final String PORT_TARGET_PITCH                                            = "Target Pitch";
    public static final String PORT_TARGET_PIXEL_DEPTH                                      = "Target Pixel Depth";
    public static final String PORT_TARGET_RANGE                                            = "Target Range";
    public static final String PORT_TARGET_REAL_WORLD_POINTS                                = "Target Real World Points";
    /**
     * The texture algorithm keys all begin "Texture Algorithm". Apart from "Sampling Resolution",
     * they continue "Train ..." with words such as "Max Dip" and "Peak Threshold".
     */
    public static final String PORT_TEXTURE_ALGORITHM_SAMPLING_RESOLUTION                   = "Texture Algorithm Sampling Resolution";
    public static final String PORT_TEXTURE_ALGORITHM_TRAIN_MAX_DIP                         = "Texture Algorithm Train Max Dip";
    public static final String PORT_TEXTURE_ALGORITHM_TRAIN_PEAK_THRESHOLD                  = "Texture Algorithm Train Peak Threshold";
    public static final String PORT_TEXTURE_ALGORITHM_TRAIN_UPSAMPLE_IMAGE                  = "Texture Algorithm Train Upsample Image";
    public static final String PORT_TEXTURE_ALGORITHM_TRAIN_MAX_DUPLICATE_KEYPOINTS                = "Texture Algorithm Train Max Duplicate Keypoints";
    public static final String PORT_THIRD_LED_CHAIN_ENABLE                                 = "Third Led Chain Enable";
    /**
     * "Threshold Method" is the tail of "Primary Threshold Method", "Secondary Threshold Method"
     * and "Perpendicular Threshold Method". "Threshold Type" and "Threshold Used" are separate
     * keys.
     */
    public static final String PORT_THRESHOLD_METHOD                                        = "Threshold Method";
    public static final String PORT_THRESHOLD_TYPE                                          = "Threshold Type"; 
    public static final String PORT_THRESHOLD_USED                                          = "Threshold Used";
    /**
     * "Timeout" is the tail of "Connect Timeout". Written "final static", which is the same as
     * "static final".
     */
    public final static String PORT_TIMEOUT                                                = "Timeout";
    /**
     * "Tolerance" is a prefix of "Tolerance 1", "Tolerance List" and "Tolerance Type", and the
     * tail of many other keys.
     */
    public static final String PORT_TOLERANCE                                               = "Tolerance";    
    public static final String PORT_TOLERANCE_1                                             = "Tolerance 1";  
    public static final String PORT_TOLERANCE_LIST                                          = "Tolerance List";
    public static final String PORT_TOLERANCE_TYPE                                          = "Tolerance Type"; 
    public static final String PORT_TOOL_ORIGIN                                             = "Tool Origin"; 
    /**
     * The total keys each begin "Total " followed by a measured-value phrase, such as "Total In
     * Range Area" and "Total Percent Out of Range".
     */
    public static final String PORT_TOTAL_BLOB_SIZE_FOUND                                   = "Total Blob Size Found";
    public static final String PORT_TOTAL_IN_RANGE_AREA                                     = "Total In Range Area";
    public static final String PORT_TOTAL_NUMBER_TO_FIND                                    = "Total Number To Find";
    public static final String PORT_TOTAL_OUTPUT_AREA_PERCENTAGE                            = "Total Output Area Percentage";
    public static final String PORT_TOTAL_OUT_RANGE_AREA                                    = "Total Out of Range Area"; 
    public static final String PORT_TOTAL_PERCENT_IN_RANGE                                  = "Total Percent In Range"; 
    public static final String PORT_TOTAL_PERCENT_OUT_RANGE                                 = "Total Percent Out of Range";   
    /**
     * The key text is "Train Algorithm", not "Training", while the next keys use "Training Image"
     * and "Training Mode". "Train Mode" and "Training Mode" are two different keys.
     */
    public static final String PORT_TRAINING_ALGORITHM                                      = "Train Algorithm"; 
    public static final String PORT_TRAINING_IMAGE                                          = "Training Image";
    /**
     * The key text is "Training Image Selection", not the "Type" of the constant's name.
     */
    public static final String PORT_TRAINING_IMAGE_TYPE                                     = "Training Image Selection";
    public static final String PORT_TRAINING_MODE                                           = "Training Mode";
    public static final String PORT_TRAINED_COLOR                                           = "Trained Color";    
    public static final String PORT_TRAINED_MODELS                                          = "Trained Models";
    public static final String PORT_TRAIN_CHARACTER_BOXES                                   = "Train Character Boxes";
    public static final String PORT_TRAIN_CHAR_RECTANGLES                                   = "Train Character Rectangles"; 
    /**
     * The value is "Train Edge Detection Sensitivity" and is the tail of the edge match algorithm
     * key with the same words.
     */
    public static final String PORT_TRAIN_EDGE_DETECTION_SENSITIVY                          = "Train Edge Detection Sensitivity";   
    /**
     * "Train Fixed Edge Threshold Low" and "Train Fixed Edge Value" share the prefix "Train Fixed
     * Edge ".
     */
    public static final String PORT_TRAIN_FIXED_EDGE_THRESHOLD_LOW                          = "Train Fixed Edge Threshold Low";   
    public static final String PORT_TRAIN_FIXED_EDGE_VALUE                                  = "Train Fixed Edge Value";
    public static final String PORT_TRAIN_FIXED_THRESHOLD_RANGE                             = "Train Fixed Threshold Range";
    public static final String PORT_TRAIN_GREY_LEVEL_THRESHOLD_TYPE                         = "Train Grey Level Threshold Type";
    public static final String PORT_TRAIN_INDEX_LIST                                        = "Train Index List";
    public static final String PORT_TRAIN_LABEL                                             = "Train Label";
    public static final String PORT_TRAIN_MODE                                              = "Train Mode";
    public static final String PORT_TRAIN_MODEL_CONTOURS                                    = "Train Model Contours";
    public static final String PORT_TRAIN_PATTERN                                           = "Train Pattern";
    public static final String PORT_TRAIN_REGION                                            = "Train Region";
    public static final String PORT_TRAIN_STRING                                            = "Train String";
    public static final String PORT_TRAIN_TYPE                                              = "Train Type";   
    public static final String PORT_TRAIN_SHAPE_LIST                                        = "Train Shape List";
    /**
     * "Train Subsampling Level" is a prefix of "Train Subsampling Level Mode".
     */
    public static final String PORT_TRAIN_SUBSAMPLING_LEVEL                                 = "Train Subsampling Level";
    public static final String PORT_TRAIN_SUBSAMPLING_LEVEL_MODE                            = "Train Subsampling Level Mode";
    public static final String PORT_TWO_POINTS                                              = "Two Points";
    public static final String PORT_UID_LIST_OF_PATTERNS_WITH_INDEPENDENT_MINIMUM_MATCH_SCORE = "Uid List of Patterns with Independent Minimum Match Score";
    /**
     * "Uniform Tolerance" is the tail of "Global Uniform Tolerance", just as "Minus Tolerance" and
     * "Plus Tolerance" are tails of their global forms.
     */
    public static final String PORT_UNIFORM_TOLERANCE                                       = "Uniform Tolerance";
    /**
     * "Units Per Pixel" is a single calibration-style key. "Value For Invalid Pixels" is separate
     * and shares only the word Pixel.
     */
    public static final String PORT_UNITS_PER_PIXEL                                         = "Units Per Pixel"; 
    /**
     * The bare timing keys are single camel-case words, "UsecsSinceRun" and "UsecsSinceTrigger",
     * with no spaces. Their average and max forms add a word and a space in front.
     */
    public static final String PORT_USECS_SINCE_RUN                                         = "UsecsSinceRun";
    public static final String PORT_USE_0_1_WEIGHTS_ON_LAST_ITERATION                       = "Use 0-1 Weights on Last Iteration";
    public static final String PORT_USE_GLOBAL_PASS_SCORE                                   = "Use Global Pass Score"; 
    public static final String PORT_USE_SIGNED_DISTANCES                                    = "Use Signed Distances"; 
    public static final String PORT_USE_TRAINED_FONT_INFO                                   = "Use Trained Font Info"; 
    public static final String PORT_USECS_SINCE_TRIGGER                                     = "UsecsSinceTrigger";
    public static final String PORT_VALUE_FOR_INVALID_PIXELS                                = "Value For Invalid Pixels";
    public static final String PORT_VARIABLE_LENGTH_VALUES                                  = "Variable Lenght Values"; 
    /**
     * "Verification Library" and "Verification Params" share the first word.
     * PORT_VERIFICATION_STRING and PORT_VERIFICATION_TYPE further down do too, so a "Verification"
     * prefix test finds four keys.
     */
    public static final String PORT_VERIFICATION_LIB                                        = "Verification Library"; 
    public static final String PORT_VERIFICATION_PARAMS                                     = "Verification Params"; 
    /**
     * "Multicore Processing Enabled" ends in "Enabled" and sits among the verification keys only
     * by position, which has no effect on its value.
     */
    public static final String PORT_MULTICORE_PROCESSING_ENABLED                            = "Multicore Processing Enabled";
    public static final String PORT_VERIFICATION_STRING                                     = "Verification String";
    public static final String PORT_VERIFICATION_TYPE                                       = "Verification Type";
    /**
     * "Verify Optional Check Character" and "Verify String" begin with "Verify", not
     * "Verification", so the verification prefix does not include them.
     */
    public static final String PORT_VERIFY_OPTIONAL_CHECK_CHARACTER                         = "Verify Optional Check Character";
    public static final String PORT_VERIFY_STRING                                           = "Verify String";
    /**
     * The virtual camera keys are center point, look-at vector, up vector, near plane and far
     * plane, each beginning "Virtual Camera ". The look-at key contains hyphens. The image size
     * keys begin "Virtual Image", and the fast Z mapping key is just "Use Fast Z Mapping".
     */
    public static final String PORT_VIRTUAL_CAMERA_CENTER_POINT                             = "Virtual Camera Center Point";  
    public static final String PORT_VIRTUAL_CAMERA_LOOK_AT_VECTOR                           = "Virtual Camera Look-At Vector";  
    public static final String PORT_VIRTUAL_CAMERA_UP_VECTOR                                = "Virtual Camera Up Vector"; 
    public static final String PORT_VIRTUAL_CAMERA_NEAR_PLANE                               = "Virtual Camera Near Plane"; 
    public static final String PORT_VIRTUAL_CAMERA_FAR_PLANE                                = "Virtual Camera Far Plane";
    public static final String PORT_VIRTUAL_IMAGE_HEIGHT                                    = "Virtual Image Height"; 
    public static final String PORT_VIRTUAL_IMAGE_WIDTH                                     = "Virtual Image Width";
    public static final String PORT_VIRTUAL_CAMERA_USE_FAST_Z_MAPPING                       = "Use Fast Z Mapping"; 
    /**
     * "Wide Line ROI" is a prefix of "Wide Line ROI 1", "Wide Line ROI 2" and "Wide Line ROI
     * List". It is also the tail of "Primary Wide Line ROI" and "Secondary Wide Line ROI".
     */
    public static final String PORT_WIDE_LINE_ROI                                           = "Wide Line ROI";
    public static final String PORT_WIDE_LINE_ROI_1                                           = "Wide Line ROI 1";
    public static final String PORT_WIDE_LINE_ROI_2                                           = "Wide Line ROI 2";
    public static final String PORT_WIDE_LINE_ROI_LIST                                           = "Wide Line ROI List";
    public static final String PORT_WINDOW_RADIUS                                           = "Window Radius";
    public static final String PORT_WRITE_SUCCEEDED                                         = "Write Succeeded";  
    /**
     * The value begins with "2D" and contains "Code Quality Verification", the text of
     * PORT_CODE_QUALITY_VERIFICATION, as a substring.
     */
    public static final String PORT_2D_CODE_QUALITY_VERIFICATION_TYPE                 = "2D Code Quality Verification Type";    
    /**
     * The key text is "Find Spaces", which shares the "Find" prefix with the other find keys.
     */
    public static final String PORT_SPACE_DETECTION                                         = "Find Spaces";      
    public static final String PORT_NETWORK_PATH                                            = "Network Path";      
    /**
     * Class, Instance, Service, Attribute and Member are single common words, and Tag String is
     * two. A search for these words will also hit many unrelated texts, so references are best
     * made through the constants.
     */
    public static final String PORT_CLASS                                            = "Class";
    public static final String PORT_INSTANCE                                            = "Instance";
    public static final String PORT_SERVICE                                            = "Service";
    public static final String PORT_TAG_STRING                                            = "Tag String";
    public static final String PORT_ATTRIBUTE                                            = "Attribute";
    public static final String PORT_MEMBER                                            = "Member";   
}
