package vdcomm;

import vdm.DataType;
import vdm.ErrorType;

/**
 * How a tool or task has run: its run state, how often it has run and failed, the time of its
 * last run (as the device counts it) and the error of its last run.
 */
public class WTToolStatus extends WTBase
{
	private int runState_;
	private int runCount_;
	private int failCount_;
	private int lastRunTime_;
	private ErrorType lastError_;

	/**
	 * The values are kept as given. lastRunTime is in the device's own count, and failCount is not
	 * checked against runCount.
	 */
	public WTToolStatus(int runState, int runCount, int failCount, int lastRunTime, ErrorType lastError)
	{
		super(DataType.kUnknownType);
		runState_ = runState;
		runCount_ = runCount;
		failCount_ = failCount;
		lastRunTime_ = lastRunTime;
		lastError_ = lastError;
	}

	public int getRunState()
	{
		return runState_;
	}

	public int getRunCount()
	{
		return runCount_;
	}

	public int getFailCount()
	{
		return failCount_;
	}

	public int getLastRunTime()
	{
		return lastRunTime_;
	}

	public ErrorType getLastError()
	{
		return lastError_;
	}
}
