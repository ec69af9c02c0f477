/*
 * A split pane that listens for notifications and talk callbacks, with nested helpers for its
 * displays. A table model shows runtime items in four columns (icon, label, value, control) and
 * decides which cells are editable from the security level, communicator mode and device locking
 * state it reads through vpm_. BatchItem splits a "tool:port" name into its two halves. A listener
 * answers ROI editor requests for the manual save image path and stores new paths. FontLibItem
 * pairs a font library with a name, flags, a display index and a runnable.
 */
package zaltavio;
import common.NotificationEvent;
import common.NotificationListener;
import common.TalkCallback;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import vdcomm.WTBase;
import vdi.Runnable1;
import vdm.DataType;
import zenriria.TaskROI;

public class RunPanel extends JSplitPane
							implements NotificationListener,
									   TalkCallback
{
	/**
	 * The table model reads the security level, mode and locking privileges from here on every
	 * editability check, so this must be set before the table asks about cells.
	 */
	private VPM vpm_;

	class RuntimeDisplayTableModel extends DefaultTableModel
	{
		protected Vector<String> columnIdentifiers_;
		/**
		 * getValueAt returns null for any column index at or beyond this count.
		 */
		private int NUM_COLUMNS = 4;

		/**
		 * The table starts with an empty data vector, and the four localized headers replace the
		 * column names handed to the superclass, so getColumnCount reports 4.
		 */
		RuntimeDisplayTableModel(Vector<RuntimeItem> runtimeItems)
		{
			super(new Vector(), runtimeItems);
			columnIdentifiers_ = new Vector<String>();
			columnIdentifiers_.add(Localizer.getString("Tool"));
			columnIdentifiers_.add(Localizer.getString("Label"));
			columnIdentifiers_.add(Localizer.getString("Value"));
			columnIdentifiers_.add(Localizer.getString("Control"));
			setColumnIdentifiers(columnIdentifiers_);
		}

		/**
		 * Gives a text form of a cell. The icon column and rows past the end give "". JCheckBox is
		 * a JToggleButton, so a check box also yields its text.
		 */
		String getStringAt(int row, int col)
		{
			String value = "";
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			if(runtimeItems.size() > row){
				RuntimeItem runtimeItem = runtimeItems.get(row);
				switch (col){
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
					JComponent control = runtimeItem.getControl();
					if(control instanceof JButton) {
						value = ((JButton)control).getText();
					} else if(control instanceof JToggleButton) {
						value = ((JToggleButton)control).getText();
					} else {
						value = "";
					}
					break;
				}
			}
			return value;
		}

		/**
		 * The row must be a valid index, since get(row) throws otherwise. Mode 11 blocks every
		 * column. Column 0 also needs locking privileges, a mode other than 10 or 3, and level 3
		 * or 4. Column 2 needs any non-zero level. Column 1 is never editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			boolean editable = false;
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			RuntimeItem runtimeItem = runtimeItems.get(row);
			int securityLevel = vpm_.getConnectedSecurityLevel();
			int mode = vpm_.getCommunicator().getMode();
			boolean readOnly = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
			if((column == 0) && !readOnly && (mode != 10) &&
					(mode != 3) && (mode != 11) &&
					((securityLevel == 4) ||
					 (securityLevel == 3))){
				editable = true;		// Tool Icon buttons
			} else if((column == 2) && (mode != 11) && (securityLevel != 0)){
				editable = true;		// Value strings
			} else if((column == 3) && (mode != 11)){
				JComponent control = runtimeItem.getControl();
				if(control instanceof JCheckBox){
					if(securityLevel != 0){
						editable = !runtimeItem.isReadOnlyInput();		// Controls
					}
				} else if(control instanceof JToggleButton){
					if(securityLevel != 0){
						editable = true;
					}
				} else if(control instanceof JButton){
					String actualPortName = runtimeItem.getActualPortName();
					if(actualPortName != null){
						if(actualPortName.equals("Run Counts") &&
								((securityLevel != 0) &&
								 (securityLevel != 1))){
							editable = true;
						} else if(actualPortName.equals("Reset") && (securityLevel != 0)){
							editable = true;
						} else if(actualPortName.equals("Run") &&
								((securityLevel == 4) ||
								 (securityLevel == 3))){ // Run
							editable = true;
						} else if(actualPortName.equals("Train") &&
								((securityLevel != 0) &&
								 (securityLevel != 1))){ // Train
							editable = true;
						} else if((actualPortName.equals("Add Image") || actualPortName.equals("Run Database Manager") ||
								actualPortName.equals("Load Database")) &&
								(securityLevel != 0) &&
								(securityLevel != 1)){
							editable = true;
						} else if((actualPortName.equals("Load Font Library") ||
								actualPortName.equals("Save Font Library") ||
								actualPortName.equals("Delete") ||
								actualPortName.equals("Delete All") ||
								actualPortName.equals("Rename") ||
								actualPortName.equals("Select Golden Char")) &&
								(securityLevel != 0) &&
								(securityLevel != 1)){
							editable = true;
						} else if(actualPortName.equals("Add Case") &&
								((securityLevel != 0) &&
								(securityLevel != 1))){
							editable = true;
						} else if((actualPortName.equals("Push To Training Image Port") ||
								actualPortName.equals("Save Reference Image") ||
								actualPortName.equals("Restore Model Parameters")||
								actualPortName.equals("Retrain From Contours")) &&
								((securityLevel != 0) &&
								(securityLevel != 1))){
							editable = true;
						}
					}
				}
			}
			return editable;
		}

		/**
		 * Returns 0 when no data vector exists yet, rather than failing on it.
		 */
		public int getRowCount()
		{
			if(dataVector != null) {
				return dataVector.size();
			}
			return 0;
		}

		public int getColumnCount()
		{
			return columnIdentifiers_.size();
		}

		/**
		 * A row past the end or a column at or beyond NUM_COLUMNS gives null. A row that is not a
		 * RuntimeItem gives "".
		 */
		public Object getValueAt(int row, int column)
		{
			Object value = "";
			if(row < dataVector.size()){
				if(column < NUM_COLUMNS){
					Vector v = (Vector)dataVector.get(row);
					if(v instanceof RuntimeItem){
						RuntimeItem item = (RuntimeItem)v;
						switch(column){
						case 0:
							value = item.getIcon();
							break;
						case 1:
							value = item.getPortName();
							break;
						case 2:
							value = item.getValueString();
							break;
						case 3:
							value = item.getControl();
							break;
						}
					}
				} else {
					value = null;
				}
			} else {
				return null;
			}

			return value;
		}

		/**
		 * The value is ignored, so edits made through the table leave the rows unchanged.
		 */
		public void setValueAt(Object obj, int row, int column)
		{
		}

		/**
		 * The existing rows are cleared first, so an empty vector leaves the model with no rows.
		 * The given items are then added in order.
		 */
		public void setData(Vector<RuntimeItem> data)
		{
			dataVector.clear();
			Iterator<RuntimeItem> iter = data.iterator();
			while(iter.hasNext()){
				dataVector.add(iter.next());
			}
		}
	};

	private class BatchItem
	{
		private String portName_;
		private DataType portDataType_;
		private String portLabel_;
		private String toolName_;
		private String shortPortName_;
		private ImageIcon icon_;
		private String statsItemName_;
		private boolean isOutput_;
		private boolean isPartFailStatus_;
		private boolean isAction_;
		private String[] enumNames_;
		private TaskROI taskROI_;
		private String toolTypeName_;
		private String stateListPortName_;
		private Runnable1 runnable_;
		private boolean isPatched_;
		private String jumpPath_;
		private boolean isReadOnlyInput_;
		private boolean isPassFailData_;
		private boolean useDefaultName_;

		/**
		 * Example: "Blob1:Count" gives toolName_ "Blob1" and shortPortName_ "Count". A name
		 * without a colon gives a single part, so shortPortName_ stays null.
		 */
		BatchItem(String portName, DataType portDataType, String portLabel)
		{
			portName_ = portName;
			portDataType_ = portDataType;
			portLabel_ = portLabel;
			String parts[] = portName_.split(":");
			if(parts.length > 0){
				toolName_ = parts[0];
			}
			if(parts.length > 1){
				shortPortName_ = parts[1];
			}
		}
	};

	private class ROIEditorNotificationListener_ implements roieditor.NotificationListener
	{
			/**
			 * Only types 29 and 30 are handled, and any other event type is ignored.
			 */
			public void notification(roieditor.NotificationEvent event){
			switch(event.getType())
			{
				// The answer goes back through the event's own StringBuffers. Data receives the
				// stored manual save path and extra data receives "false".
				case 29:{
					String manualSaveImagePath = Settings.getSettings().getManualSaveImagePath();
					StringBuffer data = (StringBuffer)event.getData();
					int dataLength = data.length();
					// The buffer's whole content is replaced in place, so whoever supplied it
					// reads the path from the same object.
					data.replace(0, dataLength, manualSaveImagePath);
					StringBuffer extraData = (StringBuffer)event.getExtraData();
					int extraDataLength = extraData.length();
					extraData.replace(0, extraDataLength, "false");
					break;
				}
				// Stores the path sent by the editor, so the next type 29 request returns it.
				case 30:
					String path = (String)event.getData();
					Settings.getSettings().setManualSaveImagePath(path);
					break;
			}
		}
	};

	private class FontLibItem
	{
		private WTBase fontLib_;
		private String libName_;
		private boolean editable_;
		private int displayIndex_;
		private Runnable1 runnable_;

		/**
		 * The runnable is not set here and stays null until setRunnable is called.
		 */
		FontLibItem(WTBase fontLib, String libName, boolean editable, int displayIndex)
		{
			fontLib_ = fontLib;
			libName_ = libName;
			editable_ = editable;
			displayIndex_ = displayIndex;
		}

		/**
		 * Swaps only the library, keeping the name, editable flag and display index.
		 */
		void setValue(WTBase fontLib){fontLib_ = fontLib;}
		void setRunnable(Runnable1 runnable){runnable_ = runnable;}
		Runnable1 getRunnable(){return runnable_;}
	}

}
