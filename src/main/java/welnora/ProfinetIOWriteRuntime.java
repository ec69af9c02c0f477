/*
 * Builds and maintains a Swing runtime view for a PROFINET IO write tool. It shows the station
 * name and user data offset read from the tool, and a table of the tool's input ports with start
 * address, name, type, list size, string length and current value. The tool instance and its legal
 * data types are held by the outer object and read by every inner class.
 * InputPortTableModel.createInputPorts pulls port descriptions from the underlying vdcomm tool
 * into InputPort rows and then assigns start addresses. imageChanged pushes each new Hashtable of
 * port values into those rows before repainting. List ports can be expanded into one extra row per
 * element, and every renderer and editor tells those element rows apart by their link to the
 * parent row.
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
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.SwingConstants;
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

import vdi.Port1;
import vdi.ProfinetIOWriteTool;
import vdi.Runnable1;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTPortAddress;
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
 * Runtime view of a PROFINET IO write tool. It shows the tool's input
 * ports with their addresses, types and current values.
 */

public class ProfinetIOWriteRuntime extends BaseToolRuntime
{
	/**
	 * Shared by the outer object and every inner class; the inner panel's setToolInstance
	 * reassigns it as well, so both levels always read the same tool.
	 */
	protected ProfinetIOWriteTool profinetIOWriteToolInstance_;
	/**
	 * Copied from the tool and passed to each top-level InputPort constructor, which searches it
	 * for the port's type; it stays null if the runtime is built with a null tool.
	 */
	private DataType [] legalTypes_;


	protected ProfinetIOWriteRuntime(ProfinetIOWriteTool tool, 
			SetupNotifier setupNotifier)
	{
		// The field is assigned before the panel is created because the panel's constructor passes
		// profinetIOWriteToolInstance_ to its base class and reads the station name from it.
		super(tool, setupNotifier);
		profinetIOWriteToolInstance_ = tool;
		if (profinetIOWriteToolInstance_ != null)
		{
			legalTypes_ = profinetIOWriteToolInstance_.getLegalDataTypes();
		}
		runtimePanel_ = new ProfinetIOWriteRuntimePanel(setupNotifier);
	}

	protected void setToolInstance(Runnable1 toolInstance)
	{
		// The cast tool is stored before the base call; when the new instance is null, legalTypes_
		// keeps the types of the previous tool.
		profinetIOWriteToolInstance_ = (ProfinetIOWriteTool) toolInstance;
		super.setToolInstance(toolInstance);
		if (profinetIOWriteToolInstance_ != null)
		{
			legalTypes_ = profinetIOWriteToolInstance_.getLegalDataTypes();
		}
	}
	
	/**
	 * Preferred height of the inputs panel in both font modes; only the width differs between
	 * them.
	 */
	private static final int TABLE_HEIGHT = 200;
	
	/**
	 * Model column indices. The table disables column reordering, so these also match view
	 * positions, which MyTableCellRenderer relies on when it switches on its column argument.
	 */
	private static final int DELETE_PORT_ICON_COL = 0;
	private static final int STARTADDR_COL = 1;
	private static final int NAME_COL = 2;
	private static final int TYPE_COL = 3;
	private static final int DELETE_LINK_ICON_COL = 4;
	private static final int LINK_ICON_COL = 5;
	private static final int LISTSIZE_COL = 6;
	private static final int SHOWLIST_COL = 7;
	private static final int STRINGLENGTH_COL = 8;
	private static final int VALUE_COL = 9;
	/**
	 * Must stay one past the highest index. getColumnCount reports it, JTable creates that many
	 * columns from the model, and InputPortTable then looks each column up by the constants above.
	 */
	private static final int NUMBER_OF_COLUMNS = 10;
	
	/**
	 * Button identities: editors and renderers compare getName() against these to decide how to
	 * paint a button or react to it, so each constant must be set on the matching button.
	 */
	private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
	private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
	private static final String LINK_PORT_BUTTON = "LinkPortButton";
	private static final String SHOW_LIST_BUTTON = "ShowListButton";
	private static final String BLANK_BUTTON = "BlankButton";

	/**
	 * Pixel width of one button slot. Panels built with width 17 hold exactly one button at x = 0.
	 */
	private static final int BUTTON_WIDTH = 17;
					
	/**
	 * Starting column widths. InputPortTable's constructor raises each one to the pixel width of
	 * its widest localized header word, and because they are instance fields the raised values
	 * remain for this runtime.
	 */
	private int startAddressColMinWidth_ = 28;
	private int nameColMinWidth_ = 65;
	private int typeColMinWidth_ = 85;
	private int linkColMinWidth_ = 34;
	private int listSizeColMinWidth_ = 28;
	private int stringLengthMinWidth_ = 50;
	private int valueMinWidth_ = 123;
	
	/**
	 * Row colors: linked ports draw their text in the LINKED_* colors, and selected rows use the
	 * SEL_* background with a darker border.
	 */
	private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
	private static final Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
	private static final Color LINKED_TEXT_COLOR = new Color(95,95,191);
	private static final Color LINKED_SEL_TEXT_COLOR = new Color(223,223,255);
	
	/**
	 * Runtime panel that owns the port table and its model and feeds them tool inputs and live
	 * values.
	 */
	class ProfinetIOWriteRuntimePanel extends BaseRuntimePanel
	{
		private DynamicInputsPanel dynamicInputsPanel_;
		InputPortTable inputPortTable_;
		InputPortTableModel inputPortTableModel_;
		/**
		 * Font height plus 5 pixels, shared by the table and every ButtonPanelRenderer; it is set
		 * before any table component is built because those constructors read it.
		 */
		int tableRowHeight_;

		/**
		 * Runtime panel showing the station name, the user data offset
		 * and the table of tool input ports.
		 */
		ProfinetIOWriteRuntimePanel(SetupNotifier setupNotifier)
		{
			super(profinetIOWriteToolInstance_, setupNotifier);
			FontMetrics fm = getFontMetrics(getFont());
			// 5 pixels of padding per row
			tableRowHeight_ = fm.getHeight() + 5;
			addPanelUpperHalf();
			addPanelLowerHalf();
			// Constructing DynamicInputsPanel also creates inputPortTableModel_ and
			// inputPortTable_, so nothing that touches the table may run before this line.
			dynamicInputsPanel_ = new DynamicInputsPanel();
			lowerHalf_.add(dynamicInputsPanel_);
		}
		
		/**
		 * Refreshes the station name and offset, then rebuilds every port row with
		 * maintainExpanded false, so any list that was expanded shows collapsed for the new tool.
		 */
		protected void setToolInstance(Runnable1 toolInstance)
		{
			profinetIOWriteToolInstance_ = (ProfinetIOWriteTool) toolInstance;
			dynamicInputsPanel_.readFixedToolInputs();
			inputPortTableModel_.createInputPorts(false);
			super.setToolInstance(toolInstance);
		}
		
		/**
		 * The base entry runs first, then findImageValues.
		 */
		public void enterPanel()
		{
			super.enterPanel();
			findImageValues();
		}
		
		/**
		 * Reports one entry per top-level port, using its name and data type, with no success
		 * port. Element rows of an expanded list are skipped, so expanding a list does not change
		 * the reported port set.
		 */
		public ToolSetupSupport.ToolOutput getToolRuntimePorts()
		{
			toolRuntimePorts_ = ToolSetupSupport.createToolOutput(168);
			toolRuntimePorts_.setHasSuccessPort(false);
			
			// no entry is added for a success port; expanded list
			// elements are skipped
			Iterator<InputPort> iter = inputPortTableModel_.ports_.iterator();
			while(iter.hasNext())
			{
				InputPort port = iter.next();
				if (port.isExpandedDisplayOfPreviousPort())
				{
					continue;
				}
				toolRuntimePorts_.addPort(port.getName(),port.getDataType(),false);
			}
			return toolRuntimePorts_;
		}
		
