/*
 * Builds the runtime view of a Profinet IO read tool: an image area plus a table of the tool's
 * output ports showing start address, name, type, list size, string length and current value. The
 * outer runtime keeps the tool instance and its legal data types. The inner panel builds the table
 * model from the tool's output descriptions in createOutputPorts, and imageChanged pushes each new
 * set of port values through updateValues into the rows. A list port can be expanded into one
 * read-only row per element, inserted directly after the list row and kept in step by
 * updateFromParentValues and updateStartAddrs. Renderers draw the cells, and a button editor on
 * the show-list column, the only editable cell, expands or collapses a list.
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
import vdi.ProfinetIOReadTool;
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
 * Runtime side of the Profinet IO read tool. The constructor stores the tool and its legal types
 * before building the panel, because the panel and its table model read both through the outer
 * fields.
 */
public class ProfinetIOReadRuntime extends BaseToolRuntime
{

	/**
	 * Typed view of the tool, shared with the inner panel, its table model and the outputs panel.
	 * Both setToolInstance methods replace it.
	 */
	protected ProfinetIOReadTool profinetIOReadToolInstance_; 
	/**
	 * Data types a port may take, given to every list or scalar OutputPort as its type choices. It
	 * stays null when the runtime is built without a tool.
	 */
	private DataType []legalTypes_;

	// table columns (in order)
	private final static int TABLE_HEIGHT = 200;
	/**
	 * Column indices used by the model, the editor and the header listener. MyTableCellRenderer
	 * switches on the literal numbers 0 to 8 instead of these names, so renumbering a column means
	 * changing that switch too.
	 */
	private final static int DELETE_PORT_ICON_COL 	= 0;
	private final static int STARTADDR_COL  		= 1;
	private final static int NAME_COL     			= 2;
	private final static int TYPE_COL     			= 3;
	private final static int LISTSIZE_COL 			= 4;
	private final static int SHOWLIST_COL 			= 5;
	private final static int STRINGLENGTH_COL 		= 6;
	private final static int VALUE_COL    			= 7;
	/**
	 * One past the last column index; getColumnCount reports it, so the table has eight columns.
	 */
	private final static int NUMBER_OF_COLUMNS 		= 8;

	/**
	 * Component names that actionPerformed and the renderers compare to tell the delete, show-list
	 * and placeholder buttons apart.
	 */
	private final static String REMOVE_PORT_BUTTON = "RemovePortButton";
	private final static String SHOW_LIST_BUTTON   = "ShowListButton";
	private final static String BLANK_BUTTON       = "BlankButton";
	/**
	 * Width in pixels of one button slot. ButtonPanelRenderer places buttons at multiples of it,
	 * and the button columns use it as their preferred width.
	 */
	private final static int BUTTON_WIDTH  = 17;

	// Suggested minimum table column widths
	private int startAddressColMinWidth_ = 28;
	/**
	 * These are starting values only. The table constructor raises each one to the pixel width of
	 * its localized header words when those are wider.
	 */
	private int nameColMinWidth_         = 65;
	private int typeColMinWidth_         = 85;
	private int listSizeColMinWidth_     = 28;
    private int stringLengthMinWidth_    = 50;
	private int valueMinWidth_           = 123;

	
	// Colors for panel table
	private final static Color TABLE_FOREGROUND_COLOR           = Color.BLACK;
	private final static Color TABLE_BACKGROUND_COLOR           = Color.WHITE;
	private final static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	/**
	 * Selection colours shared by every renderer and the editor, so a selected row looks the same
	 * across all its cells.
	 */
	private final static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
	private final static Color TABLE_SEL_BORDER_COLOR     = new Color( 63, 63,127);

		
	/**
	 * Runs the base constructor first, then records the typed tool and legal types. The panel is
	 * built last because its table reads profinetIOReadToolInstance_ and legalTypes_.
	 */
	protected ProfinetIOReadRuntime(ProfinetIOReadTool tool, SetupNotifier setupNotifier) 
	{
		super(tool, setupNotifier);
		profinetIOReadToolInstance_ = tool; 
	
		// With a null tool the legal types are not loaded, and OutputPort construction later needs
		// them.
		if(profinetIOReadToolInstance_ != null) {
			legalTypes_ = profinetIOReadToolInstance_.getLegalDataTypes();
		}
	//  name the base class runtimePanel
		runtimePanel_ = new ProfinetIOReadRuntimePanel(setupNotifier);
	}
	
	/**
	 * Stores the typed reference before calling the base method, so anything the base call reaches
	 * already sees the new tool. The legal types are then reloaded for it.
	 */
	protected void setToolInstance(Runnable1 toolInstance)
	{
		profinetIOReadToolInstance_ = (ProfinetIOReadTool) toolInstance;
		super.setToolInstance(toolInstance);
	
		if(profinetIOReadToolInstance_ != null) {
			legalTypes_ = profinetIOReadToolInstance_.getLegalDataTypes();
		}
	}

/*************************************************************************************************************/
/**
 * JFC based runtime panel for the Profinet IO Read tool                                                       
 */
/*************************************************************************************************************/
	class ProfinetIOReadRuntimePanel extends BaseRuntimePanel
	{

        /**
         * Lower-left setup area. It owns the table and writes the table and model fields below
         * when it is constructed.
         */
        private DynamicOutputsPanel         dynamicOutputsPanel_;        
        /**
         * Table and model shared by imageChanged, getToolRuntimePorts and every renderer, which
         * look rows up through outputPortTableModel_.getPort.
         */
        OutputPortTable						outputPortTable_;
        OutputPortTableModel				outputPortTableModel_;
		
		/**
		 * Pixel height of a table row, read by OutputPortTable and ButtonPanelRenderer.
		 */
		int tableRowHeight_;


		////////////////////////////////////////////////////////////////////////////////////////
		ProfinetIOReadRuntimePanel(SetupNotifier setupNotifier)
		{
			// Hands the outer runtime's tool to the base panel. That field was assigned just
			// before the outer constructor created this panel.
			super(profinetIOReadToolInstance_, setupNotifier);
			
			FontMetrics fm = getFontMetrics( getFont() );
			// Font height plus 5 pixels of padding; a 16-pixel font gives 21-pixel rows. It must
			// be set before DynamicOutputsPanel is created, because the table and the button
			// renderers read it.
			tableRowHeight_ = fm.getHeight() + 5;
		
			addPanelUpperHalf();
			addPanelLowerHalf();

//  The Outputs Setup Panel at bottom left is a panel, name it dynamicOutputsPanel_
			dynamicOutputsPanel_ = new DynamicOutputsPanel();
			
//  Add it to the lowerHalf_ (defined in BaseRuntimePanel)
			lowerHalf_.add(dynamicOutputsPanel_);

		}
		
		/**
		 * The order matters. The field is replaced first so the fixed inputs and port rows are
		 * read from the new tool, and createOutputPorts(false) then discards any expanded list
		 * rows before the base update runs.
		 */
		protected void setToolInstance(Runnable1 toolInstance)
		{
			profinetIOReadToolInstance_ = (ProfinetIOReadTool) toolInstance;
			// Copies the tool's offset and station name into the read-only display fields.
			dynamicOutputsPanel_.readFixedToolInputs(); // Exchanges data between panel fields and Tool object
			// Rebuilds every row from the new tool's output descriptions and notifies the table.
			outputPortTableModel_.createOutputPorts(false);
			super.setToolInstance(toolInstance);
		}
		
///////////////////////////////////////////////////////////////////////////////////////
		public void enterPanel()
		{
			// Runs the base entry steps first, then findImageValues.
			super.enterPanel();
			findImageValues();
		}
		
//////////////////////////////////////////////////////////////////////////////////////////////////////////	
/**                                                                                        
 * Method getToolRuntimePorts                                                                         
 * Based on the tool runtime panel selection, return the tool ports.                                  
 * @return ToolOutput                                                                                 
 */	
		public ToolSetupSupport.ToolOutput getToolRuntimePorts()
		{
			// Builds a fresh output description on each call, so the reported ports always match
			// the current rows. No success port is added.
			toolRuntimePorts_ = ToolSetupSupport.createToolOutput(167);
			toolRuntimePorts_.setHasSuccessPort(false);
		
			Iterator<OutputPort> iter = outputPortTableModel_.ports_.iterator();
			while (iter.hasNext()) 
			{
				OutputPort port = iter.next();
				// Element rows only mirror part of a list, so they are skipped; each list is
				// reported once, under its own name and list type.
				if ( port.isExpandedDisplayOfPreviousPort() ) continue;

				toolRuntimePorts_.addPort(port.getName(), port.getDataType(), false);		
			}
	
			return toolRuntimePorts_;
		}
		
		
///////////////////////////////////////////////////////////////////////////////////////////
/**
 * Method imageChanged.
 * Parameters: portValues - the hashtable of port instances.                       
 */
		
