/*
 * Supports a setup screen that shows a table of pass/fail filter rows for read codes. Each
 * FilterItem holds one row's criteria and its latest actual count, and the column-number fields
 * decide which value each table column shows. EnableRowRenderer draws column 0 as a centred check
 * box. EnableRowEditor turns a click on that box into a change of the row's enabled flag through
 * the FilterTableModel, then reruns the tool instance and refreshes the pass/fail panel.
 * TextCellRenderer paints the text columns and colours the actual count by pass or fail, while
 * ColHeaderRenderer draws the headers according to the current look and feel.
 */
package zenriria;

import common.ConsoleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import vdi.Port1;
import vdi.swing.GroupableTableHeader;

public class CodeReaderSetup extends BaseToolSetup
{

	/**
	 * Must be non-null before EnableRowEditor.actionPerformed runs, because that method reads the
	 * tool outputs into it, fires a data change on its filter table model and reselects the edited
	 * row in its table.
	 */
	private CodeReaderPassFailPanel passFailPanel_;
	
	/**
	 * Shared cell colours. TextCellRenderer uses the selection colours only for selected rows, and
	 * both enable-column components paint their panels with TABLE_BACKGROUND_COLOR.
	 */
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
	public static Color TABLE_FOREGROUND_COLOR = Color.black;
	public static Color TABLE_BACKGROUND_COLOR = Color.white;
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.white;
	public static Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
	
	/**
	 * Model column indices shared by FilterItem.getDisplayString and TextCellRenderer. They must
	 * stay distinct, because both pick a value by the first matching index in an if-else chain.
	 * EnableRowEditor and EnableRowRenderer test for column 0 directly rather than reading
	 * enableColNum_.
	 */
	int enableColNum_ = 0;
	int codeTypeColNum_ = 1;
	int matchColNum_ = 2;
	int minStringLenColNum_ = 3;
	int maxStringLenColNum_ = 4;
	int gradeColNum_ = 5;
	int minCountColNum_ = 6;
	int maxCountColNum_ = 7;
	int actualCountColNum_ = 8;
	
	/**
	 * One filter row: enabled flag, code type and match text, string length range, minimum grade,
	 * count range and the latest actual count. The constructor does not set actualCount_, so it
	 * stays 0 until setActualCount is called.
	 */
	class FilterItem 
	{
		boolean enabled_;
		String codeType_;
		String matchString_;
		int minStringLength_;
		int maxStringLength_;
		int minGrade_;
		int minCount_;
		int maxCount_;
		int actualCount_;
		
		public FilterItem(boolean enabled, String codeType, String match, int minLength, int maxLength, int minGrade, int minCount, int maxCount)
		{
			enabled_ = enabled;
			codeType_ = codeType;
			matchString_ = match;
			minStringLength_ = minLength;
			maxStringLength_ = maxLength;
			minGrade_ = minGrade;
			minCount_ = minCount;
			maxCount_ = maxCount;
		}
		
		public void setEnabled(boolean enabled)
		{
			enabled_ = enabled;
		}

		public boolean isEnabled()
		{
			return enabled_;
		}
		
		public String getCodeType()
		{
			return codeType_;
		}
		
		public void setCodeType(String type)
		{
			codeType_ = type;
		}

		public String getMatchString()
		{
			return matchString_;
		}
		
		public void setMatchString(String match)
		{
			matchString_ = match;
		}

		public int getMinStringLength()
		{
			return minStringLength_;
		}
		
		public void setMinStringLength(int length)
		{
			minStringLength_ = length;
		}

		public int getMaxStringLength()
		{
			return maxStringLength_;
		}
		
		public void setMaxStringLength(int length)
		{
			maxStringLength_ = length;
		}
		
		public int getMinGrade()
		{
				return minGrade_;
		}
		
		public void setMinGrade(int grade)
		{
			minGrade_ = grade;
		}
		
		/**
		 * Maps grade levels 1 to 4 onto D, C, B and A. Zero, negatives and anything above 4 fall
		 * to the default "Any", so 3 gives "B" and 7 gives "Any".
		 */
		public String getMinGradeString()
		{
			String grade = "Any";
			switch(minGrade_)
			{
				case 1:
					grade = "D";
					break;
				case 2:
					grade = "C";
					break;
				case 3:
					grade = "B";
					break;
				case 4:
					grade = "A";
					break;
				default:
					grade = "Any";
			}
			return grade;
		}

		public int getMinCount()
		{
			return minCount_;
		}
		
		public void setMinCount(int count)
		{
			minCount_ = count;
		}

		public int getMaxCount()
		{
			return maxCount_;
		}
		
