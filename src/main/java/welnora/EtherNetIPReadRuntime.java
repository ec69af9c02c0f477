/*
 * Builds the runtime setup panel for a read-assembly tool. The panel has a top row with a
 * read-only user data offset field and disabled Add and Run buttons. Below it, an "Outputs" table
 * lists the tool's output ports with start address, name, type, list size, string length and
 * current value. OutputPortTableModel rebuilds its rows from the tool's output descriptions
 * whenever a tool instance is set, and imageChanged refreshes the values from a port-value table.
 * List ports can be expanded in place into one row per element, each linked back to its list row
 * and placed four bytes apart. The renderers and the show-list editor all reach rows through the
 * shared model, and the grouped header's action events trigger column auto-sizing.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.EtherNetIPReadAssemblyTool;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTString;

import vdi.EthernetIPReadAssemblyTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTString;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Keeps the tool typed as EthernetIPReadAssemblyTool beside the base class's copy, and caches the
 * legal output types from which every direct row's type choices are built.
 */
public class EtherNetIPReadRuntime
   extends BaseToolRuntime
{
   /**
    * Read by the panel and the model; when the runtime is built with a null tool, legalTypes_
    * stays unset until setToolInstance supplies one.
    */
   protected EthernetIPReadAssemblyTool eipReadToolInstance_;

   private DataType[] legalTypes_; // output types this port can have

   private static final int TABLE_HEIGHT = 240;

   /**
    * Column indices as the model, renderers and column model use them; they must stay 0..7 in
    * table order because getColumnCount returns NUMBER_OF_COLUMNS and tcm.getColumn is called with
    * these values directly.
    */
   private static final int DELETE_PORT_ICON_COL = 0;
   private static final int STARTADDR_COL = 1;
   private static final int NAME_COL = 2;
   private static final int TYPE_COL = 3;
   private static final int LISTSIZE_COL = 4;
   private static final int SHOWLIST_COL = 5;
   private static final int STRINGLENGTH_COL = 6;
   private static final int VALUE_COL = 7;
   private static final int NUMBER_OF_COLUMNS = 8;

   /**
    * Component names given to buttons; the renderers and the editor identify buttons by comparing
    * getName() with these strings rather than by reference.
    */
   private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
   private static final String SHOW_LIST_BUTTON = "ShowListButton";
   private static final String BLANK_BUTTON = "BlankButton";
   /**
    * Width in pixels of one button slot; ButtonPanelRenderer divides the panel width by it to
    * place buttons, and the delete and show-list columns use the same 17 as their preferred width.
    */
   private static final int BUTTON_WIDTH = 17;

   /**
    * Starting minimum widths; the table constructor only raises each one to the measured width of
    * its header words, so these act as floors.
    */
   private int startAddressColMinWidth_ = 28;
   private int nameColMinWidth_ = 65;
   private int typeColMinWidth_ = 85;
   private int listSizeColMinWidth_ = 28;
   private int stringLengthMinWidth_ = 50;
   private int valueMinWidth_ = 123;

   private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
   private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
   private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
   /**
    * Selection colours shared by the label renderer, the type renderer, the button panels and the
    * editor, so every cell of the selected row matches.
    */
   private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
   private static final Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);


   /**
    * The typed field is assigned before the panel is created because the panel's constructor
    * passes eipReadToolInstance_ to its base class.
    */
   protected EtherNetIPReadRuntime(EthernetIPReadAssemblyTool tool, SetupNotifier setupNotifier)
   {
      super(tool, setupNotifier);
      eipReadToolInstance_ = tool;
      if (eipReadToolInstance_ != null)
         legalTypes_ = eipReadToolInstance_.getLegalDataTypes();

      runtimePanel_ = new EtherNetIPReadRuntimePanel(setupNotifier);
   }


   /**
    * The typed reference is updated before the base class is called, and legalTypes_ is refreshed
    * so rows built afterwards take their type choices from the new tool.
    */
   protected void setToolInstance(Runnable1 toolInstance)
   {
      eipReadToolInstance_ = (EthernetIPReadAssemblyTool)toolInstance;
      super.setToolInstance(toolInstance);
      if (eipReadToolInstance_ != null)
         legalTypes_ = eipReadToolInstance_.getLegalDataTypes();
   }


   //----------------------------------------------------------------------------
   //----------------------------------------------------------------------------


   class EtherNetIPReadRuntimePanel
      extends BaseRuntimePanel
 {
		/**
		 * Holds the offset row and the outputs table; setToolInstance reaches the offset field
		 * through it.
		 */
		private DynamicOutputsPanel dynamicOutputsPanel_;

		/**
		 * Both are created inside DynamicOutputsPanel.createOutputsPanel, and every renderer looks
		 * rows up through outputPortTableModel_.getPort.
		 */
		OutputPortTable outputPortTable_;
		OutputPortTableModel outputPortTableModel_;

		boolean errorDisplayed_;
		/**
		 * Row height in pixels: font height plus 5, so a 16-pixel font gives 21. The table and
		 * every ButtonPanelRenderer read it.
		 */
		int tableRowHeight_;

		EtherNetIPReadRuntimePanel(SetupNotifier setupNotifier)
   	{
      	super(eipReadToolInstance_, setupNotifier);

      	// Measured before the lower half and the outputs panel are built, because the table and
      	// its button renderers read tableRowHeight_ while they are constructed.
      	FontMetrics fm = getFontMetrics(getFont());
      	tableRowHeight_ = fm.getHeight() + 5;

      	addPanelUpperHalf();
      	addPanelLowerHalf();
      	dynamicOutputsPanel_ = new DynamicOutputsPanel();
      	lowerHalf_.add(dynamicOutputsPanel_);
   	}


		protected void setToolInstance(Runnable1 toolInstance)
		{
      	// The field is set first because readFixedToolInputs and createOutputPorts both read
      	// eipReadToolInstance_. Passing false drops the previous expansion state, so every list
      	// shows collapsed after a tool change.
      	eipReadToolInstance_ = (EthernetIPReadAssemblyTool)toolInstance;
      	dynamicOutputsPanel_.readFixedToolInputs();
      	outputPortTableModel_.createOutputPorts(false);
      	super.setToolInstance(toolInstance);
		}


		public void enterPanel()
		{
			super.enterPanel();
			// Image values are looked up again after the base panel has been entered.
			findImageValues();
		}


		/**
		 * Reports one runtime port per direct row, in table order. Element rows of expanded lists
		 * are skipped, so a list port is reported once whatever its expansion state.
		 */
		public ToolSetupSupport.ToolOutput getToolRuntimePorts()
		{
			toolRuntimePorts_ = ToolSetupSupport.createToolOutput(106);
			toolRuntimePorts_.setHasSuccessPort(false);
			Iterator<OutputPort> iter = outputPortTableModel_.ports_.iterator();
			while (iter.hasNext())
			{
				OutputPort port = iter.next();
				if (port.isExpandedDisplayOfPreviousPort())
					continue;
				toolRuntimePorts_.addPort(port.getName(), port.getDataType(), false);
			}
			return toolRuntimePorts_;
		}


		/*
		 * Update the image displayed in the imagePanel_.
		 * Also updates the values shown in the output port table.
		 * Return true if an image was set, and false otherwise.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = false;
			// The image value is keyed by the image task's full name followed by ":Image".
			String imagePortName = imageTask_.getFullName()+":Image";

			WTImage wtImage = (WTImage)portValues.get(imagePortName);

			if (wtImage != null && imagePanel_ != null)
			{
				imagePanel_.updateImage(wtImage, false);
				imagePanel_.repaint();
				imageOK = true;
			}

			// Table values are refreshed even when no image arrived; the returned flag only
			// reports the image.
			outputPortTableModel_.updateValues(portValues);
			outputPortTable_.repaint();

			return imageOK;
		}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class DynamicOutputsPanel
		extends JPanel
	{
		/**
		 * Upper-row widgets. The offset field and both buttons are created disabled, so this row
		 * only displays values.
		 */
		JButton testButton_, addOutputButton_;
		JScrollPane tableScrollPane_;
		JLabel offsetLabel_;
		JTextField offset_;
		JPanel lowerPanel_;
		private JPanel upperPanel_;

		DynamicOutputsPanel()
		{
			setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)getLayout()).setAlignment(0);
			setBorder(new EmptyBorder(4, 0, 0, -1));

			upperPanel_ = createUpperPanel();
			lowerPanel_ = createOutputsPanel();

			add(upperPanel_);
			add(lowerPanel_);
		}


		/**
		 * Builds the top row in one GridBag row: add-output button, offset label, offset field,
		 * then the run button, with left gaps of 20, 5 and 35 pixels. Fixed sizes for the field
		 * and buttons are applied only with the plain font; with the system font the field is
		 * 40x25 and the buttons keep their natural size.
		 */
		private JPanel createUpperPanel()
		{
			offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset") + ":");
			offset_ = new JTextField();

			if (!ToolSetupSupport.useSystemFont())
			{
				offsetLabel_.setFont(PLAIN_FONT);
				offset_.setFont(PLAIN_FONT);
				offset_.setPreferredSize(new Dimension(38, 21));
				offset_.setMinimumSize(new Dimension(38, 21));
				offset_.setMaximumSize(new Dimension(38, 21));
			}
			else
			{
				offset_.setPreferredSize(new Dimension(40, 25));
				offset_.setMinimumSize(new Dimension(40, 25));
				offset_.setMaximumSize(new Dimension(40, 25));
			}
			offset_.setEnabled(false);

			testButton_ = new JButton(Localizer.getString("Run"));
			testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
			if (!ToolSetupSupport.useSystemFont())
			{
				testButton_.setFont(PLAIN_FONT);
				testButton_.setPreferredSize(new Dimension(58, 21));
			}
			testButton_.setEnabled(false);

			addOutputButton_ = new JButton(Localizer.getString("Add_Output_Button_Label"));
			addOutputButton_.setToolTipText(Localizer.getString("Add_Output_ToolTip"));
			if (!ToolSetupSupport.useSystemFont())
			{
				addOutputButton_.setFont(PLAIN_FONT);
				addOutputButton_.setPreferredSize(new Dimension(88, 21));
				addOutputButton_.setMaximumSize(new Dimension(88, 21));
			}
			addOutputButton_.setEnabled(false);

			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(addOutputButton_,
     			new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
			panel.add(offsetLabel_,
     			new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0));
			panel.add(offset_,
     			new GridBagConstraints(2,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
			panel.add(testButton_,
     			new GridBagConstraints(3,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,35,0,0),0,0));

			// The outer panel gives the row a horizontal weight of 1.0 and NORTHWEST anchoring, so
			// the row stays at the top left when the panel widens.
			JPanel outterPanel = new JPanel(new GridBagLayout());
			outterPanel.add(panel,
     			new GridBagConstraints(0,0, 1,1, 1.0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,0,10,0),0,0));

			return outterPanel;
		}


		/**
		 * Creates the titled "Outputs" panel that holds the scrolling table. It also creates the
		 * shared model and table, so it must run before anything uses outputPortTableModel_.
		 */
		private JPanel createOutputsPanel()
		{
			JPanel panel = new JPanel();
			Font font = panel.getFont();
			Font borderPlainFont = font;
			if (!ToolSetupSupport.useSystemFont())
				borderPlainFont = PLAIN_FONT;

			CompoundBorder border = BorderFactory.createCompoundBorder(
												BorderFactory.createTitledBorder(
													BorderFactory.createEtchedBorder(), Localizer.getString("Outputs"),
													TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.black),
													new EmptyBorder(-3, 0, 0, 0));
			panel.setBorder(border);
			panel.setLayout(new BorderLayout());
	
			outputPortTableModel_ = new OutputPortTableModel();
			outputPortTable_ = new OutputPortTable(outputPortTableModel_, dynamicOutputsPanel_);
			tableScrollPane_ = new JScrollPane(outputPortTable_);
			tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));

			// The preferred width is 450 with the plain font and 500 with the system font; the
			// height is 240 either way.
			if (!ToolSetupSupport.useSystemFont())
				panel.setPreferredSize(new Dimension(450,240));
			else
				panel.setPreferredSize(new Dimension(500,240));

			panel.add(tableScrollPane_, BorderLayout.CENTER);

			return panel;
		}


		/**
		 * Shows the tool's offset in the read-only field using the locale's integer format, so
		 * 1200 may appear with a grouping separator, for example "1,200".
		 */
		private void readFixedToolInputs()
		{
			int val = eipReadToolInstance_.getOffset();
			NumberFormat nf = NumberFormat.getIntegerInstance();
			offset_.setText(nf.format(val));
		}

	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class OutputPort
	{
		/**
		 * One table row. It is either a direct output port backed by a Port1, or an element row of
		 * an expanded list that links to its list row through expandedPort_.
		 */
		private Port1 port1_;

		private String portName_;
		private VDIMutableValueType dataType_;
		private VTBase value_;

		/**
		 * Byte address for the start-address column; updateStartAddrs sets it from the tool for
		 * direct rows and derives it for element rows.
		 */
		private int startAddr_;

		private int listSize_;		// valid for list data types (both the port and the port index)
		/**
		 * isExpanded_ is true while this list's element rows follow it in the model. expandedPort_
		 * is non-null only on element rows and names their list row.
		 */
		private boolean isExpanded_;
		private OutputPort expandedPort_;
		/**
		 * -1 on direct rows. On element rows it is the element's position in the list, used for
		 * the "[n]" name, the value lookup and the address.
		 */
		private int listIndex_;
		private int stringLength_;		// valid for string data types

		/**
		 * Finds dataType in the legal list and wraps the matching entry, with all legal types as
		 * choices; if no entry equals it, dataType_ stays null. Address, sizes and expansion start
		 * cleared.
		 */
		OutputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1)
		{
			port1_ = port1;

			portName_ = name;

			for (int i=0; i < legalDataTypes.length; i++)
			{
				if (legalDataTypes[i].equals(dataType))
				{
					dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
					break;
				}
			}
			value_ = value;

			startAddr_ = 0;
			listSize_ = 0;
			isExpanded_ = false;
			expandedPort_ = null;
			listIndex_ = -1;
			stringLength_ = 0;
		}


		OutputPort(OutputPort portToShowAsExpanded, int index, DataType dataType, VTBase value)
		{
			// This constructor is used to create entries in the table that appear
			// under the entry for the list itself.  e.g. [0], [1] etc.
			port1_ = null;	// getPort1() returns the list port's port1
			listIndex_ = index;

			// Element rows are named "[0]", "[1]" and so on, so findByName finds a list row by its
			// own port name rather than by an element name.
			portName_ = "[" + listIndex_ + "]";

			// The element type is offered as its only legal choice.
			dataType_ = new VDIMutableValueType(dataType, new DataType[]{dataType});
			value_ = value;

			// The parent's start address is copied here; callers and updateStartAddrs then replace
			// it with the parent address plus 4 times the index.
			startAddr_ = portToShowAsExpanded.startAddr_;
			listSize_ = portToShowAsExpanded.listSize_;

			startAddr_ = portToShowAsExpanded.startAddr_;
			listSize_ = portToShowAsExpanded.listSize_;
			stringLength_ = portToShowAsExpanded.stringLength_;

			isExpanded_ = false;
			expandedPort_ = portToShowAsExpanded;
		}

		/**
		 * Element rows have no Port1 of their own, so the list row's Port1 is returned;
		 * MyTableCellRenderer needs this to draw them.
		 */
		private Port1 getPort1()
		{
			if (null != expandedPort_)
				return expandedPort_.port1_;
			return port1_;
		}

		private String getName()  {return portName_;}

		private DataType getDataType()  {return dataType_.getDataType();}

		private VTBase getValue()  {return value_;}

		private String getDisplayValue()  {return value_.toString();}

		private int getStartAddr()  {return startAddr_;}

		private int getListSize()  {return listSize_;}

		private int getStringLength()  {return stringLength_;}

		private boolean isExpanded()  {return isExpanded_;}

		private boolean isExpandedDisplayOfPreviousPort()  {return expandedPort_ != null;}


		private void setValue(VTBase value)  {value_ = value;}

		/**
		 * True when the type's string form contains "List" after its first character. Expansion,
		 * the list-size display and the show-list button all depend on this test.
		 */
		private boolean isListDataType()  {return getDataType().toString().indexOf("List") > 0;}

		/**
		 * Compared by identity with DataType.kString.
		 */
		private boolean isStringDataType()  {return getDataType() == DataType.kString;}

		private void setStartAddr(int val)  {startAddr_ = val;}

		private void setListSize(int val)	{listSize_ = val;}

		private void setStringLength(int val)  {stringLength_ = val;}
	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class OutputPortTableModel
		extends AbstractTableModel
	{
		/**
		 * Rows in display order. Each expanded list row is directly followed by its element rows,
		 * and contractListPort depends on that contiguity.
		 */
		private ArrayList<OutputPort> ports_ = new ArrayList<OutputPort>();

		/**
		 * Returns the position of the first row whose name equals name. It returns -1 for a null
		 * list, for no match, and for any exception raised during the scan.
		 */
		int findByName(ArrayList<OutputPort> ports, String name)
		{
			if (null == ports)
				return -1;
			try
			{
				Iterator<OutputPort> iter = ports.iterator();
				int index = -1;
				while (iter.hasNext())
				{
					index++;
					OutputPort p = iter.next();
					if (name.equals(p.getName()))
						return index;
				}
			}
			catch (Exception e)
			{
			}
			return -1;
		}


		// If an entry is added, return true,
		// Otherwise return false;
		boolean expandListPort(OutputPort port)
		{
			boolean success = false;
			if (port.isListDataType() && ! port.isExpanded_)
			{
				int index = findByName(ports_, port.getName());
				if (index >= 0)
				{
					port.isExpanded_ = true;
					// Add an entry for each list element after the list port
					int size = port.getListSize();
					DataType listType = port.getDataType();
					VTBase vtVal;
					DataType type;
					int startAddr = port.getStartAddr();
					// Every case places element i at start + 4 * i, so a list starting at 10 puts
					// [2] at 18.
					switch (listType.value())
					{
						case 24:	// real list
							type = DataType.kReal;
							vtVal = (VTRealList)port.getValue();
							VTReal[] vals1 = (vtVal == null) ? new VTReal[0] : ((VTRealList)vtVal).getAsVTRealArray();
							int i;
							for (i=0; i < size && i < vals1.length; i++)
							{
								OutputPort p = new OutputPort(port, i, type, vals1[i]);
								p.setStartAddr(startAddr + (i * 4));
								// Inserting at index + 1 + i keeps the elements in order directly
								// after the list row.
								ports_.add(index + 1 + i, p);
							}
							for ( ; i < size; i++)
							{
								OutputPort p = new OutputPort(port, i, type, new VTReal());
								p.setStartAddr(startAddr + (i * 4));
								ports_.add(index + 1 + i, p);
							}
							break;
						case 12:	// integer list
							type = DataType.kInteger;
							vtVal = (VTIntegerList)port.getValue();
							VTInteger[] vals2 = (vtVal == null) ? new VTInteger[0] : ((VTIntegerList)vtVal).getAsVTIntegerArray();
							for (i=0; i < size && i < vals2.length; i++)
							{
								OutputPort p = new OutputPort(port, i, type, vals2[i]);
								p.setStartAddr(startAddr + (i * 4));
								ports_.add(index + 1 + i, p);
							}
							for ( ; i < size; i++)
							{
								OutputPort p = new OutputPort(port, i, type, new VTInteger());
								p.setStartAddr(startAddr + (i * 4));
								ports_.add(index + 1 + i, p);
							}
							break;
						// Boolean elements also step the address by 4 bytes.
						case 4:	// boolean list
							type = DataType.kBoolean;
							vtVal = (VTBooleanList)port.getValue();
							VTBoolean[] vals3 = (vtVal == null) ? new VTBoolean[0] : ((VTBooleanList)vtVal).getAsVTBooleanArray();
							for (i=0; i < size && i < vals3.length; i++)
							{
								OutputPort p = new OutputPort(port, i, type, vals3[i]);
								p.setStartAddr(startAddr + (i * 4));
								ports_.add(index + 1 + i, p);
							}
							for ( ; i < size; i++)
							{
								OutputPort p = new OutputPort(port, i, type, new VTBoolean());
								p.setStartAddr(startAddr + (i * 4));
								ports_.add(index + 1 + i, p);
							}
							break;
					}
					// success is true even when the list size is 0 and no rows were added.
					success = true;
				}
			}
			return success;
		}


		// If any entries are removed, return true,
		// Otherwise return false;
		boolean contractListPort(OutputPort port)
		{
			boolean success = false;
			if (port.isListDataType() && port.isExpanded_)
			{
				int index = findByName(ports_, port.getName());
				if (index >= 0)
				{
					port.isExpanded_ = false;
					// Remove the list element entries that follow the list port
					int size = port.getListSize();
					for (int i=0; i < size; i++)
						ports_.remove(index + 1);
					success = true;
				}
			}
			return success;
		}


		/**
		 * For element rows only, copies the element at listIndex_ from the parent list's current
		 * value. If the list is shorter than the index, a default value is used; direct rows are
		 * left untouched.
		 */
		void updateFromParentValues(OutputPort port)
		{
			if (port.isExpandedDisplayOfPreviousPort())
			{
				OutputPort parentPort = port.expandedPort_;
				DataType listType = parentPort.getDataType();
				VTBase vtVal;
				switch (listType.value())
				{
					case 24:	// real list
						vtVal = (VTRealList)parentPort.getValue();
						VTReal[] vals1 = ((VTRealList)vtVal).getAsVTRealArray();
						if (port.listIndex_ < vals1.length)
							port.setValue(vals1[port.listIndex_]);
						else
							port.setValue(new VTReal());
						break;
					case 12:	// integer list
						vtVal = (VTIntegerList)parentPort.getValue();
						VTInteger[] vals2 = ((VTIntegerList)vtVal).getAsVTIntegerArray();
						if (port.listIndex_ < vals2.length)
							port.setValue(vals2[port.listIndex_]);
						else
							port.setValue(new VTInteger());
						break;
					case 4:	// boolean list
						vtVal = (VTBooleanList)parentPort.getValue();
						VTBoolean[] vals3 = ((VTBooleanList)vtVal).getAsVTBooleanArray();
						if (port.listIndex_ < vals3.length)
							port.setValue(vals3[port.listIndex_]);
						else
							port.setValue(new VTBoolean());
						break;
				}
			}
		}


		/**
		 * Rebuilds every row from the tool's output descriptions. Only outputs that have a
		 * property reference and a settable port type become rows. If the vdcomm tool is missing
		 * or of another type, or getOutputs reports an error, the table ends up empty. With
		 * maintainExpanded, a list that was expanded among the previous rows is expanded again
		 * under the same name.
		 */
		private void createOutputPorts(boolean maintainExpanded)
		{
			// The old list is kept only to look up expansion state. Passing false makes prevPorts
			// null, so findByName returns -1 and no list is re-expanded.
			ArrayList<OutputPort> prevPorts = maintainExpanded ? ports_ : null;
			ports_ = new ArrayList<OutputPort>();

			Tool basetool = eipReadToolInstance_.getVdcommActualTool();
			if (basetool != null && basetool instanceof EtherNetIPReadAssemblyTool)
			{
				// Determine the new output list
				EtherNetIPReadAssemblyTool tool = (EtherNetIPReadAssemblyTool)basetool;

				ErrorTypeHolder eth = new ErrorTypeHolder();
				PortDescription[] portDescriptions = tool.getOutputs(eth);
				if (eth.value == ErrorType.kOk)
				{
					for (int i=0; i < portDescriptions.length; i++)
					{
						String portName = portDescriptions[i].getName();

						PropertyReference propRef = eipReadToolInstance_.getPropertyReferenceForPort(portName);
						if (null != propRef)
						{
							if (eipReadToolInstance_.isPortTypeSettable(portName))
							{
								// Create a new entry in the table and add it to the list
								DataType portType = eipReadToolInstance_.getPortType(portName).getDataType();
								Port1 port1 = (Port1)propRef.getProperty();

								VTBase value = null;
								// A port whose value cannot be read keeps a null value, which list
								// expansion then treats as an empty list.
								try
								{
									value = port1.getValue();
								}
								catch (NotGettableException e)
								{
								}

								OutputPort newPort = new OutputPort(portName, legalTypes_, portType, value, port1);
								ports_.add(newPort);

								if (newPort.isListDataType())
								{
									// Get the list size
									newPort.setListSize(eipReadToolInstance_.getMaxListSize(portName));

									int index = findByName(prevPorts, portName);
									if (index >= 0)
									{
										OutputPort prevInst = prevPorts.get(index);
										if (prevInst.isExpanded())
											expandListPort(newPort);
									}
								}

								if (newPort.isStringDataType())
								{
									// Get the string length
									int stringLength = eipReadToolInstance_.getStringLength(portName);
									newPort.setStringLength(stringLength);
								}
							}
						}
					}
				}
			}

			// Addresses are computed only after all rows exist, because element rows read their
			// parent's freshly set address.
			updateStartAddrs();

			fireTableDataChanged();
		}


		/**
		 * Direct rows take their offset from the tool by port name; element rows use the parent
		 * address plus 4 times listIndex_. A list row precedes its elements, so the parent is
		 * updated earlier in the same pass. For example, a list at 8 puts [3] at 20.
		 */
		private void updateStartAddrs()
		{
			Iterator<OutputPort> iter = ports_.iterator();
			while (iter.hasNext())
			{
				OutputPort port = iter.next();
				if (port.isExpandedDisplayOfPreviousPort())
					port.setStartAddr(port.expandedPort_.getStartAddr() + (port.listIndex_ * 4));
				else
					port.setStartAddr(eipReadToolInstance_.getPortOffset(port.getName()));
			}
		}


		// Direct ports take their values from portValues, list element entries from their list port
		private void updateValues(Hashtable portValues)
   	{
   		Iterator<OutputPort> iter = ports_.iterator();
			while (iter.hasNext())
			{
				OutputPort port = iter.next();
				if (port.isExpandedDisplayOfPreviousPort())
				{
					updateFromParentValues(port);
					continue;
				}

				// Values are looked up under fullToolName_ + port name. List types fall back to an
				// empty list when the key is absent, so element rows can still be filled; scalar
				// types pass whatever the lookup returned to the VT constructor.
				DataType type = port.getDataType();
				switch (type.value())
				{
					case 3:	// boolean
						WTBoolean vtWTVal1 = (WTBoolean)portValues.get(fullToolName_ + port.getName());
						VTBoolean vtVal1 = new VTBoolean(vtWTVal1);
						port.setValue(vtVal1);
						break;
					case 4:	// boolean list
						WTBooleanList vtWTVal2 = (WTBooleanList)portValues.get(fullToolName_ + port.getName());
						if (vtWTVal2 == null)
							vtWTVal2 = new WTBooleanList();
						VTBooleanList vtVal2 = new VTBooleanList(vtWTVal2);
						port.setValue(vtVal2);
						break;
					case 11:	// integer
						WTInteger vtWTVal3 = (WTInteger)portValues.get(fullToolName_ + port.getName());
						VTInteger vtVal3 = new VTInteger(vtWTVal3);
						port.setValue(vtVal3);
						break;
					case 12:	// integer list
						WTIntegerList vtWTVal4 = (WTIntegerList)portValues.get(fullToolName_ + port.getName());
						if (vtWTVal4 == null)
							vtWTVal4 = new WTIntegerList();
						VTIntegerList vtVal4 = new VTIntegerList(vtWTVal4);
						port.setValue(vtVal4);
						break;
					case 23:	// real
						WTReal vtWTVal6 = (WTReal)portValues.get(fullToolName_ + port.getName());
						VTReal vtVal6 = new VTReal(vtWTVal6);
						port.setValue(vtVal6);
						break;
					case 24:	// real list
						WTRealList vtWTVal7 = (WTRealList)portValues.get(fullToolName_ + port.getName());
						if (vtWTVal7 == null)
							vtWTVal7 = new WTRealList();
						VTRealList vtVal7 = new VTRealList(vtWTVal7);
						port.setValue(vtVal7);
						break;
					case 30:	// string
						WTString vtWTVal8 = (WTString)portValues.get(fullToolName_ + port.getName());
						VTString vtVal8 = new VTString(vtWTVal8);
						port.setValue(vtVal8);
						break;
				}
			}
   	}


		/**
		 * Returns null for rows at or past the end of the list.
		 */
		private OutputPort getPort(int row)
		{
			if (ports_.size() > row)
				return ports_.get(row);
			return null;
		}


		/**
		 * The delete-icon and show-list columns yield an empty string; the type column returns the
		 * wrapped type's current selection.
		 */
		public Object getValueAt(int row, int col)
		{
			switch (col)
			{
				case STARTADDR_COL:
					return ports_.get(row).getStartAddr();
				case NAME_COL:
					return ports_.get(row).getName();
				case TYPE_COL:
					return ports_.get(row).dataType_.get();
				case LISTSIZE_COL:
					return ports_.get(row).getListSize();
				case SHOWLIST_COL:
					return "";
				case STRINGLENGTH_COL:
					return ports_.get(row).getStringLength();
				case VALUE_COL:
					return ports_.get(row).getValue();
			}
			return "";
		}


		/**
		 * Only the show-list cell of a list row is editable, which is what lets its button receive
		 * clicks through ShowListEditor.
		 */
		public boolean isCellEditable(int row, int col)
		{
			OutputPort port = getPort(row);
			if (null == port)
				return false;
			switch (col)
			{
				case SHOWLIST_COL:
					return port.isListDataType() && ! port.isExpandedDisplayOfPreviousPort();
				default:
					return false;
			}
		}


		public int getRowCount()  {return ports_.size();}

		public int getColumnCount()  {return NUMBER_OF_COLUMNS;}

	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class ButtonPanelEditor
		extends DefaultCellEditor
		implements ActionListener
	{
		/**
		 * Editor whose component is a ButtonPanelRenderer. It listens to that panel's buttons,
		 * records which were pushed, and stops editing after each click. lastRowSelected_ is the
		 * row the editor was last opened on.
		 */
		private ButtonPanelRenderer panel_;
		private boolean[] isPushed_;
		private OutputPortTable table_;
		private int lastRowSelected_;

		ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, OutputPortTable table)
		{
			super(checkBox); // Unfortunately, the constructor
							   // expects a check box, combo box,
							   // or text field

			panel_ = panel;
			table_ = table;
			lastRowSelected_ = -1;

			// One click starts editing, so the first click already reaches the button.
			setClickCountToStart(1);

			AbstractButton[] buttons = panel_.getButtons();
			isPushed_ = new boolean[buttons.length];
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i].addActionListener(this);
				isPushed_[i] = false;
			}
		}


		/**
		 * Detaches this editor from the old panel's buttons before attaching to the new ones, so a
		 * button reports to the editor only while its panel is current. The pushed flags are
		 * resized and cleared for the new button count.
		 */
		private void replacePanel(ButtonPanelRenderer panel)
		{
			AbstractButton[] buttons = panel_.getButtons();
			for (int i = 0; i < buttons.length; i++)
			  buttons[i].removeActionListener(this);

			panel_ = panel;

			buttons = panel_.getButtons();
			isPushed_ = new boolean[buttons.length];
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i].addActionListener(this);
				isPushed_[i] = false;
			}
		}


		/**
		 * Element rows get no editor component. Otherwise the editing row becomes the single
		 * selection, and blank buttons and the panel take the selected or plain background.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			OutputPort port = outputPortTableModel_.getPort(row);
			if (port.isExpandedDisplayOfPreviousPort())
				return null;
			lastRowSelected_ = row;

			AbstractButton[] buttons = panel_.getButtons();
			if (isSelected)
			{
				table.getSelectionModel().setSelectionInterval(row, row);
				// Set the button to transparent if it is blank
				for (int i = 0; i < buttons.length; i++)
				{
					if (buttons[i].getName().equals(BLANK_BUTTON))
					{
						buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						buttons[i].setContentAreaFilled(false);
						buttons[i].setOpaque(true);
					}
				}
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
					panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
									TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				else
					panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
			}
			else
			{
				for (int i = 0; i < buttons.length; i++)
				{
					if (buttons[i].getName().equals(BLANK_BUTTON))
					{
						buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
						buttons[i].setContentAreaFilled(false);
						buttons[i].setOpaque(true);
					}
				}
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
					panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
									TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				else
					panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				panel_.setBackground(TABLE_BACKGROUND_COLOR);
			}

			return panel_;
		}


		public Object getCellEditorValue()
		{
			// Clears the pushed flags and returns the last button of the panel
			AbstractButton pushed = null;
			for (int i = 0; i < isPushed_.length; i++)
				isPushed_[i] = false;
			// With an empty button array, null is returned.
			if (isPushed_.length > 0)
				pushed = panel_.getButtons()[isPushed_.length - 1];

			return pushed;
		}


		/**
		 * Flags every button whose name matches the source, restores the selection if it was lost,
		 * toggles list expansion for the show-list button, and finally stops editing so the table
		 * redraws.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String buttonName = ((AbstractButton)e.getSource()).getName();
			AbstractButton[] buttons = panel_.getButtons();
			for (int i = 0; i < buttons.length; i++)
			{
				if (buttons[i].getName().equals(buttonName))
					isPushed_[i] = true;
			}

			// Occasionally the user clicks on a row other than the one that has
			// the pushed button then presses the buttons.  Make sure that the
			// selected row is set properly.  Note: If multiple selected rows are
			// now allowed, then this scheme needs to be modified.  Also, setting
			// the row has the side affect of readjusting the cell editing
			// components and values, so be sure to do this BEFORE calling the
			// result of the action.
			if (table_.getSelectedRow() == -1)
			{
				table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
			}

			// The show list button expands or contracts the list before editing is stopped
			if (buttonName.equals(SHOW_LIST_BUTTON))
			{
				int selectedRow = table_.getSelectedRow();
				OutputPortTableModel model = (OutputPortTableModel)table_.getModel();
				OutputPort port = model.getPort(selectedRow);
				// An expanded row is contracted when the first button was pushed. Every other case
				// calls expandListPort, which changes nothing for rows that are already expanded
				// or are not lists.
				if (port.isExpanded() && isPushed_[0])
					model.contractListPort(port);
				else
					model.expandListPort(port);
				// A full data-changed event is needed because rows were inserted or removed, which
				// changes the row count.
				model.fireTableDataChanged();
			}

			fireEditingStopped();

		}

	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	// A button panel renderer that will work with a varying number of buttons
	private class ButtonPanelRenderer
		extends JPanel
		implements TableCellRenderer
	{
		private AbstractButton[] buttons_;

		/**
		 * Lays buttons out right to left in fixed BUTTON_WIDTH slots, the first button taking the
		 * rightmost slot (width / 17 - 1). With width 17 the single button sits at x = 0; with
		 * width 34, two buttons sit at 17 and 0. The panel's tooltip ends up as the last button's
		 * tooltip.
		 */
		ButtonPanelRenderer(AbstractButton[] buttons, int width)
		{
			setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			int height = tableRowHeight_;
			XYLayout layout = new XYLayout(width, height);
			this.setLayout(layout);
			this.setSize(width, height);

			buttons_ = new AbstractButton[buttons.length];
			int buttonPlace = (width/BUTTON_WIDTH) - 1;
			for (int i = 0; i < buttons.length; i++)
			{
				buttons_[i] = buttons[i];
				buttons_[i].setFocusPainted(false);
				this.add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, height));

				this.setToolTipText(buttons_[i].getToolTipText());

				buttonPlace--;
			}

			this.setBackground(TABLE_BACKGROUND_COLOR);
			this.setOpaque(true);
		}


		/**
		 * Element rows render as an empty label in the row's background. Otherwise the buttons are
		 * re-added and blank buttons take the row background. The show-list button's selected
		 * state mirrors whether the list is expanded, so the toggle shows the current state.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			OutputPort port = outputPortTableModel_.getPort(row);
			if (port.isExpandedDisplayOfPreviousPort())
			{
				removeAll();
				JLabel label = new JLabel();
				label.setOpaque(true);
				label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);

				return label;
			}

			int buttonPlace = 0;
			for (int i = 0; i < buttons_.length; i++)
			{
				buttons_[i].setFocusPainted(false);
				this.add(buttons_[i], new XYConstraints(buttonPlace * 17, 0, 17, tableRowHeight_));

				this.setToolTipText(buttons_[i].getToolTipText());

				buttonPlace--;
			}
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			if (isSelected)
			{
				for (int i = 0; i < buttons_.length; i++)
				{
					if (buttons_[i].getName().equals(BLANK_BUTTON))
					{
						buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						buttons_[i].setContentAreaFilled(false);
						buttons_[i].setOpaque(true);

						this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
									TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					}
					else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
					{
						buttons_[i].setSelected(port.isExpanded());
						buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
					}
				}
			}
			else
			{
				for (int i = 0; i < buttons_.length; i++)
				{
					if (buttons_[i].getName().equals(BLANK_BUTTON))
					{
						buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
						buttons_[i].setContentAreaFilled(false);
						buttons_[i].setOpaque(true);
						this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
						buttons_[i].setSelected(port.isExpanded());
				}
				this.setBackground(TABLE_BACKGROUND_COLOR);
			}

			// This border replaces any border chosen in the branches above: a 1-pixel
			// selection-colour line under the 3D look and feel, and none otherwise.
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
								TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			else
				this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			return this;

		}


		private AbstractButton[] getButtons()
		{
			return buttons_;
		}

	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class DeleteButtonRenderer
		implements TableCellRenderer
	{
		/**
		 * Renders the delete column as a disabled button carrying the remove icon; each call
		 * builds a fresh one-button panel around it.
		 */
		private JButton deleteButton_ = new JButton();
		private AbstractButton[] buttons_ = new AbstractButton[1];
		private JComponent renderer_;

		DeleteButtonRenderer()
		{
			Class clas = getClass();
			// The icon is loaded from images/RemovePort.png relative to this class.
			ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
			deleteButton_.setIcon(removeIcon);
			deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
			deleteButton_.setMargin(new Insets(0, 0, 0, 0));
			deleteButton_.setName(REMOVE_PORT_BUTTON);
			deleteButton_.setEnabled(false);
			
		}


		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			buttons.insertElementAt(deleteButton_, 0);

			// toArray reuses buttons_ when it has room, so the array stays one element long.
			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

			renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			return renderer_;
		}

	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class ShowListEditor
		implements TableCellEditor
	{
		/**
		 * Show-list column editor that delegates every call to a ButtonPanelEditor, which
		 * selectEditor creates on first use. Each edit gets a fresh panel holding the show-list
		 * toggle for list rows, or a blank button otherwise.
		 */
		private OutputPortTable table_;

		private TableCellEditor editor_;
		private JToggleButton showButton_ = new JToggleButton();
		private JButton blankButton_ = new JButton();
		private AbstractButton[] buttons_ = new AbstractButton[1];

		ShowListEditor(OutputPortTable table)
		{
			// The custom model keeps the button armed while it is pressed, so releasing the mouse
			// after dragging off the toggle still fires its action.
			DefaultButtonModel model = new DefaultButtonModel()
			{
				public void setArmed(boolean b)
				{
					boolean armed = b;
					if ((!armed) && isPressed())
					   armed = true;
					super.setArmed(armed);
				}
			};

			table_ = table;

			showButton_.setModel(model);
			Class clas = getClass();
			ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
			showButton_.setIcon(icon);
			showButton_.setMargin(new Insets(0, 0, 0, 0));
			showButton_.setName(SHOW_LIST_BUTTON);
			showButton_.setBackground(TABLE_BACKGROUND_COLOR);
			showButton_.setToolTipText(Localizer.getString("Show_List"));

			blankButton_.setName(BLANK_BUTTON);
			blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
			blankButton_.setContentAreaFilled(false);
			blankButton_.setOpaque(true);
			blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
		}


		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
		}


		public Object getCellEditorValue()
		{
			return editor_.getCellEditorValue();
		}


		public boolean stopCellEditing()
		{
			return editor_.stopCellEditing();
		}


		public void cancelCellEditing()
		{
			editor_.cancelCellEditing();
		}


		/**
		 * selectEditor runs first, so editor_ exists and holds the right button for this row
		 * before the call is delegated. Mouse-move events count as editable.
		 */
		public boolean isCellEditable(EventObject anEvent)
		{
			selectEditor(anEvent);
			if (anEvent instanceof MouseEvent)
			{
				if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
					return true;
				else
					return editor_.isCellEditable(anEvent);
			}
			else
				return editor_.isCellEditable(anEvent);
		}


		public void addCellEditorListener(CellEditorListener l)
		{
			editor_ .addCellEditorListener(l);
		}


		public void removeCellEditorListener(CellEditorListener l)
		{
			editor_.removeCellEditorListener(l);
		}


		public boolean shouldSelectCell(EventObject anEvent)
		{
			if (editor_ == null)
				selectEditor((MouseEvent)anEvent);
			return editor_.shouldSelectCell(anEvent);
		}


		/**
		 * The row comes from the mouse position, or from the selection anchor for other events.
		 * The first call creates the ButtonPanelEditor; later calls swap in the new panel so the
		 * listeners move to the new buttons.
		 */
		private void selectEditor(EventObject anEvent)
		{
			int row;
			if (anEvent instanceof MouseEvent)
				row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
			else
				row = table_.getSelectionModel().getAnchorSelectionIndex();

			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			if (((OutputPortTableModel)table_.getModel()).getPort(row).isListDataType())
				buttons.insertElementAt(showButton_, 0);
			else
				buttons.insertElementAt(blankButton_, 0);

			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

			if (editor_ == null)
				editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
			else
				((ButtonPanelEditor)editor_).replacePanel(panel);

		}
	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class ShowListRenderer
		implements TableCellRenderer
	{
		/**
		 * Show-list column renderer. Each call picks the toggle for list rows or the blank button
		 * otherwise, and wraps it in a new ButtonPanelRenderer that sets the toggle's selected
		 * state from the row's expansion.
		 */
		private JToggleButton showButton_ = new JToggleButton();
		private JButton blankButton_ = new JButton();
		private AbstractButton[] buttons_ = new AbstractButton[1];

		ShowListRenderer()
		{
			Class clas = getClass();
			ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
			showButton_.setIcon(icon);
			showButton_.setBackground(TABLE_BACKGROUND_COLOR);
			showButton_.setMargin(new Insets(0, 0, 0, 0));
			showButton_.setName(SHOW_LIST_BUTTON);
			buttons_ = new AbstractButton[] { showButton_ };

			blankButton_.setName(BLANK_BUTTON);
			blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
			blankButton_.setContentAreaFilled(false);
			blankButton_.setOpaque(true);
			blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
		}


		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			OutputPortTableModel model = (OutputPortTableModel)table.getModel();
			OutputPort port = model.getPort(row);

			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			if (port.isListDataType())
				buttons.insertElementAt(showButton_, 0);
			else
				buttons.insertElementAt(blankButton_, 0);

			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

			return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		}
	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class MyTableCellRenderer
		extends JPanel
		implements TableCellRenderer
	{
		/**
		 * Label-based renderer for the address, name, list-size, string-length and value columns.
		 * It clears the panel on each call and adds the label only for those columns.
		 */
		private JLabel label_;
		private Vector trueFalseText_;

		MyTableCellRenderer()
		{
			this.setLayout(new BorderLayout());

			label_ = new JLabel();
			label_.setHorizontalAlignment(JLabel.LEFT);
			label_.setOpaque(true);

			if (!ToolSetupSupport.useSystemFont())
				label_.setFont(PLAIN_FONT);

			trueFalseText_ = new Vector();
			trueFalseText_.add(Localizer.getString("True"));
			trueFalseText_.add(Localizer.getString("False"));
		}


		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			this.removeAll();
			label_.setBorder(new EmptyBorder(0, 3, 0, 0));
			label_.setText("");

			OutputPort port = outputPortTableModel_.getPort(row);
			// Rows without a port, or whose getPort1 yields null for both the row and its parent,
			// render as an empty panel.
			if (null == port)
				return this;
			Port1 port1 = port.getPort1();
			if (null == port1)
				return this;

			label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
			label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
			// The selection outline is drawn only on direct rows; selected element rows show just
			// the selection colours.
			if (isSelected)
			{
				if (port.isExpandedDisplayOfPreviousPort())
					this.setBorder(new EmptyBorder(0, 0, 0, 0));
				else
					this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
								TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			}
			else
				this.setBorder(new EmptyBorder(0, 0, 0, 0));

			switch(column)
			{
				case STARTADDR_COL:
					this.add(label_, BorderLayout.CENTER);
					NumberFormat nf = NumberFormat.getIntegerInstance();
					// Numbers use the locale's integer format, so 1024 may show as "1,024".
					label_.setText(nf.format(value));
					break;
				case NAME_COL:
					this.add(label_, BorderLayout.CENTER);
					label_.setText(value.toString());
					break;
				case LISTSIZE_COL:
					this.add(label_, BorderLayout.CENTER);
					// List size and string length stay blank on rows whose type does not use them,
					// even though the model still supplies a number.
					if (port.isListDataType())
					{
						nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
					break;
				case STRINGLENGTH_COL:
					this.add(label_, BorderLayout.CENTER);
					if (port.isStringDataType())
					{
						nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
					break;
				case VALUE_COL:
					if (value != null)
						label_.setText(value.toString());
					else
						label_.setText("");
					this.add(label_, BorderLayout.CENTER);
					break;
			}

			return this;
		}
	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class TypeRenderer
		implements TableCellRenderer
	{
		/**
		 * Element rows show their type as a plain label. Direct rows show a disabled combo box of
		 * the legal types with the current type selected, so the type is visible but cannot be
		 * changed here.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			 OutputPort port = outputPortTableModel_.getPort(row);
			 if (port.isExpandedDisplayOfPreviousPort())
			 {
			    JLabel label = new JLabel(value.toString());
	    		if (!ToolSetupSupport.useSystemFont())
			 	   label.setFont(PLAIN_FONT);
	    		label.setBorder(new EmptyBorder(0, 3, 0, 0));
	    		label.setOpaque(true);
	    		label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
	    		label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
			 	   return label;
			 }
			 JComboBox component = new JComboBox(port.dataType_.getLegalValues());
	   	 if (!ToolSetupSupport.useSystemFont())
			    component.setFont(PLAIN_FONT);
			 component.setSelectedItem(value.toString());
			 component.setEnabled(false);
			 return component;
	   }
	}


	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------


	private class OutputPortTable
		extends JTable
	{
		/**
		 * Output table with single-row selection, fixed column order, no auto-resize and a grouped
		 * header. The constructor wires each column to its renderer, and the show-list column also
		 * to its editor.
		 */
		private DeleteButtonRenderer deletePortButtonRenderer_;
		private ShowListEditor showListEditor_;
		private ShowListRenderer showListRenderer_;
		private TypeRenderer typeRenderer_;

		OutputPortTable(TableModel model, final DynamicOutputsPanel setupPanel)
		{
			super(model);
			getTableHeader().setReorderingAllowed(false);
			if (!ToolSetupSupport.useSystemFont())
				getTableHeader().setFont(PLAIN_FONT);
			setCellSelectionEnabled(false);
			setRowSelectionAllowed(true);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setRowHeight(tableRowHeight_);

			FontMetrics fm = getFontMetrics(getFont());

			// Each header is two-line HTML, and the column's minimum width is raised to the widest
			// header word measured with the table font. For example, if "Address" measures 45
			// pixels, startAddressColMinWidth_ rises from 28 to 45.
			StringBuilder sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("Start"));
			sb.append("<br>");
			sb.append(Localizer.getString("Address"));
			if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start")))
				startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Start"));
			if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address")))
				startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Address"));
			ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Name_Column_Label"));
			if (nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label")))
				nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
			ColumnGroup nameGroup = new ColumnGroup(sb.toString());
			nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Type_Column_Label"));
			if (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label")))
				typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
			ColumnGroup typeGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("List"));
			sb.append("<br>");
			sb.append(Localizer.getString("Size_Column_Label"));
			if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List")))
				listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
			if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label")))
				listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
			ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("String"));
			sb.append("<br>");
			sb.append(Localizer.getString("Length"));
			if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String")))
				stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
			if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length")))
				stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
			ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Value_Column_Label"));
			ColumnGroup valueGroup = new ColumnGroup(sb.toString());
			if (valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label")))
				valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
			valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

			// The cast holds because createDefaultTableHeader below makes the header a
			// GroupableTableHeader.
			GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
			header.addActionEventListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{
											// Only events without an action command trigger
											// resizing. The IDs 2, 3 and 7 are the same numbers as
											// NAME_COL, TYPE_COL and VALUE_COL.
											if (e.getActionCommand() == null)
											{
												// The event id selects the column to resize
												switch (e.getID())
												{
												   case 2: resizeNameColumn(); break;
												   case 3: resizeTypeColumn(); break;
												   case 7: resizeValueColumn(); break;
												}
											}
										}
				   					});


			// Add the "delete" and "show list" buttons
			deletePortButtonRenderer_ = new DeleteButtonRenderer();
			showListEditor_ = new ShowListEditor(this);
			showListRenderer_ = new ShowListRenderer();
			typeRenderer_ = new TypeRenderer();

			TableColumnModel tcm = this.getColumnModel();
			// STARTADDR_COL - 1 is the delete-icon column, DELETE_PORT_ICON_COL.
			TableColumn column = tcm.getColumn(STARTADDR_COL-1);
			column.setCellRenderer(deletePortButtonRenderer_);
			column.setPreferredWidth(17);
			column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = tcm.getColumn(STARTADDR_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			// A 45-pixel minimum gives a preferred width of 35.
			column.setPreferredWidth(startAddressColMinWidth_ - 10);
			column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = tcm.getColumn(NAME_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setPreferredWidth(nameColMinWidth_);
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setHeaderValue(null);

			column = tcm.getColumn(TYPE_COL);
			column.setCellRenderer(typeRenderer_);
			column.setPreferredWidth(typeColMinWidth_);
			column.setHeaderRenderer(typeGroup.getHeaderRenderer());
			column.setHeaderValue(null);

			column = tcm.getColumn(LISTSIZE_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setPreferredWidth(listSizeColMinWidth_);
			column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = tcm.getColumn(SHOWLIST_COL);
			column.setCellRenderer(showListRenderer_);
			// This is the only column with an editor, which is what makes the show-list toggle
			// clickable.
			column.setCellEditor(showListEditor_);
			column.setPreferredWidth(17);
			column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			column.setResizable(false);

			column = tcm.getColumn(STRINGLENGTH_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setCellEditor(null);
			column.setPreferredWidth(stringLengthMinWidth_);
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = tcm.getColumn(VALUE_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setPreferredWidth(valueMinWidth_);
			column.setHeaderRenderer(valueGroup.getHeaderRenderer());
			column.setHeaderValue(null);


			// Do all the column grouping
			startaddrGroup.add(tcm.getColumn(STARTADDR_COL-1));
			startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
			nameGroup.add(tcm.getColumn(NAME_COL));
			typeGroup.add(tcm.getColumn(TYPE_COL));
			listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
			listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
			stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
			valueGroup.add(tcm.getColumn(VALUE_COL));
			// Groups are registered left to right; the delete and address columns share one
			// header, as do the list-size and show-list columns.
			header.addColumnGroup(startaddrGroup);
			header.addColumnGroup(nameGroup);
			header.addColumnGroup(typeGroup);
			header.addColumnGroup(listsizeGroup);
			header.addColumnGroup(stringLengthGroup);
			header.addColumnGroup(valueGroup);
			header.revalidate();
		}


		/**
		 * Sets the name column to the widest of the header text + 10 pixels and each row name + 15
		 * pixels. For example, a 40-pixel header gives 50 and a 70-pixel name gives 85, so the
		 * width is 85. An empty table is left unchanged.
		 */
		private void resizeNameColumn()
		{
			int count = getRowCount();
			if (count < 1)
				return;
			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;
			for (int i=0; i < count; i++)
			{
				OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
				String value = port.getName();
				if (value != null)
				{
					int valueWidth = 15 + fm.stringWidth(value);
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}

			TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
			nameColumn.setPreferredWidth(maxColWidth);
			repaint();
		}


		/**
		 * Same scheme for the localized type names, with 25 pixels of padding; a 60-pixel type
		 * name gives 85.
		 */
		private void resizeTypeColumn()
		{
			int count = getRowCount();
			if (count < 1)
				return;
			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;
			for (int i=0; i < count; i++)
			{
				OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
				String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
				if (value != null)
				{
					int valueWidth = 25 + fm.stringWidth(value);
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}

			TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
			nameColumn.setPreferredWidth(maxColWidth);
			repaint();
		}


		/**
		 * Widths come from each row's display text, with 35 pixels added for boolean rows. The
		 * maximum, floored at the header width + 10, then gets another 10. For example, a 50-pixel
		 * header gives 60 and a 55-pixel boolean value gives 90, so the width is 100.
		 */
		private void resizeValueColumn()
		{
			int count = getRowCount();
			if (count < 1)
				return;
			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
			for (int i=0; i < count; i++)
			{
				OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
				String value = port.getDisplayValue();
				if (value != null)
				{
					int valueWidth = fm.stringWidth(value);
					if (port.getDataType().value() == 3)	// boolean
						valueWidth += 35;
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}

			TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
			valueColumn.setPreferredWidth(maxColWidth + 10);
			repaint();
		}


    	/**
    	 * JTable calls this during construction, so the header is already a GroupableTableHeader
    	 * when the constructor body runs.
    	 */
    	protected JTableHeader createDefaultTableHeader()
    	{
    		return new GroupableTableHeader(columnModel);
    	}
	}
  }
 }
