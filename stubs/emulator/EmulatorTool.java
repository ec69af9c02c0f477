// Device stand-in: a tool of the emulator. It holds its ports (see Ports; a new tool has the ports
// of its kind, ToolPorts.properties), the patches of its inputs, the client's text data and its
// run figures. Running it gives each patched input the value of its source port and does no
// vision processing: the other ports stay as they were set. The tool kinds the client asks for by
// class (send and wait for messages, EtherNet/IP, PROFINET, switch, string builder, calibration,
// pattern sorting, shape find, list edit) and the discrete input and output tools are the nested
// classes, chosen by tool type in create().
package emulator;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import vdcomm.ApplyCalibrationTool;
import vdcomm.CalibrationTool;
import vdcomm.EtherNetIPDataTool;
import vdcomm.EtherNetIPMessageTool;
import vdcomm.EtherNetIPReadAssemblyTool;
import vdcomm.EtherNetIPWriteAssemblyTool;
import vdcomm.ImpactSendMessageTool;
import vdcomm.ImpactWaitForMessageTool;
import vdcomm.ListEditTool;
import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.PatternSortingTool;
import vdcomm.PortDescription;
import vdcomm.ProfinetIOReadTool;
import vdcomm.ProfinetIOWriteTool;
import vdcomm.ShapeFindTool;
import vdcomm.StringBuilderTool;
import vdcomm.SwitchTool;
import vdcomm.Tool;
import vdcomm.ToolClassInfo;
import vdcomm.WTBase;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPolylineList;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTShapeList;
import vdcomm.WTString;
import vdcomm.WTToolStatus;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

class EmulatorTool implements Tool, Orb.Endpoint
{
	final EmulatorDevice device_;
	/** The task the tool is in; a task's own is null. */
	final EmulatorTask task_;
	String name_;
	final ToolType type_;
	final Ports ports_ = new Ports();
	/** Input port name to the address of the port it is patched to. */
	final Map<String, String> patches_ = new LinkedHashMap<String, String>();
	final Map<String, String> clientData_ = new LinkedHashMap<String, String>();
	/** The names of the values of the enumerated integer ports, by port name. */
	final Map<String, String[]> enumNames_ = new LinkedHashMap<String, String[]>();

	int runCount_ = 0;
	int failCount_ = 0;
	ErrorType lastError_ = ErrorType.kOk;
	/** Milliseconds the last run took. */
	int lastRunTime_ = 0;
	/** The run number of the task when the tool last ran, 0 before. */
	int runState_ = 0;

	/**
	 * The inputs and outputs a new tool of each kind has (ToolPorts.properties beside this class):
	 * "type.in" and "type.out", by tool type value, each a list of "Name:DataType" (its name
	 * without the k) separated by "; "; an enumerated integer is "Name:Integer(Value|Value...)",
	 * a number with its range (a slider's) "Name:Integer[min,max]" or "Name:Real[min,max]", a
	 * range with its start and end "Name:Range1D[start,end]".
	 */
	private static final Properties KIND_PORTS = new Properties();
	/** The data types by name ("kInteger"). */
	private static final Map<String, DataType> KIND_PORT_TYPES = new LinkedHashMap<String, DataType>();
	static
	{
		for (DataType t : EmulatorTaskManager.allDataTypes())
		{
			KIND_PORT_TYPES.put(t.toString(), t);
		}
		try (InputStream in = EmulatorTool.class.getResourceAsStream("ToolPorts.properties"))
		{
			if (in != null)
			{
				KIND_PORTS.load(in);
			}
		}
		catch (IOException e)
		{
			// the tools then have only the ports the client adds
		}
	}

	EmulatorTool(EmulatorDevice device, EmulatorTask task, String name, ToolType type)
	{
		device_ = device;
		task_ = task;
		name_ = name;
		type_ = type;
		addKindPorts();
	}