		public boolean imageChanged(Hashtable portValues) 
		{
			boolean imageOK = false;
			// The image is looked up under the image task's full name followed by ":Image".
			String imagePortName = imageTask_.getFullName() + ":Image";

			WTImage wtImage = (WTImage) portValues.get(imagePortName);
			// True is returned only when an image arrived and an image panel exists. Otherwise the
			// image area is left unchanged.
			if (wtImage != null && imagePanel_ != null) {
				imagePanel_.updateImage(wtImage, false);
				imagePanel_.repaint();
				imageOK = true;
			}

	//  Update the port values shown in the table
		outputPortTableModel_.updateValues(portValues);
		// Table values are refreshed even when no image was found, so port values stay current
		// without an image.
		outputPortTable_.repaint();
			return imageOK;
		} // imageChanged() 
		
		
		
// ////////////////////////////////////////////////////////////////////////////////////////////  
// //////////////////////////////////////////////////////////////////////////////////////////
// / / / / This class holds Profinet IO Output data    
// ///////////////////////////////////////////////////////////////////////////////////////////
private class OutputPort
{
/**
 * One table row. It is either a tool output port with its Port1, or an element row of an expanded
 * list, which has a null port1_ and points to its list through expandedPort_.
 */
private Port1 port1_;
private String portName_;
/**
 * Holds the port's type together with the choices the type combo box shows.
 */
private VDIMutableValueType dataType_;
/**
 * Value last shown for this row. updateValues replaces it, or updateFromParentValues for element
 * rows.
 */
private VTBase value_;
private int startAddr_;
private int listSize_;
private boolean isExpanded_;            // List port is currently shown expanded
private OutputPort expandedPort_;      // List port this element row is displayed for (read only) 
/**
 * Element position inside the parent list. It is -1 for every row that is not an element row.
 */
private int listIndex_;
/**
 * Configured string length, read from the tool only for string ports; 0 for all others.
 */
private int stringLength_;

////////////////////////////////////////////////////////////
OutputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1)
{
	// Builds a row for a tool output. Address, list size and string length start at 0 and are
	// filled in by createOutputPorts afterwards.
	port1_        = port1;
	portName_        = name;

	// Find the correct data type from the passed legal data types.
	for (int i = 0; i < legalDataTypes.length; i++) 
	{
		// Uses the legal type equal to the port's type. When none matches, dataType_ is left null.
		if (legalDataTypes[i].equals(dataType) ) 
		{
			dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
			break;
		}
	}
	value_     = value;
	startAddr_ = 0;
	listSize_  = 0;
	isExpanded_ = false;
	expandedPort_ = null;
	// A list index of -1 marks a row that is not a list element.
	listIndex_ = -1;
    stringLength_ = 0;
}

////////////////////////////////////////////////////////////
// This constructor is for new ports used in the expanded display
OutputPort(OutputPort portToShowAsExpanded, int index, DataType dataType, VTBase value)
{
	// Builds the display row for one element of an expanded list. It has no Port1 of its own, and
	// getPort1 falls back to the parent's.
	port1_        = null;
	listIndex_ = index;
	// Element rows are named by index in brackets; the third element appears as "[2]".
	portName_ = "[" + listIndex_ + "]";

	// The data type-list of 1
	dataType_ = new VDIMutableValueType(dataType, new DataType[]{dataType});

	value_     = value;
	// The copied start address is provisional. expandListPort and updateStartAddrs replace it with
	// the parent's address plus four bytes per index.
	startAddr_ = portToShowAsExpanded.startAddr_; // Will be overridden when ports were created
	listSize_  = portToShowAsExpanded.listSize_;
    startAddr_ = portToShowAsExpanded.startAddr_;
	listSize_  = portToShowAsExpanded.listSize_;
    stringLength_ = portToShowAsExpanded.stringLength_;
	isExpanded_ = false;
	// Linking to the parent marks this row as an element row for every
	// isExpandedDisplayOfPreviousPort check.
	expandedPort_ = portToShowAsExpanded;
}

////////////////////////////////////////////////////////////
// Expanded element rows use the port of the list they belong to
private Port1 getPort1()
{
	// Element rows borrow the list's Port1, so patch information and types come from the list
	// port.
	if (null != expandedPort_) 
	{
		return expandedPort_.port1_;
	}

	return port1_;
}

////////////////////////////////////////////////////////////
private String getName()  
{ 
	return portName_; 
}

////////////////////////////////////////////////////////////
private DataType getDataType()  
{ 
	return dataType_.getDataType();
}

////////////////////////////////////////////////////////////
private VTBase getValue() 
{ 
	return value_; 
}

////////////////////////////////////////////////////////////
private String getDisplayValue() 
{ 
	// Starts from the stored value. When the port is patched, it shows the port's own current
	// value instead, followed by the localized patch source in brackets when one is known.
	String value = value_.toString();

	Port1 port1 = getPort1();
	if (port1 != null) 
	{
		if (port1.isPatched()) 
		{
			VTPortAddress portAddress = port1.getPatchSource();
			try {
				if (portAddress == null) {
					value = port1.getValue().toString();
				} else {
					value = port1.getValue().toString()
					+ " [" + portAddress.getLocalizedPortAddress() + "]";
				}
			} catch (Exception e) {
				// Fall back to the stored value
			}
		}
	}
	return value; 
}

////////////////////////////////////////////////////////////
// The start address of the output value within the returned data
private int getStartAddr()
{
	return startAddr_;
}

////////////////////////////////////////////////////////////
// The list size is the number of elements in the outputted list
private int getListSize()
{
	return listSize_;
}

////////////////////////////////////////////////////////////
// String length setting of the string element.
private int getStringLength()
{
	return stringLength_;
}

////////////////////////////////////////////////////////////
private boolean isExpanded()
{
	return isExpanded_;
}
	
////////////////////////////////////////////////////////////
// Helper to locate the source port, a new OutputPort (masquerading as the
// Array port for display purposes) will have a value object field which is
// updated to reflect its array member's associated source value field.
private boolean isExpandedDisplayOfPreviousPort()
{
	// A row counts as an element row exactly when it has a parent list.
	return (expandedPort_ != null);
}
	
////////////////////////////////////////////////////////////
private void setValue(VTBase value)
{
	value_ = value;
}

////////////////////////////////////////////////////////////
private boolean isListDataType()
{
	// Treats a type as a list when its name contains "List" after the first character, so
	// "IntegerList" counts but a name that starts with "List" would not.
	if (getDataType().toString().indexOf("List") > 0) {
		return true;
	}

	return false;
}
	
////////////////////////////////////////////////////////////
private boolean isStringDataType()
{
	// Compares by identity with the string data type constant.
	if (getDataType() == DataType.kString) {
		return true;
	}

	return false;
}

////////////////////////////////////////////////////////////
// The start address of the output value
private void setStartAddr(int val)
{
	startAddr_ = val;
}

////////////////////////////////////////////////////////////
private void setListSize(int val)
{
	listSize_ = val;
}
	
////////////////////////////////////////////////////////////
private void setStringLength(int val)
{
	stringLength_ = val;
}

}
// ::: eo: class OutputPort_______________________________________________

// ////////////////////////////////////////////////////////////////////////////////////////////////
// ///
// ///  Table Model
// ///
// ////////////////////////////////////////////////////////////////////////////////////////////////

private class OutputPortTableModel extends AbstractTableModel 
{
/**
 * Rows in display order. Element rows sit directly after their list row, which expandListPort and
 * contractListPort depend on when they work from the list's index.
 */
private ArrayList<OutputPort> ports_ = new ArrayList<OutputPort>();

//////////////////////////////////////////////////////////////////////////////////////////
OutputPortTableModel()
{
	super();
}
///////////////////////////////////////////////////////////////////////////////////
/**
 * Returns the index of the port with the given name, return -1 if not found.                                      
 */
	int findByName(ArrayList<OutputPort> ports, String name )
	{
		// Returns the position of the first row whose name equals name, or -1 for a null list, no
		// match, or an exception during the scan. createOutputPorts passes null when it does not
		// keep the previous rows.
		if ( null == ports )
		{
			return -1;      
		}
	
		try{
			Iterator<OutputPort> iter = ports.iterator();
			int index = -1;
	
			while (iter.hasNext()) 
			{
				// Pre-incremented from -1, so the first row examined has index 0.
				++index;
				OutputPort p = iter.next();
			
				if (name.equals( p.getName() )) 
				{
					return index;  // MATCH --> INDEX
				}
			}
	
		} catch (Exception e){
			return -1;  // NO MATCH
		}

		return -1;  // NO MATCH
	}

//////////////////////////////////////////////////////////////////////////////////////////
boolean expandListPort(OutputPort port)
{
	boolean success = false;
	
	// Only list rows that are not yet expanded are handled. A second call for an already expanded
	// list returns false and inserts nothing.
	if ( port.isListDataType() && !port.isExpanded_ )
	{
		int index = findByName(ports_, port.getName());

		if ( index >= 0 )   
		{
			// The flag is set before the element rows are inserted, and renderers read it to show
			// the show-list button as pressed.
			port.isExpanded_ = true;

			// One element row is inserted per configured list size, whatever the length of the
			// current value.
			int size     = port.getListSize();
			DataType listType = port.getDataType();
			int startAddr = port.getStartAddr();
				
			// Each branch casts the port value to the matching list class. Other type codes insert
			// nothing, yet the list is still marked expanded and success is reported.
			switch(listType.value())
			{
			case 4:
			
				DataType                   type = DataType.kBoolean;
				VTBooleanList          vtVal = (VTBooleanList) port.getValue();
				VTBoolean[]                vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                int i;
                
				// Rows are inserted at index+1+i, so elements follow the list row in order. With a
				// list at address 10, element 2 gets address 10+2*4 = 18.
				for (i = 0; i < size && i < vals.length; i++) 
				{
					OutputPort p = new OutputPort(port, i, type, vals[i]);
					p.setStartAddr(startAddr+i*4);
					ports_.add(index+1+i, p);
				}
			
                // If array runs out of elements before port model, initialise the end of the ports
                for (; i < size; i++) 
                {
                    OutputPort p = new OutputPort(port, i, type, new VTBoolean() );
                    p.setStartAddr(startAddr+i*4);
                    ports_.add(index+1+i, p);
                }
               
			break;

			case 12:
            
                type = DataType.kInteger;
                VTIntegerList vtValInteger = (VTIntegerList) port.getValue();
                VTInteger[] valsInteger = (vtValInteger == null) ? new VTInteger[0] : vtValInteger.getAsVTIntegerArray();
                
                // Same steps as the branch above, using the integer list and integer elements.
                for (i = 0; i < size && i < valsInteger.length; i++) 
                {
                    OutputPort p = new OutputPort(port, i, type, valsInteger[i]);
                    p.setStartAddr(startAddr+i*4);
                    ports_.add(index+1+i, p);
                }
                            
                // If array runs out of elements before port model, initialise the end of the ports
                for (; i < size; i++) 
                {
                    OutputPort p = new OutputPort(port, i, type, new VTInteger() );
                    p.setStartAddr(startAddr+i*4);
                    ports_.add(index+1+i, p);
                }
               
			break;

			case 24:
            
                type = DataType.kReal;
                VTRealList vtValReal = (VTRealList) port.getValue();
                VTReal[] valsReal = (vtValReal == null) ? new VTReal[0] : vtValReal.getAsVTRealArray();
                
                // Same steps again for real-valued lists.
                for (i = 0; i < size && i < valsReal.length; i++) 
                {
                    OutputPort p = new OutputPort(port, i, type, valsReal[i]);
                    p.setStartAddr(startAddr+i*4);
                    ports_.add(index+1+i, p);
                }
                            
                // If array runs out of elements before port model, initialise the end of the ports
                for (; i < size; i++) 
                {
                    OutputPort p = new OutputPort(port, i, type, new VTReal() );
                    p.setStartAddr(startAddr+i*4);
                    ports_.add(index+1+i, p);
                }
                       
			break;

            // Other dataType ports
            default:
                break;
			}  // ::: eo: switch()

			// Set whenever the list row was found, including when the type code matched no branch.
			success = true;
		}
	}

	return success;
}

/////////////////////////////////////////////////////////////////////////
boolean contractListPort(OutputPort port) 
{
	boolean success = false;

	// Collapses only an expanded list row. A collapsed or non-list row returns false.
	if (port.isListDataType() && port.isExpanded_) {
		int index = findByName(ports_, port.getName());
		if (index >= 0) 
		{
			port.isExpanded_ = false;
			int size = port.getListSize();
			// Removes as many rows directly after the list row as getListSize reports, which are
			// the element rows expandListPort inserted there.
			for (int i = 0; i < size; i++) 
			{
				ports_.remove(index+1);
			}
		success = true;
         }
     }

	return success;
}

/////////////////////////////////////////////////////////////////////////
void updateFromParentValues(OutputPort port)
{
	// Only element rows are updated. The element at listIndex_ is taken from the parent's current
	// list value, and a default value is used when the list is shorter than the index.
	if (port.isExpandedDisplayOfPreviousPort()) 
	{
	    OutputPort parentPort = port.expandedPort_;
		DataType listType = parentPort.getDataType();
		switch(listType.value()) 
		{
		case 4:
			VTBooleanList vtVal = (VTBooleanList) parentPort.getValue();
			// The parent's value is read without a null check here. updateValues always gives list
			// rows a non-null list before this runs, because the list row comes earlier in ports_.
			VTBoolean[] vals = vtVal.getAsVTBooleanArray();
			if (port.listIndex_ < vals.length) 
			{
				port.setValue(vals[port.listIndex_]);
			} else {                                          // More ports than elements
				port.setValue(new VTBoolean());
			}
			break;
                
        case 12:
            VTIntegerList vtValInteger = (VTIntegerList) parentPort.getValue();
            VTInteger[] valsInteger = vtValInteger.getAsVTIntegerArray();
            if ( port.listIndex_ < valsInteger.length ) 
            {
                port.setValue( valsInteger[port.listIndex_] );
            } else {                                          // More ports than elements
                port.setValue( new VTInteger() );
            }
            break;
                
            case 24:
                VTRealList vtValReal = (VTRealList) parentPort.getValue();
                VTReal[] valsReal = vtValReal.getAsVTRealArray();
                if ( port.listIndex_ < valsReal.length ) 
                {
                    port.setValue( valsReal[port.listIndex_] );
                } else {                                          // More ports than elements
                    port.setValue( new VTReal() );
                }
                break;
                    
            default:
                break;
         }
    }       
}

//////////////////////////////////////////////////////////////////////////
private void createOutputPorts(boolean maintainExpanded)
{
	// When maintainExpanded is true the old rows are kept aside, so lists that were expanded stay
	// expanded after the rebuild. Otherwise findByName receives null and nothing is re-expanded.
	ArrayList<OutputPort> prevPorts = maintainExpanded ? ports_ : null;
	ports_ = new ArrayList<OutputPort>();

         Tool basetool = profinetIOReadToolInstance_.getVdcommActualTool();  
         // Rows are only built when the tool's underlying tool is a vdcomm Profinet IO read tool
         // and getOutputs reports no error. In any other case the table is left empty.
         if ( basetool != null && basetool instanceof vdcomm.ProfinetIOReadTool )
         {
            vdcomm.ProfinetIOReadTool tool = (vdcomm.ProfinetIOReadTool)basetool;
	
            ErrorTypeHolder eth = new ErrorTypeHolder();
            PortDescription[] portDescriptions = tool.getOutputs(eth);

            if (eth.value == ErrorType.kOk) 
             {
             
			    for (int i = 0; i < portDescriptions.length; i++) 
			    {
				    // Lookup the property reference from the port name.
				    String portName = portDescriptions[i].getName();
				
                    PropertyReference propRef 
                    = profinetIOReadToolInstance_.getPropertyReferenceForPort(portName);
                    
                    // Outputs without a property reference, or whose type the tool does not let
                    // you set, get no row.
                    if ( null != propRef
                         && profinetIOReadToolInstance_.isPortTypeSettable(portName) )
                    {
					   DataType portType = profinetIOReadToolInstance_.getPortType(portName).getDataType();
					   Port1 port1 = (Port1)propRef.getProperty();
                    
                       // Get the Value at the port.  If not available, leave it null
                       VTBase value = null;
                       // A port whose value cannot be read keeps a null value, and the row still
                       // appears.
                       try 
                       {
                           value = port1.getValue();
                       } catch (NotGettableException e) {
                           value = null;
                       }
					
                       // Create the port.
                       OutputPort newPort = new OutputPort(portName, legalTypes_, portType, value, port1);
                    
                       // Add the outport to the list.
                       ports_.add(newPort);
                    
                       // Get the port size for arrays.
                       if (newPort.isListDataType()) 
                       {
                           // The list size must be set before expandListPort, which inserts that
                           // many element rows.
                           newPort.setListSize( profinetIOReadToolInstance_.getListSize(portName));

						   // Insert the expanded ports again if the list was expanded prior to update.
						   int index = findByName(prevPorts, portName);

                           if (index >= 0) 
						   {
							  OutputPort prevInst = prevPorts.get(index);
							  if (prevInst.isExpanded()) 
							  {
                                  // Can call it directly since we already know the port is a list
							  	  expandListPort(newPort);
							  }
						    }
                        }

					    if (newPort.isStringDataType()) 
                        {
                            // Only string ports take a string length, which the string-length
                            // column shows.
                            int stringLength=profinetIOReadToolInstance_.getStringLength(portName);
						    newPort.setStringLength(stringLength);
						}						
					}  
				}  // ::: eo: for
         } //
}
		    // Set the start addresses of each port at the end instead of during the creation,
		    // as this way we match whatever the tool would calculate for expanded ports.
		    updateStartAddrs();
		    // Tells the table that every row may have changed after the rebuild.
		    fireTableDataChanged();
}
	
//////////////////////////////////////////////////////////////////////////
private void updateStartAddrs()
{
	Iterator<OutputPort> iter = ports_.iterator();

	while (iter.hasNext()) 
	{
		OutputPort port = iter.next();
		if (port.isExpandedDisplayOfPreviousPort()) {
			// Element address is the list's address plus four bytes per index. For a list at 20,
			// element [3] is at 32.
			port.setStartAddr(port.expandedPort_.getStartAddr()+port.listIndex_*4);
		} else {
			// Other rows take the offset the tool reports for their name.
			port.setStartAddr(profinetIOReadToolInstance_.getPortOffset(port.getName()));
		}
	}
}

//////////////////////////////////////////////////////////////////////////	
// Set the values of the ports from the tool.  If expanded port displays,
// these are not provided by the tool itself, so pass on all the provided
// values first, then extract the values for the expanded ports from the
// expanded port.value_
//
private void updateValues(Hashtable portValues)
{
	// Values are matched to rows by the full tool name prefix followed by the port name.
	Iterator<OutputPort> iter = ports_.iterator();

	while (iter.hasNext()) {
		OutputPort port = iter.next();

		// For all non-expanded ports just map them to the passed port values.
		// The expanded port display elements are updated from the associated array.
		//
		if (!port.isExpandedDisplayOfPreviousPort()) {

			DataType type = port.getDataType();
			// Each branch wraps the incoming WT value in its VT counterpart. Unlisted type codes
			// keep the row's previous value.
			switch(type.value()) {

			case 3:
				WTBoolean val = (WTBoolean) portValues.get(fullToolName_ + port.getName());
				VTBoolean vtVal = new VTBoolean(val);
				port.setValue(vtVal);
				break;

			case 4:
				WTBooleanList valList = (WTBooleanList) portValues.get(fullToolName_ + port.getName());
				// Missing list values become empty lists, so updateFromParentValues can read the
				// list for element rows and fall back to defaults.
				if (valList == null) {
					valList = new WTBooleanList();
				}
				VTBooleanList vtValList = new VTBooleanList(valList);
				port.setValue(vtValList);
				break;
                
            case 11:
                WTInteger valInteger = (WTInteger) portValues.get(fullToolName_ + port.getName());
                VTInteger vtValInteger = new VTInteger(valInteger);
                port.setValue(vtValInteger);
                break;
                
            case 12:
                WTIntegerList valIntList = (WTIntegerList) portValues.get(fullToolName_ + port.getName());
                if (valIntList == null) {
                valIntList = new WTIntegerList();
            }
                VTIntegerList vtValIntList = new VTIntegerList(valIntList);
                port.setValue(vtValIntList);
                break;
                
            case 23:
                WTReal valReal = (WTReal) portValues.get(fullToolName_ + port.getName());
                VTReal vtValReal = new VTReal(valReal);
                port.setValue(vtValReal);
                break;
                
            case 24:
                WTRealList valRealList = (WTRealList) portValues.get(fullToolName_ + port.getName());
                if (valRealList == null) {
                valRealList = new WTRealList();
                }
                VTRealList vtValRealList = new VTRealList(valRealList);
                port.setValue(vtValRealList);
                break;                
                    
                 case 30:
                     WTString valString = (WTString) portValues.get(fullToolName_ + port.getName());
                     VTString vtValString = new VTString(valString);
                     port.setValue(vtValString);
                     break;
                    
                default:
                break;
			}
		} else {
			// Element rows follow their list row in ports_, so the parent's value has already been
			// refreshed in this same pass.
			updateFromParentValues(port);
		}
	}
}

//////////////////////////////////////////////////////////////////////////
private OutputPort getPort(int row)
{
	// Returns null for a row past the end instead of throwing. Renderers and isCellEditable check
	// for this.
	if (ports_.size() > row) {
		return ports_.get(row);
	} else {
		return null;
	}
}
	
//  TableModel interface methods (this class IS the TableModel)
//  *************************************************************************************    
public int getColumnCount() 
{ 
	return NUMBER_OF_COLUMNS; 
}

//  *************************************************************************************    
public int getRowCount() 
{ 
	return ports_.size(); 
}
	
//  *************************************************************************************
public Object getValueAt(int row, int col)
{
	// Columns with no data, the delete icon and the show-list button, return an empty string, and
	// their renderers ignore it.
	Object value = "";

	switch (col) {
	case STARTADDR_COL:
		value = ports_.get(row).getStartAddr();
		break;

	case NAME_COL:                       
		value = ports_.get(row).getName();
		break;

	case TYPE_COL:
		// Gives the type entry itself, which TypeRenderer selects in its combo box.
		value = ports_.get(row).dataType_.get();
		break;

	case VALUE_COL:                       
		value = ports_.get(row).getValue();
		break;

	case LISTSIZE_COL:                       
		value = ports_.get(row).getListSize();
		break;

    case STRINGLENGTH_COL:                       
        value = ports_.get(row).getStringLength();
        break;

	case SHOWLIST_COL:
		break;

	case DELETE_PORT_ICON_COL:
		break;
	}

	return value; 
}
	
//  *************************************************************************************    
public boolean isCellEditable(int row, int col) 
{
	// Only the show-list button of a list row that is not an element row can be edited. Every
	// other cell, including values and types, is read-only.
	OutputPort port = getPort(row);
	if ( null == port ) return false;
		   
	switch (col) {

	// Only editable columns.
	case SHOWLIST_COL:
		return (port.isListDataType() && !port.isExpandedDisplayOfPreviousPort());

		default:
		return false;
	}
}
} // :::: eo: class OutputPortTableModel


/**
 * Cell editor that turns presses of a panel's buttons into list expand and collapse actions. It
 * listens to every button in its current panel and records which one was pressed.
 */
private class ButtonPanelEditor extends DefaultCellEditor 
  implements ActionListener
{
private ButtonPanelRenderer panel_;
/**
 * One flag per button, in the same order as panel_.getButtons().
 */
private boolean[] isPushed_;
private OutputPortTable table_;
/**
 * Row of the last editor request. actionPerformed reselects it when the table has lost its
 * selection.
 */
private int lastRowSelected_;

//////////////////////////////////////////////////////////////////////////////
ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, OutputPortTable table)
{
	super(checkBox);
	panel_ = panel;
	table_ = table;
	lastRowSelected_ = -1; // Used when no row is selected on a button action
	// Editing starts on a single click, so one press of the show-list button acts at once.
	setClickCountToStart(1);

	// Add listeners to all the buttons.
	AbstractButton buttons[] = panel_.getButtons();
	isPushed_ = new boolean[buttons.length];
	for (int i = 0; i < buttons.length; i++) {
		buttons[i].addActionListener(this);
		isPushed_[i] = false;
	}
}

//////////////////////////////////////////////////////////////////////////////
private void replacePanel(ButtonPanelRenderer panel)
{
	// Remove listeners to all the buttons of old panel
	AbstractButton[] buttons = panel_.getButtons();
	for (int i = 0; i < buttons.length; i++) {
		buttons[i].removeActionListener(this);
	}
	panel_ = panel;
	buttons = panel_.getButtons();
	isPushed_ = new boolean[buttons.length];
	// Add listeners to all the buttons of new panel
	for (int i = 0; i < buttons.length; i++) {
		buttons[i].addActionListener(this);
		isPushed_[i] = false;
	}
}

public Component getTableCellEditorComponent(JTable table, Object value,
                                             boolean isSelected, int row,
                                             int column) 
 {
	OutputPort port = outputPortTableModel_.getPort(row);
	// Element rows get no editor component.
	if (port.isExpandedDisplayOfPreviousPort()) return null;  // No editor for expanded element rows

	lastRowSelected_ = row;
	if (isSelected) 
	{
		// Selects the edited row, so actionPerformed can find the port through getSelectedRow.
		table.getSelectionModel().setSelectionInterval(row, row);
		 // The border and background follow the look and feel and the selection state, like the
		 // renderers, so the editing cell matches its row.
		 if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			 panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
		 } else {
			 panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));			 
		 }		
		 panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
	}
	else 
	{
		if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
		} else {
			panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		panel_.setBackground(TABLE_BACKGROUND_COLOR);
	}

	return panel_;
}

