package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTIntegerHolder;

/** The discrete inputs and outputs of a device: input event debouncing, strobe polarities. */
public interface IOManager
{
	/** The debounce delay and hold-off time (milliseconds) of an input event. */
	ErrorType getEventDebounce(int event, WTIntegerHolder delay, WTIntegerHolder holdOff);

	ErrorType setEventDebounce(int event, int delay, int holdOff);

	/** One bit per strobe output, set for active low. */
	WTInteger getStrobePolarities(ErrorTypeHolder eh);

	ErrorType setStrobePolarities(int polarities);
}
