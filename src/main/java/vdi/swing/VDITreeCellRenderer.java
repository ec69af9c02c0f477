package vdi.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import framework.ElementReference;
import framework.PropertyNodeReference;
import framework.PropertyReference;
import framework.swing.ElementTreeModel;
import vdi.Node1;
import vdi.Port1;
import vdi.Runnable1;
import vdi.ToolType;
import vdi.VDIAbstractProperty;

/**
 * Draws a node of an element tree: a tool or task with its tool type's icon and name; a port with
 * the input or output icon, its localized name and its value, or for a patched input its source in
 * brackets; another property with the property icon, its localized name and value; a branch node
 * with the branch icon. A node whose reading failed shows the error in red. When printing, rows are
 * drawn black on white without selection or focus.
 */
public class VDITreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final Color PATCH_COLOR = Color.BLUE;

	private Icon generalIcon_ = new GeneralPropertyIcon(true);
	private Icon inputIcon_ = new InputPropertyIcon(true);
	private Icon outputIcon_ = new OutputPropertyIcon(true);
	private Icon branchIcon_ = new BranchNodeIcon(true);
	private boolean printing_;

	public void setPrinting(boolean printing)
	{
		printing_ = printing;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded,
			boolean isLeaf, int row, boolean hasFocus)
	{
		// Selection and focus are cleared before the base class paints, so no highlight or focus
		// border is drawn.
		if (printing_)
		{
			isSelected = false;
			hasFocus = false;
		}
		super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
		if (printing_)
		{
			// This is set after super, which would otherwise choose the foreground from the
			// selection state.
			setForeground(Color.BLACK);
			setBackgroundNonSelectionColor(Color.WHITE);
		}
		// Values that are not element tree nodes are drawn by the base class as they are.
		if (!(value instanceof ElementTreeModel.Node))
			return this;
		ElementTreeModel.Node node = (ElementTreeModel.Node)value;
		if (node.getThrown() != null)
		{
			// The node keeps the text the base class set, with no icon.
			setIcon(null);
			setForeground(Color.RED);
			return this;
		}
		ElementReference reference = node.getReference();
		String text = node.toString();
		if (reference instanceof Runnable1.Reference)
		{
			ToolType type = ((Runnable1.Reference)reference).getRunnable().getType();
			// A tool or task without a type gets no icon.
			setIcon((type != null) ? type.getSmallIcon() : null);
		}
		else if (reference instanceof PropertyReference)
		{
			framework.Property property = ((PropertyReference)reference).getProperty();
			// the localized name in place of the name, the value after it as it is
			if (property instanceof VDIAbstractProperty)
			{
				String name = property.getName();
				String localizedName = ((VDIAbstractProperty)property).getLocalizedName();
				// If the node text starts with the name, only that part is swapped: "gain 5"
				// becomes the localized name followed by " 5". Otherwise the localized name stands
				// alone.
				text = text.startsWith(name) ? localizedName + text.substring(name.length()) : localizedName;
			}
			if (property instanceof Port1)
			{
				Port1 port = (Port1)property;
				setIcon(port.isInput() ? inputIcon_ : outputIcon_);
				if (port.isInput() && port.isPatched())
				{
					text = port.getLocalizedName() + " [" + port.getPatchSource().getLocalizedPortAddress() + "]";
					// A selected row keeps the selection foreground, and only unselected rows turn
					// blue.
					if (!isSelected)
						setForeground(PATCH_COLOR);
				}
			}
			else
				setIcon(generalIcon_);
		}
		else if ((reference instanceof Node1.Reference) || (reference instanceof PropertyNodeReference))
			setIcon(branchIcon_);
		setText(text);
		return this;
	}
}