public Object getCellEditorValue() 
{
	// Clears every pressed flag and returns the panel's last button, whichever button was pressed.
	AbstractButton pushed = null;
	for (int i = 0; i < isPushed_.length; i++) 
	{
	   isPushed_[i] = false;
	}
	  
	// Return the last button in the panel
	if (isPushed_.length > 0) 
	{
	   pushed = panel_.getButtons()[isPushed_.length - 1];
	}

	return pushed;
}

public void actionPerformed(ActionEvent e) 
{
	String buttonName = ((AbstractButton)e.getSource()).getName();
 
	AbstractButton[] buttons = panel_.getButtons();
	for (int i = 0; i < buttons.length; i++) 
	{
		// Every button whose name equals the source's name is marked pressed.
		if (buttons[i].getName().equals(buttonName)) 
		{
	    isPushed_[i] = true;
		}
	}
	
	// The press may have cleared the row selection. The row captured in
	// getTableCellEditorComponent is restored so the lookup below finds the right port.
	if (table_.getSelectedRow() == -1) 
	{
		table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
	}
	
	if (buttonName.equals(SHOW_LIST_BUTTON)) 
	{
		int selectedRow = table_.getSelectedRow();
		OutputPortTableModel model = (OutputPortTableModel)table_.getModel();
		OutputPort port = model.getPort(selectedRow);
 
		// Collapses only when the row is expanded and the first button was pressed. Otherwise it
		// tries to expand, which does nothing for a list that is already expanded.
		if (port.isExpanded() && isPushed_[0]) 
		{
			model.contractListPort(port);        // REMOVE LIST VALUES
	    } else {
			model.expandListPort(port);          // EXPAND THE LIST VALUES
	    }
		// Tells the table rows were inserted or removed, so it repaints the new row count.
		model.fireTableDataChanged();
	}
	
	// Ends editing after every press, so the next click starts a fresh edit with the right panel
	// for its row.
	fireEditingStopped(); // Notify the editor we are finished 
}

}



