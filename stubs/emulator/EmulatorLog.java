// Device stand-in: the emulator's system log, the last MAX_ENTRIES events, each entry stamped
// the way a device writes it: "0x<high>_<low>, <text>", the time in sixteenths of a millisecond
// since 1970 as sixteen hexadecimal digits split in halves.
package emulator;

import java.util.ArrayList;
import java.util.List;

import vdcomm.SystemLogManager;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

class EmulatorLog implements SystemLogManager
{
	static final int MAX_ENTRIES = 1000;

	private final List<String> entries_ = new ArrayList<String>();

	synchronized void add(String text)
	{
		long stamp = System.currentTimeMillis() * 16;
		entries_.add(String.format("0x%08x_%08x, %s", stamp >>> 32, stamp & 0xffffffffL, text));
		if (entries_.size() > MAX_ENTRIES)
		{
			entries_.remove(0);
		}
	}

	public synchronized int getLogSize(ErrorTypeHolder eh)
	{
		eh.value = ErrorType.kOk;
		return entries_.size();
	}

	public synchronized String[] getLog(int count, ErrorTypeHolder eh)
	{
		int n = Math.max(0, Math.min(count, entries_.size()));
		eh.value = ErrorType.kOk;
		return entries_.subList(entries_.size() - n, entries_.size()).toArray(new String[n]);
	}

	public synchronized ErrorType clear()
	{
		entries_.clear();
		return ErrorType.kOk;
	}
}
