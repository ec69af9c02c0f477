/*
 * Keeps the setup objects behind a tool-configuration interface and decides which one is shown for
 * a selected element. createSetup inspects an ElementReference, then finds or builds a matching
 * BaseToolSetup and makes it the current setup. Tools share one cached setup per type id, while
 * tasks, cameras, file cameras, file managers, log viewers, generic system objects, vision
 * programs, vision devices and the no-connection state each get a single setup held in its own
 * field. The panel, enter, exit and abandon methods act on that current setup, so createSetup must
 * run first. A registry of ToolOutput port descriptions, keyed by the decimal tool type number,
 * feeds the default MinimalSetup. abandonAllSetups tears all of it down.
 */
package zenriria;

import common.Floatable;

import framework.Element;
import framework.ElementReference;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vdi.AbPc3ServerSystemObject;
import vdi.CameraSystemObject;
import vdi.CaseNode;
import vdi.EthernetIPDataTool;
import vdi.EthernetIPMessageTool;
import vdi.EthernetIPReadAssemblyTool;
import vdi.EthernetIPWriteAssemblyTool;
import vdi.FileCameraSystemObject;
import vdi.FileManagerSystemObject;
import vdi.ModbusServerSystemObject;
import vdi.OPCDataAccessSystemObject;
import vdi.PassFailTool;
import vdi.ProfinetIOReadTool;
import vdi.ProfinetIOWriteTool;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.StringBuilderTool;
import vdi.SwitchTool;
import vdi.SystemLogManagerSystemObject;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolType;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

import vdm.DataType;

/**
 * Each instance holds its own cache and setup fields; only useSystemFont_ is static, so it is
 * shared by every instance even though its setter is an instance method. A setup field that is
 * null means no setup of that kind has been built since construction or since the last
 * abandonAllSetups, and the plain getters then return null.
 */
public class ToolSetupSupport
{
  // the current tool setup for which the interface is showing
  private BaseToolSetup currentToolSetup_;
  // previously created tool setups
  private Hashtable<String, BaseToolSetup> toolSetups_;
  // tool outputs keyed by tool type
  private Hashtable<String, ToolOutput> toolOutputs_;

  // only one task setup per application
  private TaskSetup taskSetup_;
  // only one camera setup per application
  private CameraSetup cameraSetup_;
  // only one system setup per application
  private SystemSetup systemSetup_;
  // only one VisionSystemSetup
  private VisionSystemSetup visionSystemSetup_;
  // only one NoConnectionSetup
  private NoConnectionSetup disconnectedSetup_;
  // only one VisionProgramSetup
  private VisionProgramSetup visionProgramSetup_;
  // only one logViewerSetup
  private LogViewerSetup logViewerSetup_;
  // only one FileCameraSetup
  private FileCameraSetup fileCameraSetup_;
  // only one FileManagerSetup
  private FileManagerSetup fileManagerSetup_;
  // use system font
  private static boolean useSystemFont_;

  /**
   * Every setup and placeholder panel built here receives this one notifier, so all of them report
   * through the same instance; it is created once in the constructor and never replaced.
   */
  private SetupNotifier setupNotifier_;

  /**
   * Default colors
   */
  public static Color NON_DEFECT_ROI_COLOR = Color.YELLOW;     /* non-defect roi yellow */
  /**
   * These default colours are public, static and not final, so any code can reassign them.
   * createToolOutputs copies NON_DEFECT_ROI_COLOR, NON_STATUS_MODEL_COLOR and FAILING_ROI_COLOR
   * into ports when the constructor runs, so a later reassignment does not reach ports that are
   * already registered.
   */
  public static Color NON_STATUS_MODEL_COLOR = Color.ORANGE;   /* non-status model orange */
  public static Color PASSING_ROI_COLOR = Color.GREEN;         /* passing roi's green */
  public static Color FAILING_ROI_COLOR = Color.RED;           /* Failing ROIs are red */
  public static Color NON_DEFECT_SEARCH_ROI_COLOR = Color.CYAN;   /* search roi cyan */

  /**
   * toolOutputs_ must exist before createToolOutputs runs, because that method puts every registry
   * entry into it. All the single-setup fields and currentToolSetup_ start null until createSetup
   * or a parameterised getter builds them.
   */
  public ToolSetupSupport()
  {
    toolSetups_ = new Hashtable<String, BaseToolSetup>();
    toolOutputs_ = new Hashtable<String, ToolOutput>();
    createToolOutputs();
    setupNotifier_ = new SetupNotifier();
  }

  public SetupNotifier getNotifier()
  {
    return setupNotifier_;
  }

  /**
   * Returns the live registry map, not a copy, so callers that put or remove entries change what
   * the default branch of createSetup finds for a type.
   */
  public Hashtable<String, ToolOutput> getToolOutputs()
  {
    return toolOutputs_;
  }

  /**
   * Builds a fresh ToolOutput with no ports and no success flag; the result is not added to the
   * registry of this or any instance.
   */
  public static ToolOutput createToolOutput(int type)
  {
    return new ToolOutput(type);
  }

  /**
   * Static, so it reports the flag last set through any instance; the value is false until
   * setUseSystemFont is first called.
   */
  public static boolean useSystemFont()
  {
    return useSystemFont_;
  }

  public void setUseSystemFont(boolean useSystemFont)
  {
    useSystemFont_ = useSystemFont;
  }

  /**
   * Order matters: the current setup is abandoned first through abandonToolSetup, which also
   * resets the shared Floatable and clears currentToolSetup_; then each single setup that exists
   * is abandoned, and then each cached tool setup. The current setup always comes from one of
   * those fields or from the cache, so that object receives abandonToolSetup a second time later
   * in the same pass.
   */
  public void abandonAllSetups()
  {
    abandonToolSetup();

    if(taskSetup_ != null)
      taskSetup_.abandonToolSetup();

    if(cameraSetup_ != null)
      cameraSetup_.abandonToolSetup();

    if(systemSetup_ != null)
      systemSetup_.abandonToolSetup();

    if(visionSystemSetup_ != null)
      visionSystemSetup_.abandonToolSetup();

    if(disconnectedSetup_ != null)
      disconnectedSetup_.abandonToolSetup();

    if(visionProgramSetup_ != null)
      visionProgramSetup_.abandonToolSetup();

    if(logViewerSetup_ != null)
      logViewerSetup_.abandonToolSetup();

    if(fileCameraSetup_ != null)
      fileCameraSetup_.abandonToolSetup();

    if(fileManagerSetup_ != null)
      fileManagerSetup_.abandonToolSetup();

    // clear all saved tool setups for this application
    Enumeration<BaseToolSetup> setups = toolSetups_.elements();
    // The loop walks an Enumeration over the Hashtable values, and the map is cleared only after
    // the loop ends, so no entry is removed while it is still being enumerated.
    while(setups.hasMoreElements())
    {
      setups.nextElement().abandonToolSetup();
    }
    toolSetups_.clear();

    // Nulling every field makes the next createSetup or parameterised getter build fresh setups
    // instead of handing back ones that were just abandoned.
    taskSetup_ = null;
    cameraSetup_ = null;
    systemSetup_ = null;
    visionSystemSetup_ = null;
    disconnectedSetup_ = null;
    visionProgramSetup_ = null;
    logViewerSetup_ = null;
    fileCameraSetup_ = null;
    fileManagerSetup_ = null;
    currentToolSetup_ = null;
  }

  /**
   * Has exactly the effect of abandonAllSetups; no connection-specific work is done here.
   */
  public void disconnectAllSetups()
  {
    // abandonAllSetups will set all the variables to null
    abandonAllSetups();
  }

  /**
   * Builds the camera setup lazily on the first call and binds it to cameraObj. On later calls
   * cameraObj is ignored and the existing setup comes back without being rebound, whereas
   * createSetup calls setToolInstance each time it reuses this setup.
   */
  public CameraSetup getCameraSetup(CameraSystemObject cameraObj)
  {
    if(cameraSetup_ == null)
    {
      cameraSetup_ = new CameraSetup(cameraObj, setupNotifier_);
      cameraSetup_.setToolInstance(cameraObj);
    }
    return cameraSetup_;
  }

  /**
   * Returns null until a camera setup has been built, either by the overload taking a
   * CameraSystemObject or by createSetup.
   */
  public CameraSetup getCameraSetup()
  {
    return cameraSetup_;
  }

  /**
   * Builds the system setup lazily. Unlike the camera variant it never calls setToolInstance, and
   * on later calls sysObj is ignored.
   */
  public SystemSetup getSystemSetup(SystemObject sysObj)
  {
    if(systemSetup_ == null)
      systemSetup_ = new SystemSetup(sysObj, setupNotifier_);
    return systemSetup_;
  }

  public SystemSetup getSystemSetup()
  {
    return systemSetup_;
  }