/////////
private class ButtonPanelRenderer extends JPanel 
 implements TableCellRenderer
{

  /**
   * The same button objects the caller passes in. Changing an icon or pressed state on them also
   * changes what the editor shows.
   */
  private AbstractButton[] buttons_;
  
/*************************************************************************************/
  ButtonPanelRenderer(AbstractButton[] buttons, int width) 
  {
     // Right-to-left orientation pairs with the slot numbering below, where the first button takes
     // the highest slot.
     setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
     int height = tableRowHeight_;
     XYLayout layout = new XYLayout(width,height);
     setLayout(layout);
     setSize(width,height);

     buttons_ = new AbstractButton[buttons.length];
     // Worked example: for width 34 the first button is placed at x 17 and the second at x 0. For
     // width 17, as every caller passes, the single button sits at x 0.
     int buttonPlace = width/BUTTON_WIDTH-1;            // IF AND ONLY IF width = BUTTON_WIDTH * n
     for (int i = 0; i < buttons.length; i++) 
     {
         // We use the original buttons, to preserve the data icon
         // This also allows the editor to change the icon and other data 
         // from the renderer
         buttons_[i] = buttons[i];

         // Set cell focus behaviour to no-focus
         buttons_[i].setFocusPainted(false);
     
         //Add each button to the panel to be rendered
         add(buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
         // The panel takes the tooltip of the last button placed.
         setToolTipText(buttons_[i].getToolTipText());  
         buttonPlace--;
     }

    setBackground(TABLE_BACKGROUND_COLOR);
    setOpaque(true);
} 

/*************************************************************************************/
public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected, boolean hasFocus,
                                               int row, int column)
 {
	// Element rows have no buttons; they get an empty label coloured like the rest of the row.
	OutputPort port = outputPortTableModel_.getPort(row);
	if (port.isExpandedDisplayOfPreviousPort()) 
	{
	// Clears the buttons from this panel, because the returned label is drawn instead of the
	// panel.
	removeAll();
		JLabel label = new JLabel();
		label.setOpaque(true);   
		label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
		return label;
	}
	
//  *************************************************************************************
  int buttonPlace = 0;
  // Places the buttons again starting at slot 0. With the single button every caller passes, it
  // sits at x 0, as in the constructor.
  for (int i = 0; i < buttons_.length; i++) 
  {
   // Set cell focus behaviour to no-focus
   buttons_[i].setFocusPainted(false);
   
   //Add each button to the panel to be rendered
   add(buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
   setToolTipText(buttons_[i].getToolTipText());  
   buttonPlace--;
  }

  setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
  // Decide which look to use
  if (isSelected) 
  {
  for (int i = 0; i < buttons_.length; i++) 
  {
    if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) 
    {
       // The show-list button appears pressed while its list is expanded, both when the row is
       // selected and when it is not.
       buttons_[i].setSelected(port.isExpanded());
       buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
    }
   }
  } else {
  for (int i = 0; i < buttons_.length; i++) 
  {
   if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) 
   {
    buttons_[i].setSelected(port.isExpanded());
   }
  }
    setBackground(TABLE_BACKGROUND_COLOR);
  }

  // This border setting replaces the one set above, so the final border depends only on the look
  // and feel.
  if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) 
  {
	  setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
  }
  else
  {
	  setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
  }

  return this;
 }

  private AbstractButton[] getButtons()
  {
	  return buttons_;
  }

}


