package vdi;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A kind of tool the device offers (an entry of its tool set): its device type, its name (the
 * tool palette's name, e.g. "Blob"), and its icons. The icons are "vdi/images/Name.png" and
 * "vdi/images/Name_small.png" (the name without blanks), blank ones when there are none.
 */
public class ToolType
{
	private static final int ICON_SIZE = 32;
	private static final int SMALL_ICON_SIZE = 16;

	private final vdm.ToolType type_;
	private final String name_;
	private ImageIcon icon_;
	private ImageIcon smallIcon_;

	ToolType(vdm.ToolType type, String name)
	{
		type_ = type;
		name_ = name;
	}

	public vdm.ToolType getType()
	{
		return type_;
	}

	/**
	 * The type's value, the key views keep per tool type.
	 */
	public Integer getTypeId()
	{
		return Integer.valueOf(type_.value());
	}

	public String getName()
	{
		return name_;
	}

	public String getLocalizedName()
	{
		return Localizer.getString(name_);
	}

	/**
	 * A description of the tool for its tool tip (the text "Name_Tooltip"), or null when there
	 * is none (the view then shows the name).
	 */
	public String getTooltip()
	{
		// Blanks become underscores: "Blob Find" looks up "Blob_Find_Tooltip".
		String key = (name_ + "_Tooltip").replace(' ', '_');
		String tooltip = Localizer.getString(key);
		// Localizer's "!key!" answer means there is no entry, and is treated like null.
		return ((tooltip == null) || tooltip.equals("!" + key + "!")) ? null : tooltip;
	}

	public synchronized ImageIcon getIcon()
	{
		// Loaded on first use and kept. The method is synchronized so that callers racing on the
		// first call share one icon.
		if (icon_ == null)
			icon_ = loadIcon("", ICON_SIZE);
		return icon_;
	}

	public synchronized ImageIcon getSmallIcon()
	{
		if (smallIcon_ == null)
			smallIcon_ = loadIcon("_small", SMALL_ICON_SIZE);
		return smallIcon_;
	}

	private ImageIcon loadIcon(String suffix, int size)
	{
		// Blanks are dropped from the file name: "Blob Find" loads "BlobFind_small.png".
		URL url = ToolType.class.getClassLoader().getResource(PackageConstants.TOOL_ICON_FOLDER + name_.replace(" ", "") + suffix + ".png");
		if (url != null)
			return new ImageIcon(url);
		// A transparent image of the requested size (32 or 16 pixels square), so callers always
		// get an icon of the size they expect.
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}

	/**
	 * Tool types are equal when their device types are.
	 */
	public boolean equals(Object object)
	{
		// Only the device type values are compared, not the names. hashCode uses the same value so
		// that it stays consistent with equals.
		return (object instanceof ToolType) && (((ToolType)object).type_.value() == type_.value());
	}

	public int hashCode()
	{
		return type_.value();
	}

	public String toString()
	{
		return getLocalizedName();
	}
}