		/**
		 * Returns true only when portValues holds an image under the image task's full name plus
		 * ":Image" and an image panel exists. Table values are refreshed and repainted whether or
		 * not an image was found.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = false;
			// update the image panel
			String imagePortName = imageTask_.getFullName() + ":Image";
			WTImage wtImage = (WTImage) portValues.get(imagePortName);
			if (wtImage != null)
			{
				if (imagePanel_ != null)
				{
					imagePanel_.updateImage(wtImage, false);
					imagePanel_.repaint();
					imageOK = true;
				}
			}
			inputPortTableModel_.updateValues(portValues);
			inputPortTable_.repaint();
			
			return imageOK;
		}
		

		/**
		 * Shows the station name, the user data offset and the input port table.
		 */
		private class DynamicInputsPanel extends JPanel
		{
			/**
			 * Both buttons and the offset field are created disabled, so this runtime panel only
			 * displays values.
			 */
			JButton testButton_;
			JButton addInputButton_;
			JScrollPane tableScrollPane_;
			
			JLabel offsetLabel_;
			JTextField offset_;
			
			JLabel stationNameLabel_;
			JLabel stationName_;
			JPanel lowerPanel_;
			
			private JPanel upperPanel_;
			private JPanel stationNamePanel_;
			/**
			 * Vertical stack with left alignment (0). The station name panel is created last but
			 * added first, so the visible order is station name, then offset row, then the inputs
			 * table.
			 */
			DynamicInputsPanel()
			{
				setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout) getLayout()).setAlignment(0);
				// The right inset of -1 lets the content extend one pixel past the panel's right
				// edge.
				setBorder(new EmptyBorder(4, 0, 0, -1));
				upperPanel_ = createUpperPanel();
				lowerPanel_ = createInputsPanel();
				stationNamePanel_ = createStationNamePanel();
				add(stationNamePanel_);
				add(upperPanel_);
				add(lowerPanel_);
			}

			/**
			 * A horizontal row holding the "Station_Name:" label and the station name. Preferred,
			 * minimum and maximum sizes are set equal (210x21 with the plain font, 240x25 with the
			 * system font) so BoxLayout cannot stretch or shrink the name label.
			 */
			private JPanel createStationNamePanel()
			{
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout (panel, BoxLayout.X_AXIS));
				
				stationNameLabel_ = new JLabel(Localizer.getString("Station_Name") + ":");
				stationName_ = new JLabel(profinetIOWriteToolInstance_.getStationName());
				if( !ToolSetupSupport.useSystemFont() )
				{
					stationNameLabel_.setFont(PLAIN_FONT);
					stationName_.setFont(PLAIN_FONT);					
					stationName_.setPreferredSize(new Dimension(210, 21));
					stationName_.setMinimumSize(new Dimension(210, 21));
					stationName_.setMaximumSize(new Dimension(210, 21));
				}
				else
				{
					stationName_.setPreferredSize(new Dimension(240, 25));
					stationName_.setMinimumSize(new Dimension(240, 25));
					stationName_.setMaximumSize(new Dimension(240, 25));
				}				
				
				panel.add(stationNameLabel_);
				panel.add(Box.createHorizontalStrut(5));
				panel.add(stationName_);
				panel.add(Box.createHorizontalStrut(20));
				
