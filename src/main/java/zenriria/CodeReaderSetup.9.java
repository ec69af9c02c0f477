/*
 * Keeps a list of pass/fail filter rows in step with eight parallel list properties ("ports") of a
 * tool instance, and shows those rows in a Swing table. refresh() reads every port into an array,
 * checks that all arrays are present and equally long, and then builds one FilterItem for each
 * index. refreshPorts() works the other way: for each port it gathers one field from every
 * FilterItem in row order and writes the array, stopping at the first failed write. The read
 * helpers return null and show a read error on failure. The write helpers return false and show a
 * write error unless exitingSetup_ is set.
 */
package zenriria;

import common.ConsoleUtils;

import framework.PropertyReference;
import java.util.ArrayList;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import vdcomm.WTBooleanList;
import vdcomm.WTIntegerList;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.VTBooleanList;
import vdi.VTIntegerList;
import vdi.VTStringList;

public class CodeReaderSetup extends BaseToolSetup {

	/**
	 * Set when refresh() queues a list-length error and cleared by that queued task once it has
	 * run, so further refresh calls in the meantime queue no second message.
	 */
	boolean errorDisplayed_;
	/**
	 * When true, the write helpers still return false on failure but show no error message. The
	 * read helpers ignore this flag.
	 */
	boolean exitingSetup_;

	/**
	 * This class implements the table model for the filter table.
	 */
	class FilterTableModel extends AbstractTableModel {
		/**
		 * Only stored and returned through setTable/getTable; nothing else in this model reads it.
		 */
		private FilterTable     table_;
		/**
		 * Row i of this list matches index i of each of the eight port lists; refreshPorts()
		 * writes the rows back in this order.
		 */
		private ArrayList<FilterItem> filters_ = new ArrayList<FilterItem>();

		public FilterTableModel() {
		}

