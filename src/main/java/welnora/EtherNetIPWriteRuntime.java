/*
 * Shows a table of a tool's settable input ports (start address, name, type, link state, list
 * size, string length and value) below an image area, and keeps it current while images arrive.
 * `createInputPorts` reads port descriptions from the underlying tool and builds one `InputPort`
 * row per settable port. `updateStartAddrs` then fills in byte offsets, and `imageChanged` pushes
 * incoming port values into the rows through `updateValues`. The renderers and the show-list
 * editor read rows back through the shared `inputPortTableModel_` and `tableRowHeight_`. Expanding
 * a list port inserts one element row per list slot directly after its parent.
 * `eipWriteToolInstance_` and `legalTypes_` must be set before the panel and its rows are built.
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

import vdcomm.EtherNetIPWriteAssemblyTool;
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

import vdi.EthernetIPWriteAssemblyTool;
import vdi.Port1;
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

public class EtherNetIPWriteRuntime extends BaseToolRuntime
{
   /**
    * Tool whose ports, offsets, list sizes and string lengths feed every row; both
    * `setToolInstance` overrides replace it, and the inner panel's constructor reads it when
    * calling its own superclass.
    */
   protected EthernetIPWriteAssemblyTool eipWriteToolInstance_;
   /**
    * Types a top-level row may hold; every top-level `InputPort` is built against this array, so
    * it must be filled before `createInputPorts` runs, and it stays unset when the constructor
    * receives a null tool.
    */
   private DataType[] legalTypes_;


   //A few magic numbers that are used in several places
   private final static int TABLE_HEIGHT = 240;
   /**
    * Column indices shared by the model's `getValueAt`, the column setup in `InputPortTable` and
    * the header click listener; `NUMBER_OF_COLUMNS` is what `getColumnCount` reports, so valid
    * indices run 0 to 9 and a new column must update all of these together.
    */
   private final static int DELETE_PORT_ICON_COL = 0;
   private final static int STARTADDR_COL = 1;
   private final static int NAME_COL = 2;
   private final static int TYPE_COL = 3;
   private final static int DELETE_LINK_ICON_COL = 4;
   private final static int LINK_ICON_COL = 5;
   private final static int LISTSIZE_COL = 6;
   private final static int SHOWLIST_COL = 7;
   private final static int STRINGLENGTH_COL = 8;
   private final static int VALUE_COL = 9;
   private final static int NUMBER_OF_COLUMNS = 10;
   

   //Button names used by the renderers and editors
   private final static String REMOVE_PORT_BUTTON = "RemovePortButton";
   /**
    * Renderers and editors tell buttons apart only by comparing `getName()` with these constants:
    * `BLANK_BUTTON` gets selection background painting and `SHOW_LIST_BUTTON` triggers expand or
    * contract in `ButtonPanelEditor`.
    */
   private final static String REMOVE_LINK_BUTTON = "RemoveLinkButton";
   private final static String LINK_PORT_BUTTON = "LinkPortButton";
   private final static String SHOW_LIST_BUTTON = "ShowListButton";
   private final static String BLANK_BUTTON = "BlankButton";
   /**
    * Pixel width of every button cell; `ButtonPanelRenderer` places buttons at whole multiples of
    * it, and each button column's preferred width is set to it.
    */
   private final static int BUTTON_WIDTH = 17;

   /**
    * Starting minimum column widths; they are instance fields because the `InputPortTable`
    * constructor raises each one to the pixel width of its localized header words, so a wider
    * translation widens the column.
    */
   private int startAddressColMinWidth_ = 28;
   private int nameColMinWidth_ = 65;
   private int typeColMinWidth_ = 85;
   private int linkColMinWidth_ = 34;
   private int listSizeColMinWidth_ = 28;
   private int stringLengthMinWidth_ = 50;
   private int valueMinWidth_ = 123; //this is only minimum we'll allow -- it gets adjusted based on font and contents


   private final static Color TABLE_FOREGROUND_COLOR = Color.black;
   private final static Color TABLE_BACKGROUND_COLOR = Color.white;
   private final static Color TABLE_SEL_FOREGROUND_COLOR = Color.white;
   /**
    * Selection palette shared by all renderers and the button editor, so that custom-painted cells
    * match the table's selected row.
    */
   private final static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
   private final static Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
   private final static Color LINKED_TEXT_COLOR = new Color(95,95,191);
   private final static Color LINKED_SEL_TEXT_COLOR = new Color(223,223,255);

   	/**
   	 * Creates a new instance of EtherNetIPWriteRuntime
   	 */
	protected EtherNetIPWriteRuntime(EthernetIPWriteAssemblyTool tool, SetupNotifier setupNotifier) 
	{
		// The field is assigned before the panel is created because the
		// `EtherNetIPWriteRuntimePanel` constructor passes `eipWriteToolInstance_` to its
		// superclass; reversing these steps would hand that superclass a null tool.
		super(tool, setupNotifier);
		eipWriteToolInstance_  = tool;
		if (eipWriteToolInstance_!=null)
		{
			legalTypes_ = eipWriteToolInstance_.getLegalDataTypes();
		}
		runtimePanel_ = new EtherNetIPWriteRuntimePanel(setupNotifier);
	}
	    
    
	protected void setToolInstance(Runnable1 toolInstance)
	{
		// The cast means any `Runnable1` passed here must be an `EthernetIPWriteAssemblyTool`, or
		// a `ClassCastException` is thrown before the superclass sees it; legal types are
		// refreshed only after the superclass has been updated.
		eipWriteToolInstance_ = (EthernetIPWriteAssemblyTool)toolInstance;
		super.setToolInstance(toolInstance);
		if (eipWriteToolInstance_!=null)
		{
			legalTypes_ = eipWriteToolInstance_.getLegalDataTypes();
		}
	}
   	