//  Disabled combo box used to render a value
private class ComboBoxRenderer extends JComboBox 
  implements TableCellRenderer
{
/**
 * Disabled combo box used to show a value among fixed options without allowing a change.
 */
ComboBoxRenderer(Vector options) {
  super(options);
  setEnabled(false);
  if ( !ToolSetupSupport.useSystemFont() ) 
  {
	setFont(PLAIN_FONT);
  }
}

public Component getTableCellRendererComponent(JTable table, Object value,
                          boolean isSelected, boolean hasFocus, int row, int column) 
{

  // No border on renderers.
  setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

  // Set the selected item based on value passed in.
  getModel().setSelectedItem(value.toString());

  return this;
}        

};


/**
 * Button for deleting the port and any incoming links
 */
private class DeleteButtonRenderer implements TableCellRenderer 
{
 /**
  * Disabled delete button with the remove-port icon. It is only drawn, so clicking does nothing.
  */
 private JButton deleteButton_;
 private AbstractButton[] buttons_;
 private JComponent renderer_;

/**************************************************************************************/                
 DeleteButtonRenderer(boolean deleteLink) 
 {
    deleteButton_ = new JButton();
    buttons_ = new AbstractButton[1];

    // The icon is loaded relative to this class's package.
    Class resourceClass = getClass();

    // Set up the deletePortButton_ icon
    ImageIcon removeIcon = new ImageIcon(resourceClass.getResource("images/RemovePort.png"));
    deleteButton_.setEnabled(false);
    deleteButton_.setIcon(removeIcon);
    deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
    deleteButton_.setMargin(new Insets(0, 0, 0, 0));
    deleteButton_.setName(REMOVE_PORT_BUTTON);
  }

/**************************************************************************************/
  public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) 
  {
    // Configure the component with the specified value


    Vector<AbstractButton> buttons = new Vector<AbstractButton>();
    // A fresh panel is built for every cell paint around the single delete button.
    buttons.insertElementAt(deleteButton_, 0);

    // toArray reuses the one-slot array because the vector holds exactly one button.
    buttons_ = buttons.toArray(buttons_);

    // Add panel with buttons to be rendered
    ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
    renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);
    return renderer_;
  }

}


/******************************************************************/

private class ShowListEditor implements TableCellEditor 
{
private OutputPortTable table_;
private TableCellEditor editor_;
private JToggleButton showButton_;
private JButton blankButton_;
private AbstractButton[] buttons_;
	
//////////////////////////////////////////////////////////////////////////////
ShowListEditor(OutputPortTable table)
{
	// Use toggle button instead of check box.
	showButton_ = new JToggleButton();
	blankButton_ = new JButton();
	buttons_ = new AbstractButton[1];
	// Keep the button armed while it is pressed
	DefaultButtonModel model = new DefaultButtonModel() {
	public void setArmed(boolean b) {
	  boolean armed = b;
		if (!armed && isPressed()) {
			armed = true;
		}
			super.setArmed(armed);
     }
   };
   
	table_ = table;
	showButton_.setModel(model);  
	Class resourceClass = getClass();
	ImageIcon icon = new ImageIcon(resourceClass.getResource("images/Expand.png"));
	showButton_.setIcon(icon);
	showButton_.setMargin(new Insets(0, 0, 0, 0));  
	showButton_.setName(SHOW_LIST_BUTTON);
	showButton_.setBackground(TABLE_BACKGROUND_COLOR);
	// Tooltip text comes from the localized string table.
	showButton_.setToolTipText(Localizer.getString("Show_List"));

    // For entries where the button is not shown.
    blankButton_.setName(BLANK_BUTTON);
    blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
    blankButton_.setContentAreaFilled(false);           
    blankButton_.setOpaque(true);
    blankButton_.setBorder( new EmptyBorder(0,0,0,0) );         
}


// Implementation of the TableCellEditor interface
public Component getTableCellEditorComponent(JTable table, Object value,
                                             boolean isSelected, int row,
                                             int column) {
	return editor_.getTableCellEditorComponent(table, value, isSelected,
	                                       row, column);
}
public Object getCellEditorValue() {
	return editor_.getCellEditorValue();
}

public boolean stopCellEditing() {
	return editor_.stopCellEditing();
}

public void cancelCellEditing() {
	editor_.cancelCellEditing();
}

/**
 * Chooses the button panel for the clicked row before answering. A mouse-move event always reports
 * editable; all other events defer to the wrapped editor, which needs one click.
 */
public boolean isCellEditable(EventObject anEvent) {
   selectEditor(anEvent);
  if (anEvent instanceof MouseEvent) {
	if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
       return true;
	}
   return editor_.isCellEditable(anEvent);
  } else {
   return editor_.isCellEditable(anEvent);
  }
}

public void addCellEditorListener(CellEditorListener l) {
	editor_.addCellEditorListener(l);
}

public void removeCellEditorListener(CellEditorListener l) {
	editor_.removeCellEditorListener(l);
}

public boolean shouldSelectCell(EventObject anEvent) {  
       //  Until an editor is selected we don't know which button
	   // the cell shows
	   if (editor_ == null) 
	   {
	             selectEditor((MouseEvent)anEvent);
	   }
  return editor_.shouldSelectCell(anEvent);
}

