package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The vision programs (inspection apps) loaded on a device and their running: whether the device
 * is online, batches of data commands, tool statistics, and the emulator's session time.
 */
public interface TaskManager
{
	/** The names of the loaded programs. */
	String[] getInspectionApps(ErrorTypeHolder eh);

	/**
	 * The loaded program of that name, as getInspectionApps lists them. eh reports the failure
	 * when no such program is loaded.
	 */
	InspectionApp getInspectionApp(String name, ErrorTypeHolder eh);

	/** The classes of tool the device offers (its tool set). */
	ToolClassInfo[] getToolClasses(ErrorTypeHolder eh);

	/** Makes a new empty program; kFailed when the name is taken. */
	InspectionApp createInspectionApp(String name, ErrorTypeHolder eh);

	/**
	 * Removes the loaded program of that name from the device. A program file the device holds is
	 * not named here, only the loaded program.
	 */
	ErrorType removeInspectionApp(String name);

	/** The name of the program a program file on the device holds. */
	String getInspectionAppName(String path, ErrorTypeHolder eh);

	/** Loads a program file; kFailed when a program of its name is loaded already. */
	InspectionApp loadInspectionApp(String path, ErrorTypeHolder eh);

	/** The program files the device loads when it starts. */
	String[] getStartupApps(ErrorTypeHolder eh);

	/**
	 * Replaces the whole list of program files the device loads when it starts. Paths are on the
	 * device, in the form getStartupApps returns.
	 */
	ErrorType setStartupApps(String[] paths);

	/** A number that changes with every change of the loaded programs. */
	int getProgramState(ErrorTypeHolder eh);

	/** Whether a session holds the device's lock (edits its programs). */
	boolean isLocked(ErrorTypeHolder eh);

	/** Whether this session holds the device's lock. */
	boolean isLockedByCaller(ErrorTypeHolder eh);

	/** Takes or releases the lock; kNotAuthorized while another session holds it. */
	ErrorType setLocked(boolean locked);

	/** Online, the device runs its tasks on their trigger events; offline they may be edited. */
	boolean isOnline(ErrorTypeHolder eh);

	/**
	 * Puts the device online or offline. While online, the device runs its tasks on their trigger
	 * events. While offline, its programs may be edited.
	 */
	ErrorType setOnline(boolean online);

	/**
	 * Runs the commands of a batch in order and stores the results in it (getReturnList). The
	 * returned status is kOk when every command succeeded, else that of the first that failed.
	 *
	 * @param waitForInspection true to run the batch between two inspections, so that all its
	 *        results belong to the same one
	 */
	ErrorType executeCommands(BatchCommand batch, boolean waitForInspection);

	/** The weight (processing load) of all tools in the loaded programs. */
	double getTotalToolWeight(ErrorTypeHolder eh);

	/** Sets the run and fail counts and times of every tool back to zero. */
	ErrorType resetToolStats();

	/** The TCP port the device sends Ethernet event messages on. */
	WTInteger getEthernetEventPortNum(ErrorTypeHolder eh);

	/**
	 * The time the emulator has left before it shuts down, as "hh:mm:ss", or "0" when it has no
	 * time limit.
	 */
	String getEmulatorRemainingTime(ErrorTypeHolder eh);

	/** True in the last minute before the emulator shuts down. */
	boolean isEmulatorAboutToShutdown(ErrorTypeHolder eh);

	/** Starts the emulator's time limit again. */
	void resetEmulatorTimeout(ErrorTypeHolder eh);
}