		/**
		 * Clears the rows before anything else, so any read failure, missing list or length
		 * mismatch leaves the table empty rather than partly filled.
		 */
		public void refresh() {
			filters_.clear();

			// All eight reads always run, even after one fails, so a single refresh can show
			// several read errors one after another.
			boolean[] enableList = getEnablePort();
			String[] codeTypeList = getCodeTypePort();
			String[] matchCodeList = getMatchCodePort();
			int[]      minStringLengthList = getMinStringLengthPort();
			int[]      maxStringLengthList = getMaxStringLengthPort();
			int[]      minOverallGradeList = getMinOverallGradePort();
			int[]      minNumCodesList = getMinNumCodesPort();
			int[]      maxNumCodesList = getMaxNumCodesPort();

			// The enable list sets the expected length; each other list is compared against it.
			int listSize = 0;

			if (enableList != null)
				listSize = enableList.length;

			// A null list means that read failed and has already shown its own error, so the
			// method returns with no rows.
			if ((enableList == null) || (codeTypeList == null) || (matchCodeList == null) || (minStringLengthList == null) ||
				(maxStringLengthList == null) || (minOverallGradeList == null) || (minNumCodesList == null) || (maxNumCodesList == null))
				return;

			// Example: an enable list of 3 entries and a code type list of 2 gives a mismatch, so
			// no rows are built and only the length error is queued.
			if ( ((codeTypeList.length != listSize)) || (matchCodeList.length != listSize) ||
				 (minStringLengthList.length != listSize)  || (maxStringLengthList.length != listSize) ||
				 (minOverallGradeList.length != listSize) ||
				 (minNumCodesList.length != listSize)      || (maxNumCodesList.length != listSize))
			{
				if (!errorDisplayed_)
				{
					errorDisplayed_ = true;
					// The message is shown later on the Swing event thread, and the flag is reset
					// there, so the flag stays true until the message has been shown.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Display the error and fix display issues
							setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_List_Length_Error"));
							setupPanel_.invalidate();
							setupPanel_.repaint();
							errorDisplayed_ = false;
						}
				 	 });
				}
			}
			else
			{
				// Indexes go up from 0 and each addFilter(i, …) runs when the list already holds
				// exactly i rows, so every call appends at the end.
				for (int i = 0; i < enableList.length; i++) {
					FilterItem item = new FilterItem(enableList[i], codeTypeList[i], matchCodeList[i], minStringLengthList[i], maxStringLengthList[i],
							minOverallGradeList[i], minNumCodesList[i], maxNumCodesList[i]);
					addFilter(i, item);
				}
			}
		}

		/**
		 * Writes the ports in a fixed order and stops at the first failure. Example: if the code
		 * type write fails, the enable port already holds the new values while the six later ports
		 * keep their previous contents.
		 */
		public boolean refreshPorts() {
			boolean successful = false;

			successful = setEnablePort();

		    if (successful)
		    	successful = setCodeTypePort();

		    if (successful)
		    	successful = setMatchCodePort();

		    if (successful)
		    	successful = setMinStringLengthPort();

		    if (successful)
		    	successful = setMaxStringLengthPort();

		    if (successful)
		    	successful = setMinOverallGradePort();

		    if (successful)
		    	successful = setMinNumCodesPort();

		    if (successful)
		    	successful = setMaxNumCodesPort();

		    return successful;
		}

		public void setTable(FilterTable table) {
			table_ = table;
		}

		public FilterTable getTable() {
			return table_;
		}

		public FilterItem getFilter(int row) {
			return (FilterItem)filters_.get(row);
		}

		/**
		 * Columns 0 to 6 map to row fields; any other column gives null. The string length limits
		 * are kept in FilterItem but never shown here.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			Object value = null;
			switch (col) {
				case 0:
					value = filters_.get(row).enabled_;
					break;
				case 1:
					value = filters_.get(row).codeType_;
					break;
				case 2:
					value = filters_.get(row).matchString_;
					break;
				case 3: // minimum grade (not shown for the lite license)
					// Under the lite license this column's value stays null.
					if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
						value = filters_.get(row).minGrade_;
					break;
				case 4:
					value = filters_.get(row).minCount_;
					break;
				case 5:
					value = filters_.get(row).maxCount_;
					break;
				case 6:
					value = filters_.get(row).actualCount_;
					break;
			}
			return value;
		}

		/**
		 * Only columns 0 and 7 report as editable; every other column reports false.
		 */
		public boolean isCellEditable(int row, int col) {
			boolean editable = false;

			switch (col) {
				case 0:
				case 7:
					editable = true;

			}
			return editable;
		}

		public int getRowCount() {
			return filters_.size();
		}

		/**
		 * The count includes columns past 6, for which getValueAt returns null.
		 */
		public int getColumnCount() {
			// the lite license has no Min Grade column
			if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
				return 8;
			else
				return 9;
		}

		/**
		 * ArrayList.remove shifts the later rows down by one. The ports keep the old list until
		 * refreshPorts() runs.
		 */
		public void removeFilter(int index) {
			filters_.remove(index);
		}

		/**
		 * The index must be between 0 and the current size; any other value makes ArrayList throw
		 * IndexOutOfBoundsException.
		 */
		public void addFilter(int index, FilterItem item) {
			filters_.add(index, item);
		}

		/**
		 * This setter and the ones below change only the row in memory; nothing reaches the device
		 * until refreshPorts() writes every port.
		 */
		public void setEnable(int index, boolean enable) {
			filters_.get(index).enabled_ = enable;
		}

		public boolean getEnable(int index) {
			return filters_.get(index).enabled_;
		}

		public void setCodeType(int index, String type) {
			filters_.get(index).codeType_ = type;
		}

		public void setMatchCode(int index, String match) {
			filters_.get(index).matchString_ = match;
		}

		public void setMinStringLength(int index, int min) {
			filters_.get(index).minStringLength_ = min;
		}

		public void setMaxStringLength(int index, int max) {
			filters_.get(index).maxStringLength_ = max;
		}

		public void setMinOverallGrade(int index, int min) {
			filters_.get(index).minGrade_ = min;
		}

		public void setMinNumCodes(int index, int min) {
			filters_.get(index).minCount_ = min;
		}

		public void setMaxNumCodes(int index, int max) {
			filters_.get(index).maxCount_ = max;
		}

		/**************************************************************************************
		 ************************  PRIVATE METHODS ******************************************
		 **************************************************************************************/
		private boolean setEnablePort() {
			// Copies enabled_ from each row, in row order, into an array of the same length as the
			// row list. It wraps the array first as a WTBooleanList and then as a VTBooleanList,
			// and writes it to the enable port. An empty row list writes an empty list.
			boolean success = true;
			boolean[] list = new boolean[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).enabled_;
			}

			try {
				// The property is looked up by its name on every call. A missing property counts
				// as a failure just like a thrown exception.
				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Enable List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTBooleanList wtList = new WTBooleanList(list);
					VTBooleanList vtList = new VTBooleanList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			// Read and write messages both append the property name to the same localized text, so
			// the user can tell which port failed.
			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Enable List");

			return success;
		}

		/**
		 * Reverses the write: it takes the VTBooleanList from the port, unwraps it to a
		 * WTBooleanList and then to a plain array. A value of another type or a null value throws,
		 * which the catch turns into a read error and a null result.
		 */
		private boolean[] getEnablePort(){

			boolean success = true;
			boolean[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Enable List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTBooleanList vtList = (VTBooleanList)port.getValue();
					WTBooleanList wtList = vtList.getAsWTBooleanList();
					list = wtList.getList();

				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success){
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Enable List");
				list = null;
			}
			return list;
		}

		/**
		 * Same write pattern as setEnablePort, for each row's code type string; null strings in
		 * rows are passed into the list unchanged.
		 */
		private boolean setCodeTypePort() {
			boolean success = true;
			String[] list = new String[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).codeType_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Code Type List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTStringList wtList = new WTStringList(list);
					VTStringList vtList = new VTStringList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Code Type List");

			return success;
		}
		/**
		 * Reads the code type strings through VTStringList and WTStringList; on any failure it
		 * shows the read error and returns null, which makes refresh() stop.
		 */
		private String[] getCodeTypePort(){

			boolean success = true;
			String[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Code Type List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = vtList.getAsWTStringList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Code Type List");
				list = null;
			}

			return list;
		}
		/**
		 * Writes each row's match string to the match code port, in row order.
		 */
		private boolean setMatchCodePort() {
			boolean success = true;
			String[] list = new String[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).matchString_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Match Code List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTStringList wtList = new WTStringList(list);
					VTStringList vtList = new VTStringList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Match Code List");

			return success;
		}
		/**
		 * Reads the match code strings; it returns null, after showing an error, when the property
		 * is missing or the value cannot be unwrapped.
		 */
		private String[] getMatchCodePort(){

			boolean success = true;
			String[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Match Code List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = vtList.getAsWTStringList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Match Code List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's minimum string length through WTIntegerList and VTIntegerList to the
		 * matching port.
		 */
		private boolean setMinStringLengthPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).minStringLength_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min String Length List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min String Length List");

			return success;
		}
		/**
		 * Reads the minimum string lengths as an int array; refresh() pairs entry i with row i.
		 */
		private int[] getMinStringLengthPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min String Length List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min String Length List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's maximum string length in row order; no check is made against the
		 * minimum.
		 */
		private boolean setMaxStringLengthPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).maxStringLength_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max String Length List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Max String Length List");

			return success;
		}
		/**
		 * Reads the maximum string lengths; null on failure, after the read error is shown.
		 */
		private int[] getMaxStringLengthPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max String Length List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max String Length List");
				list = null;
			}

			return list;

		}

		/**
		 * Writes minGrade_ for every row even under the lite license, where getValueAt hides that
		 * column.
		 */
		private boolean setMinOverallGradePort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).minGrade_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Overall Grade List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min Overall Grade List");

			return success;
		}
		/**
		 * Reads the minimum overall grades; refresh() stores them in minGrade_, which column 3
		 * shows.
		 */
		private int[] getMinOverallGradePort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Overall Grade List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Overall Grade List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's minCount_, the value shown in column 4, to the minimum number of codes
		 * port.
		 */
		private boolean setMinNumCodesPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).minCount_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Number of Codes List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min Number of Codes List");

			return success;
		}
		/**
		 * Reads the minimum code counts; a failure here empties the table because refresh()
		 * returns when any list is null.
		 */
		private int[] getMinNumCodesPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Number of Codes List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Number of Codes List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's maxCount_, shown in column 5. This is the last write that
		 * refreshPorts() tries, so it runs only if every earlier write succeeded.
		 */
		private boolean setMaxNumCodesPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = ((FilterItem)filters_.get(i)).maxCount_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max Number of Codes List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Max Number of Codes List");

			return success;
		}
		/**
		 * Reads the maximum code counts, which is the last read in refresh(); it shows the read
		 * error and returns null on failure.
		 */
		private int[] getMaxNumCodesPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max Number of Codes List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max Number of Codes List");
				list = null;
			}

			return list;
		}
	}
}
