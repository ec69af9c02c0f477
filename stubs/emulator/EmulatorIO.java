// Device stand-in: the emulator's discrete I/O: its inputs and outputs, and their settings (input
// event debouncing, strobe output polarities), kept with the device settings. Nothing is wired to
// the inputs: their states are the device setting "IO.Input States" (bit i for input i+1, 0 when
// unset). The outputs are set by the discrete output tools when they run.
package emulator;

import vdcomm.IOManager;
import vdcomm.Orb;
import vdcomm.WTInteger;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTIntegerHolder;

class EmulatorIO implements IOManager, Orb.Endpoint
{
	static final int EVENTS = 8;
	static final int MAX_DEBOUNCE_MS = 10000;
	static final int STROBES = 3;
	/** One input per input event. */
	static final int INPUTS = EVENTS;
	static final int OUTPUTS = 8;

	private final EmulatorDevice device_;
	/** The states of the outputs, bit i for output i+1. */
	private int outputs_ = 0;

	EmulatorIO(EmulatorDevice device)
	{
		device_ = device;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	private int setting(String key)
	{
		return Integer.parseInt(device_.settings_.getProperty(key, "0"));
	}

	public ErrorType getEventDebounce(int event, WTIntegerHolder delay, WTIntegerHolder holdOff)
	{
		if (event < 0 || event >= EVENTS)
		{
			return ErrorType.kOutOfRange;
		}
		delay.value = new vdm.WTInteger(setting("IO.Event" + event + ".Delay"), 0, MAX_DEBOUNCE_MS);
		holdOff.value = new vdm.WTInteger(setting("IO.Event" + event + ".HoldOff"), 0, MAX_DEBOUNCE_MS);
		return ErrorType.kOk;
	}

	public ErrorType setEventDebounce(int event, int delay, int holdOff)
	{
		if (event < 0 || event >= EVENTS || delay < 0 || delay > MAX_DEBOUNCE_MS
			|| holdOff < 0 || holdOff > MAX_DEBOUNCE_MS)
		{
			return ErrorType.kOutOfRange;
		}
		device_.settings_.setProperty("IO.Event" + event + ".Delay", Integer.toString(delay));
		device_.settings_.setProperty("IO.Event" + event + ".HoldOff", Integer.toString(holdOff));
		return ErrorType.kOk;
	}

	public WTInteger getStrobePolarities(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return new WTInteger(setting("IO.Strobe Polarities"), 0, (1 << STROBES) - 1);
	}

	public ErrorType setStrobePolarities(int polarities)
	{
		if (polarities < 0 || polarities >= (1 << STROBES))
		{
			return ErrorType.kOutOfRange;
		}
		device_.settings_.setProperty("IO.Strobe Polarities", Integer.toString(polarities));
		return ErrorType.kOk;
	}

	public int getInputCount(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return INPUTS;
	}

	public int getOutputCount(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return OUTPUTS;
	}

	public int readInputs(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return setting("IO.Input States") & ((1 << INPUTS) - 1);
	}

	public synchronized int readOutputs(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return outputs_;
	}

	/** Sets the outputs whose bits are set in mask to their bits in states; the others stay. */
	synchronized void writeOutputs(int states, int mask)
	{
		mask &= (1 << OUTPUTS) - 1;
		outputs_ = (outputs_ & ~mask) | (states & mask);
	}
}
