package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The device's system log. An entry reads "0x&lt;high&gt;_&lt;low&gt;, &lt;text&gt;": the time it was
 * written in sixteenths of a millisecond since 1970, as hexadecimal split in two halves.
 */
public interface SystemLogManager
{
	/**
	 * The number of entries the log holds now.
	 */
	int getLogSize(ErrorTypeHolder eh);

	/** The last count entries, oldest first. */
	String[] getLog(int count, ErrorTypeHolder eh);

	/**
	 * Removes every entry from the device's log.
	 */
	ErrorType clear();
}
