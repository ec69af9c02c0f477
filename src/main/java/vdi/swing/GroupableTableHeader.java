package vdi.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose column groups (ColumnGroup) are cells spanning their columns. A group whose
 * columns have no header values of their own fills the header's height; otherwise it is a row
 * above its columns' cells. Columns keep their place (no reordering). A click on a column's header
 * (not ending a resize) is reported to the action listeners as an ActionEvent whose ID is the
 * column's index and whose command is null.
 */
public class GroupableTableHeader extends JTableHeader
{
	/**
	 * Groups are kept in the order they were added, with no duplicates. A column in several groups
	 * belongs to the first one added.
	 */
	private ArrayList<ColumnGroup> groups_ = new ArrayList<ColumnGroup>();
	private ArrayList<ActionListener> actionListeners_ = new ArrayList<ActionListener>();
	// true when the last press started a column resize
	private boolean pressResized_;

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				// A press counts as a resize when a column is being resized or the cursor is not
				// the default one (over a column edge). This stops the click that ends a drag on
				// an edge from being reported as a column click.
				pressResized_ = (getResizingColumn() != null) || (getCursor().getType() != java.awt.Cursor.DEFAULT_CURSOR);
			}

			public void mouseClicked(MouseEvent event)
			{
				// Only left clicks are reported. Listeners read the column from the event's
				// getID(), not from its command.
				if (!pressResized_ && SwingUtilities.isLeftMouseButton(event))
				{
					int column = columnAtPoint(event.getPoint());
					if (column >= 0)
						fireActionEvent(new ActionEvent(GroupableTableHeader.this, column, null));
				}
			}
		});
	}

	/**
	 * The grouped UI is installed on every look-and-feel change. The default renderer is not in
	 * the component tree, so it is updated separately.
	 */
	public void updateUI()
	{
		setUI(new GroupableTableHeaderUI());
		TableCellRenderer renderer = getDefaultRenderer();
		if (renderer instanceof Component)
			SwingUtilities.updateComponentTreeUI((Component)renderer);
	}

	public void addColumnGroup(ColumnGroup group)
	{
		if (!groups_.contains(group))
			groups_.add(group);
		resizeAndRepaint();
	}

	public void addActionEventListener(ActionListener listener)
	{
		actionListeners_.add(listener);
	}

	private void fireActionEvent(ActionEvent event)
	{
		// Listeners are copied first, so a listener may add listeners while the event is being
		// delivered.
		ActionListener[] listeners = actionListeners_.toArray(new ActionListener[actionListeners_.size()]);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].actionPerformed(event);
	}

	/**
	 * The group holding a column, or null.
	 */
	ColumnGroup getColumnGroup(TableColumn column)
	{
		for (ColumnGroup group : groups_)
		{
			if (group.contains(column))
				return group;
		}
		return null;
	}

	/**
	 * The height of one row of header cells: the tallest cell.
	 */
	int getRowHeight()
	{
		// The tallest group cell or column cell sets the row height. Columns under a full-height
		// group add only their group's cell, because their own cells are never painted. With no
		// columns the height is 0.
		int height = 0;
		TableColumnModel model = getColumnModel();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			TableColumn column = model.getColumn(i);
			ColumnGroup group = getColumnGroup(column);
			if (group != null)
				height = Math.max(height, cellComponent(group.getHeaderRenderer(), group.getHeaderValue(), i).getPreferredSize().height);
			if ((group == null) || !group.isFullHeight())
				height = Math.max(height, cellComponent(columnRenderer(column), column.getHeaderValue(), i).getPreferredSize().height);
		}
		return height;
	}

	/**
	 * The header's height: two rows when a group stands above cells of its columns.
	 */
	int getHeaderHeight()
	{
		return getHeaderHeight(getRowHeight());
	}

	private int getHeaderHeight(int rowHeight)
	{
		// One non-full-height group with columns makes the header two rows high, e.g. a row height
		// of 20 gives 40.
		for (ColumnGroup group : groups_)
		{
			if (!group.isFullHeight() && group.getColumns().length > 0)
				return 2 * rowHeight;
		}
		return rowHeight;
	}

	/**
	 * The cell of a group: across its columns, the header's full height or its top row.
	 */
	Rectangle getHeaderRect(ColumnGroup group)
	{
		int rowHeight = getRowHeight();
		return getHeaderRect(group, rowHeight, getHeaderHeight(rowHeight));
	}

	private Rectangle getHeaderRect(ColumnGroup group, int rowHeight, int headerHeight)
	{
		Rectangle rect = null;
		TableColumn[] columns = group.getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			int index = indexOf(columns[i]);
			// Columns missing from the model are skipped. A group with none of its columns shown
			// gets an empty rectangle.
			if (index < 0)
				continue;
			Rectangle cell = getHeaderRect(index);
			rect = (rect == null) ? cell : rect.union(cell);
		}
		if (rect == null)
			return new Rectangle();
		// getHeaderRect(index) spans the header's full height, so only its x extent is kept.
		rect.y = 0;
		rect.height = group.isFullHeight() ? headerHeight : rowHeight;
		return rect;
	}

	/**
	 * A column's own cell, below its group's row; empty when its group fills the header.
	 */
	private Rectangle getColumnCellRect(int column, int rowHeight, int headerHeight)
	{
		Rectangle rect = getHeaderRect(column);
		// With no group the cell is the full height. Under a full-height group the height is 0, so
		// the cell is not painted. Otherwise it is the second row: a row of 20 in a header of 40
		// gives y 20 and height 20.
		rect.height = headerHeight;
		ColumnGroup group = getColumnGroup(getColumnModel().getColumn(column));
		if (group != null)
		{
			if (group.isFullHeight())
				rect.height = 0;
			else
			{
				rect.y = rowHeight;
				rect.height -= rect.y;
			}
		}
		return rect;
	}

	public String getToolTipText(MouseEvent event)
	{
		int column = columnAtPoint(event.getPoint());
		if (column >= 0)
		{
			ColumnGroup group = getColumnGroup(getColumnModel().getColumn(column));
			// The group's tooltip applies only over the group's own cell. Below it, the column's
			// tooltip is used.
			if ((group != null) && (group.getToolTipText() != null) && getHeaderRect(group).contains(event.getPoint()))
				return group.getToolTipText();
		}
		return super.getToolTipText(event);
	}

	private int indexOf(TableColumn column)
	{
		TableColumnModel model = getColumnModel();
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			// Columns are matched by identity.
			if (model.getColumn(i) == column)
				return i;
		}
		return -1;
	}

	private TableCellRenderer columnRenderer(TableColumn column)
	{
		TableCellRenderer renderer = column.getHeaderRenderer();
		return (renderer != null) ? renderer : getDefaultRenderer();
	}

	private Component cellComponent(TableCellRenderer renderer, Object value, int column)
	{
		// Row -1 tells the renderer this is a header cell.
		return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
	}

	/**
	 * Paints the group cells across their columns and the columns' own cells.
	 */
	static class GroupableTableHeaderUI extends BasicTableHeaderUI
	{
		public void paint(Graphics g, JComponent c)
		{
			GroupableTableHeader header = (GroupableTableHeader)c;
			TableColumnModel model = header.getColumnModel();
			Rectangle clip = g.getClipBounds();
			HashSet<ColumnGroup> painted = new HashSet<ColumnGroup>();
			int rowHeight = header.getRowHeight();
			int headerHeight = header.getHeaderHeight(rowHeight);
			for (int i = 0; i < model.getColumnCount(); i++)
			{
				TableColumn column = model.getColumn(i);
				Rectangle cell = header.getColumnCellRect(i, rowHeight, headerHeight);
				// A group is painted by its first column that is not clipped away, so a partly
				// visible group is still drawn.
				if ((clip != null) && ((cell.x > clip.x + clip.width) || (cell.x + cell.width < clip.x)))
					continue;
				ColumnGroup group = header.getColumnGroup(column);
				// add returns false for a group already drawn, so each group is painted only once.
				if ((group != null) && painted.add(group))
					paintCell(g, header, header.cellComponent(group.getHeaderRenderer(), group.getHeaderValue(), i),
							header.getHeaderRect(group, rowHeight, headerHeight));
				// under a group a column without a value of its own shows a blank cell
				Object value = column.getHeaderValue();
				if ((value == null) && (group != null))
					value = "";
				if (cell.height > 0)
					paintCell(g, header, header.cellComponent(header.columnRenderer(column), value, i), cell);
			}
			// The renderer components are removed from the pane after painting, as
			// BasicTableHeaderUI does.
			rendererPane.removeAll();
		}

		private void paintCell(Graphics g, JTableHeader header, Component component, Rectangle rect)
		{
			rendererPane.paintComponent(g, component, header, rect.x, rect.y, rect.width, rect.height, true);
		}

		public Dimension getPreferredSize(JComponent c)
		{
			GroupableTableHeader header = (GroupableTableHeader)c;
			// The width is summed as a long and capped, so many wide columns cannot overflow an
			// int.
			long width = 0;
			TableColumnModel model = header.getColumnModel();
			for (int i = 0; i < model.getColumnCount(); i++)
				width += model.getColumn(i).getPreferredWidth();
			return new Dimension((int)Math.min(width, Integer.MAX_VALUE), header.getHeaderHeight());
		}
	}
}