  /**
   * Null until createSetup has met a FileManagerSystemObject with instantiation on; this kind has
   * no lazy builder.
   */
  public FileManagerSetup getFileManagerSetup()
  {
    return fileManagerSetup_;
  }

  /**
   * Null until createSetup has met a FileCameraSystemObject with instantiation on.
   */
  public FileCameraSetup getFileCameraSetup()
  {
    return fileCameraSetup_;
  }

  /**
   * Null until createSetup has met a SystemLogManagerSystemObject with instantiation on.
   */
  public LogViewerSetup getLogViewerSetup()
  {
    return logViewerSetup_;
  }

  /**
   * Null until createSetup, with instantiation on, receives a non-runnable reference whose text
   * contains VisionDevice.
   */
  public VisionSystemSetup getVisionSystemSetup()
  {
    return visionSystemSetup_;
  }

  /**
   * Null until createSetup has been called with a null reference and instantiation on.
   */
  public NoConnectionSetup getNoConnectionSetup()
  {
    return disconnectedSetup_;
  }

  /**
   * Passes true for hideFloatable, so the shared Floatable is hidden while a tool setup is looked
   * up or built, and is shown again afterwards.
   */
  public boolean createSetup(ElementReference elementRef, boolean instantiateSetup)
  {
    return createSetup(elementRef, instantiateSetup, true);
  }