		public void setMaxCount(int count)
		{
			maxCount_ = count;
		}

		public int getActualCount()
		{
			return actualCount_;
		}
		
		public void setActualCount(int count)
		{
			actualCount_ = count;
		}
		/**
		 * Returns the text for one model column by comparing col against the column-number fields.
		 * Column 0 (enabled) and any unknown index give an empty string, and numbers go through
		 * Integer.toString, so a maximum count of 12 gives "12".
		 */
		public String getDisplayString(int col)
		{
			String displayString = "";
			if(col == codeTypeColNum_)
			{
				displayString = codeType_;
			}
			else if(col == matchColNum_)
			{
				displayString = matchString_;
			}
			else if(col == minStringLenColNum_)
			{
				displayString = Integer.toString(minStringLength_);
			}
			else if(col == maxStringLenColNum_)
			{
				displayString = Integer.toString(maxStringLength_);
			}
			else if(col == gradeColNum_)
			{
				displayString = getMinGradeString();
			}
			else if(col == minCountColNum_)
			{
				displayString = Integer.toString(minCount_);
			}
			else if(col == maxCountColNum_)
			{
				displayString = Integer.toString(maxCount_);
			}
			else if(col == actualCountColNum_)
			{
				displayString = Integer.toString(actualCount_);
			}
			return displayString;
		}
		/**
		 * Looks up the "Pass Fail Enable List" property on the tool instance and reports whether
		 * its port is patched. While it is patched, the enable check box is drawn and edited as
		 * disabled. The cast assumes that property holds a Port1.
		 */
		public boolean isEnableListPortLinked()
		{
	    	int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Enable List");
	    	Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
	    	return port.isPatched();			
		}
		