/*!
  \class		EtherNetIPWriteRuntimePanel
  Dynamic Tool Setup user interface.

*/

  class EtherNetIPWriteRuntimePanel extends BaseRuntimePanel 
  {
     /**
      * Lower section holding the offset field, the buttons and the port table; `setToolInstance`
      * uses it to refresh the offset text.
      */
     private DynamicInputsPanel dynamicInputsPanel_;
     /**
      * The table and its model are created inside `DynamicInputsPanel.createInputsPanel`, and
      * every renderer looks rows up through `inputPortTableModel_` by row index.
      */
     InputPortTable inputPortTable_;
     InputPortTableModel inputPortTableModel_;
     boolean errorDisplayed_;
     /**
      * Pixel height shared by table rows and button panels so the buttons fill each row exactly.
      */
     int tableRowHeight_;
     

     EtherNetIPWriteRuntimePanel (SetupNotifier setupNotifier ) 
     {
        super( eipWriteToolInstance_ , setupNotifier ); 
        // for InputTable renderer & editor classes
        FontMetrics fm = getFontMetrics( getFont() );
        // Row height is the font line height plus 5 pixels, so a 16-pixel line gives 21-pixel
        // rows; it must be set before `DynamicInputsPanel` builds the table, which reads it.
        tableRowHeight_ = fm.getHeight()+5;
            
        addPanelUpperHalf();
		addPanelLowerHalf();
		
	    // Prepare the setup interface according to the current number of inputs
        dynamicInputsPanel_ = new DynamicInputsPanel();
        // `DynamicInputsPanel` is appended to the lower half, so `addPanelLowerHalf` must run
        // first to create `lowerHalf_`.
        lowerHalf_.add( dynamicInputsPanel_ );
       }
    
  	protected void setToolInstance(Runnable1 toolInstance)
  	{
  		// Order matters here: the tool is stored first, then the offset text and rows are rebuilt
  		// from it. Passing false to `createInputPorts` drops every previous expansion, so all list
  		// ports come back collapsed.
  		eipWriteToolInstance_ = (EthernetIPWriteAssemblyTool)toolInstance;
	    dynamicInputsPanel_.readFixedToolInputs();
	    inputPortTableModel_.createInputPorts(false);
	    super.setToolInstance(toolInstance);
    }
    
    /*!
      This method is called when the panel is made visible; it also
      refreshes the image fields.
    */
    public void enterPanel()
    {
       super.enterPanel();
       // After the base class runs its entry steps, the image fields are refreshed so the image
       // area is current when the panel shows.
       findImageValues();
    }
	    
	    
	public ToolSetupSupport.ToolOutput getToolRuntimePorts()
	{      
		
		// A fresh output description is built on every call, so any ports added or hidden since
		// the last call are reflected; the success port is switched off.
		toolRuntimePorts_ = ToolSetupSupport.createToolOutput(107);
		
		toolRuntimePorts_.setHasSuccessPort(false);
		
		// Only top-level rows become runtime ports. Element rows created by expansion repeat data
		// of their parent list port, and they are skipped so each port is listed once, with its
		// full list type.
		Iterator<InputPort> iter = inputPortTableModel_.ports_.iterator();
		while(iter.hasNext()) {
			InputPort port = iter.next();
			
			// Hide expanded list port instances
			if (port.isExpandedDisplayOfPreviousPort())
				continue;
			
			// Add port
			toolRuntimePorts_.addPort(port.getName(), port.getDataType(), false);
		}
		return toolRuntimePorts_;
    }
    	    
	/*!
	   Override this to be notified when image changes have come
       in because we're running and have auto-updates on.
     */
     public boolean imageChanged( Hashtable portValues )
	 {
	    boolean imageOK = false;
		// The image is looked up under the task's full name followed by ":Image"; a missing entry
		// or an absent image panel leaves the image untouched and makes the method return false.
		String imagePortName = imageTask_.getFullName()+":Image";
		WTImage wtImage = (WTImage)portValues.get(imagePortName);
		if(wtImage != null && imagePanel_ !=null)
		{
		    imagePanel_.updateImage(wtImage,false);
		    imagePanel_.repaint();
		    imageOK = true;
		}
		// Port values are refreshed even when no image was found, so the table still tracks live
		// values without an image.
		inputPortTableModel_.updateValues(portValues);
		inputPortTable_.repaint();
		return imageOK;	    
	}


    /**
	 * \class DynamicInputsPanel
	 * \brief Bottom half of the UI
	 *
	 * Contains the table that shows the ports, plus the
	 * "Run" and "Add Input" buttons and the user data offset.
	 */
    private class DynamicInputsPanel  extends JPanel
    {
 
       /**
        * Run and Add Input buttons and the offset field are all created disabled in
        * `createUpperPanel` and only display state here.
        */
       JButton testButton_;
       JButton addInputButton_;
       JScrollPane tableScrollPane_;
       JLabel offsetLabel_;
       JTextField offset_;
       JPanel lowerPanel_;
       private JPanel upperPanel_;

       /**
        * Stacks the one-row control strip above the titled table panel using a vertical flow
        * layout.
        */
       DynamicInputsPanel()
       {
          setLayout(new VerticalFlowLayout());
          
          ((VerticalFlowLayout) getLayout()).setAlignment(0);

          setBorder(new EmptyBorder(4 , 0 , 0 , -1 ));

          upperPanel_ = createUpperPanel();
          lowerPanel_ = createInputsPanel();

          add(upperPanel_);
          add(lowerPanel_);
       }
       
/***********************************************************************************
* createUpperPanel()    
************************************************************************************/
       private JPanel createUpperPanel()
       {
          // Builds the control row. The offset field shows the tool's offset read by
          // `readFixedToolInputs`, but it is disabled so the value cannot be typed in.
          offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset")+":");
           offset_ = new JTextField();
          // Minimum, preferred and maximum sizes are all set to the same value so `GridBagLayout`
          // neither stretches nor shrinks the field: 38x21 with the plain font and 40x25 with the
          // system font.
          if ( !ToolSetupSupport.useSystemFont() )
          {
            offsetLabel_.setFont(PLAIN_FONT);
            offset_.setFont(PLAIN_FONT);
            offset_.setPreferredSize(new Dimension(38,21));
            offset_.setMinimumSize(new Dimension(38,21));   
            offset_.setMaximumSize(new Dimension(38,21));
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
          if ( !ToolSetupSupport.useSystemFont() )
          {
            testButton_.setFont(PLAIN_FONT);
            testButton_.setPreferredSize(new Dimension(58, 21));
          }
          testButton_.setEnabled(false);

          addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
          addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
          if ( !ToolSetupSupport.useSystemFont() )
          {
            addInputButton_.setFont(PLAIN_FONT);
            addInputButton_.setPreferredSize(new Dimension(88,21));
            addInputButton_.setMaximumSize(new Dimension(88,21));
          }
          addInputButton_.setEnabled(false);

          // use a gridbag layout
          JPanel panel = new JPanel(new GridBagLayout());


          // The four controls share row 0 at grid x 0 to 3, all anchored west with no fill; left
          // insets of 20, 5 and 35 pixels space the label, field and Run button apart.
          panel.add( addInputButton_,
             new GridBagConstraints(0,0,1,1,0,0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(  0, 0 , 0 ,  0),
                0,
                0)
             );

          //grid fields for the user data offset
          panel.add(offsetLabel_,
             new GridBagConstraints(1,0,1,1,0,0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0),
                0,
                0)
             );
          panel.add(offset_,
             new GridBagConstraints(2,0,1,1,0,0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 0, 5,0,   0),
                0,
                0)
             );

          panel.add(testButton_,
             new GridBagConstraints(3,0,1,1,0,0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 35, 0, 0),
                0,
                0)
             );

          // wrap the one-row grid panel in an outer panel
          JPanel outterPanel = new JPanel(new GridBagLayout());
          // The outer panel gives the row a horizontal weight of 1 with a northwest anchor, so
          // extra width goes to the right of the controls and the row stays at the top left, with
          // 5 pixels above and 10 below.
          outterPanel.add(panel,
             new GridBagConstraints(0,0,1,1,1,0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(  5, 0 , 10 ,  0),
                0,
                0)
             );

          return outterPanel;
       }