///////////////////////////////
private void 
selectEditor(EventObject anEvent)
{
	// Get the selected row whether a key or mouse event is used
	int row;

	if (anEvent instanceof MouseEvent) 
	{
		 // Mouse events use the row under the pointer. Keyboard events use the selection anchor
		 // row.
		 row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	} else {
		 row = table_.getSelectionModel().getAnchorSelectionIndex();
	}
   
	Vector<AbstractButton> buttons = new Vector<AbstractButton>();
	OutputPort port = ((OutputPortTableModel)table_.getModel()).getPort(row);

	// List rows get the expand toggle; every other row gets the blank placeholder.
	if (port.isListDataType()) 
	{
		buttons.insertElementAt(showButton_, 0);
	} else {
		buttons.insertElementAt(blankButton_, 0);
    }
    
	buttons_ = buttons.toArray(buttons_);

	// Add panel with buttons to be rendered
	ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
	// The first call creates the delegate editor. Later calls keep its listeners and swap in the
	// new panel.
	if (editor_ == null) 
	{
		editor_ = new ButtonPanelEditor(new JCheckBox(), panel,table_);
		} else {
		((ButtonPanelEditor)editor_).replacePanel(panel);
		}
	}
}


//  *************************************************************************************
/**
 * Button for showing list of IO ports associated with a single array port.
 */
private class ShowListRenderer implements TableCellRenderer 
{
	private JToggleButton showButton_;
	private JButton blankButton_;
	private AbstractButton[] buttons_;

//  *************************************************************************************	
	ShowListRenderer() 
	{
		showButton_ = new JToggleButton();
		blankButton_ = new JButton();
		buttons_ = new AbstractButton[1];

		Class resourceClass = getClass();

		// Set up the Show List icon
		ImageIcon icon = new ImageIcon(resourceClass.getResource("images/Expand.png"));
		showButton_.setIcon(icon);
		showButton_.setBackground(TABLE_BACKGROUND_COLOR);
		showButton_.setMargin(new Insets(0, 0, 0, 0));
		showButton_.setName(SHOW_LIST_BUTTON);
		// The one-slot array is set to the show button here, and each paint replaces its contents.
		buttons_ =new AbstractButton[] {showButton_};
		
        // For entries where the button is not shown.
	    blankButton_.setName(BLANK_BUTTON);
        blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
	    blankButton_.setContentAreaFilled(false);           
	    blankButton_.setOpaque(true);
	    blankButton_.setBorder( new EmptyBorder(0,0,0,0) );
	}

//  *************************************************************************************
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column) 
	{

		OutputPortTableModel model = (OutputPortTableModel)table.getModel();
		OutputPort port = model.getPort(row);

		Vector<AbstractButton> buttons = new Vector<AbstractButton>();
		// List element rows also pass this check, but ButtonPanelRenderer returns a blank label
		// for them.
		if (port.isListDataType()) 
		{
			buttons.insertElementAt(showButton_, 0);
		} else {
			buttons.insertElementAt(blankButton_,0);
		}
		
		buttons_ = buttons.toArray(buttons_);

		// Add panel with buttons to be rendered
		ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

		return panel.getTableCellRendererComponent(table, value,
		isSelected, hasFocus, row, column);
	}

}
	

//  *************************************************************************************
private class MyTableCellRenderer extends JPanel implements TableCellRenderer 
{
	private JLabel label_;
	/**
	 * Texts for the boolean combo box: index 0 is the localized true text, index 1 the localized
	 * false text.
	 */
	private Vector trueFalseText_;

//  *************************************************************************************
    MyTableCellRenderer()
	{
	       this.setLayout(new BorderLayout());
       label_ = new JLabel();
	     label_.setHorizontalAlignment(SwingConstants.LEFT);
		label_.setOpaque(true);
		if ( !ToolSetupSupport.useSystemFont() ) 
		{
			label_.setFont(PLAIN_FONT);
		}

		trueFalseText_ = new Vector();
		trueFalseText_.add(Localizer.getString("True"));
		trueFalseText_.add(Localizer.getString("False"));
    }
	
//  *************************************************************************************
public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected, boolean hasFocus,
                                               int row, int column) 
 {  	
    // The panel is emptied first, because each paint adds exactly one child and reused panels
    // would otherwise pile them up.
    this.removeAll();
    label_.setBorder(new EmptyBorder(0, 3, 0, 0));
    label_.setText("");
    OutputPort port = outputPortTableModel_.getPort(row);
    // A missing row, or a row with no Port1 of its own or through its parent, is drawn as an empty
    // panel.
    if ( null == port ) return this;
    
    Port1 port1 = port.getPort1();
    if ( null == port1 ) return this;

	label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
	label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
	
    if (isSelected) {
        // Element rows never get the selection border; only top-level rows show it.
        if (port.isExpandedDisplayOfPreviousPort()) {
            this.setBorder(new EmptyBorder(0, 0, 0, 0));		
        } else {
            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));		
        }	
    } else {
        this.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    switch (column) 
    {
    // Start Address
      case 1:
      {
 	    add(label_, BorderLayout.CENTER);
      NumberFormat nf = NumberFormat.getIntegerInstance();
    	label_.setText(nf.format(value));
        break;
      }

      // Text label.
      case 2:
		add(label_, BorderLayout.CENTER);
		label_.setText(value.toString());
		break;

      case 3:
		break;

      case 4:
		add(label_, BorderLayout.CENTER);
		// The list size is shown only for list rows, and the string length only for string rows.
		// Other rows show a blank label.
		if (port.isListDataType()) 
		{
			NumberFormat nf = NumberFormat.getIntegerInstance();
			label_.setText(nf.format(value));
		}
		break;

     case 5:
		break;

     case 6:
         add(label_, BorderLayout.CENTER);
         if (port.isStringDataType()) 
         {
            NumberFormat nf = NumberFormat.getIntegerInstance();
            label_.setText(nf.format(value));
         }
         break;
            
     case 7:
		// A patched top-level port shows its stored value plus the localized patch source in
		// brackets. Element rows never take this branch, even when their list is patched.
		if ( !port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) 
		{
			VTPortAddress portAddress = port1.getPatchSource();
			try {
               if (portAddress == null) {
                  label_.setText(port.getValue().toString());
               } else {
                  label_.setText(port.getValue().toString() +
                  " [" + portAddress.getLocalizedPortAddress() + "]");
                  }
                } catch (Exception e) {
                  label_.setText(value.toString());
                }
		  add(label_, BorderLayout.CENTER);
		} else {
			// For element rows port1 is the parent list's Port1, so this test looks at the list
			// port's type, and element values take the label branch below.
			if ((port1.getType().getDataType()) == DataType.kBoolean) 
		   	{
				ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);
				try {
			       VTBoolean boolVal = (VTBoolean) port.getValue();
            	       		// True selects the first option and false the second. A value that is
            	       		// not a boolean keeps the combo's default selection.
            	       		if (boolVal.getAsBoolean()) 
				{
			  	          combo.setSelectedIndex(0);
			          } else {
                                  combo.setSelectedIndex(1); 
                			}	
        	        } catch (Exception e) {
				// Keep the default selection
		            }
			    add(combo, BorderLayout.CENTER);
            	            this.setBorder(new EmptyBorder(0, 0, 0, 0));
			} else {
				// A null value shows as an empty label instead of failing.
				if (value != null) 
				{
			  	       label_.setText(value.toString());
        			} else {
			  	      label_.setText("");
				}
			add(label_, BorderLayout.CENTER);
			}
		}
     break;
			
    case 0:
		break;
		
    case 8:
		break;
  	}

  return this;
   }
}
	

//  *************************************************************************************
private class TypeRenderer implements TableCellRenderer 
{
   
//  *************************************************************************************
public Component getTableCellRendererComponent(JTable table, Object value,
                           boolean isSelected, boolean hasFocus, int row, int column) 
 {
	OutputPort port = outputPortTableModel_.getPort(row);
	if (port.isExpandedDisplayOfPreviousPort()) 
	{
   	    // Don't format.
        JLabel label = new JLabel(value.toString());                       
		if ( !ToolSetupSupport.useSystemFont() ) 
		{
			label.setFont(PLAIN_FONT);
		}
   	    label.setBorder(new EmptyBorder(0, 3, 0, 0));                      
   	    label.setOpaque(true);   
    	label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR 
                        : TABLE_BACKGROUND_COLOR);
   	    label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR 
                        : TABLE_FOREGROUND_COLOR);                               
   	    return label;
	}

	JComboBox component = new JComboBox(port.dataType_.getLegalValues());

	if ( !ToolSetupSupport.useSystemFont() ) 
	{
		component.setFont(PLAIN_FONT);
	}
	// Selects the item whose text equals the value's text, as produced by getValueAt for this
	// column.
	component.setSelectedItem(value.toString());
	component.setEnabled(false);

	return component;
}
 
}