	/** Gives the tool the ports its kind has, each holding a blank value. */
	private void addKindPorts()
	{
		for (String io : new String[] {"in", "out"})
		{
			String list = KIND_PORTS.getProperty(type_.value() + "." + io);
			for (String port : (list != null) ? list.split("; ") : new String[0])
			{
				int enumerated = port.indexOf(":Integer(");
				int colon = (enumerated >= 0) ? enumerated : port.lastIndexOf(':');
				String name = port.substring(0, colon);
				String type = (enumerated >= 0) ? "Integer" : port.substring(colon + 1);
				String[] range = null;
				if (type.endsWith("]"))
				{
					range = type.substring(type.indexOf('[') + 1, type.length() - 1).split(",");
					type = type.substring(0, type.indexOf('['));
				}
				DataType t = KIND_PORT_TYPES.get("k" + type);
				if (t != null)
				{
					ports_.add(name, t, io.equals("in"), 0);
				}
				if (enumerated >= 0)
				{
					enumNames_.put(name, port.substring(colon + 9, port.length() - 1).split("\\|"));
				}
				else if (range != null && t == DataType.kInteger)
				{
					int min = Integer.parseInt(range[0]);
					ports_.write(name, t, new WTInteger(min, min, Integer.parseInt(range[1])));
				}
				else if (range != null && t == DataType.kReal)
				{
					double min = Double.parseDouble(range[0]);
					ports_.write(name, t, new WTReal(min, min, Double.parseDouble(range[1])));
				}
				else if (range != null && t == DataType.kRange1D)
				{
					ports_.write(name, t, new WTRange1D(Double.parseDouble(range[0]), Double.parseDouble(range[1])));
				}
			}
		}
	}

	/** A tool of a type: the kind of tool its type value names, else a plain tool. */
	static EmulatorTool create(EmulatorDevice device, EmulatorTask task, String name,
							   ToolType type)
	{
		switch (type.value())
		{
			case ToolType._kEtherNetIPDataTool: return new EtherNetIPData(device, task, name, type);
			case ToolType._kEtherNetIPMessageTool: return new EtherNetIPMessage(device, task, name, type);
			case ToolType._kEtherNetIPReadTool: return new EtherNetIPReadAssembly(device, task, name, type);
			case ToolType._kEtherNetIPWriteTool: return new EtherNetIPWriteAssembly(device, task, name, type);
			case ToolType._kWaitIMPACTMsgTool: return new WaitForMessage(device, task, name, type);
			case ToolType._kSendIMPACTMsgTool: return new SendMessage(device, task, name, type);
			case ToolType._kPatternSortingTool: return new PatternSorting(device, task, name, type);
			case ToolType._kAdvPatternFindTool: return new ShapeFind(device, task, name, type);
			case ToolType._kSwitchTool: return new Switch(device, task, name, type);
			case ToolType._kStringBuilderTool: return new StringBuilding(device, task, name, type);
			case ToolType._kProfinetIOReadTool: return new ProfinetIORead(device, task, name, type);
			case ToolType._kProfinetIOWriteTool: return new ProfinetIOWrite(device, task, name, type);
			case ToolType._kCalibrationTool: return new Calibration(device, task, name, type);
			case ToolType._kApplyCalibrationTool: return new ApplyCalibration(device, task, name, type);
			case ToolType._kDiscreteInputTool: return new DiscreteInput(device, task, name, type);
			case ToolType._kDiscreteOutputTool: return new DiscreteOutput(device, task, name, type);
			case ToolType._kListEditTool: return new ListEdit(device, task, name, type);
			default: return new EmulatorTool(device, task, name, type);
		}
	}

