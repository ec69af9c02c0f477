package vdcomm;

import vdm.DataType;

/**
 * A library of character models, each known by its name (the character or text it reads); the
 * user may remove and rename them.
 */
public abstract class WTCharModelLibrary extends WTBase
{
	private WTStringList charModels_;

	protected WTCharModelLibrary(DataType dataType, WTStringList charModels)
	{
		super(dataType);
		charModels_ = charModels;
	}

	public WTStringList getCharModels()
	{
		return charModels_;
	}

	public void removeCharModel(int index)
	{
		String[] list = charModels_.getList();
		// index must lie inside the list. An empty list throws NegativeArraySizeException here.
		String[] left = new String[list.length - 1];
		System.arraycopy(list, 0, left, 0, index);
		System.arraycopy(list, index + 1, left, index, left.length - index);
		// A new WTStringList replaces the old one, so a list taken earlier from getCharModels
		// still holds the removed name.
		charModels_ = new WTStringList(left);
	}

	public void renameCharModel(int index, String name)
	{
		charModels_.getList()[index] = name;
	}
}