				return panel;				
			}

			/**
			 * Builds one GridBag row: add-input button, offset label, offset field and run button
			 * in columns 0 to 3, spaced by left insets of 20, 5 and 35 pixels. The field is fixed
			 * at 25x21 with the plain font, or 35x25 with the system font.
			 */
			private JPanel createUpperPanel()
			{
				
				offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset") + ":");				
				offset_ = new JTextField();
				if( !ToolSetupSupport.useSystemFont() )
				{
					offsetLabel_.setFont(PLAIN_FONT);
					offset_.setFont(PLAIN_FONT);						
					offset_.setPreferredSize(new Dimension(25, 21));
					offset_.setMinimumSize(new Dimension(25, 21));
					offset_.setMaximumSize(new Dimension(25, 21));						
				}
				else
				{
					offset_.setPreferredSize(new Dimension(35, 25));
					offset_.setMinimumSize(new Dimension(35, 25));
					offset_.setMaximumSize(new Dimension(35, 25));						
				}					
				offset_.setEnabled(false);
				

				testButton_ = new JButton(Localizer.getString("Run"));
				testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
				if( !ToolSetupSupport.useSystemFont() )
				{
					testButton_.setFont(PLAIN_FONT);
					testButton_.setPreferredSize(new Dimension(58, 21));
				}
				testButton_.setEnabled(false);
				
				addInputButton_  = new JButton(Localizer.getString("Add_Input_Button_Label"));
				addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
				if( !ToolSetupSupport.useSystemFont() )
				{
					addInputButton_.setFont(PLAIN_FONT);
					addInputButton_.setPreferredSize(new Dimension( 75, 21));
					addInputButton_.setMaximumSize(new Dimension( 75, 21));
				}
				addInputButton_.setEnabled(false);
				
				JPanel panel = new JPanel(new GridBagLayout());
				panel.add(addInputButton_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				panel.add(offsetLabel_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0), 0, 0));
				panel.add(offset_, new GridBagConstraints(2, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
				panel.add(testButton_, new GridBagConstraints(3, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,35,0,0), 0, 0));
				
				// push everything to the left on the first row
				JPanel outterPanel = new JPanel(new GridBagLayout());
				outterPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,0,10,0), 0, 0));
				return outterPanel;
			}

			/**
			 * Builds the titled "Inputs" border around a scroll pane that holds the port table.
			 * The model and table are created here, inside DynamicInputsPanel's constructor.
			 */
			private JPanel createInputsPanel()
			{

				JPanel panel = new JPanel();
				Font borderPlainFont = panel.getFont();
				if( !ToolSetupSupport.useSystemFont() )
				{
					borderPlainFont = PLAIN_FONT;
				}
				
				// The inner EmptyBorder has a top inset of -3, which pulls the table 3 pixels up
				// into the space reserved by the titled border.
				CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								Localizer.getString("Inputs"),TitledBorder.LEFT, 
								TitledBorder.TOP, borderPlainFont, Color.BLACK),
								new EmptyBorder(-3, 0, 0, 0));
				panel.setBorder(border);
				
				panel.setLayout(new BorderLayout());
				inputPortTableModel_ = new InputPortTableModel();
				// dynamicInputsPanel_ is still null at this point because the DynamicInputsPanel
				// constructor has not yet returned, so the table receives null as its setupPanel
				// argument.
				inputPortTable_ = new InputPortTable(inputPortTableModel_, dynamicInputsPanel_);
				tableScrollPane_ = new JScrollPane(inputPortTable_);
				tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
				
				if( !ToolSetupSupport.useSystemFont() )
				{
					// Only the width differs between font modes: 460 pixels with the plain font
					// and 500 with the system font.
					panel.setPreferredSize(new Dimension(460, TABLE_HEIGHT));
				}
				else
				{
					panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));
				}
				panel.add(tableScrollPane_, BorderLayout.CENTER);

				return panel;
			}

			/**
			 * Copies the tool's offset and station name into the disabled widgets. The offset goes
			 * through the locale's integer format, which can add grouping, for example 1234
			 * becoming "1,234" in an English locale.
			 */
			private void readFixedToolInputs()
			{
				int offsetValue = profinetIOWriteToolInstance_.getOffset();
				NumberFormat nf = NumberFormat.getIntegerInstance();
				offset_.setText(nf.format(offsetValue));
				String name = profinetIOWriteToolInstance_.getStationName();
				stationName_.setText(name);
			}
		}

		/**
		 * One table row: either a top-level tool input port or, when expandedPort_ is set, one
		 * element of an expanded list port.
		 */
		private class InputPort
		{
			/**
			 * If port1_ is not null, this port represents a row to be displayed
			 * by the table. Otherwise it represents an item in the list and expandedPort_
			 * is the row whose list this represents.
			 */
			private Port1 port1_;
			/**
			 * Also used as the lookup key in findByName, so top-level names must be unique within
			 * ports_ for expand, collapse and expanded-state restore to find the right row.
			 */
			private String portName_;
			private VDIMutableValueType dataType_;
			private VTBase value_;
			private boolean isLinked_;
			/**
			 * 0 until updateStartAddrs or an expansion assigns it; element rows get the parent's
			 * address plus index times 4.
			 */
			private int startAddr_;
			/**
			 * Number of list elements reported by the tool, and the number of element rows
			 * inserted and later removed when the port is expanded and collapsed; 0 for non-list
			 * ports.
			 */
			private int listSize_;
			private boolean isExpanded_;
			/**
			 * Non-null only for element rows, where it points at the list row they belong to.
			 */
			private InputPort expandedPort_;
			/**
			 * Element position within the parent list; -1 for top-level rows.
			 */
			private int listIndex_;
			private int stringLength_;

			/**
			 * dataType_ wraps the first legal type equal to dataType, with the full legal list as
			 * its choices. If no legal type matches, dataType_ stays null.
			 */
			InputPort(String name, DataType[] legalDataTypes, 
					DataType dataType, VTBase value, Port1 port1)
			{
				port1_ = port1;
				portName_ = name;
				for(int i=0;i<legalDataTypes.length;i++)
				{
					if (legalDataTypes[i].equals(dataType))
					{
						dataType_ = new VDIMutableValueType(legalDataTypes[i],legalDataTypes);
						break;
					}
				}
				value_ = value;
				isLinked_ = false;
				startAddr_ = 0;
				listSize_ = 0;
				isExpanded_ = false;
				expandedPort_ = null;
				listIndex_ = -1;
				stringLength_ = 0;
			}

			/**
			 * Use this to create a port to list an expanded list element.
			 * The only sensible values here are boolean, integer and real.
			 * 
			 * @param portToShowAsExpanded InputPort of the list for which this is an element
			 * @param index The list element that this port represents
			 * @param dataType The datatype of the list elements
			 * @param value The list element value
			 */
			InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value)
			{
				port1_ = null;
				listIndex_ = index;
				// Element rows are named by their index, for example "[2]" for the third element.
				portName_ = "[" + listIndex_ + "]";
				// Built with a single legal type, so the element's type cannot offer any other
				// choice.
				dataType_ = new VDIMutableValueType(dataType, new DataType[]{dataType});
				value_ = value;
				// The start address copied from the parent is a placeholder: expandListPort and
				// updateStartAddrs overwrite it with the parent address plus listIndex_ times 4.
				startAddr_ = portToShowAsExpanded.startAddr_;
				listSize_ = portToShowAsExpanded.listSize_;
				isLinked_ = portToShowAsExpanded.isLinked_;
				startAddr_ = portToShowAsExpanded.startAddr_;
				listSize_ = portToShowAsExpanded.listSize_;
				stringLength_ = portToShowAsExpanded.stringLength_;
				isExpanded_ = false;
				expandedPort_ = portToShowAsExpanded;
				
			}
			
			/**
			 * Element rows have no Port1 of their own, so they report the parent's, which makes
			 * link state and patch source follow the list port.
			 */
			private Port1 getPort1()
			{
				if (null != expandedPort_)
				{
					return expandedPort_.port1_;
				}
				return port1_;
			}
			
			private String getName()
			{
				return portName_;
			}
			
			private DataType getDataType()
			{
				return dataType_.getDataType();
			}
			
			private VTBase getValue()
			{
				return value_;
			}

			/**
			 * Starts from value_'s text. For a patched port it reads the live value from Port1
			 * and, when a patch source exists, appends it in brackets, as in "5 [source]". Any
			 * exception while reading leaves the text of value_. resizeValueColumn measures this
			 * string.
			 */
			private String getDisplayValue()
			{
				String value = value_.toString();
				Port1 port1 = getPort1();
				if (null != port1 && port1.isPatched())
				{
					VTPortAddress portAddress = port1.getPatchSource();
					try
					{
						if (portAddress == null)
						{
							value = port1.getValue().toString();
						}
						else
						{
							value = port1.getValue().toString() + " [" + 
							portAddress.getLocalizedPortAddress() + "]";
						}
					}
					catch (Exception ex)
					{
					}
				}
				return value;
			}
			
			private int getStartAddr()
			{
				return startAddr_;
			}
						
			private boolean isStringDataType()
			{
				// Compares by identity against DataType.kString, so only that exact constant
				// counts as a string.
				return getDataType() == DataType.kString;
			}
			
			private int getListSize()
			{
				return listSize_;
			}
			
			private void setStringLength(int val)
			{
				// Set from the tool's string length in createInputPorts, and only for string
				// ports.
				stringLength_ = val;
			}
			
			private int getStringLength()
			{
				return stringLength_;
			}
						
			private boolean isExpanded()
			{
				return isExpanded_;
			}
			
			private boolean isExpandedDisplayOfPreviousPort()
			{
				// True exactly for element rows, which every renderer and editor checks to draw
				// them without buttons or borders.
				return (expandedPort_ != null);
			}
			
			private void setValue(VTBase value)
			{
				value_ = value;
			}
			
			/**
			 * This picks up the latest patched state from the port
			 * instead of relying on isLinked_.
			 * @return Whether the port is currently linked
			 */
			private boolean isLinked()
			{
				Port1 port1 = getPort1();
				if (null != port1)
				{
					// Refreshes the cached flag on each call; when no Port1 is reachable the last
					// cached value is returned.
					isLinked_ = port1.isPatched();
				}
				return isLinked_;
			}
			
			private boolean isListDataType()
			{
				// Tests whether the type's text contains "List" after its first character. A text
				// like "IntegerList" gives index 7 and counts as a list, while one that begins
				// with "List" gives 0 and does not.
				return getDataType().toString().indexOf("List") > 0;
			}
						
			private void setStartAddr(int val)
			{
				startAddr_ = val;
			}

			private void setListSize(int val)
			{
				listSize_ = val;
			}
		}
		
		/**
		 * Row model over ports_. Rows are rebuilt by createInputPorts, grown and shrunk by expand
		 * and collapse, and refreshed by updateValues.
		 */
		private class InputPortTableModel extends AbstractTableModel
		{	
			/**
			 * Ordered so that each expanded list row is followed directly by exactly listSize_
			 * element rows; contractListPort and updateStartAddrs both depend on this layout.
			 */
			private ArrayList<InputPort> ports_;
			
			InputPortTableModel()
			{
				ports_ = new ArrayList<InputPort>();
			}

			/**
			 * Returns the index of the first row whose name equals name, or -1 for a null list, no
			 * match, or any exception during the scan, such as a null name.
			 */
			int findByName(ArrayList<InputPort> ports, String name)
			{
				if (null == ports)
				{
					return -1;
				}
				try
				{
					Iterator<InputPort> iter = ports.iterator();
					int index = -1;
					while(iter.hasNext())
					{
						index++;
						InputPort p = iter.next();
						if (name.equals(p.getName()))
						{
							return index;
						}
					}
				}
				catch(Exception ex)
				{
					// fall through to func exit
				}
				return -1;
			}
			
			/**
			 * Inserts listSize_ element rows right after the list row, at index+1+i, so they
			 * appear in element order. It does nothing and returns false for non-list ports, ports
			 * already expanded, or ports not found in ports_.
			 */
			boolean expandListPort(InputPort port)
			{
				boolean success = false;
				if (port.isListDataType() && !port.isExpanded_)
				{
					int index = findByName(ports_,port.getName());
					if (index >= 0)
					{
						port.isExpanded_ = true;
						int size = port.getListSize();
						DataType listType = port.getDataType();
						int startAddr = port.getStartAddr();
						int i;
						// The case values follow the type comments beside them; any other list
						// type marks the row expanded but inserts no element rows.
						switch (listType.value())
						{
						case 12: // integer list
							DataType type = DataType.kInteger;
							VTIntegerList vtVal = (VTIntegerList) port.getValue();
							// A null list value is treated as empty, so every element row gets a
							// default value.
							VTInteger [] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
							for(i=0;i<size && i < vals.length;i++)
							{
								InputPort p = new InputPort(port,i,type, vals[i]);
								// Element addresses step by 4 from the list's start address: a
								// list at 10 puts element 0 at 10, element 1 at 14 and element 2
								// at 18.
								p.setStartAddr(startAddr + (i*4));
								ports_.add(index+1+i, p);
							}
							// If the value holds fewer elements than listSize_, the remaining rows
							// get default values; values beyond listSize_ are never shown.
							for(;i<size;i++)
							{
								InputPort p = new InputPort(port,i,type, new VTInteger());
								p.setStartAddr(startAddr + (i*4));
								ports_.add(index+1+i, p);
							}
							break;
						case 24: // real list
							type = DataType.kReal;
							VTRealList vtVal2 = (VTRealList) port.getValue();
							VTReal [] vals2 = (vtVal2 == null) ? new VTReal[0] : vtVal2.getAsVTRealArray();
							for(i=0;i<size && i < vals2.length;i++)
							{
								InputPort p = new InputPort(port,i,type, vals2[i]);
								p.setStartAddr(startAddr + (i*4));
								ports_.add(index+1+i, p);
							}
							for(;i<size;i++)
							{
								InputPort p = new InputPort(port,i,type, new VTReal());
								p.setStartAddr(startAddr + (i*4));
								ports_.add(index+1+i, p);
							}
							break;
						case 4: // boolean list
								type = DataType.kBoolean;
								VTBooleanList vtVal3 = (VTBooleanList) port.getValue();
								VTBoolean [] vals3 = (vtVal3 == null) ? new VTBoolean[0] : vtVal3.getAsVTBooleanArray();
								for(i=0;i<size && i < vals3.length;i++)
								{
									InputPort p = new InputPort(port,i,type, vals3[i]);
									p.setStartAddr(startAddr + (i*4));
									ports_.add(index+1+i, p);
								}
								for(;i<size;i++)
								{
									InputPort p = new InputPort(port,i,type, new VTBoolean());
									p.setStartAddr(startAddr + (i*4));
									ports_.add(index+1+i, p);
								}
								break;
						default:
								break;
						}
						// Reached whenever the list row was found, including the default case that
						// inserted nothing.
						success = true;
					}
				}
				return success;
			}
			
			/**
			 * Removes listSize_ rows by deleting index+1 repeatedly, since each removal shifts the
			 * next element row up; with size 3 the same position is removed three times. listSize_
			 * must not change between expand and collapse, or the wrong number of rows is removed.
			 */
			boolean contractListPort(InputPort port)
			{
				boolean success = false;
				if (port.isListDataType() && port.isExpanded_)
				{
					int index = findByName(ports_,port.getName());
					if (index >= 0)
					{
						port.isExpanded_=false;
						int size = port.getListSize();
						for(int i=0;i<size;i++)
						{
							ports_.remove(index+1);
						}
						success = true;
					}
				}
				return success;
			}

			/**
			 * Copies element listIndex_ from the parent's current list value, or a default value
			 * when the list is shorter. The parent value must be non-null, which updateValues
			 * ensures by replacing a missing list with an empty one.
			 */
			void updateFromParentValues(InputPort port)
			{
				if (port.isExpandedDisplayOfPreviousPort())
				{
					InputPort parentPort = port.expandedPort_;
					DataType listType = parentPort.getDataType();
					switch (listType.value())
					{
					case 12: // integer list
						VTIntegerList vtVal = (VTIntegerList) parentPort.getValue();
						VTInteger [] vals = vtVal.getAsVTIntegerArray();
						if (port.listIndex_ < vals.length)
						{
							port.setValue(vals[port.listIndex_]);
						}
						else
						{
							port.setValue(new VTInteger());
						}
						break;
					case 24: // real list
						VTRealList vtVal2 = (VTRealList) parentPort.getValue();
						VTReal [] vals2 = vtVal2.getAsVTRealArray();
						if (port.listIndex_ < vals2.length)
						{
							port.setValue(vals2[port.listIndex_]);
						}
						else
						{
							port.setValue(new VTReal());
						}							
						break;
					case 4: // boolean list
						VTBooleanList vtVal3 = (VTBooleanList) parentPort.getValue();
						VTBoolean [] vals3 = vtVal3.getAsVTBooleanArray();
						if (port.listIndex_ < vals3.length)
						{
							port.setValue(vals3[port.listIndex_]);
						}
						else
						{
							port.setValue(new VTBoolean());
						}							
						break;
						default:
							break;
					}
				}
			}

			private void createInputPorts( boolean maintainExpanded )
			{
				// if maintainExpanded is true, keep the previous ports so
				// their expanded state can be restored
				ArrayList<InputPort> prevPorts = maintainExpanded ? ports_ : null;
				// The old list object is kept only through prevPorts, so expanded states can still
				// be looked up by name while the new rows are built.
				ports_ = new ArrayList<InputPort>();
				// Ask the tool for the names of its inputs and add them
				Tool basetool = profinetIOWriteToolInstance_.getVdcommActualTool();
				// If the actual tool is missing or of another kind, the table is left empty and
				// only the address update and change event below run.
				if (null != basetool && (basetool instanceof vdcomm.ProfinetIOWriteTool))
				{
					vdcomm.ProfinetIOWriteTool tool = (vdcomm.ProfinetIOWriteTool) basetool;
					ErrorTypeHolder errorHolder = new ErrorTypeHolder();
					PortDescription [] portDescriptions = tool.getInputs(errorHolder);
					// If getInputs reports any error, no rows are added.
					if (errorHolder.value == ErrorType.kOk)  // got 'em
					{
						for (int i=0 ; i<portDescriptions.length ; ++i)
						{
							String portName = portDescriptions[i].getName();
							PropertyReference propRef = profinetIOWriteToolInstance_.getPropertyReferenceForPort(portName);
							if (null != propRef)
							{
								// Only inputs that have a property reference and a settable port
								// type become rows.
								if (profinetIOWriteToolInstance_.isPortTypeSettable(portName))
								{
									DataType portType = profinetIOWriteToolInstance_.getPortType(portName).getDataType();
									Port1 port1 = (Port1) propRef.getProperty();
									VTBase value = null;
									// A port whose value cannot be read keeps a null value.
									try
									{
										value = port1.getValue();
									}
									catch (NotGettableException ngEx)
									{
										// value null ok
									}
									InputPort newPort = new InputPort(portName,legalTypes_,portType, value, port1);
									ports_.add(newPort);
									// The row is added and its list size is set before
									// expandListPort runs, because expansion finds the row by name
									// and inserts listSize_ element rows after it.
									if (newPort.isListDataType())
									{
										newPort.setListSize(profinetIOWriteToolInstance_.getListSize(portName));
										int index = findByName(prevPorts, portName);
										if (index >= 0)
										{
											InputPort prevInst = prevPorts.get(index);
											if (prevInst.isExpanded())
											{
												expandListPort(newPort);
											}
										}
									}
									if (newPort.isStringDataType())
									{
										int stringLength = profinetIOWriteToolInstance_.getStringLength(portName);					
										newPort.setStringLength(stringLength);
									}
								}
							}
						}
					}
				}
				// Start addresses are assigned only after all rows exist, replacing the
				// per-element addresses set during expansion with ones based on the tool's port
				// offsets.
				updateStartAddrs();
				fireTableDataChanged();
			}
			
			/**
			 * Top-level rows take the tool's offset for their name. Element rows take parent
			 * address plus listIndex_ times 4, which works because the parent appears earlier in
			 * ports_ and is updated first in the same pass.
			 */
			private void updateStartAddrs()
			{
				Iterator<InputPort> iter = ports_.iterator();
				while(iter.hasNext())
				{
					InputPort port = iter.next();
					if (port.isExpandedDisplayOfPreviousPort())
					{
						port.setStartAddr(port.expandedPort_.getStartAddr() + (port.listIndex_*4));
						continue;
					}
					port.setStartAddr(profinetIOWriteToolInstance_.getPortOffset(port.getName()));
				}
			}
			
			/**
			 * Top-level rows read their new value from portValues under fullToolName_ plus the
			 * port name. Element rows copy from their parent, whose value was refreshed earlier in
			 * this same pass because it comes first in ports_.
			 */
			private void updateValues(Hashtable portValues)
			{
				Iterator<InputPort> iter = ports_.iterator();
				while(iter.hasNext())
				{
					InputPort port = iter.next();
					if (port.isExpandedDisplayOfPreviousPort())
					{
						updateFromParentValues(port);
						continue;
					}
					DataType type = port.getDataType();
					WTBoolean val;
					VTBoolean vtVal;
					WTInteger val2;
					VTInteger vtVal2;
					WTString val3;
					VTString vtVal3;
					WTReal val4;
					VTReal vtVal4;
					WTIntegerList val5;
					VTIntegerList vtVal5;
					WTRealList val6;
					VTRealList vtVal6;
					WTBooleanList val7;
					VTBooleanList vtVal7;

					switch (type.value())
					{
					case 3: // boolean
						// Scalar types pass whatever the lookup returns, including null, directly
						// to the VT wrapper.
						val = (WTBoolean) portValues.get(fullToolName_ + port.getName());
						vtVal = new VTBoolean(val);
						port.setValue(vtVal);					
						break;
					case 11: // integer
						val2 = (WTInteger) portValues.get(fullToolName_ + port.getName());
						vtVal2 = new VTInteger(val2);
						port.setValue(vtVal2);
						break;											
					case 23: // real
						val4 = (WTReal) portValues.get(fullToolName_ + port.getName());
						vtVal4 = new VTReal(val4);
						port.setValue(vtVal4);
						break;
					case 30: // string
						val3 = (WTString) portValues.get(fullToolName_ + port.getName());
						vtVal3 = new VTString(val3);
						port.setValue(vtVal3);
						break;
					case 4: // boolean list
						val7 = (WTBooleanList) portValues.get(fullToolName_ + port.getName());
						// A missing list value becomes an empty list, so element rows later read
						// an empty array and fall back to default values.
						if (val7 == null)
						{
							val7 = new WTBooleanList();
						}
						vtVal7 = new VTBooleanList(val7);
						port.setValue(vtVal7);
						break;
					case 24: // real list
						val6 = (WTRealList) portValues.get(fullToolName_ + port.getName());
						if (val6 == null)
						{
							val6 = new WTRealList();
						}
						vtVal6 = new VTRealList(val6);
						port.setValue(vtVal6);
						break;			
					case 12: // integer list
						val5 = (WTIntegerList) portValues.get(fullToolName_ + port.getName());
						if (val5 == null)
						{
							val5 = new WTIntegerList();
						}
						vtVal5 = new VTIntegerList(val5);
						port.setValue(vtVal5);
						break;
					default:
						break;
					}
				}
			}
				
			/**
			 * Returns null when row is at or past the end, which renderers use to draw an empty
			 * cell.
			 */
			private InputPort getPort(int row)
			{
				if (ports_.size() > row)
				{
					return ports_.get(row);
				}
				return null;
			}
			
			/**
			 * The button columns (0, 4, 5, 7) get an empty string because their renderers build
			 * the cell from the row's port rather than from the value.
			 */
			public Object getValueAt(int row, int col)
			{
				switch(col)
				{
				case STARTADDR_COL:
					return ports_.get(row).getStartAddr();
				case NAME_COL:
					return ports_.get(row).getName();
				case TYPE_COL:
					return ports_.get(row).dataType_.get();
				case LISTSIZE_COL:
					return ports_.get(row).getListSize();
				case STRINGLENGTH_COL:
					return ports_.get(row).getStringLength();
				case VALUE_COL:
					return ports_.get(row).getValue();
				default:
					return "";
				}
			}	
			
		    /**
		     * Only the show-list cell of a top-level list row is editable, which is what lets
		     * ShowListEditor receive clicks; every other cell is display-only.
		     */
		    public boolean isCellEditable(int row, int col)
		    {
		    	InputPort port = getPort(row);
		    	if (null == port)
		    	{
		    		return false;
		    	}
		        switch (col)
		        {
			        case SHOWLIST_COL:
		        		return (port.isListDataType() && 
		        				!port.isExpandedDisplayOfPreviousPort());
			        default:
			        	return false;
		        }
		    }
			
			public int getRowCount()
			{
				return ports_.size();
			}

			public int getColumnCount()
			{
				return NUMBER_OF_COLUMNS;
			}
		}
		
		/**
		 * Turns clicks on a button panel into table edits. It records which button fired, toggles
		 * list expansion for the show-list button and then ends the edit.
		 */
		private class ButtonPanelEditor extends DefaultCellEditor implements
				ActionListener
		{

			private ButtonPanelRenderer panel_;
			private boolean[] isPushed_;
			private InputPortTable table_;
			private int lastRowSelected_;

			ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer renderer,
					InputPortTable table)
			{
				// DefaultCellEditor needs a component, so a JCheckBox is passed, but the panel is
				// what gets shown.
				super(checkBox);
				panel_ = renderer;
				table_ = table;
				lastRowSelected_ = -1;
				setClickCountToStart(1); // to cause editing on single click
				AbstractButton[] buttons = panel_.getButtons();

				// Flags parallel to the panel's buttons, set by actionPerformed and cleared by
				// getCellEditorValue.
				isPushed_ = new boolean[buttons.length];
				for (int i = 0; i < buttons.length; i++)
				{
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			/**
			 * Moves this listener from the old panel's buttons to the new panel's buttons.
			 * ShowListEditor reuses the same button objects in each new panel, so without the
			 * removal a button would gain this listener twice and fire it twice per click.
			 */
			private void replacePanel(ButtonPanelRenderer panel)
			{
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++)
				{
					buttons[i].removeActionListener(this);
				}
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
			 * Returns null for element rows. Otherwise it remembers the row, selects it, and
			 * colors any blank button and the panel background to match the selection state; the
			 * border depends only on the look and feel.
			 */
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column)
			{
				InputPort port = inputPortTableModel_.getPort(row);
				if (port.isExpandedDisplayOfPreviousPort())
				{
					return null;
				}
				lastRowSelected_ = row;
				AbstractButton [] buttons = panel_.getButtons();
				if (isSelected)
				{
					table.getSelectionModel().setSelectionInterval(row,row);
					for(int i=0;i<buttons.length;i++)
					{
						if (buttons[i].getName().equals(BLANK_BUTTON))
						{
							buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
					{
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(
										TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					}
					else
					{
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				}
				else
				{
					for(int i=0;i<buttons.length;i++)
					{
						if (buttons[i].getName().equals(BLANK_BUTTON))
						{
							buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
					{
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					}
					else
					{
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_BACKGROUND_COLOR);
				}
				return panel_;
			}

			/**
			 * Clears every pushed flag, then returns the panel's last button, or null when the
			 * panel has none.
			 */
			public Object getCellEditorValue()
			{
				AbstractButton pushed = null;
				for (int i = 0; i < isPushed_.length; i++)
				{
					isPushed_[i] = false;
				}
				if (isPushed_.length > 0)
				{
					pushed = panel_.getButtons()[isPushed_.length - 1];
				}
				return pushed;
			}

			/**
			 * Marks every button whose name matches the source as pushed, and restores the
			 * selection to lastRowSelected_ if none is selected, because the show-list handling
			 * below reads the selected row.
			 */
			public void actionPerformed(ActionEvent e)
			{
				String buttonName = ((AbstractButton) e.getSource()).getName();
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++)
				{
					if (buttons[i].getName().equals(buttonName))
					{
						isPushed_[i] = true;
					}
				}

				// if no row is selected, force the selection to the
				// last row the editor was shown for
				if (table_.getSelectedRow() == -1)
				{
					table_.getSelectionModel().setSelectionInterval(
							lastRowSelected_, lastRowSelected_);
				}
				// the show list button expands or collapses the list elements
				if (buttonName.equals(SHOW_LIST_BUTTON))
				{
					int selectedRow = table_.getSelectedRow();
					InputPortTableModel model = (InputPortTableModel)table_.getModel();
					InputPort port = model.getPort(selectedRow);
					// Panels here hold a single button, so isPushed_[0] is the flag just set. An
					// expanded list collapses; otherwise the list is expanded, which does nothing
					// for a non-list row or one already expanded.
					if (port.isExpanded() && isPushed_[0])
					{
						model.contractListPort(port);
					}
					else
					{
						model.expandListPort(port);
					}
					model.fireTableDataChanged();
				}
				// Ends editing so the table removes the editor after each click.
				fireEditingStopped();
			}
		}

		/**
		 * A fixed-size panel that lays buttons out in BUTTON_WIDTH slots. It doubles as the
		 * renderer component and as the editor component in ButtonPanelEditor.
		 */
		private class ButtonPanelRenderer extends JPanel implements
				TableCellRenderer
		{
			private AbstractButton[] buttons_;

			ButtonPanelRenderer(AbstractButton[] buttons, int width)
			{
				setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				int height = tableRowHeight_;
				XYLayout layout = new XYLayout(width, height);
				setLayout(layout);
				setSize(width, height);

				buttons_ = new AbstractButton[buttons.length];
				// Fills slots from the right: width 34 gives buttonPlace 1, so the first button
				// goes at x 17 and the second at x 0; width 17 puts the single button at x 0.
				int buttonPlace = (width / BUTTON_WIDTH) - 1;
				for (int i = 0; i < buttons.length; i++)
				{
					buttons_[i] = buttons[i];
					buttons_[i].setFocusPainted(false);
					add(buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
					setToolTipText(buttons_[i].getToolTipText());
					buttonPlace--;
				}
				setBackground(TABLE_BACKGROUND_COLOR);
				this.setOpaque(true);
			}

			/**
			 * Element rows get a plain label in the row color instead of buttons. Other rows
			 * re-add the buttons, which moves them from any earlier panel because a Swing
			 * component has only one parent, and then set the show-list toggle from the row's
			 * expanded state.
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				InputPort port = inputPortTableModel_.getPort(row);
				if (port.isExpandedDisplayOfPreviousPort())
				{
					// Clears the panel because this instance is not shown for element rows.
					removeAll();
					JLabel label = new JLabel();
					label.setOpaque(true);
					label.setBackground(isSelected ? 
							TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
					return label;
				}
				// Starts at slot 0 and moves left; for the one-button panels built here this
				// places the button at x 0, the same as the constructor.
				int buttonPlace = 0;
				for (int i = 0; i < buttons_.length; i++)
				{
					buttons_[i].setFocusPainted(false);
					add(buttons_[i], new XYConstraints((buttonPlace*BUTTON_WIDTH),0,BUTTON_WIDTH,tableRowHeight_));
					setToolTipText(buttons_[i].getToolTipText());
					buttonPlace--;
				}
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				if (isSelected)
				{
					for(int i=0;i<buttons_.length;i++)
					{
						if (buttons_[i].getName().equals(BLANK_BUTTON))
						{
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createLineBorder(
											TABLE_SEL_BORDER_COLOR, 1), 
											BorderFactory.createEmptyBorder(0, 0, 0, 0)));
						}
						if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
						{
							buttons_[i].setSelected(port.isExpanded());
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);							
						}
					}
				}
				else
				{
					for(int i=0;i<buttons_.length;i++)
					{
						if (buttons_[i].getName().equals(BLANK_BUTTON))
						{
							buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						}
						if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
						{
							buttons_[i].setSelected(port.isExpanded());
						}
					}
					setBackground(TABLE_BACKGROUND_COLOR);
				}
				
				// This block runs last, so the look and feel alone decides the final border,
				// replacing any border set above.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				{
					setBorder(BorderFactory.createCompoundBorder(BorderFactory
							.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
							BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				}
				else
					setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

				return this;

			}

			private AbstractButton[] getButtons()
			{
				return buttons_;
			}

		}

		// drop down combo editor renderer
		private class ComboBoxRenderer extends JComboBox implements
				TableCellRenderer
		{
			/**
			 * A disabled combo built from the given options and used only to draw a value.
			 */
			ComboBoxRenderer(Vector options)
			{
				super(options);
				setEnabled(false);
				if( !ToolSetupSupport.useSystemFont() )
				{
					setFont(PLAIN_FONT);
				}
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				// Selects the option whose text equals value's text.
				getModel().setSelectedItem(value.toString());
				return this;
			}
		}
			
		/**
		 * Draws the remove-port column (deleteLink false) or the remove-link column (deleteLink
		 * true). All of its buttons are disabled.
		 */
		private class DeleteButtonRenderer implements TableCellRenderer
		{
			private JButton deleteButton_;
			private JButton blankButton_;
			private AbstractButton [] buttons_;
			private boolean deleteLink_;
			private JComponent renderer_;

			DeleteButtonRenderer(boolean deleteLink)
			{
				deleteButton_ = new JButton();
				blankButton_ = new JButton();
				buttons_ = new AbstractButton[1];
				deleteLink_ = deleteLink;
				Class resourceClass = getClass();
				ImageIcon removeIcon = new ImageIcon(resourceClass.getResource("images/RemovePort.png"));
				deleteButton_.setEnabled(false);
				deleteButton_.setIcon(removeIcon);
				deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
				deleteButton_.setMargin(new Insets(0,0,0,0));
				if (deleteLink)
				{
					deleteButton_.setName(REMOVE_LINK_BUTTON);
				}
				else
				{
					deleteButton_.setName(REMOVE_PORT_BUTTON);
				}
				blankButton_ = new JButton();
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));		
				blankButton_.setEnabled(false);
			}
			
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				InputPortTableModel model = (InputPortTableModel) table.getModel();
				InputPort port = model.getPort(row);
				Vector<AbstractButton> buttons = new Vector<AbstractButton>();
				// In the link column the remove button appears only while the port is linked and a
				// blank button takes its place otherwise; the port column always shows the remove
				// button.
				if (deleteLink_)
				{
					if (port.isLinked())
					{
						buttons.insertElementAt(deleteButton_,0);
					}
					else
					{
						buttons.insertElementAt(blankButton_,0);
					}
				}
				else
				{
					buttons.insertElementAt(deleteButton_,0);
				}
				// The Vector holds one button, so toArray fills and returns the existing
				// one-element buttons_ array.
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,17);
				renderer_ = (JComponent) panel.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
				return renderer_;
			}
		}
		
		/**
		 * Shows the same disabled link toggle in every row by wrapping it in a new one-button
		 * panel on each call.
		 */
		private class AddLinkRenderer implements TableCellRenderer
		{
			private JToggleButton linkButton_;
			private AbstractButton [] buttons_;

			AddLinkRenderer()
			{
				linkButton_ = new JToggleButton();
				buttons_ = new AbstractButton[1];
				Class resourceClass = getClass();
				ImageIcon linkIcon = new ImageIcon(resourceClass.getResource("images/Link.png"));
				linkButton_.setIcon(linkIcon);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setMargin(new Insets(0,0,0,0));
				linkButton_.setName(LINK_PORT_BUTTON);
				linkButton_.setEnabled(false);
				buttons_ = new AbstractButton [] { linkButton_ };
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(
						buttons_, 17);
				return valueButtonPanel.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
			}
		}
		
		/**
		 * Editor for the show-list column. On each event it builds a one-button panel, holding the
		 * show button for list rows or a blank button otherwise, and forwards every call to one
		 * ButtonPanelEditor that is created on first use and then given the new panel.
		 */
		private class ShowListEditor implements TableCellEditor
		{
			private InputPortTable table_;
			private TableCellEditor editor_;
			private JToggleButton showButton_;
			private JButton blankButton_;
			private AbstractButton [] buttons_;
	
			ShowListEditor(InputPortTable table)
			{
				// Keeps the button armed while it is still pressed, so a release after the pointer
				// leaves the button still fires its action.
				DefaultButtonModel model =
				      new DefaultButtonModel()
				      {
				         public void setArmed(boolean b)
				         {
				            boolean armed = b;
				            if (!b && isPressed()) armed = true;
				            super.setArmed(armed);
				         }
				      };
				showButton_ = new JToggleButton();
				blankButton_ = new JButton();
				buttons_ = new AbstractButton[1];
				table_ = table;
				showButton_.setModel(model);
				Class resourceClass = getClass();
				ImageIcon icon = new ImageIcon(resourceClass.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setMargin(new Insets(0,0,0,0));
				showButton_.setName(SHOW_LIST_BUTTON);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setToolTipText(Localizer.getString("Show_List"));
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));			
			}
			
			/**
			 * Depends on editor_ already existing; JTable asks isCellEditable, which creates it,
			 * before requesting the component.
			 */
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column)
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
			 * Rebuilds the editor panel for the row under the event first. Mouse-move events
			 * always count as editable; all others defer to ButtonPanelEditor, which starts on a
			 * single click.
			 */
			public boolean isCellEditable(EventObject anEvent) 
			{
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) 
				{
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
					{
						return true;
					}
					return editor_.isCellEditable(anEvent);
				}
				return editor_.isCellEditable(anEvent);
			}

			public void addCellEditorListener(CellEditorListener l) 
			{
				editor_.addCellEditorListener(l);
			}

			public void removeCellEditorListener(CellEditorListener l) 
			{
				editor_.removeCellEditorListener(l);
			}
			
			/**
			 * If no editor exists yet, one is built, with the event cast to MouseEvent.
			 */
			public boolean shouldSelectCell(EventObject anEvent) 
			{
				if (editor_ == null)
				{
					selectEditor((MouseEvent)anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			
			/**
			 * Takes the row under the pointer for mouse events and the selection anchor otherwise,
			 * and places the show button or the blank button depending on whether that row's type
			 * is a list.
			 */
			private void selectEditor(EventObject anEvent)
			{
				int row;
				if (anEvent instanceof MouseEvent)
				{
					row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint()); 
				}
				else
				{
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}
				Vector<AbstractButton> buttons = new Vector<AbstractButton>();
				if ( ((InputPortTableModel)table_.getModel()).getPort(row).isListDataType())
				{
					buttons.insertElementAt(showButton_,0);
				}
				else
				{
					buttons.insertElementAt(blankButton_,0);
				}
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,17);
				// The first call creates the editor; later calls give it the new panel so its
				// listeners move to the new buttons.
				if (editor_ == null)
				{
					editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
				}
				else
				{
					((ButtonPanelEditor) editor_).replacePanel(panel);
				}
			}
			
		}
		
		/**
		 * Draws the show-list toggle for list rows and a blank button otherwise; the toggle's
		 * selected state shows whether the list is expanded.
		 */
		private class ShowListRenderer implements TableCellRenderer
		{
			private JToggleButton showButton_;
			private JButton blankButton_;
			private AbstractButton [] buttons_;

			
			ShowListRenderer()
			{
				showButton_ = new JToggleButton();
				buttons_ = new AbstractButton[1];
				Class resourceClass = getClass();
				ImageIcon icon = new ImageIcon(resourceClass.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setMargin(new Insets(0,0,0,0));
				showButton_.setName(SHOW_LIST_BUTTON);
				buttons_ = new AbstractButton [] { showButton_ };
				blankButton_ = new JButton();
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				InputPortTableModel model = (InputPortTableModel) table.getModel();
				InputPort port = model.getPort(row);
				Vector<AbstractButton> buttons = new Vector<AbstractButton>();
				if (port.isListDataType())
				{
					buttons.insertElementAt(showButton_,0);
				}
				else
				{
					buttons.insertElementAt(blankButton_,0);
				}
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,17);
				return panel.getTableCellRendererComponent(table,	
						value, isSelected, hasFocus, row, column);
			}
		}

		/**
		 * Draws the text columns and the value column. Cell text comes from the value argument and
		 * row state comes from the port and its Port1.
		 */
		private class MyTableCellRenderer extends JPanel implements
				TableCellRenderer
		{
			private JLabel label_;
			private Vector trueFalseText_;

			MyTableCellRenderer()
			{
				this.setLayout(new BorderLayout());
				label_ = new JLabel();
				label_.setHorizontalAlignment(SwingConstants.LEFT);
				label_.setOpaque(true);
				if( !ToolSetupSupport.useSystemFont() )
				{
					label_.setFont(PLAIN_FONT);
				}
				// Order matters: index 0 is shown for true and index 1 for false.
				trueFalseText_ = new Vector();
				trueFalseText_.add(Localizer.getString("True"));
				trueFalseText_.add(Localizer.getString("False"));
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{
				// Each call starts from an empty panel and blank label, because one instance draws
				// every cell in its column.
				removeAll();
				label_.setBorder(new EmptyBorder(0, 3, 0, 0));
				label_.setText("");
				InputPort port = inputPortTableModel_.getPort(row);
				if (null == port)
				{
					return this;
				}
				// Without a Port1, which element rows reach through their parent, the cell is left
				// blank.
				Port1 port1 = port.getPort1();
				if (null == port1)
				{
					return this;
				}
				label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR
						: TABLE_BACKGROUND_COLOR);
				// Linked ports use the link text colors, so element rows of a linked list are
				// colored as linked too.
				if (port1.isPatched())
				{
					label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR
							: LINKED_TEXT_COLOR);
				}
				else
				{
					label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR
							: TABLE_FOREGROUND_COLOR);
				}
				if (isSelected)
				{
					// no borders on expanded children list elements
					if (port.isExpandedDisplayOfPreviousPort())
					{
						this.setBorder(new EmptyBorder(0, 0, 0, 0));
					}
					else
					{
						this.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(
										TABLE_SEL_BORDER_COLOR, 1),
							BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					}
				}
				else
				{
					this.setBorder(new EmptyBorder(0, 0, 0, 0));
				}
				// The switch uses the view column index; this matches the constants because column
				// reordering is disabled.
				switch (column)
				{
				case STARTADDR_COL:
					this.add(label_, BorderLayout.CENTER);
					NumberFormat nf = NumberFormat.getIntegerInstance();
					label_.setText(nf.format(value));
					break;

				case TYPE_COL: // do nothing
					break;

				case VALUE_COL:
					// A linked top-level port shows its value with the patch source in brackets;
					// if reading fails, the value's own text is shown.
					if (!port.isExpandedDisplayOfPreviousPort() && port1.isPatched())
					{
						VTPortAddress portAddress = port1.getPatchSource();

						try
						{
							if (portAddress == null)
							{
								label_.setText(port.getValue().toString());
							}
							else
							{
								label_.setText(port.getValue().toString() + " ["
										+ portAddress.getLocalizedPortAddress() + "]");
							}
						}

						catch (Exception e)
						{
							label_.setText(value.toString());
						}
						this.add(label_, BorderLayout.CENTER);
					}
					else if (port1.getType().getDataType() == DataType.kBoolean)
					{
						// Unlinked boolean ports show a disabled true/false combo. A value that is
						// not a readable VTBoolean leaves the combo's default selection.
						ComboBoxRenderer combo = new ComboBoxRenderer(
								trueFalseText_);
						try
						{
							VTBoolean boolVal = (VTBoolean) port.getValue();
							if (boolVal.getAsBoolean())
							{
								combo.setSelectedIndex(0);
							}
							else
								combo.setSelectedIndex(1);
						}
						catch (Exception ex)
						{
							// indeterminate.
						}
						this.add(combo, BorderLayout.CENTER);
						this.setBorder(new EmptyBorder(0, 0, 0, 0));
					}
					else
					{
						// A null value shows an empty cell.
						if (value != null)
							label_.setText(value.toString());
						else
							label_.setText("");
						this.add(label_, BorderLayout.CENTER);
					}
					break;
				// String length and list size stay blank for rows of other types, so their stored
				// 0 is not displayed.
				case STRINGLENGTH_COL:
					this.add(label_, BorderLayout.CENTER);
					if( port.isStringDataType() )
					{
						NumberFormat nf1 = NumberFormat.getIntegerInstance();
						label_.setText(nf1.format(value));
					}
					break;
				case LISTSIZE_COL:
					this.add(label_, BorderLayout.CENTER);
					if( port.isListDataType() )
					{
						NumberFormat nf1 = NumberFormat.getIntegerInstance();
						label_.setText(nf1.format(value));
					}
					break;
				case NAME_COL:
					this.add(label_, BorderLayout.CENTER);
					label_.setText(value.toString());
					break;
				}
				return this;
			}

		}

		/**
		 * Top-level rows show a disabled combo of the port's legal types with the current type
		 * selected. Element rows show a plain label colored by the parent's link state.
		 */
		private class TypeRenderer implements TableCellRenderer
		{

			TypeRenderer()
			{
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column)
			{

				InputPort port = inputPortTableModel_.getPort(row);
				if (port.isExpandedDisplayOfPreviousPort())
				{
					JLabel label = new JLabel(value.toString());
					if( !ToolSetupSupport.useSystemFont() )
					{
						label.setFont(PLAIN_FONT);
					}
					label.setBorder(new EmptyBorder(0, 3, 0, 0));
					label.setOpaque(true);
					label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR
							: TABLE_BACKGROUND_COLOR);
					if (port.getPort1().isPatched())
					{
						label.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR
								: LINKED_TEXT_COLOR);
					}
					else
					{
						label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR
								: TABLE_FOREGROUND_COLOR);
					}
					return label;
				}
				// A new combo is built on every call, with its choices taken from the row's own
				// legal type list.
				JComboBox component = new JComboBox(port.dataType_.getLegalValues());
				if( !ToolSetupSupport.useSystemFont() )
				{
					component.setFont(PLAIN_FONT);
				}
				component.setSelectedItem(value.toString());
				component.setEnabled(false);
				return component;
			}
		}
		
		/**
		 * Read-only port table with a grouped two-line header and per-column renderers; only the
		 * show-list column has an editor.
		 */
		private class InputPortTable extends JTable
		{
			private DeleteButtonRenderer deleteLinkButtonRenderer_;
			private DeleteButtonRenderer deletePortButtonRenderer_;
			private AddLinkRenderer addLinkButtonRenderer_;
			private ShowListEditor showListEditor_;
			private ShowListRenderer showListRenderer_;
			private TypeRenderer typeRenderer_;

			InputPortTable(TableModel data, DynamicInputsPanel setupPanel)
			{
				super(data);
				// Reordering is disabled so that view column indices stay equal to the column
				// constants used by the renderers and the header listener.
				getTableHeader().setReorderingAllowed(false);
				if( !ToolSetupSupport.useSystemFont() )
				{
					getTableHeader().setFont(PLAIN_FONT);
				}
				setCellSelectionEnabled(false);
				setRowSelectionAllowed(true);
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// With auto-resize off, the preferred widths set below are used as they are and
				// the scroll pane scrolls horizontally when the columns overflow.
				setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				setRowHeight(tableRowHeight_);
				FontMetrics fm = getFontMetrics(getFont());

				// Headers are HTML so they can break onto two lines. Single-line titles begin with
				// a break so their text sits on the second line. Each minimum width is raised to
				// the wider of the localized words shown in that header.
				StringBuilder sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("Start"));
				sb.append("<br>");
				sb.append(Localizer.getString("Address"));
				if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start")))
				{
					startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Start"));
				}
				if (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address")))
				{
					startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Address"));
				}
				ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Name_Column_Label"));
				if (nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label")))
				{
					nameColMinWidth_ = fm.stringWidth(Localizer
							.getString("Name_Column_Label"));
				}
				ColumnGroup nameGroup = new ColumnGroup(sb.toString());
				nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Type_Column_Label"));
				if (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label")))
				{
					typeColMinWidth_ = fm.stringWidth(Localizer
							.getString("Type_Column_Label"));
				}
				ColumnGroup typeGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Link"));
				if (linkColMinWidth_ < fm.stringWidth(Localizer.getString("Link")))
				{
					linkColMinWidth_ = fm.stringWidth(Localizer.getString("Link"));
				}
				ColumnGroup linkGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("List"));
				sb.append("<br>");
				sb.append(Localizer.getString("Size_Column_Label"));
				if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List")))
				{
					listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
				}
				if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label")))
				{
					listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
				}
				ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Value_Column_Label"));
				ColumnGroup valueGroup = new ColumnGroup(sb.toString());
				if (valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label")))
				{
					valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
				}
				valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
				sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("String"));
				sb.append("<br>");
				sb.append(Localizer.getString("Length"));
				if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String")))
				{
					stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
				}
				if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length")))
				{
					stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
				}
				ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());
				// The cast works because JTable's constructor obtains its header from
				// createDefaultTableHeader, which returns a GroupableTableHeader.
				GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
				// Lets header actions autosize the name, type and value columns; every other
				// column ignores them.
				header.addActionEventListener(
					new ActionListener()
					{
						
						public void actionPerformed(ActionEvent e) 
						{
							// Only handle events without an action command;
							// the event id is the column to autosize
							if(e.getActionCommand() == null )
							{
								switch(e.getID())
								{
								case NAME_COL:
									resizeNameColumn();
									break;
								case TYPE_COL:
									resizeTypeColumn();
									break;
								case VALUE_COL:
									resizeValueColumn();
									break;
								default:
								}
							}
						}
					}
				);
				deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
				deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
				addLinkButtonRenderer_ = new AddLinkRenderer();
				showListEditor_ = new ShowListEditor(this);
				showListRenderer_ = new ShowListRenderer();
				typeRenderer_ = new TypeRenderer();
				// Each column gets its renderer, preferred width, header renderer and resize
				// policy; setHeaderValue(null) leaves the titles to the column groups.
				TableColumnModel tcm = this.getColumnModel();
				TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
				column.setCellRenderer(deletePortButtonRenderer_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(STARTADDR_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				// The address column is set 10 pixels narrower than its measured minimum.
				column.setPreferredWidth(startAddressColMinWidth_-10);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(NAME_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				// With a null editor JTable falls back to its default editor for the class, but
				// the model never reports these cells editable.
				column.setCellEditor(null);
				column.setPreferredWidth(nameColMinWidth_);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column = tcm.getColumn(TYPE_COL);
				column.setCellRenderer(typeRenderer_);
				column.setCellEditor(null);
				column.setPreferredWidth(typeColMinWidth_);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column = tcm.getColumn(LISTSIZE_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				column.setCellEditor(null);
				column.setPreferredWidth(listSizeColMinWidth_);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(DELETE_LINK_ICON_COL);
				column.setCellRenderer(deleteLinkButtonRenderer_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column.setResizable(false);
				column = tcm.getColumn(LINK_ICON_COL);
				column.setCellRenderer(addLinkButtonRenderer_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column.setResizable(false);
				column = tcm.getColumn(SHOWLIST_COL);
				column.setCellRenderer(showListRenderer_);
				column.setCellEditor(showListEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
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
				column.setCellEditor(null);
				column.setPreferredWidth(valueMinWidth_);
				column.setHeaderRenderer(valueGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				// group the columns
				startaddrGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
				startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
				nameGroup.add(tcm.getColumn(NAME_COL));
				typeGroup.add(tcm.getColumn(TYPE_COL));
				listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
				listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
				linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
				linkGroup.add(tcm.getColumn(LINK_ICON_COL));
				stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
				valueGroup.add(tcm.getColumn(VALUE_COL));
				
				// Registers each group with the header, which draws one title across the columns
				// in that group: start address with the delete-port icon, list size with the show
				// button, and the two link icons together.
				header.addColumnGroup(startaddrGroup);
				header.addColumnGroup(nameGroup);
				header.addColumnGroup(typeGroup);
				header.addColumnGroup(listsizeGroup);
				header.addColumnGroup(linkGroup);
				header.addColumnGroup(stringLengthGroup);
				header.addColumnGroup(valueGroup);
				header.revalidate();
			}
			
			/**
			 * Sets the name column to the widest of the header label plus 10 and each row name
			 * plus 15. For example, a 40 pixel label gives 50 and a 70 pixel name gives 85, so the
			 * column becomes 85. An empty table is left unchanged.
			 */
			private void resizeNameColumn()
			{
				int count = getRowCount();
				if (count < 1) 
				{
					return;
				}
				FontMetrics fm = getFontMetrics(getFont());
				int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label"));
				// add 10 pixels buffer
				maxColWidth += 10;
				
				for(int i=0;i<count;i++)
				{
                    InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					int valueWidth;
					String value = port.getName();
					if(value != null)
					{
						// A 15 pix buffer.
						valueWidth = 15 + fm.stringWidth(value);
						if(valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
				nameColumn.setPreferredWidth(maxColWidth);
				this.repaint();
				
			}
			
			/**
			 * Like resizeNameColumn, but measures each row's localized type name plus 25 pixels to
			 * leave room for the combo around the text.
			 */
			private void resizeTypeColumn()
			{
				int count = getRowCount();
				if (count < 1) 
				{
					return;
				}
				FontMetrics fm = getFontMetrics(getFont());
				int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label"));
				// add 10 pixels buffer
				maxColWidth += 10;
				for(int i=0;i<count;i++)
				{
                    InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
					if (value != null)
					{
						// 25 pix buffer for combo box enclosed types string field
						int valueWidth = 25 + fm.stringWidth(value);
						if(valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
				nameColumn.setPreferredWidth(maxColWidth);
				this.repaint();
				
			}
			
			/**
			 * Measures each row's display value, including any bracketed patch source. Unlinked
			 * booleans get 35 extra pixels for the drop-down. The widest result, or the header
			 * label plus 10, receives 10 more pixels, so an 80 pixel boolean value gives 80 + 35 +
			 * 10 = 125.
			 */
			private void resizeValueColumn()
			{
				int count = getRowCount();
				if (count < 1) 
				{
					return;
				}
				FontMetrics fm = getFontMetrics(getFont());
				int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label"));
				// add 10 pixels buffer
				maxColWidth += 10;
				
				for(int i=0;i<count;i++)
				{
					int valueWidth;
                    InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					String value = port.getDisplayValue();
					if (value != null)
					{
						valueWidth = fm.stringWidth(value);
						if (port.getDataType().value() == 3 && // boolean
								!port.isLinked())
						{
							// just arbitrarily add enough space for the drop down to render
							// AFTER the text value
							valueWidth += 35;
						}
						if(valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
				valueColumn.setPreferredWidth(maxColWidth+10);
				this.repaint();
			}
			
	        /**
	         * JTable's constructor calls this, which makes every InputPortTable header a
	         * GroupableTableHeader that can draw column groups.
	         */
	        protected JTableHeader createDefaultTableHeader()
	        {
	                return new GroupableTableHeader(columnModel);
	        }		
		}
	}
}