	static <T> T ok(T result, ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return result;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	String fullName()
	{
		return task_.fullName() + "." + name_;
	}

	/** Does the tool's work; the figures are kept by run(). */
	ErrorType execute()
	{
		// Every kind of tool without its own execute, string building and switching among them,
		// does nothing here and counts as a success on every run, so its outputs keep whatever
		// values the client last set; on the device such a tool computes its outputs from its
		// inputs when it runs.
		return ErrorType.kOk;
	}

	WTToolStatus status()
	{
		return new WTToolStatus(runState_, runCount_, failCount_, lastRunTime_, lastError_);
	}

	void resetStats()
	{
		runCount_ = 0;
		failCount_ = 0;
		lastError_ = ErrorType.kOk;
		lastRunTime_ = 0;
		runState_ = 0;
	}

	/** Gives each patched input the value of its source port, when that port exists. */
	void takePatchedValues()
	{
		for (Map.Entry<String, String> patch : new LinkedHashMap<String, String>(patches_).entrySet())
		{
			String address = patch.getValue();
			int colon = address.lastIndexOf(':');
			EmulatorTool source = device_.taskManager_.findTool(address.substring(0, Math.max(0, colon)));
			Ports.Port from = (source != null) ? source.ports_.get(address.substring(colon + 1)) : null;
			Ports.Port to = ports_.get(patch.getKey());
			if (from != null && to != null)
			{
				ports_.write(to.name_, to.type_, from.value_);
			}
		}
	}

	public ErrorType run()
	{
		synchronized (this)
		{
			long start = System.currentTimeMillis();
			takePatchedValues();
			ErrorType result = execute();
			runCount_++;
			if (result != ErrorType.kOk)
			{
				failCount_++;
			}
			lastError_ = result;
			lastRunTime_ = (int) (System.currentTimeMillis() - start);
			runState_ = (task_ != null) ? task_.runNumber_ : runCount_;
			return result;
		}
	}

	public String getName(ErrorTypeHolder eh)
	{
		return ok(name_, eh);
	}

	public String getFullName(ErrorTypeHolder eh)
	{
		return ok(fullName(), eh);
	}

	public ToolClassInfo getToolInfo(ErrorTypeHolder eh)
	{
		return ok(new ToolClassInfo(type_, EmulatorTaskManager.toolClassName(type_)), eh);
	}

	public PortDescription[] getInputs(ErrorTypeHolder eh)
	{
		return ok(ports_.describe(true), eh);
	}

	public PortDescription[] getOutputs(ErrorTypeHolder eh)
	{
		return ok(ports_.describe(false), eh);
	}

	public WTBase getAnyData(String port, DataType type, ErrorTypeHolder eh)
	{
		return ports_.read(port, type, eh);
	}

	public String[] getEnumNames(String port, ErrorTypeHolder eh)
	{
		String[] names = enumNames_.get(port);
		return ok((names != null) ? names.clone() : null, eh);
	}

	public ErrorType getData(String port, WTBase value)
	{
		return ports_.readInto(port, value);
	}

	public ErrorType setData(String port, DataType type, WTBase value)
	{
		return ports_.write(port, type, value);
	}

	public WTInteger getIntegerData(String port, ErrorTypeHolder eh)
	{
		return (WTInteger) ports_.read(port, DataType.kInteger, eh);
	}

	public WTImage getImageData(String port, ErrorTypeHolder eh)
	{
		return (WTImage) ports_.read(port, DataType.kGenericImage, eh);
	}

	public ErrorType setImageData(String port, WTImage image)
	{
		return ports_.write(port, DataType.kGenericImage, image);
	}

	public ErrorType setName(String name)
	{
		return task_.renameTool(this, name);
	}

	/** The data types a port may have: those with a value class that makes a blank value. */
	public DataType[] getSupportedTypes(ErrorTypeHolder eh)
	{
		java.util.List<DataType> types = new java.util.ArrayList<DataType>();
		for (DataType t : EmulatorTaskManager.allDataTypes())
		{
			if (Ports.blank(t) != null)
			{
				types.add(t);
			}
		}
		return ok(types.toArray(new DataType[types.size()]), eh);
	}

	public ErrorType addPort(String name, DataType type, boolean input)
	{
		return ports_.add(name, type, input, 0);
	}

	public ErrorType removePort(String port)
	{
		patches_.remove(port);
		return ports_.remove(port);
	}

	public ErrorType movePort(String port, int index)
	{
		return ports_.move(port, index);
	}

	public synchronized ErrorType setPortName(String oldName, String newName)
	{
		ErrorType e = ports_.rename(oldName, newName);
		if (e == ErrorType.kOk && patches_.containsKey(oldName))
		{
			patches_.put(newName, patches_.remove(oldName));
		}
		return e;
	}

	public ErrorType setPortType(String port, DataType type)
	{
		return ports_.retype(port, type);
	}

	public int getMaxListSize(String port, ErrorTypeHolder eh)
	{
		Ports.Port p = ports_.get(port);
		eh.value = (p != null) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
		return (p != null) ? p.maxListSize_ : 0;
	}

	public ErrorType setMaxListSize(String port, int maxListSize)
	{
		return ports_.setMaxListSize(port, maxListSize);
	}

	public synchronized String getPatch(String port, ErrorTypeHolder eh)
	{
		String patch = patches_.get(port);
		return ok((patch != null) ? patch : "", eh);
	}

	public synchronized ErrorType setPatch(String port, String sourceAddress)
	{
		Ports.Port p = ports_.get(port);
		if (p == null || !p.input_)
		{
			return ErrorType.kObjectDoesNotExist;
		}
		if (sourceAddress == null || sourceAddress.isEmpty())
		{
			patches_.remove(port);
		}
		else
		{
			patches_.put(port, sourceAddress);
		}
		return ErrorType.kOk;
	}

	public synchronized String getClientData(String key, ErrorTypeHolder eh)
	{
		String text = clientData_.get(key);
		return ok((text != null) ? text : "", eh);
	}

	public synchronized ErrorType setClientData(String key, String text)
	{
		clientData_.put(key, text);
		return ErrorType.kOk;
	}

	/** Named operations (training, resetting...) succeed without vision processing: the ports stay as set. */
	public ErrorType executeMethod(String method)
	{
		device_.log_.add(fullName() + ": " + method + " (no vision processing: ports left as set)");
		return ErrorType.kOk;
	}

	/** Named operations with an argument run as executeMethod(method) but where a kind of tool says. */
	public ErrorType executeMethod(String method, String argument)
	{
		return executeMethod(method);
	}

	/** The tool written as by save, with prefix "tool", as XML properties. */
	public String exportTool(ErrorTypeHolder eh)
	{
		Properties p = new Properties();
		save(p, "tool");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try
		{
			p.storeToXML(out, "tool", "UTF-8");
		}
		catch (java.io.IOException e)
		{
			eh.value = ErrorType.kFailed;
			return null;
		}
		return ok(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8), eh);
	}

