package vdi;

import common.ConsoleUtils;

/**
 * Settings of the element model that depend on how the program is set up; init is called once,
 * before the main window is built.
 */
public class PackageConstants
{
	/** The classpath folder of the tool icons. */
	static String TOOL_ICON_FOLDER = "vdi/images/";

	private PackageConstants()
	{
	}

	/**
	 * Chooses the tool icons of the look the program runs with (the face lift has its own).
	 */
	public static void init()
	{
		// Both folders end in a slash, so icon file names are appended to them directly. Icons
		// loaded before init use the plain folder.
		TOOL_ICON_FOLDER = ConsoleUtils.getInstance().isFaceLiftOn() ? "vdi/images/faceLift/" : "vdi/images/";
	}
}