  /**
   * Returns whether a setup exists, or could be made, for the element. With instantiateSetup false
   * it only answers that question and leaves currentToolSetup_ untouched; with it true it also
   * makes the matching setup current. When nothing is cached yet, the answer differs by kind. Tool
   * types, vision programs, vision devices and the null reference report true even without
   * instantiation. Tasks, system objects, switch cases and pass/fail children report false until a
   * setup has been built. References are dispatched in this order: Runnable1 references first,
   * then any other non-null reference, then null.
   */
  public boolean createSetup(ElementReference elementRef, boolean instantiateSetup, boolean hideFloatable)
  {
    boolean available = false;
    // toolName is used only in the creation message printed when a new tool setup is cached.
    String toolName = "";

    // Clearing first means that if no branch below finds or builds a setup, getToolSetup returns
    // null and the panel getters fall back to disabled placeholders.
    if(instantiateSetup)
      currentToolSetup_ = null;

    // Only Runnable1 references are checked here for a tool, task, system object or vision
    // program; other element kinds go to the non-null branch further down.
    if(elementRef instanceof Runnable1.Reference)
    {
      Runnable1 runnable = (Runnable1)((Runnable1.Reference)elementRef).getElement();

      if(runnable instanceof Tool1)
      {
        boolean reshowFloatable = false;
        // The Floatable singleton is hidden only when it is visible and the caller asked for
        // hiding. reshowFloatable records that, so the window is shown again once the setup is
        // found or built; one that was already hidden stays hidden.
        if(Floatable.getInstance().isVisible() && hideFloatable)
        {
          reshowFloatable = true;
          Floatable.getInstance().setVisible(false);
        }

        Tool1 tool = (Tool1)runnable;
        toolName = tool.getName();
        // The cache key is the string form of the type id, so all tools of one type share one
        // setup object, and only the bound tool instance changes between selections.
        String toolID = tool.getType().getTypeId().toString();

        // A cached setup is rebound to the newly selected tool with setToolInstance, and the same
        // setup object and panels are reused. The answer is true even when instantiateSetup is
        // false.
        if(toolSetups_.containsKey(toolID))
        {
          available = true;
          if(instantiateSetup)
          {
            currentToolSetup_ = toolSetups_.get(toolID);
            currentToolSetup_.setToolInstance(tool);
          }
        }
        else
        {
          BaseToolSetup toolSetup = null;
          ToolType selectedToolType = runnable.getType();

          // Chooses the setup class from the numeric value of the tool type. For example, a tool
          // whose type value is 24 yields an EdgePointFindSetup, while a value with no case of its
          // own falls to the default branch. With instantiateSetup false, each case only sets
          // available, so a caller can test support without building anything.
          switch(selectedToolType.getType().value())
          {
            // The cases below share one shape: mark the type as available, and construct the
            // matching setup with the tool and the shared notifier only when instantiating.
            case 22:
              available = true;
              if(instantiateSetup)
                toolSetup = new DiscreteInputSetup(tool, setupNotifier_);
              break;

            case 23:
              available = true;
              if(instantiateSetup)
                toolSetup = new DiscreteOutputSetup(tool, setupNotifier_);
              break;

            case 24:
              available = true;
              if(instantiateSetup)
                toolSetup = new EdgePointFindSetup(tool, setupNotifier_);
              break;

            case 40:
              available = true;
              if(instantiateSetup)
                toolSetup = new PtToLineMeasSetup(tool, setupNotifier_);
              break;

            case 41:
              available = true;
              if(instantiateSetup)
                toolSetup = new PtToPtMeasSetup(tool, setupNotifier_);
              break;

            case 51:
              available = true;
              if(instantiateSetup)
                toolSetup = new MultPtPtMeasSetup(tool, setupNotifier_);
              break;

            case 52:
              available = true;
              if(instantiateSetup)
                toolSetup = new SerialPortOutSetup(tool, setupNotifier_);
              break;

            case 59:
              available = true;
              if(instantiateSetup)
                toolSetup = new MultipleROIContrastSetup(tool, setupNotifier_);
              break;

            case 60:
              available = true;
              if(instantiateSetup)
                toolSetup = new TCPIPOutSetup(tool, setupNotifier_);
              break;

            case 68:
              available = true;
              if(instantiateSetup)
                toolSetup = new AverageIntensitySetup(tool, setupNotifier_);
              break;

            case 69:
              available = true;
              if(instantiateSetup)
                toolSetup = new BlobSetup(tool, setupNotifier_);
              break;

            case 70:
              available = true;
              if(instantiateSetup)
                toolSetup = new ContrastSetup(tool, setupNotifier_);
              break;

            case 73:
              available = true;
              if(instantiateSetup)
                toolSetup = new MorphologyCloseSetup(tool, setupNotifier_);
              break;

            case 74:
              available = true;
              if(instantiateSetup)
                toolSetup = new MorphologyDilateSetup(tool, setupNotifier_);
              break;

            case 75:
              available = true;
              if(instantiateSetup)
                toolSetup = new MorphologyErodeSetup(tool, setupNotifier_);
              break;

            case 76:
              available = true;
              if(instantiateSetup)
                toolSetup = new MorphologyOpenSetup(tool, setupNotifier_);
              break;

            case 77:
              available = true;
              if(instantiateSetup)
                toolSetup = new ContourPatternFindSetup(tool, setupNotifier_);
              break;

            case 80:
              available = true;
              if(instantiateSetup)
                toolSetup = new WideEdgePointFindSetup(tool, setupNotifier_);
              break;

            case 82:
              available = true;
              if(instantiateSetup)
                toolSetup = new OriginSetup(tool, setupNotifier_);
              break;

            case 83:
              available = true;
              if(instantiateSetup)
                toolSetup = new LineGaugeDualROISetup(tool, setupNotifier_);
              break;

            case 84:
              available = true;
              if(instantiateSetup)
                toolSetup = new LineGaugeSetup(tool, setupNotifier_);
              break;

            case 85:
              available = true;
              if(instantiateSetup)
                toolSetup = new LineGaugeDatumSetup(tool, setupNotifier_);
              break;

            case 88:
              available = true;
              if(instantiateSetup)
                toolSetup = new OCRSetup(tool, setupNotifier_);
              break;

            case 96:
              available = true;
              if(instantiateSetup)
                toolSetup = new GreyscaleTemplateSetup(tool, setupNotifier_);
              break;

            // This case, the next three, and the string builder and Profinet cases cast the tool
            // to a concrete vdi class before construction. A tool whose type value matches but
            // whose class differs raises ClassCastException at the cast.
            case 104:
              available = true;
              if(instantiateSetup)
                toolSetup = new EtherNetIPDataSetup((EthernetIPDataTool)tool, setupNotifier_);
              break;

            case 105:
              available = true;
              if(instantiateSetup)
                toolSetup = new EtherNetIPMessageSetup((EthernetIPMessageTool)tool, setupNotifier_);
              break;

            case 106:
              available = true;
              if(instantiateSetup)
                toolSetup = new EtherNetIPReadSetup((EthernetIPReadAssemblyTool)tool, setupNotifier_);
              break;

            case 107:
              available = true;
              if(instantiateSetup)
                toolSetup = new EtherNetIPWriteSetup((EthernetIPWriteAssemblyTool)tool, setupNotifier_);
              break;

            case 113:
              available = true;
              if(instantiateSetup)
                toolSetup = new ColorCheckerSetup(tool, setupNotifier_);
              break;

            case 119:
              available = true;
              if(instantiateSetup)
                toolSetup = new LinearMorphologyOpenSetup(tool, setupNotifier_);
              break;

            case 120:
              available = true;
              if(instantiateSetup)
                toolSetup = new LinearMorphologyCloseSetup(tool, setupNotifier_);
              break;

            case 122:
              available = true;
              if(instantiateSetup)
                toolSetup = new EdgeEnhanceSetup(tool, setupNotifier_);
              break;

            case 123:
              available = true;
              if(instantiateSetup)
                toolSetup = new ColorBlobSetup(tool, setupNotifier_);
              break;

            case 127:
              available = true;
              if(instantiateSetup)
                toolSetup = new CorrelationPatternFindSetup(tool, setupNotifier_);
              break;

            case 130:
              available = true;
              if(instantiateSetup)
                toolSetup = new DataMatrixSetup(tool, setupNotifier_);
              break;

            case 131:
              available = true;
              if(instantiateSetup)
                toolSetup = new PassFailSetup(tool, setupNotifier_);
              break;

            case 133:
              available = true;
              if(instantiateSetup)
                toolSetup = new CCMSetup(tool, setupNotifier_);
              break;

            // Type values 77 and 134 both build a ContourPatternFindSetup. The registry describes
            // them differently: 77 has inline ports, while 134 gets its ports from
            // ContourPatternFindSetup.getToolOutput.
            case 134:
              available = true;
              if(instantiateSetup)
                toolSetup = new ContourPatternFindSetup(tool, setupNotifier_);
              break;

            case 135:
              available = true;
              if(instantiateSetup)
                toolSetup = new LineFindSetup(tool, setupNotifier_);
              break;

            case 136:
              available = true;
              if(instantiateSetup)
                toolSetup = new CounterSetup(tool, setupNotifier_);
              break;

            case 138:
              available = true;
              if(instantiateSetup)
                toolSetup = new AdaptiveTemplateSetup(tool, setupNotifier_);
              break;

            case 139:
              available = true;
              if(instantiateSetup)
                toolSetup = new ResetSetup(tool, setupNotifier_);
              break;

            case 140:
              available = true;
              if(instantiateSetup)
                toolSetup = new CircleGaugeSetup(tool, setupNotifier_);
              break;

            case 146:
              available = true;
              if(instantiateSetup)
                toolSetup = new Origin2Setup(tool, setupNotifier_);
              break;

            case 147:
              available = true;
              if(instantiateSetup)
                toolSetup = new BarcodeSetup(tool, setupNotifier_);
              break;

            case 148:
              available = true;
              if(instantiateSetup)
                toolSetup = new PatternFindSetup(tool, setupNotifier_);
              break;

            case 149:
              available = true;
              if(instantiateSetup)
                toolSetup = new WaitIMPACTMsgSetup(tool, setupNotifier_);
              break;

            case 150:
              available = true;
              if(instantiateSetup)
                toolSetup = new SendIMPACTMsgSetup(tool, setupNotifier_);
              break;

            case 151:
              available = true;
              if(instantiateSetup)
                toolSetup = new AngleSetup(tool, setupNotifier_);
              break;

            case 152:
              available = true;
              if(instantiateSetup)
                toolSetup = new CodeReaderSetup(tool, setupNotifier_);
              break;

            case 154:
              available = true;
              if(instantiateSetup)
                toolSetup = new PatternSortingSetup(tool, setupNotifier_);
              break;

            case 156:
              available = true;
              if(instantiateSetup)
                toolSetup = new AdvPatternFindSetup(tool, setupNotifier_);
              break;

            case 157:
              available = true;
              if(instantiateSetup)
                toolSetup = new PlaneFittingSetup(tool, setupNotifier_);
              break;

            case 158:
              available = true;
              if(instantiateSetup)
                toolSetup = new RegionToPlaneMeasSetup(tool, setupNotifier_);
              break;

            // Unlike the other cases, this one is available only when the tool is also a
            // ResetableTool1. Otherwise available stays false, nothing is built, and with
            // instantiation on no setup becomes current.
            case 160:
              if(tool instanceof ResetableTool1)
              {
                available = true;
                if(instantiateSetup)
                  toolSetup = new ImageArchivingSetup((ResetableTool1)tool, setupNotifier_);
              }
              break;

            case 164:
              available = true;
              if(instantiateSetup)
                toolSetup = new SwitchSetup(tool, setupNotifier_);
              break;

            case 165:
              available = true;
              if(instantiateSetup)
                toolSetup = new OCRSetup2(tool, setupNotifier_);
              break;

            case 166:
              available = true;
              if(instantiateSetup)
                toolSetup = new StringBuilderSetup((StringBuilderTool) tool, setupNotifier_);
              break;

            case 167:
              available = true;
              if(instantiateSetup)
                toolSetup = new ProfinetIOReadSetup((ProfinetIOReadTool)tool, setupNotifier_);
              break;

            case 168:
              available = true;
              if(instantiateSetup)
                toolSetup = new ProfinetIOWriteSetup((ProfinetIOWriteTool)tool, setupNotifier_);
              break;

            case 169:
              available = true;
              if(instantiateSetup)
                toolSetup = new GreenRedSpotSetup(tool, setupNotifier_);
              break;

            case 171:
              available = true;
              if(instantiateSetup)
                toolSetup = new ProjectTo3DSetup(tool, setupNotifier_);
              break;

            case 172:
              available = true;
              if(instantiateSetup)
                toolSetup = new VirtualCamera3DSetup(tool, setupNotifier_);
              break;

            case 174:
              available = true;
              if(instantiateSetup)
                toolSetup = new PatternSortingSetup1(tool, setupNotifier_);
              break;

            case 175:
              available = true;
              if(instantiateSetup)
                toolSetup = new HOG_OCRSetup(tool, setupNotifier_);
              break;

            case 177:
              available = true;
              if(instantiateSetup)
                toolSetup = new HoleFilling3DSetup(tool, setupNotifier_);
              break;

            case 180:
              available = true;
              if(instantiateSetup)
                toolSetup = new ROIFindSetup(tool, setupNotifier_);
              break;

            case 182:
              available = true;
              if(instantiateSetup)
                toolSetup = new LoadDataSetup(tool, setupNotifier_);
              break;

            case 183:
              available = true;
              if(instantiateSetup)
                toolSetup = new ImageConversionSetup(tool, setupNotifier_);
              break;

            case 184:
              available = true;
              if(instantiateSetup)
                toolSetup = new ExecuteMethodSetup(tool, setupNotifier_);
              break;

            case 185:
              available = true;
              if(instantiateSetup)
                toolSetup = new CalibrationSetup(tool, setupNotifier_);
              break;

            // Here the tool is cast to ResetableTool1 without the instanceof test that the case
            // for type value 160 makes.
            case 186:
              available = true;
              if(instantiateSetup)
                toolSetup = new FileReaderSetup((ResetableTool1)tool, setupNotifier_);
              break;

            case 187:
              available = true;
              if(instantiateSetup)
                toolSetup = new ApplyCalibrationSetup(tool, setupNotifier_);
              break;

            case 196:
              available = true;
              if(instantiateSetup)
                toolSetup = new ListEditSetup(tool, setupNotifier_);
              break;

            // Every type value without its own case is reported as available. For example, a tool
            // whose type value is 54 looks up the key "54" and finds the registered entry with the
            // single numMilliseconds port. A value that has no registry entry gives MinimalSetup a
            // null ToolOutput.
            default:
              // By default use a minimal setup with the registered tool outputs, if any
              available = true;
              if(instantiateSetup)
              {
                ToolOutput toolOutput = null;
                if(toolOutputs_ != null)
                {
                  // The key is the decimal text of the type value, the same form createToolOutputs
                  // uses with Integer.toString, and not the type id string used as the cache key.
                  String key = Integer.toString(selectedToolType.getType().value());
                  if(toolOutputs_.containsKey(key))
                    toolOutput = toolOutputs_.get(key);
                }
                toolSetup = new MinimalSetup(tool, setupNotifier_, toolOutput);
              }

              break;
          }

          // NPE check
          if(available && toolSetup != null)
          {
            // Reached only when a setup was actually built, which requires instantiateSetup. It is
            // cached under the type id, so the next selection of any tool of this type takes the
            // reuse branch above. The message goes to standard output.
            System.out.println("Create tool setup: " + toolName);
            toolSetups_.put(toolID, toolSetup);
            currentToolSetup_ = toolSetup;
          }
        }

        // Restores the Floatable hidden above; this happens whether a setup was reused, built, or
        // neither.
        if(reshowFloatable)
          Floatable.getInstance().setVisible(true);
      }

      else
        if(runnable instanceof Task1)
        {
          // One TaskSetup serves every task and, once built, is rebound to whichever task is
          // selected. Before it exists, a query with instantiateSetup false returns false.
          if(taskSetup_ != null)
          {
            available = true;
            if(instantiateSetup)
            {
              currentToolSetup_ = taskSetup_;
              currentToolSetup_.setToolInstance(runnable);
            }
          }
          else
          {
            if(instantiateSetup)
            {
              // The new TaskSetup receives the task only through its constructor; setToolInstance
              // is called on the reuse path but not here.
              TaskSetup taskSetup = new TaskSetup((Task1)runnable, setupNotifier_);
              if(taskSetup != null)
              {
                currentToolSetup_ = taskSetup;
                taskSetup_ = taskSetup;
                available = true;
              }
            }
          }
        }
        else
          if(runnable instanceof SystemObject)
          {
            // System objects are matched most specific first. Cameras, file cameras, file managers
            // and log managers each have their own setup field. Modbus, AbPc3 and OPC data access
            // server objects reach empty branches, so they get no setup, stay unavailable, and
            // leave no setup current. Any other SystemObject shares systemSetup_.
            SystemObject sysObj = (SystemObject)runnable;
            if(sysObj instanceof CameraSystemObject)
            {
              if(cameraSetup_ != null)
              {
                available = true;
                if(instantiateSetup)
                {
                  currentToolSetup_ = cameraSetup_;
                  currentToolSetup_.setToolInstance(sysObj);
                }
              }
              else
              {
                if(instantiateSetup)
                {
                  // A newly built camera setup is given the object twice, through its constructor
                  // and then through setToolInstance, the same call the reuse path makes.
                  CameraSetup cameraSetup = new CameraSetup((SystemObject)runnable, setupNotifier_);
                  if(cameraSetup != null)
                  {
                    currentToolSetup_ = cameraSetup;
                    cameraSetup_ = cameraSetup;
                    available = true;
                    currentToolSetup_.setToolInstance(sysObj);
                  }
                }
              }
            }
            else
              if(sysObj instanceof FileCameraSystemObject)
              {
                // Follows the same reuse-or-build steps as the camera branch, with the result held
                // in fileCameraSetup_ so later file camera selections rebind it.
                if(fileCameraSetup_ != null)
                {
                  available = true;
                  if(instantiateSetup)
                  {
                    currentToolSetup_ = fileCameraSetup_;
                    currentToolSetup_.setToolInstance(sysObj);
                  }
                }
                else
                {
                  if(instantiateSetup)
                  {
                    FileCameraSetup systemSetup = new FileCameraSetup((SystemObject)runnable, setupNotifier_);
                    if(systemSetup != null)
                    {
                      currentToolSetup_ = systemSetup;
                      fileCameraSetup_ = systemSetup;
                      available = true;
                      currentToolSetup_.setToolInstance(sysObj);
                    }
                  }
                }
              }
              else
                if(sysObj instanceof FileManagerSystemObject)
                {
                  if(fileManagerSetup_ != null)
                  {
                    available = true;
                    if(instantiateSetup)
                    {
                      currentToolSetup_ = fileManagerSetup_;
                      currentToolSetup_.setToolInstance(sysObj);
                    }
                  }
                  else
                  {
                    if(instantiateSetup)
                    {
                      FileManagerSetup systemSetup = new FileManagerSetup((SystemObject)runnable, setupNotifier_);
                      if(systemSetup != null)
                      {
                        currentToolSetup_ = systemSetup;
                        fileManagerSetup_ = systemSetup;
                        available = true;
                        currentToolSetup_.setToolInstance(sysObj);
                      }
                    }
                  }
                }
                else
                  if(sysObj instanceof SystemLogManagerSystemObject)
                  {
                    if(logViewerSetup_ != null)
                    {
                      available = true;
                      if(instantiateSetup)
                      {
                        currentToolSetup_ = logViewerSetup_;
                        currentToolSetup_.setToolInstance(sysObj);
                      }
                    }
                    else
                    {
                      if(instantiateSetup)
                      {
                        LogViewerSetup systemSetup = new LogViewerSetup((SystemObject)runnable, setupNotifier_);
                        if(systemSetup != null)
                        {
                          currentToolSetup_ = systemSetup;
                          logViewerSetup_ = systemSetup;
                          available = true;
                          currentToolSetup_.setToolInstance(sysObj);
                        }
                      }
                    }
                  }
                  else
                    if(sysObj instanceof ModbusServerSystemObject)
                    {
                    }
                    else
                      if(sysObj instanceof AbPc3ServerSystemObject)
                      {
                      }
                      else
                        if(sysObj instanceof OPCDataAccessSystemObject)
                        {
                        }
                        else
                          if(sysObj instanceof SystemObject)
                          {
                            // The instanceof test always holds here because sysObj is already a
                            // SystemObject, so every system object not matched above, including
                            // kinds not listed, uses the single generic SystemSetup.
                            if(systemSetup_ != null)
                            {
                              available = true;
                              if(instantiateSetup)
                              {
                                currentToolSetup_ = systemSetup_;
                                currentToolSetup_.setToolInstance(sysObj);
                              }
                            }
                            else
                            {
                              if(instantiateSetup)
                              {
                                SystemSetup systemSetup = new SystemSetup((SystemObject)runnable, setupNotifier_);
                                if(systemSetup != null)
                                {
                                  currentToolSetup_ = systemSetup;
                                  systemSetup_ = systemSetup;
                                  available = true;
                                  currentToolSetup_.setToolInstance(sysObj);
                                }
                              }
                            }
                          }

          }
          else if(runnable instanceof VisionProgram1)
          {
            // Vision programs count as available in every case, including when nothing is cached
            // and instantiateSetup is false, because available is set to true again after the
            // if/else.
            if(visionProgramSetup_ != null)
            {
              available = true;
              if(instantiateSetup)
              {
                currentToolSetup_ = visionProgramSetup_;
                visionProgramSetup_.setToolInstance((VisionProgram1)runnable);
              }
            }
            else
            {
              if(instantiateSetup)
              {
                VisionProgramSetup setup = new VisionProgramSetup(runnable, setupNotifier_);
                if(setup != null)
                {
                  currentToolSetup_ = setup;
                  visionProgramSetup_ = setup;
                  visionProgramSetup_.setToolInstance((VisionProgram1)runnable);
                  available = true;
                }
              }
            }
            available = true;
          }
    }
    else if(elementRef != null)
    {
      // References that are not Runnable1 are told apart in this order: by their toString text,
      // then by the element being a CaseNode, then by the element's parent being a PassFailTool.
      // An element matching none of these leaves available false.
      Element ele = elementRef.getElement();
      String name = elementRef.toString();

      // Matching is on a substring of the reference's text, so any reference whose toString
      // contains VisionDevice takes this branch before the CaseNode and PassFailTool tests.
      if(name.indexOf("VisionDevice") != -1)
      {
        // The device is read from the parent reference of the element's first child. With no
        // children, or with a parent of another kind, device stays null and the vision system
        // setup receives null.
        VisionDevice1 device = null;
        if(ele.getChildCount() > 0)
          if(ele.getChild(0).getParent() instanceof VisionDevice1.Reference)
            device = ((VisionDevice1.Reference)ele.getChild(0).getParent()).getVisionDevice();

        if(visionSystemSetup_ != null)
        {
          available = true;
          if(instantiateSetup)
          {
            currentToolSetup_ = visionSystemSetup_;
            visionSystemSetup_.setVisionDevice(device);
          }
        }
        else
        {
          if(instantiateSetup)
          {
            VisionSystemSetup setup = new VisionSystemSetup(setupNotifier_);
            if(setup != null)
            {
              currentToolSetup_ = setup;
              visionSystemSetup_ = setup;
              visionSystemSetup_.setVisionDevice(device);
              available = true;
            }
          }
        }
        // As with vision programs, a vision device reference always reports true, whether or not a
        // setup was built.
        available = true;
      }
      else if(ele instanceof CaseNode)
      {
        // A case node under a switch opens the switch tool's own setup. It is keyed by the
        // switch's type id in the same cache the tool branch uses, so it is the same instance made
        // when the switch itself was selected. A CaseNode under any other parent leaves available
        // false.
        if(((CaseNode) ele).getReference().getParent().getElement() instanceof SwitchTool)
        {
          SwitchTool tool = (SwitchTool) ((CaseNode) ele).getReference().getParent().getElement();
          String toolID = tool.getType().getTypeId().toString();
          if(toolSetups_.containsKey(toolID)) {
            available = true;
            if(instantiateSetup)
            {
              currentToolSetup_ = toolSetups_.get(toolID);
              currentToolSetup_.setToolInstance(tool);
            }
          } else {
            // Unlike the tool branch, available becomes true here only when instantiating, so a
            // query made before the switch setup exists returns false.
            if(instantiateSetup)
            {
              available = true;
              BaseToolSetup toolSetup = new SwitchSetup(tool, setupNotifier_);
              if(toolSetup != null)
              {
                toolSetups_.put(toolID, toolSetup);
                currentToolSetup_ = toolSetup;
              }
            }
          }
        }
      }
      else if(ele.getReference().getParent().getElement() instanceof PassFailTool)
      {
        PassFailTool tool = (PassFailTool) ele.getReference().getParent().getElement();
        String toolID = tool.getType().getTypeId().toString();
        if(toolSetups_.containsKey(toolID))
        {
          available = true;
          if(instantiateSetup)
          {
            currentToolSetup_ = toolSetups_.get(toolID);
            currentToolSetup_.setToolInstance(tool);
          }
        }
        else
        {
          if(instantiateSetup)
          {
            available = true;
            BaseToolSetup toolSetup = new PassFailSetup(tool, setupNotifier_);
            if(toolSetup != null)
            {
              toolSetups_.put(toolID, toolSetup);
              currentToolSetup_ = toolSetup;
            }
          }
        }
      }
    }
    else
    {
      // A null reference stands for the no-connection state. One NoConnectionSetup is reused and
      // never given a tool instance, and the result is true every time.
      if(disconnectedSetup_ != null)
      {
        available = true;
        if(instantiateSetup)
          currentToolSetup_ = disconnectedSetup_;
      }
      else
      {
        if(instantiateSetup)
        {
          NoConnectionSetup setup = new NoConnectionSetup(setupNotifier_);
          if(setup != null)
          {
            currentToolSetup_ = setup;
            disconnectedSetup_ = setup;
            available = true;
          }
        }
      }
      available = true;
    }

    return available;
  }