//////////////////////////////////////
private class OutputPortTable extends JTable
{
private DeleteButtonRenderer deletePortButtonRenderer_;
private ShowListEditor       showListEditor_;
private ShowListRenderer     showListRenderer_;
private TypeRenderer typeRenderer_;

///////////////////////////////////////////////////////////////////////////////////
OutputPortTable(TableModel model, DynamicOutputsPanel setupPanel)
{
	super(model);
	
	// Output table cannot be reordered
	getTableHeader().setReorderingAllowed(false);

	if ( !ToolSetupSupport.useSystemFont() ) 
	{
		getTableHeader().setFont(PLAIN_FONT);
	}
	
	// Selection is by whole rows, one at a time. The button editor and renderers rely on this
	// single selected row.
	setCellSelectionEnabled(false);	
	setRowSelectionAllowed(true);
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// With auto-resize off, the preferred widths set below are the actual column widths and the
	// table scrolls sideways instead of squeezing them.
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	setRowHeight(tableRowHeight_);

	
	FontMetrics fm = getFontMetrics( getFont() );

	// Due to the column groups approach we like to determine and store reasonable minimum
	// column widths
	StringBuilder sb = new StringBuilder("<html>");
	sb.append(Localizer.getString("Start")); 	
	sb.append("<br>");  
	sb.append(Localizer.getString("Address"));
	// Each minimum width grows to the wider of the two header words. If "Address" measures 45
	// pixels, the start-address minimum rises from 28 to 45.
	if ( startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start")) )  
		startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Start"));
	if ( startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address")) )  
		startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Address"));

	ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());
	sb = new StringBuilder("<html><br>");
	sb.append(Localizer.getString("Name_Column_Label")); 
	if ( nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label")) )  
		nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));

	ColumnGroup nameGroup = new ColumnGroup(sb.toString());
	nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

	sb = new StringBuilder("<html><br>");
	sb.append(Localizer.getString("Type_Column_Label")); 
	if ( typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label")) )  
		typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
	ColumnGroup typeGroup = new ColumnGroup(sb.toString());

	sb = new StringBuilder("<html>");
	sb.append(Localizer.getString("List")); 	
	sb.append("<br>");  
	sb.append(Localizer.getString("Size_Column_Label"));	
	if ( listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List")) )  
		listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
	if ( listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label")) )  
		listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
	ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

    sb = new StringBuilder("<html>");   
    sb.append(Localizer.getString("String")); 	
    sb.append("<br>");  
    sb.append(Localizer.getString("Length"));	
    if ( stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String")) )  
        stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
    if ( stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length")) )  
        stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
    ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());
                                                            
    sb = new StringBuilder("<html><br>");
	sb.append(Localizer.getString("Value_Column_Label"));
    ColumnGroup valueGroup = new ColumnGroup(sb.toString());
	if ( valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label")) ) 
		valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
	valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

    // The cast holds because createDefaultTableHeader below makes JTable create a
    // GroupableTableHeader.
    GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
                                     
    // Header events without an action command resize the column given by the event id
    header.addActionEventListener(new ActionListener () {
		public void actionPerformed ( ActionEvent e ) 
		{
			// Only events without an action command resize a column. Their id is compared with the
			// name, type and value column indices, and any other id is ignored.
			if ( e.getActionCommand() == null ) 
			{
				switch ( e.getID() ) 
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
					break;
				}
			}
		}
    } );

    // Useful helper classes for each column.
	deletePortButtonRenderer_ = new DeleteButtonRenderer(false);  
	showListEditor_ = new ShowListEditor(this);
	showListRenderer_  = new ShowListRenderer();                        
   	typeRenderer_ = new TypeRenderer();

    TableColumnModel tcm = getColumnModel();
  
    TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
    column.setCellRenderer(deletePortButtonRenderer_);

    // The button columns are exactly one button slot wide and cannot be resized.
    column.setPreferredWidth(BUTTON_WIDTH);                                
    column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
    column.setResizable(false);
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    column = tcm.getColumn(STARTADDR_COL);
    column.setCellRenderer(new MyTableCellRenderer());
    // The address column is 10 pixels narrower than its measured minimum, for example 35 for a
    // 45-pixel minimum.
    column.setPreferredWidth(startAddressColMinWidth_ - 10);                                
    column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
    column.setResizable(false);
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    column = tcm.getColumn(NAME_COL);
    column.setCellRenderer(new MyTableCellRenderer());
    column.setPreferredWidth(nameColMinWidth_);    
    column.setHeaderRenderer(nameGroup.getHeaderRenderer());                        
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    column = tcm.getColumn(TYPE_COL);
    column.setCellRenderer(typeRenderer_);
    column.setPreferredWidth(typeColMinWidth_);    
    column.setHeaderRenderer(typeGroup.getHeaderRenderer());                        
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    column = tcm.getColumn(LISTSIZE_COL);
    column.setCellRenderer(new MyTableCellRenderer());
    column.setPreferredWidth(listSizeColMinWidth_);                                
    column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
    column.setResizable(false);
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    column = tcm.getColumn(SHOWLIST_COL);
    column.setCellRenderer(showListRenderer_);
    // The only editor in the table; the model allows editing only for list rows in this column.
    column.setCellEditor(showListEditor_);

    column.setPreferredWidth(BUTTON_WIDTH);
    column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());                                
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING    
    column.setResizable(false);

    column = tcm.getColumn(STRINGLENGTH_COL);
    column.setCellRenderer(new MyTableCellRenderer());
    column.setCellEditor(null);
    column.setPreferredWidth(stringLengthMinWidth_);                                
    column.setHeaderRenderer(nameGroup.getHeaderRenderer());
    column.setResizable(false);
    column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

   column = tcm.getColumn(VALUE_COL);
   column.setCellRenderer(new MyTableCellRenderer());
   column.setPreferredWidth(valueMinWidth_);                                
   column.setHeaderRenderer(valueGroup.getHeaderRenderer());
   column.setHeaderValue(null);    // MUST DO THIS TO AVOID THE TABLE'S HEADER RENDERER INTERFERING

    // Group membership decides which columns each header spans. The start-address header covers
    // the delete and address columns, and the list header covers the size and show-list columns.
    startaddrGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
    startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
    nameGroup.add(tcm.getColumn(NAME_COL));
    typeGroup.add(tcm.getColumn(TYPE_COL));
    listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
    listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));    
    stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
    valueGroup.add(tcm.getColumn(VALUE_COL));

    header.addColumnGroup(startaddrGroup);
    header.addColumnGroup(nameGroup);
    header.addColumnGroup(typeGroup);

    header.addColumnGroup(listsizeGroup);
    header.addColumnGroup(stringLengthGroup);
    header.addColumnGroup(valueGroup);

    // Lays the header out again once all groups are attached.
    header.revalidate();  

}  //  Table eo: contructor

//  *************************************************************************************
private void
resizeNameColumn()
{
	// An empty table keeps its current width.
	int count = getRowCount();
	if ( count < 1 ) return;

	FontMetrics fm = getFontMetrics( getFont() );
	// The width starts at the header text plus 10 pixels, and each name needs its text width plus
	// 15. With a 40-pixel header and a 36-pixel name, the column becomes 51 pixels.
	int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;   // MINIMUM
	for ( int i = 0; i < count; i++ ) 
	{
	   OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
	   String value = port.getName();
	   if ( value != null ) 
	   {
	      int valueWidth =  15 + fm.stringWidth(value);
	      if ( valueWidth > maxColWidth ) 
		  {
			 maxColWidth = valueWidth;
		  }
	   }
	}  
 
	// Set the preferred size of name column.
    TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
    nameColumn.setPreferredWidth(maxColWidth);
	repaint();
}
	
//  *************************************************************************************
private void
resizeTypeColumn()
{
	int count = getRowCount();
	if ( count < 1 ) return;

	FontMetrics fm = getFontMetrics( getFont() );
	int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;   // MINIMUM

	for ( int i = 0; i < count; i++ ) 
	{
	   OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
       String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();

	   if ( value != null ) 
	   {
	      // Type names get 25 extra pixels for the combo box arrow.
	      int valueWidth =  25 + fm.stringWidth(value);  // Give room for combo-box icon
	      if ( valueWidth > maxColWidth ) 
		  {
			 maxColWidth = valueWidth;
		  }
	   }
	}

	// Set the preferred size of type column.
    TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
    nameColumn.setPreferredWidth(maxColWidth);
	repaint();
}
	
//  *************************************************************************************
private void
resizeValueColumn()
{
	int count = getRowCount();
	if ( count < 1 ) return;

	FontMetrics fm = getFontMetrics( getFont() );
	int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;  // MINIMUM

	for ( int i = 0; i < count; i++ ) 
	{
	   OutputPort port = ((OutputPortTableModel)getModel()).getPort(i);
       // Measures the same text the value cell shows, including any patch source suffix.
       String value = port.getDisplayValue();

	   if ( value != null ) 
	   {
	      int valueWidth =  fm.stringWidth(value);
	      // Rows with type code 3 get 35 extra pixels for a combo box arrow.
	      if ( port.getDataType().value() == 3 )
		  {
			  valueWidth += 35; // Give room for combo-box icon
		  }
	      if ( valueWidth > maxColWidth ) 
		  {
			 maxColWidth = valueWidth;
		  }
	   }
	}

	// Set the preferred size of value column.
    TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
    // Adds a 10-pixel margin, so a widest value of 90 pixels gives a 100-pixel column.
    valueColumn.setPreferredWidth( maxColWidth + 10);
	repaint();
}

//  *************************************************************************************
/**
 * Override createDefaultTableHeader to return a GroupableTableHeader.
 * @return JTableHeader
 */
protected JTableHeader createDefaultTableHeader() 
{
	// JTable calls this while it is being constructed, so the header is already a
	// GroupableTableHeader when the constructor above casts it.
	return new GroupableTableHeader(columnModel);
}

}
// ::::: eo: class OutputPortTable_______________________________


//  ***********************************************************************************
//  ::: Lower half of runtime panel: Start address, Name ...
/////////////////////////////////////////////////////////////////////////////////////////
private class DynamicOutputsPanel extends JPanel 
{
  JButton testButton_;
  JButton addOutputButton_;
  JScrollPane tableScrollPane_;
  
