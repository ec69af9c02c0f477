/*
 * Picks a runtime for the element behind an ElementReference and keeps runtimes alive between
 * selections. createRuntime reuses a cached runtime or builds one, binds it to the selected
 * instance and records it as current; getRuntimePanel, enterToolRuntime and exitToolRuntime then
 * act on that current runtime. Tool runtimes are cached per tool type, while tasks, the system log
 * manager and other system objects each share a single runtime that is rebound to whichever
 * instance is selected. clearRuntimes abandons all of them and resets the current selection, so
 * the next createRuntime starts from an empty cache.
 */
package welnora;

import common.Floatable;

import framework.ElementReference;

import java.util.Enumeration;
import java.util.Hashtable;

import vdi.AbPc3ServerSystemObject;
import vdi.CameraSystemObject;
import vdi.EthernetIPDataTool;
import vdi.EthernetIPMessageTool;
import vdi.EthernetIPReadAssemblyTool;
import vdi.EthernetIPWriteAssemblyTool;
import vdi.FileCameraSystemObject;
import vdi.FileManagerSystemObject;
import vdi.ModbusServerSystemObject;
import vdi.OPCDataAccessSystemObject;
import vdi.ProfinetIOReadTool;
import vdi.ProfinetIOWriteTool;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.StringBuilderTool;
import vdi.SystemLogManagerSystemObject;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolType;

import zenriria.BaseToolSetup;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * ToolRuntimeSupport is a class which is responsible for creating and caching
 * the runtimes of tools, tasks and system objects.
 */
public class ToolRuntimeSupport {
	/**
	 * Runtime chosen by the last createRuntime call that asked for instantiation; null when
	 * nothing suitable was found or after clearRuntimes, in which case the panel getter returns a
	 * disabled placeholder.
	 */
	private BaseToolRuntime currentToolRuntime_;
	/**
	 * Keyed by the tool type id string, so all tools of one type share a single runtime object
	 * that setToolInstance rebinds on each selection.
	 */
	private Hashtable<String, BaseToolRuntime> toolRuntimes_ = new Hashtable<String, BaseToolRuntime>();
	/**
	 * One runtime shared by every task; it is created on the first instantiating selection of a
	 * task and reused afterwards.
	 */
	private BaseToolRuntime taskRuntime_;
	/**
	 * Shared by system objects that have no dedicated branch in createRuntime; only ever assigned
	 * a SystemRuntime or null, which is what lets getSystemRuntime cast it.
	 */
	private BaseToolRuntime systemRuntime_;
	/**
	 * Dedicated shared runtime for the system log manager, kept apart from systemRuntime_ so the
	 * two are never mixed.
	 */
	private BaseToolRuntime logViewerRuntime_;
	/**
	 * Taken once from the setup support and handed to every runtime and placeholder panel this
	 * class creates.
	 */
	private SetupNotifier setupNotifier_;

	/**
	 * Constructor
	 */
	public ToolRuntimeSupport(ToolSetupSupport toolSetupSupport) {
		setupNotifier_ = toolSetupSupport.getNotifier();
	}

	/**
	 * Clear previously created tool runtimes
	 */
	public void clearRuntimes() {
		// Clear cached tool runtimes
		Enumeration<BaseToolRuntime> runtimes = toolRuntimes_.elements();
		// Each cached runtime is abandoned before the map is emptied; clearing alone would drop
		// the references without letting the runtimes release anything they hold.
		while (runtimes.hasMoreElements()) {
			runtimes.nextElement().abandonToolRuntime();
		}
		toolRuntimes_.clear();
		// Without this reset the current pointer would still reach an abandoned runtime, and enter
		// or exit calls would act on it.
		currentToolRuntime_ = null;

		// Clear task runtime
		if (taskRuntime_ != null) {
			// The three shared runtimes live outside the map, so each is abandoned and nulled
			// separately; nulling makes the next selection build a fresh one.
			taskRuntime_.abandonToolRuntime();
			taskRuntime_ = null;
		}

		// Clear system runtime
		if (systemRuntime_ != null) {
			systemRuntime_.abandonToolRuntime();
			systemRuntime_ = null;
		}

		// Clear log viewer tool runtime
		if (logViewerRuntime_ != null) {
			logViewerRuntime_.abandonToolRuntime();
			logViewerRuntime_ = null;
		}
	}

