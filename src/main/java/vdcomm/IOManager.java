package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTIntegerHolder;

/**
 * The discrete inputs and outputs of a device: their number and states, input event debouncing,
 * strobe polarities.
 */
public interface IOManager
{
	/** The debounce delay and hold-off time (milliseconds) of an input event. */
	ErrorType getEventDebounce(int event, WTIntegerHolder delay, WTIntegerHolder holdOff);

	/**
	 * Times are in milliseconds, the same units getEventDebounce reports.
	 */
	ErrorType setEventDebounce(int event, int delay, int holdOff);

	/** One bit per strobe output, set for active low. */
	WTInteger getStrobePolarities(ErrorTypeHolder eh);

	/**
	 * One bit per strobe output, set for active low, in the form getStrobePolarities returns.
	 */
	ErrorType setStrobePolarities(int polarities);

	/** The number of discrete inputs the device has. */
	int getInputCount(ErrorTypeHolder eh);

	/** The number of discrete outputs the device has. */
	int getOutputCount(ErrorTypeHolder eh);

	/** The states of the discrete inputs: bit i set when input i+1 is on. */
	int readInputs(ErrorTypeHolder eh);

	/** The states of the discrete outputs: bit i set when output i+1 is on. */
	int readOutputs(ErrorTypeHolder eh);
}