	/**
	 * Writes the tool to a program file's properties: its ports (name, type, direction, patch,
	 * and the value when it is made only of numbers, flags and text) and its client data.
	 */
	synchronized void save(Properties p, String prefix)
	{
		p.setProperty(prefix, name_);
		p.setProperty(prefix + ".type", Integer.toString(type_.value()));
		EmulatorProgram.saveMap(clientData_, p, prefix + ".client");
		int i = 0;
		for (Ports.Port port : ports_.ports_.values())
		{
			String key = prefix + ".port." + i++;
			p.setProperty(key, port.name_);
			p.setProperty(key + ".type", Integer.toString(port.type_.value()));
			p.setProperty(key + ".input", Boolean.toString(port.input_));
			p.setProperty(key + ".max", Integer.toString(port.maxListSize_));
			if (patches_.containsKey(port.name_))
			{
				p.setProperty(key + ".patch", patches_.get(port.name_));
			}
			Ports.store(port.value_, p, key + ".value");
		}
	}

	/** Reads back what save wrote. */
	synchronized void load(Properties p, String prefix)
	{
		clientData_.putAll(EmulatorProgram.loadMap(p, prefix + ".client"));
		for (int i = 0; p.getProperty(prefix + ".port." + i) != null; i++)
		{
			String key = prefix + ".port." + i;
			String name = p.getProperty(key);
			DataType type = DataType.from_int(Integer.parseInt(p.getProperty(key + ".type")));
			ports_.add(name, type, Boolean.parseBoolean(p.getProperty(key + ".input")),
					   Integer.parseInt(p.getProperty(key + ".max", "0")));
			ports_.write(name, type, Ports.restore(type, p, key + ".value"));
			if (p.getProperty(key + ".patch") != null)
			{
				patches_.put(name, p.getProperty(key + ".patch"));
			}
		}
	}

	// The kinds of tool

