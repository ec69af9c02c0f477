package vdi;

import vdcomm.Tool;

/**
 * An OCR tool that reads characters with a font library: it keeps, trains and stores its fonts.
 */
public class OcrTool3 extends TrainableTool1
{
	OcrTool3(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Its font library can be loaded by a Load Data tool.
	 */
	public boolean isToolDataLoadable()
	{
		return true;
	}

	public void DeleteAll() throws VDIException
	{
		// Each of these six methods runs the device operation of the same name and fires no
		// notification of its own.
		execute("DeleteAll");
	}

	public void DeleteFont() throws VDIException
	{
		execute("DeleteFont");
	}

	public void LoadFontLib() throws VDIException
	{
		execute("LoadFontLib");
	}

	public void RenameFont() throws VDIException
	{
		execute("RenameFont");
	}

	public void SaveFontLib() throws VDIException
	{
		execute("SaveFontLib");
	}

	public void SetGoldChar() throws VDIException
	{
		execute("SetGoldChar");
	}
}
