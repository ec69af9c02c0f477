/*
 * Checks how GroupableTableHeader lays out column groups. A group whose columns have no header
 * values takes both header rows, and a group over a titled column takes only the top row. The
 * group rectangles follow later changes to column widths.
 */
package vdi.swing;

import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class GroupableTableHeaderTest
{
	@Test
	public void groupsSpanTheirColumns()
	{
		DefaultTableColumnModel model = new DefaultTableColumnModel();
		int[] widths = {50, 30, 40};
		// Columns 0, 1 and 2 are 50, 30 and 40 wide.
		for (int i = 0; i < widths.length; i++)
			model.addColumn(new TableColumn(i, widths[i]));
		GroupableTableHeader header = new GroupableTableHeader(model);

		// a group of two columns without values of their own fills the header
		ColumnGroup name = new ColumnGroup("Name");
		name.add(model.getColumn(0));
		name.add(model.getColumn(1));
		model.getColumn(0).setHeaderValue(null);
		model.getColumn(1).setHeaderValue(null);
		// a group over a column with its own value is the row above it
		ColumnGroup value = new ColumnGroup("Value");
		value.add(model.getColumn(2));
		model.getColumn(2).setHeaderValue("Current");
		header.addColumnGroup(name);
		header.addColumnGroup(value);

		int rowHeight = header.getRowHeight();
		assertTrue(rowHeight > 0);
		assertEquals(2 * rowHeight, header.getHeaderHeight());
		// Name spans columns 0 and 1, 50 + 30 = 80 wide, over both rows, so Value starts at x 80.
		assertEquals(new Rectangle(0, 0, 80, 2 * rowHeight), header.getHeaderRect(name));
		assertEquals(new Rectangle(80, 0, 40, rowHeight), header.getHeaderRect(value));

		model.getColumn(1).setWidth(60);
		// Widening column 1 to 60 makes Name 50 + 60 = 110 wide and moves Value to x 110.
		assertEquals(new Rectangle(0, 0, 110, 2 * rowHeight), header.getHeaderRect(name));
		assertEquals(new Rectangle(110, 0, 40, rowHeight), header.getHeaderRect(value));
		// The preferred height is still the height of the two rows.
		assertEquals(2 * rowHeight, header.getPreferredSize().height);
	}
}
