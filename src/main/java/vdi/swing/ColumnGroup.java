package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A header cell of a GroupableTableHeader spanning the columns added to the group. When none of
 * its columns has a header value of its own the group cell takes the whole header height;
 * otherwise it is a row above its columns' cells. The group's renderer, also handed to the
 * columns as their header renderer, shows the group's text where it is given no value.
 */
public class ColumnGroup
{
	private TableCellRenderer renderer_;
	private String text_;
	private String toolTipText_;
	private Color headerBackground_;
	private ArrayList<TableColumn> columns_ = new ArrayList<TableColumn>();

	public ColumnGroup(String text)
	{
		this(null, text);
	}

	/**
	 * @param renderer the renderer of the group cell; null gives the group's own
	 */
	public ColumnGroup(TableCellRenderer renderer, String text)
	{
		// The default renderer reads text_, toolTipText_ and headerBackground_ on every paint, so
		// later setters apply to it. A given renderer gets none of them.
		renderer_ = (renderer != null) ? renderer : new Renderer_();
		text_ = text;
	}

	public void add(TableColumn column)
	{
		// A column is added only once.
		if (!columns_.contains(column))
			columns_.add(column);
	}

	boolean contains(TableColumn column)
	{
		return columns_.contains(column);
	}

	TableColumn[] getColumns()
	{
		return columns_.toArray(new TableColumn[columns_.size()]);
	}

	/**
	 * Whether the group cell fills the header's height: none of its columns shows a value.
	 */
	boolean isFullHeight()
	{
		for (TableColumn column : columns_)
		{
			// A single column with a header value of its own makes the group a row above its
			// columns.
			if (column.getHeaderValue() != null)
				return false;
		}
		return true;
	}

	public TableCellRenderer getHeaderRenderer()
	{
		return renderer_;
	}

	Object getHeaderValue()
	{
		return text_;
	}

	String getToolTipText()
	{
		return toolTipText_;
	}

	public void setToolTipText(String text)
	{
		toolTipText_ = text;
	}

	/**
	 * @param color the background of the group's cells; null gives the header's
	 */
	public void setHeaderBackgroundColor(Color color)
	{
		headerBackground_ = color;
	}

	/**
	 * Draws a header cell with the group's background and tooltip; a null value shows the group's
	 * text.
	 */
	private class Renderer_ extends DefaultTableCellRenderer
	{
		Renderer_()
		{
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			JTableHeader header = (table != null) ? table.getTableHeader() : null;
			// Columns using this renderer with a null header value show the group's text.
			Object shown = (value != null) ? value : text_;
			// Selection and focus are passed as false, so header cells never take the table's
			// selection look.
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, shown, false, false, row, column);
			label.setText((shown != null) ? shown.toString() : "");
			if (header != null)
			{
				label.setFont(header.getFont());
				label.setForeground(header.getForeground());
			}
			Color background = headerBackground_;
			// With neither a colour of its own nor a header, the label is left transparent.
			if ((background == null) && (header != null))
				background = header.getBackground();
			label.setBackground(background);
			label.setOpaque(background != null);
			// The border comes from the look and feel on every paint, so it follows a
			// look-and-feel change.
			label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			label.setToolTipText(toolTipText_);
			return label;
		}
	}
}
