/*
 * Shows the code-reader tool's results in a pass/fail setup card and manages the tool's code
 * filters. readToolOutputs refreshes the image-panel ROIs and keeps or picks one selected code
 * across the found-code and filtered-code ROI lists. It then fills the stats labels through
 * readCurrentCodeStats or readFilteredCodeStats, which read per-code values by index from the
 * tool's list ports. The add, edit, delete and enable-all handlers change filters through a dialog
 * or the table model, write them to ports, rerun the tool and call readToolOutputs again. The
 * outer current* fields hold the last displayed code's values, which handleAddFilter passes to the
 * filter dialog as defaults.
 */
package zenriria;

import framework.PropertyReference;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import roieditor.ListROI;
import vdcomm.WTIntegerList;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTIntegerList;
import vdi.VTStringList;

public class CodeReaderSetup  extends BaseToolSetup {
	
	/**
	 * The inner methods reach one another's widgets through this field rather than through this,
	 * so it must refer to the displayed panel instance before any of them run.
	 */
	private CodeReaderPassFailPanel passFailPanel_;

	
	// current reading values
	// type found, data string, string length, modSize //2D
	String currentTypeFoundString_;
	/**
	 * Written only by the stats readers when given an index of 0 or more; the -1 branch clears the
	 * labels but leaves these fields holding the previous code's values.
	 */
	String currentCodeOutputString_;
	/**
	 * Holds -1 when the length port is missing or its list is shorter than the index.
	 */
	int currentCodeOutputStringLength_;
	/**
	 * A value of 0 hides the module-size row; -1 from a failed read leaves it visible.
	 */
	int currentModuleSize_;
	/**
	 * Always empty after a filtered code is read, because the filtered lists have no 2D size port.
	 */
	String current2DCodeSize_;
	

	
	/**
	 * Panel for the "passfail" setup controls
	 */
	public class CodeReaderPassFailPanel extends JPanel implements iToolSetupCard {
				
		private PassFailLabel passFailStatus_;
		private JLabel typeFoundValue_;
		/**
		 * Its text decides whether the Add button is enabled after a default selection.
		 */
		private JTextField outputStringValue_;
		private JLabel stringLengthValue_;
		private JLabel modSizeLabel_;
		private JLabel moduleSizeValue_;
		private JLabel symSizeValue_;
		private JLabel symSizeLabel_;
		private JLabel overallGradeValue_;
		
		// filters
		private FilterTable filterTable_;
		private FilterTableModel filterTableModel_;
		private JButton enableAllButton_;
		private JButton disableAllButton_;
		private JButton addButton_;
		private JButton editButton_;
		private JButton deleteButton_;

		
		
		
		
