/*
 * Shows a list of ports in a split pane whose table rows are built from RuntimeItem objects, one
 * per port. Each item keeps the port's wire value (WTBase) and a VTBase copy. It also decides
 * whether the value may be edited in place, and it builds a Swing control that matches the value's
 * type. RuntimeTableModel stores its column data in dataVector_ and takes the row count from
 * portNames_. It derives the cell text from the runtime items and decides cell editability from
 * the connected security level, the communicator mode, the device's locking privileges and each
 * item's control. The table model reaches all of these through vpm_, which the outer panel holds.
 */
package zaltavio;
import common.NotificationListener;
import common.TalkCallback;
import framework.ListValue;
import framework.StringValue;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import vdcomm.WTBase;
import vdcomm.WTBooleanList;
import vdcomm.WTColor;
import vdcomm.WTColorList;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTRealList;
import vdcomm.WTStringList;
import vdi.Runnable1;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTColor;
import vdi.VTInteger;
import vdi.VTPlane;
import vdi.VTROI;
import vdi.VTReal;
import vdi.VTString;
import vdi.VTStructure;
import vdm.DataType;
import zenriria.TaskROI;

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
	/**
	 * One table row for a port. The constructor classifies the value and picks a control, and
	 * setValue later replaces the value and refreshes the LED, checkbox or color-sample control to
	 * match it.
	 */
	private final class RuntimeItem extends Vector
	{
		private String port_;
		private ImageIcon icon_;
		private WTBase value_; // original
		private VTBase vtValue_; // VtBase is easier to manipulate
		private DataType dataType_;
		private JComponent control_;
		private boolean valueEditable_;
		/**
		 * Compared against RESET_BUTTON and LABEL_BUTTON. Any other value leaves the control to be
		 * chosen from the data type.
		 */
		private int controlType_;
		private String actualPortName_;
		private Color roiColor_;
		private boolean displayROI_;
		private boolean output_;
		/**
		 * Set when the VT value is a VTROI or VTPlane. It selects a toggle-button control and is
		 * read by setToolHasNoOrigin.
		 */
		private boolean isROI_;
		private ImageIcon trueIcon_;
		private ImageIcon falseIcon_;
		private String[] enumNames_;
		private WTOrigin wtOrigin_;
		private TaskROI roi_;
		private Runnable1 runnable_;
		/**
		 * Both patched_ and readOnlyInput_ override valueEditable_ in isValueEditable.
		 */
		private boolean patched_;
		private String jumpPath_;
		private String valueToolTip_;
		private boolean readOnlyInput_;

		/**
		 * Default LED size. createLED overwrites it, and resizeLED compares against it so it can
		 * skip rescaling when the size is unchanged.
		 */
		private int ledWidth_ = 12;
		private int ledHeight_ = 12;

		/**
		 * Default color-sample size, overwritten by createColorSample and compared in
		 * resizeColorSample.
		 */
		private int colorSampleWidth_ = 12;
		private int colorSampleHeight_ = 12;

		/**
		 * After classification, valueEditable_ can stay true only when the value is null, or when
		 * it is a non-list StringValue that is not a boolean input. The checks in the control
		 * selection run in order and the first match wins. Other types get no control, so control_
		 * stays null.
		 */
		RuntimeItem(
			String port,
			WTBase value,
			DataType dataType,
			boolean valueEditable,
			int controlType,
			boolean output,
			ImageIcon icon,
			String actualPortName,
			Color color)
		{
			port_ = port;
			value_ = value;
			valueEditable_ = valueEditable;

			if (value_ != null)
			{
				vtValue_ = VTBase.createFromWTBase(value_, null, null);

				if (vtValue_ instanceof VTROI || vtValue_ instanceof VTPlane)
					isROI_ = true;

				// Together these two checks turn off editing for every list and for every
				// non-string scalar.
				if (vtValue_ instanceof ListValue)
				{
					// lists are read-only
					valueEditable_ = false;
				}
				else
				{
					if (!(vtValue_ instanceof StringValue))
					{
						// only string values can be edited in place
						valueEditable_ = false;
					}
				}

				// Only structures get a tooltip string. For any other type valueToolTip_ stays
				// null.
				if( vtValue_ instanceof VTStructure )
				{
					//put the formated string value on the ToolTip
					valueToolTip_ = ((VTStructure)vtValue_).getFormatString();
				}
			}

			dataType_ = dataType;
			controlType_ = controlType;
			actualPortName_ = actualPortName;
			icon_ = icon;
			roiColor_ = color;
			output_ = output;

			// Create the control according to the value type.
			if (controlType_ == RESET_BUTTON)
			{
				// The control type is tested before the data type, so a reset or label button
				// replaces any ROI, checkbox, LED or color control the value would otherwise get.
				control_ = new JButton(Localizer.getString("Reset"));
				((JButton)control_).setMargin(new Insets(3, 3, 3, 3 ));
			}
			else if (controlType_ == LABEL_BUTTON)
			{
				control_ = new JButton(port);
				((JButton)control_).setMargin(new Insets(3, 3, 3, 3 ));
			}
			else if (isROI_)
			{
				control_ = new JToggleButton(Localizer.getString("Display_Tab"));
				((JToggleButton)control_).setMargin(new Insets(3, 5, 3, 5 ));
			}

			else if (!output_ && dataType_ == DataType.kBoolean)
			{
				// Boolean inputs are changed through this checkbox rather than as text, so
				// in-place text editing is turned off below.
				control_ = new JCheckBox("");
				((JCheckBox)control_).setHorizontalAlignment(JCheckBox.CENTER);
				control_.setOpaque(false);
				// With no value the checkbox starts unselected. The cast relies on kBoolean ports
				// producing a VTBoolean.
				if (vtValue_ != null)
					((JCheckBox)control_).setSelected(((VTBoolean)vtValue_).getAsBoolean());
				valueEditable_ = false;
			}

			else if (output_ && dataType_ == DataType.kBoolean)
			{
				// The LED is created at 65x18, replacing the 12x12 defaults.
				createLED(65, 18);
			}

			else if (dataType_ == DataType.kColor)
			{
				createColorSample(65, 18);
			}

			if (control_ != null)
			{
				// turns off focus rectangle
				control_.setRequestFocusEnabled(false);
			}
		}

		/**
		 * Leaves the actual port name null. isCellEditable never makes a JButton cell editable
		 * when that name is null, so button rows built this way cannot be clicked.
		 */
		RuntimeItem(
			String port,
			WTBase value,
			DataType dataType,
			boolean valueEditable,
			int controlType,
			boolean output,
			ImageIcon icon)
		{
			this(port,value,dataType,valueEditable,controlType,output,icon,null,null);
		}

		String getPortName()
		{
			return(port_);
		}

		/**
		 * Drops the toggle control for ROI items, except planes. Column 3 then shows empty text
		 * and is not editable.
		 */
		void setToolHasNoOrigin()
		{
			if(isROI_ && !(vtValue_ instanceof VTPlane) )
			{
				control_ = null;
			}
		}
		
		/**
		Returns the value of port as a string to be display in Runtime's table's
		column.
		The string is formated based on the type of the value
		@return formated string
		*/
		String getValueString()
		{
			String outputString="";
			int i;
			int[] ivalues = null;
			boolean[] bvalues = null;
			double[] dvalues = null;
			String[] svalues = null;
			WTColor[] cvalues = null;
			
			// With no value the cell is empty, even if value_ is set.
			if( vtValue_ == null )
			{
				outputString = "";
				return outputString;
			}

			// check if it's list
			if( value_ instanceof WTRealList )
			{
				WTRealList vector = (WTRealList)value_;
				dvalues = vector.getList();

				if( dvalues.length > 0 )
				{
					String realValStr = "";
					for( i=0; i < dvalues.length; i++ )
					{
						if(i > 0 ) realValStr += ", ";
						VTReal val = new VTReal(dvalues[i]);
						realValStr += val.get();
					}
					if( dvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+realValStr;
					}
					else
					{
						outputString = realValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTIntegerList )
			{
				String intValStr="";
				WTIntegerList vector = (WTIntegerList)value_;
				ivalues = vector.getList();
	
				if( ivalues.length > 0 )
				{
					for( i=0; i < ivalues.length; i++ )
					{
						if(i > 0 ) intValStr += ", ";
						VTInteger val = new VTInteger(ivalues[i]);
						intValStr += val.get();
					}
					if( ivalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+intValStr;
					}
					else
					{
						outputString = intValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTBooleanList )
			{
				String boolValStr="";
				WTBooleanList vector = (WTBooleanList)value_;
				bvalues = vector.getList();
	
				if( bvalues.length > 0 )
				{
					for( i=0; i < bvalues.length; i++ )
					{
						if(i > 0 ) boolValStr += ", ";
						VTBoolean val = new VTBoolean(bvalues[i]);
						boolValStr += val.get();
					}
					if( bvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+boolValStr;
					}
					else
					{
						outputString = boolValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTColorList )
			{
				String colorValStr="";
				WTColorList vector = (WTColorList)value_;
				cvalues = vector.getList();
	
				if( cvalues.length > 0 )
				{
					for( i=0; i < cvalues.length; i++ )
					{
						if(i > 0 ) colorValStr += ", ";
						VTColor val = new VTColor(cvalues[i]);
						colorValStr += val.get();
					}
					if( cvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+colorValStr;
					}
					else
					{
						outputString = colorValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTStringList )
			{
				String strValStr="";
				WTStringList vector = (WTStringList)value_;
				svalues = vector.getList();
	
				if( svalues.length > 0 )
				{
					for( i=0; i < svalues.length; i++ )
					{
						if(i > 0 ) strValStr += ", ";
						VTString val = new VTString(svalues[i]);
						strValStr += val.get();
					}
					if( svalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+strValStr;
					}
					else
					{
						outputString = strValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else
			{
				outputString = vtValue_.toString();
			}
			return outputString;
		}
				
		/**
		 * When a VT copy already exists it is updated in place, so the control, the editability
		 * and the tooltip from construction are kept. Only an item built with a null value gets
		 * the full classification here. In that late path only an ROI toggle control is created,
		 * not a checkbox, LED or color sample.
		 */
		void setValue(WTBase value)
		{
			value_ = value;
			if (vtValue_ != null)
				vtValue_.set(value_);
			else
			{
				if (value_ != null)
				{
					vtValue_ = VTBase.createFromWTBase(value_, null, null);

					if (vtValue_ instanceof VTROI || vtValue_ instanceof VTPlane)
						isROI_ = true;

					if (vtValue_ instanceof ListValue)
					{
						// lists are read-only
						valueEditable_ = false;
					}

					else
					{
						if (!(vtValue_ instanceof StringValue))
						{
							valueEditable_ = false;
						}
					}
				
					if( vtValue_ instanceof VTStructure )
					{
						//put the formated string value on the ToolTip
						valueToolTip_ = ((VTStructure)vtValue_).getFormatString();
					}
					if (isROI_)
					{
						control_ = new JToggleButton(Localizer.getString("Display_Tab"));
						((JToggleButton)control_).setMargin(new Insets(3, 5, 3, 5 ));
					}
					
				}

			}
			
			// Brings type-specific controls in line with the new value: the LED for boolean
			// outputs, the checkbox for boolean inputs and the background for colors.
			if (dataType_ == DataType.kBoolean)
			{
				if (output_)
				{
					setLEDStatus();
				}
				else if (vtValue_ != null)
				{
					((JCheckBox)control_).setSelected(((VTBoolean)vtValue_).getAsBoolean());
				}
			}
			else if (dataType_ == DataType.kColor)
			{
				setColorSampleStatus();
			}

		}
		
		/**
		Returns the value string displayed in tooltips. When displaying a
		structure, its formatted string representation is displayed.
		*/
		String getValueToolTip()
		{
			return(valueToolTip_);
		}

		WTBase getValue()
		{
			return(value_);
		}

		VTBase getVTValue()
		{
			return(vtValue_);
		}

		DataType getDataType()
		{
			return(dataType_);
		}

		JComponent getControl()
		{
			return(control_);
		}

		/**
		 * A patched port or a read-only input is never editable, whatever flag the constructor or
		 * setValue computed.
		 */
		boolean isValueEditable()
		{
			if(patched_)
            {
                return(false);
            }
            
            if( readOnlyInput_ )
            {
                return (false);
            }
            
			return(valueEditable_);
		}

		int getControlType()
		{
			return(controlType_);
		}

		String getActualPortName()
		{
			return(actualPortName_);
		}

		void setActualPortName(String port)
		{
			actualPortName_ = port;
		}

		Color getROIColor()
		{
			return(roiColor_);
		}

		void setDisplayROI(boolean display)
		{
			displayROI_ = display;
		}

		boolean getDisplayROI()
		{
			return(displayROI_);
		}

		boolean isOutput()
		{
			return(output_);
		}

		void setIcon( ImageIcon icon )
		{
			icon_ = icon;
		}

		ImageIcon getIcon()
		{
			return(icon_);
		}

		/**
		 * Replaces the current control with a combo box of the names. The integer value selects
		 * the entry by position, so a value of 2 selects the third name. This needs a VTInteger
		 * value. JComboBox rejects an index outside -1 to names.length-1.
		 */
		void setEnumerationValues( String[] names )
		{
			enumNames_ = names;

			control_ = new JComboBox(enumNames_);

			int value = ((VTInteger)vtValue_).getAsInt();

			((JComboBox)control_).setSelectedIndex(value);
		}

		/**
		 * True once names have been set, even if the array is empty.
		 */
		boolean isEnumeration()
		{
			return( enumNames_!= null );
		}

		String[] getEnumerationValues()
		{
			return(enumNames_);
		}

		void setToolOrigin( WTOrigin wtOrigin )
		{
			wtOrigin_ = wtOrigin;
		}

		WTOrigin getToolOrigin()
		{
			return(wtOrigin_);
		}

		TaskROI getROI()
		{
			return(roi_);
		}

		void setROI(TaskROI roi)
		{
			roi_ = roi;
		}

		void setRunnable( Runnable1 runnable )
		{
			runnable_ = runnable;
		}

		Runnable1 getRunnable()
		{
			return(runnable_);
		}

		void setPatched( boolean patched )
		{
			patched_ = patched;
		}

		boolean isPatched()
		{
			return( patched_ );
		}

		void setJumpPath( String path )
		{
			jumpPath_ = path;
		}

		String getJumpPath()
		{
			return( jumpPath_ );
		}

		void setReadOnlyInput( boolean read )
		{
			readOnlyInput_ = read;
		}

		boolean isReadOnlyInput()
		{
			return( readOnlyInput_ );
		}

		/**
		 * The LED is a label that shows either the green or the red image. Both images are scaled
		 * to the given size here, and that size is stored for resizeLED to compare against.
		 */
		final void createLED(int width, int height)
		{
			control_ = new JLabel("");
			((JLabel)control_).setHorizontalAlignment(JCheckBox.CENTER);
			control_.setOpaque(false);

			// Load the images and scale them to fit the width and height.
			// This is performed here in order to scale them once instead of
			// scaling them each time at paint time.
			ImageIcon trueIcon = Localizer.getImageIcon("zaltavio/images/sqgrn.gif");
			ImageIcon falseIcon = Localizer.getImageIcon("zaltavio/images/sqred.gif");
			trueIcon_ = new ImageIcon(trueIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
			falseIcon_ = new ImageIcon(falseIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));

			ledWidth_ = width;
			ledHeight_ = height;

			setLEDStatus();
		}

		/**
		 * Rescales only when the size differs. For example, an LED created at 65x18 and resized to
		 * 65x18 is left untouched.
		 */
		void resizeLED(int width, int height)
		{
			if (ledWidth_ != width || ledHeight_ != height)
			{
				// Load the images and scale them to fit the width and height.
				// This is performed here in order to scale them once instead of
				// scaling them each time at paint time.
				ImageIcon trueIcon = Localizer.getImageIcon("zaltavio/images/sqgrn.gif");
				ImageIcon falseIcon = Localizer.getImageIcon("zaltavio/images/sqred.gif");
				trueIcon_ = new ImageIcon(trueIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
				falseIcon_ = new ImageIcon(falseIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));

				ledWidth_ = width;
				ledHeight_ = height;

				setLEDStatus();
			}
		}

		/**
		 * Without a value the icon is left as it was. The cast relies on the item being a boolean
		 * port.
		 */
		void setLEDStatus()
		{
			if (vtValue_ == null)
				return;
			if (((VTBoolean)vtValue_).getAsBoolean())
			{
				((JLabel) control_).setIcon(trueIcon_);
			}
			else
			{
				((JLabel) control_).setIcon(falseIcon_);
			}
		}
		
		/**
		 * The color sample is an opaque, borderless button whose background shows the port's
		 * color.
		 */
		void createColorSample(int width, int height)
		{
			control_ = new JButton("");
			control_.setOpaque(true);
			control_.setBorder(new EmptyBorder(0,0,0,0));

			colorSampleWidth_ = width;
			colorSampleHeight_ = height;

			setColorSampleStatus();
		}

		/**
		 * The stored size is only compared and recorded here. Re-applying the status sets the
		 * background color again.
		 */
		void resizeColorSample(int width, int height)
		{
			if (colorSampleWidth_ != width || colorSampleHeight_ != height)
			{
				colorSampleWidth_ = width;
				colorSampleHeight_ = height;

				setColorSampleStatus();
			}
		}

		/**
		 * Assumes a color port, whose VT value is a VTColor.
		 */
		void setColorSampleStatus()
		{
			if (getVTValue() == null)
				return;
			Color color = ((VTColor)getVTValue()).getAsColor();
			control_.setBackground(color);
		}
	}

	/**
	 * Holds one Vector per column in dataVector_, each indexed by row. The row count follows
	 * portNames_, not the length of those vectors.
	 */
	class RuntimeTableModel extends AbstractTableModel
	{
		protected Vector columnIdentifiers_ = new Vector();
		protected Vector<Vector> dataVector_ = new Vector<>();

		/**
		 * The header is always appended, but a null data vector is skipped. getValueAt indexes
		 * dataVector_ by column position.
		 */
		void addColumn(Object columnName, Vector columnData)
		{
			columnIdentifiers_.addElement(columnName);

			if (columnData != null)
			{
				dataVector_.add(columnData);
			}
			// Tells listening tables to rebuild their columns, since both the count and the
			// headers change.
			fireTableStructureChanged();
		}

		/**
		 * Text view of a cell. Column 0 is empty, 1 is the port name, 2 is the formatted value and
		 * 3 is the control's button text. A row beyond the item list, or any other column, gives
		 * "".
		 */
		String getStringAt( int row, int col )
		{
			String value = "";

			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			if( runtimeItems.size() > row )
			{
				RuntimeItem runtimeItem = (RuntimeItem)runtimeItems.get(row);

				switch( col )
				{
					// Unknown columns fall through to the column-0 case.
					default:
					case 0:
						value = "";
						break;
					case 1:
						value = runtimeItem.getPortName();
						break;
					case 2:
						value = runtimeItem.getValueString();
						break;
					case 3:
						{
						JComponent control = runtimeItem.getControl();

						// JToggleButton is not a JButton subclass, so it needs its own branch. A
						// JCheckBox reaches that branch and yields its empty text.
						if( control instanceof JButton )
						{
							value = ((JButton)control).getText();
						}
						else if( control instanceof JToggleButton )
						{
							value = ((JToggleButton)control).getText();
						}
						else
						{
							value = "";
						}
						}
						break;
				}
			}

			return( value );
		}

		/**
		 * Column 0 needs locking privileges, a mode other than 10, 3 or 11, and security level 3
		 * or 4. Column 2 needs mode other than 11 and a non-zero level. Column 3 depends on the
		 * control. For example, at level 1 a "Reset" button is editable but a "Run" button is not.
		 */
		public boolean isCellEditable( int row, int column )
		{
			boolean editable = false;

			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			RuntimeItem runtimeItem = (RuntimeItem)runtimeItems.get(row);

			int securityLevel = vpm_.getConnectedSecurityLevel();

			int mode = vpm_.getCommunicator().getMode();

			boolean readOnly = ! vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();

			if( column == 0 && ! readOnly && mode != 10 && mode != 3 && mode != 11 && ( securityLevel == 4 || securityLevel == 3 ) )
			{
				// Port checkbox.
				editable = true;
			}
			else if( column == 2 && mode != 11 && securityLevel != 0 )
			{
				// Port value.
				editable = true;
			}
			else if( column == 3 && mode != 11  )
			{
				// Button or other control
				JComponent control = runtimeItem.getControl();

				// JCheckBox is tested before JToggleButton because it is a JToggleButton subclass
				// and would otherwise take the toggle branch.
				if( control instanceof JCheckBox && securityLevel != 0 )
				{
					editable = ! runtimeItem.isReadOnlyInput();
				}
				else if( control instanceof JToggleButton && securityLevel != 0 )
				{
					// Button.
					editable = true;
				}
				else if( control instanceof JButton )
				{
					String actualPortName = runtimeItem.getActualPortName();

					// Button.
					if( actualPortName != null )
					{
						// Levels 0 and 1 are excluded here and for most commands below. "Reset"
						// only excludes level 0, and "Run" requires level 3 or 4.
						if( actualPortName.equals("Run Counts") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Reset") && securityLevel != 0 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Run") && ( securityLevel == 4 || securityLevel == 3 ) )
						{
							editable = true;
						}
						else if( actualPortName.equals("Train") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( (actualPortName.equals("Add Image") || actualPortName.equals("Run Database Manager") || actualPortName.equals("Load Database")) && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( (actualPortName.equals("Load Font Library") || actualPortName.equals("Save Font Library") || actualPortName.equals("Delete") || actualPortName.equals("Delete All") || actualPortName.equals("Rename") || actualPortName.equals("Select Golden Char")) && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Add Case") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
                        else if( (actualPortName.equals("Push To Training Image Port") || actualPortName.equals("Save Reference Image") || actualPortName.equals("Restore Model Parameters") || actualPortName.equals("Retrain From Contours")) && securityLevel != 0 && securityLevel != 1 )
						{
                            editable = true;
                        }
					}
				}
			}

			return( editable);
		}

		/**
		 * With no port names the table has no rows.
		 */
		public int getRowCount()
		{
			return( portNames_ != null ? portNames_.size() : 0 );
		}

		public int getColumnCount() { return( columnIdentifiers_.size() ); }

		Vector getDataVector() { return( dataVector_ ); }

		/**
		 * Returns null for a row past portNames_ or a column with no data vector.
		 */
		public Object getValueAt( int row, int column )
		{
			Object object = null;

			if( row < portNames_.size() && column < dataVector_.size() )
			{
				Vector dataColumn = (Vector)dataVector_.get( column );

				object = dataColumn.get( row );
			}

			return( object );
		}
	}

	/**
	 * Source of the security level, the mode and the locking privileges used for editability.
	 */
	private VPM vpm_;
	/**
	 * Sets the table's row count.
	 */
	private Vector<String> portNames_;
	/**
	 * Control-type codes compared in the RuntimeItem constructor.
	 */
	static int RESET_BUTTON = 1;
	static int LABEL_BUTTON = 2;
}