  /**
   * May be null: before any createSetup, after abandonToolSetup, or when the last createSetup with
   * instantiation on matched nothing.
   */
  public BaseToolSetup getToolSetup()
  {
    return currentToolSetup_;
  }

  /**
   * Compares by identity against the system-level single setups. Task, vision program and
   * no-connection setups do not count. A null argument returns true whenever any of these six
   * fields is still null.
   */
  public boolean isSystemObjectSetup(BaseToolSetup setup)
  {
    return (setup == cameraSetup_
            || setup == systemSetup_
            || setup == visionSystemSetup_
            || setup == logViewerSetup_
            || setup == fileCameraSetup_
            || setup == fileManagerSetup_);
  }

  /**
   * Delegates to the current setup. With no current setup it builds a new disabled placeholder,
   * named from the localized Tool_Setup_Setup string, on every call.
   */
  public BaseSetupPanel getSetupPanel()
  {
    BaseSetupPanel panel = null;

    if(currentToolSetup_ != null)
      panel = currentToolSetup_.getSetupPanel();
    else
    {
      panel = new BaseSetupPanel(null, setupNotifier_);
      panel.setName(Localizer.getString("Tool_Setup_Setup"));
      panel.setEnabled(false);
    }

    return panel;
  }

  /**
   * Mirrors getSetupPanel for the info panel, with a placeholder named from the Tool_Setup_Info
   * string when no setup is current.
   */
  public BaseSetupPanel getInfoPanel()
  {
    BaseSetupPanel panel = null;

    if(currentToolSetup_ != null)
      panel = currentToolSetup_.getInfoPanel();
    else
    {
      panel = new BaseSetupPanel(null, setupNotifier_);
      panel.setName(Localizer.getString("Tool_Setup_Info"));
      panel.setEnabled(false);
    }

    return panel;
  }