	/**
	 * Create runtime for the Tool/System object specified by the element
	 * reference
	 * 
	 * @param elementRef
	 *            an element reference to an Impact object
	 * @return true if a valid runtime has been created for the Impact object
	 *         specified by the element reference and false otherwise
	 */
	public boolean createRuntime(BaseToolSetup toolSetup,
			ElementReference elementRef) {
		// Convenience overload that always instantiates, so the current runtime is replaced or
		// cleared.
		return createRuntime(toolSetup, elementRef, true);
	}

	/**
	 * Create runtime for the Tool/System object specified by the element
	 * reference
	 * 
	 * @param elementRef
	 *            an element reference to an Impact object
	 * @param instantiateRuntime
	 *            indicates if an actual tool runtime should be created
	 * @return true if a valid runtime is available for the Impact object
	 *         specified by the element reference and false otherwise
	 */
	public boolean createRuntime(BaseToolSetup toolSetup,
			ElementReference elementRef, boolean instantiateRuntime) {
		// Stays false unless a branch below finds or builds a runtime; for example, a camera
		// system object leaves it false.
		boolean available = false;

		// When instantiating, the old current runtime is dropped up front so a selection that
		// yields no runtime leaves it null instead of pointing at the previous element. A probing
		// call with false leaves the current runtime untouched and creates nothing.
		if (instantiateRuntime) {
			currentToolRuntime_ = null;
		}

		// Obtain reference to Impact object if present
		if (elementRef instanceof Runnable1.Reference) {
			Runnable1 runnable = (Runnable1) ((Runnable1.Reference) elementRef)
					.getElement();

			if (runnable instanceof Tool1) {
				// Check if existing runtime can be used
				Tool1 tool = (Tool1) runnable;
				// The cache key comes from getTypeId(), while the switch below selects on
				// getType().value(); both are read from the same ToolType object.
				String toolID = tool.getType().getTypeId().toString();
				// A hit reports availability even in a probing call, and in an instantiating call
				// only rebinds the cached runtime to this tool instance. Example: selecting a
				// second tool of an already cached type reuses the first one's runtime with
				// setToolInstance(second tool).
				if (toolRuntimes_.containsKey(toolID)) {
					available = true;

					if (instantiateRuntime) {
						// Existing tool runtime panel can be used
						currentToolRuntime_ = toolRuntimes_.get(toolID);
						currentToolRuntime_.setToolInstance(tool);
					}
				} else {
					// Get type of tool; unknown types get an image only runtime
					BaseToolRuntime toolRuntime = null;
					ToolType selectedToolType = runnable.getType();
					// Each listed type value selects its own runtime class; every unlisted value
					// falls to the default image-only runtime, so any tool type except the two
					// guarded cases reports available.
					switch (selectedToolType.getType().value()) {
					case 22:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new DiscreteInputRuntime(tool,
									setupNotifier_);
						}
						break;
					case 23:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new DiscreteOutputRuntime(tool,
									setupNotifier_);
						}
						break;
					case 24:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new EdgePointFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 40:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PtToLineMeasRuntime(tool,
									setupNotifier_);
						}
						break;
					case 41:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PtToPtMeasRuntime(tool,
									setupNotifier_);
						}
						break;
					case 51:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MultPtPtMeasRuntime(tool,
									setupNotifier_);
						}
						break;
					case 52:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new SerialPortOutRuntime(tool,
									setupNotifier_);
						}
						break;
					case 59:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MultipleROIContrastRuntime(tool,
									setupNotifier_);
						}
						break;
					case 60:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new TCPIPOutRuntime(tool,
									setupNotifier_);
						}
						break;
					case 68:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new AverageIntensityRuntime(tool,
									setupNotifier_);
						}
						break;
					case 69:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new BlobRuntime(tool, setupNotifier_);
						}
						break;
					case 70:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ContrastRuntime(tool,
									setupNotifier_);
						}
						break;
					case 73:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MorphologyCloseRuntime(tool,
									setupNotifier_);
						}
						break;
					case 74:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MorphologyDilateRuntime(tool,
									setupNotifier_);
						}
						break;
					case 75:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MorphologyErodeRuntime(tool,
									setupNotifier_);
						}
						break;
					case 76:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new MorphologyOpenRuntime(tool,
									setupNotifier_);
						}
						break;
					case 80:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new WideEdgePointFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 82:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new OriginRuntime(tool,
									setupNotifier_);
						}
						break;
					case 83:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LineGaugeDualROIRuntime(tool,
									setupNotifier_);
						}
						break;
					case 84:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LineGaugeRuntime(tool,
									setupNotifier_);
						}
						break;
					case 85:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LineGaugeDatumRuntime(tool,
									setupNotifier_);
						}
						break;
					case 88:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new OCRRuntime(tool, setupNotifier_);
						}
						break;
					case 96:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new GreyscaleTemplateRuntime(tool,
									setupNotifier_);
						}
						break;
					case 104:
						available = true;
						if (instantiateRuntime) {
							// The EtherNet/IP, string builder and Profinet cases cast the tool to
							// the concrete interface their runtime constructor takes.
							toolRuntime = new EtherNetIPDataRuntime(
									(EthernetIPDataTool) tool, setupNotifier_);
						}
						break;
					case 105:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new EtherNetIPMessageRuntime(
									(EthernetIPMessageTool) tool, setupNotifier_);
						}
						break;
					case 106:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new EtherNetIPReadRuntime(
									(EthernetIPReadAssemblyTool) tool,
									setupNotifier_);
						}
						break;
					case 107:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new EtherNetIPWriteRuntime(
									(EthernetIPWriteAssemblyTool) tool,
									setupNotifier_);
						}
						break;
					case 113:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ColorCheckerRuntime(tool,
									setupNotifier_);
						}
						break;
					case 119:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LinearMorphologyOpenRuntime(tool,
									setupNotifier_);
						}
						break;
					case 120:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LinearMorphologyCloseRuntime(
									tool, setupNotifier_);
						}
						break;
					case 122:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new EdgeEnhanceRuntime(tool,
									setupNotifier_);
						}
						break;
					case 123:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ColorBlobRuntime(tool,
									setupNotifier_);
						}
						break;
					case 127:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CorrelationPatternFindRuntime(
									tool, setupNotifier_);
						}
						break;
					case 130:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new DataMatrixRuntime(tool,
									setupNotifier_);
						}
						break;
					case 131:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PassFailRuntime(tool,
									setupNotifier_);
						}
						break;
					case 133:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CCMRuntime(tool, setupNotifier_);
						}
						break;
					// Two type values share the same contour pattern runtime, so each caches its
					// own separate instance under its own type id.
					case 77:
					case 134:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ContourPatternFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 135:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new LineFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 136:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CounterRuntime(tool,
									setupNotifier_);
						}
						break;
					case 140:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CircleGaugeRuntime(tool,
									setupNotifier_);
						}
						break;
					case 146:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new Origin2Runtime(tool,
									setupNotifier_);
						}
						break;
					case 147:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new BarcodeRuntime(tool,
									setupNotifier_);
						}
						break;
					case 148:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PatternFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 149:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new WaitIMPACTMsgRuntime(tool,
									setupNotifier_);
						}
						break;
					case 150:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new SendIMPACTMsgRuntime(tool,
									setupNotifier_);
						}
						break;
					case 151:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new AngleRuntime(tool, setupNotifier_);
						}
						break;
					case 152:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CodeReaderRuntime(tool,
									setupNotifier_);
						}
						break;
					case 154:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PatternSortingRuntime(tool,
									setupNotifier_);
						}
						break;
					case 156:
						available = true;
						if (instantiateRuntime) {
							// Unlike most cases, this runtime and the apply-calibration one also
							// receive the tool setup passed to createRuntime.
							toolRuntime = new AdvPatternFindRuntime(tool,
									setupNotifier_, toolSetup);
						}
						break;
					case 157:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PlaneFittingRuntime(tool,
									setupNotifier_);
						}
						break;
					case 158:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new RegionToPlaneMeasRuntime(tool,
									setupNotifier_);
						}
						break;
					case 160:
						// This case and the file reader case accept the tool only if it implements
						// ResetableTool1; otherwise available stays false, nothing is built or
						// cached, and the method returns false.
						if (tool instanceof ResetableTool1) {
							available = true;
							if (instantiateRuntime) {
								toolRuntime = new ImageArchivingRuntime(
										(ResetableTool1) tool, setupNotifier_);
							}
						}
						break;
					case 164:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new SwitchRuntime(tool,
									setupNotifier_);
						}
						break;
					case 165:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new OCRRuntime2(tool, setupNotifier_);
						}
						break;
					case 166:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new StringBuilderRuntime(
									(StringBuilderTool) tool, setupNotifier_);
						}
						break;
					case 167:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ProfinetIOReadRuntime(
									(ProfinetIOReadTool) tool, setupNotifier_);
						}
						break;
					case 168:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ProfinetIOWriteRuntime(
									(ProfinetIOWriteTool) tool, setupNotifier_);
						}
						break;
					case 169:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new GreenRedSpotRuntime(tool,
									setupNotifier_);
						}
						break;
					case 171:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ProjectTo3DRuntime(tool,
									setupNotifier_);
						}
						break;
					case 172:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new VirtualCamera3DRuntime(tool,
									setupNotifier_);
						}
						break;
					case 174:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new PatternSortingRuntime1(tool,
									setupNotifier_);
						}
						break;
					case 175:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new HOG_OCRRuntime(tool,
									setupNotifier_);
						}
						break;
					case 177:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new HoleFilling3DRuntime(tool,
									setupNotifier_);
						}
						break;
					case 180:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ROIFindRuntime(tool,
									setupNotifier_);
						}
						break;
					case 183:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ImageConversionRuntime(tool,
									setupNotifier_);
						}
						break;
					case 185:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new CalibrationRuntime(tool,
									setupNotifier_);
						}
						break;
					case 186:
						if (tool instanceof ResetableTool1) {
							available = true;
							if (instantiateRuntime) {
								toolRuntime = new FileReaderRuntime(
										(ResetableTool1) tool, setupNotifier_);
							}
						}
						break;
					case 187:
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ApplyCalibrationRuntime(tool,
									setupNotifier_, toolSetup);
						}
						break;
					// Fallback for every type value without its own case, so selecting an unknown
					// tool still yields a usable runtime.
					default: // Image only runtime
						available = true;
						if (instantiateRuntime) {
							toolRuntime = new ImageOnlyRuntime(tool,
									setupNotifier_);
						}
						break;
					}

					// Cache created tool runtime
					if (available && toolRuntime != null) {
						toolRuntimes_.put(toolID, toolRuntime);

						// Set as current tool runtime
						currentToolRuntime_ = toolRuntime;
						// The new runtime is bound to the tool right away, matching what the
						// cache-hit path does for reused runtimes.
						currentToolRuntime_.setToolInstance(tool);
					}
				}
			} else if (runnable instanceof Task1) {
				// Once the shared task runtime exists it is reported available even in a probing
				// call; before the first instantiating selection a probe returns false, unlike
				// tools, which report available without creating anything.
				if (taskRuntime_ != null) {
					if (instantiateRuntime) {
						// Set as current tool runtime
						currentToolRuntime_ = taskRuntime_;
						currentToolRuntime_.setToolInstance(runnable);
					}

					available = true;
				} else if (instantiateRuntime) {
					// Create task runtime
					BaseToolRuntime toolRuntime = new TaskRuntime(
							(Task1) runnable, setupNotifier_);
					if (toolRuntime != null) {
						// Set as current tool runtime
						currentToolRuntime_ = toolRuntime;

						// The new runtime becomes the shared one for later tasks; this path does
						// not call setToolInstance, unlike the reuse path above.
						taskRuntime_ = toolRuntime;

						available = true;
					}
				}
			} else if (runnable instanceof SystemObject) {
				SystemObject sysObj = (SystemObject) runnable;
				// Camera, file camera, file manager, Modbus, AbPc3 and OPC system objects get no
				// runtime: the only effect is retitling the floating window, and only if it is
				// visible, so available stays false and the current runtime stays null.
				if (sysObj instanceof CameraSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						// Title is the object's name, a space, then the localized summary text,
						// the same label the placeholder panel uses.
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof FileCameraSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof FileManagerSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof ModbusServerSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof AbPc3ServerSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof OPCDataAccessSystemObject) {
					Floatable floatable = Floatable.getInstance();
					if (floatable.isVisible()) {
						floatable.setTitle(sysObj.getName() + " "
								+ Localizer.getString("Runtime_Panel_Summary"));
					}
				} else if (sysObj instanceof SystemLogManagerSystemObject) {
					if (logViewerRuntime_ != null) {
						available = true;

						if (instantiateRuntime) {
							// Set new tool instance
							currentToolRuntime_ = logViewerRuntime_;
							((LogViewerRuntime) currentToolRuntime_)
									.setToolInstance(sysObj);
						}
					} else if (instantiateRuntime) {
						// Create tool runtime
						BaseToolRuntime systemRuntime = new LogViewerRuntime(
								(SystemObject) runnable, setupNotifier_);
						if (systemRuntime != null) {
							// Set as current tool runtime
							currentToolRuntime_ = systemRuntime;
							logViewerRuntime_ = systemRuntime;

							available = true;

							((LogViewerRuntime) currentToolRuntime_)
									.setToolInstance(sysObj);
						}
					}
				} else if (sysObj instanceof SystemObject) {
					if (systemRuntime_ != null) {
						available = true;

						if (instantiateRuntime) {
							// Set new tool instance
							currentToolRuntime_ = systemRuntime_;
							((SystemRuntime) currentToolRuntime_)
									.setToolInstance(sysObj);
						}
					} else if (instantiateRuntime) {
						// Create system runtime
						BaseToolRuntime systemRuntime = new SystemRuntime(
								(SystemObject) runnable, setupNotifier_);
						if (systemRuntime != null) {
							// Set as current tool runtime
							currentToolRuntime_ = systemRuntime;
							systemRuntime_ = systemRuntime;

							available = true;

							((SystemRuntime) currentToolRuntime_)
									.setToolInstance(sysObj);
						}
					}
				}
			}
		}

		return available;
	}

	/**
	 * Obtain system runtime panel
	 * 
	 * @return system runtime. Can return null
	 */
	public SystemRuntime getSystemRuntime() {
		// Returns null until a generic system object has been selected with instantiation, and
		// again after clearRuntimes.
		return (SystemRuntime) systemRuntime_;
	}

	/**
	 * Obtain runtime panel
	 * 
	 * @return runtime panel. Can return null
	 */
	public BaseRuntimePanel getRuntimePanel() {
		BaseRuntimePanel panel = null;

		// With no current runtime a new disabled placeholder is built on each call, so callers
		// always receive a non-null panel.
		if (currentToolRuntime_ != null) {
			panel = currentToolRuntime_.getRuntimePanel();
		} else {
			// Create dummy base runtime panel
			panel = new BaseRuntimePanel(null, setupNotifier_);
			panel.setName(Localizer.getString("Runtime_Panel_Summary"));
			panel.setEnabled(false);
		}

		return panel;
	}

	/**
	 * Enter tool runtime mode.
	 */
	public void enterToolRuntime() {
		// Does nothing when the last selection produced no runtime.
		if (currentToolRuntime_ != null) {
			currentToolRuntime_.enterToolRuntime();
		}
	}

	/**
	 * Exit tool runtime mode.
	 */
	public void exitToolRuntime() {
		if (currentToolRuntime_ != null) {
			try {
				// The floating window is reset before the runtime exits. Any exception from either
				// call is caught and discarded, so the caller always continues; if the reset
				// throws, the runtime's exitToolRuntime is not reached.
				Floatable.getInstance().reset();
				currentToolRuntime_.exitToolRuntime();
			} catch (Exception e) {
			}
		}
	}// end exitToolRuntime

}// end class ToolRuntimeSupport