		/* Read a bunch of outputs from the current tool, and update output values.
		 */
		private void  readToolOutputs() {
			
			try {
		
				passFailStatus_.refresh();
				
				// if we have a selected code, check its value, if not automatically select
				// the first code (if there is one).

				int lastCodeListIndexSelected = -1;
				// Both list selections are captured before the image panel ROIs are updated, so
				// the same positions can be reapplied to the new results afterwards.
				int lastFilteredCodeListIndexSelected = -1;
				BaseImagePanel.PortROI portCodeListROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List" );
				if ( portCodeListROI != null ) { 
					lastCodeListIndexSelected = ((ListROI)portCodeListROI.getROI()).getIndexLastSelected();
				}

				BaseImagePanel.PortROI portFilteredCodeListROI = setupPanel_.imagePanel_.getPortROI( "Filtered Code ROI List" );
				if ( portFilteredCodeListROI != null ) { 
					lastFilteredCodeListIndexSelected = ((ListROI)portFilteredCodeListROI.getROI()).getIndexLastSelected();
				}
				
				setupPanel_.imagePanel_.updateROIs();

				updateROIs(true);
				
				boolean needToSelect = true;
				
				// The plain code list is checked first. A saved index is kept only while the new
				// list is still longer than it: with index 2 and three found codes, code 2 is
				// reselected; with two codes, the filtered list is tried and then the default
				// choice.
				if ( lastCodeListIndexSelected >= 0 &&
					( ((ListROI)portCodeListROI.getROI()).getROIs(0).length > lastCodeListIndexSelected )) { 
					// see if we still have found any new codes and keep that one selected
					needToSelect = false;
					((ListROI)portFilteredCodeListROI.getROI()).setIndexLastSelected(-1);
					
					((ListROI)portCodeListROI.getROI()).getROIs(0)[lastCodeListIndexSelected].setSelected( false );
					((ListROI)portCodeListROI.getROI()).getROIs(0)[lastCodeListIndexSelected].setSelected( true );
					// Clearing and then setting the selection on the ROI makes it pass through a
					// selection change even if it was already selected. The other list's
					// remembered index is set to -1 so only one list holds a selection.
					passFailPanel_.readCurrentCodeStats( lastCodeListIndexSelected );
					
				} else if ( lastFilteredCodeListIndexSelected >= 0 &&
					( ((ListROI)portFilteredCodeListROI.getROI()).getROIs(0).length > lastFilteredCodeListIndexSelected )) { 
					// see if we still have found any new codes and keep that one selected
					needToSelect = false;
					((ListROI)portCodeListROI.getROI()).setIndexLastSelected(-1);
					
					((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[lastFilteredCodeListIndexSelected].setSelected( false );
					((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[lastFilteredCodeListIndexSelected].setSelected( true );
					passFailPanel_.readFilteredCodeStats( lastFilteredCodeListIndexSelected );
				}
				
				// Default choice: the first found code, otherwise the first filtered code,
				// otherwise clear both sets of labels.
				if ( needToSelect ) {
					if (((ListROI)portCodeListROI.getROI()).getROIs(0).length >= 1) { 
						// select the first code in the code list
						((ListROI)portCodeListROI.getROI()).getROIs(0)[0].setSelected( false );
						((ListROI)portCodeListROI.getROI()).getROIs(0)[0].setSelected( true );
						passFailPanel_.readCurrentCodeStats(0);
						
					} else if ( ((ListROI)portFilteredCodeListROI.getROI()).getROIs(0).length >= 1) { 
						((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[0].setSelected( false );
						((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[0].setSelected( true );
						passFailPanel_.readFilteredCodeStats(0);
						
					}	else {
						// none in either list, set defaults
						portCodeListROI.getROI().setSelected( false );
		
						// An index of -1 blanks every stats label and hides the symbol-size row.
						passFailPanel_.readCurrentCodeStats(-1);
						passFailPanel_.readFilteredCodeStats(-1);
					}
					
					// add button should not be enabled when there is no output string 
					if( passFailPanel_.outputStringValue_.getText().isEmpty() ) { 
						passFailPanel_.addButton_.setEnabled(false);
					} else {
						passFailPanel_.addButton_.setEnabled(true);
					}
				}
				
				// The Add button state is set only in the default-selection branch; when an
				// earlier selection is kept it stays as it was.
				updateFilterOutputs(); 
				

			} catch ( Exception ex) {
				setupPanel_.displayErrorMessage( ex.getMessage() );
			}
		}
		
		// Update ROIs
		// Updates the ROI display for the tool origin, region of interest and code pass/fail ROIs
		public void updateROIs ( boolean bShow ) {
			
			// The tool origin's visibility follows the setup panel's own setting and ignores
			// bShow; the other three ROIs follow bShow.
			BaseImagePanel.PortROI portROI = null;
			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if ( portROI != null ) {
				portROI.setVisible( ((CodeReaderSetupPanel)setupPanel_).showToolOriginValue() ); 
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
			if (portROI != null) {
				portROI.setVisible( bShow );
			}
			
			portROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List" );
			if (portROI != null) {

				portROI.setVisible( bShow );
				portROI.getROI().setSelectable( bShow );
				// Only the found-code list gets the pass color, and both code lists allow a single
				// selection at a time.
				portROI.setColor( BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR );
				((ListROI)portROI.getROI()).setSingleSelection(true);
			} 
			
			portROI = setupPanel_.imagePanel_.getPortROI( "Filtered Code ROI List" );
			if (portROI != null) { 
				portROI.setVisible( bShow );
				portROI.getROI().setSelectable( bShow );
				((ListROI)portROI.getROI()).setSingleSelection(true);
			} 
		}


		/**
		 * Every filter's actual count is first reset to zero, so filters with no entry in the
		 * port's list show 0. Then count i is copied to table row i, matching by position only.
		 */
		private void updateFilterOutputs() {
			
			try {
	
				// get current found codes counts
	
				// init actualCount to zero for all items.
				
				int [ ] actualCountList;	
				PropertyReference propRef;
				Port1 port;
				VTIntegerList vtList;
				WTIntegerList wtList;
	
				for ( int i =0; i < filterTableModel_.getRowCount(); i++) {
	
					FilterItem item = filterTableModel_.getFilter(i);
	
					item.setActualCount(0);
				}
				
				propRef = toolInstance_.getProperty("Pass Fail Number of Found Codes List");
				if ( propRef != null ) {
					port = (Port1)propRef.getProperty();
					vtList = (VTIntegerList) port.getValue();
					wtList = (WTIntegerList) vtList.getAsWTBase();		
					if (  wtList != null ) {
						actualCountList = wtList.getList();
						FilterItem item;
						for (int i =0; i< actualCountList.length; i++) {
							item = filterTableModel_.getFilter(i);
							item.setActualCount( actualCountList[i] );			
						}
					}
				}
			} catch ( Exception ex) { 
				// Any failure is reported with the untranslated port name appended to the
				// localized message.
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Verification_Table_Error") + 
						" Pass Fail Number of Found Codes List" ); //not localized
			}
		}
	
		/**
		 * Shows the grade string at codeIndex from the given port. An empty grade or a negative
		 * index shows the localized not-available text. If the list is too short, the label keeps
		 * its previous text.
		 */
		private void readGrades( int codeIndex, String portname, String displayName) {

			// overall grade
			if ( codeIndex >= 0 ) { 

				try {
					PropertyReference propRef = toolInstance_.getProperty( portname);
					if ( propRef != null ) {
						Port1 port = (Port1)propRef.getProperty();	
						VTStringList vtList = (VTStringList) port.getValue();
						WTStringList wtList = (WTStringList) vtList.getAsWTBase();		
						if ( wtList != null &&  wtList.length() > codeIndex ) {
							String grade = wtList.getList()[codeIndex];

							overallGradeValue_.setText(grade);

							if  ( grade.isEmpty() ) {
								overallGradeValue_.setText( Localizer.getString("Not_Available") );
							}
						}
					}
				} catch ( Exception ex) { 
					setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Verification_Table_Error")+ " "+ portname );
				}
			} else {

				overallGradeValue_.setText( Localizer.getString("Not_Available") );
			}
		}
		
		/**
		 * Reads the found-code ports by index. The module-size row is hidden when the size is 0,
		 * and the symbol-size row is hidden when the 2D size string is empty.
		 */
		void readCurrentCodeStats( int index ) {

			if (index >= 0) {
				
				currentTypeFoundString_ = passFailPanel_.readStringCodeStats(index, "Code Type Found List" );
				typeFoundValue_.setText( currentTypeFoundString_ );
				
				currentCodeOutputString_ = passFailPanel_.readStringCodeStats(index, "Output String List" );
				outputStringValue_.setText( currentCodeOutputString_ );
				
				currentCodeOutputStringLength_= passFailPanel_.readIntegerCodeStats(index, "String Length List", stringLengthValue_);

				//  module size and symbol size panels related (hidden for 1D codes)
				currentModuleSize_= passFailPanel_.readIntegerCodeStats(index, "Modules Size (pixels) List", moduleSizeValue_);
				moduleSizeValue_.setVisible( currentModuleSize_!= 0 );
				modSizeLabel_.setVisible( currentModuleSize_!= 0 );

				current2DCodeSize_= passFailPanel_.readStringCodeStats(index, "2D Code Size List" );
				symSizeValue_.setText( current2DCodeSize_ );			
				symSizeValue_.setVisible( current2DCodeSize_.length() > 0 );
				symSizeLabel_.setVisible( current2DCodeSize_.length() > 0 );

			} else {

				typeFoundValue_.setText("");
				outputStringValue_.setText("");
				stringLengthValue_.setText("");
				moduleSizeValue_.setText("");

				symSizeValue_.setText("");
				symSizeValue_.setVisible( false );	
				symSizeLabel_.setVisible( false );			

				overallGradeValue_.setText("");
			}
		}
		
		/**
		 * Same as readCurrentCodeStats but reads the filtered ports; the symbol-size row is always
		 * hidden because the 2D size is set to empty.
		 */
		void readFilteredCodeStats( int index ) {

			if (index >= 0) {
				
				currentTypeFoundString_ = passFailPanel_.readStringCodeStats(index, "Filtered Code Type Found List" );
				typeFoundValue_.setText( currentTypeFoundString_ );
				
				currentCodeOutputString_ = passFailPanel_.readStringCodeStats(index, "Filtered Output String List" );
				outputStringValue_.setText( currentCodeOutputString_ );
				
				currentCodeOutputStringLength_= passFailPanel_.readIntegerCodeStats(index, "Filtered String Length List", stringLengthValue_);

				//  module size and symbol size panels related (hidden for 1D codes)
				currentModuleSize_= passFailPanel_.readIntegerCodeStats(index, "Filtered Modules Size (pixels) List", moduleSizeValue_);
				moduleSizeValue_.setVisible( currentModuleSize_!= 0 );
				modSizeLabel_.setVisible( currentModuleSize_!= 0 );

				current2DCodeSize_ = "";
				symSizeValue_.setText( current2DCodeSize_ );			
				symSizeValue_.setVisible( current2DCodeSize_.length() > 0 );
				symSizeLabel_.setVisible( current2DCodeSize_.length() > 0 );

			} else {
				
				typeFoundValue_.setText("");
				outputStringValue_.setText("");
				stringLengthValue_.setText("");
				moduleSizeValue_.setText("");

				symSizeValue_.setText("");
				symSizeValue_.setVisible( false );	
				symSizeLabel_.setVisible( false );			

				overallGradeValue_.setText("");
			}
		}
		
		/**
		 * Returns an empty string when the port is missing, its list is null or the index is past
		 * the end. Errors are shown to the user and also yield an empty string.
		 */
		private String readStringCodeStats(int codeIndex, String portname){

			String statString = "";

			try {
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if ( propRef != null ) {
					Port1 port = (Port1)propRef.getProperty();	
					VTStringList vtList = (VTStringList) port.getValue();
					WTStringList wtList = (WTStringList) vtList.getAsWTBase();		
					if (  wtList != null && wtList.length() > codeIndex) {
						statString = wtList.getList()[codeIndex];	
					}
				}

			} catch ( Exception ex) { 
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Port_Error") 
						+ " " + portname );
			}
			return statString;

		}

		/**
		 * Returns -1 when no value is read, and updates the label only when a value is read. With
		 * a list of [5, 8], index 1 gives 8 and the label shows "8"; index 2 gives -1 and the
		 * label keeps its old text.
		 */
		private int readIntegerCodeStats(int codeIndex, String portname, JLabel displayField){

			int value = -1;

			try {
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if ( propRef != null ) {
					Port1 port = (Port1)propRef.getProperty();	
					VTIntegerList vtList = (VTIntegerList) port.getValue();
					WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();		
					if (  wtList != null && wtList.length() > codeIndex) {
						value = wtList.getList()[codeIndex];
						displayField.setText( Integer.toString(value) );
					} 
				}
			} catch ( Exception ex) { 
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Port_Error")
						+ " " + portname );
			}
			return value;
		}
		
	
		
		private void handleAddFilter() {
			// The dialog is prefilled with the type, string and length of the code last shown, so
			// a stats read must come before this.
			FilterDialog dlg = new FilterDialog(getFrame(),(Tool1)toolInstance_, true,
					currentTypeFoundString_, currentCodeOutputString_, currentCodeOutputStringLength_);
			
			// place the dialog in the center of the main window
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = getFrame().getSize();
			Point loc = getLocation();
			// Centers on the frame's size, offset by this panel's location. For an 800x600 frame,
			// a 400x300 dialog and a location of (10,20), the dialog goes to (210,170).
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setVisible(true);
			
			if (dlg.isModified() ) {
				// Filter changes are pushed to the tool's ports before the rerun so the run uses
				// them.
				filterTableModel_.refreshPorts();
				// rerun tool with new filter values
				try {
					toolInstance_.run();
				} catch (Exception ex) {
					// A failed run is handed to the off-image ROI check, and outputs are still
					// reread afterwards.
					setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
				}	
				readToolOutputs();
			}
		}
		
/////////////////////////////////////////////////////////////////////////////////////			
		private void handleEditFilter() {
			// Opens the dialog in edit mode with blank defaults, since the filter being edited
			// comes from the tool.
			FilterDialog dlg = new FilterDialog(getFrame(),(Tool1)toolInstance_, false, "", "", 0);
		
			// place the dialog in the center of the main window
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = getFrame().getSize();
			Point loc = getLocation();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
							(frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setVisible(true);
			if (dlg.isModified() ) { 
				// rerun tool with modified filter values
				boolean successful = filterTableModel_.refreshPorts();
				// The tool is rerun and the outputs reread only if the new filter values reached
				// the ports.
				if (successful) {
					try {
						toolInstance_.run();
					} catch (Exception ex) {				
						setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
					}
					readToolOutputs();
				}
			}
		}
		
		
/////////////////////////////////////////////////////////////////////////////////			
		private void handleDeleteFilter() {
			// Does nothing unless a table row is selected.
			int currRow = passFailPanel_.filterTable_.getSelectedRow();
			
			if (currRow >= 0) {
				passFailPanel_.filterTableModel_.removeFilter(currRow);	
							
				boolean successful = passFailPanel_.filterTableModel_.refreshPorts();
				if (successful) {
	
					try {
						toolInstance_.run();
					} catch (Exception ex) {
						setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
					}
					readToolOutputs();
				}
				// Refresh table
				passFailPanel_.filterTableModel_.fireTableDataChanged();
				passFailPanel_.revalidate();
				passFailPanel_.repaint();
			
				// select a row next to the deleted one
				if ( currRow-1>= 0 && 
					currRow-1 < passFailPanel_.filterTableModel_.getRowCount() ) {
					passFailPanel_.filterTable_.setRowSelectionInterval( currRow-1,currRow-1);
					
				} else if ( currRow < passFailPanel_.filterTableModel_.getRowCount() ) {
					passFailPanel_.filterTable_.setRowSelectionInterval( currRow,currRow);
					
				}
				
				// Deferred to the event queue so the button states are checked after the table has
				// processed the data change; with no rows left, the row-based buttons are
				// disabled.
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run () {
						passFailPanel_.filterTable_.revalidate();
						passFailPanel_.filterTable_.repaint();
						
						if ( passFailPanel_.filterTableModel_.getRowCount() == 0 ) {
							deleteButton_.setEnabled( false );
							editButton_.setEnabled( false );
							enableAllButton_.setEnabled( false );
							disableAllButton_.setEnabled( false );
						}
					}
				});
				
			}
		}
		
	
		/**
		 * Sets every row's enable flag in the model, then writes them to the tool once through
		 * setEnablePort before rerunning.
		 */
		private void handleEnableAll( boolean enable) {
			
			FilterTableModel model = (FilterTableModel)filterTable_.getModel();
			
			for (int i = 0; i < model.getRowCount(); ++i) {
				model.setEnable(i, enable);
			}
			
			model.setEnablePort();
			
			// rerun tool with modified filter values
			try {
				toolInstance_.run();
			} catch (Exception ex) {
				setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
			}
			passFailPanel_.readToolOutputs();
			
			// Ends any checkbox edit in progress before the table is told its data changed.
			if (passFailPanel_.filterTable_.getCellEditor() != null) {
				passFailPanel_.filterTable_.getCellEditor().stopCellEditing();
			}
			passFailPanel_.filterTableModel_.fireTableDataChanged();

			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					// toggle visibility to force the check box cells to redraw
					passFailPanel_.filterTable_.setVisible(false);
					passFailPanel_.filterTable_.setVisible(true);
				}
			});
		}
	
		
		/**
		 * Walks up the parent chain and returns the first JFrame found, or null if no ancestor is
		 * a JFrame.
		 */
		private JFrame getFrame() {
			// Search the parent hierarchy to find the containing JFrame
			JFrame frame = null;
			for (Component c = this; c != null; c = c.getParent()) {
				if (c instanceof JFrame) {
					frame = (JFrame)c;
					break;
				}
			}
			return frame;
		}
		
		
		
	} // CodeReaderPassFailPanel
	
}