		/**
		 * Returns true as soon as any of the seven pass/fail list ports is patched, checking them
		 * in order and skipping the rest once one is found. If none is patched the result stays
		 * false. The enable list port is not among them.
		 */
		public boolean isPassFailListPortsLinked()
		{
			boolean isPatched = false;
	    	int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Code Type List");
	    	Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
	    	isPatched = port.isPatched();			
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Match Code List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min String Length List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max String Length List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Overall Grade List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Number of Codes List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max Number of Codes List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}

	   	
	    	return isPatched;			
		}
	}
	
	/**
	 * Editor for the enable column that starts on a single click. It shows its own centred check
	 * box rather than the one passed to super, and it commits the change in actionPerformed rather
	 * than through getCellEditorValue.
	 */
	class EnableRowEditor extends DefaultCellEditor implements ActionListener 
	{
		private JPanel checkPanel_;
		private JCheckBox checkBox_;
		private FilterTable filterTable_;
		/**
		 * Row being edited, or -1 when there is none. It is set by getTableCellEditorComponent and
		 * reset after the change is applied, so a check box action with no active row only stops
		 * editing.
		 */
		private int editingCheckRow_ = -1;
		
		EnableRowEditor ()
		{
			super(new JCheckBox());
			checkPanel_ = new JPanel();
			checkBox_ = new JCheckBox();

			setClickCountToStart(1);
			checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
			// The -5 top and bottom insets cancel FlowLayout's default vertical gap of 5, so the
			// check box is not pushed down inside a short table row.
			checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
			((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
			checkBox_.addActionListener(this);
			checkBox_.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox_.setOpaque(false);
			checkPanel_.add(checkBox_);
		}
		
	    /**
	     * Returns the check box panel only for column 0 of a FilterTable, and null otherwise. It
	     * loads the row's enabled state and disables the box while the enable list port is
	     * patched, so a linked list cannot be overridden by hand.
	     */
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	    {
			Component component = null;
			if((table instanceof FilterTable)&&(column == 0))
			{
				filterTable_ =(FilterTable)table;
				FilterTableModel model = (FilterTableModel)filterTable_.getModel();
				FilterItem item = model.getFilter(row);
				checkBox_.setSelected(item.isEnabled());
				checkBox_.setEnabled(!item.isEnableListPortLinked());
				component = checkPanel_;
				editingCheckRow_ = row;
			}
			return component;
	    }

	    public Object getCellEditorValue() 
	    {
	    	// Returns null because the enabled state reaches the model through setEnable in
	    	// actionPerformed, not through this value.
	    	return null;
	    }
	    
		public boolean isCellEditable(EventObject anEvent)
		{
			if(anEvent instanceof MouseEvent) 
			{
				// mouse-moved events always start editing
				if(((MouseEvent)anEvent).getID() == 503)
				{
					return true;
				}
				else
				{
					return super.isCellEditable(anEvent);
				}
			} 
			else 
			{
				// Any other event falls through to DefaultCellEditor, which starts editing on a
				// single click because the click count was set to 1.
				return super.isCellEditable(anEvent);
			}				
		}
		
	    /**
	     * Applies a toggle in a fixed order. It writes the flag to the row, pushes the enable list
	     * to the tool's port, reruns the tool so the actual counts change, and reloads the
	     * pass/fail panel. Only then does it clear editingCheckRow_. A failed run is handed to
	     * checkForROIOffImage, and the refresh still happens afterwards.
	     */
	    public void actionPerformed (ActionEvent event)
	    {
			Object source = event.getSource();
			if(source instanceof JCheckBox)
			{
				boolean selected = ((JCheckBox)source).isSelected();
				if (editingCheckRow_ >= 0)
				{
					FilterTableModel model = (FilterTableModel)filterTable_.getModel();
					model.setEnable(editingCheckRow_, selected);
					model.setEnablePort();
					try
					{
						toolInstance_.run();
					}
					catch(Exception ex)
					{
						setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
					}
					passFailPanel_.readToolOutputs();
					passFailPanel_.filterTableModel_.fireTableDataChanged();
					passFailPanel_.revalidate();
					passFailPanel_.repaint();
					// Reselects the edited row here because the full data-changed event fired just
					// above clears the table's selection.
					passFailPanel_.filterTable_.setRowSelectionInterval(editingCheckRow_, editingCheckRow_);					
					passFailPanel_.filterTable_.revalidate();
					passFailPanel_.filterTable_.repaint();
					editingCheckRow_ = -1;
				}
				// Ends editing whether or not a row was active, so the table goes back to showing
				// the renderer.
				fireEditingStopped();
			}
	    }
	}

	/**
	 * Draws column 0 as a new check box inside one shared panel on every call, mirroring the row's
	 * enabled flag and port link. Other columns, and rows the model does not hold, keep the
	 * default label from super.
	 */
	class EnableRowRenderer extends DefaultTableCellRenderer 
	{
		private JPanel checkPanel_;
		private FilterTable filterTable_;

		public EnableRowRenderer () 
		{
			super();
			checkPanel_ = new JPanel();
			checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
			checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
			((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
		}

		public Component getTableCellRendererComponent (JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) 
		{
			JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Converts the view column to the model column before testing for column 0.
			column = table.convertColumnIndexToModel(column);			
			
			if(table instanceof FilterTable)
			{
				filterTable_ = (FilterTable) table;
				FilterTableModel model = (FilterTableModel)filterTable_.getModel();
				
				// Skips any row index the model no longer holds before getFilter is called.
				if(model.getRowCount() > 0 && model.getRowCount() > row)
				{
					FilterItem item = model.getFilter(row);
					
					comp.setForeground(Color.black);
	
					if(column == 0)
					{
						// The one panel is reused for every row, so the box added by the previous
						// call must be removed first.
						checkPanel_.removeAll();
						JCheckBox checkBox = new JCheckBox("");
						checkBox.setHorizontalAlignment(JCheckBox.CENTER);
						checkBox.setOpaque(false);
						checkBox.setSelected(item.isEnabled());
						checkBox.setEnabled(!item.isEnableListPortLinked());
						checkPanel_.add(checkBox);
						checkPanel_.setToolTipText(Localizer.getString("Code_Reader_Setup_Enable_Filter_Tooltip"));
						comp = checkPanel_;
					}
				}
			}
			return comp;
		}
	}

	/**
	 * Renders each text column as one right-aligned label inside a BorderLayout panel. The panel
	 * carries the selection border and the label carries the colours. The FilterTable constructor
	 * and setTable accept a table but keep no reference to it.
	 */
	class TextCellRenderer extends JPanel implements TableCellRenderer 
	{
		private JLabel label_;

		public TextCellRenderer ()
		{
			super();
			this.setLayout(new BorderLayout());
			label_ = new JLabel();
			label_.setHorizontalAlignment(SwingConstants.LEFT);
			label_.setOpaque(true);
		}
		
		public TextCellRenderer (FilterTable table)
		{
			this();
		}
		
		public void setTable(FilterTable table)
		{
		}
		
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			// Row and column are used as given, with no view-to-model conversion, so the
			// column-number fields are compared against view indices here.
			FilterTableModel model = (FilterTableModel)table.getModel();
			FilterItem filter = model.getFilter(row);

			// Removes the label added on the previous call before it is added again below.
			this.removeAll();
			label_.setBorder(new EmptyBorder(0,3,0,0));
			label_.setHorizontalAlignment(SwingConstants.RIGHT);
			label_.setBorder(new EmptyBorder(0,2,0,2));
			
			if (isSelected) 
			{
				label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
				this.setBorder(BorderFactory.createCompoundBorder(					
						BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			} 
			else
			{
				this.setBorder(new EmptyBorder(0,0,0,0));
				label_.setBackground(TABLE_BACKGROUND_COLOR );
				label_.setForeground(TABLE_FOREGROUND_COLOR);
			}

			if(column == enableColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(" ");
			}
			else if(column == codeTypeColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(filter.getCodeType());
			}
			else if(column == matchColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(filter.getMatchString());
			}
			else if(column == minStringLenColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMinStringLength()));
			}
			else if(column == maxStringLenColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMaxStringLength()));
			}
			else if(column == gradeColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				String grade = "Any";
				switch(filter.getMinGrade())
				{
					case 1:
						grade = "D";
						break;
					case 2:
						grade = "C";
						break;
					case 3:
						grade = "B";
						break;
					case 4:
						grade = "A";
						break;
					default:
						grade = "Any";
				}
				label_.setText(grade);
			}
			else if(column == minCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMinCount()));
			}
			else if(column == maxCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMaxCount()));
			}
			else if(column == actualCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getActualCount()));
				// The actual count takes the pass colour unless the row is disabled, which uses
				// the plain foreground, or the count falls outside minCount..maxCount inclusive.
				// With limits 1 and 3, a count of 0 or 4 shows the fail colour and 2 shows the
				// pass colour. Its background is reset to the unselected colour even on a selected
				// row.
				Color textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
				if (!filter.isEnabled())
				{
					textColor = TABLE_FOREGROUND_COLOR;
				}
				else if(filter.getActualCount() < filter.getMinCount() || filter.getActualCount() > filter.getMaxCount())
				{
					textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
				}
				label_.setForeground(textColor);
				label_.setBackground(TABLE_BACKGROUND_COLOR);
			}

			// When any pass/fail list port is patched, every column except the actual count is
			// shown in the patch colour, overriding the selection or default foreground set above.
			if(column != actualCountColNum_ && filter.isPassFailListPortsLinked())
			{
				label_.setForeground(BaseSetupPanel.PATCH_COLOR);
			}

			// Re-enabled and re-fonted on each call because the same label is reused for every
			// cell.
			label_.setEnabled(true);
	        if (!ToolSetupSupport.useSystemFont())
	        {
	        	label_.setFont(BaseSetupPanel.PLAIN_FONT);
	        }
			return this;
		}
	}
	
	/**
	 * With the 3D look and feel this renderer styles itself from the table header and draws the
	 * standard header cell border. Otherwise it delegates to the header's default renderer,
	 * creating a GroupableTableHeader when the table has none. A null header value gives empty
	 * text and no border, so an empty header cell draws blank.
	 */
	class ColHeaderRenderer extends DefaultTableCellRenderer 
	{
		public ColHeaderRenderer ()
		{
			super();
		}

		public Component getTableCellRendererComponent(JTable table,Object val, boolean selected, boolean hasFocus,int row, int column)
		{
			JTableHeader header = table.getTableHeader();
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
			{
				if (header != null) 
				{
		            setForeground(header.getForeground());
		            setBackground(header.getBackground());
		            setFont(header.getFont());
		        }
				setHorizontalAlignment(JLabel.CENTER);
				setText((val == null) ? "" : val.toString());
				if (val == null)
				{
					setBorder(new EmptyBorder(0,0,0,0));
				}
				else
				{
					setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				}
				
		        return this;
			}
			else
			{
				if(header != null)
				{
					 // The cast in the null branch assumes the header's default renderer is a
					 // DefaultTableCellRenderer.
					 Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, val, selected, hasFocus, row, column);
					 if (val == null)
					 {
						 ((DefaultTableCellRenderer)comp).setBorder(new EmptyBorder(0,0,0,0));
						 ((DefaultTableCellRenderer)comp).getInsets(new Insets(0,0,0,0));
					 }
					 return comp;
				}
				else
				{
					// This header only supplies a default renderer for this call and is not
					// installed on the table.
					header = new GroupableTableHeader(table.getColumnModel());
					 Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, val, selected, hasFocus, row, column);
			            
			        setText((val == null) ? "" : val.toString());
					if (val == null)
					{
						((DefaultTableCellRenderer)comp).setBorder(new EmptyBorder(0,0,0,0));
					}
					else
					{
						setBorder(UIManager.getBorder("TableHeader.cellBorder"));
					}
				
			        return comp;
				}
			}
		}
	}
}
