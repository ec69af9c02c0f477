package vdi.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import framework.Element;
import framework.ElementReference;
import vdi.Localizer;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VDIAbstractElement;
import vdi.VisionProgram1;

/**
 * The patch summary: a table of the patches into the inputs of the tools in view (a program's,
 * a task's, a tool's, or several tools'), each row the input (its tool and port) and the output it
 * takes its value from, under grouped headers. The program's name and file head the table, which
 * can be printed.
 */
public class PatchBrowserPanel extends JPanel
{
	/**
	 * update(int, Element[]) ignores its scope, so TOOLS_SCOPE only labels that call.
	 */
	static final int PROGRAM_SCOPE = 0;
	static final int TASK_SCOPE = 1;
	static final int TOOL_SCOPE = 2;
	static final int TOOLS_SCOPE = 3;

	private JLabel titleLabel_ = new JLabel(" ");
	private JButton printButton_ = new JButton(Localizer.getString("Print"));
	private PatchTableModel_ model_ = new PatchTableModel_();
	private BrowserTable table_ = new BrowserTable(model_);

	/**
	 * @param fontSize the table's font size; 0 keeps the default
	 */
	public PatchBrowserPanel(int fontSize)
	{
		super(new BorderLayout());
		if (fontSize > 0)
		{
			// The float cast matters: deriveFont(float) sets the size, while deriveFont(int) would
			// set the style.
			Font font = table_.getFont().deriveFont((float)fontSize);
			table_.setFont(font);
			table_.getTableHeader().setFont(font);
			// Each row is the font's line height plus 4 pixels of padding.
			table_.setRowHeight(table_.getFontMetrics(font).getHeight() + 4);
		}
		table_.setFillsViewportHeight(true);
		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		top.add(titleLabel_, BorderLayout.CENTER);
		top.add(printButton_, BorderLayout.EAST);
		printButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				print();
			}
		});
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table_), BorderLayout.CENTER);
	}

	public void enablePrintButtons(boolean enabled)
	{
		printButton_.setEnabled(enabled);
	}

	/**
	 * Heads the table with the program's name and file.
	 */
	public void update(String fileName, String programName)
	{
		String title = (programName != null) ? programName : "";
		if ((fileName != null) && (fileName.length() > 0))
			title += " (" + fileName + ")";
		// A single space keeps the label one line high when there is no title.
		titleLabel_.setText(title.isEmpty() ? " " : title);
	}

	/**
	 * Shows the patches of a program (PROGRAM_SCOPE), a task and its tools (TASK_SCOPE) or a tool
	 * (TOOL_SCOPE); a null element shows none.
	 */
	public void update(int scope, Element element)
	{
		ArrayList<Runnable1> runnables = new ArrayList<Runnable1>();
		// Both the scope and the element's type must match. Otherwise any Runnable1 is shown on
		// its own, and any other element gives an empty table.
		if ((scope == PROGRAM_SCOPE) && (element instanceof VisionProgram1))
		{
			Task1.Reference[] tasks = ((VisionProgram1)element).getTaskReferences();
			for (int i = 0; i < tasks.length; i++)
				addTask(runnables, tasks[i].getTask());
		}
		else if ((scope == TASK_SCOPE) && (element instanceof Task1))
			addTask(runnables, (Task1)element);
		else if (element instanceof Runnable1)
			runnables.add((Runnable1)element);
		model_.setRunnables(runnables);
	}

	/**
	 * Shows the patches of several tools (TOOLS_SCOPE).
	 */
	public void update(int scope, Element[] elements)
	{
		ArrayList<Runnable1> runnables = new ArrayList<Runnable1>();
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i] instanceof Runnable1)
				runnables.add((Runnable1)elements[i]);
		}
		model_.setRunnables(runnables);
	}

	private static void addTask(ArrayList<Runnable1> runnables, Task1 task)
	{
		// The task comes before its tools, so patches into its own inputs are listed first.
		runnables.add(task);
		ElementReference[] tools = task.getToolList();
		VDIAbstractElement[] elements = task.getAllToolsAndNodes(tools);
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i] instanceof Runnable1)
				runnables.add((Runnable1)elements[i]);
		}
	}

	private void print()
	{
		try
		{
			// MessageFormat treats a single quote as a quoting mark, so doubling apostrophes
			// prints the title as it stands.
			table_.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(titleLabel_.getText().replace("'", "''")), null);
		}
		catch (PrinterException exception)
		{
			JOptionPane.showMessageDialog(this, exception.getMessage(), Localizer.getString("Print"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The table of patches, under the groups "Input" (tool, port) and "Output" (tool, port).
	 */
	public static class BrowserTable extends JTable
	{
		BrowserTable(PatchTableModel_ model)
		{
			super(model);
			setName("Patch Browser Table");
			getTableHeader().setReorderingAllowed(false);
			TableColumnModel columns = getColumnModel();
			// This cast holds because createDefaultTableHeader below always makes a
			// GroupableTableHeader.
			GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
			String[] groups = {"Input", "Output"};
			for (int g = 0; g < groups.length; g++)
			{
				ColumnGroup group = new ColumnGroup(Localizer.getString(groups[g]));
				// Columns 0 and 1 go under "Input" and columns 2 and 3 under "Output". This
				// matches COLUMN_KEYS and the row layout.
				group.add(columns.getColumn(2 * g));
				group.add(columns.getColumn(2 * g + 1));
				header.addColumnGroup(group);
			}
		}

		protected JTableHeader createDefaultTableHeader()
		{
			return new GroupableTableHeader(columnModel);
		}
	}

	/**
	 * One row a patch: the input's tool and port, the source's tool and port.
	 */
	static class PatchTableModel_ extends AbstractTableModel
	{
		/**
		 * The order is input tool, input port, source tool, source port. The header groups and the
		 * rows built in setRunnables rely on it.
		 */
		private static final String[] COLUMN_KEYS = {"Tool", "Name", "Tool", "Name"};

		private ArrayList<String[]> rows_ = new ArrayList<String[]>();

		void setRunnables(ArrayList<Runnable1> runnables)
		{
			ArrayList<String[]> rows = new ArrayList<String[]>();
			for (Runnable1 runnable : runnables)
			{
				Runnable1.Patch[] patches = runnable.getAllPatches();
				for (int i = 0; i < patches.length; i++)
				{
					Port1 destination = patches[i].getDestinationPort();
					Port1 source = patches[i].getSourcePort();
					rows.add(new String[] {destination.getRunnable().getName(), destination.getLocalizedName(),
							source.getRunnable().getName(), source.getLocalizedName()});
				}
			}
			// The list is built in full before it replaces the old one, so the table never sees a
			// half-filled model.
			rows_ = rows;
			fireTableDataChanged();
		}

		public int getRowCount()
		{
			return rows_.size();
		}

		public int getColumnCount()
		{
			return COLUMN_KEYS.length;
		}

		public String getColumnName(int column)
		{
			return Localizer.getString(COLUMN_KEYS[column]);
		}

		public Object getValueAt(int row, int column)
		{
			return rows_.get(row)[column];
		}
	}
}