  /**
   * When the current setup is a VisionSystemSetup, the call goes through a cast to that class; any
   * other current setup is entered through BaseToolSetup. With no current setup nothing happens.
   */
  public void enterToolSetup()
  {
    if(currentToolSetup_ != null && currentToolSetup_ instanceof VisionSystemSetup)
      ((VisionSystemSetup)currentToolSetup_).enterToolSetup();
    else if(currentToolSetup_ != null)
      currentToolSetup_.enterToolSetup();
  }

  /**
   * Always resets the shared Floatable as part of exiting an entered setup.
   */
  public void exitToolSetup()
  {
    exitToolSetup(true);
  }

  /**
   * Does nothing unless a current setup exists and has been entered. Each panel is exited only if
   * it was entered, the setup panel before the info panel, and the tool setup itself last. Any
   * exception along the way is printed and the current setup is abandoned instead, but
   * currentToolSetup_ still points to it afterwards.
   */
  public void exitToolSetup(boolean resetFloatable)
  {
    if(currentToolSetup_ != null && currentToolSetup_.hasSetupBeenEntered())
    {
      try
      {
        // The Floatable reset comes before any panel exits, so it happens even if a later step
        // throws.
        if(resetFloatable)
          Floatable.getInstance().reset();

        // exit the setup panel first, then the info panel, then the tool setup
        if(currentToolSetup_.getSetupPanel().hasPanelBeenEntered())
          currentToolSetup_.getSetupPanel().exitPanel();

        if(currentToolSetup_.getInfoPanel().hasPanelBeenEntered())
          currentToolSetup_.getInfoPanel().exitPanel();

        currentToolSetup_.exitToolSetup();
      }
      catch(Exception e)
      {
        System.out.println(e.getMessage());
        currentToolSetup_.abandonToolSetup();
      }
    }
  }

  /**
   * This always resets the Floatable and drops the current reference. The setup itself stays in
   * the cache or in its own field, so a later createSetup rebinds and reuses it rather than
   * building a new one.
   */
  public void abandonToolSetup()
  {
    if(currentToolSetup_ != null)
    {
      currentToolSetup_.abandonToolSetup();
      currentToolSetup_ = null;

      // reset the global Floatable
      Floatable.getInstance().reset();

    }
  }

  /**
   * Fills the registry read by the default branch of createSetup and by getToolOutputs callers.
   * Each entry is keyed by the decimal text of the number given to its ToolOutput. Entries are
   * filled either by a static getToolOutput helper on the matching setup class or by inline
   * addPort calls. Port names here are the strings that name-based lookups such as getPortState
   * and getPassColor compare with equals, so they must match exactly, including case.
   */
  private void createToolOutputs()
  {
    ToolOutput toolOutput = null;
    ToolOutputPort port = null;

    toolOutput = new ToolOutput(136);
    // The helper receives the fresh ToolOutput, and that same object is then registered, so
    // whatever the helper sets on it is what later lookups see.
    CounterSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(136), toolOutput);

    toolOutput = new ToolOutput(54);
    // Inline entries add ports directly. Passing false for markable gives the port the
    // NON_MARKABLE state.
    toolOutput.addPort("numMilliseconds", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(54), toolOutput);

    toolOutput = new ToolOutput(91);
    toolOutput.addPort("Event ID", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(91), toolOutput);

    // One port plus the success flag gives getNumViewablePorts 1 - 1 = 0. Because the count is
    // recomputed on every add and on setHasSuccessPort, the order of these two calls does not
    // change the result.
    toolOutput = new ToolOutput(131);
    toolOutput.addPort("Pass", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(131), toolOutput);