/***********************************************************************************
* createInputsPanel() 
*
************************************************************************************/
        private JPanel createInputsPanel()
        {
            // Builds the titled "Inputs" frame around a scrollable port table; the title uses
            // `PLAIN_FONT` unless the system font is in use, and the empty border with a -3 top
            // inset pulls the table up toward the title.
            JPanel panel = new JPanel();
			Font borderPlainFont = panel.getFont();
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont = PLAIN_FONT;
            CompoundBorder border
                = BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            Localizer.getString("Inputs"),
                            TitledBorder.LEFT,TitledBorder.CENTER,
                            borderPlainFont,
                            Color.black),
                        new EmptyBorder(-3,0,0,0) );
            panel.setBorder( border );
            panel.setLayout(new BorderLayout());

            // The model must exist before the table, because the table constructor configures all
            // ten columns that the model reports.
            inputPortTableModel_ = new InputPortTableModel();
            inputPortTable_ = new InputPortTable( inputPortTableModel_ , dynamicInputsPanel_ );
            tableScrollPane_ = new JScrollPane(inputPortTable_);
            tableScrollPane_.setBorder(new EmptyBorder(0,0,0,0));
            // Width is 460 pixels with the plain font or 500 with the system font, and height is
            // always `TABLE_HEIGHT` (240).
            if ( !ToolSetupSupport.useSystemFont() )
              panel.setPreferredSize(new Dimension(460, TABLE_HEIGHT));
            else
              panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));
            panel.add(tableScrollPane_, BorderLayout.CENTER);
            return panel;
        }

       /**
        * Formats the tool's offset with the default locale's integer format, so in an English
        * locale 1500 shows as "1,500".
        */
       private void readFixedToolInputs()
       {  
          int val = eipWriteToolInstance_.getOffset();
          NumberFormat nf = NumberFormat.getIntegerInstance();
          offset_.setText(""+ nf.format(val));
      }
    }
    
 
	/**
	 * One table row. Top-level rows carry their own `Port1` and a choice among legal types.
	 * Element rows, made by expanding a list port, have no `Port1`, point to their parent through
	 * `expandedPort_` and hold one slot's value at `listIndex_`.
	 */
	private class InputPort {
		/**
		 * Property behind a top-level row; null for element rows, which reach the parent's
		 * property through `getPort1`.
		 */
		private Port1 port1_;
		private String portName_;
		private VDIMutableValueType dataType_;
		private VTBase value_;
		/**
		 * Cached link state; `isLinked` refreshes it from the `Port1` whenever one is reachable.
		 */
		private boolean isLinked_;
		private int startAddr_;
		private int listSize_;
		/**
		 * True while this list port's element rows sit directly after it in `ports_`; the table
		 * model reads and writes it directly.
		 */
		private boolean isExpanded_;
		// Parent list port when this is a member of an expanded list
		private InputPort expandedPort_;
		/**
		 * Slot index within the parent list for element rows; -1 for top-level rows.
		 */
		private int listIndex_;
		private int stringLength_;
		
		/**
		 * Constructor used for regular port, i.e. not an expanded port
		 * @param name
		 * @param legalDataTypes
		 * @param dataType
		 * @param value
		 * @param port1
		 */
		InputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) {
			port1_ = port1;
			portName_ = name;
			
			// This should surely happen but just for safety. Don't want to hit caste exceptions...
			for(int i = 0; i < legalDataTypes.length; i++)
			{
				// `dataType_` is set only when `dataType` equals one of the legal types; when none
				// matches it stays unset.
				if(legalDataTypes[i].equals(dataType))
				{
					// The mutable type keeps the chosen type together with all legal ones;
					// `TypeRenderer` fills its combo box from `getLegalValues`.
					dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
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
		 * Constructor used for creating member of expanded array portion list
		 * @param portToShowAsExpanded
		 * @param index
		 * @param dataType
		 * @param value
		 */
		InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
			port1_ = null;
			listIndex_ = index;
			// Element rows are named by index, so slot 2 is shown as "[2]"; different expanded
			// lists produce the same names.
			portName_ = "[" + listIndex_ + "]";
			// The member's only legal type is its own element type
			dataType_ = new VDIMutableValueType(dataType, new DataType[] {dataType});
			value_ = value;
			// The parent's start address, size, link flag and string length are copied as initial
			// values; `expandListPort` and `updateStartAddrs` later replace the start address with
			// the slot's own.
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
		 * Element rows answer with the parent's property, so link state and live values shown for
		 * a slot follow the parent list port.
		 */
		private Port1 getPort1()
		{
			if (null != expandedPort_)
				return expandedPort_.port1_;
			else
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

		private String getDisplayValue()
		{
			// Starts from the stored value's text. When the property is patched, the live value is
			// used instead, with the patch source's localized address in brackets when one exists.
			// Any exception while reading leaves the stored value's text; `resizeValueColumn`
			// measures this string.
			String value = value_.toString(); // Default value
			
			Port1 port1 = getPort1();
			if (port1 != null && port1.isPatched())
			{
				VTPortAddress portAddress = port1.getPatchSource();
				try {
					if (portAddress == null)
						value = port1.getValue().toString();
					else
						value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
				} catch (Exception e) {
					/* Nothing useful we can do here, except let it go */
				}
			}
			
			return value;
		}

		private int getStartAddr() {
			return startAddr_;
		}

		/**
		 * Compares against the single `DataType.kString` constant by identity.
		 */
		private boolean isStringDataType() {
			return getDataType() == DataType.kString;
		}

		private int getListSize() {
			return listSize_;
		}
		
		private void setStringLength(int val)
		{
			stringLength_ = val;
		}
		
		private int getStringLength()
		{
			return stringLength_;
		}

		private boolean isExpanded() {
			return isExpanded_;
		}
		
		/**
		 * A row counts as an element row exactly when it has a parent list port.
		 */
		private boolean isExpandedDisplayOfPreviousPort()
		{
			return expandedPort_ != null;
		}


		private void setValue(VTBase value)
		{
			value_ = value;
		}
		
		private boolean isLinked()
		{
			// Element rows have no `Port1` of their own, so this checks the parent's property;
			// without any property the last cached flag is returned.
			Port1 port1 = getPort1();
			if (port1 != null)
				isLinked_ = port1.isPatched();
			return isLinked_;
		}

		private boolean isListDataType()
		{
			// A type is a list when its text contains "List" at any position after the first
			// character, so a name such as "IntegerList" matches at index 7 but a name beginning
			// with "List" does not.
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
    
	@SuppressWarnings("serial")
	private class InputPortTableModel extends AbstractTableModel {
		/**
		 * Display order: each expanded list port is followed immediately by exactly `listSize_`
		 * element rows, which `contractListPort` depends on when removing them.
		 */
		private ArrayList<InputPort> ports_;
	
		InputPortTableModel() 
		{
			ports_ = new ArrayList<InputPort>();
		}
	
		/**
		 * Find port by name
		 * @param ports
		 * @param name
		 * @return index of the port, or -1 if not found
		 */
		int findByName(ArrayList<InputPort> ports, String name) {
			// A null list gives -1. Otherwise the index of the first row whose name equals `name`
			// is returned, e.g. rows "A","B" and name "B" give 1; running off the end, or any
			// exception such as one from a null name, also gives -1.
			if (null == ports)
				return -1;
	
			try {
				Iterator<InputPort> iter = ports.iterator();
				int index = -1;
				InputPort p;
				do {
					if (!iter.hasNext())
						return -1;
	
					p = iter.next();
					index++;
				} while (!name.equals(p.getName()));
				return index;
			} catch (Exception e) {
				return -1;
			}
		}
	
		/**
		 * Add member ports for input array port
		 * @param port
		 * @return
		 */
		boolean expandListPort(InputPort port) {
			boolean success = false;
			
			// Only a list port that is not already expanded and is found in `ports_` is expanded;
			// any other call returns false and changes nothing.
			if (port.isListDataType() && !port.isExpanded_) {
				int index = findByName(ports_, port.getName());
				if (index >= 0) {
					port.isExpanded_ = true;
					// The number of element rows equals the port's list size, not the length of
					// its current value: existing values fill the first slots and the rest get
					// default values.
					int size = port.getListSize();
					
					DataType listType = port.getDataType();
					int startAddr = port.getStartAddr();
					
					// Each case casts the stored value to the matching list class and converts it
					// to an array; a null value is treated as an empty array so every slot gets a
					// default.
					switch(listType.value()) {
						case 4: { // boolean list
							DataType type = DataType.kBoolean;
							VTBooleanList vtVal = (VTBooleanList) port.getValue();
							VTBoolean vals[] = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
							// Rows are inserted at `index+1+i`, keeping slots in order right after
							// the parent; each slot is 4 bytes past the previous, so with a start
							// of 100 slot 2 sits at 108.
							for (int i = 0; i  < size && i < vals.length; i++) {
								InputPort p=new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
							// Pads from the current value count up to the list size. For a size of
							// 5 and 3 values, slots 0 to 2 copy values and slots 3 and 4 get
							// defaults; if there are more values than the size, this loop adds
							// nothing and the first loop stops at the size, so exactly size rows
							// are always added.
							for (int i = vals.length; i < size; i++) {
								InputPort p=new InputPort(port, i, type, new VTBoolean());
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
						} break;
						case 12: { // integer list
							DataType type = DataType.kInteger;
							VTIntegerList vtVal = (VTIntegerList) port.getValue();
							VTInteger vals[] = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
							for(int i = 0; i < size && i < vals.length; i++) {
								InputPort p=new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
							for (int i = vals.length; i < size; i++) {
								InputPort p=new InputPort(port, i, type, new VTInteger());
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
						} break;
						case 24: { // real list
							DataType type = DataType.kReal;
							VTRealList vtVal = (VTRealList) port.getValue();
							VTReal vals[] = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
							for (int i = 0; i < size && i < vals.length; i++) {
								InputPort p=new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
							for (int i = vals.length; i < size; i++) {
								InputPort p=new InputPort(port, i, type, new VTReal());
								p.setStartAddr(startAddr+(i * 4));
								ports_.add(index+1+i, p);
							}
						} break;
					}

					// Reported as success even for a size of 0, in which case no element rows are
					// added but the port is marked expanded.
					success = true;
				}
			}
			return success;
		}
		
		/**
		 * Remove member ports for input array port
		 * @param port
		 * @return
		 */
		boolean contractListPort(InputPort port) {
			boolean success = false;
	
			// Only an expanded list port that is still in `ports_` is contracted; otherwise
			// nothing changes and false is returned.
			if (port.isListDataType() && port.isExpanded_) {
				int index = findByName(ports_, port.getName());
				if (index >= 0) {
					port.isExpanded_ = false;
					int size = port.getListSize();
	
					for (int i = 0; i < size; i++) {
						// Each removal shifts the next element row into `index+1`, so removing at
						// the same position `listSize_` times deletes exactly the rows expansion
						// added, provided the list size has not changed in between.
						ports_.remove(index+1);
					}
	
					success = true;
				}
			}
			return success;
		}
		
	
		/**
		 * Update member of expended port from parent port value
		 * @param port
		 */
		void updateFromParentValues(InputPort port) {
			// Only element rows are refreshed: the row takes the parent list's value at its slot,
			// or a new default when the list is shorter, e.g. a two-value list leaves slot 3 at
			// its default.
			if (port.isExpandedDisplayOfPreviousPort()) {
				InputPort parentPort = port.expandedPort_;
				
				DataType listType = parentPort.getDataType();
				switch(listType.value()) {
					case 4: { // boolean list
						VTBooleanList vtVal = (VTBooleanList) parentPort.getValue();
						VTBoolean vals[] = vtVal.getAsVTBooleanArray();
						if(port.listIndex_ < vals.length) 
							port.setValue(vals[port.listIndex_]);
						else
							port.setValue(new VTBoolean());
					} break;
					case 12: { // integer list
						VTIntegerList vtVal = (VTIntegerList) parentPort.getValue();
						VTInteger vals[] = vtVal.getAsVTIntegerArray();
						if(port.listIndex_ < vals.length)
							port.setValue(vals[port.listIndex_]);
						else
							port.setValue(new VTInteger());
					} break;
					case 24: { // real list
						VTRealList vtVal = (VTRealList) parentPort.getValue();
						VTReal	vals[] = vtVal.getAsVTRealArray();
						if(port.listIndex_ < vals.length)
							port.setValue(vals[port.listIndex_]);
						else
							port.setValue(new VTReal());
					}
				}
			}
		}
		
		
		/**
		 * Create input port list from tool in given setup
		 */
		private void createInputPorts(boolean mSinceModelGood) {
			// Rebuilds all rows from scratch. When the flag is true, the old rows are kept only to
			// copy each list port's expanded state; when false, every list port comes back
			// collapsed.
			ArrayList<InputPort> prevPorts = null;
			if (mSinceModelGood)
				prevPorts = ports_;
			ports_ = new ArrayList<InputPort>();
			// If the underlying tool is missing, is another kind, or reports an error from
			// `getInputs`, no rows are added and the table is emptied.
			Tool basetool = eipWriteToolInstance_.getVdcommActualTool();
			if (basetool != null && basetool instanceof EtherNetIPWriteAssemblyTool) 
			{
				EtherNetIPWriteAssemblyTool tool = (EtherNetIPWriteAssemblyTool)basetool;
				ErrorTypeHolder eth = new ErrorTypeHolder();
				PortDescription[] portDescriptions = tool.getInputs(eth);
				if (eth.value == ErrorType.kOk) 
				{
					for (int i = 0; i < portDescriptions.length; i++)
					{
						String portName = portDescriptions[i].getName();
						// Hide ports that can't be settable
						PropertyReference propRef = eipWriteToolInstance_.getPropertyReferenceForPort(portName);
						// Ports without a property reference or whose type is not settable are not
						// shown.
						if (null == propRef || !eipWriteToolInstance_.isPortTypeSettable(portName))
							continue;
	
						DataType portType = eipWriteToolInstance_.getPortType(portName).getDataType();
						Port1 port1 = (Port1) propRef.getProperty(); //we should always find the port1 for the corresponding portName
	
						// The value stays null when the property cannot be read, which the
						// expansion code treats as an empty list.
						VTBase value = null;
						try {
							value = port1.getValue();
						} catch (NotGettableException e) /*ignore*/ {}
						
						InputPort newPort = new InputPort(portName, legalTypes_, portType, value, port1);
						
						ports_.add(newPort);
						
						// The new row is already the last one, so expanding it here appends its
						// element rows before the next port is added, keeping the
						// parent-then-elements order.
						if (newPort.isListDataType()) {
	
							// The list size must be set before `expandListPort`, which uses it as
							// the element count.
							newPort.setListSize(eipWriteToolInstance_.getMaxListSize(portName));
							
							int index = findByName(prevPorts, portName);
							if (index >= 0) {
								InputPort prevInst = prevPorts.get(index);
								if (prevInst.isExpanded()) {
									// Expand in same way as previous instance
									expandListPort(newPort);
								}
							}
						}
						// String rows carry the tool's configured string length for the string
						// length column; other rows keep 0 and render it blank.
						if(newPort.isStringDataType()){
							int stringLength = eipWriteToolInstance_.getStringLength(portName);
							newPort.setStringLength(stringLength);
						}
					}
				}
			}
	
			// Start addresses are filled only after every row exists, since element rows derive
			// theirs from their parent.
			updateStartAddrs();
	
			// Tells the table that the whole row set has been replaced.
			fireTableDataChanged();
		}
		
		//Recomputes the start address of every row
		private void updateStartAddrs(){
			// Relies on each parent preceding its element rows: a top-level row's address comes
			// from the tool's port offset, and an element row's address is computed from its
			// parent's address, already updated in this pass; a parent at 20 puts slot 3 at 32.
			Iterator<InputPort> iter = ports_.iterator();
			while(iter.hasNext()){
				InputPort port = iter.next();
				if(port.isExpandedDisplayOfPreviousPort()) {
					//list members follow the parent's start address, 4 bytes each
					port.setStartAddr(port.expandedPort_.getStartAddr() + (port.listIndex_ * 4));
				} else {
					port.setStartAddr(eipWriteToolInstance_.getPortOffset(port.getName()));
				}
			}
		}

		/**
		 * Update port values (invoked via image update)
		 * @param portValues
		 */
		private void updateValues(Hashtable portValues) {

			// Values are looked up under the full tool name followed by the port name. Missing
			// list entries become empty lists, and element rows are refreshed from their parent,
			// whose new value is already set because the parent comes earlier in `ports_`.
			Iterator<InputPort> iter = ports_.iterator();
			while(iter.hasNext()) {
				InputPort port = iter.next();

				// Top-level ports take their values from the image update
				if (!port.isExpandedDisplayOfPreviousPort())
				{
					// The case labels correspond to the wrapper classes cast inside each branch;
					// types with no case keep their current value.
					DataType type = port.getDataType();
					switch(type.value()) {
						case 3: { // boolean
							WTBoolean val = (WTBoolean) portValues.get(fullToolName_ + port.getName());
							VTBoolean vtVal = new VTBoolean(val);
							port.setValue(vtVal);
						}
						break;
						case 4: { // boolean list
							WTBooleanList val = (WTBooleanList) portValues.get(fullToolName_ + port.getName());
							if (val == null) {
								val = new WTBooleanList();
							}
							VTBooleanList vtVal = new VTBooleanList(val);
							port.setValue(vtVal);
						}
						break;
						case 11: { // integer
							WTInteger val = (WTInteger) portValues.get(fullToolName_ + port.getName());
							VTInteger vtVal = new VTInteger(val);
							port.setValue(vtVal);
						}
						break;
						case 12: { // integer list
							WTIntegerList val = (WTIntegerList) portValues.get(fullToolName_ + port.getName());
							if (val == null) {
								val = new WTIntegerList();
							}
							VTIntegerList vtVal = new VTIntegerList(val);
							port.setValue(vtVal);
						}
						break;
						case 23: { // real
							WTReal val = (WTReal) portValues.get(fullToolName_ + port.getName());
							VTReal vtVal = new VTReal(val);
							port.setValue(vtVal);
						}
						break;
						case 24: { // real list
							WTRealList val = (WTRealList) portValues.get(fullToolName_ + port.getName());
							if (val == null) {
								val = new WTRealList();
							}
							VTRealList vtVal = new VTRealList(val);
							port.setValue(vtVal);
						}
						break;
						case 30: { // string
							WTString val = (WTString) portValues.get(fullToolName_ + port.getName());
							VTString vtVal = new VTString(val);
							port.setValue(vtVal);
						}
						break;
					}
				}
				else
				{
					// List members take their values from the parent port
					updateFromParentValues(port);
				}	
			}
		}
	
		private InputPort getPort(int row) {
			// Returns null for rows at or past the end, which is how callers detect an invalid
			// row.
			if(ports_.size() > row)
				return ports_.get(row);
	
			return null;
		}
	
		/**
		 * Button columns (0, 4, 5 and 7) get an empty string. The type column returns the current
		 * choice from the type wrapper, which `TypeRenderer` shows. Unlike `getPort`, this reads
		 * `ports_` directly and does not guard the row.
		 */
		public Object getValueAt(int row, int col) {
			switch (col) {
				case NAME_COL: // name
					return ports_.get(row).getName();
				case STARTADDR_COL: // start addr
					return ports_.get(row).getStartAddr();
				case TYPE_COL: // type
					return ports_.get(row).dataType_.get();
				case LISTSIZE_COL: // size
					return ports_.get(row).getListSize();
				case VALUE_COL:
					return ports_.get(row).getValue();
				case STRINGLENGTH_COL:
					return ports_.get(row).getStringLength();
				default:
					return "";
			}
		}
		
		/**
		 * The only editable cell is the show-list button on a top-level list row, which lets
		 * `ShowListEditor` receive clicks; every other cell and any invalid row is read-only.
		 */
		public boolean isCellEditable(int row, int col)
		{
			InputPort port = getPort(row);
			if (null == port)
				return false;

			switch (col) 
			{
				case SHOWLIST_COL: // expand/contract list port
					return port.isListDataType() && !port.isExpandedDisplayOfPreviousPort();
				default:
					return false;
			}
		}
		
		public int getRowCount() {
			return ports_.size();
		}
		
		public int getColumnCount() {
			return NUMBER_OF_COLUMNS;
		}
	
	}

    /**
     * Editor for the button panels in the input table.
     * Used only for regular ports (not expanded arrays)
     */
	@SuppressWarnings("serial")
	private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener
	{
		/**
		 * Button panel currently acting as the editor component; `replacePanel` swaps it for each
		 * edited row.
		 */
		private ButtonPanelRenderer panel_;
		/**
		 * One flag per button of `panel_`, set by `actionPerformed` when that button fires and
		 * cleared by `getCellEditorValue`.
		 */
		private boolean[] isPushed_;
		private InputPortTable table_;
		// for deleting rows.
		private int lastRowSelected_;
		
		ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, InputPortTable table)
		{
			// The check box exists only to satisfy the `DefaultCellEditor` constructor; the
			// component actually returned is `panel_`.
			super(checkBox);			
			panel_ = panel;
			table_ = table;
			lastRowSelected_ = -1;
			//one click should start editing the button panel
			setClickCountToStart(1);
			// The editor listens to every button so presses inside the cell reach
			// `actionPerformed`.
			AbstractButton[] buttons = panel_.getButtons();
			isPushed_ = new boolean[buttons.length];
			for(int i=0; i<buttons.length; i++)
			{
				buttons[i].addActionListener(this);
				isPushed_[i]=false;
			}
		}
		
		//used for button panels that contain more than one button, eg list editor
		private void replacePanel(ButtonPanelRenderer panel)
		{
			//remove all the listeners to avoid memory leaks
			AbstractButton[] buttons = panel_.getButtons();
			// `ShowListEditor` passes the same toggle button in each new panel, so removing the
			// old registrations first keeps each button registered once and stops
			// `actionPerformed` from firing twice per press.
			for(int i=0; i<buttons.length; i++)
			{
				buttons[i].removeActionListener(this);
			}
			//extend the event lookup table to include the new buttons
			panel_ = panel;
			buttons = panel_.getButtons();
			isPushed_ = new boolean[buttons.length];
			for(int i=0; i<buttons.length; i++)
			{
				buttons[i].addActionListener(this);
				isPushed_[i]=false;
			}
		}

		public Component getTableCellEditorComponent(
			JTable table,Object value,boolean isSelected,int row,int column)
		{
			// Element rows get no editor component.
			InputPort port = inputPortTableModel_.getPort(row);
			if (port.isExpandedDisplayOfPreviousPort())
				return null;

			// Editing a selected row also forces the table's selection to this single row. Blank
			// buttons take the row background so uncovered space matches, and the panel gets a
			// line border only under the 3D look and feel.
			lastRowSelected_ = row;
			//begin special code for adding color to regions not covered by a button
			AbstractButton[] buttons;
			buttons = panel_.getButtons();
			if(isSelected)
			{
				//manually set the selection background so that the borders disappear
				//this will only show in the regions not covered by buttons
				table.getSelectionModel().setSelectionInterval(row, row);
				for(int i=0; i < buttons.length;i++)
				{
					if ((buttons[i].getName()).equals(BLANK_BUTTON))
					{
						buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						buttons[i].setContentAreaFilled(false);
						buttons[i].setOpaque(true);
					}
				}
				//show a border to indicate which row is selected also
				if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
					panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),BorderFactory.createEmptyBorder(0,0,0,0)));
				else
					panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				
				panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
			}
			else
			{
				for(int i=0; i < buttons.length;i++)
				{
					if ((buttons[i].getName()).equals(BLANK_BUTTON))
					{
						buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
						buttons[i].setContentAreaFilled(false);
						buttons[i].setOpaque(true);
					}
				}
				//we know the row isn't selected, so be sure to make the background white.
				if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
					panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),BorderFactory.createEmptyBorder(0,0,0,0)));
				else
					panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				
				panel_.setBackground(TABLE_BACKGROUND_COLOR);
			}
			//end special code.


			return panel_;
		}
		
		public Object getCellEditorValue()
		{
			// All push flags are cleared first, and then the last button of the panel (or null
			// when it has none) is returned, so the result does not depend on which button fired.
			AbstractButton pushed = null;
			for(int i = 0; i < isPushed_.length; i++ )
			{
				isPushed_[i]=false;
			}
			if(isPushed_.length > 0)
				pushed = panel_.getButtons()[isPushed_.length-1];
			return pushed;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// mark the selected button
			String buttonName =  ((AbstractButton)e.getSource()).getName();
			// Flags every button whose name matches the source's name; with the single-button
			// panels used here, that is slot 0.
			AbstractButton[] buttons = panel_.getButtons();
			for(int i=0; i < buttons.length; i++)
			{
				if ((buttons[i].getName()).equals(buttonName))
				{
					isPushed_[i]=true;
				}
			}
			
			// make sure the row being edited is selected
			if (table_.getSelectedRow() == -1)
				table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);

			// have to handle these events here
			
			if (buttonName.equals(SHOW_LIST_BUTTON))
			{
				// The selection is restored to `lastRowSelected_` just before this, so
				// `getSelectedRow` names the row being edited even after a click cleared the
				// selection.
				int selectedRow = table_.getSelectedRow();
				InputPortTableModel model = (InputPortTableModel)table_.getModel();
				InputPort port = model.getPort(selectedRow);
				// An expanded port is contracted when its show button flag is set; any other case
				// expands, and expanding an already expanded port does nothing.
				if (port.isExpanded() && isPushed_[0]) {
					model.contractListPort(port);
				} else {
					model.expandListPort(port);
				}
				// Row count changes with expansion, so the whole table is refreshed;
				// `fireEditingStopped` then ends the edit so the cell goes back to its renderer.
				model.fireTableDataChanged();
			}

			fireEditingStopped();
	    }
	}

	
	//Renders a row of fixed-width buttons in a table cell
	@SuppressWarnings("serial")
	private class ButtonPanelRenderer extends JPanel implements
			TableCellRenderer
	{
		private AbstractButton[] buttons_;
		/**
		 * Lays out a fixed-size row of buttons with an absolute layout, sized to `width` by the
		 * shared row height; a fresh panel is built for each render and edit.
		 */
		ButtonPanelRenderer(AbstractButton[] buttons, int width)
		{
			super();
			setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			int height = tableRowHeight_;
			//use a locked-down layout 
			XYLayout layout = new XYLayout(width, height);
			this.setLayout(layout);
			this.setSize(width,height);		
			buttons_ = new AbstractButton[buttons.length];

			// Buttons are placed from the right: the first goes in the rightmost slot,
			// width/`BUTTON_WIDTH` - 1, so a width of 17 puts a single button at x 0. The panel's
			// tooltip ends up as the last button's tooltip.
			int buttonPlace = (width / BUTTON_WIDTH)-1;
			for(int i=0; i < buttons.length; i++)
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
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			// Element rows show no buttons: the panel is emptied and a plain opaque label in the
			// row colour is returned instead.
			InputPort port = inputPortTableModel_.getPort(row);
			if (port.isExpandedDisplayOfPreviousPort())
			{
				removeAll(); // Will result in no value
				
				// Add a panel to throw off painting of table cell, then push the paint job on to the specified field
				JLabel label = new JLabel();
				label.setOpaque(true);
				label.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);
				return label;
			}

			// Buttons are added again starting from slot 0 and moving left; every renderer and
			// editor here passes a single button, which therefore lands at x 0.
			int buttonPlace = 0;
			for(int i=0; i < buttons_.length; i++)
			{
				buttons_[i].setFocusPainted(false);
				add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
				setToolTipText(buttons_[i].getToolTipText());
				buttonPlace--;
			}


			setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

			// Color the renderer appropriately for selction status of panel row and individual cells
			if(isSelected)
			{
				// When the row is selected, blank buttons take the selection colour. The show-list
				// toggle's selected state mirrors whether its port is expanded, so it looks
				// pressed while its slots are shown.
				for(int i=0; i < buttons_.length;i++)
				{
					if ((buttons_[i].getName()).equals(BLANK_BUTTON))
					{
						buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						buttons_[i].setContentAreaFilled(false);
						buttons_[i].setOpaque(true);
						setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),BorderFactory.createEmptyBorder(0,0,0,0)));
					}
					else if ((buttons_[i].getName()).equals(SHOW_LIST_BUTTON))
					{
						buttons_[i].setSelected(port.isExpanded());
						buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
					}
				}
			}
			else
			{
				for(int i=0; i < buttons_.length;i++)
				{
					if ((buttons_[i].getName()).equals(BLANK_BUTTON))
					{
						buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
						buttons_[i].setContentAreaFilled(false);
						buttons_[i].setOpaque(true);
						setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
					}
					else if ((buttons_[i].getName()).equals(SHOW_LIST_BUTTON))
					{
						buttons_[i].setSelected(port.isExpanded());
					}
				}
				setBackground(TABLE_BACKGROUND_COLOR);
			}

			//show a border to indicate which row is selected also
			if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),BorderFactory.createEmptyBorder(0,0,0,0)));
			else
				setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			
			
			// The last border set above wins: a line border under the 3D look and feel, otherwise
			// an empty border.
			return this;
		}
		private AbstractButton[] getButtons()
		{
			return buttons_;
		}
	}

	/**
	 * Disabled combo box used to show boolean values in the input table
	 */
	private class ComboBoxRenderer extends JComboBox implements
		TableCellRenderer

	{
		/**
		 * Disabled so the combo box only displays a value; `MyTableCellRenderer` builds one per
		 * boolean cell and picks the index itself rather than calling this renderer method.
		 */
		@SuppressWarnings("unchecked")
		ComboBoxRenderer(Vector options)
		{
			super(options);
			// make cell data non-editable
			this.setEnabled(false);
			
			if (!ToolSetupSupport.useSystemFont() )
				this.setFont( PLAIN_FONT );
		}
		
		public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			// Selects the entry equal to the value's text, so the value's text must match one of
			// the option strings to appear selected.
			getModel().setSelectedItem(value.toString());
			return this;
		}
	}
	

	private class DeleteButtonRenderer implements TableCellRenderer
	{
		private JButton deleteButton_;
		private JButton blankButton_;
		private AbstractButton[] buttons_;
		private boolean deleteLink_;
		private JComponent renderer_;

		/**
		 * With `deleteLink` true, renders the delete-link column, where only linked ports show the
		 * delete button and others show a blank for alignment. With false, renders the delete-port
		 * column, which always shows it. The delete button is disabled, so the cell only displays
		 * it.
		 */
		DeleteButtonRenderer(boolean deleteLink) 
		{
			super();
			deleteButton_ = new JButton();
			blankButton_  = new JButton();
			buttons_ = new AbstractButton[1];
			
			deleteLink_ = deleteLink;
			Class clas = getClass();
			ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
			deleteButton_.setIcon(removeIcon);
			deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
			deleteButton_.setMargin(new Insets(0,0,0,0));
			if( deleteLink_ )
				deleteButton_.setName( REMOVE_LINK_BUTTON );
			else
				deleteButton_.setName( REMOVE_PORT_BUTTON );
			deleteButton_.setEnabled( false );

			blankButton_  = new JButton();
			blankButton_.setName(BLANK_BUTTON);
			blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
			blankButton_.setContentAreaFilled(false);
			blankButton_.setOpaque(true);
			blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			blankButton_.setEnabled(false);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			InputPortTableModel model = (InputPortTableModel)table.getModel();
			InputPort port = model.getPort(row);
			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			if( deleteLink_ )
			{
				//In case of delete un-use just a blank for alignment purposes
				if (port.isLinked())
					buttons.insertElementAt(deleteButton_,0);
				else
					buttons.insertElementAt(blankButton_,0);
			}
			else
				buttons.insertElementAt(deleteButton_,0);
			
			// The one-element vector fits the existing one-element array, so `toArray` fills
			// `buttons_` in place; a new panel is built per render and its result is returned.
			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
			renderer_ = (JComponent) panel.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			return renderer_;
		}
	}


	private class AddLinkRenderer implements TableCellRenderer
	{
		/**
		 * Disabled toggle shown with the link icon in every row; this renderer never inspects the
		 * port.
		 */
		private JToggleButton linkButton_;
		private AbstractButton[] buttons_;
		AddLinkRenderer()
		{
			super();
			linkButton_ = new JToggleButton();
			buttons_ = new AbstractButton[1];

			Class clas = getClass();
			ImageIcon linkIcon = new ImageIcon(clas.getResource("images/Link.png"));
			linkButton_.setIcon(linkIcon);
			linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
			linkButton_.setMargin(new Insets(0,0,0,0));
			linkButton_.setName(LINK_PORT_BUTTON);
			linkButton_.setEnabled(false);
			buttons_ = new AbstractButton[] {linkButton_};
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A new one-button panel is built for each render, and that panel also handles
			// selection colouring and the blank cell for element rows.
			ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
		    return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	}

	//Editor for the show-list column; it rebuilds its button panel for the row being edited.
	private class ShowListEditor implements TableCellEditor
	{
		private InputPortTable table_;
		/**
		 * Single `ButtonPanelEditor` created on first use by `selectEditor`; every
		 * `TableCellEditor` call is forwarded to it, so `selectEditor` must run before the others.
		 * `isCellEditable` and `shouldSelectCell` make sure it does.
		 */
		private TableCellEditor editor_;
		private JToggleButton showButton_;
		private JButton blankButton_;
		private AbstractButton[] buttons_;

		//This little class is used to get around the way the ButtonModel for
		//toggleButtons won't keep the button pressed in armed mode.
		//this code allows the button to be pressed in even if it is not armed.
		ShowListEditor(InputPortTable table)
		{
			super();
			showButton_ = new JToggleButton(); 
            // Keeps the toggle armed while pressed, so a press held on the button is not lost when
            // armed state would otherwise drop.
            DefaultButtonModel model = new DefaultButtonModel() {
               public void setArmed(boolean b)
               {
                  boolean armed = b;
                  if(!armed && isPressed())
                  {
                     armed = true;
                  }
                  super.setArmed(armed);
               }
            };

			table_ = table;
			showButton_.setModel(model);
			Class clas = getClass();
			ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
			showButton_.setIcon(icon);
			showButton_.setMargin(new Insets(0,0,0,0));
			showButton_.setName(SHOW_LIST_BUTTON);
			showButton_.setBackground(TABLE_BACKGROUND_COLOR);
            showButton_.setToolTipText(Localizer.getString("Show_List"));

			blankButton_ = new JButton();
			blankButton_.setName(BLANK_BUTTON);
			blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
			blankButton_.setContentAreaFilled(false);
			blankButton_.setOpaque(true);
			blankButton_.setBorder(new EmptyBorder(0,0,0,0));
		}
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			return editor_.getTableCellEditorComponent( table, value, isSelected, row, column );
		}
        public Object getCellEditorValue( )
        {
			return editor_.getCellEditorValue();
        }
		public boolean stopCellEditing()
		{
			return editor_.stopCellEditing();
		}
        public void cancelCellEditing( )
        {
        	editor_.cancelCellEditing();
        }
		public boolean isCellEditable( EventObject anEvent )
		{
			// The editor is chosen for the event's row before anything else. Mouse-move events
			// count as editable immediately; other events follow the delegate, which starts
			// editing on one click.
			selectEditor( anEvent );
			if( anEvent instanceof MouseEvent )
			{
				if( ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED )
				{
					return true;
				}
				else
				{
					return editor_.isCellEditable( anEvent ) ;
				}
			}
			return  editor_.isCellEditable( anEvent );
		}
		public void addCellEditorListener( CellEditorListener l )
		{
			editor_.addCellEditorListener( l );
		}
		public void removeCellEditorListener( CellEditorListener l )
		{
			editor_.removeCellEditorListener( l );
		}
		public boolean shouldSelectCell( EventObject anEvent )
		{
			// Builds the delegate when none exists yet, casting the event to a mouse event for
			// that.
			if( editor_ == null )
				selectEditor( (MouseEvent)anEvent );

			return editor_.shouldSelectCell( anEvent );
		}
		/**
		 * The row comes from the mouse point, or from the selection anchor for other events. List
		 * rows get the show toggle and all other rows a blank button; the delegate is created the
		 * first time and later only given the new panel.
		 */
		private void selectEditor( EventObject anEvent )
		{
			//get the row of the cell being edited
			int row;
			if(anEvent instanceof MouseEvent)
			{
				row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
			}
			else
			{
				row = table_.getSelectionModel().getAnchorSelectionIndex();
			}
			//list ports get the show button, all others a blank one
			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			if(((InputPortTableModel)table_.getModel()).getPort(row).isListDataType())
			{
				buttons.insertElementAt(showButton_,0);
			}
			else
			{
				buttons.insertElementAt(blankButton_,0);
			}
			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
			if(editor_ == null)
			{
				editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
			}
			else
			{
				((ButtonPanelEditor)editor_).replacePanel(panel);
			}

		}
	}


	private class ShowListRenderer implements TableCellRenderer
	{
		private JToggleButton showButton_;
		private JButton blankButton_;
		private AbstractButton[] buttons_;
		/**
		 * Painting counterpart of `ShowListEditor.selectEditor`: list rows show the expand toggle
		 * and other rows a blank button, each in a new one-button panel.
		 */
		ShowListRenderer()
		{
			super();
			showButton_ = new JToggleButton();
			blankButton_  = new JButton();
			buttons_ = new AbstractButton[1];

			Class clas = getClass();
			ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
			showButton_.setIcon(icon);
			showButton_.setBackground(TABLE_BACKGROUND_COLOR);
			showButton_.setMargin(new Insets(0,0,0,0));
			showButton_.setName(SHOW_LIST_BUTTON);
			buttons_ = new AbstractButton[] {showButton_};

			blankButton_.setName(BLANK_BUTTON);
			blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
			blankButton_.setContentAreaFilled(false);
			blankButton_.setOpaque(true);
			blankButton_.setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			InputPortTableModel model = (InputPortTableModel)table.getModel();
			InputPort port = model.getPort(row);
			Vector<AbstractButton> buttons = new Vector<AbstractButton>();
			if (port.isListDataType()) {
				buttons.insertElementAt(showButton_,0);
			} else {
				buttons.insertElementAt(blankButton_,0);
			}
			buttons_ = buttons.toArray(buttons_);
			ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
		    return panel.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		}

	}

	/**
	 * For cells that require no special displays or editors
	 */
	@SuppressWarnings("serial")
	private class MyTableCellRenderer  extends JPanel implements TableCellRenderer
	{
		private JLabel label_;
		/**
		 * Localized "True" at index 0 and "False" at index 1; the boolean combo selection below
		 * depends on this order.
		 */
		private Vector trueFalseText_;

		MyTableCellRenderer()
		{
			super();
			this.setLayout(new BorderLayout());
			label_ = new JLabel();
			label_.setHorizontalAlignment(JLabel.LEFT);
			label_.setOpaque(true);
			if (!ToolSetupSupport.useSystemFont() )
				label_.setFont( PLAIN_FONT );
			trueFalseText_ = new Vector();
			trueFalseText_.add(Localizer.getString("True"));
			trueFalseText_.add(Localizer.getString("False"));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The panel is emptied and the label reset on every call, so rows that return early
			// render empty.
			super.removeAll(); // Will result in no value to start with
			label_.setBorder(new EmptyBorder(0,3,0,0));
			label_.setText("");

			InputPort port = inputPortTableModel_.getPort(row);
			if (null == port)
				return this;

			// Rows without a reachable property stay empty; element rows use their parent's
			// property.
			Port1 port1 = port.getPort1();
			if (null == port1)
				return this;
			
			label_.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);
			// Values coming through a link are drawn in the linked text colours.
			if (port1.isPatched())
			{
				label_.setForeground(isSelected?LINKED_SEL_TEXT_COLOR:LINKED_TEXT_COLOR);
			}
			else
			{
				label_.setForeground(isSelected?TABLE_SEL_FOREGROUND_COLOR:TABLE_FOREGROUND_COLOR);

			}
			
			if (isSelected) {
				// Element rows get no selection line border, which visually sets them apart from
				// the top-level row they belong to.
				if (port.isExpandedDisplayOfPreviousPort()) {
					setBorder(new EmptyBorder(0,0,0,0));
				} else {
					//show a border to indicate which row is selected also
					setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),BorderFactory.createEmptyBorder(0,0,0,0)));
				}
			} else {
				setBorder(new EmptyBorder(0,0,0,0));
			}

			switch (column) 
			{
				case NAME_COL: // Should be name
					add(label_, BorderLayout.CENTER);
					label_.setText(value.toString());
					break;
				// Addresses use the locale integer format, e.g. 1024 shows as "1,024" in an
				// English locale.
				case STARTADDR_COL: { // Should be start address
					add(label_, BorderLayout.CENTER);
					NumberFormat nf = NumberFormat.getIntegerInstance();
					label_.setText(nf.format(value));
				} break;
				case VALUE_COL: {// Should be value
					// Element rows and unlinked ports show their own value; only linked top-level
					// rows show the value followed by the patch source address.
					if (port.isExpandedDisplayOfPreviousPort() || !port1.isPatched()) {
						// Boolean values appear as a disabled True/False combo box: true selects
						// index 0 and false index 1. If reading the value fails, the combo keeps
						// its first entry.
						if (port1.getType().getDataType() == DataType.kBoolean) {
							ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);
							try {
								VTBoolean vtVal = (VTBoolean) port.getValue();
								if(vtVal.getAsBoolean()) {	// if true or 1
									combo.setSelectedIndex(0);
								} else {
									combo.setSelectedIndex(1);
								}
							} catch (Exception e) { /* Can happen if disconnected */ }
							
							add(combo, BorderLayout.CENTER);
							setBorder(new EmptyBorder(0,0,0,0));
						} else {
							if ( value != null )
								label_.setText(value.toString());
							else
								label_.setText("");
							add(label_, BorderLayout.CENTER);
						}
					} else {
						VTPortAddress portAddress = port1.getPatchSource();
						try {
							if (portAddress == null) {
								label_.setText(value.toString());
							} else {
								label_.setText(value.toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
							}
						} catch (Exception e) {
							label_.setText(value.toString());
						}
						add(label_, BorderLayout.CENTER);	
					}
				} break;
				// List size and string length appear only for list and string rows respectively;
				// other rows leave the label blank.
				case LISTSIZE_COL: {// Should be list size
					add(label_, BorderLayout.CENTER);
					if (port.isListDataType()) {
						NumberFormat nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
				} break;
				case STRINGLENGTH_COL: { // Should be String length
					add(label_, BorderLayout.CENTER);
					if (port.isStringDataType()) {
						NumberFormat nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
				} break;
			}
			return this;
		}
	}

    private class TypeRenderer implements TableCellRenderer
    {
        TypeRenderer()
        {
        }
		
        /**
         * Element rows show their type as plain text coloured by the parent's link state.
         * Top-level rows get a disabled combo box of legal types with the current type selected,
         * created fresh for each render.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            InputPort port = inputPortTableModel_.getPort(row);
            if (port.isExpandedDisplayOfPreviousPort())
            {
                JLabel label = new JLabel(value.toString());
                if ( !ToolSetupSupport.useSystemFont() )
                    label.setFont(PLAIN_FONT);
                label.setBorder(new EmptyBorder(0,3,0,0));
                label.setOpaque(true);
                
                label.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);
                if (port.getPort1().isPatched())
                {
                    label.setForeground(isSelected?LINKED_SEL_TEXT_COLOR:LINKED_TEXT_COLOR);
                }
                else
                {
                    label.setForeground(isSelected?TABLE_SEL_FOREGROUND_COLOR:TABLE_FOREGROUND_COLOR);
                }
                
                return label;
            }
			
            JComboBox component = new JComboBox(port.dataType_.getLegalValues());
			
            if ( !ToolSetupSupport.useSystemFont() )
                component.setFont(PLAIN_FONT);
			
            component.setSelectedItem(value.toString());
            component.setEnabled(false);
            return component;
        }
    }


  /*!
	Table showing the tool's input ports.
  */
 	@SuppressWarnings("serial")
	private class InputPortTable extends JTable 
	{
		private DeleteButtonRenderer deleteLinkButtonRenderer_;
		private DeleteButtonRenderer deletePortButtonRenderer_;
		private AddLinkRenderer addLinkButtonRenderer_;
		private ShowListEditor showListEditor_;
		private ShowListRenderer showListRenderer_;
		private TypeRenderer typeRenderer_;

		/**
		 * `JTable`'s constructor calls the overridden `createDefaultTableHeader`, which is why the
		 * header can be cast to `GroupableTableHeader` below.
		 */
		InputPortTable(TableModel model, DynamicInputsPanel setupPanel) {

			super(model);

			getTableHeader().setReorderingAllowed(false); //no column reordering

			if (!ToolSetupSupport.useSystemFont())
				getTableHeader().setFont(PLAIN_FONT);

			// Whole rows are selected one at a time, never single cells.
			setCellSelectionEnabled(false); //can't select cells to edit
			setRowSelectionAllowed(true); //can select a row

			//only edit one row or cell at a time
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			// Automatic resizing is off so the preferred widths below are kept; extra width
			// scrolls in the enclosing scroll pane.
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			ColumnGroup valueGroup;
			StringBuilder sb;
			setRowHeight( tableRowHeight_ );
			FontMetrics fm = getFontMetrics(getFont());

			// Headers are two-line HTML. Each minimum width grows to the wider of its localized
			// words, so a 45-pixel "Address" raises a minimum of 28 to 45. Single-word titles
			// start with a line break so their text lines up with the second line of the two-word
			// titles.
			sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("Start"));
			sb.append("<br>");
			sb.append(Localizer.getString("Address"));
			if(startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start"))){
				startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Start"));
			}
			if(startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address"))){
				startAddressColMinWidth_ = fm.stringWidth(Localizer.getString("Address"));
			}
			ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Name_Column_Label"));
			if (nameColMinWidth_ < fm
					.stringWidth(Localizer.getString("Name_Column_Label")))
				nameColMinWidth_ = fm
						.stringWidth(Localizer.getString("Name_Column_Label"));
			ColumnGroup nameGroup = new ColumnGroup(sb.toString());
			nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Type_Column_Label"));
			if (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label")))
				typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
			ColumnGroup typeGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Link"));
			if (linkColMinWidth_ < fm.stringWidth(Localizer.getString("Link")))
				linkColMinWidth_ = fm.stringWidth(Localizer.getString("Link"));
			ColumnGroup linkGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("List"));
			sb.append("<br>");
			sb.append(Localizer.getString("Size_Column_Label"));
			if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List")))
				listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
			if (listSizeColMinWidth_ < fm.stringWidth(Localizer
					.getString("Size_Column_Label")))
				listSizeColMinWidth_ = fm.stringWidth(Localizer
						.getString("Size_Column_Label"));
			ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

			sb = new StringBuilder("<html><br>");
			sb.append(Localizer.getString("Value_Column_Label"));
			valueGroup = new ColumnGroup(sb.toString());
			if (valueMinWidth_ < fm.stringWidth(Localizer
					.getString("Value_Column_Label")))
				valueMinWidth_ = fm.stringWidth(Localizer
						.getString("Value_Column_Label"));
			valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

			sb = new StringBuilder("<html>");
			sb.append(Localizer.getString("String"));
			sb.append("<br>");
			sb.append(Localizer.getString("Length"));
			if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String")))
				stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
			if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length")))
				stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
			ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());

			// The header reports the clicked column in the event id
			GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
			// The header reports a clicked column through the event id with a null command; only
			// the name, type and value columns resize on click, and other columns and commands are
			// ignored.
			header.addActionEventListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					if (event.getActionCommand() == null) {
						switch (event.getID()) {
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
			});

			deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
			deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
			addLinkButtonRenderer_ = new AddLinkRenderer();
			showListEditor_ = new ShowListEditor(this);
			showListRenderer_ = new ShowListRenderer();
			typeRenderer_ = new TypeRenderer();
			TableColumnModel tcm = getColumnModel();
			TableColumn column;
			/* Each column gets a renderer, a width and the header renderer of
			   its column group; the groups are added to the header below.
			 */

			//#0: delete port button, an automatic button type.
			column = tcm.getColumn(DELETE_PORT_ICON_COL);
			// Every column gets a renderer, a preferred width and its group's header renderer, and
			// a null header value so the group draws the title; button columns are fixed-width.
			column.setCellRenderer(deletePortButtonRenderer_);
			column.setPreferredWidth(BUTTON_WIDTH);
			column.setHeaderRenderer(startaddrGroup.getHeaderRenderer()); //the renderer type doesn't matter
			column.setResizable(false);
			column.setHeaderValue(null);

			//#1: START ADDRESS
			column = tcm.getColumn(STARTADDR_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			// The start address column is set 10 pixels narrower than its computed minimum.
			column.setPreferredWidth(startAddressColMinWidth_-10);
			column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			//#2: NAME
			column = tcm.getColumn(NAME_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setPreferredWidth(nameColMinWidth_);
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setHeaderValue(null);

			//#3: TYPE
			column = tcm.getColumn(TYPE_COL);
			column.setCellRenderer(typeRenderer_);
			column.setPreferredWidth(typeColMinWidth_);
			column.setHeaderRenderer(typeGroup.getHeaderRenderer());
			column.setHeaderValue(null);

			//#4:delete link button
			column = tcm.getColumn(DELETE_LINK_ICON_COL);
			column.setCellRenderer(deleteLinkButtonRenderer_);
			column.setPreferredWidth(BUTTON_WIDTH);
			column.setHeaderRenderer(linkGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			column.setResizable(false);

			//#5: add link button
			column = tcm.getColumn(LINK_ICON_COL);
			column.setCellRenderer(addLinkButtonRenderer_);
			column.setPreferredWidth(BUTTON_WIDTH);
			column.setHeaderRenderer(linkGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			column.setResizable(false);

			//#6: LIST SIZE
			column = tcm.getColumn(LISTSIZE_COL);
			column.setCellRenderer(new MyTableCellRenderer());

			column.setPreferredWidth(listSizeColMinWidth_);
			column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			//#7: show/expand list button
			column = tcm.getColumn(SHOWLIST_COL);
			column.setCellRenderer(showListRenderer_);
			// The show-list column is the only one with an editor, matching `isCellEditable` in
			// the model.
			column.setCellEditor(showListEditor_);
			column.setPreferredWidth(BUTTON_WIDTH);
			column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			column.setResizable(false);

			//#8: string length
			column = tcm.getColumn(STRINGLENGTH_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setCellEditor(null);
			column.setPreferredWidth(stringLengthMinWidth_);
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);
			
			//#9: VALUE
			column = tcm.getColumn(VALUE_COL);
			column.setCellRenderer(new MyTableCellRenderer());
			column.setPreferredWidth(valueMinWidth_);
			column.setHeaderRenderer(valueGroup.getHeaderRenderer());
			column.setHeaderValue(null);

			// Columns are placed into their groups before the groups are added to the header, and
			// the header is revalidated so the grouped titles lay out.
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
		 * Width is the larger of the header text plus 10 and the widest port name plus 15 (e.g. a
		 * 40-pixel header gives 50 and a 60-pixel name gives 75, so 75 is used). An empty table is
		 * left untouched.
		 */
		private void resizeNameColumn() {
			int count = getRowCount();
			if (count < 1)
				return;

			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer
					.getString("Name_Column_Label"))
					+ 10;

			for (int i = 0; i < count; i++) {
				InputPort port = ((InputPortTableModel) getModel()).getPort(i);
				String value = port.getName();
				if (value != null) {
					int valueWidth = 15 + fm.stringWidth(value); //fudge factor for rendering
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}
			TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
			nameColumn.setPreferredWidth(maxColWidth);
			repaint();
		}

		private void resizeTypeColumn() {
			int count = getRowCount();
			if (count < 1)
				return;

			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer
					.getString("Type_Column_Label"))
					+ 10;

			for (int i = 0; i < count; i++) {
				InputPort port = ((InputPortTableModel) getModel()).getPort(i);
				// Type widths use each row's localized type name plus 25, compared against the
				// header text plus 10.
				String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
				if (value != null) {
					int valueWidth = 25 + fm.stringWidth(value); 
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}
			TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
			nameColumn.setPreferredWidth(maxColWidth);
			repaint();
		}

		private void resizeValueColumn() {
			int count = getRowCount();
			if (count < 1)
				return;

			FontMetrics fm = getFontMetrics(getFont());
			int maxColWidth = fm.stringWidth(Localizer
					.getString("Value_Column_Label"))
					+ 10;

			for (int i = 0; i < count; i++) {
				InputPort port = ((InputPortTableModel) getModel()).getPort(i);
				// Measures the same text `getDisplayValue` produces, including any patch address.
				String value = port.getDisplayValue();
				if (value != null) {
					int valueWidth = fm.stringWidth(value);
					// unlinked booleans are shown in a combo box
					if (port.getDataType().value() == 3
							&& !port.isLinked())
						valueWidth += 35;
					// Unlinked boolean rows add 35 pixels for the combo box, and 10 more is added
					// to the final maximum: an 80-pixel boolean value gives 115 and a column width
					// of 125.
					if (valueWidth > maxColWidth)
						maxColWidth = valueWidth;
				}
			}
			TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
			valueColumn.setPreferredWidth(maxColWidth + 10);
			repaint();
		}
		
		protected JTableHeader createDefaultTableHeader() 
		{
		   // Supplies the grouping header used for the two-line column titles and for the
		   // click-to-resize events.
		   return new GroupableTableHeader(columnModel);
		}
 	}
  }
}
