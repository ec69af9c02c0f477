package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** A vision device as a session sees it: its parts, its settings and its figures. */
public interface VisionDeviceManager
{
	/**
	 * Queries report their status through the ErrorTypeHolder and still return a value. Commands
	 * such as saveSettings return the ErrorType itself.
	 */
	Camera getCamera(ErrorTypeHolder eh);

	TaskManager getTaskManager(ErrorTypeHolder eh);

	FileManager getFileManager(ErrorTypeHolder eh);

	IOManager getIOManager(ErrorTypeHolder eh);

	SystemLogManager getSystemLogManager(ErrorTypeHolder eh);

	VisionDeviceInfo getVisionDeviceInfo(ErrorTypeHolder eh);

	/** The device's system objects (system, camera, file manager, system log...) as tools. */
	Tool[] getSystemObjects(ErrorTypeHolder eh);

	/** Free RAM (val) and all RAM (max), in kilobytes. */
	WTInteger getAvailableRam(ErrorTypeHolder eh);

	boolean isSecurityEnabled(ErrorTypeHolder eh);

	/** Saves the device's settings to a file on the device, e.g. "/cf/settings.xml". */
	ErrorType saveSettings(String path);

	/** The text for an error status. */
	String getErrString(ErrorType error);

	boolean canUseCameraLink(ErrorTypeHolder eh);

	boolean isMulticoreProcessingEnabled(ErrorTypeHolder eh);

	boolean isPointCloudTransferEnabled(ErrorTypeHolder eh);

	/**
	 * Returns the status of the change; isPointCloudTransferEnabled reads the setting back.
	 */
	ErrorType enablePointCloudTransfer(boolean enable);
}