  JLabel offsetLabel_;
  JTextField offset_;

// Field device station name
  JLabel stationNameLabel_;                         
  JLabel stationName_;
   
  JPanel             lowerPanel_;    // Panel for table of outputs
  private JPanel     upperPanel_;    // Panel for tool data settings
  private JPanel   stationNamePanel_;

//  *************************************************************************************
  DynamicOutputsPanel()
  {
	  super();

	  setLayout(new VerticalFlowLayout());
	  ((VerticalFlowLayout)getLayout()).setAlignment(0);
	  // The right inset of -1 pulls the content one pixel past the panel's right edge.
	  setBorder(new EmptyBorder(4, 0, 0, -1));

	  // createUpperPanel must run before createStationNamePanel, because the latter sets fonts and
	  // sizes on offsetLabel_ and offset_, which the former creates. The add calls below show the
	  // station name first whatever the creation order.
	  upperPanel_ = createUpperPanel();
	  lowerPanel_ = createOutputsPanel();
	  stationNamePanel_ = createStationNamePanel();
  		  
	  add(stationNamePanel_);
	  add(upperPanel_);
	  add(lowerPanel_);
  }

//  *************************************************************************************
  private JPanel
  createStationNamePanel()
  {
    // Gap in pixels between the station name label and its value.
    final int BOX_SPACING = 5;

    JPanel stationNamePanel = new JPanel();

    BoxLayout boxLayout = new BoxLayout(stationNamePanel, BoxLayout.X_AXIS );
    stationNamePanel.setLayout(boxLayout);
    
	  
    // Repeats the font and size settings that createUpperPanel already applied to the offset
    // controls.
    if ( !ToolSetupSupport.useSystemFont() ) 
	{
		offsetLabel_.setFont(PLAIN_FONT);
		offset_.setFont(PLAIN_FONT);

		offset_.setPreferredSize(new Dimension(25,21));
		offset_.setMinimumSize(new Dimension(25,21));
		offset_.setMaximumSize(new Dimension(25,21));
	} else {

		offset_.setPreferredSize(new Dimension(35,25));
		offset_.setMinimumSize(new Dimension(35,25));
		offset_.setMaximumSize(new Dimension(35,25));
	}


    // Station Name display
    stationNameLabel_ = new JLabel(Localizer.getString("Station_Name") + ":");
    // The name read here is refreshed by readFixedToolInputs when the tool changes.
    stationName_ = new JLabel(profinetIOReadToolInstance_.getStationName());
   if ( !ToolSetupSupport.useSystemFont() ) 
	{
        stationNameLabel_.setFont(PLAIN_FONT);
        stationName_.setFont(PLAIN_FONT);

        // The value label has a fixed width of 210 pixels with the plain font, or 240 with the
        // system font, so long names are cut off instead of widening the row.
        stationName_.setPreferredSize(new Dimension(210,21));
        stationName_.setMinimumSize(new Dimension(210,21));
        stationName_.setMaximumSize(new Dimension(210,21));
	
	} else {

        stationName_.setPreferredSize(new Dimension(240,25));
        stationName_.setMinimumSize(new Dimension(240,25));
        stationName_.setMaximumSize(new Dimension(240,25));
	}

    stationNamePanel.add(stationNameLabel_);
    stationNamePanel.add(Box.createHorizontalStrut(BOX_SPACING));
    stationNamePanel.add(stationName_);
    stationNamePanel.add(Box.createHorizontalStrut(20));

    return stationNamePanel;

  }
//  *************************************************************************************
  private JPanel
  createUpperPanel()
  {			 
	  // The offset field is only a display; it stays disabled and is filled by
	  // readFixedToolInputs.
	  offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset") + ":");
	  offset_ = new JTextField();
	  
	  if ( !ToolSetupSupport.useSystemFont() ) 
	  {
			  offsetLabel_.setFont(PLAIN_FONT);
			  offset_.setFont(PLAIN_FONT);

			  offset_.setPreferredSize(new Dimension(25,21));
			  offset_.setMinimumSize(new Dimension(25,21));
			  offset_.setMaximumSize(new Dimension(25,21));
	  } else {

		  offset_.setPreferredSize(new Dimension(35,25));
		  offset_.setMinimumSize(new Dimension(35,25));
		  offset_.setMaximumSize(new Dimension(35,25));
	  }

	// These are not updated from the text/values entered
	  offset_.setEnabled(false);
	                                           

     //  Set up 'Run' button
     testButton_ = new JButton(Localizer.getString( "Run" ));
     testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
	 
	 if ( !ToolSetupSupport.useSystemFont() ) 
	 {
          testButton_.setFont(PLAIN_FONT);
          testButton_.setPreferredSize(new Dimension(58,21));
	 }

     // The run button is disabled, and so is the add-output button below, so this panel starts no
     // action.
     testButton_.setEnabled(false);

     // Set up "Add Output" button
     addOutputButton_ = new JButton(Localizer.getString( "Add_Output_Button_Label" ));
     addOutputButton_.setToolTipText(Localizer.getString("Add_Output_ToolTip"));
	 if ( !ToolSetupSupport.useSystemFont() ) 
	 {
          addOutputButton_.setFont(PLAIN_FONT);
          addOutputButton_.setPreferredSize(new Dimension(80,21));
          addOutputButton_.setMaximumSize(new Dimension(80,21));
	 }

     addOutputButton_.setEnabled(false);
      
	 // Additional panel to resize button to match text
	JPanel panel = new JPanel(new GridBagLayout());
	// Keeps the add-output button, the offset label and field, and the run button in one row at
	// their natural sizes, separated by 20, 5 and 35 pixels.
	panel.add(addOutputButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0, 0));
	panel.add(offsetLabel_,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0),0, 0));
	panel.add(offset_,          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0),0, 0));
	panel.add(testButton_,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0),0, 0));
												
	
	JPanel outterPanel = new JPanel(new GridBagLayout());
	// Horizontal weight 1.0 with north-west anchoring keeps the row at the top left as the panel
	// widens.
	outterPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0),0, 0));

	 return outterPanel;
  }

 

//  *************************************************************************************
  private JPanel
  createOutputsPanel()
  {
	  JPanel panel = new JPanel();
	  
	  Font borderPlainFont = panel.getFont();
	  if ( !ToolSetupSupport.useSystemFont() ) 
	  {
		  borderPlainFont = PLAIN_FONT;
	  }

	  // Titled border around the outputs table
	  CompoundBorder border =
			  BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Outputs"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont ,Color.BLACK), new EmptyBorder(-3, 0, 0, 0));
	  panel.setBorder(border);
	  
	  panel.setLayout(new BorderLayout());   
	  

	  // Create the data being viewed
	  outputPortTableModel_ = new OutputPortTableModel();
	  
	  // This is the table's view of the data
	  outputPortTable_ = new OutputPortTable(outputPortTableModel_, dynamicOutputsPanel_);
	  // The inner panel's table and model fields are written here, so they exist before
	  // setToolInstance or imageChanged use them.
	  tableScrollPane_ = new JScrollPane(outputPortTable_);
	  tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
	  if ( !ToolSetupSupport.useSystemFont() ) 
	  {
		// The preferred width follows the font choice: 450 pixels with the plain font, 500 with
		// the system font.
		panel.setPreferredSize(new Dimension(450, TABLE_HEIGHT));
	  } else {
	    panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));
	  }

	  panel.add(tableScrollPane_, BorderLayout.CENTER);

	  return panel;
  }        // eo: createOutputsPanel


//  *************************************************************************************
  private void 
  readFixedToolInputs()
  {
  	 // Shows the tool's offset as a locale-grouped integer and refreshes the station name label.
  	 int val = profinetIOReadToolInstance_.getOffset();
     NumberFormat nf = NumberFormat.getIntegerInstance();

  	 offset_.setText(nf.format(val));

     // Station Name of the Profinet IO device
     stationName_.setText(profinetIOReadToolInstance_.getStationName());
  }

}   // Lower panel eo: class DynamicOutputsPanel
}  //  eo: class RuntimePanel______________________________________________________________
}  // :::: eo: class ProfinetIOReadRuntime_______________________________________________