    toolOutput = new ToolOutput(164);
    SwitchSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(164), toolOutput);

    toolOutput = new ToolOutput(21);
    toolOutput.addPort("value", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(21), toolOutput);

    toolOutput = new ToolOutput(95);
    toolOutput.addPort("Passed", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(95), toolOutput);

    toolOutput = new ToolOutput(104);
    EtherNetIPDataSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(104), toolOutput);

    // Five ports with the success flag give getNumViewablePorts 5 - 1 = 4.
    toolOutput = new ToolOutput(105);
    toolOutput.addPort("Network Path", DataType.kString, false);
    toolOutput.addPort("Class", DataType.kInteger, false);
    toolOutput.addPort("Instance", DataType.kInteger, false);
    toolOutput.addPort("Service", DataType.kInteger, false);
    toolOutput.addPort("Write Succeeded", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(105), toolOutput);

    toolOutput = new ToolOutput(106);
    EtherNetIPReadSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(106), toolOutput);

    toolOutput = new ToolOutput(107);
    EtherNetIPWriteSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(107), toolOutput);

    toolOutput = new ToolOutput(167);
    ProfinetIOReadSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(167), toolOutput);

    toolOutput = new ToolOutput(168);
    ProfinetIOWriteSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(168), toolOutput);

    toolOutput = new ToolOutput(52);
    SerialPortOutSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(52), toolOutput);

    toolOutput = new ToolOutput(60);
    TCPIPOutSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(60), toolOutput);

    toolOutput = new ToolOutput(150);
    SendIMPACTMsgSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(150), toolOutput);

    toolOutput = new ToolOutput(149);
    WaitIMPACTMsgSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(149), toolOutput);

    toolOutput = new ToolOutput(186);
    FileReaderSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(186), toolOutput);

    toolOutput = new ToolOutput(89);
    toolOutput.addPort("Average Gradient Result", DataType.kReal, false);
    toolOutputs_.put(Integer.toString(89), toolOutput);

    toolOutput = new ToolOutput(68);
    AverageIntensitySetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(68), toolOutput);

    toolOutput = new ToolOutput(141);
    toolOutput.addPort("Successful Read", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutput.addPort("Output String", DataType.kString, false);
    // The trailing 2 is the explicit port state and equals TOOL_STATUS; the three-argument form
    // would have given NON_STATUS, because markable is true.
    toolOutput.addPort("Line Segment", DataType.kLineSegment, true, 2);
    // This ToolOutput for type 141 is registered after its scan line port, so type 141 has a
    // registered output.
    port = toolOutput.addPort("Scan Lines", DataType.kLineSegmentList, true, ToolOutputPort.DYNAMIC_STATUS);
    // Scan Lines uses DYNAMIC_STATUS and names Success Per Scan Line as its state list port, which
    // getStateListPort("Scan Lines") returns for this type.
    port.setStateListPort("Success Per Scan Line");
    toolOutputs_.put(Integer.toString(141), toolOutput);

    toolOutput = new ToolOutput(147);
    BarcodeSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(147), toolOutput);

    toolOutput = new ToolOutput(69);
    BlobSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(69), toolOutput);

    toolOutput = new ToolOutput(4);
    toolOutput.addPort("Filtered Blob List", DataType.kBlobList, false);
    toolOutputs_.put(Integer.toString(4), toolOutput);

    toolOutput = new ToolOutput(97);
    toolOutput.addPort("Found Match", DataType.kBoolean, false);
    // The origin and model ports pass state 2 explicitly, so they are TOOL_STATUS rather than
    // NON_STATUS.
    toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, true, 2);
    toolOutput.addPort("Output Best Score", DataType.kReal, false);
    toolOutput.addPort("Correlation Model", DataType.kCircleCorrelationModel, true, 2);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(97), toolOutput);

    toolOutput = new ToolOutput(152);
    CodeReaderSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(152), toolOutput);

    toolOutput = new ToolOutput(148);
    PatternFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(148), toolOutput);

    toolOutput = new ToolOutput(156);
    AdvPatternFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(156), toolOutput);

    toolOutput = new ToolOutput(11);
    toolOutput.addPort("Success", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(11), toolOutput);

    toolOutput = new ToolOutput(77);
    toolOutput.addPort("Found Match", DataType.kBoolean, false);
    // Type 77's markable ports use the three-argument form and so get NON_STATUS, while the
    // similar origin port of type 97 above passes state 2.
    toolOutput.addPort("Output Best Origin", DataType.kOrigin, true);
    toolOutput.addPort("Output Best Score", DataType.kReal, false);
    toolOutput.addPort("Multi Resolution Contour Model", DataType.kMultiResContourModel, true);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(77), toolOutput);

    toolOutput = new ToolOutput(134);
    ContourPatternFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(134), toolOutput);

    toolOutput = new ToolOutput(70);
    ContrastSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(70), toolOutput);

    toolOutput = new ToolOutput(127);
    CorrelationPatternFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(127), toolOutput);

    toolOutput = new ToolOutput(92);
    toolOutput.addPort("Successful Read", DataType.kBoolean, false);
    toolOutput.addPort("Symbol String", DataType.kString, false);
    toolOutput.addPort("Symbol Rectangle", DataType.kRect, true, 2);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(92), toolOutput);

    toolOutput = new ToolOutput(128);
    toolOutput.addPort("Successful Read", DataType.kBoolean, false);
    toolOutput.addPort("Symbol String", DataType.kString, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(128), toolOutput);

    toolOutput = new ToolOutput(130);
    toolOutput.addPort("Successful Read", DataType.kBoolean, false);
    toolOutput.addPort("Symbol String", DataType.kString, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(130), toolOutput);

    toolOutput = new ToolOutput(117);
    port = toolOutput.addPort("Defect List", DataType.kPointList, true);
    // The colour is copied from the static field as this runs, so getPassColor("Defect List") for
    // type 117 returns yellow unless NON_DEFECT_ROI_COLOR was reassigned before construction.
    port.setPassColor(NON_DEFECT_ROI_COLOR);
    toolOutputs_.put(Integer.toString(117), toolOutput);

    toolOutput = new ToolOutput(96);
    GreyscaleTemplateSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(96), toolOutput);

    toolOutput = new ToolOutput(100);
    toolOutput.addPort("Pixel Value List", DataType.kRealList, false);
    toolOutputs_.put(Integer.toString(100), toolOutput);

    toolOutput = new ToolOutput(111);
    toolOutput.addPort("Stitch Successful", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(111), toolOutput);

    toolOutput = new ToolOutput(59);
    MultipleROIContrastSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(59), toolOutput);

    toolOutput = new ToolOutput(88);
    OCRSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(88), toolOutput);

    toolOutput = new ToolOutput(165);
    OCRSetup2.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(165), toolOutput);

    toolOutput = new ToolOutput(175);
    HOG_OCRSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(175), toolOutput);

    toolOutput = new ToolOutput(133);
    CCMSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(133), toolOutput);

    toolOutput = new ToolOutput(82);
    OriginSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(82), toolOutput);

    toolOutput = new ToolOutput(146);
    Origin2Setup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(146), toolOutput);

    toolOutput = new ToolOutput(180);
    ROIFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(180), toolOutput);

    toolOutput = new ToolOutput(103);
    port = toolOutput.addPort("Spot Center List", DataType.kPointList, true);
    port.setPassColor(NON_DEFECT_ROI_COLOR);
    toolOutputs_.put(Integer.toString(103), toolOutput);

    toolOutput = new ToolOutput(151);
    AngleSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(151), toolOutput);

    toolOutput = new ToolOutput(125);
    port = toolOutput.addPort("Defect List", DataType.kPointList, false);
    // Here FAILING_ROI_COLOR is set as the pass colour, so getPassColor("Defect List") for type
    // 125 returns red with the default field values. This port is also non-markable, unlike the
    // Defect List of type 117.
    port.setPassColor(FAILING_ROI_COLOR);
    toolOutputs_.put(Integer.toString(125), toolOutput);

    toolOutput = new ToolOutput(140);
    CircleGaugeSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(140), toolOutput);

    toolOutput = new ToolOutput(99);
    toolOutput.addPort("Part Good", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(99), toolOutput);

    toolOutput = new ToolOutput(109);
    toolOutput.addPort("All Diameters In Tolerance", DataType.kBoolean, false);
    // Only the centre list is markable, with explicit state 2; the flag and diameter list ports
    // around it are NON_MARKABLE.
    toolOutput.addPort("Refined Center List", DataType.kPointList, true, 2);
    toolOutput.addPort("Refined Diameter List", DataType.kRealList, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(109), toolOutput);

    toolOutput = new ToolOutput(24);
    EdgePointFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(24), toolOutput);

    toolOutput = new ToolOutput(61);
    toolOutput.addPort("In Tolerance", DataType.kBoolean, false);
    toolOutput.addPort("Pitches OK", DataType.kBoolean, false);
    toolOutput.addPort("Offsets OK", DataType.kBoolean, false);
    toolOutput.addPort("Grid Radial Offset OK", DataType.kBoolean, false);
    // Grid Offset is an origin port registered as non-markable, unlike the origin ports of the
    // pattern-finding entries.
    toolOutput.addPort("Grid Offset", DataType.kOrigin, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(61), toolOutput);

    toolOutput = new ToolOutput(30);
    toolOutput.addPort("In Tolerance", DataType.kBoolean, false);
    toolOutput.addPort("Widths OK", DataType.kBoolean, false);
    toolOutput.addPort("Lengths OK", DataType.kBoolean, false);
    toolOutput.addPort("Pitches OK", DataType.kBoolean, false);
    toolOutput.addPort("Skews OK", DataType.kBoolean, false);
    toolOutput.addPort("Offsets OK", DataType.kBoolean, false);
    toolOutput.addPort("TDX OK", DataType.kBoolean, false);
    toolOutput.addPort("Deviations OK", DataType.kBoolean, false);
    toolOutput.addPort("Lead Spans OK", DataType.kBoolean, false);
    toolOutput.addPort("Extra Lead OK", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(30), toolOutput);

    toolOutput = new ToolOutput(135);
    LineFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(135), toolOutput);

    toolOutput = new ToolOutput(84);
    LineGaugeSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(84), toolOutput);

    toolOutput = new ToolOutput(85);
    LineGaugeDatumSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(85), toolOutput);

    toolOutput = new ToolOutput(83);
    LineGaugeDualROISetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(83), toolOutput);

    toolOutput = new ToolOutput(31);
    toolOutput.addPort("Success Flag", DataType.kBoolean, false);
    toolOutput.addPort("Average Deviation", DataType.kReal, false);
    toolOutput.addPort("Maximum Deviation", DataType.kReal, false);
    toolOutput.setHasSuccessPort(true);
    toolOutputs_.put(Integer.toString(31), toolOutput);

    toolOutput = new ToolOutput(35);
    toolOutput.addPort("Midpoint", DataType.kPoint, true);
    toolOutputs_.put(Integer.toString(35), toolOutput);

    toolOutput = new ToolOutput(51);
    MultPtPtMeasSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(51), toolOutput);

    toolOutput = new ToolOutput(154);
    PatternSortingSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(154), toolOutput);

    toolOutput = new ToolOutput(174);
    PatternSortingSetup1.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(174), toolOutput);

    toolOutput = new ToolOutput(110);
    // Peaks and valleys get separate pass colours, so with the default fields getPassColor returns
    // yellow for Peak List and orange for Valley List. The two count ports added next are
    // NON_MARKABLE.
    port = toolOutput.addPort("Peak List", DataType.kPointList, true);
    port.setPassColor(NON_DEFECT_ROI_COLOR);

    port = toolOutput.addPort("Valley List", DataType.kPointList, true);
    port.setPassColor(NON_STATUS_MODEL_COLOR);

    toolOutput.addPort("Peak Count", DataType.kInteger, false);
    toolOutput.addPort("Valley Count", DataType.kInteger, false);

    toolOutputs_.put(Integer.toString(110), toolOutput);

    toolOutput = new ToolOutput(101);
    toolOutput.addPort("In Tolerance", DataType.kBoolean, false);
    toolOutput.setHasSuccessPort(true);
    // Added after the success flag is set; the count still ends at 2 ports minus 1 = 1, and Ideal
    // Point Match becomes the state list port for Tolerance Regions.
    port = toolOutput.addPort("Tolerance Regions", DataType.kShapeList, true, ToolOutputPort.DYNAMIC_STATUS);
    port.setStateListPort("Ideal Point Match");
    toolOutputs_.put(Integer.toString(101), toolOutput);

    toolOutput = new ToolOutput(40);
    PtToLineMeasSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(40), toolOutput);

    toolOutput = new ToolOutput(41);
    PtToPtMeasSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(41), toolOutput);

    toolOutput = new ToolOutput(126);
    port = toolOutput.addPort("Edge Point List", DataType.kPointList, true);
    port.setPassColor(NON_DEFECT_ROI_COLOR);
    toolOutputs_.put(Integer.toString(126), toolOutput);

    toolOutput = new ToolOutput(80);
    WideEdgePointFindSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(80), toolOutput);

    toolOutput = new ToolOutput(23);
    DiscreteOutputSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(23), toolOutput);

    toolOutput = new ToolOutput(22);
    DiscreteInputSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(22), toolOutput);

    toolOutput = new ToolOutput(66);
    toolOutput.addPort("Filter Width", DataType.kInteger, false);
    toolOutput.addPort("Filter Height", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(66), toolOutput);

    toolOutput = new ToolOutput(122);
    EdgeEnhanceSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(122), toolOutput);

    toolOutput = new ToolOutput(71);
    toolOutput.addPort("Filter Size", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(71), toolOutput);

    toolOutput = new ToolOutput(29);
    toolOutput.addPort("Sampling Resolution", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(29), toolOutput);

    toolOutput = new ToolOutput(120);
    LinearMorphologyCloseSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(120), toolOutput);

    toolOutput = new ToolOutput(119);
    LinearMorphologyOpenSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(119), toolOutput);

    toolOutput = new ToolOutput(72);
    toolOutput.addPort("Filter Width", DataType.kInteger, false);
    toolOutput.addPort("Filter Height", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(72), toolOutput);

    toolOutput = new ToolOutput(73);
    MorphologyCloseSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(73), toolOutput);

    toolOutput = new ToolOutput(74);
    MorphologyDilateSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(74), toolOutput);

    toolOutput = new ToolOutput(75);
    MorphologyErodeSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(75), toolOutput);

    toolOutput = new ToolOutput(76);
    MorphologyOpenSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(76), toolOutput);

    toolOutput = new ToolOutput(115);
    toolOutput.addPort("Smoothing Level", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(115), toolOutput);

    toolOutput = new ToolOutput(32);
    toolOutput.addPort("Filename", DataType.kString, false);
    toolOutputs_.put(Integer.toString(32), toolOutput);

    toolOutput = new ToolOutput(62);
    toolOutput.addPort("Filename", DataType.kString, false);
    toolOutput.addPort("Program Name", DataType.kString, false);
    toolOutputs_.put(Integer.toString(62), toolOutput);

    toolOutput = new ToolOutput(46);
    toolOutput.addPort("Program Name", DataType.kString, false);
    toolOutputs_.put(Integer.toString(46), toolOutput);

    toolOutput = new ToolOutput(123);
    ColorBlobSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(123), toolOutput);

    toolOutput = new ToolOutput(113);
    ColorCheckerSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(113), toolOutput);

    toolOutput = new ToolOutput(121);
    toolOutput.addPort("Sampling Resolution", DataType.kInteger, false);
    toolOutputs_.put(Integer.toString(121), toolOutput);

    toolOutput = new ToolOutput(160);
    ImageArchivingSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(160), toolOutput);

    toolOutput = new ToolOutput(166);
    StringBuilderSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(166), toolOutput);

    toolOutput = new ToolOutput(158);
    RegionToPlaneMeasSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(158), toolOutput);

    toolOutput = new ToolOutput(157);
    PlaneFittingSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(157), toolOutput);

    toolOutput = new ToolOutput(172);
    VirtualCamera3DSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(172), toolOutput);

    toolOutput = new ToolOutput(171);
    ProjectTo3DSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(171), toolOutput);

    toolOutput = new ToolOutput(177);
    HoleFilling3DSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(177), toolOutput);

    toolOutput = new ToolOutput(183);
    ImageConversionSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(183), toolOutput);

    toolOutput = new ToolOutput(185);
    CalibrationSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(185), toolOutput);

    toolOutput = new ToolOutput(187);
    ApplyCalibrationSetup.getToolOutput(toolOutput);
    toolOutputs_.put(Integer.toString(187), toolOutput);
  }

  /**
   * Ordered description of one tool type's outputs. Ports keep insertion order, which the
   * index-based getters rely on. The name-based getters scan the whole list and return the value
   * of the last port with that name, or a fixed default when none matches. numViewablePorts_ is a
   * cached count recomputed only in addPort and setHasSuccessPort.
   */
  public static class ToolOutput
  {
    private int toolType_;
    private Vector<ToolOutputPort> ports_;
    private boolean hasSuccessPort_;
    private int numViewablePorts_;

    public ToolOutput(int type)
    {
      ports_ = new Vector<ToolOutputPort>();
      toolType_ = type;
    }

    /**
     * Markable ports start as NON_STATUS and others as NON_MARKABLE, and the port carries no task.
     */
    public ToolOutputPort addPort(String name, DataType type, boolean markable)
    {
      int portState = ToolOutputPort.NON_MARKABLE;
      if(markable)
        portState = ToolOutputPort.NON_STATUS;

      ToolOutputPort port = new ToolOutputPort(name, type, markable, portState, null);
      ports_.add(port);
      updateNumViewablePorts();

      return port;
    }

    /**
     * Takes the state directly, so a markable port can be given TOOL_STATUS, DYNAMIC_STATUS or any
     * other code, and the markable flag no longer picks the state.
     */
    public ToolOutputPort addPort(String name, DataType type, boolean markable, int portState)
    {
      ToolOutputPort port = new ToolOutputPort(name, type, markable, portState, null);
      ports_.add(port);
      updateNumViewablePorts();

      return port;
    }

    /**
     * This is the only overload that attaches a task, which makes isTaskImagePort true for the new
     * port.
     */
    public ToolOutputPort addPort(Task1 task, String name, DataType type, boolean markable)
    {
      int portState = ToolOutputPort.NON_MARKABLE;
      if(markable)
        portState = ToolOutputPort.NON_STATUS;

      ToolOutputPort port = new ToolOutputPort(name, type, markable, portState, task);
      ports_.add(port);
      updateNumViewablePorts();

      return port;
    }

    /**
     * The index getters check only the upper bound. An index at or past the end gives a default
     * (null here), while a negative index reaches Vector.get, which throws
     * ArrayIndexOutOfBoundsException.
     */
    public Task1 getTask(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).getTask();
      return null;
    }

    public boolean isTaskImagePort(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).isTaskImagePort();
      return false;
    }
    /**
     * Out-of-range indexes give false, even though a port's own flag starts as true.
     */
    public boolean isPortVisibleInSummaryTable(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).isPortVisibleInSummaryTable();
      return false;
    }

    public int getToolType()
    {
      return toolType_;
    }

    /**
     * Recomputes the viewable count at once. Turning the flag on removes one from the count, and
     * turning it off adds it back.
     */
    public void setHasSuccessPort(boolean has)
    {
      hasSuccessPort_ = has;
      updateNumViewablePorts();
    }

    public boolean getHasSuccessPort()
    {
      return hasSuccessPort_;
    }

    /**
     * Equals the number of ports, minus the ports not viewed, minus one more when a success port
     * is flagged. For example, 3 ports with one unviewed and the flag set give 3 - 1 - 1 = 1; with
     * no ports and the flag set the value is -1. Calling setViewed on a port later does not change
     * this until the next addPort or setHasSuccessPort.
     */
    public int getNumViewablePorts()
    {
      return numViewablePorts_;
    }

    /**
     * An out-of-range index gives an empty string rather than null.
     */
    public String getPortName(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).getPortName();
      return "";
    }

    /**
     * Builds a new Vector of names in port order. The return type is raw, so callers see Object
     * elements unless they cast.
     */
    public Vector getAllPortNames() {
      Vector<String> portNames = new Vector<String>();

      for (int i = 0; i < ports_.size(); i++) {
        portNames.add(ports_.get(i).getPortName());
      }

      return portNames;
    }

    public DataType getDataType(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).getDataType();
      return null;
    }

    public boolean isViewed(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).isViewed();
      return false;
    }

    public boolean isRuntimeOnly(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).isRuntimeOnly();
      return false;
    }

    /**
     * An out-of-range index is ignored without any error; the same holds for setRuntimeAndSummary.
     */
    public void setRuntimeOnly(int index, boolean runtime)
    {
      if(index < ports_.size())
        (ports_.get(index)).setRuntimeOnly(runtime);
    }
    
     public boolean isRuntimeAndSummary(int index)
    {
      if(index < ports_.size())
        return (ports_.get(index)).isRuntimeAndSummary();
      return false;
    }
    
    public void setRuntimeAndSummary(int index, boolean runtime)
    {
      if(index < ports_.size())
        (ports_.get(index)).setRuntimeAndSummary(runtime);
    }

    /**
     * The loop keeps going after a match, so with duplicate names the last port wins; an unknown
     * name gives false.
     */
    public boolean getMarkarbleOnImage(String port)
    {
      boolean markable = false;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          markable = (ports_.get(i)).isMarkarbleOnImage();
      }

      return markable;
    }

    /**
     * An unknown name gives NON_STATUS, even though a registered non-markable port reports
     * NON_MARKABLE.
     */
    public int getPortState(String port)
    {
      int state = ToolOutputPort.NON_STATUS;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          state = (ports_.get(i)).getPortState();
      }

      return state;
    }

    /**
     * An unknown name gives true, while a registered port reports false until setPortDataState is
     * called on it.
     */
    public boolean getPortDataState(String port)
    {
      boolean state = true;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          state = (ports_.get(i)).getPortDataState();
      }

      return state;
    }

    /**
     * The defaults match the port constructor's, so an unknown name and a port whose colour was
     * never set both give green; getFailColor does the same with red.
     */
    public Color getPassColor(String port)
    {
      Color color = Color.GREEN;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          color = (ports_.get(i)).getPassColor();
      }

      return color;
    }

    public Color getFailColor(String port)
    {
      Color color = Color.RED;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          color = (ports_.get(i)).getFailColor();
      }

      return color;
    }

    /**
     * An unknown name and a port with no state list port both give null, so callers cannot tell
     * those cases apart; getAnnotationListPort behaves the same way.
     */
    public String getStateListPort(String port)
    {
      String stateListPort = null;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          stateListPort = (ports_.get(i)).getStateListPort();
      }

      return stateListPort;
    }

    public String getAnnotationListPort(String port)
    {
      String annotationListPort = null;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          annotationListPort = (ports_.get(i)).getAnnotationListPort();
      }

      return annotationListPort;
    }

    /**
     * Scanning continues after a match; the result tells only whether some port has exactly this
     * name, case-sensitive.
     */
    public boolean containsPort(String port)
    {
      boolean contains = false;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          contains = true;
      }

      return contains;
    }

    public boolean getIgnoreDefaultDisplayValue(String port)
    {
      boolean ignore = false;

      for(int i = 0; i < ports_.size(); i++)
      {
        if((ports_.get(i)).getPortName().equals(port))
          ignore = (ports_.get(i)).getIgnoreDefaultDisplayValue();
      }

      return ignore;
    }

    public int getNumberOfPorts()
    {
      return ports_.size();
    }

    /**
     * Counts from scratch on each call, so the result depends only on the current ports and the
     * success flag, not on the order of earlier calls.
     */
    private void updateNumViewablePorts()
    {
      numViewablePorts_ = ports_.size();

      for(int i = 0; i < ports_.size(); i++)
      {
        if(!(ports_.get(i)).isViewed())
          numViewablePorts_--;
      }

      if(hasSuccessPort_)
        numViewablePorts_--;
    }
  }

  /**
   * Display settings of one output port. The constructor is package-private, so code outside the
   * package gets ports through ToolOutput.addPort. Colours default to green and red, viewed and
   * summary-table visibility default to true, and every other flag defaults to false.
   */
  public static class ToolOutputPort
  {
    private int portState_;
    private String portName_;
    private DataType dataType_;
    private boolean markableOnImage_;
    private Color passColor_;
    private Color failColor_;
    private boolean viewed_;
    private boolean portDataState_;
    private String stateListPort_;
    private String annotationListPort_;
    private boolean runtimeOnly_;
    private boolean runtimeAndSummary_;
    private Task1 task_;
    private boolean ignoreDefaultDisplayValue_;
private boolean isPortVisibleInSummaryTable_ = true;

    /**
     * Port state codes. The addPort overloads that take no state pick NON_MARKABLE or NON_STATUS
     * from the markable flag, and the literal 2 passed in createToolOutputs equals TOOL_STATUS.
     */
    public static final int NON_MARKABLE = 0;
    public static final int NON_STATUS = 1;
    public static final int TOOL_STATUS = 2;
    public static final int FIXED_STATUS = 3;
    public static final int DYNAMIC_STATUS = 4; // list of state values to draw but first state is fixed
    public static final int LIST_STATUS = 5; // distinct state values per list value


    /**
     * The task may be null, and it alone decides isTaskImagePort.
     */
    ToolOutputPort(String portName, DataType type, boolean markable, int portState, Task1 task)
    {
      passColor_ = Color.GREEN;
      failColor_ = Color.RED;
      viewed_ = true;
      portName_ = portName;
      dataType_ = type;
      markableOnImage_ = markable;
      portState_ = portState;
      task_ = task;
    }

    public String getPortName()
    {
      return portName_;
    }

    public DataType getDataType()
    {
      return dataType_;
    }

    public boolean isMarkarbleOnImage()
    {
      return markableOnImage_;
    }

    public int getPortState()
    {
      return portState_;
    }

    public Color getPassColor()
    {
      return passColor_;
    }

    /**
     * Replaces the colour only on this port; the static defaults in the outer class are left as
     * they are.
     */
    public void setPassColor(Color color)
    {
      passColor_ = color;
    }

    public Color getFailColor()
    {
      return failColor_;
    }

    public void setFailColor(Color color)
    {
      failColor_ = color;
    }

    /**
     * Changing this does not update the owning ToolOutput's cached viewable count.
     */
    public void setViewed(boolean viewed)
    {
      viewed_ = viewed;
    }

    public boolean isViewed()
    {
      return viewed_;
    }

    public void setRuntimeOnly(boolean runtime)
    {
      runtimeOnly_ = runtime;
    }

    public boolean isRuntimeOnly()
    {
      return runtimeOnly_;
    }
    
     public void setRuntimeAndSummary(boolean runtime)
    {
      runtimeAndSummary_ = runtime;
    }

    public boolean isRuntimeAndSummary()
    {
      return runtimeAndSummary_;
    }    

    /**
     * Starts false; ToolOutput.getPortDataState returns true only for names that match no port.
     */
    public void setPortDataState(boolean passed)
    {
      portDataState_ = passed;
    }

    public boolean getPortDataState()
    {
      return portDataState_;
    }

    public void setStateListPort(String port)
    {
      stateListPort_ = port;
    }

    public String getStateListPort()
    {
      return stateListPort_;
    }

    public void setAnnotationListPort(String port)
    {
      annotationListPort_ = port;
    }

    public String getAnnotationListPort()
    {
      return annotationListPort_;
    }

    public Task1 getTask()
    {
      return task_;
    }

    /**
     * True exactly when a task was given, which happens only through ToolOutput.addPort with a
     * Task1 argument.
     */
    public boolean isTaskImagePort()
    {
      if(task_ != null)
        return true;
      return false;
    }

    public void setIgnoreDefaultDisplayValue(boolean ignore)
    {
      ignoreDefaultDisplayValue_ = ignore;
    }

    public boolean getIgnoreDefaultDisplayValue()
    {
      return ignoreDefaultDisplayValue_;
    }
    /**
     * Starts true, while ToolOutput.isPortVisibleInSummaryTable gives false for an index past the
     * end.
     */
    public boolean isPortVisibleInSummaryTable() {
      return isPortVisibleInSummaryTable_;
    }

    public void setPortVisibleInSummaryTable(boolean visible) {
      isPortVisibleInSummaryTable_ = visible;
    }
}
}