	static class EtherNetIPData extends EmulatorTool implements EtherNetIPDataTool
	{
		EtherNetIPData(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class EtherNetIPMessage extends EmulatorTool implements EtherNetIPMessageTool
	{
		EtherNetIPMessage(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class EtherNetIPReadAssembly extends EmulatorTool implements EtherNetIPReadAssemblyTool
	{
		EtherNetIPReadAssembly(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class EtherNetIPWriteAssembly extends EmulatorTool implements EtherNetIPWriteAssemblyTool
	{
		EtherNetIPWriteAssembly(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class ProfinetIORead extends EmulatorTool implements ProfinetIOReadTool
	{
		ProfinetIORead(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class ProfinetIOWrite extends EmulatorTool implements ProfinetIOWriteTool
	{
		ProfinetIOWrite(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class Switch extends EmulatorTool implements SwitchTool
	{
		Switch(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class StringBuilding extends EmulatorTool implements StringBuilderTool
	{
		StringBuilding(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class ApplyCalibration extends EmulatorTool implements ApplyCalibrationTool
	{
		ApplyCalibration(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }
	}

	static class ShapeFind extends EmulatorTool implements ShapeFindTool
	{
		/** A new shape find tool has its ten models, none of them trained. */
		static final int MODELS = 10;

		ShapeFind(EmulatorDevice d, EmulatorTask t, String n, ToolType y)
		{
			super(d, t, n, y);
			WTShapeFindModel[] models = new WTShapeFindModel[MODELS];
			for (int i = 0; i < MODELS; i++)
			{
				models[i] = new WTShapeFindModel("", new WTImage(), new WTPolylineList(), new WTShapeList(), false, false);
			}
			ports_.write("Pattern Model List", DataType.kShapeFindModelList, new WTShapeFindModelList(models));
		}
	}

	/**
	 * Computing a calibration is vision processing: the tool keeps the one it was given, which
	 * it saves to and loads from a file of the store ("SaveCalibration", "LoadCalibration" with a
	 * device path; without one, the file last saved to or loaded from).
	 */
	static class Calibration extends EmulatorTool implements CalibrationTool
	{
		private WTCalibrationInfo calibration_ = new WTCalibrationInfo();
		private String file_ = null;

		Calibration(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }

		public synchronized WTCalibrationInfo getCalibrationInfo(ErrorTypeHolder eh)
		{
			return ok((WTCalibrationInfo) Ports.copy(calibration_), eh);
		}

		public ErrorType executeMethod(String method)
		{
			if (("SaveCalibration".equals(method) || "LoadCalibration".equals(method)) && file_ != null)
			{
				return executeMethod(method, file_);
			}
			return super.executeMethod(method);
		}

		public synchronized ErrorType executeMethod(String method, String path)
		{
			if ("SaveCalibration".equals(method))
			{
				ErrorType e = EmulatorCamera.writeCalibration(device_, calibration_, path, true);
				if (e == ErrorType.kOk)
				{
					file_ = path;
				}
				return e;
			}
			if ("LoadCalibration".equals(method))
			{
				WTCalibrationInfo c = EmulatorCamera.readCalibration(device_, path);
				if (c == null)
				{
					return ErrorType.kFailed;
				}
				calibration_ = c;
				file_ = path;
				return ErrorType.kOk;
			}
			return super.executeMethod(method, path);
		}
	}

	/** A list edit tool: the lists it edits and the items it puts in them may be of these types. */
	static class ListEdit extends EmulatorTool implements ListEditTool
	{
		ListEdit(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }

		/** The list types that have a value class. */
		public DataType[] getListTypes(ErrorTypeHolder eh)
		{
			java.util.List<DataType> types = new java.util.ArrayList<DataType>();
			for (DataType t : EmulatorTaskManager.allDataTypes())
			{
				if (t.toString().contains("List") && Ports.blank(t) != null)
				{
					types.add(t);
				}
			}
			return ok(types.toArray(new DataType[types.size()]), eh);
		}

		/** An item of a list (kInteger for kIntegerList) when there is such a type, and the list type. */
		public DataType[] GetRestrictedTypes(DataType listType, ErrorTypeHolder eh)
		{
			java.util.List<DataType> types = new java.util.ArrayList<DataType>();
			for (DataType t : EmulatorTaskManager.allDataTypes())
			{
				if (t.toString().equals(listType.toString().replace("List", "")) && Ports.blank(t) != null)
				{
					types.add(t);
				}
			}
			types.add(listType);
			return ok(types.toArray(new DataType[types.size()]), eh);
		}
	}

	/** Gives its "Current State" output the states of the device's discrete inputs. */
	static class DiscreteInput extends EmulatorTool
	{
		static final String CURRENT_STATE = "Current State";

		DiscreteInput(EmulatorDevice d, EmulatorTask t, String n, ToolType y)
		{
			super(d, t, n, y);
			ports_.add(CURRENT_STATE, DataType.kInteger, false, 0);
		}

		ErrorType execute()
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			int states = device_.io_.readInputs(eh);
			return ports_.write(CURRENT_STATE, DataType.kInteger, new WTInteger(states));
		}
	}

	/**
	 * Sets the device's discrete outputs whose bits are set in its "Mask" input to their bits in
	 * its "State" input (the client writes both); without them it changes no output.
	 */
	static class DiscreteOutput extends EmulatorTool
	{
		DiscreteOutput(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }

		ErrorType execute()
		{
			Ports.Port state = ports_.get("State");
			Ports.Port mask = ports_.get("Mask");
			if (state != null && mask != null && state.value_ instanceof WTInteger
				&& mask.value_ instanceof WTInteger)
			{
				device_.io_.writeOutputs(((WTInteger) state.value_).getVal(), ((WTInteger) mask.value_).getVal());
			}
			return ErrorType.kOk;
		}
	}

	/** Training pattern models is vision processing, which the emulator does not do. */
	static class PatternSorting extends EmulatorTool implements PatternSortingTool
	{
		PatternSorting(EmulatorDevice d, EmulatorTask t, String n, ToolType y) { super(d, t, n, y); }

		public ErrorType addImage()
		{
			device_.log_.add(fullName() + ": adding images to a pattern database is not emulated");
			return ErrorType.kFailed;
		}

		public ErrorType runManager()
		{
			device_.log_.add(fullName() + ": the pattern database manager is not emulated");
			return ErrorType.kFailed;
		}
	}

	/**
	 * Sends the values of its inputs, but "Address", to the device at the "Address" input; the
	 * wait-for-message tools of that device take them.
	 */
	static class SendMessage extends EmulatorTool implements ImpactSendMessageTool
	{
		static final String ADDRESS = "Address";

		SendMessage(EmulatorDevice d, EmulatorTask t, String n, ToolType y)
		{
			super(d, t, n, y);
			ports_.add(ADDRESS, DataType.kString, true, 0);
		}

		ErrorType execute()
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			WTString address = (WTString) ports_.read(ADDRESS, DataType.kString, eh);
			if (eh.value != ErrorType.kOk)
			{
				return eh.value;
			}
			LogonManager target = Orb.getLogonManager(address.getStr(), eh);
			if (eh.value != ErrorType.kOk)
			{
				return eh.value;
			}
			Map<String, WTBase> message = new java.util.LinkedHashMap<String, WTBase>();
			synchronized (ports_)
			{
				for (Ports.Port p : ports_.ports_.values())
				{
					if (p.input_ && !p.name_.equals(ADDRESS))
					{
						message.put(p.name_, Ports.copy(p.value_));
					}
				}
			}
			((EmulatorDevice) target).messages_.offer(message);
			return ErrorType.kOk;
		}


		public ErrorType addListPort(String name, DataType type, boolean input, int maxListSize)
		{
			return ports_.add(name, type, input, maxListSize);
		}

		public ErrorType removePort(String name)
		{
			return ADDRESS.equals(name) ? ErrorType.kFailed : super.removePort(name);
		}

		public ErrorType setPortName(String oldName, String newName)
		{
			return ADDRESS.equals(oldName) ? ErrorType.kFailed : super.setPortName(oldName, newName);
		}

		public ErrorType setPortType(String name, DataType type)
		{
			return ADDRESS.equals(name) ? ErrorType.kFailed : super.setPortType(name, type);
		}
	}

	/**
	 * Takes the next message sent to its device, waiting up to its "Timeout" input
	 * (milliseconds), and puts each value in the output of the same name and type.
	 */
	static class WaitForMessage extends EmulatorTool implements ImpactWaitForMessageTool
	{
		static final String TIMEOUT = "Timeout";

		WaitForMessage(EmulatorDevice d, EmulatorTask t, String n, ToolType y)
		{
			super(d, t, n, y);
			ports_.add(TIMEOUT, DataType.kInteger, true, 0);
		}

		ErrorType execute()
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			WTInteger timeout = (WTInteger) ports_.read(TIMEOUT, DataType.kInteger, eh);
			Map<String, WTBase> message;
			try
			{
				message = device_.messages_.poll(Math.max(0, timeout.getVal()),
												 java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				message = null;
			}
			if (message == null)
			{
				return ErrorType.kFailed;
			}
			for (Map.Entry<String, WTBase> v : message.entrySet())
			{
				Ports.Port p = ports_.get(v.getKey());
				if (p != null && !p.input_)
				{
					ports_.write(p.name_, p.type_, v.getValue());
				}
			}
			return ErrorType.kOk;
		}

		public ErrorType addPort(String name, DataType type)
		{
			return ports_.add(name, type, false, 0);
		}

		public ErrorType addListPort(String name, DataType type, int maxListSize)
		{
			return ports_.add(name, type, false, maxListSize);
		}

		public ErrorType removePort(String name)
		{
			return TIMEOUT.equals(name) ? ErrorType.kFailed : super.removePort(name);
		}

		public ErrorType setPortName(String oldName, String newName)
		{
			return TIMEOUT.equals(oldName) ? ErrorType.kFailed : super.setPortName(oldName, newName);
		}

		public ErrorType setPortType(String name, DataType type)
		{
			return TIMEOUT.equals(name) ? ErrorType.kFailed : super.setPortType(name, type);
		}
	}
}
