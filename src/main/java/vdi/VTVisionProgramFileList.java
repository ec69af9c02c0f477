package vdi;

import vdcomm.WTStringList;

/**
 * The vision program files of a device. Its WT value is the list of the file names.
 */
public class VTVisionProgramFileList extends VTList
{
	private VTVisionProgramFile[] files_;

	public VTVisionProgramFileList(VTVisionProgramFile[] files)
	{
		// The WT value starts empty and setElements fills it with the file names. files_ keeps the
		// full entries.
		super(WTStringList.class, new WTStringList(new String[0]));
		setElements(files);
	}

	public VTVisionProgramFile getProgramFileListElement(int index)
	{
		return (VTVisionProgramFile) getListElement(index);
	}

	protected VTBase[] getElements()
	{
		// Cloned, so callers cannot replace the entries held in files_.
		return files_.clone();
	}

	/**
	 * Keeps files_ and the WT name list in step. Each element must be a VTVisionProgramFile.
	 */
	protected void setElements(VTBase[] elements)
	{
		files_ = new VTVisionProgramFile[elements.length];
		String[] names = new String[elements.length];
		for (int i = 0; i < elements.length; i++)
		{
			files_[i] = (VTVisionProgramFile) elements[i];
			names[i] = files_[i].getFileName().get();
		}
		set(new WTStringList(names));
	}
}
